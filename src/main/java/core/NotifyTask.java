/*
 * Turns screen-off and screen-on broadcasts into calls on its NotifyTaskListener while registered.
 */
package core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class NotifyTask extends BroadcastTask<NotifyTaskListener> {

    private NotifyTask(Service service) {
        super(service, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON);
    }

    public static NotifyTask create(Service service) {
        return new NotifyTask(service);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than SCREEN_OFF counts as screen-on, which holds because the filter
        // admits only these two; the listener must be set before start.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            listener.onScreenOff();
        } else {
            listener.onScreenOn();
        }
    }
}
