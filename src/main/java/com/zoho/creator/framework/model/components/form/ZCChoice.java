package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.model.components.report.ZCRecordValue;

import java.util.ArrayList;
import java.util.List;

/**
 * One choice of a choice, lookup or external field: the key that is stored and sent, and the
 * text that is shown. A choice that stands for a record of another service can also carry that
 * record's values.
 */
public class ZCChoice {

	private String key = null;
	private String value = null;
	private List<ZCRecordValue> values = new ArrayList<ZCRecordValue>();

	public ZCChoice(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public List<ZCRecordValue> getValues() {
		return values;
	}

	public void setValues(List<ZCRecordValue> values) {
		this.values = values;
	}

	public String toString() {
		return value;
	}
}
