/*
 * Runs a kanban move and an approval through ZOHOCreator against a local server. A fresh server
 * with fresh data is started and signed into before each test and stopped after it, so the counts
 * below are those of the server's starting data. A move follows a set order: pick the record in
 * the source column, set source and target on the report, send the update, then refresh both
 * columns. The approval test counts pending tasks before and after approving one and then reads
 * the record's approval details.
 */
package com.zoho.creator.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zoho.creator.framework.model.components.ZCApprovalTaskList;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

/**
 * A record moved on the kanban board, and an approval task approved, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZOHOCreatorBoardAndApprovalTest {

	@Before
	public void setUp() throws Exception {
		// The server must be up before signIn, which posts credentials to the server's own sign-in
		// page.
		StandInTestSupport.startServer();
		StandInTestSupport.signIn();
	}

	@After
	public void tearDown() {
		StandInTestSupport.stopServer();
	}

	@Test
	public void recordDroppedOnAnotherColumnMovesThere() throws Exception {
		ZCComponent board = new ZCComponent("demo", "field_service", "kanban", "Job Board", "Job_Board", -1);
		ZCReport report = ZOHOCreator.getReport(true, false, board);
		ZCKanbanColumn open = report.getKanbanColumnWithKey("Open");
		ZCKanbanColumn done = report.getKanbanColumnWithKey("Done");
		// The starting data holds 4 records under Open and 2 under Done.
		assertEquals(4, open.getRecords().size());
		assertEquals(2, done.getRecords().size());

		// The first record of Open is the one moved.
		open.setSelectedRecordForUpdate(open.getRecords().get(0));
		report.setKanbanColumnsForUpdate(open, done);
		assertFalse(ZOHOCreator.updateRecordInKanbanReport(true, report).isError());
		// Counting happens after both columns are refreshed from the server: one move gives Open 4
		// - 1 = 3 and Done 2 + 1 = 3.
		report.refreshKanbanColumnRecordsAfterDragAndDrop(open, done, true, false, board);
		assertEquals(3, open.getRecords().size());
		assertEquals(3, done.getRecords().size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void approvingATaskMovesItToTheCompletedList() throws Exception {
		// The answer is a map whose task lists sit under "tasklists"; the cast is needed because
		// its values are typed as Object.
		HashMap<String, Object> pending = ZOHOCreator.getApprovalTaskList("field_service", "demo", "zc_pending", null, -1, -1);
		List<ZCApprovalTaskList> lists = (List<ZCApprovalTaskList>) pending.get("tasklists");
		// The first task of the first list is approved, and its record id is reused for the
		// details call.
		long recordId = lists.get(0).getTasks().get(0).getRecordId();
		int pendingCount = 0;
		for (ZCApprovalTaskList list : lists) {
			pendingCount += list.getTasks().size();
		}
		// The server answers a successful approve with an empty JSON object.
		assertEquals("{}", ZOHOCreator.approvalActionOnRecord("demo", "field_service", "Job", recordId, "approve", "ok"));

		List<ZCApprovalTaskList> after = (List<ZCApprovalTaskList>) ZOHOCreator.getApprovalTaskList("field_service", "demo", "zc_pending", null, -1, -1).get("tasklists");
		int left = 0;
		for (ZCApprovalTaskList list : after) {
			left += list.getTasks().size();
		}
		// Tasks are summed over all lists, because the approved task may drop out of any list; the
		// total falls by one.
		assertEquals(pendingCount - 1, left);
		assertEquals(true, ZOHOCreator.getApprovalDetails("demo", "field_service", "Job", recordId, null).isApprovalFinished());
	}
}
