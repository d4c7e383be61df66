/*
 * Maps three night-control radio ids to modes 0, 1 and 2 under "nightControls" and updates the
 * summary text. It sets "restartActivity" to true, and enables the seek bar only for the static
 * mode.
 */
package app.settings;

import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

/**
 * Updates night controls when the selected option changes.
 */
public final class NightControlListener implements RadioGroup.OnCheckedChangeListener {

    public final SettingsActivity activity;
    public final SeekBar seekBar;

    public NightControlListener(SettingsActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.nightControlStatic) {
            PreferenceUtils.savePreferenceInt(activity.prefs, "nightControls", 0);
            // Static mode formats the stored brightness "notteLum", 35 when unset, into the
            // nightControlStatic string in place of the mode name.
            activity.nightControlSummary.setText(String.format(activity.getResources().getString(R.string.nightControlStatic), activity.prefs.getInt("notteLum", 35)));
            activity.prefs.edit().putBoolean("restartActivity", true).apply();
            seekBar.setEnabled(true);
        } else if (i == R.id.nightControlSwipe) {
            PreferenceUtils.savePreferenceInt(activity.prefs, "nightControls", 1);
            // Reads back the value just saved to index nightControlModes, so that array needs at
            // least three entries.
            activity.nightControlSummary.setText(activity.nightControlModes[activity.prefs.getInt("nightControls", 0)]);
            activity.prefs.edit().putBoolean("restartActivity", true).apply();
            // The seek bar is only enabled while static mode is selected.
            seekBar.setEnabled(false);
        } else if (i == R.id.nightControlAutomatic) {
            PreferenceUtils.savePreferenceInt(activity.prefs, "nightControls", 2);
            activity.nightControlSummary.setText(activity.nightControlModes[activity.prefs.getInt("nightControls", 0)]);
            activity.prefs.edit().putBoolean("restartActivity", true).apply();
            seekBar.setEnabled(false);
        }
    }
}
