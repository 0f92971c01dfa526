/*
 * Stand-in for com.downloader.Error (PRDownloader, not served by Maven Central). Written from the
 * project's callers: why a download failed, a server answer that was not a success or a connection
 * that could not be made or broke off.
 */
package com.downloader;

public class Error {

    private final boolean mServerError;
    private final boolean mConnectionError;
    private final int mResponseCode;
    private final String mMessage;

    public Error(boolean serverError, boolean connectionError, int responseCode, String message) {
        mServerError = serverError;
        mConnectionError = connectionError;
        mResponseCode = responseCode;
        mMessage = message;
    }

    public boolean isServerError() {
        return mServerError;
    }

    public boolean isConnectionError() {
        return mConnectionError;
    }

    @Override
    public String toString() {
        return "Error{server=" + mServerError + ", connection=" + mConnectionError + ", code=" + mResponseCode + ", " + mMessage + "}";
    }
}
