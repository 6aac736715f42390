/*
 * Registers its BatteryCallback for battery-change broadcasts between start and stop, and reads
 * the charge from the sticky battery intent. getInstance returns a new monitor each call, so the
 * started flag belongs to one instance. setCallback must come before start.
 */
package helper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Delivers battery changes to its callback between start and stop, and reads the level.
 */
public class BatteryMonitor {
    private static final IntentFilter BATTERY_CHANGED = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    private final Context context;
    private BatteryCallback callback;
    private boolean started;

    private BatteryMonitor(Context context) {
        this.context = context;
    }

    public static BatteryMonitor getInstance(Context context) {
        return new BatteryMonitor(context);
    }

    public void setCallback(BatteryCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // Guards against a second start registering the receiver twice.
        if (!started) {
            context.registerReceiver(callback, BATTERY_CHANGED);
            started = true;
        }
    }

    public void stop() {
        if (started) {
            context.unregisterReceiver(callback);
            started = false;
        }
    }

    /**
     * The charge in percent from the last battery broadcast, 0 when there has been none.
     */
    public int getLevel() {
        // A null receiver registers nothing and only returns the last sticky battery broadcast.
        Intent battery = context.registerReceiver(null, BATTERY_CHANGED);
        if (battery == null) {
            return 0;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level 45 on scale 50 gives 45*100/50 = 90. A scale of 0 or less gives 0 instead of a
        // division.
        return scale > 0 ? level * 100 / scale : 0;
    }
}
