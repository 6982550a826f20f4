package com.valvilia.sexy;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import proguard.annotation.Keep;

@Keep
public class SexyBackupAgent extends BackupAgentHelper {

    // A key to uniquely identify the set of backup data
    static final String USER_FILES = "userfiles";

    /**
     * Each backup or restore registers the helper again under the same key.
     */
    public void addUserFilesHelper(String[] files)
    {
        addHelper(USER_FILES, new KeyTrackingBackupHelper(this, files));
    }

    /**
     * Adds paths relative to the files directory without recursing. For example,
     * ".../files/users/a.dat" becomes "users/a.dat".
     */
    public static void collectFiles(Context context, String subDir, Vector<String> encountered)
	{
		File filesDir = context.getFilesDir();
		if (filesDir == null)
			return;

		String dir = filesDir.getAbsolutePath();

		int prefixlen = dir.length() + 1;
		File datadir = new File(dir, subDir);
		File [] arr = datadir.listFiles();
		if (arr == null)
			return;

		for (File file : arr)
		{
			if (file.isDirectory())
			{
				// directories are skipped
			}
			else
			{
				String fn = file.getAbsolutePath();
				if (fn.length() > prefixlen)
				{
					fn = fn.substring(prefixlen);
					encountered.add(fn);
				}
			}
		}
	}

    public String[] getBackupFiles()
	{
	    Vector<String> v = new Vector<String>();
		// registry.bin is always listed, whether or not it exists.
		v.add("registry.bin");
		collectFiles(this, "users", v);
		
		String [] result = new String[v.size()];
		result = v.toArray(result);
		
		return result;
	}
    
    @Override public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException
    {
    	// Holding nativeLock keeps native code from touching user files while the helper reads or
    	// writes them.
    	synchronized (UserDataMgr.nativeLock)
    	{
	        // Create the helper with the names of the files to be restored
	        addUserFilesHelper(new String [] { "filename" });

	        // Hand off to the helper -- it does all of the work automatically
	        super.onRestore(data, appVersionCode, newState);
    	}
    }

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
			ParcelFileDescriptor newState) throws IOException
	{
    	synchronized (UserDataMgr.nativeLock)
    	{
	        // Create the helper with the names of the files to be backed up
	        String[] files = getBackupFiles();
	        addUserFilesHelper(files);

	        // Hand off to the helper -- it does all of the work automatically
	        super.onBackup(oldState, data, newState);
    	}
	}
}
