/*
 * Receives the current weather for the weather widget. Success stores it in WeatherHolder and
 * redraws with SUCESSED, while a library error or a connection error redraws with FAILED.
 */
package helper;

import android.content.Context;

import app.theme.fierce.ambition.gdragonquanzhilong.WeatherWidgetProvider;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

/**
 * Current weather for WeatherWidgetProvider: stores it and redraws the widget.
 */
public class CurrentWeatherCallback2 implements WeatherClient.WeatherEventListener {
    private final Context context;

    public CurrentWeatherCallback2(Context context) {
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(CurrentWeather weather) {
        // The weather is stored before the redraw is started.
        WeatherHolder.getInstance(context).setCurrentWeather(weather);
        redraw(context, WeatherWidgetProvider.LoadState.SUCESSED);
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        redraw(context, WeatherWidgetProvider.LoadState.FAILED);
    }

    @Override
    public void onConnectionError(Throwable t) {
        redraw(context, WeatherWidgetProvider.LoadState.FAILED);
    }

    /**
     * Static and package-level, so CityLookupCallback and ForecastCallback2 in this package report
     * failures the same way. The state is set before the views are created and pushed.
     */
    static void redraw(Context context, WeatherWidgetProvider.LoadState state) {
        WeatherWidgetProvider.setLoadState(state);
        WeatherWidgetProvider.pushViews(context, WeatherWidgetProvider.createViews(context));
    }
}
