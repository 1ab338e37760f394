package com.velberio.zainiq.controller.fragments.update;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetix.activity.FPMainActivity;
import com.futronictech.UsbDeviceDataExchangeImpl;
import com.google.zxing.client.android.CaptureActivity;
import com.velberio.zainiq.controller.tabletfingerprint.CaptureTestActivity;
import com.velberio.lkg_fs200fingerprint.FingerprintActivity;
import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.activities.AttachmentsActivity;
import com.velberio.zainiq.controller.activities.DetailesActivity;
import com.velberio.zainiq.controller.activities.HomePageActivity;
import com.velberio.zainiq.controller.application.ZainApplication;
import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.exception.ExceptionHandling;
import com.velberio.zainiq.controller.fragments.BaseFragment;
import com.velberio.zainiq.controller.fragments.SignatureFragment;
import com.velberio.zainiq.controller.interfaces.ImageController;
import com.velberio.zainiq.controller.server.controller.GetWebserviceTask;
import com.velberio.zainiq.controller.server.model.AllocateModel;
import com.velberio.zainiq.controller.server.model.LookupResponse;
import com.velberio.zainiq.controller.server.model.PosProfileWrapper;
import com.velberio.zainiq.controller.server.model.RegistrationPhotoRequest;
import com.velberio.zainiq.controller.server.model.RegistrationRequest;
import com.velberio.zainiq.controller.server.model.RegistrationResponse;
import com.velberio.zainiq.controller.server.model.ResponseWrapper;
import com.velberio.zainiq.controller.server.webservices.RegistrationPhotoWebService;
import com.velberio.zainiq.controller.server.webservices.RegistrationWebService;
import com.velberio.zainiq.controller.service.PhotosRequestService;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.controller.utils.BitmapUtils;
import com.velberio.zainiq.controller.utils.Connectivity;
import com.velberio.zainiq.controller.utils.GPSLocation;
import com.velberio.zainiq.controller.utils.GPSTracker;
import com.velberio.zainiq.controller.utils.GetLookupType;
import com.velberio.zainiq.controller.utils.JsonUtils;
import com.velberio.zainiq.controller.values.C;
import com.velberio.zainiq.model.AppPrefs;
import com.velberio.zainiq.mvp.Registration.RegistrationPresenter;
import com.velberio.zainiq.mvp.Registration.RegistrationPresenterImpl;
import com.velberio.zainiq.mvp.Registration.RegistrationView;
import com.velberio.zainiq.view.adapters.LookupAdapter;
import com.velberio.zainiq.view.customcontrols.CustomAlertDialog;
import com.velberio.zainiq.view.customcontrols.CustomDialog;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implements ImageController so DetailesActivity can pass activity results here,
 * View.OnClickListener for the confirm dialog's buttons, and RegistrationView for the presenter's
 * callbacks.
 */
