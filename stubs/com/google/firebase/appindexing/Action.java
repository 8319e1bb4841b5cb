// Stands in for the Firebase App Indexing action. Here it only holds a name and a url.
package com.google.firebase.appindexing;

public class Action {

    private final String name;
    private final String url;

    public Action(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
