/*
 * Lets native code call init, login, logout and post on the tracker held in facebook. Init runs on
 * the calling thread and returns the tracker's result, or false when none is set. The other three
 * post a runnable to the activity's UI thread and return at once, giving native callers no result;
 * there the do methods check the field.
 */
package com.valvilia.sexy;

import proguard.annotation.Keep;

public class FacebookMgr extends ActivityComponent {
	public AbstractTracker facebook;

    @Keep
	public boolean FacebookInit(String appId, String urlScheme, int debug) {
        if (facebook != null) return facebook.init(appId, urlScheme, debug);
        return false;
    }

    /**
     * The null check runs later on the UI thread, so a tracker assigned after this call but before
     * the runnable runs is still used.
     */
    @Keep
	public void FacebookLogin() {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLogin();
            }
        });
	}

    public void doLogin() {
		if (facebook != null) facebook.login();
    }

    @Keep
	public void FacebookLogout() {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLogout();
            }
        });
	}

    public void doLogout() {
		if (facebook != null) facebook.logout();
    }

    @Keep
	public void FacebookPost(final String name, final String caption, final String description, final String link, final String picture) {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doPost(name, caption, description, link, picture);
            }
        });
	}

    public void doPost(String name, String caption, String description, String link, String picture) {
		if (facebook != null) facebook.post(name, caption, description, link, picture);
    }

    public void runOnUiThread(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }

    @Override
    public void AppInit(SexyActivity activity) {
        super.AppInit(activity);
        NativeInitJNI();
    }

    private native void NativeInitJNI();
}
