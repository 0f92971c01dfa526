package com.zoho.creator.framework.model.components.report;

import com.zoho.creator.framework.model.components.form.ZCFieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * A search condition on a report column: an operator code and the value(s) it compares with.
 * Operators that take several values keep them in getValues; "between" (58) keeps its two
 * bounds in the value as "start;end"; the others keep one value.
 *
 * Operator codes: 18 equals, 19 not equals, 20 less than, 21 greater than, 22 at most,
 * 23 at least, 24 starts with, 25 ends with, 26 contains, 27 does not contain, 28 like,
 * 29 is empty, 30 is not empty, 49 is true, 50 is false, 58 between, 64 last N days,
 * 65 next N days, 72 in; 31 to 48, 51 to 57 and 59 to 71 are the fixed date ranges (yesterday,
 * today, tomorrow, last and next 7 to 120 days, this and last week, month, year, ...).
 */
public class ZCCondition {

	public static final int EQUALS = 18;
	public static final int BETWEEN = 58;

	/**
	 * Kinds of operators, by what the user has to enter for them.
	 */
	public static final int OPERATOR_TYPE_NO_VALUE = 0;
	public static final int OPERATOR_TYPE_N_VALUE = 1;
	public static final int OPERATOR_TYPE_BETWEEN = 2;
	public static final int OPERATOR_TYPE_MULTIPLE_VALUES = 3;
	public static final int OPERATOR_TYPE_SINGLE_VALUE = 4;

	private String value = "";
	private int operator = EQUALS;
	private List<String> values = new ArrayList<String>();

	public ZCCondition(String value, int operator) {
		this.value = value == null ? "" : value;
		this.operator = operator;
	}

	/**
	 * A copy with its own list of values.
	 */
	public ZCCondition(ZCCondition condition) {
		this(condition.value, condition.operator);
		this.values = new ArrayList<String>(condition.values);
	}

	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
	}

	/**
	 * The two bounds of a "between" condition.
	 */
	public void setValue(String startValue, String endValue) {
		this.value = (startValue == null ? "" : startValue) + ";" + (endValue == null ? "" : endValue);
	}

	public String getStartValueForBetweenOperator() {
		int separator = value.indexOf(';');
		return separator == -1 ? value : value.substring(0, separator);
	}

	public String getEndValueForBetween() {
		int separator = value.indexOf(';');
		return separator == -1 ? "" : value.substring(separator + 1);
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values == null ? new ArrayList<String>() : values;
	}

	/**
	 * Clears what was entered when the operator changes to one of another kind.
	 */
	public void resetCondition(int newOperator) {
		if (getOperatorType(newOperator) != getOperatorType(operator)) {
			value = "";
			values = new ArrayList<String>();
		}
		operator = newOperator;
	}

	/**
	 * The operator a new condition on a column of the given type starts with: "contains" for
	 * text, "is true" for a decision box, "equals" otherwise.
	 */
	public static int getDefaultSearchOperator(ZCFieldType type) {
		if (type == ZCFieldType.DECISION_CHECK_BOX) {
			return 49;
		}
		if (type == ZCFieldType.SINGLE_LINE || type == ZCFieldType.MULTI_LINE || type == ZCFieldType.EMAIL
				|| type == ZCFieldType.RICH_TEXT || type == ZCFieldType.URL || type == ZCFieldType.NAME
				|| type == ZCFieldType.ADDRESS || type == ZCFieldType.PHONE_NUMBER) {
			return 26;
		}
		return EQUALS;
	}

	public static boolean isMultipleValueSupportedOperator(int operator) {
		return (operator >= 18 && operator <= 19) || (operator >= 24 && operator <= 27);
	}

	/**
	 * Last / next N days: the value is the number of days.
	 */
	public static boolean isNvalueBasedCondition(int operator) {
		return operator == 64 || operator == 65;
	}

	/**
	 * Operators on dates that compare with a range computed from today.
	 */
	public static boolean isDateRelatedCondition(int operator) {
		return (operator >= 31 && operator <= 48) || (operator >= 51 && operator <= 57) || (operator >= 59 && operator <= 71);
	}

	/**
	 * Date range operators that need no value from the user.
	 */
	public static boolean isDateFieldWithoutValues(int operator) {
		return isDateRelatedCondition(operator) && !isNvalueBasedCondition(operator);
	}

	/**
	 * Operators that compare with something the user enters.
	 */
	public static boolean isSearchValueBasedCondition(int operator) {
		return getOperatorType(operator) != OPERATOR_TYPE_NO_VALUE;
	}

	public static int getOperatorType(int operator) {
		if (operator == 29 || operator == 30 || operator == 49 || operator == 50 || isDateFieldWithoutValues(operator)) {
			return OPERATOR_TYPE_NO_VALUE;
		}
		if (isNvalueBasedCondition(operator)) {
			return OPERATOR_TYPE_N_VALUE;
		}
		if (operator == BETWEEN) {
			return OPERATOR_TYPE_BETWEEN;
		}
		if (isMultipleValueSupportedOperator(operator)) {
			return OPERATOR_TYPE_MULTIPLE_VALUES;
		}
		return OPERATOR_TYPE_SINGLE_VALUE;
	}

	public String toString() {
		return operator + " : " + (isMultipleValueSupportedOperator(operator) ? values.toString() : value);
	}
}
