/*
 * Holds the settings and data for one chart component as plain mutable fields, filled through
 * setters and read back through getters, with no derived values. Two data shapes sit side by side:
 * simple lists of x labels, y value lists, series labels and colors, and richer lists of data
 * sets, column data and series objects. Every list setter stores the caller's list reference
 * itself, so later changes to that list show through the getters. Only the stacked group count is
 * checked on the way in.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

public class ZCPageGraph extends ZCPageComponent
{
	private String graphType = "";

	private ZCTitle title = null;
	
	private ArrayList<String> xAxisLabels = new ArrayList<String>();
	
	/**
	 * A list of value lists; nothing here ties the inner list sizes to the number of x labels or
	 * series labels.
	 */
	private ArrayList<ArrayList<Float>> yAxisDataSet = new ArrayList<>();
	
	private ArrayList<String> seriesLabels = new ArrayList<String>();

	private ArrayList<Integer> colors = new ArrayList<Integer>();
	
	private String bgColor = "";
	
	private boolean isTitleEnabled = false;
	
	private String legendPosition = "";
	
	private String xAxisTitle = "";
	
	private String yAxisTitle = "";

	/**
	 * Starts at 1 and is kept at 1 or more by its setter.
	 */
	private int stackedGroupCount = 1;
	/**
	 * Null until set, unlike the simpler lists above, so readers must handle null here and for the
	 * column data list.
	 */
	private List<ChartDataSet> dataSets = null;
	private List<ChartColumnData> columnDataList;
	/**
	 * Also starts at 1, but its setter stores any value, including zero or negatives.
	 */
	private int dataColumnGroupCount = 1;
	private List<Integer> dataColors = new ArrayList<>(0);
	private List<ChartSeries> seriesList = new ArrayList<>(0);
	private int maxStackValuesSize = 1; //Maximum size of values in series

	public String getGraphType()
	{
		return this.graphType;
	}

	public void setGraphType(String chartType)
	{
		this.graphType = chartType;
	}

	public ArrayList<String> getxAxisLabels()
	{
		return xAxisLabels;
	}

	public void setxAxisLabels(ArrayList<String> xAxisLabels)
	{
		this.xAxisLabels = xAxisLabels;
	}

	public ArrayList<ArrayList<Float>> getyAxisDataSet()
	{
		return yAxisDataSet;
	}

	public void setyAxisDataSet(ArrayList<ArrayList<Float>> yAxisDataSet)
	{
		this.yAxisDataSet = yAxisDataSet;
	}

	public ArrayList<String> getSeriesLabels()
	{
		return seriesLabels;
	}

	public void setSeriesLabels(ArrayList<String> seriesLabels)
	{
		this.seriesLabels = seriesLabels;
	}

	public boolean isTitleEnabled()
	{
		return isTitleEnabled;
	}

	public void setTitleEnabled(boolean isTitleEnabled)
	{
		this.isTitleEnabled = isTitleEnabled;
	}

	public ZCTitle getTitle()
	{
		return title;
	}

	public void setTitle(ZCTitle title)
	{
		this.title = title;
	}
	
	@Override
	public String getBgColor()
	{
		return bgColor;
	}

	@Override
	public void setBgColor(String bgColor)
	{
		this.bgColor = bgColor;
	}

	public ArrayList<Integer> getColors()
	{
		return colors;
	}

	public void setColors(ArrayList<Integer> colors)
	{
		this.colors = colors;
	}

	public String getLegendPosition()
	{
		return legendPosition;
	}

	public void setLegendPosition(String legendPosition)
	{
		this.legendPosition = legendPosition;
	}

	public void setXAxisTitle(String xAxisTitle)
	{
		this.xAxisTitle = xAxisTitle;
	}
	
	public void setYAxisTitle(String yAxisTitle)
	{
		this.yAxisTitle = yAxisTitle;
	}
	
	public String getXAxisTitle()
	{
		return xAxisTitle;
	}
	
	public String getYAxisTitle()
	{
		return yAxisTitle;
	}

	public void setStackedGroupCount(int groupCount)
	{
		// Clamps anything below 1 up to 1: 0 or -3 store 1, while 4 stores 4.
		stackedGroupCount = groupCount < 1 ? 1 : groupCount;
	}

	public int getStackedGroupCount()
	{
		return stackedGroupCount;
	}

	public void setDataSets(List<ChartDataSet> dataSets)
	{
		this.dataSets = dataSets;
	}

	public List<ChartDataSet> getDataSets()
	{
		return this.dataSets;
	}

	public List<ChartColumnData> getColumnDataList()
	{
		return columnDataList;
	}

	public void setColumnDataList(List<ChartColumnData> columnDataList)
	{
		this.columnDataList = columnDataList;
	}

	public void setDataColumnGroupCount(int dataColumnGroupCount)
	{
		this.dataColumnGroupCount = dataColumnGroupCount;
	}

	public int getDataColumnGroupCount()
	{
		return this.dataColumnGroupCount;
	}

	public void setDataColors(List<Integer> dataColors)
	{
		this.dataColors = dataColors;
	}

	public List<Integer> getDataColors()
	{
		return this.dataColors;
	}

	public void setSeriesList(List<ChartSeries> seriesList)
	{
		this.seriesList = seriesList;
	}

	public List<ChartSeries> getSeriesList()
	{
		return this.seriesList;
	}

	/**
	 * Stored as given, with no lower bound, unlike the stacked group count.
	 */
	public void setMaxStackValuesSize(int maxStackValuesSize)
	{
		this.maxStackValuesSize = maxStackValuesSize;
	}

	public int getMaxStackValuesSize()
	{
		return this.maxStackValuesSize;
	}
	
}
