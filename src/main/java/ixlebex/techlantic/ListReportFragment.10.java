/*
 * Shows a report's records in a swipe-menu list, either full-screen or embedded inline in a page,
 * and builds a footer bar of action icons (search, sort, group-by, filter) with badge counts plus
 * a total-records label. Loading runs through a ZCAsyncTask created with this fragment as its
 * invoker, and the task reads the int field state, so state must be set before execute() is
 * called. When bulk selection is on, a selected-count banner replaces or covers the footer.
 * Permission results resume deferred work: building overflow menu items, or starting an
 * offline-save service from a stored intent.
 */
package ixlebex.techlantic;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import java.util.List;

public class ListReportFragment extends InlineViewFragment implements ZCTaskInvoker, AbsListView.OnScrollListener, ZCViewInterface {

    public static final int SORT = 23;
    private ZCAction action;
    private ZCActionBarActivity mactivity;
    private ZCComponent zcComponent = null;
    private SwipeMenuListView lstView = null;
    private ZCReport zcReport = null;
    private ZMLPageComponentsBuilder pageComponentsBuilder;
    /**
     * Stays -1 until a record position is set; handleMenuSelection passes it and grpPosition
     * unchanged to MobileUtil.executeAction.
     */
    private int recordPosition = -1;
    private RelativeLayout footer = null;
    private RelativeLayout footerErrMes = null;
    private ProgressBar footerProgressBar = null;
    private boolean isOpenedAsPopup = false;
    private boolean isFromMap = false;
    private BaseAdapter viewAdap = null;
    private ZCAsyncTask viewTask = null;
    View overFlowView;
    float scale;
    private LayoutInflater inflater = null;
    private View fragmentView = null;
    private int grpPosition = -1;
    private String titleString = "";
    private SwipeRefreshLayout swiperefreshview = null;
    /**
     * Starts at 1; runAsyncTaskInState overwrites it unless given -1, and the network-retry footer
     * sets it to 6 before running a task.
     */
    private int state = 1;
    private List<ZCRecord> selectedRecords = null;
    private boolean menuEnableState = false;
    private MCSpriteImageDownloader mcSpriteImageDownloader = null;
    AbsListView.LayoutParams loadMoreFooterparams = null;
    private RelativeLayout inlineViewHeaderLayout = null;
    private NestedScrollView htmlPageScrollContainer = null;
    private LinearLayout footerMenuLayout;
    private View shadowView;
    /**
     * In the inline flow, this is how many records may be shown, compared against the loaded
     * records in isLastReached; resetIndividualFlowRecordsCount sets it to 50 for grouped reports
     * and 10 otherwise.
     */
    private int individualFlowRecordsCount;
    private int individualFlowRecordsDefaultDisplayCount;

    private ProximaNovaTextView bulkSelectionRecordsCountView;

