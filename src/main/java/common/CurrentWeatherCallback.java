/*
 * Receives the current weather for the clock-weather widget. On success it stores the weather in
 * WeatherHolder and redraws with SUCESSED. A library error or a connection error redraws with
 * FAILED.
 */
package common;

import android.content.Context;

import app.theme.fierce.ambition.gdragonquanzhilong.ClockWeatherWidgetProvider;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

import helper.WeatherHolder;

/**
 * Current weather for ClockWeatherWidgetProvider: stores it and redraws the widget.
 */
public class CurrentWeatherCallback implements WeatherClient.WeatherEventListener {
    private final Context context;

    public CurrentWeatherCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(CurrentWeather weather) {
        // The weather is stored before the redraw is started.
        WeatherHolder.getInstance(context).setCurrentWeather(weather);
        redraw(context, ClockWeatherWidgetProvider.LoadState.SUCESSED);
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        redraw(context, ClockWeatherWidgetProvider.LoadState.FAILED);
    }

    @Override
    public void onConnectionError(Throwable t) {
        redraw(context, ClockWeatherWidgetProvider.LoadState.FAILED);
    }

    /**
     * Static and package-level, so ForecastCallback and LocationCallback in this package report
     * failures through the same path. The load state is set first, then the views are built and
     * pushed.
     */
    static void redraw(Context context, ClockWeatherWidgetProvider.LoadState state) {
        ClockWeatherWidgetProvider.setLoadState(state);
        ClockWeatherWidgetProvider.updateViews(context, ClockWeatherWidgetProvider.buildViews(context));
    }
}
