package app.theme.kiss.me.mysteriousmask;

import android.app.*;
import android.graphics.Bitmap;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.FileOutputStream;

import core.LocationUtil;
import core.WeatherManager;
import stubs.BackendStub;

import static app.theme.kiss.me.mysteriousmask.WidgetTest.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, kept out of the test run: Robolectric hosts the app with the stand-ins of stubs/. It
 * places the clock widget, delivers what the app scheduled or sent, prints what the app did and
 * writes the drawn widget to target/widget.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStub.start();
        Settings.System.putString(app.getContentResolver(), LocationUtil.KEY_WEATHER_LOCATION, "2643743,London");
        int widget = place(ClockWidgetProvider.class);
        new ClockWidgetProvider().onEnabled(app);
        ServiceController<WidgetUpdateService> service = deliverStarts(null);
        waitFor(() -> WeatherManager.getInstance(app).getCurrentWeather() != null);

        for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            alarm.operation.send();
        }
        deliverStarts(service);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 3 && !app.getSharedPreferences("main_prefs", 0).getString("homepkg", "").isEmpty());
        shadowOf(notifications).getNotification("recommend_cobo", 0).contentIntent.send();
        waitFor(() -> !BackendStub.events.isEmpty());

        System.out.println("weather: " + loadState() + ", "
                + WeatherManager.getInstance(app).getCurrentWeather().weather.temperature.getTemp() + " F");
        System.out.println("homepkg: " + app.getSharedPreferences("main_prefs", 0).getString("homepkg", ""));
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TEXT));
        }
        System.out.println("store opened: " + shadowOf(app).getNextStartedActivity().getDataString());
        System.out.println("events the backend received: " + BackendStub.events);
        try (FileOutputStream png = new FileOutputStream("target/widget.png")) {
            drawn(widget).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
