/*
 * Exercises the settings screen, both as opened from the main screen's menu and as built on its
 * own. openSettings presses the menu item, takes the intent started for a result, pauses the main
 * screen and builds SettingsActivity from that intent. returnTo answers with a cancelled result
 * and resumes the main screen, where changed settings take effect. click finds a preference row by
 * key and taps it, and pick and enterRate drive the dialogs that rows open. The tests cover
 * display format, update scheduling, rate input, and the share, store, feedback and remove-ads
 * rows.
 */
package com.lansatia.android.currencycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatia.android.currencycalculator.activitys.MainFragmentActivity;
import com.lansatia.android.currencycalculator.activitys.SettingsActivity;
import com.lansatia.android.currencycalculator.data.CurrencyDatabase;
import com.lansatia.android.currencycalculator.util.AppPreferences;
import com.lansatia.common.ads.BillingManager;
import com.lansatia.common.feedback.FeedbackManager;
import com.lansatia.common.feedback.ScreenshotHolder;
import com.lansatia.common.feedback.UserFeedbackActivity;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.CapturingJobScheduler.class)
public class SettingsTest {
    private static final long HOUR = 3600000L;
    /**
     * The default zone and locale are captured when the test object is built, so tearDown can undo
     * whatever a test sets.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Last PremiumEvent received while this object is registered on the EventBus; it stays null
     * until one arrives.
     */
    private BillingManager.PremiumEvent premium;
    /**
     * Intent and request code of the latest settings launch, kept so that returnTo can answer that
     * same intent.
     */
    private IntentForResult sent;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSharedState();
        // A fixed US locale gives known decimal and grouping characters and a predictable
        // Commission title.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Subscribe
    public void onEvent(BillingManager.PremiumEvent event) {
        premium = event;
    }

    /** Settings as the menu item opens it; the caller's main screen is paused meanwhile. */
    private SettingsActivity openSettings(ActivityController<MainFragmentActivity> main) {
        main.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        // getNextStartedActivityForResult takes the recorded start off the queue, so each
        // openSettings call sees its own launch.
        sent = shadowOf(main.get()).getNextStartedActivityForResult();
        // Pausing before settings is built matches the order of a real switch, so the later resume
        // runs as a genuine return.
        main.pause();
        return Robolectric.buildActivity(SettingsActivity.class, sent.intent).setup().get();
    }

    private void returnTo(ActivityController<MainFragmentActivity> main) {
        // The result is cancelled and carries no data, so anything that changes on return comes
        // from stored preferences, not from the result.
        shadowOf(main.get()).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        main.resume();
    }

    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Taps the row of a preference in the settings list. */
    private static void click(SettingsActivity settings, String key) {
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        // The list mixes Preference rows with other items, so only a Preference whose key matches
        // is clicked, at its adapter position.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, i);
                // Idling runs what the click posted, such as showing a dialog, before the caller
                // inspects it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row has the key, for instance when the screen removed that
        // preference.
        throw new AssertionError("no row " + key);
    }

    /** Picks an entry of a list preference's dialog. */
    private static void pick(SettingsActivity settings, String key, int item) {
        click(settings, key);
        // The row click's dialog is the latest one, and clickOnItem selects the entry at that
        // index.
        shadowOf(dialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void enterRate(SettingsActivity settings, String text) {
        click(settings, "exchange_rate");
        ((EditText) dialog().findViewById(R.id.rate_value)).setText(text);
        // The positive button applies the text typed into rate_value, and idling lets the
        // preference title update before it is checked.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuOpensSettingsWithToolbarAndReturnRedrawsDecimalsAndGrouping() throws Exception {
        // Both stored quantities are 1234567, large enough that grouping would put separators in
        // them.
        AppPreferences.setQuantity(app, "1234567", "1234567");
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        SettingsActivity settings = openSettings(main);
        assertEquals(3, sent.requestCode);
        assertEquals(SettingsActivity.class.getName(), sent.intent.getComponent().getClassName());

        // The list sits three parents below the root whose first child is the toolbar, so the code
        // climbs to that root.
        ViewGroup root = (ViewGroup) settings.findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar toolbar = (Toolbar) root.getChildAt(0);
        // After entry 1 of displaydecimals and the milesindicator toggle, the tiles are expected
        // to show one decimal and no grouping, as the assertions below check.
        pick(settings, "displaydecimals", 1);
        click(settings, "milesindicator");
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Pressing the toolbar's image button, its navigation button, must finish settings, as
            // the next assertion checks.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(settings.isFinishing());

        returnTo(main);
        CurrencyDatabase db = CurrencyDatabase.getInstance(app);
        // Converts 1234567 USD to EUR through the ratio of the two stored prices; the tile must
        // show it with at most one decimal and no grouping.
        double eur = 1234567.0 * db.getCurrency("EUR").getPrice() / db.getCurrency("USD").getPrice();
        TextView tile1 = (TextView) main.get().findViewById(R.id.calculatorview_coin_1).findViewById(R.id.coinview_quantity);
        TextView tile2 = (TextView) main.get().findViewById(R.id.calculatorview_coin_2).findViewById(R.id.coinview_quantity);
        assertTrue(tile1.getText().toString(), tile1.getText().toString().endsWith(" 1234567"));
        assertTrue(tile2.getText().toString(), tile2.getText().toString().endsWith(" " + new DecimalFormat("#.#").format(eur)));
    }

    @Test
    public void autoUpdateAndFrequencyDecideTheRefreshOnReturn() throws Exception {
        long now = System.currentTimeMillis();
        // a zone where it is noon now, so an update an hour ago was today
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * HOUR - now % (24 * HOUR)), "noon"));
        AppPreferences.setLastUpdate(app, now - HOUR);
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        // A same-day update under the starting settings queues nothing when the screen starts.
        assertEquals(0, AppTestSupport.CapturingJobScheduler.work.size());

