/*
 * Static helpers that each write one value to SharedPreferences with apply(), which changes the
 * in-memory value at once and writes to disk in the background.
 */
package app.settings;

import android.content.SharedPreferences;

public final class PreferenceUtils {
    public static void savePreferenceInt(final SharedPreferences prefs, String name, int newValue) {
        prefs.edit().putInt(name, newValue).apply();
    }

    /**
     * The boolean counterpart of savePreferenceInt.
     */
    public static void savePreferenceBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
