/*
 * Implements the framework's ZCRecordsDBHelper interface over a local SQLite store reached through
 * the db field, answering queries about offline form records, pending offline actions, downloaded
 * offline views, search and filter history, and per-application component metadata. Every method
 * gets a database handle from db and runs one parameterized query, update, insert or delete; most
 * catch exceptions, print them and return a neutral default such as an empty string, 0, false,
 * null or an empty list. Per-form record tables are named by joining app link name, owner and
 * component link name with underscores behind a "zc_" prefix, while shared tables (table_names,
 * offline_action, view_details, search_filter_history, components_table) are keyed by owner, app
 * link name and component link name. Cursors go to closeCursor in finally blocks so they are
 * handed off on both the return and the exception paths.
 */
package ixlebex.techlantic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCForm;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordsDBHelper implements ZCRecordsDBHelper {
    /**
     * Source of the readable and writable database handles used by every method; no handle is
     * cached between calls.
     */
    private RecordsDataBaseStorage db;
    @Override
    public String getFormDisabledFieldsInRecord(ZCForm form, boolean isSubForm, ZCForm parentForm, String RECname) {
        String formDisabledFields ="";
        // For app link name "app1", owner "owner1" and form "orders" this yields
        // "app1_owner1_orders", so the query reads the table [zc_app1_owner1_orders].
        String tablenameappend = form.getAppLinkName()+"_"+form.getAppOwner()+"_"+form.getComponentLinkName();
        if(isSubForm){
            // A subform's rows live in a table named after its parent form plus the subform, e.g.
            // "app1_owner1_orders_items"; parentForm must be non-null whenever isSubForm is true.
            tablenameappend = parentForm.getAppLinkName()+"_"+parentForm.getAppOwner()+"_"+parentForm.getComponentLinkName()+"_"+form.getComponentLinkName();
        }

        SQLiteDatabase database = db.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Square brackets quote the built table name as an identifier, while the record id is
            // bound as a parameter.
            cursor = database.rawQuery("select * from [zc_" + tablenameappend + "] WHERE REC_ID=?", new String[] {RECname});
            // Only the first row with this REC_ID is read and returned at once; a null column
            // value comes back as null rather than the empty string.
            while (cursor.moveToNext()) {
                formDisabledFields = cursor.getString(cursor.getColumnIndex("ZC_FORM_DISABLED_FIELDS"));
                return formDisabledFields;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        // Reached when no row matches or the query threw, so callers see "" in both cases.
        return "";
    }

    @Override
    public int getBulkSubmitEntriesCount(ZCForm zcForm, String status){
        // Uses the same table-name scheme as getFormDisabledFieldsInRecord, without the subform
        // variant.
        String tablenameappend = zcForm.getAppLinkName()+"_"+zcForm.getAppOwner()+"_"+zcForm.getComponentLinkName();
        SQLiteDatabase database = db.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Rows are counted by fetching them with the given SYNC_STATUS, matched exactly as
            // text.
            cursor = database.rawQuery("select * from [zc_" + tablenameappend + "] WHERE SYNC_STATUS = ?", new String[] {status});
            int count = cursor != null ? cursor.getCount() : 0;
            return count;
        } catch (Exception ex) {
            // A missing table or bad column ends up here and is logged under the APP_DB tag and
            // reported as zero entries.
            Log.e("APP_DB", "Bulk Entries Count: "+ex.getMessage());
            return 0;
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public int getOfflineAndBulkSubmitEntryCount(String appLinkName, String appOwner) {
        SQLiteDatabase db1 = db.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Counts pending offline actions across every component of one application.
            cursor = db1.rawQuery("select * from offline_action WHERE APP_LINK_NAME=? AND APP_OWNER=?", new String[] {appLinkName, appOwner});
            int count = cursor != null ? cursor.getCount() : 0;
            return count;
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            closeCursor(cursor);
        }

        return 0;
    }

    @Override
    public int getTableEntriesCountForForm(ZCForm zcForm) {
        // A null form yields 0 without opening the database.
        if (zcForm != null) {
            SQLiteDatabase db1 = db.getReadableDatabase();
            Cursor cursor = null;
            try {
                // Same count as getOfflineAndBulkSubmitEntryCount, narrowed to one component.
                cursor = db1.rawQuery("select * from offline_action WHERE APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", new String[] {zcForm.getAppLinkName(), zcForm.getAppOwner(), zcForm.getComponentLinkName()});
                int count = cursor != null ? cursor.getCount() : 0;
                return count;
            } catch (Exception ex) {
                ex.printStackTrace();

            } finally {
                closeCursor(cursor);
            }
        }
        return 0;
    }

    @Override
    public boolean isComponentStoredInOffline(String appLinkName, String appOwner, String compLinkName, long compID) {
        SQLiteDatabase db1 = db.getReadableDatabase();
        String selectQuery = "";
        // Argument order must follow the placeholders below: owner comes before app link name
        // here, and the component id is bound as its decimal string.
        String[] selectionArghs = { appOwner, appLinkName, compLinkName, Long.toString(compID) };
        Cursor cursor = null;
        try {
            selectQuery = "SELECT IS_STORED_OFFLINE FROM table_names WHERE APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=? AND COMP_ID=? ";
            cursor = db1.rawQuery(selectQuery, selectionArghs);
            // The first row decides the result; with no row the loop body never runs and the
            // method returns false.
            while (cursor.moveToFirst()) {
                String isEnabledStr = cursor.getString(cursor.getColumnIndex("IS_STORED_OFFLINE"));
                // The column holds the text written by updateComponentOfflineStoringInfo;
                // parseBoolean gives true only for "true" ignoring case, and false for null or
                // anything else.
                return Boolean.parseBoolean(isEnabledStr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    @Override
    public void updateComponentOfflineStoringInfo(String appLinkName, String appOwner, String compLinkName, long CompID, boolean isOfflineEnabled) {
        SQLiteDatabase db1 = db.getWritableDatabase();

        String whr = "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=? AND COMP_ID=?";

        String[] whrArg = { appOwner, appLinkName, compLinkName, Long.toString(CompID)};

        ContentValues contentValues = new ContentValues();
        // Stored as the text "true" or "false" so isComponentStoredInOffline can parse it back; if
        // no row matches, the update changes nothing and no row is inserted.
        contentValues.put("IS_STORED_OFFLINE", Boolean.toString(isOfflineEnabled));
        try {
            db1.update("table_names", contentValues, whr, whrArg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int isRowAvailableCheckForSyncing(String tableName, String tableNameValue, boolean isComponentIdCheckNeeded) {
        // checking if this entry is stored in table
        // returns 0 when not available, 1 when complete, 2 when the component id is missing
        SQLiteDatabase db1 = db.getWritableDatabase();
        String selectQuery = "";
        Cursor cursor = null;
        try {
            String[] whereArg = { tableNameValue };
            // tableName picks the table to search and tableNameValue is matched against its
            // TABLE_NAME column.
            selectQuery = "SELECT * FROM [" + tableName + "] WHERE TABLE_NAME=?";
            cursor = db1.rawQuery(selectQuery, whereArg);
            if (cursor.getCount() > 0) {
                // The component id check applies only to table_names; for any other table a
                // present row always gives 1.
                if (isComponentIdCheckNeeded && tableName.equals("table_names")) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex("COMP_ID");

                    // Only the first matching row is checked; a COMP_ID that is null or the text
                    // "-1" yields 2, the case updateComponentIDInTable fills in.
                    if (cursor.isNull(columnIndex) || cursor.getString(columnIndex).equals("-1")) {
                        return 2;
                    }
                }
                return 1;
            } else {
                return 0;
            }
        } catch (Exception ex) {
            // treated as not available
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    @Override
    public void updateComponentIDInTable(String tablename, String appLinkName, String appOwner, String compLinkName, long compID) {
        // Method to update the component id in table_names
        SQLiteDatabase db1 = db.getWritableDatabase();
        // Matching without COMP_ID means every row for this component gets the new id, including
        // rows whose id was null or -1.
        String whr = "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?";
        String[] whrArg = { appOwner, appLinkName, compLinkName };
        ContentValues contentValues = new ContentValues();
        contentValues.put("COMP_ID", Long.toString(compID));
        try {
            db1.update("table_names", contentValues, whr, whrArg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getSavedViewTableName(String appLinkName, String appOwner, String compLinkName) {
        SQLiteDatabase db1 = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            String[] selectionArghs = { appLinkName, appOwner, compLinkName };
            // Lists every table recorded in view_details for one component.
            cursor = db1.query("view_details", new String[]{"TABLE_NAME"}, "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", selectionArghs, null, null, null);
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
                // The first table name with the "zcViewOffline_" prefix is taken as the saved
                // offline view; null is returned when none has it or on error.
                if(tableName.startsWith("zcViewOffline_")){
                    return tableName;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    @Override
    public List<String> getListOfAllTableNamesForDownloadedView(String appLinkName, String appOwner, String compLinkName) {
        SQLiteDatabase db1 = db.getWritableDatabase();
        List<String> tableNameList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] selectionArghs = { appLinkName, appOwner, compLinkName };
            cursor = db1.query("view_details", new String[]{"TABLE_NAME"}, "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", selectionArghs, null, null, null);
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
                // The complement of getSavedViewTableName: every table name for the component
                // without the "zcViewOffline_" prefix, in cursor order; the list is empty if none
                // match or the query fails.
                if(!tableName.startsWith("zcViewOffline_")){
                    tableNameList.add(tableName);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return tableNameList;
    }

    @Override
    public void setIsDownloadCompletionViewedByUserInViewTable(String tablename, boolean isViewed) {
        SQLiteDatabase db1 = db.getWritableDatabase();
        String whr = "TABLE_NAME=?";
        String[] whrArg = {tablename};
        ContentValues contentValues = new ContentValues();
        // The flag is written as the text "true" or "false" through string concatenation on the
        // row whose TABLE_NAME matches.
        contentValues.put("IS_COMPLETION_VIEWED_BY_USER", isViewed +"");
        try {
            db1.update("view_details", contentValues, whr, whrArg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setIsUserViewingOfflineView(String tablename, boolean isViewingOfflineView) {
        SQLiteDatabase db1 = db.getWritableDatabase();
        String whr = "TABLE_NAME=?";
        String[] whrArg = {tablename};
        ContentValues contentValues = new ContentValues();
        // Written as "true" or "false" text so getIsUserViewingOfflineView can read it with
        // Boolean.parseBoolean.
        contentValues.put("IS_USER_VIEWING_OFFLINE_VIEW", isViewingOfflineView +"");
        try {
            db1.update("view_details", contentValues, whr, whrArg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean getIsUserViewingOfflineView(String tableName) {
        SQLiteDatabase db1 = db.getReadableDatabase();
        Cursor cursor = null;
        try {
            String[] selectionArghs = { tableName };
            cursor = db1.query("view_details", null, "TABLE_NAME=?", selectionArghs, null, null, null);
            // The first matching row decides; no row or an exception leaves the method to return
            // false.
            while (cursor.moveToNext()) {
                String isViewingOfflineViewStr = cursor.getString(cursor.getColumnIndex("IS_USER_VIEWING_OFFLINE_VIEW"));
                return Boolean.parseBoolean(isViewingOfflineViewStr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    @Override
    public void setOneDownloadRequestTime(String tablename, long timeInMillis) {

        SQLiteDatabase db1 = db.getWritableDatabase();
        String whr = "TABLE_NAME=?";
        String[] whrArg = { tablename };
        ContentValues contentValues = new ContentValues();
        // Stored as the decimal text of the millisecond value.
        contentValues.put("ONE_DOWNLOAD_REQUEST_TIME", timeInMillis+"");
        try {
            db1.update("view_details", contentValues, whr, whrArg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    public HashMap<Integer, HashMap<String, String>> getSearchFilterHistoryInTable(String appLinkName, String appOwner, String compLinkName) {

        // Keys are 0, 1, 2 and so on in the query's descending TIME_STAMP order, so key 0 is the
        // newest entry; a HashMap keeps no iteration order, so callers must look entries up by
        // index.
        HashMap<Integer, HashMap<String, String>> searchFilterHistoryByTimeStamp = new HashMap<>();

        SQLiteDatabase db1 = db.getWritableDatabase();
        Cursor cursor = null;
        // This try has no catch, so query errors reach the caller, though the cursor is still
        // passed to closeCursor.
        try {
            // Sorting uses TIME_STAMP, which insertSearchFilterHistoryInTable fills with
            // System.currentTimeMillis() as text; TIME_STAMP is used for order only and is not
            // copied into the map.
            cursor = db1.rawQuery("select * from search_filter_history WHERE APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=? ORDER BY TIME_STAMP DESC", new String[] {appOwner, appLinkName, compLinkName});
            int i = 0;
            while (cursor.moveToNext()) {
                HashMap<String, String> historyMap = new HashMap<>();
                historyMap.put("APP_LINK_NAME", cursor.getString(cursor.getColumnIndex("APP_LINK_NAME")));
                historyMap.put("APP_OWNER", cursor.getString(cursor.getColumnIndex("APP_OWNER")));
                historyMap.put("COMP_LINK_NAME", cursor.getString(cursor.getColumnIndex("COMP_LINK_NAME")));
                historyMap.put("TIME_ZONE", cursor.getString(cursor.getColumnIndex("TIME_ZONE")));
                historyMap.put("SEARCH_CRITERIA", cursor.getString(cursor.getColumnIndex("SEARCH_CRITERIA")));
                historyMap.put("FILTER_CRITERIA", cursor.getString(cursor.getColumnIndex("FILTER_CRITERIA")));
                searchFilterHistoryByTimeStamp.put(i, historyMap);
                i++;
            }
        } finally {
            closeCursor(cursor);
        }
        return searchFilterHistoryByTimeStamp;
    }

    @Override
    public void insertSearchFilterHistoryInTable(String appLinkName, String appOwner, String compLinkName, String searchCriteria, String filterCriteria, String timeZone) {
        SQLiteDatabase db1 = db.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("APP_LINK_NAME", appLinkName);
            contentValues.put("APP_OWNER", appOwner);
            contentValues.put("COMP_LINK_NAME", compLinkName);
            contentValues.put("TIME_ZONE", timeZone);
            contentValues.put("SEARCH_CRITERIA", searchCriteria);
            contentValues.put("FILTER_CRITERIA", filterCriteria);
            // Insertion time recorded for the newest-first ordering in
            // getSearchFilterHistoryInTable.
            contentValues.put("TIME_STAMP", System.currentTimeMillis()+"");
            db1.insert("search_filter_history", null, contentValues);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void deleteOldEntry(HashMap<String, String> historyMap) {
        SQLiteDatabase db1 = db.getWritableDatabase();
        // Rows are matched on app, owner, component and time zone only, so every history row for
        // that component in that time zone is deleted, not only the one entry the map came from.
        String deletionCriteria = "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=? AND TIME_ZONE=?";
        String[] selectionArghs = {historyMap.get("APP_LINK_NAME"), historyMap.get("APP_OWNER"), historyMap.get("COMP_LINK_NAME"),historyMap.get("TIME_ZONE")};
        // No exception handling here, so a failing delete reaches the caller.
        db1.delete("search_filter_history", deletionCriteria, selectionArghs);
    }

    @Override
    public void storeComponentsInfoInTable(ZCApplication zcApplication, List<ZCSection> zcSectionList) {

        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        // Nothing is deleted or stored when the application is null or its id is -1; zcSectionList
        // is not checked, and a null list throws NullPointerException at the loop.
        if(zcApplication != null && zcApplication.getApplicationID() != -1L){
            try {
                // The application's old component rows are removed first so the insert below
                // replaces them; an SQLiteException here is printed and insertion still goes
                // ahead.
                sqLiteDatabase.delete("components_table", "APPLICATION_ID=?", new String[] { ""+zcApplication.getApplicationID() });
            } catch(SQLiteException e) {
                e.printStackTrace();
            }

            List<ContentValues> valuesList = new ArrayList<>();
            for (ZCSection zcSection:zcSectionList) {
                // One row is built per component of every section, all sharing the application's
                // id and category.
                for (ZCComponent zcComponent: zcSection.getComponentsWithSameInstance()) {
                    ContentValues values = new ContentValues();

                    values.put("APPLICATION_ID", Long.toString(zcApplication.getApplicationID()));
                    values.put("APP_CATEGORY", Long.toString(zcApplication.getAppCategory()));
                    // COMPONENT_ID is stored as a number while APPLICATION_ID and APP_CATEGORY are
                    // stored as decimal text.
                    values.put("COMPONENT_ID", Long.valueOf(zcComponent.getComponentID()));
                    values.put("COMPONENT_LINK_NAME",zcComponent.getComponentLinkName());
                    values.put("COMPONENT_NAME",zcComponent.getComponentName());
                    values.put("COMPONENT_SPECIFIC_PROPERTIES",zcComponent.getComponentSpecificPropertiesJSON());
                    valuesList.add(values);
                }
            }
                // All rows are handed over in one call after the loop; with no components the list
                // is empty, yet the earlier delete has still cleared the application's rows.
                insertBulkValuesIntoTable("components_table", valuesList);
        }
    }}
