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
public final class DateStyleListener2 implements RadioGroup.OnCheckedChangeListener {

    public final SettingsActivity activity;
    public final DateFormat dateFormat;
    public final Date date;
    public final CheckBox defaultCheck;
    public final TextView defaultLabel;
    public final CheckBox weekdayCheck;
    public final CheckBox monthNameCheck;
    public final TextView previewView;

    public DateStyleListener2(SettingsActivity activity,
                              DateFormat dateFormat,
                              Date date,
                              CheckBox defaultCheck,
                              TextView defaultLabel,
                              CheckBox weekdayCheck,
                              CheckBox monthNameCheck,
                              TextView previewView) {
        this.activity = activity;
        this.dateFormat = dateFormat;
        this.date = date;
        this.defaultCheck = defaultCheck;
        this.defaultLabel = defaultLabel;
        this.weekdayCheck = weekdayCheck;
        this.monthNameCheck = monthNameCheck;
        this.previewView = previewView;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Stored codes do not follow radio order; yyyymmdd is 5. Style 0 uses the given
        // DateFormat, and the others build a pattern from the activity's parts.
        if (i == R.id.defaultStyle) {
            activity.prefs.edit().putInt("dateStyle", 0).apply();
            // skuInappType carries the preview text shown in previewView.
            activity.skuInappType = dateFormat.format(date);
        } else if (i == R.id.yyyymmdd) {
            // The builder returned by savePreferenceInt is extended here. Append order sets field
            // order; yyyymmdd starts with dateFormatPattern and ends with alarmTimeFormatPattern.
            StringBuilder hourFormat = PreferenceWriter.savePreferenceInt(activity.prefs, "dateStyle", 5);
            hourFormat.append(activity.dateFormatPattern);
            hourFormat.append(activity.shortDateFormatPattern);
            hourFormat.append(activity.dayFormatPattern);
            hourFormat.append(activity.shortDateFormatPattern);
            hourFormat.append(activity.alarmTimeFormatPattern);
            activity.timeFormatHour = hourFormat.toString();
        } else if (i == R.id.ddmmyyyy) {
            StringBuilder hourFormat = PreferenceWriter.savePreferenceInt(activity.prefs, "dateStyle", 1);
            hourFormat.append(activity.alarmTimeFormatPattern);
            hourFormat.append(activity.shortDateFormatPattern);
            hourFormat.append(activity.dayFormatPattern);
            hourFormat.append(activity.shortDateFormatPattern);
            hourFormat.append(activity.dateFormatPattern);
            activity.timeFormatHour = hourFormat.toString();
        } else if (i == R.id.mmddyyyy) {
            StringBuilder hourFormat = PreferenceWriter.savePreferenceInt(activity.prefs, "dateStyle", 2);
            hourFormat.append(activity.dayFormatPattern);
            hourFormat.append(activity.shortDateFormatPattern);
            hourFormat.append(activity.alarmTimeFormatPattern);
            hourFormat.append(activity.shortDateFormatPattern);
            hourFormat.append(activity.dateFormatPattern);
            activity.timeFormatHour = hourFormat.toString();
        } else if (i == R.id.EEEddmmyyyy) {
            StringBuilder hourFormat = PreferenceWriter.savePreferenceInt(activity.prefs, "dateStyle", 3);
            // Styles 3, 4, 6 and 7 start with timeFormatMinute.
            hourFormat.append(activity.timeFormatMinute);
            hourFormat.append(activity.alarmTimeFormatPattern);
            hourFormat.append(activity.shortDateFormatPattern);
            hourFormat.append(activity.dayFormatPattern);
            hourFormat.append(activity.shortDateFormatPattern);
            hourFormat.append(activity.dateFormatPattern);
            activity.timeFormatHour = hourFormat.toString();
        } else if (i == R.id.EEEmmddyyyy) {
            StringBuilder hourFormat = PreferenceWriter.savePreferenceInt(activity.prefs, "dateStyle", 4);
            hourFormat.append(activity.timeFormatMinute);
            hourFormat.append(activity.dayFormatPattern);
            hourFormat.append(activity.shortDateFormatPattern);
            hourFormat.append(activity.alarmTimeFormatPattern);
            hourFormat.append(activity.shortDateFormatPattern);
            hourFormat.append(activity.dateFormatPattern);
            activity.timeFormatHour = hourFormat.toString();
        } else if (i == R.id.EEEddmmmyyyy) {
            StringBuilder hourFormat = PreferenceWriter.savePreferenceInt(activity.prefs, "dateStyle", 6);
            hourFormat.append(activity.timeFormatMinute);
            hourFormat.append(activity.alarmTimeFormatPattern);
            hourFormat.append(activity.shortDateFormatPattern);
            // Styles 6 and 7 use timeFormatSuffix where the other styles use dayFormatPattern.
            hourFormat.append(activity.timeFormatSuffix);
            hourFormat.append(activity.shortDateFormatPattern);
            hourFormat.append(activity.dateFormatPattern);
            activity.timeFormatHour = hourFormat.toString();
        } else if (i == R.id.EEEmmmddyyyy) {
            StringBuilder hourFormat = PreferenceWriter.savePreferenceInt(activity.prefs, "dateStyle", 7);
            hourFormat.append(activity.timeFormatMinute);
            hourFormat.append(activity.timeFormatSuffix);
            hourFormat.append(activity.shortDateFormatPattern);
            hourFormat.append(activity.alarmTimeFormatPattern);
            hourFormat.append(activity.shortDateFormatPattern);
            hourFormat.append(activity.dateFormatPattern);
            activity.timeFormatHour = hourFormat.toString();
        }

        // All enable states read back the stored code, so an unrecognized id re-applies the
        // previous state.
        if (activity.prefs.getInt("dateStyle", 0) == 0) {
            defaultCheck.setEnabled(false);
            defaultCheck.setTextColor(activity.getResources().getColor(R.color.colorGray));
            defaultLabel.setEnabled(false);
            defaultLabel.setTextColor(activity.getResources().getColor(R.color.colorGray));
        } else {
            defaultCheck.setEnabled(true);
            defaultCheck.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            defaultLabel.setEnabled(true);
            defaultLabel.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        }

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
            monthNameCheck.setEnabled(false);
            monthNameTextColor = activity.getResources().getColor(R.color.colorGray);
        } else {
            monthNameCheck.setEnabled(true);
            monthNameTextColor = activity.getResources().getColor(R.color.colorAccent);
        }
        monthNameCheck.setTextColor(monthNameTextColor);

        // For a non-default style, whatever timeFormatHour currently holds is shown, including a
        // value left from an earlier choice.
        activity.skuInappType = activity.prefs.getInt("dateStyle", 0) == 0 ? dateFormat.format(date) : activity.timeFormatHour;
        previewView.setText(activity.skuInappType);
        // Indexed by stored code, not radio position, so DATE_STYLES needs at least 8
        // entries.
        activity.dateStyleSummary.setText(SettingsActivity.DATE_STYLES[activity.prefs.getInt("dateStyle", 0)]);
        previewView.setText(activity.skuInappType);
    }
}
