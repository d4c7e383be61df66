/*
 * Turns each tap on a settings row into its effect, with one listener instance per row and the
 * integer `action` choosing the branch. Most branches either flip a boolean preference and update
 * the matching check box on the activity, or build a dialog. Each dialog is filled from the stored
 * preferences, gets child listeners for its controls and is then shown. All state is shared
 * through the `SettingsActivity` passed in: its `SharedPreferences`, its widgets and its date-text
 * fields, which the date-style listeners read and overwrite later. Actions 0 to 15 have their own
 * branches, and any other value opens the gallery image picker.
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
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class SettingsClickListener3 implements View.OnClickListener {
    /**
     * Activity whose preferences, widgets and cached text fields every branch reads and writes;
     * the child listeners created here get this same instance.
     */
    public final SettingsActivity settings;
    /**
     * Chooses the branch in `onClick`. Values 0 to 15 each have a case, and any other value, such
     * as the 16 set up by the gallery dialog, falls to the image-picker branch.
     */
    public final int action;

    public SettingsClickListener3(SettingsActivity settings, int action) {
        this.action = action;
        // With only a `default` arm, this switch stores the activity the same way for every
        // action.
        switch (action) {
            default:
                this.settings = settings;
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        // The branch runs again on every tap, so each dialog is rebuilt from current preferences
        // rather than reused.
        switch (action) {
            case 0: {
                // The check box is set to the inverse of the flag just stored. Storing false
                // checks it, and storing true unchecks it.
                if (settings.prefs.getBoolean("status", false)) {
                    settings.prefs.edit().putBoolean("status", false).apply();
                    settings.statusCheck.setChecked(true);
                } else {
                    settings.prefs.edit().putBoolean("status", true).apply();
                    settings.statusCheck.setChecked(false);
                }
                break;
            }
            case 1: {
                // Date-style dialog. It rebuilds every date fragment on the activity from the
                // stored options so the preview and the child listeners start from current values.
                final AppCompatDialog dialogStyle = new AppCompatDialog(settings, R.style.PreferencesTheme);
                dialogStyle.setCanceledOnTouchOutside(true);
                dialogStyle.setContentView(R.layout.dialog_date_style);
                // One `Date` taken at click time feeds the preview and is handed to every child
                // listener. The preview therefore stays on that moment while the dialog is open.
                Date date = new Date();
                // Locale medium format, used only when style 0 is selected.
                DateFormat mediumDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

                // The stored index picks the separator string from the activity's array. The same
                // index is shown in the separator label below.
                settings.dateSeparator = settings.dateSeparators[settings.prefs.getInt("separatorDate", 0)];
                if (settings.prefs.getBoolean("dayExtendedDate", false)) {
                    settings.dayNameFormat = new SimpleDateFormat("EEEE - ", Locale.getDefault());
                } else {
                    settings.dayNameFormat = new SimpleDateFormat("EEE - ", Locale.getDefault());
                }

                // The weekday prefix carries its own " - " tail from the pattern. Styles 3, 4, 6
                // and 7 put it straight before the first number or name with no extra separator.
                settings.dayOfWeekText = settings.dayNameFormat.format(date);
                // Capitalises only the first character and lowercases the rest, so "mon - "
                // becomes "Mon - ". This relies on the formatted text being non-empty.
                settings.dayOfWeekText = settings.dayOfWeekText.substring(0, 1).toUpperCase() + settings.dayOfWeekText.substring(1).toLowerCase();
                if (settings.prefs.getBoolean("zeroDate", true)) {
                    settings.dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
                    settings.monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
                } else {
                    settings.dayFormat = new SimpleDateFormat("d", Locale.getDefault());
                    settings.monthFormat = new SimpleDateFormat("M", Locale.getDefault());
                }

                // Day 5 of month 3 gives "05" and "03" with zeroDate on, and "5" and "3" with it
                // off.
                settings.dayOfMonthText = settings.dayFormat.format(date);
                // Month number follows the same padding rule as the day, since both formats are
                // chosen together.
                settings.monthNumberText = settings.monthFormat.format(date);
                if (settings.prefs.getBoolean("monthExtendedDate", false)) {
                    settings.monthNameFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
                } else {
                    settings.monthNameFormat = new SimpleDateFormat("MMM", Locale.getDefault());
                }

                // `MMMM` gives the full month name and `MMM` the short one. Only styles 6 and 7
                // use this text.
                settings.monthNameText = settings.monthNameFormat.format(date);
                // Same first-letter capitalisation as the weekday, so "MARCH" or "march" both
                // become "March".
                settings.monthNameText = settings.monthNameText.substring(0, 1).toUpperCase() + settings.monthNameText.substring(1).toLowerCase();
                // The year is always four digits whatever the padding option.
                settings.yearText = new SimpleDateFormat("yyyy", Locale.getDefault()).format(date);

                final TextView dateTextView = (TextView) dialogStyle.findViewById(R.id.dateExample);
                final RadioGroup dateRg = (RadioGroup) dialogStyle.findViewById(R.id.dateStyleRadionGroup);
                RadioButton defaultButton = (RadioButton) dialogStyle.findViewById(R.id.defaultStyle);
                RadioButton ddmmyyyyButton = (RadioButton) dialogStyle.findViewById(R.id.ddmmyyyy);
                RadioButton mmddyyyyButton = (RadioButton) dialogStyle.findViewById(R.id.mmddyyyy);
                RadioButton EEEddmmyyyyButton = (RadioButton) dialogStyle.findViewById(R.id.EEEddmmyyyy);
                RadioButton EEEmmddyyyyButton = (RadioButton) dialogStyle.findViewById(R.id.EEEmmddyyyy);
                RadioButton EEEddmmmyyyyButton = (RadioButton) dialogStyle.findViewById(R.id.EEEddmmmyyyy);
                RadioButton EEEmmmddyyyyButton = (RadioButton) dialogStyle.findViewById(R.id.EEEmmmddyyyy);
                RadioButton yyyymmddButton = (RadioButton) dialogStyle.findViewById(R.id.yyyymmdd);
                // The check box starts from the stored padding flag, with the same default of true
                // used when the formats were built above.
                final CheckBox zeroDate = (CheckBox) dialogStyle.findViewById(R.id.zeroDate);
                zeroDate.setChecked(settings.prefs.getBoolean("zeroDate", true));
                final TextView separatorDate = (TextView) dialogStyle.findViewById(R.id.separator);
                // Padding and separator do not apply to the locale style 0, so both controls are
                // disabled and greyed for it and enabled in accent colour otherwise.
                if (settings.prefs.getInt("dateStyle", 0) == 0) {
                    zeroDate.setEnabled(false);
                    zeroDate.setTextColor(settings.getResources().getColor(R.color.colorGray));
                    separatorDate.setEnabled(false);
                    separatorDate.setTextColor(settings.getResources().getColor(R.color.colorGray));
                } else {
                    zeroDate.setEnabled(true);
                    zeroDate.setTextColor(settings.getResources().getColor(R.color.colorAccent));
                    separatorDate.setEnabled(true);
                    separatorDate.setTextColor(settings.getResources().getColor(R.color.colorAccent));
                }

                final CheckBox dayDate = (CheckBox) dialogStyle.findViewById(R.id.dayExtendedDate);
                dayDate.setChecked(settings.prefs.getBoolean("dayExtendedDate", false));
                // The full weekday option is live only for styles that print a weekday, that is 3,
                // 4, 6 and 7. Style 5 is excluded because it has none.
                if (settings.prefs.getInt("dateStyle", 0) >= 3 && settings.prefs.getInt("dateStyle", 0) != 5) {
                    dayDate.setEnabled(true);
                    dayDate.setTextColor(settings.getResources().getColor(R.color.colorAccent));
                }else{
                    dayDate.setEnabled(false);
                    dayDate.setTextColor(settings.getResources().getColor(R.color.colorGray));
                }

                final CheckBox monthExtendedDate = (CheckBox) dialogStyle.findViewById(R.id.monthExtendedDate);
                monthExtendedDate.setChecked(settings.prefs.getBoolean("monthExtendedDate", false));
                // The full month name option is live only for styles 6 and 7, the two that print
                // the month name.
                if (settings.prefs.getInt("dateStyle", 0) >= 6) {
                    monthExtendedDate.setEnabled(true);
                    monthExtendedDate.setTextColor(settings.getResources().getColor(R.color.colorAccent));
                }else{
                    monthExtendedDate.setEnabled(false);
                    monthExtendedDate.setTextColor(settings.getResources().getColor(R.color.colorGray));
                }

                String separatorFormat = settings.getResources().getString(R.string.separatorDate);
                // The label format string receives the current separator, using the same stored
                // index as the one read above.
                separatorDate.setText(String.format(separatorFormat, settings.dateSeparators[settings.prefs.getInt("separatorDate", 0)]));
                // The separator listener gets the preview view, date and locale format so it can
                // redraw the preview after a new separator is chosen.
                separatorDate.setOnClickListener(new SecondOrSeparatorClickListener(settings, separatorDate, mediumDateFormat, date, dateTextView));

                // dateStyle 0 is the locale default. 1 is day/month/year, 2 is month/day/year, 3
                // and 4 are the same two orders with the weekday prefix, and 5 is year/month/day.
                // 6 and 7 add the weekday prefix and use the month name. With separator S on day 5
                // of month 3, style 1 gives "05S03S" followed by the year. A value outside 0 to 7
                // checks no button and leaves dateText as it was.
                switch (settings.prefs.getInt("dateStyle", 0)) {
                    case 0:
                        defaultButton.setChecked(true);
                        break;
                    case 1:
                        ddmmyyyyButton.setChecked(true);
                        settings.dateText = settings.dayOfMonthText + settings.dateSeparator + settings.monthNumberText + settings.dateSeparator + settings.yearText;
                        break;
                    case 2:
                        mmddyyyyButton.setChecked(true);
                        settings.dateText = settings.monthNumberText + settings.dateSeparator + settings.dayOfMonthText + settings.dateSeparator + settings.yearText;
                        break;
                    case 3:
                        EEEddmmyyyyButton.setChecked(true);
                        settings.dateText = settings.dayOfWeekText + settings.dayOfMonthText + settings.dateSeparator + settings.monthNumberText + settings.dateSeparator + settings.yearText;
                        break;
                    case 4:
                        EEEmmddyyyyButton.setChecked(true);
                        settings.dateText = settings.dayOfWeekText + settings.monthNumberText + settings.dateSeparator + settings.dayOfMonthText + settings.dateSeparator + settings.yearText;
                        break;
                    case 5:
                        yyyymmddButton.setChecked(true);
                        settings.dateText = settings.yearText + settings.dateSeparator + settings.monthNumberText + settings.dateSeparator + settings.dayOfMonthText;
                        break;
                    case 6:
                        EEEddmmmyyyyButton.setChecked(true);
                        settings.dateText = settings.dayOfWeekText + settings.dayOfMonthText + settings.dateSeparator + settings.monthNameText + settings.dateSeparator + settings.yearText;
                        break;
                    case 7:
                        EEEmmmddyyyyButton.setChecked(true);
                        settings.dateText = settings.dayOfWeekText + settings.monthNameText + settings.dateSeparator + settings.dayOfMonthText + settings.dateSeparator + settings.yearText;
                        break;
                }
                // Style 0 ignores the pieces built above and formats the date with the locale format.
                if (settings.prefs.getInt("dateStyle", 0) == 0) {
                    // With style 0 the activity's `dateText` is not touched here, so it may still
                    // hold an older value.
                    settings.datePreview = mediumDateFormat.format(date);
                } else {
                    settings.datePreview = settings.dateText;
                }

                // The preview is written once here. Later changes come from the listeners attached
                // next, which receive the same date and preview view.
                dateTextView.setText(settings.datePreview);
                // The radio listener gets all four option controls so it can enable or grey them
                // when the style changes, using the same rules as above.
                dateRg.setOnCheckedChangeListener(new DateStyleRadioListener(settings, mediumDateFormat, date, zeroDate, separatorDate, dayDate, monthExtendedDate, dateTextView));
                // The trailing 0 and 1 tell the shared listener class whether it is handling the
                // padding box or the full month box.
                zeroDate.setOnCheckedChangeListener(new DateStyleListener(settings, date, mediumDateFormat, dateTextView, 0));
                dayDate.setOnCheckedChangeListener(new DayDateListener(settings, date, mediumDateFormat, dateTextView));
                monthExtendedDate.setOnCheckedChangeListener(new DateStyleListener(settings, date, mediumDateFormat, dateTextView, 1));

                Button ok = (Button) dialogStyle.findViewById(R.id.okDialog);
                // An explicit throw stops setup before `show` if the layout has no OK button,
                // instead of failing later on the call below.
                if (ok == null) {
                    throw new NullPointerException();
                }
                // The OK button only closes the dialog through the helper listener. The options
                // are written by their own listeners as they change.
                ok.setOnClickListener(new SimpleDismissListener(dialogStyle, 0));

                dialogStyle.show();

                break;
            }
            case 2: {
                // Once the stored flag is true, the warning dialog is skipped and the system
                // screen-saver settings open directly.
                if (settings.prefs.getBoolean("daydreamDialog", false)) {
                    Intent intent = new Intent("android.settings.DREAM_SETTINGS");
                    // Some devices have no activity for this action. The exception is caught and
                    // turned into an alert with the `noDayDream` text.
                    try {
                        settings.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AlertDialog.Builder ad = new AlertDialog.Builder(settings, R.style.PreferencesTheme);
                        ad.setTitle(settings.getResources().getString(android.R.string.dialog_alert_title));
                        ad.setMessage(settings.getResources().getString(R.string.noDayDream));
                        ad.setPositiveButton(android.R.string.ok, null);
                        ad.show();
                    }
                } else {
                    // First-time path: a warning dialog whose check box is wired to the toggle
                    // listener with mode 0, and whose OK button is handled by
                    // `ActionClickListener`.
                    final Dialog dayDreamDialog = new Dialog(settings, R.style.PreferencesTheme);
                    dayDreamDialog.setContentView(R.layout.dialog_notte);
                    TextView titleDayDreamDialog = (TextView) dayDreamDialog.findViewById(R.id.titleNotteDialog);
                    TextView messageDayDreamDialog = (TextView) dayDreamDialog.findViewById(R.id.messageNotteDialog);
                    CheckBox dayDreamCB = (CheckBox) dayDreamDialog.findViewById(R.id.notteCheckBox);

                    titleDayDreamDialog.setText(settings.getResources().getString(android.R.string.dialog_alert_title));
                    messageDayDreamDialog.setText(settings.getResources().getString(R.string.warningDayDream));
                    dayDreamCB.setText(settings.getResources().getString(R.string.textCheckBox));
                    dayDreamCB.setOnCheckedChangeListener(new SettingsToggleListener(settings, 0));
                    Button okDayDream = (Button) dayDreamDialog.findViewById(R.id.okDialog);
                    okDayDream.setOnClickListener(new ActionClickListener(settings, dayDreamDialog));

                    dayDreamDialog.show();
                }
                break;
            }
            case 3: {
                // The stored flag defaults to true here, so the first tap on a fresh install turns
                // AM/PM off. The check box matches the stored value.
                if (settings.prefs.getBoolean("showAMPM", true)) {
                    settings.prefs.edit().putBoolean("showAMPM", false).apply();
                    settings.showAmPmCheck.setChecked(false);
                } else {
                    settings.prefs.edit().putBoolean("showAMPM", true).apply();
                    settings.showAmPmCheck.setChecked(true);
                }
                break;
            }
            case 4: { /* bug alarm popup */
                final AppCompatDialog bugDialog = new AppCompatDialog(settings, R.style.PreferencesTheme);
                bugDialog.setCanceledOnTouchOutside(true);
                bugDialog.setContentView(R.layout.dialog_alarm_bug);

                final TextView settingsLink = (TextView) bugDialog.findViewById(R.id.app_that_sets_alarm);
                TextView bugText = (TextView) bugDialog.findViewById(R.id.bugAlarmText);
                TextView bugText2 = (TextView) bugDialog.findViewById(R.id.bugAlarmSolve);

                // If an alarm is recorded, the dialog shows the stored package name and the
                // explanation texts. Tapping the name reuses this class with action 12 to launch
                // that package.
                if (settings.prefs.getBoolean("alarmSet", false)) {
                    settingsLink.setText(settings.prefs.getString("bugAlarmCreatorPackage", ""));
                    bugText2.setVisibility(View.VISIBLE);
                    bugText.setVisibility(View.VISIBLE);
                    settingsLink.setOnClickListener(new SettingsClickListener3(settings, 12));
                } else {
                    // With no alarm set, the explanation texts are removed from layout with `GONE`
                    // and the link text is not clickable.
                    settingsLink.setText(settings.getResources().getString(R.string.set_alarm_off));
                    bugText2.setVisibility(View.GONE);
                    bugText.setVisibility(View.GONE);
                }

                Button okBug = (Button) bugDialog.findViewById(R.id.okDialog);
                // The trailing 1 is the mode passed to the shared dismiss helper.
                okBug.setOnClickListener(new SimpleDismissListener(bugDialog, 1));
                bugDialog.show();
                break;
            }
            case 5: {
                // Informational alert only; the OK button has a null listener and just closes it.
                final AlertDialog.Builder batteryAlertDialog = new AlertDialog.Builder(settings, R.style.PreferencesTheme);
                batteryAlertDialog.setTitle(settings.getResources().getString(R.string.batteryUsage));
                batteryAlertDialog.setMessage(settings.getResources().getString(R.string.batteryUsageMessage));
                batteryAlertDialog.setPositiveButton(android.R.string.ok, null);
                batteryAlertDialog.show();
                break;
            }
            case 6: {
                // The policy page opens through an `ACTION_VIEW` intent on the activity.
                Activity activity = this.settings;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://www.iubenda.com/privacy-policy/YOUR_POLICY_ID"));
                activity.startActivity(browserIntent);
                break;
            }
            case 7: {
                // The in-app offer appears when the upgrade is not bought and the time stored
                // under "widget_one_day" is already in the past. With no purchase and the default
                // 0, it always appears. Otherwise a dialog with the widget instructions layout is
                // shown.
                if (!(settings.prefs.getBoolean("purchase_widget_upgrade", false)) && (System.currentTimeMillis() > settings.prefs.getLong("widget_one_day", 0))) {
                    // The key and the 0 are handed to the activity's offer dialog along with the
                    // widget text and title.
                    settings.showInAppDialog(settings.widgetText, R.string.setWidget, "widget_one_day", 0);
                } else {
                    androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(settings, R.style.PreferencesTheme);
                    String titleDialog = settings.getResources().getString(R.string.setWidget);
                    adb.setTitle(titleDialog);
                    adb.setView(R.layout.dialog_set_widget);
                    adb.setPositiveButton(settings.getResources().getString(android.R.string.ok), null);
                    adb.show();
                }
                break;
            }
            case 8: {
                /* schedules */
                // night-mode on/off
                // This is the reverse of the widget test. The schedule dialog opens only when the
                // upgrade is bought or while the time stored under "scheduleNightMode_one_day" is
                // still in the future. With the default 0 and no purchase, the click does nothing.
                if ((settings.prefs.getBoolean("purchase_schedule_night_mode_upgrade", false)) || (System.currentTimeMillis() <= settings.prefs.getLong("scheduleNightMode_one_day", 0))) {
                    final AppCompatDialog scheduleNMDialog = new AppCompatDialog(settings, R.style.PreferencesTheme);
                    // Set as soon as the dialog opens, before any time is changed.
                    settings.prefs.edit().putBoolean("restartActivity", true).apply();
                    scheduleNMDialog.setCanceledOnTouchOutside(true);
                    scheduleNMDialog.setContentView(R.layout.dialog_schedule_night_mode);
                    LinearLayout scheduleTableLayout = (LinearLayout) scheduleNMDialog.findViewById(R.id.schedule_table_layout);

                    // Columns are sized as fractions of the screen width. On a 1080-px screen the
                    // day column is 378 px and each time column 270 px.
                    LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams((int) ((settings.screenWidth) * 0.35), LinearLayout.LayoutParams.WRAP_CONTENT);
                    dayParams.setMargins(4, 20, 4, 20);

                    LinearLayout.LayoutParams hourParams = new LinearLayout.LayoutParams((int) ((settings.screenWidth) * 0.25), LinearLayout.LayoutParams.WRAP_CONTENT);
                    hourParams.setMargins(4, 20, 4, 20);

                    // A 1-px vertical line that fills the row height, placed between the day name
                    // and the times.
                    LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);

                    LinearLayout.LayoutParams separatorRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    // The gap above and below each row separator is 10 dp, which is 30 px at
                    // density 3.
                    int topsBottoms = (int) (settings.density * 10);
                    separatorRowParams.setMargins(0, topsBottoms, 0, topsBottoms);

                    // Index 0 is the header row and indexes 1 to 7 are Sunday to Saturday, so
                    // every array holds eight slots.
                    LinearLayout[] rows = new LinearLayout[8];
                    TextView[] days = new TextView[8];
                    View[] separators = new View[8];
                    TextView[] states = new TextView[8];
                    TextView[] statesOff = new TextView[8];
                    Date[] daysDates = new Date[8];
                    String[] daysDatesString = new String[8];

                    // All eight rows share the same `LayoutParams` objects. A change to
                    // `dayParams` or `hourParams` therefore resizes every row at once.
                    for (int i = 0; i < 8; i++) {
                        rows[i] = new LinearLayout(settings);
                        rows[i].setOrientation(LinearLayout.HORIZONTAL);
                        days[i] = new TextView(settings);
                        separators[i] = new View(settings);
                        states[i] = new TextView(settings);
                        statesOff[i] = new TextView(settings);
                        days[i].setTextColor(settings.getResources().getColor(R.color.colorAccent));
                        states[i].setTextColor(settings.getResources().getColor(R.color.colorAccent));
                        statesOff[i].setTextColor(settings.getResources().getColor(R.color.colorAccent));
                        separators[i].setBackgroundColor(settings.getResources().getColor(R.color.colorAccent));
                        days[i].setLayoutParams(dayParams);
                        states[i].setLayoutParams(hourParams);
                        statesOff[i].setLayoutParams(hourParams);
                        separators[i].setLayoutParams(separatorParams);
                        days[i].setGravity(Gravity.CENTER_HORIZONTAL);
                        states[i].setGravity(Gravity.CENTER_HORIZONTAL);
                        statesOff[i].setGravity(Gravity.CENTER_HORIZONTAL);
                    }

                    // The header's two time columns are vertical stacks so a label can sit above
                    // its icon. They are 25% of the screen width, the same as the time cells
                    // below.
                    LinearLayout offLayout = new LinearLayout(settings);
                    LinearLayout onLayout = new LinearLayout(settings);
                    offLayout.setOrientation(LinearLayout.VERTICAL);
                    onLayout.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams onOffLayoutParams = new LinearLayout.LayoutParams((int) ((settings.screenWidth) * 0.25), LinearLayout.LayoutParams.WRAP_CONTENT);
                    offLayout.setLayoutParams(onOffLayoutParams);
                    onLayout.setLayoutParams(onOffLayoutParams);

                    days[0].setText(settings.getResources().getString(R.string.night_vision));
                    statesOff[0].setText(settings.getResources().getString(R.string.night_summary_deactivated));
                    states[0].setText(settings.getResources().getString(R.string.night_summary_activated));

                    offLayout.addView(statesOff[0]);
                    onLayout.addView(states[0]);

                    ImageView moonImage = new ImageView(settings);
                    ImageView sunImage = new ImageView(settings);
                    moonImage.setImageDrawable(settings.getResources().getDrawable(R.drawable.moon2));
                    sunImage.setImageDrawable(settings.getResources().getDrawable(R.drawable.sun2));
                    // Icons are 20 dp square, which is 60 px at density 3, and are centred within
                    // their column.
                    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (20 * settings.density), (int) (20 * settings.density));
                    iconParams.gravity = Gravity.CENTER;
                    moonImage.setLayoutParams(iconParams);
                    sunImage.setLayoutParams(iconParams);

                    moonImage.setColorFilter(Color.WHITE);
                    sunImage.setColorFilter(Color.WHITE);

                    // The sun sits under the deactivation column and the moon under the activation
                    // column, matching `statesOff` and `states` in the rows below.
                    offLayout.addView(sunImage);
                    onLayout.addView(moonImage);
                    rows[0].addView(days[0]);
                    rows[0].addView(separators[0]);
                    rows[0].addView(offLayout);
                    rows[0].addView(onLayout);
                    scheduleTableLayout.addView(rows[0]);

                    // A single horizontal rule, using the 10-dp gap set above, separates the
                    // header from the seven day rows.
                    View separator1 = new View(settings);
                    separator1.setBackgroundColor(settings.getResources().getColor(R.color.colorAccent));
                    separator1.setLayoutParams(separatorRowParams);
                    scheduleTableLayout.addView(separator1);

                    // Parsing the English day names with the US locale yields a `Date` that falls
                    // on that weekday whatever the device language. The device formatters below
                    // then print each day in the local language.
                    SimpleDateFormat enFormatter = new SimpleDateFormat("EEE", Locale.US);
                    SimpleDateFormat deviceFormatter = new SimpleDateFormat("EEE", Locale.getDefault());
                    SimpleDateFormat deviceFormatterLong = new SimpleDateFormat("EEEE", Locale.getDefault());

                    try {
                        // Index 1 is Sunday, matching the `deactivation_1` and `activation_1` keys
                        // read in the loop.
                        daysDates[1] = enFormatter.parse("Sunday");
                        daysDates[2] = enFormatter.parse("Monday");
                        daysDates[3] = enFormatter.parse("Tuesday");
                        daysDates[4] = enFormatter.parse("Wednesday");
                        daysDates[5] = enFormatter.parse("Thursday");
                        daysDates[6] = enFormatter.parse("Friday");
                        daysDates[7] = enFormatter.parse("Saturday");
                    } catch (ParseException e1) {
                        System.out.println("problem days " + e1);
                    }

                    SimpleDateFormat timeFormat;

                    // The "format" preference chooses 24-hour display such as "23:00", or 12-hour
                    // display, which shows the same time as "11:00 PM" in an English locale.
                    if (settings.prefs.getBoolean("format", true)) {
                        timeFormat = new SimpleDateFormat("H:mm", Locale.getDefault());
                    } else {
                        timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
                    }

                    // Stored times use a fixed `HH:mm` pattern in the US locale, so the saved
                    // strings do not depend on device language. Only the displayed text follows
                    // `timeFormat`.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);

                    // The loop starts at 1 because row 0 is the header built above.
                    for (int i = 1; i < 8; i++) {
                        daysDatesString[i] = deviceFormatter.format(daysDates[i]);
                        daysDatesString[i] = daysDatesString[i].substring(0, 1).toUpperCase() + daysDatesString[i].substring(1).toLowerCase();
                        days[i].setText(daysDatesString[i]);
                        // The short name written just before is replaced. Both the label and the
                        // array end up holding the capitalised full weekday name, which is what
                        // the time listeners receive.
                        daysDatesString[i] = deviceFormatterLong.format(daysDates[i]);
                        daysDatesString[i] = daysDatesString[i].substring(0, 1).toUpperCase() + daysDatesString[i].substring(1).toLowerCase();
                        days[i].setText(daysDatesString[i]);
                        try {
                            // Missing keys fall back to 7:00 for deactivation and 23:00 for
                            // activation. A stored string that does not parse leaves both cells of
                            // that row blank.
                            Date hour = dateFormat.parse(settings.prefs.getString("deactivation_" + i, "7:00"));
                            statesOff[i].setText(timeFormat.format(hour));
                            Date hour2 = dateFormat.parse(settings.prefs.getString("activation_" + i, "23:00"));
                            states[i].setText(timeFormat.format(hour2));
                        } catch (ParseException e) {
                            System.out.println("problema date 1");
                        }
                        // Each listener gets the day index, both formats and the whole column
                        // array, so it can rewrite the matching cell. The last argument is 0 for
                        // the deactivation column and 1 for the activation column.
                        statesOff[i].setOnClickListener(new NightModeTimeListener(settings, daysDatesString, i, dateFormat, timeFormat, statesOff, 0));
                        states[i].setOnClickListener(new NightModeTimeListener(settings, daysDatesString, i, dateFormat, timeFormat, states, 1));
                        rows[i].addView(days[i]);
                        rows[i].addView(separators[i]);
                        rows[i].addView(statesOff[i]);
                        rows[i].addView(states[i]);
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        llp.gravity = Gravity.CENTER;
                        scheduleTableLayout.setLayoutParams(llp);
                        scheduleTableLayout.addView(rows[i]);
                    }
                    Button okScheduleNM = (Button) scheduleNMDialog.findViewById(R.id.okDialog);
                    // Explicit throw before `show` if the layout lacks the OK button.
                    if (okScheduleNM == null) {
                        throw new NullPointerException();
                    }
                    // The trailing 3 is the mode passed to the shared dismiss helper.
                    okScheduleNM.setOnClickListener(new DismissDialogListener2(scheduleNMDialog, 3));
                    scheduleNMDialog.show();
                }
                break;
            }
            case 9: {
                /* models settings */
                final AppCompatDialog modelSettingsDialog = new AppCompatDialog(settings, R.style.PreferencesTheme);
                modelSettingsDialog.setCanceledOnTouchOutside(true);
                modelSettingsDialog.setContentView(R.layout.dialog_models);

                RadioGroup modelGroup = (RadioGroup) modelSettingsDialog.findViewById(R.id.radioModelsGroup);
                RadioButton minimal2White = (RadioButton) modelSettingsDialog.findViewById(R.id.minimalWhite);
                RadioButton minimal2Black = (RadioButton) modelSettingsDialog.findViewById(R.id.minimalBlack);
                RadioButton vintage = (RadioButton) modelSettingsDialog.findViewById(R.id.vintage);
                RadioButton cleanVintage = (RadioButton) modelSettingsDialog.findViewById(R.id.clean);
                RadioButton blue = (RadioButton) modelSettingsDialog.findViewById(R.id.blue);
                RadioButton modernModel = (RadioButton) modelSettingsDialog.findViewById(R.id.modernModel);
                RadioButton roman = (RadioButton) modelSettingsDialog.findViewById(R.id.roman);
                RadioButton roman2 = (RadioButton) modelSettingsDialog.findViewById(R.id.roman2);
                RadioButton gold = (RadioButton) modelSettingsDialog.findViewById(R.id.gold);
                RadioButton noModel = (RadioButton) modelSettingsDialog.findViewById(R.id.noModel);

                // With no stored model the default is 4, which checks the blue button. A value
                // outside 0 to 9 leaves every button unchecked.
                switch (settings.prefs.getInt("model", 4)) {
                    case 0:
                        minimal2White.setChecked(true);
                        break;
                    case 1:
                        minimal2Black.setChecked(true);
                        break;
                    case 2:
                        vintage.setChecked(true);
                        break;
                    case 3:
                        cleanVintage.setChecked(true);
                        break;
                    case 4:
                        blue.setChecked(true);
                        break;
                    case 5:
                        modernModel.setChecked(true);
                        break;
                    case 6:
                        roman.setChecked(true);
                        break;
                    case 7:
                        roman2.setChecked(true);
                        break;
                    case 8:
                        gold.setChecked(true);
                        break;
                    case 9:
                        noModel.setChecked(true);
                        break;
                }
                // The selection is applied by the model listener as the radio group changes. The
                // OK button only closes the dialog, with mode 4 passed to the helper.
                modelGroup.setOnCheckedChangeListener(new RadioGroupModelListener(settings, 1));
                Button okModel = (Button) modelSettingsDialog.findViewById(R.id.okDialog);
                okModel.setOnClickListener(new DismissDialogListener2(modelSettingsDialog, 4));
                modelSettingsDialog.show();
                break;
            }
            case 10: { /* font settings */
                final AppCompatDialog fontStyleDialog = new AppCompatDialog(settings, R.style.PreferencesTheme);
                fontStyleDialog.setCanceledOnTouchOutside(true);
                fontStyleDialog.setContentView(R.layout.dialog_fonts);

                RadioGroup fontGroup = (RadioGroup) fontStyleDialog.findViewById(R.id.radioFontsGroup);
                RadioButton fontDefault = (RadioButton) fontStyleDialog.findViewById(R.id.font_default);
                RadioButton fontWeb = (RadioButton) fontStyleDialog.findViewById(R.id.font_web);
                RadioButton fontBig = (RadioButton) fontStyleDialog.findViewById(R.id.font_thick);
                RadioButton fontVintage = (RadioButton) fontStyleDialog.findViewById(R.id.font_old);
                RadioButton fontUbuntu = (RadioButton) fontStyleDialog.findViewById(R.id.font_ubuntu);
                RadioButton fontAndroid = (RadioButton) fontStyleDialog.findViewById(R.id.font_android);
                RadioButton fontB612Mono = (RadioButton) fontStyleDialog.findViewById(R.id.font_B612Mono);
                RadioButton fontCourierPrime = (RadioButton) fontStyleDialog.findViewById(R.id.font_CourierPrime);
                RadioButton fontSegments = (RadioButton) fontStyleDialog.findViewById(R.id.font_segments);
                RadioButton fontRoboto = (RadioButton) fontStyleDialog.findViewById(R.id.font_roboto);

                // With no stored font the default is 5, which checks the Android font button. A
                // value outside 0 to 9 leaves every button unchecked.
                switch (settings.prefs.getInt("font", 5)) {
                    case 0:
                        fontDefault.setChecked(true);
                        break;
                    case 1:
                        fontWeb.setChecked(true);
                        break;
                    case 2:
                        fontBig.setChecked(true);
                        break;
                    case 3:
                        fontVintage.setChecked(true);
                        break;
                    case 4:
                        fontUbuntu.setChecked(true);
                        break;
                    case 5:
                        fontAndroid.setChecked(true);
                        break;
                    case 6:
                        fontB612Mono.setChecked(true);
                        break;
                    case 7:
                        fontCourierPrime.setChecked(true);
                        break;
                    case 8:
                        fontSegments.setChecked(true);
                        break;
                    case 9:
                        fontRoboto.setChecked(true);
                        break;
                }
                // The font listener handles the choice as the selection changes, and the OK button
                // only closes the dialog.
                fontGroup.setOnCheckedChangeListener(new FontRadioListener(settings));
                Button okFont = (Button) fontStyleDialog.findViewById(R.id.okDialog);
                okFont.setOnClickListener(new SimpleDismissListener(fontStyleDialog, 3));
                fontStyleDialog.show();
                break;
            }
            case 11: {
                // Turning smooth seconds on also turns the second tick sound off in both the
                // preference and its check box. Turning it off leaves the sound setting as it is.
                if (settings.prefs.getBoolean("smoothSecond", false)) {
                    settings.prefs.edit().putBoolean("smoothSecond", false).apply();
                    settings.smoothSecondCheck.setChecked(false);
                } else {
                    settings.prefs.edit().putBoolean("smoothSecond", true).apply();
                    settings.smoothSecondCheck.setChecked(true);
                    settings.prefs.edit().putBoolean("isSound", false).apply();
                    settings.soundSecondCheck.setChecked(false);
                }
                break;
            }
            case 12: { /* open the app that set the alarm */
                // Reached from the package link in the alarm dialog built by case 4.
                PackageManager manager = settings.getPackageManager();
                String creatorPackage = settings.prefs.getString("bugAlarmCreatorPackage", "");
                // Throws `NullPointerException` if the stored value is null.
                Objects.requireNonNull(creatorPackage);
                Intent packageIntent = manager.getLaunchIntentForPackage(creatorPackage);
                // `getLaunchIntentForPackage` returns null when the package has no launcher
                // activity or is not installed. In that case the tap does nothing.
                if (packageIntent != null) {
                    settings.startActivity(packageIntent);
                }
                break;
            }
            case 13: {
                // Resets the background to option 0, then reads the preference back so the summary
                // shows the entry at index 0 of `BACKGROUND_OPTIONS`.
                settings.prefs.edit().putInt("colorBack", 0).apply();
                settings.backgroundSummary.setText(SettingsActivity.BACKGROUND_OPTIONS[settings.prefs.getInt("colorBack", 0)]);
                break;
            }
            case 14: { /* dialog gallery background */
                final AppCompatDialog dialogGallery = new AppCompatDialog(settings, R.style.PreferencesTheme);
                dialogGallery.setCanceledOnTouchOutside(true);
                dialogGallery.setContentView(R.layout.dialog_gallery_background);

                // The two summary views are stored on the activity rather than kept local, so code
                // outside this dialog can update them after an image is picked.
                settings.backGalleryLandSummary = (TextView) dialogGallery.findViewById(R.id.galleryLand);
                Button galleryPortraitSelect = (Button) dialogGallery.findViewById(R.id.selectFromGalleryPortrait);
                TextView galleryLandAlpha = (TextView) dialogGallery.findViewById(R.id.galleryLandAlpha);
                SeekBar galleryLandAlphaSeek = (SeekBar) dialogGallery.findViewById(R.id.galleryLandAlphaSeekBar);
                CheckBox galleryLandMaxSize = (CheckBox) dialogGallery.findViewById(R.id.galleryLandMaxSize);

                settings.backGalleryPortraitSummary = (TextView) dialogGallery.findViewById(R.id.galleryPortrait);
                Button galleryLandSelect = (Button) dialogGallery.findViewById(R.id.selectFromGalleryLand);
                TextView galleryPortraitAlpha = (TextView) dialogGallery.findViewById(R.id.galleryPortraitAlpha);
                SeekBar galleryPortraitAlphaSeek = (SeekBar) dialogGallery.findViewById(R.id.galleryPortraitAlphaSeekBar);
                CheckBox galleryPortraitMaxSize = (CheckBox) dialogGallery.findViewById(R.id.galleryPortraitMaxSize);

                // Each opacity seek bar starts at the stored value, defaulting to 50. Its label
                // text is filled from the bar's progress through the `setOpacity` format.
                galleryLandAlphaSeek.setProgress(((settings.prefs.getInt("galleryLandAlpha", 50))));
                galleryLandAlpha.setText(String.format(Locale.getDefault(), settings.getResources().getString(R.string.setOpacity), galleryLandAlphaSeek.getProgress()));
                // Only the last path segment is shown, so a stored "/storage/pictures/a.jpg"
                // appears as "a.jpg".
                String[] landPathParts = settings.prefs.getString("backGalleryLand", "").split("/");
                String[] portraitPathParts = settings.prefs.getString("backGalleryPortrait", "").split("/");
                settings.backGalleryLandSummary.setText(String.format(settings.getResources().getString(R.string.selectionFromGallery), landPathParts[landPathParts.length - 1]));
                settings.backGalleryPortraitSummary.setText(String.format(settings.getResources().getString(R.string.selectionFromGallery), portraitPathParts[portraitPathParts.length - 1]));
                // The seek listeners get the label view so they can rewrite the percentage as the
                // bar moves.
                galleryLandAlphaSeek.setOnSeekBarChangeListener(new SettingsActivity.GalleryLandSeekListener(settings, galleryLandAlpha));
                galleryPortraitAlphaSeek.setProgress(((settings.prefs.getInt("galleryPortraitAlpha", 50))));
                galleryPortraitAlpha.setText(String.format(Locale.getDefault(), settings.getResources().getString(R.string.setOpacity), galleryPortraitAlphaSeek.getProgress()));
                galleryPortraitAlphaSeek.setOnSeekBarChangeListener(new SettingsActivity.GalleryPortraitSeekListener(settings, galleryPortraitAlpha));
                // Both max-size boxes default to checked. The landscape box is wired to
                // `PrefCheckChangeListener` mode 1 and the portrait box to
                // `SettingsToggleListener` mode 2.
                galleryLandMaxSize.setChecked(settings.prefs.getBoolean("galleryLandMaxSize", true));
                galleryLandMaxSize.setOnCheckedChangeListener(new PrefCheckChangeListener(settings, 1));
                galleryPortraitMaxSize.setChecked(settings.prefs.getBoolean("galleryPortraitMaxSize", true));
                galleryPortraitMaxSize.setOnCheckedChangeListener(new SettingsToggleListener(settings, 2));
                // The landscape select button reuses this class with action 16, which falls into
                // the image-picker branch. The portrait button uses `SettingsClickListener2` with
                // action 15.
                galleryLandSelect.setOnClickListener(new SettingsClickListener3(settings, 16));
                galleryPortraitSelect.setOnClickListener(new SettingsClickListener2(settings, 15));

                Button okGallery = (Button) dialogGallery.findViewById(R.id.okDialog);
                // The OK listener receives both split path arrays and the dialog itself.
                okGallery.setOnClickListener(new GalleryResetClickListener(settings, portraitPathParts, landPathParts, dialogGallery));
                dialogGallery.show();
                break;
            }
            case 15: { // colors look wrong: offer to open the high contrast text settings
                AlertDialog.Builder problemColorDialog = new AlertDialog.Builder(settings, R.style.PreferencesTheme);
                problemColorDialog.setTitle(settings.getResources().getString(R.string.problemColor));
                problemColorDialog.setMessage(settings.getResources().getString(R.string.messageProblemColor));
                // The positive button is handled by `WallpaperDialogClickListener` in mode 2, and
                // the negative button just closes the alert.
                problemColorDialog.setPositiveButton(settings.getResources().getString(R.string.openSettingsHighContrastText),
                        new WallpaperDialogClickListener(settings, 2));
                problemColorDialog.setNegativeButton(android.R.string.cancel, null);
                problemColorDialog.show();
                break;
            }
            default: {
                // pick a background image from the gallery, asking for the storage permission first
                AlertDialog.Builder builder;
                // From Android 6.0 storage access is granted at runtime, so it is checked first.
                // Older versions grant it at install and go straight to the picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = settings.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // Only the request is made on this tap and the picker is not opened.
                        // Request code 1258 comes back to the activity's permission callback.
                        settings.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1258);
                    } else {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        try {
                            // Request code 1259 identifies the picked image when the result
                            // returns to the activity.
                            settings.startActivityForResult(photoPickerIntent, 1259);
                        } catch (ActivityNotFoundException e) {
                            builder = new AlertDialog.Builder(settings);
                            DialogMessages.setTitleAndMessage(settings, android.R.string.dialog_alert_title, builder, R.string.noService);
                            builder.setPositiveButton(android.R.string.ok, null);
                            builder.show();
                        }
                    }
                } else {
                    // Same picker launch and fallback alert as the branch above, without the
                    // runtime permission check.
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    try {
                        settings.startActivityForResult(photoPickerIntent, 1259);
                    } catch (ActivityNotFoundException e) {
                        builder = new AlertDialog.Builder(settings);
                        DialogMessages.setTitleAndMessage(settings, android.R.string.dialog_alert_title, builder, R.string.noService);
                        builder.setPositiveButton(android.R.string.ok, null);
                        builder.show();

                    }
                }
                break;
            }
        }

    }

}
