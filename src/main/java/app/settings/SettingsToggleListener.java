/*
 * Writes one of three boolean settings straight from a switch, choosing the key by mode: 0 writes
 * daydreamDialog, 1 writes burnDialog, and any other value writes galleryPortraitMaxSize. It saves
 * only the preference and updates no view.
 */
package app.settings;

import android.widget.CompoundButton;

import com.pelteria.hugeanalogclock.SettingsActivity;

public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final SettingsActivity settingsActivity;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (mode) {
            case 0: {
                //save daydream dialog preference
                settingsActivity.prefs.edit().putBoolean("daydreamDialog", b).apply();
                break;
            }
            case 1: {
                //save burn-in dialog preference
                settingsActivity.prefs.edit().putBoolean("burnDialog", b).apply();
                break;
            }
            // Every mode other than 0 and 1 writes galleryPortraitMaxSize.
            default: {
                //update max portrait size preference
                settingsActivity.prefs.edit().putBoolean("galleryPortraitMaxSize", b).apply();
                break;
            }
        }
    }

    public SettingsToggleListener(SettingsActivity settingsActivity, int mode) {
        this.mode = mode;
        this.settingsActivity = settingsActivity;
    }
}
