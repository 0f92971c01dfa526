/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID; the served builds
 * need AndroidX and a newer Play services set). Written from the project's callers: hands out this
 * installation's registration token, made once and then kept for the life of the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;

    private final String mToken;

    private FirebaseInstanceId() {
        mToken = UUID.randomUUID().toString().replace("-", "");
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public String getToken() {
        return mToken;
    }
}
