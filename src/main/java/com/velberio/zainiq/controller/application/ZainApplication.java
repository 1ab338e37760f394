package com.velberio.zainiq.controller.application;

import android.app.Application;

import com.velberio.zainiq.mvp.updatechecker.UpdateCheckerActivity;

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
        // RectifyContractActivity reads it; the splash that also sets it does not run when Android
        // restores a later screen in a new process.
        UpdateCheckerActivity.sysLocale = getResources().getConfiguration().locale;
    }

    /**
     * The running application. It is set in onCreate, so it is null before the application starts.
     */
    public static ZainApplication getInstance() {
        return instance;
    }
}
