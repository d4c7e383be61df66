/*
 * Toggles one of two GMT target preferences: mode 0 flips "GMTtoClock" and any other mode flips
 * "GMTtoAlarm", and the given checkbox mirrors the new value. Turning a target off while the other
 * is already off switches to automatic mode. That sets "GMTAuto", stores the zone's DST savings as
 * "GMT", disables and hides the picker, shows the automatic summary and hides both target rows.
 * Only the alarm branch then asks the activity to refresh its alarm summary.
 */
package app.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.widget.SwitchCompat;

import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

public final class GmtToggleListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final CheckBox checkBox;
    public final SwitchCompat switchView;
    public final NumberPicker picker;
    public final LinearLayout toClockLayout;
    public final LinearLayout toAlarmLayout;
    public final int mode;

    public GmtToggleListener(SettingsActivity activity, CheckBox checkBox, SwitchCompat switchView, NumberPicker picker, LinearLayout toClockLayout, LinearLayout toAlarmLayout, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.checkBox = checkBox;
        this.switchView = switchView;
        this.picker = picker;
        this.toClockLayout = toClockLayout;
        this.toAlarmLayout = toAlarmLayout;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                // Both keys default to true, so an unset preference counts as on and the first
                // click turns it off.
                if (activity.prefs.getBoolean("GMTtoClock", true)) {
                    activity.prefs.edit().putBoolean("GMTtoClock", false).apply();
                    this.checkBox.setChecked(false);
                    // Read after this key was set to false, so it fires only when both targets are
                    // now off. For example, if the alarm is already off and the clock is on, one
                    // click leaves both off and selects automatic.
                    if (!activity.prefs.getBoolean("GMTtoAlarm", true)) {
                        this.switchView.setChecked(true);
                        activity.prefs.edit().putBoolean("GMTAuto", true).apply();
                        // Stores the time zone's DST savings value as the GMT integer.
                        activity.prefs.edit().putInt("GMT", activity.timeZone.getDSTSavings()).apply();
                        this.picker.setEnabled(false);
                        this.picker.setVisibility(View.GONE);
                        activity.gmtSummary.setText(activity.getResources().getString(R.string.automatic));
                        this.toClockLayout.setVisibility(View.GONE);
                        this.toAlarmLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Turning a target back on leaves GMTAuto and the hidden views as they are.
                    activity.prefs.edit().putBoolean("GMTtoClock", true).apply();
                    checkBox.setChecked(true);
                }
                break;
            }
            default: {
                if (activity.prefs.getBoolean("GMTtoAlarm", true)) {
                    activity.prefs.edit().putBoolean("GMTtoAlarm", false).apply();
                    this.checkBox.setChecked(false);
                    if (!activity.prefs.getBoolean("GMTtoClock", true)) {
                        this.switchView.setChecked(true);
                        activity.prefs.edit().putBoolean("GMTAuto", true).apply();
                        activity.prefs.edit().putInt("GMT", activity.timeZone.getDSTSavings()).apply();
                        this.picker.setEnabled(false);
                        this.picker.setVisibility(View.GONE);
                        activity.gmtSummary.setText(activity.getResources().getString(R.string.automatic));
                        this.toClockLayout.setVisibility(View.GONE);
                        this.toAlarmLayout.setVisibility(View.GONE);
                    }
                } else {
                    activity.prefs.edit().putBoolean("GMTtoAlarm", true).apply();
                    checkBox.setChecked(true);
                }
                // Runs whether the alarm target was turned on or off.
                activity.refreshAlarmSummary();
                break;
            }
        }
    }
}
