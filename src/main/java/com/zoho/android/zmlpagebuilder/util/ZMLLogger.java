package com.zoho.android.zmlpagebuilder.util;

import android.util.Log;

/**
 * Log output of the page builder. Logcat cuts long lines, so long messages (a whole view
 * hierarchy) are written in pieces under the same tag.
 */
public class ZMLLogger
{
    private static final int MAX_LOG_LENGTH = 4000;

    public static void verbose(String tag, String message)
    {
        if (message == null)
        {
            Log.v(tag, "null");
            return;
        }
        for (int start = 0; start < message.length(); start += MAX_LOG_LENGTH)
        {
            Log.v(tag, message.substring(start, Math.min(message.length(), start + MAX_LOG_LENGTH)));
        }
        if (message.isEmpty())
        {
            Log.v(tag, message);
        }
    }
}
