package com.velberio.lkg_fs200fingerprint;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.talbetix.util.MyBitmapFile;
import com.velberio.zainiq.R;

import java.util.Locale;

/**
 * Fingerprint capture screen for the USB LKG FS200 reader. Scan takes one image from the reader
 * and shows it, Save stores it in fpImageLKG as a string and closes the screen, Back clears it.
 */
public class FingerprintActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The calling screen reads this after this screen finishes. Back resets it to empty, so an
     * empty value means no fingerprint was saved.
     */
    public static String fpImageLKG = "";
    public static Locale sysLocale;
    private String activityType;
    private Button mScanBtn, mSaveBtn;
    private ImageView mFingerImage;
    private ImageView hands;
    private LkgReader mReader;
    private CaptureTask mCaptureTask;
    private Bitmap mCurrentFP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fpmain);
        sysLocale = getResources().getConfiguration().locale;
        Intent i = getIntent();
        // Callers may leave the "Type" extra out; the toolbar title is then empty.
        activityType = i.getStringExtra("Type");
        initToolbar();

        mScanBtn = (Button) findViewById(R.id.btnScan);
        mSaveBtn = (Button) findViewById(R.id.btnSave);
        mScanBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);

        mFingerImage = (ImageView) findViewById(R.id.fingerPrintImage);
        hands = (ImageView) findViewById(R.id.imageView2);
        // Languages other than these keep the layout's default direction and image.
        if (sysLocale.getLanguage().contains("ar")) {
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            hands.setImageResource(R.drawable.twohandsar2);
        } else if (sysLocale.getLanguage().contains("ku")) {
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            hands.setImageResource(R.drawable.twohands3);
        } else if (sysLocale.getLanguage().contains("en")) {
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            hands.setImageResource(R.drawable.twohands);
        }

        mReader = new LkgReader();
    }

    private void initToolbar() {
        String title = "";
        if ("simRegistration".equals(activityType)) {
            title = getResources().getString(R.string.simRegistrationTitle);
        } else if ("simSwap".equals(activityType)) {
            title = getResources().getString(R.string.simSwapTitle);
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(title);
            if (sysLocale.getLanguage().contains("ar") || sysLocale.getLanguage().contains("ku")) {
                ab.setHomeAsUpIndicator(R.drawable.ic_back_ar);
            } else if (sysLocale.getLanguage().contains("en")) {
                ab.setHomeAsUpIndicator(R.drawable.ic_back);
            }

            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnScan) {
            // The reader is opened on every scan, so one plugged in after the screen opened works.
            if (mReader.open()) {
                mCaptureTask = new CaptureTask();
                mCaptureTask.execute();
            } else {
                Toast.makeText(this, getString(R.string.deviceNotFound), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btnSave) {
            if (mCurrentFP != null) {
                fpImageLKG = MyBitmapFile.bitMapToString(mCurrentFP);
                finish();
            } else {
                Toast.makeText(this, getString(R.string.fingerNotScannedError), Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Shows a grey frame of LkgReader.WIDTH x LkgReader.HEIGHT and keeps it for Save. */
    private void showFingerPrint(byte[] frame) {
        int[] pixels = new int[frame.length];
        for (int i = 0; i < frame.length; i++) {
            int grey = frame[i] & 0xFF;
            pixels[i] = Color.rgb(grey, grey, grey);
        }
        mCurrentFP = Bitmap.createBitmap(pixels, LkgReader.WIDTH, LkgReader.HEIGHT, Bitmap.Config.RGB_565);
        mFingerImage.setImageBitmap(mCurrentFP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mReader.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops an unfinished scan and clears any stored fingerprint, so the caller gets nothing.
        if (mCaptureTask != null) {
            mCaptureTask.cancel(true);
        }
        fpImageLKG = "";
    }

    /**
     * Takes one image from the reader off the main thread. The result is null on failure, which
     * also drops an earlier image, so Save cannot store it.
     */
    private class CaptureTask extends AsyncTask<Void, Void, byte[]> {

        @Override
        protected byte[] doInBackground(Void... params) {
            return mReader.capture();
        }

        @Override
        protected void onPostExecute(byte[] frame) {
            if (frame != null) {
                showFingerPrint(frame);
            } else {
                mCurrentFP = null;
                mFingerImage.setImageResource(R.drawable.enroll_process_fail);
            }
        }
    }
}
