/*
 * Buffers click events in memory and posts them in batches to the events endpoint. record appends
 * to pending. start begins a main-thread loop whose run calls uploadNow and then reposts itself an
 * hour later. uploadNow sends a snapshot of the list. Events leave the list only when the server
 * answers, so events from a failed request go out again on a later call.
 */
package core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.theme.kiss.me.mysteriousmask.ThemeApp;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventUploader implements Runnable {
    public static final long INTERVAL = 60 * 60 * 1000L;

    /**
     * One instance per process, built on the application context so it holds no activity.
     */
    private static EventUploader instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read and changed by record, uploadNow and the Volley callbacks, which Volley delivers on the
     * main thread.
     */
    private final List<JSONObject> pending = new ArrayList<>();
    private boolean started;

    private EventUploader(Context context) {
        this.context = context;
    }

    public static EventUploader getInstance(Context context) {
        if (instance == null) {
            instance = new EventUploader(context.getApplicationContext());
        }
        return instance;
    }

    public void record(String name, String pkg) {
        try {
            pending.add(new JSONObject().put("name", name).put("pkg", pkg).put("time", System.currentTimeMillis()));
        } catch (JSONException e) {
            LogUtil.d("EventUploader", "event not kept: " + e);
        }
    }

    public void start() {
        // The started flag makes start idempotent, so a second call cannot post a second loop.
        if (!started) {
            started = true;
            handler.postDelayed(this, INTERVAL);
        }
    }

    @Override
    public void run() {
        uploadNow();
        // Reposting after each run keeps the interval at one hour; uploadNow only queues the
        // request and does not wait for it.
        handler.postDelayed(this, INTERVAL);
    }

    public void uploadNow() {
        if (pending.isEmpty()) {
            return;
        }
        // Sending a copy keeps events recorded while the request is in flight in pending;
        // removeAll then drops exactly the ones that were sent.
        final List<JSONObject> sent = new ArrayList<>(pending);
        JSONObject body = new JSONObject(Collections.singletonMap("events", new JSONArray(sent)));
        ThemeApp.getRequestQueue().add(new JsonObjectRequest(Request.Method.POST,
                UrlConfig.EVENTS_URL + DeviceInfo.getUrlParams(context), body,
                response -> pending.removeAll(sent), error -> LogUtil.d("EventUploader", "kept for later: " + error)));
    }
}
