package com.valvilia.sexy;

/**
 * Every hook does nothing by default, and isReady returns false.
 */
public abstract class AbstractGameListener extends ActivityComponent {
	public void onReset() {}
	public void onScreen(String cls) {}	
	public void onShow() {}
	public void onHide() {}
	public void onTiming(String category, long timeMs) {}
	public void onError(String message) {}
	
	public void pause() {}
	public boolean isReady() { return false; }
}
