package au.com.fenlelix.ottplayersdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "au.com.fenlelix.ottplayersdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "default";
  public static final String YOUBORA_ACCOUNT_CODE = "YOUR_YOUBORA_ACCOUNT_CODE";
  public static final String YOUBORA_DEFAULT = "partner-default";
  public static final String YOUBORA_CRICKET = "partner-secondary";
  public static final String YOUBORA_VALUE = "partner-default";
  public static final String MODE_DEFAULT = "default";
  public static final String MODE_CRICKET = "foxCricket";
  public static final String MODE = "default";
}
