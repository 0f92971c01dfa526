package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * One field of a form (or, through ZCColumn, of a report). It holds the field's current value
 * (getRecordValue), its state as rules and scripts change it (hidden, disabled), its rule, and
 * for a subform the subform's own form and the entered rows.
 */
public class ZCField {

	private String fieldName = null;
	private ZCFieldType type = ZCFieldType.UNKNOWN;
	private String displayName = null;

	private ZCForm baseForm = null;
	private ZCRecordValue recordValue = null;
	private ZCRecordValue previousRecordValue = null;
	private ZCRule fieldRule = null;
	private ZCUserInput zcUserInput = null;

	private boolean isHidden = false;
	private boolean isDisabled = false;
	private boolean isUnique = false;
	private boolean isRequired = false;
	private boolean isRebuildRequired = false;
	private boolean hasOnUserInput = false;
	private boolean hasOnUserInputForFormula = false;

	private boolean isLookup = false;
	private boolean isLinkedLookup = false;
	private boolean hasFilterApplied = false;
	private boolean isNewEntriesAllowed = false;
	private ZCReport lookupView = null;
	private String moduleType = null;
	private List<ZCChoice> tempChoices = new ArrayList<ZCChoice>();

	private String currencySymbol = "";
	private int imageType = 0;
	private boolean isAnnotate = false;
	private boolean isMediaDownloadable = true;
	private List<String> allowedCountries = new ArrayList<String>();
	private long lastMetaModifiedTime = 0;

	private String prefixLabelName = "prefix";
	private String firstNameLabelName = "first_name";
	private String lastNameLabelName = "last_name";
	private String suffixLabelName = "suffix";
	private String addressLine1LabelName = "address_line_1";
	private String addressLine2LabelName = "address_line_2";
	private String districtCityLabelName = "district_city";
	private String stateProvinceLabelName = "state_province";
	private String postalCodeLabelName = "postal_Code";
	private String countryLabelName = "country";

	private ZCForm subForm = null;
	private List<ZCRecord> subFormEntries = new ArrayList<ZCRecord>();
	private int subFormEntryPosition = -1;
	private int maximumRows = -1;
	private boolean isSubformField = false;
	private boolean isSubformAddEntryHidden = false;
	private boolean isSubformDeleteEntryHidden = false;
	private boolean isOnAddRowExists = false;
	private boolean isOnDeleteRowExists = false;
	private boolean isLinkedSubform = false;
	private boolean isInlineSubform = false;
	private String subformAppLinkName = null;
	private String subformViewLinkName = null;
	private long linkSubViewCompId = -1;
	private String linkedBaseViewLinkName = null;

