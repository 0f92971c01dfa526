package com.zoho.creator.framework.model.components.report;

/**
 * One value offered by a report filter, and whether the user has picked it.
 */
public class ZCFilterValue {

	private String value = null;
	private String displayValue = null;
	private boolean isSelected = false;

	public ZCFilterValue(String value, String displayValue) {
		this.value = value;
		this.displayValue = displayValue;
	}

	public String getValue() {
		return value;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
