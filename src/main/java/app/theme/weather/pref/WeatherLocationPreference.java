/*
 * Turns the saved location string into a trimmed id, mapping null to the empty string.
 */
package app.theme.weather.pref;

/** The launcher saves the city id as the location. */
public class WeatherLocationPreference {

    /** Never null: "" when nothing is saved. */
    public static String getLocationId(String saved) {
        return saved == null ? "" : saved.trim();
    }
}
