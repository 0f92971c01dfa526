/*
 * Lists one form's stored entries and lets the user edit, delete or send them, with every store
 * access done in a ZCAsyncTask. startTask records the action in `state` and starts the task.
 * doInBackground performs the send or delete, then always reads the stored entries again into
 * loadedEntries. onPostExecute copies them into the shown list on the UI thread. `state` is shared
 * by both phases and also decides whether an empty result closes the screen. The send and delete
 * branches need zcForm, which is only fetched at the end of the first task, so until that task
 * finishes they do nothing but reload.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The entries of one form kept on the device: those made offline and not yet sent, or, with the
 * "ISFAILEDENTRIES" extra, those whose sending failed. A tap opens the entry in the form to edit
 * it; a long tap offers to delete it; Submit sends the form's entries now (when online). Coming
 * back from the form or after a submit the list is read again, and the screen closes once it is
 * empty.
 */
public class OfflineFormActivity extends ZCActionBarActivity implements ZCTaskInvoker {

	/**
	 * Values of `state`. After LOAD_ENTRIES an empty list leaves the screen open with its empty
	 * message; after any of the other three, an empty list closes it.
	 */
	private static final int LOAD_ENTRIES = 3;
	private static final int SYNC_ENTRIES = 4;
	private static final int DELETE_ENTRY = 5;
	private static final int RELOAD_ENTRIES = 6;
	/**
	 * Request code of the edit form; onActivityResult reloads the list for this code whatever the
	 * result code is.
	 */
	private static final int EDIT_ENTRY_REQUEST = 601;

