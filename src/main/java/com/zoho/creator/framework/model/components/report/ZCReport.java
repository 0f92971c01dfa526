package com.zoho.creator.framework.model.components.report;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A report as it is opened: its columns, the criteria applied to it (conditions on the columns,
 * filters, sort and group-by columns, a custom filter), its records as loaded so far and the
 * groups they fall in, the paging state, its actions and layouts, and the kanban columns or
 * calendar settings of those report kinds.
 *
 * Records come a page at a time: ZOHOCreator.getRecords returns the page that starts at the
 * given index and sets the paging state from the server's answer (setLastReached,
 * setHasMoreElements, setTotalNoOfRecords); the caller adds the page (addRecords), which also
 * files each record in its group.
 */
public class ZCReport extends ZCComponent {

	/**
	 * Calendar report types (getCalendarReportType).
	 */
	public static final int CALENDAR_MONTH = 5;
	public static final int CALENDAR_WEEK = 6;
	public static final int CALENDAR_DAY = 7;

	/**
	 * Ids of the actions the app adds to a report's menu.
	 */
	public static final String OFFLINE_ACTION_ID = "1234567890";
	public static final String PUSH_NOTIFICATION_ACTION_ID = "78900000000105";

	private List<ZCColumn> columns = new ArrayList<ZCColumn>();
	private List<ZCColumn> sortByColumns = new ArrayList<ZCColumn>();
	private List<ZCColumn> groupByColumns = new ArrayList<ZCColumn>();
	private List<ZCColumn> offlineGroupByColumns = new ArrayList<ZCColumn>();
	private List<ZCColumn> zcColumnsTemp = new ArrayList<ZCColumn>();
	private List<ZCFilter> filters = new ArrayList<ZCFilter>();
	private List<ZCFilter> zcFiltersTemp = new ArrayList<ZCFilter>();
	private List<ZCCustomFilter> customFilters = new ArrayList<ZCCustomFilter>();
	private ZCCustomFilter selectedCustomFilter = null;

	private List<ZCRecord> records = new ArrayList<ZCRecord>();
	private List<ZCGroup> groups = new ArrayList<ZCGroup>();
	private HashMap<Integer, String> groupPostionHashMap = new HashMap<Integer, String>();
	private boolean isLastReached = false;
	private boolean isHasMoreElements = false;
	private boolean isRecordsCleared = false;
	private int totalNoOfRecords = 0;
	private int totalRecordToDownload = 0;
	private int totalNoOfMediaFilesToDownloadForOffline = 0;

	private String baseFormLinkName = null;
	private String baseFormDisplayName = null;
	private String dateFormat = "dd-MMM-yyyy";
	private String timeZone = null;
	private boolean isAddAllowed = false;
	private boolean isEditAllowed = false;
	private boolean isDeleteAllowed = false;
	private boolean isDuplicateAllowed = false;
	private boolean isIntegrationForm = false;
	private boolean isInternalComponent = false;

	private ZCRecordAction headerMenuAction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
	private ZCRecordAction navigationMenuAction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
	private ZCRecordAction navigationMenuActionInSummary = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
	private ZCRecordAction quickViewOnTapRecordAction = null;
	private ZCRecordAction quickViewOnLongPressRecordAction = null;
	private List<ZCAction> customActions = new ArrayList<ZCAction>();
	private List<ZCAction> recordCustomActions = new ArrayList<ZCAction>();
	private boolean isBulkActionScreen = false;
	private ZCAction bulkAction = null;

	private List<ZCDatablock> quickViewDatablocksList = new ArrayList<ZCDatablock>();
	private List<ZCDatablock> detailViewDatablocksList = new ArrayList<ZCDatablock>();
	private List<ZCTab> zcTabs = new ArrayList<ZCTab>();
	private List<ZCRow> rows = new ArrayList<ZCRow>();
	private Map<String, ZCReport> relatedDatablocksViewMap = new HashMap<String, ZCReport>();
	private boolean isCustomLayout = false;
	private boolean isPadding = false;
	private boolean isGridView = false;
	private boolean isPageNumberEnabled = false;
	private boolean isCustomRecordSummary = false;
	private boolean isPrintTemplate = false;
	private ArrayList<String> imageFieldLinkNamesInQuickView = null;

	private boolean isShowingOfflineView = false;
	private boolean isUserViewingOfflineView = false;
	private boolean isNotificationEnabled = false;
	private boolean isNotificationView = false;
	private String selectedNotificationRecId = null;
	private boolean isGlobalSearchResultView = false;
	private boolean isRecInSpecificLocOFMap = false;

