/*
 * Declares the local SQLite storage contract for apps, components, cached report rows, offline
 * form submissions and their sync state, lookup choices, notifications, shortcuts, downloaded
 * views and search history. It hands out the Android SQLiteDatabase directly and otherwise moves
 * data as String maps, ContentValues lists and model objects. Several members come in pairs that
 * write and read the same stored value, such as lookup sync times, component meta modified times
 * and the offline-viewing flag, so callers must pass identical keys to both sides. The interface
 * itself fixes no call order between members.
 */
package com.zoho.creator.framework.interfaces;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCReport;

import java.util.HashMap;
import java.util.List;

public interface ZCRecordsDBHelper {

    void insertIntoZCAppTable(ZCApplication application);

    /**
     * Unlike the void inserts around it, this returns a String the caller can use afterwards.
     */
    String insertViewDetails(String viewName, ZCReport report, ZCApplication application);

    void dropColumn(String tableName, String newTableName);

    /**
     * First of two createTable overloads; this one also takes a form link name, which the
     * report-and-columns overload further down omits.
     */
    void createTable(String formLinkName, ZCReport report, List<ZCColumn> list);

    void addColumn(String columnName, ZCColumn column);

    List<String> getTableColumns(String fullTableName);

    /**
     * rowId is a boxed Long and perms a raw String, and the values arrive as one String-to-String
     * map.
     */
    void insertValuesIntoTable(String formLinkName, HashMap<String, String> hashMap, Long rowId, String perms);

    void insertIntoAppTablesList(String appLinkName, String tableName, String zuId);

    HashMap<String, String> readValueFromTableWithRecId(String formLinkName, String recId);

    /**
     * Hands out the Android SQLiteDatabase itself, letting callers run statements that the other
     * members do not cover.
     */
    SQLiteDatabase getWritableDatabase();

    List<String> getRecIds(String tableName, String columnName, String groupColName, String rowId);

    String readValueFromTableBasedOnColumnValue(String tableName, String groupColName, String recId, String columnName);

    /**
     * Reads a whole result as a map from String keys to Integer-keyed String maps; the overload
     * below adds a starting record ID, an offset and a limit so a caller can read one page at a
     * time.
     */
    HashMap<String, HashMap<Integer, String>> readValueFromTable(ZCReport report, List<String> columnNames, String formLinkName);

    HashMap<String, HashMap<Integer, String>> readValueFromTable(ZCReport report, List<String> columnNames,String formLinkName, String startRecId, int offSet, int limit);

    void removeComponentFromFavorites(ZCComponent zcComponent);

    int getRowsCount(String tableName);

    void setComponentAsFavorite(ZCComponent zcComponent);

    void deleteOldEntry(HashMap<String, String> hashMap);

    /**
     * Returns an int result, whereas deleteEntriesFromTableWithCondition further down names the ID
     * column explicitly and returns nothing.
     */
    int deleteRow(String tableName, String recId);

    void setApplicationSpecificPropertiesFromZCAppTable(ZCApplication application);

    /**
     * Overload taking a list of applications instead of a single one.
     */
    void setApplicationSpecificPropertiesFromZCAppTable(List<ZCApplication> offlinedZCApplicationList);

    void storeComponentsInfoInTable(ZCApplication application, List<ZCSection> sectionList);

    List<Object> getComponentsInfoListFromComponetsTable();

    List<ZCComponent> getFavoriteComponentsList();

    /**
     * Takes a long modified time next to the report, so the answer depends on a timestamp and not
     * only on the report.
     */
    boolean isRecordIdAvailable(long modifiedTime, ZCReport viewObject);

    List<String> getAppLinkNames(String zuId);

    HashMap<String, HashMap<String, String>> getAppThemeSettingsDetails();

    void insertAppThemeSettingsDetails(String appLinkName, String selecteTheme, String fixedNavigation, String recordsPageDisplayType);

    boolean isAppThemeSettingsAvailable(String appLinkName);

