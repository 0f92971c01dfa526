/*
 * Drives a list or table report screen. It picks a group or record adapter for the report, builds
 * a measured header row for table layouts with a per-column sort popup, and reloads data through a
 * ZCAsyncTask whose work is chosen by the state field. Custom action results either trigger a
 * reload or open a URL, and the URL path snapshots the current component and view first.
 * reloadComponent makes this fragment's component and report current again before reloading.
 * Action results appear in an alert dialog whose button rebinds the adapter for grouped, inline or
 * plain lists and then rebuilds the list view.
 */
package ixlebex.techlantic;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * Serves at once as the invoker for its own ZCAsyncTask instances, as a scroll listener and as a
 * view interface, so tasks created here call back into this fragment.
 */
public class ListReportFragment extends InlineViewFragment implements ZCTaskInvoker, AbsListView.OnScrollListener, ZCViewInterface {

    private ZCComponent zcComponent = null;
    private SwipeMenuListView lstView = null;
    private ZCReport zcReport = null;
    private List<ZCRecord> zcRecords = null;
    private List<ZCGroup> zcGroups = null;

    private ZCActionResult response = null;
    /**
     * Index into zcRecords of the record an action targets; -1 means none is chosen, and
     * getRecordIdsForAction reads it directly.
     */
    private int recordPosition = -1;
    private RelativeLayout footer = null;

    private BaseAdapter viewAdap = null;
    private ZCAsyncTask viewTask = null;
    public ZOHOUser zohoUser = null;
    private AlertDialog dialog = null;
    private View fragmentView = null;
    /**
     * Tells the ZCAsyncTask which work to run; both reload and the sort click set it to 9 before
     * calling execute.
     */
    private int state = 1;

    /**
     * Natural pixel width of each table header cell, appended in column order as the header is
     * built.
     */
    private List<Integer> widthList = new ArrayList<Integer>();
    /**
     * Working copy of the report's sort columns, rebuilt from the report each time a sort row is
     * tapped.
     */
    private List<ZCColumn> sortByColoumns = new ArrayList<ZCColumn>();
    private ZMLPageComponentsBuilder builderObj = null;
    private ZCPageLayout pageLayout = null;
    /**
     * Running sum of header cell widths, used to decide whether a filler cell is needed to reach
     * the screen width.
     */
    private int totalWidth;
    private Display display;
    private PopupWindow tooltipPopupWindow;
    private ZCActionBarActivity mactivity;
    /**
     * Upper bound on how many records an inline view passes to its adapter.
     */
    private int individualFlowRecordsCount;

    /**
     * Component and view captured just before a URL is opened.
     */
    private ZCComponent currentComponentBeforeOpenUrl;
    private ZCReport currentViewBeforeOpenUrl;

    /**
     * Does nothing for a null or error result. The open-URL flag in MobileUtil is first reset to
     * false. With no open-URL value the report reloads; otherwise the flag is set to true, actions
     * are re-enabled and the URL is opened, which also snapshots the current component.
     */
    private void performActionAfterCustomAction(ZCActionResult result, ZOHOUser zohoUser) {
        if(result !=null && !result.isError()){
            MobileUtil.setOpenURLValueCustomAction(false);
            if (result.getOpenURLValueForCustomAction() == null || result.getOpenURLValueForCustomAction().isEmpty()) {
                reload();
            } else {
                String openURLValueForCustomAction = result.getOpenURLValueForCustomAction();
                MobileUtil.setOpenURLValueCustomAction(true);
                enableActions();
                openUrl(openURLValueForCustomAction, result);
            }
        }

    }

