package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Play Billing's SkuDetails: the SKU's JSON a, parsed in b. */
public class SkuDetails {
    public final String a;
    public final JSONObject b;

    public SkuDetails(String originalJson) throws JSONException {
        a = originalJson;
        b = new JSONObject(originalJson);
    }

    /** The SKU id. */
    public String a() {
        return b.optString("productId");
    }

    /** The SKU type. */
    public String b() {
        return b.optString("type");
    }

    /** The SKU's package name. */
    public String c() {
        return b.optString("packageName");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + a;
    }
}
