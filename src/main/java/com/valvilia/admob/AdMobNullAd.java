/*
 * Custom event named "null" whose NullAdImpl loads at once and shows as an immediate open and
 * close; the last one created stays in nullAd.
 */
package com.valvilia.admob;

import com.valvilia.sexy.AdImpl;

import proguard.annotation.Keep;

@Keep
public class AdMobNullAd extends AdMobCustomEvent
{
	public static final boolean LOG = false;
	public static final boolean LOG_DETAIL = false;

	public AdMobNullAd()
	{
		mName = "null";
	}

	static NullAdImpl nullAd;
	
	@Override
	public AdImpl CreateAdImpl(String tagName) {
		nullAd = new NullAdImpl(tagName);
		return nullAd;
	}

	@Override
	public void LogDetail(String string) {
	}
}
