package app.di.component;

import app.data.local.PrefsStore;
import app.data.repository.BaseRepository;
import com.tornevo.cytevia.passenger.CyteviaApp;
import javax.inject.Provider;

/**
 * The app's component, written out by hand in the form Dagger would generate it: it creates the
 * providers and factories of app.di once and wires them together.
 */
public final class DaggerAppComponent implements AppMembersInjector {
  private final Provider<CyteviaApp> cyteviaAppProvider;

  private final SharedPrefManagerProvider sharedPrefManagerProvider;

  public DaggerAppComponent(CyteviaApp cyteviaApp) {
    this.cyteviaAppProvider = () -> cyteviaApp;
    this.sharedPrefManagerProvider = new SharedPrefManagerProvider(cyteviaAppProvider);
  }

  @Override
  public void inject(CyteviaApp instance) {}

  public void inject(BaseRepository repository) {
    repository.sharedPrefManager = (PrefsStore) sharedPrefManagerProvider.get();
  }
}
