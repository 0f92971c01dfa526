/*
 * Runs a map screen that loads report records around a location, draws them as markers through
 * abstract map hooks that a subclass supplies, and lists them in a sliding-up panel, with a
 * single-record summary option. Loading goes through ZCAsyncTask: a caller sets the integer state,
 * executeAsyncTask starts a fresh task, doInBackground fetches data for that state, and
 * onPostExecute redraws markers, list and counts for the same state. Before each reload, the map
 * centre, radius and any marker selection are written into the shared ZCReport or ZCComponent.
 * Location arrives through a one-shot listener once permission and GPS checks pass. A search bar
 * with autocomplete and recent searches recentres the map and triggers reloads.
 */
package ixlebex.techlantic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LruCache;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Node;

/**
 * Subclasses bind a concrete map: they provide the map view, draw and clear markers, and report
 * centre, radius and zoom. cameraIdleListenerAction, mapClickAction and markerClickAction hold the
 * reactions to camera idle, map taps and marker taps for that map code to invoke. The fragment is
 * also the ZCTaskInvoker for its own tasks and the scroll listener of the record list.
 */
@SuppressWarnings("deprecation")
public abstract class MapViewFragment extends InlineViewFragment implements ZCTaskInvoker, AbsListView.OnScrollListener {

    /**
     * Measured in kilobytes. Being static, every instance shares it, and each onCreateView
     * replaces it with a new empty cache sized at a quarter of the heap limit.
     */
    private static LruCache<String, Bitmap> mMemoryCache;

    private OpenUrlValueHolder openUrlValueHolder;
    /**
     * Result of the last record action run by getZCResponseForActionInDoInBackground, which resets
     * it to null first. onPostExecute and displayAlertDialogForAction read it for states 3, 4 and
     * 13.
     */
    private ZCActionResult response = null;
    /**
     * recordPosition picks the rows whose ids are sent to an action. reloadPageId and
     * progressBarId are only stored and returned for the task invoker interface.
     */
    private int reloadPageId, progressBarId, recordPosition;
    /**
     * executeAsyncTask replaces it on every call. Click handlers check its status to ignore taps
     * while a load is RUNNING, and markerClickAction and the home button act only once it is
     * FINISHED.
     */
    protected ZCAsyncTask viewTask;
    /**
     * Id of the custom action run for actionType 13. It stays -1 until setCustomId is called.
     */
    private long customActionId = -1;
    private Menu menu = null;
    private SubMenu subMenu = null;
    private Toolbar mToolbar;
    private RelativeLayout mapHeaderLayout;
    private boolean useMarkerOptions = false;
    protected ListView lstView;
    private ZOHOUser zohoUser = null;
    private List<ZCSection> zcSections = null;
    private DetailViewFragment summaryFragment;
    // 1: initial load, 1001: reload records, 1002: reload component, 4003: open other app
    private int state = 1;
    protected static final int REQUEST_CODE = 998;
    protected HashMap<String, List<ZCRecord>> recordsHaspMap = new HashMap<String, List<ZCRecord>>();
    private AlertDialog dialog = null;
    List<ZCRecordValue> zcRecValues = new ArrayList<ZCRecordValue>();
    private Bitmap recordMarker;
    private Bitmap multiRecordMarker;

    private Bitmap selectedRecordMarker;

    protected View fragmentView = null;
    protected AppCompatActivity mActivity;
    protected ZCReport zcReport = null;
    protected List<ZCRecord> zcRecords = null;
    /**
     * A non-null value means a marker is selected. setRecordsFoundText then uses the
     * at-this-location messages, and revertSelectedMarker restores the full list.
     */
    protected String selectedMarkerLoc = null;

    private FrameLayout infoWindowMapContainer = null;
    private ImageView imgArrowToShowPopUpWindow = null;
    private ZMLPageComponentsBuilder builderObj = null;
    private ZCPageLayout pageLayout = null;

    private RelativeLayout headerLayout = null;
    private RelativeLayout locationSearchLayout = null;
    protected ProximaNovaEditText location_text = null;
    private ListView lstview_location = null;
    private ListView lstview_recent_searches = null;
    private TextView currentLocation = null;
    private LinearLayout currentLocationLay = null;
    protected LinearLayout mapViewContainer = null;
    protected ZCComponent comp = null;

    protected LinearLayout autoCompleteListLay = null;
    private LinearLayout history_and_search_layout = null;
    AddressAutoCompleteAdapter addressAutoCompleteAdapter = null;
    private LinearLayout locationTextLay = null;
    private ProximaNovaTextView recent_searches = null;
    private FrameLayout mapLoadingLay = null;
    private LinearLayout searchIconLay = null;
    private ProximaNovaTextView searchIconImg = null;
    private ProximaNovaTextView showPointersText = null;
    private RelativeLayout reloadProgressbar = null;
    protected LinearLayout searchCancelLay = null;
    protected ProximaNovaTextView searchCancelTxtView = null;
    private ProximaNovaTextView recordsFoundTextView = null;
    private LinearLayout recordsFoundLay = null;
    protected ProgressBar search_progress = null;
    private LinearLayout recordsListLayout = null;
    private LinearLayout slidingAnimLayout = null;

    /**
     * Set just before the code moves the camera itself, so cameraIdleListenerAction swallows the
     * next idle event instead of offering a search of the new area. It starts true, so the first
     * idle after the initial camera move is ignored as well.
     */
    boolean doNotConsiderMapMovement = true;
    boolean isShowSearchThisArea = false;
    boolean islocationTextvisible = false;

    boolean isUserLocationFound = false;
    /**
     * True for the one second between a current-location tap and its delayed reload, blocking
     * repeat taps in that window.
     */
    boolean disableCurrentLoc = false;

    /**
     * When callAfterHidden is true, the panel reaching HIDDEN opens the search bar.
     * showLoaderOnSearchBar chooses where progress shows: true uses the search-bar spinner; false
     * (set by the search-this-area tap) makes onPostExecute fade that button out and then reset
     * the flag to true.
     */
    private boolean callAfterHidden = false, showLoaderOnSearchBar = true;
    /**
     * While true, anchoring the panel does not zoom the map out to fit all markers.
     */
    protected boolean markerClicked = false;
    /**
     * Set when the records-found bar is tapped while collapsed, so the anchor state that follows
     * does not zoom out a second time. onPanelStateChanged clears it.
     */
    private boolean dragViewclicked = false;
    private AdapterForMapViewRecentSearches adapterForRecentSearches = null;
    private List<SearchedAddress> searchedAddressList = null;
    Point screenPoint;
    Display display = null;
    int screenWidth = 0, screenHeight = 0;
    int infoWindowHeight = 0;
    int infoWindowImgArrowWidth = 0;

    /**
     * Horizontal distance from the info window's left edge to the marker.
     * setInitialLocationOfInfoWindow fixes it and moveInfoWindow reuses it, so the window keeps
     * its offset while the marker moves.
     */
    int markerInfoWindowDiff = 0;

    /**
     * Expanded width of the search bar, read from mapHeaderLayout. It is 0 until layout has run,
     * so animateLocationSearchBar re-reads it when still 0.
     */
    int locationSearchLayoutWidth = 0;
    /**
     * Height of the records-found bar, read on first use. The sliding content shifts up by at most
     * this much to hide the bar.
     */
    int recordsCountLayoutheight = 0;

    // 209: load records around the user's location, 210: move to the current location
    int locationPermissionRequestMode = 209;

    MCLocation.MCLocationListenerInterface locationListenerInterface = null;
    ZCActionBarActivity superZCActivity = null;
    File recentSearchFile;
    float scale;
    /**
     * Tallest the record list may open to, computed in showRecordsAfterFetch as the map
     * container's bottom minus screen width minus panel height.
     */
    int maxht = 0;
    private String locationBarText = "";
    private ProximaNovaTextView searchThisAreaTextView = null;
    protected LinearLayout searchThisArea = null;

    private SwipeMenuListView swipeMenuListView = null;
    MCRecordListAdapter swipeMenuViewAdap = null;
    /**
     * Starts false, so onPrepareOptionsMenu disables every item until enableActions runs after a
     * custom action, a success dialog button or an action error.
     */
    private boolean menuEnableState = false;
    protected LinearLayout slideupLayout = null;
    /**
     * Visibility of the search-this-area button saved when the search bar expands and restored
     * when it collapses. showSelectedLocation sets it to GONE so the button stays hidden after an
     * address is picked.
     */
    protected int searchThisAreaVisibility = View.GONE;
    private LinearLayout summary_fragment_layout = null;

    /**
     * True while slidingAnimLayout is shifted up to hide the records-found bar. The hide animation
     * sets it only when it ends, and the show animation clears it only when it ends.
     */
    boolean isRecordsFoundLayoutHided = false;

    protected boolean isListAnchoredByClickingMarker = false;

    private boolean isRecordPdfOrPrint = false;
    private String openUrlOtherAppWindowType = null;
    private int openUrlOtherAppRequestCode = -1;
    private boolean isOpenRecSummary = false;

    private String compLinkName = null;
    private String queryString = null;
    private String appLinkName = null;
    private String appOwnerName = null;
    private boolean isOpenUrlContainsPage;
    protected SlidingUpPanelLayout sliding_layout;
    private LocationManager locationManager;
    private ZCApplication zcApplication;


    /**
     * Slide offset seen at the last onPanelSlide call. The difference to the new offset decides
     * how far the records-found bar moves.
     */
    private float previousSlideOffset = 0;
    private List<ZCOpenUrl> openUrlLsit = new ArrayList<ZCOpenUrl>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and onPrepareOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Builds the screen in a fixed order: permission and Play services checks, inflation, the
     * subclass map view and initializeMap, screen size, cache and location listener, the
     * component, view lookups, then listeners and a first ZCAsyncTask. For non-inline views
     * without a custom location, it finally schedules the location request that leads to the first
     * load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (AppCompatActivity) getActivity();


