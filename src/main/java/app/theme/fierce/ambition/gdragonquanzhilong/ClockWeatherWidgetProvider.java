/*
 * Draws a clock-and-weather home screen widget into one off-screen bitmap and pushes it to every
 * placed instance of this provider. Entry points such as system callbacks, battery updates,
 * location updates and refreshes go through createViews or buildLayout. These refresh the date and
 * time formats, may start a weather load, render the bitmap and attach tap intents, and pushViews
 * then sends the result. Static fields hold the state shared across calls: the reused bitmap and
 * canvas, the last seen location code, the 12-hour flag, and loadState. loadState blocks
 * overlapping loads and picks the placeholder text shown while no weather is cached.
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

import helper.ClockIntentFactory;
import common.CurrentWeatherCallback;
import helper.DateFormatter;
import helper.DisplayUtils;
import helper.FontLoader;
import common.ForecastCallback;
import common.LocationCallback;
import helper.ScheduleHelper;
import helper.SettingsStore;
import helper.WeatherHolder;
import helper.WeatherIconMapper;

public class ClockWeatherWidgetProvider extends AppWidgetProvider {
	/**
	 * Last level handed in by updateBatteryLevel or setBatteryLevel; drawContent shows it only
	 * when it is above zero, so the initial 0 hides the battery text.
	 */
	public static int batteryLevel = 0;

	public enum LoadState {UNKOWN, LOADDING, SUCESSED, FAILED, NOPROVIDER}
	/**
	 * Starts as UNKOWN, which together with an empty weather cache makes updateDisplayFormats
	 * trigger the first load; FAILED does not retrigger a load unless a redraw is forced.
	 */
	private static LoadState loadState = LoadState.UNKOWN;
	/**
	 * Set once the clock intent has been requested, so the factory runs at most once per process
	 * even if it returned null.
	 */
	private static boolean intentReady = false;
	private static Bitmap widgetBitmap;
	private static Canvas widgetCanvas;	
	/**
	 * Screens wider than 1000 px get a 660 px design box, others 550 px; both dimensions are
	 * equal, so aspectRatio is 1.
	 */
	private static final float baseWidth = (DisplayUtils.getScreenWidth()>1000)?660.0f:550.0f;
	private static final float baseHeight = (DisplayUtils.getScreenWidth()>1000)?660.0f:550.0f;	
	private static final float aspectRatio = baseHeight / baseWidth;
	private static final float scale = baseWidth / 1080.0f;
    /**
     * Example: a 1440 px screen gives scale 660/1080, 1440 * 0.611 = 880, capped to 660; a 720 px
     * screen gives 720 * 550/1080 = 366.67, truncated to 366, below the 550 cap.
     */
    private static final int bitmapWidth =  Math.min((int)(DisplayUtils.getScreenWidth() * scale), (int)baseWidth);
    private static final int bitmapHeight =  (int)(bitmapWidth  * aspectRatio);
    private static final int padding = DisplayUtils.dpToPx(8.0f);
    private static PendingIntent clockIntent;
    /**
     * Location code used on the previous createViews call; a difference from the stored one forces
     * a weather reload.
     */
    private static String lastLocation = "";
    private static boolean is12Hour = false;
    private static String [] dayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static String celsiusUnit = "C";
    private static String fahrenheitUnit = "F";
    
    /**
     * Returns the state just stored so callers can assign and test in one expression.
     */
    public static LoadState setLoadState(LoadState state) {
        loadState = state;
        return loadState;
    }
    
    public static void updateViews(Context context,RemoteViews views){
        pushViews(context, views);
    }
    
    public static void updateWithLocation(Context context, String locationString){
        requestWeather(context, locationString);
    }
    
    public static RemoteViews buildViews(Context context){
        return createViews(context);
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdateService.sendPartialUpdate(context);
    }
    
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

    }
    
    @Override
    public void onEnabled(Context context) {
        // The first instance placed triggers a full refresh and starts the schedule; onDisabled
        // undoes the schedule when the last instance goes.
        WidgetUpdateService.sendFullRefresh(context);
        ScheduleHelper.schedule(context);
    }

    @Override
    public void onDisabled(Context context) {
    	// Frees the shared bitmap so a later render builds a fresh one.
    	releaseBitmap();
        ScheduleHelper.cancel(context);
    }
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }
    
    /**
     * Goes straight to buildLayout with the caller's flag, skipping the location-change check that
     * createViews performs.
     */
    public static void updateBatteryLevel(Context context, boolean forceUpdate, int level) {
    	batteryLevel = level;
    	RemoteViews views = buildLayout(context, forceUpdate);
    	pushViews(context, views);
    }
    
    /**
     * Unlike updateBatteryLevel, this path lets createViews decide whether a location change
     * forces a reload.
     */
    public static void setBatteryLevel(Context context, int level) {
    	batteryLevel = level;
    	pushViews(context, createViews(context));
    }
    
    public static void refreshWidget(Context context) {
    	pushViews(context, createViews(context));
    }

    private static void releaseBitmap() {
        // The canvas must also be dropped, otherwise renderBitmap would keep a canvas bound to the
        // recycled bitmap instead of creating one on the new bitmap.
        if (widgetBitmap != null && !widgetBitmap.isRecycled()) {
        	widgetBitmap.recycle();
        	widgetBitmap = null;
        }
        if (widgetCanvas != null) {
        	widgetCanvas = null;
        }
    }
    
    private static RemoteViews buildLayout(Context context, boolean forceUpdate) {
        // Order matters: formats and the load decision are updated first so the rendered bitmap
        // uses the current time format and load state.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main_2);
        updateDisplayFormats(context, forceUpdate);

        views.setImageViewBitmap(R.id.widget_2, renderBitmap(context));
        if (intentReady == false) {
            clockIntent = ClockIntentFactory.createClockIntent(context);
            intentReady = true;
        }
        // If the factory gave no intent, the clock area is left without a tap action.
        if (clockIntent != null) {
        	views.setOnClickPendingIntent(R.id.widget_clock_2, clockIntent);
        }

        views.setOnClickPendingIntent(R.id.widget_weather_2, createWeatherIntent(context));
        return views;
    }

    static private RemoteViews createViews(Context context) {
        RemoteViews views = null;
        
        String location = WeatherLocationPreference.getLocationCode(SettingsStore.getLocation(context.getContentResolver()));
        // No reload when both codes are empty or they match. Example: lastLocation "" and stored
        // "abc" takes the else branch, records "abc" and forces a load; the next call with "abc"
        // does not.
        if ((TextUtils.isEmpty(location) && TextUtils.isEmpty(lastLocation)) || lastLocation.equals(location)) {
        	views = buildLayout(context, false);
        } else {
        	lastLocation = location;
        	views = buildLayout(context, true);
        }

        return views;
    }
    
    private static void updateDisplayFormats(Context context, Boolean forceUpdate) {
    	
    	// Follows the device's 24-hour setting: "HH" gives 0–23, "hh" gives 1–12, and is12Hour
    	// decides whether drawContent draws the AM/PM text.
    	if (DateFormat.is24HourFormat(context)) {
    		DateFormatter.getInstance().setTimeFormat("HH", "mm");
    		is12Hour = false;
    	} else {
    		DateFormatter.getInstance().setTimeFormat("hh", "mm");
    		is12Hour = true;
    	}
        
    	// Both branches use the same month/day/year fields; only the weekday differs, full name
    	// ("EEEE") for country CN and short name ("EEE") elsewhere.
    	if (Locale.getDefault().getCountry().equals("CN")) {
            DateFormatter.getInstance().setDateFormat("MM", "dd", "yyyy");        	
            DateFormatter.getInstance().setWeekdayFormat("EEEE", Locale.getDefault());
    	} else {
            DateFormatter.getInstance().setDateFormat("MM", "dd", "yyyy");        	
            DateFormatter.getInstance().setWeekdayFormat("EEE", Locale.getDefault());
    	}
        
    	DateFormatter.getInstance().update(context);
    	
		// Loads when nothing is cached and no attempt has been made yet, or when the caller forces
		// it, for example after a location change.
		if ((WeatherHolder.getInstance(context).getCurrentWeather() == null && loadState == LoadState.UNKOWN) || forceUpdate) {
			loadWeather(context);
		}
    }

    private static Bitmap renderBitmap(Context context) {
    	// The bitmap and canvas are created lazily and reused, with padding added on every side
    	// around the design box.
    	if (widgetBitmap == null)
    		widgetBitmap = Bitmap.createBitmap(bitmapWidth + padding * 2, bitmapHeight + padding * 2, Bitmap.Config.ARGB_8888);
    	
    	if (widgetCanvas == null) 
    		widgetCanvas = new Canvas(widgetBitmap);
    	
    	// Clearing is needed because the reused bitmap still holds the previous frame.
    	widgetBitmap.eraseColor(Color.TRANSPARENT);
    	
    	drawContent(context);

    	return widgetBitmap;
    }

    private static void drawContent(Context context) {
        String country = Locale.getDefault().getCountry();
        String tempUnit = null;
        
        // 画背景
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	
        // The background is decoded on every draw; the identity matrix makes createBitmap return a
        // same-size copy.
        Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_2);
        Matrix matrix = new Matrix();

        matrix.postScale(1, 1);
        bgBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, bgBitmap.getWidth(), bgBitmap.getHeight(), matrix, true);
        
		int bgWidth = bgBitmap.getWidth();
		int bgHeight = bgBitmap.getHeight();
		// Centres the background inside the padded area; if it is larger than the design box the
		// offset goes negative and the edges are clipped.
		int bgLeft = padding + (bitmapWidth - bgWidth) / 2;
		int bgTop = padding + (bitmapHeight - bgHeight) / 2;
		
		widgetCanvas.drawBitmap(bgBitmap, bgLeft, bgTop, paint);
		 	
        // 画小时
        String amString = DateFormatter.getInstance().getAmPm();
        String hourString = DateFormatter.getInstance().getHour();
        String minuteString = DateFormatter.getInstance().getMinute();
        String dateString = DateFormatter.getInstance().getDay();
        String monthString = DateFormatter.getInstance().getMonth();
        String yearString = DateFormatter.getInstance().getYear();
        String dayString = DateFormatter.getInstance().getWeekday();
        String text;

        Rect bounds = new Rect();
        
        if (TextUtils.isEmpty(hourString) == false && TextUtils.isEmpty(minuteString) == false) {
        	text = hourString + ":" + minuteString;
	        paint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.hour_font_type_2)));
	        paint.setTextAlign(Paint.Align.RIGHT);
	        paint.setTextSize(context.getResources().getDimension(R.dimen.hour_font_size_2));
	        paint.setColor(context.getResources().getColor(R.color.hour_font_color_2));
	        paint.getTextBounds(text, 0, text.length(), bounds);
	        // Right-aligned, so the time ends at 90% of the background width; with a 500 px
	        // background this is x = 450 + bgLeft and y = 100 + bgTop.
	        widgetCanvas.drawText(text, 
	        		(int)(bgWidth * 90 / 100.0f) + bgLeft, 
	        		(int)(bgHeight * 20 / 100.0f) + bgTop, paint);
        }

        // Only drawn in 12-hour mode, directly below the time at 40% height.
        if (is12Hour && TextUtils.isEmpty(amString) == false) {
        	text = amString;
        	paint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.pm_font_type_2)));
	        paint.setTextAlign(Paint.Align.RIGHT);
	        paint.setTextSize(context.getResources().getDimension(R.dimen.pm_font_size_2));
	        paint.setColor(context.getResources().getColor(R.color.pm_font_color_2));
	        paint.getTextBounds(text, 0, text.length(), bounds);
	        widgetCanvas.drawText(text, 
	        		(int)(bgWidth * 90 / 100.0f) + bgLeft, 
	        		(int)(bgHeight * 40 / 100.0f) + bgTop, paint);
        }
        
        if (batteryLevel > 0) {
        	// Centred text, so a level of 57 draws "57%" around 35% of the background width.
        	text = "" + batteryLevel + "%";
        	paint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.battery_font_type_2)));
	        paint.setTextAlign(Paint.Align.CENTER);
	        paint.setTextSize(context.getResources().getDimension(R.dimen.battery_font_size_2));
	        paint.setColor(context.getResources().getColor(R.color.battery_font_color_2));
	        paint.getTextBounds(text, 0, text.length(), bounds);
	        widgetCanvas.drawText(text, 
	        		(int)(bgWidth * 35 / 100.0f) + bgLeft, 
	        		(int)(bgHeight * 45 / 100.0f) + bgTop, paint);
        }
        
        if (TextUtils.isEmpty(yearString) == false && TextUtils.isEmpty(monthString) == false && 
        		TextUtils.isEmpty(dayString) == false &&TextUtils.isEmpty(dateString) == false) {
        	
        	// Both branches build the same text; CN switches to a fresh default Paint instead of
        	// the date typeface, and that Paint is then reused for the weather drawing below.
        	if (country.equals("CN")) {
        		text =  dayString + "   " + dateString + "." + monthString + "." + yearString;
        		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        	} else {
        		text =  dayString + "   " + dateString + "." + monthString + "." + yearString;
            	paint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.date_font_type_2)));
        	}

	        paint.setTextAlign(Paint.Align.RIGHT);
	        paint.setTextSize(context.getResources().getDimension(R.dimen.date_font_size_2));
	        paint.setColor(context.getResources().getColor(R.color.date_font_color_2));
	        paint.getTextBounds(text, 0, text.length(), bounds);
	        widgetCanvas.drawText(text, 
	        		(int)(bgWidth * 85 / 100.0f) + bgLeft, 
	        		(int)(bgHeight * 78 / 100.0f) + bgTop, paint);
        }
        
 		CurrentWeather weather = WeatherHolder.getInstance(context).getCurrentWeather();
 		// Without cached weather a status line replaces the temperature; SUCESSED with no weather
 		// leaves the text empty, so nothing visible is drawn.
 		if (weather == null) {
 			text = "";
 			paint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.loading_font_type_2)));
	        paint.setTextAlign(Paint.Align.RIGHT);
	        paint.setTextSize(context.getResources().getDimension(R.dimen.loading_font_size_2));
	        paint.setColor(context.getResources().getColor(R.color.loading_font_color_2));
	        
 			if (loadState == LoadState.FAILED || loadState == LoadState.UNKOWN) {
 				text = context.getResources().getString(R.string.weather_no_data_1);
	       	} else if (loadState == LoadState.LOADDING) {
	       		text = context.getResources().getString(R.string.text_loading);
	       	} else if (loadState == LoadState.NOPROVIDER) {
	       		text = context.getResources().getString(R.string.weather_no_location);
	       	}

	        paint.getTextBounds(text, 0, text.length(), bounds);
	        widgetCanvas.drawText(text, 
	        		(int)(bgWidth * 90 / 100.0f) + bgLeft, 
	        		(int)(bgHeight * 55 / 100.0f) + bgTop, paint);
 		} else {
 			// 画天气图标
            int resourceId = WeatherIconMapper.getIconResource(weather.weather.currentCondition.getCondition(), weather.weather.currentCondition.getWeatherId());
            // The icon is chosen from the current condition and weather id, then halved, so a 128
            // x 128 icon becomes 64 x 64 with its top-left corner at 50% width and 35% height.
            Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);

    		int iconWidth = iconBitmap.getWidth();
    		int iconHeight = iconBitmap.getHeight();

    		matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f);
            iconBitmap = Bitmap.createBitmap(iconBitmap, 0, 0, iconWidth, iconHeight, matrix, true);
 			
 	        widgetCanvas.drawBitmap(iconBitmap, 
 	        		(int)(bgWidth * 50 / 100.0f) + bgLeft, 
 	        		(int)(bgHeight * 35 / 100.0f) + bgTop, paint);
 	        // 画温度
            tempUnit = SettingsStore.getTemperatureUnit(context.getContentResolver());
            SettingsStore.getLocation(context.getContentResolver());
            
            // The value is cast to int, which truncates it, and then formatted. The Celsius flag
            // is true only when the stored unit equals "C" exactly. If getTemperatureUnit returns null,
            // this line throws.
            text = SettingsStore.convertTemperature((int) weather.weather.temperature.getTemp(), tempUnit.equals(celsiusUnit)) + "°" + tempUnit;
            if (TextUtils.isEmpty(text) == false) {
            	paint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.temp_font_type_2)));
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setTextSize(context.getResources().getDimension(R.dimen.temp_font_size_2));
                paint.setColor(context.getResources().getColor(R.color.temp_font_color_2));
                paint.getTextBounds(text, 0, text.length(), bounds);
                widgetCanvas.drawText(text, 
                		(int)(bgWidth * 90 / 100.0f) + bgLeft, 
                		(int)(bgHeight * 55 / 100.0f) + bgTop,  paint);
            }
		}
	}
	
	public static void loadWeather(final Context context) {
		// Blocks re-entry; this also matters here because createViews below can call back into
		// loadWeather, and the early return stops that nested call.
		if (loadState == LoadState.LOADDING) return;
		// LOADDING is set before createViews so the redraw shows the loading text and does not
		// start a second load.
		loadState = LoadState.LOADDING;
		RemoteViews views = createViews(context);
		
		PreferenceManager.getDefaultSharedPreferences(context);
        String locationString = WeatherLocationPreference.getLocationCode(SettingsStore.getLocation(context.getContentResolver()));
        
        // Without a stored location the device location is searched through LocationCallback;
        // without a provider the widget shows the no-location text instead.
        if (TextUtils.isEmpty(locationString)) {
        	
            String providerName = SettingsStore.getLocationProvider(context);
            
            if (providerName == null) {
            	loadState = LoadState.NOPROVIDER;
        		views = createViews(context);
            	refreshWidget(context);
            } else {
	            WeatherClient client = WeatherHolder.getInstance(context).getClient();
	            if (client != null) {
	            	
	            	try {
	            		// A missing location provider and a denied location permission both end in
	            		// FAILED with an immediate redraw.
	            		client.searchCityByLocation(WeatherClient.createDefaultCriteria(), new LocationCallback(context));
	            	}catch(LocationProviderNotFoundException e) {
	    				loadState = LoadState.FAILED;
	    				views = createViews(context);
	    	            pushViews(context, views);
	            	}catch (SecurityException ex){
	            		loadState = LoadState.FAILED;
	    				views = createViews(context);
	    	            pushViews(context, views);
	            	}
	            } else {
		            loadState = LoadState.FAILED;
		            views = createViews(context);
		            pushViews(context, views);
	            }
            }
        } else {
        	// With a stored location, the load state stays LOADDING until the weather callbacks
        	// change it, or becomes FAILED at once when there is no weather client.
        	requestWeather(context, locationString);
        }
	}
	
	/**
	 * Shared by loadWeather and updateWithLocation; with no weather client it marks FAILED and
	 * redraws at once instead of requesting.
	 */
	private static void requestWeather(Context context, String locationString) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        WeatherClient client = WeatherHolder.getInstance(context).getClient();
        if (client == null) {
            loadState = LoadState.FAILED;
            pushViews(context, createViews(context));
            return;
        }
        WeatherConfig config = WeatherHolder.getInstance(context).getConfig();
    	config.ApiKey = "YOUR_API_KEY";
        prefs.getString(context.getString(R.string.pref_key_temp_unit), "F");
    			    
		// Limits the request to three results and three forecast days.
		config.maxResult = 3;
		config.numDays = 3;

		// Requests always use the imperial unit system. The displayed unit is applied later by
		// convertTemperature.
		config.unitSystem = WeatherConfig.UNIT_SYSTEM.I;

		client.updateWeatherConfig(config);
		
		WeatherRequest request = new WeatherRequest(locationString);

        // Current conditions and the forecast are requested with the same request object, each
        // reporting to its own callback.
        client.getCurrentCondition(request, new CurrentWeatherCallback(context));
        client.getForecastWeather(request, new ForecastCallback(context));		
	}
	
	private static void pushViews(Context context, RemoteViews views) {
		// Addressing the provider's ComponentName updates every placed instance with the same
		// views.
		ComponentName widget = new ComponentName(context, ClockWeatherWidgetProvider.class);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		widgetManager.updateAppWidget(widget, views);
	}
	
    private static PendingIntent createWeatherIntent(Context context)
    {
        Intent activityIntent = new Intent(context, WidgetSettingsActivity.class);
        // Tapping the weather area opens the settings activity; request code 0 and flags 0 mean
        // each build asks for the same PendingIntent.
        return PendingIntent.getActivity(context, 0, activityIntent, 0);
    }
}
