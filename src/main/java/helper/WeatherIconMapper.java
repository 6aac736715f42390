package helper;

import app.theme.fierce.ambition.gdragonquanzhilong.R;

public class WeatherIconMapper {
    /**
     * The icon of the weather id's group: 2xx storm, 3xx and 5xx rain, 6xx snow, 7xx fog, 800
     * clear, 80x clouds. Any other id gets the unknown icon.
     */
    public static int getIconResource(String condition, int weatherId) {
        // Integer division gives the group: 803 / 100 = 8. Ids below 100, 0 included, fall to the
        // default.
        switch (weatherId / 100) {
            case 2:
                return R.drawable.weather_storm;
            case 3:
            case 5:
                return R.drawable.weather_rain;
            case 6:
                return R.drawable.weather_snow;
            case 7:
                return R.drawable.weather_fog;
            case 8:
                if (weatherId == 800) {
                    return R.drawable.weather_clear;
                }
                // 801 to 809 get clouds. 810 to 899 get the unknown icon.
                return weatherId < 810 ? R.drawable.weather_clouds : R.drawable.weather_unknown;
            default:
                return R.drawable.weather_unknown;
        }
    }
}
