/*
 * Shows a calendar report as a horizontally scrolling strip of days above a swipeable list of the
 * selected day's records. onCreateView sets the selected date to the component's default date, or
 * to now, at the start of that day. It then either starts a background load, when no report is
 * held yet, or builds the strip and list from the report it already has. Tapping a day updates the
 * shared calendar and repaints the strip, then either redraws the list or reloads when the day
 * falls outside the loaded month. The state field picks what doInBackground and onPostExecute do,
 * and state 4003 fetches another application's sections for an open-URL request.
 */
package ixlebex.techlantic;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;

import com.baoyz.swipemenulistview.SwipeMenuAdapter;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Serves as its own background-task invoker and as the day strip's click callback, so task results
 * and day taps both arrive here.
 */
public class HorizontalCalendarViewFragment extends CalendarChildFragment implements ZCTaskInvoker, HorizontalCalendarRecyclerAdapter.HorizontalCalendarAdapterCallback
{
    private View fragmentView,noRecordsView;
    private HorizontalCalendarRecyclerAdapter mCalendarAdapter;
    /**
     * The selected day; it is handed to the strip adapter and the background load, and is
     * published through MobileUtil.setCurrentCalObject before records are read.
     */
    private GregorianCalendar calendar;
    private final SimpleDateFormat monthTitleFormat = new SimpleDateFormat("MMMM yyyy");
    private final SimpleDateFormat selectedDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    private ProximaNovaTextView mMonthTextView,mSelectedDateHeaderView;
    private ZCComponent zcComponent;
    private ZCReport zcReport;
    private SwipeMenuListView eventsListView;
    private RecyclerView mHCalenderRecyclerView;
    private ZCActionBarActivity mActivity;
    private int progressBarId;
    private int reloadPageId;
    private int themeColor = 0;
    /**
     * Selects the background work: 1 by default, 51 and 52 for loads after or before the loaded
     * month, 4003 for open-URL section loading.
     */
    private int state = 1;
    /**
     * A single Date reused as scratch: its time is set just before each format call.
     */
    private Date date = new Date();
    private boolean isAccessedComponent = false;
    private MCRecordListAdapter mEventsAdapter;
    private ZCAsyncTask zcAsyncTask;
    private OpenUrlValueHolder openUrlValueHolder;
    private List<ZCSection> zcSections;
    private boolean isZCComponentObtained;
    /**
     * Result of the last record action; it is reset to null at the start of every
     * getZCResponseForActionInDoInBackground call.
     */
    private ZCActionResult response;
    private AlertDialog dialog;
    /**
     * Shared by setDeleteDuplicateParams and setCustomActionParams, so whichever ran last decides
     * the record used by the next action.
     */
    private int recordPosition;
    private long customActionId;
    private ZMLPageComponentsBuilder builderObj;
    private ZCPageLayout pageLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        /** Get the activity object*/
        mActivity = (ZCActionBarActivity)getActivity();
        // Read from the launching activity's intent; it defaults to false when the extra is
        // absent.
        isAccessedComponent = mActivity.getIntent().getBooleanExtra("isAccessedComponent", false);
        zcComponent = parentZCViewInterface.getZCComponent();
        zcReport = parentZCViewInterface.getZCView();
        // Group position 0 makes buildEventsList and updateEventsInCalendarAdapter read events
        // from the report's first group.
        if (zcReport != null) {
            zcReport.setCalendarReportGroupPosition(0);
        }
        fragmentView = inflater.inflate(R.layout.horizontal_calendar_fragment_view, container,false);
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);
        themeColor = MobileUtil.getThemeColor(mActivity);
        Toolbar toolbarHome = (Toolbar) mActivity.findViewById(R.id.toolBarStartScreen) ;
        MobileUtil.changeToolbarDrawable(mActivity, toolbarHome, false, false);
        calendar = new GregorianCalendar();                                   //current selected date
        if (zcComponent.getDefaultDate() != null) {
            calendar.setTime(zcComponent.getDefaultDate());
        }
        // Clearing the time fields leaves calendar at the start of the selected day before it
        // reaches the adapter and the background load.
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);
        mMonthTextView = (ProximaNovaTextView)fragmentView.findViewById(R.id.current_month_textview);
        mMonthTextView.setTextColor(themeColor);
        //Setting up horizontal calendar in the recycler view with a snap helper.
        mHCalenderRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.horizontal_calendar_recyclerview);
        LinearLayoutManager llmanager1 = new LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false);
        mHCalenderRecyclerView.setLayoutManager(llmanager1);
        HorizontalCalendarSnapHelper snaphelper = new HorizontalCalendarSnapHelper(1);
        snaphelper.attachToRecyclerView(mHCalenderRecyclerView);

        // The listener only updates the month title; it never changes the selected day.
        mHCalenderRecyclerView.addOnScrollListener(mHCalendarScrollListener);

        // Keep up to a week of day views in the recycled pool
        mHCalenderRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 7);

        noRecordsView = fragmentView.findViewById(R.id.no_records_view);
        eventsListView = (SwipeMenuListView) fragmentView.findViewById(R.id.events_listview);
        // The header is added before any adapter is set, and its text is filled in by
        // buildEventsList each time records are shown.
        eventsListView.addHeaderView(getSelectedDateHeaderTextView());

        // With no report yet, a task runs in the current state (1 by default). Otherwise the strip
        // and list are built straight away from the existing report.
        if (zcReport == null) {
            zcAsyncTask = new ZCAsyncTask(this);
            zcAsyncTask.execute();
        }else {
            buildEventsList();
        }
        return fragmentView;
    }

    /**
     * Builds the list header that shows the selected date. Padding is given in dp and converted to
     * pixels, with grey semi-bold text at size 14.
     */
    private View getSelectedDateHeaderTextView() {
        mSelectedDateHeaderView = new ProximaNovaTextView(mActivity, null);
        mSelectedDateHeaderView.setPadding(MobileUtil.dp2px(12, mActivity),
                MobileUtil.dp2px(16, mActivity),
                MobileUtil.dp2px(6, mActivity),
                MobileUtil.dp2px(10, mActivity));
        mSelectedDateHeaderView.setTextColor(Color.parseColor("#565656"));
        mSelectedDateHeaderView.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
        mSelectedDateHeaderView.setTextSize(14);

        return mSelectedDateHeaderView;
    }

    /**
     * Once scrolling stops, the day three places after the first fully visible one sets the month
     * title. For example, with first fully visible position 14 and 30 items the title comes from
     * position 17. With only 16 items, min(17, 15) picks the last item, 15. If that holder is not
     * laid out, findViewHolderForAdapterPosition returns null and the title stays as it was.
     */
    private RecyclerView.OnScrollListener mHCalendarScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int centerPosition = Math.min(
                        layoutManager.findFirstCompletelyVisibleItemPosition() + 3, // 3 -> 4th item from first in recycler view
                        layoutManager.getItemCount() - 1); // if count of items in recycler view is less than 4 then set last item in center

                HorizontalCalendarRecyclerAdapter.ViewHolder viewHolder = (HorizontalCalendarRecyclerAdapter.ViewHolder)
                        mHCalenderRecyclerView.findViewHolderForAdapterPosition(centerPosition);

                if (viewHolder != null) {
                    setMonthTitle(viewHolder.getTime());
                }
            }
        }
    };

    /**
     * Inline views hand their menu to setInlineViewNavigationMenu and return before the menu is
     * cleared.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(isInlineView){
            setInlineViewNavigationMenu(mActivity);
            return;
        }

        // Cleared on every call, so the items added below are never duplicated. A fragment without
        // a report shows no items.
        menu.clear();
        if (zcReport == null) {
            return;
        }
        // Search (id 11) is added whenever a report exists. Filter (id 13) is added only when the
        // header menu holds a FILTER action.
        MenuItem item = menu.add(0, 11, 0, mActivity.getResources().getString(R.string.ui_label_search));
        item.setIcon(new FontIconDrawable(mActivity, mActivity.getString(R.string.icon_search), 17, Color.WHITE));
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);

        if (ZCViewUtil.isActionAvailableInMenu(zcReport.getHeaderMenuAction(), ZCActionType.FILTER)) {
            MenuItem filter = menu.add(0, 13, 1, mActivity.getResources().getString(R.string.recordlisting_label_filter));
            filter.setIcon(new FontIconDrawable(mActivity, mActivity.getString(R.string.icon_filter), 17, Color.WHITE));
            MenuItemCompat.setShowAsAction(filter, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        }

        if (menu.size() > 2) {
            for (int i = 1; i < menu.size(); i++) {
                MenuItemCompat.setShowAsAction(menu.getItem(i), MenuItemCompat.SHOW_AS_ACTION_NEVER);
            }
        }

    }
    /**
     * Maps a menu id to a report action. Id 15 looks for the navigation menu's ADD action, and any
     * other id looks for a header action: SEARCH for 11, FILTER for 13. The first match is
     * executed and returns true; with no match the call falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (zcReport == null) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == 15) {
            ZCAction action;
            if (zcReport.getNavigationMenuAction() != null && zcReport.getNavigationMenuAction().getActions() != null) {
                List<ZCAction> actionList = zcReport.getNavigationMenuAction().getActions();
                for (int i = 0; i < actionList.size(); i++) {
                    action = actionList.get(i);
                    if (ZCActionType.ADD.equals(action.getType())) {
                        MobileUtil.executeAction(mActivity, action, -1, -1, -1, null, zcReport, true, getParentZCViewInterface());
                        return true;
                    }
                }
            }
        }else {

            ZCAction action;
            if (zcReport.getHeaderMenuAction() != null && zcReport.getHeaderMenuAction().getActions() != null) {
                List<ZCAction> actionList = zcReport.getHeaderMenuAction().getActions();
                for (int i = 0; i < actionList.size(); i++) {
                    action = actionList.get(i);
                    if (((item.getItemId() == 11) && (ZCActionType.SEARCH.equals(action.getType())))
                            || ((item.getItemId() == 13) && (ZCActionType.FILTER.equals(action.getType())))) {
                        MobileUtil.executeAction(mActivity, action, -1, -1, -1, null, zcReport, true, getParentZCViewInterface());
                        return true;
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    View getFragmentView()
    {
        return fragmentView;
    }

    /**
     * Runs on the task's background thread. In state 4003 it loads the section list of the
     * application named in openUrlValueHolder, but only when the owner and link names are both
     * non-empty. In any other state it publishes the selected day first. Every state then goes
     * through the shared report loader with the current state and calendar.
     */
    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException
    {
        if(state == 4003) {
            if(openUrlValueHolder != null && openUrlValueHolder.getAppLinkName() != null && openUrlValueHolder.getAppOwnerName() != null && openUrlValueHolder.getAppLinkName().length() > 0 && openUrlValueHolder.getAppOwnerName().length() > 0){
                ZCApplication zcApplication = new ZCApplication(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getAppLinkName(), true, null);
                zcSections = ZOHOCreator.getSectionList(zcApplication, MobileUtil.isNetworkAvailable(mActivity));
            }
        }else{
            MobileUtil.setCurrentCalObject(calendar);
        }
        MobileUtil.doInBackgroundOfReports(mActivity, this, state, isAccessedComponent, zcReport, false, calendar,zcComponent);
    }
    /**
     * In state 4003 the loaded sections go to the open-URL handler and the holder is cleared. In
     * any other state the day strip receives the report's events. The shared post-load step then
     * runs in every state.
     */
    @Override
    public void onPostExecute() {
        if (state == 4003) {
            MobileUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, mActivity, openUrlValueHolder);
            openUrlValueHolder = null;
        }else{
           updateEventsInCalendarAdapter(zcReport);
        }
        MobileUtil.onPostExecuteOfReports(mActivity, this, state, zcReport, calendar, null, null,zcComponent);
    }
    /**
     * Does nothing until buildEventsList has created the strip adapter, or while the report is
     * null.
     */
    private void updateEventsInCalendarAdapter(ZCReport report) {
        if (report != null && mCalendarAdapter != null) {
            mCalendarAdapter.setEvents(report.getGroups().get(report.getCalendarReportGroupPosition()).getEventRecordsMap());
            mCalendarAdapter.notifyDataSetChanged();
        }
    }
    /**
     * The ids stored here are the progress bar and network-error layouts, set in onCreateView.
     */
    @Override
    public void setProgressBarId(int progressBarId)
    {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId()
    {
        return progressBarId;
    }

    @Override
    public void setReloadPageId(int reloadPageId)
    {
        this.reloadPageId = reloadPageId;
    }

    @Override
    public int getReloadPageId()
    {
        return reloadPageId;
    }

    /**
     * The task is cancelled here and again in onDestroyView, so a load still running when the view
     * is torn down is stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAsyncTask();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelAsyncTask();
    }
    private void cancelAsyncTask() {
        if(zcAsyncTask != null){
            zcAsyncTask.cancelAsyncTask();
        }
    }
    /**
     * Always reports no events, whatever the date.
     */
    @Override
    public boolean isEventsAvailable(Date date) {
        return false;
    }

    /**
     * Builds the day strip once, then shows the selected day's records or the empty view. The day
     * is published first, so MobileUtil.getRecords reads against the current calendar.
     */
    public void buildEventsList() {
        MobileUtil.setCurrentCalObject(calendar);
        List<ZCRecord> records = MobileUtil.getRecords(zcReport);
        if (mCalendarAdapter == null) {
            mCalendarAdapter = new HorizontalCalendarRecyclerAdapter(mActivity, calendar, this,zcReport.getWeekStartsOnValue());
            mCalendarAdapter.setSelectedDateBgColor(themeColor);
            mCalendarAdapter.setEvents(zcReport.getGroups().get(zcReport.getCalendarReportGroupPosition()).getEventRecordsMap());
            mHCalenderRecyclerView.setAdapter(mCalendarAdapter);
            // Scrolls to the default item rounded down to a multiple of 7. For example, default
            // position 45 gives 45 - 45 % 7 = 42.
            mHCalenderRecyclerView.scrollToPosition(mCalendarAdapter.getDefaultItemPosition() - mCalendarAdapter.getDefaultItemPosition() % 7);
        }
        if(records != null && records.size() > 0){
            noRecordsView.setVisibility(View.GONE);
            eventsListView.setVisibility(View.VISIBLE);
            date.setTime(calendar.getTimeInMillis());
            mSelectedDateHeaderView.setText(selectedDateFormat.format(date));

            if (mEventsAdapter != null) {
                // Because a header view was added, getAdapter returns a HeaderViewListAdapter. The
                // adapter it wraps is the list's SwipeMenuAdapter, which gets the new records too.
                if (eventsListView.getAdapter() instanceof HeaderViewListAdapter) {
                    if (((HeaderViewListAdapter) eventsListView.getAdapter()).getWrappedAdapter() instanceof SwipeMenuAdapter) {
                        ((SwipeMenuAdapter) ((HeaderViewListAdapter) eventsListView.getAdapter()).getWrappedAdapter()).updateRecords(records);
                    }
                }
                mEventsAdapter.setRecords(records);
                mEventsAdapter.notifyDataSetChanged();
            }else {
                // When the report has layouts and exactly one quick-view datablock, that block's
                // custom layout node is parsed. A page layout is built only if the node's first
                // child is a "panel" element. Reports without layouts use a row built by
                // MobileUtil.constructRow.
                if (zcReport.isLayoutsTagFound()) {
                    Node rootNode = null;
                    List<ZCDatablock> datablocks =  zcReport.getQuickViewDatablocksList();
                    if (datablocks.size() == 1) {
                        rootNode = datablocks.get(0).getCustomLayoutXmlNode();
                        builderObj = new ZMLPageComponentsBuilder();
                        builderObj.setActivity(mActivity);
                    }
                    if (rootNode != null) {
                        Node elementNode = rootNode.getFirstChild();
                        if (elementNode.getNodeName().equals("panel")) {
                            pageLayout = builderObj.getLayoutObject(elementNode);
                        }
                    }
                    mEventsAdapter = new MCRecordListAdapter(mActivity, records, zcReport, null, null,builderObj, pageLayout);
                }else {
                    mEventsAdapter = new MCRecordListAdapter(mActivity, records, zcReport, null, null, MobileUtil.constructRow(zcReport, mActivity), true);
                }
                mEventsAdapter.setRecordsFromBaseAdapter(true);
                mEventsAdapter.setListDrawableForC4(false);

                eventsListView.setAdapter(mEventsAdapter);
            }
        }else {
            // With null or empty records, only the no-records view is shown.
            noRecordsView.setVisibility(View.VISIBLE);
            eventsListView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the state before creating the task, so doInBackground and onPostExecute see the new
     * state. The task is then started through MobileUtil.executeTask rather than execute.
     */
    public void runAsyncTaskInState(int taskState) {
        state = taskState;
        zcAsyncTask = new ZCAsyncTask(this);
        MobileUtil.setLoaderType(999);
        MobileUtil.executeTask(zcAsyncTask);
    }

    @Override
    public void OnItemClick(HorizontalCalendarRecyclerAdapter.ViewHolder mCurrentItem) {
        // The tapped day becomes the selected day and is published before the strip is repainted.
        calendar.setTimeInMillis(mCurrentItem.getTime());
        MobileUtil.setCurrentCalObject(calendar);
        mCalendarAdapter.setSelectedDate(mCurrentItem.getTime());
        mCalendarAdapter.notifyDataSetChanged();
        setMonthTitle(mCurrentItem.getTime());
        // If the selected month or year is before the loaded month, state 52 loads again; if
        // after, state 51; otherwise the loaded records are redrawn. Year is compared first, then
        // month within the same year.
        if (zcReport.getRecordsMonthYear() != null && (calendar.get(Calendar.YEAR) < zcReport.getRecordsMonthYear().getYear() || (calendar.get(Calendar.YEAR) == zcReport.getRecordsMonthYear().getYear() && calendar.get(Calendar.MONTH) < zcReport.getRecordsMonthYear().getMonth())))
        {
            runAsyncTaskInState(52);
        } else if (zcReport.getRecordsMonthYear() != null && (calendar.get(Calendar.YEAR) > zcReport.getRecordsMonthYear().getYear() || (calendar.get(Calendar.YEAR) == zcReport.getRecordsMonthYear().getYear() && calendar.get(Calendar.MONTH) > zcReport.getRecordsMonthYear().getMonth())))
        {
            runAsyncTaskInState(51);
        } else {
            buildEventsList();
        }
    }

    private void setMonthTitle(long time) {
        date.setTime(time);
        mMonthTextView.setText(monthTitleFormat.format(date));
    }

    /**
     * Stores the target record and its dialog for a later delete or duplicate; getDialog returns
     * the stored dialog.
     */
    public void setDeleteDuplicateParams(int position, AlertDialog dialog){
        this.recordPosition = position;
        this.dialog = dialog;
    }

    public void setCustomActionParams(long providedid, int paramRecordPosition){
        customActionId = providedid;
        recordPosition = paramRecordPosition;
    }
    public AlertDialog getDialog(){
        return dialog;
    }
    /**
     * Type 13 runs the custom action stored by setCustomActionParams. Type 3 deletes, passing
     * whether the network is up. Type 4 duplicates. Any other type leaves the result null. Record
     * ids come from the position stored by the last setter.
     */
    public ZCActionResult getZCResponseForActionInDoInBackground(int type) throws ZCException {
        response = null;
        List<Long> recordIds = MobileUtil.getRecordIdsForAction(zcReport, recordPosition);
        if(type == 13) {
            response = zcReport.customAction(customActionId, recordIds);
        }else if(type == 3){
            boolean isNetworkAvailable = MobileUtil.isNetworkAvailable(mActivity);
            response = zcReport.deleteRecords(recordIds, isNetworkAvailable);
        }else if (type == 4) {
            response = zcReport.duplicateRecords(recordIds);
        }
        return response;
    }

    public void setZCComponentObtained(boolean isZCcomponentObtained) {
        isZCComponentObtained = isZCcomponentObtained;
    }
    public boolean isZCComponentObtained() {
        return isZCComponentObtained;
    }
    public ZCActionResult getZCResponse() {
        return response;
    }
    /**
     * Points the global current component and view back at this fragment's own objects.
     */
    public void restoreCurrentZCObjects() {
        ZOHOCreator.setCurrentComponent(zcComponent);
        ZOHOCreator.setCurrentView(zcReport);
    }

    /**
     * Switches to state 4003 and starts the task directly with execute. The holder is read in
     * doInBackground and cleared in onPostExecute.
     */
    public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder, boolean isShowCrouton) {
        this.openUrlValueHolder = openUrlValueHolder;
        state = 4003;
        MobileUtil.setLoaderType(999);
        setShowCrouton(isShowCrouton);
        zcAsyncTask = new ZCAsyncTask(this);
        zcAsyncTask.execute();
    }
    /**
     * Always false, and setShowCrouton below has an empty body.
     */
    @Override
    public boolean getShowCrouton() {
        return false;
    }

    public View getViewToBeFrontForPrint() {
        return this.fragmentView.findViewById(R.id.printLinearLayout);
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {

    }
}
