/*
 * Sets or cancels an inexact repeating alarm that starts WidgetUpdateService with the full-refresh
 * action.
 */
package helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.theme.fierce.ambition.gdragonquanzhilong.WidgetUpdateService;

/**
 * Starts the update service with a full refresh every sync-frequency minutes.
 */
public class ScheduleHelper {
    public static void schedule(Context context) {
        // Stored minutes become milliseconds: "60" gives 3,600,000. Text that is not a whole
        // number makes parseLong throw.
        long interval = Long.parseLong(SettingsStore.getSyncFrequency(context.getContentResolver())) * 60 * 1000;
        // The first run comes one interval from now, and ELAPSED_REALTIME does not wake a sleeping
        // device.
        getAlarmManager(context).setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + interval, interval, createRefreshIntent(context));
    }

    public static void cancel(Context context) {
        getAlarmManager(context).cancel(createRefreshIntent(context));
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent createRefreshIntent(Context context) {
        Intent intent = new Intent(WidgetUpdateService.ACTION_FULL_REFRESH);
        intent.setComponent(new ComponentName(context, WidgetUpdateService.class));
        // schedule and cancel build equal PendingIntents with request code 0, so cancel finds the
        // alarm that schedule set.
        return PendingIntent.getService(context, 0, intent, 0);
    }
}
