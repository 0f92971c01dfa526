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
package ixlebex.techlantic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCComponent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordsDBHelper implements ZCRecordsDBHelper {

    /**
     * Storage object used by every method, both to get the database handle and, for bulk writes,
     * to perform the insert or delete itself.
     */
    private RecordsDataBaseStorage db;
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

        // Builds the lookup table name from its parts. With owner a, app b and component c, field
        // f and a null view gives zclookup_a_b_c_f, and view v gives zclookup_a_b_c_v_f.
        String lookupTableName = "zclookup_" + appOwner + "_" + appLinkName + "_" + componentLinkName + "_";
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
     * Wraps the text in double quotes and doubles any quote inside it, so ab"c becomes "ab""c" and
     * stays a single identifier in the SQL.
     */
    private static String quoteIdentifier(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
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
}
