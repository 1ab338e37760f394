/*
 * Runs the login screen: it reads the user id and password fields, fills a reused LoginRequest and
 * passes it to the login presenter, whose LoginView callbacks show progress, clear the password or
 * save the remember-me values. A successful login does not open the home screen directly;
 * navigateToHome asks the configuration presenter for settings, and showResult turns the stored
 * configuration entries into AppPrefs flags. When the GPS flag is on, the last known location must
 * geocode to an address in an allowed country before HomePageActivity starts; otherwise home
 * starts at once. Location setup begins in onCreate, and init fetches lookups only when the
 * network is up.
 */
package com.velberio.zainiq.mvp.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.LocationUtil.LocationHelper;
import com.velberio.zainiq.controller.LocationUtil.PermissionUtils;
import com.velberio.zainiq.controller.activities.HomePageActivity;
import com.velberio.zainiq.controller.application.ZainApplication;
import com.velberio.zainiq.controller.constants.AppConstants;
import com.velberio.zainiq.controller.server.model.LoginRequest;
import com.velberio.zainiq.controller.server.model.LookupResponse;
import com.velberio.zainiq.controller.server.model.LookupWrapper;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.controller.utils.Connectivity;
import com.velberio.zainiq.controller.utils.GPSLocation;
import com.velberio.zainiq.controller.utils.GetLookupType;
import com.velberio.zainiq.controller.utils.IntentFactory;
import com.velberio.zainiq.model.AppPrefs;
import com.velberio.zainiq.mvp.Registration.RegistrationPresenter;
import com.velberio.zainiq.mvp.Registration.RegistrationPresenterImpl;
import com.velberio.zainiq.mvp.Registration.RegistrationView;
import com.velberio.zainiq.mvp.configuration.ConfigurationPresenter;
import com.velberio.zainiq.mvp.configuration.ConfigurationPresenterImpl;
import com.velberio.zainiq.mvp.configuration.ConfigurationView;
import com.velberio.zainiq.mvp.login.forgetpassword.ForgetPasswordDialog;
import com.velberio.zainiq.view.customcontrols.CustomDialog;
import com.velberio.zainiq.view.customcontrols.UpdateDialog;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, LoginView, ConfigurationView
        , RegistrationView, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ActivityCompat.OnRequestPermissionsResultCallback {
    public static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Created in init as non-cancelable, so every show/hide callback below depends on init having
     * run first; all four progress methods share this one dialog.
     */
    protected ProgressDialog progressDialog;
    private Button loginBtn, resetBtn;
    private EditText userName, password;
    private CheckBox rememberPassword;
    /**
     * Replaced by a fresh dialog on every showForgetPasswordDialog call.
     */
    private ForgetPasswordDialog resetPasswordDialog;
    /**
     * One instance is reused across attempts; each login click overwrites every field before
     * sending.
     */
    private LoginRequest loginRequest;
    private LoginPresenter presenter;
    private RegistrationPresenter registrationPresenter;
    private ConfigurationPresenter configurationPresenter;
    String[][] loginArray = {{"0700000001", "PASSWORD_PLACEHOLDER"}, {"0700000002", "PASSWORD_PLACEHOLDER"}, {"USER_PLACEHOLDER", "PASSWORD_PLACEHOLDER"}};
    private List<LookupWrapper> lookupWrapperList;
    private List<LookupResponse> configurationsList;
    protected CustomDialog errorDialog;
    Typeface custom_font;
    LocationHelper locationHelper;
    /**
     * Filled from mLastLocation in showResult just before getAddress geocodes them.
     */
    double latitude;
    double longitude;
    private String location;
    private static final int PLAY_SERVICES_REQUEST = 1000;
    PermissionUtils permissionUtils;
    /**
     * Request code sent with PERMISSIONS_REQ; the result comes back through
     * onRequestPermissionsResult, which hands it to locationHelper.
     */
    private final int PERMISSIONS_REQUEST = 1;
    private static String[] PERMISSIONS_REQ = {
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    /**
     * Gates getLocation; while false, that method leaves mLastLocation unchanged.
     */
    boolean isPermissionGranted;
    ArrayList<String> permissions = new ArrayList<String>();


    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private String city;
    private String area;

    private static final int REQUEST_CHECK_SETTINGS = 2000;
    private CustomDialog dialogGPS;

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Caches the helper's last location once the API client connects.
        mLastLocation = locationHelper.getLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects through the helper on every suspension, whatever the cause code.
        locationHelper.connectApiClient();
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every permission result, including those from requestPermission, is handled by
        // locationHelper rather than by this class.
        locationHelper.onRequestPermissionsResult(permsRequestCode,permissions,grantResults);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only logs the error code; there is no retry or dialog here.
        Log.i("Connection failed:", " ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The helper is created and the permission check and API client build are started before
        // the layout's views are bound.
        locationHelper = new LocationHelper(this);
        locationHelper.checkpermission();
        if (locationHelper.checkPlayServices()) {
            locationHelper.buildGoogleApiClient();
        }
        getSupportActionBar().hide();
        dialogGPS = new CustomDialog(this);
        AppUtils.getLayoutDirection(this);
        loginRequest = new LoginRequest();
        // The presenters must exist before init, because init calls
        // registrationPresenter.getLookup() when online and the checkbox listener can reach the
        // presenters' callbacks.
        presenter = new LoginPresenterImpl(this, this);
        registrationPresenter = new RegistrationPresenterImpl(this, this);
        configurationPresenter = new ConfigurationPresenterImpl(this, this);
        init();
        custom_font = Typeface.createFromAsset(getApplicationContext().getResources().getAssets(), "fonts/ali-k-samik-akurd.net.ttf");
    }

    /**
     * Requests the coarse location permission only when it is not yet granted; otherwise it just
     * logs.
     */
    public void checkPermission() {
        Log.i(TAG, "Show button pressed. Checking permission.");
        /*
         * Check if the location permission is already available.
         */
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else {
            Log.i(TAG, "permission has already been granted. Displaying preview.");
        }
    }

    private void requestPermission() {
        Log.i(TAG, "permission has NOT been granted. Requesting permission.");
        /*
         * Both branches request the permission; the result arrives in onRequestPermissionsResult().
         */
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Log.i(TAG, " permission rationale to provide additional context.");
            ActivityCompat.requestPermissions(LoginActivity.this, PERMISSIONS_REQ, PERMISSIONS_REQUEST);
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS_REQ, PERMISSIONS_REQUEST);
        }
    }

    @Override
    protected void onDestroy() {
        // All three presenters are released before the activity's own teardown.
        presenter.onDestroy();
        registrationPresenter.onDestroy();
        configurationPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:
                // Nothing is sent unless both fields are non-empty; the values are then trimmed,
                // so " 0700 " is sent as "0700".
                if (isValidInputs()) {
                    String registrationId = AppPrefs.getRegistrationId(this);
                    loginRequest.setRegistrationId(registrationId);
                    loginRequest.setUserId(userName.getText().toString().trim());
                    loginRequest.setPassword(password.getText().toString().trim());
                    int versioncode = AppUtils.getVersionCode(ZainApplication.getInstance().getApplicationContext());
                    // The version code goes out as a decimal string, and latitude and longitude
                    // are sent as empty strings.
                    loginRequest.setVersion(versioncode + "");
                    loginRequest.setLatitude("");
                    loginRequest.setLongitude("");
                    presenter.validateCredentials(loginRequest);
                }
                break;
            case R.id.buttonReset:
                reset();
                break;
            case R.id.forget_password:
                showForgetPasswordDialog();
                break;
        }
    }

    private void reset() {
        // Clearing the fields and unchecking the box fires the checkbox listener only if it was
        // checked, and that call saves the remember flag as false with blank stored credentials.
        userName.setText("");
        password.setText("");
        rememberPassword.setChecked(false);
        userName.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the user can type straight into the focused id field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


    private boolean isValidInputs() {
        // The id is checked first, so at most one snackbar appears. A value of only spaces passes
        // here, but it is trimmed to "" in onClick, and LoginInteractorImpl.login then reports it
        // as empty.
        boolean valid = false;
        if (userName.getText().toString().equals("")) {
            setUsernameError();
        } else if (password.getText().toString().equals("")) {
            setPasswordError();
        } else
            valid = true;
        return valid;
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void showProgressBar() {
        progressDialog.show();
    }

    @Override
    public void hideProgressBar() {
        progressDialog.dismiss();
    }

    @Override
    public void setData() {
        // Splits the stored lookup JSON into separate per-type preference entries. An empty stored
        // string means nothing was cached, and the method then does nothing.
        String json = AppPrefs.getLookupList(this);
        Gson gson = new Gson();
        if (!json.isEmpty()) {
            lookupWrapperList = gson.fromJson(json, new TypeToken<List<LookupWrapper>>() {
            }.getType());
            for (LookupWrapper wrapper : lookupWrapperList) {
                // Each wrapper's inner list is serialized back to JSON and stored under the
                // preference that matches its key name; unknown key names are skipped.
                json = gson.toJson(wrapper.getLookupList());
                if (wrapper != null) {
                    switch (wrapper.getKeyName()) {
                        case "LOOKUP_CONTRACT_TYPE":
                            AppPrefs.setContractTypeList(this, json);
                            break;
                        case "LOOKUP_CUSTOMER_TYPE":
                            AppPrefs.setCustomerTypeList(this, json);
                            break;
                        case "LOOKUP_NATIONALITY":
                            AppPrefs.setNationList(this, json);
                            break;
                        case "LOOKUP_GOVERNORATE":
                            AppPrefs.setGovernorateList(this, json);
                            break;
                    }
                }
            }
        }

    }
    @Override
    public void showResult() {
        // Every configuration entry is scanned. A value of exactly "1" sets a flag true and any
        // other value sets it false; if a key appears twice, the later entry wins.
        configurationsList = GetLookupType.getLookupType(this,"configurations_list");
        for(int j=0;j<configurationsList.size();j++){
            LookupResponse wrapper = configurationsList.get(j);
            if(wrapper.getKeyName().equals("CONFIG_GPS_FLAG")){
                if(wrapper.getKeyValue().equals("1")){
                    // The GPS flag is kept both in the static AppConstants field, which the check
                    // below reads, and in AppPrefs. If the key is absent, the static keeps
                    // whatever value it had before.
                    AppConstants.GPS_FLAG = true;
                    AppPrefs.setGpsFlag(this,true);
                }else{
                    AppConstants.GPS_FLAG = false;
                    AppPrefs.setGpsFlag(this,false);
                }
            }else if(wrapper.getKeyName().equals("CONFIG_SIM_REGISTRATION_EXTRA_FIELDS_FLAG")){
                // The raw value is stored as well as the boolean derived from it.
                AppPrefs.setExtraFieldsFlag(this,wrapper.getKeyValue());
                if(wrapper.getKeyValue().equals("1")){
                    AppPrefs.setSimRegistrationExtraFieldsFlag(this,true);
                }else{
                    AppPrefs.setSimRegistrationExtraFieldsFlag(this,false);
                }
            }else if(wrapper.getKeyName().equals("RECTIFY_FUNCTION_FLAG")){
                if(wrapper.getKeyValue().equals("1")){
                    AppPrefs.setRectifyFunctionFlag(this,true);
                }else{
                    AppPrefs.setRectifyFunctionFlag(this,false);
                }
            }else if(wrapper.getKeyName().equals("SIM_SWAP_FLAG")){
                if(wrapper.getKeyValue().equals("1")){
                    AppPrefs.setSimSwapFlag(this,true);
                }else{
                    AppPrefs.setSimSwapFlag(this,false);
                }
            }else if(wrapper.getKeyName().equals("OFFLINE_REGISTRATION_FLAG")){
                if(wrapper.getKeyValue().equals("1")){
                    AppPrefs.setOfflineRegistrationFlag(this,true);
                }else{
                    AppPrefs.setOfflineRegistrationFlag(this,false);
                }
            }
        }

        if(AppConstants.GPS_FLAG){
            if(!GPSLocation.isGPSAvilable(this)){
                // With GPS off, only a dialog is shown and the user stays on this screen.
                GPSLocation.displayDialog(this);
            }else {
                // Takes the helper's location first; getLocation may then replace it from the
                // fused API.
                mLastLocation = locationHelper.getLocation();
                getLocation();
                if (mLastLocation != null) {
                    latitude = mLastLocation.getLatitude();
                    longitude = mLastLocation.getLongitude();
                    getAddress();
                } else {
                    // With no location available, an error dialog is shown and no navigation
                    // happens.
                    CustomDialog customDialog = new CustomDialog(this);
                    customDialog.setTitle(getResources().getString(R.string.titles_dialog_gps_enabling));
                    customDialog.setMessage(getResources().getString(R.string.unknown_error));
                    customDialog.show();
                }
            }
        }else{
            // With no GPS requirement, the logout-action flag is set and home starts; finish()
            // keeps Back from returning to login.
            AppPrefs.setActionLogout(this,true);
            IntentFactory.startActivity(this, HomePageActivity.class);
            finish();
        }
    }

    //The below method is fetching the last user address
    public void getAddress() {
        // Geocodes the coordinates set in showResult. If there is no address, or its first line is
        // empty, the method returns without a dialog or navigation, leaving the user on this
        // screen.
        Address locationAddress = locationHelper.getAddress(latitude, longitude);

        if (locationAddress != null) {
            String address = locationAddress.getAddressLine(0);
            String address1 = locationAddress.getAddressLine(1);
            String city = locationAddress.getLocality();
            String state = locationAddress.getAdminArea();
            String country = locationAddress.getCountryName();
            String postalCode = locationAddress.getPostalCode();
            String countryCode = locationAddress.getCountryCode();

            if (!TextUtils.isEmpty(address)) {
                String currentLocation = address;
                if (!TextUtils.isEmpty(address1)) {
                    currentLocation += "\n" + address1;
                }
                if (!TextUtils.isEmpty(city)) {
                    currentLocation += "\n" + city;
                    if (!TextUtils.isEmpty(postalCode)) {
                        currentLocation += " - " + postalCode;
                    }
                } else {
                    if (!TextUtils.isEmpty(postalCode)) {
                        currentLocation += "\n" + postalCode;
                    }
                }
                if (!TextUtils.isEmpty(state)) {
                    currentLocation += "\n" + state;
                }
                if (!TextUtils.isEmpty(country)) {
                    currentLocation += "\n" + country;
                }
                // A missing country code counts as a country that is not allowed.
                if (isGPSLocationAllowed(countryCode)) {
                    // An allowed country follows the same path as the non-GPS branch in
                    // showResult: it sets the logout flag, starts home and finishes.
                    AppPrefs.setActionLogout(this, true);
                    IntentFactory.startActivity(this, HomePageActivity.class);
                    finish();
                } else {
                    CustomDialog customDialog = new CustomDialog(this);
                    customDialog.setTitle(getResources().getString(R.string.titles_dialog_general_error));
                    customDialog.setMessage(getResources().getString(R.string.messages_warning_country_validation));
                    customDialog.show();
                }
            }
        }
    }

    public boolean isGPSLocationAllowed(String countryCode){
        // Exact, case-sensitive match against three codes. For example, "JO" returns true, "jo"
        // returns false, and null returns false because the constant is the receiver of equals.
        boolean locationAllowed = false;
        if("IQ".equals(countryCode) || "IRQ".equals(countryCode)|| "JO".equals(countryCode)){
            locationAllowed = true;
        }
        return locationAllowed;
    }

    private void getLocation() {
        // Reads the fused last location only when isPermissionGranted is set. A SecurityException
        // is printed, and mLastLocation keeps its earlier value.
        if (isPermissionGranted) {
            try {
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUsernameError() {
        // A long snackbar on the content root; its action has no listener, so tapping it only
        // dismisses it.
        Snackbar.make(findViewById(android.R.id.content), R.string.required_mobile_number,
                Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    @Override
    public void setPasswordError() {
        Snackbar.make(findViewById(android.R.id.content), R.string.required_user_pass,
                Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    @Override
    public void showForgetPasswordDialog() {
        resetPasswordDialog = new ForgetPasswordDialog(this, this);
        resetPasswordDialog.show();
    }

    @Override
    public void signInAutomaticlly() {
        AppPrefs.setIsRememberMe(this, rememberPassword.isChecked());
        if (rememberPassword.isChecked()) {
            AppPrefs.setUserName(this, userName.getText().toString().trim());
            AppPrefs.setPassword(this, password.getText().toString().trim());
        } else {
            AppPrefs.setUserName(this, "");
            AppPrefs.setPassword(this, "");
        }
    }

    @Override
    public void navigateToHome() {
        // Navigation is deferred: this only requests configuration, and the screen changes in
        // showResult or getAddress.
        configurationPresenter.getConfiguration();
    }

    @Override
    public void inValidUser() {
        // Only the password is cleared; the user id stays so the user can retry.
        password.setText("");
    }

    private void init() {
        loginBtn = (Button) findViewById(R.id.login);
        resetBtn = (Button) findViewById(R.id.buttonReset);
        loginBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        userName = (EditText) findViewById(R.id.user_name);
        password = (EditText) findViewById(R.id.user_pass);
        rememberPassword = (CheckBox) findViewById(R.id.dont_forget_pass);
        // The box is restored before its listener is attached, so restoring it does not trigger a
        // save.
        rememberPassword.setChecked(AppPrefs.getIsRememberMe(this));
        rememberPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                signInAutomaticlly();
            }
        });
        // Saved credentials are restored only when the remember flag is set.
        if (AppPrefs.getIsRememberMe(this)) {
            userName.setText(AppPrefs.getUserName(this));
            password.setText(AppPrefs.getPassword(this));
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.wait_msg));
        progressDialog.setCancelable(false);
        if (!Connectivity.isInternetConnected(ZainApplication.getInstance().getApplicationContext())) {

            // Sets the application-wide connection flag. Offline, a dialog is shown but the screen
            // stays usable; lookups are fetched only when online.
            ZainApplication.IS_CONNECTED = false;
            CustomDialog customDialog = new CustomDialog(this);
            customDialog.setTitle(getResources().getString(R.string.connection_error_title));
            customDialog.setMessage(getResources().getString(R.string.connection_error_message));
            customDialog.show();
        } else {
            ZainApplication.IS_CONNECTED = true;
            registrationPresenter.getLookup();
        }
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Places the cursor at the end of the existing text whenever a field gains focus.
                if (hasFocus)
                    ((EditText) v).setSelection(((EditText) v).getText().length());
            }
        };

        userName.setOnFocusChangeListener(onFocusChangeListener);
        password.setOnFocusChangeListener(onFocusChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If a locale change was flagged elsewhere, the activity restarts once; the flag is
        // cleared afterwards, so the next resume does not restart it again.
        if (AppUtils.updatedLocale) {
            refresh();
            AppUtils.updatedLocale = false;
        }
        // Clears the home screen's static rectify list on every resume.
        HomePageActivity.rectifyLists = null;
    }

    private void refresh() {
        Intent intent = getIntent();
        // Finishing and then starting the same intent relaunches this screen with its original
        // extras.
        finish();
        startActivity(intent);
    }

    @Override
    public void showUpdateCheckerDialog() {
        // Creates a new update dialog on each call.
        UpdateDialog ud = new UpdateDialog(this, this);
        ud.show();
    }

    @Override
    public void navigateToRegistrationFragment() {

    }

    @Override
    public void navigateToCustomerDetailsFragment() {

    }
}
