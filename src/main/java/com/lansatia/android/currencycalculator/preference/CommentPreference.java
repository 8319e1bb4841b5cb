package com.lansatia.android.currencycalculator.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;

import com.lansatia.android.currencycalculator.R;

public class CommentPreference extends Preference {

    private Activity activity;

    public CommentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onClick() {
        // Clicks do nothing until setActivity supplies a non-null Activity, since the intent is
        // started from it.
        if (activity != null) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + activity.getResources().getString(R.string.app_package)));
            activity.startActivity(intent);
        }
    }
}
