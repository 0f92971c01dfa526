/*
 * Declares a fragment that shows report records in a swipeable list. It implements ZCTaskInvoker,
 * the list scroll listener and ZCViewInterface, so background tasks and scroll events can call
 * back into one instance. Public int constants give the codes for its actions and requests.
 * Private fields hold the report, its records and groups, the list and footer views, the selection
 * state, the scroll-speed values and the open-URL context, all shared across callbacks. onCreate
 * runs before any of this is used; it registers the options menu only when the startup check lets
 * creation continue.
 */
package ixlebex.techlantic;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.util.LruCache;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLinearLayout;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that presents a list of report records.
 */
public class ListReportFragment extends InlineViewFragment implements ZCTaskInvoker, AbsListView.OnScrollListener, ZCViewInterface {

    /**
     * Sort-state codes. The state field starts at 1, which equals neither of these codes, so any
     * check against them fails until something assigns one of them.
     */
    public static final int STATE_SORT_ASCENDING = 15;
    public static final int STATE_SORT_DECENDING = 16;
    /**
     * Action and request codes. Their values fall in several ranges (single digits, teens, the
     * 1000s, 3000) and do not follow declaration order. A new code must be checked against every
     * existing one, because two equal constants used as case labels in one switch will not
     * compile.
     */
    public static final int DELETE = 3;
    public static final int DUPLICATE = 4;
    public static final int EDIT = 5;
    public static final int LOADMORE = 6;
    public static final int GROUPED = 7;
    public static final int LINK_NAME_ERROR = 8;
    public static final int CUSTOM_ACTIONS = 13;
    public static final int BULK_EDIT = 14;
    public static final int SAVE_OFFLINE = 17;
    public static final int GLOBAL_SEARCH_RESULT = 18;
    public static final int LOADMORE_GLOBAL_SEARCH_RESULT = 19;
    public static final int LOAD_OFFLINE_ENTRIES = 1004;
    public static final int LOAD_UNSYNCED_ENTRIES = 1005;
    public static final int EXPORT = 1010;
    public static final int BULKACTION = 9;
    public static final int BULK_ACTION_ACTIONS = 1002;
    public static final int BULK_ACTION_OPEN_URL_CUSTOM_ACTION = 1008;
    /**
     * Code meant to pair a storage permission request with its result callback. It must differ
     * from the other request codes so the two can be told apart.
     */
    public static final int PERMISSION_REQUEST_CODE_STORAGE_SAVE_OFFLINE = 3000;
    public static final int EXPORT_WHOLE_REPORT = 1011;
    public static final int EXPORT_SELECTED_RECORD = 1012;
    public static final int EXPORT_SELECTED_RECORD_BULK_ACTION = 1013;
    /**
     * Private string constant whose text is the same as the isGlobalSearchResult field name.
     */
    private static final String IS_GLOBAL_SEARCH_RESULT = "isGlobalSearchResult";
    /**
     * Named boolean constants; passing one reads more clearly than a bare true or false.
     */
    private static final boolean ISGROUPED_TRUE = true;
    private static final boolean ISGROUPED_FALSE = false;
    public static final int LOAD_STORED_RECORDS_CODE = 1007;
    public static final int SORT = 23;
    public static final int DISABLE_PUSH_NOTIFICATION = 21;
    public static final int ENABLE_PUSH_NOTIFICATION = 22;
    /**
     * Static, so one cache is shared by every instance of this fragment in the process and
     * outlives any single instance. LruCache drops its least recently used bitmaps once its size
     * limit is passed.
     */
    private static LruCache<String, Bitmap> mMemoryCache;
    public static final int UPDATE = 11;
    public static final int NOTIFY = 12;
    public static final int CUSTOMFILTER = 10;
    public static final int BULK_ACTION_BULKEDIT = 1003;
    /**
     * Starts null; isZCComponentObtained starts false alongside it.
     */
    private ZCComponent zcComponent = null;
    private ZCReport currentViewBeforeOpenUrl;
    private ZCComponent currentComponentBeforeOpenUrl;
    private int themeColorBeforeOpenUrl;
    private ZMLPageComponentsBuilder pageComponentsBuilder;
    private ZCPageLinearLayout panelLayoutObject;
    private NestedScrollView htmlPageScrollContainer = null;
    float scale;
    private boolean isOpenUrlContainsPage;
    private String openUrlOtherAppWindowType;
    private SwipeMenuListView lstView = null;
    private ZCReport zcReport = null;
    private ZCReport dummyZCReport;
    /**
     * Records and groups start as null rather than empty lists, so code that reads them must
     * handle null until they are filled.
     */
    private List<ZCRecord> zcRecords = null;
    private List<ZCGroup> zcGroups = null;
    private ZCActionResult response = null;
    /**
     * Starts at -1, which is never a valid list index. The same pattern is used by customActionId,
     * grpPosition and openUrlOtherAppRequestCode.
     */
    private int recordPosition = -1;
    private long customActionId = -1;
    private LinearLayout layoutButton = null;
    private RelativeLayout footer = null;
    private RelativeLayout footerErrMes = null;
    private ProgressBar footerProgressBar = null;
    private LinearLayout footerLoadMoreLayout;
    private LinearLayout footerMenuLayout;
    private Menu menu = null;
    private SubMenu subMenu = null;
    private boolean menuVisibility = false;
    private int actionsFlag = 0;
    private boolean isOpenedAsPopup = false;
    private boolean isFromMap = false;
    private BaseAdapter viewAdap = null;
    private ZCAsyncTask viewTask = null;
    public ZOHOUser zohoUser = null;
    private ZCAction action;
    private ProximaNovaTextView noRecordstextView = null;
    private ProximaNovaTextView bulkSelectionRecordsCountView;
    private LayoutInflater inflater = null;
    private AlertDialog dialog = null;
    private View fragmentView = null;
    private boolean isZCComponentObtained = false;
    RelativeLayout buttonThreeRelLayout = null;
    RelativeLayout buttonTwoRelLayout = null;
    RelativeLayout buttonOneRelLayout = null;
    View overFlowView;
    private View shadowView;
    private int grpPosition = -1;
    /**
     * Created as an empty list at construction, so it is never null when first read, unlike
     * zcRecords.
     */
    private List<ZCRecord> resultRecords = new ArrayList<ZCRecord>();

