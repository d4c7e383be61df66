package app.settings;

import android.view.View;

import com.pelteria.hugeanalogclock.SettingsActivity;
import com.pelteria.hugeanalogclock.SettingsWidgetActivity;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Every mode ends in dismiss(). Modes 0–6 and 7 onward differ only in which activity array they
 * read.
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
                int[] shownOptions = SettingsActivity.alarmShownOptions;
                dialog.dismiss();
                break;
            case 1:
                int[] shownOp = SettingsActivity.alarmShownOptions;
                dialog.dismiss();
                break;
            case 2:
                int[] shownO = SettingsActivity.alarmShownOptions;
                dialog.dismiss();
                break;
            case 3:
                int[] shownO2 = SettingsActivity.alarmShownOptions;
                dialog.dismiss();
                break;
            case 4:
                int[] shownOp3 = SettingsActivity.alarmShownOptions;
                dialog.dismiss();
                break;
            case 5:
                int[] shownO4 = SettingsActivity.alarmShownOptions;
                dialog.dismiss();
                break;
            case 6:
                int[] shownOpt = SettingsActivity.alarmShownOptions;
                dialog.dismiss();
                break;
            case 7:
                int[] shownOpti = SettingsWidgetActivity.shownOptions;
                dialog.dismiss();
                break;
            default:
                int[] shownOpti2 = SettingsWidgetActivity.shownOptions;
                dialog.dismiss();
                break;
        }
    }
}
