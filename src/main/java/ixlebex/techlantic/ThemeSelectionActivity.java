/*
 * Lets the user change one theme setting of the current application: font, font size or theme
 * color, chosen by an integer intent extra. onCreate reads the extra, inflates only the matching
 * view stub and wires its picker. Each pick writes the new value onto the application object,
 * restyles part of the screen, then calls checkAndUpdateDB. That method starts a background task
 * which reads the framework's current application when it runs and stores its font, size level and
 * color through the records database helper. The field keeps the latest task, and an unfinished
 * earlier one is asked to cancel before the next starts.
 */
package ixlebex.techlantic;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

public class ThemeSelectionActivity extends ZCActionBarActivity
{
	/**
	 * Default display, read in onCreate; its width sets the color grid's column count.
	 */
	private Display display;


	private ListView fontsListview;
	private CustomSeekBar fontsizeSeekbar;
	private RecyclerView colorSelectionRecyclerView; 
	/**
	 * One of the THEMES_* constants from the settings screen; 0 means the extra was missing, and
	 * the screen closes.
	 */
	private int currentThemeItem = 0;

	private LinearLayout fontsizeSelectionContainer;
	private LinearLayout colorSelectionContainer;

	private ThemeColorAdapter themeColorAdapter;

	/**
	 * Latest save task, replaced on every pick and checked by checkAndUpdateDB before a new one
	 * starts.
	 */
	private AsyncTask themeAsyncTask;

	private FontsAdapter fontsAdaper;

	private Toolbar mToolbar;

	/**
	 * Application object whose font, size level and color each picker updates in place.
	 */
	private ZCApplication currentApplication;

	private boolean isThemeChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate, so it is already in place while the base class's onCreate
		// runs.
		isFixedFontScale = true;
		super.onCreate(savedInstanceState);
		currentApplication = ZOHOCreator.getCurrentApplication();
		// If the app must restart from the splash screen, or no application is loaded, nothing
		// else is set up and no layout is shown.
		if(MobileUtil.startAppFromSplashIfAppKilled(this) || currentApplication == null){
			return;
		}
		MobileUtil.setTheme(currentApplication.getThemeColor(), this);
		setContentView(R.layout.activity_theme_selection);
		mToolbar = (Toolbar) findViewById(R.id.theme_selection_toolbar);
		setSupportActionBar(mToolbar);
		setListenerForToolBarButtons();

		display = getWindowManager().getDefaultDisplay();
		currentThemeItem = getIntent().getIntExtra("THEME_SELECTED_ITEM", 0);
		if(currentThemeItem==0)
		{
			finish();
			return;
		}
		// Only the stub for the chosen setting is inflated; a value that matches no case leaves
		// just the toolbar.
		switch(currentThemeItem)
		{
		case ThemeSettingsActivity.THEMES_FONT:

			MobileUtil.setTitleBarFromTheme(this, mToolbar, 1, getString(R.string.sectionsettings_theme_label_font));
			fontsListview = (ListView) ((ViewStub) findViewById(R.id.font_selection_viewstub)).inflate();

			handleFontSelection();
			break;
		case ThemeSettingsActivity.THEMES_FONTSIZE:

			MobileUtil.setTitleBarFromTheme(this, mToolbar, 1, getString(R.string.sectionsettings_theme_label_fontsize));
			fontsizeSelectionContainer = (LinearLayout) ((ViewStub) findViewById(R.id.fontsize_selection_viewstub)).inflate();
			handleFontSizeSelection();
			break;
		case ThemeSettingsActivity.THEMES_COLOR:

			MobileUtil.setTitleBarFromTheme(this, mToolbar, 1, getString(R.string.sectionsettings_theme_label_themecolor));
			colorSelectionContainer = (LinearLayout) ((ViewStub) findViewById(R.id.themecolor_selection_viewstub)).inflate();
			handleColorSelection();
			break;
		}

