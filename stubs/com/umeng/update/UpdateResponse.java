package com.umeng.update;

/** Stand-in for Umeng's update SDK: an update check's answer, the latest version code offered. */
public class UpdateResponse {
    public String version;
}
