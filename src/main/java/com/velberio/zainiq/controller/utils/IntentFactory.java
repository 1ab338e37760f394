package com.velberio.zainiq.controller.utils;

import android.app.Activity;
import android.content.Intent;

public class IntentFactory {

    /**
     * Starts the given activity from the activity with no extras.
     */
    public static void startActivity(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
    }
}
