/*
 * Holds one translation setting: a type string, a list of languages and a default language. The
 * constructor sets all three, and there are getters but no setters.
 */
package com.zoho.creator.framework.model;

import java.util.ArrayList;
import java.util.List;

public class ZCTranslation {
	
	public static final int LANGUAGE_TYPE_DEVICE_LANGUAGE = 1;
	public static final int LANGUAGE_TYPE_LOGIN_USER_LANGUAGE = 2;
	public static final int LANGUAGE_TYPE_USER_DEFINED_LANGUAGE = 3;
	public static final int LANGUAGE_TYPE_ENFORCED_LANGUAGE = 4;

	/**
	 * The only constructor overwrites these empty defaults, so a null argument leaves the field
	 * null.
	 */
	private String translationType="";
	private List<String> languagesList = new ArrayList<String>();
	private String defaultLanguage = "";
	
	public ZCTranslation(String translationType, List<String> languagesList, String defaultLanguage) {
		super();
		this.translationType = translationType;
		// The caller's list is stored as given, so later changes to it show through
		// getLanguagesList.
		this.languagesList = languagesList;
		this.defaultLanguage = defaultLanguage;
	}
	
	public String getTranslationType() {
		return translationType;
	}
	
	public List<String> getLanguagesList() {
		return languagesList;
	}

	public String getDefaultLanguage() {
		return defaultLanguage;
	}

	
	
}
