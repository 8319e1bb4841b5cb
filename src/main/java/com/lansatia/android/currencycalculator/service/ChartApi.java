/*
 * Holds a single Retrofit client for a chart endpoint that returns a ChartResponse for one
 * currency between two timestamps at a given interval. init must run before get, which throws
 * otherwise, and each init replaces the shared instance with a freshly built one.
 */
package com.lansatia.android.currencycalculator.service;

import android.content.Context;

import com.lansatia.android.currencycalculator.service.model.chart.ChartResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class ChartApi {
    private static final String API_URL = "https://l1-query.finance.yahoo.com/v8/finance/";

    private static Api instance;
    private static final String TAG = ChartApi.class.getCanonicalName();

    public static Api get() {
        if (instance == null) {
            throw new RuntimeException("CurrencyApi should be initialized before calling get()");
        }
        return instance;
    }

    public static void init(Context context) {
        instance = buildChartApi(context);
    }

    public static Api buildChartApi(final Context context) {
        // Only the connect timeout is set, 20000 ms = 20 s; reads use OkHttp's default.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
        Gson gson = new GsonBuilder()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("currencycalculator.chart_api_url", API_URL))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okClient)
                .build();
        return retrofit.create(Api.class);
    }

    public interface Api {
        /**
         * The fixed query parameters are sent alongside period1, period2 and interval from the
         * arguments, and currency fills the path segment.
         */
        @GET("chart/{currency}?indicators=quote&includeTimestamps=true&includePrePost=true&corsDomain=es.finance.yahoo.com")
        Call<ChartResponse> getChart(@Path("currency") String currency, @Query("period1") long period1, @Query("period2") long period2, @Query("interval") String interval);
    }
}
