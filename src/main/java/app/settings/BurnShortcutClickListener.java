/*
 * Handles taps on two settings rows, chosen by action: 0 for the burn row and any other value for
 * the shortcut row. Each branch first checks a purchase flag and a stored timestamp in host.prefs.
 * If neither unlocks the feature, the row is passed to host.showInAppDialog. Otherwise the burn
 * branch flips the "burn" preference and the burn checkbox, and the shortcut branch shows a plain
 * info alert. Beyond the three constructor values, the listener keeps no state of its own.
 */
package app.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

public final class BurnShortcutClickListener implements View.OnClickListener {

    public final SettingsActivity activity;
    public final TextView rowView;
    /**
     * Only 0 selects burn, so any other value, including a new one, falls through to the shortcut
     * branch.
     */
    public final int action;

    public BurnShortcutClickListener(SettingsActivity activity, TextView rowView, int action) {
        this.action = action;
        this.activity = activity;
        this.rowView = rowView;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                SettingsActivity host = this.activity;
                TextView anchor = this.rowView;
                // burn option
                if (!host.prefs.getBoolean("purchase_burn_upgrade", false) && (System.currentTimeMillis() > host.prefs.getLong("burn_one_day", 0L))) {
                    host.showInAppDialog(anchor, R.string.burn, "burn_one_day", 1);
                } else {
                    // Reads the current value and writes its negation, keeping burnCheck in step
                    // with what is stored.
                    if (host.prefs.getBoolean("burn", false)) {
                        // apply() updates the in-memory preferences at once, so the
                        // getBoolean("burn") check below already sees the new value.
                        host.prefs.edit().putBoolean("burn", false).apply();
                        host.burnCheck.setChecked(false);
                    } else {
                        host.prefs.edit().putBoolean("burn", true).apply();
                        host.burnCheck.setChecked(true);
                    }
                    // The info dialog opens only right after burn was switched on, and only while
                    // "burnDialog" is still false. Its checkbox is handed to
                    // SettingsToggleListener.
                    if (!host.prefs.getBoolean("burnDialog", false) && host.prefs.getBoolean("burn", false)) {
                        final Dialog dialog = new Dialog(host, R.style.PreferencesTheme);
                        dialog.setContentView(R.layout.dialog_notte);
                        TextView titleTextView = dialog.findViewById(R.id.titleNotteDialog);
                        TextView messageTextView = dialog.findViewById(R.id.messageNotteDialog);
                        CheckBox textCheckBox = dialog.findViewById(R.id.notteCheckBox);
                        titleTextView.setText(host.getResources().getString(R.string.titleNotteDialog));
                        messageTextView.setText(host.getResources().getString(R.string.messageBurn));
                        textCheckBox.setText(host.getResources().getString(R.string.textCheckBox));
                        textCheckBox.setOnCheckedChangeListener(new SettingsToggleListener(host, 1));
                        Button ok = dialog.findViewById(R.id.okDialog);
                        // Throws NullPointerException if the layout lacks okDialog, and then the
                        // dialog is never shown.
                        java.util.Objects.requireNonNull(ok);
                        ok.setOnClickListener(new MultiClickListener(dialog));
                        dialog.show();
                    }
                }
                break;
            }
            default: {
                SettingsActivity host = this.activity;
                TextView anchor = this.rowView;
                // shortcut option
                if (!host.prefs.getBoolean("purchase_shortcut_upgrade", false) && (System.currentTimeMillis() > host.prefs.getLong("shortcut_one_day", 0L))) {
                    host.showInAppDialog(anchor, R.string.shortcut, "shortcut_one_day", 7);
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(host, R.style.PreferencesTheme);
                    alert.setTitle(host.getResources().getString(R.string.shortcut));
                    alert.setMessage(host.getResources().getString(R.string.goToShortcut));
                    // With a null listener, the OK button only closes the alert.
                    alert.setPositiveButton(android.R.string.ok, null);
                    alert.show();
                }
                break;
            }
        }
    }
}
