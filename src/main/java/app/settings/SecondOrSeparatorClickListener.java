/*
 * One click-listener type serving two settings rows; which constructor built it decides the mode.
 * Mode 0 flips "second", forces "isSound" off when seconds go off, enables or greys the
 * smooth-second and sound rows, and sets "restartActivity". Mode 1 steps "separatorDate", copies
 * the matching activity.dateSeparators entry into activity.dateSeparator, rebuilds
 * activity.dateText for the stored "dateStyle" in the same part orders DateStyleRadioListener
 * uses, and shows the new preview. The Object fields hold different types per mode, so each mode
 * and its casts must stay matched.
 */
package app.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

import java.text.DateFormat;
import java.util.Date;

/** Toggles the seconds setting (mode 0) or cycles the date separator (mode 1). */
public final class SecondOrSeparatorClickListener implements View.OnClickListener{

    /**
     * 0 toggles seconds and 1 cycles the date separator. The constructor used sets it, and it
     * decides how the Object fields are cast.
     */
    public final int mode;
    public final SettingsActivity activity;
    /**
     * Holds a LinearLayout in mode 0 and a DateFormat in mode 1.
     */
    public final Object container;
    /**
     * The smooth-second title in mode 0 and the separator row's label in mode 1.
     */
    public final TextView label;
    /**
     * Holds a LinearLayout in mode 0 and a Date in mode 1.
     */
    public final Object extra;
    /**
     * The sound-second title in mode 0; in mode 1, the view that shows the date preview.
     */
    public final TextView statusView;




    /**
     * Mode 0 constructor: container is the smooth-second row and extra is the sound-second row.
     */
    public SecondOrSeparatorClickListener(SettingsActivity activity, LinearLayout container, TextView label, LinearLayout extra, TextView statusView ){
        this.mode = 0;
        this.activity = activity;
        this.container = container;
        this.label = label;
        this.extra = extra;
        this.statusView = statusView;}

    /**
     * Mode 1 constructor: container and extra carry the formatter and sample date for the style-0
     * preview. label is the second parameter here, unlike in the mode 0 constructor.
     */
    public SecondOrSeparatorClickListener(SettingsActivity activity, TextView label, DateFormat container, Date extra, TextView statusView){
        this.mode = 1;
        this.activity = activity;
        this.label = label;
        this.container = container;
        this.extra = extra;
        this.statusView = statusView;
    }

