/*
 * Base side-menu panel shown inside MainMapActivity: it inflates the menu layout, binds its views
 * through ButterKnife and styles them with one shared typeface. On each resume it fills the header
 * from the activity's current user profile, listens for a profile-refresh broadcast that reloads
 * the activity, and sets the button icons. Each click first passes a double-click check and closes
 * the menu, then is routed by view id. A signed-in session unlocks profile, sharing, history and
 * status actions, while a signed-out user is sent to the login screen for everything except
 * support.
 */
package com.teldania.nekso.fragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.activities.MainMapActivity;
import com.teldania.nekso.activities.NeedLoginActivity;
import com.teldania.nekso.activities.ProfileActivity;
import com.teldania.nekso.activities.RideHistoryActivity;
import com.teldania.nekso.activities.SupportActivity;
import com.teldania.nekso.business.ImageBI;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.UserProfile;
import com.teldania.nekso.models.UserStatus;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.rx.android.content.ContentObservable;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class DefaultSideMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cached in onCreateView and used by every later callback for the profile,
     * analytics and menu control.
     */
    protected MainMapActivity mActivity;
    /**
     * Rx subscription started in onResume and cancelled in onPause and onDestroy.
     */
    Subscription mSubscription;


    /**
     * Subscription for the user-status dialog opened from the history item; it is replaced on each
     * such click and cancelled only in onDestroy.
     */
    Subscription mDialogSubscription;
    /**
     * Profile read from the activity on each resume; null means no profile is loaded, which makes
     * the profile and share items do nothing.
     */
    protected UserProfile mUserProfile;
    @Bind(R.id.imageViewEdit)
    protected TextView lblUserPicture;
    @Bind(R.id.viewUserDetails)
    protected ImageView imgPictureUser;
    @Bind(R.id.txtSearchPlace)
    protected View viewProfile;
    @Bind(R.id.lblFirstName)
    protected TextView lblFirstName;
    @Bind(R.id.ratingBar)
    protected RatingBar ratingBar;

    @Bind(R.id.imgRightScroll)
    protected Button btnMyCards;

    @Bind(R.id.imgLeftScroll)
    protected Button btnMyAccount;

    @Bind(R.id.cvCards)
    protected Button btnSocial;

    @Bind(R.id.linearLayout)
    protected Button btnHistory;

    @Bind(R.id.imgCreditCard)
    protected Button btnSupport;

    @Bind(R.id.linearLayout2)
    protected Button btnAbout;

    @Bind(R.id.progressSearch)
    protected Button btnSideMenuStatus;

    public DefaultSideMenuFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_side_menu, container, false);
        ButterKnife.bind(this, view);
        // The cast requires the host to be a MainMapActivity; any other host throws
        // ClassCastException here.
        mActivity = (MainMapActivity) getActivity();
        mActivity.setRatingBarColor(ratingBar);

        Typeface iranSans = Functions.getTypeFace("fonts/IRANSANS.TTF");
        lblUserPicture.setTypeface(iranSans);
        lblFirstName.setTypeface(iranSans);
        btnMyCards.setTypeface(iranSans);
        btnMyAccount.setTypeface(iranSans);
        btnSocial.setTypeface(iranSans);
        btnHistory.setTypeface(iranSans);
        btnSupport.setTypeface(iranSans);
        btnAbout.setTypeface(iranSans);
        btnSideMenuStatus.setTypeface(iranSans);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Exceptions while filling the header are caught and ignored, so the broadcast listener
        // and button icons below are still set up.
        try {
            // Read again on every resume, so a profile loaded or changed while the menu was hidden
            // is shown.
            mUserProfile = mActivity.getUserProfile();
            if (mUserProfile != null) {
                RxHelper.unsubscribeIfNotNull(mSubscription);
                if (mUserProfile.getPicture() != null) {
                    // Loads the big-size picture, rounded, into imgPictureUser; the emitted item
                    // is ignored and failures go to the activity's error handler.
                    mSubscription = Constants.BUSINESS_DELEGATE.getImageBI()
                            .downloadRounded(mActivity, mUserProfile.getPicture(), ImageBI.Size.BIG, imgPictureUser)
                            .subscribe(RxHelper.emptyResult(), RxHelper.onFail(mActivity));
                }
                viewProfile.setVisibility(View.VISIBLE);
                lblFirstName.setText(mUserProfile.getFirstName());
                // A profile without rating info throws here, and the catch then skips hiding
                // lblUserPicture.
                ratingBar.setRating(mUserProfile.getRatingInfo().getRate());
                lblUserPicture.setVisibility(View.GONE);
            } else {
                // With no profile, the header shows the placeholder picture, hides the profile
                // entry and shows a fixed string in place of a name.
                imgPictureUser.setImageResource(R.drawable.bg_side_menu_picture);
                viewProfile.setVisibility(View.GONE);
                lblUserPicture.setVisibility(View.GONE);
                lblFirstName.setText(getString(R.string.min));
            }
        } catch (Exception ex) {

        }

        // Reload the activity whenever a profile refresh is broadcast
        mSubscription = ContentObservable
                .fromBroadcast(mActivity, new IntentFilter("com.teldania.nekso.passenger.intent.data.REFRESH_PROFILE"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(intent ->
                {
                    // observeOn delivers each matching intent on the main thread, so reload is
                    // called from the UI thread.
                    mActivity.reload();
                }, RxHelper.onFail(mActivity));

        // Icons are applied again on every resume, each with the same dim gray colour argument.
        Functions.setDrawableRight(mActivity, R.drawable.ic_photo_album, R.color.dim_gray, btnMyAccount);

        Functions.setDrawableRight(mActivity, R.drawable.ic_star, R.color.dim_gray, btnSocial);

        Functions.setDrawableRight(mActivity, R.drawable.ic_marker, R.color.dim_gray, btnHistory);
        Functions.setDrawableRight(mActivity, R.drawable.ic_taxi_car, R.color.dim_gray, btnSupport);
        Functions.setDrawableRight(mActivity, R.drawable.ic_add_cytevia, R.color.dim_gray, btnAbout);
        Functions.setDrawableRight(mActivity, R.drawable.ic_menu, R.color.dim_gray, btnSideMenuStatus);
    }


    @Override
    public void onPause() {
        // Stops listening for refresh broadcasts while the fragment is paused; the next onResume
        // starts a new listener.
        RxHelper.unsubscribeIfNotNull(mSubscription);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        RxHelper.unsubscribeIfNotNull(mSubscription);
        // The dialog subscription is released only here, since onPause leaves it running.
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        super.onDestroy();
    }

    /**
     * The listed ids must match the listeners the binder attaches; btnAbout's id is not listed, so
     * it has no click handler.
     */
    @OnClick({R.id.viewUserDetails, R.id.txtSearchPlace, R.id.imgLeftScroll, R.id.cvCards, R.id.linearLayout, R.id.imgCreditCard, R.id.progressSearch})
    public void onClick(final View v) {
        // A tap that isDoubleClick reports is ignored before the menu is closed or anything is
        // opened.
        if (mActivity.isDoubleClick())
            return;
        mActivity.hideSideMenu();
        // A stored session token decides between the full menu and the reduced signed-out set
        // below.
        if (SessionManager.hasTokenSession(mActivity)) {
            switch (v.getId()) {
                case R.id.viewUserDetails:
                case R.id.txtSearchPlace:
                case R.id.imgLeftScroll:
                    // The picture, the profile row and btnMyAccount all log the same event and
                    // open the profile, but only once a profile has been loaded.
                    mActivity.sendGAEvent(R.string.ga_label_cancel_recover, R.string.ga_label_confirm, R.string.ga_label_set_available);
                {
                    if (mUserProfile != null) {
                        ProfileActivity.show(mActivity);
                    }
                }
                break;

                case R.id.progressSearch: {
                    // The status button is handled by the activity's own onClick with the same
                    // view.
                    mActivity.onClick(v);
                }
                break;
                case R.id.cvCards:
                    // Shares text built from a fixed download link and the user's referral code
                    // through the system chooser.
                    mActivity.sendGAEvent(R.string.ga_label_cancel_recover, R.string.ga_label_confirm, R.string.ga_label_search_pickup);
                    // This item does nothing until the profile has been loaded.
                    if (mUserProfile != null)
                        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, getString(R.string.srv_name_upload_image)).putExtra(Intent.EXTRA_TEXT, getString(R.string.hint_add_credit_card_expiration_date, "http://rideapp.example/fa/getapp", mUserProfile.getReferenceInfo().getReferralCode())), getString(R.string.srv_name_push)));
                    break;
                case R.id.linearLayout:
                {
                    mActivity.sendGAEvent(R.string.ga_label_cancel_recover, R.string.ga_label_confirm, R.string.ga_label_save_card);
                    // Only an OK status opens ride history; any other status shows a dialog for
                    // that status instead.
                    UserStatus status = SessionManager.getStatus(mActivity);
                    if (UserStatus.OK.equals(status)) {
                        RideHistoryActivity.show(mActivity);
                    } else {
                        // The earlier dialog subscription is cancelled first, so only the latest
                        // one is held.
                        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
                        mDialogSubscription = ProfileActivity.showUserStatusDialog(mActivity, status)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe();
                    }
                }
                break;
                case R.id.imgCreditCard:
                    // Support opens whether or not the user is signed in; the signed-out branch
                    // repeats this case.
                    mActivity.sendGAEvent(R.string.ga_label_cancel_recover, R.string.ga_label_confirm, com.tornevo.cytevia.R.string.ga_label_support);
                    SupportActivity.show(mActivity);
                    break;
                default:
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.imgCreditCard:
                    mActivity.sendGAEvent(R.string.ga_label_cancel_recover, R.string.ga_label_confirm, com.tornevo.cytevia.R.string.ga_label_support);
                    SupportActivity.show(mActivity);
                    break;
                default:
                    // Every other item, including profile, share and history, sends a signed-out
                    // user to the login screen.
                    NeedLoginActivity.show(mActivity);
                    break;
            }
        }
    }
}
