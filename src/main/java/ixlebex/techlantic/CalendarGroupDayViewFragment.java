/*
 * Shows one day of a grouped calendar report in a WeekView. The user can switch between the
 * report's groups, open or edit events, and drag out a time range to add a new record.
 * onCreateView wires the views and listeners and starts a ZCAsyncTask. doInBackground and
 * onPostExecute hand loading and display to MobileUtil, and the header actions stay disabled until
 * the load ends. Events come from the selected group's map of records by date and reach the
 * WeekView through onMonthChange, the group chooser and setEventsForSelectedDate. A long press on
 * empty space starts add-event mode, which a touch listener, a self-reposting auto-scroll Runnable
 * and a scroll-view draw callback carry out together.
 */
package ixlebex.techlantic;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the background-task callbacks, the WeekView click, long-press and month-loader hooks,
 * and the draw and add-event hooks of the custom scroll views, so every one of these sources calls
 * back into this object and shares its fields.
 */
public class CalendarGroupDayViewFragment extends CalendarChildFragment implements
        ZCTaskInvoker, WeekView.EventClickListener,MonthLoader.MonthChangeListener,WeekView.EventLongPressListener,WeekView.EmptyViewLongPressListener,
        CustomHorizontalScrollView.HorizontalScrollDispatchDrawListner,CustomScrollView.DayviewAddEventListener,CustomScrollView.VerticalScrollDispatchDrawListner
{
    /**
     * View ids handed in through setProgressBarId and setReloadPageId in onCreateView;
     * cancelCurrentTask looks the progress bar up again by this id.
     */
    private int progressBarId;
    private int reloadpageId;
    private boolean isShowCrouton;
    private boolean isAccessedComponent = false;
    private ZOHOUser zohoUser = null;
    private ZCComponent zcComponent = null;
    private ZCAsyncTask calTask;
    private ZCActionBarActivity activity;
    private ProximaNovaTextView actionBarTextView;
    private ProximaNovaTextView titleTxtView;
    private RelativeLayout nextDay, previousDay, titleDisp;
    private LinearLayout headerLayout;
    private LinearLayout chooserParentLinearLayout;
    private RelativeLayout buttonDayChooser;
    private ProximaNovaTextView buttonDayChooserTextView;
    private LinearLayout spinnerLayout;
    private WeekView mWeekView;

    private Menu menu;
    private PopupWindow popup;
    private GregorianCalendar cal;
    private LinearLayout footerActionAndTotalLayout;
    /**
     * Never assigned in this class, so it stays false when passed to doInBackgroundOfReports.
     */
    private boolean isFromCached;
    private boolean isCallChangeButtonDayChooser;
    private ZCReport zcReport;
    /**
     * Load state passed to the MobileUtil report helpers; runAsyncTaskInState replaces it unless
     * it is given -1.
     */
    private int state = 1;
    private ZCGroup selectedGroup;
    /**
     * Groups listed in the chooser, in the same order as the adapter rows, so a clicked row
     * position indexes this list directly.
     */
    private List<ZCGroup> spinnerGroupList = new ArrayList<ZCGroup>();
    /**
     * Measured height of the chooser list, kept so the same height can be used later to animate it
     * closed.
     */
    private int lstViewHeight;
    private Spinner spinner;
    private Display display;
    /**
     * 45dp rounded to pixels in onCreateView; for example, a density of 2 gives 90.5, which the
     * int cast turns into 90.
     */
    private int hourViewHeight = 0;


    private CustomHorizontalScrollView horizontalScrollView;
    private LinearLayout allDayLayout;
    private ProximaNovaTextView emptyTextView;
    /**
     * Set before a reload or a group change so that the next buildScrollView tells the WeekView to
     * refresh its events once, then clears it.
     */
    private boolean isRefresh = false;

    private int themeColor;

    private View calView;
    private boolean isZCComponentObtained;

    private CustomScrollView verticalScrollView;


    private float percentHeight,heightBtnTwoLines;
    private int timeLayoutWidth;
    private float activityFontScale = 0f;
    /**
     * Index of the shown group in zcReport.getGroups(); -1 until onCreateView sets it to 0.
     */
    private int selectedPosition = -1;
    /**
     * Reused rectangle filled by getGlobalVisibleRect to find how much of the vertical scroll view
     * is on screen.
     */
    private Rect visibleRect;
    private float scale;
    /**
     * Pixels the auto-scroll moves on each tick, 2dp once initialised.
     */
    private float mFreeScrollDistance = 0;

    /**
     * Y of the point that splits the selection: a finger below it moves the end edge, a finger
     * above it moves the start edge.
     */
    private float downY = 0;

    private int scrollcount = 0;

    private int addEventTimeTextHeight = 0;

    /**
     * Auto-scroll states for add-event dragging; only the TO_TOP and TO_BOTTOM values keep the
     * Runnable reposting itself.
     */
    private static final int ADD_EVENT_DRAG_NONE = 900;
    private static final int ADD_EVENT_DRAG_TO_BOTTOM = 901;
    private static final int ADD_EVENT_DRAG_TO_TOP = 902;





    /**
     * Delay in milliseconds between auto-scroll ticks.
     */
    private static final int RUNNABLE_INTERVAL = 8;


    private static final int RECORD_SUMMARY = 1004;

    /**
     * Distances from the visible top and bottom of the scroll view that start auto-scroll; the two
     * values swap with the drag direction.
     */
    private float[] dateSelectionTopBottomThresHoldValue;

    private RectF addEventRectF;
    private Paint addEventPaint;
    /**
     * Start and end Y of the selected range in WeekView coordinates, index 0 being the top.
     */
    private float[] selectedTimeYAxis;

    /**
     * Turned on by a long press on empty space and off on ACTION_UP; while it is on, the touch
     * listener consumes moves and the draw callback paints the selection.
     */
    private boolean isInAddEventMode = false;
    private SimpleDateFormat addEventDateFormat;
    private Paint addEventTimeTextPaint;

    /**
     * Clones of cal whose time fields are rewritten on every selection draw, then passed to the
     * add-record form.
     */
    private Calendar addEventStartDate;
    private Calendar addEventEndDate;
    private float addEventRectCornerRadius;
    private float addEventTimeLimitTextLeftPadding;
    private float addEventTimeLimitTextBottomPadding;


    /**
     * Current auto-scroll state; the touch listener posts the Runnable only when this value
     * changes, so only one scroll loop runs at a time.
     */
    private int dateSelectionScrollState = ADD_EVENT_DRAG_NONE;
    private Handler addEventHandler;
    private Runnable addEventRunnable;
    /**
     * Guards initializeAddEventPaintObjects so its objects are built only once.
     */
    private boolean isAddEventObjectsInitialized = false;


    /**
     * Latest finger Y in WeekView coordinates, or the pinned edge while auto-scrolling.
     */
    private float currentTouchY = 0;
    private float addEventRightPadding = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Works on a clone so that changing this fragment's date does not move the shared calendar
        // object, and the reverse.
        cal = (GregorianCalendar) MobileUtil.getCurrentCalObject().clone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (ZCActionBarActivity) getActivity();
        // Falls back to 1.0 when the system has no font-scale setting.
        activityFontScale = Settings.System.getFloat(activity.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        isAccessedComponent = activity.getIntent().getBooleanExtra("isAccessedComponent", false);
        zohoUser = (ZOHOUser) activity.getIntent().getParcelableExtra("ZOHOUSER");
        // An inline view takes its component from the parent interface, a full-screen one from the
        // globally current component.
        zcComponent = isInlineView?parentZCViewInterface.getZCComponent():ZOHOCreator.getCurrentComponent();
        calView = inflater.inflate(R.layout.calendar_fragment_group_day_layout,container,false);

        // Without a component the activity is finished, yet the inflated view is still returned so
        // the fragment can finish its lifecycle.
        if(zcComponent == null){
            activity.finish();
        }
        else{
            setProgressBarId(R.id.relativelayout_progressbar);
            setReloadPageId(R.id.networkerrorlayout);

            if(!isInlineView) {
                actionBarTextView = (ProximaNovaTextView) activity.findViewById(R.id.actionBarTitle);
                actionBarTextView.setText(zcComponent.getComponentName());
                actionBarTextView.setSelected(true);
                actionBarTextView.setMovementMethod(ScrollingMovementMethod
                        .getInstance());
                zcReport = ZOHOCreator.getCurrentView();
            }
            else{
                zcReport = parentZCViewInterface.getZCView();
            }

            scale = activity.getResources().getDisplayMetrics().density;
            display = activity.getWindowManager().getDefaultDisplay();


            calTask = new ZCAsyncTask(this);
            setShowCrouton(false);

            // The footer lives in the parent CalendarInitialFragment's view, so this cast requires
            // that parent fragment type.
            footerActionAndTotalLayout = (LinearLayout) ((CalendarInitialFragment) getParentFragment()).getFragmentView().findViewById(R.id.footer_with_actions_and_total);

            headerLayout = (LinearLayout) calView.findViewById(R.id.headerMenuLayout_groupDay);
            previousDay = (RelativeLayout) headerLayout.findViewById(R.id.previousMnth);
            nextDay = (RelativeLayout) headerLayout.findViewById(R.id.nextMnth);
            titleTxtView = (ProximaNovaTextView) headerLayout.findViewById(R.id.titleCal);
            RelativeLayout titleDisp1 = (RelativeLayout) headerLayout.findViewById(R.id.titleCalDisp);

            chooserParentLinearLayout = (LinearLayout) calView.findViewById(R.id.chooser_parent_linlayout);
            buttonDayChooser = (RelativeLayout) calView.findViewById(R.id.day_chooser_button_layout);
            buttonDayChooserTextView = (ProximaNovaTextView) calView.findViewById(R.id.day_chooser_button_textview);

            allDayLayout=(LinearLayout)calView.findViewById(R.id.allDayLayout);
            emptyTextView = (ProximaNovaTextView) calView.findViewById(R.id.cal_listemptyday);

            titleDisp = (RelativeLayout) calView.findViewById(R.id.titleCalDisp);

            // Both scroll views report back here for drawing and add-event checks; the vertical
            // one draws the selection and the horizontal one keeps the time column pinned.
            verticalScrollView = (CustomScrollView)calView.findViewById(R.id.dayview_vertical_scrollview);
            verticalScrollView.setDayviewAddEventListener(this);
            verticalScrollView.setVerticalScrollDispatchDrawListener(this);
            horizontalScrollView = (CustomHorizontalScrollView)calView.findViewById(R.id.dayview_horizontal_scrollview);
            horizontalScrollView.setHorizontalScrollDispatchDrawListener(this);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.WHITE);
            drawable.setCornerRadius(MobileUtil.dp2px(3, activity));
            horizontalScrollView.setBackgroundDrawable(drawable);
            horizontalScrollView.setDayviewAddEventListener(this);
            mWeekView = (WeekView)calView.findViewById(R.id.weekView);

            mWeekView.setOnEventClickListener(this);
            mWeekView.setEmptyViewLongPressListener(this);
            mWeekView.setEventLongPressListener(this);
            mWeekView.setMonthChangeListener(this);
            mWeekView.setShowNowLine(true);
            mWeekView.setNowLineColor(MobileUtil.getThemeColor(activity));

            // Fits as many side-by-side events as the screen width allows; onConfigurationChanged
            // recomputes this when the width changes.
            mWeekView.setHorizontalMaxEventCount(getHorizontalMaxEventsCount(), false);
            // The 16dp taken off leaves room for the margins around the day grid.
            mWeekView.setMinimumWidth(display.getWidth() - MobileUtil.dp2px(16, activity));

            // Installs the touch listener that drives add-event dragging; it does nothing until a
            // long press turns add mode on.
            handleDayViewTouchEvents();

            setupDateTimeInterpreter(false);

            hourViewHeight = (int) (45 * scale + 0.5f);

            themeColor = MobileUtil.getThemeColor(activity);

            if(!isInlineView) {
                headerLayout.setBackgroundColor(themeColor);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    chooserParentLinearLayout.setElevation(2 * scale);
                    headerLayout.setElevation(4 * scale);
                }
            }
            else{
                changeInlineCalendarHeaderLayout(headerLayout);
            }

            // Starts on the first group; changeButtonDayChooser sets the label and selectedGroup
            // to match.
            selectedPosition = 0;
            changeButtonDayChooser();
            // Toggles a dropdown of every group except the current one, measured so it slides open
            // to the height of its rows.
            buttonDayChooser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinnerLayout = (LinearLayout) calView.findViewById(R.id.listview_parent_layout);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        spinnerLayout.setElevation(4 * scale);
                    }
                    ListView spinnerlistView = (ListView) calView.findViewById(R.id.listView);
                    final List<String> spinnerlistviewItems = new ArrayList<String>();
                    // The selected group is left out, so row positions are shifted against
                    // zcReport.getGroups() and are mapped back by title on click.
                    spinnerGroupList.clear();
                    for (int i = 0; i < zcReport.getGroups().size(); i++) {
                        if (i != selectedPosition) {
                            spinnerlistviewItems.add(Html.fromHtml(getTitle(zcReport.getGroups().get(i).getGroupHeaderValues())).toString());
                            spinnerGroupList.add(zcReport.getGroups().get(i));
                        }
                    }
                    MobileUtil.setBackgroundDrawable(spinnerLayout, new ColorDrawable(Color.parseColor("#ffffff")));
                    ArrayAdapter adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, spinnerlistviewItems);
                    spinnerlistView.setAdapter(adapter);

                    // Height of the dropdown list, capped below the screen height
                    lstViewHeight = 0;
                    // The cap keeps 220dp of the screen height free; once the running total would
                    // reach it, the height is pinned to the cap.
                    int maxHeightToExpand = (int) (display.getHeight() - 220 * scale);
                    // Each row is measured unconstrained; for example, three 48px rows give 144px
                    // when the cap is larger.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        View listItem = adapter.getView(i, null, spinnerlistView);
                        listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        if ((lstViewHeight + listItem.getMeasuredHeight()) < maxHeightToExpand) {
                            lstViewHeight += listItem.getMeasuredHeight();
                        } else {
                            lstViewHeight = maxHeightToExpand;
                        }
                    }

                    spinnerlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The row's group by position in the chooser list; selectedGroup
                            // itself comes from the title match below.
                            ZCGroup zcGroup = spinnerGroupList.get(position);

                            // Finds the clicked title in the full group list; when titles repeat,
                            // the first match wins.
                            for (int i = 0; i < zcReport.getGroups().size(); i++) {
                                if (parent.getItemAtPosition(position).equals(Html.fromHtml(getTitle(zcReport.getGroups().get(i).getGroupHeaderValues())).toString())) {
                                    selectedPosition = i;
                                    selectedGroup = zcReport.getGroups().get(selectedPosition);
                                    break;
                                }
                            }

                            if (zcReport != null && zcReport.getGroups().size() > selectedPosition) {
                                buttonDayChooserTextView.setText(Html.fromHtml(getTitle(zcReport.getGroups().get(selectedPosition).getGroupHeaderValues())));
                            }
                            // Makes the following buildScrollView refresh the WeekView's events
                            // for the newly chosen group.
                            isRefresh = true;
                            Date date = cal.getTime();
                            List<WeekViewEvent> weekViewEvents;
                            List<ZCRecord> zcRecordList = new ArrayList<ZCRecord>();
                            // Looks the records up by the exact Date of cal, time of day included;
                            // with no selected group an empty list is used.
                            weekViewEvents = MobileUtil.setEventsForSelectedDate(date, selectedGroup != null ? selectedGroup.getEventRecordsMap().get(date) : zcRecordList, activity, zcReport);
                            if (mWeekView != null) {
                                mWeekView.setEventsList(weekViewEvents);
                            }
                            buildScrollView();

                            hideListView(spinnerLayout, lstViewHeight);


                        }
                    });
                    // Measured before the visibility check so the layout has a size before it
                    // animates.
                    spinnerLayout.measure(0, 0);
                    spinnerlistView.measure(0, 0);

                    // Closed lists slide open from 0 to the measured height; an open list is
                    // animated shut by hideListView.
                    if (spinnerLayout.getVisibility() != View.VISIBLE) {
                        spinnerLayout.setVisibility(View.VISIBLE);
                        MobileUtil.slideAnimatorVertical(spinnerLayout, 0, lstViewHeight).start();
                    } else {
                        hideListView(spinnerLayout, lstViewHeight);
                    }
                }

            });

            scale = activity.getResources().getDisplayMetrics().density;
            titleDisp1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileUtil.createSwitchDateTimePickerDialog(activity);
                }
            });
            // Set before each task start here and in runAsyncTaskInState; the value is passed
            // through unchanged.
            MobileUtil.setLoaderType(999);
            // Navigation and title actions stay disabled while loading and are turned back on in
            // onPostExecute.
            MobileUtil.enableDisableActions(menu, nextDay, titleDisp, previousDay, false);

            MobileUtil.executeTask(calTask);
        }


        return calView;
    }

    /**
     * Animates the dropdown height down to 0 and hides it only when the animation ends, so it
     * stays visible while it collapses.
     */
    private void hideListView(final LinearLayout spinnerLayout, int lstViewHeight) {
        ValueAnimator valueAnimator = MobileUtil.slideAnimatorVertical(spinnerLayout, lstViewHeight, 0);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                spinnerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    private PopupWindow getPopUpWindow(View anchorView) {

        spinnerGroupList = new ArrayList<ZCGroup>();
        Display display = activity.getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.spinnerlayout, null);

        ListView spinnerlistView = (ListView) popupView.findViewById(R.id.spinnerlistView);
        final List<String> spinnerlistviewItems = new ArrayList<String>();

        for (int i = 0; i < (zcReport.getGroups().size()); i++) {
            if (i != selectedPosition) {
                spinnerlistviewItems.add(Html.fromHtml(getTitle(zcReport.getGroups().get(i).getGroupHeaderValues())).toString());
                spinnerGroupList.add(zcReport.getGroups().get(i));
            }

        }
        ArrayAdapter adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, spinnerlistviewItems);
        spinnerlistView.setAdapter(adapter);

        PopupWindow popupWindow = new PopupWindow(popupView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f0f0ff")));
        popupWindow.showAsDropDown(anchorView, 0, 0);
        return popupWindow;
    }

    /**
     * Joins the group header values with " - ", showing the empty marker as blank; for example,
     * ["A", "$$zc$$empty$$"] gives "A - ". The list must have at least one value.
     */
    private String getTitle(List<String> groupHeaderValues) {
        String title = groupHeaderValues.get(0);
        if(title.isEmpty() || title.equals("$$zc$$empty$$")){
            title = "";
        }
        for(int i = 1;i<groupHeaderValues.size();i++){
            title+=" - ";
            String arg = groupHeaderValues.get(i);
            if(arg.isEmpty() || arg.equals("$$zc$$empty$$")){
                arg = "";
            }
            title+=arg;
            if(i == groupHeaderValues.size()-1){
                break;
            }
        }
        return title;
    }

    @Override
    public void onPostExecute() {
        // When the fragment has been detached, the stored activity is finished, since
        // getActivity() can no longer be used.
        if(getActivity() == null){
            activity.finish();
            return;
        }
        if(!isAdded()){
            return;
        }
        // The chooser is reset to the first group only when setCallChangeButtonDayChooser(true)
        // was called after doInBackground cleared the flag.
        if (isCallChangeButtonDayChooser)
            changeButtonDayChooser();
        MobileUtil.onPostExecuteOfReports(activity, this, state, zcReport, cal, previousDay, nextDay, zcComponent);

        // Ends the disabled period begun when the task was started.
        MobileUtil.enableDisableActions(menu, nextDay, titleDisp, previousDay, true);
    }

    @Override
    public View getFragmentView() {
        return calView;
    }

    /**
     * Hides the chooser for an empty-grouped report; otherwise shows it and resets to the first
     * group. selectedGroup follows selectedPosition whenever that index exists, so in the
     * empty-grouped case the previous index is reused.
     */
    public void changeButtonDayChooser() {
        if (zcReport.isEmptyGrouped()) {
            chooserParentLinearLayout.setVisibility(View.GONE);
        } else {
            chooserParentLinearLayout.setVisibility(View.VISIBLE);
            selectedPosition = 0;
            buttonDayChooserTextView.setText(Html.fromHtml(getTitle(zcReport.getGroups().get(selectedPosition).getGroupHeaderValues())));

        }

        if (zcReport != null && zcReport.getGroups().size() > 0
                && zcReport.getGroups().size() > selectedPosition) {
            selectedGroup = zcReport.getGroups().get(selectedPosition);
        }
    }

    /**
     * Hands the pending refresh flag to the WeekView once and clears it, then resets scrolling to
     * this fragment's date and redraws.
     */
    public void buildScrollView(){
        if (isRefresh) {

            mWeekView.setRefreshEvents(isRefresh);
            isRefresh = false;
        }
        mWeekView.resetScrollPositions();
        mWeekView.setCal(cal);
        mWeekView.invalidate();
    }

    private List<String> computeLayoutMeasurements(HashMap<String, List<ZCRecord>> groupRecords) {
        List<String> list;

        HashMap<String, List<ZCRecord>> timeInMinutesOfGroupEventList = groupRecords;
        list = new ArrayList<String>();

        List<String> orderedKeys = new ArrayList<String>();

        for(Map.Entry<String,List<ZCRecord>> entry : timeInMinutesOfGroupEventList.entrySet()){
            orderedKeys.add(entry.getKey());
        }


        for (int i = 0; i <  orderedKeys.size(); i++) {
            Integer keyValue =i;
            String keyStrings[] = orderedKeys.get(keyValue).split("_");
            int groupKey =  Integer.parseInt(keyStrings[0]);
            String arr[] = keyStrings[1].split(":");
            int startHr = Integer.parseInt(arr[0]);
            int key = startHr * 60 + Integer.parseInt(arr[1]);
            int equalscount = 0;

            String val = keyStrings[2];

            arr = val.split(":");

            int hr = Integer.parseInt(arr[0]);
            int mnts = Integer.parseInt(arr[1]);

            for (int j = keyValue + 1; j < orderedKeys.size(); j++) {
                String arrTemp[] = orderedKeys.get(j).split("_");
                int groupKeyTemp = Integer.parseInt(arrTemp[0]);
                if (arrTemp != null) {
                    String otherTimeParts[] = arrTemp[1].split(":");
                    int otherStartHr = Integer.parseInt(otherTimeParts[0]);
                    int otherStartMnts = Integer.parseInt(otherTimeParts[1]);

                    String otherEndTime = arrTemp[2];
                    otherTimeParts = otherEndTime.split(":");

                    int otherEndHr = Integer.parseInt(otherTimeParts[0]);
                    int otherEndMnts = Integer.parseInt(otherTimeParts[1]);


                    if (otherStartHr > startHr && otherStartHr < hr || otherEndHr > startHr && otherEndHr < hr) {
                        equalscount++;

                    }

                }
            }
            int breadthRect;
            int availableWidth = display.getWidth() - timeLayoutWidth;
            if (equalscount == 0) {// no overlapping events, so the event takes the full width
                breadthRect = timeLayoutWidth;
                list.add(groupKey+"_" + breadthRect + "_" + (int) (key * percentHeight) + "_" + (availableWidth)
                        + "_" + (int) ((hr * 60 + mnts - key) * percentHeight));

            } else {
                breadthRect = (availableWidth / equalscount) + 1;
                list.add(groupKey+"_" + timeLayoutWidth + "_" + (int) (key * percentHeight)
                        + "_" + (breadthRect)
                        + "_" + (int) ((hr * 60 + mnts - key) * percentHeight));

            }
        }
        return list;
    }

    /**
     * Shows the day as weekday, month, day and year and rebuilds the report footer; any failure is
     * only logged, so the title may be set while the footer is not.
     */
    public void setTitleAndUpdateFooter() {
        try {
            titleTxtView.setText(DateFormat.format("EEE, MMM d, yyyy", cal));
            if (footerActionAndTotalLayout != null) {
                Display display = activity.getWindowManager().getDefaultDisplay();
                ZCViewUtil.updateFooterMenuLayoutOfReport(
                        footerActionAndTotalLayout, activity,
                        zcReport, display.getWidth(), zcReport.getHeaderMenuAction(), this, parentZCViewInterface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        // Marks the next build as a refresh and clears the chooser-reset flag before the shared
        // report-loading code runs.
        isRefresh = true;
        isCallChangeButtonDayChooser = false;
        MobileUtil.doInBackgroundOfReports(activity, this, state, isAccessedComponent, zcReport, isFromCached, cal, zcComponent);
    }

    @Override
    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId() {
        return this.progressBarId;
    }

    @Override
    public void setReloadPageId(int reloadpageId) {
        this.reloadpageId = reloadpageId;
    }

    @Override
    public int getReloadPageId() {
        return this.reloadpageId;
    }

    @Override
    public void setShowCrouton(boolean isShowCrouton) {
        this.isShowCrouton = isShowCrouton;
    }

    @Override
    public boolean getShowCrouton() {
        return this.isShowCrouton;
    }

    /**
     * Exposes the task so callers can check or cancel the current load.
     */
    public ZCAsyncTask getCurrentTask(){
        return calTask;
    }

    /**
     * Only events that carry group records react. One record with quick-view tap actions opens its
     * detail screen; several records open the day's list; one record without such actions does
     * nothing.
     */
    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        if (event.getGroupRecords() != null) {
            // Stores the tapped event as a shared user object under a fixed key before either
            // screen opens.
            MobileUtil.setUserObject("CALENDER_DAYVIEW_MOREEVENTS", event);
            // Records the chooser position on the report so later code, such as
            // setEventsForSelectedDate, can return to this group.
            zcReport.setCalendarReportGroupPosition(selectedPosition);
            if (event.getGroupRecords().size() == 1
                    && zcReport.getQuickViewOnTapRecordAction().getActions().size() > 0) {
                if (event.getGroupRecords().get(0) == null) {
                    return;
                }
                Intent viewIntent = new Intent(activity, DetailViewListActivity.class);
                viewIntent.putExtra("isComponentOpenedFromOpenUrl",activity.getIntent().getBooleanExtra("isComponentOpenedFromOpenUrl",false));
                // The record id is used twice: to find the record's position in the report and as
                // the id itself.
                long recId = event.getGroupRecords().get(0).getRecordId();
                viewIntent
                        .putExtra("POSITION", MobileUtil.getRecordPositionFromRecordId(
                                recId, zcReport));
                viewIntent.putExtra("RECID", event.getGroupRecords().get(0).getRecordId());
                viewIntent.putExtra("FROM", "CAL");
                viewIntent.putExtra("ISFROMHTMLVIEW",activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW",false));
                viewIntent.putExtra("openAsPopup",activity.getIntent().getBooleanExtra("openAsPopup",false));
                viewIntent.putExtra("CALENDAR_EVENT_ID", event.getId());
                viewIntent.putExtra("IS_OPEN_SUMMARY_DIRECTLY", true);
                parentZCViewInterface.onPreExecuteReportActions();
                activity.startActivityForResult(viewIntent, MobileUtil.REQUEST_CODE_RECORD_SUMMARY);

            } else if (event.getGroupRecords().size() > 1) {
                Intent i = new Intent(getContext(), CalendarGroupMonthListActivity.class);
                i.putExtra("isComponentOpenedFromOpenUrl",activity.getIntent().getBooleanExtra("isComponentOpenedFromOpenUrl",false));
                i.putExtra("Group_Position", selectedPosition);
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("ZOHOUSER", zohoUser);
                i.putExtras(mBundle);
                // Sends the current day as yyyy-MM-dd text.
                i.putExtra("Selected_Date", (String) DateFormat.format("yyyy-MM-dd", cal.getTime()));
                i.putExtra("IS_CALENDAR_GROUP_DAYVIEW_LIST", true);
                i.putExtra("CALENDAR_EVENT_ID", event.getId());
                i.putExtra("ISFROMHTMLVIEW", activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW",false));
                i.putExtra("openAsPopup", activity.getIntent().getBooleanExtra("openAsPopup",false));
                parentZCViewInterface.onPreExecuteReportActions();
                activity.startActivityForResult(i, 23);

            }


        }
    }

    /**
     * Sets up a date time interpreter that shows short date values if shortDate is true and long
     * date values otherwise.
     * @param shortDate True if the date values should be short.
     */
    private void setupDateTimeInterpreter(final boolean shortDate) {
        // Builds new formats on every call, using the default locale, so the labels follow locale
        // changes.
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());
                String weekday = weekdayNameFormat.format(date.getTime());
                SimpleDateFormat format = new SimpleDateFormat(" M/d", Locale.getDefault());

                // The short form keeps only the first letter of the weekday name.
                if (shortDate)
                    weekday = String.valueOf(weekday.charAt(0));
                return weekday.toUpperCase() + format.format(date.getTime());
            }

            @Override
            public String interpretTime(int hour) {
                // Uses a 12-hour label: for example, 15 gives "3 PM" and 0 gives "12 AM".
                return hour > 12 ? (hour - 12) + " PM" : (hour == 12 ? "12 PM" : (hour == 0 ? "12 AM" : hour + " AM"));
            }
        });
    }

    /**
     * Opens the edit form only when the report allows editing and the pressed event holds exactly
     * one record; the position and id of that record are passed to the form.
     */
    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
        if(zcReport.isEditAllowed()){
            if(event == null || event.getGroupRecords() == null || event.getGroupRecords().size() != 1){
                return;
            }
            zcReport.setCalendarReportGroupPosition(selectedPosition);
            Intent intent = new Intent(activity, FormActivity.class);
            ZCRecord zcBaseRecord = event.getGroupRecords().get(0);
            intent.putExtra("recordposition", MobileUtil.getRecordPositionFromRecordId(zcBaseRecord.getRecordId(), zcReport));
            intent.putExtra("RECORDLINKID", zcBaseRecord.getRecordId());
            intent.putExtra("FORM_ENTRY_TYPE", ZCForm.FORM_EDIT);
            intent.putExtra("ISFORMSUBFORM", false);
            intent.putExtra("ISFROMHTMLVIEW",activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW",false));
            intent.putExtra("openAsPopup",activity.getIntent().getBooleanExtra("openAsPopup",false));
            parentZCViewInterface.onPreExecuteReportActions();
            activity.startActivityForResult(intent, 16);
        }
    }

    /**
     * Starts add-event mode when the report allows adding. The selection snaps to the nearest
     * start time and spans half an hour; for example, with a 120px hour snapped to 600, it covers
     * 600 to 660 and downY is 630.
     */
    @Override
    public void onEmptyViewLongPress(Calendar time, float touchY) {
        if(zcReport.isAddAllowed()) {
            // Must run before the arrays and paints below are used; it builds them on the first
            // call only.
            initializeAddEventPaintObjects();


            selectedTimeYAxis[0] = mWeekView.getNearestStartTime(touchY);
            currentTouchY = selectedTimeYAxis[0];
            downY = selectedTimeYAxis[0]+mWeekView.getHourHeight()/4;

            dateSelectionScrollState = ADD_EVENT_DRAG_NONE;

            selectedTimeYAxis[1] = selectedTimeYAxis[0]+mWeekView.getHourHeight()/2;


            // Both dates begin as copies of the shown day; the draw callback then sets their time
            // fields from the selection.
            addEventEndDate = (Calendar) cal.clone();
            addEventStartDate = (Calendar) cal.clone();
            // Redraws the scroll view so that onVerticalScrollDispatchDraw paints the new
            // selection.
            verticalScrollView.invalidate();
            isInAddEventMode = true;
        }
        else{
            isInAddEventMode = false;
        }
    }

    /*
    * Title text for an event at the given time
    * */
    protected String getEventTitle(Calendar time) {
        // Adds 1 to Calendar.MONTH because that field counts from zero; hours and minutes are
        // zero-padded, so 9:05 reads "09:05".
        return  String.format("Event of %02d:%02d %s/%d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.MONTH)+1, time.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The year and month arguments are not used: the events always come from the selected group's
     * records for cal's exact Date, and the list is also pushed into the WeekView before being
     * returned.
     */
    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        // Populate the week view with events if it is not null
        List<WeekViewEvent> weekViewEvents;
        Date date = cal.getTime();
        List<ZCRecord> zcRecordList = new ArrayList<ZCRecord>();
        weekViewEvents = MobileUtil.setEventsForSelectedDate(date, selectedGroup != null ? selectedGroup.getEventRecordsMap().get(date) : zcRecordList, activity, zcReport);
        if (mWeekView != null) {
            mWeekView.setEventsList(weekViewEvents);
        }

        return weekViewEvents;
    }

    /**
     * Divides the screen width by 60dp and subtracts 1; for example, 1080px at density 3 gives
     * 1080 / 180 - 1 = 5.
     */
    private int getHorizontalMaxEventsCount() {
        int hourHeight = MobileUtil.dp2px(60,activity);
        return (display.getWidth()/hourHeight)-1;
    }

    /**
     * Only when a task exists is it cancelled and the activity finished with RESULT_CANCELED.
     */
    public void onBackPressed() {

        if(calTask != null){
            calTask.cancel(true);
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inline views set up their own navigation menu and never store the menu, so menu stays
        // null for the enable and disable calls.
        if (isInlineView) {
            setInlineViewNavigationMenu(activity);
            return;
        }
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
        inflater.inflate(R.menu.navigation_menu, menu);
        popup = new PopupWindow(getActivity());
        // Adds options to the submenu of the second inflated item, so the navigation menu needs at
        // least two items.
        MobileUtil.addMenuOptions(menu, activity, -1,null, menu.getItem(1).getSubMenu(), popup, null, true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes every selection here without acting on it.
        return true;
    }

    /**
     * Opens the add form with the selected range. Each date is formatted by its field type: DATE
     * uses the report's date format, and DATE_TIME appends " HH:mm:ss", for example a 2:30 PM
     * start ends in "14:30:00". For any other type only the field name is sent.
     */
    private void addRecordInSelectedDate(Date startDate,Date endDate) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(zcReport.getDateFormat(), Locale.getDefault());
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(zcReport.getDateFormat() + " HH:mm:ss", Locale.getDefault());

        Intent intent = new Intent(activity, FormActivity.class);
        intent.putExtra("FORM_ENTRY_TYPE", ZCForm.FORM_ADD_FROM_VIEW);
        intent.putExtra("ISFROMHTMLVIEW",activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW",false));
        intent.putExtra("openAsPopup",activity.getIntent().getBooleanExtra("openAsPopup",false));
        if (zcReport.getStartDateField() != null) {
            intent.putExtra("START_DATE_FIELD", zcReport.getStartDateField().getFieldName());
            if(zcReport.getStartDateField().getType() == ZCFieldType.DATE){
                intent.putExtra("CAL_SELECTED_STARTDATE", dateFormat.format(startDate));
            }
            else if(zcReport.getStartDateField().getType() == ZCFieldType.DATE_TIME){
                intent.putExtra("CAL_SELECTED_STARTDATE", dateTimeFormat.format(startDate));
            }
        }
        if (zcReport.getEndDateField() != null) {
            intent.putExtra("END_DATE_FIELD", zcReport.getEndDateField().getFieldName());
            if(zcReport.getEndDateField().getType() == ZCFieldType.DATE){
                intent.putExtra("CAL_SELECTED_ENDDATE", dateFormat.format(endDate));
            }
            else if(zcReport.getEndDateField().getType() == ZCFieldType.DATE_TIME){
                intent.putExtra("CAL_SELECTED_ENDDATE", dateTimeFormat.format(endDate));
            }
        }
        // Opens the form without a transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        parentZCViewInterface.onPreExecuteReportActions();
        activity.startActivityForResult(intent, MobileUtil.REQUEST_CODE_ADD_RECORD);
    }



    /**
     * Called when a launched screen returns cancelled; it forces the WeekView to reload its events
     * and redraw.
     */
    public void onResultCanceled() {
        if (mWeekView != null) {
            mWeekView.setRefreshEvents(true);
            mWeekView.invalidate();
        }
    }

    @Override
    public void onResume() {
        if(getActivity() == null){
            activity.finish();
            return;
        }
        super.onResume();
        activity = (ZCActionBarActivity) getActivity();
        // Reapplies the system configuration when the app's configuration differs from it, for
        // example after a font or locale change while paused.
        if(MobileUtil.isAppConfigurationDifferentFromSystem(activity)){
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
        onToggleOfflineAndOnlineMode(MobileUtil.isNetworkAvailable(activity));
        // Makes this fragment's component and report the globally current ones again, since other
        // screens may have replaced them.
        if(zcComponent != null){
            ZOHOCreator.setCurrentComponent(zcComponent);
        }
        if(zcReport != null){
            ZOHOCreator.setCurrentView(zcReport);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(getActivity() == null){
            activity.finish();
            return;
        }
        super.onConfigurationChanged(newConfig);
        MobileUtil.changeDisplayMetricsForConfiguration(activity,newConfig);

        // A shown popup is dismissed because its size and anchor no longer match the new
        // configuration.
        if(popup != null && popup.isShowing()){
            popup.dismiss();
        }

        if(mWeekView != null){
            // The side-by-side event count is recomputed for the new screen width.
            mWeekView.setHorizontalMaxEventCount(getHorizontalMaxEventsCount(),true);
        }
    }


    @Override
    public boolean isAddEventMode() {
        return isInAddEventMode;
    }

    /**
     * While add mode is on, ACTION_MOVE is consumed so the WeekView does not scroll, and
     * auto-scroll starts when the finger nears the visible top or bottom. ACTION_UP ends add mode
     * and opens the form. Other events return false so the WeekView handles them as usual.
     */
    private void handleDayViewTouchEvents() {
        mWeekView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isInAddEventMode) {
                    if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {

                        verticalScrollView.getGlobalVisibleRect(visibleRect);
                        float currentY = event.getY();
                        // Adds the top padding to put the finger Y into the scroll view's content
                        // coordinates, where the scroll offset is measured.
                        currentY = (int) (currentY + verticalScrollView.getPaddingTop());
                        int verticalScrollViewHeight = visibleRect.bottom-visibleRect.top;

                        float thresholdTopValue;
                        float thresholdBottomValue;
                        // downY greater than currentTouchY means the start edge is being dragged
                        // upward, which decides which threshold applies at which edge.
                        if(downY > currentTouchY) {
                            thresholdTopValue = dateSelectionTopBottomThresHoldValue[0];
                            thresholdBottomValue = dateSelectionTopBottomThresHoldValue[1];
                        }
                        else {
                            thresholdTopValue = dateSelectionTopBottomThresHoldValue[1];
                            thresholdBottomValue = dateSelectionTopBottomThresHoldValue[0];
                        }

                        // Past the bottom threshold of the visible area: the Runnable is posted
                        // only on entering this state, so a run of move events does not start
                        // several loops.
                        if((verticalScrollView.getScrollY()+verticalScrollViewHeight-thresholdBottomValue)<currentY){
                            if(dateSelectionScrollState!=ADD_EVENT_DRAG_TO_BOTTOM){
                                dateSelectionScrollState = ADD_EVENT_DRAG_TO_BOTTOM;
                                addEventHandler.postDelayed(addEventRunnable, RUNNABLE_INTERVAL);
                            }
                        }
                        else if((verticalScrollView.getScrollY()+thresholdTopValue)>currentY){
                            if(dateSelectionScrollState!=ADD_EVENT_DRAG_TO_TOP){
                                dateSelectionScrollState = ADD_EVENT_DRAG_TO_TOP;
                                addEventHandler.postDelayed(addEventRunnable, RUNNABLE_INTERVAL);
                            }
                        }
                        else{
                            dateSelectionScrollState = ADD_EVENT_DRAG_NONE;
                            currentTouchY = event.getY();
                            verticalScrollView.invalidate();
                        }

                        return true;


                    }
                    else if(event.getActionMasked() == MotionEvent.ACTION_UP){
                        dateSelectionScrollState = ADD_EVENT_DRAG_NONE;
                        // Mode is cleared and the view redrawn before the form opens, so the
                        // selection rectangle disappears.
                        if(isInAddEventMode) {
                            isInAddEventMode = false;
                            verticalScrollView.invalidate();
                            addRecordInSelectedDate(addEventStartDate.getTime(),addEventEndDate.getTime());
                        }
                    }

                }
                return false;
            }
        });
    }

    /**
     * Builds the paints, arrays, thresholds and auto-scroll loop once. Add mode only turns on
     * after this has run, and the touch listener and draw callback rely on that.
     */
    private void initializeAddEventPaintObjects() {
        if(isAddEventObjectsInitialized){
            return;
        }
        isAddEventObjectsInitialized = true;
        addEventPaint = new Paint();
        selectedTimeYAxis = new float[2];
        visibleRect = new Rect();
        addEventDateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());

        addEventRectF = new RectF();
        addEventTimeTextPaint = new Paint();
        addEventPaint.setColor(activity.getResources().getColor(R.color.calendar_dayview_addevent_background));
        mFreeScrollDistance = 2*scale;
        addEventRectCornerRadius = 2 * scale;
        addEventTimeLimitTextLeftPadding = 15*scale;
        addEventTimeLimitTextBottomPadding = 10*scale;
        addEventTimeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        addEventTimeTextPaint.setColor(Color.parseColor("#ffffff"));
        addEventTimeTextPaint.setTextSize(activity.getResources().getDimension(R.dimen.dayview_addevent_timelimit_textsize));
        addEventTimeTextPaint.setTypeface(TypefaceManager.getInstance().getTypeface(getContext(), ProximaNovaTextStyle.SEMI_BOLD));
        Paint.FontMetrics metrics = addEventTimeTextPaint.getFontMetrics();
        // The text height set here sizes the larger threshold: text height plus two bottom
        // paddings.
        addEventTimeTextHeight = (int)(metrics.descent - metrics.ascent);
        addEventTimeTextHeight = (int)(addEventTimeTextPaint.getTextSize());
        dateSelectionTopBottomThresHoldValue = new float[2];
        dateSelectionTopBottomThresHoldValue[0] = 3*scale;
        dateSelectionTopBottomThresHoldValue[1] = addEventTimeTextHeight+(2*addEventTimeLimitTextBottomPadding);
        addEventRightPadding = 1*scale;
        addEventHandler = new Handler();
        // While the state is TO_TOP or TO_BOTTOM, each tick scrolls 2dp and reposts itself every 8
        // ms. It stops at the top (scrollY 0) or when the visible bottom reaches the WeekView
        // height plus paddings; setting state NONE stops the loop because nothing is reposted.
        addEventRunnable = new Runnable() {
            @Override
            public void run() {
                try{
                if (dateSelectionScrollState == ADD_EVENT_DRAG_TO_TOP) {
                    if (verticalScrollView.getScrollY() == 0) {
                        dateSelectionScrollState = ADD_EVENT_DRAG_NONE;
                    } else {
                        // Asks for a redraw on the next frame so the draw callback pins the
                        // selection edge to the scrolled position.
                        ViewCompat.postInvalidateOnAnimation(verticalScrollView);
                        addEventHandler.postDelayed(this, RUNNABLE_INTERVAL);
                        verticalScrollView.smoothScrollBy(0,-(int)mFreeScrollDistance);
                    }
                }
                else if(dateSelectionScrollState == ADD_EVENT_DRAG_TO_BOTTOM){
                    if((verticalScrollView.getScrollY()+verticalScrollView.getMeasuredHeight())==
                            (mWeekView.getMeasuredHeight()+verticalScrollView.getPaddingBottom()+verticalScrollView.getPaddingTop())){
                        dateSelectionScrollState = ADD_EVENT_DRAG_NONE;
                    }
                    else{
                        ViewCompat.postInvalidateOnAnimation(verticalScrollView);
                        addEventHandler.postDelayed(this, RUNNABLE_INTERVAL);
                        verticalScrollView.smoothScrollBy(0,(int)mFreeScrollDistance);
                    }
                }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Draws the WeekView's time column and axes onto the horizontal scroll view, moved by scrollX
     * so they stay fixed while the day content scrolls sideways; the clip keeps them inside the
     * view.
     */
    @Override
    public void onHorizontalScrollDispatchDraw(Canvas canvas) {
        if(mWeekView != null && horizontalScrollView != null) {
            int saveCount = canvas.save();
            canvas.clipRect(0, 0, horizontalScrollView.getWidth(), horizontalScrollView.getHeight());
            canvas.translate(horizontalScrollView.getScrollX(), 0f);
            mWeekView.drawTimeColumnAndAxes(canvas);
            canvas.restoreToCount(saveCount);

        }


    }

    /**
     * Paints the add-event selection on each draw of the vertical scroll view. It pins the dragged
     * edge during auto-scroll, keeps at least half an hour, clamps to the timeline, rewrites the
     * start and end dates, and draws the rectangle with its time range.
     */
    @Override
    public void onVerticalScrollDispatchDraw(Canvas canvas) {
       if(!isAddEventMode()){
           return;
       }

       // During auto-scroll the dragged edge is pinned to the threshold line of the visible area;
       // subtracting the top padding puts it back in WeekView coordinates.
       if(dateSelectionScrollState!=ADD_EVENT_DRAG_NONE) {
           verticalScrollView.getGlobalVisibleRect(visibleRect);
           int verticalScrollViewHeight = visibleRect.bottom - visibleRect.top;

           float thresholdTopValue;
           float thresholdBottomValue;
           if(downY > currentTouchY) {
               thresholdTopValue = dateSelectionTopBottomThresHoldValue[0];
               thresholdBottomValue = dateSelectionTopBottomThresHoldValue[1];
           }
           else {
               thresholdTopValue = dateSelectionTopBottomThresHoldValue[1];
               thresholdBottomValue = dateSelectionTopBottomThresHoldValue[0];
           }
           if(dateSelectionScrollState == ADD_EVENT_DRAG_TO_BOTTOM){
               currentTouchY = verticalScrollView.getScrollY() + verticalScrollViewHeight - thresholdBottomValue - verticalScrollView.getPaddingTop();
           }
           else if(dateSelectionScrollState == ADD_EVENT_DRAG_TO_TOP){
               currentTouchY = verticalScrollView.getScrollY() + thresholdTopValue - verticalScrollView.getPaddingTop();
           }
       }

       // Below downY the end edge moves; above it the start edge moves, and in both cases the
       // range is pushed out to half an hour when shorter.
       if(downY < currentTouchY) {
           selectedTimeYAxis[1] = currentTouchY;
           if ((selectedTimeYAxis[1] - selectedTimeYAxis[0]) < mWeekView.getHourHeight() / 2) {
               selectedTimeYAxis[1] = selectedTimeYAxis[0] + mWeekView.getHourHeight() / 2;
           }
       }
       else{
           selectedTimeYAxis[0] = currentTouchY;
           if ((selectedTimeYAxis[1] - selectedTimeYAxis[0]) < mWeekView.getHourHeight() / 2) {
               selectedTimeYAxis[0] = selectedTimeYAxis[1] - mWeekView.getHourHeight() / 2;
           }
       }



        float topYLimit = mWeekView.getTopTimeLineY();
        float bottomYLimit = mWeekView.getBottomTimeLineY();

       // Keeps the selection inside the day's drawn timeline.
       if(selectedTimeYAxis[0]<topYLimit){
           selectedTimeYAxis[0] = topYLimit;
       }
        if(selectedTimeYAxis[1]>bottomYLimit){
            selectedTimeYAxis[1] = bottomYLimit;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)horizontalScrollView.getLayoutParams();
        // Lines up the rectangle with the event column: the scroll view's left margin plus the
        // WeekView's time header width.
        addEventRectF.left = layoutParams.leftMargin + mWeekView.getHeaderColumnWidth();
        addEventRectF.top = selectedTimeYAxis[0]+verticalScrollView.getPaddingTop();
        addEventRectF.right =  addEventRectF.left + mWeekView.getEventVisibleWidth()-addEventRightPadding;
        addEventRectF.bottom = selectedTimeYAxis[1]+verticalScrollView.getPaddingTop();

        // Converts the start Y to minutes of the day with a floor of 0; for example, 870 minutes
        // gives hour 2, minute 30, PM, which is 2:30 PM.
        int startTimeMinutes = mWeekView.getMinutesFromY(selectedTimeYAxis[0]);
        startTimeMinutes = startTimeMinutes>0?startTimeMinutes:0;
        addEventStartDate.set(Calendar.HOUR,(startTimeMinutes/60)%12);
        addEventStartDate.set(Calendar.MINUTE,startTimeMinutes%60);
        addEventStartDate.set(Calendar.SECOND,0);
        addEventStartDate.set(Calendar.AM_PM,(startTimeMinutes<12*60?Calendar.AM:Calendar.PM));

        int endTimeMinutes = mWeekView.getMinutesFromY(selectedTimeYAxis[1]);
        // The end is capped at 1439 minutes, so an end at the bottom of the day becomes 11:59 PM
        // instead of rolling into the next day.
        endTimeMinutes = endTimeMinutes<24*60?endTimeMinutes:(24*60)-1;
        addEventEndDate.set(Calendar.HOUR,(endTimeMinutes/60)%12);
        addEventEndDate.set(Calendar.MINUTE,endTimeMinutes%60);
        addEventEndDate.set(Calendar.SECOND,0);
        addEventEndDate.set(Calendar.AM_PM,(endTimeMinutes<12*60?Calendar.AM:Calendar.PM));



        canvas.drawRoundRect(addEventRectF,addEventRectCornerRadius,addEventRectCornerRadius,addEventPaint);
        // When dragging down the label sits near the bottom edge, otherwise near the top; a
        // rectangle shorter than the text height plus two paddings centres the label instead.
        if(downY < currentTouchY) {
            float y = addEventRectF.bottom - addEventTimeLimitTextBottomPadding;
            if ((addEventRectF.bottom - addEventRectF.top) < addEventTimeTextHeight + (2 * addEventTimeLimitTextBottomPadding)) {
                y = addEventRectF.top + ((addEventRectF.bottom - addEventRectF.top) / 2) + (addEventTimeTextHeight / 2);
            }
            canvas.drawText(addEventDateFormat.format(addEventStartDate.getTime()) + " - " + addEventDateFormat.format(addEventEndDate.getTime()), addEventRectF.left + addEventTimeLimitTextLeftPadding, y, addEventTimeTextPaint);
        }
        else{
            float y = addEventRectF.top + addEventTimeTextHeight+addEventTimeLimitTextBottomPadding;
            if((addEventRectF.bottom - addEventRectF.top)<addEventTimeTextHeight+(2*addEventTimeLimitTextBottomPadding)){
                y = addEventRectF.top + ((addEventRectF.bottom - addEventRectF.top)/2)+(addEventTimeTextHeight/2);
            }
            canvas.drawText(addEventDateFormat.format(addEventStartDate.getTime()) + " - " + addEventDateFormat.format(addEventEndDate.getTime()),addEventRectF.left + addEventTimeLimitTextLeftPadding,y, addEventTimeTextPaint);
        }

    }
    /**
     * Acts only on a running or pending task, dismissing its progress bar before cancelling it.
     */
    public void cancelCurrentTask() {
        if(calTask!=null && (calTask.getStatus() == AsyncTask.Status.RUNNING || calTask.getStatus() == AsyncTask.Status.PENDING)){
            MobileUtil.dismissProgressBar((RelativeLayout) getFragmentView().findViewById(progressBarId));
            calTask.cancelAsyncTask();
        }
    }

    /**
     * Reloads the report for the shared current date. A new task is made on each call because an
     * AsyncTask runs only once; -1 keeps the current state. Any open chooser list is collapsed,
     * and actions stay disabled until onPostExecute.
     */
    public void runAsyncTaskInState(int state){
        if(spinnerLayout != null && spinnerLayout.getVisibility() == View.VISIBLE){
            hideListView(spinnerLayout,lstViewHeight);
        }
        if(state != -1) {
            this.state = state;
        }
        cal = (GregorianCalendar) MobileUtil.getCurrentCalObject().clone();
        calTask = new ZCAsyncTask(this);

        MobileUtil.enableDisableActions(menu, nextDay, titleDisp, previousDay, false);
        MobileUtil.setLoaderType(999);
        MobileUtil.executeTask(calTask);

    }

    public void setRefresh(boolean refresh) {
        this.isRefresh = refresh;
    }

    public void setZCComponentObtained(boolean isZCComponentObtained) {
        this.isZCComponentObtained = isZCComponentObtained;
    }

    public boolean isZCComponentObtained() {
        return isZCComponentObtained;
    }

    public void setCallChangeButtonDayChooser(boolean isCallChangeButtonDayChooser) {
        this.isCallChangeButtonDayChooser = isCallChangeButtonDayChooser;
    }

    /**
     * A stored group position of -1 means the selected group's records for cal's exact Date. Any
     * other position shows that group's label and flattens its whole month map into one list; a
     * position out of range leaves the list empty.
     */
    public void setEventsForSelectedDate() {
        Date date = cal.getTime();
        List<ZCRecord> zcRecordList = new ArrayList<ZCRecord>();
        if(zcReport.getCalendarReportGroupPosition() == -1){
            zcRecordList = selectedGroup.getEventRecordsMap().get(date);
        } else {
            if(zcReport.getGroups() != null && zcReport.getGroups().size()>zcReport.getCalendarReportGroupPosition()) {

                HashMap<Date,List<ZCRecord>> eventRecordsMap =  zcReport.getGroups().get(zcReport.getCalendarReportGroupPosition()).getEventRecordsMap();
                if(!zcReport.isEmptyGrouped()) {
                    buttonDayChooserTextView.setText(Html.fromHtml(getTitle(zcReport.getGroups().get(zcReport.getCalendarReportGroupPosition()).getGroupHeaderValues())));
                }
                zcRecordList = new ArrayList<ZCRecord>(MobileUtil.getRecordListFromMonthEvents(eventRecordsMap));

            }
        }


        List<WeekViewEvent> weekViewEvents;
        weekViewEvents = MobileUtil.setEventsForSelectedDate(date, zcRecordList, activity, zcReport);
        if (mWeekView != null) {
            mWeekView.setEventsList(weekViewEvents);
        }

    }

    /**
     * Turns the header black while offline and back to the theme colour online; inline views keep
     * their own header styling.
     */
    private void onToggleOfflineAndOnlineMode(boolean isNetworkAvailable) {
        if(isInlineView){
            return;
        }
        if(!isNetworkAvailable){
            headerLayout.setBackgroundColor(Color.BLACK);
        }
        else{
            headerLayout.setBackgroundColor(themeColor);
        }
    }

    /**
     * Counts the report's records from 00:00:00.000 to 23:59:59.999 of the shared current date, so
     * every time on that day falls inside the range.
     */
    public int getTotalRecordsCountOfCurrentDay() {
        Calendar startDate = GregorianCalendar.getInstance();
        startDate.setTime(MobileUtil.getCurrentCalObject().getTime());
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        Date startDateAfterApplyingHourMinuteSecondMillisecond = startDate.getTime();

        Calendar endDate = GregorianCalendar.getInstance();
        endDate.setTime(MobileUtil.getCurrentCalObject().getTime());
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        endDate.set(Calendar.MILLISECOND, 999);
        Date endDateAfterApplyingHourMinuteSecondMillisecond = endDate.getTime();

        int totalRecordsForGivenDate = ZCViewUtil.getTotalRecordsCount(startDateAfterApplyingHourMinuteSecondMillisecond,endDateAfterApplyingHourMinuteSecondMillisecond,zcReport);
        return totalRecordsForGivenDate;
    }
}
