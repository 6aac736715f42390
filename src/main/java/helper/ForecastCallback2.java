/*
 * Receives the forecast for the weather widget. Success only stores it in WeatherHolder, without a
 * redraw, and either error marks the widget FAILED.
 */
package helper;

import android.content.Context;

import app.theme.fierce.ambition.gdragonquanzhilong.WeatherWidgetProvider;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

/**
 * Forecast for WeatherWidgetProvider: stored for later use.
 */
public class ForecastCallback2 implements WeatherClient.ForecastWeatherEventListener {
    private final Context context;

    public ForecastCallback2(Context context) {
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(WeatherForecast forecast) {
        WeatherHolder.getInstance(context).setForecast(forecast);
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        // Uses CurrentWeatherCallback2.redraw, so a forecast failure sets FAILED even after the
        // current weather has arrived.
        CurrentWeatherCallback2.redraw(context, WeatherWidgetProvider.LoadState.FAILED);
    }

    @Override
    public void onConnectionError(Throwable t) {
        CurrentWeatherCallback2.redraw(context, WeatherWidgetProvider.LoadState.FAILED);
    }
}
