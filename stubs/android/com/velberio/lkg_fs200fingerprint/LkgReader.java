/*
 * Stand-in for the LKG FS200 fingerprint reader (a USB device that reports itself as
 * "STM32 Mass Storage") and its vendor library. There is no device here: it simulates one reader,
 * present while the static sAttached is true (tests may unplug it), whose captures are 8-bit grey
 * images with a synthetic ridge pattern computed anew for every capture.
 */
package com.velberio.lkg_fs200fingerprint;

import com.futronictech.Scanner;

import java.util.Random;

public class LkgReader {
    /** Image size of the simulated reader; a capture holds WIDTH * HEIGHT bytes, row by row. */
    public static final int WIDTH = 256;
    public static final int HEIGHT = 360;

    /** Simulated reader: plugged in. */
    public static boolean sAttached = true;

    private boolean mOpen = false;
    private int mCaptures = 0;
    private final Random mRandom = new Random();

    /** Opens the reader; true when it is open. Calling it on an open reader is harmless. */
    public boolean open() {
        mOpen = sAttached;
        return mOpen;
    }

    /** One grey image of WIDTH x HEIGHT, or null when the reader is not open or was unplugged. */
    public byte[] capture() {
        if (!mOpen || !sAttached) {
            return null;
        }
        byte[] img = new byte[WIDTH * HEIGHT];
        Scanner.drawFinger(img, WIDTH, HEIGHT, mCaptures++, mRandom);
        return img;
    }

    public void close() {
        mOpen = false;
    }
}
