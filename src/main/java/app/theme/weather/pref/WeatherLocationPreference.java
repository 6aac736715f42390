/*
 * A preference whose click opens a dialog for a city name, searches it with the shared
 * WeatherClient from WeatherHolder and lets the user pick one match from a list. The chosen city,
 * or "" for a blank entry, is handed to callChangeListener as "cityId,cityName". The preference
 * stores nothing itself. The static helpers split such a value back into id and name.
 */
package app.theme.weather.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import app.theme.weather.R;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

import helper.WeatherHolder;

/**
 * The weather location: a city found by name, stored as "cityId,cityName", or "" for the
 * device location. The chosen value goes to the change listener, which stores it.
 */
public class WeatherLocationPreference extends Preference {

    public WeatherLocationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The city id of a stored value, "" when it names none.
     */
    public static String getLocationCode(String value) {
        // Null and "" both mean the device location, so no city id comes back for them.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        int comma = value.indexOf(',');
        // The id is the text before the first comma: "2643743,London" gives "2643743". A value
        // with no comma is returned whole.
        return comma < 0 ? value : value.substring(0, comma);
    }

    /**
     * The city name of a stored value, or the device location's title when the value is empty.
     */
    public static String getLocationName(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return context.getString(R.string.location_current);
        }
        // Everything after the first comma is the name: "12,Foo, Bar" gives "Foo, Bar". With no
        // comma, indexOf is -1 and the whole value is returned.
        return value.substring(value.indexOf(',') + 1);
    }

    @Override
    protected void onClick() {
        final EditText cityName = new EditText(getContext());
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.location_search_title)
                .setView(cityName)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed so that a name of only spaces counts as empty and selects the
                        // device location.
                        search(cityName.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void search(String name) {
        // An empty name needs no search, so "" is passed on at once as the device-location value.
        if (name.isEmpty()) {
            callChangeListener("");
            return;
        }
        WeatherClient client = WeatherHolder.getInstance(getContext()).getClient();
        // Without a client no search can be made, so the user is only told that the search failed.
        if (client == null) {
            showMessage(R.string.location_search_failed);
            return;
        }
        // The name is URI-encoded first, and the result arrives through this listener rather than
        // as a return value.
        client.searchCity(Uri.encode(name), new WeatherClient.CityEventListener() {
            @Override
            public void onCityListRetrieved(List<City> cities) {
                if (cities == null || cities.isEmpty()) {
                    showMessage(R.string.location_not_found);
                } else {
                    pickCity(cities);
                }
            }

            @Override
            public void onWeatherError(WeatherLibException e) {
                showMessage(R.string.location_search_failed);
            }

            @Override
            public void onConnectionError(Throwable t) {
                showMessage(R.string.location_search_failed);
            }
        });
    }

    private void pickCity(final List<City> cities) {
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            // Each label sits at the same index as its city, so the index the list dialog reports
            // picks the matching City.
            names[i] = cities.get(i).getName() + ", " + cities.get(i).getCountry();
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        City city = cities.get(which);
                        // Id, comma, name: the form that getLocationCode and getLocationName split
                        // apart again.
                        callChangeListener(city.getId() + "," + city.getName());
                    }
                })
                .show();
    }

    private void showMessage(int text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
