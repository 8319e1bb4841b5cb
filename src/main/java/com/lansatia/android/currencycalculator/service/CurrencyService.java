/*
 * JobIntentService whose only work is to add a CurrencyUpdateJob to the application's job manager,
 * so the update itself runs there rather than in onHandleWork.
 */
package com.lansatia.android.currencycalculator.service;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.lansatia.android.currencycalculator.ScreenController;
import com.lansatia.android.currencycalculator.jobs.CurrencyUpdateJob;

public class CurrencyService extends JobIntentService {
    public static final String SETTINGS = "CurrencySettings";
    private static final String name = "CurrencyService";
    public static final String EXTRA_STATUS_RECEIVER = "extra_status_receiver";
    private static final String TAG = CurrencyService.class.getCanonicalName();


    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.d(TAG, "onHandleIntent(intent=" + intent.toString() + ")");

        ((ScreenController)getApplication()).getJobManager().addJob(new CurrencyUpdateJob(getBaseContext()));
    }
}
