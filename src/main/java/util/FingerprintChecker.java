/*
 * Decides which fingerprint screen to launch by trying to open a USB scanner through
 * UsbDeviceDataExchangeImpl. checkScanner creates a fresh device context on each call and stores
 * it in the shared static field. It starts FPMainActivity when the open succeeds, or
 * FingerprintActivity when it fails with no open pending.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talbetix.activity.FPMainActivity;
import com.futronictech.UsbDeviceDataExchangeImpl;
import com.velberio.lkg_fs200fingerprint.FingerprintActivity;

public class FingerprintChecker {

    /**
     * Replaced by each checkScanner call, and not closed here after a successful open.
     */
    public static UsbDeviceDataExchangeImpl usb_host_ctx = null;

    public static final int MESSAGE_SHOW_MSG = 1;
    public static final int MESSAGE_SHOW_SCANNER_INFO = 2;
    public static final int MESSAGE_SHOW_IMAGE = 3;
    public static final int MESSAGE_ERROR = 4;
    public static final int MESSAGE_TRACE = 5;

    /**
     * Created at class load with the no-argument Handler constructor, so it binds to the Looper of
     * the thread that first touches this class, and that thread needs one. Each case reads at most
     * the payload into a local and does nothing further with it.
     */
    public static final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SHOW_MSG:
                    String text = (String) msg.obj;
                    break;
                case MESSAGE_SHOW_SCANNER_INFO:
                    String info = (String) msg.obj;
                    break;
                case MESSAGE_SHOW_IMAGE: {
                    break;
                }
                case MESSAGE_ERROR:
                    break;
                case MESSAGE_TRACE:
                    break;
            }
        }
    };

    public static boolean checkScanner(Context activity) {
        // Ends true only when the device opens; both failure branches set it false.
        boolean isExtrnal = true;
        usb_host_ctx = new UsbDeviceDataExchangeImpl(activity, mHandler);
        if (usb_host_ctx.OpenDevice(0, true)) {
            Intent fpActivity = new Intent(activity, FPMainActivity.class);
            activity.startActivity(fpActivity);
        } else {
            // While an open is still pending, no activity is started and the device is left
            // unclosed.
            if (!usb_host_ctx.IsPendingOpen()) {
                Intent fpActivity = new Intent(activity, FingerprintActivity.class);
                activity.startActivity(fpActivity);
                usb_host_ctx
                        .CloseDevice();
                isExtrnal = false;
            } else {
                isExtrnal = false;
            }
        }
        return isExtrnal;
    }
}
