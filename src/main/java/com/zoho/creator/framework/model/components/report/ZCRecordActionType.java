/*
 * Maps the integer codes of record action types to enum constants and back to display text; codes
 * without a constant resolve to UNKNOWN.
 */
package com.zoho.creator.framework.model.components.report;

import java.util.HashMap;
import java.util.Map;

public enum ZCRecordActionType implements Cloneable {
    DO_NOTHING(1),
    SHOW_HEADER_OR_PERFORM_ACTION(2),
    SHOW_LIST_OF_ACTIONS_IN_POPUP(3),
    UNKNOWN(-1);
    
    private static Map<Integer, ZCRecordActionType> recordActionTypeMap;
    private int recordActionType;
    static {
    	recordActionTypeMap = new HashMap();
        for (ZCRecordActionType recordActionType : values()) {
            recordActionTypeMap.put(Integer.valueOf(recordActionType.recordActionType), recordActionType);
        }
    }

    private ZCRecordActionType(int recordActionType) {
        this.recordActionType = recordActionType;
    }

    public String toString() {
        switch (this.recordActionType) {
            case -1:
                return "UNKNOWN";
            case 1:
                return "DO NOTHING";
            case 2:
                return "PERFORM ACTION";
            case 3:
                return "SHOW LIST OF ACTIONS IN POPUP";
            default:
                return "";
        }
    }

    /**
     * Looks the code up in the map; 3 gives SHOW_LIST_OF_ACTIONS_IN_POPUP, while 7 finds nothing
     * and falls back to UNKNOWN, as -1 reaches UNKNOWN through its own entry.
     */
    public static ZCRecordActionType getReocordActionType(int recordActionType) {
        ZCRecordActionType actionType = recordActionTypeMap.get(Integer.valueOf(recordActionType));
        return actionType == null ? UNKNOWN : actionType;
    }
}
