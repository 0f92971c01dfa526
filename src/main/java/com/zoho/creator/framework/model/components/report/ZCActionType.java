/*
 * Lists every report action type with a numeric code and, for some, a page-action string, and maps
 * codes and strings back to constants. A static block fills two lookup maps once the constants
 * exist. getActionType(int) and getActionType(String) read those maps and fall back to UNKNOWN.
 * Static predicates group types for offline use, permission checks, and list-view and calendar
 * availability. toString gives a display label for each code.
 */
package com.zoho.creator.framework.model.components.report;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public enum ZCActionType {
    /**
     * Most constants share the empty page string; only those with a non-empty one can be found by
     * getActionType(String).
     */
    CUSTOM_ACTION(0, ""),
    ADD(1, ""),
    EDIT(2, ""),
    DELETE(3, ""),
    DUPLICATE(4,""),
    SEARCH(5, ""),
    FILTER(6, ""),
    GROUP_BY(7,""),
    DOWNLOAD(8, ""),
    EXPORT(9,""),
    PRINT(10,"Print"),
    COPY(11,"Copy"),
    RECORD_SUMMARY(12,""),
    BULK_EDIT(13,""),
    IMPORT(14,""),
    CHOICE_FIELD(15,""),
    PHOTO_FIELD(16,""),
    SWITCH(17, ""),
    SEND_MESSAGE_TO(18,"SendMessageTo"),
    SEND_MAIL_TO(19,"SendMailTo"),
    MAKE_A_PHONE_CALL(20,"MakePhoneCall"),
    LOCATED_ON_A_MAP(21,"LocateOnMap"),
    ADD_TO_CONTACT(22,"SaveAsContact"),
    CREATE_EVENT(23,"SaveAsEvent"),
    LOOK_UP_FIELD1(24,""),
    LOOK_UP_FIELD2(25,""),
    SUBFORM_REPORT(26,""),
    REPORT(27,""),
    SHOW_NATIVE_SHARE_WIDGET(28,"Share"),
    SEND_AS_MAIL(29,"Email"),
    SEND_AS_MESSAGE(30,"Message"),
    SHARE_ON_WHATSAPP(31,"Whatsapp"),
    OPEN_URL_IN_BROWSER(32,"OpenURL"),
    NOTIFY(33,""),
    SIGNATURE(34,""),
    SORT(35, ""),
    OPEN_RECORD(36,"OpenRecord"),
    CUSTOM_FUNCTION(37, ""),
    SAVE_OFFLINE(38,""),
    REMOVE_OFFLINE(39,""),
    GO_OFFLINE(40, ""),
    GO_ONLINE(41,""),
    ENABLE_PUSH_NOTIFICATION(42,""),
    DISABLE_PUSH_NOTIFICATION(43,""),
    EXPORT_WHOLE_REPORT(44,""),
    EXPORT_SELECTED_RECORD(45,""),
    NAVIGATE_TO(46,"OpenScreen"),
    SEND_AS_LINK(47,"SendAsLink"),
    CUSTOM_FILTER(48, "Custom filter"),
    APPROVE(49,"Approve"),
    REJECT(50,"Reject"),
    SHOW_HIDE_COLUMN(51,""),
    /**
     * UNKNOWN is the fallback for both lookups; its null page string puts a null key in
     * pageActionTypeMap.
     */
    UNKNOWN(-1, null);

    /**
     * Numeric code used as the key of actionTypeMap and as the switch value in toString; each code
     * is distinct, so no actionTypeMap entry is overwritten.
     */
    private int actionType;
    private String pageActionString;

    ZCActionType(int type, String pageActionString){
        this.actionType = type;
        this.pageActionString = pageActionString;
    }

    private static Map<Integer, ZCActionType> actionTypeMap = new HashMap<Integer, ZCActionType>();
    private static Map<String, ZCActionType> pageActionTypeMap = new HashMap<String, ZCActionType>();

    static{
        for(ZCActionType actionType : ZCActionType.values()){
            actionTypeMap.put(actionType.actionType, actionType);
            // Constants with the same string overwrite each other, so the empty-string key ends up
            // pointing to the last such constant, SHOW_HIDE_COLUMN.
            pageActionTypeMap.put(actionType.pageActionString, actionType);
        }
    }

    public static ZCActionType getActionType(int type){
        ZCActionType zcActionType = actionTypeMap.get(type);
        // Unmapped codes such as 52 or -5 yield UNKNOWN instead of null.
        if(zcActionType == null){
            zcActionType = UNKNOWN;
        }
        return zcActionType;
    }
    public static ZCActionType getActionType(String actionStringName){
        ZCActionType zcActionType = pageActionTypeMap.get(actionStringName);
        // The empty string is sent to UNKNOWN explicitly because the map does hold an entry for
        // it; lookup is case-sensitive, so "Print" gives PRINT while "print" and "" give UNKNOWN.
        if (zcActionType == null || actionStringName.isEmpty()) {
            zcActionType = UNKNOWN;
        }
        return zcActionType;
    }
    
    /**
     * Returns whether the given action is available in offline mode.
     */
    public static boolean isOfflineAction(ZCActionType zcActionType){
    	// Returns true for exactly 21 types; every other type, including UNKNOWN, gives false.
    	// equals is called on the argument, so it must not be null.
    	if(zcActionType.equals(SEND_MESSAGE_TO ) || zcActionType.equals(SEND_MAIL_TO) || zcActionType.equals(MAKE_A_PHONE_CALL )||
    			zcActionType.equals(LOCATED_ON_A_MAP) || zcActionType.equals(ADD_TO_CONTACT) || zcActionType.equals(CREATE_EVENT) ||
    			zcActionType.equals(COPY) || zcActionType.equals(PRINT) || zcActionType.equals(SHOW_NATIVE_SHARE_WIDGET) ||
    			zcActionType.equals(SEARCH) || zcActionType.equals(GROUP_BY) || zcActionType.equals(FILTER) || zcActionType.equals(SORT) ||
    			zcActionType.equals(RECORD_SUMMARY) || zcActionType.equals(SEND_AS_MAIL) || zcActionType.equals(SEND_AS_MESSAGE) ||
    			zcActionType.equals(SHARE_ON_WHATSAPP) || zcActionType.equals(OPEN_URL_IN_BROWSER ) || zcActionType.equals(REMOVE_OFFLINE) ||
        		zcActionType.equals(GO_ONLINE ) || zcActionType.equals(SEND_AS_LINK)
    			){
    		return true;
    	}
    	return false;
    }
    
    @Override
    public String toString() {
    	String actionTypeName = "";
    	// Labels follow the numeric code; codes 30 and 48 have no case and give an empty string,
    	// and codes 28 and 31 both give "Share".
    	switch(actionType){
    	case 0:
    		actionTypeName = "Custom action";
    		break;
    	case 1:
    		actionTypeName = "Add";
    		break;
    	case 2:
    		actionTypeName = "Edit";
    		break;
    	case 3:
    		actionTypeName = "Delete";
    		break;
    	case 4:
    		actionTypeName = "Duplicate";
    		break;
    	case 5:
    		actionTypeName = "Search";
    		break;
    	case 6:
    		actionTypeName = "Filter";
    		break;
    	case 7:
    		actionTypeName = "Group by";
    		break;
    	case 8:
    		actionTypeName = "Downloads";
    		break;
    	case 9:
    		actionTypeName = "Export";
    		break;
    		
    	case 10:
    		actionTypeName = "Print";
    		break;
    	case 11:
    		actionTypeName = "Copy";
    		break;
    		
    	case 12:
    		actionTypeName = "Record summary";
    		break;
    	case 13:
    		actionTypeName = "Bulk edit";
    		break;
    		
    	case 14:
    		actionTypeName = "Import";
    		break;
    	case 15:
    		actionTypeName = "Choice field";
    		break;
    	case 16:
    		actionTypeName = "Photo field";
    		break;
    	case 17:
    		actionTypeName = "Switch";
    		break;
    	case 18:
    		actionTypeName = "Send message to";
    		break;
    	case 19:
    		actionTypeName = "Send mail to";
    		break;
    	case 20:
    		actionTypeName = "Make a phone call";
    		break;
    	case 21:
    		actionTypeName = "Locate on a map";
    		break;
    	case 22:
    		actionTypeName = "Add to contact";
    		break;
    	case 23:
    		actionTypeName = "Create event";
    		break;
    	case 24:
    		actionTypeName = "Look up field 1";
    		break;
    	case 25:
    		actionTypeName = "Look up field 2";
    		break;
    	case 26:
    		actionTypeName = "Subform report";
    		break;
    	case 27:
    		actionTypeName = "Report";
    		break;
    	case 28:
    		actionTypeName = "Share";
    		break;
    	case 29:
    		actionTypeName = "Send as mail";
    		break;
    	case 31:
    		actionTypeName = "Share";
    		break;	
    	case 32:
    		actionTypeName = "Open url in browser ";
    		break;
    	case 33:
    		actionTypeName = "Notify";
    		break;
    	case 34:
    		actionTypeName = "Signature";
    		break;
    	case 35:
    		actionTypeName = "Sort";	
    		break;
    	case 36:
    		actionTypeName = "Open record";	
    		break;
    	case 37:
    		actionTypeName = "Custom function";	
    		break;
    	case 38:
    		actionTypeName = "Save offline";	
    		break;
    	case 39:
    		actionTypeName = "Remove offline";	
    		break;
    	case 40:
    		actionTypeName = "Go offline";	
    		break;
    	case 41:
    		actionTypeName = "Go online";	
    		break;
    	case 42:
    		actionTypeName = "Enable push notification";	
    		break;
    	case 43:
    		actionTypeName = "Disable push notification";	
    		break;
    	case 44:
    		actionTypeName = "Export all records";	
    		break;
    	case 45:
    		actionTypeName = "Export selected records";	
    		break;
    	case 46:
    		actionTypeName = "Navigate to";	
    		break;
    	case 47:
    		actionTypeName = "Copy link";	
    		break;
    	case 49:
    		actionTypeName = "Approve";	
    		break;
    	case 50:
    		actionTypeName = "Reject";	
    		break;
    	case 51:
    		actionTypeName = "Show or hide column";
    		break;
        // UNKNOWN's code -1 gives "UNKNOWN"; as the last case it needs no break.
        case -1:
    		actionTypeName = "UNKNOWN";
    	}
    	return actionTypeName;
    }
	public static boolean isPermissionRequiredField(ZCActionType zcActionType) {
		// True only for ADD, EDIT, BULK_EDIT, DELETE, DUPLICATE and EXPORT; the == checks mean
		// null gives false.
		if (zcActionType == ZCActionType.EDIT || zcActionType == ZCActionType.BULK_EDIT || zcActionType == ZCActionType.DELETE || 
			zcActionType == ZCActionType.DUPLICATE || zcActionType == ZCActionType.ADD || zcActionType == ZCActionType.EXPORT) {
			return true;
		}
		return false;
	}
	
	public static boolean isAllowedActionInView (ZCActionType zcActionType, boolean isFromReportListView) {
		// IMPORT is never allowed.
		if(zcActionType != IMPORT){
			// PRINT is refused only when called from a report list view on an SDK level below
			// KITKAT; e.g. PRINT with isFromReportListView true on KITKAT or later returns true,
			// and every type other than IMPORT and PRINT passes.
			if((!isFromReportListView || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) || zcActionType != PRINT){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Package-private; rejects IMPORT, PRINT, BULK_EDIT, EDIT, EXPORT, DELETE, DUPLICATE and
	 * CUSTOM_ACTION, and allows every other type, including UNKNOWN.
	 */
	static boolean isAllowedCalendarBulkAction(ZCActionType zcActionType) {
		if (zcActionType != IMPORT && zcActionType != PRINT && zcActionType != BULK_EDIT && zcActionType != EDIT 
				&& zcActionType != EXPORT && zcActionType != DELETE && zcActionType != DUPLICATE
				 && zcActionType != CUSTOM_ACTION) 
			return true;
		return false;
	}
	
	public static boolean isAllowedCalendarFooterAction(ZCActionType zcActionType) {
		// Only SEARCH and FILTER qualify; the == checks mean null gives false.
		return zcActionType == SEARCH || zcActionType == FILTER;
	}
	
	
}
