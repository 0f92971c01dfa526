/*
 * Stand-in for com.github.mikephil.charting.charts.ScatterChart (MPAndroidChart v3.0.x API; not
 * served by Maven Central). Written from the project's callers: draws each point of each data set
 * as the set's shape (square, circle, triangle, cross, x, chevrons) in its colour and size.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * Draws every point of each visible set as that set's shape, centred on the point and coloured per
 * entry.
 */
public class ScatterChart extends BarLineChartBase<ScatterData> {

    public enum ScatterShape {
        SQUARE, CIRCLE, TRIANGLE, CROSS, X, CHEVRON_UP, CHEVRON_DOWN;

        public static ScatterShape[] getAllDefaultShapes() {
            return new ScatterShape[]{SQUARE, CIRCLE, TRIANGLE, CROSS, X, CHEVRON_UP, CHEVRON_DOWN};
        }
    }

    public ScatterChart(Context context) {
        super(context);
    }

    @Override
    protected void drawData(Canvas c) {
        for (IScatterDataSet set : mData.getDataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            YAxis axis = axisOf(set);
            float half = set.getScatterShapeSize() / 2f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = toPixel(e.getX(), e.getY(), axis);
                mRenderPaint.setColor(set.getColor(i));
                drawShape(c, set.getScatterShape(), p[0], p[1], half);
                if (set.isDrawValuesEnabled()) {
                    drawValueText(c, set, e.getY(), p[0], p[1] - half - Utils.convertDpToPixel(3f));
                }
            }
        }
    }

    private void drawShape(Canvas c, ScatterShape shape, float x, float y, float half) {
        // Outlined shapes here get a stroke of a third of the half size, at least 1px, whereas the
        // library strokes cross, x and chevron shapes at a fixed 1dp.
        mRenderPaint.setStrokeWidth(Math.max(1f, half / 3f));
        Path path = new Path();
        switch (shape) {
            case CIRCLE:
                mRenderPaint.setStyle(Paint.Style.FILL);
                c.drawCircle(x, y, half, mRenderPaint);
                break;
            case TRIANGLE:
                mRenderPaint.setStyle(Paint.Style.FILL);
                path.moveTo(x, y - half);
                path.lineTo(x + half, y + half);
                path.lineTo(x - half, y + half);
                path.close();
                c.drawPath(path, mRenderPaint);
                break;
            case CROSS:
                mRenderPaint.setStyle(Paint.Style.STROKE);
                c.drawLine(x - half, y, x + half, y, mRenderPaint);
                c.drawLine(x, y - half, x, y + half, mRenderPaint);
                break;
            case X:
                mRenderPaint.setStyle(Paint.Style.STROKE);
                c.drawLine(x - half, y - half, x + half, y + half, mRenderPaint);
                c.drawLine(x + half, y - half, x - half, y + half, mRenderPaint);
                break;
            case CHEVRON_UP:
                mRenderPaint.setStyle(Paint.Style.STROKE);
                c.drawLine(x - half, y + half / 2f, x, y - half / 2f, mRenderPaint);
                c.drawLine(x, y - half / 2f, x + half, y + half / 2f, mRenderPaint);
                break;
            case CHEVRON_DOWN:
                mRenderPaint.setStyle(Paint.Style.STROKE);
                c.drawLine(x - half, y - half / 2f, x, y + half / 2f, mRenderPaint);
                c.drawLine(x, y + half / 2f, x + half, y - half / 2f, mRenderPaint);
                break;
            default:
                mRenderPaint.setStyle(Paint.Style.FILL);
                c.drawRect(x - half, y - half, x + half, y + half, mRenderPaint);
                break;
        }
    }
}