	public ZCField(String fieldName, ZCFieldType type, String displayName) {
		this.fieldName = fieldName;
		this.type = type;
		this.displayName = displayName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public ZCFieldType getType() {
		return type;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String toString() {
		return displayName + " : " + fieldName + " : " + type;
	}

	public ZCForm getBaseForm() {
		return baseForm;
	}

	public void setBaseForm(ZCForm baseForm) {
		this.baseForm = baseForm;
	}

	public ZCRecordValue getRecordValue() {
		return recordValue;
	}

	public void setRecordValue(ZCRecordValue recordValue) {
		this.recordValue = recordValue;
	}

	/**
	 * Where a rule keeps the value it replaced, so that it can put it back; on first use it holds
	 * the field's own value, which a rule that has not set the field yet leaves as it is.
	 */
	public ZCRecordValue getPreviousRecordValue() {
		if (previousRecordValue == null) {
			if (recordValue == null) {
				previousRecordValue = new ZCRecordValue(this, "");
			} else if (ZCFieldType.isSingleChoiceField(type)) {
				previousRecordValue = new ZCRecordValue(this, (Object) recordValue.getChoiceValue());
			} else if (ZCFieldType.isMultiChoiceField(type)) {
				previousRecordValue = new ZCRecordValue(this, (Object) recordValue.getChoiceValues());
			} else {
				previousRecordValue = new ZCRecordValue(this, recordValue.getValue());
			}
		}
		return previousRecordValue;
	}

	public ZCRule getFieldRule() {
		return fieldRule;
	}

	public void setFieldRule(ZCRule fieldRule) {
		this.fieldRule = fieldRule;
	}

	public ZCUserInput getZCUserInput() {
		return zcUserInput;
	}

	public void setZCUserInput(ZCUserInput zcUserInput) {
		this.zcUserInput = zcUserInput;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	public boolean isDisabled() {
		return isDisabled;
	}

	public void setDisabled(boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	public boolean isUnique() {
		return isUnique;
	}

	public void setUnique(boolean isUnique) {
		this.isUnique = isUnique;
	}

	/**
	 * A mandatory field: the form is not sent while it has no value.
	 */
	public boolean isRequired() {
		return isRequired;
	}

	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	/**
	 * Set when a rule changed the field, so the form screen rebuilds the field's view.
	 */
	public boolean isRebuildRequired() {
		return isRebuildRequired;
	}

	public void setRebuildRequired(boolean isRebuildRequired) {
		this.isRebuildRequired = isRebuildRequired;
	}

	public boolean isHasOnUserInput() {
		return hasOnUserInput;
	}

	public boolean isHasOnUserInputForFormula() {
		return hasOnUserInputForFormula;
	}

	public void setOnUserInputScripts(boolean hasOnUserInput, boolean hasOnUserInputForFormula) {
		this.hasOnUserInput = hasOnUserInput;
		this.hasOnUserInputForFormula = hasOnUserInputForFormula;
	}

	/**
	 * Runs the field's on-user-input script on the server with the form's current values; the
	 * answer's tasks are applied to the form.
	 */
	public void onUserInput(ZCForm form, boolean isSync) throws ZCException {
		if (hasOnUserInput) {
			ZOHOCreator.executeFormEvent(form, this, ZCForm.EVENT_ON_USER_INPUT, -1, -1, null);
		}
	}

	/**
	 * Recomputes on the server the formula fields that depend on this field.
	 */
	public void onUserInputForFormula(ZCForm form, boolean isSync) throws ZCException {
		if (hasOnUserInputForFormula) {
			ZOHOCreator.executeFormEvent(form, this, ZCForm.EVENT_ON_USER_INPUT_FOR_FORMULA, -1, -1, null);
		}
	}

	public boolean isLookup() {
		return isLookup;
	}

	public boolean isLinkedLookup() {
		return isLinkedLookup;
	}

	public void setLookup(boolean isLookup, boolean isLinkedLookup) {
		this.isLookup = isLookup;
		this.isLinkedLookup = isLinkedLookup;
	}

	/**
	 * A lookup whose choices are filtered by a criteria on the looked-up form.
	 */
	public boolean hasFilterApplied() {
		return hasFilterApplied;
	}

	public void setFilterApplied(boolean hasFilterApplied) {
		this.hasFilterApplied = hasFilterApplied;
	}

	/**
	 * A lookup that lets the user add a new entry to the looked-up form.
	 */
	public boolean isNewEntriesAllowed() {
		return isNewEntriesAllowed;
	}

	public void setNewEntriesAllowed(boolean isNewEntriesAllowed) {
		this.isNewEntriesAllowed = isNewEntriesAllowed;
	}

	public ZCReport getLookupView() {
		return lookupView;
	}

	public void setLookupView(ZCReport lookupView) {
		this.lookupView = lookupView;
	}

	public String getModuleType() {
		return moduleType;
	}

	/**
	 * The module of the other service an external field reads its records from.
	 */
	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	/**
	 * Choices kept aside while a search result replaces the field's choices.
	 */
	public List<ZCChoice> getTempChoices() {
		return tempChoices;
	}

	public void setTempChoices(List<ZCChoice> tempChoices) {
		this.tempChoices = tempChoices;
	}

	/**
	 * Whether any choice text has an accented letter, which a plain in-memory search would not
	 * match; such lists are searched another way.
	 */
	public boolean getIsChoiceListContainsAccentChar() {
		if (recordValue == null) {
			return false;
		}
		for (ZCChoice choice : recordValue.getChoicesWithSameReference()) {
			String value = choice.getValue();
			if (value != null && !Normalizer.normalize(value, Normalizer.Form.NFD).equals(value)) {
				return true;
			}
		}
		return false;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	/**
	 * 1 for an image given as a link, otherwise an uploaded image.
	 */
	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public boolean isAnnotate() {
		return isAnnotate;
	}

	public void setAnnotate(boolean isAnnotate) {
		this.isAnnotate = isAnnotate;
	}

	public boolean isMediaDownloadable() {
		return isMediaDownloadable;
	}

	public void setMediaDownloadable(boolean isMediaDownloadable) {
		this.isMediaDownloadable = isMediaDownloadable;
	}

	/**
	 * Region codes a phone number field accepts; empty means any.
	 */
	public List<String> getAllowedCountries() {
		return allowedCountries;
	}

	public void setAllowedCountries(List<String> allowedCountries) {
		this.allowedCountries = allowedCountries;
	}

	public long getLastMetaModifiedTime() {
		return lastMetaModifiedTime;
	}

	public void setLastMetaModifiedTime(long lastMetaModifiedTime) {
		this.lastMetaModifiedTime = lastMetaModifiedTime;
	}

	public String getPrefixLabelName() {
		return prefixLabelName;
	}

	public String getFirstNameLabelName() {
		return firstNameLabelName;
	}

	public String getLastNameLabelName() {
		return lastNameLabelName;
	}

	public String getSuffixLabelName() {
		return suffixLabelName;
	}

	public void setNameLabelNames(String prefix, String firstName, String lastName, String suffix) {
		this.prefixLabelName = prefix;
		this.firstNameLabelName = firstName;
		this.lastNameLabelName = lastName;
		this.suffixLabelName = suffix;
	}

	public String getAddressLine1LabelName() {
		return addressLine1LabelName;
	}

	public String getAddressLine2LabelName() {
		return addressLine2LabelName;
	}

	public String getDistrictCityLabelName() {
		return districtCityLabelName;
	}

	public String getStateProvinceLabelName() {
		return stateProvinceLabelName;
	}

	public String getPostalCodeLabelName() {
		return postalCodeLabelName;
	}

	public String getCountryLabelName() {
		return countryLabelName;
	}

	public void setAddressLabelNames(String addressLine1, String addressLine2, String districtCity, String stateProvince, String postalCode, String country) {
		this.addressLine1LabelName = addressLine1;
		this.addressLine2LabelName = addressLine2;
		this.districtCityLabelName = districtCity;
		this.stateProvinceLabelName = stateProvince;
		this.postalCodeLabelName = postalCode;
		this.countryLabelName = country;
	}

	// ---- subform ----

	public ZCForm getSubForm() {
		return subForm;
	}

	public void setSubForm(ZCForm subForm) {
		this.subForm = subForm;
	}

	/**
	 * The entered rows; the list itself, so screens that show it see later changes.
	 */
	public List<ZCRecord> getSubFormEntries() {
		return subFormEntries;
	}

	public int getSubFormEntriesSize() {
		return subFormEntries.size();
	}

	public ZCRecord getSubFormEntry(int index) {
		return subFormEntries.get(index);
	}

	public void addSubFormEntry(ZCRecord entry) {
		subFormEntries.add(entry);
	}

	public void removeSubFormEntry(int index) {
		subFormEntries.remove(index);
	}

	public void removeSubFormEntry(ZCRecord entry) {
		subFormEntries.remove(entry);
	}

	/**
	 * Index of the row being edited, -1 while a new row is added.
	 */
	public int getSubFormEntryPosition() {
		return subFormEntryPosition;
	}

	public void setSubFormEntryPosition(int subFormEntryPosition) {
		this.subFormEntryPosition = subFormEntryPosition;
	}

	public int getMaximumRows() {
		return maximumRows;
	}

	public void setMaximumRows(int maximumRows) {
		this.maximumRows = maximumRows;
	}

	/**
	 * Whether this field belongs to a subform's row rather than to the main form.
	 */
	public boolean isSubformField() {
		return isSubformField;
	}

	public void setSubformField(boolean isSubformField) {
		this.isSubformField = isSubformField;
	}

	public boolean isSubformAddEntryHidden() {
		return isSubformAddEntryHidden;
	}

	public void setSubformAddEntryHidden(boolean isSubformAddEntryHidden) {
		this.isSubformAddEntryHidden = isSubformAddEntryHidden;
	}

	public boolean isSubformDeleteEntryHidden() {
		return isSubformDeleteEntryHidden;
	}

	public void setSubformDeleteEntryHidden(boolean isSubformDeleteEntryHidden) {
		this.isSubformDeleteEntryHidden = isSubformDeleteEntryHidden;
	}

	public boolean isOnAddRowExists() {
		return isOnAddRowExists;
	}

	public boolean isOnDeleteRowExists() {
		return isOnDeleteRowExists;
	}

	public void setRowScripts(boolean isOnAddRowExists, boolean isOnDeleteRowExists) {
		this.isOnAddRowExists = isOnAddRowExists;
		this.isOnDeleteRowExists = isOnDeleteRowExists;
	}

	/**
	 * A subform whose rows are records of another form, shown through that form's report.
	 */
	public boolean isLinkedSubform() {
		return isLinkedSubform;
	}

	public boolean isInlineSubform() {
		return isInlineSubform;
	}

	public String getSubformAppLinkName() {
		return subformAppLinkName;
	}

	public String getSubformViewLinkName() {
		return subformViewLinkName;
	}

	public long getLinkSubViewCompId() {
		return linkSubViewCompId;
	}

	public String getLinkedBaseViewLinkName() {
		return linkedBaseViewLinkName;
	}

	public void setSubformView(boolean isLinkedSubform, boolean isInlineSubform, String subformAppLinkName, String subformViewLinkName, long linkSubViewCompId, String linkedBaseViewLinkName) {
		this.isLinkedSubform = isLinkedSubform;
		this.isInlineSubform = isInlineSubform;
		this.subformAppLinkName = subformAppLinkName;
		this.subformViewLinkName = subformViewLinkName;
		this.linkSubViewCompId = linkSubViewCompId;
		this.linkedBaseViewLinkName = linkedBaseViewLinkName;
	}
}
