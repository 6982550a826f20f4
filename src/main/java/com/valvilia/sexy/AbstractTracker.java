package com.valvilia.sexy;

/**
 * The Facebook provider that FacebookMgr drives. The default does nothing, and init returns false
 * unless overridden.
 */
public abstract class AbstractTracker extends ActivityComponent {
	public boolean init(String appId, String urlScheme, int debug) {
		return false;
	}
	public void post(String name, String caption, String description, String link, String picture) {
	}
	public void login() {		
	}
	public void logout() {		
	}
}
