/*
 * Edits the search condition of one report column and writes the result back to that column.
 * onCreate reads the column from MobileUtil's user-object store and the report from ZOHOCreator.
 * It keeps any existing condition in initialZCCondition and edits the one returned by
 * getCopiedZCCondition, or a new default one. The chosen operator drives
 * updateLayoutVisibiltyForOperator, which shows one of four layouts: no value, a single value, an
 * N value, a list of up to six values, or a from/to pair for operator 58. Values come from the
 * date/time picker fragment or the text input dialog, and both hand their result to
 * setSearchValue. setSearchValue updates zcCondition, refreshes the view and re-checks the Done
 * button; Done commits the condition, while back restores the one that existed on entry.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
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
import com.zoho.creator.framework.model.ZCApplication;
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

public class SearchConditionSelectActivity extends ZCActionBarActivity {
	private static final boolean IS_CHOICEVALUES_SUGGESTION_ENABLED = false;
	/**
	 * Appended after each value by getFormattedSearchString to join the values into one display
	 * string; VALUE_SEPERATOR_LENGHT is its length, 2.
	 */
	public static final String VALUE_SEPERATOR = ", ";
	/**
	 * Replaces the separator for the sixth value onward, but only when the list already holds
	 * MAX_SEARCH_VALUE_COUNT or more values.
	 */
	public static final String VALUE_TERMINATOR = ". ";
    public static final int VALUE_SEPERATOR_LENGHT = VALUE_SEPERATOR.length();
	/**
	 * Cap on values in multi-value mode: isSearchValueLimitExceed blocks adding at this count,
	 * handleValuesList hides the add-value field, and the input box gets it as its limit.
	 */
	public static final int MAX_SEARCH_VALUE_COUNT = 6;
	
	private ZCColumn zcColumn = null;
	/**
	 * Working condition that every picker and dialog writes into; the column's own condition is
	 * replaced by it only on Done, when the switch is turned on, or in onCreate when none existed.
	 */
	private ZCCondition zcCondition = null;
	/**
	 * The column's condition as it was on entry, or null when it had none; onBackPressed puts it
	 * back so edits made here are dropped.
	 */
	private ZCCondition initialZCCondition = null;
	private Toolbar mToolbar = null;
	private CardView operatorContainer = null;
	private CardView valueContainer = null;
	private CardView secondaryValueContaier = null; // for between operator
	private SwitchCompat enableButton = null;
	private ProximaNovaTextView fieldNameTextview;
	private ProximaNovaTextView operatorString = null;
	/**
	 * Reassigned by updateLayoutVisibiltyForOperator between the normal value field and the
	 * N-value field, so code must read this field each time rather than keep an earlier reference.
	 */
	private MultiSearchInputEditText searchString = null;
	private MultiSearchInputEditText secondarySearchString = null; // for  between operator
	private ProximaNovaTextView searchStringLabel = null;
	private ProximaNovaTextView secondarySearchStringLabel = null;
	/**
	 * Holds one row per value in multi-value mode; handleValuesList keeps child index i matched to
	 * value i, which the delete and edit handlers rely on.
	 */
	private LinearLayout listLayout = null;
	private LinearLayout conditionSelectLayoutContainer = null;
	/**
	 * True when the column had a condition on entry; it selects the restore path in onBackPressed
	 * and keeps Done enabled even with no value, so the user can clear it.
	 */
	private boolean isConditionExists = false;
	/**
	 * Set by setListenerForToolbarButtons; updateEnableStateOfDoneBtn dereferences it, so the
	 * toolbar must be wired before the first Done-state update.
	 */
	private View doneActionView;
	private InputMethodManager imm;

	/**
	 * Opaque white until onCreate reads the application's theme colour; it tints hint text and the
	 * delete icons in value rows.
	 */
	private int themeColor = 0xffffffff;
	/**
	 * Replaced in getInputForSearch by a new list holding the condition's values at the time the
	 * dialog opens.
	 */
	private List<String> searchValues = new ArrayList<String>();
	/**
	 * System font scale recorded at creation; onConfigurationChanged compares it with the new
	 * scale to decide whether to resize text.
	 */
	private float activityFontScale = 0.0f;
	private AppCompatActivity activity = null;
	private LayoutInflater inflater = null;
	private View footerView = null;
	/**
	 * Cleared when the input dialog is dismissed and reported by isFooterEdittextFocused.
	 */
	private boolean isEdittextFocused = false;
	private boolean isRecyclerViewScroll = false;
	private boolean handleEdittextFocus = false;
	private ZCReport zcReport = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to a scale of 1.0 when the setting is absent.
		activityFontScale = Settings.System.getFloat(getContentResolver(),Settings.System.FONT_SCALE, 1.0f);
		// The caller hands the column over through MobileUtil's user-object store under this key
		// rather than through the intent.
		zcColumn = (ZCColumn) MobileUtil.getUserObject("SEARCH_ZC_COLUMN");
        zcReport = ZOHOCreator.getCurrentView();
		// Returns before setContentView when the app must restart from the splash screen or either
		// object is missing, so every later step can assume zcReport and zcColumn are non-null.
		if(MobileUtil.startAppFromSplashIfAppKilled(this) || zcReport == null || zcColumn == null) {
			return;
		}
		activity = this;
		// The operator map must be built before the label lookups and key-to-operator conversions
		// that the operator dialog and layout code perform.
		MobileUtil.createSearchOperatorMap(activity);
		inflater = LayoutInflater.from(this);
		ZCApplication currentApp = ZOHOCreator.getCurrentApplication();

		// Without a current application the theme colour stays at its white default.
		if (currentApp != null) {
			this.themeColor = MobileUtil.getThemeColor(this);
			MobileUtil.setTheme(currentApp.getThemeColor(), this);
		}

		// Kept for showKeyboard and hideKeyboard, which the input dialog uses.
		imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_search_condition_select);
		
		mToolbar = (Toolbar)findViewById(R.id.search_condition_activity_toolbar);
		setSupportActionBar(mToolbar);
		MobileUtil.setTitleBarFromTheme(this,mToolbar, 3,"");
		// Must come before updateEnableStateOfDoneBtn at the end of onCreate, because it is what
		// assigns doneActionView.
		setListenerForToolbarButtons(mToolbar);

		// The main screen does not resize for the keyboard; the input dialog sets its own resize
		// mode on its own window.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		ProximaNovaTextView fieldname = (ProximaNovaTextView)findViewById(R.id.selectedColumn);
		fieldname.setText(zcColumn.getDisplayName());
		enableButton = (SwitchCompat) findViewById(R.id.enable_switch);
		operatorContainer = (CardView)findViewById(R.id.operator_container);
		valueContainer = (CardView)findViewById(R.id.search_value_container);
		secondaryValueContaier = (CardView)findViewById(R.id.secondary_search_value_container);
		operatorString = (ProximaNovaTextView)findViewById(R.id.operator_value_textview);
		searchString = (MultiSearchInputEditText)findViewById(R.id.search_value_textview);
		// The value fields are display-only: not editable and not focusable, so the user cannot
		// type in them and values arrive only through the dialogs the value cards open.
		setHintWithColor(searchString, getString(R.string.multisearch_hint_addvalue), true);
		searchString.setTextColor(Color.BLACK);
		searchString.setEditable(false);
		searchString.setFocusable(false);
		searchString.setOnClickListener(null);
		secondarySearchString = (MultiSearchInputEditText)findViewById(R.id.secondary_search_value_textview);
		setHintWithColor(secondarySearchString, getString(R.string.multisearch_hint_addvalue), true);
		secondarySearchString.setTextColor(Color.BLACK);
		secondarySearchString.setEditable(false);
		secondarySearchString.setFocusable(false);
		secondarySearchString.setOnClickListener(null);
		searchStringLabel = (ProximaNovaTextView) findViewById(R.id.searchvalue_label_textview);
		
		listLayout = (LinearLayout)findViewById(R.id.dateValuesList);
		conditionSelectLayoutContainer = (LinearLayout)findViewById(R.id.conditionSelectLayoutContainer);
		
		fieldNameTextview = (ProximaNovaTextView)findViewById(R.id.fieldname_textview);
		fieldNameTextview.setText(zcColumn.getDisplayName());

		// No condition yet: build one with the default operator for the column type and an empty
		// value, and attach it at once; onBackPressed will detach it again because
		// isConditionExists stays false.
		if (zcColumn.getCondition() == null) {
			isConditionExists = false;
			int oper =  ZCCondition.getDefaultSearchOperator(zcColumn.getType());
			zcCondition = new ZCCondition("",oper);
		    zcColumn.setCondition(zcCondition);
		} else {
			isConditionExists = true;
			// The original object is kept for restoring on back, while all edits go to the
			// condition that getCopiedZCCondition returns.
			initialZCCondition = zcColumn.getCondition();
			zcCondition = MobileUtil.getCopiedZCCondition(zcColumn.getCondition());
		}
		// Builds the initial layout and fills the value fields from the working condition.
		updateLayoutVisibiltyForOperator(zcCondition);
		
		// Tapping anywhere on the card flips the switch. Turning it off detaches the condition
		// from the column and hides the editor but keeps zcCondition; turning it on resets
		// zcCondition to the type's default operator and attaches it again.
		findViewById(R.id.enable_disable_cardView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (enableButton.isChecked()) {
					enableButton.setChecked(false);
					zcColumn.setCondition(null);
					conditionSelectLayoutContainer.setVisibility(View.GONE);
				} else {
					int searchOperator = ZCCondition.getDefaultSearchOperator(zcColumn.getType());
					// Resets the values for the default operator and then sets that operator, so a
					// previous operator's values are not carried over when the condition is
					// re-enabled.
					zcCondition.resetCondition(searchOperator);
					zcCondition.setOperator(searchOperator);
					updateLayoutVisibiltyForOperator(zcCondition);
					enableButton.setChecked(true);
					zcColumn.setCondition(zcCondition);
					conditionSelectLayoutContainer.setVisibility(View.VISIBLE);
				}
			}
		});

		// Opens a list of the operators valid for the column type, with the current operator
		// pre-checked, and applies the user's pick.
		operatorContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				List<String> operatorsList = MobileUtil.getsearchConditionList(zcColumn.getType(), SearchConditionSelectActivity.this);
				if (zcCondition == null) {
					return;
				}
				String currentSelectedItem = MobileUtil.getSearchOperatorString(SearchConditionSelectActivity.this, zcCondition.getOperator(), zcColumn.getType());
				LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View alertView = factory.inflate(R.layout.multisearch_listview_withheader, null);
				ListView alertListView = (ListView) alertView.findViewById(R.id.alert_listview);
				alertListView.setPadding(0, 0, 0, MobileUtil.dp2px(10, activity));
				alertListView.setClipToPadding(false);
				ProximaNovaTextView title = (ProximaNovaTextView) alertView.findViewById(R.id.title_textview);
				title.setText(getString(R.string.multisearch_label_operator));
				// The adapter is given the current label so the active operator shows as checked
				// when the dialog opens.
				final MultiSearchConditionSelectAdapter mAdapter = new MultiSearchConditionSelectAdapter(SearchConditionSelectActivity.this, operatorsList, currentSelectedItem, true);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setView(alertView);
				final AlertDialog dialog = builder.show();
				MobileUtil.customizeTextInAlertDialog(dialog, activity);
				alertListView.setAdapter(mAdapter);
				alertListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
						// Toggling can leave nothing checked; then getCheckedItem returns null and
						// the dialog stays open with the condition unchanged.
						mAdapter.toggleChecked(position);
						String selectedOperator = mAdapter.getCheckedItem();
						if (selectedOperator == null) {
							return;
						}
						int oldOperator = zcCondition.getOperator();
						int newOperator = MobileUtil.getSearchOperatorFromKey(selectedOperator);
						// Picking the same operator leaves the values alone. A different one
						// clears the values only when its operator type differs (see
						// resetValuesInZCCondition), then rebuilds the layout.
						if (oldOperator != newOperator) {
							resetValuesInZCCondition(zcCondition.getOperator(), newOperator);
							zcCondition.setOperator(newOperator);
							updateLayoutVisibiltyForOperator(zcCondition);
						}
						// Re-checked even when the operator did not change, then the dialog
						// closes.
						updateEnableStateOfDoneBtn();
						dialog.dismiss();
					}
				});
			}
		});
		valueContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Date columns use the date/time picker, except with N-value operators, which take
				// a plain number from the text dialog like every non-date column.
				if (ZCFieldType.isDateField(zcColumn) && !ZCCondition.isNvalueBasedCondition(zcCondition.getOperator())) { // If condition type is date, more chances to show date picker to select values
					String dateString = null;
					// In multi-value mode dateString stays null, so the picker opens to add a new
					// value, after first checking the six-value cap; in single-value mode the
					// current text is passed so the picker edits it.
					if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())) {
						if (isSearchValueLimitExceed()) {
							MobileUtil.showAlertDialog(activity, getString(R.string.multisearch_maxcountreacherror), "");
							return;
						}
					} else {
						dateString = searchString.getText().toString();
					}
					// DATE opens the picker in date-only mode with a Set button; DATE_TIME opens
					// it with a Next button for the date step first.
					if (zcColumn.getType().equals(ZCFieldType.DATE)) {
						createSwitchDateTimePickerDialog(dateString, false, true);
					} else if (zcColumn.getType().equals(ZCFieldType.DATE_TIME)) {
						createSwitchDateTimePickerDialog(dateString, false, false);
					}
				} else { // no date values involving case
					// In multi-value mode handleValuesList has emptied searchString, so this opens
					// the dialog to add a value; otherwise it edits the current single value.
					getInputForSearch(false, searchString.getText().toString());
				}
			}
		});
		// This card is shown only for operator 58 and edits the "to" half. Date columns open the
		// picker with isSecondaryValue set, number and auto-number columns open the text dialog,
		// and other types do nothing.
		secondaryValueContaier.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ZCFieldType.isDateField(zcColumn)) { // If condition type is date, more chances to show date picker to select values
					String dateString = null;
					if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())) {

					} else {
						dateString = secondarySearchString.getText().toString();
					}
					if (zcColumn.getType().equals(ZCFieldType.DATE)) {
						createSwitchDateTimePickerDialog(dateString, true, true);
					} else if (zcColumn.getType().equals(ZCFieldType.DATE_TIME)) {
						createSwitchDateTimePickerDialog(dateString, true, false);
					}
				} else if (ZCFieldType.isNumberField(zcColumn.getType()) || zcColumn.getType().equals(ZCFieldType.AUTO_NUMBER)) { // no date values involving case
					getInputForSearch(true, secondarySearchString.getText().toString());
				}
			}
		});
		// Done state is evaluated only after the layout and the condition are in place.
		updateEnableStateOfDoneBtn();
	    // Passes the report's offline flag and the current network state to the base class's mode
	    // switch.
	    super.toggleOfflineAndOnlineMode(zcReport.isShowingOfflineView(), MobileUtil.isNetworkAvailable(this));
	}

	/**
	 * The back/cancel area discards edits through onBackPressed and the Done area commits through
	 * onDoneClick; with a null toolbar neither is wired and doneActionView stays null.
	 */
	public void setListenerForToolbarButtons(Toolbar mToolbar) {
		if (mToolbar != null) {
			RelativeLayout backCancelActionLayout = (RelativeLayout) mToolbar.findViewById(R.id.backCancelActionLayout);
			backCancelActionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
			doneActionView = mToolbar.findViewById(R.id.doneActionLayout);
			// Shows the Done label in capitals.
			MobileUtil.setTextAllCaps((ProximaNovaTextView) doneActionView.findViewById(R.id.doneActionTextView), getResources().getString(R.string.ui_label_done), true);
			doneActionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDoneClick();
				}
			});
		}
	}
	
	/**
	 * Puts the column back as it was on entry: no condition, or the original object. Edits held in
	 * zcCondition are dropped, and the result stays at the platform's default of cancelled.
	 */
	@Override
	public void onBackPressed() {
		if (!isConditionExists) {
			zcColumn.setCondition(null);
		} else {
			zcColumn.setCondition(initialZCCondition);
		}
		super.onBackPressed();
	}
	
	/**
	 * The column gets null when the switch is off or when a value-taking operator has no valid
	 * value, such as an empty list, an empty single value, or a between pair with one side empty;
	 * otherwise it gets zcCondition.
	 */
	private void onDoneClick() {
		if (!enableButton.isChecked() || (ZCCondition.isSearchValueBasedCondition(zcCondition.getOperator()) && !isSearchValueValid())) {
			zcColumn.setCondition(null);
		} else {
			zcColumn.setCondition(zcCondition);
		}
		// RESULT_OK is set in both branches so the caller refreshes even when the condition was
		// removed.
		setResult(RESULT_OK);
		// Calls the superclass directly, because this class's onBackPressed would overwrite the
		// condition just set with the entry state.
		super.onBackPressed();
	}
	
	/**
	 * Picks one of three value layouts: the N-value field, the list of rows for multi-value
	 * operators, or the single field, which gets From/To hints for operator 58. It then sets the
	 * operator label, shows or hides the value cards, and fills the fields from zcCondition.
	 */
	private void updateLayoutVisibiltyForOperator(ZCCondition zcCondition) {
		boolean isMultipleValueSupported = ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator());
		// N-value operators hide the normal field and point searchString at the separate N-value
		// field, which is display-only like the others.
		if (ZCCondition.isNvalueBasedCondition(zcCondition.getOperator())) { // If condition involves integer value
			findViewById(R.id.search_value_textview).setVisibility(View.GONE);
			searchString = (MultiSearchInputEditText)findViewById(R.id.datefield_N_value_textview);
			setHintWithColor(searchString, getString(R.string.multisearch_hint_addvalue), true);
			searchString.setVisibility(View.VISIBLE);
			searchString.setEditable(false);
			searchString.setFocusable(false);
			searchString.setOnClickListener(null);
			listLayout.setVisibility(View.GONE);
		} else if (isMultipleValueSupported) {
			listLayout.setVisibility(View.VISIBLE);
			// Clears whichever field searchString pointed to before the switch, so an old single
			// or N value does not stay on screen behind the list.
			searchString.setText("");
			setHintWithColor(searchString, getString(R.string.multisearch_hint_addvalue), true);
			findViewById(R.id.datefield_N_value_textview).setVisibility(View.GONE);
			searchString = (MultiSearchInputEditText)findViewById(R.id.search_value_textview);
			setHintWithColor(searchString, getString(R.string.multisearch_hint_addvalue), true);
			searchString.setVisibility(View.VISIBLE);
		} else { // Other cases
			listLayout.setVisibility(View.GONE);
			findViewById(R.id.datefield_N_value_textview).setVisibility(View.GONE);
			searchString = (MultiSearchInputEditText)findViewById(R.id.search_value_textview);
			searchString.setVisibility(View.VISIBLE);
			// Operator 58 takes two values, so the first field is labelled From and the second To.
			if (zcCondition.getOperator() == 58) { // between operator
				setHintWithColor(searchString, getString(R.string.multisearch_label_from), true);
				setHintWithColor(secondarySearchString, getString(R.string.multisearch_label_to), true);
			} else {
				setHintWithColor(searchString, getString(R.string.multisearch_hint_addvalue), true);
			}
		}
		if (ZCFieldType.isDateField(zcColumn)) { // If condition type is date, search value may contains predefined date keywords
			// For date columns operators 20 and 21 get the before and after labels instead of the
			// generic operator text from MobileUtil.
			if (zcCondition.getOperator() == 20) { // To display different date search operator to user
				operatorString.setText(getString(R.string.recordlisting_customsearch_label_before));
			} else if (zcCondition.getOperator() == 21) { // To display different date search operator to user
				operatorString.setText(getString(R.string.recordlisting_customsearch_label_after));
			} else {
				operatorString.setText(MobileUtil.getSearchOperatorString(this, zcCondition.getOperator(), zcColumn.getType()));
			}
		} else { // otherwise
			operatorString.setText(MobileUtil.getSearchOperatorString(this, zcCondition.getOperator(), zcColumn.getType()));
		}
		// Operators that take no value hide the value label and both value cards.
		if (!ZCCondition.isSearchValueBasedCondition(zcCondition.getOperator())) {
			searchStringLabel.setVisibility(View.GONE);
			secondaryValueContaier.setVisibility(View.GONE);
			valueContainer.setVisibility(View.GONE);
		} else {
			searchStringLabel.setVisibility(View.VISIBLE);
			valueContainer.setVisibility(View.VISIBLE);
			if (zcCondition.getOperator() == 58) {
				secondaryValueContaier.setVisibility(View.VISIBLE);
			} else {
				secondaryValueContaier.setVisibility(View.GONE);
			}
		}
		// For operator 58 the stored value is split at its first ';' into the two fields; for
		// example "10;20" shows 10 and 20.
		if (zcCondition.getOperator() == 58) {
			String value = zcCondition.getValue();
			searchString.setText(getValuesForBetweenOperator(value, true));
			secondarySearchString.setText(getValuesForBetweenOperator(value, false));
		} else if (isMultipleValueSupported) {// value related condition
			// Multi-value operators show their values as rows instead of text in the field.
			handleValuesList();
		} else {
			searchString.setText(getSearchValueForView(false));
		}
	}
	
	/**
	 * Date-only dialog that reads and writes dates in "dd-MMM-yyyy" with US month names. A null or
	 * empty entryDate means a new value; otherwise the dialog edits or clears that value. dateList
	 * is the condition's own list and is changed in place.
	 */
	private void createDatePickerDialog(final String entryDate, final boolean isSecondaryValue) {
		final List<String> dateList = zcCondition.getValues();
		final Dialog dialog = MobileUtil.getDialogWithDateOrTimePicker(true, this);
		final DatePicker datepicker = (DatePicker) dialog.findViewById(R.id.datePickeralone);
		Button set = (Button) dialog.findViewById(R.id.set);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		final ProximaNovaTextView errorTextview = (ProximaNovaTextView) dialog.findViewById(R.id.error_textview);
		errorTextview.setText(getString(R.string.multisearch_alreadyadded));
		// On releases before Lollipop the error text gets a 10 dp bottom margin.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			((LinearLayout.LayoutParams) errorTextview.getLayoutParams()).bottomMargin = MobileUtil.dp2px(10, activity);
		}
		set.setText(getString(R.string.ui_label_set).toUpperCase());
		
		// When a value is being edited, the negative button reads Clear and removes that value;
		// for a new value it reads Cancel.
		if (entryDate != null && !entryDate.isEmpty()) {
			cancel.setText(getResources().getString(R.string.ui_label_clear).toUpperCase());
		} else {
			cancel.setText(getResources().getString(R.string.ui_label_cancel).toUpperCase());
		}
		String dateFormat = ZOHOCreator.getCurrentApplication().getDateFormat();
		final SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
		Calendar cal = Calendar.getInstance();
		DatePicker.OnDateChangedListener listener = new DatePicker.OnDateChangedListener() {
			public void onDateChanged(DatePicker view, int year, int monthOfYear,	int dayOfMonth) {
				if (errorTextview.getVisibility() == View.VISIBLE) {
					errorTextview.setVisibility(View.GONE);
				}
			}
		};
		// The picker starts at the parsed entry date, or at today when there is none.
		if (entryDate != null) {
			try {
				cal.setTime(format.parse(entryDate));
				datepicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),	cal.get(Calendar.DAY_OF_MONTH), listener);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			datepicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),	listener);
		}
		dialog.show();
		final String currentDate = entryDate;
		// Set builds the date from the picker. In multi-value mode a new date is appended and a
		// changed date replaces the old entry; a duplicate shows the error and keeps the dialog
		// open. In single-value mode the formatted date becomes the value.
		set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar cal = Calendar.getInstance();
				cal.set(datepicker.getYear(), datepicker.getMonth(), datepicker.getDayOfMonth());
				if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())) {
					if (currentDate == null || currentDate.isEmpty()) {
						String changedValue = format.format(cal.getTime());
						if (isValueAlreadyAdded(changedValue, dateList)) {
							errorTextview.setVisibility(View.VISIBLE);
							return;
						}
						dateList.add(changedValue);
					} else { // editing a value
						String changedValue = format.format(cal.getTime());
						if (!currentDate.equals(changedValue)) {
							if (isValueAlreadyAdded(changedValue, dateList)) {
								errorTextview.setVisibility(View.VISIBLE);
								return;
							}
							replaceValueInList(currentDate, changedValue, dateList);
						}
					}
					setSearchValue("", dateList, isSecondaryValue);
				} else {
					setSearchValue(format.format(cal.getTime()), null, isSecondaryValue);
				}
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In multi-value mode only an existing entry is removed, and setSearchValue
				// refreshes the rows; in single-value mode the value is set to an empty string.
				if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())) {
					if (currentDate != null && !currentDate.isEmpty()) {
						removeValueFromList(currentDate, dateList);
					}
					setSearchValue("", dateList, isSecondaryValue);
				} else {
					setSearchValue("", null, isSecondaryValue);
				}
				dialog.dismiss();
			}
		});
		// Any touch release on the picker hides the duplicate error; returning true consumes only
		// the release event, and other events pass through to the picker.
		datepicker.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int action = motionEvent.getActionMasked();
				if (action == MotionEvent.ACTION_UP) {
					if (errorTextview.getVisibility() == View.VISIBLE) {
						errorTextview.setVisibility(View.GONE);
					}
					return true;
				} else {
					return false;
				}
			}
		});
	}
	
	/**
	 * Same flow as the date-only dialog but with separate date and time pickers, using the format
	 * "dd-MMM-yyyy HH:mm:ss" for parsing and storing.
	 */
	private void createDateAndTimePickerDialog(final String entryDateTime, final boolean isSecondaryValue) {
		final List<String> dateTimeValues = zcCondition.getValues();
		final Dialog dialog = MobileUtil.getDialogWithDateOrTimePicker(false, this);
		final CustomDatePicker datepicker = (CustomDatePicker) dialog.findViewById(R.id.datePicker1);
		final CustomTimePicker timepicker = (CustomTimePicker) dialog.findViewById(R.id.timePicker1);
		
		Button set = (Button) dialog.findViewById(R.id.set);
		Button cancel = (Button)dialog.findViewById(R.id.cancel);
		final ProximaNovaTextView errorTextView = (ProximaNovaTextView) dialog.findViewById(R.id.error_textview);
		errorTextView.setText(getString(R.string.multisearch_alreadyadded));
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			((LinearLayout.LayoutParams) errorTextView.getLayoutParams()).bottomMargin = MobileUtil.dp2px(10, activity);
		}
		set.setText(getString(R.string.ui_label_set).toUpperCase());

		if (entryDateTime != null && !entryDateTime.isEmpty()) {
			cancel.setText(getResources().getString(R.string.ui_label_clear).toUpperCase());
		} else {
			cancel.setText(getResources().getString(R.string.ui_label_cancel).toUpperCase());
		}
		final SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
		Calendar cal = Calendar.getInstance();
		DatePicker.OnDateChangedListener datelistener = new DatePicker.OnDateChangedListener() {
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
									  int dayOfMonth) {
				if (errorTextView.getVisibility() == View.VISIBLE) {
					errorTextView.setVisibility(View.GONE);
				}
			}
		};
		// A change of time, like a change of date, hides the duplicate error.
		TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				if (errorTextView.getVisibility() == View.VISIBLE) {
					errorTextView.setVisibility(View.GONE);
				}
			}
		};
		timepicker.setOnTimeChangedListener(timeListener);
		
		// initialize both date and time
		if (entryDateTime != null) {
			// The time picker is set only when the entry parses; for a new value it keeps its own
			// default time.
			try {
				cal.setTime(format.parse(entryDateTime));
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int minute = cal.get(Calendar.MINUTE);
				datepicker.init(year, month, day, datelistener);
				
				timepicker.setCurrentHour(hour);
				timepicker.setCurrentMinute(minute);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			datepicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), datelistener);
		}
		dialog.show();
		final String currentDateTime = entryDateTime;
		
		set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This set call changes year through minute only, so the seconds in the stored
				// value come from the current clock.
				Calendar cal = Calendar.getInstance();
				cal.set(datepicker.getYear(), datepicker.getMonth(), datepicker.getDayOfMonth(),
						timepicker.getCurrentHour(), timepicker.getCurrentMinute());
				// Add, replace and duplicate rules match the date-only dialog, with date-time
				// strings as the compared values.
				if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())) {
					if (currentDateTime == null || currentDateTime.isEmpty()) {
						String changedValue = format.format(cal.getTime());
						if (isValueAlreadyAdded(changedValue, dateTimeValues)) {
							errorTextView.setVisibility(View.VISIBLE);
							return;
						}
						dateTimeValues.add(changedValue);
					} else { // editing a value
						String changedValue = format.format(cal.getTime());
						if (!currentDateTime.equals(changedValue)) {
							if (isValueAlreadyAdded(changedValue, dateTimeValues)) {
								errorTextView.setVisibility(View.VISIBLE);
								return;
							}
							replaceValueInList(currentDateTime, changedValue, dateTimeValues);
						}
					}
					setSearchValue("", dateTimeValues, isSecondaryValue);
				} else {
					setSearchValue(format.format(cal.getTime()), null, isSecondaryValue);
				}
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())) {
					if (currentDateTime != null && !currentDateTime.isEmpty()) {
						removeValueFromList(currentDateTime, dateTimeValues);
					}
					setSearchValue("", dateTimeValues, isSecondaryValue);
				} else {
					setSearchValue("", null, isSecondaryValue);
				}
				dialog.dismiss();
			}
		});
		// Unlike the date-only dialog, the release is consumed only when it actually hid an error,
		// so normal taps still reach the pickers.
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int action = motionEvent.getActionMasked();
				if (action == MotionEvent.ACTION_UP) {
					if (errorTextView.getVisibility() == View.VISIBLE) {
						errorTextView.setVisibility(View.GONE);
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
	 * Date picker path used by the value cards and list rows. It reuses a fragment found under
	 * "TAG_DATETIME_FRAGMENT" so repeated taps do not stack dialogs. Values are formatted with the
	 * report's date format, plus " HH:mm:ss" for date-time columns, and otherwise follow the same
	 * add, replace and clear rules as the other pickers.
	 */
	private void createSwitchDateTimePickerDialog(final String entryDateTime, final boolean isSecondaryValue, final boolean isDateField) {
		final List<String> dateTimeValues = zcCondition.getValues();
		String negativeButtonText = getString(R.string.ui_label_cancel).toUpperCase();
		String positiveButtonText = getString(R.string.ui_label_next).toUpperCase();
		// Date columns commit on the first press (Set); date-time columns show Next first, for a
		// second step.
		if (isDateField) {
			positiveButtonText = getString(R.string.ui_label_set).toUpperCase();
		}
		// Clear replaces Cancel when an existing value is being edited.
		if (entryDateTime != null && !entryDateTime.isEmpty()) {
			negativeButtonText = getString(R.string.ui_label_clear).toUpperCase();
		}
		SwitchDateTimeDialogFragment dateTimeFragment = (SwitchDateTimeDialogFragment) getSupportFragmentManager().findFragmentByTag("TAG_DATETIME_FRAGMENT");
		if(dateTimeFragment == null){
			
			// Button labels are fixed when the fragment is created, so a reused fragment keeps the
			// labels it was created with.
			dateTimeFragment = SwitchDateTimeDialogFragment.newInstance("", positiveButtonText, negativeButtonText, MobileUtil.getThemeColor(activity));
		}
	    dateTimeFragment.setAlertStyle(R.style.DialogThemeForDateTimePicker);
	    dateTimeFragment.startAtCalendarView();
	    dateTimeFragment.set24HoursMode(true);
	    dateTimeFragment.setDateField(isDateField);
		// For example, a report format of "dd-MMM-yyyy" becomes "dd-MMM-yyyy HH:mm:ss" for
		// date-time columns.
		String dateFormat = isDateField ? zcReport.getDateFormat() : zcReport.getDateFormat() + " HH:mm:ss";
	    final SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.US);
	    Calendar cal = Calendar.getInstance();
	    // With no entry, or one that fails to parse, the calendar keeps the current time.
	    if(entryDateTime != null) {
			try {
				cal.setTime(format.parse(entryDateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	    int year = cal.get(Calendar.YEAR);
	    int month = cal.get(Calendar.MONTH);
	    int day = cal.get(Calendar.DAY_OF_MONTH);
	    int hour = cal.get(Calendar.HOUR_OF_DAY);
	    int minute = cal.get(Calendar.MINUTE);
		int seconds = cal.get(Calendar.SECOND);
	    // Rebuilt from its fields so the default carries whole seconds with no milliseconds.
	    Calendar defaultDateTime = new GregorianCalendar(year, month, day, hour, minute, seconds); 
		dateTimeFragment.setDefaultDateTime(defaultDateTime.getTime());
		try {
		    dateTimeFragment.setSimpleDateMonthAndDayFormat(format);
		} catch (SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException e) {
		    e.printStackTrace();
		}
		// Shows the fragment only when it has no dialog yet; an already visible one just receives
		// the new settings.
		if (dateTimeFragment.getDialog() == null) {
			dateTimeFragment.show(getSupportFragmentManager(), "TAG_DATETIME_FRAGMENT");
		}
		dateTimeFragment.setShowError(true);
		final SwitchDateTimeDialogFragment finalDateTimeFragment = dateTimeFragment;
		// Set again on every call, so the listener's captured entryDateTime and isSecondaryValue
		// match the tap that opened the picker.
		dateTimeFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonClickListener() {
	        @Override
	        public void onPositiveButtonClick(final Date date) {
				// Only a Set label commits. A Next label becomes Set instead, so the next positive
				// press commits the date and time.
				if (finalDateTimeFragment.getPositiveButtonText().equalsIgnoreCase(getResources().getString(R.string.ui_label_set))) {
					if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())) {
						if (entryDateTime == null || entryDateTime.isEmpty()) {
							String changedValue = format.format(date);
							// A duplicate shows the error inside the fragment and returns without
							// dismissing, so the user can pick again.
							if (isValueAlreadyAdded(changedValue, dateTimeValues)) {
								finalDateTimeFragment.getErrorTextView().setText(getResources().getString(R.string.multisearch_alreadyadded));
								finalDateTimeFragment.getErrorTextView().setVisibility(View.VISIBLE);
								return;
							}
							dateTimeValues.add(changedValue);
						} else { // editing a value
							String changedValue = format.format(date);
							if (!entryDateTime.equals(changedValue)) {
								if (isValueAlreadyAdded(changedValue, dateTimeValues)) {
									finalDateTimeFragment.getErrorTextView().setText(getResources().getString(R.string.multisearch_alreadyadded));
									finalDateTimeFragment.getErrorTextView().setVisibility(View.VISIBLE);
									return;
								}
								replaceValueInList(entryDateTime, changedValue, dateTimeValues);
							}
						}
						setSearchValue("", dateTimeValues, isSecondaryValue);
						finalDateTimeFragment.dismiss();
					} else {
						setSearchValue(format.format(date), null, isSecondaryValue);
						finalDateTimeFragment.dismiss();
					}
				} else { // positive button shows Next
					finalDateTimeFragment.setPositiveButtonText(getResources().getString(R.string.ui_label_set));
				}

	        }
	    	@Override
	        public void onNegativeButtonClick(Date date) {
		    	// Clear removes the edited entry in multi-value mode; in single-value mode the
		    	// value is set to an empty string even when the button read Cancel.
		    	if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())) {
					if (entryDateTime != null && !entryDateTime.isEmpty()) {
						removeValueFromList(entryDateTime, dateTimeValues);
					}
					setSearchValue("", dateTimeValues, isSecondaryValue);
				} else {
					setSearchValue("", null, isSecondaryValue);
				}
	        }
	    });
	}
	
	/**
	 * Time step of a two-step date-time entry: the date comes from calFromDatePicker and the time
	 * from this picker. Previous reopens the date/time picker for entryDate, and Set applies the
	 * same add, replace and duplicate rules as the other pickers.
	 */
	private void createTimePickerDialog(final String entryDate, final String entryDateTime, final boolean isSecondaryValue, final Calendar calFromDatePicker) {
		final List<String> dateTimeValues = zcCondition.getValues();
		final Dialog dialog = MobileUtil.getDialogWithDateOrTimePicker(false, this);
		final CustomTimePicker timepicker = (CustomTimePicker) dialog.findViewById(R.id.timePickeralone);
		Button set = (Button) dialog.findViewById(R.id.set);
		Button cancel = (Button)dialog.findViewById(R.id.cancel);
		final ProximaNovaTextView errorTextView = (ProximaNovaTextView) dialog.findViewById(R.id.error_textview);
		errorTextView.setText(getString(R.string.multisearch_alreadyadded));
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			((LinearLayout.LayoutParams) errorTextView.getLayoutParams()).bottomMargin = MobileUtil.dp2px(10, activity);
		}
		set.setText(getString(R.string.ui_label_set).toUpperCase());
		cancel.setText(getResources().getString(R.string.ui_label_previous).toUpperCase());
		final SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
		Calendar cal = Calendar.getInstance();
		TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				if (errorTextView.getVisibility() == View.VISIBLE) {
					errorTextView.setVisibility(View.GONE);
				}
			}
		};
		timepicker.setOnTimeChangedListener(timeListener);
		// initialize time
		if (entryDateTime != null) {
			try {
				cal.setTime(format.parse(entryDateTime));
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int minute = cal.get(Calendar.MINUTE);
				timepicker.setCurrentHour(hour);
				timepicker.setCurrentMinute(minute);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		dialog.show();
		final String currentDateTime = entryDateTime;
		set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar cal = Calendar.getInstance();
				cal.set(calFromDatePicker.get(Calendar.YEAR), calFromDatePicker.get(Calendar.MONTH), calFromDatePicker.get(Calendar.DAY_OF_MONTH),
						timepicker.getCurrentHour(), timepicker.getCurrentMinute());
				if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())) {
					if (currentDateTime == null || currentDateTime.isEmpty()) {
						String changedValue = format.format(cal.getTime());
						if (isValueAlreadyAdded(changedValue, dateTimeValues)) {
							errorTextView.setVisibility(View.VISIBLE);
							return;
						}
						dateTimeValues.add(changedValue);
					} else { // editing a value
						String changedValue = format.format(cal.getTime());
						if (!currentDateTime.equals(changedValue)) {
							if (isValueAlreadyAdded(changedValue, dateTimeValues)) {
								errorTextView.setVisibility(View.VISIBLE);
								return;
							}
							replaceValueInList(currentDateTime, changedValue, dateTimeValues);
						}
					}
					setSearchValue("", dateTimeValues, isSecondaryValue);
				} else {
					setSearchValue(format.format(cal.getTime()), null, isSecondaryValue);
				}
				dialog.dismiss();
			}
		});
		// Previous reopens the picker in date-time mode for the original entry and closes this
		// dialog without storing anything.
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar cal = Calendar.getInstance();
				cal.set(calFromDatePicker.get(Calendar.YEAR), calFromDatePicker.get(Calendar.MONTH), calFromDatePicker.get(Calendar.DAY_OF_MONTH),
						timepicker.getCurrentHour(), timepicker.getCurrentMinute());
				String changedValue = format.format(cal.getTime());
				createSwitchDateTimePickerDialog(entryDate, isSecondaryValue, false);
				dialog.dismiss();
			}
		});
		timepicker.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int action = motionEvent.getActionMasked();
				if (action == MotionEvent.ACTION_UP) {
					if (errorTextView.getVisibility() == View.VISIBLE) {
						errorTextView.setVisibility(View.GONE);
						return true;
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * Exact string equality, so a value counts as a duplicate only when formatted the same way; a
	 * null list holds nothing.
	 */
	private boolean isValueAlreadyAdded(String value, List<String> dateTimeValues) {
		if (dateTimeValues != null) {
			for (int i = 0; i < dateTimeValues.size(); i++) {
				String val = dateTimeValues.get(i);
				if (val.equals(value)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Single writer for picked or typed values. For operator 58 it stores the primary value
	 * together with the current text of the other field; for multi-value operators it stores the
	 * given list, or a new empty list for null; otherwise it stores one value. It then refreshes
	 * the display and the Done button.
	 */
	private void setSearchValue(String changedValue, List<String> listValues, boolean isSecondaryValue) {
		if (!isSecondaryValue) { // primary value
			// change into local zcCondition, if Done is entered, it will write into modelled object
			if (zcCondition.getOperator() == 58) {
				// The pair is read back later by splitting getValue() at ';' (see
				// getValuesForBetweenOperator).
				zcCondition.setValue(changedValue, secondarySearchString.getText().toString());
			} else if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())) {// value related condition
				List<String> tempValues = null;
				if (listValues == null) {
					tempValues = new ArrayList<String>();
				} else {
					tempValues = listValues;
				}
				// Callers pass the condition's own list after changing it in place.
				zcCondition.setValues(tempValues);
			} else { // Other cases
				zcCondition.setValue(changedValue);
			}
			if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())) {// value related condition
				// In multi-value mode changedValue is ignored; the rows are rebuilt from the list.
				handleValuesList(); // To handle listview items
			} else {
				searchString.setText(changedValue);
			}
		} else { // secondary value, used only for Between operator
			// The secondary field exists only for operator 58; for any other operator this branch
			// stores nothing.
			if (zcCondition.getOperator() == 58) {
				zcCondition.setValue(searchString.getText().toString(), changedValue);
				secondarySearchString.setText(changedValue);
			}
		}
		updateEnableStateOfDoneBtn();
	}
	
	/**
	 * ignoreFormat is forwarded to getFormattedSearchString; a null single value is shown as an
	 * empty string.
	 */
	private SpannableStringBuilder getSearchValueForView(boolean ignoreFormat) {
		if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())) { // multiple values
			return getFormattedSearchString(zcCondition, ignoreFormat);
		} else {
			String value = zcCondition.getValue();
			value = value == null ? "" : value;
			return new SpannableStringBuilder(value);
		}
	}

	/**
	 * Text dialog for typing a value. An empty initialValue adds a new entry; a non-empty one
	 * edits that entry, and emptying it removes the entry in multi-value mode. The positive
	 * button's listener is replaced so a duplicate can keep the dialog open.
	 */
	private void getInputForSearch(final boolean isSecondaryValue, final String initialValue) {
		final boolean isMultiSelectEnabled = ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator());
		// Takes a new list with the condition's current values.
		searchValues = new ArrayList<String>(zcCondition.getValues());
		LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View alertView = layoutinflater.inflate(R.layout.multisearch_value_inputlayout, null);
		final MultiSearchInputEditText searchEditText = (MultiSearchInputEditText)alertView.findViewById(R.id.searchvalue_edittext);
		ProximaNovaTextView  title = (ProximaNovaTextView)alertView.findViewById(R.id.title_textview);
		final ProximaNovaTextView  maxCountErrorTextview = (ProximaNovaTextView)alertView.findViewById(R.id.maxcount_error_textview);
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			((LinearLayout.LayoutParams) maxCountErrorTextview.getLayoutParams()).bottomMargin = MobileUtil.dp2px(10, activity);
		}
		maxCountErrorTextview.setVisibility(View.GONE);
		// The box takes one value at a time even in multi-value mode; the list is handled by the
		// rows.
		searchEditText.setIsMultipleValueInput(false);
		title.setText(getString(R.string.multisearch_label_value));
		searchEditText.setTextColor(Color.BLACK);
		searchEditText.setHorizontallyScrolling(false);
		searchEditText.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
		searchEditText.setLineSpacing(1,1);
		searchEditText.setGravity(Gravity.TOP);
		searchEditText.setVerticalScrollBarEnabled(true);
		searchEditText.setCursorVisible(true);
		// Two visible lines, growing vertically instead of scrolling sideways, since horizontal
		// scrolling is turned off.
		searchEditText.setMaxLines(2);
		searchEditText.setMaxCountLimit(MAX_SEARCH_VALUE_COUNT);
		final LinearLayout footerView = null;
		
		AlertDialog dialog = MobileUtil.getCustomViewDialogWithTwoButton(this, alertView, "");
		setInputType(searchEditText);
		final AlertDialog finalDialog = dialog;
		// Outside taps do not close the dialog, so the user leaves through its buttons.
		dialog.setCanceledOnTouchOutside(false);
		title.setVisibility(View.VISIBLE);
		searchEditText.setVisibility(View.VISIBLE);
		// The dialog keeps the keyboard visible and resizes its own window around it, unlike the
		// main screen.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		showKeyboard(searchEditText, dialog);


		SoftKeyboardHandledLinearLayout rootLayout = (SoftKeyboardHandledLinearLayout)alertView;
		// The back key inside the root layout clears the box's focus and hides the keyboard.
		rootLayout.setOnBackPressedListener(new SoftKeyboardHandledLinearLayout.OnBackPressedListener() {
			@Override
			public void onBackKeyPressed() {
				if (searchEditText.hasFocus()) {
					searchEditText.clearFocus();
					hideKeyboard(searchEditText, finalDialog);
				}
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				isEdittextFocused = false;
				hideKeyboard(searchEditText, finalDialog);
				if (footerView != null) {
					footerView.removeAllViews();
				}
			}
		});
		
		// Overriding the button after the dialog is built stops the default auto-dismiss, so the
		// duplicate check below can keep the dialog open.
		dialog.getButton(android.app.Dialog.BUTTON_POSITIVE).setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Editable value = searchEditText.getText();
				// In multi-value mode an unchanged value skips the duplicate check, so re-saving
				// the same text is allowed.
				if (isMultiSelectEnabled && (initialValue == null || !initialValue.equals(value.toString()))) {
					if (isValueAlreadyAdded(value.toString(), zcCondition.getValues())) {
						maxCountErrorTextview.setText(getString(R.string.multisearch_alreadyadded));
						animateEditText(searchEditText, maxCountErrorTextview);
						searchEditText.setIsErrorDisplayed(true);
						return;
					}
				}

				if (!isMultiSelectEnabled) {
					// Single values are stored as typed; an empty string clears the value.
					setSearchValue(value.toString(), null, isSecondaryValue);
				} else {
					// Editing: an empty result removes the old entry, any other text replaces it
					// in place. Adding: empty text adds nothing.
					if (initialValue != null && !initialValue.isEmpty()) { // edit the existing value 
						if (value.toString().isEmpty()) {
							removeValueFromList(initialValue, zcCondition.getValues());
						} else { // replace the existing value with new value
							replaceValueInList(initialValue, value.toString(), zcCondition.getValues());
						}
					} else { // To add new value into list
						if (!value.toString().isEmpty()) {
							zcCondition.getValues().add(value.toString());
						}
					}
					// changedValue is null here because setSearchValue ignores it in multi-value
					// mode.
					setSearchValue(null, zcCondition.getValues(), isSecondaryValue);
				}
				finalDialog.dismiss();
			}
		});
		// Limit and duplicate events from the box show their error text with a shake; any new
		// typing hides it again.
		if (isMultiSelectEnabled) {
			searchEditText.setOnLimitExceedListener(new MultiSearchInputEditText.OnLimitExceedListener() {
				@Override
				public void onMaxCountLimitExceed(boolean isLimitExceed) {
					if (isLimitExceed) {
						maxCountErrorTextview.setText(getString(R.string.multisearch_maxcountreacherror));
						animateEditText(searchEditText, maxCountErrorTextview);
					}
				}

				@Override
				public void onValueAlreadyAdded() {
					maxCountErrorTextview.setText(getString(R.string.multisearch_alreadyadded));
					animateEditText(searchEditText, maxCountErrorTextview);
				}

				// Every value passes this check.
				@Override
				public boolean isValidValue(String value, List<String> values) {
					return true;
				}

				@Override
				public void onUserInteractionStarted() {
					if (maxCountErrorTextview.getVisibility() == View.VISIBLE) {
						maxCountErrorTextview.setVisibility(View.GONE);
					}
				}
			});
		}
		searchEditText.setOnDonePressedListener(new MultiSearchInputEditText.OnDonePressedListener() {
			@Override
			public boolean onDonePressed() {
				// callOnClick, available from API 15, runs the listener directly; older releases
				// use performClick.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					finalDialog.getButton(DialogInterface.BUTTON_POSITIVE).callOnClick();
				} else {
					finalDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				}
				return true;
			}
		});
		// Prefills the box: for operator 58 the half being edited, in multi-value mode the entry
		// being edited, otherwise the stored value without separators.
		if (zcCondition.getOperator() == 58) {
			String value = zcCondition.getValue();
			searchEditText.setText(getValuesForBetweenOperator(value, !isSecondaryValue));
		} else if (isMultiSelectEnabled) {
			searchEditText.setIsMultipleValueInput(false);
			searchEditText.setText(initialValue);
		} else {
			searchEditText.setText(getSearchValueForView(true));
		}
		// Places the cursor after the prefilled text and focuses the box.
		if (searchEditText.getVisibility() == View.VISIBLE) {
			searchEditText.setSelection(searchEditText.getText().length());
			searchEditText.requestFocus();
		}
	}

	/**
	 * Keyboard by case: N-value operators get digits only; number and auto-number columns allow a
	 * sign and decimals; email and URL columns get their text variants; other columns get
	 * multi-line text. Every case uses a Done action key.
	 */
	private void setInputType(MultiSearchInputEditText searchEditText) {
		if (ZCCondition.isNvalueBasedCondition(zcCondition.getOperator())) {
			searchEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_FILTER);
		} else if (ZCFieldType.isNumberField(zcColumn.getType()) || zcColumn.getType().equals(ZCFieldType.AUTO_NUMBER)) {
			searchEditText.setInputType(InputType.TYPE_CLASS_NUMBER 
					| InputType.TYPE_NUMBER_FLAG_DECIMAL 
					| InputType.TYPE_NUMBER_FLAG_SIGNED 
					| InputType.TYPE_TEXT_VARIATION_FILTER);
		} else if (zcColumn.getType() != null && zcColumn.getType().equals(ZCFieldType.EMAIL)) {
			searchEditText.setInputType(InputType.TYPE_CLASS_TEXT 
										| InputType.TYPE_TEXT_FLAG_MULTI_LINE
										| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | 
										InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else if (zcColumn.getType() != null && zcColumn.getType().equals(ZCFieldType.URL)) {
			searchEditText.setInputType(InputType.TYPE_CLASS_TEXT 
										| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
										| InputType.TYPE_TEXT_VARIATION_URI 
										| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		} else { // Text field
			searchEditText.setInputType(InputType.TYPE_CLASS_TEXT 
										| InputType.TYPE_TEXT_FLAG_MULTI_LINE 
										| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
										| InputType.TYPE_TEXT_VARIATION_FILTER);
		}
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
	
	/**
	 * Null condition gives an empty string; otherwise the condition's values are formatted.
	 */
	private SpannableStringBuilder getFormattedSearchString(final ZCCondition zcCondition, boolean ignoreFormat) {
		SpannableStringBuilder searchString = new SpannableStringBuilder("");
		if (zcCondition == null) {
			return searchString;
		}
		return getFormattedSearchString(zcCondition.getValues(), ignoreFormat);
	}
	
	/**
	 * Joins values into one string. With ignoreFormat false the last value has no suffix:
	 * ["a","b"] gives "a, b"; with true every value gets one: "a, b, ". When the list holds six or
	 * more values, entries from the sixth on take ". " instead of ", ".
	 */
	private SpannableStringBuilder getFormattedSearchString(final List<String> searchValuesList, boolean ignoreFormat) {
		SpannableStringBuilder searchString = new SpannableStringBuilder("");
		if (searchValuesList == null || searchValuesList.size() <= 0) {
			return searchString;
		}
		for (int i = 0; i < searchValuesList.size(); i++) {
			int end;
			boolean appendSuffix = true;
			if (ignoreFormat) {
				appendSuffix = true;
			} else {
				if (i != searchValuesList.size() - 1) { // before last item
					appendSuffix = true;
				} else {
					appendSuffix = false;
				}
			}
			String value = "";
			String suffix = VALUE_SEPERATOR;
			// For a list of six or more, the sixth entry and later ones use the terminator.
			if (searchValuesList.size() >= MAX_SEARCH_VALUE_COUNT) {
				if (i+1 >= MAX_SEARCH_VALUE_COUNT) {
					suffix = VALUE_TERMINATOR;
				}
			}
			if (appendSuffix) {
				value = searchValuesList.get(i) + suffix;
			} else {
				value = searchValuesList.get(i);
			}
			searchString.append(value);
			end = searchString.length();
			if (appendSuffix) {
				// The span covers the first character of the suffix only, the comma or period, and
				// colours it black.
				searchString.setSpan(new ForegroundColorSpan(Color.BLACK), end - suffix.length(), end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return searchString;
	}
	
	/**
	 * A value counts as valid when there is at least one entry in multi-value mode, when both
	 * halves of the ';' pair are non-empty for operator 58 ("10;" fails), or when the single value
	 * is non-empty.
	 */
	private boolean isSearchValueValid() {
		if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())) {
			return zcCondition.getValues() != null && zcCondition.getValues().size() > 0;
		} else if (zcCondition.getOperator() == 58) {
			String value = zcCondition.getValue();
			int position = value.indexOf(";");
			String fromValue = value.substring(0, position);
			String toValue = value.substring(position+1);
			return (!fromValue.isEmpty() && !toValue.isEmpty());
		} else {
			return zcCondition.getValue() != null && !zcCondition.getValue().isEmpty();
		}
	}
	
	private boolean isValidString(String value) {
		if (value == null || value.isEmpty()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Removes only the first entry equal to the given string, in place, and returns the same list.
	 */
	private List<String> removeValueFromList(String entryDateTime, List<String> dateTimeList) {
		for (int i = 0; i < dateTimeList.size(); i++) {
			String dateTime = dateTimeList.get(i);
			if (dateTime.equals(entryDateTime)) {
				dateTimeList.remove(i);
				break;
			}
		}
		return dateTimeList;
	}
	
	/**
	 * Replaces every entry equal to the old string, in place; duplicates are refused when adding,
	 * so normally one entry matches.
	 */
	private List<String> replaceValueInList(String entryDateTime, String changedDateTime, List<String> dateTimeList) {
		for (int i = 0; i < dateTimeList.size(); i++) {
			String dateTime = dateTimeList.get(i);
			if (dateTime.equals(entryDateTime)) {
				dateTimeList.set(i, changedDateTime);
			}
		}
		return dateTimeList;
	}
	
	/**
	 * Applies the new configuration's display metrics and, when the system font scale changed,
	 * resizes the text in the root layout from the old scale to the new one.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
		float newFontScale = Settings.System.getFloat(getContentResolver(),Settings.System.FONT_SCALE, 1.0f);
		if(newFontScale != activityFontScale) {
			View rootView = findViewById(R.id.search_condition_layout_container);
			MobileUtil.updateFontSize(rootView, newFontScale, activityFontScale);
			// Stored so the next change is measured from the current scale.
			activityFontScale = newFontScale;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The app's configuration can fall behind the system's while the screen is paused, so it
		// is brought back in line on resume.
		if(MobileUtil.isAppConfigurationDifferentFromSystem(this)) {
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isNetworkAvailable) {

	}
	
	/**
	 * Only multi-value operators have a cap; the check is true once the list holds six or more
	 * values.
	 */
	private boolean isSearchValueLimitExceed() {
		if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.getOperator())) {
			List<String> valuesList = zcCondition.getValues();
			if (valuesList != null && valuesList.size() >= MAX_SEARCH_VALUE_COUNT) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Splits at the first ';': "10;20" gives "10" for the first value and "20" for the second; a
	 * null value gives an empty string.
	 */
	private String getValuesForBetweenOperator(String value, boolean isFirstValue) {
		if (value == null) {
			return "";
		}
		int position = value.indexOf(";");
		String resultValue;
		if (isFirstValue) {
			resultValue = value.substring(0, position);
		} else {
			resultValue = value.substring(position+1);
		}
		return resultValue == null ? "" : resultValue;
	}
	
	/**
	 * SHOW_IMPLICIT asks for the keyboard without forcing it; the dialog argument is not
	 * consulted.
	 */
	private void showKeyboard(View alertView, AlertDialog dialog) {
		imm.showSoftInput(alertView, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * Rebuilds the value rows from zcCondition's list, reusing rows already in listLayout and
	 * inflating only missing ones. The add-value field is hidden once six values exist, and the
	 * list itself is hidden when empty. Row listeners read holder.position when clicked, so reused
	 * rows keep working after values shift.
	 */
	private void handleValuesList() {
		List<String> values = zcCondition.getValues();
		searchString.setText("");
		setHintWithColor(searchString, getString(R.string.multisearch_hint_addvalue), true);
		if (values.size() >= MAX_SEARCH_VALUE_COUNT) {
			searchString.setVisibility(View.GONE);
		} else {
			searchString.setVisibility(View.VISIBLE);
		}
		if (values.size() > 0) {
			listLayout.setVisibility(View.VISIBLE);
		} else {
			listLayout.setVisibility(View.GONE);
		}
		for (int i = 0; i < values.size(); i++) { // Reuse existing rows, inflate missing ones
			View v = null;
			if (listLayout.getChildAt(i) != null) {
				v = listLayout.getChildAt(i);
			} else {
				v = inflater.inflate(R.layout.datevaluelist_singleitem, listLayout, false);
				ViewHolder holder1 = new ViewHolder(v, new DeleteIconClickListener() {
					@Override
					public void onDeleteIconClick(View itemView, View deleteIconView) {
						final ViewHolder holder = (ViewHolder) itemView.getTag();
						// Ignores taps on rows whose position is out of range or already deleted
						// (-1).
						if (zcCondition.getValues().size() <= holder.position || holder.position <= -1) {
							return;
						}
						ValueAnimator slideAnimator = null;
						// With a full list the add field is hidden, so it grows back as the row
						// shrinks. For a 48 px row and a 40 px field, once the animated row height
						// falls to 40 or less the field takes 40 minus that height, reaching 40 at
						// the end.
						if (zcCondition.getValues().size() == MAX_SEARCH_VALUE_COUNT) {
							int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
							int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
							searchString.measure(widthSpec, heightSpec);
							slideAnimator = ValueAnimator.ofInt(holder.itemView.getMeasuredHeight(), 0);
							final int hintTextViewHeight = searchString.getMeasuredHeight();
							// The row's contents are hidden at once so only its shrinking height
							// stays visible.
							holder.textview.setAlpha(0);
							holder.deleteIcon.setAlpha(0);
							holder.seperatorView.setAlpha(0);
							searchString.getLayoutParams().height = 0;
							searchString.setVisibility(View.VISIBLE);
							searchString.setHint("");
							slideAnimator.setDuration(250);
							slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(ValueAnimator valueAnimator) {
									int value = (Integer) valueAnimator.getAnimatedValue();
									ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
									layoutParams.height = value;
									holder.itemView.setLayoutParams(layoutParams);
									if (value <= hintTextViewHeight) {
										ViewGroup.LayoutParams layoutParams1 = searchString.getLayoutParams();
										layoutParams1.height = hintTextViewHeight - value;
										searchString.setLayoutParams(layoutParams1);
									}
								}
							});
							slideAnimator.addListener((getAnimatorListener(holder)));
							slideAnimator.start();
						} else {
							// With fewer than six values the field is already visible, so only the
							// row collapses.
							slideAnimator = MobileUtil.slideAnimatorVertical(holder.itemView, holder.itemView.getMeasuredHeight(), 0);
							holder.textview.setAlpha(0);
							holder.deleteIcon.setAlpha(0);
							holder.seperatorView.setAlpha(0);
							slideAnimator.setDuration(250);
							// The value itself is removed only when the animation ends, through
							// handleDeletion.
							slideAnimator.addListener((getAnimatorListener(holder)));
							slideAnimator.start();
						}

					}
				});
				holder1.deleteIcon.setTextColor(themeColor);
				// Date rows have no delete icon; their values are changed or cleared by tapping
				// the row and using the picker.
				if (ZCFieldType.isDateField(zcColumn)) {
					holder1.deleteIcon.setVisibility(View.GONE);
				} else {
					holder1.deleteIcon.setVisibility(View.VISIBLE);
				}
				v.setTag(holder1);
				// Tapping a row edits its value with the picker for date columns or the text
				// dialog otherwise.
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ViewHolder holder = (ViewHolder) view.getTag();
						if (zcCondition.getValues().size() <= holder.position || holder.position <= -1) {
							return;
						}
						String entryDateStr = zcCondition.getValues().get(holder.position);
						if (ZCFieldType.isDateField(zcColumn)) { // if it is date field type
							if (zcColumn.getType().equals(ZCFieldType.DATE)) {
								createSwitchDateTimePickerDialog(entryDateStr, false, true);
							} else if (zcColumn.getType().equals(ZCFieldType.DATE_TIME)) {
								createSwitchDateTimePickerDialog(entryDateStr, false, false);
							}
						} else { // if it is not date field type
							getInputForSearch(false, entryDateStr);
						}
					}
				});
				listLayout.addView(v);
			}
			final ViewHolder holder = (ViewHolder) v.getTag();
			// Position is rebound on every pass so each row matches its current index after
			// removals.
			holder.position = i;
			holder.textview.setText(values.get(i));
			// The separator is shown below the first five rows and hidden on the sixth, the last
			// one the cap allows.
			if (i < MAX_SEARCH_VALUE_COUNT-1) {
				holder.seperatorView.setVisibility(View.VISIBLE);
			} else {
				holder.seperatorView.setVisibility(View.GONE);
			}
		}
		// Surplus rows are dropped after the values shrink, removing from the end so no child is
		// skipped; handleDeletion also removes the deleted row itself before calling this.
		for (int i = listLayout.getChildCount() - 1; i >= values.size(); i--) {
			// Surplus rows are removed here.
			if (listLayout.getChildAt(i) != null) {
				listLayout.removeViewAt(i);
			}
		}
	}
	
	/**
	 * Callback from a row's delete icon, given the row view and the icon.
	 */
	public interface DeleteIconClickListener {
		void onDeleteIconClick(View itemView, View deleteIconView);
	}

	/**
	 * Views of one value row, stored in the row's tag; position is the row's index into the
	 * condition's values and is set to -1 once the row's value is deleted.
	 */
	private static class ViewHolder {
		int position;
		View seperatorView;
		public ProximaNovaTextView deleteIcon;
		ProximaNovaEditText textview;
		View itemView;
		ViewHolder(final View v, final DeleteIconClickListener listener) {
			itemView = v;
			textview = (ProximaNovaEditText) v.findViewById(R.id.date_value_textview);
			// Row text is shown but not editable; edits go through the row's click handler.
			textview.setFocusable(false);
			textview.setEditable(false);
			seperatorView = v.findViewById(R.id.seperatorView);
			deleteIcon = (ProximaNovaTextView) v.findViewById(R.id.delete_Icon);
			if (listener != null) {
				deleteIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						listener.onDeleteIconClick(v, deleteIcon);
					}
				});
			}
		}
	}

	private List<ZCChoice> getChoicesList() {
		return zcColumn.getChoices();
	}
	
	/**
	 * Returns the choices whose value equals any selected value, in the order of choiceslist;
	 * choices with a null value are skipped, and null or empty input gives an empty list.
	 */
	private List<ZCChoice> getSelectedChoices(List<ZCChoice> choiceslist, List<String> selectedValues) {
		List<ZCChoice> selectedChoices = new ArrayList<ZCChoice>();
		if (choiceslist == null || selectedValues == null || selectedValues.size() == 0) {
			return selectedChoices;
		}
		for (int i = 0; i < choiceslist.size(); i++) {
			String value = choiceslist.get(i).getValue();
			if (value == null) {
				continue;
			}
			for (int j = 0; j < selectedValues.size(); j++) {
				if (selectedValues.get(j).equals(value)) {
					selectedChoices.add(choiceslist.get(i));
					break;
				}
			}
		}
		return selectedChoices;
	}

	/**
	 * After 300 ms, focuses the search box; the recycler view is used only to post the delay.
	 */
	private void scrollToPosition(final RecyclerView recyclerView, final int position, final EditText searchBox) {
		recyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				searchBox.requestFocus();
			}
		}, 300);
	}

	/**
	 * After 300 ms, scrolls to the bottom and then focuses the box, so the box is in view when it
	 * gains focus.
	 */
	private void scrollToPosition(final ScrollView scrollView, final MultiSearchInputEditText searchBox) {
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
				searchBox.requestFocus();
			}
		}, 300);
	}
	
	private void animateEditText(RecyclerView recyclerView, final EditText searchBox, final TextView errorTextview) {
		final Animation anim = AnimationUtils.loadAnimation(activity, R.anim.shake_animation);
		// When the error is first shown and an adapter exists, the adapter is notified and the
		// shake is posted, so it starts after the list has laid out with the new error line.
		if (errorTextview.getVisibility() == View.GONE && recyclerView != null && recyclerView.getAdapter() != null) {
			errorTextview.setVisibility(View.VISIBLE);
			((MultiSearchChoiceListAdapter)recyclerView.getAdapter()).notifyDataSetChanged();
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					searchBox.startAnimation(anim);
				}
			});
		} else {
			errorTextview.setVisibility(View.VISIBLE);
			searchBox.startAnimation(anim);
		}
	}

	/**
	 * Shows the error text and shakes the box.
	 */
	private void animateEditText(final MultiSearchInputEditText searchBox, final ProximaNovaTextView errorTextview) {
		final Animation anim = AnimationUtils.loadAnimation(activity, R.anim.shake_animation);
		errorTextview.setVisibility(View.VISIBLE);
		searchBox.startAnimation(anim);
	}

	private void hideKeyboard(View view, AlertDialog dialog) {
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}


	/**
	 * With setOnlyTextColor true the whole hint is coloured with themeColor; otherwise the hint
	 * keeps the view's default colour.
	 */
	private void setHintWithColor(TextView view, String text, boolean setOnlyTextColor) {

		if (setOnlyTextColor) {
			SpannableString hintText = new SpannableString(text);
			hintText.setSpan(new ForegroundColorSpan(themeColor), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.setHint(hintText);
		} else {
			view.setHint(text);
		}
	}

	private boolean isOtherChoicesAvailable() {
		return false;
	}

	
	/**
	 * For list input the negative button reads Next and fires the box's enter action; otherwise it
	 * reads Cancel and dismisses. Nothing happens without a dialog or a negative button.
	 */
	private void setNegativeButtonAction(final AlertDialog dialog, boolean isListView, final MultiSearchInputEditText editText) {
		if (dialog != null && dialog.getButton(android.app.Dialog.BUTTON_NEGATIVE) != null) {
			if (isListView) {
				Button negativeButton = dialog.getButton(android.app.Dialog.BUTTON_NEGATIVE);
				negativeButton.setText(getString(R.string.ui_label_next));
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						editText.triggerEnterAction();
					}
				});
				return;
			} else {
				Button negativeButton = dialog.getButton(android.app.Dialog.BUTTON_NEGATIVE);
				negativeButton.setText(getString(R.string.ui_label_cancel));
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				return;
			}
		}
	}

	/**
	 * Only the end of the animation matters: it deletes the row's value, so a cancelled animation
	 * deletes nothing.
	 */
	private Animator.AnimatorListener getAnimatorListener(final ViewHolder holder) {
		return new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				handleDeletion(holder);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		};
	}

	/**
	 * Removes the value by its text, drops the row at its index so later rows shift up, and marks
	 * the holder with -1 so a repeat callback is ignored before handleValuesList rebinds the
	 * remaining rows.
	 */
	private void handleDeletion(ViewHolder holder) {
		if (zcCondition.getValues() == null || zcCondition.getValues().size() <= holder.position || holder.position <= -1)  {
			return;
		}
		// The Done state is updated right after the removal, since the list may now be empty.
		removeValueFromList(zcCondition.getValues().get(holder.position), zcCondition.getValues());
		updateEnableStateOfDoneBtn();
		if (listLayout.getChildAt(holder.position) != null) {
			listLayout.removeViewAt(holder.position);
		}
		holder.position = -1;
		handleValuesList();
	}

	/**
	 * Values are kept when the operator changes within the same operator type and reset for the
	 * new operator when the type changes.
	 */
	private void resetValuesInZCCondition(int oldOperator, int newOperator) {
		int oldOperatorType = ZCCondition.getOperatorType(oldOperator);
		int newOperatorType = ZCCondition.getOperatorType(newOperator);
		if (oldOperatorType != newOperatorType) {
			zcCondition.resetCondition(newOperator);
		}
	}
	
	public boolean isFooterEdittextFocused() {
		return isEdittextFocused;
	}

	/**
	 * Done is enabled when a condition existed on entry (so it can be cleared), when the operator
	 * takes no value, or when the current value is valid; a disabled Done is dimmed to 40% and
	 * ignores taps.
	 */
	private void updateEnableStateOfDoneBtn() {
		boolean enableDoneBtn;
		if ((isConditionExists || !ZCCondition.isSearchValueBasedCondition(zcCondition.getOperator()))
			|| isSearchValueValid()) {
			enableDoneBtn = true;
		} else {
			enableDoneBtn = false;
		}
		if (enableDoneBtn) {
			doneActionView.findViewById(R.id.doneActionTextView).setAlpha(1f);
			doneActionView.setEnabled(true);
		} else {
			doneActionView.findViewById(R.id.doneActionTextView).setAlpha(0.4f);
			doneActionView.setEnabled(false);
		}
	}
}
