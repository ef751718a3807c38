/*
 * Stand-in for the Dropbox Sync SDK for Android (discontinued). The remote store is not rebuilt:
 * the files are kept in the folder "dropbox" of the app's own storage (getFilesDir()).
 */
package com.dropbox.sync.android;

import java.io.File;
import java.io.IOException;

public class DbxFileSystem {

    private final File root;

    private DbxFileSystem(File root) {
        this.root = root;
    }

    public static DbxFileSystem forAccount(DbxAccount account) throws DbxException {
        return new DbxFileSystem(new File(account.context.getFilesDir(), "dropbox"));
    }

    public boolean exists(DbxPath path) throws DbxException {
        return file(path).exists();
    }

    /**
     * Creates an empty file; fails if the path already exists.
     */
    public DbxFile create(DbxPath path) throws DbxException {
        File file = file(path);
        try {
            file.getParentFile().mkdirs();
            if (!file.createNewFile()) {
                throw new DbxException("Plik już istnieje: " + path);
            }
        } catch (IOException e) {
            throw new DbxException("Nie można utworzyć pliku: " + path);
        }
        return new DbxFile(file);
    }

    /**
     * Opens an existing file; fails if there is none at the path.
     */
    public DbxFile open(DbxPath path) throws DbxException {
        File file = file(path);
        if (!file.isFile()) {
            throw new DbxException("Brak pliku: " + path);
        }
        return new DbxFile(file);
    }

    private File file(DbxPath path) {
        return new File(root, path.path.substring(1));
    }
}
