package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One group of a grouped report: the values of the group-by columns that head it, its records
 * in order, and for a grouped calendar its records by day.
 */
public class ZCGroup {

	private List<String> groupHeaderValues = new ArrayList<String>();
	private List<ZCRecord> groupRecords = new ArrayList<ZCRecord>();
	private HashMap<Date, List<ZCRecord>> eventRecordsMap = new HashMap<Date, List<ZCRecord>>();

	public ZCGroup(List<String> groupHeaderValues) {
		this.groupHeaderValues = groupHeaderValues;
	}

	public List<String> getGroupHeaderValues() {
		return groupHeaderValues;
	}

	public List<ZCRecord> getGroupRecords() {
		return groupRecords;
	}

	/**
	 * Adds a record at the end of the group. A record with an event time is also filed under
	 * each day (midnight of the day) from its start up to its end.
	 */
	public void addGroupRecord(ZCRecord record) {
		groupRecords.add(record);
		if (record.getStartTime() == null) {
			return;
		}
		Calendar day = Calendar.getInstance();
		day.setTime(record.getStartTime());
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		Date end = record.getEndTime() != null ? record.getEndTime() : record.getStartTime();
		do {
			Date key = day.getTime();
			List<ZCRecord> dayRecords = eventRecordsMap.get(key);
			if (dayRecords == null) {
				dayRecords = new ArrayList<ZCRecord>();
				eventRecordsMap.put(key, dayRecords);
			}
			dayRecords.add(record);
			day.add(Calendar.DAY_OF_MONTH, 1);
		} while (day.getTime().before(end));
	}

	public HashMap<Date, List<ZCRecord>> getEventRecordsMap() {
		return eventRecordsMap;
	}
}
