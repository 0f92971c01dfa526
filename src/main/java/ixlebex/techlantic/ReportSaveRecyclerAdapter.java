/*
 * Turns a report's active criteria into a sectioned list for the save screen. The constructor
 * collects columns that carry a search condition, filters that still have selected values, and the
 * report's group-by and sort-by columns. It wraps each non-empty group in a ViewCriteria whose
 * type code picks the section header. The pinned-header base class asks for section and item
 * counts, then binds headers and rows, and each binding reads the matching ViewCriteria by section
 * index. The adapter declares grouped mode with no non-group-by items, no footer holder and no
 * load-more footer.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCReport;

import java.util.ArrayList;
import java.util.List;

public class ReportSaveRecyclerAdapter extends PinnedHeaderRecyclerAdapter {

    /**
     * Type tags stored in each ViewCriteria; the values only need to be distinct, because both
     * header binding and text building switch on them.
     */
    private static final int SEARCH_CRITERIA = 9000;
    private static final int FILTER_CRITERIA = 9001;
    private static final int GROUPBY_CRITERIA = 9002;
    private static final int SORT_CRITERIA = 9003;

    private ZCReport zcReport;
    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * Holds one entry per non-empty criteria group, in the fixed order search, filter, group-by,
     * sort. Its index is the section index, so a missing group shifts later sections down; for
     * example, a report with only sort columns has a single section 0 of type SORT_CRITERIA.
     */
    private List<ViewCriteria> selectedCriteriaList = new ArrayList<ViewCriteria>();

    public ReportSaveRecyclerAdapter(Context context, ZCReport zcReport) {
        this.mContext = context;
        this.zcReport = zcReport;
        constructMapForCriteria(zcReport);
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Called once from the constructor; a null report leaves the list empty, which gives zero
     * sections.
     */
    private void constructMapForCriteria(ZCReport zcReport) {
        if(zcReport == null) {
            return;
        }

        // Any column whose condition is non-null counts as a search criterion.
        List<ZCColumn> conditionsList = new ArrayList<ZCColumn>();
        List<ZCColumn> refZcColumnList = zcReport.getColumns();
        for (int index = 0; index < refZcColumnList.size(); index++) {
            ZCColumn col = refZcColumnList.get(index);
            if (col.getCondition() != null) {
                conditionsList.add(col);
            }
        }

        // Prunes the list returned by getCopiedFiltersList in place. Each unselected value is
        // removed both from getValues and through the filter's removeFilterValue at the same
        // index. A filter left with no selected value is removed from the list entirely.
        List<ZCFilter> copiedFiltersList = zcReport.getCopiedFiltersList();
        for (int index = 0; index < copiedFiltersList.size(); index++) {
            ZCFilter zcFilterToCheck = copiedFiltersList.get(index);
            List<ZCFilterValue> zcfiltervalues = zcFilterToCheck.getValues();
            boolean isFilterSelectedBefore = false;
            for (int valueIterator = 0; valueIterator < zcfiltervalues.size(); valueIterator++) {
                ZCFilterValue zcFilterValue = zcfiltervalues.get(valueIterator);
                if (zcFilterValue.isSelected()) {
                    isFilterSelectedBefore = true;
                } else {
                    zcfiltervalues.remove(valueIterator);
                    zcFilterToCheck.removeFilterValue(valueIterator);
                    // Stepping back after a removal makes the loop revisit the same index, which
                    // now holds the next value; for values [A selected, B, C] the loop keeps A,
                    // removes B at 1, then removes C, which has slid to 1.
                    valueIterator--;
                }
            }
            if (!isFilterSelectedBefore) {
                copiedFiltersList.remove(index);
                // Applies the same step back to the filter list, so the filter that slides into
                // this index is still checked.
                index--;
            }
        }

        if(conditionsList.size()>0){
            ViewCriteria viewCriteria = new ViewCriteria(SEARCH_CRITERIA, conditionsList, mContext);
            selectedCriteriaList.add(viewCriteria);
        }

        if(copiedFiltersList.size()>0){
            ViewCriteria filterViewCriteria = new ViewCriteria(FILTER_CRITERIA, copiedFiltersList, mContext);
            selectedCriteriaList.add(filterViewCriteria);
        }

        // Only these two lists are null-checked; an empty list also adds no section.
        if(zcReport.getGroupByColumns() != null && zcReport.getGroupByColumns().size() > 0){
            ViewCriteria filterViewCriteria = new ViewCriteria(GROUPBY_CRITERIA, zcReport.getGroupByColumns(), mContext);
            selectedCriteriaList.add(filterViewCriteria);
        }

        if(zcReport.getSortByColumns() != null && zcReport.getSortByColumns().size() > 0) {
            ViewCriteria filterViewCriteria = new ViewCriteria(SORT_CRITERIA, zcReport.getSortByColumns(), mContext);
            selectedCriteriaList.add(filterViewCriteria);
        }
    }

    @Override
    public int getNumberOfSections() {
        return selectedCriteriaList.size();
    }

    @Override
    public int getNumberOfItemsInSection(int section) {
        // A section's row count is the size of its ViewCriteria list; section must be below
        // getNumberOfSections.
        return selectedCriteriaList.get(section).getSize();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, final int i) {
        // Headers are ProximaNovaTextViews built in code, full width, with 15 dp side padding, 5
        // dp top and 7 dp bottom, so HeaderItemViewHolder can cast itemView straight to the text
        // view.
        ProximaNovaTextView proximaNovaTextView = new ProximaNovaTextView(mContext, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        proximaNovaTextView.setPadding(MobileUtil.dp2px(15, mContext), MobileUtil.dp2px(5, mContext),
                                        MobileUtil.dp2px(15, mContext), MobileUtil.dp2px(7, mContext));
        proximaNovaTextView.setLayoutParams(layoutParams);
        proximaNovaTextView.setBackgroundColor(mContext.getResources().getColor(R.color.multiseacrh_bg));
        return new HeaderItemViewHolder(proximaNovaTextView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, final int i) {
        // No footer holder is created; isLoadMoreFooterEnabled returns false.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, final int i) {
        View view = layoutInflater.inflate(R.layout.report_save_itemview, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        HeaderItemViewHolder headerHolder = (HeaderItemViewHolder) holder;
        // The header label comes from the section's type, not its index, because absent groups
        // shift section numbers; every type added by constructMapForCriteria has a case here.
        int criteria = selectedCriteriaList.get(section).getCriteriaType();
        switch (criteria) {
            case SEARCH_CRITERIA:
                headerHolder.headerTitleTextview.setText(mContext.getResources().getString(R.string.ui_label_search));
                break;
            case FILTER_CRITERIA:
                headerHolder.headerTitleTextview.setText(mContext.getResources().getString(R.string.recordlisting_label_filter));
                break;
            case GROUPBY_CRITERIA:
                headerHolder.headerTitleTextview.setText(mContext.getResources().getString(R.string.recordlisting_label_group));
                break;
            case SORT_CRITERIA:
                headerHolder.headerTitleTextview.setText(mContext.getResources().getString(R.string.recordlisting_label_sort));
                break;
        }
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int section, int indexInSection) {
        ViewCriteria criteria = selectedCriteriaList.get(section);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // indexInSection selects the entry inside the section's criteria list for both text lines.
        itemViewHolder.primaryTitleTextview.setText(criteria.getPrimaryText(indexInSection));
        itemViewHolder.secondaryTitleTextview.setText(criteria.getSecondaryText(indexInSection));
    }

    @Override
    public int getNonGroupByItemCount() {
        return 0;
    }

    @Override
    public boolean isGroupByFlow() {
        return true;
    }

    @Override
    public boolean isLoadMoreFooterEnabled() {
        return false;
    }

    @Override
    public void onBindNonGroupByItemViewHolder(RecyclerView.ViewHolder holder, int position) {

    }


    private static class HeaderItemViewHolder extends RecyclerView.ViewHolder{
        ProximaNovaTextView headerTitleTextview;

        public HeaderItemViewHolder(View itemView) {
            super(itemView);
            this.headerTitleTextview = (ProximaNovaTextView) itemView;
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        ProximaNovaTextView primaryTitleTextview, secondaryTitleTextview;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.primaryTitleTextview = (ProximaNovaTextView) itemView.findViewById(R.id.primaryTextView);
            this.secondaryTitleTextview = (ProximaNovaTextView) itemView.findViewById(R.id.secondaryTextView);
        }
    }

    //ViewCriteria can accumulate 4 types of criteria of type , search criteria, filtercriteria, sortcriteria, groupby criteria
    private static class ViewCriteria<T> {
        /**
         * FILTER_CRITERIA holds ZCFilter entries and the other three types hold ZCColumn entries;
         * the text getters cast by type, so the list contents must match the type.
         */
        private int type = -1;
        private List<T> criteriaList;
        private Context mContext;
        /**
         * Created only for FILTER_CRITERIA and reused by getSecondaryText, which clears it on each
         * call; it stays null for the other types.
         */
        StringBuilder filterStringBuilder;

        public ViewCriteria(int type, List<T> criteriaList, Context context) {
            this.type = type;
            this.criteriaList = criteriaList;
            this.mContext = context;
            if(type == FILTER_CRITERIA){
                filterStringBuilder = new StringBuilder();
            }
        }

        public int getCriteriaType() {
            return type;
        }

        public int getSize() {
            return criteriaList.size();
        }

        /**
         * Filter rows show the filter name; every other type shows the column's display name.
         */
        public String getPrimaryText(int index) {
            if (type == FILTER_CRITERIA) {
                ZCFilter filter = (ZCFilter) criteriaList.get(index);
                return filter.getFilterName();
            }
            ZCColumn zcColumn = (ZCColumn) criteriaList.get(index);
            return zcColumn.getDisplayName();
        }

        public String getSecondaryText(int index) {
            // Search text starts with the operator's label. Multi-value operators add all
            // condition values joined by ", ", and value-based ones add the single value; for
            // example, an operator label L with values a and b gives "L a, b".
            if (type == SEARCH_CRITERIA) {
                ZCColumn zcColumn = (ZCColumn) criteriaList.get(index);
                String searchOperatorString = MobileUtil.getSearchOperatorString(mContext, zcColumn.getCondition().getOperator(), zcColumn.getType());
                if (ZCCondition.isMultipleValueSupportedOperator(zcColumn.getCondition().getOperator())) {
                    return searchOperatorString + " " + MobileUtil.getListAsString(zcColumn.getCondition().getValues(), ", ", false);
                } else if(ZCCondition.isSearchValueBasedCondition(zcColumn.getCondition().getOperator())){
                    return searchOperatorString + " " + zcColumn.getCondition().getValue();
                }
                return searchOperatorString;
            } else if (type == SORT_CRITERIA) {
                ZCColumn zcColumn = (ZCColumn) criteriaList.get(index);
                // Sort rows show ascending or descending from the column's sort-by order; group-by
                // rows further down use the group-by order instead.
                return zcColumn.isSortOrderForSortByAscending() ? mContext.getString(R.string.recordlisting_label_ascending) : mContext.getString(R.string.recordlisting_label_descending);
            } else if(type == FILTER_CRITERIA){
                ZCFilter zcFilter = (ZCFilter) criteriaList.get(index);
                filterStringBuilder.delete(0, filterStringBuilder.length());
                filterStringBuilder.append(mContext.getResources().getString(R.string.recordlisting_customsearch_label_is) + " ");
                // Values come from getTempFilterValues, not from the getValues list pruned in the
                // constructor; with values X and Y the text is the "is" label, a space, then "X,
                // Y".
                List<ZCFilterValue> filterValues = zcFilter.getTempFilterValues();
                for(int filterIndex=0; filterIndex<filterValues.size(); filterIndex++){
                    if(filterIndex>0){
                        filterStringBuilder.append(", ");
                    }
                    ZCFilterValue filterValue = filterValues.get(filterIndex);
                    filterStringBuilder.append(filterValue.getValue());
                }
                return filterStringBuilder.toString();
            } else if(type == GROUPBY_CRITERIA){
                ZCColumn zcColumn = (ZCColumn) criteriaList.get(index);
                return zcColumn.isSortOrderForGroupByAscending() ? mContext.getString(R.string.recordlisting_label_ascending) : mContext.getString(R.string.recordlisting_label_descending);
            }
            // Reached only for a type outside the four codes, giving an empty second line.
            return "";
        }
    }
}
