/*
 * Adapts NativeBridge's calls onto three abstract operations and tracks one running purchase.
 * Subclasses call beginPurchase when a purchase starts and either finishPurchase or reportPurchase
 * when it ends; reporting sends activeSku to the bridge and then resets the purchase state. bridge
 * must be set before anything is reported.
 */
package com.valvilia.sexy;

/**
 * Base for the purchase plugin that NativeBridge drives. NativeBridge's calls map onto setup,
 * querySku and purchase; the result of a purchase goes back to the engine through the bridge.
 */
public abstract class PurchasePluginBase extends ActivityComponent
{
	public NativeBridge bridge;
	public String activeSku = "";
	/**
	 * Read through queryChildState; set only by beginPurchase and cleared only by reportPurchase.
	 */
	private boolean purchaseRunning = false;

	public abstract void setup(String key);
	public abstract boolean querySku(String sku);
	public abstract boolean purchase(String sku, boolean restore);

	public void setText(String key) {
		setup(key);
	}

	public boolean showDialog(String sku) {
		return querySku(sku);
	}

	public void callChild(String sku, boolean restore) {
		purchase(sku, restore);
	}

	/**
	 * 1 while a purchase runs, from beginPurchase until it is reported, otherwise 0.
	 */
	public int queryChildState() {
		return purchaseRunning ? 1 : 0;
	}

	public void pause() {
	}

	public void beginPurchase() {
		purchaseRunning = true;
	}

	public void finishPurchase(boolean success) {
		// Maps success to 1 and failure to 0, so the already-owned result 2 can only be sent
		// through reportPurchase directly.
		reportPurchase(success, success ? 1 : 0);
	}

	/**
	 * result is 1 when bought, 2 when already owned, 0 when failed.
	 */
	public void reportPurchase(boolean success, int result) {
		// The event carries activeSku before it is cleared, so the reset must come after the send.
		bridge.sendEventLater(activeSku, success, result);
		activeSku = "";
		purchaseRunning = false;
	}
}
