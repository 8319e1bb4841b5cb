/*
 * Provides a TextView that shrinks its font until the text, plus one extra character, fits both
 * the view's width and its wrapped height. Each fit starts again from defaultTextSize, which only
 * the one-argument setTextSize updates. onSizeChanged refits the current text, and setAutoText
 * refits only once the view has a width.
 */
package com.lansatia.android.currencycalculator.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoSizeTextView extends TextView {

    /**
     * The amount taken off grows by this much on each pass.
     */
    private static float SHRINK_STEP = 0.25f;
    private TextPaint paint;
    private float defaultTextSize;
    private DisplayMetrics metrics;

    public AutoSizeTextView(Context context) {
        super(context);
        initPaint();
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new TextPaint();
        paint.setTextSize(getTextSize());
        defaultTextSize = getTextSize();
        metrics = new DisplayMetrics();
        metrics.setToDefaults();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setAutoText(getText().toString());
    }

    public void setAutoText(String txt) {
        if (getWidth() != 0) {
            // The two-argument setTextSize is not overridden here, so fitting never lowers the
            // defaultTextSize baseline that the next fit starts from.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize(txt));
        }
        setText(txt);
    }

    // shrinks the size in growing steps until the text plus a spare digit fits the view
    private float fitTextSize(String text) {
        float boxWidth = getWidth();
        float boxHeight = getHeight();
        float currentTextSize = defaultTextSize;
        int textHeight;
        text += "8";
        int i = -1;
        // The cuts grow each pass: starting from 40 the sizes tried are 40, 39.75, 39.25, 38.5,
        // 37.5 and so on, until both checks pass.
        do {
            i++;
            currentTextSize -= SHRINK_STEP * i;
            paint.setTextSize(currentTextSize);
            textHeight = measureHeight(text, paint, (int) boxWidth, currentTextSize);
            // Width is checked on the text as a single line, and height on the text wrapped to the
            // box width.
            if (paint.measureText(text) <= boxWidth &&
                    textHeight <= boxHeight)
                break;
        } while (true);

        return currentTextSize;
    }

    private int measureHeight(String text, TextPaint paint, int width, float textSize) {
        paint.setTextSize(textSize);
        // Wraps at the given width, centered, with a 0.9 line-spacing multiplier, so the height
        // counts every wrapped line.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, true);
        return layout.getHeight();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // size is in scaled pixels; the paint and the baseline take the pixel size it gives.
        paint.setTextSize(getTextSize());
        defaultTextSize = getTextSize();
    }

}
