/*
 * Shows a single-choice list for one report column, either its sort order or its search operator,
 * picked by the "Options_state" int in the fragment arguments. The host must hand over the column
 * and the ReportActionsFragmentHelper through the setters before the view is created, and may also
 * set a result listener. onCreateView inflates the layout, buildListView fills the list with the
 * matching adapter and click handler, and updateTitleBar sets up the helper's title bar. A tap on
 * a row that is not yet selected reports the choice through the listener and, in tablet view,
 * navigates back.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;

import java.util.ArrayList;
import java.util.List;

public class OptionsListingFragment extends Fragment implements ReportActionsFragmentHelper.TitleBarListener
{
    /**
     * The two states read from "Options_state". Any other value, including the default 0 when
     * there are no arguments, matches no case in buildListView, so the list gets no adapter.
     */
    public static final int SORT_OPTIONS = 100;
    public static final int SEARCH_OPERATOR_OPTIONS = 101;

    private int state = 0;
    private Context mContext;
    private View fragmentView;

    private ZCColumn zcColumn;
    private ListView mListview;
    private ReportActionsFragmentHelper actionsFragmentHelper;
    private ProximaNovaTextView noOptionsTextView;
    private ReportActionsFragmentHelper.OnFragmentResultListener fragmentResultListener;

    public OptionsListingFragment()
    {

    }

    @Override
    public void onNegativeBtnPressed()
    {

    }

    /**
     * Does nothing and returns -1; updateTitleBar hides the positive button for this screen.
     */
    @Override
    public int onPositiveBtnPressed()
    {
        return -1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        if (getArguments() != null)
        {
            state = getArguments().getInt("Options_state");
        }

        // Both list states read zcColumn and the helper, so if either was not set through its
        // setter no layout is inflated and null is returned, leaving the fragment without a view.
        if ((state == SORT_OPTIONS) || (state == SEARCH_OPERATOR_OPTIONS))
        {
            if (actionsFragmentHelper == null || zcColumn == null)
            {
                return null;
            }
        }

        mContext = getContext();
        fragmentView = inflater.inflate(R.layout.list_options_fragment_layout, container, false);
        mListview = (ListView) fragmentView.findViewById(R.id.listview);
        noOptionsTextView = (ProximaNovaTextView) fragmentView.findViewById(R.id.no_options_textview);
        buildListView();
        updateTitleBar();
        return fragmentView;
    }
    
    public void setZcColumn(ZCColumn zcColumn)
    {
        this.zcColumn = zcColumn;
    }

    public void setReportActionsFragmentHelper(ReportActionsFragmentHelper actionsFragmentHelper)
    {
        this.actionsFragmentHelper = actionsFragmentHelper;
    }

    private void buildListView()
    {
        switch (state)
        {
            case SORT_OPTIONS:
            {
                // The three labels and the current label come from the same string resources, so
                // the current label matches one row. For example, a column with sort value 2 opens
                // with the descending row checked.
                final AdapterForChooserList mChooserAdapter = new AdapterForChooserList(mContext, getSortOptions(), getSelectedSortOption(zcColumn));
                mListview.setAdapter(mChooserAdapter);
                mListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id)
                    {
                        // A tap on the row that is already checked is ignored, so the same choice
                        // is never reported twice.
                        if (!mChooserAdapter.isChecked(position))
                        {
                            mChooserAdapter.toggleChecked(position);
                            if (fragmentResultListener != null)
                            {
                                // ZC_COLUMN carries the column and SELECTED_STRING the chosen label, and 200
                                // is passed as the result code to the listener.
                                SparseArray array = new SparseArray();
                                array.put(ReportActionsFragmentHelper.OnFragmentResultListener.ZC_COLUMN, zcColumn);
                                array.put(ReportActionsFragmentHelper.OnFragmentResultListener.SELECTED_STRING, mChooserAdapter.getSelectedString());
                                fragmentResultListener.onFragmentResult(getTag(), 200, array);
                            }
                            // Going back happens only in tablet view with a back/cancel view
                            // present; otherwise the fragment stays on screen after the result is
                            // sent.
                            if (actionsFragmentHelper != null && actionsFragmentHelper.isTabletView() && actionsFragmentHelper.getBackOrCancelTextview() != null)
                            {
                                actionsFragmentHelper.navigateToBack();
                            }
                        }
                    }
                });
                break;
            }

            case SEARCH_OPERATOR_OPTIONS:
            {
                // The rows are the operator labels for this field type, and the current operator
                // is turned into a label from that same label set so it can be matched against the
                // rows.
                List<String> list = MobileUtil.getsearchConditionList(zcColumn.getType(), mContext);
                String searchCondition = MobileUtil.getSearchOperatorString(mContext,zcColumn.getCondition().getOperator(), zcColumn.getType());
                
                if(ZCFieldType.isDateField(zcColumn))
                {
                    // Date fields show "before"/"after" labels for operators 20 and 21
                    if(20 == zcColumn.getCondition().getOperator())
                    {
                        searchCondition = getString(R.string.recordlisting_customsearch_label_before);
                    }
                    else if(21 == zcColumn.getCondition().getOperator())
                    {
                        searchCondition = getString(R.string.recordlisting_customsearch_label_after);
                    }
                }
                
                
                // The adapter receives the label worked out above, which for date fields may have
                // been replaced by the before/after string.
                final MultiSearchConditionSelectAdapter mAdapter = new MultiSearchConditionSelectAdapter(mContext, list, searchCondition, true);
                mListview.setAdapter(mAdapter);
                mListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        if (!mAdapter.isValueSelected(position))
                        {
                            mAdapter.toggleChecked(position);
                            // The checked item is read only after toggling, so it is the label
                            // just tapped and not the earlier one.
                            String selectedOperator = mAdapter.getCheckedItem();
                            if (fragmentResultListener != null)
                            {
                                // Unlike the sort result, only the operator label under SELECTED_STRING is
                                // sent, not the column.
                                SparseArray<Object> array = new SparseArray<>();
                                array.put(ReportActionsFragmentHelper.OnFragmentResultListener.SELECTED_STRING, selectedOperator);
                                fragmentResultListener.onFragmentResult(getTag(), 200, array);
                            }
                            if (actionsFragmentHelper != null && actionsFragmentHelper.isTabletView() && actionsFragmentHelper.getBackOrCancelTextview() != null)
                            {
                                actionsFragmentHelper.navigateToBack();
                            }
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Ascending, descending and none are added in that order, using the same strings that
     * getSelectedSortOption returns.
     */
    private List<String> getSortOptions()
    {
        List<String> list = new ArrayList<>();
        list.add(mContext.getString(R.string.recordlisting_label_ascending));
        list.add(mContext.getString(R.string.recordlisting_label_descending));
        list.add(mContext.getString(R.string.ui_label_none));

        return list;
    }

    /**
     * Maps the column's sort value to a label: 1 gives ascending, 2 gives descending, and any
     * other value, such as 0, gives none.
     */
    private String getSelectedSortOption(ZCColumn column)
    {
        switch (column.getSortValue())
        {
            case 1:
            {
                return mContext.getString(R.string.recordlisting_label_ascending);
            }

            case 2:
            {
                return mContext.getString(R.string.recordlisting_label_descending);
            }

            default:
            {
                return mContext.getString(R.string.ui_label_none);
            }
        }
    }

    public void setFragmentResultListener(ReportActionsFragmentHelper.OnFragmentResultListener fragmentResultListener)
    {
        this.fragmentResultListener = fragmentResultListener;
    }

    /**
     * Each helper view is checked for null before use, and the method returns early when there is
     * no helper. The back/cancel view shows the back-arrow icon string, the positive button is
     * hidden, and the title shows the column's display name.
     */
    @Override
    public void updateTitleBar()
    {
        if (actionsFragmentHelper == null)
        {
            return;
        }
        if (actionsFragmentHelper.getBackOrCancelTextview() != null)
        {
            actionsFragmentHelper.getBackOrCancelTextview().setText(getString(R.string.icon_backarrow));
        }

        if (actionsFragmentHelper.getPositiveBtnTextview() != null)
        {
            actionsFragmentHelper.getPositiveBtnTextview().setVisibility(View.GONE);
        }

        if (actionsFragmentHelper.getTitleTextView() != null)
        {
            actionsFragmentHelper.getTitleTextView().setText(zcColumn.getDisplayName());
        }
    }
}
