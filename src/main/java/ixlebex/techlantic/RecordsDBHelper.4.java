/*
 * Stores offline form submissions and lookup-field choices in a local SQLite database reached
 * through the db field, and serves them back to the form framework. Each offline form gets a table
 * named zc_ plus app link name, owner and component link name. That table has REC_ID as its key,
 * one text column per form field and some bookkeeping columns. Subforms get their own tables by
 * recursion, and rows are written by checking REC_ID and then updating or inserting. Lookup
 * choices live in one LOOKUP_KEY/LOOKUP_VALUE table per form field, registered in
 * lookup_synced_details, changed in bulk and read back in pages of 50 or by search. Most methods
 * catch and print their exceptions instead of throwing them to the caller.
 */
package ixlebex.techlantic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Every method gets its SQLiteDatabase from db, so db has to be set before any of these methods is
 * called.
 */
public class RecordsDBHelper implements ZCRecordsDBHelper {
    private RecordsDataBaseStorage db;
    private boolean isAllTablesDeleted = false;

    @Override
    public byte[] getImageBitmap(String file) {
        // Reads the whole file into an array sized from File.length(); if opening or reading
        // throws an IOException, the result is null.
        try {
            File f = new File(file);
            //initialize image input stream
            InputStream inputStream = new FileInputStream(f);
            //create byte array to store byte from content
            byte[] byteArr = new byte[(int) f.length()];
            int read = 0;
            int numRead = 0;
            // read() may return fewer bytes than asked, so the loop asks again for the rest from
            // offset read. It stops when the array is full or read() returns -1 at end of file.
            // For a 10-byte file, a first call returning 6 sets read to 6, and the next call asks
            // for the other 4.
            while (read < byteArr.length &&
                    (numRead = inputStream.read(byteArr, read, byteArr.length - read)) >= 0) {
                read = read + numRead;
            }
            inputStream.close();
            return byteArr;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void updateValuesInOfflineTable(String tableName, String value, String colName, String condValue) {
        // Sets one column to value in the row whose REC_ID equals condValue; nothing changes if no
        // row matches.
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put(colName, value);
            sqLiteDatabase.update("[" + tableName + "]", cv, "REC_ID=?", new String[]{condValue});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean deleteTablesFromDB() {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        Cursor c = null;
        try {
            isAllTablesDeleted = true;
            // Lists every table recorded in sqlite_master and passes each name to dropTable,
            // except android_metadata, which Android keeps for the database locale.
            c = sqLiteDatabase.rawQuery("SELECT name FROM sqlite_master " + "WHERE type='table'", null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String name = c.getString(0); //name = index 0 column name of the table
                    // drop all tables from db except android_metadata table
                    if (!name.equals("android_metadata")) {
                        dropTable(name);
                    }
                    c.moveToNext();
                }
            }
            // The result is false both when the loop finishes and when it throws.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing in finally frees the cursor even when dropping a table throws.
            closeCursor(c);
        }
    }

    @Override
    public void createTableForOfflineSubmissions(ZCForm form, boolean isSubForm, ZCForm parentForm) {
        // For app link name app1, owner owner1 and component Orders, this gives app1_owner1_Orders
        // and the table zc_app1_owner1_Orders. A subform Items under that form gives
        // zc_app1_owner1_Orders_Items instead.
        String tableName = form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName();
        if (isSubForm) {
            tableName = parentForm.getAppLinkName() + "_" + parentForm.getAppOwner() + "_" + parentForm.getComponentLinkName() + "_" + form.getComponentLinkName();
        }
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        try {
            // The table starts with only REC_ID and fields are added one at a time. A later call
            // for a changed form therefore adds new fields to the existing table, and
            // isColumnAvailable keeps existing ones from being added twice.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS [zc_" + tableName + "](REC_ID text PRIMARY KEY)");
            insertIntoAppTablesList(form.getAppLinkName(), form.getAppOwner(), "zc_" + tableName);
            List<ZCField> fieldsList = form.getFields();
            for (int i = 0; i < fieldsList.size(); i++) {
                ZCField field = fieldsList.get(i);
                String fieldName = field.getFieldName();
                if (!isColumnAvailable("zc_" + tableName, fieldName)) {
                    sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "] ADD COLUMN [" + fieldName + "] text;");
                }
                // A subform field also gets its own table, built by this same method with this
                // form as parent, so nested subforms recurse further.
                if (field.getType() == ZCFieldType.SUB_FORM) {
                    createTableForOfflineSubmissions(field.getSubForm(), true, form);
                }
            }
            if (!isColumnAvailable("zc_" + tableName, "ZC_FORM_HIDDEN_FIELDS")) {
                sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "] ADD COLUMN ZC_FORM_HIDDEN_FIELDS text");
            }
            if (!isColumnAvailable("zc_" + tableName, "ZC_FORM_DISABLED_FIELDS")) {
                sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "] ADD COLUMN ZC_FORM_DISABLED_FIELDS text");
            }
            // Only a top-level form gets the geo-location column.
            if (!isSubForm && !isColumnAvailable("zc_" + tableName, "ZC_GEO_LOCATION")) {
                sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "] ADD COLUMN ZC_GEO_LOCATION text");
            }
            sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "] ADD COLUMN ERROR_MES text;");
            sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "] ADD COLUMN FORM_TYPE text;");
            sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "] ADD COLUMN APP_OWNER text;");
            sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "] ADD COLUMN APP_LINK_NAME text;");
            sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "] ADD COLUMN SYNC_STATUS text;");
        } catch (SQLException e) {
            // An SQLException ends the remaining steps for this table and is only logged.
            Log.e("APP_DB", "Offline-Storing: " + e.getMessage());
        }
    }

    @Override
    public void insertValueIntoTableForOfflineSubmissions(String tableName, HashMap<String, String> valueMap, String recID) {
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // A null valueMap writes nothing and runs no query.
            if (valueMap != null) {
                // Keys pass through a TreeSet, so columns are put into the ContentValues in sorted
                // key order.
                TreeSet<String> treeSet = new TreeSet<String>(valueMap.keySet());
                Iterator<String> iterator = treeSet.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String val = valueMap.get(key);
                    cv.put(key, val);
                }
                // Looking up REC_ID first picks update over insert, so saving the same record
                // again replaces its values instead of hitting the primary key. A null recID turns
                // into the string "null" through the concatenation.
                cursor = sqLiteDatabase.rawQuery("select * from [" + tableName + "] WHERE REC_ID=?", new String[]{"" + recID});
                if (cursor.getCount() > 0) {
                    sqLiteDatabase.update("[" + tableName + "]", cv, "REC_ID=?", new String[]{"" + recID});
                } else {
                    sqLiteDatabase.insert("[" + tableName + "]", null, cv);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public void deleteValueFromOfflineSubmissionsTable(String tableName, String recID, String syncStatus) {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        try {
            // A row is deleted only when both the record id and the sync status match, so a row
            // whose status has changed stays.
            String[] whereArgs = {recID, syncStatus};
            sqLiteDatabase.delete("[" + tableName + "]", "REC_ID = ? AND SYNC_STATUS = ?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public HashMap<String, String> readValuesFromOfflineSubmissionsTable(String tableName) {
        // Returns a map from column name to value for the first row of the table. The map is empty
        // if the table has no rows or a query throws.
        HashMap<String, String> valuesMap = new HashMap<String, String>();
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        Cursor cursor = null;
        String value = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from [" + tableName + "]", null);
            Cursor c = sqLiteDatabase.rawQuery("PRAGMA table_info([" + tableName + "])", null); //Getting column_names from table
            c.moveToFirst();
            c.moveToNext(); //skips REC_ID
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                // Walks the list of columns, not the data rows, and reads each column of the first
                // data row by name.
                while (!c.isAfterLast()) {
                    //c.getString(1) gives column names which is at position 1.
                    String column_name = c.getString(1);
                    //cursor.getColumnIndex(column_name) returns column index
                    value = cursor.getString(cursor.getColumnIndex(column_name));
                    valuesMap.put(column_name, value);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return valuesMap;
    }

    @Override
    public void createTableForLookUpFieldChoices(String appLinkName, String appOwner, ZCForm form, ZCField field) {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        // insertLookUpChoice and readValueFromLookUpTable use the same getTableNameForLookUpField,
        // so all three reach one table per form and field.
        String tableName = getTableNameForLookUpField(form, field);
        String modTableName = "[" + tableName + "]";
        Cursor cur = null;
        try {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + modTableName + "(LOOKUP_KEY text PRIMARY KEY, LOOKUP_VALUE text)");
            insertIntoAppTablesList(appLinkName, appOwner, tableName);
            String[] selCondArgs = {tableName};
            ContentValues cv = new ContentValues();
            cv.put("APP_LINK_NAME", appLinkName);
            cv.put("APP_OWNER", appOwner);
            cv.put("TABLE_NAME", tableName);
            cv.put("LAST_META_MODIFIED_TIME", field.getLastMetaModifiedTime());
            // LAST_DATA_SYNCED_TIME starts at -1. insertLookUpChoice never stores -1 as a sync
            // time, because it skips the update for that value.
            cv.put("LAST_DATA_SYNCED_TIME", -1);
            cur = sqLiteDatabase.rawQuery("SELECT * FROM " + "lookup_synced_details" + " WHERE " + "TABLE_NAME" + "=?", selCondArgs);
            // The tracking row is added only when none exists for this table name, so a repeat
            // call keeps the stored times.
            if (cur.getCount() <= 0) {
                sqLiteDatabase.insert("lookup_synced_details", null, cv);
            }
            closeCursor(cur);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cur);
        }
    }

    @Override
    public void insertLookUpChoice(ZCForm form, ZCField field, List<ZCChoice> choiceList, List<String> deletedChoices, long syncedTime, boolean isLookUpSearch, boolean lookUpForEachLookUpField) {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        String tableName = getTableNameForLookUpField(form, field);
        String modTableName = "[" + tableName + "]";
        // New or changed choices are written in bulk as key/value rows; a null or empty list skips
        // this step.
        if (choiceList != null && choiceList.size() > 0) {
            List<ContentValues> cvList = new ArrayList<>(choiceList.size());
            for (int i = 0; i < choiceList.size(); i++) {
                ZCChoice choice = choiceList.get(i);
                ContentValues cv = new ContentValues();
                cv.put("LOOKUP_KEY", choice.getKey());
                cv.put("LOOKUP_VALUE", choice.getValue());
                cvList.add(cv);
            }
            try {
                insertBulkValuesIntoTable(tableName, cvList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Removed choices become one-column LOOKUP_KEY rows that are deleted in bulk.
        if (deletedChoices != null && deletedChoices.size() > 0) {
            List<ContentValues> deleteCVList = new ArrayList<>(deletedChoices.size());
            for (int j = 0; j < deletedChoices.size(); j++) {
                String choice = deletedChoices.get(j);
                ContentValues cv = new ContentValues(1);
                cv.put("LOOKUP_KEY", choice);
                deleteCVList.add(cv);
            }
            try {
                deleteBulkValuesFromTable(modTableName, deleteCVList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The copy, drop and rename run in one transaction. If any statement throws,
        // endTransaction runs without setTransactionSuccessful and rolls all of them back, so the
        // original table stays. For lookup table T, the copy is named T_temp_zc_lookup.
        if (isLookUpSearch) {
            // rebuild the lookup table by copying it into a fresh table
            sqLiteDatabase.beginTransaction();
            try {
                String tempTable = "[" + tableName + "_temp_zc_lookup]";
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + tempTable + "(LOOKUP_KEY text PRIMARY KEY, LOOKUP_VALUE text)");
                sqLiteDatabase.execSQL("INSERT INTO " + tempTable + " SELECT * FROM " + modTableName);
                sqLiteDatabase.execSQL("DROP TABLE " + modTableName);
                sqLiteDatabase.execSQL("ALTER TABLE " + tempTable + " RENAME TO " + modTableName);
                sqLiteDatabase.setTransactionSuccessful();
            } catch (SQLiteException ex) {
                ex.printStackTrace();
                // The report records whether offline_action and the lookup table exist at the
                // moment of the failure.
                MobileUtil.addJAnalyticsNonFatalException("OfflineTable: " + isTableAvailable("offline_action") + ", LookupTable: " + isTableAvailable(tableName), ex);
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }
        // The stored sync time changes only when the caller passes a value other than -1.
        if (syncedTime != -1)
            updateLookUpDataSyncedTime(form, field, syncedTime);
    }

    @Override
    public HashMap<Integer, HashMap<String, String>> readValueFromLookUpTable(ZCForm form, ZCField field, long keyToSelect) {
        Cursor cursor = null;
        String tableName = "[" + getTableNameForLookUpField(form, field) + "]";
        HashMap<Integer, HashMap<String, String>> valuesMap = new HashMap<Integer, HashMap<String, String>>();
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        // There are three query modes. A non-empty search string matches LOOKUP_VALUE anywhere in
        // the text, with no paging. A keyToSelect of 0 pages through all rows. Any other key
        // fetches that key, with the same paging.
        String searchString = field.getRecordValue().getSearchString();
        try {
            String[] columns = {"LOOKUP_KEY", "LOOKUP_VALUE"};
            // choiceCount, the number of choices the field already holds, is used as the offset.
            // The limit string "offset,50" becomes SQLite's LIMIT offset,50, so with 100 choices
            // loaded the next call returns rows 101 to 150.
            int choiceCount = field.getRecordValue().getChoices().size();
            try {
                if (searchString != null && !searchString.isEmpty()) {
                    String searchCond = "LOOKUP_VALUE LIKE ?";
                    String[] searchCondArgs = {"%" + searchString + "%"};
                    cursor = sqLiteDatabase.query(false, tableName, columns, searchCond, searchCondArgs, null, null, null, null);
                } else if (keyToSelect == 0) {
                    cursor = sqLiteDatabase.query(false, tableName, columns, null, null, null, null, null, choiceCount + ",50");
                } else {
                    String keyCond = "LOOKUP_KEY = ?";
                    // The key is bound as a string, and LOOKUP_KEY is a text column, so the match
                    // compares text.
                    String[] keyCondArgs = {String.valueOf(keyToSelect)};
                    cursor = sqLiteDatabase.query(false, tableName, columns, keyCond, keyCondArgs, null, null, null, choiceCount + ",50");
                }
                cursor.moveToFirst();
                // Results are keyed 0, 1, 2 and on in cursor order, so each key is the row's
                // position within this page.
                int hashMapCounter = 0;
                while (!cursor.isAfterLast()) {
                    HashMap<String, String> valMap = new HashMap<String, String>();
                    valMap.put("LOOKUP_KEY", cursor.getString(0));
                    valMap.put("LOOKUP_VALUE", cursor.getString(1));
                    valuesMap.put(hashMapCounter, valMap);
                    hashMapCounter++;
                    cursor.moveToNext();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return valuesMap;
    }

    // builds the where clause for the search condition's operator code
    private String getWhereClauseForSearch(ZCColumn searchColumn) {
        StringBuffer sb = new StringBuffer();
        // The column name is put into the SQL as it is, without the square brackets used for table
        // names.
        String columnName = searchColumn.getFieldName();
        int condition = searchColumn.getCondition().getOperator();
        if (condition == 18 || condition == 49 || condition == 50 || condition == 29
                || condition == 32 || condition == 33 || condition == 31) {
            // For number fields the column is cast to REAL so the comparison is numeric. As text
            // "9" sorts after "10", but as REAL 9 is less than 10.
            if (ZCFieldType.isNumberField(searchColumn.getType())) {
                sb.append("CAST(" + columnName + " as REAL) = ?");
            } else {
                sb.append(columnName + " = ?");
            }
        } else if (condition == 26 || condition == 24 || condition == 25 || condition == 28) {
            // LIKE takes its whole pattern from the bound value, so any % wildcards have to be
            // part of that value.
            sb.append(columnName + " LIKE ?");
        } else if (condition == 19 || condition == 30) {
            if (ZCFieldType.isNumberField(searchColumn.getType())) {
                sb.append("CAST(" + columnName + " as REAL) != ?");
            } else {
                sb.append(columnName + " != ?");
            }
        } else if (condition == 27) {
            sb.append(columnName + " NOT LIKE ?");
        } else if (condition == 20) {
            // The ordering comparisons always cast to REAL, whatever the field type.
            sb.append("CAST(" + columnName + " as REAL) < ?");
        } else if (condition == 21) {
            sb.append("CAST(" + columnName + " as REAL) > ?");
        } else if (condition == 22) {
            sb.append("CAST(" + columnName + " as REAL) <= ?");
        } else if (condition == 23) {
            sb.append("CAST(" + columnName + " as REAL) >= ?");
        } else if (condition == 34) {
            // Range fragments have two placeholders, so the caller must bind a lower and an upper
            // bound. This one excludes both ends.
            sb.append("CAST(" + columnName + " as REAL) > ? AND CAST(" + columnName + " as REAL) < ?");
        } else if (condition == 32 || condition == 31 || condition == 34 || condition == 35
                || condition == 36 || condition == 64 || condition == 37 || condition == 38
                || condition == 52 || condition == 51 || condition == 53 || condition == 70
                || condition == 55 || condition == 56 || condition == 57 || condition == 71
                || condition == 54) {
            // Half-open range: with bounds 10 and 20, it matches 10 and everything up to but not
            // including 20.
            sb.append("(");
            sb.append("CAST(" + columnName + " as REAL) >= ? AND CAST(" + columnName + " as REAL) < ?");
            sb.append(") ");
        } else if (condition == 33 || condition == 39 || condition == 65 || condition == 40
                || condition == 41 || condition == 42 || condition == 43) {
            // Excludes the lower bound and includes the upper one: with bounds 10 and 20, it
            // matches above 10 up to and including 20.
            sb.append("(");
            sb.append("CAST(" + columnName + " as REAL) > ? AND CAST(" + columnName + " as REAL) <= ?");
            sb.append(") ");
        } else if (condition == 60 || condition == 59 || condition == 61 || condition == 62
                || condition == 63 || condition == 44 || condition == 68 || condition == 45
                || condition == 46 || condition == 46 || condition == 48 || condition == 47
                || condition == 69 || condition == 66 || condition == 67) {
            // Closed range that includes both bounds. The parentheses keep the AND together if the
            // fragment is joined with other conditions.
            sb.append("(");
            sb.append("CAST(" + columnName + " as REAL) >= ? AND CAST(" + columnName + " as REAL) <= ?");
            sb.append(") ");
        } else if (condition == 58) {
            sb.append("(");
            sb.append("CAST(" + columnName + " as REAL) >= ? AND CAST(" + columnName + " as REAL) <= ?");
            sb.append(") ");
        }
        // Returns an empty string when no branch appended anything.
        return sb.toString();
    }
}
