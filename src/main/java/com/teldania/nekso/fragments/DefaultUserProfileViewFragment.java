/*
 * Base profile screen for a ProfileActivity host; subclasses supply setupReferences. onCreateView
 * inflates and binds the views, onActivityCreated registers the fragment with the activity, and
 * onResume renders mUserProfile through setUserProfile before calling setupReferences.
 * setUserProfile fills labels and rating and starts a picture download held in mSubscription,
 * which is cancelled on destroy or when logout completes. onClick routes three buttons after a
 * double-click check, with logout running as one Rx chain of dialogs and session invalidation.
 */
package com.teldania.nekso.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.teldania.nekso.activities.ChangePasswordActivity;
import com.teldania.nekso.activities.NeedLoginActivity;
import com.teldania.nekso.activities.ProfileActivity;
import com.teldania.nekso.business.ImageBI;
import com.teldania.nekso.models.RatingInfo;
import com.teldania.nekso.models.UserProfile;
import com.teldania.nekso.services.RideMatchingService;
import com.teldania.nekso.services.UploadImageService;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.views.ICollapsableMenuItem;
import com.teldania.nekso.views.IMainAction;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class DefaultUserProfileViewFragment extends DefaultFragment
        implements View.OnClickListener, IMainAction, ICollapsableMenuItem {

    @Bind(R.id.imgPictureDriver)
    protected TextView lblEmail;//Email
    @Bind(R.id.lblTaxiLine)
    protected TextView lblPhone;//Phone
    @Bind(R.id.lineDirectory)
    protected TextView lblRate;
    @Bind(R.id.viewDriver)
    protected TextView lblServicesBased;

    @Bind(R.id.ratingBar)
    protected RatingBar ratingBar;
    @Bind(R.id.viewUserDetails)
    protected ImageView imgPictureUser;//PhotoUrl
    @Bind(R.id.lblFirstName)
    protected TextView lblFirstName;//FullName
    @Bind(R.id.viewClickListener)
    protected Button btnChangePassword;
    /**
     * Made visible in onCreateView only for the driver flavor; its click runs the logout chain in
     * onClick.
     */
    @Bind(R.id.cardItem)
    protected View btnLogout;

    private boolean isCollapsed;

    protected UserProfile mUserProfile;
    /**
     * Holds the picture download started by setUserProfile; cancelled in onDestroy and when logout
     * completes.
     */
    protected Subscription mSubscription;
    /**
     * Null until onCreateOptionsMenu finds the edit action, which is why showMenuItem checks it.
     */
    protected MenuItem menuActionEdit;
    protected ProfileActivity mActivity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a ProfileActivity or this cast throws; ratingBar is already bound here
        // because onCreateView runs before onActivityCreated.
        mActivity = (ProfileActivity) getActivity();
        mActivity.setUserProfileFragment(this);
        mActivity.setRatingBarColor(ratingBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework does not call onCreateOptionsMenu, and menuActionEdit
        // would stay null.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_view, container, false);
        ButterKnife.bind(this, view);
        if (Functions.isDriverFlavor()) {
            btnLogout.setVisibility(View.VISIBLE);
        }
        // showMenuItem is called here and again in onCreateOptionsMenu because either may run
        // first; only a call made after the menu item is found has an effect.
        showMenuItem(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-renders the stored profile on every resume; while mUserProfile is still null this
        // leaves the views unchanged.
        setUserProfile(mUserProfile, true);
        setupReferences();
    }

    protected abstract void setupReferences();

    @Override
    public void onDestroy() {
        RxHelper.unsubscribeIfNotNull(mSubscription);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menuActionEdit = menu.findItem(com.tornevo.cytevia.R.id.action_edit);
        showMenuItem(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @OnClick({R.id.crdItemRide, R.id.viewClickListener, R.id.cardItem})
    @Override
    public void onClick(View v) {
        // A click the activity reports as a double click does nothing, for all three buttons.
        if (!mActivity.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.crdItemRide:
                    mActivity.sendGAEvent(R.string.ga_category_request_type,
                            R.string.ga_label_confirm,
                            R.string.ga_label_my_account);
                    onMainEvent(v.getId());
                    break;
                case R.id.viewClickListener:
                    mActivity.sendGAEvent(R.string.ga_category_request_type,
                            R.string.ga_label_confirm,
                            R.string.ga_label_facebook_connect);
                    ChangePasswordActivity.show(mActivity, mUserProfile);
                    break;
                case R.id.cardItem:
                    mActivity.sendGAEvent(R.string.ga_label_cancel_recover,
                            R.string.ga_label_confirm,
                            R.string.ga_label_send_arrival_notification);
                    // Logout chain: the confirm dialog's result passes only when true, then the
                    // ride-matching service is stopped and a wait dialog shown. The session is
                    // invalidated on an io thread and the result is mapped back to the wait
                    // dialog's value; onErrorReturn substitutes that same value when invalidation
                    // fails, so the screen is left either way.
                    mActivity.addSubscription(DialogHelper.showConfirmDialog(mActivity, R.string.dlg_msg_chat_please_wait, R.string.dlg_btn_update, R.string.dlg_title_couponbook)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .filter(response -> response)
                            .flatMap(response -> {
                                RideMatchingService.stopService(mActivity);
                                return DialogHelper.showWaitDialog(mActivity, R.string.dlg_title_cancel_request)
                                        .subscribeOn(AndroidSchedulers.mainThread());
                            })
                            .flatMap(sub -> {
                                return mActivity.invalidateSession()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map(RxHelper.applyToSubscription(sub))
                                        .onErrorReturn(e -> sub);
                            })
                            .subscribe(subscription -> {
                                // Cancels the picture download and the subscription received from
                                // the chain; the driver flavor then goes to the login screen,
                                // others just close the activity.
                                RxHelper.unsubscribeIfNotNull(mSubscription);
                                RxHelper.unsubscribeIfNotNull(subscription);
                                if (Functions.isDriverFlavor()) {
                                    NeedLoginActivity.showAndFinish(mActivity);
                                } else {
                                    mActivity.finish();
                                }
                            }, RxHelper.onFail(mActivity)));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showMenuItem(boolean show) {
        if (menuActionEdit != null) {
            menuActionEdit.setVisible(show);
        }
    }

    public void setUserProfile(UserProfile userProfile, boolean refreshView) {
        mUserProfile = userProfile;
        // With refreshView false or a null profile, only the field is stored and no view is
        // touched.
        if (refreshView && mUserProfile != null) {
            lblFirstName.setText(mUserProfile.getFullName());
            lblEmail.setText(mUserProfile.getEmail());
            lblPhone.setText(mUserProfile.getPhone());
            setRating(mUserProfile.getRatingInfo());
            // INVISIBLE rather than GONE keeps the button's space in the layout for profiles with
            // Facebook info.
            btnChangePassword.setVisibility(mUserProfile.hasFacebookInfo() ? View.INVISIBLE : View.VISIBLE);
            // The picture is only reloaded when UploadImageService reports that it is stopped.
            final boolean shouldUpdateImageView = UploadImageService.isStopped();
            if (shouldUpdateImageView)
                mSubscription =
                        Constants.BUSINESS_DELEGATE.getImageBI()
                                .downloadRounded(getActivity(), mUserProfile.getPicture(), ImageBI.Size.NORMAL, imgPictureUser)
                                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(mActivity));
        }
    }

    public void setRating(RatingInfo rate) {
        // Picks a label from R.array.rates by the whole-number part of the rate minus one: 3.7
        // gives index 2, 1.0 gives index 0, and any rate below 1.0 also uses index 0. rate must
        // not be null.
        lblRate.setText(getActivity().getResources().getStringArray(R.array.rates)[rate.getRate() >= 1.0f ? (int) rate.getRate() - 1 : 0]);
        lblServicesBased.setText(getActivity().getString(R.string.lbl_side_menu_enter, rate.getRidesCompleted()));
        // With no completed rides, for example 0, the rides label is hidden but keeps its space.
        lblServicesBased.setVisibility(rate.getRidesCompleted() <= 0 ? View.INVISIBLE : View.VISIBLE);
        ratingBar.setRating(rate.getRate());
    }
}
