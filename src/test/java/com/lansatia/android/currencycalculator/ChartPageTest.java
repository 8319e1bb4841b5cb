/*
 * Exercises the chart page of the main screen by opening the second pager page, waiting for the
 * chart to show, and reading the first data set's points and axis limits. The local API is seeded
 * with USD 1 and EUR 0.8, so the fetched chart is flat at 0.8. Other answers are injected as
 * ChartEvent posts on the default EventBus, and the page treats them like fetched results. UTC and
 * US locale are set in each test so that day counts and labels do not depend on the host.
 */
package com.lansatia.android.currencycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.lansatia.android.currencycalculator.activitys.MainFragmentActivity;
import com.lansatia.android.currencycalculator.data.ChartPeriod;
import com.lansatia.android.currencycalculator.jobs.ChartJob;
import com.lansatia.android.currencycalculator.service.model.chart.ChartResponse;
import com.lansatia.android.currencycalculator.util.AppPreferences;
import com.lansatia.android.currencycalculator.views.ChartView;
import com.lansatia.android.currencycalculator.widget.SegmentedTextToggleButton;
import com.path.android.jobqueue.JobManager;
import com.sun.net.httpserver.HttpServer;


import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChartPageTest {

    /**
     * Seconds in a day; the chart's X values are times in seconds.
     */
    private static final int DAY = 86400;
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        Path rates = Files.createTempDirectory("chart").resolve("rates.txt");
        Files.write(rates, "USD|1\nEUR|0.8\n".getBytes("UTF-8"));
        server = AppTestSupport.startApiServer(rates, "US");
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopApiServer(server);
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSharedState();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
    }

    private static MainFragmentActivity openChartPage() {
        // The expected 0.8 and the "USDEUR" pair in later posts show that the default pair is USD
        // to EUR.
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1, false);
        return activity;
    }

    private static LineChart drawn(Activity activity) throws Exception {
        LineChart chart = activity.findViewById(R.id.chart_view);
        // Polls until the chart is visible; a timeout fails through assertTrue.
        assertTrue(AppTestSupport.waitFor(() -> chart.getVisibility() == View.VISIBLE));
        return chart;
    }

    private static LineDataSet line(Activity activity) {
        // Unlike drawn, this does not wait: the chart must already be showing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chart_view).getVisibility());
        return ((LineChart) activity.findViewById(R.id.chart_view)).getData().getDataSetByIndex(0);
    }

    private static ToggleButton button(Activity activity, int index) {
        // The child index follows the label order 1D 5D 3M 1Y 2Y 5Y.
        return (ToggleButton) ((ViewGroup) activity.findViewById(R.id.chart_type_segment)).getChildAt(index);
    }

    private static String feedback(Activity activity) {
        ViewGroup view = activity.findViewById(R.id.feedbackView);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The message text is the feedback view's second child.
        return ((TextView) view.getChildAt(1)).getText().toString();
    }

    private static ChartResponse response(String timestamps, String closes) {
        // Wraps the two lists in the nested chart JSON that ChartResponse maps. A literal null
        // among the closes passes through as a missing close.
        return new Gson().fromJson("{\"chart\":{\"result\":[{\"timestamp\":[" + timestamps
                + "],\"indicators\":{\"quote\":[{\"close\":[" + closes + "]}]}}]}}", ChartResponse.class);
    }

    private static void post(String pair, ChartPeriod period, ChartResponse response) {
        // ChartEvent is an inner class, so a ChartJob is built only to create it. The pair and
        // period decide whether the page uses the answer.
        EventBus.getDefault().post(new ChartJob(pair, period).new ChartEvent(pair, period, response));
    }

    /** Daily closes over the last year, both ends included. */
    private static int yearPoints() {
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();
        cal.add(Calendar.YEAR, -1);
        // Counts the whole days back to the same moment a year earlier and adds one for both ends,
        // giving 366 points over 365 days.
        return (int) ((now - cal.getTimeInMillis()) / 1000 / DAY) + 1;
    }

    @Test
    public void chartPageDrawsClosesOfThePair() throws Exception {
        MainFragmentActivity activity = openChartPage();
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            labels.append(button(activity, i).getText()).append(' ');
        }
        assertEquals("1D 5D 3M 1Y 2Y 5Y ", labels.toString());
        // With no period chosen yet, 5D is checked.
        assertTrue(button(activity, 1).isChecked());

        LineChart chart = drawn(activity);
        LineDataSet set = chart.getData().getDataSetByIndex(0);
        // five days of hourly closes of EUR per USD, timestamps in seconds up to now
        assertEquals(5 * 24 + 1, set.getEntryCount(), 1);
        float now = System.currentTimeMillis() / 1000f;
        assertEquals(now - 5 * DAY, set.getEntryForIndex(0).getX(), 3600);
        assertEquals(now, set.getEntryForIndex(set.getEntryCount() - 1).getX(), 3600);
        for (int i = 0; i < set.getEntryCount(); i++) {
            assertEquals(0.8f, set.getEntryForIndex(i).getY(), 1e-6);
        }
        // The left axis spans 2 percent either side of the flat 0.8, from 0.784 to 0.816.
        assertEquals(0.8f * 0.98f, chart.getAxisLeft().getAxisMinimum(), 1e-6);
        assertEquals(0.8f * 1.02f, chart.getAxisLeft().getAxisMaximum(), 1e-6);
    }

    @Test
    public void rangeStartGoesBackByCalendarUnits() {
        // Indexed by period ordinal, so the rows must stay in ChartPeriod's declaration order.
        int[][] steps = {{Calendar.DAY_OF_MONTH, -1}, {Calendar.DAY_OF_MONTH, -5}, {Calendar.MONTH, -3},
                {Calendar.YEAR, -1}, {Calendar.YEAR, -2}, {Calendar.YEAR, -5}};
        ChartJob job = new ChartJob("USDEUR", ChartPeriod.FIVE_DAYS);
        // in every zone the window ends now
        for (String zone : new String[] {"UTC", "Asia/Tokyo", "America/New_York"}) {
            TimeZone.setDefault(TimeZone.getTimeZone(zone));
            for (ChartPeriod period : ChartPeriod.values()) {
                // Calendars taken just before and just after the call bound the result, so the
                // start must be one period back from some instant during the call.
                Calendar before = Calendar.getInstance();
                long start = job.getRangeStartMillis(period.range);
                Calendar after = Calendar.getInstance();
                before.add(steps[period.ordinal()][0], steps[period.ordinal()][1]);
                after.add(steps[period.ordinal()][0], steps[period.ordinal()][1]);
                assertTrue(period.range, before.getTimeInMillis() <= start && start <= after.getTimeInMillis());
            }
        }
    }

    @Test
    public void keepsAnswersOfItsPairOnlyAndLeavesOutMissingCloses() throws Exception {
        MainFragmentActivity activity = openChartPage();
        drawn(activity);
        // An answer for another pair leaves the drawn 0.8 line unchanged.
        post("USDGBP", ChartPeriod.FIVE_DAYS, response("100,200", "2.0,3.0"));
        assertEquals(0.8f, line(activity).getEntryForIndex(0).getY(), 1e-6);

        // an answer for another period of the pair is kept and shows at once when chosen
        post("USDEUR", ChartPeriod.THREE_MONTHS, response("100,200,300", "1.0,null,2.0"));
        // A 3M answer for the same pair is kept but not shown while 5D is selected.
        assertEquals(0.8f, line(activity).getEntryForIndex(0).getY(), 1e-6);
        button(activity, 2).performClick();
        LineDataSet set = line(activity);
        // The null close at 200 is dropped, leaving the points at 100 and 300.
        assertEquals(2, set.getEntryCount());
        assertEquals(100f, set.getEntryForIndex(0).getX(), 0);
        assertEquals(1f, set.getEntryForIndex(0).getY(), 0);
        assertEquals(300f, set.getEntryForIndex(1).getX(), 0);
        assertEquals(2f, set.getEntryForIndex(1).getY(), 0);
        LineChart chart = activity.findViewById(R.id.chart_view);
        // The axis limits follow the data: 1 * 0.98 and 2 * 1.02.
        assertEquals(0.98f, chart.getAxisLeft().getAxisMinimum(), 1e-6);
        assertEquals(2.04f, chart.getAxisLeft().getAxisMaximum(), 1e-6);
    }

    @Test
    public void answerWithoutChartOrFailedRequestShowsErrorText() throws Exception {
        // JPY is not in the rates file, so the chart API answers an error body
        AppPreferences.setSymbols(RuntimeEnvironment.getApplication(), "USD", "JPY");
        MainFragmentActivity activity = openChartPage();
        String error = activity.getString(R.string.error_general);
        // The error text appears once the API's answer for USD to JPY holds no chart.
        assertTrue(AppTestSupport.waitFor(() -> error.equals(feedback(activity))));
        assertEquals(View.GONE, activity.findViewById(R.id.chart_view).getVisibility());

        post("USDJPY", ChartPeriod.FIVE_DAYS, response("100", "1.0"));
        // A good answer for the pair replaces the error with a one-point line.
        assertEquals(1, line(activity).getEntryCount());
        // a failed request reaches the page as an answer with no response
        post("USDJPY", ChartPeriod.FIVE_DAYS, null);
        // A null response brings the error back and hides the chart.
        assertEquals(error, feedback(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.chart_view).getVisibility());
    }

    @Test
    public void chosenPeriodIsSavedAndNewPairFetchesAgain() throws Exception {
        MainFragmentActivity activity = openChartPage();
        drawn(activity);
        // Choosing 1Y shows the loading text until its answer is drawn.
        button(activity, 3).performClick();
        assertEquals(activity.getString(R.string.loading), feedback(activity));
        assertEquals(yearPoints(), drawn(activity).getData().getDataSetByIndex(0).getEntryCount(), 1);
        // line() does not wait, so both 5D and the repeated 1Y must show at once from answers
        // already received.
        button(activity, 1).performClick();
        assertEquals(5 * 24 + 1, line(activity).getEntryCount(), 1);
        button(activity, 3).performClick();
        assertEquals(yearPoints(), line(activity).getEntryCount(), 1);

        // Swapping makes the pair EUR to USD, which needs a new fetch: 1 / 0.8 = 1.25.
        shadowOf(activity).clickMenuItem(R.id.menu_swap);
        assertEquals(activity.getString(R.string.loading), feedback(activity));
        assertEquals(1.25f, drawn(activity).getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 1e-6);

        // A new activity opens on 1Y, so the choice was saved.
        MainFragmentActivity next = openChartPage();
        assertTrue(button(next, 3).isChecked());
        assertEquals(yearPoints(), drawn(next).getData().getDataSetByIndex(0).getEntryCount(), 1);
    }

    @Test
    public void answerArrivingWhileThePageIsAwayShowsOnReturn() throws Exception {
        // The application is cast to ScreenController to reach its job manager. Stopping the
        // manager holds back the page's chart job.
        JobManager jobs = ((ScreenController) RuntimeEnvironment.getApplication()).getJobManager();
        jobs.stop();
        ActivityController<MainFragmentActivity> controller =
                Robolectric.buildActivity(MainFragmentActivity.class).setup();
        // the user leaves before the chart job of the page runs, and it answers meanwhile
        controller.pause().stop();
        // Restarting the manager lets the held job answer while the activity is stopped.
        jobs.start();
        LineChart chart = controller.get().findViewById(R.id.chart_view);
        // Waits for the stopped page to take the answer; the outcome is not asserted here.
        AppTestSupport.waitFor(() -> chart.getVisibility() == View.VISIBLE);
        // After start and resume, the kept answer shows as 121 hourly points.
        controller.start().resume();
        assertEquals(5 * 24 + 1, drawn(controller.get()).getData().getDataSetByIndex(0).getEntryCount(), 1);
    }

    @Test
    public void chartWidgetsWorkFromLayoutAttributesAndFromCode() {
        // Built from an empty attribute set, laid out and drawn into a bitmap of the same size.
        // The test passes if neither step throws.
        ChartView view = new ChartView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        view.layout(0, 0, 130, 100);
        view.draw(new Canvas(Bitmap.createBitmap(130, 100, Bitmap.Config.ARGB_8888)));

        SegmentedTextToggleButton segments = new SegmentedTextToggleButton(RuntimeEnvironment.getApplication());
        // A disabled segment group made in code reports no selection as -1.
        segments.setEnabled(false);
        assertEquals(-1, segments.getSelectedIndex());
    }
}
