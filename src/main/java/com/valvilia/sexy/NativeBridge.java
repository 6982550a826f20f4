/*
 * Native code calls the @Keep methods, which forward to the child plugin or store dialog labels.
 * Results go back through static native calls, queued on the activity's GL view so that they run
 * on its thread. When there is no child, or detail is set, purchases show an alert built from the
 * stored labels instead.
 */
package com.valvilia.sexy;

import proguard.annotation.Keep;

// Passes calls between native code and an optional child plugin.
public class NativeBridge extends ActivityComponent
{	
	protected PurchasePluginBase child;
	public String headerText = "";
	public String dialogTitle = "";
	public String footerText = "";
	public String closeText = "";
	public String messageText = "";
	public String buttonText = "";
	public String detail;
	
	private native void a();

	private void initNative() {
		a();
	}
	
	static public native void b(String action, int err, int result);
	static public native void j(String key, String message, String header, String caption);
	static public native void m(boolean success);

	static public void sendEvent(String action, int err,int result) {
		b(action, err,result);
	}
	static public void sendDialog(String key, String message, String header, String caption) {
		j(key, message, header, caption);
	}
	static public void setFlag(boolean success) {
		m(success);
	}

	/**
	 * Runs the native initialization after the base class has stored the activity and passed it to
	 * the children.
	 */
	@Override
	public void AppInit(SexyActivity theActivity) {
		super.AppInit(theActivity);
		initNative();
	}
	
	public boolean hasNoChild() {
		return child == null;
	}
	/**
	 * Replaces any earlier child list with this single child through SetChild, and links the child
	 * back to this bridge. The child must not be null.
	 */
	public void setChild(PurchasePluginBase child){
		this.child = child;
		this.child.bridge = this;
		SetChild(this.child);	
	}
	
	/**
	 * Called from native code. Does nothing when there is no child.
	 */
	@Keep
	public void pauseChild() {
		pause();
	}
	
	public void pause(){
		if (child != null)
			child.pause();
	}

	@Keep
	public int getChildState() {
		return queryChildState();
	}

	/**
	 * Returns 0 when there is no child.
	 */
	public int queryChildState() {
		if (child != null)
			return child.queryChildState();
		return 0;
	}
	
	@Keep
	public void setText(String text) {
		setChildText(text);
	}
	
	public void setChildText(String text) {
		if (child != null)
			child.setText(text);
	}
	
	@Keep
	public void setLabels(String theHeader, String theDialogTitle, String theClose, String theMessage, String theFooter, String theButton) {
		storeLabels(theHeader, theDialogTitle, theClose, theMessage, theFooter, theButton);
	}
	
	public void storeLabels(String theHeader, String theDialogTitle, String theClose, String theMessage, String theFooter, String theButton) {
		headerText = theHeader;
		dialogTitle = theDialogTitle;
		closeText = theClose;
		messageText = theMessage;
		footerText = theFooter;
		buttonText = theButton;
	}

	/**
	 * Queues the event to run on the GL view's thread, encoding success as 1 or 0 in the err
	 * argument. mActivity must already be set by AppInit or onCreate.
	 */
	public void sendEventLater(final String action, final boolean success,final int result) {
		mActivity.glView.queueEvent(new Runnable() { public void run() {
			sendEvent(action, success?1:0,result);
		}});					
	}
	public void sendFlagLater(final boolean success) {
		mActivity.glView.queueEvent(new Runnable() { public void run() {
			setFlag(success);
		}});	
	}
	public void sendDialogLater(final String key, final String message, final String header, final String caption) {
		mActivity.glView.queueEvent(new Runnable() { public void run() {
			sendDialog(key, message, header, caption);
		}});	
	}
	
	/**
	 * Passes the message as the key argument, with the other three strings empty.
	 */
	public void showDialog(String message) {
		sendDialogLater(message,"","","");
	}
	
	@Keep
	public void displayMessage(String message) {
		showMessage(message);
	}
	
	/**
	 * With a usable child, the child's showDialog runs on the UI thread, and the native dialog is
	 * sent only if it returns false. Otherwise the native dialog is sent at once.
	 */
	public void showMessage(final String message) {
		if ((child != null) && (detail == null)) {
			mActivity.runOnUiThread(new Runnable() { public void run() {
				if (!child.showDialog(message))
					showDialog(message);
			}});
			return;
		}
		showDialog(message);
	}
	/**
	 * Called from native code. Starts the purchase on the child on the UI thread, or shows
	 *  an alert when there is no usable child.
	 * @param sku passed on to the child.
	 * @param restore passed on to the child.
	 * @return true if the child was called, otherwise false.
	 */
	@Keep
	boolean tryChild(String sku, boolean restore) {
		return callChild(sku, restore);
	}
		

	/**
	 * Returns true as soon as the purchase is posted to the UI thread, not when it completes.
	 * Otherwise the alert shows messageText, with detail in parentheses when it is non-empty, e.g.
	 * "Store unavailable (offline)".
	 */
	boolean callChild(final String sku, final boolean restore) {	
		if ((child != null) && (detail == null)){
			mActivity.runOnUiThread(new Runnable() {public void run() {
				child.callChild(sku, restore);
			}});
			return true;
		} else {
			String message = messageText;
			if ((detail != null) && (detail.length() > 0))
				message += " (" + detail + ")";
		    mActivity.showAlert(dialogTitle, message, headerText, null);
			return false;
		}	
	}
	
}
