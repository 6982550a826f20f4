/*
 * AdImpl that on load passes its params string to the ad manager as server parameters instead of
 * fetching an ad; isLoadedSafe reports false.
 */
package com.valvilia.admob;

import com.valvilia.sexy.AdImpl;
import com.valvilia.sexy.SexyActivity;

class AdParamsImpl extends AdImpl
{
	String params;
	
	AdParamsImpl(String params)
	{
		this.params = params;
		
		tag = "AdParams";
	}

	@Override
	public void onLoad(boolean allowCached) {
		SexyActivity.adMgr.notifyServerParams(params);
	}
	@Override
	public boolean isLoadedSafe() {
		return false;
	}
}
