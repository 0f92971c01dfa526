/*
 * Builds the board's view tree in code, starts the first load, and answers each finished
 * background task according to viewState. ColumnPagerAdapter creates the column pages and records
 * the attached ones in columnFragments by position. Later refreshes, load-more notices and drop
 * results reach pages only through that map. KanbanView calls the drag callbacks here: hover over
 * the tabs runs the tab hover timer, and edge holds call autoScrollByColumn or autoScroll. The
 * dropped record and its two columns are kept in fields from onDragEnd until onDropUpdateFinished
 * reads the task's response and clears them.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The kanban board: one page per column (a KanbanColumnFragment), with the column titles as tabs
 * above them, all inside a KanbanView that draws a card while it is dragged.
 * <p>
 * A long press on a card starts a drag. Held near a screen edge over the columns, the drag moves
 * one column at a time; over the tabs it scrolls the tab strip, and a tab held long enough opens
 * its column. Released over a column that accepts drops, the card moves there at once and the
 * record is updated in the background (its board field takes the column's value); if that fails
 * the card goes back. Released over the cancel area at the bottom, or over its own column, nothing
 * changes.
 */
public class KanbanViewFragment extends KanbanViewBaseFragment implements KanbanView.DragModeListener,
		KanbanTabViewHoverRunnable.TabViewHoverListener {

	/**
	 * Scale of the floating card over the columns; while over the tab strip it shrinks to
	 * DRAG_VIEW_SCALE_OVER_HEADER, both in onTransitionBtwHeaderAndPager and in getDragViewScaleX
	 * and getDragViewScaleY.
	 */
	private static final float DRAG_VIEW_SCALE = 0.95f;
	private static final float DRAG_VIEW_SCALE_OVER_HEADER = 0.6f;

	private FrameLayout rootView;
	private KanbanView kanbanView;
	private TabLayout columnTabLayout;
	private ViewPager columnViewPager;
	private ColumnPagerAdapter columnPagerAdapter;
	private ProximaNovaTextView cancelDragView;
	private ProximaNovaTextView loadingMessageView;
	/**
	 * Holds only the pages the pager has instantiated: instantiateItem adds each one and
	 * destroyItem removes it, so loops over this map never reach pages that do not exist.
	 */
	private final Map<Integer, KanbanColumnFragment> columnFragments = new HashMap<Integer, KanbanColumnFragment>();
	private KanbanTabViewHoverRunnable tabViewHoverRunnable;
	/**
	 * -1 means the card is over no tab.
	 */
	private int currentHoveredTabPosition = -1;
	private boolean isDragOverHeader = false;
	/**
	 * Set from network availability when the view is built; while true, canStartDrag refuses every
	 * drag.
	 */
	private boolean isOfflineMode = false;
	private ZCRecord selectedRecordForAction;
	/**
	 * These three stay set from onDragEnd until the update result is handled in
	 * onDropUpdateFinished.
	 */
	private ZCKanbanColumn dropFromColumn;
	private ZCKanbanColumn dropToColumn;
	private ZCRecord droppedRecord;
	private boolean showCrouton = true;
	/**
	 * These default to the ids given to the progress and reload layouts in getFragmentView, and
	 * the task framework reads them through the getters.
	 */
	private int progressBarId = R.id.relativelayout_progressbar;
	private int reloadPageId = R.id.networkerrorlayout;

	@Override
	public View getFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Sizes below are in dp times density; for example, at density 2.0 the 48 dp title row is
		// 96 px tall.
		float density = mActivity.getResources().getDisplayMetrics().density;
		rootView = new FrameLayout(mActivity);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		kanbanView = new KanbanView(mActivity);
		LinearLayout boardLayout = new LinearLayout(mActivity);
		boardLayout.setOrientation(LinearLayout.VERTICAL);

		if (isInlineView) {
			boardLayout.addView(createInlineTitleLayout(density), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
		}

		columnTabLayout = new TabLayout(mActivity);
		columnTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		int themeColor = MobileUtil.getThemeColor(mActivity);
		columnTabLayout.setSelectedTabIndicatorColor(themeColor);
		columnTabLayout.setTabTextColors(Color.parseColor("#777777"), themeColor);
		columnTabLayout.setBackgroundColor(Color.WHITE);
		boardLayout.addView(columnTabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		columnViewPager = new ViewPager(mActivity);
		// FragmentPagerAdapter names its fragments after the container id, so the code-built pager
		// needs an id.
		columnViewPager.setId(View.generateViewId());
		columnViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the report's current column in step with the visible page;
				// setSelectedRecordForRecordAction and buildBoard read it.
				if (zcReport != null && position < zcReport.getKanbanColumns().size()) {
					zcReport.setCurrentKanbanColumn(zcReport.getKanbanColumns().get(position));
				}
			}
		});
		// Zero height with weight 1 gives the pager the space left over by the title row, the tabs
		// and the cancel bar.
		boardLayout.addView(columnViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		cancelDragView = new ProximaNovaTextView(mActivity, null);
		cancelDragView.setText(mActivity.getResources().getString(R.string.ui_label_cancel));
		cancelDragView.setGravity(Gravity.CENTER);
		cancelDragView.setTextColor(Color.WHITE);
		cancelDragView.setBackgroundColor(Color.parseColor("#99000000"));
		// Shown in onStartDrag and hidden again in onDragEnd.
		cancelDragView.setVisibility(View.GONE);
		boardLayout.addView(cancelDragView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (56 * density)));

		kanbanView.addView(boardLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Adds the card that is drawn while dragging, above the board.
		kanbanView.onFinishInflate();
		// KanbanView uses these two views to tell whether the card is over the tabs or over the
		// cancel area.
		kanbanView.setColumnHeaderView(columnTabLayout);
		kanbanView.setCancelDragLayout(cancelDragView);
		rootView.addView(kanbanView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		loadingMessageView = new ProximaNovaTextView(mActivity, null);
		loadingMessageView.setId(R.id.inlineview_loading_msg);
		loadingMessageView.setGravity(Gravity.CENTER);
		loadingMessageView.setVisibility(View.GONE);
		rootView.addView(loadingMessageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		RelativeLayout progressBarLayout = new RelativeLayout(mActivity);
		progressBarLayout.setId(R.id.relativelayout_progressbar);
		progressBarLayout.setVisibility(View.GONE);
		rootView.addView(progressBarLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		RelativeLayout reloadLayout = new RelativeLayout(mActivity);
		reloadLayout.setId(R.id.networkerrorlayout);
		reloadLayout.setVisibility(View.GONE);
		rootView.addView(reloadLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		tabViewHoverRunnable = new KanbanTabViewHoverRunnable(mActivity, this);
		// The fragment counts as offline if there is no network when it is created;
		// onToggleOfflineAndOnlineMode updates this later.
		isOfflineMode = !MobileUtil.isNetworkAvailable(mActivity);

		if (!isInlineView && zcComponent != null) {
			View actionBarTitle = mActivity.findViewById(R.id.actionBarTitle);
			if (actionBarTitle instanceof ProximaNovaTextView) {
				((ProximaNovaTextView) actionBarTitle).setText(zcComponent.getComponentName());
			}
		}

		// State 1 is the first fetch, and onPostExecute answers it with buildBoard.
		setStateAndStartAsyncTask(1, this);
		return rootView;
	}

	/**
	 * The title row starts hidden, with the more icon at the right edge and the first action icon
	 * to its left; both icons also start hidden.
	 */
	private View createInlineTitleLayout(float density) {
		RelativeLayout titleLayout = new RelativeLayout(mActivity);
		titleLayout.setId(R.id.individual_view_title_layout);
		titleLayout.setVisibility(View.GONE);
		ProximaNovaTextView titleTextView = new ProximaNovaTextView(mActivity, null);
		titleTextView.setId(R.id.individual_view_title_textview);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleParams.leftMargin = (int) (12 * density);
		titleLayout.addView(titleTextView, titleParams);
		ProximaNovaTextView moreIcon = new ProximaNovaTextView(mActivity, null);
		moreIcon.setId(R.id.inlineview_moreicon);
		moreIcon.setGravity(Gravity.CENTER);
		moreIcon.setVisibility(View.GONE);
		RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams((int) (40 * density), ViewGroup.LayoutParams.MATCH_PARENT);
		moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleLayout.addView(moreIcon, moreParams);
		ProximaNovaTextView firstActionIcon = new ProximaNovaTextView(mActivity, null);
		firstActionIcon.setId(R.id.inlineview_first_action_icon);
		firstActionIcon.setGravity(Gravity.CENTER);
		firstActionIcon.setVisibility(View.GONE);
		RelativeLayout.LayoutParams firstActionParams = new RelativeLayout.LayoutParams((int) (40 * density), ViewGroup.LayoutParams.MATCH_PARENT);
		// Depends on the more icon having been given its id above.
		firstActionParams.addRule(RelativeLayout.LEFT_OF, R.id.inlineview_moreicon);
		titleLayout.addView(firstActionIcon, firstActionParams);
		return titleLayout;
	}

	@Override
	public View getFragmentView() {
		return rootView;
	}

	@Override
	public void onPostExecute() {
		super.onPostExecute();
		// The task can finish after the view is torn down or the fragment is detached; in that
		// case nothing is touched.
		if (kanbanView == null || !isAdded()) {
			return;
		}
		if (viewState == 1) {
			buildBoard();
		} else if (viewState == KANBAN_COLUMN_LOAD_MORE) {
			// A load-more fetch finished; each attached column is told so that it can take up its
			// new records.
			for (KanbanColumnFragment columnFragment : columnFragments.values()) {
				if (columnFragment.isAdded()) {
					columnFragment.onInitialRecordsFetchFinished();
				}
			}
		} else if (viewState == RELOAD_RECORDS || viewState == 10) {
			// RELOAD_RECORDS and state 10 both refresh the existing pages in place instead of
			// rebuilding the board.
			refreshColumns();
		} else if (viewState == UPDATE_RECORD_ON_DROP) {
			onDropUpdateFinished();
		}
	}

	private void buildBoard() {
		finishInlineLoading(rootView);
		if (zcReport == null) {
			return;
		}
		if (isInlineView) {
			setInlineViewTitle(rootView, zcComponent);
			setInlineViewNavigationMenu(rootView);
		}
		// The old page map is emptied before the new adapter is set, because the new adapter fills
		// it again through instantiateItem.
		columnFragments.clear();
		columnPagerAdapter = new ColumnPagerAdapter();
		columnViewPager.setAdapter(columnPagerAdapter);
		// Builds one tab per page, titled by getPageTitle.
		columnTabLayout.setupWithViewPager(columnViewPager);
		List<ZCKanbanColumn> kanbanColumns = zcReport.getKanbanColumns();
		// indexOf gives -1 when the current column is not in the list. Both -1 and 0 leave the
		// pager on page 0 with the first column as current; for example, index 2 jumps to page 2
		// without animation.
		int currentPosition = kanbanColumns.indexOf(zcReport.getCurrentKanbanColumn());
		if (currentPosition > 0) {
			columnViewPager.setCurrentItem(currentPosition, false);
		} else if (kanbanColumns.size() > 0) {
			zcReport.setCurrentKanbanColumn(kanbanColumns.get(0));
		}
	}

	private void refreshColumns() {
		if (zcReport == null || columnPagerAdapter == null) {
			return;
		}
		List<ZCKanbanColumn> kanbanColumns = zcReport.getKanbanColumns();
		// Only attached pages get the new column objects here; pages created later get them in
		// getItem or instantiateItem.
		for (Map.Entry<Integer, KanbanColumnFragment> entry : columnFragments.entrySet()) {
			int position = entry.getKey();
			if (position < kanbanColumns.size()) {
				entry.getValue().setUpdatedZCKanbanColumn(kanbanColumns.get(position), true, position);
			}
		}
		// Lets the pager and tabs follow a change in the number of columns.
		columnPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * A failed update puts the card back in the column it came from.
	 */
	private void onDropUpdateFinished() {
		// Runs on success and on failure.
		kanbanView.setDragRecordUpdating(false);
		KanbanColumnFragment fromFragment = getColumnFragment(dropFromColumn);
		KanbanColumnFragment toFragment = getColumnFragment(dropToColumn);
		// A missing response is handled like an error.
		if (updateResponse == null || updateResponse.isError()) {
			if (toFragment != null) {
				// Both pages are told of the failure, and the flag sets the target page (true)
				// apart from the source page (false).
				toFragment.updateStateOnDropFailed(true, droppedRecord);
			}
			if (fromFragment != null) {
				fromFragment.updateStateOnDropFailed(false, droppedRecord);
			}
			// The main error message is used first and the status second; if both are empty, no
			// dialog is shown.
			String message = updateResponse != null ? updateResponse.getMainErrorMessage() : null;
			if (TextUtils.isEmpty(message) && updateResponse != null) {
				message = updateResponse.getStatus();
			}
			if (!TextUtils.isEmpty(message)) {
				MobileUtil.showAlertDialog(mActivity, message, "");
			}
		} else {
			if (fromFragment != null && dropFromColumn != null) {
				// On success, each page is reloaded from its column object at its own position.
				fromFragment.setUpdatedZCKanbanColumn(dropFromColumn, true, fromFragment.getColumnPosition());
			}
			if (toFragment != null && dropToColumn != null) {
				toFragment.setUpdatedZCKanbanColumn(dropToColumn, true, toFragment.getColumnPosition());
			}
		}
		// Cleared so that no later task result can act on this drop.
		dropFromColumn = null;
		dropToColumn = null;
		droppedRecord = null;
	}

	private KanbanColumnFragment getColumnFragment(ZCKanbanColumn column) {
		if (column == null) {
			return null;
		}
		for (KanbanColumnFragment columnFragment : columnFragments.values()) {
			// Matched by identity, so a column object replaced by a reload will not match the old
			// reference.
			if (columnFragment.getZCKanbanColumn() == column) {
				return columnFragment;
			}
		}
		return null;
	}

	/**
	 * Back online the board is loaded again; while offline no card can be moved, since a move is
	 * saved on the server at once.
	 */
	public void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
		boolean wasOfflineMode = this.isOfflineMode;
		// Either flag counts as offline.
		this.isOfflineMode = isOfflineMode || !isNetworkAvailable;
		// A reload starts only on the change from offline to online; going offline or staying
		// online starts nothing.
		if (wasOfflineMode && !this.isOfflineMode && zcReport != null && isAdded()) {
			setStateAndStartAsyncTask(RELOAD_RECORDS, this);
		}
	}

	// ---- record actions ----

	@Override
	public List<Long> getRecordIdsForActions() {
		// The list holds at most one id and is empty when no record was picked.
		List<Long> recordIds = new ArrayList<Long>();
		if (selectedRecordForAction != null) {
			recordIds.add(selectedRecordForAction.getRecordId());
		}
		return recordIds;
	}

	/**
	 * Picks the record at the given position of the column shown at the moment for the next
	 * record action.
	 */
	@Override
	public void setSelectedRecordForRecordAction(int recordPosition) {
		selectedRecordForAction = null;
		if (zcReport == null) {
			return;
		}
		ZCKanbanColumn currentColumn = zcReport.getCurrentKanbanColumn();
		// An out-of-range position leaves no record selected instead of throwing.
		if (currentColumn != null && recordPosition >= 0 && recordPosition < currentColumn.getRecords().size()) {
			selectedRecordForAction = currentColumn.getRecords().get(recordPosition);
		}
	}

	@Override
	public void updateFragmentStateOnSuccessActivityResult(int requestCode, Intent data) {
		setStateAndStartAsyncTask(RELOAD_RECORDS, this);
	}

	@Override
	public void updateFragmentStateOnFailedActivityResult(int requestCode, Intent data) {
		// A failed activity result reloads nothing; it turns actions back on and redraws the
		// attached lists.
		enableActions();
		for (KanbanColumnFragment columnFragment : columnFragments.values()) {
			if (columnFragment.isAdded()) {
				columnFragment.refreshListview();
			}
		}
	}

	@Override
	public void refreshContentOnReload() {
		setStateAndStartAsyncTask(RELOAD_RECORDS, this);
	}

	// ---- KanbanColumnFragment.KanbanColumnListener ----

	@Override
	public void loadMoreKanbanColumns(ZCKanbanColumn kanbanColumn) {
		loadMoreKanbanColumns(kanbanColumn, this);
	}

	@Override
	public boolean canStartDrag() {
		// A drag is refused while offline, during another drag, without a report, or when the
		// report does not allow edits.
		if (isOfflineMode || kanbanView == null || kanbanView.isInDragMode() || zcReport == null || !zcReport.isEditAllowed()) {
			return false;
		}
		// A card cannot be moved while the board is loading or saving another move.
		return kanbanViewTask == null || kanbanViewTask.getStatus() != AsyncTask.Status.RUNNING || viewState == KANBAN_COLUMN_LOAD_MORE;
	}

	@Override
	public void onStartDrag(View dragView, KanbanColumnFragment columnFragment) {
		// The row in the list is hidden so that only the floating card shows where the record is.
		kanbanView.startViewDrag(this, dragView, columnFragment, true);
		// The card view may sit inside nested layouts, so the walk climbs to the row that is a
		// direct child of the list.
		View rowView = getRowView(dragView, columnFragment.getListView());
		if (rowView != null) {
			rowView.setVisibility(View.INVISIBLE);
		}
		cancelDragView.setVisibility(View.VISIBLE);
		setDragLayersVisible(true);
	}

	/**
	 * The list row that holds the given card view.
	 */
	private View getRowView(View view, ListView listView) {
		// Walks up the parents until it meets the list and returns the last view below it; if the
		// walk leaves the view tree first, null is returned.
		View rowView = view;
		ViewParent parent = view.getParent();
		while (parent instanceof View && parent != listView) {
			rowView = (View) parent;
			parent = parent.getParent();
		}
		return parent == listView ? rowView : null;
	}

	private void setDragLayersVisible(boolean isVisible) {
		for (KanbanColumnFragment columnFragment : columnFragments.values()) {
			// Only attached pages have a drag layer to show or hide.
			View dragLayer = columnFragment.isAdded() ? columnFragment.getDragLayerChild() : null;
			if (dragLayer != null) {
				dragLayer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public ZCComponent getZCComponent() {
		return zcComponent;
	}

	@Override
	public SwipeMenuListView.TouchEventIntercepter getTouchEventIntercepter() {
		return kanbanView;
	}

	// ---- KanbanView.DragModeListener ----

	@Override
	public void onDragHoverOnHeader(float x, boolean isAutoScrolling, MotionEvent event) {
		// Raw screen coordinates are compared with each tab's on-screen bounds.
		int hoveredTabPosition = getTabPositionAt(event.getRawX(), event.getRawY());
		// Work is done only when the tab under the card changes, so the long-hover timer is not
		// restarted on every move event.
		if (hoveredTabPosition != currentHoveredTabPosition) {
			currentHoveredTabPosition = hoveredTabPosition;
			tabViewHoverRunnable.stopRunnable();
			// No timer starts over no tab, while the strip is auto-scrolling, or over the tab
			// whose column is already shown.
			if (hoveredTabPosition != -1 && !isAutoScrolling && hoveredTabPosition != columnViewPager.getCurrentItem()) {
				tabViewHoverRunnable.startRunnable(hoveredTabPosition);
			}
		}
	}

	private int getTabPositionAt(float rawX, float rawY) {
		// The first child of the TabLayout is taken as the strip that holds the tab views;
		// anything else means no tab is found.
		if (columnTabLayout.getChildCount() == 0 || !(columnTabLayout.getChildAt(0) instanceof ViewGroup)) {
			return -1;
		}
		ViewGroup tabStrip = (ViewGroup) columnTabLayout.getChildAt(0);
		int[] location = new int[2];
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			View tabView = tabStrip.getChildAt(i);
			tabView.getLocationOnScreen(location);
			// The bounds are half-open, so a point on the shared edge of two tabs belongs to the
			// right-hand one.
			if (rawX >= location[0] && rawX < location[0] + tabView.getWidth() && rawY >= location[1] && rawY < location[1] + tabView.getHeight()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onLongHoverOnTab() {
		// Guards against the column count having shrunk since the hover started.
		if (currentHoveredTabPosition != -1 && currentHoveredTabPosition < columnPagerAdapter.getCount()) {
			columnViewPager.setCurrentItem(currentHoveredTabPosition, true);
		}
	}

	@Override
	public int getCurrentHoveredTabPosition() {
		return currentHoveredTabPosition;
	}

	@Override
	public void onUserTryToCancelEvent(boolean isCancellable, CardView kanbanDragView) {
		// A translucent red bar and a half-transparent card show that releasing here cancels.
		cancelDragView.setBackgroundColor(isCancellable ? Color.parseColor("#CCD32F2F") : Color.parseColor("#99000000"));
		kanbanDragView.setAlpha(isCancellable ? 0.5f : 1.0f);
	}

	@Override
	public void onTransitionBtwHeaderAndPager(boolean isHeaderAtPosition, CardView kanbanDragView) {
		isDragOverHeader = isHeaderAtPosition;
		float scale = isHeaderAtPosition ? DRAG_VIEW_SCALE_OVER_HEADER : DRAG_VIEW_SCALE;
		kanbanDragView.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
		// Leaving the tabs stops the hover timer, so no column opens after the card has moved
		// away.
		if (!isHeaderAtPosition) {
			tabViewHoverRunnable.stopRunnable();
			currentHoveredTabPosition = -1;
		}
	}

	/**
	 * The card lands in the column shown at the moment. The last argument is true when the card
	 * was released over the cancel area.
	 */
	@Override
	public void onDragEnd(View view, @NonNull KanbanView kanbanView, @NonNull KanbanColumnFragment kanbanColumnFragment, boolean isReleasedOverCancelArea) {
		// The drag UI is reset before the outcome is decided, so it is cleared whether or not the
		// record moves.
		tabViewHoverRunnable.stopRunnable();
		currentHoveredTabPosition = -1;
		isDragOverHeader = false;
		kanbanView.hideDragBitmap();
		kanbanView.getDragBitmapView().setAlpha(1.0f);
		kanbanView.setDragState(KanbanView.DragState.DRAG_ENDED);
		kanbanView.clearObjects();
		cancelDragView.setVisibility(View.GONE);
		cancelDragView.setBackgroundColor(Color.parseColor("#99000000"));
		setDragLayersVisible(false);

		ZCKanbanColumn fromColumn = kanbanColumnFragment.getZCKanbanColumn();
		// The target is the page shown at release; if it is not in the map, toColumn is null and
		// nothing moves.
		KanbanColumnFragment targetFragment = columnFragments.get(columnViewPager.getCurrentItem());
		ZCKanbanColumn toColumn = targetFragment != null ? targetFragment.getZCKanbanColumn() : null;
		if (isReleasedOverCancelArea || toColumn == null || toColumn == fromColumn || !toColumn.isDropAllowed()) {
			// Nothing moves: the hidden card is shown again.
			kanbanColumnFragment.updateRecordOnDrop(false, true, null, -1);
			return;
		}

		ZCRecord record = kanbanColumnFragment.getSelectedRecordForDrag();
		// Tells the source column which record is being updated; the task started below reads the
		// columns set through setKanbanColumnsForUpdate.
		fromColumn.setSelectedRecordForUpdate(record);
		// The card moves before the server answers: the source page drops the record and the
		// target inserts it at index 0.
		kanbanColumnFragment.updateRecordOnDrop(true, false, record, -1);
		targetFragment.updateRecordOnDrop(false, false, record, 0);

		dropFromColumn = fromColumn;
		dropToColumn = toColumn;
		droppedRecord = record;
		zcReport.setKanbanColumnsForUpdate(fromColumn, toColumn);
		kanbanView.setDragRecordUpdating(true);
		// The result comes back through onPostExecute to onDropUpdateFinished.
		setStateAndStartAsyncTask(UPDATE_RECORD_ON_DROP, this);
	}

	@Override
	public float getDragViewScaleX() {
		return isDragOverHeader ? DRAG_VIEW_SCALE_OVER_HEADER : DRAG_VIEW_SCALE;
	}

	@Override
	public float getDragViewScaleY() {
		return isDragOverHeader ? DRAG_VIEW_SCALE_OVER_HEADER : DRAG_VIEW_SCALE;
	}

	/**
	 * Moves the board by scrollStep columns; false when there is no column further that way.
	 */
	@Override
	public boolean autoScrollByColumn(int scrollStep) {
		if (columnPagerAdapter == null) {
			return false;
		}
		// Example: page 0 with step -1 gives -1, so false is returned; page 2 with step -1 moves
		// to page 1.
		int targetPosition = columnViewPager.getCurrentItem() + scrollStep;
		if (targetPosition < 0 || targetPosition >= columnPagerAdapter.getCount()) {
			return false;
		}
		columnViewPager.setCurrentItem(targetPosition, true);
		return true;
	}

	/**
	 * Scrolls the tab strip by distance pixels; false once it cannot scroll further that way.
	 */
	@Override
	public boolean autoScroll(int distance) {
		// A distance of zero is checked as a leftward scroll.
		int direction = distance > 0 ? 1 : -1;
		if (!columnTabLayout.canScrollHorizontally(direction)) {
			return false;
		}
		columnTabLayout.scrollBy(distance, 0);
		return true;
	}

	// ---- ZCTaskInvoker ----

	@Override
	public void setShowCrouton(boolean showCrouton) {
		this.showCrouton = showCrouton;
	}

	@Override
	public boolean getShowCrouton() {
		return showCrouton;
	}

	@Override
	public void setReloadPageId(int reloadPageId) {
		this.reloadPageId = reloadPageId;
	}

	@Override
	public int getReloadPageId() {
		return reloadPageId;
	}

	@Override
	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;
	}

	@Override
	public int getProgressBarId() {
		return progressBarId;
	}

	@Override
	public Context getContext() {
		// Falls back to the superclass context when mActivity is null.
		return mActivity != null ? mActivity : super.getContext();
	}

	/**
	 * One KanbanColumnFragment per column of the report, titled with the column's title.
	 */
	private class ColumnPagerAdapter extends FragmentPagerAdapter {

		ColumnPagerAdapter() {
			// The child fragment manager makes the column pages belong to this fragment.
			super(getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			// Called only when the manager has no fragment for this position yet.
			KanbanColumnFragment columnFragment = new KanbanColumnFragment();
			columnFragment.setZCKanbanColumn(zcReport.getKanbanColumns().get(position), KanbanViewFragment.this, position);
			return columnFragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			KanbanColumnFragment columnFragment = (KanbanColumnFragment) super.instantiateItem(container, position);
			// A fragment the manager kept (for example after a configuration change) is given its
			// column again.
			if (columnFragment.getZCKanbanColumn() != zcReport.getKanbanColumns().get(position)) {
				columnFragment.setZCKanbanColumn(zcReport.getKanbanColumns().get(position), KanbanViewFragment.this, position);
			}
			// Every attached page is registered here, whether it was newly made or kept by the
			// manager.
			columnFragments.put(position, columnFragment);
			return columnFragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			columnFragments.remove(position);
		}

		@Override
		public int getCount() {
			// Without a report the pager has no pages.
			return zcReport == null ? 0 : zcReport.getKanbanColumns().size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return zcReport.getKanbanColumns().get(position).getKanbanColumntitle();
		}
	}
}
