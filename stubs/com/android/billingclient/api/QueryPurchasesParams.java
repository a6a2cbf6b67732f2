/*
 * Stand-in for Google Play Billing: no store can be reached here, so the client answers unpaid.
 * It connects, finds no purchases, describes the products asked for, and a purchase flow ends
 * without a purchase.
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams {

    private QueryPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
