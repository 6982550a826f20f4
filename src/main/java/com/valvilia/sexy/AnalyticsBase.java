/*
 * Analytics provider whose tracking and event hooks do nothing, holding the AnalyticsMgr it
 * belongs to.
 */
package com.valvilia.sexy;

public class AnalyticsBase extends ActivityComponent {
	public AnalyticsMgr analytics;
	
	public void setTracking(boolean enabled) {		
	}
	
	public void logEvent(int type, String actionCategory, String action, String label, String string, int value) {
	}
}
