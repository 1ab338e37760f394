/*
 * Drives the splash screen. onCreate loads properties into AppConstants, starts
 * OnClearFromRecentService and GCM registration, then reaches one decision point. Below API 23 it
 * gets there directly; otherwise it goes through checkPermission when READ_PHONE_STATE is already
 * granted, or through onRequestPermissionsResult after the system prompt. At that point the logout
 * flag either schedules HomePageActivity or hands the version code to a new
 * UpdateCheckerPresenterImpl, whose results return through the UpdateCheckerView methods here.
 * Meanwhile a self-rescheduling runnable animates the loading images from onStart until onStop.
 */
package com.velberio.zainiq.mvp.updatechecker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.activities.DetailesActivity;
import com.velberio.zainiq.controller.activities.HomePageActivity;
import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.gcm.GCMRegistrar;
import com.velberio.zainiq.controller.service.OnClearFromRecentService;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.controller.utils.IntentFactory;
import com.velberio.zainiq.model.AppPrefs;
import com.velberio.zainiq.model.DialogWrapper;
import com.velberio.zainiq.mvp.login.LoginActivity;
import com.velberio.zainiq.view.customcontrols.CustomDialog;
import com.velberio.zainiq.view.customcontrols.UpdateDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Splash screen. It animates the loading images, loads config and asks for runtime permissions on
 * API 23+. After TIME_TO_LEAVE it opens the home page if AppPrefs.getActionLogout is true,
 * otherwise, once the server reports the version current, the login screen (else UpdateDialog).
 */
public class UpdateCheckerActivity extends Activity implements UpdateCheckerView, View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String TAG = UpdateCheckerActivity.class.getSimpleName();

    private Context context = this;
    /**
     * Private and never set in this class, so it stays false and onBackPressed ignores the back
     * key.
     */
    private boolean isBackAllowed;
    private CustomDialog errorDialog;

    /**
     * Refreshed on every onCreate from the current configuration; because it is static, the value
     * outlives the activity instance.
     */
    public static Locale sysLocale;

    /**
     * Id to identity  permission request.
     */
    private final int PERMISSIONS_REQUEST = 1;


    /**
     * Permissions requested at startup.
     */
    private static String[] PERMISSIONS_REQ = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Milliseconds from a navigation call to the next activity starting; at 400 ms per frame the
     * animation advances about seven times during that wait.
     */
    private static final int TIME_TO_LEAVE = 3000;
    private static final int TIME_TO_NEXT = 400;

    private Handler handler = new Handler();
    private Runnable runnable;

    /**
     * Frame countdown for the animation. 100000 frames at 400 ms is over eleven hours, so in
     * practice the animation runs until onStop; it is not reset in onStart.
     */
    private int countsToLeave = 100000;
    private List<ImageView> imageViews;
    /**
     * Position of the highlighted slot; it moves by delta (+1 or -1) and bounces between the first
     * and the last slot.
     */
    private int currentIndex = 0;
    private int delta = 1;
    private int[] imagesIds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        runnable = new Runnable() {
            @Override
            public void run() {
                // The decrement comes first, so the runnable stops rescheduling itself once the
                // countdown reaches zero.
                if (--countsToLeave > 0) {
                    updateImages();
                    handler.postDelayed(runnable, TIME_TO_NEXT);
                }
            }
        };

        // Five frames, so the loading layout needs at least five ImageView children, or
        // imageViews.get in updateImages goes out of bounds.
        imagesIds = new int[] {R.drawable.loading1, R.drawable.loading2, R.drawable.loading3, R.drawable.loading4,  R.drawable.loading5};

        AppUtils.getLayoutDirection(this);
        sysLocale = getResources().getConfiguration().locale;

        //start the On Clear from recent service
        Intent onClear = new Intent(getBaseContext(), OnClearFromRecentService.class);
        startService(onClear);


        // register for push notification to google server
        (new GCMRegistrar(context)).doGcmWork();

        initViews();

        // Loaded before any of the routes below starts the version check.
        getConfigData();
        DetailesActivity.ME = "splash";

        // Below API 23 permissions come with installation, so the flow continues at once; from API
        // 23 on it may wait for the permission prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            if (AppPrefs.getActionLogout(UpdateCheckerActivity.this)) {
                navigateToMain();
            } else {
                new UpdateCheckerPresenterImpl(this, this).validateUpdateChecker(AppUtils.getVersionCode(this));
            }
        }


    }

    /**
     * If reading a property throws IOException, the fields after it keep their previous values and
     * only a stack trace is printed. Boolean.parseBoolean yields true only for "true" in any
     * letter case, so a missing or different TABLET value sets Tablet to false.
     */
    private void getConfigData() {
        try {
            AppConstants.URL_LIVE = AppUtils.getProperty("URL_LIVE", getApplicationContext());
            AppConstants.URL_PRIVACY = AppUtils.getProperty("URL_PRIVACY", getApplicationContext());
            AppConstants.Tablet = Boolean.parseBoolean(AppUtils.getProperty("TABLET", getApplicationContext()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks the dynamically-controlled permission and starts the request flow.
     */

    public void checkPermission() {
        // Only READ_PHONE_STATE decides; when it is already granted, the other four permissions in
        // PERMISSIONS_REQ are not requested here.
        Log.i(TAG, "Show button pressed. Checking permission.");
        // Check if the  permission has been granted
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // permission is not granted
            requestPermission();
        } else {
            Log.i(TAG, "permission has already been granted. Displaying preview.");
            if (AppPrefs.getActionLogout(UpdateCheckerActivity.this)) {
                navigateToMain();
            } else {
                new UpdateCheckerPresenterImpl(this, this).validateUpdateChecker(AppUtils.getVersionCode(this));
            }

        }
    }

    /**
     * Requests the  permission.
     */
    private void requestPermission() {
        Log.i(TAG, "permission has NOT been granted. Requesting permission.");
        // Both branches send the same request for all five permissions; the rationale check
        // changes only what is logged.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_PHONE_STATE)) {
            Log.i(TAG, " permission rationale to provide additional context.");
            // Request  permission
            ActivityCompat.requestPermissions(this, PERMISSIONS_REQ, PERMISSIONS_REQUEST);

        } else {
            // Request the  permission. The result will be received in onRequestPermissionResult().
            ActivityCompat.requestPermissions(this, PERMISSIONS_REQ, PERMISSIONS_REQUEST);
        }
    }

    @Override
    protected void onStart() {
        // Posted without delay so the first frame shows right away. Because onStop removes it,
        // each onStart resumes the loop rather than starting a second one.
        handler.post(runnable);
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // grantResults is not read, so the flow continues the same way whether the user granted or
        // denied the permissions.
        if (requestCode == PERMISSIONS_REQUEST) {
            Log.i(TAG, "Received response for  permission request.");
            Log.i(TAG, " permission has now been granted. Showing preview.");
            try {
                if (AppPrefs.getActionLogout(UpdateCheckerActivity.this)) {
                    navigateToMain();
                } else {
                    new UpdateCheckerPresenterImpl(this, this).validateUpdateChecker(AppUtils.getVersionCode(this));
                }
            } catch (Exception ex) {

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStop() {
        // Only the animation stops. Navigation runnables are posted to their own Handler objects,
        // so a pending navigation still fires after onStop.
        handler.removeCallbacks(runnable);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_negative: {
                finish();
                break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        if (isBackAllowed) {
            super.onBackPressed();
        }
    }

    @Override
    public void navigateToLogin() {
        // The delay lets the animation play before leaving, and finishing right after the start
        // keeps the splash out of the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IntentFactory.startActivity(UpdateCheckerActivity.this, LoginActivity.class);
                finish();
            }
        }, TIME_TO_LEAVE);

    }

    @Override
    public void navigateToMain() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IntentFactory.startActivity(UpdateCheckerActivity.this, HomePageActivity.class);
                finish();
            }
        }, TIME_TO_LEAVE);

    }

