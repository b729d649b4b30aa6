/*
 * Shared base for the WeatherLib listeners. Every outcome ends in finish, which stores the load
 * state on ClockWidgetProvider and pushes newly built views. Both error callbacks map to FAILED.
 */
package core;

import android.content.Context;

import app.theme.kiss.me.mysteriousmask.ClockWidgetProvider;
import app.theme.kiss.me.mysteriousmask.ClockWidgetProvider.LoadState;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;

abstract class WeatherLoadListener implements WeatherClient.WeatherClientListener {
    protected final Context context;

    WeatherLoadListener(Context context) {
        this.context = context;
    }

    void finish(LoadState state) {
        // Setting the state first puts it in place before buildViews is called.
        ClockWidgetProvider.setLoadState(state);
        ClockWidgetProvider.updateViews(context, ClockWidgetProvider.buildViews(context));
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        finish(LoadState.FAILED);
    }

    @Override
    public void onConnectionError(Throwable t) {
        finish(LoadState.FAILED);
    }
}
