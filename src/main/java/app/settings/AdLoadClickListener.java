/*
 * Handles a tap that asks for a rewarded ad. It builds an AdRewardListener from the stored index,
 * title, label and count, and clears justOpenedSettings. It then starts a load through u2.b_2.a
 * with the activity's rewardedAdCallback, and shows the activity's current rewardedAd, if one is
 * set, with that listener.
 */
package app.settings;

import android.view.View;
import android.widget.TextView;

public final class AdLoadClickListener implements View.OnClickListener
{

    public final com.pelteria.hugeanalogclock.SettingsActivity activity;
    public final String title;
    public final TextView label;
    public final int index, count;
    public AdLoadClickListener(com.pelteria.hugeanalogclock.SettingsActivity activity, int index, String title, TextView label, int count) {   this.activity=activity;   this.index=index;   this.title=title;   this.label=label;   this.count=count;}
    @Override
    public void onClick(View v){
            {
                // The reward listener carries the values this object was constructed with and is
                // the one passed to show() below.
                AdRewardListener rewardDialogOnClickListener=new AdRewardListener(activity, index, title, label, count);
                // Cleared on every tap, whether or not an ad ends up being shown.
                activity.prefs.edit().putBoolean("justOpenedSettings", false).apply();

                g2.e_2.a_2 requestBuilder = new g2.e_2.a_2();
                u2.b_2.a(activity, "YOUR_REWARDED_AD_UNIT_ID", new g2.e_2(requestBuilder), activity.rewardedAdCallback);
                // The ad is shown only if rewardedAd is already set when this runs. The load
                // started above reports to rewardedAdCallback.
                if (activity.rewardedAd!= null)
                activity.rewardedAd.show(activity, rewardDialogOnClickListener);
            }
    }
}
