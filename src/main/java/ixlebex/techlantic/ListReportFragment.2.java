/*
 * Builds and drives a screen that lists the records of a report. The view is inflated, the list
 * views, load-more and retry footers, pull-to-refresh and back-to-top control are wired up, and
 * the launching intent's extras decide whether the report is shown inline, stored offline, online
 * or as a global search result. That decision is stored in the shared `state` field, and a
 * `ZCAsyncTask` is started with this fragment as its invoker. In inline use, `setDummyZCReport`
 * must run before `onCreateView`, because creation copies that report into `zcReport`. The options
 * menu gets report actions only once `zcReport` is set.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.util.LruCache;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.ArrayList;
import java.util.List;

/**
 * Most members hold views or flags set once in `onCreateView`. `state` and `zcReport` are what the
 * async task and the load-more click later read and change.
 */
public class ListReportFragment extends InlineViewFragment implements ZCTaskInvoker,AbsListView.OnScrollListener,ZCViewInterface
{

	private ZCComponent zcComponent=null;
	private SwipeMenuListView lstView=null;
	private ZCActionBarActivity mactivity;
	private Display display;
	private ZCReport zcReport=null;
	private List<ZCRecord> zcRecords =null;
	private LinearLayout layoutButton=null;
	private RelativeLayout footer=null;
	private RelativeLayout footerErrMes=null;
	private ProgressBar footerProgressBar=null;
	private Menu menu=null;
	private SubMenu subMenu = null;
	private boolean isOpenedAsPopup=false;
	private boolean isFromMap = false;
	private ZCAsyncTask viewTask=null;
	public ZOHOUser zohoUser=null;
	private ProximaNovaTextView noRecordstextView=null;
	private View fragmentView=null;
	private List<ZCRecord> resultRecords=new ArrayList<>();
	private String titleString="";
	/**
	 * Number of records the inline list is allowed to show; it grows by
	 * `individualFlowRecordsDefaultDisplayCount` on each load-more click.
	 */
	private int individualFlowRecordsCount;
	private int individualFlowRecordsDefaultDisplayCount;
	private LinearLayout footerLoadMoreLayout;
	private LinearLayout footerMenuLayout;
	private ProximaNovaTextView bulkSelectionRecordsCountView;
	private View shadowView;
	private Toolbar mToolbar;
	private int themeColorBeforeOpenUrl;
	private boolean isOfflineEntries=false;
	private boolean isStoredView = false;
	private SwipeRefreshLayout swiperefreshview=null;
	private HorizontalScrollView horizontalScrollView = null;
	private FrameLayout backToTopLayout=null;
	private ProximaNovaTextView backToTopLayoutImgView=null;
	/**
	 * Set by the load-more click: true when more records are wanted than `zcRecords` already
	 * holds, so they must be fetched rather than taken from memory.
	 */
	private boolean isindividualFlowLoadMoreNeedApiFetch;
	/**
	 * Selects the work done by `runAsyncTaskInState`. The initial value 1 is kept unless the
	 * stored-view or global-search checks in `onCreateView` replace it.
	 */
	private int state=1;
	/**
	 * Display density, used to turn dp values into pixels when padding the title drawable.
	 */
	float scale;
	/**
	 * Report handed in from outside for inline display; it is copied into `zcReport` only when
	 * `onCreateView` runs with `isInlineView`.
	 */
	private ZCReport dummyZCReport;
	private float activityFontScale = 0;
	/**
	 * Empty view added as a list header only for global search results.
	 */
	View dummyHeaderView = null;
	private String offlineSavedViewTableName = null;
	private boolean isViewAlreadyFetched = false;
	private boolean isGlobalSearchResult = false;
	private boolean isBlinkShownForGoOnline = false;
	/**
	 * Footer layout parameters: full width and 44 dp high, so on a density-2 screen this gives 88
	 * px.
	 */
	AbsListView.LayoutParams lastFooterparams = null;
	/**
	 * Same as above but 60 dp high, which is 120 px at density 2.
	 */
	AbsListView.LayoutParams loadMoreFooterparams = null;
	/**
	 * Bitmap cache shared by every instance of the class; it is rebuilt with a fresh size on each
	 * `onCreateView`.
	 */
	private static LruCache<String,Bitmap> mMemoryCache;
	private double currentViewLat = 0;
	private double currentViewLng = 0;
	private boolean isSmoothScrollToTop = false;
	private ProximaNovaTextView downIndicatorForRecords = null;
	/**
	 * Reads the intent and arguments, sets up all views and listeners, picks the initial `state`,
	 * shows the loader and starts the async task. The order matters: the offline table lookup must
	 * finish before `state` and the toolbar mode are decided.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		mactivity=(ZCActionBarActivity)getActivity();
		// Falls back to a scale of 1 when the system font-scale setting is absent.
		activityFontScale = Settings.System.getFloat(mactivity.getContentResolver(), Settings.System.FONT_SCALE, 1);
		
		fragmentView=(View)inflater.inflate(R.layout.activity_viewfragment,container,false);
		
		this.scale = getContext().getResources().getDisplayMetrics().density;
		MobileUtil.isBulkActionToRecordListing  = false;
		// If the app had been killed and is restarted from the splash screen, the bare layout is
		// returned. Every later field stays null and no task is started.
		if(MobileUtil.startAppFromSplashIfAppKilled(mactivity)){
			return fragmentView;
		}
		lstView=(SwipeMenuListView)fragmentView.findViewById(R.id.listview);
		lstView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lstView.setZCViewInterface(this);
		// The group-by list gets the same view interface as the main list, so either one can call
		// back into this fragment.
		SwipeMenuListView groupByLstView=(SwipeMenuListView)fragmentView.findViewById(R.id.groupbylistviewviewfragment);
		groupByLstView.setZCViewInterface(this);
		horizontalScrollView = (HorizontalScrollView) fragmentView.findViewById(R.id.scrollViewRecordListing);
		dummyHeaderView = new View(getContext());
		display=mactivity.getWindowManager().getDefaultDisplay();
		
		
		LayoutInflater minflater=(LayoutInflater)mactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Footers are inflated without a parent because they are attached later as list footers,
		// sized with the footer params above.
		footer=(RelativeLayout)minflater.inflate(R.layout.footer,null);
		footerProgressBar=(ProgressBar) footer.findViewById(R.id.marker_progress);
		footerLoadMoreLayout = (LinearLayout) footer.findViewById(R.id.loadmore_layout);
		footerErrMes=(RelativeLayout)minflater.inflate(R.layout.networkerror_retry_layout,null);
		footerErrMes.findViewById(R.id.retryLayout).setBackgroundColor(Color.parseColor("#00000000"));
		// Inline lists start at 10 rows and grow by 10 per load-more click.
		individualFlowRecordsDefaultDisplayCount=10;
		individualFlowRecordsCount = 10;
		if(isInlineView){
			zcReport = dummyZCReport;
			footerLoadMoreLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// For example, with 15 records loaded, a click raises the limit from 10 to 20;
					// 15 < 20, so an API fetch is flagged. With 25 loaded, 25 ≥ 20, so no fetch is
					// needed and `resultRecords` is cleared.
					individualFlowRecordsCount = individualFlowRecordsCount + individualFlowRecordsDefaultDisplayCount;
					footerLoadMoreLayout.setVisibility(View.GONE);
					// Relies on `zcRecords` having been filled by the first load before the
					// load-more button is shown.
					if(zcRecords.size() < individualFlowRecordsCount){
						isindividualFlowLoadMoreNeedApiFetch = true;
						footerProgressBar.setVisibility(View.VISIBLE);
					} else {
						isindividualFlowLoadMoreNeedApiFetch = false;
						if(resultRecords != null){
							resultRecords.clear();
						}
					}
					// load-more state for global search results, otherwise the individual flow load-more state
					if(zcReport != null && zcReport.isGlobalSearchResultView()){
						state = 19;
					}else{
						state = 6;
						disableActions();
					}
					// The chosen state is handed to the task runner, which does the fetch or the
					// in-memory paging.
					runAsyncTaskInState(state);
				}
			});
			// Nested scrolling lets both inline lists scroll together with the enclosing screen.
			SwipeMenuListView listView =(SwipeMenuListView)fragmentView.findViewById(R.id.listview);
			listView.setNestedScrollingEnabled(true);
			listView =(SwipeMenuListView)fragmentView.findViewById(R.id.groupbylistviewviewfragment);
			listView.setNestedScrollingEnabled(true);
		}
		lastFooterparams =  new AbsListView.LayoutParams(
               AbsListView.LayoutParams.MATCH_PARENT,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,getActivity().getResources().getDisplayMetrics()));
		loadMoreFooterparams =  new AbsListView.LayoutParams(
	               AbsListView.LayoutParams.MATCH_PARENT,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,getActivity().getResources().getDisplayMetrics()));
		// Clearing the footer's click listener keeps taps on the spinner footer from acting as a
		// load-more click.
		footer.setOnClickListener(null);
		footerMenuLayout = (LinearLayout) fragmentView.findViewById(R.id.footer_menu_layout);
		bulkSelectionRecordsCountView = (ProximaNovaTextView) fragmentView.findViewById(R.id.bulk_selection_count_view);
		// Only section listing type 100 gets a white footer menu; other types keep the layout's
		// background.
		if (ZCTheme.getSectionListingType() == 100) {
			footerMenuLayout.setBackgroundColor(Color.WHITE);
		}
		shadowView = fragmentView.findViewById(R.id.footer_menu_shadow_view);
		swiperefreshview = (SwipeRefreshLayout)fragmentView.findViewById(R.id.swiperefreshview);
		if(ZOHOCreator.getCurrentApplication() != null){
			int swipeRefreshColor  = MobileUtil.getThemeColorId(ZOHOCreator.getCurrentApplication().getThemeColor());
			themeColorBeforeOpenUrl = ZOHOCreator.getCurrentApplication().getThemeColor();
			// A result of -1 means the theme color has no mapped resource, so the refresh spinner
			// keeps its default colors.
			if (swipeRefreshColor != -1) {
				swiperefreshview.setColorSchemeResources(swipeRefreshColor);
			}
		}
		
		
		SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh does nothing on the bulk action screen or before a report has
				// loaded.
				if(zcReport != null && (!zcReport.isBulkActionScreen())){
					pullToRefreshAction(zcReport, fragmentView, getContext(), lstView, swiperefreshview);
				}
			}
		};
		swiperefreshview.setOnRefreshListener(refreshListener);
		backToTopLayout = (FrameLayout) fragmentView.findViewById(R.id.back_to_top_layout);
		backToTopLayout.bringToFront();
		backToTopLayoutImgView = (ProximaNovaTextView) fragmentView.findViewById(R.id.back_to_top_layout_img);
		downIndicatorForRecords = (ProximaNovaTextView)fragmentView.findViewById(R.id.downIndicatorForRecords);
		backToTopLayoutImgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // When far down the list, jumping to row 15 first limits the smooth scroll to 15
				 // rows. From row 200, for example, it animates 15 rows instead of 200.
				 if (lstView.getFirstVisiblePosition() > 15) {
		                lstView.setSelection(15);
		            }
		            // Marks the following scroll as one started by the back-to-top button.
		            isSmoothScrollToTop = true;
		            lstView.smoothScrollToPosition(0);
			}
		});
		
		noRecordstextView=(ProximaNovaTextView)fragmentView.findViewById(R.id.textview_to_display_no_records_available);
		noRecordstextView.setIsFixedFontSize(false);
		isOfflineEntries=mactivity.getIntent().getBooleanExtra("OFFLINE_ENTRIES", false);
		
		mactivity.getIntent().getBooleanExtra("UNSYNCED_ENTRIES", false);
		isStoredView = mactivity.getIntent().getBooleanExtra("STORED_VIEW", false);
		// Registers the progress bar and network-error layouts, so inline loading and retry
		// screens know which views to toggle.
		setProgressBarId(R.id.relativelayout_progressbar);
		setReloadPageId(R.id.networkerrorlayout);
		zohoUser=mactivity.getIntent().getParcelableExtra("ZOHOUSER");
		mToolbar = (Toolbar)mactivity.findViewById(R.id.toolBarStartScreen);
		if(mactivity.getIntent().hasExtra("TABLE_NAME")) {
			offlineSavedViewTableName = mactivity.getIntent().getStringExtra("TABLE_NAME");
		}

		if(mactivity.getIntent().hasExtra("openAsPopup")){
			isOpenedAsPopup=mactivity.getIntent().getBooleanExtra("openAsPopup", false);
		}
		if(mactivity.getIntent().hasExtra("FROM")) {
			String fromScreen = mactivity.getIntent().getStringExtra("FROM");
			if(fromScreen.equals("MAP")) {
				isFromMap = true;
			}
		}
		
		boolean isFromFilesDownloading  = mactivity.getIntent().getBooleanExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION", false);
		// A record counts as coming from offline if it is cached, was saved offline, or was opened
		// from the files-download notification.
		boolean isRecordFromOffline=mactivity.getIntent().getBooleanExtra("ISCACHED", false) || mactivity.getIntent().getBooleanExtra("FROM_SAVE_OFFLINE", false) || isFromFilesDownloading;
		isBlinkShownForGoOnline = mactivity.getIntent().getBooleanExtra("FROM_SAVE_OFFLINE", false);
		zcComponent=ZOHOCreator.getCurrentComponent();
		// Inline views use the injected component, turn off pull-to-refresh and hide the spinner,
		// back-to-top and down indicators.
		if(isInlineView){
			zcComponent=dummyZCComponent;
			lstView.setIndividualViewFlow(isInlineView);
			swiperefreshview.setEnabled(false);
			footerProgressBar.setVisibility(View.GONE);
			backToTopLayoutImgView.setVisibility(View.GONE);
			downIndicatorForRecords.setVisibility(View.GONE);
		}
			
		if(zcComponent!=null){
			zcComponent.setInlineComponent(isInlineView);
			zcHtmlTag = zcComponent.getZCHtmlTag();
		}
				
		String storedTableName = null;
		if(zcComponent != null){
            // The saved-view table is looked up by app link name, owner and component link name. A
            // null result means the view was never stored offline.
            String linkname = zcComponent.getComponentLinkName();
            String appLinkName = zcComponent.getAppLinkName();
            String accountName = zcComponent.getAppOwner();
            storedTableName = ZOHOCreator.getRecordDBHelper().getSavedViewTableName(appLinkName, accountName, linkname);
        }
		
		boolean isOnlyOfflineLeft = false;
		// true only when the stored copy is opened on purpose, not just because the network is missing
		boolean isOfflineAccessible = false;
		// Three outcomes. If the download is complete and the user chose the offline copy (or came
		// from the download notification), the view is offline and accessible. If the download is
		// complete but there is no network, the view is offline only. If the download is
		// incomplete, offline storage is turned off for the component.
		if (zcComponent != null && storedTableName != null && isRecordFromOffline) {
			if(ZOHOCreator.getRecordDBHelper().isDownloadCompletedForView(storedTableName)) {
				if( ZOHOCreator.getRecordDBHelper().getIsUserViewingOfflineView(storedTableName) || isFromFilesDownloading) {
					CreatorJAnalyticsUtil.addEvent("Report","Accessed in offline");
					offlineSavedViewTableName = storedTableName;
					zcComponent.setStoredInOffline(true);
					zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
					isOnlyOfflineLeft = true;
					isOfflineAccessible = true;
				} else if(!MobileUtil.isNetworkAvailable(getContext())) {
					CreatorJAnalyticsUtil.addEvent("Report","Accessed in offline");
					offlineSavedViewTableName = storedTableName;
					zcComponent.setStoredInOffline(true);
					zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
					isOnlyOfflineLeft = true;
				}
			} else {
				zcComponent.setShouldStoredInOffline(false);
				zcComponent.setOfflineStoredTableName(null);
			}
		} else {
			isOnlyOfflineLeft = false;
		}
		if(getArguments() != null) {
			isViewAlreadyFetched = getArguments().getBoolean("IS_VIEW_ALREADY_FETCHED", false);
		}
		// Only the inline path has set `zcReport` by this point, so coordinates are read only for
		// an already fetched inline report.
		if(isViewAlreadyFetched && zcReport != null) {
			currentViewLat = zcReport.getLatitude(); 
			currentViewLng =zcReport.getLongitude(); 
		}
		// Full-screen views take over the activity toolbar and set the plain component title.
		if(!isInlineView){
				MobileUtil.changeToolbarDrawable(mactivity, mToolbar, true,true);
				ProximaNovaTextView actionBarTitle = (ProximaNovaTextView)mactivity.findViewById(R.id.actionBarTitle);
				if(zcComponent!=null){
					String actionBarTitleText=zcComponent.getComponentName();
					if(actionBarTitleText!=null&&actionBarTitle!=null){
						actionBarTitle.setText(actionBarTitleText);
					}
				}
				setTitleView(99);
		}
		if(!isInlineView){
				mactivity.toggleOfflineAndOnlineMode(isOnlyOfflineLeft, MobileUtil.isNetworkAvailable(mactivity));
		}
		// The header shadow is drawn in offline style when the view is offline-only or the device
		// has no network.
		if(ZCTheme.getLayoutType() == 1) {
			MobileUtil.setShadowForHeaderMenu(mactivity, layoutButton,true,isOnlyOfflineLeft || !MobileUtil.isNetworkAvailable(mactivity));
		}
		
		
		// Sizes are in kilobytes on both sides. A 256 MB heap gives 262144 KB, so the cache holds
		// up to 65536 KB of bitmaps, each counted by its byte size / 1024.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

	    // Use 1/4th of the available memory for this memory cache.
	    final int cacheSize = maxMemory / 4;

	    mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
	        @SuppressLint("NewApi") @Override
	        protected int sizeOf(String key, Bitmap bitmap) {
	            // The cache size will be measured in kilobytes rather than
	            // number of items.
	            return bitmap.getByteCount() / 1024;
	        }
	    };
	
		// The task calls back into this fragment as its `ZCTaskInvoker`, using the current
		// `state`.
		viewTask = new ZCAsyncTask(this);
		
		// Disable the dashboard's component buttons while this view is shown in layout type 4
		   if(mactivity.getClass() == ApplicationDashBoardActivity.class) {
				ApplicationDashBoardActivity dashboardActivity=(ApplicationDashBoardActivity)mactivity;
				int layoutType=dashboardActivity.getLayoutType();
				if(layoutType == 4) {
					LinearLayout layoutForCompBtn=(LinearLayout)mactivity.findViewById(R.id.layoutForDispOfCompBtn);
					int count=layoutForCompBtn.getChildCount();
					for(int index=0;index<count;index++) {
						layoutForCompBtn.getChildAt(index).setClickable(false);
					}
				}
		    }
	 //For Stored View
		if(!isInlineView &&	 (isStoredView || (isOnlyOfflineLeft && isOfflineAccessible))) {
			state = 1007;
		}
		// This check runs last, so a global search result overrides any stored-view state with 18.
		// It also gets a dummy header, and pull-to-refresh is disabled on both the layout and the
		// list.
		if(mactivity.getIntent().getBooleanExtra("isGlobalSearchResult", false)) {
			MobileUtil.changeToolbarDrawable(mactivity, mToolbar, false, false);
			mactivity.toggleOfflineAndOnlineMode(isOnlyOfflineLeft, MobileUtil.isNetworkAvailable(mactivity));
			isGlobalSearchResult = true;
			lstView.addHeaderView(dummyHeaderView);
			state = 18;
			swiperefreshview.setEnabled(false);
			lstView.setCanSwipeRefreshLayoutEnable(false);
		}
		// The loader type and visibility are set before `showInlineLoading` and `execute`, so the
		// spinner is up while the task runs.
		MobileUtil.setLoaderType(998);
		MobileUtil.setShowLoading(true);
		showInlineLoading(fragmentView);
		viewTask.execute();
		return fragmentView;
	}
	
	// titleType 99 shows the plain title, 100 the scrolling title with a dropdown icon
	@SuppressLint("NewApi") private void setTitleView(int titleType){
		
		ProximaNovaTextView actionBarTitle=(ProximaNovaTextView)mactivity.findViewById(R.id.actionBarTitle);
		ProximaNovaTextView actionBarSecondaryTitleView=(ProximaNovaTextView)mactivity.findViewById(R.id.actionBarSecondaryTitleView);
		MobileUtil.setTitleTextViewPropertiesFromTheme(actionBarTitle,true,null,false,!MobileUtil.isNetworkAvailable(mactivity));
		
		if(titleType==99){
			if(zcComponent!=null&&zcComponent.getComponentName()!=null&&mactivity.getClass()!=PageDisplayActivity.class){
				// `titleString` starts empty, so the component name is used until a title string
				// has been set.
				if(!titleString.equals("")){
					actionBarTitle.setText(titleString);
				}
				else{
					actionBarTitle.setText(zcComponent.getComponentName());
				}
			}
			else{
				if(isOfflineEntries){
					// The extra is split on the separator and part index 3 is used as the title,
					// so it needs at least four parts.
					actionBarTitle.setText(mactivity.getIntent().getStringExtra("TOCONSTRUCTCOMP").split("_split_")[3]);
				}
					
			}
			actionBarTitle.setVisibility(View.VISIBLE);
			actionBarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			ProximaNovaTextView dropdownIcon1=(ProximaNovaTextView)mactivity.findViewById(R.id.dropdown);
			if(dropdownIcon1!=null){
				dropdownIcon1.setVisibility(View.GONE);
			}
			
		}
		else if(titleType==100){
			// Unlike type 99, this branch does not check `zcComponent` for null and does not
			// exclude `PageDisplayActivity`.
			if(zcComponent.getComponentName()!=null){
				if(!titleString.equals("")) {
					actionBarTitle.setText(titleString);	
				}
				else {
					actionBarTitle.setText(zcComponent.getComponentName());	
				}
			}
			
			actionBarTitle.setHorizontallyScrolling(true);
			actionBarTitle.setScrollX(0);
			actionBarTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
			ProximaNovaTextView dropdownIcon = (ProximaNovaTextView) mactivity.findViewById(R.id.dropdown);
			dropdownIcon.setVisibility(View.GONE);
			// The title gets 12 dp of right padding. The dropdown drawable's top padding is 5 ×
			// density, for example 15 px at density 3.
			actionBarTitle.setPadding(0, 0, MobileUtil.dp2px(12, mactivity), 0);
			FontIconDrawable drawable = new FontIconDrawable(mactivity, getString(R.string.icon_dropdown), 6, Color.WHITE);
			drawable.setPadding(0, (int)(5 * scale), 0, 0);
			// `mutate` gives this drawable its own state before the white color filter is applied.
			drawable.mutate();
			drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
	        actionBarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	        actionBarTitle.setCompoundDrawablePadding(MobileUtil.dp2px(5, mactivity));
			actionBarTitle.setVisibility(View.VISIBLE);
			
		}
	}
	
	/**
	 * Must be called before the fragment's view is created for the inline path to see the report.
	 */
	public void setDummyZCReport(ZCReport dummyZCReport){
		this.dummyZCReport = dummyZCReport;
	}
	
	/**
	 * Expects the second item of the navigation menu to carry a submenu. Report actions are added
	 * only if the report has already loaded; otherwise `menu` is kept for later.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.navigation_menu, menu);
		this.menu = menu;
		this.subMenu = menu.getItem(1).getSubMenu();
		if(zcReport != null){
			addMenuOptions();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	/**
	 * Returns the root inflated in `onCreateView`, or null before that has run.
	 */
	@Override
	public View getFragmentView() {
		return fragmentView;
	}
	
}
