/*
 * Background job that downloads the latest price for every currency from the currency API, writes
 * the prices to the database in one batch and records the update time in preferences. Progress
 * goes out on the default EventBus as ProgressEvents in the order started, fetched, saved.
 * Cancellation posts failed instead. Errors propagate out of onRun, are logged to Crashlytics and
 * lead to reruns up to the retry limit.
 */
package com.lansatia.android.currencycalculator.jobs;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.lansatia.android.currencycalculator.data.CurrencyDatabase;
import com.lansatia.android.currencycalculator.data.model.MyCurrency;
import com.lansatia.android.currencycalculator.service.CurrencyApi;
import com.lansatia.android.currencycalculator.service.model.CurrencyResponse;
import com.lansatia.android.currencycalculator.util.AppPreferences;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class CurrencyUpdateJob extends Job {

    /**
     * Values carried in ProgressEvent.step.
     */
    public static final int STEP_STARTED = 1;
    public static final int STEP_FETCHED = 2;
    public static final int STEP_SAVED = 3;
    public static final int STEP_FAILED = 4;

    private static final long SERIAL_VERSION = 1;

    private static final String TAG = CurrencyUpdateJob.class.getCanonicalName();

    private Context context;
    private CurrencyDatabase database;

    /**
     * Getting the shared database here also reloads its language table name from this context.
     */
    public CurrencyUpdateJob(Context context) {
        super(new Params(1));
        this.context = context;

        database = CurrencyDatabase.getInstance(context);
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel() {
        postProgress(STEP_FAILED);
    }

    @Override
    public void onRun() throws IOException {

        updateCurrencies();
    }

    /**
     * Runs synchronously on the job thread. STEP_STARTED is posted before the request, so when the
     * request throws, subscribers see only that step and the exception goes to
     * shouldReRunOnThrowable.
     */
    private boolean updateCurrencies() throws IOException {
        long start = System.currentTimeMillis();

        postProgress(STEP_STARTED);

        Call<CurrencyResponse> request = CurrencyApi.get().getCurrencies();

        Response<CurrencyResponse> response = request.execute();
        CurrencyResponse currencyResponse = response.body();

        Vector<MyCurrency> currencies = new Vector<>();

        for (CurrencyResponse.Currency currencyResult : currencyResponse.items) {
            // Only code and lastPrice are filled, the two fields updateLastPrices reads.
            MyCurrency myCurrency = new MyCurrency();

            myCurrency.code = currencyResult.code;
            myCurrency.lastPrice = currencyResult.lastPrice;

            currencies.add(myCurrency);

            Log.i(TAG, "CURRENCY " + currencyResult.code + " price: " + currencyResult.lastPrice);
        }

        postProgress(STEP_FETCHED);

        database.updateLastPrices(currencies);

        // Recorded after the batch write; STEP_SAVED is posted after it.
        long now = new Date().getTime();
        AppPreferences.setLastUpdate(context, now);

        postProgress(STEP_SAVED);

        long end = System.currentTimeMillis();

        Log.i(TAG, "Update total time: " + (end - start));

        return true;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Reports every throwable before asking for a rerun. The queue gives up after the 3
        // attempts set by getRetryLimit.
        Crashlytics.getInstance();
        Crashlytics.logException(throwable);

        return true;
    }

    @Override
    protected int getRetryLimit() {
        return 3;
    }

    private void postProgress(int step) {
        // Always sends code 0; only step carries the progress.
        EventBus.getDefault().post(new ProgressEvent(0, step));
    }

    public class ProgressEvent {

        public int step;
        public int code;

        public ProgressEvent(int code, int step) {
            this.step = step;
        }
    }
}
