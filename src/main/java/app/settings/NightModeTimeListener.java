/*
 * Opens a time-picker dialog for one night-mode entry: mode 0 edits the deactivation time and any
 * other mode edits the activation time. onClick only chooses per-mode constants and passes them,
 * with the shared labels, index, formats and summary views, to dialogOnOff. That method builds the
 * dialog and preloads the stored time. It wires OK to TimePickerConfirmListener and cancel to
 * DismissDialogListener2. Each preference key is a prefix joined with the index, so every index
 * keeps its own pair of times.
 */
package app.settings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

import androidx.appcompat.app.AppCompatDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public final class NightModeTimeListener implements View.OnClickListener {
    public final int mode;
    public final SettingsActivity activity;
    public final String[] labels;
    public final int index;
    public final SimpleDateFormat parser;
    public final SimpleDateFormat formatter;
    public final TextView[] summaryViews;

    public NightModeTimeListener(SettingsActivity activity, String[] labels, int index, SimpleDateFormat parser, SimpleDateFormat formatter, TextView[] summaryViews, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.labels = labels;
        this.index = index;
        this.parser = parser;
        this.formatter = formatter;
        this.summaryViews = summaryViews;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // Deactivation uses default "7:00", confirm mode 1 and cancel mode 6. Activation
                // uses "23:00", 0 and 5.
                dialogOnOff(activity, labels, index, parser, formatter, summaryViews,
                        "deactivation_", "7:00", R.string.night_summary_deactivated,
                        "problema date 2", 1, 6);
                break;
            default:
                dialogOnOff(activity, labels, index, parser, formatter, summaryViews,
                        "activation_", "23:00", R.string.night_summary_activated,
                        "problema date 3", 0, 5);
                break;
        }
    }

    /**
     * format parses the stored string and is also handed to the confirm listener; format2 renders
     * the time shown in the message.
     */
    private static void dialogOnOff(final SettingsActivity activity,
                                    final String[] label,
                                    final int number,
                                    final SimpleDateFormat format,
                                    final SimpleDateFormat format2,
                                    final TextView[] summaryViews,
                                    final String preference,
                                    final String defaultTime,
                                    final int summaryRes,
                                    final String errorMessage,
                                    final int confirmMode,
                                    final int cancelMode) {

        final AppCompatDialog dialog = new AppCompatDialog(activity, R.style.PreferencesTheme);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_day_on_off_night_mode);

        TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
        TextView title = (TextView) dialog.findViewById(R.id.title_message);

        TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePickerOnOff);
        // The 24-hour view follows the "format" preference, which is 12-hour when unset.
        timePicker.setIs24HourView(activity.prefs.getBoolean("format", false));

        // label must have an entry at number, or this throws ArrayIndexOutOfBoundsException.
        title.setText(label[number]);


        try {
            // With index 2 in activation mode the key is "activation_2"; if it is missing, "23:00"
            // is parsed instead.
            Date date = format.parse(activity.prefs.getString(preference + number, defaultTime));
            timePicker.setCurrentHour(date.getHours());
            timePicker.setCurrentMinute(date.getMinutes());
            message.setText(activity.getResources().getString(summaryRes) + ": " + format2.format(date));
        } catch (ParseException e) {
            // On a parse failure the picker keeps its initial time and the message is left as laid
            // out, but the dialog still opens.
            System.out.println(errorMessage);
        }

        // requireNonNull fails at once with a NullPointerException if the layout lacks either
        // button.
        Objects.requireNonNull((Button) dialog.findViewById(R.id.okDialog))
                .setOnClickListener(new TimePickerConfirmListener(activity, timePicker, format, summaryViews, number, format2, dialog, confirmMode));
        Objects.requireNonNull((Button) dialog.findViewById(R.id.cancelDialog))
                .setOnClickListener(new DismissDialogListener2(dialog, cancelMode));

        dialog.show();
    }
}
