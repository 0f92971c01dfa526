/*
 * Builds and runs the dashboard of one application. A background task loads the application's
 * section list, and onPostExecute flattens it into one component list. It then builds one of
 * several navigation layouts chosen by ZCTheme's section listing type: a one-column list, a
 * navigation drawer, a fixed tab bar, a scrollable bottom bar, a bottom bar with per-section
 * popups, or a top bar. Picking a tab, drawer row or popup entry makes that component current in
 * ZOHOCreator and either swaps a fragment into fragment_place or starts another activity. The
 * state field decides what the doInBackground and onPostExecute pair does. State lives both in
 * fields such as zcSections, zcComponents, layoutType and isConfigurationChangeFlow and in
 * ZOHOCreator's static current application, section list and component, so the current component
 * must be set before a fragment that reads it is loaded.
 */
package ixlebex.techlantic;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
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
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import com.zoho.creator.framework.model.components.report.ZCReport;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewOutlineProvider;
import android.widget.AdapterView;
import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import android.support.annotation.Nullable;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import com.zoho.creator.framework.model.ZCTranslation;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import java.io.File;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.HorizontalScrollView;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZCOfflineUtil;

/**
 * Implements ZCTaskInvoker; every ZCAsyncTask in this class is built with this activity, and the
 * doInBackground, onPostExecute, progress bar id and reload page id overrides near the end of the
 * class belong to that interface.
 */
public class ApplicationDashBoardActivity extends ZCActionBarActivity implements ZCTaskInvoker {
    /**
     * Value of state for a pull-to-refresh of the one-column layouts.
     * columnComponentsPullToReferesh sets it, doInBackground always refetches the section list for
     * it, and onPostExecute updates the shown list in place.
     */
    public static final int COLUMN_COMPONENT_PULL_TO_REFERESH = 15;
    /**
     * Value of state for which doInBackground fetches the current component's report into
     * ZOHOCreator's current view and onPostExecute shows it in a list or table fragment.
     */
    public static final int VIEW_TASK = 14;
    /**
     * Not referenced by name here; startComponentIntent uses the same value, 1000, as the request
     * code when a component is started from a suggestion.
     */
    private static final int FROM_NOTIFICATION_BACK = 1000;
    /**
     * Request code passed when the application settings activity is started for a result from
     * startComponentIntent.
     */
    private static final int REQUEST_APP_SETTINGS = 998;
    /**
     * Equal to the literal 1001 that startComponentIntent uses as the request code for a help
     * component start.
     */
    private static final int DIRECT_COMPONENT_LOADING = 1001;
    private static final int REQUST_CODE_ACTIVITY_CALLING = 0;
    public static final int OFFLINE_ENTRIES_APP_MENU = 2;
    public static final int NOTIFICATIONS_APP_MENU = 1;
    public static final int DOWNLOADS_APP_MENU = 0;
    /**
     * Drawer list adapter for the hamburger layout. buildHamburgerNew and
     * setHamburgerLayoutDuringOfflineToOnlineSwitching both replace it with a new adapter,
     * carrying over its selected link name so the highlighted row survives the rebuild.
     */
    private HamburgerListAdapter adapComponents;
    /**
     * Latest background task. Most tab and drawer click handlers call cancelAsyncTask on it before
     * loading another component, and toggleOfflineAndOnlineSectionList cancels it when it has not
     * finished.
     */
    private ZCAsyncTask asyncTask;
    /**
     * Drawer layout, locked closed in onCreate, so it does not open by a swipe; the toolbar
     * navigation layout opens it with openDrawer in the hamburger layout.
     */
    private DrawerLayout mSlideHolder;
    private Toolbar mToolbar;
    private ProximaNovaTextView navigationIcon;
    private LinearLayout navigationLayout;
    private ZCComponent notificationComponent;
    private int progressBarId;
    private int reloadPageId;
    /**
     * Display density used to turn dp into pixels; for example the 15 * scale bottom bar elevation
     * is 45 px on a density-3 screen.
     */
    private float scale;
    private String searchString;
    private LinearLayout transparentView;
    private String rfidWithAppOwner;
    /**
     * Visible sections: a copy of ZOHOCreator's section list with hidden and fully hidden sections
     * removed and, when addSettingsSectionToZCSections applies, an Others section appended.
     * onSaveInstanceState saves it as an ArrayList.
     */
    private List<ZCSection> zcSections = new ArrayList<ZCSection>();
    /**
     * Every component of zcSections, flattened in section order. Each state 1 or 15 run of
     * onPostExecute clears and refills it, so indexes into it hold only for the current build.
     */
    private List<ZCComponent> zcComponents = new ArrayList<ZCComponent>();
    /**
     * Section listing type read from ZCTheme at the start of each state 1 or 15 onPostExecute. It
     * chooses the layout builder, how setUpFragmentForComponent shows a component, and which bars
     * onConfigurationChanged rebuilds.
     */
    private int layoutType = ZCTheme.ONE_COLUMN_LAYOUT;
    /**
     * Components from the More tab's index to the end of zcComponents, refilled on each click of
     * the fixed tab bar's More tab.
     */
    private List<ZCComponent> listCompmoreThanThree = new ArrayList<ZCComponent>();
    private ListView lstView = null;
    private List<ZCComponent> comps = new ArrayList<ZCComponent>();
    private RelativeLayout parentLayoutForComponentsActivity = null;
    private RelativeLayout relativeLayout = null;

    private AlertDialog dialog;
    /**
     * Added to half the screen height when slideDownAnimationListener sizes relativeLayout.
     */
    int statusBarHeight = 0;
    private Calendar cal = null;
    /**
     * Copied from the ISCACHED intent extra when present and passed to kanban fragments as
     * IS_CACHED.
     */
    private boolean isCached = false;
    /**
     * Set when a fragment commit inside setUpFragmentForComponent throws IllegalStateException;
     * the exception is not rethrown.
     */
    private boolean isIllegalStateExceptionOccured = false;
    /**
     * While this is refreshing, a state 1 onPostExecute leaves the current component alone in the
     * non-one-column layouts.
     */
    SwipeRefreshLayout swiperefreshlayout = null;
    /**
     *  Check whether current flow is on configuration change.
     */
    private boolean isConfigurationChangeFlow = false;
    /**
     * System font scale at creation or at the last configuration change. onConfigurationChanged
     * compares the new scale with it to rescale an open form, then stores the new one.
     */
    private float activityFontScale = 0f;
    private ListView listViewAppOPtions = null;
    /**
     * Selects the work of doInBackground and onPostExecute: 1 loads sections and builds the
     * layout, COLUMN_COMPONENT_PULL_TO_REFERESH refetches and refreshes, and VIEW_TASK fetches and
     * shows a report.
     */
    private int state = 1;
    /**
     * Returned by getCurrentFragment.
     */
    public PageFragment pageFrag = null;
    /**
     * Index of the selected tab in the current bar. Click handlers set it from the clicked view's
     * index in its row, subclasses or package classes read it through getTabBarSelectionPosition,
     * and setSelectedSectionInBottomBarWithPopup uses it to un-highlight the previous tab.
     */
    private int tabBarSelectionPosition = 0;
    /**
     * True after the fixed tab bar's More tab is clicked, so that click goes through
     * setUpFragmentForComponent instead of loading a single component; any other tab sets it back
     * to false.
     */
    private boolean isMoreOptions = false;
    /**
     *  Reference to the instance of the ZCApplication model object to get details of the application like name etc.
     */
    private ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();
    /**
     * Makes doInBackground fetch the section list even when ZOHOCreator already holds one; it is
     * cleared once the fetch has run.
     */
    private boolean isSectionListFetchNeeded = false;
    /**
     * Set by toggleOfflineAndOnlineSectionList so the next fetch reads the cache, because
     * fromNetwork is then false even with network; it is cleared after the fetch.
     */
    private boolean isLoadSectionsFromCache = false;
    /**
     * Records whether the current section list was loaded without network.
     * toggleOfflineAndOnlineSectionList reloads only when its argument equals this value.
     */
    private boolean isSectionListLoadedInOfflineMode = false;
    /**
     * From the IS_FROM_NOTIFICATION_BACKPRESS extra. It forces a section fetch in onCreate and, in
     * the one-column layout, opens the notification component once.
     */
    private boolean isFromNotificationBack = false;
    /**
     * Keeps onPostExecute from opening the notification component again on later builds.
     */
    private boolean isNotificationBackHandled = false;
    private String intentNotificationCompLinkName = null;
    /**
     * Notification parcelled into an external-notification intent. Its component link name is
     * preferred as the first component in non-one-column layouts, and onPostExecute clears it
     * after the first build.
     */
    private ZCNotification zcNotification = null;
    /**
     * Toolbar frame that configureToolbar fills with the search bar in the one-column layouts; the
     * search icon shows it and its back button hides it.
     */
    FrameLayout searchLayoutInToolbar;
    /**
     * False while the search bar is open. The search item is visible only when this and
     * isShowSearchMenuAfterActivityStart are both true.
     */
    private boolean showSearchMenu = true;
    /**
     * Becomes true when an onPostExecute ends without having scheduled a direct component start,
     * which allows the search item to show.
     */
    private boolean isShowSearchMenuAfterActivityStart = false;
    /**
     * Banner for offline or failed entries. Each layout builder points this and
     * offlineEntriesCountTextView at its own layout's banner, and setOfflineEntriesLayout fills
     * whichever pair is set.
     */
    RelativeLayout offlineEntriesLayout = null;
    ProximaNovaTextView offlineEntriesCountTextView = null;
    /**
     * Set in the hamburger layout by toggleOfflineAndOnlineSectionList. The next onPostExecute
     * then only rebuilds the drawer list and clears the flag.
     */
    private boolean isOfflineToOnlineSwitching = false;
    private ZOHOUser zohoUser;
    private Snackbar snackbar;
    private Menu optionsMenu;
    private boolean isFromNotification = false;
    /**
     * Set by startComponentIntent. It stops the delayed one-column auto-open, and the first-load
     * check before it, from starting a component a second time.
     */
    private boolean isStartComponentCalledAtLoad = false;
    /**
     * Always true, so buildBottomBarWithScroll builds one tab per component.
     */
    private final Boolean loadOnlyComponentsInBottomBar = true;
    private boolean isOpenDashboardOnBackPress = false;
    /**
     * Link name from the DEEPLINKING_COMPONENT_LINK_NAME extra or from an external notification.
     * It is matched against component link names and then section link names.
     */
    private String componentToLoadFromDeeplinking = null;
    /**
     * Query string from the intent, set on the deep-linked component before it is opened.
     */
    private String queryStringFromDeepLinking = null;
    /**
     * Component that was current when another application opened this one by open-url. It is
     * selected instead of the first component. The tab, popup and drawer pickers call
     * setOpenUrlZCComponent(null) when the user chooses a component.
     */
    private ZCComponent openUrlZCComponent = null;
    /**
     * True when the dashboard was opened for another application by open-url; it stops the
     * one-column layout from opening a sole component directly.
     */
    private boolean isFromSectionOpenUrl = false;
    /**
     * When true, a pull-to-refresh run of onPostExecute does nothing after the component list is
     * rebuilt; setSectionsLayoutUpdateCancelled sets it.
     */
    private boolean isSectionsLayoutUpdateCancelled = false;