    /**
     * Returns a group adapter when groupBy is true, else a record adapter. Layout-tag reports get
     * the page builder and layout, others a row from MobileUtil.constructRow, and group adapters
     * also register group positions on the report. If a record adapter is chosen while lstView is
     * still the pinned-header group list, the group list is hidden and lstView is swapped to the
     * plain list with its adapter detached. The caller must still set the returned adapter.
     */
    private BaseAdapter getViewAdapter(boolean groupBy) {
        BaseAdapter adapter;
        if (groupBy) {
            if (zcReport.isLayoutsTagFound()) {
                adapter = new MCGroupByArrayAdapter(mactivity, zcGroups, zcReport, builderObj, pageLayout);
            } else {
                adapter = new MCGroupByArrayAdapter(mactivity, zcGroups, zcReport);
            }
            zcReport.constructGroupPositionHashMap(zcReport, adapter);
            ((MCGroupByArrayAdapter) adapter).setHtmlTag(zcHtmlTag);
        } else {
            if (isInlineView) {
                    // Copies zcRecords so trimming works on a separate list; with 25 records and a
                    // count of 10, only the first 10 are passed. subList returns a view backed by
                    // this copy.
                    List<ZCRecord> listToPass = new ArrayList<ZCRecord>(zcRecords);
                    if(individualFlowRecordsCount < zcRecords.size()) {
                        List<ZCRecord> subLisRecord = listToPass.subList(0, individualFlowRecordsCount);
                        listToPass = subLisRecord;
                    }
                    if (zcReport.isLayoutsTagFound()) {
                        adapter = new MCRecordListAdapter(mactivity, listToPass, zcReport, this, null, builderObj, pageLayout);
                    }else{
                        adapter = new MCRecordListAdapter(mactivity, listToPass, zcReport, this, null, MobileUtil.constructRow(zcReport, mactivity));
                    }
            } else {
                if (zcReport.isLayoutsTagFound()) {
                    adapter = new MCRecordListAdapter(mactivity, zcRecords, zcReport, this, null, builderObj, pageLayout);
                } else {
                    adapter = new MCRecordListAdapter(mactivity, zcRecords, zcReport, this, null, MobileUtil.constructRow(zcReport, mactivity));
                }
            }
        }

        if (adapter instanceof  MCRecordListAdapter  && lstView instanceof  PinnedHeaderListView) {
            fragmentView.findViewById(R.id.groupbylistviewviewfragment)
                    .setVisibility(View.GONE);
            lstView = fragmentView.findViewById(R.id.listview);
            lstView.setAdapter(null);
            lstView.setVisibility(View.VISIBLE);
        }

        return adapter;
    }

