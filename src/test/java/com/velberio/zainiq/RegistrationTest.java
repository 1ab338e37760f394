/*
 * Robolectric tests of SIM registration, from the login screen through the home card to
 * DetailesActivity and the stub server. setUp starts the server, grants permissions, installs a
 * camera, selects the tablet fingerprint path and clears the static capture results the screens
 * share. openRegistration logs in as a given account; the tests show that this account decides the
 * path: online registration, offline registration with a later photo upload, or extra customer and
 * address pages. captureAll supplies the photo, signature, fingerprint and three attachments that
 * a registration needs before the register button is tapped, and the stored contract is then
 * checked field by field.
 */
package com.velberio.zainiq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.velberio.zainiq.controller.activities.DetailesActivity;
import com.velberio.zainiq.controller.activities.HomePageActivity;
import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.fragments.update.HomeFragment;
import com.velberio.zainiq.controller.fragments.update.RegistrationFragment;
import com.velberio.zainiq.controller.service.PhotosRequestService;
import com.velberio.zainiq.controller.tabletfingerprint.CaptureTestActivity;
import com.velberio.zainiq.controller.values.C;
import com.velberio.zainiq.model.AppPrefs;
import com.velberio.zainiq.mvp.login.LoginActivity;
import com.velberio.zainiq.view.customcontrols.CustomDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import biz.talronix.signature.Capture;
import stubserver.StubServer;

