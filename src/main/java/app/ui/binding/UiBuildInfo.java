package app.ui.binding;

/**
 * Holds only constants. LEGACY_APPLICATION_ID repeats APPLICATION_ID, so either name yields the
 * same value.
 */
public final class UiBuildInfo {

  /** Whether the build type is debug. */
  public static final boolean DEBUG = false;

  /** The Application ID. */
  public static final String APPLICATION_ID = "com.uilibrary";

  /**
   * The Application ID. Use {@link #APPLICATION_ID} instead.
   */
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.uilibrary";

  /** The build type. */
  public static final String BUILD_TYPE = "release";

  /** The build flavor, or the empty string if none. */
  public static final String FLAVOR = "";

  /** The version code. */
  public static final int VERSION_CODE = 123;

  /** The version name. */
  public static final String VERSION_NAME = "2.2.3";

  /**
   * Both flags are fixed false.
   */
  public static final boolean FEATURE_FLAG = false;

  public static final boolean EXTRA_FEATURE_FLAG = false;
}
