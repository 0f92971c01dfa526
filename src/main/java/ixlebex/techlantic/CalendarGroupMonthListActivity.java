/*
 * Shows the records of one calendar group for a selected day, with the date in the toolbar and the
 * group header above a swipeable list. onCreate reads the framework's current component and
 * report, parses the "Selected_Date" extra, optionally builds a custom row layout, and starts a
 * ZCAsyncTask that calls back into doInBackground and onPostExecute. The int field state decides
 * what each background run does: report loading and actions go through MobileUtil helpers, and
 * state 4003 loads another application's sections for an open-url request. buildAdapterForList
 * rebuilds the list from the report's records, and tapping a row opens DetailViewListActivity.
 * onResume re-publishes this activity's component and report as the global current ones.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Node;

@SuppressLint("NewApi") public class CalendarGroupMonthListActivity extends ZCActionBarActivity implements ZCTaskInvoker
{
	public static final int ADD = 996;

	private static final int LINK_NAME_ERROR = 1002;

	/**
	 * Each run gets a new ZCAsyncTask (onCreate, setValuesForOpenUrl, runAsyncTaskInState), and
	 * onBackPressed cancels whichever task is current.
	 */
	private ZCAsyncTask calTask;
	private ZCActionBarActivity mActivity;
	private int reloadPageId ;
	private int progressBarId ;
	/**
	 * Selects the work done by doInBackground and onPostExecute. It starts at 1,
	 * setValuesForOpenUrl sets 4003, setState("LINK_NAME_ERROR") sets 1002, and
	 * runAsyncTaskInState or setState(int) can set any other value, which is passed to the
	 * MobileUtil report helpers.
	 */
	private int state = 1;
	private long customActionId;
	private List<ZCSection> zcSections;
	private boolean isZCComponentObtained = false;
	private boolean isShowCrouton ;
	private ProximaNovaTextView noRecordsAvailableTextView;
	private AlertDialog dialog;
	private LinearLayout footerActionAndTotalLayout;
	private SwipeMenuListView listCalRec;
	private ZCComponent zcComponent = null;
	private ZCReport zcReport;
	private ZCActionResult response;
	private boolean isRefreshGroupDayEventsRequired;
	private boolean isAccessedComponent = false;
	private ZOHOUser zohoUser;
	private boolean isFromCached;
	private boolean doSync = false;
	/**
	 * Row whose swipe menu or action is in progress, set by setCustomActionParams or
	 * setDeleteDuplicateParams. It is used to close or vanish that row's menu and to collect
	 * record ids for an action.
	 */
	private int recordPosition = 0;
	private int groupPosition = 0;
	/**
	 * Empty view used as the single list header, so list positions are one ahead of adapter
	 * positions.
	 */
	private View dummyHeaderView = null;
	private BaseAdapter viewAdapter;
	private Calendar calendar;
	private List<ZCRecord> resultRecords = new ArrayList<ZCRecord>();
	private ZMLPageComponentsBuilder builderObj;
	private ZCPageLayout pageLayout;
	private OpenUrlValueHolder openUrlValueHolder;
	private PopupWindow popup = null;
	/**
	 * System font scale captured at creation and refreshed in onConfigurationChanged.
	 */
	private float activityFontScale = 0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the helper reports that it restarted the app from the splash screen, nothing below
		// runs and no fields are set.
		if (MobileUtil.startAppFromSplashIfAppKilled(CalendarGroupMonthListActivity.this)){
			return;
		}
		mActivity = CalendarGroupMonthListActivity.this;

		activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
		isAccessedComponent = this.getIntent().getBooleanExtra(
				"isAccessedComponent", false);

		popup = new PopupWindow(mActivity);

		// Both values come from the framework's global current selection. Without both, the else
		// branch finishes the activity.
		zcComponent = ZOHOCreator.getCurrentComponent();
		zcReport = ZOHOCreator.getCurrentView();
		// Index into zcReport.getGroups(), defaulting to -1 when the extra is absent.
		groupPosition = getIntent().getIntExtra("Group_Position", -1);
		this.dummyHeaderView = new View(getContext());
		this.zohoUser = this.getIntent().getParcelableExtra("ZOHOUSER");

		ZCApplication currentApplication = ZOHOCreator.getCurrentApplication();
		if (currentApplication != null) {
			int themeColor = currentApplication.getThemeColor();
			MobileUtil.setTheme(themeColor, mActivity);
		}

		if (zcComponent != null && zcReport != null) {

			setContentView(R.layout.calendar_fragmetn_group_month_list_layout);

			setProgressBarId(R.id.relativelayout_progressbar);
			setReloadPageId(R.id.networkerrorlayout);

			// Toolbar Init
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
			toolbar.setTitle("");
			setSupportActionBar(toolbar);

			MobileUtil.setTitleBarFromTheme(CalendarGroupMonthListActivity.this,
					toolbar, 1, "");
			setListenerForToolbarButtons(toolbar);

			// Expected as year-month-day (yyyy-MM-dd), which getCalendarFromDate parses. The title
			// then shows the day without a leading zero, the full month name and a four-digit
			// year.
			String dateStr = getIntent().getStringExtra("Selected_Date");

			calendar = getCalendarFromDate(dateStr);

			TextView tv = (TextView) findViewById(R.id.actionBarTitle);
			tv.setOnClickListener(null);
			tv.setText((String) DateFormat.format("d MMMM yyyy", calendar));
			tv.setSelected(true);
			tv.setMovementMethod(ScrollingMovementMethod.getInstance());

			if (this.getIntent().getExtras()
					.getBoolean("ISFROMSECTION", false)) {
				doSync = true;
			}

			Node node = null;
			if (zcReport != null) {
				// A custom ZML layout is used only when the report has a layouts tag and exactly
				// one quick-view datablock; otherwise builderObj and pageLayout stay null.
				if (zcReport.isLayoutsTagFound()) {

					if (zcReport.getQuickViewDatablocksList().size() == 1) {
						node = zcReport
								.getQuickViewDatablocksList().get(0)
								.getCustomLayoutXmlNode();
						builderObj = new ZMLPageComponentsBuilder();
						builderObj.setActivity(CalendarGroupMonthListActivity.this);
					}
				}
			}

			if (node != null) {
				Node pNode = node.getFirstChild();
				// The layout object is built only when the datablock's first child is a "panel"
				// element.
				if (pNode.getNodeName().equals("panel")) {
					pageLayout = builderObj.getLayoutObject(pNode);
				}
			}

			calTask = new ZCAsyncTask(CalendarGroupMonthListActivity.this);

			// Defaults to canceled; onActivityResult later replaces this with the result code
			// returned by the child screen.
			setResult(RESULT_CANCELED);
			this.setShowCrouton(false);

			listCalRec=(SwipeMenuListView)findViewById(R.id.listRecCal);
			noRecordsAvailableTextView=(ProximaNovaTextView)findViewById(R.id.textview_to_display_no_records_available);

			// First run, with state still 1, so doInBackground delegates to
			// MobileUtil.doInBackgroundOfReports.
			this.calTask.execute();

		} else {
			finish();
			return;
		}
	}

	/**
	 * Parses with a US locale so month and day digits do not depend on the device language. It
	 * assigns the calendar field as well as returning it.
	 */
	private java.util.Calendar getCalendarFromDate(String dateStr) {
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar = java.util.Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	@Override
	public void onPostExecute() {

		// Padded reports get a light grey background behind the list container.
		if (zcReport != null) {
			if (zcReport.isPadding()) {
				RelativeLayout reportdelailsFragment = (RelativeLayout) mActivity
						.findViewById(R.id.fragment_container_callistRec);
				if (reportdelailsFragment != null) {
					reportdelailsFragment.setBackgroundColor(Color
							.parseColor("#EAEAEA"));
				}
			}
		}
	
		// After a custom action, the acted-on row's swipe menu is vanished. After an open-url
		// load, the fetched sections are handed on and the holder is cleared so a later run does
		// not reuse it.
		if(listCalRec!=null && state==MobileUtil.ACTION_STATE_CUSTOM_ACTION)
		{
			listCalRec.vanishMenu(recordPosition); 
		}
		else if(state == 4003)
		{
			MobileUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, mActivity, openUrlValueHolder);
			openUrlValueHolder = null;
		}
		// Shared post-processing for every state, using the calendar object stored by
		// buildAdapterForList.
		MobileUtil.onPostExecuteOfReports(mActivity, null, state, zcReport,
				MobileUtil.getCurrentCalObject(), null, null, zcComponent);
	}
	
	/**
	 * Stores the holder and switches state to 4003 before starting a fresh task, so the next
	 * doInBackground fetches the target application's sections.
	 */
	public void setValuesForOpenUrl( OpenUrlValueHolder openUrlValueHolder, boolean isShowCrouton){
		this.openUrlValueHolder = openUrlValueHolder;
		this.state = 4003;
		MobileUtil.setLoaderType(999);
		setShowCrouton(isShowCrouton);
		this.calTask = new ZCAsyncTask(CalendarGroupMonthListActivity.this);
		this.calTask.execute();
		
	}

	public Context getContext() {
		return mActivity;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();

		if (i == android.R.id.home) {
			onBackPressed();
		}

		return true;
	}

	public void onBackPressed() {
		if (this.calTask != null) {
			// cancel(true) asks the running background work to stop before the activity finishes.
			this.calTask.cancel(true);
			this.finish();
		}

	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		if(state == 4003){
			// Sections are fetched only when both owner and link names are non-empty. The link
			// name is passed as both the application name and its link name, and the network flag
			// tells the framework whether it can go online.
			if(openUrlValueHolder != null && openUrlValueHolder.getAppLinkName()!=null && openUrlValueHolder.getAppOwnerName()!=null && openUrlValueHolder.getAppLinkName().length()>0 && openUrlValueHolder.getAppOwnerName().length()>0){
				ZCApplication app = new ZCApplication(openUrlValueHolder.getAppOwnerName(),
						openUrlValueHolder.getAppLinkName(),
						openUrlValueHolder.getAppLinkName(),
						true,
						null);
				zcSections = ZOHOCreator.getSectionList(app, MobileUtil.isNetworkAvailable(this.mActivity));
			}
		}
		else{
			MobileUtil.doInBackgroundOfReports(mActivity, null, state, isAccessedComponent,
					zcReport, isFromCached, MobileUtil.getCurrentCalObject(), zcComponent);
		}

	}

	/**
	 * Stores the calendar globally and sets the selected group on the report before reading its
	 * records. The records are copied into a new list, so the adapter does not hold the
	 * framework's list.
	 */
	public void buildAdapterForList(java.util.Calendar calendar) {
		MobileUtil.setCurrentCalObject(calendar);

		ProximaNovaTextView title=(ProximaNovaTextView)findViewById(R.id.title_list);
		title.setTextColor(MobileUtil.getThemeColor(CalendarGroupMonthListActivity.this));
		// The header title is set only when the group index falls inside the group list; otherwise
		// the title keeps its previous text.
		if(zcReport.getGroups().size()>groupPosition)
		{
			String headertitle=getHeaderTitle(this.zcReport.getGroups().get(groupPosition).getGroupHeaderValues());
			Spanned text = Html.fromHtml(headertitle);
			title.setText(text);
		}
		zcReport
		.setCalendarReportGroupPosition(groupPosition);
		resultRecords = new ArrayList<ZCRecord>(
				MobileUtil.getRecords(zcReport));

		// With no records, the list is hidden, the no-records message is shown, and taps are
		// disabled.
		if(this.resultRecords.isEmpty()){
			
			this.listCalRec.setVisibility(View.GONE);
			this.noRecordsAvailableTextView.setVisibility(View.VISIBLE);
			listCalRec.setOnItemClickListener(null);

		}else{
			
			this.listCalRec.setVisibility(View.VISIBLE);
			// Removing the old dummy header before adding it again keeps exactly one header when
			// the list is rebuilt, for example after a configuration change.
			if (this.listCalRec.getHeaderViewsCount() > 0) {
				this.listCalRec.removeHeaderView(dummyHeaderView);
			}
			listCalRec.addHeaderView(dummyHeaderView);
			if (zcReport != null) {
				if (this.zcReport.isLayoutsTagFound()) {
					// Custom-layout rows use the ZML builder and page layout from onCreate;
					// otherwise a row is constructed from the report's own fields.
					viewAdapter = new MCRecordListAdapter(mActivity,resultRecords, this.zcReport, null, null, this.builderObj,this.pageLayout);
					((MCRecordListAdapter) viewAdapter).setListDrawableForC4(false);	
				}	
				else{
					viewAdapter = new MCRecordListAdapter(mActivity,resultRecords, this.zcReport, null, null, MobileUtil.constructRow(zcReport, getContext()),true);

					((MCRecordListAdapter) viewAdapter).setListDrawableForC4(false);	
				}
			}


			this.listCalRec.setAdapter(viewAdapter);
			this.noRecordsAvailableTextView.setVisibility(View.GONE);

			listCalRec
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions include the dummy header at index 0. The adapter's getItem is
					// given the position with the header count removed.
					int itemPosition = position - listCalRec.getHeaderViewsCount();
					// Negative positions are header taps and are ignored. For example, a tap at
					// list position 3 with one header reads adapter item 2.
					if (itemPosition >= 0) {
						Intent detailViewIntent = new Intent(
								mActivity,
								DetailViewListActivity.class);
						detailViewIntent
						.putExtra(
								"POSITION",
								MobileUtil
								.getRecordPositionFromRecordId(
										((ZCRecord) viewAdapter
												.getItem(itemPosition))
												.getRecordId(),
												zcReport));
						detailViewIntent.putExtra(
								"RECID",
								((ZCRecord) viewAdapter
										.getItem(itemPosition))
										.getRecordId());
						detailViewIntent.putExtra("FROM", "CAL");
						detailViewIntent.putExtra(
								"openAsPopup",
								getIntent().getBooleanExtra(
										"openAsPopup", false));

						detailViewIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						// Request code 10; the outcome comes back through onActivityResult, which
						// forwards it to MobileUtil.onActivityResultOfReports.
						startActivityForResult(detailViewIntent,
										10);
					}

				}
			});
		}
	}

	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;
	}

	public int getProgressBarId() {
		return this.progressBarId;
	}

	public void setReloadPageId(int reloadPageId) {
		this.reloadPageId = reloadPageId;
	}

	public int getReloadPageId() {
		return this.reloadPageId;
	}

	public void setShowCrouton(boolean isShowCrouton) {
		this.isShowCrouton = isShowCrouton;
	}

	public boolean getShowCrouton() {
		return this.isShowCrouton;
	}

	/**
	 * Only the name "LINK_NAME_ERROR" is mapped; any other name leaves state unchanged.
	 */
	public void setState(String stateName) {
		if (stateName.equals("LINK_NAME_ERROR")) {
			this.state = LINK_NAME_ERROR;
		}
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity = CalendarGroupMonthListActivity.this;

		// When the app's configuration has drifted from the system's, the system configuration is
		// reapplied, which also rebuilds the list.
		if (MobileUtil.isAppConfigurationDifferentFromSystem(mActivity)) {
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}

		LinearLayout printLinearLayout = (LinearLayout) findViewById(R.id.printLinearLayout);
		if (printLinearLayout != null) {
			if (printLinearLayout.getVisibility() == View.VISIBLE) {
				printLinearLayout.setVisibility(View.GONE);
			}

		}

		// A pending close request from elsewhere closes the swipe menu at recordPosition, and the
		// flag is reset so the close happens once.
		if (MobileUtil.doCloseMenu) {
			if (listCalRec != null && recordPosition != -1) {
				listCalRec.smoothCloseMenu(recordPosition);
			}
			MobileUtil.doCloseMenu = false;
		}

		// Other screens may change the global current component and view, so this activity
		// restores its own on every resume. Without a report it cannot work and finishes.
		if (this.zcComponent != null) {
			ZOHOCreator.setCurrentComponent(this.zcComponent);
		}

		if (this.zcReport != null) {
			ZOHOCreator.setCurrentView(this.zcReport);
		} else {
			finish();
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MobileUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
		if(zcReport != null){
			// Rebuilds the list with the calendar object stored by the last build, then dismisses
			// any open popup.
			buildAdapterForList(MobileUtil.getCurrentCalObject());
		}

		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
		}

		
		float fontScaleChange = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
		
		if(fontScaleChange != activityFontScale) {
			activityFontScale = fontScaleChange;
		}
		
		// Setting the same adapter again forces rows to be re-created for the new metrics and font
		// scale.
		if(listCalRec != null && viewAdapter != null){
			listCalRec.setAdapter(viewAdapter);
		}
	}

	public BaseAdapter getAdapter() {
		return this.viewAdapter;
	}

	public ZCReport getZcReport() {
		return this.zcReport;
	}

	public boolean isZCComponentObtained() {
		return this.isZCComponentObtained;
	}

	public void setZCComponentObtained(boolean isZCComponentObtained) {
		this.isZCComponentObtained = isZCComponentObtained;
	}

	public void setListenerForToolbarButtons(Toolbar toolbar) {

		if (toolbar != null) {

			RelativeLayout backButton = (RelativeLayout) toolbar
					.findViewById(R.id.backCancelActionLayout);
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
		}
	}

	// Joins the group header values with " - ", treating the empty marker as blank
	private String getHeaderTitle(List<String> headerValues) {

		String text = "";
		String part1 = "";
		if (headerValues.size() > 0) {
			part1 = headerValues.get(0);
			if (part1.isEmpty() || part1.equals("$$zc$$empty$$")) {
				part1 = "";
			}
			text = part1;
			for (int i = 1; i < headerValues.size(); i++) {
				text += " - ";
				part1 = headerValues.get(i);
				if (part1.isEmpty() || part1.equals("$$zc$$empty$$")) {
					part1 = "";
				}
				text += part1;
				if (i == headerValues.size() - 1) {
					break;
				}
			}
		}
		return text;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// When the helper handles an open-url result meant for the same window, this screen closes
		// without further processing.
		if (MobileUtil.isOpenUrlInPopupSameWindowHandled(mActivity, resultCode, intent)) {
			mActivity.finish();
        	return;
        }
		// Passes the child's result code on to whoever started this activity.
		setResult(resultCode);
		if (requestCode == MobileUtil.REQUEST_CODE_OPEN_URL && intent != null
				&& intent.getBooleanExtra("isCancelledOpenUrl", false)) {
			// A cancelled open-url leaves the global selection pointing elsewhere, so this
			// activity's component and report are restored.
			ZOHOCreator.setCurrentComponent(zcComponent);
			ZOHOCreator.setCurrentView(zcReport);
		} else{
			MobileUtil.onActivityResultOfReports(requestCode, resultCode, intent, mActivity, null, false);
		}
	}
	
	
	/**
	 * -1 keeps the current state. The loader type and crouton flag are set before the new task
	 * starts.
	 */
	public void runAsyncTaskInState(int state) {
		if (state != -1) {
			this.state = state;
		}
		calTask = new ZCAsyncTask(CalendarGroupMonthListActivity.this);
		MobileUtil.setLoaderType(999);
		this.setShowCrouton(true);

		MobileUtil.executeTask(calTask);
	}
	
	public void setCustomActionParams(long actionId, int recordPosition) {
		this.customActionId = actionId;
		this.recordPosition = recordPosition;
	}
	
	/**
	 * Called during background work for action states. The result is kept in response so
	 * getZCResponse can return it after the task. Record ids come from recordPosition, and any
	 * state other than custom action, delete or duplicate returns null.
	 */
	public ZCActionResult getZCResponseForActionInDoInBackground(int state)
			throws ZCException, CloneNotSupportedException {
		response = null;

		List<Long> recordIds = MobileUtil.getRecordIdsForAction(zcReport,
				recordPosition);

		if (state == MobileUtil.ACTION_STATE_CUSTOM_ACTION) {
			response = this.zcReport.customAction(this.customActionId,
					recordIds);
		} else if (state == MobileUtil.ACTION_STATE_DELETE) {
			response = this.zcReport
					.deleteRecords(
							recordIds,
							MobileUtil
									.isNetworkAvailable(CalendarGroupMonthListActivity.this));

		} else if (state == MobileUtil.ACTION_STATE_DUPLICATE) {
			response = this.zcReport.duplicateRecords(recordIds);
		}

		return response;

	}
	
	public ZCActionResult getZCResponse() {
		return this.response;
	}

	public ZOHOUser getZohoUser() {
		return this.zohoUser;
	}

	public void setDeleteDuplicateParams(int recordPosition,
			AlertDialog dialog) {
		this.recordPosition = recordPosition;
		this.dialog = dialog;
	}

	/**
	 * Notifies the old adapter, then rebuilds the whole list from the report with the stored
	 * calendar object.
	 */
	public void startOnclickOfNeutralWork() {
		if(viewAdapter != null){		
			this.viewAdapter.notifyDataSetChanged();
		}
			buildAdapterForList(MobileUtil.getCurrentCalObject());
	}

	public AlertDialog getDialog() {
		return this.dialog;
	}

	public void setRefreshGroupDayEventsRequired(
			boolean isRefreshGroupDayEventsRequired) {
		this.isRefreshGroupDayEventsRequired = isRefreshGroupDayEventsRequired;
	}

	@Override
    protected void onToggleOfflineAndOnlineMode(boolean isNetworkAvailable, boolean isOfflineModeOn) {
    	
	}
	
	public void reloadComponent(){
		// Re-runs through the shared helper with state 1001, passing no fragment.
		MobileUtil.runSelectedStateInFragmentOrActivity(mActivity, null, false, 1001);
	}

	/**
	 * The list is the view brought to the front when printing.
	 */
	public View getViewToBeFrontForPrint() {
		return listCalRec;
	}
}