	private int calendarReportType = CALENDAR_MONTH;
	private int calendarReportGroupPosition = -1;
	private String defaultViewType = "month";
	private List<String> allowedCalendarViewsList = new ArrayList<String>();
	private int weekStartsOnValue = 0;
	private ZCColumn startDateField = null;
	private ZCColumn endDateField = null;
	private MonthYear recordsMonthYear = null;

	private List<ZCKanbanColumn> kanbanColumns = new ArrayList<ZCKanbanColumn>();
	private ZCKanbanColumn currentKanbanColumn = null;
	private ZCKanbanColumn fromKanbanColumnForUpdate = null;
	private ZCKanbanColumn toKanbanColumnForUpdate = null;
	private ZCRecord recordForUpdate = null;
	private String fieldForUpdate = null;
	private String valueForUpdate = null;

	/**
	 * The month (Calendar.MONTH) and year of the records a calendar report holds.
	 */
	public static class MonthYear {
		private final int month;
		private final int year;

		public MonthYear(int month, int year) {
			this.month = month;
			this.year = year;
		}

		public int getMonth() {
			return month;
		}

		public int getYear() {
			return year;
		}
	}

	public ZCReport(String appOwner, String appLinkName, String type, String componentName, String componentLinkName) {
		super(appOwner, appLinkName, type, componentName, componentLinkName, -1);
	}

	/**
	 * queryString holds criteria the records are fetched with (field=value&field_op=operator).
	 */
	public ZCReport(String appOwner, String appLinkName, String type, String componentName, String componentLinkName, String queryString) {
		super(appOwner, appLinkName, type, componentName, componentLinkName, -1, queryString);
	}

	// ---- columns ----

	public void addColumns(List<ZCColumn> columnsToAdd) {
		columns.addAll(columnsToAdd);
	}

	public List<ZCColumn> getColumns() {
		return columns;
	}

	/**
	 * The column of the field with the given link name, or null.
	 */
	public ZCColumn getColumn(String fieldLinkName) {
		for (ZCColumn column : columns) {
			if (column.getFieldName().equals(fieldLinkName)) {
				return column;
			}
		}
		return null;
	}

	/**
	 * The columns the record list shows, in a new list.
	 */
	public List<ZCColumn> getRecordListingColumns() {
		List<ZCColumn> listingColumns = new ArrayList<ZCColumn>();
		for (ZCColumn column : columns) {
			if (!column.isHiddenFromRecordListing()) {
				listingColumns.add(column);
			}
		}
		return listingColumns;
	}

	/**
	 * Copies of the columns, for editing criteria without touching the report.
	 */
	public List<ZCColumn> getCopiedColumnsList() {
		List<ZCColumn> copies = new ArrayList<ZCColumn>();
		for (ZCColumn column : columns) {
			copies.add(new ZCColumn(column));
		}
		return copies;
	}

	public List<ZCColumn> getZcColumnsTemp() {
		return zcColumnsTemp;
	}

	public void setZcColumnsTemp(List<ZCColumn> zcColumnsTemp) {
		this.zcColumnsTemp = zcColumnsTemp;
	}

	public List<ZCColumn> getSortByColumns() {
		return sortByColumns;
	}

	public void setSortByColumns(List<ZCColumn> sortByColumns) {
		this.sortByColumns = sortByColumns;
	}

	public List<ZCColumn> getGroupByColumns() {
		return groupByColumns;
	}

	/**
	 * Groups the report by the given columns; the records loaded are filed in groups again.
	 */
	public void setGroupByColumns(List<ZCColumn> groupByColumns) {
		this.groupByColumns = groupByColumns == null ? new ArrayList<ZCColumn>() : groupByColumns;
		groups = new ArrayList<ZCGroup>();
		for (ZCRecord record : records) {
			addToGroup(record);
		}
	}

	/**
	 * The group-by of a report stored on the device when the report has none of its own.
	 */
	public List<ZCColumn> getOfflineGroupByColumns() {
		return offlineGroupByColumns;
	}

	public void setOfflineGroupByColumns(List<ZCColumn> offlineGroupByColumns) {
		this.offlineGroupByColumns = offlineGroupByColumns;
	}

	// ---- filters ----

	public List<ZCFilter> getFilters() {
		return filters;
	}

	public void setFilters(List<ZCFilter> filters) {
		this.filters = filters;
	}

	/**
	 * Copies of the filters, so that picking values does not change the report's filters.
	 */
	public List<ZCFilter> getCopiedFiltersList() {
		List<ZCFilter> copies = new ArrayList<ZCFilter>();
		for (ZCFilter filter : filters) {
			copies.add(new ZCFilter(filter));
		}
		return copies;
	}

	public List<ZCFilter> getZcFiltersTemp() {
		return zcFiltersTemp;
	}

	public void setZcFiltersTemp(List<ZCFilter> zcFiltersTemp) {
		this.zcFiltersTemp = zcFiltersTemp;
	}

