/*
 * Stand-in for org.askerov.dynamicgrid.BaseDynamicGridAdapter (DynamicGrid library, not served by
 * Maven Central). Written from the project's callers: a BaseAdapter over its own list of items, which
 * DynamicGridView reorders when an item is dragged to another cell.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Object> mItems = new ArrayList<Object>();

    /** columnCount is the layout the caller had in mind; the grid's own setNumColumns decides the cells. */
    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        if (items != null) {
            mItems.addAll(items);
        }
    }

    protected Context getContext() {
        return mContext;
    }

    /** The adapter's own list; it stays the same list object when set() or a drag changes it. */
    public List<Object> getItems() {
        return mItems;
    }

    public void set(List<?> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    void reorderItems(int from, int to) {
        if (from < 0 || to < 0 || from >= mItems.size() || to >= mItems.size() || from == to) {
            return;
        }
        Object item = mItems.remove(from);
        mItems.add(to, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(getItem(position));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
