/*
 * Serves Volley's image loader from memory, keyed by URL; sizeOf is not overridden, so the limit
 * of 50 counts images and the least recently used one is evicted past that.
 */
package com.renvato.liga1.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Keeps the most recently used images in memory for Volley's ImageLoader.
 */
public class ImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public ImageCache() {
        super(50);
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
