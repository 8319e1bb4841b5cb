/*
 * Shows a modal "What's new" alert whose body comes from a layout resource, with a title and one
 * OK button.
 */
package com.lansatia.common.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;

import com.lansatia.common.R;

public class WhatsNewHelper {
    public static void showWhatsNew(Activity activity) {
        getPackageInfo(activity);
        createWhatsNewDialog(activity).show();
    }

    /**
     * Looks up the package named by the app_package string, with its metadata; returns null if no
     * such package is installed.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            final String packageName = context.getString(R.string.app_package);
            pi = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return pi;
    }

    /**
     * The view is inflated with no parent because the dialog supplies its own container; the
     * context must be able to show dialogs, such as an Activity.
     */
    private static Dialog createWhatsNewDialog(final Context pContext) {
        final View view = LayoutInflater.from(pContext).inflate(R.layout.what_new_dialog, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        builder.setTitle(pContext.getResources().getString(R.string.WhatNew));
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // Even with an empty listener, tapping the button still closes the dialog, since
        // AlertDialog buttons dismiss it by default.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, pContext.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Do nothing.
            }
        });
        return dialog;
    }
}
