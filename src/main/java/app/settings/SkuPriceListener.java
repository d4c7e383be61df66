package app.settings;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Fills the owner's skuPrices with pairs of the sku's a() and its "price" field.
 */
public final class SkuPriceListener implements z1.g_2
{

    public final com.pelteria.hugeanalogclock.SettingsActivity.BillingSetupListener owner;
    public SkuPriceListener(com.pelteria.hugeanalogclock.SettingsActivity.BillingSetupListener owner) { this.owner=owner; }
    @Override
    public void a(z1.d_2 billingResult, List<SkuDetails> skuDetailsList){
        {
            // Prices are collected only for response code 0; any other code is just printed.
            if (billingResult.a == 0) {
                for (int j = 0; j < owner.activity.skuList.size(); j++) {

                    for (int i = 0; i < owner.activity.skuList.size(); i++) {

                        if (owner.activity.skuList.get(i).equals(skuDetailsList.get(j).a())) {

                            String[] tempStrings = {skuDetailsList.get(i).a(), skuDetailsList.get(i).b.optString("price")};

                            // Each match appends a new pair; nothing here clears skuPrices, so
                            // repeated responses add more entries.
                            owner.activity.skuPrices.add(tempStrings);

                        }

                    }

                }
            } else {
                System.out.println("problema prezzi in app " + billingResult.a);
            }
        }
        return;
    }
}
