package z1;

/** Stand-in for Play Billing's BillingClientStateListener (obfuscated name). */
public interface b_2 {
    /** onBillingSetupFinished. */
    void a(d_2 result);

    /** onBillingServiceDisconnected. */
    void b();
}
