/*
 * Handles a city search result by starting a weather fetch for the first city found.
 */
package core;

import android.content.Context;

import app.theme.kiss.me.mysteriousmask.ClockWidgetProvider;
import app.theme.kiss.me.mysteriousmask.ClockWidgetProvider.LoadState;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

public class CitySearchListener extends WeatherLoadListener implements WeatherClient.CityEventListener {

    public CitySearchListener(Context context) {
        super(context);
    }

    @Override
    public void onCityListRetrieved(List<City> cities) {
        // A null or empty list ends the load as FAILED through finish, which also redraws the
        // clock; search errors take the inherited handlers.
        if (cities == null || cities.isEmpty()) {
            finish(LoadState.FAILED);
        } else {
            ClockWidgetProvider.fetchWeather(context, cities.get(0).getId());
        }
    }
}
