package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Stand-in for Play Billing's Purchase: the purchase's JSON, parsed in c. */
public class Purchase {
    /** The original JSON. */
    public final String a;
    public final JSONObject c;

    /**
     * Takes only the JSON; the library's constructor also takes the purchase's signature.
     */
    public Purchase(String originalJson) throws JSONException {
        a = originalJson;
        c = new JSONObject(originalJson);
    }

    // The library's form; SettingsActivity splits on it.
    @Override
    public String toString() {
        return "Purchase. Json: " + a;
    }

    /** Stand-in for Purchase.PurchasesResult: the query's result b and the purchases a. */
    public static final class a_2 {
        public final List<Purchase> a;
        public final z1.d_2 b;

        public a_2(z1.d_2 result, List<Purchase> purchases) {
            b = result;
            a = purchases;
        }
    }
}
