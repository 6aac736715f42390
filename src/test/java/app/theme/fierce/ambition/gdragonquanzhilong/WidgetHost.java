package app.theme.fierce.ambition.gdragonquanzhilong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RemoteViews;

import helper.WeatherHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home screen's part, for the tests and the start: places widgets as a launcher does, shows
 * what the app pushes to them, runs each service start the app asks for, and idles the main
 * looper until the weather has come. robolectric.properties adds {@link ProviderUpdates} to the shadows.
 */
final class WidgetHost {
    /**
     * Every provider the tests place. anyLoading and the redraw checks go through all three.
     */
    static final Class<?>[] PROVIDERS = {
            WeatherWidgetProvider.class, ClockWeatherWidgetProvider.class, ThirdWidgetProvider.class};

    final Application app = RuntimeEnvironment.getApplication();
    final ServiceController<WidgetUpdateService> service = Robolectric.buildService(WidgetUpdateService.class);
    private int startId;

    /** A new host is a fresh start of the app's process: the static state of earlier tests goes. */
    WidgetHost() {
        // The shared WeatherHolder would otherwise carry its client and weather from test to test.
        ReflectionHelpers.setStaticField(WeatherHolder.class, "instance", null);
        // Field names must match each provider's static fields as written, or setStaticField
        // throws. Two providers use clockIntentReady and one uses intentReady.
        reset(WeatherWidgetProvider.class, "clockIntentReady", WeatherWidgetProvider.LoadState.UNKOWN);
        reset(ClockWeatherWidgetProvider.class, "intentReady", ClockWeatherWidgetProvider.LoadState.UNKOWN);
        reset(ThirdWidgetProvider.class, "clockIntentReady", ThirdWidgetProvider.LoadState.UNKOWN);
    }

    private static void reset(Class<?> provider, String clockIntentFlag, Object unknown) {
        ReflectionHelpers.setStaticField(provider, clockIntentFlag, false);
        ReflectionHelpers.setStaticField(provider, "loadState", unknown);
        ReflectionHelpers.setStaticField(provider, "lastLocation", "");
        ReflectionHelpers.setStaticField(provider, "batteryLevel", 0);
        ReflectionHelpers.setStaticField(provider, "widgetBitmap", null);
        ReflectionHelpers.setStaticField(provider, "widgetCanvas", null);
    }

    /** Robolectric's widget manager applies updates by widget id only; the host applies them by provider too. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Updates every id placed for the provider; with none placed, nothing changes.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /** Places a widget: the launcher enables its provider when it is the first, then updates it. */
    int place(Class<? extends AppWidgetProvider> provider, int layout) {
        // Returns the new widget's id.
        return shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layout);
    }

    /** Runs the service once for every start the app has asked for since the last call. */
    void runServices() {
        Intent intent;
        // Drains the queue. Starts the service asks for while handling one are picked up by the
        // same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Created once before its first start, as the system does. startId counts from 1.
            if (startId == 0) {
                service.create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Runs the service starts and main-looper work until no widget is loading. */
    void awaitWeather() throws InterruptedException {
        await(() -> !anyLoading());
    }

    /** Runs the service starts and main-looper work until done holds; fails after 10 s. */
    void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10,000 ms. The sleep gives work on other threads time to
        // finish.
        long deadline = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            runServices();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < deadline);
        // Checked again, so a condition met right at the deadline does not fail.
        if (!done.getAsBoolean()) {
            throw new AssertionError("Timed out waiting");
        }
    }

    static boolean anyLoading() {
        for (Class<?> provider : PROVIDERS) {
            Object state = ReflectionHelpers.getStaticField(provider, "loadState");
            // Matched through toString, so this must equal the providers' constant LOADDING letter
            // for letter.
            if ("LOADDING".equals(state.toString())) {
                return true;
            }
        }
        return false;
    }

    /** The texts a widget has drawn since the last call (Robolectric's default graphics record them). */
    static List<String> texts(Class<?> provider) {
        ShadowCanvas canvas = shadowOf((Canvas) ReflectionHelpers.getStaticField(provider, "widgetCanvas"));
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        canvas.resetCanvasHistory();
        return texts;
    }

    /**
     * The cast assumes the app set the image view's content as a bitmap.
     */
    Bitmap bitmap(int widgetId, int imageViewId) {
        ImageView image = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(imageViewId);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }
}
