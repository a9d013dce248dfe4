package com.umeng.update;

/** Stand-in for Umeng's update SDK: an update check's answer (there never is an update here). */
public class UpdateResponse {
    public boolean hasUpdate;
}
