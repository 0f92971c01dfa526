/*
 * Stand-in for com.downloader.Error (PRDownloader, not served by Maven Central). Written from the
 * project's callers: why a download failed, a server answer that was not a success or a connection
 * that could not be made or broke off.
 */
package com.downloader;

public class Error {

    private final boolean mServerError;
    private final boolean mConnectionError;

    public Error(boolean serverError, boolean connectionError) {
        mServerError = serverError;
        mConnectionError = connectionError;
    }

    public boolean isServerError() {
        return mServerError;
    }

    public boolean isConnectionError() {
        return mConnectionError;
    }
}
