// Stand-in for Umeng share's platform names (com.umeng.umsdk:share-core); nothing is shared.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
