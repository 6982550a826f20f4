/*
 * Holds one inventory load: verified purchases and SKU details, each kept in a map keyed by SKU.
 * BillingHelper fills it while querying, and listeners read from it. A later entry for the same
 * SKU replaces the earlier one.
 */
package com.valvilia.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingInventory {
    Map<String, BillingPurchase> purchases = new HashMap<String, BillingPurchase>();
    Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

    public BillingInventory() {
    }

    public List<String> getOwnedSkus() {
        // Returns a new list on each call, so callers may change it freely; its order follows the
        // HashMap and is not defined.
        return new ArrayList<String>(purchases.keySet());
    }

    public BillingPurchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }

    void addPurchase(BillingPurchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(SkuDetails d) {
        details.put(d.sku, d);
    }
}
