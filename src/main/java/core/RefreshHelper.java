/*
 * A refresh only re-arms the minute-aligned widget alarm through WidgetAlarm.schedule.
 */
package core;

import android.content.Context;

public class RefreshHelper {

    public static void onRefresh(Context context) {
        WidgetAlarm.schedule(context);
    }
}
