/*
 * Implements the framework's records-database interface over a local SQLite database obtained from
 * the db field. Component records live in bracket-quoted per-component tables, pending offline
 * actions in offline_action, and per-view fetch times in records_lastFetchTime. Each method opens
 * the writable database, runs one or two queries or writes, copies cursor contents into plain Java
 * lists, maps or counts, and closes its cursor through closeCursor. REC_ID links component rows to
 * offline_action rows, and SYNC_STATUS values 0 and 1 are filtered on separately.
 */
package ixlebex.techlantic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.util.SparseArray;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class RecordsDBHelper implements ZCRecordsDBHelper
{
	/**
	 * Every method dereferences this storage to get its SQLiteDatabase, so it must be non-null
	 * before any call.
	 */
	private RecordsDataBaseStorage db;
	
    //---------------------------OFFLINE & SYNC------------------------------------------------

	@Override
	public List<String> getOfflineEntriesRecIdList(String compLinkName, boolean isOffline)
	{
		List<String> recIdList = new ArrayList<String>();

		SQLiteDatabase sqliteDB = db.getWritableDatabase();
		Cursor cursor = null;
		try {        	
			// isOffline true returns only rows with SYNC_STATUS 1 and false only rows with 0; rows
			// with any other status are never returned.
			if (isOffline) {
				cursor = sqliteDB.rawQuery("select * from [zc_" + compLinkName+ "] WHERE SYNC_STATUS = 1", null);

			} else {
				cursor = sqliteDB.rawQuery("select * from [zc_" + compLinkName+ "] WHERE SYNC_STATUS = 0", null);
			}
			// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
			// skipped. If a SQLiteException occurs, for example because the table is absent, it is
			// printed and the ids collected so far are returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) { 
				recIdList.add(cursor.getString(cursor.getColumnIndex("REC_ID")));
				cursor.moveToNext();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return recIdList;
	}
	
	/*
	 * reads the pending offline actions, keyed by their position
	 */
	@Override
	public HashMap<Integer, HashMap<String, String>> getActionCompLinkNameFromOfflineTable(boolean isSync) {

		HashMap<Integer, HashMap<String, String>> valueList = new HashMap<Integer, HashMap<String, String>>();
		SQLiteDatabase sqliteDB = db.getWritableDatabase();
		Cursor cursor = null;
		try {        	
			// isSync true takes rows with status 0 or 1; false takes only status 0.
			if (isSync) {
				cursor = sqliteDB.rawQuery("select * from offline_action WHERE SYNC_STATUS = 1 OR SYNC_STATUS = 0", null);
			}else{

				cursor = sqliteDB.rawQuery("select * from offline_action WHERE SYNC_STATUS = 0", null);

			}
			cursor.moveToFirst();
			// Map keys are consecutive positions 0, 1, 2 in cursor order.
			int position = 0;
			while (!cursor.isAfterLast()) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				// Columns are read by index, so offline_action's column order matters: 0 is the
				// link name, 1 the record id, 2 the action, 3 the display name, and 5 to 8 the
				// remaining fields; index 4 is not read.
				hashMap.put("COMP_LINK_NAME", cursor.getString(0));
				hashMap.put("ACTION", cursor.getString(2));
				hashMap.put("COMP_DISP_NAME", cursor.getString(3));
				hashMap.put("APP_OWNER", cursor.getString(5));
				hashMap.put("RELATED_VIEW_LINK_NAME", cursor.getString(6));
				hashMap.put("APP_LINK_NAME", cursor.getString(7));
				hashMap.put("COMP_ID", cursor.getString(8));
				hashMap.put("REC_ID", cursor.getString(1));
				valueList.put(position, hashMap);
				cursor.moveToNext();
				position++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return valueList;
	}

	@Override
	public SparseArray<String> getOfflinedApplicationList() {

		// Values are "<column 1>_SPLIT_<column 0>" strings, for example "a" and "b" give
		// "b_SPLIT_a". They are keyed by consecutive positions, first from table_names rows stored
		// offline and then from view_details rows with STATUS '1'.
		SparseArray<String> appList = new SparseArray<String>();

		SQLiteDatabase sqliteDB = db.getWritableDatabase();
		// This method has no try block, so a query failure propagates to the caller.
		Cursor cursor = sqliteDB.rawQuery("select * from table_names WHERE IS_STORED_OFFLINE='true'", null);

		cursor.moveToFirst();
		int position = 0;
		while (!cursor.isAfterLast()) { 
    		String temp = cursor.getString(1) + "_SPLIT_" + cursor.getString(0);
    		int j = position;
    		// get(i) takes a key, not an index; it works here only because keys are assigned
    		// consecutively from 0. A string is put at key j only when the scan reaches the last
    		// entry without finding a match.
    		for (int i = 0; i < appList.size(); i++) {

    			if (appList.get(i).equals(temp)) {
    				break;
    			} else {
    				if (i == (appList.size() - 1)) {
    					appList.put(j, temp);
    					j++;
    				}
    			}
    		}
    		// The scan loop does not run on an empty array, so the first string is added here.
    		if (appList.size() == 0) {
    			appList.put(j, temp);
    			j++;
    		}
    		// position holds the next free key; when a string is a duplicate it stays unchanged.
    		position = j;
    		cursor.moveToNext();
    	}
		closeCursor(cursor);
    	
    	// This loop continues numbering from position, so keys stay consecutive across both
    	// tables. Strings already collected from table_names are not added again.
    	cursor = sqliteDB.rawQuery("select * from view_details WHERE STATUS='1'", null);
    	
    	cursor.moveToFirst();
    	while (!cursor.isAfterLast()) {
    		String temp = cursor.getString(4) + "_SPLIT_" + cursor.getString(3);
    		for (int i = 0; i < appList.size(); i++) {
    			if (appList.get(i).equals(temp)) {
    				break;
    			} else {
    				if (i == (appList.size() - 1)) {
    					appList.put(position, temp);
    					position++;
    				}
    			}
    		}
    		if (appList.size() == 0) {
    			appList.put(position, temp);
    			position++;
    		}
    		cursor.moveToNext();
    	}
    	closeCursor(cursor);
    	return appList;
    }

	@Override
	public List<String> getUnsyncedRecordsListIds(boolean isShowAllOfflineEntry, String compLinkName) {

		List<String> recIdList = new ArrayList<String>();

		SQLiteDatabase sqliteDB = db.getWritableDatabase();
		try {        	
			Cursor cursor = sqliteDB.rawQuery("select * from [zc_" + compLinkName + "]", null);

			// When isShowAllOfflineEntry is true the unfiltered query is kept; otherwise only rows
			// with SYNC_STATUS 0 are read.
			if (!isShowAllOfflineEntry) {
				cursor = sqliteDB.rawQuery("select * from [zc_" + compLinkName + "] WHERE SYNC_STATUS = 0", null);
			}

			cursor.getCount();
			cursor.moveToFirst();
			cursor.getCount();

			String[] header = cursor.getColumnNames();

			for (int i = 0; i < header.length; i++) {
			}
			int columnCount = cursor.getColumnCount();
			// the record id is read from the last column
			while (!cursor.isAfterLast()) {
				// This relies on REC_ID being the table's final column. An empty result adds
				// nothing.
				recIdList.add(cursor.getString(columnCount - 1));
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recIdList;
	}
		
	//---------------------------OFFLINE & SYNC------------------------------------------------
	
	//---------------------------VIEW------------------------------------------------
	
	

	@Override
	public String getLastFetchedTime(String linkName) {

		// An empty string is returned when no row matches linkName; when several rows match, only
		// the first is read.
		String lastFetchedTime = "";
		SQLiteDatabase sqliteDB = db.getWritableDatabase();
		String[] columns = { "LAST_FETCH_TIME" };
		Cursor cursor = null;
		try {
			// VIEW_LINK_NAME holds the appLinkName_appOwner_componentLinkName key that
			// insertLastFetchedTime writes.
			cursor = sqliteDB.query("records_lastFetchTime", columns, "VIEW_LINK_NAME=?", new String[] {linkName}, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				lastFetchedTime = cursor.getString(0);
			}
		} finally {
			closeCursor(cursor);
		}
		return lastFetchedTime;
	}

	@Override
	public String getRecordID(String tableName, int position) { 

		SQLiteDatabase sqliteDB = db.getWritableDatabase();
		Cursor cursor = null;
		try {
			//getting the cursor using query method
			String[] columns = { "REC_ID" };
			// All REC_ID values are read and the method walks to the zero-based position, so
			// position 2 returns the third row's id. A negative or out-of-range position returns
			// null, as does a query error. No ORDER BY is given, so row order is whatever SQLite
			// returns.
			cursor = sqliteDB.query(false, "[" + tableName + "]", columns, null, null, null, null, null, null);
			cursor.moveToFirst();
			int count = 0;
			while (!cursor.isAfterLast()) {
				//getting the value in cases of specified position
				if (count == position) {
					String valueAt = cursor.getString(0);
					return valueAt;
				}
				count++;
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return null;
	}

	@Override
	public int getRowsCount(String tableName) {
		SQLiteDatabase sqliteDB = db.getWritableDatabase();
		Cursor cursor = null;
		try {
			// Rows are counted by selecting all of them. On any error, such as a missing table,
			// the method returns 0.
			cursor = sqliteDB.rawQuery("select * from [" + tableName + "]", null);
			int count = cursor.getCount();
			return count;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return 0;
	}

	/**
	 * get column nameS
	 */
	@Override
	public List<String> getTableColumns(String tableName) {
		SQLiteDatabase sqliteDB = db.getWritableDatabase();
		Cursor cursor = null;
		List<String> list = new ArrayList<String>();
		try {
			cursor = sqliteDB.rawQuery("PRAGMA table_info([" + tableName + "])", null);
			if (cursor.moveToFirst()) {
				do {
					list.add(cursor.getString(1));
				} while (cursor.moveToNext());
			}
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	@Override
	public String insertLastFetchedTime(ZCComponent component, String currentTime, String timeStampName) {
		SQLiteDatabase sqliteDB = db.getWritableDatabase();
		try {        	
			ContentValues cv = new ContentValues();
			cv.put("LAST_FETCH_TIME", currentTime);
			// Matching on timeStampName ignores case. "add" inserts a full row, "delete" removes
			// the rows for this component's key, and any other value updates only LAST_FETCH_TIME.
			if (timeStampName.equalsIgnoreCase("add")) {
				// The key joins three parts with underscores: app "inv", owner "jo" and component
				// "cars" give "inv_jo_cars". This is the value getLastFetchedTime looks up.
				cv.put("VIEW_LINK_NAME", component.getAppLinkName() + "_" + component.getAppOwner() + "_" + component.getComponentLinkName());
				cv.put("VIEW_DISP_NAME", component.getComponentName());
				cv.put("COMP_LINK_NAME", component.getComponentLinkName());
				cv.put("VIEW_LINK_ID", Long.valueOf(component.getComponentID()));
				cv.put("APP_LINK_NAME", component.getAppLinkName());
				cv.put("APP_OWNER", component.getAppOwner());
				// insertOrThrow raises an error if the row is rejected; the catch below logs it
				// under tag APP_DB and the method returns normally.
				sqliteDB.insertOrThrow("records_lastFetchTime", null, cv);
			} else if (timeStampName.equalsIgnoreCase("delete")) {
				String[] columns = { "LAST_FETCH_TIME" };
				Cursor cursor = sqliteDB.query("records_lastFetchTime", columns, "VIEW_LINK_NAME=?", new String[] {component.getAppLinkName() + "_" + component.getAppOwner() + "_" +component.getComponentLinkName()}, null, null, null);
				sqliteDB.delete("records_lastFetchTime", "VIEW_LINK_NAME = ?", new String[] {component.getAppLinkName() + "_" + component.getAppOwner() + "_" +component.getComponentLinkName()});
				closeCursor(cursor);
			} else {
				sqliteDB.update("records_lastFetchTime", cv, "VIEW_LINK_NAME=?", new String[] { component.getAppLinkName() + "_" + component.getAppOwner() + "_" +component.getComponentLinkName() });
			}
		} catch (Exception e) {
			Log.e("APP_DB", "form-offline: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Upserts one offline_action row keyed by REC_ID. An existing row gets its fields and
	 * SYNC_STATUS replaced but keeps its original ACTION. A new row is also given the action
	 * argument.
	 */
	@SuppressWarnings("resource")
	@Override
	public void insertValueIntoOfflineTable(String component_link_name, Long record_id, String action, String offlineData, String component_display_name, int offlineState, String relatedViewLinkName, String appOwner, String appLinkName, String comp_id, String appDisplayName, String offlineStatus) {
		SQLiteDatabase sqliteDB = db.getWritableDatabase();
		Cursor cursor = null;
		String[] whereArgs;
		try {        	
			ContentValues cv = new ContentValues();
			cv.put("COMP_LINK_NAME", component_link_name);
			cv.put("REC_ID", record_id + "");
			cv.put("SYNC_STATUS", offlineStatus);
			cv.put("COMP_DISP_NAME", component_display_name);
			cv.put("APP_OWNER", appOwner);
			cv.put("APP_LINK_NAME", appLinkName);
			cv.put("COMP_ID", comp_id);
			cv.put("RELATED_VIEW_LINK_NAME", relatedViewLinkName);
			cv.put("APP_DISPLAY_NAME", appDisplayName);

			// This row count decides between the update branch and the insert branch.
			cursor = sqliteDB.rawQuery("select * from offline_action WHERE REC_ID=" + record_id, null);
			if (cursor.getCount() > 0) {
				whereArgs = new String[] { record_id + "" };
				sqliteDB.update("offline_action", cv, "REC_ID=?", whereArgs);
			} else {
				cv.put("ACTION", action);
				sqliteDB.insert("offline_action", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
	}

	@Override
	public void insertValuesIntoTable(String tableName, HashMap<String, String> recordCellValues, Long record_id, String timeStampName) {
		try {
			SQLiteDatabase sqliteDB = db.getWritableDatabase();
			ContentValues cv = new ContentValues();
			String rec_id = String.valueOf(record_id);
			Set<String> keySet = null;
			String[] whereArgs;
			if (recordCellValues != null) {
				// Cell keys are sorted through a TreeSet and wrapped in brackets as column names.
				// A null map leaves the values empty apart from REC_ID in the add branch.
				TreeSet<String> treeSet = new TreeSet<String>(recordCellValues.keySet());
				keySet = treeSet;
				for (String key : keySet) {
					cv.put("[" + key + "]", recordCellValues.get(key));
				}
			}
			// "add" upserts by REC_ID, "modify" updates the matching row, and any other value
			// deletes it. All comparisons ignore case.
			if (timeStampName.equalsIgnoreCase("add")) {
				cv.put("REC_ID", rec_id);
				Cursor sampleCursor = sqliteDB.rawQuery("SELECT * FROM [" + tableName + "] WHERE REC_ID=" + rec_id, null);
				if (sampleCursor.getCount() > 0) {// an existing record is updated, otherwise it is inserted
					whereArgs = new String[] { rec_id };
					sqliteDB.update("[" + tableName + "]", cv, "REC_ID=?", whereArgs);
				} else {
					sqliteDB.insert("[" + tableName + "]", null, cv);
				}
			} else if (timeStampName.equalsIgnoreCase("modify")) {
				sqliteDB.update("[" + tableName + "]", cv, "REC_ID=?", new String[] { rec_id });
			} else {
				// In the delete branch the cell values are ignored; only rec_id matters.
				sqliteDB.delete("[" + tableName + "]", "REC_ID=?", new String[] { rec_id });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isRecordIdAvailable(long recId, ZCReport report) {

		SQLiteDatabase sqliteDB = db.getWritableDatabase();
		Cursor cursor = null;
		try {        	
			// The table name is zc_ followed by the report's app link name, owner and component
			// link name joined with underscores. A missing table raises an exception, and the
			// method then returns false.
			cursor = sqliteDB.rawQuery("select * from [zc_" + report.getAppLinkName() + "_" + report.getAppOwner() + "_" + report.getComponentLinkName() + "] WHERE REC_ID=" + String.valueOf(recId), null);
			int count = cursor.getCount();
			if (count > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return false;
	}

	/*
	 * checking whether table is available or not
	 */
	@Override
	public boolean isTableAvailable(String string) {
		SQLiteDatabase sqliteDB = db.getWritableDatabase();
		Cursor cursor = null;
		try {
			// WHERE 1=0 returns no rows, yet the query still fails when the table does not exist.
			// That failure alone decides between true and false, with no data read.
			cursor = sqliteDB.rawQuery("SELECT * FROM [" + string + "] WHERE 1=0", null);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			closeCursor(cursor);
		}
	}
	
	@Override
	public List<String> getRecordIdsForView(ZCReport report) {
		List<String> recordsIdList = new ArrayList<String>();

		SQLiteDatabase sqliteDB = db.getWritableDatabase();
		Cursor cursor = null;
		try {        	
			String[] columns = { "REC_ID" };
			// This uses the same table naming as isRecordIdAvailable. There is no catch, so a
			// missing table propagates as an exception.
			cursor = sqliteDB.query("[zc_" + report.getAppLinkName() + "_" + report.getAppOwner() + "_" + report.getComponentLinkName() + "]", columns, null, null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					recordsIdList.add(cursor.getString(0));
					cursor.moveToNext();
				}
			}
		} finally {
			closeCursor(cursor);
		}
		return recordsIdList;
	}

	/*
	 * reads all rows from the offline table of the current component
	 */
	@Override
	public HashMap<String, HashMap<Integer, String>> readValueFromTable(ZCReport report, List<String> linknames, String tableName) {
		// This delegates to the six-argument overload, passing the current component's offline
		// table name and -1 for the last two arguments.
		return readValueFromTable(report, linknames, tableName, ZOHOCreator.getCurrentComponent().getOfflineStoredTableName(), -1, -1);
	}
}
