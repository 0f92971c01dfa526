/*
 * Loads a page's markup in the background, builds its views and handles the actions that follow,
 * such as custom functions, open-URL requests, printing and location for map components. Each
 * trigger sets `state` and starts a new ZCAsyncTask, and both doInBackground and onPostExecute
 * branch on that same value. So `state` decides both the background work and the UI step that
 * follows it. A load parses the markup into `zcPage` through a fresh ZMLPageComponentsBuilder, and
 * onPostExecute turns it into the `root` view under `pageBaseLayout`. Later steps reuse
 * `pageComponentsBuilder`, `root`, `zcSections` and `openUrlValueHolder` across tasks. Open URLs
 * for the page and configuration changes wait until the view tree observer reports that it has
 * stopped running.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.util.MarkUpException;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPage;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageAction;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.page.ZCClientTask;
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.JSONParser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the task invoker for its own ZCAsyncTask runs, and as the inline helper whose
 * onDragStart and onDragEnd switch pull-to-refresh during kanban drags.
 */
public class PageFragment extends InlinePageFragment implements ZCTaskInvoker, ZCViewUtil.KanbanViewInlineHelper {

    private ZOHOUser zohoUser;
    private ZCApplication zcApplication;
    private int viewFragmentID;
    private View fragmentView = null;
    /**
     * Selects the branch in doInBackground and onPostExecute: one of the constants below, or the
     * literal 4003 set by setValuesForOpenUrl. POST_ERROR_MES is passed only as a loader type and
     * never becomes a state here.
     */
    private int state = LOAD_PAGE_ZML_STRING;
    private String exceptionMessage = "";
    private String xPath = "";
    private int progressBarId = 0;
    private int reloadPageId = 0;
    /**
     * Replaced by a new task for each run. onConfigurationChanged checks its status, and
     * onBackPressed and onDestroy cancel it.
     */
    ZCAsyncTask pageTask = null;
    private boolean isChooser = false;
    /**
     * Swipe row that was open when a chooser was launched. onResume, or the results for request
     * codes 17 and 18, close it at `currentSwipePosition` and reset both values.
     */
    private SwipeMenuListView currentSwipeListView = null;
    private int currentSwipePosition = 0;
    private ZCReport zcReport = null;
    private List<ZCSection> zcSections;
    private ZMLPageBuilderHelperUtil pageBuilderHelperUtil;
    private ZMLPageComponentsBuilder pageComponentsBuilder;
    private AppCompatActivity pageDisplayActivity;
    public static final int LOAD_PAGE_ZML_STRING = 999;
    public static final int POST_ERROR_MES = 998;
    public static final int PAGE_ACTIONS_SECTION_FETCH = 994;
    public static final int EXECUTE_CUSTOM_FUNCTION = 997;
    public static final int CONFIGURATION_CHANGE = 996;
    private static final int BACK_TO_TOP_ANIMATION_TIME = 200;
    private CustomSwipeRefreshLayout swipeRefreshLayout = null;
    LinearLayout pageBaseLayout = null;
    private ZCAction actionToBeExecuted = null;
    private ZCComponent pageComponent = null;
    private ZCCustomFunctionResponse zmlFnResponse = null;
    /**
     * Stays null until the first successful parse. Until then onCreateOptionsMenu adds no items.
     */
    private ZCPage zcPage = null;
    private LinearLayout backToTopLayout = null;
    private ProximaNovaTextView backToTopLayoutImgView = null;
    private ZCActionBarActivity mActivity;
    private ViewGroup root = null;
    private ZCPageAction pageActionToBeExecuted = null;
    private OpenUrlValueHolder openUrlValueHolder;
    /**
     * Set when a configuration change arrives during a task or an observer pass.
     * setViewTreeObserverRunning(false) consumes it.
     */
    private boolean isConfigurationChangePending = false;
    private boolean isViewTreeObserverRunning = false;
    private ZCClientTask zcClientTask = null;
    /**
     * Becomes true once any inline view of type "map" is found. Nothing here sets it back to
     * false.
     */
    private boolean isNeedCurrentLocationToLoadMap = false;
    /**
     * Last mode passed to showPermissionDialogIfGeolocationEnabled. The location listener updates
     * maps only while it equals 209.
     */
    int locationPermissionRequestMode = 209;
    MCLocation.MCLocationListenerInterface locationListenerInterface = null;
    ZCActionBarActivity superZCActivity = null;
    /**
     * Armed after each page load and consumed the next time the observer reports that it is not
     * running, so the page's open URLs run once per load.
     */
    private boolean isNeedToExecuteClientTasks = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app is restarted from the splash screen, setup stops here, and every field set
        // below stays null.
        if (MobileUtil.startAppFromSplashIfAppKilled(getActivity()))
        {
            return;
        }
        setHasOptionsMenu(true);
        pageComponent = ZOHOCreator.getCurrentComponent();
        // Inline views use `dummyZCComponent` instead of the global current component.
        if (isInlineView) {
            pageComponent = dummyZCComponent;
        }
        zcApplication = ZOHOCreator.getCurrentApplication();
        mActivity = (ZCActionBarActivity) getActivity();
        pageBuilderHelperUtil = new ZMLPageBuilderHelperUtil(mActivity,pageComponent,this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (ZCActionBarActivity) getActivity();
        // Inflated before the splash check, so the early return still hands back a view.
        fragmentView = inflater.inflate(R.layout.base_layout_page_fragment, container, false);
        if (MobileUtil.startAppFromSplashIfAppKilled(getActivity()))
        {
            return fragmentView;
        }
        swipeRefreshLayout = (CustomSwipeRefreshLayout) fragmentView.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh stays off until enablePullToRefresh turns it on.
        swipeRefreshLayout.setEnabled(false);
        pageBaseLayout = (LinearLayout)fragmentView.findViewById(R.id.baseLayoutForPage);
        swipeRefreshLayout.setColorSchemeColors(MobileUtil.getThemeColor(mActivity));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // The loading flag is cleared before the reload. The swipe spinner stays visible
                // until onPostExecute turns it off.
                MobileUtil.setShowLoading(false);
                refreshFragment();
            }
        });
        backToTopLayout = (LinearLayout)fragmentView.findViewById(R.id.back_to_top_layout);
        backToTopLayoutImgView = (ProximaNovaTextView)fragmentView.findViewById(R.id.back_to_top_layout_img);
        backToTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder is null until the first load reaches doInBackground, so a tap before
                // that does nothing.
                if(pageComponentsBuilder != null)
                {
                    pageComponentsBuilder.scrollToTop();
                }
            }
        });
        // These ids are read back through getProgressBarId and getReloadPageId by the task
        // machinery.
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);
        // Taken from the host activity's intent and used later for open-URL calls.
        zohoUser = mActivity.getIntent().getParcelableExtra("ZOHOUSER");
        if (isInlineView)
        {
            showInlineLoading(fragmentView);
            swipeRefreshLayout.setEnabled(false);
        }
        // Starts the first page load, which runs the LOAD_PAGE_ZML_STRING branch of doInBackground
        // and then of onPostExecute.
        pageTask = new ZCAsyncTask(this);
        state = LOAD_PAGE_ZML_STRING;
        pageTask.execute();
        return fragmentView;
    }

    public void refreshFragment(){
        pageTask = new ZCAsyncTask(this);
        state = LOAD_PAGE_ZML_STRING;
        pageTask.execute();
    }

    /**
     * Unlike refreshFragment, this removes the current page views first and sets the
     * POST_ERROR_MES loader type before reloading.
     */
    public void refreshFullFragment(){
        removeViewFromZMLLayoutContainer();
        pageTask = new ZCAsyncTask(this);
        MobileUtil.setLoaderType(POST_ERROR_MES);
        state = LOAD_PAGE_ZML_STRING;
        pageTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the first load nothing can be printed, so the item is left for others to handle.
        if(pageComponentsBuilder == null)
        {
            return false;
        }
        // Print and PDF share printZMLPage on the view tagged "ZML-Layout". The item id only picks
        // which not-supported message is passed. Once the builder exists, any item returns true.
        if(item.getItemId() == R.id.zml_page_print || item.getItemId() == R.id.zml_page_pdf)
        {
            try {
                CreatorJAnalyticsUtil.addEvent("Page", "zml page print");
                pageComponentsBuilder.printZMLPage(mActivity.getPrimaryBaseContext(), root.findViewWithTag("ZML-Layout"), pageComponent.getComponentName(), null, item.getItemId() == R.id.zml_page_print ? getString(R.string.permissions_errormessage_printnotsupported) : getString(R.string.permissions_errormessage_pdfnotsupported));
            } catch (MarkUpException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Inline pages contribute no menu items.
        if (isInlineView) {
            return;
        }
        super.onCreateOptionsMenu(menu, inflater);
        // onPostExecute calls supportInvalidateOptionsMenu after each load, so this runs again
        // once `zcPage` is set.
        if(zcPage == null || menu == null)
        {
            return;
        }
        menu.clear();
        // The order value counts up only for items that are added. With both flags on, print gets
        // order 1 and PDF gets 2. With print off, PDF gets 1.
        int groupId = 0,orderPriority = 0, i=0;
        if(zcPage.isPrintEnabled()){
            menu.add(groupId, R.id.zml_page_print, orderPriority + (++i), getString(R.string.ui_label_print)).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        if(zcPage.isPdfEnabled()){
            menu.add(groupId, R.id.zml_page_pdf, orderPriority + (++i), getString(R.string.ui_label_pdf)).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    private void askLocationIfNeeded() {

        // Stops at the first inline view of type "map". That one match is enough to request
        // location for every map.
        final List<ZCViewInterface> zcViewInterfaces = getInlineViewInterfaces();
        if(zcViewInterfaces != null){
            for (int i = 0; i < zcViewInterfaces.size(); i++) {
                ZCViewInterface zcViewInterface = zcViewInterfaces.get(i);

                if(zcViewInterface != null && zcViewInterface.getZCComponent() != null){
                    if("map".equals(zcViewInterface.getZCComponent().getType())){
                        isNeedCurrentLocationToLoadMap = true;
                        break;
                    }
                }
            }
        }

        if(isNeedCurrentLocationToLoadMap){
            locationListenerInterface = new MCLocation.MCLocationListenerInterface() {
                @Override
                public void onGPSEnableRequestCanceled() {

                }

                @Override
                public void onLocationRequestStart() {

                }

                @Override
                public void onLocationChanged(Location location) {
                    // `superZCActivity` is set only once showPermissionDialogIfGeolocationEnabled
                    // has found the permission granted.
                    if(superZCActivity != null && superZCActivity.getMCLocation() != null){
                        // Detaching the listener means only the first location fix updates the
                        // maps.
                        superZCActivity.getMCLocation().setMCLocationListenerInterface(null);
                        if(locationPermissionRequestMode == 209) {
                            if( zcViewInterfaces !=null){
                                for (int i = 0; i < zcViewInterfaces.size(); i++) {
                                    // Each map component receives the same coordinates and then
                                    // reloads its map.
                                    if(zcViewInterfaces.get(i).getZCComponent().getType().equals("map"))
                                    {
                                        zcViewInterfaces.get(i).getZCComponent().setLatitude(location.getLatitude());
                                        zcViewInterfaces.get(i).getZCComponent().setLongitude(location.getLongitude());
                                        zcViewInterfaces.get(i).loadMap();
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onStopLocationUpdates() {

                }
            };
            // Mode 209 here is the same mode that the permission result and the onLocationChanged
            // check look for.
            showPermissionDialogIfGeolocationEnabled(209);
        }
    }

    @Override
    public void onPostExecute() {
        // The spinner is stopped for every state, not only for reloads.
        if(swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setRefreshing(false);
        }
        if(state == LOAD_PAGE_ZML_STRING)
        {
            // Consumed by setViewTreeObserverRunning, which opens the page's URLs after layout.
            isNeedToExecuteClientTasks = true;
            // Inline fragments and view interfaces from the previous build are dropped before the
            // new tree registers its own.
            clearInlineFragments();
            clearZCViewInterfaces();
            finishInlineLoading(fragmentView);
            setInlineViewTitle(fragmentView,pageComponent);
            if (isInlineView){
                RelativeLayout titleLayout= (RelativeLayout) fragmentView.findViewById(R.id.individual_view_title_layout);
                titleLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            // Removes the old page views and keeps the first child of the container.
            removeViewFromZMLLayoutContainer();
            root = (ViewGroup) pageComponentsBuilder.buildCreatorPageUI(zcPage);
            pageBaseLayout.addView(root);
            // Bringing the back-to-top button forward after `root` keeps the button drawn above
            // the page.
            root.bringToFront();
            backToTopLayout.bringToFront();
            // Rebuilds the menu so that print and PDF items reflect the new `zcPage`.
            mActivity.supportInvalidateOptionsMenu();

            // The location check runs 2000 ms later, and isAdded skips it if the fragment has been
            // detached by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    askLocationIfNeeded();
                }
            }, 2000L);

        }
        else if(state == CONFIGURATION_CHANGE)
        {
            // handleConfigurationChange detached the page views, so `root` is re-added only when
            // it has no parent, because adding a view that already has a parent throws.
            if(root != null) {
                if(root.getParent() == null)
                {
                    pageBaseLayout.addView(root);
                }
                root.bringToFront();
            }
        }
        else if(state == EXECUTE_CUSTOM_FUNCTION){
            // If there is an info message, it is shown with a click handler that runs the
            // redirect, and any success message appears in a separate alert. Otherwise a success
            // alert's neutral button runs the redirect and closes the dialog. With neither
            // message, the redirect runs at once.
            if(zmlFnResponse != null){
                if(zmlFnResponse.getInfoMsg() != null && !zmlFnResponse.getInfoMsg().isEmpty()){
                    MobileUtil.handleInfoValues(mActivity, zmlFnResponse.getInfoMsg(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performActionsForZMLFunction();
                        }
                    });
                    if(zmlFnResponse.getSuccessMessage() != null && !zmlFnResponse.getSuccessMessage().isEmpty()) {
                        MobileUtil.showAlertDialog(mActivity, zmlFnResponse.getSuccessMessage(), "");
                    }
                } else {
                    if(zmlFnResponse.getSuccessMessage() != null && !zmlFnResponse.getSuccessMessage().isEmpty()){
                        final AlertDialog dialog = MobileUtil.showAlertDialog(mActivity, zmlFnResponse.getSuccessMessage(), "");
                        MobileUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                performActionsForZMLFunction();
                                dialog.dismiss();
                            }
                        });
                    } else {
                        performActionsForZMLFunction();
                    }
                }
            }
        }
        else if(state == 4003){
            // Uses the sections fetched in doInBackground for the other application, then clears
            // the holder so that it is not reused.
            MobileUtil.setCurrentComponentForOpenUrlOtherApps(zcSections,mActivity,openUrlValueHolder);
            openUrlValueHolder = null;
        }
        else if(state == PAGE_ACTIONS_SECTION_FETCH){
            // Unlike the 4003 branch, this keeps `openUrlValueHolder` after the helper runs.
            pageBuilderHelperUtil.performPageActionsAfterSectionsFetch(mActivity,zcSections,openUrlValueHolder);
        }
    }

    /**
     * Returns true as soon as one URL has the window type "Same window" or "Parent window",
     * ignoring case. A null list, or URLs with null types, give false.
     */
    private boolean isNeedToMakeDelayForOpenUrl(List<ZCOpenUrl> openUrls) {
        if(openUrls == null) {
            return false;
        }

        for (ZCOpenUrl zcOpenUrl : openUrls) {
            if(zcOpenUrl != null && zcOpenUrl.getOpenUrlWindowType() != null
                    && (zcOpenUrl.getOpenUrlWindowType().equalsIgnoreCase("Same window") ||
                    zcOpenUrl.getOpenUrlWindowType().equalsIgnoreCase("Parent window"))) {
                return true;
            }
        }

        return false;
    }

    private void removeViewFromZMLLayoutContainer() {
        if(pageBaseLayout == null)
        {
            return;
        }
        // Keeps the child at index 0 and removes the rest. With three children, indices 1 and 2
        // are removed. With one child, the count is 0 and nothing is removed.
        pageBaseLayout.removeViewsInLayout(1, pageBaseLayout.getChildCount() - 1);
    }

    private void performActionsForZMLFunction() {
        // Request code 2701 makes onActivityResult restore this page as the current component and
        // reload when the returned "backNavigation" extra is "refresh".
        String redirectLink = zmlFnResponse.getOpenUrlValue();
        if(!redirectLink.isEmpty()){
            MobileUtil.openUrl(redirectLink, mActivity, getZohoUser(), zmlFnResponse.getOpenUrlWindowType(), zmlFnResponse.getOpenUrlIframeName(), 2701, false, null, true, this, null,false);
        }
    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        if(state == LOAD_PAGE_ZML_STRING)
        {
            String zml = ZOHOCreator.getZMLStringForPage(pageComponent);
            // A fresh builder is created for each load, while `zcPage` can carry over from an
            // earlier load when parsing fails.
            pageComponentsBuilder = new ZMLPageComponentsBuilder();
            pageComponentsBuilder.setActivity(mActivity);
            pageComponentsBuilder.setFragment(this);
            pageComponentsBuilder.setPageBuilderHelper(pageBuilderHelperUtil,MobileUtil.getThemeColor(mActivity));
            try {
                zcPage = pageComponentsBuilder.getPageObjectFromZML(zml);
            } catch (MarkUpException e) {
                // An XML_PARSER_EXCEPTION state, or any parse failure before a page has loaded,
                // aborts the load as a ZCException. Any other parse failure is just printed, and
                // zcPage keeps its previous value.
                if(e.getState() == MarkUpException.XML_PARSER_EXCEPTION || zcPage == null){
                    throw new ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2,"\nUnable to parse ZML response \n" + e.getExceptionMessage());
                }
                e.printStackTrace();
            }
            // External data is fetched only when the page lists at least one external component
            // id, and the builder then fills those components from it.
            if(zcPage.getExternalDataComponentIds() != null && zcPage.getExternalDataComponentIds().size() > 0) {
                CreatorJAnalyticsUtil.addEvent("Page", "zml page - external data use");
                pageComponentsBuilder.parseAndSetExternalPageData(zcPage.getExternalDataComponentList(), ZOHOCreator.getDisplayDataForPage(pageComponent , zcPage.getExternalDataComponentIds()));
            }
            // The client tasks' open URLs are merged with the component's own URLs in
            // setViewTreeObserverRunning.
            zcClientTask = JSONParser.parseZMLPageClientTasks(zcPage.getClientTaskString());
        }
        else if(state == CONFIGURATION_CHANGE) {
            // Recomputes the layout of the existing `root` instead of parsing the markup again.
            // onPostExecute then re-attaches it.
            pageComponentsBuilder.reAdjustCreatorPageUI(root);
        }
        else if(state == EXECUTE_CUSTOM_FUNCTION) {
            // The action must have been stored by executeCustomFunction before the task starts.
            // Only its "config" parameter is sent.
            HashMap<String,String> map = pageActionToBeExecuted.getParamsMap();
            zmlFnResponse = ZOHOCreator.executePageFunction(pageComponent, pageActionToBeExecuted.getAssociatedCompoenentID(), map.get("config"));
        }
        else if(state == 4003 || state == PAGE_ACTIONS_SECTION_FETCH)
        {
            // Sections are fetched only when both the owner name and the link name are non-empty.
            // Otherwise `zcSections` keeps its previous value for onPostExecute.
            if(openUrlValueHolder != null && openUrlValueHolder.getAppLinkName() != null && openUrlValueHolder.getAppOwnerName() != null && openUrlValueHolder.getAppLinkName().length() > 0 && openUrlValueHolder.getAppOwnerName().length() > 0)
            {
                // The fetch goes to the server only while the network is available.
                boolean isLoadFromServer = MobileUtil.isNetworkAvailable(mActivity);
                zcSections = ZOHOCreator.getSectionList(new ZCApplication(openUrlValueHolder.getAppOwnerName(),openUrlValueHolder.getAppLinkName(),openUrlValueHolder.getAppLinkName(),true,null), isLoadFromServer);
            }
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the activity is gone, or the result was a popup same-window URL that has already
        // been handled, the host activity is finished and nothing else runs.
        if(getActivity() == null || MobileUtil.isOpenUrlInPopupSameWindowHandled(mActivity, resultCode, data)) {
            mActivity.finish();
            return;
        }

        // A script refresh inside a popup window consumes the result.
        if(MobileUtil.isScriptRefreshActionInPopupWindow(mActivity, data, resultCode, requestCode))
        {
            return;
        }

        // For these request codes, the global current component is set back to this page before
        // the superclass and the branches below use it.
        if (requestCode == 27 || requestCode == 19 || requestCode == 2701) {
            if(pageComponent != null){
                ZOHOCreator.setCurrentComponent(pageComponent);
            }
        }

        super.onActivityResult(requestCode,resultCode,data);

        // Request code 9339 retries the location check with the last mode, but only when the
        // result is OK.
        if (requestCode == 9339)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                showPermissionDialogIfGeolocationEnabled(locationPermissionRequestMode);
            }
            return;
        }
        else if(data != null && data.hasExtra("script_openurl")) {
            ZOHOCreator.setCurrentComponent(pageComponent);
            String url = data.getStringExtra("script_openurl");
            if(url != null && !url.isEmpty()){
                MobileUtil.setLoaderType(POST_ERROR_MES);
                refreshFragment();
            }
            return;
        }

        // Results that the superclass routes to an inline report stop here.
        if(dispatchOnActivityResultForReport(requestCode,resultCode,data)) {
            return;
        }

        if (data != null && data.hasExtra("PRINT_OPEN_URL")) {
            // Opens the URL in a new window with request code 27.
            MobileUtil.openUrl(data.getStringExtra("PRINT_OPEN_URL"), mActivity,zohoUser,"New window","", 27, null);
        } else if (requestCode == 18) {
            Activity activity = getActivity();
            // The swipe row closes after BACK_TO_TOP_ANIMATION_TIME, which is 200 ms, and the
            // chooser state is reset with it.
            if (resultCode == (activity.RESULT_OK) && isChooser) {
                if (isChooser) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentSwipeListView != null) {
                                currentSwipeListView.smoothCloseMenu(currentSwipePosition);
                            }
                            currentSwipePosition = 0;
                            isChooser = false;
                        }
                    }, BACK_TO_TOP_ANIMATION_TIME);
                }
            }
        }
        else if (requestCode == 17) {
            // The current view is cleared whatever the result. On OK, any stored record summary
            // layouts are printed after the swipe reset is scheduled.
            ZOHOCreator.setCurrentView(null);
            if (resultCode == (Activity.RESULT_OK)) {
                if (isChooser) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentSwipeListView != null) {
                                currentSwipeListView.smoothCloseMenu(currentSwipePosition);
                            }
                            currentSwipePosition = 0;
                            isChooser = false;
                        }
                    }, BACK_TO_TOP_ANIMATION_TIME);
                }

                if (MobileUtil.getRecordSummaryTableLayoutList() != null) {
                    MobileUtil.printImage(MobileUtil.getRecordSummaryTableLayoutList(), mActivity);
                }
            }
        }
        else if(requestCode == 19 || requestCode == 2701){
            if(resultCode == (Activity.RESULT_OK)){
                if(data != null)
                {
                    String refresh = data.getStringExtra("backNavigation");
                    // Only a "backNavigation" extra equal to "refresh" triggers the reload. Any
                    // other value, or no extra, leaves the page as it is.
                    if(refresh != null && refresh.equals("refresh")){
                        pageTask = new ZCAsyncTask(this);
                        MobileUtil.setLoaderType(POST_ERROR_MES);
                        state = LOAD_PAGE_ZML_STRING;
                        pageTask.execute();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Starts true, so an empty grantResults array counts as granted. A single denied entry
        // makes it false.
        boolean isPermissionGranted = true;
        for(int grantResult : grantResults){
            if(grantResult != PackageManager.PERMISSION_GRANTED){
                isPermissionGranted = false;
                break;
            }
        }
        // Re-enters the location check after the user grants request 209, which then starts the
        // GPS settings check.
        if(requestCode == 209 && isPermissionGranted)
        {
            showPermissionDialogIfGeolocationEnabled(209);
        }
    }

    public boolean isChooser() {
        return isChooser;
    }

    public void setChooser(boolean isChooser) {
        this.isChooser = isChooser;
    }

    public SwipeMenuListView getCurrentSwipeListView() {
        return currentSwipeListView;
    }

    public void setCurrentSwipeListView(SwipeMenuListView currentSwipeListView) {
        this.currentSwipeListView = currentSwipeListView;
    }

    public int getCurrentSwipePosition() {
        return currentSwipePosition;
    }

    public void setCurrentSwipePosition(int currentSwipePosition) {
        this.currentSwipePosition = currentSwipePosition;
    }

    @Override
    public void onResume(){
        super.onResume();
         // Closes the swipe row immediately on return, clearing the same state that the delayed
         // handlers for request codes 17 and 18 clear.
         if (isChooser) {
            {
                if (currentSwipeListView != null) {
                    currentSwipeListView.smoothCloseMenu(currentSwipePosition);
                }
            }
            currentSwipePosition = 0;
            isChooser = false;
        }
    }

    public ZOHOUser getZohoUser() {
        return zohoUser;
    }

    public SwipeMenuListView getListView(ZCComponent component) {
        // The child report fragment's id comes from its component link name through
        // getIntegerValueForID, and the fragment is cast to ListReportFragment.
        ListReportFragment fragment = (ListReportFragment) getChildFragmentManager().findFragmentById(getIntegerValueForID(component.getComponentLinkName()));
        return fragment.getListView();
    }

    /**
     * Sets the same field as setViewFragmentID.
     */
    public void setViewFragmentId(int viewFragmentID) {
        this.viewFragmentID = viewFragmentID;
    }

    public int getViewFragmentID() {
        return viewFragmentID;
    }

    public void setViewFragmentID(int viewFragmentID){
        this.viewFragmentID = viewFragmentID;
    }



    @Override
    public View getFragmentView(){
        return fragmentView;
    }

    /**
     * The parameter is ignored. Before the view exists, this field is null, so no reload starts.
     */
    public void reloadFragment(SwipeRefreshLayout swipeRefreshLayout) {
        if(this.swipeRefreshLayout == null)
        {
            return;
        }
        this.swipeRefreshLayout.setRefreshing(true);
        pageTask = new ZCAsyncTask(this);
        state = LOAD_PAGE_ZML_STRING;
        pageTask.execute();
    }

    /**
     * Concatenates the decimal code of each character and keeps the low 32 bits of that number.
     * For example, "ab" gives "9798", which is 9798. A negative result is negated. An empty id
     * gives an empty digit string, which BigInteger rejects with a NumberFormatException.
     */
    public int getIntegerValueForID(String id) {
        StringBuilder sb = new StringBuilder();
        char[] arr = id.toCharArray();
        for (char ch : arr) {
            sb.append((int) ch);
        }
        BigInteger big = new BigInteger(sb.toString());
        int retValue = big.intValue();
        return retValue < 0 ? Math.abs(retValue) : retValue;
    }

    public ZCAction getActionToBeExecuted() {
        return actionToBeExecuted;
    }

    public void setActionToBeExecuted(ZCAction actionToBeExecuted) {
        this.actionToBeExecuted = actionToBeExecuted;
    }

    public int getState() {
        return state;
    }

    /**
     * Only stores the value. A task must be started separately, for example with
     * setStateAndStartTask.
     */
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration){
        super.onConfigurationChanged(configuration);

        // While a task or an observer pass is running, the change is only marked as pending.
        // setViewTreeObserverRunning(false) replays it.
        if((pageTask!=null && pageTask.getStatus() == AsyncTask.Status.RUNNING) || isViewTreeObserverRunning){
            isConfigurationChangePending = true;
            return;
        }

        // Nothing is adjusted before the first load has created the builder.
        if(pageComponentsBuilder != null){
            handleConfigurationChange();
        }
    }

    private void handleConfigurationChange(){
        pageTask = new ZCAsyncTask(this);
        state = CONFIGURATION_CHANGE;
        // The views are detached before the background re-adjust, and onPostExecute adds `root`
        // back.
        removeViewFromZMLLayoutContainer();
        pageTask.execute();
    }

    @Override
    public Context getContext() {
        // Returns the activity passed to setActivityObject, which is null until that call.
        return pageDisplayActivity;
    }

    public void setActivityObject(AppCompatActivity activityObject) {
        pageDisplayActivity = activityObject;
    }

    public void setVisibilityForBackToTopLayout(boolean isVisible){
        // Inline pages never show the back-to-top button.
        if (isInlineView){
            backToTopLayout.setVisibility(View.GONE);
            return;
        }

        if(!isVisible)
        {
            backToTopLayout.setVisibility(View.GONE);
        }
        else if(isVisible && backToTopLayout.getVisibility() == View.GONE)
        {
            backToTopLayout.setVisibility(View.VISIBLE);
        }
    }

    public void enablePullToRefresh(boolean isEnable) {
        // Inline views cannot have pull-to-refresh turned on here.
        if(swipeRefreshLayout != null && !isInlineView)
        {
            swipeRefreshLayout.setEnabled(isEnable);
        }
    }

    public void executeCustomFunction(ZCPageAction zcPageAction) {
        // Must be stored before execute, because doInBackground reads it in the
        // EXECUTE_CUSTOM_FUNCTION branch.
        pageActionToBeExecuted = zcPageAction;
        pageTask = new ZCAsyncTask(this);
        MobileUtil.setLoaderType(LOAD_PAGE_ZML_STRING);
        state = EXECUTE_CUSTOM_FUNCTION;
        pageTask.execute();
    }

    public void setViewTreeObserverRunning(boolean isRunning){
        this.isViewTreeObserverRunning = isRunning;
        // After a load, the first time the observer stops, the component's URLs and the client
        // task's URLs are collected and opened in one call with request code 27.
        if(isNeedToExecuteClientTasks && !isViewTreeObserverRunning){
            isNeedToExecuteClientTasks = false;
            List<ZCOpenUrl> openUrls = new ArrayList<>();
            // Reads the size of the component's list directly, so this expects the list to be
            // non-null.
            if(pageComponent != null && pageComponent.getOpenUrlList().size() > 0){
                openUrls.addAll(pageComponent.getOpenUrlList());
            }
            if(zcClientTask != null && zcClientTask.getOpenUrls() !=null && zcClientTask.getOpenUrls().size() > 0){
                openUrls.addAll(zcClientTask.getOpenUrls());
            }
            if(openUrls.size() > 0){
                MobileUtil.openUrl("", mActivity, zohoUser, "", "", 27, false, null, true, this, openUrls,false);
            }
        }

        // A configuration change that arrived during layout is applied only after the observer has
        // finished.
        if(!isViewTreeObserverRunning && isConfigurationChangePending){
            isConfigurationChangePending = false;
            handleConfigurationChange();
        }
    }

    public ZCComponent getPageComponent() {
        return pageComponent;
    }

    public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder, boolean isCrouton) {
        this.openUrlValueHolder = openUrlValueHolder;
        // 4003 makes doInBackground fetch the target application's sections and makes
        // onPostExecute open the URL from them.
        state = 4003;
        MobileUtil.setLoaderType(LOAD_PAGE_ZML_STRING);
        // Has no effect here, because setShowCrouton is empty and getShowCrouton returns false.
        setShowCrouton(isCrouton);
        pageTask = new ZCAsyncTask(this, state);
        pageTask.execute();
    }

    private void cancelCurrentTask(){
        if(pageTask != null){
            pageTask.cancelAsyncTask();
        }
    }

    @Override
    public boolean onBackPressed() {
        cancelCurrentTask();
        return super.onBackPressed();
    }

    public void setStateAndStartTask(int state) {
        this.state = state;
        // Unlike the other triggers, this passes the state to the task as well.
        pageTask = new ZCAsyncTask(this, state);
        pageTask.execute();
    }

    private boolean showPermissionDialogIfGeolocationEnabled(int permissionRequestMode) {
        long currentTimeStamp = System.currentTimeMillis();
        // Stored before the check, so that the 9339 result and onLocationChanged see the mode of
        // the latest request.
        locationPermissionRequestMode = permissionRequestMode;
        // Returns false while the permission is not granted. The later permission result comes
        // back through onRequestPermissionsResult.
        if(MobileUtil.checkAppPermission(mActivity,this, MobileUtil.PERMISSION_TYPE_LOCATION, permissionRequestMode, true)) {
            if(mActivity instanceof ZCActionBarActivity){
                // The type test passes for any non-null activity, because `mActivity` is already
                // declared as ZCActionBarActivity.
                superZCActivity = mActivity;
                superZCActivity.initializeMCLocation();
                if(superZCActivity.getMCLocation() != null){
                    currentTimeStamp = System.currentTimeMillis();
                    boolean isGPSEnableNeeded = superZCActivity.getMCLocation().checkGPSLocationSettings();
                    // The listener is attached only when the GPS settings check returns true, and
                    // that result is returned.
                    if(isGPSEnableNeeded){
                        superZCActivity.getMCLocation().setMCLocationListenerInterface(locationListenerInterface);
                    }
                    return isGPSEnableNeeded;
                }

                // Without an MCLocation object, the method still reports true and attaches no
                // listener.
                return true;
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean getShowCrouton() {
        // Croutons are always turned off for this page.
        return false;
    }

    @Override
    public void setShowCrouton(boolean isCrouton) {

    }

    @Override
    public ZCReport getZCView() {
        // A page has no single report, so null is returned.
        return null;
    }

    @Override
    public ZCComponent getZCComponent() {
        return pageComponent;
    }

    public void setOpenUrlListInComp(List<ZCOpenUrl> openUrls) {
        if(pageComponent != null) {
            // The added URLs are read back by setViewTreeObserverRunning after the next load.
            pageComponent.addOpenUrlList(openUrls);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running load or action task when the fragment is destroyed.
        if(pageTask!=null){
            pageTask.cancelAsyncTask();
        }
    }

    @Override
    public void onDragStart() {
        // Pull-to-refresh is turned off during a drag unless a refresh is already under way.
        if(swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onDragEnd() {
        if(swipeRefreshLayout != null) {
            // Re-enabled for non-inline pages after the drag, whatever enablePullToRefresh set
            // before it.
            swipeRefreshLayout.setEnabled(!isInlineView);
        }
    }

    @Override
    public void onScriptOpenUrlExecuted(Intent data) {

    }

    @Override
    public void reloadComponent() {
        if(pageComponent != null){
            // Sets the global current component back to this page before the reload reads it in
            // doInBackground.
            ZOHOCreator.setCurrentComponent(pageComponent);
        }
        refreshFragment();
    }

    public boolean isCardLayout(){
        // False before the first load has created the builder.
        return pageComponentsBuilder != null && pageComponentsBuilder.isCardView();
    }
}