    String getRecordID(String viewLinkName, int position);

    List<String> getOfflinedFormsList();

    /**
     * isEdit and parentForm shape the submission table; the same trio of form, isEdit and
     * parentForm returns in the hidden and disabled field lookups further down.
     */
    void createTableForOfflineSubmissions(ZCForm form,
                                          boolean isEdit, ZCForm parentForm);

    void insertValueIntoTableForOfflineSubmissions(String tableName,
                                                   HashMap<String, String> dataMap, String child);

    HashMap<String, String> readValuesFromOfflineSubmissionsTable(String tableName);

    void insertValuesIntoMultiSelectTable(String tableName, String tableLinkName, Long recId);

    boolean isRowAvailable(String tableName, String recId);

    /**
     * Returns an Android SparseArray, which maps int keys to Strings without boxing them; the
     * method below returns ZCApplication objects instead.
     */
    SparseArray<String> getOfflinedApplicationList();

    List<ZCApplication> getOfflinedZCApplicationList(boolean isSubmitted);

    List<ZCComponent> getOfflinedFormsAllEntries(String[] displayType);

    void updateValuesInOfflineTable(String tableName, String coulmnName, String recId, String linkName);

    int getAllEntriesMadeOfflineCount();

    int getAllFailedEntriesCount();

    /**
     * Both offline-table readers return Integer-keyed maps of String maps and filter on the same
     * isSubmitted flag.
     */
    HashMap<Integer, HashMap<String, String>> getOfflineRecordDetailsFromOfflineTable(boolean isSubmitted);

    HashMap<Integer, HashMap<String, String>> getActionCompLinkNameFromOfflineTable(boolean isSubmitted);

    void deleteEntriesFromOfflineTable();

    void deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(String formTableName, String primaryKeyColumnName);

    HashMap<String, HashMap<String, String>> getOfflineStoredViews();

    void deleteAllLookUpFieldChoices(ZCForm form, ZCField zcField);

    /**
     * Besides the choices, takes the matching column names, a long sync time and two flags for
     * edit mode and dynamic insert; the sync time also has its own setter and getter below.
     */
    void insertLookUpChoice(ZCForm form, ZCField zcField,
                            List<ZCChoice> choiceList, List<String> columnNameList, long syncedTime,
                            boolean isEdit, boolean isDynamicInsert);

    void createTableForLookUpFieldChoices(String tableLinkName, String child, ZCForm form, ZCField zcField);

    /**
     * Setter and getter pairs keyed by form and field: one pair tracks data sync time, the other
     * meta modified time, both as long values.
     */
    void updateLookUpDataSyncedTime(ZCForm form, ZCField zcField, long syncedTime);

    long getLookUpDataSyncedTime(ZCForm form, ZCField zcField);

    void updateLookUpMetaModifiedTime(ZCForm form, ZCField zcField, long syncedTime);

    long getLookUpLastMetaModifiedTime(ZCForm form, ZCField zcField);

    String insertLastFetchedTime(ZCComponent zcComponent, String appName, String zuId);

    String getLastFetchedTime(String tableName);

    /**
     * The read and the update take the same four String keys, so callers must pass matching values
     * to read back what they stored.
     */
    long getComponentLastMetaModifiedTime(String zcComponentId, String validComponentID, String separatorId, String zuId);

    void updateComponentLastMetaModifiedTime(String zcComponentId, String validComponentID, String separatorId, String zuId, long lastModifiedTime);

    void updateComponentIDInTable(String tableLinkName, String zuid, String appName, String componentName, long lastModifiedTime);

    void updateValuesInOfflineViewsDetailTable(String viewLinkName, String colToUpdate, String valueToUpdate,String appName);

    void deleteEntriesFromTableWithCondition(String tableName, String recIdColumnName, String recIdValue);

    boolean getStatusOfRecord(String tableName, String recIdColValue);

    void dropTable(String tableName);

    void updateAppStatusZohoBoxTable(String separatorId, String appName, String zuId);

