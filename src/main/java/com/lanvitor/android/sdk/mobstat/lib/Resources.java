/*
 * Holds the integer resource id used for the app_name string.
 */
package com.lanvitor.android.sdk.mobstat.lib;

public final class Resources {
	public static final class StringIds {
		public static final int app_name = 2131558431;
	}
}
