/*
 * Covers price refresh on the main screen: the refresh menu item, a refresh that cannot reach the
 * server, the auto-update rule applied on resume, and the install-referrer broadcast. A class-wide
 * HTTP server serves a rates file with USD at 1 and EUR at 4. The CapturingJobScheduler shadow
 * records enqueued work, so tests can count queued refreshes, and runCurrencyService runs what was
 * queued. launch writes the auto-update preferences and the last update time before building the
 * activity, because the screen reads them as it starts.
 */
package com.lansatia.android.currencycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.lansatia.android.currencycalculator.activitys.MainFragmentActivity;
import com.lansatia.android.currencycalculator.data.CurrencyDatabase;
import com.lansatia.android.currencycalculator.service.CurrencyApi;
import com.lansatia.android.currencycalculator.util.AppPreferences;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.CapturingJobScheduler.class)
public class RefreshTest {
    /**
     * System property holding the API base URL; the failure test swaps it for an unreachable one
     * and restores it.
     */
    private static final String API = "currencycalculator.currency_api_url";
    /**
     * One minute in milliseconds, used to age the last update time in the timing checks.
     */
    private static final long MINUTE = 60000;

    @ClassRule
    public static final TemporaryFolder tmp = new TemporaryFolder();
    private static HttpServer server;

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<MainFragmentActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        Path rates = tmp.newFile("rates.txt").toPath();
        Files.write(rates, Arrays.asList("USD|1", "EUR|4"));
        server = AppTestSupport.startApiServer(rates, "ES");
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopApiServer(server);
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSharedState();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts the main screen with the given auto-update settings. */
    private MainFragmentActivity launch(boolean autoUpdate, String frequency, long lastUpdate) {
        // commit writes synchronously, so the values are in place before setup builds the activity
        // that reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autoupdate", autoUpdate)
                .putString("updatefrec", frequency).commit();
        AppPreferences.setLastUpdate(app, lastUpdate);
        controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        return controller.get();
    }

    private static String secondTile(MainFragmentActivity activity) {
        return ((TextView) activity.findViewById(R.id.calculatorview_coin_2)
                .findViewById(R.id.coinview_quantity)).getText().toString();
    }

