/*
 * Receives the cities found for the device location for the third widget and passes the first
 * city's id to ThirdWidgetProvider.refreshWeather. A null or empty list or either error marks that
 * widget FAILED.
 */
package helper;

import android.content.Context;

import app.theme.fierce.ambition.gdragonquanzhilong.ThirdWidgetProvider;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

/**
 * Cities near the device location for ThirdWidgetProvider: the weather of the nearest one is requested.
 */
public class CityCallback implements WeatherClient.CityEventListener {
    private final Context context;

    public CityCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onCityListRetrieved(List<City> cities) {
        if (cities == null || cities.isEmpty()) {
            CurrentWeatherCallback.redraw(context, ThirdWidgetProvider.LoadState.FAILED);
        } else {
            // Only the first city is used, and the others are dropped.
            ThirdWidgetProvider.refreshWeather(context, cities.get(0).getId());
        }
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        // CurrentWeatherCallback here is the helper-package one, whose redraw takes
        // ThirdWidgetProvider's LoadState.
        CurrentWeatherCallback.redraw(context, ThirdWidgetProvider.LoadState.FAILED);
    }

    @Override
    public void onConnectionError(Throwable t) {
        CurrentWeatherCallback.redraw(context, ThirdWidgetProvider.LoadState.FAILED);
    }
}
