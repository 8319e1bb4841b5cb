/*
 * Contract for recording app usage and deciding when to ask for a rating.
 */
package com.lansatia.common.rate;

public interface Analytics {
    void recordLaunch();
    void recordCrash();
    boolean onMainAction();
    void onSecondAction();
    boolean tryShowRate();
}
