/*
 * Wraps the store's response code; any code other than paid, the unpaid default included, counts
 * as failure.
 */
package com.renvato.liga1.util.billing;

import store.Store;

/**
 * The store's response to a purchase.
 */
public class PurchaseResult {

    private final int response;

    public PurchaseResult(int response) {
        this.response = response;
    }

    public boolean isFailure() {
        return response != Store.RESPONSE_PAID;
    }
}
