/*
 * Builds a multiple-choice list of report names and keeps reportComponents in the same order as
 * the rows, so that row i stands for report i. Done checks for an application, for reports and for
 * a network, then runs a ZCAsyncTask with this activity as its invoker. The task's doInBackground
 * splits the reports by tick and sends at most one enable request and one disable request, and
 * onPostExecute closes the screen. The remaining ZCTaskInvoker methods only hold the crouton flag,
 * the progress bar id and the reload page id.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the reports of the current application whose new records are pushed as notifications.
 * The reports come from the sections the settings screen left under
 * "COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS". Done sets the whole choice on the server:
 * notifications on for the ticked reports and off for the others, then returns RESULT_OK.
 */
public class ComponentSelectForPushNotification extends ZCActionBarActivity implements ZCTaskInvoker {

	/**
	 * Filled once in onCreate, in the same order as the list rows; doInBackground relies on index
	 * i here matching row i.
	 */
	private final List<ZCComponent> reportComponents = new ArrayList<ZCComponent>();
	private ListView componentListView;
	private ZCApplication zcApplication;
	/**
	 * Task that sends the enable and disable requests; a new one is created on each Done tap.
	 */
	private ZCAsyncTask notificationTask;
	private boolean showCrouton = true;
	private int progressBarId = 0;
	private int reloadPageId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
			return;
		}
		zcApplication = ZOHOCreator.getCurrentApplication();
		// Theme 1 is used when there is no current application.
		MobileUtil.setTheme(zcApplication != null ? zcApplication.getThemeColor() : 1, this);
		setContentView(R.layout.activity_look_up_spinner);

		Toolbar toolBar = (Toolbar) findViewById(R.id.toolBar);
		toolBar.setTitle("");
		setSupportActionBar(toolBar);
		MobileUtil.setTitleBarFromTheme(this, toolBar, 3, "");
		((TextView) findViewById(R.id.actionBarTitle)).setText(getString(R.string.sectionsettings_label_pushnotification));
		setListenerForToolbarButtons(toolBar);

		// A value that is not a list, or an entry that is not a ZCSection, is skipped, so a
		// missing value just leaves the list empty.
		Object sections = MobileUtil.getUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS");
		if (sections instanceof List) {
			for (Object section : (List<?>) sections) {
				if (section instanceof ZCSection) {
					for (ZCComponent component : ((ZCSection) section).getComponents()) {
						// Only report components are offered; other component types are left out.
						if (component.isReportComponent()) {
							reportComponents.add(component);
						}
					}
				}
			}
		}

		List<String> componentNames = new ArrayList<String>();
		for (ZCComponent component : reportComponents) {
			componentNames.add(component.getComponentName());
		}
		componentListView = (ListView) findViewById(R.id.listViewLookUpSpinner);
		// Multiple choice mode lets isItemChecked report each row's tick in doInBackground. No row
		// is ticked here, so every row starts unticked.
		componentListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		componentListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, componentNames));
		// The empty message is shown when none of the sections held a report.
		findViewById(R.id.singleSelOptionsEmpty).setVisibility(reportComponents.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void setListenerForToolbarButtons(Toolbar toolBar) {
		RelativeLayout doneActionLayout = (RelativeLayout) toolBar.findViewById(R.id.doneActionLayout);
		RelativeLayout cancelActionLayout = (RelativeLayout) toolBar.findViewById(R.id.backCancelActionLayout);
		doneActionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no application or no reports nothing is sent, and the caller gets
				// RESULT_CANCELED instead of RESULT_OK.
				if (zcApplication == null || reportComponents.isEmpty()) {
					setResult(RESULT_CANCELED);
					finish();
					return;
				}
				// Without a network an alert is shown and the screen stays open, so the ticks
				// survive for another try.
				if (!MobileUtil.isNetworkAvailable(ComponentSelectForPushNotification.this)) {
					MobileUtil.showAlertDialog(ComponentSelectForPushNotification.this, getString(R.string.commonerror_nonetwork), "");
					return;
				}
				MobileUtil.setLoaderType(999);
				notificationTask = new ZCAsyncTask(ComponentSelectForPushNotification.this);
				notificationTask.execute();
			}
		});
		cancelActionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		// Every report lands in exactly one of the two lists. For example, with three reports and
		// rows 0 and 2 ticked, reports 0 and 2 are enabled and report 1 is disabled.
		List<ZCComponent> componentsToEnable = new ArrayList<ZCComponent>();
		List<ZCComponent> componentsToDisable = new ArrayList<ZCComponent>();
		for (int i = 0; i < reportComponents.size(); i++) {
			ZCComponent component = reportComponents.get(i);
			if (componentListView.isItemChecked(i)) {
				componentsToEnable.add(component);
			} else {
				componentsToDisable.add(component);
			}
		}
		// A list is sent only when it is non-empty, so ticking every report makes a single enable
		// call and ticking none makes a single disable call.
		if (!componentsToEnable.isEmpty()) {
			ZOHOCreator.enablePushNotificationForReport(componentsToEnable, zcApplication.getAppLinkName(), zcApplication.getAppOwner(), "enable");
		}
		if (!componentsToDisable.isEmpty()) {
			ZOHOCreator.enablePushNotificationForReport(componentsToDisable, zcApplication.getAppLinkName(), zcApplication.getAppOwner(), "disable");
		}
	}

	@Override
	public void onPostExecute() {
		// RESULT_OK is returned only after the background requests ran, so the caller can tell the
		// choice was sent.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
		// Notifications are changed on the server only, so Done is offered only with a network.
		View doneActionLayout = findViewById(R.id.doneActionLayout);
		// findViewById gives null when onCreate returned before setContentView, and this check
		// keeps that case from failing.
		if (doneActionLayout != null) {
			doneActionLayout.setEnabled(isNetworkAvailable);
		}
	}

	@Override
	public Context getContext() {
		// The activity itself is the context the task works with.
		return this;
	}

	/**
	 * This and the following getters and setters only store values for the invoker interface; this
	 * screen reads none of them itself.
	 */
	@Override
	public void setShowCrouton(boolean showCrouton) {
		this.showCrouton = showCrouton;
	}

	@Override
	public boolean getShowCrouton() {
		return showCrouton;
	}

	@Override
	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;
	}

	@Override
	public int getProgressBarId() {
		return progressBarId;
	}

	@Override
	public void setReloadPageId(int reloadPageId) {
		this.reloadPageId = reloadPageId;
	}

	@Override
	public int getReloadPageId() {
		return reloadPageId;
	}
}
