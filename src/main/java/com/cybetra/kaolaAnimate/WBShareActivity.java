/*
 * Inherits all behaviour from the social library's Weibo share callback activity, adding nothing.
 */
package com.cybetra.kaolaAnimate;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
