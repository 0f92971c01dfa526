/*
 * Lets the user edit one of four kinds of criteria on the current report: search conditions,
 * filter selections, group-by columns or sort columns. The "actionType" intent extra decides which
 * kind. onCreateView shows one of three lists for it: a RecyclerView for search, a ListView for
 * filters, or a drag-sortable two-section list for group and sort. It then loads the matching
 * columns or filters from the report and labels the toolbar button Clear if criteria already
 * exist, or Apply if none do. Edits change zcColumns, zcFilters and arrangedColumns.
 * onSuccessClick writes those into the report and onClearClick empties the report's criteria, and
 * both finish the activity with RESULT_OK.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.BasicNameValuePair;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * Must be hosted by a ZCActionBarActivity whose layout holds activity_toolBar with
 * backCancelActionLayout and doneActionLayout, because onCreateView casts the activity and reads
 * these views directly.
 */
public class ApplyCriteriaInReportFragment extends Fragment {
    private View fragmentView = null;
    /**
     * Looked up in onCreateView but not otherwise used in the code shown.
     */
    private ProximaNovaTextView noFieldsAvailableView = null;
    private ZCActionBarActivity mActivity;
    private ProximaNovaTextView floatingiconTextView;
    private RecyclerView multiSearchList = null;
    private ListView filterList = null;
    private DragSortListView sortGroupList = null;
    private MultiSearchAdapter multiSearchAdapter = null;
    private FilterArrayAdapter filterAdapter;
    private SortGroupAdapter sortGroupAdapter;
    private View cancelActionView = null;
    private View doneActionView = null;
    private ProximaNovaTextView doneText;
    private ProximaNovaTextView backActionLayoutImageview;
    private ZCReport zcReport = null;
    /**
     * In SEARCH mode this is the list from getMultiSearchApplicableColumnList, also stored as the
     * report's temp columns. In GROUP_BY and SORT mode it holds the report columns that can be
     * chosen, each carrying a sort value of 0 (unassigned), 1 (ascending) or 2 (descending).
     */
    private List<ZCColumn> zcColumns = new ArrayList<>();
    /**
     * FILTER mode list shown by filterAdapter; callSuccessMethod writes the checked state into its
     * values before committing.
     */
    private List<ZCFilter> zcFilters = new ArrayList<>();
    /**
     * Chosen group-by or sort columns in the order that will be applied. The chooser, delete and
     * drop handlers keep it in step with the sort values in zcColumns.
     */
    List<ZCColumn> arrangedColumns = new ArrayList<>();

    /**
     * Request code for SearchConditionSelectActivity; onActivityResult matches on it to rebuild
     * the search list.
     */
    public static final int SET_SEARCH_CONDITION = 4000;

