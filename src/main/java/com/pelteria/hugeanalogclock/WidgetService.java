/*
 * Runs an analog clock home-screen widget as a started service. onCreate applies the stored
 * language to the service's resources and starts one WidgetUpdateLoop thread per process. That
 * loop receives this instance, whose public fields it can reach, along with a Handler on the main
 * looper. onCreate then registers a screen-action receiver and, on Android O and later with
 * conditionWidget enabled, enters the foreground with a silent notification. Finally it pushes an
 * initial RemoteViews whose tap opens SettingsWidgetActivity. onStartCommand rebuilds those views
 * and sets the changedSettings preference again.
 */
package com.pelteria.hugeanalogclock;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import app.settings.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressLint("UseCompatLoadingForDrawables")
public class WidgetService extends Service {

    /**
     * Twenty-five offsets ordered from +12 down to -12 in one-hour steps, so index 12 is GMT+0:00
     * and index 24 is GMT-12:00.
     */
    public final String[] timeZoneOffsets = new String[]{"GMT+12:00", "GMT+11:00", "GMT+10:00", "GMT+9:00", "GMT+8:00", "GMT+7:00", "GMT+6:00", "GMT+5:00", "GMT+4:00", "GMT+3:00", "GMT+2:00", "GMT+1:00", "GMT+0:00", "GMT-1:00", "GMT-2:00", "GMT-3:00", "GMT-4:00", "GMT-5:00", "GMT-6:00", "GMT-7:00", "GMT-8:00", "GMT-9:00", "GMT-10:00", "GMT-11:00", "GMT-12:00"};
    public RemoteViews remoteViews;
    public SharedPreferences prefs;
    public AppWidgetManager appWidgetManager;
    public ComponentName widgetComponent;
    public Bundle widgetOptions;
    public float screenDensity;
    public float heightPx;
    public float widthPx;
    public int modelIndex;
    public String clockFaceColor;
    public String hourHandColor;
    public String minuteHandColor;
    /**
     * This flag is static, so it outlives a destroyed and recreated service instance in the same
     * process. It is set only after the loop thread has been started and is never reset in this
     * class.
     */
    public static boolean threadStarted = false;
    public Handler handler;
    public int timeZoneIndex;
    public SimpleDateFormat hourFormat;
    public SimpleDateFormat minuteFormat;
    public String timePattern;
    public SimpleDateFormat dateFormat;
    public String datePattern;
    public float textSize;
    public String timeZoneId;
    public int colorIndex;
    /**
     * Nine hex colour strings, valid indices 0 to 8.
     */
    public static final String[] colorHexValues = {
            "#888888",
            "#ff0000",
            "#00FF00",
            "#FFFF00",
            "#0000FF",
            "#FF00FF",
            "#FFFFFF",
            "#00BCD4",
            "#FF0000"
    };
    public ScreenActionReceiverWidget screenReceiver;
    public int languageIndex;

