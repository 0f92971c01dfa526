/*
 * Shows one saved search-history entry as a field and value table inside a host that owns the
 * title bar, and applies that entry to the current report when the host's positive button is
 * pressed. The creator must call setSelectedHistory and setReportActionsFragmentHelper before the
 * view is created. This is because onCreateView calls updateTitleBar and setAdapterForDownloads,
 * which read both. The layout is shared with the stand-alone history screen, with its own toolbar
 * hidden in favour of the helper's buttons and title. activityFontScale links onCreateView and
 * onConfigurationChanged so text is rescaled only when the system font scale changes.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.zoho.creator.framework.model.ZCTheme;

import java.util.HashMap;

/**
 * Shows the criteria of a selected search history entry as a table inside the report actions
 * and applies it to the report when the positive button is pressed.
 */

public class SearchHistoryDetailFragment extends Fragment implements ReportActionsFragmentHelper.TitleBarListener
{
	/**
	 * Font scale the view was built with. onConfigurationChanged rescales text only when the
	 * system value moves away from it.
	 */
	private float activityFontScale=1.0f;
	/**
	 * Defaults to an empty map, so a fragment shown without setSelectedHistory builds no rows and
	 * applies an empty entry.
	 */
	private HashMap<String,String> selectedHistory = new HashMap<String,String>();
	private ProximaNovaTextView titleTextView, doneTextView;
	/**
	 * Captured in onCreateView. onResume, onConfigurationChanged and onPositiveBtnPressed all use
	 * it, so they rely on the view having been created first.
	 */
	private Activity mActivity;
	private View fragmentView;
	/**
	 * Host link for the shared title-bar views and the report view. While it is null,
	 * updateTitleBar does nothing and apply skips the column update.
	 */
	private ReportActionsFragmentHelper mReportActionsFragmentHelper;



	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		 mActivity=getActivity();
		 if (MobileUtil.startAppFromSplashIfAppKilled(mActivity)&&selectedHistory!=null) {
			return null;
		}



		activityFontScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1f);
		fragmentView=inflater.inflate(R.layout.activity_search_history, container,false);
		// The helper's title bar replaces the layout's own toolbar, so that toolbar is hidden.
		fragmentView.findViewById(R.id.toolBar).setVisibility(View.GONE);
		// consumes clicks so they do not reach the views underneath
		fragmentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		updateTitleBar();
		setAdapterForDownloads();
		return fragmentView;


	}

	/**
	 * Must be called before the view is created. The map is stored as given and read again on
	 * apply.
	 */
	public void setSelectedHistory(HashMap<String, String> selectedHistory) {
		this.selectedHistory = selectedHistory;
	}



	/**
	 * Builds the same table as the stand-alone history screen, but takes views from fragmentView
	 * and uses the activity as context. Each criteria line needs a tab-separated name and value,
	 * or splits[1] throws.
	 */
	private void setAdapterForDownloads()
	{
		TableLayout tableLayoutSearchHistory = (TableLayout) fragmentView.findViewById(R.id.tablelayoutSearchHistory);
		float scale = getResources().getDisplayMetrics().density;
		Resources res = getResources();
		//first row
		Drawable first_cell_background_th_left = res.getDrawable(R.drawable.rnd_cornr_tlft_history);
		Drawable first_cell_background_th_right = res.getDrawable(R.drawable.rnd_cornr_trgt);
		//last row
		Drawable first_cell_background_end_left = res.getDrawable(R.drawable.rnd_cornr_blft_history);
		Drawable first_cell_background_end_right = res.getDrawable(R.drawable.rnd_cornr_brgt);
		//single row
		Drawable first_cell_background_single_left = res.getDrawable(R.drawable.rnd_crnr_sngl_lft_history);
		Drawable first_cell_background_single_right = res.getDrawable(R.drawable.rnd_crnr_sngl_rgt);

		//for middle
		Drawable background_gray_res = res.getDrawable(R.drawable.reg_lft_history);
		String searchCriteria = selectedHistory.get("SEARCH_CRITERIA");
		if(searchCriteria != null && !searchCriteria.isEmpty())
		{
			String criteriaSplit[] = searchCriteria.split("\n");


			tableLayoutSearchHistory.setBackgroundResource(R.drawable.bg_single_line_edittext_round_corner);
			MobileUtil.setElevation(2, tableLayoutSearchHistory, mActivity);

			// Screen width minus the themed side padding on both sides, in pixels; for example,
			// 1080 - 2*10*3 = 1020 gives cells of 408 and 612 px.
			float rowWidth =  mActivity.getWindowManager().getDefaultDisplay().getWidth()-(ZCTheme.getRecordSummaryLeftAndRightPaddingWidth()*scale)*2;
			TableRow.LayoutParams tParamsLeft = new TableRow.LayoutParams((int)((2*rowWidth)/5), TableRow.LayoutParams.MATCH_PARENT);
			TableRow.LayoutParams tParamsRight = new TableRow.LayoutParams(3*(int)(rowWidth)/5, TableRow.LayoutParams.MATCH_PARENT);
			for(int i=0;i<criteriaSplit.length;i++)
			{
				String splits[] = criteriaSplit[i].split("\t", -1);
				String leftContent = splits[0];
				// Strips double quotes and adds a space after each comma and after the token in
				// the last replace, so "a,b" is shown as a, b.
				String rightContent = splits[1].replace("\"","").replace(",", ", ").replace("@zohocomma@", ", ");
				TableRow rowItem = new TableRow(mActivity);
				ProximaNovaTextView proximaNovaTextViewLeft = new ProximaNovaTextView(mActivity, null);
				ProximaNovaTextView proximaNovaTextViewRight = new ProximaNovaTextView(mActivity, null);
				proximaNovaTextViewLeft.setLayoutParams(tParamsLeft);
				proximaNovaTextViewRight.setLayoutParams(tParamsRight);
				// A single row takes the single-row corner pair. Otherwise the first row takes the
				// top corners and the last the bottom corners, and middle rows set only the left
				// cell's gray background.
				if(criteriaSplit.length==1)
				{
					proximaNovaTextViewLeft.setBackgroundDrawable(first_cell_background_single_left);
					proximaNovaTextViewRight.setBackgroundDrawable(first_cell_background_single_right);
				}
				else
				{
					if(i==0)
					{
						proximaNovaTextViewLeft.setBackgroundDrawable(first_cell_background_th_left);
						proximaNovaTextViewRight.setBackgroundDrawable(first_cell_background_th_right);
					}
					else if(i==(criteriaSplit.length-1))
					{
						proximaNovaTextViewLeft.setBackgroundDrawable(first_cell_background_end_left);
						proximaNovaTextViewRight.setBackgroundDrawable(first_cell_background_end_right);
					}
					else
					{
						proximaNovaTextViewLeft.setBackgroundDrawable(background_gray_res);
					}
				}

				// 15 dp converted to pixels, for example 30 px at density 2, applied on all four
				// sides of both cells.
				int padding = (int)(scale * 15f);
				proximaNovaTextViewLeft.setPadding(padding,padding,padding,padding);
				proximaNovaTextViewRight.setPadding(padding,padding,padding,padding);
				proximaNovaTextViewLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				proximaNovaTextViewRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				proximaNovaTextViewLeft.setText(leftContent);
				proximaNovaTextViewRight.setText(rightContent);
				proximaNovaTextViewLeft.setGravity(Gravity.RIGHT);
				proximaNovaTextViewRight.setTextColor(Color.parseColor("#000000"));
				rowItem.addView(proximaNovaTextViewLeft);
				rowItem.addView(proximaNovaTextViewRight);
				tableLayoutSearchHistory.addView(rowItem);

			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Replays a configuration change by hand when the app's configuration has drifted from the
		// system's while this step was paused.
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
		// Rescales text from the old to the new scale only on a real change, then stores the new
		// value so later comparisons start from it.
		if(scale != activityFontScale)
		{
			MobileUtil.updateFontSize(fragmentView.findViewById(R.id.drawer_layout_view_activity),scale,activityFontScale);
			activityFontScale = scale;
		}
	}

	public void setReportActionsFragmentHelper(ReportActionsFragmentHelper reportActionsFragmentHelper) {
		mReportActionsFragmentHelper = reportActionsFragmentHelper;
	}

	@Override
	public void updateTitleBar() {

		if(mReportActionsFragmentHelper==null){
			return;
		}

		if(mReportActionsFragmentHelper.getPositiveBtnTextview()!=null){

			mReportActionsFragmentHelper.getPositiveBtnTextview().setText(getString(R.string.searchfilterhistory_label_apply));
			mReportActionsFragmentHelper.getPositiveBtnTextview().setVisibility(View.VISIBLE);
			mReportActionsFragmentHelper.getPositiveBtnTextview().setEnabled(true);
			mReportActionsFragmentHelper.getPositiveBtnTextview().setAlpha(1f);
		}

		if(mReportActionsFragmentHelper.getBackOrCancelTextview()!=null){

			mReportActionsFragmentHelper.getBackOrCancelTextview().setText(getString(R.string.icon_backarrow));

		}

		if(mReportActionsFragmentHelper.getTitleTextView()!=null){

			mReportActionsFragmentHelper.getTitleTextView().setText(getString(R.string.ui_label_history));
		}

	}

	@Override
	public int onPositiveBtnPressed() {


		// First pushes the chosen entry into the shared search and filter fields. Then, when a
		// report view is reachable, it copies the resulting conditions onto that view's temporary
		// columns. The returned code is read by the helper.
		MobileUtil.setSearchAndFilterFields(selectedHistory);

		if(mReportActionsFragmentHelper!=null&&mReportActionsFragmentHelper.getZCView()!=null){
			ZCViewUtil.setSearchConditionToZCColumns(mReportActionsFragmentHelper.getZCView().getZcColumnsTemp(),mReportActionsFragmentHelper.getZCView(),mActivity);
		}

		return ReportActionsFragmentHelper.RESULT_OK;
	}

	@Override
	public void onNegativeBtnPressed() {

	}
}
