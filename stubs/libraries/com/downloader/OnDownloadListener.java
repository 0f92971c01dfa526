/*
 * Stand-in for com.downloader.OnDownloadListener (PRDownloader, not served by Maven Central). Told on
 * the main thread when a download has finished or failed.
 */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
