/*
 * Stand-in for the Dropbox Sync SDK for Android (discontinued): the linked account, given by
 * DbxAccountManager.getLinkedAccount(). It carries the app context so that DbxFileSystem can
 * find the app's own storage.
 */
package com.dropbox.sync.android;

import android.content.Context;

public final class DbxAccount {

    final Context context;

    DbxAccount(Context context) {
        this.context = context;
    }
}
