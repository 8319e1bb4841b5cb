/*
 * Tests the feedback form, UserFeedbackActivity. send fills in the text and both check boxes and
 * presses send. A progress dialog then shows until the form starts a chooser for result with
 * FeedbackSender.REQUEST_CODE, and send returns the mail inside that chooser. The mail text
 * carries a header with the app version, OS, device and device id. Its streams hold the screenshot
 * captured earlier through FeedbackManager and, where one exists, a log file. The form finishes
 * when the chooser returns or when cancel is pressed.
 */
package com.lansatia.common.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lansatia.android.currencycalculator.AppTestSupport;
import com.lansatia.android.currencycalculator.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFormTest {
    /**
     * Built fresh in setUp, and once more partway through headerAndScreenshotAttachment.
     */
    private UserFeedbackActivity form;
    /**
     * The request from the most recent send, kept so that a result can be handed back for that
     * exact intent.
     */
    private IntentForResult chooser;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSharedState();
        form = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
    }

    /** Fills in the form, sends it and returns the e-mail inside the chooser it starts. */
    private Intent send(String text, boolean log, boolean screenshot) throws Exception {
        ((EditText) form.findViewById(R.id.gf_feedback)).setText(text);
        ((CheckBox) form.findViewById(R.id.gf_send_system_info)).setChecked(log);
        ((CheckBox) form.findViewById(R.id.gf_send_screenshot)).setChecked(screenshot);
        form.findViewById(R.id.gf_send).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog must show at once after the click and be gone by the time the
        // chooser has been started.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null));
        assertFalse(progress.isShowing());
        chooser = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(FeedbackSender.REQUEST_CODE, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser wraps the mail in EXTRA_INTENT. That inner intent carries the address, the
        // text and the attachments.
        return chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sendOpensEmailChooserAndClosesOnReturn() throws Exception {
        Intent mail = send("It crashes", false, false);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The typed text comes first, followed by three newlines and then the header. The full
        // layout is checked in headerAndScreenshotAttachment.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("It crashes\n\n\nCurrency Calculator: "));
        // With neither box checked, no EXTRA_STREAM list is added at all, not even an empty one.
        assertNull(mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertFalse(form.isFinishing());
        // The form stays open until the chooser returns RESULT_OK for its request.
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertTrue(form.isFinishing());
    }

    @Test
    public void cancelClosesTheForm() {
        form.findViewById(R.id.gf_cancel).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void headerAndScreenshotAttachment() throws Exception {
        // Sets the device id that the header reads, so the expected text can include it.
        Settings.Secure.putString(form.getContentResolver(), Settings.Secure.ANDROID_ID, "d3v1ce");
        String version = form.getPackageManager().getPackageInfo(form.getPackageName(), 0).versionName;
        // The capture is made before sending, and FeedbackManager's single instance holds it until
        // the form attaches it.
        FeedbackManager.getInstance().captureScreen(form.findViewById(R.id.gf_feedback));
        Intent mail = send("Hi", false, true);
        // For the text "Hi" this is "Hi", three newlines, then one line each for the version, OS
        // release, device and device id, and finally two newlines. The log box is unchecked, so
        // only the screenshot is attached.
        assertEquals("Hi\n\n\nCurrency Calculator: " + version + "\nOS: " + Build.VERSION.RELEASE
                + "\ndevice: " + Build.DEVICE + "\nDevice id: d3v1ce\n\n", mail.getStringExtra(Intent.EXTRA_TEXT));
        List<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        File shot = new File(files.get(0).getPath());
        assertTrue(shot.getName(), shot.getName().startsWith("screenshot") && shot.length() > 0);

        // a capture that could not be made (a view never laid out) attaches nothing; the log
        // is attached only where a logcat can be run
        form = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        FeedbackManager.getInstance().captureScreen(new View(form));
        files = send("Hi", true, true).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // A missing EXTRA_STREAM is treated as an empty list, so the loop passes whether a log is
        // attached or nothing is.
        for (Uri log : files == null ? new ArrayList<Uri>() : files) {
            assertTrue(log.getPath(), log.getPath().endsWith(".txt"));
        }
    }
}
