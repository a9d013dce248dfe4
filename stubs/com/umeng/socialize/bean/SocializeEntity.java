package com.umeng.socialize.bean;

/** Stand-in for Umeng's share SDK: the shared entity a listener is told of (none here). */
public class SocializeEntity {
}
