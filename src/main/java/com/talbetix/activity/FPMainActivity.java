/*
 * Runs a fingerprint capture screen over a USB scanner and leaves the result in static fields.
 * onCreate resets the shared capture state, applies locale-specific layout direction and images,
 * and opens the USB context with mHandler. The scan button stops any running FPScan and starts a
 * new one; when a MESSAGE_SHOW_IMAGE arrives, showBitmap renders mImageFP into mBitmapFP, and the
 * bitmap is then encoded into fpImage. The save button stops scanning and waits four seconds
 * behind a progress dialog, then closes the screen only if fpImage holds an image. Back, up and
 * onDestroy all stop the scan.
 */
package com.talbetix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.talbetix.util.MyBitmapFile;
import com.velberio.zainiq.R;
import com.futronictech.Scanner;
import com.futronictech.UsbDeviceDataExchangeImpl;
import com.futronictech.ftrWsqAndroidHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

public class FPMainActivity extends AppCompatActivity {
    /**
     * These are the message codes mHandler handles; a 0xff message, outside this set, restarts
     * scanning once the USB context validates.
     */
    public static final int MESSAGE_SHOW_MSG = 0x00000001;
    public static final int MESSAGE_SHOW_SCANNER_INFO = 0x00000002;
    public static final int MESSAGE_SHOW_IMAGE = 0x00000003;
    public static final int MESSAGE_ERROR = 0x00000004;
    public static final int MESSAGE_TRACE = 0x00000005;

    private static final int REQUEST_FILE_FORMAT = 1;

    /**
     * Delay in milliseconds before saveImage decides whether to finish: 4 * 1000 = 4000.
     */
    private static final int TIME_TO_NEXT = 4 * 1000;
    /**
     * Holds the application context rather than this activity, so the static reference does not
     * keep a destroyed screen alive.
     */
    public static Context context;
    public static Locale sysLocale;
    private Button mButtonScan;
    private Button mButtonSave;
    private ImageView imageFinger1;
    private ImageView hands;
    private String activityType;
    /**
     * These flags are public and static, so they are shared with code outside this instance.
     * onCreate resets mFrame, mUsbHostMode, mInvertImage and mLFD, while mStop is set by the scan,
     * save, back and destroy paths.
     */
    public static boolean mStop = false;
    public static boolean mFrame = true;
    public static boolean mLFD = false;
    public static boolean mInvertImage = false;

    /**
     * fpImage is the string form of the last frame shown and is empty when there is none. mImageFP
     * is the raw buffer with one byte per pixel, null until InitFingerPictureParameters allocates
     * it.
     */
    public static String fpImage = "";
    public static byte[] mImageFP = null;
    /**
     * Lock whose waiters showBitmap wakes after each frame has been drawn.
     */
    public static Object mSyncObj = new Object();
    private FPScan mFPScan = null;
    private UsbDeviceDataExchangeImpl usb_host_ctx = null;

    /**
     * Frame size and drawing buffers are all set together by InitFingerPictureParameters and read
     * by showBitmap.
     */
    public static int mImageWidth = 0;
    public static int mImageHeight = 0;
    private static int[] mPixels = null;
    private static Bitmap mBitmapFP = null;
    private static Canvas mCanvas = null;
    private static Paint mPaint = null;

    public static boolean mUsbHostMode = true;

    public static String folderName = "carrier";
    public static String fileName = "APP_LOG.txt";

    protected ProgressDialog progressDialog;

