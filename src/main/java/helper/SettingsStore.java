package helper;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.survivingwithandroid.weather.lib.WeatherClient;

/**
 * The widget settings, kept in the system settings so every widget and the service read the same
 * values.
 */
public class SettingsStore {
    private static final String KEY_LOCATION = "app.theme.weather.location";
    private static final String KEY_TEMPERATURE_UNIT = "app.theme.weather.temperature_unit";
    private static final String KEY_SYNC_FREQUENCY = "app.theme.weather.sync_frequency";

    /**
     * "cityId,cityName", or "" when the weather follows the device location.
     */
    public static String getLocation(ContentResolver resolver) {
        // Unset gives "", which selects the device location.
        return get(resolver, KEY_LOCATION, "");
    }

    public static void setLocation(ContentResolver resolver, String location) {
        Settings.System.putString(resolver, KEY_LOCATION, location);
    }

    /**
     * "C" or "F".
     */
    public static String getTemperatureUnit(ContentResolver resolver) {
        // Unset gives "F".
        return get(resolver, KEY_TEMPERATURE_UNIT, "F");
    }

    public static void setTemperatureUnit(ContentResolver resolver, String unit) {
        Settings.System.putString(resolver, KEY_TEMPERATURE_UNIT, unit);
    }

    /**
     * Minutes between full refreshes, as text.
     */
    public static String getSyncFrequency(ContentResolver resolver) {
        // Unset gives "60", which is one hour.
        return get(resolver, KEY_SYNC_FREQUENCY, "60");
    }

    public static void setSyncFrequency(ContentResolver resolver, String minutes) {
        Settings.System.putString(resolver, KEY_SYNC_FREQUENCY, minutes);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network counts as on.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The best enabled provider for the weather library's criteria, or null when none is on.
     */
    public static String getLocationProvider(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Passing true limits the choice to enabled providers.
        return manager.getBestProvider(WeatherClient.createDefaultCriteria(), true);
    }

    /**
     * Weather is requested in imperial units, so the value is in °F. It becomes rounded °C when
     * toCelsius is set and stays as it is otherwise.
     */
    public static int convertTemperature(int fahrenheit, boolean toCelsius) {
        // 50 °F gives round(10.0) = 10 °C; 33 °F gives round(0.56) = 1. The subtraction and
        // multiplication are done in int before the float division.
        return toCelsius ? Math.round((fahrenheit - 32) * 5 / 9f) : fahrenheit;
    }

    private static String get(ContentResolver resolver, String key, String defaultValue) {
        String value = Settings.System.getString(resolver, key);
        // Null means the key has never been stored.
        return value == null ? defaultValue : value;
    }
}
