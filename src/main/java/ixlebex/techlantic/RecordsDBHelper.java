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

/**
 * Implements the framework's records-database interface. Each method fetches a writable database
 * from db itself, so instances hold no open connection between calls.
 */
public class RecordsDBHelper implements ZCRecordsDBHelper {
    private Context context;
    /**
     * Shared by every method. The constructor closes the handle it opened, and later methods
     * reopen one with getWritableDatabase.
     */
    private RecordsDataBaseStorage db;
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
                    zcComponentListCheckPage.get(cursor.getString(5)+"_split_"+cursor.getString(7)+"_split_"+table_name).add(zcComponent);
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
    private static String quoteIdentifier(String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }
}
