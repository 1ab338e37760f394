package com.velberio.zainiq.controller.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.velberio.zainiq.model.AppPrefs;

import java.io.IOException;

/**
 * Registers the device for push notifications and keeps the registration id in AppPrefs; the
 * login request sends it.
 */
public class GCMRegistrar {

    public static final String TAG = GCMRegistrar.class.getSimpleName();

    /**
     * Project number of the push sender.
     */
    private static final String SENDER_ID = "000000000000";

    private Context context;

    public GCMRegistrar(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Registration blocks on the push service, so it runs on its own thread.
     */
    public void doGcmWork() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String registrationId = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
                    AppPrefs.setRegistrationId(context, registrationId);
                } catch (IOException e) {
                    Log.e(TAG, "Push registration failed: " + e.getMessage());
                }
            }
        }).start();
    }
}
