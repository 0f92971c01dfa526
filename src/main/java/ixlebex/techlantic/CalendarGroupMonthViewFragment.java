/*
 * Shows a calendar report as month grids, one grid per record group, and runs the report's data
 * work through a ZCAsyncTask that calls back into doInBackground and onPostExecute on this
 * fragment. The int field state chooses what each background run does: loading, custom action,
 * delete, duplicate, or loading another app's sections for an open-url request (4003). When the
 * report is empty-grouped, the single month grid becomes a non-selectable header of the swipe
 * list, and tapping a day fills the list below it with that day's records. Otherwise each group's
 * grid is stacked in a scroll view, and tapping a day that shows an event indicator opens
 * CalendarGroupMonthListActivity for that group and date. The displayed month lives in cal, which
 * is cloned from MobileUtil's shared current calendar before each task run; recordPosition and
 * customActionId must be set before an action state runs.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.examples.android.calendar.CalendarAdapter;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Node;

/**
 * Keeps the state that has to last across the create, background and post-execute phases of each
 * task run, and across rebuilds of the month grids.
 */
@SuppressLint("NewApi")
public class CalendarGroupMonthViewFragment extends CalendarChildFragment implements ZCTaskInvoker {
    /**
     * Passed unchanged to doInBackgroundOfReports; nothing shown here sets it to true.
     */
    private boolean					isFromCached			= false;
    /**
     * A new task object is created for every run (onCreateView, runAsyncTaskInState,
     * setValuesForOpenUrl), and onBackPressed cancels whichever one is current.
     */
    private ZCAsyncTask				calTask					= null;
    private View					calView					= null;
    /**
     * Month being displayed; it is a private clone of the shared current calendar, so it changes
     * only when this fragment re-clones it or a grid day click sets it.
     */
    private GregorianCalendar		cal						= null;
    private ZCComponent				zcComponent				= null;
    private ZMLPageComponentsBuilder							builderObj;
    private ZCPageLayout			pageLayout;

    /**
     * Task selector read by doInBackground, onPostExecute and the MobileUtil report helpers; 4003
     * marks an open-url run, and setState("LINK_NAME_ERROR") maps to 100.
     */
    private int						state					= 1;
    private ZCReport				zcReport				= null;
    private boolean					isZCComponentObtained	= false;
    private boolean					isAccessedComponent		= false;

    private RelativeLayout			previousMnth			= null;
    private RelativeLayout			nextMnth				= null;

    private int						padding;
    private ZOHOUser				zohoUser				= null;
    private float					activityFontScale		= 1;
    public static final int			MONTH					= 0;
    private PopupWindow				popup					= null;
    public static final boolean		IS_LIST_SHOWN_BELOW_CALENDAR = true;
    SwipeMenuListView				monthListView;
    private BaseAdapter				viewAdapter				= null;
    /**
     * Records for the selected day in the empty-grouped list, replaced with a fresh copy on each
     * buildAdapterForList call.
     */
    private List<ZCRecord>			resultRecords			= new ArrayList<ZCRecord>();
    /**
     * Index of the grid whose day was last tapped, taken from the grid's tag and pushed to the
     * report before its records are read.
     */
    private int						groupPosition			= 0;
    private Calendar				calendar;
    /**
     * The month grid currently attached as the list header; it is removed at the start of each
     * rebuild so that headers do not pile up.
     */
    private View					currentHeaderView		= null;
    private float					scale;
    private Date					dateRecDisp;
    /**
     * Row used by action tasks to pick record ids; it must be set through setCustomActionParams,
     * setDeleteDuplicateParams or setRecordPosition before an action state runs.
     */
    private int						recordPosition			= 0;
    private LinearLayout			footerActionAndTotalLayout;
    private LinearLayout			headerLayout;
    private Menu					menu;
    private AlertDialog				dialog					= null;
    private ZCActionResult			response;
    private OpenUrlValueHolder		openUrlValueHolder;
    private int						thm_color;
    private ProximaNovaTextView			textView;
    private ProximaNovaTextView			titleTxtView;
    private RelativeLayout			titleRelativeLayout;
    private NestedScrollView		scrollView;
    private List<ZCSection>			zcSections;
    private long					customActionId;
    /**
     * Number of week rows in the last grid built; the empty-records placeholder uses it to size
     * itself.
     */
    int								rowCount				= 0;
    private int reloadPageId;
    private ZCActionBarActivity activity;
    private boolean isShowCrouton;
    private int progressBarId;
    private String titleString				= "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Options menu participation is enabled here, so that onCreateOptionsMenu later receives
        // the navigation menu.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Cloning decouples this fragment's month from the shared calendar object, which other
        // screens may move.
        cal =(GregorianCalendar) MobileUtil.getCurrentCalObject().clone();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity is cached in a field because getContext and the error paths use it even
        // when getActivity() has returned null.
        activity = (ZCActionBarActivity)getActivity();
        // The system font scale read here is later compared in onConfigurationChanged, to decide
        // whether the grids must be rebuilt.
        activityFontScale = Settings.System.getFloat(activity.getContentResolver(),Settings.System.FONT_SCALE, 1);
        isAccessedComponent = activity.getIntent().getBooleanExtra("isAccessedComponent", false);
        zohoUser = (ZOHOUser)activity.getIntent().getParcelableExtra("ZOHOUSER");
        calView = inflater.inflate(R.layout.calendar_fragment_group_month_layout, container, false);
        // An inline view takes its component and report from the parent view interface, while a
        // standalone view uses the ZOHOCreator current component and current view.
        zcComponent = isInlineView ? parentZCViewInterface.getZCComponent() : ZOHOCreator.getCurrentComponent();

