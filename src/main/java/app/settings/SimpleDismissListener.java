package app.settings;

import android.view.View;

import com.pelteria.hugeanalogclock.SettingsActivity;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Closes the given dialog on click. Every mode, including values outside 0–3, reaches dismiss(),
 * so mode only selects which identical branch runs.
 */
public final class SimpleDismissListener implements View.OnClickListener {
    public final AppCompatDialog dialog;
    public final int mode;

    public SimpleDismissListener(AppCompatDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                int[] shownOptions = SettingsActivity.ALARM_SHOWN_OPTIONS;
                dialog.dismiss();
                break;
            case 1:
                int[] shownOp = SettingsActivity.ALARM_SHOWN_OPTIONS;
                dialog.dismiss();
                break;
            case 2:
                int[] shownO = SettingsActivity.ALARM_SHOWN_OPTIONS;
                dialog.dismiss();
                break;
            case 3:
                int[] shownO2 = SettingsActivity.ALARM_SHOWN_OPTIONS;
                dialog.dismiss();
                break;
            default:
                int[] shownO3 = SettingsActivity.ALARM_SHOWN_OPTIONS;
                dialog.dismiss();
                break;
        }
    }
}
