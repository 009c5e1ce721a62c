package com.dranevia.hindiforkids.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import b.a.a.m;
import b.a.a.n;
import b.a.a.v.k;

public class RequestManager {
    public static final String TAG = "d";

    private n requestQueue;
    private static RequestManager instance;
    private static Context appContext;

    /**
     * The context is kept statically; the queue is built from its application context.
     */
    private RequestManager(Context context) {
        appContext = context;
        requestQueue = getRequestQueue();
        k imageLoader = new k(requestQueue,new k.a_2() {
            private final LruCache<String, Bitmap>
                    cache = new LruCache<String, Bitmap>(20);
        });
    }

    /**
     * Synchronized so concurrent first calls create one instance; contexts passed to later calls
     * are ignored.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (null == instance)
            instance = new RequestManager(context);
        return instance;
    }

    public <T> void addToRequestQueue(m<T> req) {
       req.L(TAG);
       getRequestQueue().a(req);
    }

    public <T> void addToRequestQueue(m<T> req, String tag) {
        // A null or empty tag falls back to TAG.
        req.L(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().a(req);
    }

    public n getRequestQueue() {
        // The queue is created lazily on first use.
        if (requestQueue == null) {
            requestQueue = b.a.a.v.n.a(appContext.getApplicationContext());
        }
        return requestQueue;
    }
}
