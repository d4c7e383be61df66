/*
 * Builds the clock's settings screen. onCreate binds each row to a SharedPreferences key, shows
 * the stored value as a summary, and attaches a listener class that is constructed with this
 * activity. Paid features all pass through the same gate: the feature is unlocked when the boolean
 * pref named after its SKU is true, or when a stored time still lies in the future. Otherwise the
 * feature is drawn in the accent color and its setting is reset. At startup the billing connection
 * rebuilds those SKU prefs from the owned purchases and requests prices, and t acknowledges
 * purchases not yet recorded. The permission and activity-result callbacks finish the
 * gallery-background flow, onResume refreshes the alarm summary, and onDestroy releases the banner
 * and the billing connection.
 */
package com.pelteria.hugeanalogclock;

import app.settings.ActionClickListener;
import app.settings.AdLoadClickListener;
import app.settings.BatteryWallpaperListener;
import app.settings.BurnShortcutClickListener;
import app.settings.ColorDialogClickListener;
import app.settings.DialogMessages;
import app.settings.LocalizedText;
import app.settings.MultiClickListener;
import app.settings.NightControlAdsClickListener;
import app.settings.PreferenceUtils;
import app.settings.PurchaseAcknowledger;
import app.settings.SecondOrSeparatorClickListener;
import app.settings.SettingsClickListener;
import app.settings.SettingsClickListener2;
import app.settings.SettingsClickListener3;
import app.settings.SettingsItemClickListener;
import app.settings.SkuPriceListener;
import app.settings.TextColorHelper;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.internal.ads.b0_2;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import g2.i_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import k3.pl;

import n2.s0_2;

import org.json.JSONException;
import org.json.JSONObject;

import z1.d_2;
import z1.f_2;
import z1.k_2;
import z1.l_2;

/**
 * Implements z1.e_2 through t. The activity is handed to the billing client's constructor in
 * onCreate as both context and listener, so t receives its purchase updates.
 */
@SuppressLint("CommentedOutCode")
public class SettingsActivity extends AppCompatActivity implements z1.e_2 {

    /**
     * Summary labels indexed by the int pref "show_alarm". Valid values are 0 to 2 and the default
     * is 0; any other stored value throws ArrayIndexOutOfBoundsException when onCreate reads it.
     */
    public static final int[] ALARM_SHOWN_OPTIONS = {
            R.string.totAlarmShown,
            R.string.onlyIconShown,
            R.string.noAlarmShown};

    /**
     * Indexed by the "model" pref. The default 4 selects R.string.blueModel and the last entry,
     * index 9, is R.string.noModel.
     */
    public static final int[] CLOCK_MODELS = {
            R.string.minimalWhite,
            R.string.minimalBlack,
            R.string.vintage,
            R.string.clean,
            R.string.blueModel,
            R.string.modernModel,
            R.string.roman,
            R.string.roman2,
            R.string.gold,
            R.string.noModel
    };

    /**
     * Shared by the four color rows built in setupColorOption. Each row's own int pref (hourHand,
     * minuteHand, secondHand, color) indexes it, from 0 to 9 with default 0.
     */
    public static final int[] COLOR_OPTIONS = {
            R.string.font_default,
            R.string.red,
            R.string.green,
            R.string.yellow,
            R.string.blue,
            R.string.fuchsia,
            R.string.white,
            R.string.lightBlue,
            R.string.customColor,
            R.string.manualColor};

    /**
     * Indexed by "colorBack". Index 3 is the gallery entry, which onActivityResult stores after a
     * picture has been picked.
     */
    public static final int[] BACKGROUND_OPTIONS = {
            R.string.black,
            R.string.customColor,
            R.string.manualColor,
            R.string.gallery
    };

    /**
     * Indexed by the "font" pref. The default 5 selects R.string.font_android.
     */
    public static final int[] FONT_OPTIONS = {
            R.string.font_default,
            R.string.font_web,
            R.string.font_thick,
            R.string.font_old,
            R.string.font_ubuntu,
            R.string.font_android,
            R.string.font_B612Mono,
            R.string.font_CourierPrime,
            R.string.font_segments,
            R.string.font_roboto};

    /**
     * Indexed by the "dateStyle" pref, default 0, which is the font_default label.
     */
    public static final int[] DATE_STYLES = {
            R.string.font_default,
            R.string.ddmmyyyy,
            R.string.mmddyyyy,
            R.string.EEEddmmyyyy,
            R.string.EEEmmddyyyy,
            R.string.yyyymmdd,
            R.string.EEEddmmmyyyy,
            R.string.EEEmmmddyyyy};

    /**
     * Default shared preferences of the app. Assigned first in onCreate, because every row,
     * callback and helper below reads or writes it.
     */
    public SharedPreferences prefs;

    public ScrollView scrollSettings;
    public AdView adView;

    /**
     * Set by rewardedAdCallback.b to the object it delivers. Stays null until that callback has
     * run.
     */
    public u2.b_2 rewardedAd;

    public TextView alarmSummary, alarmShownSummary, backgroundSummary, fontSummary, modelSummary, nightSummary;

    /**
     * Each checkbox mirrors a boolean pref. statusCheck is the exception: it is shown inverted.
     */
    public CheckBox statusCheck, secondCheck, soundSecondCheck, dateCheck, showAmPmCheck, smoothSecondCheck,
            hidePrefCheck;
    public TextView dateStyleSummary, gmtSummary;
    public SwitchCompat nightSwitch;
    public TextView alarmOffsetSummary, widgetText;
    public com.android.billingclient.api.a_2 billingClient;
    /**
     * Summary labels for the "nightControls" int pref. Index 0 is not shown as is; its string is
     * formatted with the brightness value first.
     */
    public final int[] nightControlModes =
            {R.string.nightControlStatic, R.string.nightControlSwipe,
                    R.string.nightControlAutomatic};
    /**
     * Indexed by the "GMT" pref plus 12, so stored values run from -12 to 12. For example, 0 gives
     * index 12, "GMT+0:00"; 3 gives index 15, "GMT-3:00"; -5 gives index 7, "GMT+5:00".
     */
    public final String[] gmtOffsets =
            {"GMT+12:00", "GMT+11:00", "GMT+10:00", "GMT+9:00", "GMT+8:00", "GMT+7:00", "GMT+6:00",
                    "GMT+5:00", "GMT+4:00", "GMT+3:00", "GMT+2:00", "GMT+1:00", "GMT+0:00",
                    "GMT-1:00", "GMT-2:00", "GMT-3:00", "GMT-4:00", "GMT-5:00", "GMT-6:00",
                    "GMT-7:00", "GMT-8:00", "GMT-9:00", "GMT-10:00", "GMT-11:00", "GMT-12:00"};
    public final String[] dateSeparators = {"/", ".", " "};
    public TimeZone timeZone;
    public String dateSeparator, dayOfWeekText, dayOfMonthText, monthNumberText, monthNameText, yearText, dateText, datePreview;
    public SimpleDateFormat dayNameFormat, dayFormat, monthFormat, monthNameFormat;
    public List<String> skuList, skuTitles;
    /**
     * System display density, used to turn dp into pixels for the ad and scroll margins. At 2.0,
     * the 50dp top margin becomes 100 px.
     */
    public float density;
    /**
     * Measured in pixels and re-read on every onResume, so it follows orientation changes.
     */
    public int screenWidth; //larghezza dello schermo

    public CheckBox batteryCheck, burnCheck;
    public TextView autoKillSummary;
    public SwitchCompat autoKillSwitch;
    public TextView nightControlSummary, scheduleNightModeSummary, backGalleryLandSummary, backGalleryPortraitSummary;

    public AppCompatCheckBox digitalTimeCheck;

    /**
     * Created in onCreate before the first rewarded load is requested with it.
     */
    public u2.c_2 rewardedAdCallback;

    /**
     * Replaced by a new dialog every time showInAppDialog runs.
     */
    public AppCompatDialog inAppDialog;
    /**
     * Each entry pairs an SKU id at [0] with its price text at [1]. While the list is empty,
     * showInAppDialog hides the price.
     */
    public final List<String[]> skuPrices = new ArrayList<>();

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A navigation bar color can only be set from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        setTitleColor(getResources().getColor(R.color.colorAccent));

