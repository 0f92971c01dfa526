/*
 * Backs a RecyclerView list of report columns for one of four actions (show/hide, search, sort or
 * group by) and lets rows be tapped, deleted or dragged. setZcColumns rebuilds the row list for
 * the current action: for search, sort and group by, the active columns come first, then a null
 * entry at sectionPosition that is drawn as a header, then the other columns. onCreateViewHolder
 * and onBindViewHolder choose icons, labels and visibility from actionType and from each column's
 * hidden flag, search condition or sort value (1 ascending, 2 descending, 0 none). For sort and
 * group by, arrangedZCColumns keeps the chosen columns in order; drags swap it together with the
 * row list, and isSortOrGroupByCriteriaChanged compares it with the report's stored list.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabletActionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperCallback.ItemTouchHelperAdapter {
    public static final int SECTION_HEADER = 0;
    public static final int ITEM = 1;
    private static final boolean IS_CRITERIA_ENABLE_CHECK_DISABLED = false;
    /**
     * Index of the header row, which equals the number of active rows above it; -1 means no
     * header. It is static, so the static view holder can read it in canDropOver, and every
     * adapter instance shares one value.
     */
    private static int sectionPosition = -1;
    private ZCActionType actionType;
    private SparseBooleanArray selectionMap = new SparseBooleanArray();
    private List<ZCColumn> zcColumns = new ArrayList<>();
    /**
     * Ordered chosen columns for sort or group by. It is built only on the first
     * makeSectionsInSortAndGroup call and kept afterwards, so edits through addToArrangedColumns
     * and removeFromArrangedColumns survive later setZcColumns calls. It stays null for show/hide
     * and search.
     */
    private List<ZCColumn> arrangedZCColumns;
    private Context mContext;
    private final ZCReport zcReport;
    private OnItemTouchListener itemClickListener;
    private int themeColor = Color.GRAY;
    private LayoutInflater layoutInflater;

    public TabletActionsAdapter(ZCReport zcReport, List<ZCColumn> zcColumns, ZCActionType actionType, Context context, OnItemTouchListener onItemClickListener, int themeColor) {
        // Reset because the static value may still hold a previous instance's header index;
        // show/hide never changes it again.
        sectionPosition = -1;
        this.layoutInflater = LayoutInflater.from(context);
        this.actionType = actionType;
        this.itemClickListener = onItemClickListener;
        this.mContext = context;
        this.zcReport=zcReport;
        // setZcColumns reads actionType and zcReport, so it must run after both are assigned.
        setZcColumns(zcColumns);
        this.themeColor=themeColor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Header rows are a bare text view built in code and wrapped in the multi-search header
        // holder; onBindViewHolder supplies their text.
        if (viewType == SECTION_HEADER) {
            ProximaNovaTextView proximaNovaTextView = new ProximaNovaTextView(mContext, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            proximaNovaTextView.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
            proximaNovaTextView.setPadding(MobileUtil.dp2px(15,mContext),MobileUtil.dp2px(8,mContext),MobileUtil.dp2px(15,mContext),MobileUtil.dp2px(8,mContext));
            proximaNovaTextView.setLayoutParams(layoutParams);
            return new MultiSearchAdapter.MultiSearchHeaderViewHolder(proximaNovaTextView);
        }

        final TableActionsViewHolder viewHolder = new TableActionsViewHolder(layoutInflater.inflate(R.layout.tablet_actions_listing_layout, parent, false),actionType);
        viewHolder.setOnItemClickListner(itemClickListener);
        // A tick icon marks visible columns in show/hide; every other action shows a delete icon
        // instead.
        if(actionType==ZCActionType.SHOW_HIDE_COLUMN){
            viewHolder.actionIcon.setText(mContext.getResources().getString(R.string.icon_checkbox_tick));

        }else{
            viewHolder.actionIcon.setText(mContext.getResources().getString(R.string.icon_delete));
        }
        viewHolder.actionIcon.setTextColor(themeColor);
        // Deletion is wired only outside show/hide. It reports the column at the holder's stored
        // position, which is the row most recently bound to this holder.
        if(actionType!=ZCActionType.SHOW_HIDE_COLUMN){
            viewHolder.actionIconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener!=null){
                        itemClickListener.handleCriteriaDeletion(zcColumns.get(viewHolder.position),viewHolder.position);
                    }
                }
            });
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header rows get a fixed label, so the null entry they stand for in zcColumns is never
        // read here.
        if (getItemViewType(position) == SECTION_HEADER) {
            ((TextView) holder.itemView).setText(mContext.getString(R.string.multisearch_label_chooseafield));
            return;
        }
        TableActionsViewHolder tableActionsViewHolder = (TableActionsViewHolder) holder;
        // Stored so click, delete and drop checks know which row this recycled holder currently
        // shows.
        tableActionsViewHolder.position = position;
        ZCColumn zcColumn = zcColumns.get(position);
        tableActionsViewHolder.primaryTextview.setText(zcColumn.getDisplayName());
        switch (actionType){
            case SHOW_HIDE_COLUMN:
                tableActionsViewHolder.secondaryTextView.setVisibility(View.GONE);
                if(zcColumn.isHidden()){
                    tableActionsViewHolder.actionIcon.setVisibility(View.GONE);
                }else{
                    tableActionsViewHolder.actionIcon.setVisibility(View.VISIBLE);
                }
                break;
            case SEARCH:
                // Search rows with a condition show its summary text and the delete icon; rows
                // without one hide both.
                if(zcColumn.getCondition()!=null){
                    tableActionsViewHolder.secondaryTextView.setVisibility(View.VISIBLE);
                    tableActionsViewHolder.secondaryTextView.setText(ZCViewUtil.getSearchValue(zcColumn,mContext));
                    tableActionsViewHolder.actionIcon.setVisibility(View.VISIBLE);
                } else {
                    tableActionsViewHolder.secondaryTextView.setVisibility(View.GONE);
                    tableActionsViewHolder.actionIcon.setVisibility(View.GONE);
                }
                break;
            case SORT:
            case GROUP_BY:

                // Rows above the header are chosen columns. With sectionPosition 1 there is a
                // single chosen column, so nothing can be reordered: the drag handle is hidden and
                // the text gets 15dp left padding. With sectionPosition 3, rows 0 to 2 show
                // handles and 5dp padding.
                if(position<sectionPosition){
                    if(sectionPosition==1){
                        tableActionsViewHolder.dragIcon.setVisibility(View.GONE);
                        setPaddingForTextContainer(tableActionsViewHolder.textContainer,true);
                    }else{
                        tableActionsViewHolder.dragIcon.setVisibility(View.VISIBLE);
                        setPaddingForTextContainer(tableActionsViewHolder.textContainer,false);
                    }
                    tableActionsViewHolder.actionIcon.setVisibility(View.VISIBLE);
                }

                // The label follows the sort value. Any value other than 1 or 2 hides the label,
                // drag handle and action icon and uses the wider padding; rows below the header
                // were given 0.
                if(zcColumn.getSortValue()==1){
                    tableActionsViewHolder.secondaryTextView.setText(mContext.getResources().getString(R.string.recordlisting_label_ascending));
                    tableActionsViewHolder.secondaryTextView.setVisibility(View.VISIBLE);
                }else if(zcColumn.getSortValue()==2){
                    tableActionsViewHolder.secondaryTextView.setText(mContext.getResources().getString(R.string.recordlisting_label_descending));
                    tableActionsViewHolder.secondaryTextView.setVisibility(View.VISIBLE);
                }else{
                    tableActionsViewHolder.secondaryTextView.setVisibility(View.GONE);
                    tableActionsViewHolder.dragIcon.setVisibility(View.GONE);
                    setPaddingForTextContainer(tableActionsViewHolder.textContainer,true);
                    tableActionsViewHolder.actionIcon.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index equal to sectionPosition is a header, so the value -1 used by show/hide
        // never produces one.
        if (sectionPosition == position) {
            return SECTION_HEADER;
        }
        return ITEM;
    }

    @Override
    public int getItemCount() {
        // The count includes the null header entry when one was inserted.
        return zcColumns.size();
    }


    /**
     * Out-of-range positions are ignored. A valid toggle flips the column's hidden flag in place
     * and redraws every row.
     */
    public void toggleShowHideColumn(int position){
        if(position>=0&&position<zcColumns.size()){
            ZCColumn zcColumn=zcColumns.get(position);
            zcColumn.setHidden(!zcColumn.isHidden());
            notifyDataSetChanged();
        }
    }

    /**
     * Keyed by adapter position. SparseBooleanArray.get returns false for absent keys, so the
     * first toggle selects.
     */
    public void toggleChecked(int position) {

        if (selectionMap.get(position)) {
            selectionMap.put(position, false);
        } else {
            selectionMap.put(position, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts only keys from 0 to size-1; any selected key beyond the current list length is
     * ignored.
     */
    public int getSelectedColumnsCount(){
        int selectedColumnCount=0;
        for(int i=0;i<zcColumns.size();i++){
            if(selectionMap.get(i))
            selectedColumnCount+=1;
        }
        return selectedColumnCount;
    }

    public ZCColumn getColumn(int position) {
        return zcColumns.get(position);
    }


    /**
     * Action types without a case leave the current rows and sectionPosition unchanged.
     */
    public void setZcColumns(List<ZCColumn> zcColumns) {

        switch (actionType){
            case SHOW_HIDE_COLUMN:
                sectionPosition = -1;
                this.zcColumns.clear();
                this.zcColumns.addAll(zcColumns);
                break;

            case SEARCH:
                makeSectionsInSearch(zcColumns);
                break;
            case SORT:
            case GROUP_BY:
                makeSectionsInSortAndGroup(zcColumns);
                break;
        }
    }

    private void makeSectionsInSortAndGroup(List<ZCColumn> zcColumns) {
        // Null input returns early, leaving the rows, arrangedZCColumns and sectionPosition as
        // they were.
        if(zcColumns==null)return;
        this.zcColumns.clear();
        // On the first call only, the list is seeded from the report and each chosen column gets
        // sort value 1 or 2 from its ascending flag. Every other incoming column is set to 0.
        // Later calls skip this so sort values changed since then are kept.
        if(arrangedZCColumns == null){
            arrangedZCColumns = new ArrayList<>();
            if(actionType==ZCActionType.SORT){
                arrangedZCColumns.addAll(zcReport.getSortByColumns());
            }else{
                arrangedZCColumns.addAll(zcReport.getGroupByColumns());
            }
            ZCColumn zcColumn;
            for(int i=0;i<arrangedZCColumns.size();i++){
                zcColumn = arrangedZCColumns.get(i);
                if(actionType==ZCActionType.GROUP_BY){
                    if(zcColumn.isSortOrderForGroupByAscending()){
                        zcColumn.setSortValue(1);
                    } else {
                        zcColumn.setSortValue(2);
                    }
                } else {
                    if(zcColumn.isSortOrderForSortByAscending()){
                        zcColumn.setSortValue(1);
                    } else {
                        zcColumn.setSortValue(2);
                    }
                }
            }
            for(int i = 0;i < zcColumns.size();i++){
                zcColumn = zcColumns.get(i);
                if(!arrangedZCColumns.contains(zcColumn)){
                    zcColumn.setSortValue(0);
                }
            }
        }
        // Example: arranged [A,B] and input [A,B,C,D], where C and D have value 0, give rows
        // [A,B,null,C,D] with sectionPosition 2.
        this.zcColumns.addAll(arrangedZCColumns);
        sectionPosition = arrangedZCColumns.size();
        for (int i = 0; i < zcColumns.size(); i++) {

            ZCColumn column = zcColumns.get(i);
            // Null columns and columns valued 1 or 2 are skipped, since those are expected among
            // the arranged rows already added.
            if (column != null&&column.getSortValue()!=1&&column.getSortValue()!=2) {
                this.zcColumns.add(column);
            }
        }
        // The header is inserted only when at least one row follows it. If every column is
        // arranged, sectionPosition equals the size and no row is a header.
        if (sectionPosition != this.zcColumns.size()) {
            this.zcColumns.add(sectionPosition, null);
        }
    }

    public void addToArrangedColumns(ZCColumn selectedColumn) {
        // Duplicates are ignored. These methods change only arrangedZCColumns and need it already
        // built; the rows change only when setZcColumns runs again.
        if(!arrangedZCColumns.contains(selectedColumn)){
            arrangedZCColumns.add(selectedColumn);
        }
    }

    public void removeFromArrangedColumns(ZCColumn selectedColumn) {
        arrangedZCColumns.remove(selectedColumn);
    }

    public List<ZCColumn> getArrangedZCColumns(){
        return arrangedZCColumns;
    }
    /**
     * Each condition column is removed and reinserted at sectionPosition, which keeps their
     * relative order. Indexes after i are unchanged by this, so the loop skips nothing. Example:
     * [A,B*,C,D*] becomes [B,D,A,C] with sectionPosition 2, then [B,D,null,A,C].
     */
    private void makeSectionsInSearch(List<ZCColumn> zcColumns){
        if(zcColumns==null)return;
        this.zcColumns.clear();
        this.zcColumns.addAll(zcColumns);
        // Columns with a search condition are moved to the top; the header sits right after them
        sectionPosition = 0;
        for(int i=0;i<this.zcColumns.size();i++){
            ZCColumn column = this.zcColumns.get(i);
            if(column!=null&&(column.getCondition()!=null)){
                if(sectionPosition!=i){
                    this.zcColumns.remove(i);
                    this.zcColumns.add(sectionPosition,column);
                }
                sectionPosition=sectionPosition+1;
            }
        }

        if (sectionPosition != this.zcColumns.size()) {
            this.zcColumns.add(sectionPosition, null);
        }
    }
    /**
     * Returns the number of active rows above the header, or -1 in show/hide.
     */
    public int getSectionCount(){
        return sectionPosition;
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The same indexes are swapped in both lists. This relies on the rows above the header
        // matching arrangedZCColumns one to one, as makeSectionsInSortAndGroup lays them out.
        Collections.swap(zcColumns, fromPosition, toPosition);
        Collections.swap(arrangedZCColumns, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemTouchFinished() {
        // A full redraw after the drag rebinds every row, so stored positions, handles and padding
        // match the new order.
        notifyDataSetChanged();
    }

    public int getPosition(ZCColumn zcColumn) {
        return zcColumns.indexOf(zcColumn);
    }

    static class TableActionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchHelperCallback.ItemTouchHelperViewHolder {
        ProximaNovaTextView primaryTextview;
        ProximaNovaTextView secondaryTextView;
        ProximaNovaTextView actionIcon;
        ProximaNovaTextView dragIcon;
        OnItemTouchListener onItemTouchListener;
        LinearLayout textContainer;
        FrameLayout actionIconContainer;
        int position=-1;
        public TableActionsViewHolder(View itemView, ZCActionType actionType) {
            super(itemView);
            primaryTextview = (ProximaNovaTextView) itemView.findViewById(R.id.primaryTextView);
            secondaryTextView = (ProximaNovaTextView) itemView.findViewById(R.id.secondayTextView);
            this.actionIcon = (ProximaNovaTextView) itemView.findViewById(R.id.action_icon);
            this.dragIcon = (ProximaNovaTextView) itemView.findViewById(R.id.action_drag_icon);
            this.textContainer = (LinearLayout) itemView.findViewById(R.id.text_container);
            this.actionIconContainer = (FrameLayout) itemView.findViewById(R.id.action_icon_container);
            itemView.setOnClickListener(this);
            // A press on the handle asks the listener to start a drag. Returning true consumes the
            // handle's touches, so they do not reach the row's click listener.
            itemView.findViewById(R.id.drag_icon_container).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getActionMasked() ==
                            MotionEvent.ACTION_DOWN) {
                        if (onItemTouchListener !=null) {
                            onItemTouchListener.onStartDrag(TableActionsViewHolder.this);
                        }
                    }
                    return true;
                }
            });
        }

        @Override
        public void onClick(View view) {
            if(onItemTouchListener !=null){
                // Reports the last bound position, or -1 if the holder was never bound.
                onItemTouchListener.onItemClick(position, view);
            }
        }

        public void setOnItemClickListner(OnItemTouchListener onItemTouchListener){
            this.onItemTouchListener =onItemTouchListener;
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public boolean canDropOver() {
            // Drops are allowed only over rows above the header, which keeps dragging inside the
            // chosen columns.
            return position < sectionPosition;
        }
    }

    interface OnItemTouchListener{
        void onItemClick(int position, View view);
        void handleCriteriaDeletion(ZCColumn zcColumn, int position);
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Reports a change when the stored list is null, its size differs, or any index differs in
     * field name or in sort value. Needs arrangedZCColumns to be built.
     */
    public boolean isSortOrGroupByCriteriaChanged() {
        List<ZCColumn> originalSortByList = null;
        if(actionType==ZCActionType.GROUP_BY){
            originalSortByList = zcReport.getGroupByColumns();
        }else{
            originalSortByList = zcReport.getSortByColumns();
        }
        if(originalSortByList == null||originalSortByList.size()!=arrangedZCColumns.size())return true;
        for(int i=0;i<arrangedZCColumns.size();i++){
            ZCColumn zcColumn = arrangedZCColumns.get(i);
            ZCColumn originalZcColumn = originalSortByList.get(i);
            if(!zcColumn.getFieldName().equals(originalZcColumn.getFieldName())){
                return true;
            }else if(zcColumn.getSortValue()!=getSortValueFromColumn(originalZcColumn)){
                return true;
            }
        }
        return false;
    }

    /**
     * Converts the report's ascending flag for the current action into the 1/2 encoding; any other
     * action returns -1.
     */
    private int getSortValueFromColumn(ZCColumn column){
        if(actionType==ZCActionType.GROUP_BY){
            if(column.isSortOrderForGroupByAscending()){
                return 1;
            }else{
                return 2;
            }
        }else if(actionType==ZCActionType.SORT){
            if(column.isSortOrderForSortByAscending()){
                return 1;
            }else{
                return 2;
            }
        }
        return -1;
    }

    /**
     * Both variants use top 12dp, bottom 14dp and right 0. The left side is 15dp when no drag
     * handle sits beside the text and 5dp when one does.
     */
    private void setPaddingForTextContainer(ViewGroup textContainer,boolean isSectionFirstElement){
       if(isSectionFirstElement) {
            textContainer.setPadding(MobileUtil.dp2px(15,mContext),MobileUtil.dp2px(12,mContext),0,MobileUtil.dp2px(14,mContext));
       }else{
           textContainer.setPadding(MobileUtil.dp2px(5,mContext),MobileUtil.dp2px(12,mContext),0,MobileUtil.dp2px(14,mContext));
       }
    }
}
