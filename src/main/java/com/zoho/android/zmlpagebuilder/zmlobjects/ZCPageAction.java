/*
 * Describes one action a page component can trigger: its type, a display name, string parameters,
 * the id of the component it belongs to and optional content text. The constructor fixes the type,
 * and every other field defaults to empty except contentString, which starts null.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import com.zoho.android.zmlpagebuilder.util.PageActionType;

import java.util.HashMap;

/**
 * This class contains the information about component action which includes actionType, desc,paramasMap, component id.
 */
public class ZCPageAction {
    private PageActionType actionType;
    private String actionDispName;
    /**
     * Parameters are plain string pairs; setParamsMap replaces the whole map rather than merging
     * into it.
     */
    private HashMap<String, String> paramsMap;
    private String associatedCompoenentID;
    private String contentString;

    /**
     * The type ends up as whatever the caller passes, including null, because it is assigned last.
     */
    public ZCPageAction(PageActionType actionType) {
        this.actionType = PageActionType.UNKNOWN;
        this.actionDispName = "";
        this.paramsMap = new HashMap<>();
        this.associatedCompoenentID = "";
        this.contentString = null;
        this.actionType = actionType;
    }

    @Override
    public String toString() {
        return "actionType: " + actionType + "actionDispName: " + actionDispName;
    }

    public PageActionType getActionType() {
        return actionType;
    }

    public String getActionDispName() {
        return actionDispName;
    }

    public void setActionDispName(String dispName) {
        this.actionDispName = dispName;
    }

    public HashMap<String, String> getParamsMap() {
        return paramsMap;
    }

    public void setParamsMap(HashMap<String, String> paramsMap) {
        this.paramsMap = paramsMap;
    }

    public String getAssociatedCompoenentID() {
        return associatedCompoenentID;
    }

    public void setAssociatedCompoenentID(String compoenentID) {
        this.associatedCompoenentID = compoenentID;
    }

    public void setContentString(String contentString) {
        this.contentString = contentString;
    }

    public String getContentString() {
        return contentString;
    }
}
