/*
 * Saves the GMT offset picked on a NumberPicker, then refreshes the offset summary and the alarm
 * summary.
 */
package app.settings;

import android.widget.NumberPicker;

import com.pelteria.hugeanalogclock.SettingsActivity;

public final class TimeZoneOffsetListener implements NumberPicker.OnValueChangeListener {
    public final SettingsActivity settingsActivity;

    /**
     * The picker value is stored minus 12, and gmtOffsets is read at the stored value plus 12.
     * Picker 14 stores 2 and shows gmtOffsets[14], while picker 0 stores -12. refreshAlarmSummary
     * runs last, after the new offset is applied.
     */
    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {

        //save gmt offset preference
        settingsActivity.prefs.edit().putInt("GMT", newVal - 12).apply();

        //update time zone offset summary
        settingsActivity.gmtSummary.setText(settingsActivity.gmtOffsets[settingsActivity.prefs.getInt("GMT", 0) + 12]);

        //update alarm summary
        settingsActivity.refreshAlarmSummary();
    }

    public TimeZoneOffsetListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }
}
