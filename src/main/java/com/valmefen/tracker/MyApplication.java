/*
 * Keeps a static handle to the running Application, set in onCreate, and lazily builds one Volley
 * request queue on it; every static accessor reads that handle, so none of them works before
 * onCreate has run.
 */
package com.valmefen.tracker;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyApplication extends Application {
    private static MyApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static MyApplication getAppInstance() {
        return instance;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /** The one Volley queue the controllers share, so its dispatcher threads start once. */
    public static RequestQueue getRequestQueue() {
        if (instance.requestQueue == null) {
            // Created on the first call with the Application as its context, so the queue outlives
            // any Activity.
            instance.requestQueue = Volley.newRequestQueue(instance);
        }
        return instance.requestQueue;
    }
}