    /*headerLayout used for the header of table report */
    private LinearLayout constructHeaderForTableReport(List<ZCColumn> single_group, final LinearLayout headerLayout) {
        // Clearing first lets the header be rebuilt from scratch. The divider height is 1dp scaled
        // by density, so a density-3 screen gets 3 px.
        headerLayout.removeAllViews();
        ColorDrawable dividerColor = new ColorDrawable(getContext().getResources().
                getColor(R.color.lst_view_dividercolor_for_components));
        lstView.setDivider(dividerColor);
        float scale = getContext().getResources().getDisplayMetrics().density;
        lstView.setDividerHeight((int) (1 * scale));

        Iterator<ZCColumn> iterator = single_group.iterator();
        while (iterator.hasNext()) {
            final ZCColumn column = iterator.next();
            String columnName = column.getDisplayName();
            final LayoutInflater inflater = (LayoutInflater)
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.layout_for_table_report_header, null);
            ProximaNovaTextView headerTextView = (ProximaNovaTextView) headerView.findViewById(R.id.tableLayoutheaderTextView);
            headerTextView.setText(columnName);

            // Each tap builds a fresh popup for this column and shows it only when no popup is
            // already showing.
            headerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    createTooltipPopupWindow(column);

                    if(tooltipPopupWindow != null && !isTooltipShown()) {
                       showToolTip(arg0);
                    }
                }
            });

            // measure(0, 0) uses unspecified specs, so each cell reports its natural text width;
            // that width becomes its minimum, is recorded in widthList and is added to totalWidth.
            headerView.measure(0, 0);
            int width = headerView.getMeasuredWidth();
            widthList.add(width);
            headerView.setMinimumWidth(width);
            totalWidth += width;

            headerLayout.addView(headerView);

        }
        // When the columns are narrower than the screen, a blank centered filler cell takes the
        // remaining width minus 20dp. For example, a 1080 px screen with 700 px of columns at
        // density 3 (20dp is 60 px) gets a 320 px filler.
        if(totalWidth < display.getWidth()) {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.layout_for_table_report_header, null);
            ProximaNovaTextView headerTextView = (ProximaNovaTextView) headerView.findViewById(R.id.tableLayoutheaderTextView);
            DisplayMetrics metrics = new DisplayMetrics();
            int newWidth = display.getWidth()- totalWidth-MobileUtil.dp2px(20, getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            headerTextView.setLayoutParams(params);
            headerTextView.setGravity(Gravity.CENTER);
            headerLayout.addView(headerView);

        }
        return headerLayout;
    }

    /**
     * Builds a new focusable, outside-touchable popup on each call and replaces the field. The
     * background drawable is set so touches outside can dismiss it. Only the ascending row gets a
     * click handler.
     */
    private void createTooltipPopupWindow(final ZCColumn column) {
        tooltipPopupWindow = new PopupWindow(getContext());
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.tooltip_layout, null);
        tooltipPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tooltipPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        tooltipPopupWindow.setOutsideTouchable(true);
        tooltipPopupWindow.setTouchable(true);
        tooltipPopupWindow.setFocusable(true);
        tooltipPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        tooltipPopupWindow.setContentView(popupView);
        ProximaNovaTextView title = popupView.findViewById(R.id.title);
        title.setText(getContext().getResources().getString(R.string.recordlisting_label_sort));
        title.setTextColor(MobileUtil.getThemeColor(mactivity));
        RelativeLayout sortByAscending = popupView.findViewById(R.id.sortByAscendingLayout);
        CheckBox checkboxAscending = popupView.findViewById(R.id.checkbox_ascending);
        ProximaNovaTextView textAscending = popupView.findViewById(R.id.sortByAscending);
        textAscending.setText(getContext().getResources().getString(R.string.recordlisting_label_ascending));

        for (ZCColumn sort : sortByColoumns) {
            if (sort.equals(column)) {
                checkboxAscending.setChecked(true);
            } else {
                checkboxAscending.setChecked(false);
            }
        }

        // Rebuilds the working list from the report's current sort columns and drops this column.
        // It stores null rather than an empty list when nothing remains, then dismisses the popup
        // and starts a state-9 task to refetch.
        sortByAscending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByColoumns.clear();
                if (zcReport.getSortByColumns() != null) {
                    sortByColoumns.addAll(zcReport.getSortByColumns());
                }
                // Removal goes through the iterator because removing from the list inside a
                // for-each would throw ConcurrentModificationException; every equal entry is
                // dropped, duplicates included.
                Iterator<ZCColumn> sortIterator = sortByColoumns.iterator();
                while (sortIterator.hasNext()) {
                    ZCColumn sort = sortIterator.next();
                    if (sort.equals(column)) {
                        sortIterator.remove();
                    }
                }
                if (sortByColoumns.isEmpty()) {
                    zcReport.setSortByColumns(null);
                } else {
                    zcReport.setSortByColumns(sortByColoumns);
                }
                tooltipPopupWindow.dismiss();
                viewTask = new ZCAsyncTask(ListReportFragment.this);
                state = 9;
                viewTask.execute();
            }
        });

        ProximaNovaTextView textDescending = popupView.findViewById(R.id.sortByDescending);
        textDescending.setText(getContext().getResources().getString(R.string.recordlisting_label_descending));

    }

    private boolean isTooltipShown() {
        return tooltipPopupWindow != null && tooltipPopupWindow.isShowing();
    }

    /**
     * Places the popup at the tapped header's screen position, kept at least 10 px inside both
     * edges, and slides the up arrow horizontally. The empty listener makes the popup body
     * clickable so taps on it are handled there.
     */
    private void showToolTip(View arg0) {
        View contentView = tooltipPopupWindow.getContentView();
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        int[] xy = new int[2];
        int[] xy_pos = new int[2];
        arg0.getLocationOnScreen(xy);
        int x = xy[0];
        int y = xy[1];
        contentView.measure(0, 0);
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();
        ImageView tooltipUpArrowImageView = contentView.findViewById(R.id.tooltip_nav_up);
        int arrowPos = xy_pos[0];

        // keep the popup at least 10px away from the screen edges
        if (xy[0] <= 10) {
            x = 10;
        }
        int arrow_shifting_y;
        // If the popup would reach within 10 px of the right edge, it is pulled left. With a 1080
        // px screen, a 300 px popup and a header at x 900, 1200 >= 1070, so x becomes 1080 - 10 -
        // 300 = 770.
        if (x + popupWidth >= display.getWidth() - 10) {
            arrow_shifting_y = arrowPos + 10 > display.getWidth()
                    ? x - (display.getWidth() - 10 - popupWidth)
                    : xy_pos[0] - x;
            x = display.getWidth() - 10 - popupWidth;
        } else {
            arrow_shifting_y = xy_pos[0] - x;
        }

        tooltipUpArrowImageView.setX(arrow_shifting_y);
        tooltipUpArrowImageView.requestLayout();
        tooltipUpArrowImageView.measure(0, 0);
        // Shifts the popup below the header's top by a sixth of its own height; a 180 px popup is
        // offset by 30 px.
        tooltipPopupWindow
                .showAtLocation(arg0, Gravity.NO_GRAVITY, x, y + popupHeight / 6);
    }

     /**
      * Does nothing when no popup exists or it is already hidden.
      */
     void dismissTooltip() {
        if (tooltipPopupWindow != null
                && tooltipPopupWindow.isShowing()) {
            tooltipPopupWindow.dismiss();
        }
    }

    /**
     * Ignored until a component is bound to this fragment.
     */
    public void setOpenUrlListInComp(List<ZCOpenUrl> openUrlList) {
        if (zcComponent != null) {
            zcComponent.addOpenUrlList(openUrlList);
        }
    }

    /**
     * Makes this fragment's component and report the framework's current ones again, then runs the
     * normal reload.
     */
    @Override
    public void reloadComponent() {
        restoreCurrentComponentForOpenUrl();
        reload();
    }

    /**
     * Leaves bulk-action mode, clears the report's records and notifies the adapter so the list
     * empties at once, and removes the footer view. It then disables actions and starts a state-9
     * task. zcReport, viewAdap and lstView must already be set.
     */
    public void reload() {
        if (zcReport != null) {
            zcReport.setBulkActionScreen(false, null);
            onBulkActionModeChange(false, false);
        }
        state = 9;
        zcReport.clearRecords();
        viewAdap.notifyDataSetChanged();
        lstView.removeFooterView(footer);
        viewTask = new ZCAsyncTask(this);
        disableActions();
        viewTask.execute();
    }

    /**
     * Snapshots the current component and view, then hands the value and the result's window type,
     * iframe name and URL list to MobileUtil.openUrl, with this fragment passed as a callback.
     * Returns the value it was given.
     */
    private String openUrl(String openUrlValue, ZCActionResult result) {
        storeCurrentComponentForOpenUrl();
        MobileUtil.openUrl(openUrlValue, mactivity, zohoUser, result.getOpenUrlWindowType(), result.getOpenUrlIframeName(), 1008, false, null, false, this, result.getOpenUrlList(), false);
        return openUrlValue;
    }

    /**
     * The view snapshot is read from ZOHOCreator's current view rather than from zcReport.
     */
    public void storeCurrentComponentForOpenUrl() {
        this.currentComponentBeforeOpenUrl = this.zcComponent;
        this.currentViewBeforeOpenUrl = ZOHOCreator.getCurrentView();
    }

    public void restoreCurrentComponentForOpenUrl() {
        if (this.zcComponent != null) {
            ZOHOCreator.setCurrentComponent(this.zcComponent);
        }
        if (this.zcReport != null) {
            ZOHOCreator.setCurrentView(this.zcReport);
        }
    }

    /**
     * For an error result, a comma-separated status is shown minus its first segment. "fail,Record
     * locked" splits into two parts, so "Record locked" is shown; a status without a comma is
     * shown whole. Actions are re-enabled right away.
     */
    private void displayAlertDialogForAction(String errorStringToDisplay) {
        AlertDialog alertDialog = null;
        if (response.isError()) {
            String status = response.getStatus();
            String[] singleStatus = response.getStatus().split(",");
            String errorMsg = response.getMainErrorMessage();
            if (singleStatus != null && singleStatus.length > 1 && status != null && status.length() > (singleStatus[0].length() + 1)) {
                String errorStr = status.substring((singleStatus[0].length() + 1));
                errorStringToDisplay = errorStr;
                alertDialog = MobileUtil.showAlertDialog(mactivity, errorStringToDisplay, "");
            } else {
                alertDialog = MobileUtil.showAlertDialog(mactivity, status, "");
            }
            // The message view with this id exists only in the app's own dialog layout, so
            // centering is skipped for native dialogs.
            if (!MobileUtil.isNativeAlertDialog) {
                TextView messageView = (TextView) alertDialog
                        .findViewById(R.id.textViewDialogMessageOneBtn);
                messageView.setGravity(Gravity.CENTER);
            }
            enableActions();
        } else {
            // On success the given message appears in a non-cancelable dialog. The dialog also
            // closes itself after the result's success-message duration, and its neutral button
            // refreshes the list.
            alertDialog = MobileUtil.showAlertDialog(mactivity, errorStringToDisplay, "");
            if (!MobileUtil.isNativeAlertDialog) {
                TextView messageView = (TextView) alertDialog
                        .findViewById(R.id.textViewDialogMessageOneBtn);
                messageView.setGravity(Gravity.CENTER);
            }
            alertDialog.setCancelable(false);
            final AlertDialog finalAlertDialog = alertDialog;
            MobileUtil.getAlertDialogButton(alertDialog, Dialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Grouped reports rebuild the group adapter from the report's current groups
                    // on the pinned-header list. Inline views refresh from the adapter's own
                    // records. Plain lists only notify, and they re-enable actions only when
                    // records exist. Every path then rebuilds the list view before closing the
                    // dialog.
                    if (zcReport.isGrouped()) {
                        setProgressBarId(R.id.relativelayout_progressbar);
                        lstView = fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                        zcGroups = zcReport.getGroups();
                        viewAdap = getViewAdapter(true);
                        lstView.setAdapter(viewAdap);
                        viewAdap.notifyDataSetChanged();
                        MobileUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                        enableActions();
                    } else {
                        if (isInlineView) {
                            if (viewAdap instanceof MCRecordListAdapter) {
                                refreshListForInlineView(((MCRecordListAdapter) viewAdap).getRecords());
                            }
                        } else {
                            if (zcRecords.size() > 0) {
                                viewAdap.notifyDataSetChanged();
                                enableActions();
                            } else {
                                viewAdap.notifyDataSetChanged();
                            }
                        }
                    }
                    buildListView();
                    finalAlertDialog.dismiss();
                }
            });
            MobileUtil.dismissAlertDialogForSuccessMsg(alertDialog, response.getActionsSuccessMessageDuration(), mactivity);
        }
    }

    public void dismissActionProgressBar() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns the hosting activity held in mactivity instead of the fragment's attached context,
     * so every getContext() call here depends on mactivity being set.
     */
    @Override
    public Context getContext(){
        return mactivity;
    }

    /**
     * Builds a one-element list holding the id of the record at recordPosition, so recordPosition
     * must point into zcRecords before this is called.
     */
    private List<Long> getRecordIdsForAction() {
        ZCRecord selectedrecord = zcRecords.get(recordPosition);
        List<Long> recordIDList = new ArrayList<Long>();
        recordIDList.add(selectedrecord.getRecordId());
        return recordIDList;
    }


}
