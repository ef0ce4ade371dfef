/*
 * Base side-menu fragment for NewMainMapActivity. It shows the user's name, phone and app version,
 * keeps the profile display current, and turns taps on menu entries into screen launches, a share
 * action, a support call or a logout prompt. The host captured in onCreateView is used by every
 * later step. p() reads the profile the host exposes and opens a subscription to a profile-refresh
 * broadcast, which q() and r() release. Clicks arrive through the view binding and are ignored
 * while the host reports debounce. Otherwise they close the menu and act only for a logged-in
 * user, with most actions posted after delayMillis.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tornevo.rx.android.broadcast.RxBroadcastReceiver;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.activities.NewMainMapActivity;
import com.tornevo.cytevia.activities.newActivities.LoginSignUpActivity;
import com.tornevo.cytevia.activities.newActivities.NewInboxActivity;
import com.tornevo.cytevia.activities.newActivities.NewPassengerCreditActivity;
import com.tornevo.cytevia.activities.newActivities.NewProfileActivity;
import com.tornevo.cytevia.activities.newActivities.NewRideHistoryActivity;
import com.tornevo.cytevia.activities.newActivities.NewSearchPlaceActivity;
import com.tornevo.cytevia.activities.newActivities.NewShareAppActivity;
import com.tornevo.cytevia.activities.newActivities.ReservationListActivity;
import com.tornevo.cytevia.models.UserProfile;
import com.tornevo.cytevia.models.UserStatus;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.session.UserSession;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.RxHelper;
import com.tornevo.cytevia.views.TaxiPlateView;

import java.util.Arrays;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class NewDefaultSideMenuFragment extends BaseFragment implements View.OnClickListener {
    private static String TAG = "com.tornevo.cytevia.fragments.newFragments.NewDefaultSideMenuFragment";
    /**
     * Delay in milliseconds before each posted open action runs; every delayed case in onClick
     * waits 220 ms.
     */
    private int delayMillis = 220;
    /**
     * Set in onCreateView and used by p(), onClick and the open helpers, so all of them depend on
     * onCreateView having run first.
     */
    protected NewMainMapActivity mainActivity;
    @BindView(R.id.btnHistory_fragment_side_menu)
    protected Button btnHistory;
    @BindView(R.id.btnMyCoupon_fragment_side_menu)
    protected Button btnMyCoupon;
    @BindView(R.id.btnSocial_fragment_side_menu)
    protected Button btnSocial;
    @BindView(R.id.btnSupport_fragment_side_menu)
    protected Button btnSupport;
    /**
     * Profile-refresh broadcast subscription opened at the end of p(). It is released in q() and
     * r(), and before a non-null profile is shown again.
     */
    protected Subscription refreshSubscription;
    @BindView(R.id.btn_reservation_fragment_side_menu)
    protected Button reservatoinBtn;
    protected Subscription sideMenuSubscription;
    @BindView(R.id.lblAppVersion_fragment_side_menu)
    protected TextView lblAppVersion;
    @BindView(R.id.lblFirstName_fragment_side_menu)
    protected TextView lblFirstName;
    @BindView(R.id.lblPhone_fragment_side_menu)
    protected TextView lblPhone;
    @BindView(R.id.viewProfile_fragment_side_menu)
    protected View viewProfile;
    /**
     * Copy of the host's profile taken in p(). Null hides the profile block and makes the account
     * and share entries do nothing.
     */
    protected UserProfile userProfile;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_side_menu, container, false);
        ButterKnife.bind(this, view);
        // The cast throws ClassCastException unless k() returns a NewMainMapActivity.
        this.mainActivity = (NewMainMapActivity) k();
        // Fills the version label by formatting the lbl_support_app_version string with a fixed
        // version literal.
        this.lblAppVersion.setText(String.format(a(R.string.lbl_support_app_version), new Object[]{"3.6.6"}));
        return view;
    }

    @Override
    public void p() {
        super.p();
        try {
            // Read again on every p() call, so the labels follow whatever profile the host holds
            // at that moment.
            this.userProfile = this.mainActivity.userProfile;
            if (this.userProfile != null) {
                // In this branch the earlier refresh subscription is released before the field is
                // replaced at the end of the method.
                RxHelper.unsubscribeIfNotNull(this.refreshSubscription);
                this.viewProfile.setVisibility(View.VISIBLE);
                this.lblFirstName.setText(this.userProfile.getFullName());
                String phone = this.userProfile.getPhone();
                // When the text contains "+98", its first three characters are cut. For example,
                // "+98123" becomes "123".
                if (phone.contains("+98")) {
                    phone = phone.substring(3);
                }
                this.lblPhone.setText(phone);
                Typeface tp = Functions.getTypeFace("fonts/BYekan.ttf");
                // Applies the loaded font to the version and phone labels; both are TextViews, so
                // the TextView branch sets it.
                for (View v : Arrays.asList(new View[]{this.lblAppVersion, this.lblPhone})) {
                    if (v instanceof Button) {
                        ((Button) v).setTypeface(tp);
                    } else if (v instanceof TextView) {
                        ((TextView) v).setTypeface(tp);
                    } else if (v instanceof EditText) {
                        ((EditText) v).setTypeface(tp);
                    } else if (v instanceof TaxiPlateView) {
                        ((TaxiPlateView) v).setTypeFace(tp);
                    }
                }
            } else {
                // With no profile, the profile block is hidden and the name label shows the login
                // text instead.
                this.viewProfile.setVisibility(View.GONE);
                this.lblFirstName.setText(a(R.string.login));
            }
        } catch (Exception ex) {
            // Any exception while showing the profile is logged and swallowed, so the broadcast
            // subscription below is still opened.
            Log.e(TAG, ex.getMessage());
            ex.printStackTrace();
        }
        // Listens for the REFRESH_PROFILE broadcast action on the host. Receiver setup and
        // teardown run on the io scheduler, and delivery happens on the main thread. Each
        // broadcast restarts the host through onRefreshProfile, and errors go to RxHelper.onFail
        // with the host.
        this.refreshSubscription = RxBroadcastReceiver.create(this.mainActivity, new IntentFilter("com.tornevo.cytevia.cytevia.intent.data.REFRESH_PROFILE")).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(intent -> {
            onRefreshProfile(intent);
        }, RxHelper.onFail(this.mainActivity));
    }

    private void onRefreshProfile(Intent intent) {
        // The intent's contents are not read; any refresh broadcast simply restarts the host
        // activity.
        this.mainActivity.restartActivity();
    }

    @Override
    public void q() {
        // Only the refresh subscription is released here; r() also releases sideMenuSubscription.
        RxHelper.unsubscribeIfNotNull(this.refreshSubscription);
        super.q();
    }

    @Override
    public final void r() {
        RxHelper.unsubscribeIfNotNull(this.refreshSubscription);
        RxHelper.unsubscribeIfNotNull(this.sideMenuSubscription);
        super.r();
    }

    @Override
    @OnClick
    public void onClick(View v) {
        // The whole click is dropped while the host reports debounce. Otherwise the menu is hidden
        // before any other check, so even a logged-out tap closes it.
        if (!this.mainActivity.isDebounced()) {
            this.mainActivity.hideSideMenu();
            // Everything past this point needs a logged-in session; for a logged-out user the
            // click only closes the menu.
            if (UserSession.isLoggedIn(this.mainActivity)) {
                int id = v.getId();
                // The status row goes to the else branch and all other ids go through the switch.
                // Ids with no case, such as btnMyCoupon, fall to default and do nothing.
                if (id != R.id.ll_sideMenuStatus_fragment_side_menu) {
                    switch (id) {
                        case R.id.btnHistory_fragment_side_menu:
                            DefaultActivity.logEvent(DefaultActivity.EventAction.RIDE_HISTORY_BTN_IN_SIDE_MENU_FRAGMENT);
                            UserStatus userStatus = UserSession.getUserStatus(this.mainActivity);
                            // Ride history opens only when the stored status equals UserStatus.OK.
                            // Any other status ends the click after the event has been logged.
                            if (UserStatus.OK.equals(userStatus)) {
                                new Handler().postDelayed(() -> {
                                    openRideHistory();
                                }, (long) this.delayMillis);
                                return;
                            }
                            return;
                        case R.id.btnMyAccount_fragment_side_menu:
                            // Without a profile, the account entry does nothing and logs no event.
                            if (this.userProfile != null) {
                                DefaultActivity.logEvent(DefaultActivity.EventAction.PROFILE_BTN_IN_SIDE_MENU_FRAGMENT);
                                new Handler().postDelayed(() -> {
                                    openProfile();
                                }, (long) this.delayMillis);
                                return;
                            }
                            return;
                        case R.id.btnMyFavorites_fragment_side_menu:
                            DefaultActivity.logEvent(DefaultActivity.EventAction.FAVORITES_BTN_IN_SIDE_MENU_FRAGMENT);
                            new Handler().postDelayed(() -> {
                                openFavorites();
                            }, (long) this.delayMillis);
                            return;
                        case R.id.btnSocial_fragment_side_menu:
                            if (this.userProfile == null) {
                                return;
                            }
                            // The driver flavor builds a plain-text send intent with a subject and
                            // a message from format_share_message, whose second argument is the
                            // referral code, and wraps it in a chooser. The passenger flavor opens
                            // NewShareAppActivity with the referral code. Any other flavor does
                            // nothing.
                            if (Functions.isDriverFlavor()) {
                                Intent intent = new Intent("android.intent.action.SEND");
                                intent.setType("text/plain").putExtra("android.intent.extra.SUBJECT", a(R.string.share_subject));
                                String format = l().getString(R.string.format_share_message, new Object[]{"https://rideshare.example/fa/getapp", this.userProfile.getReferenceInfo().getReferralCode()});
                                Intent share = Intent.createChooser(intent.putExtra("android.intent.extra.TEXT", format), a(R.string.share_action));
                                // The chooser is passed to C.a with -1; when C is null, this
                                // throws IllegalStateException naming the fragment instead.
                                if (C == null) {
                                    throw new IllegalStateException("Fragment " + this + " not attached to Activity");
                                }
                                C.a(this, share, -1);
                                return;
                            } else if (Functions.isPassengerFlavor()) {
                                NewShareAppActivity.start(this.mainActivity, this.userProfile.getReferenceInfo().getReferralCode());
                                return;
                            } else {
                                return;
                            }
                        case R.id.btnSupport_fragment_side_menu:
                            DefaultActivity.logEvent(DefaultActivity.EventAction.CALL_CENTER_IN_SIDE_MENU_FRAGMENT);
                            new Handler().postDelayed(() -> {
                                callSupport();
                            }, (long) this.delayMillis);
                            return;
                        case R.id.btn_inbox_fragment_side_menu:
                            DefaultActivity.logEvent(DefaultActivity.EventAction.INBOX_BTN_IN_SIDE_MENU_FRAGMENT);
                            new Handler().postDelayed(() -> {
                                openInbox();
                            }, (long) this.delayMillis);
                            return;
                        case R.id.btn_reservation_fragment_side_menu:
                            // Unlike the other entries, reservations start at once, with no delay
                            // and no logged event.
                            ReservationListActivity.start(this.mainActivity);
                            return;
                        case R.id.btn_wallet_fragment_side_menu:
                            DefaultActivity.logEvent(DefaultActivity.EventAction.WALLET_BTN_IN_SIDE_MENU_FRAGMENT);
                            UserStatus userStatus1 = UserSession.getUserStatus(this.mainActivity);
                            // The status is logged before the OK check that gates the wallet.
                            Log.i(TAG, "FUNCTION : onClick => btn_wallet_fragment_side_menu => userStatus => " + userStatus1.toString());
                            if (UserStatus.OK.equals(userStatus1)) {
                                new Handler().postDelayed(() -> {
                                    openWallet();
                                }, (long) this.delayMillis);
                                return;
                            }
                            return;
                        default:
                            break;
                    }
                } else {
                    DefaultActivity.logEvent(DefaultActivity.EventAction.LOGOUT_IN_SIDE_MENU_FRAGMENT);
                    if (UserSession.isLoggedIn(this.mainActivity)) {
                        // 3 is the warning dialog type
                        SweetAlertDialog dialog = new SweetAlertDialog(this.mainActivity, 3);
                        dialog.b(a(R.string.dlg_msg_accept_logout));
                        dialog.a("\u0627\u062e\u0637\u0627\u0631");
                        dialog.d("\u062e\u06cc\u0631");
                        dialog.c("\u0628\u0644\u0647");
                        dialog.show();
                        // The listener stored on the dialog after show() first restarts the host,
                        // then ends the session with Functions.invalidateSession, and finally
                        // dismisses the dialog.
                        dialog.a = new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public final void onClick(SweetAlertDialog dialog1) {
                                Log.i(NewDefaultSideMenuFragment.TAG, "FUNCTION : onClick => Logging out!");
                                NewDefaultSideMenuFragment.this.mainActivity.restartActivity();
                                Functions.invalidateSession(NewDefaultSideMenuFragment.this.mainActivity);
                                dialog1.dismiss();
                            }
                        };
                        return;
                    }
                    LoginSignUpActivity.start(this.mainActivity);
                }
            }
        }
    }

    private void openProfile() {
        NewProfileActivity.start(this.mainActivity);
    }

    private void openRideHistory() {
        NewRideHistoryActivity.start(this.mainActivity);
    }

    private void openFavorites() {
        // Casts the result of k() to DefaultActivity instead of using mainActivity; the inbox and
        // support helpers do the same.
        NewSearchPlaceActivity.showFavorites((DefaultActivity) k());
    }

    private void openInbox() {
        NewInboxActivity.start((DefaultActivity) k());
    }

    private void callSupport() {
        Functions.launchDialer((DefaultActivity) k(), "5550");
    }

    private void openWallet() {
        Log.e(TAG, "3");
        // Hides the menu again before starting the credit screen, although onClick has already
        // called hideSideMenu for this tap.
        this.mainActivity.hideSideMenu();
        this.mainActivity.startActivity(new Intent(this.mainActivity, NewPassengerCreditActivity.class).setFlags(201326592));
    }
}
