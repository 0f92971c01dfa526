/*
 * Deprecated string store for a user ID, an auth token and three data-center values, where isPfx
 * returns a String rather than a boolean.
 */
package com.zoho.creator.framework.interfaces;

@Deprecated
public interface UserStorage {
    String loadDclBd();

    String loadDclPfx();

    String getZUID();

    String loadAuthToken();

    String isPfx();

    void storeZUID(String zuId);

    void removeAuthToken();

    void saveDataCenter(String dclPrefix, String dclBd, String isPrefix);

    void saveAuthToken(String authToken);
}
