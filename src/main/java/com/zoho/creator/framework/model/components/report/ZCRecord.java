package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One record of a report (or an entry of a form kept on the device): its id and its values in
 * column order, what happens on tap, long press and swipes, and, for calendar and map reports,
 * its event time and title or its location. Selection and sync state belong to the screens that
 * show it.
 */
public class ZCRecord {

	private long recordId = -1;
	private List<ZCRecordValue> values = new ArrayList<ZCRecordValue>();

	private ZCRecordAction onTapRecordAction = null;
	private ZCRecordAction onLongPressRecordAction = null;
	private ZCRecordAction onLeftSwipeRecordAction = null;
	private ZCRecordAction onRightSwipeRecordAction = null;
	private ZCRecordAction recordMenuAction = null;
	private ZCRecordAction onTapRecordActionInSummary = null;
	private ZCRecordAction onLongPressRecordActionInSummary = null;
	private ZCRecordAction headerMenuActionInSummary = null;
	private ZCRecordAction footerMenuActionInSummary = null;
	private ZCRecordAction navigationMenuActionInSummary = null;

	private Date startTime = null;
	private Date endTime = null;
	private String eventTitle = null;
	private String eventTitleBgColor = null;
	private String eventTitleTextColor = null;
	private double latitude = 0;
	private double longitude = 0;

	private boolean isSelected = false;
	private boolean isOpenedInRecordSummary = false;
	private boolean isRecordError = false;
	private boolean syncStatus = false;

	public ZCRecord(long recordId, List<ZCRecordValue> values) {
		this.recordId = recordId;
		if (values != null) {
			this.values = values;
		}
	}

	public long getRecordId() {
		return recordId;
	}

	public List<ZCRecordValue> getValues() {
		return values;
	}

	/**
	 * The values keyed by their field's link name.
	 */
	public HashMap<String, ZCRecordValue> getRecordValueMap() {
		HashMap<String, ZCRecordValue> recordValueMap = new HashMap<String, ZCRecordValue>();
		for (ZCRecordValue value : values) {
			recordValueMap.put(value.getField().getFieldName(), value);
		}
		return recordValueMap;
	}

	/**
	 * The value of the given column, or null when the record has none for it.
	 */
	public ZCRecordValue getRecordValueWithField(ZCColumn column) {
		for (ZCRecordValue value : values) {
			if (value.getField() == column || value.getField().getFieldName().equals(column.getFieldName())) {
				return value;
			}
		}
		return null;
	}

	/**
	 * The title line of the record: the first value with text to show (of the given fields, or
	 * of all values when none are given).
	 */
	public String getPrimaryDisplay(List<String> fieldLinkNames) {
		List<String> texts = getDisplayTexts(fieldLinkNames);
		return texts.isEmpty() ? "" : texts.get(0);
	}

	/**
	 * The line under the title: the further values with text to show, joined by ", ".
	 */
	public String getSecondaryDisplay(List<String> fieldLinkNames) {
		List<String> texts = getDisplayTexts(fieldLinkNames);
		StringBuilder secondary = new StringBuilder();
		for (int i = 1; i < texts.size(); i++) {
			if (secondary.length() > 0) {
				secondary.append(", ");
			}
			secondary.append(texts.get(i));
		}
		return secondary.toString();
	}

	private List<String> getDisplayTexts(List<String> fieldLinkNames) {
		List<String> texts = new ArrayList<String>();
		for (ZCRecordValue value : values) {
			if (fieldLinkNames != null && !fieldLinkNames.contains(value.getField().getFieldName())) {
				continue;
			}
			String text = value.getDisplayValue();
			if (text != null && !text.trim().isEmpty()) {
				texts.add(text);
			}
		}
		return texts;
	}

	/**
	 * Whether a custom action whose criteria picks records may run on this record: the action
	 * lists the ids of the records that satisfy it.
	 */
	public boolean isRecordSatisfyCriteriaForCustomActionsWithCriteria(ZCAction action) {
		if (!action.isCriteriaSet()) {
			return true;
		}
		return action.getRecordIdsList() != null && action.getRecordIdsList().contains(String.valueOf(recordId));
	}

	// ---- record actions ----

