package com.umeng.socialize.weixin.media;

/** Stand-in for Umeng's share SDK: what is shared to WeChat moments (same parts as to a friend). */
public class CircleShareContent extends WeiXinShareContent {
}
