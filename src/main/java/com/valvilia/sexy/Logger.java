package com.valvilia.sexy;

import android.util.Log;

public class Logger {
	/**
	 * logException and logDebug drop their input. Only logInfo writes, with the tag "com.valvilia".
	 */
	public static void logException(Throwable t) {
	}
	
	public static void logDebug(String message) {
	}
	public static void logInfo(String message) {
		Log.i("com.valvilia", message);
	}
}
