/*
 * Shows the application's sections and their components in a pinned-header list inside a
 * pull-to-refresh layout, hosted by ApplicationDashBoardActivity. onCreateView reads the sections,
 * layout type and theme color from the activity. It wires the refresh, click and scroll listeners
 * and calls setAdpterForListView to build the adapter. Pull-to-refresh calls the activity's
 * columnComponentsPullToReferesh, while updateSectionsList and performSearchAndSetAdapter rebuild
 * the rows from a section list. Every rebuild also refills mapPosition, which turns a tapped row
 * index into the component to open.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class OneColumnComponentsListFragment extends Fragment{

    private List<ZCSection> zcSections = new ArrayList<>();
    private LayoutInflater inflator;
    private ProximaNovaTextView noFormsOrReportsAvailableTextView;
    private ListView sectionsListView;
    SectionArrayAdapter sectionArrayAdapter;
    private ApplicationDashBoardActivity applicationDashBoardActivity;
    private int layoutType = 0;
    private ZOHOUser zohoUser;
    private ZCApplication zcApplication;
    private SwipeRefreshLayout swiperefreshlayout = null;
    /**
     * Maps a flat row index, not counting list header views, to the component in that row; section
     * header rows have no entry, so a tap on a header opens nothing.
     */
    private HashMap<Integer, ZCComponent> mapPosition = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the helper reports that the app must restart from the splash screen, nothing else
        // is set up.
        if (MobileUtil.startAppFromSplashIfAppKilled(getActivity())) {
            return;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_column_component_frag_layout, container, false);
        // On this path the bare inflated layout is returned, leaving the list, the listeners and
        // the activity fields unset.
        if (MobileUtil.startAppFromSplashIfAppKilled(getActivity())) {
            return view;
        }
        swiperefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        swiperefreshlayout.setEnabled(true);
        sectionsListView = (PinnedHeaderListView) view.findViewById(R.id.sectionsListView);
        noFormsOrReportsAvailableTextView = (ProximaNovaTextView) view.findViewById(R.id.noFormsOrReportsAvailableTextView);
        applicationDashBoardActivity = (ApplicationDashBoardActivity)getActivity();
        zcSections = applicationDashBoardActivity.getZcSections();
        // The user is read from the ZOHOUSER parcelable extra on the activity's intent.
        zohoUser = (ZOHOUser)applicationDashBoardActivity.getIntent().getParcelableExtra("ZOHOUSER");
        zcApplication = ZOHOCreator.getCurrentApplication();

        layoutType = applicationDashBoardActivity.getLayoutType();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        LinearLayout componentsParentLayout = (LinearLayout)view.findViewById(R.id.componentsParentLayout);
        // Layout type 6 switches the background to column_card_bg and, in setAdpterForListView,
        // passes true as the adapter's last flag; any other value uses white and false.
        if(layoutType == 6) {
            componentsParentLayout.setBackgroundColor(getResources().getColor(R.color.column_card_bg));
        } else {
            componentsParentLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }
		// The MobileUtil theme color id for value 1 is the fallback. When a current application
		// exists, its theme color replaces it, and a result of -1 leaves the refresh spinner's
		// default colors.
		int color = MobileUtil.getThemeColorId(1);

        if(ZOHOCreator.getCurrentApplication() != null) {
            color = MobileUtil.getThemeColorId(ZOHOCreator.getCurrentApplication().getThemeColor());
        }

        if (color != -1) {
            swiperefreshlayout.setColorSchemeResources(color);
        }

        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The activity reloads the data; the spinner is turned off again in
                // setAdpterForListView or updateSectionsList.
                swiperefreshlayout.setRefreshing(true);
                applicationDashBoardActivity.columnComponentsPullToReferesh();
            }
        });
        sectionsListView.setDivider(null);
        if(zcSections.size() == 0) {
            sectionsListView.setVisibility(View.GONE);
            noFormsOrReportsAvailableTextView.setVisibility(View.VISIBLE);
        } else {
            sectionsListView.setVisibility(View.VISIBLE);
            noFormsOrReportsAvailableTextView.setVisibility(View.GONE);
        }

        // In an individual app build, a non-empty ERROR_MESSAGE_INDIVIDUAL_APP extra overrides the
        // empty-state check above: its text is shown and the list is hidden even when sections
        // exist.
        if(MobileUtil.isIndividualMobileCreatorApp(getActivity()) && getActivity().getIntent() != null && getActivity().getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP") != null && getActivity().getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP").length() > 0) {
            noFormsOrReportsAvailableTextView.setText(getActivity().getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP"));
            noFormsOrReportsAvailableTextView.setVisibility(View.VISIBLE);
            sectionsListView.setVisibility(View.GONE);
        }

        setAdpterForListView(zcSections);

        sectionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list stays disabled for 300 ms after a tap so quick repeat taps are ignored.
                sectionsListView.setEnabled(false);
                if (swiperefreshlayout.isRefreshing()) {
                    // Opening a component while a refresh is running tells the activity to cancel
                    // the pending sections update.
                    applicationDashBoardActivity.setSectionsLayoutUpdateCancelled(true);
                }

                // Header views are subtracted because mapPosition counts from the adapter's first
                // row, while position also counts list headers.
                if (mapPosition.containsKey(position - sectionsListView.getHeaderViewsCount())) {

                    final ZCComponent zcComponent = mapPosition.get(position - sectionsListView.getHeaderViewsCount());

                    if (zcComponent != null && isAdded()) {

                        applicationDashBoardActivity.startComponentIntent(zcComponent, false, false);
                    }
                }
                sectionsListView.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sectionsListView.setEnabled(true);
                    }
                }, 300);

            }
        });

        sectionsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // While a refresh is running, the enabled state is left as it is.
                if (!swiperefreshlayout.isRefreshing()) {

                    int topRowVerticalPosition = (view == null || view.getChildCount() == 0) ?

                            0 : view.getChildAt(0).getTop();

                    int position = sectionsListView.getFirstVisiblePosition();

                    // Pull-to-refresh is enabled only when the first row is visible and its top
                    // edge is at or below the list top, so a swipe in a scrolled list scrolls it
                    // instead of refreshing. An empty list counts as top 0, which enables refresh.
                    if (position == 0) {

                        swiperefreshlayout.setEnabled((topRowVerticalPosition >= 0));

                    } else {

                        swiperefreshlayout.setEnabled(false);

                    }
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        return view;
    }

    /**
     * Rebuilds the row mapping and installs a new adapter. Each section takes one header row
     * followed by one row per component. For example, section A with two components and section B
     * with one give header A at 0, its components at 1 and 2, header B at 3 and its component at
     * 4, so mapPosition keys are 1, 2 and 4. A section with no components still takes its header
     * row.
     */
    void setAdpterForListView(List<ZCSection> zcSections) {

        HashMap<Integer, List<ZCComponent>> mapSections = new HashMap<>();
        int totalPosition = 0;
        mapPosition.clear();
        for (int i = 0; i < zcSections.size(); i++) {

            List<ZCComponent> zcComponents = zcSections.get(i).getComponents();
            // mapSections is keyed by each section's index in the given list.
            mapSections.put(i, zcComponents);
            totalPosition ++;
            for (int j = 0; j < zcComponents.size(); j++) {

                mapPosition.put(totalPosition, zcComponents.get(j));
                totalPosition ++;
            }
        }
        layoutType = applicationDashBoardActivity.getLayoutType();
        if(layoutType == 6) {
            sectionArrayAdapter = new SectionArrayAdapter(getContext(), zcSections, mapSections, true, true);
        } else {
            sectionArrayAdapter = new SectionArrayAdapter(getContext(), zcSections, mapSections, true, false);
        }
        sectionsListView.setAdapter(sectionArrayAdapter);

        // Ends the pull-to-refresh spinner if one led to this rebuild.
        if (swiperefreshlayout.isRefreshing()) {
            swiperefreshlayout.setRefreshing(false);
        }
    }

    /**
     * Uses the same row numbering as setAdpterForListView but keeps the existing adapter, so
     * setAdpterForListView must have run first; it also updates the empty-state view. The
     * zcSections field is not reassigned here, so later searches keep filtering the list read in
     * onCreateView.
     */
    void updateSectionsList(List<ZCSection> zcSections) {

        HashMap<Integer, List<ZCComponent>> mapSections = new HashMap<>();
        int totalPosition = 0;
        mapPosition.clear();
        for (int i = 0; i < zcSections.size(); i++) {

            List<ZCComponent> zcComponents = zcSections.get(i).getComponents();
            mapSections.put(i, zcComponents);
            totalPosition ++;
            for (int j = 0; j < zcComponents.size(); j++) {

                mapPosition.put(totalPosition, zcComponents.get(j));
                totalPosition ++;
            }
        }
        sectionArrayAdapter.setZcSectionsList(zcSections);
        sectionArrayAdapter.setSectionMap(mapSections);
        sectionArrayAdapter.notifyDataSetChanged();
        swiperefreshlayout.setRefreshing(false);
        if(zcSections.size() == 0) {
            sectionsListView.setVisibility(View.GONE);
            noFormsOrReportsAvailableTextView.setVisibility(View.VISIBLE);
        } else {
            sectionsListView.setVisibility(View.VISIBLE);
            noFormsOrReportsAvailableTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the hosting activity stored in onCreateView rather than the base fragment context;
     * before onCreateView runs, it returns null.
     */
    @Override
    public Context getContext() {
        return applicationDashBoardActivity;
    }

    void showRefreshLoader() {

        swiperefreshlayout.setRefreshing(true);

    }

    /**
     * searchValue must be non-null. Matching is a case-insensitive substring test on component
     * names, and an empty value restores the full list through updateSectionsList.
     */
    void performSearchAndSetAdapter(String searchValue) {
        if(searchValue.length() > 0) {
            mapPosition.clear();
            HashMap<Integer, List<ZCComponent>> mapSections = new HashMap<>();
            int totalPosition = 0;
            for (int i = 0; i < zcSections.size(); i++) {
                List<ZCComponent> zcComponents = zcSections.get(i).getComponents();
                List<ZCComponent> filtereZcComponents = new ArrayList<>();
                for(int k = 0; k < zcComponents.size(); k++) {
                    if(zcComponents.get(k).getComponentName().toLowerCase().contains(searchValue.toLowerCase())) {
                        filtereZcComponents.add(zcComponents.get(k));
                    }
                }
                // Only sections with at least one match get a header row, and mapSections keeps
                // the original section index as its key. For example, searching ord in A [Orders,
                // Users] and B [Tasks] gives header A at 0 and Orders at 1, so totalPosition ends
                // at 2 and mapSections is {0: [Orders]}.
                if(filtereZcComponents.size() > 0) {
                    mapSections.put(i, filtereZcComponents);
                    totalPosition++;
                }
                for (int j = 0; j < filtereZcComponents.size(); j++) {
                    mapPosition.put(totalPosition, filtereZcComponents.get(j));
                    totalPosition ++;
                }
            }
            // With zero matches the list is hidden, and the adapter keeps whatever data it showed
            // before.
            if(totalPosition == 0) {
                sectionsListView.setVisibility(View.GONE);
                noFormsOrReportsAvailableTextView.setVisibility(View.VISIBLE);
            } else {
                sectionsListView.setVisibility(View.VISIBLE);
                noFormsOrReportsAvailableTextView.setVisibility(View.GONE);
                sectionArrayAdapter.setZcSectionsList(zcSections);
                sectionArrayAdapter.setSectionMap(mapSections);
                sectionArrayAdapter.notifyDataSetChanged();
            }
        } else {
            updateSectionsList(zcSections);
        }
    }
}
