/*
 * Background service that owns the theme, weather and notify tasks and routes action intents to
 * the three widget providers. requestUpdate and requestRefresh start it with an explicit component
 * and an action. onStartCommand reads the weather task's flag and hands it to each provider; the
 * update action also forces weather loads. The theme and weather tasks can be stopped and
 * restarted through the static helpers, while the notify task lives from onCreate to onDestroy.
 */
package app.theme.kiss.me.mysteriousmask;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import core.EventUploader;
import core.NotifyTask;
import core.NotifyTaskListener;
import core.PromotionManager;
import core.RefreshHelper;
import core.ServiceBinder;
import core.ThemeTask;
import core.ThemeTaskListener;
import core.WeatherTask;
import core.WeatherTaskListener;

public class WidgetUpdateService extends Service {

    private ThemeTask themeTask;
    private WeatherTask weatherTask;
    private NotifyTask notifyTask;

    /**
     * Keeps the last flag read; the value is kept when the weather task has been released.
     */
    private int startFlag = 0;

    private ServiceBinder binder = new ServiceBinder();

    /**
     * Static entry points that stop or restart only the theme and weather tasks of a given
     * instance; notifyTask is left running.
     */
    public static void stopTasks(WidgetUpdateService service) {
        service.releaseTasks();
    }

    public static void startTasks(WidgetUpdateService service) {
        service.initTasks();
    }

    public static void requestUpdate(Context context){
        if (context != null) {
            Intent intent = new Intent("app.theme.kiss.me.mysteriousmask.ACTION_WoQqVpXiiwM");
            // The explicit component makes this intent reach this service alone.
            intent.setComponent(new ComponentName(context, WidgetUpdateService.class));
            context.startService(intent);
        }
    }

    public static void requestRefresh(Context context){
        if (context != null) {
            Intent intent = new Intent("app.theme.kiss.me.mysteriousmask.ACTION_UbKdDVpJyoy");
            intent.setComponent(new ComponentName(context, WidgetUpdateService.class));
            context.startService(intent);
        }
    }

    public static void stopWork(Context context) {
        if (context != null) {
            // Stopping the service runs onDestroy, which releases all three tasks.
            context.stopService(new Intent(context, WidgetUpdateService.class));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initTasks();

        notifyTask = NotifyTask.create(this);
        notifyTask.setListener(new NotifyTaskListener(this));
        notifyTask.start();

        PromotionManager.init(this);
    }

    /**
     * Tasks are created only when null but started on every call, so calling this again restarts
     * existing tasks.
     */
    private void initTasks() {
        if (themeTask == null) {
            themeTask = ThemeTask.create(this);
            themeTask.setListener(new ThemeTaskListener(this));
        }
        themeTask.start();

        if (weatherTask == null) {
            // The weather task gets the application context, while the theme task gets the service
            // itself.
            weatherTask = WeatherTask.create(getApplication());
            weatherTask.setListener(new WeatherTaskListener(this));
        }
        weatherTask.start();

    }

    /**
     * The fields are nulled so the next initTasks builds fresh tasks.
     */
    private void releaseTasks() {
        if (themeTask != null) {
            themeTask.stop();
            themeTask = null;
        }

        if (weatherTask != null) {
            weatherTask.stop();
            weatherTask = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;

        if (intent != null) {
            action = intent.getAction();
        }

        // Read once before dispatch so that all three providers get the same flag.
        if (weatherTask != null) {
            startFlag = weatherTask.getFlag();
        }

        if ("app.theme.kiss.me.mysteriousmask.ACTION_WoQqVpXiiwM".equals(action)) {
            // The action sent by requestUpdate: all three widgets are redrawn with weather loading
            // forced, then RefreshHelper runs.
            ClockWidgetProvider.refreshWidget(this, true, startFlag);
            AltWidgetProvider.refreshWidget(this, true, startFlag);
            ExtraWidgetProvider.refreshWidget(this, true, startFlag);
            RefreshHelper.onRefresh(this);
        } else if ("app.theme.kiss.me.mysteriousmask.ACTION_TEZdAFpALTy".equals(action)) {
            // This action redraws only the clock widget and leaves updateFlag unchanged.
            ClockWidgetProvider.refreshViews(this);

        } else if ("app.theme.kiss.me.mysteriousmask.ACTION_UbKdDVpJyoy".equals(action)) {
            // The action sent by requestRefresh: all three widgets are redrawn without forcing
            // weather.
            ClockWidgetProvider.refreshWithFlag(this, startFlag);
            AltWidgetProvider.refreshWithFlag(this, startFlag);
            ExtraWidgetProvider.refreshWithFlag(this, startFlag);
        }
        // Runs on every start, including the null intent the system sends when it recreates a
        // START_STICKY service.
        EventUploader.getInstance(getApplicationContext()).start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseTasks();

        if (notifyTask != null) {
            notifyTask.stop();
            notifyTask = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder instance.
        return binder;
    }
}
