/*
 * Base screen for one past ride. It shows the other party's first name, the pickup and drop-off
 * addresses, the ride time, any rating received and a rounded picture, and it marks both endpoints
 * on a map fragment. Subclasses supply getActorInfo and must set mRideInfo and mOngoingMapFragment
 * before onResume and setupReferences read them. The picture download subscription is kept so that
 * onDestroy can release it.
 */
package com.teldania.nekso.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.business.ImageBI;
import com.teldania.nekso.fragments.OngoingMapFragment;
import com.teldania.nekso.models.ActorInfo;
import com.teldania.nekso.models.RatingInfo;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.utils.RxHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Subscription;

public abstract class DefaultRideDetailsActivity extends DefaultActivity {
  @Bind(R.id.viewUserDetails)
  protected ImageView imgPictureUser;
  @Bind(R.id.lblFirstName)
  protected TextView lblFirstName;
  @Bind(R.id.lblPickup)
  protected TextView lblPickupAddress;
  @Bind(R.id.lblDropoffReferencePoint)
  protected TextView lblDropoffAddress;
  @Bind(R.id.lblCost)
  protected TextView lblCost;
  @Bind(R.id.txtEnterCoupon)
  protected TextView lblTime;

  @Bind(R.id.btnRetry)
  protected View viewRatingReceived;
  @Bind(R.id.webView)
  protected RatingBar ratingBarReceived;
  @Bind(R.id.com_facebook_fragment_container)
  protected TextView lblRatingReceived;

  /**
   * "hh" with "a" gives a 12-hour clock with an AM/PM marker, in the device's default locale.
   */
  public final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yy hh:mm a", Locale.getDefault());

  protected OngoingMapFragment mOngoingMapFragment;

  protected RideInfo mRideInfo;

  private Subscription mImageSubscription;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_ride_details);
  }

  @Override
  protected void onDestroy() {
    RxHelper.unsubscribeIfNotNull(mImageSubscription);

    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Runs on every resume. The pickup and drop-off geolocations are read from mRideInfo, which
    // must already be set.
    mOngoingMapFragment.setPickup(mRideInfo.getPickup().getGeolocation());
    mOngoingMapFragment.setDropOff(mRideInfo.getDropoff().getGeolocation());
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void setupReferences() {
    setSessionNeeded();

    setDisplayHomeAsUpEnabled(true);

    // The received-rating view is hidden here, and nothing in this class makes it visible again.
    viewRatingReceived.setVisibility(View.GONE);

    setRatingBarColor(ratingBarReceived);

    // Show only the first word of the actor's name
    lblFirstName.setText(getActorInfo().getName().split(" ")[0]);
    lblPickupAddress.setText(mRideInfo.getPickup().getAddressName());
    lblDropoffAddress.setText(mRideInfo.getDropoff().getAddressName());

    // Only the rating stored under the "driver" key is shown.
    final RatingInfo record = mRideInfo.getRatingInfo("driver");

    if (record != null) {
      ratingBarReceived.setRating(record.getRate());
      // Fractional rates are truncated before indexing. For example, a rate of 4.6 becomes 4 and
      // selects rates[3]. The rate must be at least 1 and no more than the array length.
      lblRatingReceived.setText(getResources().getStringArray(R.array.rates)[(int) record.getRate() - 1]);
    } else {
      // Without a rating record, the bar keeps its default value and the label shows a fixed
      // string.
      lblRatingReceived.setText(R.string.appbar_scrolling_view_behavior);
    }

    // getCreated is treated as milliseconds since the epoch, as the Date(long) constructor
    // expects.
    lblTime.setText(DATE_FORMAT.format(new Date(mRideInfo.getCreated())));

    // The picture is loaded into imgPictureUser. Success is ignored and failures go to
    // RxHelper.onFail.
    mImageSubscription = Constants.BUSINESS_DELEGATE.getImageBI().downloadRounded(this, getActorInfo().getPicture(), ImageBI.Size.SMALL, imgPictureUser)
        .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
  }

  @Override
  protected String getScreenName() {
    return "Ride Details";
  }

  protected abstract ActorInfo getActorInfo();
}
