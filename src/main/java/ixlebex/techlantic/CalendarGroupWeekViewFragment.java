/*
 * Shows a calendar report as one card per group, each card listing the seven days of the current
 * week with that day's events drawn as colored chips packed into at most two rows per day.
 * onCreateView finds the component and report, then starts a ZCAsyncTask on this fragment.
 * doInBackground and onPostExecute pass the fragment's state, calendar and report to the shared
 * report helpers in MobileUtil. setCurrentWeek fills weekDatesList from cal. buildScrollView,
 * setTitleAndUpdateFooter and getTotalRecordsCountOfCurrentWeek all read that list, so they show
 * the current week only after setCurrentWeek has run. Tapping a chip stores the tapped date in
 * MobileUtil's shared calendar and opens a day list or a record detail screen; runAsyncTaskInState
 * later re-clones that shared calendar to reload.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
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

/**
 * The fragment passes itself to ZCAsyncTask as the invoker and supplies the background step, the
 * post-execute step and the progress and reload layout ids that the task uses.
 */
public class CalendarGroupWeekViewFragment extends CalendarChildFragment implements ZCTaskInvoker {
    private static final int LOADNXTWEEK = 1001;
    private static final int LOADPREVWEEK = 1002;
    private static final int LOAD_DATE = 1003;
    private Activity activity;
    private View calView;
    private ZCAsyncTask calTask;
    private ProximaNovaTextView textView;
    /**
     * Task state handed to the MobileUtil report helpers on each load; runAsyncTaskInState
     * replaces it unless it is given -1.
     */
    private int state = 1;
    private boolean isFromCached;
    private Date dateRecDisp;
    private boolean isShowCrouton;
    /**
     * Working calendar for this fragment, cloned from MobileUtil's shared calendar so that moving
     * it here leaves the shared object untouched; after setCurrentWeek it sits on the last day of
     * the week.
     */
    private GregorianCalendar cal;
    private Display display;
    private Menu menu;
    private RelativeLayout previousWeek;
    private RelativeLayout nextWeek;
    private float activityFontScale = 0.0F;
    private boolean isAccessedComponent = false;
    private ZOHOUser zohoUser = null;
    private ZCComponent zcComponent = null;
    private ProximaNovaTextView titleTxtView;
    private ZCReport zcReport;
    private int progressBarId;
    private int reloadPageId;
    private boolean isZCComponentObtained;
    private RelativeLayout titleRelativeLayout;
    private PopupWindow popup;
    private int flagCalChk;
    private int themeColor;
    private LinearLayout headerLayout;
    private LinearLayout footerActionAndTotalLayout;
    private NestedScrollView scrollView;
    private float scale;
    private int padding;
    private LinearLayout listItemHorizonatal;
    private LinearLayout verticalLayout;
    private List<HashMap<Date, List<ZCRecord>>> weekEventsList = new ArrayList<HashMap<Date, List<ZCRecord>>>();
    /**
     * Pixel width a row of chips may fill for one day: the display width minus 83dp, recomputed on
     * configuration change.
     */
    private int listViewItemWidth;
    /**
     * Running pixel width of the chips already placed in the current row; reset for each day and
     * whenever a new row starts.
     */
    private int totalWidth = 0;
    /**
     * Record index of the chip loop, kept as a field so that loop branches can step it back by one
     * and retry the same record in the next row.
     */
    private int tempInt;
    /**
     * True while the current row holds chips that are not yet attached to the day's vertical
     * layout; the code after the loop uses it to attach that last row.
     */
    private boolean isNewViewToAdd = false;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // A clone is needed because setCurrentWeek moves cal by whole days, and the shared
        // calendar must keep the date the user picked.
        cal = (GregorianCalendar) MobileUtil.getCurrentCalObject().clone();
    }
    private List<Date> weekDatesList = new ArrayList<Date>();
    /**
     * Builds the seven dates of the week that contains cal, starting on the report's configured
     * first day of the week.
     */
    public void setCurrentWeek() {
        weekDatesList = new ArrayList<Date>();
        // The report's week-start value is raised by 1 before it is compared with
        // Calendar.DAY_OF_WEEK, which numbers Sunday as 1.
        int calendarWeekStartDay = zcReport.getWeekStartsOnValue()+1;
        int diff = (calendarWeekStartDay-cal.get(Calendar.DAY_OF_WEEK));
        // Keeps the shift between -6 and 0 so the week start is on or before cal's day. Example:
        // start Saturday (7), cal on Wednesday (4) gives 3, which becomes -4 and moves back to the
        // previous Saturday; start Monday (2) from Wednesday gives -2.
        diff = (diff>0) ? diff-7 : diff;
        // GregorianCalendar is lenient by default, so a day number below 1 rolls into the previous
        // month instead of throwing.
        cal.set(Calendar.DATE, cal.get(Calendar.DATE)+diff);

        // Adds the start day and then six following days, so the list always holds exactly seven
        // dates and cal ends on the last one.
        weekDatesList.add(cal.getTime());
        for (int index = 2; index <= 7 ; index++) {
            cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
            weekDatesList.add(cal.getTime());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        activity = getActivity();
        // Saved so onConfigurationChanged can tell whether the system font scale has changed since
        // the view was built.
        activityFontScale = Settings.System.getFloat(activity.getContentResolver(), Settings.System.FONT_SCALE, 1);
        isAccessedComponent = activity.getIntent().getBooleanExtra("isAccessedComponent", false);
        zohoUser = activity.getIntent().getParcelableExtra("ZOHOUSER");
        calView = layoutInflater.inflate(R.layout.calendar_fragment_group_week_layout, viewGroup, false);
        // An inline calendar takes its component from the hosting view interface; a full-screen
        // one uses the globally current component.
        zcComponent = isInlineView ? parentZCViewInterface.getZCComponent() : ZOHOCreator.getCurrentComponent();

        // Without a component nothing can load, so the host activity is closed; the inflated view
        // is still returned because onCreateView must return a view.
        if (zcComponent == null) {
            activity.finish();
            return calView;
        }
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);
        // Only the full-screen calendar owns the action bar title, and it uses the globally
        // current report; an inline one takes its report from the parent interface.
        if (isInlineView == false) {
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
        // The cast requires the parent fragment to be a CalendarInitialFragment; the footer found
        // there is refreshed later in setTitleAndUpdateFooter.
        footerActionAndTotalLayout = (LinearLayout) ((CalendarInitialFragment) getParentFragment()).getFragmentView().findViewById(R.id.footer_with_actions_and_total);

        scrollView = (NestedScrollView) calView.findViewById(R.id.scroll_view);
        headerLayout = (LinearLayout) calView.findViewById(R.id.headerMenuLayout_groupWeek);

        previousWeek = (RelativeLayout) headerLayout.findViewById(R.id.previousMnth);
        nextWeek = (RelativeLayout) headerLayout.findViewById(R.id.nextMnth);
        titleTxtView = (ProximaNovaTextView) headerLayout.findViewById(R.id.titleCal);
        titleTxtView.setIsFixedFontSize(true);

        titleRelativeLayout = (RelativeLayout) headerLayout.findViewById(R.id.titleCalDisp);
        themeColor = MobileUtil.getThemeColor(activity);
        if (isInlineView == false) {
            headerLayout.setBackgroundColor(themeColor);
            // setElevation exists only from Lollipop; 4 is multiplied by the display density so
            // the shadow is 4dp on any screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                float elevation = 4 * scale;
                headerLayout.setElevation(elevation);
            }
        } else {
            // Inline calendars get the header style from the shared helper instead of the theme
            // color and elevation.
            changeInlineCalendarHeaderLayout(headerLayout);
        }
        scale = activity.getResources().getDisplayMetrics().density;
        padding = MobileUtil.dp2px(10, activity);
        display = activity.getWindowManager().getDefaultDisplay();
        // Example: a 1080px-wide display at density 3 gives 1080 - 249 = 831px available to each
        // day's chip row.
        listViewItemWidth = display.getWidth()- MobileUtil.dpToPx(83, activity);
        titleRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Tapping the week title opens the shared date picker instead of stepping one week.
               MobileUtil.createSwitchDateTimePickerDialog(activity);
            }
        });

        // Starts the first load with loader type 999 and disables week navigation and menu actions
        // until onPostExecute re-enables them.
        MobileUtil.setLoaderType(999);
        MobileUtil.setShowLoading(true);
        MobileUtil.executeTask(calTask);
        MobileUtil.enableDisableActions(menu, nextWeek, titleRelativeLayout, previousWeek, false);
        return calView;
    }

    @Override
    public void onPostExecute() {
        // When the fragment has lost its activity, the activity reference captured in onCreateView
        // is finished rather than left showing stale data.
        if (getActivity() == null) {
            activity.finish();
            return;
        }
        // A fragment that is no longer added must not touch views, so the result is dropped.
        if (!isAdded()) {
           return;
        }
        // The shared helper applies the loaded result to the report using the current state and
        // calendar.
        MobileUtil.onPostExecuteOfReports(activity,this,state,zcReport,cal,previousWeek,nextWeek,zcComponent);
        MobileUtil.enableDisableActions(menu, nextWeek, titleRelativeLayout, previousWeek, true);
    }

    /**
     * Rebuilds every group card from scratch from zcReport's groups and weekDatesList; the
     * container is cleared first so repeated calls, such as on configuration change, do not stack
     * duplicate cards.
     */
    public void buildScrollView() {
        LinearLayout overallParentLinearLayout = (LinearLayout) calView.findViewById(R.id.overall_parent_linear_layout);
        overallParentLinearLayout.removeAllViews();
        List<ZCGroup> zcGroups = zcReport.getGroups();
        for (int groupIndex = 0; groupIndex < zcGroups.size(); groupIndex++) {
            ZCGroup zcGroup = zcGroups.get(groupIndex);
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            LinearLayout parentGroupLayout = (LinearLayout) layoutInflater.inflate(R.layout.calendar_item_single_week_view, null);
            LinearLayout titleLayout = (LinearLayout) parentGroupLayout.findViewById(R.id.titleLayout);
            ProximaNovaTextView title = (ProximaNovaTextView) parentGroupLayout.findViewById(R.id.item_title);
            // An empty-grouped report has a single unnamed group, so its header row is hidden.
            if (zcReport.isEmptyGrouped()) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                if (title != null) {
                    title.setText(Html.fromHtml(MobileUtil.getTitle(zcGroup.getGroupHeaderValues())));
                }
            }
            LinearLayout singleGroupParentLinearLayout = (LinearLayout) parentGroupLayout.findViewById(R.id.parent_linear_layout);
            singleGroupParentLinearLayout.removeAllViews();
            for (int weekDatesListIndex = 0; weekDatesListIndex < weekDatesList.size(); weekDatesListIndex++) {
                Date currentDate = weekDatesList.get(weekDatesListIndex);
                List<ZCRecord> zcRecordList = null;

                // Records for the day come from the group's date map. Keys are first matched by
                // Date.toString, which compares to the second, so a key that differs only in
                // milliseconds still matches. An exact key then takes precedence, and a day with
                // no match gets an empty list.
                HashMap<Date, List<ZCRecord>> zcGroupEventRecordsMap = zcGroup.getEventRecordsMap();
                zcRecordList = new ArrayList<ZCRecord>();
                for (Date key: zcGroupEventRecordsMap.keySet()) {
                    if (key.toString().equals(currentDate.toString())) {
                        zcRecordList = zcGroupEventRecordsMap.get(key);
                        break;
                    }
                }
                if (zcGroupEventRecordsMap.containsKey(currentDate)) {
                    zcRecordList = zcGroupEventRecordsMap.get(currentDate);
                }
                View groupWeekSingleRecordLinearLayout = layoutInflater.inflate(R.layout.list_item_single_week_view_elemet, null);
                ProximaNovaTextView currentDateTextView = (ProximaNovaTextView) groupWeekSingleRecordLinearLayout.findViewById(R.id.date_textview);
                ProximaNovaTextView currentDayTextView = (ProximaNovaTextView) groupWeekSingleRecordLinearLayout.findViewById(R.id.day_textview);

                // Today is highlighted only when the date equals MobileUtil.getToday() to the
                // millisecond.
                if (currentDate.equals(MobileUtil.getToday().getTime())) {
                    currentDateTextView.setTextColor(MobileUtil.getThemeColor(activity));
                    currentDayTextView.setTextColor(MobileUtil.getThemeColor(activity));
                }
                currentDateTextView.setText(currentDate.getDate()+"");
                currentDayTextView.setText((String) DateFormat.format("EEE", currentDate));
                verticalLayout = (LinearLayout) groupWeekSingleRecordLinearLayout.findViewById(R.id.list_item_vertical);
                verticalLayout.removeAllViews();
                // Width and row are reset per day; the new row is attached to the day's vertical
                // layout only inside the branches below.
                totalWidth=0;
                listItemHorizonatal = getNewHorizontalLayout(singleGroupParentLinearLayout);
                if (zcRecordList.size() != 0) {
                    for (tempInt = 0;tempInt< zcRecordList.size();tempInt++) {
                        // The flag is true once two rows exist, and createTextView then keeps the
                        // theme color instead of the record's own background color.
                        textView = createTextView(zcRecordList.get(tempInt), verticalLayout.getChildCount() >= 2);
                        Rect bounds = new Rect();
                        Paint textPaint = textView.getPaint();
                        // The overflow label is measured on every pass because the second row must
                        // leave room for it.
                        String moreString = "+" + (zcRecordList.size() - tempInt)+" "+activity.getString(R.string.ui_label_more);
                        int textWidth = 0, moreTextWidth = 0;

                        // The length passed equals the label's length: 1 for "+", the digit count
                        // floor(log10(n))+1, 1 for the space, and the label text. Example: 5
                        // records at index 2 gives n = 3, one digit, so the count is 1+1+1+label
                        // length, matching "+3 " plus the label.
                        textPaint.getTextBounds(moreString, 0, ((int) Math.log10(zcRecordList.size()-tempInt)) + 1 + activity.getString(R.string.ui_label_more).length() +2, bounds);
                        // 20dp is added to the measured label width as room for the overflow
                        // chip's padding and margin.
                        moreTextWidth = bounds.width()+ MobileUtil.dp2px(20, activity);

                        ZCRecord zcRecord = zcRecordList.get(tempInt);
                        // Tag format is Recid_recordId_groupIndex_yyyy-MM-dd. The click listener
                        // splits it on "_" and reads the record id at index 1, the group at index
                        // 2 and the date at index 3.
                        textView.setTag("Recid"+"_"+zcRecord.getRecordId()+"_"+groupIndex+"_"+(String)DateFormat.format("yyyy-MM-dd",currentDate));

                        textPaint = textView.getPaint();
                        textPaint.getTextBounds(zcRecord.getEventTitle(), 0, zcRecord.getEventTitle().length(), bounds);
                        // Chip width is the measured title width plus 10dp for padding and margin.
                        textWidth = bounds.width()+ MobileUtil.dp2px(10, activity);
                        textView.setText(MobileUtil.stringFromHtml(zcRecord.getEventTitle()));
                        if (zcRecord.getEventTitleTextColor() != null) {
                            textView.setTextColor(ZCViewUtil.getColorCodeForString(zcRecord.getEventTitleTextColor(), Color.WHITE));
                        }
                        // First row of the day: chips are appended while they fit in the full
                        // width.
                        if (verticalLayout.getChildCount() == 0) {
                            if (totalWidth+textWidth<=listViewItemWidth) {
                                ///////////// First line in checking for end
                                // If possible TextView is easy to add in the first line
                                totalWidth += textWidth;
                                listItemHorizonatal.addView(textView);
                                isNewViewToAdd = true;
                            } else {
                                // A day with one record that is too wide gets a two-line,
                                // ellipsized, full-width chip centered in a fixed-height row.
                                // break ends the loop, and the code after the loop attaches this
                                // row.
                                if (listItemHorizonatal.getChildCount() == 0 && zcRecordList.size() == 1) {
                                    ///////////// First line after change in view
                                    // If TextView is alone in the horizontal layout
                                    textView.setMaxLines(2);
                                    textView.setEllipsize(TextUtils.TruncateAt.END);
                                    textView.setWidth(listViewItemWidth);
                                    verticalLayout.setPadding(0,0,0,0);
                                    listItemHorizonatal = getNewHorizontalLayout(singleGroupParentLinearLayout);
                                    listItemHorizonatal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int) activity.getResources().getDimension(R.dimen.cal_group_weekview_single_day_height)));
                                    listItemHorizonatal.setGravity(Gravity.CENTER);
                                    listItemHorizonatal.addView(textView);
                                    isNewViewToAdd = true;
                                    break;
                                } else {
                                    ///////////// First line before change in view
                                    if (listItemHorizonatal.getChildCount() == 0) {
                                        ///////////// New view is not in processing
                                        ///////////// Need to add this line for the next loop if not added
                                        totalWidth = 0;
                                        isNewViewToAdd = false;
                                        textView.setEllipsize(TextUtils.TruncateAt.END);
                                        listItemHorizonatal.addView(textView);
                                        verticalLayout.addView(listItemHorizonatal);
                                        listItemHorizonatal = getNewHorizontalLayout(verticalLayout);
                                    } else if (isNewViewToAdd) {
                                        //////////// New view is in processing
                                        //////////// Need to change its postion to first for current TextView
                                        //////////// First line after change in view int the next loop
                                        verticalLayout.addView(listItemHorizonatal);
                                        listItemHorizonatal = getNewHorizontalLayout(verticalLayout);
                                        tempInt--;
                                        isNewViewToAdd = false;
                                        totalWidth = 0;
                                    }
                                }
                            }
                        } else if (verticalLayout.getChildCount() == 1) {
                            ////////// Second line in checking for dont fit or over
                            if (totalWidth+textWidth<=listViewItemWidth-moreTextWidth) {
                                totalWidth += textWidth;
                                listItemHorizonatal.addView(textView);
                                isNewViewToAdd = true;
                            } else {
                                if (tempInt != zcRecordList.size() - 1) {
                                    ////////// Second line after change in view
                                    ////////// check is also for more textView add
                                    if (listItemHorizonatal.getChildCount() == 0) {
                                        ////////// This first loop after change in the second line, current TextView not added
                                        ////////// This should in a new horizontal layout, if not last record
                                        textView.setWidth(listViewItemWidth-totalWidth-moreTextWidth);
                                        totalWidth = 0;
                                        isNewViewToAdd = false;
                                        textView.setEllipsize(TextUtils.TruncateAt.END);
                                        listItemHorizonatal.addView(textView);
                                        textView = createTextView(zcRecordList.get(tempInt),true);
                                        // Overflow tags have the form
                                        // List_groupIndex_yyyy-MM-dd_index; the click listener
                                        // reads the group at index 1 and the date at index 2.
                                        textView.setTag("List_" + groupIndex + "_" + (String) DateFormat.format("yyyy-MM-dd", currentDate) + "_" + tempInt);
                                        textView.setText("+" + (zcRecordList.size() -1- tempInt) + " " + activity.getString(R.string.ui_label_more));
                                        listItemHorizonatal.addView(textView);
                                        verticalLayout.addView(listItemHorizonatal);
                                        listItemHorizonatal = getNewHorizontalLayout(verticalLayout);
                                        break;
                                    } else {
                                        ////////// Current is not added in checking,
                                        ////////// Change the deciding we have taken new list item
                                        ////////// Also subtracting 1 to add current TextView in the next line
                                        tempInt--;
                                        totalWidth=0;
                                        isNewViewToAdd = false;
                                        textView = createTextView(zcRecordList.get(tempInt), true);
                                        textView.setTag("List_" + groupIndex + "_" + (String) DateFormat.format("yyyy-MM-dd", currentDate) + "_" + tempInt);
                                        textView.setText("+" + (zcRecordList.size() - 1 - tempInt) + " " + activity.getString(R.string.ui_label_more));
                                        listItemHorizonatal.addView(textView);
                                        verticalLayout.addView(listItemHorizonatal);
                                        listItemHorizonatal = getNewHorizontalLayout(verticalLayout);
                                        break;
                                    }
                                } else {
                                    //////////// Need to add the last record in a new line
                                    totalWidth=0;
                                    isNewViewToAdd = false;
                                    textView.setEllipsize(TextUtils.TruncateAt.END);
                                    listItemHorizonatal.addView(textView);
                                    verticalLayout.addView(listItemHorizonatal);
                                    listItemHorizonatal = getNewHorizontalLayout(verticalLayout);
                                }
                            }
                        }

                    }
                    // Attaches the row still open when the loop ended; when it is the second row
                    // it gets extra top padding to separate it from the first.
                    if (isNewViewToAdd) {
                        if (verticalLayout.getChildCount() == 1) {
                            listItemHorizonatal.setPadding(0, (int) activity.getResources().getDimension(R.dimen.cal_group_weekview_single_day_padding), 0, 0);
                        }
                        verticalLayout.addView(listItemHorizonatal);
                        listItemHorizonatal = getNewHorizontalLayout(verticalLayout);
                    }
                } else {
                    // A day with no records still gets one empty row, so its height matches the
                    // other days.
                    isNewViewToAdd = true;
                    verticalLayout.addView(listItemHorizonatal);
                    listItemHorizonatal = getNewHorizontalLayout(verticalLayout);
                }
                singleGroupParentLinearLayout.addView(groupWeekSingleRecordLinearLayout);
                // Dividers go between days only, so seven days get six dividers.
                if (weekDatesListIndex != weekDatesList.size()-1) {
                    View divider = new View(activity);
                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
                    divider.setLayoutParams(dividerParams);
                    divider.setBackgroundColor(Color.parseColor("#1F000000"));
                    singleGroupParentLinearLayout.addView(divider);
                }
            }
            LinearLayout parentSingleWeekLayout = (LinearLayout) parentGroupLayout.findViewById(R.id.parent_single_week_layout);
            if (parentSingleWeekLayout != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Only the first card gets a top margin; later cards rely on the bottom margin of
                // the card above, so the gap is not doubled.
                if (groupIndex == 0) {
                    params.setMargins(padding, padding, padding, padding);
                } else {
                    params.setMargins(padding, 0, padding, padding);
                }
                parentSingleWeekLayout.setLayoutParams(params);
            }
            overallParentLinearLayout.addView(parentGroupLayout);
        }
    }
    /**
     * Builds one event chip: single-line, 14sp text, 2dp padding and a 1dp right margin, on a
     * layered background. Its fill is the theme color unless isFirstInList is false and the record
     * has its own background color.
     */
    private ProximaNovaTextView createTextView(ZCRecord zcRecord, boolean isFirstInList) {
        ProximaNovaTextView textView = new ProximaNovaTextView(activity, null);
        FrameLayout.LayoutParams textViewParmas = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textViewParmas.setMargins(0,0,(int) (scale * 1),0);
        textView.setLayoutParams(textViewParmas);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setTextStyle(ProximaNovaTextStyle.NORMAL);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setMaxLines(1);
        textView.setPadding((int)(scale*2),(int)(scale*2),(int)(scale*2),(int)(scale*2));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        MobileUtil.setBackgroundDrawable(textView, activity.getResources().getDrawable(R.drawable.bg_for_group_week_textview));
        // The background is expected to be a LayerDrawable whose event_title_text_bg layer is a
        // GradientDrawable; that layer is recolored per chip.
        LayerDrawable gradientDrawable = (LayerDrawable)textView.getBackground();
        GradientDrawable shape = (GradientDrawable) gradientDrawable
                .findDrawableByLayerId(R.id.event_title_text_bg);
        shape.setColor(MobileUtil.getThemeColor(activity));
        if (!isFirstInList && zcRecord.getEventTitleBgColor() != null) {
            // Unparseable record colors fall back to the theme color.
            shape.setColor(ZCViewUtil.getColorCodeForString(zcRecord.getEventTitleBgColor(), MobileUtil.getThemeColor(activity)));
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    // Overflow chips open the grouped month list for the tagged group and date.
                    // The fourth tag part, the record index, is passed on as
                    // DISPLAY_RECORDS_COUNT.
                    if (((String) view.getTag()).contains("List")) {
                        String tempTag = (String) view.getTag();
                        String[] list = tempTag.split("_");
                        String strDate = "";
                        // Locale.US keeps the parse pattern matching the yyyy-MM-dd text written
                        // into the tag.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        Date tempDate = null;
                        strDate = list[2];
                        try {
                            tempDate = simpleDateFormat.parse(strDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(tempDate);
                        // The tapped date becomes the shared current calendar, so the opened
                        // screen and the next runAsyncTaskInState start from it.
                        MobileUtil.setCurrentCalObject(calendar);
                        zcReport.setCalendarReportGroupPosition(Integer.parseInt(list[1]));
                        Intent intent = new Intent(activity, CalendarGroupMonthListActivity.class);
                        intent.putExtra("isComponentOpenedFromOpenUrl",(activity.getIntent().getBooleanExtra("isComponentOpenedFromOpenUrl", false)));
                        intent.putExtra("openAsPopup",activity.getIntent().getBooleanExtra("openAsPopup", false));
                        intent.putExtra("Group_Position", Integer.parseInt(list[1]));
                        intent.putExtra("Selected_Date",list[2]);
                        intent.putExtra("DISPLAY_RECORDS_COUNT",list[3]);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ZOHOUSER", zohoUser);
                        intent.putExtras(bundle);
                        parentZCViewInterface.onPreExecuteReportActions();
                        // Request code 23 identifies a return from the grouped list screen.
                        activity.startActivityForResult(intent, 23);
                    } else {
                        // Record chips carry the record id, group index and date; the group
                        // becomes the report's current group position before the detail screen
                        // opens.
                        String[] recIdSplit = ((String) view.getTag()).split("_");
                        int index = Integer.parseInt(recIdSplit[2]);
                        String strDate = "";
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        Date tempDate = null;
                        strDate = recIdSplit[3];
                        try {
                            tempDate = simpleDateFormat.parse(strDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(tempDate);
                        MobileUtil.setCurrentCalObject(calendar);
                        zcReport.setCalendarReportGroupPosition(index);
                        // The detail screen opens only when the report defines at least one
                        // quick-view tap action; otherwise the tap just updates the shared date
                        // and group.
                        if (zcReport.getQuickViewOnTapRecordAction().getActions().size() > 0) {
                            Intent intent = new Intent(activity, DetailViewListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("isComponentOpenedFromOpenUrl", (activity.getIntent().getBooleanExtra("isComponentOpenedFromOpenUrl", false)));
                            // The record's list position is found from its id so the detail pager
                            // opens on the tapped record.
                            intent.putExtra("POSITION", MobileUtil.getRecordPositionFromRecordId(Long.valueOf(recIdSplit[1]), zcReport));
                            intent.putExtra("RECID", Long.parseLong(recIdSplit[1]));
                            intent.putExtra("FROM", "CAL");
                            intent.putExtra("ISFROMHTMLVIEW", activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false));
                            intent.putExtra("openAsPopup",activity.getIntent().getBooleanExtra("openAsPopup", false));
                            intent.putExtra("IS_OPEN_SUMMARY_DIRECTLY", true);
                            parentZCViewInterface.onPreExecuteReportActions();
                            activity.startActivityForResult(intent, MobileUtil.REQUEST_CODE_RECORD_SUMMARY);
                        }
                    }

                }
            }
        });
        return textView;
    }

    /**
     * Builds an inflated chip whose shape layer is colored the same way as createTextView, with
     * the same tag-driven click handling but without the openAsPopup and ISFROMHTMLVIEW extras.
     */
    private LinearLayout newTextLayout(ZCRecord zcRecord, boolean isFirstInList) {
        LayoutInflater localInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout returnLinearLayout = (LinearLayout) localInflater.inflate(R.layout.layout_search_filter_listitem_textview, null);
        RelativeLayout textViewShapeLayout = (RelativeLayout) returnLinearLayout.findViewById(R.id.textview_layout);
        LayerDrawable gradientDrawable = (LayerDrawable)textViewShapeLayout.getBackground();
        GradientDrawable shape = (GradientDrawable) gradientDrawable
                .findDrawableByLayerId(R.id.event_title_text_bg);
        shape.setColor(MobileUtil.getThemeColor(activity));
        if (!isFirstInList && zcRecord.getEventTitleBgColor() != null) {
            shape.setColor(ZCViewUtil.getColorCodeForString(zcRecord.getEventTitleBgColor(), MobileUtil.getThemeColor(activity)));
        }
        returnLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    if (((String) view.getTag()).contains("List")) {
                        String tempTag = (String) view.getTag();
                        String[] list = tempTag.split("_");
                        String strDate = "";
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        Date tempDate = null;
                        strDate = list[2];
                        try {
                            tempDate = simpleDateFormat.parse(strDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(tempDate);
                        MobileUtil.setCurrentCalObject(calendar);
                        zcReport.setCalendarReportGroupPosition(Integer.parseInt(list[1]));
                        Intent intent = new Intent(activity, CalendarGroupMonthListActivity.class);
                        intent.putExtra("isComponentOpenedFromOpenUrl",(activity.getIntent().getBooleanExtra("isComponentOpenedFromOpenUrl", false)));
                        intent.putExtra("Group_Position", Integer.parseInt(list[1]));
                        intent.putExtra("Selected_Date",list[2]);
                        intent.putExtra("DISPLAY_RECORDS_COUNT",list[3]);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ZOHOUSER", zohoUser);
                        intent.putExtras(bundle);
                        parentZCViewInterface.onPreExecuteReportActions();
                        activity.startActivityForResult(intent, 23);
                    } else {
                        String[] recIdSplit = ((String) view.getTag()).split("_");
                        int index = Integer.parseInt(recIdSplit[2]);
                        String strDate = "";
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        Date tempDate = null;
                        strDate = recIdSplit[3];
                        try {
                            tempDate = simpleDateFormat.parse(strDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(tempDate);
                        MobileUtil.setCurrentCalObject(calendar);
                        zcReport.setCalendarReportGroupPosition(index);
                        if (zcReport.getQuickViewOnTapRecordAction().getActions().size() > 0) {
                            Intent intent = new Intent(activity, DetailViewListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("isComponentOpenedFromOpenUrl", (activity.getIntent().getBooleanExtra("isComponentOpenedFromOpenUrl", false)));
                            intent.putExtra("POSITION", MobileUtil.getRecordPositionFromRecordId(Long.valueOf(recIdSplit[1]), zcReport));
                            intent.putExtra("RECID", Long.parseLong(recIdSplit[1]));
                            intent.putExtra("FROM", "CAL");
                            intent.putExtra("IS_OPEN_SUMMARY_DIRECTLY", true);
                            parentZCViewInterface.onPreExecuteReportActions();
                            activity.startActivityForResult(intent, MobileUtil.REQUEST_CODE_RECORD_SUMMARY);
                        }
                    }

                }
            }
        });
        return returnLinearLayout;
    }


    /**
     * Returns a detached horizontal row 24dp high with 2dp left and 1dp right padding; callers
     * attach it themselves.
     */
    private LinearLayout getNewHorizontalLayout(LinearLayout parent) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (24*scale));
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setPadding((int)(2*scale),0,(int)(1*scale),0);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    /**
     * Disables every menu item; when menu is null, as for inline views where onCreateOptionsMenu
     * never stores it, nothing happens.
     */
    public void disableActions() {
        if (menu != null) {
            for (int menuInt = 0; menuInt < menu.size(); menuInt++) {
                MenuItem menuItem = menu.getItem(menuInt);
                menuItem.setEnabled(false);
            }
        }
    }

    /*
        Method to enable the menu items
     */
    private void enableActions() {
        if (menu != null) {
            for (int menuInt = 0; menuInt < menu.size(); menuInt++) {
                MenuItem menuItem = menu.getItem(menuInt);
                menuItem.setEnabled(true);
            }
        }
    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        // Loading runs through the shared report helper with this fragment's state, cached flag
        // and week calendar.
        MobileUtil.doInBackgroundOfReports(activity, this, state, isAccessedComponent, zcReport, isFromCached, cal, zcComponent);
    }

    @Override
    public void setProgressBarId(int layoutId) {
        progressBarId = layoutId;
    }

    /**
     * The flag is ignored, so isShowCrouton is never assigned and getShowCrouton always returns
     * false.
     */
    @Override
    public void setShowCrouton(boolean value) {
        // not need
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    @Override
    public void setReloadPageId(int layoutId) {
        reloadPageId = layoutId;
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

    @Override
    public View getFragmentView() {
        return calView;
    }

    /**
     * Inline calendars reuse the host's navigation menu; only a full-screen calendar inflates its
     * own menu and keeps it for enabling and disabling actions.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        if (isInlineView) {
            setInlineViewNavigationMenu(activity);
        } else {
            this.menu = menu;
            menuInflater.inflate(R.menu.navigation_menu, menu);
            popup = new PopupWindow(getActivity());
            // The extra options go into the submenu of the item at index 1, so the inflated menu
            // must have at least two items and the second must have a submenu.
            MobileUtil.addMenuOptions(menu, activity, -1, null, menu.getItem(1).getSubMenu(), popup, null, true);
        }
    }

    public ZCComponent getCurrentZCComponent() {
        return zcComponent;
    }

    public ZCReport getZcReport() {
        return zcReport;
    }

    public void setZCView(ZCReport zcReport) {
        this.zcReport = zcReport;
    }

    /**
     * Reloads the report: -1 keeps the previous state, and cal is re-cloned from the shared
     * calendar so a date chosen in the picker or by a tap is used.
     */
    public void runAsyncTaskInState(int taskState) {
        if (taskState != -1) {
            state = taskState;
        }
        cal = (GregorianCalendar) MobileUtil.getCurrentCalObject().clone();
        // Each reload gets a fresh task object, and navigation stays disabled until onPostExecute.
        calTask = new ZCAsyncTask(this);

        MobileUtil.setLoaderType(999);
        MobileUtil.enableDisableActions(menu, nextWeek, titleRelativeLayout, previousWeek, false);
        MobileUtil.executeTask(calTask);
    }

    /**
     * Example: a week of 3 to 9 March shows "03 Mar - 09 Mar". weekDatesList must not be empty, so
     * setCurrentWeek has to run first.
     */
    public void setTitleAndUpdateFooter() {
        String currentWeek="";
        currentWeek = (String) DateFormat.format("dd MMM",weekDatesList.get(0)) +" - "+(String)DateFormat.format("dd MMM",weekDatesList.get(weekDatesList.size()-1));
        titleTxtView.setText(currentWeek);
        if (footerActionAndTotalLayout != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            // The footer is rebuilt with the current display width so its actions and total fit
            // the screen.
            ZCViewUtil.updateFooterMenuLayoutOfReport(footerActionAndTotalLayout, (ZCActionBarActivity) activity, zcReport, display.getWidth(), zcReport.getHeaderMenuAction(), this, parentZCViewInterface);
        }
    }

    public void setZCComponentObtained(boolean value) {
        isZCComponentObtained = value;
    }

    public boolean isZCComponentObtained() {
        return isZCComponentObtained;
    }

    @Override
    public void onResume() {
        // Without an activity the fragment cannot resume, so the reference kept from onCreateView
        // is finished.
        if (getActivity() == null) {
            activity.finish();
            return;
        }
        super.onResume();

        activity = (ZCActionBarActivity) getActivity();
        // When the app's configuration no longer matches the system's, the system configuration is
        // reapplied through onConfigurationChanged, which also rebuilds the cards.
        if(MobileUtil.isAppConfigurationDifferentFromSystem(activity))
        {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
        onToggleOfflineAndOnlineMode(MobileUtil.isNetworkAvailable(activity));

        // Restores this fragment's component and report as the global current ones, so code that
        // reads ZOHOCreator's current component or view gets this calendar again after the user
        // returns from another screen.
        if (zcComponent != null) {
            ZOHOCreator.setCurrentComponent(zcComponent);
        }
        if (zcReport != null) {
            ZOHOCreator.setCurrentView(zcReport);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        if (getActivity() == null) {
            activity.finish();
            return;
        }
        super.onConfigurationChanged(newConfiguration);
        // The display object was captured in onCreateView; its width is read again so the chip
        // budget follows the new orientation.
        listViewItemWidth = display.getWidth()- MobileUtil.dpToPx(83, activity);
        MobileUtil.changeDisplayMetricsForConfiguration(activity, newConfiguration);
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // The new font scale is only stored; the rebuild below measures text with the current
        // paint in any case.
        float currentActivityFontScale = Settings.System.getFloat(activity.getContentResolver(), Settings.System.FONT_SCALE, 1);
        if (currentActivityFontScale != activityFontScale) {
            activityFontScale = currentActivityFontScale;
        }
        // The cards are rebuilt from the data already loaded; no new load is started.
        buildScrollView();
    }

    /**
     * Only a full-screen header shows network state: black while offline, the theme color while
     * online.
     */
    private void onToggleOfflineAndOnlineMode(boolean isOnline) {
        if(isInlineView) {
            return;
        }
        if(!isOnline)
        {
            headerLayout.setBackgroundColor(Color.BLACK);
        }
        else
        {
            headerLayout.setBackgroundColor(themeColor);
        }
    }

    /**
     * Counts the report's records from the first week date through the last moment of the last
     * week date. The start keeps the time of day cal held when setCurrentWeek ran.
     */
    public int getTotalRecordsCountOfCurrentWeek() {
        Date startDate1, endDate1;
        startDate1 = weekDatesList.get(0);
        endDate1 = weekDatesList.get(weekDatesList.size()-1);
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(endDate1);
        // Pushes the end to 23:59:59.999 so records on the last day are included; for a week
        // ending 9 March the range ends 9 March 23:59:59.999.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        endDate1 = cal.getTime();

        return ZCViewUtil.getTotalRecordsCount(startDate1, endDate1, zcReport);
    }
}
