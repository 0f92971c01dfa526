/*
 * Stores and reads offline app state in SQLite through several tables: zoho_box for installed
 * apps, table_names for components, offline_action for entries with a SYNC_STATUS,
 * lookup_synced_details for lookup timestamps, and app_tables_list for per-app tables. Every
 * method opens a database from the shared storage field and runs one or a few queries, most of
 * them keyed by app link name and owner. Failures are printed or logged, not thrown, so callers
 * get an empty map or list, an empty string, or -1 instead. Per-app table names are built by
 * joining link names and owners with underscores, and they are bracket-quoted in raw SQL.
 * app_tables_list records those tables so uninstallApplication can drop them after it clears the
 * shared tables.
 */
package ixlebex.techlantic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordsDBHelper implements ZCRecordsDBHelper {
    /**
     * Source of every readable and writable SQLiteDatabase handle used below; all methods share
     * it.
     */
    private RecordsDataBaseStorage db;

    /**
     * Sets APP_STATUS to "1" on every zoho_box row that matches both link name and owner; the
     * tableName argument plays no part, and zero matching rows is not an error.
     */
    @Override
    public void updateAppStatusZohoBoxTable(String tableName, String appLinkName, String appOwner) {
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("APP_STATUS", "1");
            database.update("zoho_box", contentValues, "APP_LINK_NAME=? AND APP_OWNER=?", new String[]{appLinkName, appOwner});
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public HashMap<String, String> readValuesFromZohoBoxTable(String appLinkName, String appOwner) {
        HashMap<String,String> valuesMap = new HashMap<String,String>();
        SQLiteDatabase database = this.db.getWritableDatabase();
        try {
            // The projection comes from getTableColumns for appLinkName, so the cursor returns
            // only those columns of zoho_box.
            List<String> columnList = getTableColumns(appLinkName);
            String[] columnArray = new String[columnList.size()];
            columnList.toArray(columnArray);
            Cursor cursor = database.query(false, "[zoho_box]", columnArray, "APP_LINK_NAME=? AND APP_OWNER=?",
                    new String[]{appLinkName, appOwner}, null, null, "INSTALLED_TIME", null);
            Cursor getColumnName = database.rawQuery("PRAGMA table_info([zoho_box])", null);
            getColumnName.moveToFirst();
            // The second move skips the first column's row, so the table's first column is never
            // copied into the map.
            getColumnName.moveToNext();
            cursor.moveToFirst();
            // Only the first matching row, the earliest by INSTALLED_TIME, is read; when no row
            // matches, the map stays empty.
            if (cursor.moveToFirst()) {
                while (!getColumnName.isAfterLast()) {
                    String columnName = getColumnName.getString(1);
                    // getColumnIndex gives -1 for a column left out of the projection, and the
                    // exception that follows is caught below, leaving the map with whatever was
                    // copied before it.
                    valuesMap.put(columnName, cursor.getString(cursor.getColumnIndex(columnName)));
                    getColumnName.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valuesMap;
    }

    /**
     * Rows are matched on APP_LINK_NAME alone, so a row with that link name is removed whatever
     * its owner.
     */
    @Override
    public void deleteValueFromZohoBoxTable(String appLinkName, String appOwner) {
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            database.delete("[zoho_box]", "APP_LINK_NAME = ?", new String[]{ appLinkName });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Each entry is "<link name>##<owner>", in INSTALLED_TIME order; for example, app "sales"
     * owned by "ann" gives "sales##ann".
     */
    @Override
    public List<String> readAppLinkNamesZohoBoxTable() {
        List<String> appList = new ArrayList<>();
        String[] columns = {"APP_LINK_NAME", "APP_OWNER"};
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            Cursor cursor = database.query(false, "zoho_box", columns, null, null, null, null, "INSTALLED_TIME", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                appList.add(cursor.getString(cursor.getColumnIndex("APP_LINK_NAME")) + "##" +
                        cursor.getString(cursor.getColumnIndex("APP_OWNER")));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appList;
    }

    /**
     * Builds the offline-enabled components of one app, grouped by report, then counts their
     * offline_action rows in a second pass over that table.
     */
    @Override
    public HashMap<String, List<ZCComponent>> getOfflinedComponentList(boolean isBulkPending, String appOwner, String appLinkName) {
        // Keys have the form <appOwner>_split_<appLinkName>_split_<report link name>
        HashMap<String, List<ZCComponent>> offlinedFormComponentsMap = new HashMap<>();
        SQLiteDatabase database = db.getWritableDatabase();

        // Argument order is link name then owner, matching the WHERE clauses of both queries
        // below.
        String[] args = new String[]{appLinkName, appOwner};

        // Maps table_names column 0 joined directly to column 1, with no separator, onto column 4.
        // The second pass rebuilds this key from offline_action columns 7 and 5 to find the report
        // key.
        HashMap<String, String> compLinkNameLinkReportMap = new HashMap<>();

        List<String> compIds = new ArrayList();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from table_names WHERE APP_LINK_NAME=? AND APP_OWNER=?", args);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                }

                // IS_STORED_OFFLINE is stored as text; parseBoolean yields true only for "true" in
                // any letter case, so null or any other value skips the row.
                Boolean isStoredOffline = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IS_STORED_OFFLINE")));

                if(isStoredOffline) {
                    // Columns 1, 0 and 4 form the map key; a key already holding a list gets the
                    // new component appended instead of a new list.
                    if (offlinedFormComponentsMap.get(cursor.getString(1) + "_split_" + cursor.getString(0) + "_split_" + cursor.getString(4)) != null && offlinedFormComponentsMap.get(cursor.getString(1) + "_split_" + cursor.getString(0) + "_split_" + cursor.getString(4)).size() > 0) {
                        // Components are built with type "form", column 5 and column 2 as further
                        // arguments, and a starting count of 0 that the second pass raises.
                        ZCComponent zcForm = new ZCComponent(cursor.getString(1), cursor.getString(0), "form", cursor.getString(5), cursor.getString(2), 0);
                        zcForm.setShouldStoredInOffline(isStoredOffline);
                        offlinedFormComponentsMap.get(cursor.getString(1) + "_split_" + cursor.getString(0) + "_split_" + cursor.getString(4)).add(zcForm);
                    } else {
                        List<ZCComponent> tempList = new ArrayList<>();
                        ZCComponent zcForm = new ZCComponent(cursor.getString(1), cursor.getString(0), "form", cursor.getString(5), cursor.getString(2), 0);
                        zcForm.setShouldStoredInOffline(isStoredOffline);
                        tempList.add(zcForm);
                        offlinedFormComponentsMap.put(cursor.getString(1) + "_split_" + cursor.getString(0) + "_split_" + cursor.getString(4), tempList);
                        // This entry is written only when a key is first seen, so for each column
                        // 0 and 1 pair it records the column 4 value of the first offline row
                        // read.
                        compLinkNameLinkReportMap.put(cursor.getString(0) + cursor.getString(1), cursor.getString(4));
                    }
                    compIds.add(cursor.getString(1) + "_split_" + cursor.getString(0) + "_split_" + cursor.getString(2));
                }
                cursor.moveToNext();
            }
        } finally {
            // The cursor is closed even when a read throws; this method has no catch, so
            // exceptions reach the caller.
            closeCursor(cursor);
        }

        Cursor compOfflineEntriesCount = null;
        try {
            // isBulkPending selects SYNC_STATUS 1 rows; otherwise SYNC_STATUS 0 rows are counted.
            if(isBulkPending) {
                compOfflineEntriesCount = database.rawQuery("select * from offline_action WHERE SYNC_STATUS = 1 AND APP_LINK_NAME=? AND APP_OWNER=?", args);
            } else {
                compOfflineEntriesCount = database.rawQuery("select * from offline_action WHERE SYNC_STATUS = 0 AND APP_LINK_NAME=? AND APP_OWNER=?", args);
            }
            compOfflineEntriesCount.moveToFirst();
            while (!compOfflineEntriesCount.isAfterLast()) {
                // Columns 7 and 5 are APP_LINK_NAME and APP_OWNER (see the column mapping in
                // getBulkSubmitCompFromOfflineTable), concatenated in the same order as the
                // table_names lookup key.
                String viewLinkName = compLinkNameLinkReportMap.get(compOfflineEntriesCount.getString(7) + compOfflineEntriesCount.getString(5));
                if(viewLinkName == null) {
                    // With no recorded report, the app link name stands in for it in the key, so
                    // only a component list stored under that key can be matched.
                    viewLinkName = compOfflineEntriesCount.getString(7);
                }
                // Example: owner "o", app "a", report "r" gives key "o_split_a_split_r"; an
                // offline_action row with COMP_LINK_NAME "f" then raises the count of each
                // component in that list whose link name is "f".
                List<ZCComponent> tempList = offlinedFormComponentsMap.get(compOfflineEntriesCount.getString(5) + "_split_" + compOfflineEntriesCount.getString(7) + "_split_" + viewLinkName);
                if (tempList != null) {
                    for(int i = 0;i < tempList.size();i++) {
                        String compKey = tempList.get(i).getAppOwner() + "_split_" + tempList.get(i).getAppLinkName() + "_split_" + tempList.get(i).getComponentLinkName();
                        // Column 0 is COMP_LINK_NAME, so each offline row adds one to every
                        // matching component in the list; a row that matches none changes nothing.
                        if(compKey.equals(compOfflineEntriesCount.getString(5) + "_split_" + compOfflineEntriesCount.getString(7) + "_split_" + compOfflineEntriesCount.getString(0))) {
                            tempList.get(i).increaseOfflineEntriesCount();
                        }
                    }
                }
                tempList = offlinedFormComponentsMap.get(compOfflineEntriesCount.getString(5) + "_split_" + compOfflineEntriesCount.getString(7) + "_split_" + viewLinkName);
                if(tempList != null) {
                    for (int i = 0; i < tempList.size(); i++) {

                    }
                }
                compOfflineEntriesCount.moveToNext();
            }
        } finally {
            closeCursor(compOfflineEntriesCount);
        }

        return offlinedFormComponentsMap;
    }


    @Override
    public HashMap<Integer, HashMap<String, String>> getBulkSubmitCompFromOfflineTable(boolean isRetry, String appLinkName, String appOwner, String compLinkName) {
        HashMap<Integer, HashMap<String, String>> offlineFormOptions = new HashMap<>();
        SQLiteDatabase database = db.getWritableDatabase();

        // Argument order must follow the WHERE clause: link name, owner, then component link name.
        String[] args = new String[]{appLinkName, appOwner, compLinkName};

        Cursor cursor = null;
        try {

            if (!isRetry) {
                cursor = database.rawQuery("select * from offline_action WHERE SYNC_STATUS = 2 AND APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", args);

            } else {
                cursor = database.rawQuery("select * from offline_action WHERE SYNC_STATUS = 3 AND APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", args);
            }

            cursor.moveToFirst();
            // Result keys are consecutive integers from 0 in cursor order, so three matching rows
            // give keys 0, 1 and 2.
            int i = 0;
            while (!cursor.isAfterLast()) {
                HashMap<String, String> temp = new HashMap();
                // Values are read by fixed column position, so this depends on offline_action
                // keeping its column order; REC_ID comes from column 1.
                temp.put("COMP_LINK_NAME", cursor.getString(0));
                temp.put("ACTION", cursor.getString(2));
                temp.put("COMP_DISP_NAME", cursor.getString(3));
                temp.put("APP_OWNER", cursor.getString(5));
                temp.put("RELATED_VIEW_LINK_NAME", cursor.getString(6));
                temp.put("APP_LINK_NAME", cursor.getString(7));
                temp.put("COMP_ID", cursor.getString(8));
                temp.put("REC_ID", cursor.getString(1));
                offlineFormOptions.put(i, temp);
                cursor.moveToNext();
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return offlineFormOptions;
    }

    @Override
    public List<String> getBulkSubmitEntriesRecIdList(String formLinkName, boolean isRetry) {
        List<String> recIdsList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = db.getWritableDatabase();
            if (isRetry) {
                cursor = database.rawQuery("select * from [zc_" + formLinkName + "] WHERE SYNC_STATUS = 3", null);
            } else {
                cursor = database.rawQuery("select * from [zc_" + formLinkName + "] WHERE SYNC_STATUS = 2", null);
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                recIdsList.add(cursor.getString(cursor.getColumnIndex("REC_ID")));
                cursor.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return recIdsList;
    }

    @Override
    public long getComponentLastMetaModifiedTime(String appLinkName, String appOwner, String componentLinkName, String componentId) {
        SQLiteDatabase database = db.getReadableDatabase();

        // Owner comes before link name here, unlike in most other methods, to match the WHERE
        // clause.
        String[] args = new String[]{appOwner, appLinkName, componentLinkName, componentId};

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT LAST_META_FETCH_TIME FROM table_names WHERE APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=? AND COMP_ID=? ", args);
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex("LAST_META_FETCH_TIME"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return -1L;
    }

    @Override
    public void updateComponentLastMetaModifiedTime(String appLinkName, String appOwner, String componentLinkName, String componentId, long lastMetaChangedTime) {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        String[] args = new String[]{appOwner, appLinkName, componentLinkName, componentId};
        ContentValues contentValues = new ContentValues();
        // The time is stored as its decimal string; the getter's getLong reads it back as a
        // number.
        contentValues.put("LAST_META_FETCH_TIME", Long.toString(lastMetaChangedTime));
        try {
            // Only an existing row is updated; when no row matches, nothing is written and no
            // error is raised.
            sqLiteDatabase.update("table_names", contentValues, "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=? AND COMP_ID=?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateLookUpDataSyncedTime(ZCForm zcForm, ZCField zcField, long time) {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        String[] args = new String[]{getTableNameForLookUpField(zcForm, zcField)};
        ContentValues contentValues = new ContentValues();
        contentValues.put("LAST_DATA_SYNCED_TIME", Long.toString(time));
        try {
            sqLiteDatabase.update("lookup_synced_details", contentValues, "TABLE_NAME=?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getLookUpDataSyncedTime(ZCForm zcForm, ZCField zcField) {
        SQLiteDatabase database = db.getWritableDatabase();
        String[] args = new String[]{getTableNameForLookUpField(zcForm, zcField)};
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT LAST_DATA_SYNCED_TIME FROM lookup_synced_details WHERE TABLE_NAME=?", args);
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex("LAST_DATA_SYNCED_TIME"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return -1L;
    }

    @Override
    public void updateLookUpMetaModifiedTime(ZCForm zcForm, ZCField zcField, long modifiedTime) {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        String[] args = new String[]{getTableNameForLookUpField(zcForm, zcField)};
        ContentValues contentValues = new ContentValues();
        contentValues.put("LAST_META_MODIFIED_TIME", Long.toString(modifiedTime));
        // Changing the meta time also resets the data sync time to -1, so getLookUpDataSyncedTime
        // then returns the same value as for a lookup with no row.
        contentValues.put("LAST_DATA_SYNCED_TIME", "-1");
        try {
            sqLiteDatabase.update("lookup_synced_details", contentValues, "TABLE_NAME=?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getLookUpLastMetaModifiedTime(ZCForm zcForm, ZCField zcField) {
        SQLiteDatabase database = db.getWritableDatabase();
        String[] args = new String[]{getTableNameForLookUpField(zcForm, zcField)};
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT LAST_META_MODIFIED_TIME FROM lookup_synced_details WHERE TABLE_NAME=?", args);
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex("LAST_META_MODIFIED_TIME"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return -1L;
    }

    @Override
    public void deleteAllLookUpFieldChoices(ZCForm zcForm, ZCField zcField) {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        String lookUpTableName = getTableNameForLookUpField(zcForm, zcField);
        // Brackets quote the name in the DROP statement; the unquoted name is the key used in
        // lookup_synced_details.
        String tableName = "[" + lookUpTableName + "]";

        try {
            sqLiteDatabase.delete("lookup_synced_details", " TABLE_NAME=?", new String[]{lookUpTableName});
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTableNameForLookUpField(ZCForm zcForm, ZCField zcField) {
        String compLinkName = zcField.getFieldName();

        // Walk up through nested subforms, prefixing each subform's link name
        while (true) {
            ZCForm baseForm = zcField.getBaseForm();
            // The loop ends at the first base form that has no base subform field, and that form
            // supplies the app, owner and form parts.
            if (baseForm.getBaseSubFormField() == null) {
                return "zclookup_" + baseForm.getAppLinkName() + "_" + baseForm.getAppOwner() + "_" + baseForm.getComponentLinkName() + "_" + compLinkName;
            } else {
                // The empty-name check avoids a leading underscore when the field name is "".
                // Example: field "city" whose base form "addr" sits in form "main" of app "app"
                // owned by "own" gives "zclookup_app_own_main_addr_city".
                if (compLinkName.equals("")) {
                    compLinkName = baseForm.getComponentLinkName();
                } else {
                    compLinkName = baseForm.getComponentLinkName() + "_" + compLinkName;
                }
                zcField = baseForm.getBaseSubFormField();
            }
        }
    }

    @Override
    public void uninstallApplication(String appName, String appOwner) {
        SQLiteDatabase database = db.getWritableDatabase();

        try {
            String[] args = new String[]{appName, appOwner};
            database.delete("lookup_synced_details", "APP_LINK_NAME=? AND APP_OWNER=?", args);
            database.delete("table_names", "APP_LINK_NAME=? AND APP_OWNER=?", args);
            database.delete("offline_action", "APP_LINK_NAME=? AND APP_OWNER=?", args);
            database.delete("view_details", "APP_LINK_NAME=? AND APP_OWNER=?", args);
            database.delete("auto_cache_view_details", "APP_LINK_NAME=? AND APP_OWNER=?", args);


            Cursor tablesListCursor = database.query(false, "app_tables_list", new String[]{"TABLE_NAME"}, "APP_LINK_NAME=? AND APP_OWNER=?", args, null, null, null, null);
            if (tablesListCursor.moveToFirst()) {
                do {
                    String tableToDelete = tablesListCursor.getString(tablesListCursor.getColumnIndex("TABLE_NAME"));
                    try {
                        // Each drop has its own catch, so one failing table does not stop the rest
                        // from being dropped.
                        database.execSQL("DROP TABLE IF EXISTS [" + tableToDelete + "]");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (tablesListCursor.moveToNext());
                // The list rows are deleted only when at least one was found; an exception in the
                // outer block leaves them in place.
                database.delete("app_tables_list", "APP_LINK_NAME=? AND APP_OWNER=?", args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertIntoAppTablesList(String appName, String appOwner, String tableNameToInsert) {
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("APP_LINK_NAME", appName);
            values.put("APP_OWNER", appOwner);
            values.put("TABLE_NAME", tableNameToInsert);
            database.insertOrThrow("app_tables_list", null, values);
        } catch (Exception e) {
            Log.e("APP_DB", "User db info: " + e.getMessage());
        }

    }

    @Override
    public String getFormHiddenFieldsInRecord(ZCForm zcForm, boolean isSubformBaseRecord, ZCForm baseForm, String recId) {
        // For app "a", owner "o" and form "f" the table is "[zc_a_o_f]"; a subform record uses the
        // base form's three parts plus the subform link name.
        String tableName = zcForm.getAppLinkName() + "_" + zcForm.getAppOwner() + "_" + zcForm.getComponentLinkName();
        if (isSubformBaseRecord) {
            tableName = baseForm.getAppLinkName() + "_" + baseForm.getAppOwner() + "_" + baseForm.getComponentLinkName() + "_" + zcForm.getComponentLinkName();
        }
        SQLiteDatabase database = db.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from [zc_" + tableName + "] WHERE REC_ID=?", new String[]{recId});
            // Only the first matching record is read; with no match or on error, the method
            // returns "".
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("ZC_FORM_HIDDEN_FIELDS"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return "";
    }
}