    /**
     * Returns an int where isRowAvailable returns a boolean, and takes an isRowDeleted flag, so
     * its result can carry more than presence.
     */
    int isRowAvailableCheckForSyncing(String tableName, String recordId,boolean isRowDeleted);

    /**
     * Notifications are stored and read back as plain Strings, and deletion matches on a String
     * value too.
     */
    void deleteNotificationFromTable(String strToDelete);

    void clearUnreadNotificationList();

    void insertNewNotificationInTable(String pushNotToStore);

    List<String> getAllUnreadNotificationList();

    int getUnReadNotificationCount();

    void updateAppDispNameZohoBoxTable(String linkName, String appName, String zuId);

    List<String> getUnsyncedRecordsListIds(boolean isDeleted,String tableName);

    void deleteValueFromOfflineSubmissionsTable(String formTableName, String child, String primaryKeyColumnName);

    /**
     * Takes the row ID twice, as Long and as String, and a modified time typed int where the other
     * time values in this interface are long.
     */
    void insertValueIntoOfflineTable(String tableName, Long rowId, String rowId2, String appName,
                                     String zuId, int modifiedTime, String linkName, String columnNames, String fileName, String date, String time,
                                     String lonitude);

    void insertValuesIntoZohoBoxTable(HashMap<String, String> valuesToInsert);

    void deleteValueFromZohoBoxTable(String append, String tableName);

    List<String> getOfflinedApplicationSectionLinkNames(String linkName,String zuId,boolean type);

    List<String> readAppLinkNamesZohoBoxTable();

    HashMap<String, String> readValuesFromZohoBoxTable(String linkName,String zuId);

    String getTableNameForLookUpField(ZCForm form, ZCField zcField);

    long getDBStorageSize();

    /**
     * Setter and getter for a per-view boolean flag keyed by link name.
     */
    void setIsUserViewingOfflineView(String linkName, boolean b);

    boolean getIsUserViewingOfflineView(String viewLinkName);

    /**
     * Stores pending install info as Strings plus an int package status; the getter returns
     * pending entries as ZCApplication objects and removal takes a list of link names.
     */
    void insertPendingGalleryAppInstallationInfo(String networkAddress, String networkAddressComplete, String httpConnection, String zuId, int packageStatus, String marketPlaceStatus);

    List<ZCApplication> getPendingGalleryAppsInstallationInfo();

    void removePendingGalleryAppsInstallationInfo(List<String> pendingGalleryAppLinkNameList);

    /**
     * Shortcut IDs are listed per link name, user ID and separator, looked up one at a time as a
     * String map, and removed by a single String.
     */
    List<String> getAppShortcutIdList(String linkName, String zuId,String separatorId);

    HashMap<String, String> getAppShortcutInfo(String shortCutId);

    void insertAppShortcutId(String appName,String linkName, String zuId, String separatorId, String recType);

    void removeAppShorcutId(String str);

    /**
     * Operator and count arrive as Strings, while the result comes back as an int.
     */
    int getLookupChoicesCount(String tableName, String columnName, String columnValue, String operator, String count);

    String getFormHiddenFieldsInRecord(ZCForm form ,boolean isEdit,ZCForm parentForm,String recordId);

    String getFormDisabledFieldsInRecord(ZCForm form,boolean isEdit,ZCForm parentForm,String recordId);

    /**
     * Takes the image as an opaque Object with a boolean type flag, like ZCFileHelper.getBytes;
     * reading it back yields raw bytes rather than a platform bitmap object.
     */
    void saveImage(Object imageToSave, String fileNameWithPath, boolean type);

    byte[] getImageBitmap(String fileName);

    /**
     * final on an interface parameter binds nothing, so implementations may leave it off.
     */
    void insertViewCacheDetails(String viewLinkName, final ZCReport viewObject, String viewJSONKey);

    int getCurrentOfflineEntriesCount();

    int getOfflineUnsyncedEntriesCount();

    List<String> getRecordIdsForView(ZCReport report);

