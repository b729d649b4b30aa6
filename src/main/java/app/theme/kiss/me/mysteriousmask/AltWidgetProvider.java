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

    public static void refreshWidget(Context context, boolean loadWeather, int flag) {
        pushUpdate(context, AltWidgetProvider.class, loadWeather, flag);
    }

    public static void refreshWithFlag(Context context, int flag) {
        pushUpdate(context, AltWidgetProvider.class, false, flag);
    }

    static void pushUpdate(Context context, Class<?> provider, boolean loadWeather, int flag) {
        ClockWidgetProvider.updateFlag = flag;
        if (loadWeather) {
            ClockWidgetProvider.loadWeather(context);
        }
        AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, provider),
                ClockWidgetProvider.buildViews(context));
    }
}
