/*
 * Shows a report's records as a wide, horizontally scrollable table with a pinned header row,
 * pull-to-refresh, a load-more footer, bulk selection and a record-summary bottom sheet. All
 * loading and actions go through one state machine. setStateAndStartAsyncTask stores an integer in
 * state, disables actions and starts a ZCAsyncTask, which calls doInBackground and then
 * onPostExecute; both branch on that same field, and onPostExecute ends by re-enabling actions.
 * The branches share zcReport, zcRecords, selectedRecords, action, customActionId and response, so
 * a state's inputs must be set before its task starts. onCreateView must run before any task
 * because the result handling touches the views it finds. In inline mode (isInlineView) the
 * toolbar, bottom sheet and pull-to-refresh are skipped, and a title strip and a tap-to-load
 * footer are used instead.
 */
package ixlebex.techlantic;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LruCache;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCustomFilter;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment which displays the records in the form of a table. Record list,
 * pull to refresh and infinite scrolling are handled in this class.
 */
public class TableViewFragment extends InlineViewFragment
    implements
    ZCTaskInvoker,
    TabletReportActionsDialogFragment.TabletReportActionsHelper,
    PinnedHeaderRecyclerView.onLoadMoreListener,
    ZCViewInterface, BottomSheetLayout.BottomSheetInterface
{
    /**
     * Duration in milliseconds of the scrollX animations that show or hide the checkbox column
     * when bulk selection starts or ends.
     */
    public static final long                                ANIMATION_DURATION      = 250L;
    private View                                            shadowViewForFooter;
    private LinearLayout                                    footerMenuLayout;
    private ViewSwitcher                                    footer;
    private View                                            loadMoreTextView;
    private View                                            progressBar;
    private SwipeRefreshLayout                              swipeToRefreshView;
    private ZCApplication                                   zcApplication;
    private ZCComponent                                     zcComponent;
    /**
     * Rows of the current report. buildRecordList replaces this list with the records from
     * zcReport, and positions held by this class index into it. It starts empty so size checks
     * made before the first build see zero instead of failing.
     */
    private List<ZCRecord>                                  zcRecords               = new ArrayList<ZCRecord>();
    private List<ZCColumn>                                  fieldsList;
    /**
     * Report used in place of the framework's current view when the fragment is shown inline.
     * setDummyZCReport must set it before onCreateView reads it.
     */
    private ZCReport                                        dummyZCReport;
    private ZOHOUser                                        zohoUser;
    private View                                            fragmentView;
    private ZCReport                                        zcReport;
    private List<ZCSection>                                 zcSections;
    private int                                             progressBarId;
    private boolean                                         isOfflineEntries;
    private boolean                                         isStoredView;
    private String                                          offlineSavedViewTableName;
    private boolean                                         isFromSaveOffline;
    private boolean                                         isOpenedAsPopup;
    private boolean                                         isOpenRecSummary        = false;
    private boolean                                         isRecordPdfOrPrint      = false;
    private Toolbar                                         mToolbar;
    /**
     * Sum of all column widths, computed by buildHeaderForTableReport and passed to the adapter so
     * every row is as wide as the header.
     */
    private int                                             totalWidth;
    /**
     * Width of each visible column in header order. The adapter uses these values so the row cells
     * line up with the header cells.
     */
    private List<Integer>                                   widthList               = new ArrayList<Integer>();
    private CustomHorizontalScrollView                      horizontalScrollView;
    private PinnedHeaderRecyclerView                        tableRecyclerView;
    private MCTableViewAdapter                              tableViewAdapter;
    private AlertDialog                                     dialog;
    private LinearLayout                                    fieldNameHeaderContainer;
    private TextView                                        noRecordstextView;
    /**
     * The single current background task. setStateAndStartAsyncTask cancels it before replacing
     * it, so only one state runs at a time.
     */
    private ZCAsyncTask                                     viewTask;
    private int                                             reloadPageId;
    private ZCActionBarActivity                             mActivity;
    private Display                                         display;
    private String                                          fieldLinkName;
    private float                                           scale;
    private float                                           activityFontScale       = 0.0F;
    /**
     * Current step of the state machine, read by both doInBackground and onPostExecute. It starts
     * at 1 (first fetch), and doInBackground rewrites 1007 to 1 so the stored-offline fetch reuses
     * the first-load result handling.
     */
    private int                                             state                   = 1;
    private ZCRecord                                        openedZCRecord;
    /**
     * sectionIndex, itemIndexInSection and recordPosition describe the row last opened or acted
     * on. -1 means none.
     */
    private int                                             sectionIndex            = -1;
    private int                                             itemIndexInSection      = -1;
    private int                                             recordPosition          = -1;
    /**
     * Position shown in the summary bottom sheet. closeBottomSheet resets it to -1, which the
     * download helper uses to tell that no summary is open.
     */
    private int                                             openedRecordPosition    = -1;
    /**
     * Measured height of the header row. In portrait it is the smallest height the table container
     * may shrink to when the bottom sheet is open.
     */
    private int                                             tableHeaderHeight       = 0;
    /**
     * Request code of an open-URL launch into another app. -1 means unset, and onActivityResult
     * only matches it when it is not -1.
     */
    private int                                             openUrlOtherAppRequestCode = -1;
    /**
     * Width of the checkbox column. The horizontal scroll controller reports it as its threshold,
     * and leaving bulk mode scrolls to this offset.
     */
    private int                                             checkboxWidth           = 0;
    private OpenUrlValueHolder                              openUrlValueHolder;
    protected View                                          popupAnchorView;
    private Snackbar                                        snackbar;
    private ZCActionResult                                  response;
    private long                                            customActionId          = -1;
    /**
     * Set by the state 8 background step when a view with the same name is found again.
     * onPostExecute then clears it and restarts the fetch.
     */
    private boolean                                         isZCComponentObtained   = false;
    private ViewGroup                                       horizontalScrollContainer;
    private boolean                                         menuVisibility          = false;
    /**
     * Table names of the downloaded copies of this view. The first fetch loads them only while
     * this is null, and they are handed to the prompt for downloaded views.
     */
    private List<String>                                    oldTableNamesList;
    private boolean                                         isScrolling             = false;
    /**
     * Taken from the fragment arguments. doInBackground copies it to a local and clears it, so
     * only the first fetch skips the network call.
     */
    private boolean                                         isViewAlreadyFetched    = false;
    private Menu                                            menu                    = null;
    private SubMenu                                         subMenu                 = null;
    /**
     * Number of rows checked in bulk mode. It is changed one step per toggle and reset to 0 on
     * every bulk-mode change.
     */
    private int                                             selectedRecordsCount    = 0;
    private boolean                                         isBulkSelectionAnimationRunning;
    /**
     * Static bitmap cache measured in kilobytes. onCreateView recreates it, so all instances share
     * the one made by the latest onCreateView.
     */
    private static LruCache<String, Bitmap>                 mMemoryCache;
    private List<ZCOpenUrl>                                 openUrlLsit             = new ArrayList<>();
    private String                                          appLinkName, compLinkName, appOwnerName, queryString, openUrlOtherAppWindowType;
    private boolean                                         isOpenUrlContainsPage = false;
    /**
     * Name of the custom filter chosen from the title popup. The empty string means the title
     * falls back to the component name.
     */
    private String                                          titleString = "";
    private boolean                                         menuEnableState             = false;
    /**
     * Created once in onPostExecute after a report is known, and only when the sprite image
     * feature is on. onDestroy cancels its tasks.
     */
    private MCSpriteImageDownloader                         mcSpriteImageDownloader = null;
	
	/**
	 * Summary sheet shown beside or below the table. It stays null in inline mode, which is why
	 * closeBottomSheet and the configuration code return early there.
	 */
	private BottomSheetLayout bottomSheet;
	/**
	 * True while the sheet slides. Opening and closing requests are ignored until the end runnable
	 * of animateViews clears it.
	 */
	private boolean isSummaryAnimationInProgress = false;
	private ProximaNovaTextView bulkSelectionRecordsCountView;
	private DetailViewFragment summaryFragment;
	private boolean isFirstTimeLoaded = true;
	private ProximaNovaTextView summaryBottomSheetCloseIcon;
	private ProximaNovaTextView summaryBottomSheetNavigationMenuIcon;
	private ProximaNovaTextView summaryNavigationFirstActionIcon;
	private PopupWindow popup;
	/**
	 * Set by executeUpdateAction while the sheet is open, so the next displayRecordSummary for the
	 * same position rebuilds the summary instead of closing it.
	 */
	private boolean isEditedOnShowBottomSheet;
	private boolean isActionsDialogShown= false;
	private boolean isHeaderMenu = true;
	/**
	 * Records the bulk and single-record states act on. getSelectedRecordsId and the 1002/1003
	 * steps require it to be non-null.
	 */
	private List<ZCRecord> selectedRecords;
	/**
	 * Bulk action chosen through setBulkActionMode. The 1002 and 1003 result branches read its
	 * type.
	 */
	private ZCAction action;
	private View inlineViewTitleLayout;
	private View bottomSheetFragment;
	/**
	 * Printable content for the open record. The PRINT_CUSTOM_SUMMARY background step fills it and
	 * the result step prints it.
	 */
	private String customSummaryPrintContent = null;
	/**
	 * Fraction of a display side used as popup width. In portrait the display width is used, so
	 * 800 px gives 320 px; in landscape the display height is used, so a height of 800 px also
	 * gives 320 px.
	 */
	private static final float POPUP_MENU_WIDTH_FACTOR = 0.4f;
	
	/**
	 * State codes of this fragment handled in doInBackground and onPostExecute: reloading records
	 * and printing a custom summary.
	 */
	public static final int RELOAD_RECORDS = 4001; 
	public static final int PRINT_CUSTOM_SUMMARY = 4002;
	
	/**
	 * Decides whether a media file whose download has finished may be opened. That is allowed only
	 * while the fragment is in the foreground and visible, the sheet is open (state 1) and the
	 * record at openedRecordPosition has the same id. For example, if the sheet shows the record
	 * with id 42 and the download is for 42, it returns true; after the sheet closes,
	 * openedRecordPosition is -1 and it returns false.
	 */
	private ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostSummaryFileDownloadActionsHelper = new ZCViewUtil.OnPostSummaryFileDownloadActionsHelper()
	{
		public boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(long recordId)
		{
			boolean isOpenActionNeedToBeExecuted = false; 
			if (recordId != -1  && isFragmentInForeground() && isVisible() && bottomSheet != null && bottomSheet.getBottomSheetState() == 1 && zcRecords !=null) {
				ZCRecord record;
				// Bounds check, because zcRecords may have been replaced by a reload since the
				// sheet was opened.
				if (openedRecordPosition >= 0 && openedRecordPosition < zcRecords.size()) {
					record = zcRecords.get(openedRecordPosition);
					if (record !=null && record.getRecordId() == recordId) {
						isOpenActionNeedToBeExecuted = true;
					}
				}
			}
			return isOpenActionNeedToBeExecuted;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// When the app is restarted through the splash screen this returns before
		// setHasOptionsMenu, so the fragment adds no menu.
		if (MobileUtil.startAppFromSplashIfAppKilled(getActivity()))
		{
			return;
		}
		setHasOptionsMenu(true);
	}

	/**
	 * Inflates and initializes the layout of the table view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// Font scale at creation time. onConfigurationChanged compares the current scale against
		// it to decide whether text sizes must be refreshed.
		activityFontScale = Settings.System.getFloat(getActivity().getContentResolver(), Settings.System.FONT_SCALE, 1);

		mActivity = (ZCActionBarActivity) getActivity();
		zcApplication = ZOHOCreator.getCurrentApplication();
		// Inline mode uses the component and report given through the inline setters; otherwise
		// the framework's current component and view are used.
		zcComponent = isInlineView? dummyZCComponent:ZOHOCreator.getCurrentComponent();
		zcReport = isInlineView?dummyZCReport:ZOHOCreator.getCurrentView();
		// With no component there is nothing to show: the activity is finished and an empty View
		// is returned, because onCreateView must not return null here.
		if (MobileUtil.startAppFromSplashIfAppKilled(mActivity) || zcComponent == null){
			mActivity.finish();
			return new View(mActivity);
		}
		display = mActivity.getWindowManager().getDefaultDisplay();
		scale = mActivity.getResources().getDisplayMetrics().density;

		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		fragmentView = inflater.inflate(R.layout.activity_tableview, container, false);
		fragmentView.setTag("TABLE_VIEW_FRAGMENT");
		
		// These ids are exposed through getProgressBarId and getReloadPageId.
		// onConfigurationChanged looks up the reload page by this id.
		setProgressBarId(R.id.relativelayout_progressbar);
		setReloadPageId(R.id.networkerrorlayout);
		swipeToRefreshView = (SwipeRefreshLayout) fragmentView.findViewById(R.id.tablet_view_swiperefresh_layout);
		checkboxWidth = (int) mActivity.getResources().getDimension(R.dimen.tableview_checkbox_width);
		
		
		horizontalScrollView = (CustomHorizontalScrollView) fragmentView.findViewById(R.id.table_horizontal_scrollview);
		tableRecyclerView = (PinnedHeaderRecyclerView) fragmentView.findViewById(R.id.table_recycler_view);
		// The vertical list lives inside the horizontal scroll view, and each one is given the
		// other as its partner for two-way scrolling. Only the non-inline list gets the refresh
		// layout.
		tableRecyclerView.setTwoWayScrollingParent(horizontalScrollView);
		tableRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		tableRecyclerView.setSwipeRefreshView(isInlineView ? null : swipeToRefreshView);
		tableRecyclerView.setLoadMoreListener(this);
		tableRecyclerView.setNestedScrollingEnabled(true);
		
		// The divider decoration asks for grouping on each call, so it follows zcReport after
		// reloads replace it.
		tableRecyclerView.addItemDecoration(new PinnedHeaderRecyclerViewItemDividerDecoration(mActivity, new PinnedHeaderRecyclerViewItemDividerDecoration.GroupByListener() {
			
			@Override
			public boolean isGrouped() {
				return zcReport != null && zcReport.isGrouped();
			}
		}));
		// Consumes every touch while the layout is frozen or a refresh is running, so rows cannot
		// be scrolled or tapped while the data is being replaced.
		tableRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(tableRecyclerView.isLayoutFrozen() || (swipeToRefreshView != null && swipeToRefreshView.isRefreshing())) {
					return true;
				}
				return false;
			}
		});
		horizontalScrollView.setTwoWayChildScrollController(tableRecyclerView);
		horizontalScrollView.setHorizontalScrollController(new CustomHorizontalScrollView.OnHorizontalScrollController() {
			
			@Override
			public int getHorizontalScrollThresholdValue() {
				// The threshold is 0 while the bulk animation runs, in bulk mode, with no report,
				// or when quick-view record menu actions exist; otherwise it is the checkbox
				// column width.
				if(isBulkSelectionAnimationRunning || zcReport == null || zcReport.isBulkActionScreen() || zcReport.isRecordMenuActionsForQuickViewAvailable()) {
					return 0;
				}
				return checkboxWidth;
			}
		});
		horizontalScrollView.setOnScrollListener(new CustomHorizontalScrollView.onScrollListener()
		{

			@Override
			public void onScrollStateChanged(int l) {}
			@Override
			public void onScrollChange(int l, int t, int oldl, int oldt) {
				footer.setTranslationX(l);
				tableRecyclerView.setTranslateXValue(l);
			}
		});
		if(zcApplication != null){
			int themeColor = MobileUtil.getThemeColorId(zcApplication
					.getThemeColor());
			// getThemeColorId returns -1 when the theme has no matching colour resource, and the
			// default spinner colours are kept then.
			if (themeColor != -1) {
				swipeToRefreshView.setColorSchemeResources(themeColor);
			}
		}
		SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull starts a refresh only outside inline mode, outside bulk mode and with a
				// network connection.
				if(!isInlineViewFlow() && zcReport != null && !zcReport.isBulkActionScreen() && isNetworkAvailable()) {
					pullToRefreshAction();
				}
			}
		};
		swipeToRefreshView.setOnRefreshListener(refreshListener);

		horizontalScrollContainer = (ViewGroup) fragmentView.findViewById(R.id.scroll_view_container);
		fieldNameHeaderContainer = (LinearLayout) fragmentView.findViewById(R.id.table_header_scrollview);

		bulkSelectionRecordsCountView = (ProximaNovaTextView) fragmentView.findViewById(R.id.bulk_selection_count_view);
		
		// Inflated with the list as parent only to get layout parameters (attach is false). The
		// adapter attaches it later through setLoadMoreFooterView.
		footer = (ViewSwitcher) inflater.inflate(R.layout.footer_loadmore_viewswitcher, tableRecyclerView, false);
		loadMoreTextView = footer.findViewById(R.id.loadmore_text_view);
		((ProximaNovaTextView)loadMoreTextView).setTextColor(MobileUtil.getThemeColor(mActivity));
		progressBar = footer.findViewById(R.id.footer_progress);
		
		footer.findViewById(R.id.retryLayout).setBackgroundColor(Color.parseColor("#00000000"));
		
		// Retry row shown when loading more fails. With a network it starts onLoadMore and
		// switches to child 0, the loading child; child 1 is the one shown on failure.
		footer.findViewById(R.id.retryLayout).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isNetworkAvailable()) 
				{
					onLoadMore();
					footer.setDisplayedChild(0);
				} 
				else
				{
					ZCToast.makeText(mActivity, mActivity.getResources().getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show(true);
				}

			}
		});
		footerMenuLayout = (LinearLayout) fragmentView.findViewById(R.id.footer_menu_layout);
		shadowViewForFooter = fragmentView.findViewById(R.id.footer_menu_shadow_view);
		noRecordstextView = (ProximaNovaTextView) fragmentView.findViewById(R.id.textview_to_display_no_records_available);
		// Launch flags: offline entries, stored view, saved-offline launch and popup mode, plus
		// the user passed for open-URL handling.
		Intent intentdata = mActivity.getIntent();
		isOfflineEntries = intentdata.getBooleanExtra("OFFLINE_ENTRIES", false);
		isStoredView = intentdata.getBooleanExtra("STORED_VIEW", false);
		zohoUser = intentdata.getParcelableExtra("ZOHOUSER");
		isFromSaveOffline = intentdata.getBooleanExtra("FROM_SAVE_OFFLINE", false);
		isOpenedAsPopup = intentdata.getBooleanExtra("openAsPopup", false);
		// The cache gets a quarter of the maximum heap in kilobytes. For a 256 MB heap that is
		// 262144 KB / 4 = 65536 KB, and sizeOf counts bitmaps in KB so the units match.
		final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 4;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
        	@SuppressLint("NewApi")
			@Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
		String offlineStoredTableName = null;
		// isOfflineModeActive: offline mode is activated in the UI; isCompOfflineStored: the stored offline view is to be loaded
		boolean isOfflineModeActive = false;
		boolean isCompOfflineStored = false;
        
		// Only for a saved-offline launch of a full page. If the download is complete and the user
		// was last viewing the stored copy, the stored view is loaded (state 1007). If it is
		// complete but there is no network, offline mode is shown while state 1 runs, and the
		// first fetch marks the report as showing offline because offlineSavedViewTableName is
		// set. An incomplete download clears the offline flags.
		if (zcComponent != null && !isInlineView) 
		{
			offlineStoredTableName = ZOHOCreator.getRecordDBHelper().getSavedViewTableName(zcComponent.getAppLinkName(),zcComponent.getAppOwner(), zcComponent.getComponentLinkName());
			if (zcComponent != null && offlineStoredTableName != null && isFromSaveOffline) 
			{
				boolean isEntireDataDownloaded = ZOHOCreator.getRecordDBHelper().isDownloadCompletedForView(offlineStoredTableName);
				if(isEntireDataDownloaded)
				{
					if(ZOHOCreator.getRecordDBHelper().getIsUserViewingOfflineView(offlineStoredTableName))
					{
						this.offlineSavedViewTableName = offlineStoredTableName;
						zcComponent.setStoredInOffline(true);
						zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
						isOfflineModeActive = true;
						isCompOfflineStored = true;
					}
					else if(!MobileUtil.isNetworkAvailable(getContext()))
					{
						this.offlineSavedViewTableName = offlineStoredTableName;
						zcComponent.setStoredInOffline(true);
						zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
						isOfflineModeActive = true;
						isCompOfflineStored = false;
					}
				} 
				else 
				{
					zcComponent.setShouldStoredInOffline(false);
					zcComponent.setOfflineStoredTableName(null);
				}
			} 
		}
		// Set when another fragment has already fetched this report, so the first background step
		// can skip its fetch.
		if(getArguments() != null){
			isViewAlreadyFetched = getArguments().getBoolean("IS_VIEW_ALREADY_FETCHED",false);
		}
		if(!isInlineView){
			mToolbar = (Toolbar) getActivity().findViewById(R.id.toolBarStartScreen);
			MobileUtil.changeToolbarDrawable(getActivity(), mToolbar,true,true);

			ProximaNovaTextView titleTextView = (ProximaNovaTextView) getActivity().findViewById(R.id.actionBarTitle);
			if (zcComponent != null && zcComponent.getComponentName() != null && titleTextView != null) {
				titleTextView.setText(zcComponent.getComponentName());
			}
			mActivity.toggleOfflineAndOnlineMode(isOfflineModeActive, MobileUtil.isNetworkAvailable(mActivity));
			// Plain title mode. Once the report arrives, setCustomFilterView switches to the
			// dropdown title when filters exist.
			setTitleView(99);
			MobileUtil.setLoaderType(998);
			MobileUtil.setShowLoading(true);
		}
		else
		{
			
			// Inline tables load pages through a tapped footer instead of pull-to-refresh or
			// scrolling.
			swipeToRefreshView.setEnabled(false);
			loadMoreTextView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			footer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Taps are ignored while the progress bar replaces the text, that is while a
					// page is loading. The state 6 result step shows the text again.
					if(loadMoreTextView.getVisibility() != View.VISIBLE){
						return;
					}
					loadMoreTextView.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					MobileUtil.setShowLoading(false);
					setStateAndStartAsyncTask(6);
				}
			});
		}
		// First state: a stored view or a stored offline copy that the user was viewing is fetched
		// from local storage (1007); everything else fetches normally (1).
		if(!isInlineView && isStoredView){
			setStateAndStartAsyncTask(1007);
		}
		else if(isCompOfflineStored && isOfflineModeActive && !isInlineView)
		{
			setStateAndStartAsyncTask(1007);
		}
		else{
			setStateAndStartAsyncTask(1);
		}
		// Each inflater returns early for the other mode, so a full-page fragment gets the bottom
		// sheet and an inline one gets the title strip.
		inflateBottomSheetLayout();
		inflateTitleBarLayout();
		return fragmentView;
	}
	
	private void inflateTitleBarLayout(){
		if(!isInlineView){
			return;
		}
		// The title strip comes from a ViewStub, so it exists only after this inflate. Inline
		// title and filter code depend on it.
		inlineViewTitleLayout = ((ViewStub) fragmentView.findViewById(R.id.inlineview_title_layout_viewstub)).inflate();
		inlineViewTitleLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));
	}
	/**
	 * inflating bottom sheet layout here
	 */
	private void inflateBottomSheetLayout() {
		if (isInlineView){
			return;
		}
		bottomSheet = (BottomSheetLayout) ((ViewStub) fragmentView.findViewById(R.id.bottom_summary_viewstub)).inflate();
		bottomSheet.setBottomSheetListener(this);
		summaryBottomSheetCloseIcon = (ProximaNovaTextView) bottomSheet.findViewById(R.id.close_summary_bottom_sheet);
		summaryBottomSheetCloseIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeBottomSheet(true);
			}
		});
		summaryBottomSheetNavigationMenuIcon = (ProximaNovaTextView) bottomSheet.findViewById(R.id.overflow_summary_bottom_sheet);
		summaryNavigationFirstActionIcon = (ProximaNovaTextView) bottomSheet.findViewById(R.id.summary_first_reveal_action_icon);
		ProximaNovaTextView dragIcon = (ProximaNovaTextView) bottomSheet.findViewById(R.id.dragicon_summary_bottom_sheet_right);
		dragIcon.setTextColor(Color.parseColor(ZCTheme.getRecordSummaryTableViewTitleIconsColor()));
		MobileUtil.setElevation(4, bottomSheet, mActivity);
		setBottomSheetOrientation(mActivity.getResources().getConfiguration());
		
		bottomSheetFragment = LayoutInflater.from(mActivity).inflate(R.layout.myfragmentsummary_layout,  null);
	}
	
	private void pullToRefreshAction()
	{
		if(isInlineView){
			swipeToRefreshView.setRefreshing(false);
			return;
		}
		// Reloads from the stored copy (1007) when the user is viewing the offline view, otherwise
		// does a normal fetch (1).
		int state = (zcReport.isShowingOfflineView() && zcReport.isUserViewingOfflineView()) ? 1007 : 1;
		// With a network, or when showing the offline copy, the list is frozen until onPostExecute
		// unfreezes it. Without a network an indefinite snackbar offers a retry that calls this
		// method again; the task still starts.
		if ((MobileUtil.isNetworkAvailable(mActivity) && !zcReport.isShowingOfflineView()) || zcReport.isShowingOfflineView())
		{ 
			tableRecyclerView.setLayoutFrozen(true);
			if (snackbar != null && snackbar.isShown()) snackbar.dismiss();
		} 
		else 
		{
			snackbar = Snackbar.make(fragmentView, mActivity.getResources().getString(R.string.commonerror_nonetwork), Snackbar.LENGTH_INDEFINITE).setAction(mActivity .getResources().getString(R.string.Retry), new OnClickListener() {
				@Override
				public void onClick(View v) {
					pullToRefreshAction();
				}
			});
			snackbar.show();
		}
		swipeToRefreshView.setRefreshing(true);
		// Loader type 1000 makes setStateAndStartAsyncTask close the bottom sheet instead of
		// choosing its own loader type, and makes the menu icons ignore taps.
		MobileUtil.setLoaderType(1000);
		setStateAndStartAsyncTask(state);
	}
	
	/**
	 * Undoes the spinner and the freeze set by pullToRefreshAction and re-enables the actions.
	 */
	public void resetPullToRefreshAction(){
		if(isInlineView){
			return;
		}
		if(swipeToRefreshView != null){
			swipeToRefreshView.setRefreshing(false);
		}
		if(tableRecyclerView != null){
			tableRecyclerView.setLayoutFrozen(false);
		}
		enableActions();
	}
	
	@SuppressLint("NewApi") 
	private void setTitleView(int type) 
	{			
		
		if(isInlineView){
			return;
		}
		ProximaNovaTextView titleTextView = (ProximaNovaTextView) mActivity.findViewById(R.id.actionBarTitle);
		MobileUtil.setTitleTextViewPropertiesFromTheme(titleTextView, true, null, false, !MobileUtil.isNetworkAvailable(getActivity()));

		if (type == 99) 
		{
			if (zcComponent != null && zcComponent.getComponentName() != null) 
			{
				if (!titleString.equals("")) 
				{
					titleTextView.setText(titleString);
				} 
				else 
				{
					titleTextView.setText(zcComponent.getComponentName());
				}
			} else if (isOfflineEntries) 
			{
				titleTextView.setText(mActivity.getIntent().getStringExtra("TOCONSTRUCTCOMP").split("_split_")[3]);
			}
			titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
			ProximaNovaTextView actionBarSpinner = (ProximaNovaTextView) mActivity.findViewById(R.id.dropdown);
			if (actionBarSpinner != null) 
			{
				actionBarSpinner.setVisibility(View.GONE);
			}
			titleTextView.setVisibility(View.VISIBLE);

		} 
		else if (type == 100)
		{

			if (zcComponent.getComponentName() != null)
			{
				if (!titleString.equals(""))
				{
					titleTextView.setText(titleString);
				} else
				{
					titleTextView.setText(zcComponent.getComponentName());
				}

			}
			titleTextView.setHorizontallyScrolling(true);
			titleTextView.setScrollX(0);
			titleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
			mActivity.findViewById(R.id.dropdown).setVisibility(View.GONE);
			titleTextView.setPadding(0, 0, MobileUtil.dp2px(12, mActivity), 0);
			Drawable dropDown = new FontIconDrawable(mActivity,
					getString(R.string.icon_dropdown), 6, Color.WHITE);
			((FontIconDrawable) dropDown).setPadding(0, (int) (5 * scale), 0, 0);
			dropDown.mutate();
			((FontIconDrawable) dropDown).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
			titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,dropDown, null);
			titleTextView.setCompoundDrawablePadding(MobileUtil.dp2px(5, mActivity));
			titleTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This method is used to inflate the options menu of the report.
	 */

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		if(isInlineView){
			setInlineViewNavigationMenu(fragmentView);
			return;
		}
		// Item 0 holds a revealed action icon and item 1 the overflow; getItem(1) requires the
		// menu resource to declare at least two items.
		inflater.inflate(R.menu.navigation_menu, menu);
		this.menu = menu;
		this.subMenu = menu.getItem(1).getSubMenu();
		if(zcReport != null) {
			addMenuOptions();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public View getFragmentView() {
		return fragmentView;
	}
    
	/**
	 * This method is used to add options menu
	 */
	private void addMenuOptions(){
		int themeColor;
		int themeColorForNotificationBg;
		int iconColor;
		menuVisibility = false;
		if(subMenu != null){
			subMenu.clear();
		}
		if(menu != null){
			menu.getItem(0).setVisible(false);
			menu.getItem(1).setVisible(false);
		}
		if (zcReport == null || menu == null)
		{
			return;
		}
		// Without an application, black is used for theme and badge and white for icons. Theme
		// strings that start with "#" override these values.
		if (zcApplication != null) 
		{
			themeColor = MobileUtil.getThemeColor(zcApplication.getThemeColor(),mActivity);
			themeColorForNotificationBg = themeColor;
			iconColor = themeColor;
		} 
		else 
		{
			themeColor = 0xff000000;
			themeColorForNotificationBg = 0xff000000;
			iconColor = Color.WHITE;
		}
		if (ZCTheme.getMenuIconColor().startsWith("#")) {
			iconColor = Color.parseColor(ZCTheme.getMenuIconColor());
		}
		if (ZCTheme.getRecordListingHeaderNotificationTextBackgroundColor().startsWith("#")) {
			themeColorForNotificationBg = Color.parseColor(ZCTheme.getRecordListingHeaderNotificationTextBackgroundColor());
		}
		final ZCRecordAction navigationMenuAction = ZCViewUtil.getNavigationMenuAction(zcReport, zcHtmlTag, isInlineView,mActivity);
		boolean isOfflineAction = false;
		// Offline actions (save, remove, go offline, go online) are never shown as the revealed
		// icon.
		if(navigationMenuAction != null && navigationMenuAction.getActions().size() > 0){
			ZCActionType actionType = navigationMenuAction.getActions().get(0).getType();
			if(actionType.equals(ZCActionType.SAVE_OFFLINE) || actionType.equals(ZCActionType.REMOVE_OFFLINE) || actionType.equals(ZCActionType.GO_OFFLINE) || actionType.equals(ZCActionType.GO_ONLINE)){
				isOfflineAction = true;
			}
		}

		final boolean isFirstActionShownAsIcon = !isOfflineAction;
		// && binds tighter than ||, so the icon is shown when nothing offline comes first, the
		// report is not in bulk mode and either the first action is a revealed ADD or there is
		// exactly one action. For example, [ADD, EDIT] with reveal on shows ADD; [EDIT] alone
		// shows EDIT.
		if ( isFirstActionShownAsIcon && !zcReport.isBulkActionScreen() && navigationMenuAction != null && (navigationMenuAction.getActions().size() > 0 && navigationMenuAction.isRevealFirstAction() && navigationMenuAction.getActions().get(0).getType() == ZCActionType.ADD || navigationMenuAction .getActions().size() == 1)) 
		{
			final MenuItem item = menu.getItem(0);
			final ZCAction action = navigationMenuAction.getActions().get(0);
			ZCActionType actionType = action.getType();
			MenuItemCompat.setActionView(item,R.layout.layout_for_menu_icon);
			final RelativeLayout actionView = (RelativeLayout) MenuItemCompat.getActionView(item);
			ProximaNovaTextView notifcationTextView = (ProximaNovaTextView) actionView.findViewById(R.id.actionbar_notifcation_textview);
			notifcationTextView.setIsFixedFontSize(true);
			ProximaNovaTextView textViewMenuImage = (ProximaNovaTextView) actionView.findViewById(R.id.actionbar_menu_image);
			item.setTitle(action.getActionDisplayName());
			textViewMenuImage.setText(MobileUtil.getStringForActionType(actionType, mActivity));
			textViewMenuImage.setTextColor(iconColor);
			notifcationTextView.setTextColor(Color.parseColor(ZCTheme .getRecordListingHeaderNotificationTextColor()));
			((GradientDrawable) notifcationTextView.getBackground()).setColor(themeColorForNotificationBg);
			// The display-name title set above is replaced by the name derived from the action
			// type.
			item.setTitle(ZCViewUtil.getActionNameForViewActions(actionType, mActivity));
			actionView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// Taps are ignored while the loader type is 1000, the value
					// pullToRefreshAction sets.
					if (MobileUtil.getLoaderType() != 1000) 
					{
						dismissSnackBar();
						MobileUtil.executeAction(mActivity, action,recordPosition, sectionIndex, -1, null,zcReport, true, TableViewFragment.this);
					}
				}
			});
			item.setVisible(true);
		} 
		else if (zcReport.isBulkActionScreen() && action != null )
		{
			MenuItem item = menu.getItem(0);
			final ZCActionType actionType = action.getType();
			MenuItemCompat.setActionView(item,R.layout.layout_for_menu_icon);
			final RelativeLayout actionView = (RelativeLayout) MenuItemCompat.getActionView(item);
			ProximaNovaTextView notifcationTextView = (ProximaNovaTextView) actionView.findViewById(R.id.actionbar_notifcation_textview);
			notifcationTextView.setIsFixedFontSize(true);
			ProximaNovaTextView textViewMenuImage = (ProximaNovaTextView) actionView.findViewById(R.id.actionbar_menu_image);
			item.setTitle(action.getActionDisplayName());
			textViewMenuImage.setText(MobileUtil.getStringForActionType(actionType, mActivity));
			textViewMenuImage.setTextColor(iconColor);
			notifcationTextView.setTextColor(Color.parseColor(ZCTheme .getRecordListingHeaderNotificationTextColor()));
			((GradientDrawable) notifcationTextView.getBackground()).setColor(themeColorForNotificationBg);
			actionView.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					if (MobileUtil.getLoaderType() != 1000) 
					{
						dismissSnackBar();
						actionMenuClickOperations(action);
					}
				}
			});
			item.setVisible(true);
		}
		// The overflow appears only outside bulk mode and with more than one navigation action;
		// menuVisibility records this for the item's visibility at the end.
		if (!zcReport.isBulkActionScreen() && navigationMenuAction != null && navigationMenuAction.getActions().size() > 1) 
		{
			menuVisibility = true;
			final RelativeLayout actionView;
			MenuItem item = menu.getItem(1);
			MenuItemCompat.setActionView(item, R.layout.layout_for_menu_icon);
			actionView = (RelativeLayout) MenuItemCompat.getActionView(item);
			actionView.getLayoutParams().width = (int) (40.0F * scale);
			actionView.setGravity(Gravity.LEFT);
			ProximaNovaTextView notifcationTextView = (ProximaNovaTextView) actionView.findViewById(R.id.actionbar_notifcation_textview);
			notifcationTextView.setIsFixedFontSize(true);
			notifcationTextView.setVisibility(View.GONE);
			final ProximaNovaTextView textViewMenuImage = (ProximaNovaTextView) actionView.findViewById(R.id.actionbar_menu_image);
			textViewMenuImage.setGravity(Gravity.CENTER);
			textViewMenuImage.setWidth(MobileUtil.dp2px(35, mActivity));

			textViewMenuImage.setText(mActivity.getResources().getString(R.string.icon_more));

			textViewMenuImage.setTextColor(iconColor);

			notifcationTextView.setTextColor(Color.parseColor(ZCTheme.getRecordListingHeaderNotificationTextColor()));
			((GradientDrawable) notifcationTextView.getBackground()).setColor(themeColorForNotificationBg);
			
			actionView.setOnClickListener(new OnClickListener() {
				
				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(final View v) {
					if (MobileUtil.getLoaderType() != 1000) {
						dismissSnackBar();
						int count;
						// count is the number of leading actions already shown as the icon, so the
						// overflow starts after them. It is 1 only when a revealed ADD is the
						// icon.
						if (isFirstActionShownAsIcon && navigationMenuAction.isRevealFirstAction() && navigationMenuAction.getActions().get(0).getType() == ZCActionType.ADD) {
							count = 1;
						} else {
							count = 0;
						}
						popup = new PopupWindow(mActivity);
						View layout = mActivity.getLayoutInflater().inflate(R.layout.action_more_popup,null);
						ListView actionList = (ListView) layout.findViewById(R.id.action_more_popup_window);
						final ProximaNovaTextView titleView = (ProximaNovaTextView) layout.findViewById(R.id.action_more_titleView);
						titleView.setIsFixedFontSize(true);
						titleView.setVisibility(View.GONE);
						List<String> actionNamesList = new ArrayList<String>();
						List<ZCAction> actionsList = new ArrayList<ZCAction>();
						for (int i = count; i < navigationMenuAction.getActions().size(); ++i) {
							actionNamesList.add(navigationMenuAction.getActions().get(i).getActionDisplayName());
							actionsList.add(navigationMenuAction.getActions().get(i));
						}
						MobileUtil.ActionsListViewAdapter adapter = new MobileUtil.ActionsListViewAdapter(mActivity, actionNamesList, true, zcReport, actionsList);
						actionList.setDivider(null);
						actionList.setAdapter(adapter);
						final int finalCount = count;
						actionList.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								
								// Rows are offset by finalCount to index the full action list.
								// With [ADD, EDIT, EXPORT] and ADD revealed, row 1 maps to index
								// 2, EXPORT, which first checks the storage permission and then
								// shows the export options.
								if(navigationMenuAction.getActions().get(finalCount + position).getType() == ZCActionType.EXPORT)
								{
									if(MobileUtil.checkAppPermission(mActivity, null, 103, 200, true))
									{
										ZCViewUtil.constructPopupForExportOptions(v, mActivity, zcReport, true, TableViewFragment.this);
									}
								}
								else
								{
									MobileUtil.executeAction(mActivity, navigationMenuAction.getActions().get(position + finalCount), -1, -1, -1, null, zcReport, true, TableViewFragment.this);
								}
							
								popup.dismiss();
							}
						});
						if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
						{	
								popup.setWidth((int) (display.getHeight() * POPUP_MENU_WIDTH_FACTOR));
						}
						else 
						{
								popup.setWidth((int) (display.getWidth() * POPUP_MENU_WIDTH_FACTOR));
						}
						popup.setHeight(LayoutParams.WRAP_CONTENT);
						popup.setOutsideTouchable(true);
						popup.setFocusable(true);
						popup.setContentView(layout);
						popup.setAnimationStyle(R.style.popup_overflow_animation);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
						{
							popup.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
							popup.setElevation(MobileUtil.dp2px(7, getContext()));

						}
						else 
						{
							popup.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.profile_view_bg));
						}
						// The popup is placed so its right edge sits yOffset left of the icon's
						// right edge, yOffset below its top. With the icon at x=1000, width 80,
						// popup 320 and scale 2, yOffset is 8 and x = 1000 - 320 + 80 - 8 = 752.
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						
						int yOffset = (int) (4.0F * scale);
						popup.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - popup.getWidth() + v.getMeasuredWidth() - yOffset, location[1] + yOffset);

					}
				}
			});
		}
		menu.getItem(1).setVisible(menuVisibility);
	}
	
	/**
	 * Method to set progress dialog for actions.
	 * @param actionLabel - loader text.
	 */
	public void showActionProgressBar(String actionLabel)
	{
		
		// Shows a non-dismissable-by-touch loader dialog with the given label and keeps it in
		// dialog for dismissActionProgressBar.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity,R.style.ZohoCreatorTheme));
		LayoutInflater inflater = (LayoutInflater) mActivity .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View loaderLayout = inflater.inflate(R.layout.layout_action_loader,null);
		builder.setView(loaderLayout);
		dialog = builder.create();
		dialog.show();
		
		// The dialog's views exist only after show, which is why the lookups follow it.
		TextView loaderLabel = (TextView) dialog.findViewById(R.id.textViewLoadingProgressBar);
		loaderLabel.setText(actionLabel);
		
		RelativeLayout loaderInnerLayout = (RelativeLayout) dialog.findViewById(R.id.relLayoutActionLoader);
		Window window = dialog.getWindow();
		LayoutParams lp = new LayoutParams();
		lp.copyFrom(window.getAttributes());
		
		// The window is sized to the loader layout's declared width and height instead of the
		// dialog default.
		lp.width = loaderInnerLayout.getLayoutParams().width;
		lp.height = loaderInnerLayout.getLayoutParams().height;
		
		window.setAttributes(lp);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * This method is used to update the UI once the background task for the
	 * current state has completed.
	 */
	@SuppressLint("NewApi") 
	@Override
	public void onPostExecute()
	{
		// With the activity gone, the activity captured in onCreateView is finished instead.
		if (getActivity() == null) 
		{
			mActivity.finish();
			return;
		}
		if (zcReport == null) {
			return;
		}
		if (mcSpriteImageDownloader == null && MobileUtil.IS_SPRITE_IMAGE_FEATURE_ENABLED) {
			mcSpriteImageDownloader = new MCSpriteImageDownloader(mActivity, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), zcReport, "Low");
		}
		// Inline mode sets its title strip after the first fetch. Otherwise the sheet is closed
		// after any state except load-more and the push-notification toggles, so it stays open
		// while more rows arrive.
		if(isInlineView){
			if(state == 1){
				ZCViewUtil.setTitleForInlineView((RelativeLayout) inlineViewTitleLayout, zcHtmlTag, zcReport);
			}
		}
		else if(state != 6 && state != ListReportFragment.DISABLE_PUSH_NOTIFICATION && state != ListReportFragment.ENABLE_PUSH_NOTIFICATION){
			closeBottomSheet(false);
		}
		// Result of the component lookup: a found component restarts the first fetch; otherwise a
		// link-name error dialog finishes the activity when tapped.
		if (state == 8)
		{
			if (isZCComponentObtained) 
			{
				isZCComponentObtained = false;
				setStateAndStartAsyncTask(1);
			} 
			else 
			{
				final AlertDialog dialog = MobileUtil.showAlertDialog(
						getActivity(),
						mActivity.getResources().getString(
								R.string.generalinfo_errormessage_linkname)
								+ " "
								+ zcComponent.getComponentName(), "");
				dialog.findViewById(R.id.containerOnebtnDialogMessage).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) 
							{
								MobileUtil.setUserObject("ISLINKNAMEERROR", true);
								dialog.dismiss();
								getActivity().finish();
							}
						});
			}
		}
		else if (state == 1)
		{
			// Syncs the pinned header with the current horizontal offset and gives the footer the
			// fragment's width before rows are built.
			tableRecyclerView.setTranslateXValue(horizontalScrollView.getScrollX());
			ViewGroup.LayoutParams layoutParams = footer.getLayoutParams();
			layoutParams.width = fragmentView.getWidth();
			footer.setLayoutParams(layoutParams);
			// A report that is not a grid is handed over to the list fragment. This returns before
			// the spinner, freeze and action steps at the end of this method.
			if(!zcReport.isGridView()){
				replaceFragmentForRecordListing();
				return;
			}
			if(zcReport != null)
			{
				ZCViewUtil.checkAndPromptUserActionsForDownloadedViews(oldTableNamesList, mActivity, this);
			}
			mActivity.toggleOfflineAndOnlineMode(zcReport.isShowingOfflineView(), MobileUtil.isNetworkAvailable(mActivity));
			ProximaNovaTextView offlineTextView = (ProximaNovaTextView) mActivity.findViewById(R.id.actionBarSecondaryTitleView);
			offlineTextView.setIsFixedFontSize(true);
			
			if(zcReport.isShowingOfflineView())
			{
				offlineTextView.setVisibility(View.VISIBLE);
			}
			else
			{
				offlineTextView.setVisibility(View.GONE);
			}
			
			// Builds the table, wires the custom-filter popup when the report has filters and is
			// not a stored view, and opens any URLs queued on the component.
			buildRecordList();
			if (zcReport.getCustomFilters().size() > 0 && !isStoredView) 
				setCustomFilterView(zcReport);
			if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) 
			{
				MobileUtil.openUrl("", mActivity, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
			}
		}
		else if (state == RELOAD_RECORDS || state == 7 || state == 5 || state == 9 || state == 10)
		{
			// A reload that finds bulk mode still on leaves it first, so the rebuilt rows have no
			// checkboxes.
			if (state == RELOAD_RECORDS && zcReport.isBulkActionScreen())
			{
				zcReport.setBulkActionScreen(false, null);
				onBulkActionModeChange(false, true);
			}
			refreshRecordList();
			if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) 
			{
				MobileUtil.openUrl("", mActivity, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
			}
		}
		else if(state == 6){
			// Offline without a stored copy means no page could load, so the footer switches to
			// its retry child. Otherwise the load-more flag is cleared, rows are rebuilt keeping
			// the scroll, and an open summary gets its new page number.
			if (!isNetworkAvailable() && !zcReport.isStoredInOffline()) 
			{
				footer.setDisplayedChild(1);
			} 
			else
			{
				tableRecyclerView.setLoadMoreHandled(false);
				refreshRecordListWithSameScrollState();
				if (bottomSheet != null && bottomSheet.getBottomSheetState() == 1) {
					updateRecordSummaryFragment();
				}
				if (isInlineView){
					loadMoreTextView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			}
		}
		else if (state == MobileUtil.ACTION_STATE_DUPLICATE) 
		{
			displayAlertDialogForAction(mActivity.getResources().getString(R.string.recordsummary_duplicate_successmessage));
			dismissActionProgressBar();
		} 
		else if (state == MobileUtil.ACTION_STATE_DELETE) 
		{
			// The server's success message takes precedence; the default delete message is used
			// when it is empty.
			if (response.getActionsSuccessMessage().equals("")) {
				displayAlertDialogForAction(mActivity.getResources().getString(R.string.recordsummary_delete_successmessage));
			} else {
				displayAlertDialogForAction(response.getActionsSuccessMessage());
			}
			dismissActionProgressBar();
		}
		else if(state == MobileUtil.ACTION_STATE_CUSTOM_ACTION)
		{
			performActionsAfterNetworkCall(ZCActionType.CUSTOM_ACTION,response);
		}
		else if (state == 4003) {
            MobileUtil.setCurrentComponentForOpenUrlOtherApps(zcSections,mActivity,openUrlValueHolder);
            openUrlValueHolder = null;
		}
		else if (state == 11)
		{
			// doInBackground has no branch for 11, so this step only chains into state 9's reload.
			setStateAndStartAsyncTask(9);
		}
		else if(state == 12)
		{
			// The background step has already flipped the report's notification flag, so the
			// message describes the new setting.
			String message = zcReport.isNotificationEnabled() ? mActivity.getResources().getString(R.string.recordlisting_pushnotification_message_enabled):mActivity.getResources().getString(R.string.recordlisting_pushnotification_message_disabled);
			final AlertDialog dialog = MobileUtil.showAlertDialog(getActivity(), message, "");
			dialog.setCancelable(false);
			MobileUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
		}
		
		else if(state == 1003)
		{
			// Bulk edit setup. Choice and switch fields add the field named fieldLinkName to the
			// current form's bulk-edit fields and open the form; EDIT opens the bulk edit screen;
			// BULK_EDIT shows the tablet actions dialog. Form results come back with
			// REQUEST_CODE_BULK_ACTION and trigger a reload.
			ZCActionType actionType = action.getType();
			if(actionType != null)
			{
				if(actionType == ZCActionType.CHOICE_FIELD || actionType == ZCActionType.SWITCH)
				{
					Intent intent = new Intent(getActivity(),FormActivity.class);
					ZCForm currentForm = ZOHOCreator.getCurrentForm();
					for(int i = 0; i< currentForm.getFields().size();i++)
					{
						ZCField field = currentForm.getFields().get(i);
						if(fieldLinkName.equals(field.getFieldName()))
						{
							currentForm.addBulkEditField(currentForm.getFields().get(i));
							break;
						}
					}
					intent.putExtra("FORM_ENTRY_TYPE", ZCForm.FORM_BULK_EDIT);
					getActivity().startActivityForResult(intent, MobileUtil.REQUEST_CODE_BULK_ACTION);
				}
				else if(actionType == ZCActionType.EDIT)
				{
					Intent intent = new Intent(getActivity(),BulkEditActivity.class);
					getActivity().startActivityForResult(intent, MobileUtil.REQUEST_CODE_BULK_ACTION);
				}
				else if(actionType == ZCActionType.BULK_EDIT)
				{
					TabletReportActionsDialogFragment.showReportActionsDialogFragmentForTablet(mActivity, this, action,MobileUtil.getThemeColor(mActivity));
				}
				
			}
		}
		else if(state == 1002)
		{
			ZCActionType actionType = action.getType();
			// Export needs no network result and runs directly. Other actions show the response
			// produced in the background step.
			if(actionType == ZCActionType.EXPORT_SELECTED_RECORD)
			{
				MobileUtil.ExportRecords(getSelectedRecordsId(), mActivity);
			}
			else
			{
				performActionsAfterNetworkCall(actionType , response);
			}
		}
		else if(state == ListReportFragment.ENABLE_PUSH_NOTIFICATION || state == ListReportFragment.DISABLE_PUSH_NOTIFICATION || state == ListReportFragment.SAVE_OFFLINE)
		{
			ZCViewUtil.onPostExecuteActionsInReport(mActivity, state, zcReport, this);
		}
		else if(state == PRINT_CUSTOM_SUMMARY)
		{
			ZCViewUtil.prepareToPrintCustomSummary(customSummaryPrintContent, mActivity, summaryFragment != null ? summaryFragment.getFragmentView() : null);
		}
		// Common ending: the spinner stops, inline tables keep pull-to-refresh disabled, the list
		// unfreezes and the actions are re-enabled.
		swipeToRefreshView.setRefreshing(false);
		if(isInlineView) {
			swipeToRefreshView.setEnabled(false);
		}
		tableRecyclerView.setLayoutFrozen(false);
		enableActions();
	}
	/**
	 * Replaces this fragment with the list layout. It sets the same IS_VIEW_ALREADY_FETCHED
	 * argument this class reads, and commits synchronously even after the state has been saved.
	 * Inline mode uses the parent's child manager and passes on the inline properties.
	 */
	private void replaceFragmentForRecordListing(){
		InlineViewFragment fragment = new ListReportFragment();
		FragmentManager fragmentManager;
		if(!isInlineView){
			fragmentManager = mActivity.getSupportFragmentManager();
			fragment = new ListReportFragment();
		}
		else{
			fragmentManager = getParentFragment().getChildFragmentManager();
			fragment = new ListReportFragment();
			fragment.setInlineViewProperties(zcHtmlTag, zcComponent,
					fragmentHeightTofill, inlineReportHelper, isFromZML);
		}
			
		Bundle args = new Bundle();
		args.putBoolean("IS_VIEW_ALREADY_FETCHED", true);
		fragment.setArguments(args);
			
        fragmentManager.beginTransaction().replace(R.id.fragment_place, fragment).commitNowAllowingStateLoss();

	}
	/**
	 * This method is used to construct the header for the table records. It
	 * returns the LinearLayout which contains the header text views.
	 */
	private LinearLayout buildHeaderForTableReport() {
		
		// Hidden columns are removed; i is stepped back after each removal so the element that
		// shifts into that index is checked too.
		fieldsList = zcReport.getRecordListingColumns();
		for(int i = 0; i < fieldsList.size(); i++) {
			if(fieldsList.get(i).isHidden()) {
				fieldsList.remove(i);
				i--;
			}
		}
		
		// Group-by columns are removed so they are not shown as table columns; only the first
		// equal entry per group column is removed.
		if(zcReport.isGrouped() && zcReport.getGroupByColumns() != null) {
			List<ZCColumn> groupByColumns = zcReport.getGroupByColumns();
			for(int j = 0; j < groupByColumns.size(); j++) {
				for(int i = 0; i < fieldsList.size(); i++) {
					if(groupByColumns.get(j).equals(fieldsList.get(i))) {
						fieldsList.remove(i);
						break;
					}
				}
			}
		}
		
		fieldNameHeaderContainer.removeAllViews();
		totalWidth = 0;
		widthList.clear();
		fieldNameHeaderContainer.setBackgroundColor(Color.parseColor("#ebebeb"));

		LayoutInflater infalter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < fieldsList.size(); i++)
		{
			ProximaNovaTextView textView = (ProximaNovaTextView) infalter.inflate(R.layout.layout_for_table_report_header,fieldNameHeaderContainer, false);
			String fieldDisplayName = fieldsList.get(i).getDisplayName();
			textView.setText(fieldDisplayName);
			// measure(0, 0) is an unspecified measure, giving each header its natural width.
			textView.measure(0, 0);
			int width = textView.getMeasuredWidth();
			widthList.add(width);
			textView.setMinimumWidth(width);
			totalWidth += width;
			fieldNameHeaderContainer.addView(textView);
		}
		fieldNameHeaderContainer.measure(0, 0);
		tableHeaderHeight = fieldNameHeaderContainer.getMeasuredHeight();
		// The header is made at least the fragment width plus the checkbox width, so it still
		// spans the screen when scrolled past the checkbox column.
		if (totalWidth < fragmentView.getWidth() + checkboxWidth) {
			fieldNameHeaderContainer.setMinimumWidth(fragmentView.getWidth() + checkboxWidth);
		}
		// Narrow tables are stretched to fill the fragment, each column getting at least an equal
		// share. For 1200 px and natural widths 150, 200, 100, 250 (total 700), the share is 300,
		// so every column becomes 300, and widthList is updated so the rows match.
		if(totalWidth < fragmentView.getWidth() && fieldNameHeaderContainer.getChildCount() > 0) {
			int width = fragmentView.getWidth() / fieldNameHeaderContainer.getChildCount();
			for(int i = 0; i < fieldNameHeaderContainer.getChildCount(); i++) {
				int columnWidth = Math.max(widthList.get(i), width);
				fieldNameHeaderContainer.getChildAt(i).setMinimumWidth(columnWidth);
				widthList.set(i, columnWidth);
			}
		}
		return fieldNameHeaderContainer;
	}

	/**
	 * method to modify the updated, deleted and duplicated records when an alert dialog has been displayed.
	 * @param successmessage - successmessage to be displayed when an action is performed, it can be from the response or assigned from local constants.
	 *                         If the action is successful.
	 */
	private void displayAlertDialogForAction(String successmessage)
	{
		// On error, the status text after its first comma is shown: "E1,Record locked" gives
		// "Record locked". When there is no comma or nothing follows it, the whole status is
		// shown.
		if(response.isError())
		{
			String status = response.getStatus();
			String[] splitedStrings = response.getStatus().split(",");
			String mainErrorMessage = response.getMainErrorMessage();
			String alerDialogMessageText = splitedStrings != null && splitedStrings.length > 1 && (status != null && status.length() > splitedStrings[0].length() + 1) ? status.substring(splitedStrings[0].length() + 1) : status;
			AlertDialog errorAlertDialog = MobileUtil.showAlertDialog(getActivity(), alerDialogMessageText, "");
			if (!MobileUtil.isNativeAlertDialog) {
				TextView tv = (TextView) errorAlertDialog.findViewById(R.id.textViewDialogMessageOneBtn);
				tv.setGravity(Gravity.CENTER);
			}
			enableActions();
		}
		else 
		{
			// On success bulk mode ends without animation; the background step has already
			// reloaded the records.
			if (zcReport != null)
			{
				zcReport.setBulkActionScreen(false, null);
				onBulkActionModeChange(false, false);
			}
			
			final AlertDialog alertDialog = MobileUtil.showAlertDialog(getActivity(), successmessage, "");
			if (!MobileUtil.isNativeAlertDialog) {
				TextView tv = (TextView) alertDialog.findViewById(R.id.textViewDialogMessageOneBtn);
				tv.setGravity(Gravity.CENTER);
			}
			alertDialog.setCancelable(false);
			// OK rebuilds the rows from the reloaded report and closes the sheet for delete and
			// duplicate, because the record it showed may be gone.
			MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) 
                {
                	alertDialog.dismiss();
					MobileUtil.setShowLoading(true);
					MobileUtil.showProgressBar(getContext(), (RelativeLayout)fragmentView.findViewById(R.id.relativelayout_progressbar));
                	refreshRecordList();
                	 if (state == MobileUtil.ACTION_STATE_DELETE || state == MobileUtil.ACTION_STATE_DUPLICATE) {
                     	closeBottomSheet(false);
                     }
                	 MobileUtil.dismissProgressBar((RelativeLayout)fragmentView.findViewById(R.id.relativelayout_progressbar));
                }
            });
			// The success dialog also closes on its own after the duration given in the response.
			long duration = response.getActionsSuccessMessageDuration();
			MobileUtil.dismissAlertDialogForSuccessMsg(alertDialog, duration, getActivity());
		}
	}
	
	/**
	 * Method to dismiss progress dialog after finishing action.
	 */
	public void dismissActionProgressBar()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	/**
	 * Get ID's for corresponding action menu click.
	 * @return ID's of corresponding record position.
	 */
	private List<Long> getRecordIdsForAction()
	{
		ZCRecord record = zcRecords.get(recordPosition);
		List<Long> recordIdList = new ArrayList<Long>();
		recordIdList.add(record.getRecordId());
		return recordIdList;
	}
	
	/**
	 * @return list of IDs of the selected records.
	 */
	private List<Long> getSelectedRecordsId()
	{
		List<Long> recordId = new ArrayList<Long>();
		for(int i=0; i<selectedRecords.size(); i++) {
			recordId.add(selectedRecords.get(i).getRecordId());
		}
		return recordId;
	}
	
	/**
	 * Ids for a custom summary print: the record open in the sheet, or an empty list when none is
	 * open.
	 */
	private List<Long> getSelectedRecordsIDForCustomSummaryPrint()
	{
		List<Long> recordId = new ArrayList<Long>();
		if (openedZCRecord != null) {
			recordId.add(openedZCRecord.getRecordId());
		}
		return recordId;
	}

	/**
	 * Replaces the selection with the one record at the given position, so the selection-based
	 * delete and duplicate steps act on it.
	 */
	public void setSelectedRecordForRecordAction(int recordPosition) {
		if (selectedRecords == null) {
			selectedRecords = new ArrayList<ZCRecord>();
		}
		selectedRecords.clear();
		selectedRecords.add(zcRecords.get(recordPosition));
	}
	
	/**
	 * Does the background work of the current state, such as fetching,
	 * reloading, deleting or duplicating records.
	 */
	@Override
	public void doInBackground() throws ZCException,CloneNotSupportedException {
		if (zcReport == null) {
			return;
		}
		// The flag is consumed here, so later fetches in this fragment do go to the network.
		boolean isViewAlreadyFetchedLocal = isViewAlreadyFetched;
		isViewAlreadyFetched = false;
		if (state == 1)
		{
			// The fetch uses the network only when one is available.
			if (!isViewAlreadyFetchedLocal) {
				zcReport = ZOHOCreator.getReport(MobileUtil.isNetworkAvailable(mActivity), false, zcComponent);
			}
			// When a stored copy exists, a network connection switches the report to the online
			// view; without one the stored copy is shown.
			if (offlineSavedViewTableName != null && offlineSavedViewTableName.length() != 0 && zcReport != null) 
			{
				zcReport.setOfflineStoredTableName(offlineSavedViewTableName);
				if(MobileUtil.isNetworkAvailable(mActivity))
				{
					zcReport.setIsUserViewingOfflineView(false);
					zcReport.setIsShowingOfflineView(false);
				}
				else
				{
					zcReport.setIsShowingOfflineView(true);
				}
			}
			if(oldTableNamesList == null && zcReport != null){
				oldTableNamesList = ZOHOCreator.getRecordDBHelper().getListOfAllTableNamesForDownloadedView(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());
			}
		}
		else if (state == 6)
		{
			// Stored reports load the next page from local storage; others need a network, and
			// without one nothing is loaded and the result step shows the retry footer.
			if(zcReport.isStoredInOffline()){
				zcReport.addRecords(zcReport.loadMore(false, false, zcComponent));
			}
			else if(isNetworkAvailable() && !zcReport.isStoredInOffline()){
				boolean isNetWorkAvailable = MobileUtil.isNetworkAvailable(mActivity);
				zcReport.addRecords(zcReport.loadMore(isNetWorkAvailable, false, zcComponent));
			}
			else{
				return;
			}
		}
		else if(state == 1007)
		{
			// Fetches from local storage (network false), marks the report as the user-viewed
			// offline view, and rewrites state to 1 so the result step builds the table as for a
			// first fetch.
			zcComponent.setStoredInOffline(true);
			zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
			if(!isViewAlreadyFetchedLocal) {
				zcReport = ZOHOCreator.getReport(false, false, zcComponent);
			} else {
				zcReport = ZOHOCreator.getCurrentView();
			}
			zcReport.setOfflineStoredTableName(offlineSavedViewTableName);
			zcReport.setIsUserViewingOfflineView(true);
			zcReport.setIsShowingOfflineView(true);
			state = 1;
		}
		else if (state == MobileUtil.ACTION_STATE_DELETE)
		{
			List<Long> selecredRecordsIdList = getSelectedRecordsId();
			// The records are reloaded only when the delete succeeded, so the table the result
			// step rebuilds no longer holds the deleted rows.
			response = zcReport.deleteRecords(selecredRecordsIdList, MobileUtil.isNetworkAvailable(getContext()));
			if(!response.isError()) {
				zcReport.reloadRecords(MobileUtil.isNetworkAvailable(getContext()), false, zcComponent);
			}
		}
		else if(state == MobileUtil.ACTION_STATE_CUSTOM_ACTION)
		{
			List<Long> updateIds = getRecordIdsForAction();
			response = zcReport.customAction(customActionId, updateIds);
			
		}
		else if (state == MobileUtil.ACTION_STATE_DUPLICATE)
		{
			List<Long> selectedRecordsIDList = getSelectedRecordsId();
			response = zcReport.duplicateRecords(selectedRecordsIDList);
			if(!response.isError()) {
				zcReport.reloadRecords(MobileUtil.isNetworkAvailable(getContext()), false, zcComponent);
			}
		} 
		else if (state == 5 || state == RELOAD_RECORDS || state == 9 || state == 7 || state == 10)
		{
			// A stored view reloads from local storage; otherwise network use follows
			// connectivity. Reload, search result (7), report actions (9), custom filter (10) and
			// 5 all share this step.
			if(isStoredView){
				zcReport.setStoredInOffline(true);
				zcReport.reloadRecords(false, false, zcComponent);
			}
			else{
				zcReport.reloadRecords(MobileUtil.isNetworkAvailable(mActivity), false, zcComponent);
			}
		}
		else if(state == 12)
		{
			List<ZCComponent> componentList = new ArrayList<ZCComponent>();
			componentList.add(zcComponent);
			// Flips notifications to the opposite of the report's current flag and stores the new
			// value on the report.
			if(!zcReport.isNotificationEnabled())
			{
				ZOHOCreator.enablePushNotificationForReport(componentList, zcReport.getAppLinkName(), zcReport.getAppOwner(), "enable");
				zcReport.setNotificationEnbaled(true);
			}
			else
			{
				ZOHOCreator.enablePushNotificationForReport(componentList, zcReport.getAppLinkName(), zcReport.getAppOwner(), "disable");
				zcReport.setNotificationEnbaled(false);
			}
		}
		else if (state == 8)
		{
			// Deletes the cached sections file of the application, fetches its details again and
			// looks for a component of type "view" with the same name as the current one. The
			// first match becomes the current component and sets isZCComponentObtained.
			File folder = new File(getActivity().getFilesDir().getPath()
					.toString());
			File file = new File(folder.toString() + "/sections_"
					+ zcApplication.getAppOwner() + "_"
					+ zcApplication.getAppLinkName() + "List.xml");

			if (file.exists()) {
				file.delete();
			}
			List<ZCSection> list = ZOHOCreator.getSelectedApplicationDetails(
					zcApplication, false);

			for (int j = 0; j < list.size(); j++) {
				List<ZCComponent> newList = list.get(j).getComponents();
				String zcCurrrentComponentName = zcComponent.getComponentName();
				for (int k = 0; k < newList.size(); k++) {
					ZCComponent changedComp = newList.get(k);
					if (changedComp.getType().equals("view")) {
						if (changedComp.getComponentName().equals(
								zcCurrrentComponentName)) {
							ZOHOCreator.setCurrentComponent(changedComp);
							isZCComponentObtained = true;
							return;
						}
					}
				}
			}
		}
		else if (state == 4003) {
            // Sections of the target application are fetched only when both owner and link name
            // are non-empty.
            if (openUrlValueHolder != null && openUrlValueHolder.getAppLinkName() != null && openUrlValueHolder.getAppOwnerName() != null && openUrlValueHolder.getAppLinkName().length()>0 && openUrlValueHolder.getAppOwnerName().length()>0) {
                zcSections = ZOHOCreator.getSectionList(new ZCApplication(openUrlValueHolder.getAppOwnerName(),openUrlValueHolder.getAppLinkName(),openUrlValueHolder.getAppLinkName(),true,null),MobileUtil.isNetworkAvailable(mActivity));
            }
        } else if(state == 1003) {
        	ZOHOCreator.setCurrentBulkEditRecords(selectedRecords);
        	ZOHOCreator.getFormForBulkEditRecords(selectedRecords);
		} else if( state == 1002 ) {
			// Ids of all selected records, passed to the server action matching the chosen bulk
			// action's type.
			List<Long> recordIDsList = new ArrayList<Long>();
			for(int i=0; i<selectedRecords.size(); i++){
				recordIDsList.add(selectedRecords.get(i).getRecordId());
			}
			// reset so that a result of an earlier action is not shown again
			response=null;
			// Export leaves response null; the result step handles it without a response.
			if(action != null && action.getType() == ZCActionType.DELETE) {
				response = zcReport.deleteRecords(recordIDsList, MobileUtil.isNetworkAvailable(getContext()));
			} else if(action != null && action.getType() == ZCActionType.DUPLICATE){
				response = zcReport.duplicateRecords(recordIDsList);
			} else if(action != null && action.getType() == ZCActionType.CUSTOM_ACTION){
				response = zcReport.customAction(customActionId, recordIDsList);
			} 
			
		} else if( state == ListReportFragment.ENABLE_PUSH_NOTIFICATION || state == ListReportFragment.DISABLE_PUSH_NOTIFICATION || state == ListReportFragment.SAVE_OFFLINE) {
			ZCViewUtil.doBackgroundActionsInReport(state, zcComponent, zcReport, mActivity);
		} else if( state == PRINT_CUSTOM_SUMMARY ) {
			customSummaryPrintContent = ZCViewUtil.getCustomSummaryPrintContent(getSelectedRecordsIDForCustomSummaryPrint(),zcReport,true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Missing activity, or an open-URL popup result that this helper reports as handled,
		// finishes the activity.
		if (getActivity() == null || MobileUtil.isOpenUrlInPopupSameWindowHandled(mActivity, resultCode, data)) 
		{
			mActivity.finish();
			return;
		}
		else if (MobileUtil.isScriptRefreshActionInPopupWindow(mActivity, data, resultCode, requestCode)) {
			return;
		}
		else if (resultCode == Activity.RESULT_OK && isOpenedAsPopup && data != null && data.getBooleanExtra("IS_SCRIPT_REFRESH", false)) {
			Intent intentForScriptRefresh = new Intent();
			intentForScriptRefresh.putExtra("IS_SCRIPT_REFRESH", true);
			mActivity.setResult(Activity.RESULT_OK,intentForScriptRefresh);
			mActivity.finish();
		}
		else if (data != null && mActivity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false) && data.hasExtra("script_openurl") && !data.getStringExtra("script_openurl").isEmpty()) {
			Intent intentForRefresh = new Intent();
			intentForRefresh.putExtra("script_openurl", data.getStringExtra("script_openurl"));
			mActivity.setResult(Activity.RESULT_OK,intentForRefresh);
			mActivity.finish();
		}
		else if (data != null && data.hasExtra("PRINT_OPEN_URL")) {
			String openUrl = data.getStringExtra("PRINT_OPEN_URL");
			ZOHOCreator.setCurrentComponent(zcComponent);
			ZOHOCreator.setCurrentView(zcReport);
			MobileUtil.openUrl(openUrl, mActivity, zohoUser, "New window", "", 21,false,null,false,this,null,false);
			return;
		}
		// Open-URL returns reload whatever the result code. The framework's current component and
		// view are pointed back at this fragment's objects first.
		if(requestCode == MobileUtil.REQUEST_CODE_OPEN_URL || requestCode == 4003 || (requestCode == openUrlOtherAppRequestCode && openUrlOtherAppRequestCode != -1))
		{
			ZOHOCreator.setCurrentComponent(zcComponent);
			ZOHOCreator.setCurrentView(zcReport);
			setStateAndStartAsyncTask(RELOAD_RECORDS);
		}
		else if (resultCode == Activity.RESULT_OK)
		{
			// Returning from a summary or an edit keeps the scroll position; the search result
			// refetches with state 7.
			if (requestCode == MobileUtil.REQUEST_CODE_RECORD_SUMMARY || requestCode == MobileUtil.REQUEST_CODE_EDIT_RECORD)
			{
				refreshRecordListWithSameScrollState();
			}
			else if(requestCode == MobileUtil.REQUEST_CODE_SEARCH)
			{
				setStateAndStartAsyncTask(7);
			}
			else if(requestCode == 17)
			{
				// Request code 17 prints the stored record summary layouts when they exist.
				if (MobileUtil.getRecordSummaryTableLayoutList() != null)
				MobileUtil.printImage(MobileUtil.getRecordSummaryTableLayoutList(), mActivity);		
			}
			else if (requestCode == MobileUtil.REQUEST_CODE_ADD_RECORD)
			{
				setStateAndStartAsyncTask(RELOAD_RECORDS);
			}
			else if (requestCode == MobileUtil.REQUEST_CODE_BULK_ACTION) 
			{
				setStateAndStartAsyncTask(RELOAD_RECORDS);
			}
			else if(MobileUtil.isOpenURLCustomAction()){
				MobileUtil.setOpenURLValueCustomAction(false);
				setStateAndStartAsyncTask(RELOAD_RECORDS);
			}
		}
	}
	
	/**
	 * The menu is invalidated so it is rebuilt with the new flag, which getMenuEnableState
	 * reports; the footer menu is disabled directly.
	 */
	public void disableActions()
	{
		mActivity.supportInvalidateOptionsMenu();
		menuEnableState = false;
		ZCViewUtil.setEnabledPropertyForView(footerMenuLayout, false);
	}

    private void enableActions(){
    	mActivity.supportInvalidateOptionsMenu();
    	menuEnableState = true;
		ZCViewUtil.setEnabledPropertyForView(footerMenuLayout, true);
    }

	@Override
	public void setProgressBarId(int id)
	{
		this.progressBarId = id;
	}

	@Override
	public int getProgressBarId()
	{
		return progressBarId;
	}

	@Override
	public void setReloadPageId(int id)
	{
		this.reloadPageId = id;
	}

	@Override
	public int getReloadPageId()
	{
		return reloadPageId;
	}

	public boolean isNetworkAvailable()
	{
		return MobileUtil.isNetworkAvailable(mActivity);
	}

	/**
	 * Sets up the popup menu with the report name and its custom filters,
	 * shown while clicking the title in table view.
	 * @param zcReport - object of ZCReport class.
	 */
	@SuppressLint("NewApi")
	private void setCustomFilterView(final ZCReport zcReport)
	{
		List<String> filterNames = new ArrayList<String>();
		filterNames.add(zcReport.getComponentName());
		final List<ZCCustomFilter> zcCustomFilters = zcReport.getCustomFilters();
		for (int i = 0; i < zcCustomFilters.size(); i++) {
			ZCCustomFilter zcCustomFilter = zcCustomFilters.get(i);
			filterNames.add(zcCustomFilter.getName());
		}
		final ProximaNovaTextView textView;
		View anchorView;
		
		// Inline mode anchors the popup to its own title. Otherwise the toolbar title gets the
		// dropdown style and a dummy view in the activity serves as the anchor.
		if(isInlineView) {
			textView = (ProximaNovaTextView) fragmentView.findViewById(R.id.individual_view_title_textview);
			anchorView = textView;
			ZCViewUtil.setDropDownIconToCustomFilter(textView, mActivity, isInlineView, zcHtmlTag);
		} else {
			textView = (ProximaNovaTextView) mActivity.findViewById(R.id.actionBarTitle);
			setTitleView(100);
			anchorView = mActivity.findViewById(R.id.dummyview_for_popup_location);
			mActivity.findViewById(R.id.dummyview_for_popup_location).setVisibility(View.VISIBLE);
		}
			CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(ProximaNovaTextStyle.NORMAL.getName(),MobileUtil.getTypefaceManager().getTypeface(getContext(), ProximaNovaTextStyle.NORMAL));
		final PopupMenu popupMenu = new PopupMenu(getContext(), anchorView, Gravity.CENTER);
		SpannableStringBuilder reportNameBuilder = new SpannableStringBuilder(zcReport.getComponentName());
		reportNameBuilder.setSpan(typefaceSpan, 0, reportNameBuilder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		popupMenu.getMenu().add(0,0, 0, reportNameBuilder);
		for (int i = 0, j = 1; i < zcCustomFilters.size(); i++, j++) 
		{
			SpannableStringBuilder customFilterBuilder = new SpannableStringBuilder(
					zcCustomFilters.get(i).getName());
			customFilterBuilder.setSpan(typefaceSpan, 0,
					customFilterBuilder.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			popupMenu.getMenu().add(0, 0, j, customFilterBuilder);
		}
		
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				titleString = item.getTitle().toString();
				textView.setText(item.getTitle().toString());
				if (item.getOrder() == 0) {
					zcReport.setSelectedCustomFilter(null);
				} else {
					ZCCustomFilter zcCustomFilter = zcCustomFilters.get(item.getOrder() - 1);
					zcReport.setSelectedCustomFilter(zcCustomFilter);
				}
				setStateAndStartAsyncTask(10);
				return false;
			}
		});
		
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// The popup does not open while a task is running, so the filter cannot change
				// during a load.
				if (viewTask != null
						&& viewTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
					return;
				}
				popupMenu.show();
			}
		});
		if(isInlineView && mActivity.findViewById(R.id.tool_bar_custom_layout) != null) {
			mActivity.findViewById(R.id.tool_bar_custom_layout).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (viewTask != null
							&& viewTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
						return;
					}
					popupMenu.show();
				}
			});
		}
	}

	/**
	 * The cache is only filled: an existing entry is kept and null keys or bitmaps are ignored.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null && key != null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }
	public Bitmap getBitmapFromMemCache(String key){
		return mMemoryCache.get(key);
	}
	
	/**
	 * Maps "LINK_NAME_ERROR" to state 8 and "OPENURL" to 4003; any other string leaves the state
	 * unchanged.
	 */
	public void setState(String state) {
		if(state.equals("LINK_NAME_ERROR")){
			this.state = 8;
		}
		if(state.equals("OPENURL")){
			this.state = 4003;
		}
	}
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the spinner, cancels the running task, dismisses the snackbar and cancels sprite
		// downloads so nothing updates a destroyed fragment.
		if (swipeToRefreshView != null) {
			swipeToRefreshView.setRefreshing(false);
		}

		if (viewTask != null) {
			viewTask.cancel(true);
		}
		if (snackbar != null && snackbar.isShown()) {
			snackbar.dismiss();
		}
		if (mcSpriteImageDownloader != null) {
			mcSpriteImageDownloader.cancelAllTasks();
		}
	}
	
	@Override
	public void onResume() 
	{
		if (getActivity() == null) 
		{
			mActivity.finish();
			return;
		}
		
		super.onResume();
		if (fragmentView == null) {
			return;
		}
			
		// The print layout is hidden again when returning, for example from a print screen.
		LinearLayout printLayout = (LinearLayout) fragmentView .findViewById(R.id.printLinearLayout);
		printLayout.setVisibility(View.GONE);
		
		// This fragment's report becomes the framework's current view again, since other screens
		// may have set a different one.
		if (zcReport != null) {
			ZOHOCreator.setCurrentView(zcReport);
		}
		// When the app's configuration differs from the system's, the system configuration is
		// applied through onConfigurationChanged.
		if (MobileUtil.isAppConfigurationDifferentFromSystem(getActivity())) {
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
		if (getRefreshAfterPrint()) {
			setRefreshAfterPrint(false);
			reload();
		}
	}

	public void setRecordPosition(int recordPosition) {
		this.recordPosition = recordPosition;
	}
	public void setCustomId(long customActionId){
		this.customActionId = customActionId;
	}
	
	@SuppressLint("NewApi")
	public void onBackPressed() {
		if(zcReport != null && zcReport.isBulkActionScreen()){
			tableViewAdapter.resetRecordSelectedState();
			// Scrolls to checkboxWidth, hiding the checkbox column, or to 0 when quick-view record
			// menu actions exist. isBulkSelectionAnimationRunning makes the scroll threshold 0
			// while the animation runs.
			ObjectAnimator animator = ObjectAnimator.ofInt(horizontalScrollView, "scrollX", zcReport.isRecordMenuActionsForQuickViewAvailable() ? 0 : checkboxWidth).setDuration(ANIMATION_DURATION);
			animator.addListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					isBulkSelectionAnimationRunning = true;
					onBulkActionModeChange(false, true);
					zcReport.setBulkActionScreen(false, null);
					tableViewAdapter.notifyDataSetChanged();
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					isBulkSelectionAnimationRunning = false;
					mActivity.invalidateOptionsMenu();
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {}
			});
			animator.start();
			swipeToRefreshView.setEnabled(!isInlineView);
		}else if(bottomSheet != null && bottomSheet.getBottomSheetState() == 1) {
			closeBottomSheet(true);
		} else if (viewTask != null) {
			viewTask.cancel(true);
			mActivity.setResult(Activity.RESULT_CANCELED);
			mActivity.finish();
		} else {
			mActivity.finish();
		}
	}
	
	/**
	 * Leaves bulk mode with the same animation as back, but without back's other steps.
	 */
	public void changeBulkScreenToNormalScreen() {
		if(zcReport != null && zcReport.isBulkActionScreen()){
			tableViewAdapter.resetRecordSelectedState();
			ObjectAnimator animator = ObjectAnimator.ofInt(horizontalScrollView, "scrollX", zcReport.isRecordMenuActionsForQuickViewAvailable() ? 0 : checkboxWidth).setDuration(ANIMATION_DURATION);
			animator.addListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					isBulkSelectionAnimationRunning = true;
					onBulkActionModeChange(false, true);
					zcReport.setBulkActionScreen(false, null);
					tableViewAdapter.notifyDataSetChanged();
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					isBulkSelectionAnimationRunning = false;
					mActivity.invalidateOptionsMenu();
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {}
			});
			animator.start();
			swipeToRefreshView.setEnabled(!isInlineView);
		}
	}
	public void dismissSnackBar() {
		if (snackbar != null && snackbar.isShown()) {
			snackbar.dismiss();
		}
	}

	/**
	 * Its a get method for a zohouser object used to implement for open urls.
	 * @return zohouser object.
	 */
	public ZOHOUser getZohoUser() {
		return zohoUser;
	}
	public void setCurrentTask(ZCAsyncTask task){
		viewTask = task;
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		if (getActivity() == null) 
		{
			mActivity.finish();
			return;
		}
		
		super.onConfigurationChanged(newConfig);
		MobileUtil.changeDisplayMetricsForConfiguration(getActivity(),newConfig);
		// Font-scale changes refresh the reload page and the empty-list text size and rebuild the
		// menu.
		float fontScale = Settings.System.getFloat(getActivity().getContentResolver(), Settings.System.FONT_SCALE, 1);
		if(fontScale != activityFontScale){
			activityFontScale = fontScale;
			RelativeLayout mainLayout = (RelativeLayout) getFragmentView().findViewById(getReloadPageId());
			MobileUtil.updateReloadPageFontSize(mainLayout, getActivity());
			if (fragmentView != null) 
			{
				TextView noRecordstextView = (TextView) fragmentView.findViewById(R.id.textview_to_display_no_records_available);
				noRecordstextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.empty_text_display_text));
			}
			getActivity().invalidateOptionsMenu();
		}
		if (popup != null && popup.isShowing())
			popup.dismiss();
		if(bottomSheet == null || fragmentView == null) {
			return;
		}
		if(!isInlineView) {
			setBottomSheetOrientation(newConfig);
			// An open sheet leaves the table the rest of the screen. In landscape that is the
			// display width minus the sheet width; in portrait it is the display height minus
			// toolbar, status bar and sheet height, for example 1920 - 112 - 48 - 768 = 992.
			if (bottomSheet.getBottomSheetState() == 1) {
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					adjustScrollviewContaierHeight((display.getWidth() - bottomSheet.getBottomSheetWidth()), true);
				} else {
					adjustScrollviewContaierHeight((int) (display.getHeight() - mActivity.getResources().getDimension(R.dimen.toolbar_height) - MobileUtil.getStatusBarHeight(getContext()) -bottomSheet.getBottomSheetHeight() ), false);
				}
			}
			
		}
		// The width is captured now, and the listener waits for a layout whose width differs. It
		// then removes itself, resizes the footer and rebuilds the table for the new width. Any
		// earlier listener is removed first so only one waits.
		final int oldWidth = fragmentView.getWidth();
		removeWidthChangeListener();
		ViewTreeObserver vto =fragmentView.getViewTreeObserver(); 
		widthChangeListener = new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override 
		    public void onGlobalLayout() {
				if(fragmentView.getWidth() != oldWidth){
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				        fragmentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				    } else {
				        fragmentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				    }
					ViewGroup.LayoutParams layoutParams = footer.getLayoutParams();
					layoutParams.width = fragmentView.getWidth();
					footer.setLayoutParams(layoutParams);
					updateTabletView(newConfig);
				}
			}
		};
		vto.addOnGlobalLayoutListener(widthChangeListener);
	}

	/**
	 * Pending width listener from onConfigurationChanged, kept so removeWidthChangeListener and
	 * onDestroyView can detach it.
	 */
	private OnGlobalLayoutListener widthChangeListener;

	@SuppressWarnings("deprecation")
	private void removeWidthChangeListener() {
		if (widthChangeListener == null || fragmentView == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			fragmentView.getViewTreeObserver().removeOnGlobalLayoutListener(widthChangeListener);
		} else {
			fragmentView.getViewTreeObserver().removeGlobalOnLayoutListener(widthChangeListener);
		}
		widthChangeListener = null;
	}
	
	/**
	 * Rebuilds the table for a new width while keeping the scroll. The first visible index and its
	 * child's top offset are read before the rebuild and restored after it.
	 */
	public void updateTabletView(Configuration newConfig) {
		if(zcReport != null) {
			fieldNameHeaderContainer.setMinimumWidth(display.getWidth() + checkboxWidth);
			fieldNameHeaderContainer.requestLayout();
			int index = ((LinearLayoutManager)tableRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
			View v = tableRecyclerView.getChildAt(0);
			int top = (v == null) ? 0 : (v.getTop() - tableRecyclerView.getPaddingTop());
			refreshRecordList();
			((LinearLayoutManager)tableRecyclerView.getLayoutManager()).scrollToPositionWithOffset(index, top);
		}
	}
	public void setOpenURlList(List<ZCOpenUrl> openUrlLsit) {
		this.openUrlLsit = openUrlLsit;
	}
	
	/**
	 * Starts the open-URL step (4003) directly, without disabling actions as
	 * setStateAndStartAsyncTask does.
	 */
	public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder,
			boolean showCrouton) {
		if (viewTask != null) {
			viewTask.cancelAsyncTask();
		}
		this.openUrlValueHolder = openUrlValueHolder;
		state = 4003;
		MobileUtil.setLoaderType(999);
		setShowCrouton(showCrouton);
		viewTask = new ZCAsyncTask(this);
		viewTask.execute();
	}
	/**
	 * Stores the open-URL values and starts a task with the state named by the string, keeping the
	 * previous state for unrecognised names.
	 */
	public void setValuesforOpenUrl(boolean isOpenUrlContainsPage, String state,String queryString,String compLinkName,String appLinkName,String appOwnerName,boolean showCrouton,int openUrlOtherAppRequestCode,String openUrlOtherAppWindowType,boolean isOpenRecSummary,boolean isRecordPdfOrPrint,List<ZCOpenUrl> openUrlList) {
		if (viewTask != null) {
			viewTask.cancelAsyncTask();
		}
		setOpenUrlContainsPage(isOpenUrlContainsPage);
		setState(state);
		setQueryString(queryString);
		setComponentLinkName(compLinkName);
		setAppLinkName(appLinkName);
		setAppOwner(appOwnerName);
		setShowCrouton(showCrouton);
		setOpenUrlOtherAppRequestCode(openUrlOtherAppRequestCode);
		setOpenUrlOtherAppWindowType(openUrlOtherAppWindowType);
		setIsOpenRecordSummary(isOpenRecSummary);
		setIsRecordPdfOrPrint(isRecordPdfOrPrint);
		setOpenURlList(openUrlList);
        viewTask = new ZCAsyncTask(this);
        viewTask.execute();
    }
	
	void setOpenUrlContainsPage(boolean isOpenUrlContainsPage) {
		this.isOpenUrlContainsPage = isOpenUrlContainsPage;
	}
	
	boolean isOpenUrlContainsPage() {
		return isOpenUrlContainsPage;
	}
	
	void setAppLinkName(String appLinkName) {
		this.appLinkName = appLinkName;
	}
	
	void setAppOwner(String appOwnerName) {
		this.appOwnerName = appOwnerName;
	}
	
	void setQueryString(String queryString) {
		this.queryString = queryString;
	}
	
	void setComponentLinkName(String compLinkName) {
		this.compLinkName = compLinkName;
	}
	
	public void setOpenUrlOtherAppRequestCode(int openUrlOtherAppRequestCode) {
		this.openUrlOtherAppRequestCode = openUrlOtherAppRequestCode;
	}
	
	public void setOpenUrlOtherAppWindowType(String openUrlOtherAppWindowType) {
		this.openUrlOtherAppWindowType = openUrlOtherAppWindowType;
	}
    public void setIsOpenRecordSummary(boolean isOpenRecSummary) {
        this.isOpenRecSummary = isOpenRecSummary;
    }
    public void setIsRecordPdfOrPrint(boolean isRecordPdfOrPrint) {
        this.isRecordPdfOrPrint = isRecordPdfOrPrint;
    }
	
	public void setShowCrouton(boolean showCrouton) {
	}
	
	public void setSnackbar(Snackbar snackbar) {
		this.snackbar = snackbar;
	}
	
	/**
	 * Stores the action, custom action id and field for the 1002/1003 steps, then switches bulk
	 * mode. Pull-to-refresh works only outside inline and bulk mode. Entering scrolls to 0 so the
	 * checkbox column is visible.
	 */
	public void setBulkActionMode(boolean selectedState,ZCAction action,Long actionId, String fieldLinkName) {
		this.action = action;
		customActionId = actionId;
		this.fieldLinkName = fieldLinkName;
		zcReport.setBulkActionScreen(selectedState, action);
		onBulkActionModeChange(selectedState, true);
		swipeToRefreshView.setEnabled(!isInlineView && !selectedState);
		if(selectedState) {
			mActivity.supportInvalidateOptionsMenu();
			ObjectAnimator.ofInt(horizontalScrollView, "scrollX", 0).setDuration(ANIMATION_DURATION).start();
		}
	}
	
	/**
	 * Runs a bulk action on the checked rows. It returns false and does nothing when none are
	 * checked. Delete and duplicate ask for confirmation first; a custom action asks only when it
	 * has a confirmation message.
	 */
	private boolean actionMenuClickOperations(final ZCAction action) {
		final ZCActionType actionType =  action.getType();
		selectedRecords = getCheckedItems();
		if (selectedRecords.size() < 1) {
			return false;
		}
		if(actionType == ZCActionType.BULK_EDIT) 
        {
            setStateAndStartAsyncTask(1003);
		}

        else if (actionType != null && (actionType == ZCActionType.DELETE || actionType == ZCActionType.DUPLICATE))
        {
            String message;
            int resID;
            // The confirmation string is chosen by count and type and formatted with the count,
            // for example the plural delete text for 3 rows.
            if (selectedRecords.size() == 1) {
                if (actionType == ZCActionType.DELETE) {
                    resID = R.string.recordlisting_message_confirmation_deleteselectedonerecord;
                } else if (actionType == ZCActionType.DUPLICATE) {
                    resID = R.string.recordlisting_message_confirmation_duplicateselectedonerecord;
                } else {
                    resID = R.string.recordlisting_message_confirmation_deleteselectedonerecord;
                }
            }
            else
            {
                if (actionType == ZCActionType.DELETE) {
                    resID = R.string.recordlisting_message_confirmation_deleteselectedrecords;
                } else if (actionType == ZCActionType.DUPLICATE) {
                    resID = R.string.recordlisting_message_confirmation_duplicateselectedrecords;
                } else {
                    resID = R.string.recordlisting_message_confirmation_deleteselectedonerecord;
                }
            }

            message = getString(resID,selectedRecords.size());
            final AlertDialog alertDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(getActivity(), "", message, MobileUtil.getPositiveButtonTextForAction(mActivity, actionType));
            MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if(actionType == ZCActionType.DELETE)
                    {
                        MobileUtil.setLoaderText(getString(R.string.recordsummary_label_deleting) + "...");
                        setStateAndStartAsyncTask(MobileUtil.ACTION_STATE_DELETE);
                    }
                    else if(actionType == ZCActionType.DUPLICATE)
                    {
                        MobileUtil.setLoaderText(getString(R.string.recordsummary_label_duplicating) + "...");
                        setStateAndStartAsyncTask(MobileUtil.ACTION_STATE_DUPLICATE);
                    }
                    alertDialog.dismiss();
                }
            });

        }
        else if (actionType != null && actionType == ZCActionType.PRINT) {

            if(selectedRecords.size() > 0) {
                ZCViewUtil.showPrintSettingsDialog(mActivity, zcReport, selectedRecords, false, null, null);
            }
        }
        else if (actionType != null && actionType == ZCActionType.EXPORT_SELECTED_RECORD)
        {
            MobileUtil.ExportRecords(getSelectedRecordsId(), mActivity);
        }
        else if (actionType != null && actionType == ZCActionType.CUSTOM_ACTION)
        {
            // Only the custom action whose id matches customActionId is used. Its message
            // placeholder is replaced by the count, so "Approve ${zc-recordcount} records?" with 3
            // rows reads "Approve 3 records?". An empty message runs the action at once.
            for(ZCAction customAction : zcReport.getCustomActions()){
                if(customActionId == customAction.getCustomActionId()){
                    String message = customAction.getBulkRecordConfirmMessage();
                    if(message == null || message.isEmpty()){
                        setStateAndStartAsyncTask(1002);
                    }
                    else{
                        if(message.contains("${zc-recordcount}")){
                            message = message.replace("${zc-recordcount}", ""+selectedRecords.size());
                        }
                        final AlertDialog alertDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", message, customAction.getBulkRecordPositiveButtonLabel(), customAction.getBulkRecordNegativeButtonLabel());
                        MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                setStateAndStartAsyncTask(1002);
                                alertDialog.dismiss();
                            }
                        });
                    }
                    break;
                }
            }
        }
        else
        {
            setStateAndStartAsyncTask(1002);
        }
		return true;
	}
		  
	/**
	 * Collects the rows whose selected flag is set, in group order for grouped reports and list
	 * order otherwise.
	 */
	private List<ZCRecord>  getCheckedItems()
	{
		List<ZCRecord> selectedRecords = new ArrayList<ZCRecord>();
		if(zcReport.isGrouped())
		{
			for(int i=0;i<zcReport.getGroups().size();i++)
			{
				List<ZCRecord> records = zcReport.getGroups().get(i).getGroupRecords();
				for(int j = 0; j < records.size(); j++)
				{
					if(records.get(j).isSelected())
					{
						selectedRecords.add(records.get(j));
					}
				}
			}
		}
		else
		{
			List<ZCRecord> records = MobileUtil.getRecords(zcReport);
			for(int j = 0; j < records.size(); j++)
			{
				if(records.get(j).isSelected())
				{
					selectedRecords.add(records.get(j));
				}
			}
		}
		return selectedRecords;
	}

	public void enableListAndMenuTouch(boolean isEnable)
	{
		tableRecyclerView.setEnabled(isEnable);
		getActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * Opens the summary for a row. A second tap on the open row closes it unless the row was just
	 * edited. Otherwise the old row is unhighlighted, the old summary removed synchronously, and a
	 * new DetailViewFragment with page number position + 1 is prepared. A closed sheet is first
	 * animated open and the fragment committed when the animation ends; an open sheet commits at
	 * once.
	 */
	public void displayRecordSummary(int position, int sectionIndex, int itemIndexInSection ) {

		if (isSummaryAnimationInProgress) {
			return;
		}
		if (position == openedRecordPosition && !isEditedOnShowBottomSheet) {
			closeBottomSheet(true);
		} else {
			isEditedOnShowBottomSheet = false;
			ZCRecord record = getSelectedRecord(position);
			if (record != null) {
			    boolean isPortrait = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			    setBottomSheetHeightAndWidth(isPortrait);
			    FragmentTransaction bottomsheetFragmentTransaction = null;
			    if (zcRecords.size() > 0 && zcRecords.size() > position) {
			        setTitleBarIconsForSummarySheet(record, position, sectionIndex, itemIndexInSection);
			        if (openedZCRecord != null) {
			            openedZCRecord.setOpenedInRecordSummary(false);
			            openedZCRecord = null;
			            tableViewAdapter.updateViewPositionToNotitySelection(false, this.recordPosition, this.sectionIndex, this.itemIndexInSection);
			        }
			        openedZCRecord = record;
			        openedZCRecord.setOpenedInRecordSummary(true);
			        if (summaryFragment != null) {
			            mActivity.getSupportFragmentManager().beginTransaction().remove(summaryFragment).commitNowAllowingStateLoss();
			        }
			        this.recordPosition = position;
			        this.sectionIndex = sectionIndex;
			        this.itemIndexInSection = itemIndexInSection;
			        tableViewAdapter.updateViewPositionToNotitySelection(true, this.recordPosition, this.sectionIndex, this.itemIndexInSection);
			        summaryFragment = new DetailViewFragment(record, recordPosition + 1, zcReport.getZCTabs(), null, this, true, onPostSummaryFileDownloadActionsHelper);
					// The opened record is stored under this key, which
					// updateRecordSummaryFragment reads after a page is loaded.
					MobileUtil.setUserObject("GRIDVIEW_OPENED_ZCRECORD", record);
			        bottomsheetFragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
			        bottomsheetFragmentTransaction.replace(R.id.summary_fragment_container, summaryFragment);
			        openedRecordPosition = recordPosition;
			    }
			    if (bottomSheet.getBottomSheetState() == 0) {
			        bottomSheet.setBottomSheetState(1);
			        if (isPortrait) {
			            animateViews(0, bottomSheet.getBottomSheetHeight(), getAnimationTime(false), false, bottomsheetFragmentTransaction);
			        } else {
			            animateViews(0, bottomSheet.getBottomSheetWidth(), getAnimationTime(true), true, bottomsheetFragmentTransaction);
			        }
			    } else if (bottomsheetFragmentTransaction != null) {
			        bottomsheetFragmentTransaction.commitNowAllowingStateLoss();
			    }
			}
		}
	}

	/**
	 * method to set width/height of bottom sheet.
	 * 
	 * @param isPortrait - orientation of the screen.
	 */
	private void setBottomSheetHeightAndWidth(boolean isPortrait) {
		// Portrait passes 40% of the fragment height and half the display height; landscape passes
		// 40% and half of the fragment width. For a 1600 px fragment on a 1920 px display that is
		// 640 and 960.
		if (isPortrait) {
			bottomSheet.setBottomSheetConfigs((int) (fragmentView.getMeasuredHeight() * 0.4), display.getHeight() / 2);
		} else {
			bottomSheet.setBottomSheetConfigs((int) (fragmentView.getMeasuredWidth() * 0.4),fragmentView.getMeasuredWidth() / 2);
		}
	}

	private void highlightViewForOpenedZCRecord(boolean shouldRedraw) {
		if (shouldRedraw) {
			if (null != openedZCRecord)
				openedZCRecord =null;
		} else {
			openedZCRecord = null;
		}
	}

	/**
	 * After more rows load, the open record is found again by id and the summary's page number is
	 * set to its new index + 1. If it is gone, the sheet closes.
	 */
	private void updateRecordSummaryFragment() {
		ZCRecord zcRecord = (ZCRecord) MobileUtil.getUserObject("GRIDVIEW_OPENED_ZCRECORD");
		boolean isRecordAvailable = false;
		List <ZCRecord> records = MobileUtil.getRecords(zcReport);
		for (int i =0; i< records.size();i++) {
			ZCRecord record = records.get(i);
			if (record.getRecordId() == zcRecord.getRecordId()) {
				summaryFragment.setPageNo(zcReport,i+1);
				isRecordAvailable =true;
				break;
			} 
		}
		if (!isRecordAvailable) {
			closeBottomSheet(true);
		}
	}

	@SuppressLint("NewApi")
	private void setTitleBarIconsForSummarySheet(final ZCRecord record,final int recordPosition, final int sectionIndex, final int itemIndexInSection) {
		
		// A first summary action that is not a custom action becomes the icon, and the overflow
		// lists the actions after it (startIndex 1); otherwise the overflow lists all of them.
		final ZCRecordAction menuActionsForSummarySheet = record.getNavigationMenuActionInSummary();
		int startIndex = 0;
		if (menuActionsForSummarySheet != null && menuActionsForSummarySheet.getActions().size() > 0 && menuActionsForSummarySheet.getActions().get(0).getType() != ZCActionType.CUSTOM_ACTION) {
			final ZCAction action = menuActionsForSummarySheet.getActions().get(0);
			ZCActionType actionType = action.getType();
			summaryNavigationFirstActionIcon.setText(MobileUtil.getStringForActionType( actionType, mActivity));
			startIndex = 1;
			summaryNavigationFirstActionIcon.setVisibility(View.VISIBLE);
			if(ZCTheme.getLayoutType() == ZCTheme.LAYOUT_FLAT && record.getHeaderMenuActionInSummary() != null && record.getHeaderMenuActionInSummary().getActions().size() > 0) {
				fragmentView.findViewById(R.id.flat_theme_divider).setVisibility(View.VISIBLE);
			} else {
				fragmentView.findViewById(R.id.flat_theme_divider).setVisibility(View.GONE);
			}
			summaryNavigationFirstActionIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobileUtil.executeAction(getActivity(), action, recordPosition + sectionIndex + 1, sectionIndex, itemIndexInSection, null, zcReport, false, TableViewFragment.this);
				}
			});
		} else {
		    summaryNavigationFirstActionIcon.setVisibility(View.GONE);
		}
		if (menuActionsForSummarySheet.getActions().size() > startIndex) {
			summaryBottomSheetNavigationMenuIcon.setVisibility(View.VISIBLE);
			final int revealedIconsCount = startIndex;
			summaryBottomSheetNavigationMenuIcon.setOnClickListener(new OnClickListener() {
				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(final View v) {
					dismissSnackBar();
					popup = new PopupWindow(getActivity());
					View layout = getActivity().getLayoutInflater().inflate(R.layout.action_more_popup,null);
					ListView actionList = (ListView) layout.findViewById(R.id.action_more_popup_window);
					ProximaNovaTextView titleView = (ProximaNovaTextView) layout.findViewById(R.id.action_more_titleView);
					titleView.setVisibility(View.GONE);
					List<String> actionNamesList = new ArrayList<String>();
					List<ZCAction> actionsList = new ArrayList<ZCAction>();
					for (int i = revealedIconsCount; i < menuActionsForSummarySheet.getActions().size(); ++i) {
						actionNamesList.add(menuActionsForSummarySheet.getActions().get(i).getActionDisplayName());
						actionsList.add(menuActionsForSummarySheet.getActions().get(i));
					}
					MobileUtil.ActionsListViewAdapter adapter = new MobileUtil.ActionsListViewAdapter(
							getActivity(), actionNamesList, true, zcReport,
							actionsList);
					actionList.setDivider(null);
					actionList.setAdapter(adapter);
					actionList.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							// Print goes through the custom summary state when the report has a
							// custom print layout; other actions run directly.
							if(menuActionsForSummarySheet.getActions().get(revealedIconsCount + position).getType() == ZCActionType.PRINT && ZCViewUtil.isCustomSummaryPrintAction(zcReport)) {
								setStateAndStartAsyncTask(PRINT_CUSTOM_SUMMARY);
							} else {
								MobileUtil.executeAction(getActivity(),menuActionsForSummarySheet.getActions().get(position + revealedIconsCount), recordPosition+sectionIndex+1, sectionIndex, itemIndexInSection, null, zcReport, false, TableViewFragment.this);
							}
							popup.dismiss();
						}
					});
					if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
					{	
							popup.setWidth((int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() * POPUP_MENU_WIDTH_FACTOR));
					}
					else 
					{
							popup.setWidth((int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * POPUP_MENU_WIDTH_FACTOR));
					}
					popup.setHeight(LayoutParams.WRAP_CONTENT);
					popup.setOutsideTouchable(true);
					popup.setFocusable(true);
					popup.setContentView(layout);
					popup.setAnimationStyle(R.style.popup_overflow_animation);
					popup.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.profile_view_bg));

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						popup.setElevation(30f);
					}
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					popup.showAtLocation(v, Gravity.NO_GRAVITY, display.getWidth(), location[1] + MobileUtil.dp2px(3, getContext()));
				}
			});
		} else {
			summaryBottomSheetNavigationMenuIcon.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * it will animate bottom sheet views.
	 * 
	 * @param vStart
	 * @param vTo
	 * @param vDuration
	 * @param vLandscape
	 * @param transaction - committed once the animation ends, may be null.
	 */
	private void animateViews(int vStart, int vTo, long vDuration, final boolean vLandscape, final FragmentTransaction transaction) {
		// The start step restores the table to full size when closing and shows the sheet when
		// opening, because the state was switched before this call.
		Runnable vRunnableStart = new Runnable() {
			
			@Override
			public void run() {
				isSummaryAnimationInProgress = true;
				if (bottomSheet.getBottomSheetState() == 0) {
					if (!vLandscape) {
						getScrollviewContainer().getLayoutParams().height = LayoutParams.MATCH_PARENT;
					} else {
						getScrollviewContainer().getLayoutParams().width = LayoutParams.MATCH_PARENT;
					}
					getScrollviewContainer().requestLayout();
				} else {
					bottomSheet.setVisibility(View.VISIBLE);
				}
			}
		};
		// At the end the pending summary transaction is committed. An open sheet shrinks the table
		// to the sheet's top or left edge after the next layout pass. A closed sheet is hidden,
		// its translation reset for the next opening, and the opened row unhighlighted.
		Runnable vRunnableEnd = new Runnable() {
			
			@Override
			public void run() {
			    isFirstTimeLoaded = false;
				isSummaryAnimationInProgress = false;
				if (transaction != null) {
					transaction.commitNowAllowingStateLoss();
				}
				if (bottomSheet.getBottomSheetState() == 1) {
				    bottomSheet.post(new Runnable() {
							
							@Override
							public void run() {
								if (!vLandscape) {
									adjustScrollviewContaierHeight(bottomSheet.getTop(), false);
								} else {
									adjustScrollviewContaierHeight(bottomSheet.getLeft(), true);
								}
							}
						});
				} else {
					bottomSheet.setVisibility(View.GONE);
					bottomSheet.setTranslationX(0);
					bottomSheet.setTranslationY(0);
					if (openedZCRecord != null) {
						openedZCRecord.setOpenedInRecordSummary(false);
						openedZCRecord = null;
						tableViewAdapter.updateViewPositionToNotitySelection(false, recordPosition, sectionIndex, itemIndexInSection);
					}
				}
			}
		};
		// Opening grows the sheet's height or width frame by frame from vStart to vTo. Closing
		// instead slides it out by vStart pixels with a translation.
		if (vTo > vStart) {
			ValueAnimator vSlideAnimator = ValueAnimator.ofInt(vStart,vTo);
			vSlideAnimator.setDuration(vDuration);
			vSlideAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
			vSlideAnimator.addUpdateListener(new AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					Integer value = (Integer) animator.getAnimatedValue();
					if (vLandscape) {
						bottomSheet.getLayoutParams().width = value;
					} else {
						bottomSheet.getLayoutParams().height = value;
					}
					bottomSheet.requestLayout();
				}
			});
			vSlideAnimator.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animator) {
					vRunnableStart.run();
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					vRunnableEnd.run();
				}

				@Override
				public void onAnimationCancel(Animator animator) {
				}
			});
			vSlideAnimator.start();
		} else {
			if (vLandscape) {
				ViewCompat.animate(bottomSheet).translationX(vStart).withStartAction(vRunnableStart).withEndAction(vRunnableEnd).setDuration(vDuration).start();
			} else {
				ViewCompat.animate(bottomSheet).translationY(vStart).withStartAction(vRunnableStart).withEndAction(vRunnableEnd).setDuration(vDuration).start();
			}
		}
	}
	/**
	 * method to return record position.
	 * @return record position.
	 */
	public int getRecordPosition(){
		return recordPosition;
	}
	
	/**
	 * Returns null for -1 or positions beyond the current rows.
	 */
	public ZCRecord getSelectedRecord(int recordPosition) {
		return (recordPosition > -1 && zcRecords.size() > recordPosition) ? zcRecords.get(recordPosition) : null;
	}
	/**
	 * Method to get bottom sheet fragment.
	 * @return get bottom sheet fragment.
	 */
	public View getBottomSheetFragment() {
		return bottomSheetFragment;
	}
	/**
	 * Method to close bottom sheet fragment and animate views.
	 * @param shouldAnimate - if true, will animate views.
	 */
	private void closeBottomSheet(boolean shouldAnimate) {
		if (isInlineView || isSummaryAnimationInProgress) {
			return;
		}
	    if (bottomSheet.getBottomSheetState() == 1) {
	    	openedRecordPosition = -1;
			if (openedZCRecord != null) {
				openedZCRecord.setOpenedInRecordSummary(false);
			}
	        bottomSheet.setBottomSheetState(0);
	        if (!shouldAnimate) {
				animateViews(bottomSheet.getBottomSheetHeight(), 0, 0, mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, null);
			} else {
		        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		            animateViews(bottomSheet.getBottomSheetHeight(), 0,getAnimationTime(false), false, null);
		        } else {
		            animateViews(bottomSheet.getBottomSheetWidth(), 0,getAnimationTime(true), true, null);
		        }
	        }
	    }
	}
	
	public PinnedHeaderRecyclerView getTableRecyclerView() {
		return tableRecyclerView;
	}
	/**
	 * Method to get scroll view container.
	 * @return scroll view container.
	 */
	public View getScrollviewContainer() {
		// The refresh layout is the container that holds the table, so resizing it resizes the
		// visible table.
		return swipeToRefreshView;
	}
	/**
	 * Method to adjust scroll view container height based on bottom sheet.
	 * @param containerHeight - height value to adjust.
	 * @param isLandscape - orientation of bottom sheet fragment.
	 */
	public void adjustScrollviewContaierHeight(int containerHeight, boolean isLandscape) {
		ViewGroup.LayoutParams layoutParams = getScrollviewContainer().getLayoutParams();
		if (!isLandscape) {
			if (containerHeight > getHeadersHeight()) {
				layoutParams.height = containerHeight;
			} else {
				layoutParams.height = getHeadersHeight();
			}
			layoutParams.width = LayoutParams.MATCH_PARENT;
		} else {
			layoutParams.height = LayoutParams.MATCH_PARENT;
			layoutParams.width = containerHeight;
		}
		getScrollviewContainer().setLayoutParams(layoutParams);
	}
	/**
	 * Method to get headers height measured.
	 * @return headers height value.
	 */
	public int getHeadersHeight() {
		return tableHeaderHeight;
	}
	/**
	 * Method to get max height for bulk actions tooltip fragment.
	 * @return max height for bulk actions tooltip fragment.
	 */
	public int getBulkActionsTooltipMaxHeight() {
		// Display height minus toolbar, status bar and 15 dp; at scale 2 with 1920, 112 and 48
		// that is 1920 - 112 - 48 - 30 = 1730.
		int maxHeight;
		if(isHeaderMenu) {
			maxHeight = (int) (display.getHeight() - mActivity.getResources().getDimension(R.dimen.toolbar_height) - MobileUtil.getStatusBarHeight(getContext())  - MobileUtil.dp2px(15, getContext()));
		}
		else {
			maxHeight = (int) (display.getHeight() - mActivity.getResources().getDimension(R.dimen.toolbar_height) - MobileUtil.getStatusBarHeight(getContext()) - MobileUtil.dp2px(15, getContext()));
		}
		return maxHeight;
	}
	/**
	 * Method to change UI for bottom sheet based on orientation changes.
	 * @param configuration - Configuration class holds data.
	 */
	private void setBottomSheetOrientation(Configuration configuration) {
		if (bottomSheet != null) {
			int color = Color.parseColor(ZCTheme.getRecordSummaryTableViewTitleIconsColor());
			@SuppressWarnings("static-access")
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomSheet.getLayoutParams();
			LinearLayout bottomLayoutDragIconLayout = (LinearLayout)bottomSheet.findViewById(R.id.bottom_sheet_right_drag_icon_layout);
			ProximaNovaTextView dragIcon = (ProximaNovaTextView) bottomSheet.findViewById(R.id.dragicon_summary_bottom_sheet);
			RelativeLayout summary_bottom_sheet_titltbar_layout = (RelativeLayout) fragmentView.findViewById(R.id.summary_bottom_sheet_titltbar_icons);
			summary_bottom_sheet_titltbar_layout.setBackgroundColor(Color.parseColor("#f4f4f4"));
			if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				bottomSheet.setIsLandscapeMode(false);
				layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
				layoutParams.height = bottomSheet.getBottomSheetHeight();
				layoutParams.gravity = Gravity.BOTTOM;
				bottomLayoutDragIconLayout.setVisibility(View.GONE);
				dragIcon.setVisibility(View.VISIBLE);
			} else {
				bottomSheet.setIsLandscapeMode(true);
				layoutParams.width = bottomSheet.getBottomSheetWidth();
				layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
				layoutParams.gravity = Gravity.RIGHT;
				bottomLayoutDragIconLayout.setVisibility(View.VISIBLE);
				dragIcon.setVisibility(View.GONE);
			}
			summaryBottomSheetNavigationMenuIcon.setTextColor(color);
			summaryBottomSheetCloseIcon.setTextColor(color);
			summaryNavigationFirstActionIcon.setTextColor(color);
			bottomLayoutDragIconLayout.setBackgroundColor(Color.parseColor(ZCTheme.getGridViewTableHeaderBgColor()));
			dragIcon.setTextColor(color);
			if (bottomSheet.getVisibility() == View.VISIBLE) {
				bottomSheet.requestLayout();
			}
		}
	}
	/**
	 * Method to get animation time for bottom sheet.
	 * @param isLandscape - orientation of bottom sheet fragment.
	 * @return animation time for bottom sheet.
	 */
	private long getAnimationTime(boolean isLandscape) {
		long time;
		if (isLandscape) {
			time = (long) (bottomSheet.getBottomSheetWidth() / scale * 0.6);
		} else {
			time = (long) (bottomSheet.getBottomSheetHeight() / scale * 0.6);
		}
		return time > 250 ? 250 : time;
	}
	
	/**
	 * Sheet width minus 45 dp, or 0 without a sheet.
	 */
	public int getHeaderLayoutWidthForBottomSheet() {
		if (bottomSheet != null) {
			return bottomSheet.getBottomSheetWidth() - MobileUtil.dp2px(45, mActivity);
		}
		return 0;
	}
	
	@Override
	public void onDestroyView() {
		// Detaches the pending width listener so it does not run against a destroyed view.
		removeWidthChangeListener();
		super.onDestroyView();
	}
	private boolean isKeyboardShowing = false;

	public boolean isKeyboardShowing() {
		return isKeyboardShowing;
	}

    private void updateFooterMenuLayout()
    {
        // The footer menu is rebuilt except during load-more. It is hidden when the report has no
        // records even without criteria.
        if((zcReport != null && state != 6))
        {
        	if (ZCViewUtil.isNoRecordsAvailableWithoutCriteria(zcReport))
			{
				footerMenuLayout.setVisibility(View.GONE);
				shadowViewForFooter.setVisibility(View.GONE);
			}
			else
			{
				MobileUtil.updateFooterMenuLayout(shadowViewForFooter, footerMenuLayout, mActivity, zcReport, zcReport.getHeaderMenuAction(), TableViewFragment.this, null, this, isInlineView, this, zcHtmlTag);
        	}
        }
        
       // The table's bottom margin equals the footer height while the footer shows, so the last
       // rows are not covered.
       FrameLayout.LayoutParams layoutParams = 	(FrameLayout.LayoutParams) swipeToRefreshView.getLayoutParams();
        if(footerMenuLayout.getVisibility() == View.GONE) {
        	layoutParams.setMargins(0, 0, 0, 0);
        } else {
        	layoutParams.setMargins(0, 0, 0, (int) mActivity.getResources().getDimension(R.dimen.footer_height));
        }
    }

    public void onReportActionSuccess(ZCActionType successfulActionType)
    {
      // Changes to search, grouping, sorting, columns or filters refetch with state 9; a bulk edit
      // reloads.
      switch(successfulActionType){
        case SEARCH:
        case GROUP_BY:
        case SORT:
        case SHOW_HIDE_COLUMN:
        case FILTER:
        	setStateAndStartAsyncTask(9);
        	break;
        case BULK_EDIT:
        	setStateAndStartAsyncTask(RELOAD_RECORDS);
        	break;
      default:
        break;
      }
    }

	@Override
	public ZCComponent getZCComponent() {
		return zcComponent;
	}

	@Override
	public ZCReport getZCView() 
	{
		return zcReport;
	}

	@Override
	public void setStateAndStartAsyncTask(int state)
	{
		// The earlier task is cancelled so its results cannot overwrite this state's.
		if (viewTask != null) {
			viewTask.cancelAsyncTask();
		}
		this.state = state;
		// Chooses loader type 998 for a first fetch with no report yet and 999 otherwise. Type
		// 1000, set by pull-to-refresh, is kept and the sheet is closed instead.
		if(MobileUtil.getLoaderType() != 1000) {
			if(zcReport == null && state == 1) {
				MobileUtil.setLoaderType(998);
			} else {
				MobileUtil.setLoaderType(999);
			}
		} else {
			closeBottomSheet(true);
		}
		if(isInlineView && state == 1) {
			MobileUtil.setShowLoading(false);
		}
		// Actions stay disabled until onPostExecute re-enables them.
		disableActions();
		viewTask = new ZCAsyncTask(this);
		viewTask.execute();
	}
	@Override
	public void changeZCViewDownloadDetails() {
		ZCViewUtil.changeZCViewDownloadDetails(zcReport, mActivity);
	}
	
	/**
	 * Rebuilds the header and rows from zcReport. The header is rebuilt each time because column
	 * visibility and grouping can change. A first build creates or resets the adapter; a refresh
	 * passes new widths and resets the adapter, moving back to the top; a load-more refresh keeps
	 * the adapter so the scroll stays.
	 */
	private void buildRecordList(boolean isRefresh, boolean isLoadMoreScroll)
	{
		zcRecords = MobileUtil.getRecords(zcReport);
		updateFooterMenuLayout();
	
		// Empty reports show the no-records text instead of the table.
		if (zcRecords == null || zcRecords.size() < 1)
		{
			noRecordstextView.setVisibility(View.VISIBLE);
			horizontalScrollView.setVisibility(View.GONE);
			if(!isInlineView) {
				MobileUtil.setElevation(4, mToolbar, mActivity);
			}
			if (ZCViewUtil.isNoRecordsAvailableWithoutCriteria(zcReport))
			{
				footerMenuLayout.setVisibility(View.GONE);
				shadowViewForFooter.setVisibility(View.GONE);
			}
		}
		else 
		{
			if(!isInlineView) {
				MobileUtil.setElevation(0, mToolbar, mActivity);
			}
			noRecordstextView.setVisibility(View.GONE);
			horizontalScrollView.setVisibility(View.VISIBLE);
			footerMenuLayout.setVisibility(View.VISIBLE);
			if(isInlineView) {
				shadowViewForFooter.setVisibility(View.GONE);
			} else {
				shadowViewForFooter.setVisibility(View.VISIBLE);
			}
		}
		buildHeaderForTableReport();
		if(!isRefresh)
		{
			if(tableViewAdapter == null) {
				tableViewAdapter = new MCTableViewAdapter(mActivity, zcReport, tableRecyclerView, totalWidth, widthList, fieldsList, this);
				tableViewAdapter.setLoadMoreFooterView(footer);
				tableRecyclerView.setAdapter(tableViewAdapter);
			} else {
				tableViewAdapter.setData(zcReport, totalWidth, widthList, fieldsList);
				tableViewAdapter.notifyDataChanges();
				tableRecyclerView.setAdapter(tableViewAdapter);
			}
			
		}
		else if(tableViewAdapter != null)
		{
			if(isLoadMoreScroll) {
				tableViewAdapter.setData(totalWidth, widthList, fieldsList);
				tableViewAdapter.notifyDataChanges();
			} else {
				tableViewAdapter.setData(totalWidth, widthList, fieldsList);
				tableViewAdapter.notifyDataChanges();
				tableRecyclerView.setAdapter(tableViewAdapter);
			}
		}
	}
	private void buildRecordList() {
		buildRecordList(false, false);
	}
	public void refreshRecordList() {
		buildRecordList(true, false);
	}
	private void refreshRecordListWithSameScrollState() {
		buildRecordList(true, true);
	}
	public void setActionsDialogShown(boolean isShown){
		isActionsDialogShown =isShown;
	}
	
	public boolean isActionsDialogShown(){
		return isActionsDialogShown;
	}
	/**
	 * Loads the next page on scroll, full-page tables only. It requires records already shown,
	 * more remaining and no running task. setLoadMoreHandled(true) prevents repeats until the
	 * result step clears it.
	 */
	@Override
	public void onLoadMore() {
		if(isInlineView){
			return;
		}
		if (zcReport != null && zcReport.getRecords().size() > 0 && !zcReport.isLastReached()) {
				if(viewTask == null || viewTask.getStatus() != AsyncTask.Status.RUNNING){
					tableRecyclerView.setLoadMoreHandled(true);
					MobileUtil.setShowLoading(false);
					setShowCrouton(true);
					setStateAndStartAsyncTask(6);
				}
		}
	}
	


	/**
	 * Marks an open sheet as edited so the same row is shown again after the reload that state 11
	 * chains into.
	 */
	public void executeUpdateAction()
	{
		if (bottomSheet.getBottomSheetState() == 1) {
			isEditedOnShowBottomSheet = true;
		}
		setStateAndStartAsyncTask(11);
	}
	
	public void setOpenUrlListInComp(List<ZCOpenUrl> openUrlList)
	{
		if(zcComponent != null)
			zcComponent.addOpenUrlList(openUrlList);
	}
	
	public void reload() 
	{
		setStateAndStartAsyncTask(RELOAD_RECORDS);
	}

	public void dismissTooltip() {
		state = state;
	}
	
	@Override
	public void toggleShowingOfflineAndOnlineView(ZCReport zcReport, ZCAction actionObject)
	{
		if(zcReport != null && actionObject.getType() == ZCActionType.GO_OFFLINE)
		{
			String reportOfflineViewTableName = ZOHOCreator.getRecordDBHelper().getSavedViewTableName(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());
			if(reportOfflineViewTableName == null)
			{
				MobileUtil.showAlertDialog(getContext(), getString(R.string.offline_report_message_reportnotsaved), "");
			}
			else
			{
				offlineSavedViewTableName = reportOfflineViewTableName;
				setStateAndStartAsyncTask(1007);
			}
		}
		else
		{
			if(zcComponent != null)
			{
				zcComponent.setStoredInOffline(false);
			}
			zcReport.setStoredInOffline(false);
			setStateAndStartAsyncTask(1);
			
		}
	}
	
	@Override
	public void showOfflineView() 
	{
		if(zcReport != null)
		{
			List<ZCAction> menuActions = zcReport.getNavigationMenuAction().getActions();
			ZCAction mZCAction = null;
			for(int i=0;i<menuActions.size();i++)
			{
				ZCAction menuAction = menuActions.get(i);
				if(menuAction.getId().equals("0987654321"))
				{
					mZCAction = menuAction;
					break;
				}
			}
			if(mZCAction != null)
			{
				toggleShowingOfflineAndOnlineView(zcReport, mZCAction);
			}
		}	
	}
	
	@Override
	public boolean isInlineViewFlow() {
		return isInlineView;
	}
	
	@Override
	public void setEnableStateForReportActions(boolean enableOrDisable) {
		if(isInlineView) {
			inlineFlowMenuEnableState = enableOrDisable;
			ZCViewUtil.setEnabledPropertyForView(inlineViewTitleLayout, enableOrDisable);
			ZCViewUtil.setEnabledPropertyForView(footerMenuLayout, enableOrDisable);
			ZCViewUtil.setEnabledPropertyForView(footer, enableOrDisable);
			tableRecyclerView.setEnabled(enableOrDisable);
			tableRecyclerView.setLayoutFrozen(!enableOrDisable);
		}
	}
	
	/**
	 * Every bulk-mode change resets the count, closes the sheet and redraws rows for the checkbox
	 * column. Custom filters are enabled only outside bulk mode, and an inline parent is notified.
	 */
	public void onBulkActionModeChange(boolean isStart, boolean isAnimate) 
	{
		selectedRecordsCount = 0;
		closeBottomSheet(true);
		tableViewAdapter.notifyDataSetChanged();
		ZCViewUtil.setCustomFilterEnableState(isInlineView, mActivity, zcReport, zcHtmlTag, fragmentView, !isStart, true);
		displayBulkSelectionCountView(isStart, isAnimate);
		if(inlineReportHelper != null) {
			inlineReportHelper.onBulkActionModeChange(isStart, this);
		}
	}
	private void displayBulkSelectionCountView(boolean isStart, boolean isAnimate) {
		if (isStart) {
			if ( bulkSelectionRecordsCountView.getVisibility() == View.GONE) {
				setBulkSelectionRecordsCountInTextview();
				bulkSelectionRecordsCountView.setVisibility(View.VISIBLE);
				bulkSelectionRecordsCountView.bringToFront();
				// With no header menu actions and no record count shown, the count view slides up
				// from below in place of the footer, which is hidden when it arrives; otherwise it
				// fades in.
				if(zcReport.getHeaderMenuAction().getActions() != null && zcReport.getHeaderMenuAction().getActions().size() == 0 && zcHtmlTag != null && !zcHtmlTag.isShowRecordsCount()) {
					bulkSelectionRecordsCountView.setTranslationY(mActivity.getResources().getDimension(R.dimen.footer_height));
					ViewCompat.animate(bulkSelectionRecordsCountView).withEndAction(new Runnable() {
						
						@Override
						public void run() {
							footerMenuLayout.setVisibility(View.INVISIBLE);
							bulkSelectionRecordsCountView.bringToFront();
						}
					}).translationY(0).setDuration(225L).start();
				} else {
					bulkSelectionRecordsCountView.setAlpha(0.4f);
					bulkSelectionRecordsCountView.animate().alphaBy(1).setDuration(225L).start();
				}
			}
		}
		else
		{
			if (bulkSelectionRecordsCountView.getVisibility() == View.VISIBLE) {
				if (!isAnimate) 
				{
					// Leaving without animation hides the count view at once; with animation it
					// slides down or fades out before it is hidden.
					if(zcReport.getHeaderMenuAction().getActions() != null && zcReport.getHeaderMenuAction().getActions().size() == 0  && zcHtmlTag != null && !zcHtmlTag.isShowRecordsCount()) {
						footerMenuLayout.setVisibility(View.GONE);
					}
					bulkSelectionRecordsCountView.setVisibility(View.GONE);
				}
				else
				{
					if(zcReport.getHeaderMenuAction().getActions() != null && zcReport.getHeaderMenuAction().getActions().size() == 0  && zcHtmlTag != null && !zcHtmlTag.isShowRecordsCount()) {
						footerMenuLayout.setVisibility(View.GONE);
						ViewCompat.animate(bulkSelectionRecordsCountView).withEndAction(new Runnable() {
							
							@Override
							public void run() {
								bulkSelectionRecordsCountView.setVisibility(View.GONE);
							}
						}).translationY(bulkSelectionRecordsCountView.getMeasuredHeight()).setDuration(225L).start();
					} else {
						ViewCompat.animate(bulkSelectionRecordsCountView).alpha(0).withEndAction(new Runnable() {
							
							@Override
							public void run() {
								bulkSelectionRecordsCountView.setVisibility(View.GONE);
							}
						}).setDuration(225L).start();
					}
				}
			}
		}
	}
	public void updateRecordCountForBulkAction(boolean isIncrease) {
		if (isIncrease) {
			++selectedRecordsCount;
		}
		else {
			--selectedRecordsCount;
		}
		setBulkSelectionRecordsCountInTextview();
		
	}
	private void setBulkSelectionRecordsCountInTextview() {
		if(bulkSelectionRecordsCountView != null) {
			// Zero or fewer shows the no-selection text, one the singular text, more the count
			// followed by the plural text.
			if(selectedRecordsCount <= 0) {
				bulkSelectionRecordsCountView.setText(getString(R.string.recordlisting_bulkselection_norecords));
			} else if(selectedRecordsCount == 1) {
				bulkSelectionRecordsCountView.setText("1 "+getString(R.string.recordlisting_bulkselection_recordselected));
			} else {
				bulkSelectionRecordsCountView.setText(selectedRecordsCount + " "+getString(R.string.recordlisting_bulkselection_recordsselected));
			}
		}
	}
	public void setSelectedRecords(List<ZCRecord> selCedList) {
		this.selectedRecords = selCedList;
	}
	
	@Override
	public void onDragStart() {
		// While the sheet is dragged the table is given full size, so it is not clipped at the
		// sheet's old edge.
		if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getScrollviewContainer().getLayoutParams().height = LayoutParams.MATCH_PARENT;
		} else {
			getScrollviewContainer().getLayoutParams().width = LayoutParams.MATCH_PARENT;
		}
		getScrollviewContainer().requestLayout();
	}

	@Override
	public void onDragEnd() {
		// After a drag the table shrinks to the sheet's new top or left edge.
		if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			adjustScrollviewContaierHeight(bottomSheet.getTop(), false);
		} else {
			adjustScrollviewContaierHeight(bottomSheet.getLeft(), true);
		}
	}
	
	@Override
	public void onDrag() {
		if (summaryFragment != null) {
			summaryFragment.updateSummaryLayoutSize();
		}
	}
	
	public void setDummyZCReport(ZCReport dummyZCReport) {
		this.dummyZCReport = dummyZCReport;
	}
	
	public boolean getIsOpenedAsPopup() {
		return isOpenedAsPopup;
	}
	
	public MCSpriteImageDownloader getMCSpriteImageDownloader() {
		return mcSpriteImageDownloader;
	}
	
	/**
	 * Shows the outcome of a network action. Info values are shown first, each with a handler that
	 * runs the custom action follow-up or reloads. Otherwise a message is chosen and shown in a
	 * dialog whose OK reloads or opens the custom action URL. Success with no message reloads or
	 * follows up at once.
	 */
	private void performActionsAfterNetworkCall(ZCActionType zcActionType, ZCActionResult response)
	{
		String alertDialogMessageText = null;
		boolean isInfoValuesPresent = MobileUtil.isInfoValuesArePresent(response);
		if (response != null && !isInfoValuesPresent) 
		{
			if (response.isError())
			{
				// The error text after the first comma is used, falling back to the main error
				// message when it is empty. "E1,Not allowed" gives "Not allowed"; a status without
				// a comma stays whole, since indexOf -1 plus 1 is 0.
				alertDialogMessageText = response.getStatus().substring(response.getStatus().indexOf(",") + 1);
				if (alertDialogMessageText != null && alertDialogMessageText.isEmpty()) {
					alertDialogMessageText = response.getMainErrorMessage();
				}
			}
			else
			{
				// The server's message wins; otherwise defaults exist for delete and duplicate,
				// and a custom action uses the response's success message.
				if (response.getActionsSuccessMessage().equals(""))
				{
					if(zcActionType != null)
					{
						if(zcActionType == ZCActionType.DELETE)
						{
							alertDialogMessageText = getContext().getString(R.string.recordlisting_bulkdelete_successmessage);
						}
						else if(zcActionType == ZCActionType.DUPLICATE)
						{
							alertDialogMessageText = getContext().getString(R.string.recordlisting_bulkduplicate_successmessage);
						}
						else if(zcActionType == ZCActionType.CUSTOM_ACTION)
						{
							alertDialogMessageText = response.getSuccessMessage();
						}
					}
				}
				else
				{
					alertDialogMessageText = response.getActionsSuccessMessage();
				}
				if (!response.isError() && (alertDialogMessageText == null || alertDialogMessageText.isEmpty())) {
					if (response.getOpenURLValueForCustomAction() != null && !response.getOpenURLValueForCustomAction().isEmpty()) {
						MobileUtil.performActionsAfterCustomAction(response, zohoUser, mActivity, this);
					} else {
						setStateAndStartAsyncTask(RELOAD_RECORDS);
					}
				}
			}
		}
		if (isInfoValuesPresent) {
			for (int i = 0; i < response.getInfoValues().size(); i++) {
				String htmlInfoString = response.getInfoValues().get(i);
				MobileUtil.handleInfoValues(mActivity, htmlInfoString, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!MobileUtil.performActionsAfterCustomAction(response, zohoUser, mActivity, TableViewFragment.this)) {
							setStateAndStartAsyncTask(RELOAD_RECORDS);
						}
					}
				});
			}
		} else if (alertDialogMessageText != null && !alertDialogMessageText.isEmpty()) {
			final AlertDialog alertDialog = MobileUtil.showAlertDialog(mActivity, alertDialogMessageText, "");
			alertDialog.setCancelable(false);
			MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (response != null && !response.isError()) {
						if(response.getOpenURLValueForCustomAction() != null && !response.getOpenURLValueForCustomAction().isEmpty()) {
							MobileUtil.performActionsAfterCustomAction(response, zohoUser, mActivity, TableViewFragment.this);
							enableActions();
						} else {
							setStateAndStartAsyncTask(RELOAD_RECORDS);
						}
					}	
					alertDialog.dismiss();
				}
			});
		}
	}
	
	@Override
	protected boolean getMenuEnableState() {
		return menuEnableState;
	}

	@Override
	protected void handleMenuSelection(ZCAction selectedAction) {
		// Runs a menu action on the row last opened or acted on.
		MobileUtil.executeAction(mActivity, selectedAction, recordPosition, sectionIndex, -1, null, zcReport, true, TableViewFragment.this);
	}

	@Override
	protected void executeBulkAction(ZCAction selectedAction) {
		actionMenuClickOperations(selectedAction);
	}

	public void dismissShownTooltip() {
	}

	public boolean isHeadertooltipShown() {
		return false;
	}

	public boolean isTooltipShowing() {
		return false;
	}

	@Override
	public void reloadComponent() {
		// Points the framework's current component and view at this fragment's objects before
		// reloading.
		ZOHOCreator.setCurrentComponent(zcComponent);
		ZOHOCreator.setCurrentView(zcReport);
		reload();
	}

	@Override
	public void onReportActionCancelled(ZCActionType triggeredReportActionType) {
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public boolean getShowCrouton() {
		return false;
	}

	public TabletReportActionsDialogFragment.TabletReportActionsHelper getTabletViewActionsHelper() {
		
		return this;
	}
}
