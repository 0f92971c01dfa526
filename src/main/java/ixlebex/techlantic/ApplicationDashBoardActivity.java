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

public class ApplicationDashBoardActivity extends ZCActionBarActivity implements ZCTaskInvoker {
    public static final int COLUMN_COMPONENT_PULL_TO_REFERESH = 15;
    public static final int VIEW_TASK = 14;
    private static final int FROM_NOTIFICATION_BACK = 1000;
    private static final int REQUEST_APP_SETTINGS = 998;
    private static final int DIRECT_COMPONENT_LOADING = 1001;
    private static final int REQUST_CODE_ACTIVITY_CALLING = 0;
    public static final int OFFLINE_ENTRIES_APP_MENU = 2;
    public static final int NOTIFICATIONS_APP_MENU = 1;
    public static final int DOWNLOADS_APP_MENU = 0;
    private HamburgerListAdapter adapComponents;
    private ZCAsyncTask asyncTask;
    private DrawerLayout mSlideHolder;
    private Toolbar mToolbar;
    private ProximaNovaTextView navigationIcon;
    private LinearLayout navigationLayout;
    private ZCComponent notificationComponent;
    private int progressBarId;
    private int reloadPageId;
    private float scale;
    private String searchString;
    private LinearLayout transparentView;
    private String rfidWithAppOwner;
    private List<ZCSection> zcSections = new ArrayList<ZCSection>();
    private List<ZCComponent> zcComponents = new ArrayList<ZCComponent>();
    private int layoutType = 1;
    private List<ZCComponent> listCompmoreThanThree = new ArrayList<ZCComponent>();
    private ListView lstView = null;
    private List<ZCComponent> comps = new ArrayList<ZCComponent>();
    private RelativeLayout parentLayoutForComponentsActivity = null;
    private RelativeLayout relativeLayout = null;

