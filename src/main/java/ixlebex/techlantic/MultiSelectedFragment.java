/*
 * Fragment form of the selected-choices screen, hosted in a ZCActionBarActivity whose toolbar it
 * takes over. It reads the ZCRecordValue shared under "choiceValue", lists its choices with
 * SelectedChoiceArrayAdapter and shows the count in the host's title view. Add and delete swap
 * MultiSelectFragment or DeleteMultipleChoiceFragment into the fragmentForMultiSelectListItems
 * container on the back stack instead of starting activities for results. A missing record
 * finishes the host with RESULT_CANCELED, an empty choice list with RESULT_OK.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.List;

public class MultiSelectedFragment extends ZCFragment {
	
	private ListView listViewMulSelected = null;
	private ZCRecordValue recordValue = null;
	private static final int DELETE_CHOICE_CODE = 998;
	private static final int DELETE = 999;
	private float activityFontScale = 0 ;
	private static final int DELETE_CHOICES_DONE = 997;
	private int formLayoutType;
	private ProximaNovaTextView titleTextView;
	private Display currentDisplay;
	/**
	 * Host activity, set in onCreateView; the menu callbacks and the back listener use it, so they
	 * rely on the view having been created first.
	 */
	private ZCActionBarActivity mActivity;
	Toolbar mToolbar;
	float scale = 0;
	private Context context;
	/**
	 * Inflated view handed out by getFragmentView; null until onCreateView runs.
	 */
	View multiSelectedFragmentView = null;
	
	public MultiSelectedFragment() {
		// Without this flag the host never calls this fragment's onCreateOptionsMenu, so the add
		// and delete items would not appear.
		setHasOptionsMenu(true);
	}	
	
	View getFragmentView(){
		return multiSelectedFragmentView;
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// MobileUtil decides whether the app state was lost and the splash screen must start the
		// app again; onCreate does no further work either way.
		boolean isAppIsNull = MobileUtil.startAppFromSplashIfAppKilled(getActivity());
		if(isAppIsNull)
			return;
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The host must be a ZCActionBarActivity, or this cast throws.
		mActivity = (ZCActionBarActivity) getActivity();
		scale = getResources().getDisplayMetrics().density;
		currentDisplay = mActivity.getWindowManager().getDefaultDisplay();
		context = getContext();
		activityFontScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, (float) 1);
		if(ZOHOCreator.getCurrentApplication() != null)
			MobileUtil.setTheme(ZOHOCreator.getCurrentApplication().getThemeColor(), mActivity);
		multiSelectedFragmentView = inflater.inflate(R.layout.list_of_selected_items, container,false);
		// The toolbar belongs to the host, not to the inflated fragment layout, so each new view
		// reinstalls it as the support action bar and rewires its buttons.
		mToolbar = (Toolbar) getActivity().findViewById(R.id.toolBar);
		mToolbar.setTitle("");
		mActivity.setSupportActionBar(mToolbar);
		MobileUtil.setTitleBarFromTheme(mActivity, mToolbar, 1, "");
		setListenerForToolbarButtons(mToolbar);
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		mActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
		mActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		mActivity.getSupportActionBar().setDisplayUseLogoEnabled(false);
		mActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
		titleTextView = (ProximaNovaTextView) mActivity.findViewById(R.id.actionBarTitle);
		if(mActivity.getIntent().hasExtra("formLayout")){
			formLayoutType = mActivity.getIntent().getIntExtra("formLayout",-1);
		}
		
		recordValue = (ZCRecordValue) MobileUtil.getUserObject("choiceValue");
			// With no record value the host finishes and the view is returned without an adapter.
			// With an empty choice list the host finishes with RESULT_OK, but the blank title and
			// an adapter over the empty list are still set.
			if (recordValue == null) {
				mActivity.setResult(mActivity.RESULT_CANCELED);
				mActivity.finish();
			}else{
			List<ZCChoice> choiceValues = recordValue.getChoiceValues();
			String actionBarTitleText ="";
			if(recordValue.getChoiceValues().size() > 0){
				if(recordValue.getChoiceValues().size() == 1)
					actionBarTitleText = recordValue.getChoiceValues().size()+" "+ getResources().getString(R.string.choice_selected);
				else
					actionBarTitleText = recordValue.getChoiceValues().size()+" "+ getResources().getString(R.string.choices_selected);
			}else{
					mActivity.setResult(mActivity.RESULT_OK);
					mActivity.finish();
			}
			titleTextView.setText(actionBarTitleText);
			SelectedChoiceArrayAdapter selectedChoiceArrayAdapter = new SelectedChoiceArrayAdapter(mActivity,choiceValues,formLayoutType);
			listViewMulSelected = (ListView) multiSelectedFragmentView.findViewById(R.id.listview);
			listViewMulSelected.setAdapter(selectedChoiceArrayAdapter);
			}
			// Makes the host rebuild its menu so onCreateOptionsMenu runs for the newly created
			// view.
			mActivity.supportInvalidateOptionsMenu();
			return multiSelectedFragmentView;
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflated before super so the items exist; tinting goes white, then the theme color when
		// a current application exists, then the theme's menu icon color if it starts with "#".
		inflater.inflate(R.menu.add_and_delete_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem addMenu = menu.findItem(R.id.action_add_record);
		MenuItem deleteMenu = menu.findItem(R.id.action_delete_choices);
		addMenu.setIcon(new FontIconDrawable(mActivity, getString(R.string.icon_add),17,Color.WHITE));
		deleteMenu.setIcon(new FontIconDrawable(mActivity, getString(R.string.icon_delete),17,Color.WHITE));
		int color = Color.WHITE;
		if(ZOHOCreator.getCurrentApplication() != null)
			color = MobileUtil.getThemeColor(ZOHOCreator.getCurrentApplication().
					getThemeColor(),mActivity);
		if(ZCTheme.getMenuIconColor().startsWith("#")){
			color = Color.parseColor(ZCTheme.getMenuIconColor());
		}
		if(addMenu.getIcon() != null)
			addMenu.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		if(deleteMenu.getIcon() != null)
			deleteMenu.getIcon().setColorFilter(color,  PorterDuff.Mode.SRC_ATOP);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
				
		if(item.getItemId() == R.id.action_delete_choices){
			DeleteMultipleChoiceFragment deleteMultipleChoiceFragment = new DeleteMultipleChoiceFragment();
			// Replacing with addToBackStack lets Back pop the delete or add fragment and bring
			// this one back, which recreates its view and so rereads the shared record value.
			mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentForMultiSelectListItems,deleteMultipleChoiceFragment).addToBackStack(null).commit();
			return true;
		}else if (item.getItemId() == R.id.action_add_record) {
				MultiSelectFragment multiSelectFragment = new MultiSelectFragment();
				mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentForMultiSelectListItems, multiSelectFragment).addToBackStack(null).commit();
				return true;
			}
		// Other ids go to the default handling.
		return super.onOptionsItemSelected(item);
		}
		
	@Override
	void reloadComponent() {
		
	}
	
	
	public void setListenerForToolbarButtons(Toolbar toolbar){
		
		RelativeLayout doneRelativeLayout = null;
		if(toolbar != null){
			RelativeLayout backRelativeLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
			// The done action is hidden while this list shows; this expects the toolbar to contain
			// doneActionLayout.
			doneRelativeLayout = (RelativeLayout) toolbar.findViewById(R.id.doneActionLayout);
			doneRelativeLayout.setVisibility(View.GONE);
			backRelativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// RESULT_OK is set on the host before its onBackPressed runs, so the result is
					// in place whether that pops a fragment or finishes the host.
					mActivity.setResult(mActivity.RESULT_OK);
					mActivity.onBackPressed();
				}
			});
		}
		
	}
}
