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
	
	public static String deviceId = "";
	public static boolean isTablet = false;
	public static int lastErrorCode = 0;
		
	/**
	 * A phone is any device that is not a tablet.
	 */
	public static boolean isPhone() {
		return !isTablet;
	}
}
