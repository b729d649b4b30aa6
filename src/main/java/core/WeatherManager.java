/*
 * Lazily created singleton holding the WeatherLib client, its config and the latest current
 * weather and forecast. The weather listeners fill the two weather fields, and callers get the
 * client and config to start requests.
 */
package core;

import android.content.Context;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.client.okhttp.WeatherDefaultClient;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;

public class WeatherManager {
    private static WeatherManager instance;

    private final WeatherConfig config = new WeatherConfig();
    private WeatherClient client;
    private CurrentWeather currentWeather;
    /**
     * Public and written directly by ForecastListener; unlike currentWeather, it has no setter.
     */
    public WeatherForecast forecast;

    private WeatherManager(Context context) {
        // If the provider cannot be instantiated, the error is logged and client stays null, so
        // callers of getClient must handle null.
        try {
            client = new WeatherClient.ClientBuilder().attach(context).httpClient(WeatherDefaultClient.class)
                    .provider(new OpenweathermapProviderType()).config(config).build();
        } catch (WeatherProviderInstantiationException e) {
            LogUtil.d("WeatherManager", "no weather client: " + e);
        }
    }

    /**
     * synchronized so that two threads cannot each build a client. The application context keeps
     * the singleton from holding an activity. Tests reset instance so that each Application gets
     * its own client.
     */
    public static synchronized WeatherManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherManager(context.getApplicationContext());
        }
        return instance;
    }

    public WeatherClient getClient() {
        return client;
    }

    public WeatherConfig getConfig() {
        return config;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    /**
     * Package-private, so only code in core, such as CurrentWeatherListener, can replace it.
     */
    void setCurrentWeather(CurrentWeather currentWeather) {
        this.currentWeather = currentWeather;
    }
}
