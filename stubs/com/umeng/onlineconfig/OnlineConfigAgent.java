package com.umeng.onlineconfig;

import android.content.Context;

/** Stand-in for Umeng's online config service (not had here): no parameter has a value. */
public class OnlineConfigAgent {
    private static final OnlineConfigAgent instance = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return instance;
    }

    public String getConfigParams(Context context, String key) {
        return "";
    }
}
