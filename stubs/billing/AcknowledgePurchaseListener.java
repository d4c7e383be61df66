package billing;

/**
 * Stand-in for Play Billing's AcknowledgePurchaseResponseListener: receives the result of
 * acknowledging a purchase (app.settings.PurchaseAcknowledger implements it).
 */
public interface AcknowledgePurchaseListener {
    /**
     * The library names this callback onAcknowledgePurchaseResponse.
     */
    void showPurchaseResult(z1.d_2 result);
}
