// Stands in for the Play billing helper's Purchase (the stand-in IabHelper makes one only when a test made purchases paid).
package billing;

public class Purchase {
    private final String sku;
    private final String orderId;
    private final String token;
    private final int purchaseState;

    public Purchase(String sku, String orderId, String token, int purchaseState) {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
        this.purchaseState = purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    // 0 = purchased
    public int getPurchaseState() {
        return purchaseState;
    }
}
