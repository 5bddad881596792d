package com.belsavik.mobilebenefits;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.core.os.CancellationSignal;
import androidx.core.location.LocationManagerCompat;

/**
 * Device tracking (the RSA device print sent with login) reads the device's location and phone
 * state. requestDeviceData asks the system for a fresh location fix from the best enabled
 * provider, so the last known location is current when the login request is built. Phone state
 * needs no request. Without the location permission, or with no enabled provider, nothing is
 * requested.
 */
public final class DeviceFeatureRequester {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

    private DeviceFeatureRequester() {}

    public static void requestDeviceData(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = ContextCompat.getSystemService(activity, LocationManager.class);
        if (locationManager == null || !LocationManagerCompat.isLocationEnabled(locationManager)) {
            return;
        }
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                try {
                    // The fix itself is kept by the system as the provider's last known location.
                    LocationManagerCompat.getCurrentLocation(locationManager, provider, (CancellationSignal) null,
                            ContextCompat.getMainExecutor(activity), location -> { });
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
