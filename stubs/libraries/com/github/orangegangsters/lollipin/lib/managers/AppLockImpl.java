/*
 * Part of the stand-in for LolliPin (com.github.orangegangsters.lollipin.lib.managers). The AppLock
 * kept in the app's default shared preferences: the passcode is stored, hashed with a salt, under the
 * key "PASSCODE" (the app tests that key to know whether a lock is set), next to the fingerprint flag.
 */
package com.github.orangegangsters.lollipin.lib.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

class AppLockImpl extends AppLock {

    private static final String PASSWORD_PREFERENCE_KEY = "PASSCODE";
    private static final String PASSWORD_SALT_PREFERENCE_KEY = "PASSCODE_SALT";
    private static final String FINGERPRINT_AUTH_PREFERENCE_KEY = "FINGERPRINT_AUTH_ENABLED";

    private final SharedPreferences mPreferences;
    private int mLogoId;

    AppLockImpl(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    @Override
    public boolean setPasscode(String passcode) {
        SharedPreferences.Editor editor = mPreferences.edit();
        if (passcode == null) {
            editor.remove(PASSWORD_PREFERENCE_KEY).remove(PASSWORD_SALT_PREFERENCE_KEY);
        } else {
            byte[] saltBytes = new byte[16];
            new SecureRandom().nextBytes(saltBytes);
            String salt = toHex(saltBytes);
            editor.putString(PASSWORD_SALT_PREFERENCE_KEY, salt);
            editor.putString(PASSWORD_PREFERENCE_KEY, hash(salt, passcode));
        }
        return editor.commit();
    }

    @Override
    boolean checkPasscode(String passcode) {
        String stored = mPreferences.getString(PASSWORD_PREFERENCE_KEY, null);
        String salt = mPreferences.getString(PASSWORD_SALT_PREFERENCE_KEY, "");
        return stored != null && passcode != null && stored.equals(hash(salt, passcode));
    }

    @Override
    public boolean isFingerprintAuthEnabled() {
        return mPreferences.getBoolean(FINGERPRINT_AUTH_PREFERENCE_KEY, false);
    }

    @Override
    public void setFingerprintAuthEnabled(boolean enabled) {
        mPreferences.edit().putBoolean(FINGERPRINT_AUTH_PREFERENCE_KEY, enabled).apply();
    }

    @Override
    public void setLogoId(int logoId) {
        mLogoId = logoId;
    }

    @Override
    int getLogoId() {
        return mLogoId;
    }

    private static String hash(String salt, String passcode) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHex(digest.digest((salt + passcode).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
