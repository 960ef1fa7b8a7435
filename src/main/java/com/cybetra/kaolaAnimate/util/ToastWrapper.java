/*
 * Two static pass-throughs to Toast.makeText, one for literal text and one for a string resource
 * id. The toast is returned unshown, so the caller must call show().
 */
package com.cybetra.kaolaAnimate.util;

import android.content.Context;
import android.widget.Toast;

public class ToastWrapper {

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeTextRes(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
