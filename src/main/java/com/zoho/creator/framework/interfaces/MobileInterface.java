/*
 * Declares hooks the framework calls into the host app: boolean checks for login kind, shortcut
 * support and individual-app mode, analytics events and non-fatal exception reporting, and
 * preference handling tied to the SSL version. All behaviour lives in implementations.
 */
package com.zoho.creator.framework.interfaces;

import java.util.HashMap;

public interface MobileInterface {

    public boolean isBaihuiLogin();

    public boolean isAppShortcutAlreadyExists(String str);

    public boolean isNougatAppShortcutFeaturesEnabled();
    
    public void addJAnalyticsNonFatelException(String refID,Throwable t);
    
    public void addJAnalyticsEvent(String value1);
    
    public void addJAnalyticsEvent(String value1,String value2);
    
    public void addJAnalyticsEvent(String value1,String value2,HashMap<String, String> eventDetails);
    
    public void changePreferenceIfSSLVersionUpgraded(boolean isIncludeSevenZeroSp);
    
    public void addNonFatelExceptionOnlyOnceForSSLVersion(String[] ssleArray);

    public boolean isIndividualApp();
    
}
