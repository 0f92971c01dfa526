/*
 * Tabbed view settings: tab names, a list of rows per tab, a title and a title flag. Names and
 * layouts are separate lists, so a tab's name and rows pair up only by matching index; nothing
 * here checks that the lengths agree.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

public class ZCPageTabView 
{
	private ArrayList<String> tabNames = new ArrayList<>();
	
	private ArrayList<List<ZCPageRow>> tabLayouts = new ArrayList<List<ZCPageRow>>();

	private ZCTitle title = null;
	
	private boolean isTitleEnabled = false;

	public ArrayList<String> getTabNames() 
	{
		return tabNames;
	}

	public void setTabNames(ArrayList<String> tabNames) 
	{
		this.tabNames = tabNames;
	}

	public ArrayList<List<ZCPageRow>> getTabLayouts()
	{
		return tabLayouts;
	}

	public void setTabLayouts(ArrayList<List<ZCPageRow>> tabLayouts) 
	{
		this.tabLayouts = tabLayouts;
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
