/*
 * Closes its AppCompatDialog on click. Callers such as NightModeTimeListener pass a mode, but no
 * case reads the clicked view or touches any other state.
 */
package app.settings;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Every mode ends in dismiss(). Modes 7 onward serve the widget settings screen.
 */
public final class DismissDialogListener2 implements View.OnClickListener {
    /**
     * Only selects a switch case, and every case does the same thing, so any int is accepted.
     */
    public final int mode;
    public final AppCompatDialog dialog;

    public DismissDialogListener2(AppCompatDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2:
                dialog.dismiss();
                break;
            case 3:
                dialog.dismiss();
                break;
            case 4:
                dialog.dismiss();
                break;
            case 5:
                dialog.dismiss();
                break;
            case 6:
                dialog.dismiss();
                break;
            case 7:
                dialog.dismiss();
                break;
            // Catches 8 and above as well as negative values.
            default:
                dialog.dismiss();
                break;
        }
    }
}
