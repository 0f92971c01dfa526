/*
 * Fills a chart tooltip for the highlighted entry. The x text comes from a private copy of the
 * axis labels, indexed by the entry's x value. The y text joins the data set's label with the
 * entry's y value.
 */
package com.zoho.android.zmlpagebuilder.util;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.TooltipMarker;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LineChartMarkerView extends TooltipMarker {

    private List<String> xAxisLabels = new ArrayList<>();
    private final ChartData mChartData;

    public LineChartMarkerView(Chart chart, ChartData data, List<String> labels) {
        super(chart);
        mChartData = data;
        if(labels != null) {
            xAxisLabels.addAll(labels);
        }

    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if(e != null && highlight != null) {
            try {
                // The x value is truncated to an index, so 2.7 reads label 2; an index outside the
                // list, such as 5 with three labels, gives an empty x text.
                setXValue(xAxisLabels.get((int) e.getX()));
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
                setXValue("");
            }
            IDataSet set = mChartData.getDataSetByIndex(highlight.getDataSetIndex());
            if(set != null){
                // The number is formatted with no decimals and ',' as thousands separator, e.g.
                // "Sales: 12,000".
                String yValue = set.getLabel() + ": " + Utils.formatNumber(e.getY(),0,true,',');
                setYValue(yValue);
            }
            super.refreshContent(e, highlight);
        }
        else {
            setValues("","");
        }
    }
}
