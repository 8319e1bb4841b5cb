/*
 * Preference that, once given an Activity, opens the system chooser to share a plain-text subject
 * and body taken from the ShareSubject and ShareText string resources.
 */
package com.lansatia.android.currencycalculator.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;

import com.lansatia.android.currencycalculator.R;

public class SharePreference extends Preference {

    private Activity activity;

    public SharePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onClick() {
        // Without an Activity the click is ignored; the strings are read from the preference's own
        // context, and only starting the chooser needs the Activity.
        if (activity != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getContext().getResources().getString(R.string.ShareSubject));
            shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.ShareText));
            activity.startActivity(Intent.createChooser(shareIntent, "Share"));
        }
    }
}
