/*
 * Shows the rate dialog and records what the user does with it. show inflates the dialog, stores
 * the show time and sends a show event. Each of the three buttons sets SHOW_KEY false, so
 * AnalyticsImpl.tryShowRate stops offering the dialog; each also logs its own event and dismisses.
 * Yes opens this package's store listing, falling back to the web page when no app handles the
 * market scheme, and No opens the feedback screen.
 */
package com.lansatia.common.rate;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import com.lansatia.common.R;
import com.lansatia.common.ads2.AnalyticsTracker;
import com.lansatia.common.app.LansatiaApplication;
import com.lansatia.common.feedback.UserFeedbackActivity;

import javax.inject.Inject;

public class AnalyticsView {

    private static final String CATEGORY = "category_rate";
    private static final String LABEL_DIALOG = "label_dialog";
    private static final String LABEL_MARKET_RATING = "label_market_rating";
    private static final String LABEL_MARKET_DECLINE = "label_market_decline";
    private static final String LABEL_REMIND_LATER = "label_remind_later";
    private static final String ACTION_SHOW = "action_show";
    private static final String ACTION_CLICK = "action_clic";

    private Context context;

    public AnalyticsView(Context c){
        context = c;
        // Fills the injected tracker field, so it is set before show can call any track method.
        LansatiaApplication.getInstance().getComponent().inject(this);
    }

    public void show() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View rateView = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null);
        dialog.setView(rateView);
        rateView.findViewById(R.id.rate_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(goToMarket);
                    // The rated event is sent only when the store app opened, not on the web
                    // fallback.
                    trackRated();
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                // Set after both paths, so the web fallback also stops further prompts.
                prefs.edit().putBoolean(AnalyticsImpl.SHOW_KEY, false).commit();
                dialog.dismiss();
            }
        });
        rateView.findViewById(R.id.rate_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean(AnalyticsImpl.SHOW_KEY, false).commit();
                trackDeclined();
                context.startActivity(new Intent(context, UserFeedbackActivity.class));
                dialog.dismiss();
            }
        });
        rateView.findViewById(R.id.rate_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remind later also clears SHOW_KEY, so the dialog is not offered again either.
                prefs.edit().putBoolean(AnalyticsImpl.SHOW_KEY, false).commit();
                trackRemindLater();
                dialog.dismiss();
            }
        });

        dialog.show();
        // Written after show; wasNotShownRecently in AnalyticsImpl compares against this time.
        prefs.edit().putLong(AnalyticsImpl.LAST_SHOW_TIME_KEY, System.currentTimeMillis()).commit();
        trackShown();
    }


    @Inject
    AnalyticsTracker tracker;

    private void trackShown(){
        tracker.trackEvent("rate_dialog", CATEGORY, LABEL_DIALOG, ACTION_SHOW);
    }

    private void trackRated(){
        tracker.trackEvent("rate_dialog", CATEGORY, LABEL_MARKET_RATING, ACTION_CLICK);
    }

    private void trackDeclined(){
        tracker.trackEvent("rate_dialog", CATEGORY, LABEL_MARKET_DECLINE, ACTION_CLICK);
    }

    private void trackRemindLater(){
        tracker.trackEvent("rate_dialog", CATEGORY, LABEL_REMIND_LATER, ACTION_CLICK);
    }
}
