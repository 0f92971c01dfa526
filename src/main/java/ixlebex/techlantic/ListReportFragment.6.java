/*
 * Backs a report screen that shows records as a swipeable list. doInBackground runs one background
 * step, chosen by the integer state field: loading the report, paging, deleting, duplicating,
 * running custom actions, reloading, switching push notifications, or preparing bulk edits. Each
 * step leaves its results in fields such as zcReport, resultRecords, response and zcSections.
 * buildListView reads zcReport, zcGroups or zcRecords and viewAdap to set up the list's footer,
 * header, empty message, adapter and scroll listener. Because the two methods share only fields,
 * state and its inputs (selectedRecords, action, customActionId) must be set before doInBackground
 * runs.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

/**
 * The fragment is its own task invoker, with doInBackground dispatching on state, and becomes its
 * own scroll listener once the adapter has rows.
 */
public class ListReportFragment extends InlineViewFragment implements ZCTaskInvoker, AbsListView.OnScrollListener, ZCViewInterface{

	/**
	 * Read only in state 1002, where its type chooses delete, duplicate or custom action for the
	 * selected records.
	 */
	private ZCAction action;
	private ZCComponent zcComponent = null;
	private SwipeMenuListView lstView = null;
	private ZCReport zcReport = null;
	/**
	 * buildListView uses zcGroups when the report is grouped and zcRecords otherwise; null or
	 * empty lists lead to the no-records display.
	 */
	private List<ZCRecord> zcRecords = null;
	private List<ZCGroup> zcGroups = null;
	/**
	 * Holds the result of the last delete, duplicate or custom action; state 1002 resets it to
	 * null, so it stays null when no action type matches.
	 */
	private ZCActionResult response = null;
	/**
	 * Passed to customAction in states 13 and 1002; it keeps -1 until a custom action id is
	 * assigned.
	 */
	private long customActionId = -1L;

	private SwipeRefreshLayout swiperefreshview = null;

	private LinearLayout layoutButton = null;
	private RelativeLayout footer = null;
	private ProgressBar footerProgressBar = null;
	/**
	 * For inline views, the state 6 load-more only fetches when this is true; non-inline views
	 * always fetch.
	 */
	private boolean isindividualFlowLoadMoreNeedApiFetch;
	private boolean menuVisibility = false;
	private BaseAdapter viewAdap = null;
	private Display display;

	private ProximaNovaTextView noRecordstextView = null;
	private ZCActionBarActivity mactivity;

	private long time11;

	private String appLinkName;

	private OpenUrlValueHolder openUrlValueHolder;

	private View fragmentView = null;
	/**
	 * Set to true in state 8 once a matching view component has been found and made current.
	 */
	private boolean isZCComponentObtained = false;
	/**
	 * Starts as an empty list and is replaced by the lists returned from load-more, reload and
	 * global-search calls.
	 */
	private List<ZCRecord> resultRecords = new ArrayList<ZCRecord>();
	private boolean isStoredView = false;
	/**
	 * Starts at 1, so the first background run takes the initial report load path.
	 */
	private int state = 1;

	private List<ZCSection> zcSections = null;
	/**
	 * Must be non-null before states 1002 and 1003 run, since both iterate or pass it directly.
	 */
	private List<ZCRecord> selectedRecords = null;

	View dummyHeaderView = null;
	private String offlineSavedViewTableName = null;
	private int totalRecordsCountForDownload = 0;
	/**
	 * One-shot flag: doInBackground reads and clears it, so only the next run skips the getReport
	 * fetch.
	 */
	private boolean isViewAlreadyFetched = false;
	/**
	 * Filled once, on the first state 1 run that has a report, and never refreshed after that.
	 */
	private List<String> oldTableNamesList = null;
	
