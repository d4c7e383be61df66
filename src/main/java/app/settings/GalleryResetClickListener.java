/*
 * Click handler for a gallery-background dialog button. If either stored gallery path (portrait or
 * landscape) is non-empty, it saves colorBack as 3 and refreshes the background summary and both
 * gallery summaries. The dialog is dismissed in every case.
 */
package app.settings;

import android.view.View;

import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

import androidx.appcompat.app.AppCompatDialog;

public final class GalleryResetClickListener implements View.OnClickListener
{

    public final com.pelteria.hugeanalogclock.SettingsActivity activity;
    public final String[] portraitPaths;
    public final String[] landPaths;
    public final AppCompatDialog dialog;
    public GalleryResetClickListener(com.pelteria.hugeanalogclock.SettingsActivity activity, String[] portraitPaths, String[] landPaths, AppCompatDialog dialog) {   this.activity=activity;   this.portraitPaths=portraitPaths;   this.landPaths=landPaths;   this.dialog=dialog;}
    @Override
    public void onClick(View v){
            {
                if((!activity.prefs.getString("backGalleryPortrait", "").equals(""))||(!activity.prefs.getString("backGalleryLand", "").equals("")))
                {
                // 3 is the index then read back from prefs to pick the BACKGROUND_OPTIONS text.
                PreferenceUtils.savePreferenceInt(activity.prefs, "colorBack", 3);
                    activity.backgroundSummary.setText(SettingsActivity.BACKGROUND_OPTIONS[activity.prefs.getInt("colorBack", 0)]);
                    // Each summary shows the last element of its paths array, so both arrays must
                    // be non-empty here.
                    activity.backGalleryPortraitSummary.setText(String.format(activity.getResources().getString(R.string.selectionFromGallery), portraitPaths[portraitPaths.length - 1]));
                    activity.backGalleryLandSummary.setText(String.format(activity.getResources().getString(R.string.selectionFromGallery), landPaths[landPaths.length - 1]));
                }
            dialog.dismiss();
            }
    }
}
