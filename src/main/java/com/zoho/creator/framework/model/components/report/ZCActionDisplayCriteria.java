/*
 * Holds one display criterion for an action: an id, a label, a condition string and the field link
 * names it uses. Only code in this package can create one, and the list passed in is kept as
 * given, not copied.
 */
package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.List;

public class ZCActionDisplayCriteria {
	String label = "";
	String id = "";
	String condition = "";
	List<String> conditionFieldLinkNames = new ArrayList<String>();
	
	ZCActionDisplayCriteria(String id, String label, String condition,
	        List<String> conditionFieldLinkNames) {
		this.id = id;
		this.label = label;
		this.condition = condition;
		this.conditionFieldLinkNames = conditionFieldLinkNames;
    }
	public String getid(){
		return id;
	}
	public String getlabel(){
		return label;
	}
	public String getcondition(){
		return condition;
	}
	public List<String> getconditionFieldLinkNames(){
		return conditionFieldLinkNames;
	}
}
