/*
 * Runs a full-screen analog clock as an Android screensaver (DreamService) and redraws it about
 * once per second from shared preferences. onAttachedToWindow loads the layout, measures the
 * screen, builds the date and digital-time formats and registers the battery receiver.
 * onDreamingStarted then starts TickRunnable on a background thread; each tick posts updateDisplay
 * to the main thread through handler. updateDisplay rereads the preferences on every pass, so most
 * setting changes show within a tick, and it stores its own run time in the "cycle" preference,
 * which the tick thread subtracts from its next sleep. onDreamingStopped interrupts that thread
 * and unregisters the battery and light-sensor listeners.
 */
package com.pelteria.hugeanalogclock;

import app.settings.BrightnessTouchListener;
import app.settings.NightModeClickListener;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.service.dreams.DreamService;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class ClockSaver extends DreamService  {
    // variabili data
    public String dayOfWeekText;
    public String dayOfMonthText;
    public String monthNumberText;
    public String monthNameText;
    public String yearText;
    public String dateText;
    /**
     * Indexed by the "separatorDate" preference when the date text is assembled. A value outside
     * 0..2 throws inside updateDisplay, and its catch block then abandons the rest of that pass.
     */
    public final String[] dateSeparators = new String[]{"/", ".", " "};
    public String dateSeparator;


    // variabili orario
    public String hourText;
    public String minuteText;
    public String secondText;
    /**
     * These hold the values from the previous pass, so the next pass can see a wrap-around and
     * animate a short forward step instead of turning the hand backwards.
     */
    public int lastHourValue;
    public int lastMinuteValue;
    public int lastSecondValue;

    public TextView digitalTimeView;
    public TextView batteryPercentageView;
    public ImageView batteryView;
    public RelativeLayout allScreenLayout;

    /**
     * Alpha from 0 to 1 applied to the dial, hands, texts and icons. updateDisplay sets it from
     * the night preferences ("notteLum" / 100 at night, 1 by day). In light-sensor mode
     * LightSensorListener overwrites it between passes, and the next pass uses that value.
     */
    public float brightnessFactor;

    public ImageView hourHandView;
    public ImageView minuteHandView;
    public ImageView secondHandView;
    public ImageView clockView;
    public ImageView alarmImageView;
    public TextView dateView;
    public TextView ampmView;
    public ImageView nightSaverView;
    public ImageView galleryBackgroundView;
    public TextView alarmSetView;
    public RelativeLayout bigContainer;

    public RotateAnimation secondAnimation;
    public RotateAnimation minuteAnimation;
    public RotateAnimation hourAnimation;

    public Typeface typeface;
    /**
     * Instant of the current pass. The hands, date, AM/PM and alarm all read it, so they agree on
     * the same moment.
     */
    public Date now;

    public SimpleDateFormat dayNameFormat;
    public SimpleDateFormat ampmFormat;
    public SimpleDateFormat dayFormat;
    public SimpleDateFormat monthFormat;
    public SimpleDateFormat monthNameFormat;
    public SimpleDateFormat yearFormat;
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat minuteFormat;
    public SimpleDateFormat secondFormat;
    public SimpleDateFormat hourFormat;

    public float fontScale;
    public int hourValue;
    public int minuteValue;
    public int secondValue;
    public float density;
    /**
     * Started in onDreamingStarted and interrupted in onDreamingStopped. TickRunnable polls this
     * thread's interrupt flag to know when to stop.
     */
    public Thread tickThread;
    /**
     * Bound to the main looper, so the tick thread can hand each redraw to the UI thread, where
     * views may be changed.
     */
    public Handler handler;
    public int screenHeight;
    public int screenWidth;

    public SensorManager sensorManager;
    public SensorEventListener lightListener;
    public Sensor lightSensor;

    /**
     * Fixed-locale helpers for the night schedule. A stored "H:mm" text is parsed with
     * hourMinuteFormat, then reformatted through the hour-only and minute-only formats to get
     * integers: "7:00" gives 7 and 0. Locale.US keeps the digits ASCII, so Integer.parseInt
     * accepts them.
     */
    public final SimpleDateFormat hourOnlyFormat = new SimpleDateFormat("HH", Locale.US);
    public final SimpleDateFormat minuteOnlyFormat = new SimpleDateFormat("mm", Locale.US);
    public final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.US);

    public BatteryReceiver batteryReceiver;

    /**
     * Index is the "GMT" preference plus 12, so preference values -12..12 map onto the 25 entries.
     * For example, 0 selects index 12, "GMT+0:00", and 3 selects index 15, "GMT-3:00". Any other
     * value throws and aborts the pass.
     */
    public final String[] gmtZones = new String[]{
            "GMT+12:00",
            "GMT+11:00",
            "GMT+10:00",
            "GMT+9:00",
            "GMT+8:00",
            "GMT+7:00",
            "GMT+6:00",
            "GMT+5:00",
            "GMT+4:00",
            "GMT+3:00",
            "GMT+2:00",
            "GMT+1:00",
            "GMT+0:00",
            "GMT-1:00",
            "GMT-2:00",
            "GMT-3:00",
            "GMT-4:00",
            "GMT-5:00",
            "GMT-6:00",
            "GMT-7:00",
            "GMT-8:00",
            "GMT-9:00",
            "GMT-10:00",
            "GMT-11:00",
            "GMT-12:00"
    };

    public DateFormat localDateFormat;
    public String dateDisplayText;

    public AlarmManager alarmManager;
    public AlarmManager.AlarmClockInfo nextAlarmInfo;

    public int startNightLum;
    public float touchStartY;

    public SharedPreferences preferences;

    /**
     * Tint colors picked by the "color", "hourHand", "minuteHand" and "secondHand" preferences,
     * which are indexes into this array. The array is static, and slots 8 and 9 are rewritten
     * during passes from the custom and manual color preferences, so every ClockSaver instance
     * sees the last values written.
     */
    public static final String colorPalette [] = new String[]{
            "#888888",
            "#ff0000",
            "#00FF00",
            "#FFFF00",
            "#0000FF",
            "#FF00FF",
            "#FFFFFF",
            "#00BCD4",
            "#FF0000",
            "#FF0000"
    };


    /**
     * Prepares what updateDisplay reuses: preferences, layout, real screen size (getRealMetrics
     * includes the system bar areas), the date and digital-time formats, and the battery receiver.
     * The formats are built only here, so changes to their preferences take effect the next time
     * the dream is attached; updateDisplay rereads everything else on each pass.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        setContentView(R.layout.activity_saver);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;




        // dateStyle 0 later uses this locale's medium date. For the other formats, the extended
        // switches give full day or month names, and "zeroDate" pads day and month to two digits.
        // dayNameFormat carries a " - " suffix, so the styles that start with the weekday can
        // append the day number directly.
        localDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        dayNameFormat = preferences.getBoolean("dayExtendedDate", false) ? new SimpleDateFormat("EEEE - ", Locale.getDefault()) : new SimpleDateFormat("EEE - ", Locale.getDefault());
        dayFormat = preferences.getBoolean("zeroDate", true) ? new SimpleDateFormat("dd", Locale.getDefault()) : new SimpleDateFormat("d", Locale.getDefault());
        monthFormat = preferences.getBoolean("zeroDate", true) ? new SimpleDateFormat("MM", Locale.getDefault()) : new SimpleDateFormat("M", Locale.getDefault());
        monthNameFormat = preferences.getBoolean("monthExtendedDate", false) ? new SimpleDateFormat("MMMM", Locale.getDefault()) : new SimpleDateFormat("MMM", Locale.getDefault());
        yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        ampmFormat = new SimpleDateFormat("a", Locale.getDefault());
        // With "showAMPM" on, the digital time uses a 12-hour pattern ending in the marker; with
        // it off, a 24-hour one. "second" adds seconds, so both on give "h:mm:ss a".
        timeFormat = preferences.getBoolean("showAMPM", true) ? (preferences.getBoolean("second", true) ? new SimpleDateFormat("h:mm:ss a", Locale.getDefault()) : new SimpleDateFormat("h:mm a", Locale.getDefault())) : (preferences.getBoolean("second", true) ? new SimpleDateFormat("H:mm:ss", Locale.getDefault()) : new SimpleDateFormat("H:mm", Locale.getDefault()));

        // In interactive mode, touches reach the views instead of ending the dream. The brightness
        // touch listener and the night-mode click listener set in updateDisplay depend on this.
        setInteractive(true);
        setFullscreen(true);

        // Hides the status and navigation bars. Sticky immersive mode hides them again after a
        // swipe reveals them. The keep-screen-on flag holds the display awake while the dream
        // runs.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);



        // sistema del battery receiver
        batteryReceiver = new BatteryReceiver();
        // The receiver is registered only when the battery display is enabled. A failure is caught
        // and logged, so attaching still completes. ACTION_BATTERY_CHANGED is a sticky broadcast,
        // so the receiver gets the current level right after registering.
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryPercentageView = findViewById(R.id.batteryPercentage);
        batteryView = findViewById(R.id.battery);
        
        // setta la visibilità della battery view
        if (preferences.getBoolean("battery", false)) {
            batteryPercentageView.setVisibility(View.VISIBLE);
            batteryView.setVisibility(View.VISIBLE);
            try {
                registerReceiver(batteryReceiver, batteryFilter);
            } catch (Exception e) {
                System.out.println("registerReceiver(mBatInfoReceiver, batteryIntent); non chiamato");
            }
        } else {
            batteryPercentageView.setVisibility(View.GONE);
            batteryView.setVisibility(View.GONE);
        }


        // The light sensor is only looked up here; its listener is registered in updateDisplay
        // when night mode uses the sensor. getDefaultSensor returns null on devices that lack one.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);


    }


    /**
     * Resets "cycle" to 0, so the first sleep is a full 1000 ms. It creates the main-thread
     * handler before starting the tick thread, because that thread's first postUpdate call needs
     * handler to be set.
     */
    @Override
    public void onDreamingStarted() {
        super.onDreamingStarted();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setNavigationBarColor exists only from API 21, hence the version check.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }

        preferences.edit().putLong("cycle", 0).apply();
        tickThread = new Thread(new TickRunnable());
        handler = new Handler(Looper.getMainLooper());
        tickThread.start();
    }

    @Override
    public void onDreamingStopped() {
        // Interrupting ends TickRunnable's loop. The battery receiver may never have been
        // registered (battery display off, or registration failed), so unregistering sits in a try
        // and any exception is only logged.
        tickThread.interrupt();
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            System.out.println("ClockSaver onDreamingStopped unregisterReceiver non chiamato " + e);
        }
        sensorManager.unregisterListener(lightListener);
    }

    /**
     * Loops until tickThread is interrupted: it posts one redraw, then sleeps 1000 ms minus the
     * last redraw time stored in "cycle", so ticks stay close to one second apart. For example, a
     * redraw that took 120 ms gives an 880 ms sleep.
     */
    public class TickRunnable implements Runnable {
        @Override
        public void run() {
            while (!tickThread.isInterrupted()) {
                postUpdate();
                try {
                    Thread.sleep(1000 - preferences.getLong("cycle", 0));
                }
                catch (InterruptedException e) {
                    // Throwing InterruptedException clears the interrupt flag, so it is set again
                    // here; without that, the while test would keep looping after
                    // onDreamingStopped.
                    tickThread.interrupt();
                    {
                        System.out.println("Error sleep " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Called from the tick thread; it queues updateDisplay on the main looper because views can
     * only be changed there. Posts run one after another on that looper, so slow redraws line up
     * and never overlap.
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "ClickableViewAccessibility"})
    public final void postUpdate() {
        handler.post(new Runnable() {
            @Override
            public void run() {

                updateDisplay();

            }
        });
    }

    /**
     * Runs a redraw at once on the caller's thread instead of waiting for the next tick. The
     * caller must be on the main thread, since updateDisplay changes views.
     */
    public static void refreshDisplay(ClockSaver clockSaver) {
        clockSaver.updateDisplay();
    }

    /**
     * Rebuilds the whole screen from the current preferences on every call: night mode and
     * brightness, colors, background, fonts, dial model, hand sizes, burn-in shift, hand
     * rotations, date, AM/PM, digital time and next alarm. Any exception in these steps is caught
     * at the end and logged, which leaves the rest of that pass undone until the next tick.
     */
    private void updateDisplay() {

        Bitmap background;
        Bitmap backgroundLand;
        float scale = 1;

        long startTime;
        try {

            startTime = System.currentTimeMillis();

            hourHandView = findViewById(R.id.hour);
            minuteHandView = findViewById(R.id.minute);
            secondHandView = findViewById(R.id.second);
            clockView = findViewById(R.id.clock);
            dateView = findViewById(R.id.date);
            ampmView = findViewById(R.id.ampmView);
            alarmSetView = findViewById(R.id.alarmSetShow);
            alarmImageView = findViewById(R.id.alarmImage);
            nightSaverView = findViewById(R.id.nightSaver);
            bigContainer = findViewById(R.id.bigContainer);
            galleryBackgroundView = findViewById(R.id.galleryBackground);
            digitalTimeView = findViewById(R.id.digital_time);
            allScreenLayout = findViewById(R.id.allScreen);
            batteryPercentageView = findViewById(R.id.batteryPercentage);
            batteryView = findViewById(R.id.battery);

            // On API 22 and below, alternate hand drawables are used and each hand is shrunk to
            // 80%.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                secondHandView.setImageDrawable(getResources().getDrawable(R.drawable.second5 ));
                minuteHandView.setImageDrawable(getResources().getDrawable(R.drawable.minute5 ));
                hourHandView.setImageDrawable(getResources().getDrawable(R.drawable.hour5 ));
                secondHandView.setScaleX(0.8f);
                secondHandView.setScaleY(0.8f);
                minuteHandView.setScaleX(0.8f);
                minuteHandView.setScaleY(0.8f);
                hourHandView.setScaleX(0.8f);
                hourHandView.setScaleY(0.8f);
            }

            // programma la modalità notte
            if (preferences.getBoolean("scheduleNightMode", false)) {

                // t is seconds since midnight. start is this day's "deactivation_<day>" time
                // (default 7:00, 25200 s) and end is "activation_<day>" (default 23:00, 82800 s),
                // with DAY_OF_WEEK running 1..7 from Sunday. If a stored time cannot be parsed,
                // that bound stays 0.
                Calendar calendar = Calendar.getInstance();
                int t = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
                int day = calendar.get(Calendar.DAY_OF_WEEK);

                int start = 0;
                try {
                    start = Integer.parseInt(hourOnlyFormat.format(Objects.requireNonNull(hourMinuteFormat.parse(preferences.getString("deactivation_" + day, "7:00"))))) * 3600
                            + Integer.parseInt(minuteOnlyFormat.format(Objects.requireNonNull(hourMinuteFormat.parse(preferences.getString("deactivation_" + day, "7:00"))))) * 60;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                int end = 0;
                try {
                    end = Integer.parseInt(hourOnlyFormat.format(Objects.requireNonNull(hourMinuteFormat.parse(preferences.getString("activation_" + day, "23:00"))))) * 3600
                            + (Integer.parseInt(minuteOnlyFormat.format(Objects.requireNonNull(hourMinuteFormat.parse(preferences.getString("activation_" + day, "23:00"))))) * 60);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // Decides whether now falls inside the night window. Past both bounds, it is night
                // when start <= end: the defaults at 23:30 (84600 s) give night. Past start only,
                // it is day, as at 12:00. Past end only, it is night, as with deactivation 8:00
                // and activation 1:00 at 3:00. Before both bounds, the branch below decides.
                if (t > start && t > end) {
                    if (start <= end) {
                        preferences.edit().putBoolean("nightSaver", true).apply();
                    } else {
                        preferences.edit().putBoolean("nightSaver", false).apply();
                    }
                } else if (t > start) {
                    preferences.edit().putBoolean("nightSaver", false).apply();
                } else if (t > end) {
                    preferences.edit().putBoolean("nightSaver", true).apply();
                } else {

                    // giorno precedente, da domenica (1) si torna a sabato (7)
                    if (day > Calendar.SUNDAY) {
                        day --;
                    } else {
                        day = Calendar.SATURDAY;
                    }

                    // Before both of this day's bounds, that day cannot say whether the previous
                    // night's window is still open. The previous day's bounds are read instead,
                    // and night is chosen when start <= end; with the defaults, 2:00 gives night.
                    try {
                        start = Integer.parseInt(hourOnlyFormat.format(Objects.requireNonNull(hourMinuteFormat.parse(preferences.getString("deactivation_" + day, "7:00"))))) * 3600
                                + Integer.parseInt(minuteOnlyFormat.format(Objects.requireNonNull(hourMinuteFormat.parse(preferences.getString("deactivation_" + day, "7:00"))))) * 60;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    try {
                        end = Integer.parseInt(hourOnlyFormat.format(Objects.requireNonNull(hourMinuteFormat.parse(preferences.getString("activation_" + day, "23:00"))))) * 3600
                                + (Integer.parseInt(minuteOnlyFormat.format(Objects.requireNonNull(hourMinuteFormat.parse(preferences.getString("activation_" + day, "23:00"))))) * 60);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (start <= end) {
                        preferences.edit().putBoolean("nightSaver", true).apply();
                    } else {
                        preferences.edit().putBoolean("nightSaver", false).apply();
                    }

                }





            }
            
            // Night control mode 0 uses a fixed dim brightness from the "notteLum" percent
            // (default 35, giving 0.35). Mode 1 below uses the same value and also installs a
            // touch listener on the whole screen; in every other case that listener is removed, so
            // a mode change takes effect on the next pass.
            if (preferences.getBoolean("nightSaver", false) && preferences.getInt("nightControls", 0) == 0) {
                brightnessFactor = (float) preferences.getInt("notteLum", 35) / 100;

                nightSaverView.setImageDrawable(getResources().getDrawable(R.drawable.moon2));
            }

            if (preferences.getBoolean("nightSaver", false) && preferences.getInt("nightControls", 0) == 1) {
                brightnessFactor = (float) preferences.getInt("notteLum", 35) / 100;

                nightSaverView.setImageDrawable(getResources().getDrawable(R.drawable.moon2));
                allScreenLayout.setOnTouchListener(new BrightnessTouchListener(ClockSaver.this));
            } else {
                allScreenLayout.setOnTouchListener(null);
            }

            // Mode 2 leaves brightness to the light sensor. The old listener is unregistered
            // before a new one is registered on each night pass, so repeated passes do not stack
            // listeners; by day the listener is only unregistered. This block does not set
            // brightnessFactor; LightSensorListener does.
            if (preferences.getInt("nightControls", 0) == 2) {
                if (preferences.getBoolean("nightSaver", false)) {
                    sensorManager.unregisterListener(lightListener);
                    lightListener = new LightSensorListener(ClockSaver.this);
                    sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_FASTEST);
                } else {
                    sensorManager.unregisterListener(lightListener);
                }

                nightSaverView.setImageDrawable(getResources().getDrawable(R.drawable.moon2));
            }
            
            // By day everything is at full brightness. This overrides any value a night branch or
            // the sensor set earlier.
            if (!preferences.getBoolean("nightSaver", false)) {
                brightnessFactor = 1;
                nightSaverView.setImageDrawable(getResources().getDrawable(R.drawable.sun2));
            }

            // A new click listener is attached on each pass. The moon or sun icon chosen above
            // shows the current mode.
            nightSaverView.setOnClickListener(new NightModeClickListener(ClockSaver.this));

            int color = preferences.getInt("color", 0);

            // colore personalizzato nella matrice dei colori
            if (color == 8) {
                // The int is written as eight hex digits including alpha: Color.RED, 0xFFFF0000,
                // becomes "#FFFF0000", which Color.parseColor reads back as ARGB.
                colorPalette[8] = String.format("#%08X", preferences.getInt("customColor", Color.RED));
            }

            // colore manuale nella matrice dei colori
            if (color == 9) {
                // The typed hex text gets a leading '#' when it lacks one, so "00FF00" becomes
                // "#00FF00". Text that parseColor cannot read throws later and ends the pass.
                if (preferences.getString("manualColor", "000000").contains("#")) {
                    colorPalette[9] = preferences.getString("manualColor", "000000");
                } else {
                    colorPalette[9] = "#"+preferences.getString("manualColor", "000000");
                }


            }

            // Background mode 1 masks off the alpha byte before formatting six hex digits, so the
            // color is drawn opaque: 0x80123456 becomes "#123456". Modes 0 and 2 use the primary
            // color or the typed hex text. All three clear any gallery image.
            if (preferences.getInt("colorBack", 0) == 1) {
                bigContainer.setBackgroundColor(Color.parseColor(String.format("#%06X", (preferences.getInt("customColorBack", Color.BLACK) & 0xffffff))));
                galleryBackgroundView.setImageBitmap(null);
            } else {
                if (preferences.getInt("colorBack", 0) == (0)) {
                    bigContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    galleryBackgroundView.setImageBitmap(null);
                } else if (preferences.getInt("colorBack", 0) == (2)) {
                    if (preferences.getString("manualColorBack", "000000").contains("#")) {
                        bigContainer.setBackgroundColor(Color.parseColor(preferences.getString("manualColorBack", "000000")));
                    } else {
                        bigContainer.setBackgroundColor(Color.parseColor("#"+preferences.getString("manualColorBack", "000000")));
                    }
                    galleryBackgroundView.setImageBitmap(null);
                } else if (preferences.getInt("colorBack", 0) == (3)) {
                    // Mode 3 shows user images decoded from stored file paths and picks the
                    // landscape or portrait one by comparing width and height. The "MaxSize"
                    // options choose CENTER_CROP over FIT_CENTER, and the alpha preferences are
                    // percentages (default 50, giving 0.5). decodeFile returns null when the file
                    // cannot be read, which leaves the view without an image.
                    bigContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    backgroundLand = BitmapFactory.decodeFile(preferences.getString("backGalleryLand", ""));
                    background = BitmapFactory.decodeFile(preferences.getString("backGalleryPortrait", ""));

                    if (preferences.getBoolean("burn", false)) {
                        // With burn-in protection on, the image is scaled by the screen height
                        // plus twice a 40 dp frame, over the height. At density 2 and height 1920,
                        // the frame is 160 and the scale 2080/1920, about 1.083.
                        double frame = (density * 40) * 2;
                        double h = screenHeight;
                        scale = (float) (frame + h) / screenHeight;
                    }

                    if (screenWidth>screenHeight) {
                        if (preferences.getBoolean("galleryLandMaxSize", true)) {
                            galleryBackgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            galleryBackgroundView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }

                        if (preferences.getBoolean("burn", false)) {
                            galleryBackgroundView.setScaleX(scale);
                            galleryBackgroundView.setScaleY(scale);
                        }


                        galleryBackgroundView.setAlpha(preferences.getInt("galleryLandAlpha",50) / 100F);
                        galleryBackgroundView.setImageBitmap(backgroundLand);

                    } else {
                        if (preferences.getBoolean("galleryPortraitMaxSize", true)) {
                            galleryBackgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            galleryBackgroundView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }

                        if (preferences.getBoolean("burn", false)) {
                            galleryBackgroundView.setScaleX(scale);
                            galleryBackgroundView.setScaleY(scale);
                        }

                        galleryBackgroundView.setAlpha(preferences.getInt("galleryPortraitAlpha", 50) / 100F);
                        galleryBackgroundView.setImageBitmap(background);
                    }


                }
            }


            // Pixels per dp, used below for every text, icon and burn-in size.
            density = Resources.getSystem().getDisplayMetrics().density;

            // Only non-default backgrounds are dimmed; the default one stays fully opaque.
            if (preferences.getInt("colorBack", 0) != 0) {
                bigContainer.setAlpha(brightnessFactor);
            } else {
                bigContainer.setAlpha(1f);
            }

            if (preferences.getBoolean("battery", false)) {
                batteryPercentageView.setVisibility(View.VISIBLE);
                batteryView.setVisibility(View.VISIBLE);
            } else {
                batteryPercentageView.setVisibility(View.GONE);
                batteryView.setVisibility(View.GONE);
            }

            // Each font case picks a typeface from assets and a size factor. Text sizes are 40 *
            // density * fontScale px (25 for the battery text): density 3 and fontScale 0.6 give
            // 72 px. A value outside 0..9 keeps the typeface and factor from an earlier pass.
            switch (preferences.getInt("font", 5)) {
                case 0:
                    typeface = Typeface.createFromAsset(getAssets(), "SFDigitalReadout-Medium.ttf");
                    fontScale = 0.85f;
                    break;
                case 1:
                    typeface = Typeface.createFromAsset(getAssets(), "FUTRFW.TTF");
                    fontScale = 0.35f;
                    break;
                case 2:
                    typeface = Typeface.createFromAsset(getAssets(), "monofonto.ttf");
                    fontScale = 0.65f;
                    break;
                case 3:
                    typeface = Typeface.createFromAsset(getAssets(), "whitrabt.ttf");
                    fontScale = 0.6f;
                    break;
                case 4:
                    typeface = Typeface.createFromAsset(getAssets(), "UbuntuMono-Regular.ttf");
                    fontScale = 0.65f;
                    break;
                case 5:
                    typeface = Typeface.DEFAULT;
                    fontScale = 0.6f;
                    break;
                case 6:
                    typeface = Typeface.createFromAsset(getAssets(), "B612Mono-Regular.ttf");
                    fontScale = 0.52f;
                    break;
                case 7:
                    typeface = Typeface.createFromAsset(getAssets(), "CourierPrime-Regular.ttf");
                    fontScale = 0.6f;
                    break;
                case 8:
                    typeface = Typeface.createFromAsset(getAssets(), "digital-7 (mono).ttf");
                    fontScale = 0.7f;
                    break;
                case 9:
                    typeface = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
                    fontScale = 0.6f;
                    break;
            }

            
            // colorPalette[color] tints every icon and text below. A "color" value outside 0..9
            // throws here and skips the remaining steps of the pass.
            nightSaverView.setColorFilter(Color.parseColor(colorPalette[color]));
            nightSaverView.setAlpha(brightnessFactor);

            alarmImageView.setColorFilter(Color.parseColor(colorPalette[color]));
            alarmImageView.setAlpha(brightnessFactor);

            alarmSetView.setTextColor(Color.parseColor(colorPalette[color]));
            alarmSetView.setTextSize(TypedValue.COMPLEX_UNIT_PX,40*density*fontScale);
            alarmSetView.setAlpha(brightnessFactor);
            alarmSetView.setTypeface(typeface);

            dateView.setTextColor(Color.parseColor(colorPalette[color]));
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX,40*density*fontScale);
            dateView.setAlpha(brightnessFactor);
            dateView.setTypeface(typeface);

            digitalTimeView.setTextColor(Color.parseColor(colorPalette[color]));
            digitalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,40*density*fontScale);
            digitalTimeView.setAlpha(brightnessFactor);
            digitalTimeView.setTypeface(typeface);

            ampmView.setTextColor(Color.parseColor(colorPalette[color]));
            ampmView.setTextSize(TypedValue.COMPLEX_UNIT_PX,40*density*fontScale);
            ampmView.setAlpha(brightnessFactor);
            ampmView.setTypeface(typeface);

            batteryPercentageView.setTypeface(typeface);
            batteryPercentageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,25*density*fontScale);
            batteryView.setColorFilter(Color.parseColor(colorPalette[color]));
            batteryView.setAlpha(brightnessFactor);
            batteryPercentageView.setTextColor(Color.parseColor(colorPalette[color]));
            batteryPercentageView.setAlpha(brightnessFactor);

            // The battery icon is sized the same way, 30 * density * fontScale px square: 54 px at
            // density 3 and 0.6.
            batteryView.getLayoutParams().height = (int) (30 * density * fontScale);
            batteryView.getLayoutParams().width = (int) (30 * density * fontScale);


            // Hand colors: 1..7 index the palette, 8 uses the custom color int and 9 the typed hex
            // text. MULTIPLY multiplies the drawable's own colors by the tint. Value 0 is not
            // tinted here; the dial-model switch below gives it that model's default tint. Values
            // above 9 leave the previous filter in place.
            int hourHand = preferences.getInt("hourHand", 0);

            if (hourHand == 0 || hourHand >= 8) {
                if (hourHand == 8) {
                    hourHandView.setColorFilter(Color.parseColor(String.format("#%08X", preferences.getInt("hourHandCustom", Color.RED))), PorterDuff.Mode.MULTIPLY);
                }

                if (hourHand == 9) {
                    if (preferences.getString("hourHandManual", "000000").contains("#")) {
                        hourHandView.setColorFilter(Color.parseColor(preferences.getString("hourHandManual", "000000")), PorterDuff.Mode.MULTIPLY);
                    } else {
                        hourHandView.setColorFilter(Color.parseColor("#" + preferences.getString("hourHandManual", "000000")), PorterDuff.Mode.MULTIPLY);

                    }
                }
            } else {
                hourHandView.setColorFilter(Color.parseColor(colorPalette[hourHand]), PorterDuff.Mode.MULTIPLY);

            }


            int minuteHand = preferences.getInt("minuteHand", 0);

            if (minuteHand == 0 || minuteHand >= 8 ) {
                if (minuteHand == 8) {
                    minuteHandView.setColorFilter(Color.parseColor(String.format("#%08X", preferences.getInt("minuteHandCustom", Color.RED))), PorterDuff.Mode.MULTIPLY);
                }

                if (minuteHand == 9) {
                    if (preferences.getString("minuteHandManual", "000000").contains("#")) {
                        minuteHandView.setColorFilter(Color.parseColor(preferences.getString("minuteHandManual", "000000")), PorterDuff.Mode.MULTIPLY);
                    } else {
                        minuteHandView.setColorFilter(Color.parseColor("#" + preferences.getString("minuteHandManual", "000000")), PorterDuff.Mode.MULTIPLY);
                    }
                }
            } else {
                minuteHandView.setColorFilter(Color.parseColor(colorPalette[minuteHand]), PorterDuff.Mode.MULTIPLY);
            }


            // Unlike the other hands, second hand 0 gets red here directly; only model 8 later
            // replaces it.
            int secondHand = preferences.getInt("secondHand", 0);

            if (secondHand == 0) {
                secondHandView.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
            } else if (secondHand < 8) {
                secondHandView.setColorFilter(Color.parseColor(colorPalette[secondHand]), PorterDuff.Mode.MULTIPLY);

            } else {
                if (secondHand == 8) {
                    secondHandView.setColorFilter(Color.parseColor(String.format("#%08X", preferences.getInt("secondHandCustom", Color.RED))), PorterDuff.Mode.MULTIPLY);
                }

                if (secondHand == 9) {
                    if (preferences.getString("secondHandManual", "000000").contains("#")) {
                        secondHandView.setColorFilter(Color.parseColor(preferences.getString("secondHandManual", "000000")), PorterDuff.Mode.MULTIPLY);
                    } else {
                        secondHandView.setColorFilter(Color.parseColor("#" + preferences.getString("secondHandManual", "000000")), PorterDuff.Mode.MULTIPLY);
                    }
                }
            }

            // Without the "status" option the window is fullscreen; with it the flag is cleared so
            // the status bar can show.
            if (!preferences.getBoolean("status", false)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // The model selects the dial drawable and the default tint for hour and minute hands
            // left at 0: white for most models, and a fixed hex tint for 5 and 8. Model 8 also
            // tints a default second hand, and model 6 uses black. Model 9 sets a dial but hides
            // it with INVISIBLE, which keeps its layout space. Other values keep the previous
            // dial.
            switch (preferences.getInt("model", 4)) {

                case 0:
                    clockView.setVisibility(View.VISIBLE);
                    clockView.setImageDrawable(getResources().getDrawable(R.drawable.octagonbl2));
                    if (hourHand == 0) {
                        hourHandView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    }
                    if (minuteHand == 0) {
                        minuteHandView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    }
                    break;

                case 1:

                    clockView.setVisibility(View.VISIBLE);
                    clockView.setImageDrawable(getResources().getDrawable(R.drawable.octagonwh2s));
                    if (hourHand == 0) {
                        hourHandView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    }
                    if (minuteHand == 0) {
                        minuteHandView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    }
                    break;

                case 2:

                    clockView.setVisibility(View.VISIBLE);
                    clockView.setImageDrawable(getResources().getDrawable(R.drawable.sunrise));
                    if (hourHand == 0) {
                        hourHandView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    }
                    if (minuteHand == 0) {
                        minuteHandView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    }
                    break;

                case 3:

                    clockView.setVisibility(View.VISIBLE);
                    clockView.setImageDrawable(getResources().getDrawable(R.drawable.roman));
                    if (hourHand == 0) {
                        hourHandView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    }
                    if (minuteHand == 0) {
                        minuteHandView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    }
                    break;

                case 4:

                    clockView.setVisibility(View.VISIBLE);
                    clockView.setImageDrawable(getResources().getDrawable(R.drawable.clock4));
                    if (hourHand == 0) {
                        hourHandView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    }
                    if (minuteHand == 0) {
                        minuteHandView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    }
                    break;

                case 5:

                    clockView.setVisibility(View.VISIBLE);
                    clockView.setImageDrawable(getResources().getDrawable(R.drawable.current));
                    if (hourHand == 0) {
                        hourHandView.setColorFilter(Color.parseColor("#21b6ff"), PorterDuff.Mode.MULTIPLY);
                    }
                    if (minuteHand == 0) {
                        minuteHandView.setColorFilter(Color.parseColor("#21b6ff"), PorterDuff.Mode.MULTIPLY);
                    }
                    break;

                case 6:
                    clockView.setVisibility(View.VISIBLE);
                    clockView.setImageDrawable(getResources().getDrawable(R.drawable.flat));
                    if (hourHand == 0) {
                        hourHandView.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                    }
                    if (minuteHand == 0) {
                        minuteHandView.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                    }
                    break;

                case 7:

                    clockView.setVisibility(View.VISIBLE);
                    clockView.setImageDrawable(getResources().getDrawable(R.drawable.octagon_nero));
                    if (hourHand == 0) {
                        hourHandView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    }
                    if (minuteHand == 0) {
                        minuteHandView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    }
                    break;

                case 8:

                    clockView.setVisibility(View.VISIBLE);
                    clockView.setImageDrawable(getResources().getDrawable(R.drawable.vintage));
                    if (hourHand == 0) {
                        hourHandView.setColorFilter(Color.parseColor("#8f7a4d"), PorterDuff.Mode.MULTIPLY);
                    }
                    if (minuteHand == 0) {
                        minuteHandView.setColorFilter(Color.parseColor("#8f7a4d"), PorterDuff.Mode.MULTIPLY);
                    }
                    if (secondHand == 0) {
                        secondHandView.setColorFilter(Color.parseColor("#a78b63"), PorterDuff.Mode.MULTIPLY);
                    }
                    break;

                case 9:

                    clockView.setImageDrawable(getResources().getDrawable(R.drawable.octagon_nero));
                    clockView.setVisibility(View.INVISIBLE);

                    if (hourHand == 0) {
                        hourHandView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    }
                    if (minuteHand == 0) {
                        minuteHandView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    }
                    break;

            }

            // controllo se è landscape

            Display display = getWindowManager().getDefaultDisplay();
            // getSize gives the app's display area, which can be smaller than the real metrics
            // taken in onAttachedToWindow. The width and height here drive the orientation checks
            // and hand sizes.
            Point displaySize = new Point();
            display.getSize(displaySize);

            int width = displaySize.x;
            int height = displaySize.y;

            int maxSize = Math.max(width,height);
            int minSize = Math.min(width,height);

            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            boolean isAlarm;
            // From API 21 the next alarm comes from AlarmManager. Older versions read the
            // formatted system setting, where an empty or missing string means none.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                nextAlarmInfo = alarmManager.getNextAlarmClock();
                // On API 21+ an alarm counts only when "show_alarm" is 0, that is, when its time
                // text will be shown. The result only feeds the scale decision below.
                isAlarm = nextAlarmInfo != null && preferences.getInt("show_alarm", 0) == 0;
            } else {
                isAlarm = !TextUtils.isEmpty(Settings.System.getString(getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED));
            }

            // Models 4 and 8 shrink the hands further when date or alarm text must fit: with
            // width/height above 0.54, landscape gets 0.38 and portrait gets 0.52 with the dial at
            // 83%. For example, 1080x1920 (0.5625) gives 0.52, while 1080x2340 (0.46) falls to the
            // else branch and gets 0.6. Other models use 0.8 with the dial at full size.
            if (preferences.getInt("model", 4) == 4 || preferences.getInt("model", 4) == 8) {

                double ratio = (double) width / height;

                //crea un fattore di rapporto da applicare nel caso in cui c'è il data view
                if (ratio > 0.54 && (preferences.getBoolean("date", true) || isAlarm)) {
                    if (width > height) {
                        scale = 0.38f;

                        clockView.setScaleX(1F);
                        clockView.setScaleY(1F);

                    } else {
                        scale = 0.52f;
                        clockView.setScaleX(0.83F);
                        clockView.setScaleY(0.83F);
                    }
                } else {

                    clockView.setScaleX(1F);
                    clockView.setScaleY(1F);

                    if (width > height) {
                        scale = 0.38f;
                    } else {
                        scale = 0.6f;
                    }

                }

            } else {
                clockView.setScaleX(1F);
                clockView.setScaleY(1F);
                scale = 0.8f;
            }




            // comincia con l settare tutte le altezze e larghezze
            clockView.getLayoutParams().height = maxSize;
            clockView.getLayoutParams().width = minSize;

            clockView.setAlpha(brightnessFactor);

            // Hand sizes and offsets come from the shorter side and scale. With minSize 1080 and
            // scale 0.6, the hour hand is (int)(432 * 0.6) = 259 px tall and 216 * 0.6 = 129 px
            // wide, and it is shifted down 1920 / 20 * 0.6 = 57.6 px for height 1920. The minute
            // hand uses larger fractions of the same side.
            hourHandView.getLayoutParams().height = (int) ((minSize / 2.5) * scale);
            hourHandView.getLayoutParams().width = (int) (minSize / 5 * scale);
            hourHandView.setTranslationY((height / 5f / 4f) * scale);

            minuteHandView.getLayoutParams().height = (int) ((minSize / 1.6) * scale);
            minuteHandView.getLayoutParams().width = (int) (minSize / 4 * scale);
            minuteHandView.setTranslationY((height / 4f / 4f) * scale);

            minuteHandView.setAlpha(brightnessFactor);
            hourHandView.setAlpha(brightnessFactor);

            // imposta orario correntemente

            now = new Date();

            // These formats are built on each pass so their zone can follow the GMT options; "hh"
            // yields 01..12. With the automatic zone off and GMT applied to the clock, hour and
            // minute use gmtZones[GMT + 12]; otherwise they use the device zone.
            hourFormat = new SimpleDateFormat("hh", Locale.getDefault());
            minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
            secondFormat = new SimpleDateFormat("ss", Locale.getDefault());

            // GMT system
            if (!preferences.getBoolean("GMTAuto", true) && preferences.getBoolean("GMTtoClock", true)) {
                hourFormat.setTimeZone(TimeZone.getTimeZone(gmtZones[preferences.getInt("GMT", 0) + 12]));
                minuteFormat.setTimeZone(TimeZone.getTimeZone(gmtZones[preferences.getInt("GMT", 0) + 12]));
            } else {
                hourFormat.setTimeZone(TimeZone.getDefault());
                minuteFormat.setTimeZone(TimeZone.getDefault());
            }

            hourText = hourFormat.format(now);
            minuteText = minuteFormat.format(now);
            secondText = secondFormat.format(now);

            // Burn-in protection pads the layout by x and y (30 and 20 dp in landscape, swapped in
            // portrait) and moves it to one of nine spots on a 3x3 grid chosen by minute % 9. The
            // position changes once a minute and the cycle repeats every nine minutes. Landscape
            // walks the grid row by row and portrait column by column: minute 23 gives 5, which is
            // (x, 0) in landscape and (0, y) in portrait.
            if (preferences.getBoolean("burn", false)) {
                float x;
                float y;

                if (width > height) {
                    x = 30f * density;
                    y = density * 20f;

                } else {
                    x = 20f * density;
                    y = density * 30f;
                }

                allScreenLayout.setPadding((int) x, (int) y, (int) x, (int) y);




                int moltiplicatore = Integer.parseInt(minuteText) % 9;
                if (width > height) {
                    if (moltiplicatore == 0) {
                        allScreenLayout.setTranslationX(-x);
                        allScreenLayout.setTranslationY(-y);
                    } else if (moltiplicatore == 1) {
                        allScreenLayout.setTranslationX(0);
                        allScreenLayout.setTranslationY(-y);
                    } else if (moltiplicatore == 2) {
                        allScreenLayout.setTranslationX(x);
                        allScreenLayout.setTranslationY(-y);
                    } else if (moltiplicatore == 3) {
                        allScreenLayout.setTranslationX(-x);
                        allScreenLayout.setTranslationY(0);
                    } else if (moltiplicatore == 4) {
                        allScreenLayout.setTranslationX(0);
                        allScreenLayout.setTranslationY(0);
                    } else if (moltiplicatore == 5) {
                        allScreenLayout.setTranslationX(x);
                        allScreenLayout.setTranslationY(0);
                    } else if (moltiplicatore == 6) {
                        allScreenLayout.setTranslationX(-x);
                        allScreenLayout.setTranslationY(y);
                    } else if (moltiplicatore == 7) {
                        allScreenLayout.setTranslationX(0);
                        allScreenLayout.setTranslationY(y);
                    } else if (moltiplicatore == 8) {
                        allScreenLayout.setTranslationX(x);
                        allScreenLayout.setTranslationY(y);
                    }
                } else {
                    if (moltiplicatore == 0) {
                        allScreenLayout.setTranslationX(-x);
                        allScreenLayout.setTranslationY(-y);
                    } else if (moltiplicatore == 1) {
                        allScreenLayout.setTranslationX(-x);
                        allScreenLayout.setTranslationY(0);
                    } else if (moltiplicatore == 2) {
                        allScreenLayout.setTranslationX(-x);
                        allScreenLayout.setTranslationY(y);
                    } else if (moltiplicatore == 3) {
                        allScreenLayout.setTranslationX(0);
                        allScreenLayout.setTranslationY(-y);
                    } else if (moltiplicatore == 4) {
                        allScreenLayout.setTranslationX(0);
                        allScreenLayout.setTranslationY(0);
                    } else if (moltiplicatore == 5) {
                        allScreenLayout.setTranslationX(0);
                        allScreenLayout.setTranslationY(y);
                    } else if (moltiplicatore == 6) {
                        allScreenLayout.setTranslationX(x);
                        allScreenLayout.setTranslationY(-y);
                    } else if (moltiplicatore == 7) {
                        allScreenLayout.setTranslationX(x);
                        allScreenLayout.setTranslationY(0);
                    } else if (moltiplicatore == 8) {
                        allScreenLayout.setTranslationX(x);
                        allScreenLayout.setTranslationY(y);
                    }
                }



            } else {
                // Without protection the shift is undone and the side padding returns to 8 px, so
                // turning the option off takes effect on the next pass.
                allScreenLayout.setTranslationX(0);
                allScreenLayout.setTranslationY(0);
                allScreenLayout.setPadding(8, 0, 8, 0);
            }

            // conversione string in int
            hourValue = Integer.parseInt(hourText);
            minuteValue = Integer.parseInt(minuteText);
            secondValue = Integer.parseInt(secondText);

            // With seconds off, the second hand is hidden. Otherwise its height is minSize / 1.2 *
            // scale, and its downward offset uses the longer side, maxSize / 12 * scale: 1920 / 12
            // * 0.6 = 96 px.
            if (!preferences.getBoolean("second", true)) {
                secondHandView.setVisibility(View.GONE);
            } else {
                secondHandView.setVisibility(View.VISIBLE);
                secondHandView.setAlpha(brightnessFactor);
                secondHandView.getLayoutParams().height = (int) ((minSize / 1.2) * scale);
                secondHandView.getLayoutParams().width = (int) (minSize / 3 * scale);
                secondHandView.setTranslationY((maxSize / 3f / 4f) * scale);
            }



            // i minuti ad ogni modo vengono sempre aggiornati

            if (lastMinuteValue == 59 && minuteValue == 0) {
                // The minute angle is minute * 6 + 180, advancing 0.1 degree per second, and each
                // pass animates the last tenth: at minute 30, second 10, it runs from 360.9 to
                // 361.0. Crossing from 59 to 0 instead takes a tiny step ending at 180, rather
                // than a backward turn from about 540 to 180.
                minuteAnimation = new RotateAnimation(179.9f, 180,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                minuteAnimation = new RotateAnimation((minuteValue * 6 + 180+((secondValue - 1) / 10f)),(minuteValue * 6 + 180+((secondValue) / 10f)),Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }

            // setta l'ora
            if (lastHourValue == 11 && hourValue == 0) {
                // The hour angle is hour * 30 + 180, plus half a degree per minute, plus 1/120
                // degree per second: at 3:30:10 it animates from 285.075 to about 285.083. Hour 12
                // gives 540, the same position as 180.
                hourAnimation = new RotateAnimation(179.5f, 180,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                hourAnimation = new RotateAnimation(((hourValue * 30 + 180) + (((float) minuteValue / 2)) +(((secondValue - 1) / 10f) / 12)),((hourValue * 30 + 180) + (((float) minuteValue / 2)) +((secondValue / 10f) /12)),Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }

            // fillAfter keeps each hand at its end angle once the animation finishes; without it
            // the view would snap back to its unrotated drawable. Both durations stay well below
            // the one-second tick.
            hourAnimation.setDuration(200);
            hourAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            hourAnimation.setStartOffset(0);
            hourAnimation.setFillAfter(true);

            minuteAnimation.setDuration(100);
            minuteAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            minuteAnimation.setStartOffset(0);
            minuteAnimation.setFillAfter(true);

            hourHandView.startAnimation(hourAnimation);
            minuteHandView.startAnimation(minuteAnimation);

            // Stored for the wrap-around checks of the next pass.
            lastHourValue = Integer.parseInt(hourText);
            lastMinuteValue = Integer.parseInt(minuteText);

            if (preferences.getBoolean("second", true)) {

                secondText = secondFormat.format(now);

                // The second hand turns from last pass's angle to this one, 6 degrees per second:
                // from second 14 to 15 it turns 264 to 270. After 59 it runs 174 to 180, one
                // forward step ending at the zero position, instead of turning back from 534.
                // Smooth mode spreads the move linearly over the whole second; otherwise it is a
                // quick 200 ms tick.
                if (lastSecondValue != 59) {
                    secondAnimation = new RotateAnimation(lastSecondValue * 6 + 180, secondValue * 6 + 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    secondAnimation = new RotateAnimation(174f, 180f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                }

                // setta secondi
                if (preferences.getBoolean("smoothSecond", false)) {
                    secondAnimation.setDuration(1000);
                    secondAnimation.setInterpolator(new LinearInterpolator());
                } else {
                    secondAnimation.setDuration(200);
                    secondAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                }

                secondAnimation.setStartOffset(0);
                secondAnimation.setFillAfter(true);


                secondHandView.startAnimation(secondAnimation);

                lastSecondValue = Integer.parseInt(secondText);
            } else {
                secondHandView.setVisibility(View.GONE);
            }

            // setta la data del dateview
            if (preferences.getBoolean("date", true)) {

                // Day and month names get an upper-case first letter and the rest lower-case. The
                // weekday keeps the " - " suffix from dayNameFormat.
                dayOfWeekText = dayNameFormat.format(now);
                dayOfWeekText = dayOfWeekText.substring(0, 1).toUpperCase() + dayOfWeekText.substring(1).toLowerCase();
                dayOfMonthText = dayFormat.format(now);
                monthNumberText = monthFormat.format(now);
                monthNameText = monthNameFormat.format(now);
                monthNameText = monthNameText.substring(0, 1).toUpperCase() + monthNameText.substring(1).toLowerCase();
                yearText = yearFormat.format(now);
                dateSeparator = dateSeparators[preferences.getInt("separatorDate", 0)];






                // Style 0 is filled in just below from the locale format. Styles outside 0..7
                // leave dateText as it was from an earlier pass.
                switch (preferences.getInt("dateStyle", 0)){
                    case 0:
                        break;
                    case 1:
                        dateText = dayOfMonthText + dateSeparator + monthNumberText + dateSeparator + yearText; //d/m/y
                        break;
                    case 2:
                        dateText = monthNumberText + dateSeparator + dayOfMonthText + dateSeparator + yearText; //m/d/y
                        break;
                    case 3:
                        dateText = dayOfWeekText +  dayOfMonthText + dateSeparator + monthNumberText + dateSeparator + yearText; //d/m d/y
                        break;
                    case 4:
                        dateText = dayOfWeekText +  monthNumberText + dateSeparator + dayOfMonthText + dateSeparator + yearText; //m/d d/y
                        break;
                    case 5:
                        dateText = yearText + dateSeparator + monthNumberText + dateSeparator + dayOfMonthText; //y/m/d
                        break;
                    case 6:
                        dateText = dayOfWeekText +  dayOfMonthText + dateSeparator + monthNameText + dateSeparator + yearText; //d M y
                        break;
                    case 7:
                        dateText = dayOfWeekText +  monthNameText + dateSeparator + dayOfMonthText + dateSeparator + yearText; //M d d/y
                        break;
                }

                if (preferences.getInt("dateStyle", 0) == 0) {
                    dateDisplayText = localDateFormat.format(now);
                } else {
                    dateDisplayText = dateText;
                }

                dateView.setVisibility(View.VISIBLE);
                dateView.setText(dateDisplayText);


            } else {
                dateView.setVisibility(View.GONE);
            }

            dateView.setText(dateDisplayText);

            // This sets the AM/PM marker view; the digital-time branch below hides it again when
            // the digital time is shown, since that pattern already ends with the marker when
            // AM/PM is on.
            if (preferences.getBoolean("showAMPM", true)) {
                ampmView.setVisibility(View.VISIBLE);
                String ampmText = ampmFormat.format(now);
                ampmView.setText(ampmText);
            } else {
                ampmView.setVisibility(View.GONE);
            }

            // Update clock
            if (preferences.getBoolean("digital_time", false)) {
                // The digital time uses the timeFormat built in onAttachedToWindow and always
                // hides the separate AM/PM view. Without digital time, the AM/PM view is set again
                // as above.
                digitalTimeView.setVisibility(View.VISIBLE);
                digitalTimeView.setText(timeFormat.format(now));

                ampmView.setVisibility(View.GONE);
            } else {
                digitalTimeView.setVisibility(View.GONE);

                if (preferences.getBoolean("showAMPM", true)) {
                    ampmView.setVisibility(View.VISIBLE);
                    String ampmText = ampmFormat.format(now);
                    ampmView.setText(ampmText);
                } else {
                    ampmView.setVisibility(View.GONE);
                }

            }

            // setta la view dell'allarme
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below API 21 the alarm comes from the system's formatted text. show_alarm 0
                // shows the icon and text, 1 only the icon, and 2 neither; an empty or missing
                // text hides both.
                switch (preferences.getInt("show_alarm", 0)) {

                case 0:
                    String alarm = Settings.System.getString(getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);

                    if (!TextUtils.isEmpty(alarm)) {
                        alarmImageView.setVisibility(View.VISIBLE);
                        alarmSetView.setVisibility(View.VISIBLE);
                        alarmSetView.setText(alarm);
                    } else {
                        alarmSetView.setVisibility(View.GONE);
                        alarmImageView.setVisibility(View.GONE);
                    }
                    break;

                case 1:
                    String alarmText = Settings.System.getString(getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);

                    if (!TextUtils.isEmpty(alarmText)) {
                        alarmImageView.setVisibility(View.VISIBLE);
                        alarmSetView.setVisibility(View.GONE);
                        alarmSetView.setText(alarmText);
                    } else {
                        alarmSetView.setVisibility(View.GONE);
                        alarmImageView.setVisibility(View.GONE);
                    }
                    break;



                case 2:
                    alarmSetView.setVisibility(View.GONE);
                    alarmImageView.setVisibility(View.GONE);
                    break;


                }
            } else {
                nextAlarmInfo = alarmManager.getNextAlarmClock();

                // On API 21+, show_alarm 2 hides the alarm and 1 shows only the icon. Only 0 goes
                // on to format the trigger time.
                if (nextAlarmInfo != null && !(preferences.getInt("show_alarm", 0) == 2)) {
                    alarmImageView.setVisibility(View.VISIBLE);

                    if (preferences.getInt("show_alarm", 0) == 1) {
                        alarmSetView.setVisibility(View.GONE);
                    } else {

                        long alarmTime = nextAlarmInfo.getTriggerTime();
                        
                        Date alarmDate = new Date(alarmTime);

                        // With "five" on, the shown time is pushed "alarmOffset" minutes later
                        // (default 5, which is 300000 ms). This happens only when the alarm is at
                        // least that far away, so an alarm 3 minutes off with offset 5 is shown
                        // unchanged.
                        if (preferences.getBoolean("five", false)) {
                            if (alarmDate.getTime() - now.getTime() >= preferences.getInt("alarmOffset", 5) * 60000L) {
                                alarmTime += preferences.getInt("alarmOffset", 5) * 60000L;
                                alarmDate = new Date(alarmTime);
                            }
                        }

                        String hourPattern;
                        String ampmPattern = "";

                        // The pattern is 24-hour when "format" is on; otherwise it is 12-hour,
                        // with ":a" added for AM/PM, and "zeroH" chooses padded hours. The result
                        // is capitalized like the date, so a 12-hour value reads like "07:30:am".
                        if (preferences.getBoolean("format", false)) {
                            hourPattern = preferences.getBoolean("zeroH", true) ? "HH:" : "H:";
                        } else {
                            hourPattern = preferences.getBoolean("zeroH", true) ? "hh:" : "h:";
                            if (preferences.getBoolean("showAMPM", true)) {
                                ampmPattern = ":a";
                            }
                        }

                        // Milliseconds until the shown alarm time, turned into fractional days. An
                        // alarm 36 hours away gives 1.5, which is above 1, so the abbreviated
                        // weekday is put in front.
                        double difference = alarmDate.getTime() - now.getTime();

                        double days = difference / 1000 / 60 / 60 / 24;




                        if (days > 1) {
                            hourPattern = "EEE " + hourPattern;
                        }
                        SimpleDateFormat alarmFormat = new SimpleDateFormat(hourPattern + "mm" + ampmPattern, Locale.getDefault());

                        // The alarm uses the same manual GMT zone as the clock when "GMTtoAlarm"
                        // is on.
                        alarmFormat.setTimeZone(!preferences.getBoolean("GMTAuto", true) && preferences.getBoolean("GMTtoAlarm", true) ?
                                TimeZone.getTimeZone(gmtZones[preferences.getInt("GMT", 0) + 12]) : TimeZone.getDefault());

                        String time = alarmFormat.format(alarmDate);
                        time = time.substring(0, 1).toUpperCase() + time.substring(1).toLowerCase();

                        alarmSetView.setVisibility(View.VISIBLE);
                        alarmSetView.setText(time);

                    }
                } else {
                    alarmImageView.setVisibility(View.GONE);
                    alarmSetView.setVisibility(View.GONE);
                }
            }

            // cycleControl
            if (System.currentTimeMillis() - startTime > 500) {
                // Stores this pass's run time, capped at 500 ms, as "cycle". TickRunnable
                // subtracts it from its one-second sleep, so the sleep never drops below 500 ms.
                preferences.edit().putLong("cycle", 500).apply();
            } else {
                preferences.edit().putLong("cycle", System.currentTimeMillis() - startTime).apply();
            }

        }
        catch (Exception e) {
            System.out.println("Error main run " + e.getMessage());
        }
    }

    /**
     * Handles battery broadcasts on the main thread: it shows the level and picks an icon from the
     * charging state and the level band. EXTRA_LEVEL is used directly as the percentage in the
     * text.
     */
    public class BatteryReceiver extends BroadcastReceiver {

        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void onReceive(Context context, Intent intent) {

            if (preferences.getBoolean("battery", false)) {
                batteryPercentageView.setVisibility(View.VISIBLE);
                batteryView.setVisibility(View.VISIBLE);
                batteryPercentageView = findViewById(R.id.batteryPercentage);
                batteryView = findViewById(R.id.battery);

                // A missing level extra gives 0, which falls in the lowest band.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

                batteryPercentageView.setText(String.format(getResources().getString(R.string.perc), level));

                // registerReceiver with a null receiver only returns the current sticky battery
                // intent. Charging means USB, AC or wireless; a missing EXTRA_PLUGGED gives -1 and
                // counts as not charging.
                Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

                boolean isCharging;

                isCharging = chargePlug == BatteryManager.BATTERY_PLUGGED_USB || chargePlug == BatteryManager.BATTERY_PLUGGED_AC || chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;

                // The bands are up to 25, up to 50, up to 75 and above 75; a level of 60 while
                // unplugged gets the 80 icon.
                if (isCharging) {
                    if (level <= 25) {
                        batteryView.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_charging_20_black_24dp));
                    } else if (level <= 50) {
                        batteryView.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_charging_50_black_24dp));
                    } else if (level <= 75) {
                        batteryView.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_charging_80_black_24dp));
                    } else {
                        batteryView.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_charging_full_black_24dp));
                    }
                } else {
                    if (level <= 25) {
                        batteryView.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_20_black_24dp));
                    } else if (level <= 50) {
                        batteryView.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_50_black_24dp));
                    } else if (level <= 75) {
                        batteryView.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_80_black_24dp));
                    } else {
                        batteryView.setImageDrawable(getResources().getDrawable(R.drawable.battery_vector));
                    }
                }



            } else {
                batteryPercentageView.setVisibility(View.GONE);
                batteryView.setVisibility(View.GONE);
            }

        }
    }



}
