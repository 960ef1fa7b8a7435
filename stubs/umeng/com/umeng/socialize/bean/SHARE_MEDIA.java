/*
 * Stand-in for the share SDK, which no package registry serves and which shares to apps that are
 * not on this machine. Only the members the app calls; a share completes at once.
 */
package com.umeng.socialize.bean;

/**
 * Umeng's enum lists many more platforms.
 */
public enum SHARE_MEDIA {
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
