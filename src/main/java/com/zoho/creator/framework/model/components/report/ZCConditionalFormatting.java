/*
 * Holds one conditional-formatting rule for a report: the rule id, the field link names it covers,
 * text styles, text and background colours, and flags for criteria and applied text colour. The
 * constructor sets every field except the event-title flag, which only setEventTitle changes, so
 * the field initialisers below only matter for that flag.
 */
package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.List;

public class ZCConditionalFormatting {
	
	private boolean isBold = false;
	private boolean isItalic = false;
	private boolean isUnderlined = false;
	private boolean isLineThrough = false;
	
	private String textColor = "#000000";
	private String bgColor = "#00000000";
	private String ruleName = "";
	/**
	 * The constructor replaces this default list with the caller's list reference, so this empty
	 * list is never exposed.
	 */
	private List<String> linkNameList = new ArrayList<String>();
	
	private long ruleId = -1;
	private boolean isCriteria = false;
	private boolean isTextColorApplied = false;
	
	/**
	 * The only state that changes after construction; it stays false unless setEventTitle is
	 * called.
	 */
	private boolean isEventTitle = false;
	
	public ZCConditionalFormatting(long ruleId,List<String> fieldlinkNameList,String ruleName,boolean isBold, boolean isItalic, boolean isUnderlined, boolean isLineThrough, String textColor, String bgColor,boolean isCriteria,boolean isTextColorApplied) {
		this.ruleId = ruleId;
		// Stores the caller's list itself, so later changes the caller makes to that list show
		// through getLinkNameList.
		this.linkNameList = fieldlinkNameList;
		this.ruleName = ruleName;
		this.isBold = isBold;
		this.isItalic = isItalic;
		this.isUnderlined = isUnderlined;
		this.isLineThrough = isLineThrough;
		// Colours are kept as given, with no format check, and may be null if null is passed.
		this.textColor = textColor;
		this.bgColor = bgColor;
		this.isCriteria = isCriteria;
		this.isTextColorApplied = isTextColorApplied;
	}

	public boolean isBold(){
		return this.isBold;
	}
	public boolean isItalic(){
		return this.isItalic;
	}
	public boolean isUnderlined(){
		return this.isUnderlined;
	}
	public boolean isLineThrough(){
		return this.isLineThrough;
	}
	
	public String getTextColor(){
		return this.textColor;
	}
	public String getBgColor(){
		return this.bgColor;
	}
	public List<String> getLinkNameList(){
		return this.linkNameList;
	}
	public boolean isCriteria(){
		return this.isCriteria;
	}
	public long getRuleId(){
		return this.ruleId;
	}
	public boolean isTextColorApplied(){
		return isTextColorApplied;
	}
	public boolean isEventTitle(){
		return this.isEventTitle;
	}
	public void setEventTitle(boolean isEventTitle){
		this.isEventTitle = isEventTitle;
	}
}
