/*
 * Shows the columns of a multi-field search as a RecyclerView list in two groups: columns that
 * already have a search condition come first, then a header row, then the remaining columns.
 * setZcColumns builds that order by moving conditioned columns to the front of the given list and
 * inserting a null placeholder where the header goes. searchConditionCount marks that slot for
 * getItemViewType. Item rows show the column name, the condition text from getSearchValue and a
 * delete icon, and report taps through the two listener interfaces, which are attached when a
 * row's view holder is created.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;

import java.util.ArrayList;
import java.util.List;

public class MultiSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: the row at index searchConditionCount is the header, and every other row is a
     * column item.
     */
    private static final int SECTION_HEADER = 0;
    private static final int ITEM = 1;
    private Context context = null;
    private LayoutInflater layoutInflater = null;
    private List<ZCColumn> zcColumns = new ArrayList<ZCColumn>();
    /**
     * Number of columns with a condition and, at the same time, the index of the header row.
     */
    private int searchConditionCount = 0;
    private OnMultiSearchItemClickListener onMultiSearchItemClickListener = null;
    /**
     * Header padding in left, top, right, bottom order, converted from dp once in the constructor.
     */
    int[] padding = new int[4];
    private OnCheckBoxClickListener onCheckBoxClickListener = null;
    int textLeftPadding;
    /**
     * Read by each item view holder's constructor to tint the delete icon, so it affects only
     * holders created after it is set.
     */
    int themeColor = Color.GRAY;

    MultiSearchAdapter(Context context, List<ZCColumn> zcColumns, int themeColor) {
        super();
        this.context = context;
        setZcColumns(zcColumns);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        padding[0] = MobileUtil.dp2px(20, context);
        padding[1] = MobileUtil.dp2px(8, context);
        padding[2] = MobileUtil.dp2px(15, context);
        padding[3] = MobileUtil.dp2px(8, context);

        textLeftPadding = MobileUtil.dp2px(15, context);
        this.themeColor = themeColor;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are copied into an item holder only here, so setOnItemClickListener and
        // setOnCheckBoxClickListener must be called before rows are first created; existing
        // holders keep the listeners they got. Any other view type yields null.
        switch (viewType) {
            case SECTION_HEADER:
                return new MultiSearchHeaderViewHolder(getSectionHeaderView());

            case ITEM:
                MultiSearchItemViewHolder multiSearchItemViewHolder = new MultiSearchItemViewHolder(layoutInflater.inflate(R.layout.multisearch_singleitem_layout, parent, false));
                multiSearchItemViewHolder.setOnclickListener(onMultiSearchItemClickListener);
                multiSearchItemViewHolder.setCheckBoxLayoutclickListener(onCheckBoxClickListener);
                // Below Jelly Bean the checkbox container gets a 20dp left padding in code.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    multiSearchItemViewHolder.checkBoxContainer.setPadding(MobileUtil.dp2px(20, context), 0, 0, 0);
                }
                return multiSearchItemViewHolder;
            default:

                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case SECTION_HEADER:
                MultiSearchHeaderViewHolder sectionHeaderViewHolder = (MultiSearchHeaderViewHolder) holder;
                sectionHeaderViewHolder.sectionHeaderTextView.setText(context.getString(R.string.multisearch_label_chooseafield));
                // The header is at position 0 only when no column has a condition, and then it
                // gets an 18dp top padding instead of 8dp.
                if (position == 0) {
                    sectionHeaderViewHolder.sectionHeaderTextView.setPadding(padding[0], MobileUtil.dp2px(18, context), padding[2],
                            padding[3]);
                } else {
                    sectionHeaderViewHolder.sectionHeaderTextView.setPadding(padding[0], padding[1], padding[2], padding[3]);
                }
                break;

            case ITEM:
                MultiSearchItemViewHolder multiSearchItemViewHolder = (MultiSearchItemViewHolder) holder;
                // Stored so the delete icon callback can report which row was tapped.
                multiSearchItemViewHolder.position = position;
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) multiSearchItemViewHolder.itemView.getLayoutParams();
                // Outer margins are 20dp at the top and bottom of the list, with 10dp between
                // rows; because holders are reused, every branch sets both margins.
                if (position == 0) {
                    layoutParams.topMargin = MobileUtil.dp2px(20, context);
                    layoutParams.bottomMargin = MobileUtil.dp2px(10, context);
                } else if (position == zcColumns.size() - 1) {
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = MobileUtil.dp2px(20, context);
                } else {
                    layoutParams.bottomMargin = MobileUtil.dp2px(10, context);
                    layoutParams.topMargin = 0;
                }
                ZCColumn zcColumn = zcColumns.get(position);
                multiSearchItemViewHolder.fieldNameTextView.setText(zcColumn.getDisplayName());
                // Without a condition the row shows only the field name; with one, the delete icon
                // and the condition text appear too.
                if (zcColumn.getCondition() == null) {
                    multiSearchItemViewHolder.deleteIconContainer.setVisibility(View.GONE);
                    multiSearchItemViewHolder.conditionValueTextView.setVisibility(View.GONE);
                    multiSearchItemViewHolder.fieldNameTextView.setPadding(textLeftPadding, 0, 0, 0);
                    multiSearchItemViewHolder.conditionValueTextView.setPadding(textLeftPadding, 0, 0, 0);
                } else {
                    multiSearchItemViewHolder.deleteIconContainer.setVisibility(View.VISIBLE);
                    multiSearchItemViewHolder.conditionValueTextView.setVisibility(View.VISIBLE);
                    multiSearchItemViewHolder.conditionValueTextView.setText(getSearchValue(zcColumn));
                    multiSearchItemViewHolder.fieldNameTextView.setPadding(textLeftPadding, 0, 0, 0);
                    multiSearchItemViewHolder.conditionValueTextView.setPadding(textLeftPadding, 0, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the null header slot when setZcColumns added one.
        return zcColumns == null ? 0 : zcColumns.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == searchConditionCount) {
            return SECTION_HEADER;
        } else {
            return ITEM;
        }
    }

    /**
     * The given list is reordered and gets the null slot in place, then copied into this adapter's
     * own list. Example: [A, B*, C*, D], where * marks a condition, becomes [B*, C*, null, A, D]
     * with a count of 2, so position 2 is the header. If every column has a condition, or the list
     * is empty, no slot is added and no header appears.
     */
    public void setZcColumns(List<ZCColumn> zcColumns) {
        this.zcColumns.clear();
        if (zcColumns == null) {
            return;

        }
        searchConditionCount = 0;
        // Move columns that already have a search condition to the front, then insert a null header slot after them
        for (int index = 0; index < zcColumns.size(); index++) {
            ZCColumn zcColumn = zcColumns.get(index);
            if (zcColumn.getCondition() != null) {
                // Removing at index and inserting at the lower count shifts only the positions
                // between them, so the column now at index was already visited and the loop can go
                // on to index + 1.
                if (searchConditionCount != index) {
                    zcColumns.remove(index);
                    zcColumns.add(searchConditionCount, zcColumn);
                }
                searchConditionCount++;
            }
        }
        if (searchConditionCount != zcColumns.size()) {
            zcColumns.add(searchConditionCount, null);
        }

        this.zcColumns.addAll(zcColumns);
    }

    public int getSearchConditionCount() {
        return searchConditionCount;
    }

    private View getSectionHeaderView() {
        ProximaNovaTextView sectionHeader = new ProximaNovaTextView(context, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sectionHeader.setPadding(MobileUtil.dp2px(20, context), MobileUtil.dp2px(8, context), MobileUtil.dp2px(15, context),
                MobileUtil.dp2px(8, context));
        sectionHeader.setLayoutParams(params);
        return sectionHeader;
    }

    public static class MultiSearchHeaderViewHolder extends RecyclerView.ViewHolder {
        ProximaNovaTextView sectionHeaderTextView = null;

        public MultiSearchHeaderViewHolder(View itemView) {
            super(itemView);
            sectionHeaderTextView = (ProximaNovaTextView) itemView;
        }
    }

    /**
     * Returns null for out-of-range positions and also for the header slot, since that entry is
     * null.
     */
    public ZCColumn getItem(int position) {
        if (zcColumns != null && position > -1 && position < zcColumns.size()) {
            return zcColumns.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnMultiSearchItemClickListener onMultiSearchItemClickListener) {
        this.onMultiSearchItemClickListener = onMultiSearchItemClickListener;
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener onCheckBoxClickListener) {
        this.onCheckBoxClickListener = onCheckBoxClickListener;
    }

    public interface OnMultiSearchItemClickListener {
        public void onItemClick(View view);
    }

    public interface OnCheckBoxClickListener {
        public void onCheckboxClick(View view, CheckBox checkBox, int position);
    }

    /**
     * The text is the operator label followed by the values joined with a comma and space for
     * multi-value operators, the single value for value-based operators, and nothing otherwise;
     * for example, an operator with values x and y gives the label then x, y.
     */
    private String getSearchValue(ZCColumn zcColumn) {
        if (zcColumn != null && zcColumn.getCondition() != null) {
            String searchOperator = MobileUtil.getSearchOperatorString(context, zcColumn.getCondition().getOperator(), zcColumn.getType());
            if (ZCCondition.isMultipleValueSupportedOperator(zcColumn.getCondition().getOperator())) {
                return searchOperator + " " + MobileUtil.getListAsString(zcColumn.getCondition().getValues(), ", ", false);
            } else if (ZCCondition.isSearchValueBasedCondition(zcColumn.getCondition().getOperator())) {
                return searchOperator + " " + zcColumn.getCondition().getValue();
            } else {
                return searchOperator;
            }
        }
        return "";
    }

    /**
     * Inner (non-static) so its constructor can read the adapter's themeColor.
     */
    public class MultiSearchItemViewHolder extends RecyclerView.ViewHolder {
        ProximaNovaTextView fieldNameTextView = null;
        ProximaNovaTextView conditionValueTextView = null;
        CheckBox checkBox = null;
        /**
         * Adapter position of the bound row, or -1 until onBindViewHolder sets it.
         */
        public int position = -1;
        FrameLayout checkBoxContainer;
        FrameLayout deleteIconContainer;

        public MultiSearchItemViewHolder(View itemView) {
            super(itemView);
            fieldNameTextView = (ProximaNovaTextView) itemView.findViewById(R.id.fieldName_textview);
            conditionValueTextView = (ProximaNovaTextView) itemView.findViewById(R.id.search_condition_textview);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            checkBoxContainer = (FrameLayout) itemView.findViewById(R.id.checkBox_container);
            deleteIconContainer = (FrameLayout) itemView.findViewById(R.id.delete_icon_container);
            ProximaNovaTextView searchDeleteIcon = (ProximaNovaTextView)deleteIconContainer.findViewById(R.id.search_condition_delete_icon);
            searchDeleteIcon.setTextColor(themeColor);
        }

        public void setOnclickListener(final OnMultiSearchItemClickListener onMultiSearchItemClickListener) {
            if (onMultiSearchItemClickListener == null) {
                return;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMultiSearchItemClickListener.onItemClick(view);
                }
            });
        }

        /**
         * The listener is attached to the delete icon container and receives this row's checkbox
         * and stored position; a null listener removes any earlier one.
         */
        public void setCheckBoxLayoutclickListener(final OnCheckBoxClickListener onCheckBoxClickListener) {
            if (onCheckBoxClickListener == null) {
                deleteIconContainer.setOnClickListener(null);
                return;
            }
            deleteIconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCheckBoxClickListener.onCheckboxClick(view, checkBox, position);
                }
            });
        }
    }
}
