/*
 * Passes each MqttManager emitted to this RxJava Action1 into the activity's subscribe method.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.mqtt.MqttManager;

import rx.functions.Action1;

final class SubscribeMqttAction implements Action1 {

  private final AvailableDriversActivity activity;

  private SubscribeMqttAction(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(AvailableDriversActivity activity) {
    return new SubscribeMqttAction(activity);
  }

  @Override
  public void call(Object object) {
    // The raw item is cast, so anything but an MqttManager throws ClassCastException.
    activity.subscribe((MqttManager) object);
  }
}
