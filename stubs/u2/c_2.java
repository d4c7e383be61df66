package u2;

/** Stand-in for Google Mobile Ads' RewardedAdLoadCallback (obfuscated name). */
public abstract class c_2 {
    /** onAdFailedToLoad. */
    public void a(g2.i_2 error) {
    }

    /** onAdLoaded, with the loaded u2.b_2. */
    public void b(Object ad) {
    }
}
