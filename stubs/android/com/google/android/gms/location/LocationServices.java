/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationServices, which cannot
 * run here. Only the members this app uses: the fused provider's last location, which this
 * stand-in takes from Android's own LocationManager (the newest last known fix of the enabled
 * providers).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {

        /**
         * Returns null when no provider has a fix. Like the real API, it throws a
         * SecurityException when the app holds no location permission.
         */
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager locationManager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location lastLocation = null;
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                    lastLocation = location;
                }
            }
            return lastLocation;
        }
    }
}
