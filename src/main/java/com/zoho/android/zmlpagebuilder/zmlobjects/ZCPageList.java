/*
 * Describes a list view: a row layout, the data rows, a column count, a card flag, and action
 * lists for footer, tap, long press, left swipe and right swipe. The action lists start empty,
 * while the row layout and the data stay null until set. Setters store the given objects directly;
 * no method copies or validates them, or relates the layout to the data.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

public class ZCPageList
{
	private String layoutString = "";

	private ZCPageLayout listRowLayout = null;
	
	private List< ZCPageAction > listfooterActions = new ArrayList< ZCPageAction >();
	
	private List<ZCPageAction> onTapActions = new ArrayList<>();

	private List<ZCPageAction> onLongPressActions = new ArrayList<>();

	private List<ZCPageAction> onLeftSwipeActions = new ArrayList<>();

	private List<ZCPageAction> onRightSwipeActions = new ArrayList<>();

	/**
	 * Null until setData is called, so getData can return null.
	 */
	private List<ZCPageListData> data;
	
	/**
	 * Defaults to 3 columns; the setter accepts any value, including zero.
	 */
	private int numberOfCols = 3;

	/**
	 * Off by default here, while a panel starts with its card flag on.
	 */
	private boolean isCard = false;

	public ZCPageList()
	{
	}
	
	/**
	 * Prints only the tap actions, so the layout, data and other action lists don't show in the
	 * string.
	 */
	@Override
	public String toString() 
	{
		return "onTapActions: " + onTapActions;
	}

	public String getLayoutString() 
	{
		return layoutString;
	}

	public void setLayoutString(String layoutString) 
	{
		this.layoutString = layoutString;
	}

	public ZCPageLayout getListRowLayout() 
	{
		return listRowLayout;
	}

	public void setListRowLayout(ZCPageLayout listRowLayout) 
	{
		this.listRowLayout = listRowLayout;
	}

	public List<ZCPageAction> getListfooterActions()
	{
		return this.listfooterActions;
	}

	public void setListfooterActions(List<ZCPageAction> listfooterActions)
	{
		this.listfooterActions = listfooterActions;
	}
	
	public List<ZCPageAction> getOnTapActions() 
	{
		return onTapActions;
	}

	public void setOnTapActions(List<ZCPageAction> onTapActions)
	{
		this.onTapActions = onTapActions;
	}

	public List<ZCPageAction> getOnLongPressActions() 
	{
		return onLongPressActions;
	}

	public void setOnLongPressActions(List<ZCPageAction> onLongPressActions)
	{
		this.onLongPressActions = onLongPressActions;
	}

	public List<ZCPageAction> getOnLeftSwipeActions() 
	{
		return onLeftSwipeActions;
	}

	public void setOnLeftSwipeActions(List<ZCPageAction> onLeftSwipeActions)
	{
		this.onLeftSwipeActions = onLeftSwipeActions;
	}

	public List<ZCPageAction> getOnRightSwipeActions() 
	{
		return onRightSwipeActions;
	}

	public void setOnRightSwipeActions(List<ZCPageAction> onRightSwipeActions)
	{
		this.onRightSwipeActions = onRightSwipeActions;
	}

	public void setData(List<ZCPageListData> data) 
	{
		this.data = data;
	}

	public List<ZCPageListData> getData() 
	{
		return data;
	}

	public int getNumberOfCols()
	{
		return numberOfCols;
	}

	public void setNumberOfCols(int numberOfCols)
	{
		this.numberOfCols = numberOfCols;
	}

	public boolean isCard()
	{
		return isCard;
	}

	public void setCard(boolean card)
	{
		isCard = card;
	}
}
