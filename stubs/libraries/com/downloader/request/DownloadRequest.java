/*
 * Stand-in for com.downloader.request.DownloadRequest (PRDownloader, not served by Maven Central).
 * Written from the project's callers: start() fetches the URL on a background thread with
 * HttpURLConnection, writes the body to the target file (through a temporary file, so a failed
 * download leaves no partial file) and tells the listener on the main thread.
 */
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final int TIMEOUT_MILLIS = 20000;

    private final DownloadRequestBuilder mBuilder;

    DownloadRequest(DownloadRequestBuilder builder) {
        mBuilder = builder;
    }

    /** Starts the download and returns its id. */
    public int start(final OnDownloadListener listener) {
        // Each call takes the next value of a process-wide counter, so repeating a request for the
        // same URL, directory and file name gives a new id, while PRDownloader derives the id from
        // those three values and gives such a repeat the same id.
        final int id = NEXT_ID.getAndIncrement();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final Error error = download();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (error == null) {
                            listener.onDownloadComplete();
                        } else {
                            listener.onError(error);
                        }
                    }
                });
            }
        }, "PRDownloader-" + id);
        worker.start();
        return id;
    }

    private Error download() {
        HttpURLConnection connection = null;
        File dir = new File(mBuilder.dirPath);
        File target = new File(dir, mBuilder.fileName);
        File temp = new File(dir, mBuilder.fileName + ".download");
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                return new Error(false, false);
            }
            connection = (HttpURLConnection) new URL(mBuilder.url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setInstanceFollowRedirects(true);
            for (Map.Entry<String, String> header : mBuilder.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (mBuilder.userAgent != null) {
                connection.setRequestProperty("User-Agent", mBuilder.userAgent);
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return new Error(true, false);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists() && !target.delete()) {
                return new Error(false, false);
            }
            if (!temp.renameTo(target)) {
                return new Error(false, false);
            }
            return null;
        } catch (IOException e) {
            temp.delete();
            return new Error(false, true);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
