/*
 * Vertical, centered layout with a progress bar above a text view, switching between a loading
 * state and a message state. setMessageType chooses which state is shown, and setMessage stores
 * the text that the message state uses.
 */
package com.lansatia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansatia.common.R;

/**
 * Shows either a loading indicator (type 1) or the message given to setMessage (type 2).
 */
public class FeedbackView extends LinearLayout {

    public static final int TYPE_LOADING = 1;
    public static final int TYPE_MESSAGE = 2;

    private ProgressBar progressBar;
    private TextView messageView;
    private String message;

    public FeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(progressBar);
        addView(messageView);
        // Starts in the loading state, so the bar and the loading text show until a caller changes
        // the type.
        setMessageType(TYPE_LOADING);
    }

    public void setMessageType(int type) {
        // Any type other than TYPE_LOADING, not only TYPE_MESSAGE, hides the bar and shows the
        // stored message, which is null until setMessage has been called.
        progressBar.setVisibility(type == TYPE_LOADING ? View.VISIBLE : View.GONE);
        messageView.setText(type == TYPE_LOADING ? getContext().getString(R.string.loading) : message);
    }

    public void setMessage(String message) {
        this.message = message;
        // Changes the text at once even in the loading state, where the bar stays visible and the
        // next setMessageType(TYPE_LOADING) puts the loading text back.
        messageView.setText(message);
    }
}
