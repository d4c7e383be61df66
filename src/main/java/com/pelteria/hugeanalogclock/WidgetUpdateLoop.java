/*
 * Runs for the life of the service's worker thread. It first waits for the service to finish
 * onCreate, then repeatedly draws the analog clock into a bitmap and hands a RemoteViews update to
 * the main-thread handler, sleeping until the next second or minute boundary in between.
 * loadSettings pulls settings into the service's fields only when "changedSettings" is set, while
 * the hour and minute formatters get their time zone from the GMT prefs on every tick. drawClock
 * composes the dial and the hands through drawHand, and colorOf turns each stored colour choice
 * into a string that Color.parseColor reads.
 */
package com.pelteria.hugeanalogclock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

/**
 * The widget's update loop. WidgetService runs it on its own thread, once per process. Each tick
 * (every second while the second hand shows, else every minute) it draws the clock into a bitmap
 * and posts, through the service's handler, a RemoteViews update of clock_widget with that bitmap
 * and the tap that opens SettingsWidgetActivity. Its state lives in the service's fields; the
 * settings are read again whenever "changedSettings" is set.
 */
public final class WidgetUpdateLoop implements Runnable {

    /**
     * The loop's thread, so that ScreenActionReceiverWidget can wake it when the screen comes on.
     */
    public static volatile Thread loopThread;

    /**
     * Holds all loop state except secondShown: prefs, handler, formatters, colours, sizes, widget
     * options and the widget component.
     */
    public final WidgetService service;

    /**
     * "secondWidget" as last read: the second hand is drawn and the loop ticks every second.
     */
    public boolean secondShown;

    public WidgetUpdateLoop(WidgetService service) {
        this.service = service;
    }

    /**
     * Ends the loop's current wait, so the widget is drawn at once.
     */
    public static void wake() {
        // Read once into a local, so the null check and the interrupt always act on the same
        // thread reference.
        Thread thread = loopThread;
        if (thread != null) {
            // The interrupt also ends the startup latch wait early, and run() responds by waiting
            // again.
            thread.interrupt();
        }
    }

    @Override
    public void run() {
        // Published first, so a wake() that arrives during startup already finds this thread.
        loopThread = Thread.currentThread();
        // The service's onCreate starts this thread before it assigns screenDensity,
        // appWidgetManager and widgetComponent. A task posted to the main thread runs only after
        // onCreate has returned, so the loop waits for it.
        CountDownLatch created = new CountDownLatch(1);
        // countDown runs on the main thread only after the service's onCreate has returned; until
        // then getCount stays 1.
        service.handler.post(created::countDown);
        // Looping on getCount instead of calling await once means an interrupt from wake() only
        // restarts the wait.
        while (created.getCount() > 0) {
            try {
                created.await();
            } catch (InterruptedException e) {
                // Woken before the service was ready: keep waiting.
            }
        }
        // There is no break, so the thread stays in this loop unless an exception escapes.
        while (true) {
            // Nothing is drawn while the screen is off.
            if (ScreenActionReceiverWidget.screenOn) {
                update();
            }
            // With seconds shown the period is 1000 ms: when currentTimeMillis ends in ...345, the
            // sleep lasts 1000 - 345 = 655 ms and ends on the next whole second. Without seconds
            // it is 60000 ms and aligns to the minute.
            long period = secondShown ? 1000 : 60000;
            try {
                // Sleeps to the start of the next second or minute.
                Thread.sleep(period - System.currentTimeMillis() % period);
            } catch (InterruptedException e) {
                // Woken by ScreenActionReceiverWidget: draw at once.
            }
        }
    }

