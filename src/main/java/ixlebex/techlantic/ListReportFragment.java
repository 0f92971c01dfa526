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
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.MenuInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.utils.ZOHOCreator;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.view.MenuItemCompat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.Toast;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import java.io.File;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.widget.CheckBox;
import android.widget.ImageView;
import java.util.Iterator;
import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import javax.xml.xpath.XPathExpressionException;
import org.w3c.dom.Node;
import android.annotation.TargetApi;
import android.os.Handler;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.PopupMenu;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import com.zoho.creator.framework.model.components.report.ZCCustomFilter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import android.widget.Button;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.CompoundButton;
import com.zoho.creator.framework.model.components.form.ZCFieldType;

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
    /**
     * Action code; its value matches the state whose branch below shows the delete success
     * message.
     */
    public static final int DELETE = 3;
    /**
     * Action code; its value matches the state whose branch below shows the duplicate success
     * message.
     */
    public static final int DUPLICATE = 4;
    public static final int EDIT = 5;
    public static final int LOADMORE = 6;
    public static final int GROUPED = 7;
    public static final int LINK_NAME_ERROR = 8;
    public static final int CUSTOM_ACTIONS = 13;
    /**
     * Integer codes for record actions. The three export codes (1010 to 1012) are a separate range
     * from the single-action codes.
     */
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
    /**
     * Bitmap cache shared by every instance of the class; it is rebuilt with a fresh size on each
     * `onCreateView`.
     */
    /**
     * Static, so every instance reads and writes the same bitmap entries.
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
    /**
     * Component and view captured just before a URL is opened.
     */
    private ZCComponent currentComponentBeforeOpenUrl;
    private int themeColorBeforeOpenUrl;
    private ZMLPageComponentsBuilder pageComponentsBuilder;
    private ZCPageLinearLayout panelLayoutObject;
    private NestedScrollView htmlPageScrollContainer = null;
    /**
     * Display density, used to turn dp values into pixels when padding the title drawable.
     */
    /**
     * Multiplier that turns fixed sizes (40 for the icon width, 4 for popup margins) into pixels.
     * While it is 0, those sizes and offsets are 0.
     */
    float scale;
    private boolean isOpenUrlContainsPage;
    private String openUrlOtherAppWindowType;
    /**
     * List view passed to every executeAction call made from this menu.
     */
    /**
     * Points at either the plain list view or the group-by list view, and is rebound whenever the
     * grouping mode is re-evaluated.
     */
    private SwipeMenuListView lstView = null;
    /**
     * The report on this screen; refreshListForInlineView reads isGrouped from it, so it must be
     * set before that method runs.
     */
    private ZCReport zcReport = null;
    /**
     * Report handed in from outside for inline display; it is copied into `zcReport` only when
     * `onCreateView` runs with `isInlineView`.
     */
    private ZCReport dummyZCReport;
    /**
     * Records and groups start as null rather than empty lists, so code that reads them must
     * handle null until they are filled.
     */
    /**
     * Re-read from MobileUtil.getRecords(zcReport) after every change to the report. A non-null
     * empty list shows the no-records text, while null leaves that text hidden.
     */
    /**
     * buildListView uses zcGroups when the report is grouped and zcRecords otherwise; null or
     * empty lists lead to the no-records display.
     */
    /**
     * Ungrouped records of zcReport, reloaded through MobileUtil.getRecords whenever bulk mode
     * changes.
     */
    /**
     * The full record list that inline refreshes copy from.
     */
    private List<ZCRecord> zcRecords = null;
    private List<ZCGroup> zcGroups = null;
    /**
     * Result of the last record action. Dialog and info-value click listeners read it after this
     * pass has returned, so it must not be replaced before they fire.
     */
    /**
     * Holds the result of the last delete, duplicate or custom action; state 1002 resets it to
     * null, so it stays null when no action type matches.
     */
    private ZCActionResult response = null;
    /**
     * Starts at -1, which is never a valid list index. The same pattern is used by customActionId,
     * grpPosition and openUrlOtherAppRequestCode.
     */
    /**
     * Selected record index, or -1 for none. The icon action and onOptionsItemSelected read it at
     * click time, while the overflow and export popups always pass -1.
     */
    /**
     * Row whose swipe menu is closed once a custom action on that row completes.
     */
    /**
     * Index into zcRecords of the record an action targets; -1 means none is chosen, and
     * getRecordIdsForAction reads it directly.
     */
    /**
     * Row whose swipe menu was acted on; after a request 18 result the menu at recordPosition + 1 is
     * closed.
     */
    /**
     * Index of the row whose swipe menu is open; -1 means none, and onResume only closes a menu when
     * this is not -1.
     */
    /**
     * Stays -1 until a record position is set; handleMenuSelection passes it and grpPosition
     * unchanged to MobileUtil.executeAction.
     */
    private int recordPosition = -1;
    /**
     * Passed to customAction in states 13 and 1002; it keeps -1 until a custom action id is
     * assigned.
     */
    /**
     * Id of the custom action chosen for a bulk run; -1 until setBulkActionMode supplies one, and
     * matched against the report's custom actions in actionMenuClickOperations.
     */
    private long customActionId = -1;
    /**
     * Banner container; it is made visible again after every reload.
     */
    private LinearLayout layoutButton = null;
    /**
     * Load-more footer with a spinner. It stays on the list only while the last page has not been
     * reached, and is removed and re-added rather than kept so there is never more than one copy.
     */
    private RelativeLayout footer = null;
    /**
     * Footer with a retry control. It replaces the load-more footer when a page cannot be fetched
     * offline and is added as non-selectable.
     */
    private RelativeLayout footerErrMes = null;
    private ProgressBar footerProgressBar = null;
    /**
     * Load-more control shown in the embedded flow in place of the spinner once a page has
     * arrived, so further pages are fetched on demand there.
     */
    private LinearLayout footerLoadMoreLayout;
    private LinearLayout footerMenuLayout;
    /**
     * Expected to hold at least two items: index 0 for the first-action icon and index 1 for the
     * overflow icon. While it is null, addMenuOptions skips all menu work.
     */
    private Menu menu = null;
    private SubMenu subMenu = null;
    /**
     * Reset to false at the start of each standalone rebuild and set to true only when the
     * overflow icon is built. It decides whether slot 1 is visible.
     */
    /**
     * Cleared when nothing is left to show; each change is followed by
     * supportInvalidateOptionsMenu so the activity rebuilds its menu.
     */
    private boolean menuVisibility = false;
    /**
     * A value of -1, combined with no records and no groups, sends a reload to the empty-list
     * outcome.
     */
    /**
     * Set to 1 by a custom-filter pick, which then triggers a reload; setActionsFlag lets other code
     * set it too.
     */
    private int actionsFlag = 0;
    private boolean isOpenedAsPopup = false;
    private boolean isFromMap = false;
    /**
     * Adapter produced by getViewAdapter: a group adapter when the report is grouped, a plain
     * record adapter otherwise. It is replaced or notified each time records are appended.
     */
    /**
     * The list adapter that inline refreshes push records into.
     */
    private BaseAdapter viewAdap = null;
    /**
     * onOptionsItemSelected ignores every selection until this task's status is FINISHED.
     */
    /**
     * A new task is built before every execute and is never re-run.
     */
    /**
     * Most recent task started by this fragment; each new load replaces it without cancelling the
     * old one.
     */
    private ZCAsyncTask viewTask = null;
    /**
     * Passed to the follow-up action helper after custom actions.
     */
    public ZOHOUser zohoUser = null;
    /**
     * Action shown as the slot-0 icon on a bulk-action screen. When it is null there, slot 0 stays
     * hidden.
     */
    /**
     * Action chosen for the selected records; its type picks the path in the bulk-edit and
     * bulk-action branches.
     */
    /**
     * Read only in state 1002, where its type chooses delete, duplicate or custom action for the
     * selected records.
     */
    private ZCAction action;
    private ProximaNovaTextView noRecordstextView = null;
    private ProximaNovaTextView bulkSelectionRecordsCountView;
    private LayoutInflater inflater = null;
    /**
     * Most recent loader dialog; each showActionProgressBar call replaces the reference.
     */
    private AlertDialog dialog = null;
    /**
     * Root view of this fragment; most view lookups go through it, though a few go through the
     * activity instead.
     */
    private View fragmentView = null;
    /**
     * Read only after component lookup, then reset before moving to the load step, so a later pass
     * cannot reuse a stale result.
     */
    /**
     * Set to true in state 8 once a matching view component has been found and made current.
     */
    private boolean isZCComponentObtained = false;
    RelativeLayout buttonThreeRelLayout = null;
    RelativeLayout buttonTwoRelLayout = null;
    RelativeLayout buttonOneRelLayout = null;
    /**
     * Last tapped overflow icon view. constructLayoutForMenuScrollViewItem takes its anchor as a
     * parameter of the same name, which shadows this field.
     */
    View overFlowView;
    private View shadowView;
    private int grpPosition = -1;
    /**
     * Created as an empty list at construction, so it is never null when first read, unlike
     * zcRecords.
     */
    /**
     * Records fetched by the last step, to be appended with addRecords. Only the embedded paging
     * branch clears them afterwards.
     */
    /**
     * Starts as an empty list and is replaced by the lists returned from load-more, reload and
     * global-search calls.
     */
    private List<ZCRecord> resultRecords = new ArrayList<ZCRecord>();

    private String titleString = "";
    private String queryString;
    private boolean isOfflineEntries = false;
    private boolean isScrolling = false;
    /**
     * When set, the custom filter bar is never shown.
     */
    private boolean isStoredView = false;
    private boolean doSync = false;
    private boolean isOnBackPressed = false;
    /**
     * Its spinner is stopped at the end of every pass that reaches the bottom of onPostExecute.
     */
    private SwipeRefreshLayout swiperefreshview = null;
    private FrameLayout backToTopLayout = null;
    private ProximaNovaTextView backToTopLayoutImgView = null;
    private int recordsCount = 0;
    /**
     * Holds the current state code and starts at 1.
     */
    /**
     * Selects the work done by `runAsyncTaskInState`. The initial value 1 is kept unless the
     * stored-view or global-search checks in `onCreateView` replace it.
     */
    /**
     * Selects which branch of onPostExecute runs. It starts at 1 (initial load), and some branches
     * set it again before starting a new task.
     */
    /**
     * Tells the ZCAsyncTask which work to run; both reload and the sort click set it to 9 before
     * calling execute.
     */
    /**
     * Starts at 1, so the first background run takes the initial report load path.
     */
    /**
     * Set just before each ZCAsyncTask run (7, 9, 6, 17, 19 in this class); disableActions and
     * enableActions treat 6 and 19 differently from the rest.
     */
    /**
     * Job code read by the task: 1 load, 8 link-name error, 10 custom-filter reload, 11 update, 1007
     * offline view, 4003 open url.
     */
    /**
     * Operation code written just before each ZCAsyncTask is started: 1002 for delete, duplicate
     * and the other bulk runs, 1003 for bulk edit, 1007 for going offline, 17 for downloading
     * again, and 1 for going back online.
     */
    /**
     * Starts at 1; runAsyncTaskInState overwrites it unless given -1, and the network-retry footer
     * sets it to 6 before running a task.
     */
    private int state = 1;
    /**
     * Most recently opened overflow popup. The popup's item click handler dismisses through this
     * field rather than a local.
     */
    private PopupWindow popup = null;
    private PopupWindow tooltipPopupWindow;
    /**
     * Only its width is used, to decide which header menu items fit.
     */
    private Display display;
    private Toolbar mToolbar;
    /**
     * Host activity kept in a field so it can still be finished when getActivity() already returns
     * null.
     */
    //Parent activity
    /**
     * Used as the context for dialogs and as the activity passed to the follow-up action helpers.
     */
    private ZCActionBarActivity mactivity;
    private Snackbar snackbar;
    private HorizontalScrollView horizontalScrollView;
    /**
     * Running sum of header cell widths, used to decide whether a filler cell is needed to reach
     * the screen width.
     */
    private int totalWidth;
    private int progressBarId;
    private int reloadPageId;
    private long fetchStartTime;
    /**
     * Starts at 0 until a real font scale is stored. A real scale is positive, so 0 can be told
     * apart from it.
     */
    private float activityFontScale = 0;
    private int openUrlOtherAppRequestCode = -1;
    private List<ZCSection> zcSections = null;
    /**
     * Records the user selected for a bulk action.
     */
    /**
     * Must be non-null before states 1002 and 1003 run, since both iterate or pass it directly.
     */
    /**
     * Snapshot of the checked records, replaced on each call to actionMenuClickOperations.
     */
    private List<ZCRecord> selectedRecords = null;
    /**
     * Record ids built from selectedRecords, in selection order, for export.
     */
    private List<Long> selectedRecordsID = null;
    private boolean menuItemEnabledState = false;
    private boolean isOpenRecSummary = false;
    /**
     * Empty view added as a list header only for global search results.
     */
    View dummyHeaderView = null;
    /**
     * The width, sort-column, export-menu and open-URL lists are all created empty, so callers may
     * add to them without a null check.
     */
    /**
     * Natural pixel width of each table header cell, appended in column order as the header is
     * built.
     */
    private List<Integer> widthList = new ArrayList<Integer>();
    /**
     * Working copy of the report's sort columns, rebuilt from the report each time a sort row is
     * tapped.
     */
    private List<ZCColumn> sortByColoumns = new ArrayList<ZCColumn>();
    private String offlineSavedViewTableName = null;
    /**
     * Count handed to the save-offline dialog.
     */
    private int totalRecordsCountForDownload = 0;
    /**
     * One-shot flag: doInBackground reads and clears it, so only the next run skips the getReport
     * fetch.
     */
    private boolean isViewAlreadyFetched = false;
    private boolean isGlobalSearchResult = false;
    /**
     * Filled once, on the first state 1 run that has a report, and never refreshed after that.
     */
    /**
     * Table names of older offline downloads, offered for removal by
     * checkAndPromptUserActionsForDownloadedViews and emptied once the user picks either choice.
     */
    private List<String> oldTableNamesList = null;
    private boolean isBlinkShownForGoOnline = false;
    private boolean isBlinkShouldShownForMenuItem = true;
    private boolean menuEnableState = false;
    private List<HashMap<Integer, String>> exportMenuMap = new ArrayList<HashMap<Integer, String>>();
    /**
     * Created at most once per fragment, and only when the sprite-image feature flag is on.
     */
    private MCSpriteImageDownloader mcSpriteImageDownloader = null;
    private int lastFirstVisibleItem = 0;
    /**
     * Footer layout parameters: full width and 44 dp high, so on a density-2 screen this gives 88
     * px.
     */
    /**
     * One footer view is reused with two layouts: loadMoreFooterparams while a page is being
     * fetched, lastFooterparams once the last record is reached.
     */
    AbsListView.LayoutParams lastFooterparams = null;
    /**
     * Same as above but 60 dp high, which is 120 px at density 2.
     */
    /**
     * Layout params reapplied to the footer every time it is added back to the list.
     */
    /**
     * Applied to the footer each time it is re-added as a load-more indicator.
     */
    AbsListView.LayoutParams loadMoreFooterparams = null;
    private OpenUrlValueHolder openUrlValueHolder;
    // For custom layouts
    private ZMLPageComponentsBuilder builderObj = null;
    private ZCPageLayout pageLayout = null;
    /**
     * Coordinates start at 0, 0, a valid point, so 0 alone does not prove that a location was
     * never set.
     */
    private double currentViewLat = 0;
    private double currentViewLng = 0;
    /**
     * While true, speed throttling and the idle refresh are skipped; onScroll clears it once row 0
     * is first visible.
     */
    private boolean isSmoothScrollToTop = false;
    /**
     * Speed is measured only between callbacks where the first visible row changed, from the row
     * delta and elapsed time.
     */
    private int previousFirstVisibleItem = 0;
    private long previousEventTime = 0;
    private double speed = 0;
    private double absSpeed = 0;
    private boolean isRecordPdfOrPrint = false;
    private ProximaNovaTextView downIndicatorForRecords = null;
    private RelativeLayout inlineViewHeaderLayout = null;
    /**
     * Goes up or down by one on each selection toggle and is reset to 0 whenever bulk mode
     * changes; the banner text treats any value <= 0 as no selection.
     */
    private int selectedRecordsCount = 0;
    /**
     * Number of records the inline list is allowed to show; it grows by
     * `individualFlowRecordsDefaultDisplayCount` on each load-more click.
     */
    /**
     * Maximum number of rows the embedded list shows.
     */
    /**
     * Upper bound on how many records an inline view passes to its adapter.
     */
    /**
     * In inline view, how many records are shown; clamped to the record count in onActivityResult
     * and used as the item total in onScroll.
     */
    /**
     * In the inline flow, this is how many records may be shown, compared against the loaded
     * records in isLastReached; resetIndividualFlowRecordsCount sets it to 50 for grouped reports
     * and 10 otherwise.
     */
    /**
     * The cap on rows shown in inline mode.
     */
    private int individualFlowRecordsCount;
    private int individualFlowRecordsDefaultDisplayCount;
    /**
     * Set by the load-more click: true when more records are wanted than `zcRecords` already
     * holds, so they must be fetched rather than taken from memory.
     */
    /**
     * For inline views, the state 6 load-more only fetches when this is true; non-inline views
     * always fetch.
     */
    private boolean isindividualFlowLoadMoreNeedApiFetch;
    /**
     * Field name matched against the current form's fields to choose the single field for a choice
     * or switch bulk edit.
     */
    private String fieldLinkName;
    private String compLinkName;
    private String appLinkName;
    private String appOwnerName;
    /**
     * Intent held until permission request 3000 is answered, then started as a service if every
     * permission was granted.
     */
    /**
     * Holds the service Intent built by the save-offline dialog; it is stored before the
     * permission check, so it is kept even when the check stops the service from starting.
     */
    private Intent permissionRequestPendingIntent = null;
    /**
     * Starts as an empty list so it is not null before setOpenURlList replaces it.
     */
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

    /*
     * Builds and drives a screen that lists the records of a report. The view is inflated, the list
     * views, load-more and retry footers, pull-to-refresh and back-to-top control are wired up, and
     * the launching intent's extras decide whether the report is shown inline, stored offline, online
     * or as a global search result. That decision is stored in the shared `state` field, and a
     * `ZCAsyncTask` is started with this fragment as its invoker. In inline use, `setDummyZCReport`
     * must run before `onCreateView`, because creation copies that report into `zcReport`. The options
     * menu gets report actions only once `zcReport` is set.
     */
    /**
     * Most members hold views or flags set once in `onCreateView`. `state` and `zcReport` are what the
     * async task and the load-more click later read and change.
     */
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
		
		fragmentView=inflater.inflate(R.layout.activity_viewfragment,container,false);
		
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
						state = LOADMORE_GLOBAL_SEARCH_RESULT;
					}else{
						state = LOADMORE;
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
		if (ZCTheme.getSectionListingType() == ZCTheme.BOTTOM_BAR_WITH_POPUP_LAYOUT) {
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
		if(ZCTheme.getLayoutType() == ZCTheme.LAYOUT_MATERIAL) {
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
			state = LOAD_STORED_RECORDS_CODE;
		}
		// This check runs last, so a global search result overrides any stored-view state with 18.
		// It also gets a dummy header, and pull-to-refresh is disabled on both the layout and the
		// list.
		if(mactivity.getIntent().getBooleanExtra("isGlobalSearchResult", false)) {
			MobileUtil.changeToolbarDrawable(mactivity, mToolbar, false, false);
			mactivity.toggleOfflineAndOnlineMode(isOnlyOfflineLeft, MobileUtil.isNetworkAvailable(mactivity));
			isGlobalSearchResult = true;
			lstView.addHeaderView(dummyHeaderView);
			state = GLOBAL_SEARCH_RESULT;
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

    /*
     * Builds the action-bar menu for a list report screen and runs the record actions it offers.
     * addMenuOptions reads the report's navigation actions and the theme colors. It then shows either
     * the first action or, on a bulk-action screen, the pending bulk action as an icon in menu slot 0.
     * The other actions go into a popup opened from slot 1. Choosing an item passes the action, the
     * current record and group positions, the list view and the report to MobileUtil.executeAction.
     * Choosing Export first opens a second popup from constructLayoutForMenuScrollViewItem with
     * whole-report or selected-record export, and showActionProgressBar shows a loader dialog kept in
     * a field.
     */
    /**
     * This class contains the overall UI of list form view
     */

    /**
     * Rebuilds menu slots 0 and 1 from scratch each time it runs: it clears the submenu, hides
     * both slots, then re-shows only what the current report and theme allow. Inline views
     * delegate to setInlineViewNavigationMenu instead, and a report opened from a map gets no menu
     * change at all.
     */
    @SuppressLint("NewApi")
    private void addMenuOptions() {
        if (!isInlineView && !isFromMap) {
            menuVisibility = false;
            // Clearing and hiding first means a rebuild with fewer actions never leaves an icon
            // from the previous build visible.
            if (subMenu != null) {
                subMenu.clear();
            }
            if (menu != null) {
                menu.getItem(0).setVisible(false);
                menu.getItem(1).setVisible(false);
            }
            // Fallback background for the icon badge. The app theme color replaces it, and a '#'
            // theme override then replaces that.
            int themeColorValue = -16777216;
            if (zcReport != null && menu != null) {

                // Icon text color starts at -1 and is replaced by the app theme color when an
                // application is current. ZCTheme's menu icon color wins over both when it begins
                // with '#'.
                int menuTextColor = -1;

                ZCApplication zcApp = ZOHOCreator.getCurrentApplication();
                if (zcApp != null) {

                    menuTextColor = MobileUtil
                            .getThemeColor(zcApp.getThemeColor(), mactivity);

                    themeColorValue = menuTextColor;
                }

                // Only values starting with '#' are parsed, so any other theme string leaves the
                // earlier color in place rather than reaching Color.parseColor.
                if (ZCTheme.getMenuIconColor().startsWith("#")) {
                    menuTextColor = Color.parseColor(ZCTheme.getMenuIconColor());
                }

                if (ZCTheme.getRecordListingHeaderNotificationTextBackgroundColor().startsWith("#")) {
                    themeColorValue = Color.parseColor(ZCTheme.getRecordListingHeaderNotificationTextBackgroundColor());
                }

                ZCRecordAction actionList = ZCViewUtil.getNavigationMenuAction(zcReport, zcHtmlTag, isInlineView, mactivity);


                // If the first action is an offline-mode action (save, remove, go offline, go
                // online), it is never promoted to the icon, and all actions stay in the overflow.
                // Example: [SAVE_OFFLINE, EDIT] gives no slot-0 icon and an overflow listing both.
                boolean canAddMenu = false;
                boolean canShowAsScrollActionMenuIcon = false;
                if (actionList != null && actionList.getActions().size() > 0) {
                    ZCActionType actionType = actionList.getActions().get(0).getType();
                    if (actionType.equals(ZCActionType.SAVE_OFFLINE) ||
                            actionType.equals(ZCActionType.REMOVE_OFFLINE) ||
                            actionType.equals(ZCActionType.GO_OFFLINE) ||
                            actionType.equals(ZCActionType.GO_ONLINE)) {
                        canAddMenu = true;
                    }
                }

                if (!canAddMenu) {
                    canShowAsScrollActionMenuIcon = true;
                }


                // The icon is shown when the first action is a revealed ADD, or when there is
                // exactly one action. Example: [ADD, EDIT, DELETE] with reveal on shows ADD as the
                // icon; with reveal off, nothing goes on the icon and all three go to the
                // overflow. A single offline-mode action meets neither path, so both slots stay
                // hidden.
                if (
                        canShowAsScrollActionMenuIcon &&
                                !zcReport.isBulkActionScreen() &&
                                actionList != null &&

                                (
                                        (actionList.getActions().size() > 0 &&
                                                actionList.isRevealFirstAction() &&
                                                actionList.getActions().get(0).getType() == ZCActionType.ADD)
                                                ||
                                                (actionList.getActions().size() == 1)
                                )) {

                    MenuItem item = menu.getItem(0);
                    // Held in a final local so the click listener below keeps the action chosen at
                    // build time, even if the menu is rebuilt later.
                    final ZCAction finalAction = actionList.getActions().get(0);

                    ZCActionType actionType = finalAction.getType();

                    // inflating _menu layout
                    MenuItemCompat.setActionView(item,
                            R.layout.layout_for_menu_icon);

                    // The cast requires the root of layout_for_menu_icon to be a RelativeLayout.
                    // The same layout is reused for all three icon variants here.
                    RelativeLayout iconRl = (RelativeLayout) MenuItemCompat
                            .getActionView(item);

                    ProximaNovaTextView notifyTv = (ProximaNovaTextView) iconRl
                            .findViewById(R.id.actionbar_notifcation_textview);
                    notifyTv.setIsFixedFontSize(true);
                    ProximaNovaTextView menuIconTv = (ProximaNovaTextView) iconRl
                            .findViewById(R.id.actionbar_menu_image);

                    // The display name is the default title; the branches below replace it with a
                    // localized label for known types, and other types keep the display name.
                    item.setTitle(finalAction.getActionDisplayName());

                    menuIconTv.setText(MobileUtil.getStringForActionType(
                            actionType, mactivity));

                    menuIconTv.setTextColor(menuTextColor);
                    // Unlike the two colors above, this theme value is parsed without a '#' check.
                    // It must therefore be a string Color.parseColor accepts, or the call throws.
                    notifyTv.setTextColor(Color
                            .parseColor(ZCTheme.getRecordListingHeaderNotificationTextColor()));

                    ((GradientDrawable) notifyTv.getBackground())
                            .setColor(themeColorValue);

                    // A NOTIFY title shows the opposite of the current state: "disable" while
                    // notifications are enabled, "enable" otherwise.
                    if (actionType == ZCActionType.NOTIFY) {
                        if (zcReport.isNotificationEnabled()) {
                            item.setTitle(getResources()
                                    .getString(
                                            R.string.recordlisting_pushnotification_label_disablepushnotification));
                        } else {
                            item.setTitle(getResources()
                                    .getString(
                                            R.string.recordlisting_pushnotification_label_enablepushnotification));
                        }
                    } else if (actionType == ZCActionType.ADD) {
                        item.setTitle(mactivity.getResources().getString(
                                R.string.ui_label_addrecord));
                    } else if (actionType == ZCActionType.BULK_EDIT ||
                            actionType == ZCActionType.EDIT) {
                        item.setTitle(mactivity.getResources().getString(
                                R.string.ui_label_edit));
                    } else if (actionType == ZCActionType.DELETE) {
                        item.setTitle(mactivity.getResources().getString(
                                R.string.ui_label_delete));
                    } else if (actionType == ZCActionType.DUPLICATE) {
                        item.setTitle(mactivity.getResources().getString(
                                R.string.ui_label_duplicate));
                    } else if (actionType == ZCActionType.SAVE_OFFLINE) {
                        item.setTitle(mactivity.getResources().getString(
                                R.string.downloadsoffline_label_saveoffline));
                    } else if (actionType == ZCActionType.GO_OFFLINE) {
                        item.setTitle(mactivity.getResources().getString(
                                R.string.downloadsoffline_label_gooffline));
                    } else if (actionType == ZCActionType.REMOVE_OFFLINE) {
                        item.setTitle(mactivity.getResources().getString(
                                R.string.downloadsoffline_label_removeoffline));
                    } else if (actionType == ZCActionType.GO_ONLINE) {
                        item.setTitle(mactivity.getResources().getString(
                                R.string.downloadsoffline_label_goonline));
                    } else if (actionType == ZCActionType.PRINT) {
                        item.setTitle(mactivity.getResources().getString(
                                R.string.ui_label_print));
                    } else if (actionType == ZCActionType.ENABLE_PUSH_NOTIFICATION) {
                        item.setTitle(mactivity
                                .getResources()
                                .getString(
                                        R.string.recordlisting_pushnotification_label_enablepushnotification));
                    } else if (actionType == ZCActionType.DISABLE_PUSH_NOTIFICATION) {
                        item.setTitle(mactivity
                                .getResources()
                                .getString(
                                        R.string.recordlisting_pushnotification_label_disablepushnotification));
                    } else if (actionType == ZCActionType.EXPORT) {
                        item.setTitle(mactivity
                                .getResources()
                                .getString(
                                        R.string.ui_label_export));
                    } else if (actionType == ZCActionType.SEND_AS_LINK) {
                        item.setTitle(mactivity
                                .getResources()
                                .getString(
                                        R.string.ui_label_copylink));
                    }
                    // The click runs the action only when the loader type is not 1000, and it
                    // clears any snackbar first. recordPosition and grpPosition are read when the
                    // user taps, not when the menu is built.
                    iconRl.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(
                                View arg0) {
                            if (MobileUtil
                                    .getLoaderType() != 1000) {
                                dismissSnackBar();
                                MobileUtil
                                        .executeAction(
                                                mactivity,
                                                finalAction,
                                                recordPosition, grpPosition,
                                                -1,
                                                lstView,
                                                zcReport
                                                ,
                                                true,
                                                ListReportFragment.this);
                            }
                        }
                    });

                    item.setVisible(true);
                } else if (zcReport.isBulkActionScreen() && action != null) {

                    // Bulk-action branch: the icon comes from the action field, not from the
                    // navigation list. The title is updated only when actionList is non-null,
                    // otherwise the item keeps its previous title.
                    MenuItem item = menu.getItem(0);

                    ZCActionType actionType = action.getType();

                    // inflating _menu layout
                    MenuItemCompat.setActionView(item,
                            R.layout.layout_for_menu_icon);

                    RelativeLayout iconRl = (RelativeLayout) MenuItemCompat
                            .getActionView(item);

                    ProximaNovaTextView notifyTv = (ProximaNovaTextView) iconRl
                            .findViewById(R.id.actionbar_notifcation_textview);
                    notifyTv.setIsFixedFontSize(true);
                    ProximaNovaTextView menuIconTv = (ProximaNovaTextView) iconRl
                            .findViewById(R.id.actionbar_menu_image);

                    if (actionList != null) {
                        item.setTitle(action.getActionDisplayName());
                    }

                    menuIconTv.setText(MobileUtil.getStringForActionType(
                            actionType, mactivity));

                    menuIconTv.setTextColor(menuTextColor);
                    notifyTv.setTextColor(Color
                            .parseColor(ZCTheme.getRecordListingHeaderNotificationTextColor()));

                    ((GradientDrawable) notifyTv.getBackground())
                            .setColor(themeColorValue);

                    iconRl.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(
                                View arg0) {
                            if (MobileUtil
                                    .getLoaderType() != 1000) {
                                dismissSnackBar();
                                // Bulk actions go through actionMenuClickOperations rather than
                                // MobileUtil.executeAction.
                                actionMenuClickOperations(action);
                            }
                        }
                    });

                    item.setVisible(true);
                }

                // Overflow (more) menu icon listing the remaining actions.
                if (!zcReport.isBulkActionScreen() && actionList != null && actionList.getActions().size() > 1) {
                    menuVisibility = true;
                    // Copied into finals because the anonymous click listeners need stable
                    // references to the icon decision and the action list.
                    final boolean isFirstActionShownAsIcon = canShowAsScrollActionMenuIcon;

                    final ZCRecordAction recordAction = actionList;
                    MenuItem item = menu.getItem(1);

                    // inflating _menu layout
                    MenuItemCompat.setActionView(item,
                            R.layout.layout_for_menu_icon);

                    // to set menu more widget
                    RelativeLayout iconRl = (RelativeLayout) MenuItemCompat
                            .getActionView(item);

                    // Narrowed to 40 times scale pixels and left-aligned. The badge view is hidden
                    // because the overflow icon shows only the "more" glyph.
                    iconRl.getLayoutParams().width = (int) (40 * scale);
                    iconRl.setGravity(Gravity.LEFT);

                    ProximaNovaTextView notifyTv = (ProximaNovaTextView) iconRl
                            .findViewById(R.id.actionbar_notifcation_textview);
                    notifyTv.setIsFixedFontSize(true);
                    notifyTv.setVisibility(View.GONE);

                    ProximaNovaTextView menuIconTv = (ProximaNovaTextView) iconRl
                            .findViewById(R.id.actionbar_menu_image);

                    menuIconTv.setGravity(Gravity.CENTER);
                    menuIconTv.setWidth(MobileUtil.dp2px(35, mactivity));
                    menuIconTv.setText(mactivity.getResources().getString(
                            R.string.icon_more));

                    menuIconTv.setTextColor(menuTextColor);
                    notifyTv.setTextColor(Color
                            .parseColor(ZCTheme.getRecordListingHeaderNotificationTextColor()));
                    ((GradientDrawable) notifyTv.getBackground())
                            .setColor(themeColorValue);

                    iconRl.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @SuppressLint("ResourceAsColor")
                        public void onClick(
                                final View overflowview) {
                            // Stores the tapped view in overFlowView so later steps can anchor to
                            // it.
                            overFlowView = overflowview;
                            if (MobileUtil
                                    .getLoaderType() != 1000) {
                                dismissSnackBar();
                                // An offset of 1 skips the ADD already shown as the icon. Example:
                                // [ADD, EDIT, DELETE] with reveal on lists [EDIT, DELETE], and
                                // tapping row 1 maps back to index 1 + 1 = 2, DELETE.
                                int actionOffset = 0;
                                if (isFirstActionShownAsIcon && recordAction.isRevealFirstAction() && recordAction.getActions().get(0).getType() == ZCActionType.ADD ) {
                                    actionOffset = 1;
                                }
                                // A new popup is built on every tap and stored in the field, so
                                // the dismiss below closes the latest one.
                                popup = new PopupWindow(mactivity);
                                LayoutInflater layoutInflater = mactivity
                                        .getLayoutInflater();
                                View actionMorePopup = layoutInflater.inflate(
                                        R.layout.action_more_popup, null);

                                ListView actionMoreList = (ListView) actionMorePopup
                                        .findViewById(R.id.action_more_popup_window);

                                ProximaNovaTextView moreActionLabel = (ProximaNovaTextView) actionMorePopup
                                        .findViewById(R.id.action_more_titleView);
                                moreActionLabel.setIsFixedFontSize(true);
                                moreActionLabel.setVisibility(View.GONE);

                                // Names and actions are filled in the same order, so adapter row i
                                // matches actionsList entry i and action index i + actionOffset.
                                List<String> actionDisplayName = new ArrayList<String>();
                                List<ZCAction> actionsList = new
                                        ArrayList<ZCAction>();

                                for(int i=actionOffset;i<recordAction.getActions().size();i++) {
                                    ZCAction action = recordAction.getActions().get(i);
                                    actionDisplayName.add(action.getActionDisplayName());
                                    actionsList.add(recordAction.getActions().get(i));

                                }

                                MobileUtil.ActionsListViewAdapter arrayAdapter = new MobileUtil.ActionsListViewAdapter(
                                        mactivity, actionDisplayName, true,
                                        zcReport, actionsList);

                                actionMoreList.setDivider(null);
                                actionMoreList.setAdapter(arrayAdapter);
                                final int finalActionOffset = actionOffset;
                                actionMoreList.setOnItemClickListener(
                                        new AdapterView.OnItemClickListener() {
                                            public void onItemClick(
                                                    AdapterView<?> parent,
                                                    View view,
                                                    int position,
                                                    long id) {
                                                // EXPORT does not run directly. It opens the export
                                                // choice popup, and only if checkAppPermission
                                                // returns true; otherwise this tap just closes the
                                                // popup.
                                                if(recordAction.getActions().get(finalActionOffset + position).getType() ==  ZCActionType.EXPORT) {
                                                    if (MobileUtil.checkAppPermission(mactivity, ListReportFragment.this, MobileUtil.PERMISSION_TYPE_STORAGE, 212, true)){
                                                        constructLayoutForMenuScrollViewItem(overflowview);

                                                    }
                                                } else {
                                                    // Overflow actions run with record and group
                                                    // positions of -1, unlike the icon action, which
                                                    // passes the current selection.
                                                    MobileUtil
                                                            .executeAction(
                                                                    mactivity,
                                                                    recordAction.getActions().get(position+finalActionOffset),
                                                                    -1, -1,
                                                                    -1,
                                                                    lstView,
                                                                    zcReport
                                                                    ,
                                                                    true,
                                                                    ListReportFragment.this);

                                                }
                                                popup.dismiss();
                                            }
                                        });

                                // The width is half the display's short side in both orientations.
                                // Example: a 1080x1920 screen gives 540 in portrait (width/2) and
                                // 540 in landscape (height/2 of 1920x1080).
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    popup.setWidth(mactivity.getWindowManager()
                                            .getDefaultDisplay().getHeight() / 2);
                                } else {
                                    popup.setWidth(mactivity.getWindowManager()
                                            .getDefaultDisplay().getWidth() / 2);

                                }

                                popup.setHeight(LayoutParams.WRAP_CONTENT);
                                popup.setOutsideTouchable(true);
                                popup.setFocusable(true);
                                popup.setContentView(actionMorePopup);
                                popup.setAnimationStyle(R.style.popup_overflow_animation);
                                // On Lollipop and later the popup gets a rounded background and
                                // 7dp elevation; older versions get a different background and no
                                // elevation.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
                                    popup.setElevation(MobileUtil.dp2px(7, getContext()));
                                } else {
                                    popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_view_bg));
                                }
                                // The 4*scale margin is used both from the right edge and below
                                // the status bar. Example: width 1080, popup 540, scale 3 gives
                                // offset 12, x = 1080 - 540 - 12 = 528, and y = status bar height
                                // + 12.
                                int offsetY = (int) (4 * scale);
                                int width = mactivity.getWindowManager().getDefaultDisplay().getWidth();

                                //Show the popup window and also include status bar height
                                popup.showAtLocation(overflowview, Gravity.NO_GRAVITY, width - popup.getWidth() - offsetY, MobileUtil.getStatusBarHeight(getContext()) + offsetY);

                            }

                        }
                    });
                }
                // Slot 1 visibility follows menuVisibility, so it is hidden unless the overflow
                // was built during this pass.
                menu.getItem(1).setVisible(menuVisibility);
            }
        } else if (isInlineView) {
            setInlineViewNavigationMenu(fragmentView);
        }
    }

    /**
     * Opens the export popup, anchored vertically to the given view, offering two synthetic
     * actions: export the whole report or the selected records. The popup is built only when the
     * loader type is not 1000, and its width rules match the overflow popup.
     */
    private void constructLayoutForMenuScrollViewItem(View overFlowView) {


        if (MobileUtil.getLoaderType() != 1000) {
            final PopupWindow popup = new PopupWindow(mactivity);
            LayoutInflater layoutInflater = mactivity
                    .getLayoutInflater();
            View custom = layoutInflater.inflate(
                    R.layout.action_more_popup, null);

            ListView actionList = (ListView) custom
                    .findViewById(R.id.action_more_popup_window);

            ProximaNovaTextView moreActionLabel = (ProximaNovaTextView) custom
                    .findViewById(R.id.action_more_titleView);

            moreActionLabel.setIsFixedFontSize(true);
            moreActionLabel.setVisibility(View.GONE);

            List<String> actionDisplayName = new ArrayList<String>();
            List<ZCAction> actionsList = new ArrayList<ZCAction>();

            List<ZCAction> exportActionsList = new ArrayList<ZCAction>();


            // Both export actions are created here with fixed identifier strings and localized
            // labels; they do not come from the report.
            ZCAction exportWholeReport = new ZCAction(ZCActionType.EXPORT_WHOLE_REPORT, mactivity.getResources().getString(
                    R.string.recordlisting_action_export_label_exportallrecords), "78900000000107");
            ZCAction exportSelectedRecord = new ZCAction(ZCActionType.EXPORT_SELECTED_RECORD, mactivity.getResources().getString(
                    R.string.recordlisting_action_export_label_exportselectedrecords), "78900000000108");

            exportActionsList.add(exportWholeReport);
            exportActionsList.add(exportSelectedRecord);

            // Wrapped in its own ZCRecordAction with no offset, so a clicked row position indexes
            // the action directly (0 = whole report, 1 = selected records).
            final ZCRecordAction exportNavigationMenuAction = new ZCRecordAction(exportActionsList);

            for (int exportAction = 0; exportAction < exportNavigationMenuAction.getActions().size(); exportAction++) {

                ZCAction action = exportNavigationMenuAction.getActions().get(exportAction);
                actionDisplayName.add(action.getActionDisplayName());
                actionsList.add(exportNavigationMenuAction.getActions().get(exportAction));
            }

            MobileUtil.ActionsListViewAdapter arrayAdapter = new MobileUtil.ActionsListViewAdapter(
                    mactivity, actionDisplayName, true,
                    zcReport, actionsList);

            actionList.setDivider(null);
            actionList.setAdapter(arrayAdapter);


            actionList.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        public void onItemClick(
                                AdapterView<?> parent,
                                View view,
                                int position,
                                long id) {


                            // Export runs with record and group positions of -1; selection
                            // handling is left to executeAction and the action type.
                            MobileUtil
                                    .executeAction(
                                            mactivity,
                                            exportNavigationMenuAction.getActions().get(position),
                                            -1, -1,
                                            -1,
                                            lstView,
                                            zcReport
                                            ,
                                            true,
                                            ListReportFragment.this);
                            // This dismiss uses the local final popup, not the field, so it closes
                            // exactly this export popup.
                            popup.dismiss();
                        }
                    });


            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                popup.setWidth(mactivity.getWindowManager()
                        .getDefaultDisplay().getHeight() / 2);
            } else {
                popup.setWidth(mactivity.getWindowManager()
                        .getDefaultDisplay().getWidth() / 2);

            }

            popup.setHeight(LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setContentView(custom);
            popup.setAnimationStyle(R.style.popup_overflow_animation);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
                popup.setElevation(MobileUtil.dp2px(7, getContext()));
            } else {
                popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_view_bg));
            }

            // Placed near the middle of the screen, at the anchor's window top plus the margin.
            // Example: width 1080 and scale 3 give x = 540 - 12 = 528 and y = anchor top + 12.
            int offsetY = (int) (4 * scale);
            int width = mactivity.getWindowManager().getDefaultDisplay().getWidth();
            int xOffset = width / 2 - offsetY;
            int[] location = new int[2];
            overFlowView.getLocationInWindow(location);

            // Show the popup at the vertical position of the given view.
            popup.showAtLocation(overFlowView, Gravity.NO_GRAVITY, xOffset, location[1] + offsetY);


        }
    }

    /**
     * When an option (search, add, edit, delete, etc.) in ActionBar is clicked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Selections are ignored until the view task finishes. The method still returns true, so
        // the event counts as handled.
        if (viewTask.getStatus() == AsyncTask.Status.FINISHED) {
            if (item.getItemId() == android.R.id.home) {
                mactivity.onBackPressed();
            } else if (item.getItemId() != R.id.action_overflow_formlisting) {
                ZCAction action1 = null;
                ZCRecordAction action = null;
                if (zcReport.getNavigationMenuAction() != null) {
                    action = zcReport.getNavigationMenuAction();
                }


                // Maps menu order to an action index. With reveal on, order 0 is the first action;
                // with reveal off, orders start at 1, so order 2 maps to index 1.
                if(action.isRevealFirstAction()){
                    action1 = action.getActions().get(item.getOrder());
                } else {
                    action1 = action.getActions().get(item.getOrder()-1);
                }
                // Runs with the current record and group selection, like the slot-0 icon.
                MobileUtil.executeAction(mactivity, action1, recordPosition, grpPosition, -1, lstView, zcReport, true
                        ,
                        ListReportFragment.this);

            }

        }

        // Always returns true, so no other handler sees the selection, including ignored ones.
        return true;
    }

    /**
     * Shows a loader dialog with the given message, themed by the app style. The dialog is stored
     * in the dialog field and is not dismissed here.
     */
    public void showActionProgressBar(String message) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.ZohoCreatorTheme);
        AlertDialog.Builder alert = new AlertDialog.Builder(ctw);

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View custom = layoutInflater.inflate(R.layout.layout_action_loader, null);

        alert.setView(custom);
        dialog = alert.create();
        dialog.show();
        // The lookups happen after show(), because the dialog's content views are only attached
        // once it has been shown.
        TextView loadingTv = (TextView) dialog.findViewById(R.id.textViewLoadingProgressBar);
        loadingTv.setText(message);
        RelativeLayout relLayoutActionLoader = (RelativeLayout) dialog.findViewById(R.id.relLayoutActionLoader);

        // Copies the current window attributes first so only width and height change. Both take
        // the loader layout's declared size instead of the dialog default.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = relLayoutActionLoader.getLayoutParams().width;
        layoutParams.height = relLayoutActionLoader.getLayoutParams().height;
        dialog.getWindow().setAttributes(layoutParams);
        // Back can cancel the dialog, but a touch outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

    }

    /*
     * Shows a report's records as a swipeable list and applies the outcome of each background step
     * through one callback that branches on the integer field state. A step starts when a ZCAsyncTask
     * is built with this fragment and executed. When it ends, onPostExecute reads the shared fields
     * that step filled (zcReport, resultRecords, response, action, selectedRecords) and updates the
     * list, its footers, the menu and any dialogs. There are separate branches for the first load,
     * component lookup, reloads, appending pages, regrouping, record and bulk actions, saving offline
     * and push-notification messages. The same views are reused across passes: lstView is rebound
     * between the plain and the grouped list, and the load-more footer is added only while more
     * records can still be fetched.
     */
    /**
     * Fragment behind a list report, used full-screen or embedded when the inherited isInlineView is
     * set. It is the task callback, the scroll listener that drives paging, and the view interface in
     * one object.
     */

	/**
	 * Applies the finished step's outcome to the UI. A few guards run first, then shared styling,
	 * then exactly one state branch, and finally the refresh spinner is stopped and the list is
	 * re-enabled. The grid-view case and the detached or unattached cases return early and skip
	 * that final step.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onPostExecute() {
		// Once the fragment is detached there is no view to update, so the remembered activity is
		// closed instead.
		if (getActivity() == null) {
			mactivity.finish();
			return;
		}

		// Falls back to the framework's current view when no report has been set on this fragment
		// yet.
		if (zcReport == null) {
			zcReport = ZOHOCreator.getCurrentView();
		}
		// Views are only touched while the fragment is attached and a report is known.
		if (!isAdded() || zcReport == null) {
			return;
		}
		// First load of an embedded report: finish its inline loading, tint the load-more text
		// with the theme colour, grey the container when the report uses padding, and set the
		// embedded title.
		if (state == 1 && zcReport != null && isInlineView) {

			finishInlineLoading(fragmentView);
			ProximaNovaTextView loadMorePrxTV = (ProximaNovaTextView) footer
					.findViewById(R.id.loadmore_text_view);
			loadMorePrxTV.setTextColor(MobileUtil.getThemeColor(mactivity));
			LinearLayout contentView = (LinearLayout) fragmentView
					.findViewById(R.id.fragment_container_view);
			if (contentView != null && zcReport.isPadding()) {
				contentView.setBackgroundColor(Color.parseColor("#EAEAEA"));
			}
			setInlineViewTitle(fragmentView, zcReport);
		}
		// Runs on every pass, for whichever list view lstView points to at this moment; the
		// branches below may rebind lstView afterwards.
		lstView.setIndividualViewFlow(isInlineView);
		lstView.setZCView(zcReport);
		if (zcReport != null && mcSpriteImageDownloader == null
				&& MobileUtil.IS_SPRITE_IMAGE_FEATURE_ENABLED) {
			// The "Low" argument is passed exactly as written.
			mcSpriteImageDownloader = new MCSpriteImageDownloader(
					mactivity, zcReport.getAppOwner(),
					zcReport.getAppLinkName(), zcReport.getComponentLinkName(),
					zcReport, "Low");
		}
		// When both the tap and long-press quick-view action lists exist and are empty, touching a
		// row does nothing, so the row selector is made transparent and is not drawn over the row.
		if (zcReport != null
				&& zcReport.getQuickViewOnTapRecordAction() != null
				&& zcReport.getQuickViewOnLongPressRecordAction() != null
				&& zcReport.getQuickViewOnTapRecordAction().getActions() != null
				&& zcReport.getQuickViewOnTapRecordAction().getActions().size() == 0
				&& zcReport.getQuickViewOnLongPressRecordAction() != null
				&& zcReport.getQuickViewOnLongPressRecordAction().getActions()
						.size() == 0) {
			if (lstView != null) {
				lstView.setDrawSelectorOnTop(false);
				lstView.setSelector(android.R.color.transparent);
			}
		}
		// Full-screen background: the theme's listing colour for padded reports, opaque white
		// otherwise. The embedded case is handled in the first-load block above.
		LinearLayout contentView = (LinearLayout) mactivity
				.findViewById(R.id.fragment_container_view);
		if (zcReport != null && zcReport.isPadding()) {

			if (contentView != null && !isInlineView) {
				contentView.setBackgroundColor(Color
						.parseColor(ZCTheme.getRecordListingBackgroundColor()));
			}
		} else {
			if (contentView != null && !isInlineView) {
				contentView.setBackgroundColor(0xFFFFFFFF);
			}
		}
		// In the dashboard activity with layout type 4, every child of the component button bar is
		// made clickable again.
		if (mactivity.getClass() == ApplicationDashBoardActivity.class
				&& ((ApplicationDashBoardActivity) mactivity).getLayoutType() == ZCTheme.TAB_BAR_LAYOUT) {
			LinearLayout buttonLayoutParent = (LinearLayout) mactivity
					.findViewById(R.id.layoutForDispOfCompBtn);
			for (int x = 0; x < buttonLayoutParent.getChildCount(); x++) {
				buttonLayoutParent.getChildAt(x).setClickable(true);
			}
		}
		// Component lookup finished
		if (state == LINK_NAME_ERROR) {
			// The component was found, so the step switches to state 1 and a new task loads the
			// report. The flag is cleared first so a later pass does not repeat this.
			if (isZCComponentObtained == true) {

				viewTask = new ZCAsyncTask(this);
				isZCComponentObtained = false;
				state = 1;
				viewTask.execute();
			} else {
				// Wrong link name
				final AlertDialog dialog = MobileUtil.showAlertDialog(
						mactivity,
						mactivity.getResources().getString(
								R.string.generalinfo_errormessage_linkname)
								+ zcComponent.getComponentName(), "");
				// Lookup failed: the error shows the component name, and dismissing it records
				// ISLINKNAMEERROR before closing the activity.
				MobileUtil.getAlertDialogButton(dialog,
						DialogInterface.BUTTON_NEUTRAL)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MobileUtil.setUserObject(
										"ISLINKNAMEERROR", true);
								dialog.dismiss();
								mactivity.finish();
							}
						});
			}
		} else if (state == 1) {
			// Grid reports are handed to the table fragment. This return also skips the closing
			// refresh-spinner and list-enable steps.
			if (zcReport.isGridView()) {
				replaceFragmentForTableView();
				return;
			} else {
				if (zcReport != null) {
					checkAndPromptUserActionsForDownloadedViews(zcReport);
				}
			}
			if (!isInlineView && zcReport != null) {
				// Only the full-screen activity switches between offline and online mode, based on
				// whether the shown copy is offline and whether a network is present.
				mactivity.toggleOfflineAndOnlineMode(
						zcReport.isShowingOfflineView(),
						MobileUtil.isNetworkAvailable(mactivity));
			}
			// The secondary title line appears only while the offline copy is shown.
			ProximaNovaTextView secondaryTitle = (ProximaNovaTextView) mactivity
					.findViewById(R.id.actionBarSecondaryTitleView);
			secondaryTitle.setIsFixedFontSize(true);
			if (zcReport.isShowingOfflineView()) {
				secondaryTitle.setVisibility(View.VISIBLE);
			} else {
				secondaryTitle.setVisibility(View.GONE);
			}

			// Records are read before the menu and header are built, because both depend on the
			// report's current data.
			zcRecords = MobileUtil.getRecords(zcReport);

			addMenuOptions();
			changeHeaderMenuVisibility(zcReport, display.getWidth());
			MobileUtil.getBannerView(layoutButton, zcReport, getContext());
			// A grouped report hides the plain list, binds lstView to the group list and clears
			// its adapter before building a group adapter. A plain report does the mirror image.
			if (zcComponent.isReportComponent() && zcReport.isGrouped()) {
				fragmentView.findViewById(R.id.listview).setVisibility(
						View.GONE);
				lstView = (SwipeMenuListView) fragmentView
						.findViewById(R.id.groupbylistviewviewfragment);
				lstView.setAdapter(null);
				lstView.setVisibility(View.VISIBLE);
				zcGroups = zcReport.getGroups();
				this.viewAdap = getViewAdapter(true);
				// Example: an empty list shows "no records", while a null list leaves the text
				// hidden.
				if (zcRecords != null && zcRecords.size() == 0) {
					this.noRecordstextView.setVisibility(View.VISIBLE);
				} else {
					this.noRecordstextView.setVisibility(View.GONE);
				}

				MobileUtil
						.dismissProgressBar((RelativeLayout) fragmentView
								.findViewById(R.id.relativelayout_progressbar));
				enableActions();
			} else {
				fragmentView.findViewById(R.id.groupbylistviewviewfragment)
						.setVisibility(View.GONE);
				lstView = (SwipeMenuListView) fragmentView
						.findViewById(R.id.listview);
				lstView.setAdapter(null);
				lstView.setVisibility(View.VISIBLE);
				zcRecords = MobileUtil.getRecords(zcReport);
				this.viewAdap = getViewAdapter(false);
				if (zcRecords != null && zcRecords.size() == 0) {
					this.noRecordstextView.setVisibility(View.VISIBLE);
				} else {
					this.noRecordstextView.setVisibility(View.GONE);
				}
			}
			// The custom filter bar is shown only for reports that have filters, are not stored
			// views and are not showing an offline copy. Otherwise the bar is removed, or in the
			// embedded title the compound drawables are cleared.
			if (zcReport != null && zcReport.getCustomFilters().size() > 0
					&& !isStoredView && !zcReport.isShowingOfflineView()) {
				setCustomFilterView(zcReport);
			} else {
				if (!isInlineView) {
					removeCustomFilterView(zcReport);
				} else {
					ProximaNovaTextView title = (ProximaNovaTextView) fragmentView
							.findViewById(R.id.individual_view_title_textview);
					title.setCompoundDrawables(null, null, null, null);
				}
			}
			enableActions();

			buildListView();
			// Pending open-URL entries on the component are processed after the list is built,
			// with the fixed code 25.
			if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
				MobileUtil.openUrl("", mactivity,
						zohoUser, "", "", 25,
						zcComponent.getOpenUrlList());
			}

		} else if (state == 9 || state == CUSTOMFILTER) {
			// States 9 and 10 apply a reload: append the fetched records, then re-read groups and
			// records from the report.
			lstView.setVisibility(View.VISIBLE);
			if (layoutButton != null) {
				layoutButton.setVisibility(View.VISIBLE);
			}
			zcReport.addRecords(resultRecords);
			zcGroups = zcReport.getGroups();
			zcRecords = MobileUtil.getRecords(zcReport);
			// The footer is removed and then added back with fresh params, so exactly one spinner
			// footer is present. If the last page has been reached, it and the scroll listener are
			// taken away so scrolling no longer asks for more.
			if (lstView.getFooterViewsCount() > 0) {
				lstView.removeFooterView(footer);
			}
			if (lstView.getFooterViewsCount() == 0) {
				footer.setLayoutParams(loadMoreFooterparams);
				footerProgressBar.setVisibility(View.VISIBLE);
				lstView.addFooterView(footer);
			}
			lstView.setOnScrollListener(this);

			if (this.isLastReached()) {
				lstView.setOnScrollListener(null);
				if (lstView.getFooterViewsCount() > 0) {
					lstView.removeFooterView(footer);
				}
			}
			// Three outcomes. With actionsFlag -1 and no records or groups, the list is emptied.
			// With data, a new adapter is attached: records with an empty group list give the
			// plain adapter, and records with groups give the grouped one. With neither, the list
			// is emptied. If records are empty but groups exist, the previous adapter is
			// reattached.
			if (actionsFlag == -1
					&& ((zcRecords == null || zcRecords.isEmpty()) && (zcGroups == null || zcGroups
							.isEmpty()))) {
				noRecordstextView.setVisibility(View.VISIBLE);
				lstView.setAdapter(null);
				if (layoutButton != null) {
					layoutButton.setVisibility(View.VISIBLE);

				}
				// Hides the menu and makes the activity rebuild it.
				menuVisibility = false;
				mactivity.supportInvalidateOptionsMenu();

			} else if ((zcRecords != null && !zcRecords.isEmpty())
					|| (zcGroups != null && !zcGroups.isEmpty())) {

				noRecordstextView.setVisibility(View.GONE);
				lstView.setAdapter(null);
				if (layoutButton != null) {
					layoutButton.setVisibility(View.VISIBLE);

				}
				if (zcRecords != null && !zcRecords.isEmpty()
						&& zcGroups != null && zcGroups.isEmpty()) {
					this.viewAdap = getViewAdapter(false);
				} else if (zcRecords != null && !zcRecords.isEmpty()
						&& zcGroups != null && !zcGroups.isEmpty()) {
					this.viewAdap = getViewAdapter(true);
				}
				lstView.setAdapter(this.viewAdap);
			} else {
				menuVisibility = false;
				mactivity.supportInvalidateOptionsMenu();
				if (layoutButton != null) {
					layoutButton.setVisibility(View.VISIBLE);
				}
				lstView.setAdapter(null);

				// If Records=0 Show this Message
				noRecordstextView.setVisibility(View.VISIBLE);
				// Dismiss ActionBar on Records=0
				menuVisibility = false;
				mactivity.supportInvalidateOptionsMenu();
			}
			// Header, banner, actions and menu are refreshed because the record count may have
			// changed.
			changeHeaderMenuVisibility(zcReport, display.getWidth());
			MobileUtil.getBannerView(layoutButton, zcReport, getContext());
			enableActions();
			addMenuOptions();

			lstView.setOnScrollListener(this);
			if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
				MobileUtil.openUrl("", mactivity,
						zohoUser, "", "", 25,
						zcComponent.getOpenUrlList());
			}
		} else if (state == LOADMORE && !isInlineView) {
			// The record count before appending is the index of the first new record. Example:
			// with 50 shown and 25 fetched, sprite images are requested from position 50.
			int startPosiiotnForBanner = zcReport.getRecords().size();

			zcReport.addRecords(resultRecords);

			if (mcSpriteImageDownloader != null) {
				mcSpriteImageDownloader.downloadImagesIfRequired(startPosiiotnForBanner);
			}
			// Offline and without a stored copy: the loading footer is swapped for the retry
			// footer, and the scroll listener is removed so scrolling cannot request pages.
			// footerErrMes is removed before being added so it never appears twice.
			if (!isNetworkAvailable() && !zcReport.isStoredInOffline()) {
				lstView.removeFooterView(footer);
				inflater = (LayoutInflater) mactivity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				if (lstView.getFooterViewsCount() == 0) {
					lstView.removeFooterView(footerErrMes);
					lstView.addFooterView(footerErrMes, null, false);
					lstView.setOnScrollListener(null);
					footerErrMes.findViewById(R.id.retryLayout)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// Retry with a network: restore the loading footer, set state
									// 6 and fetch the same page with a new task. The loading flag
									// stays off during the fetch and is set back on at the end of
									// this branch's next pass.
									if (isNetworkAvailable()) {
										lstView.removeFooterView(footerErrMes);
										footer.setLayoutParams(loadMoreFooterparams);
										footerProgressBar
												.setVisibility(View.VISIBLE);
										lstView.addFooterView(footer);
										state = LOADMORE;
										viewTask = new ZCAsyncTask(
												ListReportFragment.this);
										disableActions();
										lstView.setOnScrollListener(ListReportFragment.this);
										MobileUtil.setShowLoading(false);
										viewTask.execute();
									} else {
										// Still offline: only a toast is shown, and the retry
										// footer stays in place.
										ZCToast t = ZCToast.makeText(
												mactivity,
												mactivity
														.getResources()
														.getString(
																R.string.commonerror_nonetwork),
												Toast.LENGTH_SHORT);
										t.show(true);

									}

								}

							});
				}
			} else {

				// While a list has footers, Android wraps its adapter in a HeaderViewListAdapter,
				// so the group adapter is reached through getWrappedAdapter. Both it and viewAdap
				// receive the new groups.
				if (viewAdap instanceof MCGroupByArrayAdapter) {
					if (lstView.getAdapter() instanceof HeaderViewListAdapter) {
						if (((HeaderViewListAdapter) lstView.getAdapter())
								.getWrappedAdapter() instanceof SwipeMenuGroupAdapter) {
							((SwipeMenuGroupAdapter) ((HeaderViewListAdapter) lstView
									.getAdapter()).getWrappedAdapter())
									.setGroupMapAndRefreshList(zcReport
											.getGroups());
							((MCGroupByArrayAdapter) viewAdap)
									.setZCGroups(zcReport.getGroups());
						}
					}
				} else {
					viewAdap.notifyDataSetChanged();
				}
				zcRecords = MobileUtil.getRecords(zcReport);
				// The spinner footer is dropped once the last page has arrived.
				if (this.isLastReached()) {
					lstView.removeFooterView(footer);
				}
				enableActions();

			}
			// Restores the loading flag that the retry path turned off.
			MobileUtil.setShowLoading(true);
		} else if (state == LOADMORE && isInlineView) {

			// Records are appended and then cleared so a later pass does not append them twice.
			if (resultRecords != null && resultRecords.size() > 0) {
				zcReport.addRecords(resultRecords);
				resultRecords.clear();
			}
			if (!isNetworkAvailable()) {
				addNetworkErrorFooter();
			} else {
				if (viewAdap instanceof MCGroupByArrayAdapter) {
					if (lstView.getAdapter() instanceof HeaderViewListAdapter) {
						if (((HeaderViewListAdapter) lstView.getAdapter())
								.getWrappedAdapter() instanceof SwipeMenuGroupAdapter) {
							((SwipeMenuGroupAdapter) ((HeaderViewListAdapter) lstView
									.getAdapter()).getWrappedAdapter())
									.setGroupMapAndRefreshList(zcReport
											.getGroups());
							((MCGroupByArrayAdapter) viewAdap)
									.setZCGroups(zcReport.getGroups());
						}
					}

				} else if (viewAdap instanceof MCRecordListAdapter) {
					// The embedded list shows at most individualFlowRecordsCount rows. Example: 30
					// records with a cap of 10 give rows 0 to 9. The copy is made first so the
					// adapter gets a view of the copy, not of zcRecords.
					List<ZCRecord> records = new ArrayList<ZCRecord>(zcRecords);
					if (individualFlowRecordsCount < zcRecords.size()) {
						records = records.subList(0,
								individualFlowRecordsCount);
					}
					((MCRecordListAdapter) viewAdap).setRecords(records);
					viewAdap.notifyDataSetChanged();
				}

				zcRecords = MobileUtil.getRecords(zcReport);
				if (this.isLastReached()) {
					lstView.removeFooterView(footer);
				} else {
					footerProgressBar.setVisibility(View.GONE);
					footerLoadMoreLayout.setVisibility(View.VISIBLE);
				}
				enableActions();
			}
		} else if (state == 7) {

			// Appends the fetched records and rebuilds the list, choosing the group list when the
			// report is grouped or has any group-by columns.
			zcReport.addRecords(resultRecords);

			changeHeaderMenuVisibility(zcReport, display.getWidth());

			if (zcReport.isGrouped() || zcReport.getGroupByColumns().size() > 0) {

				fragmentView.findViewById(R.id.listview).setVisibility(
						View.GONE);
				lstView = (SwipeMenuListView) fragmentView
						.findViewById(R.id.groupbylistviewviewfragment);
				lstView.setAdapter(null);
				lstView.setVisibility(View.VISIBLE);
				zcGroups = zcReport.getGroups();
				this.viewAdap = getViewAdapter(true);

				RelativeLayout progressBarParent = (RelativeLayout) fragmentView
						.findViewById(R.id.relativelayout_progressbar);

				MobileUtil.dismissProgressBar(progressBarParent);
			} else {

				fragmentView.findViewById(R.id.groupbylistviewviewfragment)
						.setVisibility(View.GONE);
				lstView = (SwipeMenuListView) fragmentView
						.findViewById(R.id.listview);
				lstView.setAdapter(null);
				lstView.setVisibility(View.VISIBLE);
				zcRecords = MobileUtil.getRecords(zcReport);
				this.viewAdap = getViewAdapter(false);
				// The plain path looks up the progress bar through the activity, not through
				// fragmentView.
				RelativeLayout progressBarParent = (RelativeLayout) mactivity
						.findViewById(R.id.relativelayout_progressbar);

				MobileUtil.dismissProgressBar(progressBarParent);
			}

			buildListView();

			enableActions();

		} else if (state == DUPLICATE) {

			// Shows the duplicate success message, then hides the action progress bar.
			String actionSuccessMessage = getResources().getString(
					R.string.recordsummary_duplicate_successmessage);

			displayAlertDialogForAction(actionSuccessMessage);
			dismissActionProgressBar();

		} else if (state == DELETE) {

			// A server-supplied success message takes priority; an empty one falls back to the
			// default delete message.
			if (response.getActionsSuccessMessage().equals("")) {
				String actionSuccessMessage = getResources().getString(
						R.string.recordsummary_delete_successmessage);
				displayAlertDialogForAction(actionSuccessMessage);
			} else {
				String actionSuccessMessage = response
						.getActionsSuccessMessage();
				displayAlertDialogForAction(actionSuccessMessage);
			}
			dismissActionProgressBar();

		} else if (state == EDIT) {
			// Rebuilds the adapter without appending anything. A grouped report also rebinds the
			// group list and dismisses the progress bar, while a plain report only replaces
			// viewAdap.
			if (zcReport.isGrouped()) {
				setProgressBarId(R.id.relativelayout_progressbar);
				lstView = (SwipeMenuListView) fragmentView
						.findViewById(R.id.groupbylistviewviewfragment);
				zcGroups = zcReport.getGroups();
				this.viewAdap = getViewAdapter(true);
				RelativeLayout progressBarParent = (RelativeLayout) fragmentView
						.findViewById(R.id.relativelayout_progressbar);
				MobileUtil.dismissProgressBar(progressBarParent);
				enableActions();

			} else {
				zcRecords = MobileUtil.getRecords(zcReport);
				this.viewAdap = getViewAdapter(false);
			}

		} else if (state == 23) {
			// Same as the branch above, except the fetched records are appended first.
			zcReport.addRecords(resultRecords);

			if (zcReport.isGrouped()) {

				setProgressBarId(R.id.relativelayout_progressbar);
				lstView = (SwipeMenuListView) fragmentView
						.findViewById(R.id.groupbylistviewviewfragment);
				zcGroups = zcReport.getGroups();
				this.viewAdap = getViewAdapter(true);

				RelativeLayout progressBarParent = (RelativeLayout) fragmentView
						.findViewById(R.id.relativelayout_progressbar);
				MobileUtil.dismissProgressBar(progressBarParent);
				enableActions();

			} else {
				zcRecords = MobileUtil.getRecords(zcReport);
				this.viewAdap = getViewAdapter(false);
			}

		} else if (state == CUSTOM_ACTIONS) {
			// Completion of a custom action on one row: close that row's swipe menu, handle the
			// response, then refresh the list according to the mode (grouped, embedded or plain).
			if (lstView != null) {
				lstView.vanishMenu(recordPosition);
			}
			if (response != null) {
				handleCustomActionResponse(response);
				if (zcReport.isGrouped()) {
					setProgressBarId(R.id.relativelayout_progressbar);
					lstView = (SwipeMenuListView) fragmentView
							.findViewById(R.id.groupbylistviewviewfragment);
					zcGroups = zcReport.getGroups();
					this.viewAdap = getViewAdapter(true);
					lstView.setAdapter(viewAdap);
					viewAdap.notifyDataSetChanged();
					RelativeLayout progressBarParent = (RelativeLayout) fragmentView
							.findViewById(R.id.relativelayout_progressbar);
					MobileUtil.dismissProgressBar(progressBarParent);
					enableActions();

				} else if (isInlineView) {
					// The embedded adapter is refreshed with the records it already holds.
					if (viewAdap instanceof MCRecordListAdapter) {
						List<ZCRecord> records = ((MCRecordListAdapter) viewAdap).getRecords();
						refreshListForInlineView(records);
					}
				} else if (zcRecords.size() > 0) {
					viewAdap.notifyDataSetChanged();
					enableActions();
				} else {
					viewAdap.notifyDataSetChanged();
				}
				buildListView();
			}
		} else if (state == 4003) {
			// Opens a URL aimed at another app, using the loaded sections and the held URL values.
			MobileUtil.setCurrentComponentForOpenUrlOtherApps(zcSections,
					mactivity, openUrlValueHolder);
		} else if (state == UPDATE) {
			// A full reload: the state is set to 9 so the next pass rebuilds through the reload
			// branch. The list is hidden and the records cleared while the new task runs.
			state = 9;
			lstView.setVisibility(View.GONE);
			zcReport.clearRecords();
			viewAdap.notifyDataSetChanged();

			viewTask = new ZCAsyncTask(this);

			disableActions();
			viewTask.execute();

		} else if (state == NOTIFY) {
			// The message reflects the report's current push-notification flag.
			String mesage = getResources().getString(
					R.string.recordlisting_pushnotification_message_enabled);
			if (!zcReport.isNotificationEnabled()) {
				mesage = getResources().getString(
						R.string.recordlisting_pushnotification_message_disabled);
			}
			final AlertDialog dialog = MobileUtil.showAlertDialog(mactivity,
					mesage, "");
			dialog.setCancelable(false);
			MobileUtil.getAlertDialogButton(
					dialog, DialogInterface.BUTTON_NEUTRAL)
					.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		} else if (state == ENABLE_PUSH_NOTIFICATION) {
			// Alert Message - ENABLE to DISABLE NOT ALLOWED
			String mesage = this.getResources().getString(
					R.string.recordlisting_pushnotification_alert_cannotbeenabled);
			// A turn-off request that ended with notifications still on shows the enabled message,
			// and OK refreshes the view's actions. Otherwise a "cannot be enabled" alert is shown.
			if (zcReport.isNotificationEnabled()) {
				// Alert Message - Push Notification Enabled
				mesage = getResources().getString(
						R.string.recordlisting_pushnotification_message_enabled);
				final AlertDialog dialog = MobileUtil.showAlertDialog(
						mactivity, mesage, "");
				dialog.setCancelable(false);
				MobileUtil.getAlertDialogButton(dialog,
						DialogInterface.BUTTON_NEUTRAL)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								changeZCViewActions();
								dialog.dismiss();
							}
						});
			} else {
				// Alert Message
				final AlertDialog dialog = MobileUtil.showAlertDialog(
						mactivity, mesage, "");
				dialog.setCancelable(false);
				MobileUtil.getAlertDialogButton(dialog,
						DialogInterface.BUTTON_NEUTRAL)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
			}
		} else if (state == DISABLE_PUSH_NOTIFICATION) {
			// Alert Message - DISABLE to ENABLE NOT ALLOWED
			String mesage = getResources().getString(
					R.string.recordlisting_pushnotification_alert_cannotbedisabled);
			// Mirror of the branch above: if notifications ended up off, the disabled message is
			// shown and the actions refreshed; otherwise a "cannot be disabled" alert is shown.
			if (!zcReport.isNotificationEnabled()) {
				// Alert Message - Push Notification Disabled
				mesage = getResources().getString(
						R.string.recordlisting_pushnotification_message_disabled);
				final AlertDialog dialog = MobileUtil.showAlertDialog(
						mactivity, mesage, "");
				dialog.setCancelable(false);
				MobileUtil.getAlertDialogButton(dialog,
						DialogInterface.BUTTON_NEUTRAL)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								changeZCViewActions();
								dialog.dismiss();
							}
						});
			} else {
				// Alert Message
				final AlertDialog dialog = MobileUtil.showAlertDialog(
						mactivity, mesage, "");
				dialog.setCancelable(false);
				MobileUtil.getAlertDialogButton(dialog,
						DialogInterface.BUTTON_NEUTRAL)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
			}

		} else if (state == BULK_ACTION_BULKEDIT) {
			// Bulk edit of the selected records
			ZCActionType zcActionType = action.getType();
			// Choice and switch actions mark only the first form field whose name equals
			// fieldLinkName for bulk edit and open the form with entry type 4. Bulk-edit and edit
			// actions open the bulk edit screen. Both use request code 7.
			if ((zcActionType != null)
					&& ((zcActionType == ZCActionType.CHOICE_FIELD) || (zcActionType == ZCActionType.SWITCH))) {
				Intent intent = new Intent(mactivity, FormActivity.class);
				ZCForm form = ZOHOCreator.getCurrentForm();
				for (int x = 0; x < form.getFields().size(); x++) {
					if (fieldLinkName.equals(form.getFields().get(x).getFieldName())) {
						form.addBulkEditField(form.getFields().get(x));
						break;
					}
				}
				intent.putExtra("FORM_ENTRY_TYPE", ZCForm.FORM_BULK_EDIT);
				mactivity.startActivityForResult(intent, 7);
			} else if ((zcActionType != null)
					&& ((zcActionType == ZCActionType.BULK_EDIT) || (zcActionType == ZCActionType.EDIT))) {
				Intent intent = new Intent(mactivity, BulkEditActivity.class);
				mactivity.startActivityForResult(intent, 7);
			}
		} else if (state == BULK_ACTION_ACTIONS) {
			// Action on the selected records
			ZCActionType zcActionType = action.getType();
			// Collects the non-empty display values of each selected record's fields named by the
			// action, each followed by ", ". Example: two addresses a and b give "a, b, ".
			if ((zcActionType != null) && ((zcActionType == ZCActionType.SEND_MAIL_TO) || (zcActionType == ZCActionType.SEND_MESSAGE_TO))) {
				zcReport.getActionsList();
				ZCAction mailToAction = action;
				StringBuilder emailAddressStringBuilder = new StringBuilder();
				for (int x = 0; x < selectedRecords.size(); x++) {
					ZCRecord record = selectedRecords.get(x);
					List<ZCRecordValue> recValueList = record.getValues();
					for (int j = 0; j < recValueList.size(); j++) {
						if (!recValueList.get(j).getDisplayValue().isEmpty()) {
							if (mailToAction.getActionFieldLinkNames().contains(
									recValueList.get(j).getField().getFieldName())) {
								emailAddressStringBuilder.append(recValueList.get(j)
										.getDisplayValue() + ", ");
							}
						}
					}
				}
				// The mail intent uses a fixed subject, puts the collected values in the recipient
				// list and opens a chooser. The report reloads right after the chooser starts.
				if (zcActionType == ZCActionType.SEND_MAIL_TO) {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
					emailIntent.setData(Uri.parse("mailto:?subject=" + "no Subject"
							+ "&body=" + "" + "&to="
							+ emailAddressStringBuilder.toString()));
					startActivity(Intent.createChooser(emailIntent, mactivity
							.getResources().getString(
									R.string.recordlisting_action_chooserdialog_label_sendmail)));
					reload();
				}
				if (zcActionType == ZCActionType.SEND_MESSAGE_TO) {
					Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse("sms:" + emailAddressStringBuilder));
					startActivity(smsIntent);
					reload();
				}
			} else if ((zcActionType != null) && ((zcActionType == ZCActionType.SEND_AS_MAIL)
					|| (zcActionType == ZCActionType.SEND_AS_MESSAGE)
					|| (zcActionType == ZCActionType.SHARE_ON_WHATSAPP)
					|| (zcActionType == ZCActionType.SHOW_NATIVE_SHARE_WIDGET)
					|| (zcActionType == ZCActionType.COPY))) {
				zcReport.getActionsList();
				ZCAction mailToAction = action;
				// Each selected record fills the action's content template through
				// changeContentString, and the results are separated by blank lines.
				StringBuilder contentStringBuilder = new StringBuilder();
				for (int x = 0; x < selectedRecords.size(); x++) {
					ZCRecord record = selectedRecords.get(x);
					String str = MobileUtil.changeContentString(zcReport, record,
							mailToAction.getContentString());
					contentStringBuilder.append(str + "\n\n");
				}

				if (zcActionType == ZCActionType.SEND_AS_MAIL) {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);

					// The body is the HTML-rendered text of the collected content.
					emailIntent.setData(Uri.parse("mailto:?subject="
							+ "no Subject" + "&body="
							+ Uri.encode(Html.fromHtml(contentStringBuilder.toString()).toString()) + "&to=" + ""));
					try {
						startActivity(Intent.createChooser(
								emailIntent,
								mactivity
										.getResources()
										.getString(
												R.string.recordlisting_action_chooserdialog_label_sendmail)
										+ "..."));
					} catch (ActivityNotFoundException e) {
						Toast.makeText(
								getActivity(),
								mactivity
										.getResources()
										.getString(
												R.string.recordlisting_action_chooserdialog_failuremessage_nomailclient),
								Toast.LENGTH_SHORT).show();
					}
					reload();
				} else if (zcActionType == ZCActionType.SEND_AS_MESSAGE) {
					Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
					smsIntent.setData(Uri.parse("sms:"));
					smsIntent.setType("vnd.android-dir/mms-sms");
					smsIntent.putExtra("sms_body", contentStringBuilder.toString());
					try {
						startActivity(Intent.createChooser(smsIntent, mactivity
								.getResources().getString(
										R.string.recordlisting_action_chooserdialog_label_sms)
								+ ".."));
					} catch (ActivityNotFoundException e) {
						Toast.makeText(
								getActivity(),
								mactivity
										.getResources()
										.getString(
												R.string.recordlisting_action_chooserdialog_failuremessage_nosmsclient),
								Toast.LENGTH_SHORT).show();
					}
					reload();
				} else if (zcActionType == ZCActionType.SHARE_ON_WHATSAPP) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					// The share is limited to one app package; if it is not installed, the
					// resulting ActivityNotFoundException shows a toast.
					shareIntent.setPackage("com.whatsapp");
					shareIntent.putExtra(Intent.EXTRA_TEXT, contentStringBuilder.toString());
					try {
						startActivity(Intent.createChooser(
								shareIntent,
								mactivity
										.getResources()
										.getString(
												R.string.recordlisting_action_chooserdialog_label_shareusing)));
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(
								getActivity(),
								mactivity
										.getResources()
										.getString(
												R.string.recordlisting_action_chooserdialog_failuremessage_nowhatsapp),
								Toast.LENGTH_SHORT).show();
					}
					reload();
				} else if (zcActionType == ZCActionType.SHOW_NATIVE_SHARE_WIDGET) {
					// The content is added as a .txt entry, named by the current time in
					// milliseconds, to the shared static list urlAndLocalPathToStoreIt. Every
					// entry in that list becomes a file URI under external storage.
					final Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
					shareIntent.setType("multipart/mixed");
					shareIntent.putExtra(Intent.EXTRA_TEXT, contentStringBuilder.toString());
					MCDownloadFilesTemplateForSharing downloadFilesTemplateForSharing = new MCDownloadFilesTemplateForSharing(
							null, MobileUtil
							.getPhotoFileDownloadLocation(getContext()
									.getApplicationContext())
							+ System.currentTimeMillis()
							+ ".txt", contentStringBuilder
							.toString(), null);
					MobileUtil.urlAndLocalPathToStoreIt.add(downloadFilesTemplateForSharing);
					ArrayList<Uri> fileUrisToBeShared = new ArrayList<Uri>();
					for (int x = 0; x < MobileUtil.urlAndLocalPathToStoreIt.size(); x++) {
						String localPathToStore = MobileUtil.urlAndLocalPathToStoreIt.get(x)
								.getLocalPathToStore();
						File storageDirectory = new File(Environment
								.getExternalStorageDirectory().toString());
						File fileToPutToShare = new File(storageDirectory,
								localPathToStore);
						fileUrisToBeShared.add(Uri.fromFile(fileToPutToShare));
					}
					shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
							fileUrisToBeShared);
					try {
						PackageManager packageManager = getContext()
								.getPackageManager();
						final List listOfApps = packageManager.queryIntentActivities(
								shareIntent, PackageManager.GET_META_DATA);
						// mapList is filled in the same order as listOfApps, so the dialog's index
						// `which` maps straight back to the chosen ResolveInfo.
						List<HashMap<String, Drawable>> mapList = new ArrayList<HashMap<String, Drawable>>();
						for (Object object : listOfApps) {
							ResolveInfo resolveInfo = (ResolveInfo) object;
							ActivityInfo activity = resolveInfo.activityInfo;
							String packageNameLabel = resolveInfo.loadLabel(packageManager)
									.toString();
							Drawable icon = resolveInfo.loadIcon(packageManager);
							HashMap<String, Drawable> map = new HashMap<String, Drawable>();
							map.put(packageNameLabel, icon);
							mapList.add(map);
						}
						android.support.v7.app.AlertDialog.Builder build = new AlertDialog.Builder(
								getActivity());
						build.setTitle(mactivity
								.getResources()
								.getString(
										R.string.recordlisting_action_chooserdialog_label_shareusing));
						DialogInterface.OnClickListener intentClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ResolveInfo info = (ResolveInfo) listOfApps.get(which);
								shareIntent.setPackage(info.activityInfo.packageName);
								// After an app is picked, the intent is pinned to that package and
								// the file task runs over the whole shared list. The package
								// decides whether the content is shared as a file.
								MCFilesDownloadTask task = new MCFilesDownloadTask(
										getActivity(),
										MobileUtil.urlAndLocalPathToStoreIt);
								task.setIntentForSharingAction(shareIntent,
										-1,
										MobileUtil
												.checkWhetherSelectedAppShouldAddShareContentAsFile(
														getActivity(),
														info.activityInfo.packageName));
								task.execute();
							}
						};
						ListAdapter adapter = new ShareActionAppListAdapter(getActivity(),
								mapList);
						build.setAdapter(adapter, intentClickListener);
						android.support.v7.app.AlertDialog alertDialog = build.create();
						alertDialog.show();
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(
								getActivity(),
								mactivity
										.getResources()
										.getString(
												R.string.recordlisting_action_chooserdialog_failuremessage_noshareclient),
								Toast.LENGTH_SHORT).show();
					}
				}else if(zcActionType == ZCActionType.COPY)  {
					// Copies the collected content to the clipboard as plain text, confirms with a
					// toast, then reloads.
					ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("label", contentStringBuilder.toString());
					clipboard.setPrimaryClip(clip);
					Toast.makeText(getActivity(), mactivity
							.getResources().getString(
									R.string.recordlisting_action_toast_message_contentcopied), Toast.LENGTH_LONG).show();
					reload();
				}
			}  else if ((zcActionType != null)
					&& (zcActionType == ZCActionType.EXPORT_SELECTED_RECORD) && selectedRecords != null) {
				// Export receives the ids in selection order.
				selectedRecordsID = new ArrayList<Long>();
				for(int x=0; x<selectedRecords.size();x++){
					selectedRecordsID.add(selectedRecords.get(x).getRecordId());
				}
				MobileUtil.ExportRecords(selectedRecordsID, getContext());
			}

			// When the response carries info values, they are handled instead of the message
			// dialog.
			boolean isInfoValuesPresent = MobileUtil.isInfoValuesArePresent(response);
			String msg = null;
			if (response != null && !isInfoValuesPresent) {
				if (response.isError()) {
					// An error message is the status text after the first comma. Example:
					// "1,Invalid" gives "Invalid". With no comma, indexOf is -1, so the whole
					// status is used. An empty result falls back to the main error message.
					msg = response.getStatus().substring(
							response.getStatus().indexOf(",") + 1);
					if (msg != null && msg.isEmpty()) {
						msg = response.getMainErrorMessage();
					}
				} else {
					// For a success, a non-empty action message wins. Otherwise delete and
					// duplicate use default texts, a custom action uses the response's success
					// message, and any other type leaves no message.
					if (response.getActionsSuccessMessage().equals("")) {
						String actionSuccessMessage = null;
						if( zcActionType != null) {
							if (zcActionType == ZCActionType.DELETE) {
								actionSuccessMessage = getContext().getString(R.string.recordlisting_bulkdelete_successmessage);
							} else if( zcActionType == ZCActionType.DUPLICATE ) {
								actionSuccessMessage = getContext().getString(R.string.recordlisting_bulkduplicate_successmessage);
							} else if (zcActionType == ZCActionType.CUSTOM_ACTION){
								actionSuccessMessage = response.getSuccessMessage();
							}
						}
						msg = actionSuccessMessage;
					} else {
						String actionSuccessMessage = response
								.getActionsSuccessMessage();
						msg = actionSuccessMessage;
					}
				}

				// A success with no message skips the dialog: it opens the returned URL if there
				// is one, otherwise it reloads.
				if (!response.isError() && (msg == null || msg.isEmpty())) {
					MobileUtil.setOpenURLValueCustomAction(false);
					if (response.getOpenURLValueForCustomAction() != null
							&& !response.getOpenURLValueForCustomAction()
									.isEmpty()) {
						String url = response.getOpenURLValueForCustomAction();
						MobileUtil.setOpenURLValueCustomAction(true);
						openUrl(url, response);
					} else {
						reload();
					}
				}
			}
			if (isInfoValuesPresent) {
				// Every info value gets a handler whose click runs the post-custom-action step for
				// this response.
				for (int Index = 0; Index < response.getInfoValues().size(); Index++) {
					MobileUtil.handleInfoValues(mactivity, response.getInfoValues().get(Index),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									performActionAfterCustomAction(response,zohoUser);
								}
							});
				}
			} else {
				if (msg != null && !msg.isEmpty()) {
					// The message dialog cannot be cancelled. Its OK button repeats the
					// open-URL-or-reload choice for a success, re-enabling actions before opening
					// the URL, and does nothing extra for an error.
					final AlertDialog dialog = MobileUtil.showAlertDialog(
							mactivity, msg, "");
					dialog.setCancelable(false);
					MobileUtil.getAlertDialogButton(dialog,
									DialogInterface.BUTTON_NEUTRAL)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (response != null && !response.isError()) {
										MobileUtil.setOpenURLValueCustomAction(false);
										if (response.getOpenURLValueForCustomAction() != null
												&& !response.getOpenURLValueForCustomAction().isEmpty()) {
											String url = response.getOpenURLValueForCustomAction();
											MobileUtil.setOpenURLValueCustomAction(true);
											enableActions();
											openUrl(url, response);
										} else {
											reload();
										}
									}
									dialog.dismiss();
								}
							});
				}
			}

		} else if (state == SAVE_OFFLINE) {
			// Save offline
			getAlertDialogForSaveOffline(mactivity,
					ListReportFragment.this, zcReport,
					totalRecordsCountForDownload);

		} else if (state == GLOBAL_SEARCH_RESULT) {

			// Rebuilds the plain list. The load-more footer is added only when the report says
			// more elements exist, and scroll paging only when the adapter has rows.
			zcRecords = zcReport.getRecords();
			lstView = (SwipeMenuListView) fragmentView
					.findViewById(R.id.listview);
			lstView.setVisibility(View.VISIBLE);
			zcRecords = MobileUtil.getRecords(zcReport);
			this.viewAdap = getViewAdapter(false);
			lstView.setAdapter(this.viewAdap);
			if (zcReport.isHasMoreElements()) {
				footer.setLayoutParams(loadMoreFooterparams);
				footerProgressBar.setVisibility(View.VISIBLE);
				lstView.addFooterView(footer);

			}
			if (this.viewAdap.getCount() > 0) {
				lstView.setOnScrollListener(this);
			}

		} else if (state == LOADMORE_GLOBAL_SEARCH_RESULT) {
			// Paging like state 6, but the end is decided by isHasMoreElements rather than
			// isLastReached.
			zcReport.addRecords(resultRecords);
			if (isNetworkAvailable()) {
				viewAdap.notifyDataSetChanged();
				if (zcReport != null && !zcReport.isHasMoreElements()) {
					lstView.setOnScrollListener(null);
					lstView.removeFooterView(footer);
				}

			} else {
				lstView.removeFooterView(footer);

				if (lstView.getFooterViewsCount() == 0) {
					lstView.addFooterView(footerErrMes, null, false);
					lstView.setOnScrollListener(null);
					footerErrMes.findViewById(R.id.retryLayout)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {

									// On a retry with the network back, the same fetch is started
									// again as state 19.
									if (isNetworkAvailable()) {
										lstView.removeFooterView(footerErrMes);
										footer.setLayoutParams(loadMoreFooterparams);
										footerProgressBar
												.setVisibility(View.VISIBLE);
										lstView.addFooterView(footer);

										viewTask = new ZCAsyncTask(
												ListReportFragment.this);
										state = LOADMORE_GLOBAL_SEARCH_RESULT;
										lstView.setOnScrollListener(ListReportFragment.this);
										MobileUtil.setShowLoading(false);
										viewTask.execute();
									} else {
										ZCToast t = ZCToast.makeText(
												mactivity,
												mactivity
														.getResources()
														.getString(
																R.string.commonerror_nonetwork),
												Toast.LENGTH_SHORT);
										t.show(true);
									}

								}
							});

				}

			}
			MobileUtil.setShowLoading(true);

		}
		// Runs after every branch that does not return early, stopping the pull-to-refresh spinner
		// and re-enabling the list.
		swiperefreshview.setRefreshing(false);
		lstView.setEnabled(true);
	}

    /*
     * Drives a list or table report screen. It picks a group or record adapter for the report, builds
     * a measured header row for table layouts with a per-column sort popup, and reloads data through a
     * ZCAsyncTask whose work is chosen by the state field. Custom action results either trigger a
     * reload or open a URL, and the URL path snapshots the current component and view first.
     * reloadComponent makes this fragment's component and report current again before reloading.
     * Action results appear in an alert dialog whose button rebinds the adapter for grouped, inline or
     * plain lists and then rebuilds the list view.
     */
    /**
     * Serves at once as the invoker for its own ZCAsyncTask instances, as a scroll listener and as a
     * view interface, so tasks created here call back into this fragment.
     */

    /**
     * Does nothing for a null or error result. The open-URL flag in MobileUtil is first reset to
     * false. With no open-URL value the report reloads; otherwise the flag is set to true, actions
     * are re-enabled and the URL is opened, which also snapshots the current component.
     */
    private void performActionAfterCustomAction(ZCActionResult result, ZOHOUser zohoUser) {
        if(result !=null && !result.isError()){
            MobileUtil.setOpenURLValueCustomAction(false);
            if (result.getOpenURLValueForCustomAction() == null || result.getOpenURLValueForCustomAction().isEmpty()) {
                reload();
            } else {
                String openURLValueForCustomAction = result.getOpenURLValueForCustomAction();
                MobileUtil.setOpenURLValueCustomAction(true);
                enableActions();
                openUrl(openURLValueForCustomAction, result);
            }
        }

    }

    /**
     * Returns a group adapter when groupBy is true, else a record adapter. Layout-tag reports get
     * the page builder and layout, others a row from MobileUtil.constructRow, and group adapters
     * also register group positions on the report. If a record adapter is chosen while lstView is
     * still the pinned-header group list, the group list is hidden and lstView is swapped to the
     * plain list with its adapter detached. The caller must still set the returned adapter.
     */
    private BaseAdapter getViewAdapter(boolean groupBy) {
        BaseAdapter adapter;
        if (groupBy) {
            if (zcReport.isLayoutsTagFound()) {
                adapter = new MCGroupByArrayAdapter(mactivity, zcGroups, zcReport, builderObj, pageLayout);
            } else {
                adapter = new MCGroupByArrayAdapter(mactivity, zcGroups, zcReport);
            }
            zcReport.constructGroupPositionHashMap(zcReport, adapter);
            ((MCGroupByArrayAdapter) adapter).setHtmlTag(zcHtmlTag);
        } else {
            if (isInlineView) {
                    // Copies zcRecords so trimming works on a separate list; with 25 records and a
                    // count of 10, only the first 10 are passed. subList returns a view backed by
                    // this copy.
                    List<ZCRecord> listToPass = new ArrayList<ZCRecord>(zcRecords);
                    if(individualFlowRecordsCount < zcRecords.size()) {
                        List<ZCRecord> subLisRecord = listToPass.subList(0, individualFlowRecordsCount);
                        listToPass = subLisRecord;
                    }
                    if (zcReport.isLayoutsTagFound()) {
                        adapter = new MCRecordListAdapter(mactivity, listToPass, zcReport, this, null, builderObj, pageLayout);
                    }else{
                        adapter = new MCRecordListAdapter(mactivity, listToPass, zcReport, this, null, MobileUtil.constructRow(zcReport, mactivity));
                    }
            } else {
                if (zcReport.isLayoutsTagFound()) {
                    adapter = new MCRecordListAdapter(mactivity, zcRecords, zcReport, this, null, builderObj, pageLayout);
                } else {
                    adapter = new MCRecordListAdapter(mactivity, zcRecords, zcReport, this, null, MobileUtil.constructRow(zcReport, mactivity));
                }
            }
        }

        if (adapter instanceof  MCRecordListAdapter  && lstView instanceof  PinnedHeaderListView) {
            fragmentView.findViewById(R.id.groupbylistviewviewfragment)
                    .setVisibility(View.GONE);
            lstView = fragmentView.findViewById(R.id.listview);
            lstView.setAdapter(null);
            lstView.setVisibility(View.VISIBLE);
        }

        return adapter;
    }

    /*headerLayout used for the header of table report */
    private LinearLayout constructHeaderForTableReport(List<ZCColumn> single_group, final LinearLayout headerLayout) {
        // Clearing first lets the header be rebuilt from scratch. The divider height is 1dp scaled
        // by density, so a density-3 screen gets 3 px.
        headerLayout.removeAllViews();
        ColorDrawable dividerColor = new ColorDrawable(getContext().getResources().
                getColor(R.color.lst_view_dividercolor_for_components));
        lstView.setDivider(dividerColor);
        float scale = getContext().getResources().getDisplayMetrics().density;
        lstView.setDividerHeight((int) (1 * scale));

        Iterator<ZCColumn> iterator = single_group.iterator();
        while (iterator.hasNext()) {
            final ZCColumn column = iterator.next();
            String columnName = column.getDisplayName();
            final LayoutInflater inflater = (LayoutInflater)
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.layout_for_table_report_header, null);
            ProximaNovaTextView headerTextView = (ProximaNovaTextView) headerView.findViewById(R.id.tableLayoutheaderTextView);
            headerTextView.setText(columnName);

            // Each tap builds a fresh popup for this column and shows it only when no popup is
            // already showing.
            headerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    createTooltipPopupWindow(column);

                    if(tooltipPopupWindow != null && !isTooltipShown()) {
                       showToolTip(view);
                    }
                }
            });

            // measure(0, 0) uses unspecified specs, so each cell reports its natural text width;
            // that width becomes its minimum, is recorded in widthList and is added to totalWidth.
            headerView.measure(0, 0);
            int width = headerView.getMeasuredWidth();
            widthList.add(width);
            headerView.setMinimumWidth(width);
            totalWidth += width;

            headerLayout.addView(headerView);

        }
        // When the columns are narrower than the screen, a blank centered filler cell takes the
        // remaining width minus 20dp. For example, a 1080 px screen with 700 px of columns at
        // density 3 (20dp is 60 px) gets a 320 px filler.
        if(totalWidth < display.getWidth()) {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.layout_for_table_report_header, null);
            ProximaNovaTextView headerTextView = (ProximaNovaTextView) headerView.findViewById(R.id.tableLayoutheaderTextView);
            DisplayMetrics metrics = new DisplayMetrics();
            int newWidth = display.getWidth()- totalWidth-MobileUtil.dp2px(20, getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            headerTextView.setLayoutParams(params);
            headerTextView.setGravity(Gravity.CENTER);
            headerLayout.addView(headerView);

        }
        return headerLayout;
    }

    /**
     * Builds a new focusable, outside-touchable popup on each call and replaces the field. The
     * background drawable is set so touches outside can dismiss it. Only the ascending row gets a
     * click handler.
     */
    private void createTooltipPopupWindow(final ZCColumn column) {
        tooltipPopupWindow = new PopupWindow(getContext());
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.tooltip_layout, null);
        tooltipPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tooltipPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        tooltipPopupWindow.setOutsideTouchable(true);
        tooltipPopupWindow.setTouchable(true);
        tooltipPopupWindow.setFocusable(true);
        tooltipPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        tooltipPopupWindow.setContentView(popupView);
        ProximaNovaTextView title = popupView.findViewById(R.id.title);
        title.setText(getContext().getResources().getString(R.string.recordlisting_label_sort));
        title.setTextColor(MobileUtil.getThemeColor(mactivity));
        RelativeLayout sortByAscending = popupView.findViewById(R.id.sortByAscendingLayout);
        CheckBox checkboxAscending = popupView.findViewById(R.id.checkbox_ascending);
        ProximaNovaTextView textAscending = popupView.findViewById(R.id.sortByAscending);
        textAscending.setText(getContext().getResources().getString(R.string.recordlisting_label_ascending));

        for (ZCColumn sort : sortByColoumns) {
            if (sort.equals(column)) {
                checkboxAscending.setChecked(true);
            } else {
                checkboxAscending.setChecked(false);
            }
        }

        // Rebuilds the working list from the report's current sort columns and drops this column.
        // It stores null rather than an empty list when nothing remains, then dismisses the popup
        // and starts a state-9 task to refetch.
        sortByAscending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByColoumns.clear();
                if (zcReport.getSortByColumns() != null) {
                    sortByColoumns.addAll(zcReport.getSortByColumns());
                }
                // Removal goes through the iterator because removing from the list inside a
                // for-each would throw ConcurrentModificationException; every equal entry is
                // dropped, duplicates included.
                Iterator<ZCColumn> sortIterator = sortByColoumns.iterator();
                while (sortIterator.hasNext()) {
                    ZCColumn sort = sortIterator.next();
                    if (sort.equals(column)) {
                        sortIterator.remove();
                    }
                }
                if (sortByColoumns.isEmpty()) {
                    zcReport.setSortByColumns(null);
                } else {
                    zcReport.setSortByColumns(sortByColoumns);
                }
                tooltipPopupWindow.dismiss();
                viewTask = new ZCAsyncTask(ListReportFragment.this);
                state = 9;
                viewTask.execute();
            }
        });

        ProximaNovaTextView textDescending = popupView.findViewById(R.id.sortByDescending);
        textDescending.setText(getContext().getResources().getString(R.string.recordlisting_label_descending));

    }

    private boolean isTooltipShown() {
        return tooltipPopupWindow != null && tooltipPopupWindow.isShowing();
    }

    /**
     * Places the popup at the tapped header's screen position, kept at least 10 px inside both
     * edges, and slides the up arrow horizontally. The empty listener makes the popup body
     * clickable so taps on it are handled there.
     */
    private void showToolTip(View anchorView) {
        View contentView = tooltipPopupWindow.getContentView();
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        int[] xy = new int[2];
        int[] xy_pos = new int[2];
        anchorView.getLocationOnScreen(xy);
        int x = xy[0];
        int y = xy[1];
        contentView.measure(0, 0);
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();
        ImageView tooltipUpArrowImageView = contentView.findViewById(R.id.tooltip_nav_up);
        int arrowPos = xy_pos[0];

        // keep the popup at least 10px away from the screen edges
        if (xy[0] <= 10) {
            x = 10;
        }
        int arrow_shifting_y;
        // If the popup would reach within 10 px of the right edge, it is pulled left. With a 1080
        // px screen, a 300 px popup and a header at x 900, 1200 >= 1070, so x becomes 1080 - 10 -
        // 300 = 770.
        if (x + popupWidth >= display.getWidth() - 10) {
            arrow_shifting_y = arrowPos + 10 > display.getWidth()
                    ? x - (display.getWidth() - 10 - popupWidth)
                    : xy_pos[0] - x;
            x = display.getWidth() - 10 - popupWidth;
        } else {
            arrow_shifting_y = xy_pos[0] - x;
        }

        tooltipUpArrowImageView.setX(arrow_shifting_y);
        tooltipUpArrowImageView.requestLayout();
        tooltipUpArrowImageView.measure(0, 0);
        // Shifts the popup below the header's top by a sixth of its own height; a 180 px popup is
        // offset by 30 px.
        tooltipPopupWindow
                .showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y + popupHeight / 6);
    }

     /**
      * Does nothing when no popup exists or it is already hidden.
      */
     void dismissTooltip() {
        if (tooltipPopupWindow != null
                && tooltipPopupWindow.isShowing()) {
            tooltipPopupWindow.dismiss();
        }
    }

    /**
     * Ignored until a component is bound to this fragment.
     */
    public void setOpenUrlListInComp(List<ZCOpenUrl> openUrlList) {
        if (zcComponent != null) {
            zcComponent.addOpenUrlList(openUrlList);
        }
    }

    /**
     * Makes this fragment's component and report the framework's current ones again, then runs the
     * normal reload.
     */
    @Override
    public void reloadComponent() {
        restoreCurrentComponentForOpenUrl();
        reload();
    }

    /**
     * Leaves bulk-action mode, clears the report's records and notifies the adapter so the list
     * empties at once, and removes the footer view. It then disables actions and starts a state-9
     * task. zcReport, viewAdap and lstView must already be set.
     */
    public void reload() {
        if (zcReport != null) {
            zcReport.setBulkActionScreen(false, null);
            onBulkActionModeChange(false, false);
        }
        state = 9;
        zcReport.clearRecords();
        viewAdap.notifyDataSetChanged();
        lstView.removeFooterView(footer);
        viewTask = new ZCAsyncTask(this);
        disableActions();
        viewTask.execute();
    }

    /**
     * Snapshots the current component and view, then hands the value and the result's window type,
     * iframe name and URL list to MobileUtil.openUrl, with this fragment passed as a callback.
     * Returns the value it was given.
     */
    private String openUrl(String openUrlValue, ZCActionResult result) {
        storeCurrentComponentForOpenUrl();
        MobileUtil.openUrl(openUrlValue, mactivity, zohoUser, result.getOpenUrlWindowType(), result.getOpenUrlIframeName(), 1008, false, null, false, this, result.getOpenUrlList(), false);
        return openUrlValue;
    }

    /**
     * The view snapshot is read from ZOHOCreator's current view rather than from zcReport.
     */
    public void storeCurrentComponentForOpenUrl() {
        this.currentComponentBeforeOpenUrl = this.zcComponent;
        this.currentViewBeforeOpenUrl = ZOHOCreator.getCurrentView();
    }

    public void restoreCurrentComponentForOpenUrl() {
        if (this.zcComponent != null) {
            ZOHOCreator.setCurrentComponent(this.zcComponent);
        }
        if (this.zcReport != null) {
            ZOHOCreator.setCurrentView(this.zcReport);
        }
    }

    /**
     * For an error result, a comma-separated status is shown minus its first segment. "fail,Record
     * locked" splits into two parts, so "Record locked" is shown; a status without a comma is
     * shown whole. Actions are re-enabled right away.
     */
    private void displayAlertDialogForAction(String errorStringToDisplay) {
        AlertDialog alertDialog = null;
        if (response.isError()) {
            String status = response.getStatus();
            String[] singleStatus = response.getStatus().split(",");
            String errorMsg = response.getMainErrorMessage();
            if (singleStatus != null && singleStatus.length > 1 && status != null && status.length() > (singleStatus[0].length() + 1)) {
                String errorStr = status.substring((singleStatus[0].length() + 1));
                errorStringToDisplay = errorStr;
                alertDialog = MobileUtil.showAlertDialog(mactivity, errorStringToDisplay, "");
            } else {
                alertDialog = MobileUtil.showAlertDialog(mactivity, status, "");
            }
            // The message view with this id exists only in the app's own dialog layout, so
            // centering is skipped for native dialogs.
            if (!MobileUtil.isNativeAlertDialog) {
                TextView messageView = (TextView) alertDialog
                        .findViewById(R.id.textViewDialogMessageOneBtn);
                messageView.setGravity(Gravity.CENTER);
            }
            enableActions();
        } else {
            // On success the given message appears in a non-cancelable dialog. The dialog also
            // closes itself after the result's success-message duration, and its neutral button
            // refreshes the list.
            alertDialog = MobileUtil.showAlertDialog(mactivity, errorStringToDisplay, "");
            if (!MobileUtil.isNativeAlertDialog) {
                TextView messageView = (TextView) alertDialog
                        .findViewById(R.id.textViewDialogMessageOneBtn);
                messageView.setGravity(Gravity.CENTER);
            }
            alertDialog.setCancelable(false);
            final AlertDialog finalAlertDialog = alertDialog;
            MobileUtil.getAlertDialogButton(alertDialog, Dialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Grouped reports rebuild the group adapter from the report's current groups
                    // on the pinned-header list. Inline views refresh from the adapter's own
                    // records. Plain lists only notify, and they re-enable actions only when
                    // records exist. Every path then rebuilds the list view before closing the
                    // dialog.
                    if (zcReport.isGrouped()) {
                        setProgressBarId(R.id.relativelayout_progressbar);
                        lstView = fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                        zcGroups = zcReport.getGroups();
                        viewAdap = getViewAdapter(true);
                        lstView.setAdapter(viewAdap);
                        viewAdap.notifyDataSetChanged();
                        MobileUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                        enableActions();
                    } else {
                        if (isInlineView) {
                            if (viewAdap instanceof MCRecordListAdapter) {
                                refreshListForInlineView(((MCRecordListAdapter) viewAdap).getRecords());
                            }
                        } else {
                            if (zcRecords.size() > 0) {
                                viewAdap.notifyDataSetChanged();
                                enableActions();
                            } else {
                                viewAdap.notifyDataSetChanged();
                            }
                        }
                    }
                    buildListView();
                    finalAlertDialog.dismiss();
                }
            });
            MobileUtil.dismissAlertDialogForSuccessMsg(alertDialog, response.getActionsSuccessMessageDuration(), mactivity);
        }
    }

    public void dismissActionProgressBar() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns the hosting activity held in mactivity instead of the fragment's attached context,
     * so every getContext() call here depends on mactivity being set.
     */
    @Override
    public Context getContext(){
        return mactivity;
    }

    /**
     * Builds a one-element list holding the id of the record at recordPosition, so recordPosition
     * must point into zcRecords before this is called.
     */
    private List<Long> getRecordIdsForAction() {
        ZCRecord selectedrecord = zcRecords.get(recordPosition);
        List<Long> recordIDList = new ArrayList<Long>();
        recordIDList.add(selectedrecord.getRecordId());
        return recordIDList;
    }

    /*
     * Backs a report screen that shows records as a swipeable list. doInBackground runs one background
     * step, chosen by the integer state field: loading the report, paging, deleting, duplicating,
     * running custom actions, reloading, switching push notifications, or preparing bulk edits. Each
     * step leaves its results in fields such as zcReport, resultRecords, response and zcSections.
     * buildListView reads zcReport, zcGroups or zcRecords and viewAdap to set up the list's footer,
     * header, empty message, adapter and scroll listener. Because the two methods share only fields,
     * state and its inputs (selectedRecords, action, customActionId) must be set before doInBackground
     * runs.
     */
    /**
     * The fragment is its own task invoker, with doInBackground dispatching on state, and becomes its
     * own scroll listener once the adapter has rows.
     */
	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		// Copies the flag and clears the field first, so later runs fetch again even if this one
		// throws.
		boolean isViewAlreadyFetched = this.isViewAlreadyFetched;
		this.isViewAlreadyFetched = false;
		if(state == 1){
			fetchStartTime = System.currentTimeMillis();
			// A component with an offline form link name takes the current view up front, so
			// zcReport is set even for inline views, which the later assignment skips.
			if(zcComponent.getOfflineFormLinkName() != null){
				zcReport = ZOHOCreator.getCurrentView();
			}
			if(!isViewAlreadyFetched){
				// getReport stores its result as the current view, and the next lines read it back
				// from there.
				ZOHOCreator.getReport(MobileUtil.isNetworkAvailable(mactivity), false, zcComponent);		
			}
			
			if(!isInlineView && ZOHOCreator.getCurrentView() != null){
				zcReport = ZOHOCreator.getCurrentView();				
			}
			
			
			// When offline, both the offline and base form link names point at the offline form,
			// and extra record actions are added for offline use.
			if(zcComponent.getOfflineFormLinkName() != null && !MobileUtil.isNetworkAvailable(mactivity)){
				if(zcReport != null){
					zcReport.setOfflineFormLinkName(zcComponent.getOfflineFormLinkName());
					zcReport.setBaseFormLinkName(zcComponent.getOfflineFormLinkName());
					zcReport.addExtraRecordActionsForOffline();
				}
			}
			// For non-inline views with a stored table, network availability decides whether the
			// offline-view flags are cleared (online) or set (offline).
			if(offlineSavedViewTableName != null && offlineSavedViewTableName.length() != 0){
				if(zcReport != null){
					zcReport.setOfflineStoredTableName(offlineSavedViewTableName);
					if(!isInlineView){ 	
						if(MobileUtil.isNetworkAvailable(mactivity)){
							zcReport.setIsUserViewingOfflineView(false);
							zcReport.setIsShowingOfflineView(false);
						}else{
							zcReport.setIsShowingOfflineView(true);
						}
					}
				}
			}
			
			// A page layout is built only when there is exactly one quick-view datablock;
			// otherwise layoutnode stays null and pageLayout keeps its previous value.
			if (zcReport != null && zcReport.isCustomLayout() && zcReport.isLayoutsTagFound()) {
				Node layoutnode = null;
				if(zcReport.getQuickViewDatablocksList().size() == 1){
					layoutnode = zcReport.getQuickViewDatablocksList().get(0).getCustomLayoutXmlNode();
					builderObj = new ZMLPageComponentsBuilder();
					builderObj.setActivity(mactivity);
				}
				if (layoutnode != null) {
					// The layout node's first child must be named "panel". Empty text nodes are
					// stripped first; an XPath failure is only printed, and the layout is still
					// built.
					Node panelNode = layoutnode.getFirstChild();
					String panelNodenodeName = panelNode.getNodeName();
					if (panelNodenodeName.equals("panel")) {
						try {
							ZMLUtil.removeEmptyTextnode(panelNode);
						} catch (XPathExpressionException e) {
							e.printStackTrace();
						}
						pageLayout = builderObj.getLayoutObject(panelNode);
					}
				}

			}	
			if( oldTableNamesList == null && zcReport != null){
				oldTableNamesList = ZOHOCreator.getRecordDBHelper().getListOfAllTableNamesForDownloadedView( zcReport.getAppLinkName(),  zcReport.getAppOwner(), zcReport.getComponentLinkName());
			}
			// Resets the inline record count after every load or reload, so counts match the
			// freshly fetched data.
			resetIndividualFlowRecordsCount();
		}else if(state == LOADMORE && (!isInlineView || (isInlineView && isindividualFlowLoadMoreNeedApiFetch) ) ){
			resultRecords.clear();
			if(zcReport != null && zcReport.isStoredInOffline()){
				resultRecords = zcReport.loadMore(false, false, zcComponent);
			}else if(zcReport != null && isNetworkAvailable() && !zcReport.isStoredInOffline()){
				resultRecords = zcReport.loadMore(MobileUtil.isNetworkAvailable(mactivity), false, zcComponent);
			}else{
				return;
			}			
		}else if(state == DELETE){
			// Deletes the records chosen by getRecordIdsForAction; records are reloaded only when
			// the response has no error, and response stays available to the caller.
			List<Long> recid=getRecordIdsForAction();
			response = zcReport.deleteRecords(recid, MobileUtil.isNetworkAvailable(mactivity));
			if(!response.isError()) {
				zcReport.reloadRecords(MobileUtil.isNetworkAvailable(mactivity), false, zcComponent);
				resetIndividualFlowRecordsCount();
			}
		}else if(state == LOAD_STORED_RECORDS_CODE){
			// Marks the component as stored offline and fetches with network false, so the report
			// comes from the local table named by offlineSavedViewTableName.
			zcComponent.setStoredInOffline(true);
			zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
			
			if(!isViewAlreadyFetched){
				ZOHOCreator.getReport(false, false, zcComponent);
			}
			
			if(ZOHOCreator.getCurrentView() != null){
				zcReport = ZOHOCreator.getCurrentView();
			}
			if(zcComponent.getOfflineFormLinkName() != null && !MobileUtil.isNetworkAvailable(mactivity)){
				zcReport.setOfflineFormLinkName(zcComponent.getOfflineFormLinkName());
				zcReport.setBaseFormLinkName(zcComponent.getOfflineFormLinkName());
				zcReport.addExtraRecordActionsForOffline();
			}
			// Unlike state 1, the builder is always created here and empty text nodes are not
			// stripped before the panel is parsed.
			if (zcReport.isCustomLayout() && zcReport.isLayoutsTagFound()) {
				Node layoutnode = null;
				if(zcReport.getQuickViewDatablocksList().size() == 1){
					layoutnode = zcReport.getQuickViewDatablocksList().get(0).getCustomLayoutXmlNode();
				}
				builderObj = new ZMLPageComponentsBuilder();
				builderObj.setActivity(mactivity);
				if (layoutnode != null) {
					Node panelNode = layoutnode.getFirstChild();
					String panelNodenodeName = panelNode.getNodeName();
					if (panelNodenodeName.equals("panel")) {
						pageLayout = builderObj.getLayoutObject(panelNode);
					}
				}
			}
			
			zcReport.setStoredInOffline(true);
			zcReport.setOfflineStoredTableName(offlineSavedViewTableName);

			zcReport.setIsUserViewingOfflineView(true);
			zcReport.setIsShowingOfflineView(true);
			
			// Switches state back to 1, so later runs take the normal load path with the offline
			// flags already set; the 500 ms pause ignores interruption.
			state = 1;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}else if(state == CUSTOM_ACTIONS){
			List<Long> recid=getRecordIdsForAction();
			// Unlike delete and duplicate, a null response is tolerated here, and no reload
			// happens in that case.
			response = zcReport.customAction(customActionId, recid);
			if(response != null && !response.isError()) {
				zcReport.reloadRecords(MobileUtil.isNetworkAvailable(mactivity), false, zcComponent);
				resetIndividualFlowRecordsCount();
			}
		}else if(state == DUPLICATE){
			List<Long> recid=getRecordIdsForAction();
			response = zcReport.duplicateRecords(recid);
			if(!response.isError()) {
				zcReport.reloadRecords(MobileUtil.isNetworkAvailable(mactivity), false, zcComponent);
				resetIndividualFlowRecordsCount();
			}
		}else if(state == EDIT){
			if(zcReport != null){
				zcReport.reloadRecords(MobileUtil.isNetworkAvailable(mactivity), false, zcComponent);
				resetIndividualFlowRecordsCount();
			}
		}else if(state == 9 || state == 7 || state == CUSTOMFILTER || state == 23){
			// Stored or offline-displayed views reload from the local store with network false;
			// others reload using the current network status. A null result becomes a ZCException
			// with code 2.
			if(isStoredView || (zcReport != null && zcReport.isShowingOfflineView())){
				zcReport.setStoredInOffline(true);
				resultRecords = zcReport.getReloadRecords(false, false, zcComponent);
			}else if(zcReport != null){
				resultRecords = zcReport.getReloadRecords(MobileUtil.isNetworkAvailable(mactivity), false, zcComponent);
			}
			resetIndividualFlowRecordsCount();
			if(resultRecords == null){
				throw new ZCException(getResources().getString(R.string.commonerror_erroroccured), 2, "");
			}
		}else if(state == NOTIFY){
			List<ZCComponent> zcComponents=new ArrayList<ZCComponent>();
			zcComponents.add(zcComponent);
			// Switches notifications to the opposite of the report's current flag, then stores the
			// new value on the report.
			if(!zcReport.isNotificationEnabled()){
				ZOHOCreator.enablePushNotificationForReport(zcComponents, zcReport.getAppLinkName(), zcReport.getAppOwner(), "enable");
				zcReport.setNotificationEnbaled(true);
			}else{
				ZOHOCreator.enablePushNotificationForReport(zcComponents, zcReport.getAppLinkName(), zcReport.getAppOwner(), "disable");
				zcReport.setNotificationEnbaled(false);
			}
		}else if(state == ENABLE_PUSH_NOTIFICATION){
			List<ZCComponent> zcComponents=new ArrayList<ZCComponent>();
			zcComponents.add(zcComponent);
			// After enabling, the cached sections file sections_<owner>_<app>List.xml is deleted,
			// so getSelectedApplicationDetails rebuilds the section list; hidden sections are
			// removed before it is stored as a user object.
			ZOHOCreator.enablePushNotificationForReport(zcComponents, zcReport.getAppLinkName(), zcReport.getAppOwner(), "enable");
			zcReport.setNotificationEnbaled(true);
			if(ZOHOCreator.getCurrentApplication() != null){
		    	String loginName = ZOHOCreator.getCurrentApplication().getAppOwner();
		    	String appLinkNameTemp = ZOHOCreator.getCurrentApplication().getAppLinkName();
		    	File sectionsFile = new File(ZOHOCreator.getFilesDir() + "/sections_"+ loginName+ "_"+ appLinkNameTemp+ "List.xml");
		    	if(sectionsFile.exists()) {
		    		sectionsFile.delete();
		    	}
				ZOHOCreator.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.getCurrentApplication(), false));
				MobileUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(ZOHOCreator.getCurrentSectionList()));
			}
			CreatorJAnalyticsUtil.addEvent("Report", "Push notification enabled");
		}else if(state == DISABLE_PUSH_NOTIFICATION){
			List<ZCComponent> zcComponents=new ArrayList<ZCComponent>();
			zcComponents.add(zcComponent);
			// Mirrors state 22 with "disable", but logs the analytics event before the section
			// list is refreshed instead of after.
			ZOHOCreator.enablePushNotificationForReport(zcComponents, zcReport.getAppLinkName(), zcReport.getAppOwner(), "disable");
			zcReport.setNotificationEnbaled(false);
			CreatorJAnalyticsUtil.addEvent("Report", "Push notification disabled");
			if(ZOHOCreator.getCurrentApplication() != null){
				String loginName = ZOHOCreator.getCurrentApplication().getAppOwner();
				String appLinkNameTemp = ZOHOCreator.getCurrentApplication().getAppLinkName();
				File sectionsFile = new File(ZOHOCreator.getFilesDir() + "/sections_"+ loginName+ "_"+ appLinkNameTemp+ "List.xml");
				if(sectionsFile.exists()) {
					sectionsFile.delete();
				}
				ZOHOCreator.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.getCurrentApplication(), false));
				MobileUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(ZOHOCreator.getCurrentSectionList()));
			}
		}else if(state == LINK_NAME_ERROR){
			// Deletes the same cached sections file, with its path built from the activity's files
			// directory, so the section list is fetched fresh.
			File sectionsFile = new File(mactivity.getFilesDir().getPath().toString() + "/sections_"+ ZOHOCreator.getCurrentApplication().getAppOwner()+ "_"+ ZOHOCreator.getCurrentApplication().getAppLinkName()+ "List.xml");
			if(sectionsFile.exists()) {
				sectionsFile.delete();
			}
			List<ZCSection> zcSections = ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.getCurrentApplication(), false);
			// The labeled break leaves both loops at the first component of type "view" whose name
			// equals the current component's name.
			INNER_LOOP:
				for (int i = 0; i < zcSections.size(); i++) {
					ZCSection zcSection = zcSections.get(i);
					List<ZCComponent> zcComponents = zcSection.getComponents();
					String formLinkName = zcComponent.getComponentName();
					for (int j = 0; j < zcComponents.size(); j++) {
						ZCComponent pushReportComponent=zcComponents.get(j);
						if(pushReportComponent.getType().equals("view") && pushReportComponent.getComponentName().equals(formLinkName)){
							ZOHOCreator.setCurrentComponent(pushReportComponent);
							isZCComponentObtained = true;
							break INNER_LOOP;
						}
					}
				}
		}else if(state == 4003){
			// Loads sections only when both the app link name and the owner name are non-empty;
			// otherwise zcSections keeps its old value.
			if(openUrlValueHolder != null && openUrlValueHolder.getAppLinkName() != null && openUrlValueHolder.getAppOwnerName() != null && openUrlValueHolder.getAppLinkName().length() > 0 && openUrlValueHolder.getAppOwnerName().length() > 0){
				ZCApplication zcApplication = new ZCApplication(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getAppLinkName(), true, null);
				zcSections = ZOHOCreator.getSectionList(zcApplication, MobileUtil.isNetworkAvailable(mactivity));
			}
		}else if(state == BULK_ACTION_BULKEDIT){
			// Registers the selected records as the current bulk-edit set before requesting the
			// form built for them.
			ZOHOCreator.setCurrentBulkEditRecords(selectedRecords);
			ZOHOCreator.getFormForBulkEditRecords(selectedRecords);
		}else if(state == BULK_ACTION_ACTIONS){
			response = null;
			// Unlike states 3, 4 and 13, ids come straight from selectedRecords, and no reload
			// follows the action.
			List<Long> recordIds = new ArrayList<Long>();
			for (int i = 0; i < selectedRecords.size(); i++) {
				recordIds.add(selectedRecords.get(i).getRecordId());
			}
			if(action != null && action.getType() == ZCActionType.DELETE && zcReport != null){
				response = zcReport.deleteRecords(recordIds, MobileUtil.isNetworkAvailable(getContext()));
			}else if(action != null && action.getType() == ZCActionType.DUPLICATE && zcReport != null){
				response = zcReport.duplicateRecords(recordIds);
			}else if(action != null && action.getType() == ZCActionType.CUSTOM_ACTION & zcReport != null){
				response = zcReport.customAction(customActionId, recordIds);
				// After a custom action, the section list is loaded if none is cached yet.
				if (ZOHOCreator.getCurrentSectionList() == null) {
					ZOHOCreator.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(
							ZOHOCreator.getCurrentApplication(), false));
				}
			}
		}else if(state == SAVE_OFFLINE){
			if(zcReport != null){
				// Stores the report's record count for later use in downloading it; with no
				// report, the previous count is kept.
				totalRecordsCountForDownload = ZOHOCreator.getRecordsCountForReport(
						zcReport, false);
			}
		}else if(state == LOADMORE_GLOBAL_SEARCH_RESULT){
			// Global-search paging needs a network; without one it returns before
			// storeZCObjectsForNotificationFlow runs.
			if(!isNetworkAvailable()){
				resultRecords.clear();
				return;
			}
			resultRecords.clear();
			resultRecords = zcReport.loadMoreGlobalSearchResult();			
		}
		// Runs after every branch that does not return early.
		MobileUtil
		.storeZCObjectsForNotificationFlow(mactivity);
	}

	@SuppressLint("NewApi")
	private void buildListView() {
		if(isInlineView){
			lstView.setFocusable(false);
		}
		lstView.setSwipeRefreshLayout(swiperefreshview);

		// Grouped reports decide between data and the empty state from zcGroups; flat reports
		// decide from zcRecords.
		if (zcReport != null && zcReport.isGrouped()) {

			if (zcGroups != null && !zcGroups.isEmpty()) {
				noRecordstextView.setVisibility(View.GONE);
				// The footer is removed before it may be re-added, so repeated builds never stack
				// footers; it is shown only while isLastReached is false.
				if (lstView.getFooterViewsCount() > 0)
					lstView.removeFooterView(footer);
				if (!isLastReached()) {
					footer.setLayoutParams(loadMoreFooterparams);
					footerProgressBar.setVisibility(View.VISIBLE);
					lstView.addFooterView(footer);
				}
			} else {
				// With no groups, the header menu is hidden, the adapter is detached and the
				// no-records text is shown; inline views also drop the footer.
				menuVisibility = false;
				changeHeaderMenuVisibility(zcReport, display.getWidth());
				lstView.setAdapter(null);
				noRecordstextView.setVisibility(View.VISIBLE);
			
				
				if (isInlineView && lstView.getFooterViewsCount() > 0)
					lstView.removeFooterView(footer);

			}
			// The dummy header is removed and re-added, so the list always ends with exactly one
			// copy.
			if (lstView.getHeaderViewsCount() > 0)
				lstView.removeHeaderView(dummyHeaderView);
			lstView.addHeaderView(dummyHeaderView);

		} else {
			if (zcRecords != null && !zcRecords.isEmpty()) {
				noRecordstextView.setVisibility(View.GONE);
				if (lstView.getFooterViewsCount() > 0)
					lstView.removeFooterView(footer);
				if (!isLastReached()) {

					footer.setLayoutParams(loadMoreFooterparams);
					footerProgressBar.setVisibility(View.VISIBLE);
					lstView.addFooterView(footer);
				}
			} else {
				menuVisibility = false;
				changeHeaderMenuVisibility(zcReport, display.getWidth());
				// States 9 and 7 show a separate no-records view and leave the adapter and
				// layoutButton untouched; other states detach the adapter and show
				// noRecordstextView and the button.
				if(state == 9 || state == 7){
					fragmentView.findViewById(R.id.textview_to_display_no_records_available).setVisibility(View.VISIBLE);
				}else{
					lstView.setAdapter(null);
					noRecordstextView.setVisibility(View.VISIBLE);
					
					
					if(layoutButton != null){
						layoutButton.setVisibility(View.VISIBLE);
					}
				}
				if (isInlineView && lstView.getFooterViewsCount() > 0)
					lstView.removeFooterView(footer);
			}

			if (lstView.getHeaderViewsCount() > 0)
				lstView.removeHeaderView(dummyHeaderView);
			lstView.addHeaderView(dummyHeaderView);

		}

		// The report is attached to the list before the adapter is set.
		lstView.setZCView(zcReport);

		// viewAdap is always the final adapter, even after the empty branches set it to null.
		lstView.setAdapter(viewAdap);
		updateRecordsCount();
		
		// The scroll listener is attached only when the adapter has rows, so load-more scrolling
		// starts only with data present.
		if(viewAdap != null && viewAdap.getCount() > 0)
			lstView.setOnScrollListener(this);

	}

    /*
     * Shows a report's records in a swipe-menu list inside a pull-to-refresh container, fetches
     * further pages as the user reaches the bottom, and reacts to results from activities it launched.
     * onActivityResult dispatches on request and result codes. It may finish or answer the host
     * activity, re-point ZOHOCreator's current component and view back to this report, or set the
     * state field and start a ZCAsyncTask that reloads the records. The state field is shared with
     * that task and with disableActions and enableActions, which toggle the options menu and the
     * footer menu while a load runs. onScroll measures scroll speed to throttle adapter row updates,
     * shows or hides the back-to-top button, switches the footer between progress, load-more and
     * end-of-list forms, and starts the next page fetch. onScrollStateChanged turns row updates back
     * on when scrolling stops.
     */

  /**
   * The early exits run before anything touches the list, and restoreCurrentComponentForOpenUrl is
   * called only after the print open-url branch has had its chance to store the component.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, final Intent data) {

    if (getActivity() == null
        || MobileUtil.isOpenUrlInPopupSameWindowHandled(mactivity, resultCode, data)) {
      mactivity.finish();
      return;
    }

    if (ZCPageUtil.isScriptOpenUrlExecuted(isInlineViewFlow(),
      getParentPageFragment(), data)) {
      return;
    }

    if (MobileUtil.isScriptRefreshActionInPopupWindow(mactivity, data,
      resultCode, requestCode)) {
      return;
    }

    // With an offline form, re-point ZOHOCreator's global component and view to this report if
    // another screen changed them. Then go on only when an adapter exists and the offline view is
    // showing.
    if (zcReport != null && zcReport.getOfflineFormLinkName() != null) {
      if (!zcComponent.equals(ZOHOCreator.getCurrentComponent())) {
        ZOHOCreator.setCurrentComponent(zcComponent);
        ZOHOCreator.setCurrentView(zcReport);
      }

      if (viewAdap == null) {
        return;
      } else if (!zcReport.isShowingOfflineView()) {
        return;
      }
    }

    // A cancelled request 7 result goes to the parent class with nothing else done here.
    if (zcReport != null && requestCode == 7
        && mactivity.RESULT_CANCELED == resultCode) {
      super.onActivityResult(requestCode, resultCode, data);
      return;
    }

    // The component is stored before opening the print url. The result returns as request 1008,
    // which the branch further down handles by reloading.
    if (data != null && data.hasExtra("PRINT_OPEN_URL")) {
      String sOpenUrl = data.getStringExtra("PRINT_OPEN_URL");
      storeCurrentComponentForOpenUrl();
      MobileUtil.openUrl(sOpenUrl, mactivity, zohoUser, "New window", "", 1008, false,
        null, false, this, null, false);
      return;
    } else if (resultCode == mactivity.RESULT_OK && requestCode == 10 && data != null && data.getBooleanExtra("OPENURL_AND_FINISH_THIS", false)) {
      mactivity.startActivity(data);
      mactivity.finish();
      return;
    }

    restoreCurrentComponentForOpenUrl();
    // Request 104 starts a ZCAsyncTask in state 17, with loader type 999 and a preparing label,
    // only if the permission check passes.
    if (requestCode == 104) {
      if (MobileUtil.checkDrawOverOtherAppsPermission(mactivity, this, 1, 104, false)) {
        ZCAsyncTask asyncTask = new ZCAsyncTask(this);
        MobileUtil.setLoaderType(999);
        MobileUtil.setLoaderText(mactivity.getResources().getString(R.string.downloadsoffline_label_preparing));
        state = SAVE_OFFLINE;
        asyncTask.execute();
      }
    } else if (resultCode == mactivity.RESULT_OK && isOpenedAsPopup && data != null && data.getBooleanExtra("IS_SCRIPT_REFRESH", false)) {
      Intent intent = new Intent();
      intent.putExtra("IS_SCRIPT_REFRESH", true);
      mactivity.setResult(mactivity.RESULT_OK, intent);
      mactivity.finish();
      return;
    } else if (data != null && (mactivity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false)) && data.hasExtra("script_openurl") && !data.getStringExtra("script_openurl").isEmpty()) {
      Intent intent = new Intent();
      intent.putExtra("script_openurl", data.getStringExtra("script_openurl"));
      mactivity.setResult(mactivity.RESULT_OK, intent);
      mactivity.finish();
      return;
    } else {
      if (zcReport != null) {
        // These request codes may have changed the current component
        if ((requestCode == 21
            || requestCode == 4003
            || (requestCode == openUrlOtherAppRequestCode && openUrlOtherAppRequestCode != -1))
            && zcComponent != null) {
          ZOHOCreator.setCurrentComponent(zcComponent);
        }

        // The current view is reset for every remaining branch, because the launched screen may
        // have changed it.
        ZOHOCreator.setCurrentView(zcReport);
        // MobileUtil.doCloseMenu is a shared flag; the delayed runnable closes the swipe menu 200
        // ms later and clears the flag itself.
        if (requestCode == 18) {
          if (resultCode == mactivity.RESULT_OK) {
            viewAdap.notifyDataSetChanged();
            if (MobileUtil.doCloseMenu) {
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  lstView.smoothCloseMenu(recordPosition + 1);
                  MobileUtil.doCloseMenu = false;
                }
              }, 200);
            }
          }
        } else if (resultCode == mactivity.RESULT_OK
            && requestCode == 14) {
          // Full refetch: records are cleared and actions disabled before execute, so the menu
          // cannot be used while the task runs.
          state = 7;
          zcReport.clearRecords();
          viewTask = new ZCAsyncTask(this);
          disableActions();
          viewTask.execute();
        } else if (resultCode == mactivity.RESULT_OK
                && requestCode == 22) {
          // notifyDataSetChanged after clearRecords empties the visible list at once, before the
          // refetch in state 9 completes.
          state = 9;
          zcReport.clearRecords();
          viewAdap.notifyDataSetChanged();
          viewTask = new ZCAsyncTask(this);
          disableActions();
          viewTask.execute();
        } else if (resultCode == mactivity.RESULT_OK
                && requestCode == 10) {
          // Request 10 re-reads records already held by the report instead of fetching them, then
          // updates the count.
          zcRecords = MobileUtil.getRecords(zcReport);
          updateRecordsCount();
          if (zcRecords.isEmpty()) {
            buildListView();
            enableActions();
          } else if (viewAdap instanceof MCGroupByArrayAdapter) {
            viewAdap = getViewAdapter(true);
            lstView.setAdapter(viewAdap);
          } else {
            viewAdap.notifyDataSetChanged();
            if (isInlineView || lstView.getFooterViewsCount() <= 0) {
              if (isInlineView) {
                // Example: a count of 10 with only 7 records left is cut to 7, so subList(0, 7)
                // cannot throw IndexOutOfBoundsException. The copy into a new ArrayList keeps the
                // sublist off the report's own list.
                if (individualFlowRecordsCount > zcRecords.size()) {
                  individualFlowRecordsCount = zcRecords.size();
                }
                List<ZCRecord> reocrdList = (new ArrayList<ZCRecord>(
                    zcRecords)).subList(0, individualFlowRecordsCount);
                ((MCRecordListAdapter) viewAdap).setRecords(reocrdList);
                viewAdap.notifyDataSetChanged();
                // In inline view the footer stays only while more records remain.
                if (isLastReached()) {
                  lstView.removeFooterView(footer);
                } else if (lstView.getFooterViewsCount() == 0) {
                  lstView.addFooterView(footer);
                }
              }
            } else {
              // Outside inline view the footer is removed. It is re-added as the end-of-list
              // footer only if the last record is reached and the list is scrolled past its first
              // row.
              lstView.removeFooterView(footer);
              if (lstView.getFooterViewsCount() == 0 && isLastReached()
                  && lstView.getFirstVisiblePosition() > 0) {
                footer.setLayoutParams(lastFooterparams);
                footerProgressBar.setVisibility(View.GONE);
                footerLoadMoreLayout.setVisibility(View.GONE);
                lstView.addFooterView(footer);
              }
            }
          }
        } else if (!isInlineView && resultCode == mactivity.RESULT_CANCELED
            && (requestCode == 14
            || requestCode == 13
            || requestCode == 11 || requestCode == 12
            || requestCode == 15
            || requestCode == 16 || requestCode == 10)) {
          // After a cancel: if an error was flagged and no records exist, refetch in state 7.
          // Otherwise rebuild an empty list, refresh the rows and reattach the scroll listener.
          zcRecords = MobileUtil.getRecords(zcReport);
          if (data != null && data.getBooleanExtra("IS_ERROR_OCCURED", false) && zcRecords.isEmpty()) {
            state = 7;
            viewAdap.notifyDataSetChanged();
            viewTask = new ZCAsyncTask(this);
            disableActions();
            viewTask.execute();
            return;
          } else if (zcRecords.isEmpty()) {
            buildListView();
          }
          viewAdap.notifyDataSetChanged();
          lstView.setOnScrollListener(this);
        } else if (requestCode == 17) {
          // Request 17 returns the screen from bulk-action mode to the normal list.
          changeBulkActionScreenToNormalScreen();
        } else if (requestCode == 1008 || requestCode == 21) {
          if (zcComponent != null) {
            ZOHOCreator.setCurrentComponent(zcComponent);
            ZOHOCreator.setCurrentView(zcReport);
          }
          // A missing intent counts as not cancelled, so the report reloads.
          boolean isCancelledOpenUrl = data != null ? data.getBooleanExtra("isCancelledOpenUrl", false) : false;
          if (!isCancelledOpenUrl) {
            reload();
          }
        } else if (resultCode == mactivity.RESULT_OK
            && requestCode != 333) {
          // Any other OK result except 333 refetches in state 9; request 7 first leaves
          // bulk-action mode, and the button bar is hidden.
          if (zcReport != null && requestCode == 7 && resultCode == mactivity.RESULT_OK) {
            zcReport.setBulkActionScreen(false, null);
            onBulkActionModeChange(false, false);
          }
          if (layoutButton != null) {
            layoutButton.setVisibility(View.GONE);
          }
          state = 9;
          zcReport.clearRecords();
          viewAdap.notifyDataSetChanged();
          viewTask = new ZCAsyncTask(this);
          disableActions();
          viewTask.execute();
        }
      }
    }
  }

  /**
   * Two modes. With loader type 1000 or state 6 (the page fetch started from onScroll), the footer
   * menu stays visible but is disabled. In any state but 19, it is hidden with its shadow unless
   * the loader type is 999.
   */
  public void disableActions() {
    menuEnableState = false;
    mactivity.invalidateOptionsMenu();
    if (MobileUtil.getLoaderType() == 1000 || state == LOADMORE) {
      if (footerMenuLayout != null) {
        setEnabledPropertyForView(footerMenuLayout, false);
      }
    } else if (state != LOADMORE_GLOBAL_SEARCH_RESULT) {
      if (MobileUtil.getLoaderType() != 999) {
        footerMenuLayout.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Walks the tree depth-first, because ViewGroup.setEnabled does not reach its children; a null
   * view is ignored.
   */
  private void setEnabledPropertyForView(View view, boolean enabled) {
    if (view != null) {
      if (view instanceof ViewGroup) {
        view.setEnabled(enabled);
        ViewGroup viewGroup = (ViewGroup) view;
        for (int index = 0, count = viewGroup.getChildCount(); index < count; index++) {
          setEnabledPropertyForView(viewGroup.getChildAt(index), enabled);
        }
      } else {
        view.setEnabled(enabled);
      }
    }
  }

  /**
   * Mirrors disableActions. Outside states 6 and 19 the footer menu is re-enabled if needed,
   * hidden when there are no records, and shown only for reports that are not inline, from a map
   * or an integration form; otherwise its visibility is left unchanged.
   */
  private void enableActions() {
    menuEnableState = true;
    mactivity.invalidateOptionsMenu();
    if (MobileUtil.getLoaderType() == 1000 || state == LOADMORE) {
      if (footerMenuLayout != null) {
        setEnabledPropertyForView(footerMenuLayout, true);
      }
    } else if (state != LOADMORE_GLOBAL_SEARCH_RESULT) {
      if (footerMenuLayout != null && !footerMenuLayout.isEnabled()) {
        setEnabledPropertyForView(footerMenuLayout, true);
      }
      if (isNoRecordsAvailable()) {
        footerMenuLayout.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
      } else if (!(isInlineView || isFromMap || zcReport.isIntegrationForm())) {
        footerMenuLayout.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Both ids are only stored and returned here for callers using ZCViewInterface.
   */
  @Override
  public void setProgressBarId(int id) {
    this.progressBarId = id;
  }

  @Override
  public int getProgressBarId() {
    return this.progressBarId;
  }

  @Override
  public void setReloadPageId(int id) {
    this.reloadPageId = id;
  }

  @Override
  public int getReloadPageId() {
    return this.reloadPageId;
  }

  /**
   * Runs only when the image is visible. The 500 ms alpha fade changes only drawing; actual
   * visibility is decided in onAnimationEnd.
   */
  private void fadeOutAndHideImage(final FrameLayout img) {
    if (img.getVisibility() == View.VISIBLE) {
      final Animation fadeOut = new AlphaAnimation(1, 0);
      fadeOut.setInterpolator(new AccelerateInterpolator());
      fadeOut.setDuration(500);

      fadeOut.setAnimationListener(new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
          // Hidden only if the list is at scroll offset 0. If the end is reached it stays visible;
          // otherwise its visibility is not changed.
          if (lstView.getScrollY() == 0) {
            img.setVisibility(View.GONE);
          } else if (isLastReached()) {
            img.setVisibility(View.VISIBLE);
          }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
      });

      img.startAnimation(fadeOut);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // When scrolling stops, row updates are turned back on and the adapter is notified, so rows
    // skipped during a fast fling get bound.
    if (scrollState == SCROLL_STATE_IDLE && !isSmoothScrollToTop && viewAdap != null) {
      if (viewAdap instanceof MCRecordListAdapter) {
        ((MCRecordListAdapter) viewAdap).setUpdateListItems(true);
        viewAdap.notifyDataSetChanged();
      } else if (viewAdap instanceof MCGroupByArrayAdapter) {
        ((MCGroupByArrayAdapter) viewAdap).setUpdateListItems(true);
        viewAdap.notifyDataSetChanged();
      }
    }
    if (scrollState != SCROLL_STATE_IDLE) {
      lstView.setScrollDetected(true);
    }
    // isScrolling is true only during a fling, not during a touch drag.
    if (scrollState == SCROLL_STATE_FLING) {
      isScrolling = true;
    } else {
      isScrolling = false;
    }
  }

  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
    // Inline view uses its shown-record count instead of the adapter total. Example: 5 records
    // plus a header and a footer give 7.
    if (isInlineView) {
      totalItemCount = individualFlowRecordsCount;
      if (lstView.getHeaderViewsCount() > 0) {
        totalItemCount++;
      }
      if (lstView.getFooterViewsCount() > 0) {
        totalItemCount++;
      }
    }
    if (!isSmoothScrollToTop) {
      if (previousFirstVisibleItem != firstVisibleItem) {
        // Example: first row moves from 10 to 16 in 200 ms, so speed is 6 / 200 * 1000 = 30
        // rows/s; with 6 rows visible absSpeed is 5, which is not above 5, so updates stay on.
        long currTime = System.currentTimeMillis();
        long timeToScrollOneElement = currTime - previousEventTime;
        speed = ((double) Math.abs(previousFirstVisibleItem - firstVisibleItem)
            / timeToScrollOneElement) * 1000;
        absSpeed = speed / visibleItemCount;
        // Skip item updates while scrolling fast through the middle of the list
        if (viewAdap != null) {
          if (viewAdap instanceof MCRecordListAdapter) {
            // Updates are always on near either end. Example: 6 visible and 100 total gives a top
            // zone of first < 11 and an end zone of first >= 100 - 17 = 83.
            if (firstVisibleItem < (visibleItemCount + 5)
                || firstVisibleItem >= (totalItemCount - (visibleItemCount * 2 + 5))) {
              ((MCRecordListAdapter) viewAdap).setUpdateListItems(true);
            } else if (absSpeed > 5) {
              ((MCRecordListAdapter) viewAdap).setUpdateListItems(false);
            } else {
              ((MCRecordListAdapter) viewAdap).setUpdateListItems(true);
            }
          } else if (viewAdap instanceof MCGroupByArrayAdapter) {
            if (firstVisibleItem < (visibleItemCount + 5)
                || firstVisibleItem >= (totalItemCount - (visibleItemCount * 2 + 5))) {
              ((MCGroupByArrayAdapter) viewAdap).setUpdateListItems(true);
            } else if (absSpeed > 5) {
              ((MCGroupByArrayAdapter) viewAdap).setUpdateListItems(false);
            } else {
              ((MCGroupByArrayAdapter) viewAdap).setUpdateListItems(true);
            }
          }
        }
        previousFirstVisibleItem = firstVisibleItem;
        previousEventTime = currTime;
      }
    }

    if (firstVisibleItem == 0) {
      isSmoothScrollToTop = false;
    }

    // Equals totalItemCount exactly when the last row, footer included, is on screen.
    int lastInScreen = firstVisibleItem + visibleItemCount;
    if (!isInlineView) {
      // Back-to-top appears once the list has scrolled past row 0 and either there is no footer,
      // the last visible child is not a footer, or the end of the list is reached.
      if ((firstVisibleItem > 0 && lstView.getChildCount() > 1)
          && (lstView.getFooterViewsCount() == 0
              || ((view.getChildAt(visibleItemCount - 1) != footer
              && view.getChildAt(visibleItemCount - 1) != footerErrMes) || (lastInScreen == totalItemCount
              && totalItemCount > 0 && isLastReached())))) {
        // show backToTop icon here
        if (backToTopLayout.getVisibility() == View.GONE && !isInlineView) {
          backToTopLayout.setVisibility(View.VISIBLE);
        }
      } else if (firstVisibleItem == 0 && totalItemCount > 1
          && lstView.getVisibility() == View.VISIBLE) {
        fadeOutAndHideImage(backToTopLayout);
      } else {
        backToTopLayout.setVisibility(View.GONE);
      }
    }
    // A page fetch starts only when no pull-refresh is running, the last row is visible, no back
    // press is pending and the previous task has finished, so two fetches never overlap.
    if (swiperefreshview != null && !swiperefreshview.isRefreshing()) {
      if (lastInScreen == totalItemCount && !isOnBackPressed
          && viewTask.getStatus() == AsyncTask.Status.FINISHED) {
        // Non-inline lists add a progress footer and fetch the next page. Global search uses state
        // 19, which leaves the footer menu alone; other reports use state 6 and disable actions.
        // The full-screen loader is suppressed.
        if (!isLastReached() && !isInlineView) {
          backToTopLayout.setVisibility(View.GONE);
          if (lstView.getFooterViewsCount() == 0) {
            footer.setLayoutParams(loadMoreFooterparams);
            footerProgressBar.setVisibility(View.VISIBLE);
            lstView.addFooterView(footer);
          }
          if (zcReport != null && zcReport.isGlobalSearchResultView()) {
            state = LOADMORE_GLOBAL_SEARCH_RESULT;
          } else {
            state = LOADMORE;
            disableActions();
          }
          viewTask = new ZCAsyncTask(this);
          MobileUtil.setShowLoading(false);
          setShowCrouton(true);
          viewTask.execute();
        } else if (isInlineView) {
          if (!isLastReached()) {
            backToTopLayout.setVisibility(View.GONE);
            footerLoadMoreLayout.setVisibility(View.VISIBLE);
            footerProgressBar.setVisibility(View.GONE);
            if (lstView.getFooterViewsCount() == 0) {
              lstView.addFooterView(footer);
            }
          } else if (lstView.getFooterViewsCount() > 0) {
            lstView.removeFooterView(footer);
          }
        } else if (isLastReached() && firstVisibleItem != 0) {
          if (footerProgressBar.getVisibility() == View.VISIBLE
              || footerLoadMoreLayout.getVisibility() == View.VISIBLE) {
            if (lstView.getFooterViewsCount() > 0) {
              lstView.removeFooterView(footer);
            }
            footer.setLayoutParams(lastFooterparams);
            footerProgressBar.setVisibility(View.GONE);
            footerLoadMoreLayout.setVisibility(View.GONE);
            lstView.addFooterView(footer);
          } else if (lstView.getFooterViewsCount() == 0) {
            footer.setLayoutParams(lastFooterparams);
            footerProgressBar.setVisibility(View.GONE);
            footerLoadMoreLayout.setVisibility(View.GONE);
            lstView.addFooterView(footer);
          }
        }
      }
    } else if (!isLastReached() && isInlineView) {
      backToTopLayout.setVisibility(View.GONE);
      if (state == LOADMORE && viewTask != null
          && viewTask.getStatus() == AsyncTask.Status.RUNNING) {
        footerLoadMoreLayout.setVisibility(View.GONE);
        footerProgressBar.setVisibility(View.VISIBLE);
      } else {
        footerLoadMoreLayout.setVisibility(View.VISIBLE);
        footerProgressBar.setVisibility(View.GONE);
      }
    }

    // Pull-to-refresh is enabled only when row 0 is first visible and its top is not above the
    // list (topScroll >= 0), and the report is not a global search, bulk-action, inline or map
    // view.
    if (view.getFirstVisiblePosition() == 0 && zcReport != null && !zcReport.isGlobalSearchResultView()) {
      int topScroll = 0;
      if ((view != null) && (view.getChildCount() != 0)) {
        topScroll = (view.getChildAt(0)).getTop();
      }
      if (lstView.isAllowPullToRefresh() && !zcReport.isBulkActionScreen() && !isInlineView && !isFromMap) {
        swiperefreshview.setEnabled(topScroll < 0 ? false : true);
        lstView.setCanSwipeRefreshLayoutEnable(topScroll < 0 ? false : true);
      } else {
        swiperefreshview.setEnabled(false);
        lstView.setCanSwipeRefreshLayoutEnable(false);
      }
    } else {
      swiperefreshview.setEnabled(false);
      lstView.setCanSwipeRefreshLayoutEnable(false);
    }

    // isOnBackPressed blocks pagination for one scroll callback only.
    if (isOnBackPressed) {
      isOnBackPressed = false;
    }
    this.lastFirstVisibleItem = firstVisibleItem;
  }

    /*
     * Shows a report's records in a swipeable list and reloads them through a background ZCAsyncTask
     * bound to this fragment. The integer state field tells that task what to do. Custom-filter picks,
     * pull-to-refresh, open-url setup and update actions each set state, create a new task and execute
     * it. viewTask always holds the latest task, so destroy and back press can cancel it. A static
     * LruCache shared by every instance holds bitmaps by string key. Leaving bulk-action mode rebuilds
     * the adapter from MobileUtil.getRecords, grouped or not depending on zcGroups.
     */

  /**
   * True only when an active network exists and reports connected; no active network gives false
   * rather than an exception.
   */
  public boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager 
          = (ConnectivityManager) mactivity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
  }
  
  /**
   * Index k in customFilters maps to popup order k+1, and the report's own name sits at order 0.
   * With filters [A, B], picking B gives order 2, so customFilters.get(1) is selected.
   */
  private void setCustomFilterView(final ZCReport zcReport)
  {
    float density = getContext().getResources().getDisplayMetrics().density;
    final int deviceWidth = mactivity.getWindowManager().getDefaultDisplay().getWidth();
    List<String> optionStringList = new ArrayList<String>();
    optionStringList.add(zcReport.getComponentName());
    final List<ZCCustomFilter> customFilters = zcReport.getCustomFilters();
    for (int index = 0; index < customFilters.size(); index++) {
      optionStringList.add(customFilters.get(index).getName());
    }
    View dummyView;
    final ProximaNovaTextView textView;
    // Inline, the fragment's own title is both label and popup anchor; otherwise the action-bar
    // title is the label and a separate dummy view is the anchor.
    if (isInlineView){
      textView = (ProximaNovaTextView) fragmentView.findViewById(R.id.individual_view_title_textview);
      dummyView = textView;
      setDropDownIconToCustomFilter(textView);
    }
    else{
      textView = (ProximaNovaTextView) mactivity.findViewById(R.id.actionBarTitle);
      setTitleView(100);
      dummyView = mactivity.findViewById(R.id.dummyview_for_popup_location);
    }
    // Made visible in both modes, because in the inline case the anchor is the title and this view
    // would otherwise stay hidden.
    mactivity.findViewById(R.id.dummyview_for_popup_location).setVisibility(View.VISIBLE);
    // One span instance is reused for every menu title so all entries share the same typeface.
    CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(ProximaNovaTextStyle.NORMAL.getName()
          , MobileUtil.getTypefaceManager().getTypeface(getContext(), ProximaNovaTextStyle.NORMAL));
    final PopupMenu popupMenu = new PopupMenu(getContext(), dummyView, Gravity.CENTER);
    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(zcReport.getComponentName());
    // Spans the whole title; a zero-length name gives an empty span range, which is allowed.
    stringBuilder.setSpan(typefaceSpan, 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    popupMenu.getMenu().add(Menu.NONE, Menu.NONE, 0, stringBuilder);
    int j=1;
    for (int customFilterIndex = 0; customFilterIndex < customFilters.size(); customFilterIndex++) {
      stringBuilder = new SpannableStringBuilder(customFilters.get(customFilterIndex).getName());
      stringBuilder.setSpan(typefaceSpan, 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      popupMenu.getMenu().add(Menu.NONE, Menu.NONE, j, stringBuilder);
      j++;
    }
    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
    {
      @Override
      public boolean onMenuItemClick(MenuItem item)
      {
        ZOHOCreator.setCurrentView(zcReport);
        titleString = item.getTitle().toString();
        textView.setText(item.getTitle().toString());
        if (item.getOrder() == 0) {
          zcReport.setSelectedCustomFilter(null);
        }
        else {
          ZCCustomFilter customFilter = customFilters.get(item.getOrder() - 1);
          zcReport.setSelectedCustomFilter(customFilter);
        }
        actionsFlag = 1;
        if (actionsFlag != 0 ) {
          // State 10 asks for a filtered reload. Records are cleared and the adapter notified
          // first, so old rows vanish before the task fills new ones, and actions stay disabled
          // meanwhile.
          state = CUSTOMFILTER;
          zcReport.clearRecords();
          viewAdap.notifyDataSetChanged();
          disableActions();
          viewTask = new ZCAsyncTask(ListReportFragment.this);
          viewTask.execute();
        }
        // Returning false lets PopupMenu handle the item in its default way after this work.
        return false;
      }
    });
    textView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Ignores taps while a load runs, so the filter cannot change mid-load and race the
        // running task.
        if (viewTask != null && viewTask.getStatus() == AsyncTask.Status.RUNNING)
        {
          return;
        }
        popupMenu.show();
      }
    });
    // Outside inline mode, the whole toolbar area opens the same popup under the same running-task
    // guard.
    if (!isInlineView && mactivity.findViewById(R.id.tool_bar_custom_layout) != null) {
      mactivity.findViewById(R.id.tool_bar_custom_layout).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (viewTask != null && viewTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
          }
          popupMenu.show();
        }
      });
    }
  }
  
  /**
   * Stores only when key and bitmap are non-null and the key is absent; an existing entry is kept,
   * not overwritten.
   */
  public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
    if (key != null && bitmap != null && getBitmapFromMemCache(key) == null) {
      mMemoryCache.put(key, bitmap);
    }
  }
  
  public Bitmap getBitmapFromMemCache(String key) {
    return mMemoryCache.get(key);
  }
  
  public static LruCache<String,Bitmap> getCacheBitmaps() {
    return mMemoryCache;
  }
  
  /**
   * LruCache.size() is the sum of sizeOf over entries, which is the entry count unless sizeOf is
   * overridden.
   */
  public int getCacheSize() {
    return mMemoryCache.size();
  }
  
  /**
   * Maps a text action to a state code; an unmatched string leaves state as it was, and a null
   * actionType throws NullPointerException.
   */
  public void setState(String actionType) {
    if (actionType.equals("LINK_NAME_ERROR")) {
      state = LINK_NAME_ERROR;
    }
    if (actionType.equals("OPENURL")) {
      state = 4003;
    }
    if (actionType.equals("LOAD")) {
      state = 1;
    }
  }
  
  public void setState(int state)
  {
    this.state = state;
  }
  
  /**
   * Cancels the running task with interruption so it stops after the fragment is gone, and hides
   * any shown snackbar.
   */
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if (viewTask != null) {
      viewTask.cancel(true);
    }
    if ((snackbar != null) && (snackbar.isShown())) {
      snackbar.dismiss();
    }
  }
  
  /**
   * With no attached activity, finishes the last stored activity and returns before any refresh
   * work.
   */
  @Override
  public void onResume()
  {
    if (getActivity() == null) {
      mactivity.finish();
      return;
    }
    super.onResume();
    // Refreshed each resume so later calls use the current host activity.
    mactivity = (ZCActionBarActivity) getActivity();
    // Reapplies the system configuration when the app's configuration has drifted from it.
    if (MobileUtil.isAppConfigurationDifferentFromSystem(mactivity)) {
      onConfigurationChanged(Resources.getSystem().getConfiguration());
    }
    if (ZCViewUtil.isPrintFromViewFragment) {
      changeBulkActionScreenToNormalScreen();
      ZCViewUtil.isPrintFromViewFragment = false;
    }
    // Flag set outside this fragment; it is reset here so the open row's menu is closed only once.
    if (MobileUtil.doCloseMenu) {
      if ((lstView != null) && (recordPosition != -1)) {
        lstView.smoothCloseMenu(recordPosition);
      }
      MobileUtil.doCloseMenu = false;
    }
    if (zcReport != null) {
      ZOHOCreator.setCurrentView(this.zcReport);
    }

    // A reload was requested after printing; the flag is cleared first so the next resume does not
    // reload again.
    if (getRefreshAfterPrint()){
      setRefreshAfterPrint(false);
      reload();
    }
  }
  
  /**
   * Density-scaled: at density 2.0, dp2px(16) returns 32.
   */
  private int dp2px(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
  }
  
  public void setActionsFlag(int actionsFlag) {
    this.actionsFlag = actionsFlag;
  }
  
  /**
   * State 11 makes the new task run the update action.
   */
  public void executeUpdateAction() {
    state = UPDATE;
    viewTask = new ZCAsyncTask(this);
    viewTask.execute();
  }
  
  public void setRecordPosition(int recordPosition) {
    this.recordPosition = recordPosition;
  }
  
  public void setCustomId(long customId) {
    customActionId = customId;
  }
  
  public SwipeMenuListView getListView()
  {
    return this.lstView;
  }
  
  /**
   * Acts only in bulk-action mode. Non-empty records with an empty group list get the ungrouped
   * adapter, and a non-empty group list gets the grouped one. Any other case keeps the previous
   * adapter.
   */
  public void changeBulkActionScreenToNormalScreen()
  {
    if ((zcReport != null) && (zcReport.isBulkActionScreen())) {
      MobileUtil.isBulkActionToRecordListing = true;
      if (zcReport != null) {
        zcReport.setBulkActionScreen(false, null);
        onBulkActionModeChange(false, true);
      }
      if (footerMenuLayout != null) {
        setEnabledPropertyForView(footerMenuLayout, true);
      }
      
      mactivity.invalidateOptionsMenu();
      zcRecords = MobileUtil.getRecords(zcReport);
      if ((zcRecords != null) && (!zcRecords.isEmpty()) && (zcGroups != null) && (zcGroups.isEmpty())) {
        
          viewAdap = getViewAdapter(false);
      }
      else if ((zcRecords != null) && (!zcRecords.isEmpty()) && (zcGroups != null) && (!zcGroups.isEmpty())) {
          viewAdap = getViewAdapter(true);
      }
      // The multiselect animation runs for this adapter swap only; the posted runnable turns it
      // off after the next UI loop pass.
      lstView.setRunAnimationForMultiselect(true);
      lstView.setAdapter(viewAdap);
      
      lstView.post(new Runnable() {
        @Override
        public void run() {
          lstView.setRunAnimationForMultiselect(false);
        }
      });
    }
  }
  
  /**
   * In bulk-action mode, leaves that mode as changeBulkActionScreenToNormalScreen does, and also
   * recomputes header menu visibility. Otherwise closes the drawer after a delay and finishes the
   * activity.
   */
  @SuppressLint("NewApi")
  public void onBackPressed(final DrawerLayout mSlideHolder) {
    if ((zcReport != null) && (zcReport.isBulkActionScreen())) {
      
      MobileUtil.isBulkActionToRecordListing = true;
      if (zcReport != null) {
        zcReport.setBulkActionScreen(false, null);
        onBulkActionModeChange(false, true);
      }
      if (footerMenuLayout != null) {
        changeHeaderMenuVisibility(zcReport, display.getWidth());
        setEnabledPropertyForView(footerMenuLayout, true);
      }
      mactivity.invalidateOptionsMenu();
      zcRecords = MobileUtil.getRecords(zcReport);
      if ((zcRecords!= null) && (!zcRecords.isEmpty()) && (zcGroups != null) && (zcGroups.isEmpty())) {
          viewAdap = getViewAdapter(false);
      }
      else if ((zcRecords != null) && (!zcRecords.isEmpty()) && (zcGroups != null) && (!zcGroups.isEmpty())) {
          viewAdap = getViewAdapter(true);
      }
      lstView.setRunAnimationForMultiselect(true);
      lstView.setAdapter(viewAdap);
      lstView.post(new Runnable() {
        @Override
        public void run() {
          lstView.setRunAnimationForMultiselect(false);
        }
      });
    }
    else 
    {
      MobileUtil.isBulkActionToRecordListing = false;
      if (mSlideHolder != null) {
        // A fling in progress is ended first and the drawer closes after 500 ms; without a fling
        // it closes after 150 ms.
        if (isScrolling) {
          // Stop the running fling of the list before the drawer closes
          try {
            // Reads framework-internal members by reflection; any failure is swallowed, so the
            // drawer still closes.
            Field f = AbsListView.class.getDeclaredField("mFlingRunnable");
            f.setAccessible(true);
            Object flingRunnable = f.get(lstView);
            if (flingRunnable != null) {
              Class<?> clazz = Class.forName("android.widget.AbsListView$FlingRunnable");
              Method endFling = clazz.getDeclaredMethod("endFling");
              endFling.setAccessible(true);
              endFling.invoke(flingRunnable);
            }
            
          }
          catch (Exception ignored) {}
          new Handler().postDelayed(new Runnable() 
          {
            @Override
            public void run() {
              // Skips closing when MobileUtil reports the call came from a receiver.
              if(!MobileUtil.isFromReceiver()){
             
              mSlideHolder.closeDrawer(Gravity.START);
              if ((mactivity != null) && (mactivity.findViewById(R.id.slidingDrawerStartScreen) != null))
              {
                mactivity.findViewById(R.id.slidingDrawerStartScreen).requestFocus();
              }
              }
            }
          }, 500);
        }
        else
        {
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              if(!MobileUtil.isFromReceiver()){
              // Set only on the non-scrolling path; the fling path leaves it unchanged.
              isOnBackPressed = true;
              mSlideHolder.closeDrawer(Gravity.START);
              if ((mactivity != null) && (mactivity.findViewById(R.id.slidingDrawerStartScreen) != null))
              {
                mactivity.findViewById(R.id.slidingDrawerStartScreen).requestFocus();
              }
              }
            }
          }, 150);
        }
      }
      else if (viewTask != null) {
        viewTask.cancel(true);
        mactivity.setResult(mactivity.RESULT_CANCELED);
        mactivity.finish();
      }
      // Sprite downloads are cancelled before finishing, so no image work continues after this
      // back press.
      if (mcSpriteImageDownloader != null) {
        mcSpriteImageDownloader.cancelAllTasks();
      }
      mactivity.finish();
    }
  }
  
  public void dismissSnackBar()
  {
    if ((snackbar != null) && (snackbar.isShown())) {
      snackbar.dismiss();
    }
  }
  
  public ZOHOUser getZohoUser()
  {
    return zohoUser;
  }
  
  /**
   * Replaces the reference only; the previous task is not cancelled here.
   */
  public void setCurrentTask(ZCAsyncTask currentTask) {
    viewTask = currentTask;
  }
  
  /**
   * With no attached activity, finishes the stored activity and skips the update.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    if (getActivity() == null) {
      mactivity.finish();
      return;
    }
    super.onConfigurationChanged(newConfig);
    MobileUtil.changeDisplayMetricsForConfiguration(mactivity, newConfig);
    // The popup's size and place came from the old configuration, so it is dismissed rather than
    // left misplaced.
    if ((popup != null) && (popup.isShowing())) {
      popup.dismiss();
    }
    recreateHeaderMenu();
  }

  /**
   * Does nothing until a report is loaded. The header and banner are rebuilt only when both the
   * button layout and the list exist, but the list is rebuilt whenever a report is set.
   */
  public void recreateHeaderMenu() {
    if (zcReport != null) {
        if ((layoutButton != null) && (lstView != null)) {
          changeHeaderMenuVisibility(zcReport, mactivity.getWindowManager().getDefaultDisplay().getWidth());
          MobileUtil.getBannerView(layoutButton, zcReport, getContext());
        }
        buildListView();
    }
  }

  public void setOpenURlList(List<ZCOpenUrl> gatheredOpenUrls) {
    openUrlLsit = gatheredOpenUrls;
  }
  
  /**
   * State 4003 with loader type 999 runs the open-url job using the values in the given holder.
   */
  public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValHolder, boolean showCroutonObj){
    openUrlValueHolder = openUrlValHolder;
    state = 4003;
    MobileUtil.setLoaderType(999);
    setShowCrouton(showCroutonObj);
    viewTask = new ZCAsyncTask(this);
    viewTask.execute();
  }
  
  /**
   * Every setter runs before execute, so the task reads a complete set of open-url values.
   * subsequentTask goes through the text setState, so an unknown value keeps the earlier state.
   */
  public void setValuesforOpenUrl(boolean isOpenUrlCSA,
    String subsequentTask,
    String queryString,
    String compLinkName, 
    String appLinkName, 
    String appOwnerName, 
    boolean isIncrementReqdSACount, 
    int requestCode, 
    String windowType,
    boolean isOpenRecordSummary,
    boolean isRecordPdfOrPrint,
    List<ZCOpenUrl> gatheredOpenUrls){
    
    setOpenUrlContainsPage(isOpenUrlCSA);
    setState(subsequentTask);
    setQueryString(queryString);
    setComponentLinkName(compLinkName);
    setAppLinkName(appLinkName);
    setAppOwner(appOwnerName); 
    setShowCrouton(isIncrementReqdSACount);
    setOpenUrlOtherAppRequestCode(requestCode);
    setOpenUrlOtherAppWindowType(windowType);
    setIsOpenRecordSummary(isOpenRecordSummary);
    setIsRecordPdfOrPrint(isRecordPdfOrPrint);
    setOpenURlList(gatheredOpenUrls);
    viewTask = new ZCAsyncTask(this);
    viewTask.execute();
  }
  
  void setOpenUrlContainsPage(boolean isOpenUrlCSA){
    isOpenUrlContainsPage = isOpenUrlCSA;
  }
  
  boolean isOpenUrlContainsPage(){
    return isOpenUrlContainsPage;
  }
  
  void setAppLinkName(String appName){
    appLinkName = appName;
  }
  
  void setAppOwner(String ownerName){
    appOwnerName = ownerName;
  }
  
  void setQueryString(String queryString){
    this.queryString = queryString;
  }
  
  void setComponentLinkName(String cmpLinkName){
    compLinkName = cmpLinkName;
  }
  
  public void setOpenUrlOtherAppRequestCode(int openUrlOtherAppReqCode) {
    openUrlOtherAppRequestCode = openUrlOtherAppReqCode;
  }
  
  public void setOpenUrlOtherAppWindowType(String string) {
    openUrlOtherAppWindowType = string;
  }
  
  public void setIsOpenRecordSummary(boolean isOpenRecordSummary) {
    isOpenRecSummary = isOpenRecordSummary;
  }
  
  public void setIsRecordPdfOrPrint(boolean isRecordPdfOrPrint) {
    this.isRecordPdfOrPrint = isRecordPdfOrPrint;
  }
  
  public void setSnackbar(Snackbar snackbar) {
    this.snackbar = snackbar;
  }
  
  /**
   * Ends the refresh spinner and re-enables the list disabled by pullToRefreshAction.
   */
  public void resetPullToRefreshAction(){
    if(swiperefreshview!=null){
      swiperefreshview.setRefreshing(false);
    }
    if(lstView!=null){
      lstView.setEnabled(true);
    }
    // When offline for a component with an offline form, the report is taken from the framework's
    // current view.
    if(!MobileUtil.isNetworkAvailable(mactivity)&&zcComponent!=null&&zcComponent.getOfflineFormLinkName()!=null){
     zcReport = ZOHOCreator.getCurrentView(); 
    }
    if(mactivity!=null){
      enableActions();
    }
  }
  
  /**
   * Works on a copy, so the caller's list is unchanged. Removes hidden sections and sections with
   * no components.
   */
  private List<ZCSection> removehiddenSections(List<ZCSection> sections)
  {
    List<ZCSection> visibleSections = new ArrayList<ZCSection>(sections);
    if (visibleSections != null) {
      for (int i = 0;i < visibleSections.size(); i++) {
        if ((visibleSections.get(i)).isHidden() || (visibleSections.get(i)).getComponents().size() == 0) {
          visibleSections.remove(i);
          // Steps back after a removal so the element shifted into slot i is checked. For [hidden,
          // visible], removing index 0 moves i to -1, then the loop checks the visible one at 0.
          i--;
        }
      }
    }
    return visibleSections;
  }
  /**
   * Picks state 1007 for a non-inline view showing the user's offline data, else 1. Shows the
   * spinner and starts a task for whichever ListReportFragment occupies R.id.fragment_place.
   */
  public void pullToRefreshAction(final ZCReport zcReport,
      final View fragmentView, 
      final Context context,
      final SwipeMenuListView lstView,
      final SwipeRefreshLayout swipeRefreshView){
    if(!isInlineView && zcReport.isShowingOfflineView() && zcReport.isUserViewingOfflineView()){
      state = LOAD_STORED_RECORDS_CODE;
    }
    else{
      state = 1;
    }
    if(zcComponent!=null)
      titleString = zcComponent.getComponentName();
    Fragment fragment = null;
    if(mactivity instanceof ApplicationDashBoardActivity)
      fragment = ((ApplicationDashBoardActivity)mactivity).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    else if(mactivity instanceof ListReportActivity)
      fragment = ((ListReportActivity)mactivity).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    else if(mactivity instanceof CalenderActivity)
      fragment = ((CalenderActivity)mactivity).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    // With no network and no offline view, an indefinite snackbar offers Retry, which reruns this
    // method with the same arguments. The list is disabled only in the other branch.
    if(!MobileUtil.isNetworkAvailable(context)&&!zcReport.isShowingOfflineView()){
      final Snackbar snackbar = Snackbar.make(fragmentView,mactivity.getResources().getString(R.string.commonerror_nonetwork),Snackbar.LENGTH_INDEFINITE).setAction(mactivity.getResources().getString(R.string.Retry), 
          new View.OnClickListener() {  
        @Override  
        public void onClick(View view){
          pullToRefreshAction(zcReport,fragmentView,context,lstView,swipeRefreshView);
        }
      });
      // The snackbar is handed to the hosted fragment and the list, so dismissSnackBar and the
      // list can later hide it.
      if (fragment instanceof ListReportFragment){
        ((ListReportFragment)fragment).setSnackbar(snackbar);
      }
      lstView.setSnackBar(snackbar);
      snackbar.show();
    }
    else{
      lstView.setEnabled(false);
    }
    swipeRefreshView.setRefreshing(true);
    if(zcReport.isGrouped()){
      // Clears the records of this fragment's report field, not the parameter, when the given
      // report is grouped.
      this.zcReport.clearRecords();
    }
    MobileUtil.setLoaderType(1000);
    // The new task is bound to the hosted fragment with the chosen state. If the container holds
    // no ListReportFragment, viewTask keeps its previous value.
    if (fragment instanceof ListReportFragment) {
      ListReportFragment listTileFragment = ((ListReportFragment)fragment);
      listTileFragment.setState(state);
      viewTask = new ZCAsyncTask(listTileFragment);
    }
    if(viewTask!=null){
      disableActions();
      viewTask.execute();
    }
  }

    /*
     * Shows a report's records in a swipe-menu list and runs the report's menu actions on them,
     * including bulk actions on selected records, offline and online switching, and clean-up of old
     * offline downloads. User choices go through confirmation dialogs built by MobileUtil and end by
     * setting the numeric state field and starting a fresh ZCAsyncTask with this fragment as the
     * invoker. zcReport is shared by every method: the records, groups, header and navigation actions
     * all come from it, and most methods do nothing when it is null. While a task runs, the list and
     * the options menu are disabled through enableListAndMenuTouch.
     */

	@SuppressLint("NewApi")
	public void setBulkActionMode(boolean bulkActionOn, ZCAction action,
			Long customActionId, String fieldLinkName) {
		if (bulkActionOn) {
			// Pull-to-refresh is turned off only when bulk mode starts; leaving bulk mode does not
			// turn it back on here.
			swiperefreshview.setEnabled(false);
		}
		this.action = action;
		this.customActionId = customActionId;
		this.fieldLinkName = fieldLinkName;
		if (zcReport != null) {
			zcReport.setBulkActionScreen(bulkActionOn, action);
			onBulkActionModeChange(bulkActionOn, true);
		}

		if (footerMenuLayout != null) {
			// The footer menu is disabled whether the mode is switched on or off.
			setEnabledPropertyForView(footerMenuLayout, false);
		}
		mactivity.invalidateOptionsMenu();

		zcRecords = MobileUtil.getRecords(zcReport);

		// The grouped adapter is used when the report has groups and the flat one when zcGroups is
		// empty. If there are no records, or zcGroups is null, the previous adapter is set again
		// unchanged.
		if (zcRecords != null && !zcRecords.isEmpty() && zcGroups != null
				&& zcGroups.isEmpty()) {

			viewAdap = getViewAdapter(false);
		} else if (zcRecords != null && !zcRecords.isEmpty() && zcGroups != null
				&& !zcGroups.isEmpty()) {
			viewAdap = getViewAdapter(true);
		}
		// play animation
		lstView.setRunAnimationForMultiselect(true);
		lstView.setAdapter(viewAdap);
		lstView.post(new Runnable() {
			@Override
			public void run() {
				lstView.setRunAnimationForMultiselect(false);
			}

		});
	}

	/**
	 * Runs the chosen menu action on the checked records. It returns false when nothing is
	 * checked, and true once a dialog, print, export or task has been started.
	 */
	private boolean actionMenuClickOperations(final ZCAction action) {
		final ZCActionType selectedMenuActionType = action.getType();

		List<ZCRecord> selectedRecords = new ArrayList<ZCRecord>();
		selectedRecords = getCheckedItems();
		this.selectedRecords = selectedRecords;

		// With no records selected, nothing runs and the caller gets false.
		if (selectedRecords == null || selectedRecords.size() <= 0) {
			return false;
		}

		// In an inline view the back-to-top control is hidden for every action except print and
		// export of the selected records.
		if (isInlineView) {
			if (selectedMenuActionType != ZCActionType.PRINT && selectedMenuActionType != ZCActionType.EXPORT_SELECTED_RECORD) {
				backToTopLayout.setVisibility(View.GONE);
			}
		}

		// Bulk edit needs no confirmation: it disables touch, sets state 1003 and starts the task
		// at once.
		if (selectedMenuActionType == ZCActionType.BULK_EDIT) {
			viewTask = new ZCAsyncTask(this);
			MobileUtil.setLoaderType(999);
			state = BULK_ACTION_BULKEDIT;
			enableListAndMenuTouch(false);
			viewTask.execute();
		} else if (selectedMenuActionType != null
				&& (selectedMenuActionType.equals(ZCActionType.DELETE) || selectedMenuActionType
						.equals(ZCActionType.DUPLICATE))) {
			// The title starts at the one-record delete text and is then chosen by action and
			// count. For example, duplicating 3 records uses the plural duplicate text, formatted
			// with 3.
			int titleResId = R.string.recordlisting_message_confirmation_deleteselectedonerecord;
			if (selectedRecords.size() == 1) {
				if (selectedMenuActionType.equals(ZCActionType.DELETE)) {
					titleResId = R.string.recordlisting_message_confirmation_deleteselectedonerecord;
				} else if (selectedMenuActionType
						.equals(ZCActionType.DUPLICATE)) {
					titleResId = R.string.recordlisting_message_confirmation_duplicateselectedonerecord;
				}
			} else {
				if (selectedMenuActionType.equals(ZCActionType.DELETE)) {
					titleResId = R.string.recordlisting_message_confirmation_deleteselectedrecords;
				} else if (selectedMenuActionType
						.equals(ZCActionType.DUPLICATE)) {
					titleResId = R.string.recordlisting_message_confirmation_duplicateselectedrecords;
				}
			}

			final AlertDialog alertDialog = MobileUtil
					.showAlertDialogWithPositiveAndNegativeButtons(mactivity,
							"", getString(titleResId, selectedRecords.size()),
							MobileUtil.getPositiveButtonTextForAction(
									getContext(), selectedMenuActionType));
			View positiveButton = MobileUtil.getAlertDialogButton(
					alertDialog, DialogInterface.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The confirmation dialog only shows the choice; the task starts only when the
					// positive button is pressed, after the loader text matching the action has
					// been set.
					state = BULK_ACTION_ACTIONS;
					viewTask = new ZCAsyncTask(ListReportFragment.this);
					MobileUtil.setLoaderType(999);

					if (selectedMenuActionType == ZCActionType.DELETE) {
						MobileUtil.setLoaderText(getString(R.string.recordsummary_label_deleting)+"...");
					} else if (selectedMenuActionType == ZCActionType.DUPLICATE) {
						MobileUtil.setLoaderText(getString(R.string.recordsummary_label_duplicating)+"...");
					}
					viewTask.execute();
					alertDialog.dismiss();
				}
			});
		} else if (selectedMenuActionType != null
				&& selectedMenuActionType == ZCActionType.PRINT) {
			// Printing goes straight to the print settings dialog with the selection and starts no
			// task.
			CreatorJAnalyticsUtil.addEvent("Report", "Bulk Print Clicked");
			if (selectedRecords.size() > 0) {
				ZCViewUtil.showPrintSettingsDialog(mactivity, zcReport, selectedRecords,
						false, null, null);
			}
		} else if (selectedMenuActionType != null
				&& selectedMenuActionType == ZCActionType.EXPORT_SELECTED_RECORD) {
			if(selectedRecords != null) {

				// Export needs only the record ids. They are collected in selection order and
				// handed to MobileUtil.ExportRecords.
				selectedRecordsID = new ArrayList<Long>();
				for (int i=0;i<selectedRecords.size();i++) {
					selectedRecordsID.add(selectedRecords.get(i).getRecordId());
				}
				MobileUtil.ExportRecords( selectedRecordsID , getContext());
			}

		} else if (selectedMenuActionType != null
				&& selectedMenuActionType == ZCActionType.CUSTOM_ACTION) {
			// Looks for the custom action whose id equals customActionId. If none matches, nothing
			// is started and the method still returns true.
			List<ZCAction> actionList = zcReport.getCustomActions();
			for (ZCAction custmAction : actionList) {
				if (customActionId == custmAction.getCustomActionId()) {
					String message = custmAction.getBulkRecordConfirmMessage();
					// A custom action without a confirmation message runs immediately; one with a
					// message waits for the positive button.
					if (message == null || message.isEmpty()) {
						state = BULK_ACTION_ACTIONS;
						MobileUtil.setLoaderType(999);
						disableActions();
						viewTask = new ZCAsyncTask(this);
						enableListAndMenuTouch(false);
						viewTask.execute();

						return true;
					} else {
						// The ${zc-recordcount} placeholder becomes the selection size. For
						// example, "Update ${zc-recordcount} rows?" with 3 records selected
						// becomes "Update 3 rows?".
						if (message.contains("${zc-recordcount}")) {
							message = message.replace("${zc-recordcount}", ""
									+ selectedRecords.size());
						}

						final AlertDialog alertDialog = MobileUtil
								.showAlertDialogWithPositiveAndNegativeButtons(
										mactivity,
										"",
										message,
										custmAction
												.getBulkRecordPositiveButtonLabel(),
										custmAction
												.getBulkRecordNegativeButtonLabel());
						View positiveButton = MobileUtil.getAlertDialogButton(
								alertDialog, DialogInterface.BUTTON_POSITIVE);
						positiveButton
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										state = BULK_ACTION_ACTIONS;
										MobileUtil.setLoaderType(999);
										disableActions();
										viewTask = new ZCAsyncTask(ListReportFragment.this);
										enableListAndMenuTouch(false);
										viewTask.execute();
										alertDialog.dismiss();

									}
								});

						return true;

					}
				}
			}
		}

		else {
			// Any other action type runs the bulk task at once under state 1002, with actions
			// disabled and touch blocked.
			state = BULK_ACTION_ACTIONS;
			MobileUtil.setLoaderType(999);
			disableActions();
			viewTask = new ZCAsyncTask(this);
			enableListAndMenuTouch(false);
			viewTask.execute();
		}
		return true;
	}

	/**
	 * Collects the selected records in display order. For a grouped report it walks every group's
	 * records in turn; otherwise it walks the flat record list.
	 */
	private List<ZCRecord> getCheckedItems() {
		List<ZCRecord> checkedItems = new ArrayList<ZCRecord>();
		if (zcReport.isGrouped()) {
			for (int i = 0; i < zcReport.getGroups().size(); i++) {
				List<ZCRecord> records = zcReport.getGroups().get(i)
						.getGroupRecords();
				for (int j = 0; j < records.size(); j++) {
					if (records.get(j).isSelected()) {
						checkedItems.add(records.get(j));
					}
				}
			}
		} else {
			for (int i = 0; i < MobileUtil.getRecords(zcReport).size(); i++) {
				if (MobileUtil.getRecords(zcReport).get(i).isSelected()) {
					checkedItems.add(MobileUtil.getRecords(zcReport).get(i));
				}
			}
		}
		return checkedItems;
	}

	/**
	 * Enables or blocks taps on the list and stores the same flag in menuItemEnabledState, then
	 * invalidates the options menu so it is rebuilt.
	 */
	public void enableListAndMenuTouch(boolean isTocuhable) {
		lstView.setEnabled(isTocuhable);
		menuItemEnabledState = isTocuhable;
		mactivity.supportInvalidateOptionsMenu();
	}

	@Override
	public void toggleShowingOfflineAndOnlineView(ZCReport zcReport, ZCAction actionMenu) {
		if (zcReport != null && actionMenu.getType() == ZCActionType.GO_OFFLINE) {
			ZCRecordsDBHelper zcRecordDBHelper = ZOHOCreator.getRecordDBHelper();
			String viewTableName = zcRecordDBHelper.getSavedViewTableName(
					zcReport.getAppLinkName(),
					zcReport.getAppOwner(),
					zcReport.getComponentLinkName()
			);
			// A view that was never saved offline has no table name, so only an alert is shown and
			// no task starts.
			if (viewTableName == null) {
				MobileUtil
						.showAlertDialog(
								getContext(),
								getString(R.string.offline_report_message_reportnotsaved),
								"");
			} else {
				// Before loading the offline copy, the download is marked as viewed and the table
				// name is kept for the task started under state 1007.
				zcRecordDBHelper.setIsDownloadCompletionViewedByUserInViewTable(viewTableName, true);
				MobileUtil.initializeSaveOfflineHashMap(null);
				MobileUtil.showHideFloatingButton(true);
				CreatorJAnalyticsUtil.addEvent("Report", "Go Offline Performed");

				viewTask = new ZCAsyncTask(this);
				this.offlineSavedViewTableName = viewTableName;
				state = LOAD_STORED_RECORDS_CODE;
				MobileUtil.setLoaderType(999);
				viewTask.execute();
			}
		} else {
			CreatorJAnalyticsUtil.addEvent("Report", "Go Online Performed");
			viewTask = new ZCAsyncTask(this);
			state = 1;
			// Going online clears the stored-offline flag on both the component and the report,
			// then reloads with state 1.
			if(zcComponent != null){
				zcComponent.setStoredInOffline(false);
			}
			zcReport.setStoredInOffline(false);
			MobileUtil.setLoaderType(999);
			viewTask.execute();

		}

	}

	@Override
	public void showOfflineView() {
		// Finds the navigation action with one fixed id and, if it exists, turns on the go-online
		// blink flag and runs the offline toggle with it.
		if (zcReport != null) {
			List<ZCAction> actionMenus = zcReport.getNavigationMenuAction()
					.getActions();
			ZCAction actionMenu = null;
			for (int i = 0; i < actionMenus.size(); i++) {
				ZCAction action = actionMenus.get(i);
				if (action.getId().equals("0987654321")) {
					actionMenu = action;
					break;
				}
			}
			if (actionMenu != null) {
				isBlinkShownForGoOnline = true;
				toggleShowingOfflineAndOnlineView(zcReport, actionMenu);
			}
		}
	}

	@Override
	public void changeZCViewDownloadDetails() {
		// Keeps the fixed-id offline action in line with the download state. It is changed only
		// when a downloaded view still shows SAVE_OFFLINE, or a view that is not downloaded still
		// shows REMOVE_OFFLINE. The menu is then rebuilt.
		if (zcReport != null) {
			boolean isDownloaded = ZCOfflineUtil.isZCViewSavedOffline(zcReport);
			List<ZCAction> actionMenus = zcReport.getNavigationMenuAction()
					.getActions();
			ZCAction actionMenu = null;
			for (int i = 0; i < actionMenus.size(); i++) {
				ZCAction action = actionMenus.get(i);
				if (action.getId().equals("1234567890")) {
					actionMenu = action;
					break;
				}
			}
			if (actionMenu != null) {
				if (isDownloaded
						&& actionMenu.getType() == ZCActionType.SAVE_OFFLINE) {
					zcReport.changeAppSpecificZCAction(actionMenu);
					addMenuOptions();
					return;
				} else if (!isDownloaded
						&& actionMenu.getType() == ZCActionType.REMOVE_OFFLINE) {
					zcReport.changeAppSpecificZCAction(actionMenu);
					addMenuOptions();
					return;
				}

			}
		}
	}
	
	public void changeZCViewActions()
	{
		// Finds the fixed-id push notification action and, if it is either push type, passes it to
		// changeAppSpecificZCAction and rebuilds the menu.
		if(zcReport != null)
		{
			List<ZCAction> actionMenus = zcReport.getNavigationMenuAction().getActions();
			ZCAction actionMenu = null;
			for (int i = 0; i < actionMenus.size(); i++) {
				ZCAction action = actionMenus.get(i);
				if (action.getId().equals("78900000000105")) {
					actionMenu = action;
					break;
				}
			}
			if (actionMenu != null) {
				if (actionMenu.getType() == ZCActionType.ENABLE_PUSH_NOTIFICATION) {
					zcReport.changeAppSpecificZCAction(actionMenu);
					addMenuOptions();
					return;
				} else if (actionMenu.getType() == ZCActionType.DISABLE_PUSH_NOTIFICATION) {
					zcReport.changeAppSpecificZCAction(actionMenu);
					addMenuOptions();
					return;
				}

			}
		}
	}

	private void checkAndPromptUserActionsForDownloadedViews(ZCReport zcReport) {
		// The prompt appears only when older downloads are listed. It cannot be cancelled or
		// dismissed by an outside touch, so the user must pick one of the two buttons.
		if (oldTableNamesList != null && oldTableNamesList.size() > 0) {
			String message = getResources().getString(R.string.downloadsoffline_message_oldviewdownloadsaction);
			final AlertDialog alertDialog = MobileUtil
					.showAlertDialogWithPositiveAndNegativeButtons(mactivity,
							"", message,
							getResources().getString(R.string.downloadsoffline_label_oldviewdownloadsactionpositivebutton));
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
			// The custom dialog and the native dialog lay out their buttons differently, so the
			// negative label and text size are set through different views.
			if (!MobileUtil.isNativeAlertDialog) {
				TextView negativeBtnText = (TextView) alertDialog.findViewById(R.id.dialogMessageNegativeBtnTxt);
				negativeBtnText.setText(R.string.downloadsoffline_label_oldviewdownloadsactionnegativebutton);
				negativeBtnText.setTextSize(16.0f);
				((TextView) alertDialog.findViewById(R.id.dialogMessagePostiveBtnTxt)).setTextSize(16.0f);
			} else {
				View negativeButton = MobileUtil.getAlertDialogButton(
						alertDialog, DialogInterface.BUTTON_NEGATIVE);
				if (negativeButton instanceof Button) {
					((Button) negativeButton)
							.setText(R.string.downloadsoffline_label_oldviewdownloadsactionnegativebutton);
				} else if (negativeButton instanceof ViewGroup) {
					((TextView) ((ViewGroup) negativeButton).findViewById(R.id.dialogMessageNegativeBtnTxt))
							.setText(getResources().getString(R.string.ui_label_close));
				}
			}
			// Negative choice only removes the downloads of the old views
			MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Removes every listed old download and empties the list, so a later
							// call will not prompt again.
							int size = oldTableNamesList.size();
							for (int i = 0; i < size; i++) {
								ZCOfflineUtil.removeDownloadedZCView(oldTableNamesList.get(i));
							}
							oldTableNamesList.clear();
							alertDialog.dismiss();
						}
					});
			// Positive choice removes them and downloads the view again
			MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Nothing happens unless the draw-over-other-apps permission check
							// passes; in that case the dialog stays open.
							if (MobileUtil.checkDrawOverOtherAppsPermission(mactivity,
									ListReportFragment.this, 1, 104, true)) {
								int size = oldTableNamesList.size();
								for (int i = 0; i < size; i++) {
									ZCOfflineUtil.removeDownloadedZCView(oldTableNamesList.get(i));
								}
								oldTableNamesList.clear();
								viewTask = new ZCAsyncTask(ListReportFragment.this);
								MobileUtil.setLoaderType(999);
								MobileUtil.setLoaderText(getResources()
										.getString(R.string.downloadsoffline_label_preparing) + "...");
								// After the old downloads are removed, state 17 starts a fresh
								// download with the "preparing" loader text, and the menu blink is
								// suppressed.
								state = SAVE_OFFLINE;
								isBlinkShouldShownForMenuItem = false;
								viewTask.execute();
								alertDialog.dismiss();
							}
						}
					});
		}
	}

	/**
	 * On user action (Toggling offline and online mode), changes in the view
	 * will be implemented here.
	 **/
	protected void onToggleOfflineAndOnlineMode(boolean show, boolean isAnimationRequired) {
		// The show and isAnimationRequired flags are not read. The header is refreshed only once
		// the button layout, report and list exist, while footerErrMes is used without a check and
		// must already be inflated.
		if (layoutButton != null && zcReport != null && lstView != null) {
			changeHeaderMenuVisibility(zcReport, display.getWidth());

		}
		ProximaNovaTextView retryTextView = (ProximaNovaTextView) footerErrMes.findViewById(R.id.retryTextView);
		retryTextView.setTextColor(MobileUtil.getThemeColor(mactivity));
	}

	private void changeHeaderMenuVisibility(ZCReport zcReport,
			int screenWidth) {
		if (zcReport != null) {

			// With no records, or when showing global search results, the button row, footer menu
			// and shadow are hidden. Otherwise the footer is rebuilt from the report's header
			// actions at the given screen width.
			if (isNoRecordsAvailable() || isGlobalSearchResult) {
				if (layoutButton != null) {
					layoutButton.findViewById(R.id.threebuttonparentlin)
							.setVisibility(View.GONE);
				}
				if (footerMenuLayout != null) {
					footerMenuLayout.setVisibility(View.GONE);
				}
				shadowView.setVisibility(View.GONE);
				if(!isInlineView){
					MobileUtil.changeToolbarDrawable(mactivity, mToolbar,false,false);
				}else{
					if (footerMenuLayout != null) {
						footerMenuLayout.setVisibility(View.GONE);
					}
				}

			} else {

				ZCRecordAction actionMenu = zcReport.getHeaderMenuAction();
				updateFooterMenuLayout(footerMenuLayout, mactivity, zcReport, screenWidth,
						actionMenu, this);
					if(!isInlineView){
						MobileUtil.changeToolbarDrawable(mactivity, mToolbar, false, false);
					}else{
						shadowView.setVisibility(View.GONE);
					}

			}
		}
	}


	/**
	 * True only when the record list is empty and no search, filter, grouping or sort is applied.
	 * For example, a filter that matches nothing gives a filtered count above 0 and returns false,
	 * so the header menu stays available to undo the filter.
	 */
	private boolean isNoRecordsAvailable()
	{
		boolean noRecordsAvailable = false;
		noRecordsAvailable  = (MobileUtil.getRecords(zcReport)
				.size() <= 0
				&& MobileUtil.getSearchCount(
				zcReport) == 0
				&& MobileUtil.getFilteredCount(zcReport) == 0
				&& MobileUtil.getGroupedColoumnsCount(zcReport) == 0 && MobileUtil
				.getSortedColoumnsCount(zcReport) == 0);

		return noRecordsAvailable;
	}

	private ZCRecordAction getNavigationMenuAction(ZCReport zcReport){
		// Starts from a DO_NOTHING action. When there are no records, it builds a popup list
		// holding Add, if allowed, plus the mobile-specific actions, with the first action
		// revealed. Otherwise it uses the report's own navigation actions.
		ZCRecordAction zcRecordAction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
		if(zcReport != null){
			if(isNoRecordsAvailable()){
				if(zcReport.isAddAllowed() && ZCReport.canAddZCAction(zcHtmlTag,ZCActionType.ADD)){
					ZCAction addactin = new ZCAction(ZCActionType.ADD, mactivity.getResources().getString(R.string.ui_label_add), "78900000000101");
					zcRecordAction.getActions().add(addactin);
				}
				ZCReport.addMobileSpecificActions(zcReport, zcRecordAction);
				zcRecordAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP);
				zcRecordAction.setRevealFirstAction(true);
			}else{
				zcRecordAction = zcReport.getNavigationMenuAction();
			}

			// Inline views drop the offline, push notification and send-as-link actions. Because
			// this may be the report's own list, the removals change that list in place.
			if (isInlineView) {

				if(zcRecordAction != null && zcRecordAction.getActions() != null){

					List<ZCAction> zcActionList = zcRecordAction.getActions();
					for (int i = 0; i < zcActionList.size(); i++) {
						ZCActionType actionType = zcActionList.get(i).getType();
						if (actionType.equals(ZCActionType.SAVE_OFFLINE)
								|| actionType.equals(ZCActionType.REMOVE_OFFLINE)
								|| actionType.equals(ZCActionType.GO_OFFLINE)
								|| actionType.equals(ZCActionType.GO_ONLINE)
								|| actionType.equals(ZCActionType.ENABLE_PUSH_NOTIFICATION)
								|| actionType.equals(ZCActionType.DISABLE_PUSH_NOTIFICATION)
								|| actionType.equals(ZCActionType.SEND_AS_LINK)) {
							zcActionList.remove(i);
							// After a removal the next element moves into index i, so i is stepped
							// back to check it. For example, in [ADD, SAVE_OFFLINE, GO_OFFLINE],
							// removing index 1 moves GO_OFFLINE to index 1, which is checked next
							// and removed as well.
							i--;
						}
					}
				}
			}
		}
		return zcRecordAction;
	}

    /*
     * Shows a report's records in a swipe-menu list, either full-screen or embedded inline in a page,
     * and builds a footer bar of action icons (search, sort, group-by, filter) with badge counts plus
     * a total-records label. Loading runs through a ZCAsyncTask created with this fragment as its
     * invoker, and the task reads the int field state, so state must be set before execute() is
     * called. When bulk selection is on, a selected-count banner replaces or covers the footer.
     * Permission results resume deferred work: building overflow menu items, or starting an
     * offline-save service from a stored intent.
     */
 
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both the item and its custom action view follow menuEnableState, so an action view
        // cannot be tapped while its item is disabled.
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem mi = menu.getItem(i);
                mi.setEnabled(menuEnableState);
                if (mi.getActionView() != null) {
                    mi.getActionView().setEnabled(menuEnableState);
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    public MCSpriteImageDownloader getMCSpriteImageDownloader() {
        return mcSpriteImageDownloader;
    }

    public void removeCustomFilterView(ZCReport customFilterComponent) {
        // The title comes from the given report's component name; after setTitleView(99) rebuilds
        // the title, the click listeners are removed so neither the title nor the toolbar responds
        // to taps.
        titleString = customFilterComponent.getComponentName();
        View dummyViewForPopUp = mactivity.findViewById(R.id.dummyview_for_popup_location);
        if (dummyViewForPopUp != null) {
            dummyViewForPopUp.setVisibility(View.GONE);
        }
        setTitleView(99);
        ProximaNovaTextView titleTextView = (ProximaNovaTextView) mactivity.findViewById(R.id.actionBarTitle);
        if (titleTextView != null) {
            titleTextView.setOnClickListener(null);
        }
        View toolBarContainer = mactivity.findViewById(R.id.tool_bar_custom_layout);
        if (toolBarContainer != null) {
            toolBarContainer.setOnClickListener(null);
        }
    }

    public boolean getIsOpenedAsPopup() {
        return isOpenedAsPopup;
    }

    private SpannableStringBuilder getRecordsCountString(){

        // Only the label is grey: the span covers the builder as it is now, and
        // EXCLUSIVE_EXCLUSIVE keeps it from growing over the appended count. With 42 records, the
        // label shows in grey and "42" follows in the default colour.
        String recordCountLabelText = getString(R.string.ui_label_totalrecords) + ": ";
        SpannableStringBuilder builder = new SpannableStringBuilder(recordCountLabelText);
        ForegroundColorSpan fcsLabel = new ForegroundColorSpan(Color.parseColor("#8F8E94"));
        builder.setSpan(fcsLabel, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String totalCountText = zcReport.getTotalNoOfRecords()+"";
        builder.append(totalCountText);

        return builder;
    }

    /**
     * Inflates one footer icon cell; a count of 0 or less hides the badge, otherwise the badge is
     * tinted with the theme colour and shows the count.
     */
    private View getMenuIconView(ViewGroup parent, String icon, int count) {
        View v = LayoutInflater.from(mactivity).inflate(R.layout.layout_for_menu_icon, parent, false);
          // setBackground exists only from API 16 onward, so older devices use the deprecated
          // setBackgroundDrawable.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(getResources().getDrawable(R.drawable.listview_selector));
           } else {
            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.listview_selector));
           }

        ProximaNovaTextView menuImageView = (ProximaNovaTextView) v.findViewById(R.id.actionbar_menu_image);
        ProximaNovaTextView notificationTextView = (ProximaNovaTextView) v.findViewById(R.id.actionbar_notifcation_textview);
        notificationTextView.setIsFixedFontSize(true);

        int textColor = Color.parseColor("#DE000000");
        menuImageView.setText(icon);
        menuImageView.setTextColor(textColor);

        if (count <= 0) {
            notificationTextView.setVisibility(View.GONE);
        } else {
            notificationTextView.setVisibility(View.VISIBLE);
            // The badge background must be a GradientDrawable in the layout, or this cast throws
            // ClassCastException.
            GradientDrawable notificationDrawable = (GradientDrawable) notificationTextView.getBackground();
            notificationDrawable.setColor(MobileUtil.getThemeColor(mactivity));
            notificationTextView.setText(count + "");
        }
        return v;
    }

    /**
     * The footerMenuLayout, mactivity and zcReport parameters shadow the fields of the same names.
     * Order of checks: a bulk-action screen shows the selection banner instead; a null record
     * action hides the footer and its shadow; otherwise the icons are rebuilt from the record
     * action's list.
     */
    private void updateFooterMenuLayout(LinearLayout footerMenuLayout, Activity mactivity, ZCReport zcReport, int noOfRecords, ZCRecordAction zcRecordAction, Fragment fragment) {
        if ((footerMenuLayout == null) || (zcReport == null) || fragment == null) {
            return;
        }
        if (zcReport.isBulkActionScreen()) {
            displayBulkSelectionCountView(true, false);
            return;
        }
        List<ZCAction> headerActions = null;
        if (zcRecordAction == null) {
            footerMenuLayout.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            return;
        }

        headerActions = zcRecordAction.getActions();
        // The visibility decision is skipped when opened from a map or for an integration form, so
        // the footer keeps whatever visibility it already had. Otherwise it shows if there are
        // actions, if there is no html tag, or if the tag asks for the record count.
        if (!isFromMap && !zcReport.isIntegrationForm()) {
	    if((headerActions.size()> 0) || (zcHtmlTag == null) || zcHtmlTag.isShowRecordsCount()) {
		footerMenuLayout.setVisibility(View.VISIBLE);
		shadowView.setVisibility(View.VISIBLE);
            } else {
		footerMenuLayout.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
		return;
	    }
	}

        // Cleared before rebuilding so repeated calls do not stack duplicate icons.
        footerMenuLayout.removeAllViews();

        for (int i = 0; i < headerActions.size(); i++) {
            final ZCAction action = headerActions.get(i);
            // Action types not matched below keep the search glyph and a count of 0, so they show
            // no badge.
            String actionString = getResources().getString(R.string.icon_search);
            int actionCount = 0;

            if (action.getType() == ZCActionType.SEARCH) {
                actionCount = MobileUtil.getSearchCount(zcReport);
                actionString = getResources().getString(R.string.icon_report_searchby);
            } else if (action.getType() == ZCActionType.SORT) {
                actionCount = MobileUtil.getSortedColoumnsCount(zcReport);
                actionString = getResources().getString(R.string.icon_sort);
            } else if (action.getType() == ZCActionType.GROUP_BY) {
                actionCount = MobileUtil.getGroupedColoumnsCount(zcReport);
                actionString = getResources().getString(R.string.icon_groupby);
            } else if (action.getType() == ZCActionType.FILTER) {
                actionCount = MobileUtil.getFilteredCount(zcReport);
                actionString = getResources().getString(R.string.icon_filter);
            }

            final View actionIcon = getMenuIconView(footerMenuLayout, actionString, actionCount);
            actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Footer actions are not tied to a record or group, so -1 is passed for the
                    // positions.
                    MobileUtil.executeAction(mactivity, action, -1, -1, -1, lstView, zcReport, true, ListReportFragment.this);
                }
            });

            footerMenuLayout.addView(actionIcon);
        }

        // When the html tag turns the count off, the footer holds only action icons.
        if((zcHtmlTag != null) && !zcHtmlTag.isShowRecordsCount()) {
	    return;
	}

	ProximaNovaTextView countView = new ProximaNovaTextView(mactivity,null);
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	countView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	countView.setLayoutParams(params);
	countView.setTextColor(Color.parseColor("#4F4F4F"));
	countView.setIsFixedFontSize(true);
	countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
	countView.setPadding(0, 0, MobileUtil.dp2px(15, mactivity), 0);

        // This tag is how updateRecordsCount finds the label later without rebuilding the footer.
        countView.setTag("records_count_textview");

	countView.setText(getRecordsCountString());
	footerMenuLayout.addView(countView);
    }

    /**
     * Refreshes only the count text in place; does nothing if the footer or the tagged label is
     * missing.
     */
    private void updateRecordsCount() {
        if(footerMenuLayout == null) {
            return;
        }
        View view = footerMenuLayout.findViewWithTag("records_count_textview");
        if( (view != null) && (view instanceof ProximaNovaTextView) ) {
            ((ProximaNovaTextView)view).setText(getRecordsCountString());
        }
    }

    public ZMLPageComponentsBuilder getPageComponentsBuilder() {
        return pageComponentsBuilder;
    }

    /**
     * Passing -1 keeps the current state. States 6 and 19 run without the global loading
     * indicator; 6 is also the state the retry footer uses, alongside its own footer progress bar.
     * The task is kept in viewTask so getViewTask can return it.
     */
    private void runAsyncTaskInState(int state) {
        if (state != -1) {
            this.state = state;
        }
        viewTask = new ZCAsyncTask(this);
        MobileUtil.setShowLoading(true);
        if (state == LOADMORE || state == LOADMORE_GLOBAL_SEARCH_RESULT) {
            MobileUtil.setShowLoading(false);
        }
        setShowCrouton(true);
        viewTask.execute();
    }

    /**
     * Inline, the end is reached only when the display count covers every loaded record and the
     * report has no more to fetch. Example: count 10 with 8 loaded and the report at its end gives
     * true; count 10 with 25 loaded gives false. Full-screen defers to the report; no report gives
     * false.
     */
    private boolean isLastReached() {
        if (isInlineView) {
            if (zcReport != null && individualFlowRecordsCount >= MobileUtil.getRecords(zcReport).size() && zcReport.isLastReached()) {
                return true;
            }
        } else if (zcReport != null) {
            return zcReport.isLastReached();
        }
        return false;
    }

    @Override
    public ZCReport getZCView() {
        return zcReport;
    }

    private void setDropDownIconToCustomFilter(ProximaNovaTextView customNavTextView) {
        FontIconDrawable drawable = new FontIconDrawable(mactivity, getString(R.string.icon_dropdown), 6, -1);
        // Padding is scaled by scale: inline uses 8 top and 5 bottom, full-screen 5 top and 0
        // bottom. With scale 2 inline, that is 16 and 10 pixels.
        drawable.setPadding(0, (int) (isInlineView ? 8.0f * scale : 5.0f * scale), 0, (int) (isInlineView ? 5.0f * scale : 0));
        // mutate() gives this drawable its own state, so the colour filter below does not reach
        // other drawables that share its constant state.
        drawable.mutate();
        if (isInlineView) {
            // A header text colour of -1 means none is set, so the inline arrow falls back to
            // black; full-screen always uses white.
            if (zcHtmlTag != null && zcHtmlTag.getHeaderTextColor() != -1) {
                drawable.setColorFilter(zcHtmlTag.getHeaderTextColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        customNavTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        customNavTextView.setCompoundDrawablePadding(MobileUtil.dp2px(5, mactivity));
    }

    private void resetIndividualFlowRecordsCount() {
        // Only the inline flow uses these counts; a full-screen report leaves them untouched.
        if (isInlineView && zcReport != null) {
            if (zcReport.isGrouped()) {
                individualFlowRecordsDefaultDisplayCount = 50;
                individualFlowRecordsCount = 50;
            } else {
                individualFlowRecordsDefaultDisplayCount = 10;
                individualFlowRecordsCount = 10;
            }
        }
    }

    private void refreshAdapterContent() {
        // The list wraps its adapter in a HeaderViewListAdapter because of the footers, so for
        // grouped data the new groups go to both the wrapped swipe adapter and the grouped
        // adapter; flat data only needs a change notification.
        if (viewAdap instanceof MCGroupByArrayAdapter) {
            if ((lstView.getAdapter() instanceof HeaderViewListAdapter
                    && ((HeaderViewListAdapter) lstView.getAdapter()).getWrappedAdapter() instanceof SwipeMenuGroupAdapter)) {

                ((SwipeMenuGroupAdapter) ((HeaderViewListAdapter) lstView.getAdapter()).getWrappedAdapter()).setGroupMapAndRefreshList(zcReport.getGroups());
                ((MCGroupByArrayAdapter) viewAdap).setZCGroups(zcReport.getGroups());
            }
        } else {
            viewAdap.notifyDataSetChanged();
        }
    }

    private void addNetworkErrorFooter() {
        // The load-more footer is swapped for the error footer. The footer-count check keeps the
        // error footer from being added twice, and removing the scroll listener stops scroll
        // callbacks to this fragment until retry attaches it again.
        lstView.removeFooterView(footer);
        inflater = (LayoutInflater) mactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (lstView.getFooterViewsCount() == 0) {
            lstView.addFooterView(footerErrMes, null, false);
            lstView.setOnScrollListener(null);
            footerErrMes.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry restores the load-more footer with its progress bar, sets state 6,
                    // disables actions and re-attaches the scroll listener before running the task
                    // without the global loader. With no network, only a toast is shown and the
                    // error footer stays.
                    if (isNetworkAvailable() == true) {
                        lstView.removeFooterView(footerErrMes);
                        footer.setLayoutParams(loadMoreFooterparams);
                        //Set the progress bar Visible
                        footerProgressBar.setVisibility(View.VISIBLE);
                        lstView.addFooterView(footer);

                        state = LOADMORE;
                        viewTask = new ZCAsyncTask(ListReportFragment.this);
                        disableActions();
                        lstView.setOnScrollListener(ListReportFragment.this);
                        MobileUtil.setShowLoading(false);
                        viewTask.execute();
                    } else {
                        ZCToast zcToast = ZCToast.makeText(mactivity, mactivity.getResources().getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT);
                        zcToast.show(true);
                    }
                }
            });
        }
    }

    public void setHtmlPageScrollContainer(NestedScrollView htmlPageScrollContainer) {
        this.htmlPageScrollContainer = htmlPageScrollContainer;
    }

    public int getState() {
        return state;
    }

    public ZCAsyncTask getViewTask() {
        return viewTask;
    }
    
    @Override
    public void setStateAndStartAsyncTask(int state) {
        // Records the state that the next task run will read; no task is executed here.
        this.state = state;
    }

    @Override
    public ZCComponent getZCComponent() {
        return zcComponent;
    }

    @Override
    public boolean isInlineViewFlow() {
        return isInlineView;
    }

    @Override
    public void setEnableStateForReportActions(boolean menuEnableState) {
        // Only the inline flow is affected: header, footer menu, load-more footer and list all
        // take the same enabled state, and the base class's inline flag is kept in step.
        if (isInlineView) {
            inlineFlowMenuEnableState = menuEnableState;
            setEnabledPropertyForView(inlineViewHeaderLayout, menuEnableState);
	    setEnabledPropertyForView(footerMenuLayout, menuEnableState);
            setEnabledPropertyForView(footer, menuEnableState);
            lstView.setEnabled(menuEnableState);
        }
    }

    @Override
    public void updateRecordCountForBulkAction(boolean isSelected) {
        // Each selection toggle adjusts the running count by one, then the banner text is rebuilt.
        if(isSelected) {
            selectedRecordsCount++;
        } else {
            selectedRecordsCount--;
        }
        setBulkSelectionRecordsCountInTextview();
    }

    private void onBulkActionModeChange(boolean isBulkActionMode, boolean forceAnimateFooterMenu) {
        // The count restarts at 0. The custom filter is disabled for as long as bulk mode is on,
        // the banner is shown or hidden, and any inline helper is told of the change.
        selectedRecordsCount = 0;
        setCustomFilterEnableState(zcReport, fragmentView, !isBulkActionMode, true);
        displayBulkSelectionCountView(isBulkActionMode, forceAnimateFooterMenu);
        if (inlineReportHelper != null) {
            inlineReportHelper.onBulkActionModeChange(isBulkActionMode, ListReportFragment.this);
        }
    }

    /**
     * Showing works only from GONE and hiding only from VISIBLE, so repeated calls do nothing. The
     * slide animations are used when the footer would otherwise be empty: the report has no header
     * actions and the html tag hides the count. In every other case the banner fades.
     */
    private void displayBulkSelectionCountView(boolean show, boolean forceAnimate) {

        if (show) {
            if (bulkSelectionRecordsCountView.getVisibility() == View.GONE) {
                setBulkSelectionRecordsCountInTextview();
                bulkSelectionRecordsCountView.setVisibility(View.VISIBLE);
                bulkSelectionRecordsCountView.bringToFront();

		if( (zcReport.getHeaderMenuAction().getActions() != null) &&
            (zcReport.getHeaderMenuAction().getActions().size() == 0) &&
            (zcHtmlTag != null) &&
            !zcHtmlTag.isShowRecordsCount()) {
	    // The banner starts one footer height down, so animating to translationY 0 slides it up
	    // over the footer; the footer is hidden only after the slide ends.
	    bulkSelectionRecordsCountView.setTranslationY(mactivity.getResources().getDimension(R.dimen.footer_height));
            ViewCompat.animate(bulkSelectionRecordsCountView).withEndAction(new Runnable() {
                @Override
                public void run() {
                    footerMenuLayout.setVisibility(View.INVISIBLE);
                    bulkSelectionRecordsCountView.bringToFront();
                }
            }).translationY(0).setDuration(225).start();
		} else {
		    // Otherwise the footer stays visible and the banner fades in from 0.4 alpha over it.
		    bulkSelectionRecordsCountView.setAlpha(0.4f);
                bulkSelectionRecordsCountView.animate().alphaBy(1f).setDuration(225).start();
		}
            } else {
                return;
            }
        } else {
            if (bulkSelectionRecordsCountView.getVisibility() == View.VISIBLE) {

                // Without forceAnimate the banner is hidden at once, and an otherwise-empty footer
                // goes with it.
                if (!forceAnimate) {
                    if((zcReport.getHeaderMenuAction().getActions() != null) &&
                       (zcReport.getHeaderMenuAction().getActions().size() == 0) &&
                       (zcHtmlTag != null) &&
                       !zcHtmlTag.isShowRecordsCount()) {
                       footerMenuLayout.setVisibility(View.GONE);
                    }
                    bulkSelectionRecordsCountView.setVisibility(View.GONE);
                    return;
                }

		if((zcReport.getHeaderMenuAction().getActions() != null) &&
	       (zcReport.getHeaderMenuAction().getActions().size() == 0) &&
           (zcHtmlTag != null) &&
           !zcHtmlTag.isShowRecordsCount()) {
		// The empty footer is hidden first, then the banner slides down by its own measured height
		// and becomes GONE when the slide ends.
		footerMenuLayout.setVisibility(View.GONE);
                ViewCompat.animate(bulkSelectionRecordsCountView).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        bulkSelectionRecordsCountView.setVisibility(View.GONE);
                    }
                }).translationY(bulkSelectionRecordsCountView.getMeasuredHeight()).setDuration(225).start();
		} else {
                // Otherwise the banner fades to 0 alpha and becomes GONE only when the fade ends.
                ViewCompat.animate(bulkSelectionRecordsCountView).alpha(0F).withEndAction(new Runnable() {
            		@Override
            		public void run() {
                    		bulkSelectionRecordsCountView.setVisibility(View.GONE);
            		}
        		}).setDuration(225).start();
		} 
            } else {
                return;
            }
        }
    }

    private void setBottomMarginToListContainer(boolean isDefault) {
        // This assumes the refresh layout sits in a FrameLayout. A non-default margin equal to the
        // footer height keeps the list clear of the footer bar.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) swiperefreshview.getLayoutParams();
        if(isDefault) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = (int) mactivity.getResources().getDimension(R.dimen.footer_height);
        }
        swiperefreshview.setLayoutParams(layoutParams);
    }

    private void setBulkSelectionRecordsCountInTextview(){
        if(bulkSelectionRecordsCountView != null) {
            // Counts of 0 or below show the no-selection text, 1 uses the singular string, and
            // larger counts use the plural one; 3 gives "3 " followed by the plural text.
            if(selectedRecordsCount <= 0){
                bulkSelectionRecordsCountView.setText(getString(R.string.recordlisting_bulkselection_norecords));
            } else if(selectedRecordsCount == 1) {
                bulkSelectionRecordsCountView.setText(1 + " " +getString(R.string.recordlisting_bulkselection_recordselected));
            } else {
                bulkSelectionRecordsCountView.setText(selectedRecordsCount + " " +getString(R.string.recordlisting_bulkselection_recordsselected));
            }
        }
    }

    private void replaceFragmentForTableView() {
        FragmentManager fragmentManager = mactivity.getSupportFragmentManager();
        Fragment replaceFragmentForTableView = new TableViewFragment();
        Bundle args = new Bundle();
        // The new table fragment receives IS_VIEW_ALREADY_FETCHED set to true in its arguments.
        args.putBoolean("IS_VIEW_ALREADY_FETCHED",true);
        replaceFragmentForTableView.setArguments(args);
        // commitNowAllowingStateLoss swaps fragments synchronously and does not throw if the
        // activity has already saved its state.
        fragmentManager.beginTransaction().replace(R.id.fragment_place, replaceFragmentForTableView).commitNowAllowingStateLoss();
    }

    @Override
    protected boolean getMenuEnableState() {
        return menuEnableState;
    }

    @Override
    protected void handleMenuSelection(ZCAction action) {
        // Unlike footer icons, menu actions carry the current record and group positions.
        MobileUtil.executeAction(mactivity, action, recordPosition, grpPosition, -1, lstView, zcReport, true, ListReportFragment.this);
    }

    @Override
    protected void executeBulkAction(ZCAction action) {
        actionMenuClickOperations(action);
    }

    public View getViewToBeFrontForPrint() {
        return lstView;
    }

    public void setSelectedRecords(List<ZCRecord> selectedRecords) {
        this.selectedRecords = selectedRecords;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any single denial blocks the follow-up; an empty grantResults array leaves the flag
        // true.
        boolean allPermissionsGranted = true;
        for(int grantResult:grantResults) {
            if(grantResult != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }
        switch (requestCode) {
            case 212 :
                if(allPermissionsGranted) {
                    // Request 212 builds the overflow menu items for overFlowView once permission
                    // is granted.
                    constructLayoutForMenuScrollViewItem(overFlowView);
                }
                break;
            case PERMISSION_REQUEST_CODE_STORAGE_SAVE_OFFLINE:
                if (allPermissionsGranted) {
                    CreatorJAnalyticsUtil.addEvent("Offline - Report", "Save Offline Performed");
                    // The report is placed in the user-object store under "ZCVIEW" before the
                    // stored intent is started as a service.
                    MobileUtil.setUserObject("ZCVIEW", zcReport);
                    mactivity.startService(permissionRequestPendingIntent);
                }
                break;
        }
    }

    /*
     * Backs a list-style report screen, built on InlineViewFragment, that shows records through an
     * adapter and handles offline saving and custom action results. The static save-offline builder
     * turns a report and a record count into a confirmation dialog; confirming packs the report's
     * identifiers, the count and the media choice into an Intent for StoreRecordsInDBService. When an
     * inline, ungrouped report changes, the adapter is refilled from zcRecords and capped at
     * individualFlowRecordsCount. A custom action result is handled in order: its success message
     * first, then its info values or the follow-up actions, all using the shared mactivity and
     * zohoUser.
     */


    /**
     * Static, so it reaches the fragment's pending-intent field through viewFragment; the dialog
     * is already shown when it is returned.
     */
    private static AlertDialog getAlertDialogForSaveOffline(final AppCompatActivity mactivity,
                                                            final ListReportFragment viewFragment,
                                                            final ZCReport zcReport,
                                                            final int totalRecordsCountForDownload) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mactivity);
        String saveOffline = mactivity.getResources().getString(R.string.downloadsoffline_label_saveoffline);
        String messageString;
        // A count of exactly 1 picks the singular message; any other count, including 0, picks the
        // plural one.
        if(totalRecordsCountForDownload == 1){
            messageString = mactivity.getResources().getString(R.string.downloadsoffline_message_saveofflineactiondialog, "" + totalRecordsCountForDownload);
        }else{
            messageString = mactivity.getResources().getString(R.string.downloadsoffline_message_saveofflineactionmorethanonerecorddialog, "" + totalRecordsCountForDownload);
        }
        CharSequence[] cs = new CharSequence[1];
        // A one-element array lets the anonymous checkbox listener record the choice, and the
        // positive button reads it later; it stays false if no checkbox is shown.
        final boolean[] checkedItemsList = new boolean[] { false };
        boolean isFileUploadFieldType = false;
        boolean isImageOrSignatureFieldType = false;

        // The loop stops once both kinds are seen; for columns IMAGE, TEXT, FILE_UPLOAD, the image
        // flag is set first, TEXT is skipped and FILE_UPLOAD sets the file flag and breaks.
        for(ZCColumn zcColumn : zcReport.getColumns()){
            if(zcColumn.getType().equals(ZCFieldType.IMAGE) || zcColumn.getType().equals(ZCFieldType.SIGNATURE)){
                if(!isFileUploadFieldType){
                    isImageOrSignatureFieldType = true;
                }else{
                    isImageOrSignatureFieldType = true;
                    break;
                }
            }else if(zcColumn.getType().equals(ZCFieldType.FILE_UPLOAD)){
                if(!isImageOrSignatureFieldType){
                    isFileUploadFieldType = true;
                }else{
                    isFileUploadFieldType = true;
                    break;
                }
            }
        }

        // With device image storage off, both flags are cleared, so no checkbox is added and media
        // download can never be requested.
        if(!StorageUtil.isStoreImageInDeviceStorageOptionEnabed(mactivity)){
            isFileUploadFieldType = false;
            isImageOrSignatureFieldType = false;
        }

        // cs[0] is set only when a flag is true, and it is read only in the same case, when the
        // checkbox is created.
        if(isFileUploadFieldType && isImageOrSignatureFieldType){
            cs[0] = mactivity.getResources().getString(R.string.offline_report_files_download_include_images_files);
        }else if(isFileUploadFieldType){
            cs[0] = mactivity.getResources().getString(R.string.offline_report_files_download_include_files);
        }else if(isImageOrSignatureFieldType){
            cs[0] = mactivity.getResources().getString(R.string.offline_report_files_download_include_images);
        }

        float density = mactivity.getResources().getDisplayMetrics().density;
        LinearLayout ll = new LinearLayout(mactivity);
        ll.setOrientation(LinearLayout.VERTICAL);
        // Converts dp to pixels: at density 2.0 the padding is 40 px horizontally and 20 px
        // vertically.
        int paddingHorizontal = (int) (20 * density);
        int paddingVertical = (int) (10 * density);
        ll.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        TextView message = new TextView(mactivity, null);
        message.setTextSize(16);
        message.setTextColor(mactivity.getResources().getColor(R.color.eightyseven_percent_black));
        message.setText(messageString);
        ll.addView(message);
        if(isFileUploadFieldType || isImageOrSignatureFieldType){
            CheckBox box;
            // The themed wrapper is applied to the checkbox only on Lollipop and later.
            if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                box = new CheckBox(new ContextThemeWrapper(mactivity, R.style.ChoiceButtonStyle));
            }else{
                box = new CheckBox(mactivity);
            }
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkedItemsList[0] = isChecked;
                }
            });
            box.setText(cs[0]);
            ll.addView(box);
        }
        builder.setView(ll);

        builder.setPositiveButton(saveOffline, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                boolean isDownloadMediaFiles = checkedItemsList[0];
                Intent intentToStartService = new Intent(mactivity, StoreRecordsInDBService.class);
                intentToStartService.putExtra("COMP_LINK_NAME", zcReport.getComponentLinkName());
                intentToStartService.putExtra("APP_LINK_NAME", zcReport.getAppLinkName());
                intentToStartService.putExtra("APP_OWNER", zcReport.getAppOwner());
                // The record count travels as a String extra, not an int.
                intentToStartService.putExtra("TOTAL_RECORDS_COUNT", "" + totalRecordsCountForDownload);
                intentToStartService.putExtra("IS_DOWNLOAD_MEDIA_FILES", isDownloadMediaFiles);

                viewFragment.permissionRequestPendingIntent = intentToStartService;

                // Permission is checked only when media files were requested; if the check returns
                // false the dialog closes and the service is not started.
                if(isDownloadMediaFiles && !MobileUtil.checkAppPermission(mactivity, viewFragment, MobileUtil.PERMISSION_TYPE_STORAGE,
                        PERMISSION_REQUEST_CODE_STORAGE_SAVE_OFFLINE, true)){
                    dialog.dismiss();
                    return;
                }

                CreatorJAnalyticsUtil.addEvent("Offline - Report", "Save Offline Performed");
                // The report is stored under "ZCVIEW" before the service starts.
                MobileUtil.setUserObject("ZCVIEW", zcReport);
                mactivity.startService(intentToStartService);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(mactivity.getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // show() must come first, because AlertDialog buttons are not created until the dialog is
        // shown and getButton would return null.
        AlertDialog alertDialog = builder.show();
        if(ZOHOCreator.getCurrentApplication() != null){
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(MobileUtil.getThemeColor(mactivity));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(MobileUtil.getThemeColor(mactivity));
        }

        MobileUtil.customizeTextInAlertDialog(alertDialog, mactivity);
        // Taps outside the dialog are ignored, so it closes only through its buttons.
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }
    

    /**
     * A null argument makes a new list; a non-null one is cleared and refilled in place, so the
     * caller's list is changed.
     */
    private void refreshListForInlineView(List<ZCRecord> recordsList){//Also set the all records in this particular function.
        if(isInlineView && !zcReport.isGrouped()){
            if(recordsList == null){
                recordsList = new ArrayList<>(zcRecords);
            }else{
                recordsList.clear();
                recordsList.addAll(zcRecords);
            }
            // The cap applies only when records exceed it: with 25 records and a cap of 10, the
            // adapter gets a subList view of the first 10.
            if(individualFlowRecordsCount < zcRecords.size()){
                recordsList = recordsList.subList(0 ,individualFlowRecordsCount);
            }
            if(viewAdap != null && viewAdap instanceof MCRecordListAdapter){
                ((MCRecordListAdapter)viewAdap).setRecords(recordsList);
            }
            ((MCRecordListAdapter)viewAdap).setRecords(recordsList);
            // The adapter must be notified after its records are replaced, or the list keeps
            // showing the old rows.
            viewAdap.notifyDataSetChanged();

        }
    }

    /**
     * Without a success message, the info values or follow-up actions run at once; with one, they
     * wait until the message dialog is dismissed.
     */
    private void handleCustomActionResponse(final ZCActionResult zcResponse){
        if(zcResponse == null){
            return;
        }
        String successMessage = zcResponse.getSuccessMessage();
        final boolean isInfoValuesPresent = MobileUtil.isInfoValuesArePresent(zcResponse);
        if(TextUtils.isEmpty(successMessage)){
            if(isInfoValuesPresent){
                showInfoValues(zcResponse);
            }else{
                MobileUtil.performActionsAfterCustomAction(zcResponse, zohoUser, mactivity, ListReportFragment.this);
            }
        }else{
            // The dialog cannot be cancelled, so the continuation on its neutral button is the
            // only way forward.
            final AlertDialog alertDialog = MobileUtil.showAlertDialog(mactivity, successMessage, "");
            alertDialog.setCancelable(false);
            MobileUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if(isInfoValuesPresent){
                        showInfoValues(zcResponse);
                    }else{
                        MobileUtil.performActionsAfterCustomAction(zcResponse, zohoUser, mactivity, ListReportFragment.this);
                    }
                }
            });
        }
    }

    /**
     * Each info value gets its own handler, and every one of them runs the follow-up actions when
     * clicked, so those actions can run once per value.
     */
    private void showInfoValues(final ZCActionResult zcResponse){
        if(zcResponse == null){
            return;
        }
        for(int i=0;i<zcResponse.getInfoValues().size();i++){
            MobileUtil.handleInfoValues(mactivity, zcResponse.getInfoValues().get(i), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileUtil.performActionsAfterCustomAction(zcResponse, zohoUser, mactivity, ListReportFragment.this);
                }
            });
        }
    }

    /**
     * Returns this instance as the Fragment behind the view interface.
     */
    @Override
    public Fragment getFragment(){
        return this;
    }

    /**
     * Always returns null, so this fragment supplies no tablet report actions helper.
     */
    public TabletReportActionsDialogFragment.TabletReportActionsHelper getTabletViewActionsHelper(){
        return null;
    }

    /**
     * Ignores the flag, so getShowCrouton stays false.
     */
    @Override
    public void setShowCrouton(boolean showCrouton){
    }

    @Override
    public boolean getShowCrouton(){
        return false;
    }
    
    /**
     * Callbacks an inline report host gives for registering view interfaces, marking the current
     * one, and being told when bulk action mode starts or ends.
     */
    public interface InlineReportHelper{
        public void addZCViewInterface(ZCViewInterface viewInterface);
        public void setCurrentZCViewInteface(ZCViewInterface viewInterface);
        public void onBulkActionModeChange(boolean enteringBulkActionMode, ZCViewInterface viewInterface);
    }

}
