package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A form as it is opened: its fields in order (each holding its current value), its buttons,
 * what it is opened for (form type) and from where (the report it adds to or edits in, the lookup
 * or subform field it belongs to), and the state of its file uploads.
 */
public class ZCForm extends ZCComponent {

	/**
	 * Form types: what the form is opened for.
	 */
	public static final int FORM_ADD = 1;
	public static final int FORM_ADD_FROM_VIEW = 2;
	public static final int FORM_EDIT = 3;
	public static final int FORM_BULK_EDIT = 4;
	public static final int FORM_ADD_TO_LOOKUP = 5;

	/**
	 * Events sent to the server with ZOHOCreator.executeFormEvent.
	 */
	public static final String EVENT_ON_USER_INPUT = "on_user_input";
	public static final String EVENT_ON_USER_INPUT_FOR_FORMULA = "on_user_input_formula";
	public static final String EVENT_ON_ADD_ROW = "on_add_row";
	public static final String EVENT_ON_DELETE_ROW = "on_delete_row";

	private boolean hasOnLoad = false;
	private boolean hasOnValidate = false;
	private String successMessage = "";
	private boolean isStateLess = false;
	private String nextUrl = "";
	private String dateFormat = "";
	private boolean isAllowBulkSubmit = false;
	private String timeZone = "";
	private boolean isFeedbackForm = false;

	private int formType = FORM_ADD;
	private List<ZCField> fields = new ArrayList<ZCField>();
	private List<ZCButton> buttons = new ArrayList<ZCButton>();
	private List<String> alertMessages = new ArrayList<String>();
	private List<ZCField> bulkEditFields = new ArrayList<ZCField>();

	private ZCReport viewForAdd = null;
	private ZCReport viewForEdit = null;
	private ZCReport viewForBulkEdit = null;
	private long viewForEditRecordID = -1;
	private ZCField baseLookupField = null;
	private ZCField baseSubFormField = null;

	private Map<String, Thread> fileUploadThreads = Collections.synchronizedMap(new HashMap<String, Thread>());
	private List<ZCRecordValue> failedFileuploadFields = Collections.synchronizedList(new ArrayList<ZCRecordValue>());

	public ZCForm(String appOwner, String appLinkName, String componentName, String componentLinkName, int sequenceNumber,
				  boolean hasOnLoad, boolean hasOnValidate, String successMessage, List<ZCButton> buttons, boolean isStateLess,
				  String nextUrl, String dateFormat, boolean isAllowBulkSubmit, String timeZone, boolean isFeedbackForm) {
		super(appOwner, appLinkName, "form", componentName, componentLinkName, sequenceNumber);
		this.hasOnLoad = hasOnLoad;
		this.hasOnValidate = hasOnValidate;
		this.successMessage = successMessage;
		if (buttons != null) {
			for (ZCButton button : buttons) {
				addButton(button);
			}
		}
		this.isStateLess = isStateLess;
		this.nextUrl = nextUrl;
		this.dateFormat = dateFormat;
		this.isAllowBulkSubmit = isAllowBulkSubmit;
		this.timeZone = timeZone;
		this.isFeedbackForm = isFeedbackForm;
	}

