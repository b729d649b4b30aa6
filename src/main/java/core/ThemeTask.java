/*
 * Registers for time, time zone and locale changes and reports every one to its ThemeTaskListener
 * as onClockChanged, since each of them can change the clock's text.
 */
package core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class ThemeTask extends BroadcastTask<ThemeTaskListener> {

    private ThemeTask(Service service) {
        super(service, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_LOCALE_CHANGED);
    }

    public static ThemeTask create(Service service) {
        return new ThemeTask(service);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onClockChanged();
    }
}
