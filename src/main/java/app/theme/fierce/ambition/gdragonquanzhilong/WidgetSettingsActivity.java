/*
 * Preference screen for the widget's settings. It is built at run time from the pref_data_sync
 * resource, with summaries and the unit icon filled from SettingsStore values. Click and change
 * handling sits in helper listener classes, which reach back into the activity through the public
 * static accessors. When launched with the configure action, it records the widget id and presets
 * a canceled result carrying that id. The set-location entry is shown only while location is
 * disabled.
 */
package app.theme.fierce.ambition.gdragonquanzhilong;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.widget.Button;

import app.theme.weather.R;
import app.theme.weather.pref.WeatherLocationPreference;

import helper.SettingsStore;
import helper.ConfigReceiver;
import helper.DoneClickListener;
import helper.TempUnitClickListener;
import helper.LocationClickListener;
import helper.SyncForceClickListener;
import helper.PrefChangeListener;

/**
 * The activity class that controls the widget settings.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WidgetSettingsActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Stays INVALID_APPWIDGET_ID unless the activity was launched with the configure action.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Created lazily and shared by every preference bound through bindChangeListener.
     */
    private Preference.OnPreferenceChangeListener preferenceChangeListener = null;
    /**
     * Starts as "F" and is replaced by the stored unit in setupPreferences; the listeners read and
     * write it through the static accessors.
     */
    private String temperatureUnit = "F";
    /**
     * Built with this activity; onDestroy unregisters it.
     */
    private BroadcastReceiver receiver = new ConfigReceiver(this);

    // Static accessors used by the listener classes.
    public static int getAppWidgetId(WidgetSettingsActivity activity) {
        return activity.appWidgetId;
    }

    public static void setLocationSummary(WidgetSettingsActivity activity, String title) {
        activity.updateLocationSummary(title);
    }

    public static String getTemperatureUnit(WidgetSettingsActivity activity) {
        return activity.temperatureUnit;
    }

    /**
     * Only updates the field and returns the same unit; it neither stores the value nor changes
     * the icon.
     */
    public static String setTemperatureUnit(WidgetSettingsActivity activity, String unit) {
        activity.temperatureUnit = unit;
        return unit;
    }

    public static void openLocationSettings(WidgetSettingsActivity activity) {
        activity.launchLocationSettings();
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the Intent that started this activity and extract the
        // widget Id from it. The id stays INVALID_APPWIDGET_ID when the
        // activity is not launched to configure a widget.

        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            String action = launchIntent.getAction();
            // Only the configure action carries a widget id; any other launch leaves the id
            // invalid and the result untouched.
            if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(action)) {
                appWidgetId = launchIntent.getIntExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
                // The canceled result is set first, so leaving the activity without confirming
                // reports a cancel for this widget id.
                setResult(RESULT_CANCELED, new Intent().putExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
            }
        }

        // Build the preference screen at run time.
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar, and then the done button is
        // not installed.
        if (actionBar != null) {
            setupActionBar(actionBar);
        }
        setupPreferences();
    }


    private void updateLocationSummary(String title) {
        // Assumes the location key maps to a WeatherLocationPreference; any other type fails the
        // cast.
        final WeatherLocationPreference locationPref = (WeatherLocationPreference) findPreference(getString(R.string.pref_key_weather_location));
        locationPref.setSummary(title);
    }


    /**
     * Set up the {@link android.app.ActionBar}.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar(ActionBar abar) {
        // Hides the title and home icon and shows an inflated done button whose clicks go to
        // DoneClickListener.
        abar.setDisplayShowTitleEnabled(false);
        abar.setDisplayShowHomeEnabled(false);
        abar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = getLayoutInflater();
        Button view = (Button) inflater.inflate(R.layout.include_ab_done, null);
        view.setOnClickListener(new DoneClickListener(this));
        abar.setCustomView(view);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupPreferences() {
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        // The root must be installed first, because addPreferencesFromResource adds the resource's
        // preferences to the current screen.
        setPreferenceScreen(root);

        PreferenceCategory prefCategory = new PreferenceCategory(this);
        prefCategory.setTitle(R.string.pref_header_data_sync);
        addPreferencesFromResource(R.xml.pref_data_sync);

        final Preference setLocationPref = findPreference(getString(R.string.pref_key_location_set));
        // Removed straight away and kept in a local variable so it can be added back below when
        // location is disabled.
        root.removePreference(setLocationPref);

        ListPreference syncFrequencePref = (ListPreference) findPreference(getString(R.string.pref_key_sync_frequency));
        Preference preflocation = findPreference(getString(R.string.pref_key_weather_location));
        Preference preftemp = findPreference(getString(R.string.pref_key_temp_unit));
        Preference prefsync = findPreference(getString(R.string.pref_key_sync_force));
        bindSyncForceClick(prefsync);


        bindChangeListener(syncFrequencePref);
        bindChangeListener(preflocation);



        // 当前单位
        temperatureUnit = SettingsStore.getTemperatureUnit(getContentResolver());
        // 初始化设置
        int i = syncFrequencePref.findIndexOfValue(SettingsStore.getSyncFrequency(getContentResolver()));
        syncFrequencePref.setSummary(syncFrequencePref.getEntries()[i]);
        syncFrequencePref.setValueIndex(i);


        // 天气预报所在地设定
        String preName = WeatherLocationPreference.getLocationName(getApplicationContext(),
                SettingsStore.getLocation(getContentResolver())).toString();
        preflocation.setSummary(preName);
        bindTemperatureUnitClick(preftemp);

        // The set-location entry reappears with its click and change listeners only while location
        // is disabled.
        if (!SettingsStore.isLocationEnabled(this))

        {
            root.addPreference(setLocationPref);
            bindLocationClick(setLocationPref);
            bindChangeListener(setLocationPref);
        }
        // "C" selects the Celsius icon; any other value, including null, selects the Fahrenheit
        // icon.
        if (temperatureUnit != null && "C".equals(temperatureUnit))

        {
            preftemp.setIcon(R.drawable.temp_unit_c);
        } else

        {
            preftemp.setIcon(R.drawable.temp_unit_f);
        }



    }


    private void bindTemperatureUnitClick(Preference preference) {
        preference.setOnPreferenceClickListener(new TempUnitClickListener(this));
    }

    private void bindLocationClick(Preference preference) {
        preference.setOnPreferenceClickListener(new LocationClickListener(this));
    }

    private void launchLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    private void bindSyncForceClick(Preference preference) {
        preference.setOnPreferenceClickListener(new SyncForceClickListener(this));
    }


    /**
     * Attach a preference listener to a Preference object so that it's summary
     * is displayed and updated as it is changed.
     * @param preference the Preference to be updated
     */
    public void bindChangeListener(Preference preference) {
        // The shared listener is created on the first bind and reused after that, so every bound
        // preference reports to the same instance.
        if (preferenceChangeListener == null)
            ensureChangeListener();

        preference.setOnPreferenceChangeListener(preferenceChangeListener);
    }


    // Make sure preferenceChangeListener is instantiated so it can be used.
    private void ensureChangeListener() {
        if (preferenceChangeListener == null)
            preferenceChangeListener = new PrefChangeListener(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws when the receiver was never registered; that exception is
            // caught and ignored here.
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
    }


}
