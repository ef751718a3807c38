/*
 * Stand-in for the Dropbox Sync SDK for Android (discontinued): an open file of DbxFileSystem.
 * Every write goes straight to the file in the app's storage (UTF-8).
 */
package com.dropbox.sync.android;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbxFile {

    private final File file;

    DbxFile(File file) {
        this.file = file;
    }

    /**
     * Replaces the contents of the file.
     */
    public void writeString(String data) throws IOException {
        write(data, false);
    }

    public void appendString(String data) throws IOException {
        write(data, true);
    }

    public String readString() throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Nothing is held open between calls, so there is nothing to release.
     */
    public void close() {
    }

    private void write(String data, boolean append) throws IOException {
        OutputStream out = new FileOutputStream(file, append);
        try {
            out.write(data.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
