/*
 * A component that holds an ordered list of child components, so groups can sit inside other
 * component lists; toString appends the children to the base component's text.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

public class ZCPageGroup extends ZCPageComponent
{
	List< ZCPageComponent > pageComponents = new ArrayList<>();

	public ZCPageGroup(int sequenceNum) {
		super(sequenceNum);
	}

	@Override
	public String toString() {
		return super.toString()
				+ " pageComponents: " + pageComponents ;
	}
	
	public List< ZCPageComponent > getPageComponents() 
	{
		return pageComponents;
	}

	public void setPageComponents(List< ZCPageComponent > pageComponents) 
	{
		this.pageComponents = pageComponents;
	}
	
}
