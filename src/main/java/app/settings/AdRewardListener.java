/*
 * Grants a one-day trial of a settings feature once the user finishes a rewarded ad. It writes an
 * expiry timestamp and a pending end-notice flag into the activity's prefs, closes the in-app
 * dialog and repaints the feature's row as open. All state it touches belongs to the
 * SettingsActivity; the listener only holds what that one row needs.
 */
package app.settings;

import android.widget.TextView;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

/**
 * Reward callback of the rewarded video offered in the in-app dialog: the feature at index opens
 * for one day. key is the feature's "<x>_one_day" pref, label its row and titleRes its title.
 */
public final class AdRewardListener implements OnUserEarnedRewardListener
{

    public final SettingsActivity activity;
    public final int index;
    public final String key;
    public final TextView label;
    public final int titleRes;

    /**
     * Only stores references; nothing is written until the reward callback fires.
     */
    public AdRewardListener(SettingsActivity activity, int index, String key, TextView label, int titleRes) {   this.activity=activity;   this.index=index;   this.key=key;   this.label=label;   this.titleRes=titleRes;}

    @Override
    public void onUserEarnedReward() {
        // The trial ends 24 h from now; _just_ended makes MainActivity show the end-of-trial notice
        // once after it runs out.
        activity.prefs.edit().putLong(key, System.currentTimeMillis() + 24L * 60 * 60 * 1000)
                .putBoolean(key + "_just_ended", true).apply();

        // The null and isShowing checks let the reward arrive after the dialog was closed or never
        // created without dismiss being called on it.
        if (activity.inAppDialog != null && activity.inAppDialog.isShowing())
            activity.inAppDialog.dismiss();

        // The row is painted open, as onCreate paints open rows.
        LocalizedText.setTextFromResource(activity, titleRes, label);
        // Text is set first, then the enabled colour, so the row ends up looking like any other
        // open feature.
        TextColorHelper.setTextColorFromResource(activity, R.color.featureEnabled, label);
    }
}