    @Test
    public void menuRefreshStoresServerPricesAndShowsThem() throws Exception {
        MainFragmentActivity activity = launch(false, "0", 0);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        // The helper's count must be exactly 1, so one press of the menu item leads to a single
        // service run.
        assertEquals(1, AppTestSupport.runCurrencyService());

        // 1 USD at the rates file's EUR price
        assertTrue(secondTile(activity), AppTestSupport.waitFor(() -> secondTile(activity).endsWith(" 4")));
        assertEquals(4f, CurrencyDatabase.getInstance(app).getCurrency("EUR").lastPrice, 0f);
        assertTrue(AppPreferences.getLastUpdate(app) > 0);
        String label = ((TextView) activity.findViewById(R.id.last_update)).getText().toString();
        // Formatting Updated with an empty argument leaves only its fixed leading text, so the
        // check holds whatever time was filled in.
        assertTrue(label, label.startsWith(activity.getString(R.string.Updated, "")));

        // the progress dialog went through its steps to the last one and closed
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // getLatestDialog returns the last dialog created; a Finish message with the dialog no
        // longer showing means it reached its final step and was dismissed.
        assertEquals(activity.getString(R.string.Finish), shadowOf(dialog).getMessage().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedRefreshShowsConnectionProblemAndKeepsPrices() throws Exception {
        MainFragmentActivity activity = launch(false, "0", 0);
        float eur = CurrencyDatabase.getInstance(app).getCurrency("EUR").lastPrice;
        String shown = secondTile(activity);
        String base = System.getProperty(API);
        // The URL points at port 1 on the loopback address, where no server from this test
        // listens.
        System.setProperty(API, "http://127.0.0.1:1/currencyapi/v1/");
        try {
            // The test relies on init taking the URL when called, so restoring the property
            // straight afterwards still leaves the client using the unreachable address.
            CurrencyApi.init(app);
        } finally {
            System.setProperty(API, base);
        }
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        AppTestSupport.runCurrencyService();

        String problem = activity.getString(R.string.ConnectionProblem);
        assertTrue(AppTestSupport.waitFor(() -> problem.equals(ShadowToast.getTextOfLatestToast())));
        // A failed fetch must leave the stored EUR price, the shown quantity and the last update
        // time of 0 set by launch as they were.
        assertEquals(eur, CurrencyDatabase.getInstance(app).getCurrency("EUR").lastPrice, 0f);
        assertEquals(shown, secondTile(activity));
        assertEquals(0, AppPreferences.getLastUpdate(app));
    }

    /**
     * Sets the frequency and last update time, clears captured work and pauses then resumes the
     * activity; it returns true if that resume enqueued anything, because the clear drops any
     * earlier work.
     */
    private boolean resumeEnqueues(String frequency, long lastUpdate) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("updatefrec", frequency).commit();
        AppPreferences.setLastUpdate(app, lastUpdate);
        AppTestSupport.CapturingJobScheduler.work.clear();
        controller.pause().resume();
        return !AppTestSupport.CapturingJobScheduler.work.isEmpty();
    }

    @Test
    public void autoUpdateOnResumeFollowsTheTimingRule() {
        launch(true, "30", System.currentTimeMillis());
        // 30 acts as a 30-minute interval here: an update 40 minutes back is overdue and enqueues,
        // while one 10 minutes back does not.
        assertTrue(resumeEnqueues("30", System.currentTimeMillis() - 40 * MINUTE));
        assertFalse(resumeEnqueues("30", System.currentTimeMillis() - 10 * MINUTE));
        // With frequency 0, an update made just now is not due.
        assertFalse(resumeEnqueues("0", System.currentTimeMillis()));
        // daily: the same day of the year four years back (a leap day exists there too) is overdue
        Calendar past = Calendar.getInstance();
        int day = past.get(Calendar.DAY_OF_YEAR);
        past.add(Calendar.YEAR, -4);
        // Only the year should change: add can move the day when the date has no match in the
        // target year, so DAY_OF_YEAR is set again to the same ordinal.
        past.set(Calendar.DAY_OF_YEAR, day);
        assertTrue(resumeEnqueues("0", past.getTimeInMillis()));
    }

    private void referrer(String value) {
        // Idling the main looper delivers the broadcast to the app's receiver before the
        // preferences are read.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installReferrerSetsPairAndQueuesRefresh() {
        // Lowercase codes in the referrer are stored as uppercase symbols, and the broadcast
        // queues one refresh job.
        referrer("onboarding_from_x=gbp&onboarding_to_x=jpy");
        assertEquals("GBP", AppPreferences.getSymbol1(app));
        assertEquals("JPY", AppPreferences.getSymbol2(app));
        assertEquals(1, AppTestSupport.CapturingJobScheduler.work.size());
        // a referrer that is not percent-encoded right leaves the pair and still queues a refresh
        referrer("onboarding_from_x=eur%2&onboarding_to_x=usd");
        assertEquals("GBP/JPY", AppPreferences.getSymbol1(app) + "/" + AppPreferences.getSymbol2(app));
        assertEquals(2, AppTestSupport.CapturingJobScheduler.work.size());
    }

    @Test
    public void installReferrerWithOneCodeTwiceTakesTheOtherDefault() {
        // With both codes equal, the first is kept and the second takes a default: EUR after USD,
        // and USD after GBP.
        referrer("onboarding_from_x=usd&onboarding_to_x=usd");
        assertEquals("USD/EUR", AppPreferences.getSymbol1(app) + "/" + AppPreferences.getSymbol2(app));
        referrer("onboarding_from_x=gbp&onboarding_to_x=gbp");
        assertEquals("GBP/USD", AppPreferences.getSymbol1(app) + "/" + AppPreferences.getSymbol2(app));
    }
}
