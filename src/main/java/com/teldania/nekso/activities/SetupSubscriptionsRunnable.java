/*
 * Runnable that calls the activity's onSetupSubscriptions when run, so the subscription setup can
 * be handed to anything that accepts a Runnable.
 */
package com.teldania.nekso.activities;

final class SetupSubscriptionsRunnable implements Runnable {

  private final AvailableDriversActivity activity;

  private SetupSubscriptionsRunnable(AvailableDriversActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(AvailableDriversActivity activity) {
    return new SetupSubscriptionsRunnable(activity);
  }

  @Override
  public void run() {
    activity.onSetupSubscriptions();
  }
}
