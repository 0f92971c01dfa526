/*
 * A condition built from a parse string and its index there, both passed to ZCCondition, with
 * package-visible checked and result flags.
 */
package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.model.components.report.ZCCondition;

class ZCRuleCondition extends ZCCondition {
	
	int indexInParseString;
	boolean isChecked;
	boolean result;
	
	ZCRuleCondition(String parseString,int indexInParseString) {
		super(parseString, indexInParseString);
	}
	
}
