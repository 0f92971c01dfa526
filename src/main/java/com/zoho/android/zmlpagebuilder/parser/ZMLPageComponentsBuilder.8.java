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
import com.zoho.android.zmlpagebuilder.zmlobjects.ChartColumnData;
import com.zoho.android.zmlpagebuilder.zmlobjects.ChartDataSet;
import com.zoho.android.zmlpagebuilder.zmlobjects.ChartSeries;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageGraph;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZMLPageBuilderHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides method to create components in native view
 *
 */

public class ZMLPageComponentsBuilder {
	protected AppCompatActivity act;
	private String displayType = "card";
	protected ZMLPageBuilderHelper pageBuilderHelper = null;

	private class MyXAxisValueFormatter implements IAxisValueFormatter {

		ArrayList<String> labels  = new ArrayList<>();

		public MyXAxisValueFormatter(ArrayList<String> labels){
			// Keeps the caller's list itself, not a copy, so labels added to or removed from that
			// list after construction change what the axis shows.
			this.labels = labels;
		}

		@Override
		public String getFormattedValue(float value, AxisBase axis) {
			// The chart asks for labels at arbitrary float positions; anything outside 0..size-1
			// gets an empty label instead of an IndexOutOfBoundsException. A fractional value such
			// as 2.7 is truncated to index 2.
			if(value>=0 && value<labels.size()){
				return labels.get((int)value);
			}
			else{
				return "";
			}
		}
	}

