/*
 * Binds to Google Play's billing service and, once it is connected, runs inventory queries, SKU
 * detail lookups and purchases against that one shared service reference. startSetup must have
 * connected before any other call, because the other methods use service directly. Inventory work
 * runs on a worker thread and is posted back to the main looper. A purchase starts with the
 * store's PendingIntent and ends when the host activity passes its result to handleActivityResult.
 * Every purchase, whether listed as owned or returned by the flow, must pass verify against the
 * base64 key given at construction before it is accepted.
 */
package com.valvilia.b;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API version 3). Purchases are accepted only when
 * their signature verifies with the app's public key.
 */
public class BillingHelper {
    /**
     * Sent as the version argument of every service call, including the support check in setup.
     */
    public static final int API_VERSION = 3;

    // Local error codes; the store's own codes are 0 and up.
    public static final int ERROR_REMOTE = -1001;
    public static final int ERROR_BAD_RESPONSE = -1002;
    public static final int ERROR_VERIFICATION = -1003;
    public static final int ERROR_SEND_INTENT = -1004;
    public static final int ERROR_USER_CANCELLED = -1005;

    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String DETAILS_LIST = "DETAILS_LIST";
    static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    static final String BUY_INTENT = "BUY_INTENT";
    static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String ITEM_ID_LIST = "ITEM_ID_LIST";

    /**
     * Static, so every instance shares one value; setup checks support for this type and every
     * query and buy call passes it.
     */
    public static String itemType = "inapp";

    /**
     * True only after binding succeeded and isBillingSupported answered 0; dispose sets it back to
     * false.
     */
    public boolean setupDone = false;
    public IInAppBillingService service;
    /**
     * Set when an inventory query or purchase flow starts. It is cleared on the main thread when
     * the query reports, when a purchase result is claimed, when sending the buy intent fails, or
     * by dispose.
     */
    public boolean busy = false;

