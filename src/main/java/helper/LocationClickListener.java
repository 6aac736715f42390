package helper;

import android.preference.Preference;

import app.theme.fierce.ambition.gdragonquanzhilong.WidgetSettingsActivity;

/**
 * Opens the system location settings, so the user can turn location on.
 */
public class LocationClickListener implements Preference.OnPreferenceClickListener {
    private final WidgetSettingsActivity activity;

    public LocationClickListener(WidgetSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        WidgetSettingsActivity.openLocationSettings(activity);
        // True means the click is handled.
        return true;
    }
}
