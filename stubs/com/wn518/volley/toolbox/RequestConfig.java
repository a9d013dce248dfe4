package com.wn518.volley.toolbox;

import android.content.Context;

/**
 * Stand-in for the maker's Volley fork: what NetRequestManager needs besides a request's own
 * arguments: the application context (for its queue) and the time-out.
 */
public class RequestConfig {
    final Context context;
    final int timeoutMs = 10 * 1000;

    private RequestConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RequestConfig create(Context context) {
        return new RequestConfig(context);
    }
}
