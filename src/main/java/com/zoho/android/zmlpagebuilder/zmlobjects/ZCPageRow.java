/*
 * A row component holding an ordered list of columns and a flag marking the top row, which starts
 * false.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

public class ZCPageRow extends ZCPageComponent
{
	private List< ZCPageColumn > columns = new ArrayList<>();

	private boolean topRow = false;

	public ZCPageRow() {
	}

	/**
	 * The number is handed to the base constructor unchanged.
	 */
	public ZCPageRow(int componentID)
	{
		super(componentID);
	}

	/**
	 * Prints only the columns, not the base component fields.
	 */
	@Override
	public String toString() {
		return "columns: " + columns ;
	}

	public void setColumns(List< ZCPageColumn > columns)
	{
		this.columns = columns;
	}

	public List< ZCPageColumn > getColumns()
	{
		return columns;
	}

	public boolean isTopRow()
	{
		return topRow;
	}

	public void setTopRow(boolean topRow)
	{
		this.topRow = topRow;
	}
}
