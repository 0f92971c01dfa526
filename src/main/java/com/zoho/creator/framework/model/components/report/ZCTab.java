/*
 * Describes one tab of a layout: an id, a name, a layout type from the three constants, rows of
 * cells and a separate component list. The custom layout flag, XML and id are set after
 * construction through setters. Lists are stored and returned by reference, so changes a caller
 * makes to a returned list show up in the tab.
 */
package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.List;

public class ZCTab{
	public static final int TABLE_LAYOUT_TYPE=1;
	public static final int TOP_BOTTOM_LAYOUT_TYPE=2;
	public static final int CUSTOMXML_LAYOUT_TYPE = 3;
	private long tabLayoutid = -1;
	private String tabName = null;
	/**
	 * Overwritten by the constructor; the table default only matters to code that reads the field
	 * before then, which none here does.
	 */
	private int tabLayoutType = TABLE_LAYOUT_TYPE;
	/**
	 * Starts as an empty list, so getRows returns a non-null list unless setRows is given null.
	 */
	private List<ZCRow> zcRows = new ArrayList<ZCRow>();
	private boolean isAutoAddToTab = true;
	private List<ZCCell> components = new ArrayList<ZCCell>();
	/**
	 * Kept separately from tabLayoutType; nothing here sets this flag from CUSTOMXML_LAYOUT_TYPE
	 * or the other way round.
	 */
	private boolean isCustomLayout = false;
	private String customLayoutXML = "";
	private String customLayoutId = "";

	public ZCTab(long tabId,String tabName,int tabLayoutType,boolean autoAddToTab) {
		this.tabLayoutid = tabId;
		this.tabName = tabName;
		this.tabLayoutType = tabLayoutType;
		this.isAutoAddToTab = autoAddToTab;
	}

	List<ZCRow> getRows() {
		return zcRows;
	}
	
	public void setRows(List<ZCRow> zcRows) {
		this.zcRows = zcRows;
	}
	public String getTabName() {
		return tabName;
	}

	public long getTabLayoutId() {
		return tabLayoutid;
	}
	public int getTabLayoutType() {
		return tabLayoutType;
	}

	public void setComponents(List<ZCCell> components) {
		this.components = components;
	}

	public List<ZCCell> getComponents() {
		return components;
	}

	boolean isAutoAddToTab() {
		return isAutoAddToTab;
	}

	public boolean isCustomLayout() {
		return isCustomLayout;
	}

	public void setCustomLayout(boolean isCustomLayout) {
		this.isCustomLayout = isCustomLayout;
	}

	public String getCustomLayoutXML() {
		return customLayoutXML;
	}

	public void setCustomLayoutXML(String customLayoutXML) {
		this.customLayoutXML = customLayoutXML;
	}

	public void setCustomLayoutId(String customLayoutId) {
		this.customLayoutId = customLayoutId;
	}

	public String getCustomLayoutId() {
		return customLayoutId;
	}
}
