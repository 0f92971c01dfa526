package com.zoho.creator.framework.model.components.form;

import java.util.HashMap;
import java.util.Map;

public enum ZCButtonType{
	BUTTON(61), SUBMIT(62), RESET(63), CANCEL(64);
	/**
	 * Filled once in the static block; lookups by code depend on every constant having a distinct
	 * code.
	 */
	private static Map<Integer,ZCButtonType> typeMap = new HashMap<Integer, ZCButtonType>();
	private int buttonType = -1;
	
	static{
		ZCButtonType[] types = ZCButtonType.values();
		for(ZCButtonType type : types){
			typeMap.put(type.buttonType, type); // populating a map for fast lookup
		}
	}
	
	private ZCButtonType(int buttonType){
		this.buttonType = buttonType;
	}
	
	public static ZCButtonType getButtonType(int buttonType){
		// Returns null for any code other than 61 to 64.
		return typeMap.get(Integer.valueOf(buttonType));// returns the button type associated with the specified code
	}
	
	@Override
	public String toString(){
		// Yields the numeric code, e.g. "62" for SUBMIT, not the constant name.
		return buttonType + "";
	}
}
