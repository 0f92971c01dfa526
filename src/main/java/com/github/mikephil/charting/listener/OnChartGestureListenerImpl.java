package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/**
 * Gesture listener to extend when only some gestures matter: every gesture is left unhandled,
 * so the chart goes on with its own handling (a tap highlights the value under it).
 */
public class OnChartGestureListenerImpl implements OnChartGestureListener {

    @Override
    public boolean onChartSingleTapped(MotionEvent me) {
        return false;
    }
}
