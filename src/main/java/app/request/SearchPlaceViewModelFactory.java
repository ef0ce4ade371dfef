/*
 * Dagger factory for SearchPlaceViewModel holding one GeoRepository provider. The constructor does
 * no check, so a null provider shows up only as an exception in get().
 */
package app.request;

import app.data.repository.GeoRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() creates a new SearchPlaceViewModel; the GeoRepository is resolved lazily at that
 * call, not at construction.
 */
public final class SearchPlaceViewModelFactory implements Factory<SearchPlaceViewModel> {
  public final Provider<GeoRepository> provider;

  public SearchPlaceViewModelFactory(Provider<GeoRepository> provider) {
    this.provider = provider;
  }

  @Override
  public SearchPlaceViewModel get() {
    return new SearchPlaceViewModel(provider.get());
  }
}