	private ZCComponent zcComponent;
	private ZCForm zcForm;
	private boolean isFailedEntries = false;
	/**
	 * The adapter shows this same list object, and only onPostExecute changes it; the background
	 * read fills loadedEntries instead.
	 */
	private final List<ZCRecord> entries = new ArrayList<ZCRecord>();
	private List<ZCRecord> loadedEntries = new ArrayList<ZCRecord>();
	private OfflineFormArrayAdapter entriesAdapter;
	private ListView entriesListView;
	/**
	 * Set by the delete dialog just before the DELETE_ENTRY task starts, and cleared by that task
	 * once both stored rows are deleted.
	 */
	private ZCRecord entryToDelete;
	/**
	 * Becomes true once a send has been started with at least one entry, and makes the back press
	 * answer RESULT_OK.
	 */
	private boolean isAnyEntrySent = false;
	private int state = LOAD_ENTRIES;
	private ZCAsyncTask entriesTask;
	private boolean showCrouton = true;
	private int progressBarId = 0;
	private int reloadPageId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the app is restarted from the splash, this screen stops here with no views or
		// listeners set up.
		if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
			return;
		}
		zcComponent = getIntent().getParcelableExtra("ZCCOMPONENT");
		// With no component there is nothing to list, so the caller gets RESULT_CANCELED.
		if (zcComponent == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		isFailedEntries = getIntent().getBooleanExtra("ISFAILEDENTRIES", false);
		ZCApplication application = ZOHOCreator.getCurrentApplication();
		// 1 is the theme colour used when no application is current.
		MobileUtil.setTheme(application != null ? application.getThemeColor() : 1, this);
		setContentView(R.layout.activity_look_up_spinner);

		Toolbar toolBar = (Toolbar) findViewById(R.id.toolBar);
		toolBar.setTitle("");
		setSupportActionBar(toolBar);
		MobileUtil.setTitleBarFromTheme(this, toolBar, 3, "");
		((TextView) findViewById(R.id.actionBarTitle)).setText(zcComponent.getComponentName());
		setListenerForToolbarButtons(toolBar);
		((TextView) findViewById(R.id.noOptionsAvailableText)).setText(getString(R.string.offline_form_message_noentries));

		// The adapter holds `entries` itself, so clearing and refilling that list in onPostExecute
		// changes what is shown.
		entriesAdapter = new OfflineFormArrayAdapter(this, entries, false);
		entriesListView = (ListView) findViewById(R.id.listViewLookUpSpinner);
		entriesListView.setAdapter(entriesAdapter);
		entriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This list has no header view, so the tapped position indexes `entries` directly.
				editEntry(entries.get(position));
			}
		});
		entriesListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				confirmDelete(entries.get(position));
				// Returning true consumes the long tap, so no plain tap follows it.
				return true;
			}
		});

		startTask(LOAD_ENTRIES);
	}

	private void setListenerForToolbarButtons(Toolbar toolBar) {
		RelativeLayout submitLayout = (RelativeLayout) toolBar.findViewById(R.id.doneActionLayout);
		ProximaNovaTextView submitTextView = (ProximaNovaTextView) toolBar.findViewById(R.id.doneActionTextView);
		MobileUtil.setTextAllCaps(submitTextView, getResources().getString(R.string.ui_label_submit), MobileUtil.isToolbarButtonTextCaps());
		submitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With nothing listed, Submit does nothing.
				if (entries.isEmpty()) {
					return;
				}
				if (!MobileUtil.isNetworkAvailable(OfflineFormActivity.this)) {
					MobileUtil.showAlertDialog(OfflineFormActivity.this, getResources().getString(R.string.commonerror_nonetwork), "");
					return;
				}
				MobileUtil.setLoaderType(999);
				MobileUtil.setLoaderText(getResources().getString(R.string.form_label_submitting) + "...");
				startTask(SYNC_ENTRIES);
			}
		});
		RelativeLayout backLayout = (RelativeLayout) toolBar.findViewById(R.id.backCancelActionLayout);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	/**
	 * The entry opens in the form of its component, filled with the stored values.
	 */
	private void editEntry(ZCRecord entry) {
		// The form screen gets no component extra; it is given the component by making it the
		// current one first.
		ZOHOCreator.setCurrentComponent(zcComponent);
		Intent intent = new Intent(this, FormActivity.class);
		intent.putExtra("OFFLINE_ENTRY_EDIT", true);
		intent.putExtra("IS_OFFLINE_ENTRIES_UNSYNCED", true);
		intent.putExtra("RECORDLINKID", entry.getRecordId());
		// Only the failed-entries list adds ISFAILEDENTRY; a pending entry opens without it.
		if (isFailedEntries) {
			intent.putExtra("ISFAILEDENTRY", true);
		}
		startActivityForResult(intent, EDIT_ENTRY_REQUEST);
	}

	private void confirmDelete(final ZCRecord entry) {
		final AlertDialog alertDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(this, "",
				getResources().getString(R.string.recordsummary_deleteconfirmation), getResources().getString(R.string.ui_label_delete));
		// Only the positive button has a listener, so cancelling the dialog starts no task and
		// leaves entryToDelete as it was.
		MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				entryToDelete = entry;
				startTask(DELETE_ENTRY);
			}
		});
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * `state` is set before execute because both doInBackground and onPostExecute read it; the new
	 * task replaces the one held in entriesTask.
	 */
	private void startTask(int taskState) {
		state = taskState;
		entriesTask = new ZCAsyncTask(this);
		entriesTask.execute();
	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		// Availability is read once here and used both for sending and for reading the stored
		// entries.
		boolean isNetworkAvailable = MobileUtil.isNetworkAvailable(this);
		if (zcForm != null) {
			// the form's entries keep their statuses: 0 and 1 (pending, failed), or 2 and 3 for a
			// form of bulk submissions
			ZCOfflineUtil.setDBSyncStatus(zcForm);
		}
		if (state == SYNC_ENTRIES && zcForm != null) {
			ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.getRecordDBHelper();
			HashMap<Integer, HashMap<String, String>> entriesToSend = new HashMap<Integer, HashMap<String, String>>();
			// A bulk-submit form gets its rows in one call that already filters by pending or
			// failed. Other forms scan the offline action table and keep a row only when its app
			// link name, owner and component link name all equal the component's.
			if (zcForm.isAllowBulkSubmit()) {
				entriesToSend = recordsDBHelper.getBulkSubmitCompFromOfflineTable(isFailedEntries,
						zcComponent.getAppLinkName(), zcComponent.getAppOwner(), zcComponent.getComponentLinkName());
			} else {
				// the entries of this form among all those made offline, pending and failed
				for (HashMap<String, String> action : recordsDBHelper.getActionCompLinkNameFromOfflineTable(true).values()) {
					if (zcComponent.getAppLinkName().equals(action.get("APP_LINK_NAME")) && zcComponent.getAppOwner().equals(action.get("APP_OWNER"))
							&& zcComponent.getComponentLinkName().equals(action.get("COMP_LINK_NAME"))) {
						// The running size is the key, so matches are numbered in order: the third
						// matching row gets key 2.
						entriesToSend.put(entriesToSend.size(), action);
					}
				}
			}
			// The bulk call may return null. A null or empty map sends nothing and leaves
			// isAnyEntrySent unchanged.
			if (entriesToSend != null && entriesToSend.size() > 0) {
				MobileUtil.updateOfflinePerformedActions(!zcForm.isAllowBulkSubmit(), isNetworkAvailable, entriesToSend, this);
				isAnyEntrySent = true;
			}
		} else if (state == DELETE_ENTRY && entryToDelete != null && zcForm != null) {
			ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.getRecordDBHelper();
			// The entry's own sync status picks the status its rows are deleted under: the failed
			// status when getSyncStatus is true, the pending one otherwise.
			String syncStatus = entryToDelete.getSyncStatus() ? ZCOfflineUtil.getFailedDBSyncStatus() : ZCOfflineUtil.getDBSyncStatus();
			// The entry is deleted from two tables under the same record id and status. The first
			// is the form's table, named "zc_" followed by app link name, owner and component link
			// name joined with "_". The second is "offline_action".
			recordsDBHelper.deleteValueFromOfflineSubmissionsTable("zc_" + zcForm.getAppLinkName() + "_" + zcForm.getAppOwner() + "_" + zcForm.getComponentLinkName(),
					entryToDelete.getRecordId() + "", syncStatus);
			recordsDBHelper.deleteValueFromOfflineSubmissionsTable("offline_action", entryToDelete.getRecordId() + "", syncStatus);
			// Cleared so that a later DELETE_ENTRY run without a new dialog choice deletes
			// nothing.
			entryToDelete = null;
		}
		// Every task ends with the list read again, so it shows what is stored now.
		if (zcForm == null) {
			zcForm = ZOHOCreator.getSelectedForm(zcComponent, false);
		}
		List<ZCRecord> storedEntries = ZOHOCreator.getBulkSubmissionRecords(zcForm, isNetworkAvailable);
		List<ZCRecord> matchingEntries = new ArrayList<ZCRecord>();
		for (ZCRecord storedEntry : storedEntries) {
			// A true sync status marks a failed entry. With isFailedEntries false, stored statuses
			// true, false, false leave the two false entries.
			if (storedEntry.getSyncStatus() == isFailedEntries) {
				matchingEntries.add(storedEntry);
			}
		}
		loadedEntries = matchingEntries;
	}

	@Override
	public void onPostExecute() {
		// A finishing screen's views are left alone.
		if (isFinishing()) {
			return;
		}
		// The shown list is replaced here on the UI thread, not while the task reads the store.
		entries.clear();
		entries.addAll(loadedEntries);
		entriesAdapter.setRecords(entries);
		findViewById(R.id.singleSelOptionsEmpty).setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
		// Example: deleting the last entry gives an empty list after DELETE_ENTRY, so the screen
		// closes with RESULT_OK. An empty first load only shows the message.
		if (entries.isEmpty() && state != LOAD_ENTRIES) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any outcome of the edit screen, cancel included, reloads the list.
		if (requestCode == EDIT_ENTRY_REQUEST) {
			startTask(RELOAD_ENTRIES);
		}
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK once any send has been started, RESULT_CANCELED otherwise.
		setResult(isAnyEntrySent ? RESULT_OK : RESULT_CANCELED);
		super.onBackPressed();
	}

	/**
	 * Failed entries are shown while online and entries made offline while offline, so a change
	 * of mode reads the list again.
	 */
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
		// A reload starts only after onCreate has built the adapter and while no task is running,
		// so a network change during a send or delete does not start a second task beside it.
		if (entriesAdapter != null && (entriesTask == null || entriesTask.getStatus() == android.os.AsyncTask.Status.FINISHED)) {
			startTask(LOAD_ENTRIES);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the app's configuration has drifted from the system's, the system configuration is
		// applied again.
		if (MobileUtil.isAppConfigurationDifferentFromSystem(this)) {
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * These ZCTaskInvoker accessors only store and return the values ZCAsyncTask sets and reads.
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