    // After sliding down, the layout covers the lower half of the screen
    private Animation.AnimationListener slideDownAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            relativeLayout.getLeft();
            relativeLayout.getTop();
            relativeLayout.getRight();
            relativeLayout.getBottom();
            int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            relativeLayout.clearAnimation();
            // Worked numbers: on a 1920 px screen with statusBarHeight 0, halfHeight is 960, so
            // the layout gets a 960 px top margin and 960 px height and fills the lower half.
            int halfHeight = screenHeight / 2;
            int layoutHeight = statusBarHeight + halfHeight;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutHeight);
            params.setMargins(0, halfHeight, 0, 0);
            relativeLayout.setLayoutParams(params);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };

    // After sliding up, the layout fills the whole parent
    private Animation.AnimationListener slideUpAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            relativeLayout.getLeft();
            relativeLayout.getTop();
            relativeLayout.getRight();
            relativeLayout.getBottom();
            getWindowManager().getDefaultDisplay().getHeight();
            relativeLayout.clearAnimation();
            // MATCH_PARENT for both sides with no margins undoes the top margin that the
            // slide-down listener set.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            relativeLayout.setLayoutParams(params);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };
    private PopupWindow popupWindowInBottomBarWithPopup = null;
    private int tabBarPopupPositionInBottomBarPopup = 0;

    /**
     * Reads launch options from the intent and saved state, and sets ZOHOCreator's current
     * application, section list and user. It inflates the base layout and starts the first
     * background task with state 1; the navigation itself is built later in onPostExecute.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font scale is stored so onConfigurationChanged can tell a user font change from
        // other configuration changes.
        setIsFixedFontScale(true);
        activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);

        MobileUtil.changeDisplayMetricsForConfiguration(this, getResources().getConfiguration());
        // A launch from a notification marks the app memory as kept and switches ZCTheme to the
        // material layout type before the splash check runs.
        if (getIntent().getBooleanExtra("notification", false)) {
            isFromNotification = true;
            ZOHOCreator.setIsAppMemoryNotCleared(true);
            if (ZCTheme.isDashBoardTheme() || ZCTheme.getLayoutType() != ZCTheme.LAYOUT_MATERIAL) {
                ZCTheme.setLayoutType(ZCTheme.LAYOUT_MATERIAL);
            }
        }
        // When this returns true, onCreate stops here and none of the setup below runs.
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Sets FILES_DIR_PATH only when it is missing or empty, so a value already held by
        // ZOHOCreator is kept.
        if (ZOHOCreator.getProperty("FILES_DIR_PATH") == null || (ZOHOCreator.getProperty("FILES_DIR_PATH") != null && ZOHOCreator.getProperty("FILES_DIR_PATH").length() == 0)) {
            ZOHOCreator.setProperty("FILES_DIR_PATH", getFilesDir().getPath().toString());
        }
        isOpenDashboardOnBackPress = getIntent().getBooleanExtra("IS_OPEN_DASHBOARD_ON_BACK_PRESS", false);
        componentToLoadFromDeeplinking = getIntent().getStringExtra("DEEPLINKING_COMPONENT_LINK_NAME");
        queryStringFromDeepLinking = getIntent().getStringExtra("DEEPLINKING_QUERY_STRING");

        // Restores what onSaveInstanceState wrote and pushes it into ZOHOCreator. Later lines read
        // the static current application back, so the static values rather than these fields
        // decide what is used.
        if (savedInstanceState != null) {
            zcApplication = (ZCApplication) savedInstanceState.getParcelable("ZCAPPLICATION");
            zohoUser = (ZOHOUser) savedInstanceState.getParcelable("ZOHOUSER");
            zcSections = savedInstanceState.getParcelableArrayList("ZCSECTIONS");
            ZOHOCreator.setCurrentApplication(zcApplication);
            ZOHOCreator.setCurrentSectionList(zcSections);
        }
        // External notification. With a parcelled notification, its application becomes current
        // and its component is treated like a deep-link target. Without one, a non-empty
        // RFIDCONTENT extra is required or the activity finishes. Either way the section list must
        // be fetched.
        if (getIntent().getBooleanExtra("EXTERNAL_NOTIFICATION", false)) {
            zcNotification = getIntent().getParcelableExtra("ZC_NOTIFICATION");
            if (zcNotification == null) {
                rfidWithAppOwner = getIntent().getStringExtra("RFIDCONTENT");
                if (rfidWithAppOwner == null || rfidWithAppOwner.isEmpty()) {
                    finish();
                    return;
                }
            } else {
                ZOHOCreator.setCurrentApplication(new ZCApplication(zcNotification.getAppOwnerName(), zcNotification.getAppDisplayName(), zcNotification.getAppLinkName(), false, null));
                componentToLoadFromDeeplinking = zcNotification.getCompLinkName();
            }
            isSectionListFetchNeeded = true;
        } else if (getIntent().getBooleanExtra("notificationList", false)) {
            // Joins the two extras with a comma; a missing extra is joined as the text null by
            // string concatenation.
            rfidWithAppOwner = getIntent().getStringExtra("RFIDCONTENT") + "," + getIntent().getStringExtra("APP_OWNER");
        }
        isFromNotificationBack = getIntent().getBooleanExtra("IS_FROM_NOTIFICATION_BACKPRESS", false);
        intentNotificationCompLinkName = getIntent().getStringExtra("NOTIFICATION_COMP_LINKNAME");
        // The static current application wins over the one restored above. The ZCAPPLICATION extra
        // is used only when no application is current.
        zcApplication = ZOHOCreator.getCurrentApplication();
        if (zcApplication == null) {
            zcApplication = getIntent().getParcelableExtra("ZCAPPLICATION");
            ZOHOCreator.setCurrentApplication(zcApplication);
        }
        // An open-url into another application stores the current ZOHOCreator objects first;
        // onDestroy restores them when this extra is present. It then makes the target application
        // current and clears the section list so doInBackground must fetch it.
        if (getIntent().hasExtra("OPENURL_ZCAPPLICATION")) {
            isFromSectionOpenUrl = true;
            storeOldZCObjects();
            zcApplication = getIntent().getParcelableExtra("OPENURL_ZCAPPLICATION");
            ZOHOCreator.setCurrentApplication(zcApplication);
            ZOHOCreator.setCurrentSectionList(null);
            isSectionListFetchNeeded = true;
        }
        // Keeps the component current at launch so the bottom bar can select it instead of the
        // first component.
        if (getIntent().getBooleanExtra("OTHERAPPLICATION_OPENURL", false)) {
            openUrlZCComponent = ZOHOCreator.getCurrentComponent();
        }
        // An open-url dashboard uses the one-column listing type; doInBackground skips setting the
        // application's own type when FROM_OPENURL is true.
        if (getIntent().hasExtra("FROM_OPENURL") && getIntent().getBooleanExtra("FROM_OPENURL", false)) {
            ZCTheme.setSectionListingType(ZCTheme.ONE_COLUMN_LAYOUT);
        }
        // The layout type is set to material unconditionally, so the notification branch above
        // only changes what runs between there and here.
        ZCTheme.setLayoutType(ZCTheme.LAYOUT_MATERIAL);
        if (zcApplication != null) {
            MobileUtil.setTheme(zcApplication.getThemeColor(), this);
        }
        // The user comes from the intent, else from ZOHOCreator.getZohoUser(false). A ZCException
        // is swallowed and leaves zohoUser null, and the profile popup then shows a placeholder
        // picture.
        zohoUser = getIntent().getParcelableExtra("ZOHOUSER");
        if (zohoUser == null) {
            try {
                zohoUser = ZOHOCreator.getZohoUser(false);
            } catch (ZCException e) {

            } catch (NetworkOnMainThreadException e) {
                e.printStackTrace();
            }
        }

        if (getIntent().hasExtra("ISCACHED")) {
            isCached = getIntent().getBooleanExtra("ISCACHED", false);
        }
        // The reload page and progress bar ids are stored here and again a few lines below with
        // the same values.
        setContentView(R.layout.sections_layout);
        setReloadPageId(R.id.networkerrorlayout);
        setProgressBarId(R.id.relativelayout_progressbar);

        mSlideHolder = (DrawerLayout) findViewById(R.id.startup_drawer_layout);
        mSlideHolder.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        scale = getResources().getDisplayMetrics().density;
        // Replaces the thread policy with one that permits every operation, so StrictMode reports
        // nothing done on this thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setReloadPageId(R.id.networkerrorlayout);
        setProgressBarId(R.id.relativelayout_progressbar);
        mToolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        // Copies the static section list before removeEmptySection, so removing hidden sections
        // does not change ZOHOCreator's list.
        if (ZOHOCreator.getCurrentSectionList() != null) {
            zcSections = new ArrayList<ZCSection>(ZOHOCreator.getCurrentSectionList());
            removeEmptySection();
        }
        if (MobileUtil.isCustomerPortalApp(getContext())) {
            TextView titleHeader = (TextView) mToolbar.findViewById(R.id.actionBarTitle);
            if (titleHeader != null && ZOHOCreator.getPortalAppDisplayName() != null) {
                titleHeader.setText(ZOHOCreator.getPortalAppDisplayName());
            }
        }
        // A return from a notification, or a portal that asks for it, forces a fresh section fetch
        // in doInBackground.
        if (isFromNotificationBack || getIntent().getBooleanExtra("IS_PORTAL_SECTION_LIST_FETCH_NEEDED", false)) {
            isSectionListFetchNeeded = true;
        }
        isSectionListLoadedInOfflineMode = getIntent().getBooleanExtra("IS_SECTION_LIST_LOADED_IN_OFFLINE_MODE", false);
        MobileUtil.setLoaderType(998);
        // First background run with state 1: doInBackground gets the section list, and
        // onPostExecute builds the layout from it.
        asyncTask = new ZCAsyncTask(this);
        asyncTask.execute();
    }

    /**
     * Keeps, for each key, only the components with at least one offline entry, and drops keys
     * left with none. For example, {a: [c1 with 0, c2 with 3], b: [c3 with 0]} gives {a: [c2]}.
     * The input map is only read, and isMarkAsFailed is not used in the filtering.
     */
    private static HashMap<String, List<ZCComponent>> filterComponentsHashMap(HashMap<String, List<ZCComponent>> offlinedComponentList, boolean isMarkAsFailed) {
        HashMap<String, List<ZCComponent>> filteredMapCompList = new HashMap<>();
        List<ZCComponent> valueCompList;
        for (String key : offlinedComponentList.keySet()) {
            valueCompList = offlinedComponentList.get(key);
            List<ZCComponent> filteredCompList = new ArrayList<>();
            for (ZCComponent zcComp : valueCompList) {
                if (zcComp.getOfflineEntriesCount() > 0) {
                    filteredCompList.add(zcComp);
                }
            }
            if (filteredCompList.size() > 0) {
                filteredMapCompList.put(key, filteredCompList);
            }
        }
        return filteredMapCompList;
    }


        /**
         * Shows the offline-entries banner and the toolbar badge with a count: failed entries when
         * the network is up, unsynced offline entries when it is not. It does nothing unless a
         * layout builder has set the banner and its text view and the records helper reports an
         * offline_action table.
         */
        void setOfflineEntriesLayout() {
        final ZCRecordsDBHelper recordHelper = ZOHOCreator.getRecordDBHelper();
        if (offlineEntriesLayout != null && offlineEntriesCountTextView != null && recordHelper != null && recordHelper.isTableAvailable("offline_action")) {
            offlineEntriesLayout.bringToFront();
            offlineEntriesLayout.requestFocus();
            final boolean isNetworkAvailable = MobileUtil.isNetworkAvailable(this);
            int count = 0;
            // A database error returns early, leaving the banner as it was and without a new click
            // listener.
            try {
                if (isNetworkAvailable) {
                    count = recordHelper.getAllFailedEntriesCount();
                } else {
                    count = recordHelper.getOfflineUnsyncedEntriesCount();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                return;
            }

            // The count at the time this runs picks the click action: exactly 1 opens that entry's
            // form, and any other count opens the entries list.
            final int oneRecord = count;
            ProximaNovaTextView pendingCountTextView = (ProximaNovaTextView) mToolbar.findViewById(R.id.actionbar_notifcation_textview);

            if (count > 0) {
                // Only the scrollable bottom bar layout on Lollipop or later lifts the banner, by
                // 3 dp (9 px at density 3).
                if (layoutType == ZCTheme.BOTTOM_BAR_LAYOUT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    offlineEntriesLayout.setElevation(3 * scale);
                }
                offlineEntriesLayout.setVisibility(View.VISIBLE);

                // The toolbar badge is shown or hidden only in the hamburger layout; in other
                // layouts only its color and text change.
                if (layoutType == ZCTheme.HAMBURGER_LAYOUT) {
                    pendingCountTextView.setVisibility(View.VISIBLE);
                }
                // The banner and badge colors tell offline entries (no network) from failed
                // entries (network up).
                if (!isNetworkAvailable) {
                    offlineEntriesLayout.setBackgroundColor(Color.parseColor("#0076FF"));
                    pendingCountTextView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_offline_batch_icon));

                } else {
                    offlineEntriesLayout.setBackgroundColor(Color.parseColor("#F0492D"));
                    pendingCountTextView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_falied_entries_batch_icon));
                }
                if (!isNetworkAvailable) {
                    // Exactly one entry uses the singular string; otherwise the text is the count
                    // plus a label, for example 3 followed by the offline entries label.
                    if (count == 1) {
                        offlineEntriesCountTextView.setText(getString(R.string.one_offline_entry));
                    } else {
                        offlineEntriesCountTextView.setText(count + " " + getString(R.string.applicationlist_label_offlineentries));
                    }
                    pendingCountTextView.setText(String.valueOf(count));

                } else {
                    if (count == 1) {
                        offlineEntriesCountTextView.setText(getString(R.string.one_failed_entry));
                    } else {
                        offlineEntriesCountTextView.setText(count + " " + getString(R.string.ui_label_failedentries));
                    }
                    pendingCountTextView.setText(String.valueOf(count));
                }

            } else {
                offlineEntriesLayout.setVisibility(View.GONE);
                if (layoutType == ZCTheme.HAMBURGER_LAYOUT) {
                    pendingCountTextView.setVisibility(View.GONE);
                }
            }

            offlineEntriesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single entry: finds the components that have offline entries and opens the
                    // offline form for one of them.
                    if (oneRecord == 1) {
                        // A single pending entry opens its form directly
                        ZCRecordsDBHelper recordHelper = ZOHOCreator.getRecordDBHelper();
                        HashMap<String, List<ZCComponent>> filterCompList = filterComponentsHashMap(recordHelper.getOfflinedComponentList(MobileUtil.isNetworkAvailable(getContext())), MobileUtil.isNetworkAvailable(getContext()));
                        Set<String> keys = filterCompList.keySet();
                        List<ZCComponent> compList = null;
                        // The loop leaves compList as the list of the last key visited, and only
                        // its first component is put in the intent. With no keys, the form opens
                        // without a component.
                        for (String key : keys) {
                            compList = filterCompList.get(key);
                        }
                        Intent intent = new Intent(ApplicationDashBoardActivity.this, OfflineFormActivity.class);
                        if (compList != null) {
                            intent.putExtra("ZCCOMPONENT", compList.get(0));
                        }
                        // ISFAILEDENTRIES is true when the network is up, matching the
                        // failed-entry count shown in that case.
                        intent.putExtra("ISFAILEDENTRIES", MobileUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
                        intent.putExtra("FROM_COMPONENT_ACTIVITY",true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    } else {
                        // Any other count opens the offline or failed entries screen, passing the
                        // user; the count tested is the one from when the listener was set.
                        Intent i = new Intent(ApplicationDashBoardActivity.this, RecentlyVisitedActivity.class);
                        i.putExtra("POSITION", 2);
                        i.putExtra("FROM_OFFLINE", false);
                        i.putExtra("OFFLINE_ENTRY_EDIT", false);
                        i.putExtra("FROM_COMPONENTS",true);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ZOHOUSER", zohoUser);
                        i.putExtras(bundle);
                        i.putExtra("LOAD_SCREEN", DashboardOptionsFragment.OFFLINE_OR_FAILED_ENTRIES_SCREEN);
                        ApplicationDashBoardActivity.this.startActivity(i);
                    }
                }
            });
        }
    }
		
	/**
	 * Runs after each background load and acts on state. States 1 and 15 rebuild zcComponents.
	 * State 1 then picks the current component, sets up the toolbar and builds the navigation for
	 * layoutType. State 15 refreshes the one-column list in place or reruns itself as state 1.
	 * VIEW_TASK shows the fetched report. At the end the search item may be allowed and the
	 * options menu is refreshed.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onPostExecute() {
		
		boolean isStartComponentCalled = false;
		// After an offline/online switch in the hamburger layout only the drawer list is rebuilt.
		// The flag is reset here, so the next run does a full build.
		if(isOfflineToOnlineSwitching)
		{
			setHamburgerLayoutDuringOfflineToOnlineSwitching();
			isOfflineToOnlineSwitching = false;
			return;
		}
		
		// States 1 and 15 both flatten every section's components into zcComponents. The list is
		// cleared first, so each pass starts from the current sections only.
		if( state == 1 || state == COLUMN_COMPONENT_PULL_TO_REFERESH){
			// doInBackground set this listing type from the application, unless FROM_OPENURL kept
			// the one-column type.
			layoutType = ZCTheme.getSectionListingType();
			zcComponents.clear();
			
			//adding all components of all sections
			if(zcSections.size()>0){
				
				for(int i = 0; i<zcSections.size(); i++){
					List<ZCComponent> componentList = zcSections.get(i).getComponents();
					for(int j=0;j<componentList.size();j++){
						zcComponents.add(componentList.get(j));
					}
				}
			}
			
			if (state == 1) {
				
				if(zcSections.size() > 0 && zcComponents.size() > 0 && !isOfflineToOnlineSwitching)
				{
					
					 // Only in layouts other than the one-column ones, and not during a
					 // pull-to-refresh, is a current component chosen here. The order is the
					 // notification's link name, else the deep-link name, else the open-url
					 // component, else the first component. A link name that matches nothing also
					 // falls back to the first component.
					 if(layoutType != ZCTheme.ONE_COLUMN_LAYOUT && layoutType != ZCTheme.ONE_COLUMN_CARD_LAYOUT && (swiperefreshlayout == null || (swiperefreshlayout != null && !swiperefreshlayout.isRefreshing())))
					 {
						 String openUrlCompLinkName = null;
						 
						 if(zcNotification != null && zcNotification.getCompLinkName() != null)
						 {
							 openUrlCompLinkName = zcNotification.getCompLinkName(); 
						 }
						 else
						 {
							openUrlCompLinkName = componentToLoadFromDeeplinking; 
						 }
						 
						 if(openUrlCompLinkName != null)
						 {
						 	boolean isComponentFound = false;
						 	for(int i=0;i<zcComponents.size();i++){
						 		ZCComponent zcComponent = zcComponents.get(i);
						 		// Matching is by component link name only, and the first match in
						 		// section order wins.
						 		if(zcComponent.getComponentLinkName().equals(openUrlCompLinkName))
						 		{
						 			ZOHOCreator.setCurrentComponent(zcComponent);
									if(queryStringFromDeepLinking != null)
									{
										zcComponent.setQueryString(queryStringFromDeepLinking);
									}
										isComponentFound = true;
										break;
						 		}
						 	}
						 	if(!isComponentFound){
						 		ZOHOCreator.setCurrentComponent(zcComponents.get(0));
						 	}
						 }
						 else if(openUrlZCComponent != null)
						 {
							 ZOHOCreator.setCurrentComponent(openUrlZCComponent);
						 }
						 else
						 {
						  	 ZOHOCreator.setCurrentComponent(zcComponents.get(0));
						 }
					 }
					
				}
				
				// Adds the search bar only in the one-column layouts; other layouts skip it.
				configureToolbar();
				 
				//setting title bar based on layout type
				if (layoutType == ZCTheme.BOTTOM_BAR_LAYOUT || layoutType == ZCTheme.TAB_BAR_LAYOUT || layoutType == ZCTheme.ONE_COLUMN_LAYOUT || layoutType == ZCTheme.ONE_COLUMN_CARD_LAYOUT || layoutType == ZCTheme.BOTTOM_BAR_WITH_POPUP_LAYOUT || layoutType == ZCTheme.TOP_BAR_LAYOUT) {
					
					// Portal and single-app builds get the profile picture in the toolbar, wired
					// by setListenerForProfileViewLayout. Other builds get a back button that
					// calls onBackPressed.
					if(MobileUtil.isIndividualMobileCreatorApp(getContext()) || MobileUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this))
					{
						MobileUtil.setTitleBarFromTheme(ApplicationDashBoardActivity.this, mToolbar, 0,"");
						
						LinearLayout navigationLayout = (LinearLayout) mToolbar.findViewById(R.id.navigationLayout);
						navigationLayout.setVisibility(View.VISIBLE);
						
						RelativeLayout profileviewLayout = (RelativeLayout)findViewById(R.id.activityProfileViewLayout);
						setListenerForProfileViewLayout(navigationLayout, profileviewLayout);
					}
					else
					{
						MobileUtil.setTitleBarFromTheme(ApplicationDashBoardActivity.this, mToolbar, 1,"");
						RelativeLayout backCancelLayout = (RelativeLayout)mToolbar.findViewById(R.id.backCancelActionLayout);
						backCancelLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								onBackPressed();
							}
						});
					}
				}
				else if(layoutType == ZCTheme.HAMBURGER_LAYOUT)
				{
					// Stores the toolbar's navigation layout and icon in fields, because
					// buildHamburgerNew, which runs later in this call, uses both.
					MobileUtil.setTitleBarFromTheme(ApplicationDashBoardActivity.this, mToolbar, 0,"");
					navigationLayout = (LinearLayout) mToolbar.findViewById(R.id.navigationLayout);
					navigationIcon = (ProximaNovaTextView) mToolbar.findViewById(R.id.navigationIcon);
					RelativeLayout backCancelLayout = (RelativeLayout)mToolbar.findViewById(R.id.backCancelActionLayout);
					backCancelLayout.setVisibility(View.GONE);
				}
				
				if(layoutType == ZCTheme.ONE_COLUMN_LAYOUT || layoutType == ZCTheme.ONE_COLUMN_CARD_LAYOUT)
				{
					// A return from a notification in the one-column layout opens that component
					// once. If its link name is found nowhere, the component list is shown
					// instead.
					if(isFromNotificationBack && !isNotificationBackHandled && layoutType == ZCTheme.ONE_COLUMN_LAYOUT)
					{						
						isNotificationBackHandled = true;
						notificationComponent = getComponentFromLinkName(ZOHOCreator.getCurrentSectionList(), intentNotificationCompLinkName, null);
						if(notificationComponent != null)
						{
							startComponentIntent(notificationComponent,false,true);
						}
						else
						{
							setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());
						}
					}//if we got an intent it should be handled before configuration change handling
					else if(componentToLoadFromDeeplinking != null)
					{
						// The query string is set on the match by getComponentFromLinkName and
						// again below when it is not null; an unmatched name shows the component
						// list.
						notificationComponent = getComponentFromLinkName(ZOHOCreator.getCurrentSectionList(), componentToLoadFromDeeplinking, queryStringFromDeepLinking);
						if(notificationComponent != null)
						{
							if(queryStringFromDeepLinking != null)
							{
								notificationComponent.setQueryString(queryStringFromDeepLinking);
							}
							startComponentIntent(notificationComponent,false,true);
						}
						else
						{
							setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());
						}
					}
					else if(!isConfigurationChangeFlow)
					{
						// Outside a configuration change, on the first load, and not for an
						// open-url dashboard, an application with one or two components may open a
						// component directly instead of showing the list.
						if(!isFromSectionOpenUrl && !isStartComponentCalledAtLoad && zcComponents.size() > 0 && zcComponents.size() <= 2)
						{
							ZCComponent finalZCComponentToLoad = null;
							//in this condition we are going to fire The startComponentIntent method directly by avoiding setUpFragmentForComponent.
							if(zcSections.size() == 1 && zcComponents.size() == 1)
							{
								finalZCComponentToLoad = zcComponents.get(0);
							}
							else if(zcSections.size() == 2 && zcComponents.size() == 2)
							{
								// Two sections with one component each: othersSection ends as the
								// last section whose name is not the Others label. For example
								// [Main {Orders}, Others {Settings}] opens Orders; with no Others
								// section nothing is chosen.
								ZCSection othersSection = null;
								boolean isOthersFound = false;
								for(int i=0; i< zcSections.size();i++)
								{
									ZCSection tempSection = zcSections.get(i);
									if(tempSection != null && tempSection.getSectionName().equals(getString(R.string.sectionsettings_label_others)))
									{
										isOthersFound = true;
									}
									else
									{
										othersSection = tempSection;
									}
								}
								if(isOthersFound && othersSection != null)
								{
									List<ZCComponent> componentList = othersSection.getComponents();
									if(componentList.size() > 0)
									{
										finalZCComponentToLoad = componentList.get(0);
									}
								}
							}
							
							if(finalZCComponentToLoad != null)
							{
								isStartComponentCalled = true;
								final ZCComponent fianlZCComponenttoLoad = finalZCComponentToLoad;
								// The start is posted 100 ms later and skipped if
								// startComponentIntent ran in the meantime. The fourth argument
								// true gives request code 1001 with no animation. With exactly one
								// component, a build that is neither portal nor single-app then
								// finishes this activity, leaving only the component's screen.
								new Handler().postDelayed(new Runnable() {
							    
							           public void run() {
							        	   if(!isStartComponentCalledAtLoad)
							        	   {
							        		   startComponentIntent(fianlZCComponenttoLoad, false, false,true);
							        	   }
							        	   if (zcComponents.size() == 1 && !MobileUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this) && !MobileUtil.isIndividualMobileCreatorApp(ApplicationDashBoardActivity.this)) {
												finish();
							        	   }
					                    	}
							        }, 100);
							}
						}
						// With no direct start scheduled, the one-column component list is shown.
						if(!isStartComponentCalled)
						{
							setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());
						}
					}
				}
				else if(layoutType == ZCTheme.HAMBURGER_LAYOUT)
				{
					buildHamburgerNew();
				}
				else if(layoutType == ZCTheme.BOTTOM_BAR_WITH_POPUP_LAYOUT)
				{
					// In this layout the tab row is a CustomLinearLayout; the builder adds one tab
					// per section to it.
					CustomLinearLayout linearLayoutForTabs = (CustomLinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
					buildBottomBarWithScrollAndComponentsInPopup(zcSections,linearLayoutForTabs);
				}
				else if (layoutType == ZCTheme.TAB_BAR_LAYOUT) {
					buildBottomBarWithoutScroll();
				}
				else if(layoutType == ZCTheme.TOP_BAR_LAYOUT)
				{
					LinearLayout topBarLayout = (LinearLayout)findViewById(R.id.topBarlayout);
					buildTopBarLayout(zcSections, topBarLayout);
				}
				else if(layoutType == ZCTheme.BOTTOM_BAR_LAYOUT) {
					LinearLayout linearLayoutForTabs = (LinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
					buildBottomBarWithScroll(zcSections,linearLayoutForTabs);
				}
				// Portal and single-app builds refresh the offline banner and may show the
				// analytics consent or last-crash dialog.
				if(MobileUtil.isCustomerPortalApp(this) || MobileUtil.isIndividualMobileCreatorApp(this))
				{
				  setOfflineEntriesLayout();
				  showDialogForZAnalytics();
			    }
			} else if (state == COLUMN_COMPONENT_PULL_TO_REFERESH && !isSectionsLayoutUpdateCancelled) {
				if(MobileUtil.isCustomerPortalApp(this) || MobileUtil.isIndividualMobileCreatorApp(this))
				  setOfflineEntriesLayout();
				// The one-column layouts give the fragment already in fragment_place the new
				// sections instead of replacing it; that fragment is cast to
				// OneColumnComponentsListFragment.
				if (layoutType == ZCTheme.ONE_COLUMN_LAYOUT || layoutType == ZCTheme.ONE_COLUMN_CARD_LAYOUT)
				{					
					FragmentManager supportFragmentManager = getSupportFragmentManager();
					Fragment fragment = supportFragmentManager.findFragmentById(R.id.fragment_place);
					((OneColumnComponentsListFragment) fragment).setAdpterForListView(zcSections);
				}
				else
				{
					//Need to close search Ui while refreshing
					if(searchLayoutInToolbar != null && searchLayoutInToolbar.getVisibility() == View.VISIBLE) {
						searchLayoutInToolbar.setVisibility(View.GONE);
						if (getCurrentFocus() != null) {
							InputMethodManager inputManager = (InputMethodManager) getApplication()
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(), 0);
							getCurrentFocus().clearFocus();
						}
					}
					
					// Other layouts are rebuilt by running this method again as state 1, after the
					// search bar and keyboard are closed.
					state = 1;
					onPostExecute();
				}
			}
		}
		else if(state == VIEW_TASK)
		{
			//report already fetched, show it as list or table
			ZCReport currentReport = ZOHOCreator.getCurrentView();
			// A report with the layouts tag and exactly one quick-view data block that has fields
			// is treated like a grid. Those and grid reports get the table fragment; all others
			// get the list fragment.
			boolean isQuickViewWithFields = currentReport.isLayoutsTagFound() && currentReport.getQuickViewDatablocksList().size() == 1 && currentReport.getQuickViewDatablocksList().get(0).getDatablockFieldsStringList().size() > 0;
			Fragment fragment;
			if(!currentReport.isGridView() && !isQuickViewWithFields)
			{
				fragment = new ListReportFragment();
			}
			else
			{
				fragment = new TableViewFragment();
			}
			Bundle bundle = new Bundle();
			bundle.putBoolean("IS_VIEW_ALREADY_FETCHED", true);
			fragment.setArguments(bundle);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_place, fragment);
			// commitAllowingStateLoss lets the report appear even if the activity has already
			// saved its state when the task ends.
			transaction.commitAllowingStateLoss();
		}
		
		// The notification only steers the first build; later builds ignore it.
		zcNotification = null;
		if(!isStartComponentCalled)
		{
			//search menu is shown only when no component was opened directly at load
			isShowSearchMenuAfterActivityStart = true;
		}
		 // Makes onPrepareOptionsMenu run again so the search item reflects the flags just set.
		 invalidateOptionsMenu();
	}
	
	/**
	 * Looks a link name up across sections. Each section's visible and then hidden components are
	 * checked, and if none matches anywhere, a section with that link name returns its first
	 * visible component. The match gets queryString, even when it is null. It returns null for a
	 * null or empty name, for no match, and for a matching section with no components.
	 */
	public static ZCComponent getComponentFromLinkName(List<ZCSection> sectionList,String componentLinkNameForNotification,String queryString)
	{
		if(componentLinkNameForNotification == null || componentLinkNameForNotification.isEmpty())
		{
			return null;
		}
		// Hidden components are checked right after their own section's visible ones, so a hidden
		// match in an earlier section wins over a visible match in a later one.
		for(int i=0; i< sectionList.size();i++){
			ZCSection section = sectionList.get(i);			
			List<ZCComponent> components = section.getComponents();
			for(int j=0; j< components.size(); j++){
				ZCComponent component = components.get(j);
				if(component.getComponentLinkName().equals(componentLinkNameForNotification))
				{
					component.setQueryString(queryString);
					return component;
				}
			}
			//we will also check hidden section components
			components = section.getHiddenComponents();
			for(int j=0; j< components.size(); j++){
				ZCComponent component = components.get(j);
				if(component.getComponentLinkName().equals(componentLinkNameForNotification))
				{
					component.setQueryString(queryString);
					return component;
				}
			}
		}
		
		//if component link name is not found, we will check for the section link name
		for(int i=0; i< sectionList.size();i++){
			ZCSection section = sectionList.get(i);
			if(section.getSectionLinkName().equals(componentLinkNameForNotification))
			{
				List<ZCComponent> components = section.getComponents();
				if(components.size() > 0)
				{
					ZCComponent component = components.get(0);
					component.setQueryString(queryString);
					return component;
				}
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Replaces the search item's view with a 38 dp wide font-icon text view (114 px at density 3).
	 * Tapping it shows the toolbar search bar with empty text, focuses it, shows the keyboard and
	 * hides the item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.sectionlist_menu, menu);
		optionsMenu = menu;
		 Resources resources = getResources();
		 DisplayMetrics metrics = resources.getDisplayMetrics();
		 float dp = metrics.density;
		MenuItem searchMenuItem = optionsMenu.findItem(R.id.sectionlist_search);
		ProximaNovaTextView searchIcon = new ProximaNovaTextView(this, null);
		searchIcon.setFontIcon(true);
		searchIcon.setGravity(Gravity.CENTER);
		searchIcon.setText(getString(R.string.icon_search));
		searchIcon.setTextColor(Color.parseColor("#ffffff"));
		searchIcon.setTextSize(16);
		searchIcon.setGravity(Gravity.CENTER);
		searchIcon.setLayoutParams(new ActionBar.LayoutParams((int)(38*dp), ActionBar.LayoutParams.MATCH_PARENT));
		searchMenuItem.setActionView(searchIcon);
		searchIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// searchLayoutInToolbar exists only after configureToolbar ran for a one-column
				// layout, and onPrepareOptionsMenu shows this item only in those layouts.
				searchLayoutInToolbar.setVisibility(View.VISIBLE);
				EditText searchEdittext = (EditText)searchLayoutInToolbar.findViewById(R.id.custom_Search_Layout_Search_EditText);
				searchEdittext.setText("");
				searchEdittext.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchEdittext, InputMethodManager.SHOW_IMPLICIT);
				showSearchMenu = false;
				invalidateOptionsMenu();
			}
		});

		return true;
	}
	
	/**
	 * Visibility of the search item changes only in the one-column layouts, through the menu
	 * stored by onCreateOptionsMenu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(menu != null)
		{
			if(layoutType == ZCTheme.ONE_COLUMN_LAYOUT || layoutType == ZCTheme.ONE_COLUMN_CARD_LAYOUT)
			{
				optionsMenu.findItem(R.id.sectionlist_search).setVisible(showSearchMenu && isShowSearchMenuAfterActivityStart);		
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Showing the bottom bar requires at least one component; hiding it applies in every case.
	 */
	void showOrHideBottomBar(boolean isShow){
		if(isShow)
		{
			if(zcComponents != null && zcComponents.size() > 0)
			{
			
			LinearLayout bottomBarLayout = (LinearLayout) findViewById(R.id.bottomBarContainer);
			bottomBarLayout.setVisibility(View.VISIBLE);
			}
		}
		else{
			LinearLayout bottomBarLayout = (LinearLayout) findViewById(R.id.bottomBarContainer);
			bottomBarLayout.setVisibility(View.GONE);
		}
	}

    /**
     * This user can navigate to different components from here.
     * Lists the sections and components of the application in the navigation drawer or the bottom bar.
     * This activity loads the selected component when the user clicks on a component.
     */

    private void buildBottomBarWithoutScroll() {

		// Fixed tab bar where each tab stands for a section; there are at most 4 tabs, each
		// deviceWidth divided by the tab count wide. With more than 4 sections, the last tab is
		// labelled More. No components shows the empty message, and one component hides the bar
		// and loads that component directly.
		final FrameLayout fragmentPlace = (FrameLayout)findViewById(R.id.fragment_place);

		final LinearLayout bottomBarContainer = (LinearLayout)this.findViewById(R.id.bottomBarContainer);
		bottomBarContainer.setVisibility(View.VISIBLE);
		final LinearLayout linearLayoutForTabMenu = (LinearLayout)this.findViewById(R.id.layoutForTabMenuStartScreen);
		linearLayoutForTabMenu.setVisibility(View.VISIBLE);
		if(zcComponents.size()<=0) {
			linearLayoutForTabMenu.setVisibility(View.GONE);
			fragmentPlace.setVisibility(View.GONE);
			((TextView) findViewById(R.id.actionBarTitle)).setText(zcApplication.getAppName());
			ProximaNovaTextView textView = (ProximaNovaTextView) findViewById(R.id.textview_to_display_no_components_available);
			textView.setVisibility(View.VISIBLE);
			if(getIntent()!=null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP")!=null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP").length()>0) {
				textView.setText(getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP"));
			}
		}else if(zcComponents.size()==1){
			bottomBarContainer.setVisibility(View.GONE);
			linearLayoutForTabMenu.setVisibility(View.GONE);
			if(!isConfigurationChangeFlow) {
				ZOHOCreator.setCurrentComponent(zcComponents.get(0));
				loadComponentFragment(zcComponents.get(0));
			}
		}else{

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				bottomBarContainer.setElevation(15*scale);
				bottomBarContainer.setOutlineProvider(ViewOutlineProvider.BOUNDS);
			}

			Display display = getWindowManager().getDefaultDisplay();
			@SuppressWarnings("deprecation")
			final int deviceWidth = display.getWidth();

			// For example, 6 sections on a 1080 px screen give 4 tabs of 270 px with the fourth
			// labelled More, and 3 sections give 3 tabs of 360 px.
			int linearLayoutLenght = 4;
			int intSectionWidth[] = new int[zcSections.size()];
			final LayoutInflater layoutInflater = getLayoutInflater();

			linearLayoutForTabMenu.removeAllViews();

			if(zcSections.size()<4) {
				linearLayoutLenght = zcSections.size();
			}
			for(int i=0;i<linearLayoutLenght;i++){
				intSectionWidth[i] = deviceWidth/linearLayoutLenght;
			}

			final boolean isMoreMenu;

			if(zcSections.size()>linearLayoutLenght){
				isMoreMenu = true;
			}else{
				isMoreMenu = false;
			}

			final int themeColor = MobileUtil.getThemeColor(zcApplication.getThemeColor(),this);

			for(int i=0;i<linearLayoutLenght;i++){

				final int sectionPosition=i;
				final int headerMenuActionSize = linearLayoutLenght;
				final boolean isMoreMenuHere = isMoreMenu;

				LinearLayout LinearLayoutForTab = (LinearLayout) layoutInflater.inflate(R.layout.layout_for_single_tab_menu, null);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					LinearLayoutForTab.setBackground(getResources().getDrawable(R.drawable.bottom_bar_ripple_background));
				} else {
					LinearLayoutForTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_bar_selector_background));
				}
				TextView textview1 = (TextView) LinearLayoutForTab.findViewById(R.id.textViewSec1);
				ProximaNovaTextView iconTextView = (ProximaNovaTextView)LinearLayoutForTab.findViewById(R.id.textViewSecIcon);
				ProximaNovaTextView imageView1= (ProximaNovaTextView)LinearLayoutForTab.findViewById(R.id.imgViewSec1);

				// Highlights the first tab on a normal build; after a configuration change it
				// highlights each tab i whose zcComponents entry is the current component by
				// reference.
				if((i==0 && !isConfigurationChangeFlow) || (isConfigurationChangeFlow && ZOHOCreator.getCurrentComponent()==zcComponents.get(i))) {

					imageView1.setTextColor(themeColor);
					textview1.setTextColor(themeColor);
					iconTextView.setTextColor(themeColor);
					textview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));
				}

				if (i == linearLayoutLenght - 1) {

					LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(intSectionWidth[i], LinearLayout.LayoutParams.MATCH_PARENT);
					LinearLayoutForTab.setLayoutParams(imgparams);
					if (isMoreMenu) {
						textview1.setText(getResources().getString(R.string.ui_label_more) + " ");
						iconTextView.setVisibility(View.VISIBLE);
						iconTextView.setText(getResources().getString(R.string.icon_more_components));
					}else{
						setSectionOrComponentIconInTextView(this, zcSections.get(i), iconTextView);
						textview1.setText(zcSections.get(i).getSectionName());
					}
					textview1.setVisibility(View.VISIBLE);
					// The tag is the component at the tab's index in the flat list, not a
					// component taken from the tab's section.
					LinearLayoutForTab.setTag(zcComponents.get(i));
					linearLayoutForTabMenu.addView(LinearLayoutForTab);
				} else {
					LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(intSectionWidth[i] + 0, LinearLayout.LayoutParams.MATCH_PARENT);
					LinearLayoutForTab.setLayoutParams(imgparams);
					textview1.setText(zcSections.get(i).getSectionName());
					textview1.setVisibility(View.VISIBLE);
					LinearLayoutForTab.setTag(zcComponents.get(i));
					setSectionOrComponentIconInTextView(this, zcSections.get(i), iconTextView);
					linearLayoutForTabMenu.addView(LinearLayoutForTab);
				}

				LinearLayoutForTab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click that only closed a table tooltip does nothing else.
						if(MobileUtil.dismissTooltipInTableFragment(getContext())) {
							return;
						}
						//Deselect all select items.
						int countTabs = linearLayoutForTabMenu.getChildCount();
						// Resets every tab to the plain colors and text size before the clicked
						// tab is colored with the theme color.
						for(int j=0;j<countTabs;j++) {
							if(((LinearLayout)linearLayoutForTabMenu.getChildAt(j)).getChildAt(0) != null) {
								((ProximaNovaTextView)linearLayoutForTabMenu.getChildAt(j).findViewById(R.id.imgViewSec1)).setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
								((ProximaNovaTextView)linearLayoutForTabMenu.getChildAt(j).findViewById(R.id.textViewSec1)).setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
								((ProximaNovaTextView)linearLayoutForTabMenu.getChildAt(j).findViewById(R.id.textViewSec1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bottom_bar_textsize));
								((ProximaNovaTextView)linearLayoutForTabMenu.getChildAt(j).findViewById(R.id.textViewSecIcon)).setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
							}
						}

						ProximaNovaTextView image = (ProximaNovaTextView)v.findViewById(R.id.imgViewSec1);
						ProximaNovaTextView textView = (ProximaNovaTextView)v.findViewById(R.id.textViewSec1);
						ProximaNovaTextView iconTextView = (ProximaNovaTextView)v.findViewById(R.id.textViewSecIcon);

						image.setTextColor(themeColor);
						textView.setTextColor(themeColor);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));
						iconTextView.setTextColor(themeColor);

						// The More tab collects components from its own index to the end; for
						// example with 10 components the fourth tab collects indexes 3 to 9.
						if (sectionPosition == headerMenuActionSize - 1 && isMoreMenuHere) {
							//Show more options
							listCompmoreThanThree.clear();
							for (int i = sectionPosition;i<zcComponents.size();i++){
								listCompmoreThanThree.add(zcComponents.get(i));
							}
							isMoreOptions = true;
						}else{
							// Any other tab cancels the running task and hides its progress bar
							// before loading.
							isMoreOptions = false;
							if(asyncTask!=null){
								asyncTask.cancelAsyncTask();
							}
							RelativeLayout progressBarLayout = (RelativeLayout)findViewById(R.id.relativelayout_progressbar);
							MobileUtil.dismissProgressBar(progressBarLayout);

						}

						tabBarSelectionPosition = linearLayoutForTabMenu.indexOfChild(v);

						// A section with a single component loads it directly. A multi-component
						// section, or the More tab, goes through setUpFragmentForComponent with
						// the current component, which in this layout selects it through
						// loadComponentInBottomBar.
						if(zcSections.get(tabBarSelectionPosition).getComponents().size()==1 && !isMoreOptions){
							ZOHOCreator.setCurrentComponent(zcSections.get(tabBarSelectionPosition).getComponents().get(0));
							loadComponentFragment(zcSections.get(tabBarSelectionPosition).getComponents().get(0));
						}else{
							setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());
						}

					}
				});
			}
			// First load outside a configuration change: the first section's only component, or
			// else the current component.
			if (!isConfigurationChangeFlow) {

				if (zcSections.get(0).getComponents().size() == 1) {
					ZOHOCreator.setCurrentComponent(zcSections.get(0).getComponents().get(0));
					loadComponentFragment(zcSections.get(0).getComponents().get(0));
				} else {
					setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());
				}

			}

		}
	}

    /**
     * Builds the navigation drawer for the hamburger layout. It sets the header color by network
     * state, adds notification and settings entries for portal or single-app builds, fills the
     * pinned-header component list and loads the current component. It needs navigationLayout and
     * navigationIcon, which onPostExecute reads from the toolbar just before calling it.
     */
    private void buildHamburgerNew() {

		navigationLayout.setVisibility(View.VISIBLE);


		int currentAppColorVal = Color.WHITE;

		if(ZOHOCreator.getCurrentApplication()!=null){
			currentAppColorVal = MobileUtil.getThemeColor(ZOHOCreator.getCurrentApplication().getThemeColor(),this);
		}

		// A ZCTheme menu icon color starting with # wins; anything else uses the application's
		// theme color, or white when no application is current.
		int navigationIconColor = ZCTheme.getMenuIconColor().startsWith("#")?Color.parseColor(ZCTheme.getMenuIconColor()):currentAppColorVal;
		navigationIcon.setTextColor(navigationIconColor);

		final RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.drawerHeaderLayout);



		(((ProximaNovaTextView) findViewById(R.id.drawerTitleTextview))).setText(zcApplication.getAppName());

		mSlideHolder.setScrimColor(1275068416);

		if(MobileUtil.isCustomerPortalApp(this)){
			ProximaNovaTextView drawerNotificationListIcon = (ProximaNovaTextView)findViewById(R.id.drawerNotificationListIcon);
			drawerNotificationListIcon.setVisibility(View.VISIBLE);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				ShapeDrawable circle = new ShapeDrawable(new OvalShape());
				circle.getPaint().setColor(Color.parseColor("#d6d6d6"));
				RippleDrawable rippleShape = new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#d6d6d6")), drawerNotificationListIcon.getBackground(), circle);
				drawerNotificationListIcon.setBackground(rippleShape);
			}

			drawerNotificationListIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent recentlyVisitedActivityIntent = new Intent(ApplicationDashBoardActivity.this,RecentlyVisitedActivity.class);
					recentlyVisitedActivityIntent.putExtra("LOAD_SCREEN", DashboardOptionsFragment.NOTIFICAION_SCREEN);
					recentlyVisitedActivityIntent.putExtra("FROM_COMPONENTS",true);
					startActivity(recentlyVisitedActivityIntent);
				}
			});
		}

		// The drawer header shows the theme color with network and black without it, matching
		// toggleOfflineAndOnlineSectionList.
		if(MobileUtil.isNetworkAvailable(this))
			headerLayout.setBackgroundColor(getResources().getColor(MobileUtil.getThemeColorId(ZOHOCreator.getCurrentApplication().getThemeColor())));
		else
			headerLayout.setBackgroundColor(Color.BLACK);

		// Points the shared offline banner fields at the drawer's banner, so
		// setOfflineEntriesLayout updates it.
		offlineEntriesLayout = (RelativeLayout)findViewById(R.id.offline_entries_layout_hamburger);

		offlineEntriesLayout.bringToFront();
		offlineEntriesLayout.requestFocus();
		offlineEntriesCountTextView = (ProximaNovaTextView) offlineEntriesLayout.findViewById(R.id.OfflineEntriesCountLayout_TextView_ComponentsInBottomBar);

		if(MobileUtil.isIndividualMobileCreatorApp(getContext()) || MobileUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this)){

			RelativeLayout footerLayout = (RelativeLayout) findViewById(R.id.footerLayout);
			footerLayout.setVisibility(View.VISIBLE);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				footerLayout.setElevation(MobileUtil.dpToPx(60, getContext()));
			}

			footerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					Intent recentlyVisitedActivityIntent = new Intent(getContext(),RecentlyVisitedActivity.class);
					recentlyVisitedActivityIntent.putExtra("FROM_COMPONENTS",true);
					recentlyVisitedActivityIntent.putExtra("LOAD_SCREEN", DashboardOptionsFragment.SETTINGS_SCREEN);
					startActivity(recentlyVisitedActivityIntent);
				}
			});

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				footerLayout.setBackground(MobileUtil.getRippleDrawable(footerLayout.getBackground()));
			}
		}

		final ListView listView = (PinnedHeaderListView)findViewById(R.id.lstViewStratScreenHamburger);
		final ProximaNovaTextView noComponentsAvailableTxtView = (ProximaNovaTextView)findViewById(R.id.textview_to_display_no_components_available);

		final RelativeLayout navigationDrawerLayout = (RelativeLayout)findViewById(R.id.navigationDrawerLayout);

		// Sliding, opening and closing refresh the offline banner in portal and single-app builds.
		// Opening and closing also call toggleOfflineAndOnlineSectionList, which reloads only when
		// the network state disagrees with how the list was loaded.
		mSlideHolder.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				if(MobileUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this) || MobileUtil.isIndividualMobileCreatorApp(ApplicationDashBoardActivity.this)){
					setOfflineEntriesLayout();
				}
			}

			@Override
			public void onDrawerOpened(View drawerView)
			{
				navigationDrawerLayout.bringToFront();
				mSlideHolder.requestLayout();
				toggleOfflineAndOnlineSectionList(MobileUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
				if(MobileUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this) || MobileUtil.isIndividualMobileCreatorApp(ApplicationDashBoardActivity.this)){
					setOfflineEntriesLayout();
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				toggleOfflineAndOnlineSectionList(MobileUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
				if(MobileUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this) || MobileUtil.isIndividualMobileCreatorApp(ApplicationDashBoardActivity.this)){
					setOfflineEntriesLayout();
				}
			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});

		// The drawer opens even when the tap also closed a tooltip; only the snackbar and keyboard
		// steps are skipped then.
		navigationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSlideHolder.openDrawer(Gravity.START);
				if(MobileUtil.dismissTooltipInTableFragment(getContext())) {
					return;
				}
				dismissSnackBar();
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}

			}
		});

		//Select the first component when none is selected or the selected one belongs to another application
		if(ZOHOCreator.getCurrentComponent()==null || !ZOHOCreator.getCurrentComponent().getAppLinkName().equals(zcApplication.getAppLinkName())){
			// With no components the current component is left unchanged here; the empty branch
			// below clears it.
			if (zcComponents.size() > 0) {
				ZOHOCreator.setCurrentComponent(zcComponents.get(0));
			}
		}

		// The highlighted row is the current component on the first build, and on a rebuild the
		// previous adapter's selection when it is not empty.
		String currentComponentLinkName = "";
		if(adapComponents==null && ZOHOCreator.getCurrentComponent()!=null){
			currentComponentLinkName = ZOHOCreator.getCurrentComponent().getComponentLinkName();
		}
		if(adapComponents!=null) {
			String prevLinkname = adapComponents.getSelectedComponentLinkName();;
			if(prevLinkname!=null && !prevLinkname.isEmpty()) {
				currentComponentLinkName = prevLinkname;
			}
		}

		adapComponents = new HamburgerListAdapter(getContext(), zcSections,currentComponentLinkName);

		listView.setAdapter(adapComponents);

		if (zcComponents.size() > 0) {
			// Item clicks close the drawer on a posted runnable and cancel the running task. A
			// sync component only shows its confirmation dialog; any other component becomes
			// current, is loaded, and is highlighted in the list.
			listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

				@Override
		          /* Method to be implemented when the user has clicked a specific component from the component list.
		          * Loads the selected component.
		          */
				public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {

					new Handler().post(new Runnable() {
						@Override

						public void run() {
							mSlideHolder.closeDrawer(Gravity.START);
						}
					});
					final ZCComponent zcCompSelected = adapComponents.getItem(section, position);
					if (asyncTask != null) {
						asyncTask.cancelAsyncTask();
					}
					if (!doApplicationSyncTaskIfComponentIsSyncComponent(zcCompSelected)) {
						ZOHOCreator.setCurrentComponent(zcCompSelected);
						setOpenUrlZCComponent(null);
						setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());
						noComponentsAvailableTxtView.setVisibility(View.GONE);
						adapComponents.setCurrentSelection(zcCompSelected.getComponentLinkName());
						adapComponents.notifyDataSetChanged();
					}
				}

				@Override

				public void onSectionClick(AdapterView<?> parent,View view, int section, long id) {
					new Handler().post(new Runnable() {

						@Override

						public void run() {
							mSlideHolder.closeDrawer(Gravity.START);
						}
					});

				}
            });

			// Loads the current component once the list is in place.
			setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());
			noComponentsAvailableTxtView.setVisibility(View.GONE);
		} else {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
			if(fragment!=null) {
				getSupportFragmentManager().beginTransaction().remove(fragment).commit();
			}
			noComponentsAvailableTxtView.setText(R.string.sectionlist_message_noscreens);
			noComponentsAvailableTxtView.setVisibility(View.VISIBLE);
			if(getIntent()!=null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP")!=null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP").length()>0) {
				noComponentsAvailableTxtView.setText(getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP"));
			}
			ZOHOCreator.setCurrentComponent(null);
			adapComponents.setCurrentSelection("");
			adapComponents.notifyDataSetChanged();
		}

	}


    /**
     * Same as the two-argument form with false. In the bottom bar layouts a matched tab then loads
     * the list's own instance of the component rather than the object passed in.
     */
    private void setUpFragmentForComponent(ZCComponent component) {
        setUpFragmentForComponent(component, false);
    }

    /**
     * Shows a component according to layoutType. The one-column layouts show the component list
     * fragment and move the offline banner fields to that layout's banner. The scrollable and
     * fixed bottom bars select the component's tab. Other layouts highlight it in the drawer
     * adapter when one exists, set the title and show it through startComponentIntent. An
     * IllegalStateException from a fragment commit only sets isIllegalStateExceptionOccured.
     */
    @SuppressLint("NewApi")
	protected void setUpFragmentForComponent(
			ZCComponent component,boolean isComponentLoadedFromDefaultApp) {
		TextView titleTextView = (TextView) findViewById(R.id.actionBarTitle);
		resetActionBarTitle();
		try {

			if (layoutType == ZCTheme.ONE_COLUMN_LAYOUT || layoutType == ZCTheme.ONE_COLUMN_CARD_LAYOUT) {
				titleTextView.setText(ZOHOCreator.getCurrentApplication().getAppName());
				OneColumnComponentsListFragment oneColumnComponentList = new OneColumnComponentsListFragment();
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.fragment_place,
						oneColumnComponentList);
				transaction.commit();

				offlineEntriesLayout = (RelativeLayout) findViewById(R.id.offline_entries_layout_for_one_col_layout);

				offlineEntriesLayout.bringToFront();
				offlineEntriesLayout.requestFocus();

				offlineEntriesCountTextView = (ProximaNovaTextView) offlineEntriesLayout
						.findViewById(
                                R.id.OfflineEntriesCountLayout_TextView_ComponentsInBottomBar);

			} else if (layoutType == ZCTheme.BOTTOM_BAR_LAYOUT || layoutType == ZCTheme.TAB_BAR_LAYOUT) {
				titleTextView.setText(ZOHOCreator.getCurrentApplication().getAppName());
				loadComponentInBottomBar(component, isComponentLoadedFromDefaultApp);
			} else {
				// adapComponents is set only by the drawer builders, so the highlight is skipped
				// in the popup and top bar layouts.
				if (adapComponents != null) {
					adapComponents.setCurrentSelection(ZOHOCreator
                            .getCurrentComponent().getComponentLinkName());
					adapComponents.notifyDataSetChanged();
				}
				titleTextView.setText(component.getComponentName());
				// isSearchComponent true makes startComponentIntent put a fragment into
				// fragment_place instead of starting a new activity.
				startComponentIntent(component, true, false);
			}

		}catch (IllegalStateException e){

			isIllegalStateExceptionOccured=true;
			e.printStackTrace();

		}
	}

	public Fragment getCurrentFragment(){
		return pageFrag;
	}

	private void setupEmptyFragment() {
		EmptyFragment fragment = new EmptyFragment(MobileUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fragment_place, fragment);
		transaction.commit();
	}

	/**
	 * Selects a tab in the scrollable bottom bar. It cancels the running task and hides the
	 * progress bar, resets all tabs to the plain colors and size, colors the given tab with the
	 * theme color, then makes the component current and loads its fragment. A null zcComponent
	 * means the component at position in zcComponents.
	 */
	private void loadNextComponentInBottomBar(final View view,
                                              final LinearLayout container, final int position,
                                              @Nullable ZCComponent zcComponent) {
		if (asyncTask != null) {
			asyncTask.cancelAsyncTask();
		}
		MobileUtil
				.dismissProgressBar((RelativeLayout) findViewById(R.id.relativelayout_progressbar));

		// The stored selection is the view's index in the row, which matches position because tabs
		// are added in component order.
		tabBarSelectionPosition = container.indexOfChild(view);
		int childCount = container.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Only children containing container_bottom_tab_bar are treated as tabs when resetting
			// colors.
			if (((LinearLayout) container.getChildAt(i))
					.findViewById(R.id.container_bottom_tab_bar) != null) {
				ProximaNovaTextView textViewSecAsTab = (ProximaNovaTextView) ((LinearLayout) container
						.getChildAt(i))
						.findViewById(R.id.container_bottom_tab_bar)
						.findViewById(R.id.textViewSecAsTab);
				textViewSecAsTab.setTextColor(getResources().getColor(
						R.color.bottom_bar_text_color));
				textViewSecAsTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources()
								.getDimension(R.dimen.bottom_bar_textsize));

				ProximaNovaTextView textViewSecIcon = (ProximaNovaTextView) ((LinearLayout) container
						.getChildAt(i))
						.findViewById(R.id.container_bottom_tab_bar)
						.findViewById(R.id.textViewSecIcon);
				textViewSecIcon.setTextColor(getResources().getColor(
						R.color.bottom_bar_text_icon_color_));
			}
		}
		int selectedColor = MobileUtil.getThemeColor(
				zcApplication.getThemeColor(),
                ApplicationDashBoardActivity.this);
		ProximaNovaTextView textViewSecAsTab = (ProximaNovaTextView) view
				.findViewById(R.id.textViewSecAsTab);
		textViewSecAsTab.setTextColor(selectedColor);
		ProximaNovaTextView textViewSecIcon = (ProximaNovaTextView) view
				.findViewById(R.id.textViewSecIcon);
		textViewSecIcon.setTextColor(selectedColor);

		// Position indexes zcComponents, so the tab order and the flat list must still agree.
		if(zcComponent==null) {
			zcComponent = zcComponents.get(position);
		}
		ZOHOCreator.setCurrentComponent(zcComponent);
		loadComponentFragment(zcComponent);
	}

	/**
	 * Builds the scrollable bottom bar with a tab for each component, or for each section
	 *
	 * @param zcSections
	 * @param container
	 */
	private void buildBottomBarWithScroll(
			final List<ZCSection> zcSections,
			final LinearLayout container) {
		// Scrollable bottom bar. No components shows the empty message, one component hides the
		// tab row and loads it, or the open-url component, and more build one tab per component.
		// The offline banner height follows the bar: 40 dp without tabs and 30 dp with them.
		LinearLayout containerScrollViewBottomBar = (LinearLayout) findViewById(R.id.containerscrollViewBottomBar);
		FrameLayout fragmentPlace = (FrameLayout) findViewById(R.id.fragment_place);
		LinearLayout bottomBarContainer = (LinearLayout) findViewById(R.id.bottomBarContainer);

		bottomBarContainer.setVisibility(View.VISIBLE);
		((LinearLayout)findViewById(R.id.containerscrollViewBottomBar)).setVisibility(View.VISIBLE);
		offlineEntriesLayout = (RelativeLayout) findViewById(R.id.offline_entries_layout_for_bottom_bar_layout);
		offlineEntriesLayout.bringToFront();
		offlineEntriesLayout.requestFocus();
		offlineEntriesCountTextView = (ProximaNovaTextView) offlineEntriesLayout
				.findViewById(
                        R.id.OfflineEntriesCountLayout_TextView_ComponentsInBottomBar);

		if (zcComponents.size() <= 0) {
			/**
			 * The selected app doesn't have any components. Hence the empty view is displayed
			 */
			containerScrollViewBottomBar.setVisibility(View.GONE);
			fragmentPlace.setVisibility(View.GONE);
			((TextView)findViewById(R.id.actionBarTitle)).setText(zcApplication.getAppName());
			ProximaNovaTextView textviewNoComponentsAvailable = (ProximaNovaTextView) findViewById(R.id.textview_to_display_no_components_available);
			textviewNoComponentsAvailable.setVisibility(View.VISIBLE);

			if (getIntent()!=null&&getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP")!=null&&getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP").length() > 0){
				//Shows the error message passed in the intent, if any
				textviewNoComponentsAvailable.setText(getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP"));
			}
		} else if (zcComponents.size() == 1) {
			containerScrollViewBottomBar.setVisibility(View.GONE);

			if(!isConfigurationChangeFlow) {
				ZCComponent currentComponent;
				if(openUrlZCComponent==null) {
					currentComponent = zcComponents.get(0);
				}
				else {
					currentComponent = openUrlZCComponent;
				}
				ZOHOCreator.setCurrentComponent(currentComponent);
				loadComponentFragment(currentComponent);
			}

			// Adding 0.5 rounds to the nearest pixel; for example 40 dp at density 2.625 is 105 +
			// 0.5 = 105.5, which truncates to 105 px.
			offlineEntriesLayout.getLayoutParams().height=(int) (40*scale+0.5);

		} else {

			// 30 dp with tabs, for example 90 px at density 3.
			offlineEntriesLayout.getLayoutParams().height=(int) (30*scale +0.5);

			container.removeAllViews();
			containerScrollViewBottomBar.setVisibility(View.VISIBLE);
			bottomBarContainer.setVisibility(View.VISIBLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				bottomBarContainer.setElevation(15*scale);
				bottomBarContainer.setOutlineProvider(ViewOutlineProvider.BOUNDS);

			}
			final int selectedColor = MobileUtil.getThemeColor(
					zcApplication.getThemeColor(),
                    ApplicationDashBoardActivity.this);
			if (loadOnlyComponentsInBottomBar) {
				for (int i = 0; i < zcComponents.size(); ++i) {
					final int index = i;

					final LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
							.inflate(R.layout.layout_for_tabs_in_sectionsastab,
									null);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						linearLayout.setBackground(getResources().getDrawable(
								R.drawable.bottom_bar_ripple_background));
					} else {
						linearLayout
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.bottom_bar_selector_background));
					}

					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay()
							.getMetrics(metrics);
					int devisionFactor = 9;

					int width = metrics.widthPixels;
					// More than 4 components: each tab is at least 2/9 of the width, so about 4.5
					// fit and the row scrolls; 1080 px gives 240 px tabs. Up to 4 share the width
					// equally, for example 3 give 360 px.
					if (zcComponents.size() > 4) {
						linearLayout
								.setMinimumWidth(((width *2) / devisionFactor));
					} else {
						linearLayout.setMinimumWidth(width
								/ zcComponents.size());
					}

					linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

					TextView textViewSecAsTab = (TextView) linearLayout
							.findViewById(R.id.textViewSecAsTab);
					textViewSecAsTab.setGravity(Gravity.CENTER_HORIZONTAL);
					TextView textViewSecIcon = (TextView) linearLayout
							.findViewById(R.id.textViewSecIcon);
					textViewSecIcon.setGravity(Gravity.CENTER_HORIZONTAL);

					setSectionOrComponentIconInTextView(this, zcComponents.get(i),
                            textViewSecIcon);

					textViewSecAsTab
							.setText(zcComponents.get(i).getComponentName());

					// A tab is highlighted when it is the open-url component outside a
					// configuration change, when it is the first tab and nothing is current, or
					// when it matches the current component by owner, app link name and component
					// link name.
					if ((!isConfigurationChangeFlow&&openUrlZCComponent!=null&&openUrlZCComponent.getComponentLinkName().equals
							(zcComponents.get(i).getComponentLinkName()))||
							(i == 0&&ZOHOCreator.getCurrentComponent()==null)
							||isComponentEquals(ZOHOCreator.getCurrentComponent(),zcComponents.get(i))	) {

						textViewSecIcon.setTextColor(selectedColor);
						textViewSecAsTab.setTextColor(selectedColor);


					}
					container.addView(linearLayout);

					linearLayout
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(final View view) {

								    if (MobileUtil.dismissTooltipInTableFragment(getContext())) return;

									final Fragment currentFragment=getSupportFragmentManager().findFragmentById(R.id.fragment_place);

									// Tapping the tab of the current component does nothing.
									if (!(ZOHOCreator.getCurrentComponent().getComponentLinkName()
											.equals(zcComponents.get(
													index).getComponentLinkName()))) {

										// A form that asks before leaving gets a confirmation that
										// cannot be cancelled by back. OK loads the new tab and
										// clears the form's flag; the other button keeps the form.
										if(ZOHOCreator.getCurrentComponent().getType().equals("form")&&
												(currentFragment instanceof FormFragment)&&
												 ((FormFragment)currentFragment).isExitFormWithAlert()){

											String message = getResources().getString(
													R.string.form_message_exitform_in_bottombar);

											final AlertDialog exitFormAlertDialog = MobileUtil
													.showAlertDialogWithPositiveAndNegativeButtons(getContext(), "",
															message,
															getResources().getString(
															R.string.ui_label_ok));
											exitFormAlertDialog.setCancelable(false);
											Button positiveButton = MobileUtil
													.getAlertDialogButton(
															exitFormAlertDialog,
															AlertDialog.BUTTON_POSITIVE);
											positiveButton
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {
														    setOpenUrlZCComponent(null);

															loadNextComponentInBottomBar(
																	view,
																	container,
																	index,
																	null);

																((FormFragment)currentFragment).setExitFormWithAlert(false);
															exitFormAlertDialog
																	.dismiss();
														}
													});

											Button negativeButton = MobileUtil
													.getAlertDialogButton(
															exitFormAlertDialog,
															AlertDialog.BUTTON_NEGATIVE);
											negativeButton
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															exitFormAlertDialog
																	.dismiss();
														}
													});
										}
										else {
                                            setOpenUrlZCComponent(null);
											loadNextComponentInBottomBar(
													view, container,
													index, null);
										}
									}
								}
							});
				}
				// After a configuration change the tabs are rebuilt but nothing is reloaded, so
				// the open screen stays.
				if (!isConfigurationChangeFlow) {
					if (zcComponents.size() == 1) {
						ZOHOCreator.setCurrentComponent(zcComponents.get(0));
						loadComponentFragment(zcComponents.get(0));
					} else {
						// With several components the current one is loaded, which may be the
						// open-url component or the one chosen in onPostExecute; nothing loads
						// when none is current.
						if (ZOHOCreator.getCurrentComponent() != null) {

							loadComponentFragment(ZOHOCreator
									.getCurrentComponent());
						}
					}
				}
				/*
				 * Makes sure the bottom bar is visible
				 */
				if (bottomBarContainer.getVisibility() == View.GONE) {
					bottomBarContainer.setVisibility(View.VISIBLE);
				}
			} else {
				// One tab per section. A click loads a single-component section directly;
				// otherwise it goes through setUpFragmentForComponent with the current component.
				for (int i = 0; i < zcSections.size(); ++i) {
					final ZCSection zcSection = zcSections.get(i);
					final LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
							.inflate(R.layout.layout_for_tabs_in_sectionsastab,
									null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						linearLayout.setBackground(getResources().getDrawable(
								R.drawable.bottom_bar_ripple_background));
					} else {
						linearLayout
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.bottom_bar_selector_background));
					}
					TextView textViewSecAsTab = (TextView) linearLayout
							.findViewById(R.id.textViewSecAsTab);
					TextView textViewSecIcon = (TextView) linearLayout
							.findViewById(R.id.textViewSecIcon);
					setSectionOrComponentIconInTextView(this, zcSections.get(i),
                            textViewSecIcon);
					textViewSecAsTab.setText(zcSection.getSectionName());
					if ((i == 0&&!isConfigurationChangeFlow)||(isConfigurationChangeFlow&&ZOHOCreator.getCurrentComponent()==zcComponents.get(i))) {
						textViewSecIcon.setTextColor(selectedColor);

						textViewSecAsTab.setTextColor(selectedColor);
						textViewSecAsTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimension(
										R.dimen.seleceted_bottom_bar_textsize));
					}
					container.addView(linearLayout);
					linearLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {

						    if (MobileUtil.dismissTooltipInTableFragment(getContext())) return;

							if (asyncTask != null) {
								asyncTask.cancelAsyncTask();
							}
							MobileUtil
									.dismissProgressBar((RelativeLayout) findViewById(R.id.relativelayout_progressbar));

							tabBarSelectionPosition = container
									.indexOfChild(view);
							int childCount = container.getChildCount();
							for (int i = 0; i < childCount; i++) {
								if (((LinearLayout) container.getChildAt(i))
										.findViewById(R.id.container_bottom_tab_bar) != null) {
									ProximaNovaTextView textViewSecAsTab = (ProximaNovaTextView) ((LinearLayout) container
											.getChildAt(i))
											.findViewById(R.id.container_bottom_tab_bar)
											.findViewById(R.id.textViewSecAsTab);
									textViewSecAsTab.setTextColor(getResources().getColor(
											R.color.bottom_bar_text_color));
									textViewSecAsTab.setTextSize(
											TypedValue.COMPLEX_UNIT_PX, getResources()
													.getDimension(R.dimen.bottom_bar_textsize));
									ProximaNovaTextView textViewSecIcon = (ProximaNovaTextView) ((LinearLayout) container
											.getChildAt(i))
											.findViewById(R.id.container_bottom_tab_bar)
											.findViewById(R.id.textViewSecIcon);
									textViewSecIcon.setTextColor(getResources()
											.getColor(R.color.bottom_bar_text_icon_color_));
								}
							}
							ProximaNovaTextView textViewSecAsTab = (ProximaNovaTextView) view
									.findViewById(R.id.textViewSecAsTab);
							textViewSecAsTab.setTextColor(selectedColor);
							ProximaNovaTextView textViewSecIcon = (ProximaNovaTextView) view
									.findViewById(R.id.textViewSecIcon);
							textViewSecIcon.setTextColor(selectedColor);
							textViewSecAsTab.setTextSize(
									TypedValue.COMPLEX_UNIT_PX, getResources()
											.getDimension(
													R.dimen.seleceted_bottom_bar_textsize));

							if (asyncTask != null) {
								asyncTask.cancelAsyncTask();
							}

							if (zcSections.get(
									tabBarSelectionPosition).getComponents()
									.size() == 1) {
								ZOHOCreator
										.setCurrentComponent(zcSections
												.get(
														tabBarSelectionPosition)
												.getComponents().get(0));
								loadComponentFragment(zcSections
										.get(
												tabBarSelectionPosition)
										.getComponents().get(0));
							} else {
								setUpFragmentForComponent(
										ZOHOCreator.getCurrentComponent());
							}
						}
					});
				}

				if (!isConfigurationChangeFlow) {
					if (zcSections.get(0).getComponents().size() == 1) {
						ZOHOCreator.setCurrentComponent(zcSections.get(0)
								.getComponents().get(0));
						loadComponentFragment(zcSections.get(0)
								.getComponents().get(0));
					} else {
						setUpFragmentForComponent(ZOHOCreator
								.getCurrentComponent());
					}
				}
			}
		}
	}

	/**
	 * Shows a loader dialog with the message and sizes its window to the loader layout's declared
	 * width and height. The dialog is kept in the dialog field for dismissActionProgressBar. Back
	 * cancels it, but a touch outside does not.
	 */
	public void showActionProgressBar(String message) {
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), R.style.ZohoCreatorTheme);
		AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		builder.setView(inflater.inflate(R.layout.layout_action_loader, null));
		dialog = builder.create();
		dialog.show();
		TextView messageTextView = (TextView) dialog.findViewById(R.id.textViewLoadingProgressBar);
		messageTextView.setText(message);

		RelativeLayout relLayoutActionLoader = (RelativeLayout) dialog.findViewById(R.id.relLayoutActionLoader);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = relLayoutActionLoader.getLayoutParams().width;
		lp.height = relLayoutActionLoader.getLayoutParams().height;
		window.setAttributes(lp);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void dismissActionProgressBar() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Saves what onCreate restores. The cast needs zcSections to be an ArrayList; every assignment
	 * in this class gives one.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("ZCAPPLICATION", zcApplication);
		outState.putParcelableArrayList("ZCSECTIONS", (ArrayList<? extends Parcelable>) zcSections);
		outState.putParcelable("ZOHOUSER", zohoUser);
		super.onSaveInstanceState(outState);
	}

	// Forwards the permission result to the form fragment currently shown, if any.
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof FormFragment) {
			((FormFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place))
					.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void resetPullToRefreshAction() {
		if (swiperefreshlayout != null) {
			swiperefreshlayout.setRefreshing(false);
		}
	}

	/**
	 * Handles configuration changes in place. An open form is rescaled when the system font scale
	 * changed. Then the scrollable, fixed and popup bottom bars are rebuilt with
	 * isConfigurationChangeFlow true, so the builders keep the current screen and highlight the
	 * current component instead of loading the first one. Other layouts are left as they are.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
		float newFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
		// Only a FormFragment in fragment_place is rescaled, from the old scale to the new.
		if (newFontScale != activityFontScale) {
			if (getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof FormFragment) {
				MobileUtil.updateFontSize(
						((FormFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place))
								.getFragmentView(),
						newFontScale, activityFontScale);
			}

			activityFontScale = newFontScale;
		}

		// The flag is true only while the builders below run, and is reset at the end of this
		// method.
		isConfigurationChangeFlow = true;
		if (layoutType == ZCTheme.BOTTOM_BAR_LAYOUT) {
			LinearLayout linearLayoutForTabs = (LinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
			linearLayoutForTabs.removeAllViews();
			buildBottomBarWithScroll(zcSections, linearLayoutForTabs);
		} else if (layoutType == ZCTheme.TAB_BAR_LAYOUT) {
			buildBottomBarWithoutScroll();
		} else if (layoutType == ZCTheme.BOTTOM_BAR_WITH_POPUP_LAYOUT) {
			LinearLayout linearLayoutForTabs = (LinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
			linearLayoutForTabs.removeAllViews();
			buildBottomBarWithScrollAndComponentsInPopup(zcSections, linearLayoutForTabs);
		}

		isConfigurationChangeFlow = false;
	}

	/**
	 * Forwards open-url results to whichever form, list report or map fragment is in
	 * fragment_place; any other fragment gets nothing.
	 */
	public void setValuesforOpenUrl(boolean isCriteriaMet, String eventSourceType, String URLValue,
			String successMessage, String linkName, String failureMessage, boolean isMobileCompatible,
			int urlTargetType, String parentSectionName, boolean isViewRecord, boolean isEditRecord,
			List<ZCOpenUrl> openUrlActions) {
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof FormFragment) {
			((FormFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place))
					.setValuesforOpenUrl(isCriteriaMet, eventSourceType, URLValue, successMessage, linkName,
							failureMessage, isMobileCompatible, urlTargetType, parentSectionName, isViewRecord,
							isEditRecord, openUrlActions);
		}
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof ListReportFragment) {
			((ListReportFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place))
					.setValuesforOpenUrl(isCriteriaMet, eventSourceType, URLValue, successMessage, linkName,
							failureMessage, isMobileCompatible, urlTargetType, parentSectionName, isViewRecord,
							isEditRecord, openUrlActions);
		}
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof MapViewFragment) {
			((MapViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place))
					.setValuesforOpenUrl(isCriteriaMet, eventSourceType, URLValue, successMessage, linkName,
							failureMessage, isMobileCompatible, urlTargetType, parentSectionName, isViewRecord,
							isEditRecord, openUrlActions);
		}
	}

	/**
	 * A DetailViewListFragment in fragment_place sees the key first, but the return value is
	 * always the default handling's.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if (fragment instanceof DetailViewListFragment) {
			((DetailViewListFragment) fragment).onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Same forwarding as onKeyDown, for key releases.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if (fragment instanceof DetailViewListFragment) {
			((DetailViewListFragment) fragment).onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Ignores its argument and runs the default back handling.
	 */
	public void onBackPressed(boolean shouldCallSuper) {
		super.onBackPressed();
	}

	// Asks for confirmation and starts the cloud sync when the component is the sync component.
	public boolean doApplicationSyncTaskIfComponentIsSyncComponent(ZCComponent zcComponent) {
		// Returns true for the sync component type as soon as the dialog is shown, so callers skip
		// the normal load. OK starts UpdateTask when there is network, or closes the dialog and
		// shows a no-network message.
		if (zcComponent.getType().equals("zc_mbl_sync")) {
			final AlertDialog syncAlertDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(this, "",
					getString(
							R.string.are_you_sure_want_to_sync_form_data_with_the_cloud_this_could_take_few_minutes_to_complete),
					getString(R.string.ui_label_ok));
			MobileUtil.getAlertDialogButton(syncAlertDialog, AlertDialog.BUTTON_POSITIVE)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (MobileUtil.isNetworkAvailable(ApplicationDashBoardActivity.this)) {
								new UpdateTask().execute();
								syncAlertDialog.dismiss();
							} else {
								syncAlertDialog.dismiss();
								MobileUtil.showAlertDialog(ApplicationDashBoardActivity.this,
										ApplicationDashBoardActivity.this.getResources()
												.getString(R.string.commonerror_nonetwork),
										"");
							}
						}
					});
			return true;
		}
		return false;
	}

	/**
	 * Wires the profile popup of portal and single-app builds. The toolbar picture opens it, the
	 * transparent backdrop closes it, and its entries open settings, feedback, notifications or
	 * privacy settings, or sign out. Which entries show depends on the build type.
	 */
	public void setListenerForProfileViewLayout(LinearLayout toolbarProfileLayout,
			final RelativeLayout parentProfileLayout) {
		final LinearLayout profileView = (LinearLayout) parentProfileLayout.findViewById(R.id.profileView);
		ProximaNovaTextView userDisplayName = (ProximaNovaTextView) parentProfileLayout
				.findViewById(R.id.userDisplayName);
		ProximaNovaTextView userEmailId = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.userEmailId);
		ProximaNovaTextView signOutView = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.signOutView);
		ProximaNovaTextView privacySettingsView = (ProximaNovaTextView) parentProfileLayout
				.findViewById(R.id.privacySettingsView);
		ProximaNovaTextView feedbackView = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.feedbackView);
		ProximaNovaTextView settingsView = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.settingsView);
		final LinearLayout profileImageViewLayout = (LinearLayout) parentProfileLayout
				.findViewById(R.id.profileImageView);
		final LinearLayout transparentLayout = this.transparentView = (LinearLayout) parentProfileLayout
				.findViewById(R.id.transparentView);
		ImageView userProfilePicImageView = (ImageView) parentProfileLayout
				.findViewById(R.id.userProfilePicImageView);
		RelativeLayout profilePicLayoutInToolbar = (RelativeLayout) toolbarProfileLayout
				.findViewById(R.id.profilePicLayoutInToolbar);
		ImageView toolbarProfilePicThumbnail = (ImageView) toolbarProfileLayout
				.findViewById(R.id.toolbarProfilePicThumbnail);
		ProximaNovaTextView toolbarNavigationIcon = (ProximaNovaTextView) toolbarProfileLayout
				.findViewById(R.id.navigationIcon);
		float density = getContext().getResources().getDisplayMetrics().density;
		// The toolbar layout's padding is 15 dp on the left and 10 dp on the right, 45 and 30 px
		// at density 3.
		toolbarProfileLayout.setPadding((int) (15 * density), 0, (int) (density * 10), 0);
		if (toolbarNavigationIcon != null) {
			toolbarNavigationIcon.setVisibility(View.GONE);
		}
		if (profilePicLayoutInToolbar != null) {
			profilePicLayoutInToolbar.setVisibility(View.VISIBLE);
		}
		// Non-customized portals lose privacy and feedback; single-app builds and customized
		// portals lose settings and privacy.
		if (MobileUtil.isCustomerPortalApp(this) && !ZCreatorDelegate.isCustomizedPortalApp) {
			privacySettingsView.setVisibility(View.GONE);
			feedbackView.setVisibility(View.GONE);
			parentProfileLayout.findViewById(R.id.privacy_divider).setVisibility(View.GONE);
			parentProfileLayout.findViewById(R.id.feedback_divider).setVisibility(View.GONE);
		}
		if (MobileUtil.isIndividualMobileCreatorApp(this) || ZCreatorDelegate.isCustomizedPortalApp) {
			settingsView.setVisibility(View.GONE);
			parentProfileLayout.findViewById(R.id.settings_divider).setVisibility(View.GONE);
			privacySettingsView.setVisibility(View.GONE);
			parentProfileLayout.findViewById(R.id.privacy_divider).setVisibility(View.GONE);
		}
		if (MobileUtil.isCustomerPortalApp(this)) {
			LinearLayout notificationParentLayout = (LinearLayout) parentProfileLayout
					.findViewById(R.id.notificationParentLayout);
			parentProfileLayout.findViewById(R.id.notification_divider).setVisibility(View.VISIBLE);
			notificationParentLayout.setVisibility(View.VISIBLE);
			notificationParentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					profileView.setVisibility(View.GONE);
					profileImageViewLayout.setVisibility(View.GONE);
					CreatorJAnalyticsUtil.addEvent("Dashboard", "Accessing Notification List");
					Intent intent = new Intent(ApplicationDashBoardActivity.this, RecentlyVisitedActivity.class);
					intent.putExtra("LOAD_SCREEN", DashboardOptionsFragment.NOTIFICAION_SCREEN);
					intent.putExtra("FROM_COMPONENTS", true);
					ApplicationDashBoardActivity.this.startActivity(intent);
				}
			});
		}
		// The picture comes from the static ZOHOUser.getBitmap; with no user or no picture a
		// placeholder image is shown in both places.
		if (zohoUser != null) {
			userDisplayName.setText(zohoUser.getDisplayName());
			if (zohoUser.getEmailAddresses().size() > 0) {
				userEmailId.setText((CharSequence) zohoUser.getEmailAddresses().get(0));
			}
			Bitmap profileBitmap = ZOHOUser.getBitmap();
			if (profileBitmap != null) {
				userProfilePicImageView.setImageBitmap(profileBitmap);
				if (toolbarProfilePicThumbnail != null) {
					toolbarProfilePicThumbnail.setImageBitmap(profileBitmap);
				}
			} else {
				userProfilePicImageView.setImageResource(R.drawable.ic_dummy_profile);
				if (toolbarProfilePicThumbnail != null) {
					toolbarProfilePicThumbnail.setImageResource(R.drawable.ic_dummy_profile);
				}
			}
		} else {
			userProfilePicImageView.setImageResource(R.drawable.ic_dummy_profile);
			if (toolbarProfilePicThumbnail != null) {
				toolbarProfilePicThumbnail.setImageResource(R.drawable.ic_dummy_profile);
			}
		}
		// Opens the profile popup with a scale-up animation from the toolbar picture
		toolbarProfileLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				if (profileView.getVisibility() == View.GONE) {
					parentProfileLayout.setVisibility(View.VISIBLE);
					profileView.setVisibility(View.VISIBLE);
					profileImageViewLayout.setVisibility(View.VISIBLE);
					transparentLayout.setVisibility(View.VISIBLE);
					float screenDensity = ApplicationDashBoardActivity.this.getContext().getResources()
							.getDisplayMetrics().density;
					// Pivots at the top-left edge, with the image pivot 16 dp down, so the popup
					// grows out of the toolbar corner. The panel scales from 0.26 and the image
					// from 0.35 to full size over 300 ms.
					profileImageViewLayout.setPivotX(0);
					profileImageViewLayout.setPivotY(16 * screenDensity);
					profileView.setPivotX(0);
					profileView.setPivotY(0);
					ObjectAnimator profileScaleX = ObjectAnimator.ofFloat(profileView, View.SCALE_X, 0.26f, 1f);
					ObjectAnimator profileScaleY = ObjectAnimator.ofFloat(profileView, View.SCALE_Y, 0.26f, 1f);
					ObjectAnimator imageScaleX = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_X, 0.35f,
							1f);
					ObjectAnimator imageScaleY = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_Y, 0.35f,
							1f);
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.playTogether(imageScaleX, imageScaleY, profileScaleX, profileScaleY);
					animatorSet.setDuration(300);
					animatorSet.start();
				}
			}
		});
		// Closes the profile popup with a scale-down animation, hiding the views once it ends
		transparentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				ObjectAnimator profileScaleX = ObjectAnimator.ofFloat(profileView, View.SCALE_X, 1f, 0.26f);
				ObjectAnimator profileScaleY = ObjectAnimator.ofFloat(profileView, View.SCALE_Y, 1f, 0.26f);
				ObjectAnimator imageScaleX = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_X, 1f, 0.3f);
				ObjectAnimator imageScaleY = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_Y, 1f, 0.3f);
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(imageScaleX, imageScaleY, profileScaleX, profileScaleY);
				animatorSet.setDuration(300);
				animatorSet.start();
				// The views are hidden 300 ms later, the same length as the shrink animation, so
				// the shrink shows before they disappear.
				transparentLayout.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						parentProfileLayout.setVisibility(View.GONE);
						transparentLayout.setVisibility(View.GONE);
						profileImageViewLayout.setVisibility(View.GONE);
						profileView.setVisibility(View.GONE);
					}
				}, 300);
			}
		});
		settingsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profileView.setVisibility(View.GONE);
				profileImageViewLayout.setVisibility(View.GONE);
				Intent intent = new Intent(ApplicationDashBoardActivity.this, RecentlyVisitedActivity.class);
				intent.putExtra("LOAD_SCREEN", DashboardOptionsFragment.SETTINGS_SCREEN);
				intent.putExtra("FROM_COMPONENTS", true);
				intent.putExtra("FROM_PROFILE_POPUP", true);
				ApplicationDashBoardActivity.this.startActivity(intent);
			}
		});
		feedbackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profileView.setVisibility(View.GONE);
				profileImageViewLayout.setVisibility(View.GONE);
				Intent intent = new Intent(ApplicationDashBoardActivity.this.getContext(), FormActivity.class);
				intent.putExtra("IS_FEEDBACK_FORM", true);
				ApplicationDashBoardActivity.this.startActivity(intent);
			}
		});
		signOutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profileView.setVisibility(View.GONE);
				profileImageViewLayout.setVisibility(View.GONE);
				MobileUtil.signOut(ApplicationDashBoardActivity.this.getContext(), false);
			}
		});
		privacySettingsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profileView.setVisibility(View.GONE);
				profileImageViewLayout.setVisibility(View.GONE);
				Intent intent = new Intent(ApplicationDashBoardActivity.this, SettingsActivity.class);
				intent.putExtra("LOAD_SCREEN", "settings_privacy");
				ApplicationDashBoardActivity.this.startActivity(intent);
			}
		});
	}

	// Removes the placeholder empty fragment when a task fails
	public void handleErrorOccuredInTask() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if (fragment instanceof EmptyFragment) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.remove(fragment);
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Lets a list report or kanban fragment react to the mode change, then passes
	 * isPreviousModeIsOnline to toggleOfflineAndOnlineSectionList, which reloads only when that
	 * value equals isSectionListLoadedInOfflineMode.
	 */
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isToggleToOnline, boolean isPreviousModeIsOnline) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if (fragment instanceof ListReportFragment) {
			((ListReportFragment) fragment).onToggleOfflineAndOnlineMode(isToggleToOnline, isPreviousModeIsOnline);
		} else if (fragment instanceof KanbanViewFragment) {
			((KanbanViewFragment) fragment).onToggleOfflineAndOnlineMode(isToggleToOnline, isPreviousModeIsOnline);
		}

		toggleOfflineAndOnlineSectionList(isPreviousModeIsOnline);
	}

	/**
	 * Reloads the sections from cache when the requested mode no longer matches the loaded one. It
	 * cancels an unfinished task and runs a new state-1 task. In the hamburger layout it recolors
	 * the drawer header and marks the switch, so onPostExecute rebuilds only the drawer list.
	 */
	public void toggleOfflineAndOnlineSectionList(boolean isToggleToOnline) {
		// For example, a list loaded offline (flag true) with the network now back (argument true)
		// reloads; a list loaded online with the argument true does not.
		if (isToggleToOnline == isSectionListLoadedInOfflineMode) {
			super.toggleOfflineAndOnlineModeOnNetworkChange(isToggleToOnline);
			if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
				asyncTask.cancel(true);
			}
			asyncTask = new ZCAsyncTask(this);
			state = 1;
			if (layoutType == ZCTheme.HAMBURGER_LAYOUT) {
				RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.drawerHeaderLayout);
				if (isToggleToOnline) {
					rlayout.setBackgroundColor(getResources().getColor(
							MobileUtil.getThemeColorId(ZOHOCreator.getCurrentApplication().getThemeColor())));
				} else {
					rlayout.setBackgroundColor(Color.BLACK);
				}
				isOfflineToOnlineSwitching = true;
			}
			// The cache is read even when online; doInBackground clears this flag after the load.
			isLoadSectionsFromCache = true;
			MobileUtil.setLoaderType(1000);

			asyncTask.execute();
		}
	}

	protected List<ZCSection> getZcSections() {
		return zcSections;
	}

	protected int getTabBarSelectionPosition() {
		return tabBarSelectionPosition;
	}

	protected boolean isMoreOptions() {
		return isMoreOptions;
	}

	protected int getLayoutType() {
		return this.layoutType;
	}

	/**
	 * Deletes the cached section file in the files directory, named sections_ plus owner plus _
	 * plus app link name plus List.xml, after hiding the keyboard. Nothing is deleted when no
	 * application is set or the file is absent.
	 */
	void updateSectionFiles() {
		setShowCrouton(true);
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		if (zcApplication != null) {
			File sectionFile = new File(this.getFilesDir().getPath().toString() + "/sections_"
					+ zcApplication.getAppOwner() + "_" + zcApplication.getAppLinkName() + "List.xml");
			if (sectionFile.exists()) {
				sectionFile.delete();
			}
		}
	}

	/**
	 * Starts a refresh with state 15. doInBackground always refetches the section list, from the
	 * network when available, and onPostExecute updates the one-column list in place.
	 */
	public void columnComponentsPullToReferesh() {
		state = COLUMN_COMPONENT_PULL_TO_REFERESH;
		MobileUtil.setLoaderType(1000);
		asyncTask = new ZCAsyncTask(this);
		asyncTask.execute();
	}

	/**
	 * Appends an Others section with id -1 holding one settings component. This happens only when
	 * there are sections, the network is up, and the application's translation type equals the
	 * string 3; otherwise the list is unchanged.
	 */
	private void addSettingsSectionToZCSections(List<ZCSection> zcSections) {
		if (zcSections != null && zcSections.size() > 0 && MobileUtil.isNetworkAvailable(this)) {
			ZCSection zcSection = new ZCSection(getString(R.string.sectionsettings_label_others), "", null, null);
			zcSection.setSectionID(-1);
			ArrayList<ZCComponent> zcComponents = new ArrayList<ZCComponent>();
			ZCTranslation translation = zcApplication.getTranslation();
			if (translation == null || !translation.getTranslationType().equals("3")) {
				return;
			}
			zcComponents.add(new ZCComponent(zcApplication.getAppOwner(), zcApplication.getAppLinkName(),
					"zc_settings", getString(R.string.ui_label_settings), getString(R.string.ui_label_settings), 1));
			zcSection.addComponents(zcComponents);
			zcSections.add(zcSection);
		}
	}

	/**
	 * Marks the first approval-tasks section with id -1 and sets icons on its components: the
	 * pending icon for link name zc_pending and the completed icon for every other.
	 */
	private void addApprovalTasksSectionToZCSections(List<ZCSection> allZCSections){
		boolean isApprovalTasksSectionPresent = false;
		ZCSection approvalTasksSection = null;
		for(ZCSection section : allZCSections){
			if(section.isApprovalTasksSection()){
				isApprovalTasksSectionPresent = true;
				approvalTasksSection = section;
				break;
			}
		}
		if(isApprovalTasksSectionPresent){
			approvalTasksSection.setSectionID(-1);
			List<ZCComponent> components = approvalTasksSection.getComponents();
			for(ZCComponent comp : components){
	    		if(comp.getComponentLinkName().equals("zc_pending")){
	    			comp.setIconUnicodeValue(getString(R.string.icon_pending), 2);
	    		}else{
	    			comp.setIconUnicodeValue(getString(R.string.icon_completed), 2);
	    		}
	    	}

		}
	}

	/**
	 * i steps back after each removal so the element shifted into index i is checked too; for
	 * example [A hidden, B hidden, C] removes A, checks B at index 0 again, removes it and leaves
	 * [C].
	 */
	private void removeEmptySection(){

		for(int i=0; i<zcSections.size(); i++){
			if(zcSections.get(i).isAllComponentsHidden() || zcSections.get(i).isHidden()){
				zcSections.remove(i);
				i--;
			}
		}

	}

	/**
	 * Same as the four-argument form with isHelpComponent false.
	 */
	public void startComponentIntent(ZCComponent zcComponent, boolean isSearchComponent, boolean startFromSuggestion){
		startComponentIntent(zcComponent, isSearchComponent, startFromSuggestion, false);
	}

	/**
	 * Opens a component. With isSearchComponent it replaces fragment_place with the fragment for
	 * the component type. Otherwise settings opens the application settings activity for a result,
	 * and any other type starts the activity that MobileUtil.chooseActivity returns, passing the
	 * component and user. Types with no match do nothing. Every type except settings and global
	 * search is recorded as recently accessed.
	 */
	public void startComponentIntent(ZCComponent zcComponent, boolean isSearchComponent, boolean startFromSuggestion, boolean isHelpComponent){
		// Set first, so the delayed auto-open in onPostExecute sees that a component has already
		// been started.
		isStartComponentCalledAtLoad = true;
		if((!zcComponent.getType().equals("zc_settings"))&&(!zcComponent.getType().equals("zc_globalsearch"))){
			MobileUtil.insertAccessedComponents(ApplicationDashBoardActivity.this,zcApplication.getAppName(),zcComponent);
		}
		if(isSearchComponent){
			if(mToolbar != null){
				ProximaNovaTextView secondaryTitle = (ProximaNovaTextView) mToolbar.findViewById(R.id.actionBarSecondaryTitleView);
				if(secondaryTitle != null){
					secondaryTitle.setVisibility(View.GONE);
				}
			}
			// Only non-report components call toggleOfflineAndOnlineMode, with false and the
			// current network state.
			if(!zcComponent.isReportComponent()){
				toggleOfflineAndOnlineMode(false, MobileUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
			}

			if(zcComponent.isReportComponent()){
				Fragment listReportFragment = new ListReportFragment();
				FragmentManager fragMgr = getSupportFragmentManager();
				FragmentTransaction fragTran =  fragMgr.beginTransaction();

				fragTran.replace(R.id.fragment_place, listReportFragment);
				fragTran.commit();
			}else if(zcComponent.getType().equals("form")){
				// Form and page fragments are committed from a posted runnable, one main-thread
				// pass later; the other types commit at once.
				new Handler().post(new Runnable(){

					@Override
					public void run() {
						Fragment formFragment = new FormFragment();
						FragmentManager fragMgr = getSupportFragmentManager();
						FragmentTransaction fragTran =  fragMgr.beginTransaction();

						fragTran.replace(R.id.fragment_place, formFragment);
						fragTran.commit();
					}

				});
			}else if(zcComponent.getType().equals("calendar")||zcComponent.getType().equals("timeline")){
				cal=Calendar.getInstance();
				Fragment calFragment = new CalendarInitialFragment();
				FragmentManager fragMgr = getSupportFragmentManager();
				FragmentTransaction fragTran =  fragMgr.beginTransaction();

				fragTran.replace(R.id.fragment_place, calFragment);
				fragTran.commit();
			}
			else if(zcComponent.getType().equals("page")){
				new Handler().post(new Runnable(){

					@Override
					public void run() {
						PageFragment formFragment = new PageFragment();
						formFragment.setActivityObject(ApplicationDashBoardActivity.this);
						FragmentManager fragMgr = getSupportFragmentManager();
						FragmentTransaction fragTran =  fragMgr.beginTransaction();

						fragTran.replace(R.id.fragment_place, formFragment);
						fragTran.commit();
					}

				});
			}
			else if(zcComponent.getType().equals("html")){
				Fragment formFragment = new HTMLViewFragment();
				FragmentManager fragMgr = getSupportFragmentManager();
				FragmentTransaction fragTran =  fragMgr.beginTransaction();

				fragTran.replace(R.id.fragment_place, formFragment);
				fragTran.commit();
			}
			else if(zcComponent.getType().equals("map")){
				Fragment formFragment = new GoogleMapViewFragment();
				FragmentManager fragMgr = getSupportFragmentManager();
				FragmentTransaction fragTran =  fragMgr.beginTransaction();

				fragTran.replace(R.id.fragment_place, formFragment);
				fragTran.commit();
			}
			else if(zcComponent.getType().equals("zc_settings")){
				MobileUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", zcSections);
				MobileUtil.setUserObject("ALLSECTIONS", ZOHOCreator.getCurrentSectionList());
				Fragment settingsFragment = new AppSettingsFragment();
				FragmentManager fragMgr = getSupportFragmentManager();
				FragmentTransaction fragTran =  fragMgr.beginTransaction();

				fragTran.replace(R.id.fragment_place, settingsFragment);
				fragTran.commit();
			}
			else if(zcComponent.getType().equals("kanban")){
				Fragment kanbanMobFragment = new KanbanViewFragment();
				Bundle args = new Bundle();
				args.putParcelable("ZC_COMPONENT", zcComponent);
				args.putBoolean("IS_STORED_VIEW", false);
				args.putBoolean("IS_CACHED", isCached);
				kanbanMobFragment.setArguments(args);
				FragmentManager fragMgr = getSupportFragmentManager();
				FragmentTransaction fragTran =  fragMgr.beginTransaction();
				fragTran.replace(R.id.fragment_place, kanbanMobFragment);
				fragTran.commit();
			}
			else if(zcComponent.getType().equals("pivottable")||zcComponent.getType().equals("pivotchart")){
				Fragment pivotViewFragment = new PivotViewFragment();
				FragmentManager fragMgr = getSupportFragmentManager();
				FragmentTransaction fragTran = fragMgr.beginTransaction();

				fragTran.replace(R.id.fragment_place, pivotViewFragment);
				fragTran.commit();
			}
			else if(zcComponent.getType().equals("zc_completed") || zcComponent.getType().equals("zc_pending")){
				Bundle bundle = new Bundle();
				bundle.putParcelable("ZCCOMPONENT", zcComponent);
				bundle.putParcelable("ZOHOUSER", zohoUser);
				Fragment approvalTasksListFragment = new ApprovalTasksListFragment();
				approvalTasksListFragment.setArguments(bundle);
				FragmentManager fragMgr = getSupportFragmentManager();
				FragmentTransaction fragTran =  fragMgr.beginTransaction();

				fragTran.replace(R.id.fragment_place, approvalTasksListFragment);
				fragTran.commit();
			}
		}else if(zcComponent.getType().equals("zc_settings")){
			Intent intent = new Intent(ApplicationDashBoardActivity.this, AppSettingsActivity.class);
			MobileUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", zcSections);
			MobileUtil.setUserObject("ALLSECTIONS", ZOHOCreator.getCurrentSectionList());
			Bundle bundle = new Bundle();
			bundle.putParcelable("ZOHOUSER", zohoUser);
			intent.putExtras(bundle);
			intent.putExtra("ISFROMDASHBOARD", getIntent().getBooleanExtra("ISFROMDASHBOARD",false));
			startActivityForResult(intent, REQUEST_APP_SETTINGS);
		}else{
			Class<?> clazz = MobileUtil.chooseActivity(zcComponent.getType());
			if (clazz != null) {
				Intent cIntent = new Intent(getContext(), clazz);
				// Offline report starts also get the app and component names as plain extras next
				// to the parcelled component.
				if(zcComponent.isReportComponent()){
					if(!MobileUtil.isNetworkAvailable(getContext())){
						cIntent.putExtra("APP_LINK_NAME", zcComponent.getAppLinkName());
						cIntent.putExtra("APP_OWNER", zcComponent.getAppOwner());
						cIntent.putExtra("COMP_LINK_NAME", zcComponent.getComponentLinkName());
						cIntent.putExtra("COMP_DISP_NAME", zcComponent.getComponentName());
					}
				}
				Bundle bundle = new Bundle();
				bundle.putParcelable("ZCCOMPONENT", zcComponent);
				bundle.putParcelable("ZOHOUSER", zohoUser);
				cIntent.putExtras(bundle);
				ZOHOCreator.setCurrentComponent(zcComponent);

				// Every activity started here gets ISCACHED true, whatever this activity's own
				// isCached is.
				cIntent.putExtra("ISCACHED", true);
				// A deep-linking bundle received by this activity is forwarded whole to the
				// component's activity.
				if(getIntent().hasExtra("ixlebex.techlantic.DEEPLINKING_BUNDLE")){
					cIntent.putExtras(getIntent().getBundleExtra("ixlebex.techlantic.DEEPLINKING_BUNDLE"));
				}

				// Help components use request code 1001 with no transition, suggestion starts use
				// 1000 with the no-animation flag, and others start without a result.
				if(isHelpComponent){
					cIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(cIntent, 1001);
					overridePendingTransition(0, 0);
				}else if (startFromSuggestion) {
					cIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(cIntent, 1000);
				}else{
					startActivity(cIntent);
				}
			}
		}
	}

	/**
	 * Rebuilds after a translation change: a new state-1 task with a forced section fetch and the
	 * loader shown.
	 */
	public void executeTranslationChanges(){
		asyncTask = new ZCAsyncTask(ApplicationDashBoardActivity.this);
		state = 1;
		MobileUtil.setLoaderType(999);
		MobileUtil.setShowLoading(true);
		isSectionListFetchNeeded = true;
		asyncTask.execute();

	}

	/**
	 * Bottom bar with one tab per section. A tab with one component loads it; a tab with several
	 * opens a popup list above the bar, sized to its items. No components shows the empty message,
	 * and one component hides the bar and loads it. A current component from another application
	 * is replaced by the first component.
	 */
	private void buildBottomBarWithScrollAndComponentsInPopup(final List<ZCSection> zcSections,
			final LinearLayout linearLayoutForLinks) {
		final CustomRelativeLayout activityParentRelativeLayout = (CustomRelativeLayout) findViewById(R.id.drawer_layout_startScren);
		activityParentRelativeLayout.setBottomBarParentLayout(true);
		LinearLayout bottomBarContainer = (LinearLayout) findViewById(R.id.bottomBarContainer);	
		bottomBarContainer.setVisibility(View.VISIBLE);
		final LinearLayout containerscrollViewBottomBar = (LinearLayout) findViewById(R.id.containerscrollViewBottomBar);
		containerscrollViewBottomBar.setVisibility(View.VISIBLE);
		FrameLayout fragmentPlace = (FrameLayout) findViewById(R.id.fragment_place);



		if(ZOHOCreator.getCurrentComponent() == null || !ZOHOCreator.getCurrentComponent().getAppLinkName().equals(zcApplication.getAppLinkName()))
		{
			if(zcComponents.size() > 0)
			ZOHOCreator.setCurrentComponent(zcComponents.get(0));
		}


		if(zcComponents.size() <= 0)
		{
			containerscrollViewBottomBar.setVisibility(View.GONE);
			fragmentPlace.setVisibility(View.GONE);
			TextView actionBarTitle = (TextView) findViewById(R.id.actionBarTitle);
			actionBarTitle.setText(zcApplication.getAppName());
			ProximaNovaTextView textViewToDisplayNoComponentsAvailable = (ProximaNovaTextView) findViewById(R.id.textview_to_display_no_components_available);
			textViewToDisplayNoComponentsAvailable.setVisibility(View.VISIBLE);
			if(getIntent() != null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP") != null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP").length() > 0)
				textViewToDisplayNoComponentsAvailable.setText(getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP"));
		}

		else if(zcComponents.size() == 1)
		{
			bottomBarContainer.setVisibility(View.GONE);
			containerscrollViewBottomBar.setVisibility(View.GONE);
			if(!isConfigurationChangeFlow) {
				ZOHOCreator.setCurrentComponent(zcComponents.get(0));
				setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());
			}
		}
		else
		{
			containerscrollViewBottomBar.setVisibility(View.VISIBLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Do something for lollipop and above versions
				bottomBarContainer.setElevation(scale * 15);
				bottomBarContainer.setOutlineProvider(ViewOutlineProvider.BOUNDS);
			} else{
				// do something for phones running an SDK before lollipop
				((ViewGroup.MarginLayoutParams) bottomBarContainer.getLayoutParams()).topMargin = 0;
				// A grey layer under a white one, inset by 1px, draws a top border line
				GradientDrawable topBackground = new GradientDrawable();
				// Below Lollipop there is no elevation, so a grey layer under a white one draws a
				// top border instead.
				topBackground.setColor(Color.parseColor("#e2e2e2"));

				GradientDrawable bottomBackground = new GradientDrawable();
				bottomBackground.setColor(Color.WHITE);

				LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{topBackground,bottomBackground});
				// The white layer starts 1 dp below the grey one, 3 px at density 3, leaving a
				// grey line at the top; the matching top padding keeps the content below it.
				layerDrawable.setLayerInset(1, 0, (int) (1 * scale ), 0, 0);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					bottomBarContainer.setBackground(layerDrawable);
					bottomBarContainer.setPadding(0, (int)(1 * scale), 0, 0);
				} else{
					bottomBarContainer.setBackgroundDrawable(layerDrawable);
				}
			}
			int themeColor = MobileUtil.getThemeColor(zcApplication.getThemeColor(), this);
			boolean isConfigurationChangeForBottomBarPopupDialogDisplayed = false;
			boolean isAnyItemSelected = false;

			for (int sectionIndex = 0; sectionIndex < zcSections.size(); sectionIndex++) {
				// Inflating layout_for_tabs_in_sectionsastab layout
				ZCSection zcSection = zcSections.get(sectionIndex);
				final CustomRelativeLayout relLayoutForBtn = (CustomRelativeLayout) getLayoutInflater().inflate( 
						R.layout.layout_for_tabs_in_sectionsastab, null);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					relLayoutForBtn.setBackground(getResources().getDrawable(R.drawable.bottom_bar_ripple_background));
				}
				else{
					relLayoutForBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_bar_selector_background));
				}
				final TextView textViewSecAsTab = (TextView) relLayoutForBtn.findViewById(R.id.textViewSecAsTab);
				final TextView textViewSecIcon = (TextView) relLayoutForBtn.findViewById(R.id.textViewSecIcon);
				setSectionOrComponentIconInTextView(this, zcSections.get(sectionIndex), textViewSecIcon);
				textViewSecAsTab.setText(zcSection.getSectionName());
				// Adding the relLayoutForBtn view to linearLayoutForLinks
				linearLayoutForLinks.addView(relLayoutForBtn);

				// Reopen the popup of this tab after a configuration change
				if(isConfigurationChangeFlow && !isConfigurationChangeForBottomBarPopupDialogDisplayed &&  popupWindowInBottomBarWithPopup != null && popupWindowInBottomBarWithPopup.isShowing() && ((linearLayoutForLinks.getChildCount() - 1) == tabBarPopupPositionInBottomBarPopup)) {
					popupWindowInBottomBarWithPopup.dismiss();
					relLayoutForBtn.post(new Runnable() {
						@Override
						public void run() {
							relLayoutForBtn.callOnClick();
						}
					});
					isConfigurationChangeForBottomBarPopupDialogDisplayed = true;
				}



				// Setting the onClickListener for relLayoutForBtn
				relLayoutForBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A click on the tab whose popup is open only closes the popup.
						if(tabBarPopupPositionInBottomBarPopup == linearLayoutForLinks.indexOfChild(v) &&  popupWindowInBottomBarWithPopup != null && popupWindowInBottomBarWithPopup.isShowing()) {
							popupWindowInBottomBarWithPopup.dismiss();
							return;
						}

						// Ignore the click caused by the same touch that closed the popup
						if(tabBarPopupPositionInBottomBarPopup == linearLayoutForLinks.indexOfChild(v)){
							// A touch inside the popup records its down time on both the parent
							// layout and the tab. Equal times mean this click came from the same
							// gesture, so both are reset to -1 and the click is dropped.
							if(activityParentRelativeLayout.getDownTimeOfMotionEventFromPopupWindow() != -1 && relLayoutForBtn.getDownTimeOfMotionEventFromPopupWindow() == activityParentRelativeLayout.getDownTimeOfMotionEventFromPopupWindow() ) {
								relLayoutForBtn.setDownTimeOfMotionEventFromPopupWindow(-1);
								activityParentRelativeLayout.setDownTimeOfMotionEventFromPopupWindow(-1);
								return;
							}
						}
						tabBarPopupPositionInBottomBarPopup = linearLayoutForLinks.indexOfChild(v);




						if(!MobileUtil.dismissTooltipInTableFragment(getContext())) {
							if(asyncTask != null)
								asyncTask.cancelAsyncTask();
							
							if(popupWindowInBottomBarWithPopup != null){
								popupWindowInBottomBarWithPopup.dismiss();
								popupWindowInBottomBarWithPopup = null;
							}

							final List<ZCComponent> componentList = zcSection.getComponents();
							// A single-component section is selected and loaded without a popup.
							if(componentList.size() == 1) {
								setSelectedSectionInBottomBarWithPopup(linearLayoutForLinks, relLayoutForBtn, componentList.get(0), themeColor);
							} else {
								final View popupView = getLayoutInflater().inflate(R.layout.layout_for_bottom_bar_popup, null, false);
								final ListView bottombar_Popup_ComponentsListView = (ListView) popupView.findViewById(R.id.bottombar_Popup_ComponentsListView);
								final View bottombar_Popup_TooltipArrow = popupView.findViewById(R.id.bottombar_Popup_TooltipArrow);
								final ComponentsListAdapter adapter = new ComponentsListAdapter(getContext(), componentList);
								adapter.setBottomBarWithPopup(true);
								bottombar_Popup_ComponentsListView.setAdapter(adapter);
								bottombar_Popup_ComponentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position,
															long id) {
										// The list is disabled for 300 ms after a pick, so a quick
										// second tap cannot select again while the popup closes.
										bottombar_Popup_ComponentsListView.setEnabled(false);
										ZCComponent zcComponent = componentList.get(position);
										setOpenUrlZCComponent(null);
										setSelectedSectionInBottomBarWithPopup(linearLayoutForLinks, relLayoutForBtn, zcComponent, themeColor);

										bottombar_Popup_ComponentsListView.getHandler().postDelayed(new Runnable() {

											@Override
											public void run() {
												bottombar_Popup_ComponentsListView.setEnabled(true);
											}
										}, 300);
										popupWindowInBottomBarWithPopup.dismiss();

									}
								});

								popupView.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
										View.MeasureSpec.makeMeasureSpec((int)(getResources().getDisplayMetrics().heightPixels * 0.7), View.MeasureSpec.AT_MOST));

								View childToBeMeausered = null;

								// Popup size is the widest item and the summed item heights
								int popupWidth = 0;
								int popupHeight = 0;
								// Width is the widest item and height the sum of item heights; for
								// example items 200, 320 and 260 px wide and 48 px high give 320
								// by 144 before padding.
								for (int i = 0; i < adapter.getCount(); i++) {
									childToBeMeausered = adapter.getView(i, childToBeMeausered, bottombar_Popup_ComponentsListView);
									childToBeMeausered.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
											View.MeasureSpec.makeMeasureSpec((int)(getResources().getDisplayMetrics().heightPixels * 0.7), View.MeasureSpec.AT_MOST)); 
									if(childToBeMeausered.getMeasuredWidth() > popupWidth) {
										popupWidth = childToBeMeausered.getMeasuredWidth();
									}
									popupHeight = popupHeight + childToBeMeausered.getMeasuredHeight();
								}


								// 8 dp of width is added. If the width reaches 90% of the screen
								// it is capped there, and heights are measured again at that
								// width, because item height can depend on the width allowed.
								popupWidth = popupWidth + (int)(8 * getResources().getDisplayMetrics().density);
								if(popupWidth >= ((getResources().getDisplayMetrics().widthPixels) * 0.9)){
									popupWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
									popupHeight = 0;
									for (int i = 0; i < adapter.getCount(); i++) {
										childToBeMeausered = adapter.getView(i, childToBeMeausered, bottombar_Popup_ComponentsListView);
										childToBeMeausered.measure(View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.AT_MOST),
												View.MeasureSpec.makeMeasureSpec((int)(getResources().getDisplayMetrics().heightPixels * 0.7), View.MeasureSpec.AT_MOST)); 
										popupHeight = popupHeight + childToBeMeausered.getMeasuredHeight();
									}
								}

								// 22 dp in total is added to the height, which is then capped at
								// three quarters of the screen; for example a 1920 px screen caps
								// it at 1440.
								popupHeight = popupHeight + (int)(17 * getResources().getDisplayMetrics().density);
								popupHeight = popupHeight + (int)(5 * getResources().getDisplayMetrics().density);
								if(popupHeight >= (getResources().getDisplayMetrics().heightPixels) * 0.75){
									popupHeight = getResources().getDisplayMetrics().heightPixels * 3 / 4;
								}


								int[] bottombarlayout = new int[2];
								int[] current_Section_Layout_At_Screen = new int[2];

								popupWindowInBottomBarWithPopup = new PopupWindow(ApplicationDashBoardActivity.this);
								popupWindowInBottomBarWithPopup.setContentView(popupView);
								popupWindowInBottomBarWithPopup.setOutsideTouchable(true);
								popupWindowInBottomBarWithPopup.setHeight(popupHeight);
								popupWindowInBottomBarWithPopup.setWidth(popupWidth);

								// Returns false so touches still reach the popup; it only records
								// the down time used by the tab's click check.
								popupWindowInBottomBarWithPopup.setTouchInterceptor(new View.OnTouchListener() {

									@Override
									public boolean onTouch(View v, MotionEvent event) {
										activityParentRelativeLayout.setDownTimeOfMotionEventFromPopupWindow(event.getDownTime());
										relLayoutForBtn.setDownTimeOfMotionEventFromPopupWindow(event.getDownTime());
										return false;
									}
								});

								// Touches outside the bottom bar are intercepted while the popup is open
								activityParentRelativeLayout.setCustomOnInterceptTouchListener(new View.OnTouchListener() {

									@Override
									public boolean onTouch(View v, MotionEvent event) {
										// Touches inside the tab row are not intercepted, so tab
										// clicks still work; every other touch is consumed.
										linearLayoutForLinks.getLocationOnScreen(bottombarlayout);
										if((event.getRawX() > bottombarlayout[0] && event.getRawX() < bottombarlayout[0] + linearLayoutForLinks.getWidth()) && (event.getRawY() > bottombarlayout[1] && event.getRawY()  < bottombarlayout[1] + linearLayoutForLinks.getHeight())) {
											relLayoutForBtn.getLocationOnScreen(current_Section_Layout_At_Screen);
											return false;
										}  
										return true;
									}
								});


								// Point the tooltip arrow at the section's label once the popup is laid out
								popupWindowInBottomBarWithPopup.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

									@Override
									public void onGlobalLayout() {
										int[] popupmenu_location_At_Screen =  new int[2];

										popupWindowInBottomBarWithPopup.getContentView().getLocationOnScreen(popupmenu_location_At_Screen);
										int[] sectionTextviewLocation = new int[2];
										textViewSecAsTab.getLocationOnScreen(sectionTextviewLocation);

										// The arrow is centred under the label when it fits with 3
										// dp to spare and lands more than 5 dp from the left edge;
										// when it would overflow on the right it sits 6 dp from
										// the right edge. For example, a label centre 140 px into
										// the popup with a 24 px arrow gives a 128 px margin. The
										// listener removes itself, so this runs once.
										if((sectionTextviewLocation[0] - popupmenu_location_At_Screen[0] + (textViewSecAsTab.getWidth()/2) - (bottombar_Popup_TooltipArrow.getWidth()/2)  + bottombar_Popup_TooltipArrow.getWidth() + (3 * getResources().getDisplayMetrics().density)) <= popupWindowInBottomBarWithPopup.getContentView().getWidth()) {
											if((sectionTextviewLocation[0] - popupmenu_location_At_Screen[0] + (textViewSecAsTab.getWidth()/2) - (bottombar_Popup_TooltipArrow.getWidth()/2)) > (5 * getResources().getDisplayMetrics().density)) {
												((ViewGroup.MarginLayoutParams) bottombar_Popup_TooltipArrow.getLayoutParams()).leftMargin = sectionTextviewLocation[0] - popupmenu_location_At_Screen[0] + (textViewSecAsTab.getWidth()/2) - (bottombar_Popup_TooltipArrow.getWidth()/2) ;
											}
										} else if(sectionTextviewLocation[0] > popupmenu_location_At_Screen[0]){
											((ViewGroup.MarginLayoutParams) bottombar_Popup_TooltipArrow.getLayoutParams()).leftMargin = (int)( popupWindowInBottomBarWithPopup.getContentView().getWidth() - bottombar_Popup_TooltipArrow.getWidth() -  (6  * getResources().getDisplayMetrics().density) ) ;
										}

										popupWindowInBottomBarWithPopup.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
									}
								});

								popupWindowInBottomBarWithPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

								// Center the popup over the section, kept inside the screen edges
								int X = 0;
								int[] popupMenuLocation =  new int[2];
								textViewSecAsTab.getLocationOnScreen(popupMenuLocation);
								X = popupMenuLocation[0] + (textViewSecAsTab.getWidth()/2);
								int halfPopupWidth = popupWidth/2;
								// X is the label's centre. For example, centre 1000 with a 400 px
								// popup on a 1080 px screen overflows, so the popup is placed at
								// 1080 - 400 - 3 dp; centre 540 places it at 340. y is the screen
								// height minus the row height minus the popup height.
								if((X + halfPopupWidth + (4 * getResources().getDisplayMetrics().density)) >= getResources().getDisplayMetrics().widthPixels) {
									popupWindowInBottomBarWithPopup.showAtLocation(v, Gravity.NO_GRAVITY, (int)(getResources().getDisplayMetrics().widthPixels-popupWidth - (3 * getResources().getDisplayMetrics().density)), getResources().getDisplayMetrics().heightPixels - linearLayoutForLinks.getHeight() - popupHeight);
								}
								else if(X - halfPopupWidth> (3 * getResources().getDisplayMetrics().density)){
									popupWindowInBottomBarWithPopup.showAtLocation(v, Gravity.NO_GRAVITY, X - halfPopupWidth , getResources().getDisplayMetrics().heightPixels - linearLayoutForLinks.getHeight() - popupHeight);

								} 
								else {
									popupWindowInBottomBarWithPopup.showAtLocation(v, Gravity.NO_GRAVITY, (int)(3 * getResources().getDisplayMetrics().density), getResources().getDisplayMetrics().heightPixels - linearLayoutForLinks.getHeight() - popupHeight);
								}


								if(asyncTask != null)
									asyncTask.cancelAsyncTask();

							}

						}

					}
				});
				
				// Highlights the first section that contains the current component, compared by
				// reference; with none current, the first section on a normal build.
				if(!isAnyItemSelected) {
					ZCComponent appropriateComponent = ZOHOCreator.getCurrentComponent();

					if(appropriateComponent != null)
					{
						List<ZCComponent> zcComponents = zcSection.getComponents();
						for (int i = 0; i < zcComponents.size(); i++) {
							if(zcComponents.get(i) == appropriateComponent)
							{
								isAnyItemSelected = true;
								break;
							}
						}
					}
					else {
						if(sectionIndex == 0 && !isConfigurationChangeFlow) {
							isAnyItemSelected = true;
						}
					}

					if(isAnyItemSelected) {
						textViewSecIcon.setTextColor(themeColor);
						textViewSecAsTab.setTextColor(themeColor);
						textViewSecAsTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));							
					}
				}
			}
			// Loads the current component once after all tabs are built, except after a
			// configuration change.
			if(!isConfigurationChangeFlow)
				setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());

		}

	}

	

	/**
	 * Moves the highlight from tabBarSelectionPosition to v when they differ, skipping an
	 * out-of-range old index. It then makes the component current and loads it even when the tab
	 * did not change.
	 */
	private void setSelectedSectionInBottomBarWithPopup(LinearLayout linearLayoutForLinks, View v, ZCComponent zcComponent, int themeColor){
		int selected_Position = linearLayoutForLinks.indexOfChild(v);

		if(tabBarSelectionPosition != selected_Position) {	
			if(tabBarSelectionPosition >= 0 && tabBarSelectionPosition < linearLayoutForLinks.getChildCount()) {
				View tempSelectedSection = linearLayoutForLinks.getChildAt(tabBarSelectionPosition);

				TextView textViewSecAsTab = (TextView) tempSelectedSection.findViewById(R.id.textViewSecAsTab);
				TextView textViewSecIcon = (TextView) tempSelectedSection.findViewById(R.id.textViewSecIcon);
				textViewSecAsTab.setTextColor(getResources().getColor(
						R.color.bottom_bar_text_color));
				textViewSecAsTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bottom_bar_textsize));
				textViewSecIcon.setTextColor(getResources().getColor(
						R.color.bottom_bar_text_color));
			}
			tabBarSelectionPosition = linearLayoutForLinks.indexOfChild(v);
			TextView textViewSecAsTab = (TextView) v.findViewById(R.id.textViewSecAsTab);
			TextView textViewSecIcon = (TextView) v.findViewById(R.id.textViewSecIcon);
			textViewSecAsTab.setTextColor(themeColor);
			textViewSecAsTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));
			textViewSecIcon.setTextColor(themeColor);
		}

		ZOHOCreator.setCurrentComponent(zcComponent);
		setUpFragmentForComponent(zcComponent);
	}

	/**
	 * Restores the objects stored by storeOldZCObjects when this dashboard was opened for another
	 * application by open-url.
	 */
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    Intent intent = getIntent();
	    if(intent.hasExtra("OPENURL_ZCAPPLICATION")) {
	        resetOldZCObjects();
        }
    }
	
	/**
	 * Sets an icon for a section or component. A named icon class is looked up as the string
	 * resource zc_li_solid_ plus the class in the solid icon font; otherwise a stored unicode
	 * value is shown with its own typeface; otherwise, for components only, a default glyph by
	 * type is used. A class with no matching resource falls through to that default; a section
	 * with no icon data leaves the view untouched.
	 */
	static void setSectionOrComponentIconInTextView(final Context context,
			final Object zcSectionOrComponent, TextView textView) {

		String className = null, unicodeValueForIcon = null;
		if (zcSectionOrComponent instanceof ZCSection) {
			ZCSection sec = (ZCSection) zcSectionOrComponent;
			className = sec.getIconClassName();
			unicodeValueForIcon = sec.getUnicodeValueForIcon();
		} else if (zcSectionOrComponent instanceof ZCComponent) {
			ZCComponent comp = (ZCComponent) zcSectionOrComponent;
			className = comp.getIconClassName();
			unicodeValueForIcon = comp.getUnicodeValueForIcon();
		}

		if (className != null && !className.isEmpty()) {
			textView.setTypeface(TypefaceManager.getFontIconTypeFaceForTTFFile(
					context, "zclive-solid.ttf"));
			int stringIntValueId = context.getResources().getIdentifier(
					"zc_li_solid_" + className, "string",
					context.getPackageName());
			if (stringIntValueId != 0) {
				try {
					textView.setText(stringIntValueId);
					textView.setVisibility(View.VISIBLE);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (unicodeValueForIcon != null && !unicodeValueForIcon.isEmpty()) {
			textView.setTypeface(MobileUtil.getTypeFaceForSectionOrComponentIcon(context, zcSectionOrComponent));
			textView.setText(unicodeValueForIcon);
			textView.setVisibility(View.VISIBLE);
			return;

		}

		// Fall back to the default icon for the component's type
		if (zcSectionOrComponent instanceof ZCComponent) {
			textView.setVisibility(View.VISIBLE);
			ZCComponent component = (ZCComponent) zcSectionOrComponent;
			textView.setTypeface(TypefaceManager.getFontIconTypeFaceForTTFFile(
					context, "fonticon.ttf"));
			String componentType = component.getType();
			// Grouped calendars get the date icon; other calendars, views, summaries and records
			// get the report icon. A type not listed here is made visible but keeps the view's
			// earlier text.
			if (componentType.equals("form"))
				textView.setText(context.getResources().getString(
						R.string.icon_form));
			else if (componentType
					.equals("calendar")
					&& (component.getCalendarType() == ZCComponent.CALENDAR_TYPE_GROUPED)) {
				textView.setText(context.getResources().getString(
						R.string.icon_date));
			} else if (componentType
					.equals("html")
					|| componentType
							.equals("page"))
				textView.setText(context.getResources().getString(
						R.string.icon_page));
			else if (componentType
					.equals("view")
					|| ((componentType
							.equals("calendar")) && (component
							.getCalendarType() != ZCComponent.CALENDAR_TYPE_GROUPED)))
				textView.setText(context.getResources().getString(
						R.string.icon_report));
			else if (componentType
					.equals("grid"))
				textView.setText(context.getResources().getString(
						R.string.icon_grid));
			else if (componentType
					.equals("pivotchart"))
				textView.setText(context.getResources().getString(
						R.string.icon_pivotchart));
			else if (componentType
					.equals("pivottable"))
				textView.setText(context.getResources().getString(
						R.string.icon_pivottable));

			else if (componentType
					.equals("spreadsheet"))
				textView.setText(context.getResources().getString(
						R.string.icon_spreadsheet));
			else if (componentType
					.equals("summary"))
				textView.setText(context.getResources().getString(
						R.string.icon_report));
			else if (componentType
					.equals("record"))
				textView.setText(context.getResources().getString(
						R.string.icon_report));
			else if (componentType
					.equals("zc_settings"))
				textView.setText(context.getResources().getString(
						R.string.icon_settings));
			else if (componentType
					.equals("zc_globalsearch"))
				textView.setText(context.getResources().getString(
						R.string.icon_search));
			else if (componentType
					.equals("map"))
				textView.setText(context.getResources().getString(
						R.string.icon_map));
			else if (componentType
					.equals("kanban"))
				textView.setText(context.getResources().getString(
						R.string.icon_kanban));
			else if (componentType
					.equals("timeline"))
				textView.setText(context.getResources().getString(
						R.string.icon_timline));
		}
	}

	//This Method will configure the TopBarLayout(Toolbar);
	private void configureToolbar() {
		// The search bar is inflated into the toolbar frame only for the one-column layouts. Back
		// clears and closes it, close clears the text, each change filters the list, and the
		// search key hides the keyboard.
		if (layoutType == ZCTheme.ONE_COLUMN_CARD_LAYOUT || (layoutType == ZCTheme.ONE_COLUMN_LAYOUT)) {
			Toolbar toolBarStartScreen = (Toolbar) findViewById(R.id.toolBarStartScreen);
			searchLayoutInToolbar = (FrameLayout) toolBarStartScreen.findViewById(R.id.customToolbar_FrameLayout);
			LayoutInflater inflater = this.getLayoutInflater();
			View searchLayout = inflater.inflate(R.layout.search_layout_sections, null, false);
			RelativeLayout parentLayout = (RelativeLayout) searchLayout.findViewById(R.id.custom_Search_Layout_Parent);
			final EditText searchEditText = (EditText) searchLayout.findViewById(R.id.custom_Search_Layout_Search_EditText);
			ProximaNovaTextView backImageView = (ProximaNovaTextView) searchLayout.findViewById(R.id.custom_Search_Layout_Back_ImageView);
			final ProximaNovaTextView closeImageView = (ProximaNovaTextView) searchLayout.findViewById(R.id.custom_Search_Layout_Close_ImageView);
			int whiteColor = Color.parseColor("#ffffff");
			int appThemeColor = MobileUtil.getThemeColor(zcApplication.getThemeColor(),this);
			int resultantColor = Color.parseColor("#80ffffff");
			backImageView.setTextColor(whiteColor);
			closeImageView.setTextColor(whiteColor);
			searchEditText.setTextColor(whiteColor);
			searchEditText.setHintTextColor(resultantColor);
			parentLayout.setBackgroundColor(appThemeColor);
			searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			searchLayoutInToolbar.addView(searchLayout);
			backImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchEditText.setText("");
					searchLayoutInToolbar.setVisibility(View.GONE);
					if(getCurrentFocus() != null) {
						InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						getCurrentFocus().clearFocus();
					}
					showSearchMenu = true;
					invalidateOptionsMenu();
				}
			});
			closeImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchEditText.setText("");
				}
			});
			searchEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Every keystroke filters the one-column list; the fragment in fragment_place
					// is cast to OneColumnComponentsListFragment for that.
					searchString = s.toString();
					if(searchString.isEmpty()) {
						closeImageView.setVisibility(View.GONE);
					} else {
						closeImageView.setVisibility(View.VISIBLE);
					}
					FragmentManager fragmentManager = getSupportFragmentManager();
					OneColumnComponentsListFragment fragment = (OneColumnComponentsListFragment)fragmentManager.findFragmentById(R.id.fragment_place);
					fragment.performSearchAndSetAdapter(searchString);
				}
				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						Handler handler = new Handler();
						// The keyboard is hidden on a posted runnable, and returning true marks
						// the search action as handled.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(getCurrentFocus() != null) {
									InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
									getCurrentFocus().clearFocus();
								}
							}
						});
						handled = true;
					}
					return handled;
				}
			});
		}
	}

	/**
	 * Top bar layout: a scrolling row of section names over the theme color with a 2 dp highlight
	 * bar under the selected one. Tapping a section recolors the names, slides the highlight under
	 * it over 500 ms and rebuilds the component tabs for that section. The first section's
	 * components are built at start.
	 */
	private void buildTopBarLayout(final List<ZCSection> zcSections,final LinearLayout rootLayout) {
		TextView actionBarTitle = (TextView) findViewById(R.id.actionBarTitle);
		actionBarTitle.setText(zcApplication.getAppName());
		rootLayout.setVisibility(View.VISIBLE);
		final LinearLayout sectionsContainerTopBar = (LinearLayout) rootLayout.findViewById(R.id.sectionsContainerTopBar);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			rootLayout.setElevation((int) (6 * scale + 0.5f));
		}
		HorizontalScrollView topBarSectionsParentLayout = (HorizontalScrollView) rootLayout.findViewById(R.id.scrollViewTopBarSections);
		int appThemeColor = MobileUtil.getThemeColor(zcApplication.getThemeColor(),this);
		topBarSectionsParentLayout.setBackgroundColor(appThemeColor);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		final View hightLightView = findViewById(R.id.hightLightView);
		for(int i=0;i<zcSections.size();i++) {
			final ZCSection sec = zcSections.get(i);
			final LinearLayout sectionLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.section_layout_top_bar,null);
			ProximaNovaTextView textView = (ProximaNovaTextView) sectionLayout.findViewById(R.id.sectitionNameTextView);
			textView.setText(sec.getSectionName());
			if(i == 0) {
				textView.setTextColor(getResources().getColor(R.color.white));
			}
			sectionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int childCount = sectionsContainerTopBar.getChildCount();
					for(int i=0;i<childCount;i++) {
						LinearLayout child = (LinearLayout) sectionsContainerTopBar.getChildAt(i);
						if(child != null) {
							ProximaNovaTextView textView = (ProximaNovaTextView) child.findViewById(R.id.sectitionNameTextView);
							textView.setTextColor(getResources().getColor(R.color.sixty_percent_white));
						}
					}
					// Slide the highlight under the selected section and match its width
					ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(hightLightView, "translationX", v.getLeft() - hightLightView.getLeft());
					objectAnimator.setDuration(500);
					objectAnimator.start();
					// The highlight takes the tapped section's width and is 2 dp high, for example
					// 2 * 3 + 0.5 rounded down to 6 px at density 3.
					hightLightView.setLayoutParams(new LinearLayout.LayoutParams(v.getRight() - v.getLeft(), (int) (2 * scale + 0.5f)));
					ProximaNovaTextView textView = (ProximaNovaTextView) v.findViewById(R.id.sectitionNameTextView);
					textView.setTextColor(getResources().getColor(R.color.white));
					buildComponentsInTopBar(sec);
				}
			});
			sectionsContainerTopBar.addView(sectionLayout,params);
		}
		View firstSectionLayout = sectionsContainerTopBar.getChildAt(0);
		firstSectionLayout.getWidth();
		hightLightView.setLayoutParams(new LinearLayout.LayoutParams(340, (int) (2 * scale + 0.5f)));
		buildComponentsInTopBar(zcSections.get(0));
	}

	/**
	 * Shows a component inside fragment_place by type. Outside the top bar layout, the title is
	 * reset and becomes the component name. Each type except settings and global search is
	 * recorded as recently accessed. A type with no fragment here leaves fragment_place unchanged.
	 */
	void loadComponentFragment(ZCComponent zcComponent)
	{
		if(layoutType != ZCTheme.TOP_BAR_LAYOUT)
		{
			resetActionBarTitle();
			TextView actionBarTitle = (TextView) findViewById(R.id.actionBarTitle);
			actionBarTitle.setText(zcComponent.getComponentName());
		}
		if(!zcComponent.getType().equals("zc_settings") && !zcComponent.getType().equals("zc_globalsearch")) {
			MobileUtil.insertAccessedComponents(this, zcApplication.getAppName(), zcComponent);
		}
		if(zcComponent.isReportComponent())
		{
			ListReportFragment reportFragment = new ListReportFragment();
			FragmentManager mgr = getSupportFragmentManager(); 
			FragmentTransaction trns = mgr.beginTransaction();
			trns.replace(R.id.fragment_place, reportFragment);
			trns.commit();
		}
		else if(zcComponent.getType().equals("form"))
		{
			FormFragment formFragment = new FormFragment();
			FragmentManager mgr = getSupportFragmentManager(); 
			FragmentTransaction trns = mgr.beginTransaction();
			trns.replace(R.id.fragment_place, formFragment);
			trns.commit();
		}
		//Calendar Fragment
		else if(zcComponent.getType().equals("calendar") || zcComponent.getType().equals("timeline")) {
			cal = Calendar.getInstance();
			CalendarInitialFragment calendarFrag = new CalendarInitialFragment();
			FragmentManager mgr = getSupportFragmentManager();
			FragmentTransaction trns = mgr.beginTransaction();
			trns.replace(R.id.fragment_place, calendarFrag);
			trns.commit();
		}
		else if(zcComponent.getType().equals("page"))
		{
			// The page fragment is committed from a posted runnable and gets this activity through
			// setActivityObject.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					PageFragment pageFragment = new PageFragment();
					pageFragment.setActivityObject(ApplicationDashBoardActivity.this);
					FragmentManager mgr = getSupportFragmentManager(); 
					FragmentTransaction trns = mgr.beginTransaction();
					trns.replace(R.id.fragment_place, pageFragment);
					trns.commit();
				}
			});
		}
		
