/*
 * Writes the simple class name of BaseActivity.currentActivity to the log each time
 * trackActivityView is called on the lazily created singleton.
 */
package com.renvato.liga1.tracking;

import android.util.Log;

import com.renvato.liga1.BaseActivity;

/**
 * Logs screen views.
 */
public class Tracker {

    private static Tracker instance;

    public static synchronized Tracker getInstance() {

        if (instance == null) {
            instance = new Tracker();
        }

        return instance;
    }

    public void trackActivityView() {

        Log.i("Tracker", "screen view: " + BaseActivity.currentActivity.getClass().getSimpleName());
    }
}
