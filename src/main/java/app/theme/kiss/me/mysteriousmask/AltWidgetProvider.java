/*
 * Widget provider whose views come from ClockWidgetProvider: onUpdate only asks
 * WidgetUpdateService for a refresh, and the static refresh methods push ClockWidgetProvider's
 * built views to the placed widgets of one provider class.
 */
package app.theme.kiss.me.mysteriousmask;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

public class AltWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdateService.requestRefresh(context);
    }

    /** The clock's refreshWidget, which the service runs first, loads the weather. */
    public static void refreshWidget(Context context, boolean loadWeather, int flag) {
        refreshWithFlag(context, flag);
    }

    public static void refreshWithFlag(Context context, int flag) {
        pushUpdate(context, AltWidgetProvider.class, flag);
    }

    static void pushUpdate(Context context, Class<?> provider, int flag) {
        // The flag is written to ClockWidgetProvider.updateFlag before buildViews is called, so it
        // is in place while the views are built.
        ClockWidgetProvider.updateFlag = flag;
        // Updating by ComponentName replaces the views of every placed widget of that provider
        // class at once, with no widget id needed.
        AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, provider),
                ClockWidgetProvider.buildViews(context));
    }
}
