/*
 * Shows the records of a report as a swipeable pager of detail pages, one DetailViewFragment per
 * record, with a trailing EmptyFragment while more records can be fetched. onCreateView reads the
 * launching intent's extras, picks a value for the state field and starts a ZCAsyncTask. That task
 * calls doInBackground, which fetches or changes records for that state, and then onPostExecute,
 * which rebuilds the pager or shows a result for the same state. Menu items, dialogs and activity
 * results set state and run a fresh task, so state, records, zcReport and recordsTask are shared
 * by every step. The current component and view held in ZOHOCreator are saved before open-URL
 * flows and restored after them.
 */
package ixlebex.techlantic;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCNotification;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.components.report.ZCTab;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the ZCTaskInvoker for its own background tasks and as the pager's page listener.
 * Scrolling to the placeholder page past the last record starts a load-more task.
 */
@SuppressLint("NewApi")
public class DetailViewListFragment extends InlineViewFragment implements ZCTaskInvoker, ViewPager.OnPageChangeListener {

	private ZCComponent zcComponent = null;
	private SummaryViewPager pager;
	/**
	 * Pages of the pager, in page order, so a pager index is also an index into this list. It is
	 * usually reassigned from getRecords(report), but holds subform entries in subform-edit mode
	 * and ZCChoice objects in CRM-choice mode.
	 */
	private List<ZCRecord> records = new ArrayList<ZCRecord>();
	/**
	 * Filled by a LOADMORE task in the background and appended to the report in onPostExecute,
	 * which keeps the report's list from changing while the task is still running.
	 */
	private List<ZCRecord> resultRecords = new ArrayList<ZCRecord>();
	/**
	 * The most recent task. It is replaced before each run and checked for RUNNING so a load-more
	 * starts only once. finish, onBackPressed and onDestroy cancel it.
	 */
	private ZCAsyncTask recordsTask;
	/**
	 * These codes serve as values of state. DUPLICATE and PRINT are also used as menu item ids,
	 * and they stay at or above 1000 because onOptionsItemSelected treats any id under 1000 as a
	 * custom-action index.
	 */
	private static final int RELOAD_RECORDS = 1012;
	private static final int DELETE = 1001;
	private static final int DUPLICATE = 1002;
	private static final int EDIT = 1003;
	private static final int LOADMORE = 1004;
	private static final int INSTALL_NEW_APP = 1005;
	private static final int CRM_RECORDS = 1006;
	private static final int LOAD_RECORD_FOR_NOTIFICATION = 1007;
	private static final int PRINT = 1008;
	private static final int SUBFORM_RECORD_SUMMARY = 1009;
	private static final int LOAD_RECORD_FOR_SUMMARY_FROM_LINK = 1011;
	private static final int PRINT_CUSTOM_SUMMARY = 1013;
	private static final int UPDATE_SWITCH = 10003;

	private static final int LOAD_CUSTOM_SUMMARY_FROM_LINK = 1018;
	private static final int LOAD_MAP_SUMMARY = 1014;
	private static final int LOAD_APPROVAL_RECORD = 1015;
	private static final int LOADMORE_GLOBAL_SEARCH_RESULT = 2002;
	private static final int GLOBAL_SEARCH_RESULT = 2001;
	private static final int OPEN_APP_FOR_NOTIFICATION = 1006;
	/**
	 * Public state value for deleting a subform row whose form defines an on-delete-row script.
	 */
	public static final int ON_DELETE_ROW = 18;

	/**
	 * The page an action or edit applies to. It is taken from the pager before each action, or
	 * from intent_recordPosition when a single record was opened directly, and it restores the
	 * pager position after a reload.
	 */
	private int currentEditRecordPosition;
	private ZCPrintDocumentAdapter zcPrintDocumentAdapter;
	private ZCActionResult response;
	/**
	 * Selects the branch run by both doInBackground and onPostExecute, and 1 means a plain load.
	 * Some background branches rewrite it, for example a notification load sets it back to 1, so
	 * onPostExecute renders the rewritten value.
	 */
	private int state = 1;
	private int progressBarId;

	private boolean isShowCrouton;

	private int reloadPageId;
	/**
	 * Set to 1 once records may have changed. finish then reports RESULT_OK so the caller knows to
	 * refresh.
	 */
	private int flagAction = 0;
	private RecordsPageAdapter pageAdapter;
	private ProximaNovaTextView noRecordsTextView;
	/**
	 * Bitmaps keyed by URL that pages register through setLoadedBitmap. The map is emptied after a
	 * duplicate or edit reload, so pages load those images again.
	 */
	private HashMap<String, Bitmap> imagesLoaded = new HashMap<String, Bitmap>();
	private boolean isOpenUrlContainsPage = false;
	private String compLinkName = null;
	private String queryString = null;
	private String appLinkName = null;
	private String appOwnerName = null;
	private List<ZCSection> zcSections = null;
	private AlertDialog dialog;
	private List<ZCTab> zcTabs = new ArrayList<ZCTab>();
	private List<Fragment> fragmentsforPager;
	private boolean isGlobalSearchResult = false;
	public static boolean subform_edit;
	private boolean intent_isInlineSubform;
	private boolean intent_openSummaryDirectly;
	private ProximaNovaTextView primaryTitileTextView = null;
	private ProximaNovaTextView secondaryTitleTextView1 = null;
	private ProximaNovaTextView secondaryTitleTextView2 = null;
	private ProximaNovaTextView secondaryTitleTextView3 = null;
	private ProximaNovaTextView secondaryTitleTextViewComma1 = null;
	private ProximaNovaTextView secondaryTitleTextViewComma2 = null;
	private Toolbar mToolbar;
	private DownloadManager downloadManager = null;
	private boolean isOffline = false;
	DisplayMetrics metrics = new DisplayMetrics();
	float scale = 0;
	private Boolean isTaskCancelledSuccess;
	private int currentTab = 0;
	private ZohoMarkUpBuilder markUpBuilder = null;
	/**
	 * Static, and replaced with a new cache on every onCreateView, so every instance shares the
	 * cache created most recently.
	 */
	private static LruCache<String, Bitmap> mMemoryCache;
	private boolean isAppInstalled = false;
	boolean isAppStarted = false;
	private boolean isSubFormRecordSummary = false;
	private boolean isfromOfflineEdit;
	/**
	 * Both fields hold values from their setters and are not read elsewhere in this class.
	 */
	private int openUrlOtherAppRequestCode = -1;
	private String openUrlOtherAppWindowType;
	/**
	 * Snapshot of the current component, view and theme color, taken by
	 * storeCurrentComponentDetailsForOpenUrl and written back by
	 * restoreCurrentComponentAfterOpenUrl after another screen has changed the globals.
	 */
	private ZCComponent currentComponentBeforeOpenUrl;
	private ZCReport currentViewBeforeOpenUrl;
	private int themeColorBeforeOpenUrl = 1;
	private boolean isOpenRecSummary = false;
	private PopupWindow popup = null;
	/**
	 * Read by onPrepareOptionsMenu to enable or disable every menu item. enableActions and
	 * disableActions flip it and invalidate the menu.
	 */
	private boolean menuEnableState = false;
	private MCSpriteImageDownloader mcSpriteImageDownloader = null;
	private int toolbarColor;
	private boolean intent_notification = false;
	private ZCNotification zcNotification;
	private boolean intent_openrecord = false;
	private boolean intent_notificationlist = false;
	private boolean intent_external_notification = false;
	private String intent_viewLinkName = "";
	private String intent_appLinkName = "";
	private String intent_appOwner = "";
	private String intent_recordId = "";
	private String intent_appId = "";
	private String intent_appDispName = "";
	private String intent_rfid = "";
	private ZOHOUser zohoUser;
	private boolean intent_storedView = false;
	/**
	 * A value of -1 marks an absent extra, for each long extra read with getLongExtra(..., -1).
	 */
	private long intent_subFormRecordId = -1;
	private String intent_subformAppLinkName = "";
	private String intent_subformViewLinkName = "";
	private long intent_subformViewComponentId = -1;
	private boolean intent_isLinkedSubform = false;
	private String intent_subformBaseViewLinkName = "";
	private String intent_BaseViewLinkName = "";
	private String intent_BaseViewAppLinkName = "";
	private long intent_BaseFormRecId = -1;
	private boolean intent_isFormLinkURL = false;

	private boolean intent_isRecordPdfOrPrint = false;
	private boolean isOpenedAsPopup = false;
	/**
	 * HTML of a custom summary. In PRINT_CUSTOM_SUMMARY a null value switches to printing the
	 * native summary layout.
	 */
	private String custom_print_content = "";
	private List<Long> intent_RecIDs = new ArrayList<Long>();
	private boolean isFromMapView = false;
	private boolean isFromHtmlView = false;
	private boolean disableCustomSummary = false;
	private boolean isRecordPdfOrPrint = false;
	/**
	 * Set when a print starts automatically because the intent asked for a PDF or print. The next
	 * onResume then finishes the screen instead of leaving the summary open.
	 */
	private boolean recordPdfOrPrintFinishOnBackPressed = false;
	private boolean intent_subformSummary = false;
	private ZCReport subformView;
	private String notificationAppOwner = null;
	private String notificationAppLinkName = null;
	private String notificationCompLinkName = null;
	/**
	 * The POSITION extra. With intent_openSummaryDirectly only that record gets a page, so this
	 * value, not the pager index, is used to index records.
	 */
	private int intent_recordPosition = -1;
	private List<ZCOpenUrl> openUrlLsit = new ArrayList<ZCOpenUrl>();
	private OpenUrlValueHolder openUrlValueHolder;
	private ZCField subFormField = null;
	/**
	 * Index of the page the user is on, updated in onPageScrolled. It is set to -1 when there are
	 * no records.
	 */
	private int recordPosition = -1;
	private ZCReport zcReport = null;
	/**
	 * True once any item is placed in the overflow. It decides whether the overflow item at menu
	 * index 2 is shown.
	 */
	private boolean menuVisibility = false;
	private Menu menu;
	private SubMenu subMenu;
	private HashMap<String, String> map;
	private View summaryFragmentView;