    /**
     * One tick: reloads the settings if they changed, draws the clock at the current time and
     * posts it to every placed widget.
     */
    public void update() {
        SharedPreferences prefs = service.prefs;
        // The default true makes an install with no stored flag load its settings on the first
        // tick.
        if (prefs.getBoolean("changedSettings", true)) {
            // Cleared before reading, so a change made meanwhile is read at the next tick.
            prefs.edit().putBoolean("changedSettings", false).apply();
            loadSettings();
        }

        // The GMT override applies to the widget as to the clock screen, read on every tick.
        if (!prefs.getBoolean("GMTAuto", true)) {
            if (prefs.getBoolean("GMTtoClock", true)) {
                // A "GMT" value of n selects timeZoneOffsets[n + 12], as on the clock screen.
                service.timeZoneIndex = prefs.getInt("GMT", 0) + 12;
                service.timeZoneId = service.timeZoneOffsets[service.timeZoneIndex];
                service.hourFormat.setTimeZone(TimeZone.getTimeZone(service.timeZoneId));
                service.minuteFormat.setTimeZone(TimeZone.getTimeZone(service.timeZoneId));
            } else {
                // With GMTtoClock off, the manual zone is ignored for the widget and the device
                // zone is used.
                service.hourFormat.setTimeZone(TimeZone.getDefault());
                service.minuteFormat.setTimeZone(TimeZone.getDefault());
            }
        } else {
            // The device default is fetched again on each tick, so a system zone change shows by
            // the next tick.
            service.hourFormat.setTimeZone(TimeZone.getDefault());
            service.minuteFormat.setTimeZone(TimeZone.getDefault());
        }

        // One Date serves the hour, minute and second, so all the hands agree on the same instant.
        Bitmap bitmap = drawClock(new Date());

        // A new RemoteViews per tick: setting a bitmap again on the same one would keep every
        // earlier bitmap in its action list.
        final RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.clock_widget);
        views.setImageViewBitmap(R.id.widgetImage, bitmap);
        Intent launchSettingsActivity = new Intent(service, SettingsWidgetActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on each tick
        // instead of creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, launchSettingsActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widgetLayout, pendingIntent);
        // The update runs on the main thread through the handler. Every widget id of the component
        // gets the same views, so all placed widgets show the same clock.
        service.handler.post(() -> service.appWidgetManager.updateAppWidget(
                service.appWidgetManager.getAppWidgetIds(service.widgetComponent), views));
    }

    /**
     * Reads the widget's settings into the service's fields: the dial model, the second hand, the
     * colours (with the model's own hand colour for "default") and the widget's size.
     */
    public void loadSettings() {
        SharedPreferences prefs = service.prefs;
        // The default 4 matches the summary SettingsWidgetActivity shows for an unset pref.
        service.modelIndex = prefs.getInt("modelWidget", 4);
        secondShown = prefs.getBoolean("secondWidget", true);

        // The hand colour each model gives to hands left at "default", as on the clock screen.
        String modelHandColor;
        switch (service.modelIndex) {
            case 5:
                modelHandColor = "#21b6ff";
                break;
            case 6:
                modelHandColor = "#000000";
                break;
            case 8:
                modelHandColor = "#8f7a4d";
                break;
            default:
                modelHandColor = "#FFFFFF";
                break;
        }
        // With "hourHandWidget" at 0, colorOf returns modelHandColor; for example, model 6 gives
        // black hands unless another colour is chosen.
        service.hourHandColor = colorOf(prefs.getInt("hourHandWidget", 0), "hourHandCustomWidget", "hourHandManualWidget", modelHandColor);
        service.minuteHandColor = colorOf(prefs.getInt("minuteHandWidget", 0), "minuteHandCustomWidget", "minuteHandManualWidget", modelHandColor);
        // Null leaves the dial in its own colours.
        service.clockFaceColor = colorOf(prefs.getInt("clockFaceWidget", 0), "clockFaceCustomWidget", "clockFaceManualWidget", null);

        // "hh" is the 12-hour clock, as on the clock screen; the zone is set on every tick.
        service.hourFormat = new SimpleDateFormat("hh", Locale.getDefault());
        service.minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());

