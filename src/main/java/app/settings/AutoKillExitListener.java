/*
 * Handles a dialog button in one of two ways, fixed by the constructor used. Built from an
 * AutoKillReceiver, it clears the auto-kill dialog flag, records that auto-kill was just closed,
 * dismisses the dialog and finishes every activity in the task affinity. Built from a
 * SettingsWidgetActivity, it opens the system accessibility settings.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.pelteria.hugeanalogclock.MainActivity;
import com.pelteria.hugeanalogclock.SettingsWidgetActivity;

public final class AutoKillExitListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        switch (mode) {
            case 0: {
                //save preferences
                MainActivity.AutoKillReceiver target = (MainActivity.AutoKillReceiver) this.target;
                // Both flags are applied before finishAffinity. apply() changes the in-memory
                // values at once, so they are already set when the activities close.
                target.mainActivity.prefs.edit().putBoolean("autoKillDialogIsShowing", false).apply();
                target.mainActivity.prefs.edit().putBoolean("justClosedAutoKill", true).apply();
                dialogInterface.dismiss();
                target.mainActivity.finishAffinity();
                break;
            }
            default: {
                // The cast is valid because only the SettingsWidgetActivity constructor sets mode
                // 1.
                SettingsWidgetActivity settingsWidgetActivity = (SettingsWidgetActivity)this.target;
                //open accessibility settings
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                settingsWidgetActivity.startActivity(intent);

                break;
            }
        }
    }

    public AutoKillExitListener(MainActivity.AutoKillReceiver target) {
        this.mode = 0;
        this.target = target;
    }

    public AutoKillExitListener(SettingsWidgetActivity target) {
        this.mode = 1;
        this.target = target;
    }
}
