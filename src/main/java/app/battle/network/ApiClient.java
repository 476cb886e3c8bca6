/*
 * Builds and keeps two Retrofit clients against BASE_URL with Gson conversion: getRetrofit returns
 * a plain one, and getCachedRetrofit returns one backed by a disk cache in the application's cache
 * directory. Each client is built on its first call and stored in a static field, so later calls
 * return the same instance. Both add the same fixed headers plus the static cookie to every
 * request. Because the interceptor calls getCookie per request, setCookie and clearCookie also
 * take effect on clients already built.
 */
package app.battle.network;

import com.talreria.dominator.Application;
import com.talreria.dominator.utils.MissingInstanceException;
import com.google.gson.Gson;
import com.google.gson.internal.Excluder;

import app.util2.CrashLogger;
import app.util2.ConnectivityChecker;
import app.util2.ServerUrls;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiClient {

    /**
     * Retrofit's baseUrl rejects a URL whose path does not end in a slash, so
     * ServerUrls.siteHttpsUrl must end with one.
     */
    public static final String BASE_URL = ServerUrls.siteHttpsUrl;
    public static Retrofit retrofit = null;
    public static Retrofit cachedRetrofit = null;
    /**
     * Shared by both clients and read on each request; clearCookie resets it to the empty string,
     * which is still sent as the cookie header.
     */
    public static String cookie = "";

    public static String getCookie() {
        return cookie;
    }

    public static void clearCookie() {
        ApiClient.cookie = "";
    }

    /**
     * Returns the caching client. If building throws, the error is logged and the plain client is
     * returned, built if need be.
     */
    public static Retrofit getCachedRetrofit() {
        try {
            // cachedRetrofit stays null after a failed attempt, so the next call tries to build it
            // again.
            if (ApiClient.cachedRetrofit == null) {
                // The cache directory comes from the Application, so a missing instance becomes an
                // exception for the catch below to handle.
                if (Application.getInstance() == null)
                    throw new MissingInstanceException("Null Application Instance");

                // The disk cache is capped at 1024 * 1024 = 1,048,576 bytes, and OkHttp evicts
                // older entries beyond that.
                Cache httpCacheDirectory = new Cache(Application.getInstance().getCacheDir(), 1024 * 1024);

                Excluder excluder = Excluder.DEFAULT;
                com.google.gson.LongSerializationPolicy fieldNamingPolicy = com.google.gson.LongSerializationPolicy.DEFAULT;
                FieldNamingPolicy longSerializationPolicy = FieldNamingPolicy.IDENTITY;
                Map instanceCreators = new HashMap();
                List factories = new ArrayList();
                List hierarchyFactories = new ArrayList();
                Interceptor interceptor = new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        String CACHE_CONTROL = "";
                        // Cache-Control is chosen per request from the current network state, so
                        // the same client switches between modes without being rebuilt.
                        if (!ConnectivityChecker.getInstance().isNetworkAvailable(Application.getInstance())) {
                            int maxStale = 60 * 60 * 24; // tolerate 1-day stale
                            // With only-if-cached, OkHttp stays off the network, so offline a
                            // request is answered only from a cached copy up to 86,400 seconds
                            // past its freshness.
                            CACHE_CONTROL = "public, only-if-cached, max-stale=" + maxStale;
                        } else {
                            int maxAge = 60 * 5; // cached responses stay fresh for 5 minutes
                            // 300 seconds: online, a cached copy younger than that is reused.
                            CACHE_CONTROL = "public, max-age=" + maxAge;
                        }
                        // addHeader appends, so a Cache-Control or cookie header already on the
                        // request is kept alongside these rather than replaced.
                        Request request = chain.request().newBuilder()
                                .addHeader("package-name", "com.brain.puzzle.battle")
                                .addHeader("app-version", "1.1.7")
                                .addHeader("os", "android")
                                .addHeader("cookie", getCookie())
                                .addHeader("Cache-Control", CACHE_CONTROL)
                                .build();

                        return chain.proceed(request);
                    }
                };
                Object joinedListFactories = new ArrayList();
                ((List) joinedListFactories).addAll(factories);
                Collections.reverse((List) joinedListFactories);
                ((List) joinedListFactories).addAll(hierarchyFactories);
                // Lenient parsing accepts JSON that strict mode rejects, such as unquoted names,
                // and the identity policy keeps Java field names as keys where no @SerializedName
                // is given.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(longSerializationPolicy).setLongSerializationPolicy(fieldNamingPolicy).setLenient().create();
                // Connect and read time out after 30 seconds and writes after 60; a timeout
                // surfaces as an IOException from the call.
                OkHttpClient okClient = (new okhttp3.OkHttpClient.Builder())
                        .cache(httpCacheDirectory)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(interceptor)
                        .build();

                Retrofit.Builder builder = new Retrofit.Builder();
                builder.baseUrl(BASE_URL);
                Objects.requireNonNull(okClient, "client == null");
                Objects.requireNonNull(okClient, "factory == null");
                builder.client(okClient);
                // Appended to the builder's converter list, so Gson writes request bodies and
                // reads responses for calls made through this client.
                GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
                List<Converter.Factory> callAdapterFactories = builder.converterFactories();
                Objects.requireNonNull(converterFactory, "factory == null");
                callAdapterFactories.add(converterFactory);
                cachedRetrofit = builder.build();
            }

        } catch (Exception e) {
            CrashLogger.logException(e);
            return getRetrofit();
        }
        return cachedRetrofit;
    }

    /**
     * Same build as the cached client but with no disk cache and no Cache-Control header. Nothing
     * here depends on the Application instance, which is why this client serves as the fallback.
     */
    public static Retrofit getRetrofit() {
        if (ApiClient.retrofit == null) {
            Excluder excluder = Excluder.DEFAULT;
            com.google.gson.LongSerializationPolicy fieldNamingPolicy = com.google.gson.LongSerializationPolicy.DEFAULT;
            FieldNamingPolicy longSerializationPolicy = FieldNamingPolicy.IDENTITY;
            Map instanceCreators = new HashMap();
            List factories = new ArrayList();
            List hierarchyFactories = new ArrayList();
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request().newBuilder()
                            .addHeader("package-name", "com.brain.puzzle.battle")
                            .addHeader("app-version", "1.1.7")
                            .addHeader("os", "android")
                            .addHeader("cookie", getCookie())
                            .build();
                    return chain.proceed(request);
                }
            };
            Object joinedListFactories = new ArrayList();
            ((List) joinedListFactories).addAll(factories);
            Collections.reverse((List) joinedListFactories);
            ((List) joinedListFactories).addAll(hierarchyFactories);
            Gson gson = new GsonBuilder().setFieldNamingPolicy(longSerializationPolicy).setLongSerializationPolicy(fieldNamingPolicy).setLenient().create();
            OkHttpClient okClient = (new OkHttpClient.Builder())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .build();

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(BASE_URL);
            Objects.requireNonNull(okClient, "client == null");
            Objects.requireNonNull(okClient, "factory == null");
            builder.client(okClient);
            GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
            List<Converter.Factory> callAdapterFactories = builder.converterFactories();
            Objects.requireNonNull(converterFactory, "factory == null");
            callAdapterFactories.add(converterFactory);
            retrofit = builder.build();
        }

        return retrofit;
    }

    public static void setCookie(String cookie) {
        ApiClient.cookie = cookie;
    }

    /**
     * Status codes for callers comparing a Retrofit response's code().
     */
    public static final int HTTP_OK = 200;
    public static final int HTTP_NOT_FOUND = 404;
}
