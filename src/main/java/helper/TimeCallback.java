package helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.theme.fierce.ambition.gdragonquanzhilong.WidgetUpdateService;

/**
 * Redraws the widgets when the clock moves: each broadcast sends the service a partial update.
 */
public class TimeCallback extends BroadcastReceiver {
    private final WidgetUpdateService service;

    public TimeCallback(WidgetUpdateService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver's context argument goes unused. The update always goes through the service
        // the callback was built with.
        WidgetUpdateService.sendPartialUpdate(service);
    }
}
