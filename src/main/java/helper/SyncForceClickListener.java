/*
 * Handles a tap on its settings entry by asking WidgetUpdateService for a full refresh of the
 * widgets, using the settings activity it was given as the context.
 */
package helper;

import android.preference.Preference;

import app.theme.fierce.ambition.gdragonquanzhilong.WidgetSettingsActivity;
import app.theme.fierce.ambition.gdragonquanzhilong.WidgetUpdateService;

/**
 * Refreshes the weather of every widget now.
 */
public class SyncForceClickListener implements Preference.OnPreferenceClickListener {
    private final WidgetSettingsActivity activity;

    public SyncForceClickListener(WidgetSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        WidgetUpdateService.sendFullRefresh(activity);
        // Returning true reports the click as handled, so the preference runs no default action of
        // its own.
        return true;
    }
}
