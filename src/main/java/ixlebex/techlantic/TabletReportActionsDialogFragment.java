/*
 * Shows a tablet dialog for one report action (search, group by, sort, show or hide columns,
 * filter, bulk edit) that hosts a stack of child fragments inside a card, with a title and two
 * buttons shared by those fragments. The static show method builds it with a helper that supplies
 * the report and is told of success. The dialog picks the root fragment by action type and hands
 * itself to it as the ReportActionsFragmentHelper, so child fragments can push further screens, go
 * back or finish. The negative button walks back the child stack and dismisses at the root; the
 * positive button asks the top fragment for a result and closes on 200. Window size is recomputed
 * from orientation on start, on configuration change and when the keyboard shows or hides.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCReport;

import java.util.List;

public class TabletReportActionsDialogFragment extends DialogFragment implements ReportActionsFragmentHelper{
    private ProximaNovaTextView negativeBtn,positiveBtn,titleTextview;
    private static final String LIST_OPTIONS = "List_Options";
    private static final String SEARCH_HISTORY = "Search_history";
    private static final String SEARCH_CONDITION_SELECT = "Search_condition";
    private static final String SEARCH_HISTORY_DETAIL = "Search_history";
    private static final String REPORT_ACTIONS_FRAGMENT = "Report_actions_fragment";
    private FragmentManager childFragmentManager;
    private View fragmentView,primaryContainer,secondaryContainer;
    private boolean isFieldsListingView = true;
    private TabletActionsAdapter mAdapter;
    private List<ZCColumn> zcColumns;
    private RecyclerView mRecyclerView;
    private ListView sortOptionChooserListview;
    private ProximaNovaTextView noFieldsTextview;
    private TabletReportActionsHelper mActionsHelper;
    private ZCActionType actionType;
    private Context mContext;
    private ZCReport zcReport;
    private Display display;
    private CardView containerView;
    private int themeColor = Color.BLACK;
    private int resultStatus = 0;

    /**
     * Used when the framework re-creates the fragment; mContext, zcReport and actionType then stay
     * null, so onCreateView returns no view.
     */
    public TabletReportActionsDialogFragment(){

    }

    /**
     * The report is read from the helper here, so the helper must be non-null before construction;
     * the static show method checks that.
     */
    public TabletReportActionsDialogFragment(Context mContext, TabletReportActionsHelper actionsHelper, ZCActionType actionType, int themeColor) {
        this.mContext = mContext;
        this.actionType = actionType;
        this.themeColor = themeColor;
        this.mActionsHelper = actionsHelper;
        zcReport = mActionsHelper.getZCView();
    }

    /**
     * Requires a non-null zcAction and an activity that is an AppCompatActivity, or the cast below
     * throws ClassCastException. The helper is flagged as shown before the transaction, and
     * onDismiss clears that flag.
     */
    public static void showReportActionsDialogFragmentForTablet(Activity activity, TabletReportActionsHelper actionsHelper, ZCAction zcAction, int themeColor) {
        if(actionsHelper==null)
            throw new IllegalArgumentException("TabletReportActionsHelper should not be null");
        TabletReportActionsDialogFragment mDialogFragment = new TabletReportActionsDialogFragment(activity, actionsHelper, zcAction.getType(), themeColor);
        actionsHelper.setActionsDialogShown(true);
        FragmentManager fragmentManager = ((AppCompatActivity)activity).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Any dialog already shown under the same tag is removed in the same transaction, so at
        // most one copy stays on screen.
        Fragment prev = fragmentManager.findFragmentByTag("TabletActions");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        mDialogFragment.show(ft, "TabletActions");
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(mContext==null)
            mContext = getActivity();
        // Bails out with no view when state from the full constructor is missing or when
        // MobileUtil.startAppFromSplashIfAppKilled returns true, before any view lookup can fail.
        if(mContext == null || zcReport == null || actionType==null || MobileUtil.startAppFromSplashIfAppKilled(getActivity()))
            return null;
        display = getActivity().getWindowManager().getDefaultDisplay();
        fragmentView = inflater.inflate(R.layout.tablet_actions_layout, container, false);
        containerView = (CardView) fragmentView.findViewById(R.id.tablet_dialog_container);
        // Before Lollipop the card corner radius is set in code to 4dp, converted to pixels for
        // this context.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
            containerView.setRadius(MobileUtil.dp2px(4,mContext));
        negativeBtn = (ProximaNovaTextView) fragmentView.findViewById(R.id.tablet_actions_negative_btn);
        positiveBtn = (ProximaNovaTextView) fragmentView.findViewById(R.id.tablet_actions_positive_btn);
        positiveBtn.setAllCaps(true);
        titleTextview = (ProximaNovaTextView) fragmentView.findViewById(R.id.tablet_actions_title);
        primaryContainer = fragmentView.findViewById(R.id.tablet_actions_primary_parent);
        childFragmentManager = getChildFragmentManager();
        setTitle();
        // The root fragment uses the same string as its tag and its back-stack name, so it is the
        // single entry counted below and getCurrentFragmentAtTopOfStack can find it by name.
        // Unlike startFragment, it is added without slide animations.
        childFragmentManager.beginTransaction().add(R.id.tablet_actions_primary_parent,getFragment(),REPORT_ACTIONS_FRAGMENT).addToBackStack(REPORT_ACTIONS_FRAGMENT).commit();
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One entry or fewer means only the root screen is showing, so Back closes the
                // whole dialog.
                if(childFragmentManager.getBackStackEntryCount()<=1)
                    dismiss();
                else{
                    // The top fragment is told before it is popped, then the fragment that becomes
                    // the top refreshes the shared title bar and buttons.
                    Fragment currentFragment = getCurrentFragmentAtTopOfStack();
                    if(currentFragment instanceof ReportActionsFragmentHelper.TitleBarListener)
                        ((ReportActionsFragmentHelper.TitleBarListener)currentFragment).onNegativeBtnPressed();
                    childFragmentManager.popBackStackImmediate();
                    Fragment fragmentAtTopOfStack = getCurrentFragmentAtTopOfStack();
                    if(fragmentAtTopOfStack instanceof ReportActionsFragmentHelper.TitleBarListener)
                        ((ReportActionsFragmentHelper.TitleBarListener)fragmentAtTopOfStack).updateTitleBar();
                }
            }
        });
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment currentFragment = getCurrentFragmentAtTopOfStack();
                if (currentFragment instanceof ReportActionsFragmentHelper.TitleBarListener) {
                    // Only a result of 200 reports success and closes the dialog; any other value
                    // keeps the current screen open.
                    int result = ((ReportActionsFragmentHelper.TitleBarListener) currentFragment).onPositiveBtnPressed();
                    if(result == 200){
                        if(mActionsHelper!=null)
                            mActionsHelper.onReportActionSuccess(actionType);
                        dismiss();
                    }
                }
            }
        });
        return fragmentView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses mContext, or the activity when the framework re-created this fragment.
        return new Dialog(mContext != null ? mContext : getActivity(), R.style.TabletDialogTheme);
    }

    /**
     * Needs at least one back-stack entry, since index count minus one is read. It works because
     * every entry is pushed with its fragment tag as its name.
     */
    private Fragment getCurrentFragmentAtTopOfStack() {
        String fragmentTagAtTopOfStack = childFragmentManager.getBackStackEntryAt(childFragmentManager.getBackStackEntryCount() - 1).getName();
        return childFragmentManager.findFragmentByTag(fragmentTagAtTopOfStack);
    }

    /**
     * Search, group by, sort and show or hide columns share ReportActionsFragment; filter and bulk
     * edit get their own fragments; any other type gets an empty Fragment. Each real fragment gets
     * this dialog as its helper.
     */
    private Fragment getFragment(){
        switch (actionType){
            case SEARCH:
            case GROUP_BY:case SORT:
            case SHOW_HIDE_COLUMN:
                ReportActionsFragment reportActionsFragment =  new ReportActionsFragment();
                reportActionsFragment.setReportActionsFragmentHelper(this);
                return reportActionsFragment;
            case FILTER:
                FilterOnlyFragment filterOnlyFragment = new FilterOnlyFragment();
                filterOnlyFragment.setReportActionsFragmentHelper(this);
                return filterOnlyFragment;
            case BULK_EDIT:
                BulkEditFragment bulkEditFragment = new BulkEditFragment();
                bulkEditFragment.setReportActionsFragmentHelper(this);
                return bulkEditFragment;
            default:
                return new Fragment();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the shown flag set in the static show method.
        mActionsHelper.setActionsDialogShown(false);
        // For show or hide column, every column's hidden state is reset on dismiss unless
        // resultStatus is -1.
        if(resultStatus!=-1 && actionType == ZCActionType.SHOW_HIDE_COLUMN){
            zcColumns = zcReport.getColumns();
            for(int position=0;position<zcColumns.size();position++)
                zcColumns.get(position).resetHiddenState();
        }
        super.onDismiss(dialog);
    }

    @Override
    public ZCReport getZCView() {
        return zcReport;
    }

    @Override
    public ProximaNovaTextView getBackOrCancelTextview(){
        return negativeBtn;
    }

    @Override
    public ProximaNovaTextView getPositiveBtnTextview(){
        return positiveBtn;
    }

    @Override
    public ProximaNovaTextView getTitleTextView() {
        return titleTextview;
    }

    @Override
    public ZCActionType getActionType() {
        return actionType;
    }

    @NonNull
    private FragmentTransaction getFragmentTransaction() {
        FragmentTransaction mTransaction = childFragmentManager.beginTransaction();
        // New screens slide in from the right and slide out to the right, both on push and on pop.
        mTransaction.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_to_right,R.anim.slide_in_from_right,R.anim.slide_out_to_right);
        return mTransaction;
    }

    @Override
    public void navigateToBack() {
        // Same back step as the negative button, but without calling onNegativeBtnPressed on the
        // fragment being removed.
        childFragmentManager.popBackStackImmediate();
        Fragment fragmentAtTopOfStack = getCurrentFragmentAtTopOfStack();
        if(fragmentAtTopOfStack instanceof ReportActionsFragmentHelper.TitleBarListener)
            ((ReportActionsFragmentHelper.TitleBarListener)fragmentAtTopOfStack).updateTitleBar();
    }

    @Override
    public void finishAction(int resultStatus) {
        // A status of 200 reports success to the helper before closing; any other status just
        // closes.
        if(resultStatus == 200 && mActionsHelper!=null)
            mActionsHelper.onReportActionSuccess(actionType);
        dismiss();
    }

    @Override
    public void startFragment(Fragment mFragment, @NonNull String fragmentTag) {
        // The tag must be non-null because it is also the back-stack name that
        // getCurrentFragmentAtTopOfStack uses for lookup.
        getFragmentTransaction().add(R.id.tablet_actions_primary_parent,mFragment,fragmentTag).addToBackStack(fragmentTag).commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        setWidthAndHeightToParams(getResources().getConfiguration());
        // A transparent window background leaves the card layout as the visible frame of the
        // dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        // Clearing these two flags lets views in the dialog take focus and open the soft keyboard;
        // ADJUST_RESIZE then resizes the window around it.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setWidthAndHeightToParams(newConfig);
    }

    /**
     * Portrait uses 70% of both display dimensions. Landscape derives both sides from display
     * height, 70% for width and 85% for height. For example, a 1000x1600 portrait display gives
     * 700x1120, and a 1600x1000 landscape display gives 700x850.
     */
    private void setWidthAndHeightToParams(Configuration configuration){
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = (int) (display.getWidth() * 0.7);
            params.height = (int) (display.getHeight() * 0.7);
        }
        else{
            params.width = (int)(display.getHeight()*0.7);
            params.height = (int)(display.getHeight()*0.85);
        }
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Bulk edit falls to the default case, so its title is empty.
     */
    private void setTitle(){
        switch (actionType){
            case SEARCH:
                titleTextview.setText(getString(R.string.ui_label_search));
                break;
            case GROUP_BY:
                titleTextview.setText(getString(R.string.recordlisting_label_group));
                break;
            case SORT:
                titleTextview.setText(getString(R.string.recordlisting_label_sort));
                break;
            case SHOW_HIDE_COLUMN:
                titleTextview.setText("Show or hide columns");
                break;
            case FILTER:
                titleTextview.setText(getString(R.string.recordlisting_label_filter));
                break;
            default:
                titleTextview.setText("");
                break;
        }
    }

    @Override
    public Dialog getDialog() {
        return super.getDialog();
    }

    /**
     * The height is recomputed first, then shrunk only by the part of the keyboard that reaches
     * past the gap below the centred dialog. For example, with display height 1600 and dialog
     * height 1120 the gap is 240: a 500px keyboard leaves 860, while a 200px keyboard changes
     * nothing.
     */
    public void onKeyboardUp(int keyboardHeight){
        setWidthAndHeightToParams(getResources().getConfiguration());
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.height -= Math.max(0, keyboardHeight-((display.getHeight()-params.height)/2));
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Restores the orientation-based size that onKeyboardUp reduced.
     */
    public void onKeyboardDown(){
        setWidthAndHeightToParams(getResources().getConfiguration());
    }

    @Override
    public boolean isTabletView() {
        return true;
    }

    /**
     * Implemented by the screen that opens the dialog. It provides the report and receives the
     * action type on success; setActionsDialogShown is set to true on show and to false on
     * dismiss.
     */
    public interface TabletReportActionsHelper{
        ZCReport getZCView();
        void onReportActionSuccess(ZCActionType zcActionType);
        void onReportActionCancelled(ZCActionType zcActionType);
        void setActionsDialogShown(boolean isShown);
    }

    /**
     * Callback carrying the chosen option string and the column it applies to.
     */
    public interface OnOptionsSelectListener{
        void onOptionSelected(String option, ZCColumn selectedColumn);
    }
}
