/*
 * Runs a full screen where the user ticks choices to delete from a record value handed over
 * through MobileUtil's user-object store under "choiceValue". Each tap goes to the adapter's
 * toggleChecked and then re-checks the selection to enable or dim the toolbar done button. Done,
 * or the delete menu item, writes the unchecked choices back into the record and finishes with
 * RESULT_OK. Back and cancel finish without touching the record. A change in system font scale
 * re-attaches the adapter so the rows rebuild.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

public class DeleteMultipleChoiceActivity extends ZCActionBarActivity {
	private ZCRecordValue recordValue = null;
	private ListView listview = null;
	private DeleteMultiChoiceArrayAdapter multiSelectAdapter = null;
	private boolean menuItemEnabledState = false;
	/**
	 * Starts at 0 and is set in onCreate, so onConfigurationChanged can compare later font scales
	 * against the value the list was built with.
	 */
	private float activityFontScale = 0;
	private RelativeLayout doneLayoutInToolbar;
	private int formLayoutType;

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
		// When this returns early, listview and multiSelectAdapter stay null.
		// onConfigurationChanged checks for that before using them.
		if(MobileUtil.startAppFromSplashIfAppKilled(this))
		{
			return;
		}
		MobileUtil.setTheme(ZOHOCreator.getCurrentApplication().getThemeColor(),this);
		setContentView(R.layout.activity_delete_multi_select_choices);
		
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
	 	toolbar.setTitle("");
	 	MobileUtil.setTitleBarFromTheme(DeleteMultipleChoiceActivity.this, toolbar, 3, "");
        setSupportActionBar(toolbar);
        // This must run before any setToolbarDoneButtonEnable call because it assigns
        // doneLayoutInToolbar. That method's animation branch dereferences the field without a
        // check.
        setListenerForToolbarButtons(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);                
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        
        ProximaNovaTextView actionBarTitle = (ProximaNovaTextView) toolbar.findViewById(R.id.actionBarTitle);
 		actionBarTitle.setText(getResources().getString(R.string.delete_choices));
		
 		// Without the extra, formLayoutType keeps its default 0. The adapter compares that value
 		// against its layout constants.
 		if (getIntent().hasExtra("formLayout")) {
			formLayoutType = getIntent().getIntExtra("formLayout", -1);
		}
		listview = (ListView) findViewById(R.id.list_view_deletemultiselectedchoices);
		listview.setDrawSelectorOnTop(false);
		float density = getResources().getDisplayMetrics().density;
		listview.setSelector(getResources().getDrawable(R.drawable.listview_selector));
		recordValue = (ZCRecordValue) MobileUtil.getUserObject("choiceValue");
		// With no handed-over record there is nothing to edit, so the screen closes at once and
		// reports RESULT_CANCELED.
		if (recordValue == null) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			List<ZCChoice> zcChoices = recordValue.getChoiceValues();
			multiSelectAdapter = new DeleteMultiChoiceArrayAdapter(this, zcChoices,formLayoutType);
			listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listview.setAdapter(multiSelectAdapter);

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					FormFragment fg = (FormFragment) MobileUtil.getUserObject("FORM_FRAGMENT_OBJ");
					if (fg != null) {
						fg.setExitFormWithAlert(true);
					}

					// The checked list is read again after the toggle so the button matches the
					// new state. For example, ticking and then unticking the same row leaves zero
					// checked, which disables done.
					multiSelectAdapter.toggleChecked(position);

					List<ZCChoice> choiceList = multiSelectAdapter.getCheckedItems();

					if (choiceList.size() == 0) {
						menuItemEnabledState = false;
						setToolbarDoneButtonEnable(menuItemEnabledState);
						supportInvalidateOptionsMenu();
					} else {
						menuItemEnabledState = true;
						setToolbarDoneButtonEnable(menuItemEnabledState);
						supportInvalidateOptionsMenu();
					}
				}
			});
			// menuItemEnabledState is still false here, so done starts dimmed until the first
			// tick.
			setToolbarDoneButtonEnable(menuItemEnabledState);
		}

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The checked choices are removed by replacing the record's list with the unchecked ones.
		// RESULT_OK tells the caller to read the record again.
		case R.id.delete:
			List<ZCChoice> deletedChoices = new ArrayList<ZCChoice>();
			deletedChoices = multiSelectAdapter.getUnCheckedItems();
			recordValue.setChoiceValues(deletedChoices);

			setResult(RESULT_OK);
			finish();
			return true;
		// Cancel finishes without setting a result and then falls through to the superclass
		// handler.
		case R.id.cancel:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so this method adds no menu items.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}
	
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineAppMode, boolean isConnectedToNetork) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When the app's configuration no longer matches the system's, the system configuration is
		// fed through onConfigurationChanged so metrics and font scale are applied again.
		if (MobileUtil.isAppConfigurationDifferentFromSystem(DeleteMultipleChoiceActivity.this)) {
			Configuration configuration = Resources.getSystem().getConfiguration();
			onConfigurationChanged(configuration);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		MobileUtil.changeDisplayMetricsForConfiguration(this, config);
		float newFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
		// Setting the same adapter again makes the ListView discard and rebuild its rows, which
		// picks up the new text size.
		if (newFontScale != activityFontScale) {
			activityFontScale = newFontScale;
			if (listview != null && multiSelectAdapter != null) {
				listview.setAdapter(multiSelectAdapter);
			}
		}
	}
	
	public void setListenerForToolbarButtons(Toolbar toolbar) {
		if (toolbar != null) {
			doneLayoutInToolbar = (RelativeLayout) toolbar.findViewById(R.id.doneActionLayout);

			RelativeLayout backCancelLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
			backCancelLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					finish();
				}
			});

			// Done does the same as the delete menu item: it keeps the unchecked choices, reports
			// RESULT_OK and finishes.
			doneLayoutInToolbar.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					List<ZCChoice> deletedChoices = new ArrayList<ZCChoice>();
					deletedChoices = multiSelectAdapter.getUnCheckedItems();
					recordValue.setChoiceValues(deletedChoices);
					setResult(RESULT_OK);
					finish();
				}
			});
		}
	}
	
	/**
	 * The disabled state is shown as 60% opacity through a zero-duration AlphaAnimation kept with
	 * fillAfter. Enabling clears the animation, which returns the view to full opacity.
	 */
	private void setToolbarDoneButtonEnable(boolean doneMenuState) {
		if (doneLayoutInToolbar != null) {
			doneLayoutInToolbar.setEnabled(doneMenuState);
		}

		if (doneMenuState) {
			doneLayoutInToolbar.clearAnimation();
		} else {
			AlphaAnimation a = new AlphaAnimation(1.00f, 0.6f);
			a.setDuration(0); // Make animation instant
			a.setFillAfter(true); // Tell it to persist after the animation ends
			doneLayoutInToolbar.startAnimation(a);
		}
	}
}
