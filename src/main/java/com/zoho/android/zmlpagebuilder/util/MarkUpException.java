/*
 * Checked exception carrying an int state code, which defaults to UNKNOWN_EXCEPTION, a log
 * message, and an optional xPath message set after construction.
 */
package com.zoho.android.zmlpagebuilder.util;

public class MarkUpException extends Exception {

    private String logMessage = null;
    public static final int UNKNOWN_EXCEPTION = 1000;
    public static final int XML_PARSER_EXCEPTION = 1001;
    private String xPathMessage = null;
    private int state = UNKNOWN_EXCEPTION;

    /**
     * The int constructors pass no message to Exception, so getMessage() is null and any log text
     * is read only through getExceptionMessage.
     */
    public MarkUpException (int state) {
        super();
        this.state = state;
    }

    public MarkUpException (int state, String logMessage) {
        super();
        this.state = state;
        this.logMessage = logMessage;
    }

    public MarkUpException(String message) {
        super(message);
        logMessage = message;
    }

    public String getExceptionMessage(){
        return logMessage;
    }
    public String getxPathMessage() {
        return xPathMessage;
    }

    public void setxPathMessage(String xPathMessage) {
        this.xPathMessage = xPathMessage;
    }
    public int getState(){
        return state;
    }
}
