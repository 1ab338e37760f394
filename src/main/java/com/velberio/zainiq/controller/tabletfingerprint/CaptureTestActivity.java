/*
 * Screen that drives a native fingerprint sensor. onCreate connects the sensor, and the scan
 * button runs CaptureTask off the UI thread. NextResponseFingerPrint decodes the scan into grey
 * pixels, which are shown as a bitmap. After a four-second wait dialog, the save button turns that
 * bitmap into a string in the static tabletFP and finishes the screen, while back clears it.
 * mIsConnected follows the lifecycle: onStop disconnects, onRestart reconnects, and a failed scan
 * disconnects and retries after one second.
 */
package com.velberio.zainiq.controller.tabletfingerprint;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.velberio.zainiq.R;
import com.talbetix.util.MyBitmapFile;

import java.nio.ByteBuffer;
import java.util.Locale;

public class CaptureTestActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = CaptureTestActivity.class.getSimpleName();
    /**
     * Delay in milliseconds between pressing save and storing the print and finishing.
     */
    private static final int TIME_TO_NEXT = 4000;
    private ImageView mFingerImage;
    private NextSensorApi mSensorApi;
    private Handler mHandler;
    private CaptureTask mCaptureTask;
    private ImageView hands;
    private Button mEnrollBtn, saveBtn;
    private Bitmap mCurrentFP;

    private boolean mIsConnected;
    /**
     * Static so it outlives this screen; it holds the saved print string, or empty after back is
     * pressed.
     */
    public static String tabletFP="";
    public static Locale sysLocale;
    private String activityType;
    protected ProgressDialog progressDialog;

    static {
        Log.i(TAG, "start static block");
        Log.i(TAG, "next_user_lib loaded");
        // Loads the JNI library when the class is first initialised, so it is in place before
        // onCreate calls any NextSensorApi native method.
        System.loadLibrary("next_user_lib_jni");
        Log.i(TAG, "next_user_lib_jni loaded");
        Log.i(TAG, "End static block");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.activity_capture_test);
        // Must run before initToolbar and the language checks below, which all read sysLocale.
        sysLocale = this.getResources().getConfiguration().locale;
        Intent i = getIntent();
        // getStringExtra gives null when the extra is absent, and initToolbar calls equals on this
        // value, so the starting intent must carry Type.
        activityType = i.getStringExtra("Type");
        initToolbar();

        Toast.makeText(this, "Tablet Finger Print ", Toast.LENGTH_SHORT).show();
        mEnrollBtn = (Button) findViewById(R.id.btnScan);
        saveBtn = (Button) findViewById(R.id.btnSave);
        mEnrollBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        mFingerImage = (ImageView) findViewById(R.id.fingerPrintImage) ;
        hands = (ImageView) findViewById(R.id.imageView2);
        //set hand image resource based on locale
        if (sysLocale.getLanguage().contains("ar"))  {
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);//<-- ARABIC
            hands.setImageResource(R.drawable.twohandsar2);
        }
        else if (sysLocale.getLanguage().contains("ku"))  {
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            hands.setImageResource(R.drawable.twohands3);
        }
        else if (sysLocale.getLanguage().contains("en"))  {
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);//<-- ENGLISH
            hands.setImageResource(R.drawable.twohands);
        }


        mIsConnected = false;
        mSensorApi = new NextSensorApi();
        // Only a return of 0 counts as connected; any other code leaves mIsConnected false, though
        // the scan button can still be pressed.
        int ret = mSensorApi.connect();
        if (ret == 0) {
            mIsConnected = true;
        }

        mFingerImage.setImageResource(R.drawable.enroll_process_initial);

        mHandler = new Handler();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnValue = true;
        int itemId = item.getItemId();

        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    private void initToolbar()  {
        String title = "";
        // Only the two known types get a title; any other value leaves the title empty.
        if (activityType.equals("simRegistration")) {
            title = getResources().getString(R.string.simRegistrationTitle);
        }
        else if (activityType.equals("simSwap")) {
            title = getResources().getString(R.string.simSwapTitle);
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(title);
            if (sysLocale.getLanguage().contains("ar") || sysLocale.getLanguage().contains("ku"))  {
                ab.setHomeAsUpIndicator(R.drawable.ic_back_ar);
            }
            else if (sysLocale.getLanguage().contains("en")) {
                ab.setHomeAsUpIndicator(R.drawable.ic_back);
            }

            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
        }
    }

    private void startCapture() {
        mCaptureTask = new CaptureTask();
        mCaptureTask.execute();
    }

    /**
     * scan holds 180 × 256 colour ints laid out by getFingerPrintInRGB as 256 lines of 180 pixels,
     * hence width SENSOR_ROWS and height SENSOR_COLUMNS.
     */
    private void showFingerPrint(int[] scan) {
        // Frees the previous scan's pixel memory before the new bitmap replaces it.
        if (mCurrentFP != null) {
            mCurrentFP.recycle();
        }

        mCurrentFP = Bitmap.createBitmap(scan, NextSensorConstants.SENSOR_ROWS, NextSensorConstants.SENSOR_COLUMNS, Bitmap.Config.RGB_565);

        mFingerImage.setImageBitmap(mCurrentFP);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        // Releases the sensor whenever the screen is hidden; onRestart connects again when it
        // returns.
        mSensorApi.disconnect();
        mIsConnected = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart");
        // onStop released the sensor; it is connected again when the screen comes back.
        int ret = mSensorApi.connect();
        if (ret == 0) {
            mIsConnected = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Skips a second disconnect when onStop or a failed scan has already released the sensor.
        if (mIsConnected) {
            mSensorApi.disconnect();
            mIsConnected = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnScan) {
            startCapture();
        }
        else if (id == R.id.btnSave) {
            // Saving needs a scan already shown; without one only an error toast appears.
            if (mCurrentFP != null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.wait_msg));
                // Not cancelable, so the user cannot dismiss it during the TIME_TO_NEXT wait.
                progressDialog.setCancelable(false);
                progressDialog.show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread once the delay ends; the string stays in the
                        // static field after this screen finishes.
                        tabletFP = MyBitmapFile.bitMapToString(mCurrentFP);

                        progressDialog.dismiss();

                        finish();
                    }
                }, TIME_TO_NEXT);
            }
            else {
                Toast.makeText(this, getString(R.string.fingerNotScannedError), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void enableButtons(boolean en) {
        mEnrollBtn.setEnabled(en);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the screen first, then any running scan is cancelled with
        // interrupt and the saved print is cleared, so nothing survives a back exit.
        if(mCaptureTask != null){
            mCaptureTask.cancel(true);
        }
        tabletFP = "";
    }

    private class CaptureTask extends AsyncTask<Void, String, NextResponseFingerPrint> {

        @Override
        protected void onPreExecute() {
            mFingerImage.setImageResource(R.drawable.enroll_process_initial);
        }

        @Override
        protected NextResponseFingerPrint doInBackground(Void... params) {

            ByteBuffer fingerData = null;
            NextResponseFingerPrint print = null;

            try {

                // Zeroed buffer of 46080 bytes. A shorter scan leaves the tail as zero pixels,
                // while a longer one overflows into the catch and the task yields null.
                fingerData = ByteBuffer.allocate(NextSensorConstants.SENSOR_COLUMNS * NextSensorConstants.SENSOR_ROWS);

                byte[] sensorData = mSensorApi.scanImage();

                if (sensorData != null) {
                    fingerData.put(sensorData);
                    // Decoded in row order, as 180 rows of 256 bytes each.
                    print = new NextResponseFingerPrint(fingerData.array(), NextSensorConstants.SCAN_DIR_ROW);
                }
                else {
                    throw new Exception("Failed to get finger data from sensor!");
                }


            } catch (Exception e) {
                e.printStackTrace();
                // The message is passed to onProgressUpdate and null is returned, which
                // onPostExecute treats as a failed scan.
                publishProgress(e.getMessage());
            }


            return print;
        }

        @Override
        protected void onProgressUpdate(String... msg) {

        }

        @Override
        protected void onPostExecute(NextResponseFingerPrint fp) {
            // Runs on the main thread, so the image views can be changed here.
            if (fp != null) {
                showFingerPrint(fp.getFingerPrintInRGB());
            }
            else {
                // On failure the sensor is disconnected and reconnected 1000 ms later. The
                // mIsConnected check skips connect if onRestart has already reconnected in the
                // meantime.
                mSensorApi.disconnect();
                mIsConnected = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsConnected) {
                            int ret = mSensorApi.connect();
                            if (ret == 0) {
                                mIsConnected = true;
                            }
                        }
                    }
                }, 1000);
                mFingerImage.setImageResource(R.drawable.enroll_process_fail);
            }
        }
    }
}
