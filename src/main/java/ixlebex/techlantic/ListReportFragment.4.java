/*
 * Shows a report's records as a swipeable list and applies the outcome of each background step
 * through one callback that branches on the integer field state. A step starts when a ZCAsyncTask
 * is built with this fragment and executed. When it ends, onPostExecute reads the shared fields
 * that step filled (zcReport, resultRecords, response, action, selectedRecords) and updates the
 * list, its footers, the menu and any dialogs. There are separate branches for the first load,
 * component lookup, reloads, appending pages, regrouping, record and bulk actions, saving offline
 * and push-notification messages. The same views are reused across passes: lstView is rebound
 * between the plain and the grouped list, and the load-more footer is added only while more
 * records can still be fetched.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment behind a list report, used full-screen or embedded when the inherited isInlineView is
 * set. It is the task callback, the scroll listener that drives paging, and the view interface in
 * one object.
 */
public class ListReportFragment extends InlineViewFragment implements
		ZCTaskInvoker, AbsListView.OnScrollListener, ZCViewInterface {

	/**
	 * Action code; its value matches the state whose branch below shows the delete success
	 * message.
	 */
	public static final int DELETE = 3;

	/**
	 * Action code; its value matches the state whose branch below shows the duplicate success
	 * message.
	 */
	public static final int DUPLICATE = 4;

	public static final int EDIT = 5;

	public static final int BULK_EDIT = 14;

	public static final int EXPORT_SELECTED_RECORD = 1012;

	/**
	 * Only its width is used, to decide which header menu items fit.
	 */
	private Display display;

	/**
	 * Adapter produced by getViewAdapter: a group adapter when the report is grouped, a plain
	 * record adapter otherwise. It is replaced or notified each time records are appended.
	 */
	private BaseAdapter viewAdap = null;

	/**
	 * Re-read from MobileUtil.getRecords(zcReport) after every change to the report. A non-null
	 * empty list shows the no-records text, while null leaves that text hidden.
	 */
	private List<ZCRecord> zcRecords = null;

	/**
	 * Points at either the plain list view or the group-by list view, and is rebound whenever the
	 * grouping mode is re-evaluated.
	 */
	private SwipeMenuListView lstView = null;

	public ZOHOUser zohoUser = null;

	private ZCReport zcReport = null;

	/**
	 * Banner container; it is made visible again after every reload.
	 */
	private LinearLayout layoutButton = null;

	/**
	 * Load-more footer with a spinner. It stays on the list only while the last page has not been
	 * reached, and is removed and re-added rather than kept so there is never more than one copy.
	 */
	private RelativeLayout footer = null;

	/**
	 * Footer with a retry control. It replaces the load-more footer when a page cannot be fetched
	 * offline and is added as non-selectable.
	 */
	private RelativeLayout footerErrMes = null;

	/**
	 * Load-more control shown in the embedded flow in place of the spinner once a page has
	 * arrived, so further pages are fetched on demand there.
	 */
	private LinearLayout footerLoadMoreLayout;

	private ProgressBar footerProgressBar = null;

	/**
	 * Cleared when nothing is left to show; each change is followed by
	 * supportInvalidateOptionsMenu so the activity rebuilds its menu.
	 */
	private boolean menuVisibility = false;

	/**
	 * Row whose swipe menu is closed once a custom action on that row completes.
	 */
	private int recordPosition = -1;

	/**
	 * Result of the last record action. Dialog and info-value click listeners read it after this
	 * pass has returned, so it must not be replaced before they fire.
	 */
	private ZCActionResult response = null;

	/**
	 * Layout params reapplied to the footer every time it is added back to the list.
	 */
	AbsListView.LayoutParams loadMoreFooterparams = null;

	private ProximaNovaTextView noRecordstextView = null;

	private LayoutInflater inflater = null;

	private ZCComponent zcComponent = null;

	/**
	 * A value of -1, combined with no records and no groups, sends a reload to the empty-list
	 * outcome.
	 */
	private int actionsFlag = 0;

	/**
	 * Selects which branch of onPostExecute runs. It starts at 1 (initial load), and some branches
	 * set it again before starting a new task.
	 */
	private int state = 1;

	/**
	 * Count handed to the save-offline dialog.
	 */
	private int totalRecordsCountForDownload = 0;

	private List<ZCGroup> zcGroups = null;

	private List<ZCSection> zcSections = null;

	private AlertDialog dialog = null;

	/**
	 * Action chosen for the selected records; its type picks the path in the bulk-edit and
	 * bulk-action branches.
	 */
	private ZCAction action = null;

	/**
	 * Field name matched against the current form's fields to choose the single field for a choice
	 * or switch bulk edit.
	 */
	private String fieldLinkName = null;

	private OpenUrlValueHolder openUrlValueHolder = null;

	/**
	 * Root view of this fragment; most view lookups go through it, though a few go through the
	 * activity instead.
	 */
	private View fragmentView = null;

	/**
	 * A new task is built before every execute and is never re-run.
	 */
	private ZCAsyncTask viewTask = null;

	/**
	 * Read only after component lookup, then reset before moving to the load step, so a later pass
	 * cannot reuse a stale result.
	 */
	private boolean isZCComponentObtained = false;

	/**
	 * Records fetched by the last step, to be appended with addRecords. Only the embedded paging
	 * branch clears them afterwards.
	 */
	private List<ZCRecord> resultRecords = new ArrayList<>();

	/**
	 * Maximum number of rows the embedded list shows.
	 */
	private int individualFlowRecordsCount;

	/**
	 * When set, the custom filter bar is never shown.
	 */
	private boolean isStoredView = false;

	/**
	 * Its spinner is stopped at the end of every pass that reaches the bottom of onPostExecute.
	 */
	private SwipeRefreshLayout swiperefreshview = null;

	/**
	 * Records the user selected for a bulk action.
	 */
	private List<ZCRecord> selectedRecords = null;
	/**
	 * Record ids built from selectedRecords, in selection order, for export.
	 */
	private List<Long> selectedRecordsID = null;

	/**
	 * Host activity kept in a field so it can still be finished when getActivity() already returns
	 * null.
	 */
	private ZCActionBarActivity mactivity;

	/**
	 * Created at most once per fragment, and only when the sprite-image feature flag is on.
	 */
	private MCSpriteImageDownloader mcSpriteImageDownloader = null;

	/**
	 * Applies the finished step's outcome to the UI. A few guards run first, then shared styling,
	 * then exactly one state branch, and finally the refresh spinner is stopped and the list is
	 * re-enabled. The grid-view case and the detached or unattached cases return early and skip
	 * that final step.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onPostExecute() {
		// Once the fragment is detached there is no view to update, so the remembered activity is
		// closed instead.
		if (getActivity() == null) {
			mactivity.finish();
			return;
		}

		// Falls back to the framework's current view when no report has been set on this fragment
		// yet.
		if (zcReport == null) {
			zcReport = ZOHOCreator.getCurrentView();
		}
		// Views are only touched while the fragment is attached and a report is known.
		if (!isAdded() || zcReport == null) {
			return;
		}
		// First load of an embedded report: finish its inline loading, tint the load-more text
		// with the theme colour, grey the container when the report uses padding, and set the
		// embedded title.
		if (state == 1 && zcReport != null && isInlineView) {

			finishInlineLoading(fragmentView);
			ProximaNovaTextView loadMorePrxTV = (ProximaNovaTextView) footer
					.findViewById(R.id.loadmore_text_view);
			loadMorePrxTV.setTextColor(MobileUtil.getThemeColor(mactivity));
			LinearLayout contentView = (LinearLayout) fragmentView
					.findViewById(R.id.fragment_container_view);
			if (contentView != null && zcReport.isPadding()) {
				contentView.setBackgroundColor(Color.parseColor("#EAEAEA"));
			}
			setInlineViewTitle(fragmentView, zcReport);
		}
		// Runs on every pass, for whichever list view lstView points to at this moment; the
		// branches below may rebind lstView afterwards.
		lstView.setIndividualViewFlow(isInlineView);
		lstView.setZCView(zcReport);
		if (zcReport != null && mcSpriteImageDownloader == null
				&& MobileUtil.IS_SPRITE_IMAGE_FEATURE_ENABLED) {
			// The "Low" argument is passed exactly as written.
			mcSpriteImageDownloader = new MCSpriteImageDownloader(
					mactivity, zcReport.getAppOwner(),
					zcReport.getAppLinkName(), zcReport.getComponentLinkName(),
					zcReport, "Low");
		}
		// When both the tap and long-press quick-view action lists exist and are empty, touching a
		// row does nothing, so the row selector is made transparent and is not drawn over the row.
		if (zcReport != null
				&& zcReport.getQuickViewOnTapRecordAction() != null
				&& zcReport.getQuickViewOnLongPressRecordAction() != null
				&& zcReport.getQuickViewOnTapRecordAction().getActions() != null
				&& zcReport.getQuickViewOnTapRecordAction().getActions().size() == 0
				&& zcReport.getQuickViewOnLongPressRecordAction() != null
				&& zcReport.getQuickViewOnLongPressRecordAction().getActions()
						.size() == 0) {
			if (lstView != null) {
				lstView.setDrawSelectorOnTop(false);
				lstView.setSelector(android.R.color.transparent);
			}
		}
		// Full-screen background: the theme's listing colour for padded reports, opaque white
		// otherwise. The embedded case is handled in the first-load block above.
		LinearLayout contentView = (LinearLayout) mactivity
				.findViewById(R.id.fragment_container_view);
		if (zcReport != null && zcReport.isPadding()) {

			if (contentView != null && !isInlineView) {
				contentView.setBackgroundColor(Color
						.parseColor(ZCTheme.getRecordListingBackgroundColor()));
			}
		} else {
			if (contentView != null && !isInlineView) {
				contentView.setBackgroundColor(0xFFFFFFFF);
			}
		}
		// In the dashboard activity with layout type 4, every child of the component button bar is
		// made clickable again.
		if (mactivity.getClass() == ApplicationDashBoardActivity.class
				&& ((ApplicationDashBoardActivity) mactivity).getLayoutType() == 4) {
			LinearLayout buttonLayoutParent = (LinearLayout) mactivity
					.findViewById(R.id.layoutForDispOfCompBtn);
			for (int x = 0; x < buttonLayoutParent.getChildCount(); x++) {
				buttonLayoutParent.getChildAt(x).setClickable(true);
			}
		}
		// Component lookup finished
		if (state == 8) {
			// The component was found, so the step switches to state 1 and a new task loads the
			// report. The flag is cleared first so a later pass does not repeat this.
			if (isZCComponentObtained == true) {

				viewTask = new ZCAsyncTask(this);
				isZCComponentObtained = false;
				state = 1;
				viewTask.execute();
			} else {
				// Wrong link name
				final AlertDialog dialog = MobileUtil.showAlertDialog(
						mactivity,
						mactivity.getResources().getString(
								R.string.generalinfo_errormessage_linkname)
								+ zcComponent.getComponentName(), "");
				// Lookup failed: the error shows the component name, and dismissing it records
				// ISLINKNAMEERROR before closing the activity.
				MobileUtil.getAlertDialogButton(dialog,
						DialogInterface.BUTTON_NEUTRAL)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MobileUtil.setUserObject(
										"ISLINKNAMEERROR", true);
								dialog.dismiss();
								mactivity.finish();
							}
						});
			}
		} else if (state == 1) {
			// Grid reports are handed to the table fragment. This return also skips the closing
			// refresh-spinner and list-enable steps.
			if (zcReport.isGridView()) {
				replaceFragmentForTableView();
				return;
			} else {
				if (zcReport != null) {
					checkAndPromptUserActionsForDownloadedViews(zcReport);
				}
			}
			if (!isInlineView && zcReport != null) {
				// Only the full-screen activity switches between offline and online mode, based on
				// whether the shown copy is offline and whether a network is present.
				mactivity.toggleOfflineAndOnlineMode(
						zcReport.isShowingOfflineView(),
						MobileUtil.isNetworkAvailable(mactivity));
			}
			// The secondary title line appears only while the offline copy is shown.
			ProximaNovaTextView secondaryTitle = (ProximaNovaTextView) mactivity
					.findViewById(R.id.actionBarSecondaryTitleView);
			secondaryTitle.setIsFixedFontSize(true);
			if (zcReport.isShowingOfflineView()) {
				secondaryTitle.setVisibility(View.VISIBLE);
			} else {
				secondaryTitle.setVisibility(View.GONE);
			}

			// Records are read before the menu and header are built, because both depend on the
			// report's current data.
			zcRecords = MobileUtil.getRecords(zcReport);

			addMenuOptions();
			changeHeaderMenuVisibility(zcReport, display.getWidth());
			MobileUtil.getBannerView(layoutButton, zcReport, getContext());
			// A grouped report hides the plain list, binds lstView to the group list and clears
			// its adapter before building a group adapter. A plain report does the mirror image.
			if (zcComponent.isReportComponent() && zcReport.isGrouped()) {
				fragmentView.findViewById(R.id.listview).setVisibility(
						View.GONE);
				lstView = (SwipeMenuListView) fragmentView
						.findViewById(R.id.groupbylistviewviewfragment);
				lstView.setAdapter(null);
				lstView.setVisibility(View.VISIBLE);
				zcGroups = zcReport.getGroups();
				this.viewAdap = getViewAdapter(true);
				// Example: an empty list shows "no records", while a null list leaves the text
				// hidden.
				if (zcRecords != null && zcRecords.size() == 0) {
					this.noRecordstextView.setVisibility(View.VISIBLE);
				} else {
					this.noRecordstextView.setVisibility(View.GONE);
				}

				MobileUtil
						.dismissProgressBar((RelativeLayout) fragmentView
								.findViewById(R.id.relativelayout_progressbar));
				enableActions();
			} else {
				fragmentView.findViewById(R.id.groupbylistviewviewfragment)
						.setVisibility(View.GONE);
				lstView = (SwipeMenuListView) fragmentView
						.findViewById(R.id.listview);
				lstView.setAdapter(null);
				lstView.setVisibility(View.VISIBLE);
				zcRecords = MobileUtil.getRecords(zcReport);
				this.viewAdap = getViewAdapter(false);
				if (zcRecords != null && zcRecords.size() == 0) {
					this.noRecordstextView.setVisibility(View.VISIBLE);
				} else {
					this.noRecordstextView.setVisibility(View.GONE);
				}
			}
			// The custom filter bar is shown only for reports that have filters, are not stored
			// views and are not showing an offline copy. Otherwise the bar is removed, or in the
			// embedded title the compound drawables are cleared.
			if (zcReport != null && zcReport.getCustomFilters().size() > 0
					&& !isStoredView && !zcReport.isShowingOfflineView()) {
				setCustomFilterView(zcReport);
			} else {
				if (!isInlineView) {
					removeCustomFilterView(zcReport);
				} else {
					ProximaNovaTextView title = (ProximaNovaTextView) fragmentView
							.findViewById(R.id.individual_view_title_textview);
					title.setCompoundDrawables(null, null, null, null);
				}
			}
			enableActions();

			buildListView();
			// Pending open-URL entries on the component are processed after the list is built,
			// with the fixed code 25.
			if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
				MobileUtil.openUrl("", mactivity,
						zohoUser, "", "", 25,
						zcComponent.getOpenUrlList());
			}

		} else if (state == 9 || state == 10) {
			// States 9 and 10 apply a reload: append the fetched records, then re-read groups and
			// records from the report.
			if (layoutButton != null) {
				layoutButton.setVisibility(View.VISIBLE);
			}
			zcReport.addRecords(resultRecords);
			zcGroups = zcReport.getGroups();
			zcRecords = MobileUtil.getRecords(zcReport);
			// The footer is removed and then added back with fresh params, so exactly one spinner
			// footer is present. If the last page has been reached, it and the scroll listener are
			// taken away so scrolling no longer asks for more.
			if (lstView.getFooterViewsCount() > 0) {
				lstView.removeFooterView(footer);
			}
			if (lstView.getFooterViewsCount() == 0) {
				footer.setLayoutParams(loadMoreFooterparams);
				footerProgressBar.setVisibility(View.VISIBLE);
				lstView.addFooterView(footer);
			}
			lstView.setOnScrollListener(this);

			if (this.isLastReached()) {
				lstView.setOnScrollListener(null);
				if (lstView.getFooterViewsCount() > 0) {
					lstView.removeFooterView(footer);
				}
			}
			// Three outcomes. With actionsFlag -1 and no records or groups, the list is emptied.
			// With data, a new adapter is attached: records with an empty group list give the
			// plain adapter, and records with groups give the grouped one. With neither, the list
			// is emptied. If records are empty but groups exist, the previous adapter is
			// reattached.
			if (actionsFlag == -1
					&& ((zcRecords == null || zcRecords.isEmpty()) && (zcGroups == null || zcGroups
							.isEmpty()))) {
				noRecordstextView.setVisibility(View.VISIBLE);
				lstView.setAdapter(null);
				if (layoutButton != null) {
					layoutButton.setVisibility(View.VISIBLE);

				}
				// Hides the menu and makes the activity rebuild it.
				menuVisibility = false;
				mactivity.supportInvalidateOptionsMenu();

			} else if ((zcRecords != null && !zcRecords.isEmpty())
					|| (zcGroups != null && !zcGroups.isEmpty())) {

				noRecordstextView.setVisibility(View.GONE);
				lstView.setAdapter(null);
				if (layoutButton != null) {
					layoutButton.setVisibility(View.VISIBLE);

				}
				if (zcRecords != null && !zcRecords.isEmpty()
						&& zcGroups != null && zcGroups.isEmpty()) {
					this.viewAdap = getViewAdapter(false);
				} else if (zcRecords != null && !zcRecords.isEmpty()
						&& zcGroups != null && !zcGroups.isEmpty()) {
					this.viewAdap = getViewAdapter(true);
				}
				lstView.setAdapter(this.viewAdap);
			} else {
				menuVisibility = false;
				mactivity.supportInvalidateOptionsMenu();
				if (layoutButton != null) {
					layoutButton.setVisibility(View.VISIBLE);
				}
				lstView.setAdapter(null);

				// If Records=0 Show this Message
				noRecordstextView.setVisibility(View.VISIBLE);
				// Dismiss ActionBar on Records=0
				menuVisibility = false;
				mactivity.supportInvalidateOptionsMenu();
			}
			// Header, banner, actions and menu are refreshed because the record count may have
			// changed.
			changeHeaderMenuVisibility(zcReport, display.getWidth());
			MobileUtil.getBannerView(layoutButton, zcReport, getContext());
			enableActions();
			addMenuOptions();

			lstView.setOnScrollListener(this);
			if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
				MobileUtil.openUrl("", mactivity,
						zohoUser, "", "", 25,
						zcComponent.getOpenUrlList());
			}
		} else if (state == 6 && !isInlineView) {
			// The record count before appending is the index of the first new record. Example:
			// with 50 shown and 25 fetched, sprite images are requested from position 50.
			int startPosiiotnForBanner = zcReport.getRecords().size();

			zcReport.addRecords(resultRecords);

			if (mcSpriteImageDownloader != null) {
				mcSpriteImageDownloader.downloadImagesIfRequired(startPosiiotnForBanner);
			}
			// Offline and without a stored copy: the loading footer is swapped for the retry
			// footer, and the scroll listener is removed so scrolling cannot request pages.
			// footerErrMes is removed before being added so it never appears twice.
			if (!isNetworkAvailable() && !zcReport.isStoredInOffline()) {
				lstView.removeFooterView(footer);
				inflater = (LayoutInflater) mactivity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				if (lstView.getFooterViewsCount() == 0) {
					lstView.removeFooterView(footerErrMes);
					lstView.addFooterView(footerErrMes, null, false);
					lstView.setOnScrollListener(null);
					footerErrMes.findViewById(R.id.retryLayout)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// Retry with a network: restore the loading footer, set state
									// 6 and fetch the same page with a new task. The loading flag
									// stays off during the fetch and is set back on at the end of
									// this branch's next pass.
									if (isNetworkAvailable()) {
										lstView.removeFooterView(footerErrMes);
										footer.setLayoutParams(loadMoreFooterparams);
										footerProgressBar
												.setVisibility(View.VISIBLE);
										lstView.addFooterView(footer);
										state = 6;
										viewTask = new ZCAsyncTask(
												ListReportFragment.this);
										disableActions();
										lstView.setOnScrollListener(ListReportFragment.this);
										MobileUtil.setShowLoading(false);
										viewTask.execute();
									} else {
										// Still offline: only a toast is shown, and the retry
										// footer stays in place.
										ZCToast t = ZCToast.makeText(
												mactivity,
												mactivity
														.getResources()
														.getString(
																R.string.commonerror_nonetwork),
												Toast.LENGTH_SHORT);
										t.show(true);

									}

								}

							});
				}
			} else {

				// While a list has footers, Android wraps its adapter in a HeaderViewListAdapter,
				// so the group adapter is reached through getWrappedAdapter. Both it and viewAdap
				// receive the new groups.
				if (viewAdap instanceof MCGroupByArrayAdapter) {
					if (lstView.getAdapter() instanceof HeaderViewListAdapter) {
						if (((HeaderViewListAdapter) lstView.getAdapter())
								.getWrappedAdapter() instanceof SwipeMenuGroupAdapter) {
							((SwipeMenuGroupAdapter) ((HeaderViewListAdapter) lstView
									.getAdapter()).getWrappedAdapter())
									.setGroupMapAndRefreshList(zcReport
											.getGroups());
							((MCGroupByArrayAdapter) viewAdap)
									.setZCGroups(zcReport.getGroups());
						}
					}
				} else {
					viewAdap.notifyDataSetChanged();
				}
				zcRecords = MobileUtil.getRecords(zcReport);
				// The spinner footer is dropped once the last page has arrived.
				if (this.isLastReached()) {
					lstView.removeFooterView(footer);
				}
				enableActions();

			}
			// Restores the loading flag that the retry path turned off.
			MobileUtil.setShowLoading(true);
		} else if (state == 6 && isInlineView) {

			// Records are appended and then cleared so a later pass does not append them twice.
			if (resultRecords != null && resultRecords.size() > 0) {
				zcReport.addRecords(resultRecords);
				resultRecords.clear();
			}
			if (!isNetworkAvailable()) {
				addNetworkErrorFooter();
			} else {
				if (viewAdap instanceof MCGroupByArrayAdapter) {
					if (lstView.getAdapter() instanceof HeaderViewListAdapter) {
						if (((HeaderViewListAdapter) lstView.getAdapter())
								.getWrappedAdapter() instanceof SwipeMenuGroupAdapter) {
							((SwipeMenuGroupAdapter) ((HeaderViewListAdapter) lstView
									.getAdapter()).getWrappedAdapter())
									.setGroupMapAndRefreshList(zcReport
											.getGroups());
							((MCGroupByArrayAdapter) viewAdap)
									.setZCGroups(zcReport.getGroups());
						}
					}

				} else if (viewAdap instanceof MCRecordListAdapter) {
					// The embedded list shows at most individualFlowRecordsCount rows. Example: 30
					// records with a cap of 10 give rows 0 to 9. The copy is made first so the
					// adapter gets a view of the copy, not of zcRecords.
					List<ZCRecord> records = new ArrayList<ZCRecord>(zcRecords);
					if (individualFlowRecordsCount < zcRecords.size()) {
						records = records.subList(0,
								individualFlowRecordsCount);
					}
					((MCRecordListAdapter) viewAdap).setRecords(records);
					viewAdap.notifyDataSetChanged();
				}

				zcRecords = MobileUtil.getRecords(zcReport);
				if (this.isLastReached()) {
					lstView.removeFooterView(footer);
				} else {
					footerProgressBar.setVisibility(View.GONE);
					footerLoadMoreLayout.setVisibility(View.VISIBLE);
				}
				enableActions();
			}
		} else if (state == 7) {

			// Appends the fetched records and rebuilds the list, choosing the group list when the
			// report is grouped or has any group-by columns.
			zcReport.addRecords(resultRecords);

			changeHeaderMenuVisibility(zcReport, display.getWidth());

			if (zcReport.isGrouped() || zcReport.getGroupByColumns().size() > 0) {

				fragmentView.findViewById(R.id.listview).setVisibility(
						View.GONE);
				lstView = (SwipeMenuListView) fragmentView
						.findViewById(R.id.groupbylistviewviewfragment);
				lstView.setAdapter(null);
				lstView.setVisibility(View.VISIBLE);
				zcGroups = zcReport.getGroups();
				this.viewAdap = getViewAdapter(true);

				RelativeLayout progressBarParent = (RelativeLayout) fragmentView
						.findViewById(R.id.relativelayout_progressbar);

				MobileUtil.dismissProgressBar(progressBarParent);
			} else {

				fragmentView.findViewById(R.id.groupbylistviewviewfragment)
						.setVisibility(View.GONE);
				lstView = (SwipeMenuListView) fragmentView
						.findViewById(R.id.listview);
				lstView.setAdapter(null);
				lstView.setVisibility(View.VISIBLE);
				zcRecords = MobileUtil.getRecords(zcReport);
				this.viewAdap = getViewAdapter(false);
				// The plain path looks up the progress bar through the activity, not through
				// fragmentView.
				RelativeLayout progressBarParent = (RelativeLayout) mactivity
						.findViewById(R.id.relativelayout_progressbar);

				MobileUtil.dismissProgressBar(progressBarParent);
			}

			buildListView();

			enableActions();

		} else if (state == 4) {

			// Shows the duplicate success message, then hides the action progress bar.
			String actionSuccessMessage = getResources().getString(
					R.string.recordsummary_duplicate_successmessage);

			displayAlertDialogForAction(actionSuccessMessage);
			dismissActionProgressBar();

		} else if (state == 3) {

			// A server-supplied success message takes priority; an empty one falls back to the
			// default delete message.
			if (response.getActionsSuccessMessage().equals("")) {
				String actionSuccessMessage = getResources().getString(
						R.string.recordsummary_delete_successmessage);
				displayAlertDialogForAction(actionSuccessMessage);
			} else {
				String actionSuccessMessage = response
						.getActionsSuccessMessage();
				displayAlertDialogForAction(actionSuccessMessage);
			}
			dismissActionProgressBar();

		} else if (state == 5) {
			// Rebuilds the adapter without appending anything. A grouped report also rebinds the
			// group list and dismisses the progress bar, while a plain report only replaces
			// viewAdap.
			if (zcReport.isGrouped()) {
				setProgressBarId(R.id.relativelayout_progressbar);
				lstView = (SwipeMenuListView) fragmentView
						.findViewById(R.id.groupbylistviewviewfragment);
				zcGroups = zcReport.getGroups();
				this.viewAdap = getViewAdapter(true);
				RelativeLayout progressBarParent = (RelativeLayout) fragmentView
						.findViewById(R.id.relativelayout_progressbar);
				MobileUtil.dismissProgressBar(progressBarParent);
				enableActions();

			} else {
				zcRecords = MobileUtil.getRecords(zcReport);
				this.viewAdap = getViewAdapter(false);
			}

		} else if (state == 23) {
			// Same as the branch above, except the fetched records are appended first.
			zcReport.addRecords(resultRecords);

			if (zcReport.isGrouped()) {

				setProgressBarId(R.id.relativelayout_progressbar);
				lstView = (SwipeMenuListView) fragmentView
						.findViewById(R.id.groupbylistviewviewfragment);
				zcGroups = zcReport.getGroups();
				this.viewAdap = getViewAdapter(true);

				RelativeLayout progressBarParent = (RelativeLayout) fragmentView
						.findViewById(R.id.relativelayout_progressbar);
				MobileUtil.dismissProgressBar(progressBarParent);
				enableActions();

			} else {
				zcRecords = MobileUtil.getRecords(zcReport);
				this.viewAdap = getViewAdapter(false);
			}

		} else if (state == 13) {
			// Completion of a custom action on one row: close that row's swipe menu, handle the
			// response, then refresh the list according to the mode (grouped, embedded or plain).
			if (lstView != null) {
				lstView.vanishMenu(recordPosition);
			}
			if (response != null) {
				handleCustomActionResponse(response);
				if (zcReport.isGrouped()) {
					setProgressBarId(R.id.relativelayout_progressbar);
					lstView = (SwipeMenuListView) fragmentView
							.findViewById(R.id.groupbylistviewviewfragment);
					zcGroups = zcReport.getGroups();
					this.viewAdap = getViewAdapter(true);
					lstView.setAdapter(viewAdap);
					viewAdap.notifyDataSetChanged();
					RelativeLayout progressBarParent = (RelativeLayout) fragmentView
							.findViewById(R.id.relativelayout_progressbar);
					MobileUtil.dismissProgressBar(progressBarParent);
					enableActions();

				} else if (isInlineView) {
					// The embedded adapter is refreshed with the records it already holds.
					if (viewAdap instanceof MCRecordListAdapter) {
						List<ZCRecord> records = ((MCRecordListAdapter) viewAdap).getRecords();
						refreshListForInlineView(records);
					}
				} else if (zcRecords.size() > 0) {
					viewAdap.notifyDataSetChanged();
					enableActions();
				} else {
					viewAdap.notifyDataSetChanged();
				}
				buildListView();
			}
		} else if (state == 4003) {
			// Opens a URL aimed at another app, using the loaded sections and the held URL values.
			MobileUtil.setCurrentComponentForOpenUrlOtherApps(zcSections,
					mactivity, openUrlValueHolder);
		} else if (state == 11) {
			// A full reload: the state is set to 9 so the next pass rebuilds through the reload
			// branch. The list is hidden and the records cleared while the new task runs.
			state = 9;
			lstView.setVisibility(View.GONE);
			zcReport.clearRecords();
			viewAdap.notifyDataSetChanged();

			viewTask = new ZCAsyncTask(this);

			disableActions();
			viewTask.execute();

		} else if (state == 12) {
			// The message reflects the report's current push-notification flag.
			String mesage = getResources().getString(
					R.string.recordlisting_pushnotification_message_enabled);
			if (!zcReport.isNotificationEnabled()) {
				mesage = getResources().getString(
						R.string.recordlisting_pushnotification_message_disabled);
			}
			final AlertDialog dialog = MobileUtil.showAlertDialog(mactivity,
					mesage, "");
			dialog.setCancelable(false);
			MobileUtil.getAlertDialogButton(
					dialog, DialogInterface.BUTTON_NEUTRAL)
					.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		} else if (state == 22) {
			// Alert Message - ENABLE to DISABLE NOT ALLOWED
			String mesage = this.getResources().getString(
					R.string.recordlisting_pushnotification_alert_cannotbeenabled);
			// A turn-off request that ended with notifications still on shows the enabled message,
			// and OK refreshes the view's actions. Otherwise a "cannot be enabled" alert is shown.
			if (zcReport.isNotificationEnabled()) {
				// Alert Message - Push Notification Enabled
				mesage = getResources().getString(
						R.string.recordlisting_pushnotification_message_enabled);
				final AlertDialog dialog = MobileUtil.showAlertDialog(
						mactivity, mesage, "");
				dialog.setCancelable(false);
				MobileUtil.getAlertDialogButton(dialog,
						DialogInterface.BUTTON_NEUTRAL)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								changeZCViewActions();
								dialog.dismiss();
							}
						});
			} else {
				// Alert Message
				final AlertDialog dialog = MobileUtil.showAlertDialog(
						mactivity, mesage, "");
				dialog.setCancelable(false);
				MobileUtil.getAlertDialogButton(dialog,
						DialogInterface.BUTTON_NEUTRAL)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
			}
		} else if (state == 21) {
			// Alert Message - DISABLE to ENABLE NOT ALLOWED
			String mesage = getResources().getString(
					R.string.recordlisting_pushnotification_alert_cannotbedisabled);
			// Mirror of the branch above: if notifications ended up off, the disabled message is
			// shown and the actions refreshed; otherwise a "cannot be disabled" alert is shown.
			if (!zcReport.isNotificationEnabled()) {
				// Alert Message - Push Notification Disabled
				mesage = getResources().getString(
						R.string.recordlisting_pushnotification_message_disabled);
				final AlertDialog dialog = MobileUtil.showAlertDialog(
						mactivity, mesage, "");
				dialog.setCancelable(false);
				MobileUtil.getAlertDialogButton(dialog,
						DialogInterface.BUTTON_NEUTRAL)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								changeZCViewActions();
								dialog.dismiss();
							}
						});
			} else {
				// Alert Message
				final AlertDialog dialog = MobileUtil.showAlertDialog(
						mactivity, mesage, "");
				dialog.setCancelable(false);
				MobileUtil.getAlertDialogButton(dialog,
						DialogInterface.BUTTON_NEUTRAL)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
			}

		} else if (state == 1003) {
			// Bulk edit of the selected records
			ZCActionType zcActionType = action.getType();
			// Choice and switch actions mark only the first form field whose name equals
			// fieldLinkName for bulk edit and open the form with entry type 4. Bulk-edit and edit
			// actions open the bulk edit screen. Both use request code 7.
			if ((zcActionType != null)
					&& ((zcActionType == ZCActionType.CHOICE_FIELD) || (zcActionType == ZCActionType.SWITCH))) {
				Intent intent = new Intent(mactivity, FormActivity.class);
				ZCForm form = ZOHOCreator.getCurrentForm();
				for (int x = 0; x < form.getFields().size(); x++) {
					if (fieldLinkName.equals(form.getFields().get(x).getFieldName())) {
						form.addBulkEditField(form.getFields().get(x));
						break;
					}
				}
				intent.putExtra("FORM_ENTRY_TYPE", 4);
				mactivity.startActivityForResult(intent, 7);
			} else if ((zcActionType != null)
					&& ((zcActionType == ZCActionType.BULK_EDIT) || (zcActionType == ZCActionType.EDIT))) {
				Intent intent = new Intent(mactivity, BulkEditActivity.class);
				mactivity.startActivityForResult(intent, 7);
			}
		} else if (state == 1002) {
			// Action on the selected records
			ZCActionType zcActionType = action.getType();
			// Collects the non-empty display values of each selected record's fields named by the
			// action, each followed by ", ". Example: two addresses a and b give "a, b, ".
			if ((zcActionType != null) && ((zcActionType == ZCActionType.SEND_MAIL_TO) || (zcActionType == ZCActionType.SEND_MESSAGE_TO))) {
				zcReport.getActionsList();
				ZCAction mailToAction = action;
				StringBuilder emailAddressStringBuilder = new StringBuilder();
				for (int x = 0; x < selectedRecords.size(); x++) {
					ZCRecord record = selectedRecords.get(x);
					List<ZCRecordValue> recValueList = record.getValues();
					for (int j = 0; j < recValueList.size(); j++) {
						if (!recValueList.get(j).getDisplayValue().isEmpty()) {
							if (mailToAction.getActionFieldLinkNames().contains(
									recValueList.get(j).getField().getFieldName())) {
								emailAddressStringBuilder.append(recValueList.get(j)
										.getDisplayValue() + ", ");
							}
						}
					}
				}
				// The mail intent uses a fixed subject, puts the collected values in the recipient
				// list and opens a chooser. The report reloads right after the chooser starts.
				if (zcActionType == ZCActionType.SEND_MAIL_TO) {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
					emailIntent.setData(Uri.parse("mailto:?subject=" + "no Subject"
							+ "&body=" + "" + "&to="
							+ emailAddressStringBuilder.toString()));
					startActivity(Intent.createChooser(emailIntent, mactivity
							.getResources().getString(
									R.string.recordlisting_action_chooserdialog_label_sendmail)));
					reload();
				}
				if (zcActionType == ZCActionType.SEND_MESSAGE_TO) {
					Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse("sms:" + emailAddressStringBuilder));
					startActivity(smsIntent);
					reload();
				}
			} else if ((zcActionType != null) && ((zcActionType == ZCActionType.SEND_AS_MAIL)
					|| (zcActionType == ZCActionType.SEND_AS_MESSAGE)
					|| (zcActionType == ZCActionType.SHARE_ON_WHATSAPP)
					|| (zcActionType == ZCActionType.SHOW_NATIVE_SHARE_WIDGET)
					|| (zcActionType == ZCActionType.COPY))) {
				zcReport.getActionsList();
				ZCAction mailToAction = action;
				// Each selected record fills the action's content template through
				// changeContentString, and the results are separated by blank lines.
				StringBuilder contentStringBuilder = new StringBuilder();
				for (int x = 0; x < selectedRecords.size(); x++) {
					ZCRecord record = selectedRecords.get(x);
					String str = MobileUtil.changeContentString(zcReport, record,
							mailToAction.getContentString());
					contentStringBuilder.append(str + "\n\n");
				}

				if (zcActionType == ZCActionType.SEND_AS_MAIL) {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);

					// The body is the HTML-rendered text of the collected content.
					emailIntent.setData(Uri.parse("mailto:?subject="
							+ "no Subject" + "&body="
							+ Html.fromHtml(contentStringBuilder.toString()) + "&to=" + ""));
					try {
						startActivity(Intent.createChooser(
								emailIntent,
								mactivity
										.getResources()
										.getString(
												R.string.recordlisting_action_chooserdialog_label_sendmail)
										+ "..."));
					} catch (ActivityNotFoundException e) {
						Toast.makeText(
								getActivity(),
								mactivity
										.getResources()
										.getString(
												R.string.recordlisting_action_chooserdialog_failuremessage_nomailclient),
								Toast.LENGTH_SHORT).show();
					}
					reload();
				} else if (zcActionType == ZCActionType.SEND_AS_MESSAGE) {
					Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
					smsIntent.setData(Uri.parse("sms:"));
					smsIntent.setType("vnd.android-dir/mms-sms");
					smsIntent.putExtra("sms_body", contentStringBuilder.toString());
					try {
						startActivity(Intent.createChooser(smsIntent, mactivity
								.getResources().getString(
										R.string.recordlisting_action_chooserdialog_label_sms)
								+ ".."));
					} catch (ActivityNotFoundException e) {
						Toast.makeText(
								getActivity(),
								mactivity
										.getResources()
										.getString(
												R.string.recordlisting_action_chooserdialog_failuremessage_nosmsclient),
								Toast.LENGTH_SHORT).show();
					}
					reload();
				} else if (zcActionType == ZCActionType.SHARE_ON_WHATSAPP) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					// The share is limited to one app package; if it is not installed, the
					// resulting ActivityNotFoundException shows a toast.
					shareIntent.setPackage("com.whatsapp");
					shareIntent.putExtra(Intent.EXTRA_TEXT, contentStringBuilder.toString());
					try {
						startActivity(Intent.createChooser(
								shareIntent,
								mactivity
										.getResources()
										.getString(
												R.string.recordlisting_action_chooserdialog_label_shareusing)));
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(
								getActivity(),
								mactivity
										.getResources()
										.getString(
												R.string.recordlisting_action_chooserdialog_failuremessage_nowhatsapp),
								Toast.LENGTH_SHORT).show();
					}
					reload();
				} else if (zcActionType == ZCActionType.SHOW_NATIVE_SHARE_WIDGET) {
					// The content is added as a .txt entry, named by the current time in
					// milliseconds, to the shared static list urlAndLocalPathToStoreIt. Every
					// entry in that list becomes a file URI under external storage.
					final Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
					shareIntent.setType("multipart/mixed");
					shareIntent.putExtra(Intent.EXTRA_TEXT, contentStringBuilder.toString());
					MCDownloadFilesTemplateForSharing downloadFilesTemplateForSharing = new MCDownloadFilesTemplateForSharing(
							null, MobileUtil
							.getPhotoFileDownloadLocation(getContext()
									.getApplicationContext())
							+ System.currentTimeMillis()
							+ ".txt", contentStringBuilder
							.toString(), null);
					MobileUtil.urlAndLocalPathToStoreIt.add(downloadFilesTemplateForSharing);
					ArrayList<Uri> fileUrisToBeShared = new ArrayList<Uri>();
					for (int x = 0; x < MobileUtil.urlAndLocalPathToStoreIt.size(); x++) {
						String localPathToStore = MobileUtil.urlAndLocalPathToStoreIt.get(x)
								.getLocalPathToStore();
						File storageDirectory = new File(Environment
								.getExternalStorageDirectory().toString());
						File fileToPutToShare = new File(storageDirectory,
								localPathToStore);
						fileUrisToBeShared.add(Uri.fromFile(fileToPutToShare));
					}
					shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
							fileUrisToBeShared);
					try {
						PackageManager packageManager = getContext()
								.getPackageManager();
						final List listOfApps = packageManager.queryIntentActivities(
								shareIntent, PackageManager.GET_META_DATA);
						// mapList is filled in the same order as listOfApps, so the dialog's index
						// `which` maps straight back to the chosen ResolveInfo.
						List<HashMap<String, Drawable>> mapList = new ArrayList<HashMap<String, Drawable>>();
						for (Object object : listOfApps) {
							ResolveInfo resolveInfo = (ResolveInfo) object;
							ActivityInfo activity = resolveInfo.activityInfo;
							String packageNameLabel = resolveInfo.loadLabel(packageManager)
									.toString();
							Drawable icon = resolveInfo.loadIcon(packageManager);
							HashMap<String, Drawable> map = new HashMap<String, Drawable>();
							map.put(packageNameLabel, icon);
							mapList.add(map);
						}
						android.support.v7.app.AlertDialog.Builder build = new AlertDialog.Builder(
								getActivity());
						build.setTitle(mactivity
								.getResources()
								.getString(
										R.string.recordlisting_action_chooserdialog_label_shareusing));
						DialogInterface.OnClickListener intentClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ResolveInfo info = (ResolveInfo) listOfApps.get(which);
								shareIntent.setPackage(info.activityInfo.packageName);
								// After an app is picked, the intent is pinned to that package and
								// the file task runs over the whole shared list. The package
								// decides whether the content is shared as a file.
								MCFilesDownloadTask task = new MCFilesDownloadTask(
										getActivity(),
										MobileUtil.urlAndLocalPathToStoreIt);
								task.setIntentForSharingAction(shareIntent,
										-1,
										MobileUtil
												.checkWhetherSelectedAppShouldAddShareContentAsFile(
														getActivity(),
														info.activityInfo.packageName));
								task.execute();
							}
						};
						ListAdapter adapter = new ShareActionAppListAdapter(getActivity(),
								mapList);
						build.setAdapter(adapter, intentClickListener);
						android.support.v7.app.AlertDialog alertDialog = build.create();
						alertDialog.show();
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(
								getActivity(),
								mactivity
										.getResources()
										.getString(
												R.string.recordlisting_action_chooserdialog_failuremessage_noshareclient),
								Toast.LENGTH_SHORT).show();
					}
				}else if(zcActionType == ZCActionType.COPY)  {
					// Copies the collected content to the clipboard as plain text, confirms with a
					// toast, then reloads.
					ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("label", contentStringBuilder.toString());
					clipboard.setPrimaryClip(clip);
					Toast.makeText(getActivity(), mactivity
							.getResources().getString(
									R.string.recordlisting_action_toast_message_contentcopied), Toast.LENGTH_LONG).show();
					reload();
				}
			}  else if ((zcActionType != null)
					&& (zcActionType == ZCActionType.EXPORT_SELECTED_RECORD) && selectedRecords != null) {
				// Export receives the ids in selection order.
				selectedRecordsID = new ArrayList<Long>();
				for(int x=0; x<selectedRecords.size();x++){
					selectedRecordsID.add(selectedRecords.get(x).getRecordId());
				}
				MobileUtil.ExportRecords(selectedRecordsID, getContext());
			}

			// When the response carries info values, they are handled instead of the message
			// dialog.
			boolean isInfoValuesPresent = MobileUtil.isInfoValuesArePresent(response);
			String msg = null;
			if (response != null && !isInfoValuesPresent) {
				if (response.isError()) {
					// An error message is the status text after the first comma. Example:
					// "1,Invalid" gives "Invalid". With no comma, indexOf is -1, so the whole
					// status is used. An empty result falls back to the main error message.
					msg = response.getStatus().substring(
							response.getStatus().indexOf(",") + 1);
					if (msg != null && msg.isEmpty()) {
						msg = response.getMainErrorMessage();
					}
				} else {
					// For a success, a non-empty action message wins. Otherwise delete and
					// duplicate use default texts, a custom action uses the response's success
					// message, and any other type leaves no message.
					if (response.getActionsSuccessMessage().equals("")) {
						String actionSuccessMessage = null;
						if( zcActionType != null) {
							if (zcActionType == ZCActionType.DELETE) {
								actionSuccessMessage = getContext().getString(R.string.recordlisting_bulkdelete_successmessage);
							} else if( zcActionType == ZCActionType.DUPLICATE ) {
								actionSuccessMessage = getContext().getString(R.string.recordlisting_bulkduplicate_successmessage);
							} else if (zcActionType == ZCActionType.CUSTOM_ACTION){
								actionSuccessMessage = response.getSuccessMessage();
							}
						}
						msg = actionSuccessMessage;
					} else {
						String actionSuccessMessage = response
								.getActionsSuccessMessage();
						msg = actionSuccessMessage;
					}
				}

				// A success with no message skips the dialog: it opens the returned URL if there
				// is one, otherwise it reloads.
				if (!response.isError() && (msg == null || msg.isEmpty())) {
					MobileUtil.setOpenURLValueCustomAction(false);
					if (response.getOpenURLValueForCustomAction() != null
							&& !response.getOpenURLValueForCustomAction()
									.isEmpty()) {
						String url = response.getOpenURLValueForCustomAction();
						MobileUtil.setOpenURLValueCustomAction(true);
						openUrl(url, response);
					} else {
						reload();
					}
				}
			}
			if (isInfoValuesPresent) {
				// Every info value gets a handler whose click runs the post-custom-action step for
				// this response.
				for (int Index = 0; Index < response.getInfoValues().size(); Index++) {
					MobileUtil.handleInfoValues(mactivity, response.getInfoValues().get(Index),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									performActionAfterCustomAction(response,zohoUser);
								}
							});
				}
			} else {
				if (msg != null && !msg.isEmpty()) {
					// The message dialog cannot be cancelled. Its OK button repeats the
					// open-URL-or-reload choice for a success, re-enabling actions before opening
					// the URL, and does nothing extra for an error.
					final AlertDialog dialog = MobileUtil.showAlertDialog(
							mactivity, msg, "");
					dialog.setCancelable(false);
					MobileUtil.getAlertDialogButton(dialog,
									DialogInterface.BUTTON_NEUTRAL)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (response != null && !response.isError()) {
										MobileUtil.setOpenURLValueCustomAction(false);
										if (response.getOpenURLValueForCustomAction() != null
												&& !response.getOpenURLValueForCustomAction().isEmpty()) {
											String url = response.getOpenURLValueForCustomAction();
											MobileUtil.setOpenURLValueCustomAction(true);
											enableActions();
											openUrl(url, response);
										} else {
											reload();
										}
									}
									dialog.dismiss();
								}
							});
				}
			}

		} else if (state == 17) {
			// Save offline
			getAlertDialogForSaveOffline(mactivity,
					ListReportFragment.this, zcReport,
					totalRecordsCountForDownload);

		} else if (state == 18) {

			// Rebuilds the plain list. The load-more footer is added only when the report says
			// more elements exist, and scroll paging only when the adapter has rows.
			zcRecords = zcReport.getRecords();
			lstView = (SwipeMenuListView) fragmentView
					.findViewById(R.id.listview);
			lstView.setVisibility(View.VISIBLE);
			zcRecords = MobileUtil.getRecords(zcReport);
			this.viewAdap = getViewAdapter(false);
			lstView.setAdapter(this.viewAdap);
			if (zcReport.isHasMoreElements()) {
				footer.setLayoutParams(loadMoreFooterparams);
				footerProgressBar.setVisibility(View.VISIBLE);
				lstView.addFooterView(footer);

			}
			if (this.viewAdap.getCount() > 0) {
				lstView.setOnScrollListener(this);
			}

		} else if (state == 19) {
			// Paging like state 6, but the end is decided by isHasMoreElements rather than
			// isLastReached.
			zcReport.addRecords(resultRecords);
			if (isNetworkAvailable()) {
				viewAdap.notifyDataSetChanged();
				if (zcReport != null && !zcReport.isHasMoreElements()) {
					lstView.setOnScrollListener(null);
					lstView.removeFooterView(footer);
				}

			} else {
				lstView.removeFooterView(footer);

				if (lstView.getFooterViewsCount() == 0) {
					lstView.addFooterView(footerErrMes, null, false);
					lstView.setOnScrollListener(null);
					footerErrMes.findViewById(R.id.retryLayout)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {

									// On a retry with the network back, the same fetch is started
									// again as state 19.
									if (isNetworkAvailable()) {
										lstView.removeFooterView(footerErrMes);
										footer.setLayoutParams(loadMoreFooterparams);
										footerProgressBar
												.setVisibility(View.VISIBLE);
										lstView.addFooterView(footer);

										viewTask = new ZCAsyncTask(
												ListReportFragment.this);
										state = 19;
										lstView.setOnScrollListener(ListReportFragment.this);
										MobileUtil.setShowLoading(false);
										viewTask.execute();
									} else {
										ZCToast t = ZCToast.makeText(
												mactivity,
												mactivity
														.getResources()
														.getString(
																R.string.commonerror_nonetwork),
												Toast.LENGTH_SHORT);
										t.show(true);
									}

								}
							});

				}

			}
			MobileUtil.setShowLoading(true);

		}
		// Runs after every branch that does not return early, stopping the pull-to-refresh spinner
		// and re-enabling the list.
		swiperefreshview.setRefreshing(false);
		lstView.setEnabled(true);
	}
}
