/* Stand-in for Google Play's in-app billing service, for tests. It answers from its catalog,
 * which only a test fills (addItem), owns no purchases, and every buy ends unpaid: the buy
 * intent opens a screen that is expected to return RESULT_CANCELED. Nothing binds it unless a
 * test registers it as the service bindService hands out. */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StandInStore extends IInAppBillingService.Stub {
    public static final String ACTION_BUY = "com.android.vending.billing.StandInStore.BUY";

    Context context;
    Map<String, String[]> catalog = new HashMap<String, String[]>();

    public StandInStore(Context context) {
        this.context = context;
    }

    public void addItem(String sku, String title, String price, String description) {
        catalog.put(sku, new String[] { title, price, description });
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return (apiVersion == 3 && "inapp".equals(type)) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            String[] item = catalog.get(sku);
            if (item == null) {
                continue;
            }

            try {
                JSONObject o = new JSONObject();
                o.put("productId", sku);
                o.put("type", type);
                o.put("price", item[1]);
                o.put("title", item[0]);
                // No price_amount_micros or price_currency_code here, which Play's details
                // include.
                o.put("description", item[2]);
                details.add(o.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // type and developerPayload are ignored; Play carries the payload into purchase data.
        Intent buyScreen = new Intent(ACTION_BUY);
        buyScreen.putExtra("sku", sku);

        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, 0, buyScreen, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return result;
    }
}
