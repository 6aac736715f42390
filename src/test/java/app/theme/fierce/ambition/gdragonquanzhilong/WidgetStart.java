/*
 * Runs the whole app end to end to produce output rather than to assert. It starts the weather
 * server, sets the battery to 60% and a network location, places the three widgets and waits until
 * none is loading. It then raises the battery to 85% and sends a minute tick. Finally it writes
 * each widget's bitmap as a PNG and prints the settings screen's titles and summaries. Native
 * graphics mode gives the bitmaps real pixels.
 */
package app.theme.fierce.ambition.gdragonquanzhilong;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import weather.WeatherStubServer;

/**
 * The start: Robolectric hosts the app on a 1080-px-wide phone (robolectric.properties), with the
 * weather stand-in of stubs/ as its weather service. Places the three widgets, waits for the weather, lets the battery
 * charge and a minute pass, writes target/widgets/widget_N.png and opens the settings screen.
 * Run: mvn -q test -Dtest=WidgetStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetStart {

    /**
     * Scale 100 makes the level the percent itself: level 85 of 100 is 85%.
     */
    private static Intent battery(int percent) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    @Test
    public void start() throws Exception {
        // The finally block stops the server even when a later step throws.
        WeatherStubServer server = WeatherStubServer.start(Integer.getInteger("http.proxyPort"));
        try {
            // The host is built after the server starts and resets the static widget and weather
            // state before anything else runs.
            WidgetHost host = new WidgetHost();
            // Sent sticky before any widget exists, so the service finds a level when it first
            // registers.
            host.app.sendStickyBroadcast(battery(60));
            LocationManager locationManager = host.app.getSystemService(LocationManager.class);
            shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            Location here = new Location(LocationManager.NETWORK_PROVIDER);
            here.setLatitude(51.51);
            here.setLongitude(-0.13);
            // The fix is simulated before the widgets are placed, so it exists when their first
            // updates run.
            shadowOf(locationManager).simulateLocation(here);

            int[] widgets = {
                    host.place(WeatherWidgetProvider.class, R.layout.widget_main),
                    host.place(ClockWeatherWidgetProvider.class, R.layout.widget_main_2),
                    host.place(ThirdWidgetProvider.class, R.layout.widget_main_3)};
            // Image view ids in the same order as widgets, one for each layout; bitmap reads the
            // drawable each widget shows.
            int[] images = {R.id.widget, R.id.widget_2, R.id.widget_3};
            // Waits up to 10 s and throws if a widget is still loading after that.
            host.awaitWeather();
            // The battery charges and a minute passes: the service redraws every widget.
            host.app.sendStickyBroadcast(battery(85));
            host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            // Idling delivers both broadcasts; running the services then applies the redraws they
            // request.
            shadowOf(Looper.getMainLooper()).idle();
            host.runServices();

            File folder = new File("target/widgets");
            folder.mkdirs();
            for (int i = 0; i < widgets.length; i++) {
                File file = new File(folder, "widget_" + (i + 1) + ".png");
                try (OutputStream out = new FileOutputStream(file)) {
                    // Quality 100 has no effect for PNG, which is lossless.
                    host.bitmap(widgets[i], images[i]).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Wrote " + file);
            }

            // Opens the settings screen as the configure screen for the first placed widget.
            WidgetSettingsActivity settings = Robolectric.buildActivity(WidgetSettingsActivity.class,
                    new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgets[0])).setup().get();
            PreferenceScreen screen = settings.getPreferenceScreen();
            System.out.println("Settings screen:");
            for (int i = 0; i < screen.getPreferenceCount(); i++) {
                Preference preference = screen.getPreference(i);
                // Entries without a summary print only their title.
                System.out.println("  " + preference.getTitle() + (preference.getSummary() == null ? "" : ": " + preference.getSummary()));
            }
        } finally {
            server.stop();
        }
    }
}
