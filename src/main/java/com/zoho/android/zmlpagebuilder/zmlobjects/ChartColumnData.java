/*
 * Holds one x-axis category of a chart with one value per series and derives each value's share of
 * the category total as a percentage, caching that result between calls.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

public class ChartColumnData {

    private String xValue;
    private float value;
    /**
     * values[i] pairs with dataSeries[i] by index, which is how getSeriesNameForValue finds a
     * value's series name.
     */
    private float[] values;
    private ChartSeries[] dataSeries;
    private float[] valuesInPercent;

    public ChartColumnData(String xValue, float[] values, ChartSeries[] dataSeries) {
        this.xValue = xValue;
        this.values = values;
        this.dataSeries = dataSeries;
    }

    public String getxValue() {
        return this.xValue;
    }

    public float getValue() {
        return this.value;
    }

    public float[] getValues() {
        return values;
    }

    /**
     * Recomputes only when the cache is missing or its length differs from values, so an in-place
     * change to values of the same length keeps the old percentages. Example: values {1, 3} give
     * total 4, factor 100 / 4 = 25 and result {25, 75}. A zero total gives all zeros instead of
     * dividing by zero, and null or empty values yield an empty array, never null.
     */
    public float[] getValuesInPercent() {
        if (this.values != null && this.values.length > 0) {
            if (this.valuesInPercent == null || this.valuesInPercent.length != this.values.length) {
                this.valuesInPercent = new float[this.values.length];
                float total = 0;
                for (float value : this.values) {
                    total += value;
                }
                float valueInPercent = total == 0 ? 0 : 100 / total;
                for (int ind = 0; ind < this.values.length; ind++) {
                    this.valuesInPercent[ind] = this.values[ind] * valueInPercent;
                }
            }
        }
        if (this.valuesInPercent == null) {
            this.valuesInPercent = new float[0];
        }
        return this.valuesInPercent;
    }

    public ChartSeries[] getDataSeries() {
        return this.dataSeries;
    }

    /**
     * Returns an empty string, not null, for an index outside the array, a null series array or a
     * null entry.
     */
    public String getSeriesNameForValue(int index) {
        String seriesName = "";
        if (this.dataSeries != null && index < this.dataSeries.length && index >= 0) {
            ChartSeries series = this.dataSeries[index];
            if (series != null) {
                seriesName = series.getSeriesName();
            }
        }
        return seriesName;
    }
}
