/*
 * Stand-in for com.github.mikephil.charting.utils.FSize (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: a width and a height.
 */
package com.github.mikephil.charting.utils;

public class FSize {

    public float width;
    public float height;

    public FSize() {
    }

    public FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
