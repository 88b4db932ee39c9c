/*
 * Keeps at most one pending purchase: each launch records its request code and listener, replacing
 * any earlier ones, and the first matching activity result consumes them and reports to the
 * listener. Price and owned products are passed straight through to the store.
 */
package com.renvato.liga1.util.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import store.Store;

/**
 * The app's wrapper over the store's billing service. A purchase goes out to the store as an
 * activity for result; the store's answer comes back through the activity's onActivityResult,
 * which hands it to handleActivityResult.
 */
public class BillingHelper {

    public static class BillingException extends Exception {

        public BillingException(String message) {
            super(message);
        }
    }

    public interface PurchaseListener {

        void onPurchaseFinished(PurchaseResult result, Purchase info);
    }

    private final Store store;
    private int requestCode;
    private PurchaseListener purchaseListener;

    public BillingHelper(Store store) {
        this.store = store;
    }

    public String getPrice(String sku) {
        return store.getPrice(sku);
    }

    public List<String> getOwnedSkus() {
        return store.getOwnedSkus();
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseListener listener) throws BillingException {

        Intent buyIntent = store.getBuyIntent(sku);

        // The throw comes before any field is written, so a listener from an earlier launch stays
        // in place.
        if (buyIntent == null) {
            throw new BillingException("The store does not sell " + sku);
        }

        this.requestCode = requestCode;
        purchaseListener = listener;
        activity.startActivityForResult(buyIntent, requestCode);
    }

    /**
     * Returns false when the result is not the answer to a purchase of this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

        if (purchaseListener == null || requestCode != this.requestCode) {
            return false;
        }

        PurchaseListener listener = purchaseListener;
        // The listener is cleared before it runs, so a second result with the same code returns
        // false, and the listener itself may launch a new purchase.
        purchaseListener = null;

        // A cancelled or failed activity, or a result without data, stays unpaid.
        int response = Store.RESPONSE_UNPAID;

        if (resultCode == Activity.RESULT_OK && data != null) {
            response = data.getIntExtra(Store.EXTRA_RESPONSE, Store.RESPONSE_UNPAID);
        }

        // The response can be paid only when data was non-null, so reading the product id is
        // guarded; a Purchase exists only for paid responses.
        Purchase purchase = response == Store.RESPONSE_PAID ? new Purchase(data.getStringExtra(Store.EXTRA_SKU)) : null;
        listener.onPurchaseFinished(new PurchaseResult(response), purchase);

        return true;
    }
}
