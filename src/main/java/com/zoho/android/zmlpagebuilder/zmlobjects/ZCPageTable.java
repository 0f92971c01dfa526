/*
 * Table settings: column count, header and row layouts, border and divider strings, data rows and
 * a header scroll flag. The header layouts, row layouts and data start null, so readers must
 * handle null until the setters run, while the string settings start empty.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.List;

public class ZCPageTable 
{
	/**
	 * Defaults to 3; the setter accepts any value.
	 */
	private int numberOfCols = 3;
	
	private List< ZCPageLayout > tableHeader = null;
	
	private List< ZCPageLayout > tableRow = null;

	/**
	 * Border and divider styles and widths are kept as strings, with no parsing or checks here.
	 */
	private String border = "";
	
	private String borderWidth = "";

	private String divider = "";

	private String dividerWidth = "";

	private List<ZCPageListData> data;

	private boolean isHeaderScrollable = false;

	public int getNumberOfCols() 
	{
		return numberOfCols;
	}

	public void setNumberOfCols(int numberOfCols) 
	{
		this.numberOfCols = numberOfCols;
	}
	
	public List< ZCPageLayout > getTableHeader() 
	{
		return tableHeader;
	}

	public void setTableHeader(List< ZCPageLayout > tableHeader) 
	{
		this.tableHeader = tableHeader;
	}

	public List< ZCPageLayout > getTableRow() 
	{
		return tableRow;
	}

	public void setTableRow(List< ZCPageLayout > tableRow) 
	{
		this.tableRow = tableRow;
	}

	public String getBorder() 
	{
		return border;
	}

	public void setBorder(String border) 
	{
		this.border = border;
	}

	public String getBorderWidth() 
	{
		return borderWidth;
	}

	public void setBorderWidth(String borderWidth) 
	{
		this.borderWidth = borderWidth;
	}

	public List<ZCPageListData> getData() 
	{
		return data;
	}

	public void setData(List<ZCPageListData> data) 
	{
		this.data = data;
	}

	public boolean isHeaderScrollable()
	{
		return isHeaderScrollable;
	}

	public void setHeaderScrollable(boolean isHeaderScrollable) 
	{
		this.isHeaderScrollable = isHeaderScrollable;
	}

	public String getDivider() {
		return divider;
	}

	public void setDivider(String divider) {
		this.divider = divider;
	}

	public String getDividerWidth() {
		return dividerWidth;
	}

	public void setDividerWidth(String dividerWidth) {
		this.dividerWidth = dividerWidth;
	}
}