        // Without map permissions an alert is shown and fragmentView is returned, which is still
        // null on a first creation, so no views are built. The neutral button finishes the host
        // activity unless it is an ApplicationDashBoardActivity.
        if (!MobileUtil.isRequiredPermissionsForMapAvailable(mActivity)) {
            final AlertDialog alertDialog = MobileUtil.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.mapview_message_gpserror), "");
            Button d_cancel = MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
            d_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(mActivity instanceof ApplicationDashBoardActivity)) {
                        mActivity.finish();
                    }
                    alertDialog.dismiss();
                }
            });
            return fragmentView;
        }
        // Same early return when Google Play services are unavailable.
        if (!MobileUtil.isGooglePlayServicesAvailable(mActivity, mActivity.getResources().getString(R.string.mapview_message_unabletoload))) {
            return fragmentView;
        }
        fragmentView = inflater.inflate(R.layout.activity_mapviewfragment, container, false);

        scale = mActivity.getResources().getDisplayMetrics().density;
        mapViewContainer = (LinearLayout) fragmentView.findViewById(R.id.mapViewContainer);
        // The map view comes from the subclass and is attached before initializeMap runs. Every
        // other view is looked up after that.
        View mMapView = getMapView(inflater, container, savedInstanceState);
        mapViewContainer.addView(mMapView);
        initializeMap();

        mToolbar = (Toolbar) mActivity.findViewById(R.id.toolBarStartScreen);

        setReloadPageId(R.id.networkerrorlayout);
        display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        zohoUser = (ZOHOUser) mActivity.getIntent().getParcelableExtra("ZOHOUSER");
        locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);

        // maxMemory() is in bytes and is turned into KiB; the cache takes a quarter, and sizeOf
        // also returns KiB so the units match. Example: a 256 MiB limit gives 262144 KiB, so the
        // cache holds 65536 KiB of bitmaps before the least recently used are evicted.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 4;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        // Handed to MCLocation by showPermissionDialogIfGeolocationEnabled. Only onLocationChanged
        // does anything; the other callbacks are empty.
        locationListenerInterface = new MCLocation.MCLocationListenerInterface() {
            @Override
            public void onStopLocationUpdates() {
            }

            @Override
            public void onLocationRequestStart() {
            }

            @Override
            public void onLocationChanged(Location location) {
                if (superZCActivity == null || superZCActivity.getMCLocation() == null) {
                    return;
                }
                // Detaching on the first fix makes this a one-shot listener: later fixes do
                // nothing until another request registers it again.
                superZCActivity.getMCLocation().setMCLocationListenerInterface(null);
                // Mode 209 stores the fix in comp and calls loadMap even when location is null, so
                // the map still loads at comp's stored coordinates. Mode 210 passes the fix to
                // goToCurrentLocation, which ignores null.
                if (locationPermissionRequestMode == 209) {
                    if (location != null) {
                        comp.setLatitude(location.getLatitude());
                        comp.setLongitude(location.getLongitude());
                    }
                    loadMap();
                } else if (locationPermissionRequestMode == 210) {
                    goToCurrentLocation(location);
                }
            }

            @Override
            public void onGPSEnableRequestCanceled() {

            }
        };

        if (useMarkerOptions) {
            initializeMarkers();
        }

        zcApplication = ZOHOCreator.getCurrentApplication();

        // Inline views use dummyZCComponent from the base class and show the inline loader.
        // Full-screen views take the current component and report from ZOHOCreator and put the
        // component name in the action bar title when the name and the title view both exist.
        if (isInlineView) {
            comp = dummyZCComponent;
            showInlineLoading(fragmentView);
            setInlineViewTitle(fragmentView, comp);
        } else {
            comp = ZOHOCreator.getCurrentComponent();
            zcReport = ZOHOCreator.getCurrentView();
            ProximaNovaTextView title_text = (ProximaNovaTextView) mActivity.findViewById(R.id.actionBarTitle);
            if (comp != null) {
                String headerStr = comp.getComponentName();
                if (headerStr != null) {
                    if (title_text != null) {
                        title_text.setText(headerStr);
                    }
                }
            }
        }

        ((ZCActionBarActivity) mActivity).destroyMCLocation();


        sliding_layout = (SlidingUpPanelLayout) fragmentView.findViewById(R.id.sliding_layout);
        lstView = (ListView) fragmentView.findViewById(R.id.listview_customInfoWindow);
        infoWindowMapContainer = (FrameLayout) fragmentView.findViewById(R.id.infoWindowMapContainer);
        imgArrowToShowPopUpWindow = (ImageView) fragmentView.findViewById(R.id.imgArrowToShowPopUpWindow);

        headerLayout = (RelativeLayout) fragmentView.findViewById(R.id.headerLayout);
        locationSearchLayout = (RelativeLayout) fragmentView.findViewById(R.id.locationSearchLayout);
        location_text = (ProximaNovaEditText) fragmentView.findViewById(R.id.location_text);
        currentLocation = (TextView) fragmentView.findViewById(R.id.currentLocation);
        currentLocationLay = (LinearLayout) fragmentView.findViewById(R.id.linlayout2);
        autoCompleteListLay = (LinearLayout) fragmentView.findViewById(R.id.autoCompleteListLay);
        history_and_search_layout = (LinearLayout) fragmentView.findViewById(R.id.history_and_search_layout);
        lstview_location = (ListView) fragmentView.findViewById(R.id.lstview_location);
        lstview_recent_searches = (ListView) fragmentView.findViewById(R.id.lstview_recent_searches);
        recent_searches = (ProximaNovaTextView) fragmentView.findViewById(R.id.recent_searches);
        locationTextLay = (LinearLayout) fragmentView.findViewById(R.id.locationTextLay);
        searchIconLay = (LinearLayout) fragmentView.findViewById(R.id.searchIconLay);
        searchCancelLay = (LinearLayout) fragmentView.findViewById(R.id.searchCancelLay);
        showPointersText = (ProximaNovaTextView) fragmentView.findViewById(R.id.showPointersText);
        reloadProgressbar = (RelativeLayout) fragmentView.findViewById(R.id.reloadProgressbar);
        searchIconImg = (ProximaNovaTextView) fragmentView.findViewById(R.id.searchIconImg);
        recordsFoundTextView = (ProximaNovaTextView) fragmentView.findViewById(R.id.recordsFoundTextView);
        search_progress = (ProgressBar) fragmentView.findViewById(R.id.search_progress);
        recordsFoundLay = (LinearLayout) fragmentView.findViewById(R.id.recordsFoundLay);
        recordsListLayout = (LinearLayout) fragmentView.findViewById(R.id.recordsListLayout);
        slidingAnimLayout = (LinearLayout) fragmentView.findViewById(R.id.slidingAnimLayout);
        searchCancelTxtView = (ProximaNovaTextView) fragmentView.findViewById(R.id.searchCancelTxtView);
        searchThisAreaTextView = (ProximaNovaTextView) fragmentView.findViewById(R.id.searchThisAreaTextView);
        searchThisArea = (LinearLayout) fragmentView.findViewById(R.id.searchThisArea);
        slideupLayout = (LinearLayout) fragmentView.findViewById(R.id.slideupLayout);
        swipeMenuListView = (SwipeMenuListView) fragmentView.findViewById(R.id.listview_slideupLayout);
        mapHeaderLayout = (RelativeLayout) fragmentView.findViewById(R.id.mapHeaderLayout);

        summary_fragment_layout = (LinearLayout) fragmentView.findViewById(R.id.summary_fragment_layout);

        // Read straight after inflation, before layout, so this is 0 here.
        // animateLocationSearchBar fills it in later.
        locationSearchLayoutWidth = mapHeaderLayout.getWidth();
        // Starts at the map container's top edge, read before layout.
        screenPoint = new Point(0, mapViewContainer.getTop());

        // Links the record list and the sliding panel both ways: the list reports view actions to
        // this fragment and lets the panel intercept its touches, and the panel knows the list.
        swipeMenuListView.setZCViewInterface(this);
        swipeMenuListView.setTouchEventIntercepter(sliding_layout);
        sliding_layout.setSwipeMenuListView(swipeMenuListView);
        searchIconImg.setTextColor(MobileUtil.getThemeColor(mActivity));
        currentLocation.setTextColor(MobileUtil.getThemeColor(mActivity));

        headerLayout.bringToFront();

        sliding_layout.setTouchEnabled(true);

        // A tap while collapsed zooms out to all markers first and sets dragViewclicked, so the
        // anchor state that follows does not zoom again. dragViewListener then moves the panel.
        recordsFoundLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    dragViewclicked = true;
                    showAllMarkersInScreen();
                }
                sliding_layout.dragViewListener();
            }
        });

        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            // Above the anchor point, if exactly one row view is laid out and the tap action is
            // record summary, the summary fragment replaces the list and becomes the panel's
            // scrollable view. Anywhere else the list is shown. getChildCount counts row views
            // currently laid out, not records.
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (slideOffset > sliding_layout.getAnchorPoint()) {
                    if (swipeMenuListView.getChildCount() == 1 && isTapActionIsViewRecord()) {
                        swipeMenuListView.setVisibility(View.GONE);
                        summary_fragment_layout.setVisibility(View.VISIBLE);
                        sliding_layout.setScrollableView(summary_fragment_layout);
                    } else {
                        swipeMenuListView.setVisibility(View.VISIBLE);
                        summary_fragment_layout.setVisibility(View.GONE);
                        sliding_layout.setScrollableView(swipeMenuListView);
                    }
                } else {
                    swipeMenuListView.setVisibility(View.VISIBLE);
                    summary_fragment_layout.setVisibility(View.GONE);
                    sliding_layout.setScrollableView(swipeMenuListView);
                }
                // Between collapsed and anchored, while the records-found bar is hidden, the
                // change since the last callback shifts slidingAnimLayout. Sliding down gives a
                // positive difference that pulls the layout back toward 0.
                if (slideOffset < sliding_layout.getAnchorPoint() && slideOffset > 0 && isRecordsFoundLayoutHided == true) {
                    changeTranslationYofSlidingLayout(previousSlideOffset - slideOffset);
                }


                previousSlideOffset = slideOffset;
            }

            // Reacts to settled panel states: hides the map header while anchored, clears the
            // marker selection on collapse, and finishes deferred work on HIDDEN. It also records
            // the previous settled state and restores panel touch after each change.
            @Override
            public void onPanelStateChanged(View arg0, PanelState previousState, PanelState newState) {
                sliding_layout.setTouchEnabled(true);
                // Anchoring hides the header. Unless the anchor came from a bar tap or a marker
                // tap, or the panel is dropping back from EXPANDED, the map zooms out to fit every
                // marker.
                if (newState == PanelState.ANCHORED || newState == PanelState.BELOW_ANCHORED) {
                    mapHeaderLayout.setVisibility(View.GONE);
                    if (!dragViewclicked && !markerClicked) {
                        if (sliding_layout.getPreviousSlideState() != PanelState.EXPANDED) {
                            if (!markerClicked) {
                                showAllMarkersInScreen();
                            } else {
                                markerClicked = false;
                            }
                        }
                    }
                    if (dragViewclicked) {
                        dragViewclicked = false;
                    }
                } else {
                    mapHeaderLayout.setVisibility(View.VISIBLE);

                }

                // Collapsing drops any single-marker filter and shows all records again.
                if (newState == PanelState.COLLAPSED) {
                    revertSelectedMarker();
                    isRecordsFoundLayoutHided = false;
                }
                setSlidingLayoutTouch();
                // Once hidden, a hidden records-found bar is made visible with its offset reset,
                // and a search-icon tap waiting on callAfterHidden opens the search bar.
                if (newState == PanelState.HIDDEN) {
                    if (isRecordsFoundLayoutHided == true) {
                        recordsFoundLay.setVisibility(View.VISIBLE);
                        slidingAnimLayout.setTranslationY(0);
                    }
                    if (callAfterHidden) {
                        expandLocSearchBar();
                    }
                }

                // DRAGGING is never stored, so getPreviousSlideState reports the last settled
                // state, which the EXPANDED check above relies on.
                if (previousState != PanelState.DRAGGING) {
                    sliding_layout.setPreviousSlideState(previousState);
                }

                // Fully expanded, the records-found bar stays hidden and the offset that hid it is
                // cleared, so the list sits directly under the header.
                if (newState == PanelState.EXPANDED) {
                    if (isRecordsFoundLayoutHided == true) {
                        recordsFoundLay.setVisibility(View.GONE);
                        slidingAnimLayout.setTranslationY(0);
                    }
                }

            }
        });

        // Starts hidden; onPostExecute collapses it once records arrive.
        sliding_layout.setPanelState(PanelState.HIDDEN);
        // Ignored while a load runs. It clears the single-marker filter and selection, writes the
        // current centre and radius, animates the label to the searching text, and sends progress
        // to that label instead of the search bar before reloading.
        searchThisAreaTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (viewTask.getStatus() != Status.RUNNING) {
                    if (zcReport != null) {
                        zcReport.setRecInSpecificLocOFMap(false);
                    }
                    setSelectedMarkerAsNull();
                    setMapValues();
                    searchingTextAnim();
                    showLoaderOnSearchBar = false;
                    showPointersClickedAction();
                }
            }
        });


        // Acts only while the map is shown, no load is running and no earlier tap is pending. It
        // requests location in mode 210, which recentres and reloads once a fix arrives.
        currentLocationLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mapViewContainer.getVisibility() == View.VISIBLE) {
                    if (viewTask.getStatus() != Status.RUNNING && !disableCurrentLoc) {
                        showPermissionDialogIfGeolocationEnabled(210);
                    }
                }
            }
        });

        // Not focusable at first, so a tap reaches the click listener below instead of opening the
        // keyboard. That listener grants focus only when the network is available, and gaining
        // focus shows the suggestion list.
        location_text.setEnabled(true);
        location_text.setFocusable(false);
        location_text.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        location_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MobileUtil.isNetworkAvailable(mActivity)) {

                    location_text.setFocusableInTouchMode(true);
                    location_text.requestFocus();
                    location_text.setClickable(false);
                } else {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.mapview_message_networkunavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });

        addressAutoCompleteAdapter = new AddressAutoCompleteAdapter(getContext(), 10, false, location_text);
        lstview_location.setAdapter(addressAutoCompleteAdapter);

        // Recent searches are kept as JSON in the app files directory. A missing file passes null
        // to parseForSearchedAddress.
        recentSearchFile = new File(mActivity.getFilesDir() + "/RecentSearchesFile.json");
        String searchedfileStr = null;
        if (recentSearchFile.exists()) {
            searchedfileStr = ZOHOCreator.readResponseFromFile(recentSearchFile);
        }
        searchedAddressList = MobileUtil.parseForSearchedAddress(searchedfileStr);
        adapterForRecentSearches = new AdapterForMapViewRecentSearches(getContext(), searchedAddressList, true);
        lstview_recent_searches.setAdapter(adapterForRecentSearches);

        // Gaining focus swaps the map for the suggestion area and asks for the soft keyboard.
        // Losing focus changes nothing here; showSelectedLocation and onBackPressed restore the
        // map.
        location_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    autoCompleteListLay.setVisibility(View.VISIBLE);
                    mapViewContainer.setVisibility(View.INVISIBLE);
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(location_text, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });


        // The clear button follows non-blank text only while the bar is expanded. With focus,
        // non-blank text shows suggestions and hides recents; blank text shows recents, or a
        // no-recent-searches message when the list is empty. Every change refilters the
        // suggestions.
        location_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (islocationTextvisible) {
                    if (s.toString().trim().length() > 0) {
                        searchCancelLay.setVisibility(View.VISIBLE);
                    } else {
                        searchCancelLay.setVisibility(View.GONE);
                    }
                }

                if (location_text.hasFocus()) {
                    if (autoCompleteListLay.getVisibility() == View.GONE) {
                        autoCompleteListLay.setVisibility(View.VISIBLE);
                        mapViewContainer.setVisibility(View.INVISIBLE);
                    }
                    if (s.toString().trim().length() > 0) {
                        lstview_location.setVisibility(View.VISIBLE);
                        history_and_search_layout.setVisibility(View.VISIBLE);
                        lstview_recent_searches.setVisibility(View.GONE);
                        recent_searches.setVisibility(View.GONE);
                    } else {
                        lstview_location.setVisibility(View.GONE);
                        recent_searches.setVisibility(View.VISIBLE);
                        if (searchedAddressList.size() == 0) {
                            lstview_recent_searches.setVisibility(View.GONE);
                            recent_searches.setText(R.string.mapview_message_norecentsearch);
                            history_and_search_layout.setVisibility(View.GONE);
                        } else {
                            history_and_search_layout.setVisibility(View.VISIBLE);
                            recent_searches.setText(R.string.mapview_message_recentsearch);
                            lstview_recent_searches.setVisibility(View.VISIBLE);
                        }
                    }
                    addressAutoCompleteAdapter.getFilter().filter(s.toString());
                    lstview_location.setAdapter(addressAutoCompleteAdapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // Clearing the text fires afterTextChanged, which hides this button again and shows
        // recents if the field has focus.
        searchCancelLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                location_text.setText("");
            }
        });

        // A tap on a suggestion or on a recent search goes to showSelectedLocation.
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long rowId) {
                SearchedAddress selectedObj = (SearchedAddress) a.getItemAtPosition(position);
                double lat = selectedObj.getLat();
                double lon = selectedObj.getLon();
                showSelectedLocation(selectedObj);
            }
        };
        lstview_location.setOnItemClickListener(itemClickListener);
        lstview_recent_searches.setOnItemClickListener(itemClickListener);

        autoCompleteListLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        // Re-reads the recent-searches file on each tap and refreshes that list. If the panel is
        // already hidden, the bar opens at once; otherwise callAfterHidden defers opening until
        // onPanelStateChanged sees HIDDEN.
        searchIconLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                recent_searches.setVisibility(View.VISIBLE);
                lstview_location.setVisibility(View.GONE);

                if (recentSearchFile.exists()) {
                    String newSearchedAddressfileStr = ZOHOCreator.readResponseFromFile(recentSearchFile);
                    searchedAddressList = MobileUtil.parseForSearchedAddress(newSearchedAddressfileStr);
                    adapterForRecentSearches.updateSearchedAddressList(searchedAddressList);
                }

                if (searchedAddressList.size() == 0) {
                    lstview_recent_searches.setVisibility(View.GONE);
                    recent_searches.setText(R.string.mapview_message_norecentsearch);
                    history_and_search_layout.setVisibility(View.GONE);
                } else {
                    history_and_search_layout.setVisibility(View.VISIBLE);
                    recent_searches.setText(R.string.mapview_message_recentsearch);
                    lstview_recent_searches.setVisibility(View.VISIBLE);
                }

                if (sliding_layout.getPanelState() == PanelState.HIDDEN) {
                    expandLocSearchBar();
                } else {
                    callAfterHidden = true;
                    sliding_layout.setPanelState(PanelState.HIDDEN);
                }
            }
        });

        // Reloads records for the area currently in view, with progress shown on the search bar.
        showPointersText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPointersClickedAction();
            }
        });

        // Created up front so status checks in the click handlers have a task to query before the
        // first executeAsyncTask. Until then its status is PENDING.
        viewTask = new ZCAsyncTask(this);

        // After one second, non-inline views without a custom location ask for location in mode
        // 209, which ends in loadMap and the first fetch. Inline views and custom locations skip
        // this path.
        if (!isInlineView && comp != null && !comp.isCustomLocation()) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    showPermissionDialogIfGeolocationEnabled(209);
                }
            }, 1000);
        }


        return fragmentView;
    }

    /**
     * Inline views first call onExecuteReportAction. It clears the deferred flag and widens the
     * bar. If the field lacks focus, it gives it focus, swaps the map for the suggestions and
     * shows the keyboard, as a tap on the field would.
     */
    private void expandLocSearchBar() {
        if (isInlineView) {
            onExecuteReportAction();
        }
        callAfterHidden = false;
        animateLocationSearchBar(false);
        if (!location_text.hasFocus()) {
            location_text.setFocusableInTouchMode(true);
            location_text.requestFocus();
            location_text.setClickable(false);
            autoCompleteListLay.setVisibility(View.VISIBLE);
            mapViewContainer.setVisibility(View.INVISIBLE);
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(location_text, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Swaps the show-pointers label for a spinner. onPostExecute for states 1001 and 1002 swaps
     * them back.
     */
    protected void showPointersClickedAction() {
        showPointersText.setVisibility(View.GONE);
        reloadProgressbar.setVisibility(View.VISIBLE);
        setMapValuesAndReloadRecords();
    }

    /**
     * Writes the visible centre and radius into zcReport without reloading. It does nothing while
     * records are limited to one marker's location, which keeps the coordinates markerClickAction
     * stored. Unit 2 follows loadMap's rule, where any unit other than 1 is converted as
     * kilometres.
     */
    private void setMapValues() {
        double radius = getRadius();
        if (zcReport != null && !zcReport.isGetRecInSpecificLocOFMap()) {
            zcReport.setDistanceUnit(2);
            zcReport.setMapRadius(radius + "");
            zcReport.setLatitude(getMapLatitude());
            zcReport.setLongitude(getMapLongitude());
        }
    }

    /**
     * With a report, it writes the map values and reloads records (state 1001). Without one, it
     * writes them into comp and refetches the whole report (state 1002). The radius is stored as
     * text, so 2.5 becomes "2.5".
     */
    private void setMapValuesAndReloadRecords() {
        double radius = getRadius();
        if (zcReport != null) {
            zcReport.setDistanceUnit(2);
            zcReport.setMapRadius(radius + "");
            zcReport.setLatitude(getMapLatitude());
            zcReport.setLongitude(getMapLongitude());
            reloadRecords();
        } else if (comp != null) {
            comp.setDistanceUnit(2);
            comp.setMapRadius(radius + "");
            comp.setLatitude(getMapLatitude());
            comp.setLongitude(getMapLongitude());
            setState(1002);
            executeAsyncTask();
        }
    }

    /**
     * A fresh builder always replaces builderObj, but pageLayout is rebuilt only when the node's
     * first child is a panel element. For a null node or any other first child, pageLayout keeps
     * its earlier value.
     */
    public void setPageLayout(Node layoutNode) {
        builderObj = new ZMLPageComponentsBuilder();
        builderObj.setActivity(mActivity);
        if (layoutNode != null) {
            Node firstChild = layoutNode.getFirstChild();
            if (firstChild.getNodeName().equals("panel")) {
                pageLayout = builderObj.getLayoutObject(firstChild);
            }
        }
    }

    /**
     * Every load hides the panel. The spinner goes into the search bar's cancel slot unless the
     * search-this-area label is showing progress instead.
     */
    private void showLoader() {
        sliding_layout.setPanelState(PanelState.HIDDEN);
        if (showLoaderOnSearchBar) {
            searchCancelLay.setVisibility(View.VISIBLE);
            search_progress.setVisibility(View.VISIBLE);
            searchCancelTxtView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the action selected by actionType on the ids MobileUtil picks for recordPosition: 13
     * runs the custom action customActionId, 3 deletes (passing current network availability), and
     * 4 duplicates. Any other type returns null. The result stays in response, where onPostExecute
     * reads it for the matching state.
     */
    public ZCActionResult getZCResponseForActionInDoInBackground(int actionType) throws ZCException, CloneNotSupportedException {
        response = null;
        List<Long> recIds = MobileUtil.getRecordIdsForAction(zcReport, recordPosition);
        if (actionType == 13) {
            response = zcReport.customAction(customActionId, recIds);
        } else if (actionType == 3) {
            response = zcReport.deleteRecords(recIds, MobileUtil.isNetworkAvailable(mActivity));
        } else if (actionType == 4) {
            response = zcReport.duplicateRecords(recIds);
        }
        return response;
    }

    /**
     * Ignored when no component is set.
     */
    public void setOpenUrlListInComp(List<ZCOpenUrl> openUrlList) {
        if (comp != null) {
            comp.addOpenUrlList(openUrlList);
        }
    }

    /**
     * Chooses work by state. States 1 and 1002 fetch the report for comp; for a custom layout with
     * a layouts tag, they build the row layout from the only quick-view datablock, or pass null
     * when there is not exactly one. State 4003 loads the section list of the app named in
     * openUrlValueHolder, returning early when owner or link name is null or empty. Any other
     * state goes to ZCViewUtil.doInBackgroundOfMapView.
     */
    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        if (state == 1 || state == 1002) {
            zcReport = ZOHOCreator.getReport(MobileUtil.isNetworkAvailable(mActivity), false, comp);
            if (zcReport.isCustomLayout() && zcReport.isLayoutsTagFound()) {
                if (zcReport.getQuickViewDatablocksList().size() == 1) {
                    ZCDatablock zcDatablock = zcReport.getQuickViewDatablocksList().get(0);
                    Node layoutNode = zcDatablock.getCustomLayoutXmlNode();
                    setPageLayout(layoutNode);
                } else {
                    setPageLayout(null);
                }
            }
        } else if (state == 4003) {
            if (openUrlValueHolder != null) {
                if (openUrlValueHolder.getAppLinkName() == null || openUrlValueHolder.getAppOwnerName() == null || openUrlValueHolder.getAppLinkName().length() <= 0
                        || openUrlValueHolder.getAppOwnerName().length() <= 0) {
                    return;
                }
                ZCApplication zcApp = new ZCApplication(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getAppLinkName(), true, null);
                zcSections = ZOHOCreator.getSectionList(zcApp, MobileUtil.isNetworkAvailable(mActivity));
            }
        } else {
            ZCViewUtil.doInBackgroundOfMapView(mActivity, this, state, zcReport, comp);
        }
    }

    public void setCurrentTask(ZCAsyncTask task) {
        this.viewTask = task;
    }

    public void setCustomId(long customId) {
        this.customActionId = customId;
    }

    /**
     * Updates the screen for the state that ran. Every branch falls through to addMenuOptions, so
     * the menu is rebuilt after any task.
     */
    @Override
    public void onPostExecute() {
        // Initial load: collapse the panel, reset the search-bar spinner, redraw markers, and
        // build a new list adapter, using the custom page layout when the report has one and a
        // constructed row otherwise. It then loads the summary, counts and map values. Stored
        // open-url entries run last.
        if (state == 1) {
            sliding_layout.setPanelState(PanelState.COLLAPSED);
            searchCancelLay.setVisibility(View.GONE);
            search_progress.setVisibility(View.GONE);
            searchCancelTxtView.setVisibility(View.VISIBLE);
            if (zcReport != null) {
                zcRecords = zcReport.getRecords();
            }

            removeMarkers();

            addMarkers();

            location_text.setText(locationBarText);

            if (zcReport.isLayoutsTagFound()) {
                swipeMenuViewAdap = new MCRecordListAdapter(mActivity, zcRecords, zcReport, this, null, builderObj, pageLayout);
            } else {
                swipeMenuViewAdap = new MCRecordListAdapter(mActivity, zcRecords, zcReport, this, null, MobileUtil.constructRow(zcReport, getContext()));
            }
            swipeMenuListView.setAdapter(swipeMenuViewAdap);
            if (zcReport != null && zcReport.isPadding() && recordsListLayout != null && !isInlineView) {
                recordsListLayout.setBackgroundColor(Color.parseColor(ZCTheme.getRecordListingBackgroundColor()));
            }
            loadSummary();
            setFetchedRecordsCount();
            setMapValues();

            if (comp != null && comp.getOpenUrlList().size() > 0) {
                MobileUtil.openUrl("", mActivity, zohoUser, "", "", 25, comp.getOpenUrlList());
            }
        } else if (state == 1001) {
            sliding_layout.setPanelState(PanelState.COLLAPSED);
            if (showLoaderOnSearchBar) {
                searchCancelLay.setVisibility(View.GONE);
                search_progress.setVisibility(View.GONE);
                searchCancelTxtView.setVisibility(View.VISIBLE);
            } else {
                searchingFadeOutAnim();
                showLoaderOnSearchBar = true;
            }
            removeMarkers();

            zcRecords = MobileUtil.getRecords(zcReport);

            addMarkers();
            showPointersText.setVisibility(View.VISIBLE);
            reloadProgressbar.setVisibility(View.GONE);

            if (!doNotConsiderMapMovement) {
                location_text.setText(locationBarText);
            }
            updateAdapter(zcRecords);
            setFetchedRecordsCount();
        } else if (state == 1002) {
            sliding_layout.setPanelState(PanelState.COLLAPSED);
            if (showLoaderOnSearchBar) {
                searchCancelLay.setVisibility(View.GONE);
                search_progress.setVisibility(View.GONE);
                searchCancelTxtView.setVisibility(View.VISIBLE);
            } else {
                searchingFadeOutAnim();
                showLoaderOnSearchBar = true;
            }
            removeMarkers();

            zcRecords = zcReport.getRecords();

            addMarkers();
            showPointersText.setVisibility(View.VISIBLE);
            reloadProgressbar.setVisibility(View.GONE);
            location_text.setText(locationBarText);
            doNotConsiderMapMovement = false;
            if (zcReport.isLayoutsTagFound()) {
                swipeMenuViewAdap = new MCRecordListAdapter(mActivity, zcRecords, zcReport, this, null, builderObj, pageLayout);
            } else {
                swipeMenuViewAdap = new MCRecordListAdapter(mActivity, zcRecords, zcReport, this, null, MobileUtil.constructRow(zcReport, getContext()));
            }
            swipeMenuListView.setAdapter(swipeMenuViewAdap);
            if (zcReport != null && zcReport.isPadding() && recordsListLayout != null && !isInlineView) {
                recordsListLayout.setBackgroundColor(Color.parseColor(ZCTheme.getRecordListingBackgroundColor()));
            }
            loadSummary();
            setFetchedRecordsCount();
            setMapValues();
            try {
                setMapListeners();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (state == 4) {
            displayAlertDialogForAction(mActivity.getResources().getString(R.string.recordsummary_duplicate_successmessage));

            dismissActionProgressBar();
        } else if (state == 3) {
            if (response.getActionsSuccessMessage().equals(""))
                displayAlertDialogForAction(mActivity.getResources().getString(R.string.recordsummary_delete_successmessage));
            else
                displayAlertDialogForAction(response.getActionsSuccessMessage());

            dismissActionProgressBar();
        } else if (state == 4003) {
            MobileUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, mActivity, openUrlValueHolder);
        } else if (state == 13) {
            if (swipeMenuListView != null)
                swipeMenuListView.vanishMenu(recordPosition);

            if (response != null) {
                String msg = response.getSuccessMessage();
                if (MobileUtil.isInfoValuesArePresent(response)) {
                    for (int len = 0; len < response.getInfoValues().size(); len++) {
                        MobileUtil.handleInfoValues(mActivity, response.getInfoValues().get(len), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MobileUtil.performActionsAfterCustomAction(response, zohoUser, mActivity, MapViewFragment.this);
                            }
                        });
                    }
                } else {
                    if (msg != null && msg.equals("")) {
                        MobileUtil.performActionsAfterCustomAction(response, zohoUser, mActivity, this);
                    } else {
                        final AlertDialog alertDialog = MobileUtil.showAlertDialog(mActivity, msg, "");
                        alertDialog.setCancelable(false);
                        Button d_cancel = MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
                        d_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobileUtil.performActionsAfterCustomAction(response, zohoUser, mActivity, MapViewFragment.this);
                                alertDialog.dismiss();
                            }
                        });
                    }
                }
                zcRecords = MobileUtil.getRecords(zcReport);
                updateAdapter(zcRecords);

                enableActions();
                removeMarkers();
                addMarkers();
                setRecordsFoundText();
            }
        }
        addMenuOptions();
    }

    /**
     * Item 1's submenu is kept for clearing. Items are filled now only if a report has already
     * loaded; otherwise onPostExecute fills them.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.navigation_menu, menu);
        this.menu = menu;
        subMenu = menu.getItem(1).getSubMenu();
        if (zcReport != null) {
            addMenuOptions();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Consumes every item. Only the home button acts, and only once the current task has FINISHED,
     * so it is ignored while a task is pending or running.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (viewTask.getStatus() == AsyncTask.Status.FINISHED && item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Rebuilds the action bar from the report. Both fixed items are hidden first; each ADD
     * navigation action then gives item 0 a custom action view and makes it visible, and other
     * action types add nothing. The application theme color is the default, and ZCTheme colors
     * override it only when they start with '#'.
     */
    private void addMenuOptions() {
        if (isInlineView) {
            setInlineViewNavigationMenu(fragmentView);
            return;
        }
        if (subMenu != null) {
            subMenu.clear();
        }
        if (menu != null) {
            menu.getItem(0).setVisible(false); // add Button
            menu.getItem(1).setVisible(false); // Others Button
        }
        int menuIconColor = Color.WHITE;
        int menuNotificationTextBgColor = Color.BLACK;
        if (zcApplication != null) {
            menuIconColor = MobileUtil.getThemeColor(zcApplication.getThemeColor(), mActivity);
            menuNotificationTextBgColor = menuIconColor;
        }

        // For example, a menu icon color of "#FFFFFF" is parsed and used; a value without a
        // leading '#' leaves the application color in place.
        if (ZCTheme.getMenuIconColor().startsWith("#")) {
            menuIconColor = Color.parseColor(ZCTheme.getMenuIconColor());
        }
        if (ZCTheme.getRecordListingHeaderNotificationTextBackgroundColor().startsWith("#")) {
            menuNotificationTextBgColor = Color.parseColor(ZCTheme.getRecordListingHeaderNotificationTextBackgroundColor());
        }
        if (zcReport == null)
            return;
        if (menu != null) {
            ZCRecordAction recordAction = zcReport.getNavigationMenuAction();
            MenuItem menuItem = menu.getItem(0);
            for (int len = 0; len < recordAction.getActions().size(); len++) {
                final ZCAction action = recordAction.getActions().get(len);
                ZCActionType type = action.getType();
                if (type == ZCActionType.ADD) {
                    MenuItemCompat.setActionView(menuItem, R.layout.layout_for_menu_icon);
                    RelativeLayout view = (RelativeLayout) MenuItemCompat.getActionView(menuItem);
                    ProximaNovaTextView menu_textview = (ProximaNovaTextView) view.findViewById(R.id.actionbar_notifcation_textview);
                    menu_textview.setIsFixedFontSize(true);
                    ProximaNovaTextView txtView = (ProximaNovaTextView) view.findViewById(R.id.actionbar_menu_image);
                    menuItem.setTitle(action.getActionDisplayName());
                    txtView.setText(MobileUtil.getStringForActionType(type, mActivity));
                    txtView.setTextColor(menuIconColor);
                    menu_textview.setTextColor(Color.parseColor(ZCTheme.getRecordListingHeaderNotificationTextColor()));
                    ((GradientDrawable) menu_textview.getBackground()).setColor(menuNotificationTextBgColor);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps are dropped while the loader type is 1000.
                            if (MobileUtil.getLoaderType() == 1000) {
                                return;
                            }
                            MobileUtil.executeAction(mActivity, action, -1, -1, -1, null, zcReport, false);
                        }
                    });
                    menuItem.setVisible(true);
                    continue;
                }
            }
        }
    }

    private void initializeMarkers() {
        // each marker is drawn into the top half of a bitmap twice its height
        recordMarker = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_record_marker);
        // Example: a 40x60 icon becomes a 40x120 ARGB bitmap with the icon in rows 0 to 59 and
        // transparent rows below, so the bitmap's centre lies on the icon's bottom edge.
        Bitmap recordMarkerBitmap = Bitmap.createBitmap(recordMarker.getWidth(), recordMarker.getHeight() * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(recordMarkerBitmap);
        Bitmap tempBitmap = recordMarker.copy(Bitmap.Config.ARGB_8888, false);
        canvas.drawBitmap(tempBitmap, 0, 0, null);
        recordMarker = recordMarkerBitmap;

        multiRecordMarker = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_multi_record_marker);
        Bitmap multiRecordMarkerBitmap = Bitmap.createBitmap(multiRecordMarker.getWidth(), multiRecordMarker.getHeight() * 2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(multiRecordMarkerBitmap);
        Bitmap tempBitmap2 = multiRecordMarker.copy(Bitmap.Config.ARGB_8888, false);
        canvas2.drawBitmap(tempBitmap2, 0, 0, null);
        multiRecordMarker = multiRecordMarkerBitmap;

        selectedRecordMarker = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_selected_marker);
        Bitmap selectedRecordMarkerBitmap = Bitmap.createBitmap(selectedRecordMarker.getWidth(), selectedRecordMarker.getHeight() * 2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(selectedRecordMarkerBitmap);
        Bitmap tempBitmap1 = selectedRecordMarker.copy(Bitmap.Config.ARGB_8888, false);
        canvas1.drawBitmap(tempBitmap1, 0, 0, null);
        selectedRecordMarker = selectedRecordMarkerBitmap;
    }

    /**
     * Zooms to fit comp's radius, converting miles when the unit is 1 and kilometres otherwise.
     * Example: "5" km is 5000 m, so getZoomLevel gives 13. The user's position is plotted unless
     * the location is custom, then the camera moves and map listeners are registered.
     */
    @Override
    public void loadMap() {
        float zoomLevel;
        if (comp.getDistanceUnit() == 1)
            zoomLevel = getZoomLevel(convertMilesToMeters(comp.getMapRadius()));
        else
            zoomLevel = getZoomLevel(convertKmsToMeters(comp.getMapRadius()));

        if (!comp.isCustomLocation()) {
            plotLocationOnMap(comp.getLatitude(), comp.getLongitude(), true);
        }
        animateCameraToPosition(comp.getLatitude(), comp.getLongitude(), zoomLevel, 1500);

        setMapListeners();
        // The fetch waits 1500 ms, the same length as the camera animation above, then runs state
        // 1.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                setState(1);
                executeAsyncTask();
            }
        }, (long) 1500);
    }

    public abstract void initializeMap();

    /**
     * Saves the address to recent searches with a limit of 10, collapses the bar with
     * search-this-area kept hidden, closes suggestions and keyboard, and makes the field
     * click-only again. When a report exists, it centres the map on the address and reloads
     * records there with the current radius. The field then shows the address text.
     */
    private void showSelectedLocation(SearchedAddress selectedObj) {
        MobileUtil.updateRecentSearchedAddressesInMapView(selectedObj.getJSONValueOfAddress(), 10);

        searchThisAreaVisibility = View.GONE;
        animateLocationSearchBar(true);
        hideKeyboard();
        autoCompleteListLay.setVisibility(View.GONE);
        mapViewContainer.setVisibility(View.VISIBLE);
        location_text.setFocusable(false);
        location_text.setClickable(true);
        location_text.clearFocus();
        // The camera move below is started by the code, so the next idle event must not offer a
        // search of this area.
        doNotConsiderMapMovement = true;
        if (zcReport != null) {

            zcReport.setLatitude(selectedObj.getLat());
            zcReport.setLongitude(selectedObj.getLon());
            double radius = getRadius();

            zcReport.setDistanceUnit(2);
            zcReport.setMapRadius("" + radius);

            animateCameraToPosition(selectedObj.getLat(), selectedObj.getLon(), -1, 1500);
            reloadRecords();

        }
        location_text.setText(selectedObj.getDisplayAddress());
    }

    public abstract void plotLocationOnMap(double lat, double lon, boolean addCircle);

    public abstract void addMarkers();

    public abstract void removeMarkers();

    public abstract void showAllMarkersInScreen();

    public abstract int getMarkersSize();

    public abstract double calculateRadius(Point point, double latitude, double lonitude);

    public abstract float getZoomForSelectedMarker();

    /**
     * Callers pass zoom 13 for the current location, -1 after an address search, and a level from
     * getZoomLevel in loadMap.
     */
    public abstract void animateCameraToPosition(double lat, double lon, double zoom, int animateDuration);

    public abstract View getMapView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void setMapListeners();

    /**
     * Its value is stored as the map radius with distance unit 2 before each reload.
     */
    public abstract double getRadius();

    public abstract double getMapLatitude();

    public abstract double getMapLongitude();

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public abstract void revertMarkerIcon();

    public abstract void setSelectedMarkerAsNull();

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public void setShowCrouton(boolean crouton) {

    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void setProgressBarId(int id) {
        this.progressBarId = id;

    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    @Override
    public void setReloadPageId(int id) {
        this.reloadPageId = id;
    }

    @Override
    public int getReloadPageId() {
        return reloadPageId;
    }

    /**
     * Stores the mode first so the location listener, onRequestPermissionsResult and
     * onActivityResult know which flow to resume. Returns false when the permission check or the
     * GPS settings check fails. Otherwise it returns true, including when the host is not a
     * ZCActionBarActivity and no listener gets attached.
     */
    private boolean showPermissionDialogIfGeolocationEnabled(int requestCode) {
        locationPermissionRequestMode = requestCode;
        if (MobileUtil.checkAppPermission(mActivity, this, MobileUtil.PERMISSION_TYPE_LOCATION, requestCode, true)) {
            if (mActivity instanceof ZCActionBarActivity) {
                superZCActivity = (ZCActionBarActivity) mActivity;
                superZCActivity.initializeMCLocation();
                if (superZCActivity.getMCLocation() != null) {
                    if (superZCActivity.getMCLocation().checkGPSLocationSettings()) {
                        superZCActivity.getMCLocation().setMCLocationListenerInterface(locationListenerInterface);
                    } else {
                        return false;
                    }

                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Zoom 16 corresponds to 500 m; each doubling of the radius lowers it by one, and the result
     * is truncated, then 1 is added. Example: 5000 m gives scale 10, log2(10) is 3.32, 16 - 3.32 =
     * 12.68, which becomes 12, then 13. For 500 m the result is 17.
     */
    public float getZoomLevel(Double radius) {
        Double scale = radius / 500;
        return (int) (16 - Math.log(scale) / Math.log(2)) + 1;
    }

    public Double convertKmsToMeters(String kmsStr) {
        return 1000 * Double.parseDouble(kmsStr);
    }

    /**
     * Example: "2" miles gives 3218.688 m. A non-numeric string throws NumberFormatException.
     */
    public Double convertMilesToMeters(String milesStr) {
        return 1609.344 * Double.parseDouble(milesStr);
    }

    /**
     * Results from a script open-url or a popup refresh are consumed first and skip all handling
     * below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (ZCPageUtil.isScriptOpenUrlExecuted(isInlineViewFlow(), getParentPageFragment(), data))
            return;
        if (MobileUtil.isScriptRefreshActionInPopupWindow(mActivity, data, resultCode, requestCode))
            return;
        super.onActivityResult(requestCode, resultCode, data);
        // For 9339, OK retries the location flow in the stored mode. Cancel during the
        // initial-load mode shows the search-this-area button so the user can still load records.
        if (requestCode == 9339) {
            if (resultCode == Activity.RESULT_OK) {
                showPermissionDialogIfGeolocationEnabled(locationPermissionRequestMode);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (locationPermissionRequestMode == 209) {
                    searchThisArea.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == 10) {
            boolean isOpenUrlActionResult = false;
            if (data != null) {
                if (data.getBooleanExtra("OPENURL_AND_FINISH_THIS", false)) {
                    isOpenUrlActionResult = true;
                }
            }
            if (isOpenUrlActionResult) {
                mActivity.startActivity(data);
                mActivity.finish();
            } else if (resultCode == Activity.RESULT_OK) {
                removeMarkers();
                zcRecords = MobileUtil.getRecords(zcReport);
                addMarkers();
                updateAdapter(zcRecords);
                setRecordsFoundText();
            }
        } else if (requestCode == 15) {
            if (resultCode == Activity.RESULT_OK) {
                setMapValuesAndReloadRecords();
            }
        } else if (requestCode == 21) {
            if (comp != null) {
                ZOHOCreator.setCurrentComponent(comp);
                ZOHOCreator.setCurrentView(zcReport);
            }
            setMapValuesAndReloadRecords();
        }
    }

    /**
     * When collapsed or hidden, an open suggestion list is closed first, and only a second back
     * press cancels the task and finishes the host. A hidden panel is collapsed on the way. Any
     * other panel state just collapses.
     */
    @SuppressLint("NewApi")
    public void onBackPressed() {
        if (sliding_layout.getPanelState() == PanelState.COLLAPSED || sliding_layout.getPanelState() == PanelState.HIDDEN) {
            if (sliding_layout.getPanelState() == PanelState.HIDDEN) {
                sliding_layout.setPanelState(PanelState.COLLAPSED);
            }
            location_text.setFocusable(false);
            location_text.setClickable(true);
            location_text.clearFocus();

            if (autoCompleteListLay.getVisibility() == View.VISIBLE) {
                autoCompleteListLay.setVisibility(View.GONE);
                mapViewContainer.setVisibility(View.VISIBLE);
                hideKeyboard();
                animateLocationSearchBar(true);
            } else {
                if (viewTask != null) {
                    viewTask.cancel(true);
                }
                mActivity.finish();
            }
        } else {
            sliding_layout.setPanelState(PanelState.COLLAPSED);
        }
    }

    /**
     * Mode 209 retries the location flow when granted, or shows search-this-area when denied. Mode
     * 210 retries only when granted, and a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission counts as granted only if every result is PERMISSION_GRANTED; an empty
        // grantResults array leaves it true.
        boolean granted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        switch (requestCode) {
            case 209:
                if (granted) {
                    showPermissionDialogIfGeolocationEnabled(209);
                } else {
                    searchThisArea.setVisibility(View.VISIBLE);
                }
                break;
            case 210:
                if (granted) {
                    showPermissionDialogIfGeolocationEnabled(210);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    protected void hideKeyboard() {
        if (mActivity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getApplication().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Recentres at zoom 13 and, if no load is running, shows the search-bar spinner and reloads
     * the area one second later. disableCurrentLoc blocks further taps until that reload starts.
     */
    public void goToCurrentLocation(Location location) {
        if (location != null) {

            searchThisArea.setVisibility(View.GONE);
            doNotConsiderMapMovement = true;
            plotLocationOnMap(location.getLatitude(), location.getLongitude(), true);
            animateCameraToPosition(location.getLatitude(), location.getLongitude(), 13, 1000);
            if (viewTask.getStatus() != Status.RUNNING) {
                disableCurrentLoc = true;
                searchCancelLay.setVisibility(View.VISIBLE);
                search_progress.setVisibility(View.VISIBLE);
                searchCancelTxtView.setVisibility(View.GONE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPointersClickedAction();
                        disableCurrentLoc = false;
                    }
                }, 1000);

            }

        }
    }

    /**
     * Calculates the great-circle distance in km between two lat, lng coordinates.
     */
    public double CalculationByDistance(double lat1,
                                        double lng1,
                                        double lat2,
                                        double lng2) {
        // Example: two points one degree of latitude apart on the same meridian give a central
        // angle of π/180, so the result is about 111.19 km.
        int Radius = 6371;// radius of earth in km
        double lat2d = Math.toRadians(lat2 - lat1);
        double lng2d = Math.toRadians(lng2 - lng1);
        double sindLat = Math.sin(lat2d / 2);
        double sindLng = Math.sin(lng2d / 2);
        double haversine = sindLat * sindLat
                + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2))
                * sindLng * sindLng;
        double centralAngle = 2 * Math.asin(Math.sqrt(haversine));
        return Radius * centralAngle;
    }

    /**
     * Returns "" without a network, when the geocoder finds nothing, or on any exception.
     */
    private String getLocationFromPoint(double lat, double lon) {
        String address = "";
        final Geocoder geocoder = new Geocoder(mActivity, Locale.getDefault());
        if (MobileUtil.isNetworkAvailable(getContext())) {
            try {
                List<Address> addresses = null;
                addresses = geocoder.getFromLocation(lat, lon, 1);
                if (addresses != null && addresses.size() > 0) {
                    Address fetchedAddress = addresses.get(0);
                    StringBuilder strAddress = new StringBuilder("");
                    // Joins every address line with ", " except after the last; a maximum index of
                    // -1 leaves the text empty.
                    for (int i = 0; i <= fetchedAddress.getMaxAddressLineIndex(); i++) {
                        if (i == fetchedAddress.getMaxAddressLineIndex())
                            strAddress.append(fetchedAddress.getAddressLine(i));
                        else {
                            strAddress.append(fetchedAddress.getAddressLine(i)).append(", ");
                        }
                    }
                    address = strAddress.toString();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return address;
    }

    /**
     * Does nothing while zcRecords is null. With no marker selected, it picks a message for a
     * single record, for all records on separate markers, for all records on one marker, or for
     * records spread over several markers. With a marker selected, it uses the one-or-many
     * at-this-location messages. Example: 5 records on 3 markers uses the in-locations string with
     * 5 and 3.
     */
    protected void setRecordsFoundText() {
        if (zcRecords != null) {
            int markersCount = getMarkersSize();
            int recordCount = zcRecords.size();
            if (recordCount == 0) {
                recordsFoundTextView.setText(mActivity.getResources().getString(R.string.mapview_message_noresults));
            } else {
                if (selectedMarkerLoc == null) {
                    if (recordCount == 1) {
                        recordsFoundTextView.setText(mActivity.getResources().getString(R.string.mapview_message_resultfound, recordCount + ""));
                    } else {
                        if (markersCount == recordCount) {
                            recordsFoundTextView.setText(mActivity.getResources().getString(R.string.mapview_message_results, recordCount + ""));
                        } else if (markersCount == 1) {
                            recordsFoundTextView.setText(mActivity.getResources().getString(
                                    R.string.mapview_message_resultsfoundinlocation, recordCount + "", markersCount + ""));
                        } else {
                            recordsFoundTextView.setText(mActivity.getResources().getString(
                                    R.string.mapview_message_resultsfoundinlocations, recordCount + "", markersCount + ""));
                        }
                    }
                } else {
                    if (recordCount == 1) {
                        recordsFoundTextView.setText(mActivity.getResources().getString(R.string.mapview_message_resultfoundinthislocation, recordCount + ""));
                    } else {
                        recordsFoundTextView.setText(mActivity.getResources().getString(R.string.mapview_message_resultsfoundinthislocation, recordCount + ""));
                    }
                }
            }

        }
    }

    /**
     * Order matters: the count text first, then panel sizing from the loaded rows, then touch,
     * which depends on the record count.
     */
    private void setFetchedRecordsCount() {
        setRecordsFoundText();
        showRecordsAfterFetch();
        setSlidingLayoutTouch();
    }

    /**
     * Sizes the panel from the first row's measured height h: 2.5h for more than two records, 2h
     * for two, h for one, capped at maxht. Example: container bottom 1800, screen width 1080,
     * panel height 120 gives maxht 600 and anchor 600/1680 ≈ 0.357; h = 200 with 3 records gives
     * 500.
     */
    private void showRecordsAfterFetch() {
        if (zcRecords != null && zcRecords.size() != 0) {
            View item = swipeMenuViewAdap.getView(0, null, swipeMenuListView);
            item.measure(0, 0);
            int maxHypotenus = item.getMeasuredHeight();
            if (zcRecords.size() > 2)
                maxHypotenus = (int) (maxHypotenus * 2.5);
            else if (zcRecords.size() == 2) {
                maxHypotenus = maxHypotenus * 2;
            }
            maxht = mapViewContainer.getBottom() - screenWidth - sliding_layout.getPanelHeight();

            if (maxHypotenus > maxht) {
                maxHypotenus = maxht;
            }
            sliding_layout.setParallaxOffset(mapViewContainer.getBottom() / 2 + sliding_layout.getPanelHeight() * 2);
            sliding_layout.moveSlideUpLayout(mapViewContainer.getBottom(), maxHypotenus);
            sliding_layout.setAnchorPoint((float) maxht / (mapViewContainer.getBottom() - sliding_layout.getPanelHeight()));
        }
    }

    /**
     * Touch is always re-enabled first, then turned off only for a collapsed panel with zero
     * records, so an empty list cannot be dragged open.
     */
    private void setSlidingLayoutTouch() {
        sliding_layout.setTouchEnabled(true);
        if (sliding_layout.getPanelState() == PanelState.COLLAPSED && zcRecords != null && zcRecords.size() == 0) {
            sliding_layout.setTouchEnabled(false);
        }
    }

    /**
     * Fades the label out over 100 ms, swaps in the searching text at the end, then fades it back
     * in over 200 ms. searchingFadeOutAnim restores the text after the load.
     */
    private void searchingTextAnim() {
        Animation fadeOutText = new AlphaAnimation(1, 0);
        fadeOutText.setDuration(100);
        final Animation fadeInText = new AlphaAnimation(0, 1);
        fadeInText.setDuration(200);

        fadeOutText.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchThisAreaTextView.setText(mActivity.getResources().getString(R.string.mapview_message_searching) + "...");
                searchThisAreaTextView.startAnimation(fadeInText);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        searchThisAreaTextView.startAnimation(fadeOutText);
    }

    /**
     * Runs only while the button is visible. At the end of the 300 ms fade, it hides the button
     * and resets the label to its search-this-area text for next time.
     */
    private void searchingFadeOutAnim() {
        if (searchThisArea.getVisibility() == View.VISIBLE) {
            Animation fadeOutText = new AlphaAnimation(1, 0);
            fadeOutText.setInterpolator(new AccelerateInterpolator());
            fadeOutText.setDuration(300);
            fadeOutText.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    searchThisArea.setVisibility(View.GONE);
                    searchThisAreaTextView.setText(R.string.mapview_message_searchthisarea);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            searchThisArea.startAnimation(fadeOutText);
        }

    }

    /**
     * Collapsing shrinks the bar to the search icon's width, shows the current-location button,
     * hides the clear button, restores the saved search-this-area visibility at the start and
     * clears the text at the end. Expanding grows the bar to its full width, saves that visibility
     * and hides the button meanwhile. Each branch is skipped when the bar already has the target
     * width.
     */
    protected void animateLocationSearchBar(boolean collapse) {
        if (locationSearchLayoutWidth == 0) {
            locationSearchLayoutWidth = mapHeaderLayout.getWidth();
        }
        if (collapse) {
            if (searchIconLay.getWidth() != locationSearchLayout.getWidth()) {
                islocationTextvisible = false;
                if (searchCancelLay.getVisibility() == View.VISIBLE) {
                    searchCancelLay.setVisibility(View.GONE);
                }
                currentLocationLay.setVisibility(View.VISIBLE);
                searchIconImg.setTextColor(MobileUtil.getThemeColor(mActivity));
                ResizeWidthAnimation widthAnimation = new ResizeWidthAnimation(locationSearchLayout, searchIconLay.getWidth());
                widthAnimation.setDuration(300);
                locationSearchLayout.startAnimation(widthAnimation);
                widthAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        searchThisArea.setVisibility(searchThisAreaVisibility);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        location_text.setText("");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        } else {
            if (locationSearchLayoutWidth != locationSearchLayout.getWidth()) {
                islocationTextvisible = true;
                currentLocationLay.setVisibility(View.GONE);
                if (searchCancelLay.getVisibility() == View.GONE && location_text.getText().length() > 0) {
                    searchCancelLay.setVisibility(View.VISIBLE);
                }
                searchIconImg.setTextColor(Color.parseColor("#B2B2B2"));
                ResizeWidthAnimation widthAnimation = new ResizeWidthAnimation(locationSearchLayout, locationSearchLayoutWidth);
                widthAnimation.setDuration(300);
                locationSearchLayout.startAnimation(widthAnimation);
                widthAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        searchThisAreaVisibility = searchThisArea.getVisibility();
                        searchThisArea.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    /**
     * Showing slides the bar up by its own height into place and slides it back out three seconds
     * later. Hiding runs only while the bar is visible and sets GONE at the end.
     */
    private void animateResultCountLayout(boolean show) {
        if (recordsCountLayoutheight == 0) {
            recordsCountLayoutheight = recordsFoundLay.getHeight();
        }
        if (show) {
            Animation lowerToTop = new TranslateAnimation(0, 0, recordsCountLayoutheight, 0);
            lowerToTop.setInterpolator(new AccelerateInterpolator());
            lowerToTop.setDuration(300);
            recordsFoundLay.startAnimation(lowerToTop);
            lowerToTop.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    recordsFoundLay.setVisibility(View.VISIBLE);
                    recordsFoundLay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateResultCountLayout(false);
                        }
                    }, 3000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            if (recordsFoundLay.getVisibility() == View.VISIBLE) {
                Animation topToLower = new TranslateAnimation(0, 0, 0, recordsCountLayoutheight);
                topToLower.setInterpolator(new AccelerateInterpolator());
                topToLower.setDuration(300);
                recordsFoundLay.startAnimation(topToLower);
                topToLower.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        recordsFoundLay.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    /**
     * Only "OPENURL" maps to state 4003; any other text leaves the state as it was.
     */
    public void setState(String state) {
        if (state.equals("OPENURL")) {
            this.state = 4003;
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setRecordPosition(int pos) {
        this.recordPosition = pos;
    }

    /**
     * An existing entry for the key is never replaced, and a null bitmap is not stored.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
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

    @Override
    public void reloadComponent() {
        setMapValuesAndReloadRecords();
    }

    /**
     * Action views are enabled or disabled as well, because the add item's clicks go to its custom
     * action view rather than through the menu item.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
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

    /**
     * invalidateOptionsMenu makes the framework call onPrepareOptionsMenu again, which applies the
     * new state.
     */
    public void disableActions() {
        menuEnableState = false;
        mActivity.invalidateOptionsMenu();
    }

    private void enableActions() {
        menuEnableState = true;
        mActivity.invalidateOptionsMenu();
    }

    /**
     * Shows a blocking dialog that cannot be cancelled by back or by touching outside. Its window
     * takes the width and height declared on the loader layout. dismissActionProgressBar closes
     * it.
     */
    public void showActionProgressBar(String msg) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.ZohoCreatorTheme);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);
        alertDialogBuilder.setView(((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_action_loader, null));
        dialog = alertDialogBuilder.create();
        dialog.show();
        TextView proTxt = (TextView) dialog.findViewById(R.id.textViewLoadingProgressBar);
        proTxt.setText(msg);
        RelativeLayout relLayout = (RelativeLayout) dialog.findViewById(R.id.relLayoutActionLoader);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = relLayout.getLayoutParams().width;
        layoutParams.height = relLayout.getLayoutParams().height;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void dismissActionProgressBar() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * On error, shows the status text after its first comma-separated part; example: "X,Failed"
     * becomes "Failed", and a status without a comma is shown whole. On success, the dialog button
     * redraws records, list and markers and enables actions, and the dialog also closes on its own
     * after the response's duration.
     */
    private void displayAlertDialogForAction(String msg) {
        if (response.isError()) {
            String errorInfo = response.getStatus();
            String[] errorStatus = response.getStatus().split(",");
            String mainErrorMsg = response.getMainErrorMessage();
            String alertErrorMsg = null;
            if (errorStatus != null && errorStatus.length > 1 && errorInfo != null && errorInfo.length() > errorStatus[0].length() + 1) {
                alertErrorMsg = errorInfo.substring(errorStatus[0].length() + 1);
            } else {
                alertErrorMsg = errorInfo;
            }
            final AlertDialog dialog = MobileUtil.showAlertDialog(mActivity, alertErrorMsg, "");
            if (!MobileUtil.isNativeAlertDialog) {
                TextView msgTextView = (TextView) dialog.findViewById(R.id.textViewDialogMessageOneBtn);
                msgTextView.setGravity(Gravity.CENTER);
            }
            enableActions();
        } else {

            final AlertDialog alertDialog = MobileUtil.showAlertDialog(mActivity, msg, "");
            if (!MobileUtil.isNativeAlertDialog) {
                TextView msgTextView = (TextView) alertDialog.findViewById(R.id.textViewDialogMessageOneBtn);
                msgTextView.setGravity(Gravity.CENTER);
            }
            alertDialog.setCancelable(false);
            Button d_cancel = MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
            d_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zcRecords = MobileUtil.getRecords(zcReport);
                    updateAdapter(zcRecords);

                    enableActions();
                    removeMarkers();
                    addMarkers();
                    setRecordsFoundText();
                    alertDialog.dismiss();
                }
            });
            MobileUtil.dismissAlertDialogForSuccessMsg(alertDialog, response.getActionsSuccessMessageDuration(), mActivity);
        }
    }

    /**
     * Does nothing until an adapter exists. An empty or null list collapses the panel. The summary
     * reloads 400 ms later, after the list has had time to lay out.
     */
    protected void updateAdapter(List<ZCRecord> list) {
        if (swipeMenuViewAdap != null) {
            swipeMenuViewAdap.setRecords(list);
            swipeMenuViewAdap.notifyDataSetChanged();
            if (list == null || list.size() <= 0) {
                sliding_layout.setPanelState(PanelState.COLLAPSED);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadSummary();
                }
            }, 400);
        }
    }

    /**
     * Only one record with a record-summary tap action gets a new summary fragment in the panel.
     * commitAllowingStateLoss lets the commit go through even after state has been saved. Any
     * other case cancels an earlier summary's task.
     */
    private void loadSummary() {
        if (zcRecords != null && zcRecords.size() == 1 && isTapActionIsViewRecord()) {
            ZCRecord zcRecord = zcRecords.get(0);
            summaryFragment = new DetailViewFragment(zcRecord, 1, zcReport.getZCTabs(), null, zcReport, true, onPostSummaryFileDownloadActionsHelper);
            FragmentManager fm = mActivity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.summary_fragment_layout, summaryFragment);
            ft.commitAllowingStateLoss();
        } else if (summaryFragment != null) {
            summaryFragment.cancelTask();
        }
    }

    /**
     * Only the first on-tap action counts; it must be RECORD_SUMMARY.
     */
    private boolean isTapActionIsViewRecord() {
        if (zcReport == null)
            return false;
        ZCRecordAction recordAction = zcReport.getQuickViewOnTapRecordAction();
        if (recordAction == null || recordAction.getActions().size() <= 0) {
            return false;
        }
        ZCAction action = recordAction.getActions().get(0);
        if (action.getType() == ZCActionType.RECORD_SUMMARY) {
            return true;
        }

        return false;
    }

    void setOpenUrlContainsPage(boolean openUrlContainsPage) {
        this.isOpenUrlContainsPage = openUrlContainsPage;
    }

    void setQueryString(String queryStr) {
        this.queryString = queryStr;
    }

    void setComponentLinkName(String compLinkName) {
        this.compLinkName = compLinkName;
    }

    void setAppLinkName(String appLinkName) {
        this.appLinkName = appLinkName;
    }

    void setAppOwner(String appOwnerName) {
        this.appOwnerName = appOwnerName;
    }

    public void setOpenUrlOtherAppRequestCode(int requestCode) {
        this.openUrlOtherAppRequestCode = requestCode;
    }

    public void setOpenUrlOtherAppWindowType(String windowType) {
        this.openUrlOtherAppWindowType = windowType;
    }

    public void setIsRecordPdfOrPrint(boolean isRecordPdfOrPrint) {
        this.isRecordPdfOrPrint = isRecordPdfOrPrint;
    }

    public void setIsOpenRecordSummary(boolean openRecSummary) {
        isOpenRecSummary = openRecSummary;
    }

    public void setOpenURlList(List<ZCOpenUrl> openUrllist) {
        this.openUrlLsit = openUrllist;
    }


    /**
     * Switches to state 4003 and starts the task at once; loader type 999 is set first.
     */
    public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder, boolean shouldShowCrouton) {
        this.openUrlValueHolder = openUrlValueHolder;
        state = 4003;
        MobileUtil.setLoaderType(999);
        setShowCrouton(shouldShowCrouton);
        executeAsyncTask();
    }

    /**
     * Stores every open-url value through its setter, then runs the task in whatever state
     * setState(String) leaves: 4003 for OPENURL, the previous state otherwise.
     */
    public void setValuesforOpenUrl(boolean isComingFromOpenUrl, String state,
                                    String queryString, String compLinkName, String appLinkName, String appOwnerName,
                                    boolean shouldUseOpenUrl, int requestCode, String windowType,
                                    boolean isOpenRecSummary, boolean isRecordPdfOrPrint, List<ZCOpenUrl> openUrlLsit) {
        setOpenUrlContainsPage(isComingFromOpenUrl);
        setState(state);
        setQueryString(queryString);
        setComponentLinkName(compLinkName);
        setAppLinkName(appLinkName);
        setAppOwner(appOwnerName);
        setShowCrouton(shouldUseOpenUrl);
        setOpenUrlOtherAppRequestCode(requestCode);
        setOpenUrlOtherAppWindowType(windowType);
        setIsOpenRecordSummary(isOpenRecSummary);
        setIsRecordPdfOrPrint(isRecordPdfOrPrint);
        setOpenURlList(openUrlLsit);

        executeAsyncTask();
    }

    /**
     * If the fragment has already lost its activity, the stored activity is finished instead of
     * updating display metrics.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getActivity() == null) {
            mActivity.finish();
        } else {
            super.onConfigurationChanged(newConfig);
            MobileUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Hides the print layout if it is still visible when the fragment comes back.
     */
    @Override
    public void onResume() {
        if (fragmentView != null) {
            LinearLayout printLinearLayout = (LinearLayout) fragmentView.findViewById(R.id.printLinearLayout);
            if (printLinearLayout != null && printLinearLayout.getVisibility() == View.VISIBLE) {
                printLinearLayout.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cancels the running load so its onPostExecute does not touch views of a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewTask != null) {
            viewTask.cancel(true);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public View getViewToBeFrontForPrint() {
        return swipeMenuListView;
    }

    @Override
    public ZCComponent getZCComponent() {
        return comp;
    }

    @Override
    public ZCReport getZCView() {
        return zcReport;
    }

    /**
     * Eats one idle event after each camera move started by the code. Any other idle shows
     * search-this-area, but not while a load is running.
     */
    protected void cameraIdleListenerAction() {
        if (doNotConsiderMapMovement) {
            doNotConsiderMapMovement = false;
        } else {
            if (viewTask != null && viewTask.getStatus() != Status.RUNNING) {
                searchThisArea.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A tap on the map clears the marker selection and drops an anchored panel back to collapsed.
     */
    protected void mapClickAction() {
        revertSelectedMarker();
        if (sliding_layout.getPanelState() == PanelState.ANCHORED || sliding_layout.getPanelState() == PanelState.BELOW_ANCHORED) {
            sliding_layout.setPanelState(PanelState.COLLAPSED);
        }
    }

    /**
     * Lets a finished media download open automatically only when the panel is expanded on the
     * single-record summary of the same record, and the fragment is visible and in the foreground.
     */
    private ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostSummaryFileDownloadActionsHelper = new ZCViewUtil.OnPostSummaryFileDownloadActionsHelper() {
        @Override
        public boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(
                long downloadFileRecId) {
            if (downloadFileRecId == -1 || !isFragmentInForeground() || !isVisible()
                    || summaryFragment == null || sliding_layout == null
                    || zcRecords == null) {
                return false;
            }
            if (sliding_layout != null && sliding_layout.getPanelState() == PanelState.EXPANDED) {
                if (zcRecords.size() == 1) {
                    ZCRecord zcRecord = zcRecords.get(0);
                    if (zcRecord != null && zcRecord.getRecordId() == downloadFileRecId && isTapActionIsViewRecord()) {
                        return true;
                    }
                }
            }
            return false;
        }
    };

    /**
     * Restores the default icon, drops the single-location filter and selection, and shows the
     * full record list and count. Does nothing when no marker is selected.
     */
    protected void revertSelectedMarker() {
        if (selectedMarkerLoc != null) {
            revertMarkerIcon();
            zcReport.setRecInSpecificLocOFMap(false);
            setSelectedMarkerAsNull();
            zcRecords = MobileUtil.getRecords(zcReport);
            updateAdapter(zcRecords);
            setRecordsFoundText();
        }
    }

    /**
     * Needs a report and a FINISHED task. It centres on the first record's position, stores that
     * position with the single-location flag so records are filtered to it, refreshes list and
     * count, anchors the panel if not already anchored, and hides the records-found bar.
     */
    protected void markerClickAction(List<ZCRecord> selectRecords) {
        if (zcReport != null && viewTask.getStatus() == Status.FINISHED) {
            if (selectRecords != null && selectRecords.size() > 0) {
                ZCRecord zcRecord = selectRecords.get(0);
                doNotConsiderMapMovement = true;
                animateCameraToPosition(zcRecord.getLatitude(), zcRecord.getLongitude(), getZoomForSelectedMarker(), 500);
                zcReport.setLatitude(zcRecord.getLatitude());
                zcReport.setLongitude(zcRecord.getLongitude());
                zcReport.setRecInSpecificLocOFMap(true);
                zcRecords = MobileUtil.getRecords(zcReport);
                updateAdapter(zcRecords);
                setRecordsFoundText();
                if (sliding_layout.getPanelState() != PanelState.ANCHORED) {
                    isListAnchoredByClickingMarker = true;
                    sliding_layout.setPanelState(PanelState.ANCHORED);
                }
                changeRecordsFoundLayoutVisibility(false);
            }
        }
    }

    public void changeRecordsFoundLayoutVisibility(boolean show) {
        objectAnimateRecordsFoundLayout(show);
    }

    /**
     * State 1001 keeps the loaded report and only refreshes records; onPostExecute then reuses the
     * adapter.
     */
    protected void reloadRecords() {
        state = 1001;
        executeAsyncTask();
    }

    /**
     * Only a fragment still attached to its activity starts work. Load states hide the panel and
     * show progress first, and every run gets a new ZCAsyncTask.
     */
    protected void executeAsyncTask() {
        if (isAdded()) {
            if (state == 1 || state == 1001 || state == 1002) {
                showLoader();
            }
            viewTask = new ZCAsyncTask(this);
            MobileUtil.executeTask(viewTask);
        }
    }

    /**
     * Any scroll that is not idle is reported to the list, so row swipes can tell a scroll from a
     * swipe.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            swipeMenuListView.setScrollDetected(true);
        }
    }

    /**
     * Shifts slidingAnimLayout by the records-found bar's height over 300 ms: up to -height to
     * hide, back to 0 to show. Each direction runs only from the opposite state, and the flag
     * flips at the animation's end.
     */
    private void objectAnimateRecordsFoundLayout(boolean show) {
        if (recordsCountLayoutheight == 0) {
            recordsCountLayoutheight = recordsFoundLay.getHeight();
        }
        if (show) {
            if (isRecordsFoundLayoutHided == true) {
                ObjectAnimator animation = ObjectAnimator.ofFloat(slidingAnimLayout, "translationY", -recordsCountLayoutheight, 0);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(animation);
                animatorSet.setDuration((long) 300);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        recordsFoundLay.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        isRecordsFoundLayoutHided = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                animation.start();
                animatorSet.start();
            }
        } else {
            if (isRecordsFoundLayoutHided == false) {
                ObjectAnimator animation = ObjectAnimator.ofFloat(slidingAnimLayout, "translationY", 0, -recordsCountLayoutheight);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(animation);
                animatorSet.setDuration((long) 300);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        isRecordsFoundLayoutHided = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                animation.start();
                animatorSet.start();
            }
        }
    }

    /**
     * Adds the slide change in pixels to the current shift and clamps it to the range from -height
     * to 0. Example: container bottom 1800 and a 0.01 drop in offset give +18 px, so -60 becomes
     * -42.
     */
    private void changeTranslationYofSlidingLayout(float offset) {
        recordsFoundLay.setVisibility(View.VISIBLE);
        float newTranslationY = getHeightFromOffset(offset) + slidingAnimLayout.getTranslationY();
        if (newTranslationY > 0) {
            newTranslationY = 0;
        }
        if (newTranslationY < -recordsCountLayoutheight) {
            newTranslationY = -recordsCountLayoutheight;
        }
        if (newTranslationY <= 0) {
            slidingAnimLayout.setTranslationY(newTranslationY);
        }
    }

    /**
     * The offset is a fraction of the container's height in pixels.
     */
    private float getHeightFromOffset(float offset) {
        return mapViewContainer.getBottom() * offset;
    }

    /**
     * Centres a window three quarters of the screen wide on the marker, clamped to the screen
     * edges, and places it infoWindowHeight + 128 px above the point. Example with width 1080: x =
     * 200 gives left 0; x = 1000 overflows on the right, so left becomes 270 and the offset is
     * 730. The arrow sits at offset minus the arrow width.
     */
    private void setInitialLocationOfInfoWindow(Point point) {
        RelativeLayout.LayoutParams mapParams = (RelativeLayout.LayoutParams) infoWindowMapContainer.getLayoutParams();
        mapParams.topMargin = point.y - (infoWindowHeight + 128);

        int leftMargin = point.x - (screenWidth * 3 / 4) / 2;
        final int rightMargin = point.x + (screenWidth * 3 / 4) / 2;
        if (leftMargin < 0) {
            leftMargin = 0;
        } else if (rightMargin > screenWidth) {
            leftMargin = screenWidth - (screenWidth * 3 / 4);
        }
        markerInfoWindowDiff = point.x - leftMargin;
        mapParams.leftMargin = leftMargin;
        mapParams.width = (screenWidth * 3 / 4);
        infoWindowMapContainer.setLayoutParams(mapParams);
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imgArrowToShowPopUpWindow.getLayoutParams();
        imgParams.leftMargin = point.x - mapParams.leftMargin - (infoWindowImgArrowWidth);
        imgArrowToShowPopUpWindow.setLayoutParams(imgParams);
    }

    /**
     * Keeps the left offset fixed at setup, so the window follows the marker without re-clamping
     * to the screen edges.
     */
    private void moveInfoWindow(Point point) {
        RelativeLayout.LayoutParams mapParams = (RelativeLayout.LayoutParams) infoWindowMapContainer.getLayoutParams();
        mapParams.topMargin = point.y - (infoWindowHeight + 128);
        mapParams.leftMargin = point.x - markerInfoWindowDiff;
        mapParams.width = (screenWidth * 3 / 4);
        infoWindowMapContainer.setLayoutParams(mapParams);

        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imgArrowToShowPopUpWindow.getLayoutParams();
        imgParams.leftMargin = point.x - mapParams.leftMargin - (infoWindowImgArrowWidth);
        imgArrowToShowPopUpWindow.setLayoutParams(imgParams);
    }
}
