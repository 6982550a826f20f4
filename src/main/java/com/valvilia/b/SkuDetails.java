/*
 * Parses one SKU detail JSON entry. "productId" is required and throws if missing, while title,
 * price and description become "" when absent.
 */
package com.valvilia.b;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public String sku;
    public String title;
    public String price;
    public String description;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.getString("productId");
        title = o.optString("title");
        price = o.optString("price");
        description = o.optString("description");
    }
}
