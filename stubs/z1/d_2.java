package z1;

/**
 * Stand-in for Play Billing's BillingResult (obfuscated name). The one result type of the billing
 * stand-in: field a is the response code (0 = OK).
 */
public final class d_2 {
    /**
     * No debug message here, unlike BillingResult.
     */
    public int a;

    @Override
    public String toString() {
        return "Response Code: " + a;
    }
}
