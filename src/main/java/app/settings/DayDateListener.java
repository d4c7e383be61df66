package app.settings;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelteria.hugeanalogclock.SettingsActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handles the long/short weekday switch. It rebuilds the weekday prefix in dayOfWeekText, then
 * only the styled dates that contain it, and refreshes dateView.
 */
public final class DayDateListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsActivity settingsActivity;
    public final Date date;
    public final DateFormat dateFormat;
    public final TextView dateView;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        //save preference
        settingsActivity.prefs.edit().putBoolean("dayExtendedDate", b).apply();

        //update date formats and summary using new long/short preference
        if (settingsActivity.prefs.getBoolean("dayExtendedDate", false)) {
            // The pattern carries its own " - " separator, so the style strings append
            // dayOfWeekText with nothing in between. In English, a Monday gives "Monday - " or
            // "Mon - ".
            settingsActivity.dayNameFormat = new SimpleDateFormat("EEEE - ", Locale.getDefault());
        } else {
            settingsActivity.dayNameFormat = new SimpleDateFormat("EEE - ", Locale.getDefault());
        }
        settingsActivity.dayOfWeekText = settingsActivity.dayNameFormat.format(date);
        // The first letter is uppercased and the rest lowercased in the default locale, e.g. "MON
        // - " becomes "Mon - ".
        settingsActivity.dayOfWeekText = settingsActivity.dayOfWeekText.substring(0, 1).toUpperCase() + settingsActivity.dayOfWeekText.substring(1).toLowerCase();

        //only the styles showing the day name change
        switch (settingsActivity.prefs.getInt("dateStyle", 0)) {
            // Java matches cases by value, so listing default first still sends 3, 4, 6 and 7 to
            // their branches; every other style keeps its dateText.
            default:
                break;
            case 3:
                // These strings must match the ones in DateStyleListener.
                settingsActivity.dateText = settingsActivity.dayOfWeekText
                        + settingsActivity.dayOfMonthText
                        + settingsActivity.dateSeparator
                        + settingsActivity.monthNumberText
                        + settingsActivity.dateSeparator
                        + settingsActivity.yearText;
                break;
            case 4:
                settingsActivity.dateText = settingsActivity.dayOfWeekText
                        + settingsActivity.monthNumberText
                        + settingsActivity.dateSeparator
                        + settingsActivity.dayOfMonthText
                        + settingsActivity.dateSeparator
                        + settingsActivity.yearText;
                break;
            case 6:
                settingsActivity.dateText = settingsActivity.dayOfWeekText
                        + settingsActivity.dayOfMonthText
                        + settingsActivity.dateSeparator
                        + settingsActivity.monthNameText
                        + settingsActivity.dateSeparator
                        + settingsActivity.yearText;
                break;
            case 7:
                settingsActivity.dateText = settingsActivity.dayOfWeekText
                        + settingsActivity.monthNameText
                        + settingsActivity.dateSeparator
                        + settingsActivity.dayOfMonthText
                        + settingsActivity.dateSeparator
                        + settingsActivity.yearText;
                break;
        }

        //update summary
        if (settingsActivity.prefs.getInt("dateStyle", 0) == 0) {
            settingsActivity.datePreview = dateFormat.format(date);
        } else {
            settingsActivity.datePreview = settingsActivity.dateText;
        }
        dateView.setText(settingsActivity.datePreview);
    }

    public DayDateListener (SettingsActivity settingsActivity, Date date, DateFormat dateFormat, TextView dateView) {
        this.settingsActivity = settingsActivity;
        this.date = date;
        this.dateFormat = dateFormat;
        this.dateView = dateView;
    }
}
