/*
 * Turns a radio choice into a color code stored under prefKey in the hosting activity's
 * preferences, then shows that code's label in valueLabel. There are two constructors, one for the
 * full settings screen and one for the widget screen, and they differ only in which activity's
 * prefs are used. The custom choice also opens a color picker seeded from customKey. The manual
 * choice opens a hex-entry dialog whose OK button is given to HexTextWatcher and
 * SettingsClickListener.
 */
package app.settings;

import android.graphics.Color;
import android.text.Selection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import colorpicker.ColorPickerDialog;
import com.pelteria.hugeanalogclock.ColorPickedListener;
import com.pelteria.hugeanalogclock.HexTextWatcher;
import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;
import com.pelteria.hugeanalogclock.SettingsWidgetActivity;
import androidx.appcompat.app.AppCompatDialog;

/**
 * A radio group listener that persists color preferences.
 */
public final class ColorRadioListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Selects how target is cast in onCheckedChanged; any other value leaves the handler doing
     * nothing.
     */
    public final int kind; // 0 = SettingsActivity, 1 = Widget settings
    /**
     * Holds either a SettingsActivity or a SettingsWidgetActivity, which is why it is typed as
     * Object and cast per kind.
     */
    public final Object target;
    public final String prefKey;
    /**
     * Preference key of the custom picker's last color. It is read to seed the picker and given to
     * ColorPickedListener.
     */
    public final String customKey;
    /**
     * Passed on only to SettingsClickListener for the manual hex dialog; this class never reads
     * it.
     */
    public final String manualColorKey;
    public final TextView valueLabel;

    /**
     * Create a color radio listener for the full settings screen.
     */
    public ColorRadioListener(SettingsActivity activity, String prefKey, String customKey, String manualColorKey, TextView valueLabel) {
        this.kind = 0;
        this.target = activity;
        this.prefKey = prefKey;
        this.customKey = customKey;
        this.manualColorKey = manualColorKey;
        this.valueLabel = valueLabel;
    }

    /**
     * Create a color radio listener for the widget settings screen.
     */
    public ColorRadioListener(SettingsWidgetActivity activity, String prefKey, String customKey, String manualColorKey, TextView valueLabel) {
        this.kind = 1;
        this.target = activity;
        this.prefKey = prefKey;
        this.customKey = customKey;
        this.manualColorKey = manualColorKey;
        this.valueLabel = valueLabel;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (kind) {
            case 0:
                SettingsActivity activity = (SettingsActivity) target;
                // The stored integer indexes COLOR_OPTIONS when the label is refreshed: 0 to 7 are
                // fixed colors and 8 is the custom picker. The manualColor branch writes nothing
                // to prefKey itself.
                if (i == R.id.defaultColor) {
                    activity.prefs.edit().putInt(prefKey, 0).apply();
                } else if (i == R.id.red) {
                    activity.prefs.edit().putInt(prefKey, 1).apply();
                } else if (i == R.id.green) {
                    activity.prefs.edit().putInt(prefKey, 2).apply();
                } else if (i == R.id.yellow) {
                    activity.prefs.edit().putInt(prefKey, 3).apply();
                } else if (i == R.id.blue) {
                    activity.prefs.edit().putInt(prefKey, 4).apply();
                } else if (i == R.id.fuchsia) {
                    activity.prefs.edit().putInt(prefKey, 5).apply();
                } else if (i == R.id.white) {
                    activity.prefs.edit().putInt(prefKey, 6).apply();
                } else if (i == R.id.lightBlue) {
                    activity.prefs.edit().putInt(prefKey, 7).apply();
                } else if (i == R.id.customColor) {
                    activity.prefs.edit().putInt(prefKey, 8).apply();
                    // Code 8 is written before the picker opens, so it stays stored even if the
                    // picker is closed without choosing. The picker starts at the color stored
                    // under customKey, or Color.RED when none is stored.
                    ColorPickerDialog colorPicker = new ColorPickerDialog(activity, activity.prefs.getInt(customKey, Color.RED), new ColorPickedListener(activity, customKey));
                    colorPicker.dialog.show();
                } else if (i == R.id.manualColor) {
                    // Tapping outside the dialog closes it. The hex text and its OK button are
                    // handed to the listeners set up below.
                    final AppCompatDialog dialog2 = new AppCompatDialog(activity, R.style.PreferencesTheme);
                    dialog2.setCanceledOnTouchOutside(true);
                    dialog2.setContentView(R.layout.dialog_hex_color);
                    final EditText customHexColor = (EditText) dialog2.findViewById(R.id.customHexColorEditText);
                    // Places the cursor at the end of any text the layout already fills in, so
                    // typing continues after it.
                    Selection.setSelection(customHexColor.getText(), customHexColor.getText().length());
                    Button okButton = (Button) dialog2.findViewById(R.id.okDialog);
                    // The OK button starts disabled; HexTextWatcher receives the button, so
                    // whether it is enabled later is decided there.
                    okButton.setEnabled(false);
                    customHexColor.addTextChangedListener(new HexTextWatcher(okButton));

                    // prefKey, manualColorKey, the hex field, the label and the dialog all go to
                    // SettingsClickListener, so this branch stores nothing for the manual choice.
                    okButton.setOnClickListener(new SettingsClickListener(activity, prefKey, manualColorKey, customHexColor, valueLabel, dialog2));
                    dialog2.show();
                }

                // Runs right after the dialogs are shown, not when they close. Codes reach 8, so
                // COLOR_OPTIONS needs at least 9 entries. An unrecognized id writes nothing, so the
                // previous choice is shown again.
                valueLabel.setText(SettingsActivity.COLOR_OPTIONS[activity.prefs.getInt(prefKey, 0)]);
                break;
            case 1:
                // Same codes as case 0, but using the widget activity's prefs. Keep both branches'
                // numbering identical.
                SettingsWidgetActivity activity1 = (SettingsWidgetActivity) target;
                if (i == R.id.defaultColor) {
                    activity1.prefs.edit().putInt(prefKey, 0).apply();
                } else if (i == R.id.red) {
                    activity1.prefs.edit().putInt(prefKey, 1).apply();
                } else if (i == R.id.green) {
                    activity1.prefs.edit().putInt(prefKey, 2).apply();
                } else if (i == R.id.yellow) {
                    activity1.prefs.edit().putInt(prefKey, 3).apply();
                } else if (i == R.id.blue) {
                    activity1.prefs.edit().putInt(prefKey, 4).apply();
                } else if (i == R.id.fuchsia) {
                    activity1.prefs.edit().putInt(prefKey, 5).apply();
                } else if (i == R.id.white) {
                    activity1.prefs.edit().putInt(prefKey, 6).apply();
                } else if (i == R.id.lightBlue) {
                    activity1.prefs.edit().putInt(prefKey, 7).apply();
                } else if (i == R.id.customColor) {
                    activity1.prefs.edit().putInt(prefKey, 8).apply();
                    ColorPickerDialog colorPicker = new ColorPickerDialog(activity1, activity1.prefs.getInt(customKey, Color.RED), new ColorPickedListener(activity1, customKey));
                    colorPicker.dialog.show();
                } else if (i == R.id.manualColor) {
                    final AppCompatDialog dialog2 = new AppCompatDialog(activity1, R.style.PreferencesTheme);
                    dialog2.setCanceledOnTouchOutside(true);
                    dialog2.setContentView(R.layout.dialog_hex_color);
                    final EditText customHexColor = (EditText) dialog2.findViewById(R.id.customHexColorEditText);
                    // Same cursor placement as in the full-screen branch.
                    Selection.setSelection(customHexColor.getText(), customHexColor.getText().length());
                    Button okButton = (Button) dialog2.findViewById(R.id.okDialog);
                    okButton.setEnabled(false);
                    customHexColor.addTextChangedListener(new HexTextWatcher(okButton));

                    // Receives the widget activity instead, with the same keys and views.
                    okButton.setOnClickListener(new SettingsClickListener(activity1, prefKey, manualColorKey, customHexColor, valueLabel, dialog2));
                    dialog2.show();
                }

                // Uses SettingsActivity.COLOR_OPTIONS for the widget screen too, so both screens
                // show the same label for the same code.
                valueLabel.setText(SettingsActivity.COLOR_OPTIONS[activity1.prefs.getInt(prefKey, 0)]);
                break;
        }
    }
}
