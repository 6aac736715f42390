/*
 * Checks three plain rules under Robolectric: the Fahrenheit-to-Celsius conversion, how a stored
 * "code,name" location splits, and which icon each group of weather ids gets.
 */
package app.theme.fierce.ambition.gdragonquanzhilong;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.theme.weather.pref.WeatherLocationPreference;

import helper.SettingsStore;
import helper.WeatherIconMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void fahrenheitIsConvertedToRoundedCelsiusOnlyWhenAsked() {
        // Worked values: 27 °F gives (27 − 32) × 5 / 9 ≈ −2.78, which rounds to −3. At −40 both
        // scales meet. With false, 54 passes through unchanged.
        assertEquals(0, SettingsStore.convertTemperature(32, true));
        assertEquals(100, SettingsStore.convertTemperature(212, true));
        assertEquals(-3, SettingsStore.convertTemperature(27, true));
        assertEquals(-40, SettingsStore.convertTemperature(-40, true));
        assertEquals(54, SettingsStore.convertTemperature(54, false));
    }

    @Test
    public void storedLocationSplitsIntoCodeAndName() {
        Context context = RuntimeEnvironment.getApplication();
        // Empty and null both give an empty code. Otherwise the code is the part before the comma.
        assertEquals("", WeatherLocationPreference.getLocationCode(""));
        assertEquals("", WeatherLocationPreference.getLocationCode(null));
        assertEquals("2643743", WeatherLocationPreference.getLocationCode("2643743,London"));
        // An empty stored value shows the label Current location, which is read through the
        // context. Otherwise the name is the part after the comma.
        assertEquals("Current location", WeatherLocationPreference.getLocationName(context, ""));
        assertEquals("New York", WeatherLocationPreference.getLocationName(context, "5128581,New York"));
    }

    @Test
    public void weatherIdsMapToTheIconOfTheirGroup() {
        // Each pair is a weather id and its expected icon. Ids 900 and 0 fall in groups 9 and 0,
        // which the mapper does not handle, so both get the unknown icon.
        int[][] icons = {{211, R.drawable.weather_storm}, {300, R.drawable.weather_rain}, {501, R.drawable.weather_rain},
                {601, R.drawable.weather_snow}, {741, R.drawable.weather_fog}, {800, R.drawable.weather_clear},
                {803, R.drawable.weather_clouds}, {900, R.drawable.weather_unknown}, {0, R.drawable.weather_unknown}};
        for (int[] icon : icons) {
            assertEquals("weather id " + icon[0], icon[1], WeatherIconMapper.getIconResource("", icon[0]));
        }
    }
}
