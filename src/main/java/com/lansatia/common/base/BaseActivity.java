/*
 * Base activity whose tracker and logger are filled in by BaseActivityInjector and stay null until
 * that injection runs.
 */
package com.lansatia.common.base;

import android.support.v7.app.AppCompatActivity;

import com.lansatia.common.ads2.AnalyticsTracker;
import com.lansatia.common.ads2.Logger;

import javax.inject.Inject;

/**
 * Activity base with the analytics tracker and the tag source.
 */
public class BaseActivity extends AppCompatActivity {

    @Inject
    AnalyticsTracker tracker;
    @Inject
    Logger logger;
}
