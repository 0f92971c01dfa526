package com.zoho.creator.framework.model.components.report;

import android.graphics.Color;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The value of one field: in a form the value being entered, in a report the value of a record.
 * A value is plain text, one choice or several (choice fields), named parts (name and address
 * fields), a file (media fields) or the rows of a subform. getDisplayValue gives the text shown
 * for it, by field type. For lookup fields it also holds the choices loaded so far, page by page,
 * and the state of a search among them; conditional formatting of a report sets its style.
 */
public class ZCRecordValue {

	/**
	 * Marks the key of the "other" choice of a choice field that allows the user's own text;
	 * the text follows the marker.
	 */
	public static String allowOtherChoiceKey = "zc_other_choice_";

	/**
	 * Choices are loaded this many at a time.
	 */
	static final int CHOICES_PAGE_SIZE = 50;

	private ZCField field = null;
	private String value = "";

	private ZCChoice choiceValue = null;
	private List<ZCChoice> choiceValues = new ArrayList<ZCChoice>();
	private boolean isAllowotherchoice = false;
	private String otherChoiceValue = "";

	private List<ZCChoice> choices = new ArrayList<ZCChoice>();
	private List<ZCChoice> choiceObtainedInMeta = new ArrayList<ZCChoice>();
	private boolean isLastReachedForChoices = false;
	private boolean isLastReachedForChoicesInSearch = false;
	private boolean isLookupLoadingStarted = false;
	private String searchString = null;

	private String prefixValue = "";
	private String firstNameValue = "";
	private String lastNameValue = "";
	private String suffixValue = "";

	private String addressLine1Value = "";
	private String addressLine2Value = "";
	private String districtCityValue = "";
	private String stateProvinceValue = "";
	private String postalCodeValue = "";
	private String countryValue = "";
	private double latitude = 0;
	private double longitude = 0;

	private String urlTitleValue = "";
	private String urlLinkNameValue = "";

	private String dialCode = null;
	private String selectedRegionCode = null;

	private Object fileValue = null;
	private String fileValueId = "";
	private String fileName = null;
	private String filePath = null;
	private boolean isFileSelected = false;
	private boolean isFileUploadImageType = false;
	private long timeStamp = -1;
	private String annotateJson = null;
	private String annotateJsonOriginal = null;

	private String subFormDisplayValue = null;
	private LinkedHashMap<Long, String> subformEntriesKeyValueList = new LinkedHashMap<Long, String>();

	private boolean isBold = false;
	private boolean isItalic = false;
	private boolean isUnderLine = false;
	private boolean isLineThrough = false;
	private boolean isTextColorApplied = false;
	private int textColor = Color.BLACK;
	private int bgColor = 0;
	private String fontSize = null;

	/**
	 * A value given as text.
	 */
	public ZCRecordValue(ZCField field, String value) {
		this.field = field;
		setValue(value);
	}

	/**
	 * A value that is not text: the chosen choice (ZCChoice) of a single choice field, the chosen
	 * choices (a List of ZCChoice) of a multi choice field, or the file (Bitmap or InputStream) of
	 * a media field; null for no value.
	 */
	@SuppressWarnings("unchecked")
	public ZCRecordValue(ZCField field, Object value) {
		this.field = field;
		if (value instanceof ZCChoice) {
			choiceValue = (ZCChoice) value;
		} else if (value instanceof List) {
			choiceValues = new ArrayList<ZCChoice>((List<ZCChoice>) value);
		} else if (value instanceof String) {
			setValue((String) value);
		} else {
			fileValue = value;
		}
	}

	/**
	 * A URL field: the link, its title and its link name.
	 */
	public ZCRecordValue(ZCField field, String value, String urlTitleValue, String urlLinkNameValue) {
		this(field, value);
		this.urlTitleValue = urlTitleValue;
		this.urlLinkNameValue = urlLinkNameValue;
	}

	/**
	 * A name field from its parts.
	 */
	public ZCRecordValue(ZCField field, String prefixValue, String firstNameValue, String lastNameValue, String suffixValue) {
		this.field = field;
		this.prefixValue = prefixValue;
		this.firstNameValue = firstNameValue;
		this.lastNameValue = lastNameValue;
		this.suffixValue = suffixValue;
	}

