package com.velberio.zainiq.controller.application;

import android.app.Application;

public class ZainApplication extends Application {

    private static ZainApplication instance;

    /**
     * Last known connection state, as set by the screens that check connectivity.
     */
    public static boolean IS_CONNECTED;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The running application. It is set in onCreate, so it is null before the application starts.
     */
    public static ZainApplication getInstance() {
        return instance;
    }
}
