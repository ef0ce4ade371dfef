/*
 * Gives repositories their prefs-backed session values and shared helpers. A subclass must call
 * injectRepository() before reading any session value, because sharedPrefManager stays null until
 * the app component fills it; GeoRepository does this in its init block. getUserId and
 * getSessionToken read the store on every call, so a value saved later shows up without rebuilding
 * the repository.
 */
package app.data.repository;

import android.os.Build;
import app.data.local.PrefsStore;
import app.di.component.DaggerAppComponent;
import com.google.gson.Gson;
import com.tornevo.cytevia.passenger.CyteviaApp;
import com.tornevo.cytevia.passenger.data.model.DeviceInfo;
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions;
import javax.inject.Inject;

/**
 * What every repository shares: the prefs store (injected from the app's component), the session
 * values read from it at call time, and the mapping of failures to CyteviaExceptions.
 */
public abstract class BaseRepository {
  protected static final String PASSENGER_FLAVOR = "PASSENGER";

  protected final String appType = "PASSENGER";

  @Inject public PrefsStore sharedPrefManager;

  protected void injectRepository() {
    ((DaggerAppComponent) CyteviaApp.getInstance().getAppComponent()).inject(this);
  }

  public String getUserId() {
    return sharedPrefManager.getString("userId");
  }

  public String getSessionToken() {
    return sharedPrefManager.getString("token_session");
  }

  protected Gson getGsonInstance() {
    return new Gson();
  }

  protected DeviceInfo buildDeviceInfo(String deviceSerial) {
    // Each call reads the stored registration id afresh; it is null until something has saved it.
    return new DeviceInfo(Build.VERSION.SDK_INT, sharedPrefManager.getString("gcm_registration_id"),
        deviceSerial, DeviceInfo.Platform.ANDROID.name(), Build.MODEL, "4.0.4");
  }

  protected CyteviaExceptions toCyteviaException(Exception e) {
    return ExceptionsKt.toCyteviaException(e);
  }
}
