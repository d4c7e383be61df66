/*
 * Handles a click on the battery or wallpaper setting, chosen by mode: 0 is battery and any other
 * value is wallpaper. Each branch goes ahead only if the matching purchase flag is set or the
 * current time is at or before that feature's stored one-day expiry. Otherwise it asks the
 * activity to show its in-app offer dialog for that feature, passing the summary view, a title
 * string, the expiry key and a per-feature number.
 */
package app.settings;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

public final class BatteryWallpaperListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final TextView summaryView;
    public final int mode;

    public BatteryWallpaperListener(SettingsActivity activity, TextView summaryView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.summaryView = summaryView;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                // The expiry key defaults to 0, so with no stored value the time test fails and
                // only the purchase flag can unlock the toggle.
                if (activity.prefs.getBoolean("purchase_battery_upgrade", false) || System.currentTimeMillis() <= activity.prefs.getLong("battery_one_day", 0)) {
                    // Flips the stored boolean first, then the next line reads it back, so the
                    // checkbox always mirrors what prefs now hold.
                    activity.prefs.edit().putBoolean("battery", !activity.prefs.getBoolean("battery", false)).apply();
                    activity.batteryCheck.setChecked(activity.prefs.getBoolean("battery", false));
                } else {
                    activity.showInAppDialog(summaryView, R.string.battery, "battery_one_day", 3);
                }
                break;
            }
            default: {
                if (activity.prefs.getBoolean("purchase_wallpaper_upgrade", false) || System.currentTimeMillis() <= activity.prefs.getLong("wallpaper_one_day", 0)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PreferencesTheme);
                    builder.setTitle(activity.getResources().getString(
                            android.R.string.dialog_alert_title));
                    builder.setMessage(activity.getResources().getString(R.string.removeWallpaper));
                    // The dialog only acts on OK, which hands off to WallpaperDialogClickListener
                    // in mode 0.
                    builder.setPositiveButton(android.R.string.ok, new WallpaperDialogClickListener(activity, 0));
                    builder.show();
                } else {
                    activity.showInAppDialog(summaryView, R.string.wallpaper, "wallpaper_one_day", 8);
                }
                break;
            }
        }
    }
}
