package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Data set of a funnel chart: one entry per funnel layer, from the top layer down, with the
 * colors, value text and spacing of a pie data set (a funnel is drawn from PieData).
 */
public class FunnelDataSet extends PieDataSet {

    public FunnelDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }
}
