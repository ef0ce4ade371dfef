/*
 * A side menu variant that shows the my-cards entry. It also sets the status button's label from
 * whether a user profile is loaded. On click, showMyCards opens the credit screen for users whose
 * session status is OK. Any other status gets a status dialog and the login screen.
 */
package com.teldania.nekso.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.R;
import com.teldania.nekso.activities.NeedLoginActivity;
import com.teldania.nekso.activities.PassengerCreditActivity;
import com.teldania.nekso.activities.ProfileActivity;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.UserStatus;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;

import rx.android.schedulers.AndroidSchedulers;

public class SideMenuFragment extends DefaultSideMenuFragment {

	/**
	 * Filled by the binder's bind, which must run before onResume reads it.
	 */
	@Bind(R.id.rvDrivers)
	protected View viewMyCards;

	@Bind(R.id.progressSearch)
	protected Button btnSideMenuStatus;

	@Override
	public void onResume() {
		super.onResume();

		viewMyCards.setVisibility(View.VISIBLE);
		// A null profile gives the logout label; otherwise the my-account label is used.
		btnSideMenuStatus.setText(mUserProfile != null ? R.string.btn_side_menu_my_account : R.string.btn_side_menu_logout);
		Functions.setDrawableRight(mActivity, R.drawable.ic_choose_list, R.color.dim_gray, btnMyCards);
	}

	// BUTTON METHODS
	//===========================================================================================
	@OnClick(R.id.imgRightScroll)
	public void showMyCards() {
		// A repeated tap returns before the analytics event or any navigation.
		if (mActivity.isDoubleClick())
			return;
		mActivity.sendGAEvent(R.string.ga_label_cancel_recover, R.string.ga_label_confirm, R.string.hint_add_credit_card_name);

		// The status is read again from the session on every tap.
		UserStatus status = SessionManager.getStatus(mActivity);
		if (UserStatus.OK.equals(status)) {
			mActivity.hideSideMenu();
			// CLEAR_TOP closes activities above an existing PassengerCreditActivity instead of
			// stacking another.
			Intent intent = new Intent(mActivity, PassengerCreditActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			mActivity.startActivity(intent);
		} else {
			// Cancels any earlier dialog subscription so only one is held in mDialogSubscription.
			RxHelper.unsubscribeIfNotNull(mDialogSubscription);
			mDialogSubscription = ProfileActivity.showUserStatusDialog(mActivity, status)
					.subscribeOn(AndroidSchedulers.mainThread())
					.subscribe();
			// The login screen opens right after the status dialog, without waiting for it.
			NeedLoginActivity.show(mActivity);
		}
	}
}
