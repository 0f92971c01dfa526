package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.model.components.report.ZCColumn;

/**
 * Type of a form field or report column. Each type carries the integer code the server uses
 * for it (getFieldTypeIntegerConstant, getFieldType). The static helpers group the types the way
 * the screens, the rules and the offline store treat them.
 */
public enum ZCFieldType {

	UNKNOWN(0),
	SINGLE_LINE(1),
	MULTI_LINE(2),
	EMAIL(3),
	RICH_TEXT(4),
	NUMBER(5),
	DECIMAL(6),
	PERCENTAGE(7),
	CURRENCY(8),
	DATE(9),
	DATE_TIME(10),
	DROPDOWN(11),
	RADIO(12),
	MULTI_SELECT(13),
	CHECK_BOXES(14),
	DECISION_CHECK_BOX(15),
	URL(16),
	IMAGE(17),
	FILE_UPLOAD(18),
	AUTO_NUMBER(19),
	FORMULA(20),
	SUB_FORM(21),
	SECTION(22),
	NAME(23),
	ADDRESS(24),
	PHONE_NUMBER(25),
	SIGNATURE(26),
	AUDIO(27),
	VIDEO(28),
	EXTERNAL_FIELD(29);

	private final int fieldTypeIntegerConstant;

	ZCFieldType(int fieldTypeIntegerConstant) {
		this.fieldTypeIntegerConstant = fieldTypeIntegerConstant;
	}

	public int getFieldTypeIntegerConstant() {
		return fieldTypeIntegerConstant;
	}

	/**
	 * The type with the given server code; UNKNOWN for a code no type has.
	 */
	public static ZCFieldType getFieldType(int fieldTypeIntegerConstant) {
		for (ZCFieldType type : values()) {
			if (type.fieldTypeIntegerConstant == fieldTypeIntegerConstant) {
				return type;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Choice fields with one selected choice. An external field holds one chosen record of the
	 * other service as a choice (key and display text).
	 */
	public static boolean isSingleChoiceField(ZCFieldType type) {
		return type == DROPDOWN || type == RADIO || type == EXTERNAL_FIELD;
	}

	public static boolean isMultiChoiceField(ZCFieldType type) {
		return type == MULTI_SELECT || type == CHECK_BOXES;
	}

	public static boolean isChoiceField(ZCFieldType type) {
		return isSingleChoiceField(type) || isMultiChoiceField(type);
	}

	/**
	 * Fields whose value is made of named sub-values.
	 */
	public static boolean isCompositeField(ZCFieldType type) {
		return type == NAME || type == ADDRESS;
	}

	public static boolean isNumberField(ZCFieldType type) {
		return type == NUMBER || type == DECIMAL || type == PERCENTAGE || type == CURRENCY;
	}

	public static boolean isDateField(ZCColumn column) {
		return column != null && (column.getType() == DATE || column.getType() == DATE_TIME);
	}

	public static boolean isPhotoField(ZCFieldType type) {
		return type == IMAGE || type == FILE_UPLOAD;
	}

	/**
	 * Fields shown as an image: photos and signatures.
	 */
	public static boolean isImageField(ZCFieldType type) {
		return type == IMAGE || type == SIGNATURE;
	}

	/**
	 * Fields whose value is a file.
	 */
	public static boolean isMediaField(ZCFieldType type) {
		return isImageField(type) || type == FILE_UPLOAD || type == AUDIO || type == VIDEO;
	}

	/**
	 * Fields a bulk edit cannot set: files, subforms, computed values and layout elements.
	 */
	public static boolean isBulkEditUNSupportedField(ZCFieldType type) {
		return isMediaField(type) || type == SUB_FORM || type == AUTO_NUMBER || type == FORMULA
				|| type == SECTION || type == EXTERNAL_FIELD;
	}

	/**
	 * Columns a report can be sorted by: one plain value per record.
	 */
	public static boolean isSortBySupportedField(ZCFieldType type) {
		return type != null && type != UNKNOWN && !isMediaField(type) && !isMultiChoiceField(type)
				&& !isCompositeField(type) && type != SUB_FORM && type != SECTION
				&& type != RICH_TEXT && type != MULTI_LINE;
	}

	/**
	 * Columns a report can be grouped by: the sortable ones except free text and formulas.
	 */
	public static boolean isGroupBySupportedField(ZCFieldType type) {
		return isSortBySupportedField(type) && type != FORMULA;
	}
}
