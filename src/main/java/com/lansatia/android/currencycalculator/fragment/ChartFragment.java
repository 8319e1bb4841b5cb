/*
 * Shows a line chart of quotes for one currency pair over a period chosen with a segmented toggle,
 * and stores that period in shared preferences. refreshChart either draws a response already held
 * in responseCache for the current period, or shows a loading state and queues a ChartJob. The
 * job's answer comes back through EventBus to onEventMainThread, which caches it by period and
 * draws it only if that period is the one shown. period, currencyPairKey and responseCache are
 * shared by these paths and by the two axis formatters, which read period each time they format a
 * label.
 */
package com.lansatia.android.currencycalculator.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.ScreenController;
import com.lansatia.android.currencycalculator.data.ChartPeriod;
import com.lansatia.android.currencycalculator.jobs.ChartJob;
import com.lansatia.android.currencycalculator.service.model.chart.Chart;
import com.lansatia.android.currencycalculator.service.model.chart.ChartResponse;
import com.lansatia.android.currencycalculator.views.chart.ChartMarkerView;
import com.lansatia.android.currencycalculator.widget.SegmentedTextToggleButton;
import com.lansatia.common.view.FeedbackView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChartFragment extends Fragment implements View.OnClickListener, OnChartValueSelectedListener {
    /**
     * Key for the selected period index in the "CurrencySettings" preferences.
     */
    private static final String PERIOD_PREF_KEY = "chart_period";
    private static final float AXIS_TEXT_SIZE = 12;
    @Bind(R.id.chart_view)
    LineChart mChartView;
    @Bind(R.id.feedbackView)
    FeedbackView mFeedbackView;
    @Bind(R.id.chart_type_segment)
    SegmentedTextToggleButton segmentedToggleButton;
    SharedPreferences preferences;
    /**
     * Ordinal into ChartPeriod.values(). It indexes responseCache, picks both label formats and is
     * what gets saved, so reordering ChartPeriod changes the meaning of stored values.
     */
    int period;
    String fromCode;
    String toCode;
    /**
     * fromCode and toCode joined with no separator, for example "EUR" and "USD" give "EURUSD". It
     * must equal the symbol a ChartEvent carries, which refreshChart builds the same way when it
     * queues the job.
     */
    String currencyPairKey;
    private String logTag = ChartFragment.class.getCanonicalName();

    /**
     * Hold in memory all retrieved charts.
     */
    ChartResponse[] responseCache = new ChartResponse[ChartPeriod.values().length];

    /**
     * Picks a label format from the current period at each call. x values are Unix seconds, so
     * they are multiplied by 1000 for Date: 1500000000 becomes 1500000000000 ms, shown as a time
     * of day for ONE_DAY or as a month for ONE_YEAR.
     */
    IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE");
        SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMM");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
        SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yyyy");

        SimpleDateFormat currentFormat;

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            ChartPeriod chartPeriod = ChartPeriod.values()[period];
            switch (chartPeriod) {
                case ONE_DAY:
                    currentFormat = timeFormat;
                    break;
                case FIVE_DAYS:
                    currentFormat = weekdayFormat;
                    break;
                case THREE_MONTHS:
                    currentFormat = dayMonthFormat;
                    break;
                case ONE_YEAR:
                    currentFormat = monthFormat;
                    break;
                case TWO_YEARS:
                case FIVE_YEARS:
                    currentFormat = monthYearFormat;
                    break;
            }
            return currentFormat.format(new Date(((long)value * 1000)));
        }
    };

    /**
     * Same conversion as xAxisFormatter, but with finer formats for the single point shown by the
     * marker view: FIVE_DAYS shows weekday and time, and the two longest periods show the full
     * date with year.
     */
    IAxisValueFormatter markerFormatter = new IAxisValueFormatter() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat weekdayTimeFormat = new SimpleDateFormat("EEE HH:mm");
        SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMM");
        SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd MMM yyyy");

        SimpleDateFormat currentFormat;

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            ChartPeriod chartPeriod = ChartPeriod.values()[period];
            switch (chartPeriod) {
                case ONE_DAY:
                    currentFormat = timeFormat;
                    break;
                case FIVE_DAYS:
                    currentFormat = weekdayTimeFormat;
                    break;
                case THREE_MONTHS:
                case ONE_YEAR:
                    currentFormat = dayMonthFormat;
                    break;
                case TWO_YEARS:
                case FIVE_YEARS:
                    currentFormat = dayMonthYearFormat;
                    break;
            }
            return currentFormat.format(new Date(((long)value * 1000)));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with responseCache and the currency codes, across configuration
        // changes. Only the view is rebuilt, and refreshChart then draws a cached period without a
        // new request.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chart_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        preferences = getActivity().getSharedPreferences("CurrencySettings", Context.MODE_PRIVATE);
        // The period has to be loaded before the toggle is set and before setupChart, because
        // refreshChart reads it.
        period = loadSavedPeriod();
        segmentedToggleButton.setOnClickListener(this);
        segmentedToggleButton.setSelectedIndex(period);

        currencyPairKey = fromCode + toCode;

        setupChart();
    }

    /**
     * Configures the chart once per view: no description, touch off, no padding, and a marker that
     * formats its point with markerFormatter. It ends with refreshChart, so the first draw or
     * request happens only once the views are bound.
     */
    private void setupChart() {
        mChartView.getDescription().setEnabled(false);
        mChartView.setTouchEnabled(false);
        mChartView.setDragDecelerationFrictionCoef(0.9f);
        mChartView.setDrawGridBackground(false);
        mChartView.setHighlightPerDragEnabled(false);
        mChartView.setBackgroundColor(Color.WHITE);
        mChartView.setViewPortOffsets(0f, 0f, 0f, 0f);
        mChartView.setOnChartValueSelectedListener(this);

        ChartMarkerView markerView = new ChartMarkerView(getContext(), R.layout.custom_marker_view, markerFormatter);
        markerView.setChartView(mChartView);
        mChartView.setMarker(markerView);

        refreshChart();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered until onDestroyView, so an answer that comes while stopped still reaches
        // responseCache and the view. refreshChart registers before it queues a job, and a new view
        // queues again what is still missing.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before ButterKnife.unbind nulls the view fields keeps a later ChartEvent
        // from reaching showResponse with no views to draw on.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    /**
     * Needs the bound views, so it can only run after onViewCreated. On a cache hit it draws at
     * once. On a miss it shows the loading state and queues a job keyed by pair and period, whose
     * answer arrives in onEventMainThread.
     */
    private void refreshChart() {
        if (responseCache[period] != null) {
            showResponse(responseCache[period]);
        } else {
            mChartView.setVisibility(View.GONE);
            mFeedbackView.setVisibility(View.VISIBLE);
            mFeedbackView.setMessageType(FeedbackView.TYPE_LOADING);
            // The answer can arrive before onStart, when the view is first created.
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
            ((ScreenController) getActivity().getApplication())
                    .getJobManager()
                    .addJob(new ChartJob(fromCode + toCode, ChartPeriod.values()[period]));
        }
    }

    /**
     * Draws only when the response, its chart and both lists are present. Anything missing,
     * including a null response, hides the chart and shows the general error message instead.
     */
    private void showResponse(ChartResponse response) {
        boolean chartReady = false;
        if (response != null) {
            Chart chart = response.getChart();
            if (chart != null) {
                List<Integer> timestampList = chart.getTimeStamps();
                List<Double> quotesList = chart.getQuotes();
                if (timestampList != null && quotesList != null) {
                    drawChart(timestampList, quotesList);
                    chartReady = true;
                }
            }
        }
        if (chartReady) {
            mChartView.setVisibility(View.VISIBLE);
            mFeedbackView.setVisibility(View.GONE);
        } else {
            mChartView.setVisibility(View.GONE);
            mFeedbackView.setVisibility(View.VISIBLE);
            mFeedbackView.setMessageType(FeedbackView.TYPE_MESSAGE);
            mFeedbackView.setMessage(getString(R.string.error_general));
        }
    }

    /**
     * Turns parallel lists into entries: timestampList[i] is the x value and quotesList[i] the y
     * value, so quotesList must be at least as long as timestampList. Null quotes are skipped, so
     * the line joins the neighbouring points. Min and max are tracked over the kept quotes only.
     */
    private void drawChart(List<Integer> timestampList, List<Double> quotesList) {
        if (!mChartView.isEmpty()) {
            mChartView.clearValues();
        }
        float minQuote = Float.MAX_VALUE;
        // Starts at 0, which any positive quote exceeds.
        float maxQuote = 0;

        ArrayList<Entry> values = new ArrayList<>();
        Double quote;
        for (int i = 0; i < timestampList.size(); i++) {
            quote = quotesList.get(i);
            if (quote == null) {
                // skip missing quotes
                continue;
            }
            float val = quote.floatValue();
            if (val > maxQuote) {
                maxQuote = val;
            }
            if (val < minQuote) {
                minQuote = val;
            }
            values.add(new Entry(timestampList.get(i), val));
        }

        LineDataSet set1 = new LineDataSet(values, "DataSet 1");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(getResources().getColor(R.color.chart_line_color));
        set1.setValueTextColor(getResources().getColor(R.color.colorPrimary_dark));
        set1.setLineWidth(2f);
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setFillAlpha(65);
        set1.setFillColor(getResources().getColor(R.color.colorPrimary_dark));
        set1.setHighLightColor(Color.RED);
        set1.setDrawCircleHole(true);

        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.chart_fade_color);
            set1.setFillDrawable(drawable);
            set1.setDrawFilled(true);
        }

        LineData data = new LineData(set1);
        data.setValueTextColor(Color.BLACK);
        data.setValueTextSize(9f);

        mChartView.setData(data);

        Legend l = mChartView.getLegend();
        l.setEnabled(false);

        XAxis xAxis = mChartView.getXAxis();
        // With all viewport offsets set to zero in setupChart there is no margin outside the plot,
        // so the axis labels are drawn inside it.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setTextColor(getResources().getColor(R.color.colorPrimary_dark));
        xAxis.setTextSize(AXIS_TEXT_SIZE);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setCenterAxisLabels(true);
        xAxis.setValueFormatter(xAxisFormatter);

        YAxis leftAxis = mChartView.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setTextColor(getResources().getColor(R.color.colorPrimary_dark));
        leftAxis.setTextSize(AXIS_TEXT_SIZE);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // Pads each bound by 2%. Quotes from 1.10 to 1.25 give an axis from 1.078 to 1.275, so the
        // line stays off the top and bottom edges.
        leftAxis.setAxisMinimum(minQuote - minQuote * 0.02f);
        leftAxis.setAxisMaximum(maxQuote * 1.02f);
        leftAxis.setYOffset(-9f);

        mChartView.getAxisRight().setEnabled(false);
    }

    /**
     * MAIN thread mode delivers on the UI thread, so the views can be changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChartJob.ChartEvent event) {
        Log.d(logTag, event.symbol + " " + event.period);
        // Discard responses that belong to another currency pair.
        if (currencyPairKey.equals(event.symbol)) {
            // Every answer for this pair is cached, even for a period not shown now, so switching
            // to it later draws without a request. Only the shown period is drawn right away.
            responseCache[event.period.ordinal()] = event.response;
            if (period == event.period.ordinal()) {
                showResponse(responseCache[period]);
            }
        }
    }

    /**
     * Acts only when the selection changed. The chart is refreshed first, then the period is saved
     * with commit, which writes synchronously on the UI thread.
     */
    @Override
    public void onClick(View v) {
        int newPeriod = segmentedToggleButton.getSelectedIndex();
        if (newPeriod != period) {
            period = newPeriod;
            refreshChart();
            savePeriod(period);
        }
    }

    private int loadSavedPeriod() {
        // Falls back to index 1 of ChartPeriod.values() when nothing is saved yet.
        return preferences.getInt(PERIOD_PREF_KEY, 1);
    }

    private void savePeriod(int period) {
        preferences.edit()
                .putInt(PERIOD_PREF_KEY, period)
                .commit();
    }

    /**
     * Required by OnChartValueSelectedListener. Selection does nothing here, and touch is turned
     * off in setupChart.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Always refreshes, so the views must already be bound.
     */
    public void setCurrencyPair(String fromCode, String toCode) {
        setCurrencyPair(fromCode, toCode, true);
    }

    /**
     * With refresh false, only the codes and the key are stored, which works before the view
     * exists; onViewCreated then requests the chart. With refresh true, the old pair's cache is
     * dropped and refreshChart runs at once, so the views must be bound.
     */
    public void setCurrencyPair(String fromCode, String toCode, boolean refresh) {
        this.fromCode = fromCode;
        this.toCode = toCode;
        this.currencyPairKey = this.fromCode + this.toCode;
        if (refresh) {
            clearCache();
            refreshChart();
        }
    }

    private void clearCache() {
        for (int i = 0; i < responseCache.length; i++ ) {
            responseCache[i] = null;
        }
    }
}
