/*
 * Looks up a string resource through the activity's resources and puts the text into the given
 * TextView.
 */
package app.settings;

import android.widget.TextView;

import com.pelteria.hugeanalogclock.SettingsActivity;

/**
 * Sets localized text from string resources.
 */
public final class LocalizedText {

    public static void setTextFromResource(SettingsActivity activity, int textRes, TextView textView) {
        textView.setText(activity.getResources().getString(textRes));
    }
}
