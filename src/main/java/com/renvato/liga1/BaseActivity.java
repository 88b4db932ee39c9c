/*
 * Base for the app's activities: each gets a Volley image loader over the application's shared
 * request queue, and the one that calls initBaseActivity is held in the static currentActivity.
 */
package com.renvato.liga1;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.ImageLoader;
import com.renvato.liga1.utils.ImageCache;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set only by initBaseActivity and never cleared here, so it holds the last activity that
     * called it.
     */
    public static BaseActivity currentActivity;

    protected ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(Liga1Application.getInstance().getRequestQueue(), new ImageCache());
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void initBaseActivity() {
        currentActivity = this;
    }
}
