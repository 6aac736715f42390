/*
 * Draws a square clock, date, battery and weather widget into one off-screen bitmap and pushes it
 * to every instance of this provider through AppWidgetManager. WidgetUpdateService calls
 * updateBatteryAndRedraw or updateBatteryLevel; both store the battery level, then buildFullViews
 * refreshes the shared DateFormatter, may start a weather load, draws with drawWidget and attaches
 * click intents. All state is static and shared between calls: the reused bitmap and canvas,
 * lastLocation, use12Hour and loadState. loadState both picks the status text shown when no
 * weather is cached and decides whether loadWeather may start a new request, whose results reach
 * the callback objects handed to the weather client.
 */
package app.theme.fierce.ambition.gdragonquanzhilong;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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
import helper.CityCallback;
import helper.CurrentWeatherCallback;
import helper.ForecastCallback;

public class ThirdWidgetProvider extends AppWidgetProvider {
    /**
     * Built once and cached; clockIntentReady is set after the first attempt even if the factory
     * returns null, so creation is not retried on later redraws.
     */
    private static PendingIntent clockIntent;
    private static boolean clockIntentReady = false;
    /**
     * Reused across every redraw and allocated lazily in drawWidget; releaseBitmaps drops both, so
     * the next draw allocates a fresh pair.
     */
    private static Bitmap widgetBitmap;
    private static Canvas widgetCanvas;

    private static final float designWidth;
    private static final float designHeight;
    private static final float aspectRatio;
    private static final float scale;
    private static final int widgetWidth;
    private static final int widgetHeight;
    private static final int padding;

    /**
     * Written by both update entry points before drawing; drawContents shows it only when it is
     * greater than 0.
     */
    public static int batteryLevel;
    private static String lastLocation;
    private static boolean use12Hour;
    private static String[] weekDayNames;
    private static String celsiusUnit;
    private static String fahrenheitUnit;
    /**
     * Starts at UNKOWN; with no cached weather, that value makes updateDateTime start a load even
     * without a forced reload.
     */
    private static LoadState loadState;


    static {
        // Design size is 660 on screens wider than 1000 px, otherwise 550, and scale is
        // designWidth/1080. On a 1440 px screen: scale 0.611, 1440*0.611=880, capped at 660. On a
        // 720 px screen: scale 0.509, giving 366. Width and height share the same design value, so
        // aspectRatio is 1 and the widget is square; the bitmap adds padding on every side.
        designWidth = (DisplayUtils.getScreenWidth() > 1000) ? 660.0f : 550.0f;
        designHeight = (DisplayUtils.getScreenWidth() > 1000) ? 660.0f : 550.0f;
        aspectRatio = designHeight / designWidth;
        scale = designWidth / 1080.0f;
        widgetWidth = Math.min((int)(DisplayUtils.getScreenWidth() * scale), (int)designWidth);
        widgetHeight = (int)(widgetWidth * aspectRatio);
        padding = DisplayUtils.dpToPx(8.0f);
        lastLocation = "";
        ThirdWidgetProvider.use12Hour = false;
        ThirdWidgetProvider.weekDayNames = new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
        celsiusUnit = "C";
        fahrenheitUnit = "F";
        loadState = LoadState.UNKOWN;
    }

    /**
     * Lets code outside this class record load progress, and returns the state it stored so the
     * caller can use it in the same expression.
     */
    public static LoadState setLoadState(final LoadState state) {
        ThirdWidgetProvider.loadState = state;
        return state;
    }

    public static void pushViews(final Context context, final RemoteViews remoteViews) {
        updateWidget(context, remoteViews);
    }

    public static void refreshWeather(final Context context, final String location) {
        fetchWeather(context, location);
    }

    public static RemoteViews createViews(final Context context) {
        return buildViews(context);
    }

