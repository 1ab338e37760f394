package com.velberio.zainiq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Shared test plumbing: the back-end replacement, a connected network, waiting for AsyncTasks, and a camera. */
public final class TestSupport {
    public static final int PORT = 8086;

    private TestSupport() {
    }

    /** Starts the stub back end on the port of the app's setting, and reports a connected Wi-Fi network. */
    public static StubServer startServer() throws Exception {
        connectNetwork();
        return StubServer.start(PORT);
    }

    /** Lets the requests still running deliver on the main looper, so none reaches the next test, then stops the back end. */
    public static void stopServer(StubServer server) throws Exception {
        deliverRequests();
        server.stop();
    }

    /** Runs the main looper until the requests still running have delivered their results. */
    public static void deliverRequests() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Holds the AsyncTasks executed from now on (they run one at a time) until the returned latch counts down. */
    public static CountDownLatch holdRequests() {
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return hold;
    }

    /** Robolectric's default NetworkInfos have no type name, which Connectivity reads: name them as a device does. */
    public static void connectNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo ni : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(ni, "mTypeName",
                    ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /** Runs the main looper until the condition holds (AsyncTasks run on real threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A camera app for ACTION_IMAGE_CAPTURE, and the media store that Android scans its file:// output into (targetSdk 23). */
    public static void installCamera(Application app) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
    }

    /** Plays the camera app: writes a JPEG to the EXTRA_OUTPUT it was given and returns RESULT_OK. */
    public static void takePicture(Activity host) throws Exception {
        takePicture(host, host);
    }

    /** As takePicture(host), the result reaching {@code to}: host's new instance if host was recreated meanwhile. */
    public static void takePicture(Activity host, Activity to) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (Cursor file = host.getContentResolver().query(output, new String[]{"_data"}, null, null, null)) {
            assertTrue(file.moveToFirst());
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(file.getString(0)));
        }
        if (to == host) {
            shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        } else {
            shadowOf(to).callOnActivityResult(request.requestCode, Activity.RESULT_OK, new Intent());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's media store as the camera flow uses it: scan_file gives a file a content URI; rows are listed and deleted by _id. */
    public static class MediaProvider extends ContentProvider {
        private final List<File> files = new ArrayList<>(); // index = _id - 1; null once deleted

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { throw new UnsupportedOperationException(); }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { throw new UnsupportedOperationException(); }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            assertEquals("scan_file", method);
            files.add(new File(arg));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size()));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String id = uri.getLastPathSegment();
            for (int i = 0; i < files.size(); i++) {
                File f = files.get(i);
                if (f != null && (!id.matches("\\d+") || Integer.parseInt(id) == i + 1)) {
                    Object[] row = new Object[projection.length];
                    for (int k = 0; k < row.length; k++) {
                        String c = projection[k];
                        row[k] = c.equals("_id") ? i + 1 : c.equals("_display_name") ? f.getName()
                                : c.equals("_data") ? f.getPath() : c.equals("_size") ? f.length() : null;
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            files.set(Integer.parseInt(selection.substring(selection.indexOf('=') + 1).trim()) - 1, null);
            return 1;
        }
    }
}
