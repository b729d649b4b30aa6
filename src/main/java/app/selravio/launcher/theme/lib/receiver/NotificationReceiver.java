/*
 * Handles three broadcast actions that drive a notification flow built around a launcher package
 * whose name is kept in private preferences. The update and check actions do their work only while
 * PromotionManager reports that package as not installed, and each re-arms its own schedule
 * through NotificationHelper. The update action also asks the server for the package name when
 * none is stored yet, passing this receiver and the context to PkgResponseListener. The third
 * action opens the store, reports the click and sends queued events at once.
 */
package app.selravio.launcher.theme.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.theme.R;
import app.theme.kiss.me.mysteriousmask.ThemeApp;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import core.DeviceInfo;
import core.EventUploader;
import core.LogUtil;
import core.NewItemChecker;
import core.NotificationHelper;
import core.PkgErrorListener;
import core.PkgResponseListener;
import core.PromotionManager;
import core.RequestHelper;
import core.UrlConfig;

public class NotificationReceiver extends BroadcastReceiver {
    private static String TAG = "NotificationReceiver";
    /**
     * Returns the stored "homepkg" value, or an empty string when nothing has been saved;
     * onReceive reads it on every broadcast.
     */
    public String getHomePkg(Context context){
        SharedPreferences sp = context.getSharedPreferences("main_prefs", Context.MODE_PRIVATE);
        return sp.getString("homepkg", "");
    }
    /**
     * Builds a JSON GET request with a null body, routes success and failure to
     * PkgResponseListener and PkgErrorListener, tags it "obj" so the queue can find it by tag, and
     * adds it to the app-wide Volley queue.
     */
    private void sendPkgRequest(final Context context,String url){
        LogUtil.d(TAG,"request pkg url:"+url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,null,
                new PkgResponseListener(this, context), new PkgErrorListener(this));
        jsonObjectRequest.setTag("obj");
        // 3500 ms initial timeout and up to 3 retries, each retry's timeout grown by Volley's
        // default backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(3500,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestHelper.prepare();
        ThemeApp.getRequestQueue().add(jsonObjectRequest);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String homepkg = getHomePkg(context);
        LogUtil.d(TAG, "NotificationReceiver:" + action+", homePkg:"+ homepkg);
        if ("app.selravio.launcher.notification.ACTION_UPDATE_NOTIFICATION".equals(action)) {
            if(!PromotionManager.isLauncherInstalled(context,homepkg)){
                // The server is asked for a package name only when none is stored; the
                // notification is shown either way.
                if(TextUtils.isEmpty(homepkg)){
                    sendPkgRequest(context, UrlConfig.PKG_URL + DeviceInfo.getUrlParams(context));
                }
                NotificationHelper.showNotification(context, context.getString(R.string.notification_content), "recommend_cobo");
                // Rescheduling happens only inside this branch, so once the launcher is installed
                // this action schedules nothing further.
                NotificationHelper.scheduleUpdate(context);
            }
        } else if ("app.selravio.launcher.ACTION_CHECK_NEW_THEMES_AND_ICONS".equals(action)) {
            if(!PromotionManager.isLauncherInstalled(context,homepkg)){
                NewItemChecker.checkThemes(context);
                NewItemChecker.checkIcons(context);
                // As with the update action, the next check is scheduled only while the launcher
                // is missing.
                NotificationHelper.scheduleCheck(context);
            }
        }else if("app.selravio.themes.tab.notification.to.gp.reporter".equals(action)){
            // Unlike the other actions, this runs whether or not the launcher is installed; the
            // report label is "NF_" plus the app name.
            PromotionManager.openStore(context);
            PromotionManager.reportClick(context, "NF_" + context.getString(R.string.app_name),homepkg);
            EventUploader.getInstance(context).uploadNow();
        }
    }
}
