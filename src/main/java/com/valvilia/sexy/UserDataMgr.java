/*
 * Tells Android that saved user data changed. On API 8 and above it asks the media scanner to scan
 * a given path and notifies the backup manager. AppInit passes nativeLock, one object shared by
 * all instances, to native code.
 */
package com.valvilia.sexy;

import android.app.backup.BackupManager;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;

import proguard.annotation.Keep;

public class UserDataMgr extends ActivityComponent
{
	static final Object nativeLock = new Object();
	
	private static class ScanHelper
	{
		static void scanMedia(Context context, String path)
		{
			MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
		}
	}
	
	private static class BackupNotifier
	{
		/**
		 * Created on first use from the first context passed, and reused after that.
		 */
		static BackupManager backupManager;
		static void notifyDataChanged(Context context)
		{
			if (backupManager == null)
				backupManager = new BackupManager(context);
			backupManager.dataChanged();
		}
	}
	
	@Override
	public void AppInit(SexyActivity activity)
	{
		super.AppInit(activity);
		NativeInitJNI(nativeLock);
	}
	
	@Keep
	public void NotifyDataChanged(String path, boolean backup)
	{				
		if (Build.VERSION.SDK_INT < 8)
			return;		
		// An empty path skips the media scan.
		if (path.length() > 0)
			ScanHelper.scanMedia(mActivity, path);
		if (backup)
			BackupNotifier.notifyDataChanged(mActivity);		
	}
	
	private native void NativeInitJNI(Object lock);
}
