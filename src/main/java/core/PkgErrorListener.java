/*
 * Volley error callback for the launcher-package lookup; it writes one debug line tagged with the
 * receiver's class name and changes no state.
 */
package core;

import app.selravio.launcher.theme.lib.receiver.NotificationReceiver;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Only logged: the notification was shown anyway, and the next one asks again. */
public class PkgErrorListener implements Response.ErrorListener {
    private final NotificationReceiver receiver;

    public PkgErrorListener(NotificationReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtil.d("PkgErrorListener", receiver.getClass().getSimpleName() + " package lookup failed: " + error);
    }
}
