package com.tornevo.cytevia.passenger;

import android.app.Application;
import app.di.component.AppMembersInjector;
import app.di.component.DaggerAppComponent;

/**
 * The application: creates the app's component when the process starts.
 */
public class CyteviaApp extends Application {
  public static CyteviaApp instance;

  private AppMembersInjector appComponent;

  public static CyteviaApp getInstance() {
    return instance;
  }

  public AppMembersInjector getAppComponent() {
    return appComponent;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    appComponent = new DaggerAppComponent(this);
  }
}
