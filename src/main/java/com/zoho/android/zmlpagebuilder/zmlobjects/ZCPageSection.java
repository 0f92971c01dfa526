/*
 * One section of a panel: sequence number, background color, a map from IDs to values, a layout
 * string and a layout object. All fields are plain accessors; the map starts empty and the layout
 * starts null.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.HashMap;

public class ZCPageSection 
{
	private int sequenceNum = 0;//default value is 0

	private String bgColor = "";
	
	/**
	 * Values are stored as Object, so callers cast them to the type they expect.
	 */
	private HashMap<String,Object> idValuesMap = new HashMap<>();

	private String layoutString = "";
	
	private ZCPageLayout pageLayout = null;

	/**
	 * Leaves out the background color and the layout string.
	 */
	@Override
	public String toString() 
	{
		return "sequenceNum: " + sequenceNum + ";idValuesMap: " + idValuesMap + ";pageLayout: " + pageLayout ;
	}

	public int getSequenceNum()
	{
		return sequenceNum;
	}

	public void setSequenceNum(int sequenceNum)
	{
		this.sequenceNum = sequenceNum;
	}

	public String getBgColor()
	{
		return bgColor;
	}

	public void setBgColor(String bgColor)
	{
		this.bgColor = bgColor;
	}

	public HashMap<String,Object> getIdValuesMap()
	{
		return idValuesMap;
	}

	public void setIdValuesMap(HashMap<String,Object> idValuesMap)
	{
		this.idValuesMap = idValuesMap;
	}

	public String getLayoutString() 
	{
		return layoutString;
	}

	public void setLayoutString(String layoutString)
	{
		this.layoutString = layoutString;
	}
	
	public ZCPageLayout getPageLayout()
	{
		return pageLayout;
	}

	public void setPageLayout(ZCPageLayout pageLayout) 
	{
		this.pageLayout = pageLayout;
	}

}
