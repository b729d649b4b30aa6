package core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** Listens to system broadcasts while it runs; start() restarts it. */
abstract class BroadcastTask extends BroadcastReceiver {
    private final Context context;
    private final IntentFilter filter = new IntentFilter();
    private boolean running;

    BroadcastTask(Context context, String... actions) {
        this.context = context;
        for (String action : actions) {
            filter.addAction(action);
        }
    }

    public void start() {
        stop();
        context.registerReceiver(this, filter);
        running = true;
    }

    public void stop() {
        if (running) {
            context.unregisterReceiver(this);
            running = false;
        }
    }
}
