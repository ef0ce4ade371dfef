/*
 * Shows the available drivers in a RecyclerView for one fixed pickup point. Entries are
 * ActorLocation objects in a synchronized list; add, remove and addAll change it under the list's
 * own lock and send the matching change notification. onBindViewHolder reads the same list under
 * that lock to fill in each driver's details and an ETA in minutes, and starts rounded image
 * downloads for the car and driver pictures. Those downloads are tracked in one
 * CompositeSubscription that lasts from attach to detach, so detaching cancels any that are still
 * running. Tapping either action view of a row hands that row's entry to the activity's
 * chooseDriver.
 */
package com.teldania.nekso.views.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.activities.AvailableDriversActivity;
import com.teldania.nekso.business.ImageBI;
import com.teldania.nekso.models.ActorLocation;
import com.teldania.nekso.models.DriverInfo;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class DriverAdapter extends RecyclerView.Adapter<DriverAdapter.ViewHolder> {
	@NonNull
	private final AvailableDriversActivity mActivity;
	@NonNull
	private final Geolocation mPickup;
	@NonNull
	private final List<ActorLocation> mAvailableDrivers;
	@NonNull
	private final HashMap<String, Integer> mCommonRides;
	/**
	 * Multiplier passed to the ETA calculation. It starts at 1.0, and no method here changes it.
	 */
	private double mFactor;
	/**
	 * Loaded once in the constructor. It receives the whole number of minutes as its only
	 * argument.
	 */
	private String mFormatETA;
	private String mFormatCommonRides;
	/**
	 * Holds every picture download started by onBindViewHolder. It is null until attach or the
	 * first onCreateViewHolder, and it is unsubscribed on detach.
	 */
	private CompositeSubscription mSubscription;

	public DriverAdapter(@NonNull AvailableDriversActivity activity, @NonNull Geolocation pickup) {
		mFactor = 1.0D;
		// The synchronized wrapper covers single calls. Compound steps, such as a lookup followed
		// by a notify, also lock on this list object so they cannot interleave.
		mAvailableDrivers = Collections.synchronizedList(new ArrayList<>());
		mCommonRides = new HashMap<>();
		mActivity = activity;
		mPickup = pickup;
		mFormatETA = mActivity.getString(R.string.gallery);
		mFormatCommonRides = mActivity.getString(R.string.fuchsia);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// A CompositeSubscription that has been unsubscribed immediately unsubscribes anything
		// added to it later. It is therefore replaced after a previous detach, or new downloads
		// would be cancelled as soon as they start.
		if (mSubscription == null || mSubscription.isUnsubscribed())
			mSubscription = new CompositeSubscription();
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		// Unsubscribing the composite cancels every download still tracked in it before the
		// adapter leaves the view.
		RxHelper.unsubscribeIfNotNull(mSubscription);
		super.onDetachedFromRecyclerView(recyclerView);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// One CompositeSubscription is shared by all holders and unsubscribed on detach; a new one
		// is made only when none is active.
		if (mSubscription == null || mSubscription.isUnsubscribed())
			mSubscription = new CompositeSubscription();
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_driver, parent, false);
		// The app font is applied once per inflated row. Binding later overrides only the
		// ride-count and rate labels.
		Functions.overrideFonts(v, mActivity.getAppContext().getFont());
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		// Any exception, such as a null nested info object, a failed cast or a position past the
		// list end, is swallowed here. The row then keeps whatever an earlier bind put in it.
		try {
			synchronized (mAvailableDrivers) {
				ActorLocation driverLocation = mAvailableDrivers.get(position);
				// Assumes every entry's actor info is a DriverInfo. Any other type throws and ends
				// up in the catch below.
				DriverInfo driver = (DriverInfo) driverLocation.getActorInfo();
				holder.lblFirstName.setText(driver.getName());
				holder.lblCarModel.setText(driver.getCarInfo().getCar().getModel());
				holder.lblTaxiLine.setText(driver.getControllerInfo().getName());
				// A count of zero or less leaves the label empty instead of showing "0".
				holder.lblRidesCompleted.setText(driver.getRatingInfo().getRidesCompleted().intValue() > 0 ? String.valueOf(driver.getRatingInfo().getRidesCompleted()) : "");
				holder.lblRidesCompleted.setTypeface(Functions.getTypeFace("fonts/BYekan.ttf"));
				long seconds = Functions.getCalculateETA(driverLocation.getGeolocation(), mPickup, mFactor);
				// toMinutes truncates. For example, 150 seconds formats as 2 and 59 seconds as 0.
				holder.lblETA.setText(String.format(mFormatETA, TimeUnit.SECONDS.toMinutes(seconds)));
				holder.ratingBar.setRating(driver.getRatingInfo().getRate());
				holder.lblRate.setText(String.valueOf(driver.getRatingInfo().getRate()));
				holder.lblRate.setTypeface(Functions.getTypeFace("fonts/BYekan.ttf"));
				// A recycled holder may still carry downloads started for a previous driver.
				// Removing them from the composite also unsubscribes them, so an old picture
				// cannot land in the reused view.
				if (holder.mCarPictureSubscription != null)
					mSubscription.remove(holder.mCarPictureSubscription);
				holder.mCarPictureSubscription = null;
				if (holder.mDriverPictureSubscription != null)
					mSubscription.remove(holder.mDriverPictureSubscription);
				holder.mDriverPictureSubscription = null;
				// A download starts only when a picture is present. The ImageView is not cleared
				// here, so a null picture leaves its current image in place.
				if (driver.getCarInfo().getPicture() != null) {
					holder.mCarPictureSubscription =
							Constants.BUSINESS_DELEGATE.getImageBI()
									.downloadRounded(holder.imgPictureCar.getContext(), driver.getCarInfo().getPicture(), ImageBI.Size.MEDIUM, holder.imgPictureCar)
									.subscribeOn(AndroidSchedulers.mainThread())
									.subscribe(RxHelper.emptyResult(), RxHelper.onFail(mActivity));
					// Tracked in the shared composite so that the next rebind or a detach can
					// cancel it.
					mSubscription.add(holder.mCarPictureSubscription);
				}
				if (driver.getPicture() != null) {
					holder.mDriverPictureSubscription =
							Constants.BUSINESS_DELEGATE.getImageBI()
									.downloadRounded(holder.imgPictureDriver.getContext(), driver.getPicture(), ImageBI.Size.MEDIUM, holder.imgPictureDriver)
									.subscribeOn(AndroidSchedulers.mainThread())
									.subscribe(RxHelper.emptyResult(), RxHelper.onFail(mActivity));
					mSubscription.add(holder.mDriverPictureSubscription);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public int getItemCount() {
		return mAvailableDrivers != null ? mAvailableDrivers.size() : 0;
	}

	public List<ActorLocation> getAll() {
		// A snapshot copy. Later changes to the adapter do not show up in the returned list.
		return new ArrayList<>(mAvailableDrivers);
	}

	public void add(ActorLocation driverLocation) {
		try {
			synchronized (mAvailableDrivers) {
				// An entry already in the list, by equals, is ignored. A new one is appended and
				// reported at the last index; for example, with 3 entries it goes in at index 3.
				if (!mAvailableDrivers.contains(driverLocation)) {
					mAvailableDrivers.add(driverLocation);
					notifyItemInserted(mAvailableDrivers.size() - 1);
				}
			}
		} catch (Exception e) {
		}
	}

	public void remove(ActorLocation driverLocation) {
		try {
			synchronized (mAvailableDrivers) {
				// The index is taken before removal so that notifyItemRemoved receives the
				// position the entry had. Removing by object drops the first equal element, which
				// is at that same index.
				int pos = mAvailableDrivers.indexOf(driverLocation);
				if (pos != -1) {
					mAvailableDrivers.remove(driverLocation);
					notifyItemRemoved(pos);
				}
			}
		} catch (Exception e) {
		}
	}

	public void addAll(@NonNull List<ActorLocation> driverLocations) {
		synchronized (mAvailableDrivers) {
			// Replaces the whole list with no duplicate check and asks the RecyclerView for a full
			// refresh.
			mAvailableDrivers.clear();
			mAvailableDrivers.addAll(driverLocations);
			notifyDataSetChanged();
		}
	}

	/**
	 * Non-static so it can reach mActivity and mAvailableDrivers. Its fields are filled by
	 * ButterKnife.bind in the constructor.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		@Bind(R.id.lblFirstName)
		protected TextView lblFirstName;
		@Bind(R.id.ratingBar)
		protected RatingBar ratingBar;
		@Bind(R.id.plateView)
		protected ImageView imgPictureCar;
		@Bind(R.id.cancel_action)
		protected ImageView imgPictureDriver;
		@Bind(R.id.lblCarModel)
		protected TextView lblCarModel;
		@Bind(R.id.status_bar_latest_event_content)
		protected TextView lblTaxiLine;
		@Bind(R.id.lblETA)
		protected TextView lblETA;
		@Bind(R.id.lblRidesCompleted)
		protected TextView lblRidesCompleted;
		@Bind(R.id.media_actions)
		protected TextView lblCommonRides;
		@Bind(R.id.lineDirectory)
		protected TextView lblRate;
		/**
		 * The picture downloads for the driver currently shown in this row. They are replaced on
		 * every bind.
		 */
		protected Subscription mCarPictureSubscription;
		protected Subscription mDriverPictureSubscription;

		public ViewHolder(View v) {
			super(v);
			ButterKnife.bind(this, v);
			// Rating bar colour and the ETA icon are set once per holder, not on every bind.
			mActivity.setRatingBarColor(ratingBar);
			Functions.setDrawableLeft(mActivity, R.drawable.ic_tutorial, R.color.Grey_Dark, lblETA);
		}

		@Override
		@OnClick({R.id.action0, R.id.action_divider})
		public void onClick(View v) {
			try {
				// getAdapterPosition is read at click time. If the holder has no position it
				// returns -1, and the resulting exception from get is caught and ignored.
				if (!mActivity.isDoubleClick())
					mActivity.chooseDriver(mAvailableDrivers.get(getAdapterPosition()));
			} catch (Throwable t) {
			}
		}
	}
}
