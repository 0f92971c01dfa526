/*
 * Shows the records saved for offline bulk submission of the current form, split into a pending
 * list and a failed list, and lets the user open, delete or submit them. Background work goes
 * through a ZCAsyncTask that calls back doInBackground and onPostExecute on this activity, and the
 * field state picks the branch both callbacks take, so state must be set before each new task is
 * created and executed. Loading splits the stored records by sync status into two lists, each
 * wrapped in its own adapter, and isPendingEntriesTabSelected decides which list and adapter every
 * helper works on. Tapping a row opens FormActivity, and a RESULT_OK return reloads both lists.
 * The toolbar submit button syncs the pending entries and reloads after the user acknowledges the
 * result dialog, while a swipe removes the row from its in-memory list and then deletes it from
 * the offline tables in the background.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BulkSubmitActivity extends ZCActionBarActivity implements ZCTaskInvoker {

    /**
     * Task that drives the state machine; a new instance is created for every run, after state has
     * been set.
     */
    private ZCAsyncTask zcAsyncTask = null;

    /**
     * Starts as LOAD_ENTRIES so the task created in onCreate loads both lists.
     */
    private int state = LOAD_ENTRIES;

    /**
     * These values select a branch in doInBackground and onPostExecute; BULK_ENTRIES_EDIT is
     * passed to startActivityForResult as its request code.
     */
    private static final int LOAD_ENTRIES = 300;
    private static final int SYNC_ENTRIES = 301;
    private static final int BULK_ENTRIES_EDIT = 302;
    private static final int REFRESH_ENTRY = 303;
    private static final int DELETE = 304;

    /**
     * Set in onCreate to the progress bar layout id and handed to the task through
     * getProgressBarId.
     */
    private int progressBarID = 0;

    /**
     * Record picked by the last swipe delete; it must be set before state becomes DELETE, because
     * the background branch reads its record id.
     */
    private ZCRecord entryToDelete = null;


    /**
     * Last tapped row's record, handed to FormActivity and read again by the REFRESH_ENTRY branch
     * through its record id.
     */
    private ZCRecord selectedZCRecord = null;
    private ZCForm currentForm = null;

    /**
     * Row index given to refreshEntry in the REFRESH_ENTRY branch; -1 until set.
     */
    private int selectedPosition = -1;
    private int swipedItemPosition = 0;

    /**
     * System font scale seen at creation; onConfigurationChanged compares against it and rebinds
     * the list only when it differs.
     */
    private float activityFontScale = 0;

    /**
     * Status string sent with the record id to both offline table deletes; the delete handlers set
     * it from the record's sync status before the delete runs.
     */
    private String syncStatus = "2";

    private ProximaNovaTextView noBulkSubmitEntriesView = null;
    private ProximaNovaTextView titleTextView = null;

    private RelativeLayout submitButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView, since views inflated
        // later take their style from the theme set at that point.
        int bgColor = ZOHOCreator.getCurrentApplication().getThemeColor();

        MobileUtil.setTheme(bgColor,this);


            super.onCreate(savedInstanceState);

            // When the app must restart from the splash screen, onCreate stops here, so no views,
            // listeners or load task are set up.
            if(MobileUtil.startAppFromSplashIfAppKilled(this)){
                return;
            }

            // Falls back to 1.0 when the setting is absent, so an unset scale and a scale of 1.0
            // count as the same.
            activityFontScale = android.provider.Settings.System.getFloat(getContentResolver(),
                    android.provider.Settings.System.FONT_SCALE, 1.0f);

            setContentView(R.layout.activity_bulk_submit);
            setProgressBarId(R.id.relativelayout_progressbar);

            noBulkSubmitEntriesView = (ProximaNovaTextView) findViewById(R.id.no_bulk_submit_entries);

            currentForm = ZOHOCreator.getCurrentForm();
            // Marks that the form screen is reached from this list; onBackPressed clears it on
            // leaving.
            MobileUtil.setFromBulkSubmissionListView(true);
            Toolbar toolbar = (Toolbar) findViewById(R.id.bulk_submission_toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);

            MobileUtil.setTitleBarFromTheme(this, toolbar,
                    3, "");
            setListenerForToolbarButtons(toolbar);
            titleTextView = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);
            titleTextView.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);

            tabLayoutContainer = (LinearLayout) findViewById(R.id.bulksubmit_tabLayout_container);
            pendingEntriesTextview = (ProximaNovaTextView) findViewById(R.id.pending_entries_textview);
            failedEntriesTextview = (ProximaNovaTextView) findViewById(R.id.failed_entries_textview);
            pendingEntriesLayout = (RelativeLayout) findViewById(R.id.pending_entries_layout);
            failedEntriesLayout = (RelativeLayout) findViewById(R.id.failed_entries_layout);
            pendingEntriesNotifier = findViewById(R.id.pending_entries_notifier);
            failedEntriesNotifier = findViewById(R.id.failed_entries_notifier);
            // Colors are cached once here for highlightSelectedTab and setBorderForTabLayout.
            defaultTextColor = getResources().getColor(R.color.bulksubmit_default_textcolor);
            whiteColor = getResources().getColor(R.color.white);

            selectedThemeColor = MobileUtil.getThemeColor(this);
            bulkEntryListview = (SwipeMenuListView) findViewById(R.id.bulk_entries_listview);

            bulkEntryListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The position is the row index in the current tab, so the record comes from
                    // the adapter of the tab that is shown.
                    selectedZCRecord = getSelectedAdapter().getItem(position);
                    Intent intent = new Intent(BulkSubmitActivity.this, FormActivity.class);
                    intent.putExtra("recordposition", position);
                    intent.putExtra("BULK_SUBMISSION", true);
                    intent.putExtra("BULK_SUBMISSION_RECORD_EDIT", true);
                    // The form learns the record's status twice: as the raw boolean here and as
                    // one of the two flags below.
                    intent.putExtra("RECORDSTATUS", selectedZCRecord.getSyncStatus());
                    // The form type is passed through from this activity's own intent, with 1 when
                    // it was not given.
                    intent.putExtra("ZC_FORM_TYPE", getIntent().getIntExtra("ZC_FORM_TYPE", 1));
                    intent.putExtra("RECORDLINKID", selectedZCRecord.getRecordId());
                    // A true sync status marks a failed entry, the same test doInBackground uses
                    // to put records in the failed list.
                    if (selectedZCRecord.getSyncStatus()) {
                        intent.putExtra("ISFAILEDENTRY", true);
                    }
                    else{
                        intent.putExtra("BULK_SUBMIT_ENTRIES_UNSYNCED",true);
                    }

                    // The record also travels through MobileUtil's user object under this key,
                    // besides the id and status extras.
                    MobileUtil.setUserObject("BULKSUBMITENTRY", selectedZCRecord);
                    // The result comes back in onActivityResult, which reloads the lists when it
                    // is RESULT_OK.
                    startActivityForResult(intent, BULK_ENTRIES_EDIT);
                }
            });

            findViewById(R.id.listview_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the swipe menu is posted, so it runs after the current click has
                    // finished dispatching.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bulkEntryListview.smoothCloseMenu(swipedItemPosition);
                        }
                    });
                }
            });
            // Both swipe directions delete the row at position. This is the adapter position in the
            // current tab, used as an index into the matching list.
            bulkEntryListview.setOnRightMenuItemClickListener(new SwipeMenuListView.OnRightMenuItemClickListener() {
                @Override
                public boolean onRightMenuItemClick(int position, SwipeMenu swipeMenu, int index, View view) {
                    deleteBulkEntryWithAnimation(position);
                    return true;
                }
            });

            bulkEntryListview.setOnLeftMenuItemClickListener(new SwipeMenuListView.OnLeftMenuItemClickListener() {
                @Override
                public boolean onLeftMenuItemClick(int position, SwipeMenu swipeMenu, int index, View view) {
                    deleteBulkEntryWithAnimation(position);
                    return true;
                }
            });


            failedEntriesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set first because highlightSelectedTab, getSelectedBulkEntries
                    // and the adapter chosen inside setVisibityForLayouts all read it.
                    isPendingEntriesTabSelected = false;
                    highlightSelectedTab();
                    setVisibityForLayouts(getSelectedBulkEntries());
                }
            });
            pendingEntriesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isPendingEntriesTabSelected = true;
                    highlightSelectedTab();
                    setVisibityForLayouts(getSelectedBulkEntries());
                }
            });


            // State is still LOAD_ENTRIES here, so this first run fills both lists.
            zcAsyncTask = new ZCAsyncTask(this);
            zcAsyncTask.execute();

    }
    private RelativeLayout pendingEntriesLayout = null;
    private RelativeLayout failedEntriesLayout = null;

    private ProximaNovaTextView pendingEntriesTextview = null;
    private ProximaNovaTextView failedEntriesTextview  = null;


    private View pendingEntriesNotifier = null;
    private View failedEntriesNotifier = null;

    private LinearLayout tabLayoutContainer = null;

    /**
     * The pending tab is shown first; LOAD and DELETE results force it to whichever list is
     * non-empty when only one has entries.
     */
    private boolean isPendingEntriesTabSelected = true;

    /**
     * Filled by the submit button from the offline table; the SYNC_ENTRIES branch uses it only
     * when it is non-null and non-empty.
     */
    private HashMap<Integer,HashMap<String,String>> bulkSubmissionsDetailMap = new HashMap<Integer, HashMap<String, String>>();
    /**
     * Both adapters are rebuilt from the fresh lists on every LOAD_ENTRIES result and stay null
     * until the first load finishes.
     */
    private BulkSubmissionListAdapter pendingbulkEntriesListAdapter = null;
    private BulkSubmissionListAdapter failedbulkEntriesListAdapter = null;


    private int defaultTextColor = 0;
    private int whiteColor = 0;
    private int selectedThemeColor = 0;
    private SwipeMenuListView bulkEntryListview = null;

    /**
     * Records with a false sync status go here and the failed ones to the list below; the delete
     * handlers remove from them by row index.
     */
    private List<ZCRecord> pendingBulkEntries = new ArrayList<>();
    private List<ZCRecord> failedBulkEntries = new ArrayList<>();

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {

        // Runs only the branch that matches state; the branches set no UI state, and onPostExecute
        // updates the screen afterwards.
        if (state == LOAD_ENTRIES) {

            // Both lists are filled anew so that reloads after an edit or sync do not duplicate
            // rows, and the shown adapters keep their lists until onPostExecute replaces them.
            failedBulkEntries = new ArrayList<>();
            pendingBulkEntries = new ArrayList<>();
            List<ZCRecord> bulkSubmittedEntries = ZOHOCreator.getBulkSubmissionRecords(currentForm, false);

            // Walks the records from the end, so each list holds them in reverse of the order
            // returned; returned [A, B, C] with only B failed gives pending [C, A] and failed [B].
            for(int i = bulkSubmittedEntries.size()-1;i>=0;i--){
                if(bulkSubmittedEntries.get(i).getSyncStatus()){
                    failedBulkEntries.add(bulkSubmittedEntries.get(i));
                }
                else{
                    pendingBulkEntries.add(bulkSubmittedEntries.get(i));
                }

            }

        }
        if (state == SYNC_ENTRIES) {
            if(bulkSubmissionsDetailMap!=null){
                if(bulkSubmissionsDetailMap.size()>0){
                    // The network state is checked again at sync time and passed in with the map
                    // read when submit was tapped.
                    MobileUtil.updateOfflinePerformedActions(false,MobileUtil.isNetworkAvailable(getContext()),bulkSubmissionsDetailMap,getContext());
                }
            }

        }
        if(state == REFRESH_ENTRY){
            if(selectedZCRecord!=null && currentForm!=null){
                // Reads the tapped record again from the local database by its id, so the row
                // shows what the form saved.
                ZCRecord zcRecord = ZOHOCreator.getDBEntryWithRecordID(currentForm, selectedZCRecord.getRecordId());

                if(zcRecord!=null){
                    BulkSubmissionListAdapter bulkSubmissionListAdapter = getSelectedAdapter();
                    // Replaces the row at selectedPosition in the current tab's adapter;
                    // onPostExecute then redraws the list.
                    bulkSubmissionListAdapter.refreshEntry(zcRecord, selectedPosition);
                }

            }
        }
        if(state == DELETE){
            ZCRecordsDBHelper zcRecordsDBHelper = ZOHOCreator.getRecordDBHelper();
            // The form's offline table is named "zc_" plus app link name, owner and component link
            // name joined by underscores, and each row is matched by record id as text and
            // syncStatus.
            zcRecordsDBHelper.deleteValueFromOfflineSubmissionsTable("zc_" + currentForm.getAppLinkName()+"_"+currentForm.getAppOwner()+"_"+
                            currentForm.getComponentLinkName()
                    , entryToDelete.getRecordId() + "", syncStatus);
            // The matching row in the offline_action table is removed with the same id and status.
            zcRecordsDBHelper.deleteValueFromOfflineSubmissionsTable("offline_action", entryToDelete.getRecordId() + ""
                    , syncStatus);
        }
    }
    @Override
    public void onPostExecute() {
        // With both lists non-empty the tab bar is shown under the form name; otherwise it is
        // hidden and the flag moves to the list that has entries, and with both empty the flag
        // keeps its value and the empty view shows.
        if (state == LOAD_ENTRIES) {
            if (bulkEntryListview != null) {
                 pendingbulkEntriesListAdapter = new BulkSubmissionListAdapter(this, pendingBulkEntries);
                 failedbulkEntriesListAdapter = new BulkSubmissionListAdapter(this, failedBulkEntries);
                // Example: 2 pending and 0 failed hides the tabs, keeps the pending flag and shows
                // the pending title.
                if(pendingBulkEntries.size()>0 && failedBulkEntries.size()>0){
                    tabLayoutContainer.setVisibility(View.VISIBLE);
                    titleTextView.setText(currentForm.getComponentName());
                    setBorderForTabLayout();
                    highlightSelectedTab();
                    setListViewBackground();
                }
                else{
                    tabLayoutContainer.setVisibility(View.GONE);
                    if(pendingBulkEntries.size()>0){
                        isPendingEntriesTabSelected = true;
                        titleTextView.setText(getResources().getString(R.string.pending_entries));
                        setListViewBackground();
                    }
                    else if(failedBulkEntries.size()>0){
                        isPendingEntriesTabSelected = false;
                        titleTextView.setText(getResources().getString(R.string.ui_label_failedentries));
                        setListViewBackground();
                    }
                    else{
                        titleTextView.setText(currentForm.getComponentName());
                    }
                }

               // Binds the selected tab's adapter and switches between the list and the empty
               // view.
               setVisibityForLayouts(getSelectedBulkEntries());

            }

        }
        if (state == SYNC_ENTRIES) {
            // The form's success message is used when no entry failed.
            String failedMsg = currentForm.getSuccessMessage();
            String msg = "";
            // The count comes from MobileUtil after the sync; 1 picks the single-entry string, and
            // 4 gives "4 " followed by the failed entries label.
            if(MobileUtil.failedBulkEntriesCount>0){
                if(MobileUtil.failedBulkEntriesCount==1){
                    msg = getResources().getString(R.string.one_failed_entry);
                }
                else{
                    msg = MobileUtil.failedBulkEntriesCount+" "
                            +getResources().getString(R.string.ui_label_failedentries);
                }

            }
            else{
                msg = failedMsg;
            }

            final android.support.v7.app.AlertDialog alertDialog = MobileUtil.showAlertDialog(BulkSubmitActivity.this,msg
                    , "");
            // The dialog cannot be closed with back or an outside touch; the neutral button's
            // listener clears the running flag, reports RESULT_OK and starts a reload.
            alertDialog.setCancelable(false);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the running flag lets onBackPressed leave again.
                    ZOHOCreator.setBulkSubmissionRunning(false);
                    state = LOAD_ENTRIES;
                    setResult(RESULT_OK);
                    zcAsyncTask = new ZCAsyncTask(BulkSubmitActivity.this);
                    zcAsyncTask.execute();
                    alertDialog.dismiss();
                }
            };
            Button noButton = MobileUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL);
            noButton.setOnClickListener(onClickListener);
        }
        if (state == REFRESH_ENTRY) {
           // Redraws the list after the background branch replaced the row.
           BulkSubmissionListAdapter adapter = getSelectedAdapter();
            adapter.refreshListView(bulkEntryListview);
        }
        if (state == DELETE) {

            // Any delete changes the stored data, so the caller is told RESULT_OK.
            setResult(RESULT_OK);
            // While both lists still have entries the tabs stay and only the list redraws;
            // otherwise the tabs go and the flag moves to the remaining list, as in the load
            // branch.
            if(pendingBulkEntries.size()>0 && failedBulkEntries.size()>0){

                BulkSubmissionListAdapter adapter = getSelectedAdapter();
                adapter.refreshListView(bulkEntryListview);
            }
            else{


                // Example: 3 pending and a single failed entry deleted from the failed tab leaves
                // the failed list empty, so the tabs hide and the pending list is shown.
                tabLayoutContainer.setVisibility(View.GONE);
                if(pendingBulkEntries.size()>0){
                    isPendingEntriesTabSelected = true;
                    titleTextView.setText(getResources().getString(R.string.pending_entries));
                    // The background is applied only if the list has none yet, since it may never
                    // have been set when one tab used to be empty.
                    if(bulkEntryListview.getBackground()==null){
                        setListViewBackground();
                    }
                }
                else if(failedBulkEntries.size()>0){
                    isPendingEntriesTabSelected = false;
                    titleTextView.setText(getResources().getString(R.string.ui_label_failedentries));
                    if(bulkEntryListview.getBackground()==null){
                        setListViewBackground();
                    }
                }
                else{
                    titleTextView.setText(currentForm.getComponentName());
                }
            }
            if(isPendingEntriesTabSelected){
                setVisibityForLayouts(pendingBulkEntries);
            }
            else{
                setVisibityForLayouts(failedBulkEntries);
            }

            BulkSubmissionListAdapter adapter = getSelectedAdapter();
            adapter.refreshListView(bulkEntryListview);
            // Undoes the disable done by the swipe handler, so rows take touches again.
            bulkEntryListview.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The running flag is cleared on every return from the form, whatever its result.
        ZOHOCreator.setBulkSubmissionRunning(false);
        // Only RESULT_OK reloads; any other result keeps the current lists and adapters.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            state = LOAD_ENTRIES;
            zcAsyncTask = new ZCAsyncTask(BulkSubmitActivity.this);
            zcAsyncTask.execute();
        }
    }

    @Override
    public void setProgressBarId(int progressBarID) {
        this.progressBarID = progressBarID;
    }

    @Override
    public int getProgressBarId() {
        return this.progressBarID;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * This screen uses no crouton and no reload page, and the matching setters below ignore their
     * values.
     */
    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public int getReloadPageId() {
        return 0;
    }

    @Override
    public void setShowCrouton(boolean showcrouton) {

    }

    @Override
    public void setReloadPageId(int reloadPageId) {

    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a bulk submission runs; the flag is set when submit is confirmed
        // and cleared when the result dialog is acknowledged or a form returns.
        if(!ZOHOCreator.isBulkSubmissionRunning()){
            MobileUtil.setFromBulkSubmissionListView(false);
            super.onBackPressed();
        }
    }



    private void setListenerForToolbarButtons(Toolbar toolbar) {
        if (toolbar != null) {
            RelativeLayout backButton = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });



            // Kept in a field so setVisibityForLayouts can show or hide it through
            // setToolbarDoneLayoutEnabled.
            submitButton = (RelativeLayout) toolbar.findViewById(R.id.doneActionLayout);
            ProximaNovaTextView submitTextView = (ProximaNovaTextView) toolbar.findViewById(R.id.doneActionTextView);
            MobileUtil.setTextAllCaps(submitTextView,getResources().getString(R.string.ui_label_submit), MobileUtil.isToolbarButtonTextCaps());
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a network the user only sees the no-network alert, and the offline
                    // table is not read.
                    if (MobileUtil.isNetworkAvailable(BulkSubmitActivity.this)) {

                      // The map is read fresh from the offline table on each tap; when it is null
                      // or empty, no dialog appears and nothing is submitted.
                      bulkSubmissionsDetailMap = new RecordsDBHelper(getApplicationContext()).getBulkSubmitCompFromOfflineTable(false, currentForm.getAppLinkName(), currentForm.getAppOwner(), currentForm.getComponentLinkName());

                        if (bulkSubmissionsDetailMap != null) {
                            if (bulkSubmissionsDetailMap.size() > 0) {
                                final android.support.v7.app.AlertDialog alertDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(BulkSubmitActivity.this, "",
                                        getResources().getString(R.string.bulk_submit_confirmation_msg), getResources().getString(R.string.ui_label_ok));

                                View.OnClickListener onClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Loader settings are made before the task starts.
                                        MobileUtil.setLoaderType(999);
                                        MobileUtil.setLoaderText(getResources().getString(R.string.form_label_submitting)+"...");
                                        // The running flag is set before the task starts, so back
                                        // is blocked for the whole sync.
                                        ZOHOCreator.setBulkSubmissionRunning(true);
                                        // State is set before the new task is created so its
                                        // callbacks take the sync branches.
                                        state = SYNC_ENTRIES;
                                        zcAsyncTask = new ZCAsyncTask(BulkSubmitActivity.this);
                                        zcAsyncTask.execute();
                                        alertDialog.dismiss();
                                    }
                                };
                                Button yesButton = MobileUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE);
                                yesButton.setOnClickListener(onClickListener);

                            }
                        }
                    }else {
                        String message = getResources().getString(R.string.commonerror_nonetwork);
                        MobileUtil.showAlertDialog(BulkSubmitActivity.this, message, "");
                    }
                }
            });
        }
    }

    /**
     * Hides the submit button with GONE rather than disabling it, so it also gives up its space.
     */
    private void setToolbarDoneLayoutEnabled(boolean enabled){
        if(submitButton!=null){
            if (enabled) {
                submitButton.setVisibility(View.VISIBLE);
            } else {
                submitButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A mismatch between the app and system configuration is handled as a configuration
        // change, so a font scale changed while paused is picked up.
        if(MobileUtil.isAppConfigurationDifferentFromSystem(this)){
            onConfigurationChanged(android.content.res.Resources.getSystem().getConfiguration());
        }

    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        float newFontScale = android.provider.Settings.System.getFloat(getContentResolver(),
                android.provider.Settings.System.FONT_SCALE, 1.0f);
        // Only a changed font scale leads to work; setting the adapter again makes the list
        // rebuild its rows with the new metrics.
        if(newFontScale!=activityFontScale) {
            activityFontScale = newFontScale;
            MobileUtil.changeDisplayMetricsForConfiguration(this,newConfig);
            // The adapter is null before the first load finishes, so nothing is rebound then.
            if(bulkEntryListview!=null && getSelectedAdapter()!=null){
                bulkEntryListview.setAdapter(getSelectedAdapter());
            }
        }
    }



    private void deleteBulkEntryWithAnimation(final int i,final View view){

        final BulkSubmissionListAdapter adapter = getSelectedAdapter();


        if(adapter!=null){
            entryToDelete = adapter.getItem(i);

            if(entryToDelete != null){
                // failed entries are stored with sync status "3", pending ones with "2"
                if(entryToDelete.getSyncStatus()){
                    syncStatus = "3";
                    failedBulkEntries.remove(i);
                }
                else{
                    syncStatus = "2";
                    pendingBulkEntries.remove(i);
                }
                bulkEntryListview.setEnabled(false);
                final Animation deleteAnim = AnimationUtils.loadAnimation(this,
                        R.anim.slide_out);
                deleteAnim.setDuration(600);
                view.startAnimation(deleteAnim);

                Handler postHandler = new Handler();
                postHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        adapter.refreshListView(bulkEntryListview);
                        ZCRecordsDBHelper zcRecordsDBHelper = ZOHOCreator.getRecordDBHelper();
                        zcRecordsDBHelper.deleteValueFromOfflineSubmissionsTable("zc_" + currentForm.getAppLinkName()+"_"+currentForm.getAppOwner()+"_"+
                                        currentForm.getComponentLinkName()
                                , entryToDelete.getRecordId() + "", syncStatus);
                        zcRecordsDBHelper.deleteValueFromOfflineSubmissionsTable("offline_action", entryToDelete.getRecordId() + ""
                                , syncStatus);
                        setResult(RESULT_OK);
                        if(isPendingEntriesTabSelected){
                            setVisibityForLayouts(pendingBulkEntries);
                        }
                        else{
                            setVisibityForLayouts(failedBulkEntries);
                        }

                        adapter.refreshListView(bulkEntryListview);
                        deleteAnim.cancel();
                        bulkEntryListview.setEnabled(true);
                    }
                }, deleteAnim.getDuration());
            }
        }
    }

    /**
     * The position indexes both the current adapter and the list for the record's status; for
     * example, a record with a true status at row 2 is removed from failedBulkEntries at index 2.
     */
    private void deleteBulkEntryWithAnimation(int position) {

        BulkSubmissionListAdapter adapter = getSelectedAdapter();
        if(adapter!=null){
            entryToDelete = adapter.getItem(position);
            if(entryToDelete != null){
                if(entryToDelete.getSyncStatus()){
                    syncStatus = "3";
                    failedBulkEntries.remove(position);
                }
                else{
                    syncStatus = "2";
                    pendingBulkEntries.remove(position);
                }

            }
            // The list stays disabled until the DELETE result re-enables it, so no tap or swipe
            // acts on positions that are about to shift.
            bulkEntryListview.setEnabled(false);
            // The row is already gone from its list; the task only deletes the stored copies and
            // refreshes the screen.
            state = DELETE;
            zcAsyncTask = new ZCAsyncTask(BulkSubmitActivity.this);
            zcAsyncTask.execute();
        }
    }

    @SuppressLint("NewApi")
    private void setBorderForTabLayout() {

        Resources r = getResources();

        float borderSize = 1f;
        // Seven density-independent pixels in raw pixels: at density 2.0 this gives 14.
        float elevationBorder = 7f * getResources().getDisplayMetrics().density;


        int layoutType = ZCTheme.getLayoutType();
        switch (layoutType) {
            case ZCTheme.LAYOUT_MATERIAL:
                View topLine = findViewById(R.id.bulksubmit_tab_topline);
                View tabDivider = findViewById(R.id.tab_divider);

                int borderColor = Color.parseColor(ZCTheme.getRecordListingHeaderItemBorderColor());

                if (ZOHOCreator.getCurrentApplication().getThemeColor() == 2) {
                    borderColor = Color.parseColor(ZCTheme.getRecordListingHeaderItemBorderColorForBlack());
                }

                findViewById(R.id.bulksubmit_tab_topline).setVisibility(View.VISIBLE);
                findViewById(R.id.bulksubmit_tab_bottomline).setVisibility(View.GONE);
                pendingEntriesTextview.setTextColor(r.getColor(R.color.white));
                failedEntriesTextview.setTextColor(r.getColor(R.color.white));


                topLine.setBackgroundColor(borderColor);
                tabDivider.setBackgroundColor(borderColor);

                // The border stays 1 raw pixel, because borderSize is not scaled by density.
                topLine.getLayoutParams().height = (int) borderSize ;

                tabDivider.getLayoutParams().width = (int) borderSize ;

                tabLayoutContainer.setBackgroundColor(selectedThemeColor);

                // Elevation exists only from Lollipop on; older devices get a shadow drawable as
                // the tab bar background instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tabLayoutContainer.setElevation(elevationBorder);
                    findViewById(R.id.bulk_submission_toolbar).setElevation(elevationBorder);
                } else {

                    Drawable horizontalDivide = this.getContext().getResources().getDrawable(R.drawable.bulksubmit_header_shadow);
                    MobileUtil.setBackgroundDrawable(tabLayoutContainer, horizontalDivide);

                }
                break;

            case ZCTheme.LAYOUT_FLAT:

                findViewById(R.id.bulksubmit_tab_topline).setVisibility(View.GONE);
                findViewById(R.id.bulksubmit_tab_bottomline).setVisibility(View.VISIBLE);
                findViewById(R.id.listview_container).setBackgroundColor(getResources().getColor(R.color.flat_theme_background));
                break;

            case ZCTheme.LAYOUT_CLASSIC:
                findViewById(R.id.bulksubmit_tab_topline).setVisibility(View.GONE);
                findViewById(R.id.bulksubmit_tab_bottomline).setVisibility(View.VISIBLE);
                // The classic layout marks the selected tab with a notifier bar in the theme color
                // on a white tab bar.
                tabLayoutContainer.setBackgroundColor(whiteColor);
                pendingEntriesNotifier.setBackgroundColor(selectedThemeColor);
                failedEntriesNotifier.setBackgroundColor(selectedThemeColor);

                break;
        }
    }


    private void setListViewBackground(){
        Drawable drawable = null;
        // The list background is picked by layout type to match the tab styling from
        // setBorderForTabLayout.
        int layoutType = ZCTheme.getLayoutType();
        switch (layoutType) {
            case ZCTheme.LAYOUT_MATERIAL:
                drawable = this.getContext().getResources().getDrawable(R.drawable.bulksubmit_material_shadow);
                break;
            case ZCTheme.LAYOUT_CLASSIC:
                drawable = this.getContext().getResources().getDrawable(R.drawable.bulksubmit_roundcorner_listview);
                break;
            case ZCTheme.LAYOUT_FLAT:
                drawable= getContext().getResources().getDrawable(R.drawable.bulksubmit_flat_listbackground);

                break;
        }
        // The drawable is mutated so changes to it do not affect other users of the same resource.
        drawable.mutate();
        MobileUtil.setBackgroundDrawable(bulkEntryListview,drawable);
    }

    private void highlightSelectedTab(){
        // Material marks the selected tab with its notifier and dims the other label to 0.4 alpha,
        // classic swaps text colors and notifiers, and flat swaps background and text colors.
        if(isPendingEntriesTabSelected){
            int layoutType = ZCTheme.getLayoutType();
            switch (layoutType) {
                case ZCTheme.LAYOUT_MATERIAL:


                    pendingEntriesNotifier.setVisibility(View.VISIBLE);
                    failedEntriesNotifier.setVisibility(View.GONE);
                    pendingEntriesTextview.setAlpha(1f);
                    failedEntriesTextview.setAlpha(0.4f);

                    break;

                case ZCTheme.LAYOUT_CLASSIC:
                    pendingEntriesTextview.setTextColor(selectedThemeColor);
                    failedEntriesTextview.setTextColor(defaultTextColor);
                    pendingEntriesNotifier.setVisibility(View.VISIBLE);
                    failedEntriesNotifier.setVisibility(View.GONE);
                    break;

                case ZCTheme.LAYOUT_FLAT:

                    pendingEntriesLayout.setBackgroundColor(selectedThemeColor);
                    failedEntriesLayout.setBackgroundColor(whiteColor);
                    pendingEntriesTextview.setTextColor(whiteColor);
                    failedEntriesTextview.setTextColor(selectedThemeColor);
                    break;
            }
        }
        else{
            int layoutType = ZCTheme.getLayoutType();
            switch (layoutType) {
                case ZCTheme.LAYOUT_MATERIAL:

                    pendingEntriesNotifier.setVisibility(View.GONE);
                    failedEntriesNotifier.setVisibility(View.VISIBLE);
                    pendingEntriesTextview.setAlpha(0.4f);
                    failedEntriesTextview.setAlpha(1f);

                    break;

                case ZCTheme.LAYOUT_CLASSIC:

                    pendingEntriesTextview.setTextColor(defaultTextColor);
                    failedEntriesTextview.setTextColor(selectedThemeColor);
                    pendingEntriesNotifier.setVisibility(View.GONE);
                    failedEntriesNotifier.setVisibility(View.VISIBLE);
                    break;

                case ZCTheme.LAYOUT_FLAT:
                    pendingEntriesLayout.setBackgroundColor(whiteColor);
                    failedEntriesLayout.setBackgroundColor(selectedThemeColor);
                    pendingEntriesTextview.setTextColor(selectedThemeColor);
                    failedEntriesTextview.setTextColor(whiteColor);
                    break;
            }
        }
    }

    private void setVisibityForLayouts(List<ZCRecord> entries){
        if (bulkEntryListview != null && noBulkSubmitEntriesView != null) {
            // Submit shows only on the pending tab while pending entries exist; for example, the
            // failed tab with 3 failed and 2 pending hides it but still shows the list.
            if(isPendingEntriesTabSelected && pendingBulkEntries.size()>0){
                setToolbarDoneLayoutEnabled(true);
            }
            else{
                setToolbarDoneLayoutEnabled(false);
            }
            // The entries passed in decide between the list and the empty view; null counts as
            // empty.
            if (entries != null && entries.size()>0) {
                noBulkSubmitEntriesView.setVisibility(View.GONE);
                bulkEntryListview.setVisibility(View.VISIBLE);
            }
            else{
                noBulkSubmitEntriesView.setVisibility(View.VISIBLE);
                bulkEntryListview.setVisibility(View.GONE);
            }
            // Sets the selected tab's adapter on every call, which is how a tab switch changes the
            // list contents.
            BulkSubmissionListAdapter adapter = getSelectedAdapter();
            bulkEntryListview.setAdapter(adapter);

        }
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOnlineModePrevious, boolean isOfflineModePrevious){

    }

    /**
     * Like getSelectedAdapter, this reads only the tab flag, so callers set the flag before
     * calling it.
     */
    private List<ZCRecord> getSelectedBulkEntries(){
        List<ZCRecord> bulkEntries = null;
        if(isPendingEntriesTabSelected){
            bulkEntries = pendingBulkEntries;
        }
        else{
            bulkEntries = failedBulkEntries;
        }
        return bulkEntries;
    }

    /**
     * Returns null until the first LOAD_ENTRIES result has built the adapters.
     */
    private BulkSubmissionListAdapter getSelectedAdapter(){
        BulkSubmissionListAdapter selectedListAdapter = null;
        if(isPendingEntriesTabSelected){
            selectedListAdapter = pendingbulkEntriesListAdapter;
        }
        else{
            selectedListAdapter = failedbulkEntriesListAdapter;
        }
        return selectedListAdapter;
    }


}
