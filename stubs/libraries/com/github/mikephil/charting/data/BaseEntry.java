/*
 * Stand-in for com.github.mikephil.charting.data.BaseEntry (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: a value (y).
 */
package com.github.mikephil.charting.data;

public abstract class BaseEntry {

    private float y;

    public BaseEntry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
