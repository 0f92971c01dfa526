/*
 * OAuth contract that rewrites URLs, supplies an access token or throws ZCException, reports
 * sign-in state and returns user data as a plain Object.
 */
package com.zoho.creator.framework.interfaces;

import com.zoho.creator.framework.exception.ZCException;

public interface ZCOauthHelper {
    String getTransformedUrl(String unTransformedUrl);
    String getAccessToken() throws ZCException;
    boolean isUserSignedIn();
    Object getUserData();
}
