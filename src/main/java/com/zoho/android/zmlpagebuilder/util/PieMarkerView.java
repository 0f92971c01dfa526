/*
 * Shows a chart tooltip with the label and value of the highlighted entry. The constructor copies
 * the given labels into its own list, and each refresh picks a label by the highlight's x position
 * before the base marker redraws.
 */
package com.zoho.android.zmlpagebuilder.util;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.TooltipMarker;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PieMarkerView extends TooltipMarker {

    private List<String> xAxisLabels = new ArrayList<>();

    public PieMarkerView(Chart chartView, List<String> labels) {
        super(chartView);
        if (labels != null)
        xAxisLabels.addAll(labels);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String yValue = Utils.formatNumber(e.getY(), 0, true, ',');
        try {
            // The x position is truncated to an index, e.g. x 2.0 picks the third label. An index
            // past the end falls back to an empty label, but the value is still shown.
            setValues(xAxisLabels.get((int)highlight.getX()), yValue);
        }
        catch (IndexOutOfBoundsException exception)
        {
            exception.printStackTrace();
            setValues("", yValue);
        }
        super.refreshContent(e, highlight);
    }
}
