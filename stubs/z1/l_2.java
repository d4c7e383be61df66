package z1;

/**
 * Stand-in for Play Billing's table of fixed BillingResults (obfuscated name), with the library's
 * response codes.
 */
public final class l_2 {
    /** Invalid SKU type: DEVELOPER_ERROR. */
    public static final d_2 f = of(5);
    /** Extra buy-intent params not supported: FEATURE_NOT_SUPPORTED. */
    public static final d_2 g = of(-2);
    /** Offer-id token not supported: FEATURE_NOT_SUPPORTED. */
    public static final d_2 h = of(-2);
    /** Internal error: ERROR. */
    public static final d_2 j = of(6);
    /** Billing flow launched: OK. */
    public static final d_2 k = of(0);
    /** Not connected: SERVICE_DISCONNECTED. */
    public static final d_2 l = of(-1);
    /** Time out: SERVICE_TIMEOUT. */
    public static final d_2 m = of(-3);
    /** Subscriptions not supported: FEATURE_NOT_SUPPORTED. */
    public static final d_2 n = of(-2);
    /** Multi-item purchases not supported: FEATURE_NOT_SUPPORTED. */
    public static final d_2 o = of(-2);

    /**
     * Results here carry only a code; Play Billing's table also sets a debug message.
     */
    private static d_2 of(int code) {
        d_2 result = new d_2();
        result.a = code;
        return result;
    }
}
