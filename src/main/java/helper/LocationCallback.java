/*
 * Listens for device-location updates and answers each one with
 * WidgetUpdateService.sendFullRefresh. The status and provider callbacks do nothing.
 */
package helper;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import app.theme.fierce.ambition.gdragonquanzhilong.WidgetUpdateService;

/**
 * A new device location sends the service a full refresh, so the weather follows it.
 */
public class LocationCallback implements LocationListener {
    private final WidgetUpdateService service;

    public LocationCallback(WidgetUpdateService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The Location argument is not passed on; the service is only told to run a full refresh.
        WidgetUpdateService.sendFullRefresh(service);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
