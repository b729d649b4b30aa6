/*
 * Builds the query string appended to backend URLs from the package name, the default locale and
 * the version code.
 */
package core;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

public class DeviceInfo {

    /** The query string of the backend's addresses. */
    public static String getUrlParams(Context context) {
        // The version stays 0 when the package lookup fails, so the string is still built.
        // Example: an en_US device gives lang=en&country=US.
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.d("DeviceInfo", "no package info: " + e);
        }
        Locale locale = Locale.getDefault();
        return "?pkg=" + context.getPackageName() + "&lang=" + locale.getLanguage() + "&country=" + locale.getCountry() + "&ver=" + version;
    }
}
