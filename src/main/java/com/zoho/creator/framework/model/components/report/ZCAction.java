/*
 * Holds the settings of one report action: its type, display name and id, plus optional details.
 * These include a custom-action id, a custom function name, the target app and report, selected
 * record ids, a filter, and confirmation texts and button labels for single and bulk records. An
 * instance is built with a type, name and id and then filled through setters. Fields start with
 * defaults (empty strings, empty collections, or -1 for numeric ids and positions), and getters
 * return these until a setter runs; the bitmap starts as null.
 */
package com.zoho.creator.framework.model.components.report;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZCAction implements Cloneable {
	
	/**
	 * Starts as UNKNOWN; after construction, only code in this package can change it, through
	 * setActionType.
	 */
	private ZCActionType actionType = ZCActionType.UNKNOWN;
	private String actionDisplayName = "";
	private String id = "";
	/**
	 * Starts as an empty map; setfieldHashMap swaps in the caller's map, and getFieldHashMap
	 * returns that same object, so edits made through either side are shared.
	 */
	private HashMap<String,String> fieldHashMap = new HashMap<String, String>();
	private Bitmap openImageBmp;
	/**
	 * -1 means no custom action id was given; the four-argument constructor or setCustomActionId
	 * sets it.
	 */
	private long customActionId = -1;
	private String customActionConfirmationMsg = "";
	private List<String> actionFieldLinkNames = new ArrayList<String>();
	/**
	 * Package-private, unlike the other fields, so code in this package can read and write it
	 * without the accessors.
	 */
	String customActionType = "";
	/**
	 * -1 until setTab is called; closePage and buttonPosition use the same -1 default.
	 */
	private int tab = -1;
	private String appLinkName = "";
	private String reportLinkName = "";
	private String appOwner = "";
	/**
	 * Record ids are held as strings; setRecordIdsList keeps the caller's list rather than copying
	 * it.
	 */
	private List<String> recordIdsList = new ArrayList<String>();
	private String filterId = "";
	private String contentString = "";
	private String pageActionDisplayName = "";
	private String customFunctionName = "";
	private String confirmationMessage = "";
	private String backNavigationAction = "";
	private int closePage = -1;
	/**
	 * Stays false until setIsCriteriaSet(true) is called.
	 */
	private boolean isCriteriaSet = false;
	private int buttonPosition = -1;
	private String singleRecordConfirmMessage = "";
	private String singleRecordPositiveButtonLabel = "";
	private String singleRecordNegativeButtonLabel = "";
	private String bulkRecordConfirmMessage = "";
	private String bulkRecordPositiveButtonLabel = "";
	private String bulkRecordNegativeButtonLabel = "";

	public ZCAction(ZCActionType actionType,String actionDisplayName,String id) {
		this.actionType = actionType;
		this.actionDisplayName = actionDisplayName;
		this.id = id;
	}
	/**
	 * Runs the three-argument constructor first, then records the custom action id.
	 */
	public ZCAction(ZCActionType actionType,String actionDisplayName,String id,long customActionId) {
		
		this(actionType,actionDisplayName,id);
		this.customActionId = customActionId;
	}
	public void setcustomActionType(String customActionType) {
		this.customActionType = customActionType;
	}
	
	public void setCustomActionId(long customActionId) {
		this.customActionId = customActionId;
	}

	/**
	 * Stores the caller's list itself, so later changes to it are visible through
	 * getActionFieldLinkNames.
	 */
	public void setActionFieldLinkNames(List<String> actionFieldLinkNames) {
		this.actionFieldLinkNames = actionFieldLinkNames;
	}
	public void setfieldHashMap(HashMap<String, String> fieldHashMap) {
		this.fieldHashMap = fieldHashMap;
	}
	/**
	 * Prints the id followed by the type's display label, e.g. id "12" with EDIT gives "Action
	 * Type: 12 - type: Edit".
	 */
	public String toString() {
		return "Action Type: "+id+" - type: "+actionType;
	}
	
	public long getCustomActionId() {
		return customActionId;
	}
	public String getId() {
		return id;
	}

	public ZCActionType getType() {
		return actionType;
	}

	public String getCustomActionType() {
		return customActionType;
	}

	public HashMap<String,String> getFieldHashMap() {
		return fieldHashMap;
	}

	public List<String> getActionFieldLinkNames() {
		return actionFieldLinkNames;
	}
	public int getTab() {
		return tab;
	}
	public void setTab(int tab) {
		this.tab = tab;
	}
	public String getAppLinkName() {
		return appLinkName;
	}
	public void setAppLinkName(String appLinkName) {
		this.appLinkName = appLinkName;
	}
	public String getReportLinkName() {
		return reportLinkName;
	}
	public void setReportLinkName(String reportLinkName) {
		this.reportLinkName = reportLinkName;
	}
	public String getAppOwner() {
		return appOwner;
	}
	public void setAppOwner(String appOwner) {
		this.appOwner = appOwner;
	}
	public List<String> getRecordIdsList() {
		return recordIdsList;
	}
	public void setRecordIdsList(List<String> recordIdsList) {
		this.recordIdsList = recordIdsList;
	}
	public String getFilterId() {
		return filterId;
	}
	public void setFilterId(String filterId) {
		this.filterId = filterId;
	}
	public String getContentString() {
		return contentString;
	}
	public void setContentString(String contentString) {
		this.contentString = contentString;
	}
	public String getPageActionDisplayName() {
		return pageActionDisplayName;
	}
	public void setPageActionDisplayName(String pageActionDisplayName) {
		this.pageActionDisplayName = pageActionDisplayName;
	}
	/**
	 * Package-private pair; the bitmap is null until set and is held as the same object that was
	 * passed in.
	 */
	void setOpenImageBitmap(Bitmap bitmap) {
		this.openImageBmp = bitmap;
	}
	Bitmap getOpenImageBitmap() {
		return this.openImageBmp;
	}
	public String getCustomFunctionName() {
		return customFunctionName;
	}
	public void setCustomFunctionName(String customFunctionName) {
		this.customFunctionName = customFunctionName;
	}
	public String getConfirmationMessage() {
		return confirmationMessage;
	}
	public void setConfirmationMessage(String confirmationMessage) {
		this.confirmationMessage = confirmationMessage;
	}
	public String getcustomActionConfirmationMsg() {
		return customActionConfirmationMsg;
	}
	public void setcustomActionConfirmationMsg(String customActionConfirmationMsg) {
		this.customActionConfirmationMsg = customActionConfirmationMsg;
	}
	
	public String getBackNavigationAction() {
		return backNavigationAction;
	}
	public void setBackNavigationAction(String backNavigationAction){
		this.backNavigationAction = backNavigationAction ;
	}
	public int getClosePage() {
		return closePage;
	}
	public void setClosePage(int closePage) {
		this.closePage = closePage;
	}
	/**
	 * Package-private, so only code in this package can change the type after construction.
	 */
	void setActionType(ZCActionType actionType) {
		this.actionType = actionType;
	}
	public void setIsCriteriaSet(boolean isCriteriaSet) {
		this.isCriteriaSet = isCriteriaSet;
	}
	public boolean isCriteriaSet() {
		return this.isCriteriaSet;
	}
	public int getButtonPosition() {
		return this.buttonPosition;
	}
	/**
	 * Stores the index given; the value stays -1 if this is never called.
	 */
	public void setButtonPosition(int index) {
		this.buttonPosition = index;
	}
	public void setActionDisplayName(String actionDisplayName) {
		this.actionDisplayName = actionDisplayName;
		
	}
	public String getActionDisplayName(){
		return this.actionDisplayName;
	}
	/**
	 * Single-record and bulk-record confirmations each hold a message plus positive and negative
	 * button labels, all empty strings until set.
	 */
	public String getSingleRecordConfirmMessage() {
		return singleRecordConfirmMessage;
	}
	public void setSingleRecordConfirmMessage(String singleRecordConfirmMessage) {
		this.singleRecordConfirmMessage = singleRecordConfirmMessage;
	}
	public String getSingleRecordPositiveButtonLabel() {
		return singleRecordPositiveButtonLabel;
	}
	public void setSingleRecordPositiveButtonLabel(String singleRecordPositiveButtonLabel) {
		this.singleRecordPositiveButtonLabel = singleRecordPositiveButtonLabel;
	}
	public String getSingleRecordNegativeButtonLabel() {
		return singleRecordNegativeButtonLabel;
	}
	public void setSingleRecordNegativeButtonLabel(String singleRecordNegativeButtonLabel) {
		this.singleRecordNegativeButtonLabel = singleRecordNegativeButtonLabel;
	}
	public String getBulkRecordConfirmMessage() {
		return bulkRecordConfirmMessage;
	}
	public void setBulkRecordConfirmMessage(String bulkRecordConfirmMessage) {
		this.bulkRecordConfirmMessage = bulkRecordConfirmMessage;
	}
	public String getBulkRecordPositiveButtonLabel() {
		return bulkRecordPositiveButtonLabel;
	}
	public void setBulkRecordPositiveButtonLabel(String bulkRecordPositiveButtonLabel) {
		this.bulkRecordPositiveButtonLabel = bulkRecordPositiveButtonLabel;
	}
	public String getBulkRecordNegativeButtonLabel() {
		return bulkRecordNegativeButtonLabel;
	}
	public void setBulkRecordNegativeButtonLabel(String bulkRecordNegativeButtonLabel) {
		this.bulkRecordNegativeButtonLabel = bulkRecordNegativeButtonLabel;
	}


}
