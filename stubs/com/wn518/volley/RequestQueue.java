package com.wn518.volley;

import com.android.volley.Cache;
import com.android.volley.Network;

/**
 * Stand-in for the maker's Volley fork: the served Volley's queue (add, dispatch threads and
 * delivery on the main thread).
 */
public class RequestQueue extends com.android.volley.RequestQueue {
    public RequestQueue(Cache cache, Network network) {
        super(cache, network);
    }
}
