package helper;

import android.content.Intent;
import android.content.IntentFilter;

import app.theme.fierce.ambition.gdragonquanzhilong.WidgetUpdateService;

public class ReceiverRegistrar {
    /**
     * Redraws the widgets when the time, the time zone or the locale is changed and when the
     * screen comes on. The receiver stays registered for the service's life.
     */
    public static void register(WidgetUpdateService service) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Screen-on broadcasts reach only receivers registered in code.
        filter.addAction(Intent.ACTION_SCREEN_ON);
        service.registerReceiver(new TimeCallback(service), filter);
    }
}
