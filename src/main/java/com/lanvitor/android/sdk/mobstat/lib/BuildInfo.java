/*
 * Compile-time constants that identify this library's package, build type, version code 17 and
 * version name.
 */
package com.lanvitor.android.sdk.mobstat.lib;

public final class BuildInfo {
	public static final String PACKAGE_NAME = "com.lanvitor.android.sdk.mobstat.lib";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "";
	public static final int VERSION_CODE = 17;
	public static final String VERSION_NAME = "1.0.17";
	public static final boolean DEBUG = false;
}
