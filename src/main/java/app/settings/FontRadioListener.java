/*
 * Maps each font radio id to an index from 0 to 9. It saves that index under "font" through
 * PreferenceUtils and writes 1 to the matching "fixFontN" float key, then shows the font's name in
 * the activity's fontSummary. The index and the digit in the key always come from the same branch.
 */
package app.settings;

import android.widget.RadioGroup;

import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

/**
 * Persists the selected font index.
 */
public final class FontRadioListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Provides prefs, fontSummary, and through its class the FONT_OPTIONS label array.
     */
    public final SettingsActivity activity;

    public FontRadioListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.font_default) {
            PreferenceUtils.savePreferenceInt(activity.prefs, "font", 0);
            // Two separate writes: the index goes through the PreferenceUtils helper, and the
            // float goes through a direct edit. For example, font_thick stores font 2 and sets
            // fixFont2 to 1.0.
            activity.prefs.edit().putFloat("fixFont0", 1).apply();
        } else if (i == R.id.font_web) {
            PreferenceUtils.savePreferenceInt(activity.prefs, "font", 1);
            activity.prefs.edit().putFloat("fixFont1", 1).apply();
        } else if (i == R.id.font_thick) {
            PreferenceUtils.savePreferenceInt(activity.prefs, "font", 2);
            activity.prefs.edit().putFloat("fixFont2", 1).apply();
        } else if (i == R.id.font_old) {
            PreferenceUtils.savePreferenceInt(activity.prefs, "font", 3);
            activity.prefs.edit().putFloat("fixFont3", 1).apply();
        } else if (i == R.id.font_ubuntu) {
            PreferenceUtils.savePreferenceInt(activity.prefs, "font", 4);
            activity.prefs.edit().putFloat("fixFont4", 1).apply();
        } else if (i == R.id.font_android) {
            PreferenceUtils.savePreferenceInt(activity.prefs, "font", 5);
            activity.prefs.edit().putFloat("fixFont5", 1).apply();
        } else if (i == R.id.font_B612Mono) {
            PreferenceUtils.savePreferenceInt(activity.prefs, "font", 6);
            activity.prefs.edit().putFloat("fixFont6", 1).apply();
        } else if (i == R.id.font_CourierPrime) {
            PreferenceUtils.savePreferenceInt(activity.prefs, "font", 7);
            activity.prefs.edit().putFloat("fixFont7", 1).apply();
        } else if (i == R.id.font_segments) {
            PreferenceUtils.savePreferenceInt(activity.prefs, "font", 8);
            activity.prefs.edit().putFloat("fixFont8", 1).apply();
        } else if (i == R.id.font_roboto) {
            PreferenceUtils.savePreferenceInt(activity.prefs, "font", 9);
            activity.prefs.edit().putFloat("fixFont9", 1).apply();
        }
        // "font" defaults to 5 when unset, and indexes reach 9, so FONT_OPTIONS needs at least 10
        // entries. An unrecognized id changes nothing and just refreshes the summary.
        activity.fontSummary.setText(SettingsActivity.FONT_OPTIONS[activity.prefs.getInt("font", 5)]);
    }
}
