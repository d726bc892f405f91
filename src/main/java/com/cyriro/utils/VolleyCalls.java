/*
 * Sends form posts through a single Volley queue that is created lazily, and reports each outcome
 * to the caller's callback. The callback gets either onSuccess with the body text or onFailure
 * with no detail.
 */
package com.cyriro.utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Posts forms with Volley and hands the reply's text to a callback on the main thread.
 */
public class VolleyCalls {
    /**
     * Shared by all posts; it is created and started on the first call to postString.
     */
    private static RequestQueue queue;

    public interface VolleyCallback {
        void onSuccess(String response);

        void onFailure();
    }

    public static void postString(final VolleyCallback callback, String url, final Map<String, String> params) {
        if (queue == null) {
            // NoCache means every request goes to the network; the queue must be started before it
            // processes requests.
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        queue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error detail is dropped; the callback only learns that the request failed.
                callback.onFailure();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The given map becomes the form-encoded POST body.
                return params;
            }
        });
    }
}
