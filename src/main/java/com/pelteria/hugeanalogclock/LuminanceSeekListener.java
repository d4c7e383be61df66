/*
 * Saves the seek bar's progress as "notteLum" on every move and rewrites the static option's
 * label. While "nightControls" is 0, it also updates the settings row's summary.
 */
package com.pelteria.hugeanalogclock;

import android.widget.RadioButton;
import android.widget.SeekBar;

/**
 * The night-control dialog's seek bar: stores the static night brightness "notteLum" (percent) and
 * shows it in the static option's text. While the static mode is the stored one, the settings row's
 * summary shows the same text.
 */
public final class LuminanceSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingsActivity activity;
    public final RadioButton radioStatic;

    public LuminanceSeekListener(SettingsActivity activity, RadioButton radioStatic) {
        this.activity = activity;
        this.radioStatic = radioStatic;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Written on every progress event, whether from a user drag or a programmatic setProgress,
        // because fromUser is not checked.
        activity.prefs.edit().putInt("notteLum", progress).apply();
        // For example, progress 40 fills the format's placeholder with 40.
        String text = String.format(activity.getResources().getString(R.string.nightControlStatic), progress);
        radioStatic.setText(text);
        // Code 0 is the static mode; under any other mode the summary keeps its own text and only
        // the radio label changes.
        if (activity.prefs.getInt("nightControls", 0) == 0) {
            activity.nightControlSummary.setText(text);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
