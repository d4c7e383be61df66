/*
 * Shows a full-screen analog clock whose look is rebuilt from SharedPreferences. onCreate reads
 * first-run and trial state, turns off features whose trial has ended and binds the views.
 * onResume reapplies everything: background, font, colours, dial, hand sizes, burn-in shift and
 * night dimming, then starts a shared background thread. That thread posts AdsInitRunnable with
 * code 1 to the UI thread about once a second. updateClock, reached through refreshClock, restyles
 * text and moves the hands with short RotateAnimations from the previous angle to the new one, and
 * also handles the date, alarm display and scheduled night mode. Battery broadcasts go to
 * AutoKillReceiver, which draws the battery icon and can close the app below a set level;
 * handleTouch, exposed through handleRootTouch, opens shortcuts on a double tap and changes night
 * brightness on a vertical drag.
 */
package com.pelteria.hugeanalogclock;

import app.settings.AdsInitRunnable;
import app.settings.AutoKillExitListener;
import app.settings.BrightnessTouchListener;
import app.settings.CloseDialogListener;
import app.settings.ContactOrNightDialogListener;
import app.settings.DialogActionListener;
import app.settings.MainActivityClickListener;
import app.settings.MainActivityClickListener2;
import app.settings.MainActivityRunnable;
import app.settings.PlayStoreDialogListener;
import app.settings.PreferenceUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Calls must come in lifecycle order: onCreate loads prefs, screen sizes and view references, and
 * onResume, applyTextStyle and updateClock all dereference those fields. Most fields are public,
 * and this activity is passed into listener and runnable objects built with a reference to it.
 */
public class MainActivity extends Activity {
    public SensorManager sensorManager;
    public SensorEventListener lightSensorListener;
    /**
     * Date parts are rebuilt on every updateClock call from the formats chosen in onResume.
     * dateText keeps its last value when dateStyle is 0 or an unknown value.
     */
    public String dayName, dayOfMonth, monthName, monthNumber, dateText, yearText;
    public String hourText, minuteText, secondText;
    /**
     * hour comes from the "hh" pattern, so it runs 1 to 12; minute and second run 0 to 59. The
     * last* fields hold the previous tick's values and give the start angles of the next hand
     * animation. They start at 0, so the first tick sweeps the second hand from the zero-second
     * angle.
     */
    public int hour, lastHour, minute, lastMinute, second, lastSecond;
    /**
     * Set once in onCreate from Display.getSize. maxSide and minSide are the same in either
     * orientation and size the dial and hands in onResume. Comparing screenWidth with screenHeight
     * decides landscape.
     */
    public int screenWidth, screenHeight, maxSide, minSide;
    public Intent launchIntent;
    public MediaPlayer clickPlayer;
    public DateFormat defaultDateFormat;
    public float density, fontScale;
    /**
     * Alpha from 0 to 1, shared by every clock element through applyTextStyle. onResume, the
     * brightness drag in handleTouch and the light sensor listener all write it, and the next tick
     * picks it up.
     */
    public float dimAlpha;
    public String dateString;
    public String dateSeparator;
    /**
     * Index into colorPalette, read from the "color" preference. It tints the text, icons,
     * settings button and shortcut buttons.
     */
    public int colorIndex;
    public Configuration conf;

