package core;

import app.theme.kiss.me.mysteriousmask.ThemeApp;

public class RequestHelper {

    /** Cancels the earlier package lookup still queued, so one lookup at a time runs. */
    public static void prepare() {
        ThemeApp.getRequestQueue().cancelAll("obj");
    }
}
