/*
 * Shows the parts of one saved search-history record as a sectioned list and lets the user apply
 * it or close the screen. onCreate sets up the theme and toolbar. It wires the cancel and apply
 * buttons, reads the record from the intent, and then calls setAdapterForDownloads. That method
 * splits the record's SEARCH_CRITERIA into one row per line under a "Search" section and hands the
 * rows to the nested SearchFilterHistoryDetailAdapter, which shows each line as a field name with
 * its condition underneath. Apply closes with RESULT_OK, and back or cancel closes without setting
 * a result. Font-scale changes seen on resume or configuration change are applied to the whole
 * view tree.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class SearchFilterHistoryDetailActivity extends ZCActionBarActivity {
    private static final int REQUEST_CODE_DOWNLOADED_VIEWS_DELETE = 999;

    private ProximaNovaTextView doneTextView;
    private ProximaNovaTextView cancelTextView;
    private ProximaNovaTextView titleTextView;
    List<String> viewDispNameLst = new ArrayList<String>();
    private ZOHOUser zohoUser = null;
    /**
     * The font scale seen at creation or at the last configuration change; onConfigurationChanged
     * compares against it to decide whether text must be resized.
     */
    private float activityFontScale=1;
    private int selectedHistoryPosition;
    /**
     * One history record from the caller; only its SEARCH_CRITERIA entry is read here.
     */
    private HashMap<String, String> selectedHistory = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the splash check, so the starting scale is recorded even when onCreate stops
        // early.
        activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
        // When MobileUtil relaunches the app from its splash screen, onCreate returns here, and no
        // layout, toolbar or adapter is set up.
        if(MobileUtil.startAppFromSplashIfAppKilled(this)){
            return;
        }
        setContentView(R.layout.activity_search_filter_history_new);
        ZCApplication application = ZOHOCreator.getCurrentApplication();
        if(application != null){
            MobileUtil.setTheme(application.getThemeColor(), this);
        }

        zohoUser = getIntent().getParcelableExtra("ZOHOUSER");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        MobileUtil.setTitleBarFromTheme(this, toolbar, 3, "");
        // This call is what assigns doneTextView, so it has to run before the apply label is set
        // on doneTextView below.
        setListenerForToolbarButtons(toolbar);
        ((ProximaNovaTextView)findViewById(R.id.backCancelActionIcon)).setText(getString(R.string.icon_close));

        if (MobileUtil.getIsStandAloneApp()) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setElevation(0);
        LinearLayout actionBarLayout = (LinearLayout)findViewById(R.id.drawer_layout_view_activity);
        actionBarLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        titleTextView = (ProximaNovaTextView)findViewById(R.id.actionBarTitle);
        titleTextView.setText(getResources().getString(R.string.ui_label_history));

        // The offline action-bar background is applied here and again in onResume, so it also
        // follows offline changes made while the screen was paused.
        if (ZOHOCreator.getCurrentView().isShowingOfflineView()) {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_offline));
        }

        MobileUtil.setTextAllCaps(doneTextView, getResources().getString(R.string.searchfilterhistory_label_apply), true);

        cancelTextView = (ProximaNovaTextView) toolbar.findViewById(R.id.backCancelActionTextView);

        MobileUtil.changeToolbarDrawable(this, toolbar, false, false);


        // The record must come in the intent under "selectedHistory"; setAdapterForDownloads reads
        // from it without a null check.
        selectedHistory = (HashMap<String,String>) getIntent().getSerializableExtra("selectedHistory");
        setAdapterForDownloads();
    }



    /**
     * Builds the adapter data: a header list plus a map from header to a position-to-line map. The
     * positions match what the adapter's getCountForSection and get(position) expect.
     */
    private void setAdapterForDownloads() {

        ZOHOCreator.getCurrentView().getAppLinkName();
        ZOHOCreator.getCurrentView().getAppOwner();
        ZOHOCreator.getCurrentView().getComponentLinkName();

        ListView listViewForReport = (ListView) findViewById(R.id.list_view_downloadsCriteria);
        // The divider is half a density unit, cast down. At density 3 that is 1 px; below density
        // 2 it rounds to 0.
        listViewForReport.setDividerHeight((int) (0.5 * getResources().getDisplayMetrics().density));
        ProximaNovaTextView textViewUiElementToShowNoHistory = (ProximaNovaTextView) findViewById(R.id.textview_to_display_no_history_available);

        HashMap<String, HashMap<Integer, String>> stringHashMapHashMap = new HashMap<String, HashMap<Integer, String>>();

        String searchCriteria = selectedHistory.get("SEARCH_CRITERIA");

        if(searchCriteria != null && !searchCriteria.isEmpty()) {

            // This label must match the "Search" string that the adapter's getItemView compares
            // against, or rows show their raw line in both texts.
            viewDispNameLst.add("Search");
            String[] searchedCriteria = searchCriteria.split("\n");
            HashMap<Integer, String > searchedHashMap = new HashMap<Integer, String >();
            for(int i = 0 ;i <searchedCriteria.length;i++) {

                // For example, "Make\tis \"Toyota\"\nYear\tis \"2010\"" becomes position 0 for the
                // Make line and position 1 for the Year line.
                searchedHashMap.put(i,searchedCriteria[i]);

            }

            stringHashMapHashMap.put("Search",searchedHashMap);

        }

        // finish() does not end this method. With no search criteria the rest still runs and sets
        // an adapter with no sections while the screen closes with RESULT_OK.
        if(viewDispNameLst.size() == 0){
            setResult(RESULT_OK);
            finish();
        }
        doneTextView.setVisibility(View.VISIBLE);
        cancelTextView.setVisibility(View.GONE);
        listViewForReport.setVisibility(View.VISIBLE);
        textViewUiElementToShowNoHistory.setVisibility(View.GONE);
        SearchFilterHistoryDetailAdapter adapter = new SearchFilterHistoryDetailAdapter(this, viewDispNameLst, stringHashMapHashMap);
        listViewForReport.setAdapter(adapter);


    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){

        // Closing here sets no result, so the caller gets the default RESULT_CANCELED, unlike the
        // apply button.
        finish();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (ZOHOCreator.getCurrentView() != null && ZOHOCreator.getCurrentView().isShowingOfflineView()) {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_offline));
        }

        if (MobileUtil.isAppConfigurationDifferentFromSystem(this)) {
            // Passing the system configuration lets the font and display-metric checks in
            // onConfigurationChanged catch changes made while the activity was in the background.
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }

    }


    /**
     * Cancel goes through onBackPressed and so closes without a result. Apply closes with
     * RESULT_OK. A null toolbar leaves both buttons unwired, and doneTextView stays null.
     */
    public void setListenerForToolbarButtons(Toolbar toolbar){

        if(toolbar != null){

            RelativeLayout cancelButton = (RelativeLayout) toolbar
                    .findViewById(R.id.backCancelActionLayout);

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View v) {

                    // If MobileUtil reports that it dismissed a tooltip, the click is used up and
                    // the screen stays open.
                    if (MobileUtil.dismissTooltipInTableFragment(SearchFilterHistoryDetailActivity.this)) {
                        return;
                    }

                    onBackPressed();
                }
            });

            doneTextView = (ProximaNovaTextView) toolbar.findViewById(R.id.doneActionTextView);

            // The apply text is drawn in partly transparent white.
            doneTextView.setTextColor(Color.parseColor("#99FFFFFF"));
            doneTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Apply returns nothing but the OK code, so the caller must already hold the
                    // history record it passed in.
                    setResult(RESULT_OK);
                    finish();
                }
            });


        }

    }

    @Override

    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
        float currentFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
        // Text is rescaled only when the system font scale really changed. The new scale is then
        // stored, so the next comparison is against what is now shown.
        if(currentFontScale != activityFontScale){
            MobileUtil.updateFontSize(findViewById(R.id.drawer_layout_view_activity), currentFontScale, activityFontScale);
            activityFontScale = currentFontScale;
        }
    }

    /**
     * Same sectioned layout as SearchFilterHistoryAdapter, but each value is one raw criterion
     * line rather than a record map, and rows show field and condition on two lines.
     */
    public class SearchFilterHistoryDetailAdapter extends SectionedBaseAdapter {

        private LayoutInflater inflator;
        private View rowView;
        List<String> historyListHeader = new ArrayList<>();
        private List<HashMap<Integer, Boolean>> checked = new ArrayList<HashMap<Integer, Boolean>>();

        HashMap<String, HashMap<Integer, String>> historyListValueMap = new HashMap<>();
        private String selectedTimeZone;
        private Context context;


        public SearchFilterHistoryDetailAdapter(Context context,List<String> historyListHeader, HashMap<String, HashMap<Integer, String>> historyListValueMap) {

            this.context = context;
            this.historyListHeader = historyListHeader;
            this.historyListValueMap = historyListValueMap;
            inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getItem(int section, int position) {

            return historyListValueMap.get(historyListHeader.get(section)).get(position);
        }

        /**
         * Always returns a new empty list.
         */
        public List<ZCColumn> getSelectedColumns(){

            return new ArrayList<ZCColumn>();
        }

        @Override
        public int getSectionCount() {

            return historyListHeader.size();
        }

        @Override
        public int getCountForSection(int section) {

            // As in the outer list, positions must run from 0 with no gaps.
            return historyListValueMap.get(historyListHeader.get(section)).size();

        }

        @Override
        public View getItemView(final int section, int position, View convertView, ViewGroup parent) {
            rowView = convertView;

            if (rowView == null) {

                rowView = inflator.inflate(R.layout.search_filter_detail_history_item, null);
            } else {

                rowView = convertView;
            }

            TextView popupTextView = (TextView) rowView.findViewById(R.id.textViewSortFieldName);

            TextView sortText = (TextView) rowView.findViewById(R.id.textViewSubtitleSort);
            LinearLayout historyArrow = (LinearLayout) rowView.findViewById(R.id.history_arrow);

            // Detail rows are not drill-down items, so the arrow is always hidden.
            historyArrow.setVisibility(View.GONE);

            rowView.setTag(historyListValueMap.get(historyListHeader.get(section)).get(position));

            String headerList = historyListHeader.get(section);
            HashMap<Integer, String> recordData = historyListValueMap.get(headerList);

            // All three start as the full line, so a row in a section other than "Search" or
            // "Filter" shows the same text in title and subtitle.
            String str = recordData.get(position);
            String title = recordData.get(position);
            String subtitle = recordData.get(position);
            if(historyListHeader.get(section).equals("Search")){

                // field name and criteria are separated by a tab
                String[] splittedStr = str.split("\t", -1);
                title = splittedStr[0];
                // For "Make\tis \"Toyota,Honda\"" the title is "Make" and the subtitle is "is
                // Toyota, Honda".
                subtitle = splittedStr[1].replace("\"","").replace(",",", ").replace("@zohocomma@",", ");


            }else if(historyListHeader.get(section).equals("Filter")){

                // For "Color is \"Red\"" the split gives "Color" and "Red\"", which the next line
                // turns into "Is Red".
                String[] splittedStr = str.split(" is \"");
                title = splittedStr[0];
                subtitle = ("Is " + splittedStr[1]).replace("\"","").replace(",",", ");


            }
            popupTextView.setText(title);

            sortText.setText(subtitle);

            return rowView;

        }

        @Override
        public View getSectionHeaderView(int section, View convertView,ViewGroup parent) {

            rowView = convertView;

            final float scale = context.getResources().getDisplayMetrics().density;

            if(rowView == null){

                rowView = inflator.inflate(R.layout.list_header_sortsectionlist, null);
            }else{

                rowView = convertView;
            }

            LinearLayout headerlinearlayout = (LinearLayout) rowView.findViewById(R.id.headerlinearlayout);
            // Each header is restyled on every bind with a light grey background, the HistoryTitle
            // text style and bold type.
            headerlinearlayout.setBackgroundColor(Color.parseColor("#F5F5F5"));

            TextView backText = (TextView) rowView.findViewById(R.id.list_header_title_sectionlist);
            backText.setTextAppearance(context, R.style.HistoryTitle);
            backText.setTypeface(null, Typeface.BOLD);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) backText.getLayoutParams();

            backText.setLayoutParams(layoutParams);


            backText.setText(historyListHeader.get(section));


            return rowView;

        }

        @Override
        public long getItemId(int section, int position) {

            // Every row reports id 0.
            return 0;

        }


    }
}
