/*
 * Handles clicks on the settings screen, with one instance per control and the action fixed by the
 * integer mode given at construction. onClick switches on that mode, and each branch works against
 * the shared SettingsActivity. Some branches flip a boolean in activity.prefs and mirror it into a
 * widget the activity holds. Others build a dialog whose widgets are seeded from prefs and handed
 * to further listeners, and the rest start other activities or store pages. The background dialog
 * (mode 11) wires two of its buttons to new instances of this class with modes 13 and 14, so those
 * branches also serve as second-level actions.
 */
package app.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pelteria.hugeanalogclock.ColorPickedListener;
import com.pelteria.hugeanalogclock.HexTextWatcher;
import com.pelteria.hugeanalogclock.MyOtherAppsActivity;
import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import java.util.TimeZone;

/** Click handler for the settings screen; {@code mode} selects the action. */
public final class SettingsClickListener2 implements View.OnClickListener{
    /**
     * Selects the branch taken in onClick; any value without its own case (for example 15 or a
     * negative number) falls to the default gallery-picker branch.
     */
    public final int mode;

    /**
     * Owner of the preferences and of the widgets that the toggle branches keep in step with those
     * preferences; every branch reads or writes through it.
     */
    public final SettingsActivity activity;


    /**
     * Neither argument is checked, so a null activity only fails later, when a click reaches a
     * branch that dereferences it.
     */
    public SettingsClickListener2( SettingsActivity activity,  int mode){
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Each branch ends in break, so one click runs exactly one action; writes use apply(), so the
     * preference change is queued asynchronously while the matching widget is updated at once.
     */
    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 13: {
                // Choosing the custom colour first records background option 1, then refreshes the
                // summary, then opens the picker seeded with the last custom colour (black if none
                // was saved); ColorPickedListener is given the key customColorBack for the picked
                // value.
                activity.prefs.edit().putInt("colorBack", 1).apply();
                // The stored value indexes BACKGROUND_OPTIONS, so it must stay inside that array's
                // bounds.
                activity.backgroundSummary.setText(SettingsActivity.BACKGROUND_OPTIONS[activity.prefs.getInt("colorBack", 0)]);
                (new colorpicker.ColorPickerDialog(activity, activity.prefs.getInt("customColorBack", Color.BLACK), new ColorPickedListener(activity, "customColorBack"))).dialog.show();
                break;
            }
            case 12: {
                // Sound and smooth second hand are kept mutually exclusive: turning sound on also
                // clears smoothSecond, while turning it off leaves smoothSecond as it is.
                if(activity.prefs.getBoolean("isSound", false)){
                    activity.prefs.edit().putBoolean("isSound", false).apply();
                    activity.soundSecondCheck.setChecked(false);
                }else {
                    activity.prefs.edit().putBoolean("isSound", true).apply();
                   activity.soundSecondCheck.setChecked(true);
                    activity.prefs.edit().putBoolean("smoothSecond", false).apply();
                   activity.smoothSecondCheck.setChecked(false);
                }
                break;
            }
            case 10: {
                TextView nightVisionSummary;
                // The explanation dialog appears only when switching night mode on (night
                // currently false) and only while notteDialog is unset; its checkbox is wired
                // through PrefCheckChangeListener mode 0.
                if(!activity.prefs.getBoolean("notteDialog", false)&& !activity.prefs.getBoolean("night", false)){

                    Dialog dialog = new Dialog(activity, R.style.PreferencesTheme);
                    dialog.setContentView(R.layout.dialog_notte);
                    TextView titleTextView = dialog.findViewById(R.id.titleNotteDialog);
                    TextView messageTextView = dialog.findViewById(R.id.messageNotteDialog);
                    CheckBox checkBox = dialog.findViewById(R.id.notteCheckBox);
                    titleTextView.setText(activity.getResources().getString(R.string.titleNotteDialog));
                    messageTextView.setText(activity.getResources().getString(R.string.messageNotteDialog));
                    checkBox.setText(activity.getResources().getString(R.string.textCheckBox));
                    checkBox.setOnCheckedChangeListener(new PrefCheckChangeListener(activity, 0));
                    Button okButton = dialog.findViewById(R.id.okDialog);
                    okButton.setOnClickListener(new NightModeClickListener(dialog));
                    dialog.show();

                }

                // The toggle below runs straight after show() without waiting for the dialog, so
                // night mode is already switched by the time the user reads it.
                if (activity.prefs.getBoolean("night", false)) {
                    activity.prefs.edit().putBoolean("night", false).apply();
                    activity.nightSwitch.setChecked(false);
                    nightVisionSummary = activity.nightSummary;
                    nightVisionSummary.setText(activity.getResources().getText(R.string.night_summary_deactivated));
                } else {
                    activity.prefs.edit().putBoolean("night", true).apply();
                    activity.nightSwitch.setChecked(true);
                    nightVisionSummary = activity.nightSummary;
                    nightVisionSummary.setText(activity.getResources().getText(R.string.night_summary_activated));
                }
                break;
            }
            case 7: {
                // Informational only: a null positive-button listener means OK simply dismisses
                // the AlertDialog.
                final Dialog dialog2 = new AlertDialog.Builder(activity,R.style.PreferencesTheme).setTitle(activity.getResources().getString(R.string.notForLockscreen))
                        .setMessage(activity.getResources().getString(R.string.notForLockscreenMessage)).setPositiveButton(android.R.string.ok, null).create();
                dialog2.show();
                break;
            }

            case 8: {
               activity.startActivity(new Intent(activity, MyOtherAppsActivity .class));

                break;
            }

            case 11: {
                // Builds the background-choice dialog; the stored colorBack index picks which
                // radio button starts checked.
                AppCompatDialog dialog = new AppCompatDialog(activity, R.style.PreferencesTheme);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.dialog_colors_background);
                RadioButton rBlack = dialog.findViewById(R.id.blackColor);
                RadioButton rCustom = dialog.findViewById(R.id.customColorBack);
                RadioButton rManual = dialog.findViewById(R.id.manualColor);
                RadioButton rGallery = dialog.findViewById(R.id.gallery);

                // Only values 0 to 3 are mapped; any other stored value leaves all four buttons
                // unchecked.
                switch (activity.prefs.getInt("colorBack", 0)){
                    case 0:
                        rBlack.setChecked(true);
                        break;
                    case 1:
                        rCustom.setChecked(true);
                        break;
                    case 2:
                        rManual.setChecked(true);
                        break;
                    case 3:
                        rGallery.setChecked(true);
                }
                // Custom and manual reuse this class as modes 13 (colour picker) and 14 (hex
                // entry), so those dialogs open on top of this one; the black and gallery buttons
                // go to SettingsClickListener3 instead.
                rCustom.setOnClickListener(new SettingsClickListener2(activity, 13));
                rBlack.setOnClickListener(new SettingsClickListener3(activity, 13));
                rManual.setOnClickListener(new SettingsClickListener2(activity, 14));
                rGallery.setOnClickListener(new SettingsClickListener3(activity, 14));
                ((Button) dialog.findViewById(R.id.okDialog)).setOnClickListener(new SimpleDismissListener(dialog, 2));
                dialog.show();
                break;
            }
            case 9: {
                // Dialog for how alarms are shown; show_alarm values 0, 1 and 2 map to the three
                // radio buttons, and the group listener reacts to later changes.
                AppCompatDialog dialog = new AppCompatDialog(activity, R.style.PreferencesTheme);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.dialog_alarm);
                RadioGroup group = dialog.findViewById(R.id.radioAlarmGroup);
                RadioButton r1 = dialog.findViewById(R.id.totAlarmShown);
                RadioButton r2 = dialog.findViewById(R.id.onlyIconShown);
                RadioButton r3 = dialog.findViewById(R.id.noAlarmShown);
                switch (activity.prefs.getInt("show_alarm", 0)) {
                    case 0:
                        r1.setChecked(true);
                        break;
                    case 1:
                        r2.setChecked(true);
                        break;
                    case 2:
                        r3.setChecked(true);
                        break;
                }
                group.setOnCheckedChangeListener(new RadioGroupModelListener(activity, 0));
                ((Button) dialog.findViewById(R.id.okDialog)).setOnClickListener(new DismissDialogListener2(dialog,0));
                dialog.show();

