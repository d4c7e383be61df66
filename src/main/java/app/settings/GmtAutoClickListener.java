/*
 * Toggles the automatic time-zone offset on the settings screen. Turning it off unchecks the
 * switch, enables and shows the picker, and stores and selects an offset under GMT. It also sets
 * GMTtoClock and GMTtoAlarm to true and shows their rows. Turning it on checks the switch, hides
 * the picker and both rows, and shows the automatic label. Both paths end with
 * refreshAlarmSummary, so that summary follows the new prefs.
 */
package app.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.pelteria.hugeanalogclock.R;

public final class GmtAutoClickListener implements View.OnClickListener
{

    public final com.pelteria.hugeanalogclock.SettingsActivity activity;
    public final androidx.appcompat.widget.SwitchCompat switchView;
    public final NumberPicker picker;
    public final CheckBox toClockCheck, toAlarmCheck;
    public final LinearLayout toClockLayout, toAlarmLayout;
    public GmtAutoClickListener(com.pelteria.hugeanalogclock.SettingsActivity activity, androidx.appcompat.widget.SwitchCompat switchView, NumberPicker picker, CheckBox toClockCheck, CheckBox toAlarmCheck, LinearLayout toClockLayout, LinearLayout toAlarmLayout) {   this.activity=activity;   this.switchView=switchView;   this.picker=picker;   this.toClockCheck=toClockCheck;   this.toAlarmCheck=toAlarmCheck;   this.toClockLayout=toClockLayout;   this.toAlarmLayout=toAlarmLayout;}
    @Override
    public void onClick(View v){
            {
                // Defaults to true, so a first tap with nothing stored switches from automatic to
                // manual.
                if(activity.prefs.getBoolean("GMTAuto",true))
                {
                    switchView.setChecked(false);
                    activity.prefs.edit().putBoolean("GMTAuto",false).apply();
                    picker.setEnabled(true);
                    activity.prefs.edit().putInt("GMT",activity.timeZone.getDSTSavings()).apply();
                    // Offsets are shifted by 12 to index gmtOffsets and to set the picker: GMT 0
                    // maps to 12, and -12 maps to 0.
                    activity.gmtSummary.setText(activity.gmtOffsets[activity.prefs.getInt("GMT", 0)+12]);
                    picker.setValue(activity.prefs.getInt("GMT", 0) + 12);
                    picker.setVisibility(View.VISIBLE);

                    // Both flags and checkboxes are forced on each time manual mode is chosen,
                    // replacing earlier choices.
                    activity.prefs.edit().putBoolean("GMTtoClock",true).apply();
                    activity.prefs.edit().putBoolean("GMTtoAlarm",true).apply();

                    toClockCheck.setChecked(true);
                    toAlarmCheck.setChecked(true);
                    toClockLayout.setVisibility(View.VISIBLE);
                    toAlarmLayout.setVisibility(View.VISIBLE);

                }
                else
                {
                    switchView.setChecked(true);
                    activity.prefs.edit().putBoolean("GMTAuto",true).apply();

                    // GMT is also rewritten when returning to automatic, so a manual value does
                    // not survive that switch.
                    activity.prefs.edit().putInt("GMT",activity.timeZone.getDSTSavings()).apply();
                    picker.setEnabled(false);
                    picker.setVisibility(View.GONE);
                    activity.gmtSummary.setText(activity.getResources().getString(R.string.automatic));
                    toClockLayout.setVisibility(View.GONE);
                    toAlarmLayout.setVisibility(View.GONE);
                }

                activity.refreshAlarmSummary();
            }
    }
}
