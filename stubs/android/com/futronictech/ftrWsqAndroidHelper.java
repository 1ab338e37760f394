/*
 * Stand-in for ftrWsqAndroidHelper of the Futronic fingerprint SDK (raw image to WSQ conversion,
 * done by the vendor's native codec). The stand-in has no WSQ codec: ConvertRawToWsq always
 * reports failure, with mWSQ_size 0. Only the members that the app calls are present.
 */
package com.futronictech;

public class ftrWsqAndroidHelper {
    /** Number of bytes of the last WSQ image written to the output buffer. */
    public int mWSQ_size = 0;

    /**
     * Converts a raw 8-bit grey image of width x height to WSQ at the given bitrate into wsqImg.
     * Returns false when it cannot, which in the stand-in is always.
     */
    public boolean ConvertRawToWsq(long hDevice, int width, int height, float bitrate, byte[] rawImg, byte[] wsqImg) {
        mWSQ_size = 0;
        return false;
    }
}
