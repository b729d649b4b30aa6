/*
 * Stops WidgetUpdateService's tasks while the screen is off; on screen-on it restarts them and
 * requests a refresh, so the clock catches up.
 */
package core;

import app.theme.kiss.me.mysteriousmask.WidgetUpdateService;

public class NotifyTaskListener {
    private final WidgetUpdateService service;

    public NotifyTaskListener(WidgetUpdateService service) {
        this.service = service;
    }

    public void onScreenOff() {
        WidgetUpdateService.stopTasks(service);
    }

    public void onScreenOn() {
        WidgetUpdateService.startTasks(service);
        WidgetUpdateService.requestRefresh(service);
    }
}