    /**
     * The handler is built with the no-argument constructor while the activity is constructed on
     * the main thread. Messages posted from any thread therefore run on the main thread, where
     * showBitmap may update views.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SHOW_MSG:
                    String str = (String) msg.obj;
                    break;
                case MESSAGE_SHOW_SCANNER_INFO:
                    String strInfo = (String) msg.obj;
                    break;
                // Draws the frame before encoding, so fpImage always matches the bitmap just
                // shown.
                case MESSAGE_SHOW_IMAGE:
                    showBitmap();
                    fpImage = MyBitmapFile.bitMapToString(mBitmapFP);
                    break;
                case MESSAGE_ERROR:
                    // Dropping the scanner keeps the next scan or save click from calling stop on
                    // a failed instance.
                    mFPScan = null;
                    break;
                case 0xff:
                    // Starts a scan only if the USB context validates; mStop is cleared first, as
                    // the scan button also does.
                    if (usb_host_ctx.ValidateContext()) {
                        mStop = false;
                        if (StartScan()){
                            Toast.makeText(FPMainActivity.this, getString(R.string.capturingFingerprint), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fpmain);
        // Must be set before initToolbar, which reads sysLocale to choose the back arrow.
        sysLocale = getResources().getConfiguration().locale;

        // A missing "Type" extra leaves the toolbar title empty.
        activityType = getIntent().getStringExtra("Type");
        initToolbar();

        mFrame = true;
        mUsbHostMode = true;
        mInvertImage = false;
        mLFD = false;
        // The previous screen's capture stays in the static fields; this screen starts without it.
        fpImage = "";
        mImageFP = null;

        mButtonScan = (Button)findViewById(R.id.btnScan);
        mButtonSave = (Button)findViewById(R.id.btnSave);
        imageFinger1 = (ImageView) findViewById(R.id.fingerPrintImage);
        hands = (ImageView)findViewById(R.id.imageView2);

        // Language tests use contains on the language code; other languages keep the layout's
        // default direction and hand image.
        if (sysLocale.getLanguage().contains("ar")){
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            hands.setImageResource(R.drawable.twohandsar2);
        }
        else if (sysLocale.getLanguage().contains("ku")){
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            hands.setImageResource(R.drawable.twohands3);
        } else if (sysLocale.getLanguage().contains("en")){
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            hands.setImageResource(R.drawable.twohands);
        }

        context = getApplicationContext();

        // The device is opened here and again on every scan click.
        usb_host_ctx  = new UsbDeviceDataExchangeImpl(this, mHandler);
        usb_host_ctx.OpenDevice(0, true);

        // On arm64-v8a the toast reports no support and no scan is started.
        final String arch = Build.CPU_ABI;

        mButtonScan.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                try{
                    // Stops the previous scanner before StartScan replaces the reference.
                    if (mFPScan != null )
                    {
                        mStop = true;
                        mFPScan.stop();
                    }

                    mStop = false;
                    if(mUsbHostMode)
                    {
                        if(usb_host_ctx.OpenDevice(0, true))
                        {
                            if (arch.equals("arm64-v8a")) {
                                Toast.makeText(FPMainActivity.this, getString(R.string.fingerprintNotSupported), Toast.LENGTH_SHORT).show();
                            } else if(StartScan())
                            {
                                Toast.makeText(FPMainActivity.this, getString(R.string.capturingFingerprint), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if(!usb_host_ctx.IsPendingOpen())
                        {
                            Toast.makeText(FPMainActivity.this, getString(R.string.deviceNotFound), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        if(StartScan())
                        {
                            Toast.makeText(FPMainActivity.this, getString(R.string.capturingFingerprint), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                catch (Exception ex){
                    // Any exception from stopping, opening or starting is reported as a long toast
                    // with its message.
                    Toast.makeText(FPMainActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        mButtonSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Scanning is stopped and the scanner dropped before the capture is checked.
                mStop = true;
                if (mFPScan != null )
                {
                    mFPScan.stop();
                    mFPScan = null;
                }
                // A non-null buffer shows only that InitFingerPictureParameters ran; saveImage
                // later checks fpImage, which is set only after a frame has been shown.
                if ((mImageFP != null)){
                    saveImage();
                }
                else
                {
                    Toast.makeText(FPMainActivity.this, getString(R.string.fingerNotScannedError), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Appends text and CRLF to <external storage>/<folder>/<name>.txt; a new file's name has dashes
     * and colons as "_" and spaces as "(". Null, empty or literal "null" text is skipped, and every
     * I/O error is swallowed.
     */
    public static void writeExceptionsFile(String fName, String fFolder, String text){
        File myFile;
        try {
            if (text != null && !text.equalsIgnoreCase("null") && !text.isEmpty()) {
                String myFolder = android.os.Environment.getExternalStorageDirectory().toString();
                File folder = new File(myFolder + "/" + fFolder + "/");
                if (!folder.exists()){
                    try {
                        folder.mkdirs();
                    } catch (Exception ex){
                    }
                }

                myFile = new File(folder, fName + ".txt");

                // When the file with the raw name is absent, writing goes to the sanitized name.
                // E.g. "err 1-2" checks "err 1-2.txt" and then uses "err(1_2.txt"; createNewFile
                // leaves that file as it is if it already exists, so later calls append to it.
                if (!myFile.exists()) {
                    try {
                        myFile = new File(folder, fName.replace("-", "_").replace(":", "_").replace(" ", "(") + ".txt");
                        myFile.createNewFile();
                    } catch (IOException e) {
                    }
                }

                FileWriter fr = new FileWriter(myFile, true);
                try {
                    fr.append(text);
                    fr.write("\r\n");
                } finally {
                    fr.close();
                }
            }
        } catch (Exception e){
        }
    }

