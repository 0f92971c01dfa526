/*
 * Adapts grouped report records to a sectioned list with pinned headers: each ZCGroup becomes a
 * section with one header row showing its title and one row per record. A row's content is built
 * once per new view, as a calendar event item or as a custom layout made from ZML through the page
 * builder or from XML markup. A recycled row keeps that content view and only gets the next
 * record's values. Next to the groups the adapter keeps two parallel per-group maps of selection
 * flags and records, keyed by record index. The toggle methods change these maps, getCheckedItems
 * reads them, and updateMap rebuilds them whenever setZCGroups replaces the groups.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCCell;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.components.report.ZCRow;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class MCGroupByArrayAdapter extends SectionedBaseAdapter {

    /**
     * When set through setHtmlTag, its group header text color overrides the theme color, unless
     * that color is -1.
     */
    private ZCHtmlTag htmlTag;
    private int topPadding;
    private int bottomPadding;
    private int leftPadding;
    private int rightPadding;
    private int topPaddingForFirstCell;
    private View v = null;
    private List<ZCGroup> zcGroups;
    private ZCReport zcReport = null;
    private int groupHeaderTextColor;
    private int groupHeaderBGColor;
    private List<ZCRow> rows = new ArrayList<>();
    private LayoutInflater inflator;
    private Display display = null;
    private Context context;
    /**
     * One map per group, in the same order as zcGroups; the key is the record's index within its
     * group and the value is whether that record is selected.
     */
    public List<HashMap<Integer, Boolean>> checked = new ArrayList<>();
    /**
     * Parallel to checked: the same group and index keys map to the record that was at that index
     * when the maps were last built.
     */
    public List<HashMap<Integer, ZCRecord>> recVals = new ArrayList<>();
    public boolean isFromActions = false;
    /**
     * Chosen by the calendar constructor; when true every row is a calendar event item instead of
     * the report's custom layout.
     */
    private boolean setEventTitleForCalander = false;
    private ZohoMarkUpBuilder markUpBuilder;
    private ZMLPageComponentsBuilder builderObj;
    private ZCPageLayout pageLayout;
    private int headerTopPadding;
    private int headerBottomPadding;
    private boolean updateListItems = true;

    public MCGroupByArrayAdapter(Context context, List<ZCGroup> zcGroups, ZCReport report,
                                 ZMLPageComponentsBuilder builderObj, ZCPageLayout pageLayout) {
        this.context = context;
        // The caller's list is copied, so later changes to that list do not change the sections
        // until setZCGroups is called.
        this.zcGroups = new ArrayList<>(zcGroups);
        this.zcReport = report;

        // The report is used here before any null check, so a null report fails at this line.
        rows = report.getRows();

        groupHeaderTextColor = Color.parseColor(ZCTheme.getRecordListingGroupHeaderTextColor());

        if (report != null && report.isPadding()) {
            groupHeaderBGColor = Color.parseColor(ZCTheme.getRecordListingBackgroundColor());
        } else {
            groupHeaderBGColor = Color.parseColor(ZCTheme.getRecordListingCardBackgroundColor());
        }

        this.builderObj = builderObj;
        this.pageLayout = pageLayout;

        // The context must be an AppCompatActivity, or this cast throws.
        display = ((AppCompatActivity) context).getWindowManager().getDefaultDisplay();
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Every record starts unselected, and each group gets its own pair of maps at the same
        // index as the group.
        for (int i = 0; i < this.zcGroups.size(); i++) {
            HashMap<Integer, Boolean> add = new HashMap<>();
            HashMap<Integer, ZCRecord> recs = new HashMap<>();
            List recVal = zcGroups.get(i).getGroupRecords();
            for (int j = 0; j < recVal.size(); j++) {
                add.put(j, false);
                recs.put(j, (ZCRecord) recVal.get(j));
            }
            checked.add(add);
            recVals.add(recs);
        }

        float scale = context.getResources().getDisplayMetrics().density;
        // Theme values in dp are turned into pixels and rounded to the nearest whole pixel: 7 dp
        // at density 1.5 gives 10.5 + 0.5 = 11.
        headerTopPadding = (int) (ZCTheme.getRecordListingGroupHeaderTopPadding() * scale + 0.5);
        headerBottomPadding = (int) (ZCTheme.getRecordListingGroupHeaderBottomPadding() * scale + 0.5);
    }

    /**
     * Builds rows from XML markup through its own ZohoMarkUpBuilder, with no ZML builder or page
     * layout.
     */
    public MCGroupByArrayAdapter(Context context, List<ZCGroup> zcGroups, ZCReport report) {
        this.context = context;
        this.zcGroups = new ArrayList<>(zcGroups);
        this.zcReport = report;

        rows = report.getRows();


        if(htmlTag!=null && htmlTag.getReportGroupHeaderTextcolor()!=-1){
            groupHeaderTextColor = htmlTag.getReportGroupHeaderTextcolor();
        }else{
            groupHeaderTextColor = Color.parseColor(ZCTheme.getRecordListingGroupHeaderTextColor());
        }

        if (report != null && report.isPadding()) {
            groupHeaderBGColor = Color.parseColor(ZCTheme.getRecordListingBackgroundColor());
        } else {
            groupHeaderBGColor = Color.parseColor(ZCTheme.getRecordListingCardBackgroundColor());
        }

        markUpBuilder = new ZohoMarkUpBuilder();
        display = ((AppCompatActivity) context).getWindowManager().getDefaultDisplay();
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < this.zcGroups.size(); i++) {
            HashMap<Integer, Boolean> add = new HashMap<>();
            HashMap<Integer, ZCRecord> recs = new HashMap<>();
            List recVal = zcGroups.get(i).getGroupRecords();
            for (int j = 0; j < recVal.size(); j++) {
                add.put(j, false);
                recs.put(j, (ZCRecord) recVal.get(j));
            }
            checked.add(add);
            recVals.add(recs);
        }

        float scale = context.getResources().getDisplayMetrics().density;
        headerTopPadding = (int) (ZCTheme.getRecordListingGroupHeaderTopPadding() * scale + 0.5);
        headerBottomPadding = (int) (ZCTheme.getRecordListingGroupHeaderBottomPadding() * scale + 0.5);


    }

    public MCGroupByArrayAdapter(Context context, List<ZCGroup> zcGroups, ZCReport report, boolean fromcalander){
        // The three-argument constructor does all setup first, and only then is calendar mode
        // switched on.
        this(context, zcGroups, report);
        setEventTitleForCalander = fromcalander;
    }

    public void setHtmlTag(ZCHtmlTag htmlTagObj){
        this.htmlTag = htmlTagObj;
        // A tag color of -1 stands for no color, so the theme color is used again, as it is for a
        // null tag.
        if(htmlTag!=null && htmlTag.getReportGroupHeaderTextcolor()!=-1){
            groupHeaderTextColor = htmlTag.getReportGroupHeaderTextcolor();
        }else{
            groupHeaderTextColor = Color.parseColor(ZCTheme.getRecordListingGroupHeaderTextColor());
        }
    }
    @Override
    public Object getItem(int section, int position) {
        // Section is the group index and position is the record index within that group; an index
        // out of range throws.
        return zcGroups.get(section).getGroupRecords().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Every row reports the same id of 0.
        return 0;
    }

    @Override
    public int getSectionCount() {
        return zcGroups.size();
    }

    @Override
    public int getCountForSection(int section) {
        return zcGroups.get(section).getGroupRecords().size();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {

        // The record is looked up on every call, so a recycled row always shows the record now at
        // this section and position.
        ZCRecord record = zcGroups.get(section).getGroupRecords().get(position);

        LinearLayout layouts;
        View contentView = null;

        System.currentTimeMillis();

        ViewHolder viewHolder;

        // A new row is built only when there is no view to reuse; a reused view brings its holder
        // through the holder_id tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflator.inflate(R.layout.layout_for_recordmenu, null);

            layouts = (LinearLayout) convertView
                    .findViewById(R.id.content_layout);

            viewHolder.recordContentParentLinearLayout = layouts;
            // Stays null when the row is neither a calendar item nor a custom layout; the binding
            // step below is then skipped.
            viewHolder.recordContentView = contentView;

            // Calendar mode takes priority over the report's custom layout setting.
            if(setEventTitleForCalander){
                contentView = inflator.inflate(R.layout.calender_list_view_item, null);
                MobileUtil.setBackgroundDrawable(contentView, context.getResources().getDrawable(R.drawable.listview_selector_zml));

                layouts.addView(contentView);
                viewHolder.recordContentView = contentView;
            }else if (zcReport.isCustomLayout()) {

                // A report with a layouts tag is built from ZML with the page builder; any other
                // custom layout is built from XML with the markup builder.
                if(zcReport.isLayoutsTagFound()){
                    // Without a panel pageLayout is null, and the row is built without it.
                    if (pageLayout != null) {
                        pageLayout.setRecordListing(true);
                    }
                    contentView = MobileUtil.constructRecordListingCustomLayoutFromZml(this.builderObj, zcReport, context, record, position, section, this.pageLayout);
                }else {
                    contentView = MobileUtil.constructRecordListingCustomLayoutFromXml(markUpBuilder, zcReport, context, record, position, section);
                }
                viewHolder.recordContentView = contentView;
                layouts.addView(contentView);
                // Padded reports get the selector background, and reports without padding get the
                // flat-corner variant.
                if(zcReport.isPadding()){
                    MobileUtil.setBackgroundDrawable(convertView, context.getResources().getDrawable(R.drawable.listview_selector_zml));
                }else{
                    MobileUtil.setBackgroundDrawable(convertView, context.getResources().getDrawable(R.drawable.listview_selector_zml_flatcorner));
                }

            }

            convertView.setTag(R.id.holder_id, viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.holder_id);
        }

        // Binding runs for both new and recycled rows, so a new row is built in the branch above
        // and then filled here in the same call.
        if(zcReport.isCustomLayout() || setEventTitleForCalander) {
            if (convertView != null) {
                // The XML path fills values inside the content view's first child, while the ZML
                // and calendar paths pass the content view itself.
                View parentContainerView = ((ViewGroup) viewHolder.recordContentView).getChildAt(0);
                if(setEventTitleForCalander){
                    MobileUtil.setEventTitleForCalendarRecordListing(viewHolder.recordContentView, record, context, false);
                }else {
                    if (zcReport.isLayoutsTagFound()) {
                        MobileUtil.setRecordValuesForViews(viewHolder.recordContentView, record, context, false);

                        // The width observer is attached only while the row carries no adjust_tag.
                        if (convertView.getTag(R.id.adjust_tag) == null) {
                            this.builderObj.attachViewTreeObserverToListRow((ViewGroup) viewHolder.recordContentView, "width");
                        }
                    } else {
                        MobileUtil.setRecordValuesForXMLViews(parentContainerView, record, context);
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Holds the content view built for a row so that a recycled row can be refilled without
     * rebuilding its layout.
     */
    public class ViewHolder {
        public View recordContentView;
        public LinearLayout recordContentParentLinearLayout;
    }

    /**
     * Styles one value text view: a size and style set on the record value override the cell's own
     * settings, and the text may be turned from stored numbers into dates.
     */
    private void setTextProps(ZCRecordValue zcRecordValue, ProximaNovaTextView value, ZCCell zcCell) {
        value.setBackgroundColor(zcRecordValue.getBgColor());
        // The only recognized explicit sizes are "16px" and "14px", mapped to the same numbers in
        // sp; any other non-empty size gives 12 sp.
        if (zcRecordValue.getFontSize() != null && !zcRecordValue.getFontSize().equals("")) {
            // fontsize
            if (zcRecordValue.getFontSize().equals("16px")) {
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else if (zcRecordValue.getFontSize().equals("14px")) {
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        } else {
            // With no explicit size, the cell size decides: small gives 13 sp, medium 15 sp, and
            // any other value 17 sp.
            if (zcCell.getFontSize() == ZCCell.TEXTSIZESMALL) {
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if (zcCell.getFontSize() == ZCCell.TEXTSIZEMEDIUM) {
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

            }
        }

        //text color
        if(zcRecordValue.isTextColorApplied()){
            value.setTextColor(zcRecordValue.getTextColor());
        } else {
            // A fixed default color is used when the cell has no opacity; "dark" and "medium" map
            // to their colors, and any other opacity to the light color.
            int tcolor = Color.parseColor("#717984");
            if (zcCell.getOpacity() != null) {
                if (zcCell.getOpacity().equals("dark")) {
                    tcolor = context.getResources().getColor(R.color.opacity_dark);
                } else if (zcCell.getOpacity().equals("medium")) {
                    tcolor = context.getResources().getColor(R.color.opacity_medium);
                } else {
                    tcolor = context.getResources().getColor(R.color.opacity_light);
                }
            }
            value.setTextColor(tcolor);
        }

        // bold italic
        if (zcRecordValue.isBold() && zcRecordValue.isItalic()) {
            value.setTextStyle(ProximaNovaTextStyle.BOLD_ITALIC);
        } else if (zcRecordValue.isBold()) {
            value.setTextStyle(ProximaNovaTextStyle.BOLD);
        } else if (zcRecordValue.isItalic()) {
            value.setTextStyle(ProximaNovaTextStyle.ITALIC);
        } else {
            if (zcCell.getFontStyle().equals("regular")) {
                value.setTextStyle(ProximaNovaTextStyle.NORMAL);
            } else if (zcCell.getFontStyle().equals("bold")) {
                value.setTextStyle(ProximaNovaTextStyle.BOLD);
            } else {
                value.setTextStyle(ProximaNovaTextStyle.LIGHT);
            }
        }

        // underline linethrough
        int paintFlags = value.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        if (zcRecordValue.isUnderLine() && zcRecordValue.isLineThrough()) {
            value.setPaintFlags(paintFlags | Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (zcRecordValue.isUnderLine()) {
            value.setPaintFlags(paintFlags | Paint.UNDERLINE_TEXT_FLAG);
        } else if (zcRecordValue.isLineThrough()) {
            value.setPaintFlags(paintFlags | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // Underline and strike-through are cleared so that a reused view does not keep an
            // earlier one; the other flags, anti-aliasing included, stay.
            value.setPaintFlags(paintFlags);
        }

        // HTML in the display value is reduced to plain text; for an external field it is parsed a
        // second time, so an entity escaped twice, such as "&amp;lt;", ends as "<".
        String spanned = Html.fromHtml(zcRecordValue.getDisplayValue()).toString();
        if (zcRecordValue.getField() != null && zcRecordValue.getField().getType().equals(ZCFieldType.EXTERNAL_FIELD)) {
            spanned = Html.fromHtml(spanned).toString();
        }
        // In a stored offline view, dates are held as long values; they are turned into text with
        // the date format and time zone saved with that view's downloaded details.
        if (((AppCompatActivity) context).getIntent().getBooleanExtra("STORED_VIEW", false)) {
            String tableName = ZOHOCreator.getCurrentComponent().getOfflineStoredTableName();
            // The details are looked up by the current component's offline table name, and the
            // result is cast to a map of strings.
            HashMap<String, String> hashMap = (HashMap) ZOHOCreator.getRecordDBHelper().getDownloadedViewDetails("view_details").get(tableName);
            String dateFormat = hashMap.get("DATE_FORMAT");
            String timeZoneOffset = hashMap.get("TIME_ZONE");
            if (zcRecordValue.getField().getType() != null && zcRecordValue.getField().getType().equals(ZCFieldType.DATE)) {
                spanned = ZCOfflineUtil.convertLongtoDateString(spanned, dateFormat, timeZoneOffset);
            } else if (zcRecordValue.getField().getType() != null && zcRecordValue.getField().getType().equals(ZCFieldType.DATE_TIME)) {
                spanned = ZCOfflineUtil.convertLongTimetoDateTimeString(spanned, dateFormat, timeZoneOffset);
            }
        }

        float scale = context.getResources().getDisplayMetrics().density;
        // Padding is 2.5 dp vertically and 5 dp horizontally, cut down to whole pixels: at density
        // 2 that is 5 px and 10 px, and at density 1.5 it is 3 px and 7 px.
        int psy = (int) (2.5 * scale);
        int psx = (int) (5 * scale);

        value.setText(spanned);

        // The text is set before this check so that an empty value, even with a background color,
        // gets vertical padding only.
        if ((zcRecordValue.getBgColor() != 0) && value.getText() != null && value.getText().length() != 0) { // horizontal padding only when a background color is set
            value.setPadding(psx, psy, psx, psy);
        } else {
            value.setPadding(0, psy, 0, psy);
        }
    }

    /**
     * Builds or reuses the header row for one group and fills it with the group title and the
     * theme's header colors, size and padding.
     */
    @Override
    public View getSectionHeaderView(int section, View view,
                                     ViewGroup parent) {
        v = view;
        if (v == null) {
            v = inflator.inflate(R.layout.list_header_groupby, null);
            // List layout params make the header as wide as the list and as tall as its text.
            AbsListView.LayoutParams lpv = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lpv);
        } else {
            v = view;
        }
        // With no groups there is no title to fetch, so the view is returned as it is.
        if (zcGroups.size() == 0) {
            return v;
        }
        String title = MobileUtil.getTitle(zcReport, zcGroups, section, context, true);

        ProximaNovaTextView list_header_title = (ProximaNovaTextView) v.findViewById(R.id.list_header_title_grpby);
        list_header_title.setTextStyle(ProximaNovaTextStyle.NORMAL);
        list_header_title.setText(Html.fromHtml(title));
        // The title is held to one line and ends with an ellipsis when too long.
        list_header_title.setSingleLine();
        list_header_title.setEllipsize(TextUtils.TruncateAt.END);

        // Padded reports color only the title; unpadded reports color both the header view and the
        // title with the list header background color.
        if (zcReport.isPadding()) {
            list_header_title.setBackgroundColor(groupHeaderBGColor);
            list_header_title.setPadding(MobileUtil.dp2px(12,  context), MobileUtil.dp2px(17, context), MobileUtil.dp2px(12, context), MobileUtil.dp2px(6, context));
        } else {
            v.setBackgroundColor(Color.parseColor(ZCTheme.getRecordlistingGroubyHeaderBackgroundColorForList()));
            list_header_title.setBackgroundColor(Color.parseColor(ZCTheme.getRecordlistingGroubyHeaderBackgroundColorForList()));
            list_header_title.setPadding(MobileUtil.dp2px(15, context), MobileUtil.dp2px(4, context), MobileUtil.dp2px(12, context), MobileUtil.dp2px(6, context));
        }

        list_header_title.setTextColor(groupHeaderTextColor);
        list_header_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, ZCTheme.getRecordListingGroupHeaderTextSize());

        return v;
    }

    /**
     * Maps a flat list position, in which each group's header takes one position before its
     * records, to a group and record, then flips that record's flag and the row's checkbox.
     */
    public void toggleChecked(int position, View view) {
        CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox_multi_select);

        int count = 0;
        for (int i = 0; i < zcGroups.size(); i++) {
            List<ZCRecord> rec = zcGroups.get(i).getGroupRecords();
            // The header's position is counted before the group's records: with groups of 2 and 1
            // records, positions 1 and 2 are group 0's records, position 3 is group 1's header,
            // and position 4 is its record.
            count++;
            for (int j = 0; j < rec.size(); j++) {
                // A header position matches no record, so it changes nothing.
                if (count == position) {
                    if (checked.get(i).get(j)) {
                        checked.get(i).put(j, false);
                        cb.setChecked(false);
                    } else {
                        checked.get(i).put(j, true);
                        cb.setChecked(true);
                    }
                }
                count++;
            }
        }
        // The whole list is asked to redraw after every toggle, even when no record matched.
        notifyDataSetChanged();
    }

    /**
     * Returns the selected records in group order and then record order, taken from recVals rather
     * than from the current group lists.
     */
    public List<ZCRecord> getCheckedItems() {

        List<ZCRecord> checkedRecords = new ArrayList<>();

        for (int i = 0; i < zcGroups.size(); i++) {
            List<ZCRecord> rec = zcGroups.get(i).getGroupRecords();
            for (int j = 0; j < rec.size(); j++) {
                if (checked.get(i).get(j)) {
                    checkedRecords.add(recVals.get(i).get(j));

                }
            }
        }

        return checkedRecords;
    }

    /**
     * Checked state is carried over by group index and record index, not by record identity. If a
     * group's records are reordered, the flags stay at their old indexes.
     */
    public void updateMap() {

        // A shallow copy is taken before clear(), so the old per-group maps can still be read
        // while the lists are rebuilt.
        List<HashMap<Integer, Boolean>> prevChecked = new ArrayList<>(checked);

        // Both lists are emptied here and refilled below, one pair of maps per group, so they keep
        // the same length as zcGroups.
        checked.clear();
        recVals.clear();

        for (int i = 0; i < zcGroups.size(); i++) {
            HashMap<Integer, Boolean> add = new HashMap<>();
            HashMap<Integer, ZCRecord> recs = new HashMap<>();
            List<ZCRecord> recVal = zcGroups.get(i).getGroupRecords();
            for (int j = 0; j < recVal.size(); j++) {
                // Groups beyond the old count, and records at indexes the old map lacked, start
                // unselected.
                if (i < prevChecked.size()) {
                    if (prevChecked.get(i).containsKey(j)) {
                        add.put(j, prevChecked.get(i).get(j));
                        // The record now at this index is stored.
                        recs.put(j, recVal.get(j));
                    } else {
                        add.put(j, false);
                        recs.put(j, recVal.get(j));
                    }
                } else {
                    add.put(j, false);
                    recs.put(j, recVal.get(j));
                }
            }
            checked.add(add);
            recVals.add(recs);
        }
    }

    public void setFromActions(boolean frmaction) {
        isFromActions = frmaction;
    }

    /**
     * Flips one flag by group and record index without redrawing; the record index must already be
     * a key in that group's map, or unboxing the missing value throws.
     */
    public void toggleChecked(int section, int position) {


        if (checked.get(section).get(position)) {

            checked.get(section).put(position, false);
        } else {

            checked.get(section).put(position, true);

        }


    }

    public void setZCGroups(List<ZCGroup> zcGroups) {
        // The maps are rebuilt before the list is told to redraw, so the flags match the new
        // groups when rows and headers are asked for again.
        this.zcGroups = new ArrayList<>(zcGroups);
        updateMap();
        notifyDataSetChanged();
    }

    public void setUpdateListItems(boolean updateListItems){
        this.updateListItems = updateListItems;
    }

}
