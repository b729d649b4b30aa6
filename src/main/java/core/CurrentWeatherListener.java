/*
 * Handles a successful current-weather callback by saving the weather in WeatherManager, then
 * marking the load SUCESSED and redrawing the clock.
 */
package core;

import android.content.Context;

import app.theme.kiss.me.mysteriousmask.ClockWidgetProvider.LoadState;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

public class CurrentWeatherListener extends WeatherLoadListener implements WeatherClient.WeatherEventListener {

    public CurrentWeatherListener(Context context) {
        super(context);
    }

    @Override
    public void onWeatherRetrieved(CurrentWeather weather) {
        // Saving before finish means the weather is already in WeatherManager when the views are
        // rebuilt.
        WeatherManager.getInstance(context).setCurrentWeather(weather);
        finish(LoadState.SUCESSED);
    }
}
