/* Stand-in for the Umeng share SDK's platform list (not served; sharing is not rebuilt). */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
