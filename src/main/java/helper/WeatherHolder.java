/*
 * Keeps one weather client per process, together with its configuration and the latest current
 * weather and forecast, so the widgets share them. getInstance makes the single holder on first
 * call. getClient builds the OpenWeatherMap client on first use from the kept context and the
 * shared config, and returns null when the build fails.
 */
package helper;

import android.content.Context;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.client.okhttp.WeatherDefaultClient;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;

/**
 * The weather client, its configuration and the last weather it brought, shared by the widgets.
 */
public class WeatherHolder {
    /**
     * Null until the first getInstance; WidgetHost sets it back to null so each test starts
     * without it.
     */
    private static WeatherHolder instance;

    private final Context context;
    /**
     * Made together with the holder; getConfig returns this same object, and getClient passes it
     * to the client builder.
     */
    private final WeatherConfig config = new WeatherConfig();
    private WeatherClient client;
    private CurrentWeather currentWeather;
    private WeatherForecast forecast;

    private WeatherHolder(Context context) {
        this.context = context;
    }

    public static synchronized WeatherHolder getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the shared holder does
            // not pin the first activity or service that asked.
            instance = new WeatherHolder(context.getApplicationContext());
        }
        return instance;
    }

    public WeatherConfig getConfig() {
        return config;
    }

    /**
     * Built on first use; null when the library can't create its provider.
     */
    public synchronized WeatherClient getClient() {
        // After a failed build the field is still null, so the next call tries to build again.
        if (client == null) {
            try {
                client = new WeatherClient.ClientBuilder().attach(context)
                        .provider(new OpenweathermapProviderType())
                        .httpClient(WeatherDefaultClient.class)
                        .config(config)
                        .build();
            } catch (WeatherProviderInstantiationException e) {
                // The exception is swallowed here, so callers must check for null instead of
                // catching it.
                return null;
            }
        }
        return client;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public void setCurrentWeather(CurrentWeather currentWeather) {
        this.currentWeather = currentWeather;
    }

    public void setForecast(WeatherForecast forecast) {
        this.forecast = forecast;
    }
}
