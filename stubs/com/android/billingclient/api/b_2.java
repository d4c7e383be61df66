package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import billing.AcknowledgePurchaseListener;

/**
 * Stand-in for Play Billing's BillingClientImpl (obfuscated name). The Play Store is not reachable
 * here, so the client connects but owns nothing and has no SKU catalogue: startConnection answers
 * OK at once, the purchases query returns ownedPurchases (empty unless a test's own call adds to
 * it), and SKU-details queries answer BILLING_UNAVAILABLE (3) with an empty list.
 */
public class b_2 extends a_2 {

    /** The purchases the stand-in reports as owned. Only a test's own call may add one. */
    public static final List<Purchase> ownedPurchases = new ArrayList<>();

    /** Connection state: 0 disconnected, 2 connected, 3 closed. */
    public int a;
    /** Library version. */
    public String b;
    public Handler c;
    /** The purchases broadcast manager; a() destroys it. */
    public final BroadcastManager d = new BroadcastManager();
    public Context e;
    /** The billing service; never bound here. */
    public Object f;
    /** The service connection; never bound here. */
    public z1.k_2 g;
    /** Feature flags of the service (subscriptions, extra params, pending, offer id, v15, multi-item). */
    public boolean h, j, k, m, n, o;
    /** Pending purchases enabled. */
    public boolean p;
    /** The background executor; calls run at once here, so it stays null. */
    public ExecutorService q;

    private final z1.e_2 purchasesUpdatedListener;

    public b_2(String version, boolean enablePendingPurchases, Context context, z1.e_2 listener) {
        b = version;
        p = enablePendingPurchases;
        e = context;
        c = new Handler(Looper.getMainLooper());
        purchasesUpdatedListener = listener;
    }

    /** isReady. */
    public boolean b() {
        return a == 2;
    }

    @Override
    public void d(z1.b_2 listener) {
        z1.d_2 result = new z1.d_2();
        if (a == 3) {
            // A closed client cannot be reused: DEVELOPER_ERROR.
            result.a = 5;
        } else {
            a = 2;
            result.a = 0;
        }
        // Called before d returns, whereas the library answers later, once its billing service is
        // bound.
        listener.a(result);
    }

    @Override
    public void c(z1.f_2 params, z1.g_2 listener) {
        z1.d_2 result = new z1.d_2();
        // Not connected: SERVICE_DISCONNECTED; connected: no store, BILLING_UNAVAILABLE.
        result.a = b() ? 3 : -1;
        listener.a(result, new ArrayList<SkuDetails>());
    }

    @Override
    public void a(z1.a_2 params, AcknowledgePurchaseListener listener) {
        z1.d_2 result = new z1.d_2();
        if (!b()) {
            result.a = -1;
        } else {
            // ITEM_NOT_OWNED unless the token is one of the owned purchases.
            result.a = 8;
            for (Purchase purchase : ownedPurchases) {
                String token = purchase.c.optString("token", purchase.c.optString("purchaseToken"));
                if (token.equals(params.a)) {
                    result.a = 0;
                }
            }
        }
        listener.showPurchaseResult(result);
    }

    /** Runs the call at once (there is no service to wait for) and returns its completed future. */
    public <T> Future<T> h(Callable<T> callable, long timeoutMs, Runnable onTimeout, Handler handler) {
        FutureTask<T> task = new FutureTask<>(callable);
        // Runs on the calling thread before h returns, so timeoutMs, onTimeout and handler are
        // unused; the library runs the call on its executor and calls onTimeout if it outlasts
        // timeoutMs.
        task.run();
        return task;
    }

    /** Reports a purchase-flow result to the purchases-updated listener, with no purchases. */
    public void f(z1.d_2 result) {
        purchasesUpdatedListener.t(result, null);
    }

    /** Stand-in for the library's purchases broadcast manager: nothing is registered. */
    public static final class BroadcastManager {
        public void a() {
        }
    }
}
