package g2;

/**
 * Stand-in for Google Mobile Ads' AdRequest (obfuscated name; the readable ads.AdParams of the first
 * commit is this type). It carries nothing, since no request is ever sent.
 */
public final class e_2 {
    /**
     * The builder is ignored; nothing is stored.
     */
    public e_2(a_2 builder) {
    }

    /** Stand-in for AdRequest.Builder. */
    public static final class a_2 {
    }
}
