package com.zoho.android.zmlpagebuilder.zmlobjects;

/**
 * One cell of a list or table data row: the column (field) name and its value.
 */
public class ZCPageListDataValue
{
	private String field;

	private String value;

	public ZCPageListDataValue(String field, String value)
	{
		this.field = field;
		this.value = value;
	}

	@Override
	public String toString()
	{
		return field + ": " + value;
	}

	public String getField()
	{
		return field;
	}

	public String getValue()
	{
		return value;
	}
}