    /**
     * Ignores appWidgetIds and starts the service with the partial-update action; the service then
     * redraws every instance with the current battery level.
     */
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        WidgetUpdateService.sendPartialUpdate(context);
    }
    public void onAppWidgetOptionsChanged(final Context context, AppWidgetManager appWidgetManager, final int appWidgetId, final Bundle newOptions) {
    }
    /**
     * Starts the service with a full refresh, which forces a weather reload, and sets up periodic
     * scheduling for the first instance placed.
     */
    public void onEnabled(final Context context) {
        WidgetUpdateService.sendFullRefresh(context);
        ScheduleHelper.schedule(context);
    }
    /**
     * Frees the shared bitmap once the last instance is removed and cancels the schedule set up in
     * onEnabled.
     */
    public void onDisabled(final Context context) {
        releaseBitmaps();
        ScheduleHelper.cancel(context);
    }
    public void onDeleted(final Context context, final int[] appWidgetIds) {
    }

    /**
     * forceReload forces a weather reload in updateDateTime. buildViews forces a reload only when the
     * location changed.
     */
    public static void updateBatteryAndRedraw(final Context context, final boolean forceReload, final int batteryLevel) {
        ThirdWidgetProvider.batteryLevel = batteryLevel; //update battery lev
        final RemoteViews fullViews = buildFullViews(context, forceReload); //build full views, bitmap,location...
        updateWidget(context, fullViews); //update widget
    }
    /**
     * Goes through buildViews rather than buildFullViews, so weather is reloaded only when the
     * stored location changed since the last build.
     */
    public static void updateBatteryLevel(final Context context, final int batteryLevel) {
        ThirdWidgetProvider.batteryLevel = batteryLevel; //update battery lev
        final RemoteViews views = buildViews(context); //get views(font, text)
        updateWidget(context, views); //update widget
    }
    public static void pushDefaultViews(final Context context) {
        updateWidget(context, buildViews(context));
    }

    /**
     * Recycles only a bitmap that is not already recycled, then nulls both references so
     * drawWidget allocates them again.
     */
    private static void releaseBitmaps() {
        if (ThirdWidgetProvider.widgetBitmap != null && !ThirdWidgetProvider.widgetBitmap.isRecycled()) {
            ThirdWidgetProvider.widgetBitmap.recycle();
            ThirdWidgetProvider.widgetBitmap = null;
        }
        if (ThirdWidgetProvider.widgetCanvas != null) {
            ThirdWidgetProvider.widgetCanvas = null;
        }
    }
    /**
     * updateDateTime has to run before drawWidget: drawing reads the DateFormatter values and
     * use12Hour that it sets.
     */
    private static RemoteViews buildFullViews(final Context context, final boolean forceReload) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_main_3);
        updateDateTime(context, forceReload); //如果天气没数据，还需要update全面的天气
        remoteViews.setImageViewBitmap(R.id.widget_3, drawWidget(context)); //设置渲染后的屏幕图片
        if (!ThirdWidgetProvider.clockIntentReady) { //设置点击事件
            ThirdWidgetProvider.clockIntent = ClockIntentFactory.createClockIntent(context); //设置点击图片显示闹钟事件
            ThirdWidgetProvider.clockIntentReady = true;
        }
        if (ThirdWidgetProvider.clockIntent != null) {
            remoteViews.setOnClickPendingIntent(R.id.widget_clock_3, ThirdWidgetProvider.clockIntent);
        }
        remoteViews.setOnClickPendingIntent(R.id.widget_weather_3, createOpenAppIntent(context)); //设置点击事件
        return remoteViews;
    }
    private static RemoteViews buildViews(final Context context) {
        final String locationCode = WeatherLocationPreference.getLocationCode(SettingsStore.getLocation(context.getContentResolver()));
        RemoteViews fullViews;
        // Forces a reload only when the stored location code differs from lastLocation, and skips
        // the case where both are empty. Example: lastLocation "" and code "" gives no reload;
        // lastLocation "" and code "X" forces a reload and records "X".
        if ((!TextUtils.isEmpty(locationCode) || !TextUtils.isEmpty(ThirdWidgetProvider.lastLocation)) && !ThirdWidgetProvider.lastLocation.equals(locationCode)) {
            ThirdWidgetProvider.lastLocation = locationCode;
            fullViews = buildFullViews(context, true); //view 全部刷新
        }
        else {
            fullViews = buildFullViews(context, false);
        }
        return fullViews;
    }
    /**
     * forceReload is a Boolean and is unboxed at the early-return check.
     */
    private static void updateDateTime(final Context context, final Boolean forceReload) {
        //Set formatted date and time
        if (DateFormat.is24HourFormat(context)) {
            DateFormatter.getInstance().setTimeFormat("HH", "mm");
            ThirdWidgetProvider.use12Hour = false;
        }
        else {
            DateFormatter.getInstance().setTimeFormat("hh", "mm");
            ThirdWidgetProvider.use12Hour = true;
        }
        // Both branches use the same date pattern; only the weekday differs, with the full name
        // ("EEEE") in CN and the abbreviation ("EEE") elsewhere.
        if (Locale.getDefault().getCountry().equals("CN")) {
            DateFormatter.getInstance().setDateFormat("MM", "dd", "yyyy");
            DateFormatter.getInstance().setWeekdayFormat("EEEE", Locale.getDefault());
        }
        else {
            DateFormatter.getInstance().setDateFormat("MM", "dd", "yyyy");
            DateFormatter.getInstance().setWeekdayFormat("EEE", Locale.getDefault());
        }
        DateFormatter.getInstance().update(context);

        //Load the weather when nothing is cached yet or a reload is forced
        if ((WeatherHolder.getInstance(context).getCurrentWeather() != null || ThirdWidgetProvider.loadState != LoadState.UNKOWN) && !forceReload) {
            return;
        }
        loadWeather(context);
    }

    /**
     * Bitmap size is the widget size plus padding on both sides. It is cleared to transparent on
     * each call because the previous frame stays in the reused bitmap.
     */
    private static Bitmap drawWidget(final Context context) {
        if (ThirdWidgetProvider.widgetBitmap == null) {
            ThirdWidgetProvider.widgetBitmap = Bitmap.createBitmap(ThirdWidgetProvider.widgetWidth + ThirdWidgetProvider.padding * 2, ThirdWidgetProvider.widgetHeight + ThirdWidgetProvider.padding * 2, Bitmap.Config.ARGB_8888);
        }
        if (ThirdWidgetProvider.widgetCanvas == null) {
            ThirdWidgetProvider.widgetCanvas = new Canvas(ThirdWidgetProvider.widgetBitmap);
        }
        ThirdWidgetProvider.widgetBitmap.eraseColor(Color.TRANSPARENT);
        drawContents(context);
        return ThirdWidgetProvider.widgetBitmap;
    }
    private static void drawContents(final Context context) {
        final String country = Locale.getDefault().getCountry();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The background is decoded on every draw and copied at scale 1.0, then centred inside the
        // padded area. Example: widgetWidth 660 with a 600 px background gives x = padding + 30.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_3);
        Matrix matrix = new Matrix();
        matrix.postScale(1.0f, 1.0f);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int x = ThirdWidgetProvider.padding + (ThirdWidgetProvider.widgetWidth - width) / 2;
        final int y = ThirdWidgetProvider.padding + (ThirdWidgetProvider.widgetHeight - height) / 2;
        ThirdWidgetProvider.widgetCanvas.drawBitmap(bitmap, x, y, paint);
        final String ampm = DateFormatter.getInstance().getAmPm();
        final String hour = DateFormatter.getInstance().getHour();
        final String minute = DateFormatter.getInstance().getMinute();
        final String month = DateFormatter.getInstance().getMonth();
        final String day = DateFormatter.getInstance().getDay();
        final String year = DateFormatter.getInstance().getYear();
        final String weekday = DateFormatter.getInstance().getWeekday();
        Rect rect = new Rect();
        // Text rows sit at fixed fractions of the background's height: time at 25%, AM/PM at 40%,
        // date at 75% and weekday at 85%. Battery is at 25% and temperature or status at 75% of
        // the width, both at 50% height.
        if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(minute)) {
            final String time = hour + ":" + minute;
            paint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.hour_font_type_3)));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(context.getResources().getDimension(R.dimen.hour_font_size_3));
            paint.setColor(context.getResources().getColor(R.color.hour_font_color_3));
            paint.getTextBounds(time, 0, time.length(), rect);
            ThirdWidgetProvider.widgetCanvas.drawText(time, (width - time.length()) / 2 + x, (int)(height * 25 / 100.0f) + y, paint);
        }
        // AM/PM is drawn only in 12-hour mode, which updateDateTime sets from the system 24-hour
        // setting.
        if (ThirdWidgetProvider.use12Hour && !TextUtils.isEmpty(ampm)) {
            paint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.pm_font_type_3)));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(context.getResources().getDimension(R.dimen.pm_font_size_3));
            paint.setColor(context.getResources().getColor(R.color.pm_font_color_3));
            paint.getTextBounds(ampm, 0, ampm.length(), rect);
            ThirdWidgetProvider.widgetCanvas.drawText(ampm, (width - ampm.length()) / 2 + x, (int)(height * 40 / 100.0f) + y, paint);
        }
        if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(day) && !TextUtils.isEmpty(month)) {
            String date;
            // Both branches give month.day.year. The CN branch swaps in a fresh Paint, so the date
            // uses the default typeface, and the weekday and later items draw with that new Paint.
            if (country.equals("CN")) {
                date = month + "." + day + "." + year;
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            else {
                date = month + "." + day + "." + year;
                paint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.date_font_type_3)));
            }
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(context.getResources().getDimension(R.dimen.date_font_size_3));
            paint.setColor(context.getResources().getColor(R.color.date_font_color_3));
            paint.getTextBounds(date, 0, date.length(), rect);
            ThirdWidgetProvider.widgetCanvas.drawText(date, (width - date.length()) / 2 + x, (int)(height * 75 / 100.0f) + y, paint);
        }
        if (!TextUtils.isEmpty(weekday)) {
            paint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.week_font_type_3)));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(context.getResources().getDimension(R.dimen.week_font_size_3));
            paint.setColor(context.getResources().getColor(R.color.week_font_color_3));
            paint.getTextBounds(weekday, 0, weekday.length(), rect);
            ThirdWidgetProvider.widgetCanvas.drawText(weekday, (width - weekday.length()) / 2 + x, (int)(height * 85 / 100.0f) + y, paint);
        }
        // A level of 0 hides the percentage; the service's field is 0 until its battery monitor
        // reports.
        if (ThirdWidgetProvider.batteryLevel > 0) { //如果batteryLevel正常，输出电池电量
            final String battery = ThirdWidgetProvider.batteryLevel + "%";
            paint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.battery_font_type_2)));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(context.getResources().getDimension(R.dimen.battery_font_size_2));
            paint.setColor(context.getResources().getColor(R.color.battery_font_color_2));
            paint.getTextBounds(battery, 0, battery.length(), rect);
            ThirdWidgetProvider.widgetCanvas.drawText(battery, (int)(width * 25 / 100.0f) + x, (int)(height * 50 / 100.0f) + y, paint);
        }
        final CurrentWeather current = WeatherHolder.getInstance(context).getCurrentWeather(); //天气文字描述等
        if (current != null) {
            // The icon is picked from the condition text and weather id, scaled to half size and
            // centred horizontally, with its top at 42% of the background height.
            Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), WeatherIconMapper.getIconResource(current.weather.currentCondition.getCondition(), current.weather.currentCondition.getWeatherId()));
            final int iconWidth = iconBitmap.getWidth();
            final int iconHeight = iconBitmap.getHeight();
            final Matrix iconMatrix = new Matrix();
            iconMatrix.postScale(0.5f, 0.5f);
            iconBitmap = Bitmap.createBitmap(iconBitmap, 0, 0, iconWidth, iconHeight, iconMatrix, true);
            final int iconOffset = (width - iconBitmap.getWidth()) / 2;
            ThirdWidgetProvider.widgetCanvas.drawBitmap(iconBitmap, iconOffset + x, (int)(height * 42 / 100.0f) + y, paint);
            final String tempUnit = SettingsStore.getTemperatureUnit(context.getContentResolver());
            SettingsStore.getLocation(context.getContentResolver());
            // The reading is truncated to int before convertTemperature, which is told whether the
            // unit setting equals "C". Example: unit "C" gives the converted value followed by
            // "°C".
            final String temperature = SettingsStore.convertTemperature((int)current.weather.temperature.getTemp(), tempUnit.equals(ThirdWidgetProvider.celsiusUnit)) + "°" + tempUnit;
            if (!TextUtils.isEmpty(temperature)) {
                paint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.temp_font_type_3)));
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(context.getResources().getDimension(R.dimen.temp_font_size_3));
                paint.setColor(context.getResources().getColor(R.color.temp_font_color_3));
                paint.getTextBounds(temperature, 0, temperature.length(), rect);
                ThirdWidgetProvider.widgetCanvas.drawText(temperature, (int)(width * 75 / 100.0f) + x, (int)(height * 50 / 100.0f) + y, paint);
            }
        }
        else {
            // Status text when no weather is cached: FAILED or UNKOWN shows the no-data string,
            // LOADDING shows loading, NOPROVIDER shows no-location. SUCESSED matches no branch and
            // leaves the text empty.
            String statusText = "";
            paint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.loading_font_type_3)));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(context.getResources().getDimension(R.dimen.loading_font_size_3));
            paint.setColor(context.getResources().getColor(R.color.loading_font_color_3));
            if (ThirdWidgetProvider.loadState == LoadState.FAILED || ThirdWidgetProvider.loadState == LoadState.UNKOWN) {
                statusText = context.getResources().getString(R.string.weather_no_data_1);
            }
            else if (ThirdWidgetProvider.loadState == LoadState.LOADDING) {
                statusText = context.getResources().getString(R.string.text_loading);
            }
            else if (ThirdWidgetProvider.loadState == LoadState.NOPROVIDER) {
                statusText = context.getResources().getString(R.string.weather_no_location);
            }
            paint.getTextBounds(statusText, 0, statusText.length(), rect);
            ThirdWidgetProvider.widgetCanvas.drawText(statusText, (int)(width * 75 / 100.0f) + x, (int)(height * 50 / 100.0f) + y, paint);
        }
    }

    /**
     * The LOADDING check stops overlapping loads. It is set before buildViews, which can call back
     * into loadWeather through updateDateTime, so that nested call returns at once.
     */
    public static void loadWeather(final Context context) {
        if (ThirdWidgetProvider.loadState != LoadState.LOADDING) {
            ThirdWidgetProvider.loadState = LoadState.LOADDING;
            buildViews(context);
            PreferenceManager.getDefaultSharedPreferences(context);
            final String locationCode = WeatherLocationPreference.getLocationCode(SettingsStore.getLocation(context.getContentResolver())); //获取位置
            // With no stored location code, the device location is used instead; a null provider
            // ends the load as NOPROVIDER and pushes the views that show it.
            if (TextUtils.isEmpty(locationCode)) {
                final String location = SettingsStore.getLocationProvider(context); //获取设备位置
                if (location == null) {
                    ThirdWidgetProvider.loadState = LoadState.NOPROVIDER;
                    buildViews(context);
                    pushDefaultViews(context);
                    return;
                }
                final WeatherClient client = WeatherHolder.getInstance(context).getClient();
                if (client != null) {
                    try {
                        // Only starts a city lookup from the device position; the weather fetch
                        // itself is left to the callback. A missing provider or permission marks
                        // the load FAILED and redraws.
                        client.searchCityByLocation(WeatherClient.createDefaultCriteria(), new CityCallback(context));
                    }
                    catch (LocationProviderNotFoundException | SecurityException e) {
                        ThirdWidgetProvider.loadState = LoadState.FAILED;
                        updateWidget(context, buildViews(context));
                    }
                    return;
                } else {
                    ThirdWidgetProvider.loadState = LoadState.FAILED;
                    updateWidget(context, buildViews(context));
                    return;
                }
            }
            // A stored location code goes straight to the weather request without any location
            // lookup.
            fetchWeather(context, locationCode);
        }
    }
    /**
     * Without a client the load is marked FAILED and redrawn. Otherwise both requests are issued
     * with the same WeatherRequest and run independently, each reporting to its own callback.
     */
    private static void fetchWeather(final Context context, final String locationCode) {
        final SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        final WeatherClient client = WeatherHolder.getInstance(context).getClient();
        if (client == null) {
            ThirdWidgetProvider.loadState = LoadState.FAILED;
            updateWidget(context, buildViews(context));
            return;
        }
        final WeatherConfig config = WeatherHolder.getInstance(context).getConfig();
        config.ApiKey = "YOUR_WEATHER_API_KEY";
        shared.getString(context.getString(R.string.pref_key_temp_unit), "F"); //温度单位
        config.maxResult = 3;
        config.numDays = 3;
        config.unitSystem = WeatherConfig.UNIT_SYSTEM.I;
        client.updateWeatherConfig(config);
        final WeatherRequest weatherRequest = new WeatherRequest(locationCode);
        client.getCurrentCondition(weatherRequest, new CurrentWeatherCallback(context));
        client.getForecastWeather(weatherRequest, new ForecastCallback(context)); //获取预测
    }

    /**
     * Addresses the provider by ComponentName, so every placed instance gets the same views.
     */
    private static void updateWidget(final Context context, final RemoteViews remoteViews) {
        final ComponentName comp = new ComponentName(context, ThirdWidgetProvider.class);
        AppWidgetManager.getInstance(context).updateAppWidget(comp, remoteViews);
    }
    private static PendingIntent createOpenAppIntent(final Context context) {
        // Opens the settings activity with request code 0 and no flags, so every call yields the
        // same matching PendingIntent.
        return PendingIntent.getActivity(context, 0, new Intent(context, WidgetSettingsActivity.class), 0); //点击时，启动activity
    }
    /**
     * Load progress for the weather fetch; drawContents maps each value except SUCESSED to a
     * status string.
     */
    public static enum LoadState {
        UNKOWN,
        LOADDING,
        SUCESSED,
        FAILED,
        NOPROVIDER;
    }
}