		// Installs a records helper if none exists, because the save task skips writing when the
		// helper is null.
		if (ZOHOCreator.getRecordDBHelper() == null)
		{
			ZOHOCreator.setRecordsDBHelper(new RecordsDBHelper(getApplicationContext()));
		}
	}

	/**
	 * Routes taps on the toolbar's back layout to onBackPressed; if the toolbar or that layout is
	 * missing, nothing is wired.
	 */
	private void setListenerForToolBarButtons() {
		if(mToolbar != null){
			RelativeLayout backLayout = (RelativeLayout) mToolbar.findViewById(R.id.backCancelActionLayout);
			if(backLayout != null){
				backLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When the app's configuration no longer matches the system's, the system configuration
		// goes through onConfigurationChanged, so display metrics and the color grid's span are
		// recomputed.
		if (MobileUtil.isAppConfigurationDifferentFromSystem(this)) {
			Configuration systemConfig = Resources.getSystem().getConfiguration();
			onConfigurationChanged(systemConfig);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
		// Only the color screen has a grid to resize; the other screens need only the display
		// metrics update.
		if (currentThemeItem == ThemeSettingsActivity.THEMES_COLOR) {
			if (colorSelectionRecyclerView != null) {
				if (colorSelectionRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
					((GridLayoutManager) colorSelectionRecyclerView.getLayoutManager()).setSpanCount(getGridMaxCount(newConfig));
				}
			}
		}
	}

	/**
	 * Fills the font list with the stored font marked. A tap marks the new row, stores its name on
	 * the application, saves, and redraws the toolbar in that font.
	 */
	private void handleFontSelection()
	{
		fontsAdaper = new FontsAdapter(this, getSupportedFontsList(), currentApplication.getFont());
		fontsListview.setAdapter(fontsAdaper);
		fontsListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				fontsAdaper.updateSelect(position);
				currentApplication.setFont(fontsAdaper.getItem(position));
				checkAndUpdateDB();
				MobileUtil.updateFontFamily(mToolbar, currentApplication.getFont());
			}
		});

	}

	/**
	 * Font names in display order; row positions map one to one to this list, so getItem(position)
	 * gives the name that is stored.
	 */
	private List<String> getSupportedFontsList()
	{
		List<String> fontsList = new ArrayList<String>();
		fontsList.clear();
		fontsList.add("Roboto");
		fontsList.add("Roboto Slab");
		fontsList.add("Lato");
		fontsList.add("Proxima Nova");
		fontsList.add("SourceSans Pro");
		fontsList.add("LibreFranklin");

		return fontsList;
	}

	/**
	 * Places the seekbar at the stored level minus one (level 5 shows as progress 4), tints it and
	 * sizes the samples. Each progress change then maps back to a level, stores it, saves and
	 * redraws the samples.
	 */
	private void handleFontSizeSelection()
	{
		fontsizeSeekbar = (CustomSeekBar) fontsizeSelectionContainer.findViewById(R.id.fontsize_seekBar);
		fontsizeSeekbar.setProgress(Integer.valueOf(currentApplication.getFontSizeLevel()) - 1);
		changeSeekbarColor(fontsizeSeekbar);
		final ProximaNovaTextView smallFontText = (ProximaNovaTextView) fontsizeSelectionContainer.findViewById(R.id.small_fontsize_text);
		final ProximaNovaTextView largeFontText = (ProximaNovaTextView) fontsizeSelectionContainer.findViewById(R.id.large_fontsize_text);
		final ProximaNovaTextView sampleText1 = (ProximaNovaTextView) fontsizeSelectionContainer.findViewById(R.id.fontsize_test_sampletext);
		final ProximaNovaTextView sampleText2 = (ProximaNovaTextView) fontsizeSelectionContainer.findViewById(R.id.fontsize_test_sampletext1);
		updateFontSizeOfSampleText(smallFontText, largeFontText, sampleText1, sampleText2);
		
		fontsizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Seekbar progress is zero-based, font size levels start at 1
				FontSizeMappingEnum fonts = FontSizeMappingEnum.getFontSizeype("" + (progress + 1));
				FontSizeMappingEnum.getFontSize(fonts);
				// Stores the level parsed from the mapping's in-app string together with the
				// mapping's size; progress 3 looks up level "4".
				currentApplication.setFontSize(Integer.valueOf(fonts.getFontStringInApp()), fonts.getFontSize());
				checkAndUpdateDB();
				updateFontSizeOfSampleText(smallFontText, largeFontText, sampleText1, sampleText2);
			}
		});
	}
	
	/**
	 * Dims the label at the end of the scale the level has reached. Level 1 fades the small label
	 * to 0.4 alpha, level 9 fades the large one, and any other level shows both fully. Both
	 * samples take the application's font size, and nothing changes when no application is loaded.
	 */
	private void updateFontSizeOfSampleText(ProximaNovaTextView smallFontText, ProximaNovaTextView largeFontText, ProximaNovaTextView sampleText1, ProximaNovaTextView sampleText2){
		if (currentApplication == null) {
			return;
		}
		if (currentApplication.getFontSizeLevel() == 1) {
			smallFontText.setAlpha(0.4f);
			largeFontText.setAlpha(1.0f);
		} else if (currentApplication.getFontSizeLevel() == 9) {
			smallFontText.setAlpha(1.0f);
			largeFontText.setAlpha(0.4f);
		} else {
			smallFontText.setAlpha(1.0f);
			largeFontText.setAlpha(1.0f);
		}
		sampleText1.setTextSize(currentApplication.getFontSize());
		sampleText2.setTextSize(currentApplication.getFontSize());
	}

	/**
	 * Tints the progress, secondary progress and thumb layers with the theme color, and the track
	 * background with a fixed light gray. SRC_ATOP keeps each layer's shape and alpha but replaces
	 * its color. The progress drawable must be a LayerDrawable that has all three layer ids.
	 * getThumb needs API 16, so on older devices the thumb keeps its own color.
	 */
	private void changeSeekbarColor(CustomSeekBar seekBar)
	{
		PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;

		LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
		Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
		Drawable backgroundDrawable = layerDrawable.findDrawableByLayerId(android.R.id.background);
		Drawable secondaryDrawable = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
		Drawable thumbDrawable = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			thumbDrawable = seekBar.getThumb();
		}
		int seekbarColor = MobileUtil.getThemeColor(this);
		progressDrawable.setColorFilter(seekbarColor, mMode);
		if (thumbDrawable != null)
		{
			thumbDrawable.setColorFilter(seekbarColor, mMode);
		}
		secondaryDrawable.setColorFilter(seekbarColor, mMode);
		backgroundDrawable.setColorFilter(Color.parseColor("#E0E0E0"), mMode);
		
		layerDrawable.setDrawableByLayerId(android.R.id.progress, progressDrawable);
		layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, secondaryDrawable);
		layerDrawable.setDrawableByLayerId(android.R.id.background, backgroundDrawable);
	}

	/**
	 * Shows the theme colors in a grid with the current theme color marked. The listener reads
	 * themeColorAdapter, which is assigned after the listener is built but before any tap can
	 * arrive.
	 */
	private void handleColorSelection()
	{

		colorSelectionRecyclerView = (RecyclerView)colorSelectionContainer.findViewById(R.id.themecolor_recyclerview);
		final List<Integer> themeColorList = getThemeColorList();
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, getGridMaxCount(getResources().getConfiguration()));
		
		ThemeColorAdapter.OnItemClickListener listener =  new ThemeColorAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(ThemeColorAdapter.ThemeColorViewHolder holder, int position) {
				// A negative position is ignored, so the list lookup below cannot fail.
				if (position < 0) {
					return;
				}
				// Position 2 picks theme_color_three here and is stored below as id 3.
				int selectColor = themeColorList.get(position);
				themeColorAdapter.setSelectedThemeColor(selectColor);
				themeColorAdapter.notifyDataSetChanged();
				// Theme color ids are one-based
				currentApplication.setThemeColor(position + 1);
				checkAndUpdateDB();
				// Reapplies the theme for the new color and redraws the toolbar, so the change
				// shows at once.
				MobileUtil.setTheme(currentApplication.getThemeColor(), ThemeSelectionActivity.this);
				MobileUtil.changeToolbarDrawable(ThemeSelectionActivity.this, mToolbar, false, false);
			}
		};
		themeColorAdapter = new ThemeColorAdapter(this, themeColorList, MobileUtil.getThemeColor(this));
		themeColorAdapter.setOnItemClickListener(listener);
		colorSelectionRecyclerView.setLayoutManager(gridLayoutManager);
		colorSelectionRecyclerView.setAdapter(themeColorAdapter);
	}

	/**
	 * Color values in theme id order, so index i holds the color for id i + 1; both the grid and
	 * the click handler depend on this order.
	 */
	private List<Integer> getThemeColorList()
	{
		List<Integer> mList = new ArrayList<Integer>();
		Resources mRes = getResources();
		mList.add(mRes.getColor(R.color.theme_color_one));
		mList.add(mRes.getColor(R.color.theme_color_two));
		mList.add(mRes.getColor(R.color.theme_color_three));
		mList.add(mRes.getColor(R.color.theme_color_four));
		mList.add(mRes.getColor(R.color.theme_color_five));
		mList.add(mRes.getColor(R.color.theme_color_six));
		mList.add(mRes.getColor(R.color.theme_color_seven));
		mList.add(mRes.getColor(R.color.theme_color_eight));
		mList.add(mRes.getColor(R.color.theme_color_nine));
		return mList;
	}

    /**
     * Column count is the display width divided by the pixel value returned for 68 dp, using
     * integer division: if that is 204 px on a 1080 px display, the grid gets 5 columns.
     */
    private int getGridMaxCount(Configuration config){
    	MobileUtil.dp2px(20, this);
    	int dpValue = MobileUtil.dp2px(68, this);
    	return display.getWidth() / dpValue;	
    }

    /**
     * Asks any unfinished earlier save to cancel, then starts a new one. The task reads the values
     * when it runs, so it writes what the latest pick set.
     */
    private void checkAndUpdateDB() {
		if ((themeAsyncTask != null) && (themeAsyncTask.getStatus() != AsyncTask.Status.FINISHED)) {
			themeAsyncTask.cancel(true);
		}
		themeAsyncTask = new ThemeSettingsDBTask();
		themeAsyncTask.execute();
	}
	
	@Override
	public void onBackPressed() {
		// A pending save is left to run on leaving, so the last values set on the application object are stored.
		super.onBackPressed();
	}
	
	/**
	 * Off the main thread, writes the current application's id, font, size level and color, each
	 * as a string, through the records helper; writes nothing if the helper or the application is
	 * missing.
	 */
	private class ThemeSettingsDBTask extends AsyncTask<Object, Object, Object> {
		
		@Override
		protected Object doInBackground(Object... params) {
			ZCRecordsDBHelper recordDBHelper = ZOHOCreator.getRecordDBHelper();
			ZCApplication currentApplication = ZOHOCreator.getCurrentApplication();
			if ((recordDBHelper != null) && (currentApplication != null)) {
				recordDBHelper.insertAppThemeSettingsDetails("" + currentApplication.getApplicationID(), currentApplication.getFont(), "" + currentApplication.getFontSizeLevel(), "" + currentApplication.getThemeColor());
			}
			return null;
		}
	}

	/**
	 * Mode changes need no response on this screen.
	 */
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOnlineMode, boolean isExternalMode)
	{

	}

}
