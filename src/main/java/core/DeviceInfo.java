package core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

public class DeviceInfo {

    /** The query string that the backend's addresses take: "?pkg=…&lang=…&country=…&ver=…". */
    public static String getUrlParams(Context context) {
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.d("DeviceInfo", "no package info: " + e);
        }
        Locale locale = Locale.getDefault();
        return "?pkg=" + Uri.encode(context.getPackageName())
                + "&lang=" + Uri.encode(locale.getLanguage())
                + "&country=" + Uri.encode(locale.getCountry())
                + "&ver=" + version;
    }
}
