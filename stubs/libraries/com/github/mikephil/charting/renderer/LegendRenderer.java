/*
 * Stand-in for com.github.mikephil.charting.renderer.LegendRenderer (MPAndroidChart v3.0.x API with the
 * fork's additions; not served by Maven Central). Written from the project's callers: builds the
 * legend entries from the chart data (one per slice for a pie, the bar data set's own legend data
 * where it has any, one per stack segment for labelled stacked bars, else one per data set), works
 * out the size the legend needs within its share of the chart, and draws it at its alignment (a
 * vertical legend scrolled by its scroll offset).
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the Legend's entry list and its needed width and height, which renderLegend then reads, so
 * computeLegend must run before each draw that follows a change in data, text size or chart width.
 * Horizontal entries are wrapped into lines by breakIntoLines, and the same breaking is redone at
 * draw time with the same width limit so the drawn lines match the measured size.
 */
public class LegendRenderer extends Renderer {

    protected Legend mLegend;
    protected Paint mLegendLabelPaint;
    protected Paint mLegendFormPaint;
    /**
     * These spacings are fixed here, while MPAndroidChart reads form size, form-to-text space and
     * entry spacing from the Legend, so the Legend's setters for them change nothing in this stub.
     */
    private final float mFormSize = Utils.convertDpToPixel(8f);
    private final float mFormToTextSpace = Utils.convertDpToPixel(5f);
    private final float mEntrySpace = Utils.convertDpToPixel(10f);
    private final float mLineSpace = Utils.convertDpToPixel(4f);

