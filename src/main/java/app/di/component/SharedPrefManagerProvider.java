/*
 * Wraps the app's private SharedPreferences file in a new PrefsStore on each get(), taking the
 * Application from the injected provider.
 */
package app.di.component;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import app.data.local.PrefsStore;
import com.tornevo.cytevia.passenger.CyteviaApp;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SharedPrefManagerProvider implements Factory {
  public final Provider<CyteviaApp> cyteviaApp;

  public SharedPrefManagerProvider(Provider<CyteviaApp> cyteviaApp) {
    this.cyteviaApp = cyteviaApp;
  }

  @Override
  public Object get() {
    Application application = cyteviaApp.get();
    // A fixed file name with the application context means every PrefsStore built here is backed
    // by the same preferences file, and MODE_PRIVATE keeps that file to this app.
    SharedPreferences sharedPreferences = application.getApplicationContext()
        .getSharedPreferences("com.tornevo.cytevia.passenger", Context.MODE_PRIVATE);
    PrefsStore prefsStore = new PrefsStore(sharedPreferences);
    Preconditions.checkNotNull(prefsStore, "Cannot return null from a non-@Nullable @Provides method");
    return prefsStore;
  }
}
