/*
 * Base for the app's Retrofit REST clients: a subclass passes a base URL and, optionally,
 * authorization and session-refresh observables. The constructor builds a Retrofit adapter on one
 * process-wide OkHttpClient and hands it to the subclass's init(Retrofit). That shared client
 * comes from getClient, which must run before any subclass is constructed, because init reads it
 * at construction time. Every request it sends carries headers built from the static id, serial
 * and app-version setters, and an interceptor resends failed attempts. Subclasses wrap their calls
 * with retry, errorMapper and executeAndRecoverToken, which turn failures into ApiException and
 * replay a call after a session refresh when the server reports code 616.
 */
package com.tornevo.cytevia.rest;

import android.util.Log;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.exceptions.ErrorFactory;
import com.tornevo.cytevia.models.ErrorResponse;
import com.tornevo.cytevia.models.Session;
import com.tornevo.cytevia.utils.JSONParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public abstract class CommonAPI {

    /**
     * Attempt limit that subclasses hand to retry(). It is static and not final, so changing it
     * affects every API instance.
     */
    static protected int DEFAULT_HTTP_REQUEST_RETRY = 3;

    protected static final String AUTH_BASIC = "Basic";



    /**
     * Substrings that retry() looks for in exception messages; only errors whose message contains
     * one of them are retried.
     */
    private static final String ECONNREFUSED = "ECONNREFUSED";
    private static final String EHOSTUNREACH = "EHOSTUNREACH";
    private static final String UNRESOLVE_HOST = "Unable to resolve host";

    /**
     * The single OkHttpClient shared by every API instance. It stays null until getClient first
     * runs.
     */
    private static final AtomicReference<OkHttpClient> mOkHttpClient = new AtomicReference<>(null);

    protected String mUrl;
    /**
     * Supplies the Authorization header value for authenticated calls. The url-only constructor
     * leaves it empty, so a flatMap over it emits nothing.
     */
    private Observable<String> mAuthorization = Observable.empty();
    /**
     * Refresh that executeAndRecoverToken subscribes to on code 616. With the empty default, a
     * recovered call completes without emitting.
     */
    private Observable<Session> mRefresh = Observable.empty();

    private static String TAG = CommonAPI.class.getName();

    /**
     * The interceptor reads these at request time, so a setter call affects all later requests
     * from every client.
     */
    private static String id = "";
    private static String serial = "";

    private static String appVersion = "";



    public CommonAPI(String url) {
        mUrl = url;
        init();
    }

    public CommonAPI(String url,
                     Observable<String> authorization,
                     Observable<Session> refresh) {
        mUrl = url;
        mAuthorization = authorization;
        mRefresh = refresh;
        init();
    }

    /**
     * Runs inside the superclass constructor, before the subclass's own field initializers, so a
     * subclass must assign its service only in init(Retrofit) and must not give that field an
     * initializer, which would overwrite it. Retrofit tries converter factories in the order they
     * were added, so CustomConverterFactory gets the first chance at each type and Jackson handles
     * the rest.
     */
    private void init() {

        /**
         * Creates the REST adapter for the service
         */

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(mUrl)
                .addCallAdapterFactory(retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create())
                .addConverterFactory(new CustomConverterFactory())
                .addConverterFactory(JacksonConverterFactory.create(JSONParser.getMapper()))
                .client(mOkHttpClient.get())
                .build();

        init(retrofit);
    }

    protected abstract void init(Retrofit retrofit);

    // ----------> CLIENT
    public static OkHttpClient getClient(boolean log, final Interceptor networkInterceptor, final
    Interceptor... interceptors) {
        // The lock makes the check-and-set atomic across threads. Only the first call's client is
        // stored, and later calls return that same client whatever log flag and interceptors they
        // pass.
        synchronized (mOkHttpClient) {
            mOkHttpClient.compareAndSet(null, createClient(log, networkInterceptor,
                    interceptors));
        }
        return mOkHttpClient.get();
    }

    /**
     * Builds a client that uses TLSv1.2 over the platform's default trust store, with optional
     * debug interceptors, the caller's interceptors and a last interceptor that adds client
     * headers and retries failed attempts.
     */
    public static OkHttpClient createClient(boolean isDebugMode, final Interceptor networkInterceptor, final Interceptor... interceptors) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        try {
            // Use the platform's default trust manager
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            // set tls protocol
            SSLContext sc = SSLContext.getInstance("TLSv1.2");
            sc.init(null, trustManagers, new SecureRandom());
            SSLSocketFactory tlsSocketFactory = sc.getSocketFactory();

            // Takes the first trust manager as an X509TrustManager; a ClassCastException here is
            // caught below like any other setup failure.
            X509TrustManager x509TrustManager = (X509TrustManager) trustManagers[0];
            if (tlsSocketFactory == null) {
                throw new NullPointerException("sslSocketFactory == null");
            }
            if (x509TrustManager == null) {
                throw new NullPointerException("trustManager == null");
            }

            builder.l = tlsSocketFactory;
            builder.m_2 = Platform.get().a(x509TrustManager);
        } catch (Exception e) {
            // A failure in the TLS setup is only printed; the rest of the builder setup still runs
            // and the client is created anyway.
            e.printStackTrace();
        }


        
        builder.a(30, TimeUnit.SECONDS).c(30, TimeUnit.SECONDS).b(60, TimeUnit.SECONDS);

        builder.e.clear();

        // Only in debug mode are the logging interceptor, the optional network interceptor and the
        // Stetho interceptor given to the builder.
        if (isDebugMode) {

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            int level = HttpLoggingInterceptor.Level.b;
            if (level == 0) {
                throw new NullPointerException("level == null. Use Level.NONE instead.");
            }
            logging.a = level;

            builder.a(logging);

            if (networkInterceptor != null)
                builder.b(networkInterceptor);
            builder.b(new StethoInterceptor());
        }
        if (interceptors != null) for (Interceptor interceptor : interceptors) builder.a
                (interceptor);

        builder.a(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {

                try {
                    Request request = chain.request();
                    // Example: id "a1" and serial "s9" give X-CLIENT-ID "a1:s9".
                    request = request.newBuilder().b("X-CLIENT-ID", id + ":" + serial)
                            .b("X-APP-VERSION", appVersion)
                            .build();

                    Log.i(TAG, "FUNCTION : create client => intercept  => ID  => " + id + "  SERIAL => " + serial);
                    // A null response means chain.proceed threw; doRequest swallows that
                    // exception, so it counts as a failed attempt.
                    Response response = doRequest(chain, request);
                    // tryCount counts retries, so with the limit of 5 there are at most 6
                    // attempts. Example: a 404 lies inside 400..406 and is returned at once, while
                    // a 500 for which a() is false is sent again.
                    int tryCount = 0;
                    // retry up to 5 times while there is no response or it failed with a code outside 400-406
                    while ((response == null || (!response.a() && (response.code > 406 || response.code
                            < 400))) && tryCount < 5) {
                        Log.e(getClass().getName(), "FUNCTION : create client => intercept => Request is not successful => " + request.url + " => " + tryCount);
                        String url = request.url.toString();
                        Request retryRequest = request.newBuilder().a(url).build();
                        tryCount += 1;
                        // The failed response is closed before the next attempt so that its body
                        // and connection are released.
                        if (response != null) response.close();
                        response = doRequest(chain, retryRequest);
                    }
                    // After all retries fail with no response, the IOException is caught just
                    // below, logged and thrown again.
                    if (response == null) {
                        Log.e(TAG, "FUNCTION : create client => intercept => ERROR => URL => " + request.url.toString());
                        throw new IOException();
                    } else
                        return response;
                } catch (Exception e) {
                    Log.e(TAG, "FUNCTION : create client => intercept => catch => " + e.toString());
                    e.printStackTrace();
                    // Non-IO exceptions are wrapped because intercept may only throw IOException.
                    throw e instanceof IOException ? (IOException) e : new IOException(e);
                }
            }
        });

        // The same three builder methods called above with 30, 30 and 60 seconds are called again
        // here with 8 seconds each.
        return new OkHttpClient(builder.c(8, TimeUnit.SECONDS)
                .b(8, TimeUnit.SECONDS)
                .a(8, TimeUnit.SECONDS));
    }

    /**
     * Returns null instead of throwing, so the retry loop treats network errors and bad responses
     * alike.
     */
    private static Response doRequest(Interceptor.Chain chain, Request request) {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
        }
        return response;
    }

    // <---------- CLIENT

    public Observable<String> getAuthorization() {
        return mAuthorization;
    }

    /**
     * Passing null turns token recovery off, because executeAndRecoverToken checks for null.
     */
    public void setRefresh(Observable<Session> refresh) {
        this.mRefresh = refresh;
    }

    /**
     * Predicate for Observable.retry. It resubscribes only for an HttpException,
     * UnknownHostException or ConnectException whose message contains one of the three substrings,
     * and only while the attempt count from Rx stays below retries. Any other error, including
     * ApiException, ends retrying.
     */
    protected final Func2<Integer, Throwable, Boolean> retry(final int retries) {
        return (Func2<Integer, Throwable, Boolean>) (integer, throwable) -> {
            if ((throwable instanceof HttpException || throwable instanceof
                    UnknownHostException || throwable instanceof ConnectException)
                    && (throwable.getMessage().contains(EHOSTUNREACH)
                    || throwable.getMessage().contains(ECONNREFUSED) || throwable.getMessage()
                    .contains(UNRESOLVE_HOST)) && integer < retries) {
                return true;
            }
            return false;
        };
    }

    /**
     * Used with onErrorResumeNext to turn any upstream error into the ApiException from getError,
     * which executeAndRecoverToken then inspects.
     */
    protected final <T> Func1<Throwable, Observable<? extends T>> errorMapper() {
        return throwable -> Observable.error(getError(throwable));
    }

    /**
     * When o fails with ApiException code 616, this subscribes to the refresh and then subscribes
     * to o again for each Session it emits. The 616 check matches only if o already maps its
     * errors through errorMapper. The replay is not wrapped again, so a second 616 reaches the
     * caller. Because the subclasses' o starts from getAuthorization(), a replay asks for the
     * authorization value again. Other errors pass through unchanged.
     */
    protected final <T> Observable<T> executeAndRecoverToken(Observable<T> o) {

        CommonAPI api = this;

        return o

                .onErrorResumeNext(throwable -> {

                    if (throwable instanceof ApiException && ((ApiException) throwable).code ==
                            616) {
                        if (api.mRefresh != null)
                            return api.mRefresh
                                    .flatMap(session -> o);

                    }

                    return Observable.error(throwable);
                });
    }

    // --------> accesory methods
    public static ApiException getError(Throwable throwable) {

        Log.e(TAG, "FUNCTION : getError => exception => " + throwable.getMessage());

        // A non-HTTP failure such as a timeout is treated as HTTP 500. When ApiException.create
        // returns an ErrorFactory, that object is returned as is; otherwise the HTTP status and
        // the parsed error body are copied onto the exception.
        int httpCode = (throwable instanceof HttpException) ? ((HttpException) throwable).code() :
                500;

        ApiException apiException = ApiException.create(httpCode);

        if (!(apiException instanceof ErrorFactory)) {
            apiException.httpCode = httpCode;

            ErrorResponse errorResponse = null;
            if (throwable instanceof HttpException)
                errorResponse = CommonAPI.readError(((HttpException) throwable).response()
                        .errorBody().byteStream());

            // A body that cannot be parsed gives null and leaves code and description as they are.
            // Example: an HTTP 401 whose body parses with code 616 yields httpCode 401 and code
            // 616, which makes executeAndRecoverToken refresh and replay.
            if (errorResponse != null) {
                apiException.code = errorResponse.getCode();

                if (errorResponse.getUserDescription() != null)
                    apiException.description = errorResponse.getUserDescription();
                else
                    apiException.description = errorResponse.getMessage();
            }
        }


        return apiException;
    }

    /**
     * Joins the stream's lines without separators and parses the result as an ErrorResponse. Any
     * read or parse failure returns null instead of throwing.
     */
    public static ErrorResponse readError(InputStream errorStream) {
        try {
            StringBuilder sb = new StringBuilder();

            BufferedReader br = new BufferedReader(new InputStreamReader(errorStream));

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            return JSONParser.readValue(sb.toString(), ErrorResponse.class);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Example: map(applyToBoolean(true)) turns every item into true.
     */
    protected static <T> Func1<T, Boolean> applyToBoolean(final boolean value) {
        return (Func1<T, Boolean>) t -> {
            return value;
        };
    }

    public static void setId(String id) {

        Log.i(TAG, "FUNCTION : setId => ID => " + id);
        CommonAPI.id = id;
    }

    public static void setAppVersion(String app) {
        Log.i(TAG, "FUNCTION : setAppVersion => version => " + app);
        CommonAPI.appVersion = app;
    }

    public static void setSerial(String serial) {
        Log.i(TAG, "FUNCTION : setSerial => serial => " + serial);

        CommonAPI.serial = serial;
    }
}
