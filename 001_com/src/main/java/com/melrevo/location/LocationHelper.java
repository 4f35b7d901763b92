package com.melrevo.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import java.util.Map;

/**
 * Adds the device's last known position to the SDK's request parameters. It reads only what the
 * system already has and asks for no new fix.
 */
public class LocationHelper {

    private static LocationHelper sInstance;

    /**
     * Only the application context is kept, so this process-wide instance does not hold an
     * activity alive.
     */
    private Context mContext;

    public static synchronized LocationHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LocationHelper();
        }
        return sInstance;
    }

    public void initApp(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Nothing is added before initApp, without the location permission, or when no provider has a
     * position. The longitude key is spelt "lontitude", as the request builder reads it.
     */
    public void appendQueryParameter(Map<String, Object> map) {
        Location location = getLastKnownLocation();
        if (location != null) {
            // Each value goes in as a string, e.g. "31.2304".
            map.put("latitude", String.valueOf(location.getLatitude()));
            map.put("lontitude", String.valueOf(location.getLongitude()));
            // Accuracy in metres.
            map.put("radius", String.valueOf(location.getAccuracy()));
        }
    }

    private Location getLastKnownLocation() {
        if (mContext == null) {
            return null;
        }
        // Below API 23, permissions are granted at install, so no check runs. Either the fine or
        // the coarse permission is enough.
        if (Build.VERSION.SDK_INT >= 23
                && mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // Only enabled providers are asked; with none enabled, best stays null and nothing is
            // added.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The most recent fix wins.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    // On equal times the fix found first stays.
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // A provider can still refuse, e.g. GPS when only the coarse permission is held. Then
            // no position is added at all, even if another provider already gave one.
            return null;
        }
        return best;
    }
}
