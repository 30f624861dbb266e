// Stand-in for Google Play Billing (not served here, see README).
package com.android.billingclient.api;

/** A completed purchase of one product; its token is derived from the product id. */
public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    final String productId;
    boolean acknowledged;

    public Purchase(String productId) {
        this.productId = productId;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return "token-" + productId;
    }
}
