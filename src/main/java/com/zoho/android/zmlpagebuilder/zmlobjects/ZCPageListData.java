/*
 * One data row, a list of values handed in at construction; there is no setter, so the row changes
 * only through the list that the getter returns.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

public class ZCPageListData 
{
	private List<ZCPageListDataValue> dataValues = new ArrayList<ZCPageListDataValue>();

	public ZCPageListData(List<ZCPageListDataValue> valuesList) 
	{
		super();
		// Overwrites the default empty list, so a null argument leaves dataValues null.
		this.dataValues = valuesList;
	}

	@Override
	public String toString()
	{
		return "dataValues: " + dataValues ;
	}
	
	public List<ZCPageListDataValue> getDataValues()
	{
		return dataValues;
	}

}
