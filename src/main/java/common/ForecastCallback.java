/*
 * Receives the forecast for the clock-weather widget. A success is only stored in WeatherHolder,
 * with no redraw, while either error marks the widget FAILED through
 * CurrentWeatherCallback.redraw.
 */
package common;

import android.content.Context;

import app.theme.fierce.ambition.gdragonquanzhilong.ClockWeatherWidgetProvider;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

import helper.WeatherHolder;

/**
 * Forecast for ClockWeatherWidgetProvider: stored for later use.
 */
public class ForecastCallback implements WeatherClient.ForecastWeatherEventListener {
    private final Context context;

    public ForecastCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(WeatherForecast forecast) {
        // No redraw here; in this package only CurrentWeatherCallback sets SUCESSED and redraws.
        WeatherHolder.getInstance(context).setForecast(forecast);
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        // CurrentWeatherCallback resolves to the one in this package, which takes
        // ClockWeatherWidgetProvider's LoadState.
        CurrentWeatherCallback.redraw(context, ClockWeatherWidgetProvider.LoadState.FAILED);
    }

    @Override
    public void onConnectionError(Throwable t) {
        CurrentWeatherCallback.redraw(context, ClockWeatherWidgetProvider.LoadState.FAILED);
    }
}
