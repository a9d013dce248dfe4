package com.wn518.volley;

/**
 * Stand-in for the maker's Volley fork (com.wn518.volley, not served): the two callbacks of a
 * request. The served Volley (com.android.volley) runs the queue and delivers on the main thread.
 */
public class Response {
    public interface Listener<T> extends com.android.volley.Response.Listener<T> {
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
