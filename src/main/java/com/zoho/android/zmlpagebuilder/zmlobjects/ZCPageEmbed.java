package com.zoho.android.zmlpagebuilder.zmlobjects;

import android.graphics.Color;

/**
 * Embedded web content: a URL or inline HTML from the html attribute, or (DSP embed) the HTML
 * written inside the embed tag, with an optional title, size and background.
 */
public class ZCPageEmbed
{
	private String htmlValue = "";

	/**
	 * True when the HTML came from the tag's own content rather than from an html attribute.
	 */
	private boolean isDSPEmbed = false;

	private String width = "";

	private String height = "";

	/**
	 * Already a color int; white, as a web view draws, until the markup gives one.
	 */
	private int bgColor = Color.WHITE;

	private ZCTitle title = null;

	private boolean isTitleEnabled = false;

	public String getHtmlValue()
	{
		return htmlValue;
	}

	public void setHtmlValue(String htmlValue)
	{
		this.htmlValue = htmlValue;
	}

	public boolean isDSPEmbed()
	{
		return isDSPEmbed;
	}

	public void setDSPEmbed(boolean isDSPEmbed)
	{
		this.isDSPEmbed = isDSPEmbed;
	}

	public void setWidth(String width)
	{
		this.width = width;
	}

	public String getHeight()
	{
		return height;
	}

	public void setHeight(String height)
	{
		this.height = height;
	}

	public int getBgColor()
	{
		return bgColor;
	}

	public void setBgColor(int bgColor)
	{
		this.bgColor = bgColor;
	}

	public ZCTitle getTitle()
	{
		return title;
	}

	public void setTitle(ZCTitle title)
	{
		this.title = title;
	}

	public boolean isTitleEnabled()
	{
		return isTitleEnabled;
	}

	public void setTitleEnabled(boolean isTitleEnabled)
	{
		this.isTitleEnabled = isTitleEnabled;
	}
}
