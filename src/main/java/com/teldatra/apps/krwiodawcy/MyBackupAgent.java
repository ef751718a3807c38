/*
 * Registers two backup helpers with the platform backup service: one for the "prefs"
 * shared-preferences file and one for the app's database file.
 */
package com.teldatra.apps.krwiodawcy;

import android.app.backup.BackupAgentHelper;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class MyBackupAgent extends BackupAgentHelper
{
	/**
	 * Each key names its helper's entity set in the backup data, so changing one orphans data
	 * saved under the old key.
	 */
	private static final String PREFS_BACKUP_KEY = "sharedPrefs";
	private static final String DB_BACKUP_KEY = "database";

	@Override
	public void onCreate() 
	{
	    SharedPreferencesBackupHelper sharedPrefsHelper = new SharedPreferencesBackupHelper(this, "prefs");
	    addHelper(PREFS_BACKUP_KEY, sharedPrefsHelper);
	    
	    // FileBackupHelper takes file names relative to getFilesDir(); the database sits beside it.
	    FileBackupHelper dbHelper = new FileBackupHelper(this, "../databases/krwiodawcy");
	    
	    addHelper(DB_BACKUP_KEY, dbHelper);
	}
}