    private String titleString = "";
    private String queryString;
    private boolean isOfflineEntries = false;
    private boolean isScrolling = false;
    private boolean isStoredView = false;
    private boolean doSync = false;
    private boolean isOnBackPressed = false;
    private SwipeRefreshLayout swiperefreshview = null;
    private FrameLayout backToTopLayout = null;
    private ProximaNovaTextView backToTopLayoutImgView = null;
    private int recordsCount = 0;
    /**
     * Holds the current state code and starts at 1.
     */
    private int state = 1;
    private PopupWindow popup = null;
    private PopupWindow tooltipPopupWindow;
    private Display display;
    private Toolbar mToolbar;
    private ZCActionBarActivity mactivity;
    private Snackbar snackbar;
    private HorizontalScrollView horizontalScrollView;
    private int totalWidth;
    private int progressBarId;
    private int reloadPageId;
    private long time11;
    /**
     * Starts at 0 until a real font scale is stored. A real scale is positive, so 0 can be told
     * apart from it.
     */
    private float activityFontScale = 0;
    private int openUrlOtherAppRequestCode = -1;
    private List<ZCSection> zcSections = null;
    private List<ZCRecord> selectedRecords = null;
    private List<Long> selectedRecordsID = null;
    private boolean menuItemEnabledState = false;
    private boolean isOpenRecSummary = false;
    View dummyHeaderView = null;
    /**
     * The width, sort-column, export-menu and open-URL lists are all created empty, so callers may
     * add to them without a null check.
     */
    private List<Integer> widthList = new ArrayList<Integer>();
    private List<ZCColumn> sortByColoumns = new ArrayList<ZCColumn>();
    private String offlineSavedViewTableName = null;
    private int totalRecordsCountForDownload = 0;
    private boolean isViewAlreadyFetched = false;
    private boolean isGlobalSearchResult = false;
    private List<String> oldTableNamesList = null;
    private boolean isBlinkShownForGoOnline = false;
    private boolean isBlinkShouldShownForMenuItem = true;
    private boolean menuEnableState = false;
    private List<HashMap<Integer, String>> exportMenuMap = new ArrayList<HashMap<Integer, String>>();
    private MCSpriteImageDownloader mcSpriteImageDownloader = null;
    private int lastFirstVisibleItem = 0;
    AbsListView.LayoutParams lastFooterparams = null;
    AbsListView.LayoutParams loadMoreFooterparams = null;
    private OpenUrlValueHolder openUrlValueHolder;
    private ZMLPageComponentsBuilder builderObj = null;
    private ZCPageLayout pageLayout = null;
    /**
     * Coordinates start at 0, 0, a valid point, so 0 alone does not prove that a location was
     * never set.
     */
    private double currentViewLat = 0;
    private double currentViewLng = 0;
    private boolean isSmoothScrollToTop = false;
    private int previousFirstVisibleItem = 0;
    private long previousEventTime = 0;
    private double speed = 0;
    private double absSpeed = 0;
    private boolean isRecordPdfOrPrint = false;
    private ProximaNovaTextView downIndicatorForRecords = null;
    private RelativeLayout inlineViewHeaderLayout = null;
    private int selectedRecordsCount = 0;
    private int individualFlowRecordsCount;
    private int individualFlowRecordsDefaultDisplayCount;
    private boolean isindividualFlowLoadMoreNeedApiFetch;
    private String fieldLinkName;
    private String compLinkName;
    private String appLinkName;
    private String appOwnerName;
    private Intent permissionRequestPendingIntent = null;
    private List<ZCOpenUrl> openUrlLsit = new ArrayList<ZCOpenUrl>();

    /**
     * Android lifecycle entry point. It runs before the fragment's view is built.
     */
    @Override
    public void onCreate(Bundle bundle) {
        // The superclass call comes first; Fragment requires onCreate to call through to super, or
        // an exception is thrown.
        super.onCreate(bundle);

        // When the startup check returns true, creation stops here. The options menu is then never
        // registered and the floating button call is skipped.
        if (MobileUtil.startAppFromSplashIfAppKilled(getActivity())) {
            return;
        }
        // Tells the host that this fragment adds items to the options menu, so the fragment's menu
        // callbacks get called.
        setHasOptionsMenu(true);
        // Passes true to the shared utility. This runs only on the normal path, after the startup
        // check has returned false.
        MobileUtil.showHideFloatingButton(true);
    }

}