    private ZCActionType actionType;
    /**
     * True when the report already had criteria of the current kind at open. It switches the
     * toolbar button to Clear so that tapping it goes to onClearClick.
     */
    private boolean isInitialyConditionExists = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The early return only skips the rest of onCreate, which here is empty; onCreateView
        // still runs its own null-report check.
        if (MobileUtil.startAppFromSplashIfAppKilled(getActivity())) {
            return;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The report comes from the framework's global current view. Without one there is nothing
        // to edit, so the activity finishes cancelled and no view is returned.
        zcReport = ZOHOCreator.getCurrentView();
        mActivity = (ZCActionBarActivity) getActivity();

        if (zcReport == null) {
            mActivity.setResult(Activity.RESULT_CANCELED);
            mActivity.finish();
            return null;
        }

        // Inflated with a null parent, so root layout params from the XML are not resolved against
        // the container.
        fragmentView = inflater.inflate(R.layout.apply_criteria_layout, null);

        noFieldsAvailableView = (ProximaNovaTextView) fragmentView.findViewById(R.id.no_fields_available);
        multiSearchList = (RecyclerView) fragmentView.findViewById(R.id.multisearch_listview);
        filterList = (ListView) fragmentView.findViewById(R.id.filterlistview);
        sortGroupList = (DragSortListView) fragmentView.findViewById(R.id.list_view_fieldsSelection_editable);

        floatingiconTextView = (ProximaNovaTextView) fragmentView.findViewById(R.id.floating_icon_textview);

        // This value picks the list to show in onCreateView and the branch taken in every switch
        // below, including commit, clear and the initial condition check.
        actionType = (ZCActionType) mActivity.getIntent().getSerializableExtra("actionType");

        ZCApplication zcApp = ZOHOCreator.getCurrentApplication();

        // Theme index 1 is the fallback colour when no current application is set.
        int themeColor = MobileUtil.getThemeColor(1, mActivity);
        if (zcApp != null) {
            themeColor = MobileUtil.getThemeColor(zcApp.getThemeColor(), mActivity);
        }
        mActivity.getSupportActionBar().show();

        Toolbar toolBar = (Toolbar) mActivity.findViewById(R.id.activity_toolBar);
        cancelActionView = toolBar.findViewById(R.id.backCancelActionLayout);
        doneActionView = toolBar.findViewById(R.id.doneActionLayout);
        backActionLayoutImageview = (ProximaNovaTextView) toolBar.findViewById(R.id.backCancelActionIcon);
        doneText = (ProximaNovaTextView) doneActionView.findViewById(R.id.doneActionTextView);

        MobileUtil.setTextAllCaps(doneText, getString(R.string.searchfilterhistory_label_apply), true);

        // Apply starts dimmed and disabled. updateOptionsInToolbar enables it after the first
        // edit, and the done handler ignores taps while it stays disabled.
        doneText.setAlpha(0.4f);
        doneText.setEnabled(false);

        // Must run after doneActionView and cancelActionView are looked up above, since it
        // attaches listeners to them directly.
        setListenerForToolbarButtons();
        floatingiconTextView.setVisibility(View.GONE);

        if (actionType == ZCActionType.SEARCH) {

            MobileUtil.setTitleBarFromTheme(mActivity, toolBar, 3, getString(R.string.ui_label_search));
            multiSearchList.setVisibility(View.VISIBLE);
            filterList.setVisibility(View.GONE);
            sortGroupList.setVisibility(View.GONE);

            // History is keyed by application link name, owner and component link name. The
            // floating history button only appears when at least one saved entry exists.
            HashMap<Integer, HashMap<String, String>> historyDatas = ZOHOCreator.getRecordDBHelper().
                    getSearchFilterHistoryInTable(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());
            if (historyDatas.size() > 0) {
                floatingiconTextView.setVisibility(View.VISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    floatingiconTextView.setElevation(MobileUtil.dp2px(2, mActivity));
                }

                floatingiconTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(mActivity, NewSearchFilterHistoryActivity.class);
                        // Started through the activity rather than the fragment, so the
                        // REQUEST_CODE_HISTORY result is delivered to the activity's
                        // onActivityResult and not to this fragment's.
                        mActivity.startActivityForResult(in, ApplyCriteriaInReportActivity.REQUEST_CODE_HISTORY);
                    }
                });
                // The background is tinted with the theme colour unless the report is showing its
                // offline view. The cast requires the view's background to be a GradientDrawable.
                if (ZOHOCreator.getCurrentView() == null || (!ZOHOCreator.getCurrentView().isShowingOfflineView())) {
                    GradientDrawable iconDrawable = (GradientDrawable) floatingiconTextView.getBackground();
                    iconDrawable.setColor(themeColor);
                }

            }
            zcColumns = getMultiSearchApplicableColumnList();
            // onSuccessClick reads the columns back through getZcColumnsTemp, so the temp list
            // stored here is what Apply commits.
            zcReport.setZcColumnsTemp(zcColumns);

            // Only the column list is needed in SEARCH mode; the filter argument is ignored there.
            isInitialyConditionExists = isConditionExist(zcColumns, null);

            multiSearchAdapter = new MultiSearchAdapter(mActivity, zcColumns, MobileUtil.getThemeColor(mActivity));
            final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            multiSearchList.setLayoutManager(layoutManager);

            final CustomRecylerViewItemAnimator itemAnimator = new CustomRecylerViewItemAnimator();
            // Change animation is off for the current row by default; the checkbox handler names a
            // row to animate with setPositionOfChangeAnimation before notifying.
            itemAnimator.setIsChangeAnimationShouldAffectForCurrentPosition(false);

            multiSearchList.setItemAnimator(itemAnimator);
            multiSearchAdapter.setOnItemClickListener(new MultiSearchAdapter.OnMultiSearchItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    // The clicked view's layout position maps to an adapter item; a null item is
                    // skipped rather than opening the condition screen.
                    int position = multiSearchList.getChildLayoutPosition(view);
                    ZCColumn searchfilterPosition = multiSearchAdapter.getItem(position);
                    if (searchfilterPosition == null) {
                        return;
                    }
                    // The column is passed to SearchConditionSelectActivity through MobileUtil's
                    // user object under "SEARCH_ZC_COLUMN" rather than in the intent. Starting
                    // from the fragment routes the result to this fragment's onActivityResult.
                    MobileUtil.setUserObject("SEARCH_ZC_COLUMN", searchfilterPosition);
                    Intent searchintent = new Intent(mActivity, SearchConditionSelectActivity.class);
                    startActivityForResult(searchintent, SET_SEARCH_CONDITION);
                }
            });

            multiSearchAdapter.setOnCheckBoxClickListener(new MultiSearchAdapter.OnCheckBoxClickListener() {
                @Override
                public void onCheckboxClick(View view, CheckBox checkBox, final int searchposition) {

                    // A negative position means the checkbox row has no adapter item. Otherwise a
                    // confirmation dialog asks before removing that column's condition.
                    if (searchposition > -1) {
                        final AlertDialog dialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity,
                                "", getString(R.string.searchfilterhistory_alert_cancelsearchonlycriteria),
                                getString(R.string.ui_label_clear));
                        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ZCColumn searchfilterPosition = multiSearchAdapter.getItem(searchposition);
                                if (searchfilterPosition == null) {
                                    return;
                                }
                                if (doneText != null) {
                                    // Once a condition is cleared there is a pending change, so a
                                    // Clear label reverts to Apply and the back icon is reset.
                                    if (doneText.getText().toString().equalsIgnoreCase(getString(R.string.ui_label_clear))) {
                                        MobileUtil.setTextAllCaps(doneText, getString(R.string.searchfilterhistory_label_apply), true);
                                        backActionLayoutImageview.setText(getResources().getString(R.string.icon_backarrow));
                                    }
                                }
                                // Saves the first fully visible row and its pixel offset so the
                                // scroll position can be restored after the rebind. For example,
                                // row 3 with a decorated top of 40 and a top decoration of 8 gives
                                // an offset of 32, restored later with
                                // scrollToPositionWithOffset(3, 32).
                                int pagerPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                                int pagerOffset = 0;
                                if (pagerPosition >= 0) {
                                    View topView = layoutManager.findViewByPosition(pagerPosition);
                                    pagerOffset = layoutManager.getDecoratedTop(topView) - layoutManager.getTopDecorationHeight(topView);

                                }
                                searchfilterPosition.setCondition(null);

                                // The entry at index searchCount is dropped when the list is long
                                // enough. The same removal runs after a condition is set and
                                // before Apply, so the list always has the shape setZcColumns
                                // expects.
                                int searchCount = multiSearchAdapter.getSearchConditionCount();
                                if (searchCount < zcColumns.size()) {
                                    zcColumns.remove(searchCount);
                                }
                                multiSearchAdapter.setZcColumns(zcColumns);
                                updateOptionsInToolbar();
                                itemAnimator.setPositionOfChangeAnimation(searchposition);
                                // setZcColumns may reorder the list, so the row is animated from
                                // its old position to wherever indexOf, which uses equals, now
                                // finds the column.
                                multiSearchAdapter.notifyItemMoved(searchposition, zcColumns.indexOf(searchfilterPosition));

                                // Clearing the recycled pool stops holders bound to the old layout
                                // from being reused; the range change then rebinds every row.
                                multiSearchList.getRecycledViewPool().clear();
                                multiSearchAdapter.notifyItemRangeChanged(0, zcColumns.size());

                                if (pagerPosition >= 0) {
                                    layoutManager.scrollToPositionWithOffset(pagerPosition, pagerOffset);
                                }
                            }
                        });
                    }
                }
            });

            multiSearchList.setAdapter(multiSearchAdapter);

        } else if (actionType == ZCActionType.FILTER) {
            MobileUtil.setTitleBarFromTheme(mActivity, toolBar, 3, getString(R.string.recordlisting_label_filter));
            multiSearchList.setVisibility(View.GONE);
            filterList.setVisibility(View.VISIBLE);
            sortGroupList.setVisibility(View.GONE);

            // FilterArrayAdapter tracks checks separately; callSuccessMethod later copies its
            // checked items back into these filter values.
            zcFilters = zcReport.getCopiedFiltersList();

            filterAdapter = new FilterArrayAdapter(getActivity(), zcFilters);
            // Only the filter list matters in FILTER mode; the column argument is ignored there.
            isInitialyConditionExists = isConditionExist(null, zcFilters);

            filterList.setAdapter(filterAdapter);

            // Material layout draws its own separation, so the list divider is removed.
            if (ZCTheme.getLayoutType() == ZCTheme.LAYOUT_MATERIAL) {
                filterList.setDivider(null);
            }
            filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap toggles the checked state in the adapter and marks a pending change by
                    // restoring the Apply label and enabling it.
                    filterAdapter.toggleChecked(position);
                    MobileUtil.setTextAllCaps(doneText, getString(R.string.searchfilterhistory_label_apply), true);
                    updateOptionsInToolbar();
                }
            });

        } else {
            // GROUP_BY and SORT share the drag-sortable sectioned list; only the source lists and
            // field checks differ.
            multiSearchList.setVisibility(View.GONE);
            filterList.setVisibility(View.GONE);
            sortGroupList.setVisibility(View.VISIBLE);

            if (actionType == ZCActionType.GROUP_BY) {
                MobileUtil.setTitleBarFromTheme(mActivity, toolBar, 3, getString(R.string.recordlisting_label_group));
                // Existing group-by columns seed arrangedColumns in their current order.
                // Candidates must be unencrypted, of a group-by-supported type and not hidden from
                // the record listing.
                arrangedColumns.addAll(zcReport.getGroupByColumns());

                List<ZCColumn> columns = zcReport.getColumns();
                for (int i = 0; i < columns.size(); i++) {
                    if (!columns.get(i).isEncryptedField() && (ZCFieldType.isGroupBySupportedField(columns.get(i).getType())) && !(columns.get(i).isHiddenFromRecordListing())) {
                        zcColumns.add(columns.get(i));
                    }
                }
            } else if (actionType == ZCActionType.SORT) {

                MobileUtil.setTitleBarFromTheme(mActivity, toolBar, 3, getString(R.string.recordlisting_label_sort));
                // Sort candidates skip the hidden-from-listing check that group-by applies; only
                // encryption and sort support are tested.
                arrangedColumns.addAll(zcReport.getSortByColumns());

                List<ZCColumn> columns = zcReport.getColumns();
                for (int i = 0; i < columns.size(); i++) {
                    if (!columns.get(i).isEncryptedField() && ZCFieldType.isSortBySupportedField(columns.get(i).getType())) {
                        zcColumns.add(columns.get(i));
                    }
                }
            }

            // For GROUP_BY and SORT the check reads the report's own lists, so both arguments are
            // null.
            isInitialyConditionExists = isConditionExist(null, null);
            // Runs after zcColumns and arrangedColumns are filled, because it derives the sort
            // values and sections from them.
            setInitialValue();
        }

        // Passes the offline-view state and current network state to the activity, which adjusts
        // the UI for online or offline mode.
        mActivity.toggleOfflineAndOnlineMode(zcReport.isShowingOfflineView(), MobileUtil.isNetworkAvailable(mActivity));

        // With criteria already present the button reads Clear and is enabled at once, so the user
        // can remove them without first making an edit.
        if (isInitialyConditionExists) {
            MobileUtil.setTextAllCaps(doneText, getString(R.string.ui_label_clear), true);
            backActionLayoutImageview.setText(getResources().getString(R.string.icon_backarrow));
            updateOptionsInToolbar();
        }

        return fragmentView;
    }

    /**
     * Builds the two sections of the group or sort list: chosen columns in arrangedColumns order,
     * then every other candidate under the "choose a field" header. It assigns sort values to the
     * columns and wires the click, drop and drag handlers.
     */
    public void setInitialValue() {

        List<String> sortHeaderList = new ArrayList<>();
        // The first section's header key is the empty string; getSectionHeaderView hides any
        // header with empty text, so chosen columns appear without a title.
        sortHeaderList.add("");
        sortHeaderList.add(getString(R.string.multisearch_label_chooseafield));

        HashMap<String, List<ZCColumn>> itemListMap = new HashMap<>();

        List<ZCColumn> selectedColumns = new ArrayList<>();
        List<ZCColumn> unselectedColumns = new ArrayList<>();

        // Sort value: 0 = not assigned, 1 = ascending, 2 = descending
        for (int i = 0; i < zcColumns.size(); i++) {
            ZCColumn columnTemp = zcColumns.get(i);
            boolean isExisting = false;
            // Arranged entries and candidates are matched with equals, not identity. Both matched
            // objects get the sort value because later code reads it from zcColumns while the
            // adapter renders arrangedColumns.
            for (int j = 0; j < arrangedColumns.size(); j++) {
                ZCColumn column = arrangedColumns.get(j);

                if (column.equals(columnTemp)) {
                    isExisting = true;

                    // An ascending flag gives 1 and anything else gives 2. Group-by reads the
                    // group-by ascending flag and sort reads the sort-by flag.
                    if (actionType == ZCActionType.GROUP_BY) {
                        if (column.isSortOrderForGroupByAscending()) {
                            columnTemp.setSortValue(1);
                            column.setSortValue(1);
                        } else {
                            columnTemp.setSortValue(2);
                            column.setSortValue(2);
                        }
                    } else {
                        if (column.isSortOrderForSortByAscending()) {
                            columnTemp.setSortValue(1);
                            column.setSortValue(1);
                        } else {
                            columnTemp.setSortValue(2);
                            column.setSortValue(2);
                        }
                    }
                    break;
                }
            }
            // Candidates not in arrangedColumns get value 0 and land in the second section.
            if (!isExisting) {
                columnTemp.setSortValue(0);
                unselectedColumns.add(columnTemp);
            }
        }
        // The first section takes arrangedColumns as a whole and in its stored order, not only the
        // candidates matched above.
        selectedColumns.addAll(arrangedColumns);

        itemListMap.put("", selectedColumns);
        itemListMap.put(getString(R.string.multisearch_label_chooseafield), unselectedColumns);

        sortGroupAdapter = new SortGroupAdapter(mActivity, sortHeaderList, itemListMap);

        sortGroupList.setAdapter(sortGroupAdapter);
        sortGroupList.setDropListener(onDrop);

        // One controller serves as both float view manager and touch listener, so it alone decides
        // which rows can start a drag.
        SectionController controller = new SectionController(sortGroupList, sortGroupAdapter);
        sortGroupList.setFloatViewManager(controller);
        sortGroupList.setOnTouchListener(controller);

        sortGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                List<String> displayList = new ArrayList<>();

                displayList.add(getString(R.string.recordlisting_label_ascending));
                displayList.add(getString(R.string.recordlisting_label_descending));
                // Header rows get no chooser; only column rows open the ascending/descending
                // dialog.
                if (!sortGroupAdapter.isSectionHeader(pos)) {
                    final ZCColumn column = (ZCColumn) sortGroupAdapter.getItem(pos);
                    TextView textViewSubtitleSort = (TextView) v.findViewById(R.id.textViewSubtitleSort);

                    // The dialog is preselected from the row's current subtitle text, so an
                    // unassigned row, whose subtitle is empty, starts with nothing checked.
                    final AlertDialog dialog = MobileUtil.showAlertDialogWithSingleChooser(mActivity,
                            displayList, textViewSubtitleSort.getText().toString(), column.getDisplayName());
                    final ListView listView = (ListView) dialog.findViewById(R.id.listViewChooser);
                    final AdapterForChooserList adapForChooserLst = ((AdapterForChooserList) listView.getAdapter());
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                            MobileUtil.setTextAllCaps(doneText, getString(R.string.searchfilterhistory_label_apply), true);
                            updateOptionsInToolbar();
                            // Chooser position maps to sort value as 0→1 (ascending) and 1→2
                            // (descending), while position 2 resets to 0. Columns are matched by
                            // field name, so every candidate with that name is updated.
                            for (int i = 0; i < zcColumns.size(); i++) {
                                ZCColumn zcColumn = zcColumns.get(i);
                                if (zcColumns.get(i).getFieldName().equals(column.getFieldName())) {
                                    zcColumns.get(i).setSortValue(pos + 1);
                                    if (pos == 2) {
                                        zcColumns.get(i).setSortValue(0);
                                    }
                                }
                            }

                            adapForChooserLst.toggleChecked(pos);

                            HashMap<String, List<ZCColumn>> itemListMap = new HashMap<>();

                            List<ZCColumn> selectedColumns = new ArrayList<>();
                            List<ZCColumn> unselectedColumns = new ArrayList<>();

                            // Rebuilds both sections from the sort values. A column at 0 leaves
                            // arrangedColumns, and a column at 1 or 2 is appended only if missing.
                            // Choosing Ascending for an unassigned column therefore adds it at the
                            // end of the chosen order.
                            for (int i = 0; i < zcColumns.size(); i++) {
                                ZCColumn zcColumn = zcColumns.get(i);
                                if (zcColumn.getSortValue() == 0) {
                                    unselectedColumns.add(zcColumn);
                                    arrangedColumns.remove(zcColumn);
                                } else if (zcColumn.getSortValue() == 1 || zcColumn.getSortValue() == 2) {
                                    if (!arrangedColumns.contains(zcColumn)) {
                                        arrangedColumns.add(zcColumn);
                                    }
                                }
                            }
                            selectedColumns.addAll(arrangedColumns);

                            itemListMap.put("", selectedColumns);
                            itemListMap.put(getString(R.string.multisearch_label_chooseafield), unselectedColumns);

                            // Despite its name, toggleChecked replaces the adapter's section map
                            // and refreshes the list.
                            sortGroupAdapter.toggleChecked(itemListMap);

                            dialog.dismiss();
                        }
                    });
                }
            }
        });

    }

    /**
     * Only enables the button; callers set its label to Apply beforehand where needed.
     */
    private void updateOptionsInToolbar() {
        doneText.setAlpha(1.0f);
        doneText.setEnabled(true);
    }

    /**
     * Takes the report's getCopiedColumnsList and replaces each non-null condition with what
     * MobileUtil.getCopiedZCCondition returns for it. Columns with no condition are left as they
     * are, and an empty report yields an empty list.
     */
    public List<ZCColumn> getMultiSearchApplicableColumnList() {

        List<ZCColumn> columnsList = zcReport.getCopiedColumnsList();
        ZCColumn zcColumn = null;

        for (int i = 0; i < columnsList.size(); i++) {
            zcColumn = columnsList.get(i);
            ZCCondition zcCondition = zcColumn.getCondition();

            if (zcCondition != null) {
                zcColumn.setCondition(MobileUtil.getCopiedZCCondition(zcCondition));
            }

        }
        return columnsList;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {

            // doneText is null only if onCreateView returned before the toolbar views were looked
            // up.
            if (doneText != null) {
                MobileUtil.setTextAllCaps(doneText, getString(R.string.searchfilterhistory_label_apply), true);
                backActionLayoutImageview.setText(getResources().getString(R.string.icon_backarrow));
            }

            if (requestCode == SET_SEARCH_CONDITION) {
                if (multiSearchAdapter != null && multiSearchList != null) {
                    int searchCount = multiSearchAdapter.getSearchConditionCount();
                    if (searchCount < zcColumns.size()) {
                        zcColumns.remove(searchCount);
                    }
                    multiSearchAdapter.setZcColumns(zcColumns);
                    // The recycled pool is cleared before the full rebind so no holder built for
                    // the old list shape is reused.
                    multiSearchList.getRecycledViewPool().clear();
                    multiSearchAdapter.notifyDataSetChanged();
                    updateOptionsInToolbar();
                }
            }
        }

        // The adapter is refreshed for every result, cancelled ones included, so rows reflect any
        // change made to the shared column object.
        if (multiSearchAdapter != null) {
            multiSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the app's configuration no longer matches the system's, the system configuration is
        // pushed through onConfigurationChanged to update display metrics.
        if (MobileUtil.isAppConfigurationDifferentFromSystem(mActivity)) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MobileUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
    }

    /**
     * Reattaching the same adapter forces the RecyclerView to rebuild its rows. It does nothing
     * outside SEARCH mode, where the adapter is null.
     */
    public void refreshListView() {
        if (multiSearchAdapter != null && multiSearchList != null) {
            multiSearchList.setAdapter(multiSearchAdapter);
        }
    }

    /**
     * The done button's action is chosen by its current label, compared case-insensitively because
     * setTextAllCaps may have uppercased it. Clear goes to onClearClick and Apply commits.
     */
    public void setListenerForToolbarButtons() {
        doneActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doneText != null) {
                    if (doneText.getText().toString().equalsIgnoreCase(getString(R.string.ui_label_clear))) {
                        onClearClick();
                    } else if (doneText.getText().toString().equalsIgnoreCase(getString(R.string.searchfilterhistory_label_apply))) {

                        // An Apply label on a disabled button means nothing has been edited yet,
                        // so the tap is ignored.
                        if (!doneText.isEnabled()) {
                            return;
                        }

                        // Before committing, SEARCH drops the entry at searchCount and FILTER
                        // stages the checked values with callSuccessMethod. GROUP_BY and SORT go
                        // straight to onSuccessClick.
                        if (actionType == ZCActionType.SEARCH) {
                            int searchCount = multiSearchAdapter.getSearchConditionCount();
                            if (searchCount < zcColumns.size()) {
                                zcColumns.remove(multiSearchAdapter.getSearchConditionCount());
                            }
                        } else if (actionType == ZCActionType.FILTER) {
                            callSuccessMethod();
                        }
                        onSuccessClick();
                    }
                }

            }
        });

        cancelActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the report's criteria as they were and returns RESULT_CANCELED.
                mActivity.setResult(Activity.RESULT_CANCELED);
                mActivity.finish();
            }
        });
    }

    /**
     * Copies the edited criteria into the report according to actionType, then finishes with
     * RESULT_OK.
     */
    public void onSuccessClick() {
        switch (actionType) {
            case SEARCH:

                List<ZCColumn> columns = zcReport.getColumns();
                // The field is replaced by the report's temp list, so the committed columns are
                // whatever was last stored there.
                zcColumns = zcReport.getZcColumnsTemp();
                // the adapter's header slot (null) is still there when the history screen applies
                zcColumns.remove(null);
                // Each report column takes the condition of the first temp column with the same
                // field name. Report columns with no match, or with a null field name, keep their
                // old condition.
                if (zcColumns.size() > 0) {

                    for (int i = 0; i < columns.size(); i++) {
                        ZCColumn column = columns.get(i);
                        for (int j = 0; j < zcColumns.size(); j++) {
                            if (column.getFieldName() != null && column.getFieldName().equals(zcColumns.get(j).getFieldName())) {
                                column.setCondition(zcColumns.get(j).getCondition());
                                break;
                            }
                        }
                    }
                }

                ZCRecordsDBHelper recordDBHelper = ZOHOCreator.getRecordDBHelper();
                // Builds two things from each column with a condition: a readable line for the
                // search history, and name/value pairs for the request parameters.
                StringBuffer searchCriteria = new StringBuffer();
                List<BasicNameValuePair> searchParams = new ArrayList<>();
                List<BasicNameValuePair> searchParamsList = new ArrayList<>();
                // Makes sure the single "searchCrit"="true" pair is added before the first
                // condition's pairs and only once.
                boolean first = false;

                for (int i = 0; i < zcColumns.size(); i++) {
                    ZCColumn zcColumn = zcColumns.get(i);
                    String fieldName = zcColumn.getFieldName();
                    ZCCondition zcCondition = zcColumn.getCondition();
                    if (zcCondition != null) {

                        // Checkbox fields render as `Label<TAB>is "<operator text>"` followed by a
                        // newline, since the operator text itself carries the state shown.
                        if (zcColumn.getType().equals(ZCFieldType.DECISION_CHECK_BOX)) {
                            searchCriteria.append(zcColumn.getDisplayName() + "\t" + "is \"" + MobileUtil.getSearchOperatorString(mActivity, zcCondition.getOperator(), zcColumn.getType()) + "\"" + "\n");
                        } else {
                            searchCriteria.append(zcColumn.getDisplayName() + "\t" + MobileUtil.getSearchOperatorString(mActivity, zcCondition.getOperator(), zcColumn.getType()));
                            // Date operators that take no value end the line right after the
                            // operator text.
                            if (!ZCCondition.isDateFieldWithoutValues(zcCondition.getOperator())) {
                                // Multi-value operators quote each value and join them with a
                                // fixed separator token. Values a and b give ` "a"`, then the
                                // token, then `"b"`.
                                if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())) {
                                    String valueString = "";
                                    List<String> values = zcCondition.getValues();
                                    if (values != null) {
                                        for (int j = 0; j < values.size(); j++) {
                                            if (j != 0) {
                                                valueString += "@zohocomma@" + "\"" + values.get(j) + "\"";
                                            } else {
                                                valueString += " \"" + values.get(j) + "\"";
                                            }
                                        }
                                    }
                                    searchCriteria.append(valueString + "\n");
                                } else {
                                    searchCriteria.append(" \"" + zcCondition.getValue() + "\"" + "\n");
                                }
                            } else {
                                searchCriteria.append("\n");
                            }
                        }

                        if (!first) {
                            searchParamsList.add(new BasicNameValuePair("searchCrit", "true"));
                            first = true;
                        }
                        // Value-less date operators add only the `<field>_op` pair; others also
                        // add the field's single getValue. Field Name thus yields pairs "Name" and
                        // "Name_op".
                        if (!ZCCondition.isDateFieldWithoutValues(zcCondition.getOperator())) {
                            searchParamsList.add(new BasicNameValuePair(fieldName, zcCondition.getValue()));
                        }
                        searchParamsList.add(new BasicNameValuePair(fieldName + "_op", zcCondition.getOperator() + ""));

                    }
                }
                String searchCriteriaTobeAdded = "";
                // Every appended line ends in a newline, and the last one is cut off here. For
                // example, `A<TAB>is "x"` plus a newline is 9 characters, and substring(0, 8)
                // keeps the text without the newline.
                if (searchParamsList.size() > 0) {

                    searchParams.addAll(searchParamsList);
                    int length = searchCriteria.toString().length();
                    length = length - 1;
                    searchCriteriaTobeAdded = searchCriteria.toString().substring(0, length);
                }

                // The timestamp uses the default locale's month names in the fixed pattern "dd MMM
                // yyyy HH:mm:ss".
                DateFormat df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
                Date dateobj = new Date();

                if (searchCriteriaTobeAdded != null && !searchCriteriaTobeAdded.isEmpty()) {

                    // Existing history rows with exactly the same criteria text are deleted first,
                    // so the insert leaves one entry with the newest time. The loop reads integer
                    // keys 0 to size-1.
                    HashMap<Integer, HashMap<String, String>> hashmap = recordDBHelper.getSearchFilterHistoryInTable(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());

                    for (int i = 0; i < hashmap.size(); i++) {
                        HashMap<String, String> temp = hashmap.get(i);
                        String searchCriteriaAdded = temp.get("SEARCH_CRITERIA");
                        if (searchCriteriaAdded.equals(searchCriteriaTobeAdded)) {
                            recordDBHelper.deleteOldEntry(temp);
                            hashmap.remove(i);
                        }
                    }

                    // Stores the criteria text with an empty second value and the formatted
                    // current time under the report's app link name, owner and component.
                    recordDBHelper.insertSearchFilterHistoryInTable(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName(), searchCriteriaTobeAdded, "", df.format(dateobj));
                }

                // The temp columns are emptied once applied, so nothing staged carries over to a
                // later visit.
                zcReport.getZcColumnsTemp().clear();
                break;

            case FILTER:
                // Copies selection flags from the staged filters to the report's filters by index.
                // Both lists need the same filter order and value counts, and an empty staged list
                // leaves the report unchanged.
                List<ZCFilter> zcFiltersTemp = zcReport.getZcFiltersTemp();
                List<ZCFilter> origionalFilters = zcReport.getFilters();
                if (zcFiltersTemp.size() > 0) {

                    for (int i = 0; i < origionalFilters.size(); i++) {
                        List<ZCFilterValue> filterValueOrigionalList = origionalFilters.get(i).getValues();
                        for (int j = 0; j < filterValueOrigionalList.size(); j++) {
                            filterValueOrigionalList.get(j).setSelected(zcFiltersTemp.get(i).getValues().get(j).isSelected());
                        }

                    }

                }
                zcReport.getZcFiltersTemp().clear();
                break;

            // Each arranged column gets ascending true only when its matching candidate has sort
            // value 1; any other value, including 2, gives false. The arranged order then becomes
            // the report's group-by list.
            case GROUP_BY:
                for (int i = 0; i < zcColumns.size(); i++) {
                    ZCColumn zcColumn = zcColumns.get(i);
                    for (int j = 0; j < arrangedColumns.size(); j++) {
                        ZCColumn column = arrangedColumns.get(j);

                        if (column.equals(zcColumn)) {
                            if (zcColumn.getSortValue() == 1) {
                                column.setSortOrderForGroupByAscending(true);
                            } else {
                                column.setSortOrderForGroupByAscending(false);
                            }
                            break;
                        }
                    }
                }
                zcReport.setGroupByColumns(arrangedColumns);
                break;

            // Same as group-by but for the sort flags and the report's sort-by list.
            case SORT:
                for (int i = 0; i < zcColumns.size(); i++) {
                    ZCColumn zcColumn = zcColumns.get(i);
                    for (int j = 0; j < arrangedColumns.size(); j++) {
                        ZCColumn column = arrangedColumns.get(j);

                        if (column.equals(zcColumn)) {
                            if (zcColumn.getSortValue() == 1) {
                                column.setSortOrderForSortByAscending(true);
                            } else {
                                column.setSortOrderForSortByAscending(false);
                            }
                            break;
                        }
                    }
                }
                zcReport.setSortByColumns(arrangedColumns);
                break;
        }
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    /**
     * Picks the confirmation text by mode: the search message is the default, with filter, sort
     * and group messages replacing it.
     */
    public void onClearClick() {
        String alertString = getResources().getString(R.string.searchfilterhistory_alert_cancelallsearchonlycriteria);
        if (actionType == ZCActionType.FILTER) {
            alertString = getResources().getString(R.string.searchfilterhistory_alert_cancelfilteronlycriteria);
        } else if (actionType == ZCActionType.SORT) {
            alertString = getResources().getString(R.string.recordlisting_alert_sortdeleteall);
        } else if (actionType == ZCActionType.GROUP_BY) {
            alertString = getResources().getString(R.string.recordlisting_alert_groupdeleteall);
        }

        final AlertDialog dialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "",
                alertString, getResources().getString(R.string.ui_label_clear));

        MobileUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirmation, SEARCH clears every report column's condition and the temp
                // columns, and FILTER unselects every value and empties the staged filters.
                // GROUP_BY and SORT give the report a fresh empty list.
                switch (actionType) {
                    case SEARCH:
                        List<ZCColumn> columns = zcReport.getColumns();
                        for (int i = 0; i < columns.size(); i++) {
                            columns.get(i).setCondition(null);
                        }
                        zcReport.getZcColumnsTemp().clear();
                        break;
                    case FILTER:
                        List<ZCFilter> filters = zcReport.getFilters();
                        for (ZCFilter filter : filters) {
                            List<ZCFilterValue> arrValues = filter.getValues();
                            for (ZCFilterValue value : arrValues) {
                                value.setSelected(false);
                            }
                        }
                        zcReport.getZcFiltersTemp().clear();
                        break;
                    case GROUP_BY:
                        // A new list is assigned instead of clearing the old one, so the list
                        // previously passed to the report is not modified.
                        arrangedColumns = new ArrayList<>();
                        zcReport.setGroupByColumns(arrangedColumns);
                        break;
                    case SORT:
                        arrangedColumns = new ArrayList<>();
                        zcReport.setSortByColumns(arrangedColumns);
                        break;
                }

                dialog.dismiss();
                // Clear finishes with RESULT_OK, like Apply, since the report's criteria have
                // changed.
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            }
        });
    }

    /**
     * Reports whether any criteria of the current kind exist: a column with a condition, a
     * selected filter value, or a non-empty group-by or sort list on the report. Only the argument
     * for the current mode is read, and empty lists give false.
     */
    private boolean isConditionExist(List<ZCColumn> newZCColumns, List<ZCFilter> zcFilters) {

        switch (actionType) {
            case SEARCH:
                for (int i = 0; i < newZCColumns.size(); i++) {
                    ZCColumn searchfilterPosition = newZCColumns.get(i);
                    if (searchfilterPosition.getCondition() != null) {
                        return true;
                    }
                }
                break;
            case FILTER:

                for (ZCFilter filter : zcFilters) {
                    List<ZCFilterValue> arrValues = filter.getValues();
                    for (ZCFilterValue value : arrValues) {
                        if (value.isSelected()) {
                            return true;
                        }
                    }
                }
                break;
            case GROUP_BY:
                if (zcReport.getGroupByColumns().size() > 0) {
                    return true;
                }
                break;

            case SORT:
                if (zcReport.getSortByColumns().size() > 0) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Sectioned adapter for group and sort. A section index maps to a header string in
     * sortListHeader, which keys the column list in sortListValueMap.
     */
    class SortGroupAdapter extends SectionedBaseAdapter {

        private View v;
        private Context context;
        List<String> sortListHeader = new ArrayList<>();
        private LayoutInflater inflator;
        private List<HashMap<Integer, Boolean>> checked = new ArrayList<>();
        HashMap<String, List<ZCColumn>> sortListValueMap = new HashMap<>();

        public SortGroupAdapter(Context context,
                                List<String> sortListHeader, HashMap<String, List<ZCColumn>> sortListValueMap) {
            this.context = context;
            this.sortListHeader = sortListHeader;
            this.sortListValueMap = sortListValueMap;
            inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getItem(int section, int row) {

            // Every header in sortListHeader needs an entry in the map, since each lookup goes
            // header then row.
            return sortListValueMap.get(sortListHeader.get(section)).get(row);

        }

        @Override
        public long getItemId(int section, int row) {
            // Item ids are all 0; the adapter does not rely on stable ids.
            return 0;

        }

        @Override
        public int getSectionCount() {
            return sortListHeader.size();
        }

        public void toggleChecked(HashMap<String, List<ZCColumn>> sortListValueMap) {
            this.sortListValueMap = sortListValueMap;
            notifyDataSetChanged();
        }

        @Override
        public int getCountForSection(int section) {
            return sortListValueMap.get(sortListHeader.get(section)).size();
        }

        @Override
        public View getItemView(int section, int row, View convertView, ViewGroup parent) {

            // Reuses the recycled row when given one, otherwise inflates a new card.
            v = convertView;

            if (v == null) {
                v = inflator.inflate(R.layout.sortrecordviewcard, null);
            } else {
                v = convertView;
            }
            // Density is truncated to an int before scaling margins. With density 2.75, scale is
            // 2, so a 15 margin becomes 30 px.
            int scale = (int) context.getResources().getDisplayMetrics().density;
            TextView textViewSortFieldName = (TextView) v.findViewById(R.id.textViewSortFieldName);
            TextView textViewSubtitleSort = (TextView) v.findViewById(R.id.textViewSubtitleSort);
            LinearLayout deleteIconContainer = (LinearLayout) v.findViewById(R.id.deleteIconContainer);
            ProximaNovaTextView dragSortImageView = (ProximaNovaTextView) v.findViewById(R.id.dragSortImageView);
            ProximaNovaTextView deleteIconImgView = (ProximaNovaTextView) v.findViewById(R.id.deleteIconImgView);
            deleteIconImgView.setTextColor(MobileUtil.getThemeColor(mActivity));

            // The row's column is stored as its tag.
            v.setTag(sortListValueMap.get(sortListHeader.get(section)).get(row));

            textViewSubtitleSort.setVisibility(View.GONE);
            textViewSortFieldName.setText(sortListValueMap.get(sortListHeader.get(section)).get(row).getDisplayName());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textViewSortFieldName.getLayoutParams();
            // Value 1 or 2 shows the ascending or descending subtitle and the delete icon. The
            // drag handle shows only when the first section has more than one row, and without it
            // the name gets a 15-unit left margin to fill the gap. Value 0 rows show none of
            // these.
            if (sortListValueMap.get(sortListHeader.get(section)).get(row).getSortValue() == 1) {
                textViewSubtitleSort.setVisibility(View.VISIBLE);
                textViewSubtitleSort.setText
                        (context.getString(R.string.recordlisting_label_ascending));
                deleteIconContainer.setVisibility(View.VISIBLE);

                if (getCountForSection(0) == 1) {
                    dragSortImageView.setVisibility(View.GONE);
                    lp.setMargins(15 * scale, 0 * scale, 10 * scale, 0 * scale);
                    textViewSortFieldName.setLayoutParams(lp);
                } else {
                    lp.setMargins(0 * scale, 0 * scale, 10 * scale, 0 * scale);
                    textViewSortFieldName.setLayoutParams(lp);
                    dragSortImageView.setVisibility(View.VISIBLE);
                }
            } else if (sortListValueMap.get(sortListHeader.get(section)).get(row).getSortValue() == 2) {
                textViewSubtitleSort.setVisibility(View.VISIBLE);
                textViewSubtitleSort.setText(context.getString(R.string.recordlisting_label_descending));
                deleteIconContainer.setVisibility(View.VISIBLE);

                if (getCountForSection(0) == 1) {
                    dragSortImageView.setVisibility(View.GONE);
                    lp.setMargins(15 * scale, 0 * scale, 10 * scale, 0 * scale);
                    textViewSortFieldName.setLayoutParams(lp);
                } else {
                    lp.setMargins(0 * scale, 0 * scale, 10 * scale, 0 * scale);
                    textViewSortFieldName.setLayoutParams(lp);
                    dragSortImageView.setVisibility(View.VISIBLE);
                }
            } else {
                textViewSubtitleSort.setText("");
                lp.setMargins(15 * scale, 0 * scale, 10 * scale, 0 * scale);
                textViewSortFieldName.setLayoutParams(lp);
                deleteIconContainer.setVisibility(View.GONE);
                dragSortImageView.setVisibility(View.GONE);
            }

            // Rebinding sets a new delete listener, so a recycled view acts on the column it
            // currently shows.
            setDeleteListener(context, deleteIconContainer, sortListValueMap.get(sortListHeader.get(section)).get(row));
            return v;
        }

        /**
         * After confirmation, resets the column's sort value to 0 and rebuilds both sections from
         * zcColumns, removing it from arrangedColumns. It also marks Apply as pending.
         */
        public void setDeleteListener(final Context context, LinearLayout deleteIconContainer,
                                      final ZCColumn column) {
            deleteIconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The sort message is the default; group-by mode swaps in its own text.
                    String alertMessage = getString(R.string.recordlisting_alert_sortdelete);
                    if (actionType == ZCActionType.GROUP_BY) {
                        alertMessage = getString(R.string.recordlisting_alert_groupdelete);
                    }
                    final AlertDialog dialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity,
                            "", alertMessage, getString(R.string.ui_label_remove));

                    Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            MobileUtil.setTextAllCaps(doneText, getString(R.string.searchfilterhistory_label_apply), true);
                            updateOptionsInToolbar();
                            column.setSortValue(0);

                            HashMap<String, List<ZCColumn>> itemListMap = new HashMap<>();
                            List<ZCColumn> selectedColumns = new ArrayList<>();
                            List<ZCColumn> unselectedColumn = new ArrayList<>();

                            for (int i = 0; i < zcColumns.size(); i++) {
                                ZCColumn zcColumn = zcColumns.get(i);
                                if (zcColumn.getSortValue() == 0) {
                                    unselectedColumn.add(zcColumn);
                                    arrangedColumns.remove(zcColumn);
                                } else if (zcColumn.getSortValue() == 1 || zcColumn.getSortValue() == 2) {
                                    if (!arrangedColumns.contains(zcColumn)) {
                                        arrangedColumns.add(zcColumn);
                                    }
                                }
                            }

                            selectedColumns.addAll(arrangedColumns);

                            itemListMap.put("", selectedColumns);
                            itemListMap.put(context.getResources().getString(R.string.multisearch_label_chooseafield), unselectedColumn);

                            sortGroupAdapter.toggleChecked(itemListMap);

                        }
                    });
                }
            });
        }

        /**
         * Hides a header when its title is empty or its section has no rows. The visible header
         * gets a larger top margin (15 instead of 5) when the first section has rows above it.
         */
        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

            v = convertView;
            if (v == null) {
                v = inflator.inflate(R.layout.list_header_sortsectionlist, null);
            } else {
                v = convertView;
            }
            LinearLayout headerlinearlayout = (LinearLayout) v.findViewById(R.id.headerlinearlayout);
            if (!sortListHeader.get(section).toString().isEmpty() &&
                    getCountForSection(section) > 0) {
                headerlinearlayout.setVisibility(View.VISIBLE);
                int scale = (int) context.getResources().getDisplayMetrics().density;
                TextView tv = (TextView) v.findViewById(R.id.list_header_title_sectionlist);
                tv.setText(sortListHeader.get(section));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();

                if (getCountForSection(0) > 0) {
                    lp.setMargins(5 * scale, 15 * scale, 5 * scale, 10 * scale);
                    tv.setLayoutParams(lp);

                } else {
                    lp.setMargins(5 * scale, 5 * scale, 5 * scale, 10 * scale);
                    tv.setLayoutParams(lp);

                }
            } else {
                headerlinearlayout.setVisibility(View.GONE);
            }

            return v;
        }

        /**
         * Flat list position of the second section's header. Section 0's header sits at 0 and its
         * n rows at 1..n, so two chosen columns put the divider at 3.
         */
        public int getDivPosition() {
            return getCountForSection(0) + 1;
        }
    }

    /**
     * Drag controller for the sort/group list. Drags start from the dragSortImageView handle,
     * removal is disabled, and drags are confined to the chosen section.
     */
    class SectionController extends DragSortController {

        private SortGroupAdapter mAdapter;
        DragSortListView mDslv;
        private int mDivPos;
        /**
         * Float view height captured on the first drag callback; -1 means not yet recorded.
         */
        private int origHeight = -1;
        private int mPos;

        public SectionController(DragSortListView dslv, SortGroupAdapter adapter) {
            super(dslv, R.id.dragSortImageView, 0, 0);
            setRemoveEnabled(false);

            mDslv = dslv;
            mAdapter = adapter;
            mDivPos = adapter.getDivPosition();
        }

        @Override
        public int startDragPosition(MotionEvent ev) {
            // Rows at or below the second header cannot be dragged, and neither can a lone chosen
            // row, since there is nothing to reorder.
            int res = super.dragHandleHitPosition(ev);
            if (res >= mAdapter.getDivPosition()) {
                return DragSortController.MISS;
            } else if (mAdapter.getCountForSection(0) == 1) {
                return DragSortController.MISS;
            }

            return res;
        }

        @Override
        public View onCreateFloatView(int position) {
            mPos = position;

            // The float view comes from the adapter's flat getView for the dragged position.
            return mAdapter.getView(position, null, mDslv);
        }

        @Override
        public void onDestroyFloatView(View floatView) {

        }

        @Override
        public void onDragFloatView(View floatView, Point floatPoint,
                                    Point touchPoint) {
            // Any drag counts as an edit, so Apply is labelled and enabled.
            MobileUtil.setTextAllCaps(doneText, getString(R.string.searchfilterhistory_label_apply), true);
            updateOptionsInToolbar();
            final int first = mDslv.getFirstVisiblePosition();
            final int lvDivHeight = mDslv.getDividerHeight();

            if (origHeight == -1) {
                origHeight = floatView.getHeight();
            }

            // The second header's child index is its flat position minus the first visible
            // position; it is null while scrolled out of view.
            View div = mDslv.getChildAt(mAdapter.getDivPosition() - first);

            // Dragging right of centre stretches the float view. With width 500 and touch x 400,
            // val = (400 - 250) / 100 = 1.5, so the height becomes the larger of the original and
            // 1.5 times the original.
            if (touchPoint.x > mDslv.getWidth() / 2) {
                float val = (float) (touchPoint.x - mDslv.getWidth() / 2)
                        / (float) (mDslv.getWidth() / 5);
                ViewGroup.LayoutParams lp = floatView.getLayoutParams();
                lp.height = Math.max(origHeight, (int) (val * origHeight));
                floatView.setLayoutParams(lp);
            }

            // Keeps the float view above the second header. With the header top at 600, a divider
            // of 1 and a float height of 100, the limit is 499. When the second section is empty,
            // the float view's own height is not subtracted.
            if (div != null) {
                int moveHeight = floatView.getHeight();
                if (mAdapter.getCountForSection(1) == 0) {
                    moveHeight = 0;
                }

                int limit = div.getTop() - lvDivHeight - moveHeight;
                if (floatPoint.y > limit) {
                    floatPoint.y = limit;
                }
            }
        }

    }

    /**
     * Reorders arrangedColumns after a drag within the first section; drops into any other section
     * are ignored. Unchosen columns are rebuilt from sort value 0.
     */
    private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    if (sortGroupAdapter.getSectionForPosition(to) != 0) {
                        return;
                    }

                    ZCColumn column = (ZCColumn) sortGroupAdapter.getItem(from);

                    HashMap<String, List<ZCColumn>> itemListMap = new HashMap<>();

                    List<ZCColumn> selectedColumns = new ArrayList<>();
                    List<ZCColumn> unselectedColumn = new ArrayList<>();

                    for (int i = 0; i < zcColumns.size(); i++) {
                        ZCColumn zcColumn = zcColumns.get(i);
                        if (zcColumn.getSortValue() == 0) {
                            unselectedColumn.add(zcColumn);
                        }
                    }

                    arrangedColumns.remove(column);
                    // The column moves to its index within the section. Arranged [A, B, C] with A
                    // dropped at in-section index 2 becomes [B, C] after removal, then [B, C, A].
                    arrangedColumns.add(sortGroupAdapter.getPositionInSectionForPosition(to), column);
                    selectedColumns.addAll(arrangedColumns);

                    itemListMap.put("", selectedColumns);
                    itemListMap.put(getString(R.string.multisearch_label_chooseafield), unselectedColumn);
                    sortGroupAdapter.toggleChecked(itemListMap);
                }
            };

    /**
     * Resets every value of zcFilters to unselected, marks the adapter's checked items as
     * selected, then stages zcFilters as the report's temp filters for onSuccessClick.
     */
    public void callSuccessMethod() {

        for (int i = 0; i < zcFilters.size(); i++) {
            List<ZCFilterValue> filterValueOrigionalList = zcFilters.get(i).getValues();
            for (int j = 0; j < filterValueOrigionalList.size(); j++) {
                filterValueOrigionalList.get(j).setSelected(false);
            }
        }

        // This local reads the adapter currently on filterList and shadows the field of the same
        // name.
        FilterArrayAdapter filterAdapter = (FilterArrayAdapter) filterList.getAdapter();
        List<ZCFilterValue> checkedValues = filterAdapter.getCheckedItems();

        for (int i = 0; i < checkedValues.size(); i++) {
            checkedValues.get(i).setSelected(true);
        }
        zcReport.setZcFiltersTemp(zcFilters);
    }

    /**
     * Empties both staged lists on the report, the ones onSuccessClick reads, so nothing edited
     * here stays staged.
     */
    public void onBackPressed() {
        zcReport.getZcColumnsTemp().clear();
        zcReport.getZcFiltersTemp().clear();
    }

}
