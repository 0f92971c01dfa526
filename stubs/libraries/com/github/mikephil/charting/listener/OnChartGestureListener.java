/*
 * Stand-in for com.github.mikephil.charting.listener.OnChartGestureListener (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: told of a single tap on a chart; in the fork it answers whether it handled the tap (then the tap highlights nothing).
 */
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

public interface OnChartGestureListener {
    boolean onChartSingleTapped(MotionEvent me);
}
