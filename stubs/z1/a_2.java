package z1;

/** Stand-in for Play Billing's AcknowledgePurchaseParams (obfuscated name): a is the purchase token. */
public final class a_2 {
    public String a;
}
