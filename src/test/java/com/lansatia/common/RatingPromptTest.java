/*
 * Exercises the rate-the-app prompt. AnalyticsImpl reads values from the default SharedPreferences
 * to decide whether tryShowRate may prompt: the first launch time, the last prompt time, the last
 * crash time and whether an action was recorded. AnalyticsView is the dialog whose buttons open
 * the store or the feedback form, or simply close it. The tests move time by writing those values
 * directly. The application's CrashHandler must store a crash time before it hands the exception
 * on.
 */
package com.lansatia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lansatia.android.currencycalculator.AppTestSupport;
import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.activitys.MainFragmentActivity;
import com.lansatia.common.app.LansatiaApplication;
import com.lansatia.common.app.WhatsNewHelper;
import com.lansatia.common.feedback.UserFeedbackActivity;
import com.lansatia.common.rate.Analytics;
import com.lansatia.common.rate.AnalyticsImpl;
import com.lansatia.common.rate.AnalyticsView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    /**
     * The long literal keeps the product in long arithmetic, and days * DAY is long as well, so 3
     * * DAY = 259,200,000 ms cannot overflow.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private LansatiaApplication app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSharedState();
        app = LansatiaApplication.getInstance();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void firstLaunchDaysAgo(int days) {
        // For days = 3 this stores now minus 259,200,000 ms. commit() finishes the write before
        // the next check reads it.
        prefs.edit().putLong("app_rate_firts_launch", System.currentTimeMillis() - days * DAY).commit();
    }

    @Test
    public void swapAfterTwoDaysOpensRatingDialogAndNoOpensFeedback() {
        // Starting the app after the reset already records a first launch, so the tests only have
        // to move it back.
        assertTrue("launch recorded at start", prefs.getLong("app_rate_firts_launch", 0) > 0);
        firstLaunchDaysAgo(3);
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // With the first launch three days back, a swap is expected to show the rating dialog and
        // store a last show time.
        shadowOf(activity).clickMenuItem(R.id.menu_swap);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(prefs.getLong(AnalyticsImpl.LAST_SHOW_TIME_KEY, 0) > 0);

        // "No" closes the dialog and starts UserFeedbackActivity.
        dialog.findViewById(R.id.rate_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(UserFeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Even with the last show time cleared, a refresh must create no new dialog; assertSame
        // proves the latest dialog is still the one already answered.
        prefs.edit().putLong(AnalyticsImpl.LAST_SHOW_TIME_KEY, 0).commit();
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void yesOpensStoreAndThirdButtonOnlyCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both buttons are tried in turn. SHOW_KEY is set to true before each round, so reading
        // false afterwards proves that the button just pressed cleared it.
        int[] buttons = {R.id.rate_yes, R.id.rate_dismiss};
        for (int button : buttons) {
            prefs.edit().putBoolean(AnalyticsImpl.SHOW_KEY, true).commit();
            new AnalyticsView(activity).show();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(prefs.getBoolean(AnalyticsImpl.SHOW_KEY, true));
            // getNextStartedActivity consumes the intent it returns, so in the dismiss round null
            // means that dismiss itself started nothing.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (button == R.id.rate_yes) {
                assertEquals("market://details?id=" + app.getPackageName(), started.getDataString());
            } else {
                assertNull(started);
            }
        }
    }

    @Test
    public void promptNeedsOldFirstLaunchNoRecentCrashOrPromptAndAnAction() {
        Analytics rules = new AnalyticsImpl(app);
        // The first launch is still recent, so the result is false. The action is still recorded,
        // though, which lets tryShowRate pass once the launch time is moved back.
        assertFalse("too early", rules.onMainAction());
        firstLaunchDaysAgo(3);
        assertTrue("all hold", rules.tryShowRate());

        // A prompt one day ago blocks the next one. Moving it three days back lifts that rule for
        // the checks that follow.
        prefs.edit().putLong(AnalyticsImpl.LAST_SHOW_TIME_KEY, System.currentTimeMillis() - DAY).commit();
        assertFalse("shown recently", rules.tryShowRate());
        prefs.edit().putLong(AnalyticsImpl.LAST_SHOW_TIME_KEY, System.currentTimeMillis() - 3 * DAY).commit();

        // the platform's handler ends the process and never returns
        Thread.UncaughtExceptionHandler crash = app.new CrashHandler((t, e) -> {
            throw new IllegalStateException("process ended");
        });
        try {
            crash.uncaughtException(Thread.currentThread(), new RuntimeException());
        } catch (IllegalStateException expected) {
        }
        assertFalse("recent crash", rules.tryShowRate());
        // A crash 11 days back no longer blocks the prompt.
        prefs.edit().putLong("app_rate_last_crash", System.currentTimeMillis() - 11 * DAY).commit();
        assertTrue(rules.tryShowRate());

        // Clearing the action flag alone makes tryShowRate false. onSecondAction then counts as an
        // action again.
        prefs.edit().putBoolean("app_main_action", false).commit();
        assertFalse("no action", rules.tryShowRate());
        rules.onSecondAction();
        assertTrue(rules.tryShowRate());
    }

    @Test
    public void whatsNewShowsItsDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WhatsNewHelper.showWhatsNew(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The dialog's title must equal the WhatNew string.
        assertEquals(activity.getString(R.string.WhatNew), shadowOf(dialog).getTitle().toString());
    }
}
