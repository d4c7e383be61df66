/*
 * Closes its dialog on click. Modes 0 to 3 and default all make the same dismiss() call, so the
 * stored mode never changes the result.
 */
package app.settings;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

public final class SimpleDismissListener implements View.OnClickListener {
    public final AppCompatDialog dialog;
    /**
     * Only selects a switch case, and no branch reads the clicked view.
     */
    public final int mode;

    public SimpleDismissListener(AppCompatDialog dialog, int mode) {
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
            default:
                dialog.dismiss();
                break;
        }
    }
}
