package g2;

/** Stand-in for Google Mobile Ads' AdListener (obfuscated name): every event is a no-op by default. */
public abstract class b_2 {
    /** onAdFailedToLoad. */
    public void c(i_2 error) {
    }

    /** onAdLoaded. */
    public void e() {
    }

    /** onAdOpened. */
    public void f() {
    }
}
