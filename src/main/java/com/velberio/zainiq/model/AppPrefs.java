/*
 * Reads and writes app settings in one private SharedPreferences file, keyed by the string
 * constants below. Each public setter and getter passes its single key to one of four private
 * helpers, which fetch the file through getPrefs and either write with apply or read with a fixed
 * default. Lookup lists, the login reply and transaction values are kept as raw strings, and
 * parsing them is left to callers. No call order is needed: any getter may run before its setter
 * and then returns the default.
 */
package com.velberio.zainiq.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's SharedPreferences. String values read back as "" and flags as false
 * until they are first saved.
 */
public class AppPrefs {

    /**
     * Every key below lives in this one file, so renaming it starts from an empty file and every
     * value saved under the old name stops being read.
     */
    private static final String PREFS_NAME = "zain_prefs";

    /**
     * Key strings are what is stored on the device, so changing one makes the value saved under
     * the old spelling unreachable. Each key must also stay unique, since two accessors sharing a
     * key would overwrite each other.
     */
    private static final String REGISTRATION_ID = "registration_id";
    private static final String LOOKUP_LIST = "lookup_list";
    private static final String CONTRACT_TYPE_LIST = "contract_type_list";
    private static final String CUSTOMER_TYPE_LIST = "customer_type_list";
    private static final String NATION_LIST = "nation_list";
    private static final String GOVERNORATE_LIST = "governorate_list";
    private static final String CONFIGURATIONS_LIST = "configurations_list";
    private static final String REASON_LIST = "reason_list";
    private static final String AREAS_LIST = "areas_list";
    private static final String CITIES_LIST = "cities_list";
    private static final String IDENTITY_TYPE_LIST = "identity_type_list";
    private static final String NATIONALITY_LIST = "nationality_list";
    private static final String SHOP_TYPE_LIST = "shop_type_list";
    private static final String GPS_FLAG = "gps_flag";
    /**
     * Unlike the other flag keys this one holds a String, written by setExtraFieldsFlag. Reading
     * it through getBoolean would throw ClassCastException, because SharedPreferences checks the
     * stored type.
     */
    private static final String EXTRA_FIELDS_FLAG = "extra_fields_flag";
    private static final String SIM_REGISTRATION_EXTRA_FIELDS_FLAG = "sim_registration_extra_fields_flag";
    private static final String RECTIFY_FUNCTION_FLAG = "rectify_function_flag";
    private static final String SIM_SWAP_FLAG = "sim_swap_flag";
    private static final String OFFLINE_REGISTRATION_FLAG = "offline_registration_flag";
    private static final String ACTION_LOGOUT = "action_logout";
    private static final String IS_REMEMBER_ME = "is_remember_me";
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "password";
    private static final String POS = "pos";
    private static final String SIM_TRANSACTION_ID = "sim_transaction_id";
    private static final String PHOTO_REQUEST = "photo_request";
    private static final String LANGUAGE = "language";

    /**
     * MODE_PRIVATE keeps the file readable only by this app's user id. Android caches the instance
     * per file name within the process, so calling this on every access does not reload the file
     * each time.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory copy at once, so a following getString sees the new value, and
     * writes to disk in the background without reporting failure. Each call opens its own editor,
     * so several setters in a row are separate writes. A null value removes the key, so it reads
     * back as the default.
     */
    private static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * The default hides the difference between a key never written, one removed by a null set and
     * one saved as an empty string: callers get "" in all three cases, which is not valid JSON.
     */
    private static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    /**
     * Same apply behaviour as putString: the value is visible in memory immediately and persisted
     * asynchronously.
     */
    private static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Throws ClassCastException if the key holds a non-boolean, so use it only with keys written
     * by putBoolean.
     */
    private static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    //region [ Push registration ]

    public static void setRegistrationId(Context context, String registrationId) {
        putString(context, REGISTRATION_ID, registrationId);
    }

    public static String getRegistrationId(Context context) {
        return getString(context, REGISTRATION_ID);
    }

    //endregion

    //region [ Lookup lists (JSON) ]

    public static void setLookupList(Context context, String json) {
        // The whole list is stored as one string, so a new call replaces the previous list rather
        // than adding entries to it.
        putString(context, LOOKUP_LIST, json);
    }

    public static String getLookupList(Context context) {
        return getString(context, LOOKUP_LIST);
    }

    public static void setContractTypeList(Context context, String json) {
        putString(context, CONTRACT_TYPE_LIST, json);
    }

    public static String getContractTypeList(Context context) {
        return getString(context, CONTRACT_TYPE_LIST);
    }

    public static void setCustomerTypeList(Context context, String json) {
        putString(context, CUSTOMER_TYPE_LIST, json);
    }

    public static String getCustomerTypeList(Context context) {
        return getString(context, CUSTOMER_TYPE_LIST);
    }

    public static void setNationList(Context context, String json) {
        putString(context, NATION_LIST, json);
    }

    public static String getNationList(Context context) {
        return getString(context, NATION_LIST);
    }

    public static void setGovernorateList(Context context, String json) {
        putString(context, GOVERNORATE_LIST, json);
    }

