package z1;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** Stand-in for Play Billing's PurchasesUpdatedListener (obfuscated name). */
public interface e_2 {
    /** onPurchasesUpdated. */
    void t(d_2 result, List<Purchase> purchases);
}