	// For custom layouts
	private ZMLPageComponentsBuilder builderObj = null;
	private ZCPageLayout pageLayout = null;	
	/**
	 * Applied to the footer each time it is re-added as a load-more indicator.
	 */
	AbsListView.LayoutParams loadMoreFooterparams = null;
	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		// Copies the flag and clears the field first, so later runs fetch again even if this one
		// throws.
		boolean isViewAlreadyFetched = this.isViewAlreadyFetched;
		this.isViewAlreadyFetched = false;
		if(state == 1){
			time11 = System.currentTimeMillis();
			// A component with an offline form link name takes the current view up front, so
			// zcReport is set even for inline views, which the later assignment skips.
			if(zcComponent.getOfflineFormLinkName() != null){
				zcReport = ZOHOCreator.getCurrentView();
			}
			if(!isViewAlreadyFetched){
				// getReport stores its result as the current view, and the next lines read it back
				// from there.
				ZOHOCreator.getReport(MobileUtil.isNetworkAvailable(mactivity), false, zcComponent);		
			}
			
			if(!isInlineView && ZOHOCreator.getCurrentView() != null){
				zcReport = ZOHOCreator.getCurrentView();				
			}
			
			
			// When offline, both the offline and base form link names point at the offline form,
			// and extra record actions are added for offline use.
			if(zcComponent.getOfflineFormLinkName() != null && !MobileUtil.isNetworkAvailable(mactivity)){
				if(zcReport != null){
					zcReport.setOfflineFormLinkName(zcComponent.getOfflineFormLinkName());
					zcReport.setBaseFormLinkName(zcComponent.getOfflineFormLinkName());
					zcReport.addExtraRecordActionsForOffline();
				}
			}
			// For non-inline views with a stored table, network availability decides whether the
			// offline-view flags are cleared (online) or set (offline).
			if(offlineSavedViewTableName != null && offlineSavedViewTableName.length() != 0){
				if(zcReport != null){
					zcReport.setOfflineStoredTableName(offlineSavedViewTableName);
					if(!isInlineView){ 	
						if(MobileUtil.isNetworkAvailable(mactivity)){
							zcReport.setIsUserViewingOfflineView(false);
							zcReport.setIsShowingOfflineView(false);
						}else{
							zcReport.setIsShowingOfflineView(true);
						}
					}
				}
			}
			
			// A page layout is built only when there is exactly one quick-view datablock;
			// otherwise layoutnode stays null and pageLayout keeps its previous value.
			if (zcReport != null && zcReport.isCustomLayout() && zcReport.isLayoutsTagFound()) {
				Node layoutnode = null;
				if(zcReport.getQuickViewDatablocksList().size() == 1){
					layoutnode = ((ZCDatablock) zcReport.getQuickViewDatablocksList().get(0)).getCustomLayoutXmlNode();
					builderObj = new ZMLPageComponentsBuilder();
					builderObj.setActivity(mactivity);
				}
				if (layoutnode != null) {
					// The layout node's first child must be named "panel". Empty text nodes are
					// stripped first; an XPath failure is only printed, and the layout is still
					// built.
					Node panelNode = layoutnode.getFirstChild();
					String panelNodenodeName = panelNode.getNodeName();
					if (panelNodenodeName.equals("panel")) {
						try {
							ZMLUtil.removeEmptyTextnode(panelNode);
						} catch (XPathExpressionException e) {
							e.printStackTrace();
						}
						pageLayout = builderObj.getLayoutObject(panelNode);
					}
				}

			}	
			if( oldTableNamesList == null && zcReport != null){
				oldTableNamesList = ZOHOCreator.getRecordDBHelper().getListOfAllTableNamesForDownloadedView( zcReport.getAppLinkName(),  zcReport.getAppOwner(), zcReport.getComponentLinkName());
			}
			// Resets the inline record count after every load or reload, so counts match the
			// freshly fetched data.
			resetIndividualFlowRecordsCount();
		}else if(state == 6 && (!isInlineView || (isInlineView && isindividualFlowLoadMoreNeedApiFetch) ) ){
			resultRecords.clear();
			if(zcReport != null && zcReport.isStoredInOffline()){
				resultRecords = zcReport.loadMore(false, false, zcComponent);
			}else if(zcReport != null && isNetworkAvailable() && !zcReport.isStoredInOffline()){
				resultRecords = zcReport.loadMore(MobileUtil.isNetworkAvailable(mactivity), false, zcComponent);
			}else{
				return;
			}			
		}else if(state == 3){
			// Deletes the records chosen by getRecordIdsForAction; records are reloaded only when
			// the response has no error, and response stays available to the caller.
			List<Long> recid=getRecordIdsForAction();
			response = zcReport.deleteRecords(recid, MobileUtil.isNetworkAvailable(mactivity));
			if(!response.isError()) {
				zcReport.reloadRecords(MobileUtil.isNetworkAvailable(mactivity), false, zcComponent);
				resetIndividualFlowRecordsCount();
			}
		}else if(state == 1007){
			// Marks the component as stored offline and fetches with network false, so the report
			// comes from the local table named by offlineSavedViewTableName.
			zcComponent.setStoredInOffline(true);
			zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
			
			if(!isViewAlreadyFetched){
				ZOHOCreator.getReport(false, false, zcComponent);
			}
			
			if(ZOHOCreator.getCurrentView() != null){
				zcReport = ZOHOCreator.getCurrentView();
			}
			if(zcComponent.getOfflineFormLinkName() != null && !MobileUtil.isNetworkAvailable(mactivity)){
				zcReport.setOfflineFormLinkName(zcComponent.getOfflineFormLinkName());
				zcReport.setBaseFormLinkName(zcComponent.getOfflineFormLinkName());
				zcReport.addExtraRecordActionsForOffline();
			}
			// Unlike state 1, the builder is always created here and empty text nodes are not
			// stripped before the panel is parsed.
			if (zcReport.isCustomLayout() && zcReport.isLayoutsTagFound()) {
				Node layoutnode = null;
				if(zcReport.getQuickViewDatablocksList().size() == 1){
					layoutnode = ((ZCDatablock) zcReport.getQuickViewDatablocksList().get(0)).getCustomLayoutXmlNode();
				}
				builderObj = new ZMLPageComponentsBuilder();
				builderObj.setActivity(mactivity);
				if (layoutnode != null) {
					Node panelNode = layoutnode.getFirstChild();
					String panelNodenodeName = panelNode.getNodeName();
					if (panelNodenodeName.equals("panel")) {
						pageLayout = builderObj.getLayoutObject(panelNode);
					}
				}
			}
			
			zcReport.setStoredInOffline(true);
			zcReport.setOfflineStoredTableName(offlineSavedViewTableName);

			zcReport.setIsUserViewingOfflineView(true);
			zcReport.setIsShowingOfflineView(true);
			
			// Switches state back to 1, so later runs take the normal load path with the offline
			// flags already set; the 500 ms pause ignores interruption.
			state = 1;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}else if(state == 13){
			List<Long> recid=getRecordIdsForAction();
			// Unlike delete and duplicate, a null response is tolerated here, and no reload
			// happens in that case.
			response = zcReport.customAction(customActionId, recid);
			if(response != null && !response.isError()) {
				zcReport.reloadRecords(MobileUtil.isNetworkAvailable(mactivity), false, zcComponent);
				resetIndividualFlowRecordsCount();
			}
		}else if(state == 4){
			List<Long> recid=getRecordIdsForAction();
			response = zcReport.duplicateRecords(recid);
			if(!response.isError()) {
				zcReport.reloadRecords(MobileUtil.isNetworkAvailable(mactivity), false, zcComponent);
				resetIndividualFlowRecordsCount();
			}
		}else if(state == 5){
			if(zcReport != null){
				zcReport.reloadRecords(MobileUtil.isNetworkAvailable(mactivity), false, zcComponent);
				resetIndividualFlowRecordsCount();
			}
		}else if(state == 9 || state == 7 || state == 10 || state == 23){
			// Stored or offline-displayed views reload from the local store with network false;
			// others reload using the current network status. A null result becomes a ZCException
			// with code 2.
			if(isStoredView || (zcReport != null && zcReport.isShowingOfflineView())){
				zcReport.setStoredInOffline(true);
				resultRecords = zcReport.getReloadRecords(false, false, zcComponent);
			}else if(zcReport != null){
				resultRecords = zcReport.getReloadRecords(MobileUtil.isNetworkAvailable(mactivity), false, zcComponent);
			}
			resetIndividualFlowRecordsCount();
			if(resultRecords == null){
				throw new ZCException(getResources().getString(R.string.commonerror_erroroccured), 2, "");
			}
		}else if(state == 12){
			List<ZCComponent> zcComponents=new ArrayList<ZCComponent>();
			zcComponents.add(zcComponent);
			// Switches notifications to the opposite of the report's current flag, then stores the
			// new value on the report.
			if(!zcReport.isNotificationEnabled()){
				ZOHOCreator.enablePushNotificationForReport(zcComponents, zcReport.getAppLinkName(), zcReport.getAppOwner(), "enable");
				zcReport.setNotificationEnbaled(true);
			}else{
				ZOHOCreator.enablePushNotificationForReport(zcComponents, zcReport.getAppLinkName(), zcReport.getAppOwner(), "disable");
				zcReport.setNotificationEnbaled(false);
			}
		}else if(state == 22){
			List<ZCComponent> zcComponents=new ArrayList<ZCComponent>();
			zcComponents.add(zcComponent);
			// After enabling, the cached sections file sections_<owner>_<app>List.xml is deleted,
			// so getSelectedApplicationDetails rebuilds the section list; hidden sections are
			// removed before it is stored as a user object.
			ZOHOCreator.enablePushNotificationForReport(zcComponents, zcReport.getAppLinkName(), zcReport.getAppOwner(), "enable");
			zcReport.setNotificationEnbaled(true);
			if(ZOHOCreator.getCurrentApplication() != null){
		    	String loginName = ZOHOCreator.getCurrentApplication().getAppOwner();
		    	String appLinkNameTemp = ZOHOCreator.getCurrentApplication().getAppLinkName();
		    	File sectionsFile = new File(ZOHOCreator.getFilesDir() + "/sections_"+ loginName+ "_"+ appLinkNameTemp+ "List.xml");
		    	if(sectionsFile.exists()) {
		    		sectionsFile.delete();
		    	}
				ZOHOCreator.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.getCurrentApplication(), false));
				MobileUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(ZOHOCreator.getCurrentSectionList()));
			}
			CreatorJAnalyticsUtil.addEvent("Report", "Push notification enabled");
		}else if(state == 21){
			List<ZCComponent> zcComponents=new ArrayList<ZCComponent>();
			zcComponents.add(zcComponent);
			// Mirrors state 22 with "disable", but logs the analytics event before the section
			// list is refreshed instead of after.
			ZOHOCreator.enablePushNotificationForReport(zcComponents, zcReport.getAppLinkName(), zcReport.getAppOwner(), "disable");
			zcReport.setNotificationEnbaled(false);
			CreatorJAnalyticsUtil.addEvent("Report", "Push notification disabled");
			if(ZOHOCreator.getCurrentApplication() != null){
				String loginName = ZOHOCreator.getCurrentApplication().getAppOwner();
				String appLinkNameTemp = ZOHOCreator.getCurrentApplication().getAppLinkName();
				File sectionsFile = new File(ZOHOCreator.getFilesDir() + "/sections_"+ loginName+ "_"+ appLinkNameTemp+ "List.xml");
				if(sectionsFile.exists()) {
					sectionsFile.delete();
				}
				ZOHOCreator.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.getCurrentApplication(), false));
				MobileUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(ZOHOCreator.getCurrentSectionList()));
			}
		}else if(state == 8){
			// Deletes the same cached sections file, with its path built from the activity's files
			// directory, so the section list is fetched fresh.
			File sectionsFile = new File(mactivity.getFilesDir().getPath().toString() + "/sections_"+ ZOHOCreator.getCurrentApplication().getAppOwner()+ "_"+ ZOHOCreator.getCurrentApplication().getAppLinkName()+ "List.xml");
			if(sectionsFile.exists()) {
				sectionsFile.delete();
			}
			List<ZCSection> zcSections = ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.getCurrentApplication(), false);
			// The labeled break leaves both loops at the first component of type "view" whose name
			// equals the current component's name.
			INNER_LOOP:
				for (int i = 0; i < zcSections.size(); i++) {
					ZCSection zcSection = zcSections.get(i);
					List<ZCComponent> zcComponents = zcSection.getComponents();
					String formLinkName = zcComponent.getComponentName();
					for (int j = 0; j < zcComponents.size(); j++) {
						ZCComponent pushReportComponent=zcComponents.get(j);
						if(pushReportComponent.getType().equals("view") && pushReportComponent.getComponentName().equals(formLinkName)){
							ZOHOCreator.setCurrentComponent(pushReportComponent);
							isZCComponentObtained = true;
							break INNER_LOOP;
						}
					}
				}
		}else if(state == 4003){
			// Loads sections only when both the app link name and the owner name are non-empty;
			// otherwise zcSections keeps its old value.
			if(openUrlValueHolder != null && openUrlValueHolder.getAppLinkName() != null && openUrlValueHolder.getAppOwnerName() != null && openUrlValueHolder.getAppLinkName().length() > 0 && openUrlValueHolder.getAppOwnerName().length() > 0){
				ZCApplication zcApplication = new ZCApplication(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getAppLinkName(), true, null);
				zcSections = ZOHOCreator.getSectionList(zcApplication, MobileUtil.isNetworkAvailable(mactivity));
			}
		}else if(state == 1003){
			// Registers the selected records as the current bulk-edit set before requesting the
			// form built for them.
			ZOHOCreator.setCurrentBulkEditRecords(selectedRecords);
			ZOHOCreator.getFormForBulkEditRecords(selectedRecords);
		}else if(state == 1002){
			response = null;
			// Unlike states 3, 4 and 13, ids come straight from selectedRecords, and no reload
			// follows the action.
			List<Long> recordIds = new ArrayList<Long>();
			for (int i = 0; i < selectedRecords.size(); i++) {
				recordIds.add(selectedRecords.get(i).getRecordId());
			}
			if(action != null && action.getType() == ZCActionType.DELETE && zcReport != null){
				response = zcReport.deleteRecords(recordIds, MobileUtil.isNetworkAvailable(getContext()));
			}else if(action != null && action.getType() == ZCActionType.DUPLICATE && zcReport != null){
				response = zcReport.duplicateRecords(recordIds);
			}else if(action != null && action.getType() == ZCActionType.CUSTOM_ACTION & zcReport != null){
				response = zcReport.customAction(customActionId, recordIds);
				// After a custom action, the section list is loaded if none is cached yet.
				if (ZOHOCreator.getCurrentSectionList() == null) {
					ZOHOCreator.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(
							ZOHOCreator.getCurrentApplication(), false));
				}
			}
		}else if(state == 17){
			if(zcReport != null){
				// Stores the report's record count for later use in downloading it; with no
				// report, the previous count is kept.
				totalRecordsCountForDownload = ZOHOCreator.getRecordsCountForReport(
						zcReport, false);
			}
		}else if(state == 19){
			// Global-search paging needs a network; without one it returns before
			// storeZCObjectsForNotificationFlow runs.
			if(!isNetworkAvailable()){
				return;
			}
			resultRecords.clear();
			resultRecords = zcReport.loadMoreGlobalSearchResult();			
		}
		// Runs after every branch that does not return early.
		MobileUtil
		.storeZCObjectsForNotificationFlow(mactivity);
	}

	@SuppressLint("NewApi")
	private void buildListView() {
		if(isInlineView){
			lstView.setFocusable(false);
		}
		lstView.setSwipeRefreshLayout(swiperefreshview);

		// Grouped reports decide between data and the empty state from zcGroups; flat reports
		// decide from zcRecords.
		if (zcReport != null && zcReport.isGrouped()) {

			if (zcGroups != null && !zcGroups.isEmpty()) {
				noRecordstextView.setVisibility(View.GONE);
				// The footer is removed before it may be re-added, so repeated builds never stack
				// footers; it is shown only while isLastReached is false.
				if (lstView.getFooterViewsCount() > 0)
					lstView.removeFooterView(footer);
				if (!isLastReached()) {
					footer.setLayoutParams(loadMoreFooterparams);
					footerProgressBar.setVisibility(View.VISIBLE);
					lstView.addFooterView(footer);
				}
			} else {
				// With no groups, the header menu is hidden, the adapter is detached and the
				// no-records text is shown; inline views also drop the footer.
				menuVisibility = false;
				changeHeaderMenuVisibility(zcReport, display.getWidth());
				lstView.setAdapter(null);
				noRecordstextView.setVisibility(View.VISIBLE);
			
				
				if (isInlineView && lstView.getFooterViewsCount() > 0)
					lstView.removeFooterView(footer);

			}
			// The dummy header is removed and re-added, so the list always ends with exactly one
			// copy.
			if (lstView.getHeaderViewsCount() > 0)
				lstView.removeHeaderView(dummyHeaderView);
			lstView.addHeaderView(dummyHeaderView);

		} else {
			if (zcRecords != null && !zcRecords.isEmpty()) {
				noRecordstextView.setVisibility(View.GONE);
				if (lstView.getFooterViewsCount() > 0)
					lstView.removeFooterView(footer);
				if (!isLastReached()) {

					footer.setLayoutParams(loadMoreFooterparams);
					footerProgressBar.setVisibility(View.VISIBLE);
					lstView.addFooterView(footer);
				}
			} else {
				menuVisibility = false;
				changeHeaderMenuVisibility(zcReport, display.getWidth());
				// States 9 and 7 show a separate no-records view and leave the adapter and
				// layoutButton untouched; other states detach the adapter and show
				// noRecordstextView and the button.
				if(state == 9 || state == 7){
					fragmentView.findViewById(R.id.textview_to_display_no_records_available).setVisibility(View.VISIBLE);
				}else{
					lstView.setAdapter(null);
					noRecordstextView.setVisibility(View.VISIBLE);
					
					
					if(layoutButton != null){
						layoutButton.setVisibility(View.VISIBLE);
					}
				}
				if (isInlineView && lstView.getFooterViewsCount() > 0)
					lstView.removeFooterView(footer);
			}

			if (lstView.getHeaderViewsCount() > 0)
				lstView.removeHeaderView(dummyHeaderView);
			lstView.addHeaderView(dummyHeaderView);

		}

		// The report is attached to the list before the adapter is set.
		lstView.setZCView(zcReport);

		// viewAdap is always the final adapter, even after the empty branches set it to null.
		lstView.setAdapter(viewAdap);
		updateRecordsCount();
		
		// The scroll listener is attached only when the adapter has rows, so load-more scrolling
		// starts only with data present.
		if(viewAdap != null && viewAdap.getCount() > 0)
			lstView.setOnScrollListener(this);

	}

}