    public static String getGovernorateList(Context context) {
        return getString(context, GOVERNORATE_LIST);
    }

    public static void setConfigurationsList(Context context, String json) {
        putString(context, CONFIGURATIONS_LIST, json);
    }

    public static String getConfigurationsList(Context context) {
        return getString(context, CONFIGURATIONS_LIST);
    }

    public static void setReasonList(Context context, String json) {
        putString(context, REASON_LIST, json);
    }

    public static String getReasonList(Context context) {
        return getString(context, REASON_LIST);
    }

    public static void setAreasList(Context context, String json) {
        putString(context, AREAS_LIST, json);
    }

    public static void setCitiesList(Context context, String json) {
        putString(context, CITIES_LIST, json);
    }

    public static void setIdentityTypeList(Context context, String json) {
        putString(context, IDENTITY_TYPE_LIST, json);
    }

    public static void setNationalityList(Context context, String json) {
        putString(context, NATIONALITY_LIST, json);
    }

    public static void setShopTypeList(Context context, String json) {
        putString(context, SHOP_TYPE_LIST, json);
    }

    //endregion

    //region [ Configuration flags ]

    public static void setGpsFlag(Context context, boolean flag) {
        putBoolean(context, GPS_FLAG, flag);
    }

    public static boolean getGpsFlag(Context context) {
        // Returns false until setGpsFlag has stored a value, for example on a fresh install or
        // after app data is cleared.
        return getBoolean(context, GPS_FLAG);
    }

    /**
     * The raw configuration value, sent as is in the extraFieldsFlag of registration requests.
     */
    public static void setExtraFieldsFlag(Context context, String flag) {
        putString(context, EXTRA_FIELDS_FLAG, flag);
    }

    public static String getExtraFieldsFlag(Context context) {
        return getString(context, EXTRA_FIELDS_FLAG);
    }

    public static void setSimRegistrationExtraFieldsFlag(Context context, boolean flag) {
        putBoolean(context, SIM_REGISTRATION_EXTRA_FIELDS_FLAG, flag);
    }

    public static boolean getSimRegistrationExtraFieldsFlag(Context context) {
        return getBoolean(context, SIM_REGISTRATION_EXTRA_FIELDS_FLAG);
    }

    public static void setRectifyFunctionFlag(Context context, boolean flag) {
        putBoolean(context, RECTIFY_FUNCTION_FLAG, flag);
    }

    public static boolean getRectifyFunctionFlag(Context context) {
        return getBoolean(context, RECTIFY_FUNCTION_FLAG);
    }

    public static void setSimSwapFlag(Context context, boolean flag) {
        putBoolean(context, SIM_SWAP_FLAG, flag);
    }

    public static boolean getSimSwapFlag(Context context) {
        return getBoolean(context, SIM_SWAP_FLAG);
    }

    public static void setOfflineRegistrationFlag(Context context, boolean flag) {
        putBoolean(context, OFFLINE_REGISTRATION_FLAG, flag);
    }

    public static boolean getOfflineRegistrationFlag(Context context) {
        return getBoolean(context, OFFLINE_REGISTRATION_FLAG);
    }

    //endregion

    //region [ Session ]

    /**
     * true once the user has logged in; the splash screen then opens the home page directly.
     */
    public static void setActionLogout(Context context, boolean loggedIn) {
        putBoolean(context, ACTION_LOGOUT, loggedIn);
    }

    public static boolean getActionLogout(Context context) {
        // Stays false until setActionLogout(true) has been stored, so a fresh install does not
        // count as logged in.
        return getBoolean(context, ACTION_LOGOUT);
    }

    public static void setIsRememberMe(Context context, boolean rememberMe) {
        putBoolean(context, IS_REMEMBER_ME, rememberMe);
    }

    public static boolean getIsRememberMe(Context context) {
        return getBoolean(context, IS_REMEMBER_ME);
    }

    public static void setUserName(Context context, String userName) {
        putString(context, USER_NAME, userName);
    }

    public static String getUserName(Context context) {
        return getString(context, USER_NAME);
    }

    public static void setPassword(Context context, String password) {
        putString(context, PASSWORD, password);
    }

    public static String getPassword(Context context) {
        return getString(context, PASSWORD);
    }

    /**
     * The raw login reply, a PosProfileWrapper JSON.
     */
    public static void setPOS(Context context, String pos) {
        putString(context, POS, pos);
    }

    public static String getPOS(Context context) {
        // Returns "" until setPOS has stored a value, so callers must check for that before
        // parsing a PosProfileWrapper.
        return getString(context, POS);
    }

    public static String getLanguage(Context context) {
        // Returns "" when no language value has been stored in this file.
        return getString(context, LANGUAGE);
    }

    //endregion

    //region [ Transactions ]

    public static void setSimTransactionId(Context context, String json) {
        putString(context, SIM_TRANSACTION_ID, json);
    }

    public static String getSimTransactionId(Context context) {
        return getString(context, SIM_TRANSACTION_ID);
    }

    public static void setPhotoRequest(Context context, String json) {
        putString(context, PHOTO_REQUEST, json);
    }

    //endregion
}
