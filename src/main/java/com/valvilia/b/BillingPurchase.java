/*
 * Pairs a purchase's raw JSON with its signature and reads the SKU from the required "productId"
 * field. The constructor throws JSONException when the data is not JSON or the field is missing.
 */
package com.valvilia.b;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingPurchase {
    public final String purchaseData;
    public final String signature;
    String sku;

    public BillingPurchase(String purchaseData, String signature) throws JSONException {
        this.purchaseData = purchaseData;
        this.signature = signature;
        sku = new JSONObject(purchaseData).getString("productId");
    }

    public String getSku() {
        return sku;
    }
}
