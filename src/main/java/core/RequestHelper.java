/*
 * Removes requests tagged "obj" from the shared Volley queue; requests with other tags are not
 * affected.
 */
package core;

import app.theme.kiss.me.mysteriousmask.ThemeApp;

public class RequestHelper {

    /** Cancels the earlier lookup still queued. */
    public static void prepare() {
        ThemeApp.getRequestQueue().cancelAll("obj");
    }
}
