/*
 * Maps a touch on a funnel chart to the layer under it, or null outside the chart's funnel
 * rectangle.
 */
package com.github.mikephil.charting.highlight;

import android.graphics.RectF;

import com.github.mikephil.charting.charts.FunnelChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class FunnelHighlighter implements IHighlighter {

    protected FunnelChart mChart;

    public FunnelHighlighter(FunnelChart chart) {
        this.mChart = chart;
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        RectF mFunnelRect = mChart.getFunnelRect();

        if (y < mFunnelRect.top || y > mFunnelRect.bottom ||
                x < mFunnelRect.left || x > mFunnelRect.right) {
            return null;
        }

        // Fraction down the rectangle: y 150 in a rect from 100 to 300 gives 0.25.
        int index = mChart.getIndexOfEntryAtPointFromTop((y - mFunnelRect.top) / (mFunnelRect.bottom - mFunnelRect.top));

        if (index < 0) {
            return null;
        }

        IPieDataSet set = mChart.getData().getDataSet();

        Entry e = set.getEntryForIndex(index);

        // The index becomes the highlight's x, which the funnel renderer reads as the layer to
        // shade.
        return new Highlight(index, e.getY(), x, y, 0, set.getAxisDependency());
    }
}
