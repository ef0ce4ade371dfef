/*
 * Second step of the add-destination check started by RoundTripSubscriber. It reads the RoundTrip
 * result and first hides the loading indicator, then picks the message for the parent's host. An
 * empty status or an HTTP 404 both go to handleNoRoundTrip, while requested, rejected and accepted
 * each show their own message.
 */
package com.tornevo.cytevia.activities.newActivities;

import com.tornevo.cytevia.models.ongoing_manager.OngoingRequest;
import com.tornevo.cytevia.models.ongoing_manager.RoundTrip;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

final class RoundTripStatusSubscriber extends Subscriber {
  final RoundTripSubscriber parent;

  RoundTripStatusSubscriber(RoundTripSubscriber roundtripsubscriber) {
    super();
    parent = roundtripsubscriber;
  }

  @Override
  public final void onCompleted() {
  }

  @Override
  public final void onError(Throwable throwable) {
    throwable.printStackTrace();
    parent.host.hideLoading();
    // Non-404 HTTP codes and other failures stop after hiding the loading and printing the trace,
    // and no message is shown.
    if (throwable instanceof HttpException) {
      int errore =
          ((HttpException)throwable).code();
      if (errore == 404) {
        parent.host.handleNoRoundTrip();
        return;
      }
    }
  }

  @Override
  public final void onNext(Object obj) {
    RoundTrip roundtripobj = (RoundTrip)obj;
    parent.host.hideLoading();
    // valueOf throws on a status that is not an enum constant name, and any status besides the
    // four below only hides the loading indicator.
    OngoingRequest.ONGOING_REQUEST_STATUS status =
        OngoingRequest.ONGOING_REQUEST_STATUS.valueOf(roundtripobj.getStatus());
    if (status.equals(com.tornevo.cytevia.models.ongoing_manager.OngoingRequest.ONGOING_REQUEST_STATUS.empty)) {
      parent.host.handleNoRoundTrip();
      return;
    }
    if (status.equals(com.tornevo.cytevia.models.ongoing_manager.OngoingRequest.ONGOING_REQUEST_STATUS.requested)) {
      parent.host.showPendingRequestMessage();
      return;
    }
    if (status.equals(com.tornevo.cytevia.models.ongoing_manager.OngoingRequest.ONGOING_REQUEST_STATUS.rejected)) {
      parent.host.showNextDestinationRejectedMessage();
      return;
    }
    if (status.equals(com.tornevo.cytevia.models.ongoing_manager.OngoingRequest.ONGOING_REQUEST_STATUS.accepted)) {
      parent.host.showNoSecondDestinationMessage();
      return;
    }
  }
}
