/*
 * Shows the choices already selected for one multi-select field and lets the user add or delete
 * them. The ZCRecordValue shared under "choiceValue" is the one source of data: onCreate and each
 * handled result reread its choice list, rebuild the SelectedChoiceArrayAdapter and set the
 * toolbar title to the count. Adding and deleting happen in MultiSelectActivity and
 * DeleteMultipleChoiceActivity, started for a result. A lookup pick arrives under request code 8
 * through the shared "LOOKUP_VALUE" object. Leaving by Back or by the toolbar back layout returns
 * RESULT_OK; only a missing record value returns RESULT_CANCELED.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.List;

@SuppressLint("InlinedApi")
public class MultiSelectedActivity extends ZCActionBarActivity {
	
	/**
	 * Stays null when onCreate finds no record value, which is why the lookup branch of
	 * onActivityResult checks it.
	 */
	private ListView listViewMulSelected = null;
	/**
	 * Shared with the add and delete screens through MobileUtil's user objects; this class rereads
	 * its choice list after each result instead of keeping its own.
	 */
	private ZCRecordValue recordValue = null;
	/**
	 * Request code for the delete screen; its result either refreshes the list or, when no choice
	 * is left, finishes this screen.
	 */
	private static final int DELETE_CHOICE_CODE = 998;
	private static final int DELETE = 999;
	/**
	 * System font scale as of the last check; read in onCreate with a default of 1 and compared in
	 * onConfigurationChanged to decide whether fonts need rescaling.
	 */
	private float activityFontScale = 0 ;
	/**
	 * A result with this request code refreshes the list and then finishes with RESULT_OK.
	 */
	private static final int DELETE_CHOICES_DONE = 997;
	/**
	 * Stays 0 when the launching intent has no "formLayout" extra; it is handed to every adapter
	 * and to the delete screen.
	 */
	private int formLayoutType;
	private ProximaNovaTextView titleTextView;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, (float) 1);
		MobileUtil.setTheme(ZOHOCreator.getCurrentApplication().getThemeColor(), this);
		setContentView(R.layout.list_of_selected_items);
		
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolBar);
		// The title is drawn by the custom actionBarTitle view, so the toolbar's own title is
		// blanked and hidden below.
		toolBar.setTitle("");
		setSupportActionBar(toolBar);
		MobileUtil.setTitleBarFromTheme(this, toolBar, 1, "");
		setListenerForToolbarButtons(toolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		titleTextView = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);
		if(getIntent().hasExtra("formLayout")){
			formLayoutType = getIntent().getIntExtra("formLayout",-1);
		}
		
		// Without the shared record value there is nothing to list, so the screen cancels and
		// returns before the list view is looked up.
		recordValue = (ZCRecordValue) MobileUtil.getUserObject("choiceValue");
			if (recordValue == null) {
				setResult(RESULT_CANCELED);
				MultiSelectedActivity.this.finish();
				return;
			}
			List<ZCChoice> choiceValues = recordValue.getChoiceValues();
			String actionBarTitleText ="";
			// Title example: 1 choice gives "1 " plus choice_selected, 3 give "3 " plus
			// choices_selected, and an empty list leaves the title blank.
			if(recordValue.getChoiceValues().size() > 0){
				if(recordValue.getChoiceValues().size() == 1)
					actionBarTitleText = recordValue.getChoiceValues().size()+" "+ getResources().getString(R.string.choice_selected);
				else
					actionBarTitleText = recordValue.getChoiceValues().size()+" "+ getResources().getString(R.string.choices_selected);
			}
			titleTextView.setText(actionBarTitleText);
			SelectedChoiceArrayAdapter selectedChoiceArrayAdapter = new SelectedChoiceArrayAdapter(this,choiceValues,formLayoutType);
			listViewMulSelected = (ListView) findViewById(R.id.listview);
			float density = MultiSelectedActivity.this.getResources().getDisplayMetrics().density;
			listViewMulSelected.setAdapter(selectedChoiceArrayAdapter);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results from any child screen are ignored, leaving the list and title as they
		// were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// a lookup choice was picked
			case 8:
				// The picked lookup choice comes through the shared store, not the result Intent;
				// the null checks cover a screen whose onCreate returned early.
				ZCChoice choice = (ZCChoice) MobileUtil.getUserObject("LOOKUP_VALUE");
				if (recordValue == null || listViewMulSelected == null) {
					return;
				}
				// The adapter is rebuilt rather than notified. Unlike onCreate, this title has no
				// empty case, so a count of 0 would use the plural string.
				recordValue.addToLookupChoice(choice);
				SelectedChoiceArrayAdapter selectedChoiceArrayAdapter = new SelectedChoiceArrayAdapter(this,
						recordValue.getChoiceValues(),formLayoutType);
				listViewMulSelected.setAdapter(selectedChoiceArrayAdapter);
				String actionBarTitleText = "";
				if(recordValue.getChoiceValues().size() == 1)
					actionBarTitleText = recordValue.getChoiceValues().size()+" "+ getResources().getString(R.string.choice_selected);
				else
					actionBarTitleText = recordValue.getChoiceValues().size()+" "+ getResources().getString(R.string.choices_selected);
				titleTextView.setText(actionBarTitleText);
				break;
			// returned from MultiSelectActivity
			case 1:
				// Whatever "addmorechoices" holds, the outcome is the same: RESULT_OK and finish.
				// This branch reads data, so it expects the add screen to return an Intent.
				int notifyValue = data.getIntExtra("addmorechoices",0);
				if (notifyValue == 0) {
					setResult(RESULT_OK);
				}else{
					setResult(RESULT_OK);
				}
				MultiSelectedActivity.this.finish();
				
				break;
			case DELETE_CHOICE_CODE :
				// Choices are counted after the delete screen changed the record: for example 2
				// left shows "2 " plus choices_selected, while 0 left closes this screen with
				// RESULT_OK.
				if(recordValue.getChoiceValues().size()>0){
					List<ZCChoice> choiceValues = recordValue.getChoiceValues();
					SelectedChoiceArrayAdapter selectedChoiceArrayAdapter1 = new SelectedChoiceArrayAdapter(this,choiceValues,formLayoutType);
					listViewMulSelected.setAdapter(selectedChoiceArrayAdapter1);
					String actionBarTitleTextDel =  "";
					if(recordValue.getChoiceValues().size() == 1)
						actionBarTitleTextDel = recordValue.getChoiceValues().size()+" "+ getResources().getString(R.string.choice_selected);
					else
						actionBarTitleTextDel = recordValue.getChoiceValues().size()+" "+ getResources().getString(R.string.choices_selected);
					titleTextView.setText(actionBarTitleTextDel);
				}
				else
					{
					setResult(RESULT_OK);
					finish();
					}
				break;
			case DELETE_CHOICES_DONE:
				// Refreshes the adapter, then finishes with RESULT_OK straight away.
				List<ZCChoice> choiceValues = recordValue.getChoiceValues();
				SelectedChoiceArrayAdapter selectedChoiceArrayAdapter1 = new SelectedChoiceArrayAdapter(this,choiceValues,formLayoutType);
				listViewMulSelected.setAdapter(selectedChoiceArrayAdapter1);
				setResult(RESULT_OK);
				MultiSelectedActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.add_and_delete_menu, menu);
		MenuItem addMenu = menu.findItem(R.id.action_add_record);
		MenuItem deleteMenu = menu.findItem(R.id.action_delete_choices);
		// Icons start as white font glyphs of size 17 and are tinted afterwards.
		addMenu.setIcon(new FontIconDrawable(this, getString(R.string.icon_add),17,Color.WHITE));
		deleteMenu.setIcon(new FontIconDrawable(this, getString(R.string.icon_delete),17,Color.WHITE));
		// Tint precedence: white, replaced by the theme color when a current application exists,
		// replaced again by the theme's menu icon color when that starts with "#".
		int color = Color.WHITE;
		if(ZOHOCreator.getCurrentApplication() != null)
			color = MobileUtil.getThemeColor(ZOHOCreator.getCurrentApplication().
					getThemeColor(),this);
		if(ZCTheme.getMenuIconColor().startsWith("#")){
			color = Color.parseColor(ZCTheme.getMenuIconColor());
		}
		// SRC_ATOP paints the color only over the glyph's opaque pixels, keeping its shape.
		if(addMenu.getIcon() != null)
			addMenu.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		if(deleteMenu.getIcon() != null)
			deleteMenu.getIcon().setColorFilter(color,  PorterDuff.Mode.SRC_ATOP);
		return true;
	}
	
	/**
	 * Returns true for every item id, so each selection counts as handled here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
				
		if(item.getItemId() == R.id.action_delete_choices){
			Intent intent = new Intent(MultiSelectedActivity.this,DeleteMultipleChoiceActivity.class);
			intent.putExtra("formLayout", formLayoutType);
			startActivityForResult(intent, DELETE_CHOICE_CODE);
		}else if (item.getItemId() == R.id.action_add_record) {
				// This activity is stored as a shared user object before the add screen starts.
				// The add screen gets its title from the field's display name and its layout type
				// from ZCTheme rather than formLayoutType, and the tooltip extras are forwarded
				// from this screen's own intent, the type defaulting to 0.
				MobileUtil.setUserObject("MultiSelectedActivity_obj", this);
				Intent intent1 = new Intent(MultiSelectedActivity.this,MultiSelectActivity.class);
				intent1.putExtra("TITLE",recordValue.getField().getDisplayName());
				intent1.putExtra("formLayout",ZCTheme.getLayoutType());
				intent1.putExtra("isFromMultiSelectedActivity", true);
                intent1.putExtra("TOOLTIP_TYPE", getIntent().getIntExtra("TOOLTIP_TYPE", 0));
                intent1.putExtra("TOOLTIP_MESSAGE", getIntent().getStringExtra("TOOLTIP_MESSAGE"));
				startActivityForResult(intent1, 1);
			}
		return true;
		}
	
		
	/**
	 * Back always reports RESULT_OK and finishes without calling super.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the app's configuration has drifted from the system's while paused, the system
		// configuration is replayed through onConfigurationChanged so display metrics and font
		// scale catch up.
		if( MobileUtil.isAppConfigurationDifferentFromSystem(this)){
			Configuration systemConfiguration = Resources.getSystem().getConfiguration();
			onConfigurationChanged(systemConfiguration);
		}
	}
	
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Display metrics are refreshed for the new configuration before the font scale is
		// compared.
		MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
		final float currentDeviceFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, (float) 1);
		// Font sizes are rescaled only when the scale really changed. The work is posted to the
		// list view so it runs after layout. The old scale is captured before the field is
		// overwritten below.
		if(currentDeviceFontScale != activityFontScale){
			final float previousFontScale = activityFontScale;
			listViewMulSelected.post(new Runnable() {
				@Override
				public void run() {
					MobileUtil.updateFontSize(findViewById(R.id.multiselected_parent_layout), currentDeviceFontScale, previousFontScale);
					}
			});
			activityFontScale = currentDeviceFontScale;
		}
	}

	
	public void setListenerForToolbarButtons(Toolbar toolbar){
		
		if(toolbar != null){
			// Routing the click through onBackPressed gives it the same RESULT_OK exit; with a
			// null toolbar no listener is set.
			RelativeLayout backRelativeLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
			backRelativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MultiSelectedActivity.this.onBackPressed();
				}
			});
		}
		
	}
}
