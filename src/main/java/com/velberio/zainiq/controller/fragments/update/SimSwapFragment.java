/*
 * Collects a subscriber's name, phone number and SIM card number, along with a personal photo, a
 * signature, a fingerprint and attachments, then posts them as one JSON request through
 * SimSwapWebService and shows the server's message. The barcode scanner and the camera report back
 * through onActivityResult. The signature, fingerprint and attachment screens leave their results
 * in static fields of other activities, and onResume copies those into the shared static
 * simSwapRequest. init must run before onResume or any button handler, because it binds the edit
 * texts and creates simSwapRequest. isValidInputs gates prePareRequest and sendRequest, and reset
 * clears both the form and the shared capture fields so the next customer starts empty.
 */
package com.velberio.zainiq.controller.fragments.update;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.velberio.zainiq.controller.server.model.RegistrationResponse;
import com.velberio.zainiq.controller.server.model.ResponseWrapper;
import com.velberio.zainiq.controller.server.model.SIMSwapRequest;
import com.velberio.zainiq.controller.server.webservices.SimSwapWebService;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.controller.utils.BitmapUtils;
import com.velberio.zainiq.controller.utils.Connectivity;
import com.velberio.zainiq.controller.utils.GPSTracker;
import com.velberio.zainiq.controller.utils.JsonUtils;
import com.velberio.zainiq.controller.values.C;
import com.velberio.zainiq.model.AppPrefs;
import com.velberio.zainiq.mvp.simSwap.SimSwapPresenter;
import com.velberio.zainiq.mvp.simSwap.SimSwapPresenterImpl;
import com.velberio.zainiq.mvp.simSwap.SimSwapView;
import com.velberio.zainiq.view.adapters.LookupAdapter;
import com.velberio.zainiq.view.customcontrols.CustomAlertDialog;
import com.velberio.zainiq.view.customcontrols.CustomDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implements ImageController so the hosting DetailesActivity can forward activity results,
 * OnClickListener for the confirm dialog buttons, and SimSwapView for the presenter, whose
 * callbacks are empty here.
 */
