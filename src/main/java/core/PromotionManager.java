/*
 * Helpers for the launcher promotion: arming the first update and check alarms, testing whether
 * the promoted launcher is installed, opening its store page, and recording notification clicks
 * with EventUploader.
 */
package core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class PromotionManager {

    /** The first update and check; NotificationReceiver schedules the ones after them. */
    public static void init(Context context) {
        NotificationHelper.scheduleUpdate(context);
        NotificationHelper.scheduleCheck(context);
    }

    public static boolean isLauncherInstalled(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        // A package counts as installed only if it has a HOME activity, that is, if it can act as
        // the launcher; an empty name never counts.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(pkg);
        return !context.getPackageManager().queryIntentActivities(home, 0).isEmpty();
    }

    public static void openStore(Context context) {
        // Reads the package saved by PkgResponseListener; with nothing saved, the store link
        // carries an empty id.
        String pkg = context.getSharedPreferences("main_prefs", Context.MODE_PRIVATE).getString("homepkg", "");
        try {
            context.startActivity(storeIntent("market://details?id=" + pkg));
        } catch (ActivityNotFoundException e) {
            context.startActivity(storeIntent("https://play.google.com/store/apps/details?id=" + pkg));
        }
    }

    private static Intent storeIntent(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void reportClick(Context context, String name, String pkg) {
        // The click is only queued here; EventUploader sends it when uploadNow next runs.
        EventUploader.getInstance(context).record(name, pkg);
    }
}