        // Must be assigned before anything below, since every row and both ad callbacks read
        // prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // requireNonNull makes a missing action bar fail here with a NullPointerException, not at
        // a later use.
        Objects.requireNonNull(actionBar).setTitle(getResources().getText(R.string.settingsTitle));

        // The layout has to be set before the findViewById lookups below; until then they return
        // null.
        setContentView(R.layout.activity_settings);

        density = Resources.getSystem().getDisplayMetrics().density;
        // Marks a fresh settings session. rewardedAdCallback.a stays silent while this flag is
        // true, so a failure of the load started just below is only logged.
        prefs.edit().putBoolean("justOpenedSettings", true).apply();

        rewardedAdCallback = new u2.c_2() {
            @Override
            public void a(i_2 adError) {
                // The dialog is shown only when the session flag is false and the activity is not
                // finishing, because a dialog needs a live window.
                if (!prefs.getBoolean("justOpenedSettings", true) && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this, R.style.PreferencesTheme);
                    builder.setTitle(SettingsActivity.this.getResources().getString(android.R.string.dialog_alert_title));
                    builder.setMessage(SettingsActivity.this.getResources().getString(R.string.noDataFromInternet));
                    builder.setPositiveButton(SettingsActivity.this.getResources().getString(android.R.string.ok), null);
                    builder.show();
                }

                System.out.println("onRewardedAdFailedToLoad " + adError);
            }