    HashMap<Integer, HashMap<String, String>> getSearchFilterHistoryInTable(String tableNameForForm, String zuId, String appName);

    void insertSearchFilterHistoryInTable(String tableName, String zuId, String appName, String timeStamp, String fieldNameList,String fieldValueList);

    HashMap<Integer, HashMap<String, String>> getBulkSubmitCompFromOfflineTable(boolean isSubmitted,String compLinkName,String appName,String zuId);

    List<String> getBulkSubmitEntriesRecIdList(String tableName2, boolean isDeleted);

    int getBulkSubmitEntriesCount(ZCForm form, String isDeleted);

    int getOfflineAndBulkSubmitEntryCount(String compLinkName, String appLinkName);

    /**
     * Bulk insert and delete both take lists of ContentValues, the Android key-value type used for
     * SQLite rows.
     */
    void insertBulkValuesIntoTable(String tableName,List<ContentValues> values);

    void deleteBulkValuesFromTable(String tableName,List<ContentValues> values);

    /**
     * Report limit and page number travel as long values, and the last flag says whether all
     * tables are required.
     */
    void insertTableNames(String linkName, String appName, String zuid, String portalId, String tableName, String viewName, long reportLimit, long reportPageNo, boolean isAllTableRequired);

    List<HashMap<String, String>> getFileDownloadPausedViewTableNamesInfo();

    /**
     * This overload narrows by link name, app name and user ID, while the later one narrows by app
     * name alone.
     */
    HashMap<String, HashMap<String, String>> getDownloadedViewDetails(String appLinkName, String appName, String zuid);

    String getSavedViewTableName(String portalName,String appName,String viewName);

    boolean isTableAvailable(String tableName);

    boolean isDownloadCompletedForView(String viewLinkName);

    boolean deleteTablesFromDB();

    void setOneDownloadRequestTime(String appName, long startTime);

    void setIsDownloadCompletionViewedByUserInViewTable(String appName, boolean isAlreadyCompleted);

    HashMap<String, HashMap<String, String>> getDownloadedViewDetails(String appName);

    String getValueOfColumnFromViewDetails(String appName, String columnName);

    List<String> getListOfAvailableTableNamesForOfflineViews(String appName);

    boolean isAllTablesDeleted();

    List<String> getListOfAllTableNamesForDownloadedView(String appName, String portalName, String userName);

    void uninstallApplication(String appName, String name);

    /**
     * Second createTable overload, without the form link name taken by the first.
     */
    void createTable(ZCReport viewObject, List<ZCColumn> columnList);

    /**
     * Both overloads return components grouped under String keys; the second narrows the result by
     * a link name and an app link name.
     */
    HashMap<String, List<ZCComponent>> getOfflinedComponentList(boolean b);

    boolean isColumnAvailable(String tableName, String columnNameToCreate);

    HashMap<String, List<ZCComponent>> getOfflinedComponentList(boolean b, String linkName, String applinkName);

    int getTableEntriesCountForForm(ZCForm zcForm);

    /**
     * The check and the update share table link name, app name, user ID and a long modified time,
     * so the stored flag is keyed to that timestamp as well.
     */
    boolean isComponentStoredInOffline(String tableLinkName, String appName, String zuid, long lastModifiedTime);

    void updateComponentOfflineStoringInfo(String tableLinkName, String appName, String zuid, long lastModifiedTime, boolean isStored);

    /**
     * Reads lookup rows from a long start index and returns Integer-keyed String maps like the
     * offline table readers.
     */
    HashMap<Integer, HashMap<String, String>> readValueFromLookUpTable(final ZCForm zcForm, final ZCField zcField, final long startIndex);

    List<String> getOfflineEntriesRecIdList(String tableName, boolean isDeleted);

    /**
     * Counts entries using a record-ID column and value plus a separate lookup string.
     */
    int getGivenTableEntriesCount(String tableName, String recordIdColumn, String recordIdString, String lookUpString);
}
