// Stand-in for the chart library's Legend class, written for this project.
package com.github.mikephil.charting.components;

public class Legend {

    /**
     * Ignored here; the library stores the flag.
     */
    public void setEnabled(boolean enabled) {
    }
}
