// Stands in for the Fabric SDK that starts the Crashlytics kit. Here it only remembers the
// Crashlytics kit passed to with() so Crashlytics.getInstance() returns it.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private static Crashlytics kit;

    /**
     * Starts no kit and returns nothing, unlike the SDK's with(), which initialises kits.
     */
    public static synchronized void with(Context context, Object... kits) {
        if (kits == null) {
            return;
        }
        for (Object k : kits) {
            if (k instanceof Crashlytics) {
                kit = (Crashlytics) k;
            }
        }
    }

    /** Returns the registered Crashlytics kit, creating one if with() was not called yet. */
    public static synchronized Crashlytics getKit() {
        if (kit == null) {
            kit = new Crashlytics();
        }
        return kit;
    }
}
