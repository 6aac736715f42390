/*
 * Drives WidgetUpdateService through WidgetHost the way the system would. The tests send battery,
 * minute-tick and time-zone broadcasts, a location change, and widget placement and disabling,
 * then check redraws, service starts and stops, and the alarm schedule. JUnit makes a new instance
 * per test, so each test gets a fresh host with cleared provider and weather state.
 */
package app.theme.fierce.ambition.gdragonquanzhilong;

import static app.theme.fierce.ambition.gdragonquanzhilong.WidgetHost.PROVIDERS;
import static app.theme.fierce.ambition.gdragonquanzhilong.WidgetHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;

import helper.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * Building the host resets the static state that earlier tests left behind.
     */
    private final WidgetHost host = new WidgetHost();

    /** Sends a broadcast as the system does, and checks that every widget is redrawn with the battery level. */
    private void assertRedrawnAfter(Intent intent, boolean sticky, String battery) {
        // Reading the texts first clears each canvas's history, so only text drawn after this
        // broadcast counts.
        for (Class<?> provider : PROVIDERS) {
            texts(provider);
        }
        if (sticky) {
            // Battery changes go out sticky, as from the system, so a receiver registered later
            // still gets the last level.
            host.app.sendStickyBroadcast(intent);
        } else {
            host.app.sendBroadcast(intent);
        }
        // Idling the main looper delivers the broadcast; the service starts the receivers ask for
        // are then run.
        shadowOf(Looper.getMainLooper()).idle();
        host.runServices();
        for (Class<?> provider : PROVIDERS) {
            assertTrue(provider.getSimpleName() + " after " + intent.getAction(), texts(provider).contains(battery));
        }
    }

    @Test
    public void batteryChangeMinuteTickAndTimeChangesRedrawWithTheNewLevel() {
        // All three widgets are placed, and their queued starts are run, so each provider has a
        // canvas that records text.
        host.place(WeatherWidgetProvider.class, R.layout.widget_main);
        host.place(ClockWeatherWidgetProvider.class, R.layout.widget_main_2);
        host.place(ThirdWidgetProvider.class, R.layout.widget_main_3);
        host.runServices();

        assertRedrawnAfter(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100), true, "40%");
        // The tick and time-zone intents carry no battery extras, so 40% can only come from the
        // level kept since the sticky broadcast.
        assertRedrawnAfter(new Intent(Intent.ACTION_TIME_TICK), false, "40%");
        assertRedrawnAfter(new Intent(Intent.ACTION_TIMEZONE_CHANGED), false, "40%");
    }

    @Test
    public void newDeviceLocationSendsAFullRefresh() {
        LocationManager locationManager = host.app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Only create runs and no start command does, so the location listener must come from
        // service creation.
        host.service.create();
        Location moved = new Location(LocationManager.NETWORK_PROVIDER);
        moved.setLatitude(55.75);
        moved.setLongitude(37.62);
        // The fix is simulated for the network provider, which was enabled above.
        shadowOf(locationManager).simulateLocation(moved);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService also removes the start from Robolectric's queue.
        assertEquals(WidgetUpdateService.ACTION_FULL_REFRESH, shadowOf(host.app).getNextStartedService().getAction());
    }

    @Test
    public void serviceStopsOnlyWhenNoWidgetIsPlaced() {
        // With no widget placed, running a partial update must end in a service stop.
        WidgetUpdateService.sendPartialUpdate(host.app);
        host.runServices();
        assertNotNull(shadowOf(host.app).getNextStoppedService());

        host.place(ThirdWidgetProvider.class, R.layout.widget_main_3);
        host.runServices();
        // The earlier stop was already taken from the queue, so null means this run made no stop.
        assertNull(shadowOf(host.app).getNextStoppedService());
    }

    @Test
    public void scheduleIsArmedAtTheSyncFrequencyOnEnableAndCancelledOnDisable() {
        // Frequency is stored in minutes as a string: 180 gives 180 × 60 × 1000 = 10,800,000 ms
        // between alarms.
        SettingsStore.setSyncFrequency(host.app.getContentResolver(), "180");
        host.place(ClockWeatherWidgetProvider.class, R.layout.widget_main_2);
        ShadowAlarmManager alarms = shadowOf(host.app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(180 * 60 * 1000L, alarm.getIntervalMs());
        // The alarm's pending intent must start a full refresh.
        assertEquals(WidgetUpdateService.ACTION_FULL_REFRESH, shadowOf(alarm.operation).getSavedIntent().getAction());

        SettingsStore.setSyncFrequency(host.app.getContentResolver(), "30");
        // Running the queued starts re-arms the alarm at the new 30 minutes, which is 1,800,000
        // ms.
        host.runServices();
        assertEquals(30 * 60 * 1000L, alarms.peekNextScheduledAlarm().getIntervalMs());

        // Sends the disabled broadcast straight to the provider, as happens when its last widget
        // goes; this must leave no alarm scheduled.
        new ClockWeatherWidgetProvider().onReceive(host.app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
