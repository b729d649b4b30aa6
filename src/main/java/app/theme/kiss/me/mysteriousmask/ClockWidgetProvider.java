/*
 * Renders a clock home-screen widget into one shared bitmap and pushes it to every instance of
 * this provider through AppWidgetManager. Refreshes arrive from WidgetUpdateService:
 * createLocationViews compares the saved weather location with the last one seen and forces a
 * weather load when it changed, then createViews applies the time and date formats, draws onto the
 * static canvas and attaches the clock tap intent. loadWeather uses loadState to block overlapping
 * loads, then either resolves a city from the device location or requests current and forecast
 * weather. On failure it pushes views with the FAILED or NOPROVIDER state. All state is static, so
 * it lasts across broadcasts for the life of the process.
 */
package app.theme.kiss.me.mysteriousmask;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import app.theme.weather.pref.WeatherLocationPreference;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;

import java.util.Locale;

import core.CitySearchListener;
import core.ClockIntentHelper;
import core.CurrentWeatherListener;
import core.FontCache;
import core.ForecastListener;
import core.LocationUtil;
import core.ScreenUtil;
import core.TimeFormatter;
import core.WeatherManager;
import core.WidgetAlarm;

public class ClockWidgetProvider extends AppWidgetProvider {

    private static final float designScreenWidth = ScreenUtil.dpToPx(1080f); // design screen width
    private static final float designWidgetWidth = ScreenUtil.dpToPx(524f);
    private static final float designWidgetHeight = ScreenUtil.dpToPx(524f);

    /**
     * Width grows by 120% above 1080 px of screen width, while height grows only above 1920 px.
     * For a 1440 px screen, width is 1.2 times the design size and height is not scaled, so
     * widgetRatio is about 0.83.
     */
    private static final float widgetWidth = (ScreenUtil.getScreenWidth() > 1080) ? (designWidgetWidth * 120f / 100f) : designWidgetWidth;
    private static final float widgetHeight = (ScreenUtil.getScreenWidth() > 1920) ? (designWidgetHeight * 120f / 100f) : designWidgetHeight;
    private static final float widgetRatio = widgetHeight / widgetWidth;
    /**
     * Both sizes go through dpToPx, so this is roughly 524/1080 ≈ 0.485, or about 0.58 when the
     * 120% width applies.
     */
    private static final float screenScale = widgetWidth / designScreenWidth;
    /**
     * The screen width times screenScale, capped at widgetWidth; the height follows from the width
     * through widgetRatio.
     */
    private static final int bitmapWidth = Math.min((int) (ScreenUtil.getScreenWidth() * screenScale), (int) widgetWidth);
    private static final int bitmapHeight = (int) (bitmapWidth * widgetRatio);
    /**
     * A transparent border of this size is added on every side, so the bitmap is bitmapWidth + 2 ×
     * padding wide.
     */
    private static final int bitmapPadding = ScreenUtil.dpToPx(10f);

    /**
     * Reused across renders and released only in onDisabled.
     */
    private static Bitmap bitmap = null;
    private static Canvas canvas = null;

    private static String lastLocation = "";
    private static boolean is12Hour = false;
    private static String[] dayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * The intent lookup runs once per process. A null result is also treated as done, so no click
     * handler is added later.
     */
    private static boolean clickReady = false;
    private static PendingIntent clockIntent = null;
    /**
     * Converted back to dp (about 524). It is the denominator for the design-unit text offsets in
     * drawWidget.
     */
    private static final int scaledDesignWidth = ScreenUtil.pxToDp(designWidgetWidth);
    private static final int scaledDesignHeight = ScreenUtil.pxToDp(designWidgetHeight);

    private static String celsiusUnit = "C";
    private static String fahrenheitUnit = "F";

    public enum LoadState {
        UNKOWN, LOADDING, SUCESSED, FAILED, NOPROVIDER,
    }
    /**
     * Set by refreshWidget and refreshWithFlag from the flag that the service reads off its
     * weather task.
     */
    public static int updateFlag = 0;
    /**
     * UNKOWN until the first load. LOADDING makes loadWeather return at once. setLoadState lets
     * code outside this class change it.
     */
    private static LoadState loadState = LoadState.UNKOWN;

    public static RemoteViews buildViews(Context context) {
        return createLocationViews(context);
    }

