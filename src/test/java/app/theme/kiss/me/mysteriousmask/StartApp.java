/*
 * Runs the app's start-up under Robolectric against the local backend and weather server. It sets
 * a weather city, then places and enables the clock widget. It lets the update service and every
 * scheduled alarm run, and opens the recommendation notification. It then prints the weather, home
 * package, backend events and notification texts, and saves the widget's drawing as a PNG. Each
 * wait holds the next step until the asynchronous work before it has shown its result.
 */
package app.theme.kiss.me.mysteriousmask;

import android.app.*;
import android.graphics.Bitmap;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import app.selravio.launcher.theme.lib.receiver.NotificationReceiver;

import java.io.FileOutputStream;

import core.LocationUtil;
import core.WeatherManager;
import stubs.BackendStub;

import static app.theme.kiss.me.mysteriousmask.AppTest.*;
import static org.robolectric.Shadows.shadowOf;

/** The README's start, out of the test run. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
        BackendStub.start();
        // The location is stored as a city id string, and it must match the first column of a row
        // in stubs/data/cities.csv. The weather server answers an unknown id with a 404, so no
        // current weather would arrive.
        Settings.System.putString(app.getContentResolver(), LocationUtil.KEY_WEATHER_LOCATION, "2643743");
        int widget = place(ClockWidgetProvider.class);
        new ClockWidgetProvider().onEnabled(app);
        ServiceController<WidgetUpdateService> service = deliverStarts(null);
        waitFor(() -> WeatherManager.getInstance(app).getCurrentWeather() != null);
        // Each scheduled alarm's PendingIntent is sent at once rather than at its trigger time, so
        // the work the alarms start happens within this test.
        for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            alarm.operation.send();
        }
        deliverStarts(service);
        // The notification fetched next by tag "recommend_cobo" and id 0 must already be posted
        // here. Without it, getNotification gives null and the send below fails.
        waitFor(() -> notifications.size() == 3 && !new NotificationReceiver().getHomePkg(app).isEmpty());
        notifications.getNotification("recommend_cobo", 0).contentIntent.send();
        // Opening the notification is expected to POST to /events, which BackendStub appends to
        // its events list, so a non-empty list shows the tap reached the backend.
        waitFor(() -> !BackendStub.events.isEmpty());

        System.out.println("weather: " + loadState() + ", " + WeatherManager.getInstance(app).getCurrentWeather().weather.temperature.getTemp()
                + " F\nhomepkg: " + new NotificationReceiver().getHomePkg(app) + "\nevents the backend received: " + BackendStub.events);
        for (Notification notification : notifications.getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TEXT));
        }
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist. The quality of 100 has no effect on lossless PNG output.
        try (FileOutputStream png = new FileOutputStream("target/widget.png")) {
            drawn(widget).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