	private View getChartView(final ZCPageGraph zcGraph, int bgColorIndex, View bgView) {

		CustomLinearLayout layout = new CustomLinearLayout(act);
		layout.setTag(R.id.layout_tag, "chart");
		layout.setClipChildren(true);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutParams.weight = 1f;
		layout.setLayoutParams(layoutParams);

		int bgColor;
		if(zcGraph.getBgColor().isEmpty()){
			bgColor = Color.WHITE;
		}
		else{
			bgColor = ZMLUtil.getColorFromString(zcGraph.getBgColor());
		}
		int chartHeight = ZMLUtil.dp2px(250);
		CustomLinearLayout chartWrapper;
		if(zcGraph.isTitleEnabled()) {
			layout.setOrientation(LinearLayout.VERTICAL);

			CustomLinearLayout titleLayout = (CustomLinearLayout) getTitleLayout(zcGraph.getTitle());
			layout.addView(titleLayout);

			chartWrapper = new CustomLinearLayout(act);
			chartWrapper.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)));
			chartWrapper.setGravity(Gravity.CENTER);
			layout.addView(chartWrapper);
			layout.setClipToPadding(false);
			if("card".equals(displayType)) {
				int chartPadding = ZMLUtil.dp2px(2);
				layout.setPadding(chartPadding, chartPadding, chartPadding, chartPadding);
			}
		}
		else {
			chartWrapper = layout;
		}
		chartWrapper.setBackgroundColor(bgColor);

		if("card".equals(displayType)) {
			chartWrapper.setCornerRadius(ZMLUtil.dp2px(2));
			ViewCompat.setElevation(chartWrapper, ZMLUtil.dp2px(2));
		}

		String noDataInfoText = null;
		boolean stackedChart = ZMLUtil.isStackedChart(zcGraph);
		// Stacked charts read their values from the data sets and all others from the column list,
		// so emptiness is checked on whichever source the chart type will use.
		if((!stackedChart && ZMLUtil.isEmptyList(zcGraph.getColumnDataList())) || (stackedChart && ZMLUtil.isEmptyList(zcGraph.getDataSets()))){
			noDataInfoText = pageBuilderHelper != null ? pageBuilderHelper.getString(act, "No data available") : "No data available";
		}
		if (noDataInfoText != null) {
			CustomTextView chartNoDataInfo = new CustomTextView(act);
			chartNoDataInfo.setTextColor(Color.parseColor("#444444"));
			chartNoDataInfo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT));
			chartNoDataInfo.setMinimumHeight(ZMLUtil.dp2px(200));
			chartNoDataInfo.setGravity(Gravity.CENTER);
			chartNoDataInfo.setText(noDataInfoText);
			chartNoDataInfo.setTextSize(16);
			chartNoDataInfo.setPadding(0,0,0, ZMLUtil.dp2px(2));
			layout.addView(chartNoDataInfo);
		}
		else {
			Legend.LegendVerticalAlignment vAlign = Legend.LegendVerticalAlignment.BOTTOM;
			Legend.LegendHorizontalAlignment hAlign = Legend.LegendHorizontalAlignment.CENTER;
			Legend.LegendOrientation orientation = Legend.LegendOrientation.HORIZONTAL;

			String chartLegendPosition = zcGraph.getLegendPosition();

			// The legend position has the form "horizontal.vertical", for example "left.top". Left
			// or right switch the legend to a vertical orientation. Unknown or missing parts keep
			// the bottom-centre, horizontal defaults, and "none" is handled later by hiding the
			// legend.
			String[] alignments = chartLegendPosition.split("\\.");

			if (alignments.length >= 1) {
				if (alignments[0].equals("left")) {
					hAlign = Legend.LegendHorizontalAlignment.LEFT;
					orientation = Legend.LegendOrientation.VERTICAL;
				} else if (alignments[0].equals("right")) {
					hAlign = Legend.LegendHorizontalAlignment.RIGHT;
					orientation = Legend.LegendOrientation.VERTICAL;
				}
			}

			if (alignments.length >= 2) {
				if (alignments[1].equals("top")) {
					vAlign = Legend.LegendVerticalAlignment.TOP;
				} else if (alignments[1].equals("center")) {
					vAlign = Legend.LegendVerticalAlignment.CENTER;
				}
			}

			List<Integer> defaultColors;
			ArrayList<String> xValues = new ArrayList<>(zcGraph.getxAxisLabels());

			defaultColors = zcGraph.getDataColors();
			if (defaultColors == null) {
				defaultColors = new ArrayList<>();
			}
			// When no data colours are given, the library's material palette is used, so the
			// colour lookups below never take a modulo by zero.
			if (defaultColors.size() < 1) {
				for (int c : ColorTemplate.MATERIAL_COLORS) {
					defaultColors.add(c);
				}
			}

			Chart graphChart = null;
			switch (zcGraph.getGraphType()) {
				case "Pie":
				case "Donut":
				case "Semi Donut": {
					PieChart pieChart = new PieChart(act);
					graphChart = pieChart;
					pieChart.setDrawEntryLabels(false);
					pieChart.setRotationEnabled(false);
					pieChart.setTransparentCircleRadius(0f);

					if(zcGraph.getGraphType().equals("Pie")) {
						pieChart.setHoleRadius(0f);
					}
					else{
						if(zcGraph.getGraphType().equals("Semi Donut")) {
							pieChart.setMaxAngle(180f);
							pieChart.setRotationAngle(180f);
						}
					}

					// Pie, funnel, line and web charts rebuild the labels from their own column
					// data, so the preset axis labels are dropped first.
					xValues.clear();

					List<ChartColumnData> graphDataList = zcGraph.getColumnDataList();

					List<PieEntry> yVals = new ArrayList<>();

					for(int i=0;i<graphDataList.size();i++){
						ChartColumnData columnData = graphDataList.get(i);
						// Each slice uses only the first value of its column; 0 is used when that
						// value is missing.
						PieEntry eachRowData =  new PieEntry(ZMLUtil.getFloatFromArray(columnData.getValues(), 0, 0f), columnData.getxValue());
						eachRowData.setXYLabels(columnData.getxValue(), columnData.getSeriesNameForValue(0));
						yVals.add(eachRowData);
						xValues.add(columnData.getxValue());
					}

					PieDataSet pieChartDataSet = new PieDataSet(yVals,"");
					pieChartDataSet.setValueTextSize(10);
					pieChartDataSet.setSliceSpace(1);
					pieChartDataSet.setColors(defaultColors);
					pieChartDataSet.setDrawValues(false);
					pieChartDataSet.setSelectionShift(5);

					PieData data = new PieData(pieChartDataSet);
					pieChart.setData(data);
					pieChart.setHighlightPerTapEnabled(false);
					// Taps are disabled while the chart is embedded. The marker receives the slice
					// labels so a highlighted slice can be named once tapping is enabled in the
					// dialog.
					pieChart.setMarker(new PieMarkerView(pieChart, xValues));

					// The half-circle layout of the semi donut gets no extra vertical offset; the
					// other circular charts get 8 on every side.
					if(!zcGraph.getGraphType().equals("Semi Donut")) {
						pieChart.setExtraTopOffset(8);
						pieChart.setExtraBottomOffset(8);
					}

					pieChart.setExtraLeftOffset(8);
					pieChart.setExtraRightOffset(8);
					break;
				}
				case "Column":
				case "Stacked Column":
				case "Stacked Percentage Column":
				case "Bar":
				case "Stacked Bar":
				case "Stacked Percentage Bar": {
					boolean columnChart = ZMLUtil.isPercentChart(zcGraph);
					boolean horizontalChart = ZMLUtil.isHorizontalChart(zcGraph);
					BarChart barChart;
					if(horizontalChart) {
						HorizontalBarChart horizontalBarChart = new HorizontalBarChart(act);
						graphChart = horizontalBarChart;
						barChart = horizontalBarChart;
					}
					else{
						barChart = new BarChart(act);
						graphChart = barChart;
					}
					// Bar, line and scatter charts replace the default 250dp height with the
					// height taken from resources.
					chartHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);
					barChart.setDrawValueAboveBar(false);
					barChart.setHighlightFullBarEnabled(false);

					List<IBarDataSet> barDataSets;
					List<ChartColumnData> graphDataList;
					boolean groupedChart = false;

					if(stackedChart) {
						barDataSets = new ArrayList<>(zcGraph.getStackedGroupCount());
						graphDataList = null;
						int stackedValuesSize = zcGraph.getStackedGroupCount();
						List<ChartDataSet> chartDataSets = zcGraph.getDataSets();
						groupedChart = chartDataSets.size() > 1;
						for (int i = 0; i < chartDataSets.size(); i++) {
							ChartDataSet chartDataSet = chartDataSets.get(i);
							List<ChartColumnData> columnDataList = chartDataSet.getColumnData();
							List<BarEntry> yVals = new ArrayList<>(columnDataList.size());
							for (int j = 0; j < columnDataList.size(); j++) {
								ChartColumnData columnData = columnDataList.get(j);
								// X labels are collected only while reading the first data set, so
								// every data set is expected to share the same column order.
								if (i == 0) {
									xValues.add(columnData.getxValue());
								}
								BarEntry eachBarData;
								if (columnChart) {
									// Stacked bars take every value of the column as one stacked
									// entry. Percentage charts use the values scaled to percent,
									// and the left axis is later fixed to 0..100 to match.
									eachBarData = new BarEntry(j + 1, columnData.getValuesInPercent());
								}
								else {
									eachBarData = new BarEntry(j + 1, columnData.getValues());
								}
								eachBarData.setXYLabels(columnData.getxValue(), columnData.getSeriesNameForValue(i));
								yVals.add(eachBarData);
							}

							//create BarDataSet
							BarDataSet barDataSet = new BarDataSet(yVals, "");
							barDataSet.setLegendData(getLegendDataList(chartDataSet.getChartSeries()));
							barDataSet.setColors(chartDataSet.getColors());
							barDataSet.setDrawValues(false);
							barDataSet.setStacked(true);

							barDataSets.add(barDataSet);
						}
					}
					else {
						// Bars are grouped only when there is more than one value column.
						// Otherwise the single data set uses the padded, uncentred label layout
						// below.
						groupedChart = zcGraph.getDataColumnGroupCount() > 1;
						barDataSets = new ArrayList<>(zcGraph.getDataColumnGroupCount());
						graphDataList = zcGraph.getColumnDataList();
						for(int i=0;i<zcGraph.getDataColumnGroupCount();i++){
							List<BarEntry> yVals = new ArrayList<>();
							for(int j=0;j<graphDataList.size();j++){
								ChartColumnData columnData = graphDataList.get(j);
								if(columnData != null) {
									BarEntry eachBarData = new BarEntry(j+1, ZMLUtil.getFloatFromArray(columnData.getValues(), i, 0f));
									eachBarData.setXYLabels(columnData.getxValue(), columnData.getSeriesNameForValue(i));
									yVals.add(eachBarData);
									if(i == 0) {
										xValues.add(columnData.getxValue());
									}
								}
							}

							//create BarDataSet
							BarDataSet barDataSet = new BarDataSet(yVals,"");
							ChartSeries chartSeries = ZMLUtil.getValueFromList(zcGraph.getSeriesList(), i, null);
							barDataSet.setLabel(chartSeries == null ? "" : chartSeries.getSeriesName());
							// The colour is picked from the graph's own data colours, not from
							// defaultColors. The MATERIAL_COLORS fallback is not used on this
							// path, so an empty colour list here divides by zero in the modulo.
							barDataSet.setColor(zcGraph.getDataColors().get(i % zcGraph.getDataColors().size()));
							barDataSet.setDrawValues(false);

							barDataSets.add(barDataSet);
						}
					}
					BarData data = new BarData(barDataSets);
					data.setValueTextColor(Color.WHITE);

					barChart.setData(data);

					XAxis xAxis = barChart.getXAxis();
					xAxis.setAxisMinimum(0f);
					xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
					xAxis.setAxisTitle(zcGraph.getXAxisTitle());
					// The dimension is read in pixels but passed to a setter that takes dp.
					xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));

					if (horizontalChart) {
						xAxis.setLabelRotationAngle(0f);
					} else {
						xAxis.setLabelRotationAngle(65f);
					}
					xAxis.setDrawGridLines(false);

					if(groupedChart) {
						// Grouped bars start at x = 0 and each group spans one unit, so the axis
						// ends at the label count; the centred labels then fall in the middle of
						// each group.
						xAxis.setAxisMaximum(xValues.size());
						xAxis.setCenterAxisLabels(true);

						float barSpace = 0f;
						// With barSpace fixed at 0 this reduces to 1/(n+1) per bar, so n grouped
						// bars plus the 0 group space fill exactly one x unit. For 3 data sets,
						// width = 1/4 = 0.25 and the group takes 3*0.25 + 0.25 leftover = 1.
						// Changing barSpace or the group space passed to groupBars must keep that
						// sum at 1, or groups drift off their labels.
						float barWidth = (1f - (barSpace*barDataSets.size())) / (barDataSets.size()+1);

						barChart.getBarData().setBarWidth(barWidth);
						barChart.groupBars(0f, barWidth, 0f);
					}
					else {
						// Entries sit at x = 1..n, so a blank label is added at index 0 and
						// another at the end. The axis then runs 0..n+1 and no real bar is drawn
						// on the edge. For 4 labels the list becomes 6 entries and the maximum is
						// 5.
						xValues.add(0, "");
						xValues.add("");
						xAxis.setAxisMaximum(xValues.size()-1);
						xAxis.setCenterAxisLabels(false);
					}

					xAxis.setLabelCount(xValues.size());
					xAxis.setValueFormatter(new MyXAxisValueFormatter(xValues));
					xAxis.setGranularity(1f);

					if(horizontalChart) {
						// On a horizontal bar chart the value axis is the right one. The left axis
						// is hidden, but its minimum is still pinned to 0, so both axes share the
						// same scale origin.
						barChart.getAxisLeft().setEnabled(false);
						barChart.getAxisLeft().setSpaceBottom(0f);
						barChart.getAxisLeft().setAxisMinimum(0f);

						YAxis yAxis = barChart.getAxisRight();
						yAxis.setDrawGridLines(false);
						yAxis.setSpaceBottom(0f);
						yAxis.setAxisMinimum(0f);
						yAxis.setAxisTitle(zcGraph.getYAxisTitle());
					}
					else {
						barChart.getAxisRight().setEnabled(false); // no right axis

						YAxis yAxis = barChart.getAxisLeft();
						yAxis.setDrawGridLines(false);
						yAxis.setSpaceBottom(0f);
						yAxis.setAxisMinimum(0f);
						yAxis.setAxisTitle(zcGraph.getYAxisTitle());

						if (columnChart) {
							yAxis.setAxisMaximum(100f);
						}
					}
					break;
				}
				case "Line":
				case "Area":
				case "Stacked Area": {
					LineChart lineChart = new LineChart(act);
					graphChart = lineChart;
					List<ChartColumnData> graphDataList;
					ArrayList<ILineDataSet> datasets;
					chartHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);

					xValues.clear();
					if (stackedChart) {
						datasets = new ArrayList<>();

						List<ChartDataSet> chartDataSets = zcGraph.getDataSets();

						float stackedDataFromPrevColumn[] = null;
						for (int i = 0; i < chartDataSets.size(); i++) {
							ChartDataSet chartDataSet = chartDataSets.get(i);
							List<ChartColumnData> columnDataList = chartDataSet.getColumnData();
							if(i == 0) {
								stackedDataFromPrevColumn = new float[columnDataList.size()];
							}
							for (int stkPosition = 0; stkPosition < chartDataSet.getMaxStackValuesSize(); stkPosition++) {
								ArrayList<Entry> yVals = new ArrayList<>();
								for (int j = 0; j < columnDataList.size(); j++) {
									ChartColumnData columnData = columnDataList.get(j);
									if (i == 0 && stkPosition == 0) {
										xValues.add(columnData.getxValue());
									}
									// Running totals are kept per x position across every data set
									// and stack slot, so each series is drawn at the sum of itself
									// and all series before it. This array is sized from the first
									// data set only; later data sets are assumed to have no more
									// columns than that.
									stackedDataFromPrevColumn[j] += ZMLUtil.getFloatFromArray(columnData.getValues(), stkPosition, 0f);
									Entry eachData = new Entry(j + 1, stackedDataFromPrevColumn[j]);
									yVals.add(eachData);
								}

								// create a dataset and give it a type
								ChartSeries chartSeries = ZMLUtil.getValueFromList(chartDataSet.getChartSeries(), stkPosition, null);
								LineDataSet chartDataset = new LineDataSet(yVals, chartSeries == null ? "" : chartSeries.getSeriesName(), true);
								// The colour index counts every stack slot across data sets (slots
								// per set * set index + slot), so series in different data sets do
								// not reuse a colour until the palette wraps.
								int dataColor = defaultColors.get((chartDataSet.getMaxStackValuesSize() * i + stkPosition) % defaultColors.size());
								chartDataset.setColor(dataColor);
								chartDataset.setFillColor(dataColor);
								chartDataset.setCircleColor(dataColor);
								chartDataset.setFillAlpha(255);
								chartDataset.setDrawValues(false);
								chartDataset.setDrawFilled(!"Line".equals(zcGraph.getGraphType()));
								// Each series is inserted at the front, so the tallest cumulative
								// area comes first in the list and each smaller one is drawn over
								// it. Appending instead would let the largest fill hide the series
								// below it.
								datasets.add(0, chartDataset);
							}
						}
					}
					else {
						datasets = new ArrayList<>(zcGraph.getDataColumnGroupCount());
						graphDataList = zcGraph.getColumnDataList();

						for (int i = 0; i < zcGraph.getDataColumnGroupCount(); i++) {
							ArrayList<Entry> yVals = new ArrayList<>();

							for (int j = 0; j < graphDataList.size(); j++) {
								ChartColumnData columnData = graphDataList.get(j);
								Entry eachEntryData = new Entry(j + 1, ZMLUtil.getFloatFromArray(columnData.getValues(), i, 0f));
								yVals.add(eachEntryData);

								if (i == 0) {
									xValues.add(columnData.getxValue());
								}
							}
							ChartSeries chartSeries = ZMLUtil.getValueFromList(zcGraph.getSeriesList(), i, null);
							LineDataSet lineDataSet = new LineDataSet(yVals, chartSeries == null ? "" : chartSeries.getSeriesName(), false);
							int lineColor = zcGraph.getDataColors().get(i% zcGraph.getDataColors().size());
							lineDataSet.setColor(lineColor);
							lineDataSet.setCircleColor(lineColor);
							lineDataSet.setFillColor(lineColor);
							lineDataSet.setDrawValues(false);
							lineDataSet.setDrawFilled(!"Line".equals(zcGraph.getGraphType()));
							datasets.add(lineDataSet);
						}
					}

					XAxis xAxis = lineChart.getXAxis();
					xAxis.setAxisMinimum(0f);
					xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
					xAxis.setAxisTitle(zcGraph.getXAxisTitle());
					xAxis.setDrawGridLines(false);
					xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
					xAxis.setLabelRotationAngle(65f);

					xValues.add(0, "");
					xValues.add("");
					xAxis.setAxisMaximum(xValues.size()-1);
					xAxis.setLabelCount(xValues.size());

					xAxis.setValueFormatter(new MyXAxisValueFormatter(xValues));
					xAxis.setGranularity(1f);

					lineChart.getAxisRight().setEnabled(false); // no right axis
					lineChart.getAxisLeft().setDrawGridLines(false);
					lineChart.getAxisLeft().setAxisTitle(zcGraph.getYAxisTitle());
					lineChart.getAxisLeft().setAxisMinimum(0f);

					LineData graphdata = new LineData(datasets);

					lineChart.setData(graphdata);
					break;
				}
				case "Web":
				case "Stacked Web": {
					RadarChart radarChart = new RadarChart(act);
					graphChart = radarChart;
					List<ChartColumnData> graphDataList;
					ArrayList<IRadarDataSet> dataSets;
					chartHeight = ZMLUtil.dp2px(400);
					radarChart.setExtraTopOffset(5f);
					radarChart.setRotationEnabled(false);

					xValues.clear();

					List<Integer> colours = new ArrayList<>();
					if (stackedChart) {
						List<RadarEntry> yValueYear1;

						dataSets = new ArrayList<>(zcGraph.getMaxStackValuesSize());

						List<ChartDataSet> chartDataSets = zcGraph.getDataSets();
						float stackedDataFromPrevColumn[] = null;

						for (int i = 0; i < chartDataSets.size(); i++) {
							ChartDataSet chartDataSet = chartDataSets.get(i);
							List<ChartColumnData> columnDataList = chartDataSet.getColumnData();
							if(i == 0) {
								stackedDataFromPrevColumn = new float[columnDataList.size()];
							}

							for (int j2 = 0; j2 < chartDataSet.getMaxStackValuesSize(); j2++) {
								yValueYear1 = new ArrayList<>();
								for (int j = 0; j < columnDataList.size(); j++) {
									ChartColumnData columnData = columnDataList.get(j);
									if (i == 0 && j2 == 0) {
										xValues.add(columnData.getxValue());
									}
									stackedDataFromPrevColumn[j] += ZMLUtil.getFloatFromArray(columnData.getValues(), j2, 0f);
									RadarEntry eachBarData = new RadarEntry(stackedDataFromPrevColumn[j]);
									yValueYear1.add(eachBarData);
								}

								ChartSeries chartSeries = ZMLUtil.getValueFromList(chartDataSet.getChartSeries(), j2, null);

								RadarDataSet barDataSet = new RadarDataSet(yValueYear1, chartSeries == null ? "" : chartSeries.getSeriesName());
								barDataSet.setStackedChart(true);
								int dataColor = defaultColors.get((chartDataSet.getMaxStackValuesSize() * i + j2) % defaultColors.size());
								barDataSet.setColor(dataColor);
								barDataSet.setFillColor(dataColor);
								barDataSet.setFillAlpha(255);
								barDataSet.setDrawValues(false);
								barDataSet.setDrawFilled(true); // If this is enabled the web appears to be Area chart
								dataSets.add(0, barDataSet);
							}

						}
					}
					else {
						dataSets = new ArrayList<>(zcGraph.getDataColumnGroupCount());
						graphDataList = zcGraph.getColumnDataList();

						for (int i = 0; i < zcGraph.getDataColumnGroupCount(); i++) {
							ArrayList<RadarEntry> yVals = new ArrayList<>();

							for (int j = 0; j < graphDataList.size(); j++) {
								ChartColumnData columnData = graphDataList.get(j);
								RadarEntry eachEntryData = new RadarEntry(ZMLUtil.getFloatFromArray(columnData.getValues(), i, 0f));
								yVals.add(eachEntryData);

								if (i == 0) {
									xValues.add(columnData.getxValue());
								}
							}
							ChartSeries chartSeries = ZMLUtil.getValueFromList(zcGraph.getSeriesList(), i, null);
							RadarDataSet radarDataSet = new RadarDataSet(yVals, chartSeries == null ? "" : chartSeries.getSeriesName());
							int lineColor = zcGraph.getDataColors().get(i% zcGraph.getDataColors().size());
							radarDataSet.setColor(lineColor);
							radarDataSet.setFillColor(lineColor);
							radarDataSet.setDrawValues(false);
							// In the non-stacked web case the graph type can only be "Web" or
							// "Stacked Web", so this check is always true and the web is always
							// filled.
							radarDataSet.setDrawFilled(!"Line".equals(zcGraph.getGraphType()));
							dataSets.add(radarDataSet);
						}
					}

					XAxis xAxis = radarChart.getXAxis();
					xAxis.setAxisTitle(zcGraph.getXAxisTitle());

					YAxis yAxis = radarChart.getYAxis();
					yAxis.setAxisMinimum(0f);
					yAxis.setDrawLabels(false);

					// The radar chart gets one blank label appended after the real ones. Unlike
					// the line chart, none is placed at the front.
					xValues.add("");
					xAxis.setLabelCount(xValues.size());
					xAxis.setValueFormatter(new MyXAxisValueFormatter(xValues));

					RadarData graphdata = new RadarData(dataSets);

					radarChart.setData(graphdata);
					break;
				}
				case "Scatter": {
					ScatterChart scatChart = new ScatterChart(act);
					graphChart = scatChart;
					chartHeight = (int) act.getResources().getDimension(R.dimen.column_chart_height);

					ScatterChart.ScatterShape defaultShapes[] = ScatterChart.ScatterShape.getAllDefaultShapes();

					List<ChartColumnData> graphDataList;
					ArrayList<IScatterDataSet> dataSets = new ArrayList<>(zcGraph.getDataColumnGroupCount());

					graphDataList = zcGraph.getColumnDataList();

					for (int i = 0; i < zcGraph.getDataColumnGroupCount(); i++) {
						ArrayList<Entry> yVals = new ArrayList<>();
						for (int j = 0; j < graphDataList.size(); j++) {
							ChartColumnData columnData = graphDataList.get(j);
							Entry eachEntryData = new Entry(j + 1, ZMLUtil.getFloatFromArray(columnData.getValues(), i, 0f));
							yVals.add(eachEntryData);
							if (i == 0) {
								xValues.add(columnData.getxValue());
							}
						}
						//create Scatterdataset
						ChartSeries chartSeries = ZMLUtil.getValueFromList(zcGraph.getSeriesList(), i, null);
						ScatterDataSet scatterDataset = new ScatterDataSet(yVals, chartSeries == null ? "" : chartSeries.getSeriesName());
						// Shapes are cycled by series index, so the series after the last default
						// shape starts again with the first.
						scatterDataset.setScatterShape(defaultShapes[i % defaultShapes.length]);
						scatterDataset.setScatterShapeSize(ZMLUtil.dp2px(5f));
						scatterDataset.setColor(defaultColors.get(i % defaultColors.size()));
						scatterDataset.setDrawValues(false);

						dataSets.add(scatterDataset);
					}

					XAxis xAxis = scatChart.getXAxis();
					xAxis.setAxisMinimum(0f);
					xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
					xAxis.setAxisTitle(zcGraph.getXAxisTitle());
					xAxis.setDrawGridLines(false);

					xValues.add(0, "");
					xValues.add("");
					xAxis.setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
					xAxis.setLabelRotationAngle(65f);
					xAxis.setAxisMaximum(xValues.size()-1);
					xAxis.setLabelCount(xValues.size());

					xAxis.setValueFormatter(new MyXAxisValueFormatter(xValues));
					xAxis.setGranularity(1f);

					scatChart.getAxisRight().setEnabled(false); // no right axis
					scatChart.getAxisLeft().setDrawGridLines(false);
					scatChart.getAxisLeft().setAxisTitle(zcGraph.getYAxisTitle());

					ScatterData graphdata = new ScatterData(dataSets);

					scatChart.setData(graphdata);

					break;
				}
				case "Funnel": {
					FunnelChart chart = new FunnelChart(act);
					graphChart = chart;

					chart.setExtraOffsets(12, 15, 12, 12);
					chart.setDrawValues(true);

					xValues.clear();

					List<ChartColumnData> graphDataList = zcGraph.getColumnDataList();

					List<PieEntry> yVals = new ArrayList<>();

					for(int i=0;i<graphDataList.size();i++){
						ChartColumnData columnData = graphDataList.get(i);
						PieEntry eachRowData =  new PieEntry(ZMLUtil.getFloatFromArray(columnData.getValues(), 0, 0f), columnData.getxValue());
						eachRowData.setXYLabels(columnData.getxValue(), columnData.getSeriesNameForValue(0));
						yVals.add(eachRowData);
						xValues.add(columnData.getxValue());
					}

					FunnelDataSet pieChartDataSet = new FunnelDataSet(yVals,"");
					pieChartDataSet.setValueTextSize(10);
					pieChartDataSet.setSliceSpace(1);
					pieChartDataSet.setColors(defaultColors);
					pieChartDataSet.setDrawValues(false);

					PieData data = new PieData(pieChartDataSet);
					chart.setData(data);
					break;
				}
				// Unknown graph types get a blank 200dp white placeholder. The method returns
				// early here, so no dialog or gesture listener is attached.
				default: {
					View chartNoDataInfo = new View(act);
					chartNoDataInfo.setBackgroundColor(Color.WHITE);
					chartNoDataInfo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT));
					chartNoDataInfo.setMinimumHeight(ZMLUtil.dp2px(200));
					layout.addView(chartNoDataInfo);
					return layout;
				}
			}

			if (graphChart instanceof BarLineChartBase) {
				BarLineChartBase barLineChart = (BarLineChartBase) graphChart;
				barLineChart.setHighlightPerDragEnabled(false);
				int axisTitleTextSize = ZMLUtil.dp2px(12);
				graphChart.getXAxis().setMaxLabelWidthInDp((int) act.getResources().getDimension(R.dimen.column_chart_xlabel_max_height));
				graphChart.getViewPortHandler().setMaximumScaleX(10f);
				graphChart.getViewPortHandler().setMaximumScaleY(10f);

				int axisTitlePadding = ZMLUtil.dp2px(12);
				if (graphChart instanceof HorizontalBarChart) {
					graphChart.getXAxis().setTitleTopPadding(axisTitlePadding);
					graphChart.getXAxis().setTitleBottomPadding(ZMLUtil.dp2px(1));
					barLineChart.getAxisRight().setTitleRightPadding(axisTitlePadding);
					barLineChart.getAxisRight().setTitleLeftPadding(ZMLUtil.dp2px(3));
				} else {
					barLineChart.getAxisLeft().setTitleLeftPadding(axisTitlePadding);
					barLineChart.getAxisLeft().setTitleRightPadding(ZMLUtil.dp2px(6));
					graphChart.getXAxis().setTitleBottomPadding(axisTitlePadding);
					graphChart.getXAxis().setTitleTopPadding(ZMLUtil.dp2px(3));
				}
				graphChart.getXAxis().setTitleTextSize(axisTitleTextSize);
				barLineChart.getAxisLeft().setTitleTextSize(axisTitleTextSize);
				barLineChart.getAxisRight().setTitleTextSize(axisTitleTextSize);
			}

			if (graphChart instanceof BarLineChartBase || graphChart instanceof PieRadarChartBase || graphChart instanceof FunnelChart) {
				int legendPadding = ZMLUtil.dp2px(10);
				int bottomPadding =  ZMLUtil.dp2px(10);
				if (orientation == Legend.LegendOrientation.HORIZONTAL) {
					// A horizontal legend may take up to 95% of the chart's width; a vertical one
					// only 25%, so it leaves room for the plot. Padding is placed on the side that
					// faces the plot.
					graphChart.setLegendMaxSize(0.95f);
					switch (vAlign) {
						case TOP: {
							graphChart.setLegendPadding(legendPadding, bottomPadding, legendPadding, 0);
							break;
						}
						case BOTTOM: {
							graphChart.setLegendPadding(legendPadding,0, legendPadding, bottomPadding);
							break;
						}
					}
				} else {
					graphChart.setLegendMaxSize(0.25f);
					switch (hAlign) {
						case LEFT:
							graphChart.setLegendPadding(bottomPadding, legendPadding, 0, legendPadding);
							break;
						case RIGHT:
							graphChart.setLegendPadding(legendPadding, legendPadding, 0, legendPadding);
							break;
					}
				}
			}

			graphChart.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)));
			graphChart.setMinimumHeight(chartHeight);
			// The embedded height is stored on the view as well, so code that measures the chart
			// can restore it after the chart is resized in the dialog.
			graphChart.setTag(R.id.chart_minimum_height_tag, chartHeight);
			graphChart.setHighlightPerTapEnabled(false);

			Description chartDescription = new Description();
			chartDescription.setText("");
			graphChart.setDescription(chartDescription);
			if ("none".equalsIgnoreCase(chartLegendPosition)) {
				graphChart.getLegend().setEnabled(false);
			} else {
				graphChart.getLegend().setVerticalAlignment(vAlign);
				graphChart.getLegend().setHorizontalAlignment(hAlign);
				graphChart.getLegend().setOrientation(orientation);
			}

			final int bgColorFinal = bgColor;
			final LinearLayout graphParent = chartWrapper;
			// The chart must be the first child of chartWrapper: the tap handler below moves it
			// out with removeViewAt(0). With a title, the title belongs to the outer layout, so
			// the chart is still at index 0 of the wrapper.
			chartWrapper.addView(graphChart);
			chartWrapper.setMinimumHeight(chartHeight);

			// One dialog is built per chart and reused. The chart view is moved between its inline
			// parent and the dialog, since a view can have only one parent at a time.
			final CustomDialog dialog = new CustomDialog(act);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.graph_dialog);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			final CustomRelativeLayout dialogLayout = (CustomRelativeLayout) dialog.findViewById(R.id.graph_dialog_layout);
			final Chart chart = graphChart;

			// The dialog is sized when it starts and again on each configuration change, so
			// rotation resizes the chart inside it.
			dialog.setOnDialogStartListener(new CustomDialog.OnDialogStartListener() {
				@Override
				public void onDialogStart(Dialog dialog) {
					setWidthAndHeightToChartDialog(dialog, act.getResources().getConfiguration(), dialogLayout, chart);
				}
			});

			dialogLayout.setOnConfigurationChangeListener(new CustomLinearLayout.OnConfigurationChangeListener() {
				@Override
				public void onConfigurationChange(View v, Configuration newConfig) {
					setWidthAndHeightToChartDialog(dialog, newConfig, dialogLayout, chart);
				}
			});

			// a single tap moves the chart into the full screen dialog
			graphChart.setOnChartGestureListener(new OnChartGestureListenerImpl() {
				@Override
				public boolean onChartSingleTapped(MotionEvent me) {
					// Taps while the dialog is already showing return false and leave the chart
					// where it is. This prevents a second move that would remove a view the
					// wrapper no longer holds.
					if(!dialog.isShowing()) {
						dialog.show();
						// The chart has to leave its old parent before it can be added to the
						// dialog. Adding it first would throw because the view already has a
						// parent.
						graphParent.removeViewAt(0);
						dialogLayout.addView(chart);
						dialogLayout.setBackgroundColor(bgColorFinal);
						chart.setHighlightPerTapEnabled(true);
						if (chart.getLegend().getOrientation() == Legend.LegendOrientation.VERTICAL) {
							// The legend scroll is reset so a vertical legend starts at its top in
							// the full-screen view.
							chart.getLegend().setLegendScrollY(0f);
						}
						return true;
					}
					else {
						return false;
					}
				}
			});

			final int finalMinHeight = chartHeight;
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					// On dismiss, the embedded state is restored: legend scroll, tap and drag
					// highlighting off, any highlight cleared, and the inline minimum height. The
					// chart is then moved back to its original wrapper.
					chart.getLegend().setLegendScrollY(0);
					chart.setHighlightPerTapEnabled(false);
					// Passing -1 as the data set index clears the current highlight.
					chart.highlightValue(0f, -1);
					chart.setMinimumHeight(finalMinHeight);
					if(chart instanceof BarLineChartBase) {
						((BarLineChartBase)chart).setHighlightPerDragEnabled(false);
					}
					dialogLayout.removeAllViews();
					graphParent.addView(chart);
				}
			});
		}
		return layout;
	}

}
