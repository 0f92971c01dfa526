/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging; the served
 * builds need AndroidX and a newer Play services set). Written from the project's callers: a push
 * message and its data, a map of keys to values, kept in a Bundle as FCM delivers it.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle mBundle;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle == null ? new Bundle() : bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : mBundle.keySet()) {
            Object value = mBundle.get(key);
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
