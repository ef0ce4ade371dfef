/*
 * Map fragment that keeps a CompositeSubscription only from onResume until onPause or onDestroy. A
 * new one is created on each resume, but only while the host activity reports a connection.
 * setupMap applies two map calls and logs any failure. lastAddress is public and atomic so other
 * code can store the latest address, and getLastAddress returns an Address built from it, or null
 * when none is stored.
 */
package com.tornevo.cytevia.fragments;

import android.os.Bundle;
import android.util.Log;

import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.RxHelper;

import java.util.concurrent.atomic.AtomicReference;

import rx.subscriptions.CompositeSubscription;

public class InputMapFragment extends MapFragment {
  private DefaultActivity activity;
  private CompositeSubscription subscriptions;
  public AtomicReference<Address> lastAddress;

  public InputMapFragment() {
    this.lastAddress = new AtomicReference<>();
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    Log.i(LOG_TAG, "FUNCTION : onActivityCreated");
    // The host must be a DefaultActivity, or this cast throws ClassCastException. It is stored
    // before super runs.
    this.activity = (DefaultActivity)this.getActivity();
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public final void onResume() {
    Log.i(LOG_TAG, "FUNCTION : onResume");
    super.onResume();
    // When offline, no new set is made, so subscriptions stays null after the earlier onPause
    // cleared it.
    if(this.activity.isConnected()) {
      try {
        // Drops any set left from before replacing it.
        RxHelper.unsubscribeIfNotNull(this.subscriptions);
        this.subscriptions = new CompositeSubscription();
      } catch (Exception e) {
        Log.e(LOG_TAG, "FUNCTION : onResume => catch => Error: " + e);
        e.printStackTrace();
      }

    }
  }

  @Override
  public final void onPause() {
    Log.i(LOG_TAG, "FUNCTION : onPause");
    RxHelper.unsubscribeIfNotNull(this.subscriptions);
    // Nulled so the onDestroy cleanup finds nothing left to release.
    this.subscriptions = null;
    super.onPause();
  }

  @Override
  public final void onDestroy() {
    Log.i(LOG_TAG, "FUNCTION : onDestroy");
    RxHelper.unsubscribeIfNotNull(this.subscriptions);
    this.subscriptions = null;
    super.onDestroy();
  }

  @Override
  protected final void setupMap() {
    Log.i(LOG_TAG, "FUNCTION : setupMap");

    // Any exception from configuring the map is logged and swallowed, so setup never crashes the
    // fragment.
    try {
      this.map.b();
      this.map.b(true);
    } catch (Exception e) {
      Log.e(LOG_TAG, "FUNCTION : setupMap => catch => " + e);
      e.printStackTrace();
    }

  }

  public final Address getLastAddress() {
    Log.i(LOG_TAG, "FUNCTION : getLastAddress");
    // With nothing stored it returns null instead of passing null to the Builder.
    return Functions.isNull(this.lastAddress.get())?null:(new Address.Builder(this.lastAddress.get())).build();
  }
}
