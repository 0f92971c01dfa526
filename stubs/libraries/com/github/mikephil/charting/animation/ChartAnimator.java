/*
 * Stand-in for com.github.mikephil.charting.animation.ChartAnimator (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: the animation phases a renderer scales its drawing by; charts here are drawn at full phase.
 */
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    private float mPhaseY = 1f;

    public ChartAnimator() {
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
