package com.valvilia.sexy;

/**
 * Base analytics provider. Both methods do nothing unless overridden.
 */
public class AnalyticsBase extends ActivityComponent {
	public AnalyticsMgr analytics;
	
	public void setTracking(boolean enabled) {		
	}
	
	public void logEvent(int dispatch, String p1, String p2, String p3, String p4, int i1) {
	}
}
