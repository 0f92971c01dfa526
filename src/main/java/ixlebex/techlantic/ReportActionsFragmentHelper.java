package ixlebex.techlantic;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCReport;

/**
 * Host contract for report action fragments. It supplies the report, the action type and the title
 * bar views, and it manages child fragments and how an action finishes.
 */
public interface ReportActionsFragmentHelper
{

    /**
     * Values returned by onPositiveBtnPressed and passed to finishAction. They are separate from
     * Activity result codes.
     */
    public static final int RESULT_OK = 200;
    public static final int RESULT_CANCELLED = 201;


    /**
     * <p>Get current Zoho Creator report<p/>
     * @return ZC Report
     */
    public ZCReport getZCView();

    /**
     * <p>Get current action Type<p/>
     * @return Action Type
     */
    public ZCActionType getActionType();

    /**
     * <p>Get the textview of the positive button in the title bar<p/>
     * @return positive action textview
     */
    public ProximaNovaTextView getPositiveBtnTextview();


    /**
     * <p>Get the textview of the back or negative button in the title bar<p/>
     * @return back or negative action textview
     */
    public ProximaNovaTextView getBackOrCancelTextview();
    

    /**
     * <p>Get title textview of the title bar<p/>
     * @return title textview
     */
    public ProximaNovaTextView getTitleTextView();

    /**
     * <p>To start the fragment to display in the details container<p/>
     * @param fragment
     * fragment to be displayed
     *
     * @param tag
     * tag for the fragment
     *
     */
    public void startFragment(Fragment fragment, @NonNull String tag);


    /**
     * <p>If the back button or cancel button in the tabhost is pressed then below method is executed<p/>
     */
    void navigateToBack();


    /**
     * <p>Check if current view is in tablet<p/>
     * @return a boolean value specifying whether it is a tablet view or not.
     */
    public boolean isTabletView();

    /**
     * <p>To get the result of the action from the fragment<p/>
     * @param result
     * Result can be either RESULT_OK or RESULT_CANCELLED
     *
     */
    public void finishAction(int result);

    /**
     * Implemented by the active fragment so the host can pass title bar button presses to it.
     */
    interface TitleBarListener
    {
        /**
         * <p>To update the title bar if this fragment is active now<p/>
         */
        public void updateTitleBar();

        /**
         * <p>If the positive button in the tabhost is pressed then below method is executed<p/>
         * @return an integer value whether to finish this action with result OK or result Cancelled.
         */
        int onPositiveBtnPressed();


        /**
         * <p>If the negative button in the tabhost is pressed then below method is executed<p/>
         */
        void onNegativeBtnPressed();
    }

    /**
     * Receives results from a child fragment started through startFragment. The fragment tag tells
     * which child is reporting.
     */
    interface OnFragmentResultListener
    {
        /**
         * <p>The method to be invoked in the fragment once the finish the action.</p>
         * @param fragmentTag
         * The tag for the fragment.
         *
         * @param resultCode
         * The integer value specifying the resule of the action.
         *
         * @param extras
         * The values returned by the fragment, keyed by SELECTED_STRING and ZC_COLUMN.
         *
         */
        public void onFragmentResult(String fragmentTag, int resultCode, SparseArray<Object> extras);

        /**
         * Keys into the extras SparseArray. The value under SELECTED_STRING is a String, and the
         * value under ZC_COLUMN is a ZCColumn.
         */
        public static final int SELECTED_STRING = 1100;

        public static final int ZC_COLUMN = 1101;
    }
}
