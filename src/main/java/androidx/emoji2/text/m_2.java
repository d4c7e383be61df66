package androidx.emoji2.text;

import android.content.SharedPreferences;

/**
 * The app's boolean preference writer (placed in this package by the shrinker), the boolean
 * counterpart of app.settings.PreferenceUtils.savePreferenceInt.
 */
public final class m_2 {
    public static void a(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
