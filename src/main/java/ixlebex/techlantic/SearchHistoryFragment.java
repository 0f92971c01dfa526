/*
 * Lists the saved search criteria of the current report, grouped under day headings, and opens a
 * detail step for the tapped entry. setReportActionsFragmentHelper must be called first: the
 * report comes from the helper, and its app link name, owner and component link name key the
 * history lookup. Without the helper, no view is created. setAdapterForDownloads reads the stored
 * history, groups it by day label with duplicate criteria removed, and hands the labels and groups
 * to SearchFilterHistoryAdapter. Tapping an entry builds a SearchHistoryDetailFragment, gives it
 * the entry and the same helper, and asks the helper to show it.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SearchHistoryFragment extends Fragment implements ReportActionsFragmentHelper.TitleBarListener {
    private Activity mActivity;
    private View fragmentView;
    private ProximaNovaTextView titleTextView;
    /**
     * Day labels in first-seen order, used by the adapter as section headings. Only
     * setAdapterForDownloads adds to it, and it clears it before each fill.
     */
    List<String> viewDispNameLst = new ArrayList<String>();
    /**
     * Entry map of the most recently tapped row, which is handed to the detail fragment.
     */
    private HashMap<String,String> selectedHashMap = new HashMap<String,String>();
    private int selectedHistoryPosition;
    private float activityFontScale=1.0f;
    private OnSearchHistorySelectListener onSearchHistorySelectListener;
    private ZCReport zcReport;

    private ReportActionsFragmentHelper mReportActionsFragmentHelper;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mActivity = getActivity();
        // Returns no view when the app was restarted from the splash, or when no report is
        // reachable through the helper.
        if (MobileUtil.startAppFromSplashIfAppKilled(mActivity) || mReportActionsFragmentHelper == null || mReportActionsFragmentHelper.getZCView() == null) {
            return null;
        }

        zcReport = mReportActionsFragmentHelper.getZCView();

        activityFontScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1f);
        fragmentView = inflater.inflate(R.layout.activity_search_filter_history_new, container, false);
        // The helper's title bar is used, so the layout's own toolbar is hidden.
        fragmentView.findViewById(R.id.toolBar).setVisibility(View.GONE);


        updateTitleBar();
        setAdapterForDownloads();

        return fragmentView;
    }

    public void setReportActionsFragmentHelper(ReportActionsFragmentHelper reportActionsFragmentHelper) {
        mReportActionsFragmentHelper = reportActionsFragmentHelper;
    }

    public void setSearchHistorySelectListener(OnSearchHistorySelectListener onSearchHistorySelectListener) {
        this.onSearchHistorySelectListener = onSearchHistorySelectListener;
    }

    /**
     * Fills the list with day-grouped history for the current report, or shows the no-history
     * message on a white background when the lookup returns nothing.
     */
    private void setAdapterForDownloads()
    {
        String applinkname = zcReport.getAppLinkName();
        String appOwnername = zcReport.getAppOwner();
        String compLinkname = zcReport.getComponentLinkName();
        // The loops below fetch rows with get(i), so the rows must be keyed 0 to size-1; each row
        // maps column names to values.
        HashMap<Integer,HashMap<String,String>> getHistoryFromDb = ZOHOCreator.getRecordDBHelper().getSearchFilterHistoryInTable(applinkname,appOwnername,compLinkname);
        final ListView listView = (ListView) fragmentView.findViewById(R.id.list_view_downloadsCriteria);
        ProximaNovaTextView proximaNovaTextViewNoHistory = (ProximaNovaTextView) fragmentView.findViewById(R.id.textview_to_display_no_history_available);

        if(getHistoryFromDb.size() > 0)
        {
            viewDispNameLst.clear();
            // groups the distinct search criteria of this report by day
            HashMap<String,HashMap<Integer,HashMap<String,String>>> displayHashMap = new HashMap<String,HashMap<Integer,HashMap<String,String>>>();
            // Shared across all days, so a given criteria string appears only once in the whole
            // list, under the first day it is met in.
            ArrayList<String> checkSearchCriteriaLst = new ArrayList<String>();
            for(int i=0;i<getHistoryFromDb.size();i++)
            {
                HashMap<String,String> historyRow = getHistoryFromDb.get(i);
                // Only rows of this report start a day group; rows of other reports are skipped as
                // group starters.
                if(historyRow.get("APP_LINK_NAME").equals(applinkname) && historyRow.get("APP_OWNER").equals(appOwnername) && historyRow.get("COMP_LINK_NAME").equals(compLinkname))
                {
                    HashMap<Integer,HashMap<String,String>> dayGroup = new HashMap<Integer,HashMap<String,String>>();
                    // The result is compared with dd-MMM-yyyy strings from getTodayDate and
                    // getYesterdayDate, so it must be in that pattern for the Today and Yesterday
                    // labels to match.
                    String commondate = MobileUtil.getDateFormatModifiedDateTime("dd MMM yyyy HH:mm:ss", "dd-MMM-yyyy", historyRow.get("TIME_ZONE")); // No I18n
                    int count = 0;
                    String dayLabel = getDayOrDate(commondate);
                    // Scans from the current row onward and checks only for non-empty criteria and
                    // a matching day label. For example, take rows 0 (Today, X), 1 (Today, Y), 2
                    // (Today, X) and 3 (Yesterday, Z). With i = 0, X and Y go under Today and the
                    // repeated X is skipped. With i = 1 and 2, nothing is added because Today
                    // already exists. With i = 3, Z goes under Yesterday.
                    for(int j=i;j<getHistoryFromDb.size();j++)
                    {
                        HashMap<String,String> laterRow = getHistoryFromDb.get(j);
                        if(laterRow.get("SEARCH_CRITERIA") != null && (!laterRow.get("SEARCH_CRITERIA").isEmpty()))
                        {
                            final String getdate = MobileUtil.getDateFormatModifiedDateTime("dd MMM yyyy HH:mm:ss", "dd-MMM-yyyy", laterRow.get("TIME_ZONE")); // No I18n
                            // Once a label is in displayHashMap, no later row can add to it; this
                            // keeps each day's group built in a single pass.
                            if(dayLabel.equals(getDayOrDate(getdate)) && (!displayHashMap.containsKey(dayLabel)))
                            {
                                if(!checkSearchCriteriaLst.contains(laterRow.get("SEARCH_CRITERIA")))
                                {
                                    dayGroup.put(count, laterRow);
                                    checkSearchCriteriaLst.add(laterRow.get("SEARCH_CRITERIA"));
                                    count = count+1;
                                }
                            }
                        }
                    }
                    // A day whose rows all repeat earlier criteria gets no heading, as its group
                    // would be empty.
                    if(!displayHashMap.containsKey(dayLabel) && !dayGroup.isEmpty())
                    {
                        viewDispNameLst.add(dayLabel);
                        displayHashMap.put(dayLabel, dayGroup);
                    }
                }
            }

            fragmentView.setBackgroundColor(Color.parseColor("#EAEAEA"));
            listView.setVisibility(View.VISIBLE);
            proximaNovaTextViewNoHistory.setVisibility(View.GONE);
            final SearchFilterHistoryAdapter adapter = new SearchFilterHistoryAdapter(mActivity, viewDispNameLst,displayHashMap);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view,final int position, long id) {
                    // Section headers are not entries and are ignored on tap.
                    if(adapter.isSectionHeader(position))
                    {
                        return;
                    }
                    selectedHistoryPosition = position;
                    selectedHashMap = (HashMap<String, String>) adapter.getItem(position);
                    SearchHistoryDetailFragment searchHistoryDetailFragment = new SearchHistoryDetailFragment();
                    // The entry and helper are set before startFragment, because the detail
                    // fragment reads both as soon as its view is created.
                    searchHistoryDetailFragment.setSelectedHistory(selectedHashMap);
                    searchHistoryDetailFragment.setReportActionsFragmentHelper(mReportActionsFragmentHelper);
                    mReportActionsFragmentHelper.startFragment(searchHistoryDetailFragment,"search_history");


                }

            });
        }
        else
        {
            fragmentView.setBackgroundColor(Color.WHITE);
            listView.setVisibility(View.GONE);
            proximaNovaTextViewNoHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a dd-MMM-yyyy date to "Today" or "Yesterday" when it matches those days, and otherwise
     * returns the date unchanged.
     */
    private String getDayOrDate(final String getDate)
    {
        String dayOrDate = "";
        if(getDate.equals(getTodayDate()))
        {
            dayOrDate = "Today";
        }
        else if(getDate.equals(getYesterdayDate()))
        {
            dayOrDate = "Yesterday";
        }
        else
        {
            dayOrDate = getDate;
        }
        return dayOrDate;
    }

    private String getTodayDate()
    {
        String todayDate = "";
        // Uses the device's default locale and time zone, which the stored dates must also use for
        // the comparison to match.
        SimpleDateFormat dtFmt = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();
        todayDate = dtFmt.format(date).toString();
        return todayDate;
    }

    private String getYesterdayDate()
    {
        String yesterdayDate = "";
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Calendar cal = Calendar.getInstance();
        // Steps back one calendar day from now, so a month or year boundary is handled by
        // Calendar.
        cal.add(Calendar.DATE, -1);
        yesterdayDate = dateFormat.format(cal.getTime()).toString();
        return yesterdayDate;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Replays a configuration change by hand when the app's configuration differs from the
        // system's, so font-scale changes made while paused are applied.
        if(MobileUtil.isAppConfigurationDifferentFromSystem(mActivity))
        {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        MobileUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
        float scale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1f);
        // Text is rescaled only when the system scale differs from the one last applied; the new
        // value is then stored for the next comparison.
        if(scale != activityFontScale)
        {
            MobileUtil.updateFontSize(fragmentView.findViewById(R.id.drawer_layout_view_activity),scale,activityFontScale);
            activityFontScale = scale;
        }
    }

    @Override
    public void updateTitleBar() {

        if(mReportActionsFragmentHelper==null){
            return;
        }

        if(mReportActionsFragmentHelper.getBackOrCancelTextview()!=null){

            mReportActionsFragmentHelper.getBackOrCancelTextview().setText(getString(R.string.icon_backarrow));
        }

        // The list step has nothing to apply, so the positive button is hidden until the detail
        // step shows it again.
        if(mReportActionsFragmentHelper.getPositiveBtnTextview()!=null){
            mReportActionsFragmentHelper.getPositiveBtnTextview().setVisibility(View.GONE);

        }

        if(mReportActionsFragmentHelper.getTitleTextView()!=null){

            mReportActionsFragmentHelper.getTitleTextView().setText(getString(R.string.ui_label_history));
        }

    }

    @Override
    public void onNegativeBtnPressed() {

    }

    @Override
    public int onPositiveBtnPressed() {
        // Always returns -1; with the positive button hidden this step offers no apply action.
        return -1;
    }


    public interface OnSearchHistorySelectListener{
        void onSearchHistorySelected(HashMap<String,String> selectedHistory);
    }
}
