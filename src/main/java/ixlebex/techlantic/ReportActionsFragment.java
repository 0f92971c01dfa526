/*
 * Lists a Zoho Creator report's columns for one action (sort, group-by, search, show/hide columns,
 * bulk edit), lets the user set a criterion per column, and writes the result back to the report.
 * The host set through setReportActionsFragmentHelper must exist before onCreateView, which reads
 * the report and action type from it, builds the column list, fills the title bar and sets the
 * positive button's state. Row clicks either toggle state in place through TabletActionsAdapter or
 * open a child fragment, whose outcome returns in onFragmentResult under its start tag. The
 * positive button's label, "Clear" or "Apply", decides whether pressing it clears or applies
 * criteria.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves three callback roles: row taps and drag starts from the adapter, results from the child
 * fragments it starts, and title bar button presses from the host.
 */
public class ReportActionsFragment extends Fragment implements TabletActionsAdapter.OnItemTouchListener, ReportActionsFragmentHelper.OnFragmentResultListener, ReportActionsFragmentHelper.TitleBarListener
{

    /**
     * Each tag is passed to startFragment; the first two are also compared in onFragmentResult to
     * tell which child reported back.
     */
    private static final String SORT_OPTIONS_FRAGMENT = "SORT_OPTIONS_FRAGMENT";
    private static final String SEARCH_CONDITION_SELECT_FRAGMENT = "SEARCH_CONDITION_SELECT_FRAGMENT";
    private static final String SEARCH_HISTORY_LISTING = "SEARCH_HISTORY_LISTING";
    private ReportActionsFragmentHelper mReportActionsFragmentHelper;
     private FloatingActionButton floatingActionButton;
    private TabletActionsAdapter tabletActionsAdapter;
    private View fragmentView;
    private RecyclerView fieldsListingRecyclerView;
    /**
     * Set only in buildListview, when a search column already carries a condition; nothing shown
     * resets it, so once true canEnablePositiveBtnForSearch keeps returning true.
     */
    private boolean isSearchConditionExists = false;
    /**
     * True when the report already had sort, group or search criteria on opening; it turns the
     * positive button into an enabled "Clear" button.
     */
    private boolean isCriteriaExists = false;
    private ProximaNovaTextView noFieldsTextview;
    /**
     * Columns shown in the list; for SORT and GROUP_BY this is the list returned by getColumns,
     * filtered by removing entries from it.
     */
    private List<ZCColumn> zcColumns;
    private ZCReport zcReport;
    private ItemTouchHelper mItemTouchHelper;
    private int themeColor = Color.BLACK;
    private ZCActionType reportActionType;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Without a host there is nothing to read the report or action type from, so no view is
        // created; every later method also dereferences the host.
        if(mReportActionsFragmentHelper == null) {
            return null;
        }