            @Override
            public void b(Object ad) {
                // The delivered object replaces whatever rewardedAd held before; only the newest
                // one is kept.
                u2.b_2 loadedAd = (u2.b_2) ad;
                u2.b_2 pad = rewardedAd;
                rewardedAd = loadedAd;
            }
        };

        // The outcome of this request comes back through rewardedAdCallback: b on success, a on
        // failure.
        u2.b_2
                .a(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new g2.e_2(new g2.e_2.a_2()),
                        rewardedAdCallback);

        // A separate request object is built for the banner, distinct from the one passed to the
        // rewarded load.
        g2.e_2 adRequest = new g2.e_2(new g2.e_2.a_2());
        adView = (AdView) findViewById(R.id.adView);
        adView.a(adRequest);

        //per lo schermo intero
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        scrollSettings = (ScrollView) findViewById(R.id.scrollSettings);

        LinearLayout svegliaLayout = (LinearLayout) findViewById(R.id.svegliaLayout);

        TextView titleVisualization = (TextView) findViewById(R.id.titleVisualization);
        titleVisualization.setText(getResources().getText(R.string.visualizationCategory));

        LinearLayout alarmShownLayout = (LinearLayout) findViewById(R.id.alarmShownLayout);
        TextView titleSveglia = (TextView) findViewById(R.id.titleSveglia);
        TextView sveglia = (TextView) findViewById(R.id.sveglia);
        alarmSummary = (TextView) findViewById(R.id.svegliaSummary);
        TextView soundControl = (TextView) findViewById(R.id.volume);

        alarmShownSummary = (TextView) findViewById(R.id.alarmShownSummary);
        TextView alarmShown = (TextView) findViewById(R.id.alarmShown);

        titleSveglia.setText(getResources().getText(R.string.alarmCategory));
        sveglia.setText(getResources().getText(R.string.set_alarm));
        soundControl.setText(getResources().getText(R.string.alarm_volume));
        alarmShown.setText(getResources().getString(R.string.show_next_alarm));
        // Throws if show_alarm lies outside 0 to 2.
        alarmShownSummary.setText(SettingsActivity.ALARM_SHOWN_OPTIONS[prefs.getInt("show_alarm", 0)]);
        scrollSettings = (ScrollView) findViewById(R.id.scrollSettings);
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Fills alarmSummary from the system's next alarm and sets the "alarmSet" pref. onResume
        // calls it again.
        refreshAlarmSummary();

        // Many rows share SettingsClickListener2 or SettingsClickListener3 and differ only by the
        // number passed in. When moving a row, its number must stay with the case it handles.
        svegliaLayout.setOnClickListener(new SettingsClickListener2(this, 0));

        soundControl.setOnClickListener(new MultiClickListener(audioManager));

        alarmShownLayout.setOnClickListener(new SettingsClickListener2(this, 9));

        RelativeLayout notteLayout = (RelativeLayout) findViewById(R.id.notteLayout);
        TextView notte = (TextView) findViewById(R.id.notte);
        nightSummary = (TextView) findViewById(R.id.notteSummary);
        nightSwitch = (SwitchCompat) findViewById(R.id.notteSwitch);

        notte.setText(getResources().getText(R.string.night_vision));
        // Switch and summary follow the "night" pref, which defaults to off.
        if (prefs.getBoolean("night", false)) {
            nightSwitch.setChecked(true);
            nightSummary.setText(getResources().getText(R.string.night_summary_activated));
        } else {
            nightSwitch.setChecked(false);
            nightSummary.setText(getResources().getText(R.string.night_summary_deactivated));
        }
        notteLayout.setOnClickListener(new SettingsClickListener2(this, 10));

        TextView titlePref = (TextView) findViewById(R.id.titlePref);
        titlePref.setText(getResources().getText(R.string.clockCategory));

        LinearLayout modelLayout = (LinearLayout) findViewById(R.id.modelLayout);
        TextView model = (TextView) findViewById(R.id.model);
        modelSummary = (TextView) findViewById(R.id.modelSummary);

        model.setText(getResources().getText(R.string.clock_model));
        modelSummary.setText(CLOCK_MODELS[prefs.getInt("model", 4)]);
        modelLayout.setOnClickListener(new SettingsClickListener3(this, 9));

        //colore delle lancette
        //colore lancette con tre sottomenu

        setupColorOption(
                R.id.hourHandLayout,
                R.id.hourHand,
                R.id.hourHandSummary,
                R.string.hourHand,
                "hourHand",
                "hourHandCustom",
                "hourHandManual",
                R.string.hourHand);

        // The four color rows differ only in view ids, pref keys and title. setupColorOption shows
        // the stored choice and attaches a ColorDialogClickListener that carries the three keys.
        setupColorOption(
                R.id.minuteHandLayout,
                R.id.minuteHand,
                R.id.minuteHandSummary,
                R.string.minuteHand,
                "minuteHand",
                "minuteHandCustom",
                "minuteHandManual",
                R.string.minuteHand);

        setupColorOption(
                R.id.secondHandLayout,
                R.id.secondHand,
                R.id.secondHandSummary,
                R.string.secondHand,
                "secondHand",
                "secondHandCustom",
                "secondHandManual",
                R.string.secondHand);

        setupColorOption(
                R.id.coloreLayout,
                R.id.colore,
                R.id.coloreSummary,
                R.string.text_color,
                "color",
                "customColor",
                "manualColor",
                R.string.text_color);

        LinearLayout colorBackLayout = (LinearLayout) findViewById(R.id.colorBackgroundLayout);
        TextView background = (TextView) findViewById(R.id.colorBackground);
        backgroundSummary = (TextView) findViewById(R.id.colorBackgroundSummary);

        background.setText(getResources().getText(R.string.background_color));
        // With the default 0 the background summary shows "black".
        backgroundSummary.setText(BACKGROUND_OPTIONS[prefs.getInt("colorBack", 0)]);
        colorBackLayout.setOnClickListener(new SettingsClickListener2(this, 11));

        LinearLayout fontLayout = (LinearLayout) findViewById(R.id.fontLayout);
        fontSummary = (TextView) findViewById(R.id.fontSummary);
        TextView font = (TextView) findViewById(R.id.font);

        font.setText(getResources().getText(R.string.clock_font));
        fontSummary.setText(FONT_OPTIONS[prefs.getInt("font", 5)]);
        fontLayout.setOnClickListener(new SettingsClickListener3(this, 10));

        LinearLayout soundSecondLayout = (LinearLayout) findViewById(R.id.soundSecondLayout);
        soundSecondCheck = (CheckBox) findViewById(R.id.soundSecondCheck);
        TextView soundSecond = (TextView) findViewById(R.id.soundSecond);

        soundSecond.setText(getResources().getText(R.string.clock_soundSecond));
        // Defaults to off.
        soundSecondCheck.setChecked(prefs.getBoolean("isSound", false));

        LinearLayout smoothSecondLayout = (LinearLayout) findViewById(R.id.smoothSecondLayout);
        smoothSecondCheck = (CheckBox) findViewById(R.id.smoothSecondcheck);
        TextView smoothSecond = (TextView) findViewById(R.id.smoothSecond);

        smoothSecond.setText(getResources().getText(R.string.clock_smoothSecond));
        smoothSecondCheck.setChecked(prefs.getBoolean("smoothSecond", false));

        soundSecondLayout.setOnClickListener(new SettingsClickListener2(this, 12));
        smoothSecondLayout.setOnClickListener(new SettingsClickListener3(this, 11));

        LinearLayout secondLayout = (LinearLayout) findViewById(R.id.secondLayout);
        secondCheck = (CheckBox) findViewById(R.id.secondcheck);
        TextView second = (TextView) findViewById(R.id.second);

        second.setText(getResources().getText(R.string.clock_second));
        // Defaults to on, which is why the smooth and sound rows start enabled.
        secondCheck.setChecked(prefs.getBoolean("second", true));

        // The smooth-motion and tick-sound rows depend on the seconds hand. While "second" is
        // false, both rows and their checkboxes are disabled and greyed.
        // SecondOrSeparatorClickListener receives these four views so it can update the same set.
        if (prefs.getBoolean("second", true)) {
            smoothSecondLayout.setEnabled(true);
            smoothSecondCheck.setEnabled(true);
            smoothSecond.setTextColor(getResources().getColor(R.color.colorAccent));
            soundSecondLayout.setEnabled(true);
            soundSecondCheck.setEnabled(true);
            soundSecond.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            smoothSecondLayout.setEnabled(false);
            smoothSecond.setTextColor(getResources().getColor(R.color.colorGray));
            smoothSecondCheck.setEnabled(false);
            soundSecondLayout.setEnabled(false);
            soundSecond.setTextColor(getResources().getColor(R.color.colorGray));
            soundSecondCheck.setEnabled(false);
        }
        secondLayout.setOnClickListener(
                new SecondOrSeparatorClickListener(this, smoothSecondLayout, smoothSecond,
                        soundSecondLayout, soundSecond));

        LinearLayout statusLayout = (LinearLayout) findViewById(R.id.statusLayout);
        TextView status = (TextView) findViewById(R.id.status);
        statusCheck = (CheckBox) findViewById(R.id.statuscheck);

        status.setText(getResources().getText(R.string.hidestatus));
        // The checkbox is the inverse of "status": the default false shows it checked.
        statusCheck.setChecked(!prefs.getBoolean("status", false));

        statusLayout.setOnClickListener(new SettingsClickListener3(this, 0));

        digitalTimeCheck = (AppCompatCheckBox) findViewById(R.id.showDigitalTime);
        digitalTimeCheck.setChecked(prefs.getBoolean("digital_time", false));
        // The listener is attached after setChecked, so restoring the saved state does not write
        // the pref again. From then on every toggle is saved.
        digitalTimeCheck.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        PreferenceUtils.savePreferenceBoolean(prefs, "digital_time", isChecked);
                    }
                });

        LinearLayout prefLayout = (LinearLayout) findViewById(R.id.prefLayout);
        TextView pref = (TextView) findViewById(R.id.pref);
        hidePrefCheck = (CheckBox) findViewById(R.id.prefcheck);

        pref.setText(getResources().getText(R.string.hidepref));
        hidePrefCheck.setChecked(prefs.getBoolean("pref", false));
        prefLayout.setOnClickListener(new SettingsClickListener2(this, 1));

        LinearLayout dateStyleLayout = (LinearLayout) findViewById(R.id.dateStyleLayout);
        TextView dateStyle = (TextView) findViewById(R.id.dateStyle);
        dateStyleSummary = (TextView) findViewById(R.id.dateStyleSummary);

        dateStyle.setText(getResources().getText(R.string.dateStyle));
        dateStyleSummary = (TextView) findViewById(R.id.dateStyleSummary);
        // Throws if "dateStyle" lies outside 0 to 7.
        dateStyleSummary.setText(SettingsActivity.DATE_STYLES[prefs.getInt("dateStyle", 0)]);
        dateStyleLayout.setOnClickListener(new SettingsClickListener3(this, 1));

        LinearLayout dataLayout = (LinearLayout) findViewById(R.id.dataLayout);
        TextView data = (TextView) findViewById(R.id.data);
        dateCheck = (CheckBox) findViewById(R.id.datacheck);

        data.setText(getResources().getText(R.string.show_date));
        // Defaults to showing the date.
        dateCheck.setChecked(prefs.getBoolean("date", true));

        dataLayout.setOnClickListener(new SettingsClickListener2(this, 2));

        TextView daydream = (TextView) findViewById(R.id.daydream);

        daydream.setText(getResources().getText(R.string.daydream));
        daydream.setOnClickListener(new SettingsClickListener3(this, 2));

        LinearLayout GMTLayout = (LinearLayout) findViewById(R.id.GMTLayout);
        TextView textGMT = (TextView) findViewById(R.id.GMT);
        gmtSummary = (TextView) findViewById(R.id.GMTSummary);

        LocalizedText.setTextFromResource(this, R.string.GMT, textGMT);
        // With GMTAuto, which defaults to true, the summary reads automatic. Otherwise the manual
        // offset is looked up in gmtOffsets.
        if (prefs.getBoolean("GMTAuto", true)) {
            gmtSummary.setText(getResources().getString(R.string.automatic));
        } else {
            gmtSummary.setText(gmtOffsets[prefs.getInt("GMT", 0) + 12]);
        }
        GMTLayout.setOnClickListener(new SettingsClickListener2(this, 3));

        LinearLayout showAMPMLayout = (LinearLayout) findViewById(R.id.showAMPMLayout);
        showAmPmCheck = (CheckBox) findViewById(R.id.showAMPMcheck);
        TextView showAMPMText = (TextView) findViewById(R.id.showAMPMText);

        showAMPMText.setText(getResources().getText(R.string.show_AMPM));
        // Defaults to showing AM/PM.
        showAmPmCheck.setChecked(prefs.getBoolean("showAMPM", true));
        showAMPMLayout.setOnClickListener(new SettingsClickListener3(this, 3));

        LinearLayout fiveLayout = (LinearLayout) findViewById(R.id.fiveLayout);
        alarmOffsetSummary = (TextView) findViewById(R.id.fiveSummary);
        TextView five = (TextView) findViewById(R.id.five);

        five.setText(getResources().getText(R.string.five));

        // The offset summary is visible only while "five" is on. It then formats "alarmOffset",
        // default 5, into the alarmOffset string.
        if (!prefs.getBoolean("five", false)) {
            alarmOffsetSummary.setVisibility(View.GONE);
        } else {
            alarmOffsetSummary.setVisibility(View.VISIBLE);

            alarmOffsetSummary.setText(
                    String.format(getResources().getString(R.string.alarmOffset), prefs.getInt("alarmOffset", 5)));
        }
        fiveLayout.setOnClickListener(new SettingsClickListener2(this, 4));

        TextView bugAlarm = (TextView) findViewById(R.id.bugAlarm);
        bugAlarm.setText(getResources().getText(R.string.bugAlarm));
        bugAlarm.setOnClickListener(new SettingsClickListener3(this, 4));

        TextView setDigital = (TextView) findViewById(R.id.setDigital);
        setDigital.setText(getResources().getString(R.string.ClockTitle));
        setDigital.setOnClickListener(new SettingsClickListener2(this, 5));

        TextView setTimer = (TextView) findViewById(R.id.setTimer);
        setTimer.setText(getResources().getString(R.string.timerTitle));
        setTimer.setOnClickListener(new SettingsClickListener2(this, 6));

        TextView titleOther = (TextView) findViewById(R.id.titleOther);
        titleOther.setText(getResources().getText(R.string.otherCategory));

        TextView batteryUsage = (TextView) findViewById(R.id.batteryUsage);
        batteryUsage.setText(getResources().getString(R.string.batteryUsage));
        batteryUsage.setOnClickListener(new SettingsClickListener3(this, 5));

        TextView notForLockscreen = (TextView) findViewById(R.id.notForLockscreen);
        notForLockscreen.setText(getResources().getString(R.string.notForLockscreen));
        notForLockscreen.setOnClickListener(new SettingsClickListener2(this, 7));

        TextView privacy = (TextView) findViewById(R.id.privacy);

        privacy.setText(getResources().getText(R.string.privacy));
        TextView credits = (TextView) findViewById(R.id.credits);

        credits.setText(getResources().getText(R.string.creditsText));
        credits.setMovementMethod(LinkMovementMethod.getInstance());
        credits.setLinkTextColor(getResources().getColor(R.color.colorAccent));

        privacy.setOnClickListener(new SettingsClickListener3(this, 6));

        TextView version = (TextView) findViewById(R.id.version);
        // Joins the app name and the version resource with " - " between them.
        String versionText =
                String.format("%s - %s", getResources().getString(R.string.app_name),
                        getResources().getString(R.string.version));
        version.setText(versionText);

        TextView myOtherApps = (TextView) findViewById(R.id.myOtherApps);
        myOtherApps.setText(getResources().getString(R.string.myOtherApps));
        myOtherApps.setOnClickListener(new SettingsClickListener2(this, 8));

        // skuList and skuTitles are parallel lists. Position i in both names the same feature, and
        // that position is what showInAppDialog and PurchaseCallback use: 0 widget, 1 burn, 2 ads,
        // 3 battery, 4 night controls, 5 schedule night mode, 6 auto kill, 7 shortcut, 8
        // wallpaper. Each SKU id is also the boolean pref key that unlocks its feature.
        skuList = new ArrayList<>();
        skuTitles = new ArrayList<>();

        skuList.add("purchase_widget_upgrade");
        skuTitles.add(getResources().getString(R.string.setWidget));

        skuList.add("purchase_burn_upgrade");
        skuTitles.add(getResources().getString(R.string.burn));

        skuList.add("purchase_ad_upgrade");
        skuTitles.add(getResources().getString(R.string.removeAds));

        skuList.add("purchase_battery_upgrade");
        skuTitles.add(getResources().getString(R.string.battery));

        skuList.add("purchase_night_controls_upgrade");
        skuTitles.add(getResources().getString(R.string.night_control));

        skuList.add("purchase_schedule_night_mode_upgrade");
        skuTitles.add(getResources().getString(R.string.schedule_night_mode));

        skuList.add("purchase_auto_kill_upgrade");
        skuTitles.add(getResources().getString(R.string.autoKill));

        skuList.add("purchase_shortcut_upgrade");
        skuTitles.add(getResources().getString(R.string.shortcut));

        skuList.add("purchase_wallpaper_upgrade");
        skuTitles.add(getResources().getString(R.string.wallpaper));

        // The activity is passed twice, once as the context and once as the z1.e_2 listener whose
        // t receives purchase updates.
        billingClient = new com.android.billingclient.api.b_2(null, true, this, this);

        // The setup result arrives in a. On code 0, the owned in-app purchases are fetched, the
        // SKU prefs are rebuilt from them, and the prices are requested. Any other code does
        // nothing.
        billingClient.d(new BillingSetupListener(this) {
            @Override
            public void a(@NonNull d_2 result) {
                if (result.a == 0) {
                    // Do we have purchases?
                    com.android.billingclient.api.b_2 client =
                            (com.android.billingclient.api.b_2) billingClient;
                    Purchase.a_2 allPurchases;
                    // allPurchases comes from one of three outcomes: an object built from l_2.l
                    // when client.b() is false; the result of a query this code waits up to 5000
                    // ms for; or an error object built when waiting times out, is cancelled or
                    // fails in another way.
                    if (!client.b()) {
                        allPurchases = new Purchase.a_2(l_2.l, null);
                    } else if (TextUtils.isEmpty("inapp")) {
                        q3.a_2.f("BillingClient", "Please provide a valid SKU type.");
                        allPurchases = new Purchase.a_2(l_2.f, null);
                    } else {
                        // This call blocks the callback's thread for up to 5000 ms while the query
                        // runs.
                        Future<?> future = client.h(new com.android.billingclient.api.c_2(client, "inapp"),
                                5000L, null, client.c);
                        try {
                            allPurchases = (Purchase.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
                        } catch (TimeoutException | CancellationException e) {
                            allPurchases = new Purchase.a_2(l_2.m, null);
                        } catch (Exception e) {
                            allPurchases = new Purchase.a_2(l_2.j, null);
                        }
                    }

                    // Runs the fetched purchases through t first, so any purchase not yet recorded
                    // is unlocked and acknowledged before the prefs are rebuilt below.
                    SettingsActivity.this.t(result, allPurchases.a);

                    //reset all shared preferences boolean to false
                    for (int i = 0; i < skuList.size(); i++) {
                        // Every SKU pref is cleared first, so a product no longer among the
                        // purchases loses its unlock. Only the products found below are set back
                        // to true.
                        prefs.edit().putBoolean(skuList.get(i), false).apply();
                    }
                    // now restore all the setted boolean to true
                    try {
                        List<Purchase> lista = allPurchases.a;
                        assert lista != null;

                        // Purchases are read from the list's text form. It is split on the marker,
                        // each later piece is parsed as a JSON object, and its productId names the
                        // pref to set. The split pattern is a regex, so the dot matches any
                        // character.
                        String stringacontorta = lista.toString();
                        String[] parti = stringacontorta.split("Purchase. Json: ");

                        // Index 0 is the text before the first marker and is skipped. A
                        // JSONException in any piece ends the loop and leaves the remaining SKUs
                        // false. A pending purchase also stays false.
                        for (int i = 1; i < parti.length; i++) {
                            String stringa = parti[i];
                            JSONObject object = new JSONObject(stringa);
                            String sku_named = object.getString("productId");
                            if (!isPendingPurchase(object)) {
                                prefs.edit().putBoolean(sku_named, true).apply();
                            }
                        }
                    } catch (JSONException e) {
                        System.out.println("fallito JSON " + e);
                    }

                    // Copies skuList, so the request holds its own list of all nine SKU ids.
                    ArrayList<String> skus = new ArrayList<>(skuList);
                    f_2 skuDetailsParams = new f_2();
                    skuDetailsParams.a = "inapp";
                    skuDetailsParams.b = skus;

                    // Inside this anonymous class, this is the BillingSetupListener rather than
                    // the activity.
                    billingClient.c(skuDetailsParams, new SkuPriceListener(this));
                }
            }

            @Override
            public void b() {

            }
        });

        final PackageManager pm = getApplicationContext().getPackageManager();

        widgetText = (TextView) findViewById(R.id.getWidget);
        LocalizedText.setTextFromResource(this, R.string.setWidget, widgetText);

        // Locked when the widget SKU is not owned and the current time is past "widget_one_day".
        // That pref defaults to 0, so the widget is locked unless a later time was stored. When
        // locked, the ClockWidget component is disabled and the label drawn in the accent color;
        // otherwise the component is enabled. DONT_KILL_APP keeps the process alive through the
        // change.
        if (!prefs.getBoolean("purchase_widget_upgrade", false)
                && System.currentTimeMillis() > prefs.getLong("widget_one_day", 0)) {
            pm.setComponentEnabledSetting(
                    new ComponentName(getApplicationContext(), ClockWidget.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            widgetText.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            pm.setComponentEnabledSetting(
                    new ComponentName(getApplicationContext(), ClockWidget.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

            widgetText.setTextColor(getResources().getColor(R.color.featureEnabled));
        }
        widgetText.setOnClickListener(new SettingsClickListener3(this, 7));

        final LinearLayout burnLayout = (LinearLayout) findViewById(R.id.burnLayout);
        final TextView burnTxt = (TextView) findViewById(R.id.burn);
        burnCheck = (CheckBox) findViewById(R.id.burncheck);
        burnTxt.setText(getResources().getText(R.string.burn));

        // Same gate for burn. When locked, both the checkbox and the "burn" pref are forced off,
        // so a lapsed feature does not stay active.
        if (!prefs.getBoolean("purchase_burn_upgrade", false)
                && System.currentTimeMillis() > prefs.getLong("burn_one_day", 0)) {
            TextColorHelper.setTextColorFromResource(this, R.color.colorAccent, burnTxt);
            //in questo caso devo settare burn a false
            burnCheck.setChecked(false);
            PreferenceUtils.savePreferenceBoolean(prefs, "burn", false);
        } else {
            TextColorHelper.setTextColorFromResource(this, R.color.featureEnabled, burnTxt);

            burnCheck.setChecked(prefs.getBoolean("burn", false));
        }

        // The last argument tells the shared listener which row it serves: 0 for burn here, 1 for
        // the shortcut row below.
        burnLayout.setOnClickListener(new BurnShortcutClickListener(this, burnTxt, 0));

        final LinearLayout batteryLayout = (LinearLayout) findViewById(R.id.batteryLayout);
        final TextView batteryTxt = (TextView) findViewById(R.id.battery);
        batteryCheck = (CheckBox) findViewById(R.id.batterycheck);
        batteryTxt.setText(getResources().getText(R.string.battery));

        // Same gate for battery. When locked, the checkbox and the "battery" pref are forced off.
        if (!prefs.getBoolean("purchase_battery_upgrade", false)
                && System.currentTimeMillis() > prefs.getLong("battery_one_day", 0)) {
            TextColorHelper.setTextColorFromResource(this, R.color.colorAccent, batteryTxt);
            //in questo caso devo settare battery a false
            batteryCheck.setChecked(false);
            PreferenceUtils.savePreferenceBoolean(prefs, "battery", false);
        } else {
            TextColorHelper.setTextColorFromResource(this, R.color.featureEnabled, batteryTxt);
            batteryCheck.setChecked(prefs.getBoolean("battery", false));
        }

        // Wallpaper shares BatteryWallpaperListener with this row, passing 1 instead of 0.
        batteryLayout.setOnClickListener(new BatteryWallpaperListener(this, batteryTxt, 0));

        final TextView nightControl = (TextView) findViewById(R.id.night_control);
        nightControl.setText(getResources().getString(R.string.night_control));

        LinearLayout lumNotte = (LinearLayout) findViewById(R.id.NightControlLayout);
        nightControlSummary = (TextView) findViewById(R.id.NightControlSummary);

        // When locked, "nightControls" is reset to 0, the static mode, and the summary formats
        // "notteLum" (brightness, default 35) into the static string.
        if (!prefs.getBoolean("purchase_night_controls_upgrade", false)
                && System.currentTimeMillis() > prefs.getLong("nightControls_one_day", 0)) {
            TextColorHelper.setTextColorFromResource(this, R.color.colorAccent, nightControl);
            TextColorHelper.setTextColorFromResource(this, R.color.colorAccent, nightControlSummary);
            PreferenceUtils.savePreferenceInt(prefs, "nightControls", 0);

            nightControlSummary.setText(String.format(
                    getResources().getString(R.string.nightControlStatic), prefs.getInt("notteLum", 35)));
        } else {
            TextColorHelper.setTextColorFromResource(this, R.color.featureEnabled, nightControl);
            TextColorHelper.setTextColorFromResource(this, R.color.featureEnabled, nightControlSummary);

            // Modes 1 and 2 show their label directly. Mode 0 needs the brightness number
            // formatted in, and any value above 2 would throw.
            if (prefs.getInt("nightControls", 0) != 0) {
                nightControlSummary.setText(nightControlModes[prefs.getInt("nightControls", 0)]);
            } else {
                nightControlSummary.setText(
                        String.format(getResources().getString(R.string.nightControlStatic),
                                prefs.getInt("notteLum", 35)));
            }
        }

        // removeAds below uses the same listener class with 1.
        lumNotte.setOnClickListener(new NightControlAdsClickListener(this, nightControl, 0));

        RelativeLayout scheduleNightModeLayout =
                (RelativeLayout) findViewById(R.id.scheduleNightModeLayout);
        TextView scheduleNightMode = (TextView) findViewById(R.id.scheduleNightMode);

        scheduleNightMode.setText(getResources().getString(R.string.schedule_night_mode));
        scheduleNightModeSummary = (TextView) findViewById(R.id.scheduleNightModeSummary);
        SwitchCompat scheduleNightModeSwitch =
                (SwitchCompat) findViewById(R.id.scheduleNightModeSwitch);

        final TextView scheduleNightModeView =
                (TextView) findViewById(R.id.editScheduleNightMode);
        LocalizedText.setTextFromResource(this, R.string.edit_schedule_night_mode,
                scheduleNightModeView);

        // When locked, "scheduleNightMode" is written false and the switch unchecked before the
        // block below reads it.
        if (!prefs.getBoolean("purchase_schedule_night_mode_upgrade", false)
                && System.currentTimeMillis() > prefs.getLong("scheduleNightMode_one_day", 0)) {
            TextColorHelper.setTextColorFromResource(this, R.color.colorAccent, scheduleNightMode);
            scheduleNightModeSummary.setTextColor(getResources().getColor(R.color.colorAccent));
            scheduleNightModeView.setTextColor(getResources().getColor(R.color.colorAccent));

            prefs.edit().putBoolean("scheduleNightMode", false).apply();
            scheduleNightModeSwitch.setChecked(false);
        } else {
            TextColorHelper.setTextColorFromResource(this, R.color.featureEnabled, scheduleNightMode);
            scheduleNightModeSummary.setTextColor(getResources().getColor(R.color.featureEnabled));
            scheduleNightModeView.setTextColor(getResources().getColor(R.color.featureEnabled));

            scheduleNightModeSwitch.setChecked(prefs.getBoolean("scheduleNightMode", false));
        }

        // Scheduled night mode and the manual night row exclude each other. With the schedule on,
        // the manual row, its texts and its switch are disabled and greyed; with it off, the
        // schedule's edit link is disabled instead. This runs after the gate, so a lapsed schedule
        // always leaves the manual row enabled.
        if (prefs.getBoolean("scheduleNightMode", false)) {
            scheduleNightModeSwitch.setChecked(true);
            scheduleNightModeSummary.setText(getResources().getString(R.string.night_summary_activated));
            scheduleNightModeView.setEnabled(true);
            scheduleNightModeView.setTextColor(getResources().getColor(R.color.featureEnabled));

            //quindi disabilito quella legacy
            notteLayout.setEnabled(false);
            TextColorHelper.setTextColorFromResource(this, R.color.colorGray, notte);
            TextColorHelper.setTextColorFromResource(this, R.color.colorGray, nightSummary);
            nightSwitch.setEnabled(false);
        } else {
            scheduleNightModeSwitch.setChecked(false);
            scheduleNightModeSummary.setText(getResources().getString(R.string.night_summary_deactivated));
            scheduleNightModeView.setEnabled(false);
            scheduleNightModeView.setTextColor(getResources().getColor(R.color.colorGray));

            //quindi abilito quella legacy
            notteLayout.setEnabled(true);
            TextColorHelper.setTextColorFromResource(this, R.color.colorAccent, notte);
            TextColorHelper.setTextColorFromResource(this, R.color.colorAccent, nightSummary);
            nightSwitch.setEnabled(true);
        }

        // The listener receives the switch, the edit link and the manual row's views: the same set
        // swapped above.
        scheduleNightModeLayout.setOnClickListener(
                new SettingsClickListener(this, scheduleNightModeSwitch, scheduleNightModeView,
                        notteLayout, notte, scheduleNightMode));

        scheduleNightModeView.setOnClickListener(new SettingsClickListener3(this, 8));

        RelativeLayout autoKillLayout = (RelativeLayout) findViewById(R.id.autoKillLayout);
        autoKillSummary = (TextView) findViewById(R.id.autoKillSummary);
        autoKillSwitch = (SwitchCompat) findViewById(R.id.autoKillSwitch);

        TextView autoKill = (TextView) findViewById(R.id.autoKill);
        autoKill.setText(getResources().getText(R.string.autoKill));

        // When locked, "autoKill" is reset to 0, which the check below then shows as off.
        if (!prefs.getBoolean("purchase_auto_kill_upgrade", false)
                && System.currentTimeMillis() > prefs.getLong("autoKill_one_day", 0)) {
            TextColorHelper.setTextColorFromResource(this, R.color.colorAccent, autoKill);
            TextColorHelper.setTextColorFromResource(this, R.color.colorAccent, autoKillSummary);

            PreferenceUtils.savePreferenceInt(prefs, "autoKill", 0);
        } else {
            TextColorHelper.setTextColorFromResource(this, R.color.featureEnabled, autoKill);
            TextColorHelper.setTextColorFromResource(this, R.color.featureEnabled, autoKillSummary);
        }

        // Any value above 0 means on and is formatted into the autoKillSummay string. For example,
        // 30 shows that string with 30; 0 shows the off label.
        if (prefs.getInt("autoKill", 0) > 0) {
            autoKillSwitch.setChecked(true);
            autoKillSummary.setText(
                    String.format(getResources().getString(R.string.autoKillSummay),
                            prefs.getInt("autoKill", 0)));
        } else {
            autoKillSwitch.setChecked(false);
            autoKillSummary.setText(getResources().getString(R.string.off));
        }

        autoKillLayout.setOnClickListener(new ActionClickListener(this, autoKill));

        //shortcut manager
        final TextView shortcutTxt = (TextView) findViewById(R.id.shortcut);

        // Same gate for the shortcut row; only the label color changes here.
        if (!prefs.getBoolean("purchase_shortcut_upgrade", false)
                && System.currentTimeMillis() > prefs.getLong("shortcut_one_day", 0)) {
            shortcutTxt.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            shortcutTxt.setTextColor(getResources().getColor(R.color.featureEnabled));
        }

        shortcutTxt.setOnClickListener(new BurnShortcutClickListener(this, shortcutTxt, 1));

        final TextView wallpaperTxt = (TextView) findViewById(R.id.wallpaper);

        // The wallpaper row is shown only above API level M, so only from API 24 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            wallpaperTxt.setVisibility(View.VISIBLE);
        } else {
            wallpaperTxt.setVisibility(View.GONE);
        }

        LocalizedText.setTextFromResource(this, R.string.wallpaper, wallpaperTxt);

        if (!prefs.getBoolean("purchase_wallpaper_upgrade", false)
                && System.currentTimeMillis() > prefs.getLong("wallpaper_one_day", 0)) {
            wallpaperTxt.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            wallpaperTxt.setTextColor(getResources().getColor(R.color.featureEnabled));
        }

        wallpaperTxt.setOnClickListener(new BatteryWallpaperListener(this, wallpaperTxt, 1));

        final TextView removeAds = (TextView) findViewById(R.id.removeAds);
        LocalizedText.setTextFromResource(this, R.string.removeAds, removeAds);

        // While ads are not removed, the banner is shown and the scroll view gets a bottom margin
        // of the ad height plus 4dp. Once removed, the banner is hidden and only the 50dp top
        // margin remains.
        if (!prefs.getBoolean("purchase_ad_upgrade", false)
                && System.currentTimeMillis() > prefs.getLong("removeAds_one_day", 0)) {
            removeAds.setTextColor(getResources().getColor(R.color.colorAccent));
            //calcolo il padfing per l'ad in basso
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // Width in dp is pixels divided by density. For example, 1080 / 2.75 gives about
            // 392.7, which is truncated to 392 for g2.f_2.a.
            float dpWidth = outMetrics.widthPixels / density;
            g2.f_2.a(this, (int) dpWidth);
            g2.f_2 adSize = g2.f_2.o;

            int adHeight = adSize.b(this);

            // For example, an adHeight of 150 at density 2.5 gives 150 + 10 = 160 pixels of bottom
            // margin.
            int margin = adHeight + (int) (density * 4);

            final RelativeLayout.LayoutParams adParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            //impostare i margini del publisher ad
            adParams.setMargins(0, (int) (density * 50), 0, margin);
            // Until the listener's e runs, the scroll view keeps this large bottom margin so its
            // content stays clear of the banner.
            scrollSettings.setLayoutParams(adParams);

            adView.setVisibility(View.VISIBLE);
            // When the listener's e runs, the scroll view is anchored above adView and its bottom
            // margin drops to 4dp. c and f only log.
            adView.setAdListener(new g2.b_2() {
                @Override
                public void e() {
                    adParams.setMargins(0, (int) (density * 50), 0, (int) (density * 4));
                    adParams.addRule(RelativeLayout.ABOVE, R.id.adView);
                    scrollSettings.setLayoutParams(adParams);
                }

                @Override
                public void c(i_2 errorCode) {
                    System.out.println("errore ad: " + errorCode);
                }

                @Override
                public void f() {
                    System.out.println("tutto ok ad aperto");
                }
            });
        } else {
            // Ads removed: the same layout params are used without a bottom margin, and the banner
            // takes no space.
            removeAds.setTextColor(getResources().getColor(R.color.featureEnabled));
            final RelativeLayout.LayoutParams adParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            //impostare i margini del publisher ad
            adParams.setMargins(0, (int) (density * 50), 0, 0);
            scrollSettings.setLayoutParams(adParams);
            adView.setVisibility(View.GONE);
        }

        removeAds.setOnClickListener(new NightControlAdsClickListener(this, removeAds, 1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //per capire quante volte l'utente esce dalle impostazioni
        if (prefs.getBoolean("hasToShowRating", true)) {
            // The counter grows by one per destroy only while "hasToShowRating" stays true, which
            // is its default.
            prefs.edit().putInt("closeSettings", prefs.getInt("closeSettings", 0) + 1).apply();
        }

        // release the banner
        b0_2 adManager = adView.m;
        try {
            pl adInterface = adManager.i;
            if (adInterface != null) {
                adInterface.i();
            }
        } catch (RemoteException e) {
            s0_2.l("#007 Could not call remote method.", e);
        }

        // close the billing connection
        com.android.billingclient.api.b_2 client = (com.android.billingclient.api.b_2) billingClient;
        try {
            client.d.a();
            if (client.g != null) {
                k_2 connection = client.g;
                synchronized (connection.a) {
                    connection.c = null;
                    connection.b = true;
                }
            }
            if (client.g != null && client.f != null) {
                q3.a_2.e("BillingClient", "Unbinding from service.");
                client.e.unbindService(client.g);
                client.g = null;
            }
            client.f = null;
            ExecutorService executor = client.q;
            if (executor != null) {
                executor.shutdownNow();
                client.q = null;
            }
        } catch (Exception e) {
            q3.a_2.f("BillingClient", "There was an exception while ending connection: " + e);
        } finally {
            client.a = 3;
        }
    }

    // purchases-updated callback of the billing client
    @Override
    public void t(@NonNull d_2 billingResult,
                  @Nullable List<Purchase> purchases) {
        // A null list does nothing.
        if (purchases != null) {
            for (int i = 0; i < purchases.size(); i++) {

                JSONObject purchase = purchases.get(i).c;
                // The token is read from "token", falling back to "purchaseToken".
                String purchaseToken = purchase.optString("token", purchase.optString("purchaseToken"));
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                z1.a_2 acknowledgePurchaseParams = new z1.a_2();
                acknowledgePurchaseParams.a = purchaseToken;

                // parti[1] is the JSON text after the first marker in this purchase's text form;
                // the productId is read from it.
                String[] parti = purchases.get(i).toString().split("Purchase. Json: ");

                try {
                    String contorta = parti[1];
                    JSONObject object = new JSONObject(contorta);
                    String sku_named = object.getString("productId");

                    // Only a completed purchase whose pref is still false is unlocked and
                    // acknowledged. Later updates for an SKU already marked true skip the
                    // acknowledgement. The pref is written before the acknowledgement is
                    // requested.
                    if (!isPendingPurchase(object) && !prefs.getBoolean(sku_named, false)) {
                        prefs.edit().putBoolean(sku_named, true).apply();
                        billingClient.a(acknowledgePurchaseParams, new PurchaseAcknowledger(this, sku_named));
                    }
                } catch (JSONException e) {
                    System.out.println("ho fallito nel onPurchasesUpdated " + e);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent dataReceivedByIntent) {
        super.onActivityResult(requestCode, resultCode, dataReceivedByIntent);

        // A picker closed without a choice returns no data, and nothing changes.
        if (dataReceivedByIntent != null) {
            try {
                Uri selectedImage;
                String[] filePathColumn;
                Cursor cursor;
                String fileGalleryImagePath;
                //estraggo il path dall'intent
                if (requestCode == 1259 && resultCode == RESULT_OK) {
                    selectedImage = dataReceivedByIntent.getData();

                    // A URI containing "mediakey" is decoded into a bitmap, re-encoded as a
                    // quality-100 JPEG in the cache dir under the current millis, and that file's
                    // path is used. Any failure leaves the path empty.
                    if (selectedImage.toString().contains("mediakey")) {
                        //immagine remota: la copio nella cache
                        System.out.println("carico la foto dal cloud");

                        try {
                            Bitmap selected =
                                    MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                                            selectedImage);
                            File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            selected.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            byte[] bitmapdata = bos.toByteArray();
                            try (FileOutputStream fos = new FileOutputStream(file)) {
                                fos.write(bitmapdata);
                                fos.flush();
                            }
                            fileGalleryImagePath = file.getPath();
                            System.out.println("file_galleryimagepath photo cloud " + fileGalleryImagePath);
                        } catch (Exception e) {
                            System.out.println("problem save image in cache " + e);
                            fileGalleryImagePath = "";
                        }
                    } else {
                        // Otherwise the file path is read from the MediaStore DATA column of the
                        // first row of the query.
                        filePathColumn = new String[]{MediaStore.Images.Media.DATA};
                        cursor =
                                SettingsActivity.this.getContentResolver()
                                        .query(selectedImage, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        fileGalleryImagePath = cursor.getString(columnIndex);
                        cursor.close();
                    }

                    // An empty path changes nothing. Otherwise the path is saved, colorBack is set
                    // to 3 (the gallery option), and the summary shows the name after the last
                    // slash: /sdcard/DCIM/a.jpg gives a.jpg.
                    if (!fileGalleryImagePath.isEmpty()) {
                        prefs.edit().putString("backGalleryLand", fileGalleryImagePath).apply();
                        prefs.edit().putInt("colorBack", 3).apply();
                        backgroundSummary.setText(SettingsActivity.BACKGROUND_OPTIONS[prefs.getInt("colorBack", 0)]);

                        String[] percorso = prefs.getString("backGalleryLand", "").split("/");
                        String nome =
                                String.format(getResources().getString(R.string.selectionFromGallery),
                                        (percorso[percorso.length - 1]));
                        backGalleryLandSummary.setText(nome);
                    }
                }
                // Same flow for portrait, saved under "backGalleryPortrait". The path starts
                // empty, so a failed cloud copy saves nothing.
                if (requestCode == 1261 && resultCode == RESULT_OK) {
                    selectedImage = dataReceivedByIntent.getData();
                    if (selectedImage.toString().contains("mediakey")) {
                        //immagine remota: la copio nella cache
                        System.out.println("carico la foto dal cloud");
                        fileGalleryImagePath = "";

                        try {
                            Bitmap selected =
                                    MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                                            selectedImage);
                            File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            selected.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            byte[] bitmapdata = bos.toByteArray();
                            try (FileOutputStream fos = new FileOutputStream(file)) {
                                fos.write(bitmapdata);
                                fos.flush();
                            }
                            fileGalleryImagePath = file.getPath();
                            System.out.println("file_galleryimagepath photo cloud " + fileGalleryImagePath);
                        } catch (Exception e) {
                            System.out.println("problem save image in cache " + e);
                        }
                    } else {
                        filePathColumn = new String[]{MediaStore.Images.Media.DATA};
                        cursor =
                                SettingsActivity.this.getContentResolver()
                                        .query(selectedImage, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        fileGalleryImagePath = cursor.getString(columnIndex);
                        cursor.close();
                    }

                    if (!fileGalleryImagePath.isEmpty()) {
                        prefs.edit().putString("backGalleryPortrait", fileGalleryImagePath).apply();
                        prefs.edit().putInt("colorBack", 3).apply();
                        backgroundSummary.setText(SettingsActivity.BACKGROUND_OPTIONS[prefs.getInt("colorBack", 0)]);

                        String[] percorso =
                                prefs.getString("backGalleryPortrait", "").split("/");
                        String nome =
                                String.format(getResources().getString(R.string.selectionFromGallery),
                                        (percorso[percorso.length - 1]));
                        backGalleryPortraitSummary.setText(nome);
                    }
                }
            } catch (NullPointerException nullPointerException) {
                // A null URI, cursor or column value in either branch ends up here and is only
                // logged. The prefs stay unchanged if the exception comes before the save.
                System.out.println("nullPointerException Back " + nullPointerException);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Whatever the request code, any result that is not exactly one granted permission turns
        // "showMeteo" off.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // what to do if the user denied permission
            PreferenceUtils.savePreferenceBoolean(prefs, "showMeteo", false);
        }

        // A granted 1258 opens the image picker with result code 1259, which onActivityResult
        // stores as the landscape background.
        if (requestCode == 1258
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // If no app handles ACTION_PICK, a noService dialog is shown instead of crashing.
            try {
                startActivityForResult(photoPickerIntent, 1259);
            } catch (ActivityNotFoundException e) {
                //L'applicazione selezionata non possiede il servizio
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                DialogMessages.setTitleAndMessage(this, android.R.string.dialog_alert_title, builder,
                        R.string.noService);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
            }
        }

        // A granted 1260 opens the picker with result code 1261, the portrait background.
        if (requestCode == 1260
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            try {
                startActivityForResult(photoPickerIntent, 1261);
            } catch (ActivityNotFoundException e) {
                //L'applicazione selezionata non possiede il servizio
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                DialogMessages.setTitleAndMessage(this, android.R.string.dialog_alert_title, builder,
                        R.string.noService);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        // Display width in pixels for the current orientation.
        screenWidth = size.x;

        // An alarm set in another app while this screen was away shows up on return.
        refreshAlarmSummary();
    }

    /**
     * titleResId names the row's title view; titleLabelResId is handed to
     * ColorDialogClickListener. All four callers pass the same id for both. The listener also
     * receives layoutId and the summary view.
     */
    public final void setupColorOption(
            int layoutId,
            int titleId,
            int summaryId,
            int titleResId,
            String colorKey,
            String customColorKey,
            String manualColorKey,
            int titleLabelResId) {

        LinearLayout colorLayout = findViewById(layoutId);
        TextView title = findViewById(titleId);
        TextView summary = findViewById(summaryId);

        title.setText(getResources().getText(titleResId));
        // The stored index must lie in 0 to 9 to fit COLOR_OPTIONS.
        summary.setText(COLOR_OPTIONS[prefs.getInt(colorKey, 0)]);

        colorLayout.setOnClickListener(
                new ColorDialogClickListener(
                        this,
                        titleLabelResId,
                        colorKey,
                        customColorKey,
                        manualColorKey,
                        summary,
                        layoutId
                )
        );
    }

    /**
     * Reads the next system alarm clock and writes both alarmSummary and the "alarmSet" pref.
     * onCreate and onResume call it, so both need prefs and alarmSummary set first.
     */
    public final void refreshAlarmSummary() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //controllo lo stato dell'icona utilizzando un metodo più avanzato
            AlarmManager myAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            AlarmManager.AlarmClockInfo nextAlarm = myAlarmManager.getNextAlarmClock();
            if (nextAlarm != null) {
                // Stores the creator package of the alarm's show intent under
                // "bugAlarmCreatorPackage". If the intent is missing, an empty string is stored.
                try {
                    prefs.edit().putString("bugAlarmCreatorPackage",
                            myAlarmManager.getNextAlarmClock().getShowIntent().getCreatorPackage()).apply();
                } catch (NullPointerException e) {
                    System.out.println("gestita NullPointerException " + e);
                    prefs.edit().putString("bugAlarmCreatorPackage", "").apply();
                }
                long triggerTime = nextAlarm.getTriggerTime();

                Date d = new Date(triggerTime);
                Date currentTime = new Date();
                long difference = d.getTime() - currentTime.getTime();
                //se l'opzione è attiva ma l'allarme è stretto, lascio tutto al minuto
                if (prefs.getBoolean("five", false)) {
                    // With "five" on and an offset of 5, an alarm 20 minutes away is shown 5
                    // minutes later (300000 ms added). One 3 minutes away, under 300000 ms, keeps
                    // its time.
                    if (difference >= (prefs.getInt("alarmOffset", 5) * 60000L)) {
                        triggerTime += 60000L * prefs.getInt("alarmOffset", 5);
                        d = new Date(triggerTime);
                    }
                }

                String timePattern;
                // "format" false gives 12-hour patterns, such as hh:mm:a; true gives 24-hour
                // patterns, such as HH:mm. "zeroH" false drops the leading zero of the hour.
                if (!prefs.getBoolean("format", false)) {
                    if (prefs.getBoolean("zeroH", true)) {
                        timePattern = "hh:";
                    } else {
                        timePattern = "h:";
                    }
                    timePattern += "mm:a";
                } else {
                    if (prefs.getBoolean("zeroH", true)) {
                        timePattern = "HH:";
                    } else {
                        timePattern = "H:";
                    }
                    timePattern += "mm";
                }

                // Recomputed from the possibly shifted time. Above one day, for example 36 hours =
                // 1.5, the weekday is prefixed.
                difference = d.getTime() - new Date().getTime();
                double daysToAlarm = (((((double) difference) / 1000) / 60) / 60) / 24;

                if (daysToAlarm > 1) {
                    timePattern = "EEE " + timePattern;
                }

                SimpleDateFormat alarmFormat = new SimpleDateFormat(timePattern, Locale.getDefault());

                // The manual offset applies only when automatic GMT is off and "GMTtoAlarm"
                // (default true) is on.
                if (!prefs.getBoolean("GMTAuto", true) && prefs.getBoolean("GMTtoAlarm", true)) {
                    alarmFormat.setTimeZone(TimeZone.getTimeZone(gmtOffsets[prefs.getInt("GMT", 0) + 12]));
                } else {
                    alarmFormat.setTimeZone(TimeZone.getDefault());
                }
                String formattedDate = alarmFormat.format(d);
                // The first character is uppercased and the rest lowercased: "MON 07:30:AM"
                // becomes "Mon 07:30:am".
                String alarmTimeText =
                        formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1)
                                .toLowerCase();

                alarmSummary.setText(String.format(getResources().getString(R.string.set_alarm_on), alarmTimeText));

                // "alarmSet" records whether a next alarm exists, on both API paths.
                prefs.edit().putBoolean("alarmSet", true).apply();
            } else {
                LocalizedText.setTextFromResource(this, R.string.set_alarm_off, alarmSummary);
                prefs.edit().putBoolean("alarmSet", false).apply();
            }
        } else {
            //controllo lo stato dell'icona utilizzando il metodi meno sicuro.
            String nextAlarm = Settings.System.getString(
                    getApplicationContext().getContentResolver(),
                    Settings.System.NEXT_ALARM_FORMATTED);
            // Below Lollipop, the system's formatted text is shown as is. Null or empty means no
            // alarm and a blank summary.
            if (nextAlarm == null || nextAlarm.equals("")) {
                //non c'è allarme
                PreferenceUtils.savePreferenceBoolean(prefs, "alarmSet", false);
                alarmSummary.setText("");
            } else {
                //di sure c'è un allarme
                PreferenceUtils.savePreferenceBoolean(prefs, "alarmSet", true);
                alarmSummary.setText(String.format(getResources().getString(R.string.set_alarm_on), nextAlarm));
            }
        }
    }

    // a purchase whose payment has not completed yet (purchaseState 4 in the purchase JSON)
    private static boolean isPendingPurchase(JSONObject purchaseJson) {
        return purchaseJson.optInt("purchaseState", 0) == 4;
    }

    // billing state listener of the setup in onCreate; SkuPriceListener reads its activity
    public abstract static class BillingSetupListener implements z1.b_2 {
        /**
         * SkuPriceListener receives the listener and gets the activity through this field.
         */
        public final SettingsActivity activity;

        public BillingSetupListener(SettingsActivity activity) {
            this.activity = activity;
        }
    }

    // billing state listener of the Buy button: once connected, it queries the SKU details and
    // PurchaseFlowListener launches the purchase of the SKU at index
    public static final class PurchaseCallback implements z1.b_2 {
        public final SettingsActivity activity;
        public final int index;

        public PurchaseCallback(SettingsActivity activity, int index) {
            this.activity = activity;
            this.index = index;
        }

        @Override
        public void a(@NonNull d_2 result) {
            // A non-zero result does nothing, and b is empty, so a lost connection is not handled
            // here.
            if (result.a == 0) {
                ArrayList<String> skus = new ArrayList<>(activity.skuList);
                f_2 skuDetailsParams = new f_2();
                skuDetailsParams.a = "inapp";
                skuDetailsParams.b = skus;

                // PurchaseFlowListener receives this callback and the index, which points into
                // skuList.
                activity.billingClient.c(skuDetailsParams,
                        new app.settings.PurchaseFlowListener(this, index));
            }
        }

        @Override
        public void b() {

        }
    }

    /**
     * position indexes skuList as laid out in onCreate. It selects the price and is passed to
     * AdLoadClickListener (with key, status and titleId) and to SettingsItemClickListener.
     */
    public final void showInAppDialog(TextView status, int titleId, String key, int position) {
        inAppDialog = new AppCompatDialog(this, R.style.InAppTheme);
        // The dialog can be closed by tapping outside it.
        inAppDialog.setCanceledOnTouchOutside(true);
        // Set the custom layout as alert dialog content
        inAppDialog.setContentView(R.layout.dialog_in_app);

        final TextView title = inAppDialog.findViewById(R.id.title_in_app);
        LocalizedText.setTextFromResource(this, titleId, title);

        LinearLayout rewardedVideo = inAppDialog.findViewById(R.id.rewardedVideo);
        LinearLayout commproveLayout = inAppDialog.findViewById(R.id.buyFeature);

        rewardedVideo.setOnClickListener(
                new AdLoadClickListener(this, position, key, status, titleId));

        TextView priceView = inAppDialog.findViewById(R.id.inAppPrice);

        // The price is shown only once skuPrices has entries. The loop compares each entry's SKU
        // with skuList at position, and the last match sets the text.
        if (skuPrices.size() > 0) {
            priceView.setVisibility(View.VISIBLE);

            for (int i = 0; i < skuList.size(); i++) {
                if (skuPrices.get(i)[0].equals(skuList.get(position))) {
                    priceView.setText(skuPrices.get(i)[1]);
                }
            }
        } else {
            priceView.setVisibility(View.GONE);
        }
        commproveLayout.setOnClickListener(new SettingsItemClickListener(this, position));

        // A new dialog per call, stored in inAppDialog.
        inAppDialog.show();
    }

    // opacity of the landscape gallery background (0-100, read as a percentage by the clock)
    public static class GalleryLandSeekListener implements SeekBar.OnSeekBarChangeListener {
        public final SettingsActivity activity;
        public final TextView label;
        /**
         * Pref key that receives the bar's value.
         */
        private final String key;

        public GalleryLandSeekListener(SettingsActivity activity, TextView label) {
            this(activity, label, "galleryLandAlpha");
        }

        /**
         * Package-private, so GalleryPortraitSeekListener can reuse the same logic under its own
         * key.
         */
        GalleryLandSeekListener(SettingsActivity activity, TextView label, String key) {
            this.activity = activity;
            this.label = label;
            this.key = key;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every change is saved at once, from the user or from code, because fromUser is not
            // checked. The label formats the value into setOpacity, for example 60.
            activity.prefs.edit().putInt(key, progress).apply();
            label.setText(String.format(Locale.getDefault(),
                    activity.getResources().getString(R.string.setOpacity), progress));
        }

        /**
         * Nothing to do when a drag starts or stops, since every change is already saved.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    // opacity of the portrait gallery background: the same bar under its own key
    public static final class GalleryPortraitSeekListener extends GalleryLandSeekListener {
        public GalleryPortraitSeekListener(SettingsActivity activity, TextView label) {
            // Stores under "galleryPortraitAlpha" instead of the landscape key.
            super(activity, label, "galleryPortraitAlpha");
        }
    }
}
