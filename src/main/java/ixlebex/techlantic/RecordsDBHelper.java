/*
 * Keeps a local SQLite store of app records and offline edits. The constructor creates a fixed set
 * of bookkeeping tables. createTable and addColumn build per-report record tables whose added
 * columns are all text. The query methods read offline_action and table_names to count pending
 * entries and group them by application and component. Every method opens its own handle through
 * the helper held in db, so the constructor must run first for the fixed tables to exist. Table
 * and column names reach SQL only through quoteIdentifier, and values go in as bound arguments.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCReport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.util.SparseArray;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.Set;
import java.util.TreeSet;
import android.graphics.Bitmap;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import java.io.FileInputStream;
import java.util.Iterator;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import java.util.TimeZone;
import android.database.MatrixCursor;
import java.text.DateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTranslation;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the framework's records-database interface. Each method fetches a writable database
 * from db itself, so instances hold no open connection between calls.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RecordsDBHelper implements ZCRecordsDBHelper {
    private Context context;
    /**
     * Shared by every method. The constructor closes the handle it opened, and later methods
     * reopen one with getWritableDatabase.
     */
    /**
     * Every method dereferences this storage to get its SQLiteDatabase, so it must be non-null
     * before any call.
     */
    /**
     * Both read methods dereference this on their first line, so it must be non-null before either
     * is called.
     */
    /**
     * Source of the SQLiteDatabase handle used by getOfflineStoredViews and getDBStorageSize.
     */
    // Single source of the database for every method; each call fetches the writable handle from
    // it rather than caching one.
    /**
     * Source of every readable and writable SQLiteDatabase handle used below; all methods share
     * it.
     */
    /**
     * Source of the readable and writable database handles used by every method; no handle is
     * cached between calls.
     */
    /**
     * Storage object used by every method, both to get the database handle and, for bulk writes,
     * to perform the insert or delete itself.
     */
    /**
     * Source of the SQLite database for every method here; each method dereferences it directly,
     * so it must be set before any call.
     */
    private RecordsDataBaseStorage db;
    /**
     * Returned by isAllTablesDeleted(); no code in this class assigns it after its initial false.
     */
    private boolean isAllTablesDeleted = false;
    private String currentTableName = "";
    private static final String TAG_PREFIX_FOR_ERROR_REPORTING = "APP_DB";


    /**
     * Holds the same name as the first table created in the constructor, where the literal is
     * spelled out in the SQL.
     */
    private final static String TABLE_ZC_APP_TABLE = "zc_app_table";


    /**
     * Keeps the application context instead of the caller's context, and builds the storage helper
     * from it as well.
     */
    public RecordsDBHelper(Context context) {
        this.context = context.getApplicationContext();
        db = new RecordsDataBaseStorage(context.getApplicationContext());
        SQLiteDatabase database = db.getWritableDatabase();
        isAllTablesDeleted = false;
        // Every statement uses IF NOT EXISTS, so constructing a second instance leaves existing
        // tables and their rows untouched. It also leaves their columns untouched. For example, an
        // older offline_action lacking APP_DISPLAY_NAME would not gain it here.
        try {
            //create the fixed tables used by the app
            database.execSQL("CREATE TABLE IF NOT EXISTS zc_app_table(APPLICATION_ID text PRIMARY KEY, APP_OWNER text, APP_LINK_NAME text, APP_DISP_NAME text, SECTIONS_COMMON_INFO text, UNIQUE(APP_OWNER, APP_LINK_NAME))");
            database.execSQL("CREATE TABLE IF NOT EXISTS records_lastFetchTime(VIEW_LINK_NAME text PRIMARY KEY,LAST_FETCH_TIME text,VIEW_DISP_NAME text, VIEW_LINK_ID text, APP_LINK_NAME text, APP_OWNER text, COMP_LINK_NAME text)");
            database.execSQL("CREATE TABLE IF NOT EXISTS zoho_box(APP_LINK_NAME text,APP_OWNER text,APP_DISP_NAME text,INSTALLED_TIME text,CREATOR_URL text,ACCOUNTS_URL text,APP_STATUS text,SERVICE_TYPE text,APP_ICON_NAME text,THEME_COLOR text, IS_ALPHABET_ICON text, PRIMARY KEY (APP_LINK_NAME, APP_OWNER))");
            // Column order matters. getOfflinedZCApplicationList and getOfflinedComponentList read
            // this table with select * by position: 0 COMP_LINK_NAME, 3 COMP_DISP_NAME, 5
            // APP_OWNER, 7 APP_LINK_NAME, 9 APP_DISPLAY_NAME.
            database.execSQL("CREATE TABLE IF NOT EXISTS offline_action(COMP_LINK_NAME text,REC_ID text , ACTION text, COMP_DISP_NAME text, SYNC_STATUS text, APP_OWNER text, RELATED_VIEW_LINK_NAME text, APP_LINK_NAME text, COMP_ID text, APP_DISPLAY_NAME text)");
            // getOfflinedComponentList reads this table by position too: 0 APP_LINK_NAME, 1
            // APP_OWNER, 2 COMP_LINK_NAME, 4 APP_DISPLAY_NAME, 5 COMP_DISP_NAME.
            database.execSQL("CREATE TABLE IF NOT EXISTS table_names(APP_LINK_NAME text,APP_OWNER text,COMP_LINK_NAME text, TABLE_NAME text, APP_DISPLAY_NAME text, COMP_DISP_NAME text,COMP_ID text, LAST_META_FETCH_TIME text,IS_STORED_OFFLINE text, VIEW_LINK_NAME text, PRIMARY KEY (APP_LINK_NAME, APP_OWNER, COMP_LINK_NAME))");
            database.execSQL("CREATE TABLE IF NOT EXISTS view_details(TABLE_NAME text PRIMARY KEY,VIEW_DISP_NAME text, VIEW_LINK_ID text, APP_LINK_NAME text, APP_OWNER text, COMP_LINK_NAME text, APP_DISP_NAME text, DATE_FORMAT text, TIME_ZONE text, STATUS text, CUSTOM_FILTER_ID text, CUSTOM_FILTER_NAME text,START_INDEX text, TOTAL_RECORDS_COUNT text, DOWNLOADED_COUNT text, TIME_STAMP text, SEARCH_CRITERIA text, FILTER_CRITERIA text, GROUP_BY_COLUMNS text, IS_COMPLETION_VIEWED_BY_USER text, IS_USER_VIEWING_OFFLINE_VIEW text, ONE_DOWNLOAD_REQUEST_TIME text, FILES_DOWNLOAD_STATUS text, NO_OF_FILES_DOWNLOADED text)");
            database.execSQL("CREATE TABLE IF NOT EXISTS auto_cache_view_details(TABLE_NAME text PRIMARY KEY,VIEW_DISP_NAME text, VIEW_LINK_ID text, APP_LINK_NAME text, APP_OWNER text, COMP_LINK_NAME text, APP_DISP_NAME text, DATE_FORMAT text, TIME_ZONE text, STATUS text, CUSTOM_FILTER_ID text, CUSTOM_FILTER_NAME text,START_INDEX text, TOTAL_RECORDS_COUNT text, DOWNLOADED_COUNT text, TIME_STAMP text, SEARCH_CRITERIA text, FILTER_CRITERIA text, GROUP_BY_COLUMNS text,IS_CACHING text, IS_COMPLETION_VIEWED_BY_USER text, IS_USER_VIEWING_OFFLINE_VIEW text, ONE_DOWNLOAD_REQUEST_TIME text, FILES_DOWNLOAD_STATUS text, NO_OF_FILES_DOWNLOADED text)");
            database.execSQL("CREATE TABLE IF NOT EXISTS lookup_synced_details(APP_LINK_NAME text, APP_OWNER text, TABLE_NAME text, LAST_META_MODIFIED_TIME text,LAST_DATA_SYNCED_TIME text, PRIMARY KEY(TABLE_NAME))");
            database.execSQL("CREATE TABLE IF NOT EXISTS app_tables_list(APP_LINK_NAME text, APP_OWNER text, TABLE_NAME text,PRIMARY KEY(APP_LINK_NAME, APP_OWNER, TABLE_NAME))");
            database.execSQL("CREATE TABLE IF NOT EXISTS search_filter_history(APP_LINK_NAME text, APP_OWNER text, COMP_LINK_NAME text, TIME_ZONE text, SEARCH_CRITERIA text, FILTER_CRITERIA text, TIME_STAMP text)");
            database.execSQL("CREATE TABLE IF NOT EXISTS components_table(COMPONENT_ID text, COMPONENT_LINK_NAME text, COMPONENT_NAME text, COMPONENT_TYPE text, APP_CATEGORY text, APPLICATION_ID text, COMPONENT_SPECIFIC_PROPERTIES text, UNIQUE(APPLICATION_ID, COMPONENT_ID))");
            database.execSQL("CREATE TABLE IF NOT EXISTS app_theme_settings(APPLICATION_ID text, FONTFAMILY text, THEMECOLOR text, FONTSIZE text)");
            database.execSQL("CREATE TABLE IF NOT EXISTS user_favorite_components(APP_OWNER text, APP_LINK_NAME text, APP_DISP_NAME text, COMP_LINK_NAME text, COMP_TYPE text, COMP_DISP_NAME text)");
            database.execSQL("CREATE TABLE IF NOT EXISTS notification_rfid_list(RFID text, PRIMARY KEY(RFID))");
            database.execSQL("CREATE TABLE IF NOT EXISTS app_shortcuts_id_map_tbl(SHORTCUT_ID text, APP_OWNER text, APP_LINK_NAME text, COMP_LINK_NAME text, COMP_DISP_NAME text, PRIMARY KEY(SHORTCUT_ID))");
            database.execSQL("CREATE TABLE IF NOT EXISTS gallery_app_installation_info(TASK_ID text, APP_OWNER text, APP_INSTALLATION_LINK_NAME text, APP_DISP_NAME text, APP_THEME_COLOR text, APP_ICON_TEXT text, PRIMARY KEY(TASK_ID))");
            getTableColumns("offline_action");
        } finally {
            // The handle is closed even if a CREATE statement throws. An SQLException from close
            // is only printed, so it cannot hide the original exception.
            if (database != null) {
                try {
                    database.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void addColumn(String tableName, ZCColumn column) {
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            if (!isColumnAvailable(tableName, column.getFieldName())) {
                database.execSQL("ALTER TABLE " + quoteIdentifier(tableName) + " ADD COLUMN " + quoteIdentifier(column.getFieldName()) + " text;");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts every row in offline_action whatever its SYNC_STATUS, by opening a cursor over all
     * rows and taking its row count.
     */
    @Override
    public int getAllEntriesMadeOfflineCount() {
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from offline_action", null);
            if (cursor == null) {
                return 0;
            }
            return cursor.getCount();
        } finally {
            closeCursor(cursor);

        }

    }

    /**
     * Looks for rows whose TABLE_NAME column equals rowname, binding rowname as an argument. A
     * table without a TABLE_NAME column makes rawQuery throw, and the catch turns that into false.
     */
    @Override
    public boolean isRowAvailable(String tableName, String rowname) {
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            String[] selectionArgs = {rowname};
            String query = "SELECT * FROM " + quoteIdentifier(tableName) + " WHERE TABLE_NAME=?";
            cursor = database.rawQuery(query, selectionArgs);
            int count = cursor.getCount();
            return count > 0;
        } catch (Exception e) {
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public boolean isColumnAvailable(String tablename, String columnName) {
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("PRAGMA table_info(" + quoteIdentifier(tablename) + ")", null);
            if (cursor.moveToFirst()) {
                do {
                    String field = cursor.getString(1);
                    if (field.equals(columnName)) {
                        return true;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            closeCursor(cursor);

        }
        return false;

    }

    /**
     * Derives the table name as zc_<appLinkName>_<appOwner>_<componentLinkName>. For example, app
     * shop, owner owner1 and component orders give zc_shop_owner1_orders. The same concatenation
     * is rebuilt in three places and must stay identical so the registered name and the altered
     * table match.
     */
    @Override
    public void createTable(ZCReport zcReport, List<ZCColumn> columnsList) {
        SQLiteDatabase database = db.getWritableDatabase();

        try {

            // Every record table starts with REC_ID as primary key and a FORMAT_OPTIONS_RECORD
            // column; report fields are appended afterwards as text.
            String formulaTable = "CREATE TABLE IF NOT EXISTS " + quoteIdentifier("zc_" + zcReport.getAppLinkName() + "_" + zcReport.getAppOwner() + "_" + zcReport.getComponentLinkName()) + "(REC_ID text PRIMARY KEY, FORMAT_OPTIONS_RECORD text)";
            database.execSQL(formulaTable);

            //insert into app tables list
            insertIntoAppTablesList(zcReport.getAppLinkName(), zcReport.getAppOwner(), "zc_" + zcReport.getAppLinkName() + "_" + zcReport.getAppOwner() + "_" + zcReport.getComponentLinkName());

            // Each field goes through addColumn, which skips existing names, so re-running with a
            // grown column list only adds the new fields.
            for (int i = 0; i < columnsList.size(); i++) {
                ZCColumn zcColumn = columnsList.get(i);
                addColumn("zc_" + zcReport.getAppLinkName() + "_" + zcReport.getAppOwner() + "_" + zcReport.getComponentLinkName(), zcColumn);
            }


        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as the other overload, except that the caller supplies the table name.
     */
    @Override
    public void createTable(String tableName, ZCReport zcReport, List<ZCColumn> columnsList) {
        SQLiteDatabase database = db.getWritableDatabase();

        try {

            String formulaTable = "CREATE TABLE IF NOT EXISTS " + quoteIdentifier(tableName) + "(REC_ID text PRIMARY KEY, FORMAT_OPTIONS_RECORD text)";
            database.execSQL(formulaTable);

            //insert into app tables list
            insertIntoAppTablesList(zcReport.getAppLinkName(), zcReport.getAppOwner(), tableName);

            for (int i = 0; i < columnsList.size(); i++) {
                ZCColumn zcColumn = columnsList.get(i);

                addColumn(tableName, zcColumn);

                // A multi-choice field also gets a child table named <tableName>_<fieldName>, for
                // example orders_tags. It holds REC_ID and MULTI_SEL_VAL without a primary key, so
                // one record may have several rows. The child table is passed to
                // insertIntoAppTablesList like the main table.
                if(ZCFieldType.isMultiChoiceField(zcColumn.getType())){
                    //create multi choice tables
                    String multiChoiceTable = "CREATE TABLE IF NOT EXISTS " + quoteIdentifier(tableName+"_"+zcColumn.getFieldName()) + "(REC_ID text, MULTI_SEL_VAL text)";
                    database.execSQL(multiChoiceTable);
                    insertIntoAppTablesList(zcReport.getAppLinkName(), zcReport.getAppOwner(), tableName+"_"+zcColumn.getFieldName());
                }

            }


        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes only rows whose SYNC_STATUS is "0". Rows with any other status stay in
     * offline_action, and errors are printed and swallowed.
     */
    @Override
    public void deleteEntriesFromOfflineTable() {
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            database.delete("offline_action", "SYNC_STATUS = ?", new String[]{"0"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the record in the table zc_<tableName> and returns true as soon as one matching row
     * has SYNC_STATUS "1" or "3". No match, any other status, or an exception (for example a
     * missing table or column) all end in false.
     */
    @Override
    public boolean getStatusOfRecord(String tableName, String recordId) {
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from " + quoteIdentifier("zc_" + tableName) + " WHERE REC_ID = ?", new String[]{recordId});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String sync_status = cursor.getString(cursor.getColumnIndex("SYNC_STATUS"));
                if (sync_status.equals("1") || sync_status.equals("3")) {
                    return true;
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);

        }
        return false;
    }

    /**
     * SQLite here is driven through rename, recreate and copy, not a direct column drop.
     * List.remove drops the first entry equal to the name, and an unknown name leaves the list and
     * data unchanged apart from the rebuild.
     */
    @Override
    public void dropColumn(String assigneeColumnName, String tableName) {
        try {
            SQLiteDatabase database = db.getWritableDatabase();
            List<String> columns = getTableColumns(tableName);
            columns.remove(assigneeColumnName);
            List<String> columnsNew = new ArrayList<String>();

            for (int i = 0; i < columns.size(); i++) {
                columnsNew.add(quoteIdentifier(columns.get(i)));
            }
            // The quoted surviving names form one comma list, used both as the INSERT target and
            // as the SELECT source, so columns copy across by name.
            String columnNames = TextUtils.join(",", columnsNew);
            //rebuild the table without the dropped column and copy the data back
            String execQuery = "ALTER TABLE " + quoteIdentifier(tableName) + " RENAME TO " + quoteIdentifier(tableName + "_old") + ";";
            database.execSQL(execQuery);

            // The new table starts with only REC_ID as primary key. The loop below adds every
            // other surviving column back as text, and the isColumnAvailable check skips REC_ID
            // itself.
            execQuery = "CREATE TABLE IF NOT EXISTS " + quoteIdentifier(tableName) + "(REC_ID text PRIMARY KEY)";
            database.execSQL(execQuery);

            for (int i = 0; i < columns.size(); i++) {
                String columnName = columns.get(i);
                if (!isColumnAvailable(tableName, columnName)) {
                    database.execSQL("ALTER TABLE " + quoteIdentifier(tableName) + " ADD COLUMN " + quoteIdentifier(columnName) + " text;");
                }
            }
            execQuery = "INSERT INTO " + quoteIdentifier(tableName) + "(" + columnNames + ") SELECT " + columnNames + " FROM " + quoteIdentifier(tableName + "_old");
            database.execSQL(execQuery);

            // The renamed copy is dropped only after the INSERT succeeded. An exception at any
            // step is printed and swallowed, so a later step never runs.
            execQuery = "DROP TABLE " + quoteIdentifier(tableName + "_old") + ";";
            database.execSQL(execQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IF EXISTS makes dropping an absent table a no-op. The transaction is marked successful only
     * when execSQL returns, so endTransaction commits only in that case.
     */
    @Override
    public void dropTable(String tableName) {
        SQLiteDatabase database = db.getWritableDatabase();
        database.beginTransaction();
        try {
            database.execSQL("DROP TABLE IF EXISTS " + quoteIdentifier(tableName));
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * Builds one ZCApplication per distinct owner and link name pair among offline_action rows.
     * all chooses SYNC_STATUS 1 rows when true and status 0 rows when false.
     */
    @Override
    public List<ZCApplication> getOfflinedZCApplicationList(boolean all) {
        List<ZCApplication> applicationList = new ArrayList<ZCApplication>();
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor;

        if (all) {
            cursor = database.rawQuery("select * from offline_action WHERE SYNC_STATUS = 1", null);
        } else {
            cursor = database.rawQuery("select * from offline_action WHERE SYNC_STATUS = 0", null);
        }
        List<String> applicationDispNameList = new ArrayList<String>();
        HashMap<String, ZCApplication> zcApplicationHashMap = new HashMap<String, ZCApplication>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            // The key joins APP_OWNER and APP_LINK_NAME with _split_. A list guards first
            // creation, and the map finds the object to increment later.
            if (!applicationDispNameList.contains(cursor.getString(5) + "_split_" + cursor.getString(7))) {
                applicationDispNameList.add(cursor.getString(5) + "_split_" + cursor.getString(7));
                ZCApplication zcApplication = new ZCApplication(cursor.getString(5), cursor.getString(9), cursor.getString(7), true, null);
                applicationList.add(zcApplication);
                zcApplicationHashMap.put(cursor.getString(5) + "_split_" + cursor.getString(7), zcApplication);
            }
            // Runs for every row, including the first, so three rows for the same app yield one
            // application whose count was raised three times.
            zcApplicationHashMap.get(cursor.getString(5) + "_split_" + cursor.getString(7)).increaseEntriesCount();
            cursor.moveToNext();
        }
        closeCursor(cursor);
        return applicationList;
    }

    /**
     * Returns components grouped under the key owner_split_appLinkName_split_appDisplayName. It
     * takes two passes: table_names builds the groups, then offline_action rows add pending-entry
     * counts. allTables picks SYNC_STATUS 1 rows when true and status 0 rows when false.
     */
    @Override
    public HashMap<String, List<ZCComponent>> getOfflinedComponentList(boolean allTables) {
        HashMap<String, List<ZCComponent>> zcComponentListCheckPage = new HashMap<String, List<ZCComponent>>();

        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = null;
         HashMap<String, String> compDisplayNameMap = new HashMap<String, String>();
         List<String> componentNameList = new ArrayList<String>();
        try {
        	cursor = database.rawQuery("select * from table_names", null);
	        cursor.moveToFirst();
	        while (!cursor.isAfterLast()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                }
	        	// Boolean.parseBoolean gives true only for the text true in any letter case. Null
	        	// or any other value makes the component not stored offline.
	        	boolean shouldStore = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IS_STORED_OFFLINE")));
	        	// A group that already exists gets another component. Otherwise a new list is
	        	// created, and the app link name plus owner is mapped to the display name, which
	        	// only the first row of an app decides.
	        	if(zcComponentListCheckPage.get(cursor.getString(1)+"_split_"+cursor.getString(0)+"_split_"+cursor.getString(4))!=null && zcComponentListCheckPage.get(cursor.getString(1)+"_split_"+cursor.getString(0)+"_split_"+cursor.getString(4)).size()>0){
	                ZCComponent zcComponent =new ZCComponent(cursor.getString(1), cursor.getString(0), "form", cursor.getString(5), cursor.getString(2), 0);
                    zcComponent.setShouldStoredInOffline(shouldStore);
	        		(zcComponentListCheckPage.get(cursor.getString(1)+"_split_"+cursor.getString(0)+"_split_"+cursor.getString(4))).add(zcComponent);
	        	}else{
	        		List<ZCComponent> temp =new ArrayList<ZCComponent>();
	                ZCComponent zcComponent =new ZCComponent(cursor.getString(1), cursor.getString(0), "form", cursor.getString(5), cursor.getString(2), 0);
                    zcComponent.setShouldStoredInOffline(shouldStore);
	        		temp.add(zcComponent);
	        		zcComponentListCheckPage.put(cursor.getString(1)+"_split_"+cursor.getString(0)+"_split_"+cursor.getString(4), temp);
	                compDisplayNameMap.put(cursor.getString(0)+cursor.getString(1), cursor.getString(4));
	        	}
	        	// Records every component path as owner_split_appLinkName_split_componentLinkName.
	        	// The second pass uses this to tell known components from ones seen only in
	        	// offline_action.
	        	componentNameList.add(cursor.getString(1)+"_split_"+cursor.getString(0)+"_split_"+cursor.getString(2));

	            cursor.moveToNext();
	        }
        } finally {
            closeCursor(cursor);
        }

        try {
            if (allTables) {
                cursor = database.rawQuery("select * from offline_action WHERE SYNC_STATUS = 1", null);
            } else {
                cursor = database.rawQuery("select * from offline_action WHERE SYNC_STATUS = 0", null);
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Recovers the display-name part of the group key from link name plus owner. When
                // table_names has no row for the app, it falls back to the app link name.
                String table_name = compDisplayNameMap.get(cursor.getString(7)+cursor.getString(5));
                if(table_name==null)
                    table_name = cursor.getString(7);
                // A component not listed in table_names is created with one offline entry and
                // remembered, so later rows for it take the increment branch instead.
                if(!componentNameList.contains(cursor.getString(5)+"_split_"+cursor.getString(7)+"_split_"+cursor.getString(0))){
                    ZCComponent zcComponent =new ZCComponent(cursor.getString(5), cursor.getString(7), "form", cursor.getString(3), cursor.getString(0), 0);
                    zcComponent.increaseOfflineEntriesCount();
                    String groupKey = cursor.getString(5)+"_split_"+cursor.getString(7)+"_split_"+table_name;
                    List<ZCComponent> targetList = zcComponentListCheckPage.get(groupKey);
                    if (targetList == null) {
                        targetList = new ArrayList<ZCComponent>();
                        zcComponentListCheckPage.put(groupKey, targetList);
                    }
                    targetList.add(zcComponent);
                    componentNameList.add(cursor.getString(5)+"_split_"+cursor.getString(7)+"_split_"+cursor.getString(0));
                }else{
                    // For a known component, every entry in the group whose path matches this row
                    // has its offline count increased by one.
                    List<ZCComponent> compList=zcComponentListCheckPage.get(cursor.getString(5)+"_split_"+cursor.getString(7)+"_split_"+table_name);
                    for(int i=0;i<compList.size();i++){
                        String compPath = compList.get(i).getAppOwner()+"_split_"+compList.get(i).getAppLinkName()+"_split_"+compList.get(i).getComponentLinkName();
                        if(compPath.equals(cursor.getString(5)+"_split_"+cursor.getString(7)+"_split_"+cursor.getString(0))){
                            ZCComponent zcComponent =compList.get(i);
                            zcComponent.increaseOfflineEntriesCount();
                        }
                    }
                }
                List<ZCComponent> comp = zcComponentListCheckPage.get(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + table_name);
                if(comp!=null){
                    for(int i = 0; i< comp.size(); i++){

                    }
                }
                cursor.moveToNext();
            }
        } finally {
            closeCursor(cursor);

        }
        return zcComponentListCheckPage;
    }

    /**
     * Runs the query with appSplit bound to APP_LINK_NAME and APP_OWNER in that order, so the
     * array must hold link name first and owner second.
     */
    @Override
    public List<ZCComponent> getOfflinedFormsAllEntries(String[] appSplit) {
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from offline_action WHERE APP_LINK_NAME=? AND APP_OWNER = ?", appSplit);
        HashMap<String, ZCComponent> zcComponentMap = new HashMap<String, ZCComponent>();
        List<ZCComponent> zcComponentList = new ArrayList<ZCComponent>();

        return zcComponentList;

    }

    /**
     * Wraps the name in double quotes and doubles any quote inside it. For example, my"tab becomes
     * "my""tab". String.valueOf turns a null name into the text null.
     */
    /**
     * Wraps the text in double quotes and doubles any quote inside it, so ab"c becomes "ab""c" and
     * stays a single identifier in the SQL.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    /*
     * Implements the framework's records-database interface over a local SQLite database obtained from
     * the db field. Component records live in bracket-quoted per-component tables, pending offline
     * actions in offline_action, and per-view fetch times in records_lastFetchTime. Each method opens
     * the writable database, runs one or two queries or writes, copies cursor contents into plain Java
     * lists, maps or counts, and closes its cursor through closeCursor. REC_ID links component rows to
     * offline_action rows, and SYNC_STATUS values 0 and 1 are filtered on separately.
     */
	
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
				closeCursor(cursor);
				cursor = sqliteDB.rawQuery("select * from [zc_" + compLinkName + "] WHERE SYNC_STATUS = 0", null);
			}

			cursor.getCount();
			cursor.moveToFirst();
			cursor.getCount();

			String[] header = cursor.getColumnNames();

			for (int i = 0; i < header.length; i++) {
			}
			int columnCount = cursor.getColumnCount();
			// the record id is read from the REC_ID column
			while (!cursor.isAfterLast()) {
				// The REC_ID column is found by name. An empty result adds
				// nothing.
				recIdList.add(cursor.getString(cursor.getColumnIndex("REC_ID")));
				cursor.moveToNext();
			}
			closeCursor(cursor);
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
					return cursor.getString(0);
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
			return cursor.getCount();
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
				closeCursor(sampleCursor);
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

    /*
     * Reads and writes the app's offline records in SQLite and saves downloaded images to files.
     * readValueFromTable turns a report's column conditions, selected filter values, group-by and
     * sort-by columns into one parameterised WHERE and ORDER BY. It reads one page of matching rows as
     * column-major maps and stores the total match count, and sometimes a media-file count, back on
     * the report. readValueFromTableWithRecId loads a single row keyed by REC_ID. saveImage turns a
     * byte array, Bitmap or stream into bytes and writes them to a path. Both read methods get their
     * connection from the shared db field.
     */

    /**
     * Placeholders are bound by position, so every fragment appended to whereClause must add its
     * arguments to selectionArgs in the same order. The finished clause and arguments are reused
     * unchanged for the page query, the media count and the total count.
     */
    @Override
    public HashMap<String, HashMap<Integer, String>> readValueFromTable(ZCReport report, List<String> fieldNames, String viewType, String tableName, int offset, int limit) {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        List<ZCColumn> zcColumns = report.getColumns();
        StringBuffer whereClause = new StringBuffer();
        List<String> selectionArgs = new ArrayList<>();
        HashMap<String, HashMap<Integer, String>> columnsMap = new HashMap<>();
        List<ZCColumn> columns = new ArrayList<>();

        // Only columns that carry a search condition take part in the WHERE clause; the rest are
        // ignored.
        for (int i = 0; i < zcColumns.size(); i++) {
            ZCColumn column = zcColumns.get(i);
            if (column.getCondition() != null)
                columns.add(column);
        }

        // Multi-choice conditions go first. Their values sit in a side table named table_field, so
        // the REC_IDs whose MULTI_SEL_VAL matches are collected and turned into an OR list.
        // Example: hits 7 and 9 give "(REC_ID = ? OR REC_ID = ?)" with arguments 7 and 9.
        for (int i = 0; i < columns.size(); i++) {
            ZCColumn column = columns.get(i);
            if (ZCFieldType.isMultiChoiceField(column.getType())) {
                String[] columnsArr1 = {"REC_ID"};
                String query = "MULTI_SEL_VAL LIKE ?";
                List<String> selectionArgs1 = getConditionValue(column, report, viewType, tableName);
                List<String> likeRecords = new ArrayList<>();
                Cursor newCursor = sqLiteDatabase.query(false, "[" + tableName + "_" + column.getFieldName() + "]", columnsArr1, query, selectionArgs1.toArray(new String[selectionArgs1.size()]), null, null, null, null);
                newCursor.moveToFirst();
                while (!newCursor.isAfterLast()) {
                    String recId = newCursor.getString(0);
                    likeRecords.add(recId);
                    newCursor.moveToNext();
                }
                closeCursor(newCursor);
                if (!whereClause.toString().isEmpty())
                    whereClause.append(" AND ");
                whereClause.append("(");
                for (int j = 0; j < likeRecords.size(); j++) {
                    whereClause.append("REC_ID = ?");
                    selectionArgs.add(likeRecords.get(j));
                    if (j != likeRecords.size() - 1)
                        whereClause.append(" OR ");
                }
                // With no hits the loop appends nothing, so a single REC_ID = ? is added to avoid
                // emitting "()", which is invalid SQL.
                if (likeRecords.size() == 0) {
                    whereClause.append("REC_ID = ?");
                    selectionArgs.add("");
                }
                whereClause.append(")");
            }
        }

        // The other condition columns come second. Their arguments are appended after all
        // multi-choice ones, which matches the order their fragments appear in the clause.
        for (int i = 0; i < columns.size(); i++) {
            ZCColumn column = columns.get(i);
            if (!ZCFieldType.isMultiChoiceField(column.getType())) {
                if (!whereClause.toString().isEmpty())
                    whereClause.append(" AND ");
                String query = getWhereClauseForSearch(column);
                List<String> selectionArgs1 = getConditionValue(column, report, viewType, tableName);
                whereClause.append(query);
                selectionArgs.addAll(selectionArgs1);
            }
        }

        // Selected filter values are grouped by filter link name. Values of one filter are ORed
        // and different filters are ANDed. Example: Color with Red and Blue selected plus Make
        // with Ford gives "([Color] IS ? OR [Color] IS ?) AND ([Make] IS ?)".
        List<ZCFilter> filters = report.getFilters();
        if (filters.size() > 0) {
            HashMap<String, List<String>> filterValues = new HashMap<>();
            for (int i = 0; i < filters.size(); i++) {
                ZCFilter filter = filters.get(i);
                List<ZCFilterValue> filterValueList = filter.getValues();
                for (int j = 0; j < filterValueList.size(); j++) {
                    ZCFilterValue filterValue = filterValueList.get(j);
                    if (filterValue.isSelected()) {
                        String column = filter.getFilterLinkName();
                        List<String> values = filterValues.get(column);
                        if (values == null) {
                            values = new ArrayList<>();
                            filterValues.put(column, values);
                        }

                        values.add(filterValue.getDisplayValue());
                        filterValues.put(column, values);
                    }
                }
            }

            // A filter with nothing selected adds no group, so the joining AND is only written
            // when at least one value was selected.
            if (!whereClause.toString().isEmpty() && filterValues.size() > 0)
                whereClause.append(" AND ");

            int mapIndex = 0;
            for (Map.Entry<String, List<String>> mapElement : filterValues.entrySet()) {
                String column = mapElement.getKey();
                boolean isDateTimeColumn = false;
                boolean isMultiChoice = false;
                // The filter name is matched against the report's field names to choose the
                // comparison. Dates and date-times become a millisecond range, multi-choice
                // becomes a substring LIKE, and anything else, including a name with no matching
                // column, uses IS.
                for (int i = 0; i < zcColumns.size(); i++) {
                    ZCColumn zcColumn = zcColumns.get(i);
                    if (zcColumn.getFieldName().equals(column) && (zcColumn.getType().equals(ZCFieldType.DATE) || zcColumn.getType().equals(ZCFieldType.DATE_TIME))) {
                        isDateTimeColumn = true;
                        break;
                    } else if (zcColumn.getFieldName().equals(column) && ZCFieldType.isMultiChoiceField(zcColumn.getType())) {
                        isMultiChoice = true;
                        break;
                    }
                }
                List<String> values = mapElement.getValue();
                whereClause.append("(");
                for (int i = 0; i < values.size(); i++) {
                    if (isDateTimeColumn) {
                        // The display value is expected to look like "Mon - yyyy". It is split on
                        // " - " and parsed as MMM/yyyy in the default locale and time zone. Each
                        // value adds two placeholders for the range start and end.
                        whereClause.append("(CAST([" + column + "] as REAL) >= ? AND CAST([" + column + "] as REAL) <= ?)");
                        String value = values.get(i);
                        String[] monthAndYr = value.split(" - ");
                        Calendar calendar = Calendar.getInstance();
                        calendar.clear();
                        SimpleDateFormat sdf = new SimpleDateFormat("MMM/yyyy");
                        try {
                            Date dateString = sdf.parse(monthAndYr[0] + "/" + monthAndYr[1]);
                            calendar.setTime(dateString);

                            // The bounds come from the parsed month. The minimum is 1 and the
                            // maximum runs from 28 to 31, so Feb gives 29 in a leap year and 28
                            // otherwise.
                            int minDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
                            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                            calendar.clear();
                            calendar.setTime(dateString);
                            // The lower bound is midnight of the first day, because the parsed
                            // instant has no time part.
                            calendar.set(Calendar.DAY_OF_MONTH, minDay);
                            selectionArgs.add(calendar.getTimeInMillis() + "");

                            calendar.clear();
                            calendar.setTime(dateString);
                            // The upper bound is 23:59:59 on the last day, so the whole final day
                            // falls inside the range.
                            calendar.set(Calendar.DAY_OF_MONTH, maxDay);
                            calendar.set(Calendar.HOUR_OF_DAY, 23);
                            calendar.set(Calendar.MINUTE, 59);
                            calendar.set(Calendar.SECOND, 59);
                            selectionArgs.add(calendar.getTimeInMillis() + "");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if (isMultiChoice) {
                        // Multi-choice values are stored together in one column, so a selected
                        // value is matched as a substring wrapped in %.
                        whereClause.append("[" + column + "] LIKE ?");
                        selectionArgs.add("%" + values.get(i) + "%");
                    } else {
                        // SQLite's IS compares like = but also treats two NULLs as equal.
                        whereClause.append("[" + column + "] IS ?");
                        selectionArgs.add(values.get(i));
                    }

                    if (i != values.size() - 1)
                        whereClause.append(" OR ");
                }
                whereClause.append(")");

                // Groups are separated by AND except after the last. HashMap order is arbitrary,
                // but clause text and arguments are produced in the same pass, so they stay
                // aligned.
                if (mapIndex != filterValues.size() - 1)
                    whereClause.append(" AND ");
                mapIndex++;
            }
        }

        // Group-by columns are placed ahead of sort-by columns so rows stay grouped and the sort
        // applies within each group. The offline group-by columns are used only when the report
        // has no group-by of its own.
        List<ZCColumn> gbColumns = report.getGroupByColumns();
        if (gbColumns.size() == 0 && report.getOfflineGroupByColumns().size() > 0)
            gbColumns = report.getOfflineGroupByColumns();
        StringBuffer sbOrderBy = new StringBuffer();
        if (gbColumns.size() > 0) {
            for (int i = 0; i < gbColumns.size(); i++) {
                String asc = "ASC";
                if (!gbColumns.get(i).isSortOrderForGroupByAscending())
                    asc = "DESC";
                // Number fields are cast to REAL so "10" sorts after "9" rather than before it.
                // Text compares case-insensitively through NOCASE.
                if (ZCFieldType.isNumberField(gbColumns.get(i).getType()))
                    sbOrderBy.append("CAST([" + gbColumns.get(i).getFieldName() + "] as REAL) COLLATE NOCASE " + asc);
                else
                    sbOrderBy.append("[" + gbColumns.get(i).getFieldName() + "] COLLATE NOCASE " + asc);
                if (i != gbColumns.size() - 1) {
                    sbOrderBy.append(",");
                }
            }
        }

        List<ZCColumn> sortColumns = report.getSortByColumns();
        if (sortColumns.size() > 0) {
            // A comma is added only when group-by terms already exist, so no leading comma is
            // written.
            if (!sbOrderBy.toString().isEmpty())
                sbOrderBy.append(",");
            for (int i = 0; i < sortColumns.size(); i++) {
                String asc = "ASC";
                if (!sortColumns.get(i).isSortOrderForSortByAscending())
                    asc = "DESC";
                if (ZCFieldType.isNumberField(sortColumns.get(i).getType()))
                    sbOrderBy.append("CAST([" + sortColumns.get(i).getFieldName() + "] as REAL) COLLATE NOCASE " + asc);
                else
                    sbOrderBy.append("[" + sortColumns.get(i).getFieldName() + "] COLLATE NOCASE " + asc);
                if (i != sortColumns.size() - 1) {
                    sbOrderBy.append(",");
                }
            }
        }

        // Left null when there are no terms, so the query gets no ORDER BY.
        String sortOrder = null;
        if (!sbOrderBy.toString().isEmpty()) {
            sortOrder = sbOrderBy.toString();
        }
        // Bracketing lets names with spaces or reserved words act as SQLite identifiers.
        String[] fieldNamesArr = new String[fieldNames.size()];
        for (int i = 0; i < fieldNames.size(); i++) {
            fieldNamesArr[i] = "[" + fieldNames.get(i) + "]";
        }
        // An offset of -1 means continue after the records already held for the report. With 50
        // loaded, reading starts at row 50.
        if (offset == -1)
            offset = MobileUtil.getRecords(report).size();
        // A limit of -1 takes the table's row count for the auto-cache detail view, otherwise a
        // page of 50.
        if (limit == -1) {
            if (viewType.equals("auto_cache_view_details")) {
                limit = getRowsCount(tableName);
            } else {
                limit = 50;
            }
        }
        Cursor newCursor = null;

        try {
            if (whereClause.toString().isEmpty()) {
                // The limit string uses SQLite's "offset,count" form, so offset 50 and limit 50
                // give "50,50", the 51st to the 100th rows.
                newCursor = sqLiteDatabase.query(false, "[" + tableName + "]", fieldNamesArr, null, null, null, null, sortOrder, offset + "," + limit);
            } else {
                newCursor = sqLiteDatabase.query(false, "[" + tableName + "]", fieldNamesArr, whereClause.toString(), selectionArgs.toArray(new String[selectionArgs.size()]), null, null, sortOrder, offset + "," + limit);
            }

            // The result is column-major. For each column the cursor is rewound and walked,
            // storing each value under its zero-based row index, keyed by the cursor's column
            // name.
            for (int i = 0; i < newCursor.getColumnCount(); i++) {
                HashMap<Integer, String> valueMap = new HashMap<>();
                newCursor.moveToFirst();
                int index = 0;
                while (!newCursor.isAfterLast()) {
                    valueMap.put(index, newCursor.getString(i));
                    index++;
                    newCursor.moveToNext();
                }
                columnsMap.put(newCursor.getColumnName(i), valueMap);
            }
        } finally {
            closeCursor(newCursor);
        }

        // When the report's media count is -2, the same filter and sort are rerun without a limit,
        // so every matching row is counted, not only this page.
        if (report.getTotalNoOfMediaFilesToDownloadForOffline() == -2) {
            newCursor = null;
            // Counts the non-empty values of all requested fields except REC_ID
            int noOfMediaFilesToDownload = 0;
            try {
                if (whereClause.toString().isEmpty()) {
                    newCursor = sqLiteDatabase.query(false, "[" + tableName + "]", fieldNamesArr, null, null, null, null, sortOrder, null);
                } else {
                    newCursor = sqLiteDatabase.query(false, "[" + tableName + "]", fieldNamesArr, whereClause.toString(), selectionArgs.toArray(new String[selectionArgs.size()]), null, null, sortOrder, null);
                }
                newCursor.moveToFirst();
                // This guard ensures index i lines up with fieldNamesArr[i]; otherwise the count
                // stays 0.
                if (newCursor.getColumnCount() == fieldNamesArr.length) {
                    while (!newCursor.isAfterLast()) {
                        for (int i = 0; i < fieldNamesArr.length; i++) {
                            // Names were bracketed above, so "[REC_ID]" is the form that matches
                            // here.
                            if (fieldNamesArr[i].equals("[REC_ID]") || fieldNamesArr[i].equals("REC_ID"))
                                continue;
                            String fileName = newCursor.getString(i);
                            if (fileName != null && !fileName.isEmpty())
                                noOfMediaFilesToDownload = noOfMediaFilesToDownload + 1;
                        }
                        newCursor.moveToNext();
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // Set in finally, so the count reached so far is stored even when the query throws
                // SQLException.
                report.setTotalNoOfMediaFilesToDownloadForOffline(noOfMediaFilesToDownload);
                closeCursor(newCursor);
            }
        }
        // This is the match count across all pages. It stays -1 when the query throws or returns
        // no row.
        int totalNoOfRecords = -1;
        newCursor = null;
        try {
            if (whereClause.toString().isEmpty()) {
                newCursor = sqLiteDatabase.query(false, "[" + tableName + "]", new String[]{"count(*)"}, null, null, null, null, sortOrder, null);
            } else {
                newCursor = sqLiteDatabase.query(false, "[" + tableName + "]", new String[]{"count(*)"}, whereClause.toString(), selectionArgs.toArray(new String[selectionArgs.size()]), null, null, sortOrder, null);
            }
            if (newCursor.moveToFirst()) {
                totalNoOfRecords = newCursor.getInt(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeCursor(newCursor);
        }


        report.setTotalNoOfRecords(totalNoOfRecords);
        return columnsMap;
    }

    @Override
    public HashMap<String, String> readValueFromTableWithRecId(String tableName, String recId) {
        HashMap<String, String> fieldNameValueMap = new HashMap<>();
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        Cursor cursor = null;
        Cursor pragmacursor = null;

        try {
            cursor = sqLiteDatabase.rawQuery("select * from [" + tableName + "] WHERE REC_ID=?", new String[]{recId});
            pragmacursor = sqLiteDatabase.rawQuery("PRAGMA table_info([" + tableName + "])", null);
            pragmacursor.moveToFirst();
            // This skips the first entry of table_info, so the first declared column never appears
            // in the map.
            pragmacursor.moveToNext();
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                while (!pragmacursor.isAfterLast()) {
                    // Index 1 of a table_info row is the column name.
                    String columnName = pragmacursor.getString(1);
                    String value = "";
                    int columnIndex = cursor.getColumnIndex(columnName);
                    // A name the row cursor lacks maps to "".
                    if (columnIndex != -1) {
                        value = cursor.getString(columnIndex);
                    }
                    fieldNameValueMap.put(columnName, value);
                    pragmacursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeCursor(pragmacursor);
        }
        return fieldNameValueMap;
    }

    @Override
    public void saveImage(Object object, String path, boolean isPng) {
        BufferedOutputStream fos = null;
        byte[] data = null;

        if (object instanceof byte[]) {
            data = (byte[]) object;
        } else if (object instanceof Bitmap) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG output is lossless; JPEG output is compressed at quality 70.
            if (isPng)
                ((Bitmap) object).compress(Bitmap.CompressFormat.PNG, 100, baos);
            else
                ((Bitmap) object).compress(Bitmap.CompressFormat.JPEG, 70, baos);
            data = baos.toByteArray();
        } else {
            try {
                // A null object reaches this cast as null, so nothing is read and data stays null.
                InputStream inputStream = (InputStream) object;
                // For a ByteArrayInputStream, available() is all remaining bytes, so a single read
                // fills the array.
                if (inputStream instanceof ByteArrayInputStream) {
                    int size = inputStream.available();
                    data = new byte[size];
                    inputStream.read(data, 0, size);
                } else if (inputStream != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    // Other streams are copied in 1 KB chunks until read returns -1. The stream is
                    // left open for the caller.
                    for (int readNum; (readNum = inputStream.read(buf, 0, buf.length)) != -1; ) {
                        bos.write(buf, 0, readNum);
                    }
                    data = bos.toByteArray();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fos1 = null;
        try {
            // The file is created or truncated even when data is null, which leaves an empty file.
            fos1 = new FileOutputStream(new File(path));
            fos = new BufferedOutputStream(fos1);
            if (data != null) {
                fos.write(data);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Errors while flushing or closing are swallowed, and the file stream is closed after
            // the buffered wrapper.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                    fos1.close();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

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
    /**
     * Every method gets its SQLiteDatabase from db, so db has to be set before any of these methods is
     * called.
     */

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

    /*
     * Turns a report column's filter condition into the list of strings that stored records are
     * compared against, and reads bookkeeping about offline-stored views from a local SQLite database.
     * getConditionValue first normalises the raw condition value and looks up the view's date format
     * and time zone. For relative date operators it then computes a pair of epoch-millisecond bounds
     * from the current time, and a final step shapes the result by operator (wildcards, fixed
     * booleans, one or two entries). getOfflineStoredViews and getDBStorageSize both get their
     * SQLiteDatabase through the db field. Many branches call TimeZone.setDefault, so after a call the
     * process-wide default zone is left at the view's zone.
     */

    // Builds the comparison values for the column's filter condition; relative date operators
    // are resolved to start/end bounds in epoch milliseconds.
    private List<String> getConditionValue(ZCColumn column, ZCReport report, String appLinkName, String viewLinkName) {
        // Holds one value for most operators, and two (lower bound, then upper bound) for the
        // between-style and date-range operators chosen at the end.
        List<String> conditionValuesList = new ArrayList<String>();
        ZCCondition condition = column.getCondition();
        int conditionOperator = condition.getOperator();
        String conditionValueToCompare = condition.getValue();
        // Second comparison value; it stays empty unless the semicolon split or a date-range
        // branch fills it.
        String conditionValuesToCompare = "";
        // Operators that accept several values use only the first entry of getValues(), so values
        // [a, b] compare against a alone; an empty list gives an empty string.
        boolean isValuePickerSuggestionOperator = ZCCondition.isMultipleValueSupportedOperator(condition.getOperator());
        if (isValuePickerSuggestionOperator) {
            List<String> listOfValueCompare = condition.getValues();
            if (listOfValueCompare.size() > 0) {
                conditionValueToCompare = listOfValueCompare.get(0);
            } else {
                conditionValueToCompare = "";
            }
        } else if (conditionValueToCompare.contains(";")) {
            String[] values = conditionValueToCompare.split(";");
            conditionValueToCompare = values[0];
            conditionValuesToCompare = values[1];
        }
        // The date format and zone come from the stored details for this view; if viewLinkName has
        // no entry, viewDetails is null and the next line throws NullPointerException.
        HashMap<String, String> viewDetails = ZOHOCreator.getRecordDBHelper().getDownloadedViewDetails(appLinkName).get(viewLinkName);
        String viewDateFormat = viewDetails.get("DATE_FORMAT");
        String viewTimeZone = viewDetails.get("TIME_ZONE");
        // An unrecognised zone ID makes TimeZone.getTimeZone fall back to GMT, so every bound
        // below would then be computed in GMT.
        TimeZone timezone = TimeZone.getTimeZone(viewTimeZone);
        SimpleDateFormat dateFormat = new SimpleDateFormat(viewDateFormat);
        if (column.getType().equals(ZCFieldType.DATE_TIME)) {
            dateFormat = new SimpleDateFormat(viewDateFormat + " hh:mm a");
        }
        dateFormat.setTimeZone(timezone);
        // Operator 32: the lower bound is getStartOfDay of now and the upper is getStartOfDay one
        // day later, both in the view's zone.
        if (conditionOperator == 32) {
            TimeZone.setDefault(timezone);
            Calendar calendar = Calendar.getInstance(timezone);
            Date dateObj1 = getStartOfDay(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Date dateObj2 = getStartOfDay(calendar.getTime());
            conditionValueToCompare = "" + dateObj1.getTime();
            conditionValuesToCompare = "" + dateObj2.getTime();
        } else if (conditionOperator == 31 || conditionOperator == 34 || conditionOperator == 35 || conditionOperator == 36 || conditionOperator == 64 || conditionOperator == 37 || conditionOperator == 38) {
            // The default zone must be set first because the Calendar on the next line is created
            // without a zone and so takes the default.
            TimeZone.setDefault(timezone);
            Calendar calendar = Calendar.getInstance();
            Date startDate = null;
            Date endDate = null;
            // Each operator moves back a fixed number of days (1, 7, 30, 60, 90, 120), or for 64
            // by the number in the condition value; with "10", endDate lands ten days before
            // today's start, and non-numeric text makes parseInt throw.
            if (conditionOperator == 31) {
                startDate = getStartOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                endDate = getStartOfDay(calendar.getTime());
            } else if (conditionOperator == 34) {
                startDate = getStartOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                endDate = getStartOfDay(calendar.getTime());
            } else if (conditionOperator == 35) {
                startDate = getStartOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, -30);
                endDate = getStartOfDay(calendar.getTime());
            } else if (conditionOperator == 36) {
                startDate = getStartOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, -60);
                endDate = getStartOfDay(calendar.getTime());
            } else if (conditionOperator == 37) {
                startDate = getStartOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, -90);
                endDate = getStartOfDay(calendar.getTime());
            } else if (conditionOperator == 38) {
                startDate = getStartOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, -120);
                endDate = getStartOfDay(calendar.getTime());
            } else if (conditionOperator == 64) {
                startDate = getStartOfDay(calendar.getTime());
                int value = Integer.parseInt(column.getCondition().getValue());
                calendar.add(Calendar.DAY_OF_MONTH, -value);
                endDate = getStartOfDay(calendar.getTime());
            }
            // The earlier date is placed first, so the pair is still lower bound then upper bound
            // even though the variable names read the other way round.
            conditionValueToCompare = "" + endDate.getTime();
            conditionValuesToCompare = "" + startDate.getTime();
        } else if (conditionOperator == 33 || conditionOperator == 39 || conditionOperator == 40 || conditionOperator == 41 || conditionOperator == 42 || conditionOperator == 43 || conditionOperator == 65) {
            TimeZone.setDefault(timezone);
            Calendar calendar = Calendar.getInstance(timezone);
            Date startDate = null;
            Date endDate = null;
            if (conditionOperator == 33) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                endDate = getEndOfDay(calendar.getTime());
            } else if (conditionOperator == 39) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                endDate = getEndOfDay(calendar.getTime());
            } else if (conditionOperator == 40) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 30);
                endDate = getEndOfDay(calendar.getTime());
            } else if (conditionOperator == 41) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 60);
                endDate = getEndOfDay(calendar.getTime());
            } else if (conditionOperator == 42) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 90);
                endDate = getEndOfDay(calendar.getTime());
            } else if (conditionOperator == 43) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 120);
                endDate = getEndOfDay(calendar.getTime());
            } else if (conditionOperator == 65) {
                startDate = getEndOfDay(calendar.getTime());
                int value = Integer.parseInt(column.getCondition().getValue());
                calendar.add(Calendar.DAY_OF_MONTH, value);
                endDate = getEndOfDay(calendar.getTime());
            }
            conditionValueToCompare = "" + startDate.getTime();
            conditionValuesToCompare = "" + endDate.getTime();
        } else if (conditionOperator == 60 || conditionOperator == 59 || conditionOperator == 61 || conditionOperator == 62 || conditionOperator == 63 || conditionOperator == 66 || conditionOperator == 67) {
            TimeZone.setDefault(timezone);
            Calendar calendarTemp = Calendar.getInstance(timezone);
            calendarTemp.set(Calendar.HOUR_OF_DAY, 0);
            calendarTemp.set(Calendar.MINUTE, 0);
            calendarTemp.set(Calendar.SECOND, 0);
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting day - 1
            // reaches this week's Sunday and adding 7 - day reaches this week's Saturday.
            int day = calendarTemp.get(Calendar.DAY_OF_WEEK);

            Calendar calendarCurrentDate = Calendar.getInstance(timezone);
            calendarCurrentDate.set(Calendar.HOUR_OF_DAY, 23);
            calendarCurrentDate.set(Calendar.MINUTE, 59);
            calendarCurrentDate.set(Calendar.SECOND, 59);

            // With day = 4 (Wednesday), 59 spans -3 to +3 days, 60 spans -10 to -4, 61 spans +4 to
            // +10, 62 spans -10 to +3 and 63 spans -3 to +10, each running from a Sunday to a
            // Saturday.
            if (conditionOperator == 59) {
                calendarTemp.add(Calendar.DAY_OF_MONTH, -(day - 1));
                calendarCurrentDate.add(Calendar.DAY_OF_MONTH, 7 - day);
            } else if (conditionOperator == 60) {
                calendarTemp.add(Calendar.DAY_OF_MONTH, -(6 + day));
                calendarCurrentDate.add(Calendar.DAY_OF_MONTH, -day);
            } else if (conditionOperator == 66) {
                // For n weeks back, the start offset is -(7n - 1 + day); with n = 2 and day = 4
                // that is -17 days, a Sunday, while the end stays at last Saturday.
                calendarTemp.add(Calendar.DAY_OF_MONTH, -(7 * Integer.parseInt(column.getCondition().getValue()) - 1 + day));
                calendarCurrentDate.add(Calendar.DAY_OF_MONTH, -day);
            } else if (conditionOperator == 61) {
                calendarTemp.add(Calendar.DAY_OF_MONTH, (7 - day) + 1);
                calendarCurrentDate.add(Calendar.DAY_OF_MONTH, (7 - day) + 7);
            } else if (conditionOperator == 67) {
                // For n weeks ahead, the start is next Sunday and the end is (7 - day) + 7n days
                // away; with n = 2 and day = 4 that is +17, a Saturday.
                int daysToAdd = 7 * Integer.parseInt(column.getCondition().getValue());
                calendarTemp.add(Calendar.DAY_OF_MONTH, (7 - day) + 1);
                calendarCurrentDate.add(Calendar.DAY_OF_MONTH, (7 - day) + daysToAdd);
            } else if (conditionOperator == 62) {
                calendarTemp.add(Calendar.DAY_OF_MONTH, -(6 + day));
                calendarCurrentDate.add(Calendar.DAY_OF_MONTH, 7 - day);
            } else if (conditionOperator == 63) {
                calendarTemp.add(Calendar.DAY_OF_MONTH, -(day - 1));
                calendarCurrentDate.add(Calendar.DAY_OF_MONTH, (7 - day) + 7);
            }
            // Both calendars are passed through getStartOfDay and getEndOfDay, and their epoch
            // milliseconds become the lower and upper values.
            Date startDate = getStartOfDay(calendarTemp.getTime());
            Date endDate = getEndOfDay(calendarCurrentDate.getTime());
            conditionValueToCompare = "" + startDate.getTime();
            conditionValuesToCompare = "" + endDate.getTime();
        } else if (conditionOperator == 44 || conditionOperator == 45 || conditionOperator == 46 || conditionOperator == 68 || conditionOperator == 69) {
            Calendar calendarTemp = Calendar.getInstance(timezone);
            Calendar calendarCurrent = Calendar.getInstance(timezone);
            SimpleDateFormat dateFormatMonth = new SimpleDateFormat("yyyy-MM-dd");
            dateFormatMonth.setTimeZone(timezone);
            // Today's year and month are read from a yyyy-MM-dd string formatted in the view's
            // zone, so month is 1-based and keeps its leading zero, e.g. "03", which new Integer
            // turns into 3.
            String currentDateString = dateFormatMonth.format(new Date());
            String startDate = "";
            String endDate = "";
            String year = currentDateString.substring(0, 4);
            String month = currentDateString.substring(5, 7);
            int iMonth = new Integer(month).intValue();
            int iYear = new Integer(year).intValue();
            // Operator 44 runs from the 1st of the previous month to the 1st of this month; in
            // month 01 the previous month is 12 of the prior year, giving start (Y-1)-12-01 and
            // end Y-01-01.
            if (conditionOperator == 44) {
                int previousMonth = 12;
                if (iMonth == 1) {
                    iYear--;
                } else {
                    previousMonth = iMonth - 1;
                }
                startDate = iYear + "-" + previousMonth + "-01";
                endDate = year + "-" + month + "-01";
            } else if (conditionOperator == 68) {
                Calendar calendarNow = Calendar.getInstance(timezone);
                // Calendar.MONTH is 0-based here. The start moves back n months, borrowing a year
                // while it is negative; the end is last month, or this month when n is 0. With
                // currentMonth 1 and n 3, the range runs from month 10 of the prior year to month
                // 0 of this year.
                int currentMonth = calendarNow.get(Calendar.MONTH);
                int currentYear = calendarNow.get(Calendar.YEAR);
                int monthToStart = currentMonth - Integer.parseInt(column.getCondition().getValue());
                int yearToStart = currentYear;
                while (monthToStart < 0) {
                    monthToStart = monthToStart + 12;
                    yearToStart = yearToStart - 1;
                }
                int monthToEnd = currentMonth - 1;
                if (Integer.parseInt(column.getCondition().getValue()) == 0) {
                    monthToEnd = currentMonth;
                }
                int yearToEnd = currentYear;
                while (monthToEnd < 0) {
                    monthToEnd = monthToEnd + 12;
                    yearToEnd = yearToEnd - 1;
                }
                // The end calendar is first put on day 1 so that getActualMaximum reports the
                // length of the target month; it is then moved to that last day.
                calendarCurrent.set(yearToEnd, monthToEnd, 1);
                int lastDay = calendarCurrent.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendarTemp.set(yearToStart, monthToStart, 1);
                calendarCurrent.set(yearToEnd, monthToEnd, lastDay);
            } else if (conditionOperator == 69) {
                Calendar calendarNow = Calendar.getInstance(timezone);
                int currentMonth = calendarNow.get(Calendar.MONTH);
                int currentYear = calendarNow.get(Calendar.YEAR);
                // Operator 69 starts at next month, or this month when n is 0, and ends n months
                // after the current one, subtracting 12 and adding a year per overflow;
                // currentMonth 10 with n 3 ends at month 1 of next year.
                int monthToStart = currentMonth + 1;
                if (Integer.parseInt(column.getCondition().getValue()) == 0) {
                    monthToStart = currentMonth;
                }
                int yearToStart = currentYear;
                while (monthToStart > 11) {
                    monthToStart = 12 - monthToStart;
                    yearToStart = yearToStart + 1;
                }
                int monthToEnd = currentMonth + Integer.parseInt(column.getCondition().getValue());
                int yearToEnd = currentYear;
                while (monthToEnd > 11) {
                    monthToEnd = monthToEnd - 12;
                    yearToEnd = yearToEnd + 1;
                }
                calendarCurrent.set(yearToEnd, monthToEnd, 1);
                int lastDay = calendarCurrent.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendarTemp.set(yearToStart, monthToStart, 1);
                calendarCurrent.set(yearToEnd, monthToEnd, lastDay);
            } else if (conditionOperator == 45) {
                // Operator 45 runs from this month's 1st to next month's 1st; in month 12 the end
                // rolls to month 1 of the next year.
                int nextMonth = iMonth + 1;
                if (iMonth == 12) {
                    iYear++;
                    nextMonth = 1;
                }
                startDate = year + "-" + month + "-01";
                endDate = iYear + "-" + nextMonth + "-01";
            } else if (conditionOperator == 46) {
                // Operator 46 runs from the 1st of next month to the 1st of the month after. Month
                // 11 gives start 12 and end 13 % 12 = 1 next year; month 12 gives start 1 and end
                // 14 % 12 = 2, both in next year.
                int startMonth = iMonth + 1;
                int endMonth = iMonth + 2;
                int endYear;
                if (iMonth != 11 && iMonth != 12) {
                    endYear = iYear;
                } else {
                    endYear = iYear + 1;
                    endMonth = endMonth % 12;
                    if (iMonth == 12) {
                        iYear = endYear;
                        startMonth = 1;
                    }
                }
                startDate = iYear + "-" + startMonth + "-01";
                endDate = endYear + "-" + endMonth + "-01";
            }
            TimeZone.setDefault(timezone);
            Calendar calendarStart = Calendar.getInstance(timezone);
            Calendar calendarEnd = Calendar.getInstance(timezone);
            // Operators 68 and 69 already hold calendars. The other operators built yyyy-MM-dd
            // strings, which are reformatted to the view's date format with MobileUtil and parsed
            // back with getConvertedTime before use.
            if (conditionOperator != 68 && conditionOperator != 69) {
                String convertedStartDateString = MobileUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", viewDateFormat, startDate);
                String convertedEndDateString = MobileUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", viewDateFormat, endDate);
                Date startDateObj = getConvertedTime(convertedStartDateString, viewDateFormat);
                Date endDateObj = getConvertedTime(convertedEndDateString, viewDateFormat);
                calendarStart.setTime(startDateObj);
                calendarEnd.setTime(endDateObj);
            } else {
                calendarStart.setTime(calendarTemp.getTime());
                calendarEnd.setTime(calendarCurrent.getTime());
            }
            // The lower bound is taken from getStartOfDay and the upper from getEndOfDay, the same
            // pairing the year branches use.
            conditionValueToCompare = "" + getStartOfDay(calendarStart.getTime()).getTime();
            conditionValuesToCompare = "" + getEndOfDay(calendarEnd.getTime()).getTime();
        } else if (conditionOperator == 47 || conditionOperator == 48) {
            SimpleDateFormat dateFormatMonth = new SimpleDateFormat("yyyy-MM-dd");
            dateFormatMonth.setTimeZone(timezone);
            String currentDateString = dateFormatMonth.format(new Date());
            String startDate = "";
            String endDate = "";
            String year = currentDateString.substring(0, 4);
            String month = currentDateString.substring(5, 7);
            int iMonth = new Integer(month).intValue();
            int iYear = new Integer(year).intValue();
            // Operator 47 runs from the 1st of the previous month to the 1st of the next month;
            // month 1 moves the start into the prior year while nextYear keeps the current year,
            // and month 12 moves the end to month 1 of the next year.
            if (conditionOperator == 47) {
                int previousMonth = iMonth - 1;
                int nextMonth = iMonth + 1;
                int nextYear;
                if (iMonth == 1) {
                    previousMonth = 12;
                    nextYear = iYear;
                    iYear--;
                } else if (iMonth == 12) {
                    nextYear = iYear + 1;
                    nextMonth = 1;
                } else {
                    nextYear = iYear;
                }
                startDate = iYear + "-" + previousMonth + "-01";
                endDate = nextYear + "-" + nextMonth + "-01";
            } else if (conditionOperator == 48) {
                // Operator 48 runs from this month's 1st to the 1st two months on; months 11 and
                // 12 wrap the end to month 1 or 2 of the next year.
                int endMonth = iMonth + 2;
                int endYear;
                if (iMonth != 11 && iMonth != 12) {
                    endYear = iYear;
                } else {
                    endMonth = endMonth % 12;
                    endYear = iYear + 1;
                }
                startDate = iYear + "-" + iMonth + "-01";
                endDate = endYear + "-" + endMonth + "-01";
            }
            String convertedStartDateString = MobileUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", viewDateFormat, startDate);
            String convertedEndDateString = MobileUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", viewDateFormat, endDate);
            TimeZone.setDefault(timezone);
            Calendar calendarTemp = Calendar.getInstance(timezone);
            Calendar calendarCurrent = Calendar.getInstance(timezone);
            Date startDateObj = getConvertedTime(convertedStartDateString, viewDateFormat);
            Date endDateObj = getConvertedTime(convertedEndDateString, viewDateFormat);
            calendarTemp.setTime(startDateObj);
            calendarCurrent.setTime(endDateObj);
            conditionValueToCompare = "" + getStartOfDay(calendarTemp.getTime()).getTime();
            conditionValuesToCompare = "" + getEndOfDay(calendarCurrent.getTime()).getTime();
        } else if (conditionOperator == 51 || conditionOperator == 53 || conditionOperator == 52) {
            // This branch spans one year: the start is the first day of the chosen year and the
            // end is the first day of the following year, passed through getEndOfDay. Operator 53
            // picks next year, 51 the previous year and 52 the current year.
            int numberOfYears = 1;
            SimpleDateFormat dateFormatYear = new SimpleDateFormat("yyyy-MM-dd");
            dateFormatYear.setTimeZone(timezone);
            String currentdate = dateFormatYear.format(new Date());
            int currentYear = (new Integer(currentdate.substring(0, 4)).intValue());
            if (conditionOperator == 53) {
                currentYear++;
            } else if (conditionOperator == 51) {
                currentYear--;
            }
            String dateTimeStamp1 = (currentYear) + "-01-01";
            String dateTimeStamp2 = (currentYear + numberOfYears) + "-01-01";

            String convertedStartDateString = MobileUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", viewDateFormat, dateTimeStamp1);
            String convertedEndDateString = MobileUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", viewDateFormat, dateTimeStamp2);
            TimeZone.setDefault(timezone);
            Calendar calendarTemp = Calendar.getInstance(timezone);
            Calendar calendarCurrent = Calendar.getInstance(timezone);
            Date startDateObj = getConvertedTime(convertedStartDateString, viewDateFormat);
            Date endDateObj = getConvertedTime(convertedEndDateString, viewDateFormat);
            calendarTemp.setTime(startDateObj);
            calendarCurrent.setTime(endDateObj);
            Date dateObj1 = getStartOfDay(calendarTemp.getTime());
            Date dateObj2 = getEndOfDay(calendarCurrent.getTime());
            conditionValueToCompare = "" + dateObj1.getTime();
            conditionValuesToCompare = "" + dateObj2.getTime();
        } else if (conditionOperator == 70 || conditionOperator == 76 || conditionOperator == 55 || conditionOperator == 56 || conditionOperator == 57 || conditionOperator == 71 || conditionOperator == 54) {
            // Same shape with a default span of two years. With current year Y and value n, 70 and
            // 76 start at Y - n and span n years (n = 3 gives Y-3 to Y), 54 starts at Y - 2, 71
            // starts at Y + 1 for n years, and 55, 56 and 57 start at Y + 1, Y - 1 and Y for two
            // years.
            int numberOfYears = 2;
            SimpleDateFormat dateFormatYear = new SimpleDateFormat("yyyy-MM-dd");
            dateFormatYear.setTimeZone(timezone);
            String currentdate = dateFormatYear.format(new Date());
            int currentYear = (new Integer(currentdate.substring(0, 4)).intValue());
            if (conditionOperator == 70) {
                currentYear = currentYear - Integer.parseInt(condition.getValue());
                numberOfYears = Integer.parseInt(condition.getValue());
            } else if (conditionOperator == 76) {
                currentYear = currentYear - Integer.parseInt(condition.getValue());
                numberOfYears = Integer.parseInt(condition.getValue());
            } else if (conditionOperator == 54) {
                currentYear = currentYear - 2;
            } else if (conditionOperator == 71) {
                currentYear++;
                numberOfYears = Integer.parseInt(condition.getValue());
            } else if (conditionOperator == 55) {
                currentYear++;
            } else if (conditionOperator == 56) {
                currentYear--;
            }
            String dateTimeStamp1 = (currentYear) + "-01-01";
            String dateTimeStamp2 = (currentYear + numberOfYears) + "-01-01";

            String convertedStartDateString = MobileUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", viewDateFormat, dateTimeStamp1);
            String convertedEndDateString = MobileUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", viewDateFormat, dateTimeStamp2);
            TimeZone.setDefault(timezone);
            Calendar calendarTemp = Calendar.getInstance(timezone);
            Calendar calendarCurrent = Calendar.getInstance(timezone);
            Date startDateObj = getConvertedTime(convertedStartDateString, viewDateFormat);
            Date endDateObj = getConvertedTime(convertedEndDateString, viewDateFormat);
            calendarTemp.setTime(startDateObj);
            calendarCurrent.setTime(endDateObj);
            Date dateObj1 = getStartOfDay(calendarTemp.getTime());
            Date dateObj2 = getEndOfDay(calendarCurrent.getTime());
            conditionValueToCompare = "" + dateObj1.getTime();
            conditionValuesToCompare = "" + dateObj2.getTime();
        }
        // For operators 18 to 23 and 58 on date fields, the typed value is turned into epoch
        // milliseconds in the view's zone; only operator 58 also converts the second value from
        // the semicolon split.
        if (ZCFieldType.isDateField(column) && (conditionOperator == 18 || conditionOperator == 19 || conditionOperator == 20 || conditionOperator == 21 || conditionOperator == 22 || conditionOperator == 23 || conditionOperator == 58)) {
            if (ZCFieldType.DATE.equals(column.getType())) {
                // DATE values carry no time, so " 00:00:00" is appended before conversion;
                // DATE_TIME values are converted as typed.
                conditionValueToCompare = "" + ZCOfflineUtil.convertDateTimeStringToLong(conditionValueToCompare + " 00:00:00", viewDateFormat, viewTimeZone);
                if (conditionOperator == 58) {
                    conditionValuesToCompare = "" + ZCOfflineUtil.convertDateTimeStringToLong(conditionValuesToCompare + " 00:00:00", viewDateFormat, viewTimeZone);
                }
            } else if (ZCFieldType.DATE_TIME.equals(column.getType())) {
                conditionValueToCompare = "" + ZCOfflineUtil.convertDateTimeStringToLong(conditionValueToCompare, viewDateFormat, viewTimeZone);
                if (conditionOperator == 58) {
                    conditionValuesToCompare = "" + ZCOfflineUtil.convertDateTimeStringToLong(conditionValuesToCompare, viewDateFormat, viewTimeZone);
                }
            }
        }

        // These operators send one value even where a second bound was computed: 32 sends today's
        // start, 31 the earlier day's start and 33 today's getEndOfDay result.
        if (conditionOperator == 18 || conditionOperator == 19 || conditionOperator == 20 || conditionOperator == 21 || conditionOperator == 22 || conditionOperator == 23 || conditionOperator == 32 || conditionOperator == 31 || conditionOperator == 33) {
            conditionValuesList.add(conditionValueToCompare);
        } else if (conditionOperator == 26 || conditionOperator == 27 || conditionOperator == 28) {
            // Operators 26, 27 and 28 surround the value with %, 24 appends % and 25 prepends it,
            // so "abc" becomes %abc%, abc% or %abc.
            conditionValuesList.add("%" + conditionValueToCompare + "%");
        } else if (conditionOperator == 49) {
            // Operators 49 and 50 ignore the entered value and always send the text true or false.
            conditionValuesList.add("true");
        } else if (conditionOperator == 50) {
            conditionValuesList.add("false");
        } else if (conditionOperator == 30 || conditionOperator == 29) {
            conditionValuesList.add(conditionValueToCompare);
        } else if (conditionOperator == 24) {
            conditionValuesList.add(conditionValueToCompare + "%");
        } else if (conditionOperator == 25) {
            conditionValuesList.add("%" + conditionValueToCompare);
        } else {
            // Every other operator sends the first value, plus the second only for 58 or for
            // operators that ZCCondition.isDateRelatedCondition accepts, keeping the order
            // computed above.
            conditionValuesList.add(conditionValueToCompare);
            if (conditionOperator == 58 || ZCCondition.isDateRelatedCondition(conditionOperator)) {
                conditionValuesList.add(conditionValuesToCompare);
            }
        }
        return conditionValuesList;
    }

    /**
     * Returns a map from view link name to that view's display name, app link name, app owner and
     * component link name.
     */
    @Override
    public HashMap<String, HashMap<String, String>> getOfflineStoredViews() {
        HashMap<String, HashMap<String, String>> listOfStoredViews = new HashMap<String, HashMap<String, String>>();
        SQLiteDatabase db = this.db.getWritableDatabase();

        String[] columnNames = {"VIEW_LINK_NAME", "VIEW_DISP_NAME", "APP_LINK_NAME", "APP_OWNER", "COMP_LINK_NAME"};
        Cursor cursor = null;
        try {
            // Reads every row of records_lastFetchTime with no filter or ordering; the getString
            // indexes below follow the order of columnNames.
            cursor = db.query("records_lastFetchTime", columnNames, null, null, null, null, null);

            // An empty table skips the loop, and the method returns an empty map.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    HashMap<String, String> appDetails = new HashMap<String, String>();
                    String viewLinkName = cursor.getString(0);
                    appDetails.put("VIEW_DISP_NAME", cursor.getString(1));
                    appDetails.put("APP_LINK_NAME", cursor.getString(2));
                    appDetails.put("APP_OWNER", cursor.getString(3));
                    appDetails.put("COMP_LINK_NAME", cursor.getString(4));
                    // Entries are keyed by view link name only, so two rows with the same view
                    // name collapse into one, and the row read later wins.
                    listOfStoredViews.put(viewLinkName, appDetails);
                    cursor.moveToNext();
                }
            }
        } finally {
            // The cursor is closed even if a read throws; it can still be null here if db.query
            // itself fails.
            closeCursor(cursor);
        }

        return listOfStoredViews;
    }

    /**
     * Reports the on-disk size of the database in bytes.
     */
    @Override
    public long getDBStorageSize() {
        SQLiteDatabase db = this.db.getWritableDatabase();
        // Only the file at the database's path is measured; File.length returns 0 if no file
        // exists there.
        File f = new File(db.getPath());
        return f.length();
    }

    /*
     * Keeps the app's offline-storage bookkeeping in one local SQLite database reached through the db
     * field, and every method opens the writable database from it. Insert methods record form and
     * report metadata in table_names, view_details and auto_cache_view_details. Read methods merge
     * those tables into lists or maps keyed by link or table name. Most methods take table or column
     * names as arguments and splice them into the SQL while binding only values. Write failures are
     * mostly printed and swallowed, so callers get no error signal, while reads close their cursors in
     * finally blocks.
     */
    /**
     * Implements the framework's records DB helper interface over SQLite; the suppressions cover the
     * raw collection types it uses.
     */

	@Override
	public void insertTableNames(String appLinkName, String appOwner, String compLinkName, String tableName, 
			String appDispName, String compDispName, long compId , long lastMetaFetchTime, boolean isStoredOffline)
	{
		// Errors from the insert or update below are caught and printed, so a failed write leaves
		// the caller unaware.
		SQLiteDatabase writableSqdb = db.getWritableDatabase();
		try 
		{
			ContentValues values = new ContentValues();
			values.put("TABLE_NAME", tableName);
			values.put("APP_LINK_NAME", appLinkName);
			values.put("APP_OWNER", appOwner);
			values.put("COMP_LINK_NAME", compLinkName);
			values.put("APP_DISPLAY_NAME", appDispName);
			values.put("COMP_DISP_NAME", compDispName);
			// The ids, times and flag are stored as their string forms, such as "true" or "1700",
			// and readers get them back as strings.
			values.put("COMP_ID", Long.toString(compId));
			values.put("LAST_META_FETCH_TIME", Long.toString(lastMetaFetchTime));
			values.put("IS_STORED_OFFLINE", Boolean.toString(isStoredOffline));

			writableSqdb.insert("table_names", null, values);
			// After inserting, every table_names row of the same app link name and owner gets this
			// display name, so older rows of the app show the newest one; a null or empty name
			// leaves them unchanged.
			if(appDispName != null && !appDispName.isEmpty())
			{
			    String[] whereArgs = new String[] {appLinkName, appOwner};
			    
			    ContentValues values1 = new ContentValues();
			    values1.put("APP_DISPLAY_NAME", appDispName);
			    writableSqdb.update("table_names", values1, "APP_LINK_NAME=? AND APP_OWNER=?",whereArgs);
			}				
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public List<String> getAppLinkNames(String appOwner)
	{
		// Returns the union of app link names from table_names and view_details for the owner, in
		// first-seen order, with duplicates dropped by the contains check.
		List<String> appNames = new ArrayList<String>();
		SQLiteDatabase  sqdb = db.getWritableDatabase();
		Cursor cursor = null;
		String[] whereArgs = {appOwner};
		try 
		{
			String selectQuery = "SELECT * FROM [table_names] WHERE APP_OWNER=?";
			cursor = sqdb.rawQuery(selectQuery,whereArgs);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) 
			{			
				if(!appNames.contains(cursor.getString(cursor.getColumnIndex("APP_LINK_NAME"))))
				{	
					appNames.add(cursor.getString(cursor.getColumnIndex("APP_LINK_NAME")));					
				}
				cursor.moveToNext();
			}

			// The first cursor is closed before the variable is reused, because the finally block
			// only closes whichever cursor the variable holds last.
			closeCursor(cursor);
			selectQuery = "SELECT * FROM [view_details] WHERE APP_OWNER=?";
			cursor = sqdb.rawQuery(selectQuery,whereArgs);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) 
			{					
				if(!appNames.contains(cursor.getString(cursor.getColumnIndex("APP_LINK_NAME"))))
				{	
					appNames.add(cursor.getString(cursor.getColumnIndex("APP_LINK_NAME")));					
				}
				cursor.moveToNext();
			}
		} 
		finally
		{
			closeCursor(cursor);
		}
		return appNames;
	}
	

	@Override
	public List<String> getOfflinedApplicationSectionLinkNames(String appLinkName, String appOwner, boolean fromPageDownload) 
	{
		// Returns component link names from table_names, then adds those from view_details with
		// STATUS '1' that are not already listed.
		List<String> linkNames = new ArrayList<String>();
		SQLiteDatabase  sqdb = db.getWritableDatabase();
		Cursor cursor = null;
		List<String> viewList = new ArrayList<String>();
		try 
		{
		    String[] whereArgs = {appOwner, appLinkName};
			String queryStr = "SELECT * FROM [table_names] WHERE APP_OWNER=? AND APP_LINK_NAME=?";
			cursor = sqdb.rawQuery(queryStr,whereArgs);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) 
			{			
				String compLinkName = cursor.getString(cursor.getColumnIndex("COMP_LINK_NAME"));
				
				linkNames.add(compLinkName);
				
				// A non-empty VIEW_LINK_NAME is remembered as "comp##@zc_sep@##view" so the
				// page-download pass below can pair each view with its component.
				String viewLinkName = cursor.getString(cursor.getColumnIndex("VIEW_LINK_NAME"));
				if(viewLinkName != null && !viewLinkName.isEmpty())
				{
				    viewList.add(compLinkName + "##@zc_sep@##" + viewLinkName);
				}
				cursor.moveToNext();
			}
			closeCursor(cursor);
			queryStr = "SELECT * FROM [view_details] WHERE APP_OWNER=? AND APP_LINK_NAME=? AND STATUS='1'";
			cursor = sqdb.rawQuery(queryStr,whereArgs);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) 
			{					
				String compLinkName = cursor.getString(cursor.getColumnIndex("COMP_LINK_NAME"));
				if(!linkNames.contains(compLinkName))
				{					
					linkNames.add(compLinkName);
				}
				cursor.moveToNext();
			}
			// Example: table_names has comp A with view V, and view_details has V, so the list is
			// [A, V]; "A##@zc_sep@##V" splits into [A, V], V is found at index 1 and removed, and
			// "V##@zc_sep@##A##@zc_sep@##true" is appended, giving [A, that string]. If V had no
			// active view_details row the suffix would be false.
			if(fromPageDownload)
			{
				for(int i = 0;i < viewList.size();i++)
				{
				    String[] viewArr = viewList.get(i).split("##@zc_sep@##");
				    for(int j = 1;j<viewArr.length;j++)
				    {
				        int compIndex = linkNames.indexOf(viewArr[j]);
	                    if(compIndex != -1)
	                    {
	                        linkNames.remove(compIndex);
	                    }
	                    linkNames.add(viewArr[j] + "##@zc_sep@##" + viewArr[0] + "##@zc_sep@##" + (compIndex != -1));
				    }
				}
			}

		} 
		finally
		{
			closeCursor(cursor);
		}
		return linkNames;
	}

	@Override
	public List<String> getOfflinedFormsList() 
	{
		// Lists the TABLE_NAME of every row in table_names, with no filter and duplicates kept.
		List<String> formsList = new ArrayList<String>();
		SQLiteDatabase  sqdb = db.getWritableDatabase();

		Cursor cursor = null;
		try 
		{
			String[] projectionTable = {"TABLE_NAME"};

			cursor = sqdb.query("table_names", projectionTable, null, null, null, null, null);
			if(cursor.getCount() > 0)
			{		
				cursor.moveToFirst();
				while(!cursor.isAfterLast())
				{	
					HashMap<String,String> recordMap=new HashMap<String,String>();

					String tableName = cursor.getString(0);
					
					formsList.add(tableName);
					cursor.moveToNext();
				}
			}									
		} 
		finally
		{
			closeCursor(cursor);
		}			
		return formsList;
	}

	@SuppressWarnings("null")
	String readTableName(String rec_ids,String appOwner, String compLinkName)
	{
		SQLiteDatabase sqdb = db.getWritableDatabase();
		String tableName = "";
		Cursor cursor = null;
		try 
		{
			String[] projectionTable = {"TABLE_NAME"};
			String selection = "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?";
			String[] selectionArgs = {rec_ids,appOwner , compLinkName};

			cursor = sqdb.query("records_lastFetchTime", projectionTable, selection, selectionArgs, null, null, null);
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();      	      	
				tableName = cursor.getString(0);
			}
		} 
		finally
		{
			closeCursor(cursor);
		}

		return tableName;
	}

	@Override
	public int getAllFailedEntriesCount() 
	{
		SQLiteDatabase sqlitedb = db.getWritableDatabase();
		Cursor cursor = null;		
		try
		{
			// SYNC_STATUS 1 is counted here, while the unsynced counts below use SYNC_STATUS 0.
			cursor = sqlitedb.rawQuery("select * from offline_action WHERE SYNC_STATUS = 1" , null);
			// The count is taken before the finally block closes the cursor, so closing does not
			// affect the returned number.
			return cursor != null ? cursor.getCount() : 0 ;
		}
		finally
		{
			closeCursor(cursor);
		}
	}			

	// Runs any SQL text and returns two slots: slot 0 holds the result cursor moved to its first
	// row, or null when the query returns no rows; slot 1 holds a one-column cursor with a single
	// row of "Success" or the exception message.
	public ArrayList<Cursor> getData(String Query)
	{
		SQLiteDatabase sqlitedb = db.getWritableDatabase();
		String[] columns = new String[] { "mesage" };
		ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
		MatrixCursor Cursor2= new MatrixCursor(columns);
		alc.add(null);
		alc.add(null);

		try
		{
			String maxQuery = Query ;
			Cursor Cursor1 = sqlitedb.rawQuery( maxQuery , null );
			Cursor2.addRow(new Object[] { "Success" });

			alc.set(1,Cursor2);
			if (null != Cursor1 && Cursor1.getCount() > 0)
			{
				alc.set(0,Cursor1);
				Cursor1.moveToFirst();
			}
		}
		catch(SQLException sqlEx)
		{
			Log.d("printing exception", sqlEx.getMessage());
			Cursor2.addRow(new Object[] { ""+sqlEx.getMessage() });
			alc.set(1,Cursor2);
		}
		catch(Exception ex)
		{
			Log.d("printing exception", ex.getMessage());
			Cursor2.addRow(new Object[] { ""+ex.getMessage() });
			alc.set(1,Cursor2);
		}
		return alc;
	}

	@Override
	public String insertViewDetails(String tableName, ZCReport report, ZCApplication appDetail)
	{
		// Adds a view_details row for a report in its initial state: STATUS "0",
		// TOTAL_RECORDS_COUNT "0", DOWNLOADED_COUNT "200", empty filter and search fields, and the
		// current time in milliseconds as TIME_STAMP. Always returns null.
		SQLiteDatabase postDb = db.getWritableDatabase();    	
		try 
		{
			ContentValues values = new ContentValues();
			values.put("TABLE_NAME", tableName);
			values.put("VIEW_DISP_NAME", report.getComponentName());
			values.put("COMP_LINK_NAME", report.getComponentLinkName());
			values.put("VIEW_LINK_ID", report.getComponentID());
			values.put("APP_LINK_NAME", report.getAppLinkName());
			values.put("APP_OWNER", report.getAppOwner());
			values.put("APP_DISP_NAME", appDetail.getAppName());
			values.put("DATE_FORMAT",report.getDateFormat());
			values.put("TIME_ZONE", report.getTimeZone());
			values.put("STATUS", "0");
			values.put("TOTAL_RECORDS_COUNT", "0");
			values.put("DOWNLOADED_COUNT", "200");
			long timeStamp = System.currentTimeMillis();
			values.put("TIME_STAMP",""+timeStamp);
			values.put("CUSTOM_FILTER_ID", "");
			values.put("CUSTOM_FILTER_NAME", "");

			values.put("SEARCH_CRITERIA", "");
			values.put("FILTER_CRITERIA", "");
			values.put("IS_COMPLETION_VIEWED_BY_USER", "false");
			values.put("IS_USER_VIEWING_OFFLINE_VIEW", "false");
			values.put("ONE_DOWNLOAD_REQUEST_TIME", "-1");
			values.put("NO_OF_FILES_DOWNLOADED", "0");
			values.put("FILES_DOWNLOAD_STATUS", "-1");
			
			postDb.insert("view_details", null, values);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public HashMap<String, HashMap<String, String>> getDownloadedViewDetails(String appLinkName)
	{
		// Passing null owner and name selects every row of the named table.
		return getDownloadedViewDetails(appLinkName, null, null);
	}
	
	@Override
	public HashMap<String, HashMap<String, String>> getDownloadedViewDetails(String appLinkName, String appOwner, String appName) 
	{
		// A LinkedHashMap keeps rows in the query's newest-first TIME_STAMP order; a repeated
		// TABLE_NAME replaces the earlier map but keeps its original position.
		LinkedHashMap<String,HashMap<String,String>> viewDetails=new LinkedHashMap<String,HashMap<String,String>>();
		SQLiteDatabase  sqdb = db.getWritableDatabase();
		Cursor cursor = null;
		try 
		{
			if(appOwner != null && appName != null)
			{
				String selection = "APP_OWNER=? AND APP_LINK_NAME=?";
				String[] selectionArgs = {appOwner,appName};
				// The first argument is used as the table name itself; owner and name are bound to
				// APP_OWNER and APP_LINK_NAME.
				cursor = sqdb.query(appLinkName, null, selection, selectionArgs, null, null, "TIME_STAMP DESC");
			} 
			else
			{
			    cursor = sqdb.rawQuery("select * from "+appLinkName + " ORDER BY TIME_STAMP DESC", null ) ;
			}

			cursor.moveToFirst();		
			while (!cursor.isAfterLast()) 
			{
				HashMap<String,String> recordMap=new HashMap<String,String>();

				// Most columns are read by fixed position, so these indexes depend on the table's
				// column order, for example 0 for TABLE_NAME and 5 for COMP_LINK_NAME; the last
				// four are looked up by name.
				recordMap.put("COMP_LINK_NAME", cursor.getString(5));
				recordMap.put("VIEW_DISP_NAME", cursor.getString(1));
				recordMap.put("TABLE_NAME", cursor.getString(0));
				recordMap.put("APP_OWNER", cursor.getString(4));
				recordMap.put("APP_LINK_NAME", cursor.getString(3));
				recordMap.put("APP_DISP_NAME", cursor.getString(6));
				recordMap.put("DATE_FORMAT", cursor.getString(7));
				recordMap.put("TIME_ZONE", cursor.getString(8));
				recordMap.put("CUSTOM_FILTER_ID", cursor.getString(10));
				recordMap.put("CUSTOM_FILTER_NAME", cursor.getString(11));
				recordMap.put("STATUS", cursor.getString(9));
				recordMap.put("START_INDEX", cursor.getString(12));
				// DOWNLOADED_COUNT is read from position 14 and TOTAL_COUNT from position 13.
				recordMap.put("DOWNLOADED_COUNT", cursor.getString(14));
				recordMap.put("TOTAL_COUNT", cursor.getString(13));
				recordMap.put("TIME_STAMP", cursor.getString(15));
				recordMap.put("SEARCH_CRITERIA", cursor.getString(16));
				recordMap.put("FILTER_CRITERIA", cursor.getString(17));
				// IS_COMPLETION_VIEWED_BY_USER is returned under the key IS_VIEWED_BY_USER.
				recordMap.put("IS_VIEWED_BY_USER", cursor.getString(cursor.getColumnIndex("IS_COMPLETION_VIEWED_BY_USER")));
				recordMap.put("ONE_DOWNLOAD_REQUEST_TIME", cursor.getString(cursor.getColumnIndex("ONE_DOWNLOAD_REQUEST_TIME")));
				recordMap.put("FILES_DOWNLOAD_STATUS", cursor.getString(cursor.getColumnIndex("FILES_DOWNLOAD_STATUS")));
				recordMap.put("NO_OF_FILES_DOWNLOADED", cursor.getString(cursor.getColumnIndex("NO_OF_FILES_DOWNLOADED")));

				viewDetails.put(cursor.getString(0),recordMap);
				cursor.moveToNext();		
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			closeCursor(cursor);
		}    	
		return viewDetails;
	}
	
	@Override
	public void deleteEntriesFromTableWithCondition(String columnName, String viewTableName, String tableName)
	{
		SQLiteDatabase db = this.db.getWritableDatabase();
		try 
		{
			// The column name is spliced into the clause and only the value is bound, so
			// columnName must be a real column of tableName.
			db.delete(tableName, columnName + " = ?", new String[] { viewTableName }); 
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public List<String> getListOfAvailableTableNamesForOfflineViews(String tableName)
	{
		// Collects the TABLE_NAME column of every row of the given table, in cursor order and
		// without de-duplication.
		List<String> tableNames = new ArrayList<String>();
		SQLiteDatabase sqdb = db.getWritableDatabase();

		Cursor cursor = null;
		try 
		{
			String[] projectionTable = {"TABLE_NAME"};

			cursor = sqdb.query(tableName, projectionTable, null, null, null, null, null);
			if(cursor.getCount() > 0)
			{		
				cursor.moveToFirst();
				while(!cursor.isAfterLast())
				{							
					String table_Name = cursor.getString(0);
					tableNames.add(table_Name);
					cursor.moveToNext();
				}
			}			
		} 
		finally
		{
			closeCursor(cursor);
		}			
		return tableNames;
	}
	
	@Override
	public void updateValuesInOfflineViewsDetailTable(String tableName, String value, String columnName, String viewTableName)
	{
		SQLiteDatabase db = this.db.getWritableDatabase();
		try 
		{
			ContentValues values = new ContentValues();
			values.put(columnName, value);
			
			// The table name is bracketed so SQLite treats it as a quoted identifier; every row
			// whose TABLE_NAME equals viewTableName gets the new value.
			String updateQuery = "[" + tableName + "]";
			String updateWhere = "TABLE_NAME=?";
			String[] updateArgs = {viewTableName};
			
			db.update(updateQuery, values, updateWhere, updateArgs);
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public String getValueOfColumnFromViewDetails(String columnName, String column1Value)
	{
	    SQLiteDatabase db = this.db.getWritableDatabase();

        String[] projectionWordUseTable = {columnName};
        String selection = "TABLE_NAME=?";
        String[] selectionArgs = {column1Value};
        
        String columnValue = "";
        
        Cursor cursor = null;
        try
        {
            cursor = db.query("view_details", projectionWordUseTable , selection, selectionArgs, null, null, null);
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();          
                columnValue = cursor.getString(0);
            }
        }
        finally 
        {
            closeCursor(cursor);
        }
        
        return columnValue;
	}
	
	@Override
	public String readValueFromTableBasedOnColumnValue(String tableName, String columnName, String columnValue, String columnRequired)
	{
        SQLiteDatabase db = this.db.getWritableDatabase();

        String[] columnRequest = {columnRequired};
        String selection = columnName + "=?";
        String[] selectionArgs = {columnValue};
        
        String value = "";
        
        Cursor cursor = null;
        try
        {
            cursor = db.query(tableName, columnRequest , selection, selectionArgs, null, null, null);
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();          
                value = cursor.getString(0);
            }
        }
        finally 
        {
            closeCursor(cursor);
        }
        
        return value;
	}

	/*
	 * The below static methods are written to get the start of the day and end of the day of the date respectively 
	 */
	public static Date getStartOfDay(Date date) 
	{
		// Calendar.getInstance uses the device's default time zone and locale, so the bounds are
		// local midnight; for example 14:30:12 on a day becomes 00:00:00.000 of that day.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTime();
	}
	
	public static Date getEndOfDay(Date date) 
	{
		// For example 14:30:12 on a day becomes 23:59:59.999 of the same day in the default time
		// zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);

		return calendar.getTime();
	}

	// Parses with an English-locale formatter; on a parse failure the trace is printed and null is
	// returned, so callers must handle null.
	private Date getConvertedTime(String fetchedDate, String pattern)
	{
		DateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
		Date date = null;
		try
		{
			date = sdf.parse(fetchedDate);
		} 
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return date;
	}
	
	@Override
	public void insertValuesIntoMultiSelectTable(
			String multiSelectTableName, String multiSelectValues, Long recId) 
	{
		SQLiteDatabase db = this.db.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Values are split on comma followed by a space, so "Red, Blue" inserts two rows sharing
		// REC_ID, and a value without that separator inserts one row.
		String[] multiVal = multiSelectValues.split(", ");
		
		for(int i=0; i<multiVal.length; i++)
		{
			values.put("REC_ID", ""+recId);
			values.put("MULTI_SEL_VAL", multiVal[i]);
			db.insert("[" + multiSelectTableName + "]", null, values);
			// A fresh ContentValues for each row keeps each insert limited to that row's two
			// columns.
			values = new ContentValues();
		}
	}
	
	@Override
	public int getCurrentOfflineEntriesCount() 
	{
		SQLiteDatabase sqlitedb = db.getWritableDatabase();

		// Counts pending actions with SYNC_STATUS 0, the same rows as
		// getOfflineUnsyncedEntriesCount.
		Cursor cursor = sqlitedb.rawQuery("select * from offline_action WHERE SYNC_STATUS = 0" , null);
		int count = cursor != null ? cursor.getCount() : 0 ;
		closeCursor(cursor);
		return count;
	}

	@Override
	public int getOfflineUnsyncedEntriesCount() 
	{
		Cursor cursor = null;
		SQLiteDatabase sqlitedb = db.getWritableDatabase();
		try
		{
			cursor = sqlitedb.rawQuery("select * from offline_action WHERE SYNC_STATUS = 0" , null);
			return cursor != null ? cursor.getCount() : 0 ;
		}
		finally 
		{
			closeCursor(cursor);
		}
		
	}
	
	@Override
	public List<String> getRecIds(String tableName, String appLinkName, String accountOwnerName, String formLinkName) 
	{
		// Returns REC_ID of every row in the given table that matches owner, app and component
		// link name, in cursor order.
		List<String> relatedRecordIds = new ArrayList<String>();
		SQLiteDatabase  sqdb = db.getWritableDatabase();
		Cursor cursor = null;
		try 
		{
		    String[] whereArgs = {accountOwnerName, appLinkName, formLinkName};
			cursor = sqdb.rawQuery("SELECT * FROM [" + tableName + "] WHERE APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?",whereArgs);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) 
			{
				
				String recId = cursor.getString(cursor.getColumnIndex("REC_ID"));
				relatedRecordIds.add(recId);
				cursor.moveToNext();			
			}
		}
		finally
		{
			closeCursor(cursor);			
		}
		return relatedRecordIds;

	}	
	
	@Override
	public int deleteRow(String tableName, String viewTableName) 
	{
		SQLiteDatabase  db  =  this.db.getWritableDatabase();
		
		// Returns the number of rows removed, and 0 when no row has that TABLE_NAME.
		String query = "[" + tableName + "]";
		String where = "TABLE_NAME=?";
		String[] whereArgs = {viewTableName};

		return db.delete(query, where, whereArgs);

	}
    
	// Writes the same initial row as insertViewDetails, but into auto_cache_view_details, with
	// DOWNLOADED_COUNT "50" and the display name passed in rather than taken from an application
	// object.
	@Override
	public void insertViewCacheDetails(String tableName, ZCReport report, String appDispName)
	{
		SQLiteDatabase postDb = db.getWritableDatabase();    	
		try 
		{
			ContentValues values = new ContentValues();
			values.put("TABLE_NAME", tableName);
			values.put("VIEW_DISP_NAME", report.getComponentName());
			values.put("COMP_LINK_NAME", report.getComponentLinkName());
			values.put("VIEW_LINK_ID", report.getComponentID());
			values.put("APP_LINK_NAME", report.getAppLinkName());
			values.put("APP_OWNER", report.getAppOwner());
			values.put("APP_DISP_NAME", appDispName);
			values.put("DATE_FORMAT",report.getDateFormat());
			values.put("TIME_ZONE", report.getTimeZone());
			values.put("STATUS", "0");
			values.put("TOTAL_RECORDS_COUNT", "0");
			values.put("DOWNLOADED_COUNT", "50");
			long timeStamp = System.currentTimeMillis();
			values.put("TIME_STAMP",""+timeStamp);
			values.put("CUSTOM_FILTER_ID", "");
			values.put("CUSTOM_FILTER_NAME", "");

			values.put("SEARCH_CRITERIA", "");
			values.put("FILTER_CRITERIA", "");
			values.put("IS_COMPLETION_VIEWED_BY_USER", "false");
			values.put("IS_USER_VIEWING_OFFLINE_VIEW", "false");
			values.put("ONE_DOWNLOAD_REQUEST_TIME", "-1");			
			values.put("NO_OF_FILES_DOWNLOADED", "0");
			values.put("FILES_DOWNLOAD_STATUS", "-1");
			
			postDb.insert("auto_cache_view_details", null, values);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(String tableName, String recID)
	{
		SQLiteDatabase db = this.db.getWritableDatabase();
		try 
		{
			// Removes every row with this REC_ID from the given table, whatever their other
			// columns hold.
			String selection = "REC_ID = ?";
			String[] selectionArgs = { recID };
			db.delete("[" + tableName + "]", selection , selectionArgs); 
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}

    @Override
    public int getGivenTableEntriesCount(String tablelinkName,
    		String appLinkName, String appOwner, String tableName) 
    {
    	SQLiteDatabase db = this.db.getWritableDatabase();
    	// The last argument binds to COMP_LINK_NAME, and the first names the table being counted.
    	String[] whereArgs = new String[]{appOwner, appLinkName, tableName};
    	Cursor cursor = null;
    	try
    	{
	        cursor = db.rawQuery("select * from" + " [" + tablelinkName + "]" +" WHERE APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?" , whereArgs);
	        return cursor == null ? 0 : cursor.getCount();
    	}
    	finally 
    	{
    		closeCursor(cursor);
		}
    }

        
    @Override
    public void insertValuesIntoZohoBoxTable(HashMap<String, String> details) 
    {
        SQLiteDatabase sqlitedb = db.getWritableDatabase();
        try
        {
            ContentValues values    =   new ContentValues();
            if(details != null)
            {
                // Copying the keys into a TreeSet puts the columns into the ContentValues in
                // sorted name order; each key must be a column of the target table.
                Set<String> keyset = new TreeSet<String>(details.keySet());
                Iterator<String> itr = keyset.iterator();

                while (itr.hasNext()) 
                {
                    String columnName = itr.next();
                    values.put(columnName, details.get(columnName));
                }
            }
            sqlitedb.insert("zoho_box", null, values);
        }
        catch(SQLException e)
        {
            // SQLExceptions are rethrown unchanged, unlike most writes here, so callers of this
            // insert see the failure.
            throw(e);
        }
    }
    
	@Override
	public void updateAppDispNameZohoBoxTable(String appDispNameStr,
			String appLinkName, String appOwner) 
	{
		SQLiteDatabase db = this.db.getWritableDatabase();
		try 
		{
		    String appDispName = null, themeColor = null, appIconName = null;
		    ContentValues values = new ContentValues();
		    // The string is split on "##": for example "Sales##1##blue##cart" gives name Sales,
		    // flag "1", theme blue and icon cart. With flag "0", theme and icon stay null and
		    // their columns are set to NULL.
		    String[] appDispNameArr = appDispNameStr.split("##");
		    
		    appDispName = appDispNameArr[0];
		    
		    // Fewer than two parts, or fewer than four with a non-"0" flag, raises an index
		    // exception that the catch below prints, leaving the table unchanged.
		    String isIconAlphabet = appDispNameArr[1];
		    if(!isIconAlphabet.equals("0"))
		    {
		        themeColor = appDispNameArr[2];
                appIconName = appDispNameArr[3];
		    }
			values.put("APP_DISP_NAME", appDispName);
			values.put("IS_ALPHABET_ICON", isIconAlphabet);
			values.put("THEME_COLOR", themeColor);
			values.put("APP_ICON_NAME", appIconName);
			// Applies to every row of the app link name and owner, not just one.
			db.update("zoho_box", values, "APP_LINK_NAME=? AND APP_OWNER=?", new String[] { appLinkName, appOwner }); 
			
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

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
        Cursor cursor = null;
        Cursor getColumnName = null;
        try {
            // The projection comes from getTableColumns for appLinkName, so the cursor returns
            // only those columns of zoho_box.
            List<String> columnList = getTableColumns(appLinkName);
            String[] columnArray = new String[columnList.size()];
            columnList.toArray(columnArray);
            cursor = database.query(false, "[zoho_box]", columnArray, "APP_LINK_NAME=? AND APP_OWNER=?",
                    new String[]{appLinkName, appOwner}, null, null, "INSTALLED_TIME", null);
            getColumnName = database.rawQuery("PRAGMA table_info([zoho_box])", null);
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
        } finally {
            closeCursor(cursor);
            closeCursor(getColumnName);
        }
        return valuesMap;
    }

    /**
     * Rows are matched on both APP_LINK_NAME and APP_OWNER, so only that owner's row with the
     * link name is removed.
     */
    @Override
    public void deleteValueFromZohoBoxTable(String appLinkName, String appOwner) {
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            database.delete("[zoho_box]", "APP_LINK_NAME = ? AND APP_OWNER = ?", new String[]{ appLinkName, appOwner });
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
            closeCursor(cursor);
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
            closeCursor(tablesListCursor);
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
            return cursor != null ? cursor.getCount() : 0;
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
            return cursor != null ? cursor.getCount() : 0;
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
                return cursor != null ? cursor.getCount() : 0;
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
    }

    /*
     * Keeps local app state in SQLite tables reached through the storage object in db: cached
     * component rows, pending offline actions, user favourites, per-application theme settings, lookup
     * choice counts, unread notification ids and launcher shortcut ids. Every method opens the
     * database with db.getWritableDatabase(), runs one query or write, and catches SQL errors itself.
     * On an SQL failure, callers get an empty collection, false, -1 or null rather than an exception.
     * Read methods walk a Cursor from the first row until it is past the last one, and hand it to
     * closeCursor in a finally block. Bulk inserts and deletes pass their lists straight to the
     * storage object, and no other state is shared between calls.
     */
    @Override
    public List<Object> getComponentsInfoListFromComponetsTable() {
        List<Object> list = new ArrayList<Object>();
        SQLiteDatabase dbase = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            String[] colString = {
                    "APPLICATION_ID",
                    "APP_CATEGORY",
                    "COMPONENT_ID",
                    "COMPONENT_LINK_NAME",
                    "COMPONENT_NAME"
            };
                cursor = dbase.query("components_table",
                        colString, null, null, null, null,
                        null);
                while (cursor.moveToNext()) {
                // The id and category columns are read as strings and parsed. A null or
                // non-numeric value throws NumberFormatException, which the SQLException handler
                // does not catch, so it leaves the method after the finally block has closed the
                // cursor.
                long applicationId = Long.parseLong(cursor.getString(cursor
                        .getColumnIndex("APPLICATION_ID")));
                int appCategory = Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("APP_CATEGORY")));
                long componentId = Long.parseLong(cursor.getString(cursor
                        .getColumnIndex("COMPONENT_ID")));
                String componentLinkName = cursor.getString(cursor
                        .getColumnIndex("COMPONENT_LINK_NAME"));
                String componentName = cursor.getString(cursor
                        .getColumnIndex("COMPONENT_NAME"));
                    CachedComponent cachedComponent = new CachedComponent(applicationId, appCategory,
                            componentId, componentLinkName, componentName);
                    list.add(cachedComponent);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Returns true when at least one matching offline_action row exists and false otherwise. The
     * flag is named recordIsExisted, and the return value follows that flag. With forOfflineView
     * false only SYNC_STATUS 0 rows count, and with it true rows with status 0 or 1 count.
     */
    public boolean isOfflineTableEmpty (boolean forOfflineView)
    {
        SQLiteDatabase dbase = db.getWritableDatabase();
        Cursor cursor = null;
        boolean recordIsExisted = false;
        try {
            if(!forOfflineView)
                cursor = dbase.rawQuery("SELECT REC_ID FROM offline_action WHERE SYNC_STATUS = 0 limit 1", null);
            else
                cursor = dbase.rawQuery("SELECT REC_ID FROM offline_action WHERE SYNC_STATUS = 1 OR SYNC_STATUS = 0 limit 1", null);

            // On an empty result moveToFirst leaves the cursor past the last row, so isAfterLast
            // is true and the flag stays false. LIMIT 1 is enough because only existence is
            // checked.
            cursor.moveToFirst();
            if(!cursor.isAfterLast())
                recordIsExisted = true;
            return recordIsExisted;
        } catch (Exception e) {
            e.printStackTrace();
            return  recordIsExisted;
        } finally {
            closeCursor(cursor);
        }
    }
    
    /**
     * Owner and app link name are bound as query arguments, so only that application's offline
     * actions are returned. Each row becomes a map, stored under keys 0, 1, 2 in row order.
     */
    public HashMap<Integer,HashMap<String, String>> getOfflineEntriesFromOfflineTableByApplication (boolean isForOfflineView,String appLinkname, String appOwner)
    {
    	HashMap<Integer,HashMap<String, String>> result = new HashMap<Integer, HashMap<String,String>>();
    	
    	  SQLiteDatabase dbase = db.getWritableDatabase();
          Cursor cursor = null;
          try {
        	  if (!isForOfflineView)
        		  cursor = dbase.rawQuery("select * from offline_action WHERE SYNC_STATUS = 0 AND APP_OWNER=? AND APP_LINK_NAME=?",  new String[]{appOwner,appLinkname});
			else
				cursor = dbase.rawQuery("select * from offline_action WHERE (SYNC_STATUS = 1 OR SYNC_STATUS = 0) AND APP_OWNER=? AND APP_LINK_NAME=?",new String[]{appOwner,appLinkname});

              cursor.moveToFirst();
              int index = 0;
              while (!cursor.isAfterLast()) {
                  HashMap<String, String> action = new HashMap<String, String>();
                  // Columns are read by position from select *, so this mapping depends on
                  // offline_action's column order. Column 4 is never copied into the map.
                  action.put("COMP_LINK_NAME",cursor.getString(0));
                  action.put("ACTION",cursor.getString(2));
                  action.put("COMP_DISP_NAME",cursor.getString(3));
                  action.put("APP_OWNER",cursor.getString(5));
                  action.put("RELATED_VIEW_LINK_NAME",cursor.getString(6));
                  action.put("APP_LINK_NAME",cursor.getString(7));
                  action.put("COMP_ID",cursor.getString(8));
                  action.put("REC_ID",cursor.getString(1));
                  // The key is the row's position in the result, not REC_ID: the third row read is
                  // stored under key 2 whatever its REC_ID is.
                  result.put(index, action);
                  cursor.moveToNext();
                  index++;
              }
          } catch (Exception e) {
              e.printStackTrace();
          } finally {
              closeCursor(cursor);
          }
    	
    	return result;
    }

    /**
     * Builds the same per-row maps as the per-application method, but across all applications.
     * Sorting by APP_OWNER and then APP_LINK_NAME places each application's actions under
     * consecutive integer keys.
     */
    @Override
    public HashMap<Integer,HashMap<String, String>> getOfflineRecordDetailsFromOfflineTable(boolean isForOfflineView)
    {
        HashMap<Integer,HashMap<String, String>> result = new HashMap<Integer, HashMap<String,String>>();
        SQLiteDatabase dbase = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            if (!isForOfflineView)
                cursor = dbase.rawQuery("select * from offline_action WHERE SYNC_STATUS = 0 ORDER BY APP_OWNER, APP_LINK_NAME",  null);
            else
                cursor = dbase.rawQuery("select * from offline_action WHERE SYNC_STATUS = 1 OR SYNC_STATUS = 0 ORDER BY APP_OWNER, APP_LINK_NAME",  null);
            cursor.moveToFirst();
            int index = 0;
            while (!cursor.isAfterLast()) {
                HashMap<String, String> action = new HashMap<String, String>();
                action.put("COMP_LINK_NAME",cursor.getString(0));
                action.put("ACTION",cursor.getString(2));
                action.put("COMP_DISP_NAME",cursor.getString(3));
                action.put("APP_OWNER",cursor.getString(5));
                action.put("RELATED_VIEW_LINK_NAME",cursor.getString(6));
                action.put("APP_LINK_NAME",cursor.getString(7));
                action.put("COMP_ID",cursor.getString(8));
                action.put("REC_ID",cursor.getString(1));
                result.put(index, action);
                cursor.moveToNext();
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    @Override
    public void setComponentAsFavorite(ZCComponent component) {
        // Adds one favourite row copied from the component's getters. No check for an existing row
        // is made here, and the value returned by insert is ignored.
        SQLiteDatabase datab = db.getWritableDatabase();
        try {
            ContentValues contentsValues = new ContentValues();

            contentsValues.put("APP_OWNER", component.getAppOwner());
            contentsValues.put("APP_LINK_NAME", component.getAppLinkName());
            contentsValues.put("APP_DISP_NAME", component.getAppDisplayName());
            contentsValues.put("COMP_LINK_NAME", component.getComponentLinkName());
            contentsValues.put("COMP_TYPE", component.getType());
            contentsValues.put("COMP_DISP_NAME", component.getComponentName());
            datab.insert("user_favorite_components", null, contentsValues);
        } catch (SQLException e) {
            Log.e("APP_DB", "Favorite/Insert - " + e.getMessage());
        }
    }

    @Override
    public void removeComponentFromFavorites(ZCComponent component) {
        SQLiteDatabase datab = db.getWritableDatabase();
        try {
            String whereStmt = "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?";
            String[] bindArgs = new String[]{ component.getAppOwner(), component.getAppLinkName(), component.getComponentLinkName() };
            datab.delete("user_favorite_components", whereStmt, bindArgs);
        } catch (SQLException e) {
            Log.e("APP_DB", "Favorite/Delte - " + e.getMessage());
        }
    }

    @Override
    public List<ZCComponent> getFavoriteComponentsList() {
        SQLiteDatabase dbase = db.getWritableDatabase();
        List<ZCComponent> favoriteComponentsList = new ArrayList<ZCComponent>();
        Cursor cursor = null;
        try {
            cursor = dbase.rawQuery("SELECT * FROM user_favorite_components", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String appOwner = cursor.getString(cursor.getColumnIndex("APP_OWNER"));
                String appLinkName = cursor.getString(cursor.getColumnIndex("APP_LINK_NAME"));
                String appDisplayName = cursor.getString(cursor.getColumnIndex("APP_DISP_NAME"));

                String componentLinkName = cursor.getString(cursor.getColumnIndex("COMP_LINK_NAME"));
                String type = cursor.getString(cursor.getColumnIndex("COMP_TYPE"));
                String componentName = cursor.getString(cursor.getColumnIndex("COMP_DISP_NAME"));
                // The constructor receives -1 as its last argument. The app display name is not a
                // constructor parameter, so it is set right after.
                ZCComponent component = new ZCComponent(appOwner, appLinkName, type, componentName, componentLinkName, -1);
                component.setAppDisplayName(appDisplayName);
                favoriteComponentsList.add(component);
                cursor.moveToNext();
            }
        } catch (SQLException e) {
            Log.e("APP_DB", "Favorite/get - " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return favoriteComponentsList;
    }

    //Theme settings DB
    @Override
    public void insertAppThemeSettingsDetails(String applicationId, String fontFamilyValue,
                                                     String fontSizeValue, String theme_color_decimal_value) {
        // Acts as an insert-or-update keyed by APPLICATION_ID: it first asks
        // isAppThemeSettingsAvailable, then either inserts a full row or updates the existing one.
        // Any exception is printed and swallowed.
        SQLiteDatabase dbase = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {

            if (!isAppThemeSettingsAvailable(applicationId)) {
                values.put("APPLICATION_ID", applicationId);
                values.put("FONTFAMILY", fontFamilyValue);
                values.put("THEMECOLOR", theme_color_decimal_value);
                values.put("FONTSIZE", fontSizeValue);
                dbase.insert("app_theme_settings", null, values);
            } else {
                // APPLICATION_ID is left out of the update values because it only selects the row
                // through the where clause.
                values.put("FONTFAMILY", fontFamilyValue);
                values.put("THEMECOLOR", theme_color_decimal_value);
                values.put("FONTSIZE", fontSizeValue);
                dbase.update("app_theme_settings", values, "APPLICATION_ID = ?", new String[]{applicationId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isAppThemeSettingsAvailable(String applicationId) {
        SQLiteDatabase dbase = db.getWritableDatabase();
        String query = "select * from app_theme_settings WHERE APPLICATION_ID = ?";
        Cursor cursor = null;
        try {
            cursor = dbase.rawQuery(query, new String[]{applicationId});
            if (cursor != null && (cursor.getCount() > 0)) {
                cursor.close();
                return true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    @Override
    public HashMap<String,HashMap<String, String>> getAppThemeSettingsDetails() {
        HashMap<String,HashMap<String, String>> appThemeSettings = new HashMap<String,HashMap<String, String>>();
        SQLiteDatabase dbase = db.getWritableDatabase();
        Cursor cursor = null;
        try {
                cursor = dbase.rawQuery("select * from app_theme_settings", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                HashMap<String,String> map  = new HashMap<String, String>();
                map.put("FONTFAMILY",cursor.getString(cursor.getColumnIndex("FONTFAMILY")));
                map.put("THEMECOLOR",cursor.getString(cursor.getColumnIndex("THEMECOLOR")));
                map.put("FONTSIZE",cursor.getString(cursor.getColumnIndex("FONTSIZE")));
                String applicationId = cursor.getString(cursor.getColumnIndex("APPLICATION_ID"));
                appThemeSettings.put(applicationId,map);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return appThemeSettings;
    }
    
    @Override
    public void insertBulkValuesIntoTable (String tableName,List<ContentValues> insertValues)
    {
    	// Only opens the database and hands the whole list to db.insertValuesIntoTable. Only
    	// SQLException is caught here.
    	SQLiteDatabase dbase = db.getWritableDatabase();
    	try {
    		db.insertValuesIntoTable(dbase, tableName, insertValues);
		} catch(SQLException sqlException){
			sqlException.printStackTrace();
		}
    }

    @Override
    public void deleteBulkValuesFromTable(String  tableName, List<ContentValues> deleteValues) {
        // Same delegation as the bulk insert, with db.deleteValuesFromTable doing the actual
        // deletes.
        SQLiteDatabase dbase = db.getWritableDatabase();
        try {
            db.deleteValuesFromTable(dbase, tableName, deleteValues);
        } catch(SQLException sqlException){
            sqlException.printStackTrace();
        }
    }

    @Override
    public int getLookupChoicesCount( String appLinkName, String appOwner, String componentLinkName, String viewLinkName, String fieldLinkName) {

        // Builds the lookup table name from its parts. With app a, owner b and component c, field
        // f and a null view gives zclookup_a_b_c_f, and view v gives zclookup_a_b_c_v_f.
        String lookupTableName = "zclookup_" + appLinkName + "_" + appOwner + "_" + componentLinkName + "_";
        if (viewLinkName != null) {
            lookupTableName = lookupTableName + viewLinkName + "_" + fieldLinkName;
        } else {
            lookupTableName = lookupTableName + fieldLinkName;
        }
        // The name is concatenated into the SQL text, so it is quoted as an identifier first.
        lookupTableName = quoteIdentifier(lookupTableName);
        // Stays -1 when the query fails, for example when no table has that name. A successful
        // COUNT(*) always returns one row, so the result is then 0 or more.
        int choicesCount = -1;
        SQLiteDatabase datab = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = datab.rawQuery("SELECT COUNT(*) from " + lookupTableName, null);
            if(cursor.moveToFirst()){
                choicesCount = cursor.getInt(0);
            }
        } catch(SQLException sqlException){
            sqlException.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return choicesCount;
    }

    @Override
    public void insertNewNotificationInTable(String rfid) {
        // Stores one notification RFID as a new row in notification_rfid_list.
        SQLiteDatabase datab = db.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("RFID", rfid);
            datab.insert("notification_rfid_list", null, cv);
        } catch(SQLException sqlException){
            sqlException.printStackTrace();
        }
    }

    @Override
    public void deleteNotificationFromTable(String rfid) {
        // Removes every row whose RFID equals the argument, which is bound rather than
        // concatenated.
        SQLiteDatabase datab = db.getWritableDatabase();
        try {
            String whereCondition = "RFID=?";
            String[] whereArgs = new String[] { rfid};
            datab.delete("notification_rfid_list", whereCondition, whereArgs);
        } catch(SQLException sqlException){
            sqlException.printStackTrace();
        }
    }

    @Override
    public void clearUnreadNotificationList() {
        // Passing null as the where clause deletes every row, emptying the unread list.
        SQLiteDatabase datab = db.getWritableDatabase();
        try {
            datab.delete("notification_rfid_list", null, null);
        } catch(SQLException sqlException){
            sqlException.printStackTrace();
        }
    }

    @Override
    public int getUnReadNotificationCount() {
        SQLiteDatabase datab = db.getWritableDatabase();
        // Returned unchanged as -1 when the count query throws, or when it yields no row.
        int totalCount = -1;
        Cursor cursor = null;
        try {
            cursor = datab.rawQuery("SELECT count(*) FROM notification_rfid_list", null);
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return totalCount;
            }
            totalCount =  cursor.getInt(0);
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return totalCount;
    }

    @Override
    public List<String> getAllUnreadNotificationList() {
        // Stays null only if the query throws before the list is created. Otherwise the result is
        // a list, possibly empty, holding column 0 of each row in table order.
        List<String> unReadList = null;
        SQLiteDatabase datab = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = datab.rawQuery("SELECT * FROM notification_rfid_list", null);
            unReadList = new ArrayList<String>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String rfid = cursor.getString(0);
                unReadList.add(rfid);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return unReadList;
    }

    @Override
    public List<String> getAppShortcutIdList(String appOwner, String appLinkName, String componentLinkName) {
        List<String> appShortcutsIdList = null;
        SQLiteDatabase datab = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM app_shortcuts_id_map_tbl WHERE APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?";
            cursor = datab.rawQuery(query, new String[]{appOwner, appLinkName, componentLinkName});
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
               return appShortcutsIdList;
            }
            // The list is only handed out once every row has been read
            List<String> shortcutIds =  new ArrayList<String>();
            while (!cursor.isAfterLast()) {
                String shortcutId = cursor.getString(cursor.getColumnIndex("SHORTCUT_ID"));
                shortcutIds.add(shortcutId);
                cursor.moveToNext();
            }
            appShortcutsIdList = shortcutIds;
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return appShortcutsIdList;
    }

    @Override
    public void insertAppShortcutId(String shortcutId, String appOwner, String appLinkName, String componentLinkName, String componentDisplayName) {
        // Records which launcher shortcut id belongs to which component, along with its display
        // name, so the id can later be looked up or removed.
        SQLiteDatabase dbase = db.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("SHORTCUT_ID", shortcutId);
            cv.put("APP_OWNER", appOwner);
            cv.put("APP_LINK_NAME", appLinkName);
            cv.put("COMP_LINK_NAME", componentLinkName);
            cv.put("COMP_DISP_NAME", componentDisplayName);
            dbase.insert("app_shortcuts_id_map_tbl", null, cv);
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }
    }

    @Override
    public void removeAppShorcutId(String shortcutId) {
        // Deletes by shortcut id alone, removing that id's row whatever component it was mapped
        // to.
        SQLiteDatabase dbase = db.getWritableDatabase();
        try {
            String whereCondition = "SHORTCUT_ID=?";
            String[] whereArgs = new String[] { shortcutId };
            dbase.delete("app_shortcuts_id_map_tbl", whereCondition, whereArgs);
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }
    }

    /**
     * Deletes every row of app_shortcuts_id_map_tbl, because no where clause is given.
     */
    public void removeAppShorcutIds() {
        SQLiteDatabase dbase = db.getWritableDatabase();
        try {
            dbase.delete("app_shortcuts_id_map_tbl", null, null);
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }
    }

    /*
     * Stores and reads app records in a local SQLite database behind the framework's ZCRecordsDBHelper
     * interface. It keeps a map from shortcut ids to components, a queue of pending gallery app
     * installations, a download status for each view, and a table holding each application's layout,
     * theme, offline and translation settings. Every method asks the shared db storage object for a
     * database on each call instead of keeping one open. insertIntoZCAppTable packs an application's
     * settings into one JSON string in SECTIONS_COMMON_INFO, and the two
     * setApplicationSpecificPropertiesFromZCAppTable overloads copy that JSON back onto existing
     * ZCApplication objects. SQL errors are printed and swallowed, so callers get null, false or an
     * unchanged object instead of an exception.
     */

    @Override
    public HashMap<String, String> getAppShortcutInfo(String shortcutId) {
        SQLiteDatabase sqLiteDatabase = this.db.getWritableDatabase();
        HashMap<String, String> appInfo = null;
        try {
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM app_shortcuts_id_map_tbl WHERE SHORTCUT_ID=?", new String[]{shortcutId});
            cursor.moveToFirst();
            // moveToFirst on an empty result leaves the cursor after the last row, so this check
            // is what detects that no row matched.
            if (!cursor.isAfterLast()) {
                appInfo = new HashMap();
                appInfo.put("APP_OWNER", cursor.getString(cursor.getColumnIndex("APP_OWNER")));
                appInfo.put("APP_LINK_NAME", cursor.getString(cursor.getColumnIndex("APP_LINK_NAME")));
                appInfo.put("COMP_LINK_NAME", cursor.getString(cursor.getColumnIndex("COMP_LINK_NAME")));
                appInfo.put("COMP_DISP_NAME", cursor.getString(cursor.getColumnIndex("COMP_DISP_NAME")));
            }
            cursor.close();
        } catch (SQLException se) {
            se.printStackTrace();
        }
        return appInfo;
    }

    @Override
    public void insertPendingGalleryAppInstallationInfo(String authtoken, String appOwner, String appLinkName, String appDispName, int appThemeColor, String appIconText) {
        SQLiteDatabase sqLiteDatabase = this.db.getWritableDatabase();
        try {
            ContentValues cValues = new ContentValues();
            cValues.put("TASK_ID", authtoken);
            cValues.put("APP_OWNER", appOwner);
            cValues.put("APP_INSTALLATION_LINK_NAME", appLinkName);
            cValues.put("APP_DISP_NAME", appDispName);
            // The colour is stored as text: -16776961 becomes "-16776961", and
            // getPendingGalleryAppsInstallationInfo turns it back into an int with
            // Integer.parseInt.
            cValues.put("APP_THEME_COLOR", "" + appThemeColor);
            cValues.put("APP_ICON_TEXT", appIconText);
            sqLiteDatabase.insert("gallery_app_installation_info", null, cValues);
        } catch (SQLException se) {
            se.printStackTrace();
        }
    }

    @Override
    public List<ZCApplication> getPendingGalleryAppsInstallationInfo() {
        List<ZCApplication> listOfApps = null;
        SQLiteDatabase sqLiteDatabase = this.db.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM gallery_app_installation_info", null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                listOfApps = new ArrayList();
                while (!cursor.isAfterLast()) {
                    ZCApplication zcApplication = new ZCApplication(cursor.getString(cursor.getColumnIndex("APP_OWNER")), cursor.getString(cursor.getColumnIndex("APP_DISP_NAME")), cursor.getString(cursor.getColumnIndex("APP_INSTALLATION_LINK_NAME")), false, null);
                    // Every queued app gets icon type 1, and its icon text comes from the row.
                    zcApplication.setAppIconType(1);
                    zcApplication.setAppIconText(cursor.getString(cursor.getColumnIndex("APP_ICON_TEXT")));
                    // This parse relies on the column having been written by
                    // insertPendingGalleryAppInstallationInfo, which always stores an int in
                    // decimal form.
                    zcApplication.setThemeColor(Integer.parseInt(cursor.getString(cursor.getColumnIndex("APP_THEME_COLOR"))));
                    zcApplication.setInstallationTaskId(cursor.getString(cursor.getColumnIndex("TASK_ID")));
                    listOfApps.add(zcApplication);
                    cursor.moveToNext();
                }
            }
        } catch (SQLException se) {
            se.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return listOfApps;
    }

    @Override
    public void removePendingGalleryAppsInstallationInfo(List<String> installationTaskIds) {
        SQLiteDatabase sqLiteDatabase = this.db.getWritableDatabase();
        for (int i = 0; i < installationTaskIds.size(); i++) {
            try {
                sqLiteDatabase.delete("gallery_app_installation_info", "TASK_ID=?", new String[]{installationTaskIds.get(i)});
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }
    }

    @Override
    public boolean isDownloadCompletedForView(String tableName) {
        Cursor cursor = null;
        boolean isCompletedForView = false;
        SQLiteDatabase sqLiteDatabase = this.db.getReadableDatabase();
        try {
            cursor = sqLiteDatabase.query("view_details", new String[]{"STATUS"}, "TABLE_NAME=?", new String[]{tableName}, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast() && cursor.getString(0).equals("1")) {
                isCompletedForView = true;
            }
        } catch (SQLException se) {
            se.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return isCompletedForView;
    }

    @Override
    public boolean isAllTablesDeleted() {
        return isAllTablesDeleted;
    }

    @Override
    public void insertIntoZCAppTable(ZCApplication zcApplication) {
        // An id of -1 returns before any work, so nothing is written for such an application.
        if (zcApplication.getApplicationID() == -1) {
            return;
        }
        SQLiteDatabase sqLiteDatabase;
        ContentValues contentValues = new ContentValues();
        contentValues.put("APPLICATION_ID", Long.valueOf(zcApplication.getApplicationID()));
        contentValues.put("APP_OWNER", zcApplication.getAppOwner());
        contentValues.put("APP_LINK_NAME", zcApplication.getAppLinkName());
        contentValues.put("APP_DISP_NAME", zcApplication.getAppName());
        // For example this builds
        // {"LAYOUT_TYPE":2,"THEME_COLOR":-16776961,"IS_OFFLINE_SUPPORTED":true,"TRANSLATION":{"Type":"1","Value":"fr"}}.
        JSONObject commonInfoObject = new JSONObject();
        try {
            commonInfoObject.put("LAYOUT_TYPE", zcApplication.getSectionListLayoutType());
            commonInfoObject.put("THEME_COLOR", zcApplication.getThemeColor());
            commonInfoObject.put("IS_OFFLINE_SUPPORTED", zcApplication.isOfflineSupported());
            ZCTranslation translation = zcApplication.getTranslation();
            if (translation != null) {
                List<String> langList = translation.getLanguagesList();
                // A translation is stored only when it has at least one language. For type "3" the
                // default language is saved. For any other type only the first language is saved,
                // so the reader rebuilds a list of at most one entry.
                if (langList.size() > 0) {
                    JSONObject zcTranslation = new JSONObject();
                    zcTranslation.put("Type", translation.getTranslationType());
                    if(translation.getTranslationType().equals("3")){
                        zcTranslation.put("Default_Lang", translation.getDefaultLanguage());
                    }else {
                        zcTranslation.put("Value", langList.get(0));
                    }
                    commonInfoObject.put("TRANSLATION", zcTranslation);
                }

            }
        } catch (JSONException e1) {
            // If a put fails partway, the keys added before the failure are still stored by the
            // insert below.
            e1.printStackTrace();
        }
        contentValues.put("SECTIONS_COMMON_INFO", commonInfoObject.toString());
        try {
            sqLiteDatabase = this.db.getWritableDatabase();
            // CONFLICT_REPLACE makes a row that collides on a unique or primary key replace the
            // old one instead of failing, so saving the same application again keeps the latest
            // values.
            sqLiteDatabase.insertWithOnConflict("zc_app_table", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setApplicationSpecificPropertiesFromZCAppTable(ZCApplication zcApplication) {
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = this.db.getWritableDatabase();
        try {
            String[] commonSectionInfoColumns;
            // The display name column is requested only when the app has no name. That means
            // column 1 exists only in that case, and the getColumnCount check further down depends
            // on it.
            if (zcApplication.getAppName() == null || zcApplication.getAppName().isEmpty()) {
                commonSectionInfoColumns = new String[]{"SECTIONS_COMMON_INFO", "APP_DISP_NAME"};
            } else {
                commonSectionInfoColumns = new String[]{"SECTIONS_COMMON_INFO"};
            }
            // Looks the row up by id when the id is known; for -1 it matches on owner and link
            // name instead. Only the first matching row is used.
            if (zcApplication.getApplicationID() != -1) {
                cursor = sqLiteDatabase.query("zc_app_table", commonSectionInfoColumns, "APPLICATION_ID=?", new String[]{"" + zcApplication.getApplicationID()}, null, null, null);
            } else {
                cursor = sqLiteDatabase.query("zc_app_table", commonSectionInfoColumns, "APP_OWNER=? AND APP_LINK_NAME=?", new String[]{zcApplication.getAppOwner(), zcApplication.getAppLinkName()}, null, null, null);
            }
            if (cursor.moveToFirst()) {
                String commonInfoObject = cursor.getString(0);
                if (commonInfoObject != null && !commonInfoObject.isEmpty()) {
                    try {
                        JSONObject actualCommonInfoObject = new JSONObject(commonInfoObject);
                        if (actualCommonInfoObject.has("LAYOUT_TYPE")) {
                            zcApplication.setSectionListLayoutType(actualCommonInfoObject.getInt("LAYOUT_TYPE"));
                        }
                        if (actualCommonInfoObject.has("THEME_COLOR")) {
                            zcApplication.setThemeColor(actualCommonInfoObject.getInt("THEME_COLOR"));
                            // Both the theme colour and the actual theme colour get the stored
                            // value.
                            zcApplication.setActualThemeColor(actualCommonInfoObject.getInt("THEME_COLOR"));
                        }
                        if (actualCommonInfoObject.has("IS_OFFLINE_SUPPORTED")) {
                            zcApplication.setOfflineSupported(actualCommonInfoObject.getBoolean("IS_OFFLINE_SUPPORTED"));
                        }
                        if (actualCommonInfoObject.has("TRANSLATION")) {
                            JSONObject zcTranslation = actualCommonInfoObject.getJSONObject("TRANSLATION");
                            // Rebuilds the translation with at most one language. A missing
                            // Default_Lang becomes an empty string, and without a Type the
                            // application's current translation is kept.
                            List<String> langList = new ArrayList(1);
                            String type = null;
                            String defaultLanguage = "";
                            if (zcTranslation.has("Type")) {
                                type = zcTranslation.getString("Type");
                            }
                            if(zcTranslation.has("Default_Lang")){
                                defaultLanguage = zcTranslation.getString("Default_Lang");
                            }
                            if (zcTranslation.has("Value")) {
                                langList.add(zcTranslation.getString("Value"));
                            }
                            if (type != null) {
                                zcApplication.setTranslation(new ZCTranslation(type, langList, defaultLanguage));
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // Only true when APP_DISP_NAME was requested above. A stored name is applied only
                // if it is non-empty, so an empty column never wipes an existing name.
                if (cursor.getColumnCount() > 1) {
                    String appName = cursor.getString(1);
                    if (appName != null && !appName.isEmpty()) {
                        zcApplication.setAppName(appName);
                    }
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public void setApplicationSpecificPropertiesFromZCAppTable(List<ZCApplication> listOfApps) {
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = this.db.getWritableDatabase();
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM zc_app_table", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Applications in the list must have a non-null owner and link name, because
                // equals is called on them.
                String appOwner = cursor.getString(cursor.getColumnIndex("APP_OWNER"));
                String appLinkName = cursor.getString(cursor.getColumnIndex("APP_LINK_NAME"));
                for (int i = 0; i < listOfApps.size(); i++) {
                    ZCApplication zcApplication = listOfApps.get(i);
                    if (zcApplication.getAppOwner().equals(appOwner) && zcApplication.getAppLinkName().equals(appLinkName)) {
                        String commonInfoObject = cursor.getString(cursor.getColumnIndex("SECTIONS_COMMON_INFO"));
                        if (commonInfoObject != null && !commonInfoObject.isEmpty()) {
                            try {
                                JSONObject actualCommonInfoObject = new JSONObject(commonInfoObject);
                                if (actualCommonInfoObject.has("LAYOUT_TYPE")) {
                                    zcApplication.setSectionListLayoutType(actualCommonInfoObject.getInt("LAYOUT_TYPE"));
                                }
                                if (actualCommonInfoObject.has("THEME_COLOR")) {
                                    zcApplication.setThemeColor(actualCommonInfoObject.getInt("THEME_COLOR"));
                                    zcApplication.setActualThemeColor(actualCommonInfoObject.getInt("THEME_COLOR"));
                                }
                                if (actualCommonInfoObject.has("IS_OFFLINE_SUPPORTED")) {
                                    zcApplication.setOfflineSupported(actualCommonInfoObject.getBoolean("IS_OFFLINE_SUPPORTED"));
                                }
                                if (actualCommonInfoObject.has("TRANSLATION")) {
                                    JSONObject zcTranslation = actualCommonInfoObject.getJSONObject("TRANSLATION");
                                    List<String> langList = new ArrayList(1);
                                    String type = null;
                                    String defaultLanguage = "";
                                    if (zcTranslation.has("Type")) {
                                        type = zcTranslation.getString("Type");
                                    }
                                    if (zcTranslation.has("Value")) {
                                        langList.add(zcTranslation.getString("Value"));
                                    }
                                    if(zcTranslation.has("Default_Lang")){
                                        defaultLanguage = zcTranslation.getString("Default_Lang");
                                    }
                                    if (type != null) {
                                        zcApplication.setTranslation(new ZCTranslation(type, langList, defaultLanguage));
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        // Only the first matching application is updated
                        break;
                    }
                }
                cursor.moveToNext();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Closes the cursor if the query got far enough to create one. Close errors are printed so
     * they never replace the result of the caller's finally block.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public List<HashMap<String, String>> getFileDownloadPausedViewTableNamesInfo() {
        List<HashMap<String, String>> viewsInfo = null;
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = this.db.getWritableDatabase();
        try {
            cursor = sqLiteDatabase.query("view_details", new String[]{"TABLE_NAME", "VIEW_DISP_NAME"}, "STATUS='1' AND FILES_DOWNLOAD_STATUS='0'", null, null, null, null, null);
            if (cursor.moveToFirst()) {
                // The list is presized to the row count, because each row adds exactly one map.
                viewsInfo = new ArrayList(cursor.getCount());
                while (!cursor.isAfterLast()) {
                    HashMap<String, String> viewinfo = new HashMap(2);
                    viewinfo.put("TABLE_NAME", cursor.getString(0));
                    viewinfo.put("VIEW_DISP_NAME", cursor.getString(1));
                    viewsInfo.add(viewinfo);
                    cursor.moveToNext();
                }
            }
        } catch (SQLException se) {
            se.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return viewsInfo;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return db.getWritableDatabase();
    }
}
