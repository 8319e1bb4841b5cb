/*
 * Builds a bug-report email and opens a mail-app chooser for it. send shows a cancelable progress
 * dialog, runs createEmailIntent on the IO scheduler, then starts the chooser for a result on the
 * main thread and tells the listener. The body is a header with the user's text, app version, OS
 * release, device name and device id. The optional attachments are a JPEG of the screenshot held
 * by FeedbackManager and a logcat dump, each written to a temp file in the external cache
 * directory.
 */
package com.lansatia.common.feedback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.lansatia.common.R;
import com.lansatia.common.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackSender {

    private static final String TAG = FeedbackSender.class.getCanonicalName();
    private final int maxLogBytes = 1000 * 100;
    private ProgressDialog progressDialog;
    /**
     * Also checked by UserFeedbackActivity.onActivityResult, which closes the form once the
     * chooser returns.
     */
    public static final int REQUEST_CODE = 101;
    private Activity activity;
    private String description;
    private boolean attachLog, attachScreenshot;
    /**
     * Filled by createEmailIntent and sent as EXTRA_STREAM only when non-empty.
     */
    private ArrayList<Uri> attachments = new ArrayList<>();
    private ResultListener listener;

    public FeedbackSender(Activity activity){
        this.activity = activity;
    }

    /**
     * A null description leaves only the device header in the body; the two flags pick which
     * attachments are built.
     */
    public FeedbackSender(Activity context, String description, boolean attachLog, boolean attachScreenshot){
        this(context);
        this.description = description;
        this.attachLog = attachLog;
        this.attachScreenshot = attachScreenshot;
    }

    public void setListener(ResultListener listener){
        this.listener = listener;
    }

    /**
     * The dialog shows before subscribing, so it stays up while the IO thread writes files. onNext
     * starts the chooser, then onCompleted dismisses the dialog and reports true, so true means
     * the chooser opened, not that a mail went out.
     */
    public void send() {
        showProgress();
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object target) {
                emitIntent((Subscriber) target);
            }

            public void emitIntent(Subscriber<? super Intent> subscriber) {
                Intent intent = createEmailIntent();
                subscriber.onNext(intent);
                subscriber.onCompleted();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                // Any exception from dismiss is swallowed, so the listener still gets its result.
                if(progressDialog != null)try{progressDialog.dismiss();} catch (Exception ex){}
                if(listener != null)listener.onResult(true);
            }

            @Override
            public void onError(Throwable e) {
                // The chooser was not started: the dialog goes and the listener hears false.
                if(progressDialog != null)try{progressDialog.dismiss();} catch (Exception ex){}
                if(listener != null)listener.onResult(false);
            }

            @Override
            public void onNext(Object o) {
                startChooser((Intent) o);
            }

            public void startChooser(Intent intent) {
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }


    protected void showProgress() {
        progressDialog = createProgressDialog(activity, activity.getString(R.string.loading), cancelListener);
        progressDialog.show();
    }


    /**
     * Backing out of the dialog only reports false; the subscription keeps running, so the chooser
     * can still open afterwards.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            Log.d(TAG, "Cancel LogTask!!");
            if(listener != null)listener.onResult(false);
        }
    };


    /**
     * Runs on the IO thread. The screenshot is added before the log, and a capture that returns
     * null is simply left out.
     */
    protected Intent createEmailIntent() {
        if(attachScreenshot) {
            Uri screenshot = captureScreenshot();
            if(screenshot!=null)attachments.add(screenshot);
        }

        if(attachLog) {
            Uri log = captureLog();
            if(log!=null)attachments.add(log);
        }

        StringBuilder builder = new StringBuilder();

        // The builder is still empty here, so removeFrom is 0; with 100500 chars it would be 500
        // and the first 500 would go.
        int removeFrom = Math.max(builder.length() - maxLogBytes, 0);
        if (removeFrom > 0) {
            builder.delete(0, removeFrom);
        }

        PackageInfo pInfo = null;
        try {
            // Looks up the package named by the app_package string; if it is not installed,
            // version falls back to "Nan".
            pInfo = activity.getPackageManager().getPackageInfo(activity.getString(R.string.app_package), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getPackageInfo", e);
        }

        // Three newlines set the user's text apart from the header; with no description the header
        // opens the body.
        String descriptionGl = (description != null) ? description + "\n\n\n" : "";

        String appName = activity.getResources().getString(R.string.app_name);
        String version = pInfo!=null ? pInfo.versionName : "Nan";
        String did = "Device id: "+ StringUtils.getDeviceId(activity)+"\n";
        String header = descriptionGl + appName+": "+version+"\nOS: "+ Build.VERSION.RELEASE+"\ndevice: "+ android.os.Build.DEVICE+"\n"+did;
        builder.insert(0, "\n");
        builder.insert(0, header);


        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, appName+" bug report");
        intent.putExtra(Intent.EXTRA_TEXT, builder.toString());

        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { activity.getResources().getString(R.string.DeveloperMail) });
        intent.setType("text/xml");
        if(attachments != null && attachments.size() > 0)intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        return Intent.createChooser(intent,activity.getResources().getString(R.string.ChooseMailApp));
    }


    /**
     * Null when nothing was captured, when the capture holds no bitmap, or when the file could not
     * be written.
     */
    private Uri captureScreenshot(){
        ScreenshotHolder holder = FeedbackManager.getInstance().getCapture();
        if(holder!=null){
            Bitmap bitmap = holder.getScreenshot();
            byte[] bytes = compressBitmap(bitmap);
            if(bytes != null)return saveTempFile("screenshot", ".jpg", bytes);
        }
        return null;
    }

    /**
     * JPEG at quality 70, in memory; a null bitmap throws inside the try, so this logs and returns
     * null.
     */
    private byte[] compressBitmap(Bitmap bitmap){
        byte[] bytes = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            bytes = stream.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "getScreenshotBytes", e);
        }
        return bytes;
    }



    /**
     * The output is read to its end before destroy, since -d makes logcat dump and exit. Only exec
     * can throw the IOException caught here, which leaves the result null.
     */
    private Uri captureLog(){
        Uri uri = null;

        try {
            // dump the current logcat buffer into a temp file
            List<String> cmdLine = new ArrayList<String>();
            cmdLine.add("logcat");
            cmdLine.add("-d");
            cmdLine.add("-v");
            cmdLine.add("time");
            cmdLine.add("lansatia");

            Process process = Runtime.getRuntime().exec(cmdLine.toArray(new String[0]));
            uri = saveTempFile("log", ".txt", readAllBytes(process.getInputStream()));
            process.destroy();
        } catch (IOException e) {
            Log.e(TAG, "Send log: " + e.getMessage());
        }

        return uri;
    }

    /**
     * Returns a file Uri. It returns null when the external cache directory is unavailable or any
     * step throws, after logging and reporting to Crashlytics; the stream closes in finally even
     * if write fails.
     */
    public Uri saveTempFile(String prefix, String extension, byte[] data) {
        Uri uri = null;
        try {
            File directory = activity.getExternalCacheDir();
            if(directory != null) {
                if (directory.isDirectory() == false) {
                    directory.mkdir();
                }
                if (directory.isDirectory() == false) {
                    throw new IOException("Unable to create directory EZ_time_tracker. Maybe the SD card is mounted?");
                }
                // createTempFile adds a unique part between prefix and extension, so repeated
                // sends do not overwrite earlier files.
                File fileName = File.createTempFile(prefix, extension, directory);
                FileOutputStream os = new FileOutputStream(fileName);
                try {
                    os.write(data);
                    uri = Uri.fromFile(fileName);
                } finally {
                    os.close();
                }
            }
        } catch (Exception e) {
            Log.w("writeData", e.getMessage(), e);
            Crashlytics.logException(e);
        }
        return uri;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; on an IOException it returns what was read
     * so far.
     */
    public byte[] readAllBytes(InputStream is) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = is.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
        } catch (IOException e) {
            Log.e(TAG, "readbytes", e);
        }
        return result.toByteArray();
    }



    public static ProgressDialog createProgressDialog(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(cancelListener);
        return progressDialog;
    }

    protected void onSendFinished(){
    }


    /**
     * isSend is true once the chooser has started, and false on error or cancel.
     */
    public interface ResultListener{
        void onResult(boolean isSend);
    }

}
