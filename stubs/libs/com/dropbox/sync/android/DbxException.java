package com.dropbox.sync.android;

/**
 * Stand-in for the Dropbox Sync SDK for Android (discontinued): the checked exception of the
 * file system calls.
 */
public class DbxException extends Exception {

    public DbxException(String message) {
        super(message);
    }
}
