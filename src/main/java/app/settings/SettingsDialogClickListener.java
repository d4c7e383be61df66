/*
 * Confirms one of three settings dialogs and then dismisses it. The NumberPicker constructor
 * passes mode 0 (auto-kill) or 1 (alarm offset). The EditText constructor fixes mode 2, which
 * falls to default and stores a manual background colour. target is held as Object and cast per
 * branch, so the mode must match the constructor used: a NumberPicker given mode 2 throws
 * ClassCastException.
 */
package app.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

import androidx.appcompat.app.AppCompatDialog;

public final class SettingsDialogClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final AppCompatDialog dialog;
    public final Object target;
    public final int mode;

    public SettingsDialogClickListener(SettingsActivity activity, NumberPicker target, AppCompatDialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.target = target;
        this.dialog = dialog;
    }

    public SettingsDialogClickListener(SettingsActivity activity, EditText target, AppCompatDialog dialog) {
        mode = 2;
        this.activity = activity;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                NumberPicker np = (NumberPicker) target;
                activity.prefs.edit().putInt("autoKill", np.getValue()).apply();
                // Zero means off, so the switch is unchecked and the summary shows the off text.
                // Any other value checks the switch and formats the stored value into the summary.
                if (np.getValue() == 0) {
                    activity.autoKillSummary.setText(activity.getResources().getString(R.string.off));
                    activity.autoKillSwitch.setChecked(false);
                } else {
                    activity.autoKillSwitch.setChecked(true);
                    activity.autoKillSummary.setText(String.format(activity.getResources()
                            .getString(R.string.autoKillSummay), activity.prefs
                            .getInt("autoKill", 0)));
                }
                dialog.dismiss();
                break;
            }
            case 1: {
                NumberPicker np = (NumberPicker) target;
                // The picker value is offset by 60, so 60 means no offset: 55 stores -5 and 70
                // stores 10.
                activity.prefs.edit().putInt("alarmOffset", np.getValue() - 60).apply();
                // "five" is true whenever the stored offset is non-zero, and only then is the
                // offset summary shown.
                if (np.getValue() != 60) {
                    activity.prefs.edit().putBoolean("five", true).apply();
                    activity.alarmOffsetSummary.setVisibility(View.VISIBLE);
                    activity.alarmOffsetSummary.setText(String.format(activity.getResources()
                            .getString(R.string.alarmOffset), activity.prefs
                            .getInt("alarmOffset", 5)));
                } else {
                    activity.prefs.edit().putBoolean("five", false).apply();
                    activity.alarmOffsetSummary.setVisibility(View.GONE);
                }
                // Called after the prefs are written, so the alarm summary reflects the new
                // offset.
                activity.refreshAlarmSummary();
                dialog.dismiss();
                break;
            }
            default: {
                EditText et = (EditText) target;
                // colorBack 2 selects the manual color, so the summary on the next line shows
                // BACKGROUND_OPTIONS[2]. The typed text is stored as-is.
                activity.prefs.edit().putInt("colorBack", 2).apply();
                // The text is not checked, so an empty field stores an empty string.
                activity.prefs.edit().putString("manualColorBack", et.getText().toString()).apply();
                activity.backgroundSummary.setText(SettingsActivity.BACKGROUND_OPTIONS[activity.prefs.getInt("colorBack", 0)]);
                dialog.dismiss();
                break;
            }
        }
    }
}
