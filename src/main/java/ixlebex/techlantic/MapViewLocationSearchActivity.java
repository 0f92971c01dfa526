/*
 * Lets the user type an address, shows matching suggestions in a list and returns the chosen one
 * to the caller. Each text change filters AddressAutoCompleteAdapter and rebinds it to the list,
 * while the search key only hides the keyboard. Tapping a suggestion finishes the activity with
 * RESULT_OK and an intent holding lat, lon and address extras. Going back sets no result, so the
 * caller gets the default canceled result.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class MapViewLocationSearchActivity extends ZCActionBarActivity {
    private DelayAutoCompleteTextView location_text = null;
    private LinearLayout autoCompleteListLay = null;
    AddressAutoCompleteAdapter addressAutoCompleteAdapter = null;
    private LinearLayout locationTextLay = null;
    private ListView lstview_location = null;
    private LinearLayout cancelSearchLay = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();
        // The theme is applied before super.onCreate so the inflated views use it.
        if (zcApplication != null) {
            MobileUtil.setTheme(zcApplication.getThemeColor(), this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.map_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        MobileUtil.setTitleBarFromTheme(this, toolbar, 1, getResources().getString(R.string.mapview_label_enterlocation));
        setListenerForToolbarButtons(toolbar);

        location_text = (DelayAutoCompleteTextView) findViewById(R.id.location_text);
        autoCompleteListLay = (LinearLayout) findViewById(R.id.autoCompleteListLay);
        lstview_location = (ListView) findViewById(R.id.lstview_location);
        cancelSearchLay = (LinearLayout) findViewById(R.id.cancelSearchLay);
        addressAutoCompleteAdapter = new AddressAutoCompleteAdapter(this, 10);
        lstview_location.setAdapter(addressAutoCompleteAdapter);

        // Focus and the forced keyboard make the field ready for typing as soon as the screen
        // opens.
        location_text.requestFocus();
        location_text.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        showKeyboard();

        location_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, starts a new filter pass on the
                // adapter's Filter, which runs asynchronously.
                addressAutoCompleteAdapter.getFilter().filter(s.toString());
                lstview_location.setAdapter(addressAutoCompleteAdapter);

            }
        });

        location_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                }
                // Returning false leaves the default editor handling in place after the keyboard
                // is hidden.
                return false;
            }
        });

        cancelSearchLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, so the list is filtered again with an
                // empty query.
                location_text.setText("");
            }
        });


        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int i, long id) {
                // The cast relies on every adapter item being a SearchedAddress.
                SearchedAddress searchedAddress = (SearchedAddress) av.getItemAtPosition(i);
                double lat = searchedAddress.getLat();
                double lon = searchedAddress.getLon();
                hideKeyboard();
                // The keys lat, lon and address must match what the caller reads from the result
                // intent.
                Intent intent = new Intent();
                intent.putExtra("lat", lat);
                intent.putExtra("lon", lon);
                intent.putExtra("address", searchedAddress.getDisplayAddress());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        };

        lstview_location.setOnItemClickListener(onItemClickListener);
    }

    private void hideKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so calling it while the keyboard is already
        // shown would hide it.
        inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
    public void setListenerForToolbarButtons(Toolbar toolbar) {

        if (toolbar != null) {
            RelativeLayout backLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If a tooltip was open, this tap only dismisses it.
                    if(MobileUtil.dismissTooltipInTableFragment(MapViewLocationSearchActivity.this)){
                        return;
                    }
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard first, while this activity's focused view still has a window token.
        hideKeyboard();
        super.onBackPressed();
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean toOfflineFrmOnline,
                                                boolean toOnlineFromOffline) {
    }
}
