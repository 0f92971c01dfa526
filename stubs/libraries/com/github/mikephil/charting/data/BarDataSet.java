/*
 * Stand-in for com.github.mikephil.charting.data.BarDataSet (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: bars; with stacked entries, the labels of the stack segments; (fork) the stacked flag and the legend entries to show.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.LegendData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private String[] mStackLabels = new String[0];
    private boolean mStacked;
    private List<LegendData> mLegendData;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
        for (BarEntry e : values) {
            if (e != null && e.isStacked()) {
                mStacked = true;
                break;
            }
        }
    }

    public void setStackLabels(String[] labels) {
        mStackLabels = labels == null ? new String[0] : labels;
    }

    @Override
    public String[] getStackLabels() {
        return mStackLabels;
    }

    public void setStacked(boolean stacked) {
        mStacked = stacked;
    }

    @Override
    public boolean isStacked() {
        return mStacked;
    }

    /** The entries the legend shows for this set in place of its label. */
    public void setLegendData(List<LegendData> legendData) {
        mLegendData = legendData == null ? null : new ArrayList<LegendData>(legendData);
    }

    public List<LegendData> getLegendData() {
        return mLegendData;
    }
}
