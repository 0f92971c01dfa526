/*
 * Adapts a list of report records into list rows, building each row once from one of three sources
 * and then refilling it with the record at that position whenever the row is shown or reused. The
 * sources are a calendar event template, a custom layout built from the report's layout markup, or
 * a custom layout built from XML markup. getView inflates the row shell and keeps its parts in a
 * ViewHolder. In the grouped card style (isListDrawableForC4) it also wraps the row in a padded
 * container whose rounded background depends on whether the row is the only, first, last or a
 * middle item. getItemViewType reports these same cases, so recycled rows keep the right
 * background. A separate position-to-boolean map tracks which rows are checked for bulk actions.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCCell;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.components.report.ZCRow;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Backs the inherited ArrayAdapter with the same list it keeps in zcRecords, but overrides
 * getCount, getItem and getItemId so that those methods read zcRecords directly. Because of this,
 * setRecords changes what the list shows without touching the superclass copy.
 */
public class MCRecordListAdapter extends ArrayAdapter<ZCRecord> {

    /**
     * Records being displayed, indexed by list position; replaced wholesale by setRecords.
     */
    private List<ZCRecord> zcRecords = null;
    private LayoutInflater lInfalter = null;
    private Context context = null;
    private ZCReport zcReport = null;
    private Fragment frag = null;
    private List<ZCRow> rows = new ArrayList<ZCRow>();
    private RelativeLayout recordLayout = null;
    /**
     * Set only by the kanban constructors; stays null for plain lists and is exposed through
     * getZCKanbanColumn.
     */
    private ZCKanbanColumn zcKanbanColumn = null;
    private Display display = null;
    public boolean isFromActions = false;
    /**
     * Maps each position to its checked state; keys must run from 0 upward with no gaps, because
     * getCheckedItems and getCheckedItemPositions probe keys 0 to size-1 and unbox the result.
     */
    public HashMap<Integer,Boolean> recsChecked = new HashMap<Integer,Boolean>();

    private ZohoMarkUpBuilder markUpBuilder = null;

    private boolean setEventTitleForCalander = false;
    private boolean updateListItems = true;

    private View itemView = null;
    private ZMLPageComponentsBuilder builderObj;
    private ZCPageLayout pageLayout;
    /**
     * Defaults to true, but the three rounded drawables are loaded only in setListDrawableForC4,
     * so that setter must run before the first getView or calendar rows get null backgrounds.
     */
    private boolean isListDrawableForC4 = true;
    /**
     * When true, rows get a left panel showing the event's time or day progress, and a minimum
     * height of 72dp.
     */
    private boolean isCalendarView;

    //Padding
    private int leftPadding,rightPadding,topPadding,bottomPadding,topPaddingForFirstCell;

    // drawable for round corner of cell of gridlayout and listview
    private Drawable roundedCornerDrawable, topRoundedCornerDrawable, bottomRoundedCornerDrawable;

    /**
     * Used for the calendar and XML custom-layout paths; it creates the markup builder but leaves
     * builderObj and pageLayout null, so reports whose layouts tag is found need the other
     * constructor. The context is cast to AppCompatActivity, so any other Context type throws
     * ClassCastException here.
     */
    public MCRecordListAdapter(Context context, List<ZCRecord> records, ZCReport zcReport, Fragment fragment, RelativeLayout recordLayout, View recMenucontainer) {
        super(context, 0 , records);
        zcRecords = records;
        this.context = context;
        this.zcReport = zcReport;
        markUpBuilder = new ZohoMarkUpBuilder();
        frag = fragment;
        rows = zcReport.getRows();

        this.recordLayout = recordLayout;
        display = ((AppCompatActivity)context).getWindowManager().getDefaultDisplay();
        lInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Starts every existing position unchecked, so the key range 0..size-1 is complete before
        // any toggle or query.
        for (int i = 0; i < zcRecords.size(); i++) {
            recsChecked.put(i, false);
        }
    }

