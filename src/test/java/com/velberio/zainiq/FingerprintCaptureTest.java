/*
 * Drives the SIM registration form through a full fingerprint capture with Robolectric, one test
 * per reader, plus the error paths for an unknown USB device and for Save before scanning.
 * Robolectric records started intents without launching them, so tapFingerprint builds the capture
 * screen from the form's intent, and backToForm brings the form back through restart and resume.
 * The captured image travels through static fields, so setUp and tearDown reset that shared state.
 * The helpers then decode the saved Base64 and check the image size.
 */
package com.velberio.zainiq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;

import com.futronictech.UsbDeviceDataExchangeImpl;
import com.talbetix.activity.FPMainActivity;
import com.velberio.lkg_fs200fingerprint.FingerprintActivity;
import com.velberio.zainiq.controller.activities.DetailesActivity;
import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.constants.MainFragmentCategories;
import com.velberio.zainiq.controller.fragments.update.HomeFragment;
import com.velberio.zainiq.controller.fragments.update.RegistrationFragment;
import com.velberio.zainiq.controller.tabletfingerprint.CaptureTestActivity;
import com.velberio.zainiq.model.AppPrefs;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import util.FingerprintChecker;

/**
 * Fingerprint capture from the registration form: the USB Futronic and LKG FS200 readers and the
 * tablet sensor, each started as the form starts it, scanned, saved and read back by the form.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintCaptureTest {
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // As LoginActivity leaves them: the POS profile of the login reply and the lookup lists.
        AppPrefs.setPOS(app, "{\"id\":\"104\"}");
        AppPrefs.setCustomerTypeList(app, "[{\"id\":\"1\",\"nameEn\":\"Individual\",\"nameAr\":\"فرد\",\"nameKu\":\"تاک\"}]");
        AppPrefs.setContractTypeList(app, "[{\"id\":\"4\",\"nameEn\":\"Prepaid\",\"nameAr\":\"مسبق\",\"nameKu\":\"پێش\"}]");
        // Capture results are static and outlive each test, so they are emptied before the test as
        // well as after it.
        clearCaptures();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
        // AppConstants.Tablet and sDeviceAttached are static and shared by every test in the JVM.
        // tabletCaptureReachesRegistrationRequest sets the first and
        // readerChoiceFollowsTheAttachedDevice clears the second, so both are put back to the
        // values the other tests expect.
        AppConstants.Tablet = false;
        UsbDeviceDataExchangeImpl.sDeviceAttached = true;
        clearCaptures();
    }

    @Test
    public void futronicCaptureReachesRegistrationRequest() throws Exception {
        plugIn(0x1491, "Futronic Fingerprint Scanner 2.0");
        ActivityController<DetailesActivity> form = openForm();
        ActivityController<Activity> capture = tapFingerprint(form, FPMainActivity.class);
        // 320 is both the wait condition and, with 480, the size assertImage expects of the saved
        // image.
        scan(capture.get(), 320);
        capture.get().findViewById(R.id.btnSave).performClick();
        // Runs main-looper tasks due within five seconds of simulated time, so work posted by Save
        // has run before backToForm checks isFinishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String saved = backToForm(form, capture);
        // With the offline flag at its default false, the image is expected in the online
        // registration request.
        assertEquals(saved, RegistrationFragment.registrationRequest.getFingerPrint());
        assertImage(saved, 320, 480);

        // Opened again, Save before any scan does not hand back the previous capture.
        ActivityController<Activity> again = tapFingerprint(form, FPMainActivity.class);
        // fpImage still holds the first capture here, so this checks that Save on a fresh screen
        // ignores it and asks for a scan instead.
        again.get().findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(app.getString(R.string.fingerNotScannedError), ShadowToast.getTextOfLatestToast());
        assertFalse(again.get().isFinishing());
    }

    @Test
    public void lkgCaptureReachesOfflinePhotoRequest() throws Exception {
        // Switches the form to the offline path, where the image is expected in
        // HomeFragment.registrationPhotoRequest instead.
        AppPrefs.setOfflineRegistrationFlag(app, true);
        plugIn(AppConstants.LKG_DEVICE, "STM32 Mass Storage");
        ActivityController<DetailesActivity> form = openForm();
        ActivityController<Activity> capture = tapFingerprint(form, FingerprintActivity.class);
        scan(capture.get(), 256);
        capture.get().findViewById(R.id.btnSave).performClick();
        String saved = backToForm(form, capture);
        assertEquals(saved, HomeFragment.registrationPhotoRequest.getFingerPrint());
        assertNull(RegistrationFragment.registrationRequest.getFingerPrint());
        assertImage(saved, 256, 360);
    }

    @Test
    public void tabletCaptureReachesRegistrationRequest() throws Exception {
        // No USB device is plugged in, so the Tablet flag alone makes the form pick
        // CaptureTestActivity.
        AppConstants.Tablet = true;
        ActivityController<DetailesActivity> form = openForm();
        ActivityController<Activity> capture = tapFingerprint(form, CaptureTestActivity.class);
        // The user leaves the screen briefly (screen off) before scanning.
        capture.pause().stop().restart().resume();
        scan(capture.get(), 180);
        capture.get().findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String saved = backToForm(form, capture);
        assertEquals(saved, RegistrationFragment.registrationRequest.getFingerPrint());
        assertImage(saved, 180, 256);
    }

    /** Save with nothing scanned keeps each capture screen open with fingerNotScannedError. */
    @Test
    public void saveBeforeAnyScanShowsFingerNotScannedError() throws Exception {
        // Each screen is built directly with the Type extra the form would pass, so neither a USB
        // device nor the Tablet flag is involved.
        for (Class<? extends Activity> screen : new Class[]{FPMainActivity.class, FingerprintActivity.class,
                CaptureTestActivity.class}) {
            // Clears toasts from the previous iteration, which carry the same text and would
            // otherwise satisfy the assertion for a screen that showed none.
            ShadowToast.reset();
            Activity capture = Robolectric.buildActivity(screen,
                    new Intent(app, screen).putExtra("Type", "simRegistration")).setup().get();
            capture.findViewById(R.id.btnSave).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(screen.getSimpleName(), app.getString(R.string.fingerNotScannedError),
                    ShadowToast.getTextOfLatestToast());
            assertFalse(screen.getSimpleName(), capture.isFinishing());
        }
    }

    /**
     * Any other USB product opens no capture screen but shows deviceNotFound; checkScanner opens
     * the Futronic screen when reader 0 opens, else the LKG one.
     */
    @Test
    public void readerChoiceFollowsTheAttachedDevice() throws Exception {
        plugIn(0x046d, "USB Keyboard");
        ActivityController<DetailesActivity> form = openForm();
        form.get().findViewById(R.id.txt_finger_print).performClick();
        assertNull(shadowOf(form.get()).getNextStartedActivity());
        assertEquals(app.getString(R.string.deviceNotFound), ShadowToast.getTextOfLatestToast());

        // With sDeviceAttached true, checkScanner returns true and starts FPMainActivity. Once it
        // is cleared below, the call returns false and starts FingerprintActivity instead.
        assertTrue(FingerprintChecker.checkScanner(form.get()));
        assertEquals(FPMainActivity.class.getName(),
                shadowOf(form.get()).getNextStartedActivity().getComponent().getClassName());
        UsbDeviceDataExchangeImpl.sDeviceAttached = false;
        assertFalse(FingerprintChecker.checkScanner(form.get()));
        assertEquals(FingerprintActivity.class.getName(),
                shadowOf(form.get()).getNextStartedActivity().getComponent().getClassName());
    }

    private ActivityController<DetailesActivity> openForm() {
        // The index extra makes DetailesActivity show the SIM registration form, the one whose
        // fingerprint label the tests tap.
        Intent intent = new Intent(app, DetailesActivity.class)
                .putExtra("index", MainFragmentCategories.SIM_REGISTRATION.getIndex());
        return Robolectric.buildActivity(DetailesActivity.class, intent).setup();
    }

    /** Taps the form's fingerprint label and starts the screen it asks for, as Android would. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> tapFingerprint(ActivityController<DetailesActivity> form,
                                                               Class<? extends Activity> expected) {
        form.get().findViewById(R.id.txt_finger_print).performClick();
        // Robolectric only records startActivity. This pops the recorded intent, so a later call
        // sees the next one or null.
        Intent intent = shadowOf(form.get()).getNextStartedActivity();
        assertNotNull("no capture screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertEquals("simRegistration", intent.getStringExtra("Type"));
        // Sends the form to the background as it would go behind a new screen, so the restart and
        // resume in backToForm follow a real lifecycle order.
        form.pause().stop();
        // Built from the form's own intent, so the capture screen sees exactly the extras the form
        // sent.
        return (ActivityController<Activity>) Robolectric.buildActivity(expected, intent).setup();
    }

    /** Taps Scan and waits until the screen shows a captured image of the given width. */
    private static void scan(Activity capture, int width) throws Exception {
        capture.findViewById(R.id.btnScan).performClick();
        ImageView image = capture.findViewById(R.id.fingerPrintImage);
        // Capture completes after the click returns, so the test waits until the image view holds
        // a bitmap of the expected width.
        TestSupport.waitFor(() -> {
            Drawable d = image.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
        });
    }

    /** The capture screen has finished after Save; it goes away and the form comes back. */
    private static String backToForm(ActivityController<DetailesActivity> form, ActivityController<Activity> capture) {
        // Save must have called finish(). The controller is then torn down by hand, because
        // Robolectric does not destroy finishing activities itself.
        assertTrue("Save did not close the capture screen", capture.get().isFinishing());
        capture.pause().stop().destroy();
        // Returns the form to the foreground through onRestart and onResume before the caller
        // checks the requests.
        form.restart().resume();
        // Only one screen saves per test and clearCaptures emptied all three fields, so the sum is
        // that one image: for example, "" + "abc" + "" gives "abc".
        String saved = FPMainActivity.fpImage + FingerprintActivity.fpImageLKG + CaptureTestActivity.tabletFP;
        assertFalse("no fingerprint was saved", saved.isEmpty());
        return saved;
    }

    private static void assertImage(String base64, int width, int height) {
        // decodeByteArray returns null for bytes that are not a decodable image, and the next
        // assertion turns that into a clear failure.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull("not an image", bitmap);
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    /** Attaches a USB device with the given vendor id and product name, with permission given. */
    private void plugIn(int vendorId, String productName) {
        // A dynamic proxy implements the serial reader interface: getSerial answers "0001", and
        // every other method returns null.
        IUsbSerialReader serial = (IUsbSerialReader) Proxy.newProxyInstance(IUsbSerialReader.class.getClassLoader(),
                new Class[]{IUsbSerialReader.class}, (p, m, a) -> m.getName().equals("getSerial") ? "0001" : null);
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, 0x0020, 0, 0, 0, "Vendor",
                productName, "2.0", new UsbConfiguration[0], "0001", false, false, false, false, false).build(serial);
        // The second argument grants permission, so the app can use the device without a
        // permission prompt.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
    }

    private static void clearCaptures() {
        FPMainActivity.fpImage = "";
        FingerprintActivity.fpImageLKG = "";
        CaptureTestActivity.tabletFP = "";
    }
}
