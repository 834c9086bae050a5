package com.dalnera.manager;

import android.app.Activity;

/**
 * Holds the running Activity, so that code without a Context of its own can read the app's
 * resources through it.
 */
public class ResourcesManager {
    /**
     * Null until an Activity sets it, as MainActivity.onCreate does.
     */
    private static final ResourcesManager INSTANCE = new ResourcesManager();

    public Activity activity;

    public static ResourcesManager getInstance() {
        return INSTANCE;
    }
}
