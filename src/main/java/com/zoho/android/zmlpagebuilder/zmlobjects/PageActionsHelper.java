/*
 * Callback through which a ZCPageAction is handed to an implementer to carry out.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

public interface PageActionsHelper {
    void executePageAction(ZCPageAction action);
}
