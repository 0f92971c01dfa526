package com.zoho.creator.framework.model.components.report;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of a report: the field it shows, and the state the report's criteria screens keep on
 * it: its search condition, its sort (sort value 0 none, 1 ascending, 2 descending, and the
 * order used when it sorts or groups the report), whether it is hidden.
 */
public class ZCColumn extends ZCField {

	private ZCCondition condition = null;
	private int sortValue = 0;
	private boolean isSortOrderForSortByAscending = true;
	private boolean isSortOrderForGroupByAscending = true;
	private boolean isEncryptedField = false;
	private boolean isHiddenFromRecordListing = false;
	private boolean oldHiddenState = false;
	private List<ZCChoice> choices = new ArrayList<ZCChoice>();

	public ZCColumn(String fieldName, ZCFieldType type, String displayName) {
		super(fieldName, type, displayName);
	}

	/**
	 * A copy for editing criteria: its condition is a copy too, so editing leaves this column as
	 * it is until the copy is applied.
	 */
	public ZCColumn(ZCColumn column) {
		super(column.getFieldName(), column.getType(), column.getDisplayName());
		setHidden(column.isHidden());
		this.condition = column.condition == null ? null : new ZCCondition(column.condition);
		this.sortValue = column.sortValue;
		this.isSortOrderForSortByAscending = column.isSortOrderForSortByAscending;
		this.isSortOrderForGroupByAscending = column.isSortOrderForGroupByAscending;
		this.isEncryptedField = column.isEncryptedField;
		this.isHiddenFromRecordListing = column.isHiddenFromRecordListing;
		this.oldHiddenState = column.oldHiddenState;
		this.choices = column.choices;
	}

	public ZCCondition getCondition() {
		return condition;
	}

	public void setCondition(ZCCondition condition) {
		this.condition = condition;
	}

	public int getSortValue() {
		return sortValue;
	}

	public void setSortValue(int sortValue) {
		this.sortValue = sortValue;
	}

	public boolean isSortOrderForSortByAscending() {
		return isSortOrderForSortByAscending;
	}

	public void setSortOrderForSortByAscending(boolean isSortOrderForSortByAscending) {
		this.isSortOrderForSortByAscending = isSortOrderForSortByAscending;
	}

	public boolean isSortOrderForGroupByAscending() {
		return isSortOrderForGroupByAscending;
	}

	public void setSortOrderForGroupByAscending(boolean isSortOrderForGroupByAscending) {
		this.isSortOrderForGroupByAscending = isSortOrderForGroupByAscending;
	}

	/**
	 * An encrypted field's values cannot be searched, sorted or grouped by.
	 */
	public boolean isEncryptedField() {
		return isEncryptedField;
	}

	public void setEncryptedField(boolean isEncryptedField) {
		this.isEncryptedField = isEncryptedField;
	}

	public boolean isHiddenFromRecordListing() {
		return isHiddenFromRecordListing;
	}

	public void setHiddenFromRecordListing(boolean isHiddenFromRecordListing) {
		this.isHiddenFromRecordListing = isHiddenFromRecordListing;
	}

	/**
	 * Remembers whether the column is hidden before the user starts showing and hiding columns.
	 */
	public void storeHiddenState() {
		oldHiddenState = isHidden();
	}

	public boolean getOldHiddenState() {
		return oldHiddenState;
	}

	/**
	 * Puts back the hidden state remembered by storeHiddenState.
	 */
	public void resetHiddenState() {
		setHidden(oldHiddenState);
	}

	/**
	 * The choices of a choice column, offered as search values.
	 */
	public List<ZCChoice> getChoices() {
		return choices;
	}

	public void setChoices(List<ZCChoice> choices) {
		this.choices = choices;
	}
}
