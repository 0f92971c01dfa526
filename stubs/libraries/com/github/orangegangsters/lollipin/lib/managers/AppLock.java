/*
 * Stand-in for com.github.orangegangsters.lollipin.lib.managers.AppLock (LolliPin, modified fork).
 * Written from the project's callers: the app's PIN lock, its passcode, fingerprint flag and logo.
 */
package com.github.orangegangsters.lollipin.lib.managers;

public abstract class AppLock {

    /** Lock screen types, as the "type" extra of the lock activity's intent. */
    static final int ENABLE_PINLOCK = 0;
    static final int DISABLE_PINLOCK = 1;
    static final int UNLOCK_PIN = 4;

    /** Stores the passcode (null removes it, turning the lock off); true when stored. */
    public abstract boolean setPasscode(String passcode);

    abstract boolean checkPasscode(String passcode);

    public abstract boolean isFingerprintAuthEnabled();

    public abstract void setFingerprintAuthEnabled(boolean enabled);

    /** Drawable shown at the top of the lock screen. */
    public abstract void setLogoId(int logoId);

    abstract int getLogoId();
}
