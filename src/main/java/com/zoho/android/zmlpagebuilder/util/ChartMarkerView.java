/*
 * Chart tooltip marker that shows an entry's y label and the text "xLabel : value". When no entry
 * is given, both parts show dashes.
 */
package com.zoho.android.zmlpagebuilder.util;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.TooltipMarker;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class ChartMarkerView extends TooltipMarker {

    public ChartMarkerView(Chart chart)
    {
       super(chart);
    }

    // Callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry entry, Highlight highlight)
    {
        if(entry == null)
        {
            setValues("-", "- : -");
        }
        else
        {
            setValues(entry.getyLabel(), entry.getxLabel()+" : "+ formatValue(entry.getY()));

        }
        super.refreshContent(entry, highlight);
    }

    /**
     * Drops the decimal part of whole numbers: 3.0 gives "3" and 2.5 gives "2.5". A value outside
     * the int range, such as 3e9, is clamped by the cast, so it no longer equals the float and
     * prints as "3.0E9".
     */
    private String formatValue(float value) {
        int intValue = (int) value;
        if (intValue == value) {
            return String.valueOf(intValue);
        } else {
            return String.valueOf(value);
        }
    }
}
