/*
 * Runs a Kanban report screen: it loads the report, loads its columns in small batches, reloads
 * records, saves a card dropped into another column, runs record actions and opens URLs. Each
 * operation is picked by the numeric viewState. setStateAndStartAsyncTask records the state, sets
 * up loaders and toolbar elevation, disables the menu and starts a ZCAsyncTask. doInBackground
 * then branches on viewState to do the work, and onPostExecute branches on it again to show
 * results and re-enable the menu. loadMoreKanbanColumns queues column batches in a list guarded by
 * its own lock, and each background run takes one batch from it. Subclasses supply the view, the
 * record ids for actions and the handling of activity results and reloads.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

abstract class KanbanViewBaseFragment extends InlineViewFragment implements ZCTaskInvoker,
		KanbanColumnFragment.KanbanColumnListener, ZCViewUtil.ZCViewCustomFilterHelper {

	protected ZCActionBarActivity mActivity;
	protected ZCComponent zcComponent;
	protected ZCReport zcReport;
	protected ZCActionResult responseForViewActions;
	protected ZCActionResult updateResponse;
	public static final String IS_STORED_VIEW = "IS_STORED_VIEW";
	public static final String IS_CACHED = "IS_CACHED";
	private boolean isStoredView = false;
	private boolean isFromCached = false;
	/**
	 * Selects the branch in doInBackground and onPostExecute; 1 is the first load. Both methods
	 * read the field when they run, so they see the state of the most recent
	 * setStateAndStartAsyncTask or setValuesForOpenUrl call.
	 */
	protected int viewState = 1;
	private OpenUrlValueHolder openUrlValueHolder;
	private List<ZCSection> zcSections;
	protected float scale = 1.0f;
	public static final String ZCCOMPONENT = "ZC_COMPONENT";
	public static final int RELOAD_RECORDS = 7001;
	private Menu menu;
	private SubMenu subMenu;
	protected ZCAsyncTask kanbanViewTask;
	public static final int KANBAN_COLUMN_LOAD_MORE = 7000;
	public static final int UPDATE_RECORD_ON_DROP = 7002;
	/**
	 * Static, so every instance shares one cache, and each onCreateView replaces it with a new
	 * empty one. The bitmap methods below need onCreateView to have run first.
	 */
	private static LruCache<String, Bitmap> mMemoryCache;
	protected Toolbar mToolbar;
	private PopupWindow popup;
	protected Display display;
	/**
	 * First-in, first-out queue of column batches. loadMoreKanbanColumns appends to it and
	 * doInBackground removes from its head, so every access locks on the list itself.
	 */
	private final List<List<ZCKanbanColumn>> pendingColumnBatches = new ArrayList<List<ZCKanbanColumn>>();
	private Long customActionId;
	private ZOHOUser zohoUser;
	/**
	 * Read by onPrepareOptionsMenu to enable or disable every menu item.
	 */
	private boolean menuEnableState = false;
	private ZMLPageComponentsBuilder zmlPageBuilder;
	private ZCPageLayout pageLayout;
	/**
	 * Holds only load-more tasks, so that a reload or a drop update can cancel all of them
	 * together.
	 */
	private List<ZCAsyncTask> kanbanViewTasks = new ArrayList<ZCAsyncTask>();
	protected long time = System.currentTimeMillis();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		mActivity = (ZCActionBarActivity) getActivity();
		scale = mActivity.getResources().getDisplayMetrics().density;
		display = mActivity.getWindowManager().getDefaultDisplay();

		if (MobileUtil.startAppFromSplashIfAppKilled(mActivity)) {
			// This occurs when app is killed, Ignore and redirect to Splashscreen.
			return null;
		}

		// Fragment arguments take precedence; the fallbacks below apply only when they give no
		// component.
		if (getArguments() != null) {
			Bundle intent = getArguments();
			zcComponent = intent.getParcelable(ZCCOMPONENT);
			isStoredView = intent.getBoolean(IS_STORED_VIEW, false);
			isFromCached = intent.getBoolean(IS_CACHED, false);
		}

		// Fallback order: the dummy component for inline views, then the activity's "ZCCOMPONENT"
		// extra, then the global current component. If none of them gives a component, no view is
		// created.
		if (zcComponent == null) {
			if (isInlineView) {
				zcComponent = dummyZCComponent;
			} else {
				zcComponent = mActivity.getIntent()
						.getParcelableExtra("ZCCOMPONENT");
				if (zcComponent == null) {
					zcComponent = ZOHOCreator.getCurrentComponent();
					if (zcComponent == null) {
						return null;
					}
				}
			}
		}

		zohoUser = mActivity.getIntent().getParcelableExtra("ZOHOUSER");

		if (mActivity instanceof KanbanViewActivity) {
			mToolbar = (Toolbar) mActivity.findViewById(R.id.kanbanview_toolbar);
		} else if (mActivity instanceof ApplicationDashBoardActivity) {
			mToolbar = (Toolbar) mActivity.findViewById(R.id.toolBarStartScreen);
		}

		// The cache gets a quarter of the maximum heap, counted in KB. sizeOf also returns KB, so
		// the units match: a 256 MB heap gives 262144 KB and a cache limit of 65536 KB.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 4;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};

		// Creating new PopupWindow
		popup = new PopupWindow(mActivity);

		// In landscape the display height is used, otherwise the width. On a 1080x1920 screen this
		// gives 540 in portrait.
		if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			popup.setWidth(display.getHeight() / 2);
		} else {
			popup.setWidth(display.getWidth() / 2);
		}

		// The subclass builds the layout, and the inline loading indicator is shown on it before
		// any task runs.
		View view = getFragmentView(inflater, container, savedInstanceState);
		showInlineLoading(view);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Inline views build their own navigation menu. Otherwise the inflated menu is cleared, so
		// the add item with id 15 is the only entry, and it appears only when the report allows
		// adding.
		if (isInlineView) {
			setInlineViewNavigationMenu(getFragmentView());
		} else {
			inflater.inflate(R.menu.navigation_menu, menu);
			menu.clear();
			if (isAddRecordAllowed()) {
				MenuItem menuItem = menu
						.add(Menu.NONE, 15,
								Menu.NONE,
								mActivity.getResources().getString(
										R.string.ui_label_addrecord));
				menuItem.setIcon(new FontIconDrawable(mActivity,
						mActivity.getString(R.string.icon_add),
						17,
						-1));

				MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}
	}

	/**
	 * Returns true when the report's navigation menu action holds an ADD action. Before the first
	 * load zcReport is null, so it returns false until the menu is rebuilt.
	 */
	private boolean isAddRecordAllowed() {
		if (zcReport != null
				&& zcReport.getNavigationMenuAction() != null) {
			ZCRecordAction navigationMenuAction = zcReport
					.getNavigationMenuAction();

			if (navigationMenuAction != null) {
				List<ZCAction> actions = navigationMenuAction.getActions();

				for (ZCAction action : actions) {
					if (action != null) {
						if (ZCActionType.ADD.equals(action.getType())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Only id 15 is handled: it returns the first ADD action, or null. The group id is not used.
	 */
	private ZCAction getAction(int resourceId, int groudId) {
		if (zcReport != null
				&& zcReport.getNavigationMenuAction() != null) {
			ZCRecordAction navigationMenuAction = zcReport
					.getNavigationMenuAction();

			switch (resourceId) {
			case 15:
				List<ZCAction> actions = navigationMenuAction.getActions();
				for (ZCAction action : actions) {
					if (action != null) {
						if (ZCActionType.ADD.equals(action.getType())) {
							return action;
						}
					}
				}
				break;

			default:
				break;
			}
		}
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including ids it ignores.
		switch (item.getItemId()) {
		case 15:
			MobileUtil.executeAction(mActivity, getAction(item.getItemId(),
					item.getGroupId()), -1, -1, -1, null, zcReport, true, this);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void doInBackground() throws ZCException,
			CloneNotSupportedException {

		// time is reset at the start of every background run, whatever the state.
		time=System.currentTimeMillis();
		if (viewState == 1) {
			zcReport = ZOHOCreator.getReport(MobileUtil.isNetworkAvailable(mActivity),
					isFromCached, zcComponent);
			// The ZML builder depends on the freshly loaded report, so it is built only after
			// getReport returns.
			getNewInstanceOfZMLBuilder();
		} else if (viewState == KANBAN_COLUMN_LOAD_MORE) {
			// Each run takes the oldest batch still waiting, so a run with no batch left does
			// nothing.
			List<ZCKanbanColumn> columnsToLoad = null;
			// The removal happens under the lock because loadMoreKanbanColumns may append to the
			// queue at the same time.
			synchronized (pendingColumnBatches) {
				if (pendingColumnBatches.size() > 0) {
					columnsToLoad = pendingColumnBatches.remove(0);
				}
			}
			if (columnsToLoad != null && columnsToLoad.size() > 0) {
				ZOHOCreator.loadMoreKanbanColumns(zcComponent, zcReport,
						columnsToLoad, MobileUtil.isNetworkAvailable(mActivity),
						isFromCached);
			}
		} else if (viewState == RELOAD_RECORDS
				|| viewState == 10) {
			if (zcReport != null) {
				zcReport.reloadRecords(MobileUtil.isNetworkAvailable(mActivity), isFromCached,
						zcComponent);
			}
		} else if (viewState == UPDATE_RECORD_ON_DROP) {
			// The two columns are refreshed only when the update returns a result that is not an
			// error. A failed or null result leaves the columns as they were.
			updateResponse = ZOHOCreator.updateRecordInKanbanReport(
					MobileUtil.isNetworkAvailable(mActivity), zcReport);
			if (updateResponse != null) {
				if (!updateResponse.isError()) {
					zcReport.refreshKanbanColumnRecordsAfterDragAndDrop(
							zcReport.getFromKanbanColumnForUpdate(),
							zcReport.getToKanbanColumnForUpdate(), MobileUtil.isNetworkAvailable(mActivity),
							isFromCached, zcComponent);
				}
			}
		} else if (viewState == 4003) {
			// Sections are fetched only when both the owner name and the link name are non-empty;
			// otherwise zcSections keeps its previous value.
			if (openUrlValueHolder != null
					&& !TextUtils.isEmpty(openUrlValueHolder.getAppLinkName())
					&& !TextUtils.isEmpty(openUrlValueHolder.getAppOwnerName())) {
				ZCApplication zcApplication = new ZCApplication(
						openUrlValueHolder.getAppOwnerName(),
						openUrlValueHolder.getAppLinkName(),
						openUrlValueHolder.getAppLinkName(), true, null);
				zcSections = ZOHOCreator.getSectionList(zcApplication, MobileUtil.isNetworkAvailable(mActivity));
			}
		} else {
			// Every other state goes to the generic action runner, using the subclass's record ids
			// and the custom action id.
			responseForViewActions = MobileUtil.startAsyncTaskForActions(
					viewState, zcReport, mActivity, getRecordIdsForActions(),
					getCustomActionId(), zcComponent);
		}

		// Runs after every branch, including the ones that did nothing.
		MobileUtil.storeZCObjectsForNotificationFlow(mActivity);
	}

	private Long getCustomActionId() {
		return customActionId;
	}

	/**
	 * Read by the generic action branch of doInBackground.
	 */
	public void setCustomActionId(Long customActionId) {
		this.customActionId = customActionId;
	}

	/**
	 * Supplies the record ids passed to the generic action branch of doInBackground.
	 */
	abstract public List<Long> getRecordIdsForActions();

	/**
	 * Creates the ZMLPageComponentsBuilder and the page layout for
	 * reports with a custom layout.
	 */
	private void getNewInstanceOfZMLBuilder() {

		// Requires both flags to be set. A layout node is taken only when the report has exactly
		// one quick view datablock. pageLayout is set only if that node's first child is named
		// "panel", and otherwise keeps its previous value. The builder is created even when no
		// node is found.
		if (zcReport.isCustomLayout() && zcReport.isLayoutsTagFound()) {
			// This reports may have custom layout definitions
			Node customLayoutNode = null;

			if (zcReport.getQuickViewDatablocksList().size() == 1) {
				ZCDatablock datablock = zcReport.getQuickViewDatablocksList()
						.get(0);
				customLayoutNode = datablock.getCustomLayoutXmlNode();
			}

			zmlPageBuilder = new ZMLPageComponentsBuilder();
			zmlPageBuilder.setActivity(mActivity);

			if (customLayoutNode != null) {
				customLayoutNode = customLayoutNode.getFirstChild();
				String nodeName = customLayoutNode.getNodeName();
				if (nodeName.equals("panel")) {
					pageLayout = zmlPageBuilder
							.getLayoutObject(customLayoutNode);
				}
			}
		}
	}

	/**
	 * Starts its own task directly rather than through setStateAndStartAsyncTask. So the menu is
	 * not disabled here, loader visibility and toolbar elevation are not changed, and the task is
	 * not tracked.
	 */
	public void setValuesForOpenUrl(
			OpenUrlValueHolder openUrlValueHolderForOpenUrl,
			boolean customActionMsg) {

		openUrlValueHolder = openUrlValueHolderForOpenUrl;
		viewState = 4003;
		MobileUtil.setLoaderType(999);
		setShowCrouton(customActionMsg);
		kanbanViewTask = new ZCAsyncTask(this);
		kanbanViewTask.execute();

	}

	protected void setStateAndStartAsyncTask(int state, ZCTaskInvoker invoker) {
		// The state is stored first because disableActions reads viewState rather than its
		// argument.
		viewState = state;
		setLoaders(state);
		setLoaderVisibility(state);
		setElevationForToolbar(state);
		disableActions();

		// A drop update or a reload cancels every tracked load-more task and empties the queue, so
		// no batch left from before runs after it.
		if (viewState == UPDATE_RECORD_ON_DROP
				|| viewState == RELOAD_RECORDS || viewState == 10) {
			while (kanbanViewTasks.size() > 0) {
				kanbanViewTasks.get(0).cancelAsyncTask();
				kanbanViewTasks.remove(0);
			}
			synchronized (pendingColumnBatches) {
				pendingColumnBatches.clear();
			}
		}

		kanbanViewTask = new ZCAsyncTask(invoker);
		// Only load-more tasks are tracked; any other task just replaces kanbanViewTask.
		if (viewState == KANBAN_COLUMN_LOAD_MORE) {
			kanbanViewTasks.add(kanbanViewTask);
		}
		MobileUtil.executeTask(kanbanViewTask);
	}

	/**
	 * Called from onActivityResult for request code 10 when no open-URL-and-finish flag is set.
	 */
	abstract public void updateFragmentStateOnSuccessActivityResult(int requestCode,
			Intent data);

	abstract public void updateFragmentStateOnFailedActivityResult(int requestCode,
			Intent data);

	abstract public void refreshContentOnReload();

	/**
	 * States 7002, 3, 4, 13 and 10 use loader type 999, and the other states use 998. Loader text
	 * is set only for 7002, 3 and 4, from string resources with "..." appended.
	 */
	private void setLoaders(int state) {
		if (state == UPDATE_RECORD_ON_DROP
				|| state == 3
				|| state == 4
				|| state == 13
				|| state == 10) {
			MobileUtil.setLoaderType(999);

			if (state == UPDATE_RECORD_ON_DROP) {
				MobileUtil.setLoaderText(mActivity.getResources().getString(R.string.form_label_updating)
								+ "...");
			} else if (state == 3) {
				MobileUtil.setLoaderText(mActivity.getResources().getString(R.string.recordsummary_label_deleting)
								+ "...");
			} else if (state == 4) {
				MobileUtil.setLoaderText(mActivity.getResources().getString(R.string.recordsummary_label_duplicating)
								+ "...");
			}
		} else {
			MobileUtil.setLoaderType(998);
		}
	}

	private void setLoaderVisibility(int state) {
		// Column loads run without the loading indicator; every other state shows it.
		if (state == KANBAN_COLUMN_LOAD_MORE) {
			MobileUtil.setShowLoading(false);
		} else {
			MobileUtil.setShowLoading(true);
		}
	}

	private void setElevationForToolbar(int state) {

		// Inline views and screens with no toolbar are left alone.
		if (mToolbar == null || isInlineView) {
			return;
		}

		// Elevation is 4 for the first load and for reloads, and 0 for every other state.
		if (state == 1 || state == RELOAD_RECORDS) {
			MobileUtil.setElevation(4, mToolbar,
					mActivity);
		} else {
			MobileUtil.setElevation(0, mToolbar, mActivity);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (menu != null) {
			// Enables or disables each item, and its action view if it has one, to match
			// menuEnableState.
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				item.setEnabled(menuEnableState);
				if (item.getActionView() != null) {
					item.getActionView().setEnabled(menuEnableState);
				}
			}
		}
		super.onPrepareOptionsMenu(menu);
	}

	protected void disableActions() {
		// The menu stays as it is during column loads.
		if (viewState == KANBAN_COLUMN_LOAD_MORE) {
			return;
		}
		menuEnableState = false;
		mActivity.supportInvalidateOptionsMenu();
	}

	/**
	 * Walks the view tree recursively and sets the same enabled flag on each group and each leaf.
	 * A null view is ignored.
	 */
	protected void setEnabledPropertyForView(View view, boolean isEnabled) {
		if (view != null) {
			if (view instanceof ViewGroup) {
				view.setEnabled(isEnabled);
				ViewGroup viewGroup = (ViewGroup) view;
				int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					View childView = viewGroup.getChildAt(i);
					setEnabledPropertyForView(childView, isEnabled);
				}
			} else {
				view.setEnabled(isEnabled);
			}
		}
	}

	protected void enableActions() {
		// The menu is invalidated only when the flag actually changes.
		if (menuEnableState == false) {
			menuEnableState = true;
			mActivity.supportInvalidateOptionsMenu();
		}
	}

	@Override
	public ZCReport getZCView() {
		return zcReport;
	}

	@Override
	public ZMLPageComponentsBuilder getZMLPageComponentsBuilder() {
		return zmlPageBuilder;
	}

	@Override
	public ZCPageLayout getZCPageLayout() {
		return pageLayout;
	}

	@Override
	public boolean isFromCached() {
		return isFromCached;
	}

	/**
	 * Builds a batch of at most 4 columns. The requested column comes first, then the next and
	 * previous neighbours at growing distance; columns already fetched or being fetched are
	 * skipped. Example with columns 0 to 6 all unfetched and column 3 requested: distance 1 adds 4
	 * and 2, distance 2 adds 5, and the check on 1 stops the loop, giving [3, 4, 2, 5].
	 */
	protected void loadMoreKanbanColumns(ZCKanbanColumn kanbanColumnToLoadFirst,
			ZCTaskInvoker invoker) {
		List<ZCKanbanColumn> kanbanColumns = zcReport.getKanbanColumns();
		int position = kanbanColumns.indexOf(kanbanColumnToLoadFirst);
		List<ZCKanbanColumn> columnsToLoad = new ArrayList<ZCKanbanColumn>();
		kanbanColumnToLoadFirst.setColumnFetchState(ZCKanbanColumn.COLUMN_FETCH_INITIATED);
		columnsToLoad.add(kanbanColumnToLoadFirst);

		// Load neighbouring columns that are not loaded yet, up to 4 columns in total
		for (int i = 1; i < kanbanColumns.size(); i++) {
			int previousIndex = position - i;
			int nextIndex = position + i;
			ZCKanbanColumn previousColumn = previousIndex >= 0 ? kanbanColumns
					.get(previousIndex) : null;
					ZCKanbanColumn nextColumn = nextIndex < kanbanColumns.size() ? kanbanColumns
							.get(nextIndex) : null;

							if (nextColumn != null
									&& nextColumn.getColumnFetchState() == ZCKanbanColumn.COLUMN_FETCH_NOT_INITIATED) {
								// The size check comes before the fetch state changes, so a column
								// that does not fit in the batch stays at COLUMN_FETCH_NOT_INITIATED and can still be
								// picked by a later load.
								if (columnsToLoad.size() >= 4) {
									break;
								}
								nextColumn
								.setColumnFetchState(ZCKanbanColumn.COLUMN_FETCH_INITIATED);
								columnsToLoad.add(nextColumn);
							}

							if (previousColumn != null
									&& previousColumn.getColumnFetchState() == ZCKanbanColumn.COLUMN_FETCH_NOT_INITIATED) {
								if (columnsToLoad.size() >= 4) {
									break;
								}
								previousColumn
								.setColumnFetchState(ZCKanbanColumn.COLUMN_FETCH_INITIATED);
								columnsToLoad.add(previousColumn);
							}
		}

		// The batch is queued before its task starts, so that task finds it when it takes the
		// oldest queued batch.
		synchronized (pendingColumnBatches) {
			pendingColumnBatches.add(columnsToLoad);
		}
		setStateAndStartAsyncTask(KANBAN_COLUMN_LOAD_MORE, invoker);
	}

	/**
	 * Implemented by subclasses, which receive the action type of the record action.
	 */
	abstract public void setSelectedRecordForRecordAction(
			int actionTypeForViewAction);

	/**
	 * The first bitmap stored under a key is kept; later bitmaps for the same key are ignored, and
	 * so are null keys or bitmaps.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
			if (key != null && bitmap != null)
				mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public static LruCache<String, Bitmap> getCacheBitmaps() {
		return mMemoryCache;
	}

	/**
	 * Returns the sum of sizeOf over the entries, which is KB and not an entry count.
	 */
	public int getCacheSize() {
		return mMemoryCache.size();
	}

	@Override
	public void onDestroy() {
		// Tasks are cancelled before the fragment is destroyed.
		cancelAllAsyncTasks();
		super.onDestroy();
	}

	/**
	 * Cancels the current task and every tracked load-more task, then empties the tracked list.
	 */
	public void cancelAllAsyncTasks() {
		if (kanbanViewTask != null) {
			kanbanViewTask.cancelAsyncTask();
		}
		for (int i = 0; i < kanbanViewTasks.size(); i++) {
			kanbanViewTasks.get(i).cancelAsyncTask();
		}
		kanbanViewTasks.clear();
	}

	public void onBackPressed() {
		cancelAllAsyncTasks();
		mActivity.finish();
	}

	@Override
	public void onPostExecute() {

		// State 1 opens any URLs attached to the component after the first load. The column-load,
		// reload and drop-update states get only the shared steps at the end.
		if (viewState == 1) {
			if (zcComponent != null
					&& zcComponent.getOpenUrlList().size() > 0) {
				// Open the urls attached to the component
				MobileUtil.openUrl("", mActivity, zohoUser, "", "",
						25,
						zcComponent.getOpenUrlList());

			}
		} else if (viewState == 3) {
			// States 3 and 4 show the action result, with a default success message taken from
			// resources.
			displayAlertDialogForAction(
					responseForViewActions,
					mActivity.getResources().getString(
							R.string.recordsummary_delete_successmessage));
		} else if (viewState == 4) {
			displayAlertDialogForAction(
					responseForViewActions,
					mActivity.getResources().getString(
							R.string.recordsummary_duplicate_successmessage));
		} else if (viewState == 13) {
			// State 13 reloads the content first, then passes the custom action response on;
			// nothing happens when the response is null.
			if (responseForViewActions != null) {
				refreshContentOnReload();
				ZCViewUtil.handleCustomActionResponse(
						responseForViewActions,
						mActivity, this);
			}
		} else if (viewState == 4003) {

			// The holder is cleared after use, so a later state-4003 run without new values
			// fetches no sections.
			MobileUtil.setCurrentComponentForOpenUrlOtherApps(zcSections,
					mActivity, openUrlValueHolder);
			openUrlValueHolder = null;
		}

		// After every run the toolbar elevation goes back to 0 for non-inline views, even after
		// states that set it to 4.
		if (!isInlineView) {
			MobileUtil.setElevation(0, mToolbar, mActivity);
		}
		enableActions();
	}

	private void displayAlertDialogForAction(ZCActionResult response,
			String referenceSuccessMessage) {
		// A null response shows no dialog.
		if (response == null) {
			return;
		}

		String successMessage = response.getActionsSuccessMessage();
		if (!TextUtils.isEmpty(successMessage)) {
			referenceSuccessMessage = successMessage;
		}

		boolean isError = response.isError();
		String displayMessage;
		if (isError) {
			String message = response.getStatus();
			// On error, the text after the first comma of the status is shown. For example,
			// "ERR,Record locked" gives status[0] "ERR" of length 3 and shows "Record locked"; a
			// status with no comma is shown whole.
			String[] status = response.getStatus().split(",");
			response.getMainErrorMessage();

			if (status != null && status.length > 1 && message != null
					&& message.length() > status[0].length() + 1) {
				displayMessage = message.substring(status[0].length() + 1);
			} else {
				displayMessage = message;
			}

			AlertDialog alertDialog = MobileUtil.showAlertDialog(mActivity,
					displayMessage, "");
			if (!MobileUtil.isNativeAlertDialog) {
				TextView textViewMessage = ((TextView) alertDialog
						.findViewById(R.id.textViewDialogMessageOneBtn));
				textViewMessage.setGravity(Gravity.CENTER);
			}
		} else {
			// The success dialog cannot be cancelled. It closes through its button, which also
			// reloads the content, or after the duration given in the response.
			final AlertDialog alertDialog = MobileUtil.showAlertDialog(
					mActivity, referenceSuccessMessage, "");
			if (!MobileUtil.isNativeAlertDialog) {
				TextView textViewMessage = ((TextView) alertDialog
						.findViewById(R.id.textViewDialogMessageOneBtn));
				textViewMessage.setGravity(Gravity.CENTER);
			}
			alertDialog.setCancelable(false);

			Button btnCancel = MobileUtil.getAlertDialogButton(alertDialog,
					DialogInterface.BUTTON3);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refreshContentOnReload();
					alertDialog.dismiss();
				}
			});

			MobileUtil.dismissAlertDialogForSuccessMsg(alertDialog,
					response.getActionsSuccessMessageDuration(), mActivity);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The host activity finishes when the fragment is detached or when the result was handled
		// by a popup in the same window.
		if (getActivity() == null
				|| MobileUtil.isOpenUrlInPopupSameWindowHandled(mActivity,
						resultCode, data)) {
			mActivity.finish();
			return;
		}

		// The early returns below skip the superclass handling as well as the reload logic.
		if (ZCPageUtil
				.isScriptOpenUrlExecuted(isInlineViewFlow(),
						getParentPageFragment(), data)) {
			return;
		}

		if (MobileUtil.isScriptRefreshActionInPopupWindow(mActivity,
				data, resultCode, requestCode)) {
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);

		// For request code 21, the global current component and view are restored before the
		// reload below.
		if (requestCode == 21) {
			ZOHOCreator.setCurrentComponent(zcComponent);
			ZOHOCreator.setCurrentView(zcReport);
		}

		// Only RESULT_OK is handled. Request code 10 either forwards the returned intent and
		// finishes, or hands off to the subclass; codes 11, 15, 22, 13 and 21 reload records.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10) {
				if (data != null
						&& data.getBooleanExtra("OPENURL_AND_FINISH_THIS",
								false)) {
					startActivity(data);
					mActivity.finish();
				} else {
					updateFragmentStateOnSuccessActivityResult(requestCode, data);
				}
			} else if (requestCode == 11
					|| requestCode == 15
					|| requestCode == 22
					|| requestCode == 13
					|| requestCode == 21) {
				setStateAndStartAsyncTask(RELOAD_RECORDS, this);
			}
		}
	}

	@Override
	public void onResume() {
		if (getActivity() == null) {
			mActivity.finish();
			return;
		}

		// Points the global current view back at this report whenever the screen resumes after the
		// first load.
		if (zcReport != null) {
			ZOHOCreator.setCurrentView(zcReport);
		}

		super.onResume();
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		if (getActivity() == null) {
			mActivity.finish();
			return;
		}

		// The popup's width was chosen for the orientation at creation, so it is dismissed when
		// the configuration changes.
		if (popup != null) {
			popup.dismiss();
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public ZCViewInterface getZCViewInterface() {
		return this;
	}

	@Override
	public boolean canShowCustomFilterList() {
		// Only the most recently started task is checked; no task at all counts as idle.
		return kanbanViewTask == null ? true : (kanbanViewTask.getStatus() != AsyncTask.Status.RUNNING);
	}

	@Override
	public void reloadComponent() {
		// Global component and view are set to this screen's before it reloads.
		ZOHOCreator.setCurrentComponent(zcComponent);
		ZOHOCreator.setCurrentView(zcReport);
		setStateAndStartAsyncTask(RELOAD_RECORDS, this);
	}

	/**
	 * Adds to the component's URL list, which onPostExecute opens after a first load.
	 */
	public void setOpenUrlListInComp(List<ZCOpenUrl> openUrlList) {
		if (zcComponent != null) {
			zcComponent.addOpenUrlList(openUrlList);
		}
	}
	
	@Override
	public void setStateAndStartAsyncTask(int state) {
		setStateAndStartAsyncTask(state, this);
	}

	/**
	 * Supplies the root view returned from onCreateView; the inline loading indicator is shown on
	 * it.
	 */
	public abstract View getFragmentView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState);
	
}
