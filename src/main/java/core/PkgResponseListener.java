/*
 * Handles the launcher-package lookup answer by saving the package under homepkg in main_prefs,
 * where PromotionManager.openStore reads it.
 */
package core;

import android.content.Context;
import android.text.TextUtils;

import app.selravio.launcher.theme.lib.receiver.NotificationReceiver;

import com.android.volley.Response;

import org.json.JSONObject;

/** The lookup answers {"pkg": "…"}, the launcher to promote. */
public class PkgResponseListener implements Response.Listener<JSONObject> {
    private final NotificationReceiver receiver;
    private final Context context;

    public PkgResponseListener(NotificationReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onResponse(JSONObject response) {
        // optString yields an empty string when the key is missing, and the check below then
        // leaves the saved value as it was.
        String pkg = response.optString("pkg");
        // Logs the value the receiver currently reports next to the new one, before anything is
        // written.
        LogUtil.d("PkgResponseListener", "homepkg " + receiver.getHomePkg(context) + " -> " + pkg);
        if (!TextUtils.isEmpty(pkg)) {
            context.getSharedPreferences("main_prefs", Context.MODE_PRIVATE).edit().putString("homepkg", pkg).apply();
        }
    }
}