public class RegistrationFragment extends BaseFragment implements ImageController, View.OnClickListener, RegistrationView, ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String TAG =  RegistrationFragment.class.getSimpleName() ;
    // variable to check whether previous transaction is pending or not.
    public static boolean isPendingTrxExist = false;
    /**
     * Action of the broadcast that carries the user's answer to a USB permission request; onCreate
     * builds mPermissionIntent from it.
     */
    private static final String ACTION_USB_PERMISSION = "com.velberio.zainiq.controller.activities.USB_PERMISSION";
    /**
     * Static, so it outlives this fragment instance; init replaces it each time the view is
     * created, and onResume, isValidInputs, prePareRequest and getDeviceImei fill it before
     * sendRequest serializes it.
     */
    public static RegistrationRequest registrationRequest;
    /**
     * imsiEditText holds the ICCID: its text goes to setIccid, and isValidInputs requires 19
     * characters or more starting with 89964.
     */
    private EditText firstNameEditText, emailEditText, msisdnEditText, imsiEditText;
    private Spinner customerTypeSpinner, fingerprintSpinner;
    private TextView personalImgTextView, signituareTextView, fingerPrintTextView, moreTextView,
            scanMSISDNBtn, scanIMSIBtn;
    private Button resetBtn, registrationBtn;
    private RadioButton radioPrepaid, radioPostpaid;
    /**
     * Label colors: purple marks an item already captured, gray (restored by reset) an item still
     * missing.
     */
    private static final int VERIFIED_PURPLE = R.color.app_purple;
    private static final int VERIFIED_GRAY = R.color.hint_color;
    private Context context;
    // request code of the personal image capture
    private static final int REQUEST_CODE_PERSONAL_IMG = 3;
    private final int PERMISSIONS_REQUEST = 1;
    /**
     * Set once the personal photo has been encoded; onResume uses it to keep the photo label
     * purple when the view is shown again.
     */
    private boolean personalImgBoolean = false;
    public boolean signatureBoolean = false;
    /**
     * True until validation finds an internet connection; while it stays true, each validation
     * call builds a new presenter.
     */
    public boolean data = true;
    private CustomDialog dialogGPS;
    private GPSTracker gpsTracker;
    /**
     * Starts true; only checkForPhoneStatePermission and onRequestPermissionsResult change it, and
     * the register button sends nothing while it is false.
     */
    public boolean phonePermission = true;
    public boolean checkPhotos = true;
    /**
     * Permission request codes 0 and 1 let onRequestPermissionsResult tell the camera/storage
     * answer from the phone-state answer.
     */
    private static final int REQUEST_CAMERA = 0;
    private String location;
    int integer = 490;
    private static final int REQUEST_PHONE_STATE = 1;
    /**
     * Order matters: onRequestPermissionsResult reads the grants at index 0 (CAMERA) and index 1
     * (WRITE_EXTERNAL_STORAGE).
     */
    private static String[] PERMISSIONS_REQ = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Encoded personal photo produced by onActivityResult; the empty string means no photo, and
     * isValidInputs stops there.
     */
    private String photoPersonalImg = "";
    private PendingIntent mPermissionIntent;
    private PosProfileWrapper posProfile;
    private LookupAdapter lookupAdapter;
    /**
     * Both lists are loaded in fillData; customerTypeList is also the spinner's data, so a spinner
     * position indexes it directly in prePareRequest.
     */
    private List<LookupResponse> customerTypeList;
    private List<LookupResponse> contractTypeList;
    /**
     * Activity request codes for the scanner; they differ from REQUEST_CODE_PERSONAL_IMG (3), so
     * onActivityResult can tell the three results apart.
     */
    private Integer scanMSISDN = 1;
    private Integer scanIMSI = 2;
    private String fileName = "";
    private CustomAlertDialog confirmDialog;
    /**
     * A copy of HomePageActivity.allocateModelLists made by isValidInputs, so clearing the shared
     * list after a send does not empty the attachments already set on the request.
     */
    private List<AllocateModel> photoList;
    private RegistrationPresenter registrationPresenter;
    /**
     * Shown without a cancel option while the registration call runs, and dismissed in the
     * response and exception branches of sendRequest.
     */
    protected ProgressDialog progressDialog;

    /**
     * Inflates the form and wires the action labels and buttons; the input fields, spinners and
     * request objects are bound later in init, which onViewCreated calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("create-view = " , "*****************************************");

        // Inflate the layout for this fragment
        View InputFragmentView = inflater.inflate(R.layout.fragment_registration, container, false);

        // icons for moving fragment
        personalImgTextView = (TextView) InputFragmentView.findViewById(R.id.txt_personalImg);
        signituareTextView = (TextView) InputFragmentView.findViewById(R.id.txt_signature);
        fingerPrintTextView = (TextView) InputFragmentView.findViewById(R.id.txt_finger_print);
        moreTextView = (TextView) InputFragmentView.findViewById(R.id.txt_more);

        resetBtn = (Button) InputFragmentView.findViewById(R.id.buttonReset);
        registrationBtn = (Button) InputFragmentView.findViewById(R.id.buttonRegister);
        scanMSISDNBtn = (TextView) InputFragmentView.findViewById(R.id.scanMSISDN);
        scanIMSIBtn = (TextView) InputFragmentView.findViewById(R.id.scanIMSI);

        // On API 23 and above, photo capture goes through the runtime permission check before the
        // camera starts.
        personalImgTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkBuildVersion();
            }
        });

        // Attachments are picked in AttachmentsActivity and come back through
        // HomePageActivity.allocateModelLists, which onResume and isValidInputs read.
        moreTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent findImeiIntent = new Intent(getActivity(), AttachmentsActivity.class);
                findImeiIntent.putExtra("Type", "Registration");
                startActivity(findImeiIntent);
            }
        });

        // AppConstants.Tablet selects built-in capture in CaptureTestActivity; otherwise the
        // attached USB reader decides which activity starts. Both receive the Type extra
        // "simRegistration".
        fingerPrintTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppConstants.Tablet){
                    Intent FpCapture = new Intent(context, CaptureTestActivity.class);
                    FpCapture.putExtra("Type", "simRegistration");
                    context.startActivity(FpCapture);

                }else{

                    checkUSBDevice();
                }

            }
        });

        // The signature is drawn in SignatureFragment and comes back through
        // DetailesActivity.signature, which onResume copies into the request.
        signituareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignatureFragment signatureFragment = new SignatureFragment();
                gotoFragment(signatureFragment, getActivity().getSupportFragmentManager());

            }
        });

        // scan mobile number
        scanMSISDNBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scanMSISDN();
            }
        });

        // scan imsi
        scanIMSIBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scanIMSI();
            }
        });


        // Nothing is built or sent unless every check in isValidInputs passes; exceptions from
        // sending or navigating are caught and dropped here.
        registrationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isValidInputs()) {


                // With extra fields, the request is prepared and the photo request goes on to
                // CustomerDetailsFragment instead of to the server.
                if(AppConstants.SIM_REGISTRATION_EXTRA_FIELDS_FLAG) {

                    prePareRequest();
                    // prePareRequest asks for READ_PHONE_STATE. phonePermission becomes false when
                    // the permission is asked for, a rationale dialog has to be shown or the user
                    // denied the request, and then nothing is sent until a later tap.
                    if(phonePermission) {
                        try {
                        openNextFragment();
                    } catch (Exception e) {

                    }
                    }
                }
                else {
                    // With the GPS flag set, nothing is prepared or sent while
                    // GPSLocation.checkGPS returns false.
                    if (AppConstants.GPS_FLAG) {
                        if (GPSLocation.checkGPS(context)) {
                            prePareRequest();
                            if(phonePermission) {
                                try {
                                    sendRequest();
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                    else {
                        prePareRequest();
                        if(phonePermission) {
                            try {
                                sendRequest();
                            } catch (Exception e) {

                            }
                        }
                    }
                  }
                }
            }
        });

        resetBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reset();
                HomePageActivity.allocateModelLists.clear();
            }
        });
        return InputFragmentView;
    }

    /**
     * context is kept here so checkUSBDevice and the click handlers can use it; init reads it
     * again when the view is built.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        // Each manager.requestPermission call in checkUSBDevice reports the user's answer through
        // this broadcast.
        mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
        dialogGPS = new CustomDialog(context);
        // Set to "registration" here; init opens the keyboard unless this value is "signature".
        DetailesActivity.ME = "registration";

    }
    /**
     * Starts the reader activity named by the fingerprint spinner's selected text, which must
     * exactly match one of two literals; any other entry starts nothing.
     */
    public void checkFPDevice() {
        String fingerprintDevice = fingerprintSpinner.getSelectedItem().toString();
        if (fingerprintDevice.equals("FUTRONIC")) {
            Intent findIMEIIntent = new Intent(context, FPMainActivity.class);
            context.startActivity(findIMEIIntent);
        }else if(fingerprintDevice.equals("LKG")){
            Intent findIMEIIntent = new Intent(context, FingerprintActivity.class);
            context.startActivity(findIMEIIntent);
        }
    }

    /**
     * Chooses the fingerprint activity from the product name of a connected USB device, not from
     * the spinner. Any exception, for example with no USB service, is only written through
     * AppUtils.writeExceptionsFile, and the user sees nothing.
     */
    public void checkUSBDevice() {

        try {
            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);


            HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
            int Product = 0,vendor=0;
            String productName="";
            Intent intent = null;


            // Permission is requested for each device visited, before its name is checked. With no
            // match, productName ends as the last device's name, or "" when no devices are
            // attached, and the not-found toast is shown. Example: a single device whose name
            // contains the second string stops the loop and starts FingerprintActivity.
            while (deviceIterator.hasNext()){
                UsbDevice device = deviceIterator.next();

                String result = "";
                manager.requestPermission(device,mPermissionIntent);

                String deviceName = device.getDeviceName();
                int deviceID = device.getDeviceId();
                vendor = device.getVendorId();
                Product = device.getProductId();
                int Class = device.getDeviceClass();
                int Subclass = device.getDeviceSubclass();
                // String.valueOf turns a null product name into "null", so the contains() checks
                // never see null.
                productName = String.valueOf(device.getProductName());

                result += "Device ID = " + deviceID + "\n";
                result += "Vendor ID = " + vendor + "\n";
                result += "Product ID = " + Product + "\n";
                result += "Device Class = " + Class + "\n";
                result += "Subclass = " + Subclass + "\n";
                result += "Device Name = " + device.getDeviceName() + "\n";
                result += "Class = " + device.getClass() + "\n";
                // The first fingerprint reader found is the one used.
                if (productName.contains("Futronic Fingerprint Scanner 2.0") || productName.contains("STM32 Mass Storage")) {
                    break;
                }

            }


            if(vendor == AppConstants.LKG_DEVICE){

            }
            boolean isFutronic = UsbDeviceDataExchangeImpl.IsFutronicDevice(vendor,Product);
            // pick the fingerprint activity from the device product name.
            if(productName.contains("Futronic Fingerprint Scanner 2.0")) {
                intent = new Intent(context, FPMainActivity.class);
            }else if(productName.contains("STM32 Mass Storage"))
            {
                intent = new Intent(context, FingerprintActivity.class);
            }else{
                Toast.makeText(context,context.getResources().getString(R.string.deviceNotFound),Toast.LENGTH_LONG).show();
            }

            if(intent != null){
                intent.putExtra("Type", "simRegistration");
                context.startActivity(intent);
            }

        } catch (Exception ex) {

            String e = "exce"+new Date();


            AppUtils.writeExceptionsFile(e,"zainnnnn" ,ex.getMessage());
        }



    }


    /**
     *
     * @param key is the identifier of scan
     */
    private void scan(Integer key){
        // Opens the barcode scanner; the key doubles as the request code, so onActivityResult
        // knows which field the SCAN_RESULT extra fills.
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        startActivityForResult(intent, key);
    }

    /**
     * This method handle action of scanning MSISDN
     */
    public void scanMSISDN(){
        scan(scanMSISDN);
    }


    /**
     * This method handle action of scanning IMSI
     */
    public void scanIMSI(){
        scan(scanIMSI);
    }


    /**
     * Creates the presenter and records connectivity, but only until a connection is seen: once
     * connected, ZainApplication.IS_CONNECTED is set and data turns false, so later calls do
     * nothing. Offline, data stays true and the next call builds a new presenter. Any exception is
     * rethrown as ExceptionHandling, which onViewCreated catches.
     */
    private void validation(View view ) throws  ExceptionHandling{
    try {

        if(data)

        {

            registrationPresenter = new RegistrationPresenterImpl(this, context);

            // check internet connection
            if (Connectivity.isInternetConnected(ZainApplication.getInstance().getApplicationContext())) {
                ZainApplication.IS_CONNECTED = true;

                data = false;

            }
        }
    }catch (Exception e){

        throw new ExceptionHandling(e.toString());
    }
    }

    /**
     * Overwrites the app-private file config.txt with data; an IOException is only logged.
     */
    private void writeToFile(String data, Context context) {
        try {
            Log.e("Note","Start Scan");
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * If the POS profile JSON cannot be read, the thrown ExceptionHandling skips init entirely, so
     * the form fields stay unbound and the request objects are not recreated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // get pos data
        try {
            posProfile = JsonUtils.toJavaObject(AppPrefs.getPOS(getActivity()), PosProfileWrapper.class);

            // initiate fragment
            init(view);

        } catch (ExceptionHandling exceptionHandling) {

        }
    }


    /**
     * Runs on return from the signature, fingerprint, camera and attachment screens. It copies
     * their shared results into the request the offline flag selects and colors each captured
     * item's label purple. A value is copied only when non-empty, so an empty holder leaves the
     * request as it was.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(personalImgBoolean){
            // turn item name to purple
            personalImgTextView.setTextColor(getResources().getColor(VERIFIED_PURPLE));
        }
        if (signatureBoolean) {
            // turn item name to purple
            signituareTextView.setTextColor(getResources().getColor(VERIFIED_PURPLE));
        }

        if(AppConstants.SIM_REGISTRATION_OFFLINE_FLAGE){

            if (!DetailesActivity.signature.equals("")) {
                // turn item name to purple
                signituareTextView.setTextColor(getResources().getColor(VERIFIED_PURPLE));

                HomeFragment.registrationPhotoRequest.setSignature(DetailesActivity.signature);
            }

            // Fingerprints are taken in a fixed order: FPMainActivity, then FingerprintActivity,
            // then the tablet capture, and the first non-empty one wins. Example: with fpImage and
            // tabletFP both set, fpImage is used.
            if (!FPMainActivity.fpImage.equals("")) {
                // turn item name to purple
                fingerPrintTextView.setTextColor(getResources().getColor(VERIFIED_PURPLE));

                HomeFragment.registrationPhotoRequest.setFingerPrint(FPMainActivity.fpImage);
            }else if(!FingerprintActivity.fpImageLKG.equals("")){
                // turn item name to purple

                fingerPrintTextView.setTextColor(getResources().getColor(VERIFIED_PURPLE));

                HomeFragment.registrationPhotoRequest.setFingerPrint(FingerprintActivity.fpImageLKG);
            }else if(!CaptureTestActivity.tabletFP.equals("")){

                fingerPrintTextView.setTextColor(getResources().getColor(VERIFIED_PURPLE));

                HomeFragment.registrationPhotoRequest.setFingerPrint(CaptureTestActivity.tabletFP);
            }
        }else
        {
            if (!DetailesActivity.signature.equals("")) {
                // turn item name to purple
                signituareTextView.setTextColor(getResources().getColor(VERIFIED_PURPLE));

                registrationRequest.setSignature(DetailesActivity.signature);
            }

            if (!FPMainActivity.fpImage.equals("")) {
                // turn item name to purple
                fingerPrintTextView.setTextColor(getResources().getColor(VERIFIED_PURPLE));

                registrationRequest.setFingerPrint(FPMainActivity.fpImage);
            }else if(!FingerprintActivity.fpImageLKG.equals("")){
                // turn item name to purple

                fingerPrintTextView.setTextColor(getResources().getColor(VERIFIED_PURPLE));

                registrationRequest.setFingerPrint(FingerprintActivity.fpImageLKG);
            }else if(!CaptureTestActivity.tabletFP.equals("")){

                fingerPrintTextView.setTextColor(getResources().getColor(VERIFIED_PURPLE));

                registrationRequest.setFingerPrint(CaptureTestActivity.tabletFP);
            }

        }

        // A non-empty attachment list turns the label purple; only reset sets it back to gray.
        if (HomePageActivity.allocateModelLists != null) {
            if (!HomePageActivity.allocateModelLists.isEmpty()) {
                // turn item name to purple

                moreTextView.setTextColor(getResources().getColor(VERIFIED_PURPLE));
            }
        }
    }


    /**
     * Reached directly and through onMyActivityResult. Before dispatching on the request code it
     * sets the activity's resources back to the language of DetailesActivity.sysLocale, which
     * happens for every result, cancelled ones included.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // localization
        Resources res = getActivity().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        String language = DetailesActivity.sysLocale.getLanguage();
        conf.locale = new Locale(language);
        res.updateConfiguration(conf, dm);


        if (requestCode == scanMSISDN) {
            // A null data leaves the field unchanged.
            if (data != null) {

                // The scanned text passes through AppUtils.replaceNumber before it fills the
                // field, and isValidInputs checks it like typed input.
                String msisdn = data.getStringExtra("SCAN_RESULT").toString();
                msisdn = AppUtils.replaceNumber(msisdn);
                msisdnEditText.setText(msisdn);
                Log.i("SCAN_RESULT", "SCAN_RESULT: " + data.getStringExtra("SCAN_RESULT"));
            }
        } else if(requestCode ==scanIMSI){
            if (data != null) {

                String imsi = data.getStringExtra("SCAN_RESULT").toString();
                imsi = AppUtils.replaceNumber(imsi);
                imsiEditText.setText(imsi);
                Log.i("SCAN_RESULT", "SCAN_RESULT: " + data.getStringExtra("SCAN_RESULT"));
            }
        }

        else if (requestCode == REQUEST_CODE_PERSONAL_IMG) {

         // A cancelled camera or a missing file leaves the photo unset, so validation still asks
         // for it.
         if (resultingFile != null && resultingFile.exists() && resultCode == Activity.RESULT_OK) {

            try {
                // The camera's larger gallery copy, if any, replaces the file before it is read.
                movingCapturedImageFromDCIMtoMerchandising();
                ExifInterface exif = new ExifInterface(resultingFile.getPath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                // Each EXIF orientation picks the second argument passed to
                // BitmapUtils.compressImage; orientations with no case leave encodedImage empty,
                // which isValidInputs treats as no photo.
                String encodedImage = "";
                switch (orientation) {
                    case ExifInterface.ORIENTATION_UNDEFINED:
                        encodedImage = BitmapUtils.compressImage(resultingFile.getPath(), 3);
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                        encodedImage = BitmapUtils.compressImage(resultingFile.getPath(), 1);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        encodedImage = BitmapUtils.compressImage(resultingFile.getPath(), 2);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        encodedImage = BitmapUtils.compressImage(resultingFile.getPath(), 2);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        encodedImage = BitmapUtils.compressImage(resultingFile.getPath(), 1);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        encodedImage = BitmapUtils.compressImage(resultingFile.getPath(), 1);
                        break;
                }
                personalImgTextView.setTextColor(getResources().getColor(VERIFIED_PURPLE));
                photoPersonalImg = encodedImage;
                // The photo goes into the photo request whatever the offline flag says; when that
                // flag is off, isValidInputs copies it into registrationRequest.
                HomeFragment.registrationPhotoRequest.setPersonalImg(photoPersonalImg);
                personalImgBoolean = true;
                // temp.jpg is removed only after encoding succeeds; on any exception the file
                // stays and the photo is not recorded.
                deletFile("temp.jpg", C.IMAGES_TEMP_DIRECTORY);
            } catch (Exception e) {
                e.toString();
            }
        }
    }
    }


    /**
     * Binds the form, loads the lookups, copies three AppPrefs flags into AppConstants and creates
     * fresh registrationRequest and HomeFragment.registrationPhotoRequest objects. Because both
     * requests are recreated here, rebuilding the view drops the inputs held in them earlier.
     */
    private void init(final View parent) throws ExceptionHandling {

        context = getContext();
        msisdnEditText = (EditText) parent.findViewById(R.id.etxt_msisdn);
        firstNameEditText = (EditText) parent.findViewById(R.id.etxt_full_name);
        imsiEditText = (EditText) parent.findViewById(R.id.etxt_imsi);
        emailEditText = (EditText) parent.findViewById(R.id.etxt_email);
        customerTypeSpinner = (Spinner) parent.findViewById(R.id.spinner_customer_type);
        fingerprintSpinner = (Spinner) parent.findViewById(R.id.spinner_fingerprint);

        // RadioButtons
        radioPrepaid = (RadioButton) parent.findViewById(R.id.radio_prepaid);
        radioPostpaid = (RadioButton) parent.findViewById(R.id.radio_postpaid);

        fillData();
        fillFingerprintSpinner();


        // The extra-fields flag hides name and email, which isValidInputs and prePareRequest then
        // skip, and relabels the button as next.
        AppConstants.SIM_REGISTRATION_EXTRA_FIELDS_FLAG = AppPrefs.getSimRegistrationExtraFieldsFlag(context);

        AppConstants.SIM_REGISTRATION_OFFLINE_FLAGE = AppPrefs.getOfflineRegistrationFlag(context);
        AppConstants.GPS_FLAG = AppPrefs.getGpsFlag(context);
        if(AppConstants.SIM_REGISTRATION_EXTRA_FIELDS_FLAG) {
            registrationBtn.setText(getResources().getString(R.string.button_labels_next));
            firstNameEditText.setVisibility(View.GONE);
            emailEditText.setVisibility(View.GONE);
            msisdnEditText.requestFocus();
            AppUtils.openKeyBoard();
        }else{
            firstNameEditText.requestFocus();
            registrationBtn.setText(getResources().getString(R.string.button_labels_register));
        }

        if (!"signature".equals(DetailesActivity.ME)) {
            AppUtils.openKeyBoard();
        }

        // Puts the cursor at the end of a field when it gains focus, for example after reset has
        // refilled MSISDN with its prefix.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    ((EditText) view).setSelection(((EditText) view).getText().length());

                }
            }
        };

        // Only the name field is filtered: letters and spaces only, at most 100 characters.
        firstNameEditText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(100)});
        firstNameEditText.setOnFocusChangeListener(onFocusChangeListener);
        emailEditText.setOnFocusChangeListener(onFocusChangeListener);
        msisdnEditText.setOnFocusChangeListener(onFocusChangeListener);
        imsiEditText.setOnFocusChangeListener(onFocusChangeListener);


        registrationRequest = new RegistrationRequest();
        // Created before validation, so an exception thrown there still leaves both requests in
        // place for onResume.
        HomeFragment.registrationPhotoRequest = new RegistrationPhotoRequest();
        // check Internet Connection
        validation(parent);
}

    /**
     * Below API 23 permissions are granted at install, so the camera opens at once; from API 23
     * the runtime check decides.
     */
    public void checkBuildVersion() {

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            checkPermission();

        } else {
            startCameraActivity(REQUEST_CODE_PERSONAL_IMG);
        }
    }




    /*****************************************************************
     * The following method checks the camera and storage permissions
     * before taking the personal photo
     ****************************************************************/
    public void checkPermission() {
        // All three permissions must already be granted to open the camera directly; if any one is
        // missing, all three are requested.
        Log.i(TAG, "Show button pressed. Checking permission.");

        // Check if the Camera and storage permissions have been granted
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            // Permission is already available, start camera
            startCameraActivity(REQUEST_CODE_PERSONAL_IMG);

        } else {
            // Permission is missing and must be requested.
            requestPermission();
        }
    }



    /**
     * Checks the form in stages, each run only when the previous one passed, and shows a Snackbar
     * for the first failure only. Passing stages also write into the request that the offline flag
     * selects: the photo and a copy of the attachment list. The name stage runs only without extra
     * fields; with them, the chain starts at the MSISDN.
     */
    private boolean isValidInputs() {
    boolean valid=false;
        if(!AppConstants.SIM_REGISTRATION_EXTRA_FIELDS_FLAG) {
            if (TextUtils.isEmpty(firstNameEditText.getText().toString().trim())) {
                Snackbar.make(getView(), R.string.toast_required_fill_full_name,
                        Snackbar.LENGTH_LONG).setAction("Action", null).show();
                firstNameEditText.requestFocus();
            } else if (firstNameEditText.getText().toString().length() < 10) {
                Snackbar.make(getView(), R.string.toast_required_fill_full_name_length,
                        Snackbar.LENGTH_LONG).setAction("Action", null).show();
                firstNameEditText.requestFocus();
            } else {
                valid = true;
            }
        }
        // valid is reset at the start of each stage, so it ends true only when this stage passes
        // as well.
        if(valid || AppConstants.SIM_REGISTRATION_EXTRA_FIELDS_FLAG){
                valid=false;
            if (TextUtils.isEmpty(msisdnEditText.getText().toString().trim())) {
                Snackbar.make(getView(), R.string.toast_required_fill_msisdn,
                        Snackbar.LENGTH_LONG).setAction("Action", null).show();
                msisdnEditText.requestFocus();

            } else if (msisdnEditText.getText().toString().length() < 13) {
                Snackbar.make(getView(), R.string.toast_required_fill_msisdn_length,
                        Snackbar.LENGTH_LONG).setAction("Action", null).show();
                msisdnEditText.requestFocus();

            }else if(!msisdnEditText.getText().toString().startsWith("96478")){
                Snackbar.make(getView(), R.string.toast_required_fill_msisdn_formate_registeration,
                        Snackbar.LENGTH_LONG).setAction("Action", null).show();
                msisdnEditText.requestFocus();
            }else {
                valid = true;
            }

        }
        if (valid) {
            valid=false;
            if (TextUtils.isEmpty(imsiEditText.getText().toString().trim())) {
                Snackbar.make(getView(), R.string.toast_required_iccid,
                        Snackbar.LENGTH_LONG).setAction("Action", null).show();
                imsiEditText.requestFocus();
            }else if(imsiEditText.getText().toString().length()<19){
                Snackbar.make(getView(), R.string.toast_required_fill_iccid_length, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                imsiEditText.requestFocus();
            }else if(!imsiEditText.getText().toString().startsWith("89964")){
                Snackbar.make(getView(), R.string.toast_required_fill_iccid_formate,
                        Snackbar.LENGTH_LONG).setAction("Action", null).show();
                imsiEditText.requestFocus();
            }
            else {
                valid=true;
            }
        }
        if (valid) {
            valid=false;
            if (TextUtils.isEmpty(photoPersonalImg)) {
                Snackbar.make(getView(), R.string.toast_required_fill_personal_img,
                        Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {

                if(AppConstants.SIM_REGISTRATION_OFFLINE_FLAGE){
                    HomeFragment.registrationPhotoRequest.setPersonalImg(photoPersonalImg);
                }else {
                    registrationRequest.setPersonalImg(photoPersonalImg);
                }
                valid=true;
            }
        }
        if(valid){

            valid=false;
            // The signature is checked in its shared holder and the fingerprint in the request,
            // where onResume puts it.
            if (DetailesActivity.signature.equals("")) {
                Snackbar.make(getView(), R.string.toast_required_sign,
                        Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {

                if(AppConstants.SIM_REGISTRATION_OFFLINE_FLAGE){
                    if(HomeFragment.registrationPhotoRequest.getFingerPrint() ==null){
                        Snackbar.make(getView(), R.string.toast_required_finger_print,
                                Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }else{
                        valid=true;
                    }
                }else {
                    if (registrationRequest.getFingerPrint() == null) {
                        Snackbar.make(getView(), R.string.toast_required_finger_print,
                                Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }else{
                        valid = true;
                    }
                }

            }
        }
        if(valid){
            valid = false;
            // An empty shared list stops registration here; otherwise a copy, not the shared list,
            // goes into the request.
            if (HomePageActivity.allocateModelLists.size() == 0) {
                Snackbar.make(getView(), R.string.toast_required_fill_attached_img,
                        Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                photoList=new ArrayList<>();
                photoList.addAll(HomePageActivity.allocateModelLists);
                if(AppConstants.SIM_REGISTRATION_OFFLINE_FLAGE){
                    HomeFragment.registrationPhotoRequest.setAttachments(photoList);
                }else {
                    registrationRequest.setAttachments(photoList);
                }
                valid = true;
            }
        }

    return valid;
    }

    /**
     * fill customer Type Spinner
     */
    private void fillCustomerTypeySpinner() {
        // Keeps one adapter across calls, and later calls replace its contents and notify it; a
        // null lookup list leaves the spinner as it was.
        if (customerTypeList != null) {
            if (lookupAdapter == null) {
                lookupAdapter = new LookupAdapter(context, R.layout.item_lookup, customerTypeList);
            } else {
                lookupAdapter.clear();
                lookupAdapter.addAll(customerTypeList);
                lookupAdapter.notifyDataSetChanged();
            }

            customerTypeSpinner.setAdapter(lookupAdapter);
        }
    }

    /**
     * fill fingerprint device Spinner
     */
    private void fillFingerprintSpinner() {
            // Entries come from R.array.fingerprint_array in order, and the same layout serves the
            // closed spinner and its dropdown.
            List<String> fingerprintList = new ArrayList<String>();
            String[] fingerprintArray = getResources().getStringArray(R.array.fingerprint_array);
            for (int i = 0; i < fingerprintArray.length; i++) fingerprintList.add(i,fingerprintArray[i]);
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.item_lookup, fingerprintList);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.item_lookup);
            fingerprintSpinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Walks the contract lookup: id "4" checks the prepaid button and id "5" sets the postpaid
     * button unchecked; other ids change nothing, and a null list leaves both buttons as the
     * layout set them.
     */
    private void fillContractType() {
        if (contractTypeList != null) {

            for(int i=0;i<contractTypeList.size();i++){

                switch (contractTypeList.get(i).getId()){

                    case "4":
                        radioPrepaid.setChecked(true);
                        break;
                    case "5":
                        radioPostpaid.setChecked(false);
                        break;
                }

            }
        }
    }
    /**
     * Allow only letters and spaces in the full name
     */
    private InputFilter filter = new InputFilter() {


        // Returns null to accept the input as it is; otherwise returns only its letters and
        // spaces. Example: pasting "Ali2 B" inserts "Ali B". Spanned input gets a SpannableString
        // that keeps the source's spans.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            boolean keepOriginal = true;
            StringBuilder sb = new StringBuilder(end - start);
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (String.valueOf(c).matches("[\\p{Alpha}]*") || String.valueOf(c).matches(" ")) sb.append(c);
                else keepOriginal = false;
            }
            if (keepOriginal) return null;
            else {
                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(sb);
                    TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, sp, 0);
                    return sp;
                } else return sb;
            }
        }
    };


    /**
     * Passes only the photo request, which must be Serializable for putSerializable;
     * registrationRequest stays reachable through its static field.
     */
    public void openNextFragment(){
        Bundle bundle = new Bundle();
        bundle.putSerializable("registrationPhotoRequest", HomeFragment.registrationPhotoRequest);
        gotoFragment(new CustomerDetailsFragment(),getActivity().getSupportFragmentManager(),bundle);
    }

    /**
     * Fills registrationRequest from the form just before sending; photo, signature, fingerprint
     * and attachments have already been set by onResume and isValidInputs.
     * checkForPhoneStatePermission runs partway through and either sets the device identifiers or
     * only changes phonePermission.
     */
    public void prePareRequest(){

        // first name , email
        if(!AppConstants.SIM_REGISTRATION_EXTRA_FIELDS_FLAG) {
            registrationRequest.setFullName(firstNameEditText.getText().toString().trim());
            if (TextUtils.isEmpty(emailEditText.getText().toString().trim())) {
                // A blank email is sent as null, not as an empty string.
                registrationRequest.setEmail(null);
            } else {
                registrationRequest.setEmail(emailEditText.getText().toString().trim());
            }
        }
        checkForPhoneStatePermission();
        int versioncode= AppUtils.getVersionCode(ZainApplication.getInstance().getApplicationContext());
        registrationRequest.setMobileVersion(""+versioncode);

        registrationRequest.setId(posProfile.getId());
        registrationRequest.setSimMsisdn(msisdnEditText.getText().toString().trim());
        registrationRequest.setIccid(imsiEditText.getText().toString().trim());

        // Customer type field
        Integer keyIndex = customerTypeSpinner.getSelectedItemPosition();
        // Without the customer type lookup the spinner is empty and no type is sent.
        if (customerTypeList != null) {
            registrationRequest.setCustomerType(customerTypeList.get(keyIndex).getId());
        }

        // If neither radio button is checked, the contract type keeps its earlier value.
        if (radioPrepaid.isChecked()) {
            registrationRequest.setContractType("4");
        } else if (radioPostpaid.isChecked()) {
            registrationRequest.setContractType("5");
        }
        registrationRequest.setExtraFieldsFlag(AppPrefs.getExtraFieldsFlag(context));
    }


    /**
     * Follows the same branching as the register button's last step, but without validation, the
     * GPS check or the phone-permission gate.
     */
    public void sendTesting(){

        if (AppConstants.SIM_REGISTRATION_EXTRA_FIELDS_FLAG) {
            openNextFragment();
        }
        else {
            try {
                sendRequest();
            } catch (ExceptionHandling exceptionHandling) {

            }
        }
    }
    /**
     * Fills registrationRequest with fixed literal values in place of the form, except the
     * customer and contract types, which still come from the spinner and radio buttons.
     */
    public void prePareTestingRequest(){

        // first name , email
        if(!AppConstants.SIM_REGISTRATION_EXTRA_FIELDS_FLAG) {
            registrationRequest.setFullName("Sample Subscriber");
            registrationRequest.setEmail("sample.subscriber@mail.example");
        }
        checkForPhoneStatePermission();

        registrationRequest.setId(posProfile.getId());
        registrationRequest.setSimMsisdn("9647811111111");
        registrationRequest.setIccid("8996411111111111111");

        int versioncode= AppUtils.getVersionCode(ZainApplication.getInstance().getApplicationContext());
        registrationRequest.setMobileVersion(""+versioncode);

        // Customer type field
        Integer keyIndex = customerTypeSpinner.getSelectedItemPosition();
        // Without the customer type lookup the spinner is empty and no type is sent.
        if (customerTypeList != null) {
            registrationRequest.setCustomerType(customerTypeList.get(keyIndex).getId());
        }

        if (radioPrepaid.isChecked()) {
            registrationRequest.setContractType("4");
        } else if (radioPostpaid.isChecked()) {
            registrationRequest.setContractType("5");
        }
        registrationRequest.setExtraFieldsFlag(AppPrefs.getExtraFieldsFlag(context));
        // One AllocateModel instance is added three times, so all three attachment entries are the
        // same object.
        AllocateModel model=new AllocateModel();
        model.setAttached(getString(R.string.registration_request_personalImage));
        photoList=new ArrayList<>();
        photoList.add(model);
        photoList.add(model);
        photoList.add(model);
        if(AppConstants.SIM_REGISTRATION_OFFLINE_FLAGE){
            // The same string resource fills the photo, signature and fingerprint.
            HomeFragment.registrationPhotoRequest.setPersonalImg(getString(R.string.registration_request_personalImage));
            HomeFragment.registrationPhotoRequest.setSignature(getString(R.string.registration_request_personalImage));
            HomeFragment.registrationPhotoRequest.setFingerPrint(getString(R.string.registration_request_personalImage));
            HomeFragment.registrationPhotoRequest.setAttachments(photoList);
        }else {
            registrationRequest.setPersonalImg(getString(R.string.registration_request_personalImage));
            registrationRequest.setSignature(getString(R.string.registration_request_personalImage));
            registrationRequest.setFingerPrint(getString(R.string.registration_request_personalImage));
            registrationRequest.setAttachments(photoList);
        }

    }

    /**
     * Posts registrationRequest as JSON through RegistrationWebService on a GetWebserviceTask and
     * handles the outcome in its callbacks. Exceptions while starting the task are rethrown as
     * ExceptionHandling; failures inside the callbacks go to onResponseReady.exceptionHandler.
     */
    public void sendRequest() throws ExceptionHandling{
        try {
            // Without a cancel option, the form cannot be used again while the call runs.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.wait_msg));
            progressDialog.setCancelable(false);
            progressDialog.show();
            new GetWebserviceTask(getActivity(), RegistrationWebService.class) {

                @Override
                public void onResponseReady(final Object response) {
                    super.onResponseReady(response);
                    // When isDestroyed is true the response is dropped entirely, and the progress
                    // dialog is left as it is.
                    if (!isDestroyed) {
                        {
                            if (response != null) {
                                // A String response is parsed as the server's JSON; a
                                // ResponseWrapper is passed on unchanged to onResponseReady.
                                if (response instanceof String) {
                                    try {
                                        // The shared attachment list is cleared before parsing;
                                        // the request keeps its own copy in photoList.
                                        HomePageActivity.allocateModelLists.clear();
                                        RegistrationResponse registrationResponse = JsonUtils.toJavaObject(response.toString(), RegistrationResponse.class);
                                        if (AppConstants.SIM_REGISTRATION_OFFLINE_FLAGE) {

                                            HomeFragment.registrationPhotoRequest.setTransactionId(registrationResponse.getTransactionId());
                                            HomeFragment.registrationPhotoRequest.setExtraFieldsFlag(AppPrefs.getExtraFieldsFlag(context));
                                            // offline flag "0": the photos are sent right away
                                            HomeFragment.registrationPhotoRequest.setOfflineFlag("0");
                                            // A separate copy keyed by the new transaction id is
                                            // stored in AppPrefs and sent, so reset, which
                                            // replaces the shared photo request when OK is tapped,
                                            // does not touch what is being sent.
                                            RegistrationPhotoRequest registration_cloned = new RegistrationPhotoRequest();
                                            registration_cloned.setTransactionId(registrationResponse.getTransactionId());
                                            registration_cloned.setExtraFieldsFlag(AppPrefs.getExtraFieldsFlag(context));
                                            registration_cloned.setPersonalImg(HomeFragment.registrationPhotoRequest.getPersonalImg());
                                            registration_cloned.setSignature(HomeFragment.registrationPhotoRequest.getSignature());
                                            registration_cloned.setFingerPrint(HomeFragment.registrationPhotoRequest.getFingerPrint());
                                            registration_cloned.setAttachments(HomeFragment.registrationPhotoRequest.getAttachments());

                                            registration_cloned.setOfflineFlag("0");
                                            AppPrefs.setPhotoRequest(getContext(), JsonUtils.toJsonString(registration_cloned));
                                            try {
                                                sendPhotoRequest(RegistrationPhotoWebService.class,registration_cloned,C.IMAGES_REQUEST_DIRECTORY);
                                                Log.d("secondreq" ,"success");

                                            } catch (ExceptionHandling exceptionHandling) {
                                                Log.d("secondreq" ,"excption");
                                                exceptionHandling.toString();
                                                // If the photo send cannot be started, the copy is
                                                // saved to external storage and PhotosRequestService
                                                // is started; AppConstants.THREAD_RUNNING, set here,
                                                // keeps this code from starting it a second time.
                                                AppUtils.saveImageInExternal(registration_cloned,C.IMAGES_REQUEST_DIRECTORY);
                                                if(!AppConstants.THREAD_RUNNING) {
                                                    getActivity().startService(new Intent(ZainApplication.getInstance().getApplicationContext(), PhotosRequestService.class));
                                                    AppConstants.THREAD_RUNNING = true;
                                                }
                                            }

                                        }

                                        // The server's message is shown in both modes, and tapping
                                        // OK clears the form for the next registration.
                                        errorDialog = new CustomDialog(getActivity());
                                        errorDialog.setTitle(getString(R.string.title_activity_register_new_sim));
                                        errorDialog.setMessage(registrationResponse.getMessage());
                                        errorDialog.show();
                                        progressDialog.dismiss();
                                        errorDialog.setCancelable(false);
                                        errorDialog.getOkButton().setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                errorDialog.dismiss();
                                                reset();
                                            }
                                        });
                                    } catch (Exception e) {
                                        // A parse or display failure is reported, and in offline
                                        // mode the shared photo request is queued for
                                        // PhotosRequestService the same way.
                                        e.toString();
                                        progressDialog.dismiss();
                                        onResponseReady.exceptionHandler(e);
                                        if(AppConstants.SIM_REGISTRATION_OFFLINE_FLAGE) {
                                            AppUtils.saveImageInExternal(HomeFragment.registrationPhotoRequest, C.IMAGES_REQUEST_DIRECTORY);
                                            if(!AppConstants.THREAD_RUNNING) {
                                                getActivity().startService(new Intent(ZainApplication.getInstance().getApplicationContext(), PhotosRequestService.class));
                                                AppConstants.THREAD_RUNNING = true;
                                            }
                                        }
                                    }

                                } else if (response instanceof ResponseWrapper) {
                                    progressDialog.dismiss();
                                    onResponseReady.onResponseReady(response);

                                }
                            } else {
                                // no response received
                                progressDialog.dismiss();
                                errorDialog = new CustomDialog(getActivity());
                                errorDialog.setTitle(getString(R.string.titles_dialog_general_error));
                                errorDialog.setMessage(getResources().getString(R.string.unknown_error));
                                errorDialog.show();
                                errorDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        errorDialog.dismiss();
                                    }
                                });
                            }
                        }
                    }}
                // Called by the task when the call itself fails: the progress dialog closes, the
                // shared handler reports the error, and the message is written with the current
                // time through AppUtils.writeExceptionsFile.
                @Override
                public void exceptionHandler(Exception exception) {
                    progressDialog.dismiss();

                    onResponseReady.exceptionHandler(exception);
                    AppUtils.writeExceptionsFile("Exception" + new Date(), "zain_iraq", exception.getMessage());
                }


            }.execute(JsonUtils.toJsonString(registrationRequest));

        } catch (Exception e) {
            throw new ExceptionHandling(e.toString());
        }

    }

    /**
     * Clears the form and every shared capture result, so onResume does not mark old data again.
     * The MSISDN and ICCID fields are refilled with their required prefixes rather than emptied,
     * and the hidden name field is cleared too. registrationRequest itself is kept with its
     * fingerprint cleared; registrationPhotoRequest is replaced.
     */
    private void reset() {
        // Focus goes to the first visible field: the name without extra fields, the MSISDN with
        // them.
        if(!AppConstants.SIM_REGISTRATION_EXTRA_FIELDS_FLAG) {
            firstNameEditText.requestFocus();
        }else{
            msisdnEditText.requestFocus();
        }
        firstNameEditText.setText("");
        msisdnEditText.setText("96478");

        imsiEditText.setText("89964");
        emailEditText.setText("");
        photoPersonalImg = "";
        DetailesActivity.signature = "";
        FPMainActivity.fpImage = "";
        FingerprintActivity.fpImageLKG = "";
        CaptureTestActivity.tabletFP = "";
        // Clearing it makes isValidInputs ask for a fingerprint again on the online path; the
        // offline path checks the replaced photo request.
        registrationRequest.setFingerPrint(null);
        personalImgBoolean = false;
        customerTypeSpinner.setSelection(0);
        fingerprintSpinner.setSelection(0);
        // change back to gray
        personalImgTextView.setTextColor(getResources().getColor(VERIFIED_GRAY));
        signituareTextView.setTextColor(getResources().getColor(VERIFIED_GRAY));
        fingerPrintTextView.setTextColor(getResources().getColor(VERIFIED_GRAY));
        moreTextView.setTextColor(getResources().getColor((VERIFIED_GRAY)));

        radioPrepaid.setChecked(true);
        radioPostpaid.setChecked(false);
        HomePageActivity.allocateModelLists.clear();
        HomeFragment.registrationPhotoRequest = new RegistrationPhotoRequest();
        AppUtils.openKeyBoard();
    }

    /**
     * ImageController entry point: results that DetailesActivity passes here are handled exactly
     * like the fragment's own.
     */
    @Override
    public void onMyActivityResult(int requestCode, int resultCode, Intent data) {
        this.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * The host must be a DetailesActivity; any other activity makes this cast throw
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((DetailesActivity) activity).setImageController1(this);
    }



    /**
     * This method requests the camera and external storage permissions.
     */
    private void requestPermission() {
        Log.i(TAG, "CAMERA permission has NOT been granted. Requesting permission.");

        // Both branches request all three permissions at once; the rationale case only adds a log
        // line.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.CAMERA) ||
                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.i(TAG, "Displaying camera permission rationale to provide additional context.");
            requestPermissions(PERMISSIONS_REQ, REQUEST_CAMERA);

        } else {

            // Camera permission has not been granted yet. Request it directly.
            requestPermissions(PERMISSIONS_REQ, REQUEST_CAMERA);
        }
    }

    /**
     * Handles the confirm dialog's buttons: negative finishes the host activity, positive only
     * closes the dialog; other views are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_negative:
                getActivity().finish();
                confirmDialog.dismiss();
                break;
            case R.id.btn_positive:
                confirmDialog.dismiss();
                break;


        }
    }

    /**
     * Below API 23 nothing runs and phonePermission keeps its value. With the permission granted
     * it reads the device identifiers at once; otherwise it sets phonePermission false and asks,
     * showing an explanation dialog first when the system says one should be shown.
     */
    private void checkForPhoneStatePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check Permissions Now
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // ask for permission
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.READ_PHONE_STATE)) {
                    phonePermission = false;
                    showPermissionMessage();
                } else {
                    phonePermission = false;
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                            REQUEST_PHONE_STATE);
                }
            } else {
                getDeviceImei();
                phonePermission =true;
            }
        }
    }
        /**
         * Needs READ_PHONE_STATE, so it is called only after that grant is confirmed. The device
         * id is written even when null, while a null SIM serial leaves the earlier device ICCID on
         * the shared request.
         */
        public void getDeviceImei() {
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            String SERIALNumber = telephonyManager.getDeviceId();
            String IMSI = telephonyManager.getSimSerialNumber();
            registrationRequest.setDeviceSerial(SERIALNumber);
            if(IMSI != null) {
                registrationRequest.setDeviceIccid(IMSI);
            }
        }
    /**
     * The permission request starts only when Okay is tapped, and the answer arrives in
     * onRequestPermissionsResult under REQUEST_PHONE_STATE.
     */
    private void showPermissionMessage() {
        new AlertDialog.Builder(context)
                .setTitle("Read phone state")
                .setMessage("This app requires the permission to read phone state to continue")
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                                REQUEST_PHONE_STATE);
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CAMERA: {
                // The camera opens only if the first two entries, CAMERA and
                // WRITE_EXTERNAL_STORAGE in PERMISSIONS_REQ order, were granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startCameraActivity(REQUEST_CODE_PERSONAL_IMG);
                } else {
                    Toast.makeText(context, "Unable to continue without granting permission", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            case REQUEST_PHONE_STATE:
                // A grant reads the device identifiers at once; a denial shows a toast and keeps
                // sending blocked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getDeviceImei();
                    phonePermission = true;

                }else {
                    Toast.makeText(context, "Unable to continue without granting permission", Toast.LENGTH_SHORT).show();
                    phonePermission = false;
                }
                break;

            default:
                // Other request codes go to the base fragment.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Loads both lookups by their type keys, then refreshes the customer type spinner and the
     * contract radio buttons; it runs from init and again when the presenter calls
     * navigateToRegistrationFragment.
     */
    public void fillData(){
        customerTypeList =  GetLookupType.getLookupType(context, "customer_type");
        contractTypeList =  GetLookupType.getLookupType(context, "contract_type");
       fillCustomerTypeySpinner();
        fillContractType();
    }
    @Override
     public void navigateToRegistrationFragment() {
        fillData();}

    /**
     * These presenter callbacks take no action in this fragment.
     */
    @Override
    public void navigateToCustomerDetailsFragment() {

    }

    @Override
    public void setData() {

    }
}
