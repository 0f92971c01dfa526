/*
 * Shows the choices of a multi-select form field as a checkable list, lets the user filter or
 * search them, and returns the picked set to the calling activity. The field's choices and current
 * selection come from a ZCRecordValue stored under "choiceValue"; for lookup fields, pages and
 * search results are fetched through ZCAsyncTask, which calls back into
 * doInBackground(ZCAsyncTask) and then onPostExecute. One state field (LOAD, LOADMORE, SEARCH,
 * LOCAL_SEARCH) must be set before each task starts, because both callbacks branch on it. Text
 * typed into the search box runs either an in-memory filter or a delayed background search,
 * depending on whether every choice is already held and on the size and accents of the list. Done
 * writes the adapter's selected items into the record value and finishes with RESULT_OK, while
 * back and cancel finish without writing them.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class MultiSelectFragment extends ZCFragment implements
    ZCTaskInvoker, AbsListView.OnScrollListener {
  /**
   * Root view inflated in onCreateView; getFragmentView returns it, and most child lookups in this
   * class go through it.
   */
  View multiSelectFragmentView =  null;
  /**
   * Layout ids reported to the base fragment through the getters; the progress bar id is also
   * checked against -1 before the loader is shown or dismissed.
   */
  private int progressBarId;
  private int reloadPageId;
  /**
   * Task states read by doInBackground and onPostExecute. Their values only need to differ from
   * one another. LOCAL_SEARCH filters the already-held choices on the worker thread and then
   * switches state to SEARCH, so onPostExecute handles it as a search.
   */
  private static final int LOCAL_SEARCH=996;
  /**
   * The list the adapter currently shows; each task replaces it with the latest page or search
   * result rather than merging into it.
   */
  private List<ZCChoice> zcChoices;
  private static final int LOAD=997,SEARCH=998;
  private static final int SEARCH_REQUEST_CODE = 11;
  /**
   * Starts as LOAD, so a task started straight from onCreateView fetches the first page.
   */
  private int state=LOAD;
  private static final int LOADMORE=999;
  private SoftKeyboardHandledLinearLayout softKeyboardHandledLinearLayout;
  private ZCActionBarActivity mActivity;
  private ZCField zcField = null;
  private ZCRecordValue recordValue = null;
  private ChoiceArrayAdapter choiceArrayAdapter = null;
  /**
   * Selection taken from the record value. Whether it is null decides if Done adds the
   * "addmorechoices" extra to the result.
   */
  private List<ZCChoice> selectedChoices = null;
  /**
   * Passed unchanged to every ChoiceArrayAdapter created here.
   */
  private boolean selDeselAllItemsState = false;
  private ProximaNovaTextView titleTextView;
  /**
   * Read from the "isChoiceSizeiszero" intent extra; when it equals 1000, cancel and back return
   * RESULT_OK with the "addmorechoices" extra instead of RESULT_CANCELED.
   */
  private int ischoicesizeiszero;
  private ListView listMultiSelect;
  private RelativeLayout footer;
  /**
   * The task started most recently. Starting points check its status, and leaving the screen or
   * typing new text cancels it while it is unfinished.
   */
  private ZCAsyncTask lookUpTask;
  /**
   * First visible row as of the last onScroll; restored after a load-more rebuilds the adapter.
   */
  private int currentListSelection;
  /**
   * Selected choices kept apart from the list on screen, so the selection outlives filtering. It
   * is seeded from the record value's selection, counted for the title on each tap, and handed
   * back to the adapter when a search is cancelled.
   */
  private List<ZCChoice> searchChoices = new ArrayList<ZCChoice>();
  /**
   * Last text read from the search box; the keyboard-hide listener uses its length to decide
   * whether the cancel button stays visible.
   */
  private String searchString = "";
  private EditText editTxtMultiSelectSearch;
  private LinearLayout cancelSearchLayout;
  private int formLayoutType;
  private boolean isNetworkSearchRequired = false;
  /**
   * System font scale at view creation; onConfigurationChanged compares against it so rows are
   * rebuilt only when the scale has changed.
   */
  private float activityFontScale = 0.0f;
  private LinearLayout noChoicesAvaialableLayout;
  /**
   * Set only for lookup fields whose LOOKUP_FIELD allows new entries; while it is null, none of
   * the footer show or hide steps run.
   */
  private LinearLayout lookUpAddLayoutFooter = null;
  /**
   * When true, the list container keeps a 48dp bottom padding for the add footer; the padding is
   * dropped while the keyboard shows.
   */
  private boolean isAddNewEntriesAllowed = false;
  /**
   * True while the search box holds focus; the focus listener uses it to take focus back if the
   * list grabs it.
   */
  private boolean isSearchInListViewFocused = false;
  /**
   * Raised by cancel-search just before it empties the box, so the resulting text change dismisses
   * the loader instead of starting a new search; the text watcher lowers it again.
   */
  private boolean isTextChangedFromCancelSearch = false;
  /**
   * Search bar inserted as the first child of the list container and kept hidden until there are
   * choices or a stored search.
   */
  private View searchHeaderLayout;
  /**
   * Enables the options menu so onOptionsItemSelected receives the cancel and done items.
   */
  public MultiSelectFragment() {
    setHasOptionsMenu(true);
  }

  /**
   * Sets the options menu flag again and returns early when MobileUtil reports that the app
   * process was killed and restarts it from the splash screen; no other setup happens here.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    /*
     * Restart from the splash screen if the app was killed.
     */
    if(MobileUtil.startAppFromSplashIfAppKilled(getActivity()))
      return;
  }
  
  /**
   * Builds the toolbar, search bar and list, reads the record value, and either shows its choices
   * at once or starts a LOAD task; then wires keyboard, tap, cancel, focus and text listeners.
   * With no stored record value the activity finishes with RESULT_CANCELED and the bare view is
   * returned before any listener is set.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mActivity = (ZCActionBarActivity)getActivity();
    // Falls back to 1f when the system setting is absent.
    activityFontScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE,1f);
    
    // Set theme
    MobileUtil.setTheme(ZOHOCreator.getCurrentApplication().getThemeColor(), mActivity);
    
    multiSelectFragmentView = inflater.inflate(R.layout.multiselect_list_choice_item, container, false);
    
    setProgressBarId(R.id.relativelayout_progressbar);
    setReloadPageId(R.id.networkerrorlayout);
    
    // The toolbar belongs to the hosting activity's layout, not this fragment's view, so it is
    // looked up on mActivity.
    Toolbar toolBar = (Toolbar) mActivity.findViewById(R.id.toolBar);
    toolBar.setTitle("");
    mActivity.setSupportActionBar(toolBar);
    
    MobileUtil.setTitleBarFromTheme(mActivity, toolBar, 3, "");

    setListenerForToolbarButtons(toolBar);
    MobileUtil.changeToolbarDrawable(mActivity,toolBar,false,true);
    mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    mActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
    mActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
    mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    mActivity.getSupportActionBar().setDisplayUseLogoEnabled(false);
    mActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
    
    
    softKeyboardHandledLinearLayout = (SoftKeyboardHandledLinearLayout)multiSelectFragmentView.findViewById(R.id.layoutForListViewLookUpMultiSelect);   

    titleTextView = (ProximaNovaTextView) mActivity.findViewById(R.id.actionBarTitle);
    // The tooltip shows only when the "TOOLTIP_TYPE" extra is 1; its text comes from the
    // "TOOLTIP_MESSAGE" extra.
    if (mActivity.getIntent().getIntExtra("TOOLTIP_TYPE", 0) == 1)
    {
      /*
       * Set the tooltip for SearchText Box
       */ 
      ProximaNovaTextView toolTip = (ProximaNovaTextView) multiSelectFragmentView.findViewById(R.id.ToolTipTextViewLookUp);
      toolTip.setVisibility(View.VISIBLE);
      toolTip.setText(mActivity.getIntent().getStringExtra("TOOLTIP_MESSAGE"));
      toolTip.setBackgroundColor(Color.parseColor("#EFEFEF"));
      toolTip.setTextColor(Color.parseColor("#707070"));
    }
    /*
     * Get the formLayout to know which adapter should be used to display the choicefield,radiofield,
     * MultiSelectfield values
     */
    if(mActivity.getIntent().hasExtra("formLayout"))
      formLayoutType = mActivity.getIntent().getIntExtra("formLayout", -1);
    // Shared object left by the caller under "choiceValue"; without it this screen has nothing to
    // show and closes.
    recordValue = (ZCRecordValue) MobileUtil.getUserObject("choiceValue");
    if(recordValue==null){
      mActivity.setResult(Activity.RESULT_CANCELED);
      mActivity.finish();
      
      
      return multiSelectFragmentView;
    }
    noChoicesAvaialableLayout = (LinearLayout) multiSelectFragmentView.findViewById(R.id.multiSelOptionsEmpty);
    zcField = recordValue.getField();
    
    String titleText = "";
    // Title counts the selected choices: zero leaves it empty, one uses the singular string, and 3
    // gives "3 " followed by the plural string.
    int choiceSize = recordValue.getChoiceValues().size();
    if (choiceSize > 0)
    {
      if (choiceSize == 1)
        titleText = choiceSize+" "+getResources().getString(R.string.choice_selected);
      else
        titleText = choiceSize+" "+getResources().getString(R.string.choices_selected);
    }
    titleTextView.setText(titleText);
    View divider = multiSelectFragmentView.findViewById(R.id.dividerView);
    ischoicesizeiszero = mActivity.getIntent().getIntExtra("isChoiceSizeiszero", 0);
    
    listMultiSelect = (ListView) multiSelectFragmentView.findViewById(R.id.listviewMultiSelect);
    // The material layout uses its own search header and colours it with the app theme colour, or
    // black when there is no network.
    if(formLayoutType==ZCTheme.LAYOUT_MATERIAL)
    {
      searchHeaderLayout = getLayoutInflater().inflate(R.layout.android_lookup_search_header_layout, null);
      if(ZOHOCreator.getCurrentApplication() != null)
      {
        int color = MobileUtil.getThemeColorId(ZOHOCreator.getCurrentApplication().getThemeColor());
        if(!MobileUtil.isNetworkAvailable(mActivity)){
          color = R.color.black;
        }
        RelativeLayout reportListSearchHolder =  (RelativeLayout) searchHeaderLayout.findViewById(R.id.btnSearchReportList);
        // This local variable has the same name as the field, so the field stays null here; this
        // block only sets the footer colour.
        LinearLayout lookUpAddLayoutFooter = (LinearLayout) multiSelectFragmentView.findViewById(R.id.lookUpAddLayoutFooter);
        lookUpAddLayoutFooter.setBackgroundColor(ContextCompat.getColor(getContext(), color));
        reportListSearchHolder.setBackgroundColor(ContextCompat.getColor(getContext(), color));
        
      }
    }
    else
      searchHeaderLayout = getLayoutInflater().inflate(R.layout.search_textview, null);
    // invisible spacer at the top of the list
    View listTopSpace = new View(mActivity);
    // The invisible spacer becomes row 0, which is why onItemClick subtracts one from each
    // position.
    listTopSpace.setVisibility(View.INVISIBLE);
    listMultiSelect.addHeaderView(listTopSpace);
    searchHeaderLayout.setVisibility(View.GONE);
    // Index 0 places the search bar above the list inside the container.
    softKeyboardHandledLinearLayout.addView(searchHeaderLayout, 0);
    listMultiSelect.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    
    if(formLayoutType==ZCTheme.LAYOUT_MATERIAL){
      // hide the divider between value and search bar
      divider.setVisibility(View.GONE);
      listMultiSelect.setDivider(null);
      listMultiSelect.setDividerHeight(0);
    }
    editTxtMultiSelectSearch = (EditText) searchHeaderLayout.findViewById(R.id.edittextSearch);
    editTxtMultiSelectSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    cancelSearchLayout = (LinearLayout) searchHeaderLayout.findViewById(R.id.cancelSearchLayout);
    // On hide, the search box gets its resting look back and, when adding new entries is allowed,
    // the 48dp padding returns and the footer reappears after 300 ms; on show, both padding and
    // footer are removed.
    softKeyboardHandledLinearLayout.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener(){

    @Override
    public void onSoftKeyboardHide() {
      multiSelectFragmentView.findViewById(R.id.listviewMultiSelect).requestFocus();
      isSearchInListViewFocused = false;
      // A non-empty search keeps the text left-aligned with cancel visible; an empty one goes back
      // to the centred hint.
      if(searchString.length() != 0){
        editTxtMultiSelectSearch.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
        cancelSearchLayout.setVisibility(View.VISIBLE);
      }
      else{
        isSearchInListViewFocused = false;
        cancelSearchLayout.setVisibility(View.GONE);
        editTxtMultiSelectSearch.setHintTextColor(getResources().getColor(R.color.search_color));
        editTxtMultiSelectSearch.setGravity(Gravity.CENTER);
      }
      editTxtMultiSelectSearch.clearFocus();
      if (isAddNewEntriesAllowed) {
        if (softKeyboardHandledLinearLayout != null) {
          float density = getResources().getDisplayMetrics().density;
          // For example, density 2.0 gives 96 px of bottom padding.
          int dpAsPixelsForDivider = (int) (48 * density); 
          softKeyboardHandledLinearLayout.setPadding(0, 0, 0, dpAsPixelsForDivider); //bottom padding
        }
        if (lookUpAddLayoutFooter != null) {
          Handler mainHandler = new Handler();
          // The delayed check rereads the padding, so the footer comes back only if no keyboard
          // show zeroed it within those 300 ms.
          mainHandler.postDelayed(new Runnable() {
              @Override
              public void run() {
                  if (lookUpAddLayoutFooter != null && softKeyboardHandledLinearLayout != null) {
                    int paddingTop = softKeyboardHandledLinearLayout.getPaddingBottom();
                    if (paddingTop != 0) {
                      lookUpAddLayoutFooter.setVisibility(View.VISIBLE);
                    }
                  } 
              } 
          }, 300);
        }
      }
    }

    @Override
    public void onSoftKeyboardShow() {
      if (isAddNewEntriesAllowed) {
        if (softKeyboardHandledLinearLayout != null) {
          softKeyboardHandledLinearLayout.setPadding(0, 0, 0, 0);
        }
        if (lookUpAddLayoutFooter != null)
          lookUpAddLayoutFooter.setVisibility(View.GONE);
      }
    }
    
    });
    listMultiSelect.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, final View view,
          int position, long id)
      {
        // skip the header view
        position = position - 1;
          // After removing the header offset, positions at or past the adapter count, such as the
          // paging footer row, are ignored.
          if( position <choiceArrayAdapter.getCount()){
          // Marks the form as changed, so leaving it afterwards asks the user first.
          FormFragment formFragmentObj = (FormFragment) MobileUtil.getUserObject("FORM_FRAGMENT_OBJ");
          if (formFragmentObj != null) {
              formFragmentObj.setExitFormWithAlert(true);
          }
          choiceArrayAdapter.toggleChecked(position);
          // The title counts searchChoices, not the visible rows, so it reflects the whole
          // selection even while a filter hides some of it.
          int choiceSize = searchChoices.size();
          String titleText = "";
          if (choiceSize > 0)
          {
            if (choiceSize == 1)
              titleText = choiceSize+" "+getResources().getString(R.string.choice_selected);
            else
              titleText = choiceSize+" "+getResources().getString(R.string.choices_selected);
          }
          titleTextView.setText(titleText);
        }
      }
      
      
    });
    
    // Converts dp to px with rounding: at density 3.0 the 1dp divider becomes (int)3.5 = 3 px and
    // the 15dp margin becomes (int)45.5 = 45 px.
    float density = getContext().getResources().getDisplayMetrics().density;
    /**
     * Set top dividers disabled and Set underline divider after header view.
     */
   if(formLayoutType==ZCTheme.LAYOUT_FLAT){
     listMultiSelect.setHeaderDividersEnabled(false);
     listMultiSelect.setDivider(getResources().getDrawable(R.drawable.divider_with_margin));
     listMultiSelect.setDividerHeight((int) (1 * density + 0.5f));
     float dpAsPixelsForDivider = 1 * density + 0.5f;
     float dpAsPixelsForMargin = 15 * density + 0.5f;
     LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)dpAsPixelsForDivider);  
     params.setMargins((int)dpAsPixelsForMargin, 0, 0, 0);
     divider.setLayoutParams(params);
   }
    
    
    // Lookup fields get the paging footer row, an optional add-new footer, and either the choices
    // already held or a LOAD task.
    if(zcField.isLookup()){
      setProgressBarId(R.id.relativelayout_progressbar);
      setReloadPageId(R.id.networkerrorlayout);
      footer = (RelativeLayout)getLayoutInflater().inflate(R.layout.footer, null);
      ZCField lookUpField = (ZCField)MobileUtil.getUserObject("LOOKUP_FIELD");
      if (lookUpField != null && lookUpField.isNewEntriesAllowed()) {
        lookUpAddLayoutFooter = (LinearLayout)multiSelectFragmentView.findViewById(R.id.lookUpAddLayoutFooter);
        lookUpAddLayoutFooter.setVisibility(View.VISIBLE);
        isAddNewEntriesAllowed = true;
        float dpAsPixelsForDivider =  48 * getResources().getDisplayMetrics().density;
        // The 48dp bottom padding keeps the last rows clear of the add footer.
        softKeyboardHandledLinearLayout.setPadding(0, 0, 0, (int)dpAsPixelsForDivider);
        lookUpAddLayoutFooter.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {
            // Saves the current selection into the record value first, then, if a form fragment is
            // stored, marks it changed, has it open the add-to-lookup form and closes this screen.
            saveChoiceValue();
            FormFragment formFragmentObj = (FormFragment) MobileUtil.getUserObject("FORM_FRAGMENT_OBJ");
            if (formFragmentObj != null) {
              formFragmentObj.setExitFormWithAlert(true);
              Intent formIntent = new Intent(getContext(), FormActivity.class);
              formIntent.putExtra("FORM_ENTRY_TYPE", ZCForm.FORM_ADD_TO_LOOKUP);
              formFragmentObj.startActivityForResult(formIntent, FormActivity.LOOK_UP);
              mActivity.setResult(Activity.RESULT_CANCELED);
              mActivity.finish();
            }
          }
        });
      }
      // Choices are shown at once when all of them are loaded, when no LOOKUP_FIELD is stored, or
      // when that field is itself a lookup; otherwise a LOAD task fetches them.
      if(recordValue.isLastReachedForChoices() || lookUpField == null || lookUpField.isLookup()){
        zcChoices = recordValue.getChoices();
        selectedChoices = recordValue.getChoiceValues();
        choiceArrayAdapter = new ChoiceArrayAdapter(MultiSelectFragment.this,mActivity, R.layout.list_choice_item_adapter, zcChoices, selectedChoices, selDeselAllItemsState, null,formLayoutType);
        searchChoices.addAll(selectedChoices);
        listMultiSelect.setAdapter(choiceArrayAdapter);
        if(zcChoices.size() > 0)
        {
          multiSelectFragmentView.findViewById(R.id.multiSelOptionsEmpty).setVisibility(View.GONE);
          searchHeaderLayout.setVisibility(View.VISIBLE);
        }
        else
        {
          multiSelectFragmentView.findViewById(R.id.multiSelOptionsEmpty).setVisibility(View.VISIBLE);
        }
        // A field with a filter applied drops any earlier search text, so the box opens empty.
        if(recordValue.getField() != null && recordValue.getField().hasFilterApplied())
        {
          recordValue.setSearchString("");
        }
        // A stored search string is put back into the box with its "results for" label. The text
        // watcher is attached later, so this setText does not start a search.
        if(recordValue.getSearchString() != null && recordValue.getSearchString().length() > 0)
        {
          TextView textView;
          editTxtMultiSelectSearch.setText(recordValue.getSearchString());
          editTxtMultiSelectSearch.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
          cancelSearchLayout.setVisibility(View.VISIBLE);
          textView = (TextView) searchHeaderLayout.findViewById(R.id.searchResultTextView);
          textView.setText(mActivity.getResources().getString(R.string.ui_label_searchresultsfor));
          textView = (TextView) searchHeaderLayout.findViewById(R.id.searchResultValue);
          textView.setText(" \"" + recordValue.getSearchString() + "\"");
          searchHeaderLayout.setVisibility(View.VISIBLE);
        }
        // Scroll paging is attached only while more choices remain to be fetched.
        if( !recordValue.isLastReachedForChoices()){
          listMultiSelect.setOnScrollListener(this);
        } else {
          listMultiSelect.setOnScrollListener(null);
        }
      } else{
          // setting margin top = 0 before loading
          View emptyInfoAndProgressLayout = multiSelectFragmentView.findViewById(R.id.emptyChoicesInfo_And_ProgressBarLayout);
          // The empty-state and progress area sits at the top while loading; onPostExecute moves
          // it down 45dp once choices arrive.
          ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)emptyInfoAndProgressLayout.getLayoutParams();
          params.topMargin = 0;
          lookUpTask = new ZCAsyncTask(this);
          // State must be set before execute, because doInBackground reads it on the worker
          // thread.
          state = LOAD;
          lookUpTask.execute();
      }
      
    }else{
      // Non-lookup fields hold every choice locally, so the list and search bar show immediately
      // with no task.
      zcChoices = recordValue.getChoices();
      selectedChoices = recordValue.getChoiceValues();
      /*
       * Added all the selected choices to searchchoices list when the fragment is being opened for first time 
       */
      searchChoices.addAll(selectedChoices);
      choiceArrayAdapter = new ChoiceArrayAdapter(MultiSelectFragment.this,mActivity, R.layout.list_choice_item_adapter, zcChoices, selectedChoices, selDeselAllItemsState, null,formLayoutType);
      listMultiSelect.setAdapter(choiceArrayAdapter);
      searchHeaderLayout.setVisibility(View.VISIBLE);
    }
    
    // With a stored search string, a background search has run, so cancelling stops any running
    // task, clears the string, restores the choices obtained with the metadata, and re-adds the
    // paging footer if more remain. Otherwise only the in-memory filter is undone, and lookups
    // restore the metadata choices inline. Both paths hand searchChoices back as the selection,
    // then reset the box and hide the keyboard.
    cancelSearchLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) { 
        if(recordValue.getSearchString() != null && recordValue.getSearchString().length() > 0) {
          /* Inline search cancel is clicked */
          if (lookUpTask != null && lookUpTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            lookUpTask.cancel(true);
          }
          recordValue.setSearchString(null);
          recordValue.setChoiceAfterCancelSearch(recordValue.getChoiceObtainedInMeta());
          zcChoices = recordValue.getChoices();
          selectedChoices = getSearchedSelectedChoices();
          choiceArrayAdapter.setZCChoicesAndSelChoice(zcChoices, selectedChoices);
          choiceArrayAdapter.notifyDataSetChanged();
          if (!recordValue.isLastReachedForChoices() && listMultiSelect.getFooterViewsCount() == 0)
          {
            listMultiSelect.addFooterView(footer);
            listMultiSelect.setOnScrollListener((AbsListView.OnScrollListener)mActivity);
          }
        } else {
          if (recordValue.getField().isLookup()) {
            recordValue.setChoiceAfterCancelSearchInline(recordValue.getChoiceObtainedInMeta());
          }
          zcChoices = recordValue.getChoices();
          selectedChoices = getSearchedSelectedChoices();
          choiceArrayAdapter.setZCChoicesAndSelChoice(zcChoices, selectedChoices);
          choiceArrayAdapter.notifyDataSetChanged();
        }
        searchString  = "";
        LinearLayout noOptionsEmpty = (LinearLayout) multiSelectFragmentView.findViewById(R.id.multiSelOptionsEmpty);
        noOptionsEmpty.setVisibility(View.GONE);
        isSearchInListViewFocused = false;
        cancelSearchLayout.setVisibility(View.GONE);
        // Raised before setText("") so the text watcher skips the search that this change would
        // otherwise start.
        isTextChangedFromCancelSearch = true;
        editTxtMultiSelectSearch.setText("");
        editTxtMultiSelectSearch.setHintTextColor(getResources().getColor(R.color.search_color));
        editTxtMultiSelectSearch.setGravity(Gravity.CENTER);
        editTxtMultiSelectSearch.clearFocus();
        InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTxtMultiSelectSearch.getWindowToken(), 0);
        if (isAddNewEntriesAllowed) {
          if (softKeyboardHandledLinearLayout != null)
          {
            float dpAsPixelsForDivider =  48 * getResources().getDisplayMetrics().density;
            softKeyboardHandledLinearLayout.setPadding(0, 0, 0, (int)dpAsPixelsForDivider);
            // Tells the layout the keyboard is hidden, so its own state matches the forced hide
            // above.
            softKeyboardHandledLinearLayout.setKeyboardShown(false);

          }
          if (lookUpAddLayoutFooter != null)
          {
            Handler mainHandler = new Handler();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  if (lookUpAddLayoutFooter != null && softKeyboardHandledLinearLayout != null) {
                      int paddingTop = softKeyboardHandledLinearLayout.getPaddingBottom();
                      if (paddingTop != 0) {
                        lookUpAddLayoutFooter.setVisibility(View.VISIBLE);
                      }
                 }

                }

            }, 300);
          }
        }
      }
    });
    
    editTxtMultiSelectSearch.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      @Override
      public void onFocusChange(View view,final boolean hasFocus)
      {
        // Runs after focus has settled: if focus left the box while it was marked focused, focus
        // is requested back, so the list cannot take it away during typing. Keyboard hide, the
        // search action and cancel clear the flag first so the box can let go.
        listMultiSelect.post(new Runnable(){

          @Override
          public void run() {
            if(hasFocus)
              isSearchInListViewFocused = true;
            if(!hasFocus && isSearchInListViewFocused)
              editTxtMultiSelectSearch.requestFocus();
          }
        });
        if(hasFocus){
          editTxtMultiSelectSearch.setHintTextColor(getResources().getColor(R.color.search_hint_color));
          editTxtMultiSelectSearch.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
          cancelSearchLayout.setVisibility(View.VISIBLE);
        }
      }
    });
    editTxtMultiSelectSearch.setOnEditorActionListener(new TextView.OnEditorActionListener(){
      
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          // The search key only hides the keyboard and restores the add footer; the search itself
          // has already run from the text watcher. Returning true consumes every editor action,
          // including ones that are not search.
          if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            isSearchInListViewFocused = false;
            InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTxtMultiSelectSearch.getWindowToken(), 0);
            editTxtMultiSelectSearch.clearFocus();
            if (isAddNewEntriesAllowed) {
              if (softKeyboardHandledLinearLayout != null)
              {
                float dpAsPixelsForDivider =  48 * getResources().getDisplayMetrics().density;
                softKeyboardHandledLinearLayout.setPadding(0, 0, 0, (int)dpAsPixelsForDivider);
              }
              if (lookUpAddLayoutFooter != null)
              {
                Handler mainHandler = new Handler();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      if (lookUpAddLayoutFooter != null && softKeyboardHandledLinearLayout != null) {
                        int paddingTop = softKeyboardHandledLinearLayout.getPaddingBottom();
                        if (paddingTop != 0) {
                          lookUpAddLayoutFooter.setVisibility(View.VISIBLE);
                        }
                   }

                  }

              }, 300);
              }
            }
          }
          return true;
      }
    });
    editTxtMultiSelectSearch.addTextChangedListener(new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // A change caused by cancel-search only dismisses the loader and consumes the flag.
          if(isTextChangedFromCancelSearch)
          {
            isTextChangedFromCancelSearch = false;
            if (getProgressBarId() != -1)
            {
              MobileUtil.dismissProgressBar((RelativeLayout) multiSelectFragmentView.findViewById(getProgressBarId()));
            }
          }
          else if( (recordValue.getSearchString() != null && s != null && !recordValue.getSearchString().equals(s.toString()))
              || (recordValue.getSearchString() == null && s != null)
              || (recordValue.getSearchString() != null && s == null))
          {

            if (lookUpTask != null && lookUpTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
              lookUpTask.cancel(true);
            }
            performSearchChoiceAction();
          }
          
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        }
    });

    return multiSelectFragmentView;
    
    
  }
  
  /**
   * Chooses how to search. A background task runs when not every choice is loaded (SEARCH), or
   * when every choice is loaded but the list holds accented characters or more than 6000 choices
   * share the reference (LOCAL_SEARCH). In the remaining case the held choices are filtered right
   * here on the UI thread.
   */
  public void performSearchChoiceAction() {
    
    searchString = editTxtMultiSelectSearch.getText().toString();
    
    if(recordValue.isLastReachedForChoices() && (recordValue.getField().getIsChoiceListContainsAccentChar() || recordValue.getChoicesWithSameReference().size() > 6000)  || !recordValue.isLastReachedForChoices()){

      // The paging footer is removed while searching; onPostExecute decides whether to put it
      // back.
      listMultiSelect.removeFooterView(footer);
      lookUpTask = new ZCAsyncTask(this);
      recordValue.setSearchString(editTxtMultiSelectSearch.getText().toString());
      if(recordValue.isLastReachedForChoices() && (recordValue.getField().getIsChoiceListContainsAccentChar() || recordValue.getChoicesWithSameReference().size() > 6000))
      {
        // Marks the search as complete so scrolling does not request more pages during a local
        // search.
        recordValue.setLastReachedForChoicesInSearch(true); // To avoid load more
        state = LOCAL_SEARCH;
      }
      else
      {
        state = SEARCH;
      }
      noChoicesAvaialableLayout.setVisibility(View.GONE);
      // Empties the adapter so old rows vanish while the loader shows.
      choiceArrayAdapter.clear();
      // Final copy for the delayed runnable; later it is compared with lookUpTask to see whether a
      // newer task has replaced it.
      final ZCAsyncTask choiceFetchAsyncTask1 = lookUpTask;
      if (getProgressBarId() != -1)
      {
        MobileUtil.setLoaderType(998);
        MobileUtil.showProgressBar(mActivity,(RelativeLayout) multiSelectFragmentView.findViewById(getProgressBarId()));
      }
      
      Handler mainHandler = new Handler();
      // Waits 1000 ms before running. A task cancelled in that time by a newer keystroke never
      // starts, so fast typing leads to one search for the final text.
      mainHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            if(choiceFetchAsyncTask1.isCancelled()){
              return;
            }
            try {
              // Runs on the thread pool. If the pool rejects it, a new task is started with
              // execute() instead, since a task instance can run only once; lookUpTask points at
              // the new one only if no newer task replaced it, and the rejection is logged as an
              // analytics event.
              choiceFetchAsyncTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (RejectedExecutionException ree) {
              ZCAsyncTask fallbackTask = new ZCAsyncTask(MultiSelectFragment.this);
              if (lookUpTask == choiceFetchAsyncTask1) {
                lookUpTask = fallbackTask;
              }
              fallbackTask.execute();
              HashMap<String,String> excepAction = new HashMap<String,String>(2);
              excepAction.put("Action Name", "Multiselect Async Task Rejected");
              excepAction.put("Error Message", ree.getMessage());
              CreatorJAnalyticsUtil.addEvent("Form","Error Reporting", excepAction);
            }
          }
      }, 1000);
    } else {

      List<ZCChoice> allMatchingChoices = new ArrayList<ZCChoice>();
      List<ZCChoice> choices = recordValue.getChoices();
      searchString = editTxtMultiSelectSearch.getText().toString();
      // Blank or whitespace-only text shows every held choice again and hides the cancel button.
      if(searchString.trim().length() == 0) {
        choiceArrayAdapter.setZCChoicesAndSelChoice(choices, this.selectedChoices);
        choiceArrayAdapter.notifyDataSetChanged();
        isSearchInListViewFocused = false;
        cancelSearchLayout.setVisibility(View.GONE);
        if(choices.size() == 0) {
          ((LinearLayout) multiSelectFragmentView.findViewById(R.id.multiSelOptionsEmpty)).setVisibility(View.VISIBLE);
        } else {
          ((LinearLayout) multiSelectFragmentView.findViewById(R.id.multiSelOptionsEmpty)).setVisibility(View.GONE);
        }
      }else {
        // Only the query is stripped of diacritics; choice values are just lower-cased. Lists
        // flagged as containing accented characters take the LOCAL_SEARCH path, which strips both
        // sides.
        String  doubleSearch = stripDiacriticasForNormalizedString(searchString.toString()).toLowerCase();
        String searchableValue = "";
        for (int i = 0; i < choices.size(); i++) {
          searchableValue = choices.get(i).getValue().toLowerCase();
          boolean isEqual = searchableValue.contains(doubleSearch);
          if(isEqual) {
            allMatchingChoices.add(choices.get(i));
          }
        }
        
        // Matching rows keep their checks from the selectedChoices field.
        choiceArrayAdapter.setZCChoicesAndSelChoice(allMatchingChoices, this.selectedChoices);
        choiceArrayAdapter.notifyDataSetChanged();
        editTxtMultiSelectSearch.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
        TextView textView = (TextView) searchHeaderLayout.findViewById(R.id.searchResultTextView);
        textView.setText(mActivity.getResources().getString(R.string.ui_label_searchresultsfor));
        textView = (TextView) searchHeaderLayout.findViewById(R.id.searchResultValue);
        textView.setText(" \"" + searchString + "\"");
        if(allMatchingChoices.size() == 0) {
          ((LinearLayout) multiSelectFragmentView.findViewById(R.id.multiSelOptionsEmpty)).setVisibility(View.VISIBLE);
        } else {
          ((LinearLayout) multiSelectFragmentView.findViewById(R.id.multiSelOptionsEmpty)).setVisibility(View.GONE);
        }
      }
    }
  }
  
  /**
   * Wires the custom toolbar's done and back or cancel buttons; with a null toolbar nothing is
   * set.
   */
  private void setListenerForToolbarButtons(Toolbar toolbar){
    if(toolbar != null){
      RelativeLayout doneActionLayout = (RelativeLayout)toolbar.findViewById(R.id.doneActionLayout);
      doneActionLayout.setEnabled(true);
      doneActionLayout.clearAnimation();
      RelativeLayout backCancelActionLayout = (RelativeLayout)toolbar.findViewById(R.id.backCancelActionLayout);
      ProximaNovaTextView backCancelActionTextView =  (ProximaNovaTextView)backCancelActionLayout.findViewById(R.id.backCancelActionTextView);
        doneActionLayout.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
            
            InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(listMultiSelect.getWindowToken(), 0);
            // A lookup field without an adapter, for example while its first load is still
            // running, gets an empty selection written; a non-lookup field without one keeps its
            // old values.
            if(zcField.isLookup()) {
              if (choiceArrayAdapter != null) {
                recordValue.setChoiceValues(choiceArrayAdapter.getSelectedItems());
              } else {
                List<ZCChoice> choices = new ArrayList<ZCChoice>();
                recordValue.setChoiceValues(choices);
              }
            } else {
                if (choiceArrayAdapter != null) {
                  recordValue.setChoiceValues(choiceArrayAdapter.getSelectedItems());
                }
            }
            // A non-null selectedChoices adds the "addmorechoices" extra with 100 to the OK
            // result.
            if(selectedChoices != null){
              Intent intent = new Intent();
              intent.putExtra("addmorechoices", 100);
              mActivity.setResult(Activity.RESULT_OK, intent);
            }else{
              mActivity.setResult(Activity.RESULT_OK);
            }
            // Any unfinished task is cancelled before the activity finishes.
            if (lookUpTask != null && lookUpTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
              lookUpTask.cancel(true);
            }
            mActivity.finish();
          }
        });
        
        backCancelActionLayout.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View arg0) {
            /*
             * close the soft keyboard if it is visible
             */
            InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(listMultiSelect.getWindowToken(), 0);
            if(ischoicesizeiszero == 1000 ){
              Intent intent = new Intent();
              intent.putExtra("addmorechoices", 100);
              mActivity.setResult(Activity.RESULT_OK, intent);
            }else{
              mActivity.setResult(Activity.RESULT_CANCELED);
            }
            if (lookUpTask != null && lookUpTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
              lookUpTask.cancel(true);
            }
              // Uses onBackPressed rather than finish, so the activity's own back handling runs
              // after the result is set.
              mActivity.onBackPressed();
          }
        });
    }
  }
  
  /**
   * Decomposes the text to NFD and removes combining marks. For example, "é" (e plus U+0301)
   * becomes "e". Input that is already NFD has its marks removed as well.
   */
  public String stripDiacriticasForNormalizedString(String input) {
    input = Normalizer.normalize(input, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    return input;
  }

  /**
   * Returns the activity captured in onCreateView, so it is null until that method has run.
   */
  @Override
  public Context getContext(){
    return mActivity;
  }
  
  /**
   * Appends without checking for duplicates, so adding the same choice twice stores it twice.
   */
  public void setSearchedSelectedChoices(ZCChoice choice){
    searchChoices.add(choice);
  }
  
  public List<ZCChoice> getSearchedSelectedChoices(){
    return searchChoices;
  }
  
  /**
   * Matches by key rather than by object and removes only the first match; a choice that is absent
   * leaves the list unchanged.
   */
  public void removeSelectedSearchedChoice(ZCChoice choice){
    for(int i=0;i<searchChoices.size();i++){
      if(searchChoices.get(i).getKey().equals(choice.getKey())){
        searchChoices.remove(i);
        break;
      }
    }
  }
  
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
    super.onCreateOptionsMenu(menu,inflater);
  }
  
  /**
   * The cancel and done menu items follow the same result rules as the toolbar buttons but call
   * finish directly. Done on a lookup uses saveChoiceValue, so a missing adapter writes an empty
   * selection. Other items go to the superclass.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item){
    InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    switch(item.getItemId()){
    case R.id.cancel:
      imm.hideSoftInputFromWindow(listMultiSelect.getWindowToken(), 0);
      if(ischoicesizeiszero == 1000 ){
        Intent intent = new Intent();
        intent.putExtra("addmorechoices", 100);
        mActivity.setResult(Activity.RESULT_OK, intent);
      }else{
        mActivity.setResult(Activity.RESULT_CANCELED);
      }
      mActivity.finish();
      return true;
    case R.id.done:
      imm.hideSoftInputFromWindow(listMultiSelect.getWindowToken(), 0);
      if(zcField.isLookup()){
        saveChoiceValue();
      }else{
        if (choiceArrayAdapter != null) {
          recordValue.setChoiceValues(choiceArrayAdapter.getSelectedItems());
        }
      }
      if(selectedChoices != null){
        Intent intent = new Intent();
        intent.putExtra("addmorechoices", 100);
        mActivity.setResult(Activity.RESULT_OK, intent);
      }else{
        mActivity.setResult(Activity.RESULT_OK);
      }
      mActivity.finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
    
  }

  /**
   * Writes the adapter's selected items into the record value, or an empty list when there is no
   * adapter yet.
   */
  private void saveChoiceValue() {
    if (choiceArrayAdapter != null) {
      recordValue.setChoiceValues(choiceArrayAdapter.getSelectedItems());
    } else {
      recordValue.setChoiceValues(new ArrayList<ZCChoice>());
    }
  }

  /**
   * Runs on the worker thread and branches on state. LOAD fetches the first choices once and seeds
   * the selection; LOADMORE fetches the next page; SEARCH asks the record value for matches;
   * LOCAL_SEARCH filters held choices. Each branch leaves its result in zcChoices for
   * onPostExecute.
   */
  public void doInBackground(ZCAsyncTask task) throws ZCException {
    if (state == LOAD)
    {
      // With no choices held, the loading flag is reset so loadChoices runs again.
      if (recordValue.getChoices().size() == 0)
        recordValue.setLookupLoadingStarted(false); // Again we are trying to load record values for lookup
      if (!recordValue.isLookupLoadingStarted())
      {
        recordValue.loadChoices(false,MobileUtil.isNetworkAvailable(getContext()));
        recordValue.setLookupLoadingStarted(true);
      }

      if(recordValue.getChoiceValues()!=null)
        selectedChoices = recordValue.getChoiceValues();
      // Adds the loaded selection to searchChoices so it starts with the field's current values.
      if(selectedChoices != null)
        searchChoices.addAll(selectedChoices);
      zcChoices = recordValue.getChoices();
    }
    if(state == LOADMORE){
      recordValue.loadMoreChoices(false,MobileUtil.isNetworkAvailable(getContext()));
      zcChoices = recordValue.getChoices();
      
    }else if(state == SEARCH){
      List<ZCChoice> searchedChoices = new ArrayList<ZCChoice>();
      // An empty or null search with an offline lookup table available restores the metadata
      // choices when online, or reads the local table when offline; any other search goes to
      // loadChoices with the search flag set.
      if ((recordValue.getSearchString() != null && recordValue.getSearchString().isEmpty() || recordValue.getSearchString() == null)
          && ZCOfflineUtil.isLookupTableAvailable(recordValue.getField().getBaseForm(),
              recordValue.getField())) {
        if (MobileUtil.isNetworkAvailable(getContext())) {
          recordValue.clearChoicesForSearch();
          searchedChoices = recordValue.getChoiceObtainedInMeta();
        } else {
            searchedChoices = recordValue.loadChoices(true, false);
        }
      } else {
        searchedChoices = recordValue.loadChoices(true, MobileUtil.isNetworkAvailable(getContext()));
      }
      // A cancelled task returns before touching the record value's choices, so a stale search
      // cannot replace newer results.
      if (task.isCancelled())
        return;
      recordValue.actionsToDoneAfterLoadChoices(searchedChoices);
      zcChoices = recordValue.getChoices();
    } else if(state == LOCAL_SEARCH){
      List<ZCChoice> choices = recordValue.getChoicesWithSameReference();
      // Empties the previous result list before the reference is pointed at the new matches.
      zcChoices.clear();
      List<ZCChoice> searchedChoices = new ArrayList<ZCChoice>();
      ZCChoice choice;
      String searchableValue;
      // Both sides are stripped and lower-cased here: the value "Éclair" becomes "eclair", so the
      // query "ecl" matches it.
      String  doubleSearch = stripDiacriticasForNormalizedString(searchString).toLowerCase();
      for(int i =0;i<choices.size();i++){
        
        choice = choices.get(i);
        searchableValue = stripDiacriticasForNormalizedString(choice.getValue()).toLowerCase();
        
        boolean isEqual = searchableValue.contains(doubleSearch);
        if(isEqual)
          searchedChoices.add(choice);
      }
      zcChoices = searchedChoices;
      // Switching to SEARCH makes onPostExecute apply these results like a background search.
      state = SEARCH;
    }
    
  }
  
  /**
   * Runs on the UI thread after a task. LOAD and LOADMORE rebuild the adapter; each state then
   * shows or hides the empty view; LOAD restores the search header and text, LOADMORE restores the
   * scroll position, and SEARCH refreshes rows and the "results for" label. Finally the paging
   * footer follows isLoadMoreRequiredForChoices.
   */
  @Override
  public void onPostExecute() {
    if(state==LOAD || state==LOADMORE){
      choiceArrayAdapter = new ChoiceArrayAdapter(MultiSelectFragment.this,mActivity, R.layout.list_choice_item_adapter, zcChoices, selectedChoices, selDeselAllItemsState, null,formLayoutType);
      listMultiSelect.setAdapter(choiceArrayAdapter);
    }

    if(zcChoices.size() > 0)
    {
      multiSelectFragmentView.findViewById(R.id.multiSelOptionsEmpty).setVisibility(View.GONE);

    	multiSelectFragmentView.findViewById(R.id.layoutForListViewLookUpMultiSelect).setVisibility(View.VISIBLE);
      View emptyInfoAndProgressLayout = multiSelectFragmentView.findViewById(R.id.emptyChoicesInfo_And_ProgressBarLayout);
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)emptyInfoAndProgressLayout.getLayoutParams();
      // Moves the empty-state area below the search bar: 45dp at density 2.0 is 90 px.
      float dpAsPixels =  45 * getResources().getDisplayMetrics().density;
      params.topMargin = (int) dpAsPixels;
    }
    else
    {
      if (choiceArrayAdapter != null)
      {
        choiceArrayAdapter.clear();
        choiceArrayAdapter.notifyDataSetChanged();
      }
      multiSelectFragmentView.findViewById(R.id.multiSelOptionsEmpty).setVisibility(View.VISIBLE);
    }
    
    
    
    if(state == LOAD){
      
      // A restored search with no results still needs an adapter and a visible search header, so
      // the user can clear the search.
      if(zcChoices.size() == 0 && recordValue.getSearchString() != null && recordValue.getSearchString().length() != 0 ){
        choiceArrayAdapter = new ChoiceArrayAdapter(MultiSelectFragment.this,mActivity, R.layout.list_choice_item_adapter, zcChoices, selectedChoices, selDeselAllItemsState, null,formLayoutType);
        listMultiSelect.setAdapter(choiceArrayAdapter);
        View emptyInfoAndProgressLayout = multiSelectFragmentView.findViewById(R.id.emptyChoicesInfo_And_ProgressBarLayout);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)emptyInfoAndProgressLayout.getLayoutParams();
        float dpAsPixels =  45 * getResources().getDisplayMetrics().density;
        params.topMargin = (int) dpAsPixels;
        // Fewer than 50 rows is treated as a final page, so the paging footer and scroll listener
        // are removed.
        if(choiceArrayAdapter != null && choiceArrayAdapter.getCount() < 50)
        {
          listMultiSelect.removeFooterView(footer);
          listMultiSelect.setOnScrollListener(null);
        }
        searchHeaderLayout.setVisibility(View.VISIBLE);
      } 
      if(zcChoices.size() > 0){
        searchHeaderLayout.setVisibility(View.VISIBLE);
      }
      if(!recordValue.isLastReachedForChoices() || recordValue.getSearchString() != null){
        isNetworkSearchRequired = true;
      }
      if(recordValue.getSearchString() != null && recordValue.getSearchString().length() != 0  ){
        // Puts the stored search back in the box; this fires the text watcher, which starts a
        // search only if the text differs from the stored string.
        editTxtMultiSelectSearch.setText(recordValue.getSearchString());
      }
      
   }else if(state == LOADMORE){
     // Rebuilding the adapter jumps back to the top, so the row recorded in onScroll is selected
     // again.
     listMultiSelect.setSelection(currentListSelection); 
      if(!recordValue.isLastReachedForChoices()){
        isNetworkSearchRequired = true;
      }
   }else if(state == SEARCH){
     choiceArrayAdapter.setZCChoicesAndSelChoice(zcChoices,selectedChoices);
     choiceArrayAdapter.notifyDataSetChanged();
     TextView textView = null;
     if(recordValue.getSearchString() != null){
       textView = (TextView) searchHeaderLayout.findViewById(R.id.searchResultTextView);
       textView.setText(mActivity.getResources().getString(R.string.ui_label_searchresultsfor));
       textView = (TextView) searchHeaderLayout.findViewById(R.id.searchResultValue);
       textView.setText(" \""+recordValue.getSearchString()+"\"");
       // The same 50-row rule as above ends paging for a short search result.
       if(choiceArrayAdapter != null && choiceArrayAdapter.getCount() < 50)
       {
         listMultiSelect.removeFooterView(footer);
         listMultiSelect.setOnScrollListener(null);
       }
     }else if(!recordValue.isLastReachedForChoices() || recordValue.getSearchString() != null){
      isNetworkSearchRequired = true;
     }
   }
    // Runs after every branch, so it can re-add a footer removed above whenever the record value
    // still reports more to load.
    if(!recordValue.isLoadMoreRequiredForChoices()) {
      listMultiSelect.removeFooterView(footer);
      listMultiSelect.setOnScrollListener(null);
    } else if(listMultiSelect.getFooterViewsCount() == 0) {
      listMultiSelect.addFooterView(footer);
      listMultiSelect.setOnScrollListener(MultiSelectFragment.this);
    }
    // Turns the global loading indicator back on after onScroll switched it off for load-more.
    MobileUtil.setShowLoading(true);
  }

  /**
   * Left empty; this fragment's work runs in the overload that receives the task.
   */
  @Override
  public void doInBackground() throws ZCException, CloneNotSupportedException {
  }
  
  
  /**
   * A successful result for SEARCH_REQUEST_CODE starts a SEARCH task; any other result just
   * redraws the current rows.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if(resultCode == Activity.RESULT_OK && requestCode ==SEARCH_REQUEST_CODE)
    {
      
      listMultiSelect.removeFooterView(footer);
      lookUpTask = new ZCAsyncTask(this);
      state = SEARCH;
      lookUpTask.execute();

    }
    else
    {
      choiceArrayAdapter.notifyDataSetChanged();
    }
    
  }
  
  /**
   * When the app's configuration has drifted from the system's, the system configuration is
   * reapplied through onConfigurationChanged.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    if (MobileUtil.isAppConfigurationDifferentFromSystem(mActivity))
    {
      onConfigurationChanged(Resources.getSystem().getConfiguration());
    }
  }
  
  /**
   * Reapplies display metrics; on a font-scale change, resetting the adapter re-inflates rows at
   * the new size, the empty-state text is resized, and the options menu is rebuilt.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    MobileUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
    float fontScale = Settings.System.getFloat(mActivity.getContentResolver(),Settings.System.FONT_SCALE, 1f);
    if (fontScale != activityFontScale)
    {
      activityFontScale = fontScale;
      if (listMultiSelect != null && choiceArrayAdapter != null)
      {
        listMultiSelect.setAdapter(choiceArrayAdapter);
      }
      TextView noOptionsAvailableTextForMultiSelect = (TextView)multiSelectFragmentView.findViewById(R.id.noOptionsAvailableTextForMultiSelect);
      noOptionsAvailableTextForMultiSelect.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.no_options_available_textsize));
      mActivity.invalidateOptionsMenu();
    }
    
  }
  
  @Override
  public void setShowCrouton(boolean showCrouton) {
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }
  
  @Override
  View getFragmentView() {
    return multiSelectFragmentView;
  }

  /**
   * Starts a load-more when the last row is visible, the field is a lookup, no task is running and
   * the record value needs more. For example, first 40 plus 10 visible equals a total of 50, which
   * triggers it; the total includes the header and footer rows.
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
    currentListSelection = firstVisibleItem;
    if(visibleItemCount + firstVisibleItem == totalItemCount && zcField.isLookup() && ((lookUpTask != null && lookUpTask.getStatus() == AsyncTask.Status.FINISHED) || lookUpTask == null) && recordValue.isLoadMoreRequiredForChoices()) {
      lookUpTask = new ZCAsyncTask(this);
      // The global loader is switched off for paging; onPostExecute switches it back on.
      MobileUtil.setShowLoading(false);
      setShowCrouton(true);
      state = LOADMORE;
      lookUpTask.execute(); 
    }
    
  }

  /**
   * Does nothing for this fragment.
   */
  @Override
  void reloadComponent() {
    return;
  }
  
  @Override
  public void setProgressBarId(int id){
    this.progressBarId = id;
  }
  
  @Override
  public int getProgressBarId(){
    return progressBarId;
  }
  
  @Override
  public void setReloadPageId(int id){
    this.reloadPageId = id;
  }
  
  @Override
  public int getReloadPageId(){
    return reloadPageId;
  }

  /**
   * Returns false regardless of the value passed to setShowCrouton, which is itself empty.
   */
  @Override
  public boolean getShowCrouton() {
    return false;
  }
  
  

}
