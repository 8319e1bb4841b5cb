/*
 * Background job that fetches chart data for a currency symbol over a ChartPeriod and posts a
 * ChartEvent on the default EventBus. onRun turns the period's range into a start time before now
 * and calls the chart API synchronously. It posts the event even when the request fails, in which
 * case the response is null.
 */
package com.lansatia.android.currencycalculator.jobs;

import android.util.Log;

import com.lansatia.android.currencycalculator.data.ChartPeriod;
import com.lansatia.android.currencycalculator.service.ChartApi;
import com.lansatia.android.currencycalculator.service.model.chart.ChartResponse;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.IOException;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class ChartJob extends Job {

    private static final String TAG = ChartJob.class.getCanonicalName();

    String symbol;
    ChartPeriod period;

    public ChartJob(String symbol, ChartPeriod period) {
        super(new Params(1));
        this.symbol = symbol;
        this.period = period;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {

        // Any exception is caught and logged here, so the event still goes out with a null
        // response.
        ChartResponse chartResponse = null;
        try {
            chartResponse = fetchChart(symbol, period);
        } catch (Exception e) {
            Log.e(TAG, "onrun: ", e);
        }

        ChartEvent event = new ChartEvent(symbol, period, chartResponse);

        EventBus.getDefault().post(event);
    }

    /**
     * Appends "=X" to the symbol and sends start and end as epoch seconds, with milliseconds
     * divided by 1000. Returns the parsed body, which Retrofit leaves null for unsuccessful
     * responses.
     */
    ChartResponse fetchChart(String symbol, ChartPeriod period) throws IOException {
        symbol = symbol + "=X";
        long endTime = getUtcNow().getTimeInMillis()/1000;
        long startTime = this.getRangeStartMillis(period.range)/1000;

        Call<ChartResponse> request =
                ChartApi.get().getChart(symbol, startTime, endTime, period.interval);

        Response<ChartResponse> response = request.execute();

        return response.body();
    }

    /**
     * Steps the current time back by the span the range code names; for example, "3m" gives three
     * calendar months before now. An unrecognised code leaves the start equal to now.
     */
    public long getRangeStartMillis(String range) {

        Calendar startCal = getUtcNow();

        if ("1d".equals(range)) {
            startCal.add(Calendar.DAY_OF_MONTH, -1);
        } else if ("5d".equals(range)) {
            startCal.add(Calendar.DAY_OF_MONTH, -5);
        } else if ("3m".equals(range)) {
            startCal.add(Calendar.MONTH, -3);
        } else if ("1y".equals(range)) {
            startCal.add(Calendar.YEAR, -1);
        } else if ("2y".equals(range)) {
            startCal.add(Calendar.YEAR, -2);
        } else if ("5y".equals(range)) {
            startCal.add(Calendar.YEAR, -5);
        }

        return startCal.getTimeInMillis();
    }

    private Calendar getUtcNow() {

        return Calendar.getInstance();
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A throwable from onRun ends the job with no rerun.
        return false;
    }

    /**
     * Inner non-static class, so creating one needs a ChartJob instance.
     */
    public class ChartEvent {
        public String symbol;
        public ChartPeriod period;
        public ChartResponse response;

        public ChartEvent(String symbol, ChartPeriod period, ChartResponse response) {
            this.symbol = symbol;
            this.period = period;
            this.response = response;
        }
    }

}
