package com.wn518.volley.toolbox;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.wn518.volley.RequestQueue;

import org.apache.http.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Stand-in for the maker's Volley fork: a started queue of the served Volley whose connections
 * are HttpURLConnections; on an https one, the request's checkServerCertificate is called once
 * the server has answered, and an exception from it fails the request.
 */
public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new CheckingStack()));
        queue.start();
        return queue;
    }

    static class CheckingStack extends HurlStack {
        private final ThreadLocal<HttpURLConnection> opened = new ThreadLocal<HttpURLConnection>();

        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            HttpURLConnection connection = super.createConnection(url);
            opened.set(connection);
            return connection;
        }

        @Override
        public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            HttpResponse response = super.performRequest(request, additionalHeaders);
            HttpURLConnection connection = opened.get();
            opened.remove();
            if (connection instanceof HttpsURLConnection && request instanceof StringRequest) {
                try {
                    ((StringRequest) request).checkServerCertificate((HttpsURLConnection) connection);
                } catch (IOException e) {
                    connection.disconnect();
                    throw e;
                }
            }
            return response;
        }
    }
}
