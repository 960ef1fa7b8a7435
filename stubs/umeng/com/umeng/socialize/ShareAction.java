/*
 * Stand-in for the share SDK, which no package registry serves and which shares to apps that are
 * not on this machine. Only the members the app calls; a share completes at once.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    /**
     * The activity is ignored here, while Umeng's ShareAction uses it to open the chosen
     * platform's app.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    // The content goes to no app here, so the content setters only keep the chain going.
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        return this;
    }

    /**
     * Reports the share to the callback as done, or as failed for a platform that was never
     * configured.
     */
    public void share() {
        if (listener == null) {
            return;
        }
        if (PlatformConfig.keys.containsKey(platform)) {
            listener.onResult(platform);
        } else {
            listener.onError(platform, new IllegalStateException("platform not configured"));
        }
    }
}
