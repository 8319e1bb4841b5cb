// Stands in for Firebase App Indexing user actions. Here start and end only log the action;
// nothing is indexed or sent.
package com.google.firebase.appindexing;

import android.util.Log;

public class FirebaseUserActions {

    private static final String TAG = "FirebaseUserActions";
    private static FirebaseUserActions instance;

    private FirebaseUserActions() {
    }

    public static synchronized FirebaseUserActions getInstance() {
        if (instance == null) {
            instance = new FirebaseUserActions();
        }
        return instance;
    }

    /**
     * Returns nothing here; the library's start and end return a Task.
     */
    public void start(Action action) {
        Log.d(TAG, "start " + action.getName() + " " + action.getUrl());
    }

    public void end(Action action) {
        Log.d(TAG, "end " + action.getName() + " " + action.getUrl());
    }
}
