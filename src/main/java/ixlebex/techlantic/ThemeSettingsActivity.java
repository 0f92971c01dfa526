/*
 * Lists the theme options of the current application and opens the selection screen for the tapped
 * one, passing its THEMES_* constant both as the intent extra and as the request code. onCreate
 * takes a snapshot of the application's theme color and font. When any selection screen returns,
 * onActivityResult compares the application's values with that snapshot, restyles only what
 * changed, and updates the snapshot.
 */
package ixlebex.techlantic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

public class ThemeSettingsActivity extends ZCActionBarActivity
{
	
	private ListView mthemesItemListview = null;
	/**
	 * Request codes and extra values shared with the selection screen: 3000, 3001 and 3002. They
	 * must stay non-zero, because 0 means no option in both screens.
	 */
	public static final int THEMES_FONT = 3000;
	public static final int THEMES_FONTSIZE = THEMES_FONT+1;
	public static final int THEMES_COLOR = THEMES_FONT+2;
	/**
	 * Labels shown in the list; the click handler matches taps against this same list.
	 */
	private List<String> themeItems = new ArrayList<String>();
	private ZCApplication currentApplication;
	/**
	 * Theme color and font as last applied here, compared when a selection screen returns.
	 */
	private int themeColor;
	private String fontFamily;
	private Toolbar mToolbar;
	private AppSettingsAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Same order as the selection screen: the flag first, then super.onCreate, with an early
		// return on a splash restart or when no application is loaded.
		isFixedFontScale = true;
		super.onCreate(savedInstanceState);
		currentApplication = ZOHOCreator.getCurrentApplication();
		if(MobileUtil.startAppFromSplashIfAppKilled(this) || currentApplication == null){
			return;
		}
		MobileUtil.setTheme(currentApplication.getThemeColor(), this);
		themeColor = currentApplication.getThemeColor();
		fontFamily = currentApplication.getFont();
		setContentView(R.layout.activity_theme_settings);
		mToolbar = (Toolbar) findViewById(R.id.theme_settings_toolbar);
		setSupportActionBar(mToolbar);
		MobileUtil.setTitleBarFromTheme(this, mToolbar, 1, getString(R.string.sectionsettings_label_themes));
		setListenerForToolBarButtons();
		mthemesItemListview = (ListView) findViewById(R.id.themes_listview);
		mAdapter = new AppSettingsAdapter(this, getThemesItemList());
		mthemesItemListview.setAdapter(mAdapter);
		mthemesItemListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Options are matched by label text, ignoring case; a label that matches none
				// keeps 0, and nothing starts.
				int REQUEST_CODE = 0;
				if(themeItems.get(position).equalsIgnoreCase(getResources().getString(R.string.sectionsettings_theme_label_font)))
				{
					REQUEST_CODE = ThemeSettingsActivity.THEMES_FONT;
				}
				else if(themeItems.get(position).equalsIgnoreCase(getResources().getString(R.string.sectionsettings_theme_label_fontsize)))
				{
					REQUEST_CODE = ThemeSettingsActivity.THEMES_FONTSIZE;
				}
				else if(themeItems.get(position).equalsIgnoreCase(getResources().getString(R.string.sectionsettings_theme_label_themecolor)))
				{
					REQUEST_CODE = ThemeSettingsActivity.THEMES_COLOR;
				}
				if(REQUEST_CODE != 0)
				{
					Intent intent = new Intent(ThemeSettingsActivity.this, ThemeSelectionActivity.class);
					intent.putExtra("THEME_SELECTED_ITEM", REQUEST_CODE);
					startActivityForResult(intent, REQUEST_CODE);
				
				}
				
         
			}
		});

	}

	/**
	 * Refills the same list instance, so the adapter and the click handler share one set of
	 * labels: the font label, then the theme color label.
	 */
	private List<String> getThemesItemList()
	{
		if (themeItems == null)
		{
			themeItems = new ArrayList<String>();
		}
		themeItems.clear();
		themeItems.add(getString(R.string.sectionsettings_theme_label_font));
		themeItems.add(getString(R.string.sectionsettings_theme_label_themecolor));
		return themeItems;
	}
	
	private void setListenerForToolBarButtons() {
		if (mToolbar != null) {
			RelativeLayout backLayout = (RelativeLayout) mToolbar.findViewById(R.id.backCancelActionLayout);
			if (backLayout != null) {
				backLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
			}
		}
	}

	/**
	 * Runs on every return, whatever the result code. A changed color restyles the theme and
	 * toolbar; a changed font redraws the whole container.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (currentApplication != null) {
            if (currentApplication.getThemeColor() != themeColor) {
            	MobileUtil.setTheme(currentApplication.getThemeColor(), ThemeSettingsActivity.this);
            	MobileUtil.changeToolbarDrawable(ThemeSettingsActivity.this, mToolbar, false, false);
				themeColor = currentApplication.getThemeColor();
            }
            
            if (!currentApplication.getFont().equals(fontFamily)) {
            	fontFamily = currentApplication.getFont();
            	MobileUtil.updateFontFamily(findViewById(R.id.themesettings_container), currentApplication.getFont());
            }
		}
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOnlineMode, boolean isExternalMode)
	{

	}

}
