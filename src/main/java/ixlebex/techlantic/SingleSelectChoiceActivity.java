/*
 * Shows the choices of one field's ZCRecordValue, taken from a MobileUtil user object, in a
 * ListView whose first row is a search header. For a lookup, typing stores the search string on
 * the value and starts a server search. For other fields, typing filters the choices in memory.
 * startTask runs every load, page and search: it cancels any unfinished ZCAsyncTask and sets
 * `state`, which doInBackground and onPostExecute read. The choices of the last LOAD are kept so
 * that clearing or leaving a search can restore them. Done writes selChoice back into the value;
 * back and cancel leave the value's choice as it was.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.apiutil.FormAPIUtil;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks one choice of a single-choice or lookup field. The field's ZCRecordValue comes from
 * MobileUtil.getUserObject("choiceValue") and takes the chosen choice when Done is pressed. A
 * lookup's choices are loaded from the server page by page (and searched there) in a ZCAsyncTask;
 * other fields' choices are all known and are searched in the list itself. A lookup that allows
 * new entries offers to add one through the form of the looked-up form.
 */
public class SingleSelectChoiceActivity extends ZCActionBarActivity implements ZCTaskInvoker {

    /**
     * Values of `state`. LOADMORE calls loadMoreChoices, while LOAD and SEARCH both call
     * loadChoices. Only a LOAD result is kept in loadedChoices.
     */
    private static final int LOAD = 1;
    private static final int LOADMORE = 2;
    private static final int SEARCH = 3;

    private int state = LOAD;
    private ZCRecordValue recordValue = null;
    private ZCField zcField = null;
    /**
     * Starts as the field's current choice, can be replaced through setSearchedSelectedChoices,
     * and is written into the value only on Done.
     */
    private ZCChoice selChoice = null;
    /**
     * Given to the adapter once in onCreate; later lists reach the adapter as fresh copies through
     * setShownChoices.
     */
    private List<ZCChoice> shownChoices = new ArrayList<ZCChoice>();
    /**
     * Choices of the last finished LOAD, used to restore the list after a lookup search. While it
     * is empty, the choices from the field's metadata are used instead.
     */
    private List<ZCChoice> loadedChoices = new ArrayList<ZCChoice>();
    private SingleSelectChoiceAdapter adapter = null;
    private ListView listView = null;
    private EditText searchEditText = null;
    private LinearLayout cancelSearchLayout = null;
    private ZCAsyncTask choicesTask = null;
    private int formLayoutType = -1;
    /**
     * True from the scroll trigger until the task's onPostExecute, so repeated onScroll calls near
     * the end ask for only one page.
     */
    private boolean isLoadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        ZCApplication application = ZOHOCreator.getCurrentApplication();
        MobileUtil.setTheme(application == null ? 1 : application.getThemeColor(), this);
        setContentView(R.layout.activity_look_up_spinner);

        // The value comes through MobileUtil's user objects, not the intent. If it is absent, the
        // screen closes with RESULT_CANCELED before the list is set up.
        recordValue = (ZCRecordValue) MobileUtil.getUserObject("choiceValue");
        if (recordValue == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        zcField = recordValue.getField();
        selChoice = recordValue.getChoiceValue();
        // Stays -1 when the caller passes no layout; the adapter receives it unchanged.
        formLayoutType = getIntent().getIntExtra("formLayout", -1);

        Toolbar toolBar = (Toolbar) findViewById(R.id.toolBar);
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        MobileUtil.setTitleBarFromTheme(this, toolBar, 3, "");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ProximaNovaTextView titleTextView = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);
        // A TITLE extra takes the place of the field's display name.
        titleTextView.setText(getIntent().hasExtra("TITLE") ? getIntent().getStringExtra("TITLE") : zcField.getDisplayName());
        setListenerForToolbarButtons(toolBar);

        listView = (ListView) findViewById(R.id.listViewLookUpSpinner);
        View searchHeaderLayout = getLayoutInflater().inflate(R.layout.android_lookup_search_header_layout, null);
        searchEditText = (EditText) searchHeaderLayout.findViewById(R.id.edittextSearch);
        cancelSearchLayout = (LinearLayout) searchHeaderLayout.findViewById(R.id.cancelSearchLayout);
        listView.addHeaderView(searchHeaderLayout);

