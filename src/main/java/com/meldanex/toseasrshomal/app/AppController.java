/*
 * Application subclass that stores itself in a static field during onCreate and lazily builds one
 * Volley RequestQueue shared by every caller of getInstance. addToRequestQueue tags each request,
 * falling back to the class-name TAG when the tag is null or empty, so requests can later be
 * matched by tag. getInstance returns null if it is called before onCreate has run.
 */
package com.meldanex.toseasrshomal.app;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private RequestQueue requestQueue;

    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context on first use and reused afterwards, so the queue
            // is never tied to an activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

}
