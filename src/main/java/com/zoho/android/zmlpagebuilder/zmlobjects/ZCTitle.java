package com.zoho.android.zmlpagebuilder.zmlobjects;

import com.zoho.android.zmlpagebuilder.util.TextStyle;

/**
 * Title shown above a panel, chart, embed, tab view or external module: its text, colors, size
 * and text style. Colors and size start as "", which the builder reads as "not given".
 */
public class ZCTitle
{
	private String title = "";

	private String titleColor = "";

	private String titleBgColor = "";

	private String titleSize = "";

	/**
	 * Created with the title, so bold, italic and font attributes can be set on it directly.
	 */
	private TextStyle textStyle = new TextStyle();

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitleColor()
	{
		return titleColor;
	}

	public void setTitleColor(String titleColor)
	{
		this.titleColor = titleColor;
	}

	public String getTitleBgColor()
	{
		return titleBgColor;
	}

	public void setTitleBgColor(String titleBgColor)
	{
		this.titleBgColor = titleBgColor;
	}

	public String getTitleSize()
	{
		return titleSize;
	}

	public void setTitleSize(String titleSize)
	{
		this.titleSize = titleSize;
	}

	public TextStyle getTextStyle()
	{
		return textStyle;
	}
}
