package helper;

import android.content.Context;

public class WidgetRefresher {
    /**
     * Re-arms the periodic full refresh after one has run, at the current sync frequency.
     */
    public static void refresh(Context context) {
        // Schedules at the frequency that is stored when this runs.
        ScheduleHelper.schedule(context);
    }
}
