/*
 * On the settings screen's done button it returns RESULT_OK with the widget's id, starts
 * WidgetUpdateService with the refresh-widget action, and finishes the activity.
 */
package helper;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import app.theme.fierce.ambition.gdragonquanzhilong.WidgetSettingsActivity;
import app.theme.fierce.ambition.gdragonquanzhilong.WidgetUpdateService;

/**
 * The done button: reports the configured widget, has the service redraw it, and closes.
 */
public class DoneClickListener implements View.OnClickListener {
    private final WidgetSettingsActivity activity;

    public DoneClickListener(WidgetSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The widget host expects this id in the result from a configuration activity before it
        // keeps the widget.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID, WidgetSettingsActivity.getAppWidgetId(activity)));
        Intent refresh = new Intent(WidgetUpdateService.ACTION_REFRESH_WIDGET);
        // The explicit component sends the intent to this app's service.
        refresh.setComponent(new ComponentName(activity, WidgetUpdateService.class));
        activity.startService(refresh);
        activity.finish();
    }
}