        // With no component there is nothing to show, so the host activity is closed; the code
        // after the if/else still inflates-based lookups on calView, which exists either way.
        if (zcComponent == null) {
            activity.finish();
        } else {
            setProgressBarId(R.id.relativelayout_progressbar);
            setReloadPageId(R.id.networkerrorlayout);
            if (!isInlineView) {
                textView = (ProximaNovaTextView) activity.findViewById(R.id.actionBarTitle);
                textView.setText(zcComponent.getComponentName());
                textView.setSelected(true);
                textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                zcReport = ZOHOCreator.getCurrentView();
            } else {
                zcReport = parentZCViewInterface.getZCView();
            }
            scale = activity.getResources().getDisplayMetrics().density;

            calTask = new ZCAsyncTask(this);
            setShowCrouton(false);
            // The footer belongs to the parent CalendarInitialFragment, so this fragment must be
            // hosted inside one, or the cast fails.
            footerActionAndTotalLayout = (LinearLayout) ((CalendarInitialFragment) getParentFragment()).getFragmentView().findViewById(R.id.footer_with_actions_and_total);
            headerLayout
                    = (LinearLayout) calView.findViewById(R.id.headerMenuLayout_groupMonth);
            previousMnth = (RelativeLayout) headerLayout
                    .findViewById(R.id.previousMnth);
            nextMnth = (RelativeLayout) headerLayout
                    .findViewById(R.id.nextMnth);
            titleTxtView = (ProximaNovaTextView) headerLayout
                    .findViewById(R.id.titleCal);
            titleRelativeLayout = (RelativeLayout) headerLayout.findViewById(R.id.titleCalDisp);
            scrollView = (NestedScrollView) calView
                    .findViewById(R.id.scroll_view);
            thm_color = MobileUtil.getThemeColor(activity);
            // Only the standalone view gets the theme-colored, elevated header; inline calendars
            // restyle it through changeInlineCalendarHeaderLayout.
            if (!isInlineView) {
                headerLayout.setBackgroundColor(thm_color);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    headerLayout.setElevation(4 * scale);
                }
            } else {
                changeInlineCalendarHeaderLayout(headerLayout);
            }