	public ZCRecordAction getOnTapRecordAction() {
		return onTapRecordAction;
	}

	public void setOnTapRecordAction(ZCRecordAction onTapRecordAction) {
		this.onTapRecordAction = onTapRecordAction;
	}

	public ZCRecordAction getOnLongPressRecordAction() {
		return onLongPressRecordAction;
	}

	public void setOnLongPressRecordAction(ZCRecordAction onLongPressRecordAction) {
		this.onLongPressRecordAction = onLongPressRecordAction;
	}

	public ZCRecordAction getOnLeftSwipeRecordAction() {
		return onLeftSwipeRecordAction;
	}

	public void setOnLeftSwipeRecordAction(ZCRecordAction onLeftSwipeRecordAction) {
		this.onLeftSwipeRecordAction = onLeftSwipeRecordAction;
	}

	public ZCRecordAction getOnRightSwipeRecordAction() {
		return onRightSwipeRecordAction;
	}

	public void setOnRightSwipeRecordAction(ZCRecordAction onRightSwipeRecordAction) {
		this.onRightSwipeRecordAction = onRightSwipeRecordAction;
	}

	public ZCRecordAction getRecordMenuAction() {
		return recordMenuAction;
	}

	public void setRecordMenuAction(ZCRecordAction recordMenuAction) {
		this.recordMenuAction = recordMenuAction;
	}

	public ZCRecordAction getOnTapRecordActionInSummary() {
		return onTapRecordActionInSummary;
	}

	public void setOnTapRecordActionInSummary(ZCRecordAction onTapRecordActionInSummary) {
		this.onTapRecordActionInSummary = onTapRecordActionInSummary;
	}

	public ZCRecordAction getOnLongPressRecordActionInSummary() {
		return onLongPressRecordActionInSummary;
	}

	public void setOnLongPressRecordActionInSummary(ZCRecordAction onLongPressRecordActionInSummary) {
		this.onLongPressRecordActionInSummary = onLongPressRecordActionInSummary;
	}

	public ZCRecordAction getHeaderMenuActionInSummary() {
		return headerMenuActionInSummary;
	}

	public void setHeaderMenuActionInSummary(ZCRecordAction headerMenuActionInSummary) {
		this.headerMenuActionInSummary = headerMenuActionInSummary;
	}

	public ZCRecordAction getFooterMenuActionInSummary() {
		return footerMenuActionInSummary;
	}

	public void setFooterMenuActionInSummary(ZCRecordAction footerMenuActionInSummary) {
		this.footerMenuActionInSummary = footerMenuActionInSummary;
	}

	public ZCRecordAction getNavigationMenuActionInSummary() {
		return navigationMenuActionInSummary;
	}

	public void setNavigationMenuActionInSummary(ZCRecordAction navigationMenuActionInSummary) {
		this.navigationMenuActionInSummary = navigationMenuActionInSummary;
	}

	// ---- calendar and map ----

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEventTime(Date startTime, Date endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getEventTitle() {
		return eventTitle;
	}

	public String getEventTitleBgColor() {
		return eventTitleBgColor;
	}

	public String getEventTitleTextColor() {
		return eventTitleTextColor;
	}

	public void setEventTitle(String eventTitle, String eventTitleBgColor, String eventTitleTextColor) {
		this.eventTitle = eventTitle;
		this.eventTitleBgColor = eventTitleBgColor;
		this.eventTitleTextColor = eventTitleTextColor;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	// ---- state on the screens ----

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isOpenedInRecordSummary() {
		return isOpenedInRecordSummary;
	}

	public void setOpenedInRecordSummary(boolean isOpenedInRecordSummary) {
		this.isOpenedInRecordSummary = isOpenedInRecordSummary;
	}

	/**
	 * A stored entry whose submission failed.
	 */
	public boolean isRecordError() {
		return isRecordError;
	}

	public void setRecordError(boolean isRecordError) {
		this.isRecordError = isRecordError;
	}

	/**
	 * Whether a stored entry has been sent to the server.
	 */
	public boolean getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(boolean syncStatus) {
		this.syncStatus = syncStatus;
	}

	public String toString() {
		return "Record " + recordId + " : " + values;
	}
}
