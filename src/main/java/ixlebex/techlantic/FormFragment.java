/*
 * Drives one form screen through a single state field: startTask records which job to do, a fresh
 * ZCAsyncTask calls doInBackground off the main thread and onPostExecute back on it, and both
 * switch on that state. Loading ends in buildForm, which creates the field and button layouts that
 * call back into the fragment as values are typed, picked or submitted. Changes flow through
 * checkAndCallOnUserInput, which runs rules at once and queues server scripts one task at a time.
 * Clicks flow through doButtonClick, which validates and then sends the form, stores it in the
 * offline tables or hands a subform row to its parent. Pickers and other screens exchange objects
 * through MobileUtil user objects rather than intent extras, and their results return through
 * onActivityResult to the field saved in pickerField.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zoho.creator.framework.apiutil.FormAPIUtil;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCButtonType;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCUserInput;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.form.ZCRule;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The form screen. It is hosted by FormActivity (add from a report, edit, bulk edit, add to a
 * lookup, a subform row, a bulk submission or offline entry, the feedback form), by the
 * application dashboard for a form component, and inline in HTML and markup pages. It loads the
 * ZCForm in a ZCAsyncTask, shows a ZCFieldlLayoutAndroid per field and a ZCButtonLayout per
 * button, runs the form's rules and the fields' on-user-input scripts as values change, checks
 * the mandatory fields and sends the form for the clicked button; without a network the entry is
 * kept in the offline tables of RecordsDBHelper and sent later by the offline service.
 */
public class FormFragment extends ZCFragment implements ZCTaskInvoker, ZCFormMethodsInterface {

    /**
     * Task states: what doInBackground and onPostExecute do.
     */
    static final int LOAD_FORM = 101;
    /**
     * Each startTask call stores one of these in state, and both callbacks of that task read it,
     * so state holds whichever job startTask asked for last.
     */
    static final int BUTTON_CLICK = 102;
    static final int ON_USER_INPUT = 103;
    static final int OFFLINE_SUBMIT = 104;
    static final int ADD_SUBFORM_ROW = 105;

    /**
     * The feedback form lives in the application that also keeps the users' statistics.
     */
    private static final String FEEDBACK_APP_OWNER = "charles";
    /**
     * Together with the owner constant these build the feedback component in readEntryDetails,
     * with the form link name in both name slots and -1 as the component id.
     */
    private static final String FEEDBACK_APP_LINK_NAME = "mobile-users-stats";
    private static final String FEEDBACK_FORM_LINK_NAME = "Feedback";

    /**
     * Offline values: several choices are joined by this, a file value keeps its parts apart with
     * FILE_PART_SEPARATOR (the formats ZCOfflineUtil.getRecordValueForOfflineValue reads back).
     */
    static final String MULTI_CHOICE_SEPARATOR = "#@zc_comma@#";
    /**
     * An image is stored as field name, path and file name joined by this, with the annotation
     * JSON as a fourth part when the field annotates; audio and video keep only path and file
     * name; see getOfflineValue.
     */
    static final String FILE_PART_SEPARATOR = "@zcfp@";
    /**
     * An external field's single choice is stored as its key, this separator, then its value, so
     * both are kept.
     */
    static final String EXTERNAL_CHOICE_SEPARATOR = "#split#";

    /**
     * Set by startTask before the task is created and read by both task callbacks.
     */
    private int state = LOAD_FORM;
    /**
     * Only the newest task is referenced; onDestroy cancels it while it is unfinished, and
     * isAsyncTaskRunning reports on it.
     */
    private ZCAsyncTask formTask = null;
    private boolean isTaskCancelledSuccess = false;
    /**
     * These three are read through the ZCTaskInvoker getters. startTask and doButtonClick switch
     * them between two settings: the network error layout with croutons off, or reload id 0 with
     * croutons on for script runs, added subform rows and online sends.
     */
    private int progressBarId = R.id.relativelayout_progressbar;
    private int reloadPageId = R.id.networkerrorlayout;
    private boolean showCrouton = false;

    private View fragmentView = null;
    private LinearLayout fieldsContainer = null;
    private LinearLayout buttonsContainer = null;
    private ScrollView scrollView = null;
    /**
     * Focus target of requestFocusToDummyView when no dummy edit text was given by an embedding
     * page.
     */
    private View dummyView = null;
    /**
     * Assigned in onCreateView before readEntryDetails, which reads the hosting activity's intent
     * through it; code reached before onCreateView would find it null.
     */
    private Activity mActivity = null;

    /**
     * Set by readEntryDetails, newEmbeddedFormFragment or setZCComponent; the default branch of
     * loadForm needs it and throws when it is null.
     */
    private ZCComponent zcComponent = null;
    private ZCForm zcForm = null;
    /**
     * What the form is opened for: a ZCForm form type (FORM_ENTRY_TYPE of FormActivity).
     */
    private int formEntryType = ZCForm.FORM_ADD;
    private boolean isFeedbackForm = false;
    private boolean isSubFormEntry = false;
    private boolean isSubFormEditEntry = false;
    /**
     * -1 when adding a row; when editing, the row's index in baseSubFormField's entries, which
     * prepareSubFormEntry and saveSubFormEntry check against the entry count before use.
     */
    private int subformRecordIndex = -1;
    /**
     * Both are read in prepareSubFormEntry from user objects the parent form left; a missing
     * subform field cancels the row screen.
     */
    private ZCForm parentForm = null;
    private ZCField baseSubFormField = null;
    private boolean isBulkSubmissionEntry = false;
    private boolean isOfflineEntryEdit = false;
    /**
     * Key of this entry's row in the form's offline table: from RECORDLINKID, or the bulk
     * submission record's id set in loadForm; storeEntryOffline writes under it for bulk and
     * offline edits, so that row is replaced instead of a second one added.
     */
    private long offlineRecordId = -1;
    private ZCField baseLookupField = null;

    /**
     * Set only by newEmbeddedFormFragment. An embedded form reads no intent, leaves the current
     * form to its host and does not finish its activity, since finishEntry returns at once for it.
     */
    private boolean isEmbedded = false;
    private ZCHtmlTag embedHtmlTag = null;
    private ProximaNovaEditText embedDummyEditText = null;
    private Fragment embedParentFragment = null;

    /**
     * Set by each value that passes through onFieldValuePicked, and by hosts through
     * setExitFormWithAlert; success, reset and the confirmed exit clear it, and onBackPressed asks
     * before leaving only while it is true.
     */
    private boolean isExitFormWithAlert = false;
    private boolean isRetainActionLoader = false;
    /**
     * Blocks doButtonClick and onFieldValueClicked while a send or offline save is under way;
     * onPostExecute clears it for those two states, as do resetCurrentOnUserInputFields and
     * setIsSubmitting.
     */
    private boolean isSubmitting = false;
    /**
     * Keeps script runs to one task at a time: checkAndCallOnUserInput starts a task only while
     * this is false, and onPostExecute starts the next one itself for fields queued meanwhile.
     */
    private boolean isOnUserInputRunning = false;
    /**
     * Set through setButtonClickDone and cleared at the start of each doButtonClick; onPostExecute
     * replays the click held in zcButton when it is true once the scripts finish.
     */
    private boolean isButtonClickDone = false;
    /**
     * False only while buildForm empties the containers and maps; hosts read it through
     * isRemoveLayoutDone.
     */
    private boolean isRemoveLayoutDone = true;
    private ZCButton zcButton = null;
    private ZCActionResult actionResult = null;
    /**
     * Fields waiting for their scripts, filled on the main thread. doInBackground works on a
     * snapshot in runningOnUserInputFields so this list can keep growing, and onPostExecute
     * removes only the snapshot's fields. Example: A changes and a task runs for [A]; B changes
     * meanwhile, giving [A, B]; afterwards removing [A] leaves [B], so a second task runs for B.
     */
    private List<ZCField> currentOnUserInputFields = new ArrayList<ZCField>();
    private List<ZCField> runningOnUserInputFields = new ArrayList<ZCField>();
    /**
     * Field whose picker screen or dialog is open; onActivityResult applies most results to it and
     * setTempChoices forwards to it.
     */
    private ZCField pickerField = null;
    private String cameraImagePath = null;

