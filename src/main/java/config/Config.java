/*
 * Holds compile-time constants for the package name, the build type and a debug flag that is
 * false.
 */
package config;

public final class Config {
    public static final String PACKAGE_NAME = "com.gprinter.sdklib";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
