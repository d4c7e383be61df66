/*
 * Dialog button listener with three actions, and it ignores which button was pressed. Action 0
 * opens the system live-wallpaper chooser preset to AnalogWallpaper. Action 1 closes the host's
 * in-app dialog and recreates the activity. Any other value opens the accessibility settings.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.pelteria.hugeanalogclock.AnalogWallpaper;
import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

public final class WallpaperDialogClickListener implements DialogInterface.OnClickListener {

    public final SettingsActivity activity;
    public final int action;

    public WallpaperDialogClickListener(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                SettingsActivity host = this.activity;
                // wallpaper option
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                // Names AnalogWallpaper in the extra so the chooser opens on this wallpaper's
                // preview.
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(host, AnalogWallpaper.class));
                // startActivity throws when no installed activity handles the intent. The broad
                // catch turns that case into the noService alert.
                try {
                    host.startActivity(intent);
                } catch (Exception exception) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(host, R.style.PreferencesTheme);
                    alert.setTitle(host.getResources().getString(android.R.string.dialog_alert_title));
                    alert.setMessage(host.getResources().getString(R.string.noService));
                    alert.setPositiveButton(android.R.string.ok, null);
                    alert.show();
                }
                break;
            }
            case 1: {
                SettingsActivity host = this.activity;
                // dismiss the in-app dialog and restart the activity
                if (host.inAppDialog != null && host.inAppDialog.isShowing()) {
                    host.inAppDialog.dismiss();
                }
                // recreate() destroys and rebuilds the activity, so every view is created anew.
                host.recreate();
                break;
            }
            default: {
                Activity host = this.activity;
                // open accessibility settings
                host.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                break;
            }
        }
    }
}
