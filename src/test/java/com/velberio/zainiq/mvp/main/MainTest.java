/*
 * Tests, under Robolectric, how a GCM push notice turns into a notification and what the main
 * screen does with or without one. Every test starts the stub server beforehand and stops it
 * afterwards. The two push tests go through receive, which broadcasts the intent, checks that the
 * receiver started GcmIntentService holding a wake lock, runs that service, and returns what was
 * posted. The other two build MainActivity directly. With a notice, it shows the notice and the
 * five reference lists appear in preferences; without one, it finishes and starts the home page.
 */
package com.velberio.zainiq.mvp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velberio.zainiq.R;
import com.velberio.zainiq.TestSupport;
import com.velberio.zainiq.controller.activities.HomePageActivity;
import com.velberio.zainiq.controller.service.GcmIntentService;
import com.velberio.zainiq.model.vos.NotificationResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import stubserver.StubServer;

/** A push notice becomes a notification, and the main screen shows it and loads the lists. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * The "data" extra of every push intent here; its title and message are what both the
     * notification and the main screen are checked against.
     */
    private static final String NOTICE = "{\"title\":\"New offer\",\"message\":\"Double bonus this week\"}";
    /**
     * Broadcasts, started services, preferences and the notification manager are all reached
     * through this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for every test, stopped in tearDown, so no test depends on another's
        // server.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
    }

    @Test
    public void pushNoticeBecomesANotificationThatOpensMain() throws Exception {
        // With no "message_type" extra, GoogleCloudMessaging.getMessageType reports a regular
        // message, so the service goes on to post it.
        Notification notification = receive(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("data", NOTICE));

        assertEquals("New offer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double bonus this week", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent is what tapping the notification would launch, so these lines check
        // that it opens MainActivity with the parsed notice attached.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("New offer", ((NotificationResponse) open.getSerializableExtra("notification")).getTitle());
        // The service must let go of the wake lock after posting, or the device would stay awake.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void onlyRegularMessagesWithANoticeAreShown() throws Exception {
        // Send errors, deleted messages and a message without a notice post nothing, and each
        // releases the wake lock that the receiver took.
        for (Intent intent : new Intent[] {
                new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "send_error").putExtra("data", NOTICE),
                new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages").putExtra("data", NOTICE),
                new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "000000000000")}) {
            // receive returns null when the notification manager holds nothing afterwards.
            assertEquals(null, receive(intent));
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        }
    }

    @Test
    public void mainShowsTheNoticeAndStoresTheReferenceLists() throws Exception {
        NotificationResponse notice = new NotificationResponse();
        notice.setTitle("New offer");
        notice.setMessage("Double bonus this week");
        Intent intent = new Intent(app, MainActivity.class).putExtra("notification", notice);
        // setup drives the activity through create, start and resume, as a launch from the
        // notification would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        assertEquals("New offer", ((TextView) main.findViewById(R.id.text_notification_title)).getText().toString());
        assertEquals("Double bonus this week", ((TextView) main.findViewById(R.id.text_notification_message)).getText().toString());
        assertFalse(main.isFinishing());

        SharedPreferences prefs = app.getSharedPreferences("zain_prefs", Context.MODE_PRIVATE);
        String[] keys = {"areas_list", "cities_list", "identity_type_list", "nationality_list", "shop_type_list"};
        // The lists arrive asynchronously, so this waits until each of the five keys holds a
        // non-empty string; the "" default makes a missing key count as not loaded.
        TestSupport.waitFor(() -> {
            for (String key : keys) {
                if (prefs.getString(key, "").isEmpty()) {
                    return false;
                }
            }
            return true;
        });
        assertEquals("[\"Karrada\",\"Mansour\",\"Ashar\"]", prefs.getString("areas_list", ""));
        assertEquals("[\"Baghdad\",\"Basra\",\"Erbil\"]", prefs.getString("cities_list", ""));
        JsonArray documents = JsonParser.parseString(prefs.getString("identity_type_list", "")).getAsJsonArray();
        assertEquals("Passport", documents.get(1).getAsJsonObject().get("nameEn").getAsString());
        // The nationalities and shop types get a hint entry in front of the server's list.
        JsonArray nationalities = JsonParser.parseString(prefs.getString("nationality_list", "")).getAsJsonArray();
        // One hint entry plus two server entries gives 3, and index 2 is the server's second
        // entry.
        assertEquals(3, nationalities.size());
        assertTrue(nationalities.get(2).toString().contains("Jordanian"));
        JsonArray shopTypes = JsonParser.parseString(prefs.getString("shop_type_list", "")).getAsJsonArray();
        assertEquals(3, shopTypes.size());
        assertTrue(shopTypes.get(2).toString().contains("Kiosk"));
    }

    @Test
    public void mainWithoutANoticeGoesHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the "notification" extra, MainActivity finishes at once; getNextStartedActivity
        // gives the intent it started in its place.
        assertTrue(main.isFinishing());
        assertEquals(HomePageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Delivers a GCM intent as the host does (a broadcast to the manifest's receiver), runs the
     * service that the receiver started, and returns the notification posted, or null.
     */
    private Notification receive(Intent gcm) throws Exception {
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(gcm.setPackage(app.getPackageName()));
        TestSupport.waitFor(() -> true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // The latest wake lock is the one the receiver took; it must be held before the service
        // runs.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Robolectric does not run started services itself, so the test builds the service from
        // the receiver's intent and calls startCommand with flags 0 and start id 1.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().startCommand(0, 1);
        TestSupport.waitFor(() -> !lock.isHeld());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first posted notification is returned.
        return shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
    }
}
