/*
 * Exercises WidgetSettingsActivity opened as the configure screen for widget id 7. The tests cover
 * the result code, the unit toggle, the sync frequency list, the location search dialogs against a
 * local weather server, refresh now, and the location-settings entry. One WeatherStubServer serves
 * the whole class on the port named by the http.proxyPort system property. Settings are read back
 * through SettingsStore on the application's content resolver.
 */
package app.theme.fierce.ambition.gdragonquanzhilong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.widget.EditText;

import helper.SettingsStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import weather.WeatherStubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Shared by every test in the class; started before the first and stopped after the last.
     */
    private static WeatherStubServer server;
    private final WidgetHost host = new WidgetHost();
    private final ContentResolver settings = host.app.getContentResolver();

    @BeforeClass
    public static void startWeatherService() throws Exception {
        // Integer.getInteger reads the http.proxyPort system property, so the port comes from the
        // build configuration.
        server = WeatherStubServer.start(Integer.getInteger("http.proxyPort"));
    }

    @AfterClass
    public static void stopWeatherService() {
        server.stop();
    }

    private WidgetSettingsActivity open() {
        // setup runs the activity through create, start and resume, so the preference screen
        // exists when entry looks things up.
        return Robolectric.buildActivity(WidgetSettingsActivity.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get();
    }

    private static Preference entry(WidgetSettingsActivity activity, int key) {
        // Entries are looked up by string-resource key; a missing entry gives null, which the last
        // test relies on.
        return activity.findPreference(activity.getString(key));
    }

    private static void click(WidgetSettingsActivity activity, int key) {
        // performClick with the screen runs the entry's click listener, as a tap would.
        entry(activity, key).performClick(activity.getPreferenceScreen());
    }

    @Test
    public void configureIsCancelledUntilDoneThenOkWithTheWidgetId() {
        WidgetSettingsActivity activity = open();
        // Before done is tapped the result stays cancelled, so leaving the screen does not keep
        // the widget.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // The action bar's custom view acts as the done button.
        activity.getActionBar().getCustomView().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // Done also queues a refresh of that widget and finishes the screen.
        assertEquals(WidgetUpdateService.ACTION_REFRESH_WIDGET, shadowOf(host.app).getNextStartedService().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void temperatureUnitEntryTogglesBetweenCelsiusAndFahrenheit() {
        WidgetSettingsActivity activity = open();
        // The first click gives C, so the unit before it was not C; each later click flips it.
        click(activity, R.string.pref_key_temp_unit);
        assertEquals("C", SettingsStore.getTemperatureUnit(settings));
        assertEquals(R.drawable.temp_unit_c, shadowOf(entry(activity, R.string.pref_key_temp_unit).getIcon()).getCreatedFromResId());
        click(activity, R.string.pref_key_temp_unit);
        assertEquals("F", SettingsStore.getTemperatureUnit(settings));
        assertEquals(R.drawable.temp_unit_f, shadowOf(entry(activity, R.string.pref_key_temp_unit).getIcon()).getCreatedFromResId());
    }

    @Test
    public void syncFrequencyChangeIsStoredShownAndRescheduled() {
        WidgetSettingsActivity activity = open();
        ListPreference frequency = (ListPreference) entry(activity, R.string.pref_key_sync_frequency);
        // The default frequency shows as 1 hour.
        assertEquals("1 hour", frequency.getSummary());
        // Calls the change listener directly with "360". It must store the value, show 6 hours and
        // reschedule at 360 × 60 × 1000 = 21,600,000 ms.
        frequency.getOnPreferenceChangeListener().onPreferenceChange(frequency, "360");
        assertEquals("360", SettingsStore.getSyncFrequency(settings));
        assertEquals("6 hours", frequency.getSummary());
        assertEquals(360 * 60 * 1000L, shadowOf(host.app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getIntervalMs());
    }

    private AlertDialog search(WidgetSettingsActivity activity, String name) {
        click(activity, R.string.pref_key_weather_location);
        // The latest dialog is the name prompt that the click just opened.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(name);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work already posted; the city lookup can finish later, so callers wait
        // with host.await.
        shadowOf(Looper.getMainLooper()).idle();
        return ask;
    }

    @Test
    public void weatherLocationSearchListsTheCitiesAndStoresThePickedOne() throws Exception {
        WidgetSettingsActivity activity = open();
        assertEquals("Current location", entry(activity, R.string.pref_key_weather_location).getSummary());
        AlertDialog ask = search(activity, "lon");
        // Polls, running the looper and service starts, until a new dialog, the city list,
        // replaces the prompt.
        host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        ShadowAlertDialog cities = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Items show the city name and country, in the order the server answered.
        assertEquals("London, GB", cities.getItems()[0]);
        assertEquals("Londrina, BR", cities.getItems()[1]);

        // Picking index 1 stores "code,name" as one string, the format RulesTest splits.
        cities.clickOnItem(1);
        assertEquals("3458449,Londrina", SettingsStore.getLocation(settings));
        assertEquals("Londrina", entry(activity, R.string.pref_key_weather_location).getSummary());

        // An empty search clears the stored location and returns the summary to Current location.
        search(activity, "");
        assertEquals("", SettingsStore.getLocation(settings));
        assertEquals("Current location", entry(activity, R.string.pref_key_weather_location).getSummary());
    }

    @Test
    public void weatherLocationSearchWithoutMatchSaysSo() throws Exception {
        WidgetSettingsActivity activity = open();
        search(activity, "zzz");
        // Waits for any toast, then checks that it is the no-match text and that nothing was
        // stored.
        host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No city found", ShadowToast.getTextOfLatestToast());
        assertEquals("", SettingsStore.getLocation(settings));
    }

    @Test
    public void refreshNowSendsAFullRefresh() {
        WidgetSettingsActivity activity = open();
        // The refresh-now entry must queue a full-refresh start.
        click(activity, R.string.pref_key_sync_force);
        assertEquals(WidgetUpdateService.ACTION_FULL_REFRESH, shadowOf(host.app).getNextStartedService().getAction());
    }

    @Test
    public void locationEntryIsShownOnlyWhileLocationIsOff() {
        LocationManager locationManager = host.app.getSystemService(LocationManager.class);
        // With both GPS and network off, the screen shows the entry that opens the system location
        // settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        WidgetSettingsActivity activity = open();
        click(activity, R.string.pref_key_location_set);
        // The click must start the system location-source settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Turning one provider on is enough to hide that entry in a newly opened screen, while the
        // refresh entry stays.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertNull(entry(open(), R.string.pref_key_location_set));
        assertNotNull(entry(open(), R.string.pref_key_sync_force));
    }
}
