/*
 * App widget provider that makes every clock widget open SettingsWidgetActivity on tap and keeps
 * WidgetService running while a widget exists. The conditionWidget preference records this state.
 * Updating or enabling sets it true and starts the service, as a foreground service from Android O
 * on. Deleting the last widget or disabling the provider sets it false and stops the service.
 */
package com.pelteria.hugeanalogclock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class ClockWidget extends AppWidgetProvider {
    /**
     * Last id from the most recent onUpdate loop; 0 before any update in this process.
     */
    public static int lastWidgetId = 0;
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {


        // Every widget gets the same layout and tap action; request code 0 with
        // FLAG_UPDATE_CURRENT makes them share one PendingIntent.
        for( int appWidgetId : appWidgetIds ) {

            System.out.println("updateAppWidget");
            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.clock_widget);
            Intent configIntent = new Intent(context, SettingsWidgetActivity.class);

            PendingIntent settingsPendingIntent = PendingIntent.getActivity(context, 0, configIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            view.setOnClickPendingIntent(R.id.widgetLayout, settingsPendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, view);

            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("conditionWidget", true).apply();

            Intent serviceIntent = new Intent(context, WidgetService.class);
            // From Android O on, this start must use startForegroundService, which requires the
            // service to call startForeground shortly afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
            lastWidgetId = appWidgetId;
        }

        // Reapplies the views to all ids at once and starts the service again; even an empty id
        // array still sets the flag and starts the service.
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.clock_widget);
        Intent configIntent = new Intent(context, SettingsWidgetActivity.class);

        PendingIntent settingsPendingIntent = PendingIntent.getActivity(context, 0, configIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        view.setOnClickPendingIntent(R.id.widgetLayout, settingsPendingIntent);

        appWidgetManager.updateAppWidget(appWidgetIds, view);

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("conditionWidget", true).apply();
        Intent serviceIntent = new Intent( context, WidgetService.class );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }    }
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Clears the flag and stops the service only when no other widget remains; the host has
        // already dropped the removed ids.
        if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, ClockWidget.class)).length > 0) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("conditionWidget", false).apply();
        Intent serviceIntent = new Intent( context, WidgetService.class );
        context.stopService(serviceIntent);
    }

    @Override
    public void onDisabled(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("conditionWidget", false).apply();
        Intent serviceIntent = new Intent( context, WidgetService.class );
        context.stopService(serviceIntent);
    }

    @Override
    public void onEnabled(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("conditionWidget", true).apply();
        Intent serviceIntent = new Intent( context, WidgetService.class );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }    }
}
