package com.zoho.android.zmlpagebuilder.zmlobjects;

/**
 * Line component: its style type, color and thickness, kept as markup strings; "" means not
 * given, and the line view keeps its own default then.
 */
public class ZCPageLine extends ZCPageComponent
{
	private String type = "";

	private String lineColor = "";

	private String lineSize = "";

	public ZCPageLine(int compType)
	{
		super(compType);
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getLineColor()
	{
		return lineColor;
	}

	public void setLineColor(String lineColor)
	{
		this.lineColor = lineColor;
	}

	public String getLineSize()
	{
		return lineSize;
	}

	public void setLineSize(String lineSize)
	{
		this.lineSize = lineSize;
	}
}