        shownChoices.addAll(recordValue.getChoices());
        // The last argument tells the adapter whether the field is an external field.
        adapter = new SingleSelectChoiceAdapter(this, shownChoices, selChoice, formLayoutType, zcField.getType() == ZCFieldType.EXTERNAL_FIELD);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the search header is the list's first row
                int choicePosition = position - listView.getHeaderViewsCount();
                // The search header makes row positions one higher than choice indexes: row 3 is
                // choice 2. The header itself (-1) and any row past the adapter are ignored.
                if (choicePosition >= 0 && choicePosition < adapter.getCount()) {
                    adapter.toggleChecked(choicePosition);
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cancelSearchLayout.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Every edit runs performSearch with the whole text, including the clear done by
                // the cancel button.
                performSearch(s.toString());
            }
        });
        cancelSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });

        // Paging, the add footer and the server load apply only to lookups. Other fields show the
        // value's choices as they are.
        if (zcField.isLookup()) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // the next page is fetched when the last row comes into view
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !isLoadingMore
                            && recordValue.isLoadMoreRequiredForChoices() && (choicesTask == null || choicesTask.getStatus() == android.os.AsyncTask.Status.FINISHED)) {
                        // totalItemCount includes the header. With 19 choices, a first visible row
                        // of 15 and 5 visible rows give 20 >= 20, so the next page is fetched,
                        // unless the value needs no more or a task is still running.
                        isLoadingMore = true;
                        startTask(LOADMORE);
                    }
                }
            });
            if (zcField.isNewEntriesAllowed()) {
                showAddNewEntryFooter();
            }
            // A value whose choices are complete and non-empty is shown without any request.
            if (!recordValue.isLastReachedForChoices() || shownChoices.isEmpty()) {
                startTask(LOAD);
            }
        }
        showEmptyView();
    }

    private void showAddNewEntryFooter() {
        LinearLayout footer = (LinearLayout) findViewById(R.id.lookUpAddLayoutFooter);
        ProximaNovaTextView addText = new ProximaNovaTextView(this, null);
        addText.setText(getString(R.string.icon_add) + " " + getString(R.string.ui_label_add));
        addText.setPadding(MobileUtil.dp2px(16, this), MobileUtil.dp2px(12, this), 0, 0);
        footer.addView(addText);
        footer.setVisibility(View.VISIBLE);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the form screen opens the looked-up form; its new entry is then chosen
                FormFragment formFragment = (FormFragment) MobileUtil.getUserObject("FORM_FRAGMENT_OBJ");
                if (formFragment != null) {
                    formFragment.setExitFormWithAlert(true);
                    Intent formIntent = new Intent(SingleSelectChoiceActivity.this, FormActivity.class);
                    formIntent.putExtra("FORM_ENTRY_TYPE", ZCForm.FORM_ADD_TO_LOOKUP);
                    // The form is started from the fragment, so its result goes to the fragment.
                    // This screen closes with RESULT_CANCELED, and it closes even when no fragment
                    // is stored.
                    formFragment.startActivityForResult(formIntent, FormActivity.LOOK_UP);
                }
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * A lookup is searched on the server; other fields' choices are filtered here by their text.
     */
    private void performSearch(String searchText) {
        if (zcField.isLookup()) {
            recordValue.setSearchString(searchText);
            // Clearing a lookup search cancels an unfinished task. It then restores the choices of
            // the last LOAD, or the metadata choices if none has finished, without a request.
            if (searchText.isEmpty()) {
                if (choicesTask != null && choicesTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
                    choicesTask.cancel(true);
                    isLoadingMore = false;
                }
                recordValue.setChoiceAfterCancelSearch(loadedChoices.isEmpty() ? recordValue.getChoiceObtainedInMeta() : loadedChoices);
                setShownChoices(recordValue.getChoices());
            } else {
                // The value's choices are emptied so the search task fills them with results
                // alone.
                recordValue.clearChoicesForSearch();
                startTask(SEARCH);
            }
            return;
        }
        // The full choice list is filtered again on every edit, so deleting characters widens the
        // result.
        setShownChoices(filterChoices(recordValue.getChoices(), searchText));
    }

    /**
     * The choices whose text contains the search text, ignoring case.
     */
    static List<ZCChoice> filterChoices(List<ZCChoice> choices, String searchText) {
        List<ZCChoice> filtered = new ArrayList<ZCChoice>();
        // Both sides are lower-cased with the default locale. The search "an" keeps "Banana" and
        // "ANT", skips a choice whose value is null, and empty text keeps every choice.
        String search = searchText.toLowerCase(Locale.getDefault());
        for (ZCChoice choice : choices) {
            if (search.isEmpty() || (choice.getValue() != null && choice.getValue().toLowerCase(Locale.getDefault()).contains(search))) {
                filtered.add(choice);
            }
        }
        return filtered;
    }

    private void setShownChoices(List<ZCChoice> choices) {
        // The adapter gets a copy, so later changes to the value's choice list do not change the
        // rows until this is called again.
        adapter.setZCChoicesAndSelChoice(new ArrayList<ZCChoice>(choices), selChoice);
        adapter.notifyDataSetChanged();
        showEmptyView();
    }

    private void showEmptyView() {
        View emptyView = findViewById(R.id.singleSelOptionsEmpty);
        if (emptyView != null) {
            // The count is the adapter's own, so the search header does not keep the empty view
            // hidden.
            emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void startTask(int taskState) {
        state = taskState;
        // At most one choices task is started at a time: an unfinished one is cancelled before the
        // new one takes its place.
        if (choicesTask != null && choicesTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            choicesTask.cancel(true);
        }
        choicesTask = new ZCAsyncTask(this);
        choicesTask.execute();
    }

    public void setSearchedSelectedChoices(ZCChoice choice) {
        selChoice = choice;
    }

    public void doInBackground(ZCAsyncTask task) throws ZCException {
        boolean isNetworkAvailable = MobileUtil.isNetworkAvailable(this);
        // Both calls leave their result in recordValue, where onPostExecute reads the choices.
        if (state == LOADMORE) {
            FormAPIUtil.loadMoreChoices(recordValue, false, isNetworkAvailable);
        } else {
            FormAPIUtil.loadChoices(recordValue, false, isNetworkAvailable);
        }
    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        doInBackground(choicesTask);
    }

    @Override
    public void onPostExecute() {
        // Cleared so that the next scroll to the end can request another page.
        isLoadingMore = false;
        // Search and page results are shown but not kept for restoring.
        if (state == LOAD) {
            loadedChoices = recordValue.getChoices();
        }
        setShownChoices(recordValue.getChoices());
    }

    private void setListenerForToolbarButtons(Toolbar toolBar) {
        RelativeLayout doneLayout = (RelativeLayout) toolBar.findViewById(R.id.doneActionLayout);
        RelativeLayout cancelLayout = (RelativeLayout) toolBar.findViewById(R.id.backCancelActionLayout);
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The earlier choice is compared by reference. A different object sets the form
                // fragment's exit-with-alert flag.
                ZCChoice previousChoice = recordValue.getChoiceValue();
                recordValue.setChoiceValue(selChoice);
                // With no choice selected, the value's text is cleared as well.
                if (selChoice == null) {
                    recordValue.setValue("");
                }
                // After a lookup search, the value's choices are reset to the unsearched list, so
                // search results do not stay on the value.
                if (zcField.isLookup() && recordValue.getSearchString() != null && !recordValue.getSearchString().isEmpty()) {
                    recordValue.setChoiceAfterCancelSearch(loadedChoices.isEmpty() ? recordValue.getChoiceObtainedInMeta() : loadedChoices);
                }
                FormFragment formFragment = (FormFragment) MobileUtil.getUserObject("FORM_FRAGMENT_OBJ");
                if (formFragment != null && previousChoice != selChoice) {
                    formFragment.setExitFormWithAlert(true);
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        // zcField is null when onCreate returned early, so it is checked before the lookup test.
        if (zcField != null && zcField.isLookup() && recordValue.getSearchString() != null && !recordValue.getSearchString().isEmpty()) {
            recordValue.setChoiceAfterCancelSearch(loadedChoices.isEmpty() ? recordValue.getChoiceObtainedInMeta() : loadedChoices);
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Changes between offline and online mode cause no action on this screen.
     */
    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The task settings here are fixed: croutons always on, and 0 for the progress bar and reload
     * page ids.
     */
    @Override
    public void setShowCrouton(boolean showCrouton) {
    }

    @Override
    public boolean getShowCrouton() {
        return true;
    }

    @Override
    public void setReloadPageId(int id) {
    }

    @Override
    public int getReloadPageId() {
        return 0;
    }

    @Override
    public void setProgressBarId(int id) {
    }

    @Override
    public int getProgressBarId() {
        return 0;
    }
}
