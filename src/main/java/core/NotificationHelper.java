/*
 * Posts the app's notification and schedules the one-shot alarms that call NotificationReceiver
 * again. Every PendingIntent targets NotificationReceiver explicitly, and its action tells the
 * receiver what to do. Each use has its own request code, 0, 1 or 2, so the three intents stay
 * distinct.
 */
package core;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.selravio.launcher.theme.lib.receiver.NotificationReceiver;
import app.theme.kiss.me.mysteriousmask.R;

public class NotificationHelper {
    private static final long HOUR = 60 * 60 * 1000L;

    public static void showNotification(Context context, String text, String tag) {
        Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name)).setContentText(text).setAutoCancel(true)
                .setContentIntent(toReceiver(context, "app.selravio.themes.tab.notification.to.gp.reporter", 0)).build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(tag, 0, notification);
    }

    public static void scheduleUpdate(Context context) {
        // Fires once, 24 hours from now; the check alarm below uses 12 hours.
        schedule(context, toReceiver(context, "app.selravio.launcher.notification.ACTION_UPDATE_NOTIFICATION", 1), 24 * HOUR);
    }

    public static void scheduleCheck(Context context) {
        schedule(context, toReceiver(context, "app.selravio.launcher.ACTION_CHECK_NEW_THEMES_AND_ICONS", 2), 12 * HOUR);
    }

    private static void schedule(Context context, PendingIntent operation, long delay) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP on a wall-clock time wakes the device when the alarm is due. set replaces any
        // alarm with an equal PendingIntent, so each action has at most one pending alarm.
        manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, operation);
    }

    private static PendingIntent toReceiver(Context context, String action, int requestCode) {
        Intent intent = new Intent(action).setClass(context, NotificationReceiver.class);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so scheduling the same action again
        // overwrites its earlier alarm instead of adding one.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
