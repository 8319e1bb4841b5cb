// Stand-in for the chart library's Description class, written for this project.
package com.github.mikephil.charting.components;

public class Description {

    /**
     * Ignored here; the library stores the flag.
     */
    public void setEnabled(boolean enabled) {
    }
}
