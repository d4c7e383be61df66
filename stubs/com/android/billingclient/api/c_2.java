package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Stand-in for Play Billing's queryPurchases worker (obfuscated name): answers OK with the
 * purchases the client stand-in owns (none unless a test's own call added one).
 */
public final class c_2 implements Callable<Purchase.a_2> {
    /**
     * client and skuType are ignored, so every type gets the same list.
     */
    public c_2(b_2 client, String skuType) {
    }

    @Override
    public Purchase.a_2 call() {
        z1.d_2 result = new z1.d_2();
        result.a = 0;
        return new Purchase.a_2(result, new ArrayList<>(b_2.ownedPurchases));
    }
}
