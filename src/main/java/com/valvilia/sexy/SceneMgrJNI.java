/*
 * Gives AdMgr an instance whose two hooks can be replaced, as AdsTest does with a subclass that
 * counts refreshes and records the clicked id.
 */
package com.valvilia.sexy;

/**
 * Native-ad scene hooks that AdMgr calls for "NativeAdRefresh" and "NativeAdClick". Each does
 * nothing by default; the app has no native-ad source.
 */
public class SceneMgrJNI extends ActivityComponent {
	public void refresh(boolean force) { }
	public void click(int id) { }
}
