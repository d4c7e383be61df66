/*
 * Handles radio group selections on the two settings screens. Mode 0 saves the alarm display
 * choice as show_alarm, mode 1 saves the clock model as model, and the widget constructor's mode 2
 * saves the same model buttons as modelWidget. Each branch maps the checked view id to a small
 * integer, applies it, then reads it back to show the matching label from SettingsActivity's
 * static arrays. target holds either activity type, and the mode decides which cast is made.
 */
package app.settings;

import android.widget.RadioGroup;

import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;
import com.pelteria.hugeanalogclock.SettingsWidgetActivity;

public final class RadioGroupModelListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * 0 or 1 comes from the SettingsActivity constructor's argument, and 2 from the widget
     * constructor. Each branch casts target to the type it expects for that mode.
     */
    public final int mode;
    public final Object target;

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        SettingsActivity settingsActivity;
        switch (mode) {
            case 0: {
                settingsActivity = (SettingsActivity)target;
                //save preference
                if (i == R.id.totAlarmShown) {
                    // An id not listed writes nothing, and the summary keeps showing the stored
                    // value. The stored 0 to 2 index ALARM_SHOWN_OPTIONS directly, so that array
                    // must keep this order.
                    settingsActivity.prefs.edit().putInt("show_alarm", 0).apply();
                } else if (i == R.id.onlyIconShown) {
                    settingsActivity.prefs.edit().putInt("show_alarm", 1).apply();
                } else if (i == R.id.noAlarmShown) {
                    settingsActivity.prefs.edit().putInt("show_alarm", 2).apply();
                }

                //update summary
                settingsActivity.alarmShownSummary.setText(SettingsActivity.ALARM_SHOWN_OPTIONS[settingsActivity.prefs.getInt("show_alarm", 0)]);
                break;
            }
            case 1: {
                settingsActivity = (SettingsActivity)target;
                // The numbers 0 to 9 are what gets stored, so renumbering changes the meaning of
                // saved choices. CLOCK_MODELS is indexed by them and needs at least ten
                // entries in this order. With nothing saved, the summary shows entry 4, the number
                // used for R.id.blue.
                if (i == R.id.minimalWhite) {
                    settingsActivity.prefs.edit().putInt("model", 0).apply();
                } else if (i == R.id.minimalBlack) {
                    settingsActivity.prefs.edit().putInt("model", 1).apply();
                } else if (i == R.id.vintage) {
                    settingsActivity.prefs.edit().putInt("model", 2).apply();
                } else if (i == R.id.clean) {
                    settingsActivity.prefs.edit().putInt("model", 3).apply();
                } else if (i == R.id.blue) {
                    settingsActivity.prefs.edit().putInt("model", 4).apply();
                } else if (i == R.id.modernModel) {
                    settingsActivity.prefs.edit().putInt("model", 5).apply();
                } else if (i == R.id.roman) {
                    settingsActivity.prefs.edit().putInt("model", 6).apply();
                } else if (i == R.id.roman2) {
                    settingsActivity.prefs.edit().putInt("model", 7).apply();
                } else if (i == R.id.gold) {
                    settingsActivity.prefs.edit().putInt("model", 8).apply();
                } else if (i == R.id.noModel) {
                    settingsActivity.prefs.edit().putInt("model", 9).apply();
                }
                //update summary
                settingsActivity.modelSummary.setText(SettingsActivity.CLOCK_MODELS[settingsActivity.prefs.getInt("model", 4)]);
                break;
            }
            default: {
                // The widget screen has its own key, so choosing here leaves the main clock's
                // model unchanged. It still uses the same R.id values and CLOCK_MODELS labels.
                SettingsWidgetActivity settingsWidgetActivity = (SettingsWidgetActivity)target;
                if (i == R.id.minimalWhite) {
                    // Uses the same id-to-number table as mode 1. The two chains must change
                    // together, or one stored number would mean different models on the two
                    // screens.
                    settingsWidgetActivity.prefs.edit().putInt("modelWidget", 0).apply();
                } else if (i == R.id.minimalBlack) {
                    settingsWidgetActivity.prefs.edit().putInt("modelWidget", 1).apply();
                } else if (i == R.id.vintage) {
                    settingsWidgetActivity.prefs.edit().putInt("modelWidget", 2).apply();
                } else if (i == R.id.clean) {
                    settingsWidgetActivity.prefs.edit().putInt("modelWidget", 3).apply();
                } else if (i == R.id.blue) {
                    settingsWidgetActivity.prefs.edit().putInt("modelWidget", 4).apply();
                } else if (i == R.id.modernModel) {
                    settingsWidgetActivity.prefs.edit().putInt("modelWidget", 5).apply();
                } else if (i == R.id.roman) {
                    settingsWidgetActivity.prefs.edit().putInt("modelWidget", 6).apply();
                } else if (i == R.id.roman2) {
                    settingsWidgetActivity.prefs.edit().putInt("modelWidget", 7).apply();
                } else if (i == R.id.gold) {
                    settingsWidgetActivity.prefs.edit().putInt("modelWidget", 8).apply();
                } else if (i == R.id.noModel) {
                    settingsWidgetActivity.prefs.edit().putInt("modelWidget", 9).apply();
                }
                //update summary
                settingsWidgetActivity.modelSummary.setText(SettingsActivity.CLOCK_MODELS[settingsWidgetActivity.prefs.getInt("modelWidget", 4)]);
                break;

            }
        }
    }

    /**
     * mode is stored as given. The switch handles 0 and 1 as SettingsActivity branches.
     */
    public RadioGroupModelListener(SettingsActivity target, int i) {
        mode = i;
        this.target = target;
    }

    /**
     * Fixes mode at 2, which falls to the switch's default branch, the widget screen.
     */
    public RadioGroupModelListener(SettingsWidgetActivity target) {
        mode = 2;
        this.target = target;
    }
}
