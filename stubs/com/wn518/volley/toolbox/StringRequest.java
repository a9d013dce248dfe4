package com.wn518.volley.toolbox;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.wn518.volley.AuthFailureError;
import com.wn518.volley.Response;
import com.wn518.volley.VolleyError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Stand-in for the maker's Volley fork: a string request on the served Volley. A POST sends
 * getParams() as a form with getHeaders(); a gzip reply is unzipped before the listener sees
 * it; checkServerCertificate is called on each https connection (see Volley).
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         final Response.ErrorListener errorListener) {
        super(method, url, listener, error -> {
            if (errorListener != null) {
                errorListener.onErrorResponse(error instanceof VolleyError ? (VolleyError) error : new VolleyError(error));
            }
        });
    }

    /** The form fields of a POST; none by default. */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    /** The request's own headers; none by default. */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /** Checks the server's certificates of an https connection; throws to fail the request. */
    public void checkServerCertificate(HttpsURLConnection conn) throws SSLCertChainException, SSLPeerUnverifiedException {
    }

    public void setTimeoutMs(int timeoutMs) {
        setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
    }

    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
        byte[] data = response.data;
        if (data != null && "gzip".equalsIgnoreCase(response.headers.get("Content-Encoding"))) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                data = out.toByteArray();
            } catch (IOException e) {
                return com.android.volley.Response.error(new com.android.volley.ParseError(e));
            }
        }
        try {
            String text = new String(data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return com.android.volley.Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return com.android.volley.Response.error(new com.android.volley.ParseError(e));
        }
    }
}
