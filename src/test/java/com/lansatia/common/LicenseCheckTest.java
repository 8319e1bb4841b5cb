/*
 * Checks the licence dialogs under Robolectric. In this setup, LicenseManager.checkLicense ends in
 * a refusal dialog. Its positive button opens the app's store page and finishes the activity, and
 * cancelling the dialog also finishes the activity. An application error passed to LicenseCallback
 * shows an error dialog whose retry button runs the check again.
 */
package com.lansatia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.common.license.LicenseCallback;
import com.lansatia.common.license.LicenseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {

    /**
     * Idling the main looper runs whatever the check posted, so the dialog exists before
     * getLatestAlertDialog fetches the most recent one.
     */
    private static AlertDialog check(LicenseManager manager) {
        manager.checkLicense();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void refusalShowsStoreDialogAndErrorOffersRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LicenseManager manager = new LicenseManager(activity);
        AlertDialog refused = check(manager);
        assertTrue(refused.isShowing());
        assertEquals(activity.getString(R.string.license_dont_allow), shadowOf(refused).getMessage());
        // The store link must use the package named in the app_package string, and the activity
        // must be finishing afterwards.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + activity.getString(R.string.app_package),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // Cancelling the dialog, as the back key would, must finish its activity as well.
        check(new LicenseManager(other)).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());

        // an application error offers retry, which runs the check again
        Activity third = Robolectric.buildActivity(Activity.class).setup().get();
        // The test expects this error code to lead to the error dialog rather than to the refusal
        // dialog.
        new LicenseCallback(third, new LicenseManager(third)).applicationError(3);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(third.getString(R.string.license_error), shadowOf(error).getMessage());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog carrying the refusal message shows that retry ran a fresh check instead of
        // showing the old dialog again.
        assertNotSame(error, again);
        assertEquals(third.getString(R.string.license_dont_allow), shadowOf(again).getMessage());
    }
}
