/*
 * Stand-in for com.github.mikephil.charting.charts.RadarChart (MPAndroidChart v3.0.x API; not served
 * by Maven Central). Written from the project's callers: a web chart, one spoke per entry labelled by
 * the x axis, its y axis from the centre out; each data set is a polygon, filled when asked; a touch
 * highlights the value of the nearest spoke.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.IHighlighter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * Unlike the library, the web's colour and width are fixed here, and the data line width ignores
 * the data set.
 */
public class RadarChart extends PieRadarChartBase<RadarData> {

    /**
     * The library draws one inner web ring per y-axis label value, but this stub always draws five
     * rings, and the y labels sit on those rings rather than on the axis entries.
     */
    private static final int WEB_RINGS = 5;

    private YAxis mYAxis;
    private final Paint mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarChart(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        mYAxis = new YAxis();
        mHighlighter = new IHighlighter() {
            @Override
            public Highlight getHighlight(float x, float y) {
                return valueAt(x, y);
            }
        };
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    private int spokeCount() {
        int count = 0;
        for (IRadarDataSet set : mData.getDataSets()) {
            count = Math.max(count, set.getEntryCount());
        }
        return count;
    }

    @Override
    protected void calcMinMax() {
        mData.calcMinMax();
        mYAxis.calculate(mData.getYMin(), mData.getYMax());
        int spokes = spokeCount();
        mXAxis.calculate(0f, Math.max(0, spokes - 1));
    }

    private float radius() {
        mLabelPaint.setTextSize(mXAxis.getTextSize());
        float labelRoom = Utils.getLineHeight(mLabelPaint) * 1.5f;
        return Math.max(0f, mViewPortHandler.getSmallestContentExtension() / 2f - labelRoom);
    }

    private float spokeAngle(int index, int spokes) {
        return getRotationAngle() + index * 360f / Math.max(1, spokes);
    }

    private float[] point(int index, float value, int spokes) {
        float range = mYAxis.mAxisRange == 0f ? 1f : mYAxis.mAxisRange;
        float r = Math.max(0f, (value - mYAxis.mAxisMinimum) / range) * radius();
        double a = Math.toRadians(spokeAngle(index, spokes));
        float cx = mViewPortHandler.getContentRect().centerX();
        float cy = mViewPortHandler.getContentRect().centerY();
        return new float[]{cx + (float) Math.cos(a) * r, cy + (float) Math.sin(a) * r};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        int spokes = spokeCount();
        if (spokes == 0) {
            return;
        }
        float cx = mViewPortHandler.getContentRect().centerX();
        float cy = mViewPortHandler.getContentRect().centerY();
        // The library takes the web colour and width from setWebColor and setWebLineWidth; here
        // they are a fixed grey and 0.75dp.
        mWebPaint.setColor(Color.rgb(200, 200, 200));
        mWebPaint.setStyle(Paint.Style.STROKE);
        mWebPaint.setStrokeWidth(Utils.convertDpToPixel(0.75f));
        for (int i = 0; i < spokes; i++) {
            float[] end = point(i, mYAxis.mAxisMaximum, spokes);
            canvas.drawLine(cx, cy, end[0], end[1], mWebPaint);
        }
        for (int ring = 1; ring <= WEB_RINGS; ring++) {
            float value = mYAxis.mAxisMinimum + mYAxis.mAxisRange * ring / WEB_RINGS;
            Path path = new Path();
            for (int i = 0; i < spokes; i++) {
                float[] p = point(i, value, spokes);
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            path.close();
            canvas.drawPath(path, mWebPaint);
        }
        for (IRadarDataSet set : mData.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float[] p = point(i, set.getEntryForIndex(i).getY(), spokes);
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                mDataPaint.setStyle(Paint.Style.FILL);
                mDataPaint.setColor(set.getFillColor());
                mDataPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, mDataPaint);
            }
            mDataPaint.setStyle(Paint.Style.STROKE);
            // Fixed at 1.5dp here, whereas the library uses the data set's line width.
            mDataPaint.setStrokeWidth(Utils.convertDpToPixel(1.5f));
            mDataPaint.setColor(set.getColor());
            canvas.drawPath(path, mDataPaint);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mLabelPaint.setColor(mXAxis.getTextColor());
            mLabelPaint.setTextSize(mXAxis.getTextSize());
            mLabelPaint.setTextAlign(Paint.Align.CENTER);
            float labelRadius = radius() + Utils.getLineHeight(mLabelPaint) * 0.75f;
            for (int i = 0; i < spokes; i++) {
                double a = Math.toRadians(spokeAngle(i, spokes));
                canvas.drawText(mXAxis.getFormattedLabel(i), cx + (float) Math.cos(a) * labelRadius,
                        cy + (float) Math.sin(a) * labelRadius + mLabelPaint.getTextSize() / 3f, mLabelPaint);
            }
        }
        if (mYAxis.isEnabled() && mYAxis.isDrawLabelsEnabled()) {
            mLabelPaint.setTextAlign(Paint.Align.LEFT);
            for (int ring = 1; ring <= WEB_RINGS; ring++) {
                float value = mYAxis.mAxisMinimum + mYAxis.mAxisRange * ring / WEB_RINGS;
                float[] p = point(0, value, spokes);
                canvas.drawText(mYAxis.getFormattedLabel(value), p[0] + 2f, p[1], mLabelPaint);
            }
        }
        mLegendRenderer.renderLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    private Highlight valueAt(float x, float y) {
        int spokes = spokeCount();
        if (spokes == 0) {
            return null;
        }
        float touchAngle = angleOfPoint(x, y);
        int index = Math.round(((touchAngle - getRotationAngle() + 720f) % 360f) / (360f / spokes)) % spokes;
        float distance = distanceToCenterOf(x, y);
        Highlight best = null;
        float bestDiff = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IRadarDataSet set = mData.getDataSetByIndex(s);
            if (index >= set.getEntryCount()) {
                continue;
            }
            float value = set.getEntryForIndex(index).getY();
            float[] p = point(index, value, spokes);
            float cx = mViewPortHandler.getContentRect().centerX();
            float cy = mViewPortHandler.getContentRect().centerY();
            float diff = Math.abs((float) Math.hypot(p[0] - cx, p[1] - cy) - distance);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = new Highlight(index, value, p[0], p[1], s, YAxis.AxisDependency.LEFT);
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        IRadarDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());
        int index = (int) highlight.getX();
        if (set == null || index < 0 || index >= set.getEntryCount()) {
            return null;
        }
        return point(index, set.getEntryForIndex(index).getY(), spokeCount());
    }
}
