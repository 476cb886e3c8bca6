/*
 * Compile-time build constants: a debug flag fixed to false, the package name, the build type and
 * version identifiers.
 */
package app.config;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.brain.puzzle.battle";

    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 19;
    public static final String VERSION_NAME = "1.1.7";
}
