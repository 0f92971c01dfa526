/*
 * Lets the user choose which fields of the current form to bulk-edit, shown as a checkable list.
 * onCreate themes the toolbar, drops fields that cannot be bulk-edited, styles the list dividers
 * and wires row taps to the adapter. The toolbar's Next layout stays enabled only while at least
 * one field is checked. Next, or any options item other than home, makes the adapter copy the
 * checked fields into the form's bulk-edit list and then opens FormActivity in bulk-edit mode with
 * request code 7. A successful result with that code finishes this screen with RESULT_OK, and
 * every returned result clears the form's bulk-edit fields.
 */
package ixlebex.techlantic;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.List;

public class BulkEditActivity extends ZCActionBarActivity {

    /**
     * Mirrors whether any field is checked and drives the enabled state of the Next layout.
     */
    protected boolean menuItemState = false;
    private BulkEditArrayAdapter bulkEditArrayAdapter = null;
    /**
     * The system font scale, read when the activity is created (defaulting to 1), so
     * onConfigurationChanged can detect a change.
     */
    private float activityFontScale = 0;
    /**
     * Stays null until setListenerForToolbarButtons finds it in the toolbar.
     */
    private RelativeLayout doneLayout = null;

    /**
     * Switching between offline and online mode has no effect on this screen.
     */
    @Override
    protected void onToggleOfflineAndOnlineMode(boolean shouldOnline, boolean isOnline) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1f);

        // When this returns true, onCreate stops here without building the list. The adapter then
        // stays null.
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }

        MobileUtil.setTheme(ZOHOCreator.getCurrentApplication().getThemeColor(), this);

        setContentView(R.layout.activity_view_records);

        Toolbar toolBar = (Toolbar) findViewById(R.id.toolBar);
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        MobileUtil.setTitleBarFromTheme(this, toolBar, 2, "");

        // This must run before any setToolbarDoneLayoutEnabled call, because that method does
        // nothing while doneLayout is null.
        setListenerForToolbarButtons(toolBar);

        // The built-in action bar parts are turned off. The title comes from the actionBarTitle
        // view inside the toolbar layout.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);


        ProximaNovaTextView actionBarTitle = (ProximaNovaTextView) toolBar.findViewById(R.id.actionBarTitle);
        actionBarTitle.setText(getResources().getString(R.string.recordlisting_bulkedit_label_selectfieldstoedit));

        ZCForm form = ZOHOCreator.getCurrentForm();

        // With no current form there is nothing to list, so the screen closes as canceled.
        if (form == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            List<ZCField> fields = form.getFields();

            ListView listView = (ListView) findViewById(R.id.bulk_edit_list_view);

            // Fields are removed in place, and i-- rechecks the slot that the next field shifts
            // into. For [A, B, C] with B excluded at i=1, C moves to index 1 and is checked on the
            // next pass. Because && binds tighter than ||, the filter test applies only to lookup
            // fields.
            for (int i = 0; i < fields.size(); i++) {
                ZCField field = fields.get(i);
                if (ZCFieldType.isBulkEditUNSupportedField(field.getType()) || field.isHidden() || field.isUnique() || field.isLookup() && field.hasFilterApplied()) {
                    fields.remove(i);
                    i--;
                }
            }

            // Density converts dp to pixels. The stroke is 0.5 dp, rounded: at density 2 this is
            // (int)(1.5) = 1 px, and at density 3 it is (int)(2.0) = 2 px.
            float density = getResources().getDisplayMetrics().density;
            if(ZCTheme.isFilterGroupScreenGroupByScreenIsDividerRequired()){

                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.LINE);
                drawable.setStroke((int) (0.5 * density + 0.5), Color.parseColor("#d3d9df"));

                // The single-layer LayerDrawable exists only to inset the divider line, so each
                // divider starts after the theme's left padding.
                Drawable[] layers = new Drawable[1];
                layers[0] = drawable;
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                layerDrawable.setLayerInset(0, (int) (ZCTheme.getFilterGroupScreenDividerLeftPadding() * density), 0 ,0 ,0);

                listView.setDivider(layerDrawable);
                listView.setDividerHeight((int) (1 * density));
            } else {
                listView.setDivider(null);
            }

            bulkEditArrayAdapter = new BulkEditArrayAdapter(this, fields);
            listView.setAdapter(bulkEditArrayAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                    // After toggling, the selection count is recounted to decide whether Next is
                    // enabled.
                    bulkEditArrayAdapter.toggleChecked(position);
                    if (bulkEditArrayAdapter.getSelectedFieldSize() == 0) {
                        menuItemState = false;
                        setToolbarDoneLayoutEnabled(menuItemState);
                    } else {
                        menuItemState = true;
                        setToolbarDoneLayoutEnabled(menuItemState);
                    }
                }
            });
            // Next starts disabled because menuItemState is false until a row is checked.
            setToolbarDoneLayoutEnabled(menuItemState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            // Same path as the Next layout: the selection is written to the form before
            // FormActivity opens, so the form sees the bulk-edit list.
            Intent intent = new Intent(BulkEditActivity.this, FormActivity.class);
            bulkEditArrayAdapter.setSelectedFields();
            intent.putExtra("FORM_ENTRY_TYPE", ZCForm.FORM_BULK_EDIT);
            startActivityForResult(intent, 7);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated here; the toolbar layouts provide the actions.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 7 finishes this screen with OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == 7) {
                setResult(RESULT_OK);
                finish();
            }
        }

        ZCForm zcForm = ZOHOCreator.getCurrentForm();

        // Each form field is removed from the bulk-edit list, so the next selection starts empty.
        // This runs for canceled results too, and it still runs after finish() because finish()
        // does not end this method.
        for (int i = zcForm.getFields().size() - 1; i >= 0; i--) {
            ZCField field = ZOHOCreator.getCurrentForm().getFields().get(i);
            ZOHOCreator.getCurrentForm().removeBulkEditField(field);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports a cancel to the caller.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // When MobileUtil reports a mismatch, the system configuration is passed through
        // onConfigurationChanged so display metrics and font scale are rechecked.
        if (MobileUtil.isAppConfigurationDifferentFromSystem(this)) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        float currentActivityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1f);
        MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
        // Setting the same adapter again makes the list rebuild its rows at the new font scale.
        // The null checks cover an onCreate that returned early.
        if (currentActivityFontScale != activityFontScale) {
            activityFontScale = currentActivityFontScale;
            ListView bulk_edit_list_view = (ListView) findViewById(R.id.bulk_edit_list_view);
            if ((bulkEditArrayAdapter != null) && (bulk_edit_list_view != null)) {
                bulk_edit_list_view.setAdapter(bulkEditArrayAdapter);
            }
        }
    }

    /**
     * Set onClickListeners for the done and back/cancel buttons in the Toolbar
     *
     * @param toolBar: Toolbar in which the buttons are present
     */
    private void setListenerForToolbarButtons(Toolbar toolBar) {

        // With no toolbar, neither button gets a listener.
        if (toolBar != null) {

            doneLayout = (RelativeLayout) toolBar.findViewById(R.id.doneActionLayout);
            RelativeLayout backCancelLayout = (RelativeLayout) toolBar.findViewById(R.id.backCancelActionLayout);

            ProximaNovaTextView doneActionTextView = (ProximaNovaTextView) doneLayout.findViewById(R.id.doneActionTextView);
            ProximaNovaTextView backCancelActionTextView = (ProximaNovaTextView) backCancelLayout.findViewById(R.id.backCancelActionTextView);

            // Labels the done button "next", in capitals or not according to MobileUtil's toolbar
            // setting.
            MobileUtil.setTextAllCaps(doneActionTextView, getResources().getString(R.string.ui_label_next), MobileUtil.isToolbarButtonTextCaps());

            //Set the listeners for the buttons
            //SetupProToolbarDoneLayout
            doneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BulkEditActivity.this, FormActivity.class);
                    bulkEditArrayAdapter.setSelectedFields();
                    intent.putExtra("FORM_ENTRY_TYPE", ZCForm.FORM_BULK_EDIT);
                    startActivityForResult(intent, 7);
                }
            });

            //SetupProToolbarBackCancelLayout
            backCancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Does nothing before doneLayout has been found.
     */
    private void setToolbarDoneLayoutEnabled(boolean enabled) {
        if (doneLayout != null) {
            doneLayout.setEnabled(enabled);
        }
    }
}