/** SIM registration from the home card, against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * A new server per test, stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        TestSupport.installCamera(app);
        // The tablet's built-in sensor (its driver stand-in is loaded from target/jni).
        AppConstants.Tablet = true;
        // Reset here because the offline test expects it to be false again once the photo service
        // has stopped.
        AppConstants.THREAD_RUNNING = false;
        // The app's static capture results start empty, as in a new process.
        DetailesActivity.signature = "";
        CaptureTestActivity.tabletFP = "";
        HomePageActivity.allocateModelLists.clear();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
    }

    @Test
    public void onlineRegistrationWithEveryItemIsStoredAndOkResetsTheForm() throws Exception {
        ActivityController<DetailesActivity> c = openRegistration("9647800000004");
        DetailesActivity act = c.get();
        type(act, R.id.etxt_full_name, "Ali Hassan Kareem");
        // MSISDN from the barcode scanner, its result delivered as Android would.
        act.findViewById(R.id.scanMSISDN).performClick();
        // The scan is started for a result; the scanner is built from that same intent and its
        // result is handed back to the form.
        ShadowActivity.IntentForResult scan = shadowOf(act).getNextStartedActivityForResult();
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        type(scanner, R.id.zxing_scan_code, "9647833333333");
        scanner.findViewById(R.id.zxing_ok).performClick();
        shadowOf(act).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("9647833333333", text(act, R.id.etxt_msisdn));
        type(act, R.id.etxt_imsi, "8996405000000000003");
        ((Spinner) act.findViewById(R.id.spinner_customer_type)).setSelection(1);
        act.findViewById(R.id.radio_postpaid).performClick();
        captureAll(c);

        act.findViewById(R.id.buttonRegister).performClick();
        CustomDialog done = waitForDialog();
        Map<String, Object> contract = server.contract("9647833333333");
        assertEquals("registerOnline", contract.get("channel"));
        assertEquals("104", contract.get("id"));
        assertEquals("Ali Hassan Kareem", contract.get("fullName"));
        assertEquals("8996405000000000003", contract.get("iccid"));
        assertEquals("2", contract.get("customerType"));
        assertEquals("5", contract.get("contractType"));
        for (String image : new String[]{"personalImg", "signature", "fingerPrint"}) {
            assertFalse(image, ((String) contract.get(image)).isEmpty());
        }
        assertEquals(3, ((List<?>) contract.get("attachments")).size());
        assertTrue(message(done).contains("registered successfully"));

        // OK resets the form for the next subscriber: the MSISDN falls back to its prefix and the
        // static signature is emptied.
        done.getOkButton().performClick();
        idle();
        assertFalse(done.isShowing());
        assertEquals("96478", text(act, R.id.etxt_msisdn));
        assertEquals("", DetailesActivity.signature);
        // The next subscriber must give their own fingerprint.
        assertNull(RegistrationFragment.registrationRequest.getFingerPrint());
    }

    @Test
    public void missingCustomerTypesAndAReplyThatIsNoRegistrationEndInTheGeneralError() throws Exception {
        ActivityController<DetailesActivity> first = openRegistration("9647800000004");
        // The customer type lookup is not available when the form opens.
        AppPrefs.setCustomerTypeList(first.get(), "");
        // The first form is destroyed and a new one is built from the same intent, so it opens
        // with the emptied customer type list.
        first.pause().stop().destroy();
        ActivityController<DetailesActivity> c = Robolectric.buildActivity(DetailesActivity.class, first.getIntent()).setup();
        // The personal photo comes back to the form recreated (rotated) while the camera was open.
        DetailesActivity before = c.get();
        before.findViewById(R.id.txt_personalImg).performClick();
        DetailesActivity act = c.recreate().get();
        TestSupport.takePicture(before, act);
        // The photo taken before the rotation is kept in the static registration photo request.
        assertNotNull(HomeFragment.registrationPhotoRequest.getPersonalImg());
        fill(act, "9647833333334", "8996405000000000008");
        captureAll(c);
        String url = AppConstants.URL_LIVE;
        // The server answers with a text that is no registration reply.
        AppConstants.URL_LIVE = url + "/signature";
        try {
            act.findViewById(R.id.buttonRegister).performClick();
            assertEquals(act.getString(R.string.unknown_error), message(waitForDialog()));
        } finally {
            AppConstants.URL_LIVE = url;
        }
        // The stub records the body posted to its /signature path; the MSISDN in it shows that the
        // registration request was sent there.
        assertTrue(new String(server.signature(), "UTF-8").contains("\"simMsisdn\":\"9647833333334\""));
        // After the error no progress dialog is left showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void eachMissingOrWrongItemStopsWithItsMessageAndSendsNothing() throws Exception {
        ActivityController<DetailesActivity> c = openRegistration("9647800000004");
        DetailesActivity act = c.get();
        type(act, R.id.etxt_full_name, "Ali Hassan");
        type(act, R.id.etxt_msisdn, "9647711111111");
        // Each call below fixes the previous item and shows the next refusal; the MSISDN prefix
        // check fails first.
        assertEquals(act.getString(R.string.toast_required_fill_msisdn_formate_registeration), register(act));
        type(act, R.id.etxt_msisdn, "9647844444444");
        // The ICCID has 12 digits where the valid ones have 19.
        type(act, R.id.etxt_imsi, "899640500000");
        assertEquals(act.getString(R.string.toast_required_fill_iccid_length), register(act));
        type(act, R.id.etxt_imsi, "8996405000000000004");
        assertEquals(act.getString(R.string.toast_required_fill_personal_img), register(act));
        act.findViewById(R.id.txt_personalImg).performClick();
        TestSupport.takePicture(act);
        assertEquals(act.getString(R.string.toast_required_sign), register(act));
        // The name length check runs ahead of the signature check: with "Ali" its message shows
        // although the signature is still missing.
        type(act, R.id.etxt_full_name, "Ali");
        assertEquals(act.getString(R.string.toast_required_fill_full_name_length), register(act));
        assertEquals(0, server.hits("/registration/registerOnline"));
    }

    @Test
    public void offlineRegistrationSendsItsPhotosAfterwardsOrQueuesThemForTheService() throws Exception {
        // This account registers through "register", and its photos follow in a separate upload
        // keyed by transactionId.
        ActivityController<DetailesActivity> c = openRegistration("9647800000003");
        DetailesActivity act = c.get();
        fill(act, "9647855555555", "8996405000000000005");
        captureAll(c);
        act.findViewById(R.id.buttonRegister).performClick();
        CustomDialog done = waitForDialog();
        Map<String, Object> contract = server.contract("9647855555555");
        assertEquals("register", contract.get("channel"));
        TestSupport.waitFor(() -> server.photos((String) contract.get("transactionId")) != null);
        Map<String, Object> photos = server.photos((String) contract.get("transactionId"));
        // Photos sent straight after the registration carry offlineFlag "0"; those sent later from
        // the queue carry "1".
        assertEquals("0", photos.get("offlineFlag"));
        for (String image : new String[]{"personalImg", "signature", "fingerPrint"}) {
            assertFalse(image, ((String) photos.get(image)).isEmpty());
        }
        assertEquals(3, ((List<?>) photos.get("attachments")).size());
        done.getOkButton().performClick();

        // The back end becomes unreachable between the registration and its photo upload.
        fill(act, "9647866666666", "8996405000000000006");
        captureAll(c);
        act.findViewById(R.id.buttonRegister).performClick();
        // Polls until the second registration reaches the server, and only then breaks the URL, so
        // that only the photo upload fails.
        for (long end = System.currentTimeMillis() + 15000; server.hits("/registration/register") < 2
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        String url = AppConstants.URL_LIVE;
        AppConstants.URL_LIVE = "http://127.0.0.1:1";
        Application app = RuntimeEnvironment.getApplication();
        // The failed upload starts PhotosRequestService; the URL is restored before the service
        // runs so it can reach the server.
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        AppConstants.URL_LIVE = url;
        String transactionId = (String) server.contract("9647866666666").get("transactionId");
        // The queue holds one folder per transaction under C.IMAGES_REQUEST_DIRECTORY, named by
        // transactionId, with one file per image.
        File queued = new File(C.IMAGES_REQUEST_DIRECTORY, transactionId);
        for (String name : new String[]{"personalImg.jpeg", "signature.jpeg", "fingerPrint.jpeg", "attached2.jpeg"}) {
            assertTrue(name, new File(queued, name).length() > 0);
        }
        assertNull(server.photos(transactionId));
        // Beside it, a folder the server rejects and one whose signature can't be opened (a folder
        // stands in its place): both stay.
        File rejected = new File(C.IMAGES_REQUEST_DIRECTORY, "T-unknown");
        // Named after the first transaction, which the server already knows.
        File unreadable = new File(C.IMAGES_REQUEST_DIRECTORY, (String) contract.get("transactionId"));
        for (File folder : new File[]{rejected, unreadable}) {
            assertTrue(folder.mkdirs());
            Files.copy(new File(queued, "personalImg.jpeg").toPath(), new File(folder, "personalImg.jpeg").toPath());
        }
        // A directory named signature.jpeg cannot be opened as a file.
        assertTrue(new File(unreadable, "signature.jpeg").mkdir());

        // startId 7 is passed so the test can check that the service stops itself with that same
        // id.
        ServiceController<PhotosRequestService> service = Robolectric.buildService(
                PhotosRequestService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 7);
        TestSupport.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(7, shadowOf(service.get()).getStopSelfId());
        // Only the folder whose upload succeeded is deleted; the rejected folder and the
        // unreadable one stay on disk.
        assertFalse(queued.exists());
        assertTrue(rejected.exists());
        assertTrue(unreadable.exists());
        // The first transaction's stored signature is still non-empty after the queue run.
        assertFalse(((String) server.photos((String) contract.get("transactionId")).get("signature")).isEmpty());
        photos = server.photos(transactionId);
        assertEquals("1", photos.get("offlineFlag"));
        assertFalse(((String) photos.get("fingerPrint")).isEmpty());
        assertEquals(3, ((List<?>) photos.get("attachments")).size());
        // Once each: right after the first registration, and from the queue for it and the rejected one.
        assertEquals(3, server.hits("/registration/completeRegistration"));
        assertFalse(AppConstants.THREAD_RUNNING);
    }

    @Test
    public void extraFieldsRegistrationGoesThroughCustomerDetailsAndAddressToTheServer() throws Exception {
        // This account gets the extra-fields form, so the full-name field is hidden and the name
        // is asked on the customer page instead.
        ActivityController<DetailesActivity> c = openRegistration("9647800000002");
        DetailesActivity act = c.get();
        assertEquals(View.GONE, act.findViewById(R.id.etxt_full_name).getVisibility());
        fill(act, "9647877777777", "8996405000000000007");
        captureAll(c);
        // The first register tap opens the customer details, the second opens the address, and the
        // third sends the request.
        act.findViewById(R.id.buttonRegister).performClick();
        idle();

        type(act, R.id.etxt_subscriber_ID, "A1234567");
        type(act, R.id.etxt_page_number, "12");
        type(act, R.id.etxt_record_number, "345");
        type(act, R.id.etxt_subscriber_name, "Zainab Ali Hussein");
        type(act, R.id.etxt_mother_name, "Fatima Kareem");
        type(act, R.id.etxt_birth_place, "Basra");
        act.findViewById(R.id.text_calender).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 10 is November and the field shows 20-11-1993.
        date.getDatePicker().updateDate(1993, 10, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("20-11-1993", text(act, R.id.etxt_birth_date));
        ((Spinner) act.findViewById(R.id.spinner_nation)).setSelection(1);
        ((Spinner) act.findViewById(R.id.spinner_gender)).setSelection(1);
        act.findViewById(R.id.buttonRegister).performClick();
        idle();

        ((Spinner) act.findViewById(R.id.spinner_governorate)).setSelection(2);
        type(act, R.id.etxt_address, "Street 14, Ashar");
        act.findViewById(R.id.buttonRegister).performClick();
        CustomDialog done = waitForDialog();
        assertTrue(message(done).contains("registered successfully"));
        Map<String, Object> contract = server.contract("9647877777777");
        String[][] expected = {{"subscriberId", "A1234567"}, {"idPageNumber", "12"}, {"recordNumber", "345"},
                {"fullName", "Zainab Ali Hussein"}, {"motherName", "Fatima Kareem"}, {"birthDate", "20-11-1993"},
                {"birthPlace", "Basra"}, {"nationalityId", "2"}, {"gender", "F"}, {"governorate", "3"},
                {"address", "Street 14, Ashar"}, {"extraFieldsFlag", "1"}, {"iccid", "8996405000000000007"}};
        for (String[] field : expected) {
            // The key is the assert message, so a failure names the field that differed.
            assertEquals(field[0], field[1], contract.get(field[0]));
        }
        assertFalse(((String) contract.get("fingerPrint")).isEmpty());
    }

    @Test
    public void signatureCaptureScreenWritesOrUploadsThePngAndReturnsOkOnlyWhenStored() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "signature.png");
        // With the FileName extra the capture screen writes the PNG to that path; its first four
        // bytes must be the PNG signature, which ISO-8859-1 maps one byte to one character.
        signOnCapture("biz.talronix.signature.FileName", png.getPath(), Activity.RESULT_OK);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(png)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));

        // With UploadURL the PNG is posted to the stub, which keeps the bytes.
        signOnCapture("biz.talronix.signature.UploadURL", AppConstants.URL_LIVE + "/signature/upload", Activity.RESULT_OK);
        assertEquals("\u0089PNG", new String(server.signature(), 0, 4, "ISO-8859-1"));
        // The server refuses the upload (no such service): the screen cancels.
        signOnCapture("biz.talronix.signature.UploadURL", AppConstants.URL_LIVE + "/nosuchservice", Activity.RESULT_CANCELED);
    }

    /** Draws on the library's own screen, started with the given extra, saves from its menu and checks the result. */
    private static void signOnCapture(String extra, String value, int result) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Capture.class).putExtra(extra, value);
        Activity capture = Robolectric.buildActivity(Capture.class, intent).setup().get();
        // Idles so the panel is laid out and has a size before the stroke is drawn.
        idle();
        draw(capture.findViewById(R.id.biz_talronix_signature_SignaturePanelHolder));
        // Selects the save item through the options panel, as a tap on the menu would.
        assertTrue(capture.getWindow().performPanelIdentifierAction(
                Window.FEATURE_OPTIONS_PANEL, R.id.biz_talronix_signature_menuItemSave, 0));
        TestSupport.waitFor(capture::isFinishing);
        assertEquals(result, shadowOf(capture).getResultCode());
    }

    // ---- helpers ----

    private static void fill(Activity act, String msisdn, String iccid) {
        // The same valid name for every call; only the MSISDN and ICCID differ.
        type(act, R.id.etxt_full_name, "Ali Hassan Kareem");
        type(act, R.id.etxt_msisdn, msisdn);
        type(act, R.id.etxt_imsi, iccid);
    }

    /** Taps register and returns the Snackbar's text, once the previous one has gone. */
    private static String register(Activity act) {
        // Moves the clock 10 seconds so that an earlier Snackbar has timed out and the text read
        // below belongs to this tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        act.findViewById(R.id.buttonRegister).performClick();
        idle();
        TextView bar = act.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return bar == null ? null : bar.getText().toString();
    }

    /** Logs in through the login screen, then opens the home card "SIM registration". */
    private static ActivityController<DetailesActivity> openRegistration(String user) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Credentials are typed only after the customer type list has been stored, since the
        // registration form reads it when it opens.
        TestSupport.waitFor(() -> !AppPrefs.getCustomerTypeList(login).isEmpty());
        type(login, R.id.user_name, user);
        type(login, R.id.user_pass, "pass1234");
        login.findViewById(R.id.login).performClick();
        // Waits for the home screen that a successful login starts.
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity home = TestSupport.next(login);
        home.findViewById(R.id.text_sim_registration).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(DetailesActivity.class, intent).setup();
    }

    /** Personal photo, signature, tablet fingerprint and the three attachments a registration needs. */
    private static void captureAll(ActivityController<DetailesActivity> c) throws Exception {
        DetailesActivity act = c.get();
        act.findViewById(R.id.txt_personalImg).performClick();
        TestSupport.takePicture(act);

        // The signature pad opens inside the form; one stroke is drawn and saved there.
        act.findViewById(R.id.txt_signature).performClick();
        idle();
        draw(act.findViewById(R.id.biz_talronix_signature_SignaturePanelHolder));
        act.findViewById(R.id.btn_signature_save).performClick();
        idle();

        // Because AppConstants.Tablet is set, the fingerprint control starts CaptureTestActivity.
        act.findViewById(R.id.txt_finger_print).performClick();
        Activity sensor = TestSupport.next(act);
        assertTrue(sensor instanceof CaptureTestActivity);
        sensor.findViewById(R.id.btnScan).performClick();
        ImageView print = sensor.findViewById(R.id.fingerPrintImage);
        // Waits until the sensor screen shows a bitmap 256 pixels tall, which the test treats as a
        // finished scan.
        TestSupport.waitFor(() -> ((BitmapDrawable) print.getDrawable()).getBitmap().getHeight() == 256);
        sensor.findViewById(R.id.btnSave).performClick();
        // Moves the clock 5 seconds so that the delayed work after saving runs and the sensor
        // screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(sensor.isFinishing());
        // Pauses and resumes the form, as returning from the sensor screen would.
        c.pause().resume();

        act.findViewById(R.id.txt_more).performClick();
        Activity attachments = TestSupport.next(act);
        ListView list = attachments.findViewById(R.id.lst_inbox);
        for (int i = 0; i < 3; i++) {
            attachments.findViewById(R.id.fab).performClick();
            idle();
            // getChildAt needs the new row laid out, which is why the looper is idled after each
            // FAB click.
            list.getChildAt(i).findViewById(R.id.txt_attached).performClick();
            TestSupport.takePicture(attachments);
        }
        attachments.findViewById(R.id.btn_save).performClick();
        assertTrue(attachments.isFinishing());
        // Saving leaves the three rows in the static allocateModelLists, which the registration
        // sends.
        assertEquals(3, HomePageActivity.allocateModelLists.size());
        c.pause().resume();
    }

    /** Draws one stroke on the signature panel inside the holder (the panel is drawn first, as on screen). */
    private static void draw(View holder) {
        View panel = ((ViewGroup) holder).getChildAt(0);
        panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // One stroke: down at (20,20), a move to (60,45) 20 ms later, and up at (90,30) at 40 ms.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 45, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 30, 0));
    }

    private static CustomDialog waitForDialog() throws Exception {
        // Waits for a showing CustomDialog and not just any dialog, since a progress dialog may be
        // the latest while the request is running.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        return (CustomDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every main-looper task that is due, without moving the clock ahead.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
