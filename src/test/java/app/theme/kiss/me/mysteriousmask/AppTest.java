/*
 * Robolectric tests that drive the widget providers, WidgetUpdateService, the weather load and
 * NotificationReceiver through the Android shadows, with BackendStub started before each test.
 * Static helpers place widgets, deliver queued service starts, read drawn bitmaps and inspect
 * alarms. setUp resets the static state that ClockWidgetProvider and WeatherManager keep between
 * tests. Network answers arrive from Volley and WeatherLib threads, so tests poll with waitFor,
 * which idles the main looper between sleeps until the callbacks have run.
 */
package app.theme.kiss.me.mysteriousmask;

import android.app.*;
import android.appwidget.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.*;
import android.os.Looper;
import android.provider.*;
import android.widget.ImageView;

import app.selravio.launcher.theme.lib.receiver.NotificationReceiver;
import app.theme.fragment.ThemeObj;
import app.theme.kiss.me.mysteriousmask.ClockWidgetProvider.LoadState;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.*;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import core.*;
import stubs.BackendStub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's jobs; the static helpers do the host's part. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Common prefix of the service actions; each test appends the suffix of the action it means.
     */
    private static final String ACTION = "app.theme.kiss.me.mysteriousmask.ACTION_";
    private static final String UPDATE = "app.selravio.launcher.notification.ACTION_UPDATE_NOTIFICATION";
    private static final String CHECK = "app.selravio.launcher.ACTION_CHECK_NEW_THEMES_AND_ICONS";
    private static final String LAUNCHER = "app.selravio.launcher";
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
    /**
     * Created directly so that tests call onReceive without sending a broadcast.
     */
    private final NotificationReceiver receiver = new NotificationReceiver();
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 20 ms each, about ten seconds, idling the main looper every
        // round so callbacks posted there run; the final assert fails the test if the condition
        // never became true.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static ServiceController<WidgetUpdateService> deliverStarts(ServiceController<WidgetUpdateService> service) {
        // Feeds every queued startService intent to one controller, creating the service on the
        // first intent; returns null if nothing was queued and no controller was passed in.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            service = service != null ? service : Robolectric.buildService(WidgetUpdateService.class).create();
            service.withIntent(intent).startCommand(0, 1);
        }
        return service;
    }

    public static int place(Class<? extends AppWidgetProvider> provider) {
        // Creates a shadow widget of the provider with the widget_main layout and returns its id.
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).createWidget(provider, R.layout.widget_main);
    }

    public static Bitmap drawn(int widget) {
        ImageView image = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(widget).findViewById(R.id.widget);
        // Null while the widget's ImageView has no drawable; otherwise the bitmap it shows.
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    public static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Application.ALARM_SERVICE);
    }

    public static boolean scheduled(String action) {
        // Matches any pending alarm whose PendingIntent carries the action, whatever its time or
        // target.
        return shadowOf(alarms()).getScheduledAlarms().stream().anyMatch(alarm -> action.equals(shadowOf(alarm.operation).getSavedIntent().getAction()));
    }

    public static LoadState loadState() {
        // Read by reflection, since tests can only set this field through a setter.
        return ReflectionHelpers.getStaticField(ClockWidgetProvider.class, "loadState");
    }

    @Before
    public void setUp() throws Exception {
        // The load state and clickReady are static on ClockWidgetProvider, so they are reset here
        // or they would carry over from the previous test.
        BackendStub.start();
        ClockWidgetProvider.setLoadState(LoadState.UNKOWN);
        ReflectionHelpers.setStaticField(ClockWidgetProvider.class, "clickReady", false);
        // A new Application each test, which the weather client must use.
        ReflectionHelpers.setStaticField(WeatherManager.class, "instance", null);
    }

    private int placeClock() {
        int id = place(ClockWidgetProvider.class);
        // Delivers the service starts queued by placing the widget, so its views are drawn before
        // the id is returned.
        deliverStarts(null);
        return id;
    }

    private boolean clockHas(String hourSetting, int color) {
        // Writes the system 12/24-hour setting, places a new clock, and then scans every pixel for
        // an exact ARGB match.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, hourSetting);
        Bitmap clock = drawn(placeClock());
        int[] pixels = new int[clock.getWidth() * clock.getHeight()];
        clock.getPixels(pixels, 0, clock.getWidth(), 0, 0, clock.getWidth(), clock.getHeight());
        return IntStream.of(pixels).anyMatch(pixel -> pixel == color);
    }

    @Test
    public void placingTheClockDrawsIt() {
        int pm = app.getResources().getColor(R.color.pm_font_color);
        assertTrue("background", clockHas("24", 0xFF1A2340));
        assertTrue("time", clockHas("24", app.getResources().getColor(R.color.hour_font_color)));
        // The PM color appears only with the 12-hour setting, while the background and hour colors
        // appear with either setting.
        assertFalse(clockHas("24", pm));
        assertTrue(clockHas("12", pm));
    }

    private Intent tapClock() {
        // Clicks the clock view of a newly placed widget and returns the activity the click
        // started, or null.
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(placeClock()).findViewById(R.id.widget_clock).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tapOpensTheClockAppWhenThereIsOne() {
        // With no app for ACTION_SHOW_ALARMS the tap starts nothing, which matches
        // ClockIntentHelper returning null.
        assertNull(tapClock());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(AlarmClock.ACTION_SHOW_ALARMS),
                ShadowResolveInfo.newResolveInfo("Clock", "com.example.clock"));
        // clickReady is cleared again before the second tap, as setUp does before the first.
        ReflectionHelpers.setStaticField(ClockWidgetProvider.class, "clickReady", false);
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tapClock().getAction());
    }

    @Test
    public void enablingSchedulesTheClockTickAndDisablingCancelsIt() {
        // Enabling starts the service with one action and arms the tick alarm; disabling then
        // removes that alarm.
        new ClockWidgetProvider().onEnabled(app);
        assertEquals(ACTION + "WoQqVpXiiwM", shadowOf(app).getNextStartedService().getAction());
        assertTrue(scheduled(ACTION + "TEZdAFpALTy"));
        new ClockWidgetProvider().onDisabled(app);
        assertFalse(scheduled(ACTION + "TEZdAFpALTy"));
    }

    private boolean running(Class<?> task) {
        // A task counts as running while its receiver is registered on the application.
        return shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> task.isInstance(r.broadcastReceiver));
    }

    private Intent broadcast(String action) {
        // Sends the broadcast, idles the main looper so the receivers run, and returns the next
        // service start it caused, or null.
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void serviceRunsItsTasksAndTheirEvents() {
        // Creating the service registers ThemeTask and NotifyTask, schedules the check alarm, and
        // binds to a ServiceBinder.
        ServiceController<WidgetUpdateService> service = Robolectric.buildService(WidgetUpdateService.class).create();
        assertTrue(running(ThemeTask.class) && running(NotifyTask.class));
        assertTrue(scheduled(CHECK));
        assertTrue(service.get().onBind(null) instanceof ServiceBinder);

        // Screen-off starts no service and unregisters the tasks; screen-on and a time zone change
        // each request the same refresh action.
        assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
        assertFalse(running(ThemeTask.class));
        assertEquals(ACTION + "UbKdDVpJyoy", broadcast(Intent.ACTION_SCREEN_ON).getAction());
        assertEquals(ACTION + "UbKdDVpJyoy", broadcast(Intent.ACTION_TIMEZONE_CHANGED).getAction());
        // Advancing the looper by one WeatherTask interval fires the timer, which queues the
        // update action; after that single tick, delivering it leaves updateFlag at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WeatherTask.INTERVAL));
        assertEquals(ACTION + "WoQqVpXiiwM", shadowOf(app).peekNextStartedService().getAction());
        deliverStarts(service);
        assertEquals(1, ClockWidgetProvider.updateFlag);

        service.destroy();
        // Destroying the service unregisters both tasks.
        assertFalse(running(ThemeTask.class) || running(NotifyTask.class));
    }

    @Test
    public void serviceActionsRedrawTheirWidgets() {
        // One widget of each provider: the tick action draws only the clock, and the refresh
        // action also draws the other two.
        int clock = place(ClockWidgetProvider.class), alt = place(AltWidgetProvider.class), extra = place(ExtraWidgetProvider.class);
        ServiceController<WidgetUpdateService> service = Robolectric.buildService(WidgetUpdateService.class).create();
        service.withIntent(new Intent(ACTION + "TEZdAFpALTy")).startCommand(0, 1);
        assertNotNull(drawn(clock));
        assertNull(drawn(alt));
        service.withIntent(new Intent(ACTION + "UbKdDVpJyoy")).startCommand(0, 2);
        assertNotNull(drawn(alt));
        assertNotNull(drawn(extra));
        // Starting from FAILED, the update action moves the load to LOADDING and re-arms the tick
        // alarm.
        ClockWidgetProvider.setLoadState(LoadState.FAILED);
        service.withIntent(new Intent(ACTION + "WoQqVpXiiwM")).startCommand(0, 3);
        assertEquals(LoadState.LOADDING, loadState());
        assertTrue(scheduled(ACTION + "TEZdAFpALTy"));
        // A null intent still returns START_STICKY.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 4));
    }

    private LoadState loadWeather(String savedLocation) throws InterruptedException {
        // Saves the location, resets the state and starts a load. When nothing is saved and the
        // load is in progress, a simulated fix on the chosen provider answers the location
        // request.
        Settings.System.putString(app.getContentResolver(), LocationUtil.KEY_WEATHER_LOCATION, savedLocation);
        ClockWidgetProvider.setLoadState(LoadState.UNKOWN);
        ClockWidgetProvider.loadWeather(app);
        if (savedLocation == null && loadState() == LoadState.LOADDING) {
            Location here = new Location(LocationUtil.getProvider(app));
            here.setLatitude(39.9);
            here.setLongitude(116.4);
            shadowOf(locations).simulateLocation(here);
        }
        // The first finish call ends the wait, and current weather and forecast may finish in
        // either order.
        waitFor(() -> loadState() != LoadState.LOADDING);
        Thread.sleep(300); // the other listener's answer
        shadowOf(Looper.getMainLooper()).idle();
        return loadState();
    }

    private String city() {
        // City name in the weather CurrentWeatherListener stored last.
        return WeatherManager.getInstance(app).getCurrentWeather().weather.location.getCity();
    }

    @Test
    public void weatherLoadsForTheSavedOrTheDevicesLocationAndFailsWithoutServiceOrProvider() throws Exception {
        // A saved city id loads both the current weather and the forecast.
        assertEquals(LoadState.SUCESSED, loadWeather("2988507"));
        assertNotNull(WeatherManager.getInstance(app).forecast);
        assertEquals("Paris", city());
        assertEquals(52.2f, WeatherManager.getInstance(app).getCurrentWeather().weather.temperature.getTemp(), 0.1f);
        // Without a saved id, the device's location is used instead.
        assertEquals(LoadState.SUCESSED, loadWeather(null));
        assertEquals("Beijing", city());
        // This id ends the load as FAILED rather than SUCESSED.
        assertEquals(LoadState.FAILED, loadWeather("999"));
        // With every provider disabled, getProvider returns null, and a load without a saved id
        // reports NOPROVIDER.
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setProviderEnabled(provider, false);
        }
        assertEquals(LoadState.NOPROVIDER, loadWeather(null));
        // A null client, the state WeatherManager is left in when the build fails, makes even a
        // saved id fail.
        ReflectionHelpers.setField(WeatherManager.getInstance(app), "client", null);
        assertEquals(LoadState.FAILED, loadWeather("2988507"));
    }

    private void receive(String action) {
        // Calls the receiver's onReceive directly on the test thread.
        receiver.onReceive(app, new Intent(action));
    }

    private void saveHomePkg(String pkg) {
        // commit writes synchronously, so the next step reads the new value.
        app.getSharedPreferences("main_prefs", 0).edit().putString("homepkg", pkg).commit();
    }

    private String posted(String tag) {
        // Text of the notification posted under the tag with id 0, the id NotificationHelper
        // always uses, or null.
        Notification notification = notifications.getNotification(tag, 0);
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void updateLooksUpTheLauncherOnlyWhenUnknownAndNotifies() throws Exception {
        // With no saved launcher, the update looks one up. The test waits until it is saved, then
        // expects the recommendation and a new update alarm.
        receive(UPDATE);
        waitFor(() -> LAUNCHER.equals(receiver.getHomePkg(app)));
        assertEquals(app.getString(R.string.notification_content), posted("recommend_cobo"));
        assertTrue(scheduled(UPDATE));

        // Once a package is saved, no lookup replaces it, even after the looper has run.
        saveHomePkg("saved.launcher");
        receive(UPDATE);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no lookup", "saved.launcher", receiver.getHomePkg(app));
    }

    @Test
    public void nothingIsShownOrScheduledOnceTheLauncherIsInstalled() {
        saveHomePkg(LAUNCHER);
        // Makes the saved package resolve as a HOME activity, so isLauncherInstalled is true for
        // it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME).setPackage(LAUNCHER), ShadowResolveInfo.newResolveInfo("Home", LAUNCHER));
        receive(UPDATE);
        receive(CHECK);
        assertNull(posted("recommend_cobo"));
        // Once that launcher is installed, neither action posts anything or schedules itself
        // again.
        assertFalse(scheduled(UPDATE) || scheduled(CHECK));
    }

    @Test
    public void checkTellsHowManyThemesAndIconsAreNew() throws Exception {
        receive(CHECK);
        waitFor(() -> posted("new_themes") != null && posted("new_icons") != null);
        // Each count fills its own format string, in its own tagged notification.
        assertEquals(app.getString(R.string.new_themes, 2), posted("new_themes"));
        assertEquals(app.getString(R.string.new_icons, 1), posted("new_icons"));
        assertTrue(scheduled(CHECK));
    }

    @Test
    public void tappingTheNotificationOpensTheStoreAndReportsTheClickAtOnce() throws Exception {
        saveHomePkg(LAUNCHER);
        receive(UPDATE);
        // Firing the contentIntent delivers the notification-tap action to NotificationReceiver.
        notifications.getNotification("recommend_cobo", 0).contentIntent.send();
        // An uploaded event must name NF_ plus the app name and carry the launcher package, which
        // shows it was sent without waiting for the hourly upload.
        waitFor(() -> BackendStub.events.stream().anyMatch(e -> e.contains("NF_" + app.getString(R.string.app_name)) && e.contains(LAUNCHER)));
        // The store opens through the store app's scheme first.
        assertEquals("market://details?id=" + LAUNCHER, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void onlyAnItemDatedTodayIsNewUntilItsFlagIsCancelled() {
        ThemeObj.ThemeData today = new ThemeObj.ThemeData(), yesterday = new ThemeObj.ThemeData();
        // Dates are LocalDate's yyyy-MM-dd strings: today's item gives 1, yesterday's gives 2, and
        // cancelFlag turns today's into 2.
        today.t = LocalDate.now().toString();
        yesterday.t = LocalDate.now().minusDays(1).toString();
        assertEquals(1, today.getNewFlag());
        assertEquals(2, yesterday.getNewFlag());
        today.cancelFlag();
        assertEquals(2, today.getNewFlag());
    }
}
