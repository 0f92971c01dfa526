/*
 * Panel settings: title, background color and image, alignment, layout, and ordered sections, held
 * as mutable fields behind accessors. The background image is kept both as a Bitmap and as a
 * separate string value, and nothing here keeps the two in step.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ZCPagePanel
{
	private List<ZCPageSection> sections = new ArrayList<>();

	private ZCTitle title = null;
	
	private String bgColor = "";
	
	private Bitmap bgImage = null;

	private String bgImageValue = "";
	
	private String alignment = "";
	
	private boolean isTitleEnabled = false;
	
	/**
	 * Null until set; the sections list and this layout are independent fields.
	 */
	private ZCPageLayout pageLayout = null;

	/**
	 * Starts true, the opposite of the list's card default.
	 */
	private boolean isCard = true;
	
	/**
	 * Stores the given list itself, so later changes to it are seen through getSections.
	 */
	public void setSections(List<ZCPageSection> appSections) 
	{
		this.sections = appSections;
	}

	public List<ZCPageSection> getSections()
	{
		return sections;
	}

	public String getAlignment() 
	{
		return alignment;
	}

	public void setAlignment(String alignment) 
	{
		this.alignment = alignment;
	}
	
	public ZCPageLayout getPageLayout() 
	{
		return pageLayout;
	}

	public void setPageLayout(ZCPageLayout pageLayout) 
	{
		this.pageLayout = pageLayout;
	}

	public boolean isTitleEnabled()
	{
		return isTitleEnabled;
	}

	public void setTitleEnabled(boolean isTitleEnabled) 
	{
		this.isTitleEnabled = isTitleEnabled;
	}

	public String getBgColor()
	{
		return bgColor;
	}

	public void setBgColor(String bgColor)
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
	
	public Bitmap getBgImage()
	{
		return bgImage;
	}

	public void setBgImage(Bitmap bgImage)
	{
		this.bgImage = bgImage;
	}

	public boolean isCard()
	{
		return isCard;
	}

	public void setCard(boolean card)
	{
		isCard = card;
	}

	public void setBgImageValue(String bgImageValue) {
		this.bgImageValue = bgImageValue;
	}

	public String getBgImageValue() {
		return bgImageValue;
	}
}
