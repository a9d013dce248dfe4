package com.wn518.volley.toolbox;

import android.content.Context;

import com.wn518.net.impl.INetTasksListener;
import com.wn518.volley.RequestQueue;
import com.wn518.volley.Response;
import com.wn518.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's Volley fork: the wallet screens' request path. It POSTs the map as a
 * form (values as strings) to url on one queue; with isEncryption the headers carry token (and
 * stall_id with isAddstallId) and ask for gzip. The reply goes to the listener's
 * onSuccess(Object, int), a failure to its onFailure(Throwable, String, int), both with flag.
 */
public class NetRequestManager {
    private static NetRequestManager instance;
    private RequestQueue queue;

    public static synchronized NetRequestManager getInstance() {
        if (instance == null) {
            instance = new NetRequestManager();
        }
        return instance;
    }

    public void sendRequest(Context context, final Map<String, Object> map, final int flag, String url,
                            boolean isdata, final boolean isEncryption, String userId, final String token,
                            final boolean isAddstallId, final String stall_id, final INetTasksListener listener,
                            RequestConfig config) {
        synchronized (this) {
            if (queue == null) {
                queue = Volley.newRequestQueue(config.context);
            }
        }
        StringRequest request = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response, flag);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFailure(error, error.getMessage(), flag);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                if (map != null) {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                if (isEncryption) {
                    if (isAddstallId) {
                        headers.put("stall_id", "" + stall_id);
                    }
                    headers.put("token", "" + token);
                    headers.put("Accept-Encoding", "gzip;q=1.0, identity; q=0.5, *;q=0");
                }
                return headers;
            }
        };
        request.setShouldCache(false);
        request.setTimeoutMs(config.timeoutMs);
        queue.add(request);
    }
}
