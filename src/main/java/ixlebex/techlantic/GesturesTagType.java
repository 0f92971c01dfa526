/*
 * Maps gesture strings such as "ontap" to enum constants and back. The static block fills both
 * maps from values(), and UNKNOWN is stored under a null key, so a null name also resolves to
 * UNKNOWN.
 */
package ixlebex.techlantic;

import java.util.HashMap;
import java.util.Map;

public enum GesturesTagType {
	
	ON_TAP("ontap"),
	ON_LONG_PRESS("onlongpress"),
	ON_LEFT_SWIPE("onleftswipe"),
	ON_RIGHT_SWIPE("onrightswipe"),
	UNKNOWN(null);

	private String gesturesType;
	
	private static Map<String, GesturesTagType> gesturesStringTypeMap = new HashMap<String, GesturesTagType>();
	
	private static Map<GesturesTagType, String> gesturesTypeMap = new HashMap<GesturesTagType, String>();

	private GesturesTagType(String gesturesType) {
		this.gesturesType = gesturesType;
	}

	static {
		GesturesTagType gesturesTagTypes[] = values();
		for (GesturesTagType gestureTag : gesturesTagTypes) {
			gesturesStringTypeMap.put(gestureTag.gesturesType, gestureTag);
			gesturesTypeMap.put(gestureTag, gestureTag.gesturesType);
		}
	}

	/**
	 * Matching is exact and case-sensitive, so "onTap" or any unlisted name returns UNKNOWN and
	 * never null.
	 */
	public static GesturesTagType getGesturesType(String gesturesTypeName) {
		GesturesTagType gesturesType=gesturesStringTypeMap.get(gesturesTypeName);
		return gesturesType == null ? GesturesTagType.UNKNOWN : gesturesType;
	}

}
