/*
 * Lists the entries of one subform field of the form being filled in, and lets the user open, add
 * or delete them. onCreate takes the loaded form and its subform field from MobileUtil's
 * user-object store. It then shows the field's entries through SubFormRecordListingArrayAdapter,
 * or shows an empty-state label instead. Opening or adding an entry launches FormActivity with
 * request code 4, and onActivityResult re-reads the entries from the field and refreshes the list.
 * Delete mode swaps in a second list where taps toggle selection; the toolbar done button removes
 * the selected entries from the field, and cancelDeleteMode switches back to the normal list.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.List;

@SuppressLint("NewApi")
public class SUBFormRecordListingActivity extends ZCActionBarActivity {

    /**
     * Subform whose entries are listed. It is looked up in onCreate and read for its display name,
     * entries, row limit and add/delete visibility. When it is null, onCreate finishes with
     * RESULT_CANCELED.
     */
    private ZCField subFormField;

    /**
     * Current entry list. It is re-read from subFormField after a child form returns and after
     * deletions, and list positions index straight into it.
     */
    List<ZCRecord> zcRecords;

    /**
     * Adapter for the normal list. It stays null when the field had no entry list at creation, and
     * is then built later in onActivityResult.
     */
    private SubFormRecordListingArrayAdapter subFormListingArrayAdapter = null;

    private int subFormRecordListingActivityState = 1;

    private ListView recordsListView = null;

    private ListView deleteListview = null;

    ProximaNovaTextView textView = null;

    /**
     * System font scale seen last; onConfigurationChanged compares against it to decide whether
     * rows must be redrawn.
     */
    private float activityFontScale = 0;

    /**
     * True while the delete list is shown. It hides both menu items and makes the back/cancel
     * toolbar button leave delete mode instead of closing the screen.
     */
    private boolean isDeleteMode = false;

    private ZCForm loadedForm;

    public static boolean subFormRecordListingStateModified;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // A default of 1 is used when the system has no font scale setting.
        activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1f);

        ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();

        // When this returns true, onCreate stops before any layout is set, so none of the view
        // fields below is assigned.
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        MobileUtil.setTheme(zcApplication.getThemeColor(), this);

        setContentView(R.layout.activity_sub_form_record_listing_layout);

        recordsListView = (ListView) findViewById(R.id.list_view_subformrecordlist);

        deleteListview = (ListView) findViewById(R.id.listViewDeleteSubformEntry);

        // The form's component link name builds the lookup key for its subform field, so a form
        // must be stored under "LOADEDFORM" before this screen opens.
        loadedForm = (ZCForm) MobileUtil.getUserObject("LOADEDFORM");

        subFormField = (ZCField) MobileUtil.getUserObject("BASESUBFORMFIELD" + (loadedForm.getComponentLinkName()));

        Toolbar toolBar = (Toolbar) findViewById(R.id.toolBar);
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        MobileUtil.setTitleBarFromTheme(this, toolBar, 1, "");
        setListenerForToolbarButtons(toolBar);

        if (subFormField == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // Home, title and logo are hidden; the custom actionBarTitle view carries the field's
            // display name instead.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);

            ProximaNovaTextView toolBarTextView = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);
            toolBarTextView.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
            toolBarTextView.setText(subFormField.getDisplayName());


            // The adapter is attached only when the field returns an entry list; a null list
            // leaves the ListView without an adapter.
            zcRecords = subFormField.getSubFormEntries();
            if (zcRecords != null) {
                subFormListingArrayAdapter = new SubFormRecordListingArrayAdapter(this, zcRecords, subFormField);
                recordsListView.setAdapter(subFormListingArrayAdapter);
            }
                // Tapping a row first clears the entry's error flag and error background, then
                // opens FormActivity to edit that entry. The row position is passed as the entry
                // index, so it must match the order of zcRecords.
                recordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        ZCRecord zcRecord = zcRecords.get(position);
                        LinearLayout entryLayout = (LinearLayout) view.findViewById(R.id.subformEntryContainer);
                        if (zcRecord.isRecordError()) {
                            zcRecord.setRecordError(false);
                            entryLayout.setBackgroundResource(R.drawable.subform_entry_bg);
                        }
                        Intent recordIntent = new Intent(SUBFormRecordListingActivity.this, FormActivity.class);
                        recordIntent.putExtra("isSubFormEntry", true);
                        recordIntent.putExtra("isSubFormEditEntry", true);
                        recordIntent.putExtra("subformRecordIndex", position);
                        startActivityForResult(recordIntent, 4);

                    }

                });
            // An absent or empty list shows the no-entries label in place of the list;
            // onActivityResult reverses this once entries exist.
            if (zcRecords == null || zcRecords.size() == 0) {
                recordsListView.setVisibility(View.GONE);
                ProximaNovaTextView textViewNoEntries = (ProximaNovaTextView) findViewById(R.id.textviewNoEntries);
                textViewNoEntries.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_and_delete_menu, menu);

        // Both menu icons are drawn from font glyphs at size 17 in white.
        MenuItem addSubform = menu.findItem(R.id.action_add_record);
        addSubform.setIcon(new FontIconDrawable(this, getString(R.string.icon_add), 17, Color.WHITE));
        MenuItem deleteSubform = menu.findItem(R.id.action_delete_choices);
        deleteSubform.setIcon(new FontIconDrawable(this, getString(R.string.icon_delete), 17, Color.WHITE));


        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem addMenuItem = menu.findItem(R.id.action_add_record);
        MenuItem deleteMenuItem = menu.findItem(R.id.action_delete_choices);
        if(isDeleteMode){
            addMenuItem.setVisible(false);
            deleteMenuItem.setVisible(false);
        }else
        {
            // XOR with true negates the flag, so an item shows only when the field does not hide
            // it. For example, isSubformAddEntryHidden() returning false gives true ^ false =
            // true, so Add is visible.
            addMenuItem.setVisible(true ^ subFormField.isSubformAddEntryHidden());
            deleteMenuItem.setVisible(true ^ subFormField.isSubformDeleteEntryHidden());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        switch (menuId) {
            case R.id.action_add_record: {

                // Adding is refused once the entry count equals the field's maximum row count.
                // With a limit of 5, five entries show the alert, while four open FormActivity for
                // a new entry marked by record id -1.
                if (subFormField.getMaximumRows() == subFormField.getSubFormEntriesSize()) {
                    MobileUtil.showAlertDialog(SUBFormRecordListingActivity.this, getResources().getString(R.string.form_subform_maximumentries), "");
                } else {
                    Intent recordIntent = new Intent(SUBFormRecordListingActivity.this, FormActivity.class);
                    recordIntent.putExtra("RECORDLINKID", -1l);
                    recordIntent.putExtra("isSubFormEntry", true);
                    startActivityForResult(recordIntent, 4);
                }
                break;
            }
            case R.id.action_delete_choices:
                // Delete mode is entered only when there is at least one entry;
                // invalidateOptionsMenu makes onPrepareOptionsMenu hide both items.
                if(zcRecords != null && zcRecords.size()>0) {
                    isDeleteMode = true;
                    invalidateOptionsMenu();
                    Toolbar toolBar = (Toolbar) findViewById(R.id.toolBar);
                    // The toolbar is restyled with mode 3, where onCreate and cancelDeleteMode use
                    // mode 1, and its done action text becomes the delete label.
                    MobileUtil.setTitleBarFromTheme(SUBFormRecordListingActivity.this, toolBar, 3, "");

                    ProximaNovaTextView toolBarTextView = (ProximaNovaTextView) toolBar.findViewById(R.id.doneActionTextView);
                    toolBarTextView.setText(R.string.ui_label_delete);

                    ProximaNovaTextView actionBartitle = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);
                    actionBartitle.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
                    actionBartitle.setText(subFormField.getDisplayName());

                    recordsListView.setVisibility(View.GONE);
                    deleteListview.setVisibility(View.VISIBLE);
                    // The delete adapter wraps the same zcRecords list and is rebuilt each time
                    // delete mode is entered, so earlier selections are not kept.
                    DeleteSubFormRecordListingArrayAdapter adapter = new DeleteSubFormRecordListingArrayAdapter(SUBFormRecordListingActivity.this, zcRecords, subFormField);
                    deleteListview.setAdapter(adapter);
                    deleteListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            DeleteSubFormRecordListingArrayAdapter adapter = (DeleteSubFormRecordListingArrayAdapter) deleteListview.getAdapter();
                            if (adapter != null) {
                                adapter.toggleSelection(i);
                            }
                        }
                    });
                }
                break;
            case android.R.id.home:
                onBackPressed();
            default:
                // Do nothing
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK, whether reached by the system back key or the toolbar back
        // button.
        setResult(RESULT_OK);
        finish();

    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 covers both editing and adding an entry; only a RESULT_OK return
        // refreshes the list.
        if (requestCode == 4) {
            if (resultCode == RESULT_OK && subFormField != null) {
                // Entries are re-read from the field, and the adapter is created here if onCreate
                // had none.
                zcRecords = subFormField.getSubFormEntries();
                if (subFormListingArrayAdapter == null && zcRecords != null) {
                    subFormListingArrayAdapter = new SubFormRecordListingArrayAdapter(this, zcRecords, subFormField);
                    recordsListView.setAdapter(subFormListingArrayAdapter);
                }
                if (subFormListingArrayAdapter != null) {
                    subFormListingArrayAdapter.notifyDataSetChanged();
                }
                // Undoes the empty-state view once the list has entries.
                if (zcRecords != null && zcRecords.size() > 0) {
                    recordsListView.setVisibility(View.VISIBLE);
                    ProximaNovaTextView textViewNoEntries = (ProximaNovaTextView) findViewById(R.id.textviewNoEntries);
                    textViewNoEntries.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // When the app's configuration differs from the system's on return, the system
        // configuration is pushed through onConfigurationChanged.
        if (MobileUtil.isAppConfigurationDifferentFromSystem(this)) {

            Configuration config = Resources.getSystem().getConfiguration();
            onConfigurationChanged(config);

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        float newFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1f);

        MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
        // Rows are redrawn only when the font scale setting changed; setting the same adapter
        // again makes the ListView rebuild its rows at the new text size.
        if (newFontScale != activityFontScale) {

            activityFontScale = newFontScale;

            if (textView != null) {

                textView.setTextSize(18);

            }

            if (recordsListView != null && subFormListingArrayAdapter != null) {

                recordsListView.setAdapter(subFormListingArrayAdapter);

            }


        }

    }
    /**
     * Wires the two custom toolbar buttons. The back/cancel button either leaves delete mode or
     * closes the screen, and the done button applies the deletion.
     */
    public void setListenerForToolbarButtons(Toolbar toolbar)
    {
        if(toolbar != null)
        {
            RelativeLayout backCancelActionLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
            backCancelActionLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {

                    if(isDeleteMode)
                    {
                        cancelDeleteMode();
                    }
                    else
                    {
                        onBackPressed();

                    }
                }
            });
            RelativeLayout doneActionLayout = (RelativeLayout) toolbar.findViewById(R.id.doneActionLayout);
            doneActionLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                    // Each selected record is removed from the field itself, and cancelDeleteMode
                    // then re-reads the entries and refreshes the normal list. Leaving delete mode
                    // also happens when nothing is selected.
                    if (deleteListview != null && subFormField != null)
                    {
                        DeleteSubFormRecordListingArrayAdapter adapter = (DeleteSubFormRecordListingArrayAdapter)deleteListview.getAdapter();
                        List<ZCRecord> selectedList = adapter.getSelectedPositionList();
                        for(int i =0; i< selectedList.size(); i++)
                        {
                            subFormField.removeSubFormEntry(selectedList.get(i));
                        }

                    }
                    cancelDeleteMode();

                }
            });
        }

    }
    /**
     * Returns the screen from delete mode to the normal list: it restores the menu items and
     * toolbar style, hides the done button and swaps the two lists back.
     */
    private void cancelDeleteMode()
    {
        isDeleteMode = false;
        invalidateOptionsMenu();
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolBar);
        MobileUtil.setTitleBarFromTheme(SUBFormRecordListingActivity.this, toolBar, 1, "");
        RelativeLayout doneActionLayout = (RelativeLayout) toolBar.findViewById(R.id.doneActionLayout);
        doneActionLayout.setVisibility(View.GONE);
        ProximaNovaTextView actionBartitle = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);
        actionBartitle.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
        actionBartitle.setText(subFormField.getDisplayName());
        deleteListview.setVisibility(View.GONE);
        recordsListView.setVisibility(View.VISIBLE);

        // After deletions the entries are re-read, and if none are left the no-entries label
        // replaces the list.
        if (subFormField != null && subFormListingArrayAdapter != null) {
            zcRecords = subFormField.getSubFormEntries();
            subFormListingArrayAdapter.notifyDataSetChanged();


            if (zcRecords != null && zcRecords.size() == 0) {
                recordsListView.setVisibility(View.GONE);
                ProximaNovaTextView textViewNoEntries = (ProximaNovaTextView) findViewById(R.id.textviewNoEntries);
                textViewNoEntries.setVisibility(View.VISIBLE);
            }

        }
    }

}