    @Override
    public void onCreate() {
        System.out.println("onCreate service");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // changedSettings is set to true on every creation, and onStartCommand sets it again.
        prefs.edit().putBoolean("changedSettings", true).apply();
        Locale myLocale;
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        Configuration conf = this.getResources().getConfiguration();
        // Index 0 keeps the device's language and 1 to 11 pick a fixed language, for example a
        // stored 2 gives "de". Any other value leaves conf's locale unchanged.
        switch (prefs.getInt("language", 0)) {
            case 0:
                // Only the language is kept, so the default locale's country is dropped.
                myLocale = new Locale(Locale.getDefault().getLanguage());
                conf.setLocale(myLocale);
                break;
            case 1:
                myLocale = new Locale("en");
                conf.setLocale(myLocale);
                break;
            case 2:
                myLocale = new Locale("de");
                conf.setLocale(myLocale);
                break;
            case 3:
                myLocale = new Locale("es");
                conf.setLocale(myLocale);
                break;
            case 4:
                myLocale = new Locale("fr");
                conf.setLocale(myLocale);
                break;
            case 5:
                myLocale = new Locale("it");
                conf.setLocale(myLocale);
                break;
            case 6:
                myLocale = new Locale("pt");
                conf.setLocale(myLocale);
                break;
            case 7:
                myLocale = new Locale("ru");
                conf.setLocale(myLocale);
                break;
            case 8:
                myLocale = new Locale("tr");
                conf.setLocale(myLocale);
                break;
            case 9:
                myLocale = new Locale("ja");
                conf.setLocale(myLocale);
                break;
            case 10:
                myLocale = new Locale("nl");
                conf.setLocale(myLocale);
                break;
            case 11:
                myLocale = new Locale("pl");
                conf.setLocale(myLocale);
                break;
        }
        // Applying the locale here makes the later getString calls, such as the notification
        // texts, use the chosen language.
        this.getResources().updateConfiguration(conf, dm);

        // The update thread is started only once per process
        if (!threadStarted) {
            // Created in onCreate on the main thread, so it is bound to the main looper. It must
            // exist before WidgetUpdateLoop receives this service.
            handler = new Handler();
            (new Thread(new WidgetUpdateLoop(this))).start();
            threadStarted = true;
        }

        // If registration throws, the exception is only printed, and the service keeps running
        // without screen-action events.
        screenReceiver = new ScreenActionReceiverWidget();
        try {
            registerReceiver(screenReceiver, screenReceiver.getFilter());

        } catch (Exception e) {
            System.out.println(" registerReceiver(screenactionreceiver, screenactionreceiver.getFilter()); non chiamato");
        }

        // The channel ID and the channel name both come from the same string resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (prefs.getBoolean("conditionWidget", false)) {
                NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                String NOTIFICATION_CHANNEL_ID = getResources().getString(R.string.appwidget_text);
                String channelName = getResources().getString(R.string.appwidget_text);
                // With IMPORTANCE_NONE the channel's notifications are not shown to the user, even
                // though the service is still marked as foreground.
                NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
                chan.setImportance(NotificationManager.IMPORTANCE_NONE);
                chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                chan.setShowBadge(false);
                mNotificationManager.createNotificationChannel(chan);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                notificationBuilder.setOngoing(true);
                notificationBuilder.setContentTitle(getResources().getString(R.string.appwidget_text));
                notificationBuilder.setContentText(getResources().getString(R.string.widgetActivated));
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_handhelditem_top2);
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                notificationBuilder.setVisibility(Notification.VISIBILITY_SECRET);
                notificationBuilder.setCategory(Notification.CATEGORY_ALARM);
                notificationBuilder.setTicker(getText(R.string.widgetActivated));
                // Notification ID 101 ties this notification to the foreground state of the
                // service.
                startForeground(101, notificationBuilder.build());
            }
        }
        // Density is read from the system resources, not from the locale-updated resources of this
        // service.
        screenDensity = Resources.getSystem().getDisplayMetrics().density;
        remoteViews = new RemoteViews(this.getPackageName(), R.layout.clock_widget);
        Intent launchSettingsActivity = new Intent(this, SettingsWidgetActivity.class);
        // With request code 0 and FLAG_UPDATE_CURRENT, each call yields the same PendingIntent,
        // with its contents refreshed.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchSettingsActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widgetLayout, pendingIntent);
        appWidgetManager = AppWidgetManager.getInstance(this);
        widgetComponent = new ComponentName(this, ClockWidget.class);
        // Updating by ComponentName pushes the same views to every placed ClockWidget instance.
        appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("onStartCommand Widget Service");
        // The field is replaced by fresh views that carry only the click intent, so anything set
        // on the earlier views is not included.
        remoteViews = new RemoteViews(this.getPackageName(), R.layout.clock_widget);
        Intent launchSettingsActivity = new Intent(this, SettingsWidgetActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchSettingsActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widgetLayout, pendingIntent);
        // prefs is always assigned, because Android runs onCreate before any onStartCommand.
        PreferenceUtils.savePreferenceBoolean(prefs, "changedSettings", true);
        // This is the same once-per-process guard as in onCreate, so handler is assigned only when
        // a thread is actually started.
        if (!threadStarted) {
            handler = new Handler();
            (new Thread(new WidgetUpdateLoop(this))).start();
            threadStarted = true;
        }
        // START_STICKY lets the system recreate the service after killing it, possibly passing a
        // null intent. The intent is not read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onDestroy() {
        // The broadcast is sent before the receiver is unregistered.
        sendBroadcast(new Intent("ac.in.ActivityRecognition.RestartSensor"));
        // The null check covers destruction before onCreate assigned the receiver. The catch
        // covers the case where the earlier registration had failed.
        if (screenReceiver != null)
            try {
                unregisterReceiver(screenReceiver);

            } catch (Exception e) {
                System.out.println("unregisterReceiver(screenactionreceiver); non chiamato");
            }
        stopSelf();
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind when clients bind again later.
        return true;
    }
}
