/*
 * Provider that inherits AltWidgetProvider's onUpdate but hides its static refresh methods, so
 * pushUpdate targets this class's widgets instead.
 */
package app.theme.kiss.me.mysteriousmask;

import android.content.Context;

public class ExtraWidgetProvider extends AltWidgetProvider {

    public static void refreshWidget(Context context, boolean loadWeather, int flag) {
        refreshWithFlag(context, flag);
    }

    public static void refreshWithFlag(Context context, int flag) {
        pushUpdate(context, ExtraWidgetProvider.class, flag);
    }
}
