/*
 * Converts the action name used in page markup into one of six action kinds, each carrying a
 * numeric code, with UNKNOWN as the fallback. A static block indexes every constant by code and by
 * name when the enum loads. Both lookups return UNKNOWN rather than null. toString does not return
 * the name string; it translates the code through a larger table of action labels.
 */
package com.zoho.android.zmlpagebuilder.util;

import java.util.HashMap;
import java.util.Map;

public enum PageActionType {

    /**
     * Codes 1 to 6 and -1 are distinct, so the code map holds one entry per constant.
     */
    CUSTOM_FUNCTION(1,"Function"),
    OPEN_FORM(2,"Form"),
    OPEN_REPORT(3,"Report"),
    OPEN_LINK(4,"Link"),
    OPEN_PAGE(5,"Page"),
    SHARE_ACTION(6,"Share"),
    /**
     * Its null name becomes a null key, which HashMap permits, so a lookup of null also finds
     * UNKNOWN.
     */
    UNKNOWN(-1,null);

    private static Map<Integer, PageActionType> actionTypeMap = new HashMap<>();
    private static Map<String, PageActionType> pageActionTypeMap = new HashMap<>();
    /**
     * The -1 and "" initialisers run before the constructor body, and the constructor always
     * overwrites them.
     */
    private int actionType = -1;
    private String pageActionString = "";
    PageActionType(int actionType, String pageActionString) {
        this.actionType = actionType;
        this.pageActionString = pageActionString;
    }

    static {
        // Enum constants are created before this block runs, and the two maps are declared above
        // it, so both are ready when it fills them.
        for (PageActionType t : PageActionType.values()) {
            actionTypeMap.put(t.actionType, t);
            pageActionTypeMap.put(t.pageActionString, t);
        }
    }

    /**
     * Matching is exact and case-sensitive: "Report" gives OPEN_REPORT, while "report", "" or null
     * give UNKNOWN.
     */
    public static PageActionType getActionType(String pageActionString) {
        PageActionType type = pageActionTypeMap.get(pageActionString);
        if (type == null || pageActionString == null || pageActionString.isEmpty()) {
            type = PageActionType.UNKNOWN;
        }
        return type;
    }

    /**
     * Package-private lookup; any code without a constant, such as 0 or 7, yields UNKNOWN.
     */
    static PageActionType getActionType(int actionType) {
        PageActionType type = actionTypeMap.get(actionType);
        if(type == null)
            type = PageActionType.UNKNOWN;
        return type;
    }

    public String toString() {
        // Codes missing from the switch, such as 30 or 40, leave this empty string as the result.
        String actionType = "";
        // Labels come from this code table, not from the names. So OPEN_FORM (code 2) prints
        // "Delete", SHARE_ACTION (6) prints "Switch", and UNKNOWN (-1) prints "UNKNOWN".
        switch (this.actionType) {
            case 0: actionType = "Custom Action";
                break;
            case 1: actionType = "Edit";
                break;
            case 2: actionType = "Delete";
                break;

            case 3: actionType = "Duplicate";
                break;

            case 4: actionType = "Choice Field";
                break;

            case 5: actionType = "Photo Field";
                break;

            case 6: actionType = "Switch";
                break;

            case 7: actionType = "Send Message To";
                break;

            case 8: actionType = "Send Mail To";
                break;

            case 9: actionType = "Make A Phone Call";
                break;

            case 10: actionType = "Locate On A Map";
                break;

            case 11: actionType = "Add To Contact";
                break;

            case 12: actionType = "Create Event";
                break;

            case 13: actionType = "Record Summary";
                break;

            case 14: actionType = "Look Up Field 1";
                break;

            case 15: actionType = "Look Up Field 2";
                break;

            case 16: actionType = "Subform Report";
                break;

            case 17: actionType = "Report";
                break;
            case 18: actionType = "Add";
                break;
            case 19: actionType = "Copy";
                break;
            case 20: actionType = "Print";
                break;
            // Codes 21 and 29 both produce "Share".
            case 21: actionType = "Share";
                break;
            case 22: actionType = "Export";
                break;
            case 23: actionType = "Search";
                break;
            case 24: actionType = "Group By";
                break;
            case 25: actionType = "Filter";
                break;
            case 26: actionType = "Send As Mail";
                break;
            case 27: actionType = "Send As Message";
                break;
            case 28: actionType = "Bulk Edit";
                break;
            case 29: actionType = "Share";
                break;
            case 31: actionType = "Open Url In Browser ";
                break;
            case 32: actionType = "Downloads";
                break;
            case 33: actionType = "Notify";
                break;
            case 34: actionType = "Signature";
                break;
            case 35: actionType = "Open Url for custom screen";
                break;

            case 50: actionType = "NAVIGATE TO";
                break;
            case 51: actionType = "Open Record";
                break;
            case 52: actionType = "Open Image";
                break;
            case 53: actionType = "Custom function";
                break;
            case 54: actionType = "Save Offline";
                break;
            case 55: actionType = "Remove Offline";
                break;
            case 56: actionType = "Go Offline";
                break;
            case 57: actionType = "Go Online";
                break;
            case 58: actionType = "Enable Push Notification";
                break;
            case 59: actionType = "Disable Push Notification";
                break;
            case 60: actionType = "Export all records";
                break;
            case 61: actionType = "Export selected records";
                break;

            case -1: actionType = "UNKNOWN";
                break;
        }
        return actionType;
    }
}
