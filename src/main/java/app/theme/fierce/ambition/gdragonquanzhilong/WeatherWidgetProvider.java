/*
 * Draws the whole widget as one bitmap on a shared static canvas and pushes it, through
 * AppWidgetManager, to every instance of this provider. Each draw lays down the background, the
 * clock, the date, either the current weather or a load-state hint, and the battery bar. The
 * static fields hold the reused bitmap and canvas, the weather load state, the last location code
 * and the battery level. buildViews forces a weather refresh when the stored location code differs
 * from the last one. refreshWeather then either fetches weather for that code or looks up a city
 * from the device location, and results arrive through the helper callbacks. drawWidget must
 * create the canvas before drawBattery writes to it.
 */
package app.theme.fierce.ambition.gdragonquanzhilong;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;

import java.util.Locale;

import helper.DateFormatter;
import helper.DisplayUtils;
import helper.FontLoader;
import helper.ClockIntentFactory;
import helper.WeatherHolder;
import helper.WeatherIconMapper;
import helper.SettingsStore;
import helper.ScheduleHelper;
import helper.CityLookupCallback;
import helper.CurrentWeatherCallback2;
import helper.ForecastCallback2;

public class WeatherWidgetProvider extends AppWidgetProvider {
    /**
     * Screens wider than 1000 px get a 480 x 600 box and others get 400 x 500, so the aspect ratio
     * is 1.25 in both cases.
     */
    private static final float baseWidth = DisplayUtils.getScreenWidth() > 1000 ? 480f : 400f;
    private static final float baseHeight = DisplayUtils.getScreenWidth() > 1000 ? 600f : 500f;

    private static final float aspectRatio = baseHeight / baseWidth;
    /**
     * Ratio of the base width to a 1080 px reference width; for example 400 / 1080 is about 0.370.
     */
    private static final float scale = baseWidth / 1080f;


    /**
     * The screen width is scaled and then capped at the base width. For example, a 720 px screen
     * gives 720 * 0.370 = 266, so the height is 266 * 1.25 = 332. A 1440 px screen gives 640,
     * which is capped to 480.
     */
    private static final int widgetWidth = Math.min((int) (DisplayUtils.getScreenWidth() * scale), (int) baseWidth);
    private static final int widgetHeight = (int)(widgetWidth * aspectRatio);

    /**
     * Margin of 8 dp, converted to pixels, added on every side of the bitmap around the widget
     * box.
     */
    private static final int padding = DisplayUtils.dpToPx(8f);
      /**
       * Set by the two battery update methods; drawBattery draws nothing when this is 0 or less.
       */
      public  static int batteryLevel;
    /**
     * Wraps widgetBitmap. It stays null until the first drawWidget and is reset to null by
     * releaseBitmaps.
     */
    private static Canvas widgetCanvas;
    /**
     * Location code seen by the previous buildViews call; it starts empty, so the first non-empty
     * code counts as a change.
     */
    private static String lastLocation = "";
    /**
     * Set on every updateClockData call; the AM/PM marker is drawn only while this is true.
     */
    private static boolean is12HourFormat = false;
    private static String[] dayOfWeeks = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * Compared with the configured unit string to choose the direction of the temperature
     * conversion.
     */
    private static String celsiusUnit = "C";
    /**
     * Chooses the hint text when no current weather is held; LOADDING also blocks nested or
     * repeated refreshWeather calls.
     */
    private static LoadState loadState = LoadState.UNKOWN;
    /**
     * Built lazily on the first buildWidgetViews call and then reused for the clock area's click.
     */
    private static PendingIntent clockIntent;

    /**
     * Allocated once and erased on each draw rather than reallocated.
     */
    private static Bitmap widgetBitmap;
    private static String defaultTemperatureUnit = "F";
    /**
     * UNKOWN before any attempt, LOADDING while a request is running, and FAILED or NOPROVIDER
     * when a fetch or location lookup cannot proceed.
     */
    public static enum LoadState {
        UNKOWN, LOADDING, SUCESSED, FAILED, NOPROVIDER
    }


