/*
 * Builds and holds one Retrofit client for the getCurrencies endpoint, decoded into
 * CurrencyResponse. The OkHttp client under it adds an Authentication header built by StringUtils
 * from two constants, keeps a 10 MiB disk cache, lets offline requests use stale cached copies up
 * to 7 days old, and rewrites network responses to be cacheable for 2 minutes. init must be called
 * before get, which otherwise throws. A separate helper builds an SSL socket factory from a
 * bundled CA certificate.
 */
package com.lansatia.android.currencycalculator.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.service.model.CurrencyResponse;
import com.lansatia.common.app.LansatiaApplication;
import com.lansatia.common.util.NetworkUtils;
import com.lansatia.common.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public class CurrencyApi {
    private static final String API_URL = "https://api.example/_ah/api/currencyapi/v1/";
    private static final String KEY_1 = "Uplfo!c87c92gb13133u734z";
    private static final String KEY_2 = "21e`/12c60601c45aa3a0c";

    private static Api instance;
    private static final String TAG = CurrencyApi.class.getCanonicalName();
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, the disk cache limit passed to the Cache in provideCache.
     */
    private static long SIZE_OF_CACHE = 10 * 1024 * 1024;

    /**
     * Added as an application interceptor, so it runs before the cache: when NetworkUtils reports
     * no connection, max-stale of 7 days lets the cache answer with an expired response instead of
     * going to the network.
     */
    private static Interceptor sOfflineCacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!NetworkUtils.isConnected()) {
                CacheControl cacheControl = new CacheControl.Builder()
                        .maxStale(7, TimeUnit.DAYS)
                        .build();

                request = request.newBuilder()
                        .cacheControl(cacheControl)
                        .build();
            }
            return chain.proceed(request);
        }
    };

    /**
     * Added as a network interceptor, so it sees only responses that came from the server;
     * replacing Cache-Control with max-age=120 makes the cache reuse each response for 2 minutes
     * whatever the server sent.
     */
    private static Interceptor sCacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());

            // re-write response header to force use of cache
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxAge(2, TimeUnit.MINUTES)
                    .build();

            return response.newBuilder()
                    .header("Cache-Control", cacheControl.toString())
                    .build();
        }
    };

    /**
     * Throws until init has stored an instance; calling init again replaces it.
     */
    public static Api get() {
        if (instance == null) {
            throw new RuntimeException("CurrencyApi should be initialized before calling get()");
        }
        return instance;
    }

    public static void init(Context context) {
        instance = buildPodcastStreemaApi(context);
    }

    public static Api buildPodcastStreemaApi(final Context context) {
        Interceptor basicAuthInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                final Request original = chain.request();
                // The header value is the decoded key followed by the decoded secret; if the
                // result is empty, the request passes through with neither header added.
                String authentication = StringUtils.decodeKey(KEY_1)
                        + StringUtils.decodeSecret(KEY_2);

                final Request.Builder builder;
                if (!TextUtils.isEmpty(authentication)) {
                    builder = original.newBuilder()
                            .addHeader("Authentication", authentication)
                            .addHeader("Content-Type", "application/json");
                } else {
                    builder = original.newBuilder();
                }
                Request request = builder.build();
                return chain.proceed(request);
            }
        };
        // Application interceptors run in the order added, so the auth header is applied before
        // the offline rule and both before the cache; the network interceptor runs after the
        // cache.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .cache(provideCache())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(basicAuthInterceptor)
                .addInterceptor(sOfflineCacheInterceptor)
                .addNetworkInterceptor(sCacheInterceptor)
                .followSslRedirects(true)
                .followRedirects(true)
                .build();
        Gson gson = new GsonBuilder()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("currencycalculator.currency_api_url", API_URL))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okClient)
                .build();
        return retrofit.create(Api.class);
    }

    private static SSLSocketFactory initSslContext(final Context context) {
        // Any failure while loading the certificate or building the context is logged and
        // reported, and null is returned.
        SSLSocketFactory sSLSocketFactory = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream caInput = new BufferedInputStream(context.getResources().openRawResource(R.raw.quifax));
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
                Log.i(TAG, "ca= " + "loaded");
            } finally {
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // load(null, null) initializes an empty key store, which must happen before an entry
            // can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The context trusts only the bundled CA; a null key manager array means no client
            // certificate is offered.
            sslContext.init(null, tmf.getTrustManagers(), null);
            sSLSocketFactory = sslContext.getSocketFactory();
        } catch (Exception err) {
            Crashlytics.getInstance();
            Crashlytics.logException(err);
            Log.e(TAG, "initSslContext", err);
        }
        return sSLSocketFactory;
    }

    /**
     * Provide caching for OkHttpClient
     *
     * @return Cache
     */
    private static Cache provideCache() {
        Cache cache = null;
        try {
            // The cache lives in the "http" folder under the application cache directory; if
            // creating it throws, null is returned and the client is built without a response
            // cache.
            cache = new Cache(new File(LansatiaApplication.getInstance().getCacheDir(), "http"),
                    SIZE_OF_CACHE);
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e(TAG, "Something went wrong while trying to create the cache", e);
        }
        return cache;
    }

    public interface Api {
        @GET("getCurrencies/")
        Call<CurrencyResponse> getCurrencies();
    }
}
