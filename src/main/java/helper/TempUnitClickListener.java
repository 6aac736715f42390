/*
 * Flips the temperature unit on each tap. It reads the activity's current unit, writes the other
 * unit through the activity and then into SettingsStore, and sets the entry's icon to match.
 */
package helper;

import android.preference.Preference;

import app.theme.fierce.ambition.gdragonquanzhilong.R;
import app.theme.fierce.ambition.gdragonquanzhilong.WidgetSettingsActivity;

/**
 * Switches the temperature unit between C and F and shows the new unit's icon.
 */
public class TempUnitClickListener implements Preference.OnPreferenceClickListener {
    private final WidgetSettingsActivity activity;

    public TempUnitClickListener(WidgetSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only an exact "C" becomes "F"; any other value, including "F" or null, becomes "C".
        String unit = "C".equals(WidgetSettingsActivity.getTemperatureUnit(activity)) ? "F" : "C";
        // The activity setter runs first, and SettingsStore stores its return value rather than
        // unit itself.
        SettingsStore.setTemperatureUnit(activity.getContentResolver(),
                WidgetSettingsActivity.setTemperatureUnit(activity, unit));
        preference.setIcon("C".equals(unit) ? R.drawable.temp_unit_c : R.drawable.temp_unit_f);
        return true;
    }
}
