/*
 * Shows a report's filters as a checkable list and writes the user's choices back to the report.
 * Working selections live in FilterArrayAdapter; callSuccessMethod copies them onto zcFilters and
 * stores that list as the report's temporary filters, and onSuccessClick then copies the temporary
 * selection by index onto the main filters and empties the temporary list. The done button reads
 * Clear when a value was already selected and Apply after any row tap, and onPositiveBtnPressed
 * picks between applying and clearing by its text. A ReportActionsFragmentHelper, set before the
 * view is created, supplies the report and title-bar views and receives finishAction.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FilterOnlyFragment extends Fragment implements ReportActionsFragmentHelper.TitleBarListener{

	private ZCReport zcReport = null;
	private View fragmentView;

	private List<ZCFilter> zcFilters = new ArrayList<ZCFilter>();
	private ProximaNovaTextView doneTextView, cancelTextView;
	/**
	 * True when any value was already selected as the view was built; it keeps Apply enabled in
	 * helper mode even after the user unticks everything.
	 */
	private Boolean conditionExist = false;
	private RelativeLayout cancelLayout;

	private FilterArrayAdapter filterAdap;
	/**
	 * Becomes true only after the first row tap; in no-helper mode the done button applies only
	 * once this is set.
	 */
	private Boolean isApplyEnabled = false;
	private ReportActionsFragmentHelper mReportActionsFragmentHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MobileUtil.startAppFromSplashIfAppKilled(getActivity())) {
			return;
		}

	}

	/**
	 * This method gets the list of the selected values for the filter and
	 * populates in the list
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentView = inflater.inflate(R.layout.activity_filter_records,container, false);
		fragmentView.findViewById(R.id.toolBar).setVisibility(View.GONE);
		zcReport = ZOHOCreator.getCurrentView();

		// With a helper set, the helper's report replaces the current one and the title-bar
		// buttons come from the helper. With no helper, doneTextView and cancelTextView must be
		// set some other way before the calls below.
		if (mReportActionsFragmentHelper != null) {
			zcReport = mReportActionsFragmentHelper.getZCView();
			if (zcReport == null) {
				// Returning null leaves the fragment with no view when the helper has no report.
				return null;
			}
			updateTitleBar();
			doneTextView = mReportActionsFragmentHelper.getPositiveBtnTextview();
			cancelTextView = mReportActionsFragmentHelper.getBackOrCancelTextview();
		}
		doneTextView.setIsFixedFontSize(true);
		cancelTextView.setIsFixedFontSize(true);
		
		if (zcReport == null) {
			getActivity().finish();
		} else {

			LayoutInflater inflator = LayoutInflater.from(getActivity());
			inflator.inflate(R.layout.actionbar_layout_reportslisting, null);
			if (mReportActionsFragmentHelper != null) {
				// The helper path prefers the report's temporary list and falls back to the copied
				// list when that is empty; without a helper zcFilters stays the empty field list,
				// so the adapter gets no sections.
				zcFilters = zcReport.getZcFiltersTemp(); // temp
				if (zcFilters.size() == 0) {
					zcFilters = zcReport.getCopiedFiltersList(); // From
																	// backup
					// stored copy
				}
			}
			// The break exits only the inner loop, but once set conditionExist stays true for the
			// rest of the scan.
			for (ZCFilter f : zcFilters) {
				List<ZCFilterValue> flt = f.getValues();
				for (ZCFilterValue filter : flt) {
					if (filter.isSelected()) {
						conditionExist = true;
						break;
					}
				}
			}
			if (conditionExist) {
				MobileUtil.setTextAllCaps(doneTextView, getString(R.string.ui_label_clear), true);
				doneTextView.setAlpha(1.0f);

			}

			filterAdap = new FilterArrayAdapter(getActivity(), zcFilters);
			ListView filterLV = (ListView) fragmentView
					.findViewById(R.id.filterlistview);
			filterLV.setAdapter(filterAdap);
			if(ZCTheme.getLayoutType() == ZCTheme.LAYOUT_MATERIAL)
			{
				filterLV.setDivider(null);
			}
			filterLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The raw list position is handed on, and toggleChecked reads it as a flat
					// index that includes header rows.
					filterAdap.toggleChecked(position);

					// Runs after any tap, header rows included, so the button switches to Apply
					// even when no checkbox changed.
					changeDoneAndCancelTextView();
				}
			});
		}
		if(mReportActionsFragmentHelper == null)
		{
			doneTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Compared case-insensitively because setTextAllCaps may have changed the
					// label's case.
					if (doneTextView
							.getText()
							.toString()
							.equalsIgnoreCase(getString(R.string.searchfilterhistory_label_apply))) {
						if(isApplyEnabled)
						{
							callSuccessMethod();
						}
						
					} else {
						callCancelMethod();
					}
				}
			});
			
			cancelLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().setResult(FragmentActivity.RESULT_CANCELED);
					getActivity().finish();
				}
			});
		}else{
			// In helper mode with nothing preselected, Apply starts dimmed and disabled until a
			// row is checked.
			if(!conditionExist){
				setEnableStateForApplyBtn(false);				
			}
		}

		return fragmentView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.filter_records, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Applies the selection, reports RESULT_OK to the caller and closes the activity.
		case R.id.menu_option:
			 callSuccessMethod();
			getActivity().setResult(FragmentActivity.RESULT_OK);
			getActivity().finish();
			return true;
		case R.id.menu_cancel:
			 callCancelMethod();
			return true;
		case android.R.id.home:
			getActivity().onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	
	/**
	 * Resets every value's selected flag, then sets it again on each value the adapter reports as
	 * checked; those are the same objects held in zcFilters, so zcFilters ends up carrying exactly
	 * the new choices before it is stored as the temporary list.
	 */
	public void callSuccessMethod() {
		/*
		 * Since filters are done. List of filters that were selected presented
		 * in zcFilters. Firstly clear the previously selected fields and apply
		 * with the currently selected
		 */

		for (int i = 0; i < zcFilters.size(); i++) {
			List<ZCFilterValue> fValList = zcFilters.get(i).getValues();
			for (int j = 0; j < fValList.size(); j++) {
				fValList.get(j).setSelected(false);
			}
		}

		// Reads the adapter back from the list view; it is the filterAdap instance set in
		// onCreateView.
		FilterArrayAdapter fa = (FilterArrayAdapter) ((ListView) fragmentView
				.findViewById(R.id.filterlistview)).getAdapter();
		List<ZCFilterValue> selectedItems = fa.getCheckedItems();
		for (int k = 0; k < selectedItems.size(); k++) {
			selectedItems.get(k).setSelected(true);
		}
		zcReport.setZcFiltersTemp(zcFilters);

	}

	private void callCancelMethod() {
	}

	/**
	 * Marks Apply as available and relabels the done button; with a helper the enabled state is
	 * then recomputed from canEnableApplyBtn.
	 */
	private void changeDoneAndCancelTextView() {
		this.isApplyEnabled = true;
		doneTextView.setAlpha(1.0f);
		MobileUtil.setTextAllCaps(doneTextView, getString(R.string.searchfilterhistory_label_apply), true);
		if(mReportActionsFragmentHelper == null)
		{
			MobileUtil.setTextAllCaps(cancelTextView, getString(R.string.ui_label_cancel), true);
		}else{
			setEnableStateForApplyBtn(canEnableApplyBtn());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the app's configuration differs from the system one, the system configuration is
		// pushed through onConfigurationChanged again.
		if (MobileUtil.isAppConfigurationDifferentFromSystem(getActivity())) {
			this.onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MobileUtil.changeDisplayMetricsForConfiguration(getActivity(), newConfig);
	}

	public void refreshListView() {
		FilterArrayAdapter fa = (FilterArrayAdapter) ((ListView) fragmentView
				.findViewById(R.id.filterlistview)).getAdapter();
		fa.notifyDataSetChanged();
	}

	@Override
	public void updateTitleBar() {
		if(mReportActionsFragmentHelper == null)
		{
			return;
		}
		if(mReportActionsFragmentHelper.getPositiveBtnTextview() != null)
		{
			mReportActionsFragmentHelper.getPositiveBtnTextview().setText(getString(R.string.searchfilterhistory_label_apply));
			mReportActionsFragmentHelper.getPositiveBtnTextview().setVisibility(View.VISIBLE);
		}
		if(mReportActionsFragmentHelper.getBackOrCancelTextview() != null)
		{
			mReportActionsFragmentHelper.getBackOrCancelTextview().setText(getString(R.string.icon_close));
		}
		if(mReportActionsFragmentHelper.getTitleTextView() != null)
		{
			mReportActionsFragmentHelper.getTitleTextView().setText(getString(R.string.recordlisting_label_filter));
		}
		
	}

	@Override
	public void onNegativeBtnPressed() {
		
	}

	@Override
	public int onPositiveBtnPressed() {
		// Returns 200 after applying and 201 after clearing.
		if (doneTextView
				.getText()
				.toString()
				.equalsIgnoreCase(getString(R.string.searchfilterhistory_label_apply))) {			
			callSuccessMethod();
			onSuccessClick(); // saves and applies the selected filter
			return 200;			
		} else {
			clearSelectedFilters();
			return 201;
		}
	}

	/**
	 * Copies selection by index: value j of filter i in the main list takes the flag of value j of
	 * filter i in the temporary list, so both lists must have the same filters and values in the
	 * same order. An empty temporary list leaves the main filters untouched; the temporary list is
	 * emptied in every case.
	 */
	public void onSuccessClick() {
		zcReport.getColumns();
		zcReport.getZcColumnsTemp();

		List<ZCFilter> filtersTemp = zcReport.getZcFiltersTemp();

		List<ZCFilter> filtersMain = zcReport.getFilters();
		if (filtersTemp.size() > 0) {
			for (int i = 0; i < filtersMain.size(); i++) {
				List<ZCFilterValue> zcFilterList = filtersMain.get(i)
						.getValues();
				for (int j = 0; j < zcFilterList.size(); j++) {
					if (filtersTemp.get(i).getValues().get(j).isSelected()) {
						zcFilterList.get(j).setSelected(true);
					} else {
						zcFilterList.get(j).setSelected(false);
					}
				}
			}
		}
		zcReport.getZcFiltersTemp().clear();
	}
	
	public void setReportActionsFragmentHelper(ReportActionsFragmentHelper mReportActionsFragmentHelper) {
		this.mReportActionsFragmentHelper = mReportActionsFragmentHelper;
	}

	/**
	 * Deselects every value in the report's main filters, empties the temporary list and, with a
	 * helper, ends the action with code 200.
	 */
	public void clearSelectedFilters() {
		zcReport.getCopiedColumnsList();

		List<ZCFilter> filtersMain = zcReport.getFilters();

		for (ZCFilter f : filtersMain) {
			List<ZCFilterValue> flt = f.getValues();
			for (ZCFilterValue flt1 : flt) {
				flt1.setSelected(false);
			}
		}
		zcReport.getZcFiltersTemp().clear();
		if(mReportActionsFragmentHelper != null)
		{
			mReportActionsFragmentHelper.finishAction(200);
		}
	
	}

	/**
	 * A disabled button is shown at 40% opacity; without a done view nothing changes.
	 */
	private void setEnableStateForApplyBtn(boolean canEnableApply) {
		if (doneTextView == null) {
			return;
		}
		if(canEnableApply)
			{
				doneTextView.setAlpha(1.0f);
				doneTextView.setEnabled(true);
			}
			else
			{
				doneTextView.setAlpha(0.4f);
				doneTextView.setEnabled(false);
			}
		}
	/**
	 * Enabled when a preselection existed at start; otherwise only while at least one row is
	 * checked, e.g. untick the last row and it turns false.
	 */
	private boolean canEnableApplyBtn() {
		if(conditionExist){
			return true;
		}else {
			return filterAdap.getCheckedItems().size() > 0 ;
		}
	}

}
