/*
 * A profile view variant that hides the tabs and may refresh the picture. While UploadImageService
 * is running, it clears the picture and listens for a refresh broadcast. On each broadcast it
 * downloads the rounded profile picture into imgPictureUser. onMainEvent opens the edit-profile
 * screen for every event code.
 */
package com.teldania.nekso.fragments;

import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Bind;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.activities.EditProfileActivity;
import com.teldania.nekso.business.ImageBI;
import com.teldania.nekso.services.UploadImageService;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.rx.android.content.ContentObservable;

import rx.schedulers.Schedulers;

public class UserProfileViewFragment extends DefaultUserProfileViewFragment {

	@Bind(R.id.btnDelete)
	protected TabLayout tabsUser;

	@Override
	protected void setupReferences() {
		tabsUser.setVisibility(View.GONE);

		// Only while an upload is running; otherwise the image set up by the parent class stays.
		if (UploadImageService.isStarted()) {
			imgPictureUser.setImageBitmap(null);
			RxHelper.unsubscribeIfNotNull(mSubscription);
			// Cancels any earlier listener first. Each matching broadcast starts a new download
			// using mUserProfile's picture at that moment.
			mSubscription = ContentObservable.fromBroadcast(mActivity,
					new IntentFilter("com.teldania.nekso.passenger.intent.data.REFRESH_IMAGES"))
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.flatMap(intent -> Constants.BUSINESS_DELEGATE.getImageBI().downloadRounded(getActivity(), mUserProfile.getPicture(), ImageBI.Size.NORMAL, imgPictureUser))
					.subscribe(RxHelper.emptyResult(), RxHelper.onFail(mActivity));
		}
	}

	@Override
	public void onMainEvent(int eventCode) {
		// eventCode is not checked, so every main event leads here.
		EditProfileActivity.show(mActivity, mActivity.getUserProfile());
	}
}
