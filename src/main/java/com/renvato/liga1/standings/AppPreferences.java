/*
 * Created lazily on the first getInstance from the application object, then shared app-wide. The
 * premium flag and the last purchase check time persist through one shared editor, while the key
 * map lives only in memory and is empty again in a new process.
 */
package com.renvato.liga1.standings;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvato.liga1.Liga1Application;

import java.util.HashMap;

/**
 * Singleton over the app's SharedPreferences. The league and seasons loaded from the data
 * server are kept by key for the app's lifetime.
 */
public class AppPreferences {

    private static AppPreferences instance;

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    /**
     * Values of any type are kept by key; get returns null for an unknown key and callers cast
     * what they get.
     */
    private HashMap<String, Object> loaded = new HashMap<>();

    private AppPreferences(Context context) {

        preferences = context.getSharedPreferences("liga1", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized AppPreferences getInstance() {

        if (instance == null) {
            instance = new AppPreferences(Liga1Application.getInstance());
        }

        return instance;
    }

    public Object get(String key) {
        return loaded.get(key);
    }

    public void put(String key, Object object) {
        loaded.put(key, object);
    }

    public boolean isPremium() {
        return preferences.getBoolean("premium", false);
    }

    public void setPremium(boolean premium) {
        // commit writes before returning and reports success as a boolean, which these setters do
        // not read.
        editor.putBoolean("premium", premium).commit();
    }

    public long getLastPurchaseCheckTime() {
        return preferences.getLong("last_purchase_check_time", 0);
    }

    public void setLastPurchaseCheckTime(long time) {
        editor.putLong("last_purchase_check_time", time).commit();
    }
}
