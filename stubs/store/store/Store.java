/*
 * STAND-IN for the app store's billing service, which is not rebuilt here. It sells the
 * products of stubs/store/catalogue.properties at the prices given there, and answers every
 * purchase unpaid: only a test's own call to markPaid makes a product paid, and so owned.
 */
package store;

import android.content.Intent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class Store {

    public static final String ACTION_BUY = "store.action.BUY";
    public static final String EXTRA_SKU = "sku";
    public static final String EXTRA_RESPONSE = "response";
    public static final int RESPONSE_PAID = 0;
    public static final int RESPONSE_UNPAID = 1;

    private static Store instance;

    private final Properties catalogue = new Properties();
    private final ArrayList<String> paid = new ArrayList<>();

    private Store() {
        try (InputStream in = new FileInputStream("stubs/store/catalogue.properties")) {
            catalogue.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("The store's catalogue cannot be read", e);
        }
    }

    public static synchronized Store getInstance() {
        if (instance == null) {
            instance = new Store();
        }
        return instance;
    }

    public String getPrice(String sku) {
        return catalogue.getProperty(sku);
    }

    /**
     * The intent that opens the store's purchase screen for sku; null when the store does not
     * sell it.
     */
    public Intent getBuyIntent(String sku) {
        if (!catalogue.containsKey(sku)) {
            return null;
        }
        return new Intent(ACTION_BUY).putExtra(EXTRA_SKU, sku);
    }

    /**
     * The store's answer to a buy intent, as its purchase screen returns it to the app.
     */
    public Intent answer(Intent buyIntent) {
        String sku = buyIntent.getStringExtra(EXTRA_SKU);
        return new Intent().putExtra(EXTRA_SKU, sku)
                .putExtra(EXTRA_RESPONSE, paid.contains(sku) ? RESPONSE_PAID : RESPONSE_UNPAID);
    }

    /**
     * For tests only: the user has paid for sku.
     */
    public void markPaid(String sku) {
        paid.add(sku);
    }

    public ArrayList<String> getOwnedSkus() {
        return new ArrayList<>(paid);
    }
}