    /**
     * Keyed by field name and filled only by buildForm, so a field a bulk edit does not show has
     * no layout; error display, reBuildUI and picked values look layouts up here and skip fields
     * without one.
     */
    private HashMap<String, ZCFieldlLayoutAndroid> fieldLayouts = new HashMap<String, ZCFieldlLayoutAndroid>();
    private List<ZCButtonLayout> buttonLayouts = new ArrayList<ZCButtonLayout>();
    /**
     * Images picked in this form, keyed by field name; getBitmapFromCache checks it before
     * bitmapCache, and resetButtonClick clears it.
     */
    private HashMap<String, Bitmap> bitMapHashMap = new HashMap<String, Bitmap>();
    private LruCache<String, Bitmap> bitmapCache = null;
    private PaymentHandling paymentHandling = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a share of the memory this process may use keeps images of the form's records
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        // The capacity is in kilobytes, an eighth of the heap limit: with maxMemory at 268435456
        // bytes, 268435456 / 1024 / 8 = 32768 KB.
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Kilobytes as well, so entries are weighed in the cache's own unit: a 1280 by 960
                // bitmap at four bytes a pixel counts 4915200 / 1024 = 4800.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        fragmentView = inflater.inflate(R.layout.layout_form_fragment, container, false);
        fieldsContainer = (LinearLayout) fragmentView.findViewById(R.id.layoutForFormFields);
        buttonsContainer = (LinearLayout) fragmentView.findViewById(R.id.layoutForFormButtons);
        scrollView = (ScrollView) fragmentView.findViewById(R.id.formScrollView);
        dummyView = fragmentView.findViewById(R.id.formDummyEditText);
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);
        // Must run before the branch below, as it sets isSubFormEntry and the entry type that
        // loadForm switches on.
        readEntryDetails();
        // Publishes this fragment under FORM_FRAGMENT_OBJ for other screens; onResume and
        // onFieldValueClicked publish it again so the form in front holds the key.
        MobileUtil.setUserObject("FORM_FRAGMENT_OBJ", this);
        if (isSubFormEntry) {
            // a row of a subform is entered in memory; the parent form sends it
            prepareSubFormEntry();
            buildForm();
        } else {
            startTask(LOAD_FORM);
        }
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobileUtil.setUserObject("FORM_FRAGMENT_OBJ", this);
    }

    @Override
    public void onDestroy() {
        // Cancels only a task still pending or running; the outcome is kept for
        // isTaskCancelledSuccess.
        if (formTask != null && formTask.getStatus() != AsyncTask.Status.FINISHED) {
            isTaskCancelledSuccess = formTask.cancel(true);
        }
        // Clears the key only while it still names this fragment, so a newer form's registration
        // survives this one's destruction.
        if (MobileUtil.getUserObject("FORM_FRAGMENT_OBJ") == this) {
            MobileUtil.setUserObject("FORM_FRAGMENT_OBJ", (FormFragment) null);
        }
        super.onDestroy();
    }

    /**
     * Reads what the form is opened for from the hosting FormActivity's intent; in the dashboard
     * and in pages the form of the current (or embedded) component is added to.
     */
    private void readEntryDetails() {
        if (isEmbedded) {
            // An embedded form always adds; its component was set by newEmbeddedFormFragment, and
            // a tag's field-value params become the component's query string before the load.
            formEntryType = ZCForm.FORM_ADD;
            if (embedHtmlTag != null && embedHtmlTag.getFieldValueParams() != null && embedHtmlTag.getFieldValueParams().length() > 0) {
                zcComponent.setQueryString(embedHtmlTag.getFieldValueParams());
            }
            return;
        }
        // Done before the FormActivity check so a form hosted by the dashboard still loads the
        // current component.
        if (zcComponent == null) {
            zcComponent = ZOHOCreator.getCurrentComponent();
        }
        // Other hosts carry no entry extras, so the form opens for adding.
        if (!(mActivity instanceof FormActivity)) {
            return;
        }
        Intent intent = mActivity.getIntent();
        isFeedbackForm = intent.getBooleanExtra("IS_FEEDBACK_FORM", false);
        isSubFormEntry = intent.getBooleanExtra("isSubFormEntry", false);
        isSubFormEditEntry = intent.getBooleanExtra("isSubFormEditEntry", false);
        subformRecordIndex = intent.getIntExtra("subformRecordIndex", -1);
        formEntryType = intent.getIntExtra("FORM_ENTRY_TYPE", ZCForm.FORM_ADD);
        // Counts as a bulk submission entry only when both extras are true.
        isBulkSubmissionEntry = intent.getBooleanExtra("BULK_SUBMISSION", false) && intent.getBooleanExtra("BULK_SUBMISSION_RECORD_EDIT", false);
        isOfflineEntryEdit = intent.getBooleanExtra("OFFLINE_ENTRY_EDIT", false);
        // Read for every FormActivity host; loadForm reads the same extra again as the report
        // record's id for an edit.
        offlineRecordId = intent.getLongExtra("RECORDLINKID", -1);
        if (isFeedbackForm) {
            zcComponent = new ZCComponent(FEEDBACK_APP_OWNER, FEEDBACK_APP_LINK_NAME, "form", FEEDBACK_FORM_LINK_NAME, FEEDBACK_FORM_LINK_NAME, -1);
        } else if (isOfflineEntryEdit && intent.getStringExtra("TOCONSTRUCTCOMP") != null) {
            // app_split_owner_split_form_split_display name of the stored entries' form
            String[] parts = intent.getStringExtra("TOCONSTRUCTCOMP").split("_split_");
            // Example: three parts a, b, c give owner b, app a and c in both name slots; a fourth
            // part d takes the slot before the link name. Fewer than three parts keep the current
            // component.
            if (parts.length >= 3) {
                zcComponent = new ZCComponent(parts[1], parts[0], "form", parts.length > 3 ? parts[3] : parts[2], parts[2], -1);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Background work
    // ---------------------------------------------------------------------------------------

    private void startTask(int taskState) {
        state = taskState;
        if (taskState == ON_USER_INPUT || taskState == ADD_SUBFORM_ROW) {
            // a failed script shows its error in a toast and leaves the form as it is
            setReloadPageId(0);
            setShowCrouton(true);
        } else {
            // Every other job restores the network error layout with croutons off.
            setReloadPageIdAfterOnUserInput();
        }
        // The loader type is switched only for the send and the offline save, before the task
        // starts.
        if (taskState == BUTTON_CLICK || taskState == OFFLINE_SUBMIT) {
            MobileUtil.setLoaderType(999);
        }
        // A new task each time, since an AsyncTask can execute only once; formTask then refers to
        // the newest.
        formTask = new ZCAsyncTask(this);
        formTask.execute();
    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        if (state == LOAD_FORM) {
            zcForm = loadForm();
            // A null form becomes an error here, so buildForm is not reached with nothing to
            // build.
            if (zcForm == null) {
                throw new ZCException(getString(R.string.error_occured_try_again_later), 2);
            }
        } else if (state == BUTTON_CLICK) {
            actionResult = FormAPIUtil.buttonClick(zcButton, false);
        } else if (state == ON_USER_INPUT) {
            // Snapshot of the queue, so fields added on the main thread while this runs wait for
            // the next task.
            runningOnUserInputFields = new ArrayList<ZCField>(currentOnUserInputFields);
            for (ZCField field : runningOnUserInputFields) {
                if (isSubFormEntry) {
                    // A new row takes the index it will have once appended: with three rows
                    // entered, its scripts run as index 3 with record id -1.
                    int rowIndex = isSubFormEditEntry ? subformRecordIndex : baseSubFormField.getSubFormEntriesSize();
                    long rowId = isSubFormEditEntry && subformRecordIndex >= 0 ? baseSubFormField.getSubFormEntry(subformRecordIndex).getRecordId() : -1;
                    // The field's script runs first, then the formula-field script for the same
                    // field; the main-form branch below keeps that order.
                    FormAPIUtil.executeOnUserInputForSubFormField(zcForm, field, rowIndex, rowId);
                    FormAPIUtil.executeOnUserInputForSubFormFieldForFormulaField(zcForm, field, rowIndex, rowId);
                } else {
                    FormAPIUtil.executeOnUserInput(field, zcForm, false);
                    FormAPIUtil.executeOnUserInputForFormulaField(field, zcForm, false);
                }
            }
        } else if (state == ADD_SUBFORM_ROW) {
            // Runs after saveSubFormEntry has appended the row, with the parent form, the subform
            // field and the row's form.
            FormAPIUtil.executeOnAddRowForSubForm(parentForm, baseSubFormField, zcForm);
        } else if (state == OFFLINE_SUBMIT) {
            // The database writes happen here, off the main thread.
            storeEntryOffline();
        }
    }

    @Override
    public void onPostExecute() {
        // A detached fragment drops the result, for example when the user left the screen while
        // the task ran.
        if (getActivity() == null) {
            return;
        }
        if (state == LOAD_FORM) {
            buildForm();
        } else if (state == BUTTON_CLICK) {
            // Cleared before the result is handled, so a failed send can be tried again from the
            // form.
            isSubmitting = false;
            onButtonClickResult();
        } else if (state == ON_USER_INPUT) {
            isOnUserInputRunning = false;
            // Only the fields of the finished run leave the queue; fields changed during it stay.
            currentOnUserInputFields.removeAll(runningOnUserInputFields);
            setReloadPageIdAfterOnUserInput();
            // Redraws the fields and buttons whose rebuild flags the scripts set.
            reBuildUI();
            // a field changed while the scripts ran has its scripts run now, and a button pressed
            // meanwhile is done after them
            if (!currentOnUserInputFields.isEmpty()) {
                isOnUserInputRunning = true;
                startTask(ON_USER_INPUT);
            } else if (isButtonClickDone && zcButton != null) {
                // true: a replayed click is validated again against the values the scripts left.
                doButtonClick(zcButton, true);
            }
        } else if (state == ADD_SUBFORM_ROW) {
            setReloadPageIdAfterOnUserInput();
            // The row is already in the parent's subform field; the row screen closes with success
            // after the add-row script.
            finishEntry(Activity.RESULT_OK, null);
        } else if (state == OFFLINE_SUBMIT) {
            isSubmitting = false;
            isExitFormWithAlert = false;
            ZCToast.makeText(mActivity, getString(R.string.form_message_savedoffline), Toast.LENGTH_LONG).show(true);
            // An offline save ends like a successful send: FormActivity closes, other hosts reload
            // the form.
            afterSuccessfulEntry();
        }
    }

    /**
     * The form to show, by what it is opened for.
     */
    private ZCForm loadForm() throws ZCException {
        ZCForm form;
        if (formEntryType == ZCForm.FORM_BULK_EDIT || isBulkSubmissionEntry) {
            // the bulk edit form and the form of the bulk submissions were loaded by the report
            // or the bulk submission screen
            form = ZOHOCreator.getCurrentForm();
            // Only a bulk submission gets values; both cases return before offline values,
            // setCurrentForm and the sync status below.
            if (form != null && isBulkSubmissionEntry) {
                Object entry = MobileUtil.getUserObject("BULKSUBMITENTRY");
                if (entry instanceof ZCRecord) {
                    setValuesFromRecord(form, (ZCRecord) entry);
                    // Its record id becomes the offline row key, so storeEntryOffline overwrites
                    // that row.
                    offlineRecordId = ((ZCRecord) entry).getRecordId();
                }
            }
            return form;
        }
        if (formEntryType == ZCForm.FORM_ADD_TO_LOOKUP) {
            // The lookup field was left under LOOKUP_FIELD by the screen that opened this form.
            baseLookupField = (ZCField) MobileUtil.getUserObject("LOOKUP_FIELD");
            form = FormAPIUtil.getLookedUpFormForNewEntry(baseLookupField);
        } else if (formEntryType == ZCForm.FORM_EDIT && !isOfflineEntryEdit) {
            ZCReport report = ZOHOCreator.getCurrentView();
            long recordId = mActivity.getIntent().getLongExtra("RECORDLINKID", -1);
            // findRecord returns an empty record with the id when the report does not list it, so
            // this call always gets a record.
            form = FormAPIUtil.getFormForEditRecord(report, findRecord(report, recordId), false);
        } else if (formEntryType == ZCForm.FORM_ADD_FROM_VIEW) {
            form = FormAPIUtil.getFormForAddRecord(ZOHOCreator.getCurrentView(), null, null, null, null, false);
            setCalendarDates(form);
        } else {
            if (zcComponent == null) {
                throw new ZCException(getString(R.string.error_occured_try_again_later), 2);
            }
            // Also reached when editing an offline entry; that form is filled from its offline row
            // below.
            form = FormAPIUtil.getForm(zcComponent, false);
        }
        // Applied after loading, so the stored values replace the form's defaults.
        if (form != null && isOfflineEntryEdit) {
            setValuesFromOfflineEntry(form, offlineRecordId);
        }
        // An embedded form leaves the current form to the screen that hosts the page.
        if (form != null && !isEmbedded) {
            ZOHOCreator.setCurrentForm(form);
        }
        if (form != null) {
            ZCOfflineUtil.setDBSyncStatus(form);
        }
        return form;
    }

    private static ZCRecord findRecord(ZCReport report, long recordId) {
        if (report != null) {
            // Linear search of the records the report holds in memory.
            for (ZCRecord record : MobileUtil.getRecords(report)) {
                if (record.getRecordId() == recordId) {
                    return record;
                }
            }
        }
        // A record with no values; callers that copy into it, as afterSuccessfulEntry does, then
        // change nothing.
        return new ZCRecord(recordId, new ArrayList<ZCRecordValue>());
    }

    /**
     * A calendar opens the form of its report with the dates of the dragged time range.
     */
    private void setCalendarDates(ZCForm form) {
        Intent intent = mActivity.getIntent();
        setFieldText(form, intent.getStringExtra("START_DATE_FIELD"), intent.getStringExtra("CAL_SELECTED_STARTDATE"));
        setFieldText(form, intent.getStringExtra("END_DATE_FIELD"), intent.getStringExtra("CAL_SELECTED_ENDDATE"));
    }

    private static void setFieldText(ZCForm form, String fieldLinkName, String value) {
        // Any missing name or value leaves the form untouched; the text is set as given, without
        // parsing it as a date.
        if (form == null || fieldLinkName == null || value == null) {
            return;
        }
        ZCField field = form.getField(fieldLinkName);
        if (field != null && field.getRecordValue() != null) {
            field.getRecordValue().setValue(value);
        }
    }

    /**
     * Fills the form with a stored entry's values (a bulk submission being edited).
     */
    static void setValuesFromRecord(ZCForm form, ZCRecord record) {
        for (ZCRecordValue value : record.getValues()) {
            // Values without a field are skipped, fields are matched by name, and subform fields
            // keep their own rows.
            if (value == null || value.getField() == null) {
                continue;
            }
            ZCField field = form.getField(value.getField().getFieldName());
            if (field != null && field.getType() != ZCFieldType.SUB_FORM) {
                field.setRecordValue(copyRecordValue(field, value));
            }
        }
    }

    /**
     * Fills the form with an entry kept offline, read back from its offline table.
     */
    private static void setValuesFromOfflineEntry(ZCForm form, long recordId) {
        // The row is found by its REC_ID as text; no row leaves the form with its defaults.
        HashMap<String, String> row = ZOHOCreator.getRecordDBHelper().readValueFromTableWithRecId(getOfflineTableName(form, null), Long.toString(recordId));
        if (row == null) {
            return;
        }
        for (ZCField field : form.getFields()) {
            // Only columns the row has are applied, and sections carry no value.
            if (!row.containsKey(field.getFieldName()) || field.getType() == ZCFieldType.SECTION) {
                continue;
            }
            ZCRecordValue value = ZCOfflineUtil.getRecordValueForOfflineValue(row.get(field.getFieldName()), form, field);
            // A subform column holds row ids, read into rows separately; the value computed above
            // is not used for it.
            if (field.getType() == ZCFieldType.SUB_FORM) {
                readOfflineSubFormRows(form, field, row.get(field.getFieldName()));
            } else if (value != null) {
                if (field.getRecordValue() != null) {
                    // The choices the current value offers are carried over, so the picker still
                    // lists them.
                    value.addChoices(new ArrayList<ZCChoice>(field.getRecordValue().getChoices()));
                }
                field.setRecordValue(value);
            }
        }
    }

    private static void readOfflineSubFormRows(ZCForm form, ZCField subFormField, String rowIds) {
        // Cleared first, so reading again does not double the rows; an empty id list leaves none.
        subFormField.getSubFormEntries().clear();
        if (rowIds == null || rowIds.isEmpty()) {
            return;
        }
        ZCForm subForm = subFormField.getSubForm();
        // Ids come comma-separated as getOfflineValues wrote them: "17,18" gives two rows. A
        // missing row still yields a row, each field parsed from an empty string.
        for (String rowId : rowIds.split(",")) {
            HashMap<String, String> row = ZOHOCreator.getRecordDBHelper().readValueFromTableWithRecId(getOfflineTableName(form, subForm), rowId);
            List<ZCRecordValue> values = new ArrayList<ZCRecordValue>();
            for (ZCField field : subForm.getFields()) {
                values.add(ZCOfflineUtil.getRecordValueForOfflineValue(row == null ? "" : row.get(field.getFieldName()), subForm, field));
            }
            // Rows read back get record id -1, the id saveSubFormEntry gives new rows.
            subFormField.addSubFormEntry(new ZCRecord(-1, values));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Building the form
    // ---------------------------------------------------------------------------------------

    /**
     * The fields a bulk edit changes are the ones picked for it; otherwise every field.
     */
    private List<ZCField> getFieldsToShow() {
        // A bulk edit with no picked fields falls back to all fields.
        if (formEntryType == ZCForm.FORM_BULK_EDIT && !zcForm.getBulkEditFields().isEmpty()) {
            return zcForm.getBulkEditFields();
        }
        return zcForm.getFields();
    }

    private void buildForm() {
        if (zcForm == null || fragmentView == null) {
            return;
        }
        // The containers and both maps are emptied together, so no stale layout is found by name;
        // the flag is false only during this.
        isRemoveLayoutDone = false;
        fieldsContainer.removeAllViews();
        buttonsContainer.removeAllViews();
        fieldLayouts.clear();
        buttonLayouts.clear();
        isRemoveLayoutDone = true;

        // A form in a page shows its title unless its tag says it has none; without a tag the
        // title shows.
        if (isEmbedded && (embedHtmlTag == null || embedHtmlTag.hasTitle())) {
            ProximaNovaTextView titleView = (ProximaNovaTextView) fragmentView.findViewById(R.id.formTitleTextView);
            titleView.setText(zcForm.getComponentName());
            titleView.setVisibility(View.VISIBLE);
        }
        // the rules decide which fields start hidden or disabled
        executeAllRules(zcForm);
        // One layout per shown field, in form order, registered by name for later lookups.
        for (ZCField field : getFieldsToShow()) {
            ZCFieldlLayoutAndroid fieldLayout = new ZCFieldlLayoutAndroid(mActivity, this, field);
            fieldLayouts.put(field.getFieldName(), fieldLayout);
            fieldsContainer.addView(fieldLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        buildButtons();
        showAlertMessages();
    }

    private void buildButtons() {
        List<ZCButton> buttons = new ArrayList<ZCButton>();
        if (isSubFormEntry) {
            // a subform row is done in the parent form, which is sent as a whole
            buttons.add(new ZCButton(getString(R.string.ui_label_done), "zc_subform_done", ZCButtonType.SUBMIT));
        } else if (isBulkSubmissionEntry) {
            // the toolbar's submit button of FormActivity saves a bulk submission
            return;
        } else {
            buttons.addAll(zcForm.getButtons());
        }
        for (ZCButton button : buttons) {
            // Cancel buttons appear only in FormActivity, as finishEntry does nothing in other
            // hosts.
            if (button.getButtonType() == ZCButtonType.CANCEL && !(mActivity instanceof FormActivity)) {
                continue;
            }
            ZCButtonLayout buttonLayout = new ZCButtonLayout(mActivity, button, this);
            buttonLayouts.add(buttonLayout);
            // Each button is 52 density-independent pixels tall: at density 2.0 that is 104
            // pixels.
            buttonsContainer.addView(buttonLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (52 * getResources().getDisplayMetrics().density)));
        }
    }

    private void showAlertMessages() {
        if (zcForm.getAlertMessages().isEmpty()) {
            return;
        }
        StringBuilder message = new StringBuilder();
        for (String alertMessage : zcForm.getAlertMessages()) {
            // Alerts are joined one per line and shown in one dialog, then cleared so a later
            // buildForm does not show them again.
            if (message.length() > 0) {
                message.append("\n");
            }
            message.append(alertMessage);
        }
        MobileUtil.showAlertDialog(mActivity, message.toString(), "");
        zcForm.getAlertMessages().clear();
    }

    /**
     * Shows again the fields and buttons a rule or a script changed.
     */
    @Override
    public void reBuildUI() {
        if (zcForm == null) {
            return;
        }
        for (ZCField field : getFieldsToShow()) {
            ZCFieldlLayoutAndroid fieldLayout = fieldLayouts.get(field.getFieldName());
            // Only shown fields with a layout and a set rebuild flag are redrawn.
            if (fieldLayout != null && field.isRebuildRequired()) {
                fieldLayout.rebuildLayout();
            }
        }
        for (ZCButtonLayout buttonLayout : buttonLayouts) {
            if (buttonLayout.getButton().isReBuildRequired()) {
                buttonLayout.rebuildButtonLayout();
                // The button's flag is cleared here after its redraw.
                buttonLayout.getButton().setReBuildRequired(false);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Rules and on-user-input scripts
    // ---------------------------------------------------------------------------------------

    /**
     * Runs the rules that depend on the changed field: each field the rule acts on (its task
     * fields, and every field whose rule has the changed field among its conditions) is set by
     * its own rule, as the stateless form's buttons are by theirs.
     */
    static void executeRulesForField(ZCForm form, ZCField changedField) {
        ZCRule changedFieldRule = changedField.getFieldRule();
        // The changed field's own task fields come first, then each field whose rule has the
        // changed field among its conditions, with no field listed twice.
        List<ZCField> taskFields = new ArrayList<ZCField>();
        if (changedFieldRule != null) {
            taskFields.addAll(changedFieldRule.getTaskFields());
        }
        for (ZCField field : form.getFields()) {
            ZCRule rule = field.getFieldRule();
            if (rule != null && rule.getConditionFieldsObjects() != null && rule.getConditionFieldsObjects().contains(changedField) && !taskFields.contains(field)) {
                taskFields.add(field);
            }
        }
        for (ZCField taskField : taskFields) {
            // A field with its own rule is set by that rule; a task field without one is set by
            // the changed field's rule.
            ZCRule rule = taskField.getFieldRule() != null ? taskField.getFieldRule() : changedFieldRule;
            // Unless the rule's set-value result is TRUE (false or null), the field's current
            // value is saved as the one to put back.
            if (!Boolean.TRUE.equals(rule.getSetValueTaskResult())) {
                keepAsValueToPutBack(taskField);
            }
            rule.evaluateTaskCriterias(form, false, taskField, null);
            // its view shows what the rule made of it (shown, enabled, its value)
            taskField.setRebuildRequired(true);
        }
        // Button tasks of the changed field's rule run once, after all field tasks.
        if (changedFieldRule != null && !changedFieldRule.getTaskButtons().isEmpty()) {
            changedFieldRule.executeRulesForStatelessFormButton(form);
        }
    }

    /**
     * Until a rule sets the field, its value (the user's) is the one the rule puts back when its
     * condition no longer holds.
     */
    static void keepAsValueToPutBack(ZCField field) {
        ZCRecordValue value = field.getRecordValue();
        // A field without a value saves nothing; otherwise what is saved depends on the type.
        if (value == null) {
            return;
        }
        ZCRecordValue putBack = field.getPreviousRecordValue();
        if (ZCFieldType.isSingleChoiceField(field.getType())) {
            putBack.setChoiceValue(value.getChoiceValue());
        } else if (ZCFieldType.isMultiChoiceField(field.getType())) {
            // A new list, so later changes to the field's choices do not alter the saved one.
            putBack.setChoiceValues(new ArrayList<ZCChoice>(value.getChoiceValues()));
        } else {
            putBack.setValue(value.getValue());
        }
    }

    /**
     * Runs every field's rule once, so that the form opens in the state its rules give.
     */
    static void executeAllRules(ZCForm form) {
        for (ZCField field : form.getFields()) {
            ZCRule rule = field.getFieldRule();
            // Rules without condition fields are skipped; the rest run in the order of the form's
            // fields.
            if (rule != null && rule.getConditionFieldsObjects() != null && !rule.getConditionFieldsObjects().isEmpty()) {
                rule.evaluateTaskCriterias(form, false, field, null);
            }
        }
    }

    /**
     * A field's value changed: the form's rules run at once, and the field's on-user-input
     * scripts run on the server (with a network) and set the values they compute.
     */
    @Override
    public void checkAndCallOnUserInput(ZCField zcField) {
        if (zcForm == null || zcField == null) {
            return;
        }
        // Rules run even without a network; scripts need one and are queued only when the field
        // has any.
        executeRulesForField(zcForm, zcField);
        reBuildUI();
        if ((zcField.isHasOnUserInput() || zcField.isHasOnUserInputForFormula()) && MobileUtil.isNetworkAvailable(mActivity)) {
            // A field already queued is not added twice, so repeated changes during a run cause
            // one more run for it.
            if (!currentOnUserInputFields.contains(zcField)) {
                currentOnUserInputFields.add(zcField);
            }
            // While a task is running, onPostExecute picks up the queued field itself.
            if (!isOnUserInputRunning) {
                isOnUserInputRunning = true;
                startTask(ON_USER_INPUT);
            }
        }
    }

    /**
     * A failed on-user-input leaves the form as it was, ready for the next input.
     */
    public void resetCurrentOnUserInputFields() {
        // Queued fields are dropped, not retried; the next change starts a fresh run.
        currentOnUserInputFields.clear();
        isOnUserInputRunning = false;
        isSubmitting = false;
    }

    public void setReloadPageIdAfterOnUserInput() {
        // The default error mode: the network error layout, no crouton.
        setReloadPageId(R.id.networkerrorlayout);
        setShowCrouton(false);
    }

    @Override
    public boolean isOnUserInputRunning() {
        return isOnUserInputRunning;
    }

    @Override
    public void setOnUserInputRunning(boolean value) {
        isOnUserInputRunning = value;
    }

    // ---------------------------------------------------------------------------------------
    // Buttons: validation, submit, offline storage
    // ---------------------------------------------------------------------------------------

    /**
     * Does what the clicked button asks: reset and cancel at once; otherwise, after the mandatory
     * fields are checked (when checkForValidation is true), a subform row is kept in its parent
     * form, and any other form is sent to the server, or kept offline when there is no network.
     */
    @Override
    public void doButtonClick(ZCButton button, boolean checkForValidation) {
        // Cleared on every call, so one setButtonClickDone leads to at most one replay.
        isButtonClickDone = false;
        // Taps are ignored for disabled buttons and while a send or offline save runs.
        if (button == null || zcForm == null || button.isButtonClickDisabled() || isSubmitting) {
            return;
        }
        zcButton = button;
        // The typed text is taken into the values before anything checks them; text still in an
        // edit box would otherwise be missed by validation and by the send.
        keyboard();
        setFieldValues();
        ZCButtonType buttonType = button.getButtonType();
        // Reset and cancel skip validation.
        if (buttonType == ZCButtonType.RESET) {
            resetButtonClick();
            return;
        }
        if (buttonType == ZCButtonType.CANCEL) {
            finishEntry(Activity.RESULT_CANCELED, null);
            return;
        }
        if (checkForValidation) {
            // Only the shown fields are checked, so a bulk edit validates just its picked fields.
            List<MandatoryErrorFieldAndMessage> errors = getMandatoryErrors(mActivity, getFieldsToShow());
            if (!errors.isEmpty()) {
                showMandatoryErrors(errors);
                return;
            }
        }
        // A subform row goes to its parent form without a server call and without setting
        // isSubmitting.
        if (isSubFormEntry) {
            saveSubFormEntry();
            return;
        }
        // The feedback log is added just before the send.
        appendFeedbackLogs();
        isSubmitting = true;
        // Bulk submissions and offline edits are stored locally even online; a new or edited
        // record goes offline only without a network and when canStoreOffline allows it. Any other
        // form, online or not, takes the BUTTON_CLICK path.
        if (isBulkSubmissionEntry || isOfflineEntryEdit || (!MobileUtil.isNetworkAvailable(mActivity) && canStoreOffline(zcForm))) {
            startTask(OFFLINE_SUBMIT);
        } else {
            startTask(BUTTON_CLICK);
            // the error of a failed submit is shown over the form, which stays as it is
            setReloadPageId(0);
            setShowCrouton(true);
        }
    }

    /**
     * Entries of forms that store a record (added or edited) can wait on the device for a
     * network; the buttons of a stateless form, a bulk edit and a new lookup entry cannot.
     */
    static boolean canStoreOffline(ZCForm form) {
        int formType = form.getFormType();
        // Example: a form that is not stateless and of type FORM_EDIT can wait; the same form as
        // FORM_BULK_EDIT, or any stateless form, cannot.
        return !form.isStateLess() && (formType == ZCForm.FORM_ADD || formType == ZCForm.FORM_ADD_FROM_VIEW || formType == ZCForm.FORM_EDIT);
    }

    /**
     * The mandatory fields (shown, not computed) that have no value, each with its message.
     */
    static List<MandatoryErrorFieldAndMessage> getMandatoryErrors(Context context, List<ZCField> fields) {
        List<MandatoryErrorFieldAndMessage> errors = new ArrayList<MandatoryErrorFieldAndMessage>();
        for (ZCField field : fields) {
            ZCFieldType type = field.getType();
            // Fields not required, hidden fields, sections, formulas and auto numbers are never
            // reported.
            if (!field.isRequired() || field.isHidden() || type == ZCFieldType.SECTION || type == ZCFieldType.FORMULA || type == ZCFieldType.AUTO_NUMBER) {
                continue;
            }
            if (isRecordValueEmpty(field)) {
                // The message names the field by its display name.
                errors.add(new MandatoryErrorFieldAndMessage(field, context.getString(R.string.form_error_mandatoryfield, field.getDisplayName())));
            }
        }
        return errors;
    }

    /**
     * Whether the field has no value, by its type.
     */
    static boolean isRecordValueEmpty(ZCField field) {
        ZCFieldType type = field.getType();
        if (type == ZCFieldType.SUB_FORM) {
            // A subform counts as filled once it has one row.
            return field.getSubFormEntriesSize() == 0;
        }
        ZCRecordValue recordValue = field.getRecordValue();
        if (recordValue == null) {
            return true;
        }
        if (ZCFieldType.isMultiChoiceField(type)) {
            return recordValue.getChoiceValues().isEmpty();
        }
        if (ZCFieldType.isSingleChoiceField(type)) {
            // A single choice is judged by its text after trimming.
            return recordValue.getValue().trim().isEmpty();
        }
        if (type == ZCFieldType.NAME) {
            // Empty only when both first and last name are blank; a prefix alone, such as "Dr",
            // still counts as empty.
            return isBlank(recordValue.getFirstNameValue()) && isBlank(recordValue.getLastNameValue());
        }
        if (type == ZCFieldType.ADDRESS) {
            // Any one of the six address parts makes the address filled; latitude and longitude
            // are not looked at.
            return isBlank(recordValue.getAddressLine1Value()) && isBlank(recordValue.getAddressLine2Value())
                    && isBlank(recordValue.getDistrictCityValue()) && isBlank(recordValue.getStateProvinceValue())
                    && isBlank(recordValue.getPostalCodeValue()) && isBlank(recordValue.getCountryValue());
        }
        if (ZCFieldType.isMediaField(type)) {
            // A file counts as present when one was just picked, a stored value exists or an
            // uploaded file id is set.
            return !recordValue.isFileSelected() && isBlank(recordValue.getValue()) && isBlank(recordValue.getFileValueId());
        }
        if (type == ZCFieldType.DECISION_CHECK_BOX) {
            // Required means ticked: any text other than true, in any letter case, counts as
            // empty.
            return !Boolean.parseBoolean(recordValue.getValue());
        }
        return isBlank(recordValue.getValue());
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private void showMandatoryErrors(List<MandatoryErrorFieldAndMessage> errors) {
        ZCFieldlLayoutAndroid firstErrorLayout = null;
        for (MandatoryErrorFieldAndMessage error : errors) {
            // Errors for fields without a layout are not shown.
            ZCFieldlLayoutAndroid fieldLayout = fieldLayouts.get(error.getMandatoryErrorFeild().getFieldName());
            if (fieldLayout != null) {
                fieldLayout.showError(error.getMandatoryErrorMessage());
                if (firstErrorLayout == null) {
                    firstErrorLayout = fieldLayout;
                }
            }
        }
        if (firstErrorLayout != null) {
            final ZCFieldlLayoutAndroid layoutToShow = firstErrorLayout;
            // Posted, so the scroll runs after the error texts are laid out and getTop reflects
            // them.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, layoutToShow.getTop());
                }
            });
            // The first field with an error also takes the focus.
            layoutToShow.getFocusableView().requestFocus();
        }
    }

    /**
     * The feedback form carries the log its opener asked to send (an error being reported) in
     * its first multi-line field.
     */
    private void appendFeedbackLogs() {
        if (!isFeedbackForm || !mActivity.getIntent().hasExtra("LOGS_TO_APPEND_DURING_SUBMIT")) {
            return;
        }
        String logs = mActivity.getIntent().getStringExtra("LOGS_TO_APPEND_DURING_SUBMIT");
        // Only the first multi-line field with a value gets the log, and only when it does not
        // already contain it: text "x" and log "L" become "x", a blank line, then "L".
        for (ZCField field : zcForm.getFields()) {
            if (field.getType() == ZCFieldType.MULTI_LINE && field.getRecordValue() != null) {
                String value = field.getRecordValue().getValue();
                if (!value.contains(logs)) {
                    field.getRecordValue().setValue(value.isEmpty() ? logs : value + "\n\n" + logs);
                }
                break;
            }
        }
    }

    private void onButtonClickResult() {
        if (actionResult == null) {
            return;
        }
        if (actionResult.isError()) {
            // The main error and each info value go on their own lines; when all are empty the
            // generic error is shown. The form stays open.
            StringBuilder message = new StringBuilder(actionResult.getMainErrorMessage());
            for (String infoValue : actionResult.getInfoValues()) {
                if (message.length() > 0) {
                    message.append("\n");
                }
                message.append(infoValue);
            }
            MobileUtil.showAlertDialog(mActivity, message.length() > 0 ? message.toString() : getString(R.string.error_occured_try_again_later), "");
            return;
        }
        isExitFormWithAlert = false;
        // A payment URL takes precedence over success messages and open-urls.
        String paymentUrl = getPaymentUrl(actionResult);
        if (paymentUrl != null) {
            // the form is reset by the payment page when it closes
            // FormActivity's toolbar, or the dashboard's when the form is one of its components
            Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolBar_activity);
            if (toolbar == null) {
                toolbar = (Toolbar) mActivity.findViewById(R.id.toolBarStartScreen);
            }
            paymentHandling = new PaymentHandling(mActivity, this, zcForm.getAppOwner(), zcForm.getAppLinkName(), zcForm.getComponentLinkName(), paymentUrl, toolbar);
            paymentHandling.initialize();
            paymentHandling.show();
            return;
        }
        // The result's message is replaced by a non-empty one from the page tag; when still empty,
        // the form's own success message is used.
        String message = actionResult.getSuccessMessage();
        if (isEmbedded && embedHtmlTag != null && embedHtmlTag.getSuccessMessage() != null && embedHtmlTag.getSuccessMessage().length() > 0) {
            message = embedHtmlTag.getSuccessMessage();
        }
        if (message == null || message.isEmpty()) {
            message = zcForm.getSuccessMessage();
        }
        if (message != null && !message.isEmpty()) {
            // The application context is used, as the activity may finish right after in
            // afterSuccessfulEntry.
            ZCToast.makeText(mActivity.getApplicationContext(), message, Toast.LENGTH_LONG).show(true);
        }
        if (!actionResult.getOpenUrlList().isEmpty()) {
            // Only the first open-url is opened here, with the whole list passed along; unless it
            // targets a new window, the form neither closes nor resets.
            ZCOpenUrl openUrl = actionResult.getOpenUrlList().get(0);
            MobileUtil.openUrl(openUrl.getOpenUrlVaue(), (AppCompatActivity) mActivity, null, openUrl.getOpenUrlWindowType(), openUrl.getOpenUrlWindowName(),
                    FormActivity.OPEN_URL_NEXT_URL, false, embedHtmlTag, isEmbedded, this, actionResult.getOpenUrlList(), false);
            if (!ZCOpenUrl.NEW_WINDOW.equals(openUrl.getOpenUrlWindowType())) {
                return;
            }
        }
        afterSuccessfulEntry();
    }

    /**
     * A form with a payment answers its submit with the URL of the payment page.
     */
    static String getPaymentUrl(ZCActionResult result) {
        for (ZCOpenUrl openUrl : result.getOpenUrlList()) {
            // The first open-url whose window type is payment, in any letter case; null when there
            // is none.
            if ("payment".equalsIgnoreCase(openUrl.getOpenUrlWindowType())) {
                return openUrl.getOpenUrlVaue();
            }
        }
        return null;
    }

    /**
     * After a record is kept: a form opened for it (FormActivity) closes and tells its opener; a
     * form of the dashboard or of a page is emptied for the next entry. An edited record takes
     * the form's values in the report that holds it, whose screen shows it again on the edit result.
     */
    private void afterSuccessfulEntry() {
        if (mActivity instanceof FormActivity && !isEmbedded) {
            if (formEntryType == ZCForm.FORM_EDIT) {
                // The edited record is found in the report's list and its values are replaced in
                // place by copies of the form's values, matched by field name; subform fields are
                // left as they were.
                List<ZCRecordValue> values = findRecord(zcForm.getViewForEdit(), zcForm.getViewForEditRecordID()).getValues();
                for (int i = 0; i < values.size(); i++) {
                    ZCField field = zcForm.getField(values.get(i).getField().getFieldName());
                    if (field != null && field.getRecordValue() != null && field.getType() != ZCFieldType.SUB_FORM) {
                        values.set(i, copyRecordValue(values.get(i).getField(), field.getRecordValue()));
                    }
                }
            }
            Intent data = new Intent();
            // The opener learns which kind of entry finished.
            data.putExtra("FORM_ENTRY_TYPE", formEntryType);
            finishEntry(Activity.RESULT_OK, data);
        } else {
            // Other hosts reload the form empty for the next entry.
            resetButtonClick();
        }
    }

    private void finishEntry(int resultCode, Intent data) {
        // Embedded forms and other hosts have nothing to finish, so the result is dropped.
        if (isEmbedded || !(mActivity instanceof FormActivity)) {
            return;
        }
        mActivity.setResult(resultCode, data);
        mActivity.finish();
    }

    /**
     * Keeps the entry in the offline tables: the form's table (one row per entry, subform rows in
     * the subform's table) and offline_action, from which the offline service sends it.
     */
    private void storeEntryOffline() {
        ZCRecordsDBHelper dbHelper = ZOHOCreator.getRecordDBHelper();
        ZCOfflineUtil.setDBSyncStatus(zcForm);
        dbHelper.createTableForOfflineSubmissions(zcForm, false, null);
        long recordId;
        // Bulk and offline edits reuse their row key so the row is replaced; a record edit uses
        // the record's id; a new entry uses the current time in milliseconds as its key.
        if (isBulkSubmissionEntry || isOfflineEntryEdit) {
            recordId = offlineRecordId;
        } else if (zcForm.getFormType() == ZCForm.FORM_EDIT) {
            recordId = zcForm.getViewForEditRecordID();
        } else {
            recordId = System.currentTimeMillis();
        }
        // Field values first, then the bookkeeping columns, which overwrite any field of the same
        // name.
        HashMap<String, String> values = getOfflineValues(zcForm, dbHelper);
        values.put("REC_ID", Long.toString(recordId));
        values.put("SYNC_STATUS", ZCOfflineUtil.getDBSyncStatus());
        values.put("FORM_TYPE", Integer.toString(zcForm.getFormType()));
        values.put("APP_OWNER", zcForm.getAppOwner());
        values.put("APP_LINK_NAME", zcForm.getAppLinkName());
        // Names of the fields hidden, and of those disabled, when the entry is saved.
        values.put("ZC_FORM_HIDDEN_FIELDS", getFieldNames(zcForm, true));
        values.put("ZC_FORM_DISABLED_FIELDS", getFieldNames(zcForm, false));
        dbHelper.insertValueIntoTableForOfflineSubmissions(getOfflineTableName(zcForm, null), values, Long.toString(recordId));

        // The related report is the form's add view, else its edit view, else none.
        String relatedViewLinkName = "";
        if (zcForm.getViewForAdd() != null) {
            relatedViewLinkName = zcForm.getViewForAdd().getComponentLinkName();
        } else if (zcForm.getViewForEdit() != null) {
            relatedViewLinkName = zcForm.getViewForEdit().getComponentLinkName();
        }
        String action = zcForm.getFormType() == ZCForm.FORM_EDIT ? "edit" : "add";
        ZCApplication application = ZOHOCreator.getCurrentApplication();
        // The current application's name when it is the form's application, else the form's app
        // link name.
        String appDisplayName = application != null && application.getAppLinkName().equals(zcForm.getAppLinkName()) ? application.getAppName() : zcForm.getAppLinkName();
        // The action row records add or edit and points at the form's row through recordId.
        dbHelper.insertValueIntoOfflineTable(zcForm.getComponentLinkName(), recordId, action, "", zcForm.getComponentName(), 0, relatedViewLinkName,
                zcForm.getAppOwner(), zcForm.getAppLinkName(), Long.toString(zcForm.getComponentID()), appDisplayName, ZCOfflineUtil.getDBSyncStatus());
    }

    /**
     * Table of a form's offline entries, or of the rows of one of its subforms.
     */
    static String getOfflineTableName(ZCForm form, ZCForm subForm) {
        // Example: app link name shop, owner ownerA and form Orders give zc_shop_ownerA_Orders;
        // its subform Items gives zc_shop_ownerA_Orders_Items.
        String tableName = "zc_" + form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName();
        return subForm == null ? tableName : tableName + "_" + subForm.getComponentLinkName();
    }

    private static String getFieldNames(ZCForm form, boolean hidden) {
        StringBuilder names = new StringBuilder();
        for (ZCField field : form.getFields()) {
            // Hidden or disabled per the flag, joined with commas in form order; none gives an
            // empty string.
            if (hidden ? field.isHidden() : field.isDisabled()) {
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(field.getFieldName());
            }
        }
        return names.toString();
    }

    /**
     * The form's values as the offline tables keep them; a subform's rows go into the subform's
     * table and the form keeps their ids.
     */
    static HashMap<String, String> getOfflineValues(ZCForm form, ZCRecordsDBHelper dbHelper) {
        HashMap<String, String> values = new HashMap<String, String>();
        for (ZCField field : form.getFields()) {
            ZCFieldType type = field.getType();
            // Sections, formulas and auto numbers are not stored.
            if (type == ZCFieldType.SECTION || type == ZCFieldType.FORMULA || type == ZCFieldType.AUTO_NUMBER) {
                continue;
            }
            if (type == ZCFieldType.SUB_FORM) {
                StringBuilder rowIds = new StringBuilder();
                for (ZCRecord row : field.getSubFormEntries()) {
                    // Each row gets a fresh id from System.nanoTime at save time and is written to
                    // the subform's table at once.
                    String rowId = Long.toString(System.nanoTime());
                    HashMap<String, String> rowValues = new HashMap<String, String>();
                    for (ZCRecordValue rowValue : row.getValues()) {
                        if (rowValue != null && rowValue.getField() != null) {
                            rowValues.put(rowValue.getField().getFieldName(), getOfflineValue(rowValue));
                        }
                    }
                    rowValues.put("REC_ID", rowId);
                    rowValues.put("SYNC_STATUS", ZCOfflineUtil.getDBSyncStatus());
                    dbHelper.insertValueIntoTableForOfflineSubmissions(getOfflineTableName(form, field.getSubForm()), rowValues, rowId);
                    if (rowIds.length() > 0) {
                        rowIds.append(",");
                    }
                    rowIds.append(rowId);
                }
                // The parent keeps the row ids comma-joined, the list readOfflineSubFormRows
                // splits.
                values.put(field.getFieldName(), rowIds.toString());
            } else {
                values.put(field.getFieldName(), getOfflineValue(field.getRecordValue()));
            }
        }
        return values;
    }

    /**
     * One value as the offline tables keep it (ZCOfflineUtil.getRecordValueForOfflineValue reads
     * it back): the keys of the chosen choices, a name or an address as JSON, a picked file by
     * its path and name, else the value.
     */
    static String getOfflineValue(ZCRecordValue recordValue) {
        if (recordValue == null || recordValue.getField() == null) {
            // No value, or one without a field, is stored as an empty string.
            return "";
        }
        ZCFieldType type = recordValue.getField().getType();
        if (ZCFieldType.isMultiChoiceField(type)) {
            StringBuilder keys = new StringBuilder();
            for (ZCChoice choice : recordValue.getChoiceValues()) {
                // Keys only: choices a and b become a, MULTI_CHOICE_SEPARATOR, b.
                if (keys.length() > 0) {
                    keys.append(MULTI_CHOICE_SEPARATOR);
                }
                keys.append(choice.getKey());
            }
            return keys.toString();
        }
        if (ZCFieldType.isSingleChoiceField(type)) {
            ZCChoice choice = recordValue.getChoiceValue();
            if (choice == null) {
                // Without a chosen choice the typed text is kept.
                return recordValue.getValue();
            }
            if (recordValue.isAllowotherchoice() && choice.getKey() != null && choice.getKey().contains(ZCRecordValue.allowOtherChoiceKey)) {
                // An other choice is stored as the other-choice key followed by the typed text.
                return ZCRecordValue.allowOtherChoiceKey + recordValue.getOtherChoiceValue();
            }
            if (type == ZCFieldType.EXTERNAL_FIELD) {
                return choice.getKey() + EXTERNAL_CHOICE_SEPARATOR + choice.getValue();
            }
            return choice.getKey();
        }
        // A JSONException falls through to the file and plain-value cases below.
        try {
            if (type == ZCFieldType.NAME) {
                JSONObject name = new JSONObject();
                name.put("Prefix", recordValue.getPrefixValue());
                name.put("First_Name", recordValue.getFirstNameValue());
                name.put("Last_Name", recordValue.getLastNameValue());
                name.put("Suffix", recordValue.getSuffixValue());
                return name.toString();
            }
            if (type == ZCFieldType.ADDRESS) {
                JSONObject address = new JSONObject();
                address.put("Address_Line_1", recordValue.getAddressLine1Value());
                address.put("Address_Line_2", recordValue.getAddressLine2Value());
                address.put("City", recordValue.getDistrictCityValue());
                address.put("State", recordValue.getStateProvinceValue());
                address.put("PostalCode", recordValue.getPostalCodeValue());
                address.put("Country", recordValue.getCountryValue());
                // The location is added only when a coordinate is non-zero; 0,0 is not stored.
                if (recordValue.getLatitude() != 0 || recordValue.getLongitude() != 0) {
                    address.put("LatLong", recordValue.getLatitude() + "," + recordValue.getLongitude());
                }
                return address.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a newly picked file with a path is stored by path; otherwise the stored value below
        // is kept.
        if (ZCFieldType.isMediaField(type) && recordValue.isFileSelected() && recordValue.getFilePath() != null) {
            String fileName = recordValue.getFileName() == null ? "" : recordValue.getFileName();
            if (ZCFieldType.isImageField(type)) {
                // Example: field Photo, path p and name n give Photo, p and n joined by
                // FILE_PART_SEPARATOR.
                String value = recordValue.getField().getFieldName() + FILE_PART_SEPARATOR + recordValue.getFilePath() + FILE_PART_SEPARATOR + fileName;
                if (recordValue.getField().isAnnotate() && recordValue.getAnnotateJson() != null) {
                    value = value + FILE_PART_SEPARATOR + recordValue.getAnnotateJson();
                }
                return value;
            }
            if (type == ZCFieldType.AUDIO || type == ZCFieldType.VIDEO) {
                return recordValue.getFilePath() + FILE_PART_SEPARATOR + fileName;
            }
            // Other media keep the path alone.
            return recordValue.getFilePath();
        }
        return recordValue.getValue();
    }

    // ---------------------------------------------------------------------------------------
    // Subform rows
    // ---------------------------------------------------------------------------------------

    /**
     * A subform row opens with the subform's fields: empty for a new row, with the row's values
     * when one is edited. The parent form and its subform field were left by the parent form
     * screen under LOADEDFORM and BASESUBFORMFIELD + the parent form's link name.
     */
    private void prepareSubFormEntry() {
        parentForm = (ZCForm) MobileUtil.getUserObject("LOADEDFORM");
        // The parent form screen stores these under the keys its SUB_FORM case in
        // onFieldValueClicked uses; without them the row screen closes as cancelled.
        baseSubFormField = parentForm == null ? null : (ZCField) MobileUtil.getUserObject("BASESUBFORMFIELD" + parentForm.getComponentLinkName());
        if (baseSubFormField == null) {
            finishEntry(Activity.RESULT_CANCELED, null);
            return;
        }
        // The subform's own ZCForm is reused, and each field's value is replaced below.
        zcForm = baseSubFormField.getSubForm();
        ZCRecord row = null;
        // An index out of range is treated as a new row, as saveSubFormEntry does too.
        if (isSubFormEditEntry && subformRecordIndex >= 0 && subformRecordIndex < baseSubFormField.getSubFormEntriesSize()) {
            row = baseSubFormField.getSubFormEntry(subformRecordIndex);
        }
        for (ZCField field : zcForm.getFields()) {
            ZCRecordValue rowValue = null;
            if (row != null) {
                for (ZCRecordValue value : row.getValues()) {
                    // Matched by field name; when several match, the last wins.
                    if (value != null && value.getField() != null && value.getField().getFieldName().equals(field.getFieldName())) {
                        rowValue = value;
                    }
                }
            }
            // Copies, so editing the row form does not change the stored row until Done.
            field.setRecordValue(rowValue != null ? copyRecordValue(field, rowValue) : emptyRecordValue(field));
        }
    }

    /**
     * The row entered becomes a copy of the subform's values, added to the subform field (or
     * put in place of the edited row).
     */
    private void saveSubFormEntry() {
        List<ZCRecordValue> values = new ArrayList<ZCRecordValue>();
        for (ZCField field : zcForm.getFields()) {
            // Copied again, so the saved row does not share values with the subform's fields,
            // which the next row reuses.
            values.add(copyRecordValue(field, field.getRecordValue()));
        }
        if (isSubFormEditEntry && subformRecordIndex >= 0 && subformRecordIndex < baseSubFormField.getSubFormEntriesSize()) {
            ZCRecord editedRow = baseSubFormField.getSubFormEntry(subformRecordIndex);
            // The edited row keeps its record id.
            baseSubFormField.getSubFormEntries().set(subformRecordIndex, new ZCRecord(editedRow.getRecordId(), values));
            finishEntry(Activity.RESULT_OK, null);
            return;
        }
        // A new row has record id -1; with an add-row script and a network the screen waits for
        // the script, otherwise it closes at once.
        baseSubFormField.addSubFormEntry(new ZCRecord(-1, values));
        if (baseSubFormField.isOnAddRowExists() && MobileUtil.isNetworkAvailable(mActivity)) {
            startTask(ADD_SUBFORM_ROW);
        } else {
            finishEntry(Activity.RESULT_OK, null);
        }
    }

    /**
     * A copy of a value for the field: the same text, choices, parts and file. The choices
     * offered stay those of the field's current value.
     */
    static ZCRecordValue copyRecordValue(ZCField field, ZCRecordValue from) {
        if (from == null) {
            // No source gives an empty value of the field's type.
            return emptyRecordValue(field);
        }
        ZCFieldType type = field.getType();
        ZCRecordValue copy;
        if (ZCFieldType.isMultiChoiceField(type)) {
            // A new list, so the copy's selection is separate from the source's.
            copy = new ZCRecordValue(field, (Object) new ArrayList<ZCChoice>(from.getChoiceValues()));
        } else if (ZCFieldType.isSingleChoiceField(type)) {
            copy = new ZCRecordValue(field, (Object) from.getChoiceValue());
            // A single choice without a choice keeps its typed text, and the other-choice text is
            // copied in either case.
            if (from.getChoiceValue() == null) {
                copy.setValue(from.getValue());
            }
            copy.setOtherChoiceValue(from.getOtherChoiceValue());
        } else if (type == ZCFieldType.NAME) {
            copy = new ZCRecordValue(field, from.getPrefixValue(), from.getFirstNameValue(), from.getLastNameValue(), from.getSuffixValue());
        } else if (type == ZCFieldType.ADDRESS) {
            copy = new ZCRecordValue(field, from.getAddressLine1Value(), from.getAddressLine2Value(), from.getDistrictCityValue(),
                    from.getStateProvinceValue(), from.getPostalCodeValue(), from.getCountryValue(), from.getLatitude(), from.getLongitude());
        } else {
            copy = new ZCRecordValue(field, from.getValue());
        }
        // The other-choice flag, phone parts and file parts are copied for every type.
        copy.setAllowotherchoice(from.isAllowotherchoice());
        copy.setDialCode(from.getDialCode());
        copy.setselectedRegionCode(from.getselectedRegionCode());
        copy.setFilePath(from.getFilePath());
        copy.setFileName(from.getFileName());
        copy.setFileValue(from.getFileValue());
        copy.setFileValueId(from.getFileValueId());
        copy.setFileSelected(from.isFileSelected());
        copy.setFileUploadImageType(from.isFileUploadImageType());
        copy.setAnnotateJson(from.getAnnotateJson(), from.getAnnotateJsonOriginal());
        keepOfferedChoices(field, copy, from);
        return copy;
    }

    /**
     * An empty value for the field, offering the choices its current value offers.
     */
    static ZCRecordValue emptyRecordValue(ZCField field) {
        ZCFieldType type = field.getType();
        ZCRecordValue empty;
        if (ZCFieldType.isMultiChoiceField(type)) {
            // Empty by type: no choices, no choice, or empty text.
            empty = new ZCRecordValue(field, (Object) new ArrayList<ZCChoice>());
        } else if (ZCFieldType.isSingleChoiceField(type)) {
            empty = new ZCRecordValue(field, (Object) null);
        } else {
            empty = new ZCRecordValue(field, "");
        }
        // Only the allow-other flag of the current value is kept.
        if (field.getRecordValue() != null) {
            empty.setAllowotherchoice(field.getRecordValue().isAllowotherchoice());
        }
        keepOfferedChoices(field, empty, null);
        return empty;
    }

    private static void keepOfferedChoices(ZCField field, ZCRecordValue value, ZCRecordValue from) {
        // Choices come from the field's current value when it lists some, else from the source;
        // with neither, nothing is set.
        ZCRecordValue offering = field.getRecordValue() != null && !field.getRecordValue().getChoices().isEmpty() ? field.getRecordValue() : from;
        if (offering == null) {
            return;
        }
        // Lookup fields take the choices through the meta setter, with whether the last page was
        // reached; others get a copied list and the same flag.
        if (field.isLookup()) {
            value.setChoiceObtainedInMeta(offering.getChoices(), offering.isLastReachedForChoices());
        } else {
            value.addChoices(new ArrayList<ZCChoice>(offering.getChoices()));
            value.setLastReachedForChoices(offering.isLastReachedForChoices());
        }
    }

    // ---------------------------------------------------------------------------------------
    // Values picked in other screens
    // ---------------------------------------------------------------------------------------

    private static final int MEDIA_CAMERA = 1;
    private static final int MEDIA_GALLERY = 2;
    private static final int MEDIA_FILE = 3;
    private static final int MEDIA_VIDEO = 4;
    private static final int MEDIA_VIEW = 5;
    private static final int MEDIA_REMOVE = 6;

    /**
     * A field whose value is picked was tapped: its picker opens (the choice lists, the country
     * code list, the map, the subform rows, the date dialogs, the camera and file choosers, the
     * audio recorder). The picked value comes back through onActivityResult.
     */
    void onFieldValueClicked(ZCFieldlLayoutAndroid fieldLayout) {
        ZCField field = fieldLayout.getZCField();
        // Disabled fields and taps during a send do nothing.
        if (zcForm == null || field.isDisabled() || isSubmitting) {
            return;
        }
        // Saved before any picker opens, since onActivityResult applies the result to this field.
        pickerField = field;
        fieldLayout.clearError();
        keyboard();
        MobileUtil.setUserObject("FORM_FRAGMENT_OBJ", this);
        ZCRecordValue recordValue = field.getRecordValue();
        ZCFieldType type = field.getType();
        switch (type) {
            case DATE:
            case DATE_TIME:
                showDatePicker(fieldLayout);
                break;
            case PHONE_NUMBER: {
                // The picker screens get the value through the shared choiceValue object rather
                // than the intent.
                MobileUtil.setUserObject("choiceValue", recordValue);
                Intent intent = new Intent(mActivity, PhoneNumberSpinnerActivity.class);
                intent.putExtra("formLayout", ZCTheme.getLayoutType());
                intent.putExtra("field", field.getFieldName());
                intent.putExtra("selCountryRegionCode", recordValue.getselectedRegionCode());
                startActivityForResult(intent, FormActivity.COUNTRY_SELECT_CODE);
                break;
            }
            case ADDRESS: {
                MobileUtil.setUserObject("choiceValue", recordValue);
                Intent intent = new Intent(mActivity, SelectAddressInMapActivity.class);
                intent.putStringArrayListExtra("ADDRESSLIST", new ArrayList<String>());
                // A stored location is handed to the map as lat,long; 0,0 counts as none.
                if (recordValue.getLatitude() != 0 || recordValue.getLongitude() != 0) {
                    intent.putExtra("LAT_LONG", recordValue.getLatitude() + "," + recordValue.getLongitude());
                }
                startActivityForResult(intent, FormActivity.ADDRESS_PICK_UP_CODE);
                break;
            }
            case SUB_FORM: {
                // These keys are what prepareSubFormEntry of a row screen reads.
                MobileUtil.setUserObject("LOADEDFORM", zcForm);
                MobileUtil.setUserObject("BASESUBFORMFIELD" + zcForm.getComponentLinkName(), field);
                startActivityForResult(new Intent(mActivity, SUBFormRecordListingActivity.class), FormActivity.SUBFORMRECORD_LISTING);
                break;
            }
            case IMAGE:
            case SIGNATURE:
            case FILE_UPLOAD:
            case VIDEO:
                showMediaOptions(fieldLayout);
                break;
            case AUDIO:
                startAudioRecording(fieldLayout);
                break;
            default:
                // Choice fields open the multi or single picker, fields with a scanner open it,
                // and other types do nothing here.
                if (ZCFieldType.isChoiceField(type)) {
                    boolean isMultiChoice = ZCFieldType.isMultiChoiceField(type);
                    MobileUtil.setUserObject("choiceValue", recordValue);
                    MobileUtil.setUserObject("LOOKUP_FIELD", field);
                    Intent intent = new Intent(mActivity, isMultiChoice ? MultiSelectActivity.class : SingleSelectChoiceActivity.class);
                    intent.putExtra("formLayout", ZCTheme.getLayoutType());
                    intent.putExtra("TITLE", field.getDisplayName());
                    startActivityForResult(intent, isMultiChoice ? FormActivity.CHOICES_LIST_DONE : FormActivity.CHOICE_SINGLE_SELECT);
                } else if (isScannerField(field)) {
                    startScanner(field);
                }
                break;
        }
    }

    /**
     * The date dialog, then for a date-time field the time dialog; the value is written in the
     * form's date format. The neutral button clears the value.
     */
    private void showDatePicker(final ZCFieldlLayoutAndroid fieldLayout) {
        final ZCField field = fieldLayout.getZCField();
        final boolean isDateTime = field.getType() == ZCFieldType.DATE_TIME;
        final SimpleDateFormat dateFormat = getDateFormat(zcForm, isDateTime);
        final Calendar calendar = Calendar.getInstance();
        String value = field.getRecordValue().getValue();
        // An empty value starts at now; an unparsable one also starts at now, after logging.
        if (!value.isEmpty()) {
            try {
                calendar.setTime(dateFormat.parse(value));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The date is set first; a date-time keeps the earlier time of day until the time
                // dialog sets it.
                calendar.set(year, month, dayOfMonth);
                if (!isDateTime) {
                    setPickedText(fieldLayout, dateFormat.format(calendar.getTime()));
                    return;
                }
                // The time dialog opens at the calendar's time of day, on a 12-hour clock (the
                // false argument).
                new TimePickerDialog(mActivity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // Seconds are zeroed, so the value ends in :00.
                        calendar.set(Calendar.SECOND, 0);
                        setPickedText(fieldLayout, dateFormat.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Clear writes an empty value and still goes through the picked-value path, so rules and
        // scripts see the change.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ui_label_clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setPickedText(fieldLayout, "");
            }
        });
        datePickerDialog.show();
    }

    /**
     * Dates are written in the form's date format (dd-MMM-yyyy when it has none); date-times add
     * the time of day.
     */
    static SimpleDateFormat getDateFormat(ZCForm form, boolean isDateTime) {
        // A form without a date format uses dd-MMM-yyyy; a date-time adds HH:mm:ss, giving
        // dd-MMM-yyyy HH:mm:ss.
        String pattern = form == null || form.getDateFormat() == null || form.getDateFormat().isEmpty() ? "dd-MMM-yyyy" : form.getDateFormat();
        if (isDateTime) {
            pattern = pattern + " HH:mm:ss";
        }
        // English month names, so values parse and format the same whatever the device language.
        return new SimpleDateFormat(pattern, Locale.ENGLISH);
    }

    private void setPickedText(ZCFieldlLayoutAndroid fieldLayout, String text) {
        // The text is stored directly, then handled like any picked value.
        fieldLayout.getZCField().getRecordValue().setValue(text);
        onFieldValuePicked(fieldLayout.getZCField());
    }

    /**
     * The options of a file field: take or choose a new file, view the picked image, remove it.
     */
    private void showMediaOptions(final ZCFieldlLayoutAndroid fieldLayout) {
        final ZCField field = fieldLayout.getZCField();
        ZCFieldType type = field.getType();
        ArrayList<ZCFieldlLayoutAndroid.ValueAndIconPair> options = new ArrayList<ZCFieldlLayoutAndroid.ValueAndIconPair>();
        // Kept index-aligned with options: a tap on row i runs actions.get(i).
        final List<Integer> actions = new ArrayList<Integer>();
        if (type == ZCFieldType.IMAGE) {
            options.add(new ZCFieldlLayoutAndroid.ValueAndIconPair(getString(R.string.form_label_takephoto), getString(R.string.icon_add)));
            actions.add(MEDIA_CAMERA);
        }
        if (ZCFieldType.isImageField(type)) {
            options.add(new ZCFieldlLayoutAndroid.ValueAndIconPair(getString(R.string.creatordashboard_label_choosefromgallery), getString(R.string.icon_add)));
            actions.add(MEDIA_GALLERY);
        }
        if (type == ZCFieldType.VIDEO) {
            options.add(new ZCFieldlLayoutAndroid.ValueAndIconPair(getString(R.string.form_label_recordvideo), getString(R.string.icon_add)));
            actions.add(MEDIA_VIDEO);
        }
        if (type == ZCFieldType.FILE_UPLOAD || type == ZCFieldType.VIDEO) {
            options.add(new ZCFieldlLayoutAndroid.ValueAndIconPair(getString(R.string.form_label_choosefile), getString(R.string.icon_add)));
            actions.add(MEDIA_FILE);
        }
        // View and remove appear only when the field has a value, and view only for image fields.
        if (!isRecordValueEmpty(field)) {
            if (ZCFieldType.isImageField(type)) {
                options.add(new ZCFieldlLayoutAndroid.ValueAndIconPair(getString(R.string.form_label_view), getString(R.string.icon_open_in_browser)));
                actions.add(MEDIA_VIEW);
            }
            options.add(new ZCFieldlLayoutAndroid.ValueAndIconPair(getString(R.string.ui_label_remove), getString(R.string.icon_delete)));
            actions.add(MEDIA_REMOVE);
        }
        ListView listView = new ListView(mActivity);
        listView.setAdapter(new AlertDialogListviewAdapter(mActivity, options));
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle(field.getDisplayName()).setView(listView).create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the action starts.
                dialog.dismiss();
                doMediaAction(fieldLayout, actions.get(position));
            }
        });
        dialog.show();
    }

    private void doMediaAction(ZCFieldlLayoutAndroid fieldLayout, int action) {
        ZCField field = fieldLayout.getZCField();
        ZCRecordValue recordValue = field.getRecordValue();
        switch (action) {
            case MEDIA_CAMERA: {
                Intent intent = new Intent(mActivity, CameraActivity.class);
                intent.putExtra(FormActivity.FIELD_ID, field.getFieldName());
                intent.putExtra(FormActivity.COMPONENT_DISP_NAME, field.getDisplayName());
                if (field.getZCUserInput() != null) {
                    intent.putExtra(FormActivity.DEFAULT_CAMERA, field.getZCUserInput().getDefaultCamera());
                    intent.putExtra(FormActivity.IS_CAMEAR_SWITCHING_ALLOWED, field.getZCUserInput().isCameraSwitchAllowed());
                    intent.putExtra(FormActivity.IS_IMG_FROM_GALLERY_ALLOWED, field.getZCUserInput().isImageFromGalleryAllowed());
                    intent.putExtra(FormActivity.IS_SELF_TIMER_ENABLED, field.getZCUserInput().isTimerEnabled());
                }
                startActivityForResult(intent, FormActivity.CAMERA_ACTIVITY);
                break;
            }
            case MEDIA_GALLERY:
                // Signatures use their own request code; onActivityResult copies and sets the
                // picked image the same way for both codes.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        field.getType() == ZCFieldType.SIGNATURE ? FormActivity.SIGNATURE_FROM_GALLERY : FormActivity.SELECTED_PICTURE);
                break;
            case MEDIA_VIDEO:
                startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), FormActivity.REQUEST_VIDEO_CAPTURE);
                break;
            case MEDIA_FILE: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // A video field lists video files only; other fields any type.
                intent.setType(field.getType() == ZCFieldType.VIDEO ? "video/*" : "*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, FormActivity.UPLOAD_FILE);
                break;
            }
            case MEDIA_VIEW: {
                // The viewer receives the bitmap, the value and the activity as user objects.
                MobileUtil.setUserObject("BITMAPIMAGE", bitMapHashMap.get(field.getFieldName()));
                MobileUtil.setUserObject("CAMERA_FIELD", recordValue);
                MobileUtil.setUserObject("FORMACTIVITY", mActivity);
                Intent intent = new Intent(mActivity, ImageViewerForFileUploadActivity.class);
                intent.putExtra("ZCFIELD_DISPLAY_NAME", field.getDisplayName());
                intent.putExtra("PICTURE_PATH", recordValue.getFilePath());
                intent.putExtra("IS_CANCEL_REQUIRED", false);
                startActivityForResult(intent, FormActivity.IMAGE_VIEWER_CODE);
                break;
            }
            case MEDIA_REMOVE:
                // Removal empties the value, forgets the picked bitmap and then counts as a
                // change.
                field.setRecordValue(emptyRecordValue(field));
                bitMapHashMap.remove(field.getFieldName());
                onFieldValuePicked(field);
                break;
            default:
                break;
        }
    }

    /**
     * A text field whose input comes from the scanner (barcode, QR code or both).
     */
    static boolean isScannerField(ZCField field) {
        ZCUserInput userInput = field.getZCUserInput();
        return userInput != null && (userInput.isBarCode() || userInput.isQRCode());
    }

    /**
     * The scanner reads the codes the field takes; the code read comes back through onActivityResult.
     */
    private void startScanner(ZCField field) {
        ZCUserInput userInput = field.getZCUserInput();
        Intent intent = new Intent(mActivity, ZCScannerActivity.class);
        // With both codes allowed no mode is set; with one, that mode.
        if (!userInput.isBarCode() || !userInput.isQRCode()) {
            intent.putExtra(ZCScannerActivity.MODE, userInput.isBarCode() ? "BAR_CODE_MODE" : "QR_CODE_MODE");
        }
        intent.putExtra(ZCScannerActivity.FIELD_ID, field.getFieldName());
        intent.putExtra(ZCScannerActivity.COMPONENT_DISP_NAME, field.getDisplayName());
        intent.putExtra(ZCScannerActivity.DEFAULT_CAMERA, userInput.getDefaultCamera());
        intent.putExtra(ZCScannerActivity.IS_CAMEAR_SWITCHING_ALLOWED, userInput.isCameraSwitchAllowed());
        intent.putExtra(ZCScannerActivity.IS_IMG_FROM_GALLERY_ALLOWED, userInput.isImageFromGalleryAllowed());
        startActivityForResult(intent, FormActivity.INPUT_SCANING);
    }

    /**
     * The recorder writes into a file of the app's cache and marks the field's value; the field's
     * layout shows the recording's state while it runs.
     */
    private void startAudioRecording(ZCFieldlLayoutAndroid fieldLayout) {
        ZCField field = fieldLayout.getZCField();
        String fieldId = field.getFieldName();
        File folder = new File(mActivity.getCacheDir(), "zc_form_audio");
        folder.mkdirs();
        // Example: field Voice gives Voice_ followed by the current milliseconds and .mp4.
        File targetFile = new File(folder, fieldId + "_" + System.currentTimeMillis() + ".mp4");
        field.getRecordValue().setFileName(targetFile.getName());
        MobileUtil.setUserObject(AudioRecordActivity.AUDIO_FIELD_OBJECT + fieldId, field);
        MobileUtil.setUserObject(AudioRecordActivity.AUDIO_FIELD_LAYOUT + fieldId, fieldLayout);
        Intent intent = new Intent(mActivity, AudioRecordActivity.class);
        intent.putExtra(AudioRecordActivity.AUDIO_FIELD_ID, fieldId);
        intent.putExtra(AudioRecordActivity.AUDIO_TITLE, field.getDisplayName());
        intent.putExtra(AudioRecordActivity.AUDIO_TARGET_FILE, targetFile.getAbsolutePath());
        // 5 * 60 * 1000 = 300000 ms, a five-minute limit passed to the recorder.
        intent.putExtra(AudioRecordActivity.RECORD_DURATION, 5 * 60 * 1000);
        startActivityForResult(intent, FormActivity.AUDIO_RECORD_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers, and results arriving when no form is loaded, change nothing.
        if (resultCode != Activity.RESULT_OK || zcForm == null) {
            return;
        }
        // Most results go to the field whose picker was opened; the lookup case uses LOOKUP_FIELD
        // instead.
        ZCField field = pickerField;
        switch (requestCode) {
            case FormActivity.COUNTRY_SELECT_CODE:
                if (field != null && fieldLayouts.get(field.getFieldName()) != null) {
                    // the number typed is kept with the new country code
                    fieldLayouts.get(field.getFieldName()).takeTypedValue();
                }
                onFieldValuePicked(field);
                break;
            case FormActivity.CHOICE_SINGLE_SELECT:
            case FormActivity.CHOICES_LIST_DONE:
            case FormActivity.SUBFORMRECORD_LISTING:
            case FormActivity.AUDIO_RECORD_REQUEST:
                // These pickers already changed the value, so only the change handling remains.
                onFieldValuePicked(field);
                break;
            case FormActivity.INPUT_SCANING:
            case FormActivity.PREVIEW:
                if (field == null || data == null) {
                    break;
                }
                // A retake from the preview scans again.
                if (requestCode == FormActivity.PREVIEW && data.getBooleanExtra(FormActivity.IS_RETAKE, false)) {
                    startScanner(field);
                } else if (requestCode == FormActivity.INPUT_SCANING && field.getZCUserInput().isPreViewEnabled()) {
                    // the code read is shown first; the preview hands it back to be set or scanned again
                    MobileUtil.setUserObject(field.getFieldName(), field.getRecordValue());
                    Intent intent = new Intent(mActivity, PreviewActivity.class);
                    intent.putExtra(FormActivity.SCAN_RESULT, data.getStringExtra(ZCScannerActivity.RESULT));
                    intent.putExtra(FormActivity.FIELD_ID, field.getFieldName());
                    intent.putExtra(FormActivity.PREVIEW_DURATION, field.getZCUserInput().getPreViewDuration());
                    startActivityForResult(intent, FormActivity.PREVIEW);
                } else if (data.getStringExtra(ZCScannerActivity.RESULT) != null) {
                    // Without preview, or once the preview hands it back, the code read becomes
                    // the value.
                    field.getRecordValue().setValue(data.getStringExtra(ZCScannerActivity.RESULT));
                    onFieldValuePicked(field);
                }
                break;
            case FormActivity.LOOK_UP:
                // the new entry of the looked-up form is now offered and chosen in the lookup
                onFieldValuePicked((ZCField) MobileUtil.getUserObject("LOOKUP_FIELD"));
                break;
            case FormActivity.ADDRESS_PICK_UP_CODE:
                if (field != null && data != null) {
                    // The map's address replaces the value, then counts as a change.
                    setPickedAddress(field, data);
                    onFieldValuePicked(field);
                }
                break;
            case FormActivity.CAMERA_ACTIVITY:
                if (field != null && data != null && data.getStringExtra(CameraActivity.IMAGE_FILE_PATH) != null) {
                    // The camera hands back a file path.
                    setPickedImage(field, data.getStringExtra(CameraActivity.IMAGE_FILE_PATH), null);
                }
                break;
            case FormActivity.SELECTED_PICTURE:
            case FormActivity.SIGNATURE_FROM_GALLERY:
                if (field != null && data != null && data.getData() != null) {
                    // Gallery content is copied into a file of its own, so it has a path the
                    // decoder can read.
                    File file = copyToFormFile(data.getData());
                    if (file != null) {
                        setPickedImage(field, file.getAbsolutePath(), null);
                    }
                }
                break;
            case FormActivity.IMAGE_VIEWER_CODE:
                if (field != null && data != null && MobileUtil.getUserObject("BITMAPIMAGE") instanceof Bitmap) {
                    // a picture replaced in the viewer is its bitmap alone; PICTURE_PATH still names the original's file
                    setPickedImage(field, data.getBooleanExtra("IS_IMAGE_SET_PROCESS", false) ? null : data.getStringExtra("PICTURE_PATH"), (Bitmap) MobileUtil.getUserObject("BITMAPIMAGE"));
                }
                break;
            case FormActivity.UPLOAD_FILE:
            case FormActivity.REQUEST_VIDEO_CAPTURE:
                if (field != null && data != null && data.getData() != null) {
                    File file = copyToFormFile(data.getData());
                    if (file != null) {
                        // Picked files and recorded videos are copied the same way, then set as
                        // files.
                        setPickedFile(field, file);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void onFieldValuePicked(ZCField field) {
        if (field == null) {
            return;
        }
        ZCFieldlLayoutAndroid fieldLayout = fieldLayouts.get(field.getFieldName());
        if (fieldLayout != null) {
            fieldLayout.clearError();
            fieldLayout.refreshFieldValue();
        }
        // Any picked value marks the form as changed, so Back asks first.
        isExitFormWithAlert = true;
        // Picked values take the same path as typed ones: rules, then scripts.
        checkAndCallOnUserInput(field);
    }

    /**
     * The address picked on the map replaces the field's value, with its location.
     */
    static void setPickedAddress(ZCField field, Intent data) {
        double latitude = 0;
        double longitude = 0;
        String latLong = data.getStringExtra("LAT_LONG");
        // Example: 12.5,77.6 gives latitude 12.5 and longitude 77.6; with no text both stay 0, and
        // a number that does not parse leaves its coordinate at 0.
        if (latLong != null && latLong.contains(",")) {
            String[] parts = latLong.split(",");
            try {
                latitude = Double.parseDouble(parts[0]);
                longitude = Double.parseDouble(parts[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // A new value replaces the old one entirely; missing parts become empty strings.
        field.setRecordValue(new ZCRecordValue(field, textOrEmpty(data.getStringExtra("ADDR_LINE1")), textOrEmpty(data.getStringExtra("ADDR_LINE2")),
                textOrEmpty(data.getStringExtra("CITY")), textOrEmpty(data.getStringExtra("STATE")), textOrEmpty(data.getStringExtra("POST_CODE")),
                textOrEmpty(data.getStringExtra("COUNTRY")), latitude, longitude));
    }

    private static String textOrEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * A picked image becomes the field's file: shown in the form, and uploaded at once when there
     * is a network (the submit waits for the upload).
     */
    private void setPickedImage(ZCField field, String path, Bitmap bitmap) {
        if (bitmap == null && path != null) {
            // A path without a bitmap is decoded to at most 1280 pixels a side.
            bitmap = decodeBitmap(path, 1280);
        }
        // An image that does not decode leaves the field unchanged.
        if (bitmap == null) {
            return;
        }
        ZCRecordValue recordValue = field.getRecordValue();
        recordValue.setFilePath(path);
        // A bitmap without a path, as from the viewer, is named after the field with .jpg.
        recordValue.setFileName(path == null ? field.getFieldName() + ".jpg" : new File(path).getName());
        recordValue.setFileValue(bitmap);
        // The id of an earlier upload is cleared, so the new file replaces it.
        recordValue.setFileValueId("");
        recordValue.setFileSelected(true);
        bitMapHashMap.put(field.getFieldName(), bitmap);
        startFileUpload(recordValue);
        onFieldValuePicked(field);
    }

    private void setPickedFile(ZCField field, File file) {
        ZCRecordValue recordValue = field.getRecordValue();
        recordValue.setFilePath(file.getAbsolutePath());
        recordValue.setFileName(file.getName());
        // Only file-upload fields also get a file object; audio and video keep path and name.
        recordValue.setFileValue(field.getType() == ZCFieldType.FILE_UPLOAD ? ZCForm.getFile(file.getAbsolutePath()) : null);
        recordValue.setFileValueId("");
        recordValue.setFileSelected(true);
        startFileUpload(recordValue);
        onFieldValuePicked(field);
    }

    /**
     * Without a network an upload thread would never end, so files are only sent when online;
     * an entry kept offline keeps the file's path.
     */
    private void startFileUpload(ZCRecordValue recordValue) {
        // Rows of a subform are not uploaded from here.
        if (MobileUtil.isNetworkAvailable(mActivity) && !isSubFormEntry) {
            zcForm.uploadFile(recordValue, true);
        }
    }

    /**
     * Copies a picked document into the form's folder of the app's cache, under its own name.
     */
    private File copyToFormFile(Uri uri) {
        String fileName = null;
        Cursor cursor = null;
        try {
            // The display name comes from the provider; a failing query is logged and the name
            // falls back below.
            cursor = mActivity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                fileName = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (fileName == null || fileName.isEmpty()) {
            // Fallback: the URI's last path segment, else file_ with the current milliseconds.
            fileName = uri.getLastPathSegment() == null ? "file_" + System.currentTimeMillis() : uri.getLastPathSegment();
        }
        File folder = new File(mActivity.getCacheDir(), "zc_form_files");
        folder.mkdirs();
        // Only the last part of the name is used, so a/b.pdf becomes b.pdf inside the folder; a
        // file of the same name is overwritten.
        File file = new File(folder, new File(fileName).getName());
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = mActivity.getContentResolver().openInputStream(uri);
            // A provider giving no stream yields no file.
            if (inputStream == null) {
                return null;
            }
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Copied in 8 KB pieces until the end of the stream.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Both streams are closed whether the copy worked or not.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The image at the path, scaled down by powers of two to at most maxSide pixels a side.
     */
    private static Bitmap decodeBitmap(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000 by 3000 image with maxSide 1280 tries 1 and 2 and stops at 4, decoding
        // about 1000 by 750.
        while (options.outWidth / sampleSize > maxSide || options.outHeight / sampleSize > maxSide) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // A bitmap too large for memory yields null, which setPickedImage treats as no image.
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Texts of values
    // ---------------------------------------------------------------------------------------

    /**
     * The text a picked value is shown with: the number of a subform's rows, a file's name, else
     * the value's display value.
     */
    static String getDisplayValueForField(Context context, ZCField field) {
        ZCFieldType type = field.getType();
        if (type == ZCFieldType.SUB_FORM) {
            int entries = field.getSubFormEntriesSize();
            // No rows shows nothing; one row and several rows use different labels, the latter
            // with the count.
            if (entries == 0) {
                return "";
            }
            return entries == 1 ? context.getString(R.string.form_label_subformoneentry) : context.getString(R.string.form_label_subformentries, entries);
        }
        ZCRecordValue recordValue = field.getRecordValue();
        if (recordValue == null) {
            return "";
        }
        if (ZCFieldType.isMediaField(type)) {
            // A newly picked file shows its name; a stored one shows the last part of its value,
            // so files/report.pdf shows report.pdf.
            if (recordValue.isFileSelected() && recordValue.getFileName() != null) {
                return recordValue.getFileName();
            }
            String value = recordValue.getValue();
            return value.contains("/") ? value.substring(value.lastIndexOf('/') + 1) : value;
        }
        return recordValue.getDisplayValue();
    }

    /**
     * A subform row as one line: the texts of its non-empty values joined by ", " (a file by its
     * name).
     */
    public static String getFormattedRecordValueSubform(ZCRecord record) {
        StringBuilder text = new StringBuilder();
        for (ZCRecordValue value : record.getValues()) {
            if (value == null || value.getField() == null) {
                continue;
            }
            String valueText;
            // Example: values Pen, an empty one and a file a.jpg give Pen, a.jpg.
            if (ZCFieldType.isMediaField(value.getField().getType()) && value.getFileName() != null && !value.getFileName().isEmpty()) {
                valueText = value.getFileName();
            } else {
                valueText = value.getDisplayValue();
            }
            if (valueText != null && !valueText.trim().isEmpty()) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(valueText.trim());
            }
        }
        return text.toString();
    }

    /**
     * A phone number is kept with its country's dial code in front ("+44 2071234567").
     */
    static String getPhoneNumberValue(String dialCode, String number) {
        // Blank numbers give an empty string; a number already starting with + or without a dial
        // code is kept as is; otherwise +44 and 2071234567 give +44 2071234567.
        if (isBlank(number)) {
            return "";
        }
        number = number.trim();
        if (isBlank(dialCode) || number.startsWith("+")) {
            return number;
        }
        return dialCode + " " + number;
    }

    static String getPhoneNumberWithoutDialCode(String dialCode, String value) {
        if (value == null) {
            return "";
        }
        // The dial code is removed only as a prefix: +44 2071234567 gives 2071234567; other values
        // are returned unchanged, and null gives an empty string.
        if (!isBlank(dialCode) && value.startsWith(dialCode)) {
            return value.substring(dialCode.length()).trim();
        }
        return value;
    }

    // ---------------------------------------------------------------------------------------
    // Images of the records in the form
    // ---------------------------------------------------------------------------------------

    /**
     * Images of a record's fields are kept under owner_app_report_field_fileName of the report
     * the record was opened from; null when there is no report or no image. An image picked in
     * this form is kept under its field's name.
     */
    public String getCacheKeyForBitmap(ZCField field) {
        // A picked image is keyed by its field name and takes precedence over the report's cached
        // image.
        if (field != null && bitMapHashMap.get(field.getFieldName()) != null) {
            return field.getFieldName();
        }
        ZCReport report = ZOHOCreator.getCurrentView();
        if (report == null || field == null || field.getRecordValue() == null) {
            return null;
        }
        String value = field.getRecordValue().getDisplayValue();
        if (value == null || value.isEmpty()) {
            return null;
        }
        String[] urlSplitValue = value.split("/");
        // Example: value files/img1.jpg gives the report's owner, app and link name, then the
        // field name, then img1.jpg, joined by underscores.
        String fileName = urlSplitValue[urlSplitValue.length - 1];
        return report.getAppOwner() + "_" + report.getAppLinkName() + "_" + report.getComponentLinkName() + "_" + field.getFieldName() + "_" + fileName;
    }

    public Bitmap getBitmapFromCache(String key) {
        // Picked images first, then the shared LRU cache.
        if (key != null && bitMapHashMap.get(key) != null) {
            return bitMapHashMap.get(key);
        }
        if (key == null || bitmapCache == null) {
            return null;
        }
        return bitmapCache.get(key);
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        // An existing entry is kept rather than replaced.
        if (key != null && bitmap != null && bitmapCache != null && bitmapCache.get(key) == null) {
            bitmapCache.put(key, bitmap);
        }
    }

    @Override
    public HashMap<String, Bitmap> getBitMapHashMap() {
        return bitMapHashMap;
    }

    // ---------------------------------------------------------------------------------------
    // Forms inside pages
    // ---------------------------------------------------------------------------------------

    public static Fragment getFormFragmentToEmbedZCForm(ZCComponent component, ZCHtmlTag htmlTag, ProximaNovaEditText dummyEditText, HTMLViewFragment htmlViewFragment, boolean isInlineForEmbedComponent) {
        return newEmbeddedFormFragment(component, htmlTag, dummyEditText, htmlViewFragment, isInlineForEmbedComponent);
    }

    /**
     * The form of a page or HTML view: a container that gets the form's fragment once it is in
     * the window.
     */
    public static View getViewForEmbedZCForm(AppCompatActivity activity, ZCComponent component, ProximaNovaEditText dummyEditText, ZCHtmlTag htmlTag,
                                             Integer containerId, FrameLayout frameLayout, Fragment parentFragment, boolean isInlineForEmbedComponent) {
        final FormFragment formFragment = newEmbeddedFormFragment(component, htmlTag, dummyEditText, parentFragment, isInlineForEmbedComponent);
        if (frameLayout == null) {
            frameLayout = new FrameLayout(activity);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Newer platforms get a generated unique id; older ones fall back to containerId, or 0.
        frameLayout.setId(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? View.generateViewId() : (containerId == null ? 0 : containerId));
        final FrameLayout container = frameLayout;
        final Activity hostActivity = activity;
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // The listener removes itself first, so a later reattach does not add the fragment
                // again.
                container.removeOnAttachStateChangeListener(this);
                // commitAllowingStateLoss lets the add go through even after the activity's state
                // was saved.
                ZCPageUtil.getFragmentManagerForInline(hostActivity).beginTransaction().add(container.getId(), formFragment).commitAllowingStateLoss();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
        return container;
    }

    private static FormFragment newEmbeddedFormFragment(ZCComponent component, ZCHtmlTag htmlTag, ProximaNovaEditText dummyEditText, Fragment parentFragment, boolean isInlineForEmbedComponent) {
        FormFragment formFragment = new FormFragment();
        // Set directly on the new instance before it is added; onCreateView then reads them
        // through readEntryDetails.
        formFragment.isEmbedded = true;
        formFragment.zcComponent = component;
        // Without a tag passed in, the component's own tag is used.
        formFragment.embedHtmlTag = htmlTag != null ? htmlTag : component.getZCHtmlTag();
        formFragment.embedDummyEditText = dummyEditText;
        formFragment.embedParentFragment = parentFragment;
        // The component is marked inline before the form loads.
        component.setInlineComponent(true);
        component.setZMLInlineComponent(isInlineForEmbedComponent);
        return formFragment;
    }

    // ---------------------------------------------------------------------------------------
    // State asked by the hosts
    // ---------------------------------------------------------------------------------------

    /**
     * Back leaves the form; a form with changes asks first. A payment page shown closes first.
     */
    public void onBackPressed() {
        // An open payment page takes Back first.
        if (paymentHandling != null && paymentHandling.isVisible()) {
            paymentHandling.onBackPressed();
            return;
        }
        keyboard();
        // Without changes the form closes at once as cancelled.
        if (!isExitFormWithAlert) {
            finishEntry(Activity.RESULT_CANCELED, null);
            return;
        }
        final AlertDialog alertDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "",
                getString(R.string.form_message_exitform_in_bottombar), getString(R.string.ui_label_ok));
        // Only OK is wired here; it closes the dialog and the form.
        MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isExitFormWithAlert = false;
                finishEntry(Activity.RESULT_CANCELED, null);
            }
        });
    }

    /**
     * Opens the form afresh: the same component (or the one a payment page or an open-url set),
     * with no value entered.
     */
    public void resetButtonClick() {
        isExitFormWithAlert = false;
        bitMapHashMap.clear();
        // A subform row is emptied in place, without a server load.
        if (isSubFormEntry) {
            for (ZCField field : zcForm.getFields()) {
                field.setRecordValue(emptyRecordValue(field));
            }
            buildForm();
            return;
        }
        // Other forms reload from zcComponent, which setZCComponent may have changed.
        startTask(LOAD_FORM);
    }

    public void setZCComponent(ZCComponent component) {
        zcComponent = component;
        // Switching to add makes the next loadForm take its default branch with this component.
        formEntryType = ZCForm.FORM_ADD;
    }

    /**
     * A script's open-url that targets the form's own window: on success the named form of the
     * application opens here, with the values in the URL's query string.
     */
    public void setValuesforOpenUrl(boolean isCriteriaMet, String eventSourceType, String URLValue, String successMessage, String linkName,
                                    String failureMessage, boolean isMobileCompatible, int urlTargetType, String parentSectionName,
                                    boolean isViewRecord, boolean isEditRecord, List<ZCOpenUrl> openUrlActions) {
        if (!isCriteriaMet) {
            if (failureMessage != null && !failureMessage.isEmpty()) {
                ZCToast.makeText(mActivity, failureMessage, Toast.LENGTH_LONG).show(true);
            }
            return;
        }
        if (successMessage != null && !successMessage.isEmpty()) {
            ZCToast.makeText(mActivity, successMessage, Toast.LENGTH_LONG).show(true);
        }
        // The owner and app come from the current component, else from the loaded form.
        ZCComponent base = zcComponent != null ? zcComponent : zcForm;
        if (linkName != null && !linkName.isEmpty() && base != null) {
            // Example: a URL ending in ?a=1&b=2 gives a=1&b=2; a URL without ? gives null.
            String queryString = URLValue != null && URLValue.contains("?") ? URLValue.substring(URLValue.indexOf('?') + 1) : null;
            setZCComponent(new ZCComponent(base.getAppOwner(), base.getAppLinkName(), "form", linkName, linkName, -1, queryString));
            // The named form then loads in place of this one.
            resetButtonClick();
        }
    }

    public ZCForm getLoadedForm() {
        return zcForm;
    }

    public int getState() {
        return state;
    }

    public AsyncTask getFormTask() {
        return formTask;
    }

    public boolean isTaskCancelledSuccess() {
        return isTaskCancelledSuccess;
    }

    public boolean isAsyncTaskRunning() {
        // Pending or running both count as running.
        return formTask != null && formTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    public void setIsSubmitting(boolean isSubmitting) {
        this.isSubmitting = isSubmitting;
    }

    public boolean isExitFormWithAlert() {
        return isExitFormWithAlert;
    }

    public void setExitFormWithAlert(boolean isExitFormWithAlert) {
        this.isExitFormWithAlert = isExitFormWithAlert;
    }

    public boolean isRetainActionLoader() {
        return isRetainActionLoader;
    }

    public void setRetainActionLoader(boolean isRetainActionLoader) {
        this.isRetainActionLoader = isRetainActionLoader;
    }

    @Override
    View getFragmentView() {
        return fragmentView;
    }

    @Override
    void reloadComponent() {
        // Reloading reruns LOAD_FORM with the entry details read at creation.
        startTask(LOAD_FORM);
    }

    // ---------------------------------------------------------------------------------------
    // ZCTaskInvoker
    // ---------------------------------------------------------------------------------------

    @Override
    public void setShowCrouton(boolean showCrouton) {
        this.showCrouton = showCrouton;
    }

    @Override
    public boolean getShowCrouton() {
        return showCrouton;
    }

    @Override
    public void setReloadPageId(int id) {
        reloadPageId = id;
    }

    @Override
    public int getReloadPageId() {
        return reloadPageId;
    }

    @Override
    public void setProgressBarId(int id) {
        progressBarId = id;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    // ---------------------------------------------------------------------------------------
    // ZCFormMethodsInterface
    // ---------------------------------------------------------------------------------------

    @Override
    public void keyboard() {
        if (mActivity != null && fragmentView != null) {
            // The fragment's window token hides the keyboard of whichever field holds it.
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(fragmentView.getWindowToken(), 0);
        }
    }

    @Override
    public void setZCButton(ZCButton zcButton) {
        this.zcButton = zcButton;
    }

    /**
     * Choices a picker keeps aside during a search belong to the field being picked.
     */
    @Override
    public void setTempChoices(List<ZCChoice> tempChoices) {
        // Ignored when no picker field is set.
        if (pickerField != null) {
            pickerField.setTempChoices(tempChoices);
        }
    }

    @Override
    public void setButtonClickDone(boolean present) {
        isButtonClickDone = present;
    }

    @Override
    public boolean isbuttonClickDone() {
        return isButtonClickDone;
    }

    @Override
    public boolean isRemoveLayoutDone() {
        return isRemoveLayoutDone;
    }

    /**
     * Moving the focus off the fields ends their editing, so a changed field reports its value.
     */
    @Override
    public void requestFocusToDummyView() {
        // A page's dummy edit text, when given, takes precedence over the form's own.
        if (embedDummyEditText != null) {
            embedDummyEditText.requestFocus();
        } else if (dummyView != null) {
            dummyView.requestFocus();
        }
    }

    @Override
    public void requestFocusToParent() {
        if (fragmentView != null) {
            fragmentView.requestFocus();
        }
    }

    /**
     * Takes what is typed in every field into the form's values.
     */
    @Override
    public void setFieldValues() {
        // Every layout stores its typed text; doButtonClick calls this before validating.
        for (ZCFieldlLayoutAndroid fieldLayout : fieldLayouts.values()) {
            fieldLayout.takeTypedValue();
        }
    }
}
