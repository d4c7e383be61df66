/*
 * Writes one int preference with apply() and returns a newly created empty StringBuilder.
 */
package app.settings;

import android.content.SharedPreferences;

public final class PreferenceWriter {
    public static StringBuilder savePreferenceInt(SharedPreferences prefs, String name, int value) {
        final StringBuilder line = new StringBuilder();
        prefs.edit().putInt(name, value).apply();
        return line;
    }
}
