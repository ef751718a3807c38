/*
 * Runs MyBackupAgent under Robolectric and checks that the shared preferences and the database
 * both arrive as backup entities. Robolectric has no native file backup, so FileBackupNative
 * shadows it. The test puts a fresh BackupDataOutput into the shadow's static field before
 * onBackup, and the shadow writes each existing file into it under the key it is handed. The
 * entities are then grouped by the key prefix before the first colon. The prefs entity is searched
 * for a known value, and the database entity is compared byte for byte with the file on disk.
 */
package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import com.teldatra.apps.krwiodawcy.entities.Donation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataOutputFactory;

import java.io.File;
import java.io.FileDescriptor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyBackupAgentTest.FileBackupNative.class)
public class MyBackupAgentTest {

    /**
     * Robolectric has no native file backup: this does what Android's does on a first backup,
     * one entity per existing file under its key, into the output of the running backup.
     */
    @Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
    public static class FileBackupNative {
        /**
         * The field is static because the shadowed method is static and receives only a native
         * handle for the output. The test sets it before each call of onBackup.
         */
        static BackupDataOutput output;

        @Implementation
        protected static int performBackup_native(FileDescriptor oldState, long data,
                FileDescriptor newState, String[] files, String[] keys) throws Exception {
            for (int i = 0; i < files.length; i++) {
                // A path with no file behind it is skipped, so it adds no entity.
                if (new File(files[i]).isFile()) {
                    byte[] bytes = Files.readAllBytes(new File(files[i]).toPath());
                    // The header's size is the full byte count, so each file is written as a
                    // single data chunk.
                    output.writeEntityHeader(keys[i], bytes.length);
                    output.writeEntityData(bytes, bytes.length);
                }
            }
            // Zero reports success. newState is left untouched, so no state is carried between
            // runs.
            return 0;
        }
    }

    @Test
    public void backsUpPrefsAndDatabaseUnderTheirKeys() throws Exception {
        // A known value to look for in the prefs XML. commit() writes it to the prefs file before
        // the backup reads it.
        MyApp.getPrefs().edit().putInt("gender", 2).commit();
        // Inserting a donation makes sure the database file exists and holds a row when the backup
        // reads it.
        MyApp.getDbAdapter().insertDonation(new Donation());
        MyBackupAgent agent = Robolectric.setupBackupAgent(MyBackupAgent.class);

        // This must be set before onBackup, because the shadow writes into this field.
        FileBackupNative.output = BackupDataOutputFactory.newInstance();
        File state = new File(agent.getCacheDir(), "backup_state");
        // Left open: closing a descriptor needs java.io opened to Robolectric on this JDK.
        agent.onBackup(null, FileBackupNative.output, ParcelFileDescriptor.open(state,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE));

        Map<String, byte[]> byHelper = new HashMap<>();
        for (BackupDataEntity entity : shadowOf(FileBackupNative.output).getEntities()) {
            // BackupAgentHelper prefixes each key with its helper's name and a colon, so the text
            // before the first ':' names the helper. A later entity with the same prefix replaces
            // an earlier one in the map.
            byHelper.put(entity.key().substring(0, entity.key().indexOf(':')), entity.data());
        }
        // Exactly two prefixes must appear, one for each backed-up file.
        assertEquals(2, byHelper.size());
        // SharedPreferences are stored as XML, where an int entry appears as name="gender"
        // value="2".
        assertTrue(new String(byHelper.get("sharedPrefs"), StandardCharsets.UTF_8)
                .contains("name=\"gender\" value=\"2\""));
        assertArrayEquals(Files.readAllBytes(agent.getDatabasePath("krwiodawcy").toPath()),
                byHelper.get("database"));
    }
}
