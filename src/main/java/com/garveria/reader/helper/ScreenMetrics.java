/*
 * Process-wide singleton that caches the screen size in pixels. init must run once with any
 * Context before getWidth or getHeight are read, or they return 0. The values are a snapshot from
 * that call and change only if init runs again.
 */
package com.garveria.reader.helper;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenMetrics {

    private Context context;
    private int width = 0;
    private int height = 0;
    private float density = 0;

    private static ScreenMetrics instance;

    /**
     * Synchronized so that concurrent first calls create a single instance; init itself is not
     * synchronized.
     */
    public static synchronized ScreenMetrics getInstance() {
        if (instance == null) {
            instance = new ScreenMetrics();
        }
        return instance;
    }

    private ScreenMetrics() {

    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        density = displayMetrics.density;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
