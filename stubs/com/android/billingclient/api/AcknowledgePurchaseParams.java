/*
 * Stand-in for Google Play Billing: no store can be reached here, so the client answers unpaid.
 * It connects, finds no purchases, describes the products asked for, and a purchase flow ends
 * without a purchase.
 */
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {

    private AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
