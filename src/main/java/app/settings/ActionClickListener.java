/*
 * Handles clicks for three kinds of settings rows, chosen by which constructor built the listener:
 * opening another app's store listing, switching the auto-kill option on or off, and closing a
 * dialog to open the system day dream settings. Each constructor fixes kind and stores the objects
 * that branch needs in owner and data. onClick casts them back to the same types, so kind must
 * always match what was stored. A kind outside 0 to 2 falls through the switch and does nothing.
 */
package app.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;
import androidx.appcompat.app.AppCompatDialog;

import java.util.Locale;

/**
 * Handles click actions for settings rows.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Set only by the constructors and never changed afterwards, so the casts in onClick line up
     * with the objects that constructor stored.
     */
    public final int kind; // 0 = OtherAppsAdapter, 1 = auto kill, 2 = day dream settings
    public final Object owner;
    public final Object data;

    public ActionClickListener(OtherAppsAdapter adapter, OtherApp app) {
        this.kind = 0;
        this.owner = adapter;
        this.data = app;
    }

    public ActionClickListener(SettingsActivity activity, TextView autoKillSummary) {
        this.kind = 1;
        this.owner = activity;
        this.data = autoKillSummary;
    }

    public ActionClickListener(SettingsActivity activity, Dialog dialog) {
        this.kind = 2;
        this.owner = activity;
        this.data = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                OtherAppsAdapter adapter = (OtherAppsAdapter) owner;
                OtherApp app = (OtherApp) data;
                try {
                    // The market: URI is tried first. If no installed app handles it, the
                    // ActivityNotFoundException branch opens the same id as a web page. The id in
                    // both cases is the fixed package prefix followed by app.packageSuffix.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.pelteria." + app.packageSuffix));
                    // NEW_DOCUMENT together with MULTIPLE_TASK opens the listing in a task of its
                    // own each time, and NO_HISTORY drops that activity once the user leaves it.
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    adapter.getContext().startActivity(browserIntent);
                } catch (ActivityNotFoundException e1) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.pelteria." + app.packageSuffix));
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    adapter.getContext().startActivity(browserIntent);
                }
                break;
            case 1:
                SettingsActivity activity = (SettingsActivity) owner;
                TextView autoKillSummary = (TextView) data;
                // Unlocked either by the purchase flag or while the current time is at or before
                // the stored trial deadline. Both default to false and 0, so with neither stored
                // the in-app offer is shown. For example, with a deadline T stored, a click at T-1
                // passes and a click at T+1 does not.
                if (activity.prefs.getBoolean("purchase_auto_kill_upgrade", false) || System.currentTimeMillis() <= activity.prefs.getLong("autoKill_one_day", 0)) {
                    // An autoKill of 0 means the option is off. A click while off opens the
                    // picker, and a click while on turns it off directly, so the row works as a
                    // toggle.
                    if (activity.prefs.getInt("autoKill", 0) == 0) {
                        final AppCompatDialog dialog2;
                        dialog2 = new AppCompatDialog(activity, R.style.PreferencesTheme);
                        dialog2.setCanceledOnTouchOutside(true);
                        dialog2.setContentView(R.layout.dialog_autokill);
                        final NumberPicker autoKill = (NumberPicker) dialog2.findViewById(R.id.autoKillPicker);
                        autoKill.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                        autoKill.setMinValue(0);
                        // The picker covers 0 to 50. setDisplayedValues needs exactly max - min +
                        // 1 labels, which is 51, and that is why the array holds 51 entries, from
                        // "0%" to "50%".
                        autoKill.setMaxValue(50);
                        autoKill.setWrapSelectorWheel(false);
                        final String[] list = new String[51];
                        for (int i2 = 0; i2 < list.length; i2++) {
                            list[i2] = String.format(Locale.getDefault(), "%d%%", i2);
                        }
                        // Opens at 5, shown as "5%". Any stored value is not used here, because
                        // this branch only runs while autoKill is 0.
                        autoKill.setValue(5);
                        autoKill.setDisplayedValues(list);
                        Button okButton = (Button) dialog2.findViewById(R.id.okDialog);
                        // The chosen value goes to SettingsDialogClickListener together with the
                        // dialog; this branch writes no preference for it.
                        okButton.setOnClickListener(new SettingsDialogClickListener(activity, autoKill, dialog2, 0));
                        dialog2.show();
                    } else {
                        // Turning the option off writes 0, then sets the summary to the "off"
                        // string and unchecks the switch so the row shows the new state.
                        activity.prefs.edit().putInt("autoKill", 0).apply();
                        activity.autoKillSummary.setText(activity.getResources().getString(R.string.off));
                        activity.autoKillSwitch.setChecked(false);
                    }
                } else {
                    // Not unlocked: the summary view, the title resource, the trial key and 6 are
                    // handed to showInAppDialog.
                    activity.showInAppDialog(autoKillSummary, R.string.autoKill, "autoKill_one_day", 6);
                }
                break;
            case 2:
                SettingsActivity activity2 = (SettingsActivity) owner;
                Dialog dialog3 = (Dialog) data;
                // The calling dialog is dismissed before the settings screen is launched, so it is
                // gone whether or not the launch succeeds.
                dialog3.dismiss();
                // If no activity handles this settings action, the catch shows an alert with the
                // noDayDream message. Its OK button has a null listener, so it only closes the
                // alert.
                Intent intent = new Intent("android.settings.DREAM_SETTINGS");
                try {
                    activity2.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity2, R.style.PreferencesTheme);
                    dialogBuilder.setTitle(activity2.getResources().getString(android.R.string.dialog_alert_title));
                    dialogBuilder.setMessage(activity2.getResources().getString(R.string.noDayDream));
                    dialogBuilder.setPositiveButton(android.R.string.ok, null);
                    dialogBuilder.show();
                }
                break;
        }
    }
}