    /**
     * Goes up or down by one on each selection toggle and is reset to 0 whenever bulk mode
     * changes; the banner text treats any value <= 0 as no selection.
     */
    private int selectedRecordsCount = 0;
    /**
     * Intent held until permission request 3000 is answered, then started as a service if every
     * permission was granted.
     */
    private Intent permissionRequestPendingIntent = null;
 
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both the item and its custom action view follow menuEnableState, so an action view
        // cannot be tapped while its item is disabled.
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem mi = menu.getItem(i);
                mi.setEnabled(menuEnableState);
                if (mi.getActionView() != null) {
                    mi.getActionView().setEnabled(menuEnableState);
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    public MCSpriteImageDownloader getMCSpriteImageDownloader() {
        return mcSpriteImageDownloader;
    }

    public void removeCustomFilterView(ZCReport customFilterComponent) {
        // The title comes from the given report's component name; after setTitleView(99) rebuilds
        // the title, the click listeners are removed so neither the title nor the toolbar responds
        // to taps.
        titleString = customFilterComponent.getComponentName();
        View dummyViewForPopUp = mactivity.findViewById(R.id.dummyview_for_popup_location);
        if (dummyViewForPopUp != null) {
            dummyViewForPopUp.setVisibility(View.GONE);
        }
        setTitleView(99);
        ProximaNovaTextView titleTextView = (ProximaNovaTextView) mactivity.findViewById(R.id.actionBarTitle);
        if (titleTextView != null) {
            titleTextView.setOnClickListener(null);
        }
        View toolBarContainer = mactivity.findViewById(R.id.tool_bar_custom_layout);
        if (toolBarContainer != null) {
            toolBarContainer.setOnClickListener(null);
        }
    }

    public boolean getIsOpenedAsPopup() {
        return isOpenedAsPopup;
    }

    private SpannableStringBuilder getRecordsCountString(){

        // Only the label is grey: the span covers the builder as it is now, and
        // EXCLUSIVE_EXCLUSIVE keeps it from growing over the appended count. With 42 records, the
        // label shows in grey and "42" follows in the default colour.
        String recordCountLabelText = getString(R.string.ui_label_totalrecords) + ": ";
        SpannableStringBuilder builder = new SpannableStringBuilder(recordCountLabelText);
        ForegroundColorSpan fcsLabel = new ForegroundColorSpan(Color.parseColor("#8F8E94"));
        builder.setSpan(fcsLabel, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String totalCountText = zcReport.getTotalNoOfRecords()+"";
        builder.append(totalCountText);

        return builder;
    }

    /**
     * Inflates one footer icon cell; a count of 0 or less hides the badge, otherwise the badge is
     * tinted with the theme colour and shows the count.
     */
    private View getMenuIconView(ViewGroup parent, String icon, int count) {
        View v = LayoutInflater.from(mactivity).inflate(R.layout.layout_for_menu_icon, parent, false);
          // setBackground exists only from API 16 onward, so older devices use the deprecated
          // setBackgroundDrawable.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(getResources().getDrawable(R.drawable.listview_selector));
           } else {
            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.listview_selector));
           }

        ProximaNovaTextView menuImageView = (ProximaNovaTextView) v.findViewById(R.id.actionbar_menu_image);
        ProximaNovaTextView notificationTextView = (ProximaNovaTextView) v.findViewById(R.id.actionbar_notifcation_textview);
        notificationTextView.setIsFixedFontSize(true);

        int textColor = Color.parseColor("#DE000000");
        menuImageView.setText(icon);
        menuImageView.setTextColor(textColor);