        context = getContext();
        fragmentView = inflater.inflate(R.layout.fields_listing_layout, container, false);
        fieldsListingRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.report_actions_fieldlisting_recyclerview);
        noFieldsTextview = (ProximaNovaTextView) fragmentView.findViewById(R.id.report_actions_nofields_view);
        floatingActionButton   = (FloatingActionButton) fragmentView.findViewById(R.id.floating_btn);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        fieldsListingRecyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.recyclerview_divider));
        fieldsListingRecyclerView.addItemDecoration(itemDecoration);

        // Its change animation is turned off for the current position here, and
        // handleCriteriaDeletion later casts the item animator back to this type, so it must stay
        // in place.
        CustomRecylerViewItemAnimator customRecylerViewItemAnimator = new CustomRecylerViewItemAnimator();
        customRecylerViewItemAnimator.setIsChangeAnimationShouldAffectForCurrentPosition(false);
        fieldsListingRecyclerView.setItemAnimator(customRecylerViewItemAnimator);

        zcReport = mReportActionsFragmentHelper.getZCView();
        reportActionType = mReportActionsFragmentHelper.getActionType();
        themeColor = MobileUtil.getThemeColor(getActivity());
        floatingActionButton.setImageDrawable(new FontIconDrawable(context,getString(R.string.icon_recently_visited),16,themeColor));

        // Order matters: getZCColumns needs zcReport from above, buildListview needs zcColumns,
        // and the "Clear" label from setEnableStateForPositiveBtnOnCreate must come after
        // updateTitleBar, which writes "Apply" over the label.
        getZCColumns();

        updateTitleBar();

        buildListview();
        setEnableStateForPositiveBtnOnCreate();


        // Only search offers the history button; the history fragment gets the same host so it can
        // reach the same report.
        if (reportActionType == ZCActionType.SEARCH)
        {
            floatingActionButton.setVisibility(View.VISIBLE);
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchHistoryFragment sortFiltersFragment = new SearchHistoryFragment();
                    sortFiltersFragment.setReportActionsFragmentHelper(mReportActionsFragmentHelper);
                    mReportActionsFragmentHelper.startFragment(sortFiltersFragment, SEARCH_HISTORY_LISTING);
                }
            });
        }
        else
        {
            floatingActionButton.setVisibility(View.GONE);
        }







        return fragmentView;
    }

    /**
     * A null or empty column list shows the no-fields view and creates no adapter, so
     * tabletActionsAdapter stays null in that case.
     */
    private void buildListview() {
        if(zcColumns == null)
        {
            fieldsListingRecyclerView.setVisibility(View.GONE);
            noFieldsTextview.setVisibility(View.VISIBLE);
            return;
        }

        if(zcColumns.size() < 1)
        {
            fieldsListingRecyclerView.setVisibility(View.GONE);
            noFieldsTextview.setVisibility(View.VISIBLE);
        }
        else
        {
            fieldsListingRecyclerView.setVisibility(View.VISIBLE);
            noFieldsTextview.setVisibility(View.GONE);
            tabletActionsAdapter = new TabletActionsAdapter(zcReport, zcColumns, reportActionType, context, this, themeColor);

            // Drag reordering is attached only for SORT and GROUP_BY; for other types
            // mItemTouchHelper stays null and onStartDrag does nothing.
            if (reportActionType == ZCActionType.SORT || reportActionType == ZCActionType.GROUP_BY)
            {
                ItemTouchHelperCallback callback = new ItemTouchHelperCallback(tabletActionsAdapter);
                callback.setRestrictBounds(true, new ItemTouchHelperCallback.RestrictBoundsListener() {

                    @Override
                    public int getBottomOffsetToRestrict(RecyclerView.ViewHolder viewHolder) {

                        for (int i = 0; i < fieldsListingRecyclerView.getChildCount(); i++) {
                            View childView = fieldsListingRecyclerView.getChildAt(i);
                            int position = fieldsListingRecyclerView.getChildAdapterPosition(childView);

                            if(tabletActionsAdapter.getItemViewType(position) == 0)
                            {
                                View firstChildView = fieldsListingRecyclerView.getChildAt(i); ;
                                // returns the top offset
                               return firstChildView.getTop() - 1;
                            }
                        }

                        return fieldsListingRecyclerView.getHeight();

                    }
                });
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(fieldsListingRecyclerView);
            }
            else if (reportActionType == ZCActionType.SEARCH)
            {
                // Records whether any column arrived with a condition, which later keeps the
                // search positive button enabled.
                for (int i = 0; i < zcColumns.size(); i++)
                {
                    if (zcColumns.get(i).getCondition() != null)
                    {
                        isSearchConditionExists = true;
                        break;
                    }
                }
            }

            // The adapter is set after the drag helper is attached, so it is in place when the
            // list first lays out.
            fieldsListingRecyclerView.setAdapter(tabletActionsAdapter);

        }

        return;
    }


    /**
     * Counts existing criteria in the report for the current type; for SHOW_HIDE_COLUMN and
     * BULK_EDIT no case matches, so the button starts disabled until the user changes something.
     */
    private void setEnableStateForPositiveBtnOnCreate()
    {
        switch (reportActionType)
        {
            case SORT:
                int sortColumnCount = MobileUtil.getSortedColoumnsCount(zcReport);
                if(sortColumnCount > 0)
                {
                    isCriteriaExists = true;
                }
                break;

            case GROUP_BY:
                int groupCount =  MobileUtil.getGroupedColoumnsCount(zcReport);

                if(groupCount > 0)
                {
                    isCriteriaExists = true;
                }
                break;

            case SEARCH:
                int searchFilterCount = MobileUtil.getSearchCount(zcReport);
                if(searchFilterCount > 0)
                {
                    isCriteriaExists = true;
                }
                break;
        }


        if(isCriteriaExists)
        {
            if(mReportActionsFragmentHelper.getPositiveBtnTextview() != null)
            {
                mReportActionsFragmentHelper.getPositiveBtnTextview().setText(getString(R.string.ui_label_clear));
            }
        }

        setEnableStateForPositiveBtn(isCriteriaExists);
    }

    /**
     * Disabled is shown by dimming to 40% opacity rather than hiding the button.
     */
    private void setEnableStateForPositiveBtn(boolean isEnable)
    {
        mReportActionsFragmentHelper.getPositiveBtnTextview().setEnabled(isEnable);

        float alpha = isEnable ? 1.0f : 0.4f;
        mReportActionsFragmentHelper.getPositiveBtnTextview().setAlpha(alpha);
    }

    /**
     * Chooses the column list for the action type; FILTER and BULK_EDIT have no case here, so
     * zcColumns is not assigned for them.
     */
    private void getZCColumns()
    {
        ZCActionType actionType = mReportActionsFragmentHelper.getActionType();

        switch (actionType)
        {
            case SORT:

                zcColumns = zcReport.getColumns();

                for(int i = 0; i < zcColumns.size(); i++)
                {
                    // Drops columns that cannot be sorted or are encrypted; i is stepped back
                    // after a removal because the next column shifts into index i. For [A,
                    // B(encrypted), C], removing B at i=1 moves C to index 1, i becomes 0 and then
                    // 1 again, so C is still checked.
                    if (!(ZCFieldType.isSortBySupportedField(zcColumns.get(i).getType())) || (zcColumns.get(i).isEncryptedField()))
                {
                    zcColumns.remove(i);
                    i--;
                }
            }

            break;

            case GROUP_BY:

                zcColumns = zcReport.getColumns();

                for(int i = 0; i < zcColumns.size(); i++)
                {
                    if (!(ZCFieldType.isGroupBySupportedField(zcColumns.get(i).getType())) || (zcColumns.get(i).isEncryptedField()))
                    {
                        zcColumns.remove(i);
                        i--;
                    }
                }
                break;


            case SEARCH:
                // Search edits conditions on the objects from getCopiedColumnsList;
                // setCriteriaChangesToZCCoulmns hands them to
                // ZCViewUtil.setSearchConditionToZCColumns when applied.
                zcColumns = zcReport.getCopiedColumnsList();
                break;

            case SHOW_HIDE_COLUMN:
                // Keeps columns of getColumns, in that order, whose field name matches a non-null
                // entry of getRecordListingColumns; storeHiddenState saves each one's current
                // hidden flag for the later comparison in updateStateOfApplyBtnForSort.
                zcColumns = new ArrayList<>();
                List<ZCColumn> allZCColumns = zcReport.getColumns();
                List<ZCColumn> displayedColumns = zcReport.getRecordListingColumns();

                for (int i = 0; i < allZCColumns.size(); i++)
                {
                    ZCColumn zcColumn = allZCColumns.get(i);
                    if (zcColumn != null)
                    {
                        for (int j = 0; j < displayedColumns.size(); j++)
                        {
                            if ((displayedColumns.get(j) != null) && (zcColumn.getFieldName().equals(displayedColumns.get(j).getFieldName())))
                            {
                                zcColumn.storeHiddenState();
                                zcColumns.add(zcColumn);
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Must be called before the fragment's view is created; see onCreateView.
     */
    public void setReportActionsFragmentHelper(ReportActionsFragmentHelper reportActionsFragmentHelper)
{
    this.mReportActionsFragmentHelper = reportActionsFragmentHelper;
}

    /**
     * SORT and GROUP_BY both open the same options screen, whose choice comes back under
     * SORT_OPTIONS_FRAGMENT; SHOW_HIDE_COLUMN and BULK_EDIT change the row in place and recheck
     * the button at once.
     */
    @Override
    public void onItemClick(int position, View clickedView)
    {
        switch (reportActionType)
        {

            case SORT:
            case GROUP_BY:
                OptionsListingFragment fieldOptionsFragment = new OptionsListingFragment();
                fieldOptionsFragment.setZcColumn(tabletActionsAdapter.getColumn(position));
                fieldOptionsFragment.setReportActionsFragmentHelper(mReportActionsFragmentHelper);
                fieldOptionsFragment.setFragmentResultListener(this);

                Bundle bundle = new Bundle();
                // SORT_OPTIONS is passed under "Options_state". OptionsListingFragment
                // reads it.
                bundle.putInt("Options_state", OptionsListingFragment.SORT_OPTIONS);
                fieldOptionsFragment.setArguments(bundle);

                mReportActionsFragmentHelper.startFragment(fieldOptionsFragment, SORT_OPTIONS_FRAGMENT);

                break;
            case SHOW_HIDE_COLUMN:
                tabletActionsAdapter.toggleShowHideColumn(position);
                updateStateOfApplyBtnForSort();
                break;

            case SEARCH:
                SearchConditionSelectFragment searchFilterFragment = new SearchConditionSelectFragment();
                searchFilterFragment.setZcColumn(tabletActionsAdapter.getColumn(position));
                searchFilterFragment.setReportActionsFragmentHelper(mReportActionsFragmentHelper);
                searchFilterFragment.setFragmentResultListener(this);
                mReportActionsFragmentHelper.startFragment(searchFilterFragment, SEARCH_CONDITION_SELECT_FRAGMENT);
                break;




            case BULK_EDIT:
                tabletActionsAdapter.toggleChecked(position);
                // Bulk edit allows the positive action once at least one column is selected.
                setEnableStateForPositiveBtn(tabletActionsAdapter.getSelectedColumnsCount() > 0);
                break;
        }
    }
    /**
     * Used by the show/hide case: enables the button when any column's hidden flag differs from
     * the state saved in getZCColumns, so hiding a column and showing it again disables the
     * button.
     */
    private void updateStateOfApplyBtnForSort() {

        boolean isChangesExists = false;
            for (int i = 0; i < zcColumns.size(); i++) {
                ZCColumn column = zcColumns.get(i);
                if (column.isHidden() != column.getOldHiddenState()) {
                    isChangesExists = true;
                    break;
                }
            }

            setEnableStateForPositiveBtn(isChangesExists);
        }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder)
    {
        if(mItemTouchHelper != null)
        {
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    /**
     * Clears one column's criterion, recomputes the button state, switches the label back to
     * "Apply", then refreshes the list without losing the scroll position.
     */
    @Override
    public void handleCriteriaDeletion(ZCColumn column, int position)
    {
        if(column == null)
        {
            return ;
        }

        switch (reportActionType)
        {
            case SEARCH:
                column.setCondition(null);
                setEnableStateForPositiveBtn(canEnablePositiveBtnForSearch());
                break;
            case SORT:
            case GROUP_BY:
                // Sort value 0 means no criterion; the column is also dropped from the adapter's
                // arranged list, which changes its row position.
                column.setSortValue(0);
                tabletActionsAdapter.removeFromArrangedColumns(column);
                setEnableStateForPositiveBtn(tabletActionsAdapter.isSortOrGroupByCriteriaChanged());
                break;
        }

        if(mReportActionsFragmentHelper.getPositiveBtnTextview() != null)
        {
            mReportActionsFragmentHelper.getPositiveBtnTextview().setText(getString(R.string.searchfilterhistory_label_apply));
        }



        tabletActionsAdapter.setZcColumns(zcColumns);

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)fieldsListingRecyclerView.getLayoutManager();
        // Saves the first fully visible row and its offset below its top decoration; for a
        // decorated top of 12 and a decoration height of 2 the offset is 10. A result of -1 means
        // no row is fully visible, and no restore happens.
        int firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int firstItemOffsetFromTop = 0;

        if( firstVisibleItemPosition >= 0 )
        {
            View topView = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
            firstItemOffsetFromTop = linearLayoutManager.getDecoratedTop(topView) - linearLayoutManager.getTopDecorationHeight(topView);
        }

        CustomRecylerViewItemAnimator customRecylerViewItemAnimator = (CustomRecylerViewItemAnimator)fieldsListingRecyclerView.getItemAnimator();
        // The animator is told which row changed before the move and change notifications;
        // notifyItemMoved uses the column's old position and the adapter's position for it after
        // removal.
        customRecylerViewItemAnimator.setPositionOfChangeAnimation(position);
        tabletActionsAdapter.notifyItemMoved(position, tabletActionsAdapter.getPosition(column));
        tabletActionsAdapter.notifyItemRangeChanged(0, tabletActionsAdapter.getItemCount());

        if( firstVisibleItemPosition >= 0 )
        {
            // Puts the saved row back at its saved offset, undoing the scroll shift the move can
            // cause.
            linearLayoutManager.scrollToPositionWithOffset( firstVisibleItemPosition, firstItemOffsetFromTop );
        }

    }


    /**
     * Returns true if zcColumns is null, if a condition existed when the list was built, or if any
     * column now has one. This keeps the button enabled after every condition present on opening
     * is deleted, so the removal can be applied.
     */
    private boolean canEnablePositiveBtnForSearch()
    {
        if(zcColumns == null || isSearchConditionExists)
        {
            return true;
        }

        else
        {
            for (int i = 0; i < zcColumns.size(); i++)
            {
                if (zcColumns.get(i).getCondition() != null)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Resets the positive button to a visible "Apply", the back button to the close icon, and the
     * title per action type; each host view is checked for null first.
     */
    @Override
    public void updateTitleBar()
    {
        if(mReportActionsFragmentHelper == null)
        {
            return;
        }


        if(mReportActionsFragmentHelper.getPositiveBtnTextview() != null)
        {
            mReportActionsFragmentHelper.getPositiveBtnTextview().setText(getString(R.string.searchfilterhistory_label_apply));
            mReportActionsFragmentHelper.getPositiveBtnTextview().setVisibility(View.VISIBLE);
        }
        if(mReportActionsFragmentHelper.getBackOrCancelTextview() != null)
        {
            mReportActionsFragmentHelper.getBackOrCancelTextview().setText(getString(R.string.icon_close));
        }
        if(mReportActionsFragmentHelper.getTitleTextView() != null)
        {
            setTitle(mReportActionsFragmentHelper.getTitleTextView());
        }

    }

    /**
     * The mode follows the button's current label, compared case-insensitively: only
     * setEnableStateForPositiveBtnOnCreate sets "Clear", and any deletion or child result turns it
     * back to "Apply". The result is RESULT_OK either way.
     */
    @Override
    public int onPositiveBtnPressed()
    {
        if(mReportActionsFragmentHelper.getPositiveBtnTextview() != null  && mReportActionsFragmentHelper.getPositiveBtnTextview().getText().toString().equalsIgnoreCase(getString(R.string.ui_label_clear)))
        {
            clearCriteriaFromZCColumns();
        }
        else
        {
            setCriteriaChangesToZCCoulmns();
        }

        return ReportActionsFragmentHelper.RESULT_OK;
    }

    @Override
    public void onNegativeBtnPressed() {

    }

    /**
     * SHOW_HIDE_COLUMN uses a literal string, and BULK_EDIT falls to the default empty title.
     */
    private void setTitle(ProximaNovaTextView titleTextView) {

        switch (reportActionType)
        {
            case FILTER:
                titleTextView.setText(getString(R.string.recordlisting_label_filter));
                break;
            case SEARCH:
                titleTextView.setText(getString(R.string.ui_label_search));

                break;
            case SORT:
                titleTextView.setText(getString(R.string.recordlisting_label_sort));
                break;
            case GROUP_BY:
                titleTextView.setText(getString(R.string.recordlisting_label_group));
                break;
            case SHOW_HIDE_COLUMN:
                titleTextView.setText("Show or hide columns");
                break;
            default:
                titleTextView.setText("");
                break;
        }


    }

    /**
     * Applies edits: sort and group columns take the adapter's arranged order, and sort value 1
     * maps to ascending while any other value maps to descending. For example [Name(1), Date(2)]
     * gives Name ascending first, then Date descending. Show/hide and bulk edit write nothing
     * here.
     */
    private void setCriteriaChangesToZCCoulmns() {

        switch (reportActionType)
        {
            case SORT:
                zcReport.setSortByColumns(tabletActionsAdapter.getArrangedZCColumns());

                for(int i = 0; i < zcReport.getSortByColumns().size(); i++ )
                {
                    ZCColumn column = zcReport.getSortByColumns().get(i);

                    if(column.getSortValue() == 1)
                    {
                        column.setSortOrderForSortByAscending(true);
                    }
                    else
                    {
                        column.setSortOrderForSortByAscending(false);
                    }
                }
                break;


            case GROUP_BY:
                zcReport.setGroupByColumns(tabletActionsAdapter.getArrangedZCColumns());

                for(int i = 0; i < zcReport.getGroupByColumns().size(); i++ )
                {
                    ZCColumn column = zcReport.getGroupByColumns().get(i);

                    if(column.getSortValue() == 1)
                    {
                        column.setSortOrderForGroupByAscending(true);
                    }
                    else
                    {
                        column.setSortOrderForGroupByAscending(false);
                    }
                }
                break;

            case SEARCH:
                ZCViewUtil.setSearchConditionToZCColumns(zcColumns,zcReport, context);
                break;
        }
    }

    /**
     * <p>Clearing all the set criterias from ZCColumns</p>
     */
    private void clearCriteriaFromZCColumns(){


        switch (reportActionType)
        {
            case SORT:

                // Each column in the current sort list is reset to 0 before the list itself is set
                // to null, so no column keeps a stale direction.
                List<ZCColumn> sortByColumns = zcReport.getSortByColumns();

                for(int i = 0; i < sortByColumns.size(); i++ )
                {
                    ZCColumn column = sortByColumns.get(i);
                    column.setSortValue(0);
                }
                zcReport.setSortByColumns(null);

                break;

            case GROUP_BY:
                List<ZCColumn> groupByColumns = zcReport.getGroupByColumns();

                for(int i = 0; i < groupByColumns.size(); i++ )
                {
                    ZCColumn column = groupByColumns.get(i);
                    column.setSortValue(0);
                }

                zcReport.setGroupByColumns(null);

                break;


            case SEARCH:
                // Conditions are cleared on the report's getColumns list, not on the search copies
                // held in zcColumns.
                List<ZCColumn> searchcColumns = zcReport.getColumns();
                for (int i = 0; i < searchcColumns.size(); i++) {
                    searchcColumns.get(i).setCondition(null);
                }
                break;
        }

    }

    /**
     * The result code is not read; only the tag and extras decide what changes.
     */
    @Override
    public void onFragmentResult(@NonNull String fragmentTag, int resultCode, SparseArray<Object> extras)
    {
        if(SORT_OPTIONS_FRAGMENT.equals(fragmentTag))
        {
            if(extras == null)
            {
                return;
            }

            String selectedString = (String)extras.get(ReportActionsFragmentHelper.OnFragmentResultListener.SELECTED_STRING);
            ZCColumn zcColumn = (ZCColumn)extras.get(ReportActionsFragmentHelper.OnFragmentResultListener.ZC_COLUMN);

            if(selectedString == null || zcColumn == null)
            {
                return;
            }

            switch (reportActionType)
            {
                case GROUP_BY:
                case SORT:
                    // The returned text is matched case-insensitively against the ascending and
                    // descending labels and stored as 1 or 2; any other text sets 0 and removes
                    // the column from the arranged list.
                    if(selectedString.equalsIgnoreCase(getString(R.string.recordlisting_label_ascending)))
                    {
                        zcColumn.setSortValue(1);
                        tabletActionsAdapter.addToArrangedColumns(zcColumn);
                    }
                    else if(selectedString.equalsIgnoreCase(getString(R.string.recordlisting_label_descending)))
                    {
                        zcColumn.setSortValue(2);
                        tabletActionsAdapter.addToArrangedColumns(zcColumn);
                    }
                    else
                    {
                        zcColumn.setSortValue(0);
                        tabletActionsAdapter.removeFromArrangedColumns(zcColumn);
                    }

                    // The whole list is redrawn because a column's arranged position may change,
                    // and the button is enabled only if the adapter reports the criteria differ
                    // from the original.
                    tabletActionsAdapter.setZcColumns(zcColumns);
                    tabletActionsAdapter.notifyDataSetChanged();
                    setEnableStateForPositiveBtn(tabletActionsAdapter.isSortOrGroupByCriteriaChanged());

                    if(mReportActionsFragmentHelper.getPositiveBtnTextview() != null)
                    {
                        mReportActionsFragmentHelper.getPositiveBtnTextview().setText(getString(R.string.searchfilterhistory_label_apply));
                    }
                    break;
            }
        }
        else if(SEARCH_CONDITION_SELECT_FRAGMENT.equals(fragmentTag))
        {
            // The search condition fragment edits the column in place, so the list is refreshed
            // and the positive button state is rechecked. The extras are not read.
            tabletActionsAdapter.setZcColumns(zcColumns);
            tabletActionsAdapter.notifyDataSetChanged();
            setEnableStateForPositiveBtn(canEnablePositiveBtnForSearch());

            // A change from the condition screen always reverts the label to "Apply", so the next
            // positive press applies instead of clearing.
            if(mReportActionsFragmentHelper.getPositiveBtnTextview() != null)
            {
                mReportActionsFragmentHelper.getPositiveBtnTextview().setText(getString(R.string.searchfilterhistory_label_apply));
            }

        }
    }
}
