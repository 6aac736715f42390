/*
 * Receives the forecast for the third widget. Success only stores it in WeatherHolder, without a
 * redraw, and either error marks the widget FAILED.
 */
package helper;

import android.content.Context;

import app.theme.fierce.ambition.gdragonquanzhilong.ThirdWidgetProvider;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

/**
 * Forecast for ThirdWidgetProvider: stored for later use.
 */
public class ForecastCallback implements WeatherClient.ForecastWeatherEventListener {
    private final Context context;

    public ForecastCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(WeatherForecast forecast) {
        WeatherHolder.getInstance(context).setForecast(forecast);
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        // Uses the helper-package CurrentWeatherCallback.redraw, so a forecast failure sets FAILED
        // even after the current weather has arrived.
        CurrentWeatherCallback.redraw(context, ThirdWidgetProvider.LoadState.FAILED);
    }

    @Override
    public void onConnectionError(Throwable t) {
        CurrentWeatherCallback.redraw(context, ThirdWidgetProvider.LoadState.FAILED);
    }
}
