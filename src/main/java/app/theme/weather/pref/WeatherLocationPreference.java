package app.theme.weather.pref;

/** The saved location is "cityId" or "cityId,cityName". */
public class WeatherLocationPreference {

    /** Never null: "" when nothing is saved. */
    public static String getLocationId(String saved) {
        if (saved == null) {
            return "";
        }
        return saved.split(",")[0].trim();
    }
}
