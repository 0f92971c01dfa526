package com.zoho.android.zmlpagebuilder.zmlobjects;

/**
 * A form, report or custom module placed in the page. The type is the tag it came from ("form",
 * "report" or "custom"); forms and reports are found by app and link name, custom modules by id.
 * The query params are the module's extra attributes joined as "name=value&...".
 */
public class ZCPageExternalModule
{
	private String type = "";

	private String linkName = "";

	private String appLinkName = "";

	private String id = "";

	private String queryParams = "";

	private String bgColor = "";

	private String bgImage = "";

	private ZCTitle title = null;

	private boolean isTitleEnabled = false;

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getLinkName()
	{
		return linkName;
	}

	public void setLinkName(String linkName)
	{
		this.linkName = linkName;
	}

	public String getAppLinkName()
	{
		return appLinkName;
	}

	public void setAppLinkName(String appLinkName)
	{
		this.appLinkName = appLinkName;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getQueryParams()
	{
		return queryParams;
	}

	public void setQueryParams(String queryParams)
	{
		this.queryParams = queryParams;
	}

	public void setBgColor(String bgColor)
	{
		this.bgColor = bgColor;
	}

	public void setBgImage(String bgImage)
	{
		this.bgImage = bgImage;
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
