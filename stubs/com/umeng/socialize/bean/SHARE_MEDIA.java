package com.umeng.socialize.bean;

/** Stand-in for Umeng's share SDK: the platforms the code offers. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
