package app.settings;

import android.view.View;

import com.pelteria.hugeanalogclock.SettingsActivity;
import com.pelteria.hugeanalogclock.SettingsWidgetActivity;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Every mode ends in dismiss(). Modes 7 onward serve the widget settings screen.
 */
public final class DismissDialogListener2 implements View.OnClickListener {
    public final int mode;
    public final AppCompatDialog dialog;

    public DismissDialogListener2(AppCompatDialog dialog, int mode) {
        this.mode = mode;
        // The switch has only a default branch, so the final dialog field is always assigned.
        switch (mode) {
            default:
                this.dialog = dialog;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Unknown mode values fall to default and still dismiss.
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
            case 4:
                int[] shownOp3 = SettingsActivity.ALARM_SHOWN_OPTIONS;
                dialog.dismiss();
                break;
            case 5:
                int[] shownO4 = SettingsActivity.ALARM_SHOWN_OPTIONS;
                dialog.dismiss();
                break;
            case 6:
                int[] shownOpt = SettingsActivity.ALARM_SHOWN_OPTIONS;
                dialog.dismiss();
                break;
            case 7:
                int[] shownOpti = SettingsActivity.ALARM_SHOWN_OPTIONS;
                dialog.dismiss();
                break;
            default:
                int[] shownOpti2 = SettingsActivity.ALARM_SHOWN_OPTIONS;
                dialog.dismiss();
                break;
        }
    }
}
