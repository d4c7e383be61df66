package app.settings;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pelteria.hugeanalogclock.MainActivity;
import com.pelteria.hugeanalogclock.SettingsActivity;

public final class PlayStoreDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        switch (mode) {
            case 0: {
                ((MainActivity.AutoKillReceiver) target).mainActivity.prefs.edit().putInt("autoKill", 0).apply();
                break;
            }
            default: {
                SettingsActivity activity = (SettingsActivity) target;

                try {
                    // NO_HISTORY keeps the opened listing out of the back stack. NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it in a new task each time.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.deskclock"))
                            .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.deskclock"))
                            .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT));
                }
                break;
            }
        }
    }

    public PlayStoreDialogListener (MainActivity.AutoKillReceiver target) {
        this.mode = 0;
        this.target = target;
    }

    public PlayStoreDialogListener (SettingsActivity target) {
        this.mode = 1;
        this.target = target;
    }
}
