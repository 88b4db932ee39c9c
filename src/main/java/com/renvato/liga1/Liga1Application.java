/*
 * Keeps the single application object and the app-wide services: a Volley request queue made on
 * first use, and a billing helper over the store. At start it copies the store's three product
 * prices into preferences, and restorePurchases later sets the premium flag from the products the
 * store reports owned.
 */
package com.renvato.liga1;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.renvato.liga1.activities.SubscribeActivity;
import com.renvato.liga1.standings.AppPreferences;
import com.renvato.liga1.util.billing.BillingHelper;

import java.util.List;

import store.Store;

public class Liga1Application extends Application {

    private static Liga1Application instance;

    private RequestQueue requestQueue;
    private BillingHelper billingHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else in onCreate, so getInstance returns this object to every later
        // caller.
        instance = this;

        // Built once per process here; getBillingHelper always returns this same object.
        billingHelper = new BillingHelper(Store.getInstance());

        // The store's prices, shown by SubscribeActivity
        AppPreferences.getInstance().editor
                .putString("WEEKLY_PRICE", billingHelper.getPrice(SubscribeActivity.weeklySku))
                .putString("MONTHLY_PRICE", billingHelper.getPrice(SubscribeActivity.monthlySku))
                .putString("FULL_VERSION_PRICE", billingHelper.getPrice(SubscribeActivity.fullVersionSku))
                .commit();
    }

    public static Liga1Application getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {

        // Created on first use and then reused, so every caller of getRequestQueue shares one
        // queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        return requestQueue;
    }

    public BillingHelper getBillingHelper() {
        return billingHelper;
    }

    /**
     * Premium is on while the store reports one of the three products owned, and off otherwise.
     */
    public void restorePurchases() {

        List<String> owned = billingHelper.getOwnedSkus();

        AppPreferences.getInstance().setPremium(owned.contains(SubscribeActivity.weeklySku)
                || owned.contains(SubscribeActivity.monthlySku)
                || owned.contains(SubscribeActivity.fullVersionSku));
    }
}