	/**
	 * An address field from its parts.
	 */
	public ZCRecordValue(ZCField field, String addressLine1Value, String addressLine2Value, String districtCityValue,
						 String stateProvinceValue, String postalCodeValue, String countryValue) {
		this.field = field;
		this.addressLine1Value = addressLine1Value;
		this.addressLine2Value = addressLine2Value;
		this.districtCityValue = districtCityValue;
		this.stateProvinceValue = stateProvinceValue;
		this.postalCodeValue = postalCodeValue;
		this.countryValue = countryValue;
	}

	/**
	 * An address field from its parts and its location.
	 */
	public ZCRecordValue(ZCField field, String addressLine1Value, String addressLine2Value, String districtCityValue,
						 String stateProvinceValue, String postalCodeValue, String countryValue, double latitude, double longitude) {
		this(field, addressLine1Value, addressLine2Value, districtCityValue, stateProvinceValue, postalCodeValue, countryValue);
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public ZCField getField() {
		return field;
	}

	public String toString() {
		return (field == null ? "" : field.getFieldName()) + " : " + getDisplayValue();
	}

	// ---- value and display value ----

	/**
	 * The value as it is stored: the text, for a single choice field the chosen key, for a multi
	 * choice field the chosen keys joined by ", ". Never null.
	 */
	public String getValue() {
		ZCFieldType type = getFieldType();
		if (ZCFieldType.isSingleChoiceField(type) && value.isEmpty()) {
			return choiceValue == null ? "" : choiceValue.getKey();
		}
		if (ZCFieldType.isMultiChoiceField(type) && value.isEmpty()) {
			List<String> keys = new ArrayList<String>();
			for (ZCChoice choice : choiceValues) {
				keys.add(choice.getKey());
			}
			return join(keys, ", ");
		}
		return value;
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
	}

	/**
	 * The text shown for the value, by field type: the chosen choices' texts (or the user's own
	 * text for an "other" choice), the non-empty parts of a name joined by spaces and of an
	 * address by ", ", the rows of a subform, the title of a URL that has one, else the value.
	 */
	public String getDisplayValue() {
		ZCFieldType type = getFieldType();
		if (ZCFieldType.isSingleChoiceField(type)) {
			if (choiceValue == null) {
				return value;
			}
			if (isAllowotherchoice && choiceValue.getKey() != null && choiceValue.getKey().contains(allowOtherChoiceKey)) {
				return otherChoiceValue;
			}
			return choiceValue.getValue();
		}
		if (ZCFieldType.isMultiChoiceField(type)) {
			if (choiceValues.isEmpty()) {
				return value;
			}
			List<String> texts = new ArrayList<String>();
			for (ZCChoice choice : choiceValues) {
				texts.add(choice.getValue());
			}
			return join(texts, ", ");
		}
		if (type == ZCFieldType.NAME) {
			String name = joinNonEmpty(" ", prefixValue, firstNameValue, lastNameValue, suffixValue);
			return name.isEmpty() ? value : name;
		}
		if (type == ZCFieldType.ADDRESS) {
			String address = joinNonEmpty(", ", addressLine1Value, addressLine2Value, districtCityValue, stateProvinceValue, postalCodeValue, countryValue);
			return address.isEmpty() ? value : address;
		}
		if (type == ZCFieldType.SUB_FORM && subFormDisplayValue != null) {
			return subFormDisplayValue;
		}
		if (type == ZCFieldType.URL && urlTitleValue != null && !urlTitleValue.isEmpty() && !urlTitleValue.equals(value)) {
			return urlTitleValue;
		}
		return value;
	}

	private ZCFieldType getFieldType() {
		return field == null ? null : field.getType();
	}

	private static String join(List<String> parts, String separator) {
		StringBuilder builder = new StringBuilder();
		for (String part : parts) {
			if (builder.length() > 0) {
				builder.append(separator);
			}
			builder.append(part == null ? "" : part);
		}
		return builder.toString();
	}

	private static String joinNonEmpty(String separator, String... parts) {
		List<String> nonEmpty = new ArrayList<String>();
		for (String part : parts) {
			if (part != null && !part.trim().isEmpty()) {
				nonEmpty.add(part.trim());
			}
		}
		return join(nonEmpty, separator);
	}

	// ---- choices chosen ----

	public ZCChoice getChoiceValue() {
		return choiceValue;
	}

	public void setChoiceValue(ZCChoice choiceValue) {
		this.choiceValue = choiceValue;
	}

	public List<ZCChoice> getChoiceValues() {
		return choiceValues;
	}

	public void setChoiceValues(List<ZCChoice> choiceValues) {
		this.choiceValues = choiceValues == null ? new ArrayList<ZCChoice>() : choiceValues;
	}

	public boolean isAllowotherchoice() {
		return isAllowotherchoice;
	}

	public void setAllowotherchoice(boolean isAllowotherchoice) {
		this.isAllowotherchoice = isAllowotherchoice;
	}

	public String getOtherChoiceValue() {
		return otherChoiceValue;
	}

	public void setOtherChoiceValue(String otherChoiceValue) {
		this.otherChoiceValue = otherChoiceValue;
	}

	// ---- choices offered ----

	/**
	 * A copy of the choices loaded so far.
	 */
	public List<ZCChoice> getChoices() {
		return new ArrayList<ZCChoice>(choices);
	}

	/**
	 * The list of choices loaded so far itself (not a copy).
	 */
	public List<ZCChoice> getChoicesWithSameReference() {
		return choices;
	}

	/**
	 * Replaces the choices offered (an empty list clears them).
	 */
	public void addChoices(ArrayList<ZCChoice> choices) {
		this.choices = choices;
	}

	/**
	 * The choices that came with the form; they are offered again when a search is cancelled.
	 */
	public List<ZCChoice> getChoiceObtainedInMeta() {
		return choiceObtainedInMeta;
	}

	public void setChoiceObtainedInMeta(List<ZCChoice> choiceObtainedInMeta, boolean isLastReachedForChoices) {
		this.choiceObtainedInMeta = new ArrayList<ZCChoice>(choiceObtainedInMeta);
		this.choices = new ArrayList<ZCChoice>(choiceObtainedInMeta);
		this.isLastReachedForChoices = isLastReachedForChoices;
	}

	/**
	 * A new entry the user added to the looked-up form: it is offered and chosen.
	 */
	public void addToLookupChoice(ZCChoice choice) {
		choices.add(0, choice);
		if (ZCFieldType.isMultiChoiceField(getFieldType())) {
			choiceValues.add(choice);
		} else {
			choiceValue = choice;
		}
	}

	public boolean isLastReachedForChoices() {
		return isLastReachedForChoices;
	}

	public void setLastReachedForChoices(boolean isLastReachedForChoices) {
		this.isLastReachedForChoices = isLastReachedForChoices;
	}

	public void setLastReachedForChoicesInSearch(boolean isLastReachedForChoicesInSearch) {
		this.isLastReachedForChoicesInSearch = isLastReachedForChoicesInSearch;
	}

	/**
	 * Whether more choices can be fetched: for a lookup, while the last page (of the search, when
	 * one is going on) has not come.
	 */
	public boolean isLoadMoreRequiredForChoices() {
		if (field == null || !field.isLookup()) {
			return false;
		}
		if (isSearching()) {
			return !isLastReachedForChoicesInSearch;
		}
		return !isLastReachedForChoices;
	}

	public boolean isLookupLoadingStarted() {
		return isLookupLoadingStarted;
	}

	public void setLookupLoadingStarted(boolean isLookupLoadingStarted) {
		this.isLookupLoadingStarted = isLookupLoadingStarted;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	private boolean isSearching() {
		return searchString != null && !searchString.isEmpty();
	}

	/**
	 * Loads the first page of a lookup's choices, or of the choices matching the search string:
	 * from the server, or without network from the lookup table stored on the device. Without a
	 * search the loaded page becomes the choices offered; a search's page is returned for
	 * actionsToDoneAfterLoadChoices. Choices of other fields are all known and are returned as
	 * they are.
	 */
	public List<ZCChoice> loadChoices(boolean isSync, boolean isNetworkAvailable) throws ZCException {
		if (field == null || !field.isLookup()) {
			isLastReachedForChoices = true;
			return getChoices();
		}
		if (isSearching()) {
			List<ZCChoice> searched = fetchChoices(0, isNetworkAvailable);
			isLastReachedForChoicesInSearch = !isNetworkAvailable || searched.size() < CHOICES_PAGE_SIZE;
			return searched;
		}
		choices = new ArrayList<ZCChoice>();
		List<ZCChoice> page = fetchChoices(0, isNetworkAvailable);
		choices.addAll(page);
		isLastReachedForChoices = page.size() < CHOICES_PAGE_SIZE;
		return getChoices();
	}

	/**
	 * Loads the next page after the choices offered and adds it to them; returns the new page.
	 */
	public List<ZCChoice> loadMoreChoices(boolean isSync, boolean isNetworkAvailable) throws ZCException {
		List<ZCChoice> page = fetchChoices(choices.size(), isNetworkAvailable);
		choices.addAll(page);
		if (isSearching()) {
			isLastReachedForChoicesInSearch = page.size() < CHOICES_PAGE_SIZE;
		} else {
			isLastReachedForChoices = page.size() < CHOICES_PAGE_SIZE;
		}
		return page;
	}

	private List<ZCChoice> fetchChoices(int startIndex, boolean isNetworkAvailable) throws ZCException {
		if (isNetworkAvailable) {
			return ZOHOCreator.getLookupChoices(this, startIndex, CHOICES_PAGE_SIZE);
		}
		List<ZCChoice> page = new ArrayList<ZCChoice>();
		if (field.getBaseForm() != null && ZCOfflineUtil.isLookupTableAvailable(field.getBaseForm(), field)) {
			HashMap<Integer, HashMap<String, String>> rows = ZOHOCreator.getRecordDBHelper().readValueFromLookUpTable(field.getBaseForm(), field, 0);
			for (int i = 0; i < rows.size(); i++) {
				HashMap<String, String> row = rows.get(i);
				page.add(new ZCChoice(row.get("LOOKUP_KEY"), row.get("LOOKUP_VALUE")));
			}
		}
		return page;
	}

	/**
	 * A search's result becomes the choices offered.
	 */
	public void actionsToDoneAfterLoadChoices(List<ZCChoice> loadedChoices) {
		choices = new ArrayList<ZCChoice>(loadedChoices);
	}

	public void clearChoicesForSearch() {
		choices = new ArrayList<ZCChoice>();
		isLastReachedForChoicesInSearch = false;
	}

	/**
	 * Ends a search: the given choices (those of the form) are offered again.
	 */
	public void setChoiceAfterCancelSearch(List<ZCChoice> choicesToOffer) {
		searchString = null;
		isLastReachedForChoicesInSearch = false;
		choices = new ArrayList<ZCChoice>(choicesToOffer);
	}

	/**
	 * Ends a search in a lookup shown inside the form; paging starts again from the given
	 * choices.
	 */
	public void setChoiceAfterCancelSearchInline(List<ZCChoice> choicesToOffer) {
		setChoiceAfterCancelSearch(choicesToOffer);
		isLookupLoadingStarted = false;
	}

	// ---- name and address parts ----

	public String getPrefixValue() {
		return prefixValue;
	}

	public String getFirstNameValue() {
		return firstNameValue;
	}

	public void setFirstNameValue(String firstNameValue) {
		this.firstNameValue = firstNameValue;
	}

	public String getLastNameValue() {
		return lastNameValue;
	}

	public void setLastNameValue(String lastNameValue) {
		this.lastNameValue = lastNameValue;
	}

	public String getSuffixValue() {
		return suffixValue;
	}

	public void setSuffixValue(String suffixValue) {
		this.suffixValue = suffixValue;
	}

	public String getAddressLine1Value() {
		return addressLine1Value;
	}

	public void setAddressLine1Value(String addressLine1Value) {
		this.addressLine1Value = addressLine1Value;
	}

	public String getAddressLine2Value() {
		return addressLine2Value;
	}

	public void setAddressLine2Value(String addressLine2Value) {
		this.addressLine2Value = addressLine2Value;
	}

	public String getDistrictCityValue() {
		return districtCityValue;
	}

	public void setDistrictCityValue(String districtCityValue) {
		this.districtCityValue = districtCityValue;
	}

	public String getStateProvinceValue() {
		return stateProvinceValue;
	}

	public void setStateProvinceValue(String stateProvinceValue) {
		this.stateProvinceValue = stateProvinceValue;
	}

	public String getPostalCodeValue() {
		return postalCodeValue;
	}

	public void setPostalCodeValue(String postalCodeValue) {
		this.postalCodeValue = postalCodeValue;
	}

	public String getCountryValue() {
		return countryValue;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	// ---- phone number ----

	public String getDialCode() {
		return dialCode;
	}

	public void setDialCode(String dialCode) {
		this.dialCode = dialCode;
	}

	public String getselectedRegionCode() {
		return selectedRegionCode;
	}

	public void setselectedRegionCode(String selectedRegionCode) {
		this.selectedRegionCode = selectedRegionCode;
	}

	// ---- file ----

	/**
	 * The picked file not yet uploaded: a Bitmap for images and signatures, else an InputStream.
	 */
	public Object getFileValue() {
		return fileValue;
	}

	public void setFileValue(Object fileValue) {
		this.fileValue = fileValue;
	}

	/**
	 * Id the server gave the uploaded file; sent with the form in place of the file.
	 */
	public String getFileValueId() {
		return fileValueId;
	}

	public void setFileValueId(String fileValueId) {
		this.fileValueId = fileValueId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isFileSelected() {
		return isFileSelected;
	}

	public void setFileSelected(boolean isFileSelected) {
		this.isFileSelected = isFileSelected;
	}

	/**
	 * A file upload field whose picked file is an image, uploaded as a Bitmap.
	 */
	public boolean isFileUploadImageType() {
		return isFileUploadImageType;
	}

	public void setFileUploadImageType(boolean isFileUploadImageType) {
		this.isFileUploadImageType = isFileUploadImageType;
	}

	/**
	 * Time the stored image was last changed, -1 if unknown.
	 */
	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getAnnotateJson() {
		return annotateJson;
	}

	/**
	 * The annotation drawn on an image, and the annotation the image had when it was loaded.
	 */
	public void setAnnotateJson(String annotateJson, String annotateJsonOriginal) {
		this.annotateJson = annotateJson;
		this.annotateJsonOriginal = annotateJsonOriginal;
	}

	public String getAnnotateJsonOriginal() {
		return annotateJsonOriginal;
	}

	// ---- subform ----

	public void setSubFormDisplayValue(String subFormDisplayValue) {
		this.subFormDisplayValue = subFormDisplayValue;
	}

	/**
	 * The subform's rows in order, each as the text of its values.
	 */
	public LinkedHashMap<Long, String> getSubformEntriesKeyValueList() {
		return subformEntriesKeyValueList;
	}

	public void setSubformEntriesKeyValueList(LinkedHashMap<Long, String> subformEntriesKeyValueList) {
		this.subformEntriesKeyValueList = subformEntriesKeyValueList;
	}

	// ---- conditional formatting ----

	/**
	 * Applies a report's conditional formatting rule that holds for this value's record.
	 */
	public void applyConditionalFormatting(ZCConditionalFormatting formatting) {
		isBold = formatting.isBold();
		isItalic = formatting.isItalic();
		isUnderLine = formatting.isUnderlined();
		isLineThrough = formatting.isLineThrough();
		isTextColorApplied = formatting.isTextColorApplied();
		if (formatting.isTextColorApplied() && formatting.getTextColor() != null) {
			textColor = Color.parseColor(formatting.getTextColor());
		}
		if (formatting.getBgColor() != null) {
			bgColor = Color.parseColor(formatting.getBgColor());
		}
	}

	public boolean isBold() {
		return isBold;
	}

	public boolean isItalic() {
		return isItalic;
	}

	public boolean isUnderLine() {
		return isUnderLine;
	}

	public boolean isLineThrough() {
		return isLineThrough;
	}

	public boolean isTextColorApplied() {
		return isTextColorApplied;
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * 0 when no background colour is set.
	 */
	public int getBgColor() {
		return bgColor;
	}

	/**
	 * Font size of the value as the layout gives it (e.g. "14px"); null when not set.
	 */
	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}
}
