/*
 * Confirms a time chosen in a picker dialog for one row of a list. Action 0 saves an activation
 * time, and any other value saves a deactivation time. The hour and minute are joined as "H:M",
 * parsed with parseFormat, and shown in rows[index] re-formatted with displayFormat. The same raw
 * string is stored under "activation_" or "deactivation_" plus the index. The dialog is dismissed
 * in every case that reaches the end, even after a parse failure.
 */
package app.settings;

import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatDialog;

import com.pelteria.hugeanalogclock.SettingsActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimePickerConfirmListener implements View.OnClickListener {

    public final SettingsActivity activity;
    public final TimePicker timePicker;
    public final SimpleDateFormat parseFormat;
    /**
     * Indexed by index, which must lie within the array; otherwise the write throws before the
     * preference is saved.
     */
    public final TextView[] timeViews;
    public final int index;
    public final SimpleDateFormat displayFormat;
    public final AppCompatDialog dialog;
    public final int action;

    public TimePickerConfirmListener(SettingsActivity activity, TimePicker timePicker, SimpleDateFormat parseFormat, TextView[] timeViews, int index, SimpleDateFormat displayFormat, AppCompatDialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.timePicker = timePicker;
        this.parseFormat = parseFormat;
        this.timeViews = timeViews;
        this.index = index;
        this.displayFormat = displayFormat;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                SettingsActivity host = this.activity;
                TimePicker picker = this.timePicker;
                SimpleDateFormat parser = this.parseFormat;
                TextView[] rows = this.timeViews;
                int rowIndex = this.index;
                SimpleDateFormat formatter = this.displayFormat;
                AppCompatDialog controlDialog = this.dialog;
                String time;
                try {
                    // Minutes are not zero-padded, so 7:05 becomes "7:5". parseFormat must accept
                    // that form.
                    time = picker.getCurrentHour() + ":" + picker.getCurrentMinute();
                    Date activationDate = parser.parse(time);
                    rows[rowIndex].setText(formatter.format(activationDate));
                    // Saved only after parsing and display succeed. On ParseException, both the
                    // row text and the stored value stay unchanged.
                    host.prefs.edit().putString("activation_" + rowIndex, picker.getCurrentHour() + ":" + picker.getCurrentMinute()).apply();
                } catch (ParseException e) {
                    System.out.println("errore parse orario settings activation");
                    e.printStackTrace();
                }
                // Outside the try, so the dialog closes whether or not parsing worked.
                controlDialog.dismiss();
                break;
            }
            default: {
                SettingsActivity host = this.activity;
                TimePicker picker = this.timePicker;
                SimpleDateFormat parser = this.parseFormat;
                TextView[] rows = this.timeViews;
                int rowIndex = this.index;
                SimpleDateFormat formatter = this.displayFormat;
                AppCompatDialog controlDialog = this.dialog;
                String time;
                try {
                    time = picker.getCurrentHour() + ":" + picker.getCurrentMinute();
                    Date deactivationDate = parser.parse(time);
                    rows[rowIndex].setText(formatter.format(deactivationDate));
                    // Mirrors the activation branch with the "deactivation_" key, storing for
                    // example "deactivation_1" = "22:0" for 22:00.
                    host.prefs.edit().putString("deactivation_" + rowIndex, picker.getCurrentHour() + ":" + picker.getCurrentMinute()).apply();
                } catch (ParseException e) {
                    System.out.println("errore parse orario settings deactivation");
                    e.printStackTrace();
                }
                controlDialog.dismiss();
                break;
            }
        }
    }
}
