/*
 * Shows a report's records in a swipe-menu list and runs the report's menu actions on them,
 * including bulk actions on selected records, offline and online switching, and clean-up of old
 * offline downloads. User choices go through confirmation dialogs built by MobileUtil and end by
 * setting the numeric state field and starting a fresh ZCAsyncTask with this fragment as the
 * invoker. zcReport is shared by every method: the records, groups, header and navigation actions
 * all come from it, and most methods do nothing when it is null. While a task runs, the list and
 * the options menu are disabled through enableListAndMenuTouch.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.ArrayList;
import java.util.List;

public class ListReportFragment extends InlineViewFragment implements
		ZCTaskInvoker, AbsListView.OnScrollListener, ZCViewInterface {

	public static final int DELETE = 3;
	public static final int BULK_EDIT = 14;
	public static final int DUPLICATE = 4;
	
	private Toolbar mToolbar;
	private ZCComponent zcComponent = null;
	private SwipeMenuListView lstView = null;
	private ZCReport zcReport = null;
	/**
	 * Ungrouped records of zcReport, reloaded through MobileUtil.getRecords whenever bulk mode
	 * changes.
	 */
	private List<ZCRecord> zcRecords = null;
	private List<ZCGroup> zcGroups = null;
	/**
	 * Id of the custom action chosen for a bulk run; -1 until setBulkActionMode supplies one, and
	 * matched against the report's custom actions in actionMenuClickOperations.
	 */
	private long customActionId = -1;
	private LinearLayout layoutButton = null;
	private RelativeLayout footerErrMes = null;

	private LinearLayout footerMenuLayout;
	private View shadowView;
	private Display display;
	private BaseAdapter viewAdap = null;
	private ZCAsyncTask viewTask = null;
	private AlertDialog dialog = null;
	private ZCAction action;
	private SwipeRefreshLayout swiperefreshview = null;
	private FrameLayout backToTopLayout = null;

	/**
	 * Operation code written just before each ZCAsyncTask is started: 1002 for delete, duplicate
	 * and the other bulk runs, 1003 for bulk edit, 1007 for going offline, 17 for downloading
	 * again, and 1 for going back online.
	 */
	private int state = 1;
	/**
	 * Snapshot of the checked records, replaced on each call to actionMenuClickOperations.
	 */
	private List<ZCRecord> selectedRecords = null;
	private List<Long> selectedRecordsID = null;

	private boolean menuItemEnabledState = false;

	
	private ZCActionBarActivity mactivity;
	private String offlineSavedViewTableName = null;
	private String fieldLinkName;
	private boolean isGlobalSearchResult = false;
	/**
	 * Table names of older offline downloads, offered for removal by
	 * checkAndPromptUserActionsForDownloadedViews and emptied once the user picks either choice.
	 */
	private List<String> oldTableNamesList = null;

	private boolean isBlinkShownForGoOnline = false;
	private boolean isBlinkShouldShownForMenuItem = true;
	public static final int EXPORT_SELECTED_RECORD = 1012;

	@SuppressLint("NewApi")
	public void setBulkActionMode(boolean bulkActionOn, ZCAction action,
			Long customActionId, String fieldLinkName) {
		if (bulkActionOn) {
			// Pull-to-refresh is turned off only when bulk mode starts; leaving bulk mode does not
			// turn it back on here.
			swiperefreshview.setEnabled(false);
		}
		this.action = action;
		this.customActionId = customActionId;
		this.fieldLinkName = fieldLinkName;
		if (zcReport != null) {
			zcReport.setBulkActionScreen(bulkActionOn, action);
			onBulkActionModeChange(bulkActionOn, true);
		}

		if (footerMenuLayout != null) {
			// The footer menu is disabled whether the mode is switched on or off.
			setEnabledPropertyForView(footerMenuLayout, false);
		}
		mactivity.invalidateOptionsMenu();

		zcRecords = MobileUtil.getRecords(zcReport);

		// The grouped adapter is used when the report has groups and the flat one when zcGroups is
		// empty. If there are no records, or zcGroups is null, the previous adapter is set again
		// unchanged.
		if (zcRecords != null && !zcRecords.isEmpty() && zcGroups != null
				&& zcGroups.isEmpty()) {

			viewAdap = getViewAdapter(false);
		} else if (zcRecords != null && !zcRecords.isEmpty() && zcGroups != null
				&& !zcGroups.isEmpty()) {
			viewAdap = getViewAdapter(true);
		}
		// play animation
		lstView.setRunAnimationForMultiselect(true);
		lstView.setAdapter(viewAdap);
		lstView.post(new Runnable() {
			@Override
			public void run() {
				lstView.setRunAnimationForMultiselect(false);
			}

		});
	}

	/**
	 * Runs the chosen menu action on the checked records. It returns false when nothing is
	 * checked, and true once a dialog, print, export or task has been started.
	 */
	private boolean actionMenuClickOperations(final ZCAction action) {
		final ZCActionType selectedMenuActionType = action.getType();

		List<ZCRecord> selectedRecords = new ArrayList<ZCRecord>();
		selectedRecords = getCheckedItems();
		this.selectedRecords = selectedRecords;

		// With no records selected, nothing runs and the caller gets false.
		if (selectedRecords == null || selectedRecords.size() <= 0) {
			return false;
		}

		// In an inline view the back-to-top control is hidden for every action except print and
		// export of the selected records.
		if (isInlineView) {
			if (selectedMenuActionType != ZCActionType.PRINT && selectedMenuActionType != ZCActionType.EXPORT_SELECTED_RECORD) {
				backToTopLayout.setVisibility(View.GONE);
			}
		}

		// Bulk edit needs no confirmation: it disables touch, sets state 1003 and starts the task
		// at once.
		if (selectedMenuActionType == ZCActionType.BULK_EDIT) {
			viewTask = new ZCAsyncTask(this);
			MobileUtil.setLoaderType(999);
			state = 1003;
			enableListAndMenuTouch(false);
			viewTask.execute();
		} else if (selectedMenuActionType != null
				&& (selectedMenuActionType.equals(ZCActionType.DELETE) || selectedMenuActionType
						.equals(ZCActionType.DUPLICATE))) {
			// The title starts at the one-record delete text and is then chosen by action and
			// count. For example, duplicating 3 records uses the plural duplicate text, formatted
			// with 3.
			int titleResId = R.string.recordlisting_message_confirmation_deleteselectedonerecord;
			if (selectedRecords.size() == 1) {
				if (selectedMenuActionType.equals(ZCActionType.DELETE)) {
					titleResId = R.string.recordlisting_message_confirmation_deleteselectedonerecord;
				} else if (selectedMenuActionType
						.equals(ZCActionType.DUPLICATE)) {
					titleResId = R.string.recordlisting_message_confirmation_duplicateselectedonerecord;
				}
			} else {
				if (selectedMenuActionType.equals(ZCActionType.DELETE)) {
					titleResId = R.string.recordlisting_message_confirmation_deleteselectedrecords;
				} else if (selectedMenuActionType
						.equals(ZCActionType.DUPLICATE)) {
					titleResId = R.string.recordlisting_message_confirmation_duplicateselectedrecords;
				}
			}

			final AlertDialog alertDialog = MobileUtil
					.showAlertDialogWithPositiveAndNegativeButtons(mactivity,
							"", getString(titleResId, selectedRecords.size()),
							MobileUtil.getPositiveButtonTextForAction(
									getContext(), selectedMenuActionType));
			View positiveButton = MobileUtil.getAlertDialogButton(
					alertDialog, DialogInterface.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The confirmation dialog only shows the choice; the task starts only when the
					// positive button is pressed, after the loader text matching the action has
					// been set.
					state = 1002;
					viewTask = new ZCAsyncTask(ListReportFragment.this);
					MobileUtil.setLoaderType(999);

					if (selectedMenuActionType == ZCActionType.DELETE) {
						MobileUtil.setLoaderText(getString(R.string.recordsummary_label_deleting)+"...");
					} else if (selectedMenuActionType == ZCActionType.DUPLICATE) {
						MobileUtil.setLoaderText(getString(R.string.recordsummary_label_duplicating)+"...");
					}
					viewTask.execute();
					alertDialog.dismiss();
				}
			});
		} else if (selectedMenuActionType != null
				&& selectedMenuActionType == ZCActionType.PRINT) {
			// Printing goes straight to the print settings dialog with the selection and starts no
			// task.
			CreatorJAnalyticsUtil.addEvent("Report", "Bulk Print Clicked");
			if (selectedRecords.size() > 0) {
				ZCViewUtil.showPrintSettingsDialog(mactivity, zcReport, selectedRecords,
						false, null, null);
			}
		} else if (selectedMenuActionType != null
				&& selectedMenuActionType == ZCActionType.EXPORT_SELECTED_RECORD) {
			if(selectedRecords != null) {

				// Export needs only the record ids. They are collected in selection order and
				// handed to MobileUtil.ExportRecords.
				selectedRecordsID = new ArrayList<Long>();
				for (int i=0;i<selectedRecords.size();i++) {
					selectedRecordsID.add(selectedRecords.get(i).getRecordId());
				}
				MobileUtil.ExportRecords( selectedRecordsID , getContext());
			}

		} else if (selectedMenuActionType != null
				&& selectedMenuActionType == ZCActionType.CUSTOM_ACTION) {
			// Looks for the custom action whose id equals customActionId. If none matches, nothing
			// is started and the method still returns true.
			List<ZCAction> actionList = zcReport.getCustomActions();
			for (ZCAction custmAction : actionList) {
				if (customActionId == custmAction.getCustomActionId()) {
					String message = custmAction.getBulkRecordConfirmMessage();
					// A custom action without a confirmation message runs immediately; one with a
					// message waits for the positive button.
					if (message == null || message.isEmpty()) {
						state = 1002;
						MobileUtil.setLoaderType(999);
						disableActions();
						viewTask = new ZCAsyncTask(this);
						enableListAndMenuTouch(false);
						viewTask.execute();

						return true;
					} else {
						// The ${zc-recordcount} placeholder becomes the selection size. For
						// example, "Update ${zc-recordcount} rows?" with 3 records selected
						// becomes "Update 3 rows?".
						if (message.contains("${zc-recordcount}")) {
							message = message.replace("${zc-recordcount}", ""
									+ selectedRecords.size());
						}

						final AlertDialog alertDialog = MobileUtil
								.showAlertDialogWithPositiveAndNegativeButtons(
										mactivity,
										"",
										message,
										custmAction
												.getBulkRecordPositiveButtonLabel(),
										custmAction
												.getBulkRecordNegativeButtonLabel());
						View positiveButton = MobileUtil.getAlertDialogButton(
								alertDialog, DialogInterface.BUTTON_POSITIVE);
						positiveButton
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										state = 1002;
										MobileUtil.setLoaderType(999);
										disableActions();
										viewTask = new ZCAsyncTask(ListReportFragment.this);
										enableListAndMenuTouch(false);
										viewTask.execute();
										alertDialog.dismiss();

									}
								});

						return true;

					}
				}
			}
		}

		else {
			// Any other action type runs the bulk task at once under state 1002, with actions
			// disabled and touch blocked.
			state = 1002;
			MobileUtil.setLoaderType(999);
			disableActions();
			viewTask = new ZCAsyncTask(this);
			enableListAndMenuTouch(false);
			viewTask.execute();
		}
		return true;
	}

	/**
	 * Collects the selected records in display order. For a grouped report it walks every group's
	 * records in turn; otherwise it walks the flat record list.
	 */
	private List<ZCRecord> getCheckedItems() {
		List<ZCRecord> checkedItems = new ArrayList<ZCRecord>();
		if (zcReport.isGrouped()) {
			for (int i = 0; i < zcReport.getGroups().size(); i++) {
				List<ZCRecord> records = zcReport.getGroups().get(i)
						.getGroupRecords();
				for (int j = 0; j < records.size(); j++) {
					if (records.get(j).isSelected()) {
						checkedItems.add(records.get(j));
					}
				}
			}
		} else {
			for (int i = 0; i < MobileUtil.getRecords(zcReport).size(); i++) {
				if (MobileUtil.getRecords(zcReport).get(i).isSelected()) {
					checkedItems.add(MobileUtil.getRecords(zcReport).get(i));
				}
			}
		}
		return checkedItems;
	}

	/**
	 * Enables or blocks taps on the list and stores the same flag in menuItemEnabledState, then
	 * invalidates the options menu so it is rebuilt.
	 */
	public void enableListAndMenuTouch(boolean isTocuhable) {
		lstView.setEnabled(isTocuhable);
		menuItemEnabledState = isTocuhable;
		mactivity.supportInvalidateOptionsMenu();
	}

	@Override
	public void toggleShowingOfflineAndOnlineView(ZCReport zcReport, ZCAction actionMenu) {
		if (zcReport != null && actionMenu.getType() == ZCActionType.GO_OFFLINE) {
			ZCRecordsDBHelper zcRecordDBHelper = ZOHOCreator.getRecordDBHelper();
			String viewTableName = zcRecordDBHelper.getSavedViewTableName(
					zcReport.getAppLinkName(),
					zcReport.getAppOwner(),
					zcReport.getComponentLinkName()
			);
			// A view that was never saved offline has no table name, so only an alert is shown and
			// no task starts.
			if (viewTableName == null) {
				MobileUtil
						.showAlertDialog(
								getContext(),
								getString(R.string.offline_report_message_reportnotsaved),
								"");
			} else {
				// Before loading the offline copy, the download is marked as viewed and the table
				// name is kept for the task started under state 1007.
				zcRecordDBHelper.setIsDownloadCompletionViewedByUserInViewTable(viewTableName, true);
				MobileUtil.initializeSaveOfflineHashMap(null);
				MobileUtil.showHideFloatingButton(true);
				CreatorJAnalyticsUtil.addEvent("Report", "Go Offline Performed");

				viewTask = new ZCAsyncTask(this);
				this.offlineSavedViewTableName = viewTableName;
				state = 1007;
				MobileUtil.setLoaderType(999);
				viewTask.execute();
			}
		} else {
			CreatorJAnalyticsUtil.addEvent("Report", "Go Online Performed");
			viewTask = new ZCAsyncTask(this);
			state = 1;
			// Going online clears the stored-offline flag on both the component and the report,
			// then reloads with state 1.
			if(zcComponent != null){
				zcComponent.setStoredInOffline(false);
			}
			zcReport.setStoredInOffline(false);
			MobileUtil.setLoaderType(999);
			viewTask.execute();

		}

	}

	@Override
	public void showOfflineView() {
		// Finds the navigation action with one fixed id and, if it exists, turns on the go-online
		// blink flag and runs the offline toggle with it.
		if (zcReport != null) {
			List<ZCAction> actionMenus = zcReport.getNavigationMenuAction()
					.getActions();
			ZCAction actionMenu = null;
			for (int i = 0; i < actionMenus.size(); i++) {
				ZCAction action = actionMenus.get(i);
				if (action.getId().equals("0987654321")) {
					actionMenu = action;
					break;
				}
			}
			if (actionMenu != null) {
				isBlinkShownForGoOnline = true;
				toggleShowingOfflineAndOnlineView(zcReport, actionMenu);
			}
		}
	}

	@Override
	public void changeZCViewDownloadDetails() {
		// Keeps the fixed-id offline action in line with the download state. It is changed only
		// when a downloaded view still shows SAVE_OFFLINE, or a view that is not downloaded still
		// shows REMOVE_OFFLINE. The menu is then rebuilt.
		if (zcReport != null) {
			boolean isDownloaded = ZCOfflineUtil.isZCViewSavedOffline(zcReport);
			List<ZCAction> actionMenus = zcReport.getNavigationMenuAction()
					.getActions();
			ZCAction actionMenu = null;
			for (int i = 0; i < actionMenus.size(); i++) {
				ZCAction action = actionMenus.get(i);
				if (action.getId().equals("1234567890")) {
					actionMenu = action;
					break;
				}
			}
			if (actionMenu != null) {
				if (isDownloaded
						&& actionMenu.getType() == ZCActionType.SAVE_OFFLINE) {
					zcReport.changeAppSpecificZCAction(actionMenu);
					addMenuOptions();
					return;
				} else if (!isDownloaded
						&& actionMenu.getType() == ZCActionType.REMOVE_OFFLINE) {
					zcReport.changeAppSpecificZCAction(actionMenu);
					addMenuOptions();
					return;
				}

			}
		}
	}
	
	public void changeZCViewActions()
	{
		// Finds the fixed-id push notification action and, if it is either push type, passes it to
		// changeAppSpecificZCAction and rebuilds the menu.
		if(zcReport != null)
		{
			List<ZCAction> actionMenus = zcReport.getNavigationMenuAction().getActions();
			ZCAction actionMenu = null;
			for (int i = 0; i < actionMenus.size(); i++) {
				ZCAction action = actionMenus.get(i);
				if (action.getId().equals("78900000000105")) {
					actionMenu = action;
					break;
				}
			}
			if (actionMenu != null) {
				if (actionMenu.getType() == ZCActionType.ENABLE_PUSH_NOTIFICATION) {
					zcReport.changeAppSpecificZCAction(actionMenu);
					addMenuOptions();
					return;
				} else if (actionMenu.getType() == ZCActionType.DISABLE_PUSH_NOTIFICATION) {
					zcReport.changeAppSpecificZCAction(actionMenu);
					addMenuOptions();
					return;
				}

			}
		}
	}

	private void checkAndPromptUserActionsForDownloadedViews(ZCReport zcReport) {
		// The prompt appears only when older downloads are listed. It cannot be cancelled or
		// dismissed by an outside touch, so the user must pick one of the two buttons.
		if (oldTableNamesList != null && oldTableNamesList.size() > 0) {
			String message = getResources().getString(R.string.downloadsoffline_message_oldviewdownloadsaction);
			final AlertDialog alertDialog = MobileUtil
					.showAlertDialogWithPositiveAndNegativeButtons(mactivity,
							"", message,
							getResources().getString(R.string.downloadsoffline_label_oldviewdownloadsactionpositivebutton));
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
			// The custom dialog and the native dialog lay out their buttons differently, so the
			// negative label and text size are set through different views.
			if (!MobileUtil.isNativeAlertDialog) {
				TextView negativeBtnText = (TextView) alertDialog.findViewById(R.id.dialogMessageNegativeBtnTxt);
				negativeBtnText.setText(R.string.downloadsoffline_label_oldviewdownloadsactionnegativebutton);
				negativeBtnText.setTextSize(16.0f);
				((TextView) alertDialog.findViewById(R.id.dialogMessagePostiveBtnTxt)).setTextSize(16.0f);
			} else {
				View negativeButton = MobileUtil.getAlertDialogButton(
						alertDialog, DialogInterface.BUTTON_NEGATIVE);
				if (negativeButton instanceof Button) {
					((Button) negativeButton)
							.setText(R.string.downloadsoffline_label_oldviewdownloadsactionnegativebutton);
				} else if (negativeButton instanceof ViewGroup) {
					((TextView) ((ViewGroup) negativeButton).findViewById(R.id.dialogMessageNegativeBtnTxt))
							.setText(getResources().getString(R.string.ui_label_close));
				}
			}
			// Negative choice only removes the downloads of the old views
			MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Removes every listed old download and empties the list, so a later
							// call will not prompt again.
							int size = oldTableNamesList.size();
							for (int i = 0; i < size; i++) {
								ZCOfflineUtil.removeDownloadedZCView(oldTableNamesList.get(i));
							}
							oldTableNamesList.clear();
							alertDialog.dismiss();
						}
					});
			// Positive choice removes them and downloads the view again
			MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Nothing happens unless the draw-over-other-apps permission check
							// passes; in that case the dialog stays open.
							if (MobileUtil.checkDrawOverOtherAppsPermission(mactivity,
									ListReportFragment.this, 1, 104, true)) {
								int size = oldTableNamesList.size();
								for (int i = 0; i < size; i++) {
									ZCOfflineUtil.removeDownloadedZCView(oldTableNamesList.get(i));
								}
								oldTableNamesList.clear();
								viewTask = new ZCAsyncTask(ListReportFragment.this);
								MobileUtil.setLoaderType(999);
								MobileUtil.setLoaderText(getResources()
										.getString(R.string.downloadsoffline_label_preparing) + "...");
								// After the old downloads are removed, state 17 starts a fresh
								// download with the "preparing" loader text, and the menu blink is
								// suppressed.
								state = 17;
								isBlinkShouldShownForMenuItem = false;
								viewTask.execute();
								alertDialog.dismiss();
							}
						}
					});
		}
	}

	/**
	 * On user action (Toggling offline and online mode), changes in the view
	 * will be implemented here.
	 **/
	protected void onToggleOfflineAndOnlineMode(boolean show, boolean isAnimationRequired) {
		// The show and isAnimationRequired flags are not read. The header is refreshed only once
		// the button layout, report and list exist, while footerErrMes is used without a check and
		// must already be inflated.
		if (layoutButton != null && zcReport != null && lstView != null) {
			changeHeaderMenuVisibility(zcReport, display.getWidth());

		}
		ProximaNovaTextView retryTextView = (ProximaNovaTextView) footerErrMes.findViewById(R.id.retryTextView);
		retryTextView.setTextColor(MobileUtil.getThemeColor(mactivity));
	}

	private void changeHeaderMenuVisibility(ZCReport zcReport,
			int screenWidth) {
		if (zcReport != null) {

			// With no records, or when showing global search results, the button row, footer menu
			// and shadow are hidden. Otherwise the footer is rebuilt from the report's header
			// actions at the given screen width.
			if (isNoRecordsAvailable() || isGlobalSearchResult) {
				if (layoutButton != null) {
					layoutButton.findViewById(R.id.threebuttonparentlin)
							.setVisibility(View.GONE);
				}
				if (footerMenuLayout != null) {
					footerMenuLayout.setVisibility(View.GONE);
				}
				shadowView.setVisibility(View.GONE);
				if(!isInlineView){
					MobileUtil.changeToolbarDrawable(mactivity, mToolbar,false,false);
				}else{
					if (footerMenuLayout != null) {
						footerMenuLayout.setVisibility(View.GONE);
					}
				}

			} else {

				ZCRecordAction actionMenu = zcReport.getHeaderMenuAction();
				updateFooterMenuLayout(footerMenuLayout, mactivity, zcReport, screenWidth,
						actionMenu, this);
					if(!isInlineView){
						MobileUtil.changeToolbarDrawable(mactivity, mToolbar, false, false);
					}else{
						shadowView.setVisibility(View.GONE);
					}

			}
		}
	}


	/**
	 * True only when the record list is empty and no search, filter, grouping or sort is applied.
	 * For example, a filter that matches nothing gives a filtered count above 0 and returns false,
	 * so the header menu stays available to undo the filter.
	 */
	private boolean isNoRecordsAvailable()
	{
		boolean noRecordsAvailable = false;
		noRecordsAvailable  = (MobileUtil.getRecords(zcReport)
				.size() <= 0
				&& MobileUtil.getSearchCount(
				zcReport) == 0
				&& MobileUtil.getFilteredCount(zcReport) == 0
				&& MobileUtil.getGroupedColoumnsCount(zcReport) == 0 && MobileUtil
				.getSortedColoumnsCount(zcReport) == 0);

		return noRecordsAvailable;
	}

	private ZCRecordAction getNavigationMenuAction(ZCReport zcReport){
		// Starts from a DO_NOTHING action. When there are no records, it builds a popup list
		// holding Add, if allowed, plus the mobile-specific actions, with the first action
		// revealed. Otherwise it uses the report's own navigation actions.
		ZCRecordAction zcRecordAction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
		if(zcReport != null){
			if(isNoRecordsAvailable()){
				if(zcReport.isAddAllowed() && ZCReport.canAddZCAction(zcHtmlTag,ZCActionType.ADD)){
					ZCAction addactin = new ZCAction(ZCActionType.ADD, mactivity.getResources().getString(R.string.ui_label_add), "78900000000101");
					zcRecordAction.getActions().add(addactin);
				}
				ZCReport.addMobileSpecificActions(zcReport, zcRecordAction);
				zcRecordAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP);
				zcRecordAction.setRevealFirstAction(true);
			}else{
				zcRecordAction = zcReport.getNavigationMenuAction();
			}

			// Inline views drop the offline, push notification and send-as-link actions. Because
			// this may be the report's own list, the removals change that list in place.
			if (isInlineView) {

				if(zcRecordAction != null && zcRecordAction.getActions() != null){

					List<ZCAction> zcActionList = zcRecordAction.getActions();
					for (int i = 0; i < zcActionList.size(); i++) {
						ZCActionType actionType = zcActionList.get(i).getType();
						if (actionType.equals(ZCActionType.SAVE_OFFLINE)
								|| actionType.equals(ZCActionType.REMOVE_OFFLINE)
								|| actionType.equals(ZCActionType.GO_OFFLINE)
								|| actionType.equals(ZCActionType.GO_ONLINE)
								|| actionType.equals(ZCActionType.ENABLE_PUSH_NOTIFICATION)
								|| actionType.equals(ZCActionType.DISABLE_PUSH_NOTIFICATION)
								|| actionType.equals(ZCActionType.SEND_AS_LINK)) {
							zcActionList.remove(i);
							// After a removal the next element moves into index i, so i is stepped
							// back to check it. For example, in [ADD, SAVE_OFFLINE, GO_OFFLINE],
							// removing index 1 moves GO_OFFLINE to index 1, which is checked next
							// and removed as well.
							i--;
						}
					}
				}
			}
		}
		return zcRecordAction;
	}

}
