/*
 * Describes one block of a report: its title, identifier, linked view, block and layout type
 * codes, and a map of record actions keyed by integer. The constructor fills these core values.
 * The custom layout XML node, the field-name list and the header flag start empty or off and are
 * filled afterwards through their setters. The getters return the stored objects themselves, so
 * callers share the same map, list and node.
 */
package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Node;

public class ZCDatablock {


	/**
	 * Block type codes; blockType stays -1 only if -1 is passed to the constructor, since the
	 * constructor always assigns it.
	 */
	public static final int BLOCKTYPE_NATIVE = 1;
	public static final int BLOCKTYPE_OTHER_REPORT = 2;

	/**
	 * Layout codes are compared with layoutType; the left-right layout uses a negative value, so
	 * its sign tells nothing about validity.
	 */
	public static final int LAYOUTTYPE_CUSTOM = 0;
	public static final int LAYOUTTYPE_LEFT_RIGHT = -2;
	public static final int LAYOUTTYPE_XML_REPORT = 1;
	public static final int ON_TAP_ACTION = 1;
	public static final int ON_LONG_PRESS_ACTION = 2;
	public static final int ON_LEFT_SWIPE_ACTION = 3;
	public static final int ON_RIGHT_SWIPE_ACTION = 4;
	public static final int RECORD_ACTION = 6;
	public static final int BUTTON_ACTION = 7;
	public static final String SAMPLE_TITLE_C4 = "sample_quickview_c4";

	private String title = "";
	private String identifier = "";
	private String viewLinkName = "";
	private long viewID = -1l;
	private int blockType = -1;
	private HashMap<Integer,ZCRecordAction> datablockActionsMap = new HashMap<Integer, ZCRecordAction>();
	/**
	 * Stays null until setCustomLayoutXmlNode is called, so readers of getCustomLayoutXmlNode must
	 * handle null.
	 */
	private Node customLayoutXmlNode = null;
	/**
	 * Starts empty; setDatablockFieldsStringList swaps in the caller's list rather than copying
	 * its entries.
	 */
	private List<String> datablockFieldsStringList = new ArrayList<String>();
	private int layoutType = -1;
	private boolean isHeaderEnabled = false;

	public ZCDatablock(String title, String identifier,String viewLinkName,Long viewID, int layoutType ,int blockType,HashMap<Integer,ZCRecordAction> datablockActionsMap) {
		this.title = title;
		this.identifier = identifier;
		this.viewLinkName = viewLinkName;
		// Unboxing with longValue throws NullPointerException if viewID is null, so callers must
		// always pass a value.
		this.viewID = viewID.longValue();
		this.layoutType = layoutType;
		this.blockType = blockType;
		// Keeps the caller's map reference; getDatablockActionsMap returns that same map, so edits
		// by either side are shared.
		this.datablockActionsMap = datablockActionsMap;
	}
	
	
	public String getTitle(){
		return this.title;
	}
	public String getIdentifier(){
		return this.identifier;
	}
	public String getViewLinkName(){
		return this.viewLinkName;
	}
	public long getViewID(){
		return this.viewID;
	}
	public int getLayoutType(){
		return this.layoutType;
	}
	public HashMap<Integer,ZCRecordAction> getDatablockActionsMap(){
		return this.datablockActionsMap;
	}
	public void setCustomLayoutXmlNode(Node childNode){
		this.customLayoutXmlNode = childNode;
		
	}

	public int getBlockType(){
		return this.blockType;
	}
	


	public Node getCustomLayoutXmlNode() {
		return customLayoutXmlNode;
	}


	public List<String> getDatablockFieldsStringList() {
		return datablockFieldsStringList;
	}
	
	public void setDatablockFieldsStringList(List<String> datablockFieldsStringList){
		this.datablockFieldsStringList = datablockFieldsStringList;
	}


	public boolean isHeaderEnabled() {
		return isHeaderEnabled;
	}


	public void setHeaderEnabled(boolean isHeaderEnabled) {
		this.isHeaderEnabled = isHeaderEnabled;
	}

}
