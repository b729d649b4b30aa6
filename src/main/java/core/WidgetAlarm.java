/*
 * Schedules and cancels the repeating once-a-minute alarm that starts WidgetUpdateService with the
 * tick action.
 */
package core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.theme.kiss.me.mysteriousmask.WidgetUpdateService;

public class WidgetAlarm {
    private static final long INTERVAL = 60 * 1000L;

    public static void schedule(Context context) {
        long now = System.currentTimeMillis();
        // The first alarm falls on the next whole minute: at now = 125,300 ms it fires at 125,300
        // − 5,300 + 60,000 = 180,000 ms, then every 60 s. RTC does not wake a sleeping device.
        alarmManager(context).setRepeating(AlarmManager.RTC, now - now % INTERVAL + INTERVAL, INTERVAL, tick(context));
    }

    public static void cancel(Context context) {
        alarmManager(context).cancel(tick(context));
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent tick(Context context) {
        Intent intent = new Intent("app.theme.kiss.me.mysteriousmask.ACTION_TEZdAFpALTy");
        intent.setComponent(new ComponentName(context, WidgetUpdateService.class));
        // cancel finds the alarm only through an equal PendingIntent, meaning the same action,
        // component and request code 0, which this shared builder guarantees.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
