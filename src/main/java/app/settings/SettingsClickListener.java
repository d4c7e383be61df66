/*
 * Click handler with three behaviours, chosen by the constructor used, which also fixes how the
 * Object fields are cast back. Kind 0 toggles scheduled night mode on the settings screen when the
 * purchase flag is set or the current time is not past the stored scheduleNightMode_one_day time.
 * Otherwise kind 0 opens the in-app dialog. Kinds 1 and 2 save a typed custom colour for
 * SettingsActivity and SettingsWidgetActivity respectively, update the label and close the dialog.
 */
package app.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;
import com.pelteria.hugeanalogclock.SettingsWidgetActivity;

public final class SettingsClickListener implements View.OnClickListener
{

    /**
     * The types differ by kind. In kind 0, value is the switch and target, input and container are
     * views. In kinds 1 and 2, value and target are preference keys, input is the EditText and
     * container is the dialog.
     */
    public final Object owner, value, target, input, container;
    public final TextView label;
    /**
     * 0, 1 or 2, fixed by which constructor ran; onClick relies on it to cast the fields.
     */
    public final int kind;
    /**
     * Kind 0: value is the schedule switch, and label is enabled only while the schedule is on.
     */
    public SettingsClickListener(com.pelteria.hugeanalogclock.SettingsActivity owner, androidx.appcompat.widget.SwitchCompat value, TextView label, RelativeLayout container, TextView target, TextView input) { this.kind=0; this.owner=owner; this.value=value; this.label=label; this.container=container; this.target=target; this.input=input; }
    public SettingsClickListener(com.pelteria.hugeanalogclock.SettingsActivity owner, String value, String target, EditText input, TextView label, androidx.appcompat.app.AppCompatDialog container) { this.kind=1; this.owner=owner; this.value=value; this.target=target; this.input=input; this.label=label; this.container=container; }
    public SettingsClickListener(com.pelteria.hugeanalogclock.SettingsWidgetActivity owner, String value, String target, EditText input, TextView label, androidx.appcompat.app.AppCompatDialog container) { this.kind=2; this.owner=owner; this.value=value; this.target=target; this.input=input; this.label=label; this.container=container; }
    @Override
    public void onClick(View view){
        switch (kind) {
            case 0: {
                com.pelteria.hugeanalogclock.SettingsActivity owner = (com.pelteria.hugeanalogclock.SettingsActivity) this.owner;
                androidx.appcompat.widget.SwitchCompat mySwitch = (androidx.appcompat.widget.SwitchCompat) this.value;
                RelativeLayout container = (RelativeLayout) this.container;
                TextView target = (TextView) this.target;
                TextView input = (TextView) this.input;
            {
                // Access needs the purchase flag, or a current time at or before the stored time
                // in ms. The default of 0 therefore leaves it locked unless purchased.
                if ((owner.prefs.getBoolean("purchase_schedule_night_mode_upgrade", false))||(System.currentTimeMillis()<=owner.prefs.getLong("scheduleNightMode_one_day",0))) {
                    // Turning the schedule on disables the container, greys the target and night
                    // vision summary, and disables nightSwitch. Turning it off reverses all
                    // of these.
                    if (owner.prefs.getBoolean("scheduleNightMode", false)) {
                        owner.prefs.edit().putBoolean("scheduleNightMode", false).apply();
                        mySwitch.setChecked(false);
                        owner.scheduleNightModeSummary.setText(owner.getResources().getString(R.string.night_summary_deactivated));
                        label.setEnabled(false);
                        label.setTextColor(owner.getResources().getColor(R.color.colorGray));
                        container.setEnabled(true);
                        target.setTextColor(owner.getResources().getColor(R.color.colorAccent));
                        owner.nightSummary.setTextColor(owner.getResources().getColor(R.color.colorAccent));
                        owner.nightSwitch.setEnabled(true);
                    } else {
                        owner.prefs.edit().putBoolean("scheduleNightMode", true).apply();
                        mySwitch.setChecked(true);
                        owner.scheduleNightModeSummary.setText(owner.getResources().getString(R.string.night_summary_activated));
                        label.setEnabled(true);
                        label.setTextColor(owner.getResources().getColor(R.color.featureEnabled));
                        owner.scheduleNightModeSummary.setTextColor(owner.getResources().getColor(R.color.featureEnabled));
                        // restartActivity is only set when turning the schedule on, not when
                        // turning it off.
                        owner.prefs.edit().putBoolean("restartActivity", true).apply();
                        container.setEnabled(false);
                        target.setTextColor(owner.getResources().getColor(R.color.colorGray));
                        owner.nightSummary.setTextColor(owner.getResources().getColor(R.color.colorGray));
                        owner.nightSwitch.setEnabled(false);
                    }
                } else {
                    // Without access, input goes to showInAppDialog together with the schedule
                    // feature title, the time key checked above and the number 5.
                    owner.showInAppDialog(input, R.string.schedule_night_mode, "scheduleNightMode_one_day", 5);
                }
            }
            break;
        }
            case 1: {
                com.pelteria.hugeanalogclock.SettingsActivity owner = (com.pelteria.hugeanalogclock.SettingsActivity) this.owner;
                String value = (String) this.value;
                String target = (String) this.target;
                EditText input = (EditText) this.input;
                androidx.appcompat.app.AppCompatDialog container = (androidx.appcompat.app.AppCompatDialog) this.container;
            {
                // The key named by value is set to 9 and the typed text is stored under the key
                // named by target. The label is then read back at index 9, so COLOR_OPTIONS needs
                // at least 10 entries.
                owner.prefs.edit().putInt(value, 9).apply();
                // Both writes use apply, so the disk write is asynchronous, but the getInt below
                // already sees the new value in memory.
                owner.prefs.edit().putString(target, input.getText().toString()).apply();
                label.setText(SettingsActivity.COLOR_OPTIONS[owner.prefs.getInt(value, 0)]);
                // The dialog closes only after both preferences are saved and the label is
                // updated.
                container.dismiss();
            }
            break;
        }
            case 2: {
                com.pelteria.hugeanalogclock.SettingsWidgetActivity owner = (com.pelteria.hugeanalogclock.SettingsWidgetActivity) this.owner;
                String value = (String) this.value;
                String target = (String) this.target;
                EditText input = (EditText) this.input;
                androidx.appcompat.app.AppCompatDialog container = (androidx.appcompat.app.AppCompatDialog) this.container;
            {
                // Same as kind 1, for the widget settings screen.
                owner.prefs.edit().putInt(value, 9).apply();
                owner.prefs.edit().putString(target, input.getText().toString()).apply();
                // The label comes from SettingsActivity.COLOR_OPTIONS even on the widget screen,
                // so both screens share that table.
                label.setText(SettingsActivity.COLOR_OPTIONS[owner.prefs.getInt(value, 0)]);
                container.dismiss();
            }
            break;
        }
    }
}
}
