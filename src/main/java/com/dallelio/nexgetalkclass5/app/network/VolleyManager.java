/*
 * Keeps one Volley request queue for the process and puts tagged GET requests for JSON objects on
 * it. Callers get the instance with getInstance, then enqueue requests, and Volley reports each
 * result through the listeners they pass in.
 */
package com.dallelio.nexgetalkclass5.app.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import utility.AndroidLogger;

/**
 * One Volley queue for the whole app. The value-added-service helpers put every parameter in the
 * URL, so their requests are GETs.
 */
public class VolleyManager {
    private static final String TAG = VolleyManager.class.getSimpleName();
    private static VolleyManager volleyManager;
    private final RequestQueue requestQueue;

    private VolleyManager(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two first calls at the same time cannot build two queues; once the
     * instance exists, any later context argument is ignored.
     */
    public static synchronized VolleyManager getInstance(Context context) {
        if (volleyManager == null) {
            volleyManager = new VolleyManager(context);
        }
        return volleyManager;
    }

    public void createJsonObjectRequestAndAddRequest(Context context, String url, Response.Listener<JSONObject> listener,
                                                     Response.ErrorListener errorListener, String tag) {
        AndroidLogger.log(5, TAG, "Request " + tag + ": " + url);
        // With a null body no JSON is sent, and a reply that does not parse as a JSON object goes
        // to the error listener.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener);
        jsonObjectRequest.setTag(tag);
        requestQueue.add(jsonObjectRequest);
    }
}
