/*
 * Holds an open-URL action as three strings: the URL value, a window type (one of the labels
 * declared below), and an optional window name. All three are set at construction and can only be
 * read back through the getters.
 */
package com.zoho.creator.framework.model.components;

public class ZCOpenUrl {
	public static final String SAME_WINDOW = "Same window";
	public static final String NEW_WINDOW = "New window";
	public static final String PARENT_WINDOW = "Parent window";
	public static final String IFRAME = "iframe";
	public static final String POPUP_WINDOW = "Popup window";
	
	private String openUrlVaue = "";
	private String openUrlWindowType = "";
	private String openUrlWindowName = "";

	public ZCOpenUrl(String openUrlValue,String openUrlWindowType){
		this.openUrlVaue = openUrlValue;
		this.openUrlWindowType = openUrlWindowType;
	}
	
	/**
	 * The window name stays empty unless this constructor supplies it, because the two-argument
	 * constructor never touches that field.
	 */
	public ZCOpenUrl(String openUrlValue,String openUrlWindowType,String openUrlWindowName){
		this(openUrlValue,openUrlWindowType);
		this.openUrlWindowName = openUrlWindowName;
	}

	public String getOpenUrlVaue() {
		return openUrlVaue;
	}
	
	public String getOpenUrlWindowType() {
		return openUrlWindowType;
	}
	
	public String getOpenUrlWindowName() {
		return openUrlWindowName;
	}
}
