/*
 * Stand-in for UsbDeviceDataExchangeImpl of the Futronic fingerprint SDK (the USB host context of a
 * Futronic reader). There is no device here: it drives one simulated reader whose state is kept in
 * static fields, so that tests can change it (default: attached and permitted). Only the members
 * that the app calls are present.
 */
package com.futronictech;

import android.content.Context;
import android.os.Handler;

public class UsbDeviceDataExchangeImpl {
    /** Futronic Technology's USB vendor id. */
    public static final int FUTRONIC_VENDOR_ID = 0x1491;

    /** Simulated reader: plugged in. */
    public static boolean sDeviceAttached = true;
    /** Simulated reader: the user allows the app to use it (the answer to a permission request). */
    public static boolean sPermissionGranted = true;

    private final Handler mHandler;
    private boolean mOpen = false;
    private boolean mPendingOpen = false;

    /**
     * Answers a pending permission request the way the system does after its dialog: the device
     * opens if it is still there and permission was given, then 0xff goes to the handler.
     */
    private final Runnable mPermissionAnswer = new Runnable() {
        @Override
        public void run() {
            mPendingOpen = false;
            mOpen = sDeviceAttached && sPermissionGranted;
            mHandler.sendEmptyMessage(0xff);
        }
    };

    /**
     * The context is what the real class uses to reach the USB service; the simulation needs none.
     * The handler receives 0xff when a pending open completes.
     */
    public UsbDeviceDataExchangeImpl(Context ctx, Handler handler) {
        mHandler = handler;
    }

    /**
     * Opens reader number instance (the simulation has only reader 0). Without permission it
     * returns false; with requestPermission it then asks for it, and the open stays pending until
     * the answer arrives on the handler's thread.
     */
    public boolean OpenDevice(int instance, boolean requestPermission) {
        if (instance != 0 || !sDeviceAttached) {
            mOpen = false;
            return false;
        }
        if (!sPermissionGranted) {
            mOpen = false;
            if (requestPermission && !mPendingOpen) {
                mPendingOpen = true;
                mHandler.post(mPermissionAnswer);
            }
            return false;
        }
        mPendingOpen = false;
        mOpen = true;
        return true;
    }

    public boolean IsPendingOpen() {
        return mPendingOpen;
    }

    /** True while the reader is open and still attached, so data can be exchanged with it. */
    public boolean ValidateContext() {
        return mOpen && sDeviceAttached;
    }

    public void CloseDevice() {
        mOpen = false;
        mPendingOpen = false;
    }

    /** Closes the reader and drops an unanswered permission request. */
    public void Destroy() {
        mHandler.removeCallbacks(mPermissionAnswer);
        CloseDevice();
    }

    public static boolean IsFutronicDevice(int vendorId, int productId) {
        return vendorId == FUTRONIC_VENDOR_ID;
    }
}