	/**
	 * Returns an unstarted animator that rewrites the layout's height on every frame. For example,
	 * ofInt(0, 200) grows the layout from 0 to 200 pixels, and the caller must call start().
	 */
	private ValueAnimator slideAnimator(final LinearLayout layout, int start, int end) {
		ValueAnimator slide = ValueAnimator.ofInt(start, end);
		slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
				layoutParams.height = value;
				layout.setLayoutParams(layoutParams);
			}
		});
		return slide;
	}

	private ZCActionBarActivity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When the app process was killed and is being restarted from the splash screen, this
		// returns before setHasOptionsMenu, so no menu callbacks are requested.
		super.onCreate(savedInstanceState);

		if (MobileUtil.startAppFromSplashIfAppKilled(getActivity())) {
			return;
		}

		setHasOptionsMenu(true);

	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Read before marking the app started, so it records whether the app was already running
		// when this screen opened. Back handling and the notification back intent depend on it.
		isAppStarted = MobileUtil.isAppStarted();
		MobileUtil.setAppStarted(true);
		mActivity = (ZCActionBarActivity) getActivity();
		zohoUser = mActivity.getIntent().getParcelableExtra("ZOHOUSER");
		ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();
		boolean isExternalNotification = mActivity.getIntent().hasExtra("EXTERNAL_NOTIFICATION") && mActivity.getIntent().getBooleanExtra("EXTERNAL_NOTIFICATION", false);
		// An external notification marks app memory as intact and skips the theme setup. Other
		// launches check for a killed app and apply the application theme, falling back to theme
		// color id 1 when no application is loaded.
		if (isExternalNotification) {
			ZOHOCreator.setIsAppMemoryNotCleared(true);
		}
		else {

			if (MobileUtil.startAppFromSplashIfAppKilled(mActivity)) {
				finish();
			}
			if (zcApplication != null) {
				toolbarColor = MobileUtil.getThemeColorId(ZOHOCreator.getCurrentApplication().getThemeColor());

				MobileUtil.setTheme(zcApplication.getThemeColor(), mActivity);
			}
			else {
				toolbarColor = MobileUtil.getThemeColorId(1);
			}
		}

		Intent intent = mActivity.getIntent();
		// The bundle is dereferenced below without a null check, so the launching intent is
		// expected to carry extras.
		Bundle bundle = intent.getExtras();
		intent_notification = mActivity.getIntent().getBooleanExtra("notification", false);
		intent_openrecord = mActivity.getIntent().getBooleanExtra("open_record", false);
		intent_notificationlist = mActivity.getIntent().getBooleanExtra("notificationList", false);
		intent_external_notification = mActivity.getIntent().getBooleanExtra("EXTERNAL_NOTIFICATION", false);
		intent_storedView = mActivity.getIntent().getBooleanExtra("STORED_VIEW", false);
		intent_isFormLinkURL = mActivity.getIntent().getBooleanExtra("FROM_LINK_URL", false);
		intent_isRecordPdfOrPrint = mActivity.getIntent().getBooleanExtra("IS_RECORD_PDF_OR_PRINT", false);
		intent_viewLinkName = bundle.getString("VIEW_LINK_NAME", "");
		intent_appLinkName = bundle.getString("APP_LINK_NAME", "");
		intent_appOwner = bundle.getString("APP_OWNER", "");
		intent_recordId = bundle.getString("RECORD_ID", "");
		intent_appId = bundle.getString("APP_ID", "");
		intent_appDispName = bundle.getString("APP_DISP_NAME", "");
		intent_rfid = bundle.getString("RFIDCONTENT", "");
		zcNotification = intent.getParcelableExtra("ZC_NOTIFICATION");
		intent_subFormRecordId = intent.getLongExtra("SUBFORM_REC_ID", -1);
		intent_subformAppLinkName = bundle.getString("LINKED_VIEW_APP_LINKNAME", "");
		intent_subformViewLinkName = bundle.getString("LINKED_VIEW_LINK_NAME", "");
		intent_subformViewComponentId = intent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1);
		intent_isLinkedSubform = intent.getBooleanExtra("IS_LINKED_SUBFORM", false);
		intent_isInlineSubform = intent.getBooleanExtra("IS_INLINE_SUBFORM", false);
		intent_subformBaseViewLinkName = bundle.getString("LINKED_BASE_VIEW_LINK_NAME", "");
		intent_BaseViewLinkName = bundle.getString("BASE_VIEW_LINK_NAME", "");
		intent_BaseViewAppLinkName = bundle.getString("BASE_VIEW_APP_LINK_NAME", "");
		intent_BaseFormRecId = intent.getLongExtra("BASEFORM_REC_ID", -1);
		intent_subformSummary = intent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false);
		intent_openSummaryDirectly = mActivity.getIntent().getBooleanExtra("IS_OPEN_SUMMARY_DIRECTLY", false);
		// The subform field comes from the shared user-object store only for a subform record
		// summary. doInBackground and the lookup-view assignment use it.
		if (intent_subformSummary) {
			subFormField = (ZCField) MobileUtil.getUserObject("SUB_FIELD");
		}

		AppCompatActivity activity = MobileUtil.getActivity();
		// When the app was already running and an external notification opened this screen, the
		// activity that is currently shown is switched into notification flow and its objects are
		// set up.
		if (isAppStarted && isExternalNotification && activity != null && activity instanceof ZCActionBarActivity) {
			ZCActionBarActivity zCActionBarActivity = (ZCActionBarActivity) activity;
			zCActionBarActivity.setNotificationFlow(true);
			zCActionBarActivity.setActivityZCObjects();
		}

		intent_RecIDs = (List<Long>) mActivity.getIntent().getSerializableExtra("REC_IDS");

		// On a tab-bar dashboard, the component buttons in the bottom layout are made clickable
		// again while the summary is shown.
		if (mActivity.getClass() == ApplicationDashBoardActivity.class) {
			if (((ApplicationDashBoardActivity) mActivity).getLayoutType() == ZCTheme.TAB_BAR_LAYOUT) {
				LinearLayout layoutForDispOfComp = (LinearLayout) mActivity.findViewById(R.id.layoutForDispOfCompBtn);
				for (int k = 0; k < layoutForDispOfComp.getChildCount(); k++) {
					layoutForDispOfComp.getChildAt(k).setClickable(true);
				}
			}
		}

		// An inline view uses the dummy component supplied by the base class. Otherwise the
		// current component is used, except when the summary was opened from an inline report
		// whose component link name differs from the current view's, in which case the view is
		// used.
		if (isInlineView) {
			setIsDefaultHeight(true);
			zcComponent = dummyZCComponent;
		}
		else if (ZOHOCreator.getCurrentComponent() != null) {

			zcComponent = ZOHOCreator.getCurrentComponent();
			if (mActivity.getIntent().getBooleanExtra("IS_SUMMARY_LOADED_FROM_INLINE_REPORT", false)) {
				if (ZOHOCreator.getCurrentView() != null) {
					if (!zcComponent.getComponentLinkName().equals(ZOHOCreator.getCurrentView().getComponentLinkName()))
						zcComponent = ZOHOCreator.getCurrentView();
				}
			}
			// Snapshot taken now so an open-URL round trip can put the same component and view
			// back.
			storeCurrentComponentDetailsForOpenUrl(zcComponent);
		}
		downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
		summaryFragmentView = inflater.inflate(R.layout.activity_records_detail, container, false);
		setProgressBarId(R.id.relativelayout_progressbar);
		setReloadPageId(R.id.networkerrorlayout);

		// Fills metrics with the display size, which getDisplayMetrics later halves.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		noRecordsTextView = (ProximaNovaTextView) summaryFragmentView.findViewById(R.id.textview_to_display_no_components_available);
		noRecordsTextView.setIsFixedFontSize(false);

		isOffline = mActivity.getIntent().getBooleanExtra("OFFLINE_ENTRIES", false);
		mToolbar = (Toolbar) summaryFragmentView.findViewById(R.id.toolBar);
		mToolbar.setTitle("");
		mToolbar.setVisibility(View.GONE);
		Toolbar toolbar = null;

		// For notifications and inline views the report is fetched in the background, so no report
		// is read from the globals here.
		if (intent_notification || isInlineView) {
			zcReport = null;
		}
		else {
			zcReport = ZOHOCreator.getCurrentView();
		}

		if (isInlineView) {
			toolbar = null;
		}
		else {
			toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
		}
		// For these two activity types the start-screen toolbar is used, even when the inline
		// branch above left toolbar null.
		if (mActivity instanceof DetailViewListActivity || mActivity instanceof ApplicationDashBoardActivity) {
			toolbar = (Toolbar) mActivity.findViewById(R.id.toolBarStartScreen);
		}
		if (zcReport != null) {
			if (toolbar != null) {
				MobileUtil.changeToolbarDrawable(mActivity, toolbar, false, false);
				mActivity.toggleOfflineAndOnlineMode(zcReport.isShowingOfflineView(), MobileUtil.isNetworkAvailable(mActivity));
			}
		}
		if (MobileUtil.getIsStandAloneApp()) {
			mActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
		}

		// Screen density, used to turn dp into pixels. For example, 40 * scale gives the 40dp
		// overflow width.
		scale = getContext().getResources().getDisplayMetrics().density;

		if (mActivity.getIntent().hasExtra("isGlobalSearchResult")) {
			isGlobalSearchResult = mActivity.getIntent().getBooleanExtra("isGlobalSearchResult", false);
		}

		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		mActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
		mActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		mActivity.getSupportActionBar().setDisplayUseLogoEnabled(false);
		mActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);

		pager = (SummaryViewPager) summaryFragmentView.findViewById(R.id.viewpager);
		// A record-type component always shows its single record at position 0. Other launches
		// take POSITION, which defaults to -1.
		if (ZOHOCreator.getCurrentComponent() != null && ZOHOCreator.getCurrentComponent().getType().equals("record")) {
			recordPosition = 0;
		}
		else {
			recordPosition = mActivity.getIntent().getIntExtra("POSITION", -1);
			intent_recordPosition = recordPosition;
		}

		LayoutInflater layoutInflater = mActivity.getLayoutInflater();
		// Custom action bar view that shows the grouped title and secondary titles. Its views are
		// set up here and attached to the activity's title layout below.
		View customView = layoutInflater.inflate(R.layout.actionbar_layout_recordsummary, null);
		primaryTitileTextView = (ProximaNovaTextView) customView.findViewById(R.id.actionBarTitle);
		primaryTitileTextView.setIsFixedFontSize(true);
		primaryTitileTextView.setEllipsize(TextUtils.TruncateAt.END);
		primaryTitileTextView.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
		secondaryTitleTextView1 = (ProximaNovaTextView) customView.findViewById(R.id.secondaryTitle1);
		secondaryTitleTextView1.setIsFixedFontSize(true);
		secondaryTitleTextView2 = (ProximaNovaTextView) customView.findViewById(R.id.secondaryTitle2);
		secondaryTitleTextView2.setIsFixedFontSize(true);
		secondaryTitleTextView3 = (ProximaNovaTextView) customView.findViewById(R.id.secondaryTitle3);
		secondaryTitleTextView3.setIsFixedFontSize(true);
		secondaryTitleTextViewComma1 = (ProximaNovaTextView) customView.findViewById(R.id.secondaryTitleComma1);
		secondaryTitleTextViewComma1.setIsFixedFontSize(true);
		secondaryTitleTextViewComma2 = (ProximaNovaTextView) customView.findViewById(R.id.secondaryTitleComma2);
		secondaryTitleTextViewComma2.setIsFixedFontSize(true);

		Toolbar currentToolbar = null;
		// The check confirms recordPosition lies inside the report's records before get, then
		// changes the start-screen toolbar's drawable when the record has at least one header
		// action in its summary.
		if (zcReport != null && recordPosition >= 0 && recordPosition < MobileUtil.getRecords(zcReport).size() && MobileUtil.getRecords(zcReport).get(recordPosition).getHeaderMenuActionInSummary() != null
				&& MobileUtil.getRecords(zcReport).get(recordPosition).getHeaderMenuActionInSummary().getActions().size() > 0) {
			if (mActivity instanceof DetailViewListActivity) {
				currentToolbar = (Toolbar) mActivity.findViewById(R.id.toolBarStartScreen);
			}
			else {
				currentToolbar = null;
			}

			if (currentToolbar != null) {
				MobileUtil.changeToolbarDrawable(mActivity, currentToolbar, true, true);
				mActivity.toggleOfflineAndOnlineMode(zcReport.isShowingOfflineView(), MobileUtil.isNetworkAvailable(mActivity));
			}

		}
		boolean showingOfflineOrNoNetwork = !MobileUtil.isNetworkAvailable(mActivity);
		// Outside inline mode, the title views take their style from the theme, with an offline
		// flag, and the custom view replaces all children of the activity's title layout.
		if (!isInlineView) {
			final RelativeLayout actionBarTitleRecordSummaryPrimaryParentRelativeLayout = (RelativeLayout) customView.findViewById(R.id.actionBarTitleRecordSummaryPrimaryParentRelativeLayout);
			final RelativeLayout actionBarTitleRecordSummarySecondaryParentRelativeLayout = (RelativeLayout) customView.findViewById(R.id.actionBarTitleRecordSummarySecondaryParentRelativeLayout);
			boolean isSummaryview = true;
			MobileUtil.setTitleTextViewPropertiesFromTheme(null, false, actionBarTitleRecordSummaryPrimaryParentRelativeLayout, isSummaryview, showingOfflineOrNoNetwork);
			MobileUtil.setTitleTextViewPropertiesFromTheme(null, false, actionBarTitleRecordSummarySecondaryParentRelativeLayout, isSummaryview, showingOfflineOrNoNetwork);
			MobileUtil.setTitleTextViewPropertiesFromTheme(primaryTitileTextView, false, null, false, showingOfflineOrNoNetwork);
			MobileUtil.setTitleTextViewPropertiesFromTheme(secondaryTitleTextView1, false, null, false, showingOfflineOrNoNetwork);
			MobileUtil.setTitleTextViewPropertiesFromTheme(secondaryTitleTextView2, false, null, false, showingOfflineOrNoNetwork);
			MobileUtil.setTitleTextViewPropertiesFromTheme(secondaryTitleTextView3, false, null, false, showingOfflineOrNoNetwork);
			MobileUtil.setTitleTextViewPropertiesFromTheme(secondaryTitleTextViewComma1, false, null, false, showingOfflineOrNoNetwork);
			MobileUtil.setTitleTextViewPropertiesFromTheme(secondaryTitleTextViewComma2, false, null, false, showingOfflineOrNoNetwork);

			RelativeLayout customTitlelayout = (RelativeLayout) mActivity.findViewById(R.id.customToolbarTitleLayout);
			customTitlelayout.removeAllViews();
			customTitlelayout.addView(customView);
		}
		pager = (SummaryViewPager) summaryFragmentView.findViewById(R.id.viewpager);

		// Cache size is a quarter of the heap limit in KB, and sizeOf also counts in KB. For
		// example, a 256 MB limit gives 262144 KB and a cache of 65536 KB.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 4;

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
		isFromHtmlView = mActivity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false);
		if (mActivity.getIntent().getStringExtra("FROM") != null) {
			if (mActivity.getIntent().getStringExtra("FROM").equals("MAP")) {
				isFromMapView = true;
			}
		}
		// The checks run in order and each later one overrides the earlier ones. A notification or
		// open_record extra beats a global-search or map launch, and an inline view or
		// FROM_LINK_URL beats both.
		if (isGlobalSearchResult) {
			state = GLOBAL_SEARCH_RESULT;
		}
		else if (isFromMapView) {
			state = LOAD_MAP_SUMMARY;
		}
		else {
			state = 1;
		}
		if (mActivity.getIntent().getBooleanExtra("notification", false) || mActivity.getIntent().getBooleanExtra("open_record", false)) {
			state = LOAD_RECORD_FOR_NOTIFICATION;
		}
		if (isInlineView || (mActivity.getIntent().hasExtra("FROM_LINK_URL") && mActivity.getIntent().getBooleanExtra("FROM_LINK_URL", false))) {
			state = LOAD_RECORD_FOR_SUMMARY_FROM_LINK;
		}
		if (mActivity.getIntent().hasExtra("openAsPopup")) {
			isOpenedAsPopup = mActivity.getIntent().getBooleanExtra("openAsPopup", false);
		}
		// Subform editing shows the entries already held by the base subform field and runs no
		// task. Without that field the screen closes.
		if (mActivity.getIntent().getBooleanExtra("SubFormedit", false)) {
			int currentPosition = mActivity.getIntent().getIntExtra("POSITION", 0);
			ZCField subFormField = (ZCField) MobileUtil.getUserObject("BASESUBFORMFIELD");
			if (subFormField == null) {
				finish();
			}
			else {
				int entrySize = subFormField.getSubFormEntriesSize();
				records = new ArrayList<ZCRecord>();
				for (int i = 0; i < entrySize; i++) {
					records.add(subFormField.getSubFormEntry(i));
				}

				setAdapterForPager();
				dismissProgressBar();
				pager.setCurrentItem(currentPosition);
				pager.setOnPageChangeListener(this);
			}
		}
		else if (mActivity.getIntent().getBooleanExtra("ISCRMCHOICES", false)) {
			state = CRM_RECORDS;

			int currentPosition = mActivity.getIntent().getIntExtra("POSITION", 0);
			ZCRecordValue objRecordValue = (ZCRecordValue) MobileUtil.getUserObject("ZCRECORDVALUE");
			if (objRecordValue == null) {
				finish();
			}
			else {
				List<ZCChoice> records1 = objRecordValue.getChoices();
				records = new ArrayList<ZCRecord>();
				// choices are shown in the pager in place of records
				((List) records).addAll(records1);
				setAdapterForPager();

				dismissProgressBar();
				// records holds every choice here, so currentPosition points at the chosen page.
				pager.setCurrentItem(currentPosition);
				pager.setOnPageChangeListener(this);
				primaryTitileTextView.setText("");
			}

		}
		else if (mActivity.getIntent().getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)) {
			primaryTitileTextView.setText("");

			state = SUBFORM_RECORD_SUMMARY;
			isSubFormRecordSummary = true;
			recordsTask = new ZCAsyncTask(this);
			recordsTask.execute();
		}
		else if (zcReport == null && !isInlineView && !mActivity.getIntent().getBooleanExtra("notification", false) && !mActivity.getIntent().getBooleanExtra("open_record", false)
				&& !mActivity.getIntent().getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false) && !mActivity.getIntent().getBooleanExtra("FROM_LINK_URL", false)) {
			finish();
		}
		else {
			// Plain, notification, link and inline loads share this path and run through
			// MobileUtil.executeTask, with the state chosen above.
			showInlineLoading(summaryFragmentView, false);
			isOffline = mActivity.getIntent().getBooleanExtra("OFFLINE_ENTRIES", false);
			recordsTask = new ZCAsyncTask(this);
			MobileUtil.executeTask(recordsTask);
		}

		final ViewPager viewPager = pager;
		// The listener removes itself on the first layout pass and does nothing else.
		viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);

			}
		});
		return summaryFragmentView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// A subform summary takes its permissions from the subform view, and other launches take
		// them from the main report.
		ZCReport report = intent_subformSummary ? subformView : zcReport;
		if (isInlineView) {
			return;
		}
		// Offline entries get delete and edit icons. A theme menu-icon color that starts with '#'
		// overrides the application theme color.
		if (isOffline) {
			inflater.inflate(R.menu.delete_and_edit_menu, menu);
			MenuItem deleteBtn = menu.findItem(R.id.action_delete);
			MenuItem editBtn = menu.findItem(R.id.action_edit);
			ZCApplication app = ZOHOCreator.getCurrentApplication();
			int color = -1;
			if (app != null) {
				color = MobileUtil.getThemeColor(app.getThemeColor(), mActivity);
			}
			if (ZCTheme.getMenuIconColor().startsWith("#")) {
				color = Color.parseColor(ZCTheme.getMenuIconColor());
			}
			deleteBtn.setIcon(new FontIconDrawable(mActivity, getString(R.string.icon_delete), 17, color));
			editBtn.setIcon(new FontIconDrawable(mActivity, getString(R.string.icon_edit), 17, color));

			this.menu = menu;
		}
		else {
			if (mActivity.getIntent().getBooleanExtra("ISCRMCHOICES", false)) {
				inflater.inflate(R.menu.select_and_cancel_menu, menu);
				this.menu = menu;
			}
			else {
				// The inner test excludes notification and open_record launches, so only subform
				// editing reaches the delete and edit items. The delete item stays visible unless
				// the caller set isSubformDeleteEntryHidden.
				if (mActivity.getIntent().getBooleanExtra("SubFormedit", false) || mActivity.getIntent().getBooleanExtra("open_record", false)) {
					if (!mActivity.getIntent().getBooleanExtra("notification", false) && !mActivity.getIntent().getBooleanExtra("open_record", false)) {

						mActivity.getMenuInflater().inflate(R.menu.delete_and_edit_menu, menu);
						this.menu = menu;
						MenuItem deleteBtn = menu.findItem(R.id.action_delete);
						MenuItem editBtn = menu.findItem(R.id.action_edit);
						deleteBtn.setIcon(new FontIconDrawable(mActivity, getString(R.string.icon_delete), 18, -1));
						editBtn.setIcon(new FontIconDrawable(mActivity, getString(R.string.icon_edit), 18, -1));

						if (mActivity.getIntent().hasExtra("isSubformDeleteEntryHidden")) {
							menu.findItem(R.id.action_delete).setVisible(!mActivity.getIntent().getBooleanExtra("isSubformDeleteEntryHidden", false));
						}
					}
				}
				else {

					if (MobileUtil.isZohoBoxApp(getContext())) {
						inflater.inflate(R.menu.navigation_menu_summary, menu);
					}
					else {
						inflater.inflate(R.menu.view_summary_menu, menu);
					}
					this.menu = menu;
					// addMenuOptions fills items by index: 0 is a revealed edit or single action,
					// 1 is delete and 2 is the overflow, whose submenu is taken here.
					subMenu = menu.getItem(2).getSubMenu();
					if (report != null) {
						addMenuOptions();
					}
					boolean isStoredView = mActivity.getIntent().getBooleanExtra("STORED_VIEW", false);

					// Stored views hide the overflow item for either menu layout.
					if (isStoredView) {
						if (MobileUtil.isZohoBoxApp(getContext())) {
							menu.findItem(R.id.action_overflow_formlisting).setVisible(false);
						}
						else {
							menu.findItem(R.id.action_overflow_view_summary).setVisible(false);
						}
					}
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void addMenuOptions() {
		menuVisibility = false;
		if (subMenu != null) {
			subMenu.clear();
		}
		if (menu != null) {
			menu.getItem(0).setVisible(false);
			menu.getItem(1).setVisible(false);
			menu.getItem(2).setVisible(false);
		}
		ZCReport report = intent_subformSummary ? subformView : zcReport;
		// records is refreshed from the report so recordPosition indexes the same list the pager
		// shows.
		records = getRecords(report);

		int sharedAppColor = -1;
		ZCApplication app = ZOHOCreator.getCurrentApplication();
		if (app != null) {
			sharedAppColor = MobileUtil.getThemeColor(app.getThemeColor(), mActivity);
		}
		if (ZCTheme.getMenuIconColor().startsWith("#")) {
			sharedAppColor = Color.parseColor(ZCTheme.getMenuIconColor());
		}
		int revealedActionPresenceCount = 0;
		if (report != null && recordPosition >= 0 && records != null && records.size() > recordPosition && MobileUtil.isZohoBoxApp(getContext())) {
			final ZCRecordAction navigationActionInsideMenu = records.get(recordPosition).getNavigationMenuActionInSummary();
			if (intent_subformSummary) {
				removeSubformSummaryUnsupportedActionsInHeader(navigationActionInsideMenu);
			}
			// Exactly one action that is not a custom action is shown as an icon in slot 0. With
			// more actions, the loop places EDIT in slot 0 and DELETE in slot 1 and counts each
			// placed icon.
			if (navigationActionInsideMenu != null && navigationActionInsideMenu.getActions().size() == 1 && navigationActionInsideMenu.getActions().get(0).getType() != ZCActionType.CUSTOM_ACTION) {
				revealedActionPresenceCount = 1;
				MenuItem revealedActionItem = menu.getItem(0);
				final ZCAction revealedAction = navigationActionInsideMenu.getActions().get(0);
				ZCActionType actionType = revealedAction.getType();
				MenuItemCompat.setActionView(revealedActionItem, R.layout.layout_for_menu_icon);
				RelativeLayout revealActionViewGroup = (RelativeLayout) MenuItemCompat.getActionView(revealedActionItem);
				ProximaNovaTextView menuIcon = (ProximaNovaTextView) revealActionViewGroup.findViewById(R.id.actionbar_menu_image);
				revealedActionItem.setTitle(revealedAction.getActionDisplayName());
				menuIcon.setText(MobileUtil.getStringForActionType(actionType, mActivity));
				revealedActionItem.setVisible(true);
				revealActionViewGroup.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						executeAction(revealedAction);

					}
				});
				menuIcon.setTextColor(sharedAppColor);
			}
			else if (navigationActionInsideMenu != null) {
				for (int i = 0; i < navigationActionInsideMenu.getActions().size(); i++) {
					final ZCAction action = navigationActionInsideMenu.getActions().get(i);
					ZCActionType actionType = action.getType();
					if (actionType == ZCActionType.EDIT) {
						MenuItem revealedActionItem = menu.getItem(0);
						MenuItemCompat.setActionView(revealedActionItem, R.layout.layout_for_menu_icon);
						RelativeLayout revealActionViewGroup = (RelativeLayout) MenuItemCompat.getActionView(revealedActionItem);
						ProximaNovaTextView menuIcon = (ProximaNovaTextView) revealActionViewGroup.findViewById(R.id.actionbar_menu_image);
						revealedActionItem.setTitle(action.getActionDisplayName());
						menuIcon.setText(MobileUtil.getStringForActionType(actionType, mActivity));
						menuIcon.setTextColor(sharedAppColor);
						revealedActionItem.setVisible(true);
						revealedActionPresenceCount++;
						revealActionViewGroup.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								executeAction(action);

							}
						});
					}
					else if (actionType == ZCActionType.DELETE) {
						MenuItem revealedActionItem = menu.getItem(1);
						MenuItemCompat.setActionView(revealedActionItem, R.layout.layout_for_menu_icon);
						RelativeLayout revealActionViewGroup = (RelativeLayout) MenuItemCompat.getActionView(revealedActionItem);
						ProximaNovaTextView menuIcon = (ProximaNovaTextView) revealActionViewGroup.findViewById(R.id.actionbar_menu_image);
						revealedActionItem.setTitle(action.getActionDisplayName());
						menuIcon.setText(MobileUtil.getStringForActionType(actionType, mActivity));
						menuIcon.setTextColor(sharedAppColor);
						revealedActionItem.setVisible(true);
						revealedActionPresenceCount++;
						revealActionViewGroup.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								executeAction(action);

							}
						});
					}
				}
			}
			// Actions that got no icon go to the overflow. For example, EDIT, DELETE and one
			// custom action give a count of 2 against a size of 3, so the overflow shows, and its
			// popup lists only the custom action.
			if (navigationActionInsideMenu != null && navigationActionInsideMenu.getActions().size() > revealedActionPresenceCount) {
				menuVisibility = true;
				MenuItem overFlowItem = menu.getItem(2);
				MenuItemCompat.setActionView(overFlowItem, R.layout.layout_for_menu_icon);
				RelativeLayout menuIconViewGroup = (RelativeLayout) MenuItemCompat.getActionView(overFlowItem);
				menuIconViewGroup.getLayoutParams().width = (int) (40 * scale);
				menuIconViewGroup.setGravity(Gravity.CENTER);
				ProximaNovaTextView notificationTextView = (ProximaNovaTextView) menuIconViewGroup.findViewById(R.id.actionbar_notifcation_textview);
				notificationTextView.setVisibility(View.GONE);
				ProximaNovaTextView moreIconView = (ProximaNovaTextView) menuIconViewGroup.findViewById(R.id.actionbar_menu_image);
				moreIconView.setPadding(0, 0, MobileUtil.dp2px(8, mActivity), 0);
				moreIconView.setText(getString(R.string.icon_more));
				moreIconView.setTextColor(sharedAppColor);
				final ZCReport reportf = report;
				menuIconViewGroup.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("ResourceAsColor")
					@Override
					public void onClick(View v) {
						reportf.getNavigationMenuActionInSummary().isRevealFirstAction();
						popup = new PopupWindow(mActivity);
						LayoutInflater layoutInflater = mActivity.getLayoutInflater();
						View contentView = layoutInflater.inflate(R.layout.action_more_popup, null);

						ListView menuListView = (ListView) contentView.findViewById(R.id.action_more_popup_window);
						ProximaNovaTextView titleTextView = (ProximaNovaTextView) contentView.findViewById(R.id.action_more_titleView);
						titleTextView.setVisibility(View.GONE);

						List<String> actionLabelsInFooter = new ArrayList<String>();
						final List<ZCAction> actions = new ArrayList<ZCAction>();

						// EDIT and DELETE are skipped because they already have their own icons,
						// so actions keeps the same order as the labels shown.
						for (int i = 0; i < navigationActionInsideMenu.getActions().size(); i++) {
							if (navigationActionInsideMenu.getActions().get(i).getType() == ZCActionType.EDIT || navigationActionInsideMenu.getActions().get(i).getType() == ZCActionType.DELETE) {
								continue;
							}
							else {
								String actionDisplayName = navigationActionInsideMenu.getActions().get(i).getActionDisplayName();
								actionLabelsInFooter.add(actionDisplayName);
								actions.add(navigationActionInsideMenu.getActions().get(i));
							}
						}
						MobileUtil.ActionsListViewAdapter adapter = new MobileUtil.ActionsListViewAdapter(mActivity, actionLabelsInFooter, true, reportf, actions);

						menuListView.setDivider(null);
						menuListView.setAdapter(adapter);
						menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								executeAction(actions.get(position));
								popup.dismiss();
							}

						});

						// The width is half the shorter display side. In landscape that side is
						// the height and in portrait the width, so the popup keeps the same size
						// on rotation.
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							int popupWidth = mActivity.getWindowManager().getDefaultDisplay().getHeight() / 2;
							popup.setWidth(popupWidth);
						}
						else {
							int popupWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth() / 2;
							popup.setWidth(popupWidth);
						}

						popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
						popup.setOutsideTouchable(true);
						popup.setFocusable(true);
						popup.setContentView(contentView);
						popup.setAnimationStyle(R.style.popup_overflow_animation);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
							popup.setElevation(MobileUtil.dp2px(7, getContext()));
						}
						else {
							popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_view_bg));
						}

						// The popup sits 4dp from the right edge, just below the status bar. For
						// example, with a display width of 1080, a popup width of 540 and scale 3,
						// x is 1080 - 540 - 12 = 528.
						int point = (int) (4 * scale);
						popup.showAtLocation(v, Gravity.NO_GRAVITY, mActivity.getWindowManager().getDefaultDisplay().getWidth() - popup.getWidth() - point,
								MobileUtil.getStatusBarHeight(getContext()) + point);

					}
				});

			}
			MenuItem overFlowItem = menu.getItem(2);
			overFlowItem.setVisible(menuVisibility);
			if (overFlowItem.getIcon() != null) {
				overFlowItem.getIcon().setColorFilter(sharedAppColor, PorterDuff.Mode.SRC_ATOP);
			}
		}
		else if (!MobileUtil.isZohoBoxApp(getContext()) && report != null) {
			MenuItem overFlowItem = menu.getItem(2);
			// i is the submenu order and starts at 2 when edit takes order 1. For example, with
			// edit not allowed but delete and duplicate allowed, delete gets 1, duplicate 2 and
			// print 3.
			int i = 2;
			if (report.isEditAllowed()) {
				menuVisibility = true;
				subMenu.add(0, R.id.action_edit, 1, getResources().getString(R.string.ui_label_edit));
			}
			else {
				i = 1;
			}
			if (report.isDeleteAllowed()) {
				menuVisibility = true;
				subMenu.add(0, R.id.action_delete, i, getResources().getString(R.string.ui_label_delete));
				i++;
			}
			if (report.isDuplicateAllowed()) {
				menuVisibility = true;
				subMenu.add(0, DUPLICATE, i, getResources().getString(R.string.ui_label_duplicate));
				i++;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				menuVisibility = true;
				subMenu.add(0, PRINT, i, getResources().getString(R.string.ui_label_print));
				i++;
			}

			// Each custom action uses its index in getRecordCustomActions as its item id.
			// onOptionsItemSelected maps ids under 1000 back through that index.
			List<ZCAction> customActions = report.getRecordCustomActions();
			for (int k = 0; k < customActions.size(); k++) {
				menuVisibility = true;
				subMenu.add(0, k, i, customActions.get(k).getActionDisplayName());
				i++;
			}
			overFlowItem.setVisible(menuVisibility);
		}
		else {
			menu.getItem(2).setVisible(false);
		}
	}

	/**
	 * Edits the record's own action list in place. After a removal i steps back so the element
	 * shifted into index i is checked too. For example, with [custom, edit, edit], index 1 is
	 * removed twice and the custom action remains.
	 */
	private void removeSubformSummaryUnsupportedActionsInHeader(ZCRecordAction navigationActionInsideMenu) {
		if (navigationActionInsideMenu != null && navigationActionInsideMenu.getActions() != null) {
			List<ZCAction> actions = navigationActionInsideMenu.getActions();
			for (int i = 0; i < actions.size(); i++) {
				if (!isSupportedActionForSubformSummary(actions.get(i))) {
					actions.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * Only custom actions are kept in a subform summary header, and a null action or type counts
	 * as unsupported.
	 */
	private boolean isSupportedActionForSubformSummary(ZCAction zcAction) {

		if (zcAction != null && zcAction.getType() != null) {
			switch (zcAction.getType()) {
				case CUSTOM_ACTION:
					return true;
				default:
					return false;
			}
		}

		return false;
	}

	@SuppressLint("NewApi")
	private List<Fragment> getFragments() {
		int recordsSize = records.size();
		List<Fragment> fragments = new ArrayList<Fragment>();
		markUpBuilder = new ZohoMarkUpBuilder();
		markUpBuilder.setActivity(mActivity);
		for (int i = 0; i < recordsSize; i++) {
			if (intent_openSummaryDirectly) {
				if (intent_recordPosition == i) {
					fragments.add(new DetailViewFragment(records.get(i), i + 1, zcTabs, markUpBuilder, subformView, onPostSummaryFileDownloadActionsHelper));
				}
			}
			else {
				fragments.add(new DetailViewFragment(records.get(i), i + 1, zcTabs, markUpBuilder, subformView, onPostSummaryFileDownloadActionsHelper));
			}
		}
		// Launches from a view (FROM "VIEW" or empty) and record components can page further.
		// isLastReached is false for a null or global-search report, so in those cases the
		// EmptyFragment placeholder is appended too.
		if ((mActivity != null && mActivity.getIntent().hasExtra("FROM") || ZOHOCreator.getCurrentComponent() != null && ZOHOCreator.getCurrentComponent().getType().equals("record"))
				&& (mActivity.getIntent().getStringExtra("FROM") != null && (mActivity.getIntent().getStringExtra("FROM").equals("VIEW") || mActivity.getIntent().getStringExtra("FROM").equals(""))
						|| ZOHOCreator.getCurrentComponent().getType().equals("record"))) {
			if (!isLastReached(zcReport) || (zcReport != null && zcReport.isGlobalSearchResultView() && zcReport.isHasMoreElements())) {
				fragments.add(new EmptyFragment(isNetworkAvailable()));
			}
		}
		// In inline mode the pager grows to the first page's measured height whenever that page is
		// taller. The listener never shrinks it.
		if (isInlineView && fragments.size() > 0) {
			DetailViewFragment detailViewFragment = (DetailViewFragment) fragments.get(0);
			DetailViewFragment.OnGlobalLayoutChangeListener detailViewListener = new DetailViewFragment.OnGlobalLayoutChangeListener() {
				@Override
				public void onGlobalLayoutChange(View v) {
					int globalHeight = v.getMeasuredHeight();
					if (globalHeight > pager.getMeasuredHeight()) {
						ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
						layoutParams.height = globalHeight;
						pager.setLayoutParams(layoutParams);
					}
				}
			};
			detailViewFragment.setOnGlobalLayoutChangeListener(detailViewListener);
		}
		return fragments;
	}

	long summaryFragmentTask;

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		// Start time of the most recent background run.
		summaryFragmentTask = System.currentTimeMillis();
		// Every run starts from the global current view, so a report swapped in by another screen
		// is the one this run acts on.
		zcReport = ZOHOCreator.getCurrentView();
		storeCurrentComponentDetailsForOpenUrl(zcComponent);

		if (state == 1) {
			// After an offline edit, the form's offline records are reloaded before the view is
			// read again.
			if (isfromOfflineEdit) {
				ZOHOCreator.getFormOfflinedRecords(ZOHOCreator.getCurrentForm(), MobileUtil.isNetworkAvailable(mActivity));
				zcReport = ZOHOCreator.getCurrentView();
			}
			records = getRecords(zcReport);
		}
		else if (state == LOAD_RECORD_FOR_NOTIFICATION) {
			// The notification path resets state to 1 so onPostExecute renders a normal load. App,
			// owner, view and record come from the intent, then from the notification object, then
			// from the current application for open_record.
			if (intent_notification || intent_openrecord) {
				state = 1;
				ZCComponent component = null;

				// A screen opened as the task root, not from the notification list, reloads the
				// user.
				if (mActivity.isTaskRoot() && !intent_notificationlist) {
					zohoUser = ZOHOCreator.getZohoUser(true);
				}
				String appLinkName = intent_appLinkName;
				String appOwner = intent_appOwner;
				String viewLinkName = intent_viewLinkName;
				String record_id = intent_recordId;
				if (zcNotification != null) {
					appLinkName = zcNotification.getAppLinkName();
					appOwner = zcNotification.getAppOwnerName();
					viewLinkName = zcNotification.getViewLinkName();
					record_id = zcNotification.getRecordId();
				}
				if (intent_openrecord) {
					appLinkName = ZOHOCreator.getCurrentApplication().getAppLinkName();
					appOwner = ZOHOCreator.getCurrentApplication().getAppOwner();

				}
				else if (intent_notification) {
					// For an internal notification the owner is appended after a comma. For
					// example, "r1" with owner "own1" becomes "r1,own1". External notifications
					// use the raw id.
					String rfId = intent_rfid;
					if (!intent_external_notification) {
						rfId += "," + appOwner;
					}

					if (intent_external_notification) {
						// An external notification looks up its record only when a name is
						// missing. A lookup that returns null throws, and an empty owner returns
						// at once, skipping the report fetch and the snapshot at the end of this
						// method.
						if (appOwner == null || appOwner.isEmpty() || appLinkName == null || appLinkName.isEmpty() || viewLinkName == null || viewLinkName.isEmpty()) {
							zcNotification = ZOHOCreator.getRecordInfoFromRefId(rfId);
							if (zcNotification == null) {
								throw new ZCException(mActivity.getString(R.string.commonerror_erroroccured), 2, "Notification Object is null");
							}
							appLinkName = zcNotification.getAppLinkName();
							appOwner = zcNotification.getAppOwnerName();
							viewLinkName = zcNotification.getViewLinkName();
							record_id = zcNotification.getRecordId();
							if (zcNotification.getAppOwnerName() == null || zcNotification.getAppOwnerName().isEmpty()) {
								return;
							}
						}
					}
					else {
						if (intent_notificationlist) {
							zcNotification = ZOHOCreator.getRecordInfoFromRefId(rfId);
							if (zcNotification == null) {
								throw new ZCException(mActivity.getString(R.string.commonerror_erroroccured), 2, "Notification Object is null");
							}
							appLinkName = zcNotification.getAppLinkName();
							appOwner = zcNotification.getAppOwnerName();
							viewLinkName = zcNotification.getViewLinkName();
							record_id = zcNotification.getRecordId();
							if (zcNotification.getAppOwnerName() == null || zcNotification.getAppOwnerName().isEmpty()) {
								return;
							}
						}
					}
					notificationAppLinkName = appLinkName;
					notificationAppOwner = appOwner;
					notificationCompLinkName = viewLinkName;
					// The notification's application becomes current unless the app is a
					// single-app or portal build.
					if (!MobileUtil.isIndividualMobileCreatorApp(mActivity) && !MobileUtil.isCustomerPortalApp(mActivity)) {
						ZOHOCreator.setCurrentApplication(notificationAppOwner, notificationAppLinkName, notificationAppLinkName);
					}
				}
				component = new ZCComponent(appOwner, appLinkName, "view", viewLinkName, viewLinkName, 0);
				zcReport = ZOHOCreator.getReport(component, true, false, record_id, true);
				ZOHOCreator.setCurrentComponent(component);
				ZOHOCreator.setCurrentView(zcReport);
				recordPosition = 0;
				zcComponent = component;
				// Records opened with open_record lose every summary action, so those pages show
				// no menus and no tap or long-press handling.
				if (zcReport != null && !intent_notification) {
					int recordsSize = zcReport.getRecords() == null ? 0 : zcReport.getRecords().size();
					if (recordsSize >= 1) {
						ZCRecord recordTemp;
						for (int i = 0; i < zcReport.getRecords().size(); i++) {
							recordTemp = zcReport.getRecords().get(i);

							recordTemp.setNavigationMenuActionInSummary(null);
							recordTemp.setHeaderMenuActionInSummary(null);
							recordTemp.setFooterMenuActionInSummary(null);
							recordTemp.setOnTapRecordActionInSummary(null);
							recordTemp.setOnLongPressRecordActionInSummary(null);
						}

					}
					else if (recordsSize == 0) {
						ArrayList<ZCRecordValue> valuesList = new ArrayList<ZCRecordValue>();
						List<ZCRecord> tempList = new ArrayList<ZCRecord>();
						ZCRecord tempRecord = new ZCRecord(Long.parseLong(record_id), valuesList);
						tempList.add(tempRecord);
						zcReport.addRecords(tempList);
					}
				}
				records = getRecords(zcReport);
				if (zcReport != null) {
					zcReport.setNotificationView(true);
					zcReport.setSelectedNotificationRecId(record_id);
				}

			}
			// The profile image goes into ZOHOUser's static bitmap. A malformed URL leaves
			// imageURL null, and that null is passed on.
			if (zohoUser != null && zcReport != null) {
				URL imageURL = null;
				try {
					imageURL = new URL(ZOHOCreator.getUserProfileImageURL());
				}
				catch (MalformedURLException e) {
					e.printStackTrace();
				}
				Bitmap bitmap = MobileUtil.downloadBitmapFromUrl(imageURL, true, true, zcReport.getComponentName(), true, true);
				ZOHOUser.setBitmap(bitmap);
			}
		}
		else if (state == LOAD_MAP_SUMMARY) {
			records = getRecords(zcReport);
		}

		else if (state == LOAD_RECORD_FOR_SUMMARY_FROM_LINK) {
			// The component's query string is taken and cleared before the fetch, then used as the
			// selected record id. A custom summary also needs it as a number for Long.parseLong,
			// and then switches state to LOAD_CUSTOM_SUMMARY_FROM_LINK.
			if ((isInlineView) || intent_isFormLinkURL) {
				ZCComponent component = null;

				if (isInlineView)
					component = zcComponent;
				else
					component = ZOHOCreator.getCurrentComponent();
				if (component != null) {

					String queryString = component.getQueryString();
					component.setQueryString(null);
					zcReport = ZOHOCreator.getReport(component, true, false, queryString, true);
					ZOHOCreator.setCurrentView(zcReport);
					state = 1;
					if (zcReport != null) {
						records = getRecords(zcReport);
						zcReport.setNotificationView(true);
						zcReport.setSelectedNotificationRecId(queryString);

						if (!records.isEmpty() && zcReport.isCustomRecordSummary()) {
							List<Long> recordIds = new ArrayList<Long>();
							recordIds.add(Long.parseLong(queryString));
							custom_print_content = ZCViewUtil.getCustomSummaryPrintContent(recordIds, zcReport, false);
							state = LOAD_CUSTOM_SUMMARY_FROM_LINK;
						}
					}
				}

			}
		}

		else if (state == LOADMORE) {

			if (zcReport != null) {
				// Stored views load more with the network flag false. onPostExecute appends the
				// results.
				if (intent_storedView) {
					resultRecords = zcReport.loadMore(false, false, zcComponent);
				}
				else {
					resultRecords = zcReport.loadMore(MobileUtil.isNetworkAvailable(mActivity), false, zcComponent);
				}
			}
		}
		// kanban column load more
		else if (state == 8001) {

			// The records for the current kanban column are loaded into the report by this call,
			// so onPostExecute only rebuilds the pager.
			if (zcReport != null) {
				if (intent_storedView) {
					zcReport.loadMoreKanbanColumnRecords(zcComponent, zcReport.getCurrentKanbanColumn(), false, false);
				}
				else {
					zcReport.loadMoreKanbanColumnRecords(zcComponent, zcReport.getCurrentKanbanColumn(), MobileUtil.isNetworkAvailable(mActivity), false);
				}
			}

		}
		else if (state == LOADMORE_GLOBAL_SEARCH_RESULT) {

			if (zcReport != null) {
				// records briefly holds only the new page of search results. onPostExecute appends
				// it to the current view and then reads the full list again.
				records = zcReport.loadMoreGlobalSearchResult();

			}
		}
		else if (state == DELETE) {
			if (isOffline) {
				ZCRecordsDBHelper zcRecordsDBHelper = ZOHOCreator.getRecordDBHelper();
				int currentPosition = pager.getCurrentItem();
				ZCRecord currentRecord = records.get(currentPosition);
				if (ZOHOCreator.getCurrentForm() != null) {
					// The offline table name joins the form's names. For example, app "crm", owner
					// "own1" and form "leads" give "zc_crm_own1_leads". The row is also removed
					// from "offline_action", and cached records are reloaded.
					zcRecordsDBHelper.deleteValueFromOfflineSubmissionsTable("zc_" + ZOHOCreator.getCurrentForm().getAppLinkName() + "_" + ZOHOCreator.getCurrentForm().getAppOwner() + "_"
							+ ZOHOCreator.getCurrentForm().getComponentLinkName(), currentRecord.getRecordId() + "", ZCOfflineUtil.getDBSyncStatus());
					zcRecordsDBHelper.deleteValueFromOfflineSubmissionsTable("offline_action", currentRecord.getRecordId() + "", ZCOfflineUtil.getDBSyncStatus());
					MobileUtil.getRecords(zcReport).clear();
					ZOHOCreator.getFormOfflinedRecords(ZOHOCreator.getCurrentForm(), false);
				}
				zcReport = ZOHOCreator.getCurrentView();
				records = getRecords(zcReport);
			}
			else {
				if (zcReport != null) {
					List<Long> recordIds = getRecordIdsForAction();
					// Deletes the current record and reloads the report only when the server
					// reports no error.
					response = zcReport.deleteRecords(recordIds, MobileUtil.isNetworkAvailable(mActivity));
					if (!response.isError()) {
						zcReport.reloadRecords(MobileUtil.isNetworkAvailable(mActivity), false, zcComponent);
					}
				}
			}
		}
		else if (state == DUPLICATE) {
			if (zcReport != null) {
				List<Long> recordIds = getRecordIdsForAction();
				response = zcReport.duplicateRecords(recordIds);
				// Loaded images are dropped whether or not the duplicate succeeded.
				imagesLoaded.clear();
				if (!response.isError()) {
					zcReport.reloadRecords(MobileUtil.isNetworkAvailable(mActivity), false, zcComponent);
				}
			}
		}
		// custom action
		else if (state == 13) {
			// customActionID must be set before the run, by onOptionsItemSelected or setCustomId.
			// flagAction marks the data as changed.
			ZCReport report = intent_subformSummary ? subformView : zcReport;
			if (report != null) {
				List<Long> recordIds = getRecordIdsForAction();
				response = report.customAction(customActionID, recordIds);
				flagAction = 1;
			}
		}
		else if (state == PRINT_CUSTOM_SUMMARY) {

			custom_print_content = ZCViewUtil.getCustomSummaryPrintContent(getRecordIdsForAction(), zcReport, true);

		}
		else if (state == EDIT) {
			if (zcReport != null) {
				// Reloads while keeping the edited record's position, which onPostExecute then
				// moves back to.
				zcReport.reloadRecords(MobileUtil.isNetworkAvailable(mActivity), false, zcComponent, currentEditRecordPosition);
				imagesLoaded.clear();
			}
		}
		else if (state == ON_DELETE_ROW) {
			ZCField subFormField = (ZCField) MobileUtil.getUserObject("BASESUBFORMFIELD");
			// Runs the base form's on-delete-row handling for the current row. The row leaves the
			// pager in onPostExecute.
			subFormField.getBaseForm().onDeleteRowForSubFormNew(subFormField, getSubFormRecordId(), getCurrentPosition(), subFormField.getSubForm());
		}
		// load sections of the application opened through an open url
		else if (state == 4003) {
			// Sections are fetched only when the holder has a non-empty app name and owner.
			// Otherwise zcSections keeps its previous value.
			if (openUrlValueHolder != null) {
				if (openUrlValueHolder.getAppLinkName() != null && openUrlValueHolder.getAppOwnerName() != null) {
					if (openUrlValueHolder.getAppLinkName().length() > 0 && openUrlValueHolder.getAppOwnerName().length() > 0) {
						ZCApplication zcApp = new ZCApplication(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getAppLinkName(), true, null);
						boolean isNetwork = MobileUtil.isNetworkAvailable(mActivity);
						zcSections = ZOHOCreator.getSectionList(zcApp, isNetwork);
					}
				}
			}
		}
		else if (state == GLOBAL_SEARCH_RESULT) {
			records = getRecords(zcReport);
		}
		else if (state == SUBFORM_RECORD_SUMMARY) {
			// Fetches the report for one subform record. The field's lookup view, the tabs and the
			// SUBFORM_VIEW user object all point at the result.
			subformView = ZOHOCreator.getReportForSubformRecord(intent_subformAppLinkName, intent_subformViewLinkName, intent_subformViewComponentId, intent_subFormRecordId, intent_isLinkedSubform,
					MobileUtil.isNetworkAvailable(getContext()), intent_subformBaseViewLinkName, zcReport, intent_isInlineSubform, intent_BaseFormRecId, intent_BaseViewAppLinkName, subFormField);
			if (subformView != null && subFormField != null) {
				subFormField.setLookupView(subformView);
			}
			if (subformView != null) {
				records = getRecords(subformView);
				zcTabs = subformView.getZCTabs();
			}
			MobileUtil.setUserObject("SUBFORM_VIEW", subformView);
		}
		else if (state == RELOAD_RECORDS && zcReport != null) {
			zcReport.reloadRecords(MobileUtil.isNetworkAvailable(mActivity), false, zcComponent);
		}

		// A second snapshot records the component and view as they stand after the fetch.
		storeCurrentComponentDetailsForOpenUrl(zcComponent);
		MobileUtil.storeZCObjectsForNotificationFlow(mActivity);
	}

	@SuppressLint("NewApi")
	@Override
	public void onPostExecute() {

		// With the fragment detached the host activity is closed. A fragment that is not added
		// skips all UI work.
		if (getActivity() == null) {
			mActivity.finish();
			return;
		}

		if (!isAdded()) {
			return;
		}
		if (zcReport != null) {
			// The sprite downloader is created once per view lifetime and not for subform
			// summaries.
			if (mcSpriteImageDownloader == null && MobileUtil.IS_SPRITE_IMAGE_FEATURE_ENABLED && (!isSubFormRecordSummary)) {
				mcSpriteImageDownloader = new MCSpriteImageDownloader(mActivity, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), zcReport, "High");
			}
		}

		// A notification whose owner could not be resolved shows the no-records text instead of
		// pages.
		if (zcNotification != null && (zcNotification.getAppOwnerName() == null || zcNotification.getAppOwnerName().isEmpty())) {
			noRecordsTextView.setVisibility(View.VISIBLE);
			pager.setVisibility(View.GONE);
			noRecordsTextView.bringToFront();
		}
		else {
			// An empty record component shows the no-records text and swaps the title layout for
			// the bottom-bar layout, which shows the component name.
			if (ZOHOCreator.getCurrentComponent() != null && ZOHOCreator.getCurrentComponent().getType().equals("record") && zcReport != null && MobileUtil.getRecords(zcReport).size() == 0) {
				noRecordsTextView.setVisibility(View.VISIBLE);
				pager.setVisibility(View.GONE);
				noRecordsTextView.bringToFront();
				recordPosition = -1;
				if (ZOHOCreator.getCurrentComponent() != null) {
					LayoutInflater layoutInflater = mActivity.getLayoutInflater();
					View customView = layoutInflater.inflate(R.layout.actionbar_layout_components_in_bottom_bar, null);
					RelativeLayout customTitlelayout = (RelativeLayout) mActivity.findViewById(R.id.customToolbarTitleLayout);
					customTitlelayout.removeAllViews();
					customTitlelayout.addView(customView);
					TextView titleTextView = (TextView) mActivity.findViewById(R.id.actionBarTitle);
					if (mActivity.findViewById(R.id.actionBarTitleRecordSummarySecondaryParentRelativeLayout) != null)
						mActivity.findViewById(R.id.actionBarTitleRecordSummarySecondaryParentRelativeLayout).setVisibility(View.GONE);
					titleTextView.setText(ZOHOCreator.getCurrentComponent().getComponentName());
				}
			}
			else {
				pager.setVisibility(View.VISIBLE);
				noRecordsTextView.setVisibility(View.GONE);
				// Plain, CRM and map loads share this path. Tabs are read before building pages
				// because getFragments hands zcTabs to every page.
				if (state == 1 || state == CRM_RECORDS || state == LOAD_MAP_SUMMARY) {
					ZCReport report = null;
					setInlineViewTitleForRecSummary(summaryFragmentView, zcComponent);
					finishInlineLoading(summaryFragmentView);
					if (isInlineView) {
						report = zcReport;
					}
					else {
						report = ZOHOCreator.getCurrentView();
					}

					if (report != null) {
						zcTabs = report.getZCTabs();
					}

					if (report != null && records.size() == 0) {

						pager.setVisibility(View.GONE);
						noRecordsTextView.setVisibility(View.VISIBLE);
						noRecordsTextView.bringToFront();
						recordPosition = -1;
					}
					else {

						setAdapterForPager();
						pager.setCurrentItem(recordPosition);

						// Returning from an offline edit moves to the edited page once, then
						// clears the flag.
						if (isfromOfflineEdit) {
							pager.setCurrentItem(currentEditRecordPosition);
							isfromOfflineEdit = false;
						}
						pager.setOnPageChangeListener(this);

					}

					// Open URLs queued on the component run after the pages are shown.
					if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
						MobileUtil.openUrl("", mActivity, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
					}
				}

				else if (state == LOAD_CUSTOM_SUMMARY_FROM_LINK) {
					// A custom summary replaces the pager with a web view of the fetched HTML.
					// When the intent asked for a PDF or print, printing starts at once and the
					// screen closes on the next resume.
					if (!isInlineView) {
						((TextView) mActivity.findViewById(R.id.actionBarTitle)).setText(zcReport.getComponentName());
					}
					else {

						setInlineViewTitleForRecSummary(summaryFragmentView, zcComponent);
						finishInlineLoading(summaryFragmentView);
					}
					summaryFragmentView.findViewById(R.id.framelayout).setVisibility(View.GONE);
					WebView customsummarywebview = (WebView) summaryFragmentView.findViewById(R.id.custom_summary_webview);
					customsummarywebview.setVisibility(View.VISIBLE);
					getWebviewForCustomSummary(custom_print_content, false, customsummarywebview);

					if (intent_isRecordPdfOrPrint) {
						intent_isRecordPdfOrPrint = false;
						recordPdfOrPrintFinishOnBackPressed = true;
						executePrintAction();
					}
				}

				else if (state == LOADMORE) {
					flagAction = 1;
					// The new records are appended and the same page index is kept, so the user
					// stays on the page they were viewing while the placeholder moves further on.
					zcReport.addRecords(resultRecords);
					int currentItem = pager.getCurrentItem();
					pageAdapter.clearFragments();

					setAdapterForPager();
					pager.setCurrentItem(currentItem);
					enableActions();
					MobileUtil.setShowLoading(true);
				}
				// kanban column load more
				else if (state == 8001) {
					flagAction = 1;
					int currentItem = pager.getCurrentItem();
					pageAdapter.clearFragments();

					setAdapterForPager();
					pager.setCurrentItem(currentItem);
					enableActions();
					MobileUtil.setShowLoading(true);
				}
				else if (state == LOADMORE_GLOBAL_SEARCH_RESULT) {
					flagAction = 1;
					this.zcReport = ZOHOCreator.getCurrentView();
					if (this.zcReport != null) {
						zcReport.addRecords(records);
						records = getRecords(zcReport);
					}
					int currentItem = pager.getCurrentItem();
					pageAdapter.clearFragments();

					setAdapterForPager();
					pager.setCurrentItem(currentItem);
					enableActions();
					MobileUtil.setShowLoading(true);
				}
				else if (state == DELETE) {
					// An offline delete rebuilds the pages and closes the screen once the list is
					// empty. An online delete shows the server's message, or a default message
					// when that is empty.
					if (isOffline) {
						pageAdapter.clearFragments();

						setAdapterForPager();
						enableActions();
						if (records != null && records.size() == 0) {
							finish();
						}
					}
					else {
						if (response.getActionsSuccessMessage().equals("")) {

							displayAlertDialogForAction(getResources().getString(R.string.recordsummary_delete_successmessage));
						}
						else {
							displayAlertDialogForAction(response.getActionsSuccessMessage());
						}
					}

				}
				else if (state == DUPLICATE) {
					displayAlertDialogForAction(getResources().getString(R.string.recordsummary_duplicate_successmessage));
				}
				else if (state == PRINT_CUSTOM_SUMMARY) {
					// A null content falls back to the native print of the current page's record
					// through the print adapter.
					if (custom_print_content == null) {
						summaryFragmentView.findViewById(R.id.framelayout).bringToFront();
						List<ZCRecord> printRecords = new ArrayList<ZCRecord>();
						currentEditRecordPosition = pager.getCurrentItem();
						if (intent_openSummaryDirectly) {
							currentEditRecordPosition = intent_recordPosition;
						}
						printRecords.add(records.get(currentEditRecordPosition));
						ZCViewUtil.setSettingsToZCPrintDocumentAdapter(mActivity, false, null, "", printRecords, zcReport, summaryFragmentView.findViewById(R.id.framelayout));

					}
					else {
						ZCViewUtil.printCustomSummary(custom_print_content, mActivity);
					}
				}

				else if (state == EDIT) {
					// The kanban check can close the screen. An empty list after the edit reload
					// also closes it.
					checkForKanbanViewRecordChanges();
					records = getRecords(zcReport);
					if (records.size() > 0) {
						pageAdapter.clearFragments();

						setAdapterForPager();
						enableActions();
						pager.setCurrentItem(currentEditRecordPosition);
					}
					else {
						finish();
					}
				}
				// custom action
				else if (state == 13) {
					if (response != null) {

						String sucessMsg = response.getSuccessMessage();

						// Each info message gets its own handler that runs the follow-up actions.
						// An empty success message runs them at once, and any other message, null
						// included, shows a dialog whose OK runs them.
						if (MobileUtil.isInfoValuesArePresent(response)) {
							for (int i = 0; i < response.getInfoValues().size(); i++) {
								String infoMessage = response.getInfoValues().get(i);
								View.OnClickListener onClickListener = new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										performActionsAfterCustomAction(response, zohoUser);

									}
								};
								MobileUtil.handleInfoValues(mActivity, infoMessage, onClickListener);
							}
						}
						else if (sucessMsg != null && sucessMsg.equals("")) {
							performActionsAfterCustomAction(response, zohoUser);
						}
						else {
							final AlertDialog alertDialog = MobileUtil.showAlertDialog(mActivity, sucessMsg, "");
							alertDialog.setCancelable(false);
							Button okBtn = MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
							okBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									performActionsAfterCustomAction(response, zohoUser);
									alertDialog.dismiss();
									if (!MobileUtil.isNativeAlertDialog) {
										((TextView) alertDialog.findViewById(R.id.textViewDialogMessageOneBtn)).setGravity(Gravity.CENTER);
									}
								}
							});
						}
					}
				}
				else if (state == SUBFORM_RECORD_SUMMARY) {

					if (records != null && records.size() > 0) {
						setAdapterForPager();
						primaryTitileTextView.setText("");
						pager.setCurrentItem(0);
						pager.setOnPageChangeListener(this);
					}

					else if (zcReport != null && records.size() == 0) {
						pager.setVisibility(View.GONE);
						noRecordsTextView.setVisibility(View.VISIBLE);
						noRecordsTextView.bringToFront();
						recordPosition = -1;

					}
					if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
						MobileUtil.openUrl("", mActivity, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
					}
				}
				else if (state == UPDATE_SWITCH) {
					pageAdapter.clearFragments();

					setAdapterForPager();
					enableActions();
					pager.setCurrentItem(currentEditRecordPosition);
				}
				else if (state == ON_DELETE_ROW) {
					ZCField subFormField = (ZCField) MobileUtil.getUserObject("BASESUBFORMFIELD");
					// The current row leaves both the subform field and records, and the screen
					// closes once no rows remain.
					subFormField.removeSubFormEntry(pager.getCurrentItem());
					records.remove(pager.getCurrentItem());
					pageAdapter.clearFragments();

					setAdapterForPager();
					if (records.size() == 0) {
						finish();
					}
				}
				// sections of the application opened through an open url
				else if (state == 4003) {
					// Opens the target component of the other app from the loaded sections and
					// closes this screen when that fails.
					final boolean isDone = MobileUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, mActivity, openUrlValueHolder);

					openUrlValueHolder = null;
					if (!isDone) {
						finish();
					}
				}
				else if (state == GLOBAL_SEARCH_RESULT) {

					if (zcReport != null) {
						zcTabs = zcReport.getZCTabs();
					}
					setAdapterForPager();
					// Global search starts on the POSITION page and re-reads the current view
					// after the pages are built.
					int currentPosition = mActivity.getIntent().getIntExtra("POSITION", 0);
					zcReport = ZOHOCreator.getCurrentView();
					pager.setCurrentItem(currentPosition);
					pager.setOnPageChangeListener(this);
				}
				else if (state == RELOAD_RECORDS) {
					checkForKanbanViewRecordChanges();
					records = getRecords(zcReport);
					if (records.size() > 0) {
						pageAdapter.clearFragments();

						setAdapterForPager();
						pager.setCurrentItem(currentEditRecordPosition);
						enableActions();
						if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
							MobileUtil.openUrl("", mActivity, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
						}

					}
					else {
						finish();
					}
				}
			}
		}

		// Every branch ends with the action dialog closed and the menu enabled.
		dismissActionProgressBar();
		enableActions();
	}

	@Override
	public Context getContext() {
		// Returns the activity captured in onCreateView, so it is null before onCreateView runs.
		return mActivity;
	}

	private int getCurrentPosition() {
		return pager.getCurrentItem();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		boolean allGranted = true;
		for (int grantResult : grantResults) {
			if (grantResult != 0) {
				allGranted = false;
				break;
			}
		}
		switch (requestCode) {
			case 213: {
				if (allGranted) {
					editRecordAction();
				}
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These checks run before any request code is looked at. A script open URL coming back to
		// a screen opened from an HTML view is passed back to that caller, and the screen closes.
		if (getActivity() == null || MobileUtil.isOpenUrlInPopupSameWindowHandled(mActivity, resultCode, data)) {
			mActivity.finish();
			return;
		}

		if (ZCPageUtil.isScriptOpenUrlExecuted(isInlineViewFlow(), getParentPageFragment(), data)) {
			return;
		}
		if (MobileUtil.isScriptRefreshActionInPopupWindow(mActivity, data, resultCode, requestCode)) {
			return;
		}
		if (data != null && mActivity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false) && data.hasExtra("script_openurl") && !data.getStringExtra("script_openurl").isEmpty()) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("script_openurl", data.getStringExtra("script_openurl"));
			mActivity.setResult(Activity.RESULT_OK, returnIntent);
			mActivity.finish();
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);
		// 4003 is the request code used by openUrl, so returning from it restores the component
		// and view.
		if (requestCode == 4003) {
			restoreCurrentComponentAfterOpenUrl();
		}
		else if (requestCode == REQUEST_CODE_EDITRECORD) {
			if (resultCode == Activity.RESULT_OK) {
				mActivity.setResult(Activity.RESULT_OK);
				if (data != null) {
					// An offline edit or a sync status change reruns a plain load. A print URL
					// opens as a new window. No data restores the snapshot and reloads in EDIT
					// state to keep the position.
					if (data.getBooleanExtra("OFFLINE_EDIT", false) || data.getBooleanExtra("RECORDSTATUS", false)) {
						if (ZOHOCreator.getCurrentForm() != null && data.getBooleanExtra("RECORDSTATUS", false)) {
							ZOHOCreator.loadRecordsFromOfflineSubmissions(ZOHOCreator.getCurrentForm(), true);
						}
						ZCAsyncTask reloadTask = new ZCAsyncTask(this);
						flagAction = 1;
						state = 1;
						MobileUtil.executeTask(reloadTask);
					}
					else if (data.hasExtra("PRINT_OPEN_URL")) {
						state = EDIT;
						String linkUrl = data.getStringExtra("PRINT_OPEN_URL");
						storeCurrentComponentDetailsForOpenUrl(zcComponent);
						MobileUtil.openUrl(linkUrl, mActivity, zohoUser, "New window", "", 21, false, null, false, this, null, false);
					}
				}
				else {
					restoreCurrentComponentAfterOpenUrl();
					recordsTask = new ZCAsyncTask(this);
					flagAction = 1;
					state = EDIT;
					MobileUtil.setLoaderText(getResources().getString(R.string.ui_label_loading) + "...");
					MobileUtil.setLoaderType(999);
					disableActions();
					MobileUtil.executeTask(recordsTask);
				}
			}
		}
		// print image
		else if (requestCode == 17) {

			MobileUtil.printImage(MobileUtil.getRecordSummaryTableLayoutList(), mActivity);
		}
		else if (requestCode == REQUEST_CODE_OFFLINE_EDITRECORD) {

			if (resultCode == Activity.RESULT_OK) {
				mActivity.setResult(Activity.RESULT_OK);
				if (data != null) {
					// Sets the flag so the following plain load reloads offline records and moves
					// back to the edited page.
					isfromOfflineEdit = true;
					if (data.getBooleanExtra("OFFLINE_EDIT", false) || data.getBooleanExtra("RECORDSTATUS", false)) {
						if (ZOHOCreator.getCurrentForm() != null && data.getBooleanExtra("RECORDSTATUS", false)) {
							ZOHOCreator.loadRecordsFromOfflineSubmissions(ZOHOCreator.getCurrentForm(), true);
						}
						ZCAsyncTask reloadTask = new ZCAsyncTask(this);
						flagAction = 1;
						state = 1;
						reloadTask.execute();
					}

				}
				else {
					ZCAsyncTask reloadTask = new ZCAsyncTask(this);
					flagAction = 1;
					state = EDIT;
					showProgressBar();
					disableActions();
					reloadTask.execute();
				}
			}
		}

		else if (requestCode == REQUEST_CODE_SUBFORM_EDIT_RECORD) {
			if (resultCode == Activity.RESULT_OK) {
				mActivity.setResult(Activity.RESULT_OK);
				// Subform edits change the base field's entries in memory, so the pages are
				// rebuilt from those entries.
				pageAdapter.clearFragments();

				ZCField subFormField = (ZCField) MobileUtil.getUserObject("BASESUBFORMFIELD");
				records = new ArrayList<ZCRecord>();
				for (int i = 0; i < subFormField.getSubFormEntriesSize(); i++) {
					records.add(subFormField.getSubFormEntry(i));
				}

				setAdapterForPager();
				pager.setCurrentItem(currentEditRecordPosition);
				pager.setOnPageChangeListener(this);
			}
		}
		else if (requestCode == REQUEST_CODE_SUBFORM_SUMMARY || requestCode == MobileUtil.REQUEST_CODE_OPEN_URL) {
			restoreCurrentComponentAfterOpenUrl();
			MobileUtil.setOpenURLValueCustomAction(false);
			if (resultCode == Activity.RESULT_OK) {
				// A script refresh in a popup is passed back to the caller. A print URL opens
				// next, and otherwise the records reload.
				if (isOpenedAsPopup && data != null && data.getBooleanExtra("IS_SCRIPT_REFRESH", false)) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("IS_SCRIPT_REFRESH", true);
					mActivity.setResult(Activity.RESULT_OK, returnIntent);
					mActivity.finish();
				}
				else {
					if (data != null && data.hasExtra("PRINT_OPEN_URL")) {
						if (intent_subformSummary) {
							state = SUBFORM_RECORD_SUMMARY;
						}
						else {
							state = RELOAD_RECORDS;
						}
						String linkUrl = data.getStringExtra("PRINT_OPEN_URL");
						storeCurrentComponentDetailsForOpenUrl(zcComponent);
						MobileUtil.openUrl(linkUrl, mActivity, zohoUser, "New window", "", 21, false, null, false, this, null, false);
					}
					else {
						reloadRecords();
					}
				}
			}
		}
	}

	public void finish() {
		// Runs first, so a notification opened while the app was not running leads back to a
		// dashboard.
		startNotificationBackIntentIfNeeded();
		// Offline launches report OFFLINE. Calendar launches set RESULT_OK only after a change,
		// and other FROM launches set OK or CANCELED by flagAction. A task error finally overrides
		// with RESULT_CANCELED and IS_ERROR_OCCURED.
		if (isOffline) {
			Intent intent = new Intent();
			intent.putExtra("OFFLINE", true);
			mActivity.setResult(Activity.RESULT_OK, intent);
		}
		else if (mActivity.getIntent().getCharSequenceExtra("FROM") != null) {
			if (!mActivity.getIntent().getCharSequenceExtra("FROM").equals("CAL")) {
				if (flagAction == 1) {
					mActivity.setResult(Activity.RESULT_OK);
				}
				else {
					mActivity.setResult(Activity.RESULT_CANCELED);
				}
			}
			else {
				if (flagAction == 1) {
					mActivity.setResult(Activity.RESULT_OK);
				}
			}
		}
		else {
			if (flagAction == 1) {
				mActivity.setResult(Activity.RESULT_OK);
			}
		}
		if (recordsTask != null && recordsTask.getStatus() != AsyncTask.Status.FINISHED) {
			recordsTask.cancel(true);
		}
		if (mcSpriteImageDownloader != null)
			mcSpriteImageDownloader.cancelAllTasks();

		if (recordsTask != null) {
			if (recordsTask.isErrorOccured()) {
				if (mActivity != null) {
					Intent intent = new Intent();
					intent.putExtra("IS_ERROR_OCCURED", recordsTask.isErrorOccured());
					mActivity.setResult(Activity.RESULT_CANCELED, intent);
				}
			}
		}
		mActivity.finish();
	}

	@Override
	@SuppressLint("NewApi")
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
		recordPosition = position;

		enableActions();

		ZCReport customReport = ZOHOCreator.getCurrentView();
		if (customReport != null) {
			// The list is re-read from the report except for subform summaries. An empty list
			// closes the screen.
			if (!mActivity.getIntent().getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)) {
				records = getRecords(zcReport);
			}
			if (records.size() == 0) {
				finish();
				return;
			}

			int groupPresentAt = 0;
			if (position < records.size()) {
				if (markUpBuilder != null) {
					HashMap objectMap = new HashMap();
					objectMap.put(R.id.position_tag_list_view, recordPosition);
					objectMap.put(R.id.data_tag_list_view, records.get(position));
					objectMap.put(R.id.zcview_tag_list_view, ZOHOCreator.getCurrentView());
					markUpBuilder.setCustomLayoutBuilderObjectMap(objectMap);
				}

				// The group title comes from cumulative group sizes. For example, with groups of 3
				// and 2 records, position 4 passes the first count of 3 and stops in group 1 at
				// count 5.
				if (!mActivity.getIntent().getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false) && zcReport != null && zcReport.isGrouped()) {
					int count = 0;

					for (groupPresentAt = 0; groupPresentAt < zcReport.getGroups().size(); groupPresentAt++) {
						count += zcReport.getGroups().get(groupPresentAt).getGroupRecords().size();
						if (position < count) {
							break;
						}
					}
					String title = MobileUtil.getTitle(zcReport, zcReport.getGroups(), groupPresentAt, mActivity, false);
					primaryTitileTextView.setText(title);
				}
				else {
					primaryTitileTextView.setText("");
				}
			}
			else {
				primaryTitileTextView.setText("");
			}

		}
		if (mActivity.getIntent().getBooleanExtra("ISCRMCHOICES", false)) {

			primaryTitileTextView.setText("");
		}
		else if ((mActivity.getIntent().hasExtra("FROM") && !mActivity.getIntent().getStringExtra("FROM").equals("CAL") && !mActivity.getIntent().getStringExtra("FROM").equals("Form"))
				|| (ZOHOCreator.getCurrentComponent() != null && ZOHOCreator.getCurrentComponent().getType().equals("record"))) {

			if (mActivity.getIntent().getStringExtra("FROM") != null && mActivity.getIntent().getStringExtra("FROM").equals("VIEW") || ZOHOCreator.getCurrentComponent() != null
					&& ZOHOCreator.getCurrentComponent().getType().equals("record")) {
				ZCReport report = ZOHOCreator.getCurrentView();
				if (report != null && report.isGlobalSearchResultView() && report.isHasMoreElements()) {
					// Reaching the placeholder, whose index equals the record count, starts one
					// global-search load more. Without a network, the placeholder view tagged
					// "emptyview" shows the error and a reload icon instead.
					if (recordPosition == MobileUtil.getRecords(ZOHOCreator.getCurrentView()).size()) {
						if (isNetworkAvailable()) {
							// skip when a global search load more is already running
							if (state != LOADMORE_GLOBAL_SEARCH_RESULT || recordsTask == null || recordsTask.getStatus() != AsyncTask.Status.RUNNING) {
								state = LOADMORE_GLOBAL_SEARCH_RESULT;
								recordsTask = new ZCAsyncTask(this);
								MobileUtil.setShowLoading(false);
								disableActions();
								recordsTask.execute();
							}
						}
						else {
							if (state != LOADMORE) {
								View currentView = pager.findViewWithTag("emptyview");
								currentView.findViewById(R.id.progressBarLBE).setVisibility(View.GONE);
								currentView.findViewById(R.id.networkerrormessage).setVisibility(View.VISIBLE);
								currentView.findViewById(R.id.imageViewReloadForNetwork).setVisibility(View.VISIBLE);
							}
						}
					}
				}
				else {
					// For example, with 20 records loaded, the placeholder is page 20, and
					// scrolling to it starts LOADMORE, or 8001 for kanban, unless that task is
					// already running.
					if (!isLastReached(report)) {
						if (recordPosition == MobileUtil.getRecords(ZOHOCreator.getCurrentView()).size()) {
							if (isNetworkAvailable()) {
								// skip when a load more is already running
								if ((state != LOADMORE && state != 8001) || recordsTask == null || recordsTask.getStatus() != AsyncTask.Status.RUNNING) {
									if (report.getType() != null && report.getType().equals("kanban")) {
										state = 8001;
									}
									else {
										state = LOADMORE;
									}
									recordsTask = new ZCAsyncTask(this);
									MobileUtil.setShowLoading(false);
									disableActions();
									MobileUtil.executeTask(recordsTask);
								}
							}
							else {
								// The network error view is shown only when no load more is
								// running.
								if ((state != LOADMORE && state != 8001) || recordsTask == null || recordsTask.getStatus() != AsyncTask.Status.RUNNING) {
									View currentView = pager.findViewWithTag("emptyview");
									currentView.findViewById(R.id.progressBarLBE).setVisibility(View.GONE);
									currentView.findViewById(R.id.networkerrormessage).setVisibility(View.VISIBLE);
									currentView.findViewById(R.id.imageViewReloadForNetwork).setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
				// When the placeholder was built offline and the network has returned, the pages
				// are rebuilt so the placeholder is recreated with the current network state.
				if (recordsTask == null || recordsTask.getStatus() != AsyncTask.Status.RUNNING) {
					if (pageAdapter.getCount() > 0) {
						Fragment fragment = pageAdapter.getItem(pager.getCurrentItem());
						if (fragment instanceof EmptyFragment) {
							if (isNetworkAvailable()) {
								int currentItem = pager.getCurrentItem();
								pageAdapter.clearFragments();
								setAdapterForPager();
								pager.setCurrentItem(currentItem);
								enableActions();
								MobileUtil.setShowLoading(true);
							}
						}
					}
				}
			}
		}
		// Print requested by the intent starts on the first page callback, then the flag is
		// cleared so it runs once.
		if (intent_isRecordPdfOrPrint) {
			intent_isRecordPdfOrPrint = false;
			recordPdfOrPrintFinishOnBackPressed = true;
			executePrintAction();
		}
	}

	@Override
	public void onPageSelected(int position) {}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Kanban reports use the current column's flag. A null report or a global-search report counts
	 * as not at the end.
	 */
	private boolean isLastReached(ZCReport report) {
		boolean isLastReached = false;
		if (report != null && !report.isGlobalSearchResultView()) {
			if (report.getType() != null && report.getType().equals("kanban")) {
				if (report.getCurrentKanbanColumn() != null && report.getCurrentKanbanColumn().isLastReached()) {
					isLastReached = true;
				}
			}
			else {
				if (report.isLastReached()) {
					isLastReached = true;
				}
			}
		}
		return isLastReached;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * getFragments builds the new pages first. Load-more, offline and subform states also clear
	 * the old adapter's fragments, and the adapter is set only while the fragment is added.
	 */
	private void setAdapterForPager() {

		fragmentsforPager = new ArrayList<Fragment>();
		fragmentsforPager = getFragments();
		if (state == LOADMORE || state == LOADMORE_GLOBAL_SEARCH_RESULT || state == 8001 || isOffline || state == SUBFORM_RECORD_SUMMARY) {
			if (pageAdapter != null) {
				pageAdapter.clearFragments();
			}
		}
		if (isAdded()) {
			pageAdapter = new RecordsPageAdapter(getChildFragmentManager(), fragmentsforPager);
			pager.setAdapter(pageAdapter);
			// Pages are recreated, so the sprite downloader's memory cache is emptied.
			if (mcSpriteImageDownloader != null)
				mcSpriteImageDownloader.clearCacheMemory();
			pager.setOnPageChangeListener(this);
		}

		if (mActivity.getIntent() != null && mActivity.getIntent().getBooleanExtra("notification", false)) {
			if (primaryTitileTextView != null && records.size() > 0) {
				primaryTitileTextView.setText("");
			}
		}
	}

	/**
	 * Does nothing while a LOADMORE task is running. Otherwise it forces LOADMORE, even for a
	 * kanban report.
	 */
	public void loadMoreTaskRestart() {

		if (state == LOADMORE && recordsTask != null && recordsTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		recordsTask = new ZCAsyncTask(this);
		MobileUtil.setShowLoading(false);
		disableActions();
		state = LOADMORE;
		recordsTask.execute();

	}

	private void showProgressBar() {
		// Finds the page view by the current record used as its tag, so the lookup depends on
		// pages being tagged with their record.
		View ev = pager.findViewWithTag(records.get(pager.getCurrentItem()));

		if (ev != null)
			ev.findViewById(R.id.relativelayout_recsummaryprogress).setVisibility(View.VISIBLE);
	}

	private void dismissProgressBar() {
		// custom action
		if (state == 13) {
			View ev = pager.findViewWithTag(records.get(pager.getCurrentItem()));

			ev.findViewById(R.id.relativelayout_recsummaryprogress).setVisibility(View.GONE);
		}
	}

	public void onKeyDown(int keyCode, KeyEvent event) {
		// Empty offline entries return RESULT_OK. A box app launched cold goes back to the
		// dashboard, or to the splash screen for a portal app. Otherwise the current page's task
		// is cancelled and the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isOffline && records != null && records.size() == 0) {
				new Intent().putExtra("RECORDSSIZEZERO", true);
				mActivity.setResult(Activity.RESULT_OK);
				finish();
			}
			else {
				if (recordsTask != null)
					recordsTask.cancel(true);

				if (!isAppStarted && MobileUtil.isZohoBoxApp(mActivity)) {
					if (!MobileUtil.isIndividualMobileCreatorApp(getContext())) {

						boolean isCustomerPortalApp = getContext().getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE).getBoolean("ISCUSTOMERPORTAL", false);
						Intent i = null;
						if (isCustomerPortalApp) {
							i = new Intent(getContext(), SplashScreen.class);
						}
						else {
							i = new Intent(getContext(), ZohoCreatorDashBoardActivity.class);
						}
						i.putExtra("ZOHOUSER", zohoUser);
						startActivity(i);
						finish();
					}
					else {
						finish();
					}
					return;
				}

				if (fragmentsforPager != null && pager != null) {
					if (mActivity.getIntent().getBooleanExtra("OFFLINE_ENTRIES", false) && records != null && records.size() == 0) {
						new Intent().putExtra("RECORDSSIZEZERO", true);
						mActivity.setResult(Activity.RESULT_OK);
						finish();
					}
					else {
						if (fragmentsforPager != null && pager != null && fragmentsforPager.get(pager.getCurrentItem()) instanceof DetailViewFragment) {
							// The cast runs only when the current page is a DetailViewFragment; a
							// trailing EmptyFragment is skipped.
							DetailViewFragment detailViewFragment = (DetailViewFragment) fragmentsforPager.get(pager.getCurrentItem());
							detailViewFragment.cancelTask();
							if (mcSpriteImageDownloader != null)
								mcSpriteImageDownloader.cancelDestroyedObjTask(detailViewFragment);
						}
						mActivity.setResult(Activity.RESULT_CANCELED);
						finish();
					}

					if (fragmentsforPager.get(pager.getCurrentItem()) instanceof DetailViewFragment) {
						DetailViewFragment detailViewFragment = (DetailViewFragment) fragmentsforPager.get(pager.getCurrentItem());

						if (mcSpriteImageDownloader != null)
							mcSpriteImageDownloader.cancelDestroyedObjTask(detailViewFragment);
						detailViewFragment.cancelTask();
					}
					return;
				}
				mActivity.setResult(Activity.RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	public void setProgressBarId(int progressbarId) {
		this.progressBarId = progressbarId;
	}

	@Override
	public int getProgressBarId() {
		return progressBarId;
	}

	@Override
	public void setReloadPageId(int reloadPageId) {
		this.reloadPageId = reloadPageId;
	}

	@Override
	public int getReloadPageId() {
		return reloadPageId;
	}

	@Override
	public void setShowCrouton(boolean isShow) {
		this.isShowCrouton = isShow;
	}

	@Override
	public boolean getShowCrouton() {
		return isShowCrouton;
	}

	/**
	 * The menu reads the state in onPrepareOptionsMenu, which runs again after the invalidate.
	 */
	public void disableActions() {
		menuEnableState = false;
		mActivity.supportInvalidateOptionsMenu();

	}

	public void enableActions() {
		menuEnableState = true;
		mActivity.supportInvalidateOptionsMenu();
	}

	public void setLoadedBitmap(String url, Bitmap bitmap) {
		imagesLoaded.put(url, bitmap);
	}

	public HashMap<String, Bitmap> getLoadedBitmaps() {
		return imagesLoaded;
	}

	@SuppressLint("NewApi")
	private int sizeOf(Bitmap data) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			return data.getRowBytes() * data.getHeight();
		}
		else {
			return data.getByteCount();
		}
	}

	/**
	 * Stays null until a task cancellation has been tried.
	 */
	public Boolean isTaskCancelledSuccess() {
		return isTaskCancelledSuccess;
	}

	private void displayAlertDialogForAction(String message) {
		if (response.isError()) {
			// Error text is the status after its first comma. For example, "2,Record not found"
			// gives "Record not found", and with no comma indexOf returns -1, so the whole status
			// is shown.
			final AlertDialog alertDialog = MobileUtil.showAlertDialog(mActivity, response.getStatus().substring(response.getStatus().indexOf(",") + 1), "");
			if (!MobileUtil.isNativeAlertDialog) {
				((TextView) alertDialog.findViewById(R.id.textViewDialogMessageOneBtn)).setGravity(Gravity.CENTER);
			}
			enableActions();
		}
		else {
			final AlertDialog alertDialog = MobileUtil.showAlertDialog(mActivity, message, "");
			if (!MobileUtil.isNativeAlertDialog) {
				((TextView) alertDialog.findViewById(R.id.textViewDialogMessageOneBtn)).setGravity(Gravity.CENTER);
			}

			alertDialog.setCancelable(false);

			Button okBtn = MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// On success, OK goes back when a single record was opened directly. Otherwise
					// the pages are rebuilt from the report, or the screen closes when no records
					// remain. The dialog also closes itself after the server-given duration.
					if (intent_openSummaryDirectly) {
						onBackPressed();
					}
					else {
						checkForKanbanViewRecordChanges();
						records = getRecords(zcReport);
						if (records.size() > 0) {
							pageAdapter.clearFragments();

							setAdapterForPager();
							enableActions();
							alertDialog.dismiss();
						}
						else {
							finish();
							alertDialog.dismiss();
						}
					}
				}
			});

			MobileUtil.dismissAlertDialogForSuccessMsg(alertDialog, response.getActionsSuccessMessageDuration(), mActivity);

		}
	}

	private String openUrl(String url) {
		// Opens with request code 4003, which onActivityResult answers by restoring the saved
		// component.
		MobileUtil.openUrl(url, mActivity, zohoUser, "New window", "", 4003, null);
		return url;
	}

	/**
	 * Sets which branch the next task runs. Nothing here starts a task.
	 */
	void setState(int state) {
		this.state = state;
	}

	public void setOpenURlList(List<ZCOpenUrl> openURlList) {
		openUrlLsit = openURlList;
	}

	// Record details
	void setAppLinkName(String appLinkName) {
		this.appLinkName = appLinkName;
	}

	void setAppOwner(String appOwner) {
		this.appOwnerName = appOwner;
	}

	void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	void setComponentLinkName(String compLinkName) {
		this.compLinkName = compLinkName;
	}

	void setOpenUrlContainsPage(boolean openUrlContainsPage) {
		this.isOpenUrlContainsPage = openUrlContainsPage;

	}

	boolean isOpenUrlContainsPage() {
		return this.isOpenUrlContainsPage;
	}

	/**
	 * Runs the 4003 section load right away. onPostExecute then opens the other app's component.
	 */
	public void setValuesForOpenUrl(OpenUrlValueHolder valueHolder, boolean isShowCrouton) {
		openUrlValueHolder = valueHolder;
		state = 4003;

		MobileUtil.setLoaderType(999);

		setShowCrouton(isShowCrouton);
		recordsTask = new ZCAsyncTask(this, state);
		recordsTask.execute();
	}

	/**
	 * The dialog is kept in a field so dismissActionProgressBar can close it. Its window takes the
	 * declared size of the layout root, and it can be cancelled with back but not by touching
	 * outside.
	 */
	private void showActionProgressBar(String message) {

		ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.ZohoCreatorTheme);

		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.layout_action_loader, null);

		builder.setView(v);

		dialog = builder.create();
		dialog.show();

		TextView textView = (TextView) dialog.findViewById(R.id.textViewLoadingProgressBar);

		textView.setText(message);
		RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.relLayoutActionLoader);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = relativeLayout.getLayoutParams().width;
		layoutParams.height = relativeLayout.getLayoutParams().height;
		dialog.getWindow().setAttributes(layoutParams);

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void dismissActionProgressBar() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void setMenuTextStyle() {
		// The font is set in a posted runnable, after inflation. Returning null for other names
		// lets the inflater create those views itself.
		mActivity.getLayoutInflater().setFactory(new LayoutInflater.Factory() {
			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView") || name.equalsIgnoreCase("TextView")) {
					try { // Ask our inflater to create the view

						LayoutInflater f = LayoutInflater.from(context);
						final View view = f.createView(name, null, attrs);

						new Handler().post(new Runnable() {
							public void run() {
								((TextView) view).setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "proximanova/ProximaNova-Regular.otf"));
							}
						});
						return view;
					}
					catch (InflateException e) {
						return null;
					}
					catch (ClassNotFoundException e) {
						return null;
					}

				}
				return null;
			}
		});
	}

	public void onKeyUp(int keyCode, KeyEvent event) {
		// The hardware menu key opens the summary overflow.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The hardware menu key opens the summary overflow.
			menu.performIdentifierAction(R.id.action_overflow_view_summary, 0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		// Online box-app items are routed here: select stores the choice at the current page,
		// cancel closes, and other items run a navigation action.
		if (MobileUtil.isZohoBoxApp(getContext()) && !isOffline) {
			if (item.getItemId() == R.id.action_overflow_formlisting) {
				return true;
			}
			if (item.getItemId() == R.id.action_select) {
				if (mActivity.getIntent().getBooleanExtra("ISCRMCHOICES", false)) {
					ZCRecordValue objRecordValue = (ZCRecordValue) MobileUtil.getUserObject("ZCRECORDVALUE");
					if (objRecordValue != null) {
						objRecordValue.setChoiceValue(objRecordValue.getChoices().get(pager.getCurrentItem()));
						mActivity.setResult(Activity.RESULT_OK);
						finish();
					}
					else {
						mActivity.setResult(Activity.RESULT_CANCELED);
						finish();
					}
				}
			}
			else if (item.getItemId() == R.id.action_cancel) {
				mActivity.setResult(Activity.RESULT_CANCELED);
				finish();
			}
			else {
				ZCRecordAction navigationActionInsideMenu = null;

				records = getRecords(zcReport);
				if (records.size() > 0 && records.size() > recordPosition) {
					if (records.get(recordPosition).getNavigationMenuActionInSummary() != null) {
						navigationActionInsideMenu = records.get(recordPosition).getNavigationMenuActionInSummary();
					}
				}
				// navigationActionInsideMenu stays null when there are no records or no navigation
				// action for the current position, and then there is nothing to run.
				if (navigationActionInsideMenu == null) {
					return true;
				}
				// Item order indexes the actions and is shifted by one when the first action is
				// not revealed. For example, order 2 picks index 1 in that case.
				boolean isFirstActionReveal = navigationActionInsideMenu.isRevealFirstAction();

				if (isFirstActionReveal) {
					return executeAction(navigationActionInsideMenu.getActions().get(item.getOrder()));
				}
				return executeAction(navigationActionInsideMenu.getActions().get(item.getOrder() - 1));
			}
			return true;
		}

		// custom actions are added with their index as the item id
		if (item.getItemId() < 1000) {
			// Custom actions use their list index as item id, so id 2 selects
			// getRecordCustomActions().get(2).
			currentEditRecordPosition = pager.getCurrentItem();
			state = 13;
			zcReport = ZOHOCreator.getCurrentView();
			if (zcReport != null) {
				customActionID = Long.parseLong(zcReport.getRecordCustomActions().get(item.getItemId()).getId());
			}
			ZCAsyncTask customActionTask = new ZCAsyncTask(this);
			disableActions();
			showProgressBar();
			customActionTask.execute();
			return super.onOptionsItemSelected(item);
		}
		switch (item.getItemId()) {
			case PRINT: {
				CreatorJAnalyticsUtil.addEvent("Report", "Print Clicked");
				List<ZCRecord> printRecords = new ArrayList<ZCRecord>();
				currentEditRecordPosition = pager.getCurrentItem();
				if (intent_openSummaryDirectly) {
					currentEditRecordPosition = intent_recordPosition;
				}
				printRecords.add(records.get(currentEditRecordPosition));
				zcPrintDocumentAdapter = ZCViewUtil.setSettingsToZCPrintDocumentAdapter(mActivity, false, null, "", printRecords, zcReport, summaryFragmentView.findViewById(R.id.framelayout));
				return true;
			}
			case DUPLICATE: {
				// flagAction is set when the confirmation opens, before the user confirms.
				flagAction = 1;
				final AlertDialog alertDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", getResources().getString(R.string.recordsummary_duplicate_confirmation),
						getResources().getString(R.string.ui_label_duplicate));
				Button duplicateBtn = MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE);
				duplicateBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						recordsTask = new ZCAsyncTask(DetailViewListFragment.this);
						setShowCrouton(true);
						state = DUPLICATE;
						if (isNetworkAvailable()) {
							String message = getResources().getString(R.string.recordsummary_label_duplicating) + "...";
							showActionProgressBar(message);
							disableActions();
						}
						MobileUtil.executeTask(recordsTask);
						alertDialog.dismiss();
					}
				});
				return true;
			}
			case R.id.action_edit: {
				Intent editRecord = new Intent(mActivity, FormActivity.class);
				currentEditRecordPosition = pager.getCurrentItem();
				if (intent_openSummaryDirectly) {
					currentEditRecordPosition = intent_recordPosition;
				}
				ZCRecord currentRecord = records.get(currentEditRecordPosition);
				// Offline entries pass the data needed to rebuild their form. Subform edits mark
				// the listing as modified, record the entry position and store the field under
				// TEMPSUBFORMFIELD.
				if (mActivity.getIntent().getBooleanExtra("OFFLINE_ENTRIES", false)) {
					String mComptComplete = mActivity.getIntent().getStringExtra("TOCONSTRUCTCOMP");
					editRecord.putExtra("TOCONSTRUCTCOMP", mComptComplete);
					editRecord.putExtra("recordposition", currentEditRecordPosition);
					editRecord.putExtra("RECORDLINKID", getRecordIdsForAction().get(0).longValue());
					editRecord.putExtra("OFFLINE_ENTRY_EDIT", true);
					editRecord.putExtra("IS_OFFLINE_ENTRIES_UNSYNCED", mActivity.getIntent().getExtras().getBoolean("IS_OFFLINE_ENTRIES_UNSYNCED", false));
					editRecord.putExtra("COMPCOMPLETELINK", mActivity.getIntent().getExtras().getString("COMPCOMPLETELINK", ""));
					editRecord.putExtra("RECORDSTATUS", currentRecord.getSyncStatus());
					startActivityForResult(editRecord, REQUEST_CODE_OFFLINE_EDITRECORD);

				}
				else {
					editRecord.putExtra("recordposition", currentEditRecordPosition);
					editRecord.putExtra("RECORDLINKID", getRecordIdsForAction().get(0).longValue());
					editRecord.putExtra("FORM_ENTRY_TYPE", ZCForm.FORM_EDIT);

					if (mActivity.getIntent().getBooleanExtra("SubFormedit", false)) {
						SUBFormRecordListingActivity.subFormRecordListingStateModified = true;

						ZCField subformfield = (ZCField) MobileUtil.getUserObject("BASESUBFORMFIELD");
						List<ZCField> tempSubformFields = subformfield.getSubForm().getFields();
						int entrySize = tempSubformFields.size();

						for (int i = 0; i < entrySize; i++) {
						}
						subformfield.setSubFormEntryPosition(currentEditRecordPosition);
						MobileUtil.setUserObject("TEMPSUBFORMFIELD", subformfield);
						startActivityForResult(editRecord, REQUEST_CODE_SUBFORM_EDIT_RECORD);
					}
					else {
						editRecord.putExtra("ISFORMSUBFORM", false);
						DetailViewFragment.cancelAllImageFillingTask();
						startActivityForResult(editRecord, REQUEST_CODE_EDITRECORD);
					}
				}
				return true;
			}
			case R.id.action_delete: {
				flagAction = 1;

				// Subform rows are removed in memory unless an on-delete-row script must run.
				// Other deletes ask for confirmation first.
				if (mActivity.getIntent().getBooleanExtra("SubFormedit", false)) {
					SUBFormRecordListingActivity.subFormRecordListingStateModified = true;
					ZCField subFormField = (ZCField) MobileUtil.getUserObject("BASESUBFORMFIELD");
					if (subFormField.isOnDeleteRowExists()) {
						ZCAsyncTask deleteRowTask = new ZCAsyncTask(this);
						state = ON_DELETE_ROW;
						showProgressBar();
						deleteRowTask.execute();
					}
					else {
						subFormField.removeSubFormEntry(pager.getCurrentItem());
						records.remove(pager.getCurrentItem());
						pageAdapter.clearFragments();
						setAdapterForPager();
						if (records.size() == 0) {
							finish();
						}
					}
				}
				else {
					final AlertDialog deleteDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", getResources().getString(R.string.recordsummary_deleteconfirmation),
							getContext().getString(R.string.ui_label_delete));
					Button permanDeleteBtn = MobileUtil.getAlertDialogButton(deleteDialog, DialogInterface.BUTTON_POSITIVE);
					permanDeleteBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							recordsTask = new ZCAsyncTask(DetailViewListFragment.this);
							setShowCrouton(true);
							state = DELETE;
							if (isNetworkAvailable()) {
								String message = getResources().getString(R.string.recordsummary_label_deleting) + "...";
								showActionProgressBar(message);
								disableActions();
							}
							MobileUtil.executeTask(recordsTask);
							deleteDialog.dismiss();

						}
					});
				}
				return true;
			}
			case R.id.action_select: {
				ZCRecordValue objRecordValue = (ZCRecordValue) MobileUtil.getUserObject("ZCRECORDVALUE");
				objRecordValue.setChoiceValue(objRecordValue.getChoices().get(pager.getCurrentItem()));
				mActivity.setResult(Activity.RESULT_OK);
				finish();
				return true;
			}
			case R.id.action_cancel:
				mActivity.setResult(Activity.RESULT_CANCELED);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Returns at most one id, the current record's, and an empty list when the position is outside
	 * records. It also sets currentEditRecordPosition as a side effect.
	 */
	private List<Long> getRecordIdsForAction() {
		List<Long> recordIds = new ArrayList<Long>();
		currentEditRecordPosition = pager.getCurrentItem();
		if (intent_openSummaryDirectly) {
			currentEditRecordPosition = intent_recordPosition;
		}
		if (records.size() > 0 && records.size() > currentEditRecordPosition) {
			recordIds.add(records.get(currentEditRecordPosition).getRecordId());
		}
		return recordIds;
	}

	private long getSubFormRecordId() {
		int currentPosition = pager.getCurrentItem();
		// Runs from a background branch and uses the pager's current page as the row.
		return records.get(currentPosition).getRecordId();
	}

	public List<ZCRecord> getRecords(ZCReport report) {
		// A null report gives a new empty list, so callers can take size() without a null check.
		List<ZCRecord> recordsList = new ArrayList<ZCRecord>();
		if (report != null) {
			recordsList = MobileUtil.getRecords(report);
		}
		return recordsList;
	}

	/**
	 * A null id list returns the report's full list. Otherwise the records are kept in report
	 * order. For example, ids [7, 3] over records 3, 5, 7 give 3 then 7.
	 */
	public List<ZCRecord> getRecords(ZCReport report, List<Long> recordIds) {
		List<ZCRecord> recordsList = new ArrayList<ZCRecord>();
		if (report != null) {
			List<ZCRecord> fullSetOfRecords = MobileUtil.getRecords(report);

			if (recordIds == null) {
				return fullSetOfRecords;
			}

			for (int i = 0; i < fullSetOfRecords.size(); i++) {
				ZCRecord zcRecord = fullSetOfRecords.get(i);
				if (recordIds.contains(zcRecord.getRecordId())) {
					recordsList.add(zcRecord);
				}
			}
		}
		return recordsList;
	}

	DownloadManager getDownloadManager() {
		return downloadManager;
	}

	public static final int REQUEST_CODE_OFFLINE_EDITRECORD = 19;
	public static final int REQUEST_CODE_SUBFORM_EDIT_RECORD = 20;
	public static final int REQUEST_CODE_SUBFORM_SUMMARY = 1016;
	private static final int REQUEST_CODE_EDITRECORD = 16;
	private static final int OPEN_URL_LOAD_SECTIONS = 1017;

	/**
	 * Reached from executeAction after the permission check, or from onRequestPermissionsResult
	 * once the permission is granted.
	 */
	public void editRecordAction() {
		Intent editRecord = new Intent(mActivity, FormActivity.class);
		currentEditRecordPosition = pager.getCurrentItem();
		if (intent_openSummaryDirectly) {
			currentEditRecordPosition = intent_recordPosition;
		}
		ZCRecord currentRecord = records.get(currentEditRecordPosition);
		if (mActivity.getIntent().getBooleanExtra("OFFLINE_ENTRIES", false)) {
			String mComptComplete = mActivity.getIntent().getStringExtra("TOCONSTRUCTCOMP");
			editRecord.putExtra("TOCONSTRUCTCOMP", mComptComplete);
			editRecord.putExtra("recordposition", currentEditRecordPosition);
			editRecord.putExtra("RECORDLINKID", getRecordIdsForAction().get(0).longValue());
			editRecord.putExtra("OFFLINE_ENTRY_EDIT", true);
			editRecord.putExtra("IS_OFFLINE_ENTRIES_UNSYNCED", mActivity.getIntent().getExtras().getBoolean("IS_OFFLINE_ENTRIES_UNSYNCED", false));
			editRecord.putExtra("COMPCOMPLETELINK", mActivity.getIntent().getExtras().getString("COMPCOMPLETELINK", ""));
			editRecord.putExtra("RECORDSTATUS", currentRecord.getSyncStatus());
		}
		else {
			editRecord.putExtra("recordposition", currentEditRecordPosition);
			editRecord.putExtra("RECORDLINKID", getRecordIdsForAction().get(0).longValue());
			editRecord.putExtra("FORM_ENTRY_TYPE", ZCForm.FORM_EDIT);

			if (mActivity.getIntent().getBooleanExtra("SubFormedit", false)) {
				SUBFormRecordListingActivity.subFormRecordListingStateModified = true;

				ZCField subformfield = (ZCField) MobileUtil.getUserObject("BASESUBFORMFIELD");
				List<ZCField> tempSubformFields = subformfield.getSubForm().getFields();
				int entrySize = tempSubformFields.size();

				for (int i = 0; i < entrySize; i++) {
				}
				subformfield.setSubFormEntryPosition(currentEditRecordPosition);
				MobileUtil.setUserObject("TEMPSUBFORMFIELD", subformfield);
				startActivityForResult(editRecord, REQUEST_CODE_SUBFORM_EDIT_RECORD);
			}
			else {
				editRecord.putExtra("ISFORMSUBFORM", false);
				startActivityForResult(editRecord, REQUEST_CODE_EDITRECORD);
			}
		}
	}

	public boolean executeAction(ZCAction action) {
		// Edit, delete and duplicate return true. Print and every other action return false, and
		// those others go to MobileUtil.executeAction with the current page.
		ZCReport report = intent_subformSummary ? subformView : zcReport;
		if (action.getType() == ZCActionType.EDIT) {
			if (MobileUtil.checkAppPermission(mActivity, this, 103, 213, true)) {
				editRecordAction();
			}
			return true;
		}
		else if (action.getType() == ZCActionType.DELETE) {
			flagAction = 1;
			if (mActivity.getIntent().getBooleanExtra("SubFormedit", false)) {
				SUBFormRecordListingActivity.subFormRecordListingStateModified = true;
				ZCField subFormField = (ZCField) MobileUtil.getUserObject("BASESUBFORMFIELD");
				if (subFormField.isOnDeleteRowExists()) {
					ZCAsyncTask deleteRowTask = new ZCAsyncTask(this);
					state = ON_DELETE_ROW;
					showProgressBar();
					deleteRowTask.execute();
				}
				else {
					currentEditRecordPosition = pager.getCurrentItem();
					if (intent_openSummaryDirectly) {
						currentEditRecordPosition = intent_recordPosition;
					}
					subFormField.removeSubFormEntry(currentEditRecordPosition);
					records.remove(currentEditRecordPosition);
					pageAdapter.clearFragments();
					setAdapterForPager();
					if (records.size() == 0) {
						finish();
					}
				}

			}
			else {
				final AlertDialog alertDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", getResources().getString(R.string.recordsummary_deleteconfirmation),
						getResources().getString(R.string.ui_label_delete));
				Button permanDeleteBtn = MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE);
				permanDeleteBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.setResult(Activity.RESULT_OK);
						recordsTask = new ZCAsyncTask(DetailViewListFragment.this);
						setShowCrouton(true);
						state = DELETE;

						if (isNetworkAvailable()) {
							String message = getResources().getString(R.string.recordsummary_label_deleting) + "...";
							showActionProgressBar(message);
							MobileUtil.setLoaderType(999);
							MobileUtil.setLoaderText(mActivity.getResources().getString(R.string.recordsummary_label_deleting) + "...");
							disableActions();

						}
						recordsTask.execute();
						alertDialog.dismiss();

					}
				});
			}
			return true;
		}
		else if (action.getType() == ZCActionType.DUPLICATE) {
			flagAction = 1;
			final AlertDialog alertDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", getResources().getString(R.string.recordsummary_duplicate_confirmation),
					getResources().getString(R.string.ui_label_duplicate));
			Button duplicateBtn = MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE);
			duplicateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.setResult(Activity.RESULT_OK);

					recordsTask = new ZCAsyncTask(DetailViewListFragment.this);
					setShowCrouton(true);
					state = DUPLICATE;
					if (isNetworkAvailable()) {
						String message = getResources().getString(R.string.recordsummary_label_duplicating) + "...";
						showActionProgressBar(message);
						MobileUtil.setLoaderType(999);
						MobileUtil.setLoaderText(mActivity.getResources().getString(R.string.recordsummary_label_duplicating) + "...");

						disableActions();
					}
					recordsTask.execute();
					alertDialog.dismiss();
				}
			});
			return true;
		}
		else if (action.getType() == ZCActionType.PRINT) {
			CreatorJAnalyticsUtil.addEvent("Report", "Print Clicked");
			// Custom summaries and print templates are fetched as HTML by a task on KitKat and
			// later. Other reports print the native layout of the current page at once.
			if (report != null && (report.isCustomRecordSummary() || report.isPrintTemplate()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				recordsTask = new ZCAsyncTask(this);
				setShowCrouton(true);
				state = PRINT_CUSTOM_SUMMARY;

				if (isNetworkAvailable()) {
					String message = getResources().getString(R.string.downloadsoffline_label_preparing) + "...";
					showActionProgressBar(message);
					MobileUtil.setLoaderType(999);
					MobileUtil.setLoaderText(mActivity.getResources().getString(R.string.downloadsoffline_label_preparing) + "...");

					disableActions();
				}
				recordsTask.execute();

			}
			else {
				List<ZCRecord> printRecords = new ArrayList<ZCRecord>();
				currentEditRecordPosition = pager.getCurrentItem();
				if (intent_openSummaryDirectly) {
					currentEditRecordPosition = intent_recordPosition;
				}
				printRecords.add(records.get(currentEditRecordPosition));
				ZCViewUtil.setSettingsToZCPrintDocumentAdapter(mActivity, false, null, "", printRecords, report, summaryFragmentView.findViewById(R.id.framelayout));
			}
		}
		else {
			currentEditRecordPosition = pager.getCurrentItem();
			if (intent_openSummaryDirectly) {
				currentEditRecordPosition = intent_recordPosition;
			}
			if (action != null && action.getType() != null && action.getType().equals(ZCActionType.CUSTOM_ACTION)) {
				if (intent_subformSummary) {
					CreatorJAnalyticsUtil.addEvent("Report", "Subform summary custom action clicked");
				}
				else {
					CreatorJAnalyticsUtil.addEvent("Report", "Summary custom action clicked");

				}
			}
			MobileUtil.executeAction(mActivity, action, currentEditRecordPosition, -1, -1, null, report, false, this);
		}
		return false;
	}

	public static Bitmap loadBitmapFromView(View v, int width, int height) {
		// Lays the view out at exactly the given size before drawing. For example, 300x200 in
		// ARGB_8888 needs 240000 bytes.
		Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(returnedBitmap);
		v.layout(0, 0, width, height);
		v.draw(c);

		return returnedBitmap;
	}

	public void executePrintAction() {
		// Printing needs KitKat or later, and on older versions this does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			recordsTask = new ZCAsyncTask(this);
			setShowCrouton(true);
			state = PRINT_CUSTOM_SUMMARY;

			if (isNetworkAvailable()) {
				String message = getResources().getString(R.string.downloadsoffline_label_preparing) + "...";
				showActionProgressBar(message);
				MobileUtil.setLoaderType(999);
				MobileUtil.setLoaderText(mActivity.getResources().getString(R.string.downloadsoffline_label_preparing) + "...");

				disableActions();
			}
			recordsTask.execute();
		}
	}

	public void onBackPressed() {
		// Cancels the current page's task only when the pager index is within the page list.
		if (fragmentsforPager != null && pager != null) {
			if (pager.getCurrentItem() < fragmentsforPager.size()) {
				if (fragmentsforPager.get(pager.getCurrentItem()) instanceof DetailViewFragment) {
					DetailViewFragment detailViewFragment = (DetailViewFragment) fragmentsforPager.get(pager.getCurrentItem());

					if (detailViewFragment != null) {
						detailViewFragment.cancelTask();
					}
				}
			}
		}

		if (recordsTask != null && recordsTask.getStatus() != AsyncTask.Status.FINISHED) {
			isTaskCancelledSuccess = recordsTask.cancel(true);
		}

		if (mcSpriteImageDownloader != null)
			mcSpriteImageDownloader.cancelAllTasks();

		MobileUtil.setNotificationFlow(false);

		// Leaving a screen opened from the notification list clears the current application,
		// except in single-app and portal builds.
		if (intent_notificationlist && !MobileUtil.isIndividualMobileCreatorApp(mActivity) && !MobileUtil.isCustomerPortalApp(mActivity)) {
			ZOHOCreator.setCurrentApplication(null);
		}
		if (zcPrintDocumentAdapter != null) {
			zcPrintDocumentAdapter.onFinish();
		}
		finish();
	}

	/**
	 * True only for an external notification that opened this screen before the app was running.
	 */
	private boolean isNotificationFromAppNotStartedState() {
		if (intent_notification && intent_external_notification && !isAppStarted) {
			return true;
		}
		return false;
	}

	private boolean startNotificationBackIntentIfNeeded() {
		if (isNotificationFromAppNotStartedState()) {
			Intent intent;
			// Without a component link name the main dashboard opens. Otherwise the application
			// dashboard opens at that component.
			if (notificationCompLinkName == null || notificationCompLinkName.isEmpty()) {
				intent = new Intent(mActivity, ZohoCreatorDashBoardActivity.class);
			}
			else {
				if (!MobileUtil.isIndividualMobileCreatorApp(mActivity) && !MobileUtil.isCustomerPortalApp(mActivity)) {
					ZOHOCreator.setCurrentApplication(notificationAppOwner, notificationAppLinkName, notificationAppLinkName);
				}
				intent = new Intent(mActivity, ApplicationDashBoardActivity.class);
				intent.putExtra("NOTIFICATION_COMP_LINKNAME", notificationCompLinkName);
			}
			intent.putExtra("IS_FROM_NOTIFICATION_BACKPRESS", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			Bundle bundle = new Bundle();
			// Add the parameters
			bundle.putParcelable("ZOHOUSER", zohoUser);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			return true;
		}
		return false;
	}

	public void executeUpdateAction() {
		// Rebuilds the pages at the current position, since no background branch handles
		// UPDATE_SWITCH.
		currentEditRecordPosition = pager.getCurrentItem();
		state = UPDATE_SWITCH;
		recordsTask = new ZCAsyncTask(this);
		recordsTask.execute();
	}

	public void setRecordPosition(int recordPosition) {
		this.recordPosition = recordPosition;
	}

	@Override
	public void onResume() {

		if (getActivity() == null) {
			mActivity.finish();
			return;
		}
		super.onResume();
		// The print layout is hidden whenever the screen returns.
		LinearLayout printLinearLayout = (LinearLayout) summaryFragmentView.findViewById(R.id.printLinearLayout);
		printLinearLayout.setVisibility(View.GONE);
		if (recordPdfOrPrintFinishOnBackPressed) {
			recordPdfOrPrintFinishOnBackPressed = false;
			finish();
		}
		if (MobileUtil.isAppConfigurationDifferentFromSystem(mActivity)) {
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
		// The globals are set back to this screen's component and view, so later actions act on
		// them. Offline launches do not restore the component.
		if (zcComponent != null) {
			if (!isOffline) {
				ZOHOCreator.setCurrentComponent(zcComponent);
			}
		}
		if (zcReport != null) {
			ZOHOCreator.setCurrentView(zcReport);
		}
		if (getRefreshAfterPrint()) {
			setRefreshAfterPrint(false);
			reloadRecordsAfterPrint();
		}

	}

	int getDisplayMetrics() {
		// Half the screen width minus 20dp. For example, 1080 pixels at scale 3 gives 540 - 60 =
		// 480.
		return (metrics.widthPixels / 2 - (int) (20 * scale));
	}

	private long customActionID;

	@Override
	public ZCReport getZCView() {
		return zcReport;
	}

	public void setCustomId(long customId) {
		this.customActionID = customId;
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Adds a bitmap only when the key is not cached yet and both arguments are non-null.
		if (getBitmapFromMemCache(key) == null && key != null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public static LruCache<String, Bitmap> getCacheBitmaps() {
		return mMemoryCache;
	}

	public int getCacheSize() {
		return mMemoryCache.size();
	}

	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public RecordsPageAdapter getPageAdapter() {

		return pageAdapter;
	}

	public boolean getIsSubformRecordSummary() {
		return isSubFormRecordSummary;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (getActivity() == null) {
			mActivity.finish();
			return;
		}
		super.onConfigurationChanged(newConfig);
		MobileUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
		}
	}

	public void setOpenUrlOtherAppRequestCode(int request_code) {
		this.openUrlOtherAppRequestCode = request_code;
	}

	public void setOpenUrlOtherAppWindowType(String windowType) {
		this.openUrlOtherAppWindowType = windowType;
	}

	public void setIsOpenRecordSummary(boolean isOpenRecordSummary) {
		this.isOpenRecSummary = isOpenRecordSummary;
	}

	public void setIsRecordPdfOrPrint(boolean isRecordPdfOrPrint) {
		this.isRecordPdfOrPrint = isRecordPdfOrPrint;
	}

	public void storeCurrentComponentDetailsForOpenUrl(ZCComponent currentComponent) {
		// The view is read from the global state, not passed in, and the theme color is kept only
		// when an application is loaded.
		currentComponentBeforeOpenUrl = currentComponent;
		currentViewBeforeOpenUrl = ZOHOCreator.getCurrentView();
		if (ZOHOCreator.getCurrentApplication() != null) {
			themeColorBeforeOpenUrl = ZOHOCreator.getCurrentApplication().getThemeColor();
		}
	}

	public void restoreCurrentComponentAfterOpenUrl() {
		// Each saved value is written back only when present. The view also becomes this
		// fragment's zcReport.
		if (currentComponentBeforeOpenUrl != null) {
			ZOHOCreator.setCurrentComponent(currentComponentBeforeOpenUrl);
		}
		if (currentViewBeforeOpenUrl != null) {
			ZOHOCreator.setCurrentView(currentViewBeforeOpenUrl);
			zcReport = currentViewBeforeOpenUrl;
		}
		if (ZOHOCreator.getCurrentApplication() != null) {
			ZOHOCreator.getCurrentApplication().setThemeColor(themeColorBeforeOpenUrl);
		}
	}

	@Override
	public ZCComponent getZCComponent() {
		return null;
	}

	public void setListenerForToolbarButtons(Toolbar singleItemToolBar) {
		if (singleItemToolBar != null) {
			RelativeLayout toolbarBackBtn = (RelativeLayout) singleItemToolBar.findViewById(R.id.backCancelActionLayout);
			toolbarBackBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	@Override
	public View getFragmentView() {
		return summaryFragmentView;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Applies menuEnableState to every item and its action view, which reflects enableActions
		// and disableActions.
		if (menu != null) {
			for (int index = 0; index < menu.size(); index++) {
				MenuItem item = menu.getItem(index);
				item.setEnabled(menuEnableState);
				if (item.getActionView() != null) {
					item.getActionView().setEnabled(menuEnableState);
				}
			}
		}
		super.onPrepareOptionsMenu(menu);
	}

	private void performActionsAfterCustomAction(ZCActionResult response, ZOHOUser zohoUserDetails) {
		// An errored result does nothing. An open URL from the action is followed with the
		// open-URL flag set, and otherwise the records reload.
		if (!response.isError()) {
			MobileUtil.setOpenURLValueCustomAction(false);
			if (response.getOpenURLValueForCustomAction() != null && !response.getOpenURLValueForCustomAction().isEmpty()) {
				String linkUrl = response.getOpenURLValueForCustomAction();
				MobileUtil.setOpenURLValueCustomAction(true);
				storeCurrentComponentDetailsForOpenUrl(zcComponent);
				MobileUtil.openUrl(linkUrl, mActivity, zohoUserDetails, response.getOpenUrlWindowType(), response.getOpenUrlIframeName(), 21, false, null,
						isFromHtmlView, null, response.getOpenUrlList(), false);
			}
			else {

				reloadRecords();
			}
		}
	}

	public void setOpenUrlListInComp(List<ZCOpenUrl> openuUrlList) {
		if (zcComponent != null) {
			zcComponent.addOpenUrlList(openuUrlList);
		}
	}

	/**
	 * Uses whatever state is already set, since this method does not change it.
	 */
	public void reloadRecordsAfterPrint() {
		restoreCurrentComponentAfterOpenUrl();
		recordsTask = new ZCAsyncTask(this);
		flagAction = 1;

		MobileUtil.setLoaderText(getResources().getString(R.string.ui_label_loading) + "...");
		MobileUtil.setLoaderType(999);
		disableActions();
		MobileUtil.executeTask(recordsTask);
	}

	public void reloadRecords() {
		// A subform summary reloads through its own fetch. Other launches use RELOAD_RECORDS.
		if (intent_subformSummary) {
			state = SUBFORM_RECORD_SUMMARY;
		}
		else {
			state = RELOAD_RECORDS;
		}
		recordsTask = new ZCAsyncTask(this);
		MobileUtil.setLoaderType(999);
		MobileUtil.setLoaderText(mActivity.getResources().getString(R.string.ui_label_loading) + "...");

		recordsTask.execute();
	}

	@Override
	public void onDestroyView() {
		// The downloader is cancelled, emptied and dropped with the view, so onPostExecute creates
		// a new one for the next view.
		if (mcSpriteImageDownloader != null) {
			mcSpriteImageDownloader.cancelAllTasks();

			mcSpriteImageDownloader.clearCacheMemory();
			mcSpriteImageDownloader = null;
		}
		super.onDestroyView();
	}

	public void setCurrentAsyncTask(ZCAsyncTask zcAsyncTask) {
		this.recordsTask = zcAsyncTask;
	}

	public MCSpriteImageDownloader getMCSpriteImageDownloader() {
		return mcSpriteImageDownloader;
	}

	private void createWebPrintJob(WebView webView) {

		// Prints on A4 under the app name plus a newline. Lollipop and later name the document
		// adapter, and nothing prints once the activity is finishing.
		PrintManager printManager = (PrintManager) mActivity.getPrimaryBaseContext().getSystemService(Context.PRINT_SERVICE);

		PrintDocumentAdapter printAdapter;

		String jobName = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			printAdapter = webView.createPrintDocumentAdapter(mActivity.getResources().getString(R.string.ui_label_appname));
		}
		else {
			printAdapter = webView.createPrintDocumentAdapter();
		}

		PrintAttributes.Builder builder = new PrintAttributes.Builder();
		builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
		jobName = mActivity.getResources().getString(R.string.ui_label_appname) + "\n";

		if (!mActivity.isFinishing()) {
			printManager.print(jobName, printAdapter, builder.build());
		}
	}

	private void checkForKanbanViewRecordChanges() {
		// When the current kanban column is gone after a change, the screen closes with RESULT_OK.
		if (zcReport != null && zcReport.getCurrentKanbanColumn() != null && "kanban".equals(zcReport.getType())) {
			ZCKanbanColumn updatedKanbanColumn = zcReport.getKanbanColumnWithKey(zcReport.getCurrentKanbanColumn().getKanbanColumnKey());
			if (updatedKanbanColumn == null) {
				mActivity.setResult(Activity.RESULT_OK);
				finish();
			}
			zcReport.setCurrentKanbanColumn(updatedKanbanColumn);
		}
	}

	/**
	 * A finished download opens its media only when this fragment is visible and in the foreground
	 * and its current page shows the record with that id. An id of -1 never matches.
	 */
	private ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostSummaryFileDownloadActionsHelper = new ZCViewUtil.OnPostSummaryFileDownloadActionsHelper() {

		@Override
		public boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(long downloadRecordId) {
			boolean executeOpenActionForMediaFile = false;
			if (downloadRecordId != -1) {
				if (isVisible() && isFragmentInForeground() && pager != null && records != null) {
					int currentPagerItem = pager.getCurrentItem();
					if (currentPagerItem < records.size()) {
						ZCRecord currentRecord = records.get(currentPagerItem);
						if ((currentRecord != null) && (currentRecord.getRecordId() == downloadRecordId)) {
							executeOpenActionForMediaFile = true;
						}
					}
				}
			}
			return executeOpenActionForMediaFile;
		}
	};

	public int getState() {
		return state;
	}

	public ZCAsyncTask getRecordsTask() {
		return recordsTask;
	}

	public boolean isOfflineFlow() {
		return isOffline;
	}

	@Override
	public void reloadComponent() {
		restoreCurrentComponentAfterOpenUrl();
		reloadRecords();
	}

	@Override
	protected void handleMenuSelection(ZCAction zcAction) {
		executeAction(zcAction);
	}

	@Override
	public void onDestroy() {
		if (fragmentsforPager != null && pager != null) {
			if (pager.getCurrentItem() < fragmentsforPager.size()) {
				if (fragmentsforPager.get(pager.getCurrentItem()) instanceof DetailViewFragment) {
					DetailViewFragment detailViewFragment = (DetailViewFragment) fragmentsforPager.get(pager.getCurrentItem());

					if (detailViewFragment != null) {
						detailViewFragment.cancelTask();
					}
				}
			}
		}

		if (recordsTask != null && recordsTask.getStatus() != AsyncTask.Status.FINISHED) {
			isTaskCancelledSuccess = recordsTask.cancel(true);
		}
		if (mcSpriteImageDownloader != null) {
			mcSpriteImageDownloader.cancelAllTasks();
		}
		super.onDestroy();
	}

	/**
	 * Uses the given web view, or creates one with full width. Script and DOM storage are enabled,
	 * and zoom works without on-screen controls.
	 */
	private WebView getWebviewForCustomSummary(String htmlData, final boolean isFromPrint, WebView webview) {
		final WebView webviewFinal;
		if (webview == null) {
			webviewFinal = new WebView(mActivity);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			webviewFinal.setLayoutParams(params);
		}
		else {
			webviewFinal = webview;
		}
		WebSettings webSettings = webviewFinal.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webviewFinal.setWebChromeClient(new WebChromeClient());
		// The HTML loads with a null base URL.
		webviewFinal.loadDataWithBaseURL(null, htmlData, "text/HTML", "UTF-8", null);
		webviewFinal.setWebViewClient(new WebViewClient() {

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				return super.shouldInterceptRequest(view, request);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				try {
					// With OAuth or a signed-in portal user, requests go through MobileUtil. A
					// ZCException falls back to the default handling.
					if (ZOHOCreator.oAuthImplementationEnabled || (ZOHOCreator.getPortalID() != 0 && ZOHOCreator.getZohoUser(true) != null)) {
						return MobileUtil.shouldInterceptRequestMethod(view, url);
					}
				}
				catch (ZCException e) {
					e.printStackTrace();
				}
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Printing starts only after the page has finished loading, so the print job sees
				// the rendered HTML.
				if (isFromPrint) {
					createWebPrintJob(webviewFinal);
				}
				else {
					super.onPageFinished(view, url);
				}
			}
		});

		return webviewFinal;
	}
}