            // Tapping the month title opens the shared date picker dialog; choosing a date there
            // is expected to lead to a new task run with the updated current calendar.
            titleRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobileUtil.createSwitchDateTimePickerDialog(activity);
                }
            });

            scale = activity.getResources().getDisplayMetrics().density;

            padding = MobileUtil.dp2px(10, activity);

            MobileUtil.setLoaderType(999);
            MobileUtil.setShowLoading(true);
            // Navigation and menu actions stay disabled while the first load runs, and
            // onPostExecute turns them back on.
            MobileUtil.enableDisableActions(menu, nextMnth, titleRelativeLayout, previousMnth, false);
            MobileUtil.executeTask(calTask);
        }
        monthListView = (SwipeMenuListView) calView
                .findViewById(R.id.listview_layout_for_ungrouped_calendar);
        monthListView.setZCViewInterface(parentZCViewInterface);
        return calView;

    }
    @Override
    public void onPostExecute() {
        // If the fragment has lost its host, the cached activity is finished rather than updating
        // views.
        if (getActivity() == null) {
            activity.finish();
            return;
        }
        if (!isAdded()) {
            return;
        }
        // After a custom action, the swipe menu of the row that was acted on is closed.
        if (state == MobileUtil.ACTION_STATE_CUSTOM_ACTION) {
            if (monthListView != null) {
                monthListView.vanishMenu(recordPosition);
            }
        } else if (state == 4003) {
            MobileUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, activity, openUrlValueHolder);
            openUrlValueHolder = null;
        }
        // General post-load handling is delegated to MobileUtil with the current state and month,
        // and actions are re-enabled for every state that gets this far.
        MobileUtil.onPostExecuteOfReports(activity, this, state, zcReport, cal, previousMnth, nextMnth, zcComponent);
        MobileUtil.enableDisableActions(menu, nextMnth, titleRelativeLayout, previousMnth, true);
    }

    /**
     * Rebuilds every month grid from the report's groups; it is safe to call repeatedly because it
     * first clears the stacked grids and the old list header.
     */
    public void buildMonthScrollView() {
        LinearLayout overallLayout = (LinearLayout) calView
                .findViewById(R.id.overall_parent_linear_layout);
        NestedScrollView nestedView = (NestedScrollView) calView
                .findViewById(R.id.scroll_view);
        List<ZCDatablock> zcDatablocks = null;
        overallLayout.removeAllViews();
        if (currentHeaderView != null) {
            monthListView.removeHeaderView(currentHeaderView);
            currentHeaderView = null;
        }
        List<ZCGroup>zcGroups = zcReport.getGroups();
        Node zmlXmlNode = null;
        // Empty-grouped mode hides the scroll view and uses the list instead, with the grid as its
        // header.
        if (zcReport.isEmptyGrouped()) {
            nestedView.setVisibility(View.GONE);
            monthListView.setVisibility(View.VISIBLE);
            if (zcReport.isLayoutsTagFound()){
                zcDatablocks = zcReport.getQuickViewDatablocksList();
                // A custom layout builder is created only when exactly one quick-view datablock
                // exists, and a page layout is taken only when that node's first child is a panel;
                // otherwise builderObj and pageLayout keep earlier values.
                if(zcDatablocks.size()==1){
                    zmlXmlNode=zcDatablocks.get(0).getCustomLayoutXmlNode();
                    builderObj = new ZMLPageComponentsBuilder();
                    builderObj.setActivity(activity);
                }
                if(zmlXmlNode!=null){
                    Node node=zmlXmlNode.getFirstChild();
                    if(node.getNodeName().equals("panel")){
                        pageLayout=builderObj.getLayoutObject(node);
                    }
                }
            }
        } else {
            nestedView.setVisibility(View.VISIBLE);
            monthListView.setVisibility(View.GONE);
        }

        // Each group gets its own inflated month view, with an adapter over that group's
        // date-to-records map and the report's first weekday.
        for (int i = 0; i < zcGroups.size(); i++) {
            ZCGroup zcGroup = zcGroups.get(i);
            HashMap<Date, List<ZCRecord>> recordsMap = zcGroup.getEventRecordsMap();
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout view = (LinearLayout) inflater.inflate(
                    R.layout.calendar_item_single_month_view, null);
            MobileUtil.changeTitleDayColor(view, activity, zcReport, cal);
            final CustomGridView gridview = (CustomGridView) view
                    .findViewById(R.id.gridview);
            LinearLayout parentView = (LinearLayout) view
                    .findViewById(R.id.parent_single_month_layout);
            LinearLayout titleLayout = (LinearLayout) view
                    .findViewById(R.id.titleLayout);
            ProximaNovaTextView header = (ProximaNovaTextView) view
                    .findViewById(R.id.item_title);
            if (zcReport.isEmptyGrouped()) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                if (header != null) {
                    header.setText(Html.fromHtml(MobileUtil.getTitle(zcGroup
                            .getGroupHeaderValues())));
                }
            }
            // The highlighted day comes from the shared current calendar, formatted as yyyy-MM-dd
            // in the US locale so that it matches the adapter's day strings.
            dateRecDisp = MobileUtil.getCurrentCalObject().getTime();
            final CalendarAdapter adapCal = new CalendarAdapter(getContext(), cal,
                    recordsMap, zcReport.getWeekStartsOnValue(), true);
            // Selection backgrounds are shown only in empty-grouped mode, where a tapped day stays
            // selected while its list shows below.
            if (zcReport.isEmptyGrouped()) {
                adapCal.setSelectionBgNeeded(true);
            } else {
                adapCal.setSelectionBgNeeded(false);
            }
            adapCal.setPreviousNextMonthDaysVisible(false);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String cal_data = formatter.format(dateRecDisp);
            adapCal.setCurrentDate(cal_data);
            gridview.setAdapter(adapCal);
            // Row count falls back to cells divided by seven when the adapter reports no week
            // number; for example, 35 cells give 5 rows.
            rowCount = adapCal.getMaxWeekNumber();
            if (rowCount == 0) {
                rowCount = (gridview.getCount() / 7);
            }
            // Height is (rows + 1) × 50 dp, rounded, plus 46 dp for the group title; for example,
            // 5 rows at density 2 give (int)(600.5 + 92) = 692 px.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (((rowCount + 1) * 50 * scale + 0.5f) + MobileUtil.dp2px(46, getContext())));
            // Without a group title, the 46 dp is left out; 5 rows at density 2 give 600 px.
            if (zcReport.isEmptyGrouped()) {
                llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) ((((rowCount + 1) * 50 * scale) + 0.5f)));
            }
            LinearLayout gridMonthLayout = (LinearLayout) view
                    .findViewById(R.id.gridview_month);
            gridMonthLayout.setLayoutParams(llp);
            if (parentView != null) {
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Only the first stacked group gets a top margin, so neighboring groups are
                // separated by a single bottom padding.
                if (i == 0) {
                    llp.setMargins(padding, padding, padding, padding);// left,
                    // top,
                    // right,
                    // bottom
                } else {
                    llp.setMargins(padding, 0, padding, padding);
                }
                parentView.setLayoutParams(llp);
            }

            if (zcReport.isEmptyGrouped()) {
                // Relayout on each touch makes the grid redraw its cells; returning false lets the
                // touch continue on to the item-click handling.
                gridview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        gridview.reLayoutChildren();
                        return false;
                    }
                });
                AdapterView.OnItemClickListener onItemListener = createGridOnItemClickListener(adapCal);
                gridview.setOnItemClickListener(onItemListener);
            } else {
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // Tapping a day in grouped mode clears the today highlight and moves the
                        // shared calendar to that date before deciding whether to open the day
                        // list.
                        if (parent instanceof GridView) {
                            String dateStr = adapCal.getDayString().get(position);
                            adapCal.setCurrentDate(null);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
                            Date dateToBePassed = null;
                            try {
                                dateToBePassed = simpleDateFormat.parse(dateStr);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Calendar tempCal = Calendar.getInstance();
                            tempCal.setTime(dateToBePassed);
                            MobileUtil.setCurrentCalObject(tempCal);
                            View eventView = v
                                    .findViewById(R.id.eventIndicat);
                            if (eventView != null) {
                                // The day list activity opens only for cells whose event indicator
                                // is visible, that is, days that have records in this group.
                                if (eventView.getVisibility() == View.VISIBLE) {
                                    Intent intent = new Intent(
                                            activity,
                                            CalendarGroupMonthListActivity.class);
                                    // The group index comes from the tag set on the grid just
                                    // after this listener, and the result returns to the activity
                                    // under request code 23.
                                    intent.putExtra("Group_Position",
                                            Integer.parseInt(parent.getTag() + ""));
                                    intent.putExtra("Selected_Date",
                                            dateStr);
                                    Bundle mBundle = new Bundle();
                                    mBundle.putParcelable("ZOHOUSER", zohoUser);

                                    intent.putExtras(mBundle);

                                    intent.putExtra("ISFROMHTMLVIEW",
                                            activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false));
                                    intent.putExtra("openAsPopup",
                                            activity.getIntent().getBooleanExtra("openAsPopup", false));
                                    // The parent view is told that a report action is starting
                                    // before the activity is launched.
                                    parentZCViewInterface.onPreExecuteReportActions();
                                    activity.startActivityForResult(intent,
                                            23);
                                }
                            }
                        }
                    }
                });
            }
            // The tag must be set before the performItemClick below, because the click listeners
            // parse the group index from it.
            gridview.setTag(i);

            if (zcReport.isEmptyGrouped()) {
                AbsListView.LayoutParams headerlp = new AbsListView.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(headerlp);
                view.setPadding(0, 7, 0, 0);
                // The grid is added as a non-selectable header before setAdapter is called, which
                // older ListView versions require for headers.
                monthListView.addHeaderView(view, null, false);
                currentHeaderView = view;
                // Clearing the adapter forces buildAdapterForList to create a fresh adapter for
                // the new grid.
                viewAdapter = null;
                monthListView.setAdapter(viewAdapter);
                // Simulating a click on today's cell selects it and loads that day's records into
                // the list straight away.
                int todayPos = adapCal.getTodayPosition();
                View todayView = adapCal.getView(todayPos, null, null);
                gridview.performItemClick(todayView, todayPos, gridview
                        .getItemIdAtPosition(todayPos));
            } else {
                overallLayout.addView(view);
            }
        }
    }

    /**
     * Parses the yyyy-MM-dd day string into the calendar field and rebuilds the list for it.
     */
    private void reloadMonthList(final String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        Date dateToBePassed = null;
        try {
            dateToBePassed = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar = Calendar.getInstance();
        calendar.setTime(dateToBePassed);
        buildAdapterForList(calendar);
    }

    /**
     * Fills the list under the empty-grouped grid with records of the group in groupPosition, as
     * returned by MobileUtil.getRecords for the report.
     */
    public void buildAdapterForList(Calendar tempCal) {
        zcReport.setCalendarReportGroupPosition(groupPosition);
        resultRecords = new ArrayList<ZCRecord>(MobileUtil.getRecords(zcReport));
        if (!resultRecords.isEmpty()) {
            // A new adapter is needed when there is none yet or when the placeholder was showing;
            // otherwise the existing record adapter is reused with the new records.
            if (viewAdapter == null || viewAdapter instanceof NoRecordsAvailableAdapter) {
                // Reports with custom layouts render rows through the ZML builder and page layout
                // from buildMonthScrollView, with no list drawable; the others use a constructed
                // row, the drawable, and no divider.
                if (zcReport.isLayoutsTagFound()) {
                    viewAdapter = new MCRecordListAdapter(activity, resultRecords, zcReport, null, null, builderObj, pageLayout);
                    ((MCRecordListAdapter)viewAdapter).setCalendarView(true);
                    monthListView.setAdapter(viewAdapter);
                    ((MCRecordListAdapter)viewAdapter).setListDrawableForC4(false);
                } else {
                    viewAdapter = new MCRecordListAdapter(activity, resultRecords, zcReport, null, null, MobileUtil.constructRow(zcReport, getContext()), true);
                    ((MCRecordListAdapter)viewAdapter).setCalendarView(true);
                    ((MCRecordListAdapter)viewAdapter).setListDrawableForC4(true);
                    monthListView.setAdapter(viewAdapter);
                    monthListView.setDivider(null);
                }
            } else if (viewAdapter instanceof MCRecordListAdapter) {

                ((MCRecordListAdapter)viewAdapter).setRecords(resultRecords);
                monthListView.setAdapter(viewAdapter);
                if (!zcReport.isLayoutsTagFound()) {
                    monthListView.setDivider(null);
                }
            }
        } else {
            // An empty list gets a one-item placeholder whose height fills the space left below
            // the grid.
            List<String> noRecordArray = new ArrayList<String>();
            noRecordArray.add("");
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Rect rect = new Rect();
            Window window = getActivity().getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            int screenHeight = display.getHeight();
            int totalStatusBarHeight = rect.top;
            // It subtracts (50 × rows + 222) dp from the screen height along with the status bar;
            // for example, a 1920 px screen at density 3 with 5 rows and a 72 px bar leaves 1920 −
            // 1416.5 − 72 = 431.5 px.
            float totalElementsHeightToSubstract = ((50 * rowCount) + 222)*scale + 0.5f; // InPixels
            float availableHeight = (screenHeight - totalElementsHeightToSubstract) - totalStatusBarHeight;
            // Tall grids on short screens can leave too little or negative space, so the
            // placeholder keeps at least 100 px.
            if(availableHeight < 100){
                availableHeight = 100f;
            }
            viewAdapter = new NoRecordsAvailableAdapter(activity, noRecordArray, availableHeight);
            monthListView.setAdapter(viewAdapter);
        }
    }

    /**
     * Builds the day-tap handler for empty-grouped mode: it selects the tapped day, moves both cal
     * and the shared calendar to it, and reloads the list for it.
     */
    private AdapterView.OnItemClickListener createGridOnItemClickListener(final CalendarAdapter adapCal) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (parent instanceof GridView) {
                    int dayOfMonth = adapCal.getDayOfMonth(position);
                    // Ignore empty cells and days that belong to the neighbouring months
                    if (dayOfMonth == -1 || position < 6 && dayOfMonth >= 23
                            || position > 28 && dayOfMonth <= 6) {
                        return;
                    }
                    String dateStr = adapCal.getDayString().get(position);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
                    Date dateToBePassed = null;
                    try {
                        dateToBePassed = simpleDateFormat.parse(dateStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The today highlight is dropped so that only the tapped cell is marked, and
                    // notifyDataSetChanged redraws the grid with the new selection.
                    adapCal.setCurrentDate(null);
                    adapCal.setSelectedPosition(position);
                    adapCal.notifyDataSetChanged();
                    cal.setTime(dateToBePassed);
                    MobileUtil.setCurrentCalObject(cal);
                    groupPosition = Integer.parseInt(parent.getTag() + "");
                    reloadMonthList(dateStr);
                }
            }
        };
    }

    /**
     * Parses a yyyy-MM-dd string into the calendar field and returns that same field object.
     */
    private Calendar getCalendarFromDate(String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        Date dateToBePassed = null;
        try {
            dateToBePassed = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar = Calendar.getInstance();
        calendar.setTime(dateToBePassed);
        return calendar;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        // Only an open-url run with non-empty owner and link names loads that app's section list,
        // with the link name used for both name arguments.
        if (state == 4003 && openUrlValueHolder != null &&
                openUrlValueHolder.getAppLinkName() != null && openUrlValueHolder.getAppOwnerName() != null &&
                openUrlValueHolder.getAppLinkName().length() > 0 && openUrlValueHolder.getAppOwnerName().length() > 0) {
            zcSections = ZOHOCreator.getSectionList(new ZCApplication(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getAppLinkName(), true, null),
                    MobileUtil.isNetworkAvailable(activity));
        }
        // Every state, including 4003, then goes through the shared report background routine with
        // the current month and flags.
        MobileUtil.doInBackgroundOfReports(activity, this, state, isAccessedComponent, zcReport, isFromCached, cal, zcComponent);
    }

    /**
     * Runs the record action chosen by state on the ids that MobileUtil derives from
     * recordPosition, and keeps the result in response for getZCResponse.
     */
    public ZCActionResult getZCResponseForActionInDoInBackground(int state) throws ZCException, CloneNotSupportedException {
        response = null;
        List<Long> recordIds = MobileUtil.getRecordIdsForAction(zcReport, recordPosition);
        // States: 13 runs the custom action, 3 deletes, 4 duplicates; any other state
        // returns null.
        if (state == MobileUtil.ACTION_STATE_CUSTOM_ACTION) {
            response = zcReport.customAction(customActionId, recordIds);
        } else if (state == MobileUtil.ACTION_STATE_DELETE) {
            response = zcReport.deleteRecords(recordIds, MobileUtil.isNetworkAvailable(activity));
        } else if (state == MobileUtil.ACTION_STATE_DUPLICATE) {
            response = zcReport.duplicateRecords(recordIds);
        }
        return response;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inline views use their own navigation menu; the standalone view keeps the menu so that
        // actions can be enabled or disabled later.
        if (isInlineView) {
            setInlineViewNavigationMenu(activity);
        } else {
            this.menu = menu;
            inflater.inflate(R.menu.navigation_menu, menu);
            popup = new PopupWindow(getActivity());
            // The second menu item's submenu is filled with report options, so navigation_menu
            // must have at least two items.
            MobileUtil.addMenuOptions(menu, activity, -1, null,
                    menu.getItem(1).getSubMenu(), popup, null, true);
        }
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {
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
    public boolean getShowCrouton() {
        return isShowCrouton;
    }

    public ZCAsyncTask getCurrentTask() {
        return calTask;
    }

    /**
     * Only the name "LINK_NAME_ERROR" changes the state, to 100; any other name leaves it
     * unchanged.
     */
    public void setState(String name) {
        if (name.equals("LINK_NAME_ERROR")) {
            state = 100;
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Does nothing if no task exists; otherwise it cancels the running task and closes the
     * activity with RESULT_CANCELED.
     */
    public void onBackPressed() {
        if (calTask != null) {
            calTask.cancel(true);
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();

        }
    }

    public ZCReport getZcReport() {
        return zcReport;
    }

    /**
     * Starts an open-url run: state 4003 makes doInBackground load the target app's sections and
     * makes onPostExecute pass them on.
     */
    public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder, boolean isShowCrouton) {
        this.openUrlValueHolder = openUrlValueHolder;
        this.state = 4003;
        MobileUtil.setLoaderType(999);
        setShowCrouton(isShowCrouton);
        calTask = new ZCAsyncTask(this);
        calTask.execute();
    }

    @Override
    public View getFragmentView() {
        return calView;
    }
    public ZCComponent getCurrentZCComponent()
    {
        return zcComponent;
    }
    public void setZCView(ZCReport zcRep) {
        this.zcReport = zcRep;
    }

    public void setZCComponentObtained(boolean isZCComponentObtained) {
        this.isZCComponentObtained = isZCComponentObtained;
    }

    public boolean isZCComponentObtained() {
        return isZCComponentObtained;
    }

    /**
     * Reruns the report load for the month now held in the shared calendar; -1 reuses whatever
     * state was last set.
     */
    public void runAsyncTaskInState(int state) {
        // -1 keeps the current state
        if (state != -1) {
            this.state = state;
        }
        // Re-cloning picks up the month chosen through navigation or the date picker before the
        // task starts.
        cal = (GregorianCalendar) MobileUtil.getCurrentCalObject().clone();
        calTask = new ZCAsyncTask(this);
        MobileUtil.setLoaderType(999);
        MobileUtil.enableDisableActions(menu, nextMnth, titleRelativeLayout, previousMnth, false);
        MobileUtil.executeTask(calTask);
    }
    public void setTitleAndUpdateFooter() {
        // The title shows the displayed month as its full name and four-digit year.
        String strDislpayLabel = (String) DateFormat.format("MMMM yyyy", cal);
        titleTxtView.setText(strDislpayLabel);

        // The footer exists only when the parent fragment's layout has it; it is rebuilt for the
        // current display width and the report's header actions.
        if (footerActionAndTotalLayout != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            ZCViewUtil.updateFooterMenuLayoutOfReport(footerActionAndTotalLayout, activity,
                    zcReport, display.getWidth(), zcReport.getHeaderMenuAction(), this, parentZCViewInterface);
        }
    }

    @Override
    public void onResume() {
        // Checked before super.onResume so that a detached fragment closes its cached activity
        // instead of resuming.
        if (getActivity() == null) {
            activity.finish();
            return;
        }
        super.onResume();
        activity = (ZCActionBarActivity)getActivity();
        // If the app configuration has drifted from the system one, it is reapplied through
        // onConfigurationChanged.
        if (MobileUtil.isAppConfigurationDifferentFromSystem(activity)) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
        onToggleOfflineAndOnlineMode(MobileUtil.isNetworkAvailable(activity));

        // The print layout is hidden again on return, in case it was left visible.
        LinearLayout printLayout = (LinearLayout) calView.findViewById(R.id.printLinearLayout);
        if (printLayout != null && printLayout.getVisibility() == View.VISIBLE) {
            printLayout.setVisibility(View.GONE);
        }
        // The ZOHOCreator current component and view are restored to this fragment's objects,
        // since other screens may have replaced them while this one was paused.
        if (zcComponent != null) {
            ZOHOCreator.setCurrentComponent(zcComponent);
        }
        if (zcReport != null) {
            ZOHOCreator.setCurrentView(zcReport);
        }
    }

    public void restoreCurrentZCObjects() {
        ZOHOCreator.setCurrentComponent(zcComponent);
        ZOHOCreator.setCurrentView(zcReport);
    }

    /**
     * Turns the standalone header black while offline and back to the theme color when online;
     * inline views are left alone.
     */
    private void onToggleOfflineAndOnlineMode(boolean isOnline) {
        if (isInlineView) {
            return;
        }
        if (!isOnline) {
            headerLayout.setBackgroundColor(Color.BLACK);
        } else {
            headerLayout.setBackgroundColor(thm_color);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getActivity() == null) {
            activity.finish();
            return;
        }
        super.onConfigurationChanged(newConfig);
        MobileUtil.changeDisplayMetricsForConfiguration(activity, newConfig);
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // The grids are rebuilt only when the system font scale has changed, and the new scale is
        // stored so that the rebuild happens once per change.
        float fontScale = Settings.System.getFloat(activity.getContentResolver(),
                Settings.System.FONT_SCALE, 1);
        if (fontScale != activityFontScale) {
            buildMonthScrollView();
            activityFontScale = fontScale;
        }
    }

    /**
     * Counts report records from day 1 at 00:00:00.000 to the month's last day at 23:59:59.999, in
     * the month of the shared calendar; for a 30-day month that is day 1 through day 30.
     */
    public int getTotalRecordsCountOfCurrentMonth() {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(MobileUtil.getCurrentCalObject().getTime());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);
        Date startDate = calendar.getTime();

        Calendar endCalendar = GregorianCalendar.getInstance();
        endCalendar.setTime(MobileUtil.getCurrentCalObject().getTime());
        endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DATE));
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        endCalendar.set(Calendar.MILLISECOND, 999);
        Date endDate = endCalendar.getTime();

        return ZCViewUtil.getTotalRecordsCount(startDate, endDate, zcReport);
    }

    public void setDeleteDuplicateParams(int recordPosition, AlertDialog dialog) {
        this.recordPosition = recordPosition;
        this.dialog = dialog;
    }

    public void setCustomActionParams(long customActionId, int recordPosition) {
        this.customActionId = customActionId;
        this.recordPosition = recordPosition;
    }

    /**
     * Unlike MobileUtil.enableDisableActions as called here, this toggles only the menu items and
     * the month arrows, not the title area.
     */
    public void enableDisableActions(boolean enabled) {
        if (menu != null) {
            for (int i=0; i<menu.size(); i++) {
                menu.getItem(i).setEnabled(enabled);
            }
        }
        nextMnth.setEnabled(enabled);
        previousMnth.setEnabled(enabled);
    }

    public void setRecordPosition(int recordPosition) {
        this.recordPosition = recordPosition;
    }

    public ZCActionResult getZCResponse() {
        return response;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public ZOHOUser getZohoUser() {
        return zohoUser;
    }

    /**
     * The record list is the view brought to the front for printing.
     */
    public View getViewToBeFrontForPrint() {
        return monthListView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }
}
