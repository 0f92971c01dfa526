/*
 * Wraps another list adapter so each of its rows can be swiped to reveal a delete action. Counts,
 * items, ids, enabled state and observers are all delegated to the wrapped adapter. getView places
 * the wrapped row inside a SwipeMenuLayout whose right menu holds one delete item and whose left
 * menu stays empty. Menu taps are passed, with the row's position, to whichever left and right
 * listeners are set. The record list comes from MobileUtil, where BulkSubmissionListAdapter stores
 * it, and setBulkEntries replaces that list and notifies observers.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuView;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

public class BulkSubmissionListSwipeMenuAdapter extends BaseAdapter implements SwipeMenuView.OnSwipeItemClickListener {

	private Context context = null;
	private ListAdapter adapter = null;
	private SwipeMenuListView.OnLeftMenuItemClickListener onLeftMenuItemClickListener;
	private SwipeMenuListView.OnRightMenuItemClickListener onRightMenuItemClickListener;
	private List<ZCRecord> bulkSubmissionZCRecords = new ArrayList<ZCRecord>();
	private int paddingValue = 0;
	/**
	 * Menu views built by the latest setSwipeMenuLayout call. When that call gets null menus,
	 * these fields keep their earlier views, which are then attached again.
	 */
	private SwipeMenuView rightMenuView;
	private SwipeMenuView leftMenuView;

	public BulkSubmissionListSwipeMenuAdapter(Context context, ListAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
		bulkSubmissionZCRecords = MobileUtil.getBulkSubmissionEntries();
		setPaddingValue();
	}
	
	private SwipeMenuLayout setSwipeMenuLayout(SwipeMenuListView listView, View correctConvertView, ZCRecord currentRecord, SwipeMenu rightMenu, SwipeMenu leftMenu, SwipeMenuLayout swipeMenuLayout, boolean isFirstTime, int position){
		// Both menus are emptied and refilled so that a recycled layout does not keep items from
		// an earlier row; each new menu view reports its taps back to this adapter.
		if( rightMenu != null && leftMenu != null) {
			rightMenu.getMenuItems().removeAll(rightMenu.getMenuItems());
			rightMenu = setMenuItems(listView, rightMenu, true, correctConvertView);
			rightMenuView = new SwipeMenuView(rightMenu);
			rightMenuView.setOnSwipeItemClickListener(this);
			leftMenu.getMenuItems().removeAll(leftMenu.getMenuItems());
			leftMenu = setMenuItems(listView, leftMenu, false, correctConvertView);
			leftMenuView = new SwipeMenuView(leftMenu);
			leftMenuView.setOnSwipeItemClickListener(this);
		}
		// A new row builds its layout around the content view; a recycled row keeps its layout and
		// only receives the new menu views and its position.
		if(isFirstTime) {
			swipeMenuLayout = new SwipeMenuLayout(correctConvertView,
					rightMenuView, leftMenuView,
					listView, position, context, false,
					null);
		}
		else {
			swipeMenuLayout.setMenuView(rightMenuView, leftMenuView, position);
		}

		return swipeMenuLayout;
	}

	private SwipeMenu setMenuItems(SwipeMenuListView listView, SwipeMenu menu, boolean rightMenu, View correctConvertView){
		// Only the right menu gets an item: a centered delete button, 125 dp wide, with no
		// divider. The left menu is returned empty.
		if(rightMenu){
			SwipeMenuItem deleteItem = new SwipeMenuItem(context);
			deleteItem.setTitle(context.getResources().getString(R.string.ui_label_delete));
			setColorForLayouts(null, deleteItem);
			deleteItem.setTitleSize(16);
			deleteItem.setTextGravity(Gravity.CENTER);
			deleteItem.setWidth(MobileUtil.dp2px(125, context));
			deleteItem.setDividerWidth(0);
			deleteItem.setGravity(Gravity.CENTER);
			menu.addMenuItem(deleteItem);
		}
		return menu;
	}

	private void setColorForLayouts(GradientDrawable deleteDrawable, SwipeMenuItem item){
		int listItemBackgroundColor = Color.parseColor("#1f2024");
		int listItemTextColor = Color.parseColor("#ffffff");
		int dividerColor = Color.parseColor("#404040");

		// A theme value that begins with '#' is parsed directly. Otherwise the current
		// application's theme color is used, which requires the context to be an Activity; if
		// there is no current application, the built-in background color stays.
		if(ZCTheme.getRecordListingMenuItemBackgroundColor().startsWith("#")){
			listItemBackgroundColor = Color.parseColor(ZCTheme.getRecordListingMenuItemBackgroundColor());
		}
		else {
			ZCApplication app = ZOHOCreator.getCurrentApplication();
			if (app != null) {
				listItemBackgroundColor = MobileUtil.getThemeColor(app.getThemeColor(), (Activity) context);
			}
		}

		// Text and divider colors always come from the theme and replace the defaults above.
		// Color.parseColor throws IllegalArgumentException if a theme string cannot be parsed.
		listItemTextColor = Color.parseColor(ZCTheme.getRecordListingMenuItemTextColor());
		dividerColor = Color.parseColor(ZCTheme.getRecordListingMenuItemDividerColor());

		// When a drawable is given, the color goes onto it instead of onto the item background;
		// the only caller shown here passes null.
		if(deleteDrawable != null){
			deleteDrawable.setColor(listItemBackgroundColor);
		}
		else{
			item.setBackground(new ColorDrawable(listItemBackgroundColor));
		}

		item.setTitleColor(listItemTextColor);
		item.setDividerColor(dividerColor);
	}

	@Override
	public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
		// When both listeners are set, both receive the same tap.
		if (onLeftMenuItemClickListener != null) {
			onLeftMenuItemClickListener.onLeftMenuItemClick(view.getPosition(), menu, index, view);
		}
		if (onRightMenuItemClickListener != null) {
			onRightMenuItemClickListener.onRightMenuItemClick(view.getPosition(), menu, index, view);
		}
	}

	public void setOnLeftMenuItemClickListener(
			SwipeMenuListView.OnLeftMenuItemClickListener onLeftMenuItemClickListener) {
		this.onLeftMenuItemClickListener = onLeftMenuItemClickListener;
	}

	public void setOnRightMenuItemClickListener(
			SwipeMenuListView.OnRightMenuItemClickListener onRightMenuItemClickListener) {
		this.onRightMenuItemClickListener = onRightMenuItemClickListener;
	}


	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return adapter.isEmpty();
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The parent must be a SwipeMenuListView, because the swipe layout is built against it.
		final SwipeMenuListView listView = (SwipeMenuListView) parent;
		ZCRecord currentRecord = (ZCRecord) adapter.getItem(position);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View correctConvertView = convertView;
		if (convertView == null) {
			correctConvertView = inflater.inflate(R.layout.bulk_entries_list, null);
		}
		// The wrapped adapter supplies the row content; this call always passes a null
		// convertView.
		View cVView = adapter.getView(position, null, parent);
		LinearLayout parentLayout = (LinearLayout) correctConvertView.findViewById(R.id.bulkList_parentlayout);
		//this is where the values from adapter are filled in
		if (convertView == null) {
			SwipeMenuLayout swipeMenuLayout = null;
			// Only sets the swipemenus for the first time of setting the swipemenu for each convertView
			swipeMenuLayout = setSwipeMenuLayout(listView, cVView, currentRecord, new SwipeMenu(context), new SwipeMenu(context), swipeMenuLayout, true, position);

			LinearLayout itemLayout = ((LinearLayout) correctConvertView.findViewById(R.id.bulkList_itemlayout));
			itemLayout.addView(swipeMenuLayout, 0);
			swipeMenuLayout.setPosition(position);
		}
		else {
			// The swipemenu type for this record will not be according to the brand new convertView created
			// So, swipemenu type is got from this existing convertView (which will be a recycled one)
			final LinearLayout parentLinearLayout = (LinearLayout) correctConvertView;
			// Assumes that the first child of the recycled view is the item layout and that the
			// item layout's first child is the SwipeMenuLayout added for a new row.
			final LinearLayout swipeMenuLayoutParentLayout = (LinearLayout) parentLinearLayout.getChildAt(0);
			SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) swipeMenuLayoutParentLayout.getChildAt(0);
			SwipeMenu rightMenu = swipeMenuLayout.getMenuViewRight().getSwipeMenu();
			SwipeMenu leftMenu = swipeMenuLayout.getMenuViewLeft().getSwipeMenu();

			// Only rebuilds the swipemenu layout according to the swipemenu type of this convertView
			final View contentView = swipeMenuLayout.getContentView();
			// The wrapped adapter is given the existing content view so it can reuse it for this
			// position.
			cVView = adapter.getView(position, contentView, parent);
			swipeMenuLayout = setSwipeMenuLayout(listView, cVView, currentRecord, rightMenu, leftMenu, swipeMenuLayout, false, position);
			swipeMenuLayout.setPosition(position);
		}
		// A new row returns the view found by bulkList_parentlayout inside the inflated layout; a
		// recycled row is returned as it was received.
		return convertView == null ? parentLayout : correctConvertView;
	}

	/**
	 * Called by BulkSubmissionListAdapter.refreshListView after that adapter's list changes.
	 */
	public void setBulkEntries(List<ZCRecord> bulkEntries){
		this.bulkSubmissionZCRecords = bulkEntries;
		notifyDataSetChanged();
	}
	
	private void setPaddingValue(){
		switch(ZCTheme.getLayoutType()) {
		case ZCTheme.LAYOUT_CLASSIC:
			paddingValue = MobileUtil.dp2px(20, context);
		case ZCTheme.LAYOUT_MATERIAL:
			paddingValue = MobileUtil.dp2px(14, context);
		case ZCTheme.LAYOUT_FLAT:
			paddingValue = 0;
			break;
		}
	}
}
