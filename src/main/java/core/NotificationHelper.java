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
    public static final long UPDATE_DELAY = 24 * 60 * 60 * 1000L;
    public static final long CHECK_DELAY = 12 * 60 * 60 * 1000L;

    /** A tap on the notification sends the receiver its store-page action. */
    public static void showNotification(Context context, String text, String tag) {
        PendingIntent tap = receiverIntent(context, "app.selravio.themes.tab.notification.to.gp.reporter", 0);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(tag, 0, notification);
    }

    public static void scheduleUpdate(Context context) {
        schedule(context, "app.selravio.launcher.notification.ACTION_UPDATE_NOTIFICATION", 1, UPDATE_DELAY);
    }

    public static void scheduleCheck(Context context) {
        schedule(context, "app.selravio.launcher.ACTION_CHECK_NEW_THEMES_AND_ICONS", 2, CHECK_DELAY);
    }

    private static void schedule(Context context, String action, int requestCode, long delay) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay,
                receiverIntent(context, action, requestCode));
    }

    private static PendingIntent receiverIntent(Context context, String action, int requestCode) {
        Intent intent = new Intent(action).setClass(context, NotificationReceiver.class);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
