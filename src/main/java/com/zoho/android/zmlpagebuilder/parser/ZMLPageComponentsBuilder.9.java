package com.zoho.android.zmlpagebuilder.parser;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.FunnelChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.PieRadarChartBase;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.FunnelDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListenerImpl;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.zoho.android.zmlpagebuilder.R;
import com.zoho.android.zmlpagebuilder.util.CustomDialog;
import com.zoho.android.zmlpagebuilder.util.CustomLinearLayout;
import com.zoho.android.zmlpagebuilder.util.CustomRelativeLayout;
import com.zoho.android.zmlpagebuilder.util.CustomTextView;
import com.zoho.android.zmlpagebuilder.util.PieMarkerView;
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageGraph;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZMLPageComponentsBuilder {
    protected AppCompatActivity act;
    private String displayType = "card";
    
    private class MyXAxisValueFormatter implements IAxisValueFormatter {
        ArrayList<String> labels = new ArrayList<>();

        public MyXAxisValueFormatter(ArrayList<String> labels) {
            this.labels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Values outside the list or between indexes are not used as labels. Fractional values
            // truncate, so 1.7 shows label 1, and out-of-range values give an empty string.
            if (value >= 0 && value < labels.size())
                return labels.get((int) value);
            else
                return "";
        }
    }

    /**
     * Builds a chart card for a page graph and wires tap-to-expand into a full-screen dialog. On
     * any exception during the build, a blank grey text placeholder goes in the outer layout
     * instead. The returned view is always the outer layout, _layout.
     */
    private View getGraphLayoutToAdd(ZCPageGraph zcPageGraph, int i, View componentWrapperLayout) {
        CustomLinearLayout linearLayout = new CustomLinearLayout(act);
        linearLayout.setTag(R.id.layout_tag, "chart");
        linearLayout.setClipChildren(true);
        // _layout keeps the outer wrapper. When a title is enabled, linearLayout is later pointed
        // at an inner container that holds the chart.
        LinearLayout _layout = linearLayout;
        try {
            LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            parentLayoutParams.weight = 1;
            linearLayout.setLayoutParams(parentLayoutParams);
            int bgColor = Color.WHITE;
            if (!zcPageGraph.getBgColor().isEmpty()) {
                bgColor = ZMLUtil.getColorFromString(zcPageGraph.getBgColor());
            }
            int minHeight = getDPValue("250");
            if (zcPageGraph.isTitleEnabled()) {
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // Title first, then the chart container below it in the vertical outer layout.
                linearLayout.addView((CustomLinearLayout) getTitleLayout(zcPageGraph.getTitle()));

                linearLayout = new CustomLinearLayout(act);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                _layout.addView(linearLayout);

                if ("card".equals(this.displayType)) {
                    int padding = getDPValue("2");
                    _layout.setPadding(padding, padding, padding, padding);
                }
                // Lets the card elevation shadow draw into the 2dp padding instead of being
                // clipped.
                _layout.setClipToPadding(false);
            }

            linearLayout.setBackgroundColor(Color.WHITE);
            if ("card".equals(this.displayType)) {
                linearLayout.setCornerRadius(getDPValue("2"));
                ViewCompat.setElevation(linearLayout, getDPValue("2"));
            }
            if (!zcPageGraph.getBgColor().isEmpty())
                linearLayout.setBackgroundColor(bgColor);


            // This is a copy, because the branches below insert blank padding labels. Series
            // labels and y-values are used as they come from the graph.
            ArrayList<String> xAxisLabels = new ArrayList<>(zcPageGraph.getxAxisLabels());
            ArrayList<String> seriesLabels = zcPageGraph.getSeriesLabels();
            ArrayList<ArrayList<Float>> yAxis = zcPageGraph.getyAxisDataSet();

            ArrayList<Integer> colors;
            if (!zcPageGraph.getColors().isEmpty())
                colors = zcPageGraph.getColors();
            else {
                colors = new ArrayList<>();
                for (int color : ColorTemplate.MATERIAL_COLORS) {
                    colors.add(color);
                }
            }
            String chartType = zcPageGraph.getGraphType();
            String legendPosition = zcPageGraph.getLegendPosition();

            // The legend position is read as "horizontal.vertical", for example "right.top". A
            // first part of left or right also switches the legend to vertical orientation.
            // Unknown parts keep the default of bottom, center, horizontal.
            String[] positionParts = legendPosition.split("\\.");

            Legend.LegendVerticalAlignment verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM;
            Legend.LegendHorizontalAlignment horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER;
            Legend.LegendOrientation orientation = Legend.LegendOrientation.HORIZONTAL;
            if (positionParts.length >= 1) {
                if (positionParts[0].equals("left")) {
                    horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT;
                    orientation = Legend.LegendOrientation.VERTICAL;
                } else if (positionParts[0].equals("right")) {
                    horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT;
                    orientation = Legend.LegendOrientation.VERTICAL;
                }
            }
            if (positionParts.length >= 2) {
                if (positionParts[1].equals("top"))
                    verticalAlignment = Legend.LegendVerticalAlignment.TOP;
                else if (positionParts[1].equals("center"))
                    verticalAlignment = Legend.LegendVerticalAlignment.CENTER;
            }


            LinearLayout.LayoutParams chartLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            Chart chart = null;

            Description description = new Description();
            description.setText("");
            // Chart types are matched on their exact name. An unmatched name leaves chart null,
            // the null dereference further down is caught, and the placeholder is shown.
            if (chartType.equals("Column")) {
                BarChart barChart = new BarChart(act);
                chart = barChart;
                minHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);

                XAxis xAxis = barChart.getXAxis();
                xAxis.setAxisMinimum(0f);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
                xAxis.setDrawGridLines(false);

                YAxis rAxis = barChart.getAxisRight();
                rAxis.setEnabled(false);
                YAxis lAxis = barChart.getAxisLeft();
                lAxis.setDrawGridLines(false);
                lAxis.setSpaceBottom(0f);
                lAxis.setAxisMinimum(0f);
                lAxis.setAxisTitle(zcPageGraph.getYAxisTitle());


                xAxis.setGranularity(1f);
                xAxis.setLabelRotationAngle(65f);
                if (yAxis.size() == 1) {
                    ArrayList<Float> axisValues = yAxis.get(0);

                    ArrayList<BarEntry> entry = new ArrayList<>();
                    for (int j = 0; j < xAxisLabels.size(); j++) {
                        // The single series starts at x = 1, and blank labels are added at both
                        // ends, so label j + 1 lines up with bar j and there is empty space at
                        // each edge. Example: 3 labels become 5, and the axis maximum is 4.
                        entry.add(new BarEntry(j + 1, axisValues.get(j)));
                    }
                    // This must come after the entries are built, because the loop above reads the
                    // unpadded size of xAxisLabels.
                    xAxisLabels.add(0, "");
                    xAxisLabels.add("");
                    // The maximum is the last index of the padded label list, so the trailing
                    // blank label marks the right edge.
                    xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                    xAxis.setLabelCount(xAxisLabels.size());
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));

                    BarDataSet bardataset = new BarDataSet(entry, seriesLabels.get(0));
                    bardataset.setColor(colors.get(0));
                    bardataset.setDrawValues(false);
                    barChart.setData(new BarData(bardataset));
                } else {
                    xAxis.setCenterAxisLabels(true);

                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();


                    for (int i1 = 0; i1 < yAxis.size(); i1++) {
                        ArrayList<Float> axisValues = yAxis.get(i1);
                        ArrayList<BarEntry> entry = new ArrayList<>();

                        for (int j = 0; j < axisValues.size(); j++) {
                            entry.add(new BarEntry(j, axisValues.get(j)));
                        }
                        BarDataSet bardataset = new BarDataSet(entry, seriesLabels.get(i1));
                        // Each series takes colors.get(i1), so there must be at least as many
                        // colors as series.
                        bardataset.setColor(colors.get(i1));
                        bardataset.setDrawValues(false);
                        dataSets.add(bardataset);
                    }

                    xAxis.setLabelCount(xAxisLabels.size());
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                    float groupSpace = 0;
                    // With groupSpace 0 and s series, each bar takes 1 / (s + 1) of a group.
                    // Example: 3 series give 0.25 wide bars, leaving a 0.25 gap per group.
                    float barWidth = (1 - groupSpace * dataSets.size()) / (dataSets.size() + 1);
                    barChart.setData(new BarData(dataSets));
                    barChart.getBarData().setBarWidth(barWidth);
                    barChart.groupBars(0, barWidth, groupSpace);
                    // The axis is sized to cover every group that groupBars laid out from 0.
                    // Example: a group width of 1 times 5 labels gives a maximum of 5.
                    barChart.getXAxis().setAxisMaximum(barChart.getBarData().getGroupWidth(barWidth, groupSpace) * xAxisLabels.size());

                }
            } else if (chartType.equals("Stacked Column")) {
                BarChart barChart = new BarChart(act);
                chart = barChart;
                minHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);

                barChart.setDrawValueAboveBar(false);
                barChart.setHighlightFullBarEnabled(false);

                YAxis lAxis = barChart.getAxisLeft();
                XAxis xAxis = barChart.getXAxis();
                xAxis.setAxisMinimum(0f);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
                xAxis.setLabelRotationAngle(65f);
                xAxis.setDrawGridLines(false);

                barChart.getAxisRight().setEnabled(false);
                lAxis.setDrawGridLines(false);
                lAxis.setSpaceBottom(0f);
                lAxis.setAxisTitle(zcPageGraph.getYAxisTitle());


                lAxis.setAxisMinimum(0f);
                // Each repetition of the first label starts a new stacked group
                String label = xAxisLabels.get(0);
                ArrayList<Integer> labelsArray = new ArrayList<>();
                int rowSize = yAxis.size();
                for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                    if (xAxisLabels.get(i1).equals(label)) {
                        labelsArray.add(i1);
                    }
                }

                // If the first label appears only once, there is one stack per category. Otherwise
                // the categories are split into groups side by side.
                if (labelsArray.size() == 1) {
                    ArrayList<BarEntry> entry = new ArrayList<>();
                    for (int j = 0; j < xAxisLabels.size(); j++) {
                        float[] vals = new float[yAxis.size()];

                        for (int i1 = 0; i1 < yAxis.size(); i1++) {
                            vals[i1] = yAxis.get(i1).get(j);
                        }
                        entry.add(new BarEntry(j + 1, vals));
                    }
                    xAxisLabels.add(0, "");
                    xAxisLabels.add("");
                    xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                    xAxis.setLabelCount(xAxisLabels.size());
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                    xAxis.setGranularity(1f);

                    BarDataSet bardataset = new BarDataSet(entry, "");

                    bardataset.setStackLabels(seriesLabels.toArray(new String[yAxis.size()]));
                    // subList needs colors to hold at least as many entries as there are series.
                    bardataset.setColors(colors.subList(0, yAxis.size()));
                    bardataset.setDrawValues(false);
                    BarData data = new BarData(bardataset);
                    data.setValueTextColor(Color.WHITE);
                    barChart.setData(data);
                } else {

                    ArrayList<List<BarEntry>> newList = new ArrayList<>();
                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();


                    ArrayList<float[][]> valsArray = new ArrayList<>();
                    for (int i1 = 0; i1 < labelsArray.size(); i1++) {
                        newList.add(new ArrayList<BarEntry>());
                        valsArray.add(new float[xAxisLabels.size() / labelsArray.size()][yAxis.size()]);
                    }
                    for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                        for (int j = 0; j < yAxis.size(); j++) {
                            float val = yAxis.get(j).get(i1);
                            // Cell layout for grouped stacks: with n = xAxisLabels.size() and g =
                            // labelsArray.size(), each group holds n / g consecutive labels, so
                            // label i1 goes to group i1 / (n / g) at slot i1 % (n / g). Example: n
                            // = 6, g = 2 gives slots of 3, and label 4 lands in group 1, slot 1.
                            // This assumes the first label repeats at a fixed period and n is a
                            // multiple of g; otherwise the integer division drops labels or puts
                            // them in the wrong group.
                            valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())][j] = val;
                        }
                        // Each BarEntry takes the float[] row stored in valsArray, so the stacked
                        // bar values and the array are the same object. The x value is the slot
                        // plus one, so the first bar sits at 1 rather than 0.
                        newList.get(i1 / (xAxisLabels.size() / labelsArray.size())).add(new BarEntry(i1 % (xAxisLabels.size() / labelsArray.size()) + 1, valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())]));
                    }

                    for (int i1 = 0; i1 < newList.size(); i1++) {
                        String[] _seriesLabels = new String[rowSize];
                        for (int j = 0; j < rowSize; j++) {
                            try {
                                // Series labels are read in blocks: group i1 takes labels starting
                                // at (seriesLabels.size() / getStackedGroupCount()) * i1. Example:
                                // 6 labels and 2 groups give 3 per group, so group 1 reads indices
                                // 3..5. An index past the end is logged and its array slot stays
                                // null.
                                _seriesLabels[j] = seriesLabels.get((seriesLabels.size() / zcPageGraph.getStackedGroupCount()) * i1 + j);
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                        BarDataSet bardataset = new BarDataSet(newList.get(i1), "");

                        bardataset.setStackLabels(_seriesLabels);
                        // Each group uses its own run of rowSize colors, so colors must hold at
                        // least groups * rowSize entries. A shorter list throws here, and the
                        // outer catch then shows the placeholder text instead of the chart.
                        bardataset.setColors(colors.subList(i1 * rowSize, i1 * rowSize + rowSize));
                        bardataset.setDrawValues(false);
                        dataSets.add(bardataset);
                    }

                    float groupSpace = 0.02f;
                    // With groupSpace 0.02 and s stacked groups, each bar is (1 - 0.02s) / (s +
                    // 1). Example: s = 2 gives 0.32.
                    float barWidth = (1 - groupSpace * dataSets.size()) / (dataSets.size() + 1);

                    // Only the labels before the first repeat are kept for the axis. This needs at
                    // least two occurrences of the first label, which this branch already
                    // guarantees.
                    ArrayList<String> _xAxisLabels = new ArrayList<>(xAxisLabels.subList(0, labelsArray.get(1)));

                    xAxis.setAxisMaximum(_xAxisLabels.size());
                    xAxis.setLabelCount(_xAxisLabels.size());
                    xAxis.setCenterAxisLabels(true);
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(_xAxisLabels));

                    xAxis.setGranularity(1f);
                    BarData data = new BarData(dataSets);
                    barChart.setData(data);
                    data.setValueTextColor(Color.WHITE);
                    barChart.getBarData().setBarWidth(barWidth);
                    barChart.groupBars(0f, barWidth, groupSpace);
                }
            } else if (chartType.equals("Stacked Percentage Column")) {
                BarChart barChart = new BarChart(act);
                chart = barChart;

                barChart.setDrawValueAboveBar(false);
                barChart.setHighlightFullBarEnabled(false);
                minHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);

                YAxis lAxis = barChart.getAxisLeft();
                XAxis xAxis = barChart.getXAxis();
                xAxis.setAxisMinimum(0f);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
                xAxis.setLabelRotationAngle(65f);
                xAxis.setDrawGridLines(false);

                barChart.getAxisRight().setEnabled(false);
                lAxis.setDrawGridLines(false);
                lAxis.setSpaceBottom(0f);
                lAxis.setAxisMinimum(0f);
                lAxis.setAxisMaximum(100f);
                lAxis.setAxisTitle(zcPageGraph.getYAxisTitle());


                int rowSize = yAxis.size();
                String label = xAxisLabels.get(0);
                ArrayList<Integer> labelsArray = new ArrayList<>();
                for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                    if (xAxisLabels.get(i1).equals(label)) {
                        labelsArray.add(i1);
                    }
                }

                if (labelsArray.size() == 1) {
                    ArrayList<BarEntry> entry = new ArrayList<>();
                    ArrayList<ArrayList<Float>> _yAxis = new ArrayList<>();
                    for (int j = 0; j < xAxisLabels.size(); j++) {
                        float[] vals = new float[yAxis.size()];
                        float val = 0;
                        ArrayList<Float> temp = new ArrayList<>();
                        for (int i1 = 0; i1 < yAxis.size(); i1++) {
                            val += yAxis.get(i1).get(j);
                            temp.add(yAxis.get(i1).get(j));
                        }
                        _yAxis.add(temp);
                        // Scales each stack to total 100 to match the left axis maximum. Example:
                        // values 1, 3 give 25 and 75. A zero sum divides by zero.
                        float percentFactor = 100 / val;
                        for (int i1 = 0; i1 < yAxis.size(); i1++) {
                            vals[i1] = yAxis.get(i1).get(j) * percentFactor;
                        }
                        entry.add(new BarEntry(j + 1, vals));
                    }
                    xAxisLabels.add(0, "");
                    xAxisLabels.add("");
                    xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                    xAxis.setLabelCount(xAxisLabels.size());
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                    xAxis.setGranularity(1f);

                    BarDataSet bardataset = new BarDataSet(entry, "");

                    bardataset.setStackLabels(seriesLabels.toArray(new String[yAxis.size()]));
                    bardataset.setColors(colors.subList(0, yAxis.size()));
                    bardataset.setDrawValues(false);
                    BarData data = new BarData(bardataset);
                    data.setValueTextColor(Color.WHITE);
                    barChart.setData(data);

                } else {
                    ArrayList<List<BarEntry>> newList = new ArrayList<>();
                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();


                    ArrayList<float[][]> valsArray = new ArrayList<>();

                    for (int i1 = 0; i1 < labelsArray.size(); i1++) {
                        newList.add(new ArrayList<BarEntry>());
                        valsArray.add(new float[xAxisLabels.size() / labelsArray.size()][yAxis.size()]);
                    }
                    for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                        float val = 0f;
                        for (int j = 0; j < yAxis.size(); j++) {
                            val += yAxis.get(j).get(i1);
                            valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())][j] = yAxis.get(j).get(i1);
                        }
                        // A category whose values sum to 0 gives an infinite factor, so its stack
                        // segments come out as NaN or infinity instead of percentages.
                        float percentFactor = 100 / val;
                        for (int j = 0; j < yAxis.size(); j++) {
                            // This overwrites the raw values written just above with the same
                            // cells scaled to percent. Only the scaled values reach the chart.
                            valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())][j] = yAxis.get(j).get(i1) * percentFactor;
                        }
                        newList.get(i1 / (xAxisLabels.size() / labelsArray.size())).add(new BarEntry(i1 % (xAxisLabels.size() / labelsArray.size()) + 1, valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())]));

                    }
                    for (int i1 = 0; i1 < newList.size(); i1++) {
                        String[] _seriesLabels = new String[rowSize];
                        for (int j = 0; j < rowSize; j++) {
                            try {
                                _seriesLabels[j] = seriesLabels.get((seriesLabels.size() / zcPageGraph.getStackedGroupCount()) * i1 + j);
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                        BarDataSet bardataset = new BarDataSet(newList.get(i1), "");

                        bardataset.setStackLabels(_seriesLabels);
                        bardataset.setColors(colors.subList(i1 * rowSize, i1 * rowSize + rowSize));
                        bardataset.setDrawValues(false);
                        dataSets.add(bardataset);
                    }
                    float groupSpace = 0.02f;
                    float barWidth = (1 - groupSpace * dataSets.size()) / (dataSets.size() + 1);

                    ArrayList<String> _xAxisLabels = new ArrayList<>(xAxisLabels.subList(0, labelsArray.get(1)));

                    xAxis.setAxisMaximum(_xAxisLabels.size());
                    xAxis.setLabelCount(_xAxisLabels.size());
                    xAxis.setCenterAxisLabels(true);
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(_xAxisLabels));
                    xAxis.setGranularity(1f);
                    BarData data = new BarData(dataSets);
                    barChart.setData(data);
                    data.setValueTextColor(Color.WHITE);
                    barChart.getBarData().setBarWidth(barWidth);
                    barChart.groupBars(0f, barWidth, groupSpace);
                }
            } else if (chartType.equals("Bar")) {
                HorizontalBarChart horizontalBarChart = new HorizontalBarChart(act);
                chart = horizontalBarChart;
                XAxis xAxis = horizontalBarChart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setDrawAxisLine(true);
                xAxis.setDrawGridLines(false);
                xAxis.setAxisMinimum(0f);

                YAxis lAxis = horizontalBarChart.getAxisLeft();
                YAxis rAxis = horizontalBarChart.getAxisRight();
                lAxis.setEnabled(false);
                lAxis.setSpaceBottom(0f);
                lAxis.setAxisMinimum(0f);

                rAxis.setDrawGridLines(false);
                rAxis.setSpaceBottom(0f);
                rAxis.setAxisMinimum(0f);
                rAxis.setAxisTitle(zcPageGraph.getYAxisTitle());


                xAxis.setGranularity(1f);
                if (yAxis.size() == 1) {
                    ArrayList<Float> axisValues = yAxis.get(0);

                    ArrayList<BarEntry> entry = new ArrayList<>();
                    for (int j = 0; j < xAxisLabels.size(); j++) {
                        entry.add(new BarEntry(j + 1, axisValues.get(j)));
                    }
                    xAxisLabels.add(0, "");
                    xAxisLabels.add("");
                    xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                    xAxis.setLabelCount(xAxisLabels.size());
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));

                    BarDataSet barDataSet = new BarDataSet(entry, seriesLabels.get(0));
                    barDataSet.setColor(colors.get(0));
                    barDataSet.setDrawValues(false);
                    horizontalBarChart.setData(new BarData(barDataSet));
                } else {
                    xAxis.setCenterAxisLabels(true);

                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();


                    for (int i1 = 0; i1 < yAxis.size(); i1++) {
                        ArrayList<Float> axisValues = yAxis.get(i1);
                        ArrayList<BarEntry> entry = new ArrayList<>();

                        for (int j = 0; j < axisValues.size(); j++) {
                            entry.add(new BarEntry(j, axisValues.get(j)));
                        }
                        BarDataSet barDataSet = new BarDataSet(entry, seriesLabels.get(i1));
                        barDataSet.setColor(colors.get(i1));
                        barDataSet.setDrawValues(false);
                        dataSets.add(barDataSet);
                    }

                    xAxis.setLabelCount(xAxisLabels.size());
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                    float groupSpace = 0;
                    float barWidth = (1 - groupSpace * dataSets.size()) / (dataSets.size() + 1);
                    horizontalBarChart.setData(new BarData(dataSets));
                    horizontalBarChart.getBarData().setBarWidth(barWidth);
                    horizontalBarChart.groupBars(0, barWidth, groupSpace);
                    horizontalBarChart.getXAxis().setAxisMaximum(horizontalBarChart.getBarData().getGroupWidth(barWidth, groupSpace) * xAxisLabels.size());
                }
            } else if (chartType.equals("Stacked Bar")) {
                HorizontalBarChart horizontalBarChart = new HorizontalBarChart(act);
                chart = horizontalBarChart;

                horizontalBarChart.setDrawValueAboveBar(false);
                horizontalBarChart.setHighlightFullBarEnabled(false);
                XAxis xAxis = horizontalBarChart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setDrawAxisLine(true);
                xAxis.setDrawGridLines(false);

                xAxis.setAxisMinimum(0f);

                YAxis lAxis = horizontalBarChart.getAxisLeft();
                YAxis rAxis = horizontalBarChart.getAxisRight();
                lAxis.setEnabled(false);
                lAxis.setSpaceBottom(0f);
                lAxis.setAxisMinimum(0f);

                rAxis.setDrawGridLines(false);
                rAxis.setSpaceBottom(0f);
                rAxis.setAxisMinimum(0f);
                rAxis.setAxisTitle(zcPageGraph.getYAxisTitle());


                int rowSize = yAxis.size();
                xAxis.setGranularity(1f);
                String label = xAxisLabels.get(0);
                ArrayList<Integer> labelsArray = new ArrayList<>();
                for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                    if (xAxisLabels.get(i1).equals(label)) {
                        labelsArray.add(i1);
                    }
                }

                if (labelsArray.size() == 1) {
                    ArrayList<BarEntry> entry = new ArrayList<>();
                    for (int j = 0; j < xAxisLabels.size(); j++) {
                        float[] vals = new float[yAxis.size()];

                        for (int i1 = 0; i1 < yAxis.size(); i1++) {
                            vals[i1] = yAxis.get(i1).get(j);
                        }
                        entry.add(new BarEntry(j + 1, vals));
                    }
                    xAxisLabels.add(0, "");
                    xAxisLabels.add("");
                    xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                    xAxis.setLabelCount(xAxisLabels.size());
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));

                    BarDataSet bardataset = new BarDataSet(entry, "");

                    // Unlike the column variants, every series label is passed here, not just
                    // yAxis.size() of them.
                    bardataset.setStackLabels(seriesLabels.toArray(new String[seriesLabels.size()]));
                    bardataset.setColors(colors.subList(0, yAxis.size()));
                    bardataset.setDrawValues(false);
                    BarData data = new BarData(bardataset);
                    data.setValueTextColor(Color.WHITE);
                    horizontalBarChart.setData(data);

                } else {
                    ArrayList<List<BarEntry>> newList = new ArrayList<>();
                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();


                    ArrayList<float[][]> valsArray = new ArrayList<>();

                    for (int i1 = 0; i1 < labelsArray.size(); i1++) {
                        newList.add(new ArrayList<BarEntry>());
                        valsArray.add(new float[xAxisLabels.size() / labelsArray.size()][yAxis.size()]);
                    }
                    for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                        for (int j = 0; j < yAxis.size(); j++) {
                            float val = yAxis.get(j).get(i1);
                            valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())][j] = val;
                        }
                        newList.get(i1 / (xAxisLabels.size() / labelsArray.size())).add(new BarEntry(i1 % (xAxisLabels.size() / labelsArray.size()) + 1, valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())]));
                    }

                    for (int i1 = 0; i1 < newList.size(); i1++) {
                        String[] _seriesLabels = new String[rowSize];
                        for (int j = 0; j < rowSize; j++) {
                            try {
                                _seriesLabels[j] = seriesLabels.get((seriesLabels.size() / zcPageGraph.getStackedGroupCount()) * i1 + j);
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                        BarDataSet bardataset = new BarDataSet(newList.get(i1), "");

                        bardataset.setStackLabels(_seriesLabels);
                        bardataset.setColors(colors.subList(i1 * rowSize, i1 * rowSize + rowSize));
                        bardataset.setDrawValues(false);
                        dataSets.add(bardataset);
                    }


                    ArrayList<String> _xAxisLabels = new ArrayList<>(xAxisLabels.subList(0, labelsArray.get(1)));
                    xAxis.setLabelCount(_xAxisLabels.size());

                    xAxis.setCenterAxisLabels(true);
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(_xAxisLabels));
                    float groupSpace = 0.02f;
                    float barWidth = (1 - groupSpace * dataSets.size()) / (dataSets.size() + 1);

                    BarData data = new BarData(dataSets);
                    horizontalBarChart.setData(data);
                    data.setValueTextColor(Color.WHITE);
                    horizontalBarChart.getBarData().setBarWidth(barWidth);
                    horizontalBarChart.groupBars(0f, barWidth, groupSpace);
                    // In the grouped case the axis maximum covers one group width per label in the
                    // first period.
                    horizontalBarChart.getXAxis().setAxisMaximum(horizontalBarChart.getBarData().getGroupWidth(barWidth, groupSpace) * _xAxisLabels.size());
                }
            } else if (chartType.equals("Stacked Percentage Bar")) {
                HorizontalBarChart horizontalBarChart = new HorizontalBarChart(act);
                chart = horizontalBarChart;

                horizontalBarChart.setDrawValueAboveBar(false);
                horizontalBarChart.setHighlightFullBarEnabled(false);
                XAxis xAxis = horizontalBarChart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setDrawAxisLine(true);
                xAxis.setDrawGridLines(false);
                xAxis.setAxisMinimum(0f);

                YAxis lAxis = horizontalBarChart.getAxisLeft();
                YAxis rAxis = horizontalBarChart.getAxisRight();
                lAxis.setEnabled(false);
                lAxis.setSpaceBottom(0f);
                lAxis.setAxisMinimum(0f);

                rAxis.setDrawGridLines(false);
                rAxis.setSpaceBottom(0f);
                rAxis.setAxisMinimum(0f);
                rAxis.setAxisTitle(zcPageGraph.getYAxisTitle());


                int rowSize = yAxis.size();
                xAxis.setGranularity(1f);
                String label = xAxisLabels.get(0);
                ArrayList<Integer> labelsArray = new ArrayList<>();
                for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                    if (xAxisLabels.get(i1).equals(label)) {
                        labelsArray.add(i1);
                    }
                }

                if (labelsArray.size() == 1) {
                    ArrayList<BarEntry> entry = new ArrayList<>();
                    for (int j = 0; j < xAxisLabels.size(); j++) {
                        float[] vals = new float[yAxis.size()];
                        float val = 0;
                        for (ArrayList<Float> axisValues : yAxis) {
                            val += axisValues.get(j);
                        }
                        float percentFactor = 100 / val;
                        for (int i1 = 0; i1 < yAxis.size(); i1++) {
                            vals[i1] = yAxis.get(i1).get(j) * percentFactor;
                        }
                        entry.add(new BarEntry(j + 1, vals));
                    }
                    xAxisLabels.add(0, "");
                    xAxisLabels.add("");
                    xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                    xAxis.setLabelCount(xAxisLabels.size());
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));

                    BarDataSet bardataset = new BarDataSet(entry, "");

                    bardataset.setStackLabels(seriesLabels.toArray(new String[seriesLabels.size()]));
                    bardataset.setColors(colors.subList(0, yAxis.size()));
                    bardataset.setDrawValues(false);
                    BarData data = new BarData(bardataset);
                    data.setValueTextColor(Color.WHITE);
                    horizontalBarChart.setData(data);

                } else {
                    ArrayList<List<BarEntry>> newList = new ArrayList<>();
                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();


                    ArrayList<float[][]> valsArray = new ArrayList<>();

                    for (int i1 = 0; i1 < labelsArray.size(); i1++) {
                        newList.add(new ArrayList<BarEntry>());
                        valsArray.add(new float[xAxisLabels.size() / labelsArray.size()][yAxis.size()]);
                    }
                    for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                        float val = 0f;
                        for (int j = 0; j < yAxis.size(); j++) {
                            val += yAxis.get(j).get(i1);
                            valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())][j] = yAxis.get(j).get(i1);
                        }
                        float percentFactor = 100 / val;
                        for (int j = 0; j < yAxis.size(); j++) {
                            valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())][j] = yAxis.get(j).get(i1) * percentFactor;
                        }
                        newList.get(i1 / (xAxisLabels.size() / labelsArray.size())).add(new BarEntry(i1 % (xAxisLabels.size() / labelsArray.size()) + 1, valsArray.get(i1 / (xAxisLabels.size() / labelsArray.size()))[i1 % (xAxisLabels.size() / labelsArray.size())]));

                    }

                    for (int i1 = 0; i1 < newList.size(); i1++) {
                        String[] _seriesLabels = new String[rowSize];
                        for (int j = 0; j < rowSize; j++) {
                            try {
                                _seriesLabels[j] = seriesLabels.get((seriesLabels.size() / zcPageGraph.getStackedGroupCount()) * i1 + j);
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                        BarDataSet bardataset = new BarDataSet(newList.get(i1), "");

                        bardataset.setStackLabels(_seriesLabels);
                        bardataset.setColors(colors.subList(i1 * rowSize, i1 * rowSize + rowSize));
                        bardataset.setDrawValues(false);
                        dataSets.add(bardataset);
                    }


                    ArrayList<String> _xAxisLabels = new ArrayList<>(xAxisLabels.subList(0, labelsArray.get(1)));
                    xAxis.setLabelCount(_xAxisLabels.size());
                    xAxis.setCenterAxisLabels(true);
                    xAxis.setValueFormatter(new MyXAxisValueFormatter(_xAxisLabels));
                    float groupSpace = 0.02f;
                    float barWidth = (1 - groupSpace * dataSets.size()) / (dataSets.size() + 1);
                    BarData data = new BarData(dataSets);
                    horizontalBarChart.setData(data);
                    data.setValueTextColor(Color.WHITE);
                    horizontalBarChart.getBarData().setBarWidth(barWidth);
                    horizontalBarChart.groupBars(0f, barWidth, groupSpace);
                    horizontalBarChart.getXAxis().setAxisMaximum(horizontalBarChart.getBarData().getGroupWidth(barWidth, groupSpace) * _xAxisLabels.size());
                }
            } else if (chartType.equals("Pie") || chartType.equals("Donut") || chartType.equals("Semi Donut")) {
                PieChart pieChart = new PieChart(act);
                chart = pieChart;
                pieChart.setDrawEntryLabels(false);
                pieChart.setRotationEnabled(false);
                pieChart.setTransparentCircleRadius(0f);
                if (chartType.equals("Pie")) {
                    pieChart.setHoleRadius(0f);
                } else if (chartType.equals("Semi Donut")) {
                    // A 180-degree sweep rotated by 180 draws the upper half only.
                    pieChart.setMaxAngle(180f);
                    pieChart.setRotationAngle(180f);
                }

                List<PieEntry> entries = new ArrayList<>();

                // Only the first series is drawn, with one slice per x label.
                ArrayList<Float> axisValues = yAxis.get(0);

                for (int j = 0; j < xAxisLabels.size(); j++) {
                    entries.add(new PieEntry(axisValues.get(j), xAxisLabels.get(j)));
                }
                PieDataSet pieDataSet = new PieDataSet(entries, "");

                pieDataSet.setValueTextSize(10f);
                pieDataSet.setSliceSpace(1f);
                pieDataSet.setColors(colors);
                pieDataSet.setDrawValues(false);
                pieDataSet.setSelectionShift(5f);
                pieChart.setData(new PieData(pieDataSet));
                pieChart.setHighlightPerTapEnabled(false);
                pieChart.setMarker(new PieMarkerView(chart, xAxisLabels));

                if (!chartType.equals("Semi Donut")) {
                    chart.setExtraTopOffset(8);
                    chart.setExtraBottomOffset(8);
                }
                chart.setExtraLeftOffset(8);
                chart.setExtraRightOffset(8);


            } else if (chartType.equals("Scatter")) {
                ScatterChart scatterChart = new ScatterChart(act);
                chart = scatterChart;

                XAxis xAxis = scatterChart.getXAxis();
                scatterChart.getXAxis().setAxisMinimum(0f);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setDrawGridLines(false);
                minHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);
                xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
                xAxis.setLabelRotationAngle(65f);

                scatterChart.getAxisRight().setEnabled(false);

                scatterChart.getAxisLeft().setDrawGridLines(false);
                scatterChart.getAxisLeft().setAxisTitle(zcPageGraph.getYAxisTitle());

                // Scatter points start at x = 1, so a blank label at index 0 keeps label j + 1
                // aligned with point j.
                xAxisLabels.add(0, "");

                ScatterChart.ScatterShape[] shapes = ScatterChart.ScatterShape.getAllDefaultShapes();
                ArrayList<IScatterDataSet> dataSets = new ArrayList<>();
                for (int i1 = 0; i1 < yAxis.size(); i1++) {
                    ArrayList<Float> axisValues = yAxis.get(i1);
                    ArrayList<Entry> xEntrys = new ArrayList<>();

                    for (int i2 = 0; i2 < axisValues.size(); i2++) {
                        xEntrys.add(new Entry(i2 + 1, axisValues.get(i2)));
                    }

                    ScatterDataSet dataSet = new ScatterDataSet(xEntrys, seriesLabels.get(i1));
                    // Shapes cycle once the series outnumber the default shapes.
                    dataSet.setScatterShape(shapes[i1 % shapes.length]);
                    dataSet.setScatterShapeSize(ZMLUtil.dp2px(5));
                    dataSet.setColor(colors.get(i1));
                    dataSet.setDrawValues(false);
                    dataSets.add(dataSet);
                }
                xAxisLabels.add("");
                xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                xAxis.setLabelCount(xAxisLabels.size());
                xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                xAxis.setGranularity(1f);
                ScatterData scatterData = new ScatterData(dataSets);
                scatterChart.setData(scatterData);

            } else if (chartType.equals("Web")) {
                RadarChart radarChart = new RadarChart(act);
                chart = radarChart;
                minHeight = getDPValue("400");
                radarChart.setExtraTopOffset(5f);
                radarChart.setRotationEnabled(false);
                XAxis xAxis = radarChart.getXAxis();
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                YAxis yAxis1 = radarChart.getYAxis();
                yAxis1.setAxisMinimum(0f);
                yAxis1.setDrawLabels(false);
                ArrayList<IRadarDataSet> dataSets = new ArrayList<>();
                for (int i1 = 0; i1 < yAxis.size(); i1++) {
                    ArrayList<Float> axisValues = yAxis.get(i1);
                    ArrayList<RadarEntry> entries = new ArrayList<>();
                    for (int j = 0; j < axisValues.size(); j++) {
                        entries.add(new RadarEntry(axisValues.get(j)));  //YAxisValue
                    }
                    RadarDataSet radarDataSet = new RadarDataSet(entries, seriesLabels.get(i1));
                    radarDataSet.setColor(colors.get(i1));
                    radarDataSet.setFillColor(colors.get(i1));
                    radarDataSet.setDrawFilled(true);
                    radarDataSet.setDrawValues(false);
                    dataSets.add(radarDataSet);
                }

                xAxisLabels.add("");
                xAxis.setLabelCount(xAxisLabels.size());
                xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                RadarData data = new RadarData(dataSets);
                radarChart.setData(data);

            } else if (chartType.equals("Stacked Web")) {
                RadarChart radarChart = new RadarChart(act);
                chart = radarChart;
                minHeight = getDPValue("400");
                radarChart.setExtraTopOffset(5f);
                radarChart.setRotationEnabled(false);
                XAxis xAxis = radarChart.getXAxis();
                YAxis yAxis1 = radarChart.getYAxis();
                yAxis1.setAxisMinimum(0f);
                yAxis1.setDrawLabels(false);
                ArrayList<IRadarDataSet> dataSets = new ArrayList<>();

                // The running totals truncate each value with intValue, so stacked web and area
                // values lose their fractions. Example: 1.6 + 2.7 sums to 3.
                ArrayList<Integer> sumData = new ArrayList<>(Collections.nCopies(xAxisLabels.size(), 0));
                ArrayList<ArrayList<Object>> sumYData = new ArrayList<>();

                for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                    sumYData.add(new ArrayList<>());
                }

                for (int i1 = 0; i1 < yAxis.size(); i1++) {
                    ArrayList<Float> axisValues = yAxis.get(i1);
                    ArrayList<RadarEntry> entries = new ArrayList<>();

                    for (int j = 0; j < axisValues.size(); j++) {
                        // Each series is plotted at the cumulative total up to itself. Example:
                        // series 2, 3 at one category plot at 2 and 5.
                        sumData.set(j, sumData.get(j) + axisValues.get(j).intValue());
                        entries.add(new RadarEntry(sumData.get(j)));

                        sumYData.get(j).add(0, axisValues.get(j));
                    }
                    RadarDataSet radarDataSet = new RadarDataSet(entries, seriesLabels.get(i1));

                    radarDataSet.setColor(colors.get(i1));
                    radarDataSet.setFillColor(colors.get(i1));
                    radarDataSet.setDrawFilled(true);
                    radarDataSet.setDrawValues(false);
                    radarDataSet.setFillAlpha(255);
                    // Later, larger cumulative sets are put first so they are drawn underneath.
                    // The opaque fill alpha keeps the smaller ones visible on top.
                    dataSets.add(0, radarDataSet);
                }

                xAxisLabels.add("");
                xAxis.setLabelCount(xAxisLabels.size());
                xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                RadarData data = new RadarData(dataSets);
                radarChart.setData(data);

            } else if (chartType.equals("Area")) {
                LineChart lineChart = new LineChart(act);
                chart = lineChart;

                XAxis xAxis = lineChart.getXAxis();
                lineChart.getXAxis().setAxisMinimum(0f);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setDrawGridLines(false);
                minHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);
                xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
                xAxis.setLabelRotationAngle(65f);

                lineChart.getAxisRight().setEnabled(false);
                lineChart.getAxisLeft().setDrawGridLines(false);
                lineChart.getAxisLeft().setAxisTitle(zcPageGraph.getYAxisTitle());

                xAxisLabels.add(0, "");

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                for (int i1 = 0; i1 < yAxis.size(); i1++) {
                    ArrayList<Float> valList = yAxis.get(i1);
                    ArrayList<Entry> entries = new ArrayList<>();
                    for (int j = 0; j < valList.size(); j++) {
                        entries.add(new Entry(j + 1, valList.get(j)));
                    }
                    LineDataSet lineDataset = new LineDataSet(entries, seriesLabels.get(i1), false);
                    lineDataset.setColor(colors.get(i1));
                    lineDataset.setFillColor(colors.get(i1));
                    lineDataset.setCircleColor(colors.get(i1));
                    lineDataset.setDrawFilled(true);
                    lineDataset.setDrawValues(false);
                    dataSets.add(lineDataset);
                }
                xAxisLabels.add("");
                xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                xAxis.setLabelCount(xAxisLabels.size());
                xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                xAxis.setGranularity(1f);
                LineData data = new LineData(dataSets);
                lineChart.setData(data);
            } else if (chartType.equals("Stacked Area")) {
                LineChart lineChart = new LineChart(act);
                chart = lineChart;

                lineChart.getXAxis().setAxisMinimum(0f);

                XAxis xAxis = lineChart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setDrawGridLines(false);
                minHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);
                xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
                xAxis.setLabelRotationAngle(65f);

                lineChart.getAxisRight().setEnabled(false);
                lineChart.getAxisLeft().setDrawGridLines(false);
                lineChart.getAxisLeft().setAxisTitle(zcPageGraph.getYAxisTitle());

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                ArrayList<Integer> sumData = new ArrayList<>(Collections.nCopies(xAxisLabels.size(), 0));
                ArrayList<ArrayList<Object>> sumYData = new ArrayList<>();
                for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                    sumYData.add(new ArrayList<>());
                }
                for (int i1 = 0; i1 < yAxis.size(); i1++) {
                    ArrayList<Float> valList = yAxis.get(i1);
                    ArrayList<Entry> entries = new ArrayList<>();
                    for (int j = 0; j < valList.size(); j++) {
                        sumData.set(j, sumData.get(j) + valList.get(j).intValue());
                        entries.add(new Entry(j + 1, sumData.get(j)));

                        sumYData.get(j).add(0, valList.get(j));
                    }
                    LineDataSet lineDataset = new LineDataSet(entries, seriesLabels.get(i1), false);
                    lineDataset.setColor(colors.get(i1));
                    lineDataset.setFillColor(colors.get(i1));
                    lineDataset.setFillAlpha(255);
                    lineDataset.setCircleColor(colors.get(i1));
                    lineDataset.setDrawFilled(true);
                    lineDataset.setDrawValues(false);

                    dataSets.add(0, lineDataset);
                }

                // Unlike Area, the padding is added after the entries are built. This is safe only
                // because the entries never read the labels.
                xAxisLabels.add(0, "");
                xAxisLabels.add("");
                xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                xAxis.setLabelCount(xAxisLabels.size());
                xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                xAxis.setGranularity(1f);

                LineData data = new LineData(dataSets);
                lineChart.setData(data);
            } else if (chartType.equals("Line")) {
                LineChart lineChart = new LineChart(act);
                chart = lineChart;

                XAxis xAxis = lineChart.getXAxis();
                xAxis.setAxisMinimum(0f);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisTitle(zcPageGraph.getXAxisTitle());
                xAxis.setDrawGridLines(false);

                lineChart.getAxisRight().setEnabled(false);
                lineChart.getAxisLeft().setDrawGridLines(false);
                lineChart.getAxisLeft().setAxisTitle(zcPageGraph.getYAxisTitle());

                minHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);
                xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
                xAxis.setLabelRotationAngle(65f);

                xAxisLabels.add(0, "");

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                for (int i1 = 0; i1 < yAxis.size(); i1++) {
                    ArrayList<Float> valList = yAxis.get(i1);
                    ArrayList<Entry> entries = new ArrayList<>();
                    for (int j = 0; j < valList.size(); j++) {
                        entries.add(new Entry(j + 1, valList.get(j)));
                    }
                    LineDataSet lineDataset = new LineDataSet(entries, seriesLabels.get(i1), false);
                    lineDataset.setColor(colors.get(i1));
                    lineDataset.setCircleColor(colors.get(i1));
                    lineDataset.setFillColor(colors.get(i1));
                    lineDataset.setDrawValues(false);
                    // Always false here, because this branch runs only for "Line".
                    lineDataset.setDrawFilled(!chartType.equals("Line"));
                    dataSets.add(lineDataset);
                }
                xAxisLabels.add("");
                xAxis.setAxisMaximum(xAxisLabels.size() - 1);
                xAxis.setLabelCount(xAxisLabels.size());
                xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisLabels));
                xAxis.setGranularity(1f);

                LineData lineData = new LineData(dataSets);
                lineChart.setData(lineData);
            } else if ("Funnel".equals(chartType)) {
                FunnelChart funnelChart = new FunnelChart(act);
                chart = funnelChart;
                if (zcPageGraph.getSeriesLabels() != null && !zcPageGraph.getSeriesLabels().isEmpty())
                    funnelChart.setLabelName(zcPageGraph.getSeriesLabels().get(0));

                funnelChart.setExtraOffsets(12, 15, 12, 12);
                List<PieEntry> entries = new ArrayList<>();
                // Only the first series is used, one funnel segment per x label.
                ArrayList<Float> yAxisSet = yAxis.get(0);
                for (int i1 = 0; i1 < xAxisLabels.size(); i1++) {
                    entries.add(new PieEntry(yAxisSet.get(i1), xAxisLabels.get(i1)));
                }
                FunnelDataSet pieDataSet = new FunnelDataSet(entries, "");
                pieDataSet.setValueTextSize(10f);
                pieDataSet.setSliceSpace(1f);
                pieDataSet.setColors(colors);
                pieDataSet.setDrawValues(false);
                funnelChart.setData(new PieData(pieDataSet));
            }

            if (chart instanceof BarLineChartBase) {

                ((BarLineChartBase) chart).setHighlightPerDragEnabled(false);

                int titletextSize = ZMLUtil.dp2px(12);
                chart.getXAxis().setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
                chart.getViewPortHandler().setMaximumScaleX(10f);
                chart.getViewPortHandler().setMaximumScaleY(10f);
                int padding = ZMLUtil.dp2px(12);

                if (chart instanceof HorizontalBarChart) {
                    chart.getXAxis().setTitleTopPadding(padding);
                    chart.getXAxis().setTitleBottomPadding(ZMLUtil.dp2px(1));
                    ((BarLineChartBase) chart).getAxisRight().setTitleRightPadding(padding);
                    ((BarLineChartBase) chart).getAxisRight().setTitleLeftPadding(ZMLUtil.dp2px(3));
                } else {
                    ((BarLineChartBase) chart).getAxisLeft().setTitleLeftPadding(padding);
                    ((BarLineChartBase) chart).getAxisLeft().setTitleRightPadding(ZMLUtil.dp2px(6));
                    chart.getXAxis().setTitleBottomPadding(padding);
                    chart.getXAxis().setTitleTopPadding(ZMLUtil.dp2px(3));
                }
                chart.getXAxis().setTitleTextSize(titletextSize);
                ((BarLineChartBase) chart).getAxisLeft().setTitleTextSize(titletextSize);
                ((BarLineChartBase) chart).getAxisRight().setTitleTextSize(titletextSize);
            }

            if (chart instanceof BarLineChartBase || chart instanceof PieRadarChartBase || chart instanceof FunnelChart) {
                int xpadding = ZMLUtil.dp2px(5);
                int ypadding = ZMLUtil.dp2px(10);
                // A horizontal legend may take 95% of the space, and a vertical one 25%. Padding
                // goes only on the side facing the plot.
                if (orientation == Legend.LegendOrientation.HORIZONTAL) {
                    chart.setLegendMaxSize(0.95f);

                    switch (verticalAlignment) {
                        case TOP:
                            chart.setLegendPadding(xpadding, ypadding, xpadding, 0);
                            break;
                        case BOTTOM:
                            chart.setLegendPadding(xpadding, 0, xpadding, ypadding);
                            break;
                        case CENTER:
                            break;
                    }
                } else {
                    chart.setLegendMaxSize(0.25f);

                    switch (horizontalAlignment) {
                        case LEFT:
                            chart.setLegendPadding(ypadding, xpadding, 0, xpadding);
                            break;
                        case CENTER:
                            break;
                        case RIGHT:
                            chart.setLegendPadding(xpadding, xpadding, 0, xpadding);
                            break;
                    }
                }
            }

            if ("none".equalsIgnoreCase(legendPosition))
                chart.getLegend().setEnabled(false);
            chart.setLayoutParams(chartLayoutParams);
            chart.setMinimumHeight(minHeight);
            // Keeps the inline minimum height in a tag so it can be restored after the chart
            // returns from the dialog.
            chart.setTag(R.id.chart_minimum_height_tag, minHeight);
            if (chart instanceof Chart) {

                chart.setHighlightPerTapEnabled(false);
                chart.setDescription(description);
                chart.getLegend().setVerticalAlignment(verticalAlignment);
                chart.getLegend().setHorizontalAlignment(horizontalAlignment);
                chart.getLegend().setOrientation(orientation);
                chart.invalidate();
            }

            // These copies exist only to be captured by the listeners below. linearLayout1 is the
            // chart's inline parent.
            int bgColor1 = bgColor;
            LinearLayout linearLayout1 = linearLayout;
            linearLayout.addView(chart);
            linearLayout.setMinimumHeight(minHeight);

            final CustomDialog dialog = new CustomDialog(act);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.graph_dialog);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            CustomRelativeLayout dialogLayout = (CustomRelativeLayout) dialog.findViewById(R.id.graph_dialog_layout);

            Chart finalChart = chart;
            dialog.setOnDialogStartListener(new CustomDialog.OnDialogStartListener() {
                @Override
                public void onDialogStart(Dialog dialog) {
                    setWidthAndHeightToChartDialog(dialog, act.getResources().getConfiguration(), dialogLayout, finalChart);
                }
            });
            dialogLayout.setOnConfigurationChangeListener(new CustomLinearLayout.OnConfigurationChangeListener() {
                @Override
                public void onConfigurationChange(View view, Configuration newConfig) {
                    setWidthAndHeightToChartDialog(dialog, newConfig, dialogLayout, finalChart);
                }
            });

            chart.setOnChartGestureListener(new OnChartGestureListenerImpl() {
                @Override
                public boolean onChartSingleTapped(MotionEvent me) {
                    // Stops a second tap from moving the chart again while it is already in the
                    // dialog.
                    if (dialog.isShowing()) {
                        return false;
                    }
                    dialog.show();
                    // Removes child 0 of the inline container, which must be the chart. This holds
                    // because the chart is the only view added to linearLayout1, and a view cannot
                    // have two parents at once.
                    linearLayout1.removeViewAt(0);
                    dialogLayout.addView(finalChart);

                    dialogLayout.setBackgroundColor(bgColor1);
                    finalChart.setHighlightPerTapEnabled(true);
                    if (finalChart.getLegend().getOrientation() == Legend.LegendOrientation.VERTICAL) {
                        finalChart.getLegend().setLegendScrollY(0);
                    }
                    return true;
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (finalChart.getLegend().getOrientation() == Legend.LegendOrientation.VERTICAL) {
                        finalChart.getLegend().setLegendScrollY(0);
                    }
                    // Restore the minimum height kept in the tag, or fall back to a default.
                    if (finalChart.getTag(R.id.chart_minimum_height_tag) != null)
                        finalChart.setMinimumHeight((Integer) finalChart.getTag(R.id.chart_minimum_height_tag));
                    else
                        finalChart.setMinimumHeight(getDPValue("200"));
                    if (finalChart instanceof Chart) {
                        if (finalChart.getOnTouchListener() != null) {
                            finalChart.setHighlightPerTapEnabled(false);
                            // An x value of 0 with dataset index -1 clears the current highlight.
                            finalChart.highlightValue(0, -1);
                        }
                    }
                    if (finalChart instanceof BarLineChartBase) {
                        ((BarLineChartBase) finalChart).setHighlightPerDragEnabled(false);
                    } else if (finalChart instanceof PieChart) {
                        ((PieChart) finalChart).getData().getDataSet().setDrawValues(false);
                        ((PieChart) finalChart).setDrawEntryLabels(false);
                    } else if (finalChart instanceof FunnelChart) {
                        finalChart.setOnTouchListener(null);
                    }

                    // Removing the chart from the dialog has to come before re-adding it inline,
                    // or the add would fail because the chart still has a parent.
                    dialogLayout.removeAllViews();
                    linearLayout1.addView(finalChart);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CustomTextView textView = new CustomTextView(act);
            textView.setText("");
            textView.setTextColor(Color.parseColor("#888888"));
            textView.setTextSize(16f);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setMinimumHeight(getDPValue("200"));
            _layout.addView(textView);


        }
        return _layout;
    }

}
