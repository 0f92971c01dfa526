/*
 * Stand-in for com.github.mikephil.charting.charts.BarLineChartBase (MPAndroidChart v3.0.x API with the
 * fork's additions; not served by Maven Central). Written from the project's callers: the base of
 * bar, line and scatter charts, with an x axis and a left and a right value axis (each with its
 * optional title, fork). It fits the axes to the data (or to the set minimum and maximum), keeps room
 * for labels, titles and legend, draws grid, axes and labels, and highlights the value nearest to
 * a touch.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.IHighlighter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    private boolean mHighlightPerDragEnabled = true;

    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis();
        mAxisRight = new YAxis();
        mHighlighter = new IHighlighter() {
            @Override
            public Highlight getHighlight(float x, float y) {
                return getHighlightForTouch(x, y);
            }
        };
    }

    private void preparePaints() {
        mGridPaint.setColor(Color.rgb(220, 220, 220));
        mGridPaint.setStrokeWidth(Utils.convertDpToPixel(0.75f));
        mAxisLinePaint.setColor(Color.GRAY);
        mAxisLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        mTitlePaint.setColor(Color.DKGRAY);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mHighlightPaint.setColor(Color.rgb(255, 187, 115));
        mHighlightPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    @Override
    protected boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }

    @Override
    public float getYChartMax() {
        return Math.max(mAxisLeft.mAxisMaximum, mAxisRight.mAxisMaximum);
    }

    @Override
    public float getYChartMin() {
        return Math.min(mAxisLeft.mAxisMinimum, mAxisRight.mAxisMinimum);
    }

    @Override
    public int getMaxVisibleCount() {
        return mData == null ? 0 : mData.getEntryCount();
    }

    /** True for charts whose x axis runs down the left side. */
    protected boolean isHorizontal() {
        return false;
    }

    /** Room added at both ends of the x range (half a bar for bar charts). */
    protected float getXAxisSpacing() {
        return 0f;
    }

    @Override
    protected void calcMinMax() {
        mData.calcMinMax();
        float spacing = getXAxisSpacing();
        mXAxis.calculate(mData.getXMin() - spacing, mData.getXMax() + spacing);
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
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

    // ---- sizes ----

    private float margin() {
        return Utils.convertDpToPixel(5f);
    }

    private float textHeight() {
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        return Utils.getLineHeight(mAxisLabelPaint);
    }

    private float yLabelsWidth(YAxis axis) {
        mAxisLabelPaint.setTextSize(axis.getTextSize());
        float width = 0;
        for (float v : axis.mEntries) {
            width = Math.max(width, mAxisLabelPaint.measureText(axis.getFormattedLabel(v)));
        }
        return width;
    }

    protected String xLabel(float value) {
        String label = mXAxis.getFormattedLabel(value);
        float max = mXAxis.getMaxLabelWidth();
        if (mAxisLabelPaint.measureText(label) <= max) {
            return label;
        }
        String ellipsis = "\u2026";
        int end = label.length();
        while (end > 0 && mAxisLabelPaint.measureText(label.substring(0, end) + ellipsis) > max) {
            end--;
        }
        return label.substring(0, end) + ellipsis;
    }

    private float xLabelsWidth() {
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        float width = 0;
        for (float v : mXAxis.mEntries) {
            width = Math.max(width, mAxisLabelPaint.measureText(xLabel(v)));
        }
        return width;
    }

    /** Height of the (rotated) x labels. */
    private float xLabelsHeight() {
        double angle = Math.toRadians(mXAxis.getLabelRotationAngle());
        return (float) (xLabelsWidth() * Math.abs(Math.sin(angle)) + textHeight() * Math.abs(Math.cos(angle)));
    }

    private float titleRoom(AxisBase axis, int paddingA, int paddingB) {
        return axis.hasAxisTitle() ? axis.getTitleTextSize() + paddingA + paddingB : 0f;
    }

    @Override
    protected void calculateOffsets() {
        preparePaints();
        float[] o = new float[4];
        addLegendOffsets(o);
        float margin = margin();
        if (!isHorizontal()) {
            if (mAxisLeft.isEnabled()) {
                o[0] += (mAxisLeft.isDrawLabelsEnabled() ? yLabelsWidth(mAxisLeft) + margin : 0)
                        + titleRoom(mAxisLeft, mAxisLeft.getTitleLeftPadding(), mAxisLeft.getTitleRightPadding());
            }
            if (mAxisRight.isEnabled()) {
                o[2] += (mAxisRight.isDrawLabelsEnabled() ? yLabelsWidth(mAxisRight) + margin : 0)
                        + titleRoom(mAxisRight, mAxisRight.getTitleLeftPadding(), mAxisRight.getTitleRightPadding());
            }
            if (mXAxis.isEnabled()) {
                float labels = mXAxis.isDrawLabelsEnabled() ? xLabelsHeight() + margin : 0;
                float title = titleRoom(mXAxis, mXAxis.getTitleTopPadding(), mXAxis.getTitleBottomPadding());
                if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                    o[1] += labels;
                    o[3] += title;
                } else {
                    o[3] += labels + title;
                }
            }
        } else {
            if (mXAxis.isEnabled()) {
                o[0] += (mXAxis.isDrawLabelsEnabled() ? xLabelsWidth() + margin : 0)
                        + titleRoom(mXAxis, mXAxis.getTitleTopPadding(), mXAxis.getTitleBottomPadding());
            }
            if (mAxisLeft.isEnabled()) {
                o[1] += (mAxisLeft.isDrawLabelsEnabled() ? textHeight() + margin : 0)
                        + titleRoom(mAxisLeft, mAxisLeft.getTitleLeftPadding(), mAxisLeft.getTitleRightPadding());
            }
            if (mAxisRight.isEnabled()) {
                o[3] += (mAxisRight.isDrawLabelsEnabled() ? textHeight() + margin : 0)
                        + titleRoom(mAxisRight, mAxisRight.getTitleLeftPadding(), mAxisRight.getTitleRightPadding());
            }
        }
        o[0] += getExtraLeftOffset();
        o[1] += getExtraTopOffset();
        o[2] += getExtraRightOffset();
        o[3] += getExtraBottomOffset();
        float min = Utils.convertDpToPixel(10f);
        mViewPortHandler.restrainViewPort(Math.max(min, o[0]), Math.max(min, o[1]), Math.max(min, o[2]), Math.max(min, o[3]));
    }

    // ---- value to pixel ----

    private static float range(AxisBase axis) {
        return axis.mAxisRange == 0f ? 1f : axis.mAxisRange;
    }

    protected YAxis axisOf(IDataSet<?> set) {
        return set.getAxisDependency() == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    /** Pixel of a value: x along the x axis, y along the given value axis. */
    protected float[] toPixel(float x, float y, YAxis axis) {
        RectF c = mViewPortHandler.getContentRect();
        float xFraction = (x - mXAxis.mAxisMinimum) / range(mXAxis);
        float yFraction = (y - axis.mAxisMinimum) / range(axis);
        if (isHorizontal()) {
            return new float[]{c.left + yFraction * c.width(), c.top + xFraction * c.height()};
        }
        return new float[]{c.left + xFraction * c.width(), c.bottom - yFraction * c.height()};
    }

    // ---- highlighting ----

    /** The entry whose point is nearest to the touch (along the x axis first). */
    protected Highlight getHighlightForTouch(float touchX, float touchY) {
        if (mData == null) {
            return null;
        }
        Highlight best = null;
        float bestAlong = Float.MAX_VALUE;
        float bestAcross = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            if (set == null || !set.isVisible()) {
                continue;
            }
            YAxis axis = axisOf(set);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = toPixel(e.getX(), e.getY(), axis);
                float along = isHorizontal() ? Math.abs(p[1] - touchY) : Math.abs(p[0] - touchX);
                float across = isHorizontal() ? Math.abs(p[0] - touchX) : Math.abs(p[1] - touchY);
                if (along < bestAlong - 0.5f || (Math.abs(along - bestAlong) <= 0.5f && across < bestAcross)) {
                    bestAlong = along;
                    bestAcross = across;
                    best = new Highlight(e.getX(), e.getY(), p[0], p[1], s, set.getAxisDependency());
                }
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(highlight.getDataSetIndex());
        Entry e = mData.getEntryForHighlight(highlight);
        if (set == null || e == null) {
            return null;
        }
        return toPixel(e.getX(), e.getY(), axisOf(set));
    }

    /** Lines through the highlighted value. */
    protected void drawHighlights(Canvas c) {
        if (!valuesToHighlight()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        for (Highlight h : mIndicesToHighlight) {
            float[] p = getMarkerPosition(h);
            if (p == null) {
                continue;
            }
            c.drawLine(p[0], content.top, p[0], content.bottom, mHighlightPaint);
            c.drawLine(content.left, p[1], content.right, p[1], mHighlightPaint);
        }
    }

    /** Draws the values of the data sets. */
    protected abstract void drawData(Canvas c);

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        preparePaints();
        drawGridLines(canvas);
        RectF content = mViewPortHandler.getContentRect();
        int saveId = canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        drawHighlights(canvas);
        canvas.restoreToCount(saveId);
        drawAxes(canvas);
        mLegendRenderer.renderLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    private void drawGridLines(Canvas c) {
        RectF r = mViewPortHandler.getContentRect();
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            for (float v : mXAxis.mEntries) {
                float[] p = toPixel(v, mAxisLeft.mAxisMinimum, mAxisLeft);
                if (isHorizontal()) {
                    c.drawLine(r.left, p[1], r.right, p[1], mGridPaint);
                } else {
                    c.drawLine(p[0], r.top, p[0], r.bottom, mGridPaint);
                }
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) {
                continue;
            }
            for (float v : axis.mEntries) {
                float[] p = toPixel(mXAxis.mAxisMinimum, v, axis);
                if (isHorizontal()) {
                    c.drawLine(p[0], r.top, p[0], r.bottom, mGridPaint);
                } else {
                    c.drawLine(r.left, p[1], r.right, p[1], mGridPaint);
                }
            }
        }
    }

    private void drawAxes(Canvas c) {
        RectF r = mViewPortHandler.getContentRect();
        float margin = margin();
        Paint.FontMetrics fm;
        if (!isHorizontal()) {
            if (mXAxis.isEnabled()) {
                boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
                float axisY = top ? r.top : r.bottom;
                if (mXAxis.isDrawAxisLineEnabled()) {
                    c.drawLine(r.left, axisY, r.right, axisY, mAxisLinePaint);
                }
                if (mXAxis.isDrawLabelsEnabled()) {
                    mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
                    fm = mAxisLabelPaint.getFontMetrics();
                    float angle = mXAxis.getLabelRotationAngle();
                    for (float v : mXAxis.mEntries) {
                        float px = toPixel(v, 0, mAxisLeft)[0];
                        if (px < r.left - 1 || px > r.right + 1) {
                            continue;
                        }
                        String label = xLabel(v);
                        if (angle == 0f) {
                            mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
                            float baseline = top ? axisY - margin - fm.descent : axisY + margin - fm.ascent;
                            c.drawText(label, px, baseline, mAxisLabelPaint);
                        } else {
                            float anchorY = top ? axisY - margin : axisY + margin;
                            int save = c.save();
                            c.rotate(-angle, px, anchorY);
                            mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
                            c.drawText(label, px, anchorY - (fm.ascent + fm.descent) / 2f, mAxisLabelPaint);
                            c.restoreToCount(save);
                        }
                    }
                }
                if (mXAxis.hasAxisTitle()) {
                    mTitlePaint.setTextSize(mXAxis.getTitleTextSize());
                    float labels = mXAxis.isDrawLabelsEnabled() && !top ? xLabelsHeight() + margin : 0;
                    float baseline = r.bottom + labels + mXAxis.getTitleTopPadding() + mXAxis.getTitleTextSize();
                    c.drawText(mXAxis.getAxisTitle(), r.centerX(), baseline, mTitlePaint);
                }
            }
            drawValueAxisVertical(c, mAxisLeft, true);
            drawValueAxisVertical(c, mAxisRight, false);
        } else {
            if (mXAxis.isEnabled()) {
                if (mXAxis.isDrawAxisLineEnabled()) {
                    c.drawLine(r.left, r.top, r.left, r.bottom, mAxisLinePaint);
                }
                float labelsWidth = 0;
                if (mXAxis.isDrawLabelsEnabled()) {
                    mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
                    mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
                    fm = mAxisLabelPaint.getFontMetrics();
                    for (float v : mXAxis.mEntries) {
                        float py = toPixel(v, mAxisLeft.mAxisMinimum, mAxisLeft)[1];
                        if (py < r.top - 1 || py > r.bottom + 1) {
                            continue;
                        }
                        c.drawText(xLabel(v), r.left - margin, py - (fm.ascent + fm.descent) / 2f, mAxisLabelPaint);
                    }
                    labelsWidth = xLabelsWidth() + margin;
                }
                if (mXAxis.hasAxisTitle()) {
                    mTitlePaint.setTextSize(mXAxis.getTitleTextSize());
                    float x = r.left - labelsWidth - mXAxis.getTitleBottomPadding() - mXAxis.getTitleTextSize() / 2f;
                    int save = c.save();
                    c.rotate(-90f, x, r.centerY());
                    c.drawText(mXAxis.getAxisTitle(), x, r.centerY() + mXAxis.getTitleTextSize() / 3f, mTitlePaint);
                    c.restoreToCount(save);
                }
            }
            drawValueAxisHorizontal(c, mAxisLeft, true);
            drawValueAxisHorizontal(c, mAxisRight, false);
        }
    }

    private void drawValueAxisVertical(Canvas c, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF r = mViewPortHandler.getContentRect();
        float margin = margin();
        float x = left ? r.left : r.right;
        if (axis.isDrawAxisLineEnabled()) {
            c.drawLine(x, r.top, x, r.bottom, mAxisLinePaint);
        }
        float labelsWidth = 0;
        if (axis.isDrawLabelsEnabled()) {
            mAxisLabelPaint.setTextSize(axis.getTextSize());
            mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
            for (float v : axis.mEntries) {
                float py = toPixel(mXAxis.mAxisMinimum, v, axis)[1];
                if (py < r.top - 1 || py > r.bottom + 1) {
                    continue;
                }
                c.drawText(axis.getFormattedLabel(v), left ? x - margin : x + margin, py - (fm.ascent + fm.descent) / 2f, mAxisLabelPaint);
            }
            labelsWidth = yLabelsWidth(axis) + margin;
        }
        if (axis.hasAxisTitle()) {
            mTitlePaint.setTextSize(axis.getTitleTextSize());
            float tx = left ? x - labelsWidth - axis.getTitleRightPadding() - axis.getTitleTextSize() / 2f
                    : x + labelsWidth + axis.getTitleLeftPadding() + axis.getTitleTextSize() / 2f;
            int save = c.save();
            c.rotate(left ? -90f : 90f, tx, r.centerY());
            c.drawText(axis.getAxisTitle(), tx, r.centerY() + axis.getTitleTextSize() / 3f, mTitlePaint);
            c.restoreToCount(save);
        }
    }

    private void drawValueAxisHorizontal(Canvas c, YAxis axis, boolean top) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF r = mViewPortHandler.getContentRect();
        float margin = margin();
        float y = top ? r.top : r.bottom;
        if (axis.isDrawAxisLineEnabled()) {
            c.drawLine(r.left, y, r.right, y, mAxisLinePaint);
        }
        float labelsHeight = 0;
        if (axis.isDrawLabelsEnabled()) {
            mAxisLabelPaint.setTextSize(axis.getTextSize());
            mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
            for (float v : axis.mEntries) {
                float px = toPixel(mXAxis.mAxisMinimum, v, axis)[0];
                if (px < r.left - 1 || px > r.right + 1) {
                    continue;
                }
                c.drawText(axis.getFormattedLabel(v), px, top ? y - margin - fm.descent : y + margin - fm.ascent, mAxisLabelPaint);
            }
            labelsHeight = textHeight() + margin;
        }
        if (axis.hasAxisTitle()) {
            mTitlePaint.setTextSize(axis.getTitleTextSize());
            float baseline = top ? y - labelsHeight - axis.getTitleLeftPadding()
                    : y + labelsHeight + axis.getTitleLeftPadding() + axis.getTitleTextSize();
            c.drawText(axis.getAxisTitle(), r.centerX(), baseline, mTitlePaint);
        }
    }

    /** The value text above a point. */
    protected void drawValueText(Canvas c, IDataSet<? extends Entry> set, float value, float x, float y) {
        mValuePaint.setColor(set.getValueTextColor());
        mValuePaint.setTextSize(set.getValueTextSize());
        c.drawText(Utils.formatNumber(value, 1, true), x, y, mValuePaint);
    }
}