else if(zcComponent.getType().equals("html"))
{
	HTMLViewFragment htmlViewFragment = new HTMLViewFragment();
	FragmentManager mgr = getSupportFragmentManager(); 
	FragmentTransaction trns = mgr.beginTransaction();
	trns.replace(R.id.fragment_place, htmlViewFragment);
	trns.commit();
}
else if(zcComponent.getType().equals("map"))
{
	GoogleMapViewFragment mapViewFragment = new GoogleMapViewFragment();
	FragmentManager mgr = getSupportFragmentManager(); 
	FragmentTransaction trns = mgr.beginTransaction();
	trns.replace(R.id.fragment_place, mapViewFragment);
	trns.commit();
}
else if(zcComponent.getType().equals("zc_settings")) {
	// The settings fragment reads the visible sections and the full section list through these
	// user objects, so they are stored before it is created.
	MobileUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS",zcSections);
	MobileUtil.setUserObject("ALLSECTIONS",ZOHOCreator.getCurrentSectionList());
	AppSettingsFragment settingsFragment = new AppSettingsFragment();
	FragmentManager mgr = getSupportFragmentManager(); 
	FragmentTransaction trns = mgr.beginTransaction();
	trns.replace(R.id.fragment_place, settingsFragment);
	trns.commit();
}
else if(zcComponent.getType().equals("kanban")) {
	Fragment fragment = new KanbanViewFragment();
	Bundle bundle = new Bundle();
	bundle.putParcelable("ZC_COMPONENT",zcComponent);
	bundle.putBoolean("IS_STORED_VIEW",false);
	bundle.putBoolean("IS_CACHED",isCached);
	fragment.setArguments(bundle);
	FragmentManager mgr = getSupportFragmentManager();
	FragmentTransaction trns = mgr.beginTransaction();
	trns.replace(R.id.fragment_place, fragment);
	trns.commit();
}
else if(zcComponent.getType().equals("pivottable") || zcComponent.getType().equals("pivotchart")) {
	final PivotViewFragment pivotViewFragment = new PivotViewFragment();
	FragmentManager mgr = getSupportFragmentManager();
	FragmentTransaction trns = mgr.beginTransaction();
	trns.replace(R.id.fragment_place, pivotViewFragment);
	trns.commit();
}
else if((zcComponent.getType().equals("zc_completed")) || (zcComponent.getType().equals("zc_pending"))) {
	Bundle args = new Bundle();
	args.putParcelable("ZCCOMPONENT",zcComponent);
	args.putParcelable("ZOHOUSER",zohoUser);
	Fragment taskListFragment = new ApprovalTasksListFragment();
	taskListFragment.setArguments(args);
	FragmentManager mgr = getSupportFragmentManager();
	FragmentTransaction trns = mgr.beginTransaction();
	trns.replace(R.id.fragment_place, taskListFragment);
	trns.commit();
}
	}

    /**This activity class is used to build and load the dashboard of the current application.**/

	/**Builds the tabs of the top bar for the components of the given section.**/
	private void buildComponentsInTopBar(ZCSection zcSection){
		// Tab minimum width: more than 4 components get 2/9 of the screen, so the row scrolls;
		// otherwise the width is split evenly.
		List<ZCComponent> componentList = zcSection.getComponents();
		final int theme=MobileUtil.getThemeColor(zcApplication.getThemeColor(), ApplicationDashBoardActivity.this);
		final LinearLayout containerLayout = (LinearLayout) findViewById(R.id.componentsContainerTopBar);
		containerLayout.removeAllViews();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int parentContainerWidth = metrics.widthPixels;
		int divisionCount;
		// For example, 6 components on a 1080 px screen get at least 240 px each.
		if(componentList.size()>4)
		{
			divisionCount=((parentContainerWidth * 2)/9);
		}
		else
		{
			// Divides by the number of components in this section, so its tabs share the full
			// width.
			divisionCount = parentContainerWidth / Math.max(componentList.size(), 1);
		}
		for (int i=0;i<componentList.size();i++) {
			final ZCComponent component=componentList.get(i);
			final LinearLayout secAsTabLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.component_layout_top_bar, null);
			final LinearLayout containerTabBar = (LinearLayout) secAsTabLayout.findViewById(R.id.componentContainer);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				containerTabBar.setBackground(getResources().getDrawable(R.drawable.bottom_bar_ripple_background));
			}else{
				containerTabBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_bar_selector_background));
			}
			containerTabBar.setMinimumWidth(divisionCount);
			final TextView textView=(TextView) secAsTabLayout.findViewById(R.id.textViewSecAsTab);
			final TextView textViewIcon=(TextView) secAsTabLayout.findViewById(R.id.textViewSecIcon);
			setSectionOrComponentIconInTextView(this, component, textViewIcon);
			textView.setText(component.getComponentName());
			// Highlights the first tab on a normal build, and the current component by reference
			// after a configuration change.
			if((i==0&&!isConfigurationChangeFlow)||(isConfigurationChangeFlow&&ZOHOCreator.getCurrentComponent()==component))
			{
				textViewIcon.setTextColor(theme);
				textView.setTextColor(theme);
			}
			
			secAsTabLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					if(MobileUtil.dismissTooltipInTableFragment(getContext()))
						return;
					FragmentManager fragmentManager = getSupportFragmentManager();
					final Fragment frag = fragmentManager.findFragmentById(R.id.fragment_place);
					// Tapping the tab of the current component does nothing; another tab is
					// recolored first, then loaded, after a confirmation if the open form asks for
					// one.
					if(!ZOHOCreator.getCurrentComponent().getComponentLinkName().equals(component.getComponentLinkName()))
					{
						int count=containerLayout.getChildCount();

						for(int i=0;i<count;i++)
						{
							LinearLayout layout=(LinearLayout) containerLayout.getChildAt(i);
							if(layout!=null)
							{
								ProximaNovaTextView txtTabName=(ProximaNovaTextView) layout.findViewById(R.id.textViewSecAsTab);
								txtTabName.setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
								ProximaNovaTextView txtTabIcon=(ProximaNovaTextView) layout.findViewById(R.id.textViewSecIcon);
								txtTabIcon.setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
							}
						}
						textView.setTextColor(theme);
						textViewIcon.setTextColor(theme);
						if(ZOHOCreator.getCurrentComponent().getType().equals("form")&&frag instanceof FormFragment&&(((FormFragment)frag).isExitFormWithAlert()))
						{
							String title="";
							String message=getResources().getString(R.string.form_message_exitform_in_bottombar);
							final AlertDialog alertDialog=MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(getContext(), title, message, getResources().getString(R.string.ui_label_ok));
							alertDialog.setCancelable(false);
							Button positiveButton= MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE);
							Button negativeButton= MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE);
							positiveButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View buttonView) {
									loadNextComponentForTopBar(component);
									if (frag instanceof FormFragment) {
										((FormFragment) frag).setExitFormWithAlert(false);
									}
									alertDialog.dismiss();
								}
							});
							negativeButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View buttonView) {
									alertDialog.dismiss();
								}
							});
						}
						else{
							loadNextComponentForTopBar(component);
						}
					}
				}
			});
			containerLayout.addView(secAsTabLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// Outside a configuration change, the section's first component is made current and
			// loaded.
			if(!isConfigurationChangeFlow)
			{
				if (componentList.size() > 0) {
					ZOHOCreator.setCurrentComponent(componentList.get(0));
					loadComponentFragment(componentList.get(0));
				}
			}
		}
	}
	
	/**
	 * Cancels the running task and hides its progress bar before the chosen component becomes
	 * current and is loaded.
	 */
	private void loadNextComponentForTopBar(ZCComponent component) {
		if(asyncTask!=null)
		{
			asyncTask.cancelAsyncTask();
		}
		MobileUtil.dismissProgressBar((RelativeLayout)findViewById(R.id.relativelayout_progressbar));
		ZOHOCreator.setCurrentComponent(component);
		loadComponentFragment(component);
	}
	
	/**
	 * Rebuilds only the drawer list from the reloaded zcSections, keeping the previous selection,
	 * and wires item clicks the same way buildHamburgerNew does; section clicks do nothing here.
	 */
	private void setHamburgerLayoutDuringOfflineToOnlineSwitching() {
		ListView lstViewScreenHamburger = (PinnedHeaderListView) findViewById(R.id.lstViewStratScreenHamburger);
		final ProximaNovaTextView no_components_available_txt_view = (ProximaNovaTextView) findViewById(R.id.textview_to_display_no_components_available);
		adapComponents = new HamburgerListAdapter(getContext(), zcSections, adapComponents != null ? adapComponents.getSelectedComponentLinkName() : "");
		lstViewScreenHamburger.setAdapter(adapComponents);
		lstViewScreenHamburger.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> l, View v, int sectionPosition, int itemPosition, long id) {
				Handler h = new Handler();
				h.post(new Runnable() {

					@Override
					public void run() {
						mSlideHolder.closeDrawer(Gravity.START);
					}
				});
				final ZCComponent zcComponentByPostion = adapComponents.getItem(sectionPosition, itemPosition);
				if(asyncTask!=null)
				{
					asyncTask.cancelAsyncTask();
				}
				if (doApplicationSyncTaskIfComponentIsSyncComponent(zcComponentByPostion)) {
					return;
				}
				ZOHOCreator.setCurrentComponent(zcComponentByPostion);
				setUpFragmentForComponent(ZOHOCreator.getCurrentComponent());
				no_components_available_txt_view.setVisibility(View.GONE);
				adapComponents.setCurrentSelection(zcComponentByPostion.getComponentLinkName());
				adapComponents.notifyDataSetChanged();
			}
			
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int sectionPosition, long id) {
				
			}
		});
		no_components_available_txt_view.setVisibility(View.GONE);
	}
	
	/**
	 * Clears title state left by other screens. It hides the secondary title and dropdown, removes
	 * the click listener and compound drawables, scrolls the title back to the start, and
	 * reapplies the theme styling with an offline flag taken from the network state.
	 */
	private void resetActionBarTitle() {
		if (null != findViewById(R.id.actionBarTitleRecordSummarySecondaryParentRelativeLayout)) {
			findViewById(R.id.actionBarTitleRecordSummarySecondaryParentRelativeLayout).setVisibility(View.GONE);
		}
		ProximaNovaTextView tvDroptDown = (ProximaNovaTextView) findViewById(R.id.dropdown);
		if(tvDroptDown!=null)
		{
			tvDroptDown.setTextColor(Color.parseColor(ZCTheme.getTitleTextColor()));
			tvDroptDown.setVisibility(View.GONE);
		}
		
		TextView titleTextView = (TextView) findViewById(R.id.actionBarTitle);
		titleTextView.setOnClickListener(null);
		titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		titleTextView.setHorizontallyScrolling(true);
		titleTextView.setScrollX(0);
		titleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		MobileUtil.setTitleTextViewPropertiesFromTheme((ProximaNovaTextView)titleTextView, true, null, false, !MobileUtil.isNetworkAvailable(this));
	}

	/**
	 * Sync job started from the sync component's confirmation. It shows a loader that cannot be
	 * cancelled, reloads the section list and offline component metadata in the background, then
	 * reports completion or an error in a dialog.
	 */
	class UpdateTask extends AsyncTask<Object, Object, Object> {

		AlertDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AlertDialog alert = null;
			ContextThemeWrapper contextThemeWrapper=new ContextThemeWrapper(getContext(), R.style.ZohoCreatorTheme);
			AlertDialog.Builder builder=new AlertDialog.Builder(contextThemeWrapper);
			builder.setCancelable(false);
			LayoutInflater inflaterObj = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layoutAbout = inflaterObj.inflate(R.layout.layout_action_loader, null);
			builder.setView(layoutAbout);
			alert = builder.create();
			dialog = alert;
			dialog.show();
			TextView tv = (TextView) dialog.findViewById(R.id.textViewLoadingProgressBar);
			tv.setText(R.string.syncing);
			RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.relLayoutActionLoader);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(dialog.getWindow().getAttributes());
			int width = layout.getLayoutParams().width;
			int height = layout.getLayoutParams().height;
			params.width = width;
			params.height = height;
			dialog.getWindow().setAttributes(params);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				List<ZCSection> zcSections = ZOHOCreator.getSectionList(ZOHOCreator.getCurrentApplication(), MobileUtil.isNetworkAvailable(getContext()));
				ZCOfflineUtil.getAllOfflinedComponentsMeta(ZOHOCreator.getCurrentApplication(), zcSections, MobileUtil.isNetworkAvailable(getContext()));

			} catch (Exception e) {
				// Any exception is returned as the result instead of being thrown, so
				// onPostExecute can tell failure (non-null) from success (null).
				return e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(null);
			dialog.dismiss();
			if (result == null) {
				MobileUtil.showAlertDialog(getContext(), getResources().getString(R.string.sync_complete), "");
			} else {
				MobileUtil.showAlertDialog(getContext(), getResources().getString(R.string.error_occured_try_again_later), "");
			}
		}
	}

	/**
	 * Shows the last-session crash dialog only when the analytics consent dialog was not shown.
	 */
	private void showDialogForZAnalytics() {
		if (!CreatorJAnalyticsUtil.setUserInstanceAndShowConsentDialog(this, zohoUser, null)) {
			CreatorJAnalyticsUtil.showLastSessionCrashedDialog(this);
		}
	}

	// Selects the given component in the bottom bar if it is there, otherwise only loads its fragment.
	private void loadComponentInBottomBar(ZCComponent component, boolean passComponent) {
		// With zero or one component there is no tab row to select in, so the fragment is loaded
		// directly.
		if (zcComponents != null && zcComponents.size() > 1) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
			for (int i = 0; i < zcComponents.size(); i++) {
				if (zcComponents.get(i).getComponentLinkName().equals(component.getComponentLinkName())) {
					final HorizontalScrollView scrollViewBottomBar = (HorizontalScrollView) findViewById(R.id.scrollViewBottomBar);
					final View selectedChild = layout.getChildAt(i);
					loadNextComponentInBottomBar(selectedChild, layout, i, passComponent ? component : null);
					// The scroll is posted so the selected tab's left edge is known after layout
					// before the row scrolls to it.
					layout.post(new Runnable() {

						@Override
						public void run() {
							scrollViewBottomBar.smoothScrollTo(selectedChild.getLeft(), 0);
						}
					});
					return;
				}
			}
			// A component that is not in the bar clears every tab highlight and is loaded without
			// selecting a tab.
			resetHightlightInBottomBar(layout);
			loadComponentFragment(component);
			return;
		}
		loadComponentFragment(component);
	}

	/**
	 * Resets every child that contains container_bottom_tab_bar to the plain text color, size and
	 * icon color.
	 */
	private void resetHightlightInBottomBar(LinearLayout layout) {
		int count = layout.getChildCount();
		for (int i = 0; i < count; i++) {
			if (layout.getChildAt(i).findViewById(R.id.container_bottom_tab_bar) != null) {
				ProximaNovaTextView txtTabName = (ProximaNovaTextView) layout.getChildAt(i).findViewById(R.id.container_bottom_tab_bar).findViewById(R.id.textViewSecAsTab);
				txtTabName.setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
				txtTabName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bottom_bar_textsize));
				ProximaNovaTextView txtTabIcon = (ProximaNovaTextView) layout.getChildAt(i).findViewById(R.id.container_bottom_tab_bar).findViewById(R.id.textViewSecIcon);
				txtTabIcon.setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
			}
		}
	}

	/**
	 * Returns this activity.
	 */
	@Override
	public Context getContext() {

		return this;
	}

	/**
	 * True only when the component's app link name and owner both equal the application's, and
	 * neither application value is empty; any null gives false.
	 */
	public boolean isSameApplicationComponent(ZCComponent component) {
		if (zcApplication == null || component == null || TextUtils.isEmpty(zcApplication.getAppLinkName()) || TextUtils.isEmpty(zcApplication.getAppOwner()) || !zcApplication.getAppLinkName().equals(component.getAppLinkName()) || !zcApplication.getAppOwner().equals(component.getAppOwner())) {
			return false;
		}
		return true;
	}

	/**
	 * Compares owner, app link name and component link name; a null component or null field gives
	 * false, directly or through the caught NullPointerException.
	 */
	private boolean isComponentEquals(ZCComponent componentOld, ZCComponent componentNew) {
		try {
			if (componentOld.getAppOwner().equals(componentNew.getAppOwner()) && componentOld.getAppLinkName().equals(componentNew.getAppLinkName()) && componentOld.getComponentLinkName().equals(componentNew.getComponentLinkName())) {
				return true;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * States 1 and 15 load the application's section list: the copy the previous screen left in
	 * ZOHOCreator is used on a first load unless a fetch is needed; otherwise it comes from the
	 * network when there is one, or from the cache when offline or asked to (after an offline /
	 * online switch). State 14 loads the current component's report for onPostExecute.
	 */
	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		// The network state is read once, so the fetch source and isSectionListLoadedInOfflineMode
		// agree with each other.
		boolean isNetworkAvailable = MobileUtil.isNetworkAvailable(this);
		if (state == 1 || state == COLUMN_COMPONENT_PULL_TO_REFERESH) {
			List<ZCSection> sections = ZOHOCreator.getCurrentSectionList();
			if (state == COLUMN_COMPONENT_PULL_TO_REFERESH || isSectionListFetchNeeded || isLoadSectionsFromCache || sections == null) {
				boolean fromNetwork = isNetworkAvailable && !isLoadSectionsFromCache;
				sections = ZOHOCreator.getSelectedApplicationDetails(zcApplication, fromNetwork);
				sections = MobileUtil.doWorkOnComponentsForOfflineAndReturnSectionList(isNetworkAvailable, zcApplication, sections);
				ZOHOCreator.setCurrentSectionList(sections);
				// Records the mode of this load for toggleOfflineAndOnlineSectionList.
				isSectionListLoadedInOfflineMode = !isNetworkAvailable;
				isSectionListFetchNeeded = false;
				isLoadSectionsFromCache = false;
			}
			// The list is copied so removing hidden sections and appending the settings section
			// leave ZOHOCreator's list unchanged; the settings section is appended again on every
			// state 1 or 15 run.
			zcSections = new ArrayList<ZCSection>(sections);
			removeEmptySection();
			addSettingsSectionToZCSections(zcSections);
			// The application's layout type (one-column list, drawer, bottom tabs, ...) is how
			// onPostExecute shows the sections; an open-url dashboard keeps the one-column list.
			if (!getIntent().getBooleanExtra("FROM_OPENURL", false)) {
				ZCTheme.setSectionListingType(zcApplication.getSectionListLayoutType());
			}
		} else if (state == VIEW_TASK) {
			// The report is fetched for the current component, so that component must be set
			// before a VIEW_TASK run.
			ZOHOCreator.setCurrentView(ZOHOCreator.getReport(isNetworkAvailable, false, ZOHOCreator.getCurrentComponent()));
		}
	}

	@Override
	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;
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

	/**
	 * Closes the snackbar only when one exists and is showing; the drawer's navigation click calls
	 * it.
	 */
	public void dismissSnackBar() {
		if ((snackbar != null) && (snackbar.isShown())) {
			snackbar.dismiss();
		}
	}

	/**
	 * Always false for this activity.
	 */
	@Override
	public boolean getShowCrouton() {
		return false;
	}

	@Override
	public void setShowCrouton(boolean showCrouton) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return false;
	}

	/**
	 * Set to true to keep a pull-to-refresh from updating the layout when its onPostExecute runs.
	 */
	void setSectionsLayoutUpdateCancelled(boolean isSectionsLayoutUpdateCancelled) {
		this.isSectionsLayoutUpdateCancelled = isSectionsLayoutUpdateCancelled;
	}

	private void buildPopUpMenuInActionBar() {
	}

	public void startFileUploadTask(final String linkName, final Uri fileUri, final ZCRecordValue zcRecordValue, final String imagePickerId) {
	}

}
