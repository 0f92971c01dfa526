/*
 * Stand-in for com.github.mikephil.charting.highlight.IHighlighter (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: finds the value at a touch point.
 */
package com.github.mikephil.charting.highlight;

public interface IHighlighter {
    Highlight getHighlight(float x, float y);
}
