/*
 * Lazily created singleton that owns one Volley RequestQueue for the whole process. getInstance
 * builds it on the first call, and later Context arguments are ignored. Every request is tagged,
 * either with TAG or with a caller tag, so related requests can be cancelled together through the
 * queue's cancelAll(tag).
 */
package com.dranevia.hindiforkids.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class RequestManager {
    public static final String TAG = "d";

    private RequestQueue requestQueue;
    private static RequestManager instance;
    private static Context appContext;

    private RequestManager(Context context) {
        appContext = context;
        requestQueue = getRequestQueue();
        ImageLoader imageLoader = new ImageLoader(requestQueue,new ImageLoader.ImageCache() {
            // LruCache sizes entries by count here because sizeOf is not overridden, so it keeps
            // at most 20 bitmaps keyed by URL.
            private final LruCache<String, Bitmap>
                    cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that two threads making the first call concurrently still create only one
     * instance.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (null == instance)
            instance = new RequestManager(context);
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
       req.setTag(TAG);
       getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, e.g. addToRequestQueue(req, "") tags req with
        // "d".
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built from the application context, so it is not bound to any single
            // Activity.
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }
}