        // Choosing entry 1 of updatefrec makes the hour-old update count as due, so the return
        // queues exactly one refresh.
        pick(openSettings(main), "updatefrec", 1);
        returnTo(main);
        assertEquals(1, AppTestSupport.CapturingJobScheduler.work.size());

        // Toggling autoupdate on the next visit stops the return from queueing, so the count stays
        // at 1 even after the pause that follows.
        click(openSettings(main), "autoupdate");
        returnTo(main);
        main.pause();
        assertEquals(1, AppTestSupport.CapturingJobScheduler.work.size());
    }

    @Test
    public void emptyOrBadRateLeavesTheRateUnchanged() {
        SettingsActivity settings = settings();
        // A valid 4 is stored first, so the loop can tell whether a bad entry changed anything.
        enterRate(settings, "4");
        // Neither an empty text nor a lone dot is a number, so both must leave the stored 4 and
        // its title as they were.
        for (String bad : new String[] {"", "."}) {
            enterRate(settings, bad);
            assertEquals(4f, AppPreferences.getExchangeRate(app), 0f);
            assertEquals("Commission: 4.0%", settings.findPreference("exchange_rate").getTitle().toString());
        }
    }

    @Test
    public void shareStartsChooserWithSubjectAndText() {
        SettingsActivity settings = settings();
        click(settings, "share");
        // The chooser wraps the real send intent in EXTRA_INTENT, which is unwrapped to check the
        // subject and the text.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(settings.getString(R.string.ShareSubject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(settings.getString(R.string.ShareText), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void commentOpensTheStorePage() {
        SettingsActivity settings = settings();
        click(settings, "comment");
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lansatia.android.currencycalculator", store.getDataString());
    }

    @Test
    public void feedbackCapturesTheScreenAndOpensTheForm() {
        SettingsActivity settings = settings();
        // The reference is compared, so the click must have stored a new capture rather than kept
        // the earlier one.
        ScreenshotHolder before = FeedbackManager.getInstance().getCapture();
        click(settings, "feedback");
        assertNotSame(before, FeedbackManager.getInstance().getCapture());
        assertNotNull(FeedbackManager.getInstance().getCapture().getScreenshot());
        assertEquals(UserFeedbackActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removeAdsTracksAndPurchaseStaysUnpaid() {
        SettingsActivity settings = settings();
        // Registering only around the click limits the captured events to those the click posts,
        // and the finally block unregisters even if the click throws.
        EventBus.getDefault().register(this);
        try {
            click(settings, "removeads");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // ShadowLog holds the log output, and the analytics tag must include the remove_ads event.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").toString().contains("logEvent remove_ads"));
        // Without a purchase, the event reports no premium, the ad removal manager reports nothing
        // bought, and the row stays on screen.
        assertFalse(premium.premium);
        assertFalse(ScreenController.getApplicationComponent().adRemovalManager().isPurchased());
        assertNotNull(settings.findPreference("removeads"));
    }

    @Test
    public void removeAdsHiddenWhenAdsAreOff() {
        // The stored premium flag is set before settings is built, so the screen leaves out the
        // removeads row.
        app.getSharedPreferences("iab_preference", Context.MODE_PRIVATE).edit().putBoolean("iab_premium", true).commit();
        assertNull(settings().findPreference("removeads"));
    }
}
