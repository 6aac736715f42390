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
import android.os.BatteryManager;
import android.os.Looper;

import helper.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private final WidgetHost host = new WidgetHost();

    private void broadcast(Intent intent, boolean sticky) {
        for (Class<?> provider : PROVIDERS) {
            texts(provider);
        }
        if (sticky) {
            host.app.sendStickyBroadcast(intent);
        } else {
            host.app.sendBroadcast(intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
        host.runServices();
    }

    @Test
    public void minuteTickAndBatteryChangeRedrawWithTheNewLevel() {
        host.place(WeatherWidgetProvider.class, R.layout.widget_main);
        host.place(ClockWeatherWidgetProvider.class, R.layout.widget_main_2);
        host.place(ThirdWidgetProvider.class, R.layout.widget_main_3);
        host.runServices();

        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100), true);
        for (Class<?> provider : PROVIDERS) {
            assertTrue(provider.getSimpleName(), texts(provider).contains("40%"));
        }
        broadcast(new Intent(Intent.ACTION_TIME_TICK), false);
        for (Class<?> provider : PROVIDERS) {
            assertTrue(provider.getSimpleName(), texts(provider).contains("40%"));
        }
    }

    @Test
    public void serviceStopsOnlyWhenNoWidgetIsPlaced() {
        WidgetUpdateService.sendPartialUpdate(host.app);
        host.runServices();
        assertNotNull(shadowOf(host.app).getNextStoppedService());

        host.place(ThirdWidgetProvider.class, R.layout.widget_main_3);
        host.runServices();
        assertNull(shadowOf(host.app).getNextStoppedService());
    }

    @Test
    public void scheduleIsArmedAtTheSyncFrequencyOnEnableAndCancelledOnDisable() {
        SettingsStore.setSyncFrequency(host.app.getContentResolver(), "180");
        host.place(ClockWeatherWidgetProvider.class, R.layout.widget_main_2);
        ShadowAlarmManager alarms = shadowOf(host.app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(180 * 60 * 1000L, alarm.getIntervalMs());
        assertEquals(WidgetUpdateService.ACTION_FULL_REFRESH, shadowOf(alarm.operation).getSavedIntent().getAction());

        new ClockWeatherWidgetProvider().onReceive(host.app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
