/*
 * On process start, publishes the application context in a static field and sets up the shared
 * image loader with default settings.
 */
package com.garriza.app;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {
    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        // Must run before any displayImage call, such as the one on the story pages.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
