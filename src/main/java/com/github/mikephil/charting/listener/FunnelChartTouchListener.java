package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.FunnelChart;

/**
 * Touch handling of a funnel chart. A single tap goes first to the chart's gesture listener;
 * when that does not take it and highlighting per tap is on, the funnel layer under the finger
 * is highlighted (tapping it again clears the highlight).
 */
public class FunnelChartTouchListener extends ChartTouchListener<FunnelChart> {

    public FunnelChartTouchListener(FunnelChart chart) {
        super(chart);
    }

    /**
     * The funnel takes the whole gesture, so the detector sees it from the first touch on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        if (listener != null && listener.onChartSingleTapped(e)) {
            return true;
        }
        if (!mChart.isHighlightPerTapEnabled()) {
            return false;
        }
        performHighlight(mChart.getHighlightByTouchPoint(e.getX(), e.getY()), e);
        return true;
    }
}
