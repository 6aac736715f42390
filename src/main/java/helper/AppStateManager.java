/*
 * Stops the update service only when none of the three widget providers has a placed widget.
 * getInstance builds a new manager on each call.
 */
package helper;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import app.theme.fierce.ambition.gdragonquanzhilong.ClockWeatherWidgetProvider;
import app.theme.fierce.ambition.gdragonquanzhilong.ThirdWidgetProvider;
import app.theme.fierce.ambition.gdragonquanzhilong.WeatherWidgetProvider;
import app.theme.fierce.ambition.gdragonquanzhilong.WidgetUpdateService;

/**
 * Stops the update service once no widget of the app is placed.
 */
public class AppStateManager {
    /**
     * A provider left out of this list would not keep the service running while its widgets are
     * placed.
     */
    private static final Class<?>[] PROVIDERS = {
            WeatherWidgetProvider.class, ClockWeatherWidgetProvider.class, ThirdWidgetProvider.class};

    private final Context context;

    private AppStateManager(Context context) {
        this.context = context;
    }

    public static AppStateManager getInstance(Context context) {
        return new AppStateManager(context);
    }

    public void update() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (Class<?> provider : PROVIDERS) {
            // Returns at the first provider with any widget id, so one placed widget of any kind
            // keeps the service running.
            if (manager.getAppWidgetIds(new ComponentName(context, provider)).length > 0) {
                return;
            }
        }
        WidgetUpdateService.stopUpdates(context);
    }
}
