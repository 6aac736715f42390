/*
 * Receives the cities found for the device location for the weather widget and passes the first
 * city's id to WeatherWidgetProvider.requestWeather. A null or empty list or either error marks
 * that widget FAILED.
 */
package helper;

import android.content.Context;

import app.theme.fierce.ambition.gdragonquanzhilong.WeatherWidgetProvider;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

/**
 * Cities near the device location for WeatherWidgetProvider: the weather of the nearest one is requested.
 */
public class CityLookupCallback implements WeatherClient.CityEventListener {
    private final Context context;

    public CityLookupCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onCityListRetrieved(List<City> cities) {
        if (cities == null || cities.isEmpty()) {
            CurrentWeatherCallback2.redraw(context, WeatherWidgetProvider.LoadState.FAILED);
        } else {
            // Only the first city is used, and the others are dropped.
            WeatherWidgetProvider.requestWeather(context, cities.get(0).getId());
        }
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        // Failures go through CurrentWeatherCallback2.redraw, which takes WeatherWidgetProvider's
        // LoadState.
        CurrentWeatherCallback2.redraw(context, WeatherWidgetProvider.LoadState.FAILED);
    }

    @Override
    public void onConnectionError(Throwable t) {
        CurrentWeatherCallback2.redraw(context, WeatherWidgetProvider.LoadState.FAILED);
    }
}
