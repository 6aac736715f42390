/*
 * Receives the current weather for the third widget. Success stores it in WeatherHolder and
 * redraws with SUCESSED, while a library error or a connection error redraws with FAILED.
 */
package helper;

import android.content.Context;

import app.theme.fierce.ambition.gdragonquanzhilong.ThirdWidgetProvider;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

/**
 * Current weather for ThirdWidgetProvider: stores it and redraws the widget.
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
        redraw(context, ThirdWidgetProvider.LoadState.SUCESSED);
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        redraw(context, ThirdWidgetProvider.LoadState.FAILED);
    }

    @Override
    public void onConnectionError(Throwable t) {
        redraw(context, ThirdWidgetProvider.LoadState.FAILED);
    }

    /**
     * Static and package-level, so CityCallback and ForecastCallback in this package report
     * failures the same way. The state is set before the views are created and pushed.
     */
    static void redraw(Context context, ThirdWidgetProvider.LoadState state) {
        ThirdWidgetProvider.setLoadState(state);
        ThirdWidgetProvider.pushViews(context, ThirdWidgetProvider.createViews(context));
    }
}
