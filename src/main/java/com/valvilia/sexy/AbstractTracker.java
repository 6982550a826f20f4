package com.valvilia.sexy;

/**
 * The default tracker does nothing, and trackRequest returns false unless overridden.
 */
public abstract class AbstractTracker extends ActivityComponent {
	public boolean trackRequest(String tag, String title, int time) {
		return false;
	}
	public void trackEvent(String category, String gameName, String action, String value, final String screen) {
	}
	public void flush() {		
	}
	public void close() {		
	}
}
