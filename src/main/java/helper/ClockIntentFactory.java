package helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

public class ClockIntentFactory {
    /**
     * Returns an intent that opens the alarm clock, or null when no installed app shows alarms.
     */
    public static PendingIntent createClockIntent(Context context) {
        // Returns null rather than an intent for which no app is installed.
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return null;
        }
        // Needed because the activity is started from outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }
}
