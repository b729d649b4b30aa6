/*
 * Makes a provider-wide AppWidgetManager.updateAppWidget call reach every widget id the
 * Robolectric shadow holds for that provider, by handing them all to the inherited per-id
 * overload, which records the views.
 */
package app.theme.kiss.me.mysteriousmask;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The host's part that Robolectric leaves out: a provider's update reaches its placed widgets. */
@Implements(AppWidgetManager.class)
public class ShadowWidgetHost extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
