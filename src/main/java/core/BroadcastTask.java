/*
 * Base for receivers that register themselves on the given context for a fixed set of actions;
 * subclasses pass each broadcast to a listener of type L in onReceive.
 */
package core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** Listens to system broadcasts while it runs and tells its listener; start() restarts it. */
abstract class BroadcastTask<L> extends BroadcastReceiver {
    private final Context context;
    private final IntentFilter filter = new IntentFilter();
    private boolean running;
    L listener;

    BroadcastTask(Context context, String... actions) {
        this.context = context;
        for (String action : actions) {
            filter.addAction(action);
        }
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void start() {
        // Unregistering first means a second start() never registers the same receiver twice.
        stop();
        context.registerReceiver(this, filter);
        running = true;
    }

    public void stop() {
        // The running flag keeps stop() from unregistering a receiver that is not registered,
        // which Android rejects with an exception.
        if (running) {
            context.unregisterReceiver(this);
            running = false;
        }
    }
}
