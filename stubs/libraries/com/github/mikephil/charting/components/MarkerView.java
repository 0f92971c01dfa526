/*
 * Stand-in for com.github.mikephil.charting.components.MarkerView (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: a marker made from a layout resource: refreshContent binds it, draw lays it out and draws it at the point.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.lang.ref.WeakReference;

/**
 * Inflates a layout into itself and draws it shifted to a highlighted point, pulled back inside
 * the chart's width and height.
 */
public class MarkerView extends RelativeLayout implements IMarker {

    private final MPPointF mOffset = new MPPointF();
    private final MPPointF mOffsetForDrawing = new MPPointF();
    private WeakReference<Chart> mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    private void measureAndLayout() {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setChartView(Chart chart) {
        mChart = new WeakReference<Chart>(chart);
    }

    public Chart getChartView() {
        return mChart == null ? null : mChart.get();
    }

    /**
     * This stub has no setOffset, unlike MPAndroidChart, so the offset stays (0,0) unless the
     * returned point is changed.
     */
    @Override
    public MPPointF getOffset() {
        return mOffset;
    }

    /** Keeps the marker inside the chart. */
    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF offset = getOffset();
        mOffsetForDrawing.x = offset.x;
        mOffsetForDrawing.y = offset.y;
        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();
        if (posX + mOffsetForDrawing.x < 0) {
            mOffsetForDrawing.x = -posX;
        } else if (chart != null && posX + width + mOffsetForDrawing.x > chart.getWidth()) {
            mOffsetForDrawing.x = chart.getWidth() - posX - width;
        }
        if (posY + mOffsetForDrawing.y < 0) {
            mOffsetForDrawing.y = -posY;
        } else if (chart != null && posY + height + mOffsetForDrawing.y > chart.getHeight()) {
            mOffsetForDrawing.y = chart.getHeight() - posY - height;
        }
        return mOffsetForDrawing;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // Unlike MPAndroidChart, whose draw uses the size set in refreshContent, this stub
        // re-measures on every draw.
        measureAndLayout();
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        int saveId = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
