/*
 * Java entry points for sensor calls; all five methods are native, so a library exporting matching
 * JNI symbols must be loaded before any of them is called.
 */
package com.velberio.zainiq.controller.tabletfingerprint;

public class NextSensorApi {
    public NextSensorApi() {

    }

    public native int connect();

    public native int isFingerPresent();

    public native int reset();

    public native byte[] scanImage();

    public native int disconnect();
}
