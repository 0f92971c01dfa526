/*
 * Keeps the app's offline-storage bookkeeping in one local SQLite database reached through the db
 * field, and every method opens the writable database from it. Insert methods record form and
 * report metadata in table_names, view_details and auto_cache_view_details. Read methods merge
 * those tables into lists or maps keyed by link or table name. Most methods take table or column
 * names as arguments and splice them into the SQL while binding only values. Write failures are
 * mostly printed and swallowed, so callers get no error signal, while reads close their cursors in
 * finally blocks.
 */
package ixlebex.techlantic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.report.ZCReport;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Implements the framework's records DB helper interface over SQLite; the suppressions cover the
 * raw collection types it uses.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RecordsDBHelper implements ZCRecordsDBHelper{

	// Single source of the database for every method; each call fetches the writable handle from
	// it rather than caching one.
	private RecordsDataBaseStorage db;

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
		return cursor != null ? cursor.getCount() : 0 ;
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
	
}
