package app.zennedor;

/**
 * Holds only constants; VERSION_CODE and VERSION_NAME equal those in UiBuildInfo.
 */
public final class AppBuildInfo {

  /** Whether the build type is debug. */
  public static final boolean DEBUG = false;

  /** The Application ID. */
  public static final String APPLICATION_ID = "com.example.shop";

  /** The build type. */
  public static final String BUILD_TYPE = "release";

  /** The build flavor, or the empty string if none. */
  public static final String FLAVOR = "official";

  /** The version code. */
  public static final int VERSION_CODE = 123;

  /** The version name. */
  public static final String VERSION_NAME = "2.2.3";

  /**
   * Both flags are fixed false.
   */
  public static final boolean FEATURE_FLAG = false;

  public static final boolean EXTRA_FEATURE_FLAG = false;

  public static final String SERVICE_APP_ID = "YOUR_APP_ID";

  public static final int FLAVOR_CODE = 1;
}
