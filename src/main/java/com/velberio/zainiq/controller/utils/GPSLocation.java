package com.velberio.zainiq.controller.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import com.velberio.zainiq.R;
import com.velberio.zainiq.view.customcontrols.CustomDialog;

import java.util.List;
import java.util.Locale;

/**
 * GPS checks shared by the screens that need the device position.
 */
public class GPSLocation {

    public static boolean isGPSAvilable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Asks the user to turn GPS on; OK opens the location settings.
     */
    public static void displayDialog(final Context context) {
        final CustomDialog dialogGPS = new CustomDialog(context);
        dialogGPS.setTitle(context.getString(R.string.titles_dialog_gps_enabling));
        dialogGPS.setMessage(context.getString(R.string.messages_warning_dialog_gps_enabling));
        dialogGPS.show();
        dialogGPS.getOkButton().setText(context.getString(R.string.button_labels_enableGPS));
        dialogGPS.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                dialogGPS.dismiss();
            }
        });
    }

    /**
     * Returns true only when GPS is on and the last fix resolves to an address whose country code
     * is IQ or JO. With GPS off it shows the enabling dialog, and for another country the country
     * warning. No fix or a failed geocode returns false with no message.
     */
    public static boolean checkGPS(Context context) {
        boolean check = false;
        if (isGPSAvilable(context)) {
            GPSTracker gpsTracker = new GPSTracker(context);
            if (gpsTracker.canGetLocation() && gpsTracker.getLocation() != null) {
                Address address = getAddress(context, gpsTracker.getLatitude(), gpsTracker.getLongitude());
                if (address != null) {
                    String code = address.getCountryCode();
                    if ("IQ".equals(code) || "JO".equals(code)) {
                        check = true;
                    } else {
                        CustomDialog errorDialog = new CustomDialog(context);
                        errorDialog.setTitle(context.getString(R.string.titles_dialog_general_error));
                        errorDialog.setMessage(context.getString(R.string.messages_warning_country_validation));
                        errorDialog.show();
                    }
                }
            }
        } else {
            displayDialog(context);
        }
        return check;
    }

    private static Address getAddress(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (Exception e) {
        }
        return null;
    }
}
