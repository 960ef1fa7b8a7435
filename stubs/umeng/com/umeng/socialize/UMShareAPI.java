/*
 * Stand-in for the share SDK, which no package registry serves and which shares to apps that are
 * not on this machine. Only the members the app calls; a share completes at once.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    /**
     * The context is ignored here, unlike in Umeng's class, which keeps it.
     */
    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Shares complete at once here, so no activity result belongs to one. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
