/*
 * Displays one saved search-history entry as a two-column table of field names and values, with a
 * button that closes the screen with RESULT_OK. onCreate builds the toolbar and wires its buttons
 * through setListenerForToolbarButtons. It then reads the entry map from the launching intent and
 * calls setAdapterForDownloads, which turns the map's SEARCH_CRITERIA text into table rows.
 * onCreate and onConfigurationChanged share activityFontScale, so text is rescaled only when the
 * system font scale actually changes. onResume forces that check when the app's configuration has
 * drifted from the system one.
 */
package ixlebex.techlantic;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.HashMap;

/**
 * Shows the criteria of a selected search history entry as a table and lets the user apply it.
 */

public class SearchHistoryDetailActivity extends ZCActionBarActivity
{
	/**
	 * Last font scale this screen was laid out for. onConfigurationChanged compares the system
	 * value against it and rescales only when they differ.
	 */
	private float activityFontScale=1.0f;
	/**
	 * Entry being shown. onCreate replaces this empty default with the intent extra, and
	 * setAdapterForDownloads reads its SEARCH_CRITERIA key.
	 */
	private HashMap<String,String> selectedHistory = new HashMap<String,String>();
	private ProximaNovaTextView titleTextView, doneTextView;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Read before the splash check so the field holds the real system scale from the start; it
		// falls back to 1 when the setting is absent.
		activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1f);
		// When this returns true the activity stops here without a layout, so nothing below runs
		// in that case.
		if(MobileUtil.startAppFromSplashIfAppKilled(this))
		{
			return;
		}
		setContentView(R.layout.activity_search_history);
		ZCApplication application = ZOHOCreator.getCurrentApplication();
		if(application != null)
		{
			MobileUtil.setTheme(application.getThemeColor(), this);
		}
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		// The toolbar's own title stays empty; the visible heading is the custom actionBarTitle
		// view set further down.
		MobileUtil.setTitleBarFromTheme(this, toolbar, 3, "");
        // Must run before the setTextAllCaps call below, because this is what assigns
        // doneTextView.
        setListenerForToolbarButtons(toolbar);
		if(MobileUtil.getIsStandAloneApp())
		{
			getSupportActionBar().setDisplayShowHomeEnabled(false);
		}
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setElevation(0f);
		titleTextView = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);
		titleTextView.setText(getResources().getString(R.string.ui_label_history));
		
		// Switches the screen into its offline presentation when the current report view is
		// showing offline data.
		if(ZOHOCreator.getCurrentView().isShowingOfflineView()){
    		super.toggleOfflineAndOnlineMode(ZOHOCreator.getCurrentView().isShowingOfflineView(),MobileUtil.isNetworkAvailable(this));
    	}
		MobileUtil.setTextAllCaps(doneTextView, getResources().getString(R.string.searchfilterhistory_label_apply), true);
		// The launcher must supply this extra. If it is absent, the field becomes null and
		// setAdapterForDownloads fails on its first get.
		selectedHistory = (HashMap<String, String>) getIntent().getSerializableExtra("selectedHistory");
		setAdapterForDownloads();
	}
	
	/**
	 * Builds one TableRow per criteria line: the field name goes right-aligned in a cell two
	 * fifths wide, and the value goes in a cell three fifths wide. Rows are only appended, so a
	 * second call would duplicate them.
	 */
	private void setAdapterForDownloads() 
	{
		TableLayout tableLayoutSearchHistory = (TableLayout) findViewById(R.id.tablelayoutSearchHistory);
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
		// Expected format is lines separated by newlines, each holding a name and a value
		// separated by a tab. Null or empty text leaves the table empty and without its rounded
		// background.
		String searchCriteria = selectedHistory.get("SEARCH_CRITERIA");
		if(searchCriteria != null && !searchCriteria.isEmpty())
		{
			String criteriaSplit[] = searchCriteria.split("\n");


			tableLayoutSearchHistory.setBackgroundResource(R.drawable.bg_single_line_edittext_round_corner);
			MobileUtil.setElevation(2, tableLayoutSearchHistory, this);

			// Usable width is the screen width minus the themed side padding on both sides,
			// converted from dp by density. For example, 1080 px, 10 dp and density 3 give 1080 -
			// 60 = 1020, so left cells get (int)(2040/5) = 408 px and right cells 3*1020/5 = 612
			// px.
			float rowWidth =  getWindowManager().getDefaultDisplay().getWidth()-(ZCTheme.getRecordSummaryLeftAndRightPaddingWidth()*scale)*2;
			TableRow.LayoutParams tParamsLeft = new TableRow.LayoutParams((int)((2*rowWidth)/5), TableRow.LayoutParams.MATCH_PARENT);
			TableRow.LayoutParams tParamsRight = new TableRow.LayoutParams(3*(int)(rowWidth)/5, TableRow.LayoutParams.MATCH_PARENT);
			for(int i=0;i<criteriaSplit.length;i++)
			{
				// Every line must contain a tab. A line without one yields a one-element array,
				// and splits[1] then throws ArrayIndexOutOfBoundsException.
				String splits[] = criteriaSplit[i].split("\t", -1);
				String leftContent = splits[0];
				// Double quotes are stripped, each comma gets a trailing space, and the literal
				// token in the last replace is also shown as a comma and space. For example, "a,b"
				// becomes a, b.
				String rightContent = splits[1].replace("\"","").replace(",", ", ").replace("@zohocomma@", ", ");
				TableRow rowItem = new TableRow(this);
				ProximaNovaTextView proximaNovaTextViewLeft = new ProximaNovaTextView(this, null);
				ProximaNovaTextView proximaNovaTextViewRight = new ProximaNovaTextView(this, null);
				proximaNovaTextViewLeft.setLayoutParams(tParamsLeft);
				proximaNovaTextViewRight.setLayoutParams(tParamsRight);
				// The corner drawables depend on position. A lone row gets the single-row pair,
				// the first of several gets the top-corner pair, and the last gets the
				// bottom-corner pair. Middle rows set only the left cell's plain gray background.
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

				// 15 dp converted to pixels and truncated; at density 2 this is 30 px on every
				// side of both cells.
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
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
		
	@Override
	public void onBackPressed()
	{
		// Finishes without setting a result, so the caller sees the default RESULT_CANCELED.
		finish();
	}
	
	@Override
	public void onResume()
	{
		 super.onResume();
		 if(ZOHOCreator.getCurrentView()!=null){
			 if(ZOHOCreator.getCurrentView().isShowingOfflineView()){
				 // Reapplies the offline action-bar background every time the screen returns to
				 // the foreground while the report view is offline.
				 getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_offline));
			 }
			 
		 }
		 // Replays a configuration change by hand when the app's configuration differs from the
		 // system's, so a font-scale change made while paused is picked up.
		 if(MobileUtil.isAppConfigurationDifferentFromSystem(this))
		 {
			 onConfigurationChanged(Resources.getSystem().getConfiguration());
		 }
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode,boolean isNetworkAvailable) 
	{

	}
	
	public void setListenerForToolbarButtons(Toolbar toolbar){

		if(toolbar != null){
			RelativeLayout backOrCancelLayout=(RelativeLayout)toolbar.findViewById(R.id.backCancelActionLayout);

			backOrCancelLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                  // A visible tooltip absorbs the first back tap; the screen closes only when no
                  // tooltip was dismissed.
                  if(MobileUtil.dismissTooltipInTableFragment(SearchHistoryDetailActivity.this))
                  {
                	  return;
                  }
					onBackPressed();
				}
			});
			
			doneTextView = (ProximaNovaTextView) toolbar.findViewById(R.id.doneActionTextView);
			doneTextView.setOnClickListener(new View.OnClickListener() {
				@Override
                public void onClick(View view) {
					CreatorJAnalyticsUtil.addEvent("Report","Search History applied");
					// No data intent is attached, so the caller learns only that apply was chosen
					// and must already hold the entry it passed in.
					setResult(RESULT_OK);
                    finish();
				}
			});
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
		float scale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1f);
		// Comparing against the stored scale lets updateFontSize receive both the new and old
		// values, for example 1.15 and 1.0. The field is then updated, so the next change is
		// measured from 1.15.
		if(scale != activityFontScale)
		{
			MobileUtil.updateFontSize(findViewById(R.id.drawer_layout_view_activity),scale,activityFontScale);
			activityFontScale = scale;
		}
	}

	
	
}
