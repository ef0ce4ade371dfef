/*
 * Passes each MqttManager emitted to this RxJava Action1 on to the activity's onChooseDriverMode
 * handler.
 */
package com.teldania.nekso.activities;

import com.teldania.nekso.mqtt.MqttManager;

import rx.functions.Action1;

final class ChooseDriverModeAction implements Action1 {

  private final AvailableDriversActivity activity;

  private ChooseDriverModeAction(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(AvailableDriversActivity activity) {
    return new ChooseDriverModeAction(activity);
  }

  @Override
  public void call(Object object) {
    // The raw item is cast, so anything but an MqttManager throws ClassCastException.
    activity.onChooseDriverMode((MqttManager) object);
  }
}
