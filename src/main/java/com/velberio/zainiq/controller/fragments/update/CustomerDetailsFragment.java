/*
 * Collects a subscriber's identity details (ID, page and record numbers, full name, mother's name,
 * birth date and place, email, nationality, gender) on one step of a registration flow. The
 * lifecycle calls run in order: onAttach registers the fragment with its activity, onCreate keeps
 * the context and builds the GPS dialog, onCreateView binds the fields and buttons, and
 * onViewCreated fills the nationality and gender spinners. On save, isValidInputs checks the
 * required fields. prePareRequest then writes every value into the static
 * RegistrationFragment.registrationRequest shared across the flow, and openNextFragment moves to
 * AddressFragment. checkGPS can add a location to the same shared request, but only when the
 * reverse-geocoded country code is IQ or JO.
 */
package com.velberio.zainiq.controller.fragments.update;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.activities.DetailesActivity;
import com.velberio.zainiq.controller.application.ZainApplication;
import com.velberio.zainiq.controller.exception.ExceptionHandling;
import com.velberio.zainiq.controller.fragments.BaseFragment;
import com.velberio.zainiq.controller.interfaces.ImageController;
import com.velberio.zainiq.controller.server.model.LookupResponse;
import com.velberio.zainiq.controller.server.model.RegistrationPhotoRequest;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.controller.utils.Connectivity;
import com.velberio.zainiq.controller.utils.GPSLocation;
import com.velberio.zainiq.controller.utils.GPSTracker;
import com.velberio.zainiq.controller.utils.GetLookupType;
import com.velberio.zainiq.mvp.Registration.RegistrationPresenter;
import com.velberio.zainiq.mvp.Registration.RegistrationPresenterImpl;
import com.velberio.zainiq.mvp.Registration.RegistrationView;
import com.velberio.zainiq.view.adapters.LookupAdapter;
import com.velberio.zainiq.view.customcontrols.CustomAlertDialog;
import com.velberio.zainiq.view.customcontrols.CustomDialog;
import com.velberio.zainiq.view.customcontrols.DateTimeDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The activity must be a DetailesActivity, because onAttach casts to it to register this fragment
 * as its image controller.
 */
public class CustomerDetailsFragment extends BaseFragment implements ImageController, View.OnClickListener, RegistrationView {
    public static final String TAG = CustomerDetailsFragment.class.getSimpleName();



    /**
     * Built in init as non-cancelable with the wait message; it is not shown anywhere in this
     * class.
     */
    protected ProgressDialog progressDialog;
    private static final String ACTION_USB_PERMISSION = "com.velberio.zainiq.controller.activities.USB_PERMISSION";
    private PendingIntent mPermissionIntent;
    private DateTimeDialog dateTimeDialog;

    private GPSTracker gpsTracker;
    /**
     * Holds "latitude,longitude" only after checkGPS accepts the country; it stays null otherwise.
     */
    private String location;

    /**
     * Comes from the fragment arguments and is passed on unchanged to AddressFragment under the
     * same "registrationPhotoRequest" key.
     */
    private RegistrationPhotoRequest registrationPhotoRequest;
    private RegistrationPresenter registrationPresenter;
    private Context context;
    /**
     * Nationality lookups loaded by fillData. Spinner positions index straight into this list, so
     * the adapter and the list must keep the same order.
     */
    private List<LookupResponse> nationList;
    private LookupAdapter nationAdapter;

    private CustomDialog dialogGPS;
    private CustomAlertDialog confirmDialog;


    private Button saveBtn, resetBtn;
    private TextView dateTextView;
    private EditText firstNameEditText, emailEditText
            , motherNameEditText
            , birthDateEditText
            , birthPlaceEditText, subscriberIDEditText,
            pageNumberEditText, recordNumberEditText;
    private Spinner nationSpinner, genderSpinner;


    private static final int REQUEST_CAMERA = 0;
    /**
     * Codes sent to the server, indexed by the gender spinner position. The first entry of
     * R.array.gender_array maps to "M" and the second to "F", so that resource must keep this
     * order.
     */
    String[] gender = {"M", "F"};


    // Allows only letters and spaces


