/*
 * The Dagger application. applicationInjector builds the component, which the framework uses to
 * inject Android classes, and stores the instance for static access. onCreate registers lifecycle
 * callbacks that count started activities, so isInBackground is true when no activity is between
 * onStart and onStop.
 */
package com.tornevo.cytevia.passenger;

import android.app.Activity;
import android.os.Bundle;
import app.di.component.AppMembersInjector;
import app.di.component.DaggerAppComponent;
import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

/**
 * The application: creates the app's component, which injects the activities, fragments and
 * services; knows whether any of its activities is on screen.
 */
public class CyteviaApp extends DaggerApplication {
  public static CyteviaApp instance;

  private DaggerAppComponent appComponent;

  /**
   * Counts starts minus stops; when one activity opens another, the new one starts before the old
   * one stops, so the count does not fall to 0 between them.
   */
  private int startedActivities;

  public static CyteviaApp getInstance() {
    return instance;
  }

  public AppMembersInjector getAppComponent() {
    return appComponent;
  }

  public boolean isInBackground() {
    return startedActivities == 0;
  }

  @Override
  protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
    // instance and appComponent stay null until this runs, which happens inside super.onCreate.
    instance = this;
    appComponent = new DaggerAppComponent(this);
    return appComponent;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
      @Override public void onActivityStarted(Activity activity) { startedActivities++; }
      @Override public void onActivityStopped(Activity activity) { startedActivities--; }
      @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
      @Override public void onActivityResumed(Activity activity) {}
      @Override public void onActivityPaused(Activity activity) {}
      @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
      @Override public void onActivityDestroyed(Activity activity) {}
    });
  }
}
