package ixlebex.techlantic;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ixlebex.techlantic";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "individualCreatorAppWithoutAnalytics";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2";
  // Fields from product flavor: individualCreatorApp
  public static final String FLAVOR_App = "individualCreatorApp";
  // Fields from product flavor: withoutAnalytics
  public static final String FLAVOR_Analytics = "withoutAnalytics";
}