	public List<ZCCustomFilter> getCustomFilters() {
		return customFilters;
	}

	public void setCustomFilters(List<ZCCustomFilter> customFilters) {
		this.customFilters = customFilters;
	}

	/**
	 * The custom filter the records are shown with, null for all records.
	 */
	public ZCCustomFilter getSelectedCustomFilter() {
		return selectedCustomFilter;
	}

	public void setSelectedCustomFilter(ZCCustomFilter selectedCustomFilter) {
		this.selectedCustomFilter = selectedCustomFilter;
	}

	// ---- records, groups and paging ----

	public List<ZCRecord> getRecords() {
		return records;
	}

	/**
	 * Adds a page of records at the end and files each in its group.
	 */
	public void addRecords(List<ZCRecord> recordsToAdd) {
		if (recordsToAdd == null) {
			return;
		}
		for (ZCRecord record : recordsToAdd) {
			records.add(record);
			addToGroup(record);
		}
		// an ungrouped calendar shows its one group, a month without records too
		if (groups.isEmpty() && groupByColumns.isEmpty() && "calendar".equals(getType())) {
			groups.add(new ZCGroup(new ArrayList<String>()));
		}
	}

	/**
	 * Files the record in the group of its values for the group-by columns (the group is added
	 * at the end when new). Without group-by columns a calendar's records are all in one group with
	 * no header, which its screens read; other reports then keep no groups (ungrouped to their screens).
	 */
	private void addToGroup(ZCRecord record) {
		if (groupByColumns.isEmpty() && !"calendar".equals(getType()) && !"timeline".equals(getType())) {
			return;
		}
		List<String> headerValues = new ArrayList<String>();
		for (ZCColumn column : groupByColumns) {
			ZCRecordValue value = record.getRecordValueWithField(column);
			headerValues.add(value == null ? "" : value.getDisplayValue());
		}
		for (ZCGroup group : groups) {
			if (group.getGroupHeaderValues().equals(headerValues)) {
				group.addGroupRecord(record);
				return;
			}
		}
		ZCGroup group = new ZCGroup(headerValues);
		group.addGroupRecord(record);
		groups.add(group);
	}

	public List<ZCGroup> getGroups() {
		return groups;
	}

	public boolean isGrouped() {
		return !groupByColumns.isEmpty();
	}

	/**
	 * True when the records are in the one group of an ungrouped report, which has no header.
	 */
	public boolean isEmptyGrouped() {
		return groups.size() == 1 && groups.get(0).getGroupHeaderValues().isEmpty();
	}

	/**
	 * A grouped calendar (its type set as grouped), whose groups are shown as separate calendars.
	 */
	public boolean isCalendarGrouped() {
		return "calendar".equals(getType()) && getCalendarType() == CALENDAR_TYPE_GROUPED;
	}

	/**
	 * Maps each position of the flat list of grouped records to "group##index in group", in the
	 * order the groups of the given report show them.
	 */
	public void constructGroupPositionHashMap(ZCReport report, BaseAdapter adapter) {
		HashMap<Integer, String> positions = new HashMap<Integer, String>();
		int position = 0;
		List<ZCGroup> reportGroups = report.getGroups();
		for (int groupIndex = 0; groupIndex < reportGroups.size(); groupIndex++) {
			int count = reportGroups.get(groupIndex).getGroupRecords().size();
			for (int recordIndex = 0; recordIndex < count; recordIndex++) {
				positions.put(position++, groupIndex + "##" + recordIndex);
			}
		}
		groupPostionHashMap = positions;
	}

	public HashMap<Integer, String> getGroupPostionHashMap() {
		return groupPostionHashMap;
	}

	/**
	 * Forgets the loaded records and groups, so loading starts again from the first record.
	 */
	public void clearRecords() {
		records.clear();
		groups = new ArrayList<ZCGroup>();
		groupPostionHashMap = new HashMap<Integer, String>();
		isLastReached = false;
		isHasMoreElements = false;
		isRecordsCleared = true;
	}

	public boolean isRecordsCleared() {
		return isRecordsCleared;
	}

	public void setIsRecordsCleared(boolean isRecordsCleared) {
		this.isRecordsCleared = isRecordsCleared;
	}

	/**
	 * Whether the last record has been loaded.
	 */
	public boolean isLastReached() {
		return isLastReached;
	}

	public void setLastReached(boolean isLastReached) {
		this.isLastReached = isLastReached;
	}

	/**
	 * Whether a global search has more results than loaded.
	 */
	public boolean isHasMoreElements() {
		return isHasMoreElements;
	}

	public void setHasMoreElements(boolean isHasMoreElements) {
		this.isHasMoreElements = isHasMoreElements;
	}

