/*
 * A sticky started service that owns the time, battery and location trackers and routes action
 * intents to the widget providers. The static send methods start it with an explicit component and
 * one of three actions. onStartCommand reads the battery level first, then dispatches: a full
 * refresh redraws every provider with a forced weather reload, a partial update redraws with the
 * new battery value only, and the refresh action goes to WeatherWidgetProvider alone. Trackers
 * start in onCreate and stop in onDestroy, and the static start and stop wrappers let code holding
 * the service toggle the time and battery trackers.
 */
package app.theme.fierce.ambition.gdragonquanzhilong;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import helper.ServiceBinder;
import helper.AppStateManager;
import helper.BatteryMonitor;
import helper.LocationTracker;
import helper.TimeTicker;
import helper.WidgetRefresher;
import helper.ReceiverRegistrar;
import helper.LocationCallback;
import helper.TimeCallback;
import helper.BatteryCallback;

public class WidgetUpdateService extends Service {
    private BatteryMonitor   batteryMonitor;
    /**
     * Starts at 0 and is refreshed from the monitor on each start command; providers such as
     * ThirdWidgetProvider hide the battery text while it is 0.
     */
    private int              batteryLevel;
    private ServiceBinder    binder;
    private LocationTracker locationTracker;
    private TimeTicker      timeTicker;
    public static final String        ACTION_PARTIAL_UPDATE = "app.theme.fierce.ambition.gdragonquanzhilong.ACTION_UDsMJdJWhhs";
    public static final String        ACTION_FULL_REFRESH = "app.theme.fierce.ambition.gdragonquanzhilong.ACTION_WtCtmtsWTYj";
    public static final String        ACTION_REFRESH_WIDGET = "app.theme.fierce.ambition.gdragonquanzhilong.ACTION_TgbGItOOuNT";
    public WidgetUpdateService() {
        this.batteryLevel = 0;
        this.binder = new ServiceBinder();
    }

    public static void startTrackersFor(final WidgetUpdateService service) {
        service.startTrackers();
    }
    public static void stopTrackersFor(final WidgetUpdateService service) {
        service.stopTrackers();
    }

    /**
     * Each tracker is obtained and given its callback only once, while start is called on every
     * invocation.
     */
    private void startTrackers() {
        if (this.timeTicker == null) {
            (this.timeTicker = TimeTicker.getInstance(this)).setCallback(new TimeCallback(this));
        }
        this.timeTicker.start();
        if (this.batteryMonitor == null) {
            (this.batteryMonitor = BatteryMonitor.getInstance(this.getApplication())).setCallback(new BatteryCallback(this));
        }
        this.batteryMonitor.start();
    }
    /**
     * Nulling the references makes the next startTrackers fetch the instances again and attach new
     * callbacks.
     */
    private void stopTrackers() {
        if (this.timeTicker != null) {
            this.timeTicker.stop();
            this.timeTicker = null;
        }
        if (this.batteryMonitor != null) {
            this.batteryMonitor.stop();
            this.batteryMonitor = null;
        }
    }

    public static void sendFullRefresh(final Context context) {
        if (context != null) {
            final Intent intent = new Intent(ACTION_FULL_REFRESH);
            // The explicit component sends the action only to this service, whatever the action
            // string is.
            intent.setComponent(new ComponentName(context, WidgetUpdateService.class));
            context.startService(intent);
        }
    }
    public static void sendPartialUpdate(final Context context) {
        if (context != null) {
            final Intent intent = new Intent(ACTION_PARTIAL_UPDATE);
            intent.setComponent(new ComponentName(context, WidgetUpdateService.class));
            context.startService(intent);
        }
    }
    /**
     * Stopping the service runs onDestroy, which stops every tracker.
     */
    public static void stopUpdates(final Context context) {
        if (context != null) {
            context.stopService(new Intent(context, WidgetUpdateService.class));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.startTrackers(); //start time and battery trackers
        this.locationTracker = LocationTracker.getInstance(this);
        this.locationTracker.setCallback(new LocationCallback(this));
        this.locationTracker.start();
        ReceiverRegistrar.register(this);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // After a sticky restart the intent can be null; then no action matches and only the
        // battery read and state update run.
        String action = null;
        if (intent != null) {
            action = intent.getAction(); //获取action
        }
        if (this.batteryMonitor != null) {
            this.batteryLevel = this.batteryMonitor.getLevel(); //获取battery状态
        }
        if (ACTION_FULL_REFRESH.equals(action)) {
            WeatherWidgetProvider.updateWidgetWithBattery(this, true, this.batteryLevel); //update WeatherWidgetProvider with battery
            ClockWeatherWidgetProvider.updateBatteryLevel(this, true, this.batteryLevel);
            ThirdWidgetProvider.updateBatteryAndRedraw(this, true, this.batteryLevel); //update ThirdWidgetProvider with battery
            WidgetRefresher.refresh(this);
        }
        else if (WidgetUpdateService.ACTION_REFRESH_WIDGET.equals(action)) {
            WeatherWidgetProvider.refreshWidget(this);
        }
        else if (ACTION_PARTIAL_UPDATE.equals(action)) {
            WeatherWidgetProvider.updateBatteryLevel(this, this.batteryLevel);
            ClockWeatherWidgetProvider.setBatteryLevel(this, this.batteryLevel);
            ThirdWidgetProvider.updateBatteryLevel(this, this.batteryLevel); //update ThirdWidgetProvider with battery only
        }
        // Runs after every start command, whichever action arrived.
        AppStateManager.getInstance(this.getApplicationContext()).update();
        // START_STICKY asks the system to recreate the service after it is killed, which keeps the
        // trackers running.
        return START_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Trackers are stopped here so their callbacks no longer reach the service once it is
        // gone.
        this.stopTrackers();
        if (this.locationTracker != null) {
            this.locationTracker.stop();
            this.locationTracker = null;
        }
    }
    @Override
    public IBinder onBind(final Intent intent) {
        // Returns the same binder instance to every client that binds.
        return this.binder;
    }
}
