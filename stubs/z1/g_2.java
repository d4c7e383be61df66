package z1;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Stand-in for Play Billing's SkuDetailsResponseListener (obfuscated name; the readable
 * billing.SkuDetailsListener of the first commit is this type).
 */
public interface g_2 {
    /** onSkuDetailsResponse. */
    void a(d_2 result, List<SkuDetails> skuDetailsList);
}
