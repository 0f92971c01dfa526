package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.model.components.ZCOpenUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to an action on a form or on records (submit, update, delete, duplicate,
 * custom action, payment): whether it failed, the messages to show, and any URL to open next.
 */
public class ZCActionResult {

	private boolean isError = false;
	private String status = "";
	private String successMessage = "";
	private String mainErrorMessage = "";
	private List<String> infoValues = new ArrayList<String>();
	private String actionsSuccessMessage = "";
	private long actionsSuccessMessageDuration = 0;
	private String openURLValueForCustomAction = "";
	private String openUrlValue = "";
	private String openUrlWindowType = "";
	private String openUrlIframeName = "";
	private List<ZCOpenUrl> openUrlList = new ArrayList<ZCOpenUrl>();

	public ZCActionResult() {
	}

	public boolean isError() {
		return isError;
	}

	public void setError(boolean isError) {
		this.isError = isError;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSuccessMessage() {
		return successMessage;
	}

	public void setSuccessMessage(String successMessage) {
		this.successMessage = successMessage;
	}

	/**
	 * The error shown for a failed action as a whole.
	 */
	public String getMainErrorMessage() {
		return mainErrorMessage;
	}

	public void setMainErrorMessage(String mainErrorMessage) {
		this.mainErrorMessage = mainErrorMessage;
	}

	/**
	 * Further messages of the action (for example one per field in error, or info messages of a
	 * script).
	 */
	public List<String> getInfoValues() {
		return infoValues;
	}

	public void addInfoValue(String infoValue) {
		infoValues.add(infoValue);
	}

	/**
	 * Message of a custom action, shown for getActionsSuccessMessageDuration milliseconds.
	 */
	public String getActionsSuccessMessage() {
		return actionsSuccessMessage;
	}

	public long getActionsSuccessMessageDuration() {
		return actionsSuccessMessageDuration;
	}

	public void setActionsSuccessMessage(String actionsSuccessMessage, long durationMillis) {
		this.actionsSuccessMessage = actionsSuccessMessage;
		this.actionsSuccessMessageDuration = durationMillis;
	}

	public String getOpenURLValueForCustomAction() {
		return openURLValueForCustomAction;
	}

	public void setOpenURLValueForCustomAction(String openURLValueForCustomAction) {
		this.openURLValueForCustomAction = openURLValueForCustomAction;
	}

	public String getOpenUrlValue() {
		return openUrlValue;
	}

	public String getOpenUrlWindowType() {
		return openUrlWindowType;
	}

	public String getOpenUrlIframeName() {
		return openUrlIframeName;
	}

	/**
	 * The URL to open after the action, with the window (a ZCOpenUrl window type) and, for an
	 * iframe, its name. The URL is also kept in the list of URLs to open.
	 */
	public void setOpenUrl(String openUrlValue, String openUrlWindowType, String openUrlIframeName) {
		this.openUrlValue = openUrlValue;
		this.openUrlWindowType = openUrlWindowType;
		this.openUrlIframeName = openUrlIframeName;
		openUrlList.add(new ZCOpenUrl(openUrlValue, openUrlWindowType, openUrlIframeName));
	}

	public List<ZCOpenUrl> getOpenUrlList() {
		return openUrlList;
	}
}
