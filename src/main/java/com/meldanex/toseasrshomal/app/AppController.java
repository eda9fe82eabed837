package com.meldanex.toseasrshomal.app;

import android.app.Application;
import android.text.TextUtils;

import c.b.a.n;
import c.b.a.o;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private o requestQueue;

    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public o getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = c.b.a.w.o.a(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(n<T> req, String tag) {
        req.V(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().a(req);
    }

}