public class SimSwapFragment extends BaseFragment implements ImageController, View.OnClickListener, SimSwapView, ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String TAG = SimSwapFragment.class.getSimpleName();
    /**
     * Action of the broadcast PendingIntent built in onCreate and handed to
     * UsbManager.requestPermission for every USB device that checkUSBDevice visits.
     */
    private static final String ACTION_USB_PERMISSION = "com.velberio.zainiq.controller.activities.USB_PERMISSION";
    private final int PERMISSIONS_REQUEST = 1;
    /**
     * Request code for the runtime permission dialog; REQUEST_CODE_PERSONAL_IMG is the separate
     * code for the camera result.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_CODE_PERSONAL_IMG = 3;
    /**
     * Order matters: onRequestPermissionsResult tests grantResults[0] and grantResults[1], which
     * are CAMERA and WRITE_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_REQ = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    protected ProgressDialog progressDialog;
    private LookupAdapter lookupAdapter;
    /**
     * Static, so it outlives this instance and is shared with any code that reads
     * SimSwapFragment.simSwapRequest; init and reset replace it with a fresh object.
     */
    public static SIMSwapRequest simSwapRequest;
    private List<AllocateModel> photoList;
    /**
     * Set once a camera result has been processed, so onResume keeps the photo label purple; reset
     * clears it.
     */
    private boolean personalImgBoolean = false;
    public boolean signatureBoolean = false;
    /**
     * Stays true until validation has created the presenter while an internet connection was
     * present.
     */
    public boolean data = true;
    int integer = 490;
    private  TextView personalImgTextView, signituareTextView, fingerPrintTextView, moreTextView;
    private EditText firstNameEditText, secondNameEditText, lastNameEditText, msisdnEditText, imsiEditText;
    private Button resetBtn, registrationBtn;
    /**
     * Base64 text of the compressed camera photo; an empty value means no photo, which
     * isValidInputs rejects.
     */
    private String photoPersonalImg = "";
    private PosProfileWrapper posProfile;
    private CustomDialog dialogGPS;
    private Context context;
    private PendingIntent mPermissionIntent;
    private GPSTracker gpsTracker;
    private TextView scanMSISDNBtn, scanIMSIBtn;
    /**
     * Request codes for the barcode scanner; onActivityResult unboxes them to compare with the int
     * request code, so 1 and 2 must stay distinct from REQUEST_CODE_PERSONAL_IMG (3).
     */
    private Integer scanMSISDN = 1, scanIMSI = 2;
    private SimSwapPresenter simSwapPresenter;
    private List<LookupResponse> reasonTypeList;
    private CustomAlertDialog confirmDialog;
    private String location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("create-view = ", "*****************************************");
        View InputFragmentView = inflater.inflate(R.layout.fragment_sim_swap, container, false);

        personalImgTextView = (TextView) InputFragmentView.findViewById(R.id.txt_personalImg);
        signituareTextView = (TextView) InputFragmentView.findViewById(R.id.txt_signature);
        fingerPrintTextView = (TextView) InputFragmentView.findViewById(R.id.txt_finger_print);
        moreTextView = (TextView) InputFragmentView.findViewById(R.id.txt_more);
        resetBtn = (Button) InputFragmentView.findViewById(R.id.buttonReset);
        registrationBtn = (Button) InputFragmentView.findViewById(R.id.buttonRegister);

        scanMSISDNBtn = (TextView) InputFragmentView.findViewById(R.id.scanMSISDN);
        scanIMSIBtn = (TextView) InputFragmentView.findViewById(R.id.scanIMSI);


        // The photo goes through checkBuildVersion so that runtime permissions are checked on API
        // 23 and later before the camera starts.
        personalImgTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBuildVersion();
            }
        });

        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Attachments are collected in AttachmentsActivity, and the Type extra names this
                // flow; onResume sees the result through HomePageActivity.allocateModelLists.
                Intent intent = new Intent(getActivity(), AttachmentsActivity.class);
                intent.putExtra("Type", "SimSwap");
                startActivity(intent);
            }
        });

        fingerPrintTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tablet flag selects the built-in capture screen; otherwise checkUSBDevice
                // looks for an external USB reader.
                if (AppConstants.Tablet) {
                    Intent intent = new Intent(context, CaptureTestActivity.class);
                    intent.putExtra("Type", "simSwap");
                    context.startActivity(intent);
                } else checkUSBDevice();
            }
        });

        signituareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When this fragment returns, onResume copies a non-empty
                // DetailesActivity.signature into the request.
                gotoFragment(new SignatureFragment(), getActivity().getSupportFragmentManager());
            }
        });
        scanMSISDNBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanMSISDN();
            }
        });
        scanIMSIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanIMSI();
            }
        });

        registrationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a full pass of isValidInputs leads to prePareRequest. isValidInputs has
                // already placed the photo and attachments in simSwapRequest, and prePareRequest
                // adds the text fields. A failure inside sendRequest is rethrown as
                // ExceptionHandling and ends in this catch.
                if (isValidInputs()) {
                    prePareRequest();
                    try {
                        sendRequest();
                    } catch (Exception e) {
                    }
                }
            }
        });

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
                HomePageActivity.allocateModelLists.clear();
            }
        });

        return InputFragmentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // UsbManager broadcasts this intent with the user's answer to the USB permission prompt;
        // the flags are 0.
        mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
        dialogGPS = new CustomDialog(context);
        // init reads DetailesActivity.ME, and with "simSwap" set here it opens the soft keyboard.
        DetailesActivity.ME = "simSwap";


    }

    /**
     * Walks the connected USB devices, asking permission for each one it visits, and stops at the
     * first whose product name matches one of the two supported readers. After the loop, vendor,
     * Product and productName describe the matching device, or the last one visited if none
     * matched. With no devices they stay 0, 0 and "", which falls through to the device-not-found
     * toast. Any exception goes to AppUtils.writeExceptionsFile instead of reaching the caller.
     */
    public void checkUSBDevice() {
        try {
            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
            int vendor = 0;
            int Product = 0;
            String productName = "";

            while (deviceIterator.hasNext()) {
                UsbDevice device = deviceIterator.next();

                String result = "";

                manager.requestPermission(device, mPermissionIntent);

                String deviceName = device.getDeviceName();
                int deviceID = device.getDeviceId();
                vendor = device.getVendorId();
                Product = device.getProductId();
                int Class = device.getDeviceClass();
                int Subclass = device.getDeviceSubclass();
                // getProductName can return null; String.valueOf turns that into the text "null",
                // so the contains checks never see a null.
                productName = String.valueOf(device.getProductName());

                result = result + "Device ID = " + deviceID + "\n";
                result = result + "Vendor ID = " + vendor + "\n";
                result = result + "Product ID = " + Product + "\n";
                result = result + "Device Class = " + Class + "\n";
                result = result + "Subclass = " + Subclass + "\n";
                result = result + "Device Name = " + device.getDeviceName() + "\n";
                result = result + "Class = " + device.getClass() + "\n";
                // The first fingerprint reader found is the one used.
                if (productName.contains("Futronic Fingerprint Scanner 2.0") || productName.contains("STM32 Mass Storage")) {
                    break;
                }
            }

            Intent intent = null;
            if (vendor==AppConstants.LKG_DEVICE)
                    {}else
                        {}
            UsbDeviceDataExchangeImpl.IsFutronicDevice(vendor,Product);
            // Example: a single device named "STM32 Mass Storage" breaks the loop and selects
            // com.velberio.lkg_fs200fingerprint.FingerprintActivity.
            if (productName.contains("Futronic Fingerprint Scanner 2.0")) {
                intent = new Intent(context, FPMainActivity.class);
            } else
            if (productName.contains("STM32 Mass Storage")) {
                intent = new Intent(context, com.velberio.lkg_fs200fingerprint.FingerprintActivity.class);
            }
        else   Toast.makeText(context, context.getResources().getString(R.string.deviceNotFound), Toast.LENGTH_LONG).show();
            // intent stays null when no reader matched, so in that case only the toast is shown.
            if (intent != null) {
                intent.putExtra("Type", "simSwap");
                context.startActivity(intent);
            }
        } catch (Exception exc) {
            AppUtils.writeExceptionsFile("exce" + new Date(), "zainnnnn", exc.getMessage());
        }
    }

    /**
     * Opens the ZXing CaptureActivity for a result; the key becomes the request code that
     * onActivityResult uses to pick the target field.
     */
    private void scan(Integer key) {
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        startActivityForResult(intent, key);
    }

    public void scanMSISDN() {
        scan(scanMSISDN);
    }

    public void scanIMSI() {
        scan(scanIMSI);
    }

    /**
     * Creates SimSwapPresenterImpl while data is true. data is cleared only when Connectivity
     * reports a connection, which also sets ZainApplication.IS_CONNECTED, so offline it stays
     * true. Any exception is wrapped in ExceptionHandling carrying its toString text.
     */
    private void validation(View view) throws ExceptionHandling {
        try {
            if (data) {
                simSwapPresenter = new SimSwapPresenterImpl(this, context);
                if (Connectivity.isInternetConnected(ZainApplication.getInstance().getApplicationContext())) {
                    ZainApplication.IS_CONNECTED = true;
                    data = false;
                }


            }
        } catch (Exception e) {
            throw new ExceptionHandling(e.toString());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // The POS profile is stored as JSON in AppPrefs; prePareRequest sends its id with
            // every request.
            posProfile = JsonUtils.toJavaObject(AppPrefs.getPOS(getActivity()), PosProfileWrapper.class);
            // init binds the edit texts that onResume and the button listeners rely on.
            init(view);
        } catch (ExceptionHandling exceptionHandling) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each capture screen reports through a static field. A non-empty value both colours the
        // label and copies the data into simSwapRequest, so returning to this fragment is what
        // attaches it to the request.
        if (!DetailesActivity.signature.equals("")) {
            signituareTextView.setTextColor(getResources().getColor(R.color.app_purple));
            simSwapRequest.setSignature(DetailesActivity.signature);
        }
        if (personalImgBoolean) {
            personalImgTextView.setTextColor(getResources().getColor(R.color.app_purple));
        }
        if (signatureBoolean) {
            signituareTextView.setTextColor(getResources().getColor(R.color.app_purple));
        }
        // Only one fingerprint source is used, in this order: FPMainActivity.fpImage, then
        // FingerprintActivity.fpImageLKG, then CaptureTestActivity.tabletFP. An earlier non-empty
        // value hides the later ones.
        if (!FPMainActivity.fpImage.equals("")) {
            fingerPrintTextView.setTextColor(getResources().getColor(R.color.app_purple));
            simSwapRequest.setFingerPrint(FPMainActivity.fpImage);
        } else
        if (!FingerprintActivity.fpImageLKG.equals("")) {
            fingerPrintTextView.setTextColor(getResources().getColor(R.color.app_purple));
            simSwapRequest.setFingerPrint(FingerprintActivity.fpImageLKG);
        } else
            if (!CaptureTestActivity.tabletFP.equals("")){
            fingerPrintTextView.setTextColor(getResources().getColor(R.color.app_purple));
            simSwapRequest.setFingerPrint(CaptureTestActivity.tabletFP);
        }

        // Attachments are only reflected in the label here; isValidInputs copies the list into the
        // request at submit time.
        if (HomePageActivity.allocateModelLists != null && !HomePageActivity.allocateModelLists.isEmpty()) {
            moreTextView.setTextColor(getResources().getColor(R.color.app_purple));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before any result is handled, the resources' locale is set to the language of
        // DetailesActivity.sysLocale, so strings loaded afterwards use that language.
        Resources res = getActivity().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        String language = DetailesActivity.sysLocale.getLanguage();
        conf.locale = new Locale(language);
        res.updateConfiguration(conf, dm);

        if (requestCode == scanMSISDN) {
            // A null data intent, as when the scanner is cancelled, leaves the field unchanged.
            if (data != null) {
                // SCAN_RESULT is the ZXing extra that holds the decoded text; it passes through
                // AppUtils.replaceNumber before it reaches the field.
                String msisdn = data.getStringExtra("SCAN_RESULT").toString();
                msisdn = AppUtils.replaceNumber(msisdn);
                msisdnEditText.setText(msisdn);
                Log.i("SCAN_RESULT", "SCAN_RESULT: " + data.getStringExtra("SCAN_RESULT"));
            }
        } else if (requestCode == scanIMSI) {
            if (data != null) {
                // The scanned value lands in imsiEditText, which prePareRequest sends as the
                // ICCID.
                String imsi = data.getStringExtra("SCAN_RESULT").toString();
                imsi = AppUtils.replaceNumber(imsi);
                imsiEditText.setText(imsi);
                Log.i("SCAN_RESULT", "SCAN_RESULT: " + data.getStringExtra("SCAN_RESULT"));
            }
        } else if (requestCode == REQUEST_CODE_PERSONAL_IMG) {
            // resultingFile must exist, because a cancelled camera leaves no file.
            if (resultingFile != null &&
                    resultingFile.exists() && resultCode == Activity.RESULT_OK) {
                try {
                    // The camera's larger gallery copy, if any, replaces the file before it is
                    // read; temp.jpg is deleted from the temporary images directory afterwards.
                    movingCapturedImageFromDCIMtoMerchandising();
                    // The EXIF orientation selects the second argument for
                    // BitmapUtils.compressImage. Undefined uses 3; normal, rotate 90 and rotate
                    // 270 use 1; horizontal flip and rotate 180 use 2.
                    ExifInterface exif = new ExifInterface(
                            resultingFile.getPath());
                    int orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                    String base64 = "";
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_UNDEFINED:
                            base64 = BitmapUtils.compressImage(resultingFile.getPath(), 3);

                            break;
                        case ExifInterface.ORIENTATION_NORMAL: //1st - no need to rotate

                            base64 = BitmapUtils.compressImage(resultingFile.getPath(), 1);

                            break;
                        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: //2nd - need to flip horizontally

                            base64 = BitmapUtils.compressImage(resultingFile.getPath(), 2);

                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180: //3rd - rotate 180

                            base64 = BitmapUtils.compressImage(resultingFile.getPath(), 2);

                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90: //6th - rotate 90

                            base64 = BitmapUtils.compressImage(resultingFile.getPath(), 1);

                            break;
                        // For ORIENTATION_TRANSPOSE and any value that reaches default, base64
                        // stays empty. photoPersonalImg then becomes empty, so isValidInputs still
                        // asks for a personal image even though the label turns purple.
                        case ExifInterface.ORIENTATION_TRANSPOSE: //5th - not handled
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270: //8th - rotate 270

                            base64 = BitmapUtils.compressImage(resultingFile.getPath(), 1);

                            break;
                        default:
                            break;
                    }
                    personalImgTextView.setTextColor(getResources().getColor(R.color.app_purple));
                    photoPersonalImg = base64;
                    simSwapRequest.setPersonalImg(photoPersonalImg);
                    personalImgBoolean = true;
                    deletFile("temp.jpg", C.IMAGES_TEMP_DIRECTORY);
                } catch (Exception e) {
                    e.toString();
                }
            }
        }
    }

    /**
     * Binds the fields, filters and focus handling, creates a fresh simSwapRequest, and then
     * creates the presenter through validation. It is called from onViewCreated, so it runs before
     * onResume reads simSwapRequest. AppConstants.GPS_FLAG is refreshed from AppPrefs on each
     * call.
     */
    private void init(View view) throws ExceptionHandling {
        context = getContext();

        msisdnEditText = (EditText) view.findViewById(R.id.etxt_msisdn);
        firstNameEditText = (EditText) view.findViewById(R.id.etxt_first_name);
        secondNameEditText = (EditText) view.findViewById(R.id.etxt_second_name);
        lastNameEditText = (EditText) view.findViewById(R.id.etxt_last_name);
        imsiEditText = (EditText) view.findViewById(R.id.etxt_imsi);
        AppConstants.GPS_FLAG = AppPrefs.getGpsFlag(context);
        if (!"signature".equals(DetailesActivity.ME)) AppUtils.openKeyBoard();


        // When a field gains focus, the cursor moves to the end of its text, so a prefilled value
        // such as "96478" after reset can be continued directly.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    ((EditText) view).setSelection(((EditText) view).getText().length());
                }
            }
        };
        firstNameEditText.requestFocus();
        // All three name fields share the letters-and-spaces filter; only the first name is also
        // capped at 100 characters.
        firstNameEditText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(100)});
        secondNameEditText.setFilters(new InputFilter[]{filter});
        lastNameEditText.setFilters(new InputFilter[]{filter});

        firstNameEditText.setOnFocusChangeListener(onFocusChangeListener);
        secondNameEditText.setOnFocusChangeListener(onFocusChangeListener);
        lastNameEditText.setOnFocusChangeListener(onFocusChangeListener);
        msisdnEditText.setOnFocusChangeListener(onFocusChangeListener);
        imsiEditText.setOnFocusChangeListener(onFocusChangeListener);

        simSwapRequest = new SIMSwapRequest();
        validation(view);
    }

    /**
     * Keeps only letters and spaces from each inserted chunk. Returning null tells Android to
     * accept the input unchanged; otherwise the filtered text replaces it. Java's \p{Alpha}
     * without flags matches ASCII letters only, so pasting "Ali3 B" yields "Ali B" and other
     * scripts are dropped. Spanned input gets its spans copied onto the shorter text.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            boolean keepOriginal = true;
            // end - start is the largest number of characters that can be kept.
            StringBuilder sb = new StringBuilder(end - start);
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (String.valueOf(c).matches("[\\p{Alpha}]*") || String.valueOf(c).matches(" "))
                    sb.append(c);
                else keepOriginal = false;
            }
            if (keepOriginal) return null;
            else {
                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(sb);
                    TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, sp, 0);
                    return sp;
                } else {
                    return sb;
                }
            }
        }
    };

    /**
     * Runtime permissions start at API 23 (M); older versions grant them at install time, so the
     * camera opens directly.
     */
    public void checkBuildVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            chechPermission();
        } else {
            startCameraActivity(REQUEST_CODE_PERSONAL_IMG);
        }
    }

    /**
     * CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE must all be granted to open the
     * camera; any missing one triggers requestPermission for the whole set.
     */
    public void chechPermission() {
        Log.i(TAG, "Show button pressed. Checking permission.");

        //noinspection ResourceType
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startCameraActivity(REQUEST_CODE_PERSONAL_IMG);
        } else {
            requestPermission();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a Snackbar and, for
     * text fields, focuses that field. Second name, last name, signature and fingerprint are not
     * checked. On success it also writes the photo and a copy of
     * HomePageActivity.allocateModelLists into simSwapRequest, so it must run before
     * prePareRequest and sendRequest.
     */
    private boolean isValidInputs() {
        boolean isValid = false;
        if (TextUtils.isEmpty(firstNameEditText.getText().toString().trim())) {
            Snackbar.make(getView(), R.string.toast_required_fill_full_name, Snackbar.LENGTH_LONG).setAction("Action", null).show();
            firstNameEditText.requestFocus();
        } else if (firstNameEditText.getText().toString().length() < 10) {
            Snackbar.make(getView(), R.string.toast_required_fill_full_name_length, Snackbar.LENGTH_LONG).setAction("Action", null).show();
            firstNameEditText.requestFocus();
        } else if (TextUtils.isEmpty(msisdnEditText.getText().toString().trim())) {
            Snackbar.make(getView(), R.string.toast_required_fill_msisdn, Snackbar.LENGTH_LONG).setAction("Action", null).show();
            msisdnEditText.requestFocus();
        } else if (msisdnEditText.getText().toString().length() < 13) {
            Snackbar.make(getView(), R.string.toast_required_fill_msisdn_length, Snackbar.LENGTH_LONG).setAction("Action", null).show();
            msisdnEditText.requestFocus();
        } else {
            boolean isCompletePattern = false;
            String msisdnPattern = msisdnEditText.getText().toString().substring(0, 5);
            //[96478,96479]
            switch (msisdnPattern) {
                case "96478":
                    isCompletePattern = true;
                    break;
                case "96479":
                    isCompletePattern = true;
                    break;
            }
            if (isCompletePattern) {
                if (TextUtils.isEmpty(imsiEditText.getText().toString().trim())) {
                    Snackbar.make(getView(), R.string.toast_required_iccid, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    imsiEditText.requestFocus();
                } else if (imsiEditText.getText().toString().length() < 19) {
                    Snackbar.make(getView(), R.string.toast_required_fill_iccid_length, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    imsiEditText.requestFocus();
                } else if (!imsiEditText.getText().toString().startsWith("89964")) {
                    Snackbar.make(getView(), R.string.toast_required_fill_iccid_formate, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    imsiEditText.requestFocus();
                } else if (!TextUtils.isEmpty(photoPersonalImg)) {
                    simSwapRequest.setPersonalImg(photoPersonalImg);
                    // With no attachments, isValid stays false and no field receives focus.
                    if (HomePageActivity.allocateModelLists.size() == 0) {
                        Snackbar.make(getView(), R.string.toast_required_fill_attached_img_swap, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    } else {
                        // A new list, so a later clear of the shared HomePageActivity list does
                        // not empty photoList.
                        photoList = new ArrayList<>();
                        photoList.addAll(HomePageActivity.allocateModelLists);
                        simSwapRequest.setAttachments(photoList);
                        isValid = true;

                    }

                } else {
                    Snackbar.make(getView(), R.string.toast_required_fill_personal_img, Snackbar.LENGTH_LONG).setAction("Action", null).show();

                }

            } else {
                Snackbar.make(getView(), R.string.toast_required_fill_msisdn_formate, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                msisdnEditText.requestFocus();
            }
        }
        return isValid;
    }

    /**
     * Copies the trimmed first name, MSISDN and ICCID plus the POS profile id into simSwapRequest;
     * the second and last names are not sent. posProfile must already be loaded by onViewCreated.
     */
    public void prePareRequest() {
        simSwapRequest.setName(firstNameEditText.getText().toString().trim());
        simSwapRequest.setPosId(posProfile.getId());
        simSwapRequest.setMsisdn(msisdnEditText.getText().toString().trim());
        simSwapRequest.setIccid(imsiEditText.getText().toString().trim());
    }

    /**
     * Posts whatever simSwapRequest currently holds, without validation; an ExceptionHandling is
     * caught here and not rethrown.
     */
    public void sendTesting() {
        try {
            sendRequest();
        } catch (ExceptionHandling exceptionHandling) {
        }
    }

    /**
     * Fills the shared request with fixed sample values and puts the
     * registration_request_personalImage string in every image slot. The attachment list holds
     * three references to one AllocateModel.
     */
    public void prePareTestingRequest() {
        simSwapRequest.setName("Sample Person Name ");
        simSwapRequest.setPosId(posProfile.getId());
        simSwapRequest.setMsisdn("9647812345678");
        simSwapRequest.setIccid("8996412345678912304");
        simSwapRequest.setPersonalImg(getString(R.string.registration_request_personalImage));
        simSwapRequest.setSignature(getString(R.string.registration_request_personalImage));
        simSwapRequest.setFingerPrint(getString(R.string.registration_request_personalImage));
        AllocateModel model = new AllocateModel();
        model.setAttached(getString(R.string.registration_request_personalImage));
        photoList = new ArrayList<>();
        photoList.add(model);
        photoList.add(model);
        photoList.add(model);
        simSwapRequest.setAttachments(photoList);

    }

    /**
     * Shows a non-cancelable progress dialog, serializes simSwapRequest to JSON and posts it
     * through GetWebserviceTask with SimSwapWebService. A String result is parsed as
     * RegistrationResponse and its message is shown. A ResponseWrapper result or an exception is
     * handed to the onResponseReady handler, and null shows a generic error. Exceptions raised
     * while starting the task surface as ExceptionHandling.
     */
    public void sendRequest() throws ExceptionHandling {
        try {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.wait_msg));
            progressDialog.setCancelable(false);
            progressDialog.show();
            new GetWebserviceTask(getActivity(), SimSwapWebService.class) {
                @Override
                public void onResponseReady(Object result) {
                    super.onResponseReady(result);
                    // When isDestroyed is set, nothing in this handler runs, including the
                    // progress dialog dismissal.
                    if (!isDestroyed) {
                        if (result != null) {
                            if (result instanceof String) {
                                try {
                                    RegistrationResponse registrationResponse = JsonUtils.toJavaObject(result.toString(), RegistrationResponse.class);
                                    errorDialog = new CustomDialog(getActivity());
                                    errorDialog.setTitle(getString(R.string.title_sim_swap));
                                    errorDialog.setMessage(registrationResponse.getMessage());
                                    // The progress dialog is dismissed before any dialog or
                                    // handoff in the String, ResponseWrapper, null and exception
                                    // branches.
                                    progressDialog.dismiss();
                                    errorDialog.show();
                                    errorDialog.setCancelable(false);
                                    errorDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            errorDialog.dismiss();
                                            // The form is reset only after the user confirms, so
                                            // it stays intact behind the server message until
                                            // then.
                                            reset();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.toString();
                                    progressDialog.dismiss();
                                    onResponseReady.exceptionHandler(e);
                                }
                            } else if (result instanceof ResponseWrapper) {
                                progressDialog.dismiss();
                                onResponseReady.onResponseReady(result);
                            }
                        } else {
                            progressDialog.dismiss();
                            errorDialog = new CustomDialog(getActivity());
                            errorDialog.setTitle(getString(R.string.titles_dialog_general_error));
                            errorDialog.setMessage(getResources().getString(R.string.unknown_error));
                            errorDialog.show();
                            errorDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    errorDialog.dismiss();
                                }
                            });
                        }
                    }
                }

                @Override
                public void exceptionHandler(Exception ex) {
                    progressDialog.dismiss();
                    onResponseReady.exceptionHandler(ex);
                }
            }.execute(JsonUtils.toJsonString(simSwapRequest));


        } catch (Exception e) {
            throw new ExceptionHandling(e.toString());
        }
    }

    /**
     * Clears the form and the shared capture fields (signature, the three fingerprint sources and
     * the attachments) so onResume will not reapply the previous customer's data, then replaces
     * simSwapRequest. The MSISDN and ICCID fields are prefilled with the prefixes that
     * isValidInputs demands, 96478 and 89964.
     */
    private void reset() {
        firstNameEditText.setText("");
        secondNameEditText.setText("");
        lastNameEditText.setText("");
        msisdnEditText.setText("96478");
        imsiEditText.setText("89964");
        photoPersonalImg = "";
        DetailesActivity.signature = "";
        FPMainActivity.fpImage = "";
        FingerprintActivity.fpImageLKG = "";
        CaptureTestActivity.tabletFP = "";
        personalImgBoolean = false;
        HomePageActivity.allocateModelLists.clear();
        simSwapRequest = new SIMSwapRequest();
        personalImgTextView.setTextColor(getResources().getColor(R.color.hint_color));
        signituareTextView.setTextColor(getResources().getColor(R.color.hint_color));
        fingerPrintTextView.setTextColor(getResources().getColor(R.color.hint_color));
        moreTextView.setTextColor(getResources().getColor(R.color.hint_color));
        AppUtils.openKeyBoard();
        firstNameEditText.requestFocus();

    }

    @Override
    public void onMyActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that DetailesActivity forwards here get the same handling as results delivered
        // to the fragment directly.
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a DetailesActivity, or the cast throws; registering here lets that
        // activity forward results to onMyActivityResult.
        super.onAttach(activity);
        ((DetailesActivity) activity).setImageController1(this);
    }


    private static final int VERIFIED_GRAY = R.color.hint_color;
    private static final int VERIFIED_PURPLE = R.color.app_purple;

    //  get PersonalImg when 23 version
    private void requestPermission() {
        // Requests the whole PERMISSIONS_REQ set under REQUEST_CAMERA; the answer arrives in
        // onRequestPermissionsResult, which opens the camera if it is granted.
        Log.i(TAG, "CAMERA permission has NOT been granted. Requesting permission.");

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The user has previously denied a permission; log it and request again.
            Log.i(TAG, "Displaying camera permission rationale to provide additional context.");

            requestPermissions(PERMISSIONS_REQ, REQUEST_CAMERA);
        } else {
            // Camera permission has not been granted yet. Request it directly.
            requestPermissions(PERMISSIONS_REQ, REQUEST_CAMERA);
        }
    }

    /**
     * Handles the confirm dialog buttons: negative finishes the host activity and then dismisses
     * the dialog, while positive only dismisses it.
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
     * Only REQUEST_CAMERA is handled here. The first two results, CAMERA and
     * WRITE_EXTERNAL_STORAGE in PERMISSIONS_REQ order, must be granted to open the camera;
     * otherwise a short toast is shown and nothing opens. Other codes go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startCameraActivity(REQUEST_CODE_PERSONAL_IMG);
                } else {
                    Toast.makeText(context, "Unable to continue without granting permission", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * SimSwapView callbacks left empty, so presenter calls to them have no effect in this
     * fragment.
     */
    @Override
    public void navigateToRegistrationFragment() {

    }

    @Override
    public void setData() {

    }

    @Override
    public void navigateToCustomerDetailsFragment() {

    }
}
