/*
 * Handles taps on the night-controls row (action 0) or the remove-ads row (any other value), using
 * the same purchase-flag and timestamp gate as the other row listeners. An unlocked night-controls
 * tap builds a dialog from two preferences. "nightControls" picks the checked radio mode, and
 * "notteLum" sets the seek bar. Later changes go to NightControlListener and
 * LuminanceSeekListener. An unlocked ads tap only shows an info alert.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.pelteria.hugeanalogclock.LuminanceSeekListener;
import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

public final class NightControlAdsClickListener implements View.OnClickListener {

    public final SettingsActivity activity;
    public final TextView rowView;
    public final int action;

    public NightControlAdsClickListener(SettingsActivity activity, TextView rowView, int action) {
        this.action = action;
        this.activity = activity;
        this.rowView = rowView;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                SettingsActivity host = this.activity;
                TextView anchor = this.rowView;
                // night controls option
                if (!host.prefs.getBoolean("purchase_night_controls_upgrade", false) && (System.currentTimeMillis() > host.prefs.getLong("nightControls_one_day", 0L))) {
                    host.showInAppDialog(anchor, R.string.night_control, "nightControls_one_day", 4);
                } else {
                    SensorManager sensorManager = (SensorManager) host.getSystemService(Context.SENSOR_SERVICE);
                    // getDefaultSensor returns null on devices with no light sensor, and the
                    // automatic option is then hidden below.
                    final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

                    final AppCompatDialog nightDialog = new AppCompatDialog(host, R.style.PreferencesTheme);
                    // A tap outside the dialog closes it, just like the OK button.
                    nightDialog.setCanceledOnTouchOutside(true);
                    nightDialog.setContentView(R.layout.dialog_night_control);
                    RadioGroup radioGroup = nightDialog.findViewById(R.id.radioNightControlGroup);
                    RadioButton radioStatic = nightDialog.findViewById(R.id.nightControlStatic);
                    RadioButton radioSwipe = nightDialog.findViewById(R.id.nightControlSwipe);
                    RadioButton radioAutomatic = nightDialog.findViewById(R.id.nightControlAutomatic);

                    SeekBar notteSeekBar = nightDialog.findViewById(R.id.notteSeekBar);
                    if (sensor == null) {
                        radioAutomatic.setVisibility(View.GONE);
                    } else {
                        radioAutomatic.setVisibility(View.VISIBLE);
                    }
                    // Maps the stored mode to the UI. 0 is static and keeps the seek bar usable; 1
                    // (swipe) and 2 (automatic) disable it. Any other value checks no radio and
                    // leaves the seek bar as the layout defines it.
                    switch (host.prefs.getInt("nightControls", 0)) {
                        case 0:
                            radioStatic.setChecked(true);
                            notteSeekBar.setEnabled(true);
                            break;
                        case 1:
                            radioSwipe.setChecked(true);
                            notteSeekBar.setEnabled(false);
                            break;
                        case 2:
                            radioAutomatic.setChecked(true);
                            notteSeekBar.setEnabled(false);
                            break;
                    }
                    radioGroup.setOnCheckedChangeListener(new NightControlListener(host, notteSeekBar));
                    Button okButton = nightDialog.findViewById(R.id.okDialog);
                    java.util.Objects.requireNonNull(okButton);
                    okButton.setOnClickListener(new DismissDialogListener2(nightDialog, 1));
                    // Falls back to 35 when no brightness has been saved yet.
                    int startingValue = host.prefs.getInt("notteLum", 35);
                    notteSeekBar.setProgress(startingValue);
                    // Runs after setProgress, so the label shows the stored level. For example, 35
                    // is inserted into the nightControlStatic format string.
                    radioStatic.setText(String.format(host.getResources().getString(R.string.nightControlStatic), notteSeekBar.getProgress()));
                    // Attached after setProgress, so setting the initial value does not fire
                    // LuminanceSeekListener.
                    notteSeekBar.setOnSeekBarChangeListener(new LuminanceSeekListener(host, radioStatic));

                    nightDialog.show();
                }
                break;
            }
            default: {
                SettingsActivity host = this.activity;
                TextView anchor = this.rowView;
                // ads option
                if (!host.prefs.getBoolean("purchase_ad_upgrade", false) && (System.currentTimeMillis() > host.prefs.getLong("removeAds_one_day", 0L))) {
                    host.showInAppDialog(anchor, R.string.removeAds, "removeAds_one_day", 2);
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(host, R.style.PreferencesTheme);
                    alert.setTitle(host.getResources().getString(R.string.removeAds));
                    alert.setMessage(host.getResources().getString(R.string.noAds));
                    alert.setPositiveButton(android.R.string.ok, null);
                    alert.show();
                }
                break;
            }
        }
    }
}
