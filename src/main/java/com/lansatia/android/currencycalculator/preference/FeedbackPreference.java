/*
 * Settings entry that opens the shared feedback form for the activity it was given, passing along
 * that activity's content view.
 */
package com.lansatia.android.currencycalculator.preference;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.lansatia.common.feedback.FeedbackManager;

public class FeedbackPreference extends Preference {

    private Activity activity;

    public FeedbackPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The hosting screen has to call this, and the preference keeps the activity for as long as
     * the preference exists.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onClick() {
        // Clicks do nothing until setActivity has been called. The screen is captured before the
        // feedback form opens.
        if (activity != null) {
            FeedbackManager.getInstance().openFeedback(activity, activity.findViewById(android.R.id.content));
        }
    }
}