	/**
	 * Loads the page after the records loaded so far; nothing once the last record is loaded.
	 * Returns the page, which the caller adds (addRecords), as the report screens do.
	 */
	public List<ZCRecord> loadMore(boolean isNetworkAvailable, boolean isFromCache, ZCComponent component) throws ZCException {
		if (isLastReached) {
			return new ArrayList<ZCRecord>();
		}
		List<ZCRecord> page = ZOHOCreator.getRecords(this, isNetworkAvailable, isFromCache, component, records.size());
		if (page == null) {
			page = new ArrayList<ZCRecord>();
		}
		return page;
	}

	/**
	 * Loads the next page of a global search's results, while there are more.
	 */
	public List<ZCRecord> loadMoreGlobalSearchResult() throws ZCException {
		if (!isHasMoreElements) {
			return new ArrayList<ZCRecord>();
		}
		List<ZCRecord> page = ZOHOCreator.getRecords(this, true, false, this, records.size());
		if (page == null) {
			page = new ArrayList<ZCRecord>();
		}
		return page;
	}

	/**
	 * Loads the records again from the first one.
	 */
	public void reloadRecords(boolean isNetworkAvailable, boolean isFromCache, ZCComponent component) throws ZCException {
		clearRecords();
		addRecords(loadMore(isNetworkAvailable, isFromCache, component));
		// a board's cards are its columns' records: they load again from the first card too
		for (ZCKanbanColumn column : kanbanColumns) {
			column.resetObjects();
		}
		ZOHOCreator.refreshKanbanColumns(component, this, kanbanColumns, isNetworkAvailable, isFromCache);
	}

	/**
	 * Loads the records again from the first one, page by page until the record at the given
	 * position (the one just edited) is loaded again or the last record is reached.
	 */
	public void reloadRecords(boolean isNetworkAvailable, boolean isFromCache, ZCComponent component, int recordPosition) throws ZCException {
		clearRecords();
		do {
			List<ZCRecord> page = loadMore(isNetworkAvailable, isFromCache, component);
			if (page.isEmpty()) {
				break;
			}
			addRecords(page);
		} while (records.size() <= recordPosition && !isLastReached);
	}

	/**
	 * Clears the records and returns the first page again, which the caller adds.
	 */
	public List<ZCRecord> getReloadRecords(boolean isNetworkAvailable, boolean isFromCache, ZCComponent component) throws ZCException {
		clearRecords();
		return loadMore(isNetworkAvailable, isFromCache, component);
	}

	public int getTotalNoOfRecords() {
		return totalNoOfRecords;
	}

	public void setTotalNoOfRecords(int totalNoOfRecords) {
		this.totalNoOfRecords = totalNoOfRecords;
	}

	/**
	 * Number of records a download of the report for offline use takes.
	 */
	public int getTotalRecordToDownload() {
		return totalRecordToDownload;
	}

	public void setTotalRecordToDownload(int totalRecordToDownload) {
		this.totalRecordToDownload = totalRecordToDownload;
	}

	public int getTotalNoOfMediaFilesToDownloadForOffline() {
		return totalNoOfMediaFilesToDownloadForOffline;
	}

	public void setTotalNoOfMediaFilesToDownloadForOffline(int totalNoOfMediaFilesToDownloadForOffline) {
		this.totalNoOfMediaFilesToDownloadForOffline = totalNoOfMediaFilesToDownloadForOffline;
	}

	// ---- actions on records ----

	public ZCActionResult deleteRecords(List<Long> recordIds, boolean isNetworkAvailable) throws ZCException {
		return ZOHOCreator.deleteRecords(this, recordIds, isNetworkAvailable);
	}

	public ZCActionResult duplicateRecords(List<Long> recordIds) throws ZCException {
		return ZOHOCreator.duplicateRecords(this, recordIds);
	}

	public ZCActionResult customAction(long customActionId, List<Long> recordIds) throws ZCException {
		return ZOHOCreator.executeCustomAction(this, customActionId, recordIds);
	}

	// ---- the report's form and permissions ----

	public String getBaseFormLinkName() {
		return baseFormLinkName;
	}

	public void setBaseFormLinkName(String baseFormLinkName) {
		this.baseFormLinkName = baseFormLinkName;
	}

	public String getBaseFormDisplayName() {
		return baseFormDisplayName;
	}