            break;
            }
 case 6: {
                // Opens the companion timer app if a launch intent exists for its package,
                // otherwise its store page.
                PackageManager packageManager2 = activity.getPackageManager();
                Intent intent3 = packageManager2.getLaunchIntentForPackage("com.pelteria.hugetimerandstopwatch");
                if (intent3 != null) {
                    System.out.println("ero ok");
                    // NEW_TASK with CLEAR_TOP starts the other app in its own task and brings an
                    // existing instance to the front instead of stacking a copy.
                    intent3.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    try {
                        // The market scheme is tried first; if no installed app handles it,
                        // ActivityNotFoundException sends control to the web URL, which is
                        // launched after the if/else.
                        intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelteria.hugetimerandstopwatch"));
                        // NO_HISTORY keeps the store page out of the back stack, so returning
                        // lands on the settings screen.
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        activity.startActivity(intent3);
                        break;
                    } catch (ActivityNotFoundException exc) {
                        intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelteria.hugetimerandstopwatch"));
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    }
                }
                activity.startActivity(intent3);
                break;
            } case 5: {
                PackageManager packageManager = activity.getPackageManager();
                // Both package names are looked up up front; the first branch launches the first
                // one whenever it is installed, and the second one only when the first is absent.
                Intent intent = packageManager .getLaunchIntentForPackage("com.pelteria.app.huge80sclockPro");
                Intent intent2 = packageManager .getLaunchIntentForPackage("com.pelteria.app.huge80sclock");
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                } else if (intent2 != null) {
                    intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent2);
                } else {
                    // With neither app installed, only the second package's store page is offered,
                    // again preferring the market scheme and falling back to the web URL.
                    try {
                        Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelteria.app.huge80sclock"));
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        activity.startActivity(intent3);
                    } catch (ActivityNotFoundException activityNotFoundException) {
                        Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelteria.app.huge80sclock"));
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        activity.startActivity(intent3);
                    }
                }
                break;
            }

            case 4: {
                // Picker for the alarm offset: 121 positions, from index 0 to 2*60, labelled -60
                // to +60.
                AppCompatDialog dialog = new AppCompatDialog(activity, R.style.PreferencesTheme);
                dialog.setContentView(R.layout.dialog_alarm_offset);
                NumberPicker picker = dialog.findViewById(R.id.alarmOffsetPicker);
                // Blocking descendant focus stops the picker's inner text field from taking focus,
                // so the keyboard does not open and values cannot be typed.
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                picker.setMinValue(0);
                picker.setMaxValue(2 * 60);
                picker.setWrapSelectorWheel(false);
                String[] strings = new String[2 * 60 + 1];
                int offset=-60;
                // Indices 0 to 59 are labelled -60 to -1, and the second loop labels 60 to 120 as
                // 0 to 60, so index i always shows i - 60; for example index 30 shows "-30".
                for (int i=0; i < 60; i++) {
                    strings[i] = String.valueOf(offset);
                    offset++;
                }
                offset=0;
                for (int i=60; i < 2 * 60 + 1; i++) {
                    strings[i] = String.valueOf(offset);
                    offset++;
                }
                picker.setDisplayedValues(strings);
                // The stored offset is shifted by +60 to become an index; the default of 5 gives
                // index 65, which shows "5".
                picker.setValue(activity.prefs.getInt("alarmOffset", 5) + 60);
                ((Button) dialog.findViewById(R.id.okDialog)).setOnClickListener(new SettingsDialogClickListener(activity, picker, dialog, 1));
                dialog.show();
                break;
            }

            case 14: {
                // Dialog for typing a background colour as hex text.
                AppCompatDialog dialog = new AppCompatDialog(activity, R.style.PreferencesTheme);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.dialog_hex_color);
                EditText editText = dialog.findViewById(R.id.customHexColorEditText);
                // Moves the cursor to the end of any preset text so typing appends instead of
                // inserting at the start.
                Selection.setSelection(editText.getText(), editText.getText().length());
                Button ok = dialog.findViewById(R.id.okDialog);
                // OK stays disabled until HexTextWatcher enables it while the user types.
                ok.setEnabled(false);
                editText.addTextChangedListener(new HexTextWatcher(ok));
                // The three-argument SettingsDialogClickListener takes the edit text and the
                // dialog, which lets it read the entered colour and close the dialog.
                ok.setOnClickListener(new SettingsDialogClickListener(activity, editText, dialog));
                dialog.show();
                break;
            }

            case 3:{
                // Time zone dialog: an automatic switch and, when that is off, a manual offset
                // picker plus two checkboxes for applying the offset to the clock and to the
                // alarm.
                AppCompatDialog dialog = new AppCompatDialog(activity, R.style.PreferencesTheme);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.dialog_gmt);
                RelativeLayout gmtAutoLayout = dialog.findViewById(R.id.GMTAutoLayout);
                final TextView gmtAuto = dialog.findViewById(R.id.GMTAuto);
                final SwitchCompat gmtSwitch = dialog.findViewById(R.id.GMTSwitch);
                final NumberPicker gmtPicker = dialog.findViewById(R.id.GMTPicker);
                LinearLayout toClockLayout = dialog.findViewById(R.id.toClockLayout);
                LinearLayout toAlarmLayout = dialog.findViewById(R.id.toAlarmLayout);
                final CheckBox toClockcheck = dialog.findViewById(R.id.toClockcheck);
                final CheckBox toAlarmcheck = dialog.findViewById(R.id.toAlarmcheck);
                TextView toClock = dialog.findViewById(R.id.toClock);
                TextView toAlarm = dialog.findViewById(R.id.toAlarm);
                gmtAuto.setText(activity.getResources().getString(R.string.automatic));
                // Resets the activity's time zone to GMT every time the dialog opens, before any
                // choice is made.
                activity.timeZone = TimeZone.getTimeZone("GMT");

                // GMTAuto defaults to true, so on first use the picker and both apply rows are
                // hidden and the picker is disabled.
                if (activity.prefs.getBoolean("GMTAuto", true)) {
                    gmtSwitch.setChecked(true);
                    gmtPicker.setEnabled(false);
                    gmtPicker.setVisibility(View.GONE);
                    toClockLayout.setVisibility(View.GONE);
                    toAlarmLayout.setVisibility(View.GONE);
                } else {
                    gmtSwitch.setChecked(false);
                    gmtPicker.setEnabled(true);
                    gmtPicker.setVisibility(View.VISIBLE);
                    toClockLayout.setVisibility(View.VISIBLE);
                    toAlarmLayout.setVisibility(View.VISIBLE);
                }
                gmtPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // 25 positions cover offsets -12 to +12, so activity.gmtOffsets must hold at least
                // 25 labels for index 24 to show one.
                gmtPicker.setMinValue(0);
                gmtPicker.setMaxValue(24);
                gmtPicker.setWrapSelectorWheel(false);
                gmtPicker.setDisplayedValues(activity .gmtOffsets);
                // The stored hour offset is shifted by +12 to become an index: 0 gives 12, and -5
                // gives 7.
                gmtPicker.setValue(activity.prefs.getInt("GMT", 0) + 12);
                gmtPicker.setOnValueChangedListener(new TimeZoneOffsetListener(activity));
                // GmtAutoClickListener receives both views of each row so it can show, hide and
                // update them when the automatic switch is flipped.
                gmtAutoLayout.setOnClickListener(new GmtAutoClickListener(activity, gmtSwitch, gmtPicker, toClockcheck, toAlarmcheck, toClockLayout, toAlarmLayout));
                toClock.setText(activity.getResources().getString(R.string.toClock));
                toAlarm.setText(activity.getResources().getString(R.string.toAlarm));
                // Both apply checkboxes default to checked when their keys have never been saved.
                toClockcheck.setChecked(activity.prefs.getBoolean("GMTtoClock", true));
                // The two row listeners share the switch, the picker and both layouts and differ
                // only in the checkbox and in mode 0 for the clock or 1 for the alarm.
                toClockLayout.setOnClickListener(new GmtToggleListener(activity, toClockcheck, gmtSwitch, gmtPicker, toClockLayout, toAlarmLayout, 0));
                toAlarmcheck.setChecked(activity.prefs.getBoolean("GMTtoAlarm", true));
                toAlarmLayout.setOnClickListener(new GmtToggleListener(activity, toAlarmcheck, gmtSwitch, gmtPicker, toClockLayout, toAlarmLayout, 1));
                ((Button) dialog.findViewById(R.id.okDialog)).setOnClickListener(new DismissDialogListener2(dialog,2));
                dialog.show();
                break;
            }
            case 2: {
                // The date is shown by default, so the first click on a fresh install turns it
                // off.
                if(activity.prefs.getBoolean("date", true)){
                    activity.prefs.edit().putBoolean("date", false).apply();
                    activity.dateCheck.setChecked(false);
                }else{
                    activity.prefs.edit().putBoolean("date", true).apply();
                    activity.dateCheck.setChecked(true);
                }
                break;
            }
            case 1: {
            // Unlike the date, pref defaults to false, so the first click turns it on.
            if(activity.prefs.getBoolean("pref", false)){
                activity.prefs.edit().putBoolean("pref", false).apply();
                activity.hidePrefCheck.setChecked(false);
            }else{
                activity.prefs.edit().putBoolean("pref", true).apply();
                activity.hidePrefCheck.setChecked(true);
            }
            break;
            }
            case 0: {
                Intent intent;
                // Asks the system clock app to show its alarm list; request code 5 identifies the
                // reply in the activity's result handling.
                intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);

                try{activity.startActivityForResult(intent, 5); }
                catch(Exception e){
                    System .out .println("non c'è un'app per l'allarme " + e);
                    AlertDialog dialog = new AlertDialog.Builder(activity, R.style.PreferencesTheme)
                            .setTitle(activity.getResources().getString(android.R.string.dialog_alert_title))
                            .setMessage(activity.getResources().getString(R.string.no_alarm_system))
                            .setPositiveButton(activity.getResources().getString(android.R.string.ok), new PlayStoreDialogListener(activity))
                            .setNegativeButton(activity.getResources().getString(android.R.string.cancel), DismissClickListener.INSTANCE).create();

                    dialog.show();
                }

                break;
            }
            default: {
                // Pick a background image from the gallery, asking for storage access first where needed.
                // checkSelfPermission and requestPermissions exist only from API 23, so the
                // version test must come first. When a request is made, this click does not open
                // the picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1260 is how the activity recognises this permission result; the
                    // picker is only launched by a later click once access is granted.
                    activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1260);
                    break;
                }
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                try {
                    // Request code 1261 tags the chosen image when it comes back to the activity's
                    // result handling.
                    activity.startActivityForResult(pickIntent, 1261);
                } catch (ActivityNotFoundException e) {
                    // Shown if no app on the device can handle the image pick, so the click fails
                    // visibly instead of crashing.
                    new AlertDialog.Builder(activity)
                            .setTitle(activity.getResources().getString(android.R.string.dialog_alert_title))
                            .setMessage(activity.getResources().getString(R.string.noService))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
                break;
            }


    }}
}
