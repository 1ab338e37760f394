package com.talbetix.activity;

import android.os.Handler;

import com.futronictech.Scanner;
import com.futronictech.UsbDeviceDataExchangeImpl;

/**
 * Scan worker of FPMainActivity. start() runs the scan on a thread of its own and stop() ends it
 * and waits for that thread, so a stopped worker no longer touches the shared image.
 * The worker opens the reader and calls FPMainActivity.InitFingerPictureParameters with the frame
 * size before the first image. For each frame it fills FPMainActivity.mImageFP, sends
 * MESSAGE_SHOW_IMAGE and waits on mSyncObj until showBitmap has drawn it. It loops while
 * FPMainActivity.mStop is false, and sends MESSAGE_ERROR only when it ends on its own (the reader
 * did not open or stopped delivering frames), not when stop() ends it.
 */
public class FPScan {
    private final UsbDeviceDataExchangeImpl mUsbHostCtx;
    private final Handler mHandler;
    private Thread mThread = null;
    private volatile boolean mCanceled = false;

    public FPScan(UsbDeviceDataExchangeImpl usbHostCtx, Handler handler) {
        mUsbHostCtx = usbHostCtx;
        mHandler = handler;
    }

    public void start() {
        mCanceled = false;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                scan();
            }
        }, "FPScan");
        mThread.start();
    }

    public void stop() {
        mCanceled = true;
        if (mThread != null) {
            mThread.interrupt();
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    private void scan() {
        Scanner devScan = new Scanner();
        boolean opened;
        if (FPMainActivity.mUsbHostMode) {
            opened = devScan.OpenDeviceOnInterfaceUsbHost(mUsbHostCtx);
        } else {
            opened = devScan.OpenDevice();
        }
        if (!opened) {
            if (mCanceled) {
                return;
            }
            mHandler.obtainMessage(FPMainActivity.MESSAGE_SHOW_MSG, "Can not open the fingerprint reader").sendToTarget();
            mHandler.obtainMessage(FPMainActivity.MESSAGE_ERROR).sendToTarget();
            return;
        }

        int width = devScan.GetImageWidth();
        int height = devScan.GetImageHeight();
        mHandler.obtainMessage(FPMainActivity.MESSAGE_SHOW_SCANNER_INFO, "Image size: " + width + "x" + height).sendToTarget();
        FPMainActivity.InitFingerPictureParameters(width, height);

        boolean failed = false;
        while (!FPMainActivity.mStop && !mCanceled) {
            if (!devScan.GetFrame(FPMainActivity.mImageFP)) {
                failed = true;
                break;
            }
            if (FPMainActivity.mInvertImage) {
                for (int i = 0; i < FPMainActivity.mImageFP.length; i++) {
                    FPMainActivity.mImageFP[i] = (byte) (255 - (FPMainActivity.mImageFP[i] & 0xFF));
                }
            }
            // The lock is held from sending to waiting, so the notifyAll of showBitmap cannot
            // come before the wait.
            synchronized (FPMainActivity.mSyncObj) {
                mHandler.obtainMessage(FPMainActivity.MESSAGE_SHOW_IMAGE).sendToTarget();
                try {
                    FPMainActivity.mSyncObj.wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        if (FPMainActivity.mUsbHostMode) {
            devScan.CloseDeviceUsbHost();
        } else {
            devScan.CloseDevice();
        }
        // After stop() the activity may already hold a newer scan, which MESSAGE_ERROR would drop.
        if (failed && !mCanceled) {
            mHandler.obtainMessage(FPMainActivity.MESSAGE_SHOW_MSG, "The fingerprint reader stopped").sendToTarget();
            mHandler.obtainMessage(FPMainActivity.MESSAGE_ERROR).sendToTarget();
        }
    }
}
