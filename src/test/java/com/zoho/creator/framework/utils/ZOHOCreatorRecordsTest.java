/*
 * Exercises the form and report calls of ZOHOCreator against a local server, started with fresh
 * data and signed into before each test. A form is fetched, filled and submitted through its first
 * button. The report is then fetched, given a column condition or sort and group columns, and
 * reloaded. Edits reuse the same submit path through getFormForEditRecord, and deletes go through
 * the report. One test records every address a connection opens through a ProxySelector during a
 * file upload. The last test checks the exception type for an unknown report.
 */
package com.zoho.creator.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.FileUploader;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Forms and reports against the server stand-in: a record added through the form shows in the
 * report, which filters, sorts, groups and pages; records are edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZOHOCreatorRecordsTest {

	/**
	 * Every component is in the demo owner's field_service application, with the link name used as
	 * the display name too.
	 */
	private static ZCComponent component(String type, String linkName) {
		return new ZCComponent("demo", "field_service", type, linkName, linkName, -1);
	}

	@Before
	public void setUp() throws Exception {
		StandInTestSupport.startServer();
		StandInTestSupport.signIn();
	}

	@After
	public void tearDown() {
		StandInTestSupport.stopServer();
	}

	/**
	 * The first button of a fetched form serves as its submit button in every test here.
	 */
	private static ZCButton submit(ZCForm form) {
		return form.getButtons().get(0);
	}

	@Test
	public void addRecordThroughTheFormAndFindItInTheReport() throws Exception {
		ZCForm form = ZOHOCreator.getSelectedForm(component("form", "Job"), true);
		assertEquals(ZCFieldType.DROPDOWN, form.getField("Status").getType());
		// Before any value is set, the dropdown already shows Open.
		assertEquals("Open", form.getField("Status").getRecordValue().getDisplayValue());

		// a missing mandatory value comes back as an error of the form
		ZCActionResult missing = submit(form).click(true);
		assertTrue(missing.isError());

		form.getField("Title").getRecordValue().setValue("Fix the gate");
		form.getField("Hours").getRecordValue().setValue("3");
		form.getField("Rate").getRecordValue().setValue("20");
		// Choice fields take ZCChoice objects, key and text alike, not plain strings.
		form.getField("Priority").getRecordValue().setChoiceValue(new ZCChoice("High", "High"));
		form.getField("Skills").getRecordValue().setChoiceValues(Arrays.asList(new ZCChoice("Carpentry", "Carpentry")));
		ZCActionResult result = submit(form).click(true);
		// The main error message is the assert's message, so a failed submit prints the server's
		// reason.
		assertFalse(result.getMainErrorMessage(), result.isError());
		assertEquals("Job added", result.getSuccessMessage());

		ZCReport report = ZOHOCreator.getReport(true, false, component("view", "All_Jobs"));
		ZCColumn title = report.getColumn("Title");
		// The condition is set on the column and takes effect only once the records are reloaded.
		title.setCondition(new ZCCondition("gate", 26));
		report.reloadRecords(true, false, report);
		assertEquals(1, report.getRecords().size());
		ZCRecord record = report.getRecords().get(0);
		assertEquals("Fix the gate", record.getRecordValueWithField(title).getDisplayValue());
		// the formula was worked out and the number given
		assertEquals("60", record.getRecordValueWithField(report.getColumn("Cost")).getValue());
		assertEquals("1009", record.getRecordValueWithField(report.getColumn("Job_No")).getValue());
	}

	@Test
	public void sortGroupAndPage() throws Exception {
		ZCReport report = ZOHOCreator.getReport(true, false, component("view", "All_Jobs"));
		// The starting data has eight records, all in the first load, so the report is already at
		// its last page.
		assertEquals(8, report.getTotalNoOfRecords());
		assertTrue(report.isLastReached());

		ZCColumn hours = report.getColumn("Hours");
		// Descending, so within a group the highest Hours comes first.
		hours.setSortOrderForSortByAscending(false);
		ZCColumn status = report.getColumn("Status");
		report.setSortByColumns(new ArrayList<ZCColumn>(Arrays.asList(hours)));
		// Both lists are set on the report before the reload that applies them.
		report.setGroupByColumns(new ArrayList<ZCColumn>(Arrays.asList(status)));
		report.reloadRecords(true, false, report);
		assertEquals(Arrays.asList("Done"), report.getGroups().get(0).getGroupHeaderValues());
		assertEquals(3, report.getGroups().size());
		// within a group the most hours come first
		assertEquals("5", report.getGroups().get(0).getGroupRecords().get(0).getRecordValueWithField(hours).getValue());

		// pages: records after the 7th
		List<ZCRecord> page = ZOHOCreator.getRecords(report, true, false, report, 7);
		// Offset 7 of 8 records leaves 1, and the report is marked last reached again.
		assertEquals(1, page.size());
		assertTrue(report.isLastReached());
	}

	@Test
	public void editAndDeleteRecords() throws Exception {
		ZCReport report = ZOHOCreator.getReport(true, false, component("view", "All_Jobs"));
		ZCRecord first = report.getRecords().get(0);
		// The edit form is loaded with the record's values and typed as FORM_EDIT, so the same
		// submit updates the record instead of adding one.
		ZCForm form = ZOHOCreator.getFormForEditRecord(report, first, true);
		assertEquals(ZCForm.FORM_EDIT, form.getFormType());
		form.getField("Title").getRecordValue().setValue("Renamed job");
		assertFalse(submit(form).click(true).isError());

		report.getColumn("Title").setCondition(new ZCCondition("Renamed job", 18));
		report.reloadRecords(true, false, report);
		// The renamed record is found again by its id through the new Title condition.
		assertEquals(first.getRecordId(), report.getRecords().get(0).getRecordId());

		ZCActionResult deleted = report.deleteRecords(Arrays.asList(first.getRecordId()), true);
		assertFalse(deleted.isError());
		report.reloadRecords(true, false, report);
		// The Title condition still applies, so after the delete nothing matches.
		assertEquals(0, report.getRecords().size());
		// A freshly fetched report without the condition counts 8 - 1 = 7 records.
		assertEquals(7, ZOHOCreator.getRecordsCountForReport(ZOHOCreator.getReport(true, false, component("view", "All_Jobs")), true));
	}

	@Test
	public void fileUploadKeepsTheTokenOutOfTheAddress() throws Exception {
		ZCForm form = ZOHOCreator.getSelectedForm(component("form", "Job"), true);
		ZCRecordValue attachment = form.getField("Attachment").getRecordValue();
		attachment.setFileName("notes.txt");
		attachment.setFileValue(new ByteArrayInputStream("Gate hinge is loose".getBytes("UTF-8")));
		// File name, content stream and the selected flag are all set before the upload reads
		// them.
		attachment.setFileSelected(true);
		// each address a connection opens, query and all, passes the proxy selector
		final List<URI> opened = new ArrayList<URI>();
		// The previous default is kept and restored in the finally block, so the recording
		// selector does not outlive this test.
		ProxySelector proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			// Each URI passed here carries the full address, query included, and is recorded
			// before the proxy list is returned.
			public List<Proxy> select(URI uri) {
				opened.add(uri);
				// NO_PROXY lets every connection go direct to the local server.
				return Arrays.asList(Proxy.NO_PROXY);
			}
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			FileUploader.doFileUpload(attachment, form);
		} finally {
			ProxySelector.setDefault(proxies);
		}
		// the stand-in took the upload, signed by the header, and no address held the token
		assertNotNull(attachment.getFileValueId());
		assertEquals("notes.txt", attachment.getFileName());
		assertTrue(opened.toString(), opened.toString().contains("/form/Job/upload?"));
		// The recorded list is also the message, so a failure prints every address that was
		// opened.
		assertFalse(opened.toString(), opened.toString().contains("authtoken"));
	}

	@Test
	public void unknownReportEndsInLinkNameError() throws Exception {
		try {
			ZOHOCreator.getReport(true, false, component("view", "No_Such_Report"));
			// Reached only if no exception is thrown.
			fail();
		} catch (ZCException e) {
			// The exception's type code is checked, not its message.
			assertEquals(7, e.getType());
		}
	}
}
