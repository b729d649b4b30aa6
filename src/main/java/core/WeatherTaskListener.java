/*
 * Answers each weather timer tick by calling WidgetUpdateService.requestUpdate.
 */
package core;

import app.theme.kiss.me.mysteriousmask.WidgetUpdateService;

public class WeatherTaskListener {
    private final WidgetUpdateService service;

    public WeatherTaskListener(WidgetUpdateService service) {
        this.service = service;
    }

    public void onTimer() {
        WidgetUpdateService.requestUpdate(service);
    }
}
