/*
 * Stand-in for com.github.mikephil.charting.charts.BarChart (MPAndroidChart v3.0.x API; not served by
 * Maven Central). Written from the project's callers: draws bars (stacked bars segment by segment,
 * each segment in the colour of its place in the stack), groups the bars of several data sets side
 * by side, and highlights the bar (or the stack segment) that is touched.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawValueAboveBar = true;
    private boolean mHighlightFullBarEnabled;

    public BarChart(Context context) {
        super(context);
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** When on, a touch on a stacked bar highlights the whole bar rather than one segment. */
    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBarEnabled = enabled;
    }

    public BarData getBarData() {
        return mData;
    }

    /** See BarData.groupBars; the chart is then laid out again. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (mData == null) {
            throw new IllegalStateException("You need to set data for the chart before grouping bars.");
        }
        mData.groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
        invalidate();
    }

    @Override
    protected float getXAxisSpacing() {
        return mData == null ? 0f : mData.getBarWidth() / 2f;
    }

    /** The rectangle of a bar segment from value y0 to y1. */
    protected RectF barRect(float x, float y0, float y1, YAxis axis) {
        float half = mData.getBarWidth() / 2f;
        float[] a = toPixel(x - half, y0, axis);
        float[] b = toPixel(x + half, y1, axis);
        return new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
    }

    private float baseValue(YAxis axis) {
        return Math.max(axis.mAxisMinimum, Math.min(0f, axis.mAxisMaximum));
    }

    @Override
    protected void drawData(Canvas c) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            YAxis axis = axisOf(set);
            float base = baseValue(axis);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e.isStacked()) {
                    float posStart = 0f;
                    float negStart = 0f;
                    float[] vals = e.getYVals();
                    for (int k = 0; k < vals.length; k++) {
                        float start = vals[k] >= 0 ? posStart : negStart;
                        float end = start + vals[k];
                        if (vals[k] >= 0) {
                            posStart = end;
                        } else {
                            negStart = end;
                        }
                        mRenderPaint.setColor(set.getColor(k));
                        c.drawRect(barRect(e.getX(), start, end, axis), mRenderPaint);
                    }
                } else {
                    mRenderPaint.setColor(set.getColor(i));
                    c.drawRect(barRect(e.getX(), base, e.getY(), axis), mRenderPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    RectF r = barRect(e.getX(), base, e.getY(), axis);
                    float offset = Utils.convertDpToPixel(4f);
                    float y = mDrawValueAboveBar ? r.top - offset : r.top + offset + set.getValueTextSize();
                    drawValueText(c, set, e.getY(), r.centerX(), y);
                }
            }
        }
    }

    /** The stack segment of a bar that holds value y; -1 for an unstacked bar. */
    private int stackIndexAt(BarEntry e, float value) {
        if (!e.isStacked() || mHighlightFullBarEnabled) {
            return -1;
        }
        float posStart = 0f;
        float negStart = 0f;
        float[] vals = e.getYVals();
        for (int k = 0; k < vals.length; k++) {
            float start = vals[k] >= 0 ? posStart : negStart;
            float end = start + vals[k];
            if (value >= Math.min(start, end) && value <= Math.max(start, end)) {
                return k;
            }
            if (vals[k] >= 0) {
                posStart = end;
            } else {
                negStart = end;
            }
        }
        return vals.length - 1;
    }

    @Override
    protected Highlight getHighlightForTouch(float touchX, float touchY) {
        if (mData == null) {
            return null;
        }
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            if (!set.isVisible()) {
                continue;
            }
            YAxis axis = axisOf(set);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF slot = barRect(e.getX(), axis.mAxisMinimum, axis.mAxisMaximum, axis);
                boolean inside = isHorizontal() ? touchY >= slot.top && touchY <= slot.bottom : touchX >= slot.left && touchX <= slot.right;
                if (inside) {
                    RectF bar = barRect(e.getX(), baseValue(axis), e.getY(), axis);
                    float touchValue = valueAt(touchX, touchY, axis);
                    int stack = stackIndexAt(e, touchValue);
                    return new Highlight(e.getX(), e.getY(), isHorizontal() ? bar.right : bar.centerX(),
                            isHorizontal() ? bar.centerY() : bar.top, s, stack, set.getAxisDependency());
                }
            }
        }
        return null;
    }

    private float valueAt(float touchX, float touchY, YAxis axis) {
        RectF r = mViewPortHandler.getContentRect();
        float range = axis.mAxisRange == 0f ? 1f : axis.mAxisRange;
        if (isHorizontal()) {
            return axis.mAxisMinimum + (touchX - r.left) / Math.max(1f, r.width()) * range;
        }
        return axis.mAxisMinimum + (r.bottom - touchY) / Math.max(1f, r.height()) * range;
    }

    private RectF highlightedRect(Highlight h) {
        IBarDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) {
            return null;
        }
        BarEntry e = (BarEntry) mData.getEntryForHighlight(h);
        if (e == null) {
            return null;
        }
        YAxis axis = axisOf(set);
        if (h.isStacked() && e.isStacked() && h.getStackIndex() < e.getYVals().length) {
            float start = 0f;
            float[] vals = e.getYVals();
            for (int k = 0; k < h.getStackIndex(); k++) {
                if ((vals[k] >= 0) == (vals[h.getStackIndex()] >= 0)) {
                    start += vals[k];
                }
            }
            return barRect(e.getX(), start, start + vals[h.getStackIndex()], axis);
        }
        return barRect(e.getX(), baseValue(axis), e.getY(), axis);
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        RectF r = highlightedRect(highlight);
        if (r == null) {
            return null;
        }
        return isHorizontal() ? new float[]{r.right, r.centerY()} : new float[]{r.centerX(), r.top};
    }

    @Override
    protected void drawHighlights(Canvas c) {
        if (!valuesToHighlight()) {
            return;
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor(Color.argb(90, 0, 0, 0));
        for (Highlight h : mIndicesToHighlight) {
            RectF r = highlightedRect(h);
            if (r != null) {
                c.drawRect(r, mRenderPaint);
            }
        }
    }
}
