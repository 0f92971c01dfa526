/*
 * Stand-in for com.downloader.PRDownloader (PRDownloader, not served by Maven Central). Written from
 * the project's callers: the start of a download of a URL into a file (directory and file name).
 */
package com.downloader;

import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {

    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
