package app.settings;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

import billing.BillingResult;
import billing.SkuDetailsListener;

/**
 * Fills the owner's inAppPrices with pairs of the sku's a() and its "price" field.
 */
public final class SkuPriceListener implements SkuDetailsListener
{

    public final com.pelteria.hugeanalogclock.SettingsActivity.BillingSetupListener owner;
    public SkuPriceListener(com.pelteria.hugeanalogclock.SettingsActivity.BillingSetupListener owner) { this.owner=owner; }
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList){
    com.pelteria.hugeanalogclock.SettingsActivity.BillingSetupListener owner = this.owner;
        {
            // Prices are collected only for response code 0; any other code is just printed.
            if (billingResult.responseCode == 0) {
                for (int j = 0; j < owner.activity.purchaseSkus.size(); j++) {

                    for (int i = 0; i < owner.activity.purchaseSkus.size(); i++) {

                        if (owner.activity.purchaseSkus.get(i).equals(skuDetailsList.get(j).a())) {

                            String[] tempStrings = {skuDetailsList.get(i).a(), skuDetailsList.get(i).b.optString("price")};

                            // Each match appends a new pair; nothing here clears inAppPrices, so
                            // repeated responses add more entries.
                            owner.activity.inAppPrices.add(tempStrings);

                        }

                    }

                }
            } else {
                System.out.println("problema prezzi in app " + billingResult.responseCode);
            }
        }
        return;
    }
}
