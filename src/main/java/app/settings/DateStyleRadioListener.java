/*
 * Handles a pick in the date-style radio group. It maps the radio id to a stored code in
 * "dateStyle", rebuilds activity.dateText from the activity's weekday, day, month and year parts
 * joined by the current separator, then sets the enabled state and colour of the zero-padding,
 * separator, weekday and month-name options from the stored code. Finally it writes the preview
 * into activity.datePreview and previewView and sets the style summary.
 * SecondOrSeparatorClickListener rebuilds dateText from the same parts with the same orders, so
 * the two must stay in step.
 */
package app.settings;

import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

import java.text.DateFormat;
import java.util.Date;

/**
 * Stores the chosen date style, rebuilds the preview text and enables or greys the dependent
 * options.
 */
public final class DateStyleRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final SettingsActivity activity;
    /**
     * Used only for code 0; with date it gives the default-style preview.
     */
    public final DateFormat dateFormat;
    /**
     * The sample date for the default-style preview; the custom styles use the activity's part
     * strings instead.
     */
    public final Date date;
    public final CheckBox zeroDateCheck;
    public final TextView separatorLabel;
    /**
     * The checkboxes keep their checked state when greyed; only their enabled state and text
     * colour change here.
     */
    public final CheckBox weekdayCheck;
    public final CheckBox monthNameCheck;
    public final TextView previewView;

    public DateStyleRadioListener(SettingsActivity activity,
                              DateFormat dateFormat,
                              Date date,
                              CheckBox zeroDateCheck,
                              TextView separatorLabel,
                              CheckBox weekdayCheck,
                              CheckBox monthNameCheck,
                              TextView previewView) {
        this.activity = activity;
        this.dateFormat = dateFormat;
        this.date = date;
        this.zeroDateCheck = zeroDateCheck;
        this.separatorLabel = separatorLabel;
        this.weekdayCheck = weekdayCheck;
        this.monthNameCheck = monthNameCheck;
        this.previewView = previewView;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Stored codes do not follow radio order; yyyymmdd is 5. Style 0 uses the given
        // DateFormat, and the others build a pattern from the activity's parts.
        if (i == R.id.defaultStyle) {
            // Style 0 writes the pref directly and takes its preview from dateFormat, so no
            // pattern is built.
            activity.prefs.edit().putInt("dateStyle", 0).apply();
            // activity.dateText is left as it was on this branch; only datePreview changes.
            activity.datePreview = dateFormat.format(date);
        } else if (i == R.id.yyyymmdd) {
            // The builder returned by savePreferenceInt is extended here. Append order sets field
            // order; yyyymmdd starts with yearText and ends with dayOfMonthText.
            StringBuilder dateText = PreferenceWriter.savePreferenceInt(activity.prefs, "dateStyle", 5);
            dateText.append(activity.yearText);
            dateText.append(activity.dateSeparator);
            dateText.append(activity.monthNumberText);
            dateText.append(activity.dateSeparator);
            dateText.append(activity.dayOfMonthText);
            // The joined text is kept on the activity, where the preview below and the separator
            // listener read it. For example, with separator "/" this branch gives
            // yearText/monthNumberText/dayOfMonthText.
            activity.dateText = dateText.toString();
        } else if (i == R.id.ddmmyyyy) {
            StringBuilder dateText = PreferenceWriter.savePreferenceInt(activity.prefs, "dateStyle", 1);
            dateText.append(activity.dayOfMonthText);
            dateText.append(activity.dateSeparator);
            dateText.append(activity.monthNumberText);
            dateText.append(activity.dateSeparator);
            dateText.append(activity.yearText);
            activity.dateText = dateText.toString();
        } else if (i == R.id.mmddyyyy) {
            StringBuilder dateText = PreferenceWriter.savePreferenceInt(activity.prefs, "dateStyle", 2);
            dateText.append(activity.monthNumberText);
            dateText.append(activity.dateSeparator);
            dateText.append(activity.dayOfMonthText);
            dateText.append(activity.dateSeparator);
            dateText.append(activity.yearText);
            activity.dateText = dateText.toString();
        } else if (i == R.id.EEEddmmyyyy) {
            StringBuilder dateText = PreferenceWriter.savePreferenceInt(activity.prefs, "dateStyle", 3);
            // Styles 3, 4, 6 and 7 start with dayOfWeekText.
            dateText.append(activity.dayOfWeekText);
            // No separator is appended after dayOfWeekText, so any spacing between weekday and day
            // has to be part of dayOfWeekText itself.
            dateText.append(activity.dayOfMonthText);
            dateText.append(activity.dateSeparator);
            dateText.append(activity.monthNumberText);
            dateText.append(activity.dateSeparator);
            dateText.append(activity.yearText);
            activity.dateText = dateText.toString();
        } else if (i == R.id.EEEmmddyyyy) {
            StringBuilder dateText = PreferenceWriter.savePreferenceInt(activity.prefs, "dateStyle", 4);
            dateText.append(activity.dayOfWeekText);
            dateText.append(activity.monthNumberText);
            dateText.append(activity.dateSeparator);
            dateText.append(activity.dayOfMonthText);
            dateText.append(activity.dateSeparator);
            dateText.append(activity.yearText);
            activity.dateText = dateText.toString();
        } else if (i == R.id.EEEddmmmyyyy) {
            StringBuilder dateText = PreferenceWriter.savePreferenceInt(activity.prefs, "dateStyle", 6);
            dateText.append(activity.dayOfWeekText);
            dateText.append(activity.dayOfMonthText);
            dateText.append(activity.dateSeparator);
            // Styles 6 and 7 use monthNameText where the other styles use monthNumberText.
            dateText.append(activity.monthNameText);
            dateText.append(activity.dateSeparator);
            dateText.append(activity.yearText);
            activity.dateText = dateText.toString();
        } else if (i == R.id.EEEmmmddyyyy) {
            StringBuilder dateText = PreferenceWriter.savePreferenceInt(activity.prefs, "dateStyle", 7);
            dateText.append(activity.dayOfWeekText);
            dateText.append(activity.monthNameText);
            dateText.append(activity.dateSeparator);
            dateText.append(activity.dayOfMonthText);
            dateText.append(activity.dateSeparator);
            dateText.append(activity.yearText);
            activity.dateText = dateText.toString();
        }

        // All enable states read back the stored code, so an unrecognized id re-applies the
        // previous state.
        if (activity.prefs.getInt("dateStyle", 0) == 0) {
            // Code 0 greys and disables both controls; any other code enables them in the accent
            // colour.
            zeroDateCheck.setEnabled(false);
            zeroDateCheck.setTextColor(activity.getResources().getColor(R.color.colorGray));
            separatorLabel.setEnabled(false);
            separatorLabel.setTextColor(activity.getResources().getColor(R.color.colorGray));
        } else {
            zeroDateCheck.setEnabled(true);
            zeroDateCheck.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            separatorLabel.setEnabled(true);
            separatorLabel.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        }

        // For example, code 5 (yyyymmdd) passes the < 3 test as false but matches == 5, so the
        // weekday option is greyed.
        int weekdayTextColor;
        // The weekday option is enabled only for 3, 4, 6 and 7.
        if (activity.prefs.getInt("dateStyle", 0) < 3 || activity.prefs.getInt("dateStyle", 0) == 5) {
            weekdayCheck.setEnabled(false);
            weekdayTextColor = activity.getResources().getColor(R.color.colorGray);
        } else {
            weekdayCheck.setEnabled(true);
            weekdayTextColor = activity.getResources().getColor(R.color.colorAccent);
        }
        weekdayCheck.setTextColor(weekdayTextColor);

        int monthNameTextColor;
        // The month-name option is enabled only for 6 and 7.
        if (activity.prefs.getInt("dateStyle", 0) < 6) {
            // For example, code 5 is below 6, so the month-name option stays greyed even though 5
            // sorts after 3 and 4.
            monthNameCheck.setEnabled(false);
            monthNameTextColor = activity.getResources().getColor(R.color.colorGray);
        } else {
            monthNameCheck.setEnabled(true);
            monthNameTextColor = activity.getResources().getColor(R.color.colorAccent);
        }
        monthNameCheck.setTextColor(monthNameTextColor);

        // For a non-default style, whatever dateText currently holds is shown, including a
        // value left from an earlier choice.
        activity.datePreview = activity.prefs.getInt("dateStyle", 0) == 0 ? dateFormat.format(date) : activity.dateText;
        // The preview shown is the value just written to activity.datePreview, so the view and the
        // field always agree after a pick.
        previewView.setText(activity.datePreview);
        // Indexed by stored code, not radio position, so DATE_STYLES needs at least 8
        // entries.
        activity.dateStyleSummary.setText(SettingsActivity.DATE_STYLES[activity.prefs.getInt("dateStyle", 0)]);
        previewView.setText(activity.datePreview);
    }
}
