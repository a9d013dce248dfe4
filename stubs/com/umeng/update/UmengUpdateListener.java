package com.umeng.update;

/** Stand-in for Umeng's update SDK: told the status of an update check (0: has update, 1: no update). */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
