package z1;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;

import java.util.concurrent.Callable;

/**
 * Stand-in for Play Billing's getBuyIntentExtraParams call (obfuscated name). The store is not
 * reachable, so the reply says BILLING_UNAVAILABLE (3) and holds no buy intent.
 */
public final class v_2 implements Callable<Bundle> {
    public v_2(b_2 client, int apiVersion, SkuDetails skuDetails, String skuType, c_2 params, Bundle extraParams) {
    }

    @Override
    public Bundle call() {
        // Fixed reply, params ignored; Play Billing sends them to its service.
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 3);
        reply.putString("DEBUG_MESSAGE", "Billing service unavailable on device.");
        return reply;
    }
}
