/*
 * Receives ad lifecycle events. Every callback does nothing here, so subclasses override only the
 * events they need.
 */
package com.valvilia.sexy;

public class AdListener2 extends ActivityComponent {

	public void NotifyAdClicked(AdImpl ad) { }
	public void NotifyAdClosed(AdImpl ad) { }
	public void NotifyAdFailedToLoad(AdImpl ad, int errorCode, String errorMsg) { }
	public void NotifyAdLeftApplication(AdImpl ad) { }
	public void NotifyAdOpened(AdImpl ad, boolean isFullscreen) { }
	public void NotifyAdLoaded(AdImpl ad) { }
}
