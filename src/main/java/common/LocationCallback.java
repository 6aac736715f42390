/*
 * Receives the cities found for the device location for the clock-weather widget and passes the
 * first city's id to ClockWeatherWidgetProvider.updateWithLocation. A null or empty list, a
 * library error or a connection error all mark the widget FAILED.
 */
package common;

import android.content.Context;

import app.theme.fierce.ambition.gdragonquanzhilong.ClockWeatherWidgetProvider;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

/**
 * Cities near the device location for ClockWeatherWidgetProvider: the weather of the nearest one is requested.
 */
public class LocationCallback implements WeatherClient.CityEventListener {
    private final Context context;

    public LocationCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onCityListRetrieved(List<City> cities) {
        if (cities == null || cities.isEmpty()) {
            CurrentWeatherCallback.redraw(context, ClockWeatherWidgetProvider.LoadState.FAILED);
        } else {
            // Only the first entry is used, and the rest of the list is ignored.
            ClockWeatherWidgetProvider.updateWithLocation(context, cities.get(0).getId());
        }
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        // Failure goes through the shared redraw in this package's CurrentWeatherCallback.
        CurrentWeatherCallback.redraw(context, ClockWeatherWidgetProvider.LoadState.FAILED);
    }

    @Override
    public void onConnectionError(Throwable t) {
        CurrentWeatherCallback.redraw(context, ClockWeatherWidgetProvider.LoadState.FAILED);
    }
}
