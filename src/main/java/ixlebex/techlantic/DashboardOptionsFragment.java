/*
 * Builds one of six dashboard screens inside a single fragment, chosen by the "LOAD_SCREEN"
 * argument: recently visited components, offline or failed entries, notifications, the app
 * gallery, favorites, or settings. Every screen except settings loads its data through a
 * ZCAsyncTask, which calls doInBackground on a worker thread and then onPostExecute. onPostExecute
 * builds the matching list, adapter and click handlers for that screen. Settings skips the task
 * and calls onPostExecute directly from onCreateView. The field loading_Screen picks the branch in
 * both callbacks, and asyncTaskState switches them between a full screen load and a single
 * notification lookup. Actions are disabled before each task starts and re-enabled at the end of
 * onPostExecute, and returning from most launched activities starts the load again.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCGalleryApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCNotification;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.JSONParser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * Implements ZCTaskInvoker so a ZCAsyncTask can call back into doInBackground and onPostExecute,
 * and implements OnScrollListener so pull-to-refresh is only allowed while the notification list
 * is scrolled to its top.
 */
public class DashboardOptionsFragment extends ZCFragment implements
        ZCTaskInvoker, AbsListView.OnScrollListener {
    /**
     * Screen codes that arrive in the "LOAD_SCREEN" argument; onCreate falls back to
     * RECENTLY_VISITED_SCREEN when the argument is missing, and every later branch compares
     * loading_Screen against these values.
     */
    public static final int RECENTLY_VISITED_SCREEN = 100;
    public static final int OFFLINE_OR_FAILED_ENTRIES_SCREEN = 101;
    public static final int NOTIFICAION_SCREEN = 102;
    public static final int APP_GALLERY_SCREEN = 103;
    public static final int FAVORITES_SCREEN = 104;
    public static final int SETTINGS_SCREEN = 105;
    /**
     * Values of asyncTaskState: LOAD runs the normal per-screen load, while LOAD_NOTIFICATION
     * makes both task callbacks fetch and act on toLoadNotification instead of building a list.
     */
    private static final int LOAD = 1;
    private static final int LOAD_NOTIFICATION = 2;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to decide whether to
     * reload this screen or to pass a gallery app back to the hosting activity.
     */
    private static final int REQUEST_CODE_UNSYNCED = 1000;
    private static final int REQUEST_CODE_ADD_FAVORITES = 1001;
    private static final int REQUEST_CODE_GALLERY_APP_INFO = 1002;
    private static final int REQUEST_CODE_RECENTS_RETURN = 1003;
    /**
     * Set once in onCreate from the fragment arguments and then read by every lifecycle, menu and
     * task method to pick the branch for the current screen.
     */
    private int loading_Screen = RECENTLY_VISITED_SCREEN;
    private ZCAsyncTask asyncTask;
    /**
     * Every path in this class that starts a fresh task resets this to LOAD first, so the
     * notification lookup branch only runs when the state holds LOAD_NOTIFICATION.
     */
    private int asyncTaskState = LOAD;
    /**
     * Holds the result of the last asyncTask.cancel(true) made in finish, onDestroyView or
     * onDestroy; it stays null if no running task was ever cancelled. Callers read it through
     * isTaskCancelledSuccess().
     */
    private Boolean isTaskCancelledSuccess;
    private SwipeMenuListView listView;
    private ZOHOUser zohoUser = null;
    /**
     * Search results for the recents screen, regrouped by date on every keystroke by
     * setSectionHeaderSectionMap and then handed to the adapter; both collections are cleared and
     * refilled each time.
     */
    private HashMap<Integer,List<AccessedComponents>> sectionMapForSearch = new HashMap<>();
    /**
     * Full, unfiltered recents list loaded in doInBackground; the search watcher reads it or a
     * copy of it and never changes it, so clearing the query can always restore every entry.
     */
    private List<AccessedComponents> componentsList = new ArrayList<>();
    private List<AccessedComponents> sectionHeaderForSearch = new ArrayList<>();
    private List<ZCNotification> zcNotifications = new ArrayList<>();
    /**
     * Record ids that were unread when the notification list was last loaded; onPostExecute moves
     * the matching notifications into a separate unread section.
     */
    private List<String> unreadNotificationRfidList= new ArrayList<String>();
    /**
     * Stays null until doInBackground or the settings branch loads it;
     * getZCApplicationObjectForCurrentApplication, the favorites screen and the settings rate-us
     * row all read it.
     */
    private List<ZCApplication> zcAppsList = null;
    private List<ZCGalleryApplication> galleryAppList = new ArrayList<ZCGalleryApplication>();
    private List<ZCComponent> favoriteComponentsList = null;
    /**
     * Offline components grouped under an app-name key; after doInBackground filters it, only
     * components with at least one offline entry remain.
     */
    private HashMap<String, List<ZCComponent>> compHashMap = null;
    /**
     * Maps a row position in the offline list to its component. It is filled only through
     * setPositionHashMap and read by the offline list's click handler.
     */
    private HashMap<Integer, ZCComponent> positionHashMap = null;
    private RecentlyVisitedComponentsAdapter recentlyAccessedComponentsAdapter;
    private int progressBarId = 0;
    private int reloadPageId = 0;
    private Toolbar toolbar = null;
    private View fragmentView = null;
    private FrameLayout searchLayoutInToolbar = null;
    private PinnedHeaderListView pinnedHeaderListView = null;
    private LinearLayout noResultsFoundLayout = null;
    private OfflineCompListAdapter offlineUnsyncedArrayAdap = null;
    private ProximaNovaTextView noComponentsAvailableTextview = null;
    private ViewPager galleryAppCategoryViewPager = null;
    private TabLayout galleryAppCategoryTabLayout = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    /**
     * Activity to launch for the chosen component, picked by MobileUtil.chooseActivity from the
     * component type; a null value means the type has no screen and the click does nothing.
     */
    private Class nextActivityClass = null;
    private boolean isShowCrouton = false;
    private HashMap<String, String> notificationMap = new HashMap<String, String>();
    private String searchedString = "";
    /**
     * Read by onPrepareOptionsMenu after every invalidateOptionsMenu call: the first flag hides or
     * shows the menu items, and the second enables or disables them while a task runs.
     */
    private boolean isMenuShouldShown = true;
    private boolean isMenuItemEnabled = true;
    private boolean isNetworkAvailable = false;
    /**
     * Font scale last applied to this screen; onConfigurationChanged compares the system value
     * against it so views are only resized when the scale really changed.
     */
    private float activityFontScale = 1.0f;
    private AppCompatActivity mActivity=null;
    /**
     * When true, the notification load asks for cached data instead of fetching from the network,
     * and the dashboard is not marked as having viewed notifications.
     */
    private boolean isLoadFromCacheIfRequired = false;
    /**
     * Notification used by the LOAD_NOTIFICATION task state; doInBackground replaces it with the
     * full record info and onPostExecute sets it back to null after acting on it.
     */
    private ZCNotification toLoadNotification=null;
    private SoftKeyboardHandledLinearLayout softKeyboardHandledLinearLayout;
    /**
     * Set from the activity's "FROM_COMPONENTS" extra; setListenerForToolBarButtons uses it to
     * show a white back arrow instead of a dark close icon.
     */
    private boolean isofflinecase = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // When MobileUtil.startAppFromSplashIfAppKilled reports that the app is restarting from
        // its splash screen, setup stops here. Every field then keeps its default value, and
        // onCreateView makes the same check before using any of them.
        super.onCreate(savedInstanceState);
        mActivity=(AppCompatActivity) getActivity();
        if(MobileUtil.startAppFromSplashIfAppKilled(mActivity)){
            return;
        }
        setHasOptionsMenu(true);
        if(MobileUtil.startAppFromSplashIfAppKilled(mActivity)){
            return;
        }
        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments bundle even when it only holds the default screen.
        loading_Screen = getArguments().getInt("LOAD_SCREEN", RECENTLY_VISITED_SCREEN);
        // Favorites starts with its add button hidden; onPostExecute turns it back on once a
        // non-empty application list has loaded, because the add screen needs that list.
        if(loading_Screen == FAVORITES_SCREEN){
            isMenuShouldShown = false;
        }
        // Reads the current system font scale (default 1.0) as the baseline that
        // onConfigurationChanged later compares against.
        activityFontScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        zohoUser = (ZOHOUser)mActivity.getIntent().getParcelableExtra("ZOHOUSER");
        if(loading_Screen == NOTIFICAION_SCREEN){
            // Only the notification screen reads the cache flag, and it defaults to false when the
            // argument is absent.
            isLoadFromCacheIfRequired = getArguments().getBoolean("LOAD_APPS_FROM_CACHE");
         }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied. The
        // early returns below still hand this view back because the framework needs a non-null
        // view.
        fragmentView = inflater.inflate(R.layout.fragment_dashboard_options, null, false);
        if(MobileUtil.startAppFromSplashIfAppKilled(mActivity)){
            return fragmentView;
        }

        isofflinecase = getActivity().getIntent().getBooleanExtra("FROM_COMPONENTS",false);

        if(MobileUtil.startAppFromSplashIfAppKilled(mActivity)){
            return fragmentView;
        }

        // The layout's own toolbar is always hidden; this screen writes its title into the
        // activity's shared toolbar instead.
        Toolbar layoutToolBar = (Toolbar) fragmentView.findViewById(R.id.fragmentToolBar);
        layoutToolBar.setVisibility(View.GONE);
        String headerText = "";
        isNetworkAvailable = MobileUtil.isNetworkAvailable(mActivity);
        // Picks the toolbar title for the screen. Recents also sets the global accessed-components
        // flag, and onDestroyView clears it again when the view goes away.
        if (loading_Screen == RECENTLY_VISITED_SCREEN){
            headerText = getString(R.string.creatordashboard_label_recentlyvisited);
            ZOHOCreator.setAccessedComponents(true);
        } else if(loading_Screen == OFFLINE_OR_FAILED_ENTRIES_SCREEN){
            // With a network this screen lists entries that failed to sync, and without one it
            // lists entries saved offline, so the title follows the connection state read just
            // above.
            headerText = isNetworkAvailable ? getString(R.string.ui_label_failedentries) : getString(R.string.applicationlist_label_offlineentries);
        }else if(loading_Screen == NOTIFICAION_SCREEN){
            headerText = getString(R.string.appsettings_label_notifications);
        } else if(loading_Screen == APP_GALLERY_SCREEN) {
            headerText = mActivity.getResources().getString(R.string.creatordashboard_label_choosefromgallery);
        } else if(loading_Screen ==FAVORITES_SCREEN){
            headerText = mActivity.getResources().getString(R.string.creatordashboard_label_Favorites);
        } else if(loading_Screen == SETTINGS_SCREEN) {
            headerText = mActivity.getResources().getString(R.string.ui_label_settings);
        }
        toolbar = (Toolbar) mActivity.findViewById(R.id.activityToolBar);
        toolbar.setVisibility(View.VISIBLE);
        ProximaNovaTextView actionBarTitle = (ProximaNovaTextView) toolbar.findViewById(R.id.actionBarTitle);
        actionBarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        actionBarTitle.setText(headerText);

        // Clears any click handler left on the shared toolbar title by another screen, so tapping
        // the title here does nothing.
        RelativeLayout actionBarLayout = (RelativeLayout) toolbar.findViewById(R.id.customToolbarTitleLayout);
        if (actionBarLayout != null) {
            actionBarLayout.setOnClickListener(null);
        }
        // Stores the ids of the progress and network-error layouts, which the task machinery reads
        // back through getProgressBarId and getReloadPageId.
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);
        // Must run after toolbar is assigned above, because it returns without doing anything when
        // toolbar is null; it also builds the hidden search bar that the search menu item opens.
        setListenerForToolBarButtons();
        pinnedHeaderListView = (PinnedHeaderListView) fragmentView.findViewById(R.id.recently_visited);
        // Clears the pinned header object on configuration change, so a header from the old layout
        // is not drawn over the new one.
        pinnedHeaderListView.setCurrentHeaderObjToNullDuringOnConfigChange(true);
        noResultsFoundLayout = (LinearLayout) fragmentView.findViewById(R.id.listAppNoResultsFound);
        listView = (SwipeMenuListView) fragmentView.findViewById(R.id.notifications_listview);
        noComponentsAvailableTextview = (ProximaNovaTextView) fragmentView.findViewById(R.id.noComponentsAvailableTextview);
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.dashboard_options_SwipeRefreshLayout);
        // One-color spinner for the refresh layout; getResources() needs the fragment to be
        // attached at this point.
        int colors[] = new int[]{getResources().getColor(R.color.material_default_green_color)};
        swipeRefreshLayout.setColorSchemeColors(colors);
        // Only the notification screen supports pull-to-refresh. Every other screen disables the
        // gesture, and onScroll is only installed on the notification lists, so it cannot turn the
        // gesture back on here.
        if(loading_Screen == NOTIFICAION_SCREEN) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    pullToRefreshAction();
                }
            });
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
        // The tab layout and view pager exist only on the gallery screen; onPostExecute later
        // fills the pager with one page per category.
        if(loading_Screen == APP_GALLERY_SCREEN) {
            galleryAppCategoryTabLayout = (TabLayout) fragmentView.findViewById(R.id.gallery_app_category_choose_tab_layout);
            galleryAppCategoryViewPager = (ViewPager) fragmentView.findViewById(R.id.gallery_app_category_viewpager);
            galleryAppCategoryTabLayout.setupWithViewPager(galleryAppCategoryViewPager);
        }

        softKeyboardHandledLinearLayout = (SoftKeyboardHandledLinearLayout)fragmentView.findViewById(R.id.softKeyboardHandledLinearLayout);
        // Both keyboard callbacks are empty; clearFocus resets the layout's keyboard-shown flag
        // directly instead.
        softKeyboardHandledLinearLayout.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {
            @Override
            public void onSoftKeyboardShow() {

            }

            @Override
            public void onSoftKeyboardHide() {

            }
        });

        // Every screen except settings loads its data off the main thread, and actions are
        // disabled first so nothing can be clicked while the data is half loaded.
        if (loading_Screen != SETTINGS_SCREEN) {
            asyncTask = new ZCAsyncTask(this);
            disableActions();
            asyncTask.execute();
        } else {
            // Settings runs on the main thread, so the user and application list are read here
            // synchronously; a failure is only logged and leaves the field null.
            if (zohoUser == null) {
                try {
                    zohoUser = ZOHOCreator.getZohoUser(false);
                } catch (ZCException e) {
                    e.printStackTrace();
                }
            }

            // Portal and single-app builds never read the application list here, so it stays null
            // and the rate-us row is hidden in onPostExecute. Otherwise the list is read only when
            // its cached file exists.
            if(!MobileUtil.isCustomerPortalApp(mActivity) && !MobileUtil.isIndividualMobileCreatorApp(mActivity)){
                try {
                    if(zcAppsList != null) {
                        zcAppsList.clear();
                    }
                    if(ZOHOCreator.isApplicationListFileExists()) {
                        zcAppsList = ZOHOCreator.getApplicationList(false, false);
                    }
                } catch (ZCException e) {
                    e.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            // Calls the task callback directly, so settings goes through the same view-building
            // and enableActions path as the other screens.
            onPostExecute();
        }
        return fragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Pixel sizes below are dp values multiplied by the screen density; for example, at
        // density 2.0 the 38dp action view becomes 76px wide.
        float density = getResources().getDisplayMetrics().density;
        if (loading_Screen == RECENTLY_VISITED_SCREEN) {
            // Recents gets a search item whose action view is a font-icon text view. Clicks
            // therefore go to the listener set here and not to onOptionsItemSelected.
            inflater.inflate(R.menu.search, menu);
            MenuItem searchMenuItem = menu.findItem(R.id.action_search);
            (searchMenuItem).setIcon(new FontIconDrawable(mActivity, getString(R.string.icon_search), 16, Color.parseColor("#DE000000")));
            ProximaNovaTextView searchTextView = getTextViewForFontIconInMenu(getString(R.string.icon_search));
            searchTextView.setGravity(Gravity.CENTER);
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams((int) (38 * density), ActionBar.LayoutParams.MATCH_PARENT);
            // Right padding rounds 5dp to pixels: at density 2.0 it is (int)(10 + 0.5) = 10px, and
            // at density 1.5 it is (int)(7.5 + 0.5) = 8px.
            searchTextView.setPadding(0, 0, (int) ((5 * density) + 0.5), 0);
            searchTextView.setLayoutParams(layoutParams);
            searchMenuItem.setActionView(searchTextView);
            searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            searchTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickForSearchMenuItem();
                }
            });
        } else if(loading_Screen == FAVORITES_SCREEN){
            // Favorites gets an add item, built the same way. Its right margin is repeated as
            // padding, which keeps the icon clear of the toolbar edge.
            inflater.inflate(R.menu.add_record, menu);
            MenuItem addMenuItem = menu.findItem(R.id.action_add);
            addMenuItem.setIcon(new FontIconDrawable(mActivity, getString(R.string.icon_add_dashboard), 16, Color.parseColor("#DE000000")));
            ProximaNovaTextView addTextView = getTextViewForFontIconInMenu(getString(R.string.icon_add_dashboard));
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams((int)(38 * density),  ActionBar.LayoutParams.MATCH_PARENT);
            layoutParams.rightMargin = (int) (5 * density);
            addTextView.setPadding(0,0, layoutParams.rightMargin, 0);
            addTextView.setGravity(Gravity.CENTER);
            addTextView.setLayoutParams(layoutParams);
            addMenuItem.setActionView(addTextView);
            addTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickForAddFavoriteMenuItem();
                }
            });
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the text view used as a menu action view, drawing the given icon-font string at 16
     * size in the same dark color as the menu icon.
     */
    private ProximaNovaTextView getTextViewForFontIconInMenu(String fontIcon) {
        ProximaNovaTextView fontIconText = new ProximaNovaTextView(mActivity, null);
        fontIconText.setFontIcon(true);
        fontIconText.setText(fontIcon);
        fontIconText.setGravity(Gravity.CENTER);
        fontIconText.setTextColor(Color.parseColor("#DE000000"));
        fontIconText.setTextSize(16);
        return fontIconText;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu. The overflow item is never hidden, every other
        // item follows isMenuShouldShown, and all items follow isMenuItemEnabled.
        if(menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                if(menuItem.getItemId() != R.id.action_overflow) {
                    menuItem.setVisible(isMenuShouldShown);
                }
                if(menuItem.getActionView() != null) {
                    // The custom action view ignores the menu item's own enabled flag, so its
                    // whole view tree is enabled or disabled recursively as well.
                    setEnabledPropertyForView(menuItem.getActionView(), isMenuItemEnabled);
                }
                menuItem.setEnabled(isMenuItemEnabled);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles clicks that arrive through the menu item itself, for example from the overflow,
        // by calling the same handlers as the custom action views.
        if( item.getItemId() == R.id.action_search){
            onClickForSearchMenuItem();
            return true;
        } else if(item.getItemId() == R.id.action_add){
            onClickForAddFavoriteMenuItem();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the toolbar search bar with an empty query and the keyboard showing. It then hides the
     * menu items and the dashboard bottom bar until the search is closed. It does nothing if
     * setListenerForToolBarButtons never created the search layout.
     */
    private void onClickForSearchMenuItem(){
        if (searchLayoutInToolbar != null) {
            searchLayoutInToolbar.setVisibility(View.VISIBLE);
            EditText searchEditText = (EditText)searchLayoutInToolbar.findViewById(R.id.custom_Search_Layout_Search_EditText);
            searchEditText.setText("");
            searchEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            isMenuShouldShown = false;
            mActivity.invalidateOptionsMenu();
            if (mActivity instanceof ZohoCreatorDashBoardActivity) {
                ((ZohoCreatorDashBoardActivity) mActivity).toggleBottomBarVisibility(false);
            }
        }
    }

    private void onClickForAddFavoriteMenuItem(){
        Intent intent = new Intent(mActivity, MarkFavoritesActivity.class);
        // Passes the loaded application list to the add-favorites screen; the cast only succeeds
        // because the list is an ArrayList or null. A RESULT_OK reply reloads this screen in
        // onActivityResult.
        intent.putParcelableArrayListExtra("ZCAPPLICATIONLIST", (ArrayList<? extends Parcelable>) zcAppsList);
        startActivityForResult(intent, REQUEST_CODE_ADD_FAVORITES);
    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        if(asyncTaskState == LOAD_NOTIFICATION){
            // The lookup id is the record id and owner joined by a comma; for example, record id
            // "42" and owner "ab" give "42,ab". The result replaces toLoadNotification, and
            // onPostExecute reads it.
            String finalId =toLoadNotification.getRfID()+","+toLoadNotification.getAppOwnerName();
            toLoadNotification = ZOHOCreator.getRecordInfoFromRefId(finalId);
            return;
        }
        // A failure to read the user is only logged; the notification branch below then loads
        // nothing because zohoUser stays null.
        if(zohoUser == null){
            try {
                zohoUser = ZOHOCreator.getZohoUser(false);
            } catch (ZCException e) {
                e.printStackTrace();
            }
        }
        // The application list is fetched at most once per fragment, because of the null check,
        // and only for screens that need it. Portal and single-app builds use a one-element list
        // holding just the current application.
        if (zcAppsList == null && (loading_Screen == OFFLINE_OR_FAILED_ENTRIES_SCREEN || loading_Screen == RECENTLY_VISITED_SCREEN ||
                loading_Screen == APP_GALLERY_SCREEN || loading_Screen == FAVORITES_SCREEN)) {
            try {
                if(MobileUtil.isIndividualMobileCreatorApp(mActivity) || MobileUtil.isCustomerPortalApp(mActivity)) {
                    zcAppsList = new ArrayList<ZCApplication>(1);
                    zcAppsList.add(ZOHOCreator.getCurrentApplication());
                } else {
                    zcAppsList = ZOHOCreator.getApplicationList(false, false);
                }
            } catch (ZCException e) {
                e.printStackTrace();
            }
            // Copies per-application properties into the records database helper before any
            // component from these apps is opened offline.
            if (zcAppsList != null && zcAppsList.size() > 0) {
                ZOHOCreator.getRecordDBHelper().setApplicationSpecificPropertiesFromZCAppTable(zcAppsList);
            }
        }

        if (loading_Screen == OFFLINE_OR_FAILED_ENTRIES_SCREEN) {
            // The offline map is fetched and then passed through filterComponentsHashMap, which
            // reads compHashMap itself, so the assignment order here matters.
            componentsList.clear();
            compHashMap = ZOHOCreator.getRecordDBHelper().getOfflinedComponentList(isNetworkAvailable);
            compHashMap = filterComponentsHashMap(isNetworkAvailable);
        } else if (loading_Screen == RECENTLY_VISITED_SCREEN) {
            componentsList.clear();
            // The activity is needed to read the recents store; if the fragment has already been
            // detached the list stays empty.
            if(mActivity == null){
                return;
            }
            componentsList = MobileUtil.getRecentlyVisited(mActivity);
            // Offline, recents only keeps components that are stored on the device, and each kept
            // entry is marked as stored offline.
            if (!isNetworkAvailable) {
                HashMap<String, List<ZCComponent>> offlinedComponents = ZOHOCreator.getRecordDBHelper().getOfflinedComponentList(false);
                componentsList = filterAccessedComponentsList(componentsList, offlinedComponents);
            }
        } else if(loading_Screen == NOTIFICAION_SCREEN ) {
            if (zohoUser != null) {
                // The list is fetched from the network only when online and not asked to use
                // cache. The last argument is true while a pull-to-refresh is in progress.
                zcNotifications = ZOHOCreator.getNotificationList(zohoUser.getId(), (isNetworkAvailable && !isLoadFromCacheIfRequired),(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing() ? true : false) );
                // Reads the unread ids and then clears the stored set, so notifications shown as
                // unread now appear as read on the next load.
                unreadNotificationRfidList = ZOHOCreator.getRecordDBHelper().getAllUnreadNotificationList();
                ZOHOCreator.getRecordDBHelper().clearUnreadNotificationList();
            }
        } else if (loading_Screen == APP_GALLERY_SCREEN) {
            StringBuilder galllAppListString = new StringBuilder();
            BufferedReader reader = null;
            try {
                // Reads the bundled gallery list line by line and joins the lines with newlines
                // before parsing. An IOException is only logged, and whatever text was read is
                // still parsed.
                InputStream is = mActivity.getResources().openRawResource(R.raw.gallery_app_list);
                reader = new BufferedReader(new InputStreamReader(is));
                String line = reader.readLine();
                while (line != null) {
                    galllAppListString.append(line);
                    galllAppListString.append("\n");
                    line = reader.readLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            galleryAppList = JSONParser.parseGalleryApplicationListNew(galllAppListString.toString());
        }else if (loading_Screen == FAVORITES_SCREEN) {
            // Favorites come only from the local records database, so this branch needs neither
            // the network nor the user.
            favoriteComponentsList = ZOHOCreator.getRecordDBHelper().getFavoriteComponentsList();
        }

    }

    @Override
    public void onPostExecute() {
        if(asyncTaskState == LOAD_NOTIFICATION){
           // Notification types: 3 = web URL, 6 = Play Store link, 5 = message only
           if(toLoadNotification.getNotificationType()==ZCNotification.TYPE_ANNOUNCEMENT){
               Bundle bundle=new Bundle();
               bundle.putBoolean("notification",true);
               bundle.putBoolean("notificationList",true);
               // Opens the notification's URL in a custom tab, with the same notification flags
               // that handleNotificationOnClick sends to the detail screen.
               MobileUtil.loadURLInChromeTab(mActivity,this, toLoadNotification.getUrlToLoad(), bundle, true, -1);
           }else if(toLoadNotification.getNotificationType()==ZCNotification.TYPE_RATE_US){
               // The dialog has an empty title and the rate-us label on its button. That button is
               // fetched as the neutral button, so this handler replaces the dialog's default
               // close action.
               final AlertDialog alertDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(
                       mActivity,
                       "",
                       toLoadNotification.getCustomMessage(),
                       getResources().getString(R.string.creatordashboard_settings_label_rateus)
               );
               Button btnPositive = MobileUtil.getAlertDialogButton(alertDialog,DialogInterface.BUTTON_NEUTRAL);
               btnPositive.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Intent rateintent = new Intent(Intent.ACTION_VIEW);
                       // Tries the store app first; if no activity can handle that URI, it falls
                       // back to the web page and shows a chooser. The dialog is dismissed in both
                       // cases.
                       rateintent.setData(Uri.parse("market://details?id=ixlebex.techlantic"));
                       try {
                           startActivity(rateintent);
                       } catch (ActivityNotFoundException anf) {
                           anf.printStackTrace();
                           rateintent.setData(Uri.parse("https://play.google.com/store/apps/details?id=ixlebex.techlantic"));
                           startActivity(Intent.createChooser(rateintent, getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
                       }
                       alertDialog.dismiss();
                   }
               });
           }else if(toLoadNotification.getNotificationType()==ZCNotification.TYPE_CUSTOM_MESSAGE){
               final AlertDialog alertDialog = MobileUtil.showAlertDialog(
                       mActivity,
                       toLoadNotification.getCustomMessage(),
                       ""
               );
               Button btnPositive = MobileUtil.getAlertDialogButton(alertDialog,DialogInterface.BUTTON_NEUTRAL);
               btnPositive.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       alertDialog.dismiss();
                   }
               });
           }
            // Clearing the notification and returning here leaves the current list exactly as it
            // was.
            toLoadNotification = null;
            return;
        }
        if (loading_Screen == OFFLINE_OR_FAILED_ENTRIES_SCREEN) {
            // The offline screen uses the swipe list view and hides the pinned-header list; an
            // empty filtered map shows the no-entries message instead.
            noComponentsAvailableTextview.setVisibility(View.GONE);
            pinnedHeaderListView.setVisibility(View.GONE);
            if (compHashMap != null && compHashMap.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                offlineUnsyncedArrayAdap = new OfflineCompListAdapter(compHashMap, mActivity,
                        isNetworkAvailable);
                listView.setAdapter(offlineUnsyncedArrayAdap);
            } else {
                noComponentsAvailableTextview.setVisibility(View.VISIBLE);
                noComponentsAvailableTextview.setText(R.string.offline_form_message_noentries);
                listView.setVisibility(View.GONE);
            }
            // The click handler is installed even when the list is empty. It acts only on
            // positions present in positionHashMap, and other rows do nothing.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (positionHashMap.containsKey(position)) {
                        ZCComponent component = positionHashMap.get(position);
                        if (!isNetworkAvailable) {
                            // Offline, components whose owner is "sampleappowner" cannot be
                            // opened, so the click is ignored.
                            if ("sampleappowner".equals(component.getAppOwner())) {
                                return;
                            }
                        }
                        // Portal and single-app builds keep their fixed current application; other
                        // builds switch to the clicked component's application, using the loaded
                        // list when it has a match.
                        if(!MobileUtil.isCustomerPortalApp(getContext()) && !MobileUtil.isIndividualMobileCreatorApp(getContext())) {
                            ZOHOCreator.setCurrentApplication(getZCApplicationObjectForCurrentApplication(component.getAppOwner(), component.getAppLinkName(), component.getAppDisplayName()));
                        }
                        // Non-form components inherit the application's offline support flag,
                        // while forms keep their own setting.
                        if(!component.getType().equals("form")) {
                            component.setShouldStoredInOffline(ZOHOCreator.getCurrentApplication().isOfflineSupported());
                        }
                        ZCTheme.setLayoutType(ZCTheme.LAYOUT_MATERIAL);

                        Intent intent = new Intent(mActivity, OfflineFormActivity.class);
                        intent.putExtra("ZCCOMPONENT", (Parcelable) positionHashMap.get(position));
                        // The flag tells the offline form screen whether it is showing failed
                        // entries (online) or saved offline entries (offline). Returning from that
                        // screen always reloads this list.
                        intent.putExtra("ISFAILEDENTRIES", isNetworkAvailable);
                        startActivityForResult(intent, REQUEST_CODE_UNSYNCED);
                    }
                }
            });
        } else if (loading_Screen == RECENTLY_VISITED_SCREEN) {
            if (componentsList.size() > 0) {
                noComponentsAvailableTextview.setVisibility(View.GONE);
                pinnedHeaderListView.setVisibility(View.VISIBLE);
                // Builds an adapter grouped by access date; the same adapter is later refilled in
                // place by the search watcher.
                recentlyAccessedComponentsAdapter = getInitialAdapterRecentlyAccessed(componentsList);
                pinnedHeaderListView.setAdapter(recentlyAccessedComponentsAdapter);
                pinnedHeaderListView.setDivider(null);
                pinnedHeaderListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                        clearFocus();
                        // The adapter resolves the pair of section and row position to an
                        // entry; setComponentConfig then sets the current application, component
                        // and next activity, or returns false when the type has no screen.
                        AccessedComponents accessedComponent = recentlyAccessedComponentsAdapter.getItem(section, position);
                        if(setComponentConfig(accessedComponent)){
                            doTranslationRelatedWork(ZOHOCreator.getCurrentApplication());
                            CreatorJAnalyticsUtil.addEvent("Dashboard","Accessing component from Recents");
                            Intent intent = new Intent(mActivity, nextActivityClass);
                            intent.putExtra("isAccessedComponent", true);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("ZOHOUSER", zohoUser);
                            bundle.putParcelable("ZCCOMPONENT", ZOHOCreator.getCurrentComponent());
                            intent.putExtras(bundle);
                            // Returning from the opened component always reloads recents, so the
                            // entry just opened shows up with its new access date.
                            startActivityForResult(intent, REQUEST_CODE_RECENTS_RETURN);
                        }
                    }

                    @Override
                    public void onSectionClick(AdapterView<?> adapterView, View view, int i, long l) {
                    }
                });
            } else {
                noComponentsAvailableTextview.setText(R.string.no_recent_visits);
                pinnedHeaderListView.setVisibility(View.GONE);
                noComponentsAvailableTextview.setVisibility(View.VISIBLE);
            }
        } else if (loading_Screen == NOTIFICAION_SCREEN) {
            // A normal online load marks notifications as viewed on the dashboard activity; a
            // cache-only load does not.
            if (!isLoadFromCacheIfRequired && mActivity instanceof ZohoCreatorDashBoardActivity) {
               ((ZohoCreatorDashBoardActivity) mActivity).setNotificationAccessed(true);
            }
            noComponentsAvailableTextview.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            pinnedHeaderListView.setVisibility(View.GONE);
            // Groups notifications by their title, used here as a date label, keeping the order in
            // which dates first appear. For example, titles Today, Today, Yesterday give dates
            // [Today, Yesterday] with 2 and 1 items. Notifications with an empty title are
            // skipped.
            List<String> listOfAllDates=new ArrayList<>();
            HashMap<String,List<ZCNotification>> mapOfNotificationsWithTheirDate=new HashMap<>();
            for(int position=0;position<zcNotifications.size();position++){
                ZCNotification zcNotification=zcNotifications.get(position);
                String zcNotificationDate=zcNotification.getTitle();
                List<ZCNotification> listOfNotificationsPerDate=new ArrayList<>();
                if(zcNotificationDate.isEmpty()){
                    continue;
                }
                if(!mapOfNotificationsWithTheirDate.containsKey(zcNotificationDate)){
                    listOfAllDates.add(zcNotificationDate);
                    listOfNotificationsPerDate.add(zcNotification);
                } else {
                    listOfNotificationsPerDate=mapOfNotificationsWithTheirDate.get(zcNotificationDate);
                    listOfNotificationsPerDate.add(zcNotification);
                }
                mapOfNotificationsWithTheirDate.put(zcNotificationDate,listOfNotificationsPerDate);
            }
            if (zcNotifications.size() > 0) {
                List<ZCNotification> unreadedNotiflist = new ArrayList<ZCNotification>();
                // Moves, for each unread id, the first notification with that record id from
                // zcNotifications into the unread list. The break exits before the removal can
                // disturb the loop. For example, notifications [A,B,C] with unread ids [C,A] give
                // unread [C,A] and remaining [B].
                for(int i=0;i<unreadNotificationRfidList.size();i++){
                    for (int j = 0; j < zcNotifications.size(); j++) {
                        ZCNotification notification=  zcNotifications.get(j);
                        if(notification.getRfID().equals(unreadNotificationRfidList.get(i))){
                            unreadedNotiflist.add(notification);
                            zcNotifications.remove(notification);
                            break;
                        }
                    }
                }
                // If every notification is unread, they are all moved back and shown as one plain
                // list, because a read section would be empty.
                if(zcNotifications.size() == 0){
                    zcNotifications.addAll(unreadedNotiflist);
                    unreadedNotiflist.clear();
                }
                // With at least one unread and one read notification, the pinned-header list shows
                // them in two sections, and this fragment is its scroll listener so refresh only
                // starts at the top.
                if(unreadedNotiflist.size()>0){
                    listView.setVisibility(View.GONE);

                    pinnedHeaderListView.setVisibility(View.VISIBLE);
                    final NewAdapterForNotificationList newAdapterForNotificationList=new NewAdapterForNotificationList(mActivity, unreadedNotiflist,zcNotifications);
                    pinnedHeaderListView.setAdapter(newAdapterForNotificationList);
                    pinnedHeaderListView.setOnScrollListener(this);
                    pinnedHeaderListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                            CreatorJAnalyticsUtil.addEvent("Dashboard","Accessing record from Notification list");
                            ZCNotification zcNotification=newAdapterForNotificationList.getItem(section,position);
                            handleNotificationOnClick(zcNotification);
                        }

                        @Override
                        public void onSectionClick(AdapterView<?> adapterView, View view, int i, long l) {

                        }
                    });
                } else {
                    // Without an unread section, the swipe list view shows all notifications in
                    // one list with the same click and scroll handling.
                    final AdapterForNotificationsList adapter = new AdapterForNotificationsList(mActivity, zcNotifications);
                    listView.setAdapter(adapter);
                    listView.setOnScrollListener(this);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CreatorJAnalyticsUtil.addEvent("Dashboard","Accessing record from Notification list");
                            ZCNotification zcNotification = adapter.getItem(position);
                            handleNotificationOnClick(zcNotification);
                        }
                    });
                }
            } else {
                noComponentsAvailableTextview.setText(R.string.notificationlist_nonotifications);
                listView.setVisibility(View.GONE);
                noComponentsAvailableTextview.setVisibility(View.VISIBLE);
            }

        } else if (loading_Screen == APP_GALLERY_SCREEN) {
            noComponentsAvailableTextview.setVisibility(View.GONE);
            pinnedHeaderListView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            // Groups gallery apps by category: an app with several categories appears under each
            // one, and a null category name or a null category list is filed under "Unknown". For
            // example, one app in [A, B] and one with no categories give A, B and Unknown with one
            // app each.
            if (galleryAppList.size() > 0) {
                HashMap<String, List<ZCGalleryApplication>> galleryAppCategoryListMap = new HashMap<String, List<ZCGalleryApplication>>();
                for (int i = 0; i < galleryAppList.size(); i++) {
                    ZCGalleryApplication zcGalleryApplication = galleryAppList.get(i);
                    List<String> galleryAppCategories = zcGalleryApplication.getGalleryAppCategories();
                    if (galleryAppCategories != null) {
                        for (int j = 0; j < galleryAppCategories.size(); j++) {
                            String categoryName = galleryAppCategories.get(j);
                            if (categoryName == null) {
                                categoryName = "Unknown";
                            }
                            List<ZCGalleryApplication> categoryList = galleryAppCategoryListMap.get(categoryName);
                            if (categoryList != null) {
                                categoryList.add(zcGalleryApplication);
                            } else {
                                categoryList = new ArrayList<ZCGalleryApplication>();
                                categoryList.add(zcGalleryApplication);
                                galleryAppCategoryListMap.put(categoryName, categoryList);
                            }
                        }
                    } else {
                        List<ZCGalleryApplication> categoryList = galleryAppCategoryListMap.get("Unknown");
                        if (categoryList != null) {
                            categoryList.add(zcGalleryApplication);
                        } else {
                            categoryList = new ArrayList<ZCGalleryApplication>();
                            categoryList.add(zcGalleryApplication);
                            galleryAppCategoryListMap.put("Unknown", categoryList);
                        }
                    }
                }
                List<Fragment> galleryAppCategoryList = new ArrayList<Fragment>();
                Set<String> keySet = galleryAppCategoryListMap.keySet();
                // Creates one page fragment per category. The categories come from a HashMap key
                // set, so the tab order is not sorted or fixed.
                if (keySet.size() > 0) {
                    for (String categoryName : keySet) {
                        galleryAppCategoryList.add(new GalleryAppCategoryListFragment(mActivity, categoryName, galleryAppCategoryListMap.get(categoryName)));
                    }
                    PageAdapterForTabLayout adapter = new PageAdapterForTabLayout(mActivity.getSupportFragmentManager(), galleryAppCategoryList);
                    galleryAppCategoryViewPager.setAdapter(adapter);
                    galleryAppCategoryTabLayout.setVisibility(View.VISIBLE);
                    galleryAppCategoryViewPager.setVisibility(View.VISIBLE);
                } else {
                    noComponentsAvailableTextview.setText(R.string.creatordashboard_message_noapps);
                    noComponentsAvailableTextview.setVisibility(View.VISIBLE);
                }
            } else {
                noComponentsAvailableTextview.setText(R.string.creatordashboard_message_noapps);
                noComponentsAvailableTextview.setVisibility(View.VISIBLE);
            }
        } else if(loading_Screen == FAVORITES_SCREEN){
            noComponentsAvailableTextview.setVisibility(View.GONE);
            pinnedHeaderListView.setVisibility(View.GONE);
            // The default domain is the owner of the first application whose category is 1; it
            // stays null if the list is missing or has no such app, and is passed to the favorites
            // adapter.
            String defaultDomainName = null;
            if (zcAppsList != null) {
                if (zcAppsList.size() > 0) {
                    // A non-empty application list is what the add-favorites screen needs, so only
                    // then is the add button shown again.
                    isMenuShouldShown = true;
                    mActivity.invalidateOptionsMenu();
                }
                for (ZCApplication application : zcAppsList) {
                    if (application.getAppCategory() == ZCApplication.PERSONAL_APP) {
                        defaultDomainName = application.getAppOwner();
                        break;
                    }
                }
            }
            if(favoriteComponentsList != null && favoriteComponentsList.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                listView.setDivider(null);
                final FavoriteComponentListArrayAdapter favoriteComponentListArrayAdapter=new FavoriteComponentListArrayAdapter(mActivity, defaultDomainName, favoriteComponentsList);
                listView.setAdapter(favoriteComponentListArrayAdapter);
                listView.setDivider(null);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opening a favorite sets the current application and component globally
                        // before choosing the activity, so the opened screen reads them from
                        // ZOHOCreator. A type with no activity does nothing.
                        ZCComponent favoriteComponent=(ZCComponent)parent.getItemAtPosition(position);
                        clearFocus();
                        ZCTheme.setLayoutType(ZCTheme.LAYOUT_MATERIAL);
                        ZOHOCreator.setCurrentApplication(getZCApplicationObjectForCurrentApplication(favoriteComponent.getAppOwner(),favoriteComponent.getAppLinkName(),favoriteComponent.getAppDisplayName()));
                        ZOHOCreator.setCurrentComponent(favoriteComponent);
                        if (!favoriteComponent.getType().equals("form")) {
                            favoriteComponent.setShouldStoredInOffline(ZOHOCreator.getCurrentApplication().isOfflineSupported());
                        }
                        nextActivityClass = MobileUtil.chooseActivity(favoriteComponent.getType());
                        if (nextActivityClass != null) {
                            doTranslationRelatedWork(ZOHOCreator.getCurrentApplication());
                            CreatorJAnalyticsUtil.addEvent("Dashboard","Accessing component from Favorites");
                            Intent intent = new Intent(mActivity, nextActivityClass);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("ZOHOUSER", zohoUser);
                            bundle.putParcelable("ZCCOMPONENT", favoriteComponent);
                            bundle.putBoolean("isFavoriteComponent", true);
                            intent.putExtras(bundle);
                            // Started without a result code, so coming back from a favorite does
                            // not reload the list; onResume reloads only when the link-name error
                            // flag is set.
                            startActivity(intent);
                        }
                    }
                });
                listView.setOnRightMenuItemClickListener(new SwipeMenuListView.OnRightMenuItemClickListener() {
                    @Override
                    public boolean onRightMenuItemClick(final int position, SwipeMenu menu, int index, android.view.View view) {
                        // Removes the favorite from the database at once, then hides the swiped
                        // row and disables the list until the animation finishes, so no second
                        // swipe can act on shifted rows.
                        final View v = listView.getChildAt(position - listView.getFirstVisiblePosition());
                        v.setVisibility(View.INVISIBLE);
                        listView.setEnabled(false);
                        ZCRecordsDBHelper dbHelper = ZOHOCreator.getRecordDBHelper();
                        final ZCComponent zcComponent = favoriteComponentListArrayAdapter.getItem(position);
                        dbHelper.removeComponentFromFavorites(zcComponent);
                        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                favoriteComponentsList.remove(zcComponent);
                                favoriteComponentListArrayAdapter.notifyDataSetChanged();
                                listView.setEnabled(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        };
                        // Rows below the removed one slide up by its height over 500ms. Only the
                        // last row's animation has the listener, which then removes the item and
                        // refreshes the adapter. For example, with 5 visible rows and position 2,
                        // rows 3 and 4 animate and row 4 finishes the removal.
                        int nextPosition = position - listView.getFirstVisiblePosition() + 1;
                        if (nextPosition < listView.getChildCount()) {
                            // Slide the rows below the removed one up; the last animation finishes the removal
                            for (int i = nextPosition; i < listView.getChildCount(); i++) {
                                View next = listView.getChildAt(i);
                                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -v.getHeight());
                                translateAnimation.setDuration(500);
                                if (i + 1 >= listView.getChildCount()) {
                                    translateAnimation.setAnimationListener(animationListener);
                                }
                                next.startAnimation(translateAnimation);
                            }
                        } else {
                            // When nothing is below the removed row, it is removed straight away,
                            // and the empty message is shown once no favorites remain.
                            listView.setEnabled(true);
                            favoriteComponentsList.remove(zcComponent);
                            favoriteComponentListArrayAdapter.notifyDataSetChanged();
                            if(favoriteComponentsList.size() <= 0){
                                noComponentsAvailableTextview.setText(mActivity.getResources().getString(R.string.favouritescreen_label_nofavorites));
                                listView.setVisibility(View.GONE);
                                noComponentsAvailableTextview.setVisibility(View.VISIBLE);
                            }
                        }
                        return true;
                    }
                });
            } else {
                noComponentsAvailableTextview.setText(mActivity.getResources().getString(R.string.favouritescreen_label_nofavorites));
                listView.setVisibility(View.GONE);
                noComponentsAvailableTextview.setVisibility(View.VISIBLE);
            }
        } else if (loading_Screen == SETTINGS_SCREEN) {
            noComponentsAvailableTextview.setVisibility(View.GONE);
            pinnedHeaderListView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            // Adds the user header to the keyboard-handled layout; it is inflated each time this
            // branch runs.
            final View settingsScreenSubHeaderLayout=mActivity.getLayoutInflater().inflate(R.layout.sub_layout_for_settings_screen,null,false);
            softKeyboardHandledLinearLayout.addView(settingsScreenSubHeaderLayout);
            ProximaNovaTextView settingsScreenUserName = (ProximaNovaTextView) settingsScreenSubHeaderLayout.findViewById(R.id.settings_screen_User_Display_Name);
            ProximaNovaTextView settingsScreenUserEmailId = (ProximaNovaTextView) settingsScreenSubHeaderLayout.findViewById(R.id.settings_screen_User_Email);
            ImageView settingsScreenUserImage=(ImageView) settingsScreenSubHeaderLayout.findViewById(R.id.settings_screen_User_Image);
             final LinearLayout rateUs= (LinearLayout) fragmentView.findViewById(R.id.setting_screen_rateus_layout);
            // Rate-us is hidden when no application list is loaded. This also covers portal and
            // single-app builds, which skip loading the list in onCreateView.
            if(zcAppsList == null || zcAppsList.size() == 0) {
                rateUs.setVisibility(View.GONE);
            }
            if(zohoUser!=null) {
                settingsScreenUserName.setText(zohoUser.getDisplayName());
                // Shows the first email address; an address in the domain checked here also hides
                // the rate-us row.
                if(zohoUser.getEmailAddresses().size() > 0) {
                    settingsScreenUserEmailId.setText(zohoUser.getEmailAddresses().get(0));
                    if (zohoUser.getEmailAddresses().get(0).contains("@school-portal.example")) {
                        rateUs.setVisibility(View.GONE);
                    }
                }
                // The profile picture comes from the static bitmap on ZOHOUser; the placeholder
                // image is used when it or the user is missing.
                Bitmap bitmap = ZOHOUser.getBitmap();
                if ( bitmap != null ){
                    settingsScreenUserImage.setImageBitmap(bitmap);
                } else {
                    settingsScreenUserImage.setImageResource(R.drawable.ic_dummy_profile);
                }
            } else {
                settingsScreenUserImage.setImageResource(R.drawable.ic_dummy_profile);
            }

            LinearLayout shortcuts = (LinearLayout) fragmentView.findViewById(R.id.setting_screen_shortcuts_layout);
            // The shortcuts row is made visible and clickable only when the shortcut feature is
            // on; otherwise it keeps its visibility from the layout.
            if(AppShortcutsUtil.isNougatAppShortcutFeaturesEnabled()) {
                shortcuts.setVisibility(View.VISIBLE);
                shortcuts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent settingsIntent = new Intent(mActivity, SettingsActivity.class);
                        settingsIntent.putExtra("LOAD_SCREEN", "settings_shortcuts_default");
                        startActivity(settingsIntent);
                    }
                });
            }
            LinearLayout privacy =(LinearLayout)fragmentView.findViewById(R.id.settings_screen_privacy_settings_layout);
            privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each settings row opens SettingsActivity with a "LOAD_SCREEN" string naming
                    // the page. Privacy also asks for the dashboard theme, except in portal and
                    // single-app builds.
                    Intent settingsIntent = new Intent(mActivity, SettingsActivity.class);
                    settingsIntent.putExtra("LOAD_SCREEN", "settings_privacy");
                    if(!MobileUtil.isCustomerPortalApp(mActivity) && !MobileUtil.isIndividualMobileCreatorApp(mActivity)) {
                        settingsIntent.putExtra("IS_DASHBOARD_THEME", true);
                    }
                    startActivity(settingsIntent);
                }
            });

            LinearLayout feedback = (LinearLayout) fragmentView.findViewById(R.id.setting_screen_feedback_layout);
            feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "Feedback Clicked from Settings");
                    // Layout type 1 is set before the feedback form opens, as is done before the
                    // other component screens launched from this class.
                    ZCTheme.setLayoutType(ZCTheme.LAYOUT_MATERIAL);
                    Intent feedbackIntent = new Intent(mActivity, FormActivity.class);
                    feedbackIntent.putExtra("IS_FEEDBACK_FORM", true);
                    startActivity(feedbackIntent);
                }
            });

            LinearLayout passCode=(LinearLayout)fragmentView.findViewById(R.id.settings_screen_passcode_layout);
            passCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent settingsIntent = new Intent(mActivity, SettingsActivity.class);
                    settingsIntent.putExtra("LOAD_SCREEN", "settings_passcode");
                    startActivity(settingsIntent);
                }
            });

            LinearLayout about=(LinearLayout)fragmentView.findViewById(R.id.setting_screen_about_layout);
            about.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent settingsIntent = new Intent(mActivity, SettingsActivity.class);
                    settingsIntent.putExtra("LOAD_SCREEN", "settings_about");
                    startActivity(settingsIntent);
                }
            });

            rateUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreatorJAnalyticsUtil.addEvent("Dashboard","Rate us clicked");
                    try {
                        Intent rateintent = new Intent(Intent.ACTION_VIEW);
                        rateintent.setData(Uri.parse("market://details?id=ixlebex.techlantic"));
                        startActivity(rateintent);
                    } catch (ActivityNotFoundException anf) {
                        anf.printStackTrace();
                        Intent rateintent = new Intent(Intent.ACTION_VIEW);
                        rateintent.setData(Uri.parse("https://play.google.com/store/apps/details?id=ixlebex.techlantic"));
                        startActivity(Intent.createChooser(rateintent, mActivity.getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
                    }
                }
            });

            LinearLayout signOut=(LinearLayout)fragmentView.findViewById(R.id.setting_screen_signout_layout);
            signOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileUtil.signOut(mActivity, false);
                }
            });

            LinearLayout shakeFeedbackLayout = (LinearLayout) fragmentView.findViewById(R.id.setting_screen_shake_feedback_layout);
            // The shake-feedback row only appears when the device has an accelerometer. The switch
            // starts from the saved preference, which defaults to off.
            if(ZCreatorDelegate.delegate.isAccerlerometerAvailable()) {
                shakeFeedbackLayout.setVisibility(View.VISIBLE);

                final SharedPreferences shakegFeedBackPrefs = getActivity().getApplicationContext().getSharedPreferences("SHAKE_FEEDBACK_PREFERENCES", mActivity.MODE_PRIVATE);
                final SwitchCompat shakeFeedbackSwitch = (SwitchCompat) fragmentView.findViewById(R.id.shakeFeedbackSwitch);
                if(shakegFeedBackPrefs.getBoolean("IS_SHAKE_FEEDBACK_ENABLED", false) == true){
                    shakeFeedbackSwitch.setChecked(true);
                } else {
                    shakeFeedbackSwitch.setChecked(false);
                }

                shakeFeedbackLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole row toggles the switch; the new state is saved, pushed to the
                        // delegate, and the activity's shake listener is registered or removed to
                        // match.
                        shakeFeedbackSwitch.toggle();
                        if(shakeFeedbackSwitch.isChecked()){
                            SharedPreferences.Editor editor = shakegFeedBackPrefs.edit();
                            editor.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", true);
                            editor.commit();
                            ZCreatorDelegate.delegate.setShakeFeedbackEnabled(true);
                            ((ZCActionBarActivity) getActivity()).registerShakeFeedbackListener();
                            // Calls this fragment's onResume again so its configuration and
                            // favorites checks run after the listener change.
                            onResume();
                        } else {
                            SharedPreferences.Editor editor = shakegFeedBackPrefs.edit();
                            editor.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", false);
                            editor.commit();
                            ZCreatorDelegate.delegate.setShakeFeedbackEnabled(false);
                            ((ZCActionBarActivity) getActivity()).unRegisterShakeFeedbackListener();
                        }
                    }
                });
            } else {
                shakeFeedbackLayout.setVisibility(View.GONE);
            }

            LinearLayout storeImageInDevicePrefLayout = (LinearLayout) fragmentView.findViewById(R.id.setting_screen_store_image_in_device_pref_layout);
            final SwitchCompat storeImageInDevicePrefSwitch = (SwitchCompat) fragmentView.findViewById(R.id.storeImageInDevicePrefSwitch);
            // Mirrors the stored image-in-device-storage option in the switch, and a row click
            // flips and saves it.
            if(StorageUtil.isStoreImageInDeviceStorageOptionEnabed(mActivity)){
                storeImageInDevicePrefSwitch.setChecked(true);
            } else {
                storeImageInDevicePrefSwitch.setChecked(false);
            }
            storeImageInDevicePrefLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    storeImageInDevicePrefSwitch.toggle();
                    if(storeImageInDevicePrefSwitch.isChecked()){
                        StorageUtil.setIsStoreImageInDeviceStorageOptionEnabed(mActivity, true);
                    } else {
                        StorageUtil.setIsStoreImageInDeviceStorageOptionEnabed(mActivity, false);
                    }
                }
            });

            // Ripple backgrounds need API 21 or higher; on older devices the rows keep their
            // layout backgrounds.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                passCode.setBackground(MobileUtil.getRippleDrawable(null));
                about.setBackground(MobileUtil.getRippleDrawable(null));
                shortcuts.setBackground(MobileUtil.getRippleDrawable(null));
                privacy.setBackground(MobileUtil.getRippleDrawable(null));
                rateUs.setBackground(MobileUtil.getRippleDrawable(null));
                feedback.setBackground(MobileUtil.getRippleDrawable(null));
                signOut.setBackground(MobileUtil.getRippleDrawable(null));
                shakeFeedbackLayout.setBackground(MobileUtil.getRippleDrawable(null));
                storeImageInDevicePrefLayout.setBackground(MobileUtil.getRippleDrawable(null));
            }
            // Portal and single-app builds hide most rows; privacy is hidden only when the portal
            // app is also customized.
            if(MobileUtil.isCustomerPortalApp(mActivity) || MobileUtil.isIndividualMobileCreatorApp(mActivity)) {
                if(ZCreatorDelegate.isCustomizedPortalApp) {
                    privacy.setVisibility(View.GONE);
                }
                passCode.setVisibility(View.GONE);
                about.setVisibility(View.GONE);
                shortcuts.setVisibility(View.GONE);
                rateUs.setVisibility(View.GONE);
                shakeFeedbackLayout.setVisibility(View.GONE);
                storeImageInDevicePrefLayout.setVisibility(View.GONE);
            }

            // When opened from the profile popup, the user header and sign-out row are hidden,
            // since that popup already shows them.
            if(mActivity.getIntent().getBooleanExtra("FROM_PROFILE_POPUP", false)){
                ((LinearLayout)fragmentView.findViewById(R.id.settings_screen_User_Info_Parent_Layout)).setVisibility(View.GONE);
                signOut.setVisibility(View.GONE);
            }
        }
        // Runs for every screen branch and undoes the disableActions call made before the task
        // started, which also stops any refresh spinner.
        enableActions();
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
     * Left empty, so a reload request from the task framework does not restart this screen's load.
     */
    @Override
    public void reloadComponent() {
    }

    /**
     * Back first closes an open search through its back icon's own click handler. Otherwise,
     * inside the dashboard activity, it cancels a running load and returns to the applications
     * list; anywhere else it finishes the activity.
     */
    public void onBackPressed() {
        if (searchLayoutInToolbar != null && searchLayoutInToolbar.getVisibility() == View.VISIBLE) {
            ProximaNovaTextView clsoeImageButton = (ProximaNovaTextView) searchLayoutInToolbar.findViewById(R.id.custom_Search_Layout_Back_ImageView);
            // callOnClick exists only from API 15; older devices use performClick, which reaches
            // the same listener.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                clsoeImageButton.callOnClick();
            } else {
                clsoeImageButton.performClick();
            }
        } else if(mActivity instanceof ZohoCreatorDashBoardActivity) {
            if(asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED){
                asyncTask.cancel(true);

            }
            ((ZohoCreatorDashBoardActivity)mActivity).openApplicationsList();
        } else {
            finish();
        }
    }

    /**
     * Cancels an unfinished load and records the result before finishing the hosting activity, so
     * the task does not deliver results to a closing screen.
     */
    public void finish(){
        if(asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED){
            isTaskCancelledSuccess = asyncTask.cancel(true);
        }
        mActivity.finish();
    }

    /**
     * Groups components into sections by date value in first-seen order; the first component of
     * each date stands as its section header. For example, dates d1, d2, d1 give headers [first d1
     * item, d2 item] and sections {0: two items, 1: one item}.
     */
    private RecentlyVisitedComponentsAdapter getInitialAdapterRecentlyAccessed(List<AccessedComponents> listOfComponents) {
        List<AccessedComponents> sectionHeader = new ArrayList<>();
        HashMap<Integer,List<AccessedComponents>> sectionMap = new HashMap<>();
        HashMap<String,Integer> alreadyAdded = new HashMap<>();
        int presentSectionIndex = -1;
        for (int i = 0; i < listOfComponents.size(); i++) {
            String accessedDate = listOfComponents.get(i).getDateValue();
            Integer sectionIndex = alreadyAdded.get(accessedDate);
            List<AccessedComponents> list;
            if (sectionIndex == null) {
                presentSectionIndex += 1;
                alreadyAdded.put(accessedDate,presentSectionIndex);
                list = new ArrayList<>();
                sectionMap.put(presentSectionIndex, list);
                sectionHeader.add(listOfComponents.get(i));
            }else{
                list = sectionMap.get(sectionIndex);
            }
            list.add(listOfComponents.get(i));
        }

        return new RecentlyVisitedComponentsAdapter(mActivity,sectionHeader,sectionMap);
    }

    /**
     * Same grouping as getInitialAdapterRecentlyAccessed, but it writes into the search fields,
     * which are cleared first, so the adapter can be refilled in place without a new adapter.
     */
    private void setSectionHeaderSectionMap(List<AccessedComponents> accessedComponentsList){
        sectionMapForSearch.clear();
        sectionHeaderForSearch.clear();
        HashMap<String,Integer> alreadyAdded = new HashMap<>();
        int presentSectionIndex = -1;
        for (int i = 0; i < accessedComponentsList.size(); i++) {
            String accessedDate = accessedComponentsList.get(i).getDateValue();
            Integer sectionIndex = alreadyAdded.get(accessedDate);
            List<AccessedComponents> list;
            if (sectionIndex == null) {
                presentSectionIndex += 1;
                alreadyAdded.put(accessedDate,presentSectionIndex);
                list = new ArrayList<>();
                sectionMapForSearch.put(presentSectionIndex, list);
                sectionHeaderForSearch.add(accessedComponentsList.get(i));
            } else {
                list = sectionMapForSearch.get(sectionIndex);
            }
            list.add(accessedComponentsList.get(i));
        }
    }

    /**
     * Rebuilds a ZCComponent from the recents entry, with -1 in the last constructor argument, and
     * picks its activity. It returns false for a null entry or an unsupported type. On success it
     * records the access again and sets the current application, component and layout type.
     */
    private Boolean setComponentConfig(AccessedComponents accessedComponent){
        if (accessedComponent != null) {
            ZCComponent comp = new ZCComponent(accessedComponent.getAppOwner(), accessedComponent.getAppLinkName(), accessedComponent.getComponentType(), accessedComponent.getComponentName(), accessedComponent.getComponentLinkName(), -1);
            comp.setShouldStoredInOffline(accessedComponent.isStoredOffline());
            accessedComponent.setComponentSpecificPropertiesInZCComponent(comp);
            clearFocus();
            nextActivityClass = MobileUtil.chooseActivity(comp.getType());
            if (nextActivityClass == null) {
                return false;
            }
            if (comp != null) {
                MobileUtil.insertAccessedComponents(mActivity, accessedComponent.getAppName(), comp);
            }
            ZCApplication application = getZCApplicationObjectForCurrentApplication(accessedComponent.getAppOwner(), accessedComponent.getAppLinkName(), accessedComponent.getAppName());
            ZOHOCreator.setCurrentApplication(application);
            if(!comp.getType().equals("form")) {
               // The offline flag from the recents entry is replaced by the application's offline
               // support for every type except forms.
               comp.setShouldStoredInOffline(application.isOfflineSupported());
            }
            ZOHOCreator.setCurrentComponent(comp);
            ZCTheme.setLayoutType(ZCTheme.LAYOUT_MATERIAL);
            return true;
        }
        return false;
    }

    /**
     * Matches the trimmed, lowercased query as a substring of the component name, app name or app
     * owner. The contains checks stop an entry matching several fields from being added twice, and
     * matches keep their order in componentsList. For example, " sal " matches a component named
     * "Sales Report".
     */
    private ArrayList<AccessedComponents> getSearchedComponents(String query) {
        ArrayList<AccessedComponents> filteredList = new ArrayList<>();
        for (int i = 0; i < componentsList.size(); i++) {
            if (componentsList.get(i).getComponentName().toLowerCase().contains(query.trim().toLowerCase())) {
                if (!filteredList.contains(componentsList.get(i))) {
                    filteredList.add(componentsList.get(i));
                }
            }
            if (componentsList.get(i).getAppName().toLowerCase().contains(query.trim().toLowerCase())) {
                if (!filteredList.contains(componentsList.get(i))) {
                    filteredList.add(componentsList.get(i));
                }
            }
            if (componentsList.get(i).getAppOwner().toLowerCase().contains(query.trim().toLowerCase())) {
                if (!filteredList.contains(componentsList.get(i))) {
                    filteredList.add(componentsList.get(i));
                }
            }
        }
        return filteredList;
    }

    /**
     * Wires the shared toolbar's back button, picks its icon from isofflinecase, and inflates a
     * hidden search bar into the toolbar frame. onDestroyView removes that bar again, so the next
     * view creation does not add a second one.
     */
    public void setListenerForToolBarButtons() {
        if (toolbar != null) {
            RelativeLayout backCancelLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
            backCancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            ProximaNovaTextView backCancelTextView = (ProximaNovaTextView) toolbar.findViewById(R.id.backCancelActionTextView);
            backCancelTextView.setVisibility(View.GONE);
            ProximaNovaTextView backCancelIcon = (ProximaNovaTextView) backCancelLayout.findViewById(R.id.backCancelActionIcon);
            if(!(isofflinecase)) {
                backCancelIcon.setText(getResources().getString(R.string.icon_close));
                backCancelIcon.setTextColor(Color.parseColor("#DE000000"));
            } else {
                backCancelIcon.setText(getResources().getString(R.string.icon_backarrow));
                backCancelIcon.setTextColor(Color.parseColor("#FFFFFF"));
            }
            int darkColor = Color.parseColor("#DE000000");
            int lightColor = Color.parseColor("#e4e3e6");
            searchLayoutInToolbar = (FrameLayout) toolbar.findViewById(R.id.customToolbar_FrameLayout);
            View searchBarView = mActivity.getLayoutInflater().inflate(R.layout.custom_search_layout_in_toolbar, null, false);
            RelativeLayout parentLayout = (RelativeLayout) searchBarView.findViewById(R.id.custom_Search_Layout_Parent);
            final EditText searchEditText = (EditText) searchBarView.findViewById(R.id.custom_Search_Layout_Search_EditText);
            ProximaNovaTextView backImageView = (ProximaNovaTextView) searchBarView.findViewById(R.id.custom_Search_Layout_Back_ImageView);
            final ProximaNovaTextView closeImageView = (ProximaNovaTextView) searchBarView.findViewById(R.id.custom_Search_Layout_Close_ImageView);
            backImageView.setTextColor(darkColor);
            closeImageView.setTextColor(darkColor);
            searchEditText.setTextColor(darkColor);
            searchEditText.setHintTextColor(lightColor);
            parentLayout.setBackgroundColor(Color.WHITE);
            searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing search empties the query, which makes the text watcher restore the
                    // full list. Focus is cleared again in a posted runnable so the keyboard also
                    // goes away after the layout change, and the menu comes back.
                    searchedString = "";
                    searchEditText.setText("");
                    clearFocus();
                    searchLayoutInToolbar.setVisibility(View.GONE);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            clearFocus();
                        }
                    });
                    isMenuShouldShown = true;
                    mActivity.invalidateOptionsMenu();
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
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Runs on every edit: a blank or whitespace-only query regroups a copy of the
                    // whole list, a match regroups only the matches, and no match hides the list
                    // and shows the query in quotes.
                    ArrayList<AccessedComponents> matchedComponents = new ArrayList<AccessedComponents>();
                    searchedString =charSequence.toString();
                    if (searchedString.isEmpty()) {
                        closeImageView.setVisibility(View.GONE);
                    } else {
                        closeImageView.setVisibility(View.VISIBLE);
                    }
                    List<AccessedComponents> componentsView;
                    componentsView = new ArrayList<>();
                    componentsView.addAll(componentsList);
                    // There is no adapter when recents was empty, so typing then changes only the
                    // close icon.
                    if (recentlyAccessedComponentsAdapter != null) {
                        if (charSequence.toString().trim().length() == 0) {
                            recentlyAccessedComponentsAdapter.clear();
                            setSectionHeaderSectionMap(componentsView);
                            recentlyAccessedComponentsAdapter.setAccessedComponentsDate(sectionHeaderForSearch);
                            recentlyAccessedComponentsAdapter.setSectionMap(sectionMapForSearch);
                            recentlyAccessedComponentsAdapter.notifyDataSetChanged();
                            noResultsFoundLayout.setVisibility(View.GONE);
                            pinnedHeaderListView.setVisibility(View.VISIBLE);
                        } else {
                            matchedComponents = getSearchedComponents(charSequence.toString());
                            if (matchedComponents.size() > 0) {
                                noResultsFoundLayout.setVisibility(View.GONE);
                                recentlyAccessedComponentsAdapter.clear();
                                setSectionHeaderSectionMap(matchedComponents);
                                recentlyAccessedComponentsAdapter.setAccessedComponentsDate(sectionHeaderForSearch);
                                recentlyAccessedComponentsAdapter.setSectionMap(sectionMapForSearch);
                                recentlyAccessedComponentsAdapter.notifyDataSetChanged();
                                pinnedHeaderListView.setVisibility(View.VISIBLE);
                            } else {
                                recentlyAccessedComponentsAdapter.clear();
                                noResultsFoundLayout.setVisibility(View.VISIBLE);
                                pinnedHeaderListView.setVisibility(View.GONE);
                                TextView searchValueText=(TextView)mActivity.findViewById(R.id.searchStringTextView);
                                searchValueText.setText("\""+charSequence+"\"");
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // The keyboard search key only hides the keyboard, because results already
                    // update while typing; returning true consumes the action.
                    if(actionId == EditorInfo.IME_ACTION_SEARCH){
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                clearFocus();
                            }
                        });
                        return true;
                    }
                    return false;
                }
            });
            searchLayoutInToolbar.addView(searchBarView);
            searchLayoutInToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard for whatever view has focus and clears that focus. In the dashboard
     * activity it also brings the bottom bar back and resets the keyboard flag, undoing what
     * opening search did.
     */
    private void clearFocus() {
        if (mActivity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
            mActivity.getCurrentFocus().clearFocus();
        }
        if(mActivity instanceof ZohoCreatorDashBoardActivity){
            ((ZohoCreatorDashBoardActivity) mActivity).toggleBottomBarVisibility(true);
            softKeyboardHandledLinearLayout.setKeyboardShown(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The unsynced and recents screens reload whatever the result code is. Favorites reloads
        // only on RESULT_OK.
        if (requestCode == REQUEST_CODE_UNSYNCED) {
            asyncTask = new ZCAsyncTask(this);
            asyncTaskState = LOAD;
            disableActions();
            asyncTask.execute();
        } else if(requestCode == REQUEST_CODE_ADD_FAVORITES && resultCode == Activity.RESULT_OK) {
            asyncTask = new ZCAsyncTask(this);
            asyncTaskState = LOAD;
            disableActions();
            asyncTask.execute();
        } else if (requestCode == REQUEST_CODE_GALLERY_APP_INFO && resultCode == Activity.RESULT_OK) {
            // A chosen gallery app is passed up to the hosting activity as its result, and the
            // activity then finishes without a transition animation.
            ZCGalleryApplication zcGalleryApplication = data.getParcelableExtra("TO_INSTALL_APP");
            Intent intent = new Intent();
            intent.putExtra("TO_INSTALL_APP", zcGalleryApplication);
            mActivity.setResult(Activity.RESULT_OK, intent);

            finish();
            mActivity.overridePendingTransition(0, 0);
        } else if (requestCode == REQUEST_CODE_RECENTS_RETURN) {
            asyncTask = new ZCAsyncTask(this);
            asyncTaskState = LOAD;
            disableActions();
            asyncTask.execute();
        }
    }

    /**
     * Always returns false and ignores the setter, so this screen never asks for a crouton
     * message.
     */
    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public void setShowCrouton(boolean isShowCrouton) {
    }

    /**
     * Fills the position-to-component map that the offline list's click handler reads; until it is
     * called, that map is null.
     */
    void setPositionHashMap(HashMap<Integer, ZCComponent> positionHashMap) {
        this.positionHashMap = positionHashMap;
    }

    /**
     * Works on the compHashMap field; its boolean parameter is not read. It keeps only components
     * with a positive offline entry count and drops apps left with none. For example, an app with
     * counts [0, 3] keeps one component, and an app with [0] disappears.
     */
    private HashMap<String, List<ZCComponent>> filterComponentsHashMap(boolean isNetworkAvailable) {
        HashMap<String, List<ZCComponent>> filteredMap = new HashMap<String, List<ZCComponent>>();
        Set<String> appNameKeySet = compHashMap.keySet();
        for (String appName : appNameKeySet) {
            List<ZCComponent> zcComponents = compHashMap.get(appName);
            List<ZCComponent> zcComponentsList = new ArrayList<ZCComponent>();
            for (ZCComponent zcComponent : zcComponents) {
                if (zcComponent.getOfflineEntriesCount() > 0) {
                    zcComponentsList.add(zcComponent);
                }
            }
            if (zcComponentsList.size() > 0) {
                filteredMap.put(appName, zcComponentsList);
            }
        }
        return filteredMap;
    }

    /**
     * Keeps recents entries that match an offline component by owner, app link name and component
     * link name, and marks them as stored offline. A null map returns the list unchanged.
     */
    private List<AccessedComponents> filterAccessedComponentsList(List<AccessedComponents> list, HashMap<String,List<ZCComponent>> offlineComponentsMap) {
        if(offlineComponentsMap == null) {
            return list;
        }
        List<AccessedComponents> filteredList = new ArrayList<AccessedComponents>();
        Set<String> appNameKeySet = offlineComponentsMap.keySet();
        for(AccessedComponents accessedComponent : list) {
            for(String appName : appNameKeySet) {
                List<ZCComponent> zcComponents = offlineComponentsMap.get(appName);
                for(ZCComponent component : zcComponents) {
                    if(component.getAppOwner().equals(accessedComponent.getAppOwner()) &&
                            component.getAppLinkName().equals(accessedComponent.getAppLinkName())
                            && component.getComponentLinkName().equals(accessedComponent.getComponentLinkName())) {
                        accessedComponent.setStoredOffline(true);
                        filteredList.add(accessedComponent);
                        // Stops the search within one app's component list after the first match;
                        // the loop over app names still continues.
                        break;
                    }
                }
            }
        }
        return filteredList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the system configuration when the app's configuration has drifted from it, for
        // example after a locale change made while opening a component.
        if(MobileUtil.isAppConfigurationDifferentFromSystem(mActivity)) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }

        if(loading_Screen == FAVORITES_SCREEN) {
            // A link-name error flag stored by another screen makes favorites cancel any running
            // load and reload once; the flag is cleared first so the reload happens only once.
            if(MobileUtil.getUserObject("ISAPPLINKNAMEERROR") != null && (Boolean)MobileUtil.getUserObject("ISAPPLINKNAMEERROR")) {
                MobileUtil.setUserObject("ISAPPLINKNAMEERROR", false);
                if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                    asyncTask.cancel(true);
                }
                asyncTaskState = LOAD;
                asyncTask = new ZCAsyncTask(this);
                disableActions();
                asyncTask.execute();
            }
        }
    }

    /**
     * Returns the loaded application whose owner and link name both match; the loop keeps the last
     * match. Without one, it builds a minimal ZCApplication from the three given values.
     */
    private ZCApplication getZCApplicationObjectForCurrentApplication(String appOwner, String appLinkName, String appDisplayName) {
        ZCApplication zcApplication = new ZCApplication(appOwner, appDisplayName, appLinkName, false, null);
        if(zcAppsList != null && zcAppsList.size() > 0) {
            for(ZCApplication application : zcAppsList) {
                if(application.getAppOwner().equals(appOwner) && application.getAppLinkName().equals(appLinkName)) {
                    zcApplication = application;
                }
            }
        }
        return zcApplication;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Display metrics are updated for every configuration change, but fonts are rescaled only
        // when the activity allows it and the system scale differs from the last one applied.
        MobileUtil.changeDisplayMetricsForConfiguration(mActivity,newConfig);
        float newFontScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        if (mActivity instanceof ZCActionBarActivity && !((ZCActionBarActivity) mActivity).isFixedFontScale && newFontScale != activityFontScale) {
            MobileUtil.updateFontSize(mActivity.findViewById(R.id.recentlyvisited_parent_layout),newFontScale,activityFontScale);
            activityFontScale = newFontScale;
        }
    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    /**
     * Blocks menu items, both lists and the dashboard's own actions while a task runs;
     * invalidateOptionsMenu makes onPrepareOptionsMenu apply the new flag.
     */
    public void disableActions() {
        isMenuItemEnabled = false;
        mActivity.invalidateOptionsMenu();
        listView.setEnabled(false);
        pinnedHeaderListView.setEnabled(false);
        if(mActivity instanceof ZohoCreatorDashBoardActivity){
            ((ZohoCreatorDashBoardActivity) mActivity).disableActions();
        }
    }

    public void enableActions() {
        isMenuItemEnabled = true;
        mActivity.invalidateOptionsMenu();
        // Also stops the pull-to-refresh spinner, so a refresh that ends with an empty list does
        // not keep spinning.
        swipeRefreshLayout.setRefreshing(false);
        listView.setEnabled(true);
        pinnedHeaderListView.setEnabled(true);
        if(mActivity instanceof ZohoCreatorDashBoardActivity){
            ((ZohoCreatorDashBoardActivity) mActivity).enableActions();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the accessed-components flag set for recents, cancels an unfinished load, closes
        // an open search and restores the menu before the view goes away.
        ZOHOCreator.setAccessedComponents(false);
        if(asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            isTaskCancelledSuccess = asyncTask.cancel(true);
        }
        if(searchLayoutInToolbar != null && searchLayoutInToolbar.getVisibility() == View.VISIBLE) {
            searchLayoutInToolbar.setVisibility(View.GONE);
            searchedString = "";
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    clearFocus();
                }
            });
            isMenuShouldShown = true;
            if(mActivity != null) {
                mActivity.invalidateOptionsMenu();
            }
        }
        if(searchLayoutInToolbar != null) {
            // Removes the search bar from the shared toolbar frame; setListenerForToolBarButtons
            // adds a new one on each view creation, so this stops them piling up.
            searchLayoutInToolbar.removeAllViews();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels a load that outlived the view so its callback does not reach a destroyed
        // fragment, and records the outcome.
        if(asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            isTaskCancelledSuccess = asyncTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Sets the enabled state on a view and, for view groups, on every descendant, so custom menu
     * action views look and behave disabled.
     */
    private static void setEnabledPropertyForView(View view, boolean isEnabled) {
        if(view != null) {
            if (view instanceof ViewGroup) {
                view.setEnabled(isEnabled);
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    setEnabledPropertyForView(viewGroup.getChildAt(i), isEnabled);
                }
            } else {
                view.setEnabled(isEnabled);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Enables pull-to-refresh only when the first row is fully at the top; an empty list counts as
     * at the top. When the first visible position is not 0, the current state is left unchanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getFirstVisiblePosition() == 0) {
            int topRowVerticalPosition = view.getChildCount() == 0 ?
                    0 : view.getChildAt(0).getTop();
            swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
        }
    }

    public int getLoading_Screen() {
        return loading_Screen;
    }

    public ZCAsyncTask getAsyncTask() {
        return asyncTask;
    }

    public Boolean isTaskCancelledSuccess() {
        return isTaskCancelledSuccess;
    }

    /**
     * Page fragment for one gallery category. It takes its activity, name and apps through a
     * constructor, which the lint suppression allows. Because nothing is saved in arguments, these
     * fields are null if the system recreates the page.
     */
    @SuppressLint("ValidFragment")
    public static class GalleryAppCategoryListFragment extends Fragment {
        private Activity activity = null;
        private String categoryName = null;
        private List<ZCGalleryApplication> galleryApplicationList = null;
        public GalleryAppCategoryListFragment(Activity activity, String categoryName, List<ZCGalleryApplication> galleryApplicationList) {
            this.activity = activity;
            this.galleryApplicationList = galleryApplicationList;
            this.categoryName = categoryName;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            ListView listView = new ListView(activity);
            listView.setSelector(R.drawable.listview_selector);
            listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            GradientDrawable divider = new GradientDrawable();
            divider.setColor(Color.parseColor("#ababab"));
            listView.setDivider(divider);
            // The divider is half a dp truncated to whole pixels: density 3.0 gives 1px, and
            // density 1.0 gives 0px, so no divider line shows.
            listView.setDividerHeight((int) (0.5 * activity.getResources().getDisplayMetrics().density));
            listView.setAdapter(new GalleryAppListArrayAdapter(activity, categoryName, galleryApplicationList));
            // Row clicks are handled with an empty listener, so tapping an app here does nothing
            // by itself.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            return listView;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }

    /**
     * Runs the normal load again with the refresh flag on, so doInBackground passes true as its
     * refresh argument. The loader type is set before the task starts.
     */
    private void pullToRefreshAction() {
        asyncTaskState = LOAD;
        asyncTask = new ZCAsyncTask(this);
        swipeRefreshLayout.setRefreshing(true);
        disableActions();
        MobileUtil.setLoaderType(1000);
        asyncTask.execute();
    }

    /**
     * Starts from the US locale's language and takes the part after the first underscore of the
     * application's language code when there is one. For example, a code "x_de" gives "de", while
     * a code without an underscore keeps the default. It then switches the language and rebuilds
     * the search operator map.
     */
    private void doTranslationRelatedWork(ZCApplication zcApplication){
        if (zcApplication == null) {
            return;
        }
        String lang = Locale.US.getLanguage();
        String langCode = MobileUtil.getLanguageCode(zcApplication, lang,mActivity);
        String[] languageCodes = langCode.split("_");
        if (languageCodes.length >= 2) {
            lang = languageCodes[1];
        }
        MobileUtil.changeLang(lang,mActivity);
        MobileUtil.recreateSearchOperatorMap(mActivity);
    }

    /**
     * Opens the detail list for the clicked notification's record, passing the owner and record
     * id. Layout type 1 is forced first if the dashboard theme is active or another layout type is
     * set.
     */
    private void handleNotificationOnClick(final ZCNotification zcNotification){
        zcNotification.getNotificationType();
        Intent intentforNotificationDetails = new Intent(mActivity, DetailViewListActivity.class);
        if (intentforNotificationDetails != null) {
            final String rfid = zcNotification.getRfID();
            if (ZCTheme.isDashBoardTheme() || ZCTheme.getLayoutType() != ZCTheme.LAYOUT_MATERIAL) {
                ZCTheme.setLayoutType(ZCTheme.LAYOUT_MATERIAL);
            }
            intentforNotificationDetails.putExtra("notification", true);
            intentforNotificationDetails.putExtra("notificationList", true);
            intentforNotificationDetails.putExtra("APP_OWNER", zcNotification.getAppOwnerName());
            intentforNotificationDetails.putExtra("RFIDCONTENT",rfid);
            startActivity(intentforNotificationDetails);
        }
    }
}
