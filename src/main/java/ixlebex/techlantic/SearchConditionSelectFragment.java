/*
 * Lets the user edit one search condition for a single report column: pick an operator, then enter
 * no value, one value, a start and end pair, or up to six values, and commit the result to the
 * column when Done is pressed. onCreateView builds a condition or takes one from the column. It
 * then calls updateLayoutVisibiltyForOperator, which sets the operator label and calls
 * handleValuesList to render one row per value plus an empty add row into listLayout. On phones,
 * values come from date pickers and input dialogs that go through setSearchValue. On tablets, rows
 * are edited inline and committed by setValueForTabletView from the focus and editor-action
 * callbacks. Every path mutates the shared zcCondition and its value list, and onDoneClick finally
 * sets it on the column and notifies the result listener. setReportActionsFragmentHelper and
 * setZcColumn must be called before the view is created, or onCreateView returns no view.
 */
package ixlebex.techlantic;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Besides being a fragment, the class is its own title-bar listener for tablet dialogs, the
 * editor-action and focus listener for inline value fields, and the result listener of the
 * operator list it pushes.
 */
public class SearchConditionSelectFragment extends Fragment implements ReportActionsFragmentHelper.TitleBarListener, TextView.OnEditorActionListener,
        View.OnFocusChangeListener,ReportActionsFragmentHelper.OnFragmentResultListener{
    /**
     * Used both as the tag when pushing the operator list and to recognise that list's result in
     * onFragmentResult, so the two uses must stay equal.
     */
    private static final String SEARCH_OPERATOR_SELECTION = "SEARCH_OPERATOR_SELECTION";
    private static final boolean IS_CHOICEVALUES_SUGGESTION_ENABLED=false;
    /**
     * Placed between values when getFormattedSearchString joins a multi-value list;
     * VALUE_TERMINATOR replaces it from the sixth value on.
     */
    public static final String VALUE_SEPERATOR=", ";
    public static final int VALUE_SEPERATOR_LENGHT=VALUE_SEPERATOR.length();
    public static final String VALUE_TERMINATOR=". ";
    /**
     * Supplied through setZcColumn before the view is created; its condition is attached, replaced
     * or cleared by this fragment.
     */
    private ZCColumn zcColumn = null;
    /**
     * The condition being edited; every picker, dialog and inline edit writes into it, and
     * onDoneClick hands it to the column.
     */
    private ZCCondition zcCondition = null;
    private ZCReport zcReport =null;
    private ReportActionsFragmentHelper mReportActionsFragmentHelper;
    private Toolbar mToolbar=null;
    /**
     * The primary container holds listLayout's value rows; the secondary one is shown only for
     * operator 58 and holds its end value.
     */
    private CardView primaryValueContainer=null,secondaryValueContaier=null;
    private ProximaNovaTextView operatorString=null,primarySearchValueLabel=null,secondarySearchValueLabel=null;
    private ProximaNovaTextView msgTextview;
    private ProximaNovaEditText secondarySearchString;
    private View doneActionView;
    /**
     * Child views are reused by index: rows 0 to n-1 show the n values, row n is the empty add
     * row, and each row's tag is its ViewHolder.
     */
    private LinearLayout listLayout=null;
    /**
     * Receives the fragment's tag and code 200 from onDoneClick.
     */
    private ReportActionsFragmentHelper.OnFragmentResultListener fragmentResultListener=null;
    /**
     * True when the column already had a condition on entry; it decides whether back or cancel
     * detach the condition and whether Done may be disabled.
     */
    private boolean isConditionExists=false;
    /**
     * -1 marks a colour that has not been set; as an ARGB int it also equals opaque white, so
     * themeColor stays white when no current application exists.
     */
    private int themeColor=-1,themeColorWithAlpha=-1;
    /**
     * The system font scale recorded at creation, compared against the live setting in
     * onConfigurationChanged to rescale text.
     */
    private float activityFontScale=0;
    private SoftKeyboardHandledLinearLayout fragmentView;
    /**
     * Chooses inline editing and the helper's title bar (tablet) over value dialogs and the
     * activity toolbar (phone).
     */
    private boolean isTabletView=false;
    private AppCompatActivity mActivity;
    private LayoutInflater inflater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without the helper there is no report, tablet flag or title bar to work with, so no view
        // is created.
        if(mReportActionsFragmentHelper==null){
            return null;
        }
        mActivity=(AppCompatActivity)getActivity();
        this.inflater=inflater;
        // The system font scale, defaulting to 1 when the setting is absent.
        activityFontScale= Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1);
        zcReport = mReportActionsFragmentHelper.getZCView();
        display=mActivity.getWindowManager().getDefaultDisplay();
        // No view is built when the app had to restart from the splash screen or when the report
        // or column is missing.
        if (MobileUtil.startAppFromSplashIfAppKilled(mActivity) || zcReport==null || zcColumn==null) {
            return null;
        }
        isTabletView=mReportActionsFragmentHelper.isTabletView();
        if (ZOHOCreator.getCurrentApplication() != null) {
            // themeColor keeps its -1 initial value unless a current application exists.
            themeColor=MobileUtil.getThemeColor(mActivity);
        }
        fragmentView = (SoftKeyboardHandledLinearLayout) inflater.inflate(R.layout.search_condition_select_layout, container, false);
        msgTextview=(ProximaNovaTextView) fragmentView.findViewById(R.id.search_alert_txt);
        ((ProximaNovaTextView)fragmentView.findViewById(R.id.selectedColumn)).setText(zcColumn.getDisplayName());
        primaryValueContainer =(CardView) fragmentView.findViewById(R.id.search_value_container);
        secondaryValueContaier=(CardView) fragmentView.findViewById(R.id.secondary_search_value_container);
        operatorString=(ProximaNovaTextView)fragmentView.findViewById(R.id.operator_value_textview);
        secondarySearchString=(ProximaNovaEditText)fragmentView.findViewById(R.id.secondary_search_value_textview);
        setHintWithColor(secondarySearchString,getString(R.string.multisearch_hint_addvalue),true);
        primarySearchValueLabel=(ProximaNovaTextView)fragmentView.findViewById(R.id.searchvalue_label_textview);
        listLayout = (LinearLayout) fragmentView.findViewById(R.id.searchValuesList);
        ((ProximaNovaTextView)fragmentView.findViewById(R.id.fieldname_textview)).setText(zcColumn.getDisplayName());
        // A new condition with an empty value and the column type's default operator is attached
        // to the column straight away, which is why onBackPressed and onNegativeBtnPressed detach
        // it again when isConditionExists is false.
        if (zcColumn.getCondition() == null) {
            isConditionExists=false;
            int defaultOperator = ZCCondition.getDefaultSearchOperator(zcColumn.getType());
            zcCondition = new ZCCondition("", defaultOperator);
            zcColumn.setCondition(zcCondition);
        } else {
            isConditionExists=true;
            // For an existing condition the fragment edits the object returned by
            // MobileUtil.getCopiedZCCondition; the column only receives it in onDoneClick.
            zcCondition = MobileUtil.getCopiedZCCondition(zcColumn.getCondition());
        }
        // Sets the operator label and shows or hides the value areas before any listener runs.
        updateLayoutVisibiltyForOperator(zcCondition);
        operatorString.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(zcCondition==null){
                    return;
                }
                // On tablets the operator list is a pushed fragment. If an inline field has focus,
                // clearing it first makes onFocusChange commit the typed text, and the navigation
                // is posted so it runs after that.
                if(isTabletView){
                   if(fragmentView.getFocusedChild()!=null){
                       hideKeyboardForTabletDialog();
                      fragmentView.post(new Runnable() {
                          @Override
                          public void run() {
                              navigateToOperatorList();
                          }
                      });
                   }else{
                     navigateToOperatorList();
                   }
                   return;
                }
                // On phones the operators are offered in a single-choice list dialog instead.
                List<String> operators= MobileUtil.getsearchConditionList(zcColumn.getType(),mActivity);
                String selectedOperatorString=MobileUtil.getSearchOperatorString(mActivity,zcCondition.getOperator(),zcColumn.getType());
                // For date columns, operators 20 and 21 are labelled with the before and after
                // strings, the same substitution updateLayoutVisibiltyForOperator makes, so the
                // preselected entry matches what the label shows.
                if(ZCFieldType.isDateField(zcColumn)){
                    if(20==zcCondition.getOperator()){
                        selectedOperatorString=getString(R.string.recordlisting_customsearch_label_before);
                    }
                    else if(21==zcCondition.getOperator()){
                        selectedOperatorString=getString(R.string.recordlisting_customsearch_label_after);
                    }
                }
                View view = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.multisearch_listview_withheader, null);
                ListView listView=(ListView) view.findViewById(R.id.alert_listview);
                listView.setPadding(0,0,0,MobileUtil.dp2px(10,mActivity));
                listView.setClipToPadding(false);
                ((ProximaNovaTextView)view.findViewById(R.id.title_textview)).setText(getString(R.string.multisearch_label_operator));
                final MultiSearchConditionSelectAdapter mAdapter= new MultiSearchConditionSelectAdapter (mActivity,operators,selectedOperatorString,true);
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setView(view);
                // The adapter is set after the dialog is shown; the dialog stays open until an
                // item yields a checked operator.
                final AlertDialog dialog=builder.show();
                MobileUtil.customizeTextInAlertDialog(dialog,mActivity);
                listView.setAdapter(mAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap toggles the item, so tapping the already checked entry can leave
                        // nothing checked; getCheckedItem then returns null and the dialog stays
                        // open.
                        mAdapter.toggleChecked(position);
                        String operatorString=mAdapter.getCheckedItem();
                        if(operatorString==null){
                            return;
                        }
                        handleOperatorSelection(operatorString);
                        dialog.dismiss();
                    }
                });
            }
        });
        // The secondary field holds the end value of operator 58; a tap opens a picker only for
        // date, number and auto-number columns, while other types are edited in place on tablets.
        secondaryValueContaier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ZCFieldType.isDateField(zcColumn)){
                    // For a multi-value operator no current value is passed, so the picker opens
                    // on the current date and time and the choice is added as a new value.
                    String value=ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())?null:secondarySearchString.getText().toString();
                    if(zcColumn.getType().equals(ZCFieldType.DATE)){
                        createSwitchDateTimePickerDialog(value,true,true);
                    }else if(zcColumn.getType().equals(ZCFieldType.DATE_TIME)){
                        createSwitchDateTimePickerDialog(value,true,false);
                    }
                }else if(ZCFieldType.isNumberField(zcColumn.getType()) || zcColumn.getType().equals(ZCFieldType.AUTO_NUMBER)){
                    // Number and auto-number columns get the typed-input dialog with the current
                    // end value.
                    getInputForSearch(true,secondarySearchString.getText().toString());
                }
            }
        });
        // Tablets use the helper's title bar, and a back key with a focused field only clears
        // focus; phones wire the activity toolbar's back and Done buttons.
        if(isTabletView){
            updateTitleBar();
            fragmentView.setOnBackPressedListener(new SoftKeyboardHandledLinearLayout.OnBackPressedListener() {
                @Override
                public void onBackKeyPressed() {
                    if(fragmentView.getFocusedChild()!=null){
                       fragmentView.clearFocus();
                    }
                }
            });
        }else{
            mToolbar= (Toolbar) getActivity().findViewById(R.id.search_condition_activity_toolbar);
            setListenerForToolbarButtons(mToolbar);
        }
        // Done starts disabled when a new condition still needs values it does not have.
        updateEnableStateOfDoneBtn();
        return fragmentView;
    }

    /**
     * Pushes the operator list with this fragment as result listener; the chosen operator key
     * comes back through onFragmentResult under SEARCH_OPERATOR_SELECTION.
     */
    private void navigateToOperatorList() {
        OptionsListingFragment fragment=new OptionsListingFragment();
        fragment.setReportActionsFragmentHelper(mReportActionsFragmentHelper);
        fragment.setFragmentResultListener(this);
        fragment.setZcColumn(zcColumn);
        Bundle data=new Bundle();
        data.putInt("Options_state",OptionsListingFragment.SEARCH_OPERATOR_OPTIONS);
        fragment.setArguments(data);
        mReportActionsFragmentHelper.startFragment(fragment,SEARCH_OPERATOR_SELECTION);
    }

    /**
     * With a null toolbar doneActionView stays null, and updateEnableStateOfDoneBtn then leaves
     * the phone Done button alone.
     */
    public void setListenerForToolbarButtons(Toolbar toolbar){
        if(toolbar!=null){
            ((RelativeLayout)toolbar.findViewById(R.id.backCancelActionLayout)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            doneActionView=toolbar.findViewById(R.id.doneActionLayout);
            MobileUtil.setTextAllCaps((ProximaNovaTextView)doneActionView.findViewById(R.id.doneActionTextView),getResources().getString(R.string.ui_label_done),true);
            doneActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDoneClick();
                }
            });
        }
    }

    /**
     * Only a condition created by onCreateView is removed from the column; a pre-existing one is
     * left as it was, since only onDoneClick sets zcCondition on the column.
     */
    public void onBackPressed() {
       if(!isConditionExists){
           zcColumn.setCondition(null);
       }
    }

    /**
     * Called at creation and after every operator change; it relabels the operator, shows or hides
     * the value areas, and re-renders the rows through handleValuesList.
     */
    private void updateLayoutVisibiltyForOperator(ZCCondition zcCondition) {
        boolean isMultipleInputOperator=ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator());
        // Date columns show the before and after strings for operators 20 and 21; all other cases
        // use the generic operator string.
        if(ZCFieldType.isDateField(zcColumn)){
            if(zcCondition.getOperator()==20){
                operatorString.setText(getString(R.string.recordlisting_customsearch_label_before));
            }else if(zcCondition.getOperator()==21){
                operatorString.setText(getString(R.string.recordlisting_customsearch_label_after));
            }else{
                operatorString.setText(MobileUtil.getSearchOperatorString(mActivity,zcCondition.getOperator(),zcColumn.getType()));
            }
        }else{
            operatorString.setText(MobileUtil.getSearchOperatorString(mActivity,zcCondition.getOperator(),zcColumn.getType()));
        }
        // Operators that take no search value hide the label, both value containers and the
        // message.
        if(!ZCCondition.isSearchValueBasedCondition(zcCondition.getOperator())){
            primarySearchValueLabel.setVisibility(View.GONE);
            secondaryValueContaier.setVisibility(View.GONE);
            primaryValueContainer.setVisibility(View.GONE);
            msgTextview.setVisibility(View.GONE);
        }
        else{
            // Operator 58 uses the secondary field for its end value. Tablets edit it inline with
            // the same listeners and keyboard type as the rows, while phones set TYPE_NULL so no
            // keyboard opens and the container's click handler supplies the value.
            if (zcCondition.getOperator() == 58) {
                if(isTabletView){
                    secondarySearchString.setOnFocusChangeListener(this);
                    secondarySearchString.setOnEditorActionListener(this);
                    setInputType(secondarySearchString);
                }else{
                    secondarySearchString.setInputType(InputType.TYPE_NULL);
                }
                boolean isDateField=ZCFieldType.isDateField(zcColumn);
                // Date columns are never typed into, even on tablets; their values only come from
                // the picker.
                secondarySearchString.setFocusable(isTabletView && !isDateField);
                secondarySearchString.setFocusableInTouchMode(isTabletView && !isDateField);
                secondarySearchString.setEditable(isTabletView && !isDateField);
                // The end value is shown, and the hint switches to the "to" label.
                secondarySearchString.setText(zcCondition.getEndValueForBetween());
                setHintWithColor(secondarySearchString,getString(R.string.multisearch_label_to),true);
                secondaryValueContaier.setVisibility(View.VISIBLE);
            } else {
                secondaryValueContaier.setVisibility(View.GONE);
            }
            primarySearchValueLabel.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.VISIBLE);
            primaryValueContainer.setVisibility(View.VISIBLE);
            handleValuesList(false);
        }
    }
    /**
     * Upper bound on values for a multi-value operator: at six the add row disappears, the sixth
     * row gets IME Done, and the joined text ends with VALUE_TERMINATOR.
     */
    public static final int MAX_SEARCH_VALUE_COUNT=6;
    /**
     * Shows a date-only picker. For multi-value operators, confirming either replaces the value
     * being edited or appends a new one, and a duplicate shows the error text and keeps the dialog
     * open. Clearing removes the edited value. Single-value operators just receive the chosen
     * date. Values use the fixed pattern dd-MMM-yyyy in Locale.US.
     */
    private void createDatePickerDialog(final String dateString, final boolean isSecondaryValue) {
        // This is the condition's own list, so adds, replacements and removals below change the
        // condition directly.
        final List<String> valueList=zcCondition.getValues();
        final Dialog dialog = MobileUtil.getDialogWithDateOrTimePicker(true,mActivity);
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePickeralone);
        Button okButton=(Button) dialog.findViewById(R.id.set);
        Button clearButton=(Button) dialog.findViewById(R.id.cancel);
        final ProximaNovaTextView errorTextview=(ProximaNovaTextView) dialog.findViewById(R.id.error_textview);
        errorTextview.setText(getString(R.string.multisearch_alreadyadded));
        // Before Lollipop the error text gets an extra 10dp bottom margin.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            ((LinearLayout.LayoutParams)errorTextview.getLayoutParams()).bottomMargin= MobileUtil.dp2px(10,mActivity);
        }
        okButton.setText(getString(R.string.ui_label_set).toUpperCase());
        // A non-empty incoming value means an existing value is being edited, so the second button
        // reads Clear and deletes it; otherwise it reads Cancel.
        if(dateString!=null && !dateString.isEmpty()){
            clearButton.setText(getResources().getString(R.string.ui_label_clear).toUpperCase());
        }else{
            clearButton.setText(getResources().getString(R.string.ui_label_cancel).toUpperCase());
        }
        String dateFormat = ZOHOCreator.getCurrentApplication().getDateFormat();
       final SimpleDateFormat sdf=new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        DatePicker.OnDateChangedListener dateChangeListener=new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
                if(errorTextview.getVisibility()==View.VISIBLE){
                    errorTextview.setVisibility(View.GONE);
                }
            }
        };
        // An empty or unparsable string throws ParseException, and the picker is then not
        // initialised, so it keeps its own default date and the change listener is not attached.
        if(dateString!=null){
            try {
                Date date = sdf.parse(dateString);
                calendar.setTime(date);
                datePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),dateChangeListener);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        else{
            datePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),dateChangeListener);
        }

        dialog.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date;
                Calendar calendar=Calendar.getInstance();
                // Only year, month and day are set; the time of day left from getInstance does not
                // reach the dd-MMM-yyyy output.
                calendar.set(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth());
                if(zcCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())){
                    if(dateString!=null && !dateString.isEmpty()){
                        date=sdf.format(calendar.getTime());
                        // Re-confirming the same date skips the duplicate check, which would
                        // otherwise find the value itself in the list.
                        if(!dateString.equals(date)){
                            if(isValueAlreadyAdded(date,valueList)){
                                errorTextview.setVisibility(View.VISIBLE);
                                return;
                            }
                            replaceValueInList(dateString,date,valueList);
                        }
                    }
                    else{
                        date=sdf.format(calendar.getTime());
                        if(isValueAlreadyAdded(date,valueList)){
                            errorTextview.setVisibility(View.VISIBLE);
                            return;
                        }
                        valueList.add(date);
                    }
                    // The list is passed even when unchanged so the rows are re-rendered.
                    setSearchValue("",valueList,isSecondaryValue);
                }
                else{
                    setSearchValue(sdf.format(calendar.getTime()),null,isSecondaryValue);
                }
                dialog.dismiss();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For multi-value operators only the edited value is removed; a new entry being
                // cancelled leaves the list as it was.
                if(zcCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())){
                    if(dateString!=null && !dateString.isEmpty()){
                        removeValueFromList(dateString,valueList);
                    }
                    setSearchValue("",valueList,isSecondaryValue);
                }else{
                    setSearchValue("",null,isSecondaryValue);
                }
                dialog.dismiss();
            }
        });
        // Lifting a finger hides the duplicate error; returning true for ACTION_UP keeps that
        // event from reaching the picker's own touch handling.
        datePicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_UP:
                        if(errorTextview.getVisibility()==View.VISIBLE){
                            errorTextview.setVisibility(View.GONE);
                        }
                        return true;
                }
                 return false;
            }
        });
    }

    /**
     * Like createDatePickerDialog but with date and time pickers and the pattern dd-MMM-yyyy
     * HH:mm:ss. Changing the time, the date or touching either picker hides the duplicate error.
     */
    private void createDateAndTimePickerDialog(final String dateString, final boolean isSecondaryValue) {
        final List<String> valueList=zcCondition.getValues();
        final Dialog dialog = MobileUtil.getDialogWithDateOrTimePicker(false,mActivity);
        final CustomDatePicker datepicker = (CustomDatePicker) dialog.findViewById(R.id.datePicker1);
        final CustomTimePicker timepicker = (CustomTimePicker) dialog.findViewById(R.id.timePicker1);
        Button okButton=(Button) dialog.findViewById(R.id.set);
        Button clearButton=(Button) dialog.findViewById(R.id.cancel);
        final ProximaNovaTextView errorTextview=(ProximaNovaTextView) dialog.findViewById(R.id.error_textview);
        errorTextview.setText(getString(R.string.multisearch_alreadyadded));
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            ((LinearLayout.LayoutParams)errorTextview.getLayoutParams()).bottomMargin= MobileUtil.dp2px(10,mActivity);
        }
        okButton.setText(getString(R.string.ui_label_set).toUpperCase());
        if(dateString!=null && !dateString.isEmpty()){
            clearButton.setText(getResources().getString(R.string.ui_label_clear).toUpperCase());
        }else{
            clearButton.setText(getResources().getString(R.string.ui_label_cancel).toUpperCase());
        }
        final SimpleDateFormat sdf=new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance();
        DatePicker.OnDateChangedListener dateChangeListener=new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
                if(errorTextview.getVisibility()==View.VISIBLE){
                    errorTextview.setVisibility(View.GONE);
                }
            }
        };
        timepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int i, int i1) {
                if(errorTextview.getVisibility()==View.VISIBLE){
                    errorTextview.setVisibility(View.GONE);
                }
            }
        });
        // On success both pickers take the parsed date, hour and minute; a parse failure leaves
        // both at their defaults.
        if(dateString!=null){
            try {
                Date date = sdf.parse(dateString);
                calendar.setTime(date);
                datepicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),dateChangeListener);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                timepicker.setCurrentHour(hour);
                timepicker.setCurrentMinute(minute);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        else{
            datepicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),dateChangeListener);
        }

        dialog.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar=Calendar.getInstance();
                // The five-argument set leaves seconds at the value from getInstance, so the
                // formatted HH:mm:ss carries the seconds of the moment Set was pressed.
                calendar.set(datepicker.getYear(),datepicker.getMonth(),datepicker.getDayOfMonth(),timepicker.getCurrentHour(),timepicker.getCurrentMinute());
                String dateTime;
                if(zcCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())){
                    if(dateString!=null && !dateString.isEmpty()){
                        dateTime=sdf.format(calendar.getTime());
                        // An unchanged value is neither duplicate-checked nor replaced.
                        if(!dateString.equals(dateTime)){

                            if(isValueAlreadyAdded(dateTime,valueList)){
                                errorTextview.setVisibility(View.VISIBLE);
                                return;
                            }
                            replaceValueInList(dateString,dateTime,valueList);
                        }
                    }
                    else{
                        dateTime=sdf.format(calendar.getTime());
                        if(isValueAlreadyAdded(dateTime,valueList)){
                            errorTextview.setVisibility(View.VISIBLE);
                            return;
                        }
                        valueList.add(dateTime);
                    }
                    setSearchValue("",valueList,isSecondaryValue);
                }
                else{
                    setSearchValue(sdf.format(calendar.getTime()),null,isSecondaryValue);
                }
                dialog.dismiss();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(zcCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())){
                    if(dateString!=null && !dateString.isEmpty()){
                        removeValueFromList(dateString,valueList);
                    }
                    setSearchValue("",valueList,isSecondaryValue);
                }else{
                    setSearchValue("",null,isSecondaryValue);
                }
                dialog.dismiss();
            }
        });
        // Unlike the date-only dialog, this listener consumes ACTION_UP only when it actually hid
        // the error.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_UP:
                        if(errorTextview.getVisibility()==View.VISIBLE){
                            errorTextview.setVisibility(View.GONE);
                            return true;
                        }
                }
                return false;
            }
        };
        timepicker.setOnTouchListener(touchListener);
        datepicker.setOnTouchListener(touchListener);
    }

    /**
     * The listener receives the Done result from onDoneClick.
     */
    public void setFragmentResultListener(ReportActionsFragmentHelper.OnFragmentResultListener listener) {
        this.fragmentResultListener=listener;
    }

    /**
     * The date picker used by the row and secondary-field click handlers, built on
     * SwitchDateTimeDialogFragment. Date columns get a Set button that commits at once. Date-time
     * columns start with Next, whose first press only relabels the button to Set, and a later
     * press commits. Multi-value handling matches createDatePickerDialog, with the duplicate error
     * shown in the fragment's own error view.
     */
    private void createSwitchDateTimePickerDialog(final String dateString, final boolean isSecondaryValue, boolean dateonly) {
        final List<String> valueList = zcCondition.getValues();
        String cancelButtonText=getString(R.string.ui_label_cancel).toUpperCase();
        String positiveNeuText=getString(R.string.ui_label_next).toUpperCase();
        if(dateonly){
            positiveNeuText=getString(R.string.ui_label_set).toUpperCase();
        }
        if(dateString!=null && !dateString.isEmpty()){
            cancelButtonText=getString(R.string.ui_label_clear).toUpperCase();
        }
        // An instance already registered under the tag is reconfigured and reused instead of
        // creating a second one.
        SwitchDateTimeDialogFragment finalDateTimeFragment=(SwitchDateTimeDialogFragment)mActivity.getSupportFragmentManager().findFragmentByTag("TAG_DATETIME_FRAGMENT");
        if(finalDateTimeFragment==null){
            finalDateTimeFragment= (SwitchDateTimeDialogFragment)
                    SwitchDateTimeDialogFragment.newInstance("", positiveNeuText, cancelButtonText, MobileUtil.getThemeColor(mActivity));
        }
        finalDateTimeFragment.setAlertStyle(R.style.DialogThemeForDateTimePicker);
        finalDateTimeFragment.startAtCalendarView();
        finalDateTimeFragment.set24HoursMode(true);
        finalDateTimeFragment.setDateField(dateonly);
        // The pattern follows the report: a date column uses the report's date format, and a
        // date-time column appends a space and HH:mm:ss. Values written here therefore match what
        // is parsed back when a row is tapped again.
        String dateFormat = dateonly ? zcReport.getDateFormat() : zcReport.getDateFormat() + " HH:mm:ss";
        final SimpleDateFormat sdf=new SimpleDateFormat(dateFormat, Locale.US);
        Calendar calendar = Calendar.getInstance();
        // A null string starts at now; an empty or unparsable string fails to parse and also
        // starts at now.
        if(dateString!=null){
            try {
                Date date = sdf.parse(dateString);
                calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year=calendar.get(Calendar.YEAR);
        int month=calendar.get(Calendar.MONTH);
        int day=calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Rebuilding through GregorianCalendar keeps fields down to seconds and drops milliseconds
        // from the default time.
        finalDateTimeFragment.setDefaultDateTime(new GregorianCalendar(year,month,day,hour,minute,second).getTime());
        try {
            finalDateTimeFragment.setSimpleDateMonthAndDayFormat( sdf);
        } catch (SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException e) {
            e.printStackTrace();
        }
        // show is skipped when the reused fragment already has a dialog.
        if(finalDateTimeFragment.getDialog()==null){
            finalDateTimeFragment.show(mActivity.getSupportFragmentManager(), "TAG_DATETIME_FRAGMENT");
        }
        finalDateTimeFragment.setShowError(true);
        final SwitchDateTimeDialogFragment finalDateTimeFragment1 = finalDateTimeFragment;
        finalDateTimeFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Date date) {
                String value;
                // The button texts were upper-cased, so the label is compared ignoring case. Only
                // when it reads Set is the value committed; otherwise this press is the date-time
                // Next step.
                if (finalDateTimeFragment1.getPositiveButtonText().equalsIgnoreCase(getResources().getString(R.string.ui_label_set))) {
                    if (zcCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())) {
                        if(dateString!=null && !dateString.isEmpty()){
                            value=sdf.format(date).toString();
                            if(!dateString.equals(value)){
                                if(isValueAlreadyAdded(value,valueList)){
                                    finalDateTimeFragment1.getErrorTextView().setText(getResources().getString(R.string.multisearch_alreadyadded));
                                    finalDateTimeFragment1.getErrorTextView().setVisibility(View.VISIBLE);
                                    return;
                                }
                                replaceValueInList(dateString,value,valueList);
                            }
                        }
                        else{
                            value=sdf.format(date).toString();
                            if(isValueAlreadyAdded(value,valueList)){
                                finalDateTimeFragment1.getErrorTextView().setText(getResources().getString(R.string.multisearch_alreadyadded));
                                finalDateTimeFragment1.getErrorTextView().setVisibility(View.VISIBLE);
                                return;
                            }
                            valueList.add(value);
                        }
                        setSearchValue("",valueList,isSecondaryValue);
                        finalDateTimeFragment1.dismiss();
                    } else {
                        setSearchValue(sdf.format(date),null,isSecondaryValue);
                        finalDateTimeFragment1.dismiss();
                    }
                } else {
                    // After the first press on a date-time picker the button becomes Set and
                    // nothing is saved yet.
                    finalDateTimeFragment1.setPositiveButtonText(getResources().getString(R.string.ui_label_set));
                }

            }

            @Override
            public void onNegativeButtonClick(Date date) {
                // The negative button is Clear when editing and Cancel when adding; for
                // multi-value operators only a non-empty edited value is removed.
                if(zcCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())){
                    if(dateString!=null && !dateString.isEmpty()){
                        removeValueFromList(dateString,valueList);
                    }
                    setSearchValue("",valueList,isSecondaryValue);
                }else{
                    setSearchValue("",null,isSecondaryValue);
                }
            }
        });
    }

    /**
     * Time-only step that combines the chosen hour and minute with the year, month and day of
     * calendarFromDatePicker, then saves like the other pickers. timeString, parsed with the full
     * date-time pattern, sets the initial hour and minute; the Previous button reopens
     * createSwitchDateTimePickerDialog with the original dateString.
     */
    private void createTimePickerDialog(final String dateString, String timeString, final boolean isSecondaryValue, final Calendar calendarFromDatePicker) {
        final List<String> valueList=zcCondition.getValues();
        final Dialog dialog = MobileUtil.getDialogWithDateOrTimePicker(false,mActivity);
        final CustomTimePicker timepicker = (CustomTimePicker) dialog.findViewById(R.id.timePickeralone);
        Button okButton=(Button) dialog.findViewById(R.id.set);
        Button clearButton=(Button) dialog.findViewById(R.id.cancel);
        final ProximaNovaTextView errorTextview=(ProximaNovaTextView)  dialog.findViewById(R.id.error_textview);
        errorTextview.setText(getString(R.string.multisearch_alreadyadded));
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            ((LinearLayout.LayoutParams)errorTextview.getLayoutParams()).bottomMargin= MobileUtil.dp2px(10,mActivity);
        }
        okButton.setText(getString(R.string.ui_label_set).toUpperCase());
        clearButton.setText(getResources().getString(R.string.ui_label_previous).toUpperCase());
        final SimpleDateFormat sdf=new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance();
        timepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int i, int i1) {
                if(errorTextview.getVisibility()==View.VISIBLE){
                    errorTextview.setVisibility(View.GONE);
                }
            }
        });
       if(timeString!=null){
            try {
                Date date = sdf.parse(timeString);
                calendar.setTime(date);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                timepicker.setCurrentHour(hour);
                timepicker.setCurrentMinute(minute);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        dialog.show();
        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar=Calendar.getInstance();
                // Calendar.DATE is the same field as DAY_OF_MONTH; seconds keep the current clock
                // value here too.
                calendar.set(calendarFromDatePicker.get(Calendar.YEAR),calendarFromDatePicker.get(Calendar.MONTH),calendarFromDatePicker.get(Calendar.DATE),timepicker.getCurrentHour(),timepicker.getCurrentMinute());
                String dateTime;
                if(zcCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())){
                    if(dateString!=null && !dateString.isEmpty()){
                        dateTime=sdf.format(calendar.getTime());
                        if(!dateString.equals(dateTime)){
                            if(isValueAlreadyAdded(dateTime,valueList)){
                                errorTextview.setVisibility(View.VISIBLE);
                                return;
                            }
                            replaceValueInList(dateString,dateTime,valueList);
                        }
                    }
                    else{
                        dateTime=sdf.format(calendar.getTime());
                        if(isValueAlreadyAdded(dateTime,valueList)){
                            errorTextview.setVisibility(View.VISIBLE);
                            return;
                        }
                        valueList.add(dateTime);
                    }
                    setSearchValue("",valueList,isSecondaryValue);
                }
                else{
                    setSearchValue(sdf.format(calendar.getTime()),null,isSecondaryValue);
                }
                dialog.dismiss();
            }
        };
        okButton.setOnClickListener(onClickListener);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar=Calendar.getInstance();
                calendar.set(calendarFromDatePicker.get(Calendar.YEAR),calendarFromDatePicker.get(Calendar.MONTH),calendarFromDatePicker.get(Calendar.DATE),timepicker.getCurrentHour(),timepicker.getCurrentMinute());
                String dateTime;
                dateTime=sdf.format(calendar.getTime());
                // Going back reopens the combined picker on the value that was being edited, not
                // on the time chosen in this dialog.
                createSwitchDateTimePickerDialog(dateString,isSecondaryValue,false);
                dialog.dismiss();
            }
        });
        timepicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_UP:
                        if(errorTextview.getVisibility()==View.VISIBLE){
                            errorTextview.setVisibility(View.GONE);
                            return true;
                        }
                }
                return false;
            }
        });
    }

    /**
     * Matching is exact and case-sensitive; a null list counts as containing nothing.
     */
    private boolean isValueAlreadyAdded(String value,List<String> valueList){
        if(valueList!=null){
            for(int i=0;i<valueList.size();i++){
                if(valueList.get(i).equals(value)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Routes a value by target and operator. Primary with operator 58 replaces the start and keeps
     * the end. Primary with a multi-value operator stores the list, with null becoming an empty
     * list. Any other primary operator stores the single value. After any primary change the rows
     * are re-rendered. A secondary value only changes the condition for operator 58, where it
     * becomes the end value and is shown in the secondary field. Every secondary call refreshes
     * the Done state.
     */
    private void setSearchValue(String value,List<String> valueList, boolean isSecondaryValue) {
         if(!isSecondaryValue){
            if(zcCondition.getOperator()==58){
                zcCondition.setValue(value,zcCondition.getEndValueForBetween());
            }else if(zcCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())){
                if(valueList==null){
                    valueList=new ArrayList<>();
                }
                zcCondition.setValues(valueList);
            }else{
                zcCondition.setValue(value);
            }
            handleValuesList(false);
         }
         else{
             if(zcCondition.getOperator()==58){
                 zcCondition.setValue(zcCondition.getStartValueForBetweenOperator(),value);
                 secondarySearchString.setText(value);
             }
             updateEnableStateOfDoneBtn();
         }
    }

    /**
     * Multi-value operators get the joined, coloured list; others get the single value, or empty
     * text when it is null.
     */
    private SpannableStringBuilder getSearchValueForView(boolean includeTagSeperator){
        if(zcCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())){
           return getFormattedSearchString(zcCondition,includeTagSeperator);
        }
        else{
            String value=zcCondition.getValue()!=null?zcCondition.getValue() :"";
            return new SpannableStringBuilder(value);
        }
    }

    /**
     * Typed-input dialog used on phones for non-date rows and for the number end value. dateValue
     * is the current text of the tapped row or field, empty for the add row. Each dialog edits a
     * single value even when the operator takes several. The positive button validates, writes
     * through setSearchValue, and closes the dialog.
     */
    private void getInputForSearch(final boolean isSecondaryValue,final String dateValue){
       final boolean isMultipleInput=ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator());
       View view=((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.multisearch_value_inputlayout, null);
       final MultiSearchInputEditText searchEditText=(MultiSearchInputEditText)view.findViewById(R.id.searchvalue_edittext);
       final ProximaNovaTextView titleView=(ProximaNovaTextView)view.findViewById(R.id.title_textview);
       final ProximaNovaTextView maxCountErrorTextview=(ProximaNovaTextView)view.findViewById(R.id.maxcount_error_textview);
       if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
           ((LinearLayout.LayoutParams)maxCountErrorTextview.getLayoutParams()).bottomMargin= MobileUtil.dp2px(10,mActivity);
       }
       maxCountErrorTextview.setVisibility(View.GONE);
       // Multi-value input is disabled in the text field, so each dialog edits one value and lists
       // are built row by row.
       searchEditText.setIsMultipleValueInput(false);
       titleView.setText(getString(R.string.multisearch_label_value));
       searchEditText.setTextColor(Color.BLACK);
       searchEditText.setHorizontallyScrolling(false);
       searchEditText.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
       searchEditText.setLineSpacing(1.0f,1.0f);
       searchEditText.setGravity(Gravity.TOP);
       searchEditText.setVerticalScrollBarEnabled(true);
       searchEditText.setCursorVisible(true);
       searchEditText.setMaxLines(2);
       // The field is told the MAX_SEARCH_VALUE_COUNT limit, and it reports limit and duplicate
       // events through the listener set below for multi-value operators.
       searchEditText.setMaxCountLimit(MAX_SEARCH_VALUE_COUNT);
       final AlertDialog dialog=MobileUtil.getCustomViewDialogWithTwoButton(mActivity,view,"");
       setInputType(searchEditText);
       dialog.setCanceledOnTouchOutside(false);
       titleView.setVisibility(View.VISIBLE);
       searchEditText.setVisibility(View.VISIBLE);
       // The keyboard is kept visible and the window resized so the field and buttons stay above
       // the keyboard.
       dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
       // Shows the keyboard for the field; together with SOFT_INPUT_STATE_ALWAYS_VISIBLE this
       // opens input without an extra tap.
       showKeyboard(searchEditText,dialog);
       ((SoftKeyboardHandledLinearLayout)view).setOnBackPressedListener(new SoftKeyboardHandledLinearLayout.OnBackPressedListener() {
           @Override
           public void onBackKeyPressed() {
               if(searchEditText.hasFocus()){
                   searchEditText.clearFocus();
                   hideKeyboard(searchEditText,dialog);
               }
           }
       });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
             //Dont do anything
            }
        });
        // The positive button is replaced after the dialog exists, so pressing it no longer closes
        // the dialog by itself; a duplicate returns early and the dialog stays open with a shake.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Editable searchEditTextValue=searchEditText.getText();
                 if(isMultipleInput){
                     // Confirming the unchanged text skips the duplicate check; for example,
                     // editing "abc" and pressing Set without changes would otherwise find "abc"
                     // already in the list.
                     if(!(dateValue!=null && dateValue.equals(searchEditTextValue.toString()))){
                         if(isValueAlreadyAdded(searchEditTextValue.toString(),zcCondition.getValues())){
                             maxCountErrorTextview.setText(getString(R.string.multisearch_alreadyadded));
                             animateEditText(searchEditText,maxCountErrorTextview);
                             searchEditText.setIsErrorDisplayed(true);
                             return;
                         }
                     }
                 }
                 if(!isMultipleInput){
                     setSearchValue(searchEditTextValue.toString(),null,isSecondaryValue);
                 }else{
                     // Editing an existing value: empty text deletes it, anything else replaces
                     // it. A new entry is appended only when non-empty, so confirming an empty add
                     // row changes nothing.
                     if(dateValue!=null && !dateValue.isEmpty()){
                         if(searchEditTextValue.toString().isEmpty()){
                             removeValueFromList(dateValue,zcCondition.getValues());
                         }else{
                             replaceValueInList(dateValue,searchEditTextValue.toString(),zcCondition.getValues());
                         }
                        }
                     else{
                         if(!searchEditTextValue.toString().isEmpty()){
                             zcCondition.getValues().add(searchEditTextValue.toString());
                         }
                     }
                     setSearchValue(null,zcCondition.getValues(),isSecondaryValue);
                 }
                 dialog.dismiss();
             }
         });
        // Only multi-value operators react to the field's limit, duplicate and interaction events,
        // and isValidValue accepts every string.
        if(isMultipleInput){
            searchEditText.setOnLimitExceedListener(new MultiSearchInputEditText.OnLimitExceedListener() {
                @Override
                public void onMaxCountLimitExceed(boolean isLimitExceed) {
                    if(isLimitExceed){
                        maxCountErrorTextview.setText(getString(R.string.multisearch_maxcountreacherror));
                        animateEditText(searchEditText,maxCountErrorTextview);
                    }
                }

                @Override
                public void onValueAlreadyAdded() {
                    maxCountErrorTextview.setText(getString(R.string.multisearch_alreadyadded));
                    animateEditText(searchEditText,maxCountErrorTextview);
                }

                @Override
                public void onUserInteractionStarted() {
                    if(maxCountErrorTextview.getVisibility()==View.VISIBLE){
                        maxCountErrorTextview.setVisibility(View.GONE);
                    }
                }

                @Override
                public boolean isValidValue(String tag, List<String> mAddedTags) {
                    return true;
                }
            });
        }
        // The keyboard's Done action presses the positive button; callOnClick needs API 15, and
        // older devices use performClick.
        searchEditText.setOnDonePressedListener(new MultiSearchInputEditText.OnDonePressedListener() {
            @Override
            public boolean onDonePressed() {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).callOnClick();
                    }else{
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    }
                return true;
            }
        });
        // For operator 58, getValuesForBetweenOperator picks one side of the stored pair: with
        // "10;20" the primary row gets "10" and the secondary field gets "20".
        if(zcCondition.getOperator()==58){
            searchEditText.setText(getValuesForBetweenOperator(zcCondition.getValue(),!isSecondaryValue));
        }else{
            if(isMultipleInput){
                searchEditText.setIsMultipleValueInput(false);
                searchEditText.setText(dateValue);
            }else{
                searchEditText.setText(getSearchValueForView(true));
            }
        }
       // The cursor goes to the end of any prefilled text and the field takes focus.
       if(searchEditText.getVisibility()==View.VISIBLE){
           searchEditText.setSelection(searchEditText.getText().length());
           searchEditText.requestFocus();
       }
    }

    /**
     * Chooses the keyboard from operator and column type, checked in order: n-value operators get
     * plain digits even on number columns; number and auto-number columns allow a sign and
     * decimals; email and URL get their own variations; everything else is capitalised text. The
     * IME action is then set to Done.
     */
    private void setInputType(ProximaNovaEditText searchString) {
        if(searchString==null){
            return;
        }
        if (ZCCondition.isNvalueBasedCondition(zcCondition.getOperator())) {
            searchString.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_FILTER);
        } else if (ZCFieldType.isNumberField(zcColumn.getType()) || zcColumn.getType().equals(ZCFieldType.AUTO_NUMBER)) {
            searchString.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_TEXT_VARIATION_FILTER);
        } else if (zcColumn.getType() != null && zcColumn.getType().equals(ZCFieldType.EMAIL)) {
            searchString.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES );
        } else if (zcColumn.getType() != null && zcColumn.getType().equals(ZCFieldType.URL)) {
            searchString.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        } else{
            searchString.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
        searchString.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * A null condition yields empty text; otherwise its value list is joined.
     */
    private SpannableStringBuilder getFormattedSearchString(ZCCondition condition,boolean triggerChangeListener){
        SpannableStringBuilder builder=new SpannableStringBuilder("");
        if(condition==null){
            return builder;
        }
        return getFormattedSearchString(condition.getValues(),triggerChangeListener);
    }

    /**
     * Joins values with ", " and colours each separator black. When triggerChangeListener is false
     * the last value gets no separator. Once the list has six or more values, the separator after
     * the sixth and later values is ". ". Example: ["a","b"] with false gives "a, b", and six
     * values a to f with true give "a, b, c, d, e, f. ".
     */
    private SpannableStringBuilder getFormattedSearchString(List<String> valueList,boolean triggerChangeListener){
        SpannableStringBuilder builder=new SpannableStringBuilder("");
        if(valueList==null || valueList.size()<=0){
            return builder;
        }
        for(int i=0;i<valueList.size();i++){
            boolean seperatorNeeded=true;
            if(!triggerChangeListener && i==valueList.size()-1){
                seperatorNeeded=false;
            }
            String seperator=VALUE_SEPERATOR;
            if(valueList.size()>=MAX_SEARCH_VALUE_COUNT && i+1>=MAX_SEARCH_VALUE_COUNT){
                seperator=VALUE_TERMINATOR;
            }
            String valueToAppend=seperatorNeeded ? valueList.get(i)+seperator : valueList.get(i);
            builder.append(valueToAppend);
            int length=builder.length();
            // colour the appended separator
            if(seperatorNeeded){
                // The span ends one character early, so it covers the comma or period but not the
                // trailing space: after "a, " of length 3 it covers index 1 only.
                builder.setSpan(new ForegroundColorSpan(Color.BLACK),length-seperator.length(),length-1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * A condition is valid when a multi-value operator has at least one value, when operator 58
     * has both a start and an end, or when any other operator has a non-empty value.
     */
    private boolean isSearchValueValid(){
        boolean isValid=true;
        if(zcCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())){
            isValid= zcCondition.getValues()==null || zcCondition.getValues().size()<=0 ? false : true;
        }else{
            // For example "10;" and ";20" are both invalid because one side is empty, while
            // "10;20" is valid.
            if(zcCondition.getOperator()==58){
                // between values are stored as "start;end"
                String value=zcCondition.getValue();
                String startValue=value.substring(0,value.indexOf(";"));
                String endValue=value.substring(value.indexOf(";")+1);
                isValid=!startValue.isEmpty() && !endValue.isEmpty();
            }else{
               isValid=isValidString(zcCondition.getValue());
            }
        }
        return isValid;
    }

    /**
     * Null and empty count as missing.
     */
    private boolean isValidString(String value){
        return value==null || value.isEmpty() ? false : true;
    }

    /**
     * Only the first equal entry is removed, so duplicates beyond it remain.
     */
    private List<String> removeValueFromList(String value,List<String> valueList){
        for(int i=0;i<valueList.size();i++){
            if(valueList.get(i).equals(value)){
                valueList.remove(i);
                break;
            }
        }
        return valueList;
    }
    /**
     * Unlike removeValueFromList, every equal entry is replaced, not just the first: [x,y,x] with
     * x replaced by z gives [z,y,z].
     */
    private List<String> replaceValueInList(String value,String valueToBeReplaced,List<String> valueList){
        for(int i=0;i<valueList.size();i++){
            if(valueList.get(i).equals(value)){
                valueList.set(i,valueToBeReplaced);
            }
        }
        return valueList;
    }

    /**
     * MobileUtil.updateFontSize receives the new and previously recorded scales, and the new scale
     * is then recorded so the next change is measured from it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MobileUtil.changeDisplayMetricsForConfiguration(mActivity,newConfig);
        float displayFontScale=Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1);
        if(displayFontScale!=activityFontScale){
            View relativeLayout= fragmentView.findViewById(R.id.search_condition_layout_container);
            MobileUtil.updateFontSize(relativeLayout,displayFontScale,activityFontScale);
            activityFontScale=displayFontScale;
        }
    }

    /**
     * On return, if the app's configuration has drifted from the system one, the system
     * configuration is reapplied through onConfigurationChanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(MobileUtil.isAppConfigurationDifferentFromSystem(mActivity)){
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }

    /**
     * Only multi-value operators can hit the limit, reached at six values.
     */
    private boolean isSearchValueLimitExceed() {
       if(zcCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())){
           List<String> valueList=zcCondition.getValues();
           return valueList!=null && valueList.size()>=MAX_SEARCH_VALUE_COUNT ;
       }
       return false;
    }

    /**
     * A null pair gives empty text. With returnFirstValuePair true, the text before the first ";"
     * is returned, otherwise the text after it.
     */
    private String getValuesForBetweenOperator(String betweenOperatorValue,boolean returnFirstValuePair){
       if(betweenOperatorValue==null){
           return "";
       }
       String value;
       if(returnFirstValuePair){
           value=betweenOperatorValue.substring(0,betweenOperatorValue.indexOf(";"));
       }else{
           value=betweenOperatorValue.substring(betweenOperatorValue.indexOf(";")+1);
       }
        return  value==null ? "" : value;
    }

    /**
     * Hides the keyboard for the window holding v; a null view is ignored.
     */
    private void hideKeyboard(View v){
        if(v!=null){
            InputMethodManager imm =(InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    /**
     * SHOW_IMPLICIT asks the input method to show for v as an implicit request.
     */
    private void showKeyboard(View v,AlertDialog dialog){
        if(v!=null){
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }
    private void handleValuesList(boolean setFocusToAddValueView){
        handleValuesList(setFocusToAddValueView,false);
    }
    /**
     * Renders listLayout from the condition, reusing existing child views by index and inflating
     * only missing rows. Multi-value operators get one row per value with delete icons and
     * separators, then an empty add row while fewer than six values exist. Single-value operators
     * get one row holding the value, or the start value for operator 58. Leftover children past
     * the add row's index are removed at the end.
     */
    private void handleValuesList(boolean setFocusToAddValueView,boolean animateTextview) {
        if (!zcCondition.isSearchValueBasedCondition(zcCondition.getOperator())) {
            primarySearchValueLabel.setVisibility(View.GONE);
            primaryValueContainer.setVisibility(View.GONE);
            return;
        }
        else{
            primarySearchValueLabel.setVisibility(View.VISIBLE);
            primaryValueContainer.setVisibility(View.VISIBLE);
            boolean canEditValueInPlace=canEditSearchValueInInline();
            boolean isValueIsMultiSearch=zcCondition.isMultipleValueSupportedOperator(zcCondition.getOperator());
            List<String> multiSearchValues=zcCondition.getValues();
            int count=0;
            if(isValueIsMultiSearch) {
                // After a deletion, focus is cleared from every row before row positions are
                // reassigned below.
                if(animateTextview){
                    clearFocusFromListLayout();
                }
               for (int i = 0; i < multiSearchValues.size(); i++) {
                    View dateListItern = listLayout.getChildAt(i);
                    if (dateListItern == null) {
                        dateListItern = getViewToAddValues().itemView;
                        listLayout.addView(dateListItern);
                    }
                    ViewHolder viewHolder = (ViewHolder) dateListItern.getTag();
                    viewHolder.position = i;
                    viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                    setHintWithColor(viewHolder.textview,getString(R.string.multisearch_hint_addvalue),true);
                    viewHolder.textview.setText(multiSearchValues.get(i));
                    viewHolder.textview.setEditable(canEditValueInPlace);
                    // The first five value rows move focus to the next row and show a separator;
                    // the sixth, the last allowed, ends input with Done and has no separator.
                    if (i < 5) {
                        viewHolder.textview.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        viewHolder.seperatorView.setVisibility(View.VISIBLE);
                    }
                    else {
                        viewHolder.textview.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        viewHolder.seperatorView.setVisibility(View.GONE);
                    }

                }
                count=multiSearchValues.size();
            }
            // The add row exists for every single-value operator and for multi-value lists below
            // six; count is its index, 0 for single values.
            if(!isValueIsMultiSearch || (isValueIsMultiSearch && multiSearchValues.size() < MAX_SEARCH_VALUE_COUNT) ){
                View addValueView=listLayout.getChildAt(count);
                if(addValueView==null){
                    addValueView=getViewToAddValues().itemView;
                    listLayout.addView(addValueView);
                }
                ViewHolder viewHolder=(ViewHolder)addValueView.getTag();
                viewHolder.position=count;
                viewHolder.seperatorView.setVisibility(View.GONE);
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.textview.setEditable(canEditValueInPlace);
                if(isValueIsMultiSearch){
                    setHintWithColor(viewHolder.textview,getString(R.string.multisearch_hint_addvalue),true);
                    // With count below 5, a sixth row can still follow, so Next; at count 5 the
                    // add row is the sixth slot and gets Done.
                    if (count < 5) {
                        viewHolder.textview.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    }
                    else {
                        viewHolder.textview.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }
                    if(setFocusToAddValueView){
                        viewHolder.textview.requestFocus();
                    }
                    // The add row is blanked because a reused view may still show text from an
                    // earlier value.
                    viewHolder.textview.setText("");
                }
                else{
                    // Operator 58 keeps its start value in this row with the "from" hint; the end
                    // value lives in the secondary field.
                    if (58 == zcCondition.getOperator()) {
                        viewHolder.textview.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        viewHolder.textview.setText(zcCondition.getStartValueForBetweenOperator());
                        setHintWithColor(viewHolder.textview,getString(R.string.multisearch_label_from),true);
                    }
                    else{
                        viewHolder.textview.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        viewHolder.textview.setText(zcCondition.getValue());
                        setHintWithColor(viewHolder.textview,getString(R.string.multisearch_hint_addvalue),true);
                    }
                }
                msgTextview.setVisibility(View.GONE);
            }else if(setFocusToAddValueView) {
                    msgTextview.setText("");
                    msgTextview.setVisibility(View.VISIBLE);
                    hideKeyboardForTabletDialog();
            }
            // drop leftover rows beyond the ones in use
            for(int i=count+1;i<listLayout.getChildCount();i++){
                // Removing at i shifts later children down, so i steps back. Example: count 2 and
                // five children removes indexes 3 and 4 and keeps 0 to 2.
                View dateListItern =listLayout.getChildAt(i);
                if(dateListItern !=null){
                  listLayout.removeViewAt(i);
                  i--;
                }
            }
        }
        // The Done state is refreshed at the end of both the visible and the hidden branch.
        updateEnableStateOfDoneBtn();
    }

    /**
     * Only rows with focus lose it, and their keyboard is hidden first; the loop stops at the
     * first missing child.
     */
    private void clearFocusFromListLayout() {
        for (int i=0;i<listLayout.getChildCount();i++){
            View childView=listLayout.getChildAt(i);
            if(childView==null){
                break;
            }
            ViewHolder holder=(ViewHolder) childView.getTag();
            if(holder.textview.hasFocus()){
                hideKeyboard(holder.textview);
                holder.textview.clearFocus();
            }
        }
    }

    /**
     * Rows are typed into directly only on tablets, and there only for non-date columns or n-value
     * operators. For example, a tablet date column with an n-value operator is editable, and every
     * phone row is not.
     */
    private boolean canEditSearchValueInInline() {
        boolean canEdit=false;
        if(isTabletView){
            if(!ZCFieldType.isDateField(zcColumn) || ZCCondition.isNvalueBasedCondition(zcCondition.getOperator())){
               return true;
            }
        }
        return canEdit;
    }

    /**
     * Inflates one row and wraps it in a ViewHolder. Tapping the delete icon hides the keyboard,
     * then on the next loop pass collapses the row over 250 ms. When the animation ends,
     * getAnimatorListener calls handleSearchValueDeletion to remove the value and re-render.
     */
    private ViewHolder getViewToAddValues() {
        View addValuesSingleView = inflater.inflate(R.layout.datevaluelist_singleitem, listLayout, false);
        boolean isValueMultiSelect = zcCondition.isMultipleValueSupportedOperator(zcCondition.getOperator());
        ViewHolder holder=new ViewHolder(addValuesSingleView, new DeleteIconClickListener() {
            @Override
            public void onDeleteIconClick(View view,View itemView) {

                final ViewHolder holder = (ViewHolder) view.getTag();
                if(holder.textview.hasFocus()) {
                    hideKeyboard(holder.textview);
                    holder.textview.clearFocus();
                }
                fragmentView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A stale position, past the end or negative, is ignored.
                        if (zcCondition.getValues().size() <= holder.position || holder.position <= -1) {
                            return;
                        }
                        // A full list has no add row, so one is built with zero height and grows
                        // into the space the deleted row frees. Its position is 5 because after
                        // the removal it sits after five values.
                        if (zcCondition.getValues().size() == MAX_SEARCH_VALUE_COUNT) {
                            final ViewHolder viewHolder = getViewToAddValues();
                            final View addValuesLayout = viewHolder.itemView;
                            // Measuring with UNSPECIFIED gives the new row's natural height, the
                            // size it grows to.
                            addValuesLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            ValueAnimator valueAnimator = ValueAnimator.ofInt(holder.itemView.getMeasuredHeight(), 0);
                            final int height = addValuesLayout.getMeasuredHeight();
                            holder.textview.setAlpha(0.0f);
                            holder.deleteIcon.setAlpha(0.0f);
                            holder.seperatorView.setAlpha(0.0f);
                            addValuesLayout.getLayoutParams().height = 0;
                            addValuesLayout.setVisibility(View.VISIBLE);
                            viewHolder.position=5;
                            viewHolder.deleteIcon.setVisibility(View.GONE);
                            viewHolder.seperatorView.setVisibility(View.GONE);
                            listLayout.addView(addValuesLayout);
                            valueAnimator.setDuration(250);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int value = (int) animation.getAnimatedValue();
                                    ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                                    lp.height = value;
                                    holder.itemView.setLayoutParams(lp);
                                    // The add row grows only once the shrinking row is no shorter
                                    // than it. Example: deleting a 120 px row with an 80 px add
                                    // row shows no growth while 120 falls to 80, gives 30 px at
                                    // value 50, and 80 px at 0.
                                    if (value <= height) {
                                        lp = addValuesLayout.getLayoutParams();
                                        lp.height = height - value;
                                        addValuesLayout.setLayoutParams(lp);
                                    }
                                }
                            });
                            valueAnimator.addListener(getAnimatorListener(holder));
                            valueAnimator.start();
                        } else {
                            ValueAnimator valueAnimator = MobileUtil.slideAnimatorVertical(holder.itemView, holder.itemView.getMeasuredHeight(), 0);
                            holder.textview.setAlpha(0.0f);
                            holder.deleteIcon.setAlpha(0.0f);
                            holder.seperatorView.setAlpha(0.0f);
                            valueAnimator.setDuration(250);
                            valueAnimator.addListener(getAnimatorListener(holder));
                            valueAnimator.start();
                        }
                    }
                });
            }
        });
           // On tablets each row is an inline field: its keyboard follows setInputType, and editor
           // actions and focus changes commit the text through this fragment.
           if(isTabletView){
               setInputType(holder.textview);
               holder.textview.setOnEditorActionListener(SearchConditionSelectFragment.this);
               holder.textview.setOnFocusChangeListener(SearchConditionSelectFragment.this);
               holder.textview.addTextChangedListener(new TextWatcher() {
                   @Override
                   public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                   }
                   @Override
                   public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                   }
                   @Override
                   public void afterTextChanged(Editable editable) {
                   }
               });
           }
        holder.deleteIcon.setTextColor(themeColor);
        boolean isDateField=ZCFieldType.isDateField(zcColumn);
        // Date rows start without a delete icon; handleValuesList later shows it on every value
        // row and hides it on the add row.
        if(isDateField){
            holder.deleteIcon.setVisibility(View.GONE);
        }else{
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }
        // The holder is tagged on the row and on its text field, because setValueForTabletView
        // reads it from the field and the click handler from the row.
        addValuesSingleView.setTag(holder);
        holder.textview.setTag(holder);
        // Tapping a row opens the matching picker for date columns, with empty text meaning a new
        // value, and the input dialog for other columns on phones; tablet non-date rows are edited
        // in place.
        addValuesSingleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                String value=holder.textview.getText().toString();
                if(ZCFieldType.isDateField(zcColumn)){
                    if(zcColumn.getType().equals(ZCFieldType.DATE)){
                        createSwitchDateTimePickerDialog(value,false,true);
                    }else if(zcColumn.getType().equals(ZCFieldType.DATE_TIME)){
                        createSwitchDateTimePickerDialog(value,false,false);
                    }
                }else if(!isTabletView){
                  getInputForSearch(false,value);
                }
            }
        });
        return holder;
    }

    /**
     * position is the index into the condition's value list, or count for the add row; deletion
     * and inline commits rely on it.
     */
    private class ViewHolder {
        ProximaNovaEditText textview;
        ProximaNovaTextView deleteIcon;
        View itemView;
        int position;
        View seperatorView;
        ViewHolder(final View itemView, final DeleteIconClickListener listener){
          this.itemView = itemView;
          this.textview = (ProximaNovaEditText) itemView.findViewById(R.id.date_value_textview);
          // Tablet rows stay on one line and scroll sideways instead of wrapping.
          if(isTabletView){
              textview.setMaxLines(1);
              textview.setHorizontallyScrolling(true);
          }
          this.seperatorView=itemView.findViewById(R.id.seperatorView);
          this.deleteIcon = (ProximaNovaTextView) itemView.findViewById(R.id.delete_Icon);
          if (listener != null) {
             // The listener gets the row view first, and onDeleteIconClick reads the holder from
             // that view's tag.
             itemView.findViewById(R.id.delete_icon_container).setOnClickListener(new View.OnClickListener() {
                  public void onClick(View v) {
                      listener.onDeleteIconClick(itemView,deleteIcon);
                  }
              });
          }
        }
    }

    /**
     * Must be set before onCreateView; without a column no view is created.
     */
    public void setZcColumn(ZCColumn zcColumn) {
        this.zcColumn = zcColumn;
    }

    public void setReportActionsFragmentHelper(ReportActionsFragmentHelper reportActionsFragmentHelper) {
        this.mReportActionsFragmentHelper =reportActionsFragmentHelper;
    }

    /**
     * Tablet dialog header: back arrow on the left, Done on the right, and an empty title.
     */
    @Override
    public void updateTitleBar() {
        if(mReportActionsFragmentHelper.getBackOrCancelTextview()!=null){
            mReportActionsFragmentHelper.getBackOrCancelTextview().setText(getString(R.string.icon_backarrow));
            mReportActionsFragmentHelper.getBackOrCancelTextview().setVisibility(View.VISIBLE);
        }
        if(mReportActionsFragmentHelper.getPositiveBtnTextview()!=null){
            mReportActionsFragmentHelper.getPositiveBtnTextview().setText(getString(R.string.ui_label_done));
            mReportActionsFragmentHelper.getPositiveBtnTextview().setVisibility(View.VISIBLE);
        }
        if(mReportActionsFragmentHelper.getTitleTextView()!=null){
            mReportActionsFragmentHelper.getTitleTextView().setText("");
        }
    }

    /**
     * Same detaching rule as onBackPressed; on tablets focus is cleared as well.
     */
    @Override
    public void onNegativeBtnPressed() {
       if(!isConditionExists){
           zcColumn.setCondition(null);
       }
        if(isTabletView){
            hideKeyboardForTabletDialog();
        }
    }

    /**
     * Clearing focus first lets onFocusChange commit pending inline text before validation.
     * Operators without values, or valid values, put zcCondition on the column; invalid input
     * removes the column's condition. The listener then gets code 200 with no data.
     */
    private void onDoneClick() {
        if(isTabletView){
            hideKeyboardForTabletDialog();
        }
        if (!ZCCondition.isSearchValueBasedCondition(zcCondition.getOperator()) || isSearchValueValid()) {
            zcColumn.setCondition(zcCondition);
        } else {
            zcColumn.setCondition(null);
        }
        if(fragmentResultListener!=null){
            fragmentResultListener.onFragmentResult(getTag(),200,null);
        }
    }

    /**
     * Hides the keyboard for the focused child and clears its focus, which triggers onFocusChange
     * on inline fields.
     */
    private void hideKeyboardForTabletDialog(){
        if(fragmentView.getFocusedChild()!=null){
            hideKeyboard(fragmentView.getFocusedChild());
            fragmentView.getFocusedChild().clearFocus();
        }
    }

    /**
     * Commits through onDoneClick and leaves through the helper, then reports RESULT_CANCELLED.
     */
    @Override
    public int onPositiveBtnPressed() {
        onDoneClick();
        mReportActionsFragmentHelper.navigateToBack();
        return ReportActionsFragmentHelper.RESULT_CANCELLED;
    }

    private Display display;

    /**
     * Done, Next or Enter commit a multi-value row and refocus the add row, and the event is
     * consumed. For single values only Done clears focus, which commits through onFocusChange.
     * false lets the default editor action run.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
       if(actionId==EditorInfo.IME_ACTION_DONE || actionId==EditorInfo.IME_ACTION_NEXT || (event!=null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER)){
           if(zcCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())){
               setValueForTabletView(v,true);
                return true;
           }else{
               if(actionId==EditorInfo.IME_ACTION_DONE){
               hideKeyboardForTabletDialog();
               }
           }
       }
        return false;
    }

    /**
     * Writes inline text into the condition. For multi-value operators the holder tag is required:
     * empty text at an existing position removes that value, non-empty text replaces it, and text
     * in the add row is appended, so [a,b] plus "c" typed at position 2 gives [a,b,c]. For
     * operator 58 a field tagged "secondary_value" sets the end value, and any other field sets
     * the start.
     */
    private void setValueForTabletView(TextView v, boolean triggerUpdate) {
     String value=v.getText().toString();
      if( zcCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())) {
          if(v.getTag()==null || !(v.getTag() instanceof ViewHolder)){
              return;
          }
          ViewHolder holder=(ViewHolder)v.getTag();
          if(value.isEmpty()){
              if(holder.position>=0 && holder.position<zcCondition.getValues().size()){
                  if(value.isEmpty()){
                      zcCondition.getValues().remove(holder.position);
                  }else{
                      zcCondition.getValues().set(holder.position,value);
                  }
                  handleValuesList(triggerUpdate);
              }
           }
          else{
              if(holder.position>=0 && holder.position<zcCondition.getValues().size()){
                  zcCondition.getValues().set(holder.position,value);
                handleValuesList(triggerUpdate);
              }
              else{
                  zcCondition.getValues().add(value);
                  handleValuesList(triggerUpdate);
              }
          }
        }else{
          if(58==zcCondition.getOperator()){
              if(v.getTag()!=null && v.getTag().equals("secondary_value")){
                  zcCondition.setValue(zcCondition.getStartValueForBetweenOperator(),value);
              }else{
                  zcCondition.setValue(value,zcCondition.getEndValueForBetween());
              }
          }else{
              zcCondition.setValue(value);
          }
       }
    }

    /**
     * Runs on both gaining and losing focus, committing the field's current text either way.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
       if(v instanceof ProximaNovaEditText){
            setValueForTabletView((TextView) v,false);
       }
    }

    @Override
    public void onFragmentResult(String tag, int eventCode, SparseArray<Object> result) {
        // Only results tagged SEARCH_OPERATOR_SELECTION are handled, and a null result is ignored.
        if(SEARCH_OPERATOR_SELECTION.equals(tag)){
            if(result==null){
                return;
            }
            // The selected operator key is read from result index SELECTED_STRING.
            handleOperatorSelection((String)result.get(ReportActionsFragmentHelper.OnFragmentResultListener.SELECTED_STRING));
        }
    }

    /**
     * A changed operator may reset stored values, then the layout is rebuilt; the Done state and
     * the secondary field's keyboard are refreshed even when the operator is unchanged.
     */
    private void handleOperatorSelection(String operatorString) {
        int oldOperator = zcCondition.getOperator();
        int newOperator=MobileUtil.getSearchOperatorFromKey(operatorString);
        if(oldOperator!=newOperator){
            resetValuesInZCCondition(zcCondition.getOperator(), newOperator);
            zcCondition.setOperator(newOperator);
            updateLayoutVisibiltyForOperator(zcCondition);
        }
        updateEnableStateOfDoneBtn();
        setInputType(secondarySearchString);
    }

    /**
     * Arguments are evaluated left to right, so each value uses i before ++i and each label after
     * it: values choice_0 to choice_13 with labels "choice 1" to "choice 14".
     */
    private List<ZCChoice> getChoicesList(){
        List<ZCChoice> choiceList=new ArrayList<>();
        choiceList.clear();
        int i=0;
        while(i<14){
            choiceList.add(new ZCChoice("choice_"+String.valueOf(i),"choice "+String.valueOf(++i)));
        }
        return choiceList;
    }

    /**
     * Keeps the order of choices, not of choiceValues; choices with a null value are skipped, and
     * each choice is added at most once.
     */
    private List<ZCChoice> getSelectedChoices(List<ZCChoice> choices , List<String> choiceValues){
       List<ZCChoice> selectedChoices=new ArrayList<>();
       if(choices==null || choiceValues==null || choiceValues.size()==0){
            return selectedChoices;
       }
        for(int  i=0;i<choices.size();i++){
            String value=choices.get(i).getValue();
            if(value==null){
                continue;
            }
            for(int j=0;j<choiceValues.size();j++){
                if(choiceValues.get(j).equals(value)){
                    selectedChoices.add(choices.get(i));
                    break;
                }
            }
        }
        return selectedChoices;
    }

    /**
     * After 300 ms the edit text takes focus.
     */
    private void scrollToPosition(final RecyclerView recyclerView,int position,final EditText editText){
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
            }
        },300);
        }

    /**
     * After 300 ms the scroll view jumps to its bottom and then focuses the input.
     */
    private void scrollToPosition( final ScrollView scrollView, final MultiSearchInputEditText searchString){
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    searchString.requestFocus();
            }
        },300);

    }

    /**
     * If the error was hidden and the list has an adapter, the adapter is refreshed and the shake
     * is posted so it runs after that refresh; otherwise the error is shown and the field shakes
     * at once.
     */
    private void animateEditText(final RecyclerView choiceListView,final EditText footerEdittext,TextView maxvaluelimitError ){
        final Animation shakeAnimation= AnimationUtils.loadAnimation(mActivity,  R.anim.shake_animation);
        if(maxvaluelimitError.getVisibility()==View.GONE && choiceListView!=null && choiceListView.getAdapter()!=null){
            maxvaluelimitError.setVisibility(View.VISIBLE);
            ((MultiSearchChoiceListAdapter)choiceListView.getAdapter()).notifyDataSetChanged();
            choiceListView.post(new Runnable() {
                @Override
                public void run() {
                    footerEdittext.startAnimation(shakeAnimation);
                }
            });

        }else{
            maxvaluelimitError.setVisibility(View.VISIBLE);
            footerEdittext.startAnimation(shakeAnimation);
        }
    }

    /**
     * Shows the error text and shakes the input field.
     */
    private void animateEditText(final MultiSearchInputEditText footerEdittext, ProximaNovaTextView maxvaluelimitError ){
        final Animation shakeAnimation= AnimationUtils.loadAnimation(mActivity,  R.anim.shake_animation);
        maxvaluelimitError.setVisibility(View.VISIBLE);
        footerEdittext.startAnimation(shakeAnimation);
    }

    /**
     * Setting the same hint text again is skipped so an already coloured hint is not rebuilt.
     * Tablets colour the hint with the translucent theme colour, phones with the plain one.
     */
    private void setHintWithColor(TextView view,String hint,boolean setThemeColor){
     if(view==null){
         return;
     }
        if(view.getHint()!=null && view.getHint().toString().equals(hint)){
            return;
        }
      if(setThemeColor){
          SpannableString spannableString=new SpannableString(hint);
          spannableString.setSpan(new ForegroundColorSpan(isTabletView ? getThemeColorWithAlpha(): themeColor),0,hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          view.setHint(spannableString);
      }else{
          view.setHint(hint);
      }
    }

    /**
     * Computed once from themeColor with alpha 75 of 255, about 29 percent opacity, and cached in
     * themeColorWithAlpha.
     */
    private int getThemeColorWithAlpha(){
        if(themeColorWithAlpha==-1){
            int red = Color.red(themeColor);
            int blue = Color.blue(themeColor);
            int green = Color.green(themeColor);
            themeColorWithAlpha=Color.argb(75,red,green,blue);
        }
        return themeColorWithAlpha;
    }

    /**
     * With displayNext the negative button reads Next and triggers the input's enter action;
     * otherwise it reads Cancel and dismisses. Nothing happens without a dialog or negative
     * button.
     */
    private void setNegativeButtonAction(final AlertDialog dialog, boolean displayNext,
                                         final MultiSearchInputEditText inputEditText)
    {
        if (dialog != null && dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null)
        {
            if (displayNext)
            {
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setText(getString(R.string.ui_label_next));
                negativeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        inputEditText.triggerEnterAction();
                    }
                });
            }
            else
            {
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setText(getString(R.string.ui_label_cancel));
                negativeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Only the end of the collapse animation removes the value; cancel and repeat do nothing.
     */
    private  Animator.AnimatorListener getAnimatorListener(final ViewHolder holder){
      return   new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
               handleSearchValueDeletion(holder);
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
    }

    /**
     * The value at the holder's position is removed only when it still exists; then the row view
     * at that index is dropped and the list is re-rendered with focus cleared.
     */
    private void handleSearchValueDeletion(ViewHolder holder){

        if(zcCondition.getValues()!=null && zcCondition.getValues().size()>holder.position){
            zcCondition.getValues().remove(holder.position);
            updateEnableStateOfDoneBtn();
        }else{
            return;
        }
        if(listLayout.getChildAt(holder.position)!=null){
            listLayout.removeViewAt(holder.position);
        }
        handleValuesList(false,true);
    }

    private boolean isOtherChoicesAvailable(){
        boolean isAvailable=false;
        return isAvailable;
    }

    /**
     * Values are reset only when the old and new operators belong to different operator types;
     * switching within one type keeps the entered values.
     */
    private void resetValuesInZCCondition(int oldOperator, int newOperator){
        int oldOperatorType=  ZCCondition.getOperatorType(oldOperator);
        int newOperatorType=  ZCCondition.getOperatorType(newOperator);
        if(oldOperatorType != newOperatorType){
           zcCondition.resetCondition(newOperator);
        }
    }

    /**
     * Done is disabled only for a new condition whose operator needs values that are not yet
     * valid; an existing condition keeps Done enabled, and onDoneClick clears it if invalid. The
     * computed state applies to the phone toolbar, while the tablet Done button is set enabled at
     * full opacity.
     */
    private void updateEnableStateOfDoneBtn(){
        boolean enableDoneButton=true;
        if(!isConditionExists && ZCCondition.isSearchValueBasedCondition(zcCondition.getOperator()) && !isSearchValueValid()){
           enableDoneButton=false;
        }
        if(isTabletView){
            mReportActionsFragmentHelper.getPositiveBtnTextview().setAlpha(1.0f);
            mReportActionsFragmentHelper.getPositiveBtnTextview().setEnabled(true);
        }else{
            if(doneActionView!=null){
                doneActionView.findViewById(R.id.doneActionTextView).setAlpha(!enableDoneButton ? 0.4f : 1.0f);
                doneActionView.setEnabled(enableDoneButton);
            }
        }
    }

    private void hideKeyboard(View v,AlertDialog dialog){
    }

    /**
     * Implemented in getViewToAddValues; ViewHolder calls it with the row view and its delete
     * icon.
     */
    public interface DeleteIconClickListener {
        public void onDeleteIconClick(View view,View deleteicon);
    }

    public boolean isFooterEdittextFocused(){
        return true;
    }
}
