/*
 * Stand-in for the LKG FS200 fingerprint reader (a USB device that reports itself as
 * "STM32 Mass Storage") and its vendor library. There is no device here: it simulates one reader,
 * present while the static sAttached is true (tests may unplug it), whose captures are 8-bit grey
 * images with a synthetic ridge pattern computed anew for every capture.
 */
package com.velberio.lkg_fs200fingerprint;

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
        drawFinger(img, WIDTH, HEIGHT, mCaptures++, mRandom);
        return img;
    }

    public void close() {
        mOpen = false;
    }

    /**
     * A finger seen from below: an oval of ridges (dark) and valleys (light) looping around a core
     * on a light background, with sensor noise. Its place and ridge spacing change from capture to
     * capture, as a finger never lands twice the same.
     */
    private static void drawFinger(byte[] img, int w, int h, int n, Random rnd) {
        double cx = w * 0.5 + 10 * Math.sin(n * 1.3);
        double cy = h * 0.45 + 10 * Math.cos(n * 0.9);
        double ax = w * 0.38;
        double ay = h * 0.42;
        double period = 7.0 + (n % 4) * 0.5;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double dx = x - cx;
                double dy = y - cy;
                int v;
                if ((dx / ax) * (dx / ax) + (dy / ay) * (dy / ay) > 1.0) {
                    v = 225 + rnd.nextInt(25);
                } else {
                    double r = Math.sqrt(dx * dx + 0.5 * dy * dy);
                    double a = Math.atan2(dy, dx);
                    v = (int) (120 + 95 * Math.cos(2 * Math.PI * r / period + 1.2 * Math.sin(2 * a)))
                            + rnd.nextInt(31) - 15;
                }
                img[y * w + x] = (byte) Math.max(0, Math.min(255, v));
            }
        }
    }
}
