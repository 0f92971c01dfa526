/*
 * Stand-in for com.github.mikephil.charting.charts.PieChart (MPAndroidChart v3.0.x API; not served by
 * Maven Central). Written from the project's callers: draws the slices of its data set over the
 * chart's angle (360 degrees, or less for a half donut) from the rotation angle, with the hole and
 * the translucent circle around it, space between slices and the highlighted slice moved out;
 * a touch on a slice highlights it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.IHighlighter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * Differs from the library: the hole is always white here and value labels are always white with
 * one decimal, whereas the library paints the hole in its hole colour (white by default) and
 * values in the data set's value text colour through its value formatter.
 */
public class PieChart extends PieRadarChartBase<PieData> {

    private boolean mDrawEntryLabels = true;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private float mMaxAngle = 360f;
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        mHighlighter = new IHighlighter() {
            @Override
            public Highlight getHighlight(float x, float y) {
                return sliceAt(x, y);
            }
        };
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    /** Hole radius in percent of the radius (0 for a full pie). */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    /** The angle all slices together take (360 for a full circle, 180 for a half). */
    public void setMaxAngle(float maxAngle) {
        mMaxAngle = Math.max(90f, Math.min(360f, maxAngle));
    }

    @Override
    protected void calcMinMax() {
        mData.calcMinMax();
    }

    private float shift() {
        IPieDataSet set = mData.getDataSet();
        return set == null ? 0f : set.getSelectionShift();
    }

    /** Centre and radius of the pie within the content area. */
    private float[] geometry() {
        RectF c = mViewPortHandler.getContentRect();
        float shift = shift();
        if (mMaxAngle <= 180f) {
            float radius = Math.max(0f, Math.min(c.width() / 2f, c.height()) - shift);
            return new float[]{c.centerX(), c.top + shift + radius, radius};
        }
        float radius = Math.max(0f, Math.min(c.width(), c.height()) / 2f - shift);
        return new float[]{c.centerX(), c.centerY(), radius};
    }

    private float[] sliceAngles(IPieDataSet set) {
        float sum = mData.getYValueSum();
        float[] angles = new float[set.getEntryCount()];
        for (int i = 0; i < angles.length; i++) {
            angles[i] = sum == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getY()) / sum * mMaxAngle;
        }
        return angles;
    }

    private boolean isHighlighted(int index) {
        if (!valuesToHighlight()) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if ((int) h.getX() == index) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSet() == null) {
            return;
        }
        IPieDataSet set = mData.getDataSet();
        float[] g = geometry();
        float[] angles = sliceAngles(set);
        float angle = getRotationAngle();
        mSlicePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < angles.length; i++) {
            if (angles[i] > 0f) {
                float mid = (float) Math.toRadians(angle + angles[i] / 2f);
                float out = isHighlighted(i) ? set.getSelectionShift() : 0f;
                float cx = g[0] + (float) Math.cos(mid) * out;
                float cy = g[1] + (float) Math.sin(mid) * out;
                RectF oval = new RectF(cx - g[2], cy - g[2], cx + g[2], cy + g[2]);
                mSlicePaint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, angles[i], true, mSlicePaint);
                if (set.getSliceSpace() > 0f && angles.length > 1) {
                    // Here a white line is stroked along each slice's starting edge, whereas the
                    // library leaves a real gap between slices, so on a non-white background this
                    // stub shows white seams instead.
                    mSlicePaint.setColor(Color.WHITE);
                    mSlicePaint.setStrokeWidth(set.getSliceSpace());
                    double start = Math.toRadians(angle);
                    canvas.drawLine(cx, cy, cx + (float) Math.cos(start) * g[2], cy + (float) Math.sin(start) * g[2], mSlicePaint);
                }
            }
            angle += angles[i];
        }
        if (mTransparentCircleRadiusPercent > mHoleRadiusPercent) {
            mSlicePaint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(g[0], g[1], g[2] * mTransparentCircleRadiusPercent / 100f, mSlicePaint);
        }
        if (mHoleRadiusPercent > 0f) {
            mSlicePaint.setColor(Color.WHITE);
            canvas.drawCircle(g[0], g[1], g[2] * mHoleRadiusPercent / 100f, mSlicePaint);
        }
        if (mDrawEntryLabels || set.isDrawValuesEnabled()) {
            mLabelPaint.setColor(Color.WHITE);
            mLabelPaint.setTextAlign(Paint.Align.CENTER);
            mLabelPaint.setTextSize(set.getValueTextSize());
            angle = getRotationAngle();
            float labelRadius = g[2] * (mHoleRadiusPercent > 0f ? (1f + mHoleRadiusPercent / 100f) / 2f : 0.7f);
            for (int i = 0; i < angles.length; i++) {
                double mid = Math.toRadians(angle + angles[i] / 2f);
                float x = g[0] + (float) Math.cos(mid) * labelRadius;
                float y = g[1] + (float) Math.sin(mid) * labelRadius;
                PieEntry e = set.getEntryForIndex(i);
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(Utils.formatNumber(e.getY(), 1, true), x, y, mLabelPaint);
                    y += mLabelPaint.getTextSize();
                }
                if (mDrawEntryLabels && e.getLabel() != null) {
                    canvas.drawText(e.getLabel(), x, y, mLabelPaint);
                }
                angle += angles[i];
            }
        }
        mLegendRenderer.renderLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    private Highlight sliceAt(float x, float y) {
        IPieDataSet set = mData.getDataSet();
        if (set == null) {
            return null;
        }
        float[] g = geometry();
        float distance = (float) Math.hypot(x - g[0], y - g[1]);
        if (distance > g[2] || distance < g[2] * mHoleRadiusPercent / 100f) {
            return null;
        }
        float touchAngle = (float) ((Math.toDegrees(Math.atan2(y - g[1], x - g[0])) - getRotationAngle() + 720.0) % 360.0);
        if (touchAngle > mMaxAngle) {
            return null;
        }
        float[] angles = sliceAngles(set);
        float start = 0f;
        for (int i = 0; i < angles.length; i++) {
            if (touchAngle >= start && touchAngle < start + angles[i]) {
                return new Highlight(i, set.getEntryForIndex(i).getY(), x, y, 0, YAxis.AxisDependency.LEFT);
            }
            start += angles[i];
        }
        return null;
    }

    /** The marker sits on the outer part of the slice. */
    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        IPieDataSet set = mData.getDataSet();
        int index = (int) highlight.getX();
        if (set == null || index < 0 || index >= set.getEntryCount()) {
            return null;
        }
        float[] g = geometry();
        float[] angles = sliceAngles(set);
        float angle = getRotationAngle();
        for (int i = 0; i < index; i++) {
            angle += angles[i];
        }
        double mid = Math.toRadians(angle + angles[index] / 2f);
        float r = g[2] * 0.8f;
        return new float[]{g[0] + (float) Math.cos(mid) * r, g[1] + (float) Math.sin(mid) * r};
    }
}
