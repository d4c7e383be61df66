/*
 * Exercises the display rows of SettingsActivity under Robolectric. Each test opens a fresh
 * activity, taps a row or a dialog control, drains the main looper, then checks the stored
 * preference, the row summary and any intent, permission request or dialog that followed. The two
 * tap helpers share that click-then-idle order; the dialog form returns the newest dialog, so a
 * chain of dialogs can be followed. setAlarm() registers an alarm clock with the AlarmManager, and
 * the Media provider answers image queries so gallery picks resolve to file paths.
 */
package com.pelteria.hugeanalogclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The Settings rows of the alarm, night vision, clock model, colours, background, font and seconds. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDisplayTest {
    /**
     * Set by open() or assigned directly, and read by the tap and text helpers, so each test fills
     * it before its first tap.
     */
    private SettingsActivity activity;

    private SettingsActivity open() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return activity;
    }

    private static SharedPreferences prefs() {
        // Taken from the application, so it works before any activity exists, as the tests that
        // seed values before open() need.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Drains the main looper after the click so that posted work such as summaries and dialogs
        // is done before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the newest dialog: the same one unless the click opened another, as the
        // manual-colour and gallery buttons do.
        return ShadowDialog.getLatestDialog();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String str(int res) {
        return activity.getString(res);
    }

    /** An alarm two hours ahead, set by this app (the creator of its show intent). */
    private static long setAlarm() {
        Context app = RuntimeEnvironment.getApplication();
        // Two hours after now, in milliseconds: 2 * 3600_000.
        long at = System.currentTimeMillis() + 2 * 3600_000L;
        // This app creates the show intent, which is why the bug-alarm dialog later names this
        // package as the app that set the alarm.
        PendingIntent show = PendingIntent.getActivity(app, 0, new Intent(app, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        app.getSystemService(AlarmManager.class).setAlarmClock(new AlarmManager.AlarmClockInfo(at, show), show);
        return at;
    }

    @Test
    public void alarmRowOpensTheAlarmListAndVolumeRowShowsTheAlarmVolume() {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // Sets alarm-stream volume 3 with no flags; tapping the volume row is expected to leave it
        // at 3.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        open();
        tap(R.id.svegliaLayout);
        // The alarm row is expected to start the system alarm list for a result, with request code
        // 5.
        ShadowActivity.IntentForResult alarms = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, alarms.intent.getAction());
        assertEquals(5, alarms.requestCode);
        tap(R.id.volume);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void withoutAnAlarmAppTheAlarmRowOffersTheStore() {
        // With checkActivities(true) Robolectric refuses to start intents that no activity
        // resolves, so the alarm list cannot open and the row shows the no-alarm dialog instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open();
        tap(R.id.svegliaLayout);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.no_alarm_system), shadowOf(alert).getMessage().toString());
        // Switched back off so the market intent from the positive button is recorded rather than
        // refused.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void beforeAndroid5TheAlarmSummaryComesFromTheSystemSetting() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        // Inside Host.onAndroid with KITKAT the row takes its summary from
        // Settings.System.NEXT_ALARM_FORMATTED, read again on each pause and resume.
        Host.onAndroid(Build.VERSION_CODES.KITKAT, () -> {
            // No alarm set: the system has no such setting.
            controller.pause().resume();
            assertEquals("", text(R.id.svegliaSummary));
            assertFalse(prefs().getBoolean("alarmSet", true));
            // Once the system setting holds "Mon 7:00", the summary is that value formatted
            // through set_alarm_on, and alarmSet becomes true.
            Settings.System.putString(activity.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, "Mon 7:00");
            controller.pause().resume();
            assertEquals(String.format(str(R.string.set_alarm_on), "Mon 7:00"), text(R.id.svegliaSummary));
            assertTrue(prefs().getBoolean("alarmSet", false));
        });
    }

    @Test
    public void nextAlarmChoiceIsStoredAndShown() {
        open();
        tap(R.id.alarmShownLayout);
        // Choosing onlyIconShown stores show_alarm 1 and shows its label as the summary before OK
        // closes the dialog.
        Dialog dialog = tap(ShadowDialog.getLatestDialog(), R.id.onlyIconShown);
        assertEquals(1, prefs().getInt("show_alarm", 0));
        assertEquals(str(R.string.onlyIconShown), text(R.id.alarmShownSummary));
        tap(dialog, R.id.okDialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alarmOffsetMovesTheShownAlarmAndZeroTurnsItOff() {
        // The test stores format true and then expects the alarm summary in the HH:mm pattern.
        prefs().edit().putBoolean("format", true).apply();
        long at = setAlarm();
        open();
        tap(R.id.fiveLayout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.alarmOffsetPicker)).setValue(70);
        // The test expects a picker value of 70 to be saved as alarmOffset 10 and five to be
        // switched on, with the shown alarm moved 10 minutes later, e.g. an alarm at 14:00 shown
        // as 14:10.
        tap(dialog, R.id.okDialog);
        assertEquals(10, prefs().getInt("alarmOffset", 5));
        assertTrue(prefs().getBoolean("five", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fiveSummary).getVisibility());
        assertEquals(String.format(str(R.string.alarmOffset), 10), text(R.id.fiveSummary));
        String shown = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(at + 10 * 60_000L);
        assertEquals(String.format(str(R.string.set_alarm_on), shown), text(R.id.svegliaSummary));
        assertFalse(dialog.isShowing());

        tap(R.id.fiveLayout);
        dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.alarmOffsetPicker)).setValue(60);
        // A picker value of 60 switches five off and hides the offset summary.
        tap(dialog, R.id.okDialog);
        assertFalse(prefs().getBoolean("five", true));
        assertEquals(View.GONE, activity.findViewById(R.id.fiveSummary).getVisibility());
    }

    @Test
    public void bugAlarmDialogNamesTheAppThatSetTheAlarmAndOpensIt() {
        // With no alarm set the dialog shows set_alarm_off in place of an app name and hides
        // bugAlarmText.
        open();
        tap(R.id.bugAlarm);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.set_alarm_off),
                ((TextView) dialog.findViewById(R.id.app_that_sets_alarm)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.bugAlarmText).getVisibility());
        tap(dialog, R.id.okDialog);
        assertFalse(dialog.isShowing());

        // After setAlarm the dialog names this package and shows the solve hint, and tapping the
        // name starts an activity of that package.
        setAlarm();
        open();
        tap(R.id.bugAlarm);
        dialog = ShadowDialog.getLatestDialog();
        TextView link = dialog.findViewById(R.id.app_that_sets_alarm);
        assertEquals(activity.getPackageName(), link.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bugAlarmSolve).getVisibility());
        tap(dialog, R.id.app_that_sets_alarm);
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageName(), launched.getComponent().getPackageName());
    }

    @Test
    public void nightVisionTogglesAndShowsItsNoticeOnlyTheFirstTime() {
        open();
        // The first switch-on also shows a notice; ticking its box stores notteDialog, after which
        // a later switch-on opens no new dialog, so the newest dialog is still that notice.
        tap(R.id.notteLayout);
        assertTrue(prefs().getBoolean("night", false));
        assertTrue(((CompoundButton) activity.findViewById(R.id.notteSwitch)).isChecked());
        assertEquals(str(R.string.night_summary_activated), text(R.id.notteSummary));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        tap(notice, R.id.notteCheckBox);
        assertTrue(prefs().getBoolean("notteDialog", false));
        tap(notice, R.id.okDialog);
        assertFalse(notice.isShowing());

        tap(R.id.notteLayout);
        assertFalse(prefs().getBoolean("night", true));
        assertFalse(((CompoundButton) activity.findViewById(R.id.notteSwitch)).isChecked());
        assertEquals(str(R.string.night_summary_deactivated), text(R.id.notteSummary));
        tap(R.id.notteLayout);
        assertTrue(prefs().getBoolean("night", false));
        assertEquals(notice, ShadowDialog.getLatestDialog());
    }
    @Test
    public void clockModelIsStoredAndShown() {
        open();
        tap(R.id.modelLayout);
        // Choosing roman stores model 6 and shows its label as the summary.
        Dialog dialog = tap(ShadowDialog.getLatestDialog(), R.id.roman);
        assertEquals(6, prefs().getInt("model", 4));
        assertEquals(str(R.string.roman), text(R.id.modelSummary));
        tap(dialog, R.id.okDialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void handAndTextColoursFromThePaletteAndOnlyTextColourOffersContrastHelp() {
        open();
        tap(R.id.hourHandLayout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The contrast-help link is hidden for hand colours; red is stored as hourHand 1.
        assertEquals(View.GONE, dialog.findViewById(R.id.problemColor).getVisibility());
        tap(dialog, R.id.red);
        assertEquals(1, prefs().getInt("hourHand", 0));
        assertEquals(str(R.string.red), text(R.id.hourHandSummary));
        tap(dialog, R.id.okDialog);

        // For the text colour, lightBlue is stored as color 7, and problemColor leads through an
        // alert to the accessibility settings.
        tap(R.id.coloreLayout);
        dialog = tap(ShadowDialog.getLatestDialog(), R.id.lightBlue);
        assertEquals(7, prefs().getInt("color", 0));
        assertEquals(str(R.string.lightBlue), text(R.id.coloreSummary));
        tap(dialog, R.id.problemColor);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private static void bars(View view, List<SeekBar> found) {
        // Collects every SeekBar under view depth-first, so the picker's bars come back in layout
        // order.
        if (view instanceof SeekBar) found.add((SeekBar) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            bars(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Sets the open colour picker's hue, saturation and value bars to pure green and presses OK. */
    private static void pickGreen() {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The first three bars found are taken as hue, saturation and value; hue 120 with
        // saturation and value at 100 gives Color.GREEN, the value callers expect stored.
        List<SeekBar> hsv = new ArrayList<>();
        bars(picker.getWindow().getDecorView(), hsv);
        hsv.get(0).setProgress(120);
        hsv.get(1).setProgress(100);
        hsv.get(2).setProgress(100);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customHandColourIsTheColourPickedInThePicker() {
        open();
        tap(R.id.minuteHandLayout);
        // customColor is stored as minuteHand 8 before the picker opens, and the picked colour is
        // saved in minuteHandCustom.
        tap(ShadowDialog.getLatestDialog(), R.id.customColor);
        assertEquals(8, prefs().getInt("minuteHand", 0));
        assertEquals(str(R.string.customColor), text(R.id.minuteHandSummary));
        pickGreen();
        assertEquals(Color.GREEN, prefs().getInt("minuteHandCustom", 0));
    }

    @Test
    public void manualHandColourKeepsOkDisabledOnABadHexValue() {
        open();
        tap(R.id.secondHandLayout);
        Dialog hex = tap(ShadowDialog.getLatestDialog(), R.id.manualColor);
        EditText field = hex.findViewById(R.id.customHexColorEditText);
        View ok = hex.findViewById(R.id.okDialog);
        // OK starts disabled and stays so for five hex digits; eight digits with a leading # and
        // six digits without one are both accepted.
        assertFalse(ok.isEnabled());
        field.setText("12345");
        assertFalse(ok.isEnabled());
        field.setText("#00ff0080");
        assertTrue(ok.isEnabled());
        field.setText("00ff00");
        assertTrue(ok.isEnabled());
        // The text is saved as typed in secondHandManual, and secondHand becomes 9.
        tap(hex, R.id.okDialog);
        assertEquals(9, prefs().getInt("secondHand", 0));
        assertEquals("00ff00", prefs().getString("secondHandManual", ""));
        assertEquals(str(R.string.manualColor), text(R.id.secondHandSummary));
        assertFalse(hex.isShowing());
    }

    @Test
    public void backgroundBlackCustomAndManual() {
        // Seeding colorBack 2 makes choosing black a visible change to 0.
        prefs().edit().putInt("colorBack", 2).apply();
        open();
        tap(R.id.colorBackgroundLayout);
        Dialog dialog = tap(ShadowDialog.getLatestDialog(), R.id.blackColor);
        assertEquals(0, prefs().getInt("colorBack", 2));
        assertEquals(str(R.string.black), text(R.id.colorBackgroundSummary));

        // customColorBack stores colorBack 1, and the picked green goes to customColorBack.
        tap(dialog, R.id.customColorBack);
        assertEquals(1, prefs().getInt("colorBack", 0));
        assertEquals(str(R.string.customColor), text(R.id.colorBackgroundSummary));
        pickGreen();
        assertEquals(Color.GREEN, prefs().getInt("customColorBack", 0));

        // Manual entry opens its own dialog: "zz" keeps OK disabled, while "123456" saves
        // colorBack 2 and keeps the hex in manualColorBack.
        Dialog hex = tap(dialog, R.id.manualColor);
        ((EditText) hex.findViewById(R.id.customHexColorEditText)).setText("zz");
        assertFalse(hex.findViewById(R.id.okDialog).isEnabled());
        ((EditText) hex.findViewById(R.id.customHexColorEditText)).setText("123456");
        tap(hex, R.id.okDialog);
        assertEquals(2, prefs().getInt("colorBack", 0));
        assertEquals("123456", prefs().getString("manualColorBack", ""));
        assertEquals(str(R.string.manualColor), text(R.id.colorBackgroundSummary));
    }

    /** The media store: each picked image's file path is its id under /sdcard/DCIM. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns one row whose only value is /sdcard/DCIM/<last path segment>.jpg, so
         * a URI ending in 7 resolves to /sdcard/DCIM/7.jpg; callers must ask for exactly one
         * column.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }
        /**
         * The remaining operations change nothing, returning null or 0 rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private void pickImage(String id) {
        // Takes the pick intent that the last gallery tap started and answers it with RESULT_OK
        // and a media URI ending in id, which Media then resolves.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/" + id)));
    }

    @Test
    public void galleryBackgroundAsksPermissionThenStoresPickedImagesOpacityAndSize() {
        // Registers Media under the media authority, so the activity's query on a picked URI
        // reaches it.
        Robolectric.setupContentProvider(Media.class, "media");
        open();
        tap(R.id.colorBackgroundLayout);
        Dialog gallery = tap(ShadowDialog.getLatestDialog(), R.id.gallery);
        tap(gallery, R.id.selectFromGalleryLand);
        // The first gallery tap asks for storage permission with request code 1258 and starts no
        // pick; the pick starts only after the grant is reported through
        // onRequestPermissionsResult.
        assertEquals(1258, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNotEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1258, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        pickImage("7");
        // A landscape pick stores the file path, sets colorBack 3 and shows the file name in the
        // gallery dialog.
        assertEquals("/sdcard/DCIM/7.jpg", prefs().getString("backGalleryLand", ""));
        assertEquals(3, prefs().getInt("colorBack", 0));
        assertEquals(str(R.string.gallery), text(R.id.colorBackgroundSummary));
        assertEquals(String.format(str(R.string.selectionFromGallery), "7.jpg"),
                ((TextView) gallery.findViewById(R.id.galleryLand)).getText().toString());

        tap(gallery, R.id.selectFromGalleryPortrait);
        pickImage("8");
        assertEquals("/sdcard/DCIM/8.jpg", prefs().getString("backGalleryPortrait", ""));
        assertEquals(String.format(str(R.string.selectionFromGallery), "8.jpg"),
                ((TextView) gallery.findViewById(R.id.galleryPortrait)).getText().toString());

        ((SeekBar) gallery.findViewById(R.id.galleryLandAlphaSeekBar)).setProgress(80);
        // Opacity bars save as soon as they move: galleryLandAlpha reads 80 straight away, and its
        // label is formatted with setOpacity.
        assertEquals(80, prefs().getInt("galleryLandAlpha", 50));
        assertEquals(String.format(str(R.string.setOpacity), 80),
                ((TextView) gallery.findViewById(R.id.galleryLandAlpha)).getText().toString());
        ((SeekBar) gallery.findViewById(R.id.galleryPortraitAlphaSeekBar)).setProgress(20);
        assertEquals(20, prefs().getInt("galleryPortraitAlpha", 50));
        // Each max-size tap leaves its flag stored false, which the default of true in the checks
        // proves.
        tap(gallery, R.id.galleryLandMaxSize);
        tap(gallery, R.id.galleryPortraitMaxSize);
        assertFalse(prefs().getBoolean("galleryLandMaxSize", true));
        assertFalse(prefs().getBoolean("galleryPortraitMaxSize", true));
        // OK closes the dialog and keeps the gallery background selected as colorBack 3.
        tap(gallery, R.id.okDialog);
        assertFalse(gallery.isShowing());
        assertEquals(3, prefs().getInt("colorBack", 0));
    }

    @Test
    public void fontIsStoredAndShown() {
        open();
        tap(R.id.fontLayout);
        // Choosing Roboto stores font 9 and shows its label as the summary.
        Dialog dialog = tap(ShadowDialog.getLatestDialog(), R.id.font_roboto);
        assertEquals(9, prefs().getInt("font", 5));
        assertEquals(str(R.string.font_roboto), text(R.id.fontSummary));
        tap(dialog, R.id.okDialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void secondHandTickSoundAndSmoothSecondExcludeEachOther() {
        open();
        CheckBox second = activity.findViewById(R.id.secondcheck);
        CheckBox sound = activity.findViewById(R.id.soundSecondCheck);
        CheckBox smooth = activity.findViewById(R.id.smoothSecondcheck);
        // Tick sound and smooth second exclude each other: switching one on clears the other in
        // both the preference and its checkbox.
        tap(R.id.soundSecondLayout);
        assertTrue(prefs().getBoolean("isSound", false) && sound.isChecked());
        tap(R.id.smoothSecondLayout);
        assertTrue(prefs().getBoolean("smoothSecond", false) && smooth.isChecked());
        assertFalse(prefs().getBoolean("isSound", true) || sound.isChecked());
        tap(R.id.soundSecondLayout);
        assertTrue(sound.isChecked());
        assertFalse(prefs().getBoolean("smoothSecond", true) || smooth.isChecked());

        // Switching the second hand off also clears the tick sound, disables both dependent rows
        // and their boxes, and sets restartActivity.
        tap(R.id.secondLayout);
        assertFalse(prefs().getBoolean("second", true) || second.isChecked());
        assertFalse(prefs().getBoolean("isSound", true) || sound.isChecked());
        assertFalse(activity.findViewById(R.id.soundSecondLayout).isEnabled() || sound.isEnabled());
        assertFalse(activity.findViewById(R.id.smoothSecondLayout).isEnabled() || smooth.isEnabled());
        assertTrue(prefs().getBoolean("restartActivity", false));
        // A freshly opened Settings keeps the sound box disabled while second is off; switching
        // second back on enables the dependent rows again.
        open();
        assertFalse(((CheckBox) activity.findViewById(R.id.soundSecondCheck)).isEnabled());
        tap(R.id.secondLayout);
        assertTrue(prefs().getBoolean("second", false));
        assertTrue(activity.findViewById(R.id.soundSecondLayout).isEnabled());
        assertTrue(((CheckBox) activity.findViewById(R.id.smoothSecondcheck)).isEnabled());
    }
}