    public LegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
        super(viewPortHandler);
        mLegend = legend;
        mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendLabelPaint.setTextSize(legend.getTextSize());
        mLegendLabelPaint.setColor(legend.getTextColor());
        mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendFormPaint.setStyle(Paint.Style.FILL);
    }

    public Paint getLabelPaint() {
        return mLegendLabelPaint;
    }

    public void computeLegend(ChartData<?> data) {
        List<Legend.LegendEntry> entries = new ArrayList<Legend.LegendEntry>();
        if (data != null) {
            for (int i = 0; i < data.getDataSetCount(); i++) {
                IDataSet<?> set = data.getDataSetByIndex(i);
                if (set == null) {
                    continue;
                }
                if (set instanceof IPieDataSet) {
                    IPieDataSet pieSet = (IPieDataSet) set;
                    for (int j = 0; j < pieSet.getEntryCount(); j++) {
                        PieEntry e = pieSet.getEntryForIndex(j);
                        // MPAndroidChart also adds the pie data set's own label as a formless
                        // entry after the slices; this stub adds only the slices.
                        entries.add(new Legend.LegendEntry(e.getLabel() == null ? "" : e.getLabel(), pieSet.getColor(j)));
                    }
                } else if (set instanceof BarDataSet && ((BarDataSet) set).getLegendData() != null) {
                    for (LegendData legendData : ((BarDataSet) set).getLegendData()) {
                        entries.add(new Legend.LegendEntry(legendData.getName() == null ? "" : legendData.getName(), legendData.getColor()));
                    }
                } else if (set instanceof IBarDataSet && ((IBarDataSet) set).isStacked()
                        && ((IBarDataSet) set).getStackLabels().length > 0) {
                    String[] labels = ((IBarDataSet) set).getStackLabels();
                    for (int j = 0; j < labels.length; j++) {
                        entries.add(new Legend.LegendEntry(labels[j], set.getColor(j)));
                    }
                } else if (set.getLabel() != null && set.getLabel().length() > 0) {
                    entries.add(new Legend.LegendEntry(set.getLabel(), set.getColor()));
                }
            }
        }
        mLegend.setEntries(entries);
        computeSize();
    }

    private float entryWidth(Legend.LegendEntry entry) {
        return mFormSize + mFormToTextSpace + mLegendLabelPaint.measureText(entry.label);
    }

    private void computeSize() {
        List<Legend.LegendEntry> entries = mLegend.getEntries();
        Rect padding = mLegend.getPadding();
        float lineHeight = Math.max(Utils.getLineHeight(mLegendLabelPaint), mFormSize);
        if (entries.isEmpty() || !mLegend.isEnabled()) {
            mLegend.mNeededWidth = 0;
            mLegend.mNeededHeight = 0;
            return;
        }
        if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
            float width = 0;
            for (Legend.LegendEntry entry : entries) {
                width = Math.max(width, entryWidth(entry));
            }
            mLegend.mNeededWidth = width + padding.left + padding.right;
            mLegend.mNeededHeight = entries.size() * lineHeight + (entries.size() - 1) * mLineSpace + padding.top + padding.bottom;
        } else {
            float maxWidth = mViewPortHandler.getChartWidth() * mLegend.getMaxSizePercent() - padding.left - padding.right;
            List<List<Legend.LegendEntry>> lines = breakIntoLines(entries, maxWidth);
            float width = 0;
            for (List<Legend.LegendEntry> line : lines) {
                width = Math.max(width, lineWidth(line));
            }
            mLegend.mNeededWidth = width + padding.left + padding.right;
            mLegend.mNeededHeight = lines.size() * lineHeight + (lines.size() - 1) * mLineSpace + padding.top + padding.bottom;
        }
    }

    private float lineWidth(List<Legend.LegendEntry> line) {
        float width = 0;
        for (int i = 0; i < line.size(); i++) {
            width += entryWidth(line.get(i)) + (i > 0 ? mEntrySpace : 0);
        }
        return width;
    }

    private List<List<Legend.LegendEntry>> breakIntoLines(List<Legend.LegendEntry> entries, float maxWidth) {
        List<List<Legend.LegendEntry>> lines = new ArrayList<List<Legend.LegendEntry>>();
        List<Legend.LegendEntry> current = new ArrayList<Legend.LegendEntry>();
        float width = 0;
        for (Legend.LegendEntry entry : entries) {
            float w = entryWidth(entry);
            if (!current.isEmpty() && maxWidth > 0 && width + mEntrySpace + w > maxWidth) {
                lines.add(current);
                current = new ArrayList<Legend.LegendEntry>();
                width = 0;
            }
            width += (current.isEmpty() ? 0 : mEntrySpace) + w;
            current.add(entry);
        }
        if (!current.isEmpty()) {
            lines.add(current);
        }
        return lines;
    }

    public void renderLegend(Canvas c) {
        if (!mLegend.isEnabled() || mLegend.getEntries().isEmpty()) {
            return;
        }
        Rect padding = mLegend.getPadding();
        float chartWidth = mViewPortHandler.getChartWidth();
        float chartHeight = mViewPortHandler.getChartHeight();
        float lineHeight = Math.max(Utils.getLineHeight(mLegendLabelPaint), mFormSize);
        float maxHeight = chartHeight * mLegend.getMaxSizePercent();
        List<List<Legend.LegendEntry>> lines;
        if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
            lines = new ArrayList<List<Legend.LegendEntry>>();
            for (Legend.LegendEntry entry : mLegend.getEntries()) {
                List<Legend.LegendEntry> line = new ArrayList<Legend.LegendEntry>();
                line.add(entry);
                lines.add(line);
            }
        } else {
            lines = breakIntoLines(mLegend.getEntries(), chartWidth * mLegend.getMaxSizePercent() - padding.left - padding.right);
        }
        float blockWidth = mLegend.mNeededWidth - padding.left - padding.right;
        float blockHeight = Math.min(mLegend.mNeededHeight, maxHeight) - padding.top - padding.bottom;
        float left;
        switch (mLegend.getHorizontalAlignment()) {
            case LEFT:
                left = padding.left;
                break;
            case RIGHT:
                left = chartWidth - padding.right - blockWidth;
                break;
            default:
                left = (chartWidth - blockWidth) / 2f;
                break;
        }
        float top;
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                top = padding.top;
                break;
            case CENTER:
                top = (chartHeight - blockHeight) / 2f;
                break;
            default:
                top = chartHeight - padding.bottom - blockHeight;
                break;
        }
        int saveId = c.save();
        c.clipRect(left - 1, top - 1, left + blockWidth + 1, top + blockHeight + 1);
        float y = top - (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL ? mLegend.getLegendScrollY() : 0f);
        Paint.FontMetrics metrics = mLegendLabelPaint.getFontMetrics();
        for (List<Legend.LegendEntry> line : lines) {
            float x = mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL
                    && mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER
                    ? (chartWidth - lineWidth(line)) / 2f : left;
            for (Legend.LegendEntry entry : line) {
                mLegendFormPaint.setColor(entry.color);
                float formTop = y + (lineHeight - mFormSize) / 2f;
                // Every form is drawn as a filled square, whatever form the Legend is set to;
                // MPAndroidChart draws the Legend's chosen form, such as a circle or a line.
                c.drawRect(x, formTop, x + mFormSize, formTop + mFormSize, mLegendFormPaint);
                float textX = x + mFormSize + mFormToTextSpace;
                float baseline = y + (lineHeight - (metrics.descent - metrics.ascent)) / 2f - metrics.ascent;
                c.drawText(entry.label, textX, baseline, mLegendLabelPaint);
                x = textX + mLegendLabelPaint.measureText(entry.label) + mEntrySpace;
            }
            y += lineHeight + mLineSpace;
        }
        c.restoreToCount(saveId);
    }
}
