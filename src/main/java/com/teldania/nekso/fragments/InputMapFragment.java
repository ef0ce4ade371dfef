/*
 * Turns map camera moves into address events. While resumed and connected, a debounced
 * camera-change stream is subscribed with RxHelper.onCameraChange(this). onCameraChange geocodes
 * when the camera target enters a new level-19 quadkey tile, or reuses the cached address, and
 * publishes the result through mSubjectAddress, which onAddressChange exposes. getLastAddress and
 * setLastAddress read and seed that cache.
 */
package com.teldania.nekso.fragments;

import android.os.Bundle;

import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.models.Address;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.TileHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class InputMapFragment extends MapFragment implements GoogleMap.OnCameraChangeListener {
    /**
     * Publishes addresses to subscribers of onAddressChange; it keeps no last value, so late
     * subscribers only see later moves.
     */
    private final PublishSubject<Address> mSubjectAddress = PublishSubject.create();
    private DefaultActivity mActivity;
    private CompositeSubscription mSubscriptions;
    private Subscription mCurrentAddressSubscription;
    /**
     * Last resolved address with its quadkey, used to skip geocoding while the camera stays in the
     * same tile.
     */
    private AtomicReference<Address> mCurrentAddress = new AtomicReference<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mActivity = (DefaultActivity) getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stream is only set up when the activity reports a connection; the previous composite
        // is unsubscribed first so repeated resumes don't stack subscriptions.
        if (mActivity.isConnected())
            try {
                RxHelper.unsubscribeIfNotNull(mSubscriptions);
                mSubscriptions = new CompositeSubscription();
                // Debounce keeps only the last camera position after 500 ms without movement, so
                // one drag produces a single event.
                mSubscriptions.add(onCameraChange()
                        .debounce(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RxHelper.onCameraChange(this), RxHelper.onFail(this)));
            } catch (Exception e) {
            }
    }

    @Override
    public void onPause() {
        RxHelper.unsubscribeIfNotNull(mSubscriptions);
        // Set to null so the stream is rebuilt on the next onResume.
        mSubscriptions = null;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        RxHelper.unsubscribeIfNotNull(mSubscriptions);
        mSubscriptions = null;
        super.onDestroy();
    }

    @Override
    protected void setupMap() {
        try {
            mMap.clear();
            mMap.setMyLocationEnabled(true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // The same level 19 is used in setLastAddress, so cached and current quadkeys are
        // comparable.
        String quadkey = TileHelper.getQuadkey(position.target.latitude, position.target.longitude, 19);
        if (null == mCurrentAddress.get() || !quadkey.equalsIgnoreCase(mCurrentAddress.get().getQuadkey())) {
            // Entering a new tile cancels the pending lookup, so an older, slower result cannot
            // arrive after a newer one.
            RxHelper.unsubscribeIfNotNull(mCurrentAddressSubscription);
            // Addresses without content are dropped; a found address is cached even when nobody
            // listens, and emitted only if mSubjectAddress has observers.
            mCurrentAddressSubscription = mAppContext.getGeocodingHelper()
                    .getAddress(position.target, 19)
                    .filter(address -> address.hasAddress())
                    .doOnNext(address -> mCurrentAddress.set(address))
                    .filter(address -> mSubjectAddress.hasObservers())
                    .subscribe(address -> mSubjectAddress.onNext(address), RxHelper.onFail(mActivity));
        } else {
            if (mSubjectAddress.hasObservers()) {
                // Same tile: the cached address gets the exact camera coordinates, and a new
                // Address built from it is emitted.
                mCurrentAddress.get().setLatitude(position.target.latitude);
                mCurrentAddress.get().setLongitude(position.target.longitude);
                mSubjectAddress.onNext(new Address.Builder(mCurrentAddress.get()).build());
            }
        }
    }

    public Observable<Address> onAddressChange() {
        return mSubjectAddress.asObservable();
    }

    public Address getLastAddress() {
        return Functions.isNull(mCurrentAddress.get()) ? null : new Address.Builder(mCurrentAddress.get()).build();
    }

    public void setLastAddress(Address address) {
        // Seeds the cache with a level-19 quadkey, so a camera change within that tile reuses this
        // address without geocoding.
        mCurrentAddress.set(new Address.Builder(address).setQuadkey(TileHelper.getQuadkey(address.getLatitude(), address.getLongitude(), 19)).build());
    }
}