        // The widget's size in dp as the host reports it (portrait: minimum width, maximum
        // height); 0 until the host has reported it, then the provider's 110dp minimum is used.
        service.widgetOptions = AppWidgetManager.getInstance(service).getAppWidgetOptions(ClockWidget.lastWidgetId);
        int widthDp = service.widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
        int heightDp = service.widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0);
        // For example, a reported 180 dp width at density 2.0 gives 360 px, and an unreported
        // width gives 110 × 2.0 = 220 px.
        service.widthPx = (widthDp > 0 ? widthDp : 110) * service.screenDensity;
        service.heightPx = (heightDp > 0 ? heightDp : 110) * service.screenDensity;
    }

    /**
     * A colour setting as a colour string: 1 to 7 from the palette, 8 the picked ARGB int, 9 the
     * typed hex (with or without "#"), anything else byDefault.
     */
    public String colorOf(int value, String customKey, String manualKey, String byDefault) {
        SharedPreferences prefs = service.prefs;
        // For example, a stored ARGB of 0xFF00FF00 is formatted as "#FF00FF00".
        if (value == 8) {
            // %08X keeps the alpha byte, so parseColor reads it as ARGB.
            return String.format("#%08X", prefs.getInt(customKey, Color.RED));
        } else if (value == 9) {
            String manual = prefs.getString(manualKey, "000000");
            // A typed "1A2B3C" becomes "#1A2B3C"; text that already contains "#" is returned as
            // typed.
            return manual.contains("#") ? manual : "#" + manual;
        } else if (value > 0 && value < 8) {
            // Index 0 of colorHexValues is never read here, because 0 means the default.
            return WidgetService.colorHexValues[value];
        }
        return byDefault;
    }

    /**
     * Draws the dial and the hands at the given time into a square bitmap as large as the widget's
     * shorter side.
     */
    public Bitmap drawClock(Date now) {
        // The smaller side is used so the square fits the widget. Math.max keeps createBitmap from
        // getting 0 when the size is below one pixel.
        int size = Math.max(1, (int) Math.min(service.widthPx, service.heightPx));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        // The same dials as the clock screen's models; model 9 has none, so only the hands show.
        int dialId;
        switch (service.modelIndex) {
            case 1:
                dialId = R.drawable.octagonwh2s;
                break;
            case 2:
                dialId = R.drawable.sunrise;
                break;
            case 3:
                dialId = R.drawable.roman;
                break;
            case 4:
                dialId = R.drawable.clock4;
                break;
            case 5:
                dialId = R.drawable.current;
                break;
            case 6:
                dialId = R.drawable.flat;
                break;
            case 7:
                dialId = R.drawable.octagon_nero;
                break;
            case 8:
                dialId = R.drawable.vintage;
                break;
            case 9:
                dialId = 0;
                break;
            default:
                dialId = R.drawable.octagonbl2;
                break;
        }
        // With model 9 the new ARGB_8888 bitmap stays transparent behind the hands.
        if (dialId != 0) {
            // mutate() keeps the tint off the clock screen's copy of the same drawable.
            Drawable dial = ContextCompat.getDrawable(service, dialId).mutate();
            if (service.clockFaceColor != null) {
                // MULTIPLY tints the dial: white areas take the chosen colour and black areas stay
                // black.
                dial.setColorFilter(Color.parseColor(service.clockFaceColor), Mode.MULTIPLY);
            }
            // Fitted into the square keeping its aspect ratio, and centred.
            float scale = Math.min((float) size / dial.getIntrinsicWidth(), (float) size / dial.getIntrinsicHeight());
            int dialWidth = (int) (dial.getIntrinsicWidth() * scale);
            int dialHeight = (int) (dial.getIntrinsicHeight() * scale);
            dial.setBounds((size - dialWidth) / 2, (size - dialHeight) / 2, (size + dialWidth) / 2, (size + dialHeight) / 2);
            dial.draw(c);
        }

        // "hh" yields 1 to 12, so at 12 o'clock the hand angle is 360 degrees, the same as 0.
        final int hourValue = Integer.parseInt(service.hourFormat.format(now));
        final int minuteValue = Integer.parseInt(service.minuteFormat.format(now));
        // Every listed zone is a whole-hour offset, so the second needs no zone.
        final int secondValue = (int) (now.getTime() / 1000 % 60);

        Drawable hour = ContextCompat.getDrawable(service, R.drawable.ic_hour).mutate();
        hour.setColorFilter(Color.parseColor(service.hourHandColor), Mode.MULTIPLY);
        // The hour hand moves 30 degrees per hour plus 0.5 per minute.
        drawHand(c, hour, size, hourValue * 30 + minuteValue / 2f);

        Drawable minute = ContextCompat.getDrawable(service, R.drawable.ic_minute).mutate();
        minute.setColorFilter(Color.parseColor(service.minuteHandColor), Mode.MULTIPLY);
        // The minute hand moves 6 degrees per minute plus 0.1 per second.
        drawHand(c, minute, size, minuteValue * 6 + secondValue / 10f);

        if (secondShown) {
            Drawable second = ContextCompat.getDrawable(service, R.drawable.ic_second).mutate();
            // Red, or model 8's own colour, as on the clock screen.
            second.setColorFilter(service.modelIndex == 8 ? Color.parseColor("#a78b63") : Color.RED, Mode.MULTIPLY);
            // The second hand is drawn last, so it lies on top of the other two hands.
            drawHand(c, second, size, secondValue * 6);
        }
        return bitmap;
    }

    /**
     * Draws a hand drawable (pointing up, its pivot at its centre, as the clock screen's hands)
     * centred on the dial, 90% of the dial high, turned clockwise by angle degrees.
     */
    public void drawHand(Canvas c, Drawable hand, int size, float angle) {
        int handHeight = (int) (size * 0.9f);
        // The width follows the drawable's aspect ratio at the new height: a 20x200 drawable at
        // handHeight 270 becomes 27 wide. Integer division truncates, and Math.max keeps at least
        // 1 px.
        int handWidth = Math.max(1, handHeight * hand.getIntrinsicWidth() / hand.getIntrinsicHeight());
        hand.setBounds((size - handWidth) / 2, (size - handHeight) / 2, (size + handWidth) / 2, (size + handHeight) / 2);
        // save and restore limit the rotation to this hand, so the next hand starts from an
        // unrotated canvas.
        c.save();
        // Canvas.rotate turns positive angles clockwise on screen, and pivoting on the square's
        // centre keeps the hand centred on the dial.
        c.rotate(angle, size / 2f, size / 2f);
        hand.draw(c);
        c.restore();
    }
}
