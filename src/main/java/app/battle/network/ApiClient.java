package app.battle.network;

import com.talreria.dominator.Application;
import com.talreria.dominator.utils.LOLException;
import com.google.gson.Gson;
import com.google.gson.internal.Excluder;

import app.util2.CrashLogger;
import app.util2.NetworkMonitor;
import app.util2.ServerUrls;
import g.g.e.c_2;
import g.g.e.p;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import o.e_2;
import o.o_2;
import o.q;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Two lazily built static clients send the same request headers. One adds a 1 MiB disk cache and
 * Cache-Control rules; the other has neither.
 */
public class ApiClient {

    public static final String BASE_URL = ServerUrls.siteHttpsUrl;
    public static o_2 retrofit = null;
    public static o_2 cachedRetrofit = null;
    /**
     * Sent as the "cookie" header on every request. clearCookie resets it to empty, not null.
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
     * returned, which is still null unless getRetrofit has run.
     */
    public static o_2 getCachedRetrofit() {
        try {
            if (ApiClient.cachedRetrofit == null) {
                // Without the application instance there is no cache directory. This exception
                // ends in the fallback below.
                if (Application.getInstance() == null)
                    throw new LOLException("Null Application Instance");

                // 1024 * 1024 = 1,048,576 bytes of response cache in the app's cache directory.
                Cache httpCacheDirectory = new Cache(Application.getInstance().getCacheDir(), 1024 * 1024);

                Excluder excluder = Excluder.g;
                p fieldNamingPolicy = p.DEFAULT;
                c_2 longSerializationPolicy = c_2.IDENTITY;
                Map instanceCreators = new HashMap();
                List factories = new ArrayList();
                List hierarchyFactories = new ArrayList();
                Interceptor interceptor = new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        String CACHE_CONTROL = "";
                        // Connectivity is checked per request, so the policy follows the network
                        // state at send time.
                        if (!NetworkMonitor.isConnected(Application.getInstance())) {
                            // 60 * 60 * 24 = 86,400 seconds. Offline, only cached responses up to
                            // a day stale are accepted and the network is not tried.
                            int maxStale = 60 * 60 * 24; // tolerate 1-day stale
                            CACHE_CONTROL = "public, only-if-cached, max-stale=" + maxStale;
                        } else {
                            // 60 * 5 = 300 seconds before an online cached response must be
                            // revalidated.
                            int maxAge = 60 * 5; // cached responses stay fresh for 5 minutes
                            CACHE_CONTROL = "public, max-age=" + maxAge;
                        }
                        // addHeader appends, so a header already on the request is kept beside
                        // these. The cookie is read here per request, so setCookie affects built
                        // clients too.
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
                // Both source lists are empty here, so the result is empty. Order matters only if
                // factories are added: reversed factories first, then hierarchy factories.
                Object joinedListFactories = new ArrayList();
                ((List) joinedListFactories).addAll(factories);
                Collections.reverse((List) joinedListFactories);
                ((List) joinedListFactories).addAll(hierarchyFactories);
                Gson gson = new Gson(excluder, longSerializationPolicy, instanceCreators, false, false, false, true, false, true, false, fieldNamingPolicy, (List) joinedListFactories);
                // Timeouts: 30 s to connect, 60 s to write a body, 30 s between reads.
                OkHttpClient okClient = (new okhttp3.OkHttpClient.Builder())
                        .cache(httpCacheDirectory)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(interceptor)
                        .build();

                o_2.b builder = new o_2.b();
                builder.a(BASE_URL);
                q.b(okClient, "client == null");
                q.b(okClient, "factory == null");
                builder.b = okClient;
                o.r.a.a converterFactory = new o.r.a.a(gson);
                List<e_2.a> callAdapterFactories = builder.d;
                q.b(converterFactory, "factory == null");
                callAdapterFactories.add(converterFactory);
                cachedRetrofit = builder.b();
            }

        } catch (Exception e) {
            // Not rethrown; callers only see the fallback value.
            CrashLogger.logException(e);
            return retrofit;
        }
        return cachedRetrofit;
    }

    /**
     * Same setup without cache or Cache-Control header, so responses are never served from disk.
     */
    public static o_2 getRetrofit() {
        if (ApiClient.retrofit == null) {
            Excluder excluder = Excluder.g;
            p fieldNamingPolicy = p.DEFAULT;
            c_2 longSerializationPolicy = c_2.IDENTITY;
            Map instanceCreators = new HashMap();
            List factories = new ArrayList();
            List hierarchyFactories = new ArrayList();
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Keep these headers in step with the caching client's interceptor.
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
            Gson gson = new Gson(excluder, longSerializationPolicy, instanceCreators, false, false, false, true, false, true, false, fieldNamingPolicy, (List) joinedListFactories);
            OkHttpClient okClient = (new OkHttpClient.Builder())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .build();

            o_2.b builder = new o_2.b();
            builder.a(BASE_URL);
            q.b(okClient, "client == null");
            q.b(okClient, "factory == null");
            builder.b = okClient;
            o.r.a.a converterFactory = new o.r.a.a(gson);
            List<e_2.a> callAdapterFactories = builder.d;
            q.b(converterFactory, "factory == null");
            callAdapterFactories.add(converterFactory);
            retrofit = builder.b();
        }

        return retrofit;
    }

    public static void setCookie(String cookie) {
        ApiClient.cookie = cookie;
    }

    /**
     * Status codes for callers comparing response codes.
     */
    public static final int HTTP_OK = 200;
    public static final int HTTP_NOT_FOUND = 404;
}
