/*
 * Drives the ads and analytics parts of the app under Robolectric. Most tests build a
 * BillingEventsImpl on tag data whose full-screen showTime is 3000 ms and put it into the
 * application's private sessionManager field by reflection. They then start MainFragmentActivity
 * and check the countdown timer, the sticky Sentinel event, the banner holder and the Google
 * Analytics hits written to the GAv4log. Results that arrive later are polled with
 * AppTestSupport.waitFor rather than asserted at once.
 */
package com.lansatia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lansatia.android.currencycalculator.AppTestSupport;
import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.ScreenController;
import com.lansatia.android.currencycalculator.activitys.MainFragmentActivity;
import com.lansatia.common.ads2.BillingEventsImpl;
import com.lansatia.common.ads2.LoggerImpl;
import com.lansatia.common.ads2.PreferencesImpl;
import com.lansatia.common.app.LansatiaApplication;
import com.lansatia.common.gtm.TagData;
import com.lansatia.common.misc.Sentinel;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAnalyticsTest {

    /**
     * The application object, fetched after the reset in setUp. quickPolicy replaces its
     * sessionManager.
     */
    private LansatiaApplication app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSharedState();
        app = LansatiaApplication.getInstance();
    }

    /**
     * getDeclaredField finds only fields declared on the given class itself, not inherited ones,
     * and an unknown name throws NoSuchFieldException. setAccessible lets the tests read and set
     * private fields.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** An ads policy in the app's place, on tag data whose full-screen ad shows after 3 s instead of 60 s. */
    private BillingEventsImpl quickPolicy() throws Exception {
        // The override returns this JSON whatever id is asked for, so every load gives a showTime
        // of 3000 ms.
        LoggerImpl tags = new LoggerImpl(app) {
            @Override
            public String loadJsonFromRaw(int id) {
                return "{\"tagAdData\":{\"fullScreenAd\":{\"showTime\":3000}}}";
            }
        };
        // Blocks until the tag data from the JSON above is loaded, so it is in place before the
        // policy is built on this logger.
        tags.observeTagData().toBlocking().single();
        BillingEventsImpl policy =
                new BillingEventsImpl(app, ScreenController.getApplicationComponent().adRemovalManager(), tags);
        // From here on, the application uses this policy in place of its own.
        field(LansatiaApplication.class, "sessionManager").set(app, policy);
        return policy;
    }

    private static Object countdown(BillingEventsImpl policy) throws Exception {
        // The tests read a non-null countDownTimer as a running countdown and null as no
        // countdown.
        return field(BillingEventsImpl.class, "countDownTimer").get(policy);
    }

    @Test
    public void firstStartCountsDownTagShowTimeThenPostsSentinel() throws Exception {
        // With no override, the default tag data gives a showTime of 60000 ms, and getTagAdData
        // returns the same object that the loaded TagData holds.
        LoggerImpl defaults = new LoggerImpl(app);
        TagData tag = defaults.observeTagData().toBlocking().single();
        assertEquals(60000, tag.getTagAdData().getFullScreenAd().getShowTime());
        assertSame(tag.getTagAdData(), defaults.getTagAdData());

        quickPolicy();
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        // Starting the main activity registers a Sentinel subscriber. The sticky Sentinel is
        // expected only later, once the countdown ends, so it is polled for.
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(Sentinel.class));
        assertTrue(AppTestSupport.waitFor(() -> EventBus.getDefault().getStickyEvent(Sentinel.class) != null));
    }

    @Test
    public void leavingTheAppCancelsCountdown() throws Exception {
        BillingEventsImpl policy = quickPolicy();
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        assertNotNull(countdown(policy));
        // Pausing and stopping the only activity counts as leaving the app, after which the timer
        // field is expected to become null.
        main.pause().stop();
        assertTrue(AppTestSupport.waitFor(() -> countdown(policy) == null));
    }

    @Test
    public void purchaseStoredTurnsAdsOffAndHidesBanner() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // the billing stand-in stores its empty inventory
        // commit() writes synchronously, so the premium flag is stored before the policy and the
        // activity exist. Both therefore start with ads off: no countdown, and an empty, hidden
        // banner holder.
        app.getSharedPreferences("iab_preference", Context.MODE_PRIVATE).edit().putBoolean("iab_premium", true).commit();
        BillingEventsImpl policy = quickPolicy();
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        assertFalse(policy.canShowAds());
        assertNull(countdown(policy));
        ViewGroup banner = activity.findViewById(R.id.page_view_adholder);
        assertEquals(0, banner.getChildCount());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void screensEventsTimingsAndExceptionsReachGoogleAnalytics() throws Exception {
        ShadowLog.setLoggable("GAv4", Log.DEBUG); // Google Analytics logs each hit it sends
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // Launching a purchase is expected to send the iab / iab_start event that is checked
        // below.
        ScreenController.getApplicationComponent().adRemovalManager().launchPurchase(activity);
        PreferencesImpl tracker = new PreferencesImpl(app);
        tracker.trackTiming("rates", 120, "load");
        tracker.trackException(app, new IllegalStateException("boom"));
        // Only the screenview hit is checked for the app's tracking id. The other hits are matched
        // on their own fields.
        String tid = "tid=" + app.getString(R.string.ga_trackingId);
        assertTrue(AppTestSupport.waitFor(() -> sent(tid, "t=screenview", "cd=MainFragmentActivity")
                && sent("t=event", "ec=iab", "ea=iab_start")
                && sent("t=timing", "utc=rates", "utt=120", "utv=load")
                && sent("t=exception", "exd=IllegalStateException")));
    }

    /**
     * Returns true when some GAv4 line starts with "Hit delivery requested" and contains every
     * part given. Parts may appear anywhere and in any order, and they are matched as plain
     * substrings, so "utt=120" would also match "utt=1200".
     */
    private static boolean sent(String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            boolean all = item.msg.startsWith("Hit delivery requested");
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
