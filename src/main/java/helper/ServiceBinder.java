package helper;

import android.os.Binder;

/**
 * Handed out by WidgetUpdateService.onBind.
 */
public class ServiceBinder extends Binder {
}
