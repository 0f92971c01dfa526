/*
 * Stand-in for com.github.mikephil.charting.interfaces.dataprovider.ChartInterface (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: what a chart tells its renderers.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

public interface ChartInterface {

    float getYChartMax();

    float getYChartMin();

    int getMaxVisibleCount();
}
