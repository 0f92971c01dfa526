/*
 * Lets the user check which fields of the current form to bulk-edit, then opens the form in
 * bulk-edit mode for them. The host screen drives this fragment through
 * ReportActionsFragmentHelper: the helper's title and positive button are set here, and its
 * positive-button callback starts FormActivity with request code 7. setReportActionsFragmentHelper
 * must be called before the view is created. A successful result makes the helper finish with code
 * 200, and the form's bulk-edit fields are cleared on any result.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.List;

public class BulkEditFragment extends Fragment implements ReportActionsFragmentHelper.TitleBarListener
{
	private BulkEditArrayAdapter mAdapter;
	private ZCForm currentForm;
	private Activity mActivity;
	private View fragmentView;
	private ListView listView;
	private ReportActionsFragmentHelper mReportActionsFragmentHelper;
	/**
	 * Font scale read when the view is created; onConfigurationChanged compares against it. The
	 * starting value of 1.0 matches the fallback used when the setting is absent.
	 */
	private float activityFontScale = 1.0f;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		currentForm = ZOHOCreator.getCurrentForm();
		mActivity = getActivity();
		if(currentForm == null || MobileUtil.startAppFromSplashIfAppKilled(mActivity))
		{
			return null;
		}
		// The title bar and button code below needs the helper, so no view is returned until it
		// has been set.
		if(mReportActionsFragmentHelper == null)
		{
			return null;
		}
		activityFontScale = Settings.System.getFloat(mActivity.getContentResolver(), "font_scale", 1.0f);
		fragmentView = inflater.inflate(R.layout.activity_view_records, container, false);
		
		fragmentView.findViewById(R.id.toolBar).setVisibility(View.GONE);
		listView = (ListView) fragmentView.findViewById(R.id.bulk_edit_list_view);
		updateTitleBar();
		setEnableStateForPositiveBtn(false);
		List<ZCField> fields = currentForm.getFields();
		// Drops fields that bulk edit does not support; i-- re-tests the slot that a removal
		// shifts the next field into. For [A, B, C] with B unsupported, B is removed at i=1, C
		// moves to index 1, i drops to 0, and the loop's i++ then checks C at 1.
		for(int i=0; i< fields.size(); i++){
			if(!ZCViewUtil.isBulkEditSupportedField(fields.get(i))){
				fields.remove(i);
				i--;
			}
		}
		mAdapter = new BulkEditArrayAdapter(mActivity,fields);
		listView.setDivider(null);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The button is enabled exactly while at least one field is checked.
				mAdapter.toggleChecked(position);
				if(mAdapter.getSelectedFieldSize() == 0){
					setEnableStateForPositiveBtn(false);
				}else{
					setEnableStateForPositiveBtn(true);
				}
			}
		});
		return fragmentView;
	}

	public void setReportActionsFragmentHelper(ReportActionsFragmentHelper reportActionsFragmentHelper)
	{
		this.mReportActionsFragmentHelper = reportActionsFragmentHelper;
	}

	@Override public void updateTitleBar() {

		if(mReportActionsFragmentHelper.getPositiveBtnTextview() != null){
			mReportActionsFragmentHelper.getPositiveBtnTextview().setText(getString(R.string.ui_label_next));
		}
		if(mReportActionsFragmentHelper.getTitleTextView() != null){
			mReportActionsFragmentHelper.getTitleTextView().setText(getString(R.string.recordlisting_bulkedit_label_selectfieldstoedit));
		}
	}

	public void onNegativeBtnPressed()
	{
	}

	/**
	 * The adapter records the checked fields before FormActivity opens in bulk-edit mode; that
	 * activity's result comes back under request code 7, and 201 is returned to the caller.
	 */
	@Override public int onPositiveBtnPressed() {
		Intent i = new Intent(mActivity,FormActivity.class);
		mAdapter.setSelectedFields();
		i.putExtra("FORM_ENTRY_TYPE",ZCForm.FORM_BULK_EDIT);
		startActivityForResult(i,7);
		return 201;
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 7 finishes the action; the clearing loop below runs
		// for every result, including cancellation.
		if(resultCode == Activity.RESULT_OK && requestCode == 7){
			mReportActionsFragmentHelper.finishAction(200);
		}
		for(int j = currentForm.getFields().size()-1;j>=0; j--){
			ZOHOCreator.getCurrentForm().removeBulkEditField(ZOHOCreator.getCurrentForm().getFields().get(j));
		}
	}

	private void setEnableStateForPositiveBtn(boolean isEnabled)
	{
		// A disabled button is dimmed to 40% opacity; nothing changes if the helper has no button
		// view.
		if(mReportActionsFragmentHelper.getPositiveBtnTextview() != null){
			mReportActionsFragmentHelper.getPositiveBtnTextview().setEnabled(isEnabled);
			mReportActionsFragmentHelper.getPositiveBtnTextview().setAlpha(isEnabled?1.0f:0.4f);
		}
	}

	/**
	 * On every onResume, if the app's configuration differs from the system's (say the font scale was changed in the OS),
	 * the system configuration is applied so that the view gets updated accordingly
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(MobileUtil.isAppConfigurationDifferentFromSystem(mActivity)) {
			//The system configuration already carries the new font scale, while getResources().getConfiguration() may still hold the older one
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
	}

	/**
	 * Updates the display metrics for the configuration and, when the font scale has changed, relayouts the list
	 * @param newConfig - new configuration
	 */
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The system font setting is compared, not newConfig. A change from 1.0 to 1.15 stores
		// 1.15 and re-sets the adapter, so the rows are rebuilt at the new text size; an unchanged
		// scale only updates the display metrics.
		float newScale = Settings.System.getFloat(mActivity.getContentResolver(), "font_scale", 1.0f);
		MobileUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
		if(newScale != activityFontScale) {
			activityFontScale = newScale;
			if(listView != null) {
				listView.setAdapter(mAdapter);
			}
		}
	}
}