    Context context;
    String publicKey;
    ServiceConnection connection;
    /**
     * Bound to the main looper, so worker-thread results and the busy flag are handled on the UI
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Saved by launchPurchaseFlow. handleActivityResult claims a result only if its code matches
     * this value while purchaseListener is set.
     */
    int requestCode;
    PurchaseListener purchaseListener;

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onInventoryLoaded(BillingResult result, BillingInventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, BillingPurchase purchase);
    }

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context;
        publicKey = base64PublicKey;
    }

    public void startSetup(final SetupListener listener) {
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // asInterface gives null for a null binder; setup then fails with code 3 and
                // setupDone stays false.
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onSetupFinished(new BillingResult(3, "Billing service unavailable"));
                    return;
                }

                int response;
                try {
                    response = service.isBillingSupported(API_VERSION, context.getPackageName(), itemType);
                } catch (RemoteException e) {
                    listener.onSetupFinished(new BillingResult(ERROR_REMOTE, "Remote exception during setup"));
                    return;
                }

                // Any nonzero answer from the store is reported as code 3, not as the store's own
                // value.
                if (response != 0) {
                    listener.onSetupFinished(new BillingResult(3, "Billing not supported"));
                    return;
                }

                setupDone = true;
                listener.onSetupFinished(new BillingResult(0, "Setup successful"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service reference is dropped; setupDone and connection keep their
                // values.
                service = null;
            }
        };

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // connection is kept only when binding started, so dispose unbinds only a bound
        // connection. When bindService returns false, the listener is told at once on the calling
        // thread.
        if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
            connection = conn;
        } else {
            listener.onSetupFinished(new BillingResult(3, "Billing service unavailable"));
        }
    }

    public void queryInventoryAsync(final boolean withDetails, final InventoryListener listener) {
        // The inventory is always delivered, even on failure; it then holds whatever verified
        // purchases were added before the error.
        busy = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BillingInventory inventory = new BillingInventory();
                BillingResult r;
                try {
                    int response = queryPurchases(inventory);
                    // Details are requested only after the purchase query succeeded, and only for
                    // SKUs already owned, so unowned items get no details from this path.
                    if (response == 0 && withDetails) {
                        response = querySkuDetails(itemType, inventory, inventory.getOwnedSkus());
                    }
                    r = new BillingResult(response, response == 0 ? "Inventory loaded" : "Inventory query failed");
                } catch (RemoteException e) {
                    r = new BillingResult(ERROR_REMOTE, "Remote exception while loading inventory");
                } catch (JSONException e) {
                    r = new BillingResult(ERROR_BAD_RESPONSE, "Bad response while loading inventory");
                }

                final BillingResult result = r;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // busy is cleared just before the callback, so the listener may start a
                        // new request at once.
                        busy = false;
                        listener.onInventoryLoaded(result, inventory);
                    }
                });
            }
        }).start();
    }

    int queryPurchases(BillingInventory inventory) throws RemoteException, JSONException {
        // A null token asks for the first page. Each later call passes the continuation token of
        // the previous page. For example, a first page carrying a token and a second page without
        // one make two calls and return 0.
        String token = null;
        do {
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), itemType, token);
            int response = getResponseCode(owned);
            if (response != 0) {
                // The first nonzero store code ends paging; purchases from earlier pages stay in
                // the inventory.
                return response;
            }

            ArrayList<String> dataList = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
            // The two lists are paired by index. An entry whose signature fails verify is skipped
            // silently, not reported as an error.
            for (int i = 0; i < dataList.size(); i++) {
                String data = dataList.get(i);
                String signature = signatureList.get(i);
                if (verify(data, signature)) {
                    inventory.addPurchase(new BillingPurchase(data, signature));
                }
            }

            token = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(token));

        return 0;
    }

    public int querySkuDetails(String itemType, BillingInventory inventory, List<String> skus)
            throws RemoteException, JSONException {
        Bundle query = new Bundle();
        // The SKUs are copied into an ArrayList because the Bundle API takes one. An empty list is
        // still sent to the store.
        query.putStringArrayList(ITEM_ID_LIST, new ArrayList<String>(skus));
        Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), itemType, query);
        int response = getResponseCode(details);
        if (response != 0) {
            return response;
        }

        // If one entry is bad JSON, the JSONException propagates out, and the entries before it
        // stay in the inventory.
        for (String json : details.getStringArrayList(DETAILS_LIST)) {
            inventory.addSkuDetails(new SkuDetails(json));
        }

        return 0;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener,
                                   String payload) {
        try {
            // A RemoteException can only come from this call, before any state is saved, so its
            // handler has nothing to undo.
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, payload);
            int response = getResponseCode(buy);
            if (response != 0) {
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
                return;
            }

            PendingIntent pendingIntent = buy.getParcelable(BUY_INTENT);
            // The request code and listener are saved before the intent starts, so a result that
            // arrives soon afterwards can still be matched.
            this.requestCode = requestCode;
            purchaseListener = listener;
            busy = true;
            // It passes an empty fill-in Intent with no flag changes, so the store's intent is
            // sent as it is.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException e) {
            listener.onPurchaseFinished(new BillingResult(ERROR_REMOTE, "Remote exception while buying"), null);
        } catch (IntentSender.SendIntentException e) {
            // Undoes the state saved just above, so a later unrelated activity result is not
            // claimed by mistake.
            busy = false;
            purchaseListener = null;
            listener.onPurchaseFinished(new BillingResult(ERROR_SEND_INTENT, "Unable to start purchase"), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves the result for the activity's own handling. Once the result is
        // claimed, the method returns true whatever the outcome.
        if (purchaseListener == null || requestCode != this.requestCode) {
            return false;
        }

        PurchaseListener listener = purchaseListener;
        // Cleared before any callback, so each purchase is reported once and the listener may
        // start another purchase.
        purchaseListener = null;
        busy = false;

        // Cancellation is checked first because a cancelled flow may return no data.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new BillingResult(ERROR_USER_CANCELLED, "Purchase cancelled"), null);
            return true;
        }

        if (data == null) {
            listener.onPurchaseFinished(new BillingResult(ERROR_BAD_RESPONSE, "Empty purchase result"), null);
            return true;
        }

        // getResponseCode also covers null extras, which yield ERROR_BAD_RESPONSE.
        int response = getResponseCode(data.getExtras());
        if (response != 0) {
            listener.onPurchaseFinished(new BillingResult(response, "Purchase failed"), null);
            return true;
        }

        String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
        // A missing data or signature extra makes verify return false, so the listener gets a
        // verification error instead of a crash.
        if (!verify(purchaseData, signature)) {
            listener.onPurchaseFinished(new BillingResult(ERROR_VERIFICATION, "Purchase signature verification failed"), null);
            return true;
        }

        BillingPurchase purchase;
        try {
            // Parsing happens only after verification. The data must hold a "productId" string, or
            // the result is ERROR_BAD_RESPONSE.
            purchase = new BillingPurchase(purchaseData, signature);
        } catch (JSONException e) {
            listener.onPurchaseFinished(new BillingResult(ERROR_BAD_RESPONSE, "Bad purchase data"), null);
            return true;
        }

        listener.onPurchaseFinished(new BillingResult(0, "Purchase successful"), purchase);
        return true;
    }

    public void dispose() {
        if (connection != null) {
            context.unbindService(connection);
        }
        connection = null;
        service = null;
        setupDone = false;
        busy = false;
        purchaseListener = null;
    }

    static int getResponseCode(Bundle b) {
        // A null bundle or a missing key gives ERROR_BAD_RESPONSE. For example, a bundle without
        // RESPONSE_CODE yields -1002.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return ERROR_BAD_RESPONSE;
        }

        // Any Number is accepted, so an Integer or a Long code reads the same.
        return ((Number) o).intValue();
    }

    /**
     * SHA1withRSA over the purchase data, with the X.509 public key given as base64.
     */
    boolean verify(String purchaseData, String signature) {
        try {
            // The key is decoded and built on every call. Any failure, including null input, bad
            // base64, a bad key or a malformed signature, lands in the catch block and counts as
            // unverified. The data is hashed as UTF-8 bytes, so the signer must have signed those
            // same bytes.
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(purchaseData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
