/*
 * Creates an AuthInterceptor on each get() from two injected values, the preference store and a
 * device serial string. Both providers are resolved before logging and construction, so a failure
 * in either one surfaces before any interceptor exists.
 */
package app.di.component;

import app.data.local.PrefsStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import timber.log.Timber;

public final class SerialInterceptorProvider implements Factory {
  public final Provider<PrefsStore> sharedPrefManager;

  public final Provider<String> deviceSerial;

  public SerialInterceptorProvider(Provider<PrefsStore> sharedPrefManager,
      Provider<String> deviceSerial) {
    this.sharedPrefManager = sharedPrefManager;
    this.deviceSerial = deviceSerial;
  }

  @Override
  public Object get() {
    PrefsStore prefsStore = sharedPrefManager.get();
    String serial = deviceSerial.get();
    // log the provider call
    Timber.d("getInterceptor", new Object[0]);
    // The serial is passed as a plain String fixed at construction, and the interceptor holds no
    // provider reference, so later serial values do not reach this instance.
    AuthInterceptor interceptor = new AuthInterceptor(prefsStore, serial);
    Preconditions.checkNotNull(interceptor, "Cannot return null from a non-@Nullable @Provides method");
    return interceptor;
  }
}
