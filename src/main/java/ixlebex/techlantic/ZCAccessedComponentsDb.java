/*
 * Keeps a local SQLite table of recently accessed components (app, component, owner, type, access
 * count and last access time) in its own database file. It reads that table back joined against
 * the app and component tables of the record database. getAccessedComponentList opens this helper
 * only to make sure the file and table exist and to learn the path. It then attaches that file to
 * the record database so a single query can join across both. The static column-name getters let
 * other code query the same table without repeating the names.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zoho.creator.framework.utils.ZOHOCreator;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class ZCAccessedComponentsDb extends SQLiteOpenHelper {

    private static int dataBaseVersion = 1;
    private static String dataBaseName = "easyaccess.db";
    private static String tableAccessedComponents = "accessed_components";

    private static String id = "id";
    private static String columnAppName = "app_name_zoho_creator";
    private static String columnAppLinkName = "app_link_name";
    private static String columnAppOwnerName = "app_owner_name";
    private static String columnComponentName = "component_name";
    private static String columnComponentLinkName = "component_link_name";
    private static String columnComponentsType = "component_type";
    private static String columnAccessedCount = "accessed_count";
    private static String columnLastAccessedComponents = "last_accessed_time";
    /**
     * Column order here matches the columns array in getAccessedComponentList, which lets that
     * method read the recents fields by position (0 id through 8 type).
     */
    private final String createTable = "create table " + tableAccessedComponents + "(" + id + " integer primary key autoincrement, "
            + columnAppName + " text, " + columnAppLinkName + " text, " + columnComponentName + " text, " + columnComponentLinkName + " text, "
            + columnAppOwnerName + " text, " + columnAccessedCount + " int, "
            + columnLastAccessedComponents + " DATETIME, " + columnComponentsType + " text );";

    ZCAccessedComponentsDb(Context context) {
        super(context, dataBaseName, null, dataBaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored row and recreates an empty table; there is no
        // data migration.
        db.execSQL("DROP TABLE IF EXISTS " + tableAccessedComponents);
        onCreate(db);
    }

    public static String getColumnAppName() {
        return columnAppName;
    }

    public static String getColumnAppLinkName() {
        return columnAppLinkName;
    }

    public static String getColumnAppOwner() {
        return columnAppOwnerName;
    }

    public static String getColumnComponentName() {
        return columnComponentName;
    }

    public static String getColumnComponentLinkName() {
        return columnComponentLinkName;
    }

    public static String getColumnComponentType() {
        return columnComponentsType;
    }

    public static String getColumnAccessedCount() {
        return columnAccessedCount;
    }

    public static String getColumnLastAccessedTime() {
        return columnLastAccessedComponents;
    }

    public static String getTableAccessedComponents() {
        return tableAccessedComponents;
    }
    /**
     * Null-safe close that logs a SQLException and swallows it instead of propagating it.
     */
    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            }catch (SQLException sql){
                sql.printStackTrace();
            }
        }
    }
    public static List<AccessedComponents> getAccessedComponentList(Context context) {
        List<AccessedComponents> accessedComponentList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Opening and closing this helper runs onCreate on first use, so the table exists
            // before it is queried through the attached file.
            SQLiteDatabase accessedComponentsDB = new ZCAccessedComponentsDb(context).getReadableDatabase();
            String easyAccessDBPath = accessedComponentsDB.getPath();
            accessedComponentsDB.close();
            SQLiteDatabase recordsDB = ZOHOCreator.getRecordDBHelper().getWritableDatabase();
            try{
                // Attaching under the alias easyaccess lets the record connection address this
                // table as easyaccess.accessed_components; if ATTACH fails the error is only
                // logged and the query below still runs.
                recordsDB.execSQL("ATTACH DATABASE '" + easyAccessDBPath + "' as easyaccess");
            }catch (SQLiteException sql){
                Log.e("ZCAccessedComponentsDb", sql.getMessage());
            }

            String[] columns = new String[]{id, columnAppName, columnAppLinkName, columnComponentName, columnComponentLinkName,
                    columnAppOwnerName, columnAccessedCount, columnLastAccessedComponents, columnComponentsType};

            StringBuilder columnsList = new StringBuilder();

            for (String column : columns) {
                if(columnsList.length() != 0){
                    columnsList.append(", ");
                }
                columnsList.append("recents.").append(column);
            }
            columnsList.append(", comp.COMPONENT_SPECIFIC_PROPERTIES");
            columnsList.append(", ");
            columnsList.append("comp.COMPONENT_NAME");
            // Inner join: a recent entry is returned only when its app link name and owner match
            // an app row and its component link name matches a component of that same app, newest
            // access first. Result positions are 0 to 8 for the recents columns, 9 for
            // COMPONENT_SPECIFIC_PROPERTIES and 10 for comp.COMPONENT_NAME.
            cursor = recordsDB.rawQuery("SELECT " + columnsList.toString() + " FROM easyaccess." + tableAccessedComponents + " as recents, components_table as comp, zc_app_table"
                    + " as app WHERE recents.app_link_name = app.APP_LINK_NAME AND recents.app_owner_name = app.APP_OWNER" +
                    " AND recents.component_link_name=comp.COMPONENT_LINK_NAME AND app.APPLICATION_ID=" +
                    "comp.APPLICATION_ID ORDER BY " + getColumnLastAccessedTime() + " DESC ", null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    // Passes app name (1), app link name (2), the component name looked up by
                    // column name with escape characters removed, component link name (4), owner
                    // (5), type (8), last access time (7) and the component-specific properties
                    // (9); the access count at 6 is not passed.
                    AccessedComponents accessedComponents = new AccessedComponents(cursor.getString(1), cursor.getString(2),
                            MobileUtil.removeEscapeCharacter(cursor.getString(cursor.getColumnIndex("COMPONENT_NAME"))),
                            cursor.getString(4), cursor.getString(5), cursor.getString(8),
                            Timestamp.valueOf(cursor.getString(7)), cursor.getString(9));
                    accessedComponentList.add(accessedComponents);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                cursor.moveToNext();
            }
        } catch (SQLiteException e) {
            // A SQLite failure ends reading early; the method then returns whatever rows were
            // collected, possibly an empty list, never null.
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                try {
                    cursor.close();
                }catch (SQLException sql){
                    sql.printStackTrace();
                }
            }
        }
        return accessedComponentList;
    }
}
