package com.android.billingclient.api;

import billing.AcknowledgePurchaseListener;

/** Stand-in for Play Billing's BillingClient (obfuscated name). The implementation is b_2. */
public abstract class a_2 {
    /** acknowledgePurchase. */
    public abstract void a(z1.a_2 params, AcknowledgePurchaseListener listener);

    /** querySkuDetailsAsync. */
    public abstract void c(z1.f_2 params, z1.g_2 listener);

    /** startConnection. */
    public abstract void d(z1.b_2 listener);
}
