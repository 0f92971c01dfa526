/*
 * Lets a report, form, page or record-summary fragment render either full-screen or embedded
 * inside another page, and holds the shared inline logic. setInlineViewProperties is the entry
 * point: it stores the html tag, placeholder component, target height and report helper, marks the
 * component as inline, and registers this fragment with the helper. Subclasses then call
 * showInlineLoading and finishInlineLoading around their loads; both size the view through
 * getLayoutParamsForFragment, which resolves a height from the default-height, custom-height and
 * fragmentHeightTofill state. The header is built by the title methods and
 * setInlineViewNavigationMenu, which turns the report's navigation actions into header icons and
 * an overflow popup. Many ZCViewInterface callbacks are empty here so that subclasses override
 * only what they need.
 */
package ixlebex.techlantic;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for inline fragments which contains the logic and
 * other details related to the inline views (report, form, page, record summary).
 */
public abstract class InlineViewFragment extends InlineFragment implements ZCViewInterface{

    /**
     * True only after setInlineViewProperties or setInlineView(true); most methods below return
     * early when it is false, so a full-screen fragment skips inline sizing and loading.
     */
    protected boolean isInlineView = false;
    /**
     * Pixel height for the inline container; a value of zero or less makes
     * getLayoutParamsForFragment fall back to 70% of the display, unless custom height is enabled.
     */
    protected int fragmentHeightTofill;
    /**
     * Selects between the two loading paths in showInlineLoading and decides whether
     * finishInlineLoading resizes the view.
     */
    protected boolean isFromZML = false;
    protected ZCComponent dummyZCComponent;
    protected ListReportFragment.InlineReportHelper inlineReportHelper;
    private ZCActionBarActivity mActivity;
    /**
     * Combined with getMenuEnableState() in updateInlineViewHeaderMenuActions; both must be true
     * for the header icons to be enabled.
     */
    protected boolean inlineFlowMenuEnableState = true; //this will be used for enabling and disabling the inline view menu options
    private Display display;
    protected ZCHtmlTag zcHtmlTag;
    /**
     * Set in onCreate to 0.4 on tablets and 0.5 otherwise, then multiplied by a display dimension
     * to get the popup width; for example, a 1080 px side gives 540 px.
     */
    private float popupMenuWidthFactor;
    /**
     * When true, fragmentHeightTofill is used as is, even if it is not positive, instead of the
     * 70% display fallback.
     */
    private boolean isCustomHeightEnabled = false;//this flag is used to calculate the dimension for the inline fragment
    private boolean isFromInlineSummary = false;
    /**
     * When true, the view always gets WRAP_CONTENT, which overrides both fragmentHeightTofill and
     * the custom-height flag.
     */
    private boolean isDefaultHeight=false ;//this flag is used to set wrap_content value
    private InlinePageFragment parentPageFragment;
    /**
     * The most recently shown overflow popup; it is kept so onConfigurationChanged can dismiss it.
     */
    private PopupWindow popup;

