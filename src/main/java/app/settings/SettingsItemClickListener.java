package app.settings;

import android.view.View;

/**
 * Each click passes a new PurchaseCallback carrying index to billingClient.d; nothing else
 * happens here.
 */
public final class SettingsItemClickListener implements View.OnClickListener
{

    public final com.pelteria.hugeanalogclock.SettingsActivity activity;
    public final int index;
    public SettingsItemClickListener(com.pelteria.hugeanalogclock.SettingsActivity activity, int index) {   this.activity=activity;   this.index=index;}
    @Override
    public void onClick(View v){
            {
                activity.billingClient.d(new com.pelteria.hugeanalogclock.SettingsActivity.PurchaseCallback(activity, index));
            }
        return;
    }
}
