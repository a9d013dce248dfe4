package com.wn518.volley;

/**
 * Stand-in for the maker's Volley fork: what getParams()/getHeaders() may throw (the served
 * Volley's AuthFailureError, so overrides of both stay compatible).
 */
public class AuthFailureError extends com.android.volley.AuthFailureError {
}
