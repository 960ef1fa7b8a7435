/*
 * Stand-in for the share SDK, which no package registry serves and which shares to apps that are
 * not on this machine. Only the members the app calls; a share completes at once.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    /** The app key each platform was configured with. */
    static final Map<SHARE_MEDIA, String> keys = new HashMap<SHARE_MEDIA, String>();

    /**
     * The secret is dropped here, while Umeng's PlatformConfig keeps it with the key.
     */
    public static void setSinaWeibo(String appKey, String appSecret) {
        keys.put(SHARE_MEDIA.SINA, appKey);
    }

    public static void setQQZone(String appId, String appKey) {
        keys.put(SHARE_MEDIA.QQ, appId);
        keys.put(SHARE_MEDIA.QZONE, appId);
    }

    public static void setWeixin(String appId, String appSecret) {
        keys.put(SHARE_MEDIA.WEIXIN, appId);
        keys.put(SHARE_MEDIA.WEIXIN_CIRCLE, appId);
    }
}
