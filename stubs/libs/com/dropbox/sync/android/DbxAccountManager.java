/*
 * Stand-in for the Dropbox Sync SDK for Android (discontinued). Dropbox sign-in is not rebuilt:
 * startLink links at once and answers the activity's onActivityResult with RESULT_OK. The link is
 * kept in a preferences file of this stand-in, so every later getInstance sees it.
 */
package com.dropbox.sync.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class DbxAccountManager {

    private static final String PREFS_NAME = "dropbox_stand_in";
    private static final String KEY_LINKED = "linked";

    private final Context context;

    private DbxAccountManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DbxAccountManager getInstance(Context context, String appKey, String appSecret) {
        return new DbxAccountManager(context);
    }

    public void startLink(Activity activity, int requestCode) {
        prefs().edit().putBoolean(KEY_LINKED, true).commit();
        try {
            // onActivityResult is protected; called through reflection it still reaches the
            // activity's own override.
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public boolean hasLinkedAccount() {
        return prefs().getBoolean(KEY_LINKED, false);
    }

    public DbxAccount getLinkedAccount() {
        return hasLinkedAccount() ? new DbxAccount(context) : null;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
