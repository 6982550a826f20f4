package com.valvilia.sexy;

import android.os.Build;

/**
 * Used to store global state.
 */
public class GlobalState {
	/**
	 * Read once when the class loads.
	 */
	public static final int sdkVersion = Build.VERSION.SDK_INT;
	
	public static String statusText = "";
	public static boolean disabled = false;
	public static int lastErrorCode = 0;
		
	/**
	 * Enabled is simply the inverse of disabled.
	 */
	public static boolean isEnabled() {
		return !disabled;
	}
}