    public static LoadState setLoadState(LoadState state) {
        loadState = state;
        return loadState;
    }

    public static void updateViews(Context context, RemoteViews views) {
        pushUpdate(context, views);
    }

    /**
     * Unlike loadWeather, this skips the LOADDING guard and does not change loadState.
     */
    public static void fetchWeather(Context context, String location) {
        requestWeather(context, location);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Drawing is handed to the service's refresh action rather than done in the broadcast.
        WidgetUpdateService.requestRefresh(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
    }

    @Override
    public void onEnabled(Context context) {
        // Called for the first instance; onDisabled undoes the alarm when the last instance goes.
        WidgetUpdateService.requestUpdate(context);
        WidgetAlarm.schedule(context);
    }

    @Override
    public void onDisabled(Context context) {
        // Frees the shared bitmap; renderWidgetBitmap builds a new one on the next draw.
        recycleBitmap();

        WidgetAlarm.cancel(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    /**
     * With loadWeather true, applyFormats forces a weather load even if the location is unchanged.
     */
    public static void refreshWidget(Context context, boolean loadWeather, int flag){
        updateFlag = flag;
        RemoteViews views = createViews(context, loadWeather);
        pushUpdate(context, views);
    }

    public static void refreshWithFlag(Context context, int flag) {
        updateFlag = flag;
        RemoteViews views = createLocationViews(context);
        pushUpdate(context, views);
    }

    public static void refreshViews(Context context) {
        RemoteViews views = createLocationViews(context);
        pushUpdate(context, views);
    }

    private static void recycleBitmap() {
        if (bitmap!= null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        if (canvas != null) {
            canvas = null;
        }
    }

    /**
     * Formats are applied before rendering so that the drawn time and is12Hour match the current
     * system setting.
     */
    private static RemoteViews createViews(Context context, boolean forceUpdate) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
        applyFormats(context, forceUpdate);
        views.setImageViewBitmap(R.id.widget, renderWidgetBitmap(context));

        if (!clickReady) {
            clockIntent = ClockIntentHelper.getClockIntent(context);
            clickReady = true;
        }
        if (clockIntent != null) {
            views.setOnClickPendingIntent(R.id.widget_clock, clockIntent);
        }
        return views;
    }

    // select newest location and forced update
    private static RemoteViews createLocationViews(Context context) {
        String location = WeatherLocationPreference.getLocationId(LocationUtil.getSavedLocation(context.getContentResolver()));
        // No force when both locations are empty or they match. Otherwise the new id is remembered
        // and a load is forced. For example, "" then "123" forces a load, and a second "123" does
        // not.
        if ((TextUtils.isEmpty(location) && TextUtils.isEmpty(lastLocation)) || lastLocation.equals(location)) {
            return createViews(context, false);
        }else {
            lastLocation = location;
            return createViews(context, true);
        }
    }

    /**
     * The 24-hour setting picks "HH" or "hh" and sets is12Hour, which decides whether AM/PM is
     * drawn. For the CN country, the date uses 月/日 suffixes with full English weekdays; elsewhere
     * it uses a short month and a short weekday in the default locale.
     */
    private static void applyFormats(Context context, Boolean forceUpdate) {
        if (DateFormat.is24HourFormat(context)) {
            TimeFormatter.getInstance().setTimeFormat("HH", "mm");
            is12Hour = false;
        } else {
            TimeFormatter.getInstance().setTimeFormat("hh", "mm");
            is12Hour = true;
        }
        Locale locale = Locale.getDefault();
        if (locale.getCountry().equals("CN")) {
            TimeFormatter.getInstance().setDateFormat("MM月", "dd日", "yyyy");
            TimeFormatter.getInstance().setWeekFormat("EEEE", Locale.ENGLISH);
        } else {
            TimeFormatter.getInstance().setDateFormat("MMM", "dd", "yyyy");
            TimeFormatter.getInstance().setWeekFormat("EEE", Locale.getDefault());
        }
        TimeFormatter.getInstance().update(context);
        // Weather loads when nothing is cached and no load has run yet, or when forced. After
        // FAILED or NOPROVIDER, only a forced refresh tries again.
        if ((WeatherManager.getInstance(context).getCurrentWeather() == null && loadState == LoadState.UNKOWN) || forceUpdate) {
            loadWeather(context);
        }
    }

    private static Bitmap renderWidgetBitmap(Context context) {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(bitmapWidth + bitmapPadding * 2, bitmapHeight + bitmapPadding * 2, Bitmap.Config.ARGB_8888);
        }
        if (canvas == null) {
            canvas = new Canvas(bitmap);

        }
        // Cleared on every render so the previous frame's text does not show through.
        bitmap.eraseColor(Color.TRANSPARENT);
        drawWidget(context);
        return bitmap;
    }

    /**
     * The background is decoded on each call and copied through an identity matrix (scale 1). Each
     * text is placed at design offsets (ow, oh) scaled by the background's real size. For example,
     * with bgWidth 600, ow 94 and scaledDesignWidth 524, the integer math gives 600*94/524 = 107,
     * plus originX and 1 dp. Adding rect.height() moves the baseline one text height below the
     * offset.
     */
    private static void drawWidget(Context context) {
        Locale locale = Locale.getDefault();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap decodedBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_1);
        float scaleWidth = 1f;
        float scaleHeight = 1f;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap background = Bitmap.createBitmap(decodedBackground, 0, 0, decodedBackground.getWidth(), decodedBackground.getHeight(), matrix, true);
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        // Centres the background inside the padded bitmap; a background larger than bitmapWidth
        // moves the origin into the padding.
        int originX = bitmapPadding + (bitmapWidth - bgWidth)/2;
        int originY = bitmapPadding + (bitmapHeight - bgHeight)/2;

        int centerX = bitmapWidth/2 + bitmapPadding;
        int centerY = bitmapHeight/2 + bitmapPadding;

        canvas.drawBitmap(background, originX, originY, paint);
        String amPm = TimeFormatter.getInstance().getAmPm();
        String hour = TimeFormatter.getInstance().getHour();
        String min = TimeFormatter.getInstance().getMinute();
        TimeFormatter.getInstance().getHourText();
        TimeFormatter.getInstance().getMinuteText();
        TimeFormatter.getInstance().getDateText();
        TimeFormatter.getInstance().getWeekText();
        Rect rect = new Rect();

        String topText = "It's Mylife";
        if(!TextUtils.isEmpty(topText)) {
            paint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.hour_font_type)));
            // For the CN country the paint is replaced, which drops the typeface set just before,
            // so this text uses the default font.
            if(locale.getCountry().equals("CN")) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.text_font_size));
            paint.setColor(context.getResources().getColor(R.color.text_font_color));

            paint.getTextBounds(topText, 0, topText.length(), rect);
            int ow = 65;
            int oh = 88;
            int tx1 = bgWidth * ow / scaledDesignWidth + originX + ScreenUtil.dpToPx(1f);
            int ty1 = bgHeight * oh / scaledDesignHeight + originY + rect.height() + ScreenUtil.dpToPx(0f);
            canvas.drawText(topText, tx1, ty1, paint);
        }

        if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(min)) {
            // Hour and minute are joined with a colon, e.g. "09:05".
            String hourText = hour + ":" + min;
            paint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.hour_font_type)));

            if(locale.getCountry().equals("CN")) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.hour_font_size));
            paint.setColor(context.getResources().getColor(R.color.hour_font_color));
            paint.getTextBounds(hourText, 0, hourText.length(), rect);
            int ow = 94;
            int oh = 193;
            int hourx = bgWidth * ow / scaledDesignWidth + originX + ScreenUtil.dpToPx(1f);
            int houry = bgHeight * oh / scaledDesignHeight + originY + rect.height() + ScreenUtil.dpToPx(8f);
            canvas.drawText(hourText, hourx, houry, paint);
        }

        // Drawn only in 12-hour mode, in upper case, 20 dp right of its design offset.
        if(is12Hour) {
            if (!TextUtils.isEmpty(amPm)) {
                amPm = amPm.toUpperCase();
                paint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.pm_font_type)));

                if(locale.getCountry().equals("CN")) {
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                }

                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(context.getResources().getDimension(R.dimen.pm_font_size));
                paint.setColor(context.getResources().getColor(R.color.pm_font_color));
                paint.getTextBounds(amPm, 0, amPm.length(), rect);
                int ow = 393;
                int oh = 266;
                int pmx = bgWidth * ow / scaledDesignWidth + originX + ScreenUtil.dpToPx(20f);
                int pmy = bgHeight * oh / scaledDesignHeight + originY + rect.height() + ScreenUtil.dpToPx(3f);
                canvas.drawText(amPm, pmx, pmy, paint);
            }
        }

        String bottomText = "Go";
        if(!TextUtils.isEmpty(bottomText)) {
            paint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.hour_font_type)));

            if(locale.getCountry().equals("CN")) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.text1_font_size));
            paint.setColor(context.getResources().getColor(R.color.text_font_color));

            paint.getTextBounds(bottomText, 0, bottomText.length(), rect);
            int ow = 190;
            int oh = 342;
            int tx2 = bgWidth * ow / scaledDesignWidth + originX + ScreenUtil.dpToPx(1f);
            int ty2 = bgHeight * oh / scaledDesignHeight + originY + rect.height() + ScreenUtil.dpToPx(5f);
            canvas.drawText(bottomText, tx2, ty2, paint);
        }
    }

    /**
     * loadState is set before createLocationViews, so a forced load inside that call hits the
     * guard and returns instead of recursing.
     */
    public static void loadWeather(Context context) {
        if (loadState == LoadState.LOADDING) return;
        loadState = LoadState.LOADDING;
        createLocationViews(context);

        PreferenceManager.getDefaultSharedPreferences(context);
        String location = WeatherLocationPreference.getLocationId(LocationUtil.getSavedLocation(context.getContentResolver()));
        // With no saved location, a location provider is needed to find a city.
        if (TextUtils.isEmpty(location)) {
            String provider = LocationUtil.getProvider(context);
            if (provider == null) {
                loadState = LoadState.NOPROVIDER;
                createLocationViews(context);
                // Pushes views that reflect the NOPROVIDER state.
                refreshViews(context);
            } else {
                // look up the city from the device location
                WeatherClient client = WeatherManager.getInstance(context).getClient();
                if (client != null) {
                    try {
                        // The result goes to CitySearchListener. A missing provider or a missing
                        // location permission marks the load FAILED instead.
                        client.searchCityByLocation(WeatherClient.createDefaultCriteria(), new CitySearchListener(context));
                    } catch (LocationProviderNotFoundException | SecurityException e) {
                        loadState = LoadState.FAILED;
                        RemoteViews views = createLocationViews(context);
                        pushUpdate(context, views);
                    }
                } else {
                    loadState = LoadState.FAILED;
                    RemoteViews views = createLocationViews(context);
                    pushUpdate(context, views);
                }
            }

        } else {
            // On this path loadState stays LOADDING until changed elsewhere, for example through
            // setLoadState, so further loadWeather calls return early.
            requestWeather(context, location);
        }
    }

    /**
     * The unit defaults to "F". Only "C" selects metric; any other value selects imperial. The
     * shared config is updated, then two asynchronous requests (current conditions and a forecast)
     * go out, each with its own listener.
     */
    private static void requestWeather(final Context context, String location) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        WeatherClient client = WeatherManager.getInstance(context).getClient();
        if (client == null) {
            loadState = LoadState.FAILED;
            pushUpdate(context, createLocationViews(context));
            return;
        }
        WeatherConfig config = WeatherManager.getInstance(context).getConfig();
        config.ApiKey = "YOUR_API_KEY";
        String unit = sharedPref.getString(context.getString(R.string.pref_key_temp_unit), fahrenheitUnit);
        // Asks for 7 results and a 7-day forecast in the preferred unit system.
        config.maxResult = 7;
        config.numDays = 7;
        config.unitSystem = celsiusUnit.equals(unit) ? WeatherConfig.UNIT_SYSTEM.M : WeatherConfig.UNIT_SYSTEM.I;
        client.updateWeatherConfig(config);
        WeatherRequest request = new WeatherRequest(location);
        client.getCurrentCondition(request, new CurrentWeatherListener(context));
        client.getForecastWeather(request, new ForecastListener(context));
    }

    /**
     * Every instance of this provider receives the same views.
     */
    private static void pushUpdate(Context context, RemoteViews views) {
        ComponentName componentName = new ComponentName(context, ClockWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(componentName, views);
    }
}