	/**
	 * The file at the path, opened for upload; null if it is not there.
	 */
	public static InputStream getFile(String filePath) {
		try {
			return new FileInputStream(new File(filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean hasOnLoad() {
		return hasOnLoad;
	}

	public boolean hasOnValidate() {
		return hasOnValidate;
	}

	public String getSuccessMessage() {
		return successMessage;
	}

	/**
	 * A stateless form stores no record; its buttons run their own actions.
	 */
	public boolean isStateLess() {
		return isStateLess;
	}

	public String getNextUrl() {
		return nextUrl;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public boolean isAllowBulkSubmit() {
		return isAllowBulkSubmit;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public boolean isFeedbackForm() {
		return isFeedbackForm;
	}

	public int getFormType() {
		return formType;
	}

	public void setFormType(int formType) {
		this.formType = formType;
	}

	// ---- fields and buttons ----

	/**
	 * Adds a field at the end; the field then belongs to this form.
	 */
	public void addField(ZCField field) {
		field.setBaseForm(this);
		fields.add(field);
	}

	public List<ZCField> getFields() {
		return fields;
	}

	/**
	 * The field with the given link name, or null.
	 */
	public ZCField getField(String fieldLinkName) {
		for (ZCField field : fields) {
			if (field.getFieldName().equals(fieldLinkName)) {
				return field;
			}
		}
		return null;
	}

	public void addButton(ZCButton button) {
		button.setForm(this);
		buttons.add(button);
	}

	public List<ZCButton> getButtons() {
		return buttons;
	}

	public List<String> getAlertMessages() {
		return alertMessages;
	}

	public void addAlertMessage(String alertMessage) {
		alertMessages.add(alertMessage);
	}

	// ---- where the form is opened from ----

	public ZCReport getViewForAdd() {
		return viewForAdd;
	}

	public void setViewForAdd(ZCReport viewForAdd) {
		this.viewForAdd = viewForAdd;
	}

	public ZCReport getViewForEdit() {
		return viewForEdit;
	}

	public void setViewForEdit(ZCReport viewForEdit) {
		this.viewForEdit = viewForEdit;
	}

	public ZCReport getViewForBulkEdit() {
		return viewForBulkEdit;
	}

	public void setViewForBulkEdit(ZCReport viewForBulkEdit) {
		this.viewForBulkEdit = viewForBulkEdit;
	}

	/**
	 * Id of the record being edited, -1 when none is.
	 */
	public long getViewForEditRecordID() {
		return viewForEditRecordID;
	}

	public void setViewForEditRecordID(long viewForEditRecordID) {
		this.viewForEditRecordID = viewForEditRecordID;
	}

	/**
	 * The lookup field this form adds an entry for (form type FORM_ADD_TO_LOOKUP), or null.
	 */
	public ZCField getBaseLookupField() {
		return baseLookupField;
	}

	public void setBaseLookupField(ZCField baseLookupField) {
		this.baseLookupField = baseLookupField;
	}

	/**
	 * For the form of a subform's row: the subform field of the parent form; else null.
	 */
	public ZCField getBaseSubFormField() {
		return baseSubFormField;
	}

	public void setBaseSubFormField(ZCField baseSubFormField) {
		this.baseSubFormField = baseSubFormField;
	}

	// ---- bulk edit ----

	public List<ZCField> getBulkEditFields() {
		return bulkEditFields;
	}

	public void addBulkEditField(ZCField field) {
		if (!bulkEditFields.contains(field)) {
			bulkEditFields.add(field);
		}
	}

	public void removeBulkEditField(ZCField field) {
		bulkEditFields.remove(field);
	}

	// ---- scripts of subform rows ----

	public void onAddRowForSubForm(ZCField subFormField, ZCForm currentRow) throws ZCException {
		if (subFormField.isOnAddRowExists()) {
			ZOHOCreator.executeFormEvent(this, subFormField, EVENT_ON_ADD_ROW, -1, -1, currentRow);
		}
	}

	public void onDeleteRowForSubFormNew(ZCField subFormField, long rowId, int rowIndex, ZCForm currentRow) throws ZCException {
		if (subFormField.isOnDeleteRowExists()) {
			ZOHOCreator.executeFormEvent(this, subFormField, EVENT_ON_DELETE_ROW, rowIndex, rowId, currentRow);
		}
	}

	/**
	 * On-user-input of a field inside a subform row (rowIndex in the subform, rowId of the row).
	 */
	public void onUserInputForSubFormField(ZCField field, int rowIndex, long rowId) throws ZCException {
		if (field.isHasOnUserInput()) {
			ZOHOCreator.executeFormEvent(this, field, EVENT_ON_USER_INPUT, rowIndex, rowId, null);
		}
	}

	public void onUserInputForSubFormFieldForFormula(ZCField field, int rowIndex, long rowId) throws ZCException {
		if (field.isHasOnUserInputForFormula()) {
			ZOHOCreator.executeFormEvent(this, field, EVENT_ON_USER_INPUT_FOR_FORMULA, rowIndex, rowId, null);
		}
	}

	// ---- file uploads ----

	/**
	 * Starts uploading the file the value holds, in a thread of its own; the thread leaves the
	 * running uploads when it ends, and a failed upload is kept in the failed list.
	 */
	public void uploadFile(ZCRecordValue recordValue, boolean isNetworkAvailable) {
		FileUploaderThread thread = new FileUploaderThread(recordValue, this, isNetworkAvailable);
		String threadName = recordValue.getField().getFieldName() + "_" + System.nanoTime();
		thread.setThreadName(threadName);
		fileUploadThreads.put(threadName, thread);
		thread.start();
	}

	public void removeFileuploadThread(String threadName) {
		fileUploadThreads.remove(threadName);
	}

	/**
	 * Number of file uploads of this form still running.
	 */
	public int getFileUploaderThreadPoolSize() {
		return fileUploadThreads.size();
	}

	public void addToFailedFileuploadFields(ZCRecordValue recordValue) {
		failedFileuploadFields.add(recordValue);
	}

	public List<ZCRecordValue> getFailedFileuploadFields() {
		return failedFileuploadFields;
	}
}
