/*
 * Holds the product id of one paid purchase, taken from the store's result intent.
 */
package com.renvato.liga1.util.billing;

/**
 * A product that the store reports paid.
 */
public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