	public void setBaseFormDisplayName(String baseFormDisplayName) {
		this.baseFormDisplayName = baseFormDisplayName;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setDateFormatAndTimeZone(String dateFormat, String timeZone) {
		this.dateFormat = dateFormat;
		this.timeZone = timeZone;
	}

	public boolean isAddAllowed() {
		return isAddAllowed;
	}

	public boolean isEditAllowed() {
		return isEditAllowed;
	}

	public boolean isDeleteAllowed() {
		return isDeleteAllowed;
	}

	public boolean isDuplicateAllowed() {
		return isDuplicateAllowed;
	}

	public void setPermissions(boolean isAddAllowed, boolean isEditAllowed, boolean isDeleteAllowed, boolean isDuplicateAllowed) {
		this.isAddAllowed = isAddAllowed;
		this.isEditAllowed = isEditAllowed;
		this.isDeleteAllowed = isDeleteAllowed;
		this.isDuplicateAllowed = isDuplicateAllowed;
	}

	/**
	 * A report on a form of an integration (another service's data).
	 */
	public boolean isIntegrationForm() {
		return isIntegrationForm;
	}

	public void setIntegrationForm(boolean isIntegrationForm) {
		this.isIntegrationForm = isIntegrationForm;
	}

	/**
	 * A report the app itself reads (announcements, versions), not one of the user's.
	 */
	public boolean isInternalComponent() {
		return isInternalComponent;
	}

	public void setInternalComponent(boolean isInternalComponent) {
		this.isInternalComponent = isInternalComponent;
	}

	// ---- menus and actions ----

	public ZCRecordAction getHeaderMenuAction() {
		return headerMenuAction;
	}

	public void setHeaderMenuAction(ZCRecordAction headerMenuAction) {
		this.headerMenuAction = headerMenuAction;
	}

	public ZCRecordAction getNavigationMenuAction() {
		return navigationMenuAction;
	}

	public void setNavigationMenuAction(ZCRecordAction navigationMenuAction) {
		this.navigationMenuAction = navigationMenuAction;
	}

	public ZCRecordAction getNavigationMenuActionInSummary() {
		return navigationMenuActionInSummary;
	}

	public void setNavigationMenuActionInSummary(ZCRecordAction navigationMenuActionInSummary) {
		this.navigationMenuActionInSummary = navigationMenuActionInSummary;
	}

	public ZCRecordAction getQuickViewOnTapRecordAction() {
		return quickViewOnTapRecordAction;
	}

	public ZCRecordAction getQuickViewOnLongPressRecordAction() {
		return quickViewOnLongPressRecordAction;
	}

	public void setQuickViewRecordActions(ZCRecordAction onTap, ZCRecordAction onLongPress) {
		this.quickViewOnTapRecordAction = onTap;
		this.quickViewOnLongPressRecordAction = onLongPress;
	}

	/**
	 * The report's custom actions, and those of them offered on a single record.
	 */
	public void setCustomActions(List<ZCAction> customActions, List<ZCAction> recordCustomActions) {
		this.customActions = customActions;
		this.recordCustomActions = recordCustomActions;
	}

	public List<ZCAction> getCustomActions() {
		return customActions;
	}

	public List<ZCAction> getRecordCustomActions() {
		return recordCustomActions;
	}

	/**
	 * The custom action a menu or bulk action of type CUSTOM_ACTION runs (the one with its
	 * custom action id), or null.
	 */
	public ZCAction getRelatedCustomActionForAction(ZCAction action) {
		if (action == null || action.getType() != ZCActionType.CUSTOM_ACTION) {
			return null;
		}
		for (ZCAction customAction : customActions) {
			if (customAction.getCustomActionId() == action.getCustomActionId()) {
				return customAction;
			}
		}
		return null;
	}

	/**
	 * The actions of the report, gathered from its menus: header menu, navigation menu and the
	 * custom actions.
	 */
	public List<ZCAction> getActionsList() {
		List<ZCAction> actions = new ArrayList<ZCAction>();
		actions.addAll(headerMenuAction.getActions());
		actions.addAll(navigationMenuAction.getActions());
		actions.addAll(customActions);
		return actions;
	}

	public boolean isBulkActionScreen() {
		return isBulkActionScreen;
	}

	/**
	 * Turns the screen for picking records for a bulk action on or off; the action is kept while
	 * the screen is on.
	 */
	public void setBulkActionScreen(boolean isBulkActionScreen, ZCAction bulkAction) {
		this.isBulkActionScreen = isBulkActionScreen;
		this.bulkAction = isBulkActionScreen ? bulkAction : null;
	}

	public ZCAction getBulkAction() {
		return bulkAction;
	}

	/**
	 * Whether a page's tag lets the report embedded in it offer the action; without a tag every
	 * action is allowed.
	 */
	public static boolean canAddZCAction(ZCHtmlTag tag, ZCActionType actionType) {
		if (tag == null) {
			return true;
		}
		switch (actionType) {
			case ADD:
				return tag.isAddRecordAllowed();
			case EDIT:
				return tag.isEditRecordAllowed();
			case DELETE:
				return tag.isDeleteRecordAllowed();
			case DUPLICATE:
				return tag.isDuplicateRecordAllowed();
			case BULK_EDIT:
				return tag.isBulkEditAllowed();
			case EXPORT:
			case EXPORT_WHOLE_REPORT:
			case EXPORT_SELECTED_RECORD:
				return tag.isRecordExportAllowed();
			case PRINT:
				return tag.isPrintAllowed();
			case SEARCH:
				return tag.isSearchAllowed();
			case FILTER:
				return tag.isAutoFilterAllowed();
			case CUSTOM_FILTER:
				return tag.isCustomFilterAllowed();
			case GROUP_BY:
				return tag.isGroupByAllowed();
			case SORT:
				return tag.isSortAllowed();
			default:
				return true;
		}
	}

	/**
	 * Adds the app's own actions to a report's menu: keeping the report on the device (or
	 * removing it when it is kept), and turning its push notifications on or off.
	 */
	public static void addMobileSpecificActions(ZCReport report, ZCRecordAction recordAction) {
		ZCActionType offlineType = ZCOfflineUtil.isZCViewSavedOffline(report) ? ZCActionType.REMOVE_OFFLINE : ZCActionType.SAVE_OFFLINE;
		recordAction.addAction(new ZCAction(offlineType, offlineType.toString(), OFFLINE_ACTION_ID));
		ZCActionType notificationType = report.isNotificationEnabled() ? ZCActionType.DISABLE_PUSH_NOTIFICATION : ZCActionType.ENABLE_PUSH_NOTIFICATION;
		recordAction.addAction(new ZCAction(notificationType, notificationType.toString(), PUSH_NOTIFICATION_ACTION_ID));
	}

	/**
	 * Turns one of the app's own actions into its opposite: save offline and remove offline,
	 * enable and disable push notification.
	 */
	public void changeAppSpecificZCAction(ZCAction action) {
		ZCActionType newType;
		switch (action.getType()) {
			case SAVE_OFFLINE:
				newType = ZCActionType.REMOVE_OFFLINE;
				break;
			case REMOVE_OFFLINE:
				newType = ZCActionType.SAVE_OFFLINE;
				break;
			case ENABLE_PUSH_NOTIFICATION:
				newType = ZCActionType.DISABLE_PUSH_NOTIFICATION;
				break;
			case DISABLE_PUSH_NOTIFICATION:
				newType = ZCActionType.ENABLE_PUSH_NOTIFICATION;
				break;
			default:
				return;
		}
		action.setActionType(newType);
		action.setActionDisplayName(newType.toString());
	}

	/**
	 * For a report opened offline from its form's stored entries: adding a record goes to that
	 * form, so ADD is offered in the menu.
	 */
	public void addExtraRecordActionsForOffline() {
		for (ZCAction action : navigationMenuAction.getActions()) {
			if (action.getType() == ZCActionType.ADD) {
				return;
			}
		}
		navigationMenuAction.addAction(new ZCAction(ZCActionType.ADD, ZCActionType.ADD.toString(), "78900000000101"));
	}

	// ---- layouts ----

	public List<ZCDatablock> getQuickViewDatablocksList() {
		return quickViewDatablocksList;
	}

	public List<ZCDatablock> getDetailViewDatablocksList() {
		return detailViewDatablocksList;
	}

	public void setDatablocks(List<ZCDatablock> quickViewDatablocksList, List<ZCDatablock> detailViewDatablocksList) {
		this.quickViewDatablocksList = quickViewDatablocksList;
		this.detailViewDatablocksList = detailViewDatablocksList;
	}

	/**
	 * Whether the report came with layouts (quick view blocks).
	 */
	public boolean isLayoutsTagFound() {
		return !quickViewDatablocksList.isEmpty();
	}

	/**
	 * Whether a quick view block has a record menu with actions.
	 */
	public boolean isRecordMenuActionsForQuickViewAvailable() {
		for (ZCDatablock datablock : quickViewDatablocksList) {
			HashMap<Integer, ZCRecordAction> actionsMap = datablock.getDatablockActionsMap();
			ZCRecordAction recordMenu = actionsMap == null ? null : actionsMap.get(ZCDatablock.RECORD_ACTION);
			if (recordMenu != null && !recordMenu.getActions().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public List<ZCTab> getZCTabs() {
		return zcTabs;
	}

	public void setZCTabs(List<ZCTab> zcTabs) {
		this.zcTabs = zcTabs;
	}

	public List<ZCRow> getRows() {
		return rows;
	}

	public void setRows(List<ZCRow> rows) {
		this.rows = rows;
	}

	public Map<String, ZCReport> getRelatedDatablocksViewMap() {
		return relatedDatablocksViewMap;
	}

	public void addViewIntoRelatedDatablocksViewMap(String datablockIdentifier, ZCReport relatedReport) {
		relatedDatablocksViewMap.put(datablockIdentifier, relatedReport);
	}

	public boolean isCustomLayout() {
		return isCustomLayout;
	}

	public boolean isPadding() {
		return isPadding;
	}

	public boolean isGridView() {
		return isGridView;
	}

	public boolean isPageNumberEnabled() {
		return isPageNumberEnabled;
	}

	public boolean isCustomRecordSummary() {
		return isCustomRecordSummary;
	}

	public boolean isPrintTemplate() {
		return isPrintTemplate;
	}

	public void setLayoutOptions(boolean isCustomLayout, boolean isPadding, boolean isGridView, boolean isPageNumberEnabled,
								 boolean isCustomRecordSummary, boolean isPrintTemplate) {
		this.isCustomLayout = isCustomLayout;
		this.isPadding = isPadding;
		this.isGridView = isGridView;
		this.isPageNumberEnabled = isPageNumberEnabled;
		this.isCustomRecordSummary = isCustomRecordSummary;
		this.isPrintTemplate = isPrintTemplate;
	}

	public ArrayList<String> getImageFieldLinkNamesInQuickView() {
		return imageFieldLinkNamesInQuickView;
	}

	public void setImageFieldLinkNamesInQuickView(ArrayList<String> imageFieldLinkNamesInQuickView) {
		this.imageFieldLinkNamesInQuickView = imageFieldLinkNamesInQuickView;
	}

	/**
	 * The fields whose images the record list loads: those the quick view layout shows, else the
	 * shown image and signature columns.
	 */
	public List<String> getListOfFieldLinkNamesToLoadImages() {
		if (imageFieldLinkNamesInQuickView != null) {
			return imageFieldLinkNamesInQuickView;
		}
		List<String> fieldLinkNames = new ArrayList<String>();
		for (ZCColumn column : columns) {
			if (ZCFieldType.isImageField(column.getType()) && !column.isHidden()) {
				fieldLinkNames.add(column.getFieldName());
			}
		}
		return fieldLinkNames;
	}

	// ---- how the report is shown ----

	public boolean isShowingOfflineView() {
		return isShowingOfflineView;
	}

	public void setIsShowingOfflineView(boolean isShowingOfflineView) {
		this.isShowingOfflineView = isShowingOfflineView;
	}

	public boolean isUserViewingOfflineView() {
		return isUserViewingOfflineView;
	}

	public void setIsUserViewingOfflineView(boolean isUserViewingOfflineView) {
		this.isUserViewingOfflineView = isUserViewingOfflineView;
	}

	public boolean isNotificationEnabled() {
		return isNotificationEnabled;
	}

	public void setNotificationEnbaled(boolean isNotificationEnabled) {
		this.isNotificationEnabled = isNotificationEnabled;
	}

	/**
	 * The report was opened from a notification about one of its records.
	 */
	public boolean isNotificationView() {
		return isNotificationView;
	}

	public void setNotificationView(boolean isNotificationView) {
		this.isNotificationView = isNotificationView;
	}

	public String getSelectedNotificationRecId() {
		return selectedNotificationRecId;
	}

	public void setSelectedNotificationRecId(String selectedNotificationRecId) {
		this.selectedNotificationRecId = selectedNotificationRecId;
	}

	public boolean isGlobalSearchResultView() {
		return isGlobalSearchResultView;
	}

	public void setGlobalSearchResultView(boolean isGlobalSearchResultView) {
		this.isGlobalSearchResultView = isGlobalSearchResultView;
	}

	/**
	 * A map showing the records around a chosen location rather than all of them.
	 */
	public boolean isGetRecInSpecificLocOFMap() {
		return isRecInSpecificLocOFMap;
	}

	public void setRecInSpecificLocOFMap(boolean isRecInSpecificLocOFMap) {
		this.isRecInSpecificLocOFMap = isRecInSpecificLocOFMap;
	}

	// ---- calendar ----

	public int getCalendarReportType() {
		return calendarReportType;
	}

	public void setCalendarReportType(int calendarReportType) {
		this.calendarReportType = calendarReportType;
	}

	/**
	 * Whether the calendar offers a day view (the view menu lists Day only then).
	 */
	public boolean isCalenderDayView() {
		return allowedCalendarViewsList.contains("day");
	}

	/**
	 * The group a grouped calendar shows, -1 for none chosen.
	 */
	public int getCalendarReportGroupPosition() {
		return calendarReportGroupPosition;
	}

	public void setCalendarReportGroupPosition(int calendarReportGroupPosition) {
		this.calendarReportGroupPosition = calendarReportGroupPosition;
	}

	/**
	 * "month", "week" or "day".
	 */
	public String getDefaultViewType() {
		return defaultViewType;
	}

	public List<String> getAllowedCalendarViewsList() {
		return allowedCalendarViewsList;
	}

	/**
	 * 0 (Sunday) to 6 (Saturday): Calendar.DAY_OF_WEEK less one.
	 */
	public int getWeekStartsOnValue() {
		return weekStartsOnValue;
	}

	public ZCColumn getStartDateField() {
		return startDateField;
	}

	public ZCColumn getEndDateField() {
		return endDateField;
	}

	public void setCalendarOptions(String defaultViewType, List<String> allowedCalendarViewsList, int weekStartsOnValue, ZCColumn startDateField, ZCColumn endDateField) {
		this.defaultViewType = defaultViewType;
		this.allowedCalendarViewsList = allowedCalendarViewsList;
		this.weekStartsOnValue = weekStartsOnValue;
		this.startDateField = startDateField;
		this.endDateField = endDateField;
	}

	/**
	 * The month and year whose records are loaded, or null.
	 */
	public MonthYear getRecordsMonthYear() {
		return recordsMonthYear;
	}

	public void setRecordsMonthYear(int month, int year) {
		this.recordsMonthYear = new MonthYear(month, year);
	}

	// ---- kanban ----

	public List<ZCKanbanColumn> getKanbanColumns() {
		return kanbanColumns;
	}

	public void setKanbanColumns(List<ZCKanbanColumn> kanbanColumns) {
		this.kanbanColumns = kanbanColumns;
	}

	public ZCKanbanColumn getKanbanColumnWithKey(String kanbanColumnKey) {
		for (ZCKanbanColumn column : kanbanColumns) {
			if (column.getKanbanColumnKey().equals(kanbanColumnKey)) {
				return column;
			}
		}
		return null;
	}

	public ZCKanbanColumn getCurrentKanbanColumn() {
		return currentKanbanColumn;
	}

	public void setCurrentKanbanColumn(ZCKanbanColumn currentKanbanColumn) {
		this.currentKanbanColumn = currentKanbanColumn;
	}

	/**
	 * The columns a record was dragged from and to, kept until both are loaded again.
	 */
	public ZCKanbanColumn getFromKanbanColumnForUpdate() {
		return fromKanbanColumnForUpdate;
	}

	public ZCKanbanColumn getToKanbanColumnForUpdate() {
		return toKanbanColumnForUpdate;
	}

	/**
	 * The one value of one record that an inline choice or switch action changes (null: none).
	 */
	public void setRecordValueForUpdate(ZCRecord record, String fieldLinkName, String value) {
		this.recordForUpdate = record;
		this.fieldForUpdate = fieldLinkName;
		this.valueForUpdate = value;
	}

	public ZCRecord getRecordForUpdate() {
		return recordForUpdate;
	}

	public String getFieldForUpdate() {
		return fieldForUpdate;
	}

	public String getValueForUpdate() {
		return valueForUpdate;
	}

	public void setKanbanColumnsForUpdate(ZCKanbanColumn fromKanbanColumn, ZCKanbanColumn toKanbanColumn) {
		this.fromKanbanColumnForUpdate = fromKanbanColumn;
		this.toKanbanColumnForUpdate = toKanbanColumn;
	}

	public void loadMoreKanbanColumnRecords(ZCComponent component, ZCKanbanColumn kanbanColumn, boolean isNetworkAvailable, boolean isFromCache) throws ZCException {
		ZOHOCreator.loadMoreKanbanColumnRecords(component, this, kanbanColumn, isNetworkAvailable, isFromCache);
	}

	/**
	 * After a record moved between two columns, both are emptied and loaded again from their
	 * first record.
	 */
	public void refreshKanbanColumnRecordsAfterDragAndDrop(ZCKanbanColumn fromKanbanColumn, ZCKanbanColumn toKanbanColumn, boolean isNetworkAvailable, boolean isFromCache, ZCComponent component) throws ZCException {
		List<ZCKanbanColumn> columnsToRefresh = new ArrayList<ZCKanbanColumn>();
		if (fromKanbanColumn != null) {
			fromKanbanColumn.resetObjects();
			columnsToRefresh.add(fromKanbanColumn);
		}
		if (toKanbanColumn != null && toKanbanColumn != fromKanbanColumn) {
			toKanbanColumn.resetObjects();
			columnsToRefresh.add(toKanbanColumn);
		}
		ZOHOCreator.refreshKanbanColumns(component, this, columnsToRefresh, isNetworkAvailable, isFromCache);
		fromKanbanColumnForUpdate = null;
		toKanbanColumnForUpdate = null;
	}
}
