/*
 * Top-level container of page components, with a record-listing flag that starts true.
 * getComponentWithID scans only this direct list, not the columns of rows or the children of
 * groups.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

public class ZCPageLayout
{
	List< ZCPageComponent > pageComponents = new ArrayList<>();

	private boolean isRecordListing = true;

	public ZCPageLayout()
	{
	}
	
	@Override
	public String toString() 
	{
		return "pageComponents: " + pageComponents ;
	}

	public List< ZCPageComponent > getPageComponents() 
	{
		return pageComponents;
	}

	public void setPageComponents(List< ZCPageComponent > pageComponents) 
	{
		this.pageComponents = pageComponents;
	}
	
	/**
	 * Both branches compare IDs the same way and return the first match in list order; the result
	 * is null when nothing matches or the list is empty.
	 */
	public ZCPageComponent getComponentWithID(String componentID)
	{
		for(int i=0;i<pageComponents.size();i++)
		{
			ZCPageComponent component = pageComponents.get(i);

			if (component instanceof ZCPageRow || component instanceof ZCPageColumn)
			{
				if (component.getComponentID().equals(componentID))
				{
					return component;
				}
			}
			else
			{
				if (component.getComponentID().equals(componentID))
				{
					return pageComponents.get(i);
				}
			}

		}

		return null;
	}

	public boolean isRecordListing()
	{
		return isRecordListing;
	}

	public void setRecordListing(boolean recordListing)
	{
		isRecordListing = recordListing;
	}
}
