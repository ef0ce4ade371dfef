/*
 * Builds a separate Retrofit instance for geo requests on each get(), with an OkHttpClient from
 * its own provider and a Gson converter; its base URL comes from a different system property and
 * default.
 */
package app.di.component;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import timber.log.Timber;

public final class RetrofitGeoProvider implements Factory {
  public final Provider<OkHttpClient> client;

  public RetrofitGeoProvider(Provider<OkHttpClient> client) {
    this.client = client;
  }

  @Override
  public Object get() {
    OkHttpClient okHttpClient = client.get();
    // log the provider call
    Timber.d("provideRetrofit", new Object[0]);
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(System.getProperty("rideapp.geo.url", "https://apigw.rideapp.example/geo/"))
        .addConverterFactory(GsonConverterFactory.create(new Gson()))
        .client(okHttpClient)
        .build();
    Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }
}
