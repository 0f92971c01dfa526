/*
 * Describes one chart series as a display name, a comparison value and a colour held as an int,
 * all set by the constructor and read through getters.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

public class ChartSeries {

    String seriesName;
    String seriesCompareValue;
    int seriesColor;

    public ChartSeries(String seriesName, String seriesCompareValue, int color) {
        this.seriesName = seriesName;
        this.seriesCompareValue = seriesCompareValue;
        this.seriesColor = color;
    }

    public int getSeriesColor() {
        return this.seriesColor;
    }

    public String getSeriesCompareValue() {
        return this.seriesCompareValue;
    }

    public String getSeriesName() {
        return this.seriesName;
    }
}
