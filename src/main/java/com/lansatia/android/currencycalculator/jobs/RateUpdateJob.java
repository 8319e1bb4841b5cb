/*
 * Background job that refreshes stored exchange rates through PriceUpdater. It updates the
 * tradable list first, then BTC and the two default currencies, and saves them together in one
 * database batch. It posts UpdateEvents on the default EventBus: started, then fetched and saved
 * on success, or failed otherwise. The update time is recorded only when the main price fetch
 * succeeded.
 */
package com.lansatia.android.currencycalculator.jobs;

import android.content.Context;
import android.util.Log;

import com.lansatia.android.currencycalculator.data.CurrencyDatabase;
import com.lansatia.android.currencycalculator.data.PriceUpdater;
import com.lansatia.android.currencycalculator.data.model.MyCurrency;
import com.lansatia.android.currencycalculator.util.AppPreferences;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.Date;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class RateUpdateJob extends Job {

    public static final int STEP_STARTED = 1;
    public static final int STEP_FETCHED = 2;
    public static final int STEP_SAVED = 3;
    public static final int STEP_FAILED = 4;

    private static final long SERIAL_VERSION = 1;

    private static final String TAG = RateUpdateJob.class.getCanonicalName();

    private Context context;

    private CurrencyDatabase database;
    private Vector<MyCurrency> currencies;

    public RateUpdateJob(Context context) {
        super(new Params(1));
        this.context = context;

        database = CurrencyDatabase.getInstance(context);
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel() {

    }

    @Override
    public void onRun() {

        updateRates();
    }

    /**
     * BTC and the defaults join the batch only when their own update reports success, and only
     * after the tradable prices updated. If updatePrices fails, nothing is saved and STEP_FAILED
     * is posted.
     */
    private boolean updateRates() {
        long start = System.currentTimeMillis();

        PriceUpdater priceUpdater = new PriceUpdater();
        Vector<MyCurrency> currencies = database.getTradableCurrencies();
        MyCurrency btc = database.getCurrency("BTC");
        Vector<MyCurrency> defaults = database.getDefaultCurrencies();

        postProgress(STEP_STARTED);

        boolean updatedInternet = priceUpdater.updatePrices(currencies);

        if (updatedInternet) {

            if (priceUpdater.updateBtcPrice(btc)) {
                currencies.add(btc);
            }


            if (priceUpdater.updateDollarBluePrice(context, defaults)) {
                currencies.addAll(defaults);
            }

            // Posted before the save, so subscribers see fetched and then saved, in that order.
            postProgress(STEP_FETCHED);

            database.updateLastPrices(currencies);

            long now = new Date().getTime();
            AppPreferences.setLastUpdate(context, now);

            postProgress(STEP_SAVED);

        } else {
            postProgress(STEP_FAILED);
        }

        long end = System.currentTimeMillis();

        Log.i(TAG, "Update total time: " + (end - start));

        return updatedInternet;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Any throwable that escapes onRun leads to a rerun, up to the 3 attempts from
        // getRetryLimit.
        return true;
    }

    @Override
    protected int getRetryLimit() {
        return 3;
    }

    private void postProgress(int step) {
        // Code is always 0; only step carries information.
        EventBus.getDefault().post(new UpdateEvent(0, step));
    }

    public class UpdateEvent {

        public int step;
        public int code;

        public UpdateEvent(int code, int step) {
            this.step = step;
        }
    }
}
