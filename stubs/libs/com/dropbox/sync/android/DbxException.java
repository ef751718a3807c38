/*
 * Stand-in for the Dropbox Sync SDK for Android (discontinued): the checked exception of the
 * file system calls.
 */
package com.dropbox.sync.android;

public class DbxException extends Exception {

    public DbxException(String message) {
        super(message);
    }
}