    @Override
    public final void onClick(View v) {
        switch (mode){
            case 0:
            // These casts hold because only the mode 0 constructor sets mode 0, and it takes
            // LinearLayouts for both fields.
            LinearLayout smoothSecondLayout = (LinearLayout) this.container;
            TextView smoothSecond = this.label;
            LinearLayout soundSecondLayout = (LinearLayout) this.extra;
            TextView soundSecond = this.statusView;
            int colorRes;
            // Turning seconds off also forces sound off and disables the sound and smooth
            // controls. Turning seconds back on re-enables them but does not restore sound.
            if(activity.prefs.getBoolean("second", true)){
                // With no stored "second", the default true counts as on, so the first click turns
                // seconds off.
                activity.prefs.edit().putBoolean("second", false).apply();
                activity.secondCheck.setChecked(false);
                smoothSecondLayout.setEnabled(false);
                smoothSecond.setTextColor(activity.getResources().getColor(R.color.colorGray));
                activity.smoothSecondCheck.setEnabled(false);
                // Both the pref and the checkbox are cleared so they agree. Only the else branch
                // re-enables the control, and it leaves the checkbox unchecked.
                activity.prefs.edit().putBoolean("isSound", false).apply();
                activity.soundSecondCheck.setChecked(false);
                activity.soundSecondCheck.setEnabled(false);
               soundSecondLayout.setEnabled(false);
                colorRes=R.color.colorGray;
            }else{
                activity.prefs.edit().putBoolean("second", true).apply();
                activity.secondCheck.setChecked(true);
                smoothSecondLayout.setEnabled(true);
                smoothSecond.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                activity.smoothSecondCheck.setEnabled(true);
                 soundSecondLayout.setEnabled(true);
                activity.soundSecondCheck.setEnabled(true);
                colorRes=R.color.colorAccent;
            }
            // colorRes is chosen in each branch, so the sound title is coloured once here: grey
            // when seconds are off, accent when on.
            soundSecond.setTextColor(activity.getResources().getColor(colorRes));
            // This is set on both paths, so any change here flags "restartActivity".
            activity.prefs.edit().putBoolean("restartActivity", true).apply();
            break;

            case 1:
            TextView separatorView = this.label;
            // These casts hold because the mode 1 constructor types container as DateFormat and
            // extra as Date.
            DateFormat mediumDateFormat = (DateFormat) this.container;
            Date sampleDate = (Date) this.extra;
            final TextView dateSummary = this.statusView;
             // Cycles 0→1→2→0. A stored value outside 0..2 is left unchanged.
             switch(activity.prefs.getInt("separatorDate", 0)){
                case 0:
                    activity.prefs.edit().putInt("separatorDate", 1).apply();
                    break;
                case 1:
                    activity.prefs.edit().putInt("separatorDate", 2).apply();
                    break;
                case 2:
                    activity.prefs.edit().putInt("separatorDate", 0).apply();
                    break;
                default:
                    break;
            }
            // dateSeparators must have an entry for every stored separator index, at least indices
            // 0..2.
            separatorView.setText(String.format(activity.getResources().getString(R.string.separatorDate),activity. dateSeparators[activity.prefs.getInt("separatorDate", 0)]));
            // dateSeparator is the shared value DateStyleRadioListener joins parts with, so later
            // style picks also use the new separator.
            activity.dateSeparator=activity. dateSeparators[activity.prefs.getInt("separatorDate", 0)];
            // Rebuild the custom date text with the new separator.
            switch (activity.prefs.getInt("dateStyle", 0)) {
                case 1 :
                    activity.dateText=activity.dayOfMonthText + activity.dateSeparator + activity.monthNumberText + activity.dateSeparator + activity.yearText;
                    break;
                case 2:
                    activity.dateText=activity.monthNumberText + activity.dateSeparator + activity.dayOfMonthText + activity.dateSeparator + activity.yearText;
                    break;
                case 3:
                    activity.dateText=(activity.dayOfWeekText + activity.dayOfMonthText + activity.dateSeparator + activity.monthNumberText + activity.dateSeparator + activity.yearText);
                    break;
                case 4:
                    activity.dateText=(activity.dayOfWeekText + activity.monthNumberText + activity.dateSeparator + activity.dayOfMonthText + activity.dateSeparator + activity.yearText);
                    break;
                case 5:
                    activity.dateText=activity.yearText + activity.dateSeparator + activity.monthNumberText + activity.dateSeparator + activity.dayOfMonthText;
                    break;
                case 6:
                    activity.dateText=activity.dayOfWeekText + activity.dayOfMonthText + activity.dateSeparator + activity.monthNameText + activity.dateSeparator + activity.yearText;
                    break;
                case 7:
                    activity.dateText=(activity.dayOfWeekText + activity.monthNameText + activity.dateSeparator + activity.dayOfMonthText + activity.dateSeparator + activity.yearText);
                    break;
                default:
                    break;
            }
            // Style 0 ignores the joined patterns and formats the given Date with the given
            // DateFormat.
            if(activity.prefs.getInt("dateStyle", 0)==0){
                activity.datePreview=mediumDateFormat.format(sampleDate);
            }else{
                activity.datePreview=activity.dateText;
            }
           // Only the preview view is updated here; the style summary and the separator label set
           // above are the other visible changes.
           dateSummary.setText(activity.datePreview);
            break;

        }
    }
}
