package com.velberio.zainiq.controller.LocationUtil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.List;
import java.util.Locale;

/**
 * Location support for an activity that is also the GoogleApiClient ConnectionCallbacks and
 * OnConnectionFailedListener: the location permission, the api client, the last known location and
 * its address.
 */
public class LocationHelper {

    public static final String TAG = LocationHelper.class.getSimpleName();

    /**
     * Id to identify the location permission request.
     */
    private final int PERMISSIONS_REQUEST = 1;

    private static String[] PERMISSIONS_REQ = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private Activity activity;
    private boolean isPermissionGranted;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;

    public LocationHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Requests the location permission unless it is already granted; the answer comes back through
     * onRequestPermissionsResult.
     */
    public void checkpermission() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            isPermissionGranted = true;
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_REQ, PERMISSIONS_REQUEST);
        }
    }

    /**
     * Play services hand on to Android's LocationManager here, so they are there when it is.
     */
    public boolean checkPlayServices() {
        return activity.getSystemService(Context.LOCATION_SERVICE) != null;
    }

    /**
     * Builds the client with the activity as its callbacks and connects it.
     */
    public void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) activity)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) activity)
                .build();
        mGoogleApiClient.connect();
    }

    public void connectApiClient() {
        mGoogleApiClient.connect();
    }

    /**
     * Returns the last known location, or null without the permission or a fix.
     */
    public Location getLocation() {
        if (isPermissionGranted) {
            try {
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                return mLastLocation;
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST) {
            // Either location permission is enough for a last known location.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    isPermissionGranted = true;
                }
            }
        }
    }

    /**
     * Returns the first geocoder match, or null on any failure, including an empty result list.
     */
    public Address getAddress(double latitude, double longitude) {
        try {
            Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "Geocoding failed: " + e.getMessage());
        }
        return null;
    }
}