    /**
     * The title comes from the Type extra. The back indicator uses the mirrored arrow for Arabic
     * and Kurdish and the plain one for English, and other languages keep the default.
     */
    private void initToolbar() {
        String title = "";

        if ("simRegistration".equals(activityType)) {
            title = getResources().getString(R.string.simRegistrationTitle);
        } else if ("simSwap".equals(activityType)) {
            title = getResources().getString(R.string.simSwapTitle);
        }

        final ActionBar ab = getSupportActionBar();

        if (ab != null){
            ab.setTitle(title);

            if (sysLocale.getLanguage().contains("ar") || sysLocale.getLanguage().contains("ku")){
                ab.setHomeAsUpIndicator(R.drawable.ic_back_ar);
            } else if (sysLocale.getLanguage().contains("en")){
                ab.setHomeAsUpIndicator(R.drawable.ic_back);
            }

            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean result;

        switch (item.getItemId()) {
            // Routes the up arrow through onBackPressed, so it also clears fpImage and stops
            // scanning.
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

    /**
     * Allocates buffers for a wight by height frame; e.g. 320 x 480 gives 153600 bytes in mImageFP
     * and as many ints in mPixels. It must run before any MESSAGE_SHOW_IMAGE is handled, since
     * showBitmap reads all of these buffers. The paint's zero saturation draws everything in gray.
     */
    public static void InitFingerPictureParameters(int wight, int height) {
        mImageWidth = wight;
        mImageHeight = height;
        mImageFP = new byte[mImageWidth * mImageHeight];
        mPixels = new int[mImageWidth * mImageHeight];
        mBitmapFP = Bitmap.createBitmap(wight, height, Bitmap.Config.RGB_565);
        mCanvas = new Canvas(mBitmapFP);
        mPaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        mPaint.setColorFilter(f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops scanning before the USB context is closed and then destroyed.
        mStop = true;
        if (mFPScan != null )
        {
            mFPScan.stop();
            mFPScan = null;
        }
        usb_host_ctx.CloseDevice();
        usb_host_ctx.Destroy();
        usb_host_ctx = null;
    }

    /**
     * Returns false when creating or starting the scan threw, so callers show no capturing toast.
     */
    private boolean StartScan()
    {
        try
        {
            // Each call creates a new scanner tied to the current USB context and mHandler.
            mFPScan = new FPScan(usb_host_ctx, mHandler);
            mFPScan.start();
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then checks fpImage after TIME_TO_NEXT. If
     * fpImage is empty, the screen stays open with an error toast; otherwise finish closes it and
     * fpImage stays set for the next reader.
     */
    private void saveImage(){
        progressDialog = new ProgressDialog(FPMainActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.wait_msg));
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if(fpImage.equals("")){
                    Toast.makeText(FPMainActivity.this, getString(R.string.fingerNotScannedError), Toast.LENGTH_LONG).show();
                } else {
                    finish();
                }
                progressDialog.dismiss();
            }
        }, TIME_TO_NEXT);
    }

    private void SaveImageByFileFormat(String ext, String strFileName)
    {
        if(ext.compareTo("WSQ")==0)
        {

            Scanner devScan = new Scanner();
            boolean bRet;
            if(mUsbHostMode)
            {
                bRet = devScan.OpenDeviceOnInterfaceUsbHost(usb_host_ctx);
            }
            else
            {
                bRet = devScan.OpenDevice();
            }
            if(bRet)
            {
                byte[] WsqImg = new byte[mImageWidth * mImageHeight];
                long hDevice =  devScan.GetDeviceHandle();
                ftrWsqAndroidHelper wsqHelper = new ftrWsqAndroidHelper();


                if(wsqHelper.ConvertRawToWsq(hDevice, mImageWidth, mImageHeight, (float) 2.25, mImageFP, WsqImg))
                {
                    File file = new File(strFileName);
                    try
                    {
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(WsqImg, 0, wsqHelper.mWSQ_size);
                        out.close();
                    }
                    catch (Exception e)
                    {
                    }
                }
                else
                {
                    if(mUsbHostMode)
                    {
                        devScan.CloseDeviceUsbHost();
                    }
                    else
                    {
                        devScan.CloseDevice();
                    }
                }
            }
        }
        else
        {
            File file = new File(strFileName);
            try
            {
                FileOutputStream out = new FileOutputStream(file);
                mBitmapFP.compress(Bitmap.CompressFormat.JPEG, 90, out);
                MyBitmapFile fileBMP = new MyBitmapFile(mImageWidth, mImageHeight, mImageFP);
                out.write(fileBMP.toBytes());
                out.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    private void showBitmap()
    {
        // Expands each gray byte into an opaque pixel with equal channels. & 0xFF maps Java's
        // signed byte to 0..255; e.g. byte -128 becomes 128 and gives rgb(128,128,128), where
        // without the mask the value would be negative.
        for(int i=0; i<mImageWidth*mImageHeight;++i)
        {
            mPixels[i] = Color.rgb(mImageFP[i] & 0xFF, mImageFP[i] & 0xFF, mImageFP[i] & 0xFF);
        }
        // Draws the pixel array through the desaturating paint into mBitmapFP, which the ImageView
        // then shows.
        mCanvas.drawBitmap(mPixels, 0, mImageWidth, 0, 0, mImageWidth, mImageHeight, false, mPaint);

        imageFinger1.setImageBitmap(mBitmapFP);
        imageFinger1.invalidate();

        // notifyAll must run while holding mSyncObj's monitor, or it throws
        // IllegalMonitorStateException.
        synchronized(mSyncObj)
        {
            mSyncObj.notifyAll();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears fpImage, so leaving with back hands no capture to the next reader, unlike finish
        // in saveImage.
        fpImage = "";
        mStop = true;
        if (mFPScan != null )
        {
            mFPScan.stop();
            mFPScan = null;
        }
    }
}
