/*
 * Tests of the offline record database reached through ZOHOCreator.getRecordDBHelper under
 * Robolectric. The first test builds a form, creates its entry table, stores one entry, grows the
 * form and saves the same entry again, then flips its sync status. The others fill the offline
 * actions table and read back the pending and failed counts and the grouping of offline components
 * by application. The table names passed to the helper are the literals shown: with the "zc_"
 * prefix for table calls, and without it for getStatusOfRecord.
 */
package ixlebex.techlantic;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.utils.ZOHOCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the offline database that the offline jobs rest on: an entry table follows its
 * form, holds one row an entry, and its sync status tells pending from failed entries; the
 * dashboard counts pending and failed actions apart.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsDBHelperTest {

	@Test
	public void entryTableGrowsWithItsFormAndKeepsOneRowAnEntryWithItsSyncStatus() {
		ZCRecordsDBHelper db = ZOHOCreator.getRecordDBHelper();
		ZCForm form = new ZCForm("demo", "field_service", "Technician", "Technician", 1, false, false, "", null, false, "", "dd-MMM-yyyy", true, "UTC", false);
		form.addField(new ZCField("Full_Name", ZCFieldType.SINGLE_LINE, "Full name"));
		db.createTableForOfflineSubmissions(form, false, null);
		// The name is "zc_" followed by "field_service", "demo" and "Technician", the three names
		// the form was built with.
		String table = "zc_field_service_demo_Technician";
		HashMap<String, String> entry = new HashMap<String, String>();
		entry.put("REC_ID", "7");
		entry.put("Full_Name", "Ada");
		entry.put("SYNC_STATUS", "0");
		// The final "7" is the record id the row is keyed by; it matches REC_ID in the entry.
		db.insertValueIntoTableForOfflineSubmissions(table, entry, "7");
		// the form gained a field; the same entry is saved again with it
		form.addField(new ZCField("Email", ZCFieldType.EMAIL, "Email"));
		// Creating the table again for the grown form must add the Email column, or the Email
		// value saved below would have nowhere to go.
		db.createTableForOfflineSubmissions(form, false, null);
		entry.put("Email", "ada@example.org");
		db.insertValueIntoTableForOfflineSubmissions(table, entry, "7");
		// Saving with the same record id replaces the row, so one row remains and it carries the
		// new Email value.
		assertEquals(1, db.getRowsCount(table));
		assertEquals("ada@example.org", db.readValueFromTableWithRecId(table, "7").get("Email"));
		assertFalse("pending is not failed", db.getStatusOfRecord("field_service_demo_Technician", "7"));
		// The arguments are table, new value, column, then record id.
		db.updateValuesInOfflineTable(table, "1", "SYNC_STATUS", "7");
		assertTrue("status 1 is failed", db.getStatusOfRecord("field_service_demo_Technician", "7"));
	}

	@Test
	public void pendingAndFailedActionsAreCountedApartAndAnEntryIsOneAction() {
		ZCRecordsDBHelper db = ZOHOCreator.getRecordDBHelper();
		// The last argument is the sync status: "0" pending, "1" failed.
		db.insertValueIntoOfflineTable("Technician", 7L, "ADD", "", "Technician", 0, null, "demo", "field_service", "1", "Field Service", "0");
		db.insertValueIntoOfflineTable("Technician", 8L, "ADD", "", "Technician", 0, null, "demo", "field_service", "1", "Field Service", "0");
		// entry 8 failed to go: the same entry's row changes, no second one is added
		db.insertValueIntoOfflineTable("Technician", 8L, "ADD", "", "Technician", 0, null, "demo", "field_service", "1", "Field Service", "1");
		// Entry 7 stays pending and entry 8 is now failed, so each count is 1. A second row for 8
		// would make one count 2.
		assertEquals(1, db.getOfflineUnsyncedEntriesCount());
		assertEquals(1, db.getAllFailedEntriesCount());
	}

	@Test
	public void entriesOfAFormWithNoOfflineTableRowAreListedUnderTheirApplication() {
		ZCRecordsDBHelper db = ZOHOCreator.getRecordDBHelper();
		db.insertValueIntoOfflineTable("Technician", 7L, "ADD", "", "Technician", 0, null, "demo", "field_service", "1", "Field Service", "0");
		db.insertValueIntoOfflineTable("Technician", 8L, "ADD", "", "Technician", 0, null, "demo", "field_service", "1", "Field Service", "0");
		// The map key is owner and application link name joined by "_split_", exactly as the
		// literal shows.
		List<ZCComponent> forms = db.getOfflinedComponentList(false).get("demo_split_field_service_split_field_service");
		assertEquals(1, forms.size());
		// Both entries belong to one form, so one component is listed, counting 2 offline entries.
		assertEquals(2, forms.get(0).getOfflineEntriesCount());
	}
}
