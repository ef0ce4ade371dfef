/*
 * Builds a Retrofit instance for the main API on each get(), using the injected OkHttpClient, a
 * base URL read from a system property with a built-in default, and a Gson JSON converter.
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

public final class RetrofitApiProvider implements Factory {
  public final Provider<OkHttpClient> client;

  public RetrofitApiProvider(Provider<OkHttpClient> client) {
    this.client = client;
  }

  @Override
  public Object get() {
    // The client is requested from its provider on every call, so whether calls share one client
    // depends on how that provider is bound.
    OkHttpClient okHttpClient = client.get();
    // log the provider call
    Timber.d("provideRetrofit", new Object[0]);
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(System.getProperty("rideapp.api.url", "https://api.rideapp.example/v1/"))
        .addConverterFactory(GsonConverterFactory.create(new Gson()))
        .client(okHttpClient)
        .build();
    Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }
}
