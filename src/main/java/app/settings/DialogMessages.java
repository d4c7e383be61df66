package app.settings;

import android.app.AlertDialog;

import com.pelteria.hugeanalogclock.SettingsActivity;

/**
 * Sets a dialog builder's title and message from string resources.
 */
public final class DialogMessages {

    /**
     * Both strings are resolved through the activity's resources at call time, so they follow its
     * current configuration.
     */
    public static void setTitleAndMessage(SettingsActivity activity, int titleRes, AlertDialog.Builder builder, int messageRes) {
        builder.setTitle(activity.getResources().getString(titleRes));
        builder.setMessage(activity.getResources().getString(messageRes));
    }
}
