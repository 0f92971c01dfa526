/*
 * Holds one kanban column and the records loaded into it across paged fetches. addRecords appends
 * each batch and decides from the batch size whether the last page has been reached. The fetch
 * state, total count and selected record are tracked separately through their setters.
 * resetObjects clears the loaded records so that paging can start again from the beginning.
 */
package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.List;

public class ZCKanbanColumn {

	
	public static final int COLUMN_FETCH_NOT_INITIATED = 7010;
	public static final int COLUMN_FETCH_INITIATED = 7011;
	public static final int COLUMN_FETCH_FINISHED = 7012;
	
	/**
	 * Page size used by addRecords: a batch with fewer records than this marks the column as fully
	 * loaded.
	 */
	public static final int KANBANCOLUMN_MAX_RECORDS_FETCH_COUNT = 20;
	
	private String kanbanColumntitle;
	private String kanbanColumnKey;
	
	private boolean isLastReached = false;
	
	/**
	 * Setter accepts any int without checking it against the three state constants.
	 */
	private int columnFetchState = COLUMN_FETCH_NOT_INITIATED;
	
	private List<ZCRecord> records = new ArrayList<ZCRecord>();
	private ZCRecord selectedRecordForUpdate = null;
	
	private int valueType = 0;
	
	/**
	 * -1 until setKanbanColumnTotalRecordsCount is called; resetObjects puts it back to -1.
	 */
	private int kanbanColumnTotalRecordsCount = -1;

	public ZCKanbanColumn(String kanbanColumntitle, String kanbanColumnKey, int valueType) {
		this.kanbanColumntitle = kanbanColumntitle;
		this.kanbanColumnKey = kanbanColumnKey;
		this.valueType = valueType;
	}
	
	public String getKanbanColumntitle() {
		return kanbanColumntitle;
	}
	
	public String getKanbanColumnKey() {
		return kanbanColumnKey;
	}
	
	/**
	 * Counts only the records loaded so far, which can be fewer than the total count.
	 */
	public int getFetchedColumnRecordsCount(){
		return records.size();
	}
	
	public List<ZCRecord> getRecords() {
		
		return records;
	}
	
	public boolean isLastReached() {
		return isLastReached;
	}
	
	public void setLastReached(boolean isLastReached) {
		this.isLastReached = isLastReached;
	}

	/**
	 * A null batch is ignored and leaves isLastReached unchanged. Example: a batch of 20 sets it
	 * false, while a batch of 7 or an empty batch sets it true.
	 */
	public void addRecords(List<ZCRecord> records) {
		if(records != null){
			this.records.addAll(records);
			if (records.size() < KANBANCOLUMN_MAX_RECORDS_FETCH_COUNT) {
			    isLastReached = true;
			} 
			else {
				isLastReached = false;
			}
		}
	}

	public int getColumnFetchState() {
		return columnFetchState;
	}

	public void setColumnFetchState(int columnFetchState) {
		this.columnFetchState = columnFetchState;
	}

	/**
	 * An index below 0 or at or past records.size() is ignored, keeping the previous selection.
	 */
	public void setSelectedRecordForUpdate(int recordIndexInLinkedHashmap) {
		if(recordIndexInLinkedHashmap >= 0 && recordIndexInLinkedHashmap < records.size()){
			
			selectedRecordForUpdate = records.get(recordIndexInLinkedHashmap);
		}
		
	}

	public void setSelectedRecordForUpdate(ZCRecord record) {
		this.selectedRecordForUpdate = record;
	}

	public ZCRecord getSelectedRecordForUpdate() {
		return selectedRecordForUpdate;
	}
	
	public int getValueType() {
		return valueType;
	}

	/**
	 * Example: valueType 0 or 3 allows a drop, while -1 does not.
	 */
	public boolean isDropAllowed(){
		if(valueType >= 0){
			return true;
		}
		return false;
	}

	public int getKanbanColumnTotalRecordsCount() {
		return kanbanColumnTotalRecordsCount;
	}

	public void setKanbanColumnTotalRecordsCount(int kanbanColumnTotalRecordsCount) {
		this.kanbanColumnTotalRecordsCount = kanbanColumnTotalRecordsCount;
	}

	/**
	 * Does not touch columnFetchState or selectedRecordForUpdate, so callers must reset those
	 * themselves.
	 */
	void resetObjects() {
		this.kanbanColumnTotalRecordsCount = -1;
		records.clear();
		isLastReached = false;
	}
}
