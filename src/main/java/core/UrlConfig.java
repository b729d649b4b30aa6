package core;

/** The app's backend. The system property "theme.server" sets its base address. */
public class UrlConfig {
    public static final String BASE_URL = System.getProperty("theme.server", "http://localhost:8765");

    /**
     * Each endpoint is the base address plus a fixed path, fixed when the class loads, so later
     * changes to the property have no effect.
     */
    public static final String PKG_URL = BASE_URL + "/pkg";
    public static final String THEMES_URL = BASE_URL + "/themes";
    public static final String ICONS_URL = BASE_URL + "/icons";
    public static final String EVENTS_URL = BASE_URL + "/events";
}
