/*
 * Answers a time, zone or locale change by asking WidgetUpdateService to refresh the widgets.
 */
package core;

import app.theme.kiss.me.mysteriousmask.WidgetUpdateService;

public class ThemeTaskListener {
    private final WidgetUpdateService service;

    public ThemeTaskListener(WidgetUpdateService service) {
        this.service = service;
    }

    public void onClockChanged() {
        WidgetUpdateService.requestRefresh(service);
    }
}
