/*
 * Reacts to the Google Play licensing result for one activity by logging it and, for failures,
 * showing an alert dialog. An unlicensed response offers to open the app's store page and then
 * finishes the activity. An application error offers a retry button that calls the RetryListener,
 * which runs the check again. Cancelling any of these dialogs finishes the activity; allow,
 * dontAllow and the button handlers return early once the activity is finishing.
 */
package com.lansatia.common.license;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lansatia.common.AppResources;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;

public class LicenseCallback implements com.google.android.vending.licensing.LicenseCheckerCallback {

    /**
     * Implemented by whoever owns the check, to start a new license check when the user asks to
     * retry.
     */
    public interface RetryListener {
        void retry();
    }

    private static final String TAG = LicenseCallback.class.getCanonicalName();

    private Activity activity;
    private RetryListener retryListener;

    public LicenseCallback(Activity activity, RetryListener retryListener) {
        this.activity = activity;
        this.retryListener = retryListener;
    }

    @Override
    public void allow(int i) {
        // Results can arrive after the user has left, so nothing is done for a finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        Log.i(TAG, "Allow acces code reason: " + i);
    }

    @Override
    public void dontAllow(int i) {
        if (activity.isFinishing()) {
            return;
        }
        Log.e(TAG, "Don't allow acces code reason: " + i);

        // Only an unlicensed result sends the user to the store
        if (i != Policy.RETRY && i == Policy.NOT_LICENSED) {
            createMarketDialog().show();
        }
    }

    @Override
    public void applicationError(int i) {
        Log.e(TAG, "Error code: " + i);
        // The dialog's retry button runs the whole check again through the listener.
        createErrorDialog().show();
    }

    private Dialog createErrorDialog() {
        return createDialog(activity, AppResources.StringResources.license_error, AppResources.StringResources.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (activity.isFinishing()) {
                    return;
                }
                retryListener.retry();
            }
        });
    }

    private Dialog createRetryDialog() {
        return createDialog(activity, AppResources.StringResources.license_retry, AppResources.StringResources.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (activity.isFinishing()) {
                    return;
                }
                retryListener.retry();
            }
        });
    }

    private Dialog createMarketDialog() {
        return createDialog(activity, AppResources.StringResources.license_dont_allow, AppResources.StringResources.market, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (activity.isFinishing()) {
                    return;
                }
                // Opens the store page built from the app_package string resource, then finishes
                // so the unlicensed app stops running.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getResources().getString(AppResources.StringResources.app_package)));
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    /**
     * Message, positive-button text and click handler come from the arguments; the icon and title
     * are the same for every license dialog.
     */
    private Dialog createDialog(final Activity activity, int map, int market, DialogInterface.OnClickListener p) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).setMessage(activity.getString(map)).setPositiveButton(activity.getString(market), p).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (activity.isFinishing()) {
                    return;
                }
                activity.finish();
            }
        }).create();
        alertDialog.setIcon(AppResources.DrawableResources.icon);
        alertDialog.setTitle(activity.getString(AppResources.StringResources.License));
        // Cancelable, so pressing back fires the cancel listener, which finishes the activity.
        alertDialog.setCancelable(true);
        return alertDialog;
    }
}
