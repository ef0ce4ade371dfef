/*
 * Second step of the waiting-time check started by OngoingWaitingSubscriber. It reads the Waiting
 * result and first hides the loading indicator, then chooses which message the parent's host
 * shows. An empty status or an HTTP 404 both lead to the waiting-time request dialog, while
 * requested, rejected and accepted each map to their own message.
 */
package com.tornevo.cytevia.activities.newActivities;

import com.tornevo.cytevia.models.ongoing_manager.OngoingRequest;
import com.tornevo.cytevia.models.ongoing_manager.Waiting;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

final class OngoingWaitingStatusSubscriber extends Subscriber {
  final OngoingWaitingSubscriber parent;

  OngoingWaitingStatusSubscriber(OngoingWaitingSubscriber ongoingwaitingsubscriber) {
    super();
    parent = ongoingwaitingsubscriber;
  }

  @Override
  public final void onCompleted() {
  }

  @Override
  public final void onError(Throwable throwable) {
    throwable.printStackTrace();
    parent.host.hideLoading();
    // Only a 404 gets special handling, and other HTTP codes or non-HTTP failures end with just
    // the loading hidden and the trace printed.
    if (throwable instanceof HttpException) {
      int errore =
          ((HttpException)throwable).code();
      if (errore == 404) {
        parent.host.showRequestWaitingTimeDialog();
        return;
      }
    }
  }

  @Override
  public final void onNext(Object obj) {
    Waiting waitingobj = (Waiting)obj;
    parent.host.hideLoading();
    // valueOf throws for a status string that is not an enum constant name, and any status besides
    // the four checked below only hides the loading indicator.
    OngoingRequest.ONGOING_REQUEST_STATUS status =
        OngoingRequest.ONGOING_REQUEST_STATUS.valueOf(waitingobj.getStatus());
    if (status.equals(com.tornevo.cytevia.models.ongoing_manager.OngoingRequest.ONGOING_REQUEST_STATUS.empty)) {
      parent.host.showRequestWaitingTimeDialog();
      return;
    }
    if (status.equals(com.tornevo.cytevia.models.ongoing_manager.OngoingRequest.ONGOING_REQUEST_STATUS.requested)) {
      parent.host.showPendingRequestMessage();
      return;
    }
    if (status.equals(com.tornevo.cytevia.models.ongoing_manager.OngoingRequest.ONGOING_REQUEST_STATUS.rejected)) {
      parent.host.showStopTimeRejectedMessage();
      return;
    }
    if (status.equals(com.tornevo.cytevia.models.ongoing_manager.OngoingRequest.ONGOING_REQUEST_STATUS.accepted)) {
      parent.host.showNoStopTimeMessage();
      return;
    }
  }
}
