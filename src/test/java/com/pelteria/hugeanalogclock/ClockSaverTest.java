/*
 * Exercises ClockSaver, the screen saver, under Robolectric with native graphics on a 720x1280 px
 * screen. Most tests call dream(), which builds the service, starts it dreaming through Host, and
 * calls the static refreshDisplay until a redraw lands within one wall-clock second. The saver
 * field keeps that instance so stopDreaming can end the dream after every test. Preferences in the
 * default store are set before the saver starts. Hand positions are read back two ways: from
 * pixels of the drawn window (assertDrawn), and from where each hand's rotation animation ends
 * (angle, off).
 */
package com.pelteria.hugeanalogclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** The screen saver as the system's dream manager runs it, and the Settings row that leads to it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClockSaverTest {
    private static final int GREEN = 0xFF00FF00;
    private static final int BLUE = 0xFF0000FF;
    private static final int RED = 0xFFFF0000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set by dream() or by a test that builds the service itself. It stays null in the Settings
     * test, which is why stopDreaming checks it.
     */
    private ClockSaver saver;

    @After
    public void stopDreaming() {
        if (saver != null) {
            // Ending the dream leaves no sensor listener registered (the light sensor test checks
            // this), so nothing carries into the next test.
            saver.onDreamingStopped();
        }
    }

    @Test
    public void saverShowsDialHandsDateAmPmAlarmAndBatteryAndTicks() throws Exception {
        prefs.edit().putInt("model", 0).putInt("hourHand", 2).putInt("minuteHand", 4)
                .putInt("dateStyle", 5).putInt("separatorDate", 1).putBoolean("battery", true).apply();
        // An alarm on a whole minute three hours ahead: the current epoch minute plus 180, turned
        // back into milliseconds. At 12:34:56 this gives 15:34:00, so the shown text is exact.
        long alarm = (System.currentTimeMillis() / 60000 + 180) * 60000;
        app.getSystemService(AlarmManager.class).setAlarmClock(new AlarmManager.AlarmClockInfo(alarm, null),
                PendingIntent.getBroadcast(app, 0, new Intent("alarm"), PendingIntent.FLAG_IMMUTABLE));
        // A sticky battery broadcast at level 80 also reaches a receiver registered later, so the
        // saver sees it when it starts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        ZonedDateTime now = dream().atZone(ZoneId.systemDefault());

        assertEquals(R.drawable.octagonbl2, drawable(R.id.clock));
        // As drawn: the turns start on one frame and have ended a second later.
        View decor = saver.getWindow().getDecorView();
        Host.picture(decor, 720, 1280);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Bitmap shown = Host.picture(decor, 720, 1280);
        // The radii 35, 80 and 130 px fall on each hand. Each colour list names the hand's own
        // colour, then those of hands drawn after it.
        assertDrawn(shown, R.id.hour, now.getHour() % 12 * 30 + now.getMinute() / 2f, 35, GREEN, BLUE, RED);
        assertDrawn(shown, R.id.minute, now.getMinute() * 6 + now.getSecond() / 10f, 80, BLUE, RED);
        assertDrawn(shown, R.id.second, now.getSecond() * 6, 130, RED);
        // dateStyle 5 with separatorDate 1 gives the year-first form with dots.
        assertEquals(DateTimeFormatter.ofPattern("yyyy.MM.dd").format(now), text(R.id.date));
        assertEquals(now.getHour() < 12 ? "AM" : "PM", text(R.id.ampmView));
        // The alarm shows as 12-hour hh:mm with a lowercase am/pm after a colon, so 15:34 reads
        // 03:34:pm.
        assertEquals(DateTimeFormatter.ofPattern("hh:mm:a", Locale.US).format(Instant.ofEpochMilli(alarm)
                .atZone(ZoneId.systemDefault())).toLowerCase(Locale.US), text(R.id.alarmSetShow));
        assertEquals(View.VISIBLE, saver.findViewById(R.id.alarmImage).getVisibility());
        assertEquals("80%", text(R.id.batteryPercentage));
        assertEquals(View.VISIBLE, saver.findViewById(R.id.battery).getVisibility());

        // The dream's own tick thread redraws about once a second: the second hand turns on from where it stood.
        Animation before = saver.findViewById(R.id.second).getAnimation();
        float stood = angle(before);
        Animation after = before;
        // Polls at most 50 times 100 ms (about 5 s). A new animation object alone is not enough,
        // because a redraw within the same second leaves the hand where it stood, so the loop also
        // waits for more than a degree of change.
        for (int i = 0; i < 50 && (after == before || off(stood, angle(after)) <= 1); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            after = saver.findViewById(R.id.second).getAnimation();
        }
        assertNotSame(before, after);
        assertTrue(off(stood, angle(after)) > 1);
        // Checked against the time just after, with assertHands allowing 6.5° on the second hand
        // for a tick in between.
        assertHands(ZonedDateTime.now());
    }

    @Test
    public void fixedTimeZoneTurnsTheSaverHands() throws Exception {
        // GMT n stands for the zone "GMT-n:00" in the app's table (Settings shows the same label).
        prefs.edit().putBoolean("GMTAuto", false).putBoolean("GMTtoClock", true).putInt("GMT", 5).apply();
        // With GMTAuto false and GMTtoClock true, the hands must follow the stored zone, here
        // UTC-5, rather than the device zone.
        assertHands(dream().atZone(ZoneOffset.ofHours(-5)));
    }

    @Test
    public void beforeAndroid5TheAlarmComesFromTheSystemSetting() throws Exception {
        dream();
        // The dream starts at the test's own Android level; only the block's redraws run as
        // KitKat.
        Host.onAndroid(Build.VERSION_CODES.KITKAT, () -> {
            // No alarm set: the system has no such setting, and the redraw still turns the hands.
            Animation before = saver.findViewById(R.id.second).getAnimation();
            // A new animation object after refreshDisplay shows that the redraw ran even with no
            // alarm to read.
            ClockSaver.refreshDisplay(saver);
            assertNotSame(before, saver.findViewById(R.id.second).getAnimation());
            assertEquals(View.GONE, saver.findViewById(R.id.alarmImage).getVisibility());
            // Before Android 5 the next alarm is read as text from NEXT_ALARM_FORMATTED and shown
            // exactly as written.
            Settings.System.putString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, "Mon 7:00");
            ClockSaver.refreshDisplay(saver);
            assertEquals("Mon 7:00", text(R.id.alarmSetShow));
            assertEquals(View.VISIBLE, saver.findViewById(R.id.alarmImage).getVisibility());
        });
    }

    @Test
    public void nightIconTogglesNightMode() throws Exception {
        dream();
        View icon = saver.findViewById(R.id.nightSaver);
        // Each tap flips nightSaver. On, the icon shows moon2 and the date dims to 0.35; off, it
        // shows sun2 at full alpha.
        icon.performClick();
        // The click's effects arrive through the main looper, so the looper is run before reading.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("nightSaver", false));
        assertEquals(R.drawable.moon2, drawable(R.id.nightSaver));
        assertEquals(0.35f, saver.findViewById(R.id.date).getAlpha(), 0.001f);

        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("nightSaver", true));
        assertEquals(R.drawable.sun2, drawable(R.id.nightSaver));
        assertEquals(1f, saver.findViewById(R.id.date).getAlpha(), 0.001f);
    }

    @Test
    public void dragSetsNightBrightnessWithinItsBounds() throws Exception {
        // nightControls 1 sets the night level by dragging, and nightSaver must be on for it to
        // apply.
        prefs.edit().putBoolean("nightSaver", true).putInt("nightControls", 1).apply();
        dream();
        View screen = saver.findViewById(R.id.allScreen);
        // A drag up a fifth of the short side (720 px) brightens by 20 points.
        drag(screen, 600, 456);
        // The level starts at 35, the 0.35 alpha the night toggle gives, so 35 + 20 = 55. It is
        // stored as notteLum and shown as alpha 0.55.
        assertEquals(55, prefs.getInt("notteLum", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.55f, saver.findViewById(R.id.date).getAlpha(), 0.001f);
        // A 1100 px drag down would take the level far below its range, so it stops at the floor
        // of 15.
        drag(screen, 100, 1200);
        assertEquals(15, prefs.getInt("notteLum", 0));
    }

    @Test
    public void lightSensorDimsTheNightSaverUntilTheDreamStops() throws Exception {
        // nightControls 2 selects the light sensor. The sensor is added to the saver's own
        // SensorManager before Host.dream, so the saver finds it when it starts.
        prefs.edit().putBoolean("nightSaver", true).putInt("nightControls", 2).apply();
        saver = Robolectric.buildService(ClockSaver.class).create().get();
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        ShadowSensorManager sensors = shadowOf(saver.getSystemService(SensorManager.class));
        sensors.addSensor(light);
        Host.dream(saver);
        ClockSaver.refreshDisplay(saver);

        // A reading of 30 lux dims the saver to 0.35 on the next redraw.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {30}).build());
        ClockSaver.refreshDisplay(saver);
        assertEquals(0.35f, saver.findViewById(R.id.date).getAlpha(), 0.001f);

        saver.onDreamingStopped();
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void burnInProtectionMovesTheClockByTheMinute() throws Exception {
        prefs.edit().putBoolean("burn", true).apply();
        // The grid cell is the minute mod 9, from 0 to 8; minute 23 gives cell 5.
        int cell = dream().atZone(ZoneId.systemDefault()).getMinute() % 9;
        View screen = saver.findViewById(R.id.allScreen);
        // Portrait at density 2: 40 px across and 60 px down, a 3 x 3 grid walked column by column.
        assertEquals(40, screen.getPaddingLeft());
        assertEquals(60, screen.getPaddingTop());
        // The column is cell / 3 and the row is cell % 3, each shifted to -1..1. Cell 5 gives
        // column 1 and row 2, a shift of (0, +60).
        assertEquals(40f * (cell / 3 - 1), screen.getTranslationX(), 0.01f);
        assertEquals(60f * (cell % 3 - 1), screen.getTranslationY(), 0.01f);

        // Turning burn off and redrawing must return the screen to no shift.
        prefs.edit().putBoolean("burn", false).apply();
        ClockSaver.refreshDisplay(saver);
        assertEquals(0f, screen.getTranslationX(), 0f);
        assertEquals(0f, screen.getTranslationY(), 0f);
    }

    @Test
    public void batteryReceiverShowsLevelAndCharging() throws Exception {
        prefs.edit().putBoolean("battery", true).apply();
        // At 60% on AC the icon is the charging one for the 80 band; unplugged at 20% it is the
        // plain 20 icon.
        battery(60, BatteryManager.BATTERY_PLUGGED_AC);
        dream();
        assertEquals("60%", text(R.id.batteryPercentage));
        assertEquals(R.drawable.ic_battery_charging_80_black_24dp, drawable(R.id.battery));

        // A later broadcast updates the views already shown, so the receiver stays registered
        // while dreaming.
        battery(20, 0);
        assertEquals("20%", text(R.id.batteryPercentage));
        assertEquals(R.drawable.ic_battery_20_black_24dp, drawable(R.id.battery));
    }

    @Test
    public void settingsDayDreamRowOpensScreenSaverSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View row = settings.findViewById(R.id.daydream);
        row.performClick();
        // The first click shows a warning. Ticking its checkbox and pressing OK stores
        // daydreamDialog as true and opens the system dream settings.
        Dialog warning = ShadowDialog.getLatestDialog();
        ((CheckBox) warning.findViewById(R.id.notteCheckBox)).performClick();
        warning.findViewById(R.id.okDialog).performClick();
        assertTrue(prefs.getBoolean("daydreamDialog", false));
        assertEquals("android.settings.DREAM_SETTINGS", shadowOf(settings).getNextStartedActivity().getAction());

        // Once ticked, the row goes straight to the settings; where there are none, it says so.
        row.performClick();
        // No new dialog is made: the latest is still the first warning.
        assertSame(warning, ShadowDialog.getLatestDialog());
        assertEquals("android.settings.DREAM_SETTINGS", shadowOf(settings).getNextStartedActivity().getAction());
        // From here on, unresolved intents fail to start, and the row reports noDayDream in an
        // alert instead.
        shadowOf(app).checkActivities(true);
        row.performClick();
        assertEquals(app.getString(R.string.noDayDream), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Starts the saver dreaming in a window, lets the window lay out what the first redraw sized, and
     * redraws again until a redraw falls within one second; gives that time.
     */
    private Instant dream() throws Exception {
        saver = Robolectric.buildService(ClockSaver.class).create().get();
        Host.dream(saver);
        ClockSaver.refreshDisplay(saver);
        shadowOf(Looper.getMainLooper()).idle();
        Instant now;
        // If the epoch second changed during refreshDisplay, the hands could show either second,
        // so the redraw is repeated.
        do {
            now = Instant.now();
            ClockSaver.refreshDisplay(saver);
        } while (now.getEpochSecond() != Instant.now().getEpochSecond());
        return now;
    }

    /**
     * The hand's colour lies the given distance out at the given angle (clockwise from 12) from the
     * pivot of its turn, the centre of its view before the view's shift; a hand drawn later (hour,
     * minute, second) may lie over it.
     */
    private void assertDrawn(Bitmap shown, int hand, float degrees, int radius, Integer... colours) {
        View view = saver.findViewById(hand);
        int[] at = new int[2];
        ((View) view.getParent()).getLocationInWindow(at);
        double a = Math.toRadians(degrees);
        // For the clockwise-from-12 angle, x adds sin and y subtracts cos, because window y grows
        // downward.
        int x = (int) Math.round(at[0] + view.getLeft() + view.getWidth() / 2f + radius * Math.sin(a));
        int y = (int) Math.round(at[1] + view.getTop() + view.getHeight() / 2f - radius * Math.cos(a));
        // The hand's hub may sit a few pixels off the view's centre.
        Host.assertHandNear(shown, x, y, degrees, colours);
    }

    private void battery(int level, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, float fromY, float toY) {
        // DOWN, MOVE and UP at x 100, 100 ms apart, form one gesture from fromY to toY.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** The hands' turns end at the given time (the second hand within a tick). */
    private void assertHands(ZonedDateTime t) {
        // Allows 0.1° on the hour, 0.2° on the minute, and 6.5° on the second, a little over one
        // 6° tick. The hour includes s / 120, so 30 s adds 0.25°.
        assertEquals(0, off(t.getHour() % 12 * 30 + t.getMinute() / 2f + t.getSecond() / 120f, angle(R.id.hour)), 0.1);
        assertEquals(0, off(t.getMinute() * 6 + t.getSecond() / 10f, angle(R.id.minute)), 0.2);
        assertEquals(0, off(t.getSecond() * 6, angle(R.id.second)), 6.5);
    }

    private float angle(int hand) {
        return angle(saver.findViewById(hand).getAnimation());
    }

    /** Where a hand's turn ends, clockwise from 12 (the art points down, so the app adds 180). */
    private static float angle(Animation turn) {
        Transformation end = new Transformation();
        // Starting the animation at 0 and sampling at its offset plus duration reads the transform
        // where it ends.
        turn.setStartTime(0);
        turn.getTransformation(turn.getStartOffset() + turn.getDuration(), end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // atan2 of skew-y and scale-x is the matrix's rotation. A 210° turn gives -150, and -150 -
        // 180 = -330, which is 30° clockwise from 12 mod 360.
        return (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])) - 180;
    }

    private static float off(float a, float b) {
        // The smallest gap between two angles, 0 to 180, ignoring sign and whole turns. For 359
        // and 1: (358 + 540) % 360 = 178, then 178 - 180 = -2, so the result is 2.
        return Math.abs(((a - b) % 360 + 540) % 360 - 180);
    }

    private String text(int id) {
        return ((TextView) saver.findViewById(id)).getText().toString();
    }

    private int drawable(int id) {
        // The drawable resource the image was loaded from, for comparing with R.drawable ids.
        return shadowOf(((ImageView) saver.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
