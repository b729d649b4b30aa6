/*
 * Application that owns the one Volley request queue the app's network calls share;
 * getRequestQueue returns null until onCreate has run.
 */
package app.theme.kiss.me.mysteriousmask;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ThemeApp extends Application {
    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        requestQueue = Volley.newRequestQueue(this);
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
