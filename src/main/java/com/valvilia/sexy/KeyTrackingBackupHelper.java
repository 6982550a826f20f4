/*
 * File backup helper that writes the key of each restored entity into keys[0] before restoring it.
 * keys is the same array the constructor received as files.
 */
package com.valvilia.sexy;

import android.app.backup.BackupDataInputStream;
import android.app.backup.FileBackupHelper;
import android.content.Context;

class KeyTrackingBackupHelper extends FileBackupHelper {
	String[] keys;
	KeyTrackingBackupHelper(Context context, String... files) {
		super(context, files);
		keys = files;
	}
	@Override
	public void restoreEntity(BackupDataInputStream data) {
		keys[0] = data.getKey();
		super.restoreEntity(data);
	}
}
