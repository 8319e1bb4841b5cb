/*
 * Snapshots a view's whole window at construction by enabling the root view's drawing cache and
 * copying it. A null view or an empty cache leaves the screenshot null, which FeedbackSender
 * treats as no screenshot.
 */
package com.lansatia.common.feedback;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;

public class ScreenshotHolder {
    private View rootView;
    private Bitmap screenshot;

    public ScreenshotHolder(View view){
        if(view != null) {
            rootView = view.getRootView();
            rootView.setDrawingCacheEnabled(true);
            screenshot = readDrawingCache();
        }
    }

    private Bitmap readDrawingCache() {
        // A copy, because the view reuses or recycles its cache when it redraws or goes.
        Bitmap cache = rootView.getDrawingCache();
        return cache != null ? cache.copy(cache.getConfig(), false) : null;
    }


    public Bitmap getScreenshot(){
        return screenshot;
    }


    public File getImageFile() {
        return null;
    }

    public File getLogFile() {
        return null;
    }


}
