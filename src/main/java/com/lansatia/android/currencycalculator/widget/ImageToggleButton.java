/*
 * Provides a StaticTextToggleButton that keeps the background it was last given, by resource or by
 * drawable, in backgroundDrawable, so that field follows both setters. initView reapplies that
 * field after the parent's setup.
 */
package com.lansatia.android.currencycalculator.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class ImageToggleButton extends StaticTextToggleButton {

    protected Drawable backgroundDrawable;

    public ImageToggleButton(Context context) {
        super(context);
    }

    public ImageToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        // getBackground returns the drawable the resource was loaded into, so the field matches
        // the view after either setter.
        backgroundDrawable = getBackground();
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        super.setBackgroundDrawable(d);
        backgroundDrawable = d;
    }

    @Override
    public void setText(String text) {
        super.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

}