    /**
     * Initialises the activity, display and popup width used by the inline view fragments.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a ZCActionBarActivity or this cast throws; mActivity and
        // display are used by the sizing and popup code, so onCreate has to run before them.
        mActivity = (ZCActionBarActivity)getActivity();
        display = getActivity().getWindowManager().getDefaultDisplay();
        if(ZOHOCreator.isTablet(mActivity)){
            popupMenuWidthFactor = 0.4f;
        }else{
            popupMenuWidthFactor = 0.5f;
        }
    }

    public void setInlineView(boolean isInlineView) {
        this.isInlineView = isInlineView;
    }

    public void setDummyZCComponent(ZCComponent dummyZCComponent) {
        this.dummyZCComponent = dummyZCComponent;
    }

    public void setFragmentHeightTofill(int fragmentHeightTofill) {
        this.fragmentHeightTofill = fragmentHeightTofill;
    }

    public void setInlineReportHelper(ListReportFragment.InlineReportHelper inlineReportHelper) {
        this.inlineReportHelper = inlineReportHelper;
    }

    public void setZcHtmlTag(ZCHtmlTag zcHtmlTag) {
        this.zcHtmlTag = zcHtmlTag;
    }

    /**
     * This method will set all the view properties required for inline fragments.
     */
    public void setInlineViewProperties(ZCHtmlTag zcHtmlTag, ZCComponent dummyZCComponent, int fragmentHeightTofill,
                                        ListReportFragment.InlineReportHelper inlineReportHelper, boolean isFromZML) {
        setDummyZCComponent(dummyZCComponent);
        setFragmentHeightTofill(fragmentHeightTofill);
        setInlineReportHelper(inlineReportHelper);
        setZcHtmlTag(zcHtmlTag);
        setInlineView(true);
        // The placeholder component is marked inline and carries the tag, so code that later
        // receives only the component can still tell how it is embedded.
        if (dummyZCComponent != null) {
            dummyZCComponent.setZCHtmlTag(zcHtmlTag);
            dummyZCComponent.setInlineComponent(true);
            dummyZCComponent.setZMLInlineComponent(isFromZML);
            if(zcHtmlTag!=null) {
                // The query string comes from the tag's field-value params, so it is set only when
                // a tag is present.
                dummyZCComponent.setQueryString(zcHtmlTag.getFieldValueParams());
            }
        }
        if(inlineReportHelper != null){
            // Registering here lets the helper reach this fragment; onExecuteReportAction later
            // marks it as the current one.
            inlineReportHelper.addZCViewInterface(this);
        }
        setFromZML(isFromZML);
    }

