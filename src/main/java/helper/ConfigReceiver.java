/*
 * On any broadcast it reads the stored location from SettingsStore. It then sets the settings
 * screen's location summary to that city name, or to the device-location title when nothing is
 * stored.
 */
package helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.theme.fierce.ambition.gdragonquanzhilong.WidgetSettingsActivity;
import app.theme.weather.pref.WeatherLocationPreference;

/**
 * Shows the stored weather location again in the settings screen.
 */
public class ConfigReceiver extends BroadcastReceiver {
    private final WidgetSettingsActivity activity;

    public ConfigReceiver(WidgetSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are not read.
        WidgetSettingsActivity.setLocationSummary(activity, WeatherLocationPreference.getLocationName(
                activity, SettingsStore.getLocation(activity.getContentResolver())));
    }
}
