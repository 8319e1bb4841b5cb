/*
 * Keeps one process-wide instance holding the latest capture of a view's root, so the feedback
 * screen opened later can read it back. openFeedback captures and then launches
 * UserFeedbackActivity, while captureScreen only captures.
 */
package com.lansatia.common.feedback;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class FeedbackManager {
    private ScreenshotHolder capture;
    private static FeedbackManager instance;

    private FeedbackManager(){
        instance = this;
    }

    public static FeedbackManager getInstance(){
        if(instance==null){
            new FeedbackManager();
        }
        return instance;
    }


    public void openFeedback(Activity context, View view){
        capture = new ScreenshotHolder(view);
        Intent intent = new Intent(context, UserFeedbackActivity.class);
        context.startActivity(intent);
    }



    public void captureScreen(View view){
        capture = new ScreenshotHolder(view);
    }

    public ScreenshotHolder getCapture(){
        return capture;
    }


}
