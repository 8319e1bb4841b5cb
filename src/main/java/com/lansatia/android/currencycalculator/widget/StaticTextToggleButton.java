/*
 * Provides a ToggleButton whose label stays the same whether checked or not. Construction clears
 * the label through initView, and the XML constructor then applies a "text" attribute from the
 * namespace held in the namespace string resource. setEnabled also sets the text to black when
 * enabled and grey when disabled.
 */
package com.lansatia.android.currencycalculator.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.lansatia.android.currencycalculator.R;

public class StaticTextToggleButton extends ToggleButton {

    public StaticTextToggleButton(Context context) {
        super(context);
        initView(context);
    }

    public StaticTextToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // The attribute is looked up by the namespace string, not through the platform's own text
        // attribute.
        String text = attrs.getAttributeValue(getResources().getString(R.string.namespace), "text");
        if (text != null)
            setText(text);
    }

    protected void initView(Context context) {
        setText("");
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        super.setBackgroundDrawable(d);
    }

    // same text in both checked and unchecked state
    public void setText(String text) {
        super.setText(text);
        setTextOn(text);
        setTextOff(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Opaque black when enabled and opaque grey when disabled, set before the state change.
        setTextColor(enabled ? 0xff000000 : 0xff888888);
        super.setEnabled(enabled);
    }

}
