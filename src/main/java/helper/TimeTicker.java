/*
 * Registers its callback for the system's minute-tick broadcast on start and unregisters it on
 * stop. A flag makes repeated calls do nothing. getInstance returns a new ticker on every call, so
 * start and stop must go to the same object, and setCallback must come before start.
 */
package helper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Delivers the minute tick to its callback between start and stop.
 */
public class TimeTicker {
    private final Context context;
    /**
     * This is the receiver that start registers and stop unregisters.
     */
    private TimeCallback callback;
    private boolean started;

    private TimeTicker(Context context) {
        this.context = context;
    }

    public static TimeTicker getInstance(Context context) {
        return new TimeTicker(context);
    }

    public void setCallback(TimeCallback callback) {
        this.callback = callback;
    }

    public void start() {
        if (!started) {
            context.registerReceiver(callback, new IntentFilter(Intent.ACTION_TIME_TICK));
            started = true;
        }
    }

    public void stop() {
        if (started) {
            context.unregisterReceiver(callback);
            started = false;
        }
    }
}
