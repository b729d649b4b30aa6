/*
 * Main-thread timer that calls its listener every 30 minutes once started and counts the ticks in
 * flag.
 */
package core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class WeatherTask implements Runnable {
    public static final long INTERVAL = 30 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeatherTaskListener listener;
    private int flag = 0;

    public static WeatherTask create(Application application) {
        return new WeatherTask();
    }

    public void setListener(WeatherTaskListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removing pending callbacks first leaves one timer after repeated starts; the first tick
        // comes a full interval after the latest start.
        stop();
        handler.postDelayed(this, INTERVAL);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    public int getFlag() {
        return flag;
    }

    @Override
    public void run() {
        flag++;
        // The next tick is posted before the listener runs, so a stop() called from inside onTimer
        // still cancels it.
        handler.postDelayed(this, INTERVAL);
        listener.onTimer();
    }
}