    public static void refreshWidget(Context context) {
        RemoteViews views = buildViews(context);
        pushToAppWidgetManager(context, views);
    }

    /**
     * Refreshes the clock strings, draws the bitmap into the image view and attaches both click
     * intents. When isRefresh is true, updateClockData also starts a weather refresh before the
     * drawing.
     */
    private static RemoteViews buildWidgetViews(Context context, boolean isRefresh) {
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_main);
        updateClockData(context, isRefresh);
        widgetView.setImageViewBitmap(R.id.widget, drawWidget(context));
        // The flag, not a null check, ends the retries, so a null result from ClockIntentFactory
        // is not requested again and the clock area then has no click action.
        if (!clockIntentReady) {
            clockIntent = ClockIntentFactory.createClockIntent(context);
            clockIntentReady = true;
        }
        if (clockIntent != null) {
            widgetView.setOnClickPendingIntent(R.id.widget_clock, clockIntent);
        }
        // Tapping the weather area opens WidgetSettingsActivity.
        widgetView.setOnClickPendingIntent(R.id.widget_weather, createConfigIntent(context));
        return widgetView;
    }

    /**
     * Writes straight onto widgetCanvas, so it is only valid after drawWidget has created the
     * canvas; drawWidgetContent calls it as its final step.
     */
    public static void drawBattery(Context context) {

        Resources resources = context.getResources();
        Bitmap b1 = BitmapFactory.decodeResource(resources, R.drawable.widget_bg_1);
        Matrix matrix = new Matrix();
        matrix.postScale(1f, 1f);
        Bitmap bg_bimapOrg = Bitmap.createBitmap(b1, 0, 0, b1.getWidth(), b1.getHeight(), matrix, true);

        Bitmap b1_bat = BitmapFactory.decodeResource(resources, R.drawable.battery1_100);
        Bitmap battery_bimapOrg = Bitmap.createBitmap(b1_bat, 0, 0, b1_bat.getWidth(), b1_bat.getHeight(), matrix, true);

        int bitmapWidth = bg_bimapOrg.getWidth();
        int bitmapHeight = bg_bimapOrg.getHeight();
        // Both offsets center the
        // background inside the padded widget box; for example, with width 480, a 400 px
        // background and 8 px padding, x = 8 + 40 = 48.
        int x = padding + ((widgetWidth - bitmapWidth) / 2);
        int y = padding + ((widgetHeight - bitmapHeight) / 2);
        Paint thePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A level of 0 draws neither the percentage text nor the bar, which leaves only the empty
        // track drawn earlier.
        if (batteryLevel > 0) {
            // 绘制电池电量
            String batteryText = batteryLevel + "%";
            thePaint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.battery_font_type)));
            thePaint.setTextAlign(Paint.Align.RIGHT);
            thePaint.setTextSize(context.getResources().getDimension(R.dimen.battery_font_size));
            thePaint.setColor(context.getResources().getColor(R.color.battery_font_color));
            // Right-aligned at 95% of the background width and 80% of its height, like the other
            // right-aligned text lines.
            widgetCanvas.drawText(batteryText, x + (int) (bitmapWidth * 95 / 100f), y + (int) (bitmapHeight * 80 / 100f), thePaint);


            // Stretch the battery bar horizontally by the charge level
            Matrix m2 = new Matrix();
            m2.postScale(batteryLevel / 100f, 1f);
            // For example, at level 50 a 200 px wide bar image becomes 100 px wide, while its
            // height is unchanged.
            Bitmap battery_bimap = Bitmap.createBitmap(battery_bimapOrg, 0, 0, battery_bimapOrg.getWidth(), battery_bimapOrg.getHeight(), m2, true);
            // Drawn at 25% of the width and 75% of the height, the same point as the track in
            // drawWidgetContent, so the bar fills the track from the left.
            widgetCanvas.drawBitmap(battery_bimap, x + (bitmapWidth * 25 / 100f), y + (int) (bitmapHeight * 75 / 100f), thePaint);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdateService.sendPartialUpdate(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    @Override
    public void onEnabled(Context context) {
        // Runs when the first instance is added; it requests a full refresh and registers the
        // schedule that onDisabled cancels.
        WidgetUpdateService.sendFullRefresh(context);
        ScheduleHelper.schedule(context);
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance is removed; the shared bitmap is freed and drawWidget will
        // allocate a new one on the next draw.
        releaseBitmaps();
        ScheduleHelper.cancel(context);

    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    }

    /**
     * isCharging is passed on as isRefresh, so a true value forces a weather refresh. This path
     * skips buildViews, so lastLocation is not updated here.
     */
    public static void updateWidgetWithBattery(Context context, boolean isCharging, int level) {
        batteryLevel = level;
        RemoteViews rvs = buildWidgetViews(context, isCharging);
        pushToAppWidgetManager(context, rvs);
    }

    /**
     * Goes through buildViews, so a changed location code also triggers a weather refresh.
     */
    public static void updateBatteryLevel(Context context, int level) {
        batteryLevel = level;
        RemoteViews rvs = buildViews(context);
        pushToAppWidgetManager(context, rvs);
    }

    /**
     * The canvas is dropped along with the bitmap because it draws into that bitmap; both are
     * rebuilt together by drawWidget.
     */
    private static void releaseBitmaps() {
        if (widgetBitmap != null && !widgetBitmap.isRecycled()) {
            widgetBitmap.recycle();
            widgetBitmap = null;
        }
        if (widgetCanvas != null) {
            widgetCanvas = null;
        }
    }

    /**
     * Updating by ComponentName replaces the views of all instances of this provider at once.
     */
    private static void pushToAppWidgetManager(Context context, RemoteViews rViews) {
        ComponentName widget = new ComponentName(context, WeatherWidgetProvider.class);
        AppWidgetManager.getInstance(context).updateAppWidget(widget, rViews);
    }

    /**
     * Chooses a 12-hour or 24-hour hour pattern from the system setting. It uses the full weekday
     * name for the CN country and the short name elsewhere, and both branches use the same month,
     * day and year order.
     */
    private static void updateClockData(Context context, boolean isRefresh) {
        if (DateFormat.is24HourFormat(context)) {
            DateFormatter.getInstance().setTimeFormat("HH", "mm");
            is12HourFormat = false;
        } else {
            DateFormatter.getInstance().setTimeFormat("hh", "mm");
            is12HourFormat = true;
        }
        if (Locale.getDefault().getCountry().equals("CN")) {
            DateFormatter.getInstance().setDateFormat("MM", "dd", "yyyy");
            DateFormatter.getInstance().setWeekdayFormat("EEEE", Locale.getDefault());
        } else {
            DateFormatter.getInstance().setDateFormat("MM", "dd", "yyyy");
            DateFormatter.getInstance().setWeekdayFormat("EEE", Locale.getDefault());
        }
        DateFormatter.getInstance().update(context);
        // 输出天气在这里
        if (WeatherHolder.getInstance(context).getCurrentWeather() == null && (loadState == LoadState.UNKOWN) || isRefresh) {
            refreshWeather(context);
        }
    }

    /**
     * Lets other classes move the state machine; the next draw reads the new value.
     */
    public static LoadState setLoadState(LoadState loadstate) {
        loadState = loadstate;
        return loadState;
    }

    public static RemoteViews createViews(Context context) {
        return buildViews(context);
    }




    public static void pushViews(Context context, RemoteViews rViews) {
        pushToAppWidgetManager(context, rViews);
    }

    public static void requestWeather(Context context, String code) {
        fetchWeather(context, code);
    }

    /**
     * Forces a weather refresh only when the stored location code differs from lastLocation. For
     * example, with lastLocation "" and a stored code "abc", it sets lastLocation to "abc" and
     * refreshes. A second call with "abc" only redraws.
     */
    private static RemoteViews buildViews(Context context) {
        RemoteViews rViews = null;
        String locCode = WeatherLocationPreference.getLocationCode(SettingsStore.getLocation(context.getContentResolver()));
        if (TextUtils.isEmpty(locCode) && TextUtils.isEmpty(lastLocation) || lastLocation.equals(locCode)) {
            rViews = buildWidgetViews(context, false);
        } else {
            lastLocation = locCode;
            rViews = buildWidgetViews(context, true);
        }
        return rViews;
    }

    static private PendingIntent createConfigIntent(Context context) {
        Intent intent = new Intent(context, WidgetSettingsActivity.class);
        // Request code 0 and no flags, so every call asks for the same PendingIntent for this
        // activity.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        return pi;
    }

    /**
     * Records that the clock intent has been requested, so the lazy creation above happens at most
     * once per process.
     */
    private static boolean clockIntentReady = false;

    /**
     * The bitmap is the widget box plus padding on each side; for example, 266 x 332 with 8 px
     * padding gives 282 x 348.
     */
    private static Bitmap drawWidget(Context context) {
        if (widgetBitmap == null) {
            widgetBitmap = Bitmap.createBitmap(widgetWidth + padding * 2, widgetHeight + padding * 2, Bitmap.Config.ARGB_8888);
        }
        if (widgetCanvas == null) {
            widgetCanvas = new Canvas(widgetBitmap);
        }
        // Clearing to transparent stops text from the previous draw showing through, since the
        // same bitmap is reused.
        widgetBitmap.eraseColor(Color.TRANSPARENT);
        drawWidgetContent(context);
        return widgetBitmap;
    }

    /**
     * Layers are drawn in order: the centered background, the battery track, time, AM/PM, date,
     * then weather or a hint, and the battery last. Text is right-aligned at 95% of the background
     * width, at 20%, 32%, 45% and 65% of its height.
     */
    private static void drawWidgetContent(Context context) {
        String country = Locale.getDefault().getCountry();
        Paint thePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Resources resources = context.getResources();
        Bitmap b1 = BitmapFactory.decodeResource(resources, R.drawable.widget_bg_1);
        Bitmap batteryTrack = BitmapFactory.decodeResource(resources, R.drawable.widget1_font);
        Matrix m = new Matrix();
        m.postScale(1, 1);
        Bitmap bimapOrg = Bitmap.createBitmap(b1, 0, 0, b1.getWidth(), b1.getHeight(), m, true);
        int bitmapWidth = bimapOrg.getWidth();
        int bitmapHeight = bimapOrg.getHeight();
        int x = padding + ((widgetWidth - bitmapWidth) / 2);
        int y = padding + ((widgetHeight - bitmapHeight) / 2);
        widgetCanvas.drawBitmap(bimapOrg, x, y, thePaint);
        // The track sits at 25% of the width and 75% of the height, where drawBattery later draws
        // the stretched bar.
        widgetCanvas.drawBitmap(batteryTrack, x + (int) (bitmapWidth * 25 / 100f), y + (int) (bitmapHeight * 75 / 100f), thePaint);
        String time = "";
        String ap = DateFormatter.getInstance().getAmPm();
        String hourString = DateFormatter.getInstance().getHour();
        String minuteString = DateFormatter.getInstance().getMinute();
        String month = DateFormatter.getInstance().getMonth();
        String day = DateFormatter.getInstance().getDay();
        String year = DateFormatter.getInstance().getYear();
        String weekdayName = DateFormatter.getInstance().getWeekday();
        Rect bounds = new Rect();
        // The time is drawn only when both the hour and the minute strings are non-empty.
        if (!TextUtils.isEmpty(hourString) && !TextUtils.isEmpty(minuteString)) {
            time = hourString + ":" + minuteString;
            thePaint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.hour_font_type)));
            thePaint.setTextAlign(Paint.Align.RIGHT);
            thePaint.setTextSize(context.getResources().getDimension(R.dimen.hour_font_size));
            thePaint.setColor(context.getResources().getColor(R.color.hour_font_color));
            thePaint.getTextBounds(time, 0, time.length(), bounds);
            widgetCanvas.drawText(time, x + (int) (bitmapWidth * 95 / 100f), y + (int) (bitmapHeight * 20 / 100f), thePaint);
        }

        if (is12HourFormat && !TextUtils.isEmpty(ap)) {
            thePaint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.pm_font_type)));
            thePaint.setTextAlign(Paint.Align.RIGHT);
            thePaint.setTextSize(context.getResources().getDimension(R.dimen.pm_font_size));
            thePaint.setColor(context.getResources().getColor(R.color.pm_font_color));
            thePaint.getTextBounds(ap, 0, ap.length(), bounds);
            widgetCanvas.drawText(ap, x + (int) (bitmapWidth * 95 / 100f), y + (int) (bitmapHeight * 32 / 100f), thePaint);
        }

        // The date line needs all four parts. Both branches build weekday, two spaces, then
        // month.day.year.
        if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(day) && !TextUtils.isEmpty(weekdayName) && !TextUtils.isEmpty(month)) {
            String date = "";
            if (country.equals("CN")) {
                date = weekdayName + "  " + month + "." + day + "." + year;
                // A fresh Paint drops the typeface set for earlier lines, so the CN date uses the
                // default font.
                thePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            } else {
                date = weekdayName + "  " + month + "." + day + "." + year;
                thePaint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.date_font_type)));
            }
            thePaint.setTextAlign(Paint.Align.RIGHT);
            thePaint.setTextSize(context.getResources().getDimension(R.dimen.date_font_size));
            thePaint.setColor(context.getResources().getColor(R.color.date_font_color));
            thePaint.getTextBounds(date, 0, date.length(), bounds);
            widgetCanvas.drawText(date, x + (int) (bitmapWidth * 95 / 100f), y + (int) (bitmapHeight * 45 / 100f), thePaint);
        }

        CurrentWeather cw = WeatherHolder.getInstance(context).getCurrentWeather();
        if (cw != null) {
            // The icon is chosen from the condition text and the weather id, then drawn at half
            // size at 40% of the width and 55% of the height.
            int currentWeatherRes = WeatherIconMapper.getIconResource(cw.weather.currentCondition.getCondition(), cw.weather.currentCondition.getWeatherId());
            Bitmap currentWeatherMap = BitmapFactory.decodeResource(resources, currentWeatherRes);

            int bitmapWidth2 = currentWeatherMap.getWidth();
            int bitmapHeight2 = currentWeatherMap.getHeight();

            Matrix m2 = new Matrix();
            m2.postScale(0.5f, 0.5f);
            Bitmap bimapOrg2 = Bitmap.createBitmap(currentWeatherMap, 0, 0, bitmapWidth2, bitmapHeight2, m2, true);
            widgetCanvas.drawBitmap(bimapOrg2, x + (int) (bitmapWidth * 40 / 100f), y + (int) (bitmapHeight * 55 / 100f), thePaint);

            String forceUnit = SettingsStore.getTemperatureUnit(context.getContentResolver());
            SettingsStore.getLocation(context.getContentResolver());
            int curTemp = (int) cw.weather.temperature.getTemp();
            // The direction of the conversion depends on whether the configured unit equals "C",
            // and the unit string is appended afterward; for example, 21 with unit "C" gives
            // "21°C".
            if (forceUnit.equals(celsiusUnit)) {
                curTemp = SettingsStore.convertTemperature(curTemp, true);
            } else {
                curTemp = SettingsStore.convertTemperature(curTemp, false);
            }

            String tempStr = curTemp + "°" + forceUnit;

            if (!TextUtils.isEmpty(tempStr)) {
                thePaint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.temp_font_type)));
                thePaint.setTextAlign(Paint.Align.RIGHT);
                thePaint.setTextSize(context.getResources().getDimension(R.dimen.temp_font_size));
                thePaint.setColor(context.getResources().getColor(R.color.temp_font_color));
                thePaint.getTextBounds(tempStr, 0, tempStr.length(), bounds);
                widgetCanvas.drawText(tempStr, x + (int) (bitmapWidth * 95 / 100f), y + (int) (bitmapHeight * 65 / 100f), thePaint);
            }

        } else {
            String hintStr = "";
            thePaint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.loading_font_type)));
            thePaint.setTextAlign(Paint.Align.RIGHT);
            thePaint.setTextSize(context.getResources().getDimension(R.dimen.loading_font_size));
            thePaint.setColor(context.getResources().getColor(R.color.loading_font_color));
            // FAILED and UNKOWN share the no-data text. SUCESSED without held weather leaves
            // hintStr empty, so nothing visible is drawn.
            if (loadState == LoadState.FAILED || loadState == LoadState.UNKOWN) {
                hintStr = context.getResources().getString(R.string.weather_no_data_1);
            } else if (loadState == LoadState.LOADDING) {
                hintStr = context.getResources().getString(R.string.text_loading);

            } else if (loadState == LoadState.NOPROVIDER) {
                hintStr = context.getResources().getString(R.string.weather_no_location);
            }
            thePaint.getTextBounds(hintStr, 0, hintStr.length(), bounds);
            widgetCanvas.drawText(hintStr, x + (int) (bitmapWidth * 95 / 100f), y + (int) (bitmapHeight * 65 / 100f), thePaint);
        }

        // Drawn last so the battery text and bar sit on top of everything else.
        drawBattery(context);

    }

    private static void fetchWeather(Context context, String locationCode) {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        WeatherClient weatherClient = WeatherHolder.getInstance(context).getClient();
        // Without a client the request cannot start, so the state becomes FAILED and the widget is
        // redrawn showing the no-data hint.
        if (weatherClient == null) {
            loadState = LoadState.FAILED;
            pushToAppWidgetManager(context, buildViews(context));
            return;
        }
        WeatherConfig config = WeatherHolder.getInstance(context).getConfig();

        config.ApiKey = "YOUR_API_KEY";
        sharedPrefs.getString(context.getString(R.string.pref_key_temp_unit), "F");
        config.maxResult = 3;
        config.numDays = 3;
        config.unitSystem = WeatherConfig.UNIT_SYSTEM.I;
        // The client is reconfigured before every request: three results, three forecast days and
        // a fixed unit system.
        weatherClient.updateWeatherConfig(config);
        WeatherRequest wRequest = new WeatherRequest(locationCode);

        // The current-condition and forecast requests share one WeatherRequest, and each has its
        // own callback holding the context.
        weatherClient.getCurrentCondition(wRequest, new CurrentWeatherCallback2(context));

        // Get the forecast
        weatherClient.getForecastWeather(wRequest, new ForecastCallback2(context));

    }

    public static void refreshWeather(Context context) {
        // A refresh that starts while one is in progress returns at once.
        if (loadState == LoadState.LOADDING) {
            return;
        }
        // LOADDING is set before buildViews because a forced refresh inside buildViews calls back
        // into this method; the guard above then stops that nested call.
        loadState = LoadState.LOADDING;
        buildViews(context);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String mLocationCode = WeatherLocationPreference.getLocationCode(SettingsStore.getLocation(context.getContentResolver()));
        // With no stored location code, the device location is used through a city lookup;
        // otherwise the code is fetched directly.
        if (TextUtils.isEmpty(mLocationCode)) {
            String provider = SettingsStore.getLocationProvider(context);
            if (provider == null) {
                // Need to enable provider according context
                loadState = LoadState.NOPROVIDER;
                buildViews(context);
                refreshWidget(context);

            } else {

                WeatherClient weatherClient = WeatherHolder.getInstance(context).getClient();
                if (weatherClient != null) {

                    try {
                        // The city found for the device location is handed to CityLookupCallback.
                        weatherClient.searchCityByLocation(WeatherClient.createDefaultCriteria(), new CityLookupCallback(context));
                    } catch (LocationProviderNotFoundException e) {
                        // A missing provider or a denied permission both end as FAILED and a
                        // redraw.
                        loadState = LoadState.FAILED;
                        RemoteViews views = buildViews(context);
                        pushToAppWidgetManager(context, views);
                    } catch (SecurityException e) {
                        loadState = LoadState.FAILED;
                        RemoteViews views = buildViews(context);
                        pushToAppWidgetManager(context, views);
                    }
                } else {
                    loadState = LoadState.FAILED;
                    RemoteViews views = buildViews(context);
                    pushToAppWidgetManager(context, views);
                }

            }
        } else {
            fetchWeather(context, mLocationCode);
        }
    }



}
