/*
 * Handles clicks on three MainActivity controls, chosen by mode. Mode 0 opens the calendar app at
 * the "time" path of CalendarContract, mode 1 toggles night mode, and any other value calls
 * openAlarmSettings. Night mode is the boolean preference "night". While scheduleNightMode is on,
 * the toggle is replaced by a confirmation dialog whose OK button passes control to
 * ContactOrNightDialogListener with mode 1.
 */
package app.settings;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.pelteria.hugeanalogclock.MainActivity;
import com.pelteria.hugeanalogclock.R;

public final class MainActivityClickListener2 implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {

        switch (mode) {
            case 0: {

                MainActivity mainActivity = activity;
                // The URI is CalendarContract.CONTENT_URI plus the path segment "time", with no
                // time value appended.
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW)
                        .setData(CalendarContract.CONTENT_URI
                                .buildUpon()
                                .appendPath("time")
                                .build()));
                break;
            }

            case 1: {

                MainActivity mainActivity = activity;
                // With a schedule active, "night" is not changed here. Only the dialog's OK
                // handler can act.
                if (mainActivity.prefs.getBoolean("scheduleNightMode", false)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, R.style.PreferencesTheme);
                    builder.setTitle(mainActivity.getResources().getString(android.R.string.dialog_alert_title));
                    builder.setMessage(mainActivity.getResources().getString(R.string.deactivateSchedule));
                    builder.setPositiveButton(android.R.string.ok, new ContactOrNightDialogListener(mainActivity, 1));
                    // A null listener makes Cancel simply close the dialog.
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.create().show();
                } else {
                    if (mainActivity.prefs.getBoolean("night", false)) {
                        mainActivity.prefs.edit().putBoolean("night", false).apply();
                    } else {
                        mainActivity.prefs.edit().putBoolean("night", true).apply();
                    }
                    // apply() updates the in-memory value at once, so the recreated activity reads
                    // the flipped "night" value.
                    mainActivity.recreate();
                }
                break;
            }
            default: {
                MainActivity mainActivity = activity;
                mainActivity.openAlarmSettings();
                break;
            }
        }
    }

    public MainActivityClickListener2(MainActivity activity, int i) {
        mode = i;
        this.activity = activity;
    }
}
