/*
 * Stand-in for Scanner of the Futronic fingerprint SDK (capture from a Futronic reader). There is
 * no device here: it reads the simulated reader of UsbDeviceDataExchangeImpl, whose frames are
 * 8-bit grey images with a synthetic ridge pattern computed anew for every frame. Only the members
 * that the app calls are present.
 */
package com.futronictech;

import java.util.Random;

public class Scanner {
    /** Frame size of the simulated reader. */
    private static final int IMAGE_WIDTH = 320;
    private static final int IMAGE_HEIGHT = 480;
    /** Time the simulated reader takes to deliver one frame. */
    private static final long FRAME_TIME_MS = 100;

    private static long sNextHandle = 1;

    private UsbDeviceDataExchangeImpl mUsbHostCtx = null;
    private long mHandle = 0;
    private int mFrames = 0;
    private final Random mRandom = new Random();

    /** Opens the reader through an open USB host context. */
    public boolean OpenDeviceOnInterfaceUsbHost(UsbDeviceDataExchangeImpl usbHostCtx) {
        if (!usbHostCtx.ValidateContext()) {
            return false;
        }
        mUsbHostCtx = usbHostCtx;
        mHandle = newHandle();
        return true;
    }

    /** Opens the reader directly, without a USB host context. */
    public boolean OpenDevice() {
        if (!UsbDeviceDataExchangeImpl.sDeviceAttached || !UsbDeviceDataExchangeImpl.sPermissionGranted) {
            return false;
        }
        mHandle = newHandle();
        return true;
    }

    private static synchronized long newHandle() {
        return sNextHandle++;
    }

    /** 0 while the reader is not open. */
    public long GetDeviceHandle() {
        return mHandle;
    }

    public void CloseDeviceUsbHost() {
        mUsbHostCtx = null;
        mHandle = 0;
    }

    public void CloseDevice() {
        mHandle = 0;
    }

    public int GetImageWidth() {
        return IMAGE_WIDTH;
    }

    public int GetImageHeight() {
        return IMAGE_HEIGHT;
    }

    /**
     * Fills frame (IMAGE_WIDTH x IMAGE_HEIGHT bytes, row by row) with the next frame of the reader.
     * Returns false when the reader is not open, was unplugged, or the calling thread was
     * interrupted while waiting for the frame.
     */
    public boolean GetFrame(byte[] frame) {
        if (mHandle == 0 || !UsbDeviceDataExchangeImpl.sDeviceAttached
                || (mUsbHostCtx != null && !mUsbHostCtx.ValidateContext())) {
            return false;
        }
        try {
            Thread.sleep(FRAME_TIME_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        drawFinger(frame, IMAGE_WIDTH, IMAGE_HEIGHT, mFrames++, mRandom);
        return true;
    }

    /**
     * A finger seen from below: an oval of ridges (dark) and valleys (light) looping around a core
     * on a light background, with sensor noise. Its place and ridge spacing shift a little from
     * frame to frame, as with a finger held on the glass. The LKG reader's stand-in draws with it too.
     */
    public static void drawFinger(byte[] img, int w, int h, int n, Random rnd) {
        double cx = w * 0.5 + 6 * Math.sin(n * 0.7);
        double cy = h * 0.45 + 6 * Math.cos(n * 0.5);
        double ax = w * 0.36;
        double ay = h * 0.40;
        double period = 8.0 + (n % 5) * 0.3;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double dx = x - cx;
                double dy = y - cy;
                int v;
                if ((dx / ax) * (dx / ax) + (dy / ay) * (dy / ay) > 1.0) {
                    v = 230 + rnd.nextInt(20);
                } else {
                    double r = Math.sqrt(dx * dx + 0.6 * dy * dy);
                    double a = Math.atan2(dy, dx);
                    v = (int) (128 + 90 * Math.cos(2 * Math.PI * r / period + 1.5 * Math.sin(2 * a)))
                            + rnd.nextInt(25) - 12;
                }
                img[y * w + x] = (byte) Math.max(0, Math.min(255, v));
            }
        }
    }
}
