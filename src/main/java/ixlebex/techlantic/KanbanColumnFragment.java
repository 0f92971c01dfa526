/*
 * Shows one kanban column's records in a list and takes part in dragging records between columns.
 * The owner first calls setZCKanbanColumn to give the column, a listener and the column position;
 * onCreateView then builds the views once. buildListView shows a spinner, the empty view or the
 * list, based on the column's fetched count and fetch state. Scrolling near the end starts a
 * background task that asks the report for more records, and onPostExecute refills the adapter
 * from the column's records. During a drag, the pressed child index and record index are kept in
 * fields so the drop callbacks can change the column's records and show the hidden row again.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;

import java.util.ArrayList;
import java.util.List;

public class KanbanColumnFragment extends Fragment implements AbsListView.OnScrollListener,ZCTaskInvoker,AdapterView.OnItemLongClickListener
{
	/**
	 * state is the task mode read by doInBackground and onPostExecute. dragRecordPostion is a
	 * record index without the header, dragChildPositionForRestoreState is an index among visible
	 * children, and droppedRecordPosition is where a record dropped here was inserted. -1 means
	 * unset.
	 */
	private int state=-1,previousTotalItems=0,dragRecordPostion=-1,dragChildPositionForRestoreState=-1,droppedRecordPosition=-1;
	/**
	 * System font scale read when the view is first built; onConfigurationChanged compares against
	 * it so text is rescaled only when the scale really changes.
	 */
	private float activityFontScale = 1.0f;
	private AppCompatActivity mActivity;
	private SwipeMenuListView kanbanListview;
	private ZCComponent zcComponent;
	private RelativeLayout footerErrMes;
	/**
	 * isNeedToUpdate is set by setUpdatedZCKanbanColumn and used once, then cleared, in
	 * onViewStateRestored.
	 */
	private boolean isNeedToUpdate,isOnCreateFinished=false;
	private ZCAsyncTask kanbanColumnTask;
	public static final int COLUMN_RECORDS_LOAD_MORE=8001;
	private View progressBarView,noRecordsView,reloadView,footer,dragLayerChild,listContainer,dragHereText;
	private BaseAdapter mAdapter;
	private ZCKanbanColumn zcKanbanColumn;
	private ZCReport zcReport;
	private DisplayMetrics displayMetrics;
	private int progressBarId = -1,reloadPageId = -1,columnPosition = -1;
	private long ss;
	private FrameLayout fragmentView;
	/**
	 * Number of items from the end at which onScroll starts loading the next page.
	 */
	public static final int LOAD_MORE_THRESHOLD_VALUE = 2;
	private KanbanColumnListener kanbanColumnListener;

	public ZMLPageComponentsBuilder getZMLBuilder(){
		return kanbanColumnListener.getZMLPageComponentsBuilder();
	}
	
	public ZCPageLayout getPageLayout(){
		return kanbanColumnListener.getZCPageLayout();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		mActivity = (AppCompatActivity)getActivity();
		// A blank placeholder view is returned when setZCKanbanColumn has not supplied the
		// listener or column, when the listener has no report, or when the helper restarts the app
		// from the splash screen.
		if (kanbanColumnListener == null || kanbanColumnListener.getZCView() == null || zcKanbanColumn == null || MobileUtil.startAppFromSplashIfAppKilled(mActivity))
		{
			return new View(mActivity);
		}

		zcReport =  kanbanColumnListener.getZCView();
		zcComponent = kanbanColumnListener.getZCComponent();
		displayMetrics = mActivity.getResources().getDisplayMetrics();

		// Views are inflated and wired only on the first call; later calls reuse fragmentView,
		// keeping the list, adapter and drag layer as they were.
		if (fragmentView == null)
		{
			activityFontScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);

			fragmentView = (FrameLayout) inflater.inflate(R.layout.kanbanview_single_fragment,container, false);
			setProgressBarId(R.id.relativelayout_progressbar);
			setReloadPageId(R.id.networkerrorlayout);

			kanbanListview = (SwipeMenuListView) fragmentView.findViewById(R.id.kanban_listview);
			kanbanListview.setTouchEventIntercepter(kanbanColumnListener.getTouchEventIntercepter());
			footer = inflater.inflate(R.layout.footer,kanbanListview,false);
			// The listener is empty, so tapping the loading footer has no effect.
			footer.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
				}
			});

			noRecordsView = fragmentView.findViewById(R.id.no_records_view);
			// Looked up in the activity's view hierarchy, not in fragmentView, using the id just
			// stored by setReloadPageId.
			reloadView = mActivity.findViewById(reloadPageId);
			progressBarView = fragmentView.findViewById(R.id.kanban_column_progressbar);
			dragLayerChild = fragmentView.findViewById(R.id.kanbanview_drag_layer);
			listContainer = fragmentView.findViewById(R.id.kanban_list_container);
			dragHereText = dragLayerChild.findViewById(R.id.drop_here_text);
			// The retry footer is inflated once and reused; its retry area gets a fully
			// transparent background.
			footerErrMes = (RelativeLayout) inflater.inflate(R.layout.networkerror_retry_layout, kanbanListview, false);
			footerErrMes.findViewById(R.id.retryLayout).setBackgroundColor(Color.parseColor("#00000000"));
			// The blank header shifts list positions by one, so onItemLongClick subtracts
			// getHeaderViewsCount to get a record index.
			View spliterView = new View(mActivity);
			kanbanListview.addHeaderView(spliterView);
			kanbanListview.setSwipeEnabled(false);
			kanbanListview.setZCKanbanColumn(zcKanbanColumn);
			kanbanListview.setZCViewInterface(kanbanColumnListener.getZCViewInterface());
			kanbanListview.setOnItemLongClickListener(this);


			kanbanListview.setOnScrollListener(this);
			kanbanListview.setNestedScrollingEnabled(true);

			LayerDrawable background = (LayerDrawable) dragLayerChild.getBackground();
			// mutate gives this view its own drawable state, so recoloring the background layer
			// below does not change other views built from the same resource.
			background.mutate();

			// A column that refuses drops hides the progress bar and the drop hint and tints the
			// drag layer background with a fixed translucent color.
			if (!zcKanbanColumn.isDropAllowed())
			{
				progressBarView.setVisibility(View.GONE);
				dragHereText.setVisibility(View.GONE);
				GradientDrawable bg = (GradientDrawable) background.findDrawableByLayerId(R.id.kanbanview_drag_layer_bg);
				bg.setColor(Color.parseColor("#80e6e6e6"));
			}else{
				dragHereText.setVisibility(View.VISIBLE);
			}

			// The column position is kept as the view's tag; setUpdatedZCKanbanColumn updates it
			// when the position changes.
			fragmentView.setTag(columnPosition);
		}

		isOnCreateFinished = true;

		// While a dragged child index is saved, the list is not rebuilt here; the drop callbacks
		// reset that index and refresh the list themselves.
		if (dragChildPositionForRestoreState < 0)
		{
			buildListView();
		}

		return fragmentView;
	}

	/**
	 * Returns true only when a fetch was started; buildListView ignores the result.
	 */
	private boolean checkForLoadMoreKanbanColumns(){
		// COLUMN_FETCH_NOT_INITIATED is the fetch state that triggers loading this column's records through the
		// listener, with the spinner shown meanwhile.
		if(zcKanbanColumn.getColumnFetchState() == ZCKanbanColumn.COLUMN_FETCH_NOT_INITIATED){
			progressBarView.setVisibility(View.VISIBLE);
			kanbanColumnListener.loadMoreKanbanColumns(zcKanbanColumn);
			return true;
		}

		return false;
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> ParentView, View paramView, final int position, long paramLong)
	{
		// Returning true marks the long press as handled, so no item click follows even when no
		// drag starts.
		if (!zcReport.isEditAllowed()){
			return true;
		}

		if(!kanbanColumnListener.canStartDrag()){
			return true;
		}

		// indexOfChild gives the position among the children now on screen, not the adapter
		// position; it is used later to hide or show that same row.
		dragChildPositionForRestoreState = kanbanListview.indexOfChild(paramView);

		View childToBeDragged = paramView.findViewById(R.id.parent_item_layout);
		// For example, with the one blank header, a long press at list position 3 selects record
		// index 2.
		dragRecordPostion = position - ((ListView)ParentView).getHeaderViewsCount();
		zcKanbanColumn.setSelectedRecordForUpdate(dragRecordPostion);

		kanbanColumnListener.onStartDrag(childToBeDragged,this);

		return true;
	}

	/**
	 * The flags choose one of three outcomes. Not accepted and dropped out removes the dragged
	 * record from the column. Not accepted and not dropped out inserts dropedRecord at
	 * droppedRecordPosition and keeps that index for updateStateOnDropFailed. Accepted shows the
	 * hidden dragged row again. All cases then zero the row offsets and refill the adapter.
	 */
	public void updateRecordOnDrop(boolean isDroppedOut,boolean isDropAccepted,ZCRecord dropedRecord,int droppedRecordPosition){
		if (!isDropAccepted){
			if(isDroppedOut){
				zcKanbanColumn.getRecords().remove(dragRecordPostion);
				dragChildPositionForRestoreState = -1;
			}else{
				this.droppedRecordPosition = droppedRecordPosition;
				zcKanbanColumn.getRecords().add(droppedRecordPosition, dropedRecord);
			}
		}else{
			if (dragChildPositionForRestoreState != -1) {
				View draggedView = kanbanListview.getChildAt(dragChildPositionForRestoreState);
				if(draggedView != null){
					draggedView.setVisibility(View.VISIBLE);
					dragChildPositionForRestoreState = -1;
				}
			}
		}

		resetTranslation();
		refreshListview();
	}

	/**
	 * With isDroppedOut, the record at droppedRecordPosition is removed; otherwise droppedRecord
	 * is put back at dragRecordPostion. Both indexes are left in the fields by the earlier drag
	 * and drop calls, so this must follow them.
	 */
	public void updateStateOnDropFailed(boolean isDroppedOut,ZCRecord droppedRecord){
		if(isDroppedOut){
			zcKanbanColumn.getRecords().remove(droppedRecordPosition);
		}else{
			zcKanbanColumn.getRecords().add(dragRecordPostion, droppedRecord);
		}

		resetTranslation();
		refreshListview();
	}

	public int getDroppedRecordPosition(){
		return droppedRecordPosition;
	}

	public void setDroppedRecordPosition(int droppedRecordPosition){
		this.droppedRecordPosition = droppedRecordPosition;
	}
	
	/**
	 * Refills a record adapter from the column's records, then buildListView chooses what to show
	 * and hides the dragged row again if one is saved.
	 */
	public void updateFragmentStateOnReload(){
		setRetainInstance(false);
		if(mAdapter instanceof MCRecordListAdapter){
			((MCRecordListAdapter)mAdapter).getRecords().clear();
			((MCRecordListAdapter)mAdapter).getRecords().addAll(zcKanbanColumn.getRecords());
			((MCRecordListAdapter)mAdapter).notifyDataSetChanged();
		}
		buildListView();
	}

	public Integer getDragFromRecordPositon(){
		return dragRecordPostion;
	}
	
	/**
	 * Sets the vertical translation of every child now on screen back to zero, clearing any row
	 * offsets made elsewhere.
	 */
	public void resetTranslation(){
		for(int childIndex =0;childIndex < kanbanListview.getChildCount();childIndex++){
			View child = kanbanListview.getChildAt(childIndex);
			child.setTranslationY(0.0f);
		}
	}
	
	/**
	 * Must be called after onItemLongClick has set dragRecordPostion, since it indexes the
	 * column's records with it.
	 */
	public ZCRecord getSelectedRecordForDrag(){
		ZCRecord selectedRecord = zcKanbanColumn.getRecords().get(dragRecordPostion);
		return selectedRecord;		
	}

	public ListView getListView(){
		return kanbanListview;
	}
	
	public ZCKanbanColumn getZCKanbanColumn(){
		return zcKanbanColumn;
	}

	private void buildListView(){
		// Light grey background for padded reports, white otherwise.
		if(zcReport.isPadding()){
			int screenBackgroundColor = Color.parseColor("#f0f0f0");
			fragmentView.setBackgroundColor(screenBackgroundColor);
		}
		else{
			fragmentView.setBackgroundColor(Color.WHITE);
		}

		// An empty column still waiting on fetch state COLUMN_FETCH_NOT_INITIATED or COLUMN_FETCH_INITIATED shows the spinner. Any other
		// state shows the no-records view.
		if(zcKanbanColumn.getFetchedColumnRecordsCount() < 1){
			if(zcKanbanColumn.getColumnFetchState()==ZCKanbanColumn.COLUMN_FETCH_NOT_INITIATED || zcKanbanColumn.getColumnFetchState()==ZCKanbanColumn.COLUMN_FETCH_INITIATED){
				checkForLoadMoreKanbanColumns();
				noRecordsView.setVisibility(View.GONE);
				kanbanListview.setVisibility(View.GONE);
				progressBarView.setVisibility(View.VISIBLE);
			}else{
				noRecordsView.setVisibility(View.VISIBLE);
				kanbanListview.setVisibility(View.GONE);
				progressBarView.setVisibility(View.GONE);
			}
		}else{
			kanbanListview.setVisibility(View.VISIBLE);
			noRecordsView.setVisibility(View.GONE);
			progressBarView.setVisibility(View.GONE);

			// The adapter is created once; later calls copy the column's records into an existing
			// MCRecordListAdapter instead of setting a new adapter. A group-by adapter is not
			// refilled here.
			if(mAdapter == null){
				mAdapter = getViewAdapter();
				kanbanListview.setAdapter(mAdapter);
			}else if(mAdapter instanceof MCRecordListAdapter){
				((MCRecordListAdapter)mAdapter).getRecords().clear();
				((MCRecordListAdapter)mAdapter).getRecords().addAll(zcKanbanColumn.getRecords());
				((MCRecordListAdapter)mAdapter).notifyDataSetChanged();
			}

		}

		// While a drag from this column is pending, the row at the saved child index stays
		// invisible after every rebuild, so the dragged row does not show twice.
		if(dragChildPositionForRestoreState != -1){
			View draggedView = kanbanListview.getChildAt(dragChildPositionForRestoreState);
			if(draggedView != null)
				draggedView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Acts only while the spinner is visible, that is while the column was waiting for its first
	 * records; otherwise it does nothing.
	 */
	public void onInitialRecordsFetchFinished(){
		if(progressBarView.getVisibility() == View.VISIBLE){
			buildListView();
			progressBarView.setVisibility(View.GONE);
		}
	}

	public String getKanbanGroupTitle(){
		return zcKanbanColumn == null ? "" : zcKanbanColumn.getKanbanColumntitle();
	}

	/**
	 * Grouped reports get an MCGroupByArrayAdapter with no record list; other reports get an
	 * MCRecordListAdapter over a copy of the column's records. With a layouts tag, both are given
	 * the listener's ZML builder and page layout. Otherwise the record adapter uses a row built by
	 * MobileUtil.constructRow.
	 */
	private BaseAdapter getViewAdapter(){
		ZMLPageComponentsBuilder zmlPageBuilder = kanbanColumnListener.getZMLPageComponentsBuilder();
		ZCPageLayout pageLayout=kanbanColumnListener.getZCPageLayout();
		BaseAdapter adapter=null;
		if(zcReport.isGrouped()){
			if(zcReport.isLayoutsTagFound()){
				 adapter= new MCGroupByArrayAdapter(mActivity,null,zcReport,zmlPageBuilder,pageLayout);
			}
			else
				adapter = new MCGroupByArrayAdapter(mActivity,null,zcReport);
		}else{
			// The adapter receives a copy, not the column's own record list.
			List<ZCRecord> filteredList = new ArrayList<ZCRecord>();
			filteredList.addAll(zcKanbanColumn.getRecords());
			if(zcReport.isLayoutsTagFound()){
				adapter= new MCRecordListAdapter(mActivity,filteredList,zcReport,this,null,zmlPageBuilder,pageLayout);
			}
			else{
				BaseLayout newRow = MobileUtil.constructRow(zcReport,mActivity);
				adapter= new MCRecordListAdapter(mActivity,filteredList,zcReport,this,null,newRow);
			}
		}
		
		return adapter;
	}

	/**
	 * Must be called before the view is created; onCreateView returns a blank view while the
	 * listener or column is missing.
	 */
	public void setZCKanbanColumn(ZCKanbanColumn zcColumn,KanbanColumnListener kanbanColumnListener,int position){
		zcKanbanColumn = zcColumn;
		this.kanbanColumnListener = kanbanColumnListener;
		columnPosition = position;
	}
	
	/**
	 * Refills the adapter at once and rebuilds only while the fragment is added; isNeedToUpdate
	 * makes onViewStateRestored refill and rebuild again.
	 */
	public void setUpdatedZCKanbanColumn(ZCKanbanColumn zcColumn, boolean isNeedToUpdate,int position){
		zcKanbanColumn = zcColumn;
		this.isNeedToUpdate = isNeedToUpdate;
		columnPosition = position;
		if(fragmentView != null){
			fragmentView.setTag(columnPosition);
		}
		if(mAdapter instanceof MCRecordListAdapter){
			((MCRecordListAdapter)mAdapter).getRecords().clear();
			((MCRecordListAdapter)mAdapter).getRecords().addAll(zcKanbanColumn.getRecords());
			((MCRecordListAdapter)mAdapter).notifyDataSetChanged();
		}
		if(isAdded()){
			buildListView();
		}
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		long startTime = System.currentTimeMillis();
		super.onViewStateRestored(savedInstanceState);
		
		if(isNeedToUpdate){
			updateFragmentStateOnReload();
			isNeedToUpdate = false;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) 
	{
		// Only non-idle states set the flag; an idle state leaves it unchanged.
		if(scrollState!=AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			kanbanListview.setScrollDetected(true);
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
	{
		// Once the column has reached its last records, the loading footer is removed and no
		// further load starts.
		if(zcKanbanColumn.isLastReached()){
			if(kanbanListview.getFooterViewsCount() > 0){
				kanbanListview.removeFooterView(footer);
			}
			return;
		}
		// Loads more only when no task is running, the fetch state is COLUMN_FETCH_FINISHED, and the item count has
		// grown since the last check. previousTotalItems is never updated here, so that last test
		// is true whenever the list has any items.
		if (!(isAsynctaskRunnig()) && zcKanbanColumn.getColumnFetchState()==ZCKanbanColumn.COLUMN_FETCH_FINISHED && previousTotalItems<totalItemCount)
		{
			// For example, with 22 total items, the first visible at 14 and 6 visible, 20 >= 20,
			// so a load starts.
			if((firstVisibleItem+visibleItemCount)>=(totalItemCount-LOAD_MORE_THRESHOLD_VALUE))
			{
				// Online, the retry footer is replaced by the loading footer, sized from
				// loadmore_footer_height, and the load starts. Offline, the loading footer is
				// replaced by the retry footer with its click listener. The footer-count checks
				// keep at most one footer.
				if(isNetworkAvailable()){
					kanbanListview.removeFooterView(footerErrMes);
					footer.getLayoutParams().height = (int)mActivity.getResources().getDimension(R.dimen.loadmore_footer_height);
					if(kanbanListview.getFooterViewsCount()==0)
					{
						kanbanListview.addFooterView(footer);
					}
					setStateAndStartAsyncTask(COLUMN_RECORDS_LOAD_MORE);
				}else{
					kanbanListview.removeFooterView(footer);
					if(kanbanListview.getFooterViewsCount()==0){
						kanbanListview.addFooterView(footerErrMes);
						setNetworkRetryListener();
					}
				}

			}
		}
	}

	/**
	 * A retry reloads only if the network is available at click time, showing the footer's
	 * progress marker; otherwise it shows a no-network toast.
	 */
	private void setNetworkRetryListener() {
		footerErrMes.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(isNetworkAvailable()){
					kanbanListview.removeFooterView(footerErrMes);
					footer.getLayoutParams().height = (int)mActivity.getResources().getDimension(R.dimen.loadmore_footer_height);
					footer.findViewById(R.id.marker_progress).setVisibility(View.VISIBLE);
					kanbanListview.addFooterView(footer);
					footer.requestLayout();
					setStateAndStartAsyncTask(COLUMN_RECORDS_LOAD_MORE);
				}else{
					ZCToast.makeText(mActivity, mActivity.getResources().getString(R.string.commonerror_nonetwork),0).show(true);
				}
			}
		});
	}

	/**
	 * Only a RUNNING task blocks a new load; PENDING or FINISHED ones do not.
	 */
	private boolean isAsynctaskRunnig(){
		if(kanbanColumnTask!=null && (kanbanColumnTask.getStatus()==AsyncTask.Status.RUNNING)){
			return true;
		}
		return false;
	}

	/**
	 * Load-more turns MobileUtil's loading indicator off and other states turn it on. state is set
	 * before the task starts because both task callbacks branch on it. Each call creates a new
	 * ZCAsyncTask and replaces the stored reference.
	 */
	private void setStateAndStartAsyncTask(int currentState){
		if(currentState == COLUMN_RECORDS_LOAD_MORE){
			MobileUtil.setShowLoading(false);
		}else{
			MobileUtil.setShowLoading(true);
		}
		state = currentState;
		kanbanColumnTask = new ZCAsyncTask(this);
		MobileUtil.executeTask(kanbanColumnTask);
	}
	
	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException 
	{
		// Only the load-more state does work: the report loads more records for this column, told
		// whether the network is up and whether the listener uses cached data.
		if(state==COLUMN_RECORDS_LOAD_MORE)
		{
			zcReport.loadMoreKanbanColumnRecords(zcComponent,zcKanbanColumn,isNetworkAvailable(),kanbanColumnListener.isFromCached());
		}
	}

	private boolean isNetworkAvailable() {
		return MobileUtil.isNetworkAvailable(mActivity);
	}
	
	@Override
	public void onPostExecute() 
	{
		// Skips all UI work if the fragment was detached while the task ran.
		if (!isAdded()) 
		{
			return;
		}
		if(state==COLUMN_RECORDS_LOAD_MORE)
		{
			// The network is checked again after the task. Online, the list is refreshed and the
			// footer dropped if the last records were reached. Offline, a non-selectable retry
			// footer replaces the loading footer.
			if(isNetworkAvailable()){
				refreshListview();
				if((zcKanbanColumn.isLastReached()))
				{
					kanbanListview.removeFooterView(footer);
				}
			}else{
				kanbanListview.removeFooterView(footer);
				if(kanbanListview.getFooterViewsCount()==0){
					kanbanListview.addFooterView(footerErrMes,null,false);
					setNetworkRetryListener();
				}
			}
		}
	}
	
	public void refreshListview()
	{
		// Does nothing when detached. Unlike buildListView it never shows the spinner: an empty
		// column shows the no-records view.
		if (!isAdded()) 
		{
			return;
		}
		
		// Without an adapter or list yet, build the list view instead
		if(mAdapter == null || kanbanListview == null){
			buildListView();
			return;
		}
		
		if(zcKanbanColumn.getFetchedColumnRecordsCount() < 1){
			noRecordsView.setVisibility(View.VISIBLE);
			kanbanListview.setVisibility(View.GONE);
			progressBarView.setVisibility(View.GONE);
		}else{
			noRecordsView.setVisibility(View.GONE);
			kanbanListview.setVisibility(View.VISIBLE);
			progressBarView.setVisibility(View.GONE);
		}

		if(mAdapter instanceof MCRecordListAdapter){
			((MCRecordListAdapter)mAdapter).getRecords().clear();
			((MCRecordListAdapter)mAdapter).getRecords().addAll(zcKanbanColumn.getRecords());
			((MCRecordListAdapter)mAdapter).notifyDataSetChanged();
		}else{
			// Adapters other than MCRecordListAdapter are only told to redraw.
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void setProgressBarId(int progressBarId) 
	{
		this.progressBarId = progressBarId;		
	}	
	@Override
	public int getProgressBarId() 
	{
		return progressBarId;
	}
	/**
	 * The setter ignores its argument and getShowCrouton always returns false.
	 */
	@Override
	public void setShowCrouton(boolean showCrouton) 
	{
	}	
	@Override
	public boolean getShowCrouton() 
	{
		return false;
	}	
	@Override
	public void setReloadPageId(int reloadPageId) 
	{
		this.reloadPageId = reloadPageId;		
	}
	@Override
	public int getReloadPageId() 
	{
		return reloadPageId;
	}
	/**
	 * Returns the activity captured in onCreateView, so it is null before the first onCreateView.
	 */
	@Override
	public Context getContext() 
	{
		return mActivity;
	}
	
	public View getReloadView()
	{
		return reloadView;
	}
	public View getProgressView()
	{
		return progressBarView;
	}
	public View getDragLayerChild() {
		return dragLayerChild;
	}
	public View getNoRecordsView() {
		return noRecordsView;
	}
	
	public View getListContainer() {
		return listContainer;
	}
	
	public View getDragHereTextView(){
		return dragHereText;
	}

	public int getColumnPosition(){
		return columnPosition;
	}
	
	/**
	 * Puts the drag layer back to its default: fully transparent, visible, with a freshly set
	 * background. Columns that refuse drops again get the hint hidden and the background tinted,
	 * as in onCreateView.
	 */
	public void resetToOldState(){
		if(dragLayerChild.getAlpha() != 0.0f){
			dragLayerChild.setAlpha(0.0f);
		}
		dragLayerChild.setVisibility(View.VISIBLE);
		dragHereText.setVisibility(View.VISIBLE);
		dragLayerChild.setBackgroundResource(R.drawable.kanban_view_drag_layer);
		if(!zcKanbanColumn.isDropAllowed()){
			dragHereText.setVisibility(View.GONE);
			LayerDrawable background = (LayerDrawable) dragLayerChild.getBackground();
			background.mutate();
			GradientDrawable bg = (GradientDrawable) background.findDrawableByLayerId(R.id.kanbanview_drag_layer_bg);
			bg.setColor(Color.parseColor("#80e6e6e6"));
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		if(mActivity == null)
			return;

		// When the app's configuration differs from the system's, the system configuration is
		// applied through onConfigurationChanged.
		if(MobileUtil.isAppConfigurationDifferentFromSystem(mActivity)){
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(mActivity == null)
			return;

		MobileUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
		float newFontScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
		// Fonts in the view are updated only when the system font scale changed; activityFontScale
		// then stores the new scale so the same change is not applied twice.
		if(newFontScale != activityFontScale){
			MobileUtil.updateFontSize(fragmentView,newFontScale, activityFontScale);
			activityFontScale = newFontScale;
		}
	}

	/**
	 * Given in setZCKanbanColumn. It supplies the report, component, page builder and layout,
	 * starts a column's fetch, and decides and starts drags.
	 */
	public interface KanbanColumnListener{
		void loadMoreKanbanColumns(ZCKanbanColumn kanbanColumn);
		boolean canStartDrag();
		void onStartDrag(View dragView,KanbanColumnFragment columnFragment);
		ZCReport getZCView();
		ZCComponent getZCComponent();
		boolean isFromCached();
		SwipeMenuListView.TouchEventIntercepter getTouchEventIntercepter();
		ZMLPageComponentsBuilder getZMLPageComponentsBuilder();
		ZCPageLayout getZCPageLayout();
		ZCViewInterface getZCViewInterface();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cancels any load task still held when the fragment is destroyed.
		cancelAsyncTask();		
	}
	public void cancelAsyncTask(){
		if(kanbanColumnTask!=null){
			kanbanColumnTask.cancelAsyncTask();
		}
		
	}
	public FrameLayout getFragmentView(){
		return fragmentView;
	}
}