    private InputFilter filter = new InputFilter() {

        // Android calls this for each edit with the inserted range source[start,end). Returning
        // null accepts the text as typed. Otherwise the returned text replaces the insertion. Each
        // character is kept only if it matches \p{Alpha} or is a single space. For example, typing
        // or pasting "Ali2 " inserts "Ali ".
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            boolean keepOriginal = true;
            StringBuilder sb = new StringBuilder(end - start);
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if ((String.valueOf(c).matches("[\\p{Alpha}]*")) || (String.valueOf(c).matches(" "))) {
                    sb.append(c);
                } else keepOriginal = false;
            }
            // keepOriginal stays true only when no character was dropped. Returning null then lets
            // the framework keep the source with its spans, without building a copy.
            if (keepOriginal)
                return null;
            else {
                // For styled input the kept characters are wrapped in a SpannableString, and the
                // source spans are copied onto it so that formatting is not lost from pasted text.
                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(sb);
                    TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, sp, 0);
                    return sp;
                } else return sb;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View InputFragmentView = inflater.inflate(R.layout.fragment_customer_details, container, false);
        // Static marker that tells DetailesActivity which screen is showing.
        DetailesActivity.ME = "customer_details";

        // getArguments() must be non-null with this key set. The value is only stored here and
        // forwarded in openNextFragment.
        registrationPhotoRequest = (RegistrationPhotoRequest) getArguments().getSerializable("registrationPhotoRequest");

        dateTextView = (TextView) InputFragmentView.findViewById(R.id.text_calender);
        birthDateEditText = (EditText) InputFragmentView.findViewById(R.id.etxt_birth_date);
        firstNameEditText = (EditText) InputFragmentView.findViewById(R.id.etxt_subscriber_name);

        emailEditText = (EditText) InputFragmentView.findViewById(R.id.etxt_subscriber_email);
        motherNameEditText = (EditText) InputFragmentView.findViewById(R.id.etxt_mother_name);
        birthPlaceEditText = (EditText) InputFragmentView.findViewById(R.id.etxt_birth_place);

        subscriberIDEditText = (EditText) InputFragmentView.findViewById(R.id.etxt_subscriber_ID);
        pageNumberEditText = (EditText) InputFragmentView.findViewById(R.id.etxt_page_number);
        recordNumberEditText = (EditText) InputFragmentView.findViewById(R.id.etxt_record_number);

        // Only the full name and mother's name are limited to letters and spaces. The ID, page and
        // record fields and the email take any input.
        firstNameEditText.setFilters(new InputFilter[]{filter});
        motherNameEditText.setFilters(new InputFilter[]{filter});


        resetBtn = (Button) InputFragmentView.findViewById(R.id.buttonReset);
        saveBtn = (Button) InputFragmentView.findViewById(R.id.buttonRegister);

        // The request is written only after every check passes. Any exception from the fragment
        // transaction is caught and dropped, so the user stays on this screen with no message.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValidInputs()) {
                    prePareRequest();
                    try {
                        openNextFragment();
                    } catch (Exception e) {
                    }
                }
            }
        });

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
            }
        });

        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is created on each tap. Its dismiss listener reads the chosen value
                // back, so the result is copied whether the dialog closes by confirm or by cancel,
                // as long as getDateTime() is non-empty.
                dateTimeDialog = new DateTimeDialog(context);
                dateTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!TextUtils.isEmpty(dateTimeDialog.getDateTime().toString())) {
                            Calendar currentCal = Calendar.getInstance();
                            currentCal.get(Calendar.DAY_OF_MONTH);
                            // The birth date field is filled from the dialog's toString() as is,
                            // and that text is what prePareRequest sends as the birth date.
                            birthDateEditText.setText(dateTimeDialog.getDateTime().toString());
                        }
                    }
                });
                dateTimeDialog.show();
            }

        });


        return InputFragmentView;
    }

    /**
     * Checks run in screen order and stop at the first failure, which shows a Snackbar and focuses
     * that field. Email, nationality and gender are never checked. The full-name length test uses
     * the untrimmed text, so "Ali Hassan" (10 characters) passes and "Ali Hasan" (9) fails.
     */
    private boolean isValidInputs() {
        if (TextUtils.isEmpty(subscriberIDEditText.getText().toString().trim())) {
            Snackbar.make(getView(), R.string.toast_required_fill_subscriber_id, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            subscriberIDEditText.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(pageNumberEditText.getText().toString().trim())) {
            Snackbar.make(getView(), R.string.toast_required_fill_page_number, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            pageNumberEditText.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(recordNumberEditText.getText().toString().trim())) {
            Snackbar.make(getView(), R.string.toast_required_fill_record_number, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            recordNumberEditText.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(firstNameEditText.getText().toString().trim())) {
            Snackbar.make(getView(), R.string.toast_required_fill_full_name, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            firstNameEditText.requestFocus();
            return false;
        } else if (firstNameEditText.getText().toString().length() < 10) {
            Snackbar.make(getView(), R.string.toast_required_fill_full_name_length, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            firstNameEditText.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(motherNameEditText.getText().toString().trim())) {
            Snackbar.make(getView(), R.string.toast_required_fill_mother_name, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            motherNameEditText.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(birthDateEditText.getText().toString().trim())) {
            Snackbar.make(getView(), R.string.toast_required_fill_birth_date, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            birthDateEditText.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(birthPlaceEditText.getText().toString().trim())) {
            Snackbar.make(getView(), R.string.toast_required_fill_birth_place, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            birthPlaceEditText.requestFocus();
            return false;
        }
        return true;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Stored in a field but not used elsewhere in this class.
        mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);

        dialogGPS = new CustomDialog(context);


    }

    /**
     * Despite its name, this only fills the gender spinner, wrapping any failure in
     * ExceptionHandling so that init's signature carries it.
     */
    private void validation(View view) throws ExceptionHandling {
        try {
            fillGenderSpinner();
        } catch (Exception e) {
            throw new ExceptionHandling(e.toString());
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init needs the views bound in onCreateView, so it runs here rather than in onCreate. An
        // ExceptionHandling from it is ignored, which can leave the gender spinner empty.
        try {
            init(view);
        } catch (ExceptionHandling mRegisterException) {

        }
    }

    /**
     * Returns true only when GPS is on, a fix exists, reverse geocoding gives an address, and its
     * country code is IQ or JO. In that case, for a fix of 33.3, 44.4 the field becomes
     * "33.3,44.4" and the request gets latitude "33.3" and longitude "44.4". A null address
     * returns false with no dialog. GPS off shows the enable dialog and also returns false.
     */
    public boolean checkGPS() {
        boolean check = false;
        if (GPSLocation.isGPSAvilable(context)) {
            gpsTracker = new GPSTracker(context);
            if (gpsTracker.canGetLocation() && gpsTracker.getLocation() != null) {
                double latitude = gpsTracker.getLatitude();
                double longitude = gpsTracker.getLongitude();
                Address address = null;
                address = getAddress(latitude, longitude);
                if (address != null) {
                    String code = address.getCountryCode();
                    // Any code other than these two, including null, shows the country warning and
                    // leaves the request without coordinates.
                    if (!"IQ".equals(code) && !"JO".equals(code)) {
                        errorDialog = new CustomDialog(context);
                        errorDialog.setTitle(getResources().getString(R.string.titles_dialog_general_error));
                        errorDialog.setMessage(getResources().getString(R.string.messages_warning_country_validation));
                        errorDialog.show();

                        errorDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                errorDialog.dismiss();
                            }
                        });
                    } else {

                        location = latitude + "," + longitude;
                        RegistrationFragment.registrationRequest.setLatitude(latitude+"");
                        RegistrationFragment.registrationRequest.setLongitude(longitude+"");
                        check = true;
                    }

                }
            }
        } else {
            displayDialog();
        }
        return check;
    }



    /**
     * Asks the Geocoder for at most one result and takes the first. Any exception, such as an I/O
     * failure or an empty result list failing get(0), is swallowed, so callers get null.
     */
    public Address getAddress(double lat, double lng) {
        Address address = null;
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            address = geocoder.getFromLocation(lat, lng, 1).get(0);
        } catch (Exception e) {
        }
        return address;
    }


    /**
     * The OK button opens system location settings with request code 50. onActivityResult only
     * calls super, so returning from settings does not run checkGPS again; the caller must call it
     * again.
     */
    public void displayDialog() {

        dialogGPS.setTitle(getString(R.string.titles_dialog_gps_enabling));

        dialogGPS.setMessage(getString(R.string.messages_warning_dialog_gps_enabling));
        dialogGPS.show();
        dialogGPS.getOkButton().setText(getString(R.string.button_labels_enableGPS));
        dialogGPS.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 50);
                dialogGPS.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init(View view) throws ExceptionHandling {
        context = getContext();
        // The presenter reports back through the RegistrationView methods at the end of this
        // class.
        registrationPresenter = new RegistrationPresenterImpl(this, context);
        // The flag is only ever set to true here, never cleared, so an earlier true value survives
        // a lost connection.
        if (Connectivity.isInternetConnected(ZainApplication.getInstance().getApplicationContext()))
            ZainApplication.IS_CONNECTED = true;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getResources().getString(R.string.wait_msg));
        progressDialog.setCancelable(false);

        genderSpinner = (Spinner) view.findViewById(R.id.spinner_gender);
        nationSpinner = (Spinner) view.findViewById(R.id.spinner_nation);
        // One shared listener puts the cursor at the end of whichever EditText gains focus. It
        // casts the view, so it must only be attached to EditTexts.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    ((EditText) view).setSelection(((EditText) view).getText().length());
            }
        };

        firstNameEditText.setOnFocusChangeListener(onFocusChangeListener);
        emailEditText.setOnFocusChangeListener(onFocusChangeListener);
        motherNameEditText.setOnFocusChangeListener(onFocusChangeListener);
        birthDateEditText.setOnFocusChangeListener(onFocusChangeListener);
        birthPlaceEditText.setOnFocusChangeListener(onFocusChangeListener);
        subscriberIDEditText.setOnFocusChangeListener(onFocusChangeListener);
        pageNumberEditText.setOnFocusChangeListener(onFocusChangeListener);
        recordNumberEditText.setOnFocusChangeListener(onFocusChangeListener);


        // Nationalities load before the gender spinner is filled. Both spinners must have adapters
        // before prePareRequest reads their positions.
        fillData();
        validation(view);
    }

    /**
     * A null list leaves the spinner untouched. On later calls the existing adapter is refilled in
     * place instead of being replaced, and it is set on the spinner again.
     */
    private void fillNationSpinner() {
        if (nationList != null) {
            if (nationAdapter == null)
                nationAdapter = new LookupAdapter(context, R.layout.item_lookup, nationList);
            else {
                nationAdapter.clear();
                nationAdapter.addAll(nationList);
                nationAdapter.notifyDataSetChanged();
            }
            nationSpinner.setAdapter(nationAdapter);
        }
    }

    /**
     * Copies the string-array resource into a list for the adapter. The same item layout serves as
     * both the closed and the drop-down view.
     */
    private void fillGenderSpinner() {

        List<String> gender = new ArrayList<String>();
        String[] arr = getResources().getStringArray(R.array.gender_array);
        for (int i = 0; i < arr.length; i++) {
            gender.add(i, arr[i]);
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_lookup, gender);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.item_lookup);
        genderSpinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Replaces this screen with AddressFragment through BaseFragment.gotoFragment, handing on the
     * photo request read in onCreateView.
     */
    public void openNextFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("registrationPhotoRequest", registrationPhotoRequest);
        gotoFragment(new AddressFragment(), getActivity().getSupportFragmentManager(), bundle);
    }

    /**
     * Writes into the static request shared by the registration fragments, so later steps read
     * these values from there. Text fields are trimmed, and the email is stored even when empty.
     */
    public void prePareRequest() {

        RegistrationFragment.registrationRequest.setSubscriberId(subscriberIDEditText.getText().toString().trim());
        RegistrationFragment.registrationRequest.setIdPageNumber(pageNumberEditText.getText().toString().trim());
        RegistrationFragment.registrationRequest.setRecordNumber(recordNumberEditText.getText().toString().trim());
        RegistrationFragment.registrationRequest.setFullName(firstNameEditText.getText().toString().trim());
        RegistrationFragment.registrationRequest.setEmail(emailEditText.getText().toString().trim());
        RegistrationFragment.registrationRequest.setMotherName(motherNameEditText.getText().toString().trim());
        RegistrationFragment.registrationRequest.setBirthDate(birthDateEditText.getText().toString().trim());
        RegistrationFragment.registrationRequest.setBirthPlace(birthPlaceEditText.getText().toString().trim());
        // The selected position indexes nationList directly, and the server gets the lookup id,
        // not the shown label. This relies on nationList being loaded and in adapter order.
        Integer keyIndex = nationSpinner.getSelectedItemPosition();

        String nationalityID = nationList.get(keyIndex).getId();
        RegistrationFragment.registrationRequest.setNationalityId(nationalityID);
        keyIndex = genderSpinner.getSelectedItemPosition();
        // The position maps through the gender array, so position 0 sends "M" and position 1 sends
        // "F".
        RegistrationFragment.registrationRequest.setGender(gender[keyIndex]);
    }

    public void prePareTestingRequest() {

        RegistrationFragment.registrationRequest.setSubscriberId("123");
        RegistrationFragment.registrationRequest.setIdPageNumber("456");
        RegistrationFragment.registrationRequest.setRecordNumber("789");
        RegistrationFragment.registrationRequest.setFullName("Test Subscriber Name");
        RegistrationFragment.registrationRequest.setEmail("test.subscriber@mail.example");
        RegistrationFragment.registrationRequest.setMotherName("testmother");
        RegistrationFragment.registrationRequest.setBirthDate("20-11-1993");
        RegistrationFragment.registrationRequest.setBirthPlace("Zarqa");
        Integer keyIndex = nationSpinner.getSelectedItemPosition();

        String nationalityID = nationList.get(keyIndex).getId();
        RegistrationFragment.registrationRequest.setNationalityId(nationalityID);
        keyIndex = genderSpinner.getSelectedItemPosition();
        RegistrationFragment.registrationRequest.setGender(gender[keyIndex]);
    }

    /**
     * Clears the eight text fields and moves both spinners back to their first item. Focus goes to
     * the subscriber ID, the first field that validation checks. The shared request is not
     * touched, so values written by an earlier save remain there.
     */
    private void reset() {
        firstNameEditText.setText("");
        emailEditText.setText("");
        motherNameEditText.setText("");
        birthDateEditText.setText("");
        birthPlaceEditText.setText("");
        subscriberIDEditText.setText("");
        pageNumberEditText.setText("");
        recordNumberEditText.setText("");
        AppUtils.openKeyBoard();
        subscriberIDEditText.requestFocus();
        genderSpinner.setSelection(0);
        nationSpinner.setSelection(0);

    }

    @Override
    public void onMyActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        // Registers this fragment as the activity's image controller, so the activity can route
        // results to onMyActivityResult.
        super.onAttach(activity);
        ((DetailesActivity) activity).setImageController1(this);
    }

    private void requestCameraPermission() {
        Log.i(TAG, "CAMERA permission has NOT been granted. Requesting permission.");
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.CAMERA)) {
            Log.i(TAG,
                    "Displaying camera permission rationale to provide additional context.");
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
        } else {

            // Camera permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
        }


    }

    @Override
    public void onClick(View view) {
        // Handles the two buttons of confirmDialog. The negative button closes the whole activity,
        // and the positive button only dismisses the dialog.
        switch (view.getId()) {
            case R.id.btn_negative:
                getActivity().finish();
                confirmDialog.dismiss();
                break;
            case R.id.btn_positive:
                confirmDialog.dismiss();
                break;
        }
    }

    @Override
    public void navigateToRegistrationFragment() {

    }

    @Override
    public void navigateToCustomerDetailsFragment() {
        fillData();
    }

    /**
     * Reads the "nation" lookup through GetLookupType and refreshes the spinner. A null result
     * keeps the spinner as it was, through the check in fillNationSpinner.
     */
    public void fillData() {
        nationList = GetLookupType.getLookupType(context, "nation");
        fillNationSpinner();

    }

    @Override
    public void setData() {

    }
}
