/*
 * Stand-in for the share SDK, which no package registry serves and which shares to apps that are
 * not on this machine. Only the members the app calls; a share completes at once.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** The picture a share carries; no app here receives it. */
public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
