/*
 * Drives MainActivity through Robolectric lifecycles to check the clock screen's features against
 * stored preferences. launch builds and sets up a fresh screen, first tearing down the previous
 * one if it finished. tick calls the static refreshClock as the ticker would, so most tests set
 * preferences, launch, tick, and then read the activity's public views and fields. Some state
 * outlives a test: the default time zone and locale, MainActivity.camera and
 * MainActivity.clockThread, so stopTicker resets them before and after every test. Hand angles are
 * read back by running each hand's animation to its end and taking the rotation out of its matrix.
 */
package com.pelteria.hugeanalogclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The clock screen's jobs, through MainActivity as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class ClockScreenTest {
    /**
     * One hour in milliseconds.
     */
    private static final int HOUR = 3600000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The default zone and locale captured at construction. stopTicker restores them because tests
     * change them for the whole process.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    /**
     * The current screen's controller. launch replaces it, and tests read controller.get() to find
     * a screen the app recreated.
     */
    private ActivityController<MainActivity> controller;

    @Before
    @After
    public void stopTicker() throws InterruptedException {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
        MainActivity.camera = null;
        if (MainActivity.clockThread != null) {
            MainActivity.clockThread.interrupt();
            MainActivity.clockThread.join(2000);
        }
    }

    private MainActivity launch() {
        // Only a finishing screen is torn down; a live one stays, since several tests keep an
        // earlier activity to compare.
        if (controller != null && controller.get().isFinishing()) {
            controller.pause().stop().destroy(); // as Android does with a finished screen
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private void on(String... keys) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.putBoolean(key, true);
        }
        editor.apply();
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** One tick of the clock, as the ticker posts it. */
    private static void tick(MainActivity a) {
        MainActivity.refreshClock(a);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(MainActivity a, int action, float y) {
        // Touch events at x 100 with zero times go straight to rootLayout; two DOWNs in a row are
        // what doubleTap relies on.
        a.rootLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
    }

    private static int resOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String format(String pattern, Object time) {
        // Locale.US formatting, so expected strings use Western digits and English am/pm.
        return new SimpleDateFormat(pattern, Locale.US).format(time);
    }

    private String started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The next started intent as its action, a space, then its data, which prints null when
        // absent.
        return intent.getAction() + " " + intent.getData();
    }

    private static AlertDialog dialogSaying(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Joins every text in the dialog's window with | and checks that the wanted text is among
        // them.
        assertTrue(String.join("|", Host.texts(dialog.getWindow().getDecorView())).contains(text));
        return dialog;
    }

    /** Taps a dialog button; the dialog hands the tap to its listener through the main looper. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where the hand's animation leaves it, in degrees. */
    private static double turn(View hand) {
        Animation animation = hand.getAnimation();
        // Initialising with zero size puts the pivot at 0,0, so the matrix holds only the
        // rotation. Time 100000 ms reads the end of any animation shorter than 100 s.
        animation.initialize(0, 0, 0, 0);
        animation.setStartTime(0);
        Transformation t = new Transformation();
        animation.getTransformation(100000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // atan2 of skew-y and scale-x gives the rotation, from -180 to 180.
        return Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }

    private static void assertHandsAt(MainActivity a, Calendar c) {
        int h = c.get(Calendar.HOUR), m = c.get(Calendar.MINUTE), s = c.get(Calendar.SECOND);
        // The expected angles are clock angles plus 180. At 3:20:30 the hour hand is at 180 + 90 +
        // 10 + 0.25 = 280.25°.
        double[] expected = {180 + h * 30 + m * 0.5 + s / 120.0, 180 + m * 6 + s / 10.0, 180 + s * 6};
        View[] hands = {a.hourHand, a.minuteHand, a.secondHand};
        for (int i = 0; i < 3; i++) {
            // The difference is folded into -180..180, so whole turns and the ±180 wrap count as
            // equal, within 0.01°.
            assertEquals(0, ((turn(hands[i]) - expected[i]) % 360 + 540) % 360 - 180, 0.01);
        }
    }

    @Test
    public void firstLaunchTakesTheSystem24HourSettingOnce() {
        // The system 24-hour setting is copied into format and zeroH only on first run. firstrun
        // false then keeps the second launch from reading the changed setting.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        launch();
        assertTrue(prefs.getBoolean("format", false));
        assertTrue(prefs.getBoolean("zeroH", false));
        assertFalse(prefs.getBoolean("firstrun", true));
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        launch();
        assertTrue(prefs.getBoolean("format", false));
    }

    @Test
    public void tickerTurnsTheHandsToTheCurrentTime() throws InterruptedException {
        MainActivity a = launch();
        // A tick animates the hour hand for 200 ms, onResume for 10 ms.
        for (int i = 0; i < 100 && a.hourHand.getAnimation().getDuration() != 200; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(200, a.hourHand.getAnimation().getDuration());
        // a.now is the time the last tick used, and it must be within 5 s of the real time.
        assertTrue(Math.abs(a.now.getTime() - System.currentTimeMillis()) < 5000);
        Calendar c = Calendar.getInstance();
        c.setTime(a.now);
        assertHandsAt(a, c);
    }

    @Test
    public void gmtOverrideShiftsTheHands() throws InterruptedException {
        // Two ticks in the same second 59 would both take the 59 to 00 step.
        while (Calendar.getInstance().get(Calendar.SECOND) >= 58) {
            Thread.sleep(100);
        }
        // With the device in UTC and GMT -5 stored with GMTAuto off, the hands are expected at
        // GMT+5:00 time for the same instant.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        prefs.edit().putBoolean("GMTAuto", false).putInt("GMT", -5).apply();
        MainActivity a = launch();
        tick(a);
        tick(a);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+5:00"));
        c.setTime(a.now);
        assertHandsAt(a, c);
    }

    @Test
    public void dateShowsInEachStyleWithTheChosenSeparator() {
        put("separatorDate", 1);
        MainActivity a = launch();
        // Style 0 is the locale's medium date; styles 1 to 7 are these patterns, with dots for
        // separatorDate 1.
        String[] patterns = {null, "dd.MM.yyyy", "MM.dd.yyyy", "EEE - dd.MM.yyyy", "EEE - MM.dd.yyyy",
                "yyyy.MM.dd", "EEE - dd.MMM.yyyy", "EEE - MMM.dd.yyyy"};
        for (int style = 0; style < 8; style++) {
            put("dateStyle", style);
            tick(a);
            assertEquals(style == 0 ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(a.now)
                    : format(patterns[style], a.now), a.dateView.getText().toString());
        }
        // date false hides the date view entirely.
        prefs.edit().putBoolean("date", false).apply();
        tick(a);
        assertEquals(View.GONE, a.dateView.getVisibility());
    }

    @Test
    public void timeTextFollowsAmPmDigitalAndSecondSettings() {
        MainActivity a = launch();
        tick(a);
        // By default the am/pm text shows, the digital time is hidden, and the second hand ticks
        // with a 200 ms animation. smoothSecond switches it to a linear interpolator.
        assertEquals(format("a", a.now), a.ampmView.getText().toString());
        assertEquals(View.GONE, a.digitalTimeView.getVisibility());
        assertEquals(200, a.secondHand.getAnimation().getDuration());
        on("smoothSecond");
        tick(a);
        assertTrue(a.secondHand.getAnimation().getInterpolator() instanceof LinearInterpolator);

        on("digital_time");
        // digital_time takes effect on a new launch: the am/pm view hides and the digital text
        // carries h:mm:ss a.
        a = launch();
        tick(a);
        assertEquals(View.GONE, a.ampmView.getVisibility());
        assertEquals(format("h:mm:ss a", a.now), a.digitalTimeView.getText().toString());

        // With showAMPM and second both false, the digital text is 24-hour H:mm and the second
        // hand hides.
        prefs.edit().putBoolean("showAMPM", false).putBoolean("second", false).apply();
        a = launch();
        tick(a);
        assertEquals(format("H:mm", a.now), a.digitalTimeView.getText().toString());
        assertEquals(View.GONE, a.secondHand.getVisibility());
    }

    @Test
    public void eachModelFontAndColourShows() {
        // Models 0 to 9 map to these dials; model 9 reuses octagon_nero but hides the dial image.
        int[] dials = {R.drawable.octagonbl2, R.drawable.octagonwh2s, R.drawable.sunrise, R.drawable.roman,
                R.drawable.clock4, R.drawable.current, R.drawable.flat, R.drawable.octagon_nero,
                R.drawable.vintage, R.drawable.octagon_nero};
        // The text colour for each color index. Index 8 comes from customColor and 9 from
        // manualColor, which is stored without a # and still reads as #abcdef. The hour hand
        // follows the same table except style 0, which multiplies by white.
        String[] colours = {"#888888", "#ff0000", "#00FF00", "#FFFF00", "#0000FF", "#FF00FF", "#FFFFFF",
                "#00BCD4", "#123456", "#abcdef"};
        prefs.edit().putInt("customColor", 0xFF123456).putString("manualColor", "abcdef")
                .putInt("hourHandCustom", 0xFF123456).putString("hourHandManual", "#abcdef").apply();
        for (int i = 0; i < 10; i++) {
            prefs.edit().putInt("model", i).putInt("font", i).putInt("color", i).putInt("hourHand", i).apply();
            MainActivity a = launch();
            tick(a);
            assertEquals(dials[i], resOf(a.clockImage));
            assertEquals(i == 9 ? View.INVISIBLE : View.VISIBLE, a.clockImage.getVisibility());
            // Only font 5 uses the default typeface.
            assertEquals(i == 5, a.dateView.getTypeface() == Typeface.DEFAULT);
            assertEquals(Color.parseColor(colours[i]), a.dateView.getCurrentTextColor());
            int hand = i == 0 ? Color.WHITE : Color.parseColor(colours[i]);
            assertEquals(new PorterDuffColorFilter(hand, PorterDuff.Mode.MULTIPLY), a.hourHand.getColorFilter());
        }
    }

    @Test
    public void backgroundFollowsColorBack() throws Exception {
        // colorBack 0 uses colorPrimary, 1 the custom colour made opaque (0x80123456 shows as
        // 0xFF123456), and 2 the manual hex.
        int[] colours = {app.getColor(R.color.colorPrimary), 0xFF123456, 0xFF1A2B3C};
        prefs.edit().putInt("customColorBack", 0x80123456).putString("manualColorBack", "1a2b3c").apply();
        for (int back = 0; back < 3; back++) {
            put("colorBack", back);
            assertEquals(colours[back], ((ColorDrawable) launch().backgroundLayout.getBackground()).getColor());
        }
        File picture = new File(app.getFilesDir(), "back.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // colorBack 3 loads a portrait picture from a file path, here a blank 600x900 PNG, and
        // galleryPortraitAlpha 70 shows as alpha 0.7.
        prefs.edit().putInt("colorBack", 3).putString("backGalleryPortrait", picture.getPath())
                .putInt("galleryPortraitAlpha", 70).apply();
        MainActivity a = launch();
        assertNotNull(a.galleryBackground.getDrawable());
        assertEquals(0.7f, a.galleryBackground.getAlpha(), 0.001);
    }

    @Test
    public void settingsButtonTurnsThenOpensSettings() {
        MainActivity a = launch();
        a.prefButton.performClick();
        // The tap starts a turn and opens nothing yet; Settings opens only after 400 ms of looper
        // time.
        assertTrue(a.prefButton.getAnimation() instanceof RotateAnimation);
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(400);
        assertEquals(new ComponentName(a, SettingsActivity.class), shadowOf(a).getNextStartedActivity().getComponent());
    }

    @Test
    public void hiddenSettingsButtonFadesInOnTouchAndOutAfterFiveSeconds() {
        // pref true hides the settings button until a touch; it hides again after 5 s, and the
        // root stays clickable.
        on("pref");
        MainActivity a = launch();
        assertEquals(View.INVISIBLE, a.prefButton.getVisibility());
        touch(a, MotionEvent.ACTION_DOWN, 500);
        assertEquals(View.VISIBLE, a.prefButton.getVisibility());
        idle(5000);
        assertEquals(View.INVISIBLE, a.prefButton.getVisibility());
        assertTrue(a.rootLayout.isClickable());
    }

    private static MainActivity doubleTap(MainActivity a) {
        // Two DOWN events with no wait between them count as a double tap.
        touch(a, MotionEvent.ACTION_DOWN, 500);
        touch(a, MotionEvent.ACTION_DOWN, 500);
        return a;
    }

    @Test
    public void shortcutWheelStaysShutWithoutPurchaseOrTrial() {
        // Without a purchase or trial the wheel stays gone, and the time_tap key is never written.
        assertEquals(View.GONE, doubleTap(launch()).floatingButton.getVisibility());
        assertFalse(prefs.contains("time_tap"));
    }

    @Test
    public void shortcutWheelOpensOnDoubleTapDuringTrialAndItsButtonsWork() {
        // A trial ending an hour from now counts as running. A flash feature and camera 0 are
        // registered so the light button can use the torch.
        prefs.edit().putLong("shortcut_one_day", System.currentTimeMillis() + HOUR).apply();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        MainActivity a = launch();
        touch(a, MotionEvent.ACTION_DOWN, 500);
        // One tap alone does not open the wheel.
        assertEquals(View.GONE, a.floatingButton.getVisibility());
        touch(a, MotionEvent.ACTION_DOWN, 500);
        for (View v : new View[]{a.floatingButton, a.nightButton, a.calendarButton, a.lightButton, a.alarmButton}) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        a.alarmButton.performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS + " null", started());
        a.calendarButton.performClick();
        assertEquals(Intent.ACTION_VIEW + " content://com.android.calendar/time", started());
        a.lightButton.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        a.lightButton.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void nightShortcutEndsTheScheduleIfAskedThenTogglesNightAndRecreatesTheScreen() {
        // With the schedule on and bought, tapping night first asks whether to end the schedule,
        // and night stays off until the answer.
        on("purchase_shortcut_upgrade", "scheduleNightMode", "purchase_schedule_night_mode_upgrade");
        MainActivity a = doubleTap(launch());
        a.nightButton.performClick();
        assertFalse(prefs.getBoolean("night", false));
        press(dialogSaying(a.getString(R.string.deactivateSchedule)), DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs.getBoolean("scheduleNightMode", true));
        assertTrue(prefs.getBoolean("night", false));
        // Confirming recreates the screen, so the controller now holds a new activity, dimmed to
        // 0.35.
        MainActivity b = controller.get();
        assertNotSame(a, b);
        assertEquals(0.35f, b.hourHand.getAlpha(), 0.001);

        // With no schedule left, the tap switches night off directly once the looper runs.
        doubleTap(b).nightButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("night", true));
        assertEquals(1f, controller.get().hourHand.getAlpha(), 0.001);
    }

    @Test
    public void swipeSetsTheNightLevelWithin15To100() {
        // night on with nightControls 1 gives swipe control. colorBack 1 gives a coloured
        // background whose alpha follows the level.
        on("night", "purchase_night_controls_upgrade");
        put("nightControls", 1);
        put("colorBack", 1);
        MainActivity a = launch();
        Point size = new Point();
        a.getWindowManager().getDefaultDisplay().getRealSize(size);
        touch(a, MotionEvent.ACTION_DOWN, 1000);
        // A move up a fifth of the screen height raises the level 20 points, from 35 to 55. A full
        // height up caps it at 100, and a full height down floors it at 15.
        touch(a, MotionEvent.ACTION_MOVE, 1000 - size.y / 5f);
        assertEquals(55, prefs.getInt("notteLum", 0));
        assertEquals(0.55f, a.backgroundLayout.getAlpha(), 0.001);
        assertEquals(0.55f, a.hourHand.getAlpha(), 0.001);
        touch(a, MotionEvent.ACTION_MOVE, 1000 - size.y);
        assertEquals(100, prefs.getInt("notteLum", 0));
        touch(a, MotionEvent.ACTION_MOVE, 1000 + size.y);
        assertEquals(15, prefs.getInt("notteLum", 0));
    }

    @Test
    public void lightSensorSetsTheNightLevel() {
        on("night", "purchase_night_controls_upgrade");
        put("nightControls", 2);
        put("colorBack", 1);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        // The sensor is added before launch so the screen registers for it. A reading of 30 gives
        // alpha 0.35, and 500 gives full alpha.
        shadowOf(sensors).addSensor(light);
        MainActivity a = launch();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{30}).build());
        assertEquals(0.35f, a.backgroundLayout.getAlpha(), 0.001);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{500}).build());
        assertEquals(1f, a.backgroundLayout.getAlpha(), 0.001);
    }

    /**
     * Puts the device in a zone where a minute starts in a second; today's schedule key is set to
     * that minute and the other one to twelve hours later.
     */
    private long nextMinute(String key, String other) {
        long at = new Date().getTime() + 1000;
        // A zone offset of minus the milliseconds past the minute makes local time at 'at' a whole
        // minute. If 'at' is 37.250 s into a minute, the offset is -37250 ms and local time reads
        // :00.000.
        TimeZone.setDefault(new SimpleTimeZone((int) -(at % 60000), "test"));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(at);
        int day = c.get(Calendar.DAY_OF_WEEK);
        // The keys carry the Calendar weekday number, so Monday's activation key is activation_2.
        prefs.edit().putString(key + "_" + day, format("H:mm", at))
                .putString(other + "_" + day, format("H:mm", at + 12 * HOUR)).apply();
        return at;
    }

    private static void sleepUntil(long time) throws InterruptedException {
        // Sleeps until the given epoch time, or not at all if it has passed.
        Thread.sleep(Math.max(0, time - new Date().getTime()));
    }

    /** The legacy camera of Android 5, whose preview fails to start the first time. */
    @Implements(Camera.class)
    public static class PreviewFailingCamera extends ShadowCamera {
        /**
         * The camera whose preview failed first. It is static so the test can check it was
         * released, and once it is set, later previews start normally.
         */
        static ShadowCamera failed;

        @Implementation
        protected void startPreview() {
            if (failed == null) {
                failed = this;
                throw new RuntimeException("preview failed");
            }
            super.startPreview();
        }
    }

    @Test
    @Config(shadows = PreviewFailingCamera.class)
    public void legacyTorchOpensTheCameraAgainAfterAFailureOrANewProcess() {
        prefs.edit().putLong("shortcut_one_day", System.currentTimeMillis() + HOUR).putBoolean("torciaOn", true).apply();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        MainActivity a = doubleTap(launch());
        // The taps run as API 22, on the legacy Camera path.
        Host.onAndroid(Build.VERSION_CODES.LOLLIPOP_MR1, () -> {
            // "On" is left from an earlier process, whose camera went with it; then the preview fails.
            a.lightButton.performClick();
            // The first tap's preview fails, so that camera is released and the static reference
            // cleared. The second tap opens a new camera in torch mode, and the third closes it
            // and stores off.
            assertTrue(PreviewFailingCamera.failed.isReleased());
            assertNull(MainActivity.camera);
            a.lightButton.performClick();
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, MainActivity.camera.getParameters().getFlashMode());
            assertTrue(prefs.getBoolean("torciaOn", false));
            a.lightButton.performClick();
            assertNull(MainActivity.camera);
            assertFalse(prefs.getBoolean("torciaOn", true));
        });
    }

    @Test
    public void scheduleSwitchesNightOnAndOffAtTheSetMinute() throws InterruptedException {
        on("scheduleNightMode", "purchase_schedule_night_mode_upgrade");
        Locale.setDefault(new Locale("ar")); // the clock's own formats write Arabic-Indic digits
        launch(); // the first launch of a run loads the classes, which can take more than a second
        // Activation falls on the next whole minute and deactivation twelve hours later, in a zone
        // built for that.
        long on = nextMinute("activation", "deactivation");
        MainActivity a = launch();
        // A tick 200 ms into the activation minute turns night on.
        sleepUntil(on + 200);
        tick(a);
        assertTrue(prefs.getBoolean("night", false));
        sleepUntil(on + 1300);
        tick(a); // a later second of the minute arms the switch again

        long off = nextMinute("deactivation", "activation");
        // Idling runs the screen recreation that switching night on started, and the new screen is
        // dimmed.
        idle(1000);
        MainActivity b = controller.get();
        assertNotSame(a, b);
        assertEquals(0.35f, b.hourHand.getAlpha(), 0.001);
        sleepUntil(off + 200);
        // A tick in the deactivation minute turns night off, and the idle that follows brings back
        // full alpha.
        tick(b);
        assertFalse(prefs.getBoolean("night", true));
        idle(1000);
        assertEquals(1f, controller.get().hourHand.getAlpha(), 0.001);
    }

    /** A device with neither a store app nor an alarm app: only a browser, which opens the given page. */
    static void onlyBrowserFor(String page) {
        Application app = RuntimeEnvironment.getApplication();
        // Unresolved intents fail to start, and only a VIEW intent for the given page resolves.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
    }

    private long setAlarmIn(long millis) {
        // Sets a system alarm clock 'millis' from now, with an empty activity intent, and returns
        // its time.
        PendingIntent show = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        long at = System.currentTimeMillis() + millis;
        app.getSystemService(AlarmManager.class).setAlarmClock(new AlarmManager.AlarmClockInfo(at, show), show);
        return at;
    }

    @Test
    public void nextAlarmShowsAsChosenAndTapOpensTheAlarms() {
        on("format");
        // format true shows the alarm as 24-hour HH:mm, and firstrun false stops the first-run
        // step from overwriting format.
        prefs.edit().putBoolean("firstrun", false).apply();
        long alarm = setAlarmIn(2 * HOUR);
        MainActivity a = launch();
        tick(a);
        assertEquals(format("HH:mm", alarm), a.alarmTextView.getText().toString());
        assertEquals(View.VISIBLE, a.alarmImage.getVisibility());
        a.alarmLayout.performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS + " null", started());

        on("five");
        // five with alarmOffset 10 adds ten minutes (600000 ms) to the shown time. show_alarm 1
        // keeps only the icon, and 2 hides both.
        put("alarmOffset", 10);
        tick(a);
        assertEquals(format("HH:mm", alarm + 600000), a.alarmTextView.getText().toString());
        put("show_alarm", 1);
        tick(a);
        assertEquals(View.GONE, a.alarmTextView.getVisibility());
        assertEquals(View.VISIBLE, a.alarmImage.getVisibility());
        put("show_alarm", 2);
        tick(a);
        assertEquals(View.GONE, a.alarmImage.getVisibility());
    }

    @Test
    public void withoutAnAlarmAppTheDialogOffersTheClockStorePage() {
        String web = "https://play.google.com/store/apps/details?id=com.google.android.deskclock";
        // Only the store page for the clock app can open, and the dialog's positive button must
        // open it.
        onlyBrowserFor(web);
        setAlarmIn(HOUR);
        MainActivity a = launch();
        tick(a);
        a.alarmLayout.performClick();
        press(dialogSaying(a.getString(R.string.no_alarm_system)), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW + " " + web, started());
    }

    private void sendBattery(int level, int plugged) {
        // EXTRA_SCALE 100 makes the level a percentage directly.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryShowsPercentageAndIconBand() {
        on("battery", "purchase_battery_upgrade");
        // 40% on AC shows the charging-50 icon; 90% unplugged shows battery_vector.
        sendBattery(40, BatteryManager.BATTERY_PLUGGED_AC);
        MainActivity a = launch();
        assertEquals(View.VISIBLE, a.batteryIcon.getVisibility());
        assertEquals("40%", a.batteryText.getText().toString());
        assertEquals(R.drawable.ic_battery_charging_50_black_24dp, resOf(a.batteryIcon));
        sendBattery(90, 0);
        assertEquals("90%", a.batteryText.getText().toString());
        assertEquals(R.drawable.battery_vector, resOf(a.batteryIcon));
        // Unplugging is told without a level: the current one still shows.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("90%", a.batteryText.getText().toString());
        assertEquals(R.drawable.battery_vector, resOf(a.batteryIcon));
    }

    @Test
    public void autoKillClosesTheAppThenOffersCloseOrSwitchOffAndPluggingInClearsIt() {
        on("purchase_auto_kill_upgrade");
        // With the unplugged level at 10 and autoKill 15, the launch finishes the screen and sets
        // justClosedAutoKill.
        put("autoKill", 15);
        sendBattery(10, 0);
        assertTrue(launch().isFinishing());
        assertTrue(prefs.getBoolean("justClosedAutoKill", false));

        MainActivity b = launch();
        // The next launch shows just_killed with 15, and its positive button closes the screen
        // again.
        press(dialogSaying(String.format(b.getString(R.string.just_killed), 15)), DialogInterface.BUTTON_POSITIVE);
        assertTrue(b.isFinishing());

        MainActivity c = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Plugging in while that dialog shows dismisses it and clears both flags. Unplugging again
        // at 10% closes the screen once more.
        sendBattery(10, BatteryManager.BATTERY_PLUGGED_USB);
        assertFalse(dialog.isShowing());
        assertFalse(prefs.getBoolean("justClosedAutoKill", true));
        assertFalse(prefs.getBoolean("autoKillDialogIsShowing", true));
        sendBattery(10, 0); // the next drop starts over
        assertTrue(c.isFinishing());

        MainActivity d = launch();
        // The negative answer keeps the screen open and sets autoKill to 0.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(d.isFinishing());
        assertEquals(0, prefs.getInt("autoKill", -1));
    }

    @Test
    public void endedTrialShowsItsNoticeOnceAndSwitchesTheFeatureOff() {
        long now = System.currentTimeMillis();
        // burn's trial ended a second ago with its notice due, while battery's trial runs another
        // hour. So only burn is switched off, ClockWidget is disabled, and the notice shows just
        // once.
        on("burn", "burn_one_day_just_ended", "battery");
        prefs.edit().putLong("burn_one_day", now - 1000).putLong("battery_one_day", now + HOUR).apply();
        MainActivity a = launch();
        Dialog notice = dialogSaying(String.format(a.getString(R.string.end_try_message), a.getString(R.string.burn)));
        assertFalse(prefs.getBoolean("burn", true));
        assertTrue(prefs.getBoolean("battery", false));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, ClockWidget.class)));
        launch();
        assertSame(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingPromptAtTheTenthSettingsCloseOpensStoreOrMail() {
        // closeSettings 9 plus one more Settings close reaches ten, so the next launch shows the
        // rating prompt and clears hasToShowRating.
        put("closeSettings", 9);
        Robolectric.buildActivity(SettingsActivity.class).setup().pause().stop().destroy();
        MainActivity a = launch();
        AlertDialog dialog = dialogSaying(a.getString(R.string.rateTitle));
        assertFalse(prefs.getBoolean("hasToShowRating", true));
        // The positive button opens the app's market page, and the negative one a mailto with the
        // app name as subject. A later launch shows no new prompt.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.pelteria.hugeanalogclock", started());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " mailto:", mail.getAction() + " " + mail.getData());
        assertEquals(a.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        launch();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backClosesTheApp() {
        MainActivity a = launch();
        // A full back press, key down then up, finishes the screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
