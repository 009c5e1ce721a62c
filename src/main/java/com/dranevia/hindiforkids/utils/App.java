/*
 * Application subclass that installs MultiDex while the base context is attached and keeps a
 * static, process-wide map from request codes to Activity instances. The static add, remove and
 * get methods share that one map, so any caller can register, look up or drop an Activity by its
 * code.
 */
package com.dranevia.hindiforkids.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import java.util.HashMap;

public class App extends Application {
    /**
     * Keyed by request code, so adding a second Activity under an existing code replaces the
     * first.
     */
    static HashMap<Integer, Activity> activities = new HashMap<Integer, Activity>();

    /**
     * Returns null instead of an empty map when nothing is registered, so callers must null-check
     * the result.
     */
    public static HashMap<Integer, Activity> getActivities(){
        if(activities.size() != 0 && !activities.isEmpty()) {
            return activities;
        }return null;
    }

    public static void removeActivity(int requestcode){
        if(activities.size() != 0 && !activities.isEmpty()) {
            if(activities.containsKey(requestcode)){
                activities.remove(requestcode);
            }
        }
    }

    public static void addActivity(int requestcode,Activity activity){
        activities.put(requestcode,activity);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so that secondary dex files are loaded before
        // onCreate and any other app code.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
