package ixlebex.techlantic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;

public class RecordsDataBaseStorage extends SQLiteOpenHelper{

	/**
	 * Used by both lifecycle callbacks and by renameOrDeleteViewTable to find meta files under
	 * getFilesDir().
	 */
	private Context context;

	public RecordsDataBaseStorage(Context context) {

		// SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is
		// lower than DATABASE_VERSION (5).
		super(context, RecordsDataBaseStorage.DATABASE_NAME, null, RecordsDataBaseStorage.DATABASE_VERSION);
		this.context = context;

	}

	private static final String DATABASE_NAME = "zohocreator";
	private static final int DATABASE_VERSION = 5;
	private String tableName;

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No CREATE statements run here, so a freshly created file has none of the tables that
		// onUpgrade alters.
		StorageUtil.deleteOldFileDirectories(context);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when upgrading from version 1 or 2. Each ALTER is guarded by
		// isColumnAvailable, so a column that already exists is never added twice. Existing rows
		// pick up the DEFAULT value.
		if(newVersion>2 && (oldVersion == 1 || oldVersion == 2)){
			try {
				if(!isColumnAvailable(db, "table_names", "COMP_ID")){
					db.execSQL("ALTER TABLE table_names ADD COLUMN COMP_ID text DEFAULT '-1'");
				}
				if(!isColumnAvailable(db, "table_names", "LAST_META_FETCH_TIME")){
					db.execSQL("ALTER TABLE table_names ADD COLUMN LAST_META_FETCH_TIME text DEFAULT '-1'");
				}
				if(!isColumnAvailable(db, "table_names", "IS_STORED_OFFLINE")){
					db.execSQL("ALTER TABLE table_names ADD COLUMN IS_STORED_OFFLINE text DEFAULT 'false'");
				}
				// The composite primary key lets each (app, owner, table) triple appear once. The
				// table must exist before addTablesToAppTablesList fills it from sqlite_master.
				db.execSQL("CREATE TABLE IF NOT EXISTS app_tables_list" + "(APP_LINK_NAME text, APP_OWNER text, TABLE_NAME text," + "PRIMARY KEY(APP_LINK_NAME, APP_OWNER, TABLE_NAME))");
				addTablesToAppTablesList(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Same gate as the block above, but in a separate try, so a failure while altering
		// table_names does not skip the view_details migration.
		if(newVersion>2 && (oldVersion == 1 || oldVersion == 2)){
			try {
				if(!isColumnAvailable(db, "view_details", "IS_COMPLETION_VIEWED_BY_USER")){
					db.execSQL("ALTER TABLE view_details ADD COLUMN IS_COMPLETION_VIEWED_BY_USER text DEFAULT 'false'");
				}
				if(!isColumnAvailable(db, "view_details", "IS_USER_VIEWING_OFFLINE_VIEW")){
					db.execSQL("ALTER TABLE view_details ADD COLUMN IS_USER_VIEWING_OFFLINE_VIEW text DEFAULT 'false'");
				}
				if(!isColumnAvailable(db, "view_details", "ONE_DOWNLOAD_REQUEST_TIME")){
					db.execSQL("ALTER TABLE view_details ADD COLUMN ONE_DOWNLOAD_REQUEST_TIME text DEFAULT '-1'");
				}
				if(!isColumnAvailable(db, "auto_cache_view_details", "IS_COMPLETION_VIEWED_BY_USER")){
					db.execSQL("ALTER TABLE auto_cache_view_details ADD COLUMN IS_COMPLETION_VIEWED_BY_USER text DEFAULT 'false'");
				}
				if(!isColumnAvailable(db, "auto_cache_view_details", "IS_USER_VIEWING_OFFLINE_VIEW")){
					db.execSQL("ALTER TABLE auto_cache_view_details ADD COLUMN IS_USER_VIEWING_OFFLINE_VIEW text DEFAULT 'false'");
				}
				if(!isColumnAvailable(db, "auto_cache_view_details", "ONE_DOWNLOAD_REQUEST_TIME")){
					db.execSQL("ALTER TABLE auto_cache_view_details ADD COLUMN ONE_DOWNLOAD_REQUEST_TIME text DEFAULT '-1'");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Views with search/filter criteria are moved to the search history, the remaining views are renamed or dropped
				Cursor viewsCursor = db.query("view_details", null, null, null, null, null, null);
				while(viewsCursor.moveToNext()) {
					String tableName	 		        = viewsCursor.getString(viewsCursor.getColumnIndex("TABLE_NAME"));
					String ownerName 			        = viewsCursor.getString(viewsCursor.getColumnIndex("APP_OWNER")); 
					String appLinkName 			        = viewsCursor.getString(viewsCursor.getColumnIndex("APP_LINK_NAME")); 
					String ownerCompanyId 		        = viewsCursor.getString(viewsCursor.getColumnIndex("COMP_LINK_NAME"));
					String timeZone 		            = viewsCursor.getString(viewsCursor.getColumnIndex("TIME_ZONE"));
					String searchCriteria 		        = viewsCursor.getString(viewsCursor.getColumnIndex("SEARCH_CRITERIA"));
					String filterCriteria 		        = viewsCursor.getString(viewsCursor.getColumnIndex("FILTER_CRITERIA"));
					// Converts newline-separated conditions into "field<TAB>criteria" lines before
					// they are stored in search_filter_history.
					String parsedSearchCriteria         = searchCriteria != null ? parseSearchCriterias(searchCriteria) : null;
					// TIME_STAMP and DOWNLOADED_COUNT are stored as text. A non-numeric value
					// throws NumberFormatException, which ends the whole loop through the catch
					// below.
					long timeStamp = Long.parseLong(viewsCursor.getString(viewsCursor.getColumnIndex("TIME_STAMP")));
					int downloadedCount = Integer.parseInt(viewsCursor.getString(viewsCursor.getColumnIndex("DOWNLOADED_COUNT")));
					boolean hasSearchFilterCriteria = ( searchCriteria != null && searchCriteria.length() > 0 || filterCriteria != null && filterCriteria.length() > 0);

					// For example, owner "owner1", app "crm" and component "leads" give
					// "zcViewOffline_owner1_crm_leads".
					String newViewTableName = "zcViewOffline_"+ownerName+"_"+appLinkName+"_"+ownerCompanyId;

					boolean isTableAvailable = false;
					// Looks among the other views of the same owner, app and component for one
					// that can replace this view.
					Cursor views = db.query("view_details", null, "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?",
											new String[]{ownerName, appLinkName, ownerCompanyId}, null, null, null);
					while(views.moveToNext()) {
						if(views.getString(views.getColumnIndex("TABLE_NAME")).equals(tableName)){ continue; }
						long curTimeStamp = Long.parseLong(views.getString(views.getColumnIndex("TIME_STAMP")));
						int curDownloadCount = Integer.parseInt(views.getString(views.getColumnIndex("DOWNLOADED_COUNT")));
						String curSearchCriteria = views.getString(views.getColumnIndex("SEARCH_CRITERIA")); 
						String curFilterCriteria = views.getString(views.getColumnIndex("FILTER_CRITERIA"));
						boolean curIsSearchFilterCriteria = ( curSearchCriteria != null && curSearchCriteria.length() > 0 || curFilterCriteria != null && curFilterCriteria.length() > 0);
						
						// A replacement must have no search or filter criteria and fewer than 2000
						// downloaded records. If this view has criteria, that is enough. If it has
						// none, this view's timestamp must also be no later than the other's.
						// Example: this view has no criteria and timestamp 100; another view has
						// 500 records and timestamp 200, so it qualifies. With timestamp 50 it
						// would not.
						if(!curIsSearchFilterCriteria && curDownloadCount < 2000 && ((!hasSearchFilterCriteria && timeStamp <= curTimeStamp) || (hasSearchFilterCriteria))){
							isTableAvailable = true;
							break;
						}
					}
					if(views != null){
						views.close();
					}

					if(hasSearchFilterCriteria) {
						//store filter and search criteria in separate table
						insertSearchFilterHistoryInTable(db, appLinkName, ownerName, ownerCompanyId, parsedSearchCriteria, filterCriteria, timeZone);
	
						//If no other view is available to replace this view, updating the download status as completed
						if(!isTableAvailable){
							ContentValues updateValues = new ContentValues();
							updateValues.put("TOTAL_RECORDS_COUNT", downloadedCount);
							updateValues.put("IS_COMPLETION_VIEWED_BY_USER", "true");
							db.update("view_details", updateValues, "TABLE_NAME=?", new String[]{tableName});
						}
					} else if(!isTableAvailable && downloadedCount < 2000) {
						// Renaming the view table to the new view table name
						ContentValues updateValues = new ContentValues();
						updateValues.put("TOTAL_RECORDS_COUNT", downloadedCount);
						updateValues.put("IS_COMPLETION_VIEWED_BY_USER", "true");
						db.update("view_details", updateValues, "TABLE_NAME=?", new String[]{tableName});
						// The update above matches the old TABLE_NAME, so it must run before the
						// rename, which then rewrites TABLE_NAME itself. A view with no criteria,
						// no replacement and 2000 or more records is left unchanged.
						renameOrDeleteViewTable(db, "view_details", tableName, newViewTableName, false);
					}

					// if another view exists for the same component, deleting this view with its table
					if(isTableAvailable){
						// Applies to views with or without criteria. It drops the view table and
						// its child tables, deletes its view_details row and removes its meta
						// file.
						renameOrDeleteViewTable(db, "view_details", tableName, null, true);
					}
				} 

				viewsCursor.close();
				// Every auto-cache view is deleted, whatever its contents.
				viewsCursor = db.query("auto_cache_view_details", null, null, null, null, null, null);
				while(viewsCursor.moveToNext()) {
					String tableName	 		            = viewsCursor.getString(viewsCursor.getColumnIndex("TABLE_NAME"));

					renameOrDeleteViewTable(db, "auto_cache_view_details", tableName, null, true);
				}
				viewsCursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			// Runs for any old version, including 3 and 4. The column check keeps it from failing
			// when the column already exists.
			if(newVersion > 3){
				if(!isColumnAvailable(db, "table_names", "VIEW_LINK_NAME")){
					db.execSQL("ALTER TABLE table_names ADD COLUMN VIEW_LINK_NAME text");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The version 5 steps run on every upgrade to 5, whatever the old version.
		if(newVersion > 4) {
			try {
				StorageUtil.deleteOldFileDirectories(context);
			} catch (Exception e) {
				e.printStackTrace();
				MobileUtil.addJAnalyticsNonFatalException("DB upgrade 5", e);
			}
			try {
				// An ALTER on a missing table would throw, so existence is probed first.
				if (isTableAvailable(db, "view_details")) {
					if (!isColumnAvailable(db, "view_details", "FILES_DOWNLOAD_STATUS")) {
						db.execSQL("ALTER TABLE view_details ADD COLUMN [FILES_DOWNLOAD_STATUS] text DEFAULT '-1'");
					}
					if (!isColumnAvailable(db, "view_details", "NO_OF_FILES_DOWNLOADED")) {
						db.execSQL("ALTER TABLE view_details ADD COLUMN [NO_OF_FILES_DOWNLOADED] text DEFAULT '-1'");
					}
				}

				if (isTableAvailable(db, "components_table")) {
					if (!isColumnAvailable(db, "components_table", "COMPONENT_SPECIFIC_PROPERTIES")) {
						db.execSQL("ALTER TABLE components_table ADD COLUMN COMPONENT_SPECIFIC_PROPERTIES text");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (isTableAvailable(db, "components_table")) {
					// Rebuilds the table to add UNIQUE(APPLICATION_ID, COMPONENT_ID). SELECT *
					// fills the new table by column position, so the renamed table must have the
					// same seven columns in this order. Rows that share both ids collapse to one
					// through INSERT OR REPLACE. Only SQLiteException is caught here.
					db.execSQL("ALTER TABLE components_table RENAME TO components_table_temp");
					db.execSQL("CREATE TABLE IF NOT EXISTS components_table" +
							"(" +
							"COMPONENT_ID text, " +
							"COMPONENT_LINK_NAME text, " +
							"COMPONENT_NAME text, " +
							"COMPONENT_TYPE text, " +
							"APP_CATEGORY text, " +
							"APPLICATION_ID text, " +
							"COMPONENT_SPECIFIC_PROPERTIES text, " +
							"UNIQUE(APPLICATION_ID, COMPONENT_ID)" +
							")");
					db.execSQL("INSERT OR REPLACE INTO components_table SELECT * FROM components_table_temp");
					db.execSQL("DROP TABLE components_table_temp");
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
				MobileUtil.addJAnalyticsNonFatalException("DB upgrade 5", e);
			}
		}
	}

	/**
	 * The default SQLiteOpenHelper.onDowngrade throws. This empty override lets a file with a
	 * higher stored version open with its schema unchanged.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void setTableName(String tableName){
		this.tableName = tableName;
	}

	private boolean isColumnAvailable(SQLiteDatabase db, String tableName, String columnName){
		Cursor dbCursor = db.rawQuery("PRAGMA table_info(["+tableName+"])", null);
		String lastColumn = null;
		try {
		if (dbCursor.moveToFirst()) {
			do {
				lastColumn = dbCursor.getString(1);
				if(lastColumn.equals(columnName)){
					return true;
				}
			} while (dbCursor.moveToNext());
		}
		return false;
		} finally {
			closeCursor(dbCursor);
		}
	}

	/**
	 * Check-then-insert, so an existing identical triple is skipped. Any exception is printed and
	 * swallowed.
	 */
	private void insertIntoAppTablesList(SQLiteDatabase db, String appLinkName, String appOwner, String tableName) {
		Cursor cursor = null;
		try {
			ContentValues values = new ContentValues();
			values.put("APP_LINK_NAME", appLinkName);
			values.put("APP_OWNER", appOwner);
			values.put("TABLE_NAME", tableName);
			cursor = db.rawQuery("SELECT * FROM [app_tables_list] WHERE APP_LINK_NAME=? AND APP_OWNER=? AND TABLE_NAME=?", new String[] {appLinkName, appOwner, tableName});
			if (cursor.getCount() <= 0){
				db.insert("app_tables_list", null, values);
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
	}

	/**
	 * Registers existing zc_ and zclookup_ tables by splitting each name on underscores: segment 1
	 * is taken as the app link name and segment 2 as the owner. For example, "zc_crm_owner1_x"
	 * gives app "crm" and owner "owner1". Names with fewer than three segments are skipped. The
	 * return value is false on every path.
	 */
	private boolean addTablesToAppTablesList(SQLiteDatabase db) {
		try {
			Cursor tblCursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
			String appLinkName;
			String tblName;
			String appOwner;

			if (tblCursor.moveToFirst()) {
				while (!tblCursor.isAfterLast()) {
					tblName = tblCursor.getString(0);
					if(!tblName.equals("android_metadata") && (tblName.startsWith("zc_") || tblName.startsWith("zclookup_"))){
						String [] tblNameSplit = tblName.split(Pattern.quote("_"));
						if (tblNameSplit.length >= 3) {
							appLinkName = tblNameSplit[1];
							appOwner = tblNameSplit[2];
							insertIntoAppTablesList(db, appLinkName, appOwner, tblName);
						}
					}
					tblCursor.moveToNext();
				}
			}
			tblCursor.close();
		} catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * TIME_STAMP is the current epoch milliseconds stored as text. Failures are printed and the
	 * row is not written.
	 */
	private void insertSearchFilterHistoryInTable(SQLiteDatabase db, String appLinkName, String ownerName, String ownerCompanyId, String searchCriteria, String filterCriteria, String timeZone) {

		try {
			ContentValues values = new ContentValues();
			values.put("APP_LINK_NAME", appLinkName);
			values.put("APP_OWNER", ownerName);
			values.put("COMP_LINK_NAME", ownerCompanyId);
			values.put("TIME_ZONE", timeZone);
			values.put("SEARCH_CRITERIA", searchCriteria);
			values.put("FILTER_CRITERIA", filterCriteria);
			values.put("TIME_STAMP", System.currentTimeMillis() + "");
            db.insert("search_filter_history", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Returns column names in table order, or an empty list when the table does not exist.
	 */
	private List<String> getTableColumns(SQLiteDatabase db, String tableName){
		Cursor dbCursor = db.rawQuery("PRAGMA table_info(["+tableName+"])", null);
		String name = null;
		List<String> columnsArray = new ArrayList<>();

		if (dbCursor.moveToFirst()) {
			do {
				name = dbCursor.getString(1);
				columnsArray.add(name);
			} while (dbCursor.moveToNext());
		}
		closeCursor(dbCursor);
		return columnsArray;
	}

	/**
	 * The WHERE 1=0 query returns no rows but fails to compile when the table is missing. Any
	 * exception is taken as "not available".
	 */
	private boolean isTableAvailable(SQLiteDatabase db, String tableName){
		Cursor dbCursor = null;

		try {
			dbCursor = db.rawQuery("SELECT * FROM ["+tableName+"] WHERE 1=0", null);
		} catch(Exception e){
			return false;
		} finally{
			if(dbCursor != null){
				dbCursor.close();
			}
		}
		return true;
	}

	/**
	 * Child tables are named "<viewTable>_<column>" for each column of the view table. For
	 * example, view "v1" with columns A and B and new name "n" turns "v1_A" into "n_A". The
	 * columns are read before the view table itself is dropped or renamed. Then the row in
	 * tableType (view_details or auto_cache_view_details) is deleted or retargeted, and finally
	 * the meta file is handled. newViewTableName is read only when isDeleteTables is false.
	 */
	private void renameOrDeleteViewTable(SQLiteDatabase db, String tableType, String oldViewTableName, String newViewTableName, boolean isDeleteTables){

		try {
			List<String> colArray = getTableColumns(db, oldViewTableName);
			
			for(int i = 0; i < colArray.size(); i++){

				String colName = colArray.get(i);
				String curColName = oldViewTableName+"_"+colName;
				
				if(isTableAvailable(db, curColName)){
					if(isDeleteTables){
						dropTable(db, curColName);
					} else {
						String newColName = newViewTableName+"_"+colName;
						db.execSQL("ALTER TABLE ["+curColName+"] RENAME TO ["+newColName+"]");
					}
				}
			}
			
			//Deleting/Updating the view details in the view details table
			if(isDeleteTables){
				dropTable(db, oldViewTableName);
				db.delete(tableType, "TABLE_NAME=?", new String[]{oldViewTableName});
			} else {
				db.execSQL("ALTER TABLE ["+oldViewTableName+"] RENAME TO ["+newViewTableName+"]");
				ContentValues updateValues = new ContentValues();
				updateValues.put("TABLE_NAME", newViewTableName);
				db.update(tableType, updateValues, "TABLE_NAME=?", new String[]{oldViewTableName});
			}
			//deleting/renaming the meta file of the view
			File metaFile = new File(context.getFilesDir().getPath().toString()+"/"+oldViewTableName+".xml");
			// The boolean results of delete and renameTo are not checked.
			if(metaFile.exists()){
				if(isDeleteTables){
					metaFile.delete();
				} else {
					metaFile.renameTo(new File(context.getFilesDir().getPath().toString()+"/"+newViewTableName+".xml"));
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	private void dropTable(SQLiteDatabase db, String tableName){
		try {
			// IF EXISTS makes dropping a missing table a no-op rather than an error.
			db.execSQL("DROP TABLE IF EXISTS [" + tableName + "]");
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Each line is one condition made of a field, an operator and an optional value. A line that
	 * ends in a quote and has at least two quotes holds a quoted value. In that case the operator
	 * is searched for before an earlier quote, moving further left while none is found. Lines
	 * where no operator is found are dropped. Output is "field<TAB>criteria<NEWLINE>", where
	 * criteria is everything after the space before the operator.
	 */
	private String parseSearchCriterias(String searchCriterias) {
		String [] conditions = searchCriterias.split("\n");
		StringBuffer conditionsBuffer = new StringBuffer();
		for (int i = 0; i < conditions.length; i++) {
			String condition = conditions[i].trim();
			int conditionLength = condition.length();
			int conditionQuotes = 0;
			int charIndex = 0;
			int operatorIndex = -1;
			while ( charIndex < conditionLength ) {
				if (condition.charAt(charIndex++) == '"') {
					conditionQuotes++;
				}
			}
			if ( conditionQuotes >= 2 && condition.endsWith("\"")) {
				boolean isQuotedString = true;
				int quoteIndex = condition.lastIndexOf("\"");
				while (isQuotedString) {
					// Trace with an operator key "op": for `Name op "a b"`, the closing quote is
					// at 12 and the opening quote at 8. getIndexOfCondition(condition, 8) finds
					// the space at 4, and " op " trims to "op". The output line is "Name<TAB>op "a
					// b"".
					quoteIndex = condition.lastIndexOf("\"", quoteIndex-1);
					if(quoteIndex >= 0) {
						operatorIndex = getIndexOfCondition(condition, quoteIndex);
						if(operatorIndex == -1) {
							continue;
						}
					}
					isQuotedString = false;
				}
			} else {
				// Without a quoted value, the whole text after some space, once trimmed, must be
				// an operator key. For example, "Status op" splits at index 6.
				operatorIndex = getIndexOfCondition(condition, -1);
			}

			if(operatorIndex != -1){
				String field = new String(condition.substring(0, operatorIndex));
				String criteria = new String(condition.substring(operatorIndex+1));
				conditionsBuffer.append(field+"\t"+criteria+"\n");
			}
		}
		return conditionsBuffer.toString();
	}


	/**
	 * Walks the spaces from left to right and returns the index of the first one where the trimmed
	 * text after it is a key of MobileUtil.searchOperatorMap. When index is set, that text ends at
	 * index and no space beyond index is tried. Returns -1 when no space qualifies.
	 */
	private int getIndexOfCondition(String condition, int index) {
		boolean hasNext = true;
		int i = 0;
		int operatorIndex = -1;
		int conditionLength = condition.length();
		while(hasNext) {
			operatorIndex = condition.indexOf(" ", i);
			if(operatorIndex < 0 || operatorIndex >= conditionLength || (index != -1 && index < conditionLength && operatorIndex > index)) {
				operatorIndex = -1;
				hasNext = false;
				break;
			}

			String field = (index != -1 && index < conditionLength) ? condition.substring(operatorIndex, index) : condition.substring(operatorIndex);
			if(MobileUtil.searchOperatorMap.containsKey(field.trim())) {
				hasNext = false;
			} else {
				i = ++operatorIndex;
			}
		}
		
		return (i >= conditionLength) ? -1 : operatorIndex;
	}

	/**
	 * For example, table t with columns A and B gives "INSERT OR REPLACE INTO [t] ([A],[B]) VALUES
	 * (?,?)". The statement is compiled once and reused for every entry. Keys absent from an entry
	 * are bound as NULL, not as the column default, and keys that are not columns are ignored. The
	 * result counts rows whose executeInsert did not return -1.
	 */
	public int insertValuesIntoTable(SQLiteDatabase database, String tableName, List<ContentValues> contentValues) {

		database.beginTransaction();
		try {
		// A name already starting with "[" is taken as quoted; any other name is wrapped.
		if(!tableName.startsWith("[")) {
			tableName = "[" + tableName + "] ";
		}

		StringBuffer sqlStr = new StringBuffer();
		int insertCount = 0;
		sqlStr.append("INSERT OR REPLACE INTO ").append(tableName).append("(");
		System.currentTimeMillis();
		String table_query = "PRAGMA table_info("+tableName+")";
		LinkedHashSet<String> tableColsList = null;
		Cursor results = database.rawQuery(table_query, null);
		if(results.moveToFirst())
		{
			tableColsList = new LinkedHashSet<>();
			do{
				tableColsList.add(results.getString(1));
			}while(results.moveToNext());
		}
		closeCursor(results);
		
		if(tableColsList == null){
			throw new RuntimeException("No columns found in table "+tableName);
		}

		int colsListSize = 0;
		Iterator<String> tableColsIt = tableColsList.iterator();
		while(tableColsIt.hasNext()) {
			String column = tableColsIt.next();
			sqlStr.append("["+column+"]");
			colsListSize++;
			if(tableColsIt.hasNext()){
				sqlStr.append(",");
			}
		}
		sqlStr.append(") VALUES (");

		int counter =0;
		while(counter<colsListSize) {
			sqlStr.append("?");
			counter++;
			if(counter<colsListSize) {
				sqlStr.append(",");
			}
		}

		sqlStr.append(")");
		String sql = sqlStr.toString();
		SQLiteStatement statement = database.compileStatement(sql);
		try {

		for (ContentValues contentValue : contentValues) {
			int i = 0;
			tableColsIt = tableColsList.iterator();
			while(tableColsIt.hasNext()) {
				// getAsString converts non-string values with toString and returns null for a
				// missing key.
				String curValue = contentValue.getAsString(tableColsIt.next());
				i++;

				if (curValue == null) {
					statement.bindNull(i);
				}
				else {
					statement.bindString(i, curValue);
				}

			}

			long value = statement.executeInsert();

			if(value != -1) {
				insertCount++;
			}

		}

		} finally {
			statement.close();
		}
		// Marked successful only after every row is inserted. Any exception before this rolls back
		// the whole batch.
		database.setTransactionSuccessful();
		return insertCount;
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * The WHERE columns come from the keys of the first entry, each written as "= ?" and joined
	 * with AND. The statement then runs once per entry and the affected row counts are summed. For
	 * example, a first entry {ID, TYPE} gives "DELETE FROM [t] WHERE [ID] = ? AND [TYPE] = ?". An
	 * empty list produces no WHERE, so every row of the table is deleted.
	 */
	public int deleteValuesFromTable(SQLiteDatabase database, String tableName, List<ContentValues> contentValues) {

		database.beginTransaction();
		try {

		StringBuffer sqlStr = new StringBuffer();

		if(!tableName.startsWith("[")){
			tableName = "["+tableName+"] ";
		}
		sqlStr.append("DELETE FROM ").append(tableName);
		LinkedHashSet<String> condColumns = null;

		if(contentValues.size() > 0){
			condColumns = new LinkedHashSet<>();
			sqlStr.append("WHERE ");
			ContentValues firstEle = contentValues.get(0);
			boolean isFirstCol = true;

			int colIndex = 0;
			Iterator<String> firstEleIt = firstEle.keySet().iterator();
			while(firstEleIt.hasNext()){
				String curCol = firstEleIt.next();
				colIndex++;
				// If the first key is not already bracketed, it and every later key get brackets.
				if(isFirstCol){
					if(colIndex > 1) {
						sqlStr.append("[" + curCol + "] = ?");
					} else if(curCol.startsWith("[")){
						sqlStr.append(curCol+"=?");
						isFirstCol = false;
					} else {
						sqlStr.append("[" + curCol + "] = ?");
					}
				} else {
					// the first column was already bracketed, so the columns are taken as given
					sqlStr.append(curCol+"=?");
				}
				
				// condColumns keeps the same iteration order as the SQL placeholders, so the
				// bindings below line up with them.
				condColumns.add(curCol);
				if(firstEleIt.hasNext()) {
					sqlStr.append(" AND ");
				}
			}
		}

		String sql = sqlStr.toString();
		SQLiteStatement statement = database.compileStatement(sql);
		int deletedRows = 0;
		try {

		if(condColumns != null){
			
			// checking if the where conditions columns is consistent across entries
			for (ContentValues contentValue : contentValues) {
				// An entry lacking any condition column throws, which rolls back the deletes
				// already run in this batch.
				if(!contentValue.keySet().containsAll(condColumns)){
					throw new RuntimeException("Condition columns didn't match for all entries");
				}
			}
			
			for (ContentValues contentValue : contentValues) {
				int curStat = 0;
				Iterator<String> conditionColumnsIt = condColumns.iterator();
				while(conditionColumnsIt.hasNext()) {
					String curCol = conditionColumnsIt.next();
					curStat++;
					// bindString rejects null, so a condition key mapped to null throws and rolls
					// back the batch.
					statement.bindString(curStat, contentValue.getAsString(curCol));
				}
				deletedRows += statement.executeUpdateDelete();
			}
		} else {
			deletedRows = statement.executeUpdateDelete();
		}

		} finally {
			statement.close();
		}
		database.setTransactionSuccessful();
		return deletedRows;
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Null-safe, so callers can pass a cursor that was never assigned.
	 */
	private void closeCursor(Cursor cursor){
		if(cursor != null){
			cursor.close();
		}
	}
}
