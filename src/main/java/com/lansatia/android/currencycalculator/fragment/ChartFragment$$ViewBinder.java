/*
 * Fills the three view fields of a ChartFragment from its inflated layout and clears them again on
 * unbind. ButterKnife.bind and ButterKnife.unbind, called from ChartFragment, reach bind and
 * unbind here.
 */
package com.lansatia.android.currencycalculator.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.widget.SegmentedTextToggleButton;
import com.lansatia.common.view.FeedbackView;
import com.github.mikephil.charting.charts.LineChart;

public class ChartFragment$$ViewBinder<T extends ChartFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required. findRequiredView throws if the id is absent from the layout, and
   * castView throws if the view is not of the field's type. The quoted field name goes into the
   * error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chart_view, "field 'mChartView'");
    target.mChartView = finder.castView(view, R.id.chart_view, "field 'mChartView'");
    view = finder.findRequiredView(source, R.id.feedbackView, "field 'mFeedbackView'");
    target.mFeedbackView = finder.castView(view, R.id.feedbackView, "field 'mFeedbackView'");
    view = finder.findRequiredView(source, R.id.chart_type_segment, "field 'segmentedToggleButton'");
    target.segmentedToggleButton = finder.castView(view, R.id.chart_type_segment, "field 'segmentedToggleButton'");
  }

  @Override public void unbind(T target) {
    target.mChartView = null;
    target.mFeedbackView = null;
    target.segmentedToggleButton = null;
  }
}