        if (count <= 0) {
            notificationTextView.setVisibility(View.GONE);
        } else {
            notificationTextView.setVisibility(View.VISIBLE);
            // The badge background must be a GradientDrawable in the layout, or this cast throws
            // ClassCastException.
            GradientDrawable notificationDrawable = (GradientDrawable) notificationTextView.getBackground();
            notificationDrawable.setColor(MobileUtil.getThemeColor(mactivity));
            notificationTextView.setText(count + "");
        }
        return v;
    }

    /**
     * The footerMenuLayout, mactivity and zcReport parameters shadow the fields of the same names.
     * Order of checks: a bulk-action screen shows the selection banner instead; a null record
     * action hides the footer and its shadow; otherwise the icons are rebuilt from the record
     * action's list.
     */
    private void updateFooterMenuLayout(LinearLayout footerMenuLayout, Activity mactivity, ZCReport zcReport, int noOfRecords, ZCRecordAction zcRecordAction, Fragment fragment) {
        if ((footerMenuLayout == null) || (zcReport == null) || fragment == null) {
            return;
        }
        if (zcReport.isBulkActionScreen()) {
            displayBulkSelectionCountView(true, false);
            return;
        }
        List<ZCAction> headerActions = null;
        if (zcRecordAction == null) {
            footerMenuLayout.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            return;
        }

        headerActions = zcRecordAction.getActions();
        // The visibility decision is skipped when opened from a map or for an integration form, so
        // the footer keeps whatever visibility it already had. Otherwise it shows if there are
        // actions, if there is no html tag, or if the tag asks for the record count.
        if (!isFromMap && !zcReport.isIntegrationForm()) {
	    if((headerActions.size()> 0) || (zcHtmlTag == null) || zcHtmlTag.isShowRecordsCount()) {
		footerMenuLayout.setVisibility(View.VISIBLE);
		shadowView.setVisibility(View.VISIBLE);
            } else {
		footerMenuLayout.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
		return;
	    }
	}

        // Cleared before rebuilding so repeated calls do not stack duplicate icons.
        footerMenuLayout.removeAllViews();

        for (int i = 0; i < headerActions.size(); i++) {
            final ZCAction action = headerActions.get(i);
            // Action types not matched below keep the search glyph and a count of 0, so they show
            // no badge.
            String actionString = getResources().getString(R.string.icon_search);
            int actionCount = 0;

            if (action.getType() == ZCActionType.SEARCH) {
                actionCount = MobileUtil.getSearchCount(zcReport);
                actionString = getResources().getString(R.string.icon_report_searchby);
            } else if (action.getType() == ZCActionType.SORT) {
                actionCount = MobileUtil.getSortedColoumnsCount(zcReport);
                actionString = getResources().getString(R.string.icon_sort);
            } else if (action.getType() == ZCActionType.GROUP_BY) {
                actionCount = MobileUtil.getGroupedColoumnsCount(zcReport);
                actionString = getResources().getString(R.string.icon_groupby);
            } else if (action.getType() == ZCActionType.FILTER) {
                actionCount = MobileUtil.getFilteredCount(zcReport);
                actionString = getResources().getString(R.string.icon_filter);
            }

            final View actionIcon = getMenuIconView(footerMenuLayout, actionString, actionCount);
            actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Footer actions are not tied to a record or group, so -1 is passed for the
                    // positions.
                    MobileUtil.executeAction(mactivity, action, -1, -1, -1, lstView, zcReport, true, ListReportFragment.this);
                }
            });

            footerMenuLayout.addView(actionIcon);
        }

        // When the html tag turns the count off, the footer holds only action icons.
        if((zcHtmlTag != null) && !zcHtmlTag.isShowRecordsCount()) {
	    return;
	}

	ProximaNovaTextView countView = new ProximaNovaTextView(mactivity,null);
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	countView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	countView.setLayoutParams(params);
	countView.setTextColor(Color.parseColor("#4F4F4F"));
	countView.setIsFixedFontSize(true);
	countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
	countView.setPadding(0, 0, MobileUtil.dp2px(15, mactivity), 0);

        // This tag is how updateRecordsCount finds the label later without rebuilding the footer.
        countView.setTag("records_count_textview");

	countView.setText(getRecordsCountString());
	footerMenuLayout.addView(countView);
    }

    /**
     * Refreshes only the count text in place; does nothing if the footer or the tagged label is
     * missing.
     */
    private void updateRecordsCount() {
        if(footerMenuLayout == null) {
            return;
        }
        View view = footerMenuLayout.findViewWithTag("records_count_textview");
        if( (view != null) && (view instanceof ProximaNovaTextView) ) {
            ((ProximaNovaTextView)view).setText(getRecordsCountString());
        }
    }

    public ZMLPageComponentsBuilder getPageComponentsBuilder() {
        return pageComponentsBuilder;
    }

    /**
     * Passing -1 keeps the current state. States 6 and 19 run without the global loading
     * indicator; 6 is also the state the retry footer uses, alongside its own footer progress bar.
     * The task is kept in viewTask so getViewTask can return it.
     */
    private void runAsyncTaskInState(int state) {
        if (state != -1) {
            this.state = state;
        }
        viewTask = new ZCAsyncTask(this);
        MobileUtil.setShowLoading(true);
        if (state == 6 || state == 19) {
            MobileUtil.setShowLoading(false);
        }
        setShowCrouton(true);
        viewTask.execute();
    }

    /**
     * Inline, the end is reached only when the display count covers every loaded record and the
     * report has no more to fetch. Example: count 10 with 8 loaded and the report at its end gives
     * true; count 10 with 25 loaded gives false. Full-screen defers to the report; no report gives
     * false.
     */
    private boolean isLastReached() {
        if (isInlineView) {
            if (zcReport != null && individualFlowRecordsCount >= MobileUtil.getRecords(zcReport).size() && zcReport.isLastReached()) {
                return true;
            }
        } else if (zcReport != null) {
            return zcReport.isLastReached();
        }
        return false;
    }

    @Override
    public ZCReport getZCView() {
        return zcReport;
    }

    private void setDropDownIconToCustomFilter(ProximaNovaTextView customNavTextView) {
        FontIconDrawable drawable = new FontIconDrawable(mactivity, getString(R.string.icon_dropdown), 6, -1);
        // Padding is scaled by scale: inline uses 8 top and 5 bottom, full-screen 5 top and 0
        // bottom. With scale 2 inline, that is 16 and 10 pixels.
        drawable.setPadding(0, (int) (isInlineView ? 8.0f * scale : 5.0f * scale), 0, (int) (isInlineView ? 5.0f * scale : 0));
        // mutate() gives this drawable its own state, so the colour filter below does not reach
        // other drawables that share its constant state.
        drawable.mutate();
        if (isInlineView) {
            // A header text colour of -1 means none is set, so the inline arrow falls back to
            // black; full-screen always uses white.
            if (zcHtmlTag != null && zcHtmlTag.getHeaderTextColor() != -1) {
                drawable.setColorFilter(zcHtmlTag.getHeaderTextColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        customNavTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        customNavTextView.setCompoundDrawablePadding(MobileUtil.dp2px(5, mactivity));
    }

    private void resetIndividualFlowRecordsCount() {
        // Only the inline flow uses these counts; a full-screen report leaves them untouched.
        if (isInlineView && zcReport != null) {
            if (zcReport.isGrouped()) {
                individualFlowRecordsDefaultDisplayCount = 50;
                individualFlowRecordsCount = 50;
            } else {
                individualFlowRecordsDefaultDisplayCount = 10;
                individualFlowRecordsCount = 10;
            }
        }
    }

    private void refreshAdapterContent() {
        // The list wraps its adapter in a HeaderViewListAdapter because of the footers, so for
        // grouped data the new groups go to both the wrapped swipe adapter and the grouped
        // adapter; flat data only needs a change notification.
        if (viewAdap instanceof MCGroupByArrayAdapter) {
            if ((lstView.getAdapter() instanceof HeaderViewListAdapter
                    && ((HeaderViewListAdapter) lstView.getAdapter()).getWrappedAdapter() instanceof SwipeMenuGroupAdapter)) {

                ((SwipeMenuGroupAdapter) ((HeaderViewListAdapter) lstView.getAdapter()).getWrappedAdapter()).setGroupMapAndRefreshList(zcReport.getGroups());
                ((MCGroupByArrayAdapter) viewAdap).setZCGroups(zcReport.getGroups());
            }
        } else {
            viewAdap.notifyDataSetChanged();
        }
    }

    private void addNetworkErrorFooter() {
        // The load-more footer is swapped for the error footer. The footer-count check keeps the
        // error footer from being added twice, and removing the scroll listener stops scroll
        // callbacks to this fragment until retry attaches it again.
        lstView.removeFooterView(footer);
        inflater = (LayoutInflater) mactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (lstView.getFooterViewsCount() == 0) {
            lstView.addFooterView(footerErrMes, null, false);
            lstView.setOnScrollListener(null);
            footerErrMes.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry restores the load-more footer with its progress bar, sets state 6,
                    // disables actions and re-attaches the scroll listener before running the task
                    // without the global loader. With no network, only a toast is shown and the
                    // error footer stays.
                    if (isNetworkAvailable() == true) {
                        lstView.removeFooterView(footerErrMes);
                        footer.setLayoutParams(loadMoreFooterparams);
                        //Set the progress bar Visible
                        footerProgressBar.setVisibility(View.VISIBLE);
                        lstView.addFooterView(footer);

                        state = 6;
                        viewTask = new ZCAsyncTask(ListReportFragment.this);
                        disableActions();
                        lstView.setOnScrollListener(ListReportFragment.this);
                        MobileUtil.setShowLoading(false);
                        viewTask.execute();
                    } else {
                        ZCToast zcToast = ZCToast.makeText(mactivity, mactivity.getResources().getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT);
                        zcToast.show(true);
                    }
                }
            });
        }
    }

    public void setHtmlPageScrollContainer(NestedScrollView htmlPageScrollContainer) {
        this.htmlPageScrollContainer = htmlPageScrollContainer;
    }

    public int getState() {
        return state;
    }

    public ZCAsyncTask getViewTask() {
        return viewTask;
    }
    
    @Override
    public void setStateAndStartAsyncTask(int state) {
        // Records the state that the next task run will read; no task is executed here.
        this.state = state;
    }

    @Override
    public ZCComponent getZCComponent() {
        return zcComponent;
    }

    @Override
    public boolean isInlineViewFlow() {
        return isInlineView;
    }

    @Override
    public void setEnableStateForReportActions(boolean menuEnableState) {
        // Only the inline flow is affected: header, footer menu, load-more footer and list all
        // take the same enabled state, and the base class's inline flag is kept in step.
        if (isInlineView) {
            inlineFlowMenuEnableState = menuEnableState;
            setEnabledPropertyForView(inlineViewHeaderLayout, menuEnableState);
	    setEnabledPropertyForView(footerMenuLayout, menuEnableState);
            setEnabledPropertyForView(footer, menuEnableState);
            lstView.setEnabled(menuEnableState);
        }
    }

    @Override
    public void updateRecordCountForBulkAction(boolean isSelected) {
        // Each selection toggle adjusts the running count by one, then the banner text is rebuilt.
        if(isSelected) {
            selectedRecordsCount++;
        } else {
            selectedRecordsCount--;
        }
        setBulkSelectionRecordsCountInTextview();
    }

    private void onBulkActionModeChange(boolean isBulkActionMode, boolean forceAnimateFooterMenu) {
        // The count restarts at 0. The custom filter is disabled for as long as bulk mode is on,
        // the banner is shown or hidden, and any inline helper is told of the change.
        selectedRecordsCount = 0;
        setCustomFilterEnableState(zcReport, fragmentView, !isBulkActionMode, true);
        displayBulkSelectionCountView(isBulkActionMode, forceAnimateFooterMenu);
        if (inlineReportHelper != null) {
            inlineReportHelper.onBulkActionModeChange(isBulkActionMode, ListReportFragment.this);
        }
    }

    /**
     * Showing works only from GONE and hiding only from VISIBLE, so repeated calls do nothing. The
     * slide animations are used when the footer would otherwise be empty: the report has no header
     * actions and the html tag hides the count. In every other case the banner fades.
     */
    private void displayBulkSelectionCountView(boolean show, boolean forceAnimate) {

        if (show) {
            if (bulkSelectionRecordsCountView.getVisibility() == View.GONE) {
                setBulkSelectionRecordsCountInTextview();
                bulkSelectionRecordsCountView.setVisibility(View.VISIBLE);
                bulkSelectionRecordsCountView.bringToFront();

		if( (zcReport.getHeaderMenuAction().getActions() != null) &&
            (zcReport.getHeaderMenuAction().getActions().size() == 0) &&
            (zcHtmlTag != null) &&
            !zcHtmlTag.isShowRecordsCount()) {
	    // The banner starts one footer height down, so animating to translationY 0 slides it up
	    // over the footer; the footer is hidden only after the slide ends.
	    bulkSelectionRecordsCountView.setTranslationY(mactivity.getResources().getDimension(R.dimen.footer_height));
            ViewCompat.animate(bulkSelectionRecordsCountView).withEndAction(new Runnable() {
                @Override
                public void run() {
                    footerMenuLayout.setVisibility(View.INVISIBLE);
                    bulkSelectionRecordsCountView.bringToFront();
                }
            }).translationY(0).setDuration(225).start();
		} else {
		    // Otherwise the footer stays visible and the banner fades in from 0.4 alpha over it.
		    bulkSelectionRecordsCountView.setAlpha(0.4f);
                bulkSelectionRecordsCountView.animate().alphaBy(1f).setDuration(225).start();
		}
            } else {
                return;
            }
        } else {
            if (bulkSelectionRecordsCountView.getVisibility() == View.VISIBLE) {

                // Without forceAnimate the banner is hidden at once, and an otherwise-empty footer
                // goes with it.
                if (!forceAnimate) {
                    if((zcReport.getHeaderMenuAction().getActions() != null) &&
                       (zcReport.getHeaderMenuAction().getActions().size() == 0) &&
                       (zcHtmlTag != null) &&
                       !zcHtmlTag.isShowRecordsCount()) {
                       footerMenuLayout.setVisibility(View.GONE);
                    }
                    bulkSelectionRecordsCountView.setVisibility(View.GONE);
                    return;
                }

		if((zcReport.getHeaderMenuAction().getActions() != null) &&
	       (zcReport.getHeaderMenuAction().getActions().size() == 0) &&
           (zcHtmlTag != null) &&
           !zcHtmlTag.isShowRecordsCount()) {
		// The empty footer is hidden first, then the banner slides down by its own measured height
		// and becomes GONE when the slide ends.
		footerMenuLayout.setVisibility(View.GONE);
                ViewCompat.animate(bulkSelectionRecordsCountView).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        bulkSelectionRecordsCountView.setVisibility(View.GONE);
                    }
                }).translationY(bulkSelectionRecordsCountView.getMeasuredHeight()).setDuration(225).start();
		} else {
                // Otherwise the banner fades to 0 alpha and becomes GONE only when the fade ends.
                ViewCompat.animate(bulkSelectionRecordsCountView).alpha(0F).withEndAction(new Runnable() {
            		@Override
            		public void run() {
                    		bulkSelectionRecordsCountView.setVisibility(View.GONE);
            		}
        		}).setDuration(225).start();
		} 
            } else {
                return;
            }
        }
    }

    private void setBottomMarginToListContainer(boolean isDefault) {
        // This assumes the refresh layout sits in a FrameLayout. A non-default margin equal to the
        // footer height keeps the list clear of the footer bar.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) swiperefreshview.getLayoutParams();
        if(isDefault) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = (int) mactivity.getResources().getDimension(R.dimen.footer_height);
        }
        swiperefreshview.setLayoutParams(layoutParams);
    }

    private void setBulkSelectionRecordsCountInTextview(){
        if(bulkSelectionRecordsCountView != null) {
            // Counts of 0 or below show the no-selection text, 1 uses the singular string, and
            // larger counts use the plural one; 3 gives "3 " followed by the plural text.
            if(selectedRecordsCount <= 0){
                bulkSelectionRecordsCountView.setText(getString(R.string.recordlisting_bulkselection_norecords));
            } else if(selectedRecordsCount == 1) {
                bulkSelectionRecordsCountView.setText(1 + " " +getString(R.string.recordlisting_bulkselection_recordselected));
            } else {
                bulkSelectionRecordsCountView.setText(selectedRecordsCount + " " +getString(R.string.recordlisting_bulkselection_recordsselected));
            }
        }
    }

    private void replaceFragmentForTableView() {
        FragmentManager fragmentManager = mactivity.getSupportFragmentManager();
        Fragment replaceFragmentForTableView = new TableViewFragment();
        Bundle args = new Bundle();
        // The new table fragment receives IS_VIEW_ALREADY_FETCHED set to true in its arguments.
        args.putBoolean("IS_VIEW_ALREADY_FETCHED",true);
        replaceFragmentForTableView.setArguments(args);
        // commitNowAllowingStateLoss swaps fragments synchronously and does not throw if the
        // activity has already saved its state.
        fragmentManager.beginTransaction().replace(R.id.fragment_place, replaceFragmentForTableView).commitNowAllowingStateLoss();
    }

    @Override
    protected boolean getMenuEnableState() {
        return menuEnableState;
    }

    @Override
    protected void handleMenuSelection(ZCAction action) {
        // Unlike footer icons, menu actions carry the current record and group positions.
        MobileUtil.executeAction(mactivity, action, recordPosition, grpPosition, -1, lstView, zcReport, true, ListReportFragment.this);
    }

    @Override
    protected void executeBulkAction(ZCAction action) {
        actionMenuClickOperations(action);
    }

    public View getViewToBeFrontForPrint() {
        return lstView;
    }

    public void setSelectedRecords(List<ZCRecord> selectedRecords) {
        this.selectedRecords = selectedRecords;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any single denial blocks the follow-up; an empty grantResults array leaves the flag
        // true.
        boolean allPermissionsGranted = true;
        for(int grantResult:grantResults) {
            if(grantResult != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }
        switch (requestCode) {
            case 212 :
                if(allPermissionsGranted) {
                    // Request 212 builds the overflow menu items for overFlowView once permission
                    // is granted.
                    constructLayoutForMenuScrollViewItem(overFlowView);
                }
                break;
            case 3000:
                if (allPermissionsGranted) {
                    CreatorJAnalyticsUtil.addEvent("Offline - Report", "Save Offline Performed");
                    // The report is placed in the user-object store under "ZCVIEW" before the
                    // stored intent is started as a service.
                    MobileUtil.setUserObject("ZCVIEW", zcReport);
                    mactivity.startService(permissionRequestPendingIntent);
                }
                break;
        }
    }
}
