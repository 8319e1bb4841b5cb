// Stands in for the Firebase App Indexing action builders. Here newView just makes an Action
// holding the name and url.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public class Actions {

    public static Action newView(String name, String url) {
        return new Action(name, url);
    }
}
