/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuAdapter (SwipeMenuListView library, modified fork
 * that knows the project's records, not served by Maven Central). Written from the project's callers:
 * SwipeMenuListView wraps a plain record adapter of a report in it; each row is put into a
 * SwipeMenuLayout whose right and left menus hold the record's right- and left-swipe actions. A tap
 * on a menu button goes to the list's menu listener for that side, or, when the list has none, runs
 * the action through the app. A row's record menu (the ⋮ of the project's row layout) shows when the
 * record has menu actions and opens them, as the project's SwipeMenuGroupAdapter does for grouped rows.
 */
package com.baoyz.swipemenulistview;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;

import java.util.List;

import ixlebex.techlantic.MobileUtil;
import ixlebex.techlantic.R;

public class SwipeMenuAdapter extends BaseAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {

    private static final int MENU_ITEM_WIDTH_DP = 90;

    private final Context mContext;
    private final ListAdapter mAdapter;
    private final SwipeMenuListView mListView;
    private List<ZCRecord> mRecords;

    public SwipeMenuAdapter(Context context, ListAdapter adapter, SwipeMenuListView listView) {
        mContext = context;
        mAdapter = adapter;
        mListView = listView;
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** The records behind the rows, in row order (the wrapped adapter keeps its own copy). */
    public void updateRecords(List<ZCRecord> records) {
        mRecords = records;
        notifyDataSetChanged();
    }

    private ZCRecord getRecord(int position) {
        if (mRecords != null) {
            return position >= 0 && position < mRecords.size() ? mRecords.get(position) : null;
        }
        if (mListView.getZCKanbanColumn() != null) {
            List<ZCRecord> records = mListView.getZCKanbanColumn().getRecords();
            return records != null && position >= 0 && position < records.size() ? records.get(position) : null;
        }
        Object item = mAdapter.getItem(position);
        return item instanceof ZCRecord ? (ZCRecord) item : null;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ZCRecord record = getRecord(position);
        SwipeMenuView rightMenu = createMenuView(record == null ? null : record.getOnRightSwipeRecordAction());
        SwipeMenuView leftMenu = createMenuView(record == null ? null : record.getOnLeftSwipeRecordAction());
        SwipeMenuLayout layout;
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            View content = mAdapter.getView(position, layout.getContentView(), parent);
            if (content != layout.getContentView()) {
                layout = new SwipeMenuLayout(content, rightMenu, leftMenu, mListView, position, mContext, false, mListView.getZCView());
            } else {
                layout.setMenuView(rightMenu, leftMenu, position);
            }
        } else {
            View content = mAdapter.getView(position, null, parent);
            layout = new SwipeMenuLayout(content, rightMenu, leftMenu, mListView, position, mContext, false, mListView.getZCView());
        }
        layout.setPosition(position);
        View recordMenu = layout.getContentView().findViewById(R.id.record_menu_dropdownlayout);
        if (recordMenu != null) {
            boolean hasMenu = record != null && record.getRecordMenuAction() != null && !record.getRecordMenuAction().getActions().isEmpty();
            recordMenu.setVisibility(hasMenu ? View.VISIBLE : View.GONE);
            recordMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileUtil.setMoreActionsDialog((Activity) mContext, record.getRecordMenuAction(), 0, MobileUtil.getRecords(mListView.getZCView()).indexOf(record),
                            -1, -1, mListView, mListView.getZCView(), false, mListView.getZCViewInterface());
                }
            });
        }
        return layout;
    }

    private SwipeMenuView createMenuView(ZCRecordAction recordAction) {
        SwipeMenu menu = new SwipeMenu(mContext);
        if (recordAction != null && recordAction.getActions() != null) {
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MENU_ITEM_WIDTH_DP,
                    mContext.getResources().getDisplayMetrics());
            for (ZCAction action : recordAction.getActions()) {
                SwipeMenuItem item = new SwipeMenuItem(mContext);
                item.setTitle(action.getActionDisplayName());
                item.setBackground(new ColorDrawable(Color.DKGRAY));
                item.setTitleColor(Color.WHITE);
                item.setTitleSize(16);
                item.setWidth(width);
                menu.addMenuItem(item);
            }
        }
        SwipeMenuView menuView = new SwipeMenuView(menu);
        menuView.setOnSwipeItemClickListener(this);
        return menuView;
    }

    /** Runs the tapped action when the list has no listener of its own for that side. */
    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        boolean right = view.getId() == SwipeMenuLayout.RIGHT_MENU_ID;
        if (right ? mListView.getOnRightMenuItemClickListener() != null : mListView.getOnLeftMenuItemClickListener() != null) {
            return;
        }
        int position = view.getPosition();
        ZCRecord record = getRecord(position);
        if (record == null) {
            return;
        }
        ZCRecordAction recordAction = right ? record.getOnRightSwipeRecordAction() : record.getOnLeftSwipeRecordAction();
        if (recordAction == null || index < 0 || index >= recordAction.getActions().size()) {
            return;
        }
        MobileUtil.executeAction((Activity) mContext, recordAction.getActions().get(index), position, -1, -1,
                mListView, mListView.getZCView(), false, mListView.getZCViewInterface());
    }
}