    /**
     * Static tint table indexed by the colour preferences. onResume overwrites entries 8 and 9
     * with the user's custom and typed colours, so their content depends on the most recent resume
     * of any instance. The hand colour preferences use indices 1 to 7 directly.
     */
    public static final String[] colorPalette = {"#888888", "#ff0000", "#00FF00", "#FFFF00", "#0000FF", "#FF00FF", "#FFFFFF", "#00BCD4", "#FFFFFF", "#FFFFFF"};
    public Typeface typeface;
    public SharedPreferences prefs;
    public ImageView hourHand, minuteHand, secondHand, prefButton, clockImage, galleryBackground, calendarButton, lightButton, alarmButton, floatingButton, nightButton;
    public TextView dateView, ampmView, alarmTextView, batteryText, digitalTimeView;
    public ImageView alarmImage, batteryIcon;
    public AlarmManager alarmManager;
    public AlarmManager.AlarmClockInfo nextAlarmClock;
    public LinearLayout alarmLayout;
    public RotateAnimation hourAnimation, minuteAnimation, secondAnimation;
    public RelativeLayout rootLayout, backgroundLayout;
    /**
     * Indexed by the "separatorDate" preference, so that value must stay within 0 to 2.
     */
    public final String[] dateSeparators = {"/", ".", " "};
    /**
     * Looked up as gmtZones[GMT + 12], so the "GMT" preference must lie between -12 and 12. For
     * example, a stored 0 selects index 12, the zero-offset entry.
     */
    public final String[] gmtZones = {"GMT+12:00", "GMT+11:00", "GMT+10:00", "GMT+9:00", "GMT+8:00", "GMT+7:00", "GMT+6:00", "GMT+5:00", "GMT+4:00", "GMT+3:00", "GMT+2:00", "GMT+1:00", "GMT+0:00", "GMT-1:00", "GMT-2:00", "GMT-3:00", "GMT-4:00", "GMT-5:00", "GMT-6:00", "GMT-7:00", "GMT-8:00", "GMT-9:00", "GMT-10:00", "GMT-11:00", "GMT-12:00"};
    public SimpleDateFormat hourFormat, minuteFormat, secondFormat, dayOfMonthFormat, monthNumberFormat, yearFormat, dayNameFormat, monthNameFormat, ampmFormat, digitalTimeFormat;
    /**
     * Fixed US-locale formats used by the night-mode schedule. The current time and the parsed
     * "H:mm" setting are compared as strings, so both must come out in the same digits whatever
     * the device locale.
     */
    @SuppressLint("SimpleDateFormat") public final SimpleDateFormat hourOnlyFormat = new SimpleDateFormat("HH", Locale.US);
    @SuppressLint("SimpleDateFormat") public final SimpleDateFormat minuteOnlyFormat = new SimpleDateFormat("mm", Locale.US);
    @SuppressLint("SimpleDateFormat") public final SimpleDateFormat secondOnlyFormat = new SimpleDateFormat("ss", Locale.US);
    @SuppressLint("SimpleDateFormat") public final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.US);
    public Date now;
    public AlertDialog alertDialog;
    /**
     * Time of the latest ACTION_DOWN that passed the shortcut gate. It is compared with the stored
     * "time_tap" value to detect a double tap.
     */
    public long lastTapTime;
    /**
     * shortcutsVisible tracks whether the shortcut cluster is on screen. hasFlash is refreshed on
     * each resume from the package manager.
     */
    public boolean settingsLaunchPending, shortcutsVisible, hasFlash;
    public static Camera camera = null;
    public CameraManager cameraManager;
    public String cameraId;


    /**
     * Static, so the reference survives activity recreation. onResume starts a new ticker only
     * when this is null or no longer alive, and onStop interrupts it.
     */
    public static Thread clockThread;



    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Must run before setContentView; the framework rejects window feature requests once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conf = this.getResources().getConfiguration();
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // This flag lives in preferences, so a true value left by an earlier run would block the
        // auto-kill dialog for good. Each launch therefore starts it at false.
        PreferenceUtils.savePreferenceBoolean(prefs, "autoKillDialogIsShowing", false);

        //primo run, setto il parametro 24h se attivo nelle impostazioni
        if (prefs.getBoolean("firstrun", true)) {

            // On the first launch only, the system 24-hour setting is copied into "format" and
            // "zeroH", which later pick the alarm-time pattern. After that the user's own choice
            // is kept.
            if (android.text.format.DateFormat.is24HourFormat(MainActivity.this)) {
                PreferenceUtils.savePreferenceBoolean(prefs, "format", true);
                prefs.edit().putBoolean("zeroH", true).apply();


            } else {
                PreferenceUtils.savePreferenceBoolean(prefs, "format", false);
                prefs.edit().putBoolean("zeroH", false).apply();
            }
            PreferenceUtils.savePreferenceBoolean(prefs, "firstrun", false);


        }

        ///////////////////////////un giorno
        handleExpiredFeature(R.string.setWidget, "widget_one_day", "purchase_widget_upgrade");
        // Each call checks one trial feature. Its key holds the trial end in epoch milliseconds,
        // and the purchase key marks a bought upgrade. A missing end time reads as 0, so a feature
        // never tried counts as ended, and its setting is switched off on every launch unless
        // purchased.
        handleExpiredFeature(R.string.burn, "burn_one_day", "purchase_burn_upgrade");
        handleExpiredFeature(R.string.removeAds, "removeAds_one_day", "purchase_ad_upgrade");
        handleExpiredFeature(R.string.battery, "battery_one_day", "purchase_battery_upgrade");
        handleExpiredFeature(R.string.night_control, "nightControls_one_day", "purchase_night_controls_upgrade");
        handleExpiredFeature(R.string.schedule_night_mode, "scheduleNightMode_one_day", "purchase_schedule_night_mode_upgrade");
        handleExpiredFeature(R.string.autoKill, "autoKill_one_day", "purchase_auto_kill_upgrade");
        handleExpiredFeature(R.string.shortcut, "shortcut_one_day", "purchase_shortcut_upgrade");


        // The no-argument Handler binds to the main looper here. AdsInitRunnable with code 0
        // therefore runs on the UI thread at least 100 ms later, after onCreate has returned.
        new Handler().postDelayed(new AdsInitRunnable(this, 0), 100);

        // Views exist only after this call, so every findViewById below depends on it.
        setContentView(R.layout.activity_main);

        //SEMPRE ON
        getWindow().addFlags(WindowManager.LayoutParams.
                FLAG_KEEP_SCREEN_ON);
        // On Android O and later the widget service is started as a foreground service, which the
        // service must then promote with startForeground within a short time.
        if (prefs.getBoolean("conditionWidget", false)) {
            Intent serviceIntent = new Intent(MainActivity.this, WidgetService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }
        // Usable display size, read only here in onCreate. Unlike the getRealSize call in
        // handleTouch, it may leave out the system bars.
        Display display = MainActivity.this.getWindowManager().getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        screenWidth = p.x;
        screenHeight = p.y;

        maxSide = Math.max(screenWidth, screenHeight);
        minSide = Math.min(screenWidth, screenHeight);

//allert dopo tot aperture o install round
        if (prefs.getBoolean("hasToShowRating", true) && prefs.getInt("closeSettings", 0) == 10) {
            // Shown once: only when the settings-close counter is exactly 10 and the rating flag
            // is still set. The flag is cleared right after the dialog is shown.
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.PreferencesTheme);
            builder.setTitle(getResources().getString(R.string.rateTitle));
            builder.setMessage(getResources().getString(R.string.rateMessage));
            builder.setNegativeButton(getResources().getString(R.string.writeMe), new ContactOrNightDialogListener(this, 0));
            builder.setPositiveButton(getResources().getString(R.string.rateMe), new DialogActionListener(this, 0));
            builder.create().show();
            PreferenceUtils.savePreferenceBoolean(prefs, "hasToShowRating", false);
        }

        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        /////////////////////INIZIALIZZAZIONI                                                                          ///////
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        density = Resources.getSystem().getDisplayMetrics().density;
        // Starts clickable. handleTouch sets it to false on every press and posts a runnable that
        // runs 5 seconds later.
        rootLayout = findViewById(R.id.allScreen);
        rootLayout.setClickable(true);
        hourHand = findViewById(R.id.hour);
        minuteHand = findViewById(R.id.minute);
        secondHand = findViewById(R.id.second);
        prefButton = findViewById(R.id.pref2);
        clockImage = findViewById(R.id.clock);
        clockImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        dateView = findViewById(R.id.date);
        ampmView = findViewById(R.id.ampmView);
        alarmTextView = findViewById(R.id.alarmSetShow);
        alarmImage = findViewById(R.id.alarmImage);
        alarmLayout = findViewById(R.id.alarmLayout);
        floatingButton = findViewById(R.id.floatingButton);
        nightButton = findViewById(R.id.nightTorta);
        calendarButton = findViewById(R.id.calendarTorta);
        lightButton = findViewById(R.id.lightTorta);
        alarmButton = findViewById(R.id.alarmTorta);
        batteryText = findViewById(R.id.batteryPercentage);
        backgroundLayout = findViewById(R.id.bigContainer);
        galleryBackground = findViewById(R.id.galleryBackground);
        digitalTimeView = findViewById(R.id.digital_time);

        // AlarmManager.getNextAlarmClock needs API 21, so the manager is fetched only on those
        // versions. Every later use sits behind the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager = (AlarmManager) MainActivity.this.getSystemService(Context.ALARM_SERVICE);
        }


        //PREFERENZE
        prefButton.setOnClickListener(new MainActivityClickListener(this, 0));

    }

    /**
     * Handles a touch on the root layout. A press can open the shortcut cluster and reveal the
     * settings button, and a vertical drag changes night brightness. It always returns true, so
     * the later events of the gesture keep arriving.
     */
    private boolean handleTouch(MotionEvent event) {
        Display display = MainActivity.this.getWindowManager().getDefaultDisplay();
        //durante il touch su schermo intero considero h
        Point pRaw = new Point();
        // The real height, including system bars, scales the drag distance, so a swipe across the
        // full screen height equals 100 brightness points.
        display.getRealSize(pRaw);
        int rawHeight = pRaw.y;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Shortcuts work while the trial end time is still in the future or the upgrade
                // has been bought.
                if (System.currentTimeMillis() <= prefs.getLong("shortcut_one_day", 0) || prefs.getBoolean("purchase_shortcut_upgrade", false)) {

                    //shortcuts
                    lastTapTime = System.currentTimeMillis();

                    //ogni volta levo sempre la visibility, poi se va in doppio tap rimetto a visibility
                    if (shortcutsVisible) {
                        // Any open cluster closes on every press. A second quick press then
                        // reopens it at the new touch point.
                        floatingButton.setVisibility(View.GONE);
                        nightButton.setVisibility(View.GONE);
                        calendarButton.setVisibility(View.GONE);
                        lightButton.setVisibility(View.GONE);
                        alarmButton.setVisibility(View.GONE);
                        shortcutsVisible = false;
                    }

                    // Double tap: the previous press time is kept in "time_tap", so two presses
                    // less than 300 ms apart show the cluster. The new press time is written only
                    // after this test, further below.
                    if (lastTapTime - prefs.getLong("time_tap", 0) < 300) {


                        // -1 for right-to-left layouts. It flips the horizontal offsets and the
                        // origin shift below.
                        int factor = conf.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? -1 : 1;


                        floatingButton.setVisibility(View.VISIBLE);
                        floatingButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_torta3));
                        shortcutsVisible = true;
                        nightButton.setVisibility(View.VISIBLE);
                        if (prefs.getBoolean("night", false)) {
                            nightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_sunny));
                        } else {
                            nightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_brightness_2_24));
                        }
                        calendarButton.setVisibility(View.VISIBLE);

                        // The light shortcut appears only when a camera flash exists. On API 21
                        // and later the first camera id is taken; if CameraAccessException is
                        // thrown, cameraId keeps its previous value.
                        if (hasFlash) {
                            lightButton.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                                try {
                                    cameraId = cameraManager.getCameraIdList()[0];
                                } catch (CameraAccessException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            System.out.println("non c'è la torcia");

                        }

                        alarmButton.setVisibility(View.VISIBLE);
                        // All five buttons take the current clock colour from the palette.
                        floatingButton.setColorFilter(Color.parseColor(colorPalette[colorIndex]));
                        nightButton.setColorFilter(Color.parseColor(colorPalette[colorIndex]));
                        calendarButton.setColorFilter(Color.parseColor(colorPalette[colorIndex]));
                        lightButton.setColorFilter(Color.parseColor(colorPalette[colorIndex]));
                        alarmButton.setColorFilter(Color.parseColor(colorPalette[colorIndex]));

                        // In left-to-right layouts factor is 1 and nothing is subtracted. In
                        // right-to-left layouts it is -1 and a full screenWidth is subtracted: a
                        // tap at x 900 on a 1080-px screen gives rawX -180.
                        int rawX = (int) event.getRawX() - (-factor + 1) * screenWidth / 2;
                        int rawY = (int) event.getRawY();

                        float mainButtonOffset = 75;
                        // The main button sits 75 dp up and back from the touch point. The four
                        // small ones surround a centre 32.5 dp up and back, each 40 dp from it. In
                        // left-to-right layouts night is to the right, calendar below, alarm to
                        // the left and light above.
                        floatingButton.setTranslationX(rawX - factor * mainButtonOffset * density);
                        floatingButton.setTranslationY(rawY - mainButtonOffset * density);
                        float clusterOffset = -32.5f;
                        float shortcutSpacing = 40;
                        nightButton.setTranslationX(rawX + factor * clusterOffset * density + shortcutSpacing * density);
                        nightButton.setTranslationY(rawY + clusterOffset * density);
                        calendarButton.setTranslationX(rawX + factor * clusterOffset * density);
                        calendarButton.setTranslationY(rawY + clusterOffset * density + shortcutSpacing * density);
                        alarmButton.setTranslationX(rawX + factor * clusterOffset * density - shortcutSpacing * density);
                        alarmButton.setTranslationY(rawY + clusterOffset * density);
                        lightButton.setTranslationX(rawX + factor * clusterOffset * density);
                        lightButton.setTranslationY(rawY + clusterOffset * density - shortcutSpacing * density);
                        // Raised so they draw above the large floating button and the other
                        // siblings.
                        nightButton.bringToFront();
                        calendarButton.bringToFront();
                        alarmButton.bringToFront();
                        lightButton.bringToFront();

                        // Listeners are set again on each double tap. Each button gets a listener
                        // built with this activity and its own code number.
                        alarmButton.setOnClickListener(new MainActivityClickListener(this, 1));
                        calendarButton.setOnClickListener(new MainActivityClickListener2(this, 0));
                        lightButton.setOnClickListener(new MainActivityClickListener(this, 2));
                        nightButton.setOnClickListener(new MainActivityClickListener2(this, 1));
                    }
                    // Saved after the comparison so the next press is measured against this one.
                    // Writing it first would make every gap zero.
                    prefs.edit().putLong("time_tap", lastTapTime).apply();
                }
                //posizione iniziale del tocco e luminosità notte
                touchStartY = event.getY();
                // Drag baseline: the press position and the night brightness at press time.
                // ACTION_MOVE adds the whole drag delta to this starting value, not to the running
                // value.
                startNightLum = prefs.getInt("notteLum", 35);
                // Reapplies the layout-stable full-screen flags on each press.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                //cambio visibilità pref
                if (prefs.getBoolean("pref", false)) {
                    // When "pref" hides the settings button, a press fades it back in. onResume
                    // hides it again.
                    if (prefButton.getVisibility() == View.INVISIBLE) {
                        Animation animFadeIn = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_in);
                        prefButton.startAnimation(animFadeIn);
                        prefButton.setVisibility(View.VISIBLE);
                    }
                }

                // Each press turns root clickability off and schedules MainActivityRunnable code 0
                // for 5 seconds later. Several presses queue several runnables.
                rootLayout.setClickable(false);
                new Handler().postDelayed(new MainActivityRunnable(this, 0), 5000);

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (prefs.getInt("nightControls", 0) == 1) {
                    if (prefs.getBoolean("night", false)) {
                        float currentY = event.getY();
                        // Upward drags raise the value. A 600-px upward move on a 2400-px screen
                        // gives (600 * 100) / 2400 = 25, so a start of 35 becomes 60.
                        int deltaY = (int) ((touchStartY - currentY) * 100 / rawHeight);
                        // The result is clamped to 15..100 before it is stored in "notteLum".
                        if (startNightLum + deltaY >= 15) {
                            if (startNightLum + deltaY <= 100) {
                                prefs.edit().putInt("notteLum", startNightLum + deltaY).apply();
                            } else {
                                prefs.edit().putInt("notteLum", 100).apply();
                            }
                        } else {
                            prefs.edit().putInt("notteLum", 15).apply();
                        }
                        // Read back from preferences so dimAlpha matches the clamped value. The
                        // background dims only when it is not the default one.
                        dimAlpha = (float) prefs.getInt("notteLum", 35) / 100;
                        if (prefs.getInt("colorBack", 0) != 0) {
                            backgroundLayout.setAlpha(dimAlpha);
                        }
                        // Queued on the UI thread with code 1, the same runnable the clock thread
                        // posts each second.
                        runOnUiThread(new AdsInitRunnable(this, 1));
                    }
                }

                break;
        }
        return true;
    }

    /**
     * Static bridge to the private handler. The handler's result is ignored, and the event is
     * always reported as consumed.
     */
    public static boolean handleRootTouch(MainActivity activity, View view, MotionEvent event) {
        activity.handleTouch(event);
        return true;
    }


    /**
     * Set on ACTION_DOWN and read on each ACTION_MOVE of the same gesture.
     */
    public float touchStartY;
    public int startNightLum;


    /**
     * Acts on one feature whose trial time is over and which was not bought. It may show the
     * end-of-trial dialog, then switches the feature's stored setting off. stringRes both fills
     * the message and picks which setting to reset, so a new feature needs a matching case here.
     */
    public final void handleExpiredFeature(int stringRes, String key, String purchaseKey) {
        if (System.currentTimeMillis() >= prefs.getLong(key, 0)
                && !prefs.getBoolean(purchaseKey, false)) {

            // The flag is cleared before the dialog is built, so the dialog appears once even
            // though this method runs on every launch.
            if (prefs.getBoolean(key + "_just_ended", false)) {
                prefs.edit().putBoolean(key + "_just_ended", false).apply();

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.PreferencesTheme);
                builder.setTitle(getResources().getString(R.string.end_try_title));

                // The feature name from stringRes is inserted into end_try_message through
                // String.format.
                String message = String.format(
                        getResources().getString(R.string.end_try_message),
                        getResources().getString(stringRes)
                );

                builder.setMessage(message);
                builder.setPositiveButton(getResources().getString(android.R.string.ok), null);
                builder.create().show();
            }

            // special cases
            if (stringRes == R.string.setWidget) {
                // The ClockWidget component is disabled with DONT_KILL_APP, which leaves the
                // running process alive.
                ComponentName provider = new ComponentName(
                        getApplicationContext(),
                        ClockWidget.class
                );
                getApplicationContext().getPackageManager()
                        .setComponentEnabledSetting(
                                provider,
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP
                        );
            }

            // The remaining cases reset the stored switches for burn-in shift, battery display,
            // night controls, night scheduling and auto-kill. They only change preferences, which
            // onResume reads later.
            if (stringRes == R.string.burn) {
                PreferenceUtils.savePreferenceBoolean(prefs, "burn", false);
            }

            if (stringRes == R.string.battery) {
                PreferenceUtils.savePreferenceBoolean(prefs, "battery", false);
            }

            if (stringRes == R.string.night_control) {
                PreferenceUtils.savePreferenceInt(
                        prefs,
                        "nightControls",
                        0
                );
            }

            if (stringRes == R.string.schedule_night_mode) {
                PreferenceUtils.savePreferenceBoolean(prefs, "scheduleNightMode", false);
            }

            if (stringRes == R.string.autoKill) {
                PreferenceUtils.savePreferenceInt(prefs, "autoKill", 0);
            }
        }
    }


    /**
     * Opens the system alarm list. If no activity handles ACTION_SHOW_ALARMS, startActivity
     * throws, and a dialog offers DialogActionListener code 2 or a cancel button.
     */
    public final void openAlarmSettings() {
        Intent alarmIntent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        try {
            startActivity(alarmIntent);
        } catch (Exception e) {
            System.out.println("non c'è un'app per l'allarme " + e);
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.PreferencesTheme);
            builder.setTitle(getResources().getString(android.R.string.dialog_alert_title));
            builder.setMessage(getResources().getString(R.string.no_alarm_system));
            builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogActionListener(this, 2));
            builder.setNegativeButton(getResources().getString(android.R.string.cancel), CloseDialogListener.INSTANCE);
            builder.create().show();
        }
    }


    /**
     * Static entry to the private per-tick update, for code outside this class.
     */
    public static void refreshClock(MainActivity activity) {
        activity.updateClock();
    }


    @Override
    public void onBackPressed() {
        // Closes every activity in this task, not just this one.
        MainActivity.this.finishAffinity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered only on some onResume paths. Unregistering a receiver that
        // was never registered throws IllegalArgumentException, which is caught here.
        try {
            unregisterReceiver(this.batteryReceiver);
        } catch (Exception e) {
            System.out.println("unregisterReceiver Main destroy " + e.getMessage());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Light sensor updates stop when the activity leaves the foreground. onResume registers a
        // new listener when it is still needed.
        sensorManager.unregisterListener(lightSensorListener);

    }

    @SuppressLint({"UseCompatLoadingForDrawables", "ClickableViewAccessibility"})
    @Override
    public void onResume() {
        // Every visual setting is reapplied here, so preferences changed while the activity was
        // paused take effect when it comes back.
        super.onResume();

        // recreate() only schedules a new instance; the rest of this method still runs on the
        // current one first.
        if (prefs.getBoolean("restartActivity", false)) {
            prefs.edit().putBoolean("restartActivity", false).apply();
            recreate();
        }

        // Immersive sticky mode hides the navigation bar and lets a swipe reveal it briefly.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        //cambio colore barra navigazione
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.alpha));
        }
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Real metrics include the system bars. This height and width are used only to pick the
        // gallery image orientation and the burn-in scale.
        display.getRealMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        //suoni
        if (prefs.getBoolean("isSound", false)) {
            // A new player is built on each resume and released in onStop. prepareAsync returns at
            // once, and updateClock starts the click on each tick.
            clickPlayer = new MediaPlayer();
            try {
                clickPlayer.setDataSource(this, Uri.parse("android.resource://com.pelteria.hugeanalogclock/raw/click2"));
                clickPlayer.prepareAsync();
            } catch (IOException e) {
                System.out.println("error resume prepare async " + e);
            }
        }

        //shortcuts
        floatingButton.setVisibility(View.GONE);
        // The cluster always starts hidden on resume; only a double tap shows it.
        nightButton.setVisibility(View.GONE);
        calendarButton.setVisibility(View.GONE);
        lightButton.setVisibility(View.GONE);
        alarmButton.setVisibility(View.GONE);
        shortcutsVisible = false;
        // Read on each resume. handleTouch shows the light shortcut only when this is true.
        hasFlash = MainActivity.this.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        // With "pref" on, the settings button starts invisible and appears on a touch.
        if (prefs.getBoolean("pref", false)) {
            prefButton.setVisibility(View.INVISIBLE);
        } else {
            prefButton.setVisibility(View.VISIBLE);
        }

        // All touches on the root layout go through a BrightnessTouchListener built with this
        // activity.
        rootLayout.setOnTouchListener(new BrightnessTouchListener(this));


        //battery: se l'utente sceglie di attivare la batteria, e se non ha già lo status, predo la percentuale e l'icona
        batteryIcon = findViewById(R.id.battery);
        // Battery text and icon appear only when the user wants them and the status bar is hidden.
        // The receiver is then registered for level changes and for plug and unplug.
        if (prefs.getBoolean("battery", false) && !prefs.getBoolean("status", false)) {
            batteryText.setVisibility(View.VISIBLE);
            batteryIcon.setVisibility(View.VISIBLE);
            registerReceiver(this.batteryReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registerReceiver(this.batteryReceiver,
                    new IntentFilter(Intent.ACTION_POWER_CONNECTED));
            registerReceiver(this.batteryReceiver,
                    new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
        } else {
            batteryText.setVisibility(View.GONE);
            batteryIcon.setVisibility(View.GONE);

            // Without the battery display, the same receiver is still registered whenever
            // auto-kill has a threshold, because it makes the shutdown decision.
            if (prefs.getInt("autoKill", 0) != 0) {
                registerReceiver(this.batteryReceiver,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                registerReceiver(this.batteryReceiver,
                        new IntentFilter(Intent.ACTION_POWER_CONNECTED));
                registerReceiver(this.batteryReceiver,
                        new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
            }
        }


        //font
        switch (prefs.getInt("font", 5)) {

            // The font choice sets both the typeface and fontScale, the multiplier applyTextStyle
            // uses for text and icon sizes. A value outside 0..9 matches no case and keeps
            // whatever typeface and fontScale were set before.
            case 0:
                typeface = Typeface.createFromAsset(getAssets(), "SFDigitalReadout-Medium.ttf");
                fontScale = .85f;
                break;
            case 1:
                typeface = Typeface.createFromAsset(getAssets(), "FUTRFW.TTF");
                fontScale = .35f;
                break;
            case 2:
                typeface = Typeface.createFromAsset(getAssets(), "monofonto.ttf");
                fontScale = .65f;
                break;
            case 3:
                typeface = Typeface.createFromAsset(getAssets(), "whitrabt.ttf");
                fontScale = .6f;
                break;
            case 4:
                typeface = Typeface.createFromAsset(getAssets(), "UbuntuMono-Regular.ttf");
                fontScale = .65f;
                break;
            case 5:
                typeface = Typeface.DEFAULT;
                fontScale = .6f;
                break;
            case 6:
                typeface = Typeface.createFromAsset(getAssets(), "B612Mono-Regular.ttf");
                fontScale = .52f;
                break;
            case 7:
                typeface = Typeface.createFromAsset(getAssets(), "CourierPrime-Regular.ttf");
                fontScale = .6f;
                break;
            case 8:
                typeface = Typeface.createFromAsset(getAssets(), "digital-7 (mono).ttf");
                fontScale = .7f;
                break;
            case 9:
                typeface = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
                fontScale = .6f;
                break;
        }

        //alpha,night control
        dimAlpha = 1f;
        // Night mode starts at 35 percent alpha; the night-controls block below may replace it.
        if (prefs.getBoolean("night", false)) {
            dimAlpha = 35 / 100f;
        }

        //SENSOR
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        //sfondo
        if (prefs.getInt("colorBack", 0) == 1) {
            // Custom background: the mask keeps only the RGB bits, so "#%06X" gives an opaque
            // colour. For example, Color.BLACK becomes "#000000".
            backgroundLayout.setBackgroundColor(Color.parseColor(String.format("#%06X", (0xFFFFFF & prefs.getInt("customColorBack", Color.BLACK)))));
            galleryBackground.setImageBitmap(null);
        } else if (prefs.getInt("colorBack", 0) == 0) {
            // The default background uses the theme's primary colour and clears any gallery image.
            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            galleryBackground.setImageBitmap(null);
        } else if (prefs.getInt("colorBack", 0) == 2) {
            // A typed hex code may be saved with or without its leading "#". The "#" is added when
            // missing so Color.parseColor accepts the code.
            if (prefs.getString("manualColorBack", "000000").contains("#")) {
                backgroundLayout.setBackgroundColor(Color.parseColor(prefs.getString("manualColorBack", "000000")));
            } else {
                backgroundLayout.setBackgroundColor(Color.parseColor("#" + prefs.getString("manualColorBack", "000000")));

            }
            galleryBackground.setImageBitmap(null);
        } else if (prefs.getInt("colorBack", 0) == 3) {
            // Gallery background: both orientations are decoded at a 500-px target, and the one
            // matching the current screen shape is shown. A file that cannot be decoded yields
            // null, which shows no image.
            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            Bitmap imageLand = decodeSampledBitmap(prefs.getString("backGalleryLand", ""), 500, 500);
            Bitmap imagePortrait = decodeSampledBitmap(prefs.getString("backGalleryPortrait", ""), 500, 500);

            float galleryScale = 1;
            // With burn-in shifting on, the image is enlarged by two 40-dp margins of the height:
            // scale = (height + 2 * 40dp) / height. A height of 2000 px at density 2.75 gives 2220
            // / 2000 = 1.11.
            if (prefs.getBoolean("burn", false)) {
                float burnMarginPx = density * 40;
                double a = height + 2 * burnMarginPx;
                double b = height;
                galleryScale = (float) (a / b);
            }
            if (width > height) {
                // A true "MaxSize" setting crops the image to fill the view; false fits the whole
                // image inside.
                if (prefs.getBoolean("galleryLandMaxSize", true)) {
                    galleryBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);

                } else {
                    galleryBackground.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                if (prefs.getBoolean("burn", false)) {
                    galleryBackground.setScaleX(galleryScale);
                    galleryBackground.setScaleY(galleryScale);
                }
                // Stored as 0..100 percent, so the default 50 gives alpha 0.5.
                galleryBackground.setAlpha((float) prefs.getInt("galleryLandAlpha", 50) / 100);
                galleryBackground.setImageBitmap(imageLand);


            } else {
                if (prefs.getBoolean("galleryPortraitMaxSize", true)) {
                    galleryBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);

                } else {
                    galleryBackground.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                if (prefs.getBoolean("burn", false)) {
                    galleryBackground.setScaleX(galleryScale);
                    galleryBackground.setScaleY(galleryScale);
                }
                galleryBackground.setAlpha((float) prefs.getInt("galleryPortraitAlpha", 50) / 100);

                galleryBackground.setImageBitmap(imagePortrait);

            }

        }

        //night controls
        if (prefs.getBoolean("night", false) && prefs.getInt("nightControls", 0) == 0) {
            // Modes 0 and 1 both use the stored night brightness; the default 35 gives 0.35. Mode
            // 1 also lets handleTouch change it by dragging.
            dimAlpha = (float) prefs.getInt("notteLum", 35) / 100;
        }
        if (prefs.getBoolean("night", false) && prefs.getInt("nightControls", 0) == 1) {
            dimAlpha = (float) prefs.getInt("notteLum", 35) / 100;
        }
        if (prefs.getInt("nightControls", 0) == 2) {
            if (prefs.getBoolean("night", false)) {
                // Mode 2 with night on drives dimAlpha from ambient light. The anonymous listener
                // is kept in lightSensorListener so onPause can unregister it.
                lightSensorListener = new SensorEventListener() {
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {

                    }

                    public void onSensorChanged(SensorEvent event) {
                        float lux = event.values[0];
                        // Lux maps to steps: 20 or less gives 0.2, up to 35 gives 0.35, up to 50
                        // gives 0.5, up to 80 gives 0.8, and above that 1. For example, 42 lux
                        // gives 0.5.
                        if (lux <= 20) {
                            dimAlpha = 0.2f;
                        } else if (lux <= 35) {
                            dimAlpha = 0.35f;
                        } else if (lux <= 50) {
                            dimAlpha = 0.5f;

                        } else if (lux <= 80) {
                            dimAlpha = 0.8f;

                        } else {
                            dimAlpha = 1f;
                        }
                        if (prefs.getInt("colorBack", 0) != 0) {
                            backgroundLayout.setAlpha(dimAlpha);
                        }
                    }

                };
                // SENSOR_DELAY_FASTEST delivers readings as often as the sensor allows. Each
                // reading writes only dimAlpha and the background alpha.
                sensorManager.registerListener(lightSensorListener, lightSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
        }
        if (prefs.getBoolean("night", false)) {
            // In night mode the default background (colorBack 0) stays fully opaque, while other
            // backgrounds dim with dimAlpha. With night off, the background alpha is left
            // unchanged here.
            if (prefs.getInt("colorBack", 0) != 0) {
                backgroundLayout.setAlpha(dimAlpha);
            } else {
                backgroundLayout.setAlpha(1f);
            }
        }

        //versioni old: lancette mdpi ridotte

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // API 22 and below use the "5" hand drawables, shown at 80 percent size.
            secondHand.setImageDrawable(getResources().getDrawable(R.drawable.second5));
            minuteHand.setImageDrawable(getResources().getDrawable(R.drawable.minute5));
            hourHand.setImageDrawable(getResources().getDrawable(R.drawable.hour5));
            secondHand.setScaleX(0.8f);
            secondHand.setScaleY(0.8f);
            minuteHand.setScaleX(0.8f);
            minuteHand.setScaleY(0.8f);
            hourHand.setScaleX(0.8f);
            hourHand.setScaleY(0.8f);
        }


        //hands and clock colors
        colorIndex = prefs.getInt("color", 0);

        // Index 8 takes the saved ARGB int as "#AARRGGBB". Index 9 takes the typed code, with "#"
        // added when absent. Both write into the static palette.
        if (colorIndex == 8) {
            colorPalette[8] = String.format("#%08X", prefs.getInt("customColor", Color.RED));
        }
        if (colorIndex == 9) {
            if (prefs.getString("manualColor", "000000").contains("#")) {
                colorPalette[9] = prefs.getString("manualColor", "000000");
            } else {
                colorPalette[9] = "#" + prefs.getString("manualColor", "000000");
            }
        }



        /////// ORE
        if (prefs.getInt("hourHand", 0) == 0) {
            // primo uso degli hands settati a default sulle icone
        } else if (prefs.getInt("hourHand", 0) < 8) {
            // Hand colour: 0 leaves the choice to the dial switch below, 1..7 take the palette
            // entry, 8 the saved custom int and 9 the typed code. MULTIPLY mode keeps black parts
            // black and turns white parts into the tint.
            hourHand.setColorFilter(Color.parseColor(colorPalette[prefs.getInt("hourHand", 0)]), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else if (prefs.getInt("hourHand", 0) == 8) {
            hourHand.setColorFilter(Color.parseColor(String.format("#%08X", prefs.getInt("hourHandCustom", Color.RED))), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else if (prefs.getInt("hourHand", 0) == 9) {
            if (prefs.getString("hourHandManual", "000000").contains("#")) {
                hourHand.setColorFilter(Color.parseColor(prefs.getString("hourHandManual", "000000")), android.graphics.PorterDuff.Mode.MULTIPLY);
            } else {
                hourHand.setColorFilter(Color.parseColor("#" + prefs.getString("hourHandManual", "000000")), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        }


        ///////////// MINUTI
        if (prefs.getInt("minuteHand", 0) == 0) {
            // primo uso degli hands settati a default sulle icone
        } else if (prefs.getInt("minuteHand", 0) < 8) {
            // Same rules as the hour hand, using the minuteHand keys.
            minuteHand.setColorFilter(Color.parseColor(colorPalette[prefs.getInt("minuteHand", 0)]), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else if (prefs.getInt("minuteHand", 0) == 8) {
            minuteHand.setColorFilter(Color.parseColor(String.format("#%08X", prefs.getInt("minuteHandCustom", Color.RED))), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else if (prefs.getInt("minuteHand", 0) == 9) {
            if (prefs.getString("minuteHandManual", "000000").contains("#")) {
                minuteHand.setColorFilter(Color.parseColor(prefs.getString("minuteHandManual", "000000")), android.graphics.PorterDuff.Mode.MULTIPLY);
            } else {
                minuteHand.setColorFilter(Color.parseColor("#" + prefs.getString("minuteHandManual", "000000")), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        }


        //////////SECONDI
        if (prefs.getInt("secondHand", 0) == 0) {
            // Unlike the other hands, a second-hand value of 0 means red. Dial 8 may override it
            // below.
            secondHand.setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.MULTIPLY);
        } else if (prefs.getInt("secondHand", 0) < 8) {
            secondHand.setColorFilter(Color.parseColor(colorPalette[prefs.getInt("secondHand", 0)]), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else if (prefs.getInt("secondHand", 0) == 8) {
            secondHand.setColorFilter(Color.parseColor(String.format("#%08X", prefs.getInt("secondHandCustom", Color.RED))), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else if (prefs.getInt("secondHand", 0) == 9) {
            if (prefs.getString("secondHandManual", "000000").contains("#")) {
                secondHand.setColorFilter(Color.parseColor(prefs.getString("secondHandManual", "000000")), android.graphics.PorterDuff.Mode.MULTIPLY);
            } else {
                secondHand.setColorFilter(Color.parseColor("#" + prefs.getString("secondHandManual", "000000")), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        }


//////////////OROLOGI
        switch (prefs.getInt("model", 4)) {
            case 0:
                // Each dial sets its face image and, only for hands left at 0, a matching default
                // colour. A "model" value outside 0..9 leaves the dial image as it was.
                clockImage.setVisibility(View.VISIBLE);
                clockImage.setImageDrawable(getResources().getDrawable(R.drawable.octagonbl2));

                if (prefs.getInt("hourHand", 0) == 0) {
                    hourHand.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

                }
                if (prefs.getInt("minuteHand", 0) == 0) {
                    minuteHand.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

                }

                break;
            case 1:
                clockImage.setVisibility(View.VISIBLE);
                clockImage.setImageDrawable(getResources().getDrawable(R.drawable.octagonwh2s));

                if (prefs.getInt("hourHand", 0) == 0) {
                    hourHand.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

                }
                if (prefs.getInt("minuteHand", 0) == 0) {
                    minuteHand.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

                }

                break;
            case 2:
                clockImage.setVisibility(View.VISIBLE);
                clockImage.setImageDrawable(getResources().getDrawable(R.drawable.sunrise));

                if (prefs.getInt("hourHand", 0) == 0) {
                    hourHand.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

                }
                if (prefs.getInt("minuteHand", 0) == 0) {
                    minuteHand.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

                }

                break;
            case 3:
                clockImage.setVisibility(View.VISIBLE);
                clockImage.setImageDrawable(getResources().getDrawable(R.drawable.roman));

                if (prefs.getInt("hourHand", 0) == 0) {
                    hourHand.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

                }
                if (prefs.getInt("minuteHand", 0) == 0) {
                    minuteHand.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

                }

                break;
            case 4:
                clockImage.setVisibility(View.VISIBLE);
                clockImage.setImageDrawable(getResources().getDrawable(R.drawable.clock4));

                if (prefs.getInt("hourHand", 0) == 0) {
                    hourHand.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

                }
                if (prefs.getInt("minuteHand", 0) == 0) {
                    minuteHand.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

                }

                break;
            case 5:
                clockImage.setVisibility(View.VISIBLE);
                clockImage.setImageDrawable(getResources().getDrawable(R.drawable.current));

                if (prefs.getInt("hourHand", 0) == 0) {
                    hourHand.setColorFilter(Color.parseColor("#21b6ff"), android.graphics.PorterDuff.Mode.MULTIPLY);

                }
                if (prefs.getInt("minuteHand", 0) == 0) {
                    minuteHand.setColorFilter(Color.parseColor("#21b6ff"), android.graphics.PorterDuff.Mode.MULTIPLY);

                }

                break;

            case 6:
                clockImage.setVisibility(View.VISIBLE);
                clockImage.setImageDrawable(getResources().getDrawable(R.drawable.flat));

                if (prefs.getInt("hourHand", 0) == 0) {
                    hourHand.setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.MULTIPLY);
                }
                if (prefs.getInt("minuteHand", 0) == 0) {
                    minuteHand.setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.MULTIPLY);
                }
                break;
            case 7:
                clockImage.setVisibility(View.VISIBLE);
                clockImage.setImageDrawable(getResources().getDrawable(R.drawable.octagon_nero));

                if (prefs.getInt("hourHand", 0) == 0) {
                    hourHand.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

                }
                if (prefs.getInt("minuteHand", 0) == 0) {
                    minuteHand.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

                }
                break;
            case 8:
                clockImage.setVisibility(View.VISIBLE);
                clockImage.setImageDrawable(getResources().getDrawable(R.drawable.vintage));

                if (prefs.getInt("hourHand", 0) == 0) {
                    hourHand.setColorFilter(Color.parseColor("#8f7a4d"), android.graphics.PorterDuff.Mode.MULTIPLY);

                }
                if (prefs.getInt("minuteHand", 0) == 0) {
                    minuteHand.setColorFilter(Color.parseColor("#8f7a4d"), android.graphics.PorterDuff.Mode.MULTIPLY);

                }
                if (prefs.getInt("secondHand", 0) == 0) {
                    secondHand.setColorFilter(Color.parseColor("#a78b63"), android.graphics.PorterDuff.Mode.MULTIPLY);

                }
                break;

            case 9:
                // Dial 9 hides the face and shows only the hands.
                clockImage.setImageDrawable(getResources().getDrawable(R.drawable.octagon_nero));
                clockImage.setVisibility(View.INVISIBLE);
                if (prefs.getInt("hourHand", 0) == 0) {
                    hourHand.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

                }
                if (prefs.getInt("minuteHand", 0) == 0) {
                    minuteHand.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
                }


                break;

        }

        ////////DATA COLOR e TEXT STYLE
        applyTextStyle();

        if (!prefs.getBoolean("status", false)) {
            // The status bar is hidden unless the "status" preference is on.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN); //nascondi statusbar
        } else {

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

//gestione dinamica della posizione in base all'allarme
        boolean isAlarmString;
        //controllo se c'è un'allarme
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // isAlarmString feeds the layout choice below. On API 21 and later it is true when an
            // alarm clock is pending and show_alarm is 0. Older versions test only whether the
            // system's formatted next-alarm string is non-empty.
            nextAlarmClock = alarmManager.getNextAlarmClock();
            isAlarmString = nextAlarmClock != null &&
                    prefs.getInt("show_alarm", 0) == 0;
        } else {
            if (Settings.System.getString(this.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED) != null) {
                isAlarmString = !Settings.System.
                        getString(this.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED).
                        equals("");
            } else {
                System.out.println("passo di qui isAlarmString");
                isAlarmString = false;
            }
        }
        // factor scales every hand size and offset. Dials 4 and 8 pick it from the screen ratio
        // and orientation; every other dial uses 0.8 at full dial scale.
        float factor = 0.8f;
        if (prefs.getInt("model", 4) == 4 || prefs.getInt("model", 4) == 8) {
            // minSide / maxSide: 1080 x 2340 gives 0.46, and 1600 x 2560 gives 0.625.
            double rapporto = (double) minSide / maxSide;
            if (rapporto <= 0.54) {
                if (screenWidth > screenHeight) {
                    clockImage.setScaleX(1f);
                    clockImage.setScaleY(1f);
                    // At a ratio of 0.54 or less, landscape uses 0.38 and portrait 0.6, with the
                    // dial at full scale whether or not the date shows.
                    factor = 0.38f;
                } else {
                    if (prefs.getBoolean("date", true)) { //data attiva
                        clockImage.setScaleX(1f);
                        clockImage.setScaleY(1f);
                        factor = 0.6f;
                    } else {
                        clockImage.setScaleX(1f);
                        clockImage.setScaleY(1f);
                        factor = 0.6f;
                    }
                }
            } else {
                if (rapporto <= 0.7) {
                    if (screenWidth > screenHeight) {
                        clockImage.setScaleX(1f);
                        clockImage.setScaleY(1f);
                        factor = 0.38f;
                    } else {

                        // Between 0.54 and 0.7 in portrait, a shown date or alarm shrinks the dial
                        // to 83 percent with factor 0.52; otherwise the dial is full size with
                        // 0.65. Landscape uses 0.38.
                        if (prefs.getBoolean("date", true) || isAlarmString) { //data attiva
                            clockImage.setScaleX(0.83f);
                            clockImage.setScaleY(0.83f);
                            factor = 0.52f;
                        } else {
                            clockImage.setScaleX(1f);
                            clockImage.setScaleY(1f);
                            factor = 0.65f;

                        }
                    }
                } else if (rapporto > 0.7) {
                    if (screenWidth > screenHeight) {
                        clockImage.setScaleX(1f);
                        clockImage.setScaleY(1f);
                        factor = 0.42f;
                    } else {

                        // Above 0.7 in portrait, the same choice gives 0.44 or 0.52; landscape
                        // uses 0.42.
                        if (prefs.getBoolean("date", true) || isAlarmString) { //data attiva
                            clockImage.setScaleX(0.83f);
                            clockImage.setScaleY(0.83f);
                            factor = 0.44f;
                        } else {
                            clockImage.setScaleX(1f);
                            clockImage.setScaleY(1f);
                            factor = 0.52f;

                        }
                    }
                } else {
                    factor = 1f;
                }
            }
        } else {
            factor = 0.8f;
            clockImage.setScaleX(1);
            clockImage.setScaleY(1);
        }


////////////// cerchio di misura dell'ora in base alle dimensioni dei lati
        clockImage.getLayoutParams().width = minSide;
        // The dial view spans minSide by maxSide in both orientations.
        clockImage.getLayoutParams().height = maxSide;

        // minSide / 5 is integer division before the factor is applied. With minSide 1080 and
        // factor 0.6, the hour hand is 216 * 0.6 = 129 px wide and 432 * 0.6 = 259 px tall.
        hourHand.getLayoutParams().width = (int) (minSide / 5 * factor);
        hourHand.getLayoutParams().height = (int) (minSide / 2.5 * factor);
        // Each hand is pushed down by a share of maxSide; for the hour hand that is a fifth, then
        // a quarter. For example, 2340 / 5 / 4 * 0.6 = 70.2 px.
        hourHand.setTranslationY(maxSide / 5f / 4f * factor);
        minuteHand.getLayoutParams().width = (int) (minSide / 4 * factor);
        minuteHand.getLayoutParams().height = (int) (minSide / 1.6 * factor);
        minuteHand.setTranslationY(maxSide / 4f / 4f * factor);

        /////data digitale
        defaultDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        // The day name carries its own " - " suffix, so date styles that start with it need no
        // separator after it. "EEEE" gives the full name, "EEE" the short one.
        if (prefs.getBoolean("dayExtendedDate", false)) {
            dayNameFormat = new SimpleDateFormat("EEEE - ", Locale.getDefault());
        } else {
            dayNameFormat = new SimpleDateFormat("EEE - ", Locale.getDefault());
        }
        // zeroDate pads the day and month to two digits.
        if (prefs.getBoolean("zeroDate", true)) {
            dayOfMonthFormat = new SimpleDateFormat("dd", Locale.getDefault());
            monthNumberFormat = new SimpleDateFormat("MM", Locale.getDefault());
        } else {
            dayOfMonthFormat = new SimpleDateFormat("d", Locale.getDefault());
            monthNumberFormat = new SimpleDateFormat("M", Locale.getDefault());
        }
        if (prefs.getBoolean("monthExtendedDate", false)) {
            monthNameFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
        } else {
            monthNameFormat = new SimpleDateFormat("MMM", Locale.getDefault());
        }

        yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

        // These formats use the device locale. The "a" marker feeds ampmView.
        ampmFormat = new SimpleDateFormat("a", Locale.getDefault());

        now = new Date();
        // 12-hour pattern, so hour runs 1..12 and the hand math places 12 at 360 + 180 degrees.
        hourFormat = new SimpleDateFormat("hh", Locale.getDefault());
        minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
        secondFormat = new SimpleDateFormat("ss", Locale.getDefault());

        hourText = hourFormat.format(now);
        minuteText = minuteFormat.format(now);
        secondText = secondFormat.format(now);


        //PADDING BURN IN
        if (prefs.getBoolean("burn", false)) {
            // Burn-in shift: the padding is 30 dp on the long side and 20 dp on the short side,
            // and the whole layout is moved to one of nine spots.
            float pX;
            float pY;
            if (screenWidth > screenHeight) {
                pX = density * 30;
                pY = density * 20;
            } else {
                pX = density * 20;
                pY = density * 30;
            }
            rootLayout.setPadding((int) pX, (int) pY, (int) pX, (int) pY);

            // The spot is minute % 9, taken when onResume runs; minute 23 gives 5.
            int burnCell = Integer.parseInt(minuteText) % 9;
            if (screenWidth > screenHeight) {
                // Landscape reads the 3 x 3 grid by rows: 0 top-left, 1 top, 2 top-right, 3 left,
                // 4 centre, so cell 5 is right-middle.
                switch (burnCell) {
                    case 0:
                        rootLayout.setTranslationX(-pX);
                        rootLayout.setTranslationY(-pY);
                        break;
                    case 1:
                        rootLayout.setTranslationX(0);
                        rootLayout.setTranslationY(-pY);

                        break;
                    case 2:
                        rootLayout.setTranslationX(pX);
                        rootLayout.setTranslationY(-pY);

                        break;
                    case 3:
                        rootLayout.setTranslationX(-pX);
                        rootLayout.setTranslationY(0);

                        break;
                    case 4:
                        rootLayout.setTranslationX(0);
                        rootLayout.setTranslationY(0);
                        break;
                    case 5:
                        rootLayout.setTranslationX(pX);
                        rootLayout.setTranslationY(0);
                        break;
                    case 6:
                        rootLayout.setTranslationX(-pX);
                        rootLayout.setTranslationY(pY);
                        break;
                    case 7:
                        rootLayout.setTranslationX(0);
                        rootLayout.setTranslationY(pY);
                        break;
                    case 8:
                        rootLayout.setTranslationX(pX);
                        rootLayout.setTranslationY(pY);
                        break;
                }


            } else {
                // Portrait reads the same grid by columns: 0 top-left, 1 left, 2 bottom-left, 3
                // top, 4 centre, so cell 5 is bottom-middle.
                switch (burnCell) {
                    case 0:
                        rootLayout.setTranslationX(-pX);
                        rootLayout.setTranslationY(-pY);
                        break;
                    case 1:
                        rootLayout.setTranslationX(-pX);
                        rootLayout.setTranslationY(0);

                        break;
                    case 2:
                        rootLayout.setTranslationX(-pX);
                        rootLayout.setTranslationY(pY);

                        break;
                    case 3:
                        rootLayout.setTranslationX(0);
                        rootLayout.setTranslationY(-pY);

                        break;
                    case 4:
                        rootLayout.setTranslationX(0);
                        rootLayout.setTranslationY(0);
                        break;
                    case 5:
                        rootLayout.setTranslationX(0);
                        rootLayout.setTranslationY(pY);
                        break;
                    case 6:
                        rootLayout.setTranslationX(pX);
                        rootLayout.setTranslationY(-pY);
                        break;
                    case 7:
                        rootLayout.setTranslationX(pX);
                        rootLayout.setTranslationY(0);
                        break;
                    case 8:
                        rootLayout.setTranslationX(pX);
                        rootLayout.setTranslationY(pY);
                        break;
                }
            }
        } else {
            // Without burn-in, the layout is recentred with only 4 dp of side padding.
            rootLayout.setTranslationX(0);
            rootLayout.setTranslationY(0);
            rootLayout.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        }

        hour = Integer.parseInt(hourText);
        minute = Integer.parseInt(minuteText);
        second = Integer.parseInt(secondText);
        // Hour angle = hour * 30 + 180, plus minute * 0.5. For 3:30 that is 90 + 180 + 15 = 285
        // degrees. Every hand angle in this class includes the extra 180.
        float hourOffsetAngle = hour * 360f / 12f + 180;
        float minuteOffsetAngle = minute * 360f / 12f / 60f;

        // Starting from 0 with a 10 ms duration and fillAfter, the hand snaps to the current time
        // and stays there until the first tick replaces the animation.
        hourAnimation = new RotateAnimation(0,
                hourOffsetAngle + minuteOffsetAngle,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // Minute angle = 180 + minute * 6 + second / 10. At 30 minutes 20 seconds that is 180 +
        // 180 + 2 = 362 degrees.
        minuteAnimation = new RotateAnimation(0,
                180 + minute * 360f / 60f + second / 10f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        hourAnimation.setDuration(10);
        hourAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        hourAnimation.setStartOffset(0);
        hourAnimation.setFillAfter(true);


        minuteAnimation.setDuration(0);
        minuteAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        minuteAnimation.setStartOffset(0);
        minuteAnimation.setFillAfter(true);
        hourHand.startAnimation(hourAnimation);
        minuteHand.startAnimation(minuteAnimation);


        //SECONDI:se attiva dimensiono la lancetta e setto l'animazione per lo scorrimento, altrimenti visibilità gone
        if (prefs.getBoolean("second", true)) {
            secondHand.setVisibility(View.VISIBLE);
            // The second hand is a third of minSide wide and minSide / 1.2 tall, scaled by the
            // same factor.
            secondHand.getLayoutParams().width = (int) (minSide / 3 * factor);
            secondHand.getLayoutParams().height = (int) (minSide / 1.2 * factor);
            secondHand.setTranslationY(maxSide / 3f / 4f * factor);

            // Second angle = 180 + second * 6, so 45 s gives 450 degrees.
            secondAnimation = new RotateAnimation(
                    0,
                    180 + second * 360f / 60f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            secondAnimation.setDuration(10);
            secondAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            secondAnimation.setStartOffset(0);
            secondAnimation.setFillAfter(true);
            secondHand.startAnimation(secondAnimation);
        } else {
            secondHand.setVisibility(View.GONE);
        }


        if (prefs.getBoolean("showAMPM", true)) {
            if (prefs.getBoolean("second", true)) {
                // Digital time pattern: "h:mm:ss a" style when AM/PM is shown, 24-hour "H:mm"
                // style otherwise. Seconds appear only when the second hand is enabled.
                digitalTimeFormat = new SimpleDateFormat("h:mm:ss a", Locale.getDefault());
            } else {
                digitalTimeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
            }
        } else {
            if (prefs.getBoolean("second", true)) {
                digitalTimeFormat = new SimpleDateFormat("H:mm:ss", Locale.getDefault());
            } else {
                digitalTimeFormat = new SimpleDateFormat("H:mm", Locale.getDefault());

            }
        }

        //avvio il thread che rinfresca l'ora
        if (clockThread == null) {
            // A new ticker starts only when none exists or the last one has ended; onStop ends it
            // by interrupting it.
            ClockTicker clock = new ClockTicker();
            clockThread = new Thread(clock);
            clockThread.start();
        } else if (!clockThread.isAlive()) {
            ClockTicker clock = new ClockTicker();
            clockThread = new Thread(clock);
            clockThread.start();
        }


    }

//thread clock


    public class ClockTicker implements Runnable {
        @Override
        public void run() {
            // The loop tests the static clockThread field, not the running thread. Each pass posts
            // AdsInitRunnable code 1 to the UI thread, so ticks come about once a second plus the
            // posting time.
            while (!clockThread.isInterrupted()) {
                runOnUiThread(new AdsInitRunnable(MainActivity.this, 1));

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Thread.sleep clears the interrupt flag when it throws, so the flag is set
                    // again here to end the loop.
                    clockThread.interrupt();
                    System.out.println("Error sleep " + e.getMessage());
                }
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // The player exists only if isSound was on at resume. release frees it, and the next
        // onResume builds a new one.
        if (prefs.getBoolean("isSound", false)) {
            if (clickPlayer != null) {
                clickPlayer.release();
            }
        }


        // Stops the ticker; onResume starts a fresh one.
        clockThread.interrupt();
    }

    /**
     * Applica al blocco orario colore, dimensione, trasparenza e font
     */
    public final void applyTextStyle() {
        // Runs on every tick as well as in onResume, so colour, alpha or font changes held in
        // fields show within a second.
        prefButton.setColorFilter(Color.parseColor(colorPalette[colorIndex]));
        prefButton.setAlpha(dimAlpha);
        alarmImage.setColorFilter(Color.parseColor(colorPalette[colorIndex]));
        alarmImage.setAlpha(dimAlpha);

        alarmTextView.setTextColor(Color.parseColor(colorPalette[colorIndex]));
        // Text size in pixels = 40 * density * fontScale. Density 2.75 and fontScale 0.6 give 66
        // px.
        alarmTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * density * fontScale);
        alarmTextView.setAlpha(dimAlpha);
        alarmTextView.setTypeface(typeface);


        dateView.setTextColor(Color.parseColor(colorPalette[colorIndex]));
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * density * fontScale);
        dateView.setAlpha(dimAlpha);
        dateView.setTypeface(typeface);

        digitalTimeView.setTextColor(Color.parseColor(colorPalette[colorIndex]));
        digitalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * density * fontScale);
        digitalTimeView.setAlpha(dimAlpha);
        digitalTimeView.setTypeface(typeface);

        ampmView.setTextColor(Color.parseColor(colorPalette[colorIndex]));
        ampmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * density * fontScale);
        ampmView.setAlpha(dimAlpha);
        ampmView.setTypeface(typeface);

        batteryIcon.setColorFilter(Color.parseColor(colorPalette[colorIndex]));
        batteryIcon.setAlpha(dimAlpha);
        // Icon side = 30 * density * fontScale, which is 49 px at density 2.75 and scale 0.6.
        batteryIcon.getLayoutParams().height = (int) (30 * density * fontScale);
        batteryIcon.getLayoutParams().width = (int) (30 * density * fontScale);


        batteryText.setTextColor(Color.parseColor(colorPalette[colorIndex]));
        batteryText.setAlpha(dimAlpha);
        batteryText.setTypeface(typeface);
        // The battery percentage uses a fixed 15 * density px size and ignores fontScale.
        batteryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15 * density);

        clockImage.setAlpha(dimAlpha);
        minuteHand.setAlpha(dimAlpha);
        hourHand.setAlpha(dimAlpha);
        // The second hand takes the alpha only when it is shown.
        if (prefs.getBoolean("second", true)) {
            secondHand.setAlpha(dimAlpha);
        }
    }

    /**
     * Aggiorna i parametri dinamici dell'app: data, ora, nightmode, allarmi automatici
     */

    private void updateClock() {
        // Refresh step reached through refreshClock. All the work sits inside one try, so a
        // failure skips the rest of this call without affecting later calls.
        try {
            applyTextStyle();


            /////////UPDATE DATE
            now = new Date();

            // Day and month names are reduced to one capital followed by lower case, so "MON - "
            // becomes "Mon - ".
            dayName = dayNameFormat.format(now);
            //prima lettera maiuscola
            dayName = dayName.substring(0, 1).toUpperCase() + dayName.substring(1).toLowerCase();

            dayOfMonth = dayOfMonthFormat.format(now);
            monthNumber = monthNumberFormat.format(now);
            monthName = monthNameFormat.format(now);

            //prima maiuscola
            monthName = monthName.substring(0, 1).toUpperCase() + monthName.substring(1).toLowerCase();

            yearText = yearFormat.format(now);

            // A separatorDate value outside 0..2 throws ArrayIndexOutOfBoundsException. The outer
            // catch takes it, which ends this call early.
            dateSeparator = dateSeparators[prefs.getInt("separatorDate", 0)];
            //bullet date
            if (prefs.getBoolean("date", true)) {
                dateView.setVisibility(View.VISIBLE);
                // Styles 1..7 build the text from the parts above. Style 0 is skipped here and
                // uses the locale's medium format below.
                switch (prefs.getInt("dateStyle", 0)) {
                    case 0:
                        break;
                    case 1:
                        // Style 1 is day, month, year; with separator "/" it takes the shape
                        // dd/MM/yyyy.
                        dateText = dayOfMonth + dateSeparator + monthNumber + dateSeparator + yearText;
                        break;
                    case 2:
                        dateText = monthNumber + dateSeparator + dayOfMonth + dateSeparator + yearText;
                        break;
                    case 3:
                        dateText = dayName + dayOfMonth + dateSeparator + monthNumber + dateSeparator + yearText;
                        break;
                    case 4:
                        dateText = dayName + monthNumber + dateSeparator + dayOfMonth + dateSeparator + yearText;
                        break;
                    case 5:
                        dateText = yearText + dateSeparator + monthNumber + dateSeparator + dayOfMonth;
                        break;
                    case 6:
                        dateText = dayName + dayOfMonth + dateSeparator + monthName + dateSeparator + yearText;
                        break;
                    case 7:
                        dateText = dayName + monthName + dateSeparator + dayOfMonth + dateSeparator + yearText;
                        break;

                }

                if (prefs.getInt("dateStyle", 0) == 0) {
                    dateString = defaultDateFormat.format(now);
                } else {
                    dateString = dateText;
                }
                dateView.setText(dateString);
                // Date Disable
            } else {

                dateView.setVisibility(View.GONE);
            }

            /////////////UPDATE ORA
            hourText = hourFormat.format(now);
            minuteText = minuteFormat.format(now);
            secondText = secondFormat.format(now);


            // Parsed from the formatted strings, so hour and minute follow any time zone set on
            // those formats.
            hour = Integer.parseInt(hourText);
            minute = Integer.parseInt(minuteText);
            second = Integer.parseInt(secondText);


            //minuti: se è uguale a zero (solo da 59 a 00), imposto l'animazione con altro offset per il problema del tragitto inverso

            if (lastMinute == 59 && minute == 0) {
                // When the minute wraps from 59 to 0, the hand animates from 179.9 to 180 degrees
                // whatever the seconds are.
                minuteAnimation = new RotateAnimation(180 - 0.1f,
                        180,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                // Each tick advances the minute hand 0.1 degree. At minute 15, second 30 it moves
                // from 272.9 to 273.0, and sixty ticks add the 6 degrees of one minute.
                minuteAnimation = new RotateAnimation(180 + minute * 360f / 60f + (second - 1) / 10f,
                        180 + minute * 360f / 60f + second / 10f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
            }

            //ore: se è uguale a zero (solo da 11 a 00), imposto l'animazione con altro offset per il problema del tragitto inverso
            if (lastHour == 11 && hour == 0) {
                // When the hour reads 0 right after 11, the animation runs from 179.5 to 180
                // degrees.
                hourAnimation = new RotateAnimation(180 + 0 * 360f / 12f + 0 * 360f / 60f / 60f - 0.5f,
                        180 + 0 * 360f / 12f + 0 * 360f / 60f / 60f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                // Hour angle = 180 + hour * 30 + minute * 0.5 + second / 120. Each tick starts
                // 1/120 degree earlier; 3:30:00 ends at 285.
                hourAnimation = new RotateAnimation(180 + hour * 360f / 12f + minute * 360f / 12f / 60f + (second - 1) / 10f / 12f,
                        180 + hour * 360f / 12f + minute * 360f / 12f / 60f + second / 10f / 12f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
            }


            // The hour animation runs 200 ms and the minute animation 100 ms, both well within the
            // one-second tick.
            hourAnimation.setDuration(200);
            hourAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            hourAnimation.setStartOffset(0);
            hourAnimation.setFillAfter(true);


            minuteAnimation.setDuration(100);
            minuteAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            minuteAnimation.setStartOffset(0);
            minuteAnimation.setFillAfter(true);

            hourHand.startAnimation(hourAnimation);
            minuteHand.startAnimation(minuteAnimation);
            // Stored after the animations so the next tick can detect the rollovers above.
            lastHour = Integer.parseInt(hourText);
            lastMinute = Integer.parseInt(minuteText);


            if (prefs.getBoolean("second", true)) {
                secondText = secondFormat.format(now);


                //secondi
                if (lastSecond == 59) {
                    // After second 59, the hand moves from 174 to 180 degrees, one 6-degree step,
                    // rather than from 534.
                    secondAnimation = new RotateAnimation(180 - 6,
                            180,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    // Otherwise it moves from the last second's angle to the current one; 12 to 13
                    // s goes from 252 to 258 degrees.
                    secondAnimation = new RotateAnimation(180 + lastSecond * 360f / 60f,
                            180 + second * 360f / 60f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);

                }
                // Smooth mode spans the whole second at constant speed; otherwise the hand makes
                // an eased 200 ms jump.
                if (prefs.getBoolean("smoothSecond", false)) {

                    secondAnimation.setDuration(1000);
                    secondAnimation.setInterpolator(new LinearInterpolator());
                } else {
                    secondAnimation.setDuration(200);
                    secondAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

                }
                secondAnimation.setStartOffset(0);
                secondAnimation.setFillAfter(true);
                secondHand.startAnimation(secondAnimation);

                lastSecond = Integer.parseInt(secondText);
            } else {
                secondHand.setVisibility(View.GONE);
            }

            // When the manual zone is enabled for the clock, it is set on the hour and minute
            // formats after this call has already formatted them, so it shows from the next tick.
            if (!prefs.getBoolean("GMTAuto", true)) {
                if (prefs.getBoolean("GMTtoClock", true)) {
                    hourFormat.setTimeZone(TimeZone.getTimeZone(gmtZones[prefs.getInt("GMT", 0) + 12]));
                    minuteFormat.setTimeZone(TimeZone.getTimeZone(gmtZones[prefs.getInt("GMT", 0) + 12]));
                } else {

                    hourFormat.setTimeZone(TimeZone.getDefault());
                    minuteFormat.setTimeZone(TimeZone.getDefault());
                }
            } else {
                hourFormat.setTimeZone(TimeZone.getDefault());
                minuteFormat.setTimeZone(TimeZone.getDefault());
            }

            //Night mode scheduler: prendo orario attivazione e disattivazione e confronto con orario corrente
            if (prefs.getBoolean("scheduleNightMode", false)) {
                // DAY_OF_WEEK runs 1..7, so there is one activation_ and one deactivation_ key per
                // weekday.
                Calendar calendar = Calendar.getInstance();
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                String currentHour;
                currentHour = hourOnlyFormat.format(now);
                String deactivationHour;
                // Stored times are "H:mm" strings, reformatted to two-digit hours to compare with
                // now. The switch fires when the hour and minute match and the second reads "00".
                deactivationHour = hourOnlyFormat.format(Objects.requireNonNull(hourMinuteFormat.parse(Objects.requireNonNull(prefs.getString("deactivation_" + dayOfWeek, "7:00")))));
                if (currentHour.equals(deactivationHour)) {
                    String currentMinute;
                    String deactivationMinute;
                    currentMinute = minuteOnlyFormat.format(now);
                    deactivationMinute = minuteOnlyFormat.format(Objects.requireNonNull(hourMinuteFormat.parse(Objects.requireNonNull(prefs.getString("deactivation_" + dayOfWeek, "7:00")))));

                    if (currentMinute.equals(deactivationMinute)) {

                        String currentSecond;
                        currentSecond = secondOnlyFormat.format(now);

                        if (currentSecond.equals("00")) {
                            // oneShot blocks a second switch within the same second. Any other
                            // second of the matching minute sets it back to true. Activation and
                            // deactivation share this flag.
                            if (prefs.getBoolean("oneShot", true)) {
                                prefs.edit().putBoolean("oneShot", false).apply();
                                prefs.edit().putBoolean("night", false).apply();
                                // Night mode is written to preferences, and MainActivityRunnable
                                // code 1 is posted one second later.
                                new Handler().postDelayed(new MainActivityRunnable(this, 1), 1000);

                            }
                        } else {
                            prefs.edit().putBoolean("oneShot", true).apply();
                        }


                    }
                }

                String hourNow;
                hourNow = hourOnlyFormat.format(now);
                String activationHour;
                // Activation mirrors deactivation, using the activation_ key with default "23:00";
                // it turns night on and posts AdsInitRunnable code 2.
                activationHour = hourOnlyFormat.format(Objects.requireNonNull(hourMinuteFormat.parse(Objects.requireNonNull(prefs.getString("activation_" + dayOfWeek, "23:00")))));
                if (hourNow.equals(activationHour)) {
                    String minuteNow;
                    String activationMinute;
                    minuteNow = minuteOnlyFormat.format(now);
                    activationMinute = minuteOnlyFormat.format(Objects.requireNonNull(hourMinuteFormat.parse(Objects.requireNonNull(prefs.getString("activation_" + dayOfWeek, "23:00")))));

                    if (minuteNow.equals(activationMinute)) {

                        String secondNow;
                        secondNow = secondOnlyFormat.format(now);

                        if (secondNow.equals("00")) {
                            if (prefs.getBoolean("oneShot", true)) {
                                prefs.edit().putBoolean("oneShot", false).apply();
                                prefs.edit().putBoolean("night", true).apply();
                                new Handler().postDelayed(new AdsInitRunnable(this, 2), 1000);


                            }
                        } else {
                            prefs.edit().putBoolean("oneShot", true).apply();
                        }


                    }
                }
            }

            //time digital
            if (prefs.getBoolean("digital_time", false)) {
                // Digital time replaces the AM/PM label. When digital time is off, the label
                // follows showAMPM.
                digitalTimeView.setVisibility(View.VISIBLE);

                digitalTimeView.setText(digitalTimeFormat.format(now));

                ampmView.setVisibility(View.GONE);

            } else {
                digitalTimeView.setVisibility(View.GONE);

                if (prefs.getBoolean("showAMPM", true)) {
                    ampmView.setVisibility(View.VISIBLE);
                    String ampm;
                    ampm = ampmFormat.format(now);
                    ampmView.setText(ampm);
                } else {
                    ampmView.setVisibility(View.GONE);
                }
            }
            //se android < lollipop leggo la stringa di sistema del prossimo allarme

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below API 21 the system's formatted next-alarm string is used. show_alarm 0
                // shows icon and text, 1 only the icon, and 2 hides both; each showing branch sets
                // a different click listener code.
                if (prefs.getInt("show_alarm", 0) == 0) {
                    // A null setting means no alarm, as in onResume.
                    String nextAlarmText = Settings.System.
                            getString(this.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);


                    if (nextAlarmText != null && !nextAlarmText.equals("")) {
                        alarmImage.setVisibility(View.VISIBLE);
                        alarmTextView.setVisibility(View.VISIBLE);
                        alarmTextView.setText(nextAlarmText);
                        alarmLayout.setOnClickListener(new MainActivityClickListener2(this, 2));

                    } else {
                        alarmTextView.setVisibility(View.GONE);
                        alarmImage.setVisibility(View.GONE);

                    }
                } else if (prefs.getInt("show_alarm", 0) == 1) {
                    String nextAlarmText = Settings.System.
                            getString(this.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);

                    if (nextAlarmText != null && !nextAlarmText.equals("")) {
                        alarmImage.setVisibility(View.VISIBLE);
                        alarmTextView.setVisibility(View.GONE);
                        alarmTextView.setText(nextAlarmText);
                        alarmLayout.setOnClickListener(new MainActivityClickListener(this, 4));

                    } else {
                        alarmTextView.setVisibility(View.GONE);
                        alarmImage.setVisibility(View.GONE);
                    }
                } else if (prefs.getInt("show_alarm", 0) == 2) {
                    alarmTextView.setVisibility(View.GONE);
                    alarmImage.setVisibility(View.GONE);
                }

            } else {
                //se android >= lollipop carico gli allarmi automatici
                nextAlarmClock = alarmManager.getNextAlarmClock();
                // On API 21 and later, any mode but 2 shows the icon and sets listener code 3
                // while an alarm clock is pending. Mode 2 or no alarm hides both views.
                if (nextAlarmClock != null && prefs.getInt("show_alarm", 0) != 2) {
                    alarmImage.setVisibility(View.VISIBLE);
                    alarmLayout.setOnClickListener(new MainActivityClickListener(this, 3));

                    if (prefs.getInt("show_alarm", 0) != 1) {
                        long alarm = nextAlarmClock.getTriggerTime();
                        Date c = new Date(alarm);
                        if (prefs.getBoolean("five", false)) {
                            // With "five" on, the shown time moves later by alarmOffset minutes
                            // when the alarm is at least that far off. With offset 5 and an alarm
                            // 10 minutes away, it shows 15 minutes from now; closer alarms show
                            // unchanged.
                            if (c.getTime() - now.getTime() >= prefs.getInt("alarmOffset", 5) * 60000L) {
                                alarm = alarm + prefs.getInt("alarmOffset", 5) * 60000L;
                                c = new Date(alarm);
                            } else {
                                c = new Date(alarm);
                            }
                        }

                        String pattern = "";
                        String hourPattern;
                        String ampmPattern = "";
                        // "format" selects 24-hour HH or H, otherwise 12-hour hh or h. "zeroH"
                        // chooses padded hours, and only 12-hour mode may add ":a".
                        if (prefs.getBoolean("format", false)) {
                            if (prefs.getBoolean("zeroH", true)) {
                                hourPattern = "HH:";
                            } else {
                                hourPattern = "H:";
                            }
                        } else {
                            if (prefs.getBoolean("zeroH", true)) {
                                hourPattern = "hh:";
                            } else {
                                hourPattern = "h:";
                            }
                            if (prefs.getBoolean("showAMPM", true)) {
                                ampmPattern = ":a";
                            }
                        }
                        try {
                            //differenza del tempo
                            long AlarmTimeMillis = c.getTime();
                            long currentTimeMillis = now.getTime();
                            double diff = (AlarmTimeMillis - currentTimeMillis);
                            // Alarms more than one day away get the short weekday name first, for
                            // example "EEE hh:mm:a" for one 30 hours off in padded 12-hour mode.
                            double diffDays = diff / 1000 / 60 / 60 / 24; //da ms a giorno

                            if (diffDays > 1) {
                                pattern = "EEE " + hourPattern + "mm" + ampmPattern;
                            } else {
                                pattern = hourPattern + "mm" + ampmPattern;
                            }
                            SimpleDateFormat alarmFormat = new SimpleDateFormat(pattern, Locale.getDefault());

                            // The alarm time follows the manual zone only when GMTtoAlarm is on;
                            // otherwise it uses the device zone.
                            if (!prefs.getBoolean("GMTAuto", true)) {
                                if (prefs.getBoolean("GMTtoAlarm", true)) {
                                    alarmFormat.setTimeZone(TimeZone.getTimeZone(gmtZones[prefs.getInt("GMT", 0) + 12]));
                                } else {
                                    alarmFormat.setTimeZone(TimeZone.getDefault());

                                }
                            } else {
                                alarmFormat.setTimeZone(TimeZone.getDefault());
                            }

                            // Only the first letter stays upper case, so AM/PM markers come out in
                            // lower case.
                            String alarmString = alarmFormat.format(c);
                            // First Letter to Upper-case
                            alarmString = alarmString.substring(0, 1).toUpperCase() + alarmString.substring(1).toLowerCase();
                            alarmTextView.setVisibility(View.VISIBLE);
                            alarmTextView.setText(alarmString);
                        } catch (Exception e) {
                            System.out.println("Error main run " + e.getMessage());
                            // A failure here returns from updateClock, so this call plays no click
                            // sound.
                            return;
                        }
                    } else {
                        alarmTextView.setVisibility(View.GONE);
                    }
                } else {

                    alarmImage.setVisibility(View.GONE);
                    alarmTextView.setVisibility(View.GONE);

                }
            }

            //suono del click
            try {
                // The click is started on each call. Any exception from start is caught here and
                // never reaches the outer catch.
                if (prefs.getBoolean("isSound", false)) {
                    clickPlayer.start();

                }
            } catch (Exception e) {
                System.out.println("Error main run " + e.getMessage());

            }

        } catch (Exception e) {
            System.out.println("Error main run " + e.getMessage());

        }

    }


    /**
     * Batteria: aggiorna icona e percentuale e gestisce l'auto kill
     */

    public final BroadcastReceiver batteryReceiver = new AutoKillReceiver();

    /**
     * Updates the battery icon and text and applies auto-kill. It is registered for
     * battery-changed, power-connected and power-disconnected broadcasts.
     */
    public class AutoKillReceiver extends BroadcastReceiver {
        public final MainActivity mainActivity = MainActivity.this;

        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void onReceive(Context context, Intent intent) {

            // With a null receiver, registerReceiver returns the last sticky
            // ACTION_BATTERY_CHANGED intent without registering anything.
            Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // The power connected and disconnected broadcasts registered with this receiver carry
            // no level, so theirs comes from the sticky intent; they read scale -1 below.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
            // The level goes into the "perc" format string unchanged.
            batteryText.setText(String.format(getResources().getString(R.string.perc), level));

            // The plug type comes from the sticky battery intent, not the received one, so power
            // broadcasts get it too.
            int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
            boolean wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;
            // USB, AC and wireless all count as charging.
            boolean isCharging = usbCharge || acCharge || wirelessCharge;
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            if (isCharging) {
                // Icon buckets are up to 25, 26-50, 51-75 and above 75, each with a charging and a
                // discharging variant.
                if (level <= 25) {
                    batteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_charging_20_black_24dp));

                } else if (25 < level && level <= 50) {
                    batteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_charging_50_black_24dp));

                } else if (50 < level && level <= 75) {
                    batteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_charging_80_black_24dp));
                } else {
                    batteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_charging_full_black_24dp));
                }
            } else {
                if (level <= 25) {
                    batteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_20_black_24dp));

                } else if (25 < level && level <= 50) {
                    batteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_50_black_24dp));

                } else if (50 < level && level <= 75) {
                    batteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_80_black_24dp));
                } else {
                    batteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.battery_vector));
                }
            }
            // Auto-kill handling runs only for broadcasts with a positive scale, that is, the
            // battery-changed ones.
            if (scale > 0) {
                // Auto-kill applies only when the threshold is above 0, the level is at or below
                // it and no charger is connected.
                if (prefs.getInt("autoKill", 0) > 0 && level <= prefs.getInt("autoKill", 0) && !isCharging) {
                    // The first low reading sets justClosedAutoKill and closes the task. A later
                    // low reading with that flag still set reaches the dialog branch below.
                    if (!prefs.getBoolean("justClosedAutoKill", false) && !prefs.getBoolean("autoKillDialogIsShowing", false)) {
                        PreferenceUtils.savePreferenceBoolean(prefs, "justClosedAutoKill", true);
                        MainActivity.this.finishAffinity();

                    } else if (!prefs.getBoolean("autoKillDialogIsShowing", false)) {

                        // Non-cancelable dialog: the positive button uses AutoKillExitListener and
                        // the negative one PlayStoreDialogListener, both given this receiver.
                        alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.PreferencesTheme).create();
                        alertDialog.setTitle(getResources().getString(android.R.string.dialog_alert_title));
                        alertDialog.setMessage(String.format(getResources().getString(R.string.just_killed), prefs.getInt("autoKill", 0)));
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.kill_app), new AutoKillExitListener(this));
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.turn_off_auto_kill), new PlayStoreDialogListener(this));
                        alertDialog.setCancelable(false);
                        // Shown only while the activity is not finishing. Showing it sets the
                        // dialog flag and clears justClosedAutoKill at once, so repeated
                        // broadcasts do not stack dialogs.
                        if (!MainActivity.this.isFinishing()) {
                            if (!prefs.getBoolean("autoKillDialogIsShowing", false)) {
                                PreferenceUtils.savePreferenceBoolean(prefs, "autoKillDialogIsShowing", true);
                                PreferenceUtils.savePreferenceBoolean(prefs, "justClosedAutoKill", false);
                                alertDialog.show();
                            }
                        }

                    }

                } else {
                    // Above the threshold or while charging, any dialog is dismissed and both
                    // flags are cleared, so the next drop starts again from the close step.
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    PreferenceUtils.savePreferenceBoolean(prefs, "justClosedAutoKill", false);
                    PreferenceUtils.savePreferenceBoolean(prefs, "autoKillDialogIsShowing", false);

                }

            }


        }
    }


    /**
     * Decodifica un'immagine ridotta (potenze di due) fino alle dimensioni richieste
     *
     * @param pathName   path nome
     * @param reqWidth   req larghezza
     * @param reqHeight  req altezza
     * @return bm bitmap
     */
    public static Bitmap decodeSampledBitmap(
            String pathName,
            int reqWidth,
            int reqHeight
    ) {

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // The first pass reads only width and height and allocates no pixel memory.
        bmOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(pathName, bmOptions);

        int photoWidth = bmOptions.outWidth;
        int photoHeight = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = 1;

        // The factor doubles while halving once more still meets both targets. 4000 x 3000 with
        // 500 x 500 goes 1, 2, 4 and stops because 3000 / 8 = 375 < 500, giving a 1000 x 750
        // bitmap. If reading the bounds fails, the sizes are -1 and the factor stays 1.
        while (photoWidth / scaleFactor / 2 >= reqWidth && photoHeight / scaleFactor / 2 >= reqHeight) {
            scaleFactor *= 2;
        }


        // Decode the image file into a Bitmap sized to fill the view
        bmOptions = new BitmapFactory.Options();
        // A fresh Options object, so inJustDecodeBounds is false and the real pixels are decoded.
        bmOptions.inSampleSize = scaleFactor;

        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(pathName, bmOptions);
    }
}
