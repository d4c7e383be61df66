/*
 * Recomputes the settings screen's date preview when one of two switches changes. It saves the
 * switch state, rebuilds the affected text pieces from the sample date in the default locale,
 * reassembles dateText for the stored dateStyle, and shows the result. All pieces live in fields
 * of SettingsActivity, which this listener reads and overwrites. So dayOfWeekText, yearText,
 * dateSeparator and the other pieces must already be set there before either switch fires.
 */
package app.settings;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelteria.hugeanalogclock.SettingsActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Mode 0 handles the leading-zero switch, any other value the full-month-name switch. Both rebuild
 * the date pieces held by SettingsActivity from the fixed sample date, recompute dateText and
 * refresh dateView.
 */
public final class DateStyleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 selects the leading-zero switch. Any other value selects the month-name length switch.
     */
    public final int mode;
    public final SettingsActivity settingsActivity;
    /**
     * The single date every format is applied to. Nothing here changes it.
     */
    public final Date date;
    /**
     * Used only when dateStyle is 0. Its output then replaces dateText in the preview.
     */
    public final DateFormat dateFormat;
    public final TextView dateView;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (mode) {
            case 0: {
                //save preference
                settingsActivity.prefs.edit().putBoolean("zeroDate", b).apply();

                //update date formats and summary using new zero/no-zero preference
                if (settingsActivity.prefs.getBoolean("zeroDate", true)) {
                    // apply() updates the in-memory value at once, so the check above reads back
                    // b. For 5 March, "dd"/"MM" give "05"/"03" and "d"/"M" give "5"/"3".
                    settingsActivity.dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
                    settingsActivity.monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
                } else {
                    settingsActivity.dayFormat = new SimpleDateFormat("d", Locale.getDefault());
                    settingsActivity.monthFormat = new SimpleDateFormat("M", Locale.getDefault());
                }
                // Both number pieces are refreshed even for styles 6 and 7, which use only the day
                // number. Style 0 uses neither.
                settingsActivity.dayOfMonthText = settingsActivity.dayFormat.format(date);
                settingsActivity.monthNumberText = settingsActivity.monthFormat.format(date);

                //build the styled date for the selected style
                switch (settingsActivity.prefs.getInt("dateStyle", 0)) {
                    // dateSeparator goes between every two parts and yearText
                    // sits at one end. Style 1 is day, month, then yearText; 2 swaps day
                    // and month; 3 and 4 put the weekday from dayOfWeekText in front; 5
                    // reverses style 1; 6 and 7 use the month name in monthNameText.
                    case 1:
                        // For 5 March with leading zeros and dateSeparator ".", this gives
                        // "05.03." followed by yearText.
                        settingsActivity.dateText = settingsActivity.dayOfMonthText
                                + settingsActivity.dateSeparator
                                + settingsActivity.monthNumberText
                                + settingsActivity.dateSeparator
                                + settingsActivity.yearText;
                        break;
                    case 2:
                        // Same pieces as style 1 with the month first. For 5 March without zeros
                        // and separator "/", this gives "3/5/" followed by yearText.
                        settingsActivity.dateText = settingsActivity.monthNumberText
                                + settingsActivity.dateSeparator
                                + settingsActivity.dayOfMonthText
                                + settingsActivity.dateSeparator
                                + settingsActivity.yearText;
                        break;
                    case 3:
                        // No separator follows dayOfWeekText. DayDateListener builds it with its
                        // own trailing " - ".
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
                    case 5:
                        // yearText leads. For 5 March with zeros and separator "-", the text is
                        // yearText followed by "-03-05".
                        settingsActivity.dateText = settingsActivity.yearText
                                + settingsActivity.dateSeparator
                                + settingsActivity.monthNumberText
                                + settingsActivity.dateSeparator
                                + settingsActivity.dayOfMonthText;
                        break;
                    case 6:
                        // Rebuilt here because it contains dayOfMonthText. monthNameText is reused
                        // as it was last stored.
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
                    // Style 0 and unknown values leave dateText as it was; style 0 shows
                    // dateFormat below instead.
                    default:
                        break;
                }

                //update summary
                if (settingsActivity.prefs.getInt("dateStyle", 0) == 0) {
                    // Only a stored 0 uses dateFormat. An unknown style number, such as 8, shows
                    // whatever dateText already held, since the switch above left it unchanged.
                    settingsActivity.datePreview = dateFormat.format(date);
                } else {
                    settingsActivity.datePreview = settingsActivity.dateText;
                }
                dateView.setText(settingsActivity.datePreview);
                break;
            }
            // Any mode other than 0 comes here, so this branch is the month-name switch.
            default: {
                //save preference
                settingsActivity.prefs.edit().putBoolean("monthExtendedDate", b).apply();

                //update date formats and summary using new long/short preference
                if (settingsActivity.prefs.getBoolean("monthExtendedDate", false)) {
                    // In an English locale, March gives "March" with "MMMM" and "Mar" with "MMM".
                    settingsActivity.monthNameFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
                } else {
                    settingsActivity.monthNameFormat = new SimpleDateFormat("MMM", Locale.getDefault());
                }
                settingsActivity.monthNameText = settingsActivity.monthNameFormat.format(date);
                // Capitalizes the first letter and lowercases the rest in the default locale, so
                // "MARCH" and "march" both become "March". substring(0, 1) needs a non-empty month
                // name.
                settingsActivity.monthNameText = settingsActivity.monthNameText.substring(0, 1).toUpperCase() + settingsActivity.monthNameText.substring(1).toLowerCase();

                //only the styles showing the month name change
                switch (settingsActivity.prefs.getInt("dateStyle", 0)) {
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
                    default:
                        break;
                }

                //update summary
                if (settingsActivity.prefs.getInt("dateStyle", 0) == 0) {
                    // Style 0 does not use monthNameText, so this only re-renders the same
                    // dateFormat output.
                    settingsActivity.datePreview = dateFormat.format(date);
                } else {
                    settingsActivity.datePreview = settingsActivity.dateText;
                }
                dateView.setText(settingsActivity.datePreview);
                break;
            }
        }
    }

    /**
     * The references are stored as passed. The Date is not copied here, so any change to that
     * object shows up in the next preview.
     */
    public DateStyleListener(SettingsActivity settingsActivity, Date date, DateFormat dateFormat, TextView dateView, int mode) {
        this.mode = mode;
        this.settingsActivity = settingsActivity;
        this.date = date;
        this.dateFormat = dateFormat;
        this.dateView = dateView;
    }
}
