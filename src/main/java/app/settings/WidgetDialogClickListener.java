/*
 * Click handler for SettingsWidgetActivity with two actions picked by kind. Kind 0 builds the
 * widget model dialog and checks the radio button for the stored modelWidget value (default 4).
 * Later selections go to RadioGroupModelListener, and an OK button closes the dialog. Any other
 * kind shows an alert about colour problems, whose positive button runs AutoKillExitListener and
 * whose cancel button only closes it.
 */
package app.settings;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelteria.hugeanalogclock.R;

import androidx.appcompat.app.AppCompatDialog;

public final class WidgetDialogClickListener implements View.OnClickListener
{

    public final com.pelteria.hugeanalogclock.SettingsWidgetActivity activity;
    public final int kind;
    public WidgetDialogClickListener(com.pelteria.hugeanalogclock.SettingsWidgetActivity activity, int kind) { this.kind=kind; this.activity=activity; }
    @Override
    public void onClick(View view){
        switch (kind) {
            case 0: {
            {
                // A fresh dialog is built on each click, so the checked button always reflects the
                // current modelWidget.
                AppCompatDialog dialogThemes = new AppCompatDialog(activity, R.style.PreferencesTheme);
                // Tapping outside closes it, as well as OK.
                dialogThemes.setCanceledOnTouchOutside(true);
                dialogThemes.setContentView(R.layout.dialog_models);

                RadioGroup buttons = (RadioGroup) dialogThemes.findViewById(R.id.radioModelsGroup);

                RadioButton button0 = (RadioButton) dialogThemes.findViewById(R.id.minimalWhite);
                RadioButton button1 = (RadioButton) dialogThemes.findViewById(R.id.minimalBlack);
                RadioButton button2 = (RadioButton) dialogThemes.findViewById(R.id.vintage);
                RadioButton button3 = (RadioButton) dialogThemes.findViewById(R.id.clean);
                RadioButton button4 = (RadioButton) dialogThemes.findViewById(R.id.blue);
                RadioButton button5 = (RadioButton) dialogThemes.findViewById(R.id.modernModel);
                RadioButton button6 = (RadioButton) dialogThemes.findViewById(R.id.roman);
                RadioButton button7 = (RadioButton) dialogThemes.findViewById(R.id.roman2);
                RadioButton button8 = (RadioButton) dialogThemes.findViewById(R.id.gold);
                RadioButton button9 = (RadioButton) dialogThemes.findViewById(R.id.noModel);

                // Stored values 0 to 9 map in order to the ten buttons; any other value leaves
                // none checked.
                switch (activity.prefs.getInt("modelWidget", 4)) {
                    case 0:
                        button0.setChecked(true);
                        break;
                    case 1:
                        button1.setChecked(true);
                        break;
                    case 2:
                        button2.setChecked(true);
                        break;
                    case 3:
                        button3.setChecked(true);
                        break;
                    case 4:
                        button4.setChecked(true);
                        break;
                    case 5:
                        button5.setChecked(true);
                        break;
                    case 6:
                        button6.setChecked(true);
                        break;
                    case 7:
                        button7.setChecked(true);
                        break;
                    case 8:
                        button8.setChecked(true);
                        break;
                    case 9:
                        button9.setChecked(true);
                        break;
                }

                // The listener is set after the initial check, so restoring the stored model does
                // not fire it.
                buttons.setOnCheckedChangeListener(new RadioGroupModelListener(activity));

                // dialog_models must contain okDialog and every id above; findViewById returns
                // null otherwise and the calls on it throw.
                Button dialogButton = (Button) dialogThemes.findViewById(R.id.okDialog);
                // The OK button gets DismissDialogListener2 with kind 7 for this dialog.
                dialogButton.setOnClickListener(new DismissDialogListener2(dialogThemes, 7));

                // Shown only after the checked state and both listeners are in place.
                dialogThemes.show();
            }
            break;
        }
            default: {
            {
                // Uses the framework android.app.AlertDialog with the preferences theme.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PreferencesTheme);

                builder.setTitle(activity.getResources().getString(R.string.problemColor));

                builder.setMessage(activity.getResources().getString(R.string.messageProblemColor));

                builder.setPositiveButton(activity.getResources().getString(R.string.openSettingsHighContrastText), new AutoKillExitListener(activity));

                // With a null listener, the negative button just closes the dialog with no further
                // action.
                builder.setNegativeButton(android.R.string.cancel, null);

                builder.show();
            }
            break;
        }
        }
    }
}