    /**
     * Supplies the page components builder and page layout that getView uses when the report's
     * layouts tag is found. In that case it attaches the builder's width observer to each row and
     * switches the page layout into record-listing mode.
     */
    public MCRecordListAdapter(Context context, List<ZCRecord> records, ZCReport zcReport, Fragment fragment, RelativeLayout recordLayout, ZMLPageComponentsBuilder builderObj, ZCPageLayout pageLayout) {
        super(context, 0 , records);
        zcRecords = records;
        this.context = context;
        this.zcReport = zcReport;
        this.builderObj = builderObj;
        this.pageLayout = pageLayout;
        frag = fragment;
        rows = zcReport.getRows();

        this.recordLayout = recordLayout;
        display = ((AppCompatActivity)context).getWindowManager().getDefaultDisplay();
        lInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < zcRecords.size(); i++) {
            recsChecked.put(i, false);
        }
    }

    /**
     * Delegates all setup to the first constructor, then turns on the calendar event-title
     * template used by getView.
     */
    public MCRecordListAdapter(Context context, List<ZCRecord> records, ZCReport zcReport, Fragment fragment, RelativeLayout recordLayout, View recMenucontainer, boolean setEventTitleForCalander) {
        this(context,records,zcReport,fragment,recordLayout,recMenucontainer);
        this.setEventTitleForCalander = setEventTitleForCalander;
        this.context = context;
    }

    /**
     * Lists the records of one kanban column and keeps the column so callers can retrieve it
     * later.
     */
    public MCRecordListAdapter(Context context, ZCKanbanColumn zcKanbanColumn, ZCReport zcReport, Fragment fragment, RelativeLayout recordLayout, View recMenucontainer) {
        this(context,zcKanbanColumn.getRecords(),zcReport,fragment,recordLayout,recMenucontainer);
        this.zcKanbanColumn = zcKanbanColumn;
    }

    /**
     * Kanban variant of the page-builder constructor, listing that column's records.
     */
    public MCRecordListAdapter(Context context, ZCKanbanColumn zcKanbanColumn, ZCReport zcReport, Fragment fragment, RelativeLayout recordLayout, ZMLPageComponentsBuilder builderObj, ZCPageLayout pageLayout) {
        this(context,zcKanbanColumn.getRecords(),zcReport,fragment,recordLayout,builderObj,pageLayout);
        this.zcKanbanColumn = zcKanbanColumn;

    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        // Looked up before the recycle check because both a new row and a recycled row are bound
        // to this record below.
        ZCRecord record = zcRecords.get(position);
        ViewHolder holder;
        // Construction branch: runs only for a fresh row, so everything chosen here (template,
        // background, margins, card wrapper) stays with the view when it is recycled.
        // getItemViewType keeps rows with different corner styles from being swapped.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout params from the row XML's root are not
            // applied. The grouped card style sets its own params below.
            convertView = lInfalter.inflate(R.layout.layout_for_recordmenu, null);
            holder.recordContentParentLinearLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
            holder.recordContentView = null;
            if(isCalendarView){
                //Left Panel
                holder.leftPanelLinearLayout = (LinearLayout)convertView.findViewById(R.id.leftpanel_layout);
                // The left panel is hidden by default in the row layout. setLeftPanelValues later
                // hides it again for non-day calendar views.
                holder.leftPanelLinearLayout.setVisibility(View.VISIBLE);
                holder.leftPanelPrimaryTextView = (ProximaNovaTextView)convertView.findViewById(R.id.day_or_time_textview);
                holder.leftPanelSecondaryTextView = (ProximaNovaTextView)convertView.findViewById(R.id.allday_or_time_textview);
                holder.recordContentParentLinearLayout.setMinimumHeight(MobileUtil.dp2px(72, context));
                holder.recordContentParentLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
            }

            // Calendar path: every row uses the fixed event template instead of a report layout.
            if (setEventTitleForCalander) {
                holder.recordContentView = lInfalter.inflate(R.layout.calender_list_view_item, null);
                if(isCalendarView){
                    holder.recordContentView.setMinimumHeight(MobileUtil.dp2px(72, context));
                }
                holder.recordContentParentLinearLayout.addView(holder.recordContentView);
                // Grouped card style: the row is inset 10dp on each side, and the rounded
                // background is chosen by position. For example, with three items, row 0 gets top
                // corners, row 1 sharp corners, and row 2 bottom corners plus a 10dp bottom
                // margin.
                if(isListDrawableForC4){
                    float dip = context.getResources().getDisplayMetrics().density;
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                    int leftRightMargin = (int)(10 * dip);
                    // Multiplying by zero always gives zero, so the top and bottom margins between
                    // cards are zero.
                    int topBottomMargin = (int)(0 * dip);
                    params.setMargins(leftRightMargin, topBottomMargin, leftRightMargin, topBottomMargin);
                    if(getCount() == 1) {
                        convertView.setBackground(roundedCornerDrawable);
                    } else {
                        if(position == 0) {
                            convertView.setBackground(topRoundedCornerDrawable);
                        } else if(position == (getCount() - 1)){
                            convertView.setBackground(bottomRoundedCornerDrawable);
                            params.setMargins(leftRightMargin, topBottomMargin, leftRightMargin, leftRightMargin);
                        } else {
                            convertView.setBackground(ContextCompat.getDrawable(context,R.drawable.drop_shadow_bkg_with_sharp_corners));
                        }
                    }
                    convertView.setLayoutParams(params);
                    // The wrapper's grouping background shows through the margins around the card.
                    // The margins take effect because the card is a child of this vertical
                    // LinearLayout.
                    LinearLayout groupLinearLayout = new LinearLayout(context);
                    groupLinearLayout.setOrientation(LinearLayout.VERTICAL);
                    groupLinearLayout.setBackgroundColor(context.getResources().getColor(R.color.calendar_grouping_background));
                    groupLinearLayout.addView(convertView);
                    // divider below every item except the last one
                    if (getCount() != 1 && position != (getCount()-1)) {

                        // A 1dp line with the same side insets separates consecutive cards. It is
                        // skipped after the last card and when there is only one item.
                        View view = new View(context);

                        LayoutParams viewParam = new LayoutParams(LayoutParams.MATCH_PARENT, ((int)(dip * 1)));
                        viewParam.setMargins(leftRightMargin, topBottomMargin, leftRightMargin, topBottomMargin);
                        view.setBackgroundColor(context.getResources().getColor(R.color.recordsummarybgcolor));
                        view.setLayoutParams(viewParam);
                        groupLinearLayout.addView(view);

                    }

                    // The wrapper becomes the returned row. Because the holder tag is set on it
                    // below, a recycled view handed back by the list is this wrapper, and its
                    // holder is still found under holder_id.
                    convertView = groupLinearLayout;
                }
            } else {
                // Non-calendar rows get content only for custom-layout reports. Other reports
                // leave recordContentView null, and the binding step below is skipped for them.
                if(zcReport.isCustomLayout()) {
                    if (zcReport.isLayoutsTagFound()) {
                        // Uses markup from the report's layouts tag through the page builder.
                        // Without that tag, the row is built from XML markup with the markup
                        // builder.
                        // Without a panel pageLayout is null, and the row is built without it.
                        if (this.pageLayout != null) {
                            this.pageLayout.setRecordListing(true);
                        }
                        holder.recordContentView = MobileUtil.constructRecordListingCustomLayoutFromZml(builderObj,zcReport,context,record, position, -1, pageLayout);
                    } else {
                        holder.recordContentView = MobileUtil.constructRecordListingCustomLayoutFromXml(markUpBuilder,zcReport,context,record, position, -1);
                    }
                    holder.recordContentParentLinearLayout.addView(holder.recordContentView);
                    // For the bookings service, a FrameLayout row gets a foreground selector, and
                    // the dropdown layout stops copying the row's pressed state. Other non-kanban
                    // reports get a background selector, with rounded or flat corners depending on
                    // the report's padding flag.
                    if(MobileUtil.isBookingsService() && (convertView instanceof FrameLayout)){
                        convertView.findViewById(R.id.record_menu_dropdownlayout).setDuplicateParentStateEnabled(false);
                        ((FrameLayout) convertView).setForeground(context.getResources().getDrawable(R.drawable.foreground_selector));
                    } else if(!"kanban".equals(zcReport.getType())) {
                        if(zcReport.isPadding()) {
                            MobileUtil.setBackgroundDrawable(convertView, context.getResources().getDrawable(R.drawable.listview_selector_zml));
                        } else {
                            MobileUtil.setBackgroundDrawable(convertView, context.getResources().getDrawable(R.drawable.listview_selector_zml_flatcorner));
                        }
                    }
                    // Marks the row with this string in the plain tag slot. The holder goes in the
                    // separate keyed slot holder_id, so the two tags do not overwrite each other.
                    convertView.setTag("##selector##");
                }
            }
            convertView.setTag(R.id.holder_id,holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.holder_id);
        }
        // Binding step, run for both new and recycled rows. It assumes recordContentView is a
        // ViewGroup, which the two layout branches above are expected to produce.
        if((zcReport.isCustomLayout() || setEventTitleForCalander) && convertView != null){
            // First child of the content view, used only by the XML-markup binder below.
            View view = ((ViewGroup)holder.recordContentView).getChildAt(0);
            if(isCalendarView && holder.leftPanelLinearLayout != null){
                setLeftPanelValues(holder.leftPanelLinearLayout, holder.leftPanelPrimaryTextView, holder.leftPanelSecondaryTextView, record);
            }

            // Calendar rows return here, after filling the template title, so custom-layout
            // binding never runs on them.
            if(setEventTitleForCalander) {
                MobileUtil.setEventTitleForCalendarRecordListing(holder.recordContentView, record, context, isCalendarView);
                return convertView;
            }
            if (zcReport.isLayoutsTagFound()) {
                MobileUtil.setRecordValuesForViews(holder.recordContentView,record,context,false);
                // Attaches the width observer only while the row holds no value under adjust_tag.
                // This check keeps a rebound row from getting the observer again once that tag is
                // present.
                if(convertView.getTag(R.id.adjust_tag) == null){
                    builderObj.attachViewTreeObserverToListRow(((ViewGroup)holder.recordContentView), "width");
                }
            } else {
                MobileUtil.setRecordValuesForXMLViews(view, record,context);
            }
        }

        return convertView;
    }

    /**
     * In calendar day view the primary text shows either the start time or a "day k/n" counter,
     * and the secondary text shows the end time, start time, end time or the all-day label. Both
     * texts are set even when the panel is hidden; they are empty strings in that case.
     */
    private void setLeftPanelValues(LinearLayout leftPanelLinearLayout, ProximaNovaTextView leftPanelPrimaryTextView, ProximaNovaTextView leftPanelSecondaryTextView, ZCRecord record){

        String primaryText = "";
        String secondaryText = "";

        if(zcReport.isCalenderDayView()){
            leftPanelLinearLayout.setVisibility(View.VISIBLE);
            // A result of 1 means start and end fall on the same calendar day, so the panel shows
            // start and end times in 12-hour form.
            if(calculateNoOfDaysBetweenTwoDates(record.getStartTime(), record.getEndTime()) == 1) {
                leftPanelPrimaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                leftPanelPrimaryTextView.setTextColor(context.getResources().getColor(R.color.calendar_leftpanel_alldayOrTimeColor));
                primaryText = getTimeInMeridian(record.getStartTime());
                secondaryText = getTimeInMeridian(record.getEndTime());
            } else {

                leftPanelPrimaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                leftPanelPrimaryTextView.setTextColor(context.getResources().getColor(R.color.calendar_leftpanel_dayOrTimeColor));

                // k counts calendar days from the event start through the currently shown date,
                // inclusive. For a three-day event viewed on its second day, k=2 and n=3, giving
                // "<day label> 2/3".
                int currentEventDays = calculateNoOfDaysBetweenTwoDates(record.getStartTime(),MobileUtil.getCurrentCalObject().getTime());
                int totalEventDays = calculateNoOfDaysBetweenTwoDates(record.getStartTime(), record.getEndTime());
                primaryText = context.getResources().getString(R.string.calendar_label_day) + " " + currentEventDays + "/" + totalEventDays;

                // Shows the start time on the event's first day and the end time on its last day
                // (current date to end is one day). On any day between, it shows the all-day
                // label. In the 2/3 example above, the all-day label appears.
                secondaryText = calculateNoOfDaysBetweenTwoDates(record.getStartTime(),MobileUtil.getCurrentCalObject().getTime()) == 1 ? getTimeInMeridian(record.getStartTime()) : calculateNoOfDaysBetweenTwoDates(MobileUtil.getCurrentCalObject().getTime(),record.getEndTime()) == 1 ? getTimeInMeridian(record.getEndTime()) : context.getResources().getString(R.string.calendar_label_allday);

            }
        } else {
            leftPanelLinearLayout.setVisibility(View.GONE);
        }

        leftPanelPrimaryTextView.setText(primaryText);
        leftPanelSecondaryTextView.setText(secondaryText);
    }

    /**
     * Formats with a 12-hour clock and an AM/PM marker in the default locale and time zone. For
     * example, 14:05 gives "02:05 PM" in an English locale. A new formatter is created on each
     * call.
     */
    private String getTimeInMeridian(Date date){

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a"); //No I18N
        return sdf.format(date);
    }

    /**
     * Counts calendar days from startDate to endDate inclusive. The start is moved to 00:00:00.000
     * and the end to 23:59:59.999, so the difference is always one millisecond short of whole
     * days. Rounding to the nearest whole day absorbs that part and any daylight-saving shift.
     */
    private int calculateNoOfDaysBetweenTwoDates(Date startDate, Date endDate){

        Calendar startDateCal = GregorianCalendar.getInstance();
        startDateCal.setTime(startDate);
        startDateCal.set(Calendar.HOUR_OF_DAY, 0);
        startDateCal.set(Calendar.MINUTE, 0);
        startDateCal.set(Calendar.SECOND, 0);
        startDateCal.set(Calendar.MILLISECOND, 0);
        Date modifiedStartDate = startDateCal.getTime();

        Calendar endDateCal = GregorianCalendar.getInstance();
        endDateCal.setTime(endDate);
        endDateCal.set(Calendar.HOUR_OF_DAY, 23);
        endDateCal.set(Calendar.MINUTE, 59);
        endDateCal.set(Calendar.SECOND, 59);
        endDateCal.set(Calendar.MILLISECOND, 999);
        Date modifiedEndDate = endDateCal.getTime();

        long diff = modifiedEndDate.getTime() - modifiedStartDate.getTime();
        // Same day: 86,399,999 ms / 86,400,000 rounds to 1. End two days after start: (3
        // days − 1 ms) / 1 day rounds to 3.
        int days = (int) Math.round((double) diff / (24 * 60 * 60 * 1000));

        return days;
    }

    /**
     * Walks the view tree depth first, recursing into every child. It fills each view whose
     * field_names_tag lists fields of this record, putting joined text into TextViews and images
     * into a CustomRelativeLayout whose first child is an ImageView.
     */
    private void setRecordValuesForViews(View view, ZCRecord record){

        if(view instanceof ViewGroup){
            ViewGroup decorgroup = (ViewGroup)view;
            int viewCount = decorgroup.getChildCount();
            for(int viewPosition = 0 ; viewPosition < viewCount ; viewPosition++){
                View decorview = decorgroup.getChildAt(viewPosition);
                String ivid = (String) decorview.getTag(R.id.individual_view_id_tag);
                String fieldNames = (String) decorview.getTag(R.id.field_names_tag);
                Object fieldsSeparatorObj = decorview.getTag(R.id.field_names_separator_tag);
                String fieldsSeparator;
                if(fieldsSeparatorObj != null){
                    fieldsSeparator = (String) fieldsSeparatorObj;
                } else {
                    // Default separator, used when a view has no field_names_separator_tag.
                    fieldsSeparator = ", "; //NO I18N
                }

                if(fieldNames != null){
                    // The field list is split on a literal "|". Pattern.quote is needed because
                    // split takes a regex and a bare "|" would match the empty string. For
                    // example, tokens "City|Country" with values X and Y give "X, Y".
                    String fieldNamesArray[] = fieldNames.split(Pattern.quote("|"));
                    StringBuilder sb = new StringBuilder();
                    boolean isTextSet = false;
                    for(int fieldNameIndex = 0; fieldNameIndex < fieldNamesArray.length; fieldNameIndex++){

                        String fieldNameToken = fieldNamesArray[fieldNameIndex];
                        Boolean isFieldNameToken = isFieldNameToken(fieldNameToken, record);
                        // Holds only the result for the last token, so whether any text is set
                        // depends on whether the final token names a field of this record.
                        isTextSet = isFieldNameToken;
                        if(isFieldNameToken){

                            String fieldValue = getValueToSetFromRecordValue(fieldNameToken, record);
                            sb.append(fieldValue);
                            // The separator goes after every token that matches except the last
                            // position in the list, even if the tokens after it don't match.
                            if(fieldNameIndex != fieldNamesArray.length - 1){
                                sb.append(fieldsSeparator);
                            }
                        }
                    }

                    if(decorview != null && isTextSet) {
                        if(decorview instanceof TextView){
                            ((TextView)decorview).setText(sb.toString());
                        } else if(decorview instanceof CustomRelativeLayout){
                            CustomRelativeLayout nestedCustomLayout = (CustomRelativeLayout)decorview;
                            // Image case: the joined field value is used as the cache key and
                            // link.
                            View childRVView = ((CustomRelativeLayout)decorview).getChildAt(0);
                            if(childRVView instanceof ImageView){
                                String linkName = sb.toString();
                                Bitmap remoteImage = null;
                                ZCRecordValue zcRecordValue = null;

                                List<ZCRecordValue> recordValues = record.getValues();
                                for(int i=0 ; i<recordValues.size(); i++) {
                                    // Compares against the whole unsplit field list, so a record
                                    // value is found only when the tag names exactly one field.
                                    if(recordValues.get(i).getField().getFieldName().equals(fieldNames)){
                                        zcRecordValue = recordValues.get(i);
                                        break;
                                    }
                                }

                                // Looks for a bitmap cache in the ListReportFragment shown in
                                // fragment_place. That fragment may sit there directly or, under a
                                // PageFragment, as the child fragment given by getViewFragmentID
                                // (0 means none). In ListReportActivity, only a direct
                                // ListReportFragment is checked.
                                if(context instanceof  ApplicationDashBoardActivity){
                                    if(((ApplicationDashBoardActivity)context).getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof ListReportFragment){
                                        ListReportFragment listReportFragment = (ListReportFragment)((ApplicationDashBoardActivity)context).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                                        remoteImage = listReportFragment.getBitmapFromMemCache(linkName);
                                    } else if (((ApplicationDashBoardActivity)context).getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof PageFragment) {
                                        PageFragment pageFragment = (PageFragment) ((ApplicationDashBoardActivity)context).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                                        int viewFragmentID = pageFragment.getViewFragmentID();
                                        if(viewFragmentID != 0) {
                                            ListReportFragment listReportFragment = (ListReportFragment)pageFragment.getChildFragmentManager().findFragmentById(viewFragmentID);
                                            remoteImage = listReportFragment.getBitmapFromMemCache(linkName);
                                        }
                                    }
                                } else if(context instanceof ListReportActivity){
                                    if(((ListReportActivity)context).getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof ListReportFragment) {
                                        ListReportFragment listReportFragment = (ListReportFragment) ((ListReportActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                                        remoteImage = listReportFragment.getBitmapFromMemCache(linkName);
                                    }
                                }
                                ImageView recordImageView = (ImageView)(nestedCustomLayout).getChildAt(0);
                                // Order of preference: a cached bitmap, then a load through
                                // loadBitmapFromSpriteIfAvailable when there is a link and a
                                // display value, otherwise the placeholder image.
                                if(remoteImage != null){
                                    recordImageView.setImageBitmap(remoteImage);
                                } else if(recordImageView != null && linkName != null && linkName.length() > 0 && (zcRecordValue != null && zcRecordValue.getDisplayValue() != null)){
                                    MobileUtil.loadBitmapFromSpriteIfAvailable(null, context, linkName, recordImageView, record.getRecordId(), zcRecordValue,null,null,null);
                                } else {
                                    recordImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.imagedrawable));
                                }
                            }
                        }
                    }
                }
                // Recurses into every child, including ones just filled, so nested layouts are
                // reached. The recursion returns at once for non-ViewGroup views.
                setRecordValuesForViews(decorview,record);
            }
        }
    }

    /**
     * Linear scan: true if any record value's field name equals the token exactly.
     */
    private Boolean isFieldNameToken(String fieldName, ZCRecord record){

        boolean isFieldNameToken = false;
        List<ZCRecordValue> recordValues = record.getValues();
        for(int i=0;i< recordValues.size();i++){
            if(recordValues.get(i).getField().getFieldName().equals(fieldName)){
                isFieldNameToken = true;
                break;
            }
        }
        return isFieldNameToken;
    }

    /**
     * Returns the display value of the last record value with this field name, because the loop
     * never breaks. Returns an empty string when no field matches.
     */
    private String getValueToSetFromRecordValue(String fieldName, ZCRecord record){
        String fieldValue = "";
        List<ZCRecordValue> recordvalues = record.getValues();
        ZCRecordValue fieldValueToSet;
        for(int i=0;i< recordvalues.size();i++){
            ZCRecordValue recordvalue = recordvalues.get(i);
            if(recordvalue.getField().getFieldName().equals(fieldName)){
                fieldValueToSet = recordvalue;
                fieldValue = fieldValueToSet.getDisplayValue();
            }
        }
        return fieldValue;
    }

    /**
     * Styles and fills one text view from a record value. It falls back to the cell's settings for
     * size, color and weight when the value has none of its own.
     */
    private void setTextProps(ZCRecordValue RecordValue, ProximaNovaTextView tv, ZCCell curcell)
    {

        int bgColor = RecordValue.getBgColor();
        tv.setBackgroundColor(bgColor);
        // Value font sizes "16px" and "14px" map to 16sp and 14sp, and any other non-empty size
        // gives 12sp. With no value size, cell size 1 gives 13sp, size 2 gives 15sp, and anything
        // else gives 17sp.
        if(RecordValue.getFontSize() != null && !RecordValue.getFontSize().equals(""))
        {
            if(RecordValue.getFontSize().equals("16px"))
            {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            else if (RecordValue.getFontSize().equals("14px"))
            {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            else
            {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        }
        else
        {
            if (curcell.getFontSize() == ZCCell.TEXTSIZESMALL)
            {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
            else if (curcell.getFontSize() == ZCCell.TEXTSIZEMEDIUM)
            {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            else
            {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            }
        }
        if (RecordValue.isTextColorApplied()) {
            tv.setTextColor(RecordValue.getTextColor());
        }else {
            // Grey fallback, used only when the value has no text color and the cell has no
            // opacity. Opacity "dark" and "medium" get their own colors, and any other opacity
            // string gets the light color.
            int color = Color.parseColor("#717984");
            if (curcell.getOpacity() != null) {
                if (curcell.getOpacity().equals("dark")){
                    tv.setTextColor(context.getResources().getColor(R.color.opacity_dark));
                }
                else if(curcell.getOpacity().equals("medium")){
                    tv.setTextColor(context.getResources().getColor(R.color.opacity_medium));
                }
                else {
                    tv.setTextColor(context.getResources().getColor(R.color.opacity_light));
                }
            }
            else{
                tv.setTextColor(color);
            }

        }


        if(RecordValue.isBold() && RecordValue.isItalic())
        {
            tv.setTextStyle(ProximaNovaTextStyle.BOLD_ITALIC);
        }
        else if (RecordValue.isBold() == true)
        {
            tv.setTextStyle(ProximaNovaTextStyle.BOLD);
        }
        else if(RecordValue.isItalic())
        {
            tv.setTextStyle(ProximaNovaTextStyle.ITALIC);
        }
        else
        {
            // Used only when the value is neither bold nor italic. Any cell style other than
            // "regular" or "bold" gives the light style.
            if (curcell.getFontStyle().equals("regular"))
            {
                tv.setTextStyle(ProximaNovaTextStyle.NORMAL);
            }
            else if (curcell.getFontStyle().equals("bold"))
            {
                tv.setTextStyle(ProximaNovaTextStyle.BOLD);
            }
            else
            {
                tv.setTextStyle(ProximaNovaTextStyle.LIGHT);
            }
        }

        // Underline and strike-through are set afresh, so a recycled view loses any it had before;
        // the other flags, anti-aliasing included, stay.
        int paintFlags = tv.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        if(RecordValue.isUnderLine() && RecordValue.isLineThrough())
        {
            tv.setPaintFlags(paintFlags | Paint.UNDERLINE_TEXT_FLAG |Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else if(RecordValue.isUnderLine() == true)
        {
            tv.setPaintFlags(paintFlags | Paint.UNDERLINE_TEXT_FLAG);
        }
        else if(RecordValue.isLineThrough() == true)
        {
            tv.setPaintFlags(paintFlags | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else
        {
            tv.setPaintFlags(paintFlags);
        }

        String displayValue = RecordValue.getDisplayValue();
        // Html.fromHtml turns markup and entities into plain text. External fields are decoded a
        // second time, so entities that were escaped twice also end up as text.
        displayValue = Html.fromHtml(displayValue).toString();
        if(RecordValue.getField() != null) {
            if(RecordValue.getField().getType().equals(ZCFieldType.EXTERNAL_FIELD))
                displayValue = Html.fromHtml(displayValue).toString();
        }
        Intent mIntent=((AppCompatActivity)context).getIntent();
        // Offline stored views keep date and date-time values as long timestamps. These are turned
        // back into text using the date format and time zone saved with the downloaded view, which
        // is looked up by the current component's stored table name.
        if(mIntent.getBooleanExtra("STORED_VIEW", false)){

            String viewURL = ZOHOCreator.getCurrentComponent().getOfflineStoredTableName();
            HashMap<String, HashMap<String, String>> hashmapViewDetails = ZOHOCreator.getRecordDBHelper().getDownloadedViewDetails("view_details");
            HashMap<String, String> hmap = hashmapViewDetails.get(viewURL);

            String dateFormat = hmap.get("DATE_FORMAT");
            String timeZone = hmap.get("TIME_ZONE");
            if(RecordValue.getField().getType() != null) {
                if (RecordValue.getField().getType().equals(ZCFieldType.DATE)){
                    displayValue = ZCOfflineUtil.convertLongtoDateString(displayValue, dateFormat, timeZone);
                }else if (RecordValue.getField().getType().equals(ZCFieldType.DATE_TIME)) {
                    displayValue = ZCOfflineUtil.convertLongTimetoDateTimeString(displayValue, dateFormat, timeZone);
                }
            }
        }

        // Vertical padding is 2.5dp and horizontal padding 5dp, in pixels. At density 2 that gives
        // 5px and 10px.
        int outdensityreportview =  (int) (2.5 * context.getResources().getDisplayMetrics().density);
        int indensityreportview =  (int) ( 5 * context.getResources().getDisplayMetrics().density);

        tv.setText(displayValue);
        // A background color of 0 (fully transparent) or empty text gets no horizontal padding, so
        // colored chips get side padding and plain text stays flush.
        if (bgColor != 0 && tv.getText() != null && tv.getText().length() != 0)
        {
            tv.setPadding(indensityreportview, outdensityreportview, indensityreportview, outdensityreportview);
        }
        else
        {
            tv.setPadding(0, outdensityreportview, 0, outdensityreportview);
        }
    }

    /**
     * Bitmap drawable that remembers which download task is filling its view. A weak reference is
     * used so that the drawable does not keep the task alive.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<MCImageDownloaderTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, MCImageDownloaderTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference =
                    new WeakReference<MCImageDownloaderTask>(bitmapWorkerTask);
        }

        /**
         * Returns null once the task has been garbage collected.
         */
        public MCImageDownloaderTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Row ids are positions, so they change when records are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Returns the index of the record with the same id in the report's record list from
     * MobileUtil. If several match, the last one wins. If none match, it returns 0, which is the
     * same result as a match at index 0.
     */
    protected int getPOsitionToBePassed(ZCRecord record)
    {
        int poistion = 0;
        List<ZCRecord> records  =  MobileUtil.getRecords(zcReport);
        for(int i=0;i < records.size();i++)
        {
            ZCRecord tempRec = records.get(i);
            if(tempRec.getRecordId() == record.getRecordId())
                poistion = i;

        }
        return poistion;
    }
    @Override
    public int getCount() {
        return zcRecords.size();
    }

    @Override
    public ZCRecord getItem(int position) {
        return zcRecords.get(position);
    }


    /**
     * Loads the corner drawables used by getView's grouped card style. The all-corners drawable is
     * a shadow background on Lollipop and later, and a selector drawable on older versions. When
     * the flag is false, the drawables are left as they were.
     */
    public void setListDrawableForC4(boolean isListDrawableForC4) {
        this.isListDrawableForC4 = isListDrawableForC4;
        if(this.isListDrawableForC4) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                roundedCornerDrawable = ContextCompat.getDrawable(context,R.drawable.drop_shadow_bkg_with_round_corners);
            } else {
                roundedCornerDrawable = ContextCompat.getDrawable(context,R.drawable.round_corner_reocrdlist_selector_unselector);
            }
            topRoundedCornerDrawable = ContextCompat.getDrawable(context,R.drawable.drop_shadow_bkg_with_top_round_corner);
            bottomRoundedCornerDrawable = ContextCompat.getDrawable(context,R.drawable.drop_shadow_bkg_with_bottom_round_corner);
        }
    }

    /**
     * Types 3 (only item), 1 (first) and 2 (last) match the backgrounds chosen in getView. Middle
     * rows, and every row when the flag is off, fall through to the superclass value of 0.
     */
    @Override
    public int getItemViewType(int position) {
        if(isListDrawableForC4) {
            if (getCount() == 1) {
                return 3;
            } else if (position == 0) {
                return 1;
            } else if (position == (getCount() - 1)) {
                return 2;
            }
        }

        return super.getItemViewType(position);
    }

    /**
     * Must cover every value returned by getItemViewType (0 to 3). ListView reads this when the
     * adapter is set, so the flag should be settled before that.
     */
    @Override
    public int getViewTypeCount() {
        return isListDrawableForC4 ? 4 : 1;
    }

    /**
     * Read only when a row is created, so rows built before this call keep their previous layout
     * until they are discarded.
     */
    public void setCalendarView(boolean isCalendarView) {
        this.isCalendarView = isCalendarView;
    }

    /**
     * Parts of a row looked up once at creation. The left panel fields stay null unless the row
     * was built while the calendar view was on.
     */
    public class ViewHolder {
        public View recordContentView;
        public LinearLayout recordContentParentLinearLayout;
        public LinearLayout leftPanelLinearLayout;
        public ProximaNovaTextView leftPanelPrimaryTextView;
        public ProximaNovaTextView leftPanelSecondaryTextView;
    }


    public void setFromActions(boolean isFromActions)
    {
        this.isFromActions = isFromActions;
    }

    public boolean isFromActions()
    {
        return this.isFromActions;
    }

    /**
     * Walks positions 0..size-1 of the checked map and takes each checked index from the report's
     * record list in MobileUtil, not from zcRecords.
     */
    public List<ZCRecord> getCheckedItems()
    {
        List<ZCRecord>  checkedRecords = new ArrayList<ZCRecord>();
        for(int i=0; i < recsChecked.size();i++)
        {
            if(recsChecked.get(i))
            {
                checkedRecords.add(MobileUtil.getRecords(zcReport).get(i));
            }
        }
        return checkedRecords;
    }

    /**
     * The position must already be a key, which the constructors and updateMap ensure; otherwise
     * unboxing the missing value throws NullPointerException.
     */
    public void toggleChecked(int position)
    {
        if(recsChecked.get(position))
        {
            recsChecked.put(position, false);
        }
        else
        {
            recsChecked.put(position, true);
        }
    }

    /**
     * Positions come out in ascending order because keys are probed from 0 upward.
     */
    public List<Integer> getCheckedItemPositions()
    {
        List<Integer> checkPositions = new ArrayList<Integer>();
        for(int i=0; i < recsChecked.size();i++)
        {
            if(recsChecked.get(i))
            {
                checkPositions.add(i);
            }
        }
        return checkPositions;
    }

    /**
     * Adds an unchecked entry for every index up to the report's current record count and keeps
     * existing states. Entries are never removed, so the map can stay longer than the list after
     * records shrink.
     */
    public void updateMap()
    {
        for (int i = 0; i < MobileUtil.getRecords(zcReport).size(); i++) {
            if (!recsChecked.containsKey(i))
            {
                recsChecked.put(i, false);
            }
        }
    }

    private boolean isRecordsFromBaseAdapter = false;

    public boolean isRecordsFromBaseAdapter() {
        return isRecordsFromBaseAdapter;
    }

    public void setRecordsFromBaseAdapter(boolean isRecordsFromBaseAdapter) {
        this.isRecordsFromBaseAdapter = isRecordsFromBaseAdapter;
    }

    /**
     * Swaps the backing list for getCount, getItem and getView. It does not resize recsChecked or
     * notify the list view, so callers must do both.
     */
    public void setRecords(List<ZCRecord> zcRecords){
        this.zcRecords = zcRecords;
    }

    public List<ZCRecord> getRecords(){
        return this.zcRecords;
    }

    public ZCKanbanColumn getZCKanbanColumn(){
        return this.zcKanbanColumn;
    }

    /**
     * Stores the flag; nothing in this adapter reads it afterwards.
     */
    public void setUpdateListItems(boolean updateListItems) {
        this.updateListItems = updateListItems;
    }
}
