package com.velberio.zainiq.controller.values;

import android.os.Environment;

/**
 * Folders on the device's external storage. They are siblings, so the request folder holds only
 * transaction folders.
 */
public class C {

    private static final String APP_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZainIQ";

    /**
     * Where the camera writes temp.jpg.
     */
    public static String IMAGES_TEMP_DIRECTORY = APP_DIRECTORY + "/temp";

    /**
     * One folder per transaction id, queued for PhotosRequestService.
     */
    public static String IMAGES_REQUEST_DIRECTORY = APP_DIRECTORY + "/requests";
}
