/*
 * Stores a retrieved forecast in WeatherManager's public forecast field, then ends the load as
 * SUCESSED; errors take WeatherLoadListener's FAILED path.
 */
package core;

import android.content.Context;

import app.theme.kiss.me.mysteriousmask.ClockWidgetProvider.LoadState;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

public class ForecastListener extends WeatherLoadListener implements WeatherClient.ForecastWeatherEventListener {

    public ForecastListener(Context context) {
        super(context);
    }

    @Override
    public void onWeatherRetrieved(WeatherForecast forecast) {
        WeatherManager.getInstance(context).forecast = forecast;
        finish(LoadState.SUCESSED);
    }
}
