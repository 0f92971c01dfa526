/*
 * Stand-in for com.github.mikephil.charting.charts.PieRadarChartBase (MPAndroidChart v3.0.x API; not
 * served by Maven Central). Written from the project's callers: the base of the round charts (pie
 * and web), with their rotation angle; when rotation is on, a drag turns the chart.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public abstract class PieRadarChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    /** Angle (degrees, clockwise from the right) where the first value starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = ((angle % 360f) + 360f) % 360f;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public boolean isRotationEnabled() {
        return mRotationEnabled;
    }

    /** Angle (degrees, clockwise from the right, 0..360) of a point around the centre. */
    float angleOfPoint(float x, float y) {
        MPPointF c = getCenterOffsets();
        double angle = Math.toDegrees(Math.atan2(y - c.y, x - c.x));
        MPPointF.recycleInstance(c);
        return (float) ((angle + 360.0) % 360.0);
    }

    float distanceToCenterOf(float x, float y) {
        MPPointF c = getCenterOffsets();
        float d = (float) Math.hypot(x - c.x, y - c.y);
        MPPointF.recycleInstance(c);
        return d;
    }

    @Override
    public float getYChartMax() {
        return mData == null ? 0f : mData.getYMax();
    }

    @Override
    public float getYChartMin() {
        return mData == null ? 0f : mData.getYMin();
    }

    @Override
    public int getMaxVisibleCount() {
        return mData == null ? 0 : mData.getEntryCount();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        calcMinMax();
        mLegendRenderer.computeLegend(mData);
        calculateOffsets();
    }

    @Override
    protected void calculateOffsets() {
        float[] o = new float[4];
        addLegendOffsets(o);
        float min = Utils.convertDpToPixel(5f);
        mViewPortHandler.restrainViewPort(Math.max(min, o[0] + getExtraLeftOffset()), Math.max(min, o[1] + getExtraTopOffset()),
                Math.max(min, o[2] + getExtraRightOffset()), Math.max(min, o[3] + getExtraBottomOffset()));
    }
}
