/*
 * Checks a ZCReport's in-memory grouping, position mapping and paging reset, plus the day filing
 * of a ZCGroup. Records added after group-by columns are set go under one group per distinct
 * group-by value, in first-seen order. constructGroupPositionHashMap then maps each flat list
 * position to a group index and an index within that group. clearRecords resets the paging flags
 * and groups. A calendar ZCGroup files an event under every day it spans. Each record holds one
 * value of the shared City column.
 */
package com.zoho.creator.framework.model;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * How a report files its loaded records in groups, maps list positions to them, and resets its
 * paging state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZCReportGroupingTest {

	private final ZCColumn city = new ZCColumn("City", ZCFieldType.SINGLE_LINE, "City");

	/**
	 * Each record carries a single value, for the City column, so grouping by City reads this
	 * value.
	 */
	private ZCRecord record(long id, String cityName) {
		return new ZCRecord(id, Arrays.asList(new ZCRecordValue(city, cityName)));
	}

	@Test
	public void recordsAreFiledByTheGroupByValuesAndPositionsPointIntoGroups() {
		ZCReport report = new ZCReport("owner", "app", "view", "Orders", "Orders");
		report.addColumns(Collections.singletonList(city));
		report.addRecords(Arrays.asList(record(1, "Oslo"), record(2, "Rome")));
		// an ungrouped report keeps no groups: its screens show plain rows
		assertTrue(report.getGroups().isEmpty());

		// Cleared first so that the groups are built only from the three records added next.
		report.clearRecords();
		report.setGroupByColumns(Collections.singletonList(city));
		// The values are Oslo, Rome, Oslo. Oslo gets group 0 with records 1 and 3, and Rome gets
		// group 1 with record 2.
		report.addRecords(Arrays.asList(record(1, "Oslo"), record(2, "Rome"), record(3, "Oslo")));
		assertEquals(2, report.getGroups().size());
		assertEquals(Arrays.asList("Oslo"), report.getGroups().get(0).getGroupHeaderValues());
		assertEquals(3, report.getGroups().get(0).getGroupRecords().get(1).getRecordId());

		// Flat positions follow group order. Position 0 is record 1, position 1 is record 3 and
		// position 2 is record 2. Each value is the group index and the index within the group,
		// joined by ##, so 1 maps to "0##1" and 2 maps to "1##0".
		report.constructGroupPositionHashMap(report, null);
		assertEquals("0##1", report.getGroupPostionHashMap().get(1));
		assertEquals("1##0", report.getGroupPostionHashMap().get(2));
	}

	@Test
	public void clearingRecordsStartsPagingAgain() {
		ZCReport report = new ZCReport("owner", "app", "view", "Orders", "Orders");
		report.addRecords(Arrays.asList(record(1, "Oslo")));
		// Marks the last page as reached, so the reset below has something to undo.
		report.setLastReached(true);
		report.clearRecords();
		assertFalse(report.isLastReached());
		assertTrue(report.isRecordsCleared());
		assertTrue(report.getGroups().isEmpty());
	}

	@Test
	public void calendarGroupFilesAnEventUnderEachDayItSpans() {
		ZCGroup group = new ZCGroup(Collections.<String>emptyList());
		ZCRecord event = record(7, "Oslo");
		// From 22:00 on 30 March to 09:00 on 1 April the event touches three days: 30 March, 31
		// March and 1 April.
		event.setEventTime(new GregorianCalendar(2024, Calendar.MARCH, 30, 22, 0).getTime(),
				new GregorianCalendar(2024, Calendar.APRIL, 1, 9, 0).getTime());
		group.addGroupRecord(event);
		// The map keys are the days at midnight in the default time zone, as a GregorianCalendar
		// built without an hour gives them.
		Date firstDay = new GregorianCalendar(2024, Calendar.MARCH, 30).getTime();
		Date lastDay = new GregorianCalendar(2024, Calendar.APRIL, 1).getTime();
		assertEquals(3, group.getEventRecordsMap().size());
		assertEquals(event, group.getEventRecordsMap().get(firstDay).get(0));
		assertEquals(event, group.getEventRecordsMap().get(lastDay).get(0));
	}
}
