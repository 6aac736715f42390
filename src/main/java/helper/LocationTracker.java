/*
 * Wraps the system LocationManager. start asks the provider SettingsStore picks to send updates to
 * the LocationCallback set beforehand, and stop removes that callback's updates. getInstance
 * builds a new tracker each call.
 */
package helper;

import android.content.Context;
import android.location.LocationManager;

/**
 * Follows the device location with the provider SettingsStore names, between start and stop.
 */
public class LocationTracker {
    /**
     * Updates come at most every 30 minutes (1,800,000 ms) and after a move of at least 3,000
     * metres.
     */
    private static final long MIN_TIME_MS = 30 * 60 * 1000;
    private static final float MIN_DISTANCE_M = 3000f;

    private final LocationManager manager;
    private final Context context;
    private LocationCallback callback;

    private LocationTracker(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationTracker getInstance(Context context) {
        return new LocationTracker(context);
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void start() {
        String provider = SettingsStore.getLocationProvider(context);
        // A null provider means none is enabled, so nothing is requested.
        if (provider != null) {
            manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, callback);
        }
    }

    public void stop() {
        manager.removeUpdates(callback);
    }
}
