/*
 * Drives the settings screen through Robolectric by clicking its real rows and dialogs, then
 * checks the default shared preferences, the row widgets and the intents or dialogs that result.
 * Every test calls open() first, because the tap, text, checked and started helpers all read the
 * activity and prefs fields that it fills. tap() idles the main looper after each click, so work
 * the click posts (dialogs, preference writes, summaries) has run before the asserts. Trials are
 * written to the preferences before the activity is built, so that its setup already sees the paid
 * rows as unlocked.
 */
package com.pelteria.hugeanalogclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The settings screen's rows from the status bar down, each through a tap on the real row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {
    /**
     * Kept so that a test can drive the rest of the lifecycle (pause, stop, destroy) after open().
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;
    private SharedPreferences prefs;

    /** Opens Settings with the named paid features on a one-day trial, as the reward callback grants it. */
    private void open(String... trials) {
        // Taken before the activity is built, so trial expiries written here are in place when its
        // setup reads them.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        for (String key : trials) {
            // The expiry is a timestamp 86,400,000 ms (24 hours) ahead, under the feature's key
            // with "_one_day" appended.
            prefs.edit().putLong(key + "_one_day", System.currentTimeMillis() + 86_400_000L).apply();
        }
        // setup() runs create, start and resume, so the rows and their summaries are already
        // filled in when open() returns.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
    }

    private void tap(View view) {
        view.performClick();
        // Without this idle, anything the click posts to the main thread would not have run when
        // the asserts look.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        tap(activity.findViewById(id));
    }

    /**
     * Static because dialog views are searched in the dialog, not in the activity; the idle serves
     * the same purpose as above.
     */
    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private Intent started() {
        // Each call removes the intent it returns, so two calls in a row read two different
        // starts; it returns null when nothing more was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String message() {
        // Reads only the most recent alert dialog, so it must follow the tap that opened the one
        // under test.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void checkRowsFlipTheirPrefAndBox() {
        open();
        // the box of "hide the status bar" shows the opposite of "status"
        assertTrue(checked(R.id.statuscheck));
        tap(R.id.statusLayout);
        assertTrue(prefs.getBoolean("status", false));
        assertFalse(checked(R.id.statuscheck));

        tap(R.id.showDigitalTime);
        assertTrue(prefs.getBoolean("digital_time", false));

        tap(R.id.prefLayout);
        assertTrue(prefs.getBoolean("pref", false));
        assertTrue(checked(R.id.prefcheck));

        tap(R.id.dataLayout);
        // "date" is read with a default of true, so the first tap turns it off; the box follows
        // the preference.
        assertFalse(prefs.getBoolean("date", true));
        assertFalse(checked(R.id.datacheck));

        tap(R.id.showAMPMLayout);
        assertFalse(prefs.getBoolean("showAMPM", true));
        assertFalse(checked(R.id.showAMPMcheck));
        // A second tap must restore the preference and the box, proving the row toggles rather
        // than only sets.
        tap(R.id.showAMPMLayout);
        assertTrue(prefs.getBoolean("showAMPM", false));
        assertTrue(checked(R.id.showAMPMcheck));
    }

    @Test
    public void dayDreamWarnsUntilToldNotToThenOpensTheDreamSettings() {
        open();
        tap(R.id.daydream);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.warningDayDream),
                ((TextView) warning.findViewById(R.id.messageNotteDialog)).getText().toString());
        // Ticking the dialog's box is what stores "daydreamDialog", the flag that suppresses the
        // warning on later taps.
        tap(warning, R.id.notteCheckBox);
        assertTrue(prefs.getBoolean("daydreamDialog", false));
        tap(warning, R.id.okDialog);
        assertFalse(warning.isShowing());
        assertEquals(Settings.ACTION_DREAM_SETTINGS, started().getAction());

        // With the flag stored, the row goes straight to the dream settings; since the latest
        // dialog is still the same object, no new warning was built.
        tap(R.id.daydream);
        assertEquals(Settings.ACTION_DREAM_SETTINGS, started().getAction());
        assertTrue(warning == ShadowDialog.getLatestDialog());
    }

    @Test
    public void dayDreamWithoutDreamSettingsSaysSo() {
        open();
        // The flag is preset so that no warning dialog stands between the tap and the start of the
        // dream settings.
        prefs.edit().putBoolean("daydreamDialog", true).apply();
        // With activity checking on, starting an intent that nothing resolves throws; the row is
        // expected to answer that with the noDayDream alert.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(R.id.daydream);
        assertEquals(activity.getString(R.string.noDayDream), message());
    }

    /**
     * Formats a time as 12-hour hh:mm in the given zone, the same shape the alarm summary is
     * searched for.
     */
    private static String clock(long time, String zone) {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(new Date(time));
    }

    @Test
    public void gmtManualOffsetShowsAndAppliesToTheAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        // The alarm is two hours (7,200,000 ms) ahead, so its time is a valid next alarm.
        long at = System.currentTimeMillis() + 7_200_000L;
        PendingIntent show = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // Set before open() so that the alarm summary, built when the screen opens, finds this
        // alarm.
        app.getSystemService(AlarmManager.class).setAlarmClock(new AlarmManager.AlarmClockInfo(at, show), show);
        open();
        // "GMTAuto" is on by default, which shows "Automatic" and keeps the picker hidden.
        assertEquals("Automatic", text(R.id.GMTSummary));
        tap(R.id.GMTLayout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.GMTPicker);
        assertEquals(View.GONE, picker.getVisibility());

        // Tapping the auto row turns it off and shows the picker; with "GMT" still 0 the summary
        // reads GMT+0:00.
        tap(dialog, R.id.GMTAutoLayout);
        assertFalse(prefs.getBoolean("GMTAuto", true));
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals("GMT+0:00", text(R.id.GMTSummary));

        picker.setValue(14);
        // setValue does not notify the listener, so the test calls it directly; per these asserts,
        // picker value 14 is stored as 2 and shown as GMT-2:00, the stored sign being the reverse
        // of the shown one.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 12, 14);
        assertEquals(2, prefs.getInt("GMT", 0));
        assertEquals("GMT-2:00", text(R.id.GMTSummary));
        // While "GMTtoAlarm" is on, the alarm summary shows the alarm time in the manual zone.
        assertTrue(text(R.id.svegliaSummary).contains(clock(at, "GMT-2:00")));

        // Turning "GMTtoAlarm" off puts the alarm summary back in the device zone while
        // "GMTtoClock" stays on, so the manual offset is kept for the clock only.
        tap(dialog, R.id.toAlarmLayout);
        assertFalse(prefs.getBoolean("GMTtoAlarm", true));
        assertFalse(((CheckBox) dialog.findViewById(R.id.toAlarmcheck)).isChecked());
        assertTrue(text(R.id.svegliaSummary).contains(clock(at, TimeZone.getDefault().getID())));
        assertTrue(prefs.getBoolean("GMTtoClock", false));
        tap(dialog, R.id.okDialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void gmtWithNeitherClockNorAlarmFallsBackToAutomatic() {
        open();
        // With the alarm target already off, clearing the clock target below leaves the offset
        // applying to nothing.
        prefs.edit().putBoolean("GMTAuto", false).putInt("GMT", 3).putBoolean("GMTtoAlarm", false).apply();
        tap(R.id.GMTLayout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clearing the last target switches back to automatic: the offset is reset to 0, the
        // summary says Automatic and the picker hides.
        tap(dialog, R.id.toClockLayout);
        assertFalse(prefs.getBoolean("GMTtoClock", true));
        assertTrue(prefs.getBoolean("GMTAuto", false));
        assertEquals(0, prefs.getInt("GMT", 3));
        assertEquals("Automatic", text(R.id.GMTSummary));
        assertEquals(View.GONE, dialog.findViewById(R.id.GMTPicker).getVisibility());
    }

    @Test
    public void companionAppsOpenWhenInstalledElseTheirStorePage() {
        open();
        String pkg = "com.pelteria.app.huge80sclock";
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        PackageManager pm = activity.getPackageManager();
        // Registers the digital clock's main activity as installed, with a MAIN/LAUNCHER filter so
        // a launcher query for that package resolves to it.
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);

        tap(R.id.setDigital);
        assertEquals(main, started().getComponent());
        // The timer app is not registered, so its row falls back to a store "market" URI for its
        // package instead of launching it.
        tap(R.id.setTimer);
        assertEquals("market://details?id=com.pelteria.hugetimerandstopwatch", started().getDataString());
    }

    @Test
    public void storePagesFallBackToTheWebWithoutAStoreApp() {
        open();
        // With activity checking on and no store app registered, the market intent fails to
        // resolve, which makes each row fall back to the web store page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=";
        for (String pkg : new String[]{"com.pelteria.app.huge80sclock", "com.pelteria.hugetimerandstopwatch"}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = shadowOf(activity.getPackageManager())
                    .addActivityIfNotPresent(new ComponentName("browser", "browser.Main"));
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(web + pkg)), browser);
        }
        tap(R.id.setDigital);
        assertEquals(web + "com.pelteria.app.huge80sclock", started().getDataString());
        tap(R.id.setTimer);
        assertEquals(web + "com.pelteria.hugetimerandstopwatch", started().getDataString());
    }

    @Test
    public void notesLinksVersionAndOtherApps() {
        open();
        tap(R.id.batteryUsage);
        assertEquals(activity.getString(R.string.batteryUsageMessage), message());
        tap(R.id.notForLockscreen);
        assertEquals(activity.getString(R.string.notForLockscreenMessage), message());

        tap(R.id.privacy);
        Intent privacy = started();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // Only the scheme is checked, so the target page itself can change without breaking this.
        assertTrue(privacy.getDataString().startsWith("https://"));

        TextView credits = activity.findViewById(R.id.credits);
        // The credits text carries URL spans, and the font link must be the first one.
        URLSpan[] links = ((Spanned) credits.getText()).getSpans(0, credits.length(), URLSpan.class);
        assertEquals("https://fonts.google.com/", links[0].getURL());
        // LinkMovementMethod is what makes the spans react to taps.
        assertTrue(credits.getMovementMethod() instanceof LinkMovementMethod);

        // The version row joins the app name and its version name with " - ".
        assertEquals("Huge Analog Clock - 1.0", text(R.id.version));

        tap(R.id.myOtherApps);
        assertEquals(MyOtherAppsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void nightControlModesAndBrightness() {
        // Night controls are a paid row, so they need a running trial to open.
        open("nightControls");
        tap(R.id.NightControlLayout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioButton still = dialog.findViewById(R.id.nightControlStatic);
        SeekBar seekBar = dialog.findViewById(R.id.notteSeekBar);
        assertTrue(still.isChecked());
        // no light sensor here: no automatic mode
        assertEquals(View.GONE, dialog.findViewById(R.id.nightControlAutomatic).getVisibility());

        // Swipe mode is stored as 1; the brightness bar is disabled because it belongs only to the
        // fixed mode.
        tap(dialog, R.id.nightControlSwipe);
        assertEquals(1, prefs.getInt("nightControls", 0));
        assertEquals(activity.getString(R.string.nightControlSwipe), text(R.id.NightControlSummary));
        assertFalse(seekBar.isEnabled());

        tap(still);
        assertEquals(0, prefs.getInt("nightControls", 1));
        // setProgress fires the bar's change listener, which stores "notteLum" and rewrites both
        // the radio label and the row summary with the percentage.
        seekBar.setProgress(60);
        assertEquals(60, prefs.getInt("notteLum", 0));
        assertEquals("Fixed brightness: 60%", still.getText().toString());
        assertEquals("Fixed brightness: 60%", text(R.id.NightControlSummary));
        tap(dialog, R.id.okDialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void scheduleSwitchesTheLegacyNightRowOffAndEditsATime() {
        open("scheduleNightMode");
        // The edit button stays disabled until the schedule is switched on.
        assertFalse(activity.findViewById(R.id.editScheduleNightMode).isEnabled());
        tap(R.id.scheduleNightModeLayout);
        assertTrue(prefs.getBoolean("scheduleNightMode", false));
        assertTrue(checked(R.id.scheduleNightModeSwitch));
        assertEquals(activity.getString(R.string.night_summary_activated), text(R.id.scheduleNightModeSummary));
        assertTrue(activity.findViewById(R.id.editScheduleNightMode).isEnabled());
        // Turning the schedule on disables the legacy night row, so the two cannot both apply.
        assertFalse(activity.findViewById(R.id.notteLayout).isEnabled());

        // The "21:30" expected below relies on this flag, set before the schedule dialog builds
        // its rows.
        prefs.edit().putBoolean("format", true).apply();
        tap(R.id.editScheduleNightMode);
        ViewGroup table = ShadowDialog.getLatestDialog().findViewById(R.id.schedule_table_layout);
        // header, separator, then Sunday..Saturday; a row is day, separator, off time, on time
        LinearLayout monday = (LinearLayout) table.getChildAt(3);
        // Child 3 of a day row is its on time, by the layout described above.
        TextView mondayOn = (TextView) monday.getChildAt(3);
        tap(mondayOn);
        Dialog time = ShadowDialog.getLatestDialog();
        TimePicker picker = time.findViewById(R.id.timePickerOnOff);
        picker.setHour(21);
        picker.setMinute(30);
        tap(time, R.id.okDialog);
        // Monday's on time is kept under "activation_2", and the cell shows the new value once the
        // time dialog is confirmed.
        assertEquals("21:30", prefs.getString("activation_2", ""));
        assertEquals("21:30", mondayOn.getText().toString());
        assertFalse(time.isShowing());
    }

    @Test
    public void autoKillPicksAPercentageThenTurnsOff() {
        open("autoKill");
        tap(R.id.autoKillLayout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.autoKillPicker)).setValue(20);
        tap(dialog, R.id.okDialog);
        assertEquals(20, prefs.getInt("autoKill", 0));
        assertTrue(checked(R.id.autoKillSwitch));
        assertEquals("Closes at 20% battery", text(R.id.autoKillSummary));

        // Tapping the row while auto-kill is on turns it off, storing 0 rather than reopening the
        // picker.
        tap(R.id.autoKillLayout);
        assertEquals(0, prefs.getInt("autoKill", 20));
        assertFalse(checked(R.id.autoKillSwitch));
        assertEquals("Off", text(R.id.autoKillSummary));
    }

    @Test
    public void burnInTogglesAndExplainsItselfOnce() {
        open("burn");
        // Turning burn-in on also shows its explanation dialog, because "burnDialog" is still
        // unset.
        tap(R.id.burnLayout);
        assertTrue(prefs.getBoolean("burn", false));
        assertTrue(checked(R.id.burncheck));
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.messageBurn),
                ((TextView) info.findViewById(R.id.messageNotteDialog)).getText().toString());
        tap(info, R.id.notteCheckBox);
        assertTrue(prefs.getBoolean("burnDialog", false));
        tap(info, R.id.okDialog);
        assertFalse(info.isShowing());

        // Off and then on again; the latest dialog is still the first one, so after the box was
        // ticked no explanation is shown again.
        tap(R.id.burnLayout);
        tap(R.id.burnLayout);
        assertTrue(prefs.getBoolean("burn", false));
        assertTrue(info == ShadowDialog.getLatestDialog());
    }

    @Test
    public void openBatteryShortcutWallpaperWidgetAndAdsRows() {
        // Trials for all five rows, so each opens its paid action rather than the locked prompt.
        open("battery", "shortcut", "wallpaper", "widget", "removeAds");
        tap(R.id.batteryLayout);
        assertTrue(prefs.getBoolean("battery", false));
        assertTrue(checked(R.id.batterycheck));

        tap(R.id.shortcut);
        assertEquals(activity.getString(R.string.goToShortcut), message());

        tap(R.id.wallpaper);
        AlertDialog wallpaper = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.removeWallpaper), message());
        // Confirming the alert launches the live wallpaper picker preset to AnalogWallpaper.
        wallpaper.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = started();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(activity, AnalogWallpaper.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // The widget trial has left the widget provider enabled after the screen opened.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, ClockWidget.class)));
        tap(R.id.getWidget);
        // The instructions are searched among all the texts under the dialog's window.
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.howToSetWidget)));

        // The removeAds trial hides the ad view, and the row then only says there are no ads.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        tap(R.id.removeAds);
        assertEquals(activity.getString(R.string.noAds), message());
    }

    @Test
    public void closingSettingsCountsTowardTheRatingPrompt() {
        open();
        // Destroying the screen counts one close toward the rating prompt.
        controller.pause().stop().destroy();
        assertEquals(1, prefs.getInt("closeSettings", 0));

        // Once "hasToShowRating" is false, closing again leaves the count at 1.
        prefs.edit().putBoolean("hasToShowRating", false).apply();
        Robolectric.buildActivity(SettingsActivity.class).setup().pause().stop().destroy();
        assertEquals(1, prefs.getInt("closeSettings", 0));
    }
}
