// Stand-in for the chart library's Highlight class, written for this project.
package com.github.mikephil.charting.highlight;

/**
 * Carries no values here, unlike the library's.
 */
public class Highlight {
}
