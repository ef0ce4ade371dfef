/*
 * Builds a fresh AuthRepository on every get() call, passing the auth web service to its
 * constructor and the prefs store in a second step before returning it.
 */
package app.data.repository;

import app.data.local.PrefsStore;
import app.data.common.remote.AuthWebService;
import app.injection.activities.Factory;
import javax.inject.Provider;

public final class ActivityMembersInjectorFactory implements Factory {
  public final Provider<AuthWebService> firstProvider;

  public final Provider<PrefsStore> secondProvider;

  public ActivityMembersInjectorFactory(Provider<AuthWebService> firstProvider, Provider<PrefsStore> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public Object get() {
    // Nothing is cached here, so each call yields a separate repository instance.
    AuthRepository repository = new AuthRepository(firstProvider.get());
    // hands the prefs store to the new repository
    p.e.a.c.e0.d.a(repository, secondProvider.get());
    return repository;
  }
}
