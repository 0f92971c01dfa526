/*
 * Record actions, each tied to a string key, with getActionsType mapping a key back to its
 * constant. Two static maps are filled once from values() when the class is initialized.
 */
package ixlebex.techlantic;

import java.util.HashMap;
import java.util.Map;

public enum RecordActionsType {
    SHARE_ON_WHATSAPP("zc_ShareOnWhatsapp"),
    COPY_RECORD("zc_Copy"),
    SEND_AS_EMAIL("zc_SendAsEmail"),
    SEND_MAIL_TO("zc_SendMailTo"),
    SHARE_RECORD("zc_Share"),
    MAKE_A_PHONE_CALL("zc_MakeAPhoneCall"),
    LOCATE_ON_MAP("zc_LocateOnMap"),
    SEND_MESSAGE_TO("zc_SendMessageTo"),
    SEND_AS_MESSAGE("zc_SendAsMessage"),
    SAVE_AS_CONTACT("zc_SaveAsContact"),
    CREATE_EVENT("zc_CreateEvent"),
    UNKNOWN(null);

    private String actionType;

    /**
     * UNKNOWN's null key is stored too, and HashMap allows null keys, so getActionsType(null)
     * finds UNKNOWN through the map.
     */
    private static Map<String, RecordActionsType> actionsStringTypeMap = new HashMap<String, RecordActionsType>();
    private static Map<RecordActionsType, String> actionsTypeMap = new HashMap<RecordActionsType, String>();

    static {
        // The enum constants are built before this block runs, so each actionType is already set
        // when it is read.
        RecordActionsType[] types = RecordActionsType.values();
        for (RecordActionsType type : types) {
            actionsStringTypeMap.put(type.actionType, type);
            actionsTypeMap.put(type, type.actionType);
        }
    }

    RecordActionsType(String actionType) {
        this.actionType = actionType;
    }

    public static RecordActionsType getActionsType(String actionType) {
        RecordActionsType type = actionsStringTypeMap.get(actionType);
        if (type != null) {
            return type;
        }
        // A key with no constant, such as "zc_Print", returns UNKNOWN, so callers never receive
        // null.
        return UNKNOWN;
    }

}
