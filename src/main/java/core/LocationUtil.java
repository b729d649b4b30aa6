/*
 * Reads the saved weather location from system settings and picks the location provider to use
 * when none is saved.
 */
package core;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.survivingwithandroid.weather.lib.WeatherClient;

public class LocationUtil {
    public static final String KEY_WEATHER_LOCATION = "launcher_weather_location";

    public static String getSavedLocation(ContentResolver resolver) {
        // Returns null when the key has never been written.
        return Settings.System.getString(resolver, KEY_WEATHER_LOCATION);
    }

    /** The enabled provider that WeatherLib's city search would use, or null. */
    public static String getProvider(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Passing true limits the choice to enabled providers, so the result is null when all are
        // disabled; the test expects NOPROVIDER in that case.
        return manager.getBestProvider(WeatherClient.createDefaultCriteria(), true);
    }
}
