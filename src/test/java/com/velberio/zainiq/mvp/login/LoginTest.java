/*
 * Drives the app's splash and login screens under Robolectric against a local stub back end, which
 * setUp starts fresh for each test and tearDown stops only after every running request has been
 * delivered. A test builds an activity, types into the form and clicks. It then polls the main
 * looper with TestSupport.waitFor until the outcome shows: a dialog, a finishing activity or a
 * stored preference. Finally it checks the stub's hit counts and stored users. restartServer swaps
 * the seed data through the stub.data system property, and tearDown clears that property and
 * restores the statics the tests change.
 */
package com.velberio.zainiq.mvp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velberio.zainiq.R;
import com.velberio.zainiq.TestSupport;
import com.velberio.zainiq.controller.activities.HomePageActivity;
import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.service.OnClearFromRecentService;
import com.velberio.zainiq.model.AppPrefs;
import com.velberio.zainiq.mvp.Registration.RegistrationInteractor;
import com.velberio.zainiq.mvp.Registration.RegistrationInteractorImpl;
import com.velberio.zainiq.mvp.login.forgetpassword.ForgetPasswordDialog;
import com.velberio.zainiq.mvp.updatechecker.UpdateCheckerActivity;
import com.velberio.zainiq.view.customcontrols.CustomDialog;
import com.velberio.zainiq.view.customcontrols.UpdateDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Start, update check, login with its configuration, remember me, and password reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Mobile number of a user in the stub's seed data whose password starts as pass1234, as the
     * restartServer texts show; the reset tests depend on that starting password.
     */
    private static final String USER = "9647800000002";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Read when each test instance is built, before the test changes the live URL, so tearDown can
     * restore it.
     */
    private final String url = AppConstants.URL_LIVE;

    @Before
    public void setUp() throws Exception {
        // startServer also names the network infos, so the app sees a connected Wi-Fi network
        // before any screen is built.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
        // Drops the alternate seed file that restartServer may have set, so the next test's stub
        // serves the default seed.
        System.clearProperty("stub.data");
        // statics that outlive a test
        AppConstants.GPS_FLAG = false;
        AppConstants.URL_LIVE = url;
    }

    @Test
    public void startChecksTheVersionAndOpensLoginAfterTheSplash() throws Exception {
        Activity splash = startSplash();
        long start = SystemClock.uptimeMillis();
        // idle() inside waitFor runs only tasks already due, so each poll also advances the
        // emulated clock by 100 ms until the splash's delayed start of the login screen comes due.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        // The shadow clock only moves through idleFor, so this shows the login opened no sooner
        // than 3 s of emulated time after the splash started.
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        assertEquals(1, server.hits("/getupdatedchecker"));
        assertTrue(splash.isFinishing());
        LoginActivity login = TestSupport.next(splash);
        assertTrue(login.findViewById(R.id.user_name).isShown());

        // The services that the splash starts: a push registration id is stored, and the
        // on-clear service stops itself when the task is removed.
        TestSupport.waitFor(() -> !AppPrefs.getRegistrationId(app).isEmpty());
        // The application records started services; the next one must be the on-clear service,
        // built here from that same intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(OnClearFromRecentService.class.getName(), service.getComponent().getClassName());
        // Given a start command with flags 0 and start id 1 before the task removal, as a running
        // service would have.
        ServiceController<OnClearFromRecentService> clear = Robolectric.buildService(OnClearFromRecentService.class, service).create().startCommand(0, 1);
        clear.get().onTaskRemoved(new Intent());
        assertTrue(shadowOf(clear.get()).isStoppedBySelf());
    }

    @Test
    public void goodLoginStoresTheConfigurationAndOpensHome() throws Exception {
        // Set beforehand so the test can see the login send this registration id to the server and
        // clear the offline registration flag.
        AppPrefs.setOfflineRegistrationFlag(app, true);
        AppPrefs.setRegistrationId(app, "reg-42");
        LoginActivity login = openLogin();
        assertTrue(AppPrefs.getContractTypeList(app).contains("Postpaid"));
        assertTrue(AppPrefs.getCustomerTypeList(app).contains("Corporate"));
        assertTrue(AppPrefs.getNationList(app).contains("Iraqi"));
        assertTrue(AppPrefs.getGovernorateList(app).contains("Erbil"));
        // A contract type must not appear in the governorate list, which shows the lookups are
        // split by their kind.
        assertFalse(AppPrefs.getGovernorateList(app).contains("Postpaid"));

        ((CheckBox) login.findViewById(R.id.dont_forget_pass)).setChecked(true);
        type(login, USER, "pass1234");
        login.findViewById(R.id.login).performClick();
        TestSupport.waitFor(login::isFinishing);

        // The stub stores what the login sent, so the registration id shows up on the user's
        // record.
        assertEquals("reg-42", server.user(USER).get("registrationId"));
        // 102 is the posId of the seed data, as the text that the GPS test replaces shows; the
        // configuration is fetched exactly once.
        assertEquals(1, server.hits("/config/getconfiguration/102"));
        assertFalse(AppPrefs.getGpsFlag(app));
        assertEquals("1", AppPrefs.getExtraFieldsFlag(app));
        assertTrue(AppPrefs.getSimRegistrationExtraFieldsFlag(app));
        assertTrue(AppPrefs.getRectifyFunctionFlag(app));
        assertTrue(AppPrefs.getSimSwapFlag(app));
        assertFalse(AppPrefs.getOfflineRegistrationFlag(app));
        // This flag is set only by the successful login; the failing tests assert that it stays
        // false.
        assertTrue(AppPrefs.getActionLogout(app));
        assertEquals(USER, AppPrefs.getUserName(app));
        assertEquals("pass1234", AppPrefs.getPassword(app));
        assertTrue(TestSupport.next(login) instanceof HomePageActivity);
    }

    @Test
    public void rememberedCredentialsFillTheFormAndResetClearsThem() throws Exception {
        // Stored before the screen is built so that it fills the form when created.
        AppPrefs.setIsRememberMe(app, true);
        AppPrefs.setUserName(app, USER);
        AppPrefs.setPassword(app, "pass1234");
        LoginActivity login = openLogin();
        assertEquals(USER, text(login, R.id.user_name));
        assertEquals("pass1234", text(login, R.id.user_pass));

        // Reset must empty both fields, the stored credentials and the remember flag.
        login.findViewById(R.id.buttonReset).performClick();
        assertEquals("", text(login, R.id.user_name));
        assertEquals("", text(login, R.id.user_pass));
        assertFalse(AppPrefs.getIsRememberMe(app));
        assertEquals("", AppPrefs.getUserName(app));
        assertEquals("", AppPrefs.getPassword(app));
    }

    @Test
    public void unreachableServerLeavesTheLoginScreenUsable() throws Exception {
        // Connections to port 1 on the loopback address are refused, so requests fail quickly
        // without any reply.
        AppConstants.URL_LIVE = "http://127.0.0.1:1";
        // The lookups never arrive, so readiness here is the connectivity error dialog instead of
        // a filled governorate list.
        LoginActivity login = openLogin(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertEquals(login.getString(R.string.messages_error_dialog_internet_connectivity), dialogMessage());
        // A progress dialog shown for the failed lookups must not still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
        // The lookups' listener hears of the failure too.
        boolean[] failed = {false};
        // The interactor is called directly to reach its listener; a one-element array is used
        // because the anonymous class can only capture effectively final locals.
        new RegistrationInteractorImpl(login).getLookUp(new RegistrationInteractor.OnGetDataFinishListener() {
            public void onSuccess() { }
            public void onError() { failed[0] = true; }
        });
        TestSupport.waitFor(() -> failed[0]);
    }

    @Test
    public void repliesAfterTheLoginScreenIsGoneShowNoDialog() throws Exception {
        // The lookups and a login answered only once the screen is destroyed: failed for want of a
        // network, then refused by the server.
        for (String[] run : new String[][]{{"http://127.0.0.1:1", "pass1234"}, {url, "wrong"}}) {
            AppConstants.URL_LIVE = run[0];
            // Blocks the serial executor, so the lookups and the login click queue behind it and
            // run only after the activity is destroyed.
            CountDownLatch hold = TestSupport.holdRequests();
            ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
            type(login.get(), USER, run[1]);
            login.get().findViewById(R.id.login).performClick();
            login.pause().stop().destroy();
            // Releases the held requests; deliverRequests then runs the looper until their results
            // reach the destroyed activity.
            hold.countDown();
            TestSupport.deliverRequests();
        }
        // Only the second run reaches the login endpoint, since the first run's URL refuses
        // connections.
        assertEquals(1, server.hits("/login/doLogin"));
        // No error dialog may appear in either run, whether the failure is local or the server's
        // refusal.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof CustomDialog);
        }
    }

    @Test
    public void wrongPasswordClearsItAndShowsTheServersError() throws Exception {
        LoginActivity login = openLogin();
        type(login, USER, "wrong");
        login.findViewById(R.id.login).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);

        assertEquals("Invalid user name or password", dialogMessage());
        assertEquals("", text(login, R.id.user_pass));
        assertEquals(USER, text(login, R.id.user_name));
        // A refused login starts no activity, and the user name is kept while only the password is
        // cleared.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(AppPrefs.getActionLogout(app));
    }

    @Test
    public void otherServerErrorShowsItsMessageAndEndsTheProgress() throws Exception {
        // The server fails on a user stored without a password, with errorCode "3".
        restartServer("\"userId\": \"9647800000002\", \"password\": \"pass1234\", ", "\"userId\": \"9647800000002\", ");
        LoginActivity login = openLogin();
        type(login, USER, "pass1234");
        login.findViewById(R.id.login).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);

        assertEquals("Internal server error", dialogMessage());
        // progressDialog is a field of LoginActivity, reachable from this test because both share
        // a package.
        assertFalse(login.progressDialog.isShowing());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() throws Exception {
        LoginActivity login = openLogin();
        // An empty number and then an empty password each give their own snackbar, and neither
        // attempt reaches the server.
        type(login, "", "pass1234");
        login.findViewById(R.id.login).performClick();
        assertEquals(login.getString(R.string.required_mobile_number), snackbar(login));

        type(login, USER, "");
        login.findViewById(R.id.login).performClick();
        assertEquals(login.getString(R.string.required_user_pass), snackbar(login));
        assertEquals(0, server.hits("/login/doLogin"));
    }

    @Test
    public void forgottenPasswordIsResetByTheServer() throws Exception {
        LoginActivity login = openLogin();
        // Opened, closed with back, and opened again: the second dialog still works.
        login.findViewById(R.id.forget_password).performClick();
        // Lets the first dialog show before back closes it, so the second click builds a new
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().onBackPressed();
        login.findViewById(R.id.forget_password).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        assertTrue(reset instanceof ForgetPasswordDialog && reset.isShowing());

        ((EditText) reset.findViewById(R.id.entami_number)).setText(USER);
        ((EditText) reset.findViewById(R.id.email)).setText("dealer2@example.com");
        reset.findViewById(R.id.dialog_reset_ok_btn).performClick();
        // The dialog closes only once the server has accepted the reset.
        TestSupport.waitFor(() -> !reset.isShowing());

        assertEquals(1, server.hits("/changePassword/resetpassword"));
        // The stub has replaced the user's password, so it no longer matches the seed value.
        assertNotEquals("pass1234", server.user(USER).get("password"));
    }

    @Test
    public void passwordResetRefusals() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.forget_password).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        EditText number = (EditText) reset.findViewById(R.id.entami_number);
        EditText email = (EditText) reset.findViewById(R.id.email);

        // A short number is refused on the device.
        number.setText("078000");
        reset.findViewById(R.id.dialog_reset_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.required_mobile_number_length), dialogMessage());
        assertEquals(0, server.hits("/changePassword/resetpassword"));
        // Closes the local error before the server path is tried.
        ShadowDialog.getLatestDialog().dismiss();

        // An email of another user is refused by the server: its message, and nothing changes.
        number.setText(USER);
        email.setText("dealer1@example.com");
        reset.findViewById(R.id.dialog_reset_ok_btn).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertEquals("The mobile number and email do not match any user", dialogMessage());
        // A refusal from the server leaves the reset dialog open for another attempt.
        assertTrue(reset.isShowing());
        assertEquals("pass1234", server.user(USER).get("password"));
    }

    @Test
    public void outdatedVersionShowsTheUpdateDialog() throws Exception {
        // Raises the seed's minimum version code from 1 to 2, which the test expects the installed
        // app to fall below.
        restartServer("\"minVersionCode\": 1", "\"minVersionCode\": 2");

        // On the splash, the update check answers "too old": no login screen, and close quits.
        Activity splash = startSplash();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // Moves past the 3 s splash delay to show that no login screen opens while the update
        // dialog is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertTrue(splash.isFinishing());

        // The login itself is refused with errorCode "1", which shows the same dialog.
        LoginActivity login = openLogin();
        type(login, USER, "pass1234");
        login.findViewById(R.id.login).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After the version refusal, the configuration is never requested.
        assertEquals(0, server.hits("/config/getconfiguration/102"));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void gpsFlagWithGpsOffOrNoFixTellsTheUser() throws Exception {
        // Turns the GPS flag for pos 102 on in the configuration that the login stores.
        restartServer("\"posId\": \"102\",\n     \"flags\": {\"CONFIG_GPS_FLAG\": \"0\"", "\"posId\": \"102\",\n     \"flags\": {\"CONFIG_GPS_FLAG\": \"1\"");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, the login should ask the user to enable it rather than open
        // home.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LoginActivity login = openLogin();
        type(login, USER, "pass1234");
        login.findViewById(R.id.login).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);

        assertTrue(AppPrefs.getGpsFlag(app));
        assertEquals(login.getString(R.string.messages_warning_dialog_gps_enabling), dialogMessage());
        ((CustomDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        // OK opens the location settings and starts nothing else.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(AppPrefs.getActionLogout(app));

        // Back with GPS on but no location fix yet: the login says so rather than stalling.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        login.findViewById(R.id.login).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertEquals(login.getString(R.string.unknown_error), dialogMessage());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    private Activity startSplash() {
        // Granted in advance, so no permission request interrupts the splash flow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The manifest's launcher entry must be the update checker, and the splash is built from
        // that launch intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(UpdateCheckerActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateCheckerActivity.class, launch).setup().get();
    }

    /** Opens the login screen and waits until its lookups have been stored and split. */
    private LoginActivity openLogin() throws Exception {
        // The governorate list is filled only after the lookups have been stored and split, so a
        // non-empty list marks the screen as ready.
        return openLogin(() -> !AppPrefs.getGovernorateList(app).isEmpty());
    }

    private LoginActivity openLogin(Callable<Boolean> loaded) throws Exception {
        // The splash has asked for the location permission that the login screen uses.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.waitFor(loaded);
        return login;
    }

    /** Serves a copy of the seed data with one piece of text changed. */
    private void restartServer(String from, String to) throws Exception {
        server.stop();
        // Read relative to the test's working directory.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/stubserver/data.json")), StandardCharsets.UTF_8);
        // Fails if the seed no longer holds the text, which would otherwise make the replacement
        // silently change nothing.
        assertTrue(seed.contains(from));
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.replace(from, to).getBytes(StandardCharsets.UTF_8));
        // Names the copy the restarted stub serves; tearDown clears it after the test.
        System.setProperty("stub.data", file.getPath());
        server = TestSupport.startServer();
    }

    private static void type(Activity a, String user, String password) {
        ((EditText) a.findViewById(R.id.user_name)).setText(user);
        ((EditText) a.findViewById(R.id.user_pass)).setText(password);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        // Reads the message view of the latest dialog, which must use the custom dialog layout.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).getText().toString();
    }

    private static String snackbar(Activity a) {
        // The snackbar is posted to the main looper, so it is idled before the support library's
        // snackbar text view is looked up in the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }
}
