/*
 * Writes the colour chosen in the picker dialog into one preference key for either settings
 * screen. Both constructors only take that screen's prefs, so the listener keeps no reference to
 * the activity.
 */
package com.pelteria.hugeanalogclock;

import android.content.SharedPreferences;

import colorpicker.ColorPickerDialog;

/**
 * The colour picker's listener for Settings and the widget settings screen. The caller has already
 * stored the row's value and shown its summary, so OK only stores the chosen ARGB colour under key.
 * Cancel does not reach this listener.
 */
public final class ColorPickedListener implements ColorPickerDialog.OnColorPickedListener {
    public final SharedPreferences prefs;
    public final String key;

    public ColorPickedListener(SettingsActivity activity, String key) {
        this.prefs = activity.prefs;
        this.key = key;
    }

    public ColorPickedListener(SettingsWidgetActivity activity, String key) {
        this.prefs = activity.prefs;
        this.key = key;
    }

    @Override
    public final void onColorPicked(int color) {
        // apply() updates the in-memory prefs at once and writes to disk in the background, so
        // readers of the same SharedPreferences see the colour immediately.
        prefs.edit().putInt(key, color).apply();
    }
}
