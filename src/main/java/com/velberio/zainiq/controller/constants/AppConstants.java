package com.velberio.zainiq.controller.constants;

/**
 * App-wide settings. The fields are not final: the URLs are replaced by config.properties at the
 * splash screen, and the flags are copied from AppPrefs by the screens that use them.
 */
public class AppConstants {

    /**
     * Base URL of every web service. The default is used until UpdateCheckerActivity loads
     * URL_LIVE from config.properties.
     */
    public static String URL_LIVE = "http://127.0.0.1:8086";

    public static String URL_PRIVACY = "";

    public static boolean GPS_FLAG;

    public static boolean SIM_REGISTRATION_EXTRA_FIELDS_FLAG;

    public static boolean SIM_REGISTRATION_OFFLINE_FLAGE;

    /**
     * true while PhotosRequestService is uploading, so it is not started a second time.
     */
    public static boolean THREAD_RUNNING;

    /**
     * true on tablets with a built-in fingerprint sensor (CaptureTestActivity); otherwise a USB
     * reader is used.
     */
    public static boolean Tablet;

    /**
     * USB vendor id of the LKG fingerprint reader.
     */
    public static int LKG_DEVICE = 0x0483;
}
