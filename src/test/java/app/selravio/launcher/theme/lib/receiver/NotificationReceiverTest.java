package app.selravio.launcher.theme.lib.receiver;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.os.Looper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.LocalDate;

import app.theme.R;
import app.theme.fragment.ThemeObj;
import stubs.BackendStub;

import static app.theme.kiss.me.mysteriousmask.WidgetTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    private static final String UPDATE = "app.selravio.launcher.notification.ACTION_UPDATE_NOTIFICATION";
    private static final String CHECK = "app.selravio.launcher.ACTION_CHECK_NEW_THEMES_AND_ICONS";
    private static final String TAP = "app.selravio.themes.tab.notification.to.gp.reporter";
    private static final String LAUNCHER = "app.selravio.launcher";

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationReceiver receiver = new NotificationReceiver();
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));

    @Before
    public void startBackend() throws Exception {
        BackendStub.start();
    }

    private void receive(String action) {
        receiver.onReceive(app, new Intent(action));
    }

    private void saveHomePkg() {
        app.getSharedPreferences("main_prefs", 0).edit().putString("homepkg", LAUNCHER).commit();
    }

    private String posted(String tag) {
        Notification notification = notifications.getNotification(tag, 0);
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void updateLooksUpTheLauncherOnlyWhenUnknownAndNotifies() throws Exception {
        receive(UPDATE);
        waitFor(() -> LAUNCHER.equals(receiver.getHomePkg(app)));
        assertEquals(app.getString(R.string.notification_content), posted("recommend_cobo"));
        assertTrue(scheduled(UPDATE));

        app.getSharedPreferences("main_prefs", 0).edit().putString("homepkg", "saved.launcher").commit();
        receive(UPDATE);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no lookup", "saved.launcher", receiver.getHomePkg(app));
    }

    @Test
    public void nothingIsShownOrScheduledOnceTheLauncherIsInstalled() {
        saveHomePkg();
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = LAUNCHER;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(LAUNCHER), home);
        receive(UPDATE);
        receive(CHECK);
        assertNull(posted("recommend_cobo"));
        assertFalse(scheduled(UPDATE) || scheduled(CHECK));
    }

    @Test
    public void checkTellsHowManyThemesAndIconsAreNew() throws Exception {
        receive(CHECK);
        waitFor(() -> posted("new_themes") != null && posted("new_icons") != null);
        assertEquals(app.getString(R.string.new_themes, 2), posted("new_themes"));
        assertEquals(app.getString(R.string.new_icons, 1), posted("new_icons"));
        assertTrue(scheduled(CHECK));
    }

    @Test
    public void tappingTheNotificationOpensTheStoreAndReportsTheClickAtOnce() throws Exception {
        saveHomePkg();
        receive(UPDATE);
        notifications.getNotification("recommend_cobo", 0).contentIntent.send();
        waitFor(() -> BackendStub.events.stream().anyMatch(e -> e.contains("NF_" + app.getString(R.string.app_name)) && e.contains(LAUNCHER)));
        assertEquals("market://details?id=" + LAUNCHER, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void onlyAnItemDatedTodayIsNewUntilItsFlagIsCancelled() {
        ThemeObj.ThemeData today = new ThemeObj.ThemeData(), yesterday = new ThemeObj.ThemeData();
        today.t = LocalDate.now().toString();
        yesterday.t = LocalDate.now().minusDays(1).toString();
        assertEquals(1, today.getNewFlag());
        assertEquals(2, yesterday.getNewFlag());
        today.cancelFlag();
        assertEquals(2, today.getNewFlag());
    }
}
