/*
 * Stand-in for com.github.mikephil.charting.data.Entry (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: a value (y) at a position (x), with (fork) the x and y labels a marker shows.
 */
package com.github.mikephil.charting.data;

public class Entry extends BaseEntry {

    private float x;
    private String xLabel;
    private String yLabel;

    public Entry(float x, float y) {
        super(y);
        this.x = x;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setXYLabels(String xLabel, String yLabel) {
        this.xLabel = xLabel;
        this.yLabel = yLabel;
    }

    public String getxLabel() {
        return xLabel;
    }

    public String getyLabel() {
        return yLabel;
    }
}