    private AlertDialog dialog;
    int statusBarHeight = 0;
    private Calendar cal = null;
    private boolean isCached = false;
    private boolean isIllegalStateExceptionOccured = false;
    SwipeRefreshLayout swiperefreshlayout = null;
    private boolean isConfigurationChangeFlow = false;
    private float activityFontScale = 0f;
    private ListView listViewAppOPtions = null;
    private int state = 1;
    public PageFragment pageFrag = null;
    private int tabBarSelectionPosition = 0;
    private boolean isMoreOptions = false;
    private ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();
    private boolean isSectionListFetchNeeded = false;
    private boolean isLoadSectionsFromCache = false;
    private boolean isSectionListLoadedInOfflineMode = false;
    private boolean isFromNotificationBack = false;
    private boolean isNotificationBackHandled = false;
    private String intentNotificationCompLinkName = null;
    private ZCNotification zcNotification = null;
    FrameLayout searchLayoutInToolbar;
    private boolean showSearchMenu = true;
    private boolean isShowSearchMenuAfterActivityStart = false;
    RelativeLayout offlineEntriesLayout = null;
    ProximaNovaTextView offlineEntriesCountTextView = null;
    private boolean isOfflineToOnlineSwitching = false;
    private ZOHOUser zohoUser;
    private Snackbar snackbar;
    private Menu optionsMenu;
    private boolean isFromNotification = false;
    private boolean isStartComponentCalledAtLoad = false;
    private final Boolean loadOnlyComponentsInBottomBar = true;
    private boolean isOpenDashboardOnBackPress = false;
    private String componentToLoadFromDeeplinking = null;
    private String queryStringFromDeepLinking = null;
    private ZCComponent openUrlZCComponent = null;
    private boolean isFromSectionOpenUrl = false;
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
            // The animation is cleared before new layout params are set, so the final position
            // comes from the params and not from an animation transform.
            relativeLayout.clearAnimation();
            int halfHeight = screenHeight / 2;
            // Worked example: on a 1920-pixel-high screen with a 60-pixel status bar, halfHeight
            // is 960, so the layout is 1020 high and starts 960 down, its top aligned with
            // mid-screen.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsFixedFontScale(true);
        activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);

        MobileUtil.changeDisplayMetricsForConfiguration(this, getResources().getConfiguration());
        // A launch from a notification forces layout type 1 before anything else reads the theme.
        if (getIntent().getBooleanExtra("notification", false)) {
            isFromNotification = true;
            ZOHOCreator.setIsAppMemoryNotCleared(true);
            if (ZCTheme.isDashBoardTheme() || ZCTheme.getLayoutType() != 1) {
                ZCTheme.setLayoutType(1);
            }
        }
        // When this returns true, the rest of onCreate is skipped, including setContentView, so no
        // view field below is ever set on that path.
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        getWindow().setSoftInputMode(48);
        // The files path is only filled in when it is missing or empty, so a value set earlier is
        // kept.
        if (ZOHOCreator.getProperty("FILES_DIR_PATH") == null || (ZOHOCreator.getProperty("FILES_DIR_PATH") != null && ZOHOCreator.getProperty("FILES_DIR_PATH").length() == 0)) {
            ZOHOCreator.setProperty("FILES_DIR_PATH", getFilesDir().getPath().toString());
        }
        isOpenDashboardOnBackPress = getIntent().getBooleanExtra("IS_OPEN_DASHBOARD_ON_BACK_PRESS", false);
        componentToLoadFromDeeplinking = getIntent().getStringExtra("DEEPLINKING_COMPONENT_LINK_NAME");
        queryStringFromDeepLinking = getIntent().getStringExtra("DEEPLINKING_QUERY_STRING");

        // Restored state is pushed back into the shared ZOHOCreator holders, so the read of the
        // current application further down picks up the restored one.
        if (savedInstanceState != null) {
            zcApplication = (ZCApplication) savedInstanceState.getParcelable("ZCAPPLICATION");
            zohoUser = (ZOHOUser) savedInstanceState.getParcelable("ZOHOUSER");
            zcSections = savedInstanceState.getParcelableArrayList("ZCSECTIONS");
            ZOHOCreator.setCurrentApplication(zcApplication);
            ZOHOCreator.setCurrentSectionList(zcSections);
        }
        if (getIntent().getBooleanExtra("EXTERNAL_NOTIFICATION", false)) {
            zcNotification = getIntent().getParcelableExtra("ZC_NOTIFICATION");
            // An external notification must carry either a notification object or non-empty RFID
            // content; with neither, the activity finishes at once.
            if (zcNotification == null) {
                rfidWithAppOwner = getIntent().getStringExtra("RFIDCONTENT");
                if (rfidWithAppOwner == null || rfidWithAppOwner.isEmpty()) {
                    finish();
                    return;
                }
            } else {
                // The notification's application becomes the current one, and its component is
                // then loaded the same way as a deep link.
                ZOHOCreator.setCurrentApplication(new ZCApplication(zcNotification.getAppOwnerName(), zcNotification.getAppDisplayName(), zcNotification.getAppLinkName(), false, null));
                componentToLoadFromDeeplinking = zcNotification.getCompLinkName();
            }
            isSectionListFetchNeeded = true;
        } else if (getIntent().getBooleanExtra("notificationList", false)) {
            // RFID content and app owner are joined into one comma-separated value.
            rfidWithAppOwner = getIntent().getStringExtra("RFIDCONTENT") + "," + getIntent().getStringExtra("APP_OWNER");
        }
        isFromNotificationBack = getIntent().getBooleanExtra("IS_FROM_NOTIFICATION_BACKPRESS", false);
        intentNotificationCompLinkName = getIntent().getStringExtra("NOTIFICATION_COMP_LINKNAME");
        // The shared current application wins over the field value. The intent copy is used only
        // when no current application is set.
        zcApplication = ZOHOCreator.getCurrentApplication();
        if (zcApplication == null) {
            zcApplication = getIntent().getParcelableExtra("ZCAPPLICATION");
            ZOHOCreator.setCurrentApplication(zcApplication);
        }
        // Open-url navigation saves the current objects first, then swaps in the target
        // application. The section list is cleared, so it has to be fetched again.
        if (getIntent().hasExtra("OPENURL_ZCAPPLICATION")) {
            isFromSectionOpenUrl = true;
            storeOldZCObjects();
            zcApplication = getIntent().getParcelableExtra("OPENURL_ZCAPPLICATION");
            ZOHOCreator.setCurrentApplication(zcApplication);
            ZOHOCreator.setCurrentSectionList(null);
            isSectionListFetchNeeded = true;
        }
        if (getIntent().getBooleanExtra("OTHERAPPLICATION_OPENURL", false)) {
            openUrlZCComponent = ZOHOCreator.getCurrentComponent();
        }
        // Both checks must pass: the extra must be present and true.
        if (getIntent().hasExtra("FROM_OPENURL") && getIntent().getBooleanExtra("FROM_OPENURL", false)) {
            ZCTheme.setSectionListingType(1);
        }
        // Layout type is reset to 1 on every creation, whatever was set above.
        ZCTheme.setLayoutType(1);
        if (zcApplication != null) {
            MobileUtil.setTheme(zcApplication.getThemeColor(), this);
        }
        // The user from the intent takes priority. Otherwise it comes from the framework, and an
        // exception there leaves it null.
        zohoUser = getIntent().getParcelableExtra("ZOHOUSER");
        if (zohoUser == null) {
            try {
                zohoUser = ZOHOCreator.getZohoUser(false);
            } catch (ZCException e) {

            } catch (NetworkOnMainThreadException e) {
                e.printStackTrace();
            }
        }

        // isCached keeps its default of false unless the intent carries the extra.
        if (getIntent().hasExtra("ISCACHED")) {
            isCached = getIntent().getBooleanExtra("ISCACHED", false);
        }
        setContentView(R.layout.sections_layout);
        setReloadPageId(R.id.networkerrorlayout);
        setProgressBarId(R.id.relativelayout_progressbar);

        mSlideHolder = (DrawerLayout) findViewById(R.id.startup_drawer_layout);
        mSlideHolder.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        scale = getResources().getDisplayMetrics().density;
        // From here on StrictMode no longer flags disk or network work on this thread, so blocking
        // calls made later on the UI thread run without a penalty.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setReloadPageId(R.id.networkerrorlayout);
        setProgressBarId(R.id.relativelayout_progressbar);
        mToolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        // A copy is taken so that removeEmptySection trims only this activity's list and not the
        // shared one.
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
        // A return from a notification, or a portal request, forces a fresh fetch of the section
        // list.
        if (isFromNotificationBack || getIntent().getBooleanExtra("IS_PORTAL_SECTION_LIST_FETCH_NEEDED", false)) {
            isSectionListFetchNeeded = true;
        }
        isSectionListLoadedInOfflineMode = getIntent().getBooleanExtra("IS_SECTION_LIST_LOADED_IN_OFFLINE_MODE", false);
        MobileUtil.setLoaderType(998);
        // The task starts last, after every flag it may read has been set.
        asyncTask = new ZCAsyncTask(this);
        asyncTask.execute();
    }

    /**
     * Keeps only components with at least one offline entry, and drops any key left with no such
     * components. An empty input gives an empty map. A null list under a key throws.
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
         * Shows a bar for pending entries. It does nothing unless both views exist and the
         * offline_action table is available.
         */
        void setOfflineEntriesLayout() {
        final ZCRecordsDBHelper recordHelper = ZOHOCreator.getRecordDBHelper();
        if (offlineEntriesLayout != null && offlineEntriesCountTextView != null && recordHelper != null && recordHelper.isTableAvailable("offline_action")) {
            offlineEntriesLayout.bringToFront();
            offlineEntriesLayout.requestFocus();
            final boolean isNetworkAvailable = MobileUtil.isNetworkAvailable(this);
            int count = 0;
            try {
                // Online, the count is of entries that failed to sync. Offline, it is of entries
                // not yet synced.
                if (isNetworkAvailable) {
                    count = recordHelper.getAllFailedEntriesCount();
                } else {
                    count = recordHelper.getOfflineUnsyncedEntriesCount();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                return;
            }

            // The count is captured now, so what a click does is fixed when the bar is set up, not
            // when it is tapped.
            final int oneRecord = count;
            ProximaNovaTextView pendingCountTextView = (ProximaNovaTextView) mToolbar.findViewById(R.id.actionbar_notifcation_textview);

            if (count > 0) {
                // The elevation is 3 dp, converted to pixels with the display density.
                if (layoutType == 3 && Build.VERSION.SDK_INT >= 21) {
                    offlineEntriesLayout.setElevation(3 * scale);
                }
                offlineEntriesLayout.setVisibility(View.VISIBLE);

                // The toolbar badge is only shown or hidden in layout type 5. In other types it is
                // still recoloured and given text, but its visibility is left alone.
                if (layoutType == 5) {
                    pendingCountTextView.setVisibility(View.VISIBLE);
                }
                // Blue marks offline pending entries and red marks failed entries. The badge
                // drawable follows the same split.
                if (!isNetworkAvailable) {
                    offlineEntriesLayout.setBackgroundColor(Color.parseColor("#0076FF"));
                    pendingCountTextView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_offline_batch_icon));

                } else {
                    offlineEntriesLayout.setBackgroundColor(Color.parseColor("#F0492D"));
                    pendingCountTextView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_falied_entries_batch_icon));
                }
                if (!isNetworkAvailable) {
                    // Singular and plural use separate strings. The plural one is prefixed with
                    // the number.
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
                // A zero count hides the bar, but the click listener below is still attached.
                offlineEntriesLayout.setVisibility(View.GONE);
                if (layoutType == 5) {
                    pendingCountTextView.setVisibility(View.GONE);
                }
            }

            offlineEntriesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With exactly one entry, its component is opened straight in the offline form
                    // and the list screen is skipped.
                    if (oneRecord == 1) {
                        // A single pending entry opens its form directly
                        ZCRecordsDBHelper recordHelper = ZOHOCreator.getRecordDBHelper();
                        // The map is built again at click time from the current network state, so
                        // it can differ from the one the count came from.
                        HashMap<String, List<ZCComponent>> filterCompList = filterComponentsHashMap(recordHelper.getOfflinedComponentList(MobileUtil.isNetworkAvailable(getContext())), MobileUtil.isNetworkAvailable(getContext()));
                        Set<String> keys = filterCompList.keySet();
                        List<ZCComponent> compList = null;
                        // Each pass overwrites compList, so the list of the last key visited is
                        // used. With a single pending entry there is only one key.
                        for (String key : keys) {
                            compList = filterCompList.get(key);
                        }
                        Intent intent = new Intent(ApplicationDashBoardActivity.this, OfflineFormActivity.class);
                        // If no component matched, the form is started without a ZCCOMPONENT
                        // extra.
                        if (compList != null) {
                            intent.putExtra("ZCCOMPONENT", compList.get(0));
                        }
                        // Failed mode is chosen by the network state at the moment of the click.
                        intent.putExtra("ISFAILEDENTRIES", MobileUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
                        intent.putExtra("FROM_COMPONENT_ACTIVITY",true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // Reorder-to-front brings an existing form activity forward instead of
                        // stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    } else {
                        // With more than one entry, or none, the recently-visited screen opens at
                        // position 2, with the user passed along.
                        Intent i = new Intent(ApplicationDashBoardActivity.this, RecentlyVisitedActivity.class);
                        i.putExtra("POSITION", 2);
                        i.putExtra("FROM_OFFLINE", false);
                        i.putExtra("OFFLINE_ENTRY_EDIT", false);
                        i.putExtra("FROM_COMPONENTS",true);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ZOHOUSER", zohoUser);
                        i.putExtras(bundle);
                        i.putExtra("LOAD_SCREEN", 101);
                        ApplicationDashBoardActivity.this.startActivity(i);
                    }
                }
            });
        }
    }

}