///////////////////////////////////////////////show dialog ////////////////////////////////////////////
    @Override
    public void showUpdateCheckerDialog() {
        // Reached when the parsed server reply has a false version value. No navigation is
        // scheduled on this path, so the splash stays behind the dialog.
        UpdateDialog ud = new UpdateDialog(UpdateCheckerActivity.this,UpdateCheckerActivity.this);
        ud.show();
    }

    @Override
    public void showInternetDialog() {
        DialogWrapper dialogWrapper = new DialogWrapper();
        dialogWrapper.setContext(this);
        dialogWrapper.setTitle(getString(R.string.titles_dialog_connectivity));
        dialogWrapper.setMessage(getString(R.string.messages_error_dialog_internet_connectivity));
        dialogWrapper.setIsFinished(true);
        AppUtils.showAlertDialog(dialogWrapper);
    }

    /**
     * Collects the children of layout_loading_images in layout order; each child must be an
     * ImageView, or the cast throws.
     */
    private void initViews() {
        imageViews = new ArrayList<>();
        LinearLayout imagesLayout = (LinearLayout) findViewById(R.id.layout_loading_images);
        for (int i = 0; i < imagesLayout.getChildCount(); i++) {
            imageViews.add((ImageView) imagesLayout.getChildAt(i));
        }
    }

    private void updateImages() {
        // With five frames and delta 1, the index moves 1, 2, 3, 4, flips direction, runs 3, 2, 1,
        // 0 and flips again, so it bounces without leaving the array.
        currentIndex += delta;
        if (currentIndex == 0 || currentIndex == imagesIds.length - 1) {
            delta = -delta;
        }

        //indexes[i] - index of image in imagesIds
        int[] indexes = new int[imagesIds.length];
        // Each slot gets the frame indexed by its distance from currentIndex. At currentIndex 1
        // the indexes are [1, 0, 1, 2, 3], so slot 1 shows loading1 and the farthest slot shows
        // loading4.
        int value = 1;
        for (int i = currentIndex - 1; i >= 0; i--) {
            indexes[i] = value++;
        }
        indexes[currentIndex] = 0;
        value = 1;
        for (int i = currentIndex + 1; i < imagesIds.length; i++) {
            indexes[i] = value++;
        }

        for (int i = 0; i < imagesIds.length; i++) {
            imageViews.get(i).setImageResource(imagesIds[indexes[i]]);
        }
    }
}