    protected void showInlineLoading(View v){
        showInlineLoading(v,true);
    }
    /**
     * This method will be used for showing loading indicators at the fragment level for inline flows
     */
    protected void showInlineLoading(View v,boolean isLoadingMsgNeeded) {
        // Non-inline fragments and missing views get no inline loading treatment at all.
        if (!isInlineView || v == null) {
            return;
        }
        // The ZML path sizes the view to its final height at once and turns on the shared loading
        // flag; every other case turns that flag off and shows a text message instead.
        if(isFromZML && isLoadingMsgNeeded) {
            v.setLayoutParams(getLayoutParamsForFragment(v));
            MobileUtil.setShowLoading(true);
        }
        else {
            MobileUtil.setShowLoading(false);
            if(zcHtmlTag != null) {
                // The message view is looked up in getFragmentView(), not in v.
                ProximaNovaTextView proximaNovaTextView = (ProximaNovaTextView) getFragmentView().findViewById(R.id.inlineview_loading_msg);
                if(proximaNovaTextView!=null) {
                    // A message that is an empty string is replaced with the default loading text
                    // plus "..."; a null message is left as it is and passed to setText.
                    if (zcHtmlTag.getLoadingMessage() != null && zcHtmlTag.getLoadingMessage().isEmpty()) {
                        zcHtmlTag.setLoadingMessage(mActivity.getResources().getString(R.string.htmlpage_loadingview) + "...");
                    }
                    proximaNovaTextView.setText(zcHtmlTag.getLoadingMessage());
                    proximaNovaTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Resolves the height in this order: WRAP_CONTENT when isDefaultHeight is set, then
     * fragmentHeightTofill when it is positive or custom height is on, otherwise 70% of the
     * display. For example, in portrait with a 1920 px display height and a fill height of 0, the
     * result is 1344; in landscape the display width is used instead.
     */
    private ViewGroup.LayoutParams getLayoutParamsForFragment(View v) {
        int height ;

        if(!isDefaultHeight){
            if (fragmentHeightTofill > 0 || isCustomHeightEnabled) {
                height = fragmentHeightTofill;
            } else {
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    height = (int) (display.getHeight() * 0.7);
                } else {
                    height = (int) (display.getWidth() * 0.7);
                }
            }
        } else{
            height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        ViewGroup.LayoutParams params;
        // Existing params are reused so that their concrete subclass and margins survive; only the
        // height and the MATCH_PARENT width are overwritten.
        if (v.getLayoutParams() != null) {
            params = v.getLayoutParams();//we are reusing the params for few cases
            params.height = height;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            params = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        }
        return params;
    }

    /**
     * This method will finish all the inline loading operations performed,here its replacing the loader view
     * with the success views with proper dimension.
     */
    protected void finishInlineLoading(View v){
        if(!isInlineView || v == null ){
            return;
        }
        // v must contain the loading message view, because it is hidden here without a null check.
        v.findViewById(R.id.inlineview_loading_msg).setVisibility(View.GONE);
        // ZML views were already sized in showInlineLoading, so only non-ZML views are resized
        // once loading ends.
        if(!isFromZML){
            v.setLayoutParams(getLayoutParamsForFragment(v));
        }
    }

    /**
     * Applies the resolved height without touching the loading message, for callers that resize
     * outside the loading flow.
     */
    protected void setFragmentHeight(View v ){
        if(!isInlineView || v == null ){
            return;
        }
        v.setLayoutParams(getLayoutParamsForFragment(v));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup's width and position were computed for the old orientation, so it is closed
        // rather than left misplaced.
        if(popup != null){
            popup.dismiss();
        }
    }

    /**
     * This method will be used to set the title for the inline view
     */
    protected void setInlineViewTitle(View inlineView,ZCComponent zcComponent) {
        if (inlineView == null) {
            return;
        }
        RelativeLayout titlelayout = (RelativeLayout)inlineView.findViewById(R.id.individual_view_title_layout);
        // This hide is overridden below whenever a tag is present, because the tag branch sets the
        // layout visibility again.
        if(!isInlineView){
            titlelayout.setVisibility(View.GONE);
        }
        ProximaNovaTextView titleTextview = (ProximaNovaTextView) inlineView.findViewById(R.id.individual_view_title_textview);
        if(zcHtmlTag !=null) {
            titlelayout.setVisibility(View.VISIBLE);
            if (zcHtmlTag.hasTitle()) {
                titlelayout.setVisibility(View.VISIBLE);
                titleTextview.setVisibility(View.VISIBLE);
                titleTextview.setText(MobileUtil.getDisplayNameFromLinkName(zcComponent.getComponentName()));
                // A color of -1 means the tag sets no header color, so the default text color is
                // kept.
                if(zcHtmlTag.getHeaderTextColor() != -1){
                    titleTextview.setTextColor(zcHtmlTag.getHeaderTextColor());
                }
            } else {
                // Without a title, the header stays visible only to hold the menu icons; for
                // example, if the header menu is allowed, the layout is shown and the title text
                // is hidden.
                if(zcHtmlTag.isHeaderMenuAllowed()){
                    titleTextview.setVisibility(View.GONE);
                    titlelayout.setVisibility(View.VISIBLE);
                }else {
                    titlelayout.setVisibility(View.GONE);
                }
            }// if the title and navigation menu are not needed, we will hide the complete header view.
        }
    }

    /**
     * A record-summary variant of the title setup: the header shows only for an inline view whose
     * tag has a title, and isHeaderMenuAllowed is not consulted.
     */
    protected void setInlineViewTitleForRecSummary(View inlineView,ZCComponent zcComponent){
        if (inlineView == null) {
            return;
        }
        RelativeLayout titlelayout = (RelativeLayout)inlineView.findViewById(R.id.individual_view_title_layout);
        if(isInlineView){
            if(zcHtmlTag==null)
                titlelayout.setVisibility(View.GONE);
            if(zcHtmlTag != null){
                if(zcHtmlTag.hasTitle()) {
                    titlelayout.setVisibility(View.VISIBLE);
                    ProximaNovaTextView titleTextview = (ProximaNovaTextView) inlineView.findViewById(R.id.individual_view_title_textview);
                    titleTextview.setVisibility(View.VISIBLE);
                    titleTextview.setText(MobileUtil.getDisplayNameFromLinkName(zcComponent.getComponentName()));
                    if(zcHtmlTag.getHeaderTextColor() != -1){
                    titleTextview.setTextColor(zcHtmlTag.getHeaderTextColor());
                    }
                } else {
                    titlelayout.setVisibility(View.GONE);
                }
            }// if the title is not needed, we will hide the complete header view.
        } else {
            titlelayout.setVisibility(View.GONE);
        }
    }

    protected void setInlineViewNavigationMenu(View inlineView){
        setInlineViewNavigationMenu(inlineView,false);
    }

    protected void setInlineViewNavigationMenu(View inlineView,boolean isFromInlineRecordSummary){
        // Does nothing without a report from getZCView(), because the header actions are read from
        // it.
        if(inlineView == null || getZCView()==null){
            return;
        }
        View titlelayout = inlineView.findViewById(R.id.individual_view_title_layout);
        ProximaNovaTextView inlineViewOverflowIcon = (ProximaNovaTextView) titlelayout.findViewById(R.id.inlineview_moreicon);
        ProximaNovaTextView firstActionView =  (ProximaNovaTextView) titlelayout.findViewById(R.id.inlineview_first_action_icon);
        // The icons are configured first, because the title's right margin below depends on their
        // final visibility.
        updateInlineViewHeaderMenuActions(inlineView,firstActionView,inlineViewOverflowIcon,isFromInlineRecordSummary);
        ProximaNovaTextView titleTextView = (ProximaNovaTextView) inlineView.findViewById(R.id.individual_view_title_textview);//this will get used if title is there
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
        // Space is reserved to the right of the title for the icons: both visible gives 100dp,
        // neither gives 10dp, and exactly one gives 50dp.
        if(firstActionView.getVisibility() == View.VISIBLE && inlineViewOverflowIcon.getVisibility() == View.VISIBLE){
            params.rightMargin = MobileUtil.dp2px(100,mActivity);
        }else if(firstActionView.getVisibility() != View.VISIBLE && inlineViewOverflowIcon.getVisibility() != View.VISIBLE){
            params.rightMargin = MobileUtil.dp2px(10,mActivity);
            // With no icons, a record summary hides the header when there is no title. Other views
            // also keep it when auto filter is allowed and the report has custom filters, since
            // setCustomFilterEnableState puts the filter dropdown on this title.
            if(isFromInlineRecordSummary) {
                if (zcHtmlTag != null && !zcHtmlTag.hasTitle()) {
                    titlelayout.setVisibility(View.GONE);
                }
            }else{
                if (zcHtmlTag != null && !zcHtmlTag.hasTitle()) {
                    if (!zcHtmlTag.isAutoFilterAllowed() || !(getZCView().getCustomFilters().size()>0)) {
                        titlelayout.setVisibility(View.GONE);
                    }
                }//this will hide the header view whole when both title and menu are not displayed
            }
        }else{
            params.rightMargin = MobileUtil.dp2px(50,mActivity);
        }
        titleTextView.setLayoutParams(params);
    }

    /**
     * Decides which header icons show and what they do. The actions come from the summary-specific
     * source or the general navigation menu, depending on the flag.
     */
    private void updateInlineViewHeaderMenuActions(final View inlineView,ProximaNovaTextView firstActionView, ProximaNovaTextView inlineViewOverflowIcon,boolean isFromInlineRecordSummary) {
        final ZCReport zcReport = getZCView();
        final ZCRecordAction navigationActions;
        if(isFromInlineRecordSummary){
            navigationActions = ZCViewUtil.getNavigationActionsForInlineSummary(zcReport,zcHtmlTag,isInlineView);
        }else {
            navigationActions = ZCViewUtil.getNavigationMenuAction(zcReport,zcHtmlTag, isInlineView, mActivity);
        }

        final boolean finalIsFirstActionRevealed;
        // With no report or no action list, both icons are hidden.
        if(zcReport == null || navigationActions == null || navigationActions.getActions() == null) {
            inlineViewOverflowIcon.setVisibility(View.GONE);
            firstActionView.setVisibility(View.GONE);
            return;
        }
        inlineViewOverflowIcon.setEnabled(getMenuEnableState() && inlineFlowMenuEnableState);
        firstActionView.setEnabled(getMenuEnableState() && inlineFlowMenuEnableState);
        // On a bulk-action screen the overflow icon becomes a single button for the bulk action;
        // if there is no bulk action, the method returns and leaves the icons' visibility
        // unchanged.
        if(zcReport.isBulkActionScreen()){
            if(zcReport.getBulkAction() == null){
                return;
            }
            inlineViewOverflowIcon.setText(MobileUtil.getStringForActionType(zcReport.getBulkAction().getType(), mActivity));
            inlineViewOverflowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored while MobileUtil reports loader type 1000.
                    if(MobileUtil.getLoaderType()!= 1000){
                        executeBulkAction(zcReport.getBulkAction());
                    }
                }
            });
            inlineViewOverflowIcon.setVisibility(View.VISIBLE);
            firstActionView.setVisibility(View.GONE);
        } else {
            if (navigationActions.getActions().size() == 0) {
                inlineViewOverflowIcon.setVisibility(View.GONE);
                firstActionView.setVisibility(View.GONE);
                return;
            }
            // An ADD action in first place is promoted to a direct button when it is flagged to be
            // revealed or is the only action; record summaries never promote. For example, [ADD]
            // puts the add symbol on the overflow icon, and [ADD, EXPORT] with reveal shows ADD
            // separately and leaves EXPORT in the popup.
            if (!isFromInlineRecordSummary && ((navigationActions.isRevealFirstAction() && navigationActions.getActions().get(0).getType() == ZCActionType.ADD) || (navigationActions.getActions().get(0).getType() == ZCActionType.ADD && navigationActions.getActions().size() == 1))) {
                final ZCAction zcAction = navigationActions.getActions().get(0);
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MobileUtil.getLoaderType() != 1000) {
                            handleMenuSelection(zcAction);
                        }
                    }
                };
                if (navigationActions.getActions().size() == 1) {
                    inlineViewOverflowIcon.setText(MobileUtil.getStringForActionType(zcAction.getType(), mActivity));
                    inlineViewOverflowIcon.setOnClickListener(clickListener);
                    firstActionView.setVisibility(View.GONE);
                    inlineViewOverflowIcon.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // Revealing the first action makes the popup start at index 1, so ADD is not
                    // listed twice.
                    finalIsFirstActionRevealed = true;
                    firstActionView.setText(MobileUtil.getStringForActionType(zcAction.getType(), mActivity));
                    firstActionView.setOnClickListener(clickListener);
                    firstActionView.setVisibility(View.VISIBLE);
                    // The overflow icon is made visible again below, so the remaining actions stay
                    // reachable.
                    inlineViewOverflowIcon.setVisibility(View.GONE);
                }
            } else {
                finalIsFirstActionRevealed = false;
                firstActionView.setVisibility(View.GONE);
            }
            inlineViewOverflowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupNavigationMenu(inlineView, zcReport, finalIsFirstActionRevealed ? 1 : 0, navigationActions, inlineViewOverflowIcon,isFromInlineRecordSummary);
                }
            });
            inlineViewOverflowIcon.setText(mActivity.getResources().getString(R.string.icon_more));
            inlineViewOverflowIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the actions from fromPosition onward in a list popup anchored to the overflow icon.
     * List positions are offset by fromPosition: with fromPosition 1, tapping row 0 runs action
     * index 1.
     */
    private void showPopupNavigationMenu(View inlineView, final ZCReport zcReport, final int fromPosition, final ZCRecordAction navigationActions, final View popupLoc , final boolean isFromRecordSummary) {
        popup = new PopupWindow(mActivity);
        CustomLinearLayout layout = (CustomLinearLayout) mActivity.getLayoutInflater().inflate(R.layout.action_more_popup, null);
        // The popup list's maximum height is capped at the inline view's height minus 4dp.
        layout.setMaxHeight(inlineView.getMeasuredHeight() - MobileUtil.dp2px(4, mActivity));
        ListView list = (ListView) layout.findViewById(R.id.action_more_popup_window);
        ProximaNovaTextView mTitleView = (ProximaNovaTextView) layout.findViewById(R.id.action_more_titleView);
        mTitleView.setIsFixedFontSize(true);
        mTitleView.setVisibility(View.GONE);
        List<String> listOfActionNames = new ArrayList<String>();
        List arrayListToAdjust = new ArrayList();
        //copy the actions, skipping the first one if it is already displayed.
        for (int i = fromPosition; i < navigationActions.getActions().size(); i++) {
            listOfActionNames.add(navigationActions.getActions().get(i).getActionDisplayName());
            arrayListToAdjust.add(navigationActions.getActions().get(i));
        }
        MobileUtil.ActionsListViewAdapter mAdapter = new MobileUtil.ActionsListViewAdapter(mActivity, listOfActionNames, true,zcReport, arrayListToAdjust);
        list.setDivider(null);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // EXPORT opens the export options anchored at the overflow icon, but only once the
                // storage permission check passes.
                if(navigationActions.getActions().get(fromPosition + position).getType() == ZCActionType.EXPORT){
                     if (MobileUtil.checkAppPermission(mActivity, null, MobileUtil.PERMISSION_TYPE_STORAGE, 200, true)) {
                        ZCViewUtil.constructPopupForExportOptions(popupLoc,mActivity,zcReport,true,InlineViewFragment.this);
                    }
                }else {
                    // Record summaries go through handleMenuSelection, which subclasses can
                    // override; other views run the action directly.
                    if(isFromRecordSummary){
                        handleMenuSelection(navigationActions.getActions().get(position+fromPosition));
                    }else {
                        MobileUtil.executeAction(mActivity, navigationActions.getActions().get(position + fromPosition), -1, -1, -1, null, zcReport, true,InlineViewFragment.this);
                    }
                }
                // The popup closes after any tap, including when the permission check did not
                // pass.
                popup.dismiss();
            }
        });
        // Landscape uses the display height, so a 1080x1920 phone gets 540 px both in portrait
        // (width 1080) and in landscape (height 1080).
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            popup.setWidth((int) (mActivity.getWindowManager().getDefaultDisplay().getHeight() * popupMenuWidthFactor));
        } else {
            popup.setWidth((int) (mActivity.getWindowManager().getDefaultDisplay().getWidth() * popupMenuWidthFactor));
        }
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setContentView(layout);
        popup.setAnimationStyle(R.style.popup_overflow_animation);
        // On Lollipop and later the popup gets a rounded background and a 7dp elevation; older
        // versions get a plain background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
            popup.setElevation(MobileUtil.dp2px(7,getContext()));
        } else {
            popup.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.profile_view_bg));
        }
        int margin = MobileUtil.dp2px(4, mActivity);
        int[] loc = new int[2];
        popupLoc.getLocationOnScreen(loc);
        // The popup's right edge is placed 4dp left of the icon's right edge, and its top 4dp
        // below the icon's top. For example, with the icon at x 1000 and 80 px wide, a 540 px
        // popup and a 12 px margin, x is 528.
        popup.showAtLocation(popupLoc, Gravity.NO_GRAVITY, loc[0] - popup.getWidth() + popupLoc.getMeasuredWidth() - margin, loc[1] + margin);
    }

    public boolean isInlineViewFlow() {
        return isInlineView;
    }

    public Fragment getFragment() {
        return this;
    }

    /**
     * Marks this fragment as the helper's current view interface, so later helper callbacks go to
     * it.
     */
    public void onExecuteReportAction() {
        if(inlineReportHelper != null) {
            inlineReportHelper.setCurrentZCViewInteface(this);
        }
    }

    public void setFromZML(boolean isFromZML) {
        this.isFromZML = isFromZML;
    }

    /**
     * A non-inline view updates the activity toolbar, while an inline view updates its own title.
     * The filter dropdown icon is added or removed only when the report has custom filters and
     * auto filter is allowed.
     */
    protected void setCustomFilterEnableState(ZCReport zcReport,View inlineView,boolean isEnable,boolean isAutoFilterAllowed){
        if(!isInlineView){
            ZCViewUtil.setEnabledPropertyForView(mActivity.findViewById(R.id.tool_bar_custom_layout), isEnable);
            if(zcReport.getCustomFilters().size() > 0&&isAutoFilterAllowed ){
                ProximaNovaTextView actionBarTitleTextView = (ProximaNovaTextView) mActivity.findViewById(R.id.actionBarTitle);
                if(isEnable) {
                    ZCViewUtil.setDropDownIconToCustomFilter(actionBarTitleTextView,mActivity,isInlineView,zcHtmlTag);
                }else {
                    actionBarTitleTextView.setCompoundDrawables(null,null,null,null);
                }
            }
        }else{
            ProximaNovaTextView inlineViewTitle = (ProximaNovaTextView)inlineView.findViewById(R.id.individual_view_title_textview);
            ZCViewUtil.setEnabledPropertyForView(inlineViewTitle, isEnable);
            if(zcReport.getCustomFilters().size() > 0 && isAutoFilterAllowed ){
                if(isEnable) {
                    ZCViewUtil.setDropDownIconToCustomFilter(inlineViewTitle,mActivity,isInlineView,zcHtmlTag);
                }else {
                    inlineViewTitle.setCompoundDrawables(null,null,null,null);
                }
            }
        }
    }

    /**
     * An empty hook that the bulk-action button calls; subclasses that support bulk actions
     * override it.
     */
    protected void executeBulkAction(ZCAction zcAction){

    }

    protected void handleMenuSelection(ZCAction zcAction){
        MobileUtil.executeAction(mActivity,zcAction,-1,-1,-1,null,getZCView(),true,this);
    }
    /**
     * An overridable gate for the header icons; it is combined with inlineFlowMenuEnableState.
     */
    protected boolean getMenuEnableState(){
        return true;
    }

    /**
     * Before a report action runs in an inline view, this component and report are published as
     * the global current ones and this fragment becomes the helper's current interface.
     */
    @Override
    public void onPreExecuteReportActions() {
        if(isInlineView){
            ZOHOCreator.setCurrentComponent(getZCComponent());
            ZOHOCreator.setCurrentView(getZCView());
            onExecuteReportAction();
        }
    }

    /**
     * For example, (true, 600) makes the height 600 px. With false, the fill height becomes
     * WRAP_CONTENT, which is not positive, so getLayoutParamsForFragment falls back to 70% of the
     * display unless isDefaultHeight is set.
     */
    public void setCustomHeightEnabled(boolean customHeightEnabled,int fragmentHeight) {
        this.isCustomHeightEnabled = customHeightEnabled;
        if(customHeightEnabled){
            this.fragmentHeightTofill = fragmentHeight;
        }else{
            this.fragmentHeightTofill= ViewGroup.LayoutParams.WRAP_CONTENT;
        }

    }
    /**
     * Takes precedence over every other height setting in getLayoutParamsForFragment.
     */
    protected void setIsDefaultHeight(boolean defaultHeight) {
        this.isDefaultHeight = defaultHeight;
    }
    @Override
    public abstract View getFragmentView();

    /**
     * This and the following interface callbacks are empty defaults for subclasses to override.
     */
    @Override
    public void changeZCViewDownloadDetails() {

    }
    /**
     * This method will be used to control the states before calling the async
     * task
     */
    @Override
    public void setStateAndStartAsyncTask(int loaderState) {
    }

    @Override
    public void loadMap() {

    }

    @Override
    public void updateRecordCountForBulkAction(boolean isStartEdit) {

    }
    @Override
    public void setEnableStateForReportActions(boolean enabled) {

    }
    @Override
    public void toggleShowingOfflineAndOnlineView(ZCReport zcReport,
                                                  ZCAction action) {

    }

    @Override
    public void showOfflineView(){

    }
    /**
     * Only stores the parent page fragment for later retrieval through the getter.
     */
    public void setParentPageFragment(InlinePageFragment parentPageFragment) {
        this.parentPageFragment = parentPageFragment;
    }
    public InlinePageFragment getParentPageFragment() {
        return parentPageFragment;
    }


}
