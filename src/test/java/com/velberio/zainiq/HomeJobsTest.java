/*
 * Robolectric tests that drive the home screen, the change-password flow, SIM swap and contract
 * rectification against a StubServer that each test starts afresh. setUp logs the dealer in
 * through the app's LoginInteractorImpl, turns both feature flags on, grants camera and storage
 * permissions, installs a camera and resets the static lists that DetailesActivity and
 * HomePageActivity share between screens. Each test clicks real views, waits with
 * TestSupport.waitFor for the reply, and reads the outcome from the latest custom dialog, the
 * Snackbar, the fragment in R.id.container or the records the stub stored. Some tests point the
 * static AppConstants.URL_LIVE at another path or at an unreachable port, and restore it in
 * finally because every later request reads that same field.
 */
package com.velberio.zainiq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velberio.zainiq.controller.activities.AttachmentsActivity;
import com.velberio.zainiq.controller.activities.DetailesActivity;
import com.velberio.zainiq.controller.activities.HomePageActivity;
import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.constants.MainFragmentCategories;
import com.velberio.zainiq.controller.fragments.update.ChangePasswordFragment;
import com.velberio.zainiq.controller.fragments.update.PINCodeFragment;
import com.velberio.zainiq.controller.fragments.update.RegistrationFragment;
import com.velberio.zainiq.controller.fragments.update.SimSwapFragment;
import com.velberio.zainiq.controller.server.model.LoginRequest;
import com.velberio.zainiq.model.AppPrefs;
import com.velberio.zainiq.mvp.login.LoginInteractor;
import com.velberio.zainiq.mvp.login.LoginInteractorImpl;
import com.velberio.zainiq.mvp.rectifyContract.RectifyContractActivity;
import com.velberio.zainiq.mvp.simSwap.SimSwapInteractor;
import com.velberio.zainiq.mvp.simSwap.SimSwapInteractorImpl;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The home screen, change password, SIM swap and contract rectification, against the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Dealer account that setUp logs in with; the password test changes its stored password and
     * then logs in again with both the old and the new one.
     */
    private static final String USER = "9647800000001";
    /**
     * Sent in the swap form, then expected both in the server's contract record and in the success
     * message.
     */
    private static final String ICCID = "8996405000000000099";
    /**
     * Created anew in setUp and stopped in tearDown, so records and hit counts never carry over
     * between tests.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The login below needs the stub to be running, so the server starts first.
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // The dealer (POS 101) logs in through the app's interactor, which stores the POS profile.
        assertEquals("success", login(app, USER, "pass1234"));
        // Both flags are on, so home() shows the SIM swap and rectify cards unless a test clears
        // the flags before building the screen.
        AppPrefs.setSimSwapFlag(app, true);
        AppPrefs.setRectifyFunctionFlag(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.installCamera(app);
        // A new process: the static lists and markers start as declared.
        HomePageActivity.allocateModelLists.clear();
        HomePageActivity.rectifyLists = null;
        DetailesActivity.ME = "";
        DetailesActivity.signature = "";
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
    }

    // ---- home screen and change password ----

    @Test
    public void homeCardsFollowTheStoredFlagsAndOpenTheirScreens() throws Exception {
        // The flags are read when the home screen is built, so each flag setting gets its own
        // freshly built activity.
        AppPrefs.setRectifyFunctionFlag(app, false);
        AppPrefs.setSimSwapFlag(app, false);
        HomePageActivity hidden = home();
        assertEquals(View.GONE, hidden.findViewById(R.id.app_rectify_contract).getVisibility());
        assertEquals(View.GONE, hidden.findViewById(R.id.app_sim_seap).getVisibility());

        AppPrefs.setRectifyFunctionFlag(app, true);
        AppPrefs.setSimSwapFlag(app, true);
        HomePageActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.app_rectify_contract).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.app_sim_seap).getVisibility());
        // The registration and SIM swap cards both open DetailesActivity and differ only in the
        // fragment it places in R.id.container; the rectify card starts its own activity.
        home.findViewById(R.id.text_sim_registration).performClick();
        assertTrue(shown(TestSupport.next(home)) instanceof RegistrationFragment);
        home.findViewById(R.id.app_sim_seap).performClick();
        assertTrue(shown(TestSupport.next(home)) instanceof SimSwapFragment);
        home.findViewById(R.id.text_rectify_contract).performClick();
        assertTrue(TestSupport.next(home) instanceof RectifyContractActivity);
    }

    @Test
    public void passwordChangeFromTheMenuReplacesTheLoginPassword() throws Exception {
        HomePageActivity home = home();
        DetailesActivity details = openChangePassword(home);
        // The old password is correct and both new entries match, so the request reaches the
        // server.
        fillPasswords(details, "pass1234", "secret99", "secret99");
        TestSupport.waitFor(() -> "Your password has been changed successfully".equals(message()));
        // After the change succeeds, the container switches to PINCodeFragment behind the dialog,
        // and confirming the dialog finishes the screen.
        assertTrue(shown(details) instanceof PINCodeFragment);
        ok();
        assertTrue(details.isFinishing());

        // The stub now holds the new password: the old one ends in onUserError and the new one
        // ends in onSuccess.
        assertEquals("secret99", server.user(USER).get("password"));
        assertEquals("userError", login(home, USER, "pass1234"));
        assertEquals("success", login(home, USER, "secret99"));
    }

    @Test
    public void refusedPasswordsStopWithTheirMessage() throws Exception {
        DetailesActivity details = openChangePassword(home());
        // A confirmation that differs from the new password is refused on the device, so
        // validatepassword receives no request.
        fillPasswords(details, "pass1234", "secret99", "secret98");
        assertEquals(details.getString(R.string.toast_password_not_match), snackbar(details));
        assertEquals(0, server.hits("/user/validatepassword"));

        // The server refuses the old password, so changepassword is never called, the form stays
        // on ChangePasswordFragment and the stored password is unchanged.
        fillPasswords(details, "wrong123", "secret99", "secret99");
        TestSupport.waitFor(() -> "The current password is incorrect".equals(message()));
        assertTrue(shown(details) instanceof ChangePasswordFragment);
        assertEquals(0, server.hits("/user/changepassword"));
        assertEquals("pass1234", server.user(USER).get("password"));
    }

    // ---- SIM swap and contract rectification ----

    @Test
    public void simSwapOfARegisteredMsisdnStoresTheNewIccid() throws Exception {
        HomePageActivity home = home();
        home.findViewById(R.id.app_sim_seap).performClick();
        // The SIM swap card opens DetailesActivity hosting SimSwapFragment; TestSupport.next gives
        // the screen that the click started.
        DetailesActivity swap = TestSupport.next(home);
        type(swap, R.id.etxt_first_name, "Ahmed Kareem Ali");
        type(swap, R.id.etxt_msisdn, "9647899999999");
        type(swap, R.id.etxt_imsi, ICCID);
        // The personal photo is taken with the installed camera; the form refuses to send without
        // it.
        swap.findViewById(R.id.txt_personalImg).performClick();
        TestSupport.takePicture(swap);
        // Saving on the attachments screen finishes it and leaves its two rows in
        // HomePageActivity.allocateModelLists for the form to send.
        swap.findViewById(R.id.txt_more).performClick();
        AttachmentsActivity attachments = TestSupport.next(swap);
        attachPictures(attachments, 2);
        attachments.findViewById(R.id.btn_save).performClick();
        assertTrue(attachments.isFinishing());

        // An MSISDN that the server does not know: its error shows and the form is kept.
        swap.findViewById(R.id.buttonRegister).performClick();
        TestSupport.waitFor(() -> "The MSISDN 9647899999999 is not registered".equals(message()));
        ok();
        // A reply that is no swap result ends the wait with the general error; the form is kept.
        String url = AppConstants.URL_LIVE;
        AppConstants.URL_LIVE = url + "/signature";
        try {
            swap.findViewById(R.id.buttonRegister).performClick();
            TestSupport.waitFor(() -> swap.getString(R.string.unknown_error).equals(message()));
        } finally {
            AppConstants.URL_LIVE = url;
        }
        ok();
        // Photo and attachments are still on the form after both refusals, so changing the MSISDN
        // to a registered one is enough to resend.
        type(swap, R.id.etxt_msisdn, "9647822222222");
        swap.findViewById(R.id.buttonRegister).performClick();
        TestSupport.waitFor(() -> ("The SIM of 9647822222222 was swapped to ICCID " + ICCID).equals(message()));
        // The stub keeps the swap request under "swap"; posId "101" comes from the POS profile
        // stored at login in setUp.
        Map<String, Object> contract = server.contract("9647822222222");
        assertEquals(ICCID, contract.get("iccid"));
        Map<?, ?> sent = (Map<?, ?>) contract.get("swap");
        assertEquals("Ahmed Kareem Ali", sent.get("name"));
        assertEquals("101", sent.get("posId"));
        assertFalse(((String) sent.get("personalImg")).isEmpty());
        assertEquals(2, ((List<?>) sent.get("attachments")).size());

        // Confirming the success dialog resets the form: the name is emptied, MSISDN and ICCID
        // fall back to their fixed prefixes "96478" and "89964", and the shared attachment list is
        // cleared.
        ok();
        assertEquals("", text(swap, R.id.etxt_first_name));
        assertEquals("96478", text(swap, R.id.etxt_msisdn));
        assertEquals("89964", text(swap, R.id.etxt_imsi));
        assertTrue(HomePageActivity.allocateModelLists.isEmpty());
    }

    @Test
    public void swapFormStopsAtItsFirstRefusedField() throws Exception {
        // Opens the swap form directly with the SIM_SWAP index, with no home screen, to test only
        // the local checks.
        Intent intent = new Intent(app, DetailesActivity.class).putExtra("index", MainFragmentCategories.SIM_SWAP.getIndex());
        DetailesActivity swap = Robolectric.buildActivity(DetailesActivity.class, intent).setup().get();
        type(swap, R.id.etxt_first_name, "Ahmed Kareem Ali");
        // The number has 11 digits where the accepted numbers in these tests have 13, so the
        // length check refuses it first.
        type(swap, R.id.etxt_msisdn, "96478222222");
        type(swap, R.id.etxt_imsi, ICCID);
        swap.findViewById(R.id.buttonRegister).performClick();
        assertEquals(swap.getString(R.string.toast_required_fill_msisdn_length), snackbar(swap));

        // The length is right but the prefix is not accepted, so the format message shows.
        type(swap, R.id.etxt_msisdn, "9647722222222");
        swap.findViewById(R.id.buttonRegister).performClick();
        assertEquals(swap.getString(R.string.toast_required_fill_msisdn_formate), snackbar(swap));

        // A valid number with no photo stops at the personal image check; none of the three clicks
        // sends a swap request.
        type(swap, R.id.etxt_msisdn, "9647822222222");
        swap.findViewById(R.id.buttonRegister).performClick();
        assertEquals(swap.getString(R.string.toast_required_fill_personal_img), snackbar(swap));
        assertEquals(0, server.hits("/simswap/swap"));
    }

    @Test
    public void swapReasonsThatFailEndTheProgressUnlessTheScreenIsGone() throws Exception {
        Intent intent = new Intent(app, DetailesActivity.class).putExtra("index", MainFragmentCategories.SIM_SWAP.getIndex());
        ActivityController<DetailesActivity> swap = Robolectric.buildActivity(DetailesActivity.class, intent).setup();
        // Holds the name of the listener method that was called, so the wait can end on any
        // callback and the assert can tell which one it was.
        String[] heard = {null};
        SimSwapInteractor.OnGetDataFinishListener listener = new SimSwapInteractor.OnGetDataFinishListener() {
            public void onError() { heard[0] = "error"; }
            public void onSuccess() { heard[0] = "success"; }
        };
        String url = AppConstants.URL_LIVE;
        // Port 1 on the loopback address refuses the connection, so the request fails at once
        // without reaching the stub.
        AppConstants.URL_LIVE = "http://127.0.0.1:1";
        try {
            // No network: the progress ends, the error shows and the listener hears of it.
            new SimSwapInteractorImpl(swap.get()).getReasonSimSwap(listener);
            TestSupport.waitFor(() -> heard[0] != null);
            assertEquals("error", heard[0]);
            assertEquals(swap.get().getString(R.string.messages_error_dialog_internet_connectivity), message());
            assertNoProgress();
            ok();

            // The same failure once the screen is destroyed: nothing shows on its dead window.
            CountDownLatch hold = TestSupport.holdRequests();
            new SimSwapInteractorImpl(swap.get()).getReasonSimSwap(listener);
            swap.pause().stop().destroy();
            hold.countDown();
            TestSupport.deliverRequests();
            // message() is null because no dialog is showing: the earlier error dialog was
            // dismissed with ok() and nothing new appeared on the destroyed window.
            assertNull(message());
        } finally {
            AppConstants.URL_LIVE = url;
        }
    }

    @Test
    public void rectificationOfAKnownContractStoresItsAttachmentsAndReturnsHome() throws Exception {
        HomePageActivity home = home();
        home.findViewById(R.id.text_rectify_contract).performClick();
        // The rectify screen is built through a controller so it can later be stopped and
        // restarted as Android would around the attachments screen.
        ActivityController<RectifyContractActivity> controller = Robolectric.buildActivity(
                RectifyContractActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        RectifyContractActivity rectify = controller.get();
        type(rectify, R.id.etxt_contract_number, "1000000000000001");
        type(rectify, R.id.etxt_msisdn, "9647811111111");
        rectify.findViewById(R.id.btn_validate).performClick();
        // A valid contract and MSISDN make the screen start the attachments screen; the test waits
        // for that start rather than for a dialog.
        TestSupport.waitFor(() -> shadowOf(rectify).peekNextStartedActivity() != null);

        // The rectify screen is paused and stopped while the attachments screen covers it.
        controller.pause().stop();
        ActivityController<AttachmentsActivity> screen = Robolectric.buildActivity(AttachmentsActivity.class,
                shadowOf(rectify).getNextStartedActivity()).setup();
        attachPictures(screen.get(), 2);
        // The third picture comes back to the screen recreated (rotated) while the camera was open.
        AttachmentsActivity before = screen.get();
        // The FAB adds the third row, and tapping that row's attach control starts the camera from
        // the screen instance that exists before the rotation.
        before.findViewById(R.id.fab).performClick();
        ListView rows = before.findViewById(R.id.lst_inbox);
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.txt_attached).performClick();
        AttachmentsActivity attachments = screen.recreate().get();
        // Both instances are passed, so the picture requested by the old screen arrives at the
        // recreated one.
        TestSupport.takePicture(before, attachments);
        attachments.findViewById(R.id.btn_save).performClick();
        // The count in the message is 3, so the picture that arrived after the rotation was kept
        // along with the two before it.
        TestSupport.waitFor(() -> "Contract 1000000000000001 updated with 3 attachment(s)".equals(message()));
        ok();
        assertTrue(attachments.isFinishing());
        // When the rectify screen returns to the foreground after the attachments were saved, it
        // finishes itself, and the home screen stays open underneath.
        controller.restart().resume();
        assertTrue(rectify.isFinishing());
        assertFalse(home.isFinishing());

        Map<String, Object> contract = server.contract("9647811111111");
        assertEquals(3, ((List<?>) contract.get("rectifyAttachments")).size());
        // "101" is the POS of the dealer logged in by setUp.
        assertEquals("101", contract.get("rectifiedBy"));
    }

    @Test
    public void unknownContractShowsTheServerErrorAndStays() throws Exception {
        HomePageActivity home = home();
        home.findViewById(R.id.text_rectify_contract).performClick();
        RectifyContractActivity rectify = TestSupport.next(home);
        // The contract number has 15 digits where the valid ones have 16, so the screen refuses it
        // before any request is made.
        type(rectify, R.id.etxt_contract_number, "100000000000001");
        rectify.findViewById(R.id.btn_validate).performClick();
        assertEquals(rectify.getString(R.string.toast_required_fill_contract_number_length), snackbar(rectify));
        assertEquals(0, server.hits("/contract/validatecontract"));

        // The number has the right length but the stub has no contract for this pair, so its error
        // comes from the server.
        type(rectify, R.id.etxt_contract_number, "1000000000000002");
        type(rectify, R.id.etxt_msisdn, "9647811111111");
        rectify.findViewById(R.id.btn_validate).performClick();
        TestSupport.waitFor(() -> "No contract 1000000000000002 for MSISDN 9647811111111".equals(message()));
        // No screen is started and the rectify screen stays open, so the dealer can correct the
        // input.
        assertNull(shadowOf(rectify).peekNextStartedActivity());
        assertFalse(rectify.isFinishing());
    }

    @Test
    public void rectifyStepsWithoutNetworkShowTheErrorAndEndTheProgress() throws Exception {
        // Built directly, without the home screen, since only the network failures of its two
        // requests are tested.
        RectifyContractActivity rectify = Robolectric.buildActivity(RectifyContractActivity.class).setup().get();
        type(rectify, R.id.etxt_contract_number, "1000000000000001");
        type(rectify, R.id.etxt_msisdn, "9647811111111");
        String offline = rectify.getString(R.string.messages_error_dialog_internet_connectivity);
        String url = AppConstants.URL_LIVE;
        try {
            // With the URL unreachable, validation fails with the connectivity message and the
            // progress dialog is dismissed.
            AppConstants.URL_LIVE = "http://127.0.0.1:1";
            rectify.findViewById(R.id.btn_validate).performClick();
            TestSupport.waitFor(() -> offline.equals(message()));
            assertNoProgress();
            ok();

            // The URL is restored so validation succeeds and the attachments screen opens; it is
            // then made unreachable again only for the save.
            AppConstants.URL_LIVE = url;
            rectify.findViewById(R.id.btn_validate).performClick();
            TestSupport.waitFor(() -> shadowOf(rectify).peekNextStartedActivity() != null);
            AttachmentsActivity attachments = TestSupport.next(rectify);
            attachPictures(attachments, 3);
            AppConstants.URL_LIVE = "http://127.0.0.1:1";
            attachments.findViewById(R.id.btn_save).performClick();
            TestSupport.waitFor(() -> offline.equals(message()));
            assertNoProgress();
            // A failed upload leaves the attachments screen open, so the save can be tried again.
            assertFalse(attachments.isFinishing());
        } finally {
            AppConstants.URL_LIVE = url;
        }
    }

    @Test
    public void rectifyRepliesAfterTheirScreenIsGoneShowNothing() throws Exception {
        // An unknown contract, refused only once its screen is destroyed.
        ActivityController<RectifyContractActivity> unknown = Robolectric.buildActivity(RectifyContractActivity.class).setup();
        type(unknown.get(), R.id.etxt_contract_number, "1000000000000002");
        type(unknown.get(), R.id.etxt_msisdn, "9647811111111");
        CountDownLatch hold = TestSupport.holdRequests();
        unknown.get().findViewById(R.id.btn_validate).performClick();
        unknown.pause().stop().destroy();
        hold.countDown();
        TestSupport.deliverRequests();
        // Exactly one validation reached the server, yet its refusal shows no dialog because its
        // screen was already destroyed.
        assertEquals(1, server.hits("/contract/validatecontract"));
        assertNull(message());

        // Attachments that the server stores only once their screen is destroyed.
        RectifyContractActivity rectify = Robolectric.buildActivity(RectifyContractActivity.class).setup().get();
        type(rectify, R.id.etxt_contract_number, "1000000000000001");
        type(rectify, R.id.etxt_msisdn, "9647811111111");
        rectify.findViewById(R.id.btn_validate).performClick();
        TestSupport.waitFor(() -> shadowOf(rectify).peekNextStartedActivity() != null);
        AttachmentsActivity attachments = TestSupport.next(rectify);
        attachPictures(attachments, 3);
        hold = TestSupport.holdRequests();
        attachments.findViewById(R.id.btn_save).performClick();
        // The attachments screen is destroyed directly through the instrumentation while the
        // upload is held; the server still stores all three pictures, and nothing is shown.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(attachments);
        hold.countDown();
        TestSupport.deliverRequests();
        assertEquals(3, ((List<?>) server.contract("9647811111111").get("rectifyAttachments")).size());
        assertNull(message());
    }

    // ---- helpers ----

    private static HomePageActivity home() {
        // A freshly built and resumed home screen, which reads the feature flags as they are at
        // this moment.
        return Robolectric.buildActivity(HomePageActivity.class).setup().get();
    }

    /** Chooses the item from the menu that the action bar shows, as a user would. */
    private static DetailesActivity openChangePassword(HomePageActivity home) throws Exception {
        // Runs posted main-looper work so that the toolbar's menu is built before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = home.getWindow().getDecorView().findViewById(android.support.v7.appcompat.R.id.action_bar);
        // performIdentifierAction returns true only when an item with this id handled the action.
        assertTrue(bar.getMenu().performIdentifierAction(R.id.action_change_password, 0));
        DetailesActivity details = TestSupport.next(home);
        assertTrue(shown(details) instanceof ChangePasswordFragment);
        return details;
    }

    /**
     * Fills old, new and confirm in that order and taps next, which starts the local checks.
     */
    private static void fillPasswords(Activity a, String old, String pass, String confirm) {
        type(a, R.id.etxt_old_password, old);
        type(a, R.id.etxt_new_password, pass);
        type(a, R.id.etxt_confirm_password, confirm);
        a.findViewById(R.id.button_next).performClick();
    }

    /** Adds rows in the attachments screen, each with its own camera picture. */
    private static void attachPictures(AttachmentsActivity attachments, int count) throws Exception {
        ListView list = attachments.findViewById(R.id.lst_inbox);
        for (int i = 0; i < count; i++) {
            attachments.findViewById(R.id.fab).performClick();
            // Row i exists only after the FAB click before it; getView with no recycled view
            // inflates that row, whose attach control starts the camera. Indexing from 0 assumes
            // the list starts empty.
            list.getAdapter().getView(i, null, list).findViewById(R.id.txt_attached).performClick();
            TestSupport.takePicture(attachments);
        }
    }

    private static Fragment shown(Activity a) {
        // Idles the main looper so pending fragment transactions are committed before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((AppCompatActivity) a).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no dialog has been shown or when the latest one was dismissed, so after
     * ok() it is null until a new dialog appears.
     */
    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.custom_dialog_message);
        return t == null ? null : t.getText().toString();
    }

    private static void assertNoProgress() {
        // Checks every dialog shown so far, not only the latest, because the error dialog is newer
        // than the progress dialog it follows.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
    }

    /**
     * Dismisses the latest custom dialog; tests call it before the next step so that message()
     * does not still see the previous text.
     */
    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
    }

    private static String snackbar(Activity a) {
        // Idles first so that a Snackbar posted by the click is attached before the view is looked
        // up; returns null when none is shown.
        shadowOf(Looper.getMainLooper()).idle();
        View t = a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return t == null ? null : ((TextView) t).getText().toString();
    }

    /** Logs in through the app's LoginInteractorImpl; returns the listener call it ended in. */
    private static String login(Context context, String user, String password) throws Exception {
        // A one-element array, because the anonymous listener can only write into a captured final
        // reference.
        final String[] out = {null};
        LoginRequest request = new LoginRequest();
        request.setUserId(user);
        request.setPassword(password);
        request.setVersion("1");
        // Every callback except onSignInAutomaticlly writes a result, so that path alone would not
        // end the wait below.
        new LoginInteractorImpl(context).login(request, new LoginInteractor.OnLoginFinishedListener() {
            public void onUsernameError() { out[0] = "usernameError"; }
            public void onPasswordError() { out[0] = "passwordError"; }
            public void onSuccess() { out[0] = "success"; }
            public void onUserError() { out[0] = "userError"; }
            public void onError() { out[0] = "error"; }
            public void onSignInAutomaticlly() { }
            public void onVersionError() { out[0] = "versionError"; }
        });
        TestSupport.waitFor(() -> out[0] != null);
        return out[0];
    }
}
