/*
 * Robolectric tests that place the app's three widget providers through WidgetHost, then check the
 * texts each widget draws and the activities its areas start. One WeatherStubServer is started for
 * the whole class on the port in the http.proxyPort system property, and it answers the weather
 * requests. Each test first sets the settings, stored city, battery or location, then places the
 * widgets. Where weather matters, it waits with awaitWeather and calls redraw, so only the latest
 * texts are compared. Expected clock and date strings come from now(), which formats the current
 * time.
 */
package app.theme.fierce.ambition.gdragonquanzhilong;

import static app.theme.fierce.ambition.gdragonquanzhilong.WidgetHost.PROVIDERS;
import static app.theme.fierce.ambition.gdragonquanzhilong.WidgetHost.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.provider.AlarmClock;
import android.provider.Settings;

import helper.SettingsStore;
import helper.WeatherHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import weather.WeatherStubServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private static WeatherStubServer server;
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh host and placed
     * widgets.
     */
    private final WidgetHost host = new WidgetHost();
    private final ContentResolver settings = host.app.getContentResolver();

    @BeforeClass
    public static void startWeatherService() throws Exception {
        // If http.proxyPort is unset, Integer.getInteger returns null, and unboxing it for start
        // throws, so no test in the class runs.
        server = WeatherStubServer.start(Integer.getInteger("http.proxyPort"));
    }

    @AfterClass
    public static void stopWeatherService() {
        server.stop();
    }

    /**
     * The ids are returned in provider order, and the areas table in the click test is indexed by
     * that same order.
     */
    private int[] placeAll() {
        return new int[] {
                host.place(WeatherWidgetProvider.class, R.layout.widget_main),
                host.place(ClockWeatherWidgetProvider.class, R.layout.widget_main_2),
                host.place(ThirdWidgetProvider.class, R.layout.widget_main_3)};
    }

    /** Has the service redraw every widget, and forgets what was drawn before. */
    private void redraw() {
        // The returned lists are discarded; these calls run before the update is sent so that only
        // its texts remain.
        for (Class<?> provider : PROVIDERS) {
            texts(provider);
        }
        WidgetUpdateService.sendPartialUpdate(host.app);
        host.runServices();
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private void assertEachDraws(String text) {
        for (Class<?> provider : PROVIDERS) {
            // This checks only that the text appears, not where it appears among the widget's
            // texts.
            assertTrue(provider.getSimpleName() + " draws " + text, texts(provider).contains(text));
        }
    }

    @Test
    public void placedWidgetsDrawTimeDateBatteryAndWeather() throws Exception {
        // "12" selects the 12-hour clock, which is why hh:mm and an AM/PM text are expected below.
        Settings.System.putString(settings, Settings.System.TIME_12_24, "12");
        // The part before the comma, 2643743, is the id that the stub server looks up in its city
        // table.
        SettingsStore.setLocation(settings, "2643743,London");
        // The broadcast is sticky, so a later registration still receives it: level 17 on scale 20
        // gives 17/20 = 85%.
        host.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 17).putExtra(BatteryManager.EXTRA_SCALE, 20));
        placeAll();
        host.awaitWeather();
        redraw();

        String time = now("hh:mm");
        String amPm = now("a");
        String weekday = now("EEE");
        // The three layouts order their texts differently and join weekday and date differently:
        // two spaces with MM.dd.yyyy, three spaces with dd.MM.yyyy, or as separate texts.
        assertEquals(asList(time, amPm, weekday + "  " + now("MM.dd.yyyy"), "54°F", "85%"),
                texts(WeatherWidgetProvider.class));
        assertEquals(asList(time, amPm, "85%", weekday + "   " + now("dd.MM.yyyy"), "54°F"),
                texts(ClockWeatherWidgetProvider.class));
        assertEquals(asList(time, amPm, now("MM.dd.yyyy"), weekday, "85%", "54°F"),
                texts(ThirdWidgetProvider.class));
    }

    @Test
    public void twentyFourHourClockDrawsNoAmPm() throws Exception {
        Settings.System.putString(settings, Settings.System.TIME_12_24, "24");
        placeAll();
        host.runServices();
        redraw();
        for (Class<?> provider : PROVIDERS) {
            List<String> texts = texts(provider);
            // With "24", the first text is the time in HH:mm, and no AM/PM text may appear.
            assertEquals(now("HH:mm"), texts.get(0));
            assertFalse(texts.contains(now("a")));
        }
    }

    @Test
    public void storedCityWeatherIsDrawnInTheChosenUnit() throws Exception {
        SettingsStore.setLocation(settings, "524901,Moscow");
        placeAll();
        host.awaitWeather();
        assertEachDraws("27°F");

        // No new fetch is awaited, and the stub ignores the units parameter, so the app must
        // convert the held 27°F itself: (27 − 32) × 5/9 ≈ −2.8, drawn as −3°C.
        SettingsStore.setTemperatureUnit(settings, "C");
        redraw();
        assertEachDraws("-3°C");
    }

    @Test
    public void withoutStoredCityTheDeviceLocationPicksTheNearestCity() throws Exception {
        LocationManager locationManager = host.app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location beijing = new Location(LocationManager.NETWORK_PROVIDER);
        beijing.setLatitude(39.95);
        beijing.setLongitude(116.3);
        // The location is set before placing, so the service finds it when no city is stored; the
        // stub then answers for the city nearest these coordinates.
        shadowOf(locationManager).simulateLocation(beijing);
        placeAll();
        host.awaitWeather();
        assertEachDraws("77°F");
    }

    @Test
    public void loadingIsShownWhileTheRequestIsOutAndNoDataAfterAServerError() throws Exception {
        // The test expects the stub to answer this id with its 404, which the widgets should show
        // as no data.
        SettingsStore.setLocation(settings, "1,Nowhere");
        placeAll();
        // Services run without waiting for the reply, so the request is still out and the loading
        // text is drawn.
        host.runServices();
        assertEachDraws(host.app.getString(R.string.text_loading));

        host.awaitWeather();
        redraw();
        assertEachDraws(host.app.getString(R.string.weather_no_data_1));
    }

    /** The weather library can't make its provider: WeatherHolder has no client. */
    @Implements(WeatherHolder.class)
    public static class NoWeatherClient {
        @Implementation
        protected Object getClient() {
            return null;
        }
    }

    /**
     * Robolectric applies shadows only to instrumented classes, and listing the helper package is
     * what lets NoWeatherClient replace WeatherHolder.getClient.
     */
    @Test
    @Config(instrumentedPackages = "helper", shadows = NoWeatherClient.class)
    public void withoutAWeatherClientAStoredCityShowsNoData() throws Exception {
        SettingsStore.setLocation(settings, "524901,Moscow");
        placeAll();
        host.awaitWeather();
        redraw();
        assertEachDraws(host.app.getString(R.string.weather_no_data_1));
    }

    @Test
    public void withoutStoredCityOrLocationProviderNoLocationIsShown() throws Exception {
        LocationManager locationManager = host.app.getSystemService(LocationManager.class);
        // Every provider is turned off, so with no stored city there is no source for a location.
        for (String provider : locationManager.getAllProviders()) {
            shadowOf(locationManager).setProviderEnabled(provider, false);
        }
        placeAll();
        host.awaitWeather();
        redraw();
        assertEachDraws(host.app.getString(R.string.weather_no_location));
    }

    @Test
    public void clockAreaOpensTheAlarmClockAndWeatherAreaTheSettings() {
        ComponentName alarms = new ComponentName("com.example.clock", "com.example.clock.Alarms");
        // A resolvable activity for ACTION_SHOW_ALARMS must exist for a click on the clock area to
        // start anything; the clockAreaDoesNothingWithoutAnAlarmClock test omits it.
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(alarms);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(alarms, new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS));
        int[] widgets = placeAll();
        host.runServices();
        int[][] areas = {{R.id.widget_clock, R.id.widget_weather}, {R.id.widget_clock_2, R.id.widget_weather_2},
                {R.id.widget_clock_3, R.id.widget_weather_3}};
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(host.app));
        for (int i = 0; i < widgets.length; i++) {
            manager.getViewFor(widgets[i]).findViewById(areas[i][0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked only
            // against the intent it started.
            assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(host.app).getNextStartedActivity().getAction());
            manager.getViewFor(widgets[i]).findViewById(areas[i][1]).performClick();
            assertEquals(WidgetSettingsActivity.class.getName(),
                    shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void clockAreaDoesNothingWithoutAnAlarmClock() {
        int widget = host.place(WeatherWidgetProvider.class, R.layout.widget_main);
        host.runServices();
        shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(widget)
                .findViewById(R.id.widget_clock).performClick();
        // With no activity for ACTION_SHOW_ALARMS, the click starts nothing.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }
}
