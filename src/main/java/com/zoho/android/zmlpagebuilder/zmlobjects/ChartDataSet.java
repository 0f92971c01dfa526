/*
 * Bundles a chart's per-category column data, its colours and its series list with the largest
 * stack size and a current stack size that callers can change; it only stores what callers pass.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.List;

public class ChartDataSet {
    List<ChartColumnData> columnData;
    List<Integer> colors;
    List<ChartSeries> chartSeries;
    int maxStackValuesSize = 1;
    /**
     * Starts at 1 and changes only through setStackValuesSize; the constructor sets
     * maxStackValuesSize but leaves this value at 1.
     */
    int stackValuesSize = 1;

    public ChartDataSet(List<ChartColumnData> data, List<Integer> colors, List<ChartSeries> series, int maxStackValuesSize) {
        this.columnData = data;
        this.colors = colors;
        this.chartSeries = series;
        this.maxStackValuesSize = maxStackValuesSize;
    }

    public List<ChartColumnData> getColumnData() {
        return this.columnData;
    }

    public List<Integer> getColors() {
        return this.colors;
    }

    public List<ChartSeries> getChartSeries() {
        return this.chartSeries;
    }

    public int getMaxStackValuesSize() {
        return this.maxStackValuesSize;
    }

    public void setStackValuesSize(int size) {
        this.stackValuesSize = size;
    }

    public int getStackValuesSize() {
        return this.stackValuesSize;
    }
}
