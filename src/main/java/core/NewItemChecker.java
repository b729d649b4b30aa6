/*
 * Asks the backend for the themes or icons list, counts the entries whose new flag is 1, and posts
 * a notification with that count when it is above zero. Requests go through the shared Volley
 * queue, so counting and notifying happen in the response callback. Errors are only logged.
 */
package core;

import android.content.Context;

import app.theme.fragment.ThemeObj;
import app.theme.kiss.me.mysteriousmask.R;
import app.theme.kiss.me.mysteriousmask.ThemeApp;

import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class NewItemChecker {

    public static void checkThemes(Context context) {
        check(context, UrlConfig.THEMES_URL, R.string.new_themes, "new_themes");
    }

    public static void checkIcons(Context context) {
        check(context, UrlConfig.ICONS_URL, R.string.new_icons, "new_icons");
    }

    private static void check(Context context, String url, int textId, String tag) {
        // Each kind passes its own tag, so the themes and icons notifications do not replace each
        // other.
        ThemeApp.getRequestQueue().add(new StringRequest(url + DeviceInfo.getUrlParams(context), response -> {
            int count = countNew(response);
            if (count > 0) {
                // The count fills the string resource's format argument; for example, 2 new themes
                // are formatted into R.string.new_themes.
                NotificationHelper.showNotification(context, context.getString(textId, count), tag);
            }
        }, error -> LogUtil.d("NewItemChecker", url + " failed: " + error)));
    }

    private static int countNew(String json) {
        int count = 0;
        // Malformed JSON is logged and counts as zero, and so does a missing data list, so no
        // notification follows in either case.
        try {
            ThemeObj list = new Gson().fromJson(json, ThemeObj.class);
            if (list != null && list.data != null) {
                for (ThemeObj.ThemeData item : list.data) {
                    if (item.getNewFlag() == 1) {
                        count++;
                    }
                }
            }
        } catch (JsonParseException e) {
            LogUtil.d("NewItemChecker", "no list: " + e);
        }
        return count;
    }
}
