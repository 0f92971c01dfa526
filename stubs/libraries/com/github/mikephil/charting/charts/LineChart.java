/*
 * Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart v3.0.x API; not served by
 * Maven Central). Written from the project's callers: draws each line data set as a line through
 * its points, the area under it filled when asked, and a circle at each point (left out for the
 * running totals of a stacked chart).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * Draws each visible set as straight segments through its points, with an optional fill and a
 * circle at each point; unlike the library, the line width (1.5dp) and circle radius (3dp, white
 * half-radius hole) are fixed here rather than read from the data set, and cubic or stepped modes
 * are not drawn.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    @Override
    protected void drawData(Canvas c) {
        float circleRadius = Utils.convertDpToPixel(3f);
        for (ILineDataSet set : mData.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            YAxis axis = axisOf(set);
            Path line = new Path();
            float[] first = null;
            float[] last = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = toPixel(e.getX(), e.getY(), axis);
                if (first == null) {
                    first = p;
                    line.moveTo(p[0], p[1]);
                } else {
                    line.lineTo(p[0], p[1]);
                }
                last = p;
            }
            if (set.isDrawFilledEnabled()) {
                float baseY = toPixel(0, Math.max(axis.mAxisMinimum, Math.min(0f, axis.mAxisMaximum)), axis)[1];
                Path fill = new Path(line);
                fill.lineTo(last[0], baseY);
                fill.lineTo(first[0], baseY);
                fill.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                c.drawPath(fill, mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(1.5f));
            mRenderPaint.setColor(set.getColor());
            c.drawPath(line, mRenderPaint);
            boolean stacked = set instanceof LineDataSet && ((LineDataSet) set).isStacked();
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = toPixel(e.getX(), e.getY(), axis);
                if (!stacked) {
                    mRenderPaint.setColor(set.getCircleColor());
                    c.drawCircle(p[0], p[1], circleRadius, mRenderPaint);
                    mRenderPaint.setColor(Color.WHITE);
                    c.drawCircle(p[0], p[1], circleRadius / 2f, mRenderPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    drawValueText(c, set, e.getY(), p[0], p[1] - circleRadius * 2);
                }
            }
        }
    }
}
