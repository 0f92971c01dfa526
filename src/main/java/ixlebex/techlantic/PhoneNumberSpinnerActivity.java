/*
 * Lets the user pick a country for a phone-number field from a searchable list, then writes the
 * chosen dial code and region code into a ZCRecordValue. That record comes from MobileUtil's
 * shared object store under "choiceValue". onCreate fills allCountriesList with the allowed
 * countries and also fills countryList, the visible rows, which the adapter uses as its own
 * backing list. performSearch rebuilds countryList from allCountriesList and filters it on every
 * text change. The adapter reports taps back through setSearchedSelectedChoices, and Done copies
 * selChoice into the record before finishing with RESULT_OK, so the result travels through the
 * shared record rather than the Intent.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberSpinnerActivity extends ZCActionBarActivity {

    /**
     * Read from the "formLayout" extra and stays 0 when that extra is absent; only
     * ZCTheme.LAYOUT_MATERIAL changes the header and divider handling.
     */
    private int formLayoutType;
    /**
     * Text of the last search; the keyboard-hide handler checks whether it is empty to decide
     * whether the search box stays in its active, left-aligned state.
     */
    private String searchString = "";
    /**
     * Rows currently shown. The adapter is built over this same list, and ArrayAdapter keeps the
     * list it is given, so the adapter's clear and addAll calls change this list too.
     */
    List<Country> countryList = new ArrayList<>();
    ProximaNovaTextView titleTextView = null;

    private View searchHeaderLayout;
    private int progressBarId;
    private int reloadPageId;
    private EditText editTxtLookUp;
    private ListView listCountry;
    private PhoneNumberSpinnerAdapter adapCountry;
    private ZCRecordValue recordValue;
    private LinearLayout cancelSearchLayout;
    private Country selChoice;
    /**
     * Font scale read from system settings at creation; onConfigurationChanged replaces it with
     * the current value.
     */
    private float activityFontScale = 0;
    /**
     * Set when the search box gains focus and cleared on keyboard hide, cancel or back. While it
     * is set, the focus listener pulls focus back into the search box whenever the box loses it.
     */
    private boolean isSearchInListViewFocused = false;

    private List<Country> countriesForSearch;

    /**
     * Unfiltered allowed countries, filled once in onCreate; every search and every cancel
     * rebuilds countryList from it.
     */
    private List<Country> allCountriesList = new ArrayList<Country>();
    String field="";
    String selCountryName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityFontScale = Settings.System.getFloat(this.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        ZCApplication application = ZOHOCreator.getCurrentApplication();
        // When the process was killed and the app is restarting from its splash screen, nothing
        // else in this method may run.
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        MobileUtil.setTheme(application.getThemeColor(),this);
        setContentView(R.layout.activity_look_up_spinner);

        Toolbar toolBar = (Toolbar) findViewById(R.id.toolBar);
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        setListenerForToolbarButtons(toolBar);
        MobileUtil.setTitleBarFromTheme(this, toolBar, 3, "");
        MobileUtil.changeToolbarDrawable(this, toolBar, false, true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        titleTextView = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);

        if (getIntent().hasExtra("formLayout")) {
            formLayoutType = getIntent().getIntExtra("formLayout", -1);
        }
        if (getIntent().hasExtra("field")) {
            field = getIntent().getStringExtra("field");
        }
        if (getIntent().hasExtra("selCountryRegionCode")) {
            selCountryName = getIntent().getStringExtra("selCountryRegionCode");
        }
        // getSelectedChoice also loads recordValue; if no record was stored it has already
        // finished the activity with RESULT_CANCELED, so onCreate stops here.
        selChoice = getSelectedChoice();
        if (recordValue == null) {
            return;
        }

        if (selChoice != null) {
            titleTextView.setText(selChoice.getName());
        } else {
            titleTextView.setText("");
        }

        listCountry = (ListView) findViewById(R.id.listViewLookUpSpinner);
        ZCField phoneField = recordValue.getField();
        // With allowed countries set, the list follows their order and takes the first
        // case-insensitive code match from ZCCountries.COUNTRIES, skipping codes that match
        // nothing. Allowed codes [X, Y] list X's country before Y's whatever their order in
        // COUNTRIES. Without a restriction every known country is listed.
        if(phoneField.getAllowedCountries().size() > 0) {
            for(String country:phoneField.getAllowedCountries()) {
                for (Country countryObj : ZCCountries.COUNTRIES) {
                    if(country.equalsIgnoreCase(countryObj.getCode())){
                        countryList.add(countryObj);
                        allCountriesList.add(countryObj);
                        break;
                    }
                }
            }
        } else {
            for (Country countryObj : ZCCountries.COUNTRIES) {
                countryList.add(countryObj);
                allCountriesList.add(countryObj);
            }
        }
        // Material forms get a header whose search button, and the footer, are tinted with the app
        // theme color; other layouts use the plain search header.
        if(formLayoutType == ZCTheme.LAYOUT_MATERIAL) {
            searchHeaderLayout = this.getLayoutInflater().inflate(R.layout.android_lookup_search_header_layout, null);
            if(application != null) {
                int color = MobileUtil.getThemeColorId(application.getThemeColor());
                RelativeLayout searchNowLayout = (RelativeLayout) searchHeaderLayout.findViewById(R.id.btnSearchReportList);
                LinearLayout addNewLayout = (LinearLayout) findViewById(R.id.lookUpAddLayoutFooter);
                addNewLayout.setBackgroundColor(ContextCompat.getColor(this, color));
                searchNowLayout.setBackgroundColor(ContextCompat.getColor(this, color));
            }
        } else {
            searchHeaderLayout = this.getLayoutInflater().inflate(R.layout.search_textview, null);
        }
        View dividerView = findViewById(R.id.dividerView);

        // The search header becomes list row 0, so every adapter index is the list position minus
        // one.
        listCountry.addHeaderView(searchHeaderLayout);

        if(formLayoutType == ZCTheme.LAYOUT_MATERIAL){
            dividerView.setVisibility(View.GONE);
            listCountry.setDivider(null);
            listCountry.setDividerHeight(0);
        }

        editTxtLookUp = (EditText) searchHeaderLayout.findViewById(R.id.edittextSearch);
        editTxtLookUp.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        cancelSearchLayout = (LinearLayout) searchHeaderLayout.findViewById(R.id.cancelSearchLayout);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        SoftKeyboardHandledLinearLayout mainLayout = (SoftKeyboardHandledLinearLayout)findViewById(R.id.layoutForListViewLookUpSingleSelect);
        mainLayout.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {
            @Override
            public void onSoftKeyboardShow() {

            }

            @Override
            public void onSoftKeyboardHide() {
                // Moves focus to the list and clears the focus flag so the search box is no longer
                // held. A non-empty search keeps its text and cancel button; an empty one returns
                // to the centered hint.
                findViewById(R.id.listViewLookUpSpinner).requestFocus();
                isSearchInListViewFocused = false;
                if (searchString.length() != 0) {
                    editTxtLookUp.setText(searchString);
                    editTxtLookUp.setHintTextColor(getResources().getColor(R.color.search_hint_color));
                    editTxtLookUp.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    cancelSearchLayout.setVisibility(View.VISIBLE);
                } else {
                    cancelSearchLayout.setVisibility(View.GONE);
                    editTxtLookUp.setText("");
                    editTxtLookUp.setHintTextColor(getResources().getColor(R.color.search_color));
                    editTxtLookUp.setGravity(Gravity.CENTER);
                    editTxtLookUp.clearFocus();
                }

            }
        });

        adapCountry = new PhoneNumberSpinnerAdapter(this,countryList,selChoice);

        listCountry.setAdapter(adapCountry);

        // A search stored on the record from an earlier visit is restored. The text watcher is not
        // attached yet, so setText alone would not filter, and performSearch is called directly.
        if (recordValue.getSearchString() != null && recordValue.getSearchString().length() > 0) {
            editTxtLookUp.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            cancelSearchLayout.setVisibility(View.VISIBLE);
            editTxtLookUp.setText(recordValue.getSearchString());
            performSearch();
        }
        listCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                // A tap counts as an edit to the form, so the form fragment kept in the shared
                // store is told to warn before exiting.
                FormFragment formFragment = (FormFragment) MobileUtil.getUserObject("FORM_FRAGMENT_OBJ");
                if(formFragment != null){
                    formFragment.setExitFormWithAlert(true);
                }
                // offset for the search header row
                adapCountry.toggleChecked(position-1);
                // toggleChecked has already pushed the new selection, or null after a deselect,
                // into selChoice through setSearchedSelectedChoices.
                if (selChoice != null) {
                    titleTextView.setText(selChoice.getName());
                } else {
                    titleTextView.setText("");
                }
            }
        });

        editTxtLookUp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, final boolean hasFocus) {
                // Posted so it runs after the current focus change has settled. If focus is later
                // lost while the flag is set, focus is requested back, keeping the search box
                // focused.
                listCountry.post(new Runnable() {
                    @Override
                    public void run() {
                        if(hasFocus) {
                            isSearchInListViewFocused = true;
                        }
                        if(!hasFocus && isSearchInListViewFocused){
                            editTxtLookUp.requestFocus();
                        }
                    }
                });

                if(hasFocus){
                    editTxtLookUp.setHintTextColor(getResources().getColor(R.color.search_hint_color));
                    editTxtLookUp.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    cancelSearchLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        editTxtLookUp.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action only hides the keyboard and is consumed; filtering already
                // happens on each text change.
                InputMethodManager in = (InputMethodManager) PhoneNumberSpinnerActivity.this.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(editTxtLookUp.getWindowToken(), 0);
                return true;
            }
        });

        editTxtLookUp.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke; setText calls made after this listener is attached
                // also land here.
                PhoneNumberSpinnerActivity.this.performSearch();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cancelSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored search on the record and restores every allowed country.
                // adapCountry.clear empties countryList, which is then refilled directly before
                // the notify.
                searchString = "";
                recordValue.setSearchString(null);
                LinearLayout emptyLayout = (LinearLayout) findViewById(R.id.singleSelOptionsEmpty);
                emptyLayout.setVisibility(View.GONE);

                adapCountry.clear();
                for (int i = 0; i < allCountriesList.size(); i++) {
                      countryList.add(allCountriesList.get(i));
                }
                adapCountry.notifyDataSetChanged();


                isSearchInListViewFocused = false;
                cancelSearchLayout.setVisibility(View.GONE);

                editTxtLookUp.clearFocus();
                // Clearing the text fires the watcher again, so performSearch runs with an empty
                // string. Every country matches, and the record's search string ends as "" rather
                // than null.
                editTxtLookUp.setText("");
                editTxtLookUp.setHintTextColor(getResources().getColor(R.color.search_color));
                editTxtLookUp.setGravity(Gravity.CENTER);

                editTxtLookUp.clearFocus();

                InputMethodManager in = (InputMethodManager)PhoneNumberSpinnerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(editTxtLookUp.getWindowToken(), 0);
            }
        });
    }

    /**
     * Builds the same allowed-country list as onCreate and needs recordValue already loaded. With
     * no restriction it returns ZCCountries.COUNTRIES itself rather than a copy, so changes to the
     * result reach that list.
     */
    public List<Country> getCountriesList () {
        List<Country> countries = new ArrayList<Country>();
        ZCField phoneField = recordValue.getField();
        if (phoneField.getAllowedCountries().size() > 0) {
            for (String country:phoneField.getAllowedCountries()) {
                for (Country countryObj : ZCCountries.COUNTRIES) {
                    if(country.equalsIgnoreCase(countryObj.getCode())){
                        countries.add(countryObj);
                        break;
                    }
                }
            }
        } else {
            countries = ZCCountries.COUNTRIES;
        }
        return countries;
    }

    private Country getSelectedChoice() {
        // The record is handed over through MobileUtil's shared object store, not the Intent; a
        // missing record cancels the picker.
        recordValue = (ZCRecordValue) MobileUtil.getUserObject("choiceValue");
        if(recordValue == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            selChoice = MobileUtil.getCountryFromRegionCode(recordValue.getselectedRegionCode());
        }
        return selChoice;
    }

    /**
     * Called by the adapter after each tap with the first checked visible country, or null when
     * nothing is checked.
     */
    public void setSearchedSelectedChoices(Country selChoice) {
        this.selChoice = selChoice;
    }

    public Country getSearchedSelectedChoices() {
        return selChoice;
    }

    private void setListenerForToolbarButtons(Toolbar toolBar) {
        if (toolBar != null) {
            RelativeLayout doneActionUi = (RelativeLayout) toolBar.findViewById(R.id.doneActionLayout);
            RelativeLayout cancelActionUi = (RelativeLayout) toolBar.findViewById(R.id.backCancelActionLayout);
            ProximaNovaTextView cancelTV = (ProximaNovaTextView) cancelActionUi.findViewById(R.id.backCancelActionTextView);
            doneActionUi.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The Intent carries no extras: the caller reads the
                                                    // dial code and region code from the shared record.
                                                    // With no selection the record is left unchanged,
                                                    // yet the result is still RESULT_OK.
                                                    Intent intent = new Intent();
                                                    if (selChoice != null) {
                                                        String dialCode = selChoice.getDialCode();
                                                        recordValue.setDialCode(dialCode);
                                                        recordValue.setselectedRegionCode(selChoice.getCode());
                                                    }
                                                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    in.hideSoftInputFromWindow(editTxtLookUp.getWindowToken(), 0);
                                                    setResult(RESULT_OK,intent);
                                                    finish();
                                                }
                                            }
            );

            // Cancel leaves without writing to the record and skips the search-clearing step that
            // the back button takes.
            cancelActionUi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(editTxtLookUp.getWindowToken(), 0);
                    onBackPressedActions();
                }
            });
        }
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode,
                                                boolean isNetworkAvailable) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    /**
     * Calls the base back behaviour directly, bypassing the override below, which first clears an
     * active search.
     */
    public void onBackPressedActions () {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        isSearchInListViewFocused = false;
        // A visible cancel button means a search is active, so back clears it instead of leaving.
        // callOnClick, available from API 15, runs the listener directly; older versions use
        // performClick.
        if (cancelSearchLayout != null && cancelSearchLayout.getVisibility() == View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                cancelSearchLayout.callOnClick();
            } else {
                cancelSearchLayout.performClick();
            }
        } else {
            onBackPressedActions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the system configuration if it changed, for example in font scale, while the
        // activity was not in front.
        if (MobileUtil.isAppConfigurationDifferentFromSystem(this)) {
            this.onConfigurationChanged( Resources.getSystem().getConfiguration());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
        float newFontScale = Settings.System.getFloat(this.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        if (newFontScale != activityFontScale) {
            activityFontScale = newFontScale ;
        }
        // Setting the adapter again discards recycled row views, so rows are rebuilt with the new
        // display metrics.
        if (listCountry != null) {
            if (adapCountry != null) {
                listCountry.setAdapter(adapCountry);
            }
        }
        TextView noOptionsTextView = (TextView) findViewById(R.id.noOptionsAvailableText);
        // getDimension returns pixels, hence the PX unit when the size is reapplied.
        float pixel = getResources().getDimension(R.dimen.no_options_available_textsize);
        noOptionsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixel);
    }

    public void performSearch() {
        // The query is also saved on the record so it is restored the next time the picker opens.
        searchString = editTxtLookUp.getText().toString();
        recordValue.setSearchString(searchString);

        // countryList is reset to all allowed countries before filtering, so each search starts
        // from the full set rather than from the previous result.
        countryList.clear();
        for (int i = 0; i < allCountriesList.size(); i++) {
            countryList.add(allCountriesList.get(i));
        }


        countriesForSearch = new ArrayList<>(countryList);

        List<Country> choiceResponseList = new ArrayList<>();
        for (int i = 0; i < countriesForSearch.size(); i++) {
            // A country matches when its name contains the query ignoring case, or its dial code
            // contains the query exactly as typed. For example, "ind" matches any name containing
            // "ind" in any case, and "44" matches any dial code containing 44. An empty query
            // matches every country.
            if (countriesForSearch.get(i).getName().toLowerCase().contains(searchString.toString().toLowerCase()) || countriesForSearch.get(i).getDialCode().contains(searchString.toString())) {
                choiceResponseList.add(countriesForSearch.get(i));
            }
        }
        // Because the adapter's list is countryList itself, clear and addAll leave countryList
        // holding only the matches. The adapter's checked map is keyed by country, so radio states
        // survive filtering.
        adapCountry.clear();
        adapCountry.addAll(choiceResponseList);
        adapCountry.notifyDataSetChanged();
        editTxtLookUp.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        // No matches shows the empty-state layout; cancel hides it again.
        if(choiceResponseList.size() == 0){
            LinearLayout emptyLayout = (LinearLayout) findViewById(R.id.singleSelOptionsEmpty);
            emptyLayout.setVisibility(View.VISIBLE);

        } else {
            LinearLayout emptyLayout = (LinearLayout) findViewById(R.id.singleSelOptionsEmpty);
            emptyLayout.setVisibility(View.GONE);
        }

        // The header then reads the search-results label followed by the query in quotes, for
        // example "ind".
        TextView searchTextView = (TextView)searchHeaderLayout.findViewById(R.id.searchResultTextView);
        searchTextView.setText(getResources().getString(R.string.ui_label_searchresultsfor));

        TextView searchResultValue = (TextView)searchHeaderLayout.findViewById(R.id.searchResultValue);
        searchResultValue.setText(" \""+ searchString + "\"");
    }

}
