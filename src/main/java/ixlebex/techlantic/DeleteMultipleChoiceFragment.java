/*
 * Provides the same choice-deletion screen as a fragment placed in a ZCActionBarActivity. It reads
 * the record value from MobileUtil's "choiceValue" user object and the layout type from the host's
 * intent. It builds its list from DeleteMultiChoiceArrayAdapter and drives the host's toolbar.
 * Taps toggle flags and enable or dim the done button. Done writes the unchecked choices back into
 * the record, sets RESULT_OK on the host and leaves through the host's back handling instead of
 * finishing directly.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

public class DeleteMultipleChoiceFragment extends ZCFragment {
	private ZCRecordValue recordValue = null;
	private ListView listview = null;
	private DeleteMultiChoiceArrayAdapter multiSelectAdapter = null;
	private boolean menuItemEnabledState = false;
	private float activityFontScale = 0;
	private RelativeLayout doneLayoutInToolbar;
	private int formLayoutType;
	private ZCActionBarActivity mActivity;
	/**
	 * Set in onCreateView and returned by getFragmentView. It is null before the view is created.
	 */
	View deleteMultipleChoiceFragmentView = null;

	@Override
	View getFragmentView() {
		return deleteMultipleChoiceFragmentView;
	}

	@Override
	void reloadComponent() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MobileUtil.startAppFromSplashIfAppKilled(getActivity())) {
			return;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a ZCActionBarActivity, or this cast throws ClassCastException. Every
		// later step uses mActivity for the toolbar, intent and result.
		mActivity = (ZCActionBarActivity) getActivity();
		activityFontScale = Settings.System.getFloat(
				mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1);
		MobileUtil.setTheme(ZOHOCreator.getCurrentApplication()
				.getThemeColor(), mActivity);
		deleteMultipleChoiceFragmentView = inflater.inflate(
				R.layout.activity_delete_multi_select_choices, container,
				false);
		// The toolbar and its title are looked up in the host activity, not in this fragment's
		// view, so the host layout must contain them.
		final Toolbar toolbar = (Toolbar) getActivity().findViewById(
				R.id.toolBar);
		toolbar.setTitle("");
		MobileUtil.setTitleBarFromTheme(mActivity, toolbar,
				3, "");
		mActivity.setSupportActionBar(toolbar);
		// This assigns doneLayoutInToolbar, which the setToolbarDoneButtonEnable calls below
		// dereference in their animation branch.
		setListenerForToolbarButtons(toolbar);
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		mActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
		mActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		mActivity.getSupportActionBar().setDisplayUseLogoEnabled(false);
		mActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);

		ProximaNovaTextView actionBarTitle = (ProximaNovaTextView) mActivity
				.findViewById(R.id.actionBarTitle);
		actionBarTitle.setText(getResources().getString(
				R.string.delete_choices));

		// The layout type comes from the host activity's intent, so the fragment depends on how
		// the host was started. Without the extra, the type stays 0.
		if (mActivity.getIntent().hasExtra("formLayout")) {
			formLayoutType = mActivity.getIntent().getIntExtra(
					"formLayout", -1);
		}
		listview = (ListView) deleteMultipleChoiceFragmentView
				.findViewById(R.id.list_view_deletemultiselectedchoices);
		listview.setDrawSelectorOnTop(false);
		float density = getResources().getDisplayMetrics().density;
		listview.setSelector(getResources().getDrawable(
				R.drawable.listview_selector));
		recordValue = (ZCRecordValue) MobileUtil
				.getUserObject("choiceValue");
		// With no handed-over record, the host activity is finished with RESULT_CANCELED. The
		// inflated view is still returned.
		if (recordValue == null) {
			mActivity.setResult(Activity.RESULT_CANCELED);
			mActivity.finish();
		} else {
			List<ZCChoice> zcChoices = recordValue.getChoiceValues();
			multiSelectAdapter = new DeleteMultiChoiceArrayAdapter(mActivity,
					zcChoices, formLayoutType);
			listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listview.setAdapter(multiSelectAdapter);

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					FormFragment fg = (FormFragment) MobileUtil
							.getUserObject("FORM_FRAGMENT_OBJ");
					if (fg != null) {
						fg.setExitFormWithAlert(true);
					}

					// After the toggle, the checked list decides the done state. An empty
					// selection disables and dims the button, and any selection enables it.
					multiSelectAdapter.toggleChecked(position);

					List<ZCChoice> choiceList = multiSelectAdapter
							.getCheckedItems();

					if (choiceList.size() == 0) {
						menuItemEnabledState = false;
						setToolbarDoneButtonEnable(menuItemEnabledState);
						mActivity.supportInvalidateOptionsMenu();
					} else {
						menuItemEnabledState = true;
						setToolbarDoneButtonEnable(menuItemEnabledState);
						mActivity.supportInvalidateOptionsMenu();
					}
				}
			});
			setToolbarDoneButtonEnable(menuItemEnabledState);
		}
		// Invalidating the host's menu after setup lets the host's menu reflect this fragment.
		mActivity.invalidateOptionsMenu();
		return deleteMultipleChoiceFragmentView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Replaces the record's choices with the unchecked ones, so checked choices are removed,
		// then finishes the host with RESULT_OK.
		case R.id.delete:
			List<ZCChoice> deletedChoices = new ArrayList<ZCChoice>();
			deletedChoices = multiSelectAdapter.getUnCheckedItems();
			recordValue.setChoiceValues(deletedChoices);

			mActivity.setResult(Activity.RESULT_OK);
			mActivity.finish();
			return true;
		case R.id.cancel:
			mActivity.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void setListenerForToolbarButtons(Toolbar toolbar) {
		if (toolbar != null) {
			doneLayoutInToolbar = (RelativeLayout) toolbar
					.findViewById(R.id.doneActionLayout);
			// The done button is forced visible every time the view is created, because this
			// fragment relies on the host toolbar.
			doneLayoutInToolbar.setVisibility(View.VISIBLE);
			RelativeLayout backCancelLayout = (RelativeLayout) toolbar
					.findViewById(R.id.backCancelActionLayout);
			backCancelLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Back goes through the host's onBackPressed, so the host decides whether that
					// pops this fragment or closes the activity.
					mActivity.onBackPressed();
				}
			});

			doneLayoutInToolbar.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					List<ZCChoice> deletedChoices = new ArrayList<ZCChoice>();
					deletedChoices = multiSelectAdapter.getUnCheckedItems();
					recordValue.setChoiceValues(deletedChoices);
					// The result is set before onBackPressed. It reaches the caller only when the
					// host activity actually finishes.
					mActivity.setResult(Activity.RESULT_OK);
					mActivity.onBackPressed();
				}
			});
		}
	}

	/**
	 * This needs doneLayoutInToolbar assigned by setListenerForToolbarButtons. Disabled shows 60%
	 * opacity and enabled clears the animation back to full.
	 */
	private void setToolbarDoneButtonEnable(boolean doneMenuState) {
		if (doneLayoutInToolbar != null) {
			doneLayoutInToolbar.setEnabled(doneMenuState);
		}

		if (doneMenuState) {
			doneLayoutInToolbar.clearAnimation();
		} else {
			AlphaAnimation a = new AlphaAnimation(1.00f,
					0.6f);
			a.setDuration(0); // Make animation instant
			a.setFillAfter(true); // Tell it to persist after the animation ends
			doneLayoutInToolbar.startAnimation(a);
		}
	}
}
