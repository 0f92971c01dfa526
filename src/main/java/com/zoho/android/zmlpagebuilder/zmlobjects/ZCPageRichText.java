/*
 * Holds an ordered list of text pieces that together form one block of rich text.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

public class ZCPageRichText 
{
	private List<ZCPageText> textValues = new ArrayList<ZCPageText>();

	public ZCPageRichText()
	{
	}
	
	@Override
	public String toString() 
	{
		return "textValues: " + textValues ;
	}

	public List<ZCPageText> getTextValues()
	{
		return textValues;
	}

	/**
	 * Replaces the list; passing null makes getTextValues return null.
	 */
	public void setTextValues(List<ZCPageText> textValues)
	{
		this.textValues = textValues;
	}
	
}
