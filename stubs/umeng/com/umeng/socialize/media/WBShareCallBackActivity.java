/*
 * Stand-in for the share SDK, which no package registry serves and which shares to apps that are
 * not on this machine. Only the members the app calls; a share completes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;

/** Where the Weibo app returns after a share; nothing comes back here. */
public class WBShareCallBackActivity extends Activity {
}
