/*
 * Activity base whose logger is set by VersionActivityInjector and stays null until that runs.
 */
package com.lansatia.common.version;

import android.support.v7.app.AppCompatActivity;

import com.lansatia.common.ads2.Logger;

import javax.inject.Inject;

/**
 * Activity with the tag source injected.
 */
public class VersionActivity extends AppCompatActivity {

    @Inject
    Logger logger;
}
