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
package ixlebex.techlantic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTranslation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordsDBHelper implements ZCRecordsDBHelper {
    /**
     * Source of the SQLite database for every method here; each method dereferences it directly,
     * so it must be set before any call.
     */
    private RecordsDataBaseStorage db;

    /**
     * Returned by isAllTablesDeleted(); no code in this class assigns it after its initial false.
     */
    private boolean isAllTablesDeleted = false;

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
