package com.wn518.volley;

/**
 * Stand-in for the maker's Volley fork: the error a request's ErrorListener gets, carrying the
 * served Volley's error as its cause and message.
 */
public class VolleyError extends com.android.volley.VolleyError {
    public VolleyError() {
    }

    public VolleyError(com.android.volley.VolleyError cause) {
        super(cause.getMessage(), cause);
    }
}
