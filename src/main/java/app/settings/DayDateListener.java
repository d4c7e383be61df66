package app.settings;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelteria.hugeanalogclock.SettingsActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handles the long/short weekday switch. It rebuilds the weekday prefix in timeFormatMinute, then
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
            // timeFormatMinute with nothing in between. In English, a Monday gives "Monday - " or
            // "Mon - ".
            settingsActivity.alarmDateFormat = new SimpleDateFormat("EEEE - ", Locale.getDefault());
        } else {
            settingsActivity.alarmDateFormat = new SimpleDateFormat("EEE - ", Locale.getDefault());
        }
        settingsActivity.timeFormatMinute = settingsActivity.alarmDateFormat.format(date);
        // The first letter is uppercased and the rest lowercased in the default locale, e.g. "MON
        // - " becomes "Mon - ".
        settingsActivity.timeFormatMinute = settingsActivity.timeFormatMinute.substring(0, 1).toUpperCase() + settingsActivity.timeFormatMinute.substring(1).toLowerCase();

        //only the styles showing the day name change
        switch (settingsActivity.prefs.getInt("dateStyle", 0)) {
            // Java matches cases by value, so listing default first still sends 3, 4, 6 and 7 to
            // their branches; every other style keeps its timeFormatHour.
            default:
                break;
            case 3:
                // These strings must match the ones in DateStyleListener.
                settingsActivity.timeFormatHour = settingsActivity.timeFormatMinute
                        + settingsActivity.alarmTimeFormatPattern
                        + settingsActivity.shortDateFormatPattern
                        + settingsActivity.dayFormatPattern
                        + settingsActivity.shortDateFormatPattern
                        + settingsActivity.dateFormatPattern;
                break;
            case 4:
                settingsActivity.timeFormatHour = settingsActivity.timeFormatMinute
                        + settingsActivity.dayFormatPattern
                        + settingsActivity.shortDateFormatPattern
                        + settingsActivity.alarmTimeFormatPattern
                        + settingsActivity.shortDateFormatPattern
                        + settingsActivity.dateFormatPattern;
                break;
            case 6:
                settingsActivity.timeFormatHour = settingsActivity.timeFormatMinute
                        + settingsActivity.alarmTimeFormatPattern
                        + settingsActivity.shortDateFormatPattern
                        + settingsActivity.timeFormatSuffix
                        + settingsActivity.shortDateFormatPattern
                        + settingsActivity.dateFormatPattern;
                break;
            case 7:
                settingsActivity.timeFormatHour = settingsActivity.timeFormatMinute
                        + settingsActivity.timeFormatSuffix
                        + settingsActivity.shortDateFormatPattern
                        + settingsActivity.alarmTimeFormatPattern
                        + settingsActivity.shortDateFormatPattern
                        + settingsActivity.dateFormatPattern;
                break;
        }

        //update summary
        if (settingsActivity.prefs.getInt("dateStyle", 0) == 0) {
            settingsActivity.skuInappType = dateFormat.format(date);
        } else {
            settingsActivity.skuInappType = settingsActivity.timeFormatHour;
        }
        dateView.setText(settingsActivity.skuInappType);
    }

    public DayDateListener (SettingsActivity settingsActivity, Date date, DateFormat dateFormat, TextView dateView) {
        this.settingsActivity = settingsActivity;
        this.date = date;
        this.dateFormat = dateFormat;
        this.dateView = dateView;
    }
}
