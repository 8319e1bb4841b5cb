/*
 * Groups ImageToggleButton children into a segmented control in which selecting through this class
 * checks one button and unchecks the rest. After inflation, setupButtons rebuilds the button list
 * from the direct children, gives the first, middle and last buttons their segment backgrounds and
 * makes this view the click listener of each. A click selects the clicked button and then passes
 * the click on to the outer listener, with this group as the view. Indexes in the selection and
 * enable methods are positions in that list, which counts only ImageToggleButton children.
 */
package com.lansatia.android.currencycalculator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lansatia.android.currencycalculator.R;

import java.util.Vector;

public class SegmentedTextToggleButton extends LinearLayout implements View.OnClickListener {

    private View.OnClickListener clickListener;
    private Vector<ImageToggleButton> buttons = new Vector<>();


    public SegmentedTextToggleButton(Context context) {
        super(context);
    }
    
    public SegmentedTextToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupButtons();
    }
    
    public void setupButtons() {
        // A fresh list stops a second call from adding the same children twice.
        buttons = new Vector<ImageToggleButton>();
        collectButtons();
        styleSegments();
        bindButtons();
    }
    
    /**
     * The new button gets no segment background and no click listener until setupButtons runs
     * again.
     */
    public void addButton(ImageToggleButton b) {
        if (buttons == null)
            buttons = new Vector<>();
        addView(b);
        buttons.add(b);
    }

    public void removeButton(int index) {
        if (buttons != null && index >= 0 && index < buttons.size()) {
            buttons.remove(index);
            // The list index is reused as the child index, so this removes the matching view only
            // while every child is a listed button in the same order.
            removeViewAt(index);
        }
    }
    
    private void collectButtons() {
        int numViews = this.getChildCount();
        for (int i = 0; i < numViews; i++) {
            View v = this.getChildAt(i);
            if (v instanceof ImageToggleButton) {
                buttons.add((ImageToggleButton) v);
            }
        }
    }
    
    private void styleSegments() {
        // A lone button keeps its own background; with four, index 0 is left, 1 and 2 are middle
        // and 3 is right.
        if (buttons.size() > 1) {
            buttons.get(0).setBackgroundResource(R.drawable.segment_toggle_left);
            for (int i = 1; i < buttons.size() - 1; i++) {
                buttons.get(i).setBackgroundResource(R.drawable.segment_toggle_middle);
            }
            buttons.get(buttons.size() - 1).setBackgroundResource(R.drawable.segment_toggle_right);
        }
    }
    
    private void bindButtons() {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setOnClickListener(this);
            buttons.get(i).setFocusable(true);
        }
    }

    @Override
    public void onClick(View v) {
        setSelectedView(v);
        // The group, not the button, is passed on, so the listener reads the choice through
        // getSelectedIndex.
        if (clickListener != null)
            clickListener.onClick(SegmentedTextToggleButton.this);
    }




    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setEnabled(enabled);
        }
    }

    public void setButtonEnabled(boolean enabled, int index) {
        if (index >= 0 && index < buttons.size()) {
            buttons.get(index).setEnabled(enabled);
        }
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < buttons.size())
            setSelectedView(buttons.get(index));
    }

    public int getSelectedIndex() {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isChecked())
                return i;
        }
        // -1 means no button is checked.
        return -1;
    }

    /**
     * A view that is not in the list unchecks every button.
     */
    private void setSelectedView(View v) {
        for (int i = 0; i < buttons.size(); i++) {
            ImageToggleButton b = buttons.get(i);
            b.setChecked(v == b);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is only stored for onClick to call; it is not registered on the layout
        // itself.
        this.clickListener = l;
    }
}
