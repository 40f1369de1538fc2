/*
 * Turns on multidex in attachBaseContext, before onCreate runs. onCreate then initializes
 * GalvivikLib with the tracking id and font name, and loads the AsyncTask class ahead of use. Any
 * failure to load AsyncTask is swallowed.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.galvivik.lib.GalvivikLib;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        GalvivikLib.initializeGalvivikLib(this, getString(R.string.ga_trackingId), "game.ttf");

        // Force loading of the AsyncTask class
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
