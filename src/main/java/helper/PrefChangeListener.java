/*
 * Acts on two keys. A new sync frequency is stored, shown as its entry label, and the refresh
 * alarm is rescheduled. A new weather location is stored and its city name shown. Other keys are
 * accepted with no action.
 */
package helper;

import android.preference.ListPreference;
import android.preference.Preference;

import app.theme.fierce.ambition.gdragonquanzhilong.R;
import app.theme.fierce.ambition.gdragonquanzhilong.WidgetSettingsActivity;
import app.theme.weather.pref.WeatherLocationPreference;

/**
 * Stores a new sync frequency or weather location and shows it as the entry's summary.
 */
public class PrefChangeListener implements Preference.OnPreferenceChangeListener {
    private final WidgetSettingsActivity activity;

    public PrefChangeListener(WidgetSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        String value = newValue.toString();
        if (activity.getString(R.string.pref_key_sync_frequency).equals(key)) {
            ListPreference frequency = (ListPreference) preference;
            SettingsStore.setSyncFrequency(activity.getContentResolver(), value);
            // The summary shows the entry label at the value's index, not the raw minutes.
            frequency.setSummary(frequency.getEntries()[frequency.findIndexOfValue(value)]);
            // Runs after the store, because ScheduleHelper reads the frequency back from
            // SettingsStore.
            ScheduleHelper.schedule(activity);
        } else if (activity.getString(R.string.pref_key_weather_location).equals(key)) {
            SettingsStore.setLocation(activity.getContentResolver(), value);
            WidgetSettingsActivity.setLocationSummary(activity,
                    WeatherLocationPreference.getLocationName(activity, value));
        }
        // Returning true lets the preference accept the value for every key.
        return true;
    }
}
